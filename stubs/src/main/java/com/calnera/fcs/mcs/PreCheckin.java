// Stand-in for the platform's file-server checkin start: no file collaboration server runs here, so nothing is eligible and
// a checkin ticket cannot be made.
package com.calnera.fcs.mcs;

import com.calnera.fcs.common.FcsException;

import matrix.db.Context;
import matrix.db.TicketWrapper;

public class PreCheckin extends McsBase {

    public static TicketWrapper doIt(Context context, String store, String url, int fileCount) throws FcsException {
        throw new FcsException("no file collaboration server runs here: cannot start a checkin into store " + store);
    }

    public static boolean isEligible(Context context, String objectIdOrServer) { return false; }
}
