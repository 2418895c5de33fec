/*
 * Copies cost details from the BOM of the style behind a supplier unit cost (SUC) onto that SUC,
 * when the SUC is first built or when it is refreshed. execute runs bringCostFromStyle, which
 * loads the BOM rows and walks them. For each fabric, trim or part row it creates a material cost
 * attribute group, or on refresh reuses one, and fills in its quantity, UOM, primary-material flag
 * and default purchase cost; other rows go to the CMT cost path. Existing groups that no BOM row
 * maps to are deleted, the fish-and-wild flag is synced, and the SUC's post-processing hooks run
 * last. The constructor flags and the optional cost mapping decide which of these steps take
 * place.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.suc.MaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCFullPackageMaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.BOMHolder;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Runs as a mediator Task whose Boolean result tells the caller whether the SUC's total cost
 * markup must be regenerated.
 */
public class BringCostDetailsFromSelectedStyle implements Task<Boolean> {

    /**
     * Captured from RunningState at construction and used for most database calls, although a few
     * calls read RunningState.getContext() again directly.
     */
    protected Context context;
    /**
     * When true, the SUC's existing material cost attribute groups are read and matched to BOM
     * rows instead of always creating new ones, and groups left unmatched are deleted.
     */
    protected boolean updateExisting = false;
    protected SupplierUnitCost suc;
    /**
     * Optional BOM rows supplied by the caller; when null, bringCostFromStyle fetches them through
     * getBOMDetails.
     */
    protected MapList bomList = null;

    /**
     * Relationship selectables read off a BOM component connection in getBOMComponentDetails. The
     * frommid paths reach the attribute group on that connection, and the tomid path reaches the
     * connection this component was cloned from; that connection's id is the refId used to match
     * existing cost groups and mapping entries.
     */
    protected static final String selectFnW = "frommid[" + StyleConstants.REL_COMPONENT_ATTR_GROUP + "].to.attribute[" + StyleConstants.ATTR_IS_FNW + "]";
    protected static final String selectMaterial = "to.id";
    protected static final String selectQty = "attribute[" + SUCConstants.ATTRIBUTE_QUANTITY + "]";
    protected static final String selectQtyBySize = "attribute[" + StyleConstants.ATTRIBUTE_QUANTITY_BY_SIZE + "]";
    protected static final String selectQtyUOM = "frommid[" + StyleConstants.REL_COMPONENT_ATTR_GROUP + "].to.attribute["
            + FabricConstants.ATTR_PURCHASE_COST_UOM + "]";
    protected static final String selectStandardCostUOM = "frommid[" + StyleConstants.REL_COMPONENT_ATTR_GROUP + "].to.attribute["
            + FabricConstants.ATTR_UNIT_OF_MEASURE + "]";
    protected static final String selectIsPrimaryMtrl = "attribute[" + StyleConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL + "]";
    protected static final String selectTrimSize = "attribute[" + StyleConstants.ATTRIBUTE_TRIM_SIZE + "]";
    protected static final String selectReferenceBOMComponentId = "tomid[" + SUCConstants.REL_COMPONENT_CLONE + "].fromrel.id";

