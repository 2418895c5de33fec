package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.common.util.AttributeHelper;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.BOMHolder;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>SUCSubProduct</code> class represents the Supplier Unit Cost(SUC) Sub Product type and its affiliations for Sourcing module at details level.
 */
public class SUCSubProduct extends SurrogateObject {
    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 20090520L;

    /**
     * This method is 'SUCSubProduct' constructor. It is used to instantiate when none of it's variables are known.
     */
    public SUCSubProduct() {
        super();
    }

    /**
     * This method is 'SUCSubProduct' constructor.
     * 
     * @param surrogateObject
     *            - Object Id to instantiate SUC Sub Product class object.
     */
    public SUCSubProduct(String surrogateObject) {
        super(surrogateObject);
    }

    /**
     * This method is 'SUCSubProduct' constructor.
     * 
     * @param surrogateObject
     *            - Instance of SurrogateObject to instantiate SUC Sub Product class object.
     */
    public SUCSubProduct(SurrogateObject surrogateObject) {
        // Only the object id of the given instance is taken.
        super(surrogateObject.getObjectId());
    }

    /**
     * Fetches the symbolic type name.
     * 
     * @return The symbolic type name
     */
    public String getSymbolicTypeName() {
        // The symbolic names are what create passes when making a new object. getTypeName and
        // getDefaultPolicyName return the resolved names.
        return ("type_SUCSubProduct");
    }

    /**
     * Fetches the type name.
     * 
     * @return A type name
     */
    @Override
    public String getTypeName() {
        return SUCConstants.TYPE_SUC_SUB_PRODUCT;
    }

    /**
     * This method is used to fetch the symbolic name of the default policy string.
     * 
     * @return The symbolic name of the default policy
     */
    public String getSymbolicDefaultPolicyName() {
        return ("policy_SUCSubProduct");
    }

    /**
     * This method is used to default policy string.
     * 
     * @return A default policy name
     */
    public String getDefaultPolicyName() {
        return SUCConstants.POLICY_SUC_SUB_PRODUCT;
    }

    public void create(Map<String, ?> attributeMap) {
        try {
            // Created with the symbolic type and policy names, version "1" and an empty
            // description.
            final String version = "1";
            final String description = "";
            this.create(getSymbolicTypeName(), getSymbolicDefaultPolicyName(), version, null, null, description, attributeMap);
        } catch (Exception exp) {
            // Any exception is logged and rethrown wrapped in FrameworkException, so the caller
            // learns that creation failed.
            LogUtil.error(getClass().getPackage().getName(), exp.toString(), exp);
            throw new FrameworkException(exp);
        }
    }

    /**
     * This method is used to connect SUC Sub Product with another SUCSubProduct.
     * 
     * @param sucSubProductId
     *            - sucSubProductId
     */
    public void connectSUCSubProduct(String sucSubProductId) {
        // This connector uses connectFrom, while the connectors below use connectTo. Keep the
        // direction when changing either side.
        connectFrom(SUCConstants.REL_SUC_SUB_PRODUCT, new String[] {sucSubProductId});
    }

    /**
     * This method is used to connect SUC Sub Product with another SUCSubProduct.
     * 
     * @param sucSubProduct
     *            - Instance of SurrogateObject
     */
    public void connectSUCSubProduct(SurrogateObject sucSubProduct) {
        connectFrom(SUCConstants.REL_SUC_SUB_PRODUCT, sucSubProduct);
    }

    /**
     * This method is used to connect SUC Sub Product with Selected Component.
     * 
     * @param selectedComponentId
     *            - Id of the Selected Component
     */
    public void connectSUCSelectedComponent(String selectedComponentId) {
        connectTo(SUCConstants.REL_SUC_SELECTED_COMPONENT, new String[] {selectedComponentId});
    }

    /**
     * This method is used to connect "Finished Goods Supplier" with SUC Sub Product.
     * 
     * @param fgSupplierId
     *            - "Finished Goods Supplier" Id
     */
    public void connectFGSupplier(String fgSupplierId) {
        connectTo(SUCConstants.REL_FG_SUPPLIER, new String[] {fgSupplierId});
    }

    /**
     * This method is used to connect "Finished Goods Factory" with SUC Sub Product.
     * 
     * @param fgFactoryId
     *            - "Finished Goods Factory" Id.
     */
    public void connectFGFactory(String fgFactoryId) {
        connectTo(SUCConstants.REL_FG_FACILITY, new String[] {fgFactoryId});
    }

    /**
     * This method is used to connect SUC Sub Product with Product.
     * 
     * @param productId
     *            - Id of the Product.
     */
    public void connectProductSUCSubProduct(String productId) {
        connectTo(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT, new String[] {productId});
    }

    /**
     * This method is used to connect SUC Sub Product with SUCMiscellaneousCost.
     * 
     * @param sucMiscCostId
     *            - Id of the SUCMiscellaneousCost
     */
    public void connectSUCMiscellaneousCost(String sucMiscCostId) {
        connectTo(SUCConstants.REL_SUC_MISC_COST, new String[] {sucMiscCostId});
    }

    /**
     * This method is used to connect SUC Sub Product with SUCMaterialCost.
     * 
     * @param sucMaterialCostId
     *            - id of the SUCMaterialCost
     */
    public void connectSUCMaterialCost(String sucMaterialCostId) {
        connectTo(SUCConstants.REL_SUC_MATERIAL_COST, new String[] {sucMaterialCostId});
    }

    /**
     * This method is used to connect SUC Sub Product with SUCCMTCost
     * 
     * @param sucCMTCostId
     *            - id of the SUCCMTCost
     */
    public void connectSUCCMTCost(String sucCMTCostId) {
        connectTo(SUCConstants.REL_SUC_CMT_COST, new String[] {sucCMTCostId});
    }

    /**
     * This method is used to connect SUC Sub Product with SUCShippingImportCost
     * 
     * @param sucShippingImportCostId
     *            - id of the SUCShippingImportCost
     */
    public void connectSUCShippingImportCost(String sucShippingImportCostId) {
        connectTo(SUCConstants.REL_SUC_SHIP_IMPORT_COST, new String[] {sucShippingImportCostId});
    }

    /**
     * This method is used to connect SUC Sub Product with SUCMiscellaneousCost
     * 
     * @param sucMiscCost
     *            - Instance of SUCMiscellaneousCost.
     */
    public void connectSUCMiscellaneousCost(SurrogateObject sucMiscCost) {
        connectTo(SUCConstants.REL_SUC_MISC_COST, sucMiscCost);
    }

