/*
 * Servlet filter that passes the rest of the chain a request wrapper instead of the original
 * request. Through the wrapper, the query string, headers, parameter names and parameter values go
 * through two passes on each read. First canonicalize trims the text and decodes it via ESAPI;
 * then strip_tags removes the bad characters and patterns that XSSUtil loads. Building the wrapper
 * calls XSSUtil.init, so the filter lists load on the first request that yields a context and are
 * shared by every later request. Values are filtered each time a getter is called, not when the
 * request arrives.
 */
package com.calnera.apps.domain.util;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.owasp.esapi.ESAPI;

/** Filters user input for malicious content that matches the rules defined in emxFramework.properties
 * 
 */
public class XSSInputFilter implements Filter 
{
    /**
     * Set by init and read only by log, so log needs init to have run first.
     */
    private FilterConfig filterConfig = null;

    /**
     * Called to allow you to intercept the request before the target servlet is called.
     * Wraps the request so that user input is filtered.
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException
    {
        // The cast means only HTTP requests are accepted; any other request type throws
        // ClassCastException here.
        HttpServletRequest httpRequest = (HttpServletRequest) request;

        FilterRequestWrapper wrapper = null;

        try
        {
            // Constructing the wrapper runs XSSUtil.init; if that throws, the failure is rethrown
            // as a ServletException and the chain is never invoked.
            wrapper = new FilterRequestWrapper(httpRequest);
        }
        catch (Exception e)
        {
            throw new ServletException("Unable to wrap the request", e);
        }

        // Downstream filters and servlets see only the wrapper, so every parameter and header read
        // goes through the overridden getters below.
        chain.doFilter(wrapper, response);

        return;
    }

    /**
     * Nothing to do here. This is called after all servlets have been called, and you are about to
     * shut down your server (generally). You can uninitialise vars here.
     */
    public void destroy()
    {
    }

    /**
     * init is called (as in extends Servlet, or extends HttpServlet) before Filter executes.
     */
    public void init(FilterConfig filterConfig)
    {
        this.filterConfig = filterConfig;
    }

    
    public void log(String msg)
    {
        // Writes to the servlet context log; throws NullPointerException if called before init.
        filterConfig.getServletContext().log(msg);
    }
    
    /**
     * A wrapper around the servlet request for filtering user input and removing malicious content
     */
    public class FilterRequestWrapper extends HttpServletRequestWrapper implements ServletRequest 
    {
    	/**
    	 * Set to "true" or "false" on the first strip_tags call and then reused for the rest of
    	 * this wrapper's request.
    	 */
    	private String debug = null;
        /**
         * Constructor we need to call the parent with the request.
         * 
         * @param   Request to wrap
         */
        public FilterRequestWrapper(HttpServletRequest request) 
        {
            super(request);
            
            // Loads the shared filter lists on first use; later wrappers find them already loaded.
            XSSUtil.init(request);
        }
        
        /**
         * Called when the Query String is fetched using the request.getQueryString();function call
         * 
         * @return  Canonicalized and filtered version of the Query String
         */
        public String getQueryString() 
        {
            String queryString = super.getQueryString();
            
            // check to see if the query string is not null
            if (null != queryString) 
            {
                // The whole string is canonicalized pair by pair, so "a=%3Cb&c=d" becomes
                // "a=<b&c=d", and it is then filtered under the name "QueryString", which the
                // exclude list can name.
                return strip_tags(canonicalize(queryString),"QueryString");
                
            }
            
            // Callers get "" rather than null when the request has no query string.
            return "";
        }

        /**
         * Called when the request header is fetched using the request.getHeader(); function call
         * 
         * @param   String name     Name of the HTTP header
         * 
         * @return  Canonicalized and filtered version of the HTTP header
         */
        public String getHeader(String name) 
        {
            // A missing header stays null, because canonicalize and strip_tags both pass null
            // through.
            return strip_tags(canonicalize(super.getHeader(name)),"header");
        }

