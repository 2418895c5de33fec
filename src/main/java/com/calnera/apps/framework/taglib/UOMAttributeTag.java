package com.calnera.apps.framework.taglib;

import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.servlet.Framework;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.TagSupport;

import matrix.db.Context;

/**
 * Creates unit of measure attributes.
 *
 */
public class UOMAttributeTag extends TagSupport
{

    /**
     * Object ID.
     */
    private String _sObjectId = "";

    /**
     * The name of the attribute field.
     */
    private String _sName = "";

    /**
     * One of [view|edit|hidden].
     */
    private String _sMode = "view";

    /**
     * One of [As Entered|Storage|Dimension|...].
     */
    private String _sFormat = "As Entered";

    private String _sFieldName = "";

    /**
     * Set the object id of the object which holds the attribute.
     */
    public void setObjectId(String value)
    {
        _sObjectId = value;
    }

    /**
     * Set the name of the attribute field.
     */
    public void setName(String value)
    {
        _sName = value;
    }

    /**
     * Set the display mode one of [view|edit|hidden].
     */
    public void setMode(String value)
    {
        _sMode = value;
    }

    /**
     * Set the unit of measure format, one of [As Entered|Storage|Dimension|...].
     */
    public void setFormat(String value)
    {
        _sFormat = value;
    }

    /**
     * Set the field name.
     * [fieldname, relID|typePattern|fieldname , relFieldName>]
     */

    public void setFieldName(String value)
    {
        _sFieldName = value;
    }

    /**
     * Get the object id of the object which holds the attribute.
     */
    public String getObjectId()
    {
        return _sObjectId;
    }

    /**
     * Get the name of the attribute field.
     */
    public String getName()
    {
        return _sName;
    }

    /**
     * Get the display mode one of [view|edit|hidden].
     */
    public String getMode()
    {
        return _sMode;
    }

    /**
     * Get the unit of measure format, one of [As Entered|Storage|Dimension|...].
     */
    public String getFormat()
    {
        return _sFormat;
    }
    /**
     * Get the field name.
     * [fieldname, relID|typePattern|fieldname , relFieldName>]
     */
    public String getFieldName()
    {
        return _sFieldName;
    }

    /**
     * Generate HTML input field for a unit of measure entry.
     */
    @Override
    public int doStartTag() throws JspException
    {
        try
        {
            HttpSession session = pageContext.getSession();
            // The raw Accept-Language header is passed on as the language. It is null when the
            // request has no such header.
            String sLanguage = ((HttpServletRequest)pageContext.getRequest()).getHeader("Accept-Language");

            // The frame context is shut down in finally, so it is released even when rendering
            // fails. The markup is printed only after shutdown.
            Context frameContext = Framework.getFrameContext(session);
            String sCode = "";
            try
            {
                sCode = UIUtil.displayUOMField(frameContext,
                        _sObjectId,
                        _sName,
                        _sFieldName,
                        _sMode,
                        true,
                        _sFormat,
                        sLanguage
                        );
            }
            finally
            {
                frameContext.shutdown();
            }
            pageContext.getOut().print(sCode);
            return SKIP_BODY;
        }
        catch(Exception e)
        {
            // Every failure, not only I/O, is reported with this message.
            throw new JspException("Unexpected I/O error: " + e.getMessage());
        }
    }

    /**
     * This method releases all variables to prepare for reuse.
     */
    @Override
    public void release()
    {
        super.release();

    	// After release, mode and format are empty rather than the initial "view" and "As
    	// Entered", so a reused tag must have them set again.
    	_sObjectId = "";
    	_sName     = "";
    	_sMode     = "";
    	_sFormat   = "";
    	_sFieldName = "";
    }
}
