// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.db;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import matrix.db.Context;

public class ContextUtil {
    /** The CSRF token of the session, handed back as a cookie (name and value). */
    public static Cookie getCSRFKey(Context context, HttpServletRequest request) {
        Object token = request.getSession(true).getAttribute("ENO_CSRF_TOKEN");
        return new Cookie("ENO_CSRF_TOKEN", token == null ? "" : token.toString());
    }
}
