// Stand-in for the platform's file-server web checkin start for design-sync files: no file collaboration server runs here.
package com.calnera.fcs.http;

import com.calnera.fcs.common.FcsException;

import matrix.db.Context;
import matrix.db.TicketWrapper;

public final class HttpVcCheckinStart {
    private HttpVcCheckinStart() { }

    public static TicketWrapper doIt(Context context, String a, String b, String c, String[] objectIds, long[] sizes,
                                     String[] comments, Object keep, Object request, Object response) throws FcsException {
        throw new FcsException("no file collaboration server runs here: cannot start a checkin");
    }
}