    /**
     * This method is used to connect SUC Sub Product with SUCMaterialCost
     * 
     * @param sucMaterialCost
     *            - Instance of SUCMaterialCost.
     */
    public void connectSUCMaterialCost(SurrogateObject sucMaterialCost) {
        connectTo(SUCConstants.REL_SUC_MATERIAL_COST, sucMaterialCost);
    }

    /**
     * This method is used to connect SUC Sub Product with SUCCMTCost
     * 
     * @param sucCMTCost
     *            - Instance of SUCCMTCost.
     */
    public void connectSUCCMTCost(SurrogateObject sucCMTCost) {
        connectTo(SUCConstants.REL_SUC_CMT_COST, sucCMTCost);
    }

    /**
     * This method is used to connect SUC Sub Product with SUCShippingImportCost
     * 
     * @param sucShippingImportCost
     *            - Instance of SUCShippingImportCost.
     */
    public void connectSUCShippingImportCost(SurrogateObject sucShippingImportCost) {
        connectTo(SUCConstants.REL_SUC_SHIP_IMPORT_COST, sucShippingImportCost);
    }

    /**
     * This method is used to connect SUC Sub Product with BOMHolder.
     * 
     * @param bomHolderId
     *            - id of the BOMHolder.
     */
    public void connectBOMHolder(String bomHolderId) {
        connectTo(SUCConstants.REL_BOM_HOLDER, new String[] {bomHolderId});
    }

    /**
     * This method is used to fetch FG Supplier of SUC Sub Product
     * 
     * @param objSelects
     *            - object selectables
     * @param relSelects
     *            - relationship selectables
     * @return Object containing the FG Supplier information
     */
    public Map getFGSupplier(List<String> objSelects, List<String> relSelects) {
        return getRelatedObject(SUCConstants.REL_FG_SUPPLIER, true, objSelects, relSelects);
    }

    /**
     * This method is used to fetch FG Factory of SUC Sub Product
     * 
     * @param objSelects
     *            - object selectables
     * @param relSelects
     *            - relationship selectables
     * @return Object containing the FG Factory information
     */
    public Map getFGFactory(List<String> objSelects, List<String> relSelects) {
        return getRelatedObject(SUCConstants.REL_FG_FACILITY, true, objSelects, relSelects);
    }

    /**
     * This method is used to fetch finished good production offices
     * 
     * @param objSelects
     *            - object selectables
     * @param relSelects
     *            - relationship selectables
     * @return Object containing the finished good production offices information
     */
    public Map getFinishedGoodProductionOffice(List<String> objSelects, List<String> relSelects) {
        return getRelatedObject(SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE, true, objSelects, relSelects);
    }

    /**
     * This method is used to fetch SUCMiscellaneousCost
     * 
     * @param objSelects
     *            - object selectables
     * @param relSelects
     *            - relationship selectables
     * @return A List containing Objects of the related SUCMiscellaneousCost information
     */
    public List<Map> getSUCMiscellaneousCost(List<String> objSelects, List<String> relSelects) {
        // The two-argument getters match any type ("*") over their relationship. The
        // three-argument overloads further down limit the type and add a where clause.
        return getRelatedObjects(SUCConstants.REL_SUC_MISC_COST, "*", true, true, 1, objSelects, relSelects, "", "", "", "", null);
    }

    /**
     * This method is used to fetch SUCShippingImportCost
     * 
     * @param objSelects
     *            - object selectables
     * @param relSelects
     *            - relationship selectables
     * @return A List containing Objects of the related SUCShippingImportCost information
     */
    public List<Map> getSUCShippingImportCost(List<String> objSelects, List<String> relSelects) {
        return getRelatedObjects(SUCConstants.REL_SUC_SHIP_IMPORT_COST, "*", true, true, 1, objSelects, relSelects, "", "", "", "", null);
    }

    /**
     * This method is used to fetch SUCCMTCost
     * 
     * @param objSelects
     *            - object selectables
     * @param relSelects
     *            - relationship selectables
     * @return A List containing Objects of the related SUCCMTCost information
     */
    public List<Map> getSUCCMTCost(List<String> objSelects, List<String> relSelects) {
        return getRelatedObjects(SUCConstants.REL_SUC_CMT_COST, "*", true, true, 1, objSelects, relSelects, "", "", "", "", null);
    }

    /**
     * This method is used to fetch SUCMaterialCost
     * 
     * @param objSelects
     *            - object selectables
     * @param relSelects
     *            - relationship selectables
     * @return A List containing Objects of the related SUCMaterialCost information
     */
    public List<Map> getSUCMaterialCost(List<String> objSelects, List<String> relSelects) {
        return getRelatedObjects(SUCConstants.REL_SUC_MATERIAL_COST, "*", true, true, 1, objSelects, relSelects, "", "", "", "", null);
    }

    /**
     * This method is used to fetch SUC Material Cost - Linked to CMT for Total CMT
     * 
     * @param objSelects
     *            - object selectables
     * @param relSelects
     *            - relationship selectables
     * @return A List containing Objects of the related SUCMaterialCost information
     */
    public List<Map> getCMTSUCMaterialCost(List<String> objSelects, List<String> relSelects) {
        // Restricted to the CMT material cost attribute group type, whereas getSUCMaterialCost
        // takes any type over the same relationship.
        return getRelatedObjects(SUCConstants.REL_SUC_MATERIAL_COST, SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP, false, true, 1, objSelects, relSelects, "", "", "", "", null);
    }

    /**
     * This method is used to fetch Full Package Material Cost
     * 
     * @param objSelects
     *            - object selectables
     * @param relSelects
     *            - relationship selectables
     * @return A List containing Objects of the related SUCMaterialCost information
     */
    public List<Map> getFullPackageSUCMaterialCost(List<String> objSelects, List<String> relSelects) {
        // Restricted to the full package material cost attribute group type over the same
        // relationship as getSUCMaterialCost.
        return getRelatedObjects(SUCConstants.REL_SUC_MATERIAL_COST, SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP, false, true, 1, objSelects, relSelects, "", "", "", "", null);
    }

