/*
 * Replaces each listed sub-product's cost objects with copies of the costs of a chosen supplier
 * unit cost (SUC), copies sourcing attributes across, then recomputes the pack-set totals. execute
 * walks the displayed list and, for each entry that names a SUC, runs four steps in order: delete
 * the sub-product's costs, clone the chosen SUC's material, shipping/import, CMT and miscellaneous
 * costs onto it, copy supplier, facility and shipping data to the sub-product, then do the same
 * for its sub-SUC when the sub-product is primary. Cloned amounts are multiplied by an exchange
 * rate when the pack and the chosen SUC differ in currency. The field mtrlCostDeleted carries
 * state from the delete step to the cost step, so that order must be kept. Any exception is
 * reported and logged, and execute returns false.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.TransactionContext;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.costing.suc.SUCCMTCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCMaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCMiscellaneousCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SUCShippingImportCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * A Task whose Boolean result is true when every entry was processed and the totals were
 * regenerated, and false as soon as any step throws.
 */
public class ApplyNewSucValueTask implements Task<Boolean> {
    /**
     * Holds "displayedSubProIdList", a list of maps with one map per sub-product, and a request
     * map whose "parentOID" is the pack-set SUC being edited.
     */
    private ProgramMap programMap = null;
    /**
     * Key in each entry map of the displayed list naming the SUC chosen for that sub-product; an
     * empty or missing value means the entry is skipped.
     */
    private static final String SELECTED_SUC_ID = "selectedSucId";
    private static final String SUB_PRODUCT_ID = "subProductId";
    /**
     * Set by getAllSubSucProductCostIds when the delete step removes a full-package material cost,
     * and read in applyAllCost. This lets material post-processing run even when the chosen SUC
     * has no material costs of its own to copy.
     */
    private boolean mtrlCostDeleted = false;

    public ApplyNewSucValueTask(ProgramMap requestMap) {
        this.programMap = requestMap;
    }

    @Override
    public Boolean execute() {
        // Only consulted in the catch block, where it is aborted if a transaction is active at
        // that point.
        TransactionContext transactionContext = new TransactionContext();

        // Each element is cast to a Map holding selectedSucId and subProductId; a null list makes
        // the iterator call below throw, which the catch turns into a false result.
        ArrayList selectedSucInfo = (ArrayList) programMap.get("displayedSubProIdList");
        Map requestMap = programMap.getRequestMap();
        String sucIdStr = (String) requestMap.get("parentOID");

        try {
            SUCPackSet sucPack = new SUCPackSet(sucIdStr);
            String typeName = sucPack.getTypeName();
            // Decides whether applyAllCost runs CMT or full-package material post-processing on
            // the pack.
            boolean isCMT = SUCConstants.TYPE_CMT_SUC.equals(typeName);
            Iterator selectedSucInfoItr = selectedSucInfo.iterator();

            String selectedSucId = null;
            String subProductId = null;
            while (selectedSucInfoItr.hasNext()) {
                // get suc_id ,sub-product id
                Map selectedSucInfoMap = (Map) selectedSucInfoItr.next();
                selectedSucId = (String) selectedSucInfoMap.get(SELECTED_SUC_ID);
                subProductId = (String) selectedSucInfoMap.get(SUB_PRODUCT_ID);

                // An entry with no chosen SUC leaves that sub-product's costs and attributes
                // untouched.
                if (selectedSucId == null || selectedSucId.length() == 0) {
                    continue;
                }

                // Cleared for every entry so a full-package delete on an earlier sub-product does
                // not force material post-processing for this one.
                mtrlCostDeleted = false;

                // The helpers accept several sub-product ids; each pass of this loop hands them
                // exactly one.
                String[] subProductIds = new String[] {subProductId};
                // 1 delete all the cost of seub-suc-product
                deleteSubSucproductAllCost(subProductIds, selectedSucId);

                // 2 apply all the cost of suc
                applyAllCost(subProductIds, selectedSucId, sucIdStr, isCMT);

                // 3 apply supplier, facility and shipping attributes from the selected suc to the sub-product
                applySubSucAttributes(subProductIds, selectedSucId);

                // 4 apply attributes from the selected suc to the sub-suc of the sub-product
                applySucAttributes(subProductIds, selectedSucId);
            } // end loop for all selected suc

            // Totals and markup are regenerated once for the whole pack after all entries,
            // whenever the list is non-empty, even if every entry was skipped for an empty SUC id.
            if (selectedSucInfo.size() > 0) {
                Context context = RunningState.getContext();
                sucPack.generateTotalCosts(context, true);
                sucPack.createSUCTotalCostMarkup(context);
            }
        } catch (Exception e) {
            // The error text is raised through MQL for the caller, then logged with the stack
            // trace under this class's package name.
            MqlHelper.mqlError(e.toString());
            if (transactionContext.isTransactionActive()) {
                transactionContext.abortTransaction();
            }
            LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
            return false;
        }

        return true;
    }

    /**
     * Copies supplier, facility and shipping data from the chosen SUC to the sub-SUC linked to the
     * sub-product, but only when a sub-product is marked primary. Both SUCs are read in one query,
     * connections that differ are moved to the chosen SUC's targets, and changed attributes are
     * written in one call.
     */
    private void applySucAttributes(String[] subProductId, String selectedSucId) {

        // Check if subProduct includes primary supplier
        if (!includePrimarySupplier(subProductId)) {
            return;
        }

        // Get sub-SuC ID
        String subSucProdRel = SUCConstants.REL_SUC_SUB_PRODUCT;
        // The sub-SUC is the object at the from end of the sub-product relationship on the first
        // sub-product.
        String subSucId = new SurrogateObject(subProductId[0]).getData(
                new ExpressionBuilder().relationship(subSucProdRel).from().id().toString());

        // Add ALL attributes to need to be queried
        String fgSupplierRel = SUCConstants.REL_FG_SUPPLIER;
        // Each ExpressionBuilder string is used twice: as a select when querying and as the key to
        // read that value back out of the result map.
        String fgSupplierId = new ExpressionBuilder().relationship(fgSupplierRel).to().id().toString();

        String fgFacilityRel = SUCConstants.REL_FG_FACILITY;
        String fgFacilityId = new ExpressionBuilder().relationship(fgFacilityRel).to().id().toString();

        String attrCountryOrigin = new ExpressionBuilder().attribute(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        String shipTerms = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPINGTERMS);
        String pointOfShipment = new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
        String shipMode = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIP_MODE);
        String paymentTerm = new ExpressionBuilder().attribute(SUCConstants.ATTR_PAYMENT_TERM);

