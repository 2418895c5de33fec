// Stand-in for the platform's file-server checkout: no file collaboration server runs here, so no file is eligible for
// checkout through it, no replication status is known and a checkout ticket cannot be made.
package com.calnera.fcs.mcs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calnera.fcs.common.FcsException;

import matrix.db.Context;
import matrix.db.TicketWrapper;

@SuppressWarnings("rawtypes")
public class Checkout extends McsBase {

    public static TicketWrapper doIt(Context context, boolean zip, String archiveName, String url, List fileProxies) throws FcsException {
        throw new FcsException("no file collaboration server runs here: cannot check out");
    }

    public static TicketWrapper doIt(Context context, String action, List fileProxies) throws FcsException {
        throw new FcsException("no file collaboration server runs here: cannot " + action);
    }

    public static boolean isEligible(Context context, String objectId, String format, String fileName) { return false; }

    public static boolean isEligible(Context context, List fileProxies) { return false; }

    public static Map getReplicationStatus(Context context, List fileProxies) { return new HashMap(); }
}
