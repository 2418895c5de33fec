/*
 * Builds the range of cost types still available for one cost item in an editable cost table row.
 * execute needs an Event in the program map. It reads the row's cost item and product from columns
 * that share the target column's last character, gathers the types already used, and returns the
 * allowed range minus those, sorted. Which used types count depends on whether init found the
 * object to be a set SUC, a pack SUC or neither.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import matrix.db.Context;
import matrix.util.StringList;

public class GetAddOtherCostItemsTypeRange implements Task<Map> {

    private ProgramMap programMap;
    private String objectId;
    private Context context;
    private List<String> lstCostType;
    private boolean isSetSUC = false;
    private boolean isPackSUC = false;
    private Map<String, List<String>> mpCostRange;
    private Map<String, List<String>> mpSUCCost;
    private Map<String, Map<String, List<String>>> mpPSSUCCost;

    public GetAddOtherCostItemsTypeRange(ProgramMap programMap) {
        super();
        this.programMap = programMap;
        this.objectId = this.programMap.getRequestMap().getObjectId();
    }

    private void init() {
        this.context = RunningState.getContext();
        lstCostType = new ArrayList<String>(Arrays.asList(new String[] { "CMT Cost", "Shipping/Import Cost", CostingConstants.MISC_COST }));
        try {
            // If this check throws, the error is logged and both flags stay false, so the plain
            // SUC branch is taken.
            SUCPackSet sucPackSet = new SUCPackSet(objectId);
            isSetSUC = sucPackSet.isSetSUC(context);
            isPackSUC = sucPackSet.isPackSUC(context);
        } catch (Exception ex) {
            LogUtil.error(SUCConstants.PACKAGE_NAME, ex.toString(), ex);
        }

        mpCostRange = GetOtherCostItemsRangeHelper.getAttrRangeSUCCostMap(context);
        mpSUCCost = GetOtherCostItemsRangeHelper.getNormalSUCCostMap(context, objectId);
        mpPSSUCCost = GetOtherCostItemsRangeHelper.getPSSUCCostMap(context, objectId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map execute() {
        init();

        final Map result = new HashMap();

        Map evMap = (Map) programMap.get("Event");
        if (evMap == null) {
            return result;
        }

        String target = (String) evMap.get("Target");
        String typeCol = target;
        String costType = (String) ((Map) programMap.get("columnValues")).get(typeCol);

        // the row suffix is the last character of the target column name
        final char n = target.charAt(target.length() - 1);
        // Example: target "CostType2" gives the suffix '2', so the row's product and item come
        // from columns Product2 and CostItem2. This works only for single-character suffixes.
        final String productCol = "Product" + n;
        final String itemCol = "CostItem" + n;

        String productId = (String) ((Map) programMap.get("columnValues")).get(productCol);
        String costItem = (String) ((Map) programMap.get("columnValues")).get(itemCol);

        List<String> usedTypes = new ArrayList<String>();
        // 1. neither set SUC nor pack SUC: types used by this object for the cost item
        if (!isSetSUC && !isPackSUC) {
            usedTypes = mpSUCCost.get(costItem);
        }
        // 2. set SUC: types used by the selected product for the cost item
        else if (isSetSUC) {
            // This case is tested before the pack case, so an object flagged as both set and pack
            // takes this branch. A row with no product yields an empty map.
            if (productId == null || productId.length() == 0)
                return result;
            Map<String, List<String>> mpProductInfo = mpPSSUCCost.get(productId);
            usedTypes = mpProductInfo.get(costItem);
        }
        // 3. pack SUC: types used by all products for the cost item
        else {
            Iterator itpp = mpPSSUCCost.entrySet().iterator();
            while (itpp.hasNext()) {
                Map.Entry<String, Map<String, List<String>>> entry = (Entry<String, Map<String, List<String>>>) itpp.next();
                // Types from all products are concatenated, duplicates included, which makes no
                // difference to removeAll.
                usedTypes.addAll(entry.getValue().get(costItem));
            }
        }

        // removeAll and sort act on the list held in mpCostRange itself, not on a copy. Example: a
        // range of [C, A, B] with used types [B] leaves [A, C].
        List<String> rangeRef = mpCostRange.get(costItem);
        // finalRange = range - usedTypes
        rangeRef.removeAll(usedTypes);

        Collections.sort(rangeRef);
        // The values and display labels are the same type names in the same order.
        result.put("RangeValues", new StringList(rangeRef.toArray(new String[0])));
        result.put("RangeDisplayValues", new StringList(rangeRef.toArray(new String[0])));

        return result;
    }

}
