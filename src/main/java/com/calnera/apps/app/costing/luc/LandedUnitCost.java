package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.data.share.GetBrandDivisionDefaultConfigurationValues;
import com.calnera.apps.app.common.util.AttributeHelper;
import com.calnera.apps.app.common.util.BringDataHelper;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.DiffManager;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.OrganizationHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Dimension;
import matrix.db.Unit;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Wrapper for a landed unit cost (LUC). It pulls costs, freight, duty and organization costs from
 * the connected Supplier Unit Cost (SUC) and converts them into the LUC currency. It also keeps
 * the LUC totals in step. Subclasses supply the sub-product handling for sets and packs, the duty
 * bring and post-process steps, and the copying of product component references. Most
 * recalculations end in generateTotalCosts, which must run after every detail total it reads.
 */
public abstract class LandedUnitCost extends AbstractWrapperObject {
    private static final long serialVersionUID = 1L;
    /**
     * Divisor that turns the duty rate, stored as a percentage, into a fraction: rate 12 on a
     * dutiable amount of 50 gives 12 * 50 / 100 = 6.
     */
    private static final int MAGIC_HUNDRED = 100;
    private static final String REGISTER_SUITE = "emxSourcingAccelerator";
    private static final String RESX_KEY_LUC_MISC_COST_TYPE_CREATE = "emxSourcingAccelerator.LUC.LUCMiscCostTypeCreate";
    /**
     * Configuration item name looked up in createLUCMiscellaneousCost.
     */
    private static final String LUC_MISC_COST_TYPE = "LUC Misc Cost Type";

    public LandedUnitCost(Context context) throws FrameworkException {
        super(context);
    }

    public LandedUnitCost(Context context, String objectId) throws FrameworkException {
        super(context, objectId);
    }

    public LandedUnitCost(Context context, BusinessObject bo) throws FrameworkException {
        super(context, bo);
    }

    public String getTypeName() {
        return "type_LandedUnitCost";
    }

    public String getDefaultPolicyName() {
        return "policy_LandedUnitCost";
    }

    /**
     * Get Related Supplier Unit Cost and return a map contains its information.
     *
     * @param context
     * @param selectBusStmts
     * @param selectRelStmts
     * @return HashMap of related SUC
     * @throws Exception
     */
    public Map getRelatedSUC(Context context, StringList selectBusStmts, StringList selectRelStmts) throws Exception {
        // Callers treat a null result as no SUC connected.
        return getRelatedObject(context, LUCConstants.REL_LANDED_UNIT_COST, true, selectBusStmts, selectRelStmts);
    }

    /**
     * Get Related Finished Good Production Office and return a map contains its information.
     *
     * @param context
     * @param selectBusStmts
     * @param selectRelStmts
     * @return HashMap of related Finished Good Production Office
     * @throws Exception
     */
    public Map getSelectedFGPO(Context context, StringList selectBusStmts, StringList selectRelStmts) throws Exception {
        return getRelatedObject(context, LUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE, true, selectBusStmts,
                selectRelStmts);
    }

    /**
     * Get Related Factory and return a map contains its information.
     *
     * @param context
     * @param selectBusStmts
     * @param selectRelStmts
     * @return HashMap of related Factory
     * @throws Exception
     */
    public Map getSelectedFacility(Context context, StringList selectBusStmts, StringList selectRelStmts) throws Exception {
        return getRelatedObject(context, LUCConstants.REL_FG_FACILITY, true, selectBusStmts, selectRelStmts);
    }

    /**
     * Get Related Supplier and return a map contains its information.
     *
     * @param context
     * @param selectBusStmts
     * @param selectRelStmts
     * @return HashMap of related Supplier
     * @throws Exception
     */
    public Map getSelectedSupplier(Context context, StringList selectBusStmts, StringList selectRelStmts) throws Exception {
        return getRelatedObject(context, LUCConstants.REL_FG_SUPPLIER, true, selectBusStmts, selectRelStmts);
    }

    /**
     * Get Related Product from associated Supplier Unit Cost and Return a map contains its information.
     *
     * @param context
     * @param selectBusStmts
     * @param selectRelStmts
     * @return HashMap of related Product
     * @throws Exception
     */
    public Map getSUCSelectedProduct(Context context, StringList selectBusStmts, StringList selectRelStmts) throws Exception {
        // get related SUC
        Map mapSUC =
                getRelatedSUC(context, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getEmptySelectList());
        // The product is reached through the SUC, so this needs a connected SUC; only the SUC's
        // object id is selected.
        SupplierUnitCost sucEntity = new SupplierUnitCost(context, SelectsStringListHelper.getOID(mapSUC));
        return sucEntity.getSelectedProduct(context, selectBusStmts, selectRelStmts);
    }

    /**
     * Grab fabric component from SUC
     *
     * @param context
     * @throws Exception
     */
    public void bringCMTMaterialCostFromSUC(Context context) throws Exception {
        // Get the Supplier Unit Cost connected to LUC
        StringList selectBusStmts = new StringList("id");
        StringList selectRelStmts = new StringList();
        // Nothing is synchronized when the LUC has no SUC; the timestamp and totals below are then
        // left as they are.
        Map<String, Object> mapSUC = getRelatedSUC(context, selectBusStmts, selectRelStmts);
        // if there is SUC related, then create or delete LUC MI
        if (mapSUC != null) {
            String sucId = (String) mapSUC.get("id");
            SupplierUnitCost sucEntity = new SupplierUnitCost(context, sucId);
            // Get fabric cost child objects and look for it on LUC
            StringList stlMIToExecute = new StringList();
            // Only SUC material cost items whose selected material is a kind of fabric are
            // mirrored. Other material kinds never get a LUC material inspection item.
            String suFabricRelPattern = SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL;
            // get type pattern for fabric.kindof.TYPE_FABRIC
            String suFabricObjWhereCndn = "from["
                    + suFabricRelPattern + "]."
                    + "to.type"
                    + ".kindof[" + FabricConstants.TYPE_FABRIC + "]"
                    + " == TRUE";
            // Only the id of each SUC fabric cost item is read.
            MapList relatedSUCFabricIDList =
                    sucEntity.getSUCMaterialCostAttributeGroup(context, selectBusStmts, selectRelStmts, suFabricObjWhereCndn);
            // while we have material connected to SUC
            if (relatedSUCFabricIDList.size() > 0) {
                Iterator<Map<String, String>> suFabricItr = relatedSUCFabricIDList.iterator();
                while (suFabricItr.hasNext()) {
                    Map<String, String> mapCurrentFabric = suFabricItr.next();
                    // get the fabric ID
                    String currentSUCFabricId = mapCurrentFabric.get("id");

                    DomainObject dmoSUCFabric = DomainObject.newInstance(context, currentSUCFabricId);
                    // Get the MaterialInspectionCost related to this material
                    DomainObject dmoLUCMI = null;
                    // Finds the LUC inspection item already linked to this SUC fabric cost item,
                    // so repeated refreshes update the item rather than duplicate it.
                    MapList lucMiList = this.getLUCMaterialInspectionCostAttributeGroup(
                            context, SelectsStringListHelper.getOIDObjectSelectList(), selectRelStmts,
                            "from[" + LUCConstants.REL_LUC_MATERIAL_INSPECTION_SUC_COST_ITEM + "].to.id == "
                                    + currentSUCFabricId);
                    // if it exists, then we set to update it
                    if (lucMiList != null && lucMiList.size() != 0) {
                        // When several LUC items point at the same SUC item, only the first is
                        // updated; the others stay as they are.
                        dmoLUCMI = DomainObject.newInstance(context,
                                (String) ((Map) lucMiList.get(0)).get("id"));
                    } else { // else we create it
                        // Create new Fabric on LUC here
                        dmoLUCMI = ObjectHelper.create(context, "type_LUCMaterialInspectionAttributeGroup",
                                "policy_AttributeGroup", "", "", "", null);
                        // New items start as not dutiable. The SUC link made just below is what
                        // keeps them out of the orphan cleanup later.
                        dmoLUCMI.setAttributeValue(context, LUCConstants.ATTR_DUTIABLE, "0");
                        connect(context, "relationship_LUCMaterialInspection", dmoLUCMI, false, null);
                        // connect the new MI to its SUC MI
                        ConnectionHelper.connect(context, "relationship_LUCMaterialInspectionSUCCostItem",
                                dmoLUCMI, dmoSUCFabric, null);
                    }
                    // bring the cost from the fabric on suc to LUC MI
                    this.bringMaterialInspectionCost(context, dmoLUCMI, dmoSUCFabric);
                    // Both reused and new items are collected, so the cost formula runs on every
                    // item touched in this pass.
                    stlMIToExecute.add(dmoLUCMI.getObjectId());
                }
            }
            // get Child MI that are not connected to SUC
            MapList lucMiList = this.getLUCMaterialInspectionCostAttributeGroup(
                    context, SelectsStringListHelper.getOIDObjectSelectList(), selectRelStmts,
                    "from[" + LUCConstants.REL_LUC_MATERIAL_INSPECTION_SUC_COST_ITEM + "] == \"False\"");
            // and delete them if they are found
            int liSizeOfObjectToDelete = lucMiList.size();
            // Items without a SUC cost item link are deleted. This must run after the loop above,
            // which links every item it creates.
            if (liSizeOfObjectToDelete > 0) {
                for (int i = 0; i < liSizeOfObjectToDelete; i++) {
                    Map mapFabric = (Map) lucMiList.get(i);
                    DomainObject dmoFabricMI = DomainObject.newInstance(context, (String) mapFabric.get("id"));
                    dmoFabricMI.deleteObject(context);
                }
            }
            // Bring Sub-Products (Copy of Fabrics) here!
            bringSubProductCMTMaterialCostFromSUC(context);
            // Update the fabric refresh timestamp
            String suLucRelPattern = LUCConstants.REL_LANDED_UNIT_COST;
            // The fabric refresh time is stored on the LUC-to-SUC relationship, not on either
            // object; this select returns that relationship's id.
            String selectFromLUCRelId = "from[" + suLucRelPattern + "].id";
            String lucId = getInfo(context, selectFromLUCRelId);
            String timestamp = UtilHelper.getServerCurrentTime();
            DomainRelationship.setAttributeValue(context, lucId,
                    SUCConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP, timestamp);
            // Make sure we update the cost
            executeMaterialInspectionCostFormula(context, stlMIToExecute);

            // Order matters: the formula above fills each item's costs, the inspection totals sum
            // them, and the grand totals read those sums.
            this.generateTotalLUCMaterialInspectionCosts(context);
            this.generateTotalCosts(context);
        }
    }

    /**
     * Bring the selected material, primary flag and quantity from the SUC material cost to the LUC material
     * inspection cost.
     * 
     * @param context
     * @param dmoLUCMIAtt
     * @param dmoSUCMIAtt
     * @throws Exception
     */
    protected void bringMaterialInspectionCost(Context context, DomainObject dmoLUCMIAtt, DomainObject dmoSUCMIAtt)
            throws Exception {
        // Select LUC MI Connection, select to the Material ID
        String selectFromRel = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().id()
                .toString();
        // Select LUC MI Connection, select the isPrimary attribute
        String selectFromAtt = new ExpressionBuilder().attribute(LUCConstants.ATTR_IS_PRIMARY_MATERIAL);
        // The SUC item's selected material and primary flag are read in one call.
        StringList relationshipSelects = new StringList("id");
        relationshipSelects.add(selectFromRel);
        relationshipSelects.add(selectFromAtt);
        // Select all of our information from the relationship
        Map<String, Object> relationshipData = dmoSUCMIAtt.getInfo(context, relationshipSelects);
        String materialId = (String) relationshipData.get(selectFromRel);
        String sIsPrimMtrl = (String) relationshipData.get(selectFromAtt);

        // Connect fabric new LUCMI to real fabric on SUC
        ConnectionHelper.updateConnection(context, dmoLUCMIAtt.getObjectId(),
                "relationship_SUCMaterialCostSelectedMaterial", materialId, true);
        // The connection replaced above makes the LUC item point at the same material as the SUC
        // item, and the primary flag is copied to match.
        dmoLUCMIAtt.setAttributeValue(context, LUCConstants.ATTR_IS_PRIMARY_MATERIAL, sIsPrimMtrl);
        // LUCMI values come from SUCMI with no lookup
        BringDataHelper.bringValue(context, dmoSUCMIAtt, dmoLUCMIAtt, "attribute_Quantity");
        BringDataHelper.bringValue(context, dmoSUCMIAtt, dmoLUCMIAtt, "attribute_QtyUOM");
    }

    /**
     * Does all the posProcessing after copy over LUCMI
     *
     * @param context
     * @param stlMIToCal
     * @throws Exception
     */
    protected void executeMaterialInspectionCostFormula(Context context, StringList stlMIToCal) throws Exception {
        // An empty list skips the formula; callers still recompute totals afterwards.
        if (stlMIToCal.size() > 0) {
            //Assign LUC values to event
            UtilHelper.executeCostFormula(context, stlMIToCal, "LUCMaterialInspectionCost", "",
                    "emxSourcingAccelerator.LandedUnitCost.MaterialInspectionCost");
        }
    }

    protected abstract void bringSubProductCMTMaterialCostFromSUC(Context context) throws Exception;

    /**
     * Bring organization cost to LUC.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws Exception
     *             if the operation fails
     */
    public void bringOrganizationCosts(Context context) throws Exception {
        // Company and business unit are the "from" side of their ownership relationships to the
        // product selected on the SUC.
        String selProductCompanySubCode = "to[" + LUCConstants.REL_COMPANY_PRODUCT + "].from.id";
        String selProductBuSubCode = "to[" + LUCConstants.REL_BUSINESS_UNIT_OWNS + "].from.id";
        StringList objectSelects = new StringList();
        objectSelects.add("revision");
        objectSelects.add(selProductBuSubCode);
        objectSelects.add(selProductCompanySubCode);
        Map selectedProductMap = getSUCSelectedProduct(context, objectSelects, SelectsStringListHelper.getEmptySelectList());

        // Without a product on the SUC, the organization costs are left untouched.
        if (selectedProductMap != null) {
            String companyId = (String) selectedProductMap.get(selProductCompanySubCode);
            String businessUnitId = (String) selectedProductMap.get(selProductBuSubCode);
            String productRevision = (String) selectedProductMap.get("revision");
            // Expenses must run first. That step deletes every organization cost it did not match,
            // except items whose description contains "PO/A Rate", which the PO/A step then finds
            // and updates.
            StringList selectedIdList = bringOrganizationExpense(context, companyId, businessUnitId, productRevision);
            String selectedPOAId = bringPOARateOrganizationCosts(context, companyId, businessUnitId, productRevision);
            // No PO/A id is added when the production office has no rate; in that case its item
            // has already been deleted.
            if (selectedPOAId != null && selectedPOAId.length() > 0) {
                selectedIdList.add(selectedPOAId);
            }
            // Formula and totals run only when at least one cost id was collected.
            postProcessEditOrganizationCost(context, selectedIdList);
        }
    }

    /**
     * Bring the organization expenses of the company and business unit to the Organization Costs.
     *
     * @param context
     *            the ematrix context of the request.
     * @param companyId
     *            the related company id.
     * @param businessUnitId
     *            the related business unit id.
     * @param productRevision
     *            the product revision.
     * @return the list of object ids picked up
     * @throws Exception
     *             if the operation fails
     */
    private StringList bringOrganizationExpense(Context context, String companyId,
            String businessUnitId, String productRevision) throws Exception {
        StringList objectSelects = new StringList();
        objectSelects.add("id");
        objectSelects.add("name");

        StringList selectedIdList = new StringList();
        // get all existing organization costs
        MapList organizationCostList = getLUCOrganizationCostAttributeGroup(
                context, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getEmptySelectList(), "");
        // get org costs by the company and bu
        MapList newOrganizationCostList =
                OrganizationHelper.getOrganizationExpenses(context, companyId, businessUnitId, productRevision);

        // Zero when there are no existing items, so both loops below skip them.
        int existingSize = 0;
        if (organizationCostList != null && organizationCostList.size() > 0) {
            existingSize = organizationCostList.size();
        }
        // Each existing item can be claimed by only one expense. Two expenses with the same
        // description update two different existing items; when only one exists, the second
        // expense creates a new item.
        HashSet existingIdSet = new HashSet(); // the cost items copied to LUC it means the items already in LUC
        if (newOrganizationCostList != null && newOrganizationCostList.size() > 0) {
            int newOrgCostLen = newOrganizationCostList.size();
            Map<String, Object> organizationCostAttrMap = null;
            Map referAttrMap = null;
            String costItemName = null;
            String curValue = "emxSourcingAccelerator.LandedUnitCost";   
            MathContext mathContext = MathHelper.getContext(curValue);
            // Organization expenses are held in the currency named by
            // emxSourcingAccelerator.Currency.Default. This is the rate from that currency to the
            // LUC currency.
            String conversionRate = UtilHelper.getExchangeRate(context, Company.getHostCompany(context),
                    EnoviaResourceBundle.getProperty(context, "emxSourcingAccelerator.Currency.Default"),
                    this.getAttributeValue(context, LUCConstants.ATTR_CURRENCY));
            
            BigDecimal exchangeRate = new BigDecimal(conversionRate, mathContext);
            for (int i = 0; i < newOrgCostLen; i++) {
                referAttrMap = (Map) newOrganizationCostList.get(i);
                organizationCostAttrMap = new HashMap<String, Object>();
                // the organization cost is in the default currency, convert it to the LUC currency
                String costAmount = (String) referAttrMap
                        .get("attribute[" + LUCConstants.ATTR_ORG_COST_AMOUNT + "]");
                // Example: amount 40 at rate 1.25 gives 50, which is then rounded with the
                // OrganizationCost setting.
                BigDecimal orgCostAmount =  MathHelper.round(curValue + ".OrganizationCost", exchangeRate.multiply(
                        new BigDecimal(costAmount), mathContext));
                organizationCostAttrMap.put(LUCConstants.ATTR_ORG_COST_AMOUNT,
                		orgCostAmount.toPlainString());

                organizationCostAttrMap.put(LUCConstants.ATTR_ORG_COST_RATE, (String) referAttrMap
                        .get("attribute[" + LUCConstants.ATTR_ORG_COST_RATE + "]"));
                organizationCostAttrMap.put(LUCConstants.ATTR_ORG_COST_BY, (String) referAttrMap
                        .get("attribute[" + LUCConstants.ATTR_ORG_COST_BY + "]"));
                // The expense's cost type becomes the description of the LUC item and is the key
                // used to match existing items.
                String costItemDescription = (String) referAttrMap
                        .get("attribute[" + LUCConstants.ATTR_ORG_COST_TYPE + "]");
                DomainObject orgItem = null;
                for (int j = 0; j < existingSize; j++) {
                    Map<String, String> organizationCostObjectAtts =
                            (Map<String, String>) organizationCostList.get(j);
                    DomainObject dObjOrg = DomainObject.newInstance(context,
                            SelectsStringListHelper.getOID(organizationCostObjectAtts));
                    // search in existing Organization Costs with same Cost Items
                    costItemName = dObjOrg.getInfo(context, "description");
                    // Matching is on the exact description text. The successful set add also marks
                    // the item as kept for the removal pass below.
                    if (costItemName.equals(costItemDescription)
                            && existingIdSet.add(SelectsStringListHelper.getOID(organizationCostObjectAtts))) {
                        orgItem = dObjOrg;
                        break;
                    }
                }
                // New items get the cost type as their description and start as not dutiable.
                if (orgItem == null) { // create a new org cost item
                    orgItem = ObjectHelper.create(context,
                            "type_LUCOrganizationCostAttributeGroup",
                            "policy_AttributeGroup", "", "", costItemDescription,
                            organizationCostAttrMap);
                    orgItem.setAttributeValue(context, LUCConstants.ATTR_DUTIABLE, "0");
                    connect(context, "relationship_LUCOrganizationCost", orgItem, false, null);
                    selectedIdList.add(orgItem.getObjectId());
                } else {
                    // update the existing attributes with new values
                    orgItem.setAttributeValues(context, organizationCostAttrMap);
                }

                if (orgItem != null) {
                    selectedIdList.add(orgItem.getObjectId());
                }
            }
        }
        // Remove the existing organization cost items which are not in the picked up list, except PO/A Rate.
        for (int i = 0; i < existingSize; i++) {
            // Existing items that no expense claimed are deleted unless their description contains
            // "PO/A Rate"; those are left to bringPOARateOrganizationCosts.
            Map<String, String> miscCostObjectMap = (Map<String, String>) organizationCostList.get(i);
            String miscellaneousId = SelectsStringListHelper.getOID(miscCostObjectMap);
            DomainObject dObjOrg = DomainObject.newInstance(context, miscellaneousId);
            boolean reserved = existingIdSet.contains(miscellaneousId) ? true : false;
            if (!reserved) {
                String costItemDescription = dObjOrg.getInfo(context, "description");
                reserved = costItemDescription.indexOf("PO/A Rate") < 0 ? false : true;
            }

            if (!reserved) {
                dObjOrg = DomainObject.newInstance(context, miscellaneousId);
                dObjOrg.deleteObject(context);
            }
        }

        return selectedIdList;
    }

    /**
     * Creates, updates or deletes the single PO/A Rate organization cost driven by the finished
     * good production office. Returns that item's id, or null when the item was deleted or there
     * is no production office.
     */
    private String bringPOARateOrganizationCosts(Context context, String companyId,
            String businessUnitId, String productRevision) throws Exception {
        // The office's name is selected because it becomes part of the item description.
        StringList objectSelects = new StringList("id");
        objectSelects.add("name");

        // get all existing organization costs
        MapList orgCostMapList = getLUCOrganizationCostAttributeGroup(
                context, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getEmptySelectList(), "");

        int existingSize = 0;
        if (orgCostMapList != null && orgCostMapList.size() > 0) {
            existingSize = orgCostMapList.size();
        }
        DomainObject POAItem = null;
        DomainObject orgItem = null;
        Map<String, String> orgCostMap = null;
        String costItemName = null;
        // The first existing item whose description contains "PO/A Rate" is taken as the PO/A
        // item; any further such items are not touched here.
        for (int j = 0; j < existingSize; j++) {
            orgCostMap = (Map<String, String>) orgCostMapList.get(j);
            orgItem = DomainObject.newInstance(context, SelectsStringListHelper.getOID(orgCostMap));
            // search in existing Organization Costs with same Cost Items
            costItemName = orgItem.getInfo(context, "description");
            if (costItemName.indexOf("PO/A Rate") >= 0) {
                POAItem = orgItem;
                break;
            }
        }
        Map finishGoodProductionOffice = getSelectedFGPO(context, objectSelects, null);
        if (finishGoodProductionOffice != null) {
            float poaRateFloat =
                    OrganizationHelper.getPOARate(context,
                            SelectsStringListHelper.getOID(finishGoodProductionOffice), companyId,
                            businessUnitId, productRevision);
            // A rate of -1 is treated as no rate and removes the item. Any other value, including
            // 0, is stored.
            if (poaRateFloat != -1f) {
                String poaRate = Float.toString(poaRateFloat);
                Map organizationCostAttrMap = new HashMap();
                // The PO/A item is a percentage cost, with amount 0 and the rate carried in the
                // rate attribute.
                organizationCostAttrMap.put(LUCConstants.ATTR_ORG_COST_BY, "%");
                organizationCostAttrMap.put(LUCConstants.ATTR_ORG_COST_AMOUNT, "0");
                organizationCostAttrMap.put(LUCConstants.ATTR_ORG_COST_RATE, poaRate);
                if (POAItem == null) {
                    // The description "PO/A Rate - <office name>" is what the searches in this
                    // class look for, so it must keep the "PO/A Rate" text.
                    DomainObject newObj =
                            ObjectHelper.create(context, "type_LUCOrganizationCostAttributeGroup",
                                    "policy_AttributeGroup", "", "", "PO/A Rate - "
                                            + (String) finishGoodProductionOffice
                                                    .get("name"),
                                    organizationCostAttrMap);
                    newObj.setAttributeValue(context, LUCConstants.ATTR_DUTIABLE, "0");
                    connect(context, "relationship_LUCOrganizationCost", newObj, false, null);
                    return newObj.getObjectId();
                } else {
                    // update the existing attributes with new values
                    POAItem.setAttributeValues(context, organizationCostAttrMap);
                    // The description is rewritten so it follows a change of production office or
                    // of its name.
                    POAItem.setDescription(
                            context,
                            "PO/A Rate - "
                                    + (String) finishGoodProductionOffice
                                            .get("name"));
                    return POAItem.getObjectId();
                }
            } else {
                if (POAItem != null) {
                    POAItem.deleteObject(context);
                }
                return null;
            }
        } else {
            if (POAItem != null) {
                POAItem.deleteObject(context);
            }
            return null;
        }
    }

