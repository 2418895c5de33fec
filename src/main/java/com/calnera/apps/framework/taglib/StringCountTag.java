/*
 * Prints a count from a list of strings, either "total" or "matches/total", where total leaves out
 * elements equal to exclude. A single string sets the target when given, otherwise an array of
 * strings does; with neither, only the total is printed. A null list prints "0", or "0/0" when a
 * target is set, so the output format depends only on whether a target was supplied.
 */
package com.calnera.apps.framework.taglib;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.Tag;
import jakarta.servlet.jsp.tagext.TagSupport;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class StringCountTag extends TagSupport
{
    private List list = null;
    private String string = null;
    private String[] strings = null;
    /**
     * Elements equal to this are subtracted from the total; when it is null nothing is subtracted.
     */
    private String exclude = null;

	public void setList(List list)
    {
        this.list = list;
    }

    public List getList()
    {
        return this.list;
    }

    public void setString(String string)
    {
        this.string = string;
    }

    public String getString()
    {
        return this.string;
    }

    /**
     * Standard set method.
     */
    public void setExclude(String exclude)
    {
        this.exclude = exclude;
    }

    /**
     * Standard get method.
     */
    public String getExclude()
    {
        return this.exclude;
    }

    /**
     * Standard set method.
     */
    public void setStrings(String[] strings)
    {
        this.strings = strings;
    }

    /**
     * Standard get method.
     */
    public String[] getStrings()
    {
        return this.strings;
    }

    /**
     * Standard JSP tag library method.
     */
    public int doStartTag() throws JspException
    {
        String s = "";
        // With no list the output still keeps the matches/total form whenever a target was given.
        if (this.list == null)
        {
            if (this.string == null && this.strings == null)
                s = "0";
            else
                s = "0/0";
        }
        else
        {
            int x = 0;
            int y = 0;
            // List elements must be non-null Strings, since each one is cast and has equals called
            // on it.
            if (this.string != null || this.strings != null)
            {
                // When both string and strings are set, only string is used.
                if (this.string != null)
                {
                    for (Iterator e = this.list.iterator(); e.hasNext();)
                    {
                        String v = (String) e.next();
                        if (v.equals(this.exclude))
                            ++x;
                        if (v.equals(this.string))
                            ++y;
                    }
                }
                else
                {
                    List l = Arrays.asList(this.strings);
                    for (Iterator e = this.list.iterator(); e.hasNext();)
                    {
                        String v = (String) e.next();
                        if (v.equals(this.exclude))
                            ++x;
                        if (l.contains(v))
                            ++y;
                    }
                }
                s = String.valueOf(y) + "/";
            }
            // Worked case: list [a, b, a, c] with string "a" and exclude "c" gives x=1 and y=2, so
            // "2/3" is printed.
            s = s + String.valueOf(this.list.size() - x);
        }
        try
        {
            JspWriter out = pageContext.getOut();
            out.print(s);
        }
        catch (Exception e)
        {
            throw new JspException("unexpected I/O error: " + e.getMessage());
        }
        return Tag.SKIP_BODY;
    }

    /**
     * Standard JSP tag library method.
     */
    public void release()
    {
        super.release();
        this.list = null;
        this.string = null;
    }
}
