package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.i18nNow;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * This class handles the JSP tag i18n
 *
 */
public class i18n extends BodyTagSupport {

	/**
	 * This variable is used to hold the value of the nearest enclosing localize tag.
	 */    
    private localize loc = null;

    /**
     * The key to the string which needs to be localized. The key should be in double-quotes if it is a hard-coded value.
     */
    private String strKey;

    /**
     * Public method to set the key to the string which needs to be localized. The key should be in double-quotes if it is a hard-coded value.
     * @param key The key of the string to be localized.
     */ 
    public void setkey(String key)   { strKey = key; }
    
    /**
     * This variable holds the name of the locale bean instantiated by the localize tag.
     */
    private String strLocale = null;

    /**
     * Public method to set the name under which the localize tag stored its localize bean
     * @param attrib - The name under which the localize bean was stored
     */
    public void setlocalize(String attrib) { this.strLocale = attrib; } 

    /**
     * Public method to get the name under which the localize tag stored its localize bean
     * @return The name under which the localize bean was stored
     */
    public String getlocalize() { return strLocale; }
    
    // *****************************************************************************

    /**
     * Processes the start tag. This method is invoked by the JSP Servlet machinery.
     * Determines whether a name has been given to the localize bean used by this tag. 
     * If so it gets the bean from the page and assigns it to our member variable "loc".
     * If no name is specified it looks for the nearest enclosing localize bean and gets it from there 
     * and assigns it to "loc".
     */
    public int doStartTag() throws JspException {

    	// A named page attribute takes priority; the enclosing tag is searched only when no
    	// localize name was given.
    	String attribute = getlocalize();
    	
    	if (attribute != null)
    	{
    	    //Get the localize from the page scope
            loc = (localize)pageContext.getAttribute(attribute);
    	}
        else
        {
        	//Get the localize from the nearest enclosing tag
            try
            {
                // findAncestorWithClass returns null when this tag is not nested in a localize
                // tag, so that case is handled by the null check below.
                loc = (localize)findAncestorWithClass(this, 
                            Class.forName("com.calnera.apps.framework.taglib.localize"));
            }
            catch (ClassNotFoundException e)
            {            	
            	throw new JspException("Query tag connection attribute not set AND not nested within connection tag");
            }
        }
        
        // loc is null here if the named page attribute is missing or no enclosing localize tag
        // exists; failing now lets doAfterBody use loc without a check.
        if (loc == null)
        {
            throw new JspException("Could not get locale tag");
        }
        
        //This instruction tells the JSP Servlet class to process the body content of the tag.
        return EVAL_BODY_TAG;
    }
    
    // ******************************************************************************

    /**
     * Writes output to the response stream. This method is invoked by the JSP Servlet machinery.
     * It determines the bundle used by the nearest enclosing "localize" tag.
     * It then finds the string identified by "key" and constructs a string. 
     * This string can be an auto-test string or the key of the string (for string localization during run-time) 
     * appended to the localized string. It then outputs the strings depending on the run-time properties set.
     */
    public int doAfterBody() throws JspException {
      
        // The outer catch handles only writer failures, including one from the error print in the
        // inner catch.
        try {
            try {
                // The trimmed body text becomes the key and replaces any key attribute value, so
                // whitespace around the key in the JSP is ignored.
                setkey(getBodyContent().getString().trim());

                //Load the localize bundle from the properties file.
                ResourceBundle allBundleStrings = ResourceBundle.getBundle(loc.getbundle(), loc.GetLocaleObj());
                
                //Get the locale string for the key from the localize bundle.
                String strLocString = allBundleStrings.getString(strKey);
                
                //Convert the locale string to UTF8 format.
                byte[] utf8 = strLocString.getBytes("UTF8");
                strLocString = new String(utf8, "UTF8");

                //Create an object of the i18nNow class.
                i18nNow localeNow = new i18nNow();
                
                //Get an auto test string if set at run-time. The string concatenated with the key of the locale string.
                String strLocStringKey = localeNow.getAutoTestString(loc.GetLanguage(), strKey) + strLocString;
                
                //Output the key of the locale string along with the actual string itself to the stream.
                getPreviousOut().print(strLocStringKey);
            }
            catch (Exception e)
            {
                //Error in i18n string generation. Could not be formatted.
                getPreviousOut().print("Error in i18n string generation: Bundle= " + loc.getbundle() + 
                                        " Language = " + loc.GetLanguage() + " Country = " + 
                                        loc.GetCountry() + " key = " + strKey);
            }
        }
        catch (IOException e)
        {
            System.out.println("Error in i18n string generation: Could not get the JSP Writer");
            System.out.println(e);
        }
      
      // SKIP_BODY evaluates the body once; only the text printed to the previous writer appears in
      // the page, not the body itself.
      return SKIP_BODY;
        
    }
}
