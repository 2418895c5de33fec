/*
 * Handles one edited cell of a quotation cost summary table. The constructor reads the cell's
 * position from the object id, the new value, the column name and the line item ids from the
 * program map, so all inputs are fixed before execute runs. execute looks up the cost item for
 * that cell in the shared RunningState container, creates and caches one when it is missing, then
 * writes either a cost or a remark. The row index picks the cost category: 1 fabric, 2 CMT, 3
 * shipping and import, 4 miscellaneous, 12 package cost.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.CostCalculator;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class UpdateQuotationCostSummaryTask implements Task<Integer>{

    private ProgramMap programMap = null;

    /**
     * Parsed from segments 1, 2 and the last segment of the object id; rowIdx also selects the
     * cost category in both createNewCostItem and updateCostColumn.
     */
    private int leveldx;
    private int rowIdx;
    private int objIdx;
    private String strNewValue;

    private String strLineItemId;
    private String strLineItemRelId;

    /**
     * True when the edited column's name contains "Cost" (case-sensitive), in which case the value
     * is a cost; otherwise it is written as a remark.
     */
    boolean isCostCol = false;



    public UpdateQuotationCostSummaryTask(ProgramMap programMap) {
        this.programMap = programMap;

        ParamMap paramMap = this.programMap.getParamMap();
        String objectId = paramMap.getObjectId();
        // object id is of the form "<id>~<level>~<row>~...~<object index>"
        String[] objIDs = objectId.split("~");

        // Needs at least three "~" segments and numeric values, or valueOf and the array index
        // throw; for "abc~0~2~5" this gives level 0, row 2, object 5.
        leveldx = Integer.valueOf(objIDs[1]);
        rowIdx = Integer.valueOf(objIDs[2]);
        objIdx = Integer.valueOf(objIDs[objIDs.length-1]);

        strNewValue = (String) paramMap.get("New Value");

        Map columnMap = (Map) this.programMap.get("columnMap");

        String colName = (String) columnMap.get("name");

        isCostCol =  colName.contains("Cost");

        Map settingMap = ArgsExtractHelper.getSettingMap(this.programMap);

        // The relationship id is what new cost items are connected to and what the CostCalculator
        // post-processing receives.
        strLineItemId = (String) settingMap.get("id");

        strLineItemRelId = (String) settingMap.get("id[connection]");
    }

    @Override
    public Integer execute() {
        Map container = RunningState.getContainer();
        // Keys are plain concatenations: level 0, row 2, object 5 gives "025" for the type and
        // "025" plus the line item id for the cached cost item id.
        String strCostItemId = (String) container.get(""+leveldx+rowIdx+objIdx+strLineItemId);
        String strType =(String) container.get(""+leveldx+rowIdx+objIdx);
        // A created id is cached so a later edit of the same cell reuses the item instead of
        // creating another; for rows other than 2, 3 and 4 creation returns null, which row 12
        // does not need.
        if(strCostItemId == null){
            strCostItemId = createNewCostItem(strLineItemRelId, rowIdx,strType);
            container.put(""+leveldx+rowIdx+objIdx+strLineItemId, strCostItemId);
        }

        if(isCostCol){
            updateCostColumn(strLineItemRelId, strCostItemId, strNewValue, rowIdx);
        }else{
            updateRemarkColumn(strCostItemId, strNewValue);
        }

        // Errors caught inside the helpers are only logged, so the returned 0 does not signal
        // them.
        return 0;
    }

    /**
     * colId receives the row index; each category gets its symbolic type and relationship names
     * plus defaults, e.g. quantity "1" for CMT and a "$" basis with percentage "0" for shipping
     * and miscellaneous, and the type from the container fills the category's type or description
     * attribute.
     */
    private String createNewCostItem(String lineItemRelId, int colId,String type) {
        String strCostItemId = null;
        String strType = null;
        String strRelationship = null;
        Map map = new HashMap();

        if(colId == 2){
            strType = "type_RFQQuotationCMTCost";
            strRelationship = "relationship_RFQQuotationCMTCost";

            map.put(RFQConstants.ATTR_CMT_COST_TYPE, type);
            map.put(RFQConstants.ATTR_QUANTITY, "1");
        }else if(colId == 3){
            strType = "type_RFQQuotationShippingImportCost";
            strRelationship = "relationship_RFQQuotationShippingImportCost";

            map.put(RFQConstants.ATTR_SHIPPING_IMPORT_COST_BY, "$");
            map.put(RFQConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE, "0");
            map.put(RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION, type);
        }else if (colId == 4 ){
            strType = "type_RFQQuotationMiscellaneousCost";
            strRelationship = "relationship_RFQQuotationMiscellaneousCost";
            map.put(RFQConstants.ATTR_MISCELLANEOUS_COST_BY, "$");
            map.put(RFQConstants.ATTR_MISCELLANEOUS_COST_PERCENTAGE, "0");
            map.put(RFQConstants.ATTR_MISCELLANEOUS_COST_TYPE, type);
        }else{
            return strCostItemId;
        }

        return addCostItem(strType,strRelationship, lineItemRelId, map);
    }

    private void updateRemarkColumn(String id, String remark) {
        SurrogateObject costItem = new SurrogateObject(id);
        costItem.setAttributeValue(RFQConstants.ATTR_REMARKS, remark);
    }

    /**
     * autoName creates an object of the given type under policy_AttributeGroup; its attributes are
     * set before RFQHelper connects it to the line item relationship. Any failure is only logged,
     * so the returned id is null when autoName fails but non-null when a later step fails.
     */
    private String addCostItem(String type,String relationship, String lineItemRelId, Map map) {
        String strId = null;
        try {
            strId = FrameworkUtil.autoName(RunningState.getContext(), type, "policy_AttributeGroup");
            SurrogateObject costItem = new SurrogateObject(strId);
            costItem.setAttributeValues(map);
            RFQHelper.addCostingAttributeGroupInstance(RunningState.getContext(), relationship, lineItemRelId, strId);
        }catch (Exception ex) {
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
        }
        return strId;
    }

    /**
     * Row 1 writes both fabric attributes and passes the old and new values to post-processing;
     * rows 2 to 4 write the amount, force quantity "1" or a "$" basis, then rerun the category's
     * post-processing; row 12 writes the package cost on the line item's product attributes
     * object, not on the cost item; other rows do nothing.
     */
    private void updateCostColumn(String lineItemRelId, String costId, String cost, int colId) {
        SurrogateObject costItem = null;
        if(costId != null && costId.length()>0){
            costItem = new SurrogateObject(costId);
        }

        try{
            if(colId == 1){
                // Must be read before the attribute is overwritten, so post-processing receives
                // the previous fabric cost alongside the new one.
                String strOldFabricCost = costItem.getAttributeValue(RFQConstants.ATTR_TOTAL_FABRIC_COST);

                costItem.setAttributeValue(RFQConstants.ATTR_TOTAL_FABRIC_COST, cost);

                costItem.setAttributeValue(RFQConstants.ATTR_COST, cost);

                CostCalculator.postProcessEditFullPackageMaterialCostOnCMTQuotation(RunningState.getContext(), lineItemRelId, null, cost, strOldFabricCost);
            }else if(colId == 2){
                costItem.setAttributeValue(RFQConstants.ATTR_COST, cost);
                costItem.setAttributeValue(RFQConstants.ATTR_QUANTITY, "1");

                CostCalculator.postProcessEditCMTCost(RunningState.getContext(), new StringList(costId), lineItemRelId);
            }else if(colId == 3){
                costItem.setAttributeValue(RFQConstants.ATTR_SHIPPING_IMPORT_COST_BY, "$");
                costItem.setAttributeValue(RFQConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT, cost);

                CostCalculator.postProcessEditShippingImportCost(RunningState.getContext(), new StringList(costId), lineItemRelId);
            }else if(colId == 4){
                costItem.setAttributeValue(RFQConstants.ATTR_MISCELLANEOUS_COST_BY, "$");
                costItem.setAttributeValue(RFQConstants.ATTR_MISCELLANEOUS_COST_AMOUNT, cost);

                CostCalculator.postProcessEditMiscCost(RunningState.getContext(), new StringList(costId), lineItemRelId);
            }else if(colId == 12){
                Context ctx = RunningState.getContext();
                CostCalculator.getRFQQuotationProductAttributesObject(ctx, lineItemRelId)
                        .setAttributeValue(ctx, RFQConstants.ATTR_PACKAGE_COST, cost);
            }
        }catch (Exception e) {
            LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
        }
    }

}
