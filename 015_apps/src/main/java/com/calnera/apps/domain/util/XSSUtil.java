/*
 * Static helpers around the ESAPI encoder, plus the input-filter rules used by XSSInputFilter. The
 * encode methods return null or empty input unchanged. When ESAPI throws, they print a message and
 * return either the input or "" instead of throwing. init loads three "|"-separated property lists
 * into static fields shared by all requests. strip_tags then removes the listed substrings, and
 * after them the regex matches, from each value. canonicalize and encodeURLwithParsing share one
 * walk over "name=value&..." text that transforms only the value parts.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UIRTEUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.servlet.Framework;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.util.StringList;

import org.owasp.esapi.ESAPI;

public final class XSSUtil {
	/**
	 * Printed by the encode helpers whenever an ESAPI call throws.
	 */
	private static final String debugMsg = "\nUnable to encode the value, either the configuration for ESAPI is wrong or missing...\n";
    /**
     * Regular expressions from emxFramework.InputFilter.BadRegExp; while this list is empty, init
     * treats the lists as not yet loaded.
     */
    private static StringList inputFilterBadPatterns = new StringList();
    /**
     * Literal substrings from emxFramework.InputFilter.BadChars, each removed from filtered
     * values.
     */
    private static StringList inputFilterBadChars = new StringList();
	/**
	 * Parameter names whose values strip_tags returns unfiltered.
	 */
	private static StringList inputFilterExcludeParameters = new StringList();
    /**
     * Set once the three properties have been read; after that init returns at once.
     */
    private static boolean intialized = false;
    private XSSUtil()
	{
	}
	
	public static final String encodeForURL( String target )
	{
		try{
			// null or "" is returned as is.
			if( UIUtil.isNullOrEmpty(target) )
				return target;
			
			// The whole string is URL-encoded as one value, so "a b&c" becomes "a+b%26c".
			return ESAPI.encoder().encodeForURL(target);
		}catch( Exception ex ){
			//The configuration for ESAPI is wrong or missing
			System.out.println( debugMsg );
			// On failure the raw, unencoded target is returned.
			return target;
		}
	}
	
	public static final String decodeFromURL( String target )
	{
		try{
			if( UIUtil.isNullOrEmpty(target) )
				return target;
			
			// Decodes with the character encoding from ESAPI's security configuration, so "a%20b"
			// becomes "a b".
			return URLDecoder.decode(target, ESAPI.securityConfiguration().getCharacterEncoding());
		}catch( Exception ex ){
			//The configuration for ESAPI is wrong or missing
			System.out.println( debugMsg );
			return target;
		}
	}
	
	public static final String encodeForURL( Context context, String target )
	{
		// Delegates to the one-argument version.
		return encodeForURL( target );	
	}
	
	public static String encodeForJavaScript( Context context, String target )
	{
		try{
			if( UIUtil.isNullOrEmpty(target) )
				return target;
			return ESAPI.encoder().encodeForJavaScript(target);
		}catch( Exception ex ){
			//The configuration for ESAPI is wrong or missing
			System.out.println( debugMsg );
			// Unlike the URL, attribute, CSS and XML helpers, a failure here yields "" rather than
			// the raw target.
			return "";
		}
	}
	
	public static String encodeForHTML( Context context, String target )
	{
		try{
			if( UIUtil.isNullOrEmpty(target) )
				return target;
			
			// The text is HTML-encoded in full first. When the original holds rich-text tags that
			// UIRTEUtil recognises, those tags are turned back into markup in the encoded result
			// so styling survives.
			String encodedValue = ESAPI.encoder().encodeForHTML(target);
			//Need to replace the encoded string to Pure HTML for styling attributes
			if(UIRTEUtil.containsRTETags(context, target))
				return UIRTEUtil.decodeRTESupportedTags(context, encodedValue);
			
			return encodedValue;
		}catch( Exception ex ){
			//The configuration for ESAPI is wrong or missing
			System.out.println( debugMsg );
			// A failure yields "" rather than the raw target.
			return "";
		}
	}
	
	public static String encodeForHTMLAttribute( Context context, String target )
	{
		try{
			if( UIUtil.isNullOrEmpty(target) )
				return target;
			
			return ESAPI.encoder().encodeForHTMLAttribute(target);
		}catch( Exception ex ){
			//The configuration for ESAPI is wrong or missing
			System.out.println( debugMsg );
			// On failure the raw target is returned.
			return target;
		}
	}

	public static String encodeForCSS( Context context, String target )
	{
		try{
			if( UIUtil.isNullOrEmpty(target) )
				return target;
				
			// Encodes for a CSS context; on failure the raw target comes back.
			return ESAPI.encoder().encodeForCSS(target);
		}catch( Exception ex ){
			//The configuration for ESAPI is wrong or missing
			System.out.println( debugMsg );
			return target;
		}
	}

	public static final String encodeForXML( Context context, String target )
	{
		try{
			if( UIUtil.isNullOrEmpty(target) )
				return target;
				
			return ESAPI.encoder().encodeForXML(target);
		}catch( Exception ex ){
			//The configuration for ESAPI is wrong or missing
			System.out.println( debugMsg );
			return target;
		}
	}

	public static final String encodeURLForServer( Context context, String target )
	{
		try
		{
			if( UIUtil.isNullOrEmpty(target) )
				return target;

			String encodeStr = "";
			
			// Only the first "?" and the first "&" matter; they decide between encoding the whole
			// string and encoding just the parameter values.
			int question = target.indexOf("?");
	        int ampersand = target.indexOf("&");
	        if( question < 0 && ampersand < 0 ) // is it a plain old string?
	        {
	        	// With neither character the target is treated as a single value, so "a/b" is
	        	// encoded whole to "a%2Fb".
	        	encodeStr = ESAPI.encoder().encodeForURL(target);
	        }
	        else // else it has httpParams on the end. (Need to Parse and encode)
	        {
	        	if(question >= 0)
	        	{
	        		// Everything up to and including the first "?" is kept verbatim and only the
	        		// rest is parsed. For "page.jsp?a=x y&b=1" this gives "page.jsp?" plus
	        		// "a=x+y&b=1".
	        		String contentUrlBase = target.substring(0, question + 1);
	        		String contentUrlParam = target.substring(question + 1,  target.length());
	        		encodeStr = contentUrlBase + encodeURLwithParsing(context, contentUrlParam);
	        	}
	        	else
	        	{
	        		// With "&" but no "?", the whole target is treated as a parameter list.
	        		encodeStr = encodeURLwithParsing(context, target);
	        	}
	        }
	        return encodeStr;
		}
		catch( Exception ex )
		{
			//The configuration for ESAPI is wrong or missing
			System.out.println( debugMsg );
			return target;
		}
	}
	
	public static String encodeURLwithParsing(Context context, String value) 
    {
        try
        {
            if(value!=null){
            	//first trim the value and remove any trailing/ending spaces
                value = value.trim(); 
                try 
                {
                    // Splitting keeps each "&" as its own token, so separators are copied back
                    // unencoded. In each pair the text up to the first "=" is kept and only the
                    // rest is URL-encoded. A pair with no "=", or one starting with "=", is
                    // encoded whole.
                    if (value.indexOf("&") > -1) 
                    {
                        StringBuffer dValue = new StringBuffer(value.length() * 2);
                        StringTokenizer tokenizer = new StringTokenizer(value, "&", true);
                        while (tokenizer.hasMoreTokens()) 
                        {
                            String token = tokenizer.nextToken();
                            if ("&".equals(token)) 
                            {
                                dValue.append(token);
                            }
                            else
                            {
                                int i = token.indexOf("=");
                                if (i > 0) 
                                {
                                    dValue.append(token.substring(0, i + 1));
                                    token = token.substring(i + 1, token.length());
                                }
                                dValue.append(ESAPI.encoder().encodeForURL(token));
                            }                           
                        }

                        value = dValue.toString();
                    }
                    else
                    {
                        value = ESAPI.encoder().encodeForURL(value);
                    }
                }
                catch (Exception e) 
                {
                    // On failure the trimmed input is returned without encoding, since value is
                    // only replaced once the loop completes.
                    e.printStackTrace();
                    System.out.println("Warning:: EXCEPTION IN canonicalizing '" + value + "'");
                }
            }
           }
        catch(Exception e)
        {
        	e.printStackTrace();
        }

        return value;
    }
	
	public static String canonicalize(Context context, String value) 
    {
        try
        {
            // null is returned unchanged.
            if(value!=null){
            	//first trim the value and remove any trailing/ending spaces
                value = value.trim(); 
                try 
                {
                    // Uses the same pairwise walk as encodeURLwithParsing, but each value is
                    // canonicalized, so "a=%3Cb&c=d" becomes "a=<b&c=d". Unlike the wrapper's
                    // canonicalize, backslashes reach ESAPI without a placeholder.
                    if (value.indexOf("&") > -1) 
                    {
                        StringBuffer dValue = new StringBuffer(value.length() * 2);
                        StringTokenizer tokenizer = new StringTokenizer(value, "&", true);
                        while (tokenizer.hasMoreTokens()) 
                        {
                            String token = tokenizer.nextToken();
                            if ("&".equals(token)) 
                            {
                                dValue.append(token);
                            }
                            else
                            {
                                int i = token.indexOf("=");
                                if (i > 0) 
                                {
                                    dValue.append(token.substring(0, i + 1));
                                    token = token.substring(i + 1, token.length());
                                }
                                // false tells ESAPI not to throw on multiple or mixed encoding.
                                dValue.append(ESAPI.encoder().canonicalize(token, false));
                            }                           
                        }

                        value = dValue.toString();
                    }
                    else
                    {
                        value = ESAPI.encoder().canonicalize(value, false);
                    }
                }
                catch (Exception e) 
                {
                    // On failure the trimmed, undecoded input is returned.
                    e.printStackTrace();
                    System.out.println("Warning:: EXCEPTION IN canonicalizing '" + value + "'");
                }
            }
           }
        catch(Exception e)
        {
        	e.printStackTrace();
        }

        return value;
    }
	
	public static final void init(HttpServletRequest request){
        // Once intialized is set, or when there is no request, this returns at once; until then
        // every call tries again.
        if (!intialized && request != null)
        {
          Context context = null;
      	  try {
      	  	// A failure to get a context is ignored: context stays null, nothing loads, and the
      	  	// next request tries again.
      	  	context = Framework.getContext(request);
      	  }
      	  catch( Exception e ){
      		
      	  }
          
          // The empty pattern list serves as the not-yet-loaded check, so lists already filled are
          // not read again.
          if (context != null && inputFilterBadPatterns.size() == 0)
          {
              try
              {
                  // parameters that are never filtered
                  try {
                	  // Each property is split on "|". A property that cannot be read or split
                	  // leaves an empty list, so nothing is excluded, stripped or matched for that
                	  // kind.
                	  inputFilterExcludeParameters = StringUtil.split(FrameworkProperties.getProperty(context, "emxFramework.InputFilter.ExcludeParameters"), "|");
                  }
                  catch (Exception e)
                  {
                	  inputFilterExcludeParameters = new StringList();
                  }
                  
                  try {
                      // look for these bad characters in data and strip if found
                      inputFilterBadChars = StringUtil.split(FrameworkProperties.getProperty(context, "emxFramework.InputFilter.BadChars"), "|");
                  }
                  catch (Exception e)
                  {
                      inputFilterBadChars = new StringList();
                  }

                  try {
                      // look for these bad patterns in data and strip if found
                      inputFilterBadPatterns = StringUtil.split(FrameworkProperties.getProperty(context, "emxFramework.InputFilter.BadRegExp"), "|");
                  }
                  catch (Exception e)
                  {
                      inputFilterBadPatterns = new StringList();
                  }
                  
                  
                  // Set even when some lists came back empty, so a missing property is not looked
                  // up again.
                  intialized = true;
              }
              catch (Exception e) 
              {
            	  // Any other failure clears all three lists and leaves intialized false, so a
            	  // later request loads them again.
            	  inputFilterBadChars = new StringList();
            	  inputFilterBadPatterns = new StringList();
            	  inputFilterExcludeParameters = new StringList();
              }
          }
        }
    }

    public static final String strip_tags(Context context, String value,String paramName,String debug) 
    {
    	// null comes back as null.
    	String filteredData = value;
        
        if (value != null)
        {
        	// Values of excluded parameters are returned unchanged, with only a debug warning.
        	if(inputFilterExcludeParameters.contains(paramName)){
        		debug("Warning :: Parameter Name "+paramName +" been found in exclude Parameters ",debug);
        	}
        	else{
        		for (Iterator i = inputFilterBadChars.iterator(); i.hasNext();) 
                {
                    String badData = (String)i.next();
                    // "(" and ")" are kept in treeLabel values, and "&" and "%" in contentURL or
                    // url values. Every other listed string is removed wherever it occurs.
                    if( (filteredData.contains("(") || filteredData.contains(")")) && "treeLabel".equals(paramName) && ("(".equals(badData) || ")".equals(badData))){
                    	debug("Warning :: Invalid Special Chars '(' OR ')' been found and ignored from Parameter "+paramName +" == "+value,debug);
                    }
                    else if(
                    		 (filteredData.contains("&") || filteredData.contains("%")) &&
                    		 ("contentURL".equals(paramName) || "url".equals(paramName)) &&
                    		 ("&".equals(badData) || "%".equals(badData))
                    		){
                    	debug("Warning :: Invalid Special Chars '&' OR '%' been found and ignored from Parameter "+paramName +" == "+value,debug);
                    }
                    else{
                    	if(filteredData.indexOf(badData.trim()) > -1){
                    		// String.replace removes every occurrence, so with the bad string "<"
                    		// the value "a<b<c" becomes "abc".
                    		filteredData = filteredData.replace(badData, "");
                    		debug("Warning :: Invalid Special Chars "+badData +" been found and removed from Parameter "+paramName+" == "+value,debug);	
                    	} 
                    }
                    
                    
                }
                
                // Patterns run after the character pass, so they see text with the listed strings
                // already removed.
                for (Iterator i = inputFilterBadPatterns.iterator(); i.hasNext();) 
                {
                    String strPattern = (String)i.next();
                    Pattern pattern = Pattern.compile(strPattern);
                    // The matcher scans the text as it stood before this pattern's removals, and
                    // each match is removed with a literal replace, so every copy of the matched
                    // text goes. For "<[^>]*>" and "x<b>y<b>", the first match deletes both copies
                    // of "<b>", giving "xy".
                    Matcher matcher = pattern.matcher(filteredData);
                    boolean foundReplacement = false;
                    while(matcher.find()){
                    	filteredData = filteredData.replace(matcher.group(),"");
                    	foundReplacement = true;
                    }
                    if(foundReplacement){
                    	debug("Warning :: Invalid Patteren "+strPattern+" been found and removed from Parameter "+paramName+" == "+value,debug);
                    }
                    
                    
                }
        	}
        	
        }
        
        return filteredData;
    }
    
    private static void debug(String debugValue,String debug){
    	// Output goes to standard out only when the flag is exactly "true".
    	if( debug != null && "true".equals(debug)){
    		System.out.println(debugValue);
    	}
    }
}
