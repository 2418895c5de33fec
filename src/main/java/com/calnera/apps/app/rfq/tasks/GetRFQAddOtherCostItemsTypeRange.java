/*
 * Builds the drop-down choices for the cost-type cell of an "other cost item" row in an editable
 * table. execute reads the changed cell's name from the Event map and uses it to find that row's
 * product and current cost category in columnValues. For the CMT, shipping/import and
 * miscellaneous categories it loads the attribute's full range. filterRangeValue then drops every
 * type already used by the products' quotation cost objects, which getCostSummaryItemnsDetails
 * fetches and reduces to maps keyed "name". The same list is returned as both the values and the
 * display values.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.StringList;

public class GetRFQAddOtherCostItemsTypeRange implements Task<Map> {

    private String objectId;
    private ProgramMap programMap = null;
    private RequestMap requestMap = null;

    /**
     * Selects the shipping/import description attribute at the "to" end. It is passed as the first
     * busSelect, so its value becomes the "name" that filterRangeValue compares against the range.
     */
    public static final String SELECT_SHIPPING_COST_TYPE = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION) ;
    public static final String SELECT_CMT_COST_TYPE = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_CMT_COST_TYPE);
    public static final String SELECT_MISC_COST_TYPE = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_TYPE);

    /**
     * Prefix of the per-row product column; the row index from the event is appended to it.
     */
    private static final String COLUMN_PRODUCT = ApparelSourcingDomainConstants.ATTR_PRODUCT;

    private static final String COLUMN_COST_ITEM = "CostItem";
    
    /**
     * The programMap must carry a request map, because getRequestMap is dereferenced right away.
     */
    public GetRFQAddOtherCostItemsTypeRange(ProgramMap programMap) {
        this.programMap = programMap;
        this.requestMap = this.programMap.getRequestMap();
        this.objectId =  this.programMap.getRequestMap().getObjectId();
    }

    @Override
    public Map execute() {
        Map result = new HashMap();
        Map map = null;
        // Without an Event entry the result map is returned with no RangeValues keys at all.
        map = (Map) programMap.get("Event");
        if (map == null) {
            return result;
        }
        
        String targetField = (String) map.get("Target");
        // Get the row index.
        String index = (String) targetField.subSequence(targetField.length() - 1, targetField.length());
        //get Product Column
        String columnProduct =  COLUMN_PRODUCT + index;
        // The product cell may hold several ids separated by commas; filterRangeValue splits them.
        String product = (String) ((Map) programMap.get("columnValues")).get(columnProduct);
        // The cell that fired the event holds the chosen cost category, and that category decides
        // which attribute range is offered.
        String currentValue = (String) ((Map)programMap.get("columnValues")).get(targetField);
        StringList rangeValue =  new StringList();
        // With no product nothing is looked up, and the fallback below returns a single empty
        // choice.
        if (product != null && product.length() > 0) {
            try {
                if ("CMT Cost".equals(currentValue)) {
                    // Starts from every legal value of the CMT cost type attribute before the
                    // types already in use are removed.
                    rangeValue =  FrameworkUtil.getRanges(RunningState.getContext(), SUCConstants.ATTR_CMT_COST_TYPE);
                    if (product != null && product.length() > 0) {
                        rangeValue =  filterRangeValue("CMT Cost", rangeValue, product);
                    }
                    
                } else if ("Shipping/Import Cost".equals(currentValue)) {
                    rangeValue =  FrameworkUtil.getRanges(RunningState.getContext(), SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
                    if (product != null && product.length() > 0) {
                        rangeValue =  filterRangeValue("Shipping/Import Cost",rangeValue, product);
                    }
                } else if (CostingConstants.MISC_COST.equals(currentValue)) {
                    rangeValue =  FrameworkUtil.getRanges(RunningState.getContext(), SUCConstants.ATTR_MISC_COST_TYPE);
                    if (product != null && product.length() > 0) {
                        rangeValue =   filterRangeValue(CostingConstants.MISC_COST,rangeValue, product);
                    }
                }
                // map is always non-null at this point because of the early return, so an empty
                // choice is appended whenever the lookup finishes without an exception.
                if (map != null) {
                    rangeValue.add("");
                }
            }
            catch (Exception e){
                LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            }
        }
        
        // An unmatched category, a missing product or an empty range ends as a list holding only
        // an empty string.
        if (rangeValue == null || rangeValue.size() == 0) {
            rangeValue = new StringList();
            rangeValue.add("");
        }
        // The values and the display values share one list, so the stored value is the attribute
        // value itself.
        result.put("RangeValues", rangeValue);
        result.put("RangeDisplayValues", rangeValue);
        return result;

    }

    
    /**
     * Gathers the cost items of the given category for each product id and collects their "name"
     * values into a set. It keeps the range values not in that set, in their original order.
     * Example: range [A, B, C] with one product whose items use B gives [A, C]. An unmatched
     * category leaves costItems empty, so nothing is removed.
     */
    private StringList filterRangeValue(String currentValue,StringList rangeValue,String products){
        
        MapList mapList = new MapList();
        String[] productsList = products.split(",");
        for (String product : productsList) {
            MapList costItems = new MapList();
            if ("CMT Cost".equals(currentValue)) {
                costItems = getCostSummaryItemnsDetails(product, RFQConstants.REL_RFQ_QUOTATION_CMT_COST,
                        RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST, SELECT_CMT_COST_TYPE);
            } else if ("Shipping/Import Cost".equals(currentValue)) {
                costItems = getCostSummaryItemnsDetails(product, RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST,
                        RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST, SELECT_SHIPPING_COST_TYPE);
            } else if (CostingConstants.MISC_COST.equals(currentValue)) {
                costItems = getCostSummaryItemnsDetails(product, RFQConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST,
                        RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST, SELECT_MISC_COST_TYPE);
            }
            for (int j = 0; j < costItems.size(); j++) {
                mapList.add((Map) costItems.get(j));
            }
            
        }  
        Set removeSet = new HashSet();
        // The "name" values come from the maps built by getCostSummaryItemnsDetails, and the set
        // makes each lookup a single contains check.
        removeSet.addAll(Arrays.asList(Collections.valuesFromMaps((List) mapList, "name", new String[0])));
       
        StringList newRangeValue = new StringList();
        for (Iterator iterator = rangeValue.iterator(); iterator.hasNext();) {
            String costItem = (String)iterator.next();
            if (!removeSet.contains(costItem)) {
                newRangeValue.add(costItem);
            }
          
        }
        return newRangeValue;
     
    }
  
    /**
     * Treats the id as a relationship and fetches the objects related through relName and
     * typePattern. It keeps only those for which the select built from the quotation-cost
     * selected-component relationship equals "False". It returns one map per object, with the
     * first busSelect's value stored under "name", so at least one busSelect is required.
     */
    private MapList getCostSummaryItemnsDetails(String objectId, String relName, String typePattern,
            String... busSelects) {
        MapList costSummaryItemsResults = new MapList();
        List costSummaryItems = new ArrayList();
        try {
            // The query runs between RunningState.begin and end. On an exception the transaction
            // is aborted before end is called.
            RunningState.begin(RunningState.getContext());
            SurrogateRelationship costSummaryItemsRelationship = new SurrogateRelationship(objectId);
            FilterCondition fc = new FilterCondition();

            costSummaryItems = costSummaryItemsRelationship
                    .getRelatedObjects(
                            relName,
                            typePattern,
                            true,
                            new FilterCondition(
                                    new ExpressionBuilder().to()
                                            .from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT)
                                            .toString(), ConditionOperator.EQUAL, "False").toString(), busSelects);

            RunningState.end();
        } catch (Exception ex) {
            // Abort comes before end so the failed transaction is closed out. costSummaryItems
            // stays an empty list, and the method then returns an empty MapList.
            ContextUtil.abortTransaction(RunningState.getContext());
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
            RunningState.end();
        }

        // convert from object map to map map.
        for (Iterator iter = costSummaryItems.iterator(); iter.hasNext();) {
            Map mapObject = (Map) iter.next();
            // Only the first select is read; any further busSelects are fetched but ignored.
            String seleName = (String) mapObject.get(busSelects[0]);
            Map mapMap = new HashMap();
            mapMap.put("name", seleName);
            costSummaryItemsResults.add(mapMap);

        }

        return costSummaryItemsResults;
    }

    
    /**
     * Returns the line items related to the RFQ through the line-item quotation relationship, one
     * level deep. The selects default to "id" when none are given, and the connection id is always
     * requested as "id[connection]".
     */
    public List<Map> getAllLineItems(String rfqId, String... selects) {
        SurrogateObject rfqOb = new SurrogateObject(rfqId);
        List<Map> objList = rfqOb.getRelatedObjects(RFQConstants.REL_LINE_ITEM_QUOTATION, RFQConstants.TYPE_LINE_ITEM,
                true, false, 1, Arrays.asList(selects != null ? selects : new String[] { "id" }),
                Arrays.asList(new String[] { "id[connection]" }), null, null);
        return objList;
    }

}
