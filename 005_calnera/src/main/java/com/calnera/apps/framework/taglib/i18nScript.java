/*
 * Custom body tag that prints the localized text for its body key, escaped so it can sit inside a
 * quoted script string. It resolves the localize tag the same way i18n does and fails in
 * doStartTag if none is found. doAfterBody looks up the trimmed body text in that tag's bundle
 * using the tag's locale. It then runs Replace three times, to backslash-escape single and double
 * quotes and to turn semicolons into spaces, before writing to the enclosing writer.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.servlet.Framework;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import matrix.db.Context;

/**
 * This class <code>i18nScript</code> is used to localise a string.
 * MultiLanguage Web Application Framework
 */
public class i18nScript extends BodyTagSupport
{

	//Replaces every occurrence of a single-character string with another string
	public String Replace(String strWords, String strReplace, String strReplacewith)
	{
		int iArraySize = 0;
		int iStartIndex = 0;
		
		String strReturnWords=strWords;
		ArrayList astrReplace = new ArrayList();

	    // The first pass records the index of every match, each search starting one past the
	    // previous hit. The second pass copies the text between matches and inserts strReplacewith
	    // at each one.
	    iStartIndex = -1;
		while(strWords.indexOf(strReplace, iStartIndex + 1) != -1)
        {
                astrReplace.add(new Integer(strWords.indexOf(strReplace, iStartIndex + 1)));
                iStartIndex=strWords.indexOf(strReplace, iStartIndex + 1);
        }

		iArraySize=astrReplace.size();
		// With no match, the input string is returned as it is.
		if(iArraySize > 0)
		{
			StringBuffer sbAx = new StringBuffer(strWords.length());
			int iLoop = 0;
			iStartIndex = 0;
			// Example: Replace("it's", "'", "\\'") records index 2, copies "it", appends backslash
			// and quote, resumes at 3, then appends "s", giving it\'s.
			for(iLoop=0;iLoop<iArraySize;iLoop++)
			{
				sbAx.append(strWords.substring(iStartIndex,((Integer) astrReplace.get(iLoop)).intValue()));
				sbAx.append(strReplacewith);
				// Resumes exactly one character past each match, so strReplace is expected to be a
				// single character.
				iStartIndex=((Integer) astrReplace.get(iLoop)).intValue()+1;
			}
			sbAx.append(strWords.substring(iStartIndex, strWords.length()));
			strReturnWords=sbAx.toString();
		}
		
		return strReturnWords;
	}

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
            // An explicit page attribute name takes precedence over looking for an enclosing
            // localize tag.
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
        
        // Buffering lets doAfterBody read the key from BodyContent.
        return EVAL_BODY_BUFFERED;
    }
    /***
     * This method writes the localized string
     */
    public int doAfterBody() throws JspException {
        try {
            try {
                
                // Trimmed so that surrounding JSP whitespace does not end up in the key.
                setkey(getBodyContent().getString().trim());
                
                try (Context context = Framework.getContext(pageContext.getSession()))
                {
                    String strUnEscaped = "";
                    // Unlike i18n, the locale always comes from the localize tag, never from the
                    // session context.
                    strUnEscaped = EnoviaResourceBundle.getProperty(context, loc.getbundle(),new Locale(loc.getlocale()), strKey);

                    // Single quotes are escaped first, then double quotes, then semicolons become
                    // spaces. The backslashes added by the first two passes are not matched by
                    // later passes. For example, He said "go"; becomes He said \"go\" followed by
                    // a space.
                    strUnEscaped = Replace(Replace(Replace(strUnEscaped, "'","\\'"), "\"", "\\\""), ";"," ");

                    byte[] txtByte = strUnEscaped.getBytes("UTF8");
                    String txtString = new String(txtByte, "UTF8");
                    getPreviousOut().print(txtString);
                }
            } catch (Exception e)
            {  StringBuffer sb = new StringBuffer(100);
                // On any lookup failure, the same diagnostic as in i18n is assembled here and
                // printed into the page.
                sb.append("Error in i18n string generation: Bundle= ");
				sb.append(loc.getbundle()); 
				sb.append(" Language = ");
				sb.append(loc.GetLanguage()); 
				sb.append(" Country = ");
				sb.append(loc.GetCountry()); 
				sb.append(" key = ");
				sb.append(strKey);
				getPreviousOut().print(sb.toString());
            }
        } catch (IOException e) {
            // Only a failure to write lands here; it is logged to standard output and the tag ends
            // normally.
            System.out.println("Error in i18n string generation: Could not get the JSP Writer");
            System.out.println(e);
        }
        
        // The tag ends after a single body pass.
        return SKIP_BODY;
    }
}
