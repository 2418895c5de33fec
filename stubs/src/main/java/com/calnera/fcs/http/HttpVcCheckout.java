// Stand-in for the platform's file-server web checkout of design-sync files: no file collaboration server runs here.
package com.calnera.fcs.http;

import com.calnera.fcs.common.FcsException;

import matrix.db.Context;
import matrix.db.TicketWrapper;

public final class HttpVcCheckout {
    private HttpVcCheckout() { }

    public static TicketWrapper doIt(Context context, String[] a, String[] b, String[] c, String[] d, long[] sizes,
                                     String[] e, String[] f, boolean g, String h, String i, Object request, Object response)
            throws FcsException {
        throw new FcsException("no file collaboration server runs here: cannot check out");
    }
}
