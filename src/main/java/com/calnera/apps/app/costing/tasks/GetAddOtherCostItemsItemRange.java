/*
 * Builds the list of cost items a user may still add as other costs. On every execute, init loads
 * the allowed range of types per cost item, plus the types the object already uses, both overall
 * and per key. execute then offers each of the three fixed cost items whose used types do not yet
 * cover its whole range. Without an event in the program map it fills the form-field keys; with an
 * event it reads the row's value and fills the table range keys.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class GetAddOtherCostItemsItemRange implements Task<Map> {

    private ProgramMap programMap;
    private String objectId;
    private Context context;
    private List<String> lstCostType;
    private boolean isSetSUC = false;
    private Map<String, List<String>> mpCostRange;
    private Map<String, List<String>> mpSUCCost;
    private Map<String, Map<String, List<String>>> mpPSSUCCost;

    public GetAddOtherCostItemsItemRange(ProgramMap programMap) {
        super();
        this.programMap = programMap;
        this.objectId = this.programMap.getRequestMap().getObjectId();
    }

    private void init() {
        this.context = RunningState.getContext();
        // The three fixed cost items. Each must be a key in the range map and in whichever
        // used-cost map is being checked, or the containsAll lookup throws.
        lstCostType = new ArrayList<String>(Arrays.asList(new String[] { "CMT Cost", "Shipping/Import Cost", CostingConstants.MISC_COST }));
        try {
            // A failure here is only logged, and isSetSUC stays false.
            isSetSUC = new SUCPackSet(objectId).isSetSUC(context);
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

        final StringList rangeDisplayValues = new StringList();
        final StringList rangeValues = new StringList();
        final Map result = new HashMap();
        final Map evMap = (Map) programMap.get(ApparelDomainConstants.ATTRIBUTE_EVENT);

        if (evMap == null) {
            for (final String costType : lstCostType) {
                // Example: if the range for CMT Cost is [A, B] and the used types are [A],
                // containsAll is false and CMT Cost is offered. Once B is used too, CMT Cost
                // disappears.
                if (!mpSUCCost.get(costType).containsAll(mpCostRange.get(costType))) {
                    rangeDisplayValues.add(costType);
                    rangeValues.add(costType);
                }
            }
            result.put("field_choices", rangeValues);
            result.put("field_display_choices", rangeDisplayValues);

            return result;
        }

        final String target = (String) evMap.get("Target");
        final String typeCol = target;
        // The column named by the event's Target holds the key into the per-key used-cost map for
        // this row.
        final String costType = (String) ((Map) programMap.get("columnValues")).get(typeCol);

        Map<String, List<String>> pssCosts = mpPSSUCCost.get(costType);
        for (final String costItem : lstCostType) {
            if (!pssCosts.get(costItem).containsAll(mpCostRange.get(costItem))) {
                rangeDisplayValues.add(costItem);
                rangeValues.add(costItem);
            }
        }

        result.put("RangeValues", rangeValues);
        result.put("RangeDisplayValues", rangeDisplayValues);

        return result;
    }

}
