// Stand-in for the platform's environment lookup: a system property, else the process environment, else null.
package com.calnera.jsystem.util;

public final class Sys {
    private Sys() { }

    public static String getEnvEx(String name) {
        String value = System.getProperty(name);
        return value != null ? value : System.getenv(name);
    }
}
