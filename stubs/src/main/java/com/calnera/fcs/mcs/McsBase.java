// Stand-in for the platform's file-server base: request parameter names are used as they are.
package com.calnera.fcs.mcs;

public class McsBase {
    protected McsBase() { }

    public static String resolveFcsParam(String name) { return name; }
}
