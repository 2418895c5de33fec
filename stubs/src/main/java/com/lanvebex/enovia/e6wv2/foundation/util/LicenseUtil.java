// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.util;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import matrix.db.Context;

/** Licence check of a web service: asks the kernel, which refuses what is not reserved. */
public class LicenseUtil {
    public static void checkLicenseReserved(Context context, String product, Object request) throws FoundationException {
        try {
            matrix.util.LicenseUtil.checkLicenseReserved(context, product);
        } catch (Exception e) {
            throw new FoundationException(e.getMessage());
        }
    }
}
