/*
 * Compares ship modes per material between approved Early Commit and Regular Commit BMC details
 * and the material cost groups of a SUC. This runs only when the checkee's cost type is "CMT" and
 * it has a production SUC. The product-level comparison is skipped for pack or set interface
 * kinds. Each sub product that has its own SUC is then compared the same way, stopping at the
 * first mismatch. validateShipMode first loads BMC detail ship modes into a ShipModeMatcher, which
 * fixes the set of materials. It then adds SUC ship modes only for those materials and asks the
 * matcher whether each detail ship mode appears on the SUC side. The checkee must be a
 * SurrogateObject, because validate casts it.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Check ShipModes on product level and sub product level.
 */
public class CheckShipModeMatch implements Rule {

    /**
     * Id of the SUC reached over the production supplier unit cost relationship.
     */
    private String sucExpr = new ExpressionBuilder().from(
            BMCConstants.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().id().toString();
    /**
     * Costing cost type read over the assortment order relationship; only "CMT" triggers the
     * comparison.
     */
    private String costTypeExpr = new ExpressionBuilder().from(
            AAConsts.REL_ASSORTMENT_ORDER).to().attribute(
            AAConsts.ATTR_COSTING_COST_TYPE);
    /**
     * Material id on a SUC material cost attribute group; this is the SUC-side matching key.
     */
    private String materialForSUCMaterialCostAttributeGroup = new ExpressionBuilder().from(
            SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().id().toString();
    /**
     * Material id reached from a BMC detail through the component relationship; this is the
     * BMC-side matching key and must identify the same objects as the SUC-side key.
     */
    private String materialForBMCDetailExpr = new ExpressionBuilder().from(
            BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id().toString();
    /**
     * Ship mode select shared by BMC detail and SUC group queries, and also the default SUC-level
     * ship mode expression.
     */
    private static final String ATTR_SHIP_MODE = new ExpressionBuilder()
        .attribute(BMCConsts.ATTR_SHIP_MODE);

    @Override
    public boolean validate(Checkee checkee) {
        //Build expressions and list for getData call
        List<String> list = new ArrayList<String>();
        list.add(costTypeExpr);
        list.add(sucExpr);
        Map map = checkee.getData(list);
        String costType = (String)map.get(costTypeExpr);
        String idSUC = (String)map.get(sucExpr);
        // Starts true, so checkees that are not CMT or have no SUC pass without any comparison.
        boolean isEqual = true;
        //1. CMT and SUC is not null
        if(idSUC != null && idSUC.length() > 0 && "CMT".equals(costType)){
            //2. Match on the Product Level
            SurrogateObject sPro = (SurrogateObject)checkee;
            // Packs and sets skip the product-level comparison but still reach the sub-product
            // loop.
            if(!(Boolean.parseBoolean(sPro.getData(new ExpressionBuilder().interfacekindof(
                    AAConstants.INTERFACE_ASSORTMENT_PACK + "," + AAConstants.INTERFACE_ASSORTMENT_SET))))){
                isEqual = validateShipMode(sPro, idSUC, false);
            }
            //3. Match on the Sub Product Level if not null
            if(isEqual){
                List<String> slSub = new ArrayList<String>();
                slSub.add("id");
                // Direct sub products only (one level), with just their ids selected.
                List<Map> lstSubMap = (List)sPro.getRelatedObjects(
                        AAConstants.REL_ASSORTMENT_SUB_PRODUCT,
                        AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT,
                        false, true, 1, slSub, null, "", "", "", "", null);
                for(Map mapSub : lstSubMap){
                    AssortmentSubProduct sSubPro = new AssortmentSubProduct((String)mapSub.get("id"));
                    String sucSub = sSubPro.getData(new ExpressionBuilder().from(
                            AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).to().id().toString());
                    // Sub products without their own SUC are not compared.
                    if(sucSub != null && sucSub.length() > 0){
                        isEqual = validateShipMode(sSubPro, sucSub, true);
                        if(!isEqual){
                            return isEqual;
                        }
                    }
                }
            }
        }
        
        return isEqual;
    }
    
    /**
     * bSub chooses both the relationship used to find BMC details and where the SUC-level fallback
     * ship mode is read from.
     */
    private boolean validateShipMode(SurrogateObject obj, String idSUC, boolean bSub){
        //Build expressions and list for getData call
        List<String> lstSel = new ArrayList<String>();
        lstSel.add(materialForBMCDetailExpr);
        lstSel.add(ATTR_SHIP_MODE);
        
        //BMC Detail Map data
        ShipModeMatcher smMath = new ShipModeMatcher();
        // BMC details must be loaded before SUC groups, because setSUCShipMode drops materials the
        // BMC side has not registered.
        List<Map> lstBD = getAssortmetnBMCDetails(obj, lstSel, bSub);
        if(lstBD != null && lstBD.size() > 0){
            for(Map mapBD : lstBD){
                smMath.setBMCDetailShipMode(
                        (String)mapBD.get(materialForBMCDetailExpr), 
                        (String)mapBD.get(ATTR_SHIP_MODE));
            }
        }
        
        //1.SUC material map data
        lstSel.clear();
        lstSel.add(materialForSUCMaterialCostAttributeGroup);
        lstSel.add(ATTR_SHIP_MODE);
        // Id of the selected material cost relationship; when empty, that group's own ship mode is
        // ignored in favour of the SUC-level one.
        String expSUCMCSM = new ExpressionBuilder().from(
                SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST).id().toString();
        lstSel.add(expSUCMCSM);
        
        List<Map> lstSUCMA = getSUCMaterialCostAttributeGroup(idSUC, lstSel);
        
        //2.Process the ShipMode on the SUC
        try{
            String sShipModeExpr = ATTR_SHIP_MODE;
            if(bSub){
                // For sub products, the fallback ship mode is read through the SUC sub product
                // relationship, not from the SUC itself.
                sShipModeExpr = new ExpressionBuilder().to(
                        SUCConstants.REL_SUC_SUB_PRODUCT).from().attribute(BMCConsts.ATTR_SHIP_MODE);
            }
            String SUCshipMode = new DomainObject(idSUC).getInfo(RunningState.getContext(), 
                    sShipModeExpr);
            //Build data to compare
            if(lstSUCMA != null && lstSUCMA.size() > 0){
                for(Map mapSUC : lstSUCMA){
                    String Material = (String)mapSUC.get(materialForSUCMaterialCostAttributeGroup);
                    String sSelectedMaterialCost = (String)mapSUC.get(expSUCMCSM);
                    String shipModeComp = "";
                    // Example: SUC ship mode "Air" and a group for material M with no selected
                    // material cost, so M is recorded with "Air" even if the group's own attribute
                    // says "Sea".
                    if(UIUtil.isNullOrEmpty(sSelectedMaterialCost)){
                        shipModeComp = SUCshipMode;        
                    }else{
                        shipModeComp = (String)mapSUC.get(ATTR_SHIP_MODE);    
                    }
                    smMath.setSUCShipMode(Material, shipModeComp);
                }
            }
            
        }catch(FrameworkException fe){
            fe.printStackTrace();
            throw new com.calnera.apps.app.core.FrameworkException(fe);
        }catch(Exception ex){
            ex.printStackTrace();
            throw new com.calnera.apps.app.core.FrameworkException(ex);
        }
        
        //3.complete to validate the shipmode
        return smMath.validateMatch();
    }
    
    
    /**
     * Just a internal class for match Ship Mode.
     */
    private class ShipModeMatcher{
        
        private List<String> lstMaterial = null;
        private Map<String, List<String>> htSUCShipMode = null;
        private Map<String, List<String>> htBMCDetailShipMode = null;
        
        private ShipModeMatcher(){
            lstMaterial = new ArrayList<String>();
            htSUCShipMode = new HashMap<String, List<String>>();
            htBMCDetailShipMode = new HashMap<String, List<String>>();
        }
        
        public void setSUCShipMode(String material, String ShipMode){
            // SUC entries for materials with no BMC detail are ignored, so extra SUC materials
            // never cause a mismatch.
            if(!lstMaterial.contains(material)){
                return;
            }
            if(!htSUCShipMode.containsKey(material)){
                htSUCShipMode.put(material, new ArrayList<String>());
            }
            htSUCShipMode.get(material).add(ShipMode);
        }
        
        /**
         * Every call registers the material, so only BMC details define which materials are
         * compared.
         */
        public void setBMCDetailShipMode(String material, String ShipMode){
            if(!lstMaterial.contains(material)){
                lstMaterial.add(material);
            }
            if(!htBMCDetailShipMode.containsKey(material)){
                htBMCDetailShipMode.put(material, new ArrayList<String>());
            }
            htBMCDetailShipMode.get(material).add(ShipMode);
        }
        
        /**
         * Example: details give M → [Air, Sea] and the SUC gives M → [Air]; "Sea" is missing, so
         * the result is false. With no BMC details the loop does not run and the result is true.
         */
        public boolean validateMatch(){
            boolean bEqual = true;
            List<String> lstSUCSM, lstDetailSM;
            //Compare the ShipMode one by one from the list
            for(String mat : lstMaterial){
                lstSUCSM = null;
                lstDetailSM = null;
                if(htSUCShipMode != null){
                    lstSUCSM = htSUCShipMode.get(mat);
                }
                if(htBMCDetailShipMode != null){
                    lstDetailSM = htBMCDetailShipMode.get(mat);
                }
                bEqual = validateCorrespondingSize(lstDetailSM, lstSUCSM);
                if(!bEqual){
                    return bEqual;
                }
            }
            return bEqual;
        }
        
        private boolean validateCorrespondingSize(List<String> lstDetail, List<String> lstSUC){
            // A BMC material with no SUC ship mode at all fails, even when its detail list is
            // non-empty.
            if(lstSUC == null || lstSUC.size() == 0){
                return false;
            }
            for(String s : lstDetail){
                if(!lstSUC.contains(s)){
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Direct material cost attribute groups of the given SUC, selecting the columns in lstSel.
     */
    private List<Map> getSUCMaterialCostAttributeGroup(String sucIds, List<String> lstSel){
        
        return new SurrogateObject(sucIds).getRelatedObjects(
                BMCConstants.REL_SUC_MATERIAL_COST,
                BMCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP,
                false, true,
                1, lstSel, null, "", "", "", "", null);
    }

    /**
     * The where clause restricts results to the same approved Early Commit and Regular Commit
     * details that the other release checks look at.
     */
    private List<Map> getAssortmetnBMCDetails(SurrogateObject sObj, List<String> lstSel, boolean isSub){
        return sObj.getRelatedObjects(
                isSub ? AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL : BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
                BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL,
                false, true, 1, lstSel, null,
                buildFindBMCDetailCondition(isSub), "", "", "", null);
    }
    
    /**
     * Builds the where clause: (product level only: no sub product BMC detail connection) AND
     * (change type not "Removed" AND removed item "False") AND (type Early Commit OR Regular
     * Commit) AND state equal to approve.
     */
    private String buildFindBMCDetailCondition(boolean isSub) {
        
        String changeTypeExpression = new ExpressionBuilder().attribute(
                BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
        
        String bmcTypeExpr = new ExpressionBuilder().attribute(
                BMCConstants.ATTRIBUTE_BMC_TYPE);
        
        String removeItem = new ExpressionBuilder().attribute(
                BMCConsts.ATTR_REMOVED_ITEM);
        
        FilterCondition notRemovedCondition = new FilterCondition(changeTypeExpression, ConditionOperator.NOT_EQUAL, "Removed");
        
        FilterCondition notRemovedItemCondition = new FilterCondition(removeItem, ConditionOperator.EQUAL, "False");
        
        FilterCondition changedTypeCondition = new FilterCondition();
        changedTypeCondition.addCondition(LogicalOperator.NONE, notRemovedCondition);
        changedTypeCondition.addCondition(LogicalOperator.AND, notRemovedItemCondition);
        changedTypeCondition.setComposite(true);
        
        FilterCondition bmcTypeCondition = new FilterCondition();
        
        FilterCondition bmcEarlyTypeCondition = new FilterCondition(bmcTypeExpr, ConditionOperator.EQUAL,
                        "Early Commit");
        
        FilterCondition bmcRegularTypeCondition = new FilterCondition(bmcTypeExpr, ConditionOperator.EQUAL,
                        "Regular Commit");
        bmcTypeCondition.setComposite(true);
        bmcTypeCondition.addCondition(LogicalOperator.NONE, bmcEarlyTypeCondition);
        bmcTypeCondition.addCondition(LogicalOperator.OR, bmcRegularTypeCondition);
        
        FilterCondition bmcCurrentCondition = new FilterCondition("current",
                        ConditionOperator.EQUAL, BMCStates.APPROVE.getState());

        FilterCondition bmcCondition = new FilterCondition();
        LogicalOperator logicalOperator = LogicalOperator.NONE;
        // At product level, details connected to a sub product are excluded, so they are compared
        // only in their sub product's pass.
        if(!isSub){
            String subExpr = new ExpressionBuilder()
                .to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).toString();
            FilterCondition bmcTypeCondition2 = new FilterCondition(subExpr, ConditionOperator.EQUAL, "False");
            bmcCondition.addCondition(LogicalOperator.NONE, bmcTypeCondition2);
            logicalOperator = LogicalOperator.AND;
        }
        // NONE when this is the first condition (the sub-product case) and AND otherwise, so the
        // clause never starts with a dangling operator.
        bmcCondition.addCondition(logicalOperator, changedTypeCondition);
        bmcCondition.addCondition(LogicalOperator.AND, bmcTypeCondition);
        bmcCondition.addCondition(LogicalOperator.AND, bmcCurrentCondition);
        
        return bmcCondition.toString();
    }
}
