// Stand-in for the host platform's widget/web-services class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.widget;

import com.lanvebex.enovia.bps.widget.jaxb.Widget;
import java.io.File;
import java.util.Date;
import java.util.Map;

public class UIWidgetUtil {
    /** A date sent by a widget: milliseconds since the epoch; null for an empty value. */
    public static Date getDate(String value) {
        return value == null || value.isEmpty() ? null : new Date(Long.parseLong(value.trim()));
    }

    /** Same reading as getDate; the request map is not needed for that form. */
    public static Date parseMxDate(String value, Map requestMap) {
        return getDate(value);
    }

    /** The server's base URL with the web application's path, e.g. http://127.0.0.1:8080/app. */
    public static String getSeverRealPath(javax.servlet.http.HttpServletRequest request) {
        return baseUrl(request.getRequestURL().toString(), request.getRequestURI(), request.getContextPath());
    }

    private static String baseUrl(String url, String uri, String contextPath) {
        int i = uri == null ? -1 : url.indexOf(uri);
        return (i < 0 ? url : url.substring(0, i)) + contextPath;
    }

    /** Widget files are not read by this stand-in. */
    public static Widget loadWidget(File input) throws Exception {
        throw new Exception("Widget files are not read: " + input);
    }
}
