// Stand-in for the platform's file-server checkin end: no file server runs here, so no file was
// received under any receipt and the checkin fails.
package com.calnera.fcs.mcs;

import java.util.List;

import com.calnera.fcs.common.FcsException;

import matrix.db.Context;

public class Checkin extends McsBase {

    @SuppressWarnings("rawtypes")
    public static void doIt(Context context, String receipt, String store, List fileProxies) throws FcsException {
        doIt(context, receipt, store, fileProxies, true);
    }

    @SuppressWarnings("rawtypes")
    public static void doIt(Context context, String receipt, String store, List fileProxies, boolean formatSet) throws FcsException {
        throw new FcsException("no file server here: nothing was received for checkin receipt " + receipt);
    }
}
