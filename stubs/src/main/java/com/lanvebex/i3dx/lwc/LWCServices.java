// Stand-in for the platform's lifecycle-services entry (authoring mode of a session), written from the callers.
package com.lanvebex.i3dx.lwc;

import matrix.db.Context;

public class LWCServices {
    public enum AuthoringMode { STANDARD, IMPORT }

    /** The stand-in sessions always author in standard mode. */
    public static AuthoringMode getAuthoringMode(Context context) { return AuthoringMode.STANDARD; }
}
