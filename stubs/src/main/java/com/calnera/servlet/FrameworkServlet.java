// Stand-in for the host's base servlet: a javax HttpServlet that gives its subclasses the login's
// context kept in the session (see Framework).
package com.calnera.servlet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSession;

import matrix.db.Context;

public abstract class FrameworkServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    /** The session's login context, or null when there is no session or nobody is logged in. */
    protected Context getFrameContext(HttpSession session) {
        return session == null ? null : Framework.getFrameContext(session);
    }
}
