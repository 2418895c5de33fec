package com.calnera.apps.framework.taglib;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.BodyTagSupport;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * localize.java - sets up locale information
 *
 * Here is an example of the desired usage:
 * @jsp:tag name = "localize" body-content = "JSP"
 *
 */
public class localize extends BodyTagSupport
{
	// The language and country parsed from the locale string
	private String strLanguage = "";
    private String strContry = "";

	// This method access the language
	String GetLanguage()
	{
        return strLanguage;
	}; /* end of method */

	// This method access the country
	String GetCountry()
	{
        return strContry;
    }; /* end of method */

	// This method access the Java Locale
	Locale GetLocaleObj()
	{
		// Country is empty when the locale string had none.
		return new Locale(strLanguage, strContry);
	}; /* end of method */

	/**
	 * Method processLaguageNoCountry.
	 * @param strInLocale
	 * @param iMainIndex
	 */
	private void processLaguageNoCountry(String strInLocale, int iMainIndex)
    {
	   // Keeps only the text before the given index, e.g. "en,fr" cut at 2 gives "en". Country
	   // keeps whatever value it had.
	   strLanguage = strInLocale.substring(0,iMainIndex );

	}

	/**
	 * Method processLaguageAndCountry.
	 * @param strInLocale
	 */
	private void processLaguageAndCountry(String strInLocale)
    {
	   boolean bOK = true;
	   // Only the first two dash-separated tokens are used: "zh-Hant-TW" gives language "zh",
	   // country "Hant".
	   StringTokenizer strTokens = new StringTokenizer(strInLocale,"-");
       if(strTokens.hasMoreTokens())
	   {
			strLanguage = strTokens.nextToken();
	   		if(strTokens.hasMoreTokens())
	   			strContry = strTokens.nextToken();
			else
				bOK = false;
       }
	   else
	   		bOK = false;
       // Making sure that we get rid of any invalid syntax
	   int iCommaIndex = strContry.indexOf(',');
       // Country is cut at the first comma, then at the first semicolon: "en-US;q=0.8,fr" gives
       // "US".
       if(iCommaIndex !=-1)
       {
	   		strContry = strContry.substring(0,iCommaIndex);
       } /* end of if... */
	   int iSemiColonIndex = strContry.indexOf( ';' );
	   if(iSemiColonIndex !=-1)
	   {
           strContry = strContry.substring(0,iSemiColonIndex);
       } /* end of if... */

	   // A leading dash such as "-US" yields language "US" and prints this warning.
	   if(bOK == false)
			System.out.println("MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA");

	}

	/**
	 * Method setlocal.
	 * @param strIn
	 */
	public void setlocal(String strIn)
    {
	   // Null, empty and the text "null" leave the current language and country untouched.
	   if(strIn == null )
       	   return;
		if(strIn.equals("") )
         	return;
       if(strIn.equals("null") )
         	return;

	   boolean bProcess = true;

	   // see if you can find a dash
	   int iMainIndex = strIn.indexOf( '-' );
       int iComma = strIn.indexOf( ',' );
       int iSemiColon = strIn.indexOf( ';' );

       // Example "de": the whole value becomes the language.
       if(iComma==-1 && iSemiColon==-1 && iMainIndex==-1)
        {
	   		strLanguage = strIn;
        }
       else if (iMainIndex !=-1)
       {
	   		// A comma before the dash and before any semicolon means the first entry has no
	   		// country: "fr,en-US" gives "fr".
	   		if(iComma<iMainIndex && iComma!=-1 && (iSemiColon==-1 || iComma<iSemiColon) )
			{
		       	processLaguageNoCountry(strIn, iComma);
				bProcess = false;
			} /* end of if... */
		 	// Likewise for a semicolon before the dash: "fr;q=0.9,en-US" gives "fr".
		 	if(bProcess && iSemiColon<iMainIndex &&	iSemiColon!=-1  )
    	    {
				if(!(iComma!=-1 && iComma<iSemiColon))
				{
					processLaguageNoCountry(strIn, iSemiColon);
					bProcess = false;

				} /* end of if... */
       		}
		   	else if(bProcess)
        	   	processLaguageAndCountry(strIn);
       	}
		else
		{
           	// No dash: the value is cut at whichever of comma or semicolon comes first, e.g.
           	// "en;q=0.9,fr" gives "en".
           	if(iComma!=-1 && (iComma<iSemiColon || iSemiColon==-1))
           	{
	       	   processLaguageNoCountry(strIn, iComma);
		   	}
		   	else
           	{
	       	   processLaguageNoCountry(strIn, iSemiColon);
           	}
        }

	};/* end of method */


	/** The locale field */
	String strLocale;
	/** The locale accessor  */
	public void setlocale(String strlocaleName) { strLocale = strlocaleName; setlocal(strLocale);};
	/** The locale accessor  */
	public String getlocale() { return strLocale; };


	/** The bundle field */
	String strBundle;
	/** The bundle accessor  */
	public void setbundle(String setbundleName) { strBundle = setbundleName; };
	/** The bundle accessor  */
	public String getbundle() { return strBundle; };
    /**
     * Method doStartTag.
     * @return int
     * @throws JspException
     */
    public int doStartTag()
        throws JspException
    {
        try
        {
            // Registers this tag in page scope under its id, where i18nScript and lzDate find it
            // through their localize attribute. Without an id this call fails and becomes a
            // JspException.
            pageContext.setAttribute(getId(), localize.this);
            return EVAL_BODY_BUFFERED;
        }
        catch (Exception ex)
        {
	        throw new JspException("Exception MatrixOne Localize Tag - localize:doStartTag could not get pageContext of invoke getID");
	    }
    }
    /**
     * Method doAfterBody.
     * @return int
     * @throws JspException
     */
    public int doAfterBody()
        throws JspException
    {
        try
        {
            // The body is passed through unchanged.
            getBodyContent().writeOut(getPreviousOut());
        }
        catch (IOException ioe)
        {
	        throw new JspException("Exception MatrixOne Localize Tag - localize:doAfterBody failed to write body content");
        }
        return SKIP_BODY;
    }

	/**
	 * Method doEndTag.
	 * @return int
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
	    return EVAL_PAGE;
	}

}
