/*
 * Handles an inline edit of one cell in a supplier unit cost summary table, using the row id, the
 * new value and the column definition taken from the program map. Rows whose id carries the
 * "~TotalNegotiatedCost" marker are handed to UpdateTotalNegotiatedCostTask. Any other row id is
 * opened as an object. For the Remarks and MaterialCostDutiable columns, when the column settings
 * name an "Admin Type" attribute, only that attribute is written. Otherwise the object's type
 * picks which cost attributes get the new value, together with fixed companion values. The method
 * returns 0 on every path.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.tasks.UpdateTotalNegotiatedCostTask;

import java.util.HashMap;
import java.util.Map;

public class UpdateSetSUCCostSummaryTask implements Task<Integer> {
    protected ProgramMap programMap = null;

    public UpdateSetSUCCostSummaryTask(ProgramMap programMap){
        this.programMap = programMap;
    }

    @Override
    public Integer execute() {
        ParamMap paramMap = this.programMap.getParamMap();
        String rowId = paramMap.getObjectId();
        String newValue = (String)paramMap.get("New Value");
        Map columnMap = (Map)this.programMap.get("columnMap");
        String columnName = (String)columnMap.get("name");

        Map settings = (Map)columnMap.get("settings");
        // indexOf must be greater than 0, so the marker has to follow at least one character; an
        // id that begins with the marker goes to the else branch. The delegated task's return
        // value is ignored.
        if(rowId.indexOf("~TotalNegotiatedCost") > 0){
            Task task = new UpdateTotalNegotiatedCostTask(programMap);
            task.execute();
        }else{
            SurrogateObject sucObj = SurrogateObjectFactory.getInstance().newInstance(rowId);
            String adminType = (String)settings.get("Admin Type");
            // Both conditions must hold: an Admin Type setting alone is not enough, and other
            // columns on the same row still take the type-based path below.
            if(adminType != null && ("Remarks".equals(columnName) ||"MaterialCostDutiable".equals(columnName))){
                sucObj.setAttributeValue(adminType, newValue);
            }else{
                String typeName = sucObj.getTypeName();
                Map attributeValues = new HashMap();
                if(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP.equals(typeName)){
                    // CMT cost rows keep the quantity at "1", so the entered value is the whole
                    // line cost.
                    attributeValues.put(SUCConstants.ATTR_QUANTITY, "1");
                    attributeValues.put(SUCConstants.ATTR_COST, newValue);
                }else if(SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP.equals(typeName)){
                    // The cost-by mode is set to "$" with a zero percentage, so the entered value
                    // becomes a flat amount and is copied to net unchanged.
                    attributeValues.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_BY, "$");
                    attributeValues.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE, "0");
                    attributeValues.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT, newValue);
                    attributeValues.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET, newValue);
                }else if(SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP.equals(typeName)){
                    // Same flat-amount pattern as shipping/import, but the miscellaneous group has
                    // no net attribute to fill.
                    attributeValues.put(SUCConstants.ATTR_MISC_COST_BY, "$");
                    attributeValues.put(SUCConstants.ATTR_MISC_COST_PERCENTAGE, "0");
                    attributeValues.put(SUCConstants.ATTR_MISC_COST_AMOUNT, newValue);
                }else if(SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP.equals(typeName)){
					// An empty edit is stored as "0.0", and the currency rate is reset to "1", so
					// the purchase cost counts as already converted.
					if(newValue == null || newValue.length() == 0){
						newValue = "0.0";
					}
                    attributeValues.put(SUCConstants.ATTR_PURCHASE_COST, newValue);
					attributeValues.put(SUCConstants.ATTR_CURRENCY_RATE, "1");
                }

                // Types outside the four groups leave the map empty, so nothing is written for
                // them.
                if(attributeValues.size()>0){
                    sucObj.setAttributeValues(attributeValues);
                }
            }
        }
        return 0;
    }
}
