/*
 * Splits an assortment order line with the current user's name, then records the assortment order
 * reached across REL_ASSORTMENT_ORDER from the same CurrentAssortmentOrder instance.
 * splitAOLineWithSuperUserRight stores the id and calls the inherited execute. doAction then adds
 * an ItemEntry holding the instance's object id, the relationship id and the order id. The
 * accumulated list is returned by doAction and by getNewAORows.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.ItemEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetSuperUserForSplitAOLine extends AbstractSuperUserOperation {

    private String aoId;

    /**
     * Created once per instance and never cleared, so repeated splits on one instance accumulate
     * entries.
     */
    private List<ItemEntry> newAORows = new ArrayList<ItemEntry>();

    public Object doAction() {
        if (aoId != null && aoId.length() > 0) {
            // Built without an id; getData and getObjectId below are called on this same instance
            // after splitAssortmentOrderLine.
            CurrentAssortmentOrder currentOrder = new CurrentAssortmentOrder();

            currentOrder.splitAssortmentOrderLine(aoId,RunningState.getUser().getUserName());
            String id = null;
            String name = "";
            StringList returnSelect = new StringList();
            String expr = "";
            Map value = null;
            Map value1 = null;
            List listSelect = new ArrayList();
            returnSelect.add("id");

            ExpressionBuilder expBuilder = new ExpressionBuilder();
            expBuilder.from(AOConsts.REL_ASSORTMENT_ORDER).to().id();
            listSelect.add(expBuilder.toString());
            // Keyed by the select string, so the lookup rebuilds it with the same expBuilder.
            Map returnMap = currentOrder.getData(listSelect);
            String aoID = (String) returnMap.get(expBuilder.toString());
            SurrogateObject assortmentOrder = new SurrogateObject(aoID);
            String aoRowId = currentOrder.getRelationshipId(assortmentOrder,
                    AOConsts.REL_ASSORTMENT_ORDER, true);
            ItemEntry itemEntry = new ItemEntry(currentOrder.getObjectId(),
                    aoRowId, aoID);
            newAORows.add(itemEntry);
        }
        return newAORows;
    }

    public void splitAOLineWithSuperUserRight(String aoId) {
        this.aoId = aoId;
        execute();
    }

    /**
     * @return the newAORows
     */
    public List<ItemEntry> getNewAORows() {
        return newAORows;
    }

}
