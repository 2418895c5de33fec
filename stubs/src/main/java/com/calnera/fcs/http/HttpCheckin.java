// Stand-in for the platform's file-server web checkin end: no file collaboration server runs here.
package com.calnera.fcs.http;

import java.util.List;

import com.calnera.fcs.common.FcsException;

import matrix.db.Context;

public final class HttpCheckin {
    private HttpCheckin() { }

    @SuppressWarnings("rawtypes")
    public static void doIt(Context context, String jobTicket, List fileProxies, Object request, Object response) throws FcsException {
        throw new FcsException("no file collaboration server runs here: nothing was received for job " + jobTicket);
    }
}
