// Stand-in for the platform's lifecycle-services entry (authoring mode of a session), written from the callers.
package com.lanvebex.i3dx.lwc;

import matrix.db.Context;

public class LWCServices {
    public enum AuthoringMode { STANDARD, IMPORT }

    /** The stand-in sessions always author in standard mode. */
    public static AuthoringMode getAuthoringMode(Context context) { return AuthoringMode.STANDARD; }

    /** User facts (a named group of logged events) are not recorded by the stand-in. */
    public static String beginUserfact(Context context, String userfact, String systemId) throws matrix.util.MatrixException { return null; }

    public static void logEvents(Context context, java.util.List events) throws matrix.util.MatrixException { }

    public static void endUserfact(Context context) throws matrix.util.MatrixException { }
}
