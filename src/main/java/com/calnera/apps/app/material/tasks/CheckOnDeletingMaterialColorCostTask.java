/*
 * Decides whether a material color cost connection may be deleted, returning 1 after raising an
 * MQL error to block it or 0 to allow it. execute runs three checks in a fixed order against the
 * connection id given to the constructor. First it checks whether a selected SUC cost attribute
 * group is itself tied to an SUC material cost. Then it checks whether an MPO purchase line detail
 * selected this cost, and finally whether the cost status attribute is "Confirmed". The first
 * check that fails picks which entry of errorMsgKeys is shown.
 */
package com.calnera.apps.app.material.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.material.MaterialExtConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimExtConstants;

import java.util.List;
import java.util.Map;

public class CheckOnDeletingMaterialColorCostTask implements Task<Integer> {

    public static final String MT_COST_STATUS_CONFIRMED = "Confirmed";
    public static final String MT_COST_STATUS_PRELIMINARY = "Preliminary";

    private String rel = null;
    /**
     * Read by fixed index: 0 for the SUC link, 1 for the MPO link, 2 for a confirmed status, so
     * any replacement array needs at least three keys.
     */
    protected String[] errorMsgKeys = new String[] { "emxSourcingAccelerator.Common.DeleteMaterialCostRelatedSUCErrorMessage", //
            "emxSourcingAccelerator.Common.DeleteMaterialCostRelatedSMOErrorMessage", //
            "emxSourcingAccelerator.Common.MaterialDeleteConfirmedMaterialCostErrorMessage" };

    /**
     * Replaces the whole key array; the same index meaning applies to the new keys.
     */
    public void setErrorMsgKeys(String... keys) {
        this.errorMsgKeys = keys;
    }

    public CheckOnDeletingMaterialColorCostTask(String rel) {
        this.rel = rel;
    }

    /**
     * msg is treated as a message key and resolved through Message before it is raised.
     */
    protected void showErrorMsg(String msg) {
        MqlHelper.mqlError(new Message(msg).toString());
    }

    @Override
    public Integer execute() {
        Object res = null;

        // This local rel hides the field of the same name and wraps the connection id for the
        // lookups below.
        SurrogateRelationship rel = new SurrogateRelationship(this.rel);
        List<Map<String, String>> sucrelated = rel.getRelatedObjects(MaterialExtConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST, TrimExtConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP, false);
        // A null or empty result skips straight to the MPO check.
        if (sucrelated != null && sucrelated.size() > 0) {
            String[] oids = new String[sucrelated.size()];
            for (int i = 0; i < oids.length; i++) {
                oids[i] = sucrelated.get(i).get("id");
            }

            // One retriever call reads, for every related group, the id at the from end of its SUC
            // material cost connection.
            ObjectInfoRetriever so = new ObjectInfoRetriever(oids);
            String idquery = new ExpressionBuilder().to(MaterialExtConstants.REL_SUC_MATERIAL_COST).from().id().toString();
            String[] queries = new String[] { idquery };
            List<Map<String, String>> datas = (List) so.getData(queries);

            // One non-empty id is enough to block: with three groups where only the second has an
            // SUC link, the loop stops at the second and returns 1.
            for (Map<String, String> sucdata : datas) {
                String sucid = sucdata.get(idquery);
                if (sucid != null && sucid.length() > 0) {
                    showErrorMsg(errorMsgKeys[0]);
                    res = 1;
                    return (Integer) res;
                }
            }
        }

        List<Map<String, String>> mpores = rel.getRelatedObjects(MaterialExtConstants.REL_MPO_SELECTED_MATERIAL_COST, //
                MaterialExtConstants.TYPE_MPO_PURCHASE_LINE_DETAIL, //
                false);
        // Any related MPO purchase line detail blocks the deletion, whatever the count.
        if (mpores != null && mpores.size() > 0) {
            showErrorMsg(errorMsgKeys[1]);
            res = 1;
            return (Integer) res;
        }

        String costStatus = rel.getAttributeValue(FabricConstants.ATTR_MATERIAL_COLOR_COST_STATUS);
        // The match is exact and case-sensitive; a null status or any other value passes.
        if (MT_COST_STATUS_CONFIRMED.equals(costStatus)) {
            showErrorMsg(errorMsgKeys[2]);
            res = 1;
            return (Integer) res;
        }

        // Reached only when none of the three checks blocked.
        res = 0;
        return (Integer) res;
    }

}
