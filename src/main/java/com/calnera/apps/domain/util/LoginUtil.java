package com.calnera.apps.domain.util;

import com.calnera.servlet.Framework;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class performs LoginUtility operations.
 */
public final class  LoginUtil
{
    
 
    /**checkExternalAuth
     * @param application the servlet context
     * @param session the HttpSession
     * @param request receiving the command.
     * @return boolean
     * @throws FrameworkException if the operation fails
     */
    public static boolean checkExternalAuth(final ServletContext application, HttpSession session, HttpServletRequest request) throws FrameworkException {
        // The property is read under the anonymous context rather than the caller's user context.
        final String strAuthString = (String)
        ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
            public Object call(Context anonymousContext) throws MatrixException {
                return EnoviaResourceBundle.getProperty(anonymousContext, "emxFramework.External.Authentication");

            }
        });
        String strAuth = strAuthString;
        
        if(strAuth == null || strAuth.length() ==0)
        {
        	strAuth ="false"; //We need to set it to false which means no external authentication been set at this time
        }
        
        //We need to compile the object once before login to avoid the compile issue during login
        if ("TRUE".equalsIgnoreCase(strAuth)) {
            Boolean boolVar = (Boolean)application.getAttribute("bIsAuthenticationJPOCompiled");
            if (boolVar == null || !boolVar.booleanValue())
            {
                try {
                    // Run the following as creator.
                    ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
                        public Object call(Context anonymousContext) throws MatrixException {
                            try
                            {

                                // The environment value has the form "${CLASS:name}".
                                // MessageFormat treats braces as argument markers, so they are
                                // swapped for angle brackets first: "${CLASS:emxAuth}" becomes
                                // "$<CLASS:emxAuth>", and the pattern extracts "emxAuth".
                                String className= PropertyUtil.getEnvironmentProperty(anonymousContext, "MX_PAM_AUTHENTICATE_CLASS")
                                .replace('{', '<').replace('}', '>');
                                Object tokens[] = new MessageFormat("$<CLASS:{0}>").parse(className);
                                className = (String) tokens[0];
                                StringList sList = new StringList();
                                sList.addElement(className);
                                ProgramUtil.compile(anonymousContext,sList,false);
                            }
                            catch (ParseException ex)
                            {
                                throw new MatrixException(ex.getMessage());
                            }
                    
                            return null;
                        }
                    });
                }
                catch(Exception e){
                    // do nothing here, if can't find the authentication JPO do nothing
                }
                // Set even when the compile above failed, so no further compile is attempted once
                // this attribute is set on the servlet context.
                application.setAttribute("bIsAuthenticationJPOCompiled",Boolean.TRUE);
            }
        }
        if(Framework.isLoggedIn(request))
        {           
        	if ("TRUE".equalsIgnoreCase(strAuth)) {
                 // Set only when external authentication is on and the request already has a
                 // logged-in user.
                 Boolean boolVar = (Boolean)session.getAttribute("emxSessionExist");
                 if (boolVar == null || !boolVar.booleanValue()) {
                     session.setAttribute("emxSessionExist", Boolean.TRUE);
                 }
            }
        }
        
        // Only a value equal to "true", ignoring case, returns true. A null or empty value was
        // already turned into "false".
        return Boolean.valueOf(strAuth).booleanValue();
    }
    
    /**
     * Get the login page url.
     * 
     * @param request the HTTP servlet request object
     * @param response the HTTP servlet response object
     * @param context the eMatrix context object
     * @param checkRemoteUser whether or not check MX user against remoteUser
     * @return String contains the login page url
     * @throws FrameworkException if the operation fails
     * @throws IOException if the operation fails
     */
    public  static String getLoginPage(HttpServletRequest request, HttpServletResponse response, final Context context, boolean checkRemoteUser) throws FrameworkException, IOException {
        String sVal = null;

        if (checkRemoteUser) {
            final String remote_user = request.getRemoteUser();
            Object targetPage = ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
                    public Object call(Context anonymousContext) throws MatrixException {
                        String targetJSP = null;
                        // We need to check to see if the MX user associated with the remote user name exists.  The remote user is required to be named after the MX user that he or she is mapped to.
                        // Should not throw an exception, if the MX user is not found.  If that is the case, we need to return a target JSP, the contents of which will communicate that the
                        // MX user associated with the remote user was not found.  The target JSP is configured under the following property:
                        //  emxFramework.ExternalAuthetication.MatrixUserNotFound.TargetJSP
                        String result = MqlUtil.mqlCommand(anonymousContext, "list person $1", new String[] {remote_user});
                        // "list person" returns the person name when it exists. Any other result
                        // counts as not found and selects the configured target page.
                        if (result == null || !result.equals(remote_user))
                        {
                            // At this point, we know that the MX user associated with the remote user name is not found.  So, we get the target JSP to be called and return its name.
                            targetJSP = EnoviaResourceBundle.getProperty(anonymousContext, "emxFramework.ExternalAuthetication.MatrixUserNotFound.TargetJSP");
                        }
                        return targetJSP;
                    }
                }
            );
            // A non-empty target page takes precedence over the configured login page below.
            sVal = targetPage != null ? targetPage.toString() : null;
        }

        if(sVal == null || sVal.length() == 0){
            sVal = Framework.getClientSideURL(response, EnoviaResourceBundle.getProperty(context, "emxLogin.LoginPage"));
            if(sVal == null|| sVal.length() == 0){
                 // Fallback when neither the target page nor the emxLogin.LoginPage property gives
                 // a URL.
                 sVal = "/emxLogin.jsp";
            }
        }
        
        String sPreferred = emxGetParameter(request, "preferred");
        boolean bPreferred = sPreferred != null;
        
        String sTenant = emxGetParameter(request, "tenant");
        
        // The tenant is appended only together with preferred, and both values are URL-encoded.
        // The "?" assumes sVal carries no query string yet.
        if (bPreferred) {
            sVal += "?preferred=" + XSSUtil.encodeForURL(sPreferred);
            if (sTenant != null)
                sVal +=  "&tenant=" + XSSUtil.encodeForURL(sTenant);
        }
        
        return sVal;
    }
    
    /**
     * Compute the online help language.
     * 
     * @param strLang  name of language
     * @param request HttpServletRequest
     * @param context the eMatrix <code>Context</code> object
     * @return String language
     * @throws FrameworkException if the operation fails
     * @throws MatrixException if the operation fails
     */
    public static final String computeOnlineHelpLang(String strLang, HttpServletRequest request, Context context) throws FrameworkException, MatrixException{
        String helpDir = i18nStringNow("emxFramework.OnlineXML.HelpDirectory", strLang);
        StringList helpLanguages = FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, "emxFramework.UserDefined.Language"), "|");

        String language = request.getLocale().getLanguage();  

        for (int i = 0; i < helpLanguages.size(); i++) {
            // The comparison ignores case. With a list "en|de" and a locale language "de", the
            // result is "English"; otherwise the localized directory is kept.
            if (((String) helpLanguages.get(i)).equalsIgnoreCase(language)) {
                helpDir = "English";
                break;
            }
        }
        return helpDir;
    }
    
    
    /**
     * This methode gets extended i18 string.
     * 
     * @param text  name of the string 
     * @param languageStr language for string
     * @return String value
     * @throws MatrixException if the operation fails
     * @deprecated i18nStringNow is deprecated.
     */
    @Deprecated
    public static final String i18nStringNow(final String text, final String languageStr)
            throws MatrixException {
    	new i18nNow();    
    	String value = text;
        
        try {
        	// Get Resource Bundle property with user's language
            String tempValue = (String)ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
                        public Object call(Context anonymousContext) throws MatrixException {
                            return EnoviaResourceBundle.getProperty(anonymousContext, "emxFrameworkStringResource", new Locale(languageStr) , text);
                        }
                    });
            
            // An empty or null lookup, or any exception below, falls back to returning the key
            // text itself.
            if (!"".equals(tempValue) && tempValue != null) {
                value = tempValue;
            }
        } catch (Exception e) {
        	value = text;
        }

        return value;

    }
	    
	private static String emxGetParameter(HttpServletRequest request, String strKey) {
        return Request.getParameter(request, strKey);
    }
	
	/**
	 * Same as the three-argument form with no page directory, so the return page gets no directory
	 * prefix on the file site path.
	 */
	public static String setup(HttpServletRequest request, HttpSession session) {
		return setup(request, session, null);
	}
     
	public static String setup(HttpServletRequest request, HttpSession session, String pageDirectory) {
	        // Get the URL to the login page from the framework properties.  If null or blank, then use a default value.
	        String strLoginPage = Framework.getPropertyValue("ematrix.login.page");
	        
	        if (strLoginPage == null || strLoginPage.length() == 0) {
	            String url = Framework.getPagePathURL("");
	            String proxy = Framework.getPropertyValue("ematrix.proxy.server");
	            // A proxy value of the literal string "null" is treated as no proxy.
	            if (proxy != null && !proxy.equalsIgnoreCase("null")) {
	                url = proxy + url;
	            }
	            strLoginPage = url + "emxLogin.jsp";
	        }

	        // Pick up the page that we need to forward back to after successfull login.
	        String strPageURL = request.getRequestURI();
	        
	        // Keeps only the last path segment, so "/app/common/emxTree.jsp" becomes
	        // "emxTree.jsp".
	        if (strPageURL.indexOf('/') > -1) 
	                strPageURL = strPageURL.substring(strPageURL.lastIndexOf('/') + 1, strPageURL.length());
	
	        // Page and query are encoded together so the whole return address travels as one
	        // parameter value.
	        strPageURL = XSSUtil.encodeForURL(strPageURL + "?" + request.getQueryString());
	
	        String hostSite = emxGetParameter(request, "hostSite");
	        String strCancelPageURL = emxGetParameter(request, "cancelPageURL");
	
	        // Get parameters posted to this page.
	        String fileSite = emxGetParameter(request, "fileSite");
	        
	        String passSuitedir = emxGetParameter(request, "passSuitedir");
	
	        // If we have got a suite directory then put it in session
	        if (passSuitedir != null && !passSuitedir.equals("")) {
	            session.setAttribute("passesSuitedir", passSuitedir);
	        }
	
	        // If a host site and a file site are given, use the file site login page.
	        if (hostSite != null && fileSite != null && !"".equals(fileSite)) {
	            // With a host site and a non-empty file site, the file site login page replaces
	            // the login page chosen above. pageURL and cancelPageURL are then exposed to the
	            // forwarded page.
	            session.setAttribute("hostSite", hostSite);
	
	            if (pageDirectory != null) {
	                strPageURL = Framework.getPagePathURL(pageDirectory) + "/" + strPageURL;
	            }
	 
	            // Get the file site login page if there is one.
	            strLoginPage = Framework.getPropertyValue("ematrix.fcslogin.page");
	
	            // Set attributes to be used in the jsp that we forward.
	            request.setAttribute("pageURL", strPageURL);
	            request.setAttribute("cancelPageURL", strCancelPageURL);
	        }
	
	        String strFCSTimeZone = emxGetParameter(request, "fcsTimeZone");
	
	        if (strFCSTimeZone != null) {
	            // Stored only when the parameter is present; an empty value still overwrites the
	            // session time zone.
	            session.setAttribute("timeZone", strFCSTimeZone);            
	        }
	    
	        String sPreferred = emxGetParameter(request, "preferred");
	        boolean bPreferred = sPreferred != null;
	     
	        String sTenant = emxGetParameter(request, "tenant");
	     
	        if (bPreferred) {
	                strLoginPage += "?preferred=" + XSSUtil.encodeForURL(sPreferred);
	                if (sTenant != null)
	                        strLoginPage +=  "&tenant=" + XSSUtil.encodeForURL(sTenant);
	        }
	     
	        return strLoginPage;
	}
}