        /**
         * Called when the parameter names are fetched using the request.getParameterNames();
         * function call.
         * 
         * @return  Canonicalized and filtered version of the parameter names.
         */
        public Enumeration<String> getParameterNames() 
        {
            // Each name is canonicalized and filtered with an empty parameter name. The names are
            // then joined with the delimiter run and split again by a StringTokenizer.
            Enumeration listeNames = super.getParameterNames();
            
            StringBuffer listeString = new StringBuffer();
            while (listeNames.hasMoreElements()) 
            {                
                listeString.append(strip_tags(canonicalize((String) listeNames.nextElement()),""));
                
                // Splitting again drops any name that filtering emptied. It also splits a name
                // that itself holds a tab, newline, carriage return or form feed.
                if (listeNames.hasMoreElements())
                {
                    //separate the names with whitespace delimiters
                    listeString.append("\t\n\r\f");
                }
            }

            // StringTokenizer implements Enumeration<Object>, so the raw double cast is needed to
            // return it as Enumeration<String>.
            return (Enumeration<String>) (Enumeration) new StringTokenizer(listeString.toString(), "\t\n\r\f");
        }

        
        /**
         * Wrapper function for XSSUtil input filter
         * 
         * @param   String value     Value to be filtered
         * @param   String paramName    Name of the HTTP parameter value which paased through the filter
         * 
         * @return  Canonicalized and filtered version of the value 
         */
        private final String strip_tags(String value,String paramName)
        {
        	// debug is set to "false" before getHeader is called because getHeader itself calls
        	// strip_tags. With debug already non-null, that inner call goes straight to filtering
        	// instead of entering this block again.
        	if(debug == null){
        		debug = "false";
        		String acceptLanguage = (String)getHeader("accept-language");
            	// Debug output is switched on per request by putting the text debugInputFilter in
            	// the Accept-Language header; the header value checked here has already been
            	// filtered.
            	if (acceptLanguage !=null && acceptLanguage.contains("debugInputFilter") ){
            		debug = "true";
            	}
        	}
            // No context is passed; XSSUtil.strip_tags works only from the static lists loaded by
            // init.
            return XSSUtil.strip_tags(null, value,paramName,debug);
        }
        