        String paymentMethod = new ExpressionBuilder().attribute(SUCConstants.ATTR_PAYMENT_METHOD);
        String paymentTerm_1 = new ExpressionBuilder().attribute(SUCConstants.ATTR_PAYMENT_TERM);

        String paymentMethod_1 = new ExpressionBuilder().attribute(SUCConstants.ATTR_PAYMENT_METHOD);

        String objectSelects[] = new String[] {DomainConstants.SELECT_ID, fgSupplierId, fgFacilityId, attrCountryOrigin,
                shipTerms, pointOfShipment, paymentTerm, paymentMethod, paymentTerm_1, paymentMethod_1, shipMode};
        String sucObjectIds[] = new String[] {subSucId, selectedSucId};
        SurrogateObject surSubSucObject = new SurrogateObject(subSucId);
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(sucObjectIds);

        // One map comes back per id, so the loop below tells them apart by id rather than relying
        // on their order.
        List subSucsInfo = retriever.getData(objectSelects);
        Map subSucInfo = null;
        Map selectedSucInfo = null;
        Iterator itr = subSucsInfo.iterator();
        while (itr.hasNext()) {
            Map sucInfo = (Map) itr.next();
            // The row whose id equals subSucId is the sub-SUC; any other row is taken as the
            // chosen SUC.
            if (subSucId.equals((String) sucInfo.get(DomainConstants.SELECT_ID))) {
                subSucInfo = sucInfo;
            } else {
                selectedSucInfo = sucInfo;
            }
        }

        HashMap attributes = new HashMap();
        String sub_suppliersId = (String) subSucInfo.get(fgSupplierId);
        String sub_facilityId = (String) subSucInfo.get(fgFacilityId);
        String sub_countryOrigin = (String) subSucInfo.get(attrCountryOrigin);
        String sub_shipTerms = (String) subSucInfo.get(shipTerms);
        String sub_pointOfShipment = (String) subSucInfo.get(pointOfShipment);
        String sub_paymentTerm = (String) subSucInfo.get(paymentTerm);
        String sub_paymentMethod = (String) subSucInfo.get(paymentMethod);
        String sub_shipMode = (String) subSucInfo.get(shipMode);

        String att_suppliersId = (String) selectedSucInfo.get(fgSupplierId);
        String att_facilityId = (String) selectedSucInfo.get(fgFacilityId);
        String att_countryOrigin = (String) selectedSucInfo.get(attrCountryOrigin);
        String att_shipTerms = (String) selectedSucInfo.get(shipTerms);
        String att_pointOfShipment = (String) selectedSucInfo.get(pointOfShipment);
        String att_paymentTerm = (String) selectedSucInfo.get(paymentTerm_1);
        String att_paymentMethod = (String) selectedSucInfo.get(paymentMethod_1);
        String att_shipMode = (String) selectedSucInfo.get(shipMode);
        // Payment term and payment method are copied only when the supplier connection changes;
        // with the same supplier the sub-SUC keeps its own terms.
        if (!stringEquals(sub_suppliersId, att_suppliersId)) {
            reConnectionNewObj(subSucId, sub_suppliersId, att_suppliersId, fgSupplierRel);
            storeAttributeValue(att_paymentTerm, sub_paymentTerm, SUCConstants.ATTR_PAYMENT_TERM, attributes);
            storeAttributeValue(att_paymentMethod, sub_paymentMethod, SUCConstants.ATTR_PAYMENT_METHOD, attributes);
        }
        if (!stringEquals(sub_facilityId, att_facilityId)) {
            reConnectionNewObj(subSucId, sub_facilityId, att_facilityId, fgFacilityRel);
        }

        // Country, shipping terms, point of shipment and ship mode are copied whether or not the
        // supplier changed, subject to storeAttributeValue's rules.
        storeAttributeValue(att_countryOrigin, sub_countryOrigin, SUCConstants.ATTR_COUNTRY_OF_ORIGIN, attributes);
        storeAttributeValue(att_shipTerms, sub_shipTerms, SUCConstants.ATTR_SHIPPINGTERMS, attributes);
        storeAttributeValue(att_pointOfShipment, sub_pointOfShipment, SUCConstants.ATTR_POINT_OF_SHIPMENT, attributes);
        storeAttributeValue(att_shipMode, sub_shipMode, SUCConstants.ATTR_SHIP_MODE, attributes);

