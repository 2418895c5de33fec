/*
 * Builds the login flow's URLs and flags: checkExternalAuth reads the external-authentication
 * property in an anonymous context and, the first time it is true, tries to compile the configured
 * authentication program. getLoginPage and setup choose a login page URL and append the preferred
 * and tenant parameters the same way. computeOnlineHelpLang and i18nStringNow resolve the help
 * directory and localized strings. State is shared through the servlet context attribute
 * bIsAuthenticationJPOCompiled and through session attributes such as emxSessionExist, hostSite
 * and timeZone.
 */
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

public final class LoginUtil {

    public static boolean checkExternalAuth(ServletContext application, HttpSession session,HttpServletRequest request) throws FrameworkException
    {
        String sAuth = (String)ContextUtil.runInAnonymousContext(
            new ContextUtil.Callable()
            {
                public Object call(Context ctx) throws MatrixException
                {
                    return EnoviaResourceBundle.getProperty(ctx, "emxFramework.External.Authentication");
                }
            }  );

        // A missing or empty property counts as "false", so the method returns true only when the
        // property reads "true" in any letter case.
        if (sAuth == null || sAuth.length() == 0) {
        	sAuth = "false";
        }
        
        if ("TRUE".equalsIgnoreCase(sAuth)) {
        	Boolean bIsAuthenticationJPOCompiled 
        		= (Boolean)application.getAttribute("bIsAuthenticationJPOCompiled");
        	
        	// The flag is set after the compile attempt, even when the attempt throws, so later
        	// requests in the same application skip this block.
        	if(null == bIsAuthenticationJPOCompiled || false == bIsAuthenticationJPOCompiled) {
        		try { 
            		ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
						public Object call(Context ctx) throws MatrixException {
            				try {
            					String sPamAuthClass = PropertyUtil.getEnvironmentProperty(ctx, "MX_PAM_AUTHENTICATE_CLASS"); 

            					// MessageFormat treats braces as pattern syntax, so they become
            					// angle brackets before parsing. For example "${CLASS:Foo}"
            					// becomes "$<CLASS:Foo>", and parsing it against "$<CLASS:{0}>"
            					// yields "Foo".
            					sPamAuthClass = sPamAuthClass.replace('{', '<').replace('}', '>');
            					StringList classList = new StringList();
            					MessageFormat mf = new MessageFormat("$<CLASS:{0}>");
            					Object[] objs = mf.parse(sPamAuthClass);
            					classList.addElement((String)objs[0]);

            					ProgramUtil.compile(ctx, classList, false); 
            					
            				} catch(ParseException pe) {
                        		// The ParseException is wrapped because the callback may only
                        		// throw MatrixException.
                        		throw new MatrixException(pe.getMessage()); 
            				}

            				return null;
            			}
            		});
            	} catch(Exception e) {}
        		application.setAttribute("bIsAuthenticationJPOCompiled", true);
        	}
        }
        
        // Only logged-in requests under external authentication get emxSessionExist set to true in
        // the session.
        if(com.calnera.servlet.Framework.isLoggedIn(request)) {
	        if ("TRUE".equalsIgnoreCase(sAuth)) {
	        	Boolean sessonExist = (Boolean)session.getAttribute("emxSessionExist");
	        	if (null==sessonExist || !sessonExist) {
	        		session.setAttribute("emxSessionExist", true);
	        	}
	        }
        }
        
        return Boolean.valueOf(sAuth).booleanValue();
    }
    
    public static String getLoginPage(HttpServletRequest request, HttpServletResponse response, Context context, boolean isExternal) throws FrameworkException, java.io.IOException{
    	String jsp = null;
        if(isExternal == true){
            final String remoteUser = request.getRemoteUser();          
            jsp = (String)ContextUtil.runInAnonymousContext(new ContextUtil.Callable(){

				@Override
				public Object call(Context ctx) throws MatrixException {
					String ret = null;
					// Any output other than exactly the remote user name, including null, selects
					// the configured not-found page.
					String person = MqlUtil.mqlCommand(ctx, "list person $1", new String[]{remoteUser});
					if(person == null || !person.equals(remoteUser))
					{
						ret = EnoviaResourceBundle.getProperty(ctx, "emxFramework.ExternalAuthetication.MatrixUserNotFound.TargetJSP");
					}
					return ret;
				}
            	
            });
        }
        
        // The page falls back in order: the not-found target, then the configured
        // emxLogin.LoginPage converted by getClientSideURL, then "/emxLogin.jsp".
        if(jsp == null || jsp.length() == 0){
        	jsp = Framework.getClientSideURL(response, EnoviaResourceBundle.getProperty(context, "emxLogin.LoginPage"));
            if(jsp == null || jsp.length() == 0)
                jsp = "/emxLogin.jsp";
        }
        
        String isPreferredLogin = emxGetParameter(request, "preferred");
        boolean preferred = (isPreferredLogin != null);
		String tenant = emxGetParameter(request, "tenant");
        
        // tenant is added only together with preferred, and both are URL-encoded. For example
        // preferred=x and tenant=t give "/emxLogin.jsp?preferred=x&tenant=t".
        if(preferred){
        	jsp += "?preferred="+XSSUtil.encodeForURL(isPreferredLogin);
			if(tenant != null){
				jsp += "&tenant="+XSSUtil.encodeForURL(tenant);	
			}
		}
        
        return jsp;
    }

    public final static String computeOnlineHelpLang(String strLanguage, HttpServletRequest request, Context context)
    		throws FrameworkException, MatrixException
    {
    	String help_dir = i18nStringNow("emxFramework.OnlineXML.HelpDirectory", strLanguage);
        StringList userDefLangs = FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, "emxFramework.UserDefined.Language"),"|");
        String userLang = request.getLocale().getLanguage();

        // The comparison ignores case. A request locale language found among the pipe-separated
        // user-defined languages forces the "English" help directory.
        for (int i = 0; i < userDefLangs.size(); i++)
        {
            if (((String)userDefLangs.get(i)).equalsIgnoreCase(userLang))
            {
                help_dir = "English";
                break;
            }
        }

        return help_dir;
    }
    
    /**
     * @deprecated
     * This method is deprecated. 
     * 
     * @param text
     * @param strLanguage
     * @return i18n String
     * @throws MatrixException 
     */ 
    @Deprecated
    public final static String i18nStringNow(String text, String strLanguage) throws MatrixException
    {
        new i18nNow  ();
        final String language = strLanguage;
        final String key = text;
        String tmp = "";
        try 
        { 
            tmp = (String)ContextUtil.runInAnonymousContext(new ContextUtil.Callable() 
            { 
                public Object call( Context ctx ) throws MatrixException 
                { 
                    return EnoviaResourceBundle.getProperty(ctx, "emxFrameworkStringResource", new Locale(language), key);
                }
            });
            
            // When the lookup returns null or empty, or throws, the key passed in as text is
            // returned unchanged.
            if ( !"".equals(tmp) && tmp != null )
            {
                text = tmp;
            } 
        }
        catch(Exception e) {}
        
        return text;
    }
    
    private static String emxGetParameter(HttpServletRequest request,String paramName)
    {
    	return Request.getParameter(request, paramName);
    }
    
    public static String setup(HttpServletRequest request,HttpSession session)
    {
        // With no jsp name, the FCS pageURL is not prefixed with a page path.
        return setup(request, session, null);
    }
    public static String setup(HttpServletRequest request, HttpSession session, String jspname)
    {
        // A configured ematrix.login.page is used as is. Otherwise the URL is the page path,
        // prefixed by the proxy server unless it is absent or the literal "null", followed by
        // "emxLogin.jsp".
        String url = com.calnera.servlet.Framework.getPropertyValue("ematrix.login.page");
        if(url == null || url.length() == 0)
        {
            url = com.calnera.servlet.Framework.getPagePathURL("");
            String proxyPageURL =  com.calnera.servlet.Framework.getPropertyValue("ematrix.proxy.server");
            if (proxyPageURL != null && !proxyPageURL.equalsIgnoreCase("null")) {
                url = proxyPageURL + url;
            }
            
            url += "emxLogin.jsp";
        }

        // Fcs login url
        String hostSite = emxGetParameter(request, "hostSite");
        String cancelURL = emxGetParameter(request, "cancelPageURL");
        String fileSite = emxGetParameter(request, "fileSite");
        String passSuitedir = emxGetParameter(request, "passSuitedir");

        // passesSuitedir is stored only for a non-empty value.
        if (passSuitedir != null && !passSuitedir.equals("")) {
            session.setAttribute("passesSuitedir", passSuitedir);
        }

        // The FCS branch needs hostSite and a non-empty fileSite. It replaces url with the FCS
        // login page and hands the current page back through request attributes.
        if (hostSite != null && fileSite != null && !"".equals(fileSite)) {
            session.setAttribute("hostSite", hostSite);
            String pageURL = request.getRequestURI();
            // 47 is the character code of '/'. For example, "/app/common/emxTree.jsp" with query
            // "a=1" becomes "emxTree.jsp?a=1" before encoding.
            if(pageURL.indexOf(47) > -1){
                pageURL = pageURL.substring(pageURL.lastIndexOf('/') + 1, pageURL.length());
            }

            pageURL = pageURL + '?' + request.getQueryString();
            pageURL = XSSUtil.encodeForURL(pageURL);
            // With a jsp name, the encoded page is placed under that name's page path.
            if (jspname != null) {
                pageURL = Framework.getPagePathURL(jspname) + '/' + pageURL;
            }

            url = com.calnera.servlet.Framework.getPropertyValue("ematrix.fcslogin.page");
            request.setAttribute("pageURL", pageURL);
            request.setAttribute("cancelPageURL", cancelURL);
        }

        String timeZone = emxGetParameter(request, "fcsTimeZone");
        // The time zone is stored whenever the parameter is present, even when it is empty.
        if (timeZone != null) {
            session.setAttribute("timeZone", timeZone);
        }

        String isPreferredLogin = emxGetParameter(request, "preferred");
        boolean preferred = (isPreferredLogin != null);
		String tenant = emxGetParameter(request, "tenant");

        // These are the same preferred and tenant rules as in getLoginPage, applied to whichever
        // URL was chosen above.
        if(preferred){
        	url += "?preferred=" + XSSUtil.encodeForURL(isPreferredLogin);
			if(tenant != null){
				url += "&tenant=" + XSSUtil.encodeForURL(tenant);	
			}
		}

        return url;
    }
}
