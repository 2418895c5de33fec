// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import matrix.db.JPO;

public class JPOUtil {
    /** Unpacks the single object packed into the program arguments (see JPO.packArgs). */
    public static Object unpackArgs(String[] args) throws FoundationException {
        try {
            return JPO.unpackArgs(args);
        } catch (Exception e) {
            throw new FoundationException(e);
        }
    }
}
