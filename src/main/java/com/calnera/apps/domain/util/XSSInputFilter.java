/*
 * Wraps each HTTP request so that values read from it pass through XSSUtil before servlets further
 * down the chain see them. Every read of a header, the query string, a parameter name or a
 * parameter value is canonicalized first and then stripped of configured bad characters and
 * patterns. The parameter name, or a fixed label for headers and the query string, is passed along
 * and decides exclusions. A new XSSUtil is built for each wrapped request, so the configuration is
 * read per request instead of being held by the filter.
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

/**
 *
 *
 * XSSInputFilter is used to strip unwanted characters and word from user input
 *
 * Here are the properties that we will use for the this filter.
 *
 * emxFramework.InputFilter.BadChars -- List of invalid characters
 * emxFramework.InputFilter.BadRegExp -- List of invalid regular expressions
 *
 */

public class XSSInputFilter implements Filter
{
    private FilterConfig filterConfig = null;
    /**
     * Filtering happens on every getter call, not once when the wrapper is built.
     */
    public class FilterRequestWrapper extends HttpServletRequestWrapper implements ServletRequest{

        /**
         * Null until the first strip, then "true" or "false" for the rest of this request.
         */
        private String debug = null;
        XSSUtil xssUtil;


        public FilterRequestWrapper(HttpServletRequest request) {
            super(request);
            xssUtil = XSSUtil.getInstance(null,request);
        }
        /**
         * Override getHeader method
         *
         * @param name
         * @return String
         */
        public String getHeader(String name) {
            String value = super.getHeader(name);
            // Headers are cleaned under the name "header", so every header is treated alike
            // whatever its real name.
            String temp = canonicalize(value,"header");
            return strip_tags(temp,"header");
        }

        /**
         * Override getQueryString
         *
         * @return String
         * @see HttpServletRequest#getQueryString
         */
        public String getQueryString() {
            String temp = super.getQueryString();

            // A missing query string is reported as an empty string instead of null.
            if(temp!=null)
            {
                String queryStr = canonicalize(temp,"QueryString");
                return strip_tags(queryStr,"QueryString");
            }
            else
            {
                return("");
            }
        }

        /**
         * Override getParameterNames method
         *
         * @return Enumeration
         */
        public Enumeration<String> getParameterNames() {
            Enumeration rp = super.getParameterNames();
            StringBuffer sb = new StringBuffer();
            // Names are joined with the tokenizer's delimiter characters
            while(rp.hasMoreElements()) {
                // Names are cleaned with an empty string as the parameter name, so name-based
                // allowances do not apply to them.
                sb.append( strip_tags(canonicalize((String)rp.nextElement(),""),"") );
                if(rp.hasMoreElements()) {
                    sb.append("\t\n\r\f");
                }
            }
            // Tokenizing drops any name that is empty after cleaning, and a name containing a tab,
            // newline, carriage return or form feed comes back as several names. StringTokenizer
            // enumerates Objects, hence the double cast.
            return( (Enumeration<String>)(Enumeration)(new StringTokenizer(sb.toString(),"\t\n\r\f")) );
        }

        private final String strip_tags(String input, String paramName){
        	 if(debug == null){
        		// debug is set before getHeader is called, because getHeader itself calls
        		// strip_tags; the nested call finds debug already set and does not look at the
        		// header again. Debug output is turned on only when the filtered accept-language
        		// header contains debugInputFilter.
        		debug = "false";
        		String accept = getHeader("accept-language");
        		if(accept!=null && accept.contains("debugInputFilter")){
        			debug = "true";
        		}
        	}
        	return xssUtil.strip_tags(null, input, paramName, debug);
        }

        /**
         * Override getParameter method
         *
         * @param name
         * @return String
         */
        public String getParameter(String name)
        {
            String temp = super.getParameter(name);
            // A missing parameter, or one whose value is the text "null", falls back to a request
            // attribute of the same name.
            if (temp==null || "null".equals(temp))
            {
                temp = (String)super.getAttribute(name);
            }
            // Provide for those names which exactly matches with "null"
            if ("null".equals(temp))
            {
                temp = null;
            }

            // login_password gets the null handling above but is returned without canonicalizing
            // or stripping.
            if ("login_password".equals(name)) {
                return temp;
            }

            String temp1 = canonicalize(temp,name);
            String temp2 = strip_tags(temp1,name);

            return temp2;

        }

        /**
         * Get the Canonicalized value for the specified name.
         *
         * @param input
         * @return String - Canonicalized value
         */
        private String canonicalize(String input, String paramName) {
            return xssUtil.canonicalize(null, input,paramName);
        }


        /**
         * Get the Parameter value for the specified name, read with the
         * UTF-8 character encoding. The enc argument is not used.
         *
         * @param name
         * @return String - Parameter value for the specified name
         */
        public String getParameter(String name,String enc) throws Exception {

            String value = null;

            try{
                String currentEnc = super.getCharacterEncoding();

                // setCharacterEncoding is found by reflection and invoked on this wrapper. It is
                // set to UTF-8 for the read and then restored only when an earlier encoding was
                // set.
                Method setEnc= super.getClass().getMethod("setCharacterEncoding", String.class);
                setEnc.invoke(this, "UTF-8");

                value = this.getParameter(name);

                if(currentEnc!=null){
                    setEnc.invoke(this, currentEnc);
                }
            }catch(Exception ex){
                // If any reflective step fails, the value is read under whatever encoding is
                // already in effect.
                value = this.getParameter(name);
            }
            return value;
        }

        /**
         * Returns the canonicalized value of the form object for the specified name.
         *
         * @param name
         * @return String[] - Canonicalized field values of the form object
         */
        public String[] getParameterValues(String name) {
            String[] values = super.getParameterValues(name);
            try {
                if(values!=null && values.length>0) {
                    // Each value is canonicalized and then stripped, and the result is written
                    // back into the array obtained from the wrapped request.
                    for(int i=0; i<values.length; i++) {
                        values[i] = canonicalize(values[i],name);
                        values[i] = strip_tags(values[i],name);
                    }
                }
            }
            catch( Exception ex ) {
                // A failure is only printed, and the array is returned with the values processed
                // up to that point.
                System.out.println("EXCEPTION IN Request.getParameterValues()");
            }
            return( values );
        }

    }



    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {

        HttpServletRequest httpServletRequest = (HttpServletRequest)req;
        FilterRequestWrapper fw = null;

        try{
            // If building the wrapper fails, the request stops with a ServletException and is not
            // passed on.
            fw = new FilterRequestWrapper(httpServletRequest);
        }catch(Exception ex){
            throw new ServletException("Unable to wrap the request", ex);
        }

        chain.doFilter(fw,resp);
    }


    /**
     * Default constructor.
     */
    public XSSInputFilter() {
    }
    /**
     * @see Filter#destroy()
     */
    public void destroy() {
    }
    /**
     * @see Filter#init(FilterConfig)
     */

    public void init(FilterConfig fConfig) {
        // The config is kept only for log, so log must not be called before init has run.
        this.filterConfig = fConfig;

    }
    public void log(String msg) {
        filterConfig.getServletContext().log(msg);
    }
}
