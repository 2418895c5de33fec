/*
 * Wraps the ESAPI encoder for URL, JavaScript, HTML, HTML attribute, CSS and XML output, and
 * supplies the per-request input cleaning that XSSInputFilter uses. The static encoders pass null
 * or empty input through unchanged and never throw: on failure they print a fixed message and
 * return either the input or an empty string. Instance methods are reachable only through
 * getInstance, which loads the exclusion names, bad characters, bad regular expressions and domain
 * whitelist from framework properties for the request's context. canonicalize decodes values
 * through ESAPI and can blank URL-like parameters that point outside the whitelist, and strip_tags
 * then removes the configured characters and patterns.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UIRTEUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.servlet.Framework;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.util.StringList;

import org.owasp.esapi.ESAPI;

/**
 *
 * XSSUtil is used to perform the following functions.
 * 1) ESAPI wrapper for performing Canonicalization, encodeForURL, decodeFromURL, encodeForJavaScript, encodeForHTML,
 * encodeForHTMLAttribute, encodeForCSS, encodeForXML and encodeURLForServer
 *
 * 2) Strip the uncessary Invalid Characters and Invalid Regular Expression Patters
 *
 * 3) Verify 3rd Party domain names if there Referential URL is configured.
 *
 * 4) Configure various parameters from properties files.
 *
 */

public final class XSSUtil {
	/**
	 * Printed by every static encoder when an ESAPI call throws.
	 */
	private static final String debugMsg = "\nUnable to encode the value, either the configuration for ESAPI is wrong or missing...\n";

	/**
	 * Instances exist only through getInstance, so init always runs on them before use.
	 */
	private XSSUtil(){}
	
	/**
	 * Regular expressions read from emxFramework.InputFilter.BadRegExp; strip_tags removes every
	 * match.
	 */
	private StringList inputFilterBadPatterns  = new StringList();
    /**
     * Strings read from emxFramework.InputFilter.BadChars; each one is removed wherever it occurs,
     * apart from the per-parameter allowances in strip_tags.
     */
    private StringList inputFilterBadChars     = new StringList();
    /**
     * Parameter names whose values strip_tags returns untouched.
     */
    private StringList inputFilterExcludeParameters = new StringList();
    /**
     * Hosts allowed for URL-like parameters when the referential check is on; after a successful
     * init, the list also holds the request's server name.
     */
    private StringList domainWhiteList         = new StringList();
    private StringList referentialURLParams    = new StringList();
    /**
     * Stays false unless the ReferentialURLEnable property reads true, ignoring case.
     */
    private boolean    referentialURLEnable    = false;
    

    public static final String encodeForURL(String value) {
    	
    	try{
    		 if(UIUtil.isNullOrEmpty(value)){
	        	return value;
	        }
	        return ESAPI.encoder().encodeForURL(value);
    	}
        catch(Exception ex) {
        	System.out.println(debugMsg);
            return value;
        }
    }
    
    public static final String decodeFromURL(String value) {
    	
    	try{
    		 if(UIUtil.isNullOrEmpty(value)){
	        	return value;
	        }
	        
    		// Decoding uses the character encoding from ESAPI's security configuration, not a
    		// fixed encoding.
    		return URLDecoder.decode(value, ESAPI.securityConfiguration().getCharacterEncoding());
    	}
        catch(Exception ex) {
        	System.out.println(debugMsg);
            return value;
        }
    }

    /** API Specification
     * Returns the URL encoded value.
     *
     * @param context
     * @param value
     * @return
     */

    public static final String encodeForURL(Context context,String value) {
    	 // Delegates to the single-argument form, so the results and the failure handling are the
    	 // same.
    	 return encodeForURL(value);
    }

    /**
     *
     * @param context
     * @param value
     * @return JavaScript encoded value
     */

    public static String encodeForJavaScript(Context context,String value) {
    	try{
    		 if(UIUtil.isNullOrEmpty(value)){
	        	return value;
	        }
	        return ESAPI.encoder().encodeForJavaScript(value);

    	}
        catch(Exception ex) {
        	System.out.println(debugMsg);
            // Unlike the URL, attribute, CSS and XML encoders, this one returns an empty string on
            // failure instead of the raw value.
            return "";
        }
    }

    /**
     *
     * @param context
     * @param value
     * @return HTML encoded value
     */

    public static String encodeForHTML(Context context,String value) {
    	try{
    		 if(UIUtil.isNullOrEmpty(value)){
	        	return value;
	        }
    		String strSanitizedInput = ESAPI.encoder().encodeForHTML( value );
    		// Restore the supported rich text tags
    	    if(UIRTEUtil.containsRTETags(context, value)){
    	    	// The check is made on the original value, while the tag restoring works on the
    	    	// already encoded text.
    	    	strSanitizedInput = UIRTEUtil.decodeRTESupportedTags(context, strSanitizedInput);
    	  	}
    	    return strSanitizedInput;
    	}
        catch(Exception ex) {
        	System.out.println(debugMsg);
            // On failure this returns an empty string, not the raw value.
            return "";
        }

    }