    /**
     * Originated date of the connection the BOM component was cloned from; during a refresh it is
     * compared with lastRefereshTime to skip unmatched components that predate the last refresh.
     */
    protected static final String SELECT_REF_BOM_COMP_ORIGINATED = new ExpressionBuilder().tomid(StyleConstants.REL_COMPONENT_CLONE).fromrel()
            .originated().toString();
    protected static final String selIsFabricType = new ExpressionBuilder()
            .from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).to().kindof(FabricConstants.TYPE_FABRIC);

    protected static final String selIsTrimType = new ExpressionBuilder()
            .from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).to().kindof(TrimConstants.TYPE_TRIM);

    public static final String TYPE_DERIVED = "type.derived";

    /**
     * The same selections as the lowercase set above, written with object-level from/to paths
     * instead of relationship-level frommid/tomid paths.
     */
    protected static final String SELECT_FNW = "from[" + StyleConstants.REL_COMPONENT_ATTR_GROUP + "].to.attribute[" + StyleConstants.ATTR_IS_FNW + "]";
    protected static final String SELECT_MATERIAL = "from[" + StyleConstants.RELATIONSHIP_SELECTED_MATERIAL + "].to.id";
    protected static final String SELECT_QTY = "attribute[" + StyleConstants.ATTRIBUTE_QUANTITY + "]";
    protected static final String SELECT_QTY_BY_SIZE = "attribute[" + StyleConstants.ATTRIBUTE_QUANTITY_BY_SIZE + "]";
    protected static final String SELECT_QTY_UOM = "from[" + StyleConstants.REL_COMPONENT_ATTR_GROUP + "].to.attribute["
            + FabricConstants.ATTR_PURCHASE_COST_UOM + "]";
    protected static final String SELECT_STANDARD_COST_UOM = "from[" + StyleConstants.REL_COMPONENT_ATTR_GROUP + "].to.attribute["
            + FabricConstants.ATTR_UNIT_OF_MEASURE + "]";
    protected static final String SELECT_IS_PRIMARY_MATERIAL = "attribute[" + StyleConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL + "]";
    protected static final String SELECT_TRIM_SIZE = "attribute[" + StyleConstants.ATTRIBUTE_TRIM_SIZE + "]";
    protected static final String SELECT_REFERNECE_BOM_COMPONENT_ID = "to[" + StyleConstants.REL_COMPONENT_CLONE + "].from.id";
    protected static final String SEL_IS_FABRCI_TYPE = new ExpressionBuilder()
            .from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).to().kindof(FabricConstants.TYPE_FABRIC);
    protected static final String SEL_IS_TRIM_TYPE = new ExpressionBuilder()
            .from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).to().kindof(TrimConstants.TYPE_TRIM);

    /**
     * Set when the fish-and-wild attribute changes; execute ORs it with the SUC's own flag to form
     * the task result.
     */
    protected boolean needGenerateTotalCostMarkup = false;

    /**
     * When true, bringCMTCostForNonFabricTrimItems does nothing.
     */
    protected boolean bringFromRFQ = false;

    /**
     * Set only by the lastRefereshTime constructor; while it is null or empty, no BOM row is
     * skipped by date.
     */
    protected String lastRefereshTime = null;

    /**
     * When false while a CMT SUC is being created, each cost id collected for non-fabric/trim rows
     * has its cost set to 0.0.
     */
    private boolean includeBomCost = true;

    // To indicate whether we are creating CMT SUC
    private boolean isCreatingCMTSUC = false;

    /**
     * Keyed by reference BOM component id; each entry supplies the values for
     * createCMTMaterialCost and may carry a SelectedCostValueId. The key OtherMaterialCost holds
     * the values for an extra full-package material cost, and a non-null map also drops quantity
     * and UOM from the attribute update.
     */
    private Map<String, Map<String, String>> defaultSelectedMatCostInfo = null;

    /**
     * Builds a task that fetches the BOM itself and applies no refresh-time cutoff.
     */
    public BringCostDetailsFromSelectedStyle(SupplierUnitCost suc, boolean updateExisting, boolean bringFromRFQ) {
        this.context = RunningState.getContext();
        this.suc = suc;
        this.updateExisting = updateExisting;
        this.bringFromRFQ = bringFromRFQ;
    }

    /**
     * Refresh constructor: bringFromRFQ is forced to false. When updateExisting is true, the given
     * time makes unmatched BOM components that originated before it be skipped.
     */
    public BringCostDetailsFromSelectedStyle(SupplierUnitCost suc, boolean updateExisting, String lastRefereshTime) {
        this.context = RunningState.getContext();
        this.suc = suc;
        this.updateExisting = updateExisting;
        this.bringFromRFQ = false;
        this.lastRefereshTime = lastRefereshTime;
    }

    /**
     * Uses the given BOM rows instead of calling the JPO; a null list falls back to fetching them.
     */
    public BringCostDetailsFromSelectedStyle(SupplierUnitCost suc, MapList bomList, boolean updateExisting, boolean bringFromRFQ) {
        this.context = RunningState.getContext();
        this.suc = suc;
        this.updateExisting = updateExisting;
        this.bringFromRFQ = bringFromRFQ;
        this.bomList = bomList;
    }

    /**
     * With isCreatingCMTSUC true, a material cost group is made only on create, and only for BOM
     * components that have an entry in the mapping.
     */
    public BringCostDetailsFromSelectedStyle(SupplierUnitCost suc, boolean updateExisting, boolean bringFromRFQ, boolean isCreatingCMTSUC, boolean includeBomCost,
            Map<String, Map<String, String>> defaultSelectedMatCostInfo) {
        this.context = RunningState.getContext();
        this.suc = suc;
        this.updateExisting = updateExisting;
        this.bringFromRFQ = bringFromRFQ;
        this.isCreatingCMTSUC = isCreatingCMTSUC;
        this.includeBomCost = includeBomCost;
        this.defaultSelectedMatCostInfo = defaultSelectedMatCostInfo;
    }

    /**
     * Any checked or unchecked failure from bringCostFromStyle is wrapped in FrameworkException,
     * so callers see a single exception type.
     */
    @Override
    public Boolean execute() {
        try {
            bringCostFromStyle();
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        return (needGenerateTotalCostMarkup || suc.needGenerateTotalCostMarkup());
    }

    /**
     * Reads the listed selectables off one BOM component connection; values may come back as a
     * StringList, which is why callers pass each one through getValue.
     */
    protected Map<String, String> getBOMComponentDetails(String componentRelId) throws Exception {
        StringList selectables = new StringList();
        selectables.add(selectFnW);
        selectables.add(selectMaterial);
        selectables.add(selectQty);
        selectables.add(selectQtyBySize);
        selectables.add(selectQtyUOM);
        selectables.add(selectStandardCostUOM);
        selectables.add(selectIsPrimaryMtrl);
        selectables.add(selectTrimSize);
        selectables.add(selectReferenceBOMComponentId);
        selectables.add(SELECT_REF_BOM_COMP_ORIGINATED);
        return new DomainRelationship(componentRelId).getRelationshipData(context, selectables);
    }

    /**
     * Calls the getBOMDetails method of the zymStyle JPO in read mode, passing the holder id as
     * both objectId and key_ProductId.
     */
    protected MapList getBOMDetails(String holderId) throws Exception {
        Map requestMap = new HashMap();
        requestMap.put("objectId", holderId);
        requestMap.put("key_ProductId", holderId);
        requestMap.put("mode", "read");

        String[] args = JPO.packArgs(requestMap);
        MapList bomList = null;

        Map result = (HashMap) JPO.invoke(context, "zymStyle", null, "getBOMDetails", args, HashMap.class);
        // Returns the key_Materials list only when it has rows; an absent or empty list gives
        // null, which bringCostFromStyle turns into an empty MapList.
        if (result.get("key_Materials") != null && ((MapList) result.get("key_Materials")).size() > 0) {
            bomList = (MapList) result.get("key_Materials");
        }

        return bomList;
    }

    /**
     * The names returned here pair by position with the values bringCostFromStyle puts in
     * fieldValuesList: with no mapping, UOM, quantity and then the primary flag; with a mapping,
     * only the primary flag. Both places test the mapping for null, so the two lists stay aligned.
     */
    protected StringList getCMTMtrlCostAttrUpdateList() {
        // Quantity and its UOM are only updated here when no default selected material cost info is given.
        StringList updateList = new StringList();
        if (defaultSelectedMatCostInfo == null) {
            updateList.add(SUCConstants.ATTR_QTY_UOM);
            updateList.add(SUCConstants.ATTR_QUANTITY);
        }
        updateList.add(StyleConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL);
        return updateList;
    }

    /**
     * Brings CMT cost for a BOM row that is not fabric, trim or part. The id list is the same one
     * bringCostFromStyle later zeroes and post-processes.
     */
    protected void bringCMTCostForNonFabricTrimItems(Map objectMap, StringList nonFabricTrimCostIds, String connectionId) throws Exception {
        // Runs only on a fresh build that does not come from an RFQ.
        if (!updateExisting && !bringFromRFQ) {
            String derivedFrom = new DomainObject((String) objectMap.get("id")).getInfo(RunningState.getContext(), "type.derived");
            String itemType = (String) objectMap.get("type");
            suc.bringCMTCost(context, new DomainRelationship(connectionId), derivedFrom, nonFabricTrimCostIds);
        }
    }

    /**
     * Any failure is printed and rethrown unchanged.
     */
    protected void bringCostFromStyle() throws Exception {
        try {
            String objectId = suc.getObjectId();
            DomainObject boSup = DomainObject.newInstance(context, objectId);

            // Id of the BOM component connection that an existing material cost group points to;
            // it is compared with each row's refId.
            String selectBomComponentRelId = "to[" + SUCConstants.REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT + "].fromrel.id";
            StringList selectMaterialCostAGList = new StringList();
            selectMaterialCostAGList.add(DomainConstants.SELECT_ID);
            selectMaterialCostAGList.add(selectBomComponentRelId);
            String selectSelectedMaterialId = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().id().toString();
            selectMaterialCostAGList.add(selectSelectedMaterialId);

            String selectIsNewAlternative = new ExpressionBuilder().attribute(SUCConstants.ATTR_IS_NEW_ALTERNATIVE_MATERIAL);
            selectMaterialCostAGList.add(selectIsNewAlternative);

            StringBuffer sb = new StringBuffer();
            // The where clause limits the fetched groups to the SUC material cost attribute group
            // type.
            final FilterCondition filterCondition = new FilterCondition(DomainConstants.SELECT_TYPE, ConditionOperator.EQUAL,
                    SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP);
            sb.append(filterCondition.toString());

            // Existing groups are read only on update; on create sal_len is 0, so nothing is
            // matched or deleted.
            MapList sal_mapList = updateExisting
                    ? suc.getSUCMaterialCostAttributeGroup(context, selectMaterialCostAGList, SelectsStringListHelper.getEmptySelectList(), sb.toString())
                    : null;
            int sal_len = (sal_mapList == null) ? 0 : sal_mapList.size();

            // With no BOM holder, or an empty holder id, the method ends with nothing changed, not
            // even the fish-and-wild flag.
            String holderId = BOMHolder.getBOMHolderOID(context, suc.getDomainObject());
            if ((holderId != null) && (holderId.length() > 0)) {
                StringList materialCostPurchaseAttributeUpdateList = getCMTMtrlCostAttrUpdateList();

                boolean isFishAndWild = false;
                boolean needUpdateMaterialCostPurchaseTotal = false;

                MapList bomList = (this.bomList == null) ? getBOMDetails(holderId) : this.bomList;
                if (bomList == null) {
                    bomList = new MapList();
                }

                StringList materialCostPurchaseAttributeGroupIds = new StringList();

                // Full-package SUCs skip the whole per-row pass, including deletion of outdated
                // groups and post-processing.
                if (bomList.size() > 0 && !boSup.isKindOf(context, SUCConstants.TYPE_FULL_PACKAGE_SUC)) {
                    StringList nonFabricTrimCostIds = new StringList();
                    Iterator itr = bomList.iterator();
                    String sErrorMessage = "";
                    while (itr.hasNext()) {
                        Map tmpMap = (Map) itr.next();
                        // id[connection] is the BOM component relationship; id is the component
                        // object.
                        String connectionId = (String) tmpMap.get("id[connection]");
                        String id = (String) tmpMap.get("id");
                        new DomainObject(id).getInfo(RunningState.getContext(), "type.derived");
                        boolean isFabric = new DomainObject(id).isKindOf(context, SUCConstants.TYPE_FABRIC);
                        boolean isTrim = new DomainObject(id).isKindOf(context, SUCConstants.TYPE_TRIM);
                        // Fabric and trim are tested by type kind, while a part is tested by the
                        // exact type name in the row.
                        if (isFabric || isTrim || DomainConstants.TYPE_PART.equals((String) tmpMap.get("type"))) {
                            Map relMap = getBOMComponentDetails(connectionId);

                            boolean isAddMaterial = false;
                            DomainObject mtrlCost = null;
                            // getValue never returns null, so refId and selectedMaterialId are at
                            // worst empty strings and the equals calls below cannot throw.
                            String refId = getValue(relMap.get(selectReferenceBOMComponentId));
                            boolean bAddMtrlPurExt = true;
                            String selectedMaterialId = getValue(relMap.get(selectMaterial));

                            // Only the first existing group whose BOM component id equals refId is
                            // reused. A second group with the same id is never added to the kept
                            // list, so removeOutdatedMtrlAttributeGroup deletes it.
                            if (updateExisting) {
                                for (int i = 0; i < sal_len; i++) {
                                    Map sal_map = (Map) sal_mapList.get(i);
                                    String salBomCompId = (String) sal_map.get(selectBomComponentRelId);
                                    if (refId.equals(salBomCompId)) {
                                        mtrlCost = DomainObject.newInstance(context, (String) sal_map.get(DomainConstants.SELECT_ID));
                                        isAddMaterial = true;

                                        // For example, a group flagged as a new alternative gives
                                        // false and its purchase values are left alone. Otherwise
                                        // its values are refreshed only if its selected material
                                        // id equals the BOM row's, so a group whose material was
                                        // swapped on the SUC keeps its own values.
                                        bAddMtrlPurExt = !Boolean.parseBoolean((String) sal_map.get(selectIsNewAlternative));
                                        if (bAddMtrlPurExt) {
                                            bAddMtrlPurExt = selectedMaterialId.equals((String) sal_map.get(selectSelectedMaterialId));
                                        }
                                        break;
                                    }
                                }
                            }

                            String purchaseCostValueId = null;

                            boolean hasMapping = (defaultSelectedMatCostInfo != null);
                            if (!isAddMaterial) {
                                // skip components whose referenced BOM component originated before the last refresh
                                if (updateExisting) {
                                    // Only unmatched components reach this check. For example, the
                                    // refresh time is parsed to d1 and the originated date to d2;
                                    // if d2 is before d1, the row is skipped outright, so no group
                                    // is created and nothing is added to the kept list.
                                    String originatedInfo = getValue(relMap.get(SELECT_REF_BOM_COMP_ORIGINATED));
                                    if (lastRefereshTime != null && lastRefereshTime.length() > 0 && originatedInfo != null && originatedInfo.length() > 0) {
                                        Date d1 = UtilHelper.parseDateTime(lastRefereshTime);
                                        Date d2 = UtilHelper.parseDateTime(originatedInfo);
                                        if (d2.before(d1)) {
                                            continue;
                                        }
                                    }
                                }

                                boolean hasMapForDstMtrl = (hasMapping) ? defaultSelectedMatCostInfo.containsKey(refId) : false;
                                // For example, building a CMT SUC (isCreatingCMTSUC true,
                                // updateExisting false) creates a group only when refId has a
                                // mapping entry. Refreshing a CMT SUC creates none, and any
                                // non-CMT build or refresh always creates one.
                                boolean needAddMaterialCost = isCreatingCMTSUC ? (!updateExisting && hasMapForDstMtrl) : true;

                                Map tempMap = (hasMapping) ? defaultSelectedMatCostInfo.get(refId) : null;
                                if (tempMap != null) {
                                    // remove takes SelectedCostValueId out of the caller's map. It
                                    // is therefore not passed to createCMTMaterialCost as a value,
                                    // and a later row with the same refId finds none.
                                    purchaseCostValueId = (String) tempMap.remove("SelectedCostValueId");
                                }

                                mtrlCost = needAddMaterialCost ? suc.createCMTMaterialCost(context, connectionId, tempMap) : null;

                                // An unmatched fabric row forces the purchase total update even
                                // when no group was created for it.
                                if (isFabric) {
                                    needUpdateMaterialCostPurchaseTotal = true;
                                }
                            }

                            String mtrlCostId = null;
                            if (mtrlCost != null) {
                                mtrlCostId = mtrlCost.getObjectId();
                                materialCostPurchaseAttributeGroupIds.add(mtrlCostId);
                                // Records the group in the kept list so
                                // removeOutdatedMtrlAttributeGroup spares it, for reused and new
                                // groups alike, and ties it to the BOM component connection
                                // through ConnectionHelper.
                                ConnectionHelper.updateConnectionRelToType(context, mtrlCostId, "relationship_SUCMaterialCostComponent", connectionId,
                                        false);
                            }

                            // Values are filled in only for a group that exists, was not blocked
                            // by the alternative or material check, and has a selected material.
                            if ((mtrlCostId != null) && bAddMtrlPurExt && (selectedMaterialId != null) && (selectedMaterialId.length() > 0)) {
                                MaterialCostAttributeGroup mtrlCostAg = new MaterialCostAttributeGroup(context, mtrlCost);
                                String qtyBySize = getValue(relMap.get(selectQtyBySize));

                                String sQty = "";
                                // Any non-empty quantity-by-size value makes the flat quantity 0.0
                                // instead of the row's quantity.
                                if (qtyBySize != null && qtyBySize.length() > 0) {
                                    sQty = "0.0";
                                } else {
                                    sQty = getValue(relMap.get(selectQty));
                                }

                                String sStdCstUOM = getValue(relMap.get(selectStandardCostUOM));
                                String sIsPmatl = getValue(relMap.get(selectIsPrimaryMtrl));
                                StringList fieldValuesList = new StringList();
                                // With a mapping these two values are left out, matching
                                // getCMTMtrlCostAttrUpdateList.
                                if (!hasMapping) {
                                    fieldValuesList.add(sStdCstUOM);
                                    fieldValuesList.add(sQty);
                                }
                                fieldValuesList.add(sIsPmatl);

                                if (isFabric) {
                                    // For fabric, the update's result becomes the purchase-total
                                    // flag, with the current flag passed in. Non-fabric rows
                                    // always pass true and ignore the result.
                                    needUpdateMaterialCostPurchaseTotal = suc.updateCMTMaterialCostAttributeValue(context, mtrlCostAg,
                                            materialCostPurchaseAttributeUpdateList, fieldValuesList, needUpdateMaterialCostPurchaseTotal);
                                } else {
                                    suc.updateCMTMaterialCostAttributeValue(context, mtrlCostAg, materialCostPurchaseAttributeUpdateList, fieldValuesList,
                                            true);
                                }

                                String fnw = getValue(relMap.get(selectFnW));
                                // Any row with Yes sets the SUC-wide flag, and nothing in the loop
                                // resets it; only rows that reach this block are counted.
                                if (fnw != null && fnw.equals("Yes")) {
                                    isFishAndWild = true;
                                }

                                try {

                                    // Without a mapped cost value id, defaults are built from the
                                    // material and BOM row; otherwise they come from the named
                                    // purchase cost value.
                                    if (purchaseCostValueId == null) {
                                        bringDefaultMaterialCost(mtrlCostAg, isAddMaterial, isFabric, selectedMaterialId, relMap);
                                    } else {
                                        String matCostId = mtrlCostId;
                                        String costValueName = purchaseCostValueId;
                                        bringDefaultMaterialCost(matCostId, costValueName, selectedMaterialId, isFabric);
                                    }
                                } catch (Exception e) {
                                    // Each distinct message is kept once and the loop moves on to
                                    // the next row; all messages are thrown together after the
                                    // loop.
                                    if (!sErrorMessage.contains(e.getMessage())) {
                                        sErrorMessage += e.getMessage() + "\n";
                                    }
                                }
                            }
                        } else {
                            bringCMTCostForNonFabricTrimItems(tmpMap, nonFabricTrimCostIds, connectionId);
                        }

                    }

                    // Bring back other material costs
                    if (defaultSelectedMatCostInfo != null) {
                        // Creates one extra full-package material cost from the OtherMaterialCost
                        // entry and connects it from the SUC.
                        Map otherCostInfo = defaultSelectedMatCostInfo.get("OtherMaterialCost");
                        if (otherCostInfo != null) {
                            SUCFullPackageMaterialCostAttributeGroup otherMatCost = new SUCFullPackageMaterialCostAttributeGroup();
                            otherMatCost.create(otherCostInfo);
                            otherMatCost.connectFrom(SUCConstants.REL_SUC_MATERIAL_COST, new String[] { suc.getObjectId() });
                        }
                    }

                    // Throwing here skips the deletion of outdated groups, the cost zeroing and
                    // both post-processing calls.
                    if (sErrorMessage != null && sErrorMessage.length() > 0) {
                        throw new MatrixException(sErrorMessage);
                    }

                    // Deletes every existing group that was neither reused nor created in this
                    // pass; deleting a fabric group also turns on the purchase total update.
                    needUpdateMaterialCostPurchaseTotal = removeOutdatedMtrlAttributeGroup(sal_len, sal_mapList, materialCostPurchaseAttributeGroupIds,
                            needUpdateMaterialCostPurchaseTotal);

                    // Each collected non-fabric/trim cost object gets its cost attribute set to
                    // 0.0, one object at a time.
                    if (isCreatingCMTSUC && !includeBomCost) {
                        int size = nonFabricTrimCostIds.size();
                        Map<String, String> updateInfo = new HashMap<String, String>();
                        updateInfo.put(SUCConstants.ATTR_COST, "0.0");
                        String costId = null;
                        for (int index = 0; index < size; index++) {
                            costId = (String) nonFabricTrimCostIds.get(index);
                            DomainObject.newInstance(context, costId).setAttributeValue(context, SUCConstants.ATTR_COST, "0.0");
                        }
                    }

                    // Post-processing runs with the final list of kept material cost groups and
                    // the accumulated purchase-total flag.
                    suc.postProcessEditCMTCost(context, nonFabricTrimCostIds, false);
                    suc.postProcessEditCMTMaterialCost(context, materialCostPurchaseAttributeGroupIds, needUpdateMaterialCostPurchaseTotal);
                }

                // With an empty BOM, the kept list is empty, so every existing group is deleted;
                // the returned flag is not used here.
                if (bomList.size() == 0 && sal_len > 0) {
                    removeOutdatedMtrlAttributeGroup(sal_len, sal_mapList, materialCostPurchaseAttributeGroupIds, needUpdateMaterialCostPurchaseTotal);
                }

                // update fish and wild
                if (Boolean.parseBoolean(suc.getAttributeValue(context, SUCConstants.ATTR_IS_FISH_AND_WILD)) != isFishAndWild) {
                    // The stored value is read and compared first, so it is written, and markup
                    // regeneration requested, only when the value actually changes.
                    suc.setAttributeValue(context, SUCConstants.ATTR_IS_FISH_AND_WILD, Boolean.toString(isFishAndWild));
                    needGenerateTotalCostMarkup = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Reduces a selected value to one string: the first element of a non-empty StringList, the
     * string itself, or "" for null or an empty list.
     */
    private String getValue(Object info) {
        String value = "";
        if (info != null) {
            if (info instanceof StringList) {
                StringList infoList = (StringList) info;
                if (infoList.size() > 0) {
                    value = (String) infoList.get(0);
                    return value;
                }
            } else {
                value = (String) info;
            }
        }
        return value;
    }

    /**
     * costValueName is split on "~": part 1 is the integer purchase index and part 2 the cost
     * value name. For example "a~2~CV1" gives purIndex 2 and cvName "CV1". Any failure, including
     * fewer than three parts, is printed here and rethrown to the caller's error list.
     */
    private void bringDefaultMaterialCost(String matCostId, String costValueName, String dstMtrlId, boolean isFabric) throws Exception {
        try {
            String valueArr[] = costValueName.split("~");
            int purIndex = Integer.valueOf(valueArr[1]);
            String cvName = valueArr[2];

            if (isFabric) {
                new DefaultFabricPurchaseCostInfo(matCostId, cvName, dstMtrlId, purIndex).setMaterialCostDefaultValue();
            } else {
                new DefaultTrimPurchaseCostInfo(matCostId, cvName, dstMtrlId, purIndex).setMaterialCostDefaultValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Deletes each existing group fetched on update whose id is not in the kept list. Returns the
     * purchase-total flag, which becomes true if any deleted group's selected material is a
     * fabric; with sal_len 0 the flag comes back unchanged.
     */
    protected boolean removeOutdatedMtrlAttributeGroup(int sal_len, MapList sal_mapList, StringList materialCostPurchaseAttributeGroupIds,
            boolean needUpdateMaterialCostPurchaseTotal) throws Exception {
        String objId = null;
        for (int i = 0; i < sal_len; i++) {
            Map sal_map = (Map) sal_mapList.get(i);
            objId = (String) sal_map.get(DomainConstants.SELECT_ID);
            if (!materialCostPurchaseAttributeGroupIds.contains(objId)) {
                DomainObject matAtrGrp = DomainObject.newInstance(context, objId);
                String fabExpr = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to()
                        .kindof(FabricConstants.TYPE_FABRIC);
                // Parsed with Boolean.parseBoolean, so anything other than a case-insensitive true
                // counts as not fabric.
                boolean isMtrlFab = Boolean.parseBoolean(matAtrGrp.getInfo(context, fabExpr));

                if (!needUpdateMaterialCostPurchaseTotal && isMtrlFab) {
                    needUpdateMaterialCostPurchaseTotal = true;
                }

                // The delete runs under a pushed context, and the pop sits in finally, so the
                // context is restored even if the deletion fails.
                SecurityHelper.pushContext(context);
                try {
                    matAtrGrp.deleteObject(context);
                } finally {
                    SecurityHelper.popContext(context);
                }
            }
        }
        return needUpdateMaterialCostPurchaseTotal;
    }

    /**
     * Add default material cost (Customer/supplier/purchase)
     *
     * @param mtrlCostAg
     *            material cost attribute group
     * @param isAddMaterial
     *            boolean
     * @param isFabric
     *            boolean
     * @param materialCostPurchaseAttributeGroupId
     *            selected material id
     * @param relMap
     *            BOM component details
     * @throws Exception
     */
    protected void bringDefaultMaterialCost(MaterialCostAttributeGroup mtrlCostAg, boolean isAddMaterial, boolean isFabric, String materialCostPurchaseAttributeGroupId, Map relMap) throws Exception {

        // Related customer choices are fetched one level deep, only for their ids, and handed to
        // whichever default cost builder runs below.
        StringList selectables = new StringList();
        selectables.add(DomainConstants.SELECT_ID);
        StringList infoList = new StringList();
        MapList customerChoiceMapList = suc.getRelatedObjects(context, SUCConstants.REL_PRODUCE_CHOICES, SUCConstants.TYPE_CUSTOMER_CHOICE, selectables,
                infoList, false, true, (short) 1, null, null);
        // An empty result means no selected material is connected to the group yet, so full
        // defaults are brought in.
        String matInfo = mtrlCostAg.getInfo(context, "from[" + SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL + "].to.id");

        if (matInfo == null || matInfo.length() == 0) {
            String referenceBomComponentId = getValue(relMap.get(selectReferenceBOMComponentId));
            if (isFabric) {
                StringList selectSuppliers = new StringList();
                StringList selectConnectionSuppliers = new StringList();

                selectSuppliers.add(DomainConstants.SELECT_ID);
                selectSuppliers.add("attribute[" + SupplierConstants.ATTR_RECEIVING_LADING + "]");
                selectSuppliers.add("attribute[" + SUCConstants.ATTR_SHIP_MODE + "]");
                selectSuppliers.add("attribute[" + SUCConstants.ATTR_POINT_OF_SHIPMENT + "]");
                selectConnectionSuppliers.add("id[connection]");
                StringBuffer whereExpr = new StringBuffer();
                // Only factory shipping rows whose receiving lading is Receiving Port are passed
                // to the fabric default cost.
                whereExpr.append("attribute[" + SupplierConstants.ATTR_RECEIVING_LADING + "]");
                whereExpr.append(" == 'Receiving Port'");

                MapList factoryInfoList = suc.getFactoryShippingInfo(context, selectSuppliers, selectConnectionSuppliers, whereExpr.toString());
                mtrlCostAg.bringDefaultMaterialCost(context, isAddMaterial, materialCostPurchaseAttributeGroupId, factoryInfoList, customerChoiceMapList,
                        referenceBomComponentId);
            } else {
                // Trims and parts use the BOM row's trim size instead of factory shipping info.
                String size = getValue(relMap.get(selectTrimSize));
                mtrlCostAg.bringDefaultMaterialCostFromTrim(context, isAddMaterial, materialCostPurchaseAttributeGroupId, size, customerChoiceMapList,
                        referenceBomComponentId);
            }
        }
        // a selected material is already connected: only update the material cost supplier
        else {
            mtrlCostAg.updateMaterialCostSupplier(context, materialCostPurchaseAttributeGroupId);
        }
    }
}