    /**
     * The post process for edit prcessing step.
     *
     * <p>
     * This function can be overrided by sub-classes and will be called after
     * revising the costs.
     * </p>
     *
     * @param context
     *            the eMatrix context of the request.
     * @param processIds
     *            the list of new material inspection cost ids.
     * @throws Exception
     *             if the operation fails
     */
    public void postProcessEditMaterialInpectionCost(Context context, StringList processIds) throws Exception {
        // Unlike the misc and organization variants, the totals are recomputed even when the id
        // list is empty.
        executeMaterialInspectionCostFormula(context, processIds);

        generateTotalLUCMaterialInspectionCosts(context);

        generateTotalCosts(context);

    }

    /**
     * The post process for edit miscellaneous cost processing step.
     *
     * @param context
     *            the ematrix context of the request.
     * @param processIds
     *            the list of new miscellaneous cost ids.
     * @throws Exception
     *             if the operation fails
     */
    public void postProcessEditMiscCost(Context context, StringList processIds) throws Exception {
        // With an empty list nothing runs, so the totals are not refreshed either.
        if (processIds.size() > 0) {
            // Assign LUC values
            UtilHelper.executeCostFormula(context, processIds, "LUCMiscellaneousCost", "",
                    "emxSourcingAccelerator.LandedUnitCost.MiscCost");

            generateTotalLUCMiscCosts(context);

            generateTotalCosts(context);
        }
    }

    /**
     * The post process for edit organization cost processing step.
     *
     * @param context
     *            the ematrix context of the request.
     * @param processIds
     *            the list of new organization cost ids.
     * @throws Exception
     *             if the operation fails
     */
    public void postProcessEditOrganizationCost(Context context, StringList processIds) throws Exception {
        // Same rule as for misc costs: an empty list refreshes nothing.
        if (processIds.size() > 0) {
            // Assign LUC values to event
            UtilHelper.executeCostFormula(context, processIds, "LUCOrganizationCost", "",
                    "emxSourcingAccelerator.LandedUnitCost.OrganizationCost");

            generateTotalLUCOrganizationCosts(context);

            generateTotalCosts(context);
        }
    }

    /**
     * The post process for freightCost Lookup step, while editing freight cost.
     *
     * <p>
     * This function can be overrided by sub-classes and will be called after
     * revising the costs.
     * </p>
     *
     * @param context
     *            the eMatrix context of the request.
     * @param freightCostId
     *            the LUC freight cost object id.
     * @param paramMap
     *            the web form field changes, or null.
     * @param allowRelookup
     *            the flag that whether allow to calculate again or not.
     * @throws Exception
     *             if the operation fails
     */
    public void postProcessEditFreightCostLookup(Context context, String freightCostId, HashMap paramMap,
            boolean allowRelookup) throws Exception {
        DomainObject domainObjLUCFreightCost = DomainObject.newInstance(context, freightCostId);
        // get the type of the product selected on the SUC
        StringList dutyObjectSelect = new StringList();
        dutyObjectSelect.add("id");
        // The map comes from getSUCSelectedProduct, so sucId holds the product's id.
        // productTypeName is therefore the product's type, which is used to look up the pack
        // method's average volume.
        Map suc = this.getSUCSelectedProduct(context, dutyObjectSelect, null);
        String sucId = (String) suc.get("id");
        DomainObject domainObjSUC = DomainObject.newInstance(context, sucId);
        String productTypeName = domainObjSUC.getInfo(context, "type");

        // formAttrs starts from the stored freight attributes and collects every change. It is
        // saved by the update method called at the end, and in some branches earlier as well.
        Map formAttrs = domainObjLUCFreightCost.getAttributeMap(context);
        // Get the Field Changes of Pack_Method_Form
        Map freightCostDetail = null;
        // A non-empty paramMap must hold PackMethod, hasChangeMap, AverageVolume and
        // AverageVolumeUOM entries, each with its change map; a missing entry throws. A null or
        // empty map takes the lookup path, which is the one used when data is brought from the
        // SUC.
        if (paramMap != null && paramMap.size() > 0) {
            // this means user changes fields and the building blocks will be updated
            Map formPackMethod = (Map) paramMap.get("PackMethod");
            Map formPackMethodChangeMap = (Map) formPackMethod.get("changesMap");
            boolean isPackMethodChanged = ((Boolean) formPackMethodChangeMap.get("modified"))
                    .booleanValue();

            // A new pack method resets the average volume to that method's default, or to 0 when
            // it has none. It also resets the volume unit to the default unit of the Length
            // dimension, and these values are saved at once.
            if (isPackMethodChanged) {
                // when the PackMethod value has been changed, we should get AvgVolume and AvgVolumeUOM
                // from Pack Method.
                Map avgVolumeDetail = UtilHelper.getFreightCostAvgVolumnDetail(context, productTypeName,
                        (String) formAttrs.get(LUCConstants.ATTR_PACK_METHOD));
                if (avgVolumeDetail != null) {
                    formAttrs.put(LUCConstants.ATTR_AVG_VOLUME,
                            (String) avgVolumeDetail.get(LUCConstants.ATTR_AVG_VOLUME));
                } else {
                    formAttrs.put(LUCConstants.ATTR_AVG_VOLUME, "0");
                }
                Dimension lengthDimension = new Dimension("Length", null);
                Unit defaultLengthUoM = lengthDimension.getDefaultUnit(context);
                formAttrs.put(LUCConstants.ATTR_AVG_VOLUME_UOM, defaultLengthUoM.getName());
                domainObjLUCFreightCost.setAttributeValues(context, formAttrs);
            }
            Map changesHasChangeMap = (Map) paramMap.get("hasChangeMap");
            // if PacMethod - PtShipment relationships have changed
            boolean hasChanges = ((Boolean) changesHasChangeMap.get("hasChange")).booleanValue();
            // The freight rate detail is looked up on every form edit because the final update
            // needs its units. It only replaces the unit cost when a lookup relationship has
            // changed.
            freightCostDetail =
                    UtilHelper.getFreightCostDetail(context,
                            (String) formAttrs.get(LUCConstants.ATTR_SHIP_MODE),
                            (String) formAttrs.get(LUCConstants.ATTR_PACK_METHOD),
                            (String) formAttrs.get(LUCConstants.ATTR_POINT_OF_SHIPMENT),
                            (String) formAttrs.get(LUCConstants.ATTR_DISTRIBUTION_CENTER));
            // The unit cost and calculation method are reset only when a lookup relationship
            // changed, so a unit cost edited on its own is kept.
            if (hasChanges) {
                // freight cost auto relationships have changed
                if (freightCostDetail != null) {
                    String calMethod =
                            (String) freightCostDetail.get(LUCConstants.ATTR_CALCULATION_METHOD);
                    String freightCost =
                            (String) freightCostDetail.get(LUCConstants.ATTR_FREIGHT_UNIT_COST);
                    String freightCostCurrency =
                            (String) freightCostDetail.get(ATTRIBUTE_CURRENCY);
                    String currencyValue =
                            this.getInfo(context, "attribute[" + ATTRIBUTE_CURRENCY + "]");
                    // The detail's unit cost is in its own currency and is converted into the LUC
                    // currency. Example: 2.00 at a rate of 1.10 gives 2.20 before rounding.
                    String conversionRate =
                            UtilHelper.getExchangeRate(context, Company.getHostCompany(context),
                                    freightCostCurrency, currencyValue);
                    String curValue = "emxSourcingAccelerator.LandedUnitCost";   
                    MathContext mathContext = MathHelper.getContext(curValue);                 
                    BigDecimal freightUnitCost = MathHelper.round(curValue + ".FreightUnitCost",
                            MathHelper.multiply(mathContext, freightCost, new String[] { conversionRate }));
                    formAttrs.put(LUCConstants.ATTR_FREIGHT_UNIT_COST, freightUnitCost.toPlainString());
                    formAttrs.put(LUCConstants.ATTR_CALCULATION_METHOD, calMethod);
                } else {
                    // With no matching freight rate, the method becomes Unassigned and the unit
                    // cost zero. This later routes the update to clearFreightTotalCost.
                    formAttrs.put(LUCConstants.ATTR_CALCULATION_METHOD,
                            "Unassigned");
                    formAttrs.put(LUCConstants.ATTR_FREIGHT_UNIT_COST,
                            MathHelper
                                    .round("emxSourcingAccelerator.LandedUnitCost.FreightUnitCost", BigDecimal.ZERO)
                                    .toPlainString());
                }
            }

            // Read after the lookup so the average fields below follow the method that was just
            // set.
            String calcMethod = (String) formAttrs.get(LUCConstants.ATTR_CALCULATION_METHOD);
            //get fields changes for "Average Volume" field
            Map formAvgVolume = (Map) paramMap.get("AverageVolume");
            Map formAvgVolumeChangeMap = (Map) formAvgVolume.get("changesMap");
            boolean isAvgVolumeFieldChanged =
                    ((Boolean) formAvgVolumeChangeMap.get("modified")).booleanValue();
            // The form has a single average field. It feeds the average volume or the average
            // weight according to the method, and the other one is zeroed; with any other method
            // both are zeroed.
            if (isAvgVolumeFieldChanged) {
                Map formAvgVolumeValuesMap = (Map) formAvgVolume.get("valuesMap");
                String sAvgVolumeValue = (String) formAvgVolumeValuesMap.get("newValue");
                if (calcMethod != null && calcMethod.equalsIgnoreCase("By Volume")) {
                    formAttrs.put(LUCConstants.ATTR_AVG_VOLUME, sAvgVolumeValue);
                    formAttrs.put(LUCConstants.ATTR_AVG_WEIGHT, "0");
                } else if (calcMethod != null && calcMethod.equalsIgnoreCase("By Weight")) {
                    formAttrs.put(LUCConstants.ATTR_AVG_WEIGHT, sAvgVolumeValue);
                    formAttrs.put(LUCConstants.ATTR_AVG_VOLUME, "0");
                } else {
                    formAttrs.put(LUCConstants.ATTR_AVG_WEIGHT, "0");
                    formAttrs.put(LUCConstants.ATTR_AVG_VOLUME, "0");
                }
            }

            //get fields changes for "Average Volume UOM" field
            Map formAvgVolumeUOM = (Map) paramMap.get("AverageVolumeUOM");
            Map formAvgVolumeUOMChangeMap = (Map) formAvgVolumeUOM.get("changesMap");
            boolean isAvgVolumeUOMChanged =
                    ((Boolean) formAvgVolumeUOMChangeMap.get("modified")).booleanValue();

            // Likewise, the single unit field goes to the volume unit or the weight unit. The
            // other unit gets its attribute type's default value.
            if (isAvgVolumeUOMChanged) {
                Map formAvgVolumeUOMValuesMap = (Map) formAvgVolumeUOM.get("valuesMap");
                String sAvgVolumeUOMValue = (String) formAvgVolumeUOMValuesMap.get("newValue");
                String weightUOM_DefaultValue = getUOMDefaultValue(LUCConstants.ATTR_AVG_WEIGHT_UOM);
                String volumeUOM_DefaultValue = getUOMDefaultValue(LUCConstants.ATTR_AVG_VOLUME_UOM);
                if (calcMethod != null && calcMethod.equalsIgnoreCase("By Volume")) {
                    formAttrs.put(LUCConstants.ATTR_AVG_VOLUME_UOM, sAvgVolumeUOMValue);
                    formAttrs.put(LUCConstants.ATTR_AVG_WEIGHT_UOM, weightUOM_DefaultValue);
                } else if (calcMethod != null && calcMethod.equalsIgnoreCase("By Weight")) {
                    formAttrs.put(LUCConstants.ATTR_AVG_WEIGHT_UOM, sAvgVolumeUOMValue);
                    formAttrs.put(LUCConstants.ATTR_AVG_VOLUME_UOM, volumeUOM_DefaultValue);
                } else {
                    formAttrs.put(LUCConstants.ATTR_AVG_WEIGHT_UOM, weightUOM_DefaultValue);
                    formAttrs.put(LUCConstants.ATTR_AVG_VOLUME_UOM, volumeUOM_DefaultValue);
                }
            }

        } else {
            // Lookup path. Averages come from the product type and pack method. The rate comes
            // from ship mode, pack method, point of shipment and distribution center.
            Map avgVolumeDetail = UtilHelper.getFreightCostAvgVolumnDetail(context, productTypeName,
                    (String) formAttrs.get(LUCConstants.ATTR_PACK_METHOD));
            freightCostDetail =
                    UtilHelper.getFreightCostDetail(context,
                            (String) formAttrs.get(LUCConstants.ATTR_SHIP_MODE),
                            (String) formAttrs.get(LUCConstants.ATTR_PACK_METHOD),
                            (String) formAttrs.get(LUCConstants.ATTR_POINT_OF_SHIPMENT),
                            (String) formAttrs.get(LUCConstants.ATTR_DISTRIBUTION_CENTER));
            if (freightCostDetail != null) {
                String calMethod =
                        (String) freightCostDetail.get(LUCConstants.ATTR_CALCULATION_METHOD);
                String freightCost =
                        (String) freightCostDetail.get(LUCConstants.ATTR_FREIGHT_UNIT_COST);
                String freightCostCurrency = (String) freightCostDetail.get(ATTRIBUTE_CURRENCY);
                String currencyValue =
                        this.getInfo(context, "attribute[" + ATTRIBUTE_CURRENCY + "]");
                String conversionRate =
                        UtilHelper.getExchangeRate(context, Company.getHostCompany(context),
                                freightCostCurrency, currencyValue);
                String curValue = "emxSourcingAccelerator.LandedUnitCost";
                MathContext mathContext = MathHelper.getContext(curValue);
                BigDecimal freightUnitCost = MathHelper.round(curValue + ".FreightUnitCost",
                        MathHelper.multiply(mathContext, freightCost, new String[] { conversionRate }));
                formAttrs.put(LUCConstants.ATTR_FREIGHT_UNIT_COST, freightUnitCost.toPlainString());
                formAttrs.put(LUCConstants.ATTR_CALCULATION_METHOD, calMethod);
            } else {
                formAttrs.put(LUCConstants.ATTR_CALCULATION_METHOD, "Unassigned");
                formAttrs.put(LUCConstants.ATTR_FREIGHT_UNIT_COST,
                        MathHelper.round("emxSourcingAccelerator.LandedUnitCost.FreightUnitCost", BigDecimal.ZERO)
                                .toPlainString());
            }
            String calcMethod = (String) formAttrs.get(LUCConstants.ATTR_CALCULATION_METHOD);
            String volume = (String) formAttrs.get(LUCConstants.ATTR_VOLUME);
            String weight = (String) formAttrs.get(LUCConstants.ATTR_WEIGHT);

            // Averages replace the actual figures when By Volume has no volume, or when By Weight
            // has a weight text of exactly 0.0. The flag set here is read back from the object to
            // choose the update method, so it must be saved before the dispatch at the end.
            boolean noLength = false;
            if (calcMethod.equalsIgnoreCase("By Volume")
                    && (volume == null || volume.length() == 0)) {
                noLength = true;
                formAttrs.put(LUCConstants.ATTR_BY_AVERAGE_VOLUME, "TRUE");
            } else if (calcMethod.equalsIgnoreCase("By Weight") && weight.equals("0.0")) {
                noLength = true;
                formAttrs.put(LUCConstants.ATTR_BY_AVERAGE_VOLUME, "TRUE");
            } else {
                formAttrs.put(LUCConstants.ATTR_BY_AVERAGE_VOLUME, "FALSE");
            }
            // set default average volume here
            if (avgVolumeDetail != null) {
                if (calcMethod.equalsIgnoreCase("By Volume") && noLength) {
                    formAttrs.put(LUCConstants.ATTR_AVG_VOLUME,
                            (String) avgVolumeDetail.get(LUCConstants.ATTR_AVG_VOLUME));
                } else if (calcMethod.equalsIgnoreCase("By Weight") && noLength) {
                    formAttrs.put(LUCConstants.ATTR_AVG_WEIGHT,
                            (String) avgVolumeDetail.get(LUCConstants.ATTR_AVG_WEIGHT));
                } else {
                    formAttrs.put(LUCConstants.ATTR_AVG_VOLUME, "0");
                    formAttrs.put(LUCConstants.ATTR_AVG_WEIGHT, "0");
                }
            } else {
                formAttrs.put(LUCConstants.ATTR_AVG_VOLUME, "0");
                formAttrs.put(LUCConstants.ATTR_AVG_WEIGHT, "0");
            }

            // The average units are set to the default units of the Length and Mass/Weight
            // dimensions.
            Dimension lengthDimension = new Dimension("Length", null);
            Unit defaultLengthUoM = lengthDimension.getDefaultUnit(context);

            Dimension weightDimension = new Dimension("Mass/Weight", null);
            Unit defaultWeightUoM = weightDimension.getDefaultUnit(context);

            if (calcMethod.equalsIgnoreCase("By Volume") && noLength) {
                // update length UOM
                formAttrs.put(LUCConstants.ATTR_AVG_VOLUME_UOM, defaultLengthUoM.getName());
            } else if (calcMethod.equalsIgnoreCase("By Weight") && noLength) {
                // update weight UOM
                formAttrs.put(LUCConstants.ATTR_AVG_WEIGHT_UOM, defaultWeightUoM.getName());
            } else {
                formAttrs.put(LUCConstants.ATTR_AVG_VOLUME_UOM, defaultLengthUoM.getName());
                formAttrs.put(LUCConstants.ATTR_AVG_WEIGHT_UOM, defaultWeightUoM.getName());
            }
            // Saved before the dispatch, which reads the by-average flag from the object itself
            // rather than from formAttrs.
            domainObjLUCFreightCost.setAttributeValues(context, formAttrs);
        }
        // allowRelookup is passed on as updateLUC. When true, the freight cost itself is not
        // recalculated; the attributes are saved and the totals are refreshed.
        updateTotalFreightCostByCalculationMethod(context, allowRelookup, domainObjLUCFreightCost,
                    formAttrs, freightCostDetail, (String) formAttrs.get(LUCConstants.ATTR_CALCULATION_METHOD));
    }

    /**
     * Recalculate the volume in freight cost detail object when its dimensions have changed.
     *
     * @param context
     * @param oldFormObjectAtts
     * @param freightCostId
     * @throws Exception
     */
    public void generateFreightVolume(Context context, Map oldFormObjectAtts, String freightCostId) throws Exception {
        DomainObject domainObjFreightCost = DomainObject.newInstance(context, freightCostId);
        Map updatedFormAttrs = DiffManager.getWebFormChanges(oldFormObjectAtts, new String[] { LUCConstants.ATTR_LENGTH,
                LUCConstants.ATTR_WIDTH, LUCConstants.ATTR_HEIGHT });
        // Only a change in length, width or height reruns the volume formula. A missing change map
        // means no recalculation.
        Map changesHasChangeMap = (Map) updatedFormAttrs.get("hasChangeMap");
        if (changesHasChangeMap != null) {
            boolean hasChanges = ((Boolean) changesHasChangeMap.get("hasChange")).booleanValue();
            if (hasChanges) {
                UtilHelper.executeCostFormula(
                        context,
                        new StringList(domainObjFreightCost.getObjectId()),
                        "ProductDimension",
                        "",
                        "emxSourcingAccelerator.LandedUnitCost.Volume");
            }
        }
    }

    /**
     * Update the total freight cost in freight cost detail object.
     *
     * @param context
     * @param updateLUC
     * @param domainObjLUCFreightCost
     * @param updatedFormAttrs
     * @param freightCostDetail
     *            the related freight cost detail
     * @throws Exception
     */
    private void updateFreightTotalCostByAvgVolume(Context context, boolean updateLUC,
            DomainObject domainObjLUCFreightCost, Map updatedFormAttrs, Map freightCostDetail)
            throws Exception {
        String avgVolumeValue = "0";
        avgVolumeValue = (String) updatedFormAttrs.get(LUCConstants.ATTR_AVG_VOLUME);
        String freightCost = (String) updatedFormAttrs.get(LUCConstants.ATTR_FREIGHT_UNIT_COST);
        String avgVolumeUOM = (String) updatedFormAttrs.get(LUCConstants.ATTR_AVG_VOLUME_UOM);
        String building_avgVolumeUOM = (String) freightCostDetail.get(LUCConstants.ATTR_LENGTH_UOM);
        String curValue = "emxSourcingAccelerator.LandedUnitCost";   
        MathContext mathContext = MathHelper.getContext(curValue);       

        // Rate from the freight detail's length unit to the LUC's average volume unit.
        BigDecimal rate =
                UtilHelper.getDimensionConversionRate(context, "Length", building_avgVolumeUOM,
                        avgVolumeUOM);
        // When updateLUC is true, the stored freight cost is kept. Otherwise freight cost = unit
        // cost * average volume * rate cubed. For example, rate 2, unit cost 3 and average volume
        // 5 give 3 * 5 * 8 = 120 before rounding.
        if (!updateLUC) {
            // the volume conversion rate is the cube of the length conversion rate
            BigDecimal volumeRate = rate.multiply(rate, mathContext).multiply(rate, mathContext);
            BigDecimal totalFreightCost = new BigDecimal(freightCost);
            totalFreightCost = totalFreightCost.multiply(new BigDecimal(avgVolumeValue), mathContext);
            totalFreightCost = totalFreightCost.multiply(volumeRate, mathContext);
            updatedFormAttrs.put(LUCConstants.ATTR_AVG_VOLUME_UOM, avgVolumeUOM);
            updatedFormAttrs.put(LUCConstants.ATTR_FREIGHT_COST, MathHelper.round("emxSourcingAccelerator.LandedUnitCost.FreightCost",
                    totalFreightCost).toPlainString());
        }
        // Every attribute in the map is written, not only the freight cost, and the totals are
        // refreshed in both cases.
        domainObjLUCFreightCost.setAttributeValues(context, updatedFormAttrs);
        updateTotalFreightCost(context, domainObjLUCFreightCost.getObjectId());
    }

