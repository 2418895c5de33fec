/*
 * When type-ahead is allowed, saves the FieldValueStore kept in the page attribute "typeAheadFVS"
 * using the context from TypeAheadTagSupport. It does nothing if that attribute is absent, and it
 * turns any save failure into a JspException.
 */
package com.calnera.apps.framework.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class TypeAheadCommitTag extends TypeAheadTagSupport
{
    /**
     * Standard JSP tag library method.
     */
    public int doStartTag() throws JspException
    {
        if (isTypeAheadAllowed())
        {
            try
            {
                FieldValueStore fvs = (FieldValueStore)pageContext.getAttribute("typeAheadFVS");
                if (fvs != null)
                    fvs.save(getContext());
            }
            catch (Exception e)
            {
                throw new JspException("Type Ahead Commit Tag: " + e.getMessage());
            }
        }
        return Tag.SKIP_BODY;
    }
}
