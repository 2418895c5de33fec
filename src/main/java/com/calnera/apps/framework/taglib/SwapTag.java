/*
 * Prints alternating values, first then second by default "even" and "odd", across repeated uses
 * on a page, for example to stripe table rows. The current state is kept in a page-scope attribute
 * named by id, so every use that shares an id shares one alternation. The id attribute is
 * required.
 */
package com.calnera.apps.framework.taglib;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.Tag;
import jakarta.servlet.jsp.tagext.TagSupport;

public class SwapTag extends TagSupport
{
    private String id = null;
    private String first = "even";
    private String second = "odd";

    /**
     * Standard set method.
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Standard get method.
     */
    public String getId()
    {
        return this.id;
    }

    /**
     * Standard set method.
     */
    public void setFirst(String first)
    {
        this.first = first;
    }

    /**
     * Standard get method.
     */
    public String getFirst()
    {
        return this.first;
    }


    /**
     * Standard set method.
     */
    public void setSecond(String second)
    {
        this.second = second;
    }

    /**
     * Standard get method.
     */
    public String getSecond()
    {
        return this.second;
    }


    /**
     * Standard JSP tag library method.
     */
    public int doStartTag() throws JspException
    {
        // No stored state means this is the first use for this id on the page, so output starts
        // with first.
        String state = (String)pageContext.getAttribute(id);
        if (state == null) 
        {
            state = first;
        }
        try
        {
            JspWriter out = pageContext.getOut();
            out.print(state);
        }
        catch (Exception e)
        {
            throw new JspException("unexpected I/O error: " + e.getMessage());
        }
        // Any stored value other than first, including a stale one, switches back to first next
        // time; so the sequence runs even, odd, even with the defaults.
        if (state.equals(this.first)) 
        {
            state = this.second;
        } 
        else 
        {
            state = this.first;
        }
        pageContext.setAttribute(id, state);
        return Tag.SKIP_BODY;
    }

    /**
     * Standard JSP tag library method.
     */
    public void release()
    {
        super.release();
        this.id = null;
        this.first = "even";
        this.second = "odd";
    }
}
