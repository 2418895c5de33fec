package com.calnera.apps.domain.util;

import com.calnera.servlet.Framework;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class contains user related features so as not to prevent resources down
 * the line from having to reference Framework class
 *
 */
public final class LoginUtil {

    /**
     * Returns true only when the external authentication property is "true", ignoring case.
     */
    public static boolean checkExternalAuth(ServletContext application, HttpSession session, HttpServletRequest request) throws FrameworkException {
		String externalAuth = (String)ContextUtil.runInAnonymousContext(new ContextUtil.Callable(){
			public Object call(Context context) throws MatrixException {
				return EnoviaResourceBundle.getProperty(context, "emxFramework.External.Authentication");
			}
		});
		// A missing or empty property counts as false.
		if(externalAuth == null || externalAuth.length() == 0){
			externalAuth = "false";
		}
		
		if("TRUE".equalsIgnoreCase(externalAuth)){
    		// This application-scope flag makes the compile below run once per application.
    		Boolean bIsAuthenticationJPOCompiled = (Boolean) application.getAttribute("bIsAuthenticationJPOCompiled");
    		// Now check whether this was already loaded or not.
    		if (bIsAuthenticationJPOCompiled == null || !bIsAuthenticationJPOCompiled){
    			try {
        			// Compile the Authenticate JPO once per application
    				ContextUtil.runInAnonymousContext(new ContextUtil.Callable(){
    					public Object call(Context context) throws MatrixException {
    						try {
    				    		//the {$...} property value is parsed manually to get the class name
    				    		String jpoString = PropertyUtil.getEnvironmentProperty(context, "MX_PAM_AUTHENTICATE_CLASS").replace('{', '<').replace('}', '>');
    				    		String jpo = (String)new MessageFormat("$<CLASS:{0}>").parse(jpoString)[0];
    				    		StringList commandArgs = new StringList();
    				    		commandArgs.addElement(jpo);
    				    		ProgramUtil.compile(context, commandArgs, false);
    						} 
    						catch (ParseException e) { throw new MatrixException(e.getMessage());
    						}
    						return null;
    					}
    				});
    			} catch (Exception ex ) {
    				//compile failures are ignored
    			}
    			

        		// The flag is set even when compiling failed, so a failed compile is not retried.
        		application.setAttribute("bIsAuthenticationJPOCompiled", true);
    		}
    	}
    	
    	// The session marker is set only for a logged-in user under external authentication.
    	if(Framework.isLoggedIn(request) && "TRUE".equalsIgnoreCase(externalAuth)){
    		Boolean isTrue = (Boolean) session.getAttribute("emxSessionExist");
    		if(isTrue == null || !isTrue.booleanValue()) {
    		session.setAttribute("emxSessionExist",Boolean.TRUE);		
    		}		
    	}
    	return Boolean.valueOf(externalAuth);
    }
    
    public static String getLoginPage(HttpServletRequest request, HttpServletResponse response, Context context, boolean useRemoteUser) throws FrameworkException, IOException {
    	
    	String targetJSP = null;
    	if(useRemoteUser){
    		// This is final so the anonymous callable can capture it.
    		final String remote_user = request.getRemoteUser();
    		targetJSP = (String) ContextUtil.runInAnonymousContext(new ContextUtil.Callable(){
    			public Object call(Context context) throws MatrixException {
    				String tempTargetJSP = null;
    				String toutput = MqlUtil.mqlCommand(context, "list person $1", new String[]{remote_user});
    				//If the remote user equals the person, then know he was a user
    				if(toutput != null && toutput.equals(remote_user)){
    					
    				}else{
    					tempTargetJSP = EnoviaResourceBundle.getProperty(context, "emxFramework.ExternalAuthetication.MatrixUserNotFound.TargetJSP");
    				}
    				return tempTargetJSP;
    			}
    		});

    	}
        
    	// The fallback order is the emxLogin.LoginPage property, then "/emxLogin.jsp".
    	if(targetJSP == null || targetJSP.length() == 0){
	    	String tekLoginPage = Framework.getClientSideURL(response, EnoviaResourceBundle.getProperty(context, "emxLogin.LoginPage"));	
	    	
	    	if(tekLoginPage == null || tekLoginPage.length() == 0){
	    		tekLoginPage = "/emxLogin.jsp";
	    	}
	    	targetJSP = tekLoginPage;
    	}

        String preferred = emxGetParameter(request, "preferred");
        boolean blPreferred = (preferred != null);
        String tenant = emxGetParameter(request, "tenant");
        if (blPreferred) {
        	// "?" is appended, so targetJSP must not already carry a query string. tenant is added
        	// only together with preferred.
        	targetJSP += "?preferred="+XSSUtil.encodeForURL(preferred);
        	if(tenant != null){
        		targetJSP += "&tenant="+XSSUtil.encodeForURL(tenant);
        	}
        }
        return targetJSP;
    }

