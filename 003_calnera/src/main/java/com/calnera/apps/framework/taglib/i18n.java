package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.servlet.Framework;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.BodyTagSupport;

import java.io.IOException;
import java.util.Locale;

import matrix.db.Context;

/**
 * Writes the value for the resource key given as body text, using the bundle named by a localize
 * tag.
 */
public class i18n extends BodyTagSupport  {

    private localize loc = null;
    private String strKey;

    public void setkey(String in) {
        strKey = in;
    }

    private String strLocale = null;

    public void setlocalize(String in) {
        strLocale = in;
    }

    public String getlocalize() {
        return strLocale;
    }

    public int doStartTag() throws JspException {
        String strTagName = getlocalize();
        // A localize attribute names a page-scope attribute that holds the localize tag. Without
        // it, the nearest enclosing localize tag is used.
        if (strTagName != null) {

            // Try to retrieve the locale tag named by the localize attribute
            loc = (localize)pageContext.getAttribute(strTagName);
        } else {

            // Try to find locale tag by looking up chain of tags
            try {
                loc = (localize)findAncestorWithClass(this, Class.forName("com.calnera.apps.framework.taglib.localize"));
            } catch (java.lang.ClassNotFoundException e) {
                throw new JspException("Query tag connection attribute not set AND not nested within connection tag");
            }
        }
        // Without a localize tag the page fails before the body is evaluated, because doAfterBody
        // relies on loc.
        if (loc == null) {
            throw new JspException("Could not get locale tag");
        }
        return EVAL_BODY_BUFFERED;
    }//end of doStartTag()

    public int doAfterBody() throws JspException {
      try {
        // Any failure in the lookup prints an error text naming the bundle, language, country and
        // key in place of the value.
        try {

        // Get body text giving the resource key
        setkey(getBodyContent().getString().trim());
        String strValue = "";
        try (Context context = Framework.getContext(pageContext.getSession()))
        	{
	        	// The localize tag's own locale applies only without a context. With a context,
	        	// the context locale takes precedence.
	        	if (context  == null) {
	        		strValue = EnoviaResourceBundle.getProperty(context, loc.getbundle(), new Locale(loc.getlocale()), strKey);
	
	        	}
	        	else {
	        		strValue = EnoviaResourceBundle.getProperty(context, loc.getbundle(), context.getLocale(), strKey);

	        	}
	        	byte[] bytes = strValue.getBytes("UTF8");
	        	strValue = new String(bytes, "UTF8");
	
	        	// Write the localized string to the enclosing JSP writer
	            getPreviousOut().print(strValue);
        	}
        } catch (Exception e) {
            // Print an error message in place of the localized string
        	getPreviousOut().print("Error in i18n string generation: Bundle= " + loc.getbundle() + " Language = " + loc.GetLanguage() + " Country = " + loc.GetCountry() + " key = " + strKey);
        }

      } catch (IOException e) {
        // Only a failure to write the error text reaches here. It is logged to standard output,
        // and the tag still returns SKIP_BODY.
        System.out.println("Error in i18n string generation: Could not get the JSP Writer");
        System.out.println(e);
      }
      return SKIP_BODY;
    }//end of doAfterBody()
}//class i18n