    /**
     *
     * @param context
     * @param value
     * @return HTML attribute encoded value
     */

    public static String encodeForHTMLAttribute(Context context,String value) {
    	try{
    		 if(UIUtil.isNullOrEmpty(value)){
	        	return value;
	        }
	        return ESAPI.encoder().encodeForHTMLAttribute(value);

    	}
        catch(Exception ex) {
        	System.out.println(debugMsg);
            return value;
        }
    }

    /**
     *
     * @param context
     * @param value
     * @return CSS encoded value
     */

    public static String encodeForCSS(Context context,String value) {
    	try{
    		if(UIUtil.isNullOrEmpty(value)){
	        	return value;
	        }
	        return ESAPI.encoder().encodeForCSS(value);

    	}
        catch(Exception ex) {
        	System.out.println(debugMsg);
            return value;
        }
    }


    /**
     * Returns the XML encoded value.
     *
     * @param context
     * @param value
     * @return
     */

    public static final String encodeForXML(Context context,String value) {
    	try{
    	   if(UIUtil.isNullOrEmpty(value)){
    		   return value;
    	   }
           return ESAPI.encoder().encodeForXML(value);
    	}
        catch(Exception ex) {
        	System.out.println(debugMsg);
            return value;
        }
    }


    /**
     * Encode Server URL for HTTP(s) server communication
     *
     * @param context
     * @param value
     * @return
     */

    public static final String encodeURLForServer(Context context,String value) {

	try{
	   if(UIUtil.isNullOrEmpty(value)){
		return value;
	   }
    	String newUrl ="";
    	// Search for ? or & for RMB & Forms
    	int pos1 = value.indexOf("?");
    	int pos2 = value.indexOf("&");

    	// With neither ? nor &, the whole value is encoded as a single component. With ?,
    	// everything up to and including the first ? is kept and only what follows goes through
    	// encodeURLwithParsing. With & but no ?, the whole value is parsed. Example: for
    	// page.jsp?a=x y&b=1, the parts page.jsp?, a= and b= stay literal, while x y and 1 are
    	// encoded.
    	if( pos1 < 0 && pos2 < 0 ) {
            newUrl = ESAPI.encoder().encodeForURL(value);
    	} else {
    	    // Found Request MetaBuilder
    	    if(pos1 >= 0) {
            	String baseUrl = value.substring(0,pos1+1);
                // for RMB & javascript urls, we need to only encode the request parameter values
                String params  = value.substring(pos1+1,value.length() );

                newUrl = baseUrl + XSSUtil.encodeURLwithParsing(context,params);
    	    } else {
    	        newUrl = XSSUtil.encodeURLwithParsing(context,value);
    	    }
    	}
    	return newUrl;
    	}
        catch(Exception ex) {
        	System.out.println(debugMsg);
            return value;
        }
    }

    /**
     *  parse the URL and encode each parameter value
     *
     * @param context
     * @param input
     * @return
     */

    public static String encodeURLwithParsing(Context context,String input) {

    	try{
    	if(input!=null) {
            input = input.trim();
            try {
                StringBuffer sb = new StringBuffer(input.length()*2);
                // Returning the & delimiters as tokens lets them be copied back verbatim between
                // segments.
                StringTokenizer st = new StringTokenizer(input,"&",true);
                int     pos;
                String  tempStr, tempStr2, tempStr3;

                while(st.hasMoreTokens()) {
                    tempStr = st.nextToken();
                    if("&".equals(tempStr)) {
                        sb.append(tempStr);
                        continue;
                    }
                    pos = tempStr.indexOf("=");
                    // Only the text after the first = is encoded; a segment with no = or one that
                    // starts with = is encoded whole, including the =.
                    if(pos>0) {
                        // Found the value
                        tempStr2 = tempStr.substring(0,pos+1);
                        tempStr3 = tempStr.substring(pos+1,tempStr.length());
                        sb.append(tempStr2);
                    } else {
                        tempStr3 = tempStr;
                    }
                    sb.append(ESAPI.encoder().encodeForURL(tempStr3));
                }
                // input is replaced only after every segment has been encoded, so an exception
                // leaves the trimmed but unencoded string to be returned.
                input = sb.toString();
            }
            catch( Exception ex ) {
                ex.printStackTrace();
                System.out.println("Warning:: EXCEPTION IN canonicalizing '" + input + "'");
            }
    	}
        }
	catch(Exception ex) {
		ex.printStackTrace();
	}
        return( input );
    }

