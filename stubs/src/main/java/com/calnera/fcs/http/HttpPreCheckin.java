// Stand-in for the platform's file-server web checkin start: no file collaboration server runs here, so no checkin ticket
// can be made. (Its presence is what the project's code tests to pick the file-server paths.)
package com.calnera.fcs.http;

import com.calnera.fcs.common.FcsException;

import matrix.db.Context;
import matrix.db.TicketWrapper;

public final class HttpPreCheckin {
    private HttpPreCheckin() { }

    public static TicketWrapper doIt(Context context, String server, int timeoutMinutes, String returnUrl, String jobParams,
                                     String failureUrl, Object request, Object response) throws FcsException {
        throw new FcsException("no file collaboration server runs here: cannot start a checkin");
    }
}
