package com.calnera.apps.domain.util;

import com.calnera.servlet.Framework;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Utility classes required by emxLogin.jsp
 */
public final class LoginUtil {

	/**
	 * This method determines if the user is to perform authentication against an external server
	 *
	 * @param servletContext - servletContext object
	 * @param session - session object
	 * @param request - HttpServletRequest object
	 * @return boolean - true if need to do external authentication else false
	 * @throws FrameworkException
	 */
    static public boolean checkExternalAuth(ServletContext servletContext, HttpSession session, HttpServletRequest request)
        throws FrameworkException
    {
        // The property is read inside an anonymous context, so this check needs no logged-in user
        // context.
        String strExternalAuth = (String) ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
            public Object call(Context context) throws MatrixException {
                return EnoviaResourceBundle.getProperty ( context, "emxFramework.External.Authentication");
            }
        });

        // A missing or empty property counts as "false", so the method then returns false.
        if (strExternalAuth == null || strExternalAuth.length() == 0)
        {
            strExternalAuth = "false";
        }

        if ("TRUE".equalsIgnoreCase(strExternalAuth))
        {
            // If external authentication has been indicated, attempt to access
            // the MX_PAM_AUTHENTICATE_CLASS property.  If this works, the
            // corresponding JPO will be compiled; otherwise nothing will
            // happen.
        	Boolean isCompiled = (Boolean)servletContext.getAttribute("bIsAuthenticationJPOCompiled");

    		// Compilation is attempted at most once per servlet context. The flag below is set
    		// even when compilation threw, so a failure is not retried while the attribute stays
    		// set.
    		if ( isCompiled == null || isCompiled.booleanValue() == false ) {
            try {
            ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
			public Object call(Context context) throws MatrixException {
				try {
					String strAppendedClassName = PropertyUtil.getEnvironmentProperty(context, "MX_PAM_AUTHENTICATE_CLASS");
					// The braces are swapped for angle brackets so MessageFormat does not read
					// them as its own argument placeholders. For example, "${CLASS:X}" becomes
					// "$<CLASS:X>", and parse yields "X".
					strAppendedClassName= strAppendedClassName.replace('{', '<');
					strAppendedClassName= strAppendedClassName.replace('}', '>');
					MessageFormat format = new MessageFormat("$<CLASS:{0}>");
					Object[] output2 = format.parse(strAppendedClassName);
					String programName =  (String)output2[0];
					StringList programNameList = new StringList();
					programNameList.addElement(programName);
					ProgramUtil.compile(context, programNameList, false);
				} catch (ParseException pe) {
					// A value that does not match the pattern is rethrown as a MatrixException and
					// ends in the outer catch, which ignores it.
					throw new MatrixException(pe.getMessage());
				}
				return null;
			}
				});
            }catch (Exception ignore) {
            // compilation failures are ignored
            }

    		servletContext.setAttribute("bIsAuthenticationJPOCompiled", true);
            }
        }

    	// The session is marked only when the request is already logged in and external
    	// authentication is on.
    	if(Framework.isLoggedIn(request) && "TRUE".equalsIgnoreCase(strExternalAuth))
    	{
    		 Boolean isSessionTrue = (Boolean)session.getAttribute("emxSessionExist");
    		 if ( isSessionTrue == null || isSessionTrue.booleanValue() == false )
    		 {
    		 session.setAttribute("emxSessionExist", true);
    		 }
    	}
        // Boolean.valueOf ignores case, like the checks above, so any value other than "true"
        // yields false.
        return Boolean.valueOf(strExternalAuth).booleanValue();
    }

    /**
     * get Login page
     *
     * @param request - HttpServletRequest object
     * @param response - HttpServletResponse object
     *  @param context - context object
     * @param requireCheckRemoteUser - boolean, true if need to check RemoteUser else false
     * @return String - login and Start page URL
     * @throws FrameworkException, IOException
     */
	static public String getLoginPage(HttpServletRequest request, HttpServletResponse response,matrix.db.Context context,boolean requireCheckRemoteUser)  throws FrameworkException, IOException
    {
        String redirectPage = null;

        // When this check is required, a remote user with no matching person is sent to the
        // configured "not found" page instead of the login page.
        if (requireCheckRemoteUser) {
            final String remote_user = request.getRemoteUser();

          redirectPage = (String) ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
            public Object call(matrix.db.Context context) throws MatrixException {
            String targetPage = null;

            String msgCheckUser = MqlUtil.mqlCommand(context, "list person $1", new String[] {remote_user});

            // The person counts as found only when the command output equals the remote user name
            // exactly.
            if (msgCheckUser == null || !msgCheckUser.equals(remote_user)) {
                targetPage =  EnoviaResourceBundle.getProperty(context, "emxFramework.ExternalAuthetication.MatrixUserNotFound.TargetJSP");
            }

            return targetPage;
            }
            });
        }


        // Without a redirect target, use the configured login page, and fall back to
        // "/emxLogin.jsp" if it resolves empty.
        if (redirectPage == null || redirectPage.length() == 0)
        {
            redirectPage = EnoviaResourceBundle.getProperty(context, "emxLogin.LoginPage");
            redirectPage = Framework.getClientSideURL(response, redirectPage);
            if(redirectPage == null || redirectPage.length()==0){
                redirectPage = "/emxLogin.jsp";
            }
        }
        String  preferred = emxGetParameter(request, "preferred");
        boolean isPreferredLogin = preferred != null;
        String tenant = emxGetParameter(request, "tenant");
        // The tenant is passed on only together with "preferred"; a tenant alone is dropped. Both
        // values are URL-encoded.
        if(isPreferredLogin){
            redirectPage += "?preferred=" + XSSUtil.encodeForURL(preferred);
            if(tenant!=null){
                redirectPage += "&tenant=" + XSSUtil.encodeForURL(tenant);
            }
        }
        return redirectPage;
    }

