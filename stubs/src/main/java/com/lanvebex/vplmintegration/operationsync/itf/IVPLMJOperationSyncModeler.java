// Stand-in for the VPLM integration platform (com.lanvebex): mirrors BOM connection changes (add, modify,
// remove, replace) onto the design side.
package com.lanvebex.vplmintegration.operationsync.itf;

import java.util.List;
import java.util.Map;

import com.lanvebex.vplmintegration.sdk.VPLMIntegException;

import matrix.db.Context;

public interface IVPLMJOperationSyncModeler {
    void autoSynchNavRelAdd(Context context, List instanceIds, String options) throws VPLMIntegException;

    void autoSynchNavRelGenericModify(Context context, List connectionIds, String options) throws VPLMIntegException;

    void autoSynchNavRelsRemove(Context context, List instanceIds, String options) throws VPLMIntegException;

    /** Each key is a connection id, its value the connection id it replaces. */
    void autoSynchNavRelReplace(Context context, Map replacedIds, String options) throws VPLMIntegException;
}
