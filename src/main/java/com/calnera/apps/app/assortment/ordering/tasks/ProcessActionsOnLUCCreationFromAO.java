/*
 * Rebuilds the channel links of the object lucId inside one transaction. It first disconnects
 * every immediate channel connected through the LUC channel price relationship. It then connects
 * the one channel reached from aoId through the assortment-order and allocation-channel
 * relationships. The returned map is always empty. On any failure the transaction is aborted if
 * still active, and the error is logged, not rethrown.
 */
package com.calnera.apps.app.assortment.ordering.tasks;

import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class ProcessActionsOnLUCCreationFromAO implements Task<HashMap> {
    private String lucId;
    private String aoId;
    public ProcessActionsOnLUCCreationFromAO(String lucId, String aoId) {
        this.lucId = lucId;
        this.aoId = aoId;
    }


    @Override
    public HashMap execute() {
        HashMap dataMap = new HashMap();
        Context context = RunningState.getContext();
        try {
            ContextUtil.startTransaction(context, true);

            SurrogateObject so = new SurrogateObject(lucId);

            // The loop below reads each result map by "id[connection]", so these selects must
            // supply the relationship id under that key.
            StringList tempSelect = SelectsStringListHelper.getRIDRelSelectList();

            List channels = so.getRelatedObjects(LUCConstants.REL_LUC_CHANNEL_PRICE, // relationship
                                                LUCConstants.TYPE_CHANNEL,  // type
                                                false,
                                                true,
                                                (short) 1,                  // the number of levels: 1 = get immediate children
                                                null,
                                                tempSelect,
                                                "",
                                                "");

            // An empty result still reaches disconnect, with a zero-length array.
            if (channels != null) {
                String[] relIds = new String[channels.size()];
                for (int j = 0; j < channels.size(); j++) {
                    relIds[j] = (String)((Map)channels.get(j)).get("id[connection]");
                }

                DomainRelationship.disconnect(context, relIds);
            }

            // Reconnecting in the same transaction as the disconnect means a failure in either
            // step rolls both back, keeping the original links.
            lucConnectChanel(so);

            ContextUtil.commitTransaction(context);
        }catch (Exception e) {
            try {
                // Abort errors are ignored so that the original exception is the one logged.
                if (context.isTransactionActive()) {
                    ContextUtil.abortTransaction(context);
                }
            }catch (Exception ex) {}//ignore it
            LogUtil.error(getClass().getPackage().getName(), e.toString());
        }
        return dataMap;
    }

    private void lucConnectChanel(SurrogateObject soLuc) {

        SurrogateObject soAO = new SurrogateObject(aoId);

        // The expression walks from the AO along the assortment-order relationship, then the
        // allocation-channel relationship, and takes that object's id. When it is empty, nothing
        // is connected, yet the caller still commits.
        String  aoChannelId = soAO.getData(new ExpressionBuilder().from(SUCConstants.REL_ASSORTMENT_ORDER).to().from(SUCConstants.REL_ALLOCATION_CHANNEL).to().id().toString());
        if (aoChannelId != null && aoChannelId.length() > 0) {
            SurrogateObject soChannel = new SurrogateObject(aoChannelId);
            soChannel.connectFrom(LUCConstants.REL_LUC_CHANNEL_PRICE, soLuc);
        }
    }
}
