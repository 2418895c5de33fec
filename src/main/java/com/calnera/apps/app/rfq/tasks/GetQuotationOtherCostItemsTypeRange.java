/*
 * Computes the choices for the "other cost item" type dropdown in a quotation table. When the
 * program map carries an event, which marks a cell-edit trigger, the row suffix and product value
 * come from the edited column. Otherwise suffix "0" is used, together with the comma-joined line
 * item quotation connection ids of the current object. For each of three cost-item categories it
 * runs GetRFQAddOtherCostItemsTypeRange with a synthetic event and column values. The category
 * name is kept only when that task reports a non-empty first range value. The result keys differ
 * between the two modes, and the shared programMap is left holding the synthetic event and column
 * values.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetQuotationOtherCostItemsTypeRange implements Task<Map> {
    private static final String COLUMN_PRODUCT      = ApparelSourcingDomainConstants.ATTR_PRODUCT;
    private static final String COLUMN_COST_ITEM    = "CostItem";
    private static final String RANGE_VALUES        = "RangeValues";
    private static final String RANGE_DISPLAY_VALUES= "RangeDisplayValues";
    private static final String COLUMN_VALUES       = "columnValues";
    private static final String TARGET              = "Target";
    private static final String EVENT               = ApparelSourcingDomainConstants.ATTR_EVENT;
    
    private ProgramMap programMap  = null;
 
    public GetQuotationOtherCostItemsTypeRange(ProgramMap programMap){
        this.programMap = programMap;
    }
    
    @Override
    public Map execute() {
        Map result = new HashMap();
        // Normal call will not contains this part and trigger list will includes this
        Map event = (Map)this.programMap.get(EVENT);
        Map<String, StringList> costTypeRange = null;
        String id="0";
        // Any event entry, whatever its content, switches the task into cell-edit mode.
        boolean isTriggerEditCell = (event == null)? false: true;
        StringList totalRange = new StringList();
        String columnName, columnValue;
        if(isTriggerEditCell) {
            columnName = (String)event.get(TARGET);
            // All trailing digits of the target column are taken as the row suffix. For
            // example, "Product3" gives "3", and "Product12" gives "12".
            int start = columnName.length()-1;
            // The loop only steps left while both the current and the previous character are
            // digits. A target with no trailing digit, such as "Product", therefore yields its
            // last character "t" as the suffix.
            while (start > 0 && Character.isDigit(columnName.charAt(start)) && Character.isDigit(columnName.charAt(start-1))) {
                start--;
            }
            id = columnName.substring(start, columnName.length());
            Map columnValues = (Map)this.programMap.get(COLUMN_VALUES);
            // In edit mode the program map must contain a columnValues map, and the product value
            // is read from it under the edited column name.
            columnValue = (String)columnValues.get(columnName);
            // Edit mode starts the list with an empty choice, so its range always holds at least
            // that entry.
            totalRange.add("");
        }else {
            // The column name is COLUMN_PRODUCT followed by the suffix "0". It only serves as the
            // key under which the line item ids are passed to the range task.
            columnName = COLUMN_PRODUCT + id;
            // no relationship: RFQ - line item, extract all the ids from this RFQ
            columnValue = getAllLineItems();
        }
        
        if(columnValue != null && columnValue.length() > 0) {
            // calculate all CMT Cost items
            ProgramMap progMap = this.programMap;
            // The cost-item column uses the same suffix as the product column, so suffix "3" gives
            // "CostItem3".
            String targetTmp = COLUMN_COST_ITEM+id;
            Map event1 = new HashMap();
            event1.put(TARGET, targetTmp);
            // progMap is the same object as this.programMap. The synthetic event, and the column
            // values set later, replace the caller's entries and remain after execute returns.
            progMap.put(EVENT, event1);
            Map columnValues = new HashMap();
            columnValues.put(columnName, columnValue);
            
            // All three calls share one columnValues map, and each overwrites the cost item under
            // targetTmp before running the range task. The calls must therefore run one after
            // another and each result be used separately.
            Map cmtCostRange = this.getCostTypeRangeWithSpecCostItem(progMap, (HashMap<String, String>) columnValues, targetTmp, "CMT Cost");
            // calculate all Shipping Cost items
            Map shippingCostRange = this.getCostTypeRangeWithSpecCostItem(progMap, (HashMap<String, String>) columnValues, targetTmp, "Shipping/Import Cost");
            // calculate all Misc Cost items
            Map miscCostRange = this.getCostTypeRangeWithSpecCostItem(progMap, (HashMap<String, String>) columnValues,targetTmp, CostingConstants.MISC_COST);
            
            // temp aliases totalRange, and wrapperCostRange appends to that same list. Kept
            // categories appear in the order CMT, Shipping/Import, Misc after any leading empty
            // entry.
            StringList temp = totalRange;
            temp = this.wrapperCostRange(temp, cmtCostRange, "CMT Cost");
            temp = this.wrapperCostRange(temp, shippingCostRange, "Shipping/Import Cost");
            temp = this.wrapperCostRange(temp, miscCostRange, CostingConstants.MISC_COST);
           
            totalRange = temp;
        }
        
        // In non-edit mode with no line items or no kept categories, this leaves a single empty
        // choice.
        if(totalRange.size() == 0){
            totalRange.add("");
        }
        // A cell-edit trigger expects RangeValues and RangeDisplayValues, while a normal call
        // expects field_choices and field_display_choices. Values and display values are the same
        // list.
        if(isTriggerEditCell) {
            result.put(RANGE_VALUES, totalRange);
            result.put(RANGE_DISPLAY_VALUES, totalRange);
        }else {
            result.put("field_choices", totalRange);
            result.put("field_display_choices", totalRange);
        }
        
        return result;
    }
    
    private StringList wrapperCostRange(StringList content, Map map, String name){
        StringList temp = content;
        // The range result must hold a non-empty RangeValues StringList. The category is added
        // only when its first value is non-empty, so a first value of "" drops the category.
        if(((String) ((StringList)map.get(RANGE_VALUES)).get(0)).length() > 0){
            temp.add(name);
        }
        return temp;
    }
    
    // runs the add-other-cost-items range task for one cost item
    private Map getCostTypeRangeWithSpecCostItem(ProgramMap progMap, HashMap<String, String> columnValues, String targetTmp, String specCostItem){
        // Writes the cost item into the shared map and stores that map in progMap, so the range
        // task reads this category.
        columnValues.put(targetTmp, specCostItem);
        progMap.put(COLUMN_VALUES, columnValues);
        
        GetRFQAddOtherCostItemsTypeRange rangeTask = new GetRFQAddOtherCostItemsTypeRange(progMap);
        Map rangeResult = rangeTask.execute();
        return rangeResult;
    }
    
    private String getAllLineItems(){
        // Collects the connection ids of line item type objects linked by the line item quotation
        // relationship at depth 1. Each id is followed by a comma, so two items give "a,b,"; none
        // give "", which makes execute skip the range calculation.
        String id = this.programMap.getRequestMap().getObjectId();
        SurrogateObject obj = new SurrogateObject(id);
        
        List lineItems = obj.getRelatedObjects(RFQConstants.REL_LINE_ITEM_QUOTATION, RFQConstants.TYPE_LINE_ITEM, true, false, 1, null, Arrays.asList("id[connection]"),
                null, null);

        StringBuilder result = new StringBuilder();
        for (Map item : (List<Map>) lineItems) {
            result.append((String) item.get("id[connection]"));
            result.append(",");
        }
        return result.toString();
    }
}
