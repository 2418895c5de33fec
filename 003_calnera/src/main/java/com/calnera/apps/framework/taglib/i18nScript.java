/*
 * Looks up a localized string whose key is the trimmed tag body, using the bundle and locale of a
 * localize tag, and prints it to the enclosing writer. The localize tag is taken from the page
 * attribute named by the localize attribute, or else from the nearest enclosing localize tag.
 * doStartTag must set loc before doAfterBody reads it. A failed lookup prints a message naming the
 * bundle, language, country and key instead of throwing.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.servlet.Framework;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.BodyTagSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import matrix.db.Context;

public class i18nScript extends BodyTagSupport
{
    /**
     * REPLACE method is used for Replacing characters.
     * @param str - String to be searched for String to be replaced
     *                       and replacing with a given character
     * @param delemeter - String to be replaced.
     * @param replacer - String to replace
     */
    public String Replace(String str, String delemeter, String replacer)
    {
        String newStr = str;
        int offset = -1;
        ArrayList offsetlist = new ArrayList();

        // Searching from offset+1 starts at index 0 on the first pass and collects every match
        // position in ascending order.
        while((offset = str.indexOf(delemeter, offset+1)) != -1)
            offsetlist.add(new Integer(offset));

        // With no match, the input string itself is returned unchanged.
        if(offsetlist.size()> 0)
        {
            StringBuffer strBuff = new StringBuffer(str.length());

            int start=0;
            for(int i=0; i<offsetlist.size();i++)
            {
                strBuff.append(str.substring(start, ((Integer)offsetlist.get(i)).intValue()));
                strBuff.append(replacer);

                // Resumes one character past each match, so delemeter is treated as one character;
                // e.g. Replace("it's", "'", "\\'") appends "it", then \', then "s" from index 3,
                // giving it\'s.
                start = ((Integer)offsetlist.get(i)).intValue()+1;

            }
            // Appends the tail after the last match, which is empty when the string ends with the
            // delimiter.
            strBuff.append(str.substring(start, str.length()));
            newStr = strBuff.toString();
        }



        return newStr;
    }
    /** The string key  */
    private String strKey;
    /** The string key  */
    public void setkey(String strIn) { strKey = strIn; };
    /** The localize tag  */
    private localize loc = null;
    /** The localization field  */
    private String strLocale = null;
    /** The localization accessor  */
    public void setlocalize(String strlocaleName) { strLocale = strlocaleName; };
    /** The localization accessor  */
    public String getlocalize() { return strLocale; };
    /**
     * Method doStartTag.
     * @return int
     * @throws JspException
     */
    public int doStartTag() throws JspException
    {
        // A named page attribute takes precedence over searching the enclosing tags.
        String connAttName = getlocalize();

		if(connAttName != null)
			loc = (localize) pageContext.getAttribute(connAttName);
		else
		{
			try
			{
				loc = (localize)
					findAncestorWithClass(this, Class.forName("com.calnera.apps.framework.taglib.localize"));
			}
			catch(ClassNotFoundException e)
			{
				throw new JspException("Query tag connection attribute not set AND not nested within connection tag");
			}
		}

		// Test for the localize tag
		if(loc == null)
			throw new JspException("Could not get locale tag");
        // The body is buffered so that doAfterBody can read it as the lookup key.
        return EVAL_BODY_BUFFERED;
	}
    /**
     * Method doAfterBody.
     * @return int
     * @throws JspException
     */
    public int doAfterBody() throws JspException
    {
        try
        {
            try
            {
                String strResult;
                setkey((getBodyContent().getString()).trim());

                // try-with-resources closes the session context after each lookup.
                try (Context cContext = Framework.getContext(pageContext.getSession()))
                {
                    strResult = EnoviaResourceBundle.getProperty(cContext, loc.getbundle(), new Locale(loc.getlocale()),strKey);
                    // Backslash-escapes single and double quotes and turns semicolons into spaces,
                    // so "a'b;c" becomes a\'b c.
                    strResult = Replace(strResult, "'", "\\'");
                    strResult = Replace(strResult, "\"", "\\\"");
                    strResult = Replace(strResult, ";", " ");
                    strResult = new String(strResult.getBytes("UTF8"), "UTF8");

                    getPreviousOut().print(strResult);
                }
            }
            catch(Exception e)
            {
                // Any failure, including a missing key or bundle, is written into the page output
                // rather than thrown.
                StringBuffer msg = new StringBuffer(100);
                msg.append("Error in i18n string generation: Bundle= ");
                msg.append(loc.getbundle());
                msg.append(" Language = ");
                msg.append(loc.GetLanguage());
                msg.append(" Country = ");
                msg.append(loc.GetCountry());
                msg.append(" key = ");
                msg.append(strKey);
                getPreviousOut().print(msg.toString());
            }
        }
        catch (IOException ioe)
        {
            // Reached only when writing to the previous writer fails, so the report goes to
            // standard output.
            System.out.println("Error in i18n string generation: Could not get the JSP Writer");
            System.out.println(ioe);
        }

        // The body is evaluated once.
        return SKIP_BODY;
    }
};