    /**
     * Update the total freight cost in freight cost detail object.
     *
     * @param context
     * @param updateLUC
     * @param domainObjLUCFreightCost
     * @param updatedFormAttrs
     * @param freightCostDetail
     *            the related freight cost detail
     * @throws Exception
     */
    private void updateFreightTotalCostByVolume(Context context, boolean updateLUC,
            DomainObject domainObjLUCFreightCost, Map updatedFormAttrs, Map freightCostDetail)
            throws Exception {
        // The actual volume comes from the stored freight object, not from the form map. An empty
        // volume counts as 0.
        String volume =
                domainObjLUCFreightCost.getInfo(context, "attribute["
                        + LUCConstants.ATTR_VOLUME + "]");
        String freightCost = (String) updatedFormAttrs.get(LUCConstants.ATTR_FREIGHT_UNIT_COST);
        String building_avgVolumeUOM = (String) updatedFormAttrs.get(LUCConstants.ATTR_LENGTH_UOM);
        String avgVolumeUOM = (String) freightCostDetail.get(LUCConstants.ATTR_LENGTH_UOM);
        String curValue = "emxSourcingAccelerator.LandedUnitCost";   
        MathContext mathContext = MathHelper.getContext(curValue);           

        // Same direction as the average case: from the freight detail's length unit to the LUC
        // freight's length unit.
        BigDecimal rate =
                UtilHelper.getDimensionConversionRate(context, "Length", avgVolumeUOM,
                        building_avgVolumeUOM);

        // Example: length rate 10, unit cost 0.5 and volume 2 give 0.5 * 2 * 1000 = 1000 before
        // rounding.
        if (!updateLUC) {
            // the volume conversion rate is the cube of the length conversion rate
            BigDecimal volumeRate = rate.multiply(rate, mathContext).multiply(rate, mathContext);
            if (volume.equals("")) {
                volume = "0";
            }
            BigDecimal totalFreightCost = new BigDecimal(freightCost);
            totalFreightCost = totalFreightCost.multiply(new BigDecimal(volume), mathContext);
            totalFreightCost = totalFreightCost.multiply(volumeRate, mathContext);
            updatedFormAttrs.put(LUCConstants.ATTR_FREIGHT_COST, MathHelper.round("emxSourcingAccelerator.LandedUnitCost.FreightCost",
                    totalFreightCost).toPlainString());
        }
        domainObjLUCFreightCost.setAttributeValues(context, updatedFormAttrs);
        updateTotalFreightCost(context, domainObjLUCFreightCost.getObjectId());
    }

    /**
     * Update the total freight cost in freight cost detail object.
     *
     * @param context
     * @param updateLUC
     * @param domainObjLUCFreightCost
     * @param updatedFormAttrs
     * @param freightCostDetail
     *            the related freight cost detail
     * @throws Exception
     */
    private void updateFreightTotalCostByWeight(Context context, boolean updateLUC,
            DomainObject domainObjLUCFreightCost, Map updatedFormAttrs, Map freightCostDetail)
            throws Exception {
        // The weight's entered value and entered unit are read. The rate below converts from the
        // detail's weight unit to that entered unit.
        String weightAmount =
                domainObjLUCFreightCost.getInfo(context, "attribute["
                        + LUCConstants.ATTR_WEIGHT + "].inputvalue");
        String weightUOM =
                domainObjLUCFreightCost.getInfo(context, "attribute["
                        + LUCConstants.ATTR_WEIGHT + "].inputunit");
        String freightCost = (String) updatedFormAttrs.get(LUCConstants.ATTR_FREIGHT_UNIT_COST);
        String building_avgVolumeUOM = (String) freightCostDetail.get(LUCConstants.ATTR_WEIGHT_UOM);
        BigDecimal rate = UtilHelper.getDimensionConversionRate(context, "Mass/Weight",
                building_avgVolumeUOM, weightUOM);

        // Weight is linear, so the rate is not cubed: unit cost 1.5, weight 4 and rate 2 give 12
        // before rounding.
        if (!updateLUC) {
            String curValue = "emxSourcingAccelerator.LandedUnitCost";   
            MathContext mathContext = MathHelper.getContext(curValue);         
            BigDecimal totalFreightCost = new BigDecimal(freightCost);
            totalFreightCost = totalFreightCost.multiply(new BigDecimal(weightAmount), mathContext);
            totalFreightCost = totalFreightCost.multiply(rate, mathContext);
            updatedFormAttrs.put(LUCConstants.ATTR_FREIGHT_COST, MathHelper.round("emxSourcingAccelerator.LandedUnitCost.FreightCost",
                    totalFreightCost).toPlainString());
        }
        domainObjLUCFreightCost.setAttributeValues(context, updatedFormAttrs);
        updateTotalFreightCost(context, domainObjLUCFreightCost.getObjectId());
    }

    /**
     * Update total freight cost of LUC
     *
     * @param context
     * @param freightCostId
     * @throws Exception
     */
    public void updateTotalFreightCost(Context context, String freightCostId) throws Exception {
        // Order: freight formula on the item, then its totals onto the LUC, then the grand totals.
        UtilHelper.executeCostFormula(context, new StringList(freightCostId),
                "LUCFreightCost", "",
                "emxSourcingAccelerator.LandedUnitCost.FreightCost");

        generateTotalLUCFreightCost(context, freightCostId);

        generateTotalCosts(context);
    }

