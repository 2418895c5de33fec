// Stand-in for the platform's file-server checkin start for a document: no file collaboration server runs here.
package com.calnera.fcs.mcs;

import java.util.List;

import com.calnera.fcs.common.FcsException;

import matrix.db.Context;
import matrix.db.TicketWrapper;

public class CheckinStart extends McsBase {

    @SuppressWarnings("rawtypes")
    public static TicketWrapper doIt(Context context, String parameters, List fileProxies) throws FcsException {
        throw new FcsException("no file collaboration server runs here: cannot start a checkin");
    }
}
