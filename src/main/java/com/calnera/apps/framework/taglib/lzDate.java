package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.servlet.Framework;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.BodyTagSupport;

import java.util.Locale;
import java.util.SimpleTimeZone;

import matrix.db.Context;

/**
 * Tag that formats the date/time in its body for display, using a localizeparam locale or the
 * locale of a localize tag.
 */
public class lzDate extends BodyTagSupport 
{
    /** The localize tag. */
    private localize loc = null;
    /** A GMT time zone with no daylight-saving rules. */
    public static SimpleTimeZone stz = new SimpleTimeZone(0, "GMT");

    /** The string key. */
    private String strKey = "";
    /** The string key. */
    public void setkey(String value)
    { 
        if (value == null)
            value = "";
        strKey = value;
    }
    /** The string key. */
    public String getkey() { return strKey; }
    
    /** The displaying date field. */
    private boolean bDisplayDate = false;
    /** The displaying date string. */
    private String strDisplayDate = "";
    /** The displaying date accessor. */
	public void setdisplaydate(String value) 
    { 
		if (null != value)
		{
			// Only a case-insensitive "true" changes the flag; any other value leaves it as it is,
			// initially false.
			if ("TRUE".equals(value.toUpperCase()))
		        bDisplayDate = true;
		}
    }
    /** The displaying date accessor. */
	public String getdisplaydate() { return strDisplayDate; }

    /** The displaying time field. */
    private boolean bDisplayTime = eMatrixDateFormat.isTimeDisplay();
    /** The displaying time string. */
    private String strDisplayTime = "";
    /** The displaying time accessor. */
	public void setdisplaytime(String value) 
    {
        if (null != value)
        {
        	// "true" or "false" in any case set the flag. Any other text restores the default from
        	// eMatrixDateFormat.
        	if ("TRUE".equals(value.toUpperCase()))
                bDisplayTime = true;
            else if ("FALSE".equals(value.toUpperCase()))
                bDisplayTime = false;
        	else
        		bDisplayTime = eMatrixDateFormat.isTimeDisplay();
        }
    }
    /** The displaying time accessor. */
	public String getdisplaytime() { return strDisplayTime; }
    /**
     * The localization field.
     */
    private String strLocale = null;
    /**
     * The localization accessor
     * @param String strlocaleName
     */
    public void setlocalize(String strlocaleName) { strLocale = strlocaleName; };
    /**
     * The localization accessor
     * @return localization String
     */
    public String getlocalize() { return strLocale; };

    /**
     * The localization param String field.
     */
    private String strLocaleParam = null;
    /**
     * The localization accessor
     * @param String strLocaleParamName
     */
    public void setlocalizeparam(String strLocaleParamName) { strLocaleParam = strLocaleParamName; };
    /**
     * The localization accessor
     * @return localization String
     */
    public String getlocalizeparam() { return strLocaleParam; };
    
    /** The formatting date field. */
    private int iDateFrmt = eMatrixDateFormat.getEMatrixDisplayDateFormat();
    /** The formatting date accessor. */
    public void setformat(String value) {
        if (null != value && value.trim().length() > 0) {
            // A non-numeric value throws NumberFormatException to the caller. Numbers outside 0 to
            // 3 fall back to the default format.
            Integer iFormat = new Integer(value);
            if (null != iFormat) {
                int ifmt = iFormat.intValue();
                if ((ifmt >= 0) && (ifmt <= 3)) {
                    iDateFrmt = ifmt;
                } else {
                    iDateFrmt = eMatrixDateFormat.getEMatrixDisplayDateFormat();
                }
            }
        }
    }
    /** The formatting date accessor. */
    public String getformat() { return Integer.toString(iDateFrmt); }
    
    /** The time-zone offset from GMT time. */
    private int iTimeZone = 0;
    /** The time-zone offset from GMT time. */
    private double dTimeZone = 0;
    /** The time-zone offset from GMT time. */
    public void settz(String value)
    {
    	// The offset is in hours. iTimeZone holds it negated in milliseconds: "5.5" gives
    	// -19800000. dTimeZone keeps 5.5 and is what formatting uses. A null value throws.
    	Double dOffset = new Double(value);
        Double d = new Double(dOffset.doubleValue() * 1000*60*60*(-1));
        iTimeZone = d.intValue();
        dTimeZone = new Double(value);
    }
    /** The time-zone offset from GMT time. */
    public String gettz() { return Integer.toString(iTimeZone); }

    /**
     * doStartTag method is used to validate and 1st invoke of tag.
     */
    public int doStartTag() throws JspException
    {
        String connAttName = getlocalize();

        // A localize attribute names the page attribute holding a localize tag; otherwise the
        // nearest enclosing localize tag is used.
        if (connAttName != null) {
            loc = (localize) pageContext.getAttribute(connAttName);
        } else {
            try {
                loc = (localize) findAncestorWithClass(this, Class.forName("com.calnera.apps.framework.taglib.localize"));
            } catch (ClassNotFoundException e) {
                throw new JspException("i18nId - locale tag attribute not set : " + e.toString());
            }
        }

		// Test for the localize tag
		if (loc == null)
			throw new JspException("Could not get locale tag");
        return EVAL_BODY_BUFFERED;
    }
    
    /**
     * doAfterBody is the action method of tag.
     */
    public int doAfterBody() throws JspException 
    {
    	try 
        {
            try 
            {
                setkey((getBodyContent().getString()).trim());

                String strDateTime = "";

            	// A blank body prints an empty string.
            	if (!"".equals(strKey) && null != strKey) {
					Context frameContext = Framework.getFrameContext(pageContext.getSession());
					try {
						// A localizeparam value takes precedence over the localize tag and is
						// passed as the language only.
						if (null != strLocaleParam) {
						    strDateTime = eMatrixDateFormat.getFormattedDisplayDateTime(frameContext, strKey, bDisplayTime, iDateFrmt,
	                                dTimeZone, new Locale(strLocaleParam));
						} else {
	                        strDateTime = eMatrixDateFormat.getFormattedDisplayDateTime(frameContext, strKey, bDisplayTime, iDateFrmt,
	                                dTimeZone, loc.GetLocaleObj());
						}
                    } finally {
						// The frame context is shut down even when formatting throws.
						frameContext.shutdown();
					}
            	}

                getPreviousOut().print(strDateTime);
            } 
            catch (Exception e) 
            {
                // Formatting errors are written into the page, with the stack trace on standard
                // error.
                getPreviousOut().print("Error in generating Date Localization: " + e);
                e.printStackTrace();
            }
        } 
        catch (Exception ioe) 
        {
            // Reached when the error message itself cannot be written.
            System.out.println("Error in locale date generation: Could not get the JSP Writer");
            System.out.println(ioe);
        }

        return SKIP_BODY;
    }
}
