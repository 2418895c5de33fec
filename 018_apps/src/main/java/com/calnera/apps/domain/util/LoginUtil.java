/*
 * Static helpers for the login JSPs. checkExternalAuth reads the external-authentication flag from
 * FrameworkProperties and, when it is on, compiles the authentication program once per servlet
 * context. It tracks that with the application attribute "bIsAuthenticationJPOCompiled" and marks
 * logged-in sessions with "emxSessionExist". getLoginPage, computeOnlineHelpLang and setup each
 * pick a page or help language from properties and request data, falling back to fixed defaults.
 */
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
 * Utility class for login page JSPs
 *
 */
public final class LoginUtil
{

    /**
     * This method will determine if we need external authentication or not.
     * <p>
     * 
     * @return true if external authentication is enabled
     */
    public static boolean checkExternalAuth(ServletContext application, HttpSession session,
            HttpServletRequest request) throws FrameworkException
    {
        // this reads the "emxFramework.External.Authentication" property.
        String authenticationExternalProp = FrameworkProperties.getProperty("emxFramework.External.Authentication");
        // FrameworkProperties.getProperty throws rather than returning null for an unknown key, so
        // this branch mainly turns an empty value into "false".
        if ((authenticationExternalProp == null) || (authenticationExternalProp.length() == 0))
        {
            authenticationExternalProp = "false";
        }
        boolean authenticationExternal = false;

        // lets compile the authentication java program
        if ("TRUE".equalsIgnoreCase(authenticationExternalProp))
        {
            // A missing attribute or a stored false both lead to a compile attempt; any other
            // stored value skips it.
            Boolean bljpoCompiled = (Boolean) application.getAttribute("bIsAuthenticationJPOCompiled");
            if (bljpoCompiled == null || !bljpoCompiled.booleanValue())
            {
                try
                {
                    // compile the program
                    ContextUtil.runInAnonymousContext(new ContextUtil.Callable()
                    {
                        public Object call(Context context) throws MatrixException
                        {
                            try
                            {
                                StringList slProgramNames = new StringList();
                                // The environment value is expected to look like "${CLASS:Name}";
                                // braces are swapped for angle brackets because MessageFormat
                                // treats braces as its own argument syntax, so "$<CLASS:Name>"
                                // parses against the pattern below.
                                String sProgramClassName = PropertyUtil.getEnvironmentProperty(context,"MX_PAM_AUTHENTICATE_CLASS");
                                sProgramClassName = sProgramClassName.replace('{','<');
                                sProgramClassName = sProgramClassName.replace('}','>');

                                MessageFormat formatter = new MessageFormat("$<CLASS:{0}>");
                                // Parsing "$<CLASS:MyAuth>" returns an array whose first element
                                // is "MyAuth"; a value that does not match the pattern raises
                                // ParseException.
                                sProgramClassName = (String) formatter.parse(sProgramClassName)[0];

                                slProgramNames.addElement(sProgramClassName);
                                ProgramUtil.compile(context, slProgramNames, false);
                                return null;
                            }
                            catch(ParseException e)
                            {
                                // Callable.call may only throw MatrixException, so the parse error
                                // is wrapped; the outer catch then discards it like any compile
                                // failure.
                                throw new MatrixException(e.getMessage());
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                // compile failures are ignored
                }
                // The flag is set whether or not compilation succeeded, so a failed compile is not
                // retried for the life of the application.
                application.setAttribute("bIsAuthenticationJPOCompiled", Boolean.valueOf(true));
            }
        }

        // The session marker is only written for a logged-in request while external authentication
        // is enabled.
        if (Framework.isLoggedIn(request) && "TRUE".equalsIgnoreCase(authenticationExternalProp))
        {
            Boolean emxSessionExist = (Boolean) session.getAttribute("emxSessionExist");
            if (emxSessionExist == null || !(emxSessionExist.booleanValue()))
            {
                session.setAttribute("emxSessionExist", Boolean.valueOf(true));
            }
        }

        // Boolean.valueOf matches "true" case-insensitively, so any other non-empty value yields
        // false, matching the equalsIgnoreCase checks above.
        authenticationExternal = Boolean.valueOf(authenticationExternalProp).booleanValue();

        return authenticationExternal;
    }

    // returns the target page for unknown remote users, otherwise the configured login page
    public static String getLoginPage(final HttpServletRequest request, HttpServletResponse response, Context ctx,
            boolean checkNoRemoteUser) throws FrameworkException, IOException
    {
        final String remote_user = request.getRemoteUser();
        String loginPage = null;

        if (checkNoRemoteUser)
        {
            // The person lookup runs in an anonymous context, so it does not need the caller's
            // context.
            loginPage = (String)ContextUtil.runInAnonymousContext(new ContextUtil.Callable()
            {
                public Object call(Context context) throws MatrixException
                {
                    String targetPage = null;
                    // The MQL listing returns the person's name when it exists; any other output,
                    // including empty, means the remote user is not a known person.
                    String personResult = MqlUtil.mqlCommand(context, "list person $1",new String[] {remote_user});
                    if (personResult == null || !personResult.equals(remote_user))
                    {
                        // The property lookup uses the anonymous context, so any company-specific
                        // value follows that context's user.
                        targetPage = FrameworkProperties
                                .getProperty(context, "emxFramework.ExternalAuthetication.MatrixUserNotFound.TargetJSP");
                    }

                    return targetPage;
                }
            });
        }

        // The configured login page is used when there was no remote-user check or the check found
        // no special target.
        if (loginPage == null || loginPage.length() == 0)
        {
            loginPage = Framework.getClientSideURL(response, (String) FrameworkProperties.getProperty(ctx,
                    "emxLogin.LoginPage"));

            if (loginPage == null || loginPage.length() == 0)
            {
                // This default applies only when the configured page resolves to an empty URL.
                loginPage = "/emxLogin.jsp";
            }
        }
        return loginPage;
    }

    /**
     * Compute Language of online help file
     * @param language the language used to look up the help directory
     * @return online help document language
     */
    public static final String computeOnlineHelpLang(String language,
            HttpServletRequest request,
            Context context)
        throws FrameworkException, MatrixException
    {
        // i18nStringNow returns the key itself when no translation is found, so this is never
        // null.
        String defaultOnlineHelpLang = i18nStringNow("emxFramework.OnlineXML.HelpDirectory", language);
        String strUserDefinedLanguage = FrameworkProperties.getProperty(context, "emxFramework.UserDefined.Language");
        StringList userDefinedLanguage = FrameworkUtil.split(strUserDefinedLanguage, "|");
        // The browser locale's language code, such as "de", is compared case-insensitively with
        // each "|"-separated user-defined language; a match switches help to the "English"
        // directory.
        String onlineHelpLang = request.getLocale().getLanguage();

        for( int i = 0; i < userDefinedLanguage.size(); i++ )
        {
            if( ((String)userDefinedLanguage.get(i)).equalsIgnoreCase(onlineHelpLang) )
            {
                defaultOnlineHelpLang = "English";
                break;
            }
        }

        return defaultOnlineHelpLang;
    }

    public static final String i18nStringNow(String key, String locale) throws MatrixException
    {
        i18nNow loc = new i18nNow();
        String result = key;

        try
        {
            String temp = loc.GetString("emxFrameworkStringResource ", locale, key);

            // The empty-string check is safe on null because "".equals(null) is false.
            if (!"".equals(temp) && temp != null)
            {
                result = temp;
            }

        }
        catch (Exception e)
        { /* do nothing, the key itself is returned */
        }
        return result;
    }

    /**
     * Reads a request parameter through Request.getParameter.
     * 
     * @param request
     *            The HTTP servlet request.
     * @param name
     *            Name (nvpName) extracted from the request.
     * @return Parameter (nvpValue).
     */
    private static String emxGetParameter(HttpServletRequest request, String name)
    {
        return Request.getParameter(request, name);
    }

    /**
     * To redirect to the correct page during Login,
     * when the application is requested via FCS.
     * 
     * @param request
     * @param session
     * @return String.
     */
    public static String setup(HttpServletRequest request, HttpSession session)
    {
        String targetPage = Framework.getPropertyValue("ematrix.login.page");
        final String fullRequest = request.getRequestURI() + "?" + request.getQueryString();
        final String pageURL = XSSUtil.encodeForURL(fullRequest);
        final String hostSite = emxGetParameter(request, "hostSite");
        String cancelPageURL = emxGetParameter(request, "cancelPageURL");
        final String fileSite = emxGetParameter(request, "fileSite");

        // The FCS login page is chosen only when hostSite is present and fileSite is non-empty;
        // hostSite may be an empty string.
        if (hostSite != null && fileSite != null && !"".equals(fileSite))
        {
            session.setAttribute("hostSite", hostSite);
            targetPage = Framework.getPropertyValue("ematrix.fcslogin.page");
            // The encoded original request and the cancel URL are passed as request attributes for
            // the FCS login page to use.
            request.setAttribute("pageURL", pageURL);
            request.setAttribute("cancelPageURL", cancelPageURL);
        }

        // Without the FCS parameters this is the standard "ematrix.login.page" value.
        return targetPage;
    }
}
