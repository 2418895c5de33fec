/*
 * Custom body tag that prints the localized text for the key written in its body. doStartTag first
 * finds a localize tag, either a page attribute named by the localize attribute or the nearest
 * enclosing localize tag, and fails if neither exists. doAfterBody then looks up the trimmed body
 * text in that tag's bundle and writes the result to the enclosing writer. Lookup failures print a
 * diagnostic line into the page instead of failing the request.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.servlet.Framework;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import matrix.db.Context;

/**
 * This class <code>i18n</code> is used to localise a string.
 * MultiLanguage Web Application Framework
 */
public class i18n extends BodyTagSupport {
    /**
     * "loc"
     * localize
     */
    private localize loc = null;
    /**
     * "strKey"
     * key
     */
    private String strKey;
    /**
     * This method sets key
     * key
     */
    public void setkey( String strKey ) { this.strKey = strKey; }
    /**
     * "strLocale"
     */
    private String strLocale = null;
    /**
     * This method is  used to set locale
     * locale
     */
    public void setlocalize( String strLocale ) {
        this.strLocale = strLocale;
    }
    /**
     * This method is  used to get locale
     */
    public String getlocalize() {
        return strLocale;
    }
    /**
     * This method is used for tag opening
     * return tag
     */
    public int doStartTag() throws JspException {
        String localeName = getlocalize();
        if (localeName != null) {
            // An explicit name takes precedence over nesting. If no page attribute has that name,
            // loc stays null and the check below throws.
            loc = (localize) pageContext.getAttribute(localeName);
        } else {
            try {
                loc = (localize)findAncestorWithClass(this, Class.forName("com.calnera.apps.framework.taglib.localize"));
                
            } catch (ClassNotFoundException e) {
                throw new JspException("Query tag connection attribute not set AND not nested within connection tag");
            }
        }
        
        if (loc == null) {
            throw new JspException("Could not get locale tag");
        }
        // Buffering makes the body available to doAfterBody as BodyContent instead of sending it
        // straight to the page.
        return EVAL_BODY_BUFFERED;
    }
    /***
     * This method writes the localized string
     */
    public int doAfterBody() throws JspException {
        try {
            try {
                
                // Trimmed so that whitespace around the key in the JSP source does not become part
                // of the key.
                setkey(getBodyContent().getString().trim());
                
                try (Context context = Framework.getContext(pageContext.getSession()))
                {
                    String property = "";
                    
                    // Without a session context, the language comes from the localize tag; with
                    // one, the context's own locale is used and the tag's locale is ignored.
                    if(context == null)
                    {
                    	property = EnoviaResourceBundle.getProperty(context, loc.getbundle(),new Locale(loc.getlocale()), strKey);
                    }
                    else
                    property = EnoviaResourceBundle.getProperty(context, loc.getbundle(),context.getLocale(), strKey);
                    byte[] txtByte = property.getBytes("UTF8");
                    String txtString = new String(txtByte, "UTF8");
                    // getPreviousOut is the writer outside this tag's buffer, so the text reaches
                    // the page rather than the discarded body.
                    getPreviousOut().print(txtString);
                }
            } catch (Exception e) {
                // The diagnostic names the bundle, language, country and key, so a broken lookup
                // shows up in the rendered page.
                getPreviousOut().print("Error in i18n string generation: Bundle= "+loc.getbundle()+" Language = "+loc.GetLanguage()+" Country = "+loc.GetCountry()+" key = "+strKey);
            }
        } catch (IOException e) {
            // Reached only when writing to the page fails; the error is logged to standard output
            // and the tag still ends normally.
            System.out.println("Error in i18n string generation: Could not get the JSP Writer");
            System.out.println(e);
        }
        
        // One body pass is enough, since the key is read once.
        return SKIP_BODY;
    }
}