        // All changed attributes go out in a single write, and the write is skipped when nothing
        // differs.
        if (attributes.size() != 0) {
            surSubSucObject.setAttributeValues(attributes);
        }
    }

    /**
     * Adds sNew under attrName only when it differs from sOld and is non-empty, so a blank value
     * on the source never clears the target. Example: sNew "FOB", sOld "CIF" is stored; sNew ""
     * with sOld "CIF" is not; both null count as equal and nothing is stored.
     */
    protected void storeAttributeValue(String sNew, String sOld, String attrName, HashMap<String, String> attributes) {
        if (!stringEquals(sNew, sOld)) {
            if (sNew != null && sNew.length() > 0)
                attributes.put(attrName, sNew);
        }
    }

    /**
     * True when any of the given objects has the primary attribute parsing as true;
     * Boolean.parseBoolean accepts only "true" in any case, so null or other text counts as false.
     * An empty array returns false.
     */
    private boolean includePrimarySupplier(String[] subProductId) {

        ObjectInfoRetriever retriever = new ObjectInfoRetriever(subProductId);
        String primaryAttr = new ExpressionBuilder().attribute(SUCConstants.ATTR_IS_PRIMARY);
        String[] primarySelect = new String[] {primaryAttr, DomainConstants.SELECT_ID};
        List<Map> primaryInfoList = (List<Map>) (List) retriever.getData(primarySelect);
        for (Map primaryMap : primaryInfoList) {
            String isPrimary = (String) primaryMap.get(primaryAttr);
            if (Boolean.parseBoolean(isPrimary)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each sub-product, moves its supplier and facility connections to those of the chosen SUC
     * and copies country of origin, shipping terms, point of shipment and ship mode when they
     * differ and are non-empty. The chosen SUC is read once before the loop; the sub-products are
     * read together in one query.
     */
    private void applySubSucAttributes(String[] subProductId, String selectedSucId) throws MatrixException {
        SurrogateObject surSelectedSuc = new SurrogateObject(selectedSucId);

        // Add ALL attributes to need to be queried
        String fgSupplierRel = SUCConstants.REL_FG_SUPPLIER;
        String fgSupplierId = new ExpressionBuilder().relationship(fgSupplierRel).to().id().toString();

        String fgFacilityRel = SUCConstants.REL_FG_FACILITY;
        String fgFacilityId = new ExpressionBuilder().relationship(fgFacilityRel).to().id().toString();

        String attrCountryOrigin = new ExpressionBuilder().attribute(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        String shipTerms = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPINGTERMS);
        String pointOfShipment = new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
        String shipMode = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIP_MODE);

        StringList objectSelects = new StringList();
        objectSelects.add(fgSupplierId);
        objectSelects.add(fgFacilityId);
        objectSelects.add(attrCountryOrigin);
        objectSelects.add(shipTerms);
        objectSelects.add(pointOfShipment);
        objectSelects.add(shipMode);

        Map selectedSucInfo = surSelectedSuc.getData(objectSelects);
        String objectSelects_1[] = {fgSupplierId, fgFacilityId, attrCountryOrigin, shipTerms, pointOfShipment,
                DomainConstants.SELECT_ID};

        // SELECT_ID is included so each result row can be tied back to its sub-product for the
        // reconnect and write calls.
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(subProductId);
        List subSucProductInfo = retriever.getData(objectSelects_1);

        Map subProductInfo = null;
        final int size = subSucProductInfo.size();
        for (int i = 0; i < size; i++) {
            subProductInfo = (Map) subSucProductInfo.get(i);
            String subProId = (String) subProductInfo.get(DomainConstants.SELECT_ID);

            HashMap attributes = new HashMap();
            String att_suppliersId = (String) selectedSucInfo.get(fgSupplierId);
            String att_facilityId = (String) selectedSucInfo.get(fgFacilityId);
            String att_countryOrigin = (String) selectedSucInfo.get(attrCountryOrigin);
            String att_shipTerms = (String) selectedSucInfo.get(shipTerms);
            String att_pointOfShipment = (String) selectedSucInfo.get(pointOfShipment);
            String att_shipMode = (String) selectedSucInfo.get(shipMode);

            String sub_suppliersId = (String) subProductInfo.get(fgSupplierId);
            String sub_facilityId = (String) subProductInfo.get(fgFacilityId);
            String sub_countryOrigin = (String) subProductInfo.get(attrCountryOrigin);
            String sub_shipTerms = (String) subProductInfo.get(shipTerms);
            String sub_pointOfShipment = (String) subProductInfo.get(pointOfShipment);
            String sub_shipMode = (String) subProductInfo.get(shipMode);

            // stringEquals treats two nulls as equal, so a sub-product and SUC that both lack a
            // supplier are left alone.
            if (!stringEquals(att_suppliersId, sub_suppliersId)) {
                reConnectionNewObj(subProId, sub_suppliersId, att_suppliersId, fgSupplierRel);
            }

            if (!stringEquals(att_facilityId, sub_facilityId)) {
                reConnectionNewObj(subProId, sub_facilityId, att_facilityId, fgFacilityRel);
            }

            storeAttributeValue(att_countryOrigin, sub_countryOrigin, SUCConstants.ATTR_COUNTRY_OF_ORIGIN, attributes);
            storeAttributeValue(att_shipTerms, sub_shipTerms, SUCConstants.ATTR_SHIPPINGTERMS, attributes);
            storeAttributeValue(att_pointOfShipment, sub_pointOfShipment, SUCConstants.ATTR_POINT_OF_SHIPMENT,
                    attributes);
            storeAttributeValue(att_shipMode, sub_shipMode, SUCConstants.ATTR_SHIP_MODE, attributes);

            // The SUCSubProduct wrapper is built for every row, but attributes are only written
            // when at least one value changed.
            SUCSubProduct subProduct = new SUCSubProduct(subProId);
            if (attributes.size() != 0) {
                subProduct.setAttributeValues(attributes);
            }
        }
    }

    /**
     * Removes the relName connection from subProId to disconnectSupplier, if one is found, and
     * then connects to connectSupplier when that id is non-empty. Example: old "A", new "B"
     * disconnects A and connects B; old "A", new null only disconnects; old null, new "B" only
     * connects. Both supplier and facility relationships use it.
     */
    private void reConnectionNewObj(String subProId, String disconnectSupplier, String connectSupplier, String relName) {

        SurrogateObject sur1 = new SurrogateObject(subProId);
        if (disconnectSupplier != null && disconnectSupplier.length() != 0) {
            SurrogateObject sur2 = new SurrogateObject(disconnectSupplier);
            String relId = sur1.getRelationshipId(sur2, relName, true);
            // No relationship found between the two objects means nothing is disconnected and the
            // method goes on to the connect step.
            if (relId != null && relId.length() != 0) {
                SurrogateRelationship.disconnect(new String[] {relId});
            }
        }
        // An empty target id ends the method after the disconnect, leaving the object with no
        // connection of this kind.
        if (connectSupplier == null || connectSupplier.length() == 0) {
            return;
        }

        if (!connectSupplier.equals(disconnectSupplier)) {
            sur1.connectTo(relName, new String[] {connectSupplier});

        }
    }

    /**
     * Copies the chosen SUC's costs onto the sub-products in four passes: material,
     * shipping/import, CMT, then miscellaneous. Each pass reads the SUC's cost objects, clones
     * them onto each sub-product, and then asks the pack to post-process using the SUC's own cost
     * ids. Currency conversion settings are computed once here and shared by all four passes.
     */
    private void applyAllCost(String[] subProductId, String selectedSucId, String sucIdStr, boolean isCMT)
            throws Exception {

        String strExchangeRate = "";
        Context context = RunningState.getContext();
        SupplierUnitCost suc = new SupplierUnitCost(RunningState.getContext(), selectedSucId);

        StringList fieldList = new StringList();
        StringList selectStmts = new StringList();

        String currency = new ExpressionBuilder().attribute(SUCConstants.ATTR_CURRENCY);
        fieldList.add(DomainConstants.SELECT_ID);
        fieldList.add(currency);

        SUCPackSet sucPack = new SUCPackSet(sucIdStr);
        String sucPackValue = sucPack.getAttributeValue(context, SUCConstants.ATTR_CURRENCY);
        String sucUnitCost = suc.getAttributeValue(context, SUCConstants.ATTR_CURRENCY);
        boolean bExchange = false;
        // True when exactly one currency is null or both are set and differ. Example: pack "USD"
        // with SUC "EUR" gives true; both null gives false; pack null with SUC "EUR" reaches the
        // else-if and gives true.
        if (sucPackValue != null && !sucPackValue.equals(sucUnitCost)) {
            bExchange = true;
        } else if (sucUnitCost != null && !sucUnitCost.equals(sucPackValue)) {
            bExchange = true;
        }
        // This MathContext fixes the precision and rounding of every exchange-rate multiplication
        // in the apply methods.
        MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost");

        String hostCompany = Company.getHostCompany(context);
        // The rate converts from the chosen SUC's currency to the pack currency for the host
        // company; it is fetched even when bExchange is false but only used when it is true.
        strExchangeRate = UtilHelper.getExchangeRate(context, hostCompany, sucUnitCost, sucPackValue);

        String filterStrForSelectRelationshipPattern = "";

        // Material cost
        String idStr = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).fromrel()
                .tomid(SUCConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
        StringList retrieveSelectable = new StringList();
        retrieveSelectable.add(DomainConstants.SELECT_ID);
        // The type is needed by applyMaterialCost to tell full-package material costs from other
        // material cost groups.
        retrieveSelectable.add(DomainConstants.SELECT_TYPE);
        retrieveSelectable.add(idStr);

        MapList mapMlist = suc.getSUCMaterialCostAttributeGroup(context, retrieveSelectable, selectStmts,
                filterStrForSelectRelationshipPattern);
        applyMaterialCost(subProductId, mapMlist, bExchange, strExchangeRate, mathContext, sucPackValue, hostCompany);

        // The ids passed to post-processing are those of the chosen SUC's source cost objects, not
        // of the new clones.
        StringList idList = getCostIdList(mapMlist);
        // Runs when the SUC had material costs to copy or when the delete step removed a
        // full-package material cost, so the pack reflects the removal as well.
        if (mtrlCostDeleted || idList.size() > 0) {
            if (isCMT) {
                sucPack.postProcessEditCMTMaterialCost(context, idList, true, false);
            } else {
                sucPack.postProcessEditFullPackageMaterialCost(context, idList, true);
            }
        }

        // Shipping import cost
        mapMlist = suc.getSUCShippingImportCostAttributeGroup(context, fieldList, selectStmts,
                filterStrForSelectRelationshipPattern);
        applyShippingImportCost(subProductId, mapMlist, bExchange, strExchangeRate, mathContext);
        idList = getCostIdList(mapMlist);
        if (idList.size() > 0) {
            sucPack.postProcessEditShippingImportCost(context, idList, true);
        }

        // CMT cost
        mapMlist = suc.getSUCCMTCostAttributeGroup(context, fieldList, selectStmts,
                filterStrForSelectRelationshipPattern);
        applyCMTCost(subProductId, mapMlist, bExchange, strExchangeRate, mathContext);
        idList = getCostIdList(mapMlist);
        if (idList.size() > 0) {
            sucPack.postProcessEditCMTCost(context, idList, true);
        }

        // Misc Cost
        mapMlist = suc.getSUCMiscCostAttributeGroup(context, fieldList, selectStmts,
                filterStrForSelectRelationshipPattern);
        applyMisCost(subProductId, mapMlist, bExchange, strExchangeRate, mathContext);
        idList = getCostIdList(mapMlist);
        if (idList.size() > 0) {
            sucPack.postProcessEditMiscCost(context, idList, true);
        }
    }

    /**
     * Collects the SELECT_ID of each map in order; a null or empty list gives an empty StringList.
     */
    private StringList getCostIdList(MapList mapMlist) {
        StringList idList = new StringList();
        if (mapMlist != null && mapMlist.size() > 0) {
            int size = mapMlist.size();
            for (int index = 0; index < size; index++) {
                idList.add((String) ((Map) mapMlist.get(index)).get(DomainConstants.SELECT_ID));
            }
        }
        return idList;
    }

    /**
     * Clones each miscellaneous cost once per sub-product and connects the clone. When converting,
     * the amount is multiplied only if the cost is by "$", while the net value is multiplied
     * whenever present. Example: amount "10", rate "1.1", by "$" stores "11.0".
     */
    private void applyMisCost(String[] subProductId, MapList mapMlist, boolean bExchange, String strExchangeRate,
            MathContext mathContext) throws FrameworkException {
        Context context = RunningState.getContext();
        DomainObject dom = null;
        Map objectInfoMap = null;
        String selectByAttr = new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_BY);
        String amountAttr = new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_AMOUNT);
        String netAttr = new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_NET);
        String strType;
        StringList attributes = new StringList();
        attributes.add(selectByAttr);
        attributes.add(amountAttr);
        attributes.add(netAttr);
        Map objMap = null;
        BigDecimal bdCost = null;
        BusinessObject busObject = null;
        int size = mapMlist.size();
        for (int i = 0; i < size; i++) {
            objMap = (Map) mapMlist.get(i);
            // The value read here is the object id from SELECT_ID, used to open the source cost
            // object.
            strType = (String) objMap.get(DomainConstants.SELECT_ID);
            dom = DomainObject.newInstance(context, strType);
            objectInfoMap = dom.getInfo(context, attributes);
            String strSelectCostBy = (String) objectInfoMap.get(selectByAttr);
            String strAmount = (String) objectInfoMap.get(amountAttr);
            String strNetAnnual = (String) objectInfoMap.get(netAttr);
            for (String subProdutcId : subProductId) {
                // Each sub-product gets its own clone, and any conversion is written to that
                // clone, leaving the source cost on the chosen SUC unchanged.
                busObject = dom.cloneObject(context, null);
                SUCMiscellaneousCostAttributeGroup sucMiscamg = new SUCMiscellaneousCostAttributeGroup(
                        busObject.getObjectId());
                // Without a currency difference or without a usable rate the clone keeps the
                // source values exactly.
                if (bExchange && strExchangeRate != null && strExchangeRate.length() != 0) {
                    HashMap attributes1 = new HashMap();
                    // Costs whose "by" value is anything other than "$" keep their amount
                    // unconverted, while their net value is still converted below.
                    if (strSelectCostBy != null && strSelectCostBy.equals("$") && strAmount != null
                            && strAmount.length() != 0) {
                        BigDecimal cost = new BigDecimal(strAmount);
                        bdCost = cost.multiply(new BigDecimal(strExchangeRate), mathContext);
                        attributes1.put(SUCConstants.ATTR_MISC_COST_AMOUNT, bdCost.toPlainString());

                    }
                    if (strNetAnnual != null && strNetAnnual.length() != 0) {
                        BigDecimal netCost = new BigDecimal(strNetAnnual);
                        bdCost = netCost.multiply(new BigDecimal(strExchangeRate), mathContext);
                        attributes1.put(SUCConstants.ATTR_MISC_COST_NET, bdCost.toPlainString());
                    }
                    if (attributes1.size() > 0) {
                        sucMiscamg.setAttributeValues(attributes1);
                    }
                }
                SUCSubProduct cmtCostPro = new SUCSubProduct(subProdutcId);
                cmtCostPro.connectSUCMiscellaneousCost(sucMiscamg);
            }
        }
    }

    /**
     * Same clone-and-connect pattern as applyMisCost for CMT costs; both the cost and the total
     * CMT cost are converted whenever present, with no "by" check.
     */
    private void applyCMTCost(String[] subProductId, MapList mapMlist, boolean bExchange, String strExchangeRate,
            MathContext mathContext) throws FrameworkException {
        Context context = RunningState.getContext();
        DomainObject dom = null;
        Map objectInfoMap = null;
        String cost = new ExpressionBuilder().attribute(SUCConstants.ATTR_COST);
        String totalCmtCost = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_CMT_COST);
        String strType;
        StringList attributes = new StringList();
        attributes.add(cost);
        attributes.add(totalCmtCost);
        Map objMap = null;
        BigDecimal bdCost = null;
        BusinessObject busObject = null;
        int size = mapMlist.size();
        for (int i = 0; i < size; i++) {
            objMap = (Map) mapMlist.get(i);
            strType = (String) objMap.get(DomainConstants.SELECT_ID);
            dom = DomainObject.newInstance(context, strType);
            objectInfoMap = dom.getInfo(context, attributes);
            String strCost = (String) objectInfoMap.get(cost);
            String strTotalCmtCost = (String) objectInfoMap.get(totalCmtCost);
            for (String subProdutcId : subProductId) {
                busObject = dom.cloneObject(context, null);
                SUCCMTCostAttributeGroup sucCMTCostamg = new SUCCMTCostAttributeGroup(busObject.getObjectId());
                if (bExchange && strExchangeRate != null && strExchangeRate.length() != 0) {
                    HashMap attributes1 = new HashMap();
                    if (strCost != null && strCost.length() != 0) {
                        BigDecimal costValue = new BigDecimal(strCost);
                        bdCost = costValue.multiply(new BigDecimal(strExchangeRate), mathContext);
                        attributes1.put(SUCConstants.ATTR_COST, bdCost.toPlainString());

                    }
                    if (strTotalCmtCost != null && strTotalCmtCost.length() != 0) {
                        BigDecimal totalCost = new BigDecimal(strTotalCmtCost);
                        bdCost = totalCost.multiply(new BigDecimal(strExchangeRate), mathContext);
                        attributes1.put(SUCConstants.ATTR_TOTAL_CMT_COST, bdCost.toPlainString());
                    }
                    if (attributes1.size() > 0) {
                        sucCMTCostamg.setAttributeValues(attributes1);
                    }
                }
                SUCSubProduct cmtCostPro = new SUCSubProduct(subProdutcId);
                cmtCostPro.connectSUCCMTCost(sucCMTCostamg);
            }
        }
    }

    /**
     * Same pattern as applyMisCost for shipping/import costs: the amount is converted only when
     * the cost is by "$", and the net value whenever present.
     */
    private void applyShippingImportCost(String[] subProductId, MapList mapMlist, boolean bExchange,
            String strExchangeRate, MathContext mathContext) throws FrameworkException {
        Context context = RunningState.getContext();
        DomainObject dom = null;
        Map objectInfoMap = null;
        String selectByAttr = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_BY);
        String amountAttr = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT);
        String netAttr = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
        String strType;
        StringList attributes = new StringList();
        attributes.add(selectByAttr);
        attributes.add(amountAttr);
        attributes.add(netAttr);
        Map objMap = null;
        BigDecimal bdCost = null;
        BusinessObject busObject = null;
        int size = mapMlist.size();
        for (int i = 0; i < size; i++) {
            objMap = (Map) mapMlist.get(i);
            strType = (String) objMap.get(DomainConstants.SELECT_ID);
            dom = DomainObject.newInstance(context, strType);
            objectInfoMap = dom.getInfo(context, attributes);
            String strSelectCostBy = (String) objectInfoMap.get(selectByAttr);
            String strAmount = (String) objectInfoMap.get(amountAttr);
            String strNetAnnual = (String) objectInfoMap.get(netAttr);
            for (String subProdutcId : subProductId) {
                busObject = dom.cloneObject(context, null);
                SUCShippingImportCostAttributeGroup sucShipImpcamg = new SUCShippingImportCostAttributeGroup(
                        busObject.getObjectId());
                if (bExchange && strExchangeRate != null && strExchangeRate.length() != 0) {
                    HashMap attributes1 = new HashMap();
                    if (strSelectCostBy != null && strSelectCostBy.equals("$") && strAmount != null && !strAmount
                            .equals("")) {
                        BigDecimal cost = new BigDecimal(strAmount);
                        bdCost = cost.multiply(new BigDecimal(strExchangeRate), mathContext);
                        attributes1.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT, bdCost.toPlainString());

                    }
                    if (strNetAnnual != null && strNetAnnual.length() != 0) {
                        BigDecimal netCost = new BigDecimal(strNetAnnual);
                        bdCost = netCost.multiply(new BigDecimal(strExchangeRate), mathContext);
                        attributes1.put(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET, bdCost.toPlainString());
                    }
                    if (attributes1.size() > 0) {
                        sucShipImpcamg.setAttributeValues(attributes1);
                    }
                }
                SUCSubProduct cmtCostPro = new SUCSubProduct(subProdutcId);
                cmtCostPro.connectSUCShippingImportCost(sucShipImpcamg);
            }

        }

    }

    /**
     * Clones material costs onto sub-products and rewires them to each sub-product's own BOM. Two
     * lookups are built first: each sub-product's BOM-holder EBOM entries keyed by component-clone
     * id, and its existing CMT material costs keyed by their product-BOM link. Each clone is then
     * connected, converted when needed, re-linked to the matching EBOM entry, and any existing
     * material cost for the same component is queued and deleted at the end.
     */
    private void applyMaterialCost(String[] subProductId, MapList mapMlist, boolean bExchange, String strExchangeRate,
            MathContext mathContext, String packSucCurrency, String hostCompany) throws FrameworkException {
        Context context = RunningState.getContext();
        int size = mapMlist.size();
        String additionalCostAttr = new ExpressionBuilder().attribute(SUCConstants.ATTR_ADDITIONAL_COST);
        String financechargeby = new ExpressionBuilder().attribute(SUCConstants.ATTR_FINANCE_CHARGE_BY);
        String financecharge = new ExpressionBuilder().attribute(SUCConstants.ATTR_FINANCE_CHARGE_AMOUNT);
        String netAnnual = new ExpressionBuilder().attribute(SUCConstants.ATTR_FINANCE_CHARGE_NET);
        String strCurrency = new ExpressionBuilder().attribute(SUCConstants.ATTR_CURRENCY);
        StringList attributes = new StringList();
        attributes.add(additionalCostAttr);
        attributes.add(financechargeby);
        attributes.add(financecharge);
        attributes.add(netAnnual);
        attributes.add(strCurrency);

        String relComponentCloneId = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).fromrel()
                .tomid(SUCConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
        String componentIdSel = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).id()
                .toString();
        String bomHolderIdSel = new ExpressionBuilder().from(SUCConstants.REL_BOM_HOLDER).to().id().toString();
        String relId = new ExpressionBuilder().tomid(SUCConstants.REL_COMPONENT_CLONE).fromrel().id().toString();

        DomainObject domObj = null;
        String strCurrencyId = null;
        String strCurrencyRateId = null;
        ArrayList<String> objectSelects = new ArrayList<String>();
        objectSelects.add(relComponentCloneId);
        objectSelects.add(componentIdSel);

        Map objectInfoMap = null;
        BigDecimal bdCost = null;
        String netCostValue = null;
        BusinessObject busObject = null;

        // Keyed by sub-product id; each value maps a component-clone relationship id to the id of
        // the matching EBOM connection row under that sub-product's BOM holder.
        final Map<String, Map<String, String>> bomHolderComponentMap = new HashMap<String, Map<String, String>>();
        // Keyed by sub-product id; each value maps a product-BOM link id to the id of the
        // sub-product's existing CMT material cost on that link.
        final Map<String, Map<String, String>> materialCostComponentMap = new HashMap<String, Map<String, String>>();

        if (subProductId != null && subProductId.length > 0) {
            List subProductInfo = new ObjectInfoRetriever(subProductId).getData(new String[] {
                    DomainConstants.SELECT_ID, bomHolderIdSel});

            for (Object subProductObj : subProductInfo) {
                Map subProductInfoMap = (Map) subProductObj;
                String bomHolderId = (String) subProductInfoMap.get(bomHolderIdSel);
                // Sub-products without a BOM holder get no entry, so their material cost groups of
                // the plain type are skipped below.
                if (bomHolderId != null && bomHolderId.length() > 0) {
                    String subProductID = (String) subProductInfoMap.get(DomainConstants.SELECT_ID);
                    List defaultInstances = new QueryConnection(new String[] {DomainConstants.SELECT_ID, relId})
                            .getRelationDetails(null, bomHolderId, null, null,
                            ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM);
                    Map<String, String> componentInfo = new HashMap<String, String>();
                    for (Object object : defaultInstances) {
                        Map info = (Map) object;
                        componentInfo.put((String) info.get(relId), (String) info.get(DomainConstants.SELECT_ID));
                    }
                    bomHolderComponentMap.put(subProductID, componentInfo);
                }
            }

            for (String subProductID : subProductId) {
                String productBOMIdSel = new ExpressionBuilder()
                        .to(SUCConstants.REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT).fromrel().id().toString();
                ArrayList<String> fieldList = new ArrayList<String>();
                fieldList.add(DomainConstants.SELECT_ID);
                fieldList.add(productBOMIdSel);
                SUCSubProduct bsucSubProduct = new SUCSubProduct(subProductID);
                List<Map> cmtSubProductmat = (List<Map>) (List) bsucSubProduct.getCMTSUCMaterialCost(fieldList, null);
                Map<String, String> bomComponentInfo = new HashMap<String, String>();
                for (Map infoMap : cmtSubProductmat) {
                    String bomId = (String) infoMap.get(productBOMIdSel);
                    String matId = (String) infoMap.get(DomainConstants.SELECT_ID);
                    // Material costs without a product-BOM link are left out, so they are never
                    // queued for removal.
                    if (bomId != null)
                        bomComponentInfo.put(bomId, matId);
                }
                materialCostComponentMap.put(subProductID, bomComponentInfo);
            }
        }
        Map bomComponentInfo = null;
        String componentCloneId = null;
        String componentId = null;
        List<String> removeIdList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            // componentCloneId comes from the selectable added in applyAllCost, and componentId
            // holds the object's type from SELECT_TYPE.
            Map objMap = (Map) mapMlist.get(i);
            domObj = DomainObject.newInstance(context, (String) objMap.get(DomainConstants.SELECT_ID));
            componentCloneId = (String) objMap.get(relComponentCloneId);
            componentId = (String) objMap.get(DomainConstants.SELECT_TYPE);
            objectInfoMap = domObj.getInfo(context, attributes);
            String strAdditionalCost = (String) objectInfoMap.get(additionalCostAttr);
            String strSelectCostBy = (String) objectInfoMap.get(financechargeby);
            String strAmount = (String) objectInfoMap.get(financecharge);
            String strNetAnnual = (String) objectInfoMap.get(netAnnual);
            String srtCurrency = (String) objectInfoMap.get(strCurrency);

            // Reset for each source cost so a rate found for the previous cost does not carry
            // over.
            strCurrencyId = null;
            try {
                // Any exception from this lookup, including one from a null pack currency, is
                // printed and leaves strCurrencyId null, so the currency-rate attribute is not
                // written for this cost.
                if (!packSucCurrency.equals(srtCurrency))
                    strCurrencyId = UtilHelper.getExchangeRate(context, hostCompany, srtCurrency, packSucCurrency);
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (String subProdutcId : subProductId) {
                bomComponentInfo = bomHolderComponentMap.get(subProdutcId);
                // A material cost group of the plain type is cloned only for sub-products whose
                // BOM holder contains the same component clone; other types are cloned for every
                // sub-product.
                if (SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP.equals(componentId)) {
                    if (bomComponentInfo == null || !bomComponentInfo.containsKey(componentCloneId))
                        continue;
                }

                busObject = domObj.cloneObject(context, null);
                SUCMaterialCostAttributeGroup sucmaterialCostamg = new SUCMaterialCostAttributeGroup(
                        busObject.getObjectId());
                SUCSubProduct cmtCostPro = new SUCSubProduct(subProdutcId);
                cmtCostPro.connectSUCMaterialCost(sucmaterialCostamg);

                // Full-package material clones are connected and then left as copied, with no
                // conversion and no component re-linking.
                if (SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP.equals(componentId)) {
                    continue;
                }

                if (bExchange && strExchangeRate != null && strExchangeRate.length() != 0) {
                    HashMap attributes1 = new HashMap();
                    if (strAdditionalCost != null && strAdditionalCost.length() != 0) {
                        BigDecimal costValue = new BigDecimal(strAdditionalCost);
                        bdCost = costValue.multiply(new BigDecimal(strExchangeRate), mathContext);
                        attributes1.put(SUCConstants.ATTR_ADDITIONAL_COST, bdCost.toPlainString());

                    }
                    if (strSelectCostBy != null && strSelectCostBy.equals("$") && strAmount != null && !strAmount
                            .equals("")) {
                        BigDecimal amountValue = new BigDecimal(strAmount);
                        bdCost = amountValue.multiply(new BigDecimal(strExchangeRate), mathContext);
                        attributes1.put(SUCConstants.ATTR_FINANCE_CHARGE_AMOUNT, bdCost.toPlainString());
                    }
                    if (strNetAnnual != null && strNetAnnual.length() != 0) {
                        BigDecimal netCost = new BigDecimal(strNetAnnual);
                        bdCost = netCost.multiply(new BigDecimal(strExchangeRate), mathContext);
                        netCostValue = bdCost.toPlainString();
                        attributes1.put(SUCConstants.ATTR_FINANCE_CHARGE_NET, netCostValue);
                    }
                    // The currency rate is written only when this cost's own currency differs from
                    // the pack currency and a rate was found; the value stored is the pack-level
                    // strExchangeRate.
                    if (strCurrencyId != null && strCurrencyId.length() != 0) {
                        strCurrencyRateId = strExchangeRate;
                        attributes1.put(SUCConstants.ATTR_CURRENCY_RATE, strCurrencyRateId);
                    }

                    if (attributes1.size() > 0) {
                        sucmaterialCostamg.setAttributeValues(attributes1);
                    }
                }
                // Read back from the clone to learn which component-clone id and component
                // connection it carries after cloning.
                Map componentInformation = sucmaterialCostamg.getData(objectSelects);
                String costComponentCloneId = (String) componentInformation.get(relComponentCloneId);

                // When the sub-product's BOM has the same component, the clone's component
                // connection is dropped and the clone is connected to the sub-product's own EBOM
                // entry instead; a failed connect is printed and the loop goes on.
                if (bomComponentInfo != null && bomComponentInfo.containsKey(costComponentCloneId)) {
                    String connectObjectId = (String) componentInformation.get(componentIdSel);
                    SurrogateRelationship.disconnect(new String[] {connectObjectId});
                    connectObjectId = (String) bomComponentInfo.get(costComponentCloneId);
                    try {
                        ConnectionHelper.connect(context, connectObjectId, sucmaterialCostamg.getObjectId(),
                                "relationship_SUCMaterialCostComponent", false, true, true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        new FrameworkException(e);
                    }
                }

                // An existing CMT material cost on the sub-product linked to the same component is
                // queued; all queued ids are deleted together after the loop.
                Map<String, String> materialComponentInfo = materialCostComponentMap.get(subProdutcId);
                if (materialComponentInfo != null && materialComponentInfo.containsKey(costComponentCloneId)) {
                    String connectObjectId = materialComponentInfo.get(costComponentCloneId);
                    removeIdList.add(connectObjectId);
                }

            }
        }

        // One bulk delete covers all sub-products and all source costs; it is skipped when nothing
        // was queued.
        if (removeIdList.size() > 0) {
            String[] removeIds = removeIdList.toArray(new String[] {});
            SurrogateObject.deleteObjects(removeIds);
        }
    }

    // Delete all the cost of seub_suc_product with suc
    private void deleteSubSucproductAllCost(String[] subProductId, String selectedSucId) {
        // Deletes every cost object found on the given sub-products; the lookup also sets
        // mtrlCostDeleted when a full-package material cost is among them.
        String[] allCostIds = getAllSubSucProductCostIds(subProductId);
        SurrogateObject.deleteObjects(allCostIds);

    }

    /**
     * For each sub-product, gathers the ids of objects one level away through the shipping/import,
     * CMT, miscellaneous and material cost relationships, limited by the type pattern to the four
     * matching cost types. Material cost groups of other types are not in the pattern, so this
     * step leaves them in place. Relationship and type names are joined with commas into single
     * patterns.
     */
    private String[] getAllSubSucProductCostIds(String[] subProductId) {
        StringList fieldList = new StringList();
        fieldList.add(DomainConstants.SELECT_ID);
        fieldList.add(DomainConstants.SELECT_TYPE);

        StringList selectStmts = new StringList();

        List<Map> subSucObj;
        List<String> costIds = new ArrayList<String>();
        for (String objectId : subProductId) {
            SUCSubProduct sub_proObj = new SUCSubProduct(objectId);
            StringBuffer relNames = new StringBuffer();
            StringBuffer sbtypePattern1 = new StringBuffer();

            relNames.append(SUCConstants.REL_SUC_SHIP_IMPORT_COST);
            relNames.append(",");
            relNames.append(SUCConstants.REL_SUC_CMT_COST);
            relNames.append(",");
            relNames.append(SUCConstants.REL_SUC_MISC_COST);

            sbtypePattern1.append(SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP);
            sbtypePattern1.append(",");
            sbtypePattern1.append(SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP);
            sbtypePattern1.append(",");
            sbtypePattern1.append(SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP);

            relNames.append(",");
            relNames.append(SUCConstants.REL_SUC_MATERIAL_COST);
            sbtypePattern1.append(",");
            sbtypePattern1.append(SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP);

            subSucObj = (List<Map>) sub_proObj.getRelatedObjects(relNames.toString(), sbtypePattern1.toString(),
                    false, true, 1, fieldList, selectStmts, "", "", "", "", null);
            for (Map costInfo : subSucObj) {
                costIds.add((String) costInfo.get(DomainConstants.SELECT_ID));
                // Any full-package material cost found flips the shared flag; it is never cleared
                // here, only at the start of each entry in execute.
                if (SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP.equals(costInfo
                        .get(DomainConstants.SELECT_TYPE))) {
                    mtrlCostDeleted = true;
                }
            }

        }
        String[] materialIds = costIds.toArray(new String[] {});
        return materialIds;
    }

    /**
     * Null-safe equality: both null gives true, exactly one null gives false, otherwise
     * String.equals. Example: (null, "A") reaches str2.equals(null) and returns false.
     */
    private boolean stringEquals(String str1, String str2) {
        if (str1 != null) {
            return str1.equals(str2);
        } else if (str2 != null) {
            return str2.equals(str1);
        }
        return true;
    }

    /**
     * Returns the map execute reads its list and request values from.
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * Replacing the map after construction changes which list and parent id the next execute call
     * uses.
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }
}