    /**
     * This method returns the value for the passed name as appears in the passed request
     * @param request the HttpServletRequest containing the parameter
     * @param name the name of the parameter frin teh request
     * @return the value of the paramter if found
     */
    private static String emxGetParameter(HttpServletRequest request, String name) {
    	return Request.getParameter(request, name); 
    }
    
    /**
     * This method is used to put target URL parameters and Locale
     *
     * @param request
     *            Http servlet request containing user name, password, language.
     * @param session
     *            Session for person object.
     * @return String represents the target URL page.
     */
    public static String setup(HttpServletRequest request, HttpSession session) {
        return setup(request, session, null);
    }


    /**
     * This method is used to put target URL parameters and Locale
     *
     * @param request
     *            Http servlet request containing user name, password, language.
     * @param session
     *            Session for person object.
     * @param rootPath
     *            String context root path.
     * @return String represents the target URL page.
     */
    public static String setup(HttpServletRequest request, HttpSession session, String rootPath) {
        String targetJSP = Framework.getPropertyValue("ematrix.login.page");
        String cancelPageURL;
        if (targetJSP == null || targetJSP.length() == 0) {
            String pagePath = Framework.getPagePathURL("");
            String proxyServer = Framework.getPropertyValue("ematrix.proxy.server");
            // A proxy value of the text "null", in any case, counts as unset.
            if (proxyServer != null && !proxyServer.equalsIgnoreCase("null")) {
                pagePath = proxyServer + pagePath;
            }
            targetJSP = pagePath + "emxLogin.jsp";
        }

        String targetURL = request.getRequestURI();
        // Only the last path segment of the request URI is kept.
        if ((targetURL).indexOf('/') > -1)
            targetURL = targetURL.substring((targetURL).lastIndexOf('/') + 1, targetURL.length());
        //Encoding the URL for XSS protection
        targetURL = XSSUtil.encodeForURL(targetURL+ '?' + request.getQueryString());

        // FCS support
        String hostSite = emxGetParameter(request, "hostSite");
        cancelPageURL   = emxGetParameter(request, "cancelPageURL");
        String fileSite = emxGetParameter(request, "fileSite");
        String passSuitedir = emxGetParameter(request, "passSuitedir");

        if (passSuitedir != null && !passSuitedir.equals(""))
            session.setAttribute("passesSuitedir",passSuitedir);


        // File-site logins, which need both hostSite and a non-empty fileSite, switch to the FCS
        // login page and pass the return and cancel URLs as request attributes.
        if (hostSite != null && fileSite != null && !"".equals(fileSite) ){
            session.setAttribute("hostSite",hostSite);
            if (rootPath != null){
                // The return URL is made absolute only when a root path is given.
                targetURL = (Framework.getPagePathURL(rootPath) + "/" + targetURL);
            }
            targetJSP = (String) Framework.getPropertyValue("ematrix.fcslogin.page");
            request.setAttribute("pageURL", targetURL);
            request.setAttribute("cancelPageURL", cancelPageURL);
        }


        String timeZone = emxGetParameter(request, "fcsTimeZone");
        if (timeZone != null)
            session.setAttribute("timeZone",timeZone);


        String preferred = emxGetParameter(request, "preferred");
        boolean blPreferred = (preferred != null);
        String tenant = emxGetParameter(request, "tenant");
        if (blPreferred) {
        	targetJSP += "?preferred="+XSSUtil.encodeForURL(preferred);
        	if(tenant != null){
        		targetJSP += "&tenant="+XSSUtil.encodeForURL(tenant);
        	}
        }

        return targetJSP;
    }

}
