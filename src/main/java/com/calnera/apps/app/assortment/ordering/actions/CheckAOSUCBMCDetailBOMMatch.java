/*
 * Validation rule for an order item costed as CMT and linked to a supplier unit cost. It checks
 * that every material on the item's committed BMC detail lines also appears among that cost's
 * material costs. The product itself is checked unless it is a pack or set, and then each sub
 * product with its own supplier unit cost is checked against that cost. verifyAOSUCBMCDetailBOM
 * gathers both material lists through related-object queries, narrowing the BMC detail query with
 * the filter from buildFindBMCDetailCondition, and compares them with isMaterailExistInOther.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckAOSUCBMCDetailBOMMatch implements Rule {
    
    /**
     * These select expressions are built once per rule instance and serve both as the query select
     * and as the key into each returned map.
     */
    private String sucExpr = new ExpressionBuilder().from(BMCConstants.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().id().toString();
    private String costTypeExpr = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ORDER).to().attribute(AAConsts.ATTR_COSTING_COST_TYPE);
    private String materialForSUCMaterialCostAttributeGroup= new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().id().toString();
    private String materialForBMCDetailExpr = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id().toString();
    
    private static final String SELECT_ATTR_BMC_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
    private static final String SELET_ATTR_REMOVE_ITEM = new ExpressionBuilder().attribute(BMCConsts.ATTR_REMOVED_ITEM);
    
    public boolean validate(Checkee checkee) {
        List<String> expressions = new ArrayList<String>();
        expressions.add(costTypeExpr);
        expressions.add(sucExpr);
        Map<String, String> map = checkee.getData(expressions);
        String costType = map.get(costTypeExpr);
        String sucId = map.get(sucExpr);
        
        boolean validateResult = true;
        
        // An item with no supplier unit cost, or with a cost type other than CMT, passes without
        // any material check.
        if(sucId != null && sucId.length() > 0 && "CMT".equals(costType)) {
            // The checkee must be a SurrogateObject here, since its related objects are queried.
            SurrogateObject pdpObject = (SurrogateObject)checkee;
            String sizeSensitive = pdpObject.getData(new ExpressionBuilder().interfacekindof(AAConstants.INTERFACE_ASSORTMENT_PACK + "," + AAConstants.INTERFACE_ASSORTMENT_SET));
            // ignore size sensitive item
            if (!Boolean.parseBoolean(sizeSensitive)) {
                validateResult = verifyAOSUCBMCDetailBOM(sucId, pdpObject, false);
            }
            
            // Sub products are checked only if the product passed. When the product was skipped as
            // a pack or set, validateResult is still true, so its sub products are checked.
            if(validateResult) {
                List<String> selects = new ArrayList<String>();
                selects.add("id");
                List<Map<String, String>> saMaps = (List)pdpObject.getRelatedObjects(AAConstants.REL_ASSORTMENT_SUB_PRODUCT, AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT, false, true, 
                        1, selects, null, "", "", "", "", null);
                for (Map<String, String> saMap : saMaps) {
                    String samObjId = saMap.get("id");
                    AssortmentSubProduct sam = new AssortmentSubProduct(samObjId);
                    
                    String subProductSucExpr = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to().id().toString();
                    String subProductSUCId = sam.getData(subProductSucExpr);
                    // Sub products without their own supplier unit cost are skipped, and the loop
                    // stops at the first one that fails.
                    if(subProductSUCId != null && subProductSUCId.length() > 0) {
                        validateResult = verifyAOSUCBMCDetailBOM(subProductSUCId, sam, true);
                        if(!validateResult) {
                            break;
                        }                        
                    }
                }
            }
        }
        return validateResult;
    }
    
    /**
     * Only BMC detail materials must appear in the cost list, not the other way round, so extra
     * cost materials do not fail the check.
     */
    private boolean verifyAOSUCBMCDetailBOM(String sucId, SurrogateObject pdpObject, boolean isSubProduct) {
        List<String> sucMaterialCostMaterail = getSUCMaterialCostMaterail(sucId);
        List<String> aoBMCDetailMaterial = getAssortmentBMCDetailMaterial(pdpObject, isSubProduct);
        
        return isMaterailExistInOther(aoBMCDetailMaterial, sucMaterialCostMaterail);
    }
    
    /**
     * Returns true when each entry of fromMaterail is in toMaterail. For example, from [m1, m2]
     * and to [m1, m3] gives false at m2, while an empty from list gives true.
     */
    private boolean isMaterailExistInOther(List<String> fromMaterail, List<String> toMaterail) {
        boolean existed = true;
        for (String from : fromMaterail) {
            if (!toMaterail.contains(from))
            {
                existed = false;
                break;
            }
        }
        return existed;
    }
    
    /**
     * Collects the material id at the far end of each BMC component link on the product's BMC
     * detail lines. Sub products use the sub-product BMC detail relationship, and the product uses
     * the product BMC detail relationship.
     */
    private List<String> getAssortmentBMCDetailMaterial(SurrogateObject pdpObject, boolean isSubProduct) {
        List<String> result = new ArrayList<String>();
        
        List<String> selectRelStmt = new ArrayList<String>();
        selectRelStmt.add(materialForBMCDetailExpr);
        List<Map<String, String>> bmcDetailMaterialList = (List)pdpObject.getRelatedObjects(isSubProduct ? AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL : BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
                BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, selectRelStmt, null, buildFindBMCDetailCondition(isSubProduct), "", "", "", null);
        if(bmcDetailMaterialList != null && bmcDetailMaterialList.size() > 0) {
            for(Map<String, String> map : bmcDetailMaterialList) {
                result.add(map.get(materialForBMCDetailExpr));            
            }
        }
        
        return result;
    }
    
    @SuppressWarnings("unchecked")
    private List<String> getSUCMaterialCostMaterail(String strSUCID) {
        List<String> result = new ArrayList<String>();
        
        List<String> selects = new ArrayList<String>();
        selects.add(materialForSUCMaterialCostAttributeGroup);
        SurrogateObject surrogate = new SurrogateObject(strSUCID);
        List<Map<String, String>> mList = (List)surrogate.getRelatedObjects(BMCConstants.REL_SUC_MATERIAL_COST, BMCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP, false, true, 
                1, selects, null, "", "", "", "", null);
        if(mList != null && mList.size() > 0) {
            for(Map<String, String> map : mList) {
                result.add(map.get(materialForSUCMaterialCostAttributeGroup)); 
            }
        }
        
        return result;
    }
    
    /**
     * Builds the filter (BMC type is Early Commit or Regular Commit) AND removed item is False,
     * with the two BMC type tests joined into one composite condition.
     */
    private String buildFindBMCDetailCondition(boolean isSubProduct) {
        FilterCondition findCondition = new FilterCondition();
        
        FilterCondition bmcTypeCondition = new FilterCondition();
        FilterCondition bmcTypeEarlyCondition = new FilterCondition(SELECT_ATTR_BMC_TYPE_EXPR, ConditionOperator.EQUAL, "Early Commit");
        FilterCondition bmcTypeRegularCondition = new FilterCondition(SELECT_ATTR_BMC_TYPE_EXPR, ConditionOperator.EQUAL, "Regular Commit");
        bmcTypeCondition.addCondition(LogicalOperator.NONE, bmcTypeEarlyCondition);
        bmcTypeCondition.addCondition(LogicalOperator.OR, bmcTypeRegularCondition);
        bmcTypeCondition.setComposite(true);
        
        FilterCondition usedMaterial = new FilterCondition(SELET_ATTR_REMOVE_ITEM, ConditionOperator.EQUAL, "False" );
        findCondition.addCondition(LogicalOperator.NONE, bmcTypeCondition);
        findCondition.addCondition(LogicalOperator.AND, usedMaterial);
        
        // For the product itself, BMC detail lines that are also reached through the sub-product
        // BMC detail relationship are excluded, so sub-product lines are not counted against the
        // product's own cost.
        if(!isSubProduct) {
            String bmcDetailFromProductFromExpr = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).toString();
            FilterCondition notSubProductCondition = new FilterCondition(bmcDetailFromProductFromExpr, ConditionOperator.EQUAL, "False");
            findCondition.addCondition(LogicalOperator.AND, notSubProductCondition);
        }
        
        return findCondition.toString();
    }
}