    /**
     * Get the Canonicalized value for the specified name.
     *
     * @param name
     * @return String - Canonicalized value
     */

    public String canonicalize(Context context,String input, String paramName) {
        if(input!=null) {
            input = input.trim();
            try {
                // A value containing & is handled as a query string, so each value is
                // canonicalized on its own while the & and key= parts stay literal. All segments
                // are checked under the same paramName.
                if (input.indexOf("&")>-1) {
                    StringBuffer sb = new StringBuffer(input.length()*2);
                    StringTokenizer st = new StringTokenizer(input,"&",true);
                    int     pos;
                    String  tempStr, tempStr2, tempStr3;

                    while(st.hasMoreTokens()) {
                        tempStr = st.nextToken();
                        if("&".equals(tempStr)) {
                            sb.append(tempStr);
                            continue;
                        }
                        pos = tempStr.indexOf("=");
                        if(pos>0) {
                            // Found the value
                            tempStr2 = tempStr.substring(0,pos+1);
                            tempStr3 = tempStr.substring(pos+1,tempStr.length());
                            sb.append(tempStr2);
                        } else {
                            tempStr3 = tempStr;
                        }
                        sb.append(canonicalize(tempStr3,paramName));
                    }
                    input = sb.toString();
                } else {
                    // Without &, the whole trimmed value is canonicalized at once.
                    input = canonicalize(input,paramName);
                }
            }
            catch( Exception ex ) {
                ex.printStackTrace();
                System.out.println("Warning:: EXCEPTION IN canonicalizing '" + input + "'");
            }
        }
        // Null stays null; on failure, the trimmed input is returned without canonicalization.
        return( input );
    }


    /**
     *
     * @param input
     * @return canonicalize input string
     */

    private String canonicalize(String input,String paramName) {

        // Null and empty values pass through unchanged.
        if(input==null || "".equals(input)) return input;    // Get Outta dodge if it is null

        boolean restrictMultiple = false;
        String initialChar = "S:L:A:S:H";
        // Backslashes are swapped for a placeholder before ESAPI canonicalization and put back
        // afterwards, so ESAPI never alters them. Any placeholder text already in the input also
        // comes back as a backslash. With restrictMultiple false, ESAPI does not treat multiple or
        // mixed encoding as an error.
        String formattedInput = FrameworkUtil.findAndReplace(input,"\\", initialChar);
        input = ESAPI.encoder().canonicalize(formattedInput, restrictMultiple);
        input = FrameworkUtil.findAndReplace(input, initialChar, "\\");

        // paramName must not be null here; the filter passes "", "header" or "QueryString" when
        // there is no real parameter name.
        String paramNameLC = paramName.toLowerCase();
        if( referentialURLEnable ) {
                // The check covers only names containing url, path or page in any case, and only
                // values starting with http or ftp, which also covers https and ftps. Example: a
                // returnURL parameter holding an http address whose host is not whitelisted
                // becomes empty, while a relative path is left alone.
                if( (paramNameLC.contains("url")) || (paramNameLC.contains("path")) || (paramNameLC.contains("page")) ) {
                      String tempParam = input.toLowerCase().trim();
                      // Verify where ever URL start with (HTTP / HTTPS / FTP )
                      if (tempParam.startsWith("http") || tempParam.startsWith("ftp") ) {
                          // Get Domain Name from the URL
                          String domName = getDomainName(input);
                          // Check if the Domain Name is in the WhiteList
                          if( !domainWhiteList.contains( domName ) ) {
                              input = "";
                          }
                      }
                }
        }
        return( input );
    }


    /**
     * Every call builds and configures a fresh instance, so property values are read again for
     * each request.
     */
    public static XSSUtil getInstance(Context context,HttpServletRequest request) {
        XSSUtil util = new XSSUtil();
        util.init(context, request);
        return util;
    }

