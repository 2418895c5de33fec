/*
 * Lists the line items of a parent object, filtered by whether each one has a
 * LineItemSupplierException connection to a given part. The parent id comes from parentOID and the
 * part id from objectId in the program map. Line items come from one level of the line item
 * relationship. The isExclude flag, set through setExclude before execute, picks whether connected
 * or unconnected items are kept.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class GetRFQLineItemsProductExclusionSummary implements Task<MapList> {

    private ProgramMap programMap;
    /**
     * False by default, which keeps line items that have the exception connection; true keeps
     * those that lack it.
     */
    private boolean isExclude = false;

    public boolean isExclude() {
        return isExclude;
    }

    public void setExclude(boolean isExclude) {
        this.isExclude = isExclude;
    }

    public GetRFQLineItemsProductExclusionSummary(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public MapList execute() {
        MapList mapList = new MapList();
        String partId = (String) programMap.get("objectId");
        String objectId = (String) programMap.get("parentOID");

        SurrogateObject parentObject = new SurrogateObject(objectId);

        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        objectSelects.add("name");

        List<String> relSelects = new ArrayList<String>();
        relSelects.add("id[connection]");

        // No where clause is given, so every connected line item is checked; only its id and name
        // are selected.
        List<Map> lineItems = parentObject.getRelatedObjects(RFQConstants.REL_LINE_ITEM, RFQConstants.TYPE_LINE_ITEM, true, true, 1, objectSelects,
            relSelects, null, "", "", "", null);
        // Any failure in the checks is logged, and the list gathered so far is returned with no
        // further items.
        try {
            Context context = RunningState.getContext();
            int count = lineItems.size();
            for (int i = 0; i < count; i++) {
                String lineItemId = (String) lineItems.get(i).get("id");

                // Example: with three line items and one of them connected to the part, false
                // returns that one item and true returns the other two.
                if (isExclude) {
                    if (!ConnectionHelper.isRelationshipExists(context, lineItemId, partId, "relationship_LineItemSupplierException")) {
                        mapList.add((Map) lineItems.get(i));
                    }
                }
                else {
                    if (ConnectionHelper.isRelationshipExists(context, lineItemId, partId, "relationship_LineItemSupplierException")) {
                        mapList.add((Map) lineItems.get(i));
                    }
                }
            }
        }
        catch (Exception ex) {
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
        }
        return mapList;
    }

}
