// Stand-in for the host's web framework hub: keeps the kernel Context of a login in the HTTP session,
// reads the framework settings (framework.properties on the class path, system properties first), maps
// symbolic admin names through the project's PropertyUtil and builds the application's URLs.
// Servlet objects may be javax or jakarta ones, so they are taken as Object.
package com.calnera.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class Framework {
    /** Session attribute under which the login's Context is kept. */
    public static final String CONTEXT_ATTRIBUTE = Framework.class.getName() + ".context";

    private static final Properties PROPERTIES = new Properties();
    private static volatile String contextPath = "";

    static {
        try (InputStream in = Framework.class.getClassLoader().getResourceAsStream("framework.properties")) {
            if (in != null) {
                PROPERTIES.load(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Framework() { }

    // ---- settings ----

    public static String getPropertyValue(String key) {
        if (key == null) {
            return null;
        }
        String value = System.getProperty(key);
        return value != null ? value : PROPERTIES.getProperty(key);
    }

    public static boolean getPropertyBoolean(String key, boolean defaultValue) {
        String value = getPropertyValue(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /** Maps a symbolic admin name (type_Part, ...) to its actual name, in the session's context when there is one. */
    public static String getPropertyValue(Object session, String symbolicName) {
        Context context = session == null ? null : getFrameContext(session);
        return context != null ? PropertyUtil.getSchemaProperty(context, symbolicName)
                               : PropertyUtil.getSchemaProperty(symbolicName);
    }

    // ---- the login's context ----

    /** The login's context, kept in the session. */
    public static Context getFrameContext(Object sessionOrRequest) {
        return getMainContext(sessionOrRequest);
    }

    /** The login's context, kept in the session; made for the container-authenticated user on first use. */
    public static Context getMainContext(Object sessionOrRequest) {
        Object session = sessionOf(sessionOrRequest);
        Object context = session == null ? null : getAttribute(session, CONTEXT_ATTRIBUTE);
        if (context == null) {
            String user = remoteUser(sessionOrRequest);
            if (user != null && session != null) {
                context = connect(new Context("", user, "", null));
                setAttribute(session, CONTEXT_ATTRIBUTE, context);
            }
        }
        return (Context) context;
    }

    /** A new context for the login's user, which the caller may close; null when nobody is logged in. */
    public static Context getContext(Object sessionOrRequest) {
        Context main = getMainContext(sessionOrRequest);
        if (main == null) {
            return null;
        }
        Context context = new Context("", main.getUser(), main.getPassword(), main.getVaultName());
        context.setRole(main.getRole());
        return connect(context);
    }

    private static Context connect(Context context) {
        try {
            context.connect();
        } catch (MatrixException e) {
            throw new IllegalStateException(e);
        }
        return context;
    }

    public static boolean isLoggedIn(Object request) {
        return getMainContext(request) != null;
    }

    // ---- requests and URLs ----

    public static String getCharacterEncoding(Object request) {
        String encoding = null;
        if (request instanceof javax.servlet.ServletRequest) {
            encoding = ((javax.servlet.ServletRequest) request).getCharacterEncoding();
        } else if (request instanceof jakarta.servlet.ServletRequest) {
            encoding = ((jakarta.servlet.ServletRequest) request).getCharacterEncoding();
        }
        return encoding == null ? "UTF-8" : encoding;
    }

    /** Path of a page folder within the web application ("" gives the application's root path). */
    public static String getPagePathURL(String page) {
        String base = contextPath;
        return page == null || page.isEmpty() ? base : base + "/" + page;
    }

    public static String getClientSideURL(Object response, String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        if (response instanceof javax.servlet.http.HttpServletResponse) {
            return ((javax.servlet.http.HttpServletResponse) response).encodeURL(url);
        }
        if (response instanceof jakarta.servlet.http.HttpServletResponse) {
            return ((jakarta.servlet.http.HttpServletResponse) response).encodeURL(url);
        }
        return url;
    }

    /** Absolute URL of a page of the application, built from the request's scheme, host, port and context path. */
    public static String getFullClientSideURL(Object request, Object response, String page) throws IOException {
        String scheme;
        String host;
        int port;
        String path;
        if (request instanceof javax.servlet.http.HttpServletRequest) {
            javax.servlet.http.HttpServletRequest r = (javax.servlet.http.HttpServletRequest) request;
            scheme = r.getScheme(); host = r.getServerName(); port = r.getServerPort(); path = r.getContextPath();
        } else if (request instanceof jakarta.servlet.http.HttpServletRequest) {
            jakarta.servlet.http.HttpServletRequest r = (jakarta.servlet.http.HttpServletRequest) request;
            scheme = r.getScheme(); host = r.getServerName(); port = r.getServerPort(); path = r.getContextPath();
        } else {
            throw new IOException("not an HTTP request: " + request);
        }
        contextPath = path == null ? "" : path;
        boolean defaultPort = ("http".equals(scheme) && port == 80) || ("https".equals(scheme) && port == 443);
        String url = scheme + "://" + host + (defaultPort ? "" : ":" + port) + contextPath + "/";
        return getClientSideURL(response, page == null ? url : url + page);
    }

    public static String encodeURL(Object response, String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- javax / jakarta helpers ----

    private static Object sessionOf(Object o) {
        if (o instanceof javax.servlet.http.HttpServletRequest) {
            javax.servlet.http.HttpServletRequest r = (javax.servlet.http.HttpServletRequest) o;
            contextPath = r.getContextPath() == null ? "" : r.getContextPath();
            return r.getSession(true);
        }
        if (o instanceof jakarta.servlet.http.HttpServletRequest) {
            jakarta.servlet.http.HttpServletRequest r = (jakarta.servlet.http.HttpServletRequest) o;
            contextPath = r.getContextPath() == null ? "" : r.getContextPath();
            return r.getSession(true);
        }
        return o;
    }

    private static String remoteUser(Object o) {
        if (o instanceof javax.servlet.http.HttpServletRequest) {
            return ((javax.servlet.http.HttpServletRequest) o).getRemoteUser();
        }
        if (o instanceof jakarta.servlet.http.HttpServletRequest) {
            return ((jakarta.servlet.http.HttpServletRequest) o).getRemoteUser();
        }
        return null;
    }

    private static Object getAttribute(Object session, String name) {
        if (session instanceof javax.servlet.http.HttpSession) {
            return ((javax.servlet.http.HttpSession) session).getAttribute(name);
        }
        if (session instanceof jakarta.servlet.http.HttpSession) {
            return ((jakarta.servlet.http.HttpSession) session).getAttribute(name);
        }
        return null;
    }

    private static void setAttribute(Object session, String name, Object value) {
        if (session instanceof javax.servlet.http.HttpSession) {
            ((javax.servlet.http.HttpSession) session).setAttribute(name, value);
        } else if (session instanceof jakarta.servlet.http.HttpSession) {
            ((jakarta.servlet.http.HttpSession) session).setAttribute(name, value);
        }
    }
}