    /**
     * Look up the quota category and HTS number of the LUC duty by the Country of Origin and Country of Import.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param lucDutyObj
     *            the target LUC duty object.
     * @param domainObjSUC
     *            the related SUC object.
     * @param allowRelookup
     *            the flag that whether allow to calculate again or not.
     * @throws Exception
     *             if the operation fails
     */
    protected void checkCOOAndCOI(Context context, DomainObject lucDutyObj, DomainObject domainObjSUC,
            boolean allowRelookup) throws Exception {
        // Countries and quota category come from the object passed as domainObjSUC. In
        // constructRegPackSetDuty that is the parent cost object.
        StringList suc_Objsel = new StringList();
        String sQuotaCategory =
                new ExpressionBuilder().attribute(SUCConstants.ATTR_QUOTA_CATEGORY);
        String sCountryOfOrigin =
                new ExpressionBuilder().attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        String sCountryOfImport =
                new ExpressionBuilder().attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
        suc_Objsel.add(sCountryOfOrigin);
        suc_Objsel.add(sQuotaCategory);
        suc_Objsel.add(sCountryOfImport);
        suc_Objsel.add("id");
        Map sucMap = domainObjSUC.getInfo(context, suc_Objsel);
        String quotaCategory_SUC = (String) sucMap.get(sQuotaCategory);
        String productCOI_relPattern = null;
        String productHTS_relPattern = null;
        String quotaCategory_attPattern = null;
        String HTSNumber_attPattern = null;
        String ProductCountryOfImport_typePattern = null;

        productCOI_relPattern = PropertyUtil.getSchemaProperty(context,
                "relationship_ProductCountryOfImport");
        productHTS_relPattern = PropertyUtil.getSchemaProperty(context,
                "relationship_ProductHTS");
        quotaCategory_attPattern = PropertyUtil.getSchemaProperty(context,
                "attribute_QuotaCategory");
        HTSNumber_attPattern = PropertyUtil.getSchemaProperty(context, "attribute_HTSNumber");

        ProductCountryOfImport_typePattern = PropertyUtil.getSchemaProperty(context,
                "type_ProductCountryOfImport");
        String oCountryOfOrigin = (String) sucMap.get(sCountryOfOrigin);
        String oCountryOfImport = (String) sucMap.get(sCountryOfImport);
        String oSUCId = (String) sucMap.get("id");

        Map dutyIdAtt = null;
        StringList dutyObjectSelect = SelectsStringListHelper.getOIDObjectSelectList();
        String sQuotaCategorySelect =
                "attribute[" + SUCConstants.ATTR_QUOTA_CATEGORY + "]";
        dutyObjectSelect.add(sQuotaCategorySelect);
        // All writes in this method go to the LUC's own duty item found here.
        dutyIdAtt = this.getLUCDutyCostAttributeGroup(context, dutyObjectSelect, SelectsStringListHelper.getEmptySelectList());
        DomainObject dutyObj = DomainObject.newInstance(context,
                SelectsStringListHelper.getOID(dutyIdAtt));

        StringBuffer sbWhereExpression = new StringBuffer();
        // Finds Product Country of Import objects that meet three conditions: their product is
        // linked to this SUC, their country of import matches, and they have an HTS with the
        // matching country of origin. Each value is placed inside single quotes in the expression.
        sbWhereExpression.append("to[");
        sbWhereExpression.append(productCOI_relPattern);
        sbWhereExpression.append("].from.");
        String fromBase = "from[" + SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST
                + "].to.id";
        sbWhereExpression.append(fromBase);
        sbWhereExpression.append("=='");
        sbWhereExpression.append(oSUCId);
        sbWhereExpression.append("'");

        String select_attr = LUCConstants.ATTR_COUNTRY_OF_IMPORT;
        sbWhereExpression.append(" && ");
        sbWhereExpression.append("attribute[");
        sbWhereExpression.append(select_attr);
        sbWhereExpression.append("] =='");
        sbWhereExpression.append(oCountryOfImport);
        sbWhereExpression.append("'");

        sbWhereExpression.append(" && ");
        sbWhereExpression.append("from[");
        sbWhereExpression.append(productHTS_relPattern);
        sbWhereExpression.append("].to.attribute[");
        sbWhereExpression.append(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        sbWhereExpression.append("]=='");
        sbWhereExpression.append(oCountryOfOrigin);
        sbWhereExpression.append("'");

        StringList businessSelects = new StringList(1);
        businessSelects.add("id");

        // search whether there exist 1 and only 1 COI object matches these conditions
        MapList pCOI_ObjList =
                DomainObject.findObjects(context, ProductCountryOfImport_typePattern, "*",
                        sbWhereExpression.toString(), businessSelects);
        // Exactly one match is required. None or several clear the tariff code, and also the quota
        // category when allowRelookup is false.
        if (pCOI_ObjList.size() == 1) {
            // we get the COI object
            Map pCOI_ObjMap = (HashMap) pCOI_ObjList.get(0);
            String idPattern = (String) pCOI_ObjMap.get("id");
            DomainObject pCOI_Obj = DomainObject.newInstance(context, idPattern);

            // Second search: the HTS objects of that country of import with the same country of
            // origin. Again, exactly one is required.
            sbWhereExpression = new StringBuffer();
            sbWhereExpression.append("to[");
            sbWhereExpression.append(productHTS_relPattern);
            sbWhereExpression.append("].from.id");
            sbWhereExpression.append("=='");
            sbWhereExpression.append(idPattern);
            sbWhereExpression.append("'");
            sbWhereExpression.append(" && ");
            select_attr = "attribute[" + LUCConstants.ATTR_COUNTRY_OF_ORIGIN + "]";
            sbWhereExpression.append(select_attr);
            sbWhereExpression.append("=='");
            sbWhereExpression.append(oCountryOfOrigin);
            sbWhereExpression.append("'");

            StringList htsSelects = new StringList(1);
            htsSelects.add("id");
            MapList pHTS_ObjList =
                    DomainObject.findObjects(context, "Product HTS", "*",
                            sbWhereExpression.toString(), htsSelects);

            // the COI can have one and only one HTS related that met the conditions
            if (pHTS_ObjList.size() == 1) {
                Map pHTS_ObjMap = (HashMap) pHTS_ObjList.get(0);
                String IDofHTS = (String) pHTS_ObjMap.get("id");
                DomainObject pHTS_Obj = DomainObject.newInstance(context, IDofHTS);

                // Get Quota Category on COI
                String quotaCategory_COI_value =
                        pCOI_Obj.getAttributeValue(context, quotaCategory_attPattern);
                // Get HTS
                String HTSNumber_HTS_value =
                        pHTS_Obj.getAttributeValue(context, HTSNumber_attPattern);

                // With relookup, the duty's own quota category is kept. The HTS number is applied
                // only if the country of import's quota category equals the one on the SUC;
                // otherwise the tariff is cleared. Without relookup, both values are taken from
                // the lookup.
                if (allowRelookup) {
                    if (quotaCategory_COI_value.equals(quotaCategory_SUC)) {
                        dutyObj.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE,
                                HTSNumber_HTS_value);
                    } else { // the quota category of COI does not match to that quota category filled on SUC
                        dutyObj.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, "");
                    }
                } else {
                    dutyObj.setAttributeValue(context, SUCConstants.ATTR_QUOTA_CATEGORY,
                            quotaCategory_COI_value);
                    dutyObj.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE,
                            HTSNumber_HTS_value);
                }
            } else { // the COI does not have the HTS connected or has more than 1 HTS that can meet conditions
                if (!allowRelookup) {
                    dutyObj.setAttributeValue(context, SUCConstants.ATTR_QUOTA_CATEGORY, "");
                }
                dutyObj.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, "");
            }
        } else { // there exists more than one COI or doesn't exist COI with such design
            if (!allowRelookup) {
                dutyObj.setAttributeValue(context, SUCConstants.ATTR_QUOTA_CATEGORY, "");
            }
            dutyObj.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, "");
        }
    }

    /**
     * Bring data from SUC to PackMethodAG.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param lucFreightObj
     *            the target Freight object.
     * @param domainObjSUC
     *            the related SUC object.
     * @param allowRelookup
     *            the flag that whether allow to calculate again or not.
     * @throws Exception
     *             if the operation fails
     */
    public void bringDataToLUCFreight(Context context, DomainObject lucFreightObj, DomainObject domainObjSUC,
            boolean allowRelookup) throws Exception {
        this.bringDataToLUCFreight(context, lucFreightObj, domainObjSUC, allowRelookup, null);
    }

    /**
     * Bring data from SUC to PackMethodAG.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param lucFreightObj
     *            the target Freight object.
     * @param domainObjSUC
     *            the related SUC object.
     * @param allowRelookup
     *            the flag that whether allow to calculate again or not.
     * @param webFormParamaterMap
     *            the parameters from web form.
     * @throws Exception
     *             if the operation fails
     */
    public void bringDataToLUCFreight(Context context, DomainObject lucFreightObj, DomainObject domainObjSUC,
            boolean allowRelookup, Map webFormParamaterMap) throws Exception {
        // Packing and dimension attributes are copied from the SUC as they are.
        BringDataHelper.bringValue(context, domainObjSUC, lucFreightObj,
                "attribute_PackMethod");
        BringDataHelper.bringValue(context, domainObjSUC, lucFreightObj,
                "attribute_PointofShipment");
        BringDataHelper.bringValue(context, domainObjSUC, lucFreightObj,
                "attribute_Volume");
        BringDataHelper.bringValue(context, domainObjSUC, lucFreightObj,
                "attribute_LengthUnitofMeasure");
        BringDataHelper.bringValue(context, domainObjSUC, lucFreightObj, "attribute_Length");
        BringDataHelper.bringValue(context, domainObjSUC, lucFreightObj, "attribute_Width");
        BringDataHelper.bringValue(context, domainObjSUC, lucFreightObj, "attribute_Height");
        String weightValue =
                domainObjSUC.getInfo(context, "attribute[" + LUCConstants.ATTR_WEIGHT
                        + "].inputvalue");
        String weightUOM =
                domainObjSUC.getInfo(context, "attribute[" + LUCConstants.ATTR_WEIGHT
                        + "].inputunit");

        // Weight is written as "value unit" from the SUC's entered value and unit, so the unit
        // chosen there is kept.
        lucFreightObj.setAttributeValue(context, LUCConstants.ATTR_WEIGHT, weightValue + " "
                + weightUOM);
        // Set the ship mode and distribution center from the web form
        if (allowRelookup && webFormParamaterMap != null) {
            // Ship mode and distribution center are taken from the web form only on relookup;
            // otherwise the stored values stay.
            String shipMode = (String) webFormParamaterMap.get("LUCShipMode");
            String distributionCenter = (String) webFormParamaterMap.get("DistributionCenter");
            // an object id was passed, use the name of the object
            if (distributionCenter != null
                    && distributionCenter
                            .matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}")) {
                // A value made of four dot-separated groups of 1 to 5 digits, such as
                // 12345.678.9.10, is treated as an object id and replaced by that object's name.
                // Any other value is stored as given.
                DomainObject selectedFactory = DomainObject.newInstance(context, distributionCenter);
                distributionCenter = selectedFactory.getInfo(context, "name");
            }
            Map attrsMapToUpdate = new HashMap();
            attrsMapToUpdate.put(LUCConstants.ATTR_SHIP_MODE, shipMode);
            attrsMapToUpdate.put(LUCConstants.ATTR_DISTRIBUTION_CENTER, distributionCenter);
            lucFreightObj.setAttributeValues(context, attrsMapToUpdate);
        }
    }

    /**
     * After add Duty and Freign Cost.
     *
     * @param context
     *            the eMatrix context of the request.
     * @throws Exception
     *             if the operation fails
     */
    public void generateTotalCosts(Context context) throws Exception {
        // The duty total is refreshed first because the LUC total formula reads it.
        generateTotalLUCDutyCost(context);

    	String curValue = "emxSourcingAccelerator.LandedUnitCost";   
        UtilHelper.executeCostFormula(context, new StringList(this.getObjectId()),
                "LUCTotalCost", "", curValue + ".Total");
    }

    /**
     * The operation provides generating the misc cost.
     *
     * @param context
     *            the eMatrix context of the request.
     * @throws Exception
     *             if the operation fails
     */
    public void generateTotalLUCMiscCosts(Context context) throws Exception {
        String MiscCostValueSelect = "attribute[" + LUCConstants.ATTR_MISC_COST + "]";
        String DutiableCostValueSelect =
                "attribute[" + LUCConstants.ATTR_TOTAL_DUTIABLE_COST + "]";
        String POValueCostValueSelect =
                "attribute[" + LUCConstants.ATTR_TOTAL_PO_VALUE_COST + "]";

        // Every item must carry a numeric value in all three attributes; an empty value cannot be
        // parsed and stops the sum.
        StringList LUC_Objsel = new StringList("id");
        LUC_Objsel.add(MiscCostValueSelect);
        LUC_Objsel.add(DutiableCostValueSelect);
        LUC_Objsel.add(POValueCostValueSelect);

        StringList LUC_Relsel = new StringList();

        MapList MiscCostList = this.getLUCMiscCostAttributeGroup(context, LUC_Objsel, LUC_Relsel, "");

        String curValue = "emxSourcingAccelerator.LandedUnitCost";   
        MathContext mathContext = MathHelper.getContext(curValue);                 

        BigDecimal sumMisc = BigDecimal.ZERO;
        BigDecimal sumMiscDutiable = BigDecimal.ZERO;
        BigDecimal sumMiscPOValue = BigDecimal.ZERO;

        int sizeMiscList = MiscCostList.size();

        // Example: misc costs 10 and 5.5 give a total of 15.5. The dutiable and PO value parts are
        // summed the same way, and each total is rounded with its own setting.
        for (int i = 0; i < sizeMiscList; i++) {
            Map tempMap = (Map) MiscCostList.get(i);
            String tempString = (String) tempMap.get(MiscCostValueSelect);
            sumMisc = MathHelper.sum(mathContext, sumMisc, new BigDecimal[] { new BigDecimal(tempString) });
            tempString = (String) tempMap.get(DutiableCostValueSelect);
            sumMiscDutiable = MathHelper.sum(mathContext, sumMiscDutiable, new BigDecimal[] { new BigDecimal(tempString) });
            tempString = (String) tempMap.get(POValueCostValueSelect);
            sumMiscPOValue = MathHelper.sum(mathContext, sumMiscPOValue, new BigDecimal[] { new BigDecimal(tempString) });
        }

        this.setAttributeValue(context, LUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST,
                MathHelper.round(curValue + ".MiscDutiableCost", sumMiscDutiable).toPlainString());
        this.setAttributeValue(context, LUCConstants.ATTR_TOTAL_MISC_POVALUE_COST,
                MathHelper.round(curValue + ".MiscPOValueCost", sumMiscPOValue).toPlainString());
        this.setAttributeValue(context, LUCConstants.ATTR_TOTAL_MISC_COST, MathHelper.round(curValue + ".MiscCost", sumMisc).toPlainString());
    }

    /**
     * The operation updates the total organization costs.
     *
     * @param context
     *            the eMatrix context of the request.
     * @throws Exception
     *             if the operation fails
     */
    public void generateTotalLUCOrganizationCosts(Context context) throws Exception {
        String organizationCostValueSelect = "attribute[" + LUCConstants.ATTR_ORG_COST + "]";
        String dutiableCostValueSelect =
                "attribute[" + LUCConstants.ATTR_TOTAL_DUTIABLE_COST + "]";
        String poValueCostValueSelect =
                "attribute[" + LUCConstants.ATTR_TOTAL_PO_VALUE_COST + "]";

        StringList luc_Objsel = new StringList("id");
        luc_Objsel.add(organizationCostValueSelect);
        luc_Objsel.add(dutiableCostValueSelect);
        luc_Objsel.add(poValueCostValueSelect);

        StringList luc_Relsel = new StringList();

        MapList organizationCostList =
                getLUCOrganizationCostAttributeGroup(context, luc_Objsel, luc_Relsel, "");

        String curValue = "emxSourcingAccelerator.LandedUnitCost";   
        MathContext mathContext = MathHelper.getContext(curValue);                 

        BigDecimal sumOrgCost = BigDecimal.ZERO;
        BigDecimal sumOrgCostDutiable = BigDecimal.ZERO;
        BigDecimal sumOrgCostPOValue = BigDecimal.ZERO;

        int sizeOrgList = organizationCostList.size();

        // Same summing as the misc totals, applied to the organization cost items.
        for (int i = 0; i < sizeOrgList; i++) {
            Map tempMap = (Map) organizationCostList.get(i);
            String tempString = (String) tempMap.get(organizationCostValueSelect);
            sumOrgCost = MathHelper.sum(mathContext, sumOrgCost, new BigDecimal[] { new BigDecimal(tempString) });
            tempString = (String) tempMap.get(dutiableCostValueSelect);
            sumOrgCostDutiable = MathHelper.sum(mathContext, sumOrgCostDutiable, new BigDecimal[] { new BigDecimal(tempString) });
            tempString = (String) tempMap.get(poValueCostValueSelect);
            sumOrgCostPOValue = MathHelper.sum(mathContext, sumOrgCostPOValue, new BigDecimal[] { new BigDecimal(tempString) });
        }

        this.setAttributeValue(context, LUCConstants.ATTR_TOTAL_ORG_DUTIABLE_COST,
                MathHelper.round(curValue + ".OrganizationDuitableCost", sumOrgCostDutiable).toPlainString());
        this.setAttributeValue(context, LUCConstants.ATTR_TOTAL_ORG_POVALUE_COST,
                MathHelper.round(curValue + ".OrganizationPOValueCost", sumOrgCostPOValue).toPlainString());
        this.setAttributeValue(context, LUCConstants.ATTR_TOTAL_ORG_COST, MathHelper.round(curValue + ".OrganizationCost", sumOrgCost).toPlainString());
    }

    /**
     * The operation updates the total freight costs from the freight cost object.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param freightObjectId
     *            the freight cost object id.
     * @throws Exception
     *             if the operation fails
     */
    public void generateTotalLUCFreightCost(Context context, String freightObjectId) throws Exception {
        DomainObject domainObjFreightCost = DomainObject.newInstance(context, freightObjectId);

        BigDecimal totalDutiableCost =
                new BigDecimal(domainObjFreightCost.getAttributeValue(context,
                        LUCConstants.ATTR_TOTAL_DUTIABLE_COST));
        BigDecimal totalPOValueCost =
                new BigDecimal(domainObjFreightCost.getAttributeValue(context,
                        LUCConstants.ATTR_TOTAL_PO_VALUE_COST));
        BigDecimal freightCost =
                new BigDecimal(domainObjFreightCost.getAttributeValue(context,
                        LUCConstants.ATTR_FREIGHT_COST));

        // Dutiable and PO value totals are copied unrounded; only the freight cost is rounded.
        this.setAttributeValue(context, LUCConstants.ATTR_TOTAL_FREIGHT_DUTIABLE_COST,
                totalDutiableCost.toPlainString());
        this.setAttributeValue(context, LUCConstants.ATTR_TOTAL_FREIGHT_POVALUE_COST,
                totalPOValueCost.toPlainString());
        freightCost = MathHelper.round("emxSourcingAccelerator.LandedUnitCost.FreightCost", freightCost);
        this.setAttributeValue(context, LUCConstants.ATTR_TOTAL_FREIGHT_COST,
                freightCost.toPlainString());
    }

    /**
     * The operation updates the total duty costs of LUC, miscellaneous, organization costs,
     * material inspection, etc.
     *
     * @param context
     *            the eMatrix context of the request.
     * @throws Exception
     *             if the operation fails
     */
    public void generateTotalLUCDutyCost(Context context) throws Exception {
        // The LUC-level dutiable formula runs even when there is no duty item. Without a duty item
        // the method stops right after it.
        UtilHelper.executeCostFormula(context, new StringList(this.getObjectId()),
                "LUCTotalDutiableCost", "", "emxSourcingAccelerator.LandedUnitCost.DutiableCost");

        Map dutyIdAtt =
                this.getLUCDutyCostAttributeGroup(context, SelectsStringListHelper.getOIDObjectSelectList(),
                        SelectsStringListHelper.getEmptySelectList());

        if (dutyIdAtt == null) {
            return;
        }

        // Only the attribute LUCConstants.ATTR_IS_PRODUCT_SET is read here, not the pack flag, so
        // a LUC flagged only as a pack follows the non-set path below.
        boolean isSetOrPack =
                Boolean.parseBoolean(this.getAttributeValue(context, LUCConstants.ATTR_IS_PRODUCT_SET));

        DomainObject dutyObj = DomainObject.newInstance(context, SelectsStringListHelper.getOID(dutyIdAtt));

        String dutyRateValueSelect = new ExpressionBuilder().attribute(LUCConstants.ATTR_DUTY_RATE);
        String additionalDutyCostValueSelect = new ExpressionBuilder().attribute(LUCConstants.ATTR_ADDITIONAL_DUTY);
        String otherAdditionalDutyCostValueSelect = new ExpressionBuilder().attribute(LUCConstants.ATTR_OTHER_ADDITIONAL_DUTY);
        String dutyWeightUOMValueSelect = new ExpressionBuilder().attribute(LUCConstants.ATTR_WEIGHT_UOM);
        String importItemSelect = new ExpressionBuilder().attribute(LUCConstants.ATTR_IMPORT_ITEM);
        String weightValueSelect = "attribute[" + LUCConstants.ATTR_WEIGHT + "].inputvalue";
        String weightUnitSelect = "attribute[" + LUCConstants.ATTR_WEIGHT + "].inputunit";

        StringList duty_selectList = new StringList();
        duty_selectList.add(dutyRateValueSelect);
        duty_selectList.add(additionalDutyCostValueSelect);
        duty_selectList.add(otherAdditionalDutyCostValueSelect);
        duty_selectList.add(dutyWeightUOMValueSelect);
        duty_selectList.add(importItemSelect);
        duty_selectList.add(weightValueSelect);
        duty_selectList.add(weightUnitSelect);

        Map dutyInformation = dutyObj.getInfo(context, duty_selectList);
        String dutyRate = (String) dutyInformation.get(dutyRateValueSelect);
        String dutyCostAdditional = (String) dutyInformation.get(additionalDutyCostValueSelect);
        String dutyCostOthers = (String) dutyInformation.get(otherAdditionalDutyCostValueSelect);
        String dutyAdditionalUoM = (String) dutyInformation.get(dutyWeightUOMValueSelect);
        String importItem = (String) dutyInformation.get(importItemSelect);
        
        String curValue = "emxSourcingAccelerator.LandedUnitCost";   
        
        BigDecimal additionalDuty = new BigDecimal(0);
        MathContext mathContext = MathHelper.getContext(curValue);    
     
        // Dutiable amount brought from the SUC; bringSUCCosts stores it already converted into the
        // LUC currency.
        String SUCDutiable =
                getAttributeValue(context, LUCConstants.ATTR_TOTAL_SUC_DUTIABLE_COST);

        Map lucFreightCostAttributeGroup =
                getLUCFreightCostAttributeGroup(context, SelectsStringListHelper.getOIDObjectSelectList(),
                        SelectsStringListHelper.getEmptySelectList());

        // if there is a freight cost, add the additional duty by weight
        if (lucFreightCostAttributeGroup != null) {
            // Additional duty by weight applies only when the LUC has a freight item. The weight
            // comes from the duty item for a set and from the freight item otherwise.
            String weightValue = "";
            String weightUnit = "";
            // Validate if it's Product Set or Product Pack.
            if (isSetOrPack) {
                weightValue = (String) dutyInformation.get(weightValueSelect);
                weightUnit = (String) dutyInformation.get(weightUnitSelect);
            } else { // Attribute from Freight Cost Attribute Group
                DomainObject freightCostAtt =
                        DomainObject.newInstance(context,
                                SelectsStringListHelper.getOID(lucFreightCostAttributeGroup));
                weightValue =
                        freightCostAtt.getInfo(context, "attribute["
                                + LUCConstants.ATTR_WEIGHT + "].inputvalue");
                weightUnit =
                        freightCostAtt.getInfo(context, "attribute["
                                + LUCConstants.ATTR_WEIGHT + "].inputunit");
            }

            // Rate from the duty's weight unit to the entered unit of the weight read above.
            BigDecimal weightRate =
                    UtilHelper.getDimensionConversionRate(context, "Mass/Weight",
                            dutyAdditionalUoM, weightUnit);
            // Addtional Duty=(Weight)*(UOM Conversion Rate)*(Duty Cost - additional)
            additionalDuty = new BigDecimal(weightValue);
            additionalDuty = additionalDuty.multiply(weightRate, mathContext);
            additionalDuty = additionalDuty.multiply(new BigDecimal(dutyCostAdditional), mathContext);
        }

        // Total Duty Cost = (Dutiable Amount)*(Duty Rate %)/100 + Addtional Duty + (Duty Cost - others)

         BigDecimal dutiableCost =
         new BigDecimal(dutyRate).multiply(new BigDecimal(SUCDutiable),mathContext).divide(new BigDecimal(MAGIC_HUNDRED),mathContext)
        .add(additionalDuty,mathContext).add(new BigDecimal(dutyCostOthers),mathContext);

        // The dutiable cost only applies to import items with ShippingTerms "CIF" or "FOB"
        String shippingTerms = getAttributeValue(context, LUCConstants.ATTR_SHIPPINGTERMS);

        // The total duty computed above is rate * dutiable / 100 + additional + other. For
        // example, rate 10, dutiable 200, additional 1 and other 3 give 20 + 1 + 3 = 24. It is
        // stored only for import items with shipping terms exactly CIF or FOB; every other case
        // stores 0.
        if (shippingTerms.equals("CIF") || shippingTerms.equals("FOB")) {
            if (Boolean.parseBoolean(importItem)) {
                dutyObj.setAttributeValue(context, LUCConstants.ATTR_TOTAL_DUTIABLE_COST, MathHelper
                        .round(curValue + ".DutiableCost", dutiableCost)
                        .toPlainString());
            } else {
                dutyObj.setAttributeValue(context, LUCConstants.ATTR_TOTAL_DUTIABLE_COST, "0");
            }
        } else {
            dutyObj.setAttributeValue(context, LUCConstants.ATTR_TOTAL_DUTIABLE_COST, "0");
        }

        // Below are for 'By Set or Pack' and Quota Category for IMPORT ITEM
        String strTotalDutiableCost =
                dutyObj.getAttributeValue(context, LUCConstants.ATTR_TOTAL_DUTIABLE_COST);
        String strQuotaCategory =
                dutyObj.getAttributeValue(context, LUCConstants.ATTR_QUOTA_CATEGORY);
        String strTariffCode =
                dutyObj.getAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE);

        BigDecimal totalDutyCost = new BigDecimal(BigDecimal.ZERO.toString(),mathContext);
        // A set uses its own dutiable total when it has a quota category, a tariff code or a duty
        // rate above zero. Otherwise a set takes the sum from its sub products. Non-sets always
        // use the duty item's total.
        if (isSetOrPack) {
            // If Quota Catetory, H.T.S. Number  or Duty Rate Value exist,
            // Dutiable Amount is used for Dutiable Cost to calculate Rate
            if (LUCHelper.isNotEmpty(strQuotaCategory, false)
                    || LUCHelper.isNotEmpty(strTariffCode, false)
                    || (new BigDecimal(dutyRate)).compareTo(BigDecimal.ZERO) > 0) {
                // Prepare to set Sum of Total Dutiauble Cost
                totalDutyCost = new BigDecimal(strTotalDutiableCost,mathContext);
            } else {
                totalDutyCost = getSubProductTotalLUCDutyCost(context);
            }
        } else {
            // Prepare to set Sum of Total Dutiable Cost
            totalDutyCost = new BigDecimal(strTotalDutiableCost,mathContext);
        }

        this.setAttributeValue(context, LUCConstants.ATTR_TOTAL_DUTY_COST,
        totalDutyCost.toPlainString());
    }

    /**
     * Gets the total duty cost of the sub products.
     *
     * @param context
     *            the eMatrix context of the request.
     * @throws Exception
     *             if the operation fails
     */
    protected abstract BigDecimal getSubProductTotalLUCDutyCost(Context context) throws Exception;

    /**
     * The operation updates the total material inspection costs.
     *
     * @param context
     *            the eMatrix context of the request.
     * @throws Exception
     *             if the operation fails
     */
    public void generateTotalLUCMaterialInspectionCosts(Context context) throws Exception {
        String materialInspectionCostValueSelect =
                "attribute[" + LUCConstants.ATTR_MATERIAL_INSPECTION_COST + "]";
        String dutiableCostValueSelect =
                "attribute[" + LUCConstants.ATTR_TOTAL_DUTIABLE_COST + "]";
        String poValueCostValueSelect =
                "attribute[" + LUCConstants.ATTR_TOTAL_PO_VALUE_COST + "]";

        StringList LUC_Objsel = new StringList("id");
        LUC_Objsel.add(materialInspectionCostValueSelect);
        LUC_Objsel.add(dutiableCostValueSelect);
        LUC_Objsel.add(poValueCostValueSelect);

        StringList LUC_Relsel = new StringList();

        MapList MICostList =
                getLUCMaterialInspectionCostAttributeGroup(context, LUC_Objsel, LUC_Relsel, "");

        // Also get the subproducts
        MapList MISubProductCostList =
                getLUCSubProductMaterialInspectionCostAttributeGroup(context, LUC_Objsel, LUC_Relsel, "");
        // Sub-product inspection items are added to the same list, so the LUC totals include them.
        if(MISubProductCostList!=null && MISubProductCostList.size()>0){
            MICostList.addAll(MISubProductCostList);
        }
        
        String curValue = "emxSourcingAccelerator.LandedUnitCost";   
        MathContext mathContext = MathHelper.getContext(curValue);  

        BigDecimal sumMICost = BigDecimal.ZERO;
        BigDecimal sumMIDutiableCost = BigDecimal.ZERO;
        BigDecimal sumMIPOValueCost = BigDecimal.ZERO;

        int sizeMICostList = MICostList.size();

        for (int i = 0; i < sizeMICostList; i++) {
            Map tempMap = (Map) MICostList.get(i);
            String tempString = (String) tempMap.get(materialInspectionCostValueSelect);
            sumMICost = MathHelper.sum(mathContext, sumMICost, new BigDecimal[] { new BigDecimal(tempString) });
            tempString = (String) tempMap.get(dutiableCostValueSelect);
            sumMIDutiableCost = MathHelper.sum(mathContext, sumMIDutiableCost, new BigDecimal[] { new BigDecimal(tempString) });
            tempString = (String) tempMap.get(poValueCostValueSelect);
            sumMIPOValueCost = MathHelper.sum(mathContext, sumMIPOValueCost, new BigDecimal[] { new BigDecimal(tempString) });
        }

        this.setAttributeValue(context,
                LUCConstants.ATTR_TOTAL_MATERIAL_INSPECTION_DUTIABLE_COST,
                MathHelper.round(curValue + ".MaterialInspectionDutiableCost",
                		sumMIDutiableCost).toPlainString());
        this.setAttributeValue(context,
                LUCConstants.ATTR_TOTAL_MATERIAL_INSPECTION_POVALUE_COST,
                MathHelper.round(curValue + ".MaterialInspectionPOValueCost",
        		sumMIPOValueCost).toPlainString());
        this.setAttributeValue(context, LUCConstants.ATTR_TOTAL_MATERIAL_INSPECTION_COST,
                MathHelper.round(curValue + ".MaterialInspectionCost",
                sumMICost).toPlainString());
    }

    /**
     * Gets the material inspection cost attribute groups of the sub products.
     *
     * @param context
     *            the eMatrix context of the request.
     * @throws Exception
     *             if the operation fails
     */
    protected abstract MapList getLUCSubProductMaterialInspectionCostAttributeGroup(Context context, StringList objectSelects,
            StringList relationshipSelects, String objectWhere) throws Exception;

    /**
     * Gets the misc cost attribute entities information, the
     * misc cost attribute group related to the specific LUC.
     * @param context
     * @param objectSelects
     * @param relationshipSelects
     * @param objectWhere
     * @return HashList of Misc Cost Attributes
     * @throws Exception
     */
    public MapList getLUCMiscCostAttributeGroup(Context context, StringList objectSelects,
            StringList relationshipSelects, String objectWhere) throws Exception {
        // Direct children only: one level, outgoing, filtered by the given where clause.
        return getRelatedObjects(context, LUCConstants.REL_LUC_MISCELLANEOUS,
                PropertyUtil.getSchemaProperty(context, "type_LUCMiscellaneousCostAttributeGroup"), objectSelects,
                relationshipSelects, false, true, (short) 1, objectWhere, "");
    }

    /**
     * Gets the material inspection cost attribute entities
     * information, the material inspection cost attribute
     * group related to the specific LUC.
     * @param context
     * @param objectSelects
     * @param relationshipSelects
     * @param objectWhere
     * @return HashList of Material Inspection Cost Attributes
     * @throws Exception
     */
    public MapList getLUCMaterialInspectionCostAttributeGroup(Context context, StringList objectSelects,
            StringList relationshipSelects, String objectWhere) throws Exception {
        return getRelatedObjects(context, LUCConstants.REL_LUC_MATERIAL_INSPECTION,
                PropertyUtil.getSchemaProperty(context, "type_LUCMaterialInspectionAttributeGroup"), objectSelects,
                relationshipSelects, false, true, (short) 1, objectWhere, "");
    }

    /**
     * Gets the organization cost attribute entities
     * information, the organization cost attribute group
     * related to the specific LUC.
     * @param context
     * @param objectSelects
     * @param relationshipSelects
     * @param objectWhere
     * @return HashList of Organization Cost Attributes
     * @throws Exception
     */
    public MapList getLUCOrganizationCostAttributeGroup(Context context, StringList objectSelects,
            StringList relationshipSelects, String objectWhere) throws Exception {
        return getRelatedObjects(context, LUCConstants.REL_LUC_ORGANIZATION_COST,
                LUCConstants.TYPE_LUC_ORGANIZATIONCOST_ATTRIBUTE_GROUP, objectSelects,
                relationshipSelects, false, true, (short) 1, objectWhere, "");
    }

    /**
     * Gets the LUC Target Duty ID.
     *
     * @param context
     *            the eMatrix context of the request.
     * @throws FrameworkException
     */
    public Map getLUCDutyCostAttributeGroup(Context context, StringList objectSelects,
            StringList relationshipSelects) throws FrameworkException {
        return getRelatedObject(context, LUCConstants.REL_LUC_DUTY, true, objectSelects,
                relationshipSelects);
    }

    /**
     * Gets the Freight Cost Detail entity of the specific LUC.
     *
     * @param context
     *            the eMatrix context of the request.
     * @throws Exception
     */
    public Map getLUCFreightCostAttributeGroup(Context context, StringList objectSelects,
            StringList relationshipSelects) throws Exception {
        return getRelatedObject(context, LUCConstants.REL_LUC_FREIGHT, true, objectSelects,
                relationshipSelects);
    }

    /**
     * Delete all of its miscellaneous cost items, organization cost items, material inspection cost
     * items.
     *
     * @param context
     *            the eMatrix context of the request.
     * @throws FrameworkException
     *             if the operation fails
     */
    public void deleteDetailCosts(Context context) throws Exception {
        // A transaction is started only when none is active and there is something to delete;
        // otherwise the caller's transaction is used and not committed here.
        boolean wasInTransaction = context.isTransactionActive();
        StringList objectSelects = new StringList("id");
        StringList relationshipSelects = new StringList();

        try {
            // Get related cost attribute group entities.
            MapList tempBOList =
                    getLUCMaterialInspectionCostAttributeGroup(context, objectSelects, relationshipSelects, "");
            // Duty, freight and SUC-derived cost items are not part of this cleanup.
            tempBOList.addAll(this.getLUCMiscCostAttributeGroup(context, objectSelects,
                    relationshipSelects, ""));
            tempBOList.addAll(this.getLUCOrganizationCostAttributeGroup(context, objectSelects,
                    relationshipSelects, ""));

            int size = tempBOList.size();
            if (size > 0) {
                if (!wasInTransaction) {
                    ContextUtil.startTransaction(context, true);
                }

                for (int i = 0; i < size; i++) {
                    String tempBOId = SelectsStringListHelper.getOID((Map) tempBOList.get(i));
                    DomainObject.newInstance(context, tempBOId).deleteObject(context);
                }

                if (!wasInTransaction) {
                    ContextUtil.commitTransaction(context);
                }
            }
        } catch (Exception ex) {
            // Any failure aborts the active transaction, including one started by the caller, and
            // is rethrown as FrameworkException.
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, ex.toString(), ex);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Delete all the reference document.
     *
     * @param context
     *            the eMatrix context of the request.
     * @throws FrameworkException
     *             if the operation fails
     */
    public void deleteReferenceDocumentConnection(Context context) throws Exception {
        boolean wasInTransaction = context.isTransactionActive();

        try {
            // Get related Reference Document entities.
            MapList tempRelList =
                    getReferenceDocuments(context, SelectsStringListHelper.getEmptySelectList(),
                            SelectsStringListHelper.getRIDRelSelectList(), "", "");
            int size = tempRelList.size();

            if (size > 0) {
                if (!wasInTransaction) {
                    ContextUtil.startTransaction(context, true);
                }

                // Only relationship ids are selected, so all connections are removed in a single
                // disconnect call.
                String[] deletedIds = new String[size];
                Map tempRelMap = null;

                for (int i = 0; i < size; i++) {
                    tempRelMap = (Map) tempRelList.get(i);
                    deletedIds[i] = SelectsStringListHelper.getRID(tempRelMap);
                }

                // Only the connections are removed; the documents themselves remain.
                DomainRelationship.disconnect(context, deletedIds);

                if (!wasInTransaction) {
                    ContextUtil.commitTransaction(context);
                }
            }
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, ex.toString(), ex);
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method creates a copy of the object. It will copy the object's attribute values and
     * connections.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return LandedUnitCost Object
     * @throws Exception
     *             if the operation fails
     */
    public LandedUnitCost copy(Context context) throws Exception {
        boolean wasInTransaction = context.isTransactionActive();

        try {
            // All source data is read before the transaction starts; the writes below use only
            // these values.
            Map lucAttrs = ObjectHelper.getAllValidAttributes(context, this.getObjectId());
            // Set promoted flag to false since this is a new Landed Unit Cost
            lucAttrs.put(LUCConstants.ATTR_IS_PROMOTED, "FALSE");

            StringList objectSelects = new StringList("id");
            StringList relationshipSelects = new StringList();
            // The freight item's weight is selected as entered value and unit so the clone can be
            // given the same weight text.
            StringList lucFreightIdPlusWeightSelect = new StringList("id");
            lucFreightIdPlusWeightSelect.add("attribute[" + LUCConstants.ATTR_WEIGHT + "].inputunit");
            lucFreightIdPlusWeightSelect.add("attribute[" + LUCConstants.ATTR_WEIGHT + "].inputvalue");

            String sucId = SelectsStringListHelper.getOID(this.getRelatedSUC(context, objectSelects, relationshipSelects));
            String lucFGPOId = SelectsStringListHelper.getOID(this.getSelectedFGPO(context, objectSelects, relationshipSelects));
            String sSupplierId2 = SelectsStringListHelper.getOID(this.getSelectedSupplier(context, objectSelects, relationshipSelects));
            String sFactoryId2 = SelectsStringListHelper.getOID(this.getSelectedFacility(context, objectSelects, relationshipSelects));
            MapList lucMIList = this.getLUCMaterialInspectionCostAttributeGroup(context, objectSelects, relationshipSelects, "");
            MapList lucMiscList = this.getLUCMiscCostAttributeGroup(context, objectSelects, relationshipSelects, "");
            MapList lucOrgList = this.getLUCOrganizationCostAttributeGroup(context, objectSelects, relationshipSelects, "");
            Map lucDutyId = this.getLUCDutyCostAttributeGroup(context, objectSelects, relationshipSelects);
            Map lucFreightId = this.getLUCFreightCostAttributeGroup(context, lucFreightIdPlusWeightSelect, relationshipSelects);
            MapList lucMaterialList = this.getLUCCostAttributeGroup(context, objectSelects, relationshipSelects, "",
                    LUCConstants.REL_LUC_MATERIAL_COST, LUCConstants.TYPE_LUC_MATERIAL_COST_ATTRIBUTE_GROUP);
            MapList lucShippingImportList = this.getLUCCostAttributeGroup(context, objectSelects, relationshipSelects, "",
                    LUCConstants.REL_LUC_SHIPPING_IMPORT_COST, LUCConstants.TYPE_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP);
            MapList lucCMTList = this.getLUCCostAttributeGroup(context, objectSelects, relationshipSelects, "",
                    LUCConstants.REL_LUC_CMT_COST, LUCConstants.TYPE_LUC_CMT_COST_ATTRIBUTE_GROUP);
            MapList lucMiscFromSUCList = this.getLUCCostAttributeGroup(context, objectSelects, relationshipSelects, "",
                    LUCConstants.REL_LUC_MISCELLANEOUS_COST_FROM_SUC,
                    LUCConstants.TYPE_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP);

            // channel prices and reference documents need the relationship id
            MapList lucChList = this.getLUCChannelPrice(context, objectSelects,
                    SelectsStringListHelper.getRIDRelSelectList(), "", "");
            MapList relatedRefDocs = this.getReferenceDocuments(context, objectSelects,
                    SelectsStringListHelper.getRIDRelSelectList(), "", "");
            // Admin alias of the source's type; the copy is created with that same type.
            String xJPO = FrameworkUtil.getAliasForAdmin(context, "type", this.getInfo(context, "type"), true);

            // A transaction is started here only when none is active, and it is committed below
            // only in that case.
            if (!wasInTransaction) {
                ContextUtil.startTransaction(context, true);
            }

            // create LUC object in DB
            LandedUnitCost lcObj = new LUC(context);
            lcObj.create(context, xJPO, DomainObject.getAutoGeneratedName(context, "type_LandedUnitCost", ""),
                    this.getInfo(context, "description"), "", lucAttrs);
            // The copy is linked to the same SUC. The refresh timestamps from the source's SUC
            // relationship are copied onto the new relationship.
            if (sucId.equals("") == false) {
                DomainRelationship dr = lcObj.connect(context, "relationship_LandedUnitCost",
                        DomainObject.newInstance(context, sucId), false, null);

                String last_refresh_time = getInfo(context, "from["+LUCConstants.REL_LANDED_UNIT_COST+"].attribute["+LUCConstants.ATTR_REFRESH_TIMESTAMP+"]");
                String last_refresh_time_fabric = getInfo(context, "from["+LUCConstants.REL_LANDED_UNIT_COST+"].attribute["+LUCConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP+"]");

                HashMap map = new HashMap();
                map.put(LUCConstants.ATTR_REFRESH_TIMESTAMP, last_refresh_time);
                map.put(LUCConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP, last_refresh_time_fabric);
                dr.setAttributeValues(context, map);
            }

            try {
                // The production office, facility and supplier links are made under the pushed
                // context, which is always popped in finally.
                SecurityHelper.pushContext(context);
                if (lucFGPOId.equals("") == false) {
                    DomainObject fgpoObj = DomainObject.newInstance(context, lucFGPOId); // new object from existing DB
                    lcObj.connect(context, "relationship_FinishedGoodProductionOffice", fgpoObj, false, null);
                }

                if (sFactoryId2 != null && sFactoryId2.length() != 0) {
                    DomainObject fcObj = DomainObject.newInstance(context, sFactoryId2); // new object from existing DB
                    lcObj.connect(context, "relationship_FGFacility", fcObj, false, null);
                }

                if (sSupplierId2 != null && sSupplierId2.length() != 0) {
                    DomainObject suObj2 = DomainObject.newInstance(context, sSupplierId2); // new object from existing DB
                    lcObj.connect(context, "relationship_FGSupplier", suObj2, false, null);
                }
            } finally {
                SecurityHelper.popContext(context);
            }

            // copy Material Inspection Costs
            for (int i = 0, iSize = lucMIList.size(); i < iSize; i++) {
                String tempBOId = SelectsStringListHelper.getOID((Map) lucMIList.get(i));
                // Cost items are cloned, not shared. Each LUC owns its own items, so later edits
                // or deletes on one do not reach the other.
                BusinessObject tempBusObj = DomainObject.newInstance(context, tempBOId).cloneObject(context, null);
                lcObj.connect(context, "relationship_LUCMaterialInspection",
                        DomainObject.newInstance(context, tempBusObj), false, null);
            }

            // copy Misc Costs
            for (int i = 0, iSize = lucMiscList.size(); i < iSize; i++) {
                String tempBOId = SelectsStringListHelper.getOID((Map) lucMiscList.get(i));
                BusinessObject tempBusObj = DomainObject.newInstance(context, tempBOId).cloneObject(context, null);
                lcObj.connect(context, "relationship_LUCMiscellaneous",
                        DomainObject.newInstance(context, tempBusObj), false, null);
            }

            // copy Misc Costs from SUC
            for (int i = 0, iSize = lucMiscFromSUCList.size(); i < iSize; i++) {
                String tempBOId = SelectsStringListHelper.getOID((Map) lucMiscFromSUCList.get(i));
                BusinessObject tempBusObj = DomainObject.newInstance(context, tempBOId).cloneObject(context, null);
                lcObj.connect(context, "relationship_LUCMiscellaneousCostFromSUC",
                        DomainObject.newInstance(context, tempBusObj), false, null);
            }

            // copy Material Costs
            for (int i = 0, iSize = lucMaterialList.size(); i < iSize; i++) {
                String tempBOId = SelectsStringListHelper.getOID((Map) lucMaterialList.get(i));
                BusinessObject tempBusObj = DomainObject.newInstance(context, tempBOId).cloneObject(context, null);
                lcObj.connect(context, "relationship_LUCMaterialCost",
                        DomainObject.newInstance(context, tempBusObj), false, null);
            }

            // copy Shipping Import Costs
            for (int i = 0, iSize = lucShippingImportList.size(); i < iSize; i++) {
                String tempBOId = SelectsStringListHelper.getOID((Map) lucShippingImportList.get(i));
                BusinessObject tempBusObj = DomainObject.newInstance(context, tempBOId).cloneObject(context, null);
                lcObj.connect(context, "relationship_LUCShippingImportCost",
                        DomainObject.newInstance(context, tempBusObj), false, null);
            }

            // copy CMT Costs
            for (int i = 0, iSize = lucCMTList.size(); i < iSize; i++) {
                String tempBOId = SelectsStringListHelper.getOID((Map) lucCMTList.get(i));
                BusinessObject tempBusObj = DomainObject.newInstance(context, tempBOId).cloneObject(context, null);
                lcObj.connect(context, "relationship_LUCCMTCost",
                        DomainObject.newInstance(context, tempBusObj), false, null);
            }

            // copy Organization Costs
            for (int i = 0, iSize = lucOrgList.size(); i < iSize; i++) {
                String tempBOId = SelectsStringListHelper.getOID((Map) lucOrgList.get(i));
                BusinessObject tempBusObj = DomainObject.newInstance(context, tempBOId).cloneObject(context, null);
                lcObj.connect(context, "relationship_LUCOrganizationCost",
                        DomainObject.newInstance(context, tempBusObj), false, null);
            }

            // copy Duty Costs
            if (lucDutyId != null) {
                BusinessObject tempBusObj = DomainObject.newInstance(context,
                        SelectsStringListHelper.getOID(lucDutyId)).cloneObject(context, null);
                lcObj.connect(context, "relationship_LUCDuty", DomainObject.newInstance(context, tempBusObj), false, null);
            }

            // copy Freight Costs
            if (lucFreightId != null) {
                // The weight is set again on the clone from the source's entered value and unit.
                BusinessObject tempBusObj = DomainObject.newInstance(context,
                        SelectsStringListHelper.getOID(lucFreightId)).cloneObject(context, null);
                // Set the inputvalue and inputunit of weight from lucFreightId directly
                tempBusObj.setAttributeValue(context, LUCConstants.ATTR_WEIGHT,
                        ((String) lucFreightId.get("attribute["+LUCConstants.ATTR_WEIGHT+"].inputvalue"))
                        +" "+((String) lucFreightId.get("attribute["+LUCConstants.ATTR_WEIGHT+"].inputunit")));
                lcObj.connect(context, "relationship_LUCFreight", DomainObject.newInstance(context, tempBusObj), false, null);
            }

            // create Channel Price connections
            for (int i = 0, iSize = lucChList.size(); i < iSize; i++) {
                Map tempBOMap = (Map) lucChList.get(i);
                String channelId = SelectsStringListHelper.getOID(tempBOMap);
                String connectionId = SelectsStringListHelper.getRID(tempBOMap);
                DomainObject dObj = DomainObject.newInstance(context, channelId);
                // Channels are shared. Only the connection and its attributes are copied.
                Map chpAttributes = DomainRelationship.newInstance(context, connectionId).getAttributeMap(context);
                lcObj.connect(context, "relationship_LUCChannelPrice", DomainObject.newInstance(context, dObj), false, chpAttributes);
            }

            //copy reference documents
            for (int i = 0, iSize = relatedRefDocs.size(); i < iSize; i++) {
                Map tempBOMap = (Map) relatedRefDocs.get(i);
                DomainObject refAtts = DomainObject.newInstance(context, SelectsStringListHelper.getOID(tempBOMap));
                String refConnectionId = SelectsStringListHelper.getRID(tempBOMap);
                // copy the relationship attributes
                HashMap copyAtts = new HashMap(DomainRelationship.getAttributeMap(context, refConnectionId));

                // Reference documents are linked, not cloned, and keep the attributes of the
                // source connection.
                lcObj.connect(context, "relationship_ReferenceDocument", DomainObject.newInstance(context, refAtts), false, copyAtts);
            }

            // The subclass copies sub-product details and product component references inside the
            // same transaction.
            this.generateSubProductDetail(context, lcObj);

            this.copyProductComponentReference(context, lcObj);

            if (wasInTransaction == false) {
                ContextUtil.commitTransaction(context);
            }
            return lcObj;
        } catch (Exception e) {
            // Aborts whatever transaction is active, including one started by a caller, then
            // rethrows as FrameworkException.
            if (context.isTransactionActive()) {
                ContextUtil.abortTransaction(context);
            }
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
    }

    /**
     * Copies the product component reference from the original LUC to the new cloned object.
     * @param context
     * @param targetLucEntity
     * @throws com.calnera.apps.app.core.FrameworkException
     */
    protected abstract void copyProductComponentReference(Context context, LandedUnitCost targetLucEntity) throws com.calnera.apps.app.core.FrameworkException;

    /**
     * Generating the sub product detail information from the original LUC to the new cloned object.
     * @param context
     * @param targetLucEntity
     * @throws Exception
     */
    protected abstract void generateSubProductDetail(Context context,
            LandedUnitCost targetLucEntity) throws Exception;

    /**
     * Get the related SUBPRODUCT.
     * @param context
     * @param objectSelects
     * @param relationshipSelects
     * @param objectWhere
     * @return the related sub products
     * @throws Exception
     */
    protected abstract MapList getLUCSubProduct(Context context, StringList objectSelects,
            StringList relationshipSelects, String objectWhere) throws Exception;

    /**
     * Creates a new LandedUnitCost entity object.
     *
     * @param context
     *            the eMatrix context of the request.
     * @throws Exception
     *             if the operation fails
     * @return LandedUnitCost
     */
    protected abstract LandedUnitCost createInstance(Context context) throws Exception;

    /**
     * Bring the duty data of the Supplier Unit Cost to the LUC.
     *
     * @param context
     *            the Matrix Context variable.
     * @param sourceId
     *            Supplier Unit Cost ID.
     * @param targetId
     *            LandedUnitCost object ID.
     * @param allowRelookup
     *            a flag which means whether allow to lookup product data or not.
     * @param klayoutParamaterMap
     *            the data from web page.
     * @return ArrayList including all LUC Duty objects and their SUB Products.
     * @throws Exception
     *             if the operation fails
     */
    public abstract ArrayList bringDataToLUCDuty(Context context, String sourceId, String targetId,
            boolean allowRelookup, Map klayoutParamaterMap) throws Exception;

    /**
     * Do post-process step for editing duty cost.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param dutyObjs
     * @throws Exception
     *             if the operation fails
     */
    protected abstract void postProcessEditDutyCost(Context context, ArrayList dutyObjs) throws Exception;

    /**
     * Do post-process step for editing duty cost without lookup.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param dutyObjs
     * @throws Exception
     *             if the operation fails
     */
    public abstract void postProcessEditDutyCostNoLookup(Context context, ArrayList dutyObjs) throws Exception;

    /**
     * Relate the parent to its sub product.
     *
     * @param context
     *            the ematrix context of the request.
     * @param parentId
     *            the parent product id.
     * @param childId
     *            the child product id.
     * @throws Exception
     *             if the operation fails
     */
    protected abstract void createPSSubProduct(Context context, String parentId, String childId) throws Exception;


    /**
     * Create the product component reference between the parent and the child.
     *
     * @param context
     *            the ematrix context of the request.
     * @param parentId
     *            the parent product id.
     * @param childId
     *            the child product id.
     * @throws FrameworkException
     *             if the operation fails
     */
    protected abstract void createProductComponentReference(Context context, String parentId, String childId) throws FrameworkException;

    /**
     * Update pack/set's Duty cost
     *
     * @param context
     *            ematrix context of the request.
     * @param parentId
     *            oid of the parent SUC
     * @param isSync
     *            the flag that whether allow to lookup again or not
     * @param paramMap
     *            the data from web page
     *
     * @return ArrayList of oid of the LUC Duty
     * @throws Exception
     *             if the operation fails
     */
    public ArrayList constructRegPackSetDuty(Context context, String parentId, boolean isSync, Map paramMap) throws Exception {

        try {
            ArrayList listLUCDutyId = new ArrayList();
            DomainObject doParentWithDuty = DomainObject.newInstance(context, parentId);
            boolean isProductPack = Boolean.parseBoolean(doParentWithDuty.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_PACK));
            boolean isProductSet = Boolean.parseBoolean(doParentWithDuty.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_SET));
            //Synchronizing duty object or create duty object
            Map dutyObjectMap = getLUCDutyCostAttributeGroup(context, SelectsStringListHelper.getOIDObjectSelectList(), null);
            DomainObject lucDutyAgr = null;
            // Creates and connects a duty item when the LUC has none.
            if (dutyObjectMap == null) {
                // Create the LUC Duty object of this LUC
                String dutyId = FrameworkUtil.autoName(context, "type_LUCDutyAttributeGroup", "", "policy_AttributeGroup", "vault_eServiceProduction", "");
                lucDutyAgr = DomainObject.newInstance(context, dutyId);
                this.connect(context, "relationship_LUCDuty", lucDutyAgr, false, null);
            } else {
                // this is the pack/set already has LUC Duty
                lucDutyAgr = DomainObject.newInstance(context, (String) dutyObjectMap.get("id"));
            }
            // make sure the level is level 1
            lucDutyAgr.setAttributeValue(context, LUCConstants.ATTR_DUTY_LEVEL, "Level1");
            listLUCDutyId.add(lucDutyAgr.getObjectId());

            // checkingMap supplies the parent's quota category, tariff code, trade term and weight
            // used below.
            Map checkingMap = LUCPSHelper.returnCheckingMap(context, parentId);
            String quotaCategoryTemp = (String) checkingMap.get(SUCConstants.ATTR_QUOTA_CATEGORY);
            String tariffCodeTemp = (String) checkingMap.get(SUCConstants.ATTR_TARIFF_CODE);
            String tradeTermsTemp = (String) checkingMap.get(SUCConstants.ATTR_TRADE_TERM);
            // Only CIF and FOB trade terms count as import items here.
            boolean importItemDefaultCheck = ("CIF".equals(tradeTermsTemp) || "FOB".equals(tradeTermsTemp));

            ExpressionBuilder expBuilder = new ExpressionBuilder();
            expBuilder.from(LUCConstants.REL_LUC_DUTY).to().attribute(SUCConstants.ATTR_QUOTA_CATEGORY);

            String selectConQuotaCategoryTemp = expBuilder.toString();
            // Quota category currently on the LUC duty, read before this method writes to it.
            String quotaCategorySelect = getInfo(context, selectConQuotaCategoryTemp);
            boolean hasChange = false;


            String weightCurrent = (String) checkingMap.get(SUCConstants.ATTR_WEIGHT);
            String weightUnitOfMeasureCurrent = (String) checkingMap.get(SUCConstants.ATTR_WEIGHT_UNIT_OF_MEASURE);
            // Weight is written as "value unit" so the parent's unit is kept.
            lucDutyAgr.setAttributeValue(context, LUCConstants.ATTR_WEIGHT, weightCurrent + " " + weightUnitOfMeasureCurrent);

            DomainObject parentDomainObj = DomainObject.newInstance(context, LUCPSHelper.returnParentFromDuty(context, lucDutyAgr.getObjectId(), false));
            boolean isLUCCurrent = false;
            // For a pack or set, Level1 applies when the checking map says so. If the duty level
            // already resolves to Level1, the parent's quota, tariff and quota charge are copied
            // and the lookup below is skipped. Otherwise only a sync with form data continues. A
            // plain product always continues.
            if (isProductPack || isProductSet) {
                isLUCCurrent = LUCPSHelper.isCurrentLevel(checkingMap, true);
                String lucDutyLevelReturn = LUCPSHelper.lucDutyLevelApply(context, lucDutyAgr.getObjectId(), true);
                boolean isDutyLUC = lucDutyLevelReturn.equalsIgnoreCase("Level1");
                if (isLUCCurrent) {
                    parentDomainObj.setAttributeValue(context, LUCConstants.ATTR_APPLY_DUTY_LEVEL, "Level1");
                    hasChange = true;
                } else if (isDutyLUC) {
                    lucDutyAgr.setAttributeValue(context, LUCConstants.ATTR_QUOTA_CATEGORY, quotaCategoryTemp);
                    lucDutyAgr.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, tariffCodeTemp);
                    parentDomainObj.setAttributeValue(context, LUCConstants.ATTR_QUOTA_CHARGE, doParentWithDuty.getAttributeValue(context, SUCConstants.ATTR_QUOTA_CHARGE));
                    parentDomainObj.setAttributeValue(context, LUCConstants.ATTR_APPLY_DUTY_LEVEL, "");
                } else if (isSync && paramMap != null) {
                    hasChange = true;
                } else {
                    hasChange =false;
                }
            } else {
                hasChange = true;
            }

            if (hasChange) {
                // Without sync, for an import item, a changed quota category clears the tariff
                // code, and then the parent's quota category is copied.
                if (!isSync && importItemDefaultCheck) {
                    if (quotaCategoryTemp != null && quotaCategoryTemp.length() > 0 && quotaCategorySelect != null && quotaCategorySelect.length() > 0) {
                        if (!quotaCategoryTemp.equals(quotaCategorySelect)) {
                            lucDutyAgr.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, "");
                        }
                    }
                    BringDataHelper.bringValue(context, doParentWithDuty, lucDutyAgr, "attribute_QuotaCategory");
                } else {
                    // On sync with form data, the date, quota and tariff come from the form.
                    // Non-import items instead keep the parent's quota and tariff.
                    if (isSync && paramMap != null) {
                        String importedDate = (String) paramMap.get("ProjectedDateOfImport");
                        String quotaCategory = (String) paramMap.get("QuotaCategory");
                        String tariffCode = (String) paramMap.get("HTSNumberDisplay");
                        if (!importItemDefaultCheck) {
                            quotaCategory = quotaCategoryTemp;
                            tariffCode = tariffCodeTemp;
                        }
                        Map sftpToDuityMap = new HashMap();
                        sftpToDuityMap.put(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT, importedDate);
                        sftpToDuityMap.put(LUCConstants.ATTR_QUOTA_CATEGORY, quotaCategory);
                        sftpToDuityMap.put(LUCConstants.ATTR_TARIFF_CODE, tariffCode);
                        lucDutyAgr.setAttributeValues(context, sftpToDuityMap);
                    } else {
                        // With no form data and a quota category, the tariff is copied or looked
                        // up while keeping that quota category. Without a quota category, both
                        // values are looked up.
                        if (quotaCategoryTemp != null && quotaCategoryTemp.length() > 0) {
                            if (tariffCodeTemp != null && tariffCodeTemp.length() > 0) {
                                BringDataHelper.bringValue(context, doParentWithDuty, lucDutyAgr, "attribute_TariffCode");
                            } else {
                                //if the tariff code does not exist, then we will lookup the HTS number
                                this.checkCOOAndCOI(context, lucDutyAgr, doParentWithDuty, true);
                            }
                            BringDataHelper.bringValue(context, doParentWithDuty, lucDutyAgr, "attribute_QuotaCategory");
                        } else {
                            this.checkCOOAndCOI(context, lucDutyAgr, doParentWithDuty, false);
                        }
                    }
                }
            }
            return listLUCDutyId;
        } catch (RuntimeException e) {
            throw new FrameworkException(e);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Create Duty object.
     *
     * <p>
     * Create an object type system for Duty, then lookup Duty Cost and Additional form the Product
     * </p>
     *
     * @param context
     *            the eMatrix context of the request.
     * @param qcAGId
     *            the parent/source object ID.
     * @param isSync
     *            the flag that whether we want to get the content from product.
     * @throws Exception
     *             if the operation fails
     */
    public void createDutyObject(Context context, String qcAGId, boolean isSync) throws FrameworkException {
        this.createDutyObject(context, qcAGId, isSync, null);
    }

    /**
     * Create Duty object.
     *
     * <p>
     * Create an object type system for Duty, then lookup Duty Cost and Additional form the Product
     * </p>
     *
     * @param context
     *            the eMatrix context of the request.
     * @param costId
     *            the parent/source object ID.
     * @param allowRelookup
     *            the flag that whether we want to get the content from product.
     * @param firstInfo
     *            the data from web page.
     * @throws Exception
     *             if the operation fails
     */
    public void createDutyObject(Context context, String costId, boolean allowRelookup,
            Map firstInfo) throws FrameworkException {
        try {
            // The subclass brings the duty data and returns the duty ids, which the post-process
            // then recalculates.
            ArrayList dutyIdList = this.bringDataToLUCDuty(context, costId,this.getObjectId(), allowRelookup, firstInfo);
            postProcessEditDutyCost(context, dutyIdList);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Fills HTS status and status date into duty_attributes for the caller to save. Nothing
     * changes when the SUC has no product or there is no status detail.
     */
    protected void updateHTSStatus(Context context, DomainObject dutyObj, Map duty_attributes) throws Exception {
        // get HTS details for specific product
        String tariffCode = (String) duty_attributes.get(LUCConstants.ATTR_TARIFF_CODE);
        String countryOfOrigin = (String) duty_attributes.get(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        String countryOfImport = (String) duty_attributes.get(LUCConstants.ATTR_COUNTRY_OF_IMPORT);

        // get related product type information
        StringList dutyObjectSelect = SelectsStringListHelper.getOIDObjectSelectList();
        dutyObjectSelect.add("attribute[" + LUCConstants.ATTR_HTS_STATUS + "]");
        dutyObjectSelect.add("attribute[" + LUCConstants.ATTR_HTS_STATUS_DATE + "]");
        Map sucSelectedProduct = this.getSUCSelectedProduct(context, dutyObjectSelect, SelectsStringListHelper.getEmptySelectList());

        if (sucSelectedProduct != null) {
            String productId = SelectsStringListHelper.getOID(sucSelectedProduct);
            Map htsStatusMap = StyleHelper.getHTSStatusDetail(context, productId, tariffCode, countryOfOrigin, countryOfImport);
            if (htsStatusMap != null) {
                duty_attributes.put(LUCConstants.ATTR_HTS_STATUS,  (String)htsStatusMap.get(LUCConstants.ATTR_HTS_STATUS));
                duty_attributes.put(LUCConstants.ATTR_HTS_STATUS_DATE,  (String)htsStatusMap.get(LUCConstants.ATTR_HTS_STATUS_DATE));
            }
        }
    }

    /**
     * Bring the data from Supplier Unit Cost.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param domainObjSUC
     *            the related SUC object.
     * @param allowRelookup
     *            a flag which means whether allow to lookup product data or not.
     * @throws Exception
     *             if the operation fails
     */
    public void bringDataToLUC(Context context, SupplierUnitCost domainObjSUC, boolean allowRelookup)
            throws Exception {
        bringDataToLUC(context, domainObjSUC, allowRelookup, null);
    }

    /**
     * Bring the data from Supplier Unit Cost.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param domainObjSUC
     *            the related SUC object.
     * @param allowRelookup
     *            a flag which means whether allow to lookup product data or not.
     * @param firstInfo
     *            the data from web page.
     * @throws Exception
     *             if the operation fails
     */
    public void bringDataToLUC(Context context, SupplierUnitCost domainObjSUC, boolean allowRelookup, Map firstInfo)
            throws Exception {
        StringList objectSelects = new StringList();
        objectSelects.add("id");

        // Shipping terms must be copied before refreshSUCAttributes, which reads them to decide
        // whether the country of import is brought.
        BringDataHelper.bringValue(context, domainObjSUC, this, "attribute_ShippingTerms");
        BringDataHelper.bringValue(context, domainObjSUC, this, "attribute_CostUnit");

        // Get the related Supplier Unit Cost data
        refreshSUCAttributes(context, domainObjSUC, allowRelookup, firstInfo);

    }

    /**
     * Bring the data from Supplier Unit Cost.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param domainObjSUC
     *            the related SUC object.
     * @throws Exception
     *             if the operation fails
     */
    public void bringDataToLUC(Context context, SupplierUnitCost domainObjSUC) throws Exception {
        this.bringDataToLUC(context, domainObjSUC, false);
    }

    /**
     * Refresh the attributes from Supplier Unit Cost to LUC.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param domainObjSUC
     *            the related SUC object.
     * @throws Exception
     *             if the operation fails
     */
    public void refreshSUCAttributes(Context context, SupplierUnitCost domainObjSUC) throws Exception {
        refreshSUCAttributes(context, domainObjSUC, false);
    }

    /**
     * Refresh the attributes from Supplier Unit Cost to LUC.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param domainObjSUC
     *            the related SUC object.
     * @param allowRelookup
     *            a flag which means whether allow to lookup product data or not.
     * @throws Exception
     *             if the operation fails
     */
    public void refreshSUCAttributes(Context context, SupplierUnitCost domainObjSUC, boolean allowRelookup) throws Exception {
        refreshSUCAttributes(context, domainObjSUC, allowRelookup, null);
    }

    /**
     * Refresh the attributes from Supplier Unit Cost to LUC.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param domainObjSUC
     *            the related SUC object.
     * @param allowRelookup
     *            a flag which means whether allow to lookup product data or not.
     * @param firstInfo
     *            the data from web page.
     * @throws Exception
     *             if the operation fails
     */
    public void refreshSUCAttributes(Context context, SupplierUnitCost domainObjSUC, boolean allowRelookup,
            Map firstInfo) throws Exception {
        StringList objectSelects = SelectsStringListHelper.getOIDObjectSelectList();

        Map sourceSupplier = null;
        Map sourceFactory = null;
        String sSupplierId = ""; // used to get supplier
        String sSupplierId2 = ""; // used to store supplier
        String sFactoryId = "";
        String sFactoryId2 = "";
        boolean isSetOrPack = false;
        // Supplier and factory links are replaced under the pushed context, which is always popped
        // in finally.
        try {
            // Update the related Supplier and Factory
            SecurityHelper.pushContext(context);

            // An empty id is passed to updateConnection when the SUC has no supplier; the factory
            // is handled the same way.
            sourceSupplier = domainObjSUC.getSelectedSupplier(context, objectSelects, null);
            if (sourceSupplier != null) {
                sSupplierId = (String) sourceSupplier.get("id");
            } else {
                sSupplierId = "";
            }
            sSupplierId2 = sSupplierId;

            ConnectionHelper.updateConnection(context, this.getObjectId(),
                    "relationship_FGSupplier", sSupplierId2, true);

            sourceFactory = domainObjSUC.getSelectedFactory(context, objectSelects, null);
            if (sourceFactory != null) {
                sFactoryId = (String) sourceFactory.get("id");
            } else {
                sFactoryId = "";
            }
            sFactoryId2 = sFactoryId;

            ConnectionHelper.updateConnection(context, this.getObjectId(),
                    "relationship_FGFacility", sFactoryId2, true);
        } finally {
            SecurityHelper.popContext(context);
        }

        // With LookUp the Country of Import is brought from the SUC.
        // Without LookUp it is brought only when the Shipping Terms are not FOB.
        String shippingTermsName =
                getAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_ShippingTerms"));

        BringDataHelper.bringValue(context, domainObjSUC, this, "attribute_IsFishAndWild");
        BringDataHelper.bringValue(context, domainObjSUC, this, "attribute_CountryofOrigin");

        String attrValue = domainObjSUC.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_PACK);
        isSetOrPack = Boolean.parseBoolean(attrValue);
        attrValue = domainObjSUC.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_SET);
        isSetOrPack = isSetOrPack || Boolean.parseBoolean(attrValue);

        // With relookup, the country of import comes from the form's CountryOfImport when a form
        // map is given, otherwise from the SUC. Without relookup, it is copied only when the
        // shipping terms are not FOB.
        if (allowRelookup) {
            if (firstInfo != null) {
                setAttributeValue(context, LUCConstants.ATTR_COUNTRY_OF_IMPORT, (String)firstInfo.get("CountryOfImport"));
            } else {
                BringDataHelper.bringValue(context, domainObjSUC, this, "attribute_CountryofImport");
            }
        } else {
            if (!("FOB").equalsIgnoreCase(shippingTermsName)) {
                BringDataHelper.bringValue(context, domainObjSUC, this, "attribute_CountryofImport");
            }
        }

        String freightId = "";
        StringList dutyObjectSelect = SelectsStringListHelper.getOIDObjectSelectList();

        Map freightCost = getLUCFreightCostAttributeGroup(context, dutyObjectSelect, null);
        DomainObject domainObjLUCFreightCost = null;
        // A freight item is created when missing. It is not dutiable and is connected before any
        // freight data is brought.
        if (freightCost == null) {
            // Create the freight cost
            freightId = FrameworkUtil.autoName(context, "type_LUCFreightAttributeGroup", "", "policy_AttributeGroup", "vault_eServiceProduction", "1");
            domainObjLUCFreightCost = DomainObject.newInstance(context, freightId);
            domainObjLUCFreightCost.setAttributeValue(context, LUCConstants.ATTR_DUTIABLE, "0");
            connect(context, "relationship_LUCFreight", domainObjLUCFreightCost, false, null);
        } else {
            freightId = (String) freightCost.get("id");
            domainObjLUCFreightCost = DomainObject.newInstance(context, freightId);
        }

        // if the freight data differs from the SUC OR we are told to re-lookup then, do so
        if (allowRelookup || needRelookupFreightCost(context, domainObjSUC, domainObjLUCFreightCost)) {
            // Bring SUC data to LUC Freight Cost, with default Freight Cost
            bringDataToLUCFreight(context, domainObjLUCFreightCost, domainObjSUC.getDomainObject(), allowRelookup, firstInfo);
            // Called with a null form map, so the lookup path runs, and with allowRelookup false,
            // so the freight cost is recalculated.
            this.postProcessEditFreightCostLookup(context, domainObjLUCFreightCost.getObjectId(), null, false);

        }

        // Create LUC's Duty object
        this.createDutyObject(context, domainObjSUC.getObjectId(), allowRelookup, firstInfo);

        this.bringOrganizationCosts(context);

        // Update the refresh timestamp
        String lucRelId = this.getInfo(context, "from["+LUCConstants.REL_LANDED_UNIT_COST+"].id");
        String timeStampString = UtilHelper.getServerCurrentTime();
        // The general refresh time is stored on the LUC-to-SUC relationship, next to the fabric
        // refresh time.
        DomainRelationship.setAttributeValue(context, lucRelId, SUCConstants.ATTR_REFRESH_TIMESTAMP, timeStampString);

        bringSucQuotedDuty(context, domainObjSUC);
    }

    private void bringSucQuotedDuty(Context context, SupplierUnitCost domainObjSUC) throws Exception {
        RunningState.begin(context);
        String suc_duty_amount = domainObjSUC.getQuotedDuty(true);
        // Written only when the value differs from the one already on the LUC.
        if (!suc_duty_amount.equals(this.getAttributeValue(context, LUCConstants.ATTR_SUC_QUOTED_DUTY))) {
            setAttributeValue(context, LUCConstants.ATTR_SUC_QUOTED_DUTY,suc_duty_amount);
        }
        StringList dutyObjectSelect = new StringList();
        boolean isSetOrPack = false;
        // Set or pack is read from this LUC's own pack and set attributes. The SurrogateObject
        // calls that follow take no context argument and run between RunningState.begin and end.
        String attrValue = this.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_PACK);
        isSetOrPack = Boolean.parseBoolean(attrValue);
        attrValue = this.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_SET);
        isSetOrPack = isSetOrPack || Boolean.parseBoolean(attrValue);
        if (isSetOrPack) {
            //  LUC sub product Quoted Duty would be brought from related SUC sub products
            bringSucQuotedDutyForLucSubProduct(context, domainObjSUC);
        }
        RunningState.end();
    }

    private void bringSucQuotedDutyForLucSubProduct(Context context, SupplierUnitCost domainObjSUC) throws FrameworkException {
        StringList objectSelects = new StringList();
        objectSelects.add("id");
        String selectSucSubProduct = new ExpressionBuilder().relationship(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT).to().id().toString();
        objectSelects.add(selectSucSubProduct);
        StringList relationshipSelects = new StringList();
        // Each LUC sub product is paired with its SUC sub product through the linking relationship
        // selected in the same query.
        MapList tempList = this.getRelatedObjects(context, LUCConstants.REL_LUC_SUB_PRODUCT,LUCConstants.TYPE_LUC_SUB_PRODUCT, true, true, 1, objectSelects, relationshipSelects, "","","","",null);

        for (int i = 0, size = tempList.size(); i < size; i++) {
            Map tempMap = (Map) tempList.get(i);
            SUCSubProduct sucSubProduct = new SUCSubProduct((String) tempMap.get(selectSucSubProduct));
            SurrogateObject lucSubProduct = new SurrogateObject((String) tempMap.get("id"));
            lucSubProduct.setAttributeValue(LUCConstants.ATTR_SUC_QUOTED_DUTY,sucSubProduct.getQuotedDuty(true));
        }
    }

    /**
     * Bring LandedUnitCost costs from the Supplier Unit Cost.
     *
     * Note : All cost items will be copied and converted to the LUC currency.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param domainObjSUC
     *            The source Supplier Unit Cost.
     * @throws Exception
     *             If operation fails
     */
    public void bringSUCCosts(Context context, SupplierUnitCost domainObjSUC) throws Exception {
        StringList objectSelects = new StringList();

        String sCurrency = new ExpressionBuilder().attribute(ATTRIBUTE_CURRENCY);
        String sSUCNegotiatedCost =
                new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_NEGOTIATED_COST);
        String sSUCCost = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_COST);
        String sSUCDutiableCost =
                new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
        String sSUCNegotiatedDutiableCost =
                new ExpressionBuilder()
                        .attribute(SUCConstants.ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST);
        String sSUCCMTCost =
                new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_CMT_COST);
        String sSUCFIBPCost =
                new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);
        String sSUCSICCost =
                new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST);
        String sSUCQuotaCharge =
                new ExpressionBuilder().attribute(SUCConstants.ATTR_QUOTA_CHARGE);
        String sSUCMiscCost =
                new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_MISC_COST);
        objectSelects.add(sCurrency);
        objectSelects.add(sSUCNegotiatedCost);
        objectSelects.add(sSUCCost);
        objectSelects.add(sSUCDutiableCost);
        objectSelects.add(sSUCNegotiatedDutiableCost);
        objectSelects.add(sSUCCMTCost);
        objectSelects.add(sSUCFIBPCost);
        objectSelects.add(sSUCSICCost);
        objectSelects.add(sSUCQuotaCharge);
        objectSelects.add(sSUCMiscCost);

        Map result = domainObjSUC.getInfo(context, objectSelects);

        // Get the exchange rate from the SUC currency to the LUC currency
        String sourceValue = (String) result.get(sCurrency);
        String currencyValue = this.getAttributeValue(context, ATTRIBUTE_CURRENCY);
        // One rate, from the SUC currency to the LUC currency, is used for every cost in this
        // method and for the cost items copied by LUCTaskManager.
        String conversionRate =
                UtilHelper.getExchangeRate(context, Company.getHostCompany(context),
                        sourceValue, currencyValue);

        String total_SUC_Negotiated_Cost = (String) result.get(sSUCNegotiatedCost);
        String total_SUC_Cost = (String) result.get(sSUCCost);
        String total_SUC_Dutiable_Cost = (String) result.get(sSUCDutiableCost);
        String total_SUC_Negotiated_Dutiable_Cost =
                (String) result.get(sSUCNegotiatedDutiableCost);

        // Set the attributes values to the hashmap in order to update the LandedUnitCost attributes.
        Map paramMap = new HashMap();

        // Get the negotiated cost if it has meaningful value.
        MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
        // The negotiated cost wins when it is above zero: negotiated 0 with total 12 gives 12, and
        // negotiated 11 gives 11. The dutiable figure follows the same rule on its own values.
        BigDecimal cost = new BigDecimal(total_SUC_Negotiated_Cost,mathContext);
        cost = cost.floatValue() > 0f ? cost : new BigDecimal(total_SUC_Cost,mathContext);

        BigDecimal finalConveRate = new BigDecimal(conversionRate);
        String sucDutiableCost =
                new BigDecimal(total_SUC_Negotiated_Dutiable_Cost,mathContext).floatValue() > 0f ? total_SUC_Negotiated_Dutiable_Cost
                        : total_SUC_Dutiable_Cost;

        // Example: 100 at rate 0.9 becomes 90, which is then rounded with the TotalSUCCost
        // setting.
        String converValue =
                convertCostValue(cost.toPlainString(), "emxSourcingAccelerator.LandedUnitCost.TotalSUCCost",finalConveRate,mathContext);
        String dutiableCost =
                convertCostValue(sucDutiableCost, "emxSourcingAccelerator.LandedUnitCost.SUCDutiableCost",
                        finalConveRate, mathContext);
        paramMap.put(LUCConstants.ATTR_TOTAL_SUC_COST, converValue);
        paramMap.put(LUCConstants.ATTR_TOTAL_SUC_DUTIABLE_COST, dutiableCost);

        // Calculate costs
        String total_SUC_CMT_COST = (String) result.get(sSUCCMTCost);
        String total_SUC_FIBP_COST = (String) result.get(sSUCFIBPCost);
        String total_SUC_SIC_COST = (String) result.get(sSUCSICCost);
        String total_SUC_Quota_Charge = (String) result.get(sSUCQuotaCharge);
        String total_SUC_misc_cost = (String) result.get(sSUCMiscCost);

        String total_SUC_CMT_COST_value = convertCostValue(total_SUC_CMT_COST,
                "emxSourcingAccelerator.SupplierUnitCost.CMTCost", finalConveRate, mathContext);
        String total_SUC_FIBP_COST_value = convertCostValue(total_SUC_FIBP_COST,
                "emxSourcingAccelerator.SupplierUnitCost.FabricCost", finalConveRate,
                mathContext);
        String total_SUC_SIC_COST_value = convertCostValue(total_SUC_SIC_COST,
                "emxSourcingAccelerator.SupplierUnitCost.ShippingImportCost", finalConveRate,
                mathContext);
        String total_SUC_Quota_Charge_value = convertCostValue(total_SUC_Quota_Charge,
                "emxSourcingAccelerator.SupplierUnitCost.QuotaCharge", finalConveRate,
                mathContext);
        String total_SUC_misc_cost_value = convertCostValue(total_SUC_misc_cost,
                "emxSourcingAccelerator.SupplierUnitCost.SUCMiscCost", finalConveRate,
                mathContext);

        paramMap.put(LUCConstants.ATTR_TOTAL_CMT_COST, total_SUC_CMT_COST_value);
        paramMap.put(LUCConstants.ATTR_TOTAL_FABRIC_COST, total_SUC_FIBP_COST_value);
        paramMap.put(LUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST, total_SUC_SIC_COST_value);
        paramMap.put(LUCConstants.ATTR_QUOTA_CHARGE, total_SUC_Quota_Charge_value);
        paramMap.put(LUCConstants.ATTR_TOTAL_SUC_MISC_COST, total_SUC_misc_cost_value);

        // The plain and negotiated values are also stored separately, each converted the same way.
        converValue =
                convertCostValue(total_SUC_Cost, "emxSourcingAccelerator.LandedUnitCost.TotalSUCCost",finalConveRate,mathContext);
        dutiableCost =
                convertCostValue(total_SUC_Dutiable_Cost, "emxSourcingAccelerator.LandedUnitCost.SUCDutiableCost",
                        finalConveRate, mathContext);
        String converValue_N =
                convertCostValue(total_SUC_Negotiated_Cost,
                        "emxSourcingAccelerator.LandedUnitCost.TotalSUCCost",
                        finalConveRate,mathContext);
        String dutiableCost_N =
                convertCostValue(total_SUC_Negotiated_Dutiable_Cost,
                        "emxSourcingAccelerator.LandedUnitCost.SUCDutiableCost",
                        finalConveRate,mathContext);


        paramMap.put(LUCConstants.ATTR_SUC_COST, converValue);
        paramMap.put(LUCConstants.ATTR_SUC_DUTIABLE_COST, dutiableCost);

        paramMap.put(LUCConstants.ATTR_SUC_NEGOTIATED_COST, converValue_N);
        paramMap.put(LUCConstants.ATTR_SUC_NEGOTIATED_DUTIABLE_COST, dutiableCost_N);

        this.setAttributeValues(context, paramMap);

        String SUCId = domainObjSUC.getId();
        String LUCId = this.getId();

        // copy material cost items from SUC to LUC
        LUCTaskManager.bringSUCCMTDataToLUC(context, SUCId, LUCId, finalConveRate);

        // Cost items are copied after the LUC totals are set, all with the same conversion rate.
        LUCTaskManager.bringSUCMaterialDataToLUC(context, SUCId, LUCId, finalConveRate);

        LUCTaskManager.bringSUCSubProductCostToLUC(context, SUCId, LUCId, finalConveRate);

        // copy misc cost items from SUC to LUC
        LUCTaskManager.bringSUCMiscCostDataToLUC(context, SUCId, LUCId, finalConveRate);

        // copy shipping import cost items from SUC to LUC
        LUCTaskManager.bringSUCShippingImportCostDataToLUC(context, SUCId, LUCId, finalConveRate);

        String sSUCFabricDutiableCost =
                new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST);
        String sSUCCMTDutiableCost =
                new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST);
        String sSUCShippingImportDutiableCost =
                new ExpressionBuilder()
                        .attribute(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST);
        String sSUCMISCDutiableCost =
                new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST);

        objectSelects.clear();
        objectSelects.add(sSUCFabricDutiableCost);
        objectSelects.add(sSUCCMTDutiableCost);
        objectSelects.add(sSUCShippingImportDutiableCost);
        objectSelects.add(sSUCMISCDutiableCost);
        result.clear();
        // Dutiable totals are read in a second query and converted with the same rate.
        result = domainObjSUC.getInfo(context, objectSelects);

        paramMap.clear();

        converValue = (String) result.get(sSUCFabricDutiableCost);
        converValue =
                convertCostValue(converValue, "emxSourcingAccelerator.SupplierUnitCost.FabricCost",
                        finalConveRate,mathContext);
        paramMap.put(SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST, converValue);

        converValue = (String) result.get(sSUCCMTDutiableCost);
        converValue =
                convertCostValue(converValue, "emxSourcingAccelerator.SupplierUnitCost.CMTCost",
                        finalConveRate, mathContext);
        paramMap.put(SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST, converValue);

        converValue = (String) result.get(sSUCShippingImportDutiableCost);
        converValue =
                convertCostValue(converValue, "emxSourcingAccelerator.SupplierUnitCost.ShippingImportCost",
                        finalConveRate, mathContext);
        paramMap.put(SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST, converValue);

        converValue = (String) result.get(sSUCMISCDutiableCost);
        converValue =
                convertCostValue(converValue,
                        "emxSourcingAccelerator.SupplierUnitCost.SUCMiscCost",
                        finalConveRate,mathContext);
        paramMap.put(LUCConstants.ATTR_TOTAL_SUC_MISCELLANEOUS_DUTIABLE_COST, converValue);

        this.setAttributeValues(context, paramMap);
    }

    /**
     * Multiplies by the conversion rate and rounds with the named setting. A null or empty input
     * gives "0" without rounding.
     */
    private String convertCostValue(String orginalValue,String keyValue,BigDecimal conversionValue,MathContext mathContext) throws Exception {
        String convertedVal;
        if (orginalValue == null || orginalValue.length() == 0) {
            convertedVal = BigDecimal.ZERO.toPlainString();
        } else {
        	BigDecimal convertedValue = (new BigDecimal(orginalValue)).multiply(conversionValue, mathContext);
        	convertedVal = MathHelper.round(keyValue, convertedValue).toPlainString();
        }
        return convertedVal;
    }

    /**
     * Check the mandatory attributes of LandedUnitCost.
     *
     * <p>
     * This function can be overwrote by the child class in order to check more attributes.
     * </p>
     *
     * @param context
     *            the eMatrix context of the request
     * @param policy
     *            the target state
     * @return a Map object contains the result ("isValid") and the invalid attributes.
     * @throws Exception
     *             if the operation fails
     */
    public Map checkMandatoryAttributes(Context context, String policy) throws Exception {
        Map result = new HashMap();
        ArrayList attrList = new ArrayList();
        String lang = context.getSession().getLanguage();
        boolean isFinal = policy.equalsIgnoreCase(UtilHelper.getStateName(context, "policy_LandedUnitCost", "state_Final"));
        boolean isCostedQuoted = policy.equalsIgnoreCase(UtilHelper.getStateName(context, "policy_LandedUnitCost", "state_Quoted"));

        // Only promotion to Final or Quoted is checked; any other target state is reported as
        // valid.
        if (!isFinal && !isCostedQuoted) {
            // don't check mandatory attributes
            result.put("isValid", attrList.size()==0);
            result.put("attributes", attrList);
            return result;
        }

        // Check the common mandatory attributes
        StringList selectList = new StringList();
        selectList.add(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        selectList.add(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
        selectList.add(LUCConstants.ATTR_TOTAL_FREIGHT_COST);

        boolean isImportItemSpecificate = false;
        // For Quoted with FOB, CIF or LDP terms, a missing or Unassigned ship mode on the freight
        // item is reported.
        if (policy.equalsIgnoreCase(UtilHelper.getStateName(context, "policy_LandedUnitCost", "state_Quoted"))) {
            StringList tempSelectList = new StringList();
            tempSelectList.add(LUCConstants.ATTR_SHIPPINGTERMS);

            String sTradeTerm = ((Attribute) getAttributeValues(context, tempSelectList).get(0)).getValue();
            if ((sTradeTerm.equals("FOB")) || (sTradeTerm.equals("CIF")) || (sTradeTerm.equals("LDP"))) { //add LDP here, same as CIF or FOB
                String shipModeSelect = new StringBuilder().append("from[").append(LUCConstants.REL_LUC_FREIGHT).append("]").append(".to.attribute[").append(LUCConstants.ATTR_SHIP_MODE).append("]").toString();
                String shipMode = getInfo(context, shipModeSelect);
                if (shipMode == null || shipMode.length() == 0 || shipMode.equals("Unassigned")) {
                    isImportItemSpecificate = true;
                }
            }
        }
        // "Unassigned" counts as missing for the country and freight cost attributes.
        StringList checkAttrList = AttributeHelper.getInvalidAttributeList(this.getAttributeValues(context, selectList), new StringList("Unassigned"));

        String isSetSelect = new ExpressionBuilder().attribute(LUCConstants.ATTR_IS_PRODUCT_SET);
        String shippingTermSelect = new ExpressionBuilder().attribute(LUCConstants.ATTR_SHIPPINGTERMS);
        StringList attrSelectList = new StringList();
        attrSelectList.add(isSetSelect);
        attrSelectList.add(shippingTermSelect);

        Map attrInfo = getInfo(context, attrSelectList);
        String isSet = (String)attrInfo.get(isSetSelect);
        String shipTerms = (String)attrInfo.get(shippingTermSelect);
        boolean isSets = Boolean.parseBoolean(isSet);
        boolean shipTermFobCif = ((shipTerms != null && (shipTerms.equalsIgnoreCase("FOB") || shipTerms.equalsIgnoreCase("CIF"))));

        //Check for ImportItem only if product is not a Set and
        //Shipping terms is either FOB or CIF
        if (!isSets && shipTermFobCif) {
            // Duty fields are required only for non-set LUCs with FOB or CIF terms whose duty item
            // is an import item.
            String dutyCostSelect = new ExpressionBuilder().from(LUCConstants.REL_LUC_DUTY).to().id().toString();
            String dutyID = getInfo(context, dutyCostSelect);
            DomainObject dutyObj = DomainObject.newInstance(context, dutyID);
            String importItem = dutyObj.getAttributeValue(context, LUCConstants.ATTR_IMPORT_ITEM);
            boolean bImportItem = Boolean.parseBoolean(importItem);
            if (bImportItem) {
                StringList dutySelectList = new StringList();
                dutySelectList.add(LUCConstants.ATTR_QUOTA_CATEGORY);
                dutySelectList.add(LUCConstants.ATTR_TARIFF_CODE);
                dutySelectList.add(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT);

                StringList dutyAttributeList = AttributeHelper.getInvalidAttributeList(dutyObj.getAttributeValues(context, dutySelectList), new StringList("Unassigned"));

                if (dutyAttributeList.size() > 0) {
                    checkAttrList.addAll(dutyAttributeList);
                }
            }
        }

        if(isImportItemSpecificate) {
        	checkAttrList.add(LUCConstants.ATTR_SHIP_MODE);
        }
        // combine cost attributes and product set cost attribute, then displayed the invalid cost information
        attrList.addAll(checkAttrList);

        if (isSets) { // Check duty cost form Product Set
            // Sets add their own invalid duty attributes, skipping names already listed.
            StringList lucleveltoCompare = LUCPSHelper.invalidDutyAttrs(context, this.getObjectId(), isFinal || isCostedQuoted);
            for (int i = 0; i < lucleveltoCompare.size(); i++) {
                String temp = (String) lucleveltoCompare.get(i);
                if (!attrList.contains(temp))
                    attrList.add(temp);
            }
        }


        // Names are turned into display strings only when something is invalid. The ship mode
        // label is added only for Quoted.
        if (attrList.size() > 0) {
            HashMap displayNameMap = new HashMap();

            displayNameMap.put(LUCConstants.ATTR_COUNTRY_OF_ORIGIN, UtilHelper.getI18nAttributeStringResource(LUCConstants.ATTR_COUNTRY_OF_ORIGIN, lang));
            displayNameMap.put(LUCConstants.ATTR_COUNTRY_OF_IMPORT, ResourceManager.getI18nString(context,"emxFramework.Attribute.CountryOfImport"));
            displayNameMap.put(LUCConstants.ATTR_TOTAL_FREIGHT_COST, ResourceManager.getI18nString(context,"emxSourcingAccelerator.Common.TotalFreightCost"));
            if (policy.equalsIgnoreCase(UtilHelper.getStateName(context, "policy_LandedUnitCost", "state_Quoted"))) {
                displayNameMap.put(LUCConstants.ATTR_SHIP_MODE, UtilHelper.getI18nAttributeStringResource(LUCConstants.ATTR_SHIP_MODE, lang));
            }

            displayNameMap.put(LUCConstants.ATTR_QUOTA_CATEGORY, ResourceManager.getI18nString(context,"emxSourcingAccelerator.Common.QuotaCategory"));
            displayNameMap.put(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT,ResourceManager.getI18nString(context,"emxFramework.Attribute.ProjectedDateofImport"));
            displayNameMap.put(LUCConstants.ATTR_TARIFF_CODE, ResourceManager.getI18nString(context,"emxFramework.Attribute.HTSNumber"));

            attrList = UtilHelper.replaceStringListWithDisplayName(attrList, displayNameMap);
        }

        result.put("isValid", attrList.size()==0);
        result.put("attributes", attrList);
        return result;
    }

    /**
     * Check this LUC has related channel price.
     * @param context, the eMatrix Context object
     * @param policy, the target state of LUC object
     * @return this LUC has at least one channel price information.
     * @throws Exception
     */
    public boolean checkMandatoryChannelOnPromoteToFinalLUC(Context context, String policy) throws Exception {
        // Only promotion to Final requires at least one channel price; a null list counts as none.
        if (policy.equalsIgnoreCase(UtilHelper.getStateName(context, "policy_LandedUnitCost", "state_Final"))) {
            //get all channels from luc
            MapList lstChannels = getLUCChannelPrice(context, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getEmptySelectList(), "", "");
            if (lstChannels == null) {
                return false;
            } else if (lstChannels != null && lstChannels.size() <= 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Check this LUC has related SUC. The related SUC must be Final.
     * @param context, the eMatrix Context object
     * @param policy, the target state of LUC object
     * @return this LUC has exactly one related SUC and the SUC is Final
     * @throws Exception
     */
    public boolean checkRelatedSUCStatusOnPromote(Context context, String policy) throws Exception {
        // Only promotion to Final requires a connected SUC, and that SUC must itself be in its
        // Final state.
        if (policy.equalsIgnoreCase(UtilHelper.getStateName(context, "policy_LandedUnitCost", "state_Final"))) {
            StringList busSelects = new StringList();
            busSelects.add("id");
            busSelects.add("current");

            Map sucMap = getRelatedSUC(context, busSelects, SelectsStringListHelper.getEmptySelectList());
            if (sucMap == null) {
                return false;
            } else { // check the status of the related SUC
                String sucStatus = (String) sucMap.get("current");
                if (!sucStatus.equalsIgnoreCase(FrameworkUtil.lookupStateName(context, SUCConstants.POLICY_SUPPLIER_UNIT_COST, "state_Final"))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Check the certain attribute of LUC is identical with the associated SUC's attributes.
     * @param context, the eMatrix Context object
     * @param policy, the target state of LUC object
     * @return the check result map
     * @throws Exception
     */
    public Map checkRelatedSUCAttributesOnPromote(Context context, String policy) throws Exception {
        Map result = new HashMap();
        ArrayList attrList = new ArrayList();

        // The default result is invalid with an empty attribute text. It is returned unchanged
        // when promoting to Final with no SUC; other target states return valid with an empty
        // list.
        result.put("isValid", false);
        result.put("attributes", "");

        String lang = context.getSession().getLanguage();
        if (policy.equalsIgnoreCase(UtilHelper.getStateName(context, "policy_LandedUnitCost", "state_Final"))) {
            Map sucMap = getRelatedSUC(context, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getEmptySelectList());
            if (sucMap == null) {
                return result;
            } else {
                // Compares the supplier on the LUC with the supplier of the connected SUC. A
                // missing link on either side counts as empty; the factory check below follows the
                // same rule.
                String sucSupplierId = getInfo(context, "from[" + LUCConstants.REL_FG_SUPPLIER + "].to.id");
                String lucSupplierId = getInfo(context, "from[" + LUCConstants.REL_LANDED_UNIT_COST + "].to.from[" + LUCConstants.REL_FG_SUPPLIER + "].to.id");
                if (sucSupplierId == null) {
                    sucSupplierId = "";
                }
                if (lucSupplierId == null) {
                    lucSupplierId = "";
                }

                if (!sucSupplierId.equals(lucSupplierId)) {
                    attrList.add("Supplier");
                }

                String sucFacilityId = getInfo(context, "from[" + LUCConstants.REL_FG_FACILITY + "].to.id");
                String lucFacilityId = getInfo(context, "from[" + LUCConstants.REL_LANDED_UNIT_COST + "].to.from[" + LUCConstants.REL_FG_FACILITY + "].to.id");
                if (sucFacilityId == null) {
                    sucFacilityId = "";
                }

                if (lucFacilityId == null) {
                    lucFacilityId = "";
                }

                if (!sucFacilityId.equals(lucFacilityId)) {
                    attrList.add("Factory");
                }

                // The trade term is read from the LUC itself.
                String sucTradeTerm = getAttributeValue(context, SUCConstants.ATTR_TRADE_TERM);

                //Check for Volume, if Length, Height, Width are not empty.
                String sucId = (String) sucMap.get("id");
                DomainObject sucObj = DomainObject.newInstance(context, sucId);

                String selectVolume = new ExpressionBuilder().attribute(SUCConstants.ATTR_VOLUME);
                String selectLength = new ExpressionBuilder().attribute(SUCConstants.ATTR_LENGTH);
                String selectHeight = new ExpressionBuilder().attribute(SUCConstants.ATTR_HEIGHT);
                String selectWidth = new ExpressionBuilder().attribute(SUCConstants.ATTR_WIDTH);
                StringList selectable = new StringList();
                selectable.add(selectVolume);
                selectable.add(selectLength);
                selectable.add(selectHeight);
                selectable.add(selectWidth);

                Map volumeAttrs = sucObj.getInfo(context, selectable);
                String actualVolume = (String) volumeAttrs.get(selectVolume);
                String sLength = (String) volumeAttrs.get(selectLength);
                String sHeight = (String) volumeAttrs.get(selectHeight);
                String sWidth = (String) volumeAttrs.get(selectWidth);

                // conditions: length/width/height cannot be empty string
                boolean isAllEmpty = sLength == null || sLength.length() == 0 || sHeight == null || sHeight.length() == 0 || sWidth == null || sWidth.length() == 0 ? true : false;
                // Volume is compared only when the SUC has length, height and width all set.
                // Values are compared numerically, so 1.0 and 1.00 match; an empty volume on the
                // freight item counts as different.
                if (!isAllEmpty) {
                    selectable.clear();
                    selectable.add("attribute["+LUCConstants.ATTR_VOLUME+"]");
                    selectable.add("attribute["+LUCConstants.ATTR_LENGTH_UOM+"]");

                    Map attributesLUCFreight=getLUCFreightCostAttributeGroup(context,selectable,null);
                    String lucFreightPackMethodVolume = (String)attributesLUCFreight.get("attribute["+LUCConstants.ATTR_VOLUME+"]");

                    boolean isVolumeValid = lucFreightPackMethodVolume != null && lucFreightPackMethodVolume.length() > 0 ? (new BigDecimal(actualVolume).compareTo(new BigDecimal(lucFreightPackMethodVolume)) == 0) : false;

                    if (!isVolumeValid) {
                        attrList.add(LUCConstants.ATTR_VOLUME);
                    }

                    String sVolumeUOM = sucObj.getAttributeValue(context, LUCConstants.ATTR_LENGTH_UOM);

                    // A volume unit mismatch is reported only when the SUC has a unit.
                    if (sVolumeUOM != null && sVolumeUOM.length() > 0 && !sVolumeUOM.equals((String)attributesLUCFreight.get("attribute["+LUCConstants.ATTR_LENGTH_UOM+"]"))) {
                        attrList.add(LUCConstants.ATTR_LENGTH_UOM);
                    }
                }

                String sWeight = sucObj.getAttributeValue(context, LUCConstants.ATTR_WEIGHT);

                // Weight is compared as text, and only when the SUC has a weight.
                if (sWeight != null && sWeight.length() > 0) {
                    selectable.clear();
                    selectable.add("attribute["+LUCConstants.ATTR_WEIGHT + "].value");
                    Map attributesLUCFreight = getLUCFreightCostAttributeGroup(context, selectable, null);
                    String lucFreightWeight = (String) attributesLUCFreight.get("attribute["+LUCConstants.ATTR_WEIGHT + "].value");

                    if (!sWeight.equals(lucFreightWeight)) {
                        attrList.add(LUCConstants.ATTR_WEIGHT);
                    }
                }

                StringList dutySel = new StringList();
                dutySel.add(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
                dutySel.add(FabricConstants.ATTR_IS_FISH_AND_WILD);

                // If the Trade Term is FOB
                // Shipping info attributes do not have to be updated
                if (!("FOB").equalsIgnoreCase(sucTradeTerm)) {
                    // Country of import is compared only when the trade term is not FOB.
                    dutySel.add(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
                }

                Map attributes = getAttributeMap(context);
                Map attributesSUC = sucObj.getAttributeMap(context);
                // This is for country of origin, country of import, fish and wild
                attrList.addAll(AttributeHelper.getNonIdenticalAttributeList(attributes, attributesSUC, dutySel));

                // Check LUC Freight
                dutySel.clear();

                dutySel.add(LUCConstants.ATTR_POINT_OF_SHIPMENT);
                // Pack method follows the same FOB rule; point of shipment is always compared.
                if (!("FOB").equalsIgnoreCase(sucTradeTerm)) {
                    dutySel.add(LUCConstants.ATTR_PACK_METHOD);
                }

                Map lucFreightMap = getLUCFreightCostAttributeGroup(context, SelectsStringListHelper.getOIDObjectSelectList(), null);
                DomainObject lucFreightObj = DomainObject.newInstance(context, SelectsStringListHelper.getOID(lucFreightMap));
                attrList.addAll(AttributeHelper.getNonIdenticalAttributeList(lucFreightObj.getAttributeMap(context), attributesSUC, dutySel));

                HashMap displayNameMap = new HashMap();
                displayNameMap.put(SUCConstants.ATTR_POINT_OF_SHIPMENT, ResourceManager.getI18nString(context, "emxFramework.Attribute.TradePoint"));
                String lengthUOMString = SUCConstants.ATTR_PRODUCT_DIMENSION_UOM;
                lengthUOMString = lengthUOMString.replace(" ", "");
                displayNameMap.put(LUCConstants.ATTR_LENGTH_UOM, ResourceManager.getI18nString(context, "emxFramework.Attribute."+ lengthUOMString));
                displayNameMap.put(FabricConstants.ATTR_IS_FISH_AND_WILD, ResourceManager.getI18nString(context, "emxSourcingAcceleratorStringResource", "emxSourcingAccelerator.Attribute.FnW"));
                displayNameMap.put("Supplier", ResourceManager.getI18nString(context, "emxFramework.Common.Supplier"));
                displayNameMap.put("Factory", ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.Factory"));

                String [] attrSel1 = {LUCConstants.ATTR_WEIGHT, LUCConstants.ATTR_COUNTRY_OF_ORIGIN};
                for (int i = 0; i < attrSel1.length; i++) {
                    String name = attrSel1[i];
                    displayNameMap.put(name, UtilHelper.getI18nAttributeStringResource(name, lang));
                }

                String [] attrSel2 = {LUCConstants.ATTR_VOLUME,LUCConstants.ATTR_COUNTRY_OF_IMPORT, LUCConstants.ATTR_PACK_METHOD,LUCConstants.ATTR_SHIP_MODE};
                for (int i = 0; i < attrSel2.length; i++) {
                    String name = attrSel2[i];
                    displayNameMap.put(name, ResourceManager.getI18nString(context, "emxFramework.Attribute."+ name.replace(" ", "")));
                }

                attrList = UtilHelper.replaceStringListWithDisplayName(attrList, displayNameMap);
            }
        }

        result.put("isValid", attrList.size()==0);
        result.put("attributes", attrList);
        return result;
    }

    /**
     * Take SUC cost again and get the latest SUC cost, bring to LUC.
     * @param context
     * @throws Exception
     */
    public void refreshSUCCosts(Context context) throws Exception {
        Map sucMap = getRelatedSUC(context, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getEmptySelectList());

        if (sucMap != null) {
            String sucId = (String) sucMap.get("id");
            SupplierUnitCost sucObj = new SupplierUnitCost(context, sucId);
            // Costs come before attributes because refreshSUCAttributes can recompute duty from
            // the SUC dutiable total set here.
            this.bringSUCCosts(context, sucObj);

            this.refreshSUCAttributes(context, sucObj);
        }
    }

    /**
     * Update Fabric material's data.
     * @param context
     * @throws Exception
     */
    public void refreshSUCBOMChanges(Context context) throws Exception {
        this.bringCMTMaterialCostFromSUC(context);
    }

    /**
     * The post process after deleting miscellaneous cost items.
     *
     * @param context
     * @param ids
     *            the ids of the deleted Miscellaneous Cost Attributes.
     * @throws Exception
     */
    public void postProcessDeleteMiscCost(Context context, StringList ids) throws Exception {
        if (ids.size() > 0) {

            this.generateTotalLUCMiscCosts(context);

            this.generateTotalCosts(context);

        }
    }

    /**
     * Gets channel price information related to the specific LUC.
     * @param context
     * @param objectWhere
     * @throws Exception
     */
    public MapList getLUCChannelPrice(Context context, StringList objectSelects,
            StringList relationshipSelects, String objectWhere, String relationshipWhere) throws Exception {
        return getRelatedObjects(context, LUCConstants.REL_LUC_CHANNEL_PRICE,  LUCConstants.TYPE_CHANNEL, objectSelects, relationshipSelects, false, true,(short) 1, objectWhere, relationshipWhere);
    }

    /**
     * Gets the reference document entities information related to the specific LUC.
     * @param context
     * @param objectWhere
     * @throws Exception
     */
    public MapList getReferenceDocuments(Context context, StringList objectSelects,
            StringList relationshipSelects, String objectWhere, String relationshipWhere) throws Exception {

        String relPattern = LUCConstants.REL_REFERENCE_DOCUMENT;
        String typePattern = LUCConstants.TYPE_DOCUMENTS;

        // The document type check is always applied. A caller's where clause is ANDed inside
        // parentheses, so an "||" in it cannot bypass the check.
        String whereExpression = new StringBuilder().append("to[").append(relPattern).append("].to.type.derived == \"").append(typePattern).append("\"").toString();
        if (objectWhere != null && objectWhere.length() != 0) {
        	whereExpression = new StringBuilder().append(whereExpression).append(" && (").append(objectWhere).append(")").toString();
        }
        return getRelatedObjects(context, LUCConstants.REL_REFERENCE_DOCUMENT,
                LUCConstants.TYPE_DOCUMENTS, objectSelects, relationshipSelects, false, true,
                (short) 1, whereExpression, relationshipWhere);
    }

    /**
     * Calculate the freight cost by the calculation method.
     *
     * @param context
     * @param allowRelookup
     * @param doLUCFreightCost
     * @param hashAtt
     *            the current attributes set
     * @param hashFreightCostDetail
     *            the related Freight Cost Detail
     * @param strCalMethod
     *            the calculation method string
     * @throws Exception
     *             if the operation fails
     */
    public void updateTotalFreightCostByCalculationMethod(Context context, boolean allowRelookup,
            DomainObject doLUCFreightCost, Map hashAtt, Map hashFreightCostDetail,
            String strCalMethod) throws Exception {
        // Method names are matched ignoring case. Any other value, including Unassigned or null,
        // clears the freight cost. The same by-average flag chooses the average path for both
        // volume and weight.
        if ("By Volume".equalsIgnoreCase(strCalMethod)) {
            boolean byVolumeAve = Boolean.parseBoolean(doLUCFreightCost.getAttributeValue(
                    context, LUCConstants.ATTR_BY_AVERAGE_VOLUME));
            if (byVolumeAve) {
                updateFreightTotalCostByAvgVolume(context, allowRelookup, doLUCFreightCost, hashAtt,
                        hashFreightCostDetail);
            } else {
                updateFreightTotalCostByVolume(context, allowRelookup, doLUCFreightCost, hashAtt,
                        hashFreightCostDetail);
            }
        } else if ("By Weight".equalsIgnoreCase(strCalMethod)) {
            boolean byWeightAve = Boolean.parseBoolean(doLUCFreightCost.getAttributeValue(
                    context, LUCConstants.ATTR_BY_AVERAGE_VOLUME));
            if (byWeightAve) {
                updateFreightTotalCostByAvgWeight(context, allowRelookup, doLUCFreightCost, hashAtt,
                        hashFreightCostDetail);
            } else {
                updateFreightTotalCostByWeight(context, allowRelookup, doLUCFreightCost, hashAtt,
                        hashFreightCostDetail);
            }
        } else {
            clearFreightTotalCost(context, allowRelookup, doLUCFreightCost, hashAtt);
        }
    }

    /**
     * Update the total freight cost in freight cost detail object.
     *
     * @param context
     * @param updateLUC
     * @param domainObjLUCFreightCost
     * @param updatedFormAttrs
     * @param freightCostDetail
     *            the related freight cost detail
     * @throws Exception
     */
    private void updateFreightTotalCostByAvgWeight(Context context, boolean updateLUC,
            DomainObject domainObjLUCFreightCost, Map updatedFormAttrs, Map freightCostDetail)
            throws Exception {
        String avgWeightValue = "0";
        avgWeightValue = (String)updatedFormAttrs.get(LUCConstants.ATTR_AVG_WEIGHT);
        String freightCost = (String) updatedFormAttrs.get(LUCConstants.ATTR_FREIGHT_UNIT_COST);
        String avgVolumeUOM = (String)updatedFormAttrs.get(LUCConstants.ATTR_AVG_WEIGHT_UOM);
        String building_WeightUOM = (String) freightCostDetail.get(LUCConstants.ATTR_WEIGHT_UOM);
        String curValue = "emxSourcingAccelerator.LandedUnitCost";
        MathContext mathContext = MathHelper.getContext(curValue);  

        // Rate from the detail's weight unit to the average weight unit. Example: unit cost 2,
        // average weight 3 and rate 0.5 give 3 before rounding.
        BigDecimal rate = UtilHelper.getDimensionConversionRate(context, "Mass/Weight",
                building_WeightUOM, avgVolumeUOM);
        // Freight Cost = (Freight Cost Peer Unit)*(Weight)*(UOM Conversion Rate)
        if (!updateLUC) {
            BigDecimal totalFreightCost = new BigDecimal(freightCost);

            totalFreightCost = totalFreightCost.multiply(new BigDecimal(avgWeightValue), mathContext);
            totalFreightCost = totalFreightCost.multiply(rate, mathContext);
            updatedFormAttrs.put(LUCConstants.ATTR_AVG_WEIGHT_UOM, avgVolumeUOM);
            updatedFormAttrs.put(LUCConstants.ATTR_FREIGHT_COST, MathHelper.round("emxSourcingAccelerator.LandedUnitCost.FreightCost",
                    totalFreightCost).toPlainString());
        }
        domainObjLUCFreightCost.setAttributeValues(context, updatedFormAttrs);
        updateTotalFreightCost(context, domainObjLUCFreightCost.getObjectId());
    }

    /**
     * Clear the freight cost in freight cost detail object and update the totals.
     *
     * @param context
     * @param updateLUC
     * @param domainObjLUCFreightCost
     * @param updatedFormAttrs
     * @throws Exception
     */
    private void clearFreightTotalCost(Context context, boolean updateLUC,
            DomainObject domainObjLUCFreightCost, Map updatedFormAttrs) throws Exception {
        // Zero goes through the FreightCost rounding so it has the same form as computed costs.
        // The other form attributes are saved too, and the totals are refreshed.
        updatedFormAttrs.put(LUCConstants.ATTR_FREIGHT_COST,MathHelper.round("emxSourcingAccelerator.LandedUnitCost.FreightCost", BigDecimal.ZERO).toPlainString());
        domainObjLUCFreightCost.setAttributeValues(context, updatedFormAttrs);
        updateTotalFreightCost(context, domainObjLUCFreightCost.getObjectId());
    }

    /**
     * For the State has implicit cost formula to be executed.
     *
     * <p>
     * Sub-class should make execution of formula.
     * @param policy
     * @param state
     * </p>
     * @return true is the implicit formula should to be executed.
     */
    public abstract boolean isActivationAllowed(String policy, String state);

    /**
     * The base class reports no product component change; subclasses may override this.
     */
    public boolean isProductComponentChanged() {
        return false;
    }

    /**
     * Bring the LUC Channels from the Product
     * @param context 
     * @throws Exception         if the operation fails
     */
    public void bringProductChannels(Context context) throws Exception {

        StringList productSelects = null;
        // bring to the UCurrency
        StringList attrsSelects = new StringList();
        attrsSelects.add(SUCConstants.ATTR_CURRENCY);
        // Only channels whose currency equals the LUC currency are brought.
        String currency = ((Attribute) getAttributeValues(context, attrsSelects).get(0)).getValue();
        productSelects = new StringList();
        productSelects.add("id");
        Map productIDMap =  getSUCSelectedProduct(context, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getEmptySelectList());
        String productID = (String) productIDMap.get("id");
        DomainObject productObj = DomainObject.newInstance(context, productID);
        String selectConSellingPriceFactory = new ExpressionBuilder().attribute(LUCConstants.ATTR_SELLING_PRICE_FACTORY);
        String selectConSellingPriceRetail = new ExpressionBuilder().attribute(LUCConstants.ATTR_SELLING_PRICE_RETAIL);
        String selectConSellingPriceWholesale = new ExpressionBuilder().attribute(LUCConstants.ATTR_SELLING_PRICE_WHOLESALE);
        StringList connSelects = SelectsStringListHelper.getRIDRelSelectList();

        connSelects.add(selectConSellingPriceFactory);
        connSelects.add(selectConSellingPriceRetail);
        connSelects.add(selectConSellingPriceWholesale);
        FilterCondition objectWhere = null;
        StringBuilder selectCondition = new StringBuilder();
        selectCondition.append(new ExpressionBuilder().attribute(SUCConstants.ATTR_CURRENCY));
        objectWhere = new FilterCondition(selectCondition.toString(), ConditionOperator.EQUAL, currency);

        // Selling prices come from the product's channel connections. The margin and IMU figures
        // start at 0.
        MapList channelInfoList = productObj.getRelatedObjects(context, ProductEnhanceConstants.REL_CHANNEL_STYLES,LUCConstants.TYPE_CHANNEL,
                SelectsStringListHelper.getOIDObjectSelectList(), connSelects, true, false, (short) 1, objectWhere.toString(), "", 0);
        int iSize = channelInfoList.size();
        for (int i = 0; i < iSize; i++) {
            Map channelInfomation = (Map) channelInfoList.get(i);
            Map chRel = new HashMap();
            chRel.put(LUCConstants.ATTR_SELLING_PRICE_FACTORY, channelInfomation.get(selectConSellingPriceFactory));
            chRel.put(LUCConstants.ATTR_SELLING_PRICE_RETAIL, channelInfomation.get(selectConSellingPriceRetail));
            chRel.put(LUCConstants.ATTR_SELLING_PRICE_WHOLESALE, channelInfomation.get(selectConSellingPriceWholesale));

            chRel.put(LUCConstants.ATTR_SELLING_GM_RETAIL,"0");
            chRel.put(LUCConstants.ATTR_SELLING_IMU_FACTORY,"0");
            chRel.put(LUCConstants.ATTR_SELLING_IMU_RETAIL,"0");
            String channelId = (String) channelInfomation.get("id");
            DomainObject ignoreChannelObj = DomainObject.newInstance(context, channelId);
            ConnectionHelper.connect(context, "relationship_LUCChannelPrice", this.getDomainObject(), ignoreChannelObj, chRel);
        }
    }

    /**
     * Bring the LUC Channels of the BOMVariant from the Product
     * @param context 
     * @param BOMVariantID
     * @throws Exception         if the operation fails
     */
    public void bringBOMVariantChannels(Context context, String BOMVariantID) throws Exception {

        // bring to the UCurrency
        StringList attrsSelects = new StringList();
        attrsSelects.add(SUCConstants.ATTR_CURRENCY);
        String currency = ((Attribute) getAttributeValues(context, attrsSelects).get(0)).getValue();
        StringList productSelects = new StringList();
        productSelects.add("id");
        StringList productObjectSelects = new StringList();
        productObjectSelects.add("id");
        productObjectSelects.add("type");
        productObjectSelects.add("name");
        StringList variantProductRelSelect = new StringList(2);

        variantProductRelSelect.add("id[connection]");
        DomainObject varientObj = DomainObject.newInstance(context, BOMVariantID);

        MapList channelInfoList1 = new MapList();
        MapList channelList = null;
        // Variant definitions can be channels or dimension options; only the channels are kept at
        // first.
        channelList = varientObj.getRelatedObjects(context,
                ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION, //pattern to relationship
                ApparelDomainConstants.TYPE_CHANNEL
                + ","
                + ApparelDomainConstants.TYPE_DIMENSION_OPTION, //pattern to Object.
                productObjectSelects, //object selects,
                variantProductRelSelect, //relationship selects.
                false, //to direction.
                true, //from direction.
                (short) 1, //recursion.
                "", //object where clause.
                "", 0); //relationship where clause
        Iterator itr = channelList.iterator();
        while (itr.hasNext()) {
            Map bomInfo = (Hashtable) itr.next();
            String objectType = (String) bomInfo.get("type");
            if (ApparelDomainConstants.TYPE_CHANNEL.equals(objectType))
                channelInfoList1.add(bomInfo);

        }
        // no channel on the variant, take the channels of the product
        if (channelInfoList1.size() == 0) {
            // When the variant has no channel of its own, a dimension option whose name equals the
            // channel type stands for all channels of the product that owns the variant.
            for (int i = 0; i < channelList.size(); i++) {
                Map bomInfo = (Map) channelList.get(i);
                String objectType = (String) bomInfo.get("type");
                String objectName = (String) bomInfo.get("name");
                if (ApparelDomainConstants.TYPE_DIMENSION_OPTION.equals(objectType) && ApparelDomainConstants.TYPE_CHANNEL.equals(objectName)) {

                    String connectionSelectsConstraint = new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT).from().id().toString();
                    String ProductID = varientObj.getInfo(context, connectionSelectsConstraint);

                    DomainObject productObject = new DomainObject(ProductID);
                    MapList productList = productObject.getRelatedObjects(context,
                            ApparelDomainConstants.RELATIONSHIP_CHANNEL_STYLES, //pattern to relationship
                            ApparelDomainConstants.TYPE_CHANNEL, //pattern to Object.
                            productSelects, //object selects,
                            null, //relationship selects.
                            true, //to direction.
                            false, //from direction.
                            (short) 1, //recursion.
                            null, //object where clause.
                            null, 0);

                    Iterator itr1 = productList.iterator();
                    while (itr1.hasNext()) {
                        Hashtable productProfile = (Hashtable) itr1.next();
                        channelInfoList1.add(productProfile);
                    }
                }
            }
        }

        // ids of the channels of the variant
        StringList variantChannelIds = new StringList(channelInfoList1.size());
        // Only product channels in the LUC currency that are also among these ids are connected.
        for (int j = 0; j < channelInfoList1.size(); j++) {
            variantChannelIds.add((String) ((Map) channelInfoList1.get(j)).get("id"));
        }

        Map productIDMap = getSUCSelectedProduct(context, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getEmptySelectList());
        DomainObject productObj = DomainObject.newInstance(context, (String) productIDMap.get("id"));
        String selectConSellingPriceFactory = new ExpressionBuilder().attribute(LUCConstants.ATTR_SELLING_PRICE_FACTORY);
        String selectConSellingPriceRetail = new ExpressionBuilder().attribute(LUCConstants.ATTR_SELLING_PRICE_RETAIL);
        String selectConSellingPriceWholesale = new ExpressionBuilder().attribute(LUCConstants.ATTR_SELLING_PRICE_WHOLESALE);
        StringList connSelects = SelectsStringListHelper.getRIDRelSelectList();
        connSelects.add(selectConSellingPriceFactory);
        connSelects.add(selectConSellingPriceRetail);
        connSelects.add(selectConSellingPriceWholesale);
        FilterCondition objectWhere = new FilterCondition(new ExpressionBuilder().attribute(SUCConstants.ATTR_CURRENCY),
                ConditionOperator.EQUAL, currency);

        MapList channelInfoList = productObj.getRelatedObjects(context, ProductEnhanceConstants.REL_CHANNEL_STYLES, LUCConstants.TYPE_CHANNEL,
                SelectsStringListHelper.getOIDObjectSelectList(), connSelects, true, false, (short) 1, objectWhere.toString(), "", 0);
        int iSize = channelInfoList.size();
        for (int j = 0; j < iSize; j++) {
            Map channelInfomation = (Map) channelInfoList.get(j);
            String channelID = (String) channelInfomation.get("id");
            if (variantChannelIds.contains(channelID)) {
                Map chRel = new HashMap();
                chRel.put(LUCConstants.ATTR_SELLING_PRICE_FACTORY, channelInfomation.get(selectConSellingPriceFactory));
                chRel.put(LUCConstants.ATTR_SELLING_PRICE_RETAIL, channelInfomation.get(selectConSellingPriceRetail));
                chRel.put(LUCConstants.ATTR_SELLING_PRICE_WHOLESALE, channelInfomation.get(selectConSellingPriceWholesale));

                chRel.put(LUCConstants.ATTR_SELLING_GM_RETAIL,"0");
                chRel.put(LUCConstants.ATTR_SELLING_IMU_FACTORY,"0");
                chRel.put(LUCConstants.ATTR_SELLING_IMU_RETAIL,"0");
                DomainObject ignoreChannelObj = DomainObject.newInstance(context, channelID);
                ConnectionHelper.connect(context, "relationship_LUCChannelPrice", this.getDomainObject(), ignoreChannelObj, chRel);
            }
        }
    }

    /**
     * Create Misc Cost items based on the Misc Cost Type value.
     * @param context
     * @throws Exception
     *             if the operation fails
     */
    public void createLUCMiscellaneousCost(Context context) throws Exception {
        StringList objectSelects = new StringList();
        StringList relationshipSelects = new StringList();
        objectSelects.add("id");
        Map productMap = this.getSUCSelectedProduct(context, objectSelects, relationshipSelects);
        String productId = (String) productMap.get("id");
        // bring LUC Misc Cost Type values from both Company and Business Unit levels
        List listAll;
        ArrayList selectTypeList = new ArrayList();
        selectTypeList.add(LUC_MISC_COST_TYPE);
        // RunningState is ended on both the success path and the failure path.
        try {
            RunningState.begin(context);
            listAll =
                    (List) new GetBrandDivisionDefaultConfigurationValues(productId,
                            selectTypeList).execute();
            RunningState.end();
        } catch (Exception exp) {
            RunningState.end();
            throw new com.calnera.apps.app.core.FrameworkException(exp);
        }
        // No configuration, or an empty value, creates nothing.
        if (listAll == null || listAll.size() <= 0) {
            return;
        }
        Map miscCostType = (Map) listAll.get(0);
        String multValues = (String) miscCostType.get(GetBrandDivisionDefaultConfigurationValues.SELECT_ATTR_ITEM_VALUE);
        if (multValues == null || multValues.length() == 0) {
            return;
        }

        // The value is a comma-separated list. Duplicates are removed before trimming, so "A,A"
        // gives one item but "A, A" gives two items of type A. Creation order follows the hash
        // set, not the list.
        List singleValues = Arrays.asList(multValues.split(","));
        HashSet hashSingleVlues = new HashSet(singleValues);
        StringList listIDsOfMiscCostAttGroup = new StringList();
        Iterator valuesItor = hashSingleVlues.iterator();
        while (valuesItor.hasNext()) {
            String miscCostTypeValue = ((String) valuesItor.next()).trim();
            // create Misc Cost Attribute Group object
            String objectIdFoMiscCostAttributeGroup =
                    FrameworkUtil.autoName(context, "type_LUCMiscellaneousCostAttributeGroup", "", "policy_AttributeGroup", "vault_eServiceProduction", "1");
            DomainObject objLUCMiscCostGroup = DomainObject.newInstance(context, objectIdFoMiscCostAttributeGroup);
            Map changeMap = new HashMap();
            // New items start at cost 0, not dutiable, with the type taken from the configuration.
            changeMap.put(LUCConstants.ATTR_MISC_COST, "0");
            changeMap.put(LUCConstants.ATTR_DUTIABLE, "0");
            changeMap.put(LUCConstants.ATTR_LUC_MISCELLANEOUS_COST_TYPE, miscCostTypeValue);
            
            objLUCMiscCostGroup.setAttributeValues(context, changeMap);
            
            // create Misc Cost connection
            ConnectionHelper.connect(context, "relationship_LUCMiscellaneous", this.getDomainObject(), objLUCMiscCostGroup, null);
            listIDsOfMiscCostAttGroup.add(objectIdFoMiscCostAttributeGroup);
        } 
      
        // Formula and totals run once for all new items.
        if(listIDsOfMiscCostAttGroup.size()>0){
            this.postProcessEditMiscCost(context, listIDsOfMiscCostAttGroup);
        }
    }

    /**
     * get value from UOM Attribute Type default value
     * @param strAttributeType
     * @return default value
     */
    private String getUOMDefaultValue(String strAttributeType) {
        // Uses the context held by RunningState rather than a parameter. A MatrixException is
        // rethrown unchecked as the core FrameworkException.
        String uomDefaultValue = "";
        try {
            Context context = RunningState.getContext();
            AttributeType lookupType = new AttributeType(strAttributeType);
            lookupType.open(context);
            uomDefaultValue = lookupType.getDefaultValue();
            lookupType.close(context);
        } catch (MatrixException e) {
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }

        return uomDefaultValue;
    }

    public String getQuotaCharge(Context context) throws Exception {
        RunningState.begin(context);
        // Sums the net amount of every shipping-import item described exactly "Quota Charge", on
        // the LUC and, for a set, on each LUC sub product. Empty amounts are skipped and the sum
        // is not rounded: 3 and 2.5 give 5.5.
        BigDecimal totalQuotaCharge = new BigDecimal("0.0");

        String selectCabable = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
        String selectDescription = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
        // select Quota Charge from Shipping and Import Cost Attribute Group related to this LUC
        String whereQuotaCharge = new FilterCondition(selectDescription,ConditionOperator.EQUAL, "Quota Charge").toString();
        List objectSelects = new ArrayList();
        objectSelects.add("id");
        objectSelects.add(selectCabable);
        List relSelects = new ArrayList();
        relSelects.add("id[connection]");
        SurrogateObject supUnitCost = new SurrogateObject(this.getObjectId());
        List shippingImportCost = supUnitCost.getRelatedObjects(LUCConstants.REL_LUC_SHIPPING_IMPORT_COST, LUCConstants.TYPE_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP, false, true, 1, objectSelects, relSelects, whereQuotaCharge, "", "", "", null);
        boolean isSet = Boolean.valueOf(supUnitCost.getAttributeValue(SUCConstants.ATTR_IS_PRODUCT_SET)).booleanValue();
        if(isSet){
            List subProducts = supUnitCost.getRelatedObjects(LUCConstants.REL_LUC_SUB_PRODUCT,LUCConstants.TYPE_LUC_SUB_PRODUCT,false,true,1,SelectableList.SELECT_OBJECT,relSelects,"","","","",null);
            Iterator itor = subProducts.iterator();
            while (itor.hasNext()) {
                SurrogateObject suCSubProduct = new SurrogateObject((String)((Map) itor.next()).get("id"));
                List subShippingImportCost = suCSubProduct.getRelatedObjects(LUCConstants.REL_LUC_SHIPPING_IMPORT_COST, LUCConstants.TYPE_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP, false, true, 1, objectSelects, relSelects, whereQuotaCharge, "", "", "", null);
                shippingImportCost.addAll(subShippingImportCost);
            }
        }
        Iterator itr = shippingImportCost.iterator();
        while (itr.hasNext()) {
            String tempValue = (String) ((Map)itr.next()).get(selectCabable);
            if(tempValue!=null && tempValue.length()>0) {
                totalQuotaCharge = totalQuotaCharge.add(new BigDecimal(tempValue));
            }
        }
        RunningState.end();
        return totalQuotaCharge.toPlainString();
    }
    
    /**
     * Update duty cost from product HTS quota category and product HTS
     * @param context the eMatrix context of the request
     * @param strDutyId the LUC duty object ID 
     * @param strQuotaCategoryIn the HTS quota category on LUC duty
     * @param strTariffCodeIn the HTS tariff code on LUC duty
     * @param strProductId the product ID 
     * @param strImportedIn the country of import
     * @param strOriginIn the country of origin
     */
    protected boolean bringDefaultQuotaChargeHTSFromProductToDuty(Context context, String strDutyId
            , String strQuotaCategoryIn, String strTariffCodeIn, String strProductId
            , String strImportedIn, String strOriginIn) throws Exception{
        boolean isDutyUpdated = false;

        Map attributesMap = new HashMap();
        
        Map htsMap = StyleHelper.getHTSNumAndQuotaCategory(context, strProductId, strImportedIn, strOriginIn, strQuotaCategoryIn);
        String quotaCategorieOut = (String) htsMap.get(StyleConstants.ATTR_QUOTA_CATEGORY);
        
        // Quota category on LUC duty does not exist
        boolean isUpdateQuota = (strQuotaCategoryIn == null || strQuotaCategoryIn.length() == 0);
        
        // The product's quota category is used only when the duty has none.
        if(isUpdateQuota && quotaCategorieOut != null && quotaCategorieOut.length() > 0){
            // Replace quota category on LUC duty with quota category of product HTS
            attributesMap.put(SUCConstants.ATTR_QUOTA_CATEGORY, quotaCategorieOut);
        }

        // The product's HTS number fills the tariff only when the duty has no tariff and its quota
        // category is empty or equal to the product's.
        if((isUpdateQuota || (strQuotaCategoryIn != null && strQuotaCategoryIn.equals(quotaCategorieOut)))
                && (strTariffCodeIn == null || strTariffCodeIn.length() == 0)){   
            String tariffCodeOut = (String) htsMap.get(StyleConstants.ATTR_HTS_NUMBER);
            if(tariffCodeOut != null && tariffCodeOut.length() > 0){
                // Replace tariff code on LUC duty with tariff code of product HTS
                attributesMap.put(SUCConstants.ATTR_TARIFF_CODE, tariffCodeOut);
            }
        }
        
        // Returns true only when at least one attribute was written.
        if(attributesMap.size() > 0){
            DomainObject lucDuty = DomainObject.newInstance(context, strDutyId);
            lucDuty.setAttributeValues(context, attributesMap);
            
            isDutyUpdated = true;
        }
        
        return isDutyUpdated;        
    }
    
    /**
     * Update duty cost from product HTS quota category and product HTS
     * @param context the eMatrix context of the request
     * @param strCostId the object ID holding the country of origin and country of import
     * @param strDutyId the LUC duty object ID 
     * @param isQuotaCharge is Quota Charge part?
     */
    protected void bringDefaultQuotaChargeHTSFromProductToDutyProcess(Context context, String strCostId
            , String strDutyId, boolean isQuotaCharge) throws Exception{
        // Quota category and tariff come from the duty item; the countries and product come from
        // the cost object.
        String quotaCategorySelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUOTA_CATEGORY); 
        String tariffCodeSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_TARIFF_CODE);            
        StringList selectList = new StringList();
        selectList.add(quotaCategorySelect);
        selectList.add(tariffCodeSelect);
        Map productTypeMap = null;
        String strQuotaCategoryIn = null;
        String strTariffCodeIn = null;            
        
        DomainObject dutyDO = DomainObject.newInstance(context, strDutyId);
        productTypeMap = dutyDO.getInfo(context, selectList);
                      
        strQuotaCategoryIn = (String) productTypeMap.get(quotaCategorySelect);
        strTariffCodeIn = (String) productTypeMap.get(tariffCodeSelect);
        
        String countrOfOriginSelect = new ExpressionBuilder().attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        String countryOfImportSelect = new ExpressionBuilder().attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);                    
        String productSelect = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();
        selectList.clear();
        selectList.add(countrOfOriginSelect);
        selectList.add(countryOfImportSelect); 
        selectList.add(productSelect);
        
        DomainObject costDO = DomainObject.newInstance(context, strCostId);
        productTypeMap = costDO.getInfo(context, selectList);
        
        String countryOfOrigin = (String) productTypeMap.get(countrOfOriginSelect);
        String countryOfImport = (String) productTypeMap.get(countryOfImportSelect);
        String productId = (String) productTypeMap.get(productSelect);
        
        // For the quota charge part, the product linked to the LUC's sub product is used instead.
        if(isQuotaCharge)
        {
            productId = getInfo(context, new ExpressionBuilder().from(LUCConstants.REL_LUC_SUB_PRODUCT).to()
                    .from(LUCConstants.REL_PRODUCT_LUC_SUB_PRODUCT).to().id().toString());
        }
        this.bringDefaultQuotaChargeHTSFromProductToDuty(context, strDutyId, 
                strQuotaCategoryIn, strTariffCodeIn, productId, countryOfImport, countryOfOrigin);        
    }    
    
    /**
     * Get the shipping import cost attribute entities
     * information, the Shipping Import cost attribute group
     * related to the specific LUC.
     *
     * @param context
     *            the eMatrix context of the request.
     * @param objectSelects
     *            the StringList type, to be used in business object expansion.
     * @param relationshipSelects
     *            the StringList type, to be used in relationship expansion.
     * @param objectWhere
     *            the object where clause.
     * @throws Exception
     *             if the operation fails
     * @return MapList type, a list of maps, which records include the search results.
     */
    public MapList getLUCShippingImportCostAttributeGroup(Context context, StringList objectSelects,
            StringList relationshipSelects, String objectWhere) throws Exception {
        return getRelatedObjects(context, LUCConstants.REL_LUC_SHIPPING_IMPORT_COST,
                LUCConstants.TYPE_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP, objectSelects,
                relationshipSelects, false, true, (short) 1, objectWhere, "");
    }

    /**
     * Generic form of the cost getters above for any cost relationship and type, limited to direct
     * children.
     */
    public MapList getLUCCostAttributeGroup(Context context, StringList objectSelects,
            StringList relationshipSelects, String objectWhere, String relationship, String type) throws Exception {
        return getRelatedObjects(context, relationship,
                type, objectSelects,
                relationshipSelects, false, true, (short) 1, objectWhere, "");
    }
    
    /**
     * Check whether the freight data of the LUC differs from the SUC.
     *
     * @param context 
     * @param suc
     * @param lucFreightCost
     * @return true if any of the freight attributes differs
     */
    private boolean needRelookupFreightCost(Context context, SupplierUnitCost suc,
            DomainObject lucFreightCost) {
        String packMethodSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_PACK_METHOD);
        String pointShipmentSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
        String volumeSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_VOLUME);
        String lUMSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_LENGTH_UOM);
        String lengthSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_LENGTH);
        String weightSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_WEIGHT);
        String heightSelect = new ExpressionBuilder().attribute(SUCConstants.ATTR_HEIGHT);

        StringList selects = new StringList();
        selects.add(packMethodSelect);
        selects.add(pointShipmentSelect);
        selects.add(volumeSelect);
        selects.add(lUMSelect);
        selects.add(lengthSelect);
        selects.add(weightSelect);
        selects.add(heightSelect);

        String sucId = suc.getObjectId();
        String freightId = lucFreightCost.getObjectId();

        try {
            // Both objects are read in one call. The first map is taken as the SUC and the second
            // as the freight item.
            MapList myMapList = DomainObject.getInfo(context, new String[] {
                    sucId, freightId }, selects);
            Map sucInfo = (Map) myMapList.get(0);
            Map freightInfo = (Map) myMapList.get(1);

            Iterator itr = sucInfo.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry) itr.next();
                String check = (String) entry.getKey();
                String sucVal = (String) entry.getValue();
                String freightVal = (String) freightInfo.get(check);
                // Any differing value among pack method, point of shipment, volume, length unit,
                // length, weight and height triggers a relookup.
                if (!sucVal.equals(freightVal)) {
                    return true;
                }
            }
        } catch (FrameworkException e) {
            // A framework error is logged and treated as no difference, so no relookup follows.
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.getMessage());
        }
        return false;
    }

}
