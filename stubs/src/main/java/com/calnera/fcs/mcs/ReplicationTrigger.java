// Stand-in for the platform's file-replication check hook: says which source files may be copied
// to a site.
package com.calnera.fcs.mcs;

import java.util.ArrayList;

import matrix.db.Context;

public interface ReplicationTrigger {
    @SuppressWarnings("rawtypes")
    ArrayList check(Context context, String siteName, ArrayList sourceList, ArrayList destList) throws Exception;
}
