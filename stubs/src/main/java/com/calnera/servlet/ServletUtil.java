// Stand-in for the host's servlet helpers: loads a named properties bundle from the web application
// (WEB-INF/classes) or the class path.
package com.calnera.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ServletUtil {
    private ServletUtil() { }

    /** Returns the properties of bundle {@code name} (name.properties), or null when there is none. */
    public static Properties getPropertiesFromBundle(String name, Object servletContext) {
        String file = name.endsWith(".properties") ? name : name.replace('.', '/') + ".properties";
        InputStream in = null;
        if (servletContext instanceof javax.servlet.ServletContext) {
            in = ((javax.servlet.ServletContext) servletContext).getResourceAsStream("/WEB-INF/classes/" + file);
        } else if (servletContext instanceof jakarta.servlet.ServletContext) {
            in = ((jakarta.servlet.ServletContext) servletContext).getResourceAsStream("/WEB-INF/classes/" + file);
        }
        if (in == null) {
            in = ServletUtil.class.getClassLoader().getResourceAsStream(file);
        }
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            Properties properties = new Properties();
            properties.load(stream);
            return properties;
        } catch (IOException e) {
            return null;
        }
    }
}