/**
	 * Convenience method to get the Parameter of raw URL
	 *
     * @param request the HttpServletRequest object
	 * @param paramName String name of the input Element.
	 *
	 * @return String value input element
	 */


    private static String emxGetParameter(HttpServletRequest request,String paramName){
        return Request.getParameter(request,paramName);
    }

    /**
     * Determines the login page URL to redirect to and stores
     * login related request parameters in the session
     *
     * @param request the HttpServletRequest object
     * @param session the HttpSession object
     * @return the string page URL (login page) to redirect to.
     */
    static public String setup(HttpServletRequest request, HttpSession session)
    {
        // A null uri leaves the file-site page URL relative.
        return setup(request,session,null);
    }

    /**
     * Determines the login page URL to redirect to and stores
     * login related request parameters in the session
     *
     * @param request the HttpServletRequest object
     * @param session the HttpSession object
     * @param uri     the URI used to build the page URL for the file site login
     * @return the string page URL (login page) to redirect to.
     */
    static public String setup(HttpServletRequest request, HttpSession session, String uri)
    {

        // An explicit login page property wins. Otherwise the URL is built from the page path,
        // prefixed with the proxy host unless that is unset or the literal text "null".
        String redirectPageURL = Framework.getPropertyValue("ematrix.login.page");
        if (redirectPageURL == null || redirectPageURL.length() == 0)
        {
            String abspath = Framework.getPagePathURL("");
            String strProxyHost = Framework.getPropertyValue("ematrix.proxy.server");
            if ( strProxyHost != null && !strProxyHost.equalsIgnoreCase("null") )
            {
                abspath = strProxyHost + abspath;
            }
            redirectPageURL = abspath + "emxLogin.jsp";
        }

        // Only the last path segment is kept, e.g. "/app/common/emxTree.jsp" becomes
        // "emxTree.jsp".
        String pageURL = request.getRequestURI();
        if ( pageURL.indexOf( '/' ) > - 1 )
        {
            pageURL = pageURL.substring( pageURL.lastIndexOf( '/' ) + 1, pageURL.length() );
        }

        pageURL += "?" + request.getQueryString();
        // The page plus query is encoded as a whole so it can travel as a single parameter value.
        pageURL = XSSUtil.encodeForURL(pageURL);

        String hostSite = emxGetParameter(request, "hostSite");
        String cancelPageURL = emxGetParameter(request, "cancelPageURL");
        String fileSite = emxGetParameter(request, "fileSite");

        String passSuitedir = emxGetParameter(request, "passSuitedir");
        if (passSuitedir != null && !passSuitedir.equals("")) {
            session.setAttribute("passesSuitedir", passSuitedir);
        }


        // File-site login needs hostSite and a non-empty fileSite. It then switches to the
        // file-site login page and hands pageURL and cancelPageURL on as request attributes.
        if (hostSite != null && fileSite != null && !"".equals(fileSite))
        {
            session.setAttribute("hostSite", hostSite);
            if (uri != null) {
                pageURL = Framework.getPagePathURL(uri) + "/" + pageURL;
            }
            redirectPageURL = Framework.getPropertyValue("ematrix.fcslogin.page");
            request.setAttribute("pageURL", pageURL);
            request.setAttribute("cancelPageURL", cancelPageURL);
        }

        //If timeZone exists on the URL. set the value to session.
        String timeZone = emxGetParameter(request, "fcsTimeZone");
        // The time zone is stored even when the parameter is empty.
        if (timeZone != null)
        {
            session.setAttribute("timeZone", timeZone);
        }

        String  preferred = emxGetParameter(request, "preferred");
        boolean isPreferredLogin = preferred != null;
        String tenant = emxGetParameter(request, "tenant");
        if(isPreferredLogin){
            redirectPageURL += "?preferred=" + XSSUtil.encodeForURL(preferred);
            if(tenant!=null){
                redirectPageURL += "&tenant=" + XSSUtil.encodeForURL(tenant);
            }
        }

        return  redirectPageURL;
    }
}
