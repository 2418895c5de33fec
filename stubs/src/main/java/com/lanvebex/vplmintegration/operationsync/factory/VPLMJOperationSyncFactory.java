// Stand-in for the VPLM integration platform (com.lanvebex): hands out the operation-sync modeler. There
// is no design side in the stand-in host, so its modeler has nothing to mirror and does nothing.
package com.lanvebex.vplmintegration.operationsync.factory;

import java.util.List;
import java.util.Map;

import com.lanvebex.vplmintegration.operationsync.itf.IVPLMJOperationSyncModeler;

import matrix.db.Context;

public class VPLMJOperationSyncFactory {
    public static IVPLMJOperationSyncModeler getOperationSyncAbstraction() {
        return new IVPLMJOperationSyncModeler() {
            public void autoSynchNavRelAdd(Context context, List instanceIds, String options) { }

            public void autoSynchNavRelGenericModify(Context context, List connectionIds, String options) { }

            public void autoSynchNavRelsRemove(Context context, List instanceIds, String options) { }

            public void autoSynchNavRelReplace(Context context, Map replacedIds, String options) { }
        };
    }
}