    /**
     * Collect the InputFilter - BadChars & BadRegExp from properties
     *
     * @param context
     * @param request
     */
    private void init(Context context, HttpServletRequest request) {

        if(context==null ) {
           try {
               // Without a context from the caller, one is taken from the request. If that fails,
               // every list stays empty, strip_tags removes nothing and the referential check
               // stays off.
               context = Framework.getContext(request);
           }
           catch(Exception ex) {

           }
        }

        if( context!=null) {

            // Each property is read separately, so a missing or failing property empties only its
            // own list.
            try{
                inputFilterExcludeParameters = StringUtil.split(EnoviaResourceBundle.getProperty(context, "emxFramework.InputFilter.ExcludeParameters"),"|");
            }catch(Exception ex) {
                inputFilterExcludeParameters = new StringList();
            }

            try{
                inputFilterBadChars = StringUtil.split(EnoviaResourceBundle.getProperty(context, "emxFramework.InputFilter.BadChars"),"|");
            }catch(Exception ex) {
                inputFilterBadChars = new StringList();
            }

            try{
                inputFilterBadPatterns = StringUtil.split(EnoviaResourceBundle.getProperty(context, "emxFramework.InputFilter.BadRegExp"),"|");
            }catch(Exception ex) {
                inputFilterBadPatterns = new StringList();
            }

            try {
                String strEnable = EnoviaResourceBundle.getProperty(context, "emxFramework.Security.ReferentialURL.ReferentialURLEnable");

                // Add the present server location to the WhiteList.
                String serverName = request.getServerName();
                domainWhiteList.addElement( serverName );

                // The final whitelist is the configured domains, split on |, plus the server name
                // the request was addressed to.
                domainWhiteList = StringUtil.split(EnoviaResourceBundle.getProperty(context, "emxFramework.Security.ReferentialURL.WhiteListOfDomains"),"|");
                domainWhiteList.addElement( serverName );

                if(strEnable.equalsIgnoreCase("true")) {
                    referentialURLEnable = true;
                }
            }catch(Exception ex) {
                // If the enable flag or the whitelist cannot be read, the whitelist is emptied and
                // referentialURLEnable is left false.
                domainWhiteList    = new StringList();
            }

        }
    }

    /**
     * Get the Domain Name
     *
     * @param url - URL of the File
     * @return String - Name of the Domain
     */
    public static String getDomainName(String url) {
        String tempStr = "";
        try {
            // Returns only the host of a well-formed URL, without port or path; a malformed string
            // is returned whole, so it passes only if the whitelist holds that exact text.
            URL urlObj = new URL(url);
            tempStr = urlObj.getHost();
        }
        catch( MalformedURLException ex ) {
            tempStr = url;
        }
        return( tempStr );
    }


    /**
     * Strip off not allowed Special Characters and Regular Expressions.
     *
     * @param value
     * @return String - formatted String, or null if value is null
     */
    public final String strip_tags(Context context,String value, String paramName,String debug) {

        if(value==null) {
            return( value );
        }
        else
        {
            String temp = value;
            Iterator iter;
            // Excluded names are checked first, so their values keep every character and pattern.
            if(inputFilterExcludeParameters.contains(paramName))
            {
                debug("Warning :: Parameter Name " + paramName + " been found in exclude " +
                        "Parameters ",debug);

                return temp;
            }

            for(iter=inputFilterBadChars.iterator(); iter.hasNext();) {
                String str = (String)iter.next();

                // treeLabel keeps its parentheses, and contentURL and url keep & and %, even when
                // those are configured as bad characters.
                if((temp.contains("(") || temp.contains(")")) && "treeLabel".equals(paramName) &&
                        ("(".equals(str) || ")".equals(str)))
                {
                    debug("Warning :: Invalid Special Chars '(' OR ')' been found and ignored from Parameter "
                            + paramName + " == " + value,debug);
                    continue;
                }

                if((temp.contains("&") || temp.contains("%")) && ("contentURL".equals(paramName) || "url".equals(paramName)) &&
                        ("&".equals(str) || "%".equals(str)))
                {
                    debug("Warning :: Invalid Special Chars '&' OR '%' been found and ignored from Parameter "
                            + paramName + " == " + value,debug);
                    continue;
                }

                // replace removes every occurrence of the entry. Example: with < and > as bad
                // characters, <b>x</b> becomes bx/b.
                if( temp.indexOf(str.trim())>-1 ) {

                	 temp = temp.replace(str, "");
                     debug("Warning :: Invalid Special Chars " + str + " been found and removed from Parameter " + paramName + " == " + value,debug);
                }
            }

            // Patterns run after character removal, so they see the already reduced text. Each
            // pattern is compiled on every call, and an entry that is not a valid regular
            // expression throws out of this method.
            for(iter=inputFilterBadPatterns.iterator(); iter.hasNext();) {
                String pattern = (String)iter.next();
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(temp);
                boolean found = false;
                while (m.find()) {
                    // Each matched text is removed wherever it occurs in the current value, not
                    // only at the match position.
                    temp = temp.replace(m.group(), "");
                	found = true;
                }
                if(found) {
                	debug("Warning :: Invalid Patteren " + pattern + " been found and removed from Parameter " + paramName + " == " + value,debug);
                }

            }

            return temp;
        }

    }

    private static void debug(String message,String debug){
    	// Messages go to standard output only when the flag is exactly "true".
    	if(debug!=null && "true".equals(debug)){
            System.out.println(message);
        }
    }

}
