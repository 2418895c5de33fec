// Stand-in for the platform's file-server web checkout: no file collaboration server runs here, so no checkout ticket can be
// made.
package com.calnera.fcs.http;

import com.calnera.fcs.common.FcsException;

import matrix.db.Context;
import matrix.db.TicketWrapper;

public final class HttpCheckout {
    private HttpCheckout() { }

    /**
     * Both doIt overloads end here, ignoring every argument; the platform's checkout builds a
     * ticket from them.
     */
    private static TicketWrapper none() throws FcsException {
        throw new FcsException("no file collaboration server runs here: cannot check out");
    }

    public static TicketWrapper doIt(Context context, String[] objectIds, String[] fileNames, String[] formats,
                                     String[] locks, String url, Object request, Object response) throws FcsException {
        return none();
    }

    public static TicketWrapper doIt(Context context, String[] objectIds, String[] fileNames, String[] formats,
                                     String[] locks, String[] comments, boolean receiptRequired, String type, String policy,
                                     Object request, Object response) throws FcsException {
        return none();
    }
}