        /**
         * Called when the parameter is fetched using the "getParameter()" function call from the Request Object
         * 
         * @param   String name
         * 
         * @return  Canonicalized and filtered version of the parameter value
         */
        public String getParameter(String name) 
        {
        	String paramValue = super.getParameter(name);
        	
        	// fall back to a request attribute of the same name
            if (paramValue == null || "null".equals(paramValue))
            {
            	// When the parameter is absent or is the literal text "null", a request attribute
            	// of the same name is used instead.
            	paramValue = (String) super.getAttribute(name);
            }
            
            // The literal "null", from either the parameter or the attribute, becomes a real null,
            // which canonicalize and strip_tags return unchanged.
            if("null".equals(paramValue)){
            	paramValue = null;
            }
            // login_password is returned as read, without canonicalizing or filtering, so its
            // characters reach the caller unaltered.
            if("login_password".equals(name)){
            	return paramValue;
            }
            else{
            	// Values are decoded first so that encoded forms such as "%3C" become "<" before
            	// the bad-character and pattern checks see them.
            	return strip_tags(canonicalize(paramValue),name);
            }
            
        }
        
        
        /**
         * canonicalizes the string, (i.e. removes any encoding done, and canonicalizes it)
         * 
         * @param   String value        Value to canonicalize
         * 
         * @return  Canonicalized version of the original value
         */
        private String canonicalize(String value) 
        {
            // null passes through unchanged.
            if(value!=null){
            	//first trim the value and remove any trailing/ending spaces
                value = value.trim(); 
                try 
                {
                    // Input in query-string style is split on "&" with the delimiters kept as
                    // tokens, so separators are copied back as they were. Only the text after each
                    // first "=" is decoded and the name part is kept. A token with no "=", or one
                    // starting with "=", is decoded whole.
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
                                // Backslashes are swapped for the S:L:A:S:H placeholder before
                                // ESAPI runs and restored afterwards, so ESAPI's codecs never see
                                // them and "a\b" comes back as "a\b". Passing false tells ESAPI
                                // not to throw when it finds multiple or mixed encoding.
                                String debugValue = ESAPI.encoder().canonicalize(FrameworkUtil.findAndReplace(token, "\\", "S:L:A:S:H"), false);
                                dValue.append(FrameworkUtil.findAndReplace(debugValue, "S:L:A:S:H", "\\"));
                            }                           
                        }

                        value = dValue.toString();
                    }
                    else
                    {
                        value = ESAPI.encoder().canonicalize(FrameworkUtil.findAndReplace(value, "\\", "S:L:A:S:H"), false);
                        value = FrameworkUtil.findAndReplace(value, "S:L:A:S:H", "\\");
                    }
                }
                catch (Exception e) 
                {
                    // On failure the value is returned as it stood, normally trimmed but not
                    // decoded.
                    e.printStackTrace();
                    System.out.println("Warning:: EXCEPTION IN canonicalizing '" + value + "'");
                }
            }

            return value;
        }
        /**
         * Get the value of an HTML parameter, read with the UTF-8 character encoding
         * 
         * @param name String; name of the html parameter 
         * @param encoding: not used, the value is always read as UTF-8
         * 
         * @return String; value of the desired html parameter
         */
        public String getParameter(String name, String encoding) 
            throws Exception
        {
            try {
                // The current encoding is saved so it can be restored after the UTF-8 read; the
                // encoding argument plays no part.
                String enc = super.getCharacterEncoding();
                // getClass is final, so this finds setCharacterEncoding on the wrapper's runtime
                // class, which forwards to the wrapped request.
                Method sce = super.getClass().getMethod("setCharacterEncoding",
                        new Class[] { String.class });
                Object value[] = new Object[1];
                value[0] = "UTF-8";
                sce.invoke(this, value);
                // Goes through the filtering getParameter above, so the result is canonicalized
                // and filtered like any other parameter.
                String param = getParameter(name);
                // When the request had no encoding before, UTF-8 is left in place.
                if (enc != null) {
                    value[0] = enc;
                    sce.invoke(this, value);
                }
                return param;
            } 
            catch (Exception e) 
            {
                //fall back to the plain parameter lookup
                return getParameter(name);
            }
        }
        
        /**
         * Wrapper around the parameter values in the servlet request send in from the client
         * 
         * @param   String name     The name of the parameter to fetch values for
         * 
         * @return  String array reference the array has the canonicalized and filtered values of the parameters
         */
        public String[] getParameterValues(String name) 
        {
            String stringValues[] = super.getParameterValues(name);
            
            try 
            {
                // A null or empty array is returned as is.
                if (stringValues != null) 
                {
                    if (stringValues.length > 0) 
                    {
                        // Each element of the array from the wrapped request is overwritten in
                        // place. It is canonicalized first and then filtered under the parameter's
                        // own name, so the exclude list and the name-specific exceptions in
                        // strip_tags apply.
                        for (int i = 0; i < stringValues.length; i++) 
                        {
                            //first we need to canonicalize the parameter values
                            stringValues[i] = canonicalize(stringValues[i]);
                            // then we need to filter the canonicalized value to remove the invalid characters
                            stringValues[i] = strip_tags(stringValues[i],name);
                        }
                    }
                }
            }
            catch (Exception e) 
            {
                // After a failure the array is returned with the elements processed so far already
                // replaced and the rest untouched.
                System.out.println("EXCEPTION IN Request.getParameterValues()");
            }

            return stringValues;
        }
    }
}
