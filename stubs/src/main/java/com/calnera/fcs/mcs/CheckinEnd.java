// Stand-in for the platform's file-server checkin end for a document: no file collaboration server runs here.
package com.calnera.fcs.mcs;

import com.calnera.fcs.common.FcsException;

import matrix.db.Context;

public class CheckinEnd extends McsBase {

    public static void doIt(Context context, String receipt) throws FcsException {
        throw new FcsException("no file collaboration server runs here: nothing was received for checkin " + receipt);
    }
}
