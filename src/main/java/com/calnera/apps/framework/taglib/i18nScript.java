package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.i18nNow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * This class handles the JSP tag i18nScript
 *
 */
public class i18nScript extends BodyTagSupport {

	//This method replaces the tokens
    public String Replace( String source, String stringtoBeReplaced, String stringtoReplace )
    {
       // If no occurrence is found, the source instance itself is returned.
       String strNew =  source;

       // Replace every occurrence of stringtoBeReplaced with stringtoReplace.
       int index = -1;

       // Positions of every occurrence of stringtoBeReplaced.
       ArrayList indexes = new ArrayList(  );

       // index starts at -1, so the first search begins at 0; each later search starts one past
       // the previous match.
       while ( ( index = source.indexOf( stringtoBeReplaced, index + 1 ) ) != -1 )
          indexes.add( new Integer( index ) );

       if ( indexes.size(  ) > 0 )
       {
          // The source length is only the starting capacity; the buffer grows as replacements
          // lengthen the text.
          StringBuffer sbuff = new StringBuffer( source.length(  ) );

          // begin skips exactly one character per match, so stringtoBeReplaced must be a single
          // character. For example, Replace("it's", "'", "\\'") gives it\'s.
          int begin = 0;

          // Replace.
          for ( int i = 0; i < indexes.size(  ); i++ )
          {
             // Extract the section before stringtoBeReplaced.
             String section = source.substring( begin, ( ( Integer )indexes.get( i ) ).intValue(  ) );

             // Append the new section to the string buffer.
             sbuff.append( section );

             // Append the stringtoReplace to the string buffer.
             sbuff.append( stringtoReplace );

             // Continue after the single replaced character.
             begin = ( ( Integer )indexes.get( i ) ).intValue(  ) + 1;
          }

          // Append the final bit after the last stringtoBeReplaced
          sbuff.append( source.substring( begin, source.length(  ) ) );

          // Save in the output string.
          strNew = sbuff.toString(  );
       }

       return( strNew );

    } // Replace

    
	/**
 	 * This variable is used to hold the value of the nearest enclosing localize tag.
 	 */    
private localize loc = null;

    /**
     * The key to the string which needs to be localized. The key should be in double-quotes if it is a hardcoded value.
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

       // A named page attribute takes priority over searching for an enclosing localize tag.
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
             // This returns null when there is no enclosing localize tag, and the null check below
             // handles that case.
             loc = (localize)findAncestorWithClass(this,
	                   Class.forName("com.calnera.apps.framework.taglib.localize"));
          }
          catch(ClassNotFoundException e)
          {	         
             throw new JspException("Query tag connection attribute not set AND not nested within " + 
                                    "connection tag");
          }
       }
       
       // After this check doAfterBody can use loc without testing it.
       if(loc == null)
          throw new JspException("Could not get locale tag");
          
         //This instruction tells the JSP Servlet class to process the body content of the tag.
       
       return EVAL_BODY_TAG;
   }
    
    // ******************************************************************************

    /**
     * Writes output to the response stream. This method is invoked by the JSP Servlet machinery.
     * It determines the bundle used by the nearest enclosing "localize" tag.
     * It then finds the string identified by "key", escapes it for use in script code
     * and prefixes it with the auto-test string, if one is set at run-time.
     * It then outputs the string.
     */
    public int doAfterBody() throws JspException {
       
       try{
       try{
          // The trimmed body text is the key and replaces any key attribute value.
          setkey(getBodyContent().getString().trim());
          //Load the localize bundle from the properties file.
      
          ResourceBundle allBundleStrings = ResourceBundle.getBundle(loc.getbundle(), loc.GetLocaleObj());
          //Get the locale string for the key from the localize bundle.
    
          String strLocString = allBundleStrings.getString(strKey);
          
          //Escape single and double quotes and replace semicolons with spaces.
          strLocString = Replace(strLocString, "'", "\\'");
          // Escaping both quote kinds lets the text sit inside a single- or double-quoted script
          // string. For example, He said "it's" becomes He said \"it\'s\".
          strLocString = Replace(strLocString, "\"", "\\\"");
          // Semicolons become spaces one for one, so the text length is unchanged by this step.
          strLocString = Replace(strLocString, ";", " ");
          
          //Convert the locale string to UTF8 format.
          
          byte[] utf8 = strLocString.getBytes("UTF8");
          strLocString = new String(utf8, "UTF8");
          
          //Construct the final string.
		
          //Create an object of the i18nNow class.
          i18nNow localeNow = new i18nNow();
       
          //Get an auto test string if set at run-time. The string concatenated with the key of the locale string.
		  
          String strLocStringKey = localeNow.getAutoTestString(loc.GetLanguage(), strKey) +
          strLocString;
	     
          //Output the key of the locale string along with the actual string itself to the stream.
		  
          getPreviousOut().print(strLocStringKey);
       }catch (Exception e)
        {
           //Error in i18n string generation. Could not be formatted.

           StringBuffer sb = new StringBuffer(100);
		// On a missing bundle or key, this diagnostic is written in place of the localized text,
		// without the quote escaping above.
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
       }catch (IOException e)
        {
           // A writer failure is only logged to standard output; the tag still returns SKIP_BODY
           // and the page continues.
           System.out.println("Error in i18n string generation: Could not get the JSP Writer");
           System.out.println(e);
        }
       
      // We do not need to process the tag body anymore since getString has been used.
      
      return SKIP_BODY;
   }
}