    /**
     * This method is used to copy an existing SUCSubProduct together with its connections and cost objects.
     * 
     * @return A new SUCSubProduct based on copied SUCSubProduct.
     * @throws Exception
     *             If operation is not successful
     */
    public SUCSubProduct copy() throws Exception {
        // Copies this sub product. The new object gets the same attribute values and the same
        // supplier, factory, product, selected component and BOM holder links. Every material,
        // miscellaneous, shipping import and CMT cost object gets a fresh clone. Cost objects are
        // cloned, never shared, so edits to the copy's costs do not reach the source.
        try {
            // Select Clause
            ExpressionBuilder selectedCpBuilder = new ExpressionBuilder();
            String selectedComponentSel = selectedCpBuilder.from(SUCConstants.REL_SUC_SELECTED_COMPONENT).torel().id().toString();
            ExpressionBuilder fgSupplierBuilder = new ExpressionBuilder();
            String fgSupplierSel = fgSupplierBuilder.from(SUCConstants.REL_FG_SUPPLIER).to().id().toString();
            ExpressionBuilder fgFactoryBuilder = new ExpressionBuilder();
            String fgFactorySel = fgFactoryBuilder.from(SUCConstants.REL_FG_FACILITY).to().id().toString();
            ExpressionBuilder productBuilder = new ExpressionBuilder();
            String productSel = productBuilder.from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().id().toString();

            // Add Selects from here
            List<String> objSelects = new ArrayList<String>();
            objSelects.add(fgSupplierSel);
            objSelects.add(fgFactorySel);
            objSelects.add(selectedComponentSel);
            objSelects.add(productSel);

            // All four link ids are read from the source in one query before the copy exists. Each
            // link is optional: a null or empty id skips that connection below.
            Map objMatrixMap = getData(objSelects);

            String fgSupplier = (String) objMatrixMap.get(fgSupplierSel);
            String fgFactory = (String) objMatrixMap.get(fgFactorySel);
            String selectedComponentOID = (String) objMatrixMap.get(selectedComponentSel);
            String product = (String) objMatrixMap.get(productSel);

            // The copy starts with every attribute value of the source.
            Map attrMap = this.getAttributeValues();
            SUCSubProduct sucSubProduct = new SUCSubProduct();
            sucSubProduct.create(attrMap);

            // Id Selectable
            List<String> idSelectables = new ArrayList<String>();
            idSelectables.add("id");

            // Make connection to Selected Component
            if (selectedComponentOID != null && selectedComponentOID.length() > 0) {
                // Linked through ConnectionHelper by symbolic relationship name, not through
                // connectSUCSelectedComponent.
                ConnectionHelper.connect(RunningState.getContext(), sucSubProduct.getObjectId(), selectedComponentOID, "relationship_SUCSelectedComponent", true, false, false, true);
            }
            // Connect with FG Supplier
            if (fgSupplier != null && fgSupplier.length() > 0) {
                sucSubProduct.connectFGSupplier(fgSupplier);
            }
            // Connect with FG Factory
            if (fgFactory != null && fgFactory.length() > 0) {
                sucSubProduct.connectFGFactory(fgFactory);
            }

            // Connect with Product
            if (product != null && product.length() > 0) {
                sucSubProduct.connectTo(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT, new String[] {product});
            }

            ExpressionBuilder relMRBuilder = new ExpressionBuilder();
            String manufacturingResponsibilitySel = relMRBuilder.to(SUCConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id().toString();
            // This select is added to the shared id list, so all four cost queries fetch it, but
            // only the material cost loop reads it.
            idSelectables.add(manufacturingResponsibilitySel);

            // Get list of SUC Material Cost
            List<Map> sucMaterialCostList = getSUCMaterialCost(idSelectables, null);

            // Get list of SUC Miscellaneous Cost
            List<Map> sucMiscellaneousCostList = getSUCMiscellaneousCost(idSelectables, null);

            // Get list of SUC Shipping Import Cost
            List<Map> sucShippingImportCostList = getSUCShippingImportCost(idSelectables, null);

            // Get list of CMT Cost
            List<Map> sucCMTCostList = getSUCCMTCost(idSelectables, null);

            Context context = RunningState.getContext();

            // Copy BOM holder
            String bomHolderOID = BOMHolder.getBOMHolderOID(context, this.getDomainObject());
            // The BOM holder is not cloned. The copy is connected to the same BOM holder object as
            // the source.
            if (bomHolderOID != null && bomHolderOID.length() > 0) {
                ConnectionHelper.updateConnection(context, sucSubProduct.getObjectId(), "relationship_BOMHolder", bomHolderOID, true);
            }

            // Clone SUCMaterialCost
            for (Map objMap : sucMaterialCostList) {
                String objId = (String) objMap.get("id");
                DomainObject srcDO = DomainObject.newInstance(context, objId);
                // Each material cost is cloned as a new object and attached to the copy. The
                // source material cost keeps its link to this sub product.
                BusinessObject clonedSMCBusObj = srcDO.cloneObject(context, null);
                String clonedSMCId = clonedSMCBusObj.getObjectId();
                SUCMaterialCostAttributeGroup clonedSMCAttrGroup = new SUCMaterialCostAttributeGroup(clonedSMCId);
                sucSubProduct.connectSUCMaterialCost(clonedSMCAttrGroup);

                // Copy Manufacturing Responsibility
                String manufacturingResponsibility = (String) objMap.get(manufacturingResponsibilitySel);
                // The manufacturing responsibility object is not cloned. The cloned material cost
                // is connected to the same object as its source.
                if (manufacturingResponsibility != null && manufacturingResponsibility.length() > 0) {
                    clonedSMCAttrGroup.connectFrom(SUCConstants.REL_MANUFACTURING_RESPONSIBILITY, new String[] {manufacturingResponsibility});
                }

                // Copy Markups
                MaterialCostAttributeGroup materialCostAttributeGroup = new MaterialCostAttributeGroup(context, clonedSMCId);
                StringList selectableList = new StringList();
                selectableList.add("id");
                StringList relSelectLIst = new StringList();

                // Get cmt suc alternate material cost markups of the source object
                MapList cmtSUCAltMaterialCostMMU = srcDO.getRelatedObjects(context, SUCConstants.REL_CMT_SUC_ALT_MATERIAL_COST_MARKUP, "*", selectableList, relSelectLIst, false, true, (short)1, "", "", 10);

                int markupLen = cmtSUCAltMaterialCostMMU.size();
                for (int j = 0; j < markupLen; j++) {
                    // Clone each markup and connect it to the cloned material cost
                    Map cmtSUCAltMaterialCostMap = (Map) cmtSUCAltMaterialCostMMU.get(j);
                    String mmuscAlternateMaterialCostId = SelectsStringListHelper.getOID(cmtSUCAltMaterialCostMap);
                    DomainObject mmuscDomObj = DomainObject.newInstance(context, mmuscAlternateMaterialCostId);
                    // Each markup is cloned as a new object. The source markup stays attached to
                    // the source material cost.
                    BusinessObject mmuMarkupBusObj = mmuscDomObj.cloneObject(context, null, null, null, false);

                    // Attach Files to Material Cost Markup Also
                    DomainObject clonedCMTSUCAltMaterialCostMMUDomObj = DomainObject.newInstance(context, mmuMarkupBusObj);
                    // Files of the source markup are carried over to the cloned markup before it
                    // is connected.
                    materialCostAttributeGroup.cloneFiles(context, clonedCMTSUCAltMaterialCostMMUDomObj, mmuscDomObj);

                    DomainObject toObject = DomainObject.newInstance(context, mmuMarkupBusObj);
                    materialCostAttributeGroup.connect(context, "relationship_CMTSUCAlternateMaterialCostMarkup", toObject, false, null);
                }
            }

            // Clone SUCMiscellaneousCost
            for (Map objMap : sucMiscellaneousCostList) {
                String objId = (String) objMap.get("id");
                DomainObject srcDO = DomainObject.newInstance(context, objId);
                BusinessObject clonedSMCBusObj = srcDO.cloneObject(context, null);
                SUCMiscellaneousCostAttributeGroup clonedSMCAttrGroup = new SUCMiscellaneousCostAttributeGroup(clonedSMCBusObj.getObjectId());
                sucSubProduct.connectSUCMiscellaneousCost(clonedSMCAttrGroup);
            }

            // Clone SUCShippingImportCost
            for (Map objMap : sucShippingImportCostList) {
                String objId = (String) objMap.get("id");
                DomainObject srcDO = DomainObject.newInstance(context, objId);
                BusinessObject clonedSMCBusObj = srcDO.cloneObject(context, null);
                SUCShippingImportCostAttributeGroup clonedSMCAttrGroup = new SUCShippingImportCostAttributeGroup(clonedSMCBusObj.getObjectId());
                sucSubProduct.connectSUCShippingImportCost(clonedSMCAttrGroup);
            }

            // Clone SUCCMTCost
            for (Map objMap : sucCMTCostList) {
                String objId = (String) objMap.get("id");
                DomainObject srcDO = DomainObject.newInstance(context, objId);
                BusinessObject clonedSMCBusObj = srcDO.cloneObject(context, null);
                SUCCMTCostAttributeGroup clonedSMCAttrGroup = new SUCCMTCostAttributeGroup(clonedSMCBusObj.getObjectId());
                sucSubProduct.connectSUCCMTCost(clonedSMCAttrGroup);
            }

            return sucSubProduct;
        } catch (Exception exp) {
            LogUtil.error(getClass().getPackage().getName(), exp.toString(), exp);
            // Failures are logged and rethrown wrapped in FrameworkException. Objects already
            // created or connected earlier in this method stay in place.
            throw new FrameworkException(exp);
        }
    }

    /**
     * This method is used to fetch Total Material Cost
     * 
     * @return A BigDecimal containing Material Cost
     */
    public BigDecimal getTotalMaterialCost() {
        // The total material cost is read from the total fabric cost attribute of each material
        // cost.
        return getTotalMaterialCostValues(SUCConstants.ATTR_TOTAL_FABRIC_COST);
    }

    /**
     * This method is used to fetch Dutiable Fabric Cost
     * 
     * @return A BigDecimal containing Dutiable Cost
     */
    public BigDecimal getTotalMaterialCostDutiable() {
        // Dutiable and PO totals read the same attribute names for material, CMT, miscellaneous
        // and shipping import costs, each from its own cost kind.
        return getTotalMaterialCostValues(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
    }

    /**
     * This method is used to fetch Purchase Order Fabric Cost
     * 
     * @return A BigDecimal containing Purchase Order Cost
     */
    public BigDecimal getTotalMaterialCostPOValue() {
        return getTotalMaterialCostValues(SUCConstants.ATTR_TOTAL_PO_VALUE_COST);
    }

    /**
     * This method is used to total material cost
     * 
     * @return A BigDecimal containing total material cost values
     */
    private BigDecimal getTotalMaterialCostValues(String attrName) {
        // Sums one attribute over all material costs linked to this sub product. With no material
        // cost the result is BigDecimal.ZERO and MathHelper is not called. Example: values "10.25"
        // and "4.75" sum to 15.
        ExpressionBuilder totalMaterialCostBuilder = new ExpressionBuilder();
        String totalMaterialCostSel = totalMaterialCostBuilder.attribute(attrName);

        // Add Selects from here
        List<String> objSelects = new ArrayList<String>();
        objSelects.add(totalMaterialCostSel);
        List<Map> sucMaterialCostList = getSUCMaterialCost(objSelects, null);

        BigDecimal materialCost = BigDecimal.ZERO;
        if (sucMaterialCostList != null && sucMaterialCostList.size() > 0) {
            int materialCostSize = sucMaterialCostList.size();

            String[] sucMaterialCostArr = new String[materialCostSize];
            for (int i = 0; i < materialCostSize; i++) {
                sucMaterialCostArr[i] = (String) (sucMaterialCostList.get(i)).get(totalMaterialCostSel);
            }

            // Sum up the total
            MathContext mathctx = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");
            // Summing starts from "0" under the context named by the SUC property key. All SUC
            // totals here use the same key, so they share one MathContext.
            materialCost = MathHelper.sum(mathctx, BigDecimal.ZERO.toPlainString(), sucMaterialCostArr);
        }
        return materialCost;
    }

    /**
     * This method is used to fetch Total CMT Cost.
     * 
     * @return A BigDecimal containing CMT Cost
     */
    public BigDecimal getTotalCMTCost() {
        return getTotalCMTCostValues(SUCConstants.ATTR_TOTAL_CMT_COST);
    }

    /**
     * This method is used to fetch Total Dutiable CMT Cost
     * 
     * @return A BigDecimal containing CMT dutiable Cost
     */
    public BigDecimal getTotalCMTCostDutiable() {
        return getTotalCMTCostValues(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
    }

    /**
     * This method is used to fetch Total CMT PO Value
     * 
     * @return A BigDecimal containing CMT PO Value
     */
    public BigDecimal getTotalCMTCostPOValue() {
        return getTotalCMTCostValues(SUCConstants.ATTR_TOTAL_PO_VALUE_COST);
    }

    /**
     * This method is used to fetch Total CMT Values.
     * 
     * @return A BigDecimal containing CMT Values
     */
    private BigDecimal getTotalCMTCostValues(String attrName) {
        // Same pattern as getTotalMaterialCostValues, over CMT costs. An empty list gives zero.
        ExpressionBuilder totalCMTCostBuilder = new ExpressionBuilder();
        String totalCMTCostSel = totalCMTCostBuilder.attribute(attrName);

        // Add Selects from here
        List<String> objSelects = new ArrayList<String>();
        objSelects.add(totalCMTCostSel);
        List<Map> sucCMTCostList = getSUCCMTCost(objSelects, null);

        BigDecimal cmtCost = BigDecimal.ZERO;
        if (sucCMTCostList != null && sucCMTCostList.size() > 0) {
            int cmtCostSize = sucCMTCostList.size();

            String[] sucCMTCostArr = new String[cmtCostSize];
            for (int i = 0; i < cmtCostSize; i++) {
                sucCMTCostArr[i] = (String) (sucCMTCostList.get(i)).get(totalCMTCostSel);
            }

            // Sum up the total
            MathContext mathctx = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");
            cmtCost = MathHelper.sum(mathctx, BigDecimal.ZERO.toPlainString(), sucCMTCostArr);
        }
        return cmtCost;
    }

    /**
     * This method is used to fetch Miscellaneous Cost.
     * 
     * @return A BigDecimal containing miscellaneous Cost
     */
    public BigDecimal getTotalMiscellaneousCost() {
        // The miscellaneous total reads the net cost attribute, while its dutiable and PO variants
        // read the shared total attributes.
        return getTotalMiscellaneousCostValues(SUCConstants.ATTR_MISC_COST_NET);
    }

    /**
     * This method is used to fetch Dutiable Miscellaneous Cost.
     * 
     * @return A BigDecimal containing dutiable miscellaneous Cost
     */
    public BigDecimal getTotalMiscellaneousCostDutiable() {
        return getTotalMiscellaneousCostValues(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
    }

    /**
     * This method is used to fetch PO Miscellaneous Cost.
     * 
     * @return A BigDecimal containing PO miscellaneous Cost
     */
    public BigDecimal getTotalMiscellaneousCostPOValue() {
        return getTotalMiscellaneousCostValues(SUCConstants.ATTR_TOTAL_PO_VALUE_COST);
    }

    /**
     * This method is used to fetch Miscellaneous cost
     * 
     * @return A BigDecimal containing miscellaneous cost
     */
    private BigDecimal getTotalMiscellaneousCostValues(String attrName) {
        // Same pattern as getTotalMaterialCostValues, over miscellaneous costs. An empty list
        // gives zero.
        ExpressionBuilder totalMiscellaneousCostBuilder = new ExpressionBuilder();
        String totalMiscellaneousCostSel = totalMiscellaneousCostBuilder.attribute(attrName);

        // Add Selects from here
        List<String> objSelects = new ArrayList<String>();
        objSelects.add(totalMiscellaneousCostSel);
        List<Map> sucMiscellaneousCostList = getSUCMiscellaneousCost(objSelects, null);

        BigDecimal miscellaneousCost = BigDecimal.ZERO;
        if (sucMiscellaneousCostList != null && sucMiscellaneousCostList.size() > 0) {
            int miscCostSize = sucMiscellaneousCostList.size();

            String[] sucMiscellaneousCostArr = new String[miscCostSize];
            for (int i = 0; i < miscCostSize; i++) {
                sucMiscellaneousCostArr[i] = (String) (sucMiscellaneousCostList.get(i)).get(totalMiscellaneousCostSel);
            }

            // Sum up the total
            MathContext mathctx = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");
            miscellaneousCost = MathHelper.sum(mathctx, BigDecimal.ZERO.toPlainString(), sucMiscellaneousCostArr);
        }
        return miscellaneousCost;
    }

    /**
     * This method is used to fetch Shipping Import cost.
     * 
     * @return A BigDecimal containing Shipping Import cost
     */
    public BigDecimal getTotalShippingImportCost() {
        // The shipping import total reads the net cost attribute, while its dutiable and PO
        // variants read the shared total attributes.
        return getTotalShippingImportCostValues(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
    }

    /**
     * This method is used to fetch Dutiable Shipping Import cost.
     * 
     * @return A BigDecimal containing Dutiable Shipping Import cost
     */
    public BigDecimal getTotalShippingImportCostDutiable() {
        return getTotalShippingImportCostValues(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
    }

    /**
     * This method is used to fetch PO Shipping Import cost.
     * 
     * @return A BigDecimal containing PO Shipping Import cost
     */
    public BigDecimal getTotalShippingImportCostPOValue() {
        return getTotalShippingImportCostValues(SUCConstants.ATTR_TOTAL_PO_VALUE_COST);
    }

    /**
     * This method is used to fetch Shipping Import cost
     * 
     * @return A BigDecimal containing Shipping Import cost values
     */
    private BigDecimal getTotalShippingImportCostValues(String attrName) {
        // Same pattern as getTotalMaterialCostValues, over shipping import costs. An empty list
        // gives zero.
        ExpressionBuilder totalShippingImportCostBuilder = new ExpressionBuilder();
        String totalShippingImportCostSel = totalShippingImportCostBuilder.attribute(attrName);

        // Add Selects from here
        List<String> objSelects = new ArrayList<String>();
        objSelects.add(totalShippingImportCostSel);
        List<Map> totalShippingImportCostList = getSUCShippingImportCost(objSelects, null);

        BigDecimal shippingImportCost = BigDecimal.ZERO;
        if (totalShippingImportCostList != null && totalShippingImportCostList.size() > 0) {
            int shipmentImportCostSize = totalShippingImportCostList.size();

            String[] totalShippingImportCostArr = new String[shipmentImportCostSize];
            for (int i = 0; i < shipmentImportCostSize; i++) {
                totalShippingImportCostArr[i] = (String) (totalShippingImportCostList.get(i)).get(totalShippingImportCostSel);
            }

            // Sum up the total
            MathContext mathctx = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");
            shippingImportCost = MathHelper.sum(mathctx, BigDecimal.ZERO.toPlainString(), totalShippingImportCostArr);
        }
        return shippingImportCost;
    }

    /**
     * This method is used to fetch Quota Charge from SUC Sub Product
     * 
     * @return A BigDecimal containing Quota Charge
     */
    public BigDecimal getQuotaCharge() {
        BigDecimal quotaCharge = BigDecimal.ZERO;
        String attrQuotaCharge = getAttributeValue(SUCConstants.ATTR_QUOTA_CHARGE);

        // Convert the attribute value using the SUC math context
        MathContext mathctx = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");
        // Summing the single attribute value onto zero turns the stored string into a BigDecimal
        // under the SUC math context.
        quotaCharge = MathHelper.sum(mathctx, BigDecimal.ZERO.toPlainString(), new String[] {attrQuotaCharge});

        return quotaCharge;
    }

    /**
     * This method is used to fetch Quota Charge Dutiable from SUC Sub Product
     * 
     * @return A BigDecimal containing Quota Charge Dutiable
     */
    public BigDecimal getQuotaChargeDutiable() {
        BigDecimal quotaChargeDutiable = BigDecimal.ZERO;

        String attrQuotaCharge = getAttributeValue(SUCConstants.ATTR_QUOTA_CHARGE_DUTIABLE);
        // The quota charge counts as dutiable only when the flag attribute is "1". Any other
        // value, including empty, gives zero.
        if ("1".equalsIgnoreCase(attrQuotaCharge)) {
            quotaChargeDutiable = getQuotaCharge();
        }
        return quotaChargeDutiable;
    }

    /**
     * This method is used to fetch Quota Charge Po Value from SUC Sub Product
     * 
     * @return A BigDecimal containing Quota Charge PO Value
     */
    public BigDecimal getQuotaChargePOValue() {
        BigDecimal quotaChargePOValue = BigDecimal.ZERO;

        String attrQuotaCharge = getAttributeValue(SUCConstants.ATTR_QUOTA_CHARGE_PO_VALUE);
        // The quota charge counts toward the PO value only when the flag attribute is "1". Any
        // other value, including empty, gives zero.
        if ("1".equalsIgnoreCase(attrQuotaCharge)) {
            quotaChargePOValue = getQuotaCharge();
        }
        return quotaChargePOValue;
    }

    /**
     * This method is used to get CMTSUCMaterialCostMap Group By Fabric and Trim ( which is linked to CMT)
     * 
     * @return A Map containing the CMTSUCMaterialCost covering on fabric and trim
     */
    public Map<String, BigDecimal> getCMTSUCMaterialCostMapGroupByFabricTrim() {

        // Fabric and trim are told apart by the kind of the material linked through the selected
        // material relationship. Each select result is compared case-insensitively with "true".
        String isFabricSel = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().kindof(SUCConstants.TYPE_FABRIC);
        String isTrimSel = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().kindof(SUCConstants.TYPE_TRIM);
        String totalFabricCostSel = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);

        List<String> objSelectables = new ArrayList<String>();
        objSelectables.add("id");
        objSelectables.add(isFabricSel);
        objSelectables.add(isTrimSel);
        objSelectables.add(totalFabricCostSel);

        List<Map> listItem = getCMTSUCMaterialCost(objSelectables, null);
        Map<String, BigDecimal> materialCost = new TreeMap<String, BigDecimal>();

        BigDecimal fabricCost = BigDecimal.ZERO;
        BigDecimal trimCost = BigDecimal.ZERO;

        MathContext mathctx = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");

        // Only CMT-linked material costs are summed. An item that is fabric counts as fabric even
        // if it is also a kind of trim. An item that is neither is left out of both totals.
        // Example: fabric items 12.5 and 7.5 plus one trim item 3 give fabric 20 and trim 3.
        for (Map<String, String> objMap : listItem) {
            BigDecimal itemCost = new BigDecimal(objMap.get(totalFabricCostSel));

            if (Boolean.TRUE.toString().equalsIgnoreCase(objMap.get(isFabricSel))) {
                fabricCost = fabricCost.add(itemCost, mathctx);
            } else if (Boolean.TRUE.toString().equalsIgnoreCase(objMap.get(isTrimSel))) {
                trimCost = trimCost.add(itemCost, mathctx);
            }
        }

        // Both keys are always present, with zero when no item of that kind exists. TreeMap
        // returns them in natural key order.
        materialCost.put(SUCConstants.TYPE_FABRIC, fabricCost);
        materialCost.put(SUCConstants.TYPE_TRIM, trimCost);

        return materialCost;
    }

    /**
     * This method is used to get CMTSUCMaterialCostCommonAttr List
     * 
     * @return A List containing the CMTSUCMaterialCostCommonAttributes
     */
    private List<SUCMaterialCostCommonAttribute> getCMTSUCMaterialCostCommonAttrList() {
        String isFabricSel = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().kindof(SUCConstants.TYPE_FABRIC);
        String isTrimSel = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().kindof(SUCConstants.TYPE_TRIM);
        String totalFabricCostSel = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);

        List<String> objSelectables = new ArrayList<String>();
        objSelectables.add("id");
        objSelectables.add(isFabricSel);
        objSelectables.add(isTrimSel);
        objSelectables.add(totalFabricCostSel);

        List<Map> listItem = getCMTSUCMaterialCost(objSelectables, null);
        List<SUCMaterialCostCommonAttribute> materialCostAttrList = new ArrayList<SUCMaterialCostCommonAttribute>(listItem.size());

        for (Map<String, String> objMap : listItem) {
            String id = objMap.get("id");
            String costType = null;
            // The total cost string is passed through unparsed.
            String totalCost = objMap.get(totalFabricCostSel);

            // Unlike the grouping map, every item that is not fabric is labelled trim here,
            // including items that are neither.
            if (Boolean.TRUE.toString().equalsIgnoreCase(objMap.get(isFabricSel))) {
                costType = SUCConstants.TYPE_FABRIC;
            } else {
                costType = SUCConstants.TYPE_TRIM;
            }

            SUCMaterialCostCommonAttribute sucMaterialCostCommonAttr = new SUCMaterialCostCommonAttribute(id, costType, totalCost);
            materialCostAttrList.add(sucMaterialCostCommonAttr);
        }

        return materialCostAttrList;
    }

    /**
     * This method is used to get getFullPackageSUCMaterialCostCommonAttr List
     * 
     * @return A List containing the getFullPackageSUCMaterialCostCommonAttributes
     */
    private List<SUCMaterialCostCommonAttribute> getFullPackageSUCMaterialCostCommonAttrList() {
        String totalFabricCostSel = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);
        String materialTypeSel = new ExpressionBuilder().attribute(SUCConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE);

        List<String> objSelectables = new ArrayList<String>();
        objSelectables.add("id");
        objSelectables.add(totalFabricCostSel);
        objSelectables.add(materialTypeSel);

        List<Map> listItem = getFullPackageSUCMaterialCost(objSelectables, null);
        List<SUCMaterialCostCommonAttribute> materialCostAttrList = new ArrayList<SUCMaterialCostCommonAttribute>(listItem.size());

        for (Map<String, String> objMap : listItem) {
            String id = objMap.get("id");
            // The cost type is the item's full package material type attribute, not fabric or
            // trim.
            String costType = objMap.get(materialTypeSel);
            String totalCost = objMap.get(totalFabricCostSel);

            SUCMaterialCostCommonAttribute sucMaterialCostCommonAttr = new SUCMaterialCostCommonAttribute(id, costType, totalCost);
            materialCostAttrList.add(sucMaterialCostCommonAttr);
        }

        return materialCostAttrList;
    }

    /**
     * This method is used to get Material Cost common list based on type
     * 
     * @return A List containing the Material Cost common list
     */
    public List<SUCMaterialCostCommonAttribute> getSUCMaterialCostCommonAttrList(String type) {
        List<SUCMaterialCostCommonAttribute> materialCostAttrList = new ArrayList<SUCMaterialCostCommonAttribute>();

        // For a CMT SUC the CMT-linked material costs come first, followed by the full package
        // ones. Any other type gets only the full package list.
        if (SUCConstants.TYPE_CMT_SUC.equals(type)) {
            materialCostAttrList.addAll(getCMTSUCMaterialCostCommonAttrList());
            materialCostAttrList.addAll(getFullPackageSUCMaterialCostCommonAttrList());
        } else {
            materialCostAttrList = getFullPackageSUCMaterialCostCommonAttrList();
        }

        return materialCostAttrList;
    }

    /**
     * This method is used to get FullPackageSUCMaterialCostMapGroupByFabricTrim
     * 
     * @return A Map containing the FullPackageSUCMaterialCostMap Group By Fabric Trim common list
     */
    public Map<String, BigDecimal> getFullPackageSUCMaterialCostMapGroupByFabricTrim() {
        String totalFabricCostSel = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);
        String materialTypeSel = new ExpressionBuilder().attribute(SUCConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE);

        // Get the list of values for the full package material type attribute from admin
        StringList fullPackageMaterialTypeList = null;
        try {
            Context context = RunningState.getContext();
            // The keys of the result come from the admin range of the full package material type
            // attribute, not from the material costs themselves.
            fullPackageMaterialTypeList = AttributeHelper.getAttributeRange(context, SUCConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE);
        } catch (Exception exp) {
            throw new FrameworkException(exp);
        }

        Map<String, BigDecimal> materialCostMap = new TreeMap<String, BigDecimal>();
        MathContext mathctx = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");

        // With an empty range no material cost is read and an empty map is returned.
        if (fullPackageMaterialTypeList != null && fullPackageMaterialTypeList.size() > 0) {
            List<String> objSelectables = new ArrayList<String>();
            objSelectables.add("id");
            objSelectables.add(materialTypeSel);
            objSelectables.add(totalFabricCostSel);

            List<Map> listItem = getFullPackageSUCMaterialCost(objSelectables, null);

            // Fill the list with a 0 value for each of the full package material types
            int numberOfMaterialTypeValues = fullPackageMaterialTypeList.size();
            // Every range value starts at zero, so types with no material cost still appear in the
            // result. Example: range values X and Y with items X 4 and X 6 give {X: 10, Y: 0}.
            for (int i = 0; i < numberOfMaterialTypeValues; i++) {
                materialCostMap.put(fullPackageMaterialTypeList.get(i).toString(), BigDecimal.ZERO);
            }

            // Run through the list of SUC Material Cost for this Sub Product, determine the value for each material type, and add that value to the running total in our map
            for (Map<String, String> objMap : listItem) {
                // Precondition: each item's material type must be one of the range values, because
                // the running total is read from the pre-filled map.
                String materialType = objMap.get(materialTypeSel).toString();
                BigDecimal materialTypeCost = materialCostMap.get(materialType);

                BigDecimal itemCost = new BigDecimal(objMap.get(totalFabricCostSel));

                materialCostMap.put(materialType, materialTypeCost.add(itemCost, mathctx));
            }
        }

        return materialCostMap;
    }

    /**
     * This method is used to get Total CMT value grouped by CMT cost type
     * 
     * @return A Map containing CMT Cost Group By Type
     */
    public Map<String, BigDecimal> getCMTCostMapGroupByType() {
        String totalCMTCostSel = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_CMT_COST);
        String materialTypeSel = new ExpressionBuilder().attribute(SUCConstants.ATTR_CMT_COST_TYPE);

        // Get the list of values for the CMT cost type attribute from admin
        StringList cmtCostTypeList = null;
        try {
            Context context = RunningState.getContext();
            cmtCostTypeList = AttributeHelper.getAttributeRange(context, SUCConstants.ATTR_CMT_COST_TYPE);
        } catch (Exception exp) {
            throw new FrameworkException(exp);
        }

        Map<String, BigDecimal> materialCostMap = new TreeMap<String, BigDecimal>();
        MathContext mathctx = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");

        // With an empty range no CMT cost is read and an empty map is returned.
        if (cmtCostTypeList != null && cmtCostTypeList.size() > 0) {
            List<String> objSelectables = new ArrayList<String>();
            objSelectables.add("id");
            objSelectables.add(totalCMTCostSel);
            objSelectables.add(materialTypeSel);

            List<Map> listItem = getSUCCMTCost(objSelectables, null);

            // Fill the list with a 0 value for each of the CMT Cost Types
            int numberOfCMTCostTypes = cmtCostTypeList.size();
            // Every CMT cost type starts at zero, so types with no CMT cost still appear. Example:
            // types X and Y with items Y 2.5 and Y 1.5 give {X: 0, Y: 4}.
            for (int i = 0; i < numberOfCMTCostTypes; i++) {
                materialCostMap.put(cmtCostTypeList.get(i).toString(), BigDecimal.ZERO);
            }

            // Run through the list of SUC CMT Cost for this Sub Product, determine the value for each cost type, and add that value to the running total in our map
            for (Map<String, String> objMap : listItem) {
                // Precondition: each item's cost type must be one of the range values, because the
                // running total is read from the pre-filled map.
                String materialType = objMap.get(materialTypeSel).toString();
                BigDecimal materialTypeCost = materialCostMap.get(materialType);

                BigDecimal itemCost = new BigDecimal(objMap.get(totalCMTCostSel));

                materialCostMap.put(materialType, materialTypeCost.add(itemCost, mathctx));
            }
        }

        return materialCostMap;
    }

    /**
     * This method is used to bring quota category under sub product
     */
    public void bringQuotaCategory(String htsNumber) {
        Context context = RunningState.getContext();
        String countryOfOrigin = getAttributeValue(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        String productSUCSubProductRel = SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT;
        // The quota lookup uses the product linked through the product to sub product
        // relationship, together with this sub product's country of origin.
        String productId = getData(new ExpressionBuilder().relationship(productSUCSubProductRel).to().id().toString());

        HashMap htsNumAndQuotaCategory = null;
        try {
            htsNumAndQuotaCategory = StyleHelper.getHTSNumAndQuotaCategory(context,productId,htsNumber,countryOfOrigin);
            if(htsNumAndQuotaCategory.containsKey(StyleConstants.ATTR_QUOTA_CATEGORY)) {
                String sSubProductQuotaCategory = getAttributeValue(SUCConstants.ATTR_QUOTA_CATEGORY);
                // Only an empty quota category is filled in. An existing value is never
                // overwritten.
                if(sSubProductQuotaCategory == null || sSubProductQuotaCategory.length() == 0) {
                    setAttributeValue(SUCConstants.ATTR_QUOTA_CATEGORY, (String)htsNumAndQuotaCategory.get(StyleConstants.ATTR_QUOTA_CATEGORY));
                }
            }

            if(htsNumAndQuotaCategory.containsKey(StyleConstants.ATTR_HTS_NUMBER)) {
                String sSubProductTariffCode = getAttributeValue(SUCConstants.ATTR_TARIFF_CODE);
                // The tariff code is filled from the HTS number entry, again only when it is
                // empty.
                if(sSubProductTariffCode == null || sSubProductTariffCode.length() == 0) {
                    setAttributeValue(SUCConstants.ATTR_TARIFF_CODE, (String)htsNumAndQuotaCategory.get(StyleConstants.ATTR_HTS_NUMBER));
                }
            }
        } catch (Exception exp) {
            // Any failure is logged and not rethrown, so a caller cannot tell whether either
            // attribute was updated.
            LogUtil.error(getClass().getPackage().getName(), exp.toString(), exp);
        }
    }

    /**
     * Gets the sum total of duty price values. Will only return decimal values
     * 
     * @param negativeIfEmpty
     *            If there are no duty items on this sub product, should "" or "-1" be returned? If "-1" is desired true should be passed in)
     * @return The summed duty as a plain string, or "-1" / "" when there are no duty items
     */
    public String getQuotedDuty(boolean negativeIfEmpty) throws FrameworkException {
        BigDecimal sumDuty = BigDecimal.ZERO;

        // Code to check if there is a Duty Item
        String attrShippingImportCostNetSel = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
        String attrShippingImportDescriptionSel = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
        // Only shipping import costs whose description equals the literal "Duty" count as duty
        // items.
        String strWhere = (new FilterCondition(attrShippingImportDescriptionSel, ConditionOperator.EQUAL, "Duty")).toString();

        String id = getId();
        // With no id the lookup is skipped and "0" is returned, not "" or "-1".
        if (id != null && id.length() > 0) {
            SurrogateObject sObj = new SurrogateObject(id);
            List<String> objSelects = new ArrayList<String>();
            objSelects.add("id");
            objSelects.add(attrShippingImportCostNetSel);

            List<String> relSelects = new ArrayList<String>();

            List<Map> listSUCShipImpCost = sObj.getRelatedObjects(SUCConstants.REL_SUC_SHIP_IMPORT_COST, SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP, false, true, 1, objSelects, relSelects, strWhere, null);

            // With no duty items the result is "-1" when negativeIfEmpty is true and "" otherwise.
            // Existing items that sum to zero return "0".
            if (listSUCShipImpCost == null || listSUCShipImpCost.size() == 0) {
                if (negativeIfEmpty) {
                    return "-1";
                } else {
                    return "";
                }
            }

            for (Map<String, String> objMap : listSUCShipImpCost) {
                String shipImpCostStr = objMap.get(attrShippingImportCostNetSel);

                BigDecimal shimpImpCost = BigDecimal.ZERO;
                // An empty or missing net cost counts as zero.
                if (shipImpCostStr != null && shipImpCostStr.length() > 0) {
                    shimpImpCost = new BigDecimal(shipImpCostStr);
                }
                // Summed with plain BigDecimal addition, without the SUC math context. For example
                // "12.50", "" and "3" give "15.50".
                sumDuty = sumDuty.add(shimpImpCost);
            }
        }

        return sumDuty.toPlainString();
    }

    /**
     * This method is used to fetch SUCMiscellaneousCost based on where condition
     * 
     * @param objectSelects
     *            - Object selectables
     * @param relSelects
     *            - Relationship selectables
     * @param whereClause
     *            - Where clause
     * @return A List of Maps containing SUCMiscellaneousCost information
     */
    public List<Map> getSUCMiscellaneousCost(List<String> objectSelects, List<String> relSelects, String whereClause) {
        return getRelatedObjects(SUCConstants.REL_SUC_MISC_COST, SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP, true, true, 1, objectSelects, relSelects, whereClause, "", "", "", null);
    }

    /**
     * This method is used to fetch SUCShippingImportCost based on where condition
     * 
     * @param objectSelects
     *            - Object selectables
     * @param relSelects
     *            - Relationship selectables
     * @param whereClause
     *            - Where clause
     * @return A List of Maps containing SUCShippingImportCost information
     */
    public List<Map> getSUCShippingImportCost(List<String> objectSelects, List<String> relSelects, String whereClause) {
        return getRelatedObjects(SUCConstants.REL_SUC_SHIP_IMPORT_COST, SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP, true, true, 1, objectSelects, relSelects, whereClause, "", "", "", null);
    }

    /**
     * This method is used to fetch SUCCMTCost based on where condition
     * 
     * @param objectSelects
     *            - Object selectables
     * @param relSelects
     *            - Relationship selectables
     * @param whereClause
     *            - Where clause
     * @return A List of Maps containing SUCCMTCost information
     */
    public List<Map> getSUCCMTCost(List<String> objectSelects, List<String> relSelects, String whereClause) {
        return getRelatedObjects(SUCConstants.REL_SUC_CMT_COST, SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP, true, true, 1, objectSelects, relSelects, whereClause, "", "", "", null);
    }

    /**
     * This method is used to fetch SUCMaterialCost based on where condition
     * 
     * @param objectSelects
     *            - Object selectables
     * @param relSelects
     *            - Relationship selectables
     * @param whereClause
     *            - Where condition
     * @return A List of Maps containing SUCMaterialCost information
     */
    public List<Map> getSUCMaterialCost(List<String> objectSelects, List<String> relSelects, String whereClause) {
        // Narrows the material cost relationship to the base material cost attribute group type
        // and applies the given where clause.
        return getRelatedObjects(SUCConstants.REL_SUC_MATERIAL_COST, SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP_BASE, true, true, 1, objectSelects, relSelects, whereClause, "", "", "", null);
    }
}
