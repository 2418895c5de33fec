// Stand-in for the platform's shared secure random source: a DRBG java.security.SecureRandom.
package com.calnera.jsystem.util;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class MxSecureRandom {
    private static SecureRandom random;

    private MxSecureRandom() { }

    private static synchronized SecureRandom random() throws NoSuchAlgorithmException {
        if (random == null) {
            random = SecureRandom.getInstance("DRBG");
        }
        return random;
    }

    public static long nextLong() throws NoSuchAlgorithmException { return random().nextLong(); }

}
