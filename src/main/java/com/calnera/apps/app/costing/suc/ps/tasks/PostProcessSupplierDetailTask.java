/*
 * Makes one chosen sub product the source of its parent SUC product's sourcing data after the
 * supplier detail table is saved, then recalculates dependent values. execute first checks that
 * the sub product's cost-terms attribute agrees with the one reached over the SUC sub product
 * relationship, and returns a stop message if not. Otherwise, in one transaction, reSetSUCInfo
 * copies supplier, facility, origin, shipment, payment and ship-mode data from the sub product to
 * the product and flags the primary sub product. execute then regenerates total costs, brings misc
 * costs, sets HTS and quota category, and sets estimated lead times. The per-row table data and
 * form values come from the shared programMap.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The only state is programMap, which execute reads on every call, so a usable map must be
 * supplied through the constructor or the setter before execute runs.
 */
public class PostProcessSupplierDetailTask implements Task<HashMap> {

    private ProgramMap programMap = null;

    private static final String ATTRIBUTE_IS_PRIMARY = "Is Primary";
    /**
     * The request value under this key is used as the id of the selected sub product, not as a
     * true/false flag.
     */
    private static final String PARAM_IS_PRIMARY = "IsPrimary";
    private static final String ATTR_SHIPPING_TERMS = ApparelSourcingDomainConstants.ATTR_COST_TERMS;
    /**
     * Keys into programMap: DATA_KEY holds the table data, PARAM_KEY the submitted form values,
     * and the table data holds LIST_KEY, the row list.
     */
    private static final String DATA_KEY = "tableData";
    private static final String PARAM_KEY = "paramMap";
    private static final String REQUEST_KEY = "RequestMap";
    private static final String LIST_KEY = "ObjectList";
    /**
     * Prefixes for per-row form keys: the row index is appended, so row 0's facility is read from
     * "Facility0" and row 2's origin from "COO2".
     */
    private static final String COO = "COO";
    private static final String FACILITY = "Facility";
    private static final String SUPPLIER = "FGSupplier";

    public PostProcessSupplierDetailTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public HashMap execute() {
        RequestMap requestMap = programMap.getRequestMap();
        String subProductId = (String) requestMap.get(PARAM_IS_PRIMARY);
        String productId = requestMap.getParentObjectId();
        // With either id missing or empty, null is returned, so no message is shown and no
        // transaction is opened.
        if (productId == null || productId.length() == 0 || subProductId == null || subProductId.length() == 0)
            return null;
        HashMap resultMap = new HashMap();
        // verify the trade term's validation.
        SurrogateObject subProduct = new SurrogateObject(subProductId);
        // Both selects are read from the sub product in one call: the attribute on the object
        // itself and the same attribute reached through the from end of the SUC sub product
        // relationship.
        StringList busSelectList = new StringList();
        String subProductTradeTermSelectId = new ExpressionBuilder().relationship(SUCConstants.REL_SUC_SUB_PRODUCT).from()
                .attribute(ATTR_SHIPPING_TERMS);
        String productTradeTermSelectId = new ExpressionBuilder().attribute(ATTR_SHIPPING_TERMS);
        busSelectList.add(productTradeTermSelectId);
        busSelectList.add(subProductTradeTermSelectId);
        Map subProductDataMap = subProduct.getData(busSelectList);
        String subProductTradeTerm = (String) subProductDataMap.get(subProductTradeTermSelectId);
        String productTradeTerm = (String) subProductDataMap.get(productTradeTermSelectId);
        // A null value through the relationship skips the check, but a null own value with a
        // non-null related one fails it. For example, "FOB" against "CIF" stops, while "FOB"
        // against "FOB" continues.
        if (subProductTradeTerm != null && !subProductTradeTerm.equals(productTradeTerm)) {
            // error
            Message msg = new Message("E0111", Message.MessageType.ERROR);
            Message param1 = new Message("emxSourcingAccelerator.Common.TradeTerm");
            Message param2 = new Message("emxSourcingAccelerator.SUC.Set.Field.Label");
            Message param3 = new Message("emxSourcingAccelerator.SUC.SetSUCTradeTerm");
            msg.setParameter(0, param1.toString());
            msg.setParameter(1, param2.toString());
            msg.setParameter(2, param3.toString());
            // The caller is expected to read "Action" = "Stop" together with the localized E0111
            // text under the message key.
            resultMap.put("Action", "Stop");
            resultMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, msg.toString());
        } else {
            Context context = RunningState.getContext();
            // Any exception aborts the whole transaction, is logged and is then rethrown to the
            // caller.
            try {
                ContextUtil.startTransaction(context, true);
                // The product id is passed along with the sub product id so that both rows can be
                // fetched together, and the returned flag is true only if supplier, facility,
                // origin or point of shipment moved.
                boolean changed = reSetSUCInfo(new String[] { productId, subProductId });
                SUCPackSet sucPk = new SUCPackSet(productId);
                // Totals are regenerated every time, but the markup is created only when
                // reSetSUCInfo changed one of those four values.
                sucPk.generateTotalCosts(context, true);
                if (changed)
                    sucPk.createSUCTotalCostMarkup(context);
                Map tableData = (Map) programMap.get(DATA_KEY);
                Map requestMapData = (Map) tableData.get(REQUEST_KEY);
                Map paramMap = (Map) programMap.get(PARAM_KEY);
                List<Map> objectList = (List<Map>) tableData.get(LIST_KEY);
                List cooValues = new ArrayList<>();
                String facilityValue = null;
                String supplierValue = null;
                String oldFactoryValue = null;
                String oldSupplierValue = null;
                // Origin values are collected for every row in row order, because step 2 later
                // reads them by the same index. The facility, supplier and old values come only
                // from the row whose id is the selected sub product; if several rows match, the
                // last one wins.
                for (int i = 0; i < objectList.size(); i++) {
                    Map objectData = objectList.get(i);
                    cooValues.add(paramMap.get(COO + i));
                    if (subProductId.equals(objectData.get("id"))) {
                        facilityValue = (String) paramMap.get(FACILITY + i);
                        supplierValue = (String) paramMap.get(SUPPLIER + i);
                        oldFactoryValue = (String) objectData.get("oldFactoryValue");
                        oldSupplierValue = (String) objectData.get("oldSuppplierValue");
                    }
                }
                // The old values are normalized to "" so that equals below cannot fail on null.
                // The new values are not normalized, so a new value absent from paramMap is null
                // and never equals "".
                if (oldSupplierValue == null) {
                    oldSupplierValue = "";
                }
                if (oldFactoryValue == null) {
                    oldFactoryValue = "";
                }
                // 1. Bring Misc costs from the selected supplier and factory when either
                // of them has changed.
                if ((!oldSupplierValue.equals(supplierValue)) || (!oldFactoryValue.equals(facilityValue))) {
                    sucPk.bringMiscCostFromSelectedSupplierFactory(context, supplierValue, facilityValue);
                }
                String useCountryOfImportExpr = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from()
                        .from(StyleConstants.REL_PRODUCT_COUNTRY_OF_IMPORT).toString();
                String supplierIdExpr = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();
                String productCoiExpr = new ExpressionBuilder().attribute(SUCConstants.ATTR_COUNTRY_OF_IMPORT).toString();
                String productCooExpr = new ExpressionBuilder().attribute(SUCConstants.ATTR_COUNTRY_OF_ORIGIN).toString();
                DomainObject parentObject = DomainObject.newInstance(context, productId);
                StringList busList = new StringList();
                busList.add(useCountryOfImportExpr);
                busList.add(supplierIdExpr);
                busList.add(productCoiExpr);
                busList.add(productCooExpr);
                Map productDataMap = parentObject.getInfo(context, busList);
                // parseBoolean gives true only for "true" in any case; a null or other text gives
                // false, which takes the per-sub-product branch.
                Boolean isUseCountryOfImport = Boolean.parseBoolean((String) productDataMap.get(useCountryOfImportExpr));
                String supplierId = (String) productDataMap.get(supplierIdExpr);
                String coi = (String) productDataMap.get(productCoiExpr);
                String coo = (String) productDataMap.get(productCooExpr);
                Object hts = null;
                Object quotaCategory = null;
                Object thirdHTS = null;
                Object fourthHTS = null;
                // j advances once per row in the same order as objectList, keeping each sub
                // product matched to the origin value submitted for its row.
                int j = 0;
                // 2. Update HTS and Quota Category: on each sub product when country of
                // import is not used, otherwise on the product itself, clearing the other side.
                if (!isUseCountryOfImport) {
                    String subProductIdExpr = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().id().toString();
                    for (Map objectData : objectList) {
                        DomainObject subProductObject = DomainObject.newInstance(context, (String) objectData.get("id"));
                        String subSupplierData = subProductObject.getInfo(context, subProductIdExpr);
                        // For each row, the HTS lookup uses the id reached from that sub product,
                        // the product's country of import and the row's submitted origin.
                        Map htsAndQuotaesMap = StyleHelper.getHTSNumAndQuotaCategory(context, subSupplierData, coi, (String) cooValues.get(j));
                        SUCHelper.updateSUCOrSucSubProductInformation(context, htsAndQuotaesMap, subProductObject, true, false);
                        j++;
                    }
                    // The per-sub-product mode leaves the header quota category and tariff code
                    // empty, so the two levels never both hold values.
                    parentObject.setAttributeValue(context, SUCConstants.ATTR_QUOTA_CATEGORY, "");
                    parentObject.setAttributeValue(context, SUCConstants.ATTR_TARIFF_CODE, "");
                } else {
                    // The product-level lookup uses the supplier reached through the supplier unit
                    // cost relationship and the product's own import and origin countries, and
                    // then clears every row's values.
                    Map htsAndQuotaesMap = StyleHelper.getHTSNumAndQuotaCategory(context, supplierId, coi, coo);
                    SUCHelper.updateSUCOrSucSubProductInformation(context, htsAndQuotaesMap, parentObject, true, false);
                    for (Map objectData : objectList) {
                        String subjectId = (String) objectData.get("id");
                        SurrogateObject subProduct1 = new SurrogateObject(subjectId);
                        subProduct1.setAttributeValue(SUCConstants.ATTR_QUOTA_CATEGORY, "");
                        subProduct1.setAttributeValue(SUCConstants.ATTR_TARIFF_CODE, "");
                    }
                }
                // 3. For each sub product whose facility changed, set the estimated lead time
                // to the average lead time for the facility and sub product type.
                // If no value is found, or the facility is empty, use the existing estimated
                // lead time of the child product object.
                String childProductTypeExpr = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().type()
                        .toString();
                String childProductLeadTimeExpr = new ExpressionBuilder().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to()
                        .attribute(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME).toString();
                ArrayList busSels = new ArrayList();
                busSels.add(childProductTypeExpr);
                busSels.add(childProductLeadTimeExpr);
                // leadTime is shared with step 4, but step 4 reassigns it before reading it.
                String leadTime = "";
                for (int i = 0; i < objectList.size(); i++) {
                    Map objectData = objectList.get(i);
                    String facilityValue1 = (String) paramMap.get(FACILITY + i);
                    String oldFactoryValue1 = (String) objectData.get("oldFactoryValue");
                    if (oldFactoryValue1 == null) {
                        oldFactoryValue1 = "";
                    }
                    // A null facility means the row posted no facility field, and that row is
                    // skipped. Only rows whose submitted facility differs from the row's old value
                    // are recalculated.
                    if (facilityValue1 != null && !facilityValue1.equals(oldFactoryValue1)) {
                        String objectId = (String) objectData.get("id");
                        SurrogateObject objectObject = new SurrogateObject(objectId);
                        Map subProductMap = objectObject.getData(busSels);
                        String sucSubProductType = (String) subProductMap.get(childProductTypeExpr);
                        String tempLeadTimeValue = (String) subProductMap.get(childProductLeadTimeExpr);
                        // A cleared facility rewrites the lead time that was just read from the
                        // same relationship target, so the stored value is kept.
                        if (facilityValue1.length() == 0) {
                            objectObject.setAttributeValue(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, tempLeadTimeValue);
                        } else {
                            SUCPackSet sucPackSet = new SUCPackSet();
                            leadTime = sucPackSet.getAverageLeadTime(facilityValue1, sucSubProductType);
                            // An empty average means no data for that facility and type. Example:
                            // facility "F2" with type "Shirt" and no history gives "", so the
                            // existing lead time is written back.
                            if ("".equals(leadTime)) {
                                objectObject.setAttributeValue(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, tempLeadTimeValue);
                            } else {
                                objectObject.setAttributeValue(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, leadTime);
                            }
                        }
                    }
                }
                // 4. Estimated Lead time at header level is populated from the Estimated Lead Time
                // of the Supplier Unit Cost object connected to the current Product.
                // If Facility is not empty, the average estimated lead time for the Facility
                // is used when available.
                String productTypeExpr = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().type()
                        .toString();
                String leadTimeExpr = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from()
                        .attribute(SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME).toString();
                StringList leadTimeList = new StringList();
                leadTimeList.add(productTypeExpr);
                leadTimeList.add(leadTimeExpr);
                Map tempProductData = parentObject.getInfo(context, leadTimeList);
                String tempLeadTime = (String) tempProductData.get(leadTimeExpr);
                // Only the selected sub product's submitted facility drives the header value;
                // facilities on other rows do not.
                if (facilityValue != null && facilityValue.length() != 0) {
                    String productType = (String) tempProductData.get(productTypeExpr);
                    SUCPackSet sucPackSet = new SUCPackSet();
                    leadTime = sucPackSet.getAverageLeadTime(facilityValue, productType);
                    if ("".equals(leadTime)) {
                        parentObject.setAttributeValue(context, SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, tempLeadTime);
                    } else {
                        parentObject.setAttributeValue(context, SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, leadTime);
                    }
                } else {
                    parentObject.setAttributeValue(context, SUCConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, tempLeadTime);
                }
                ContextUtil.commitTransaction(context);
            } catch (Exception e) {
                // If the abort itself fails, the FrameworkException thrown here wraps the abort
                // error, and the original exception is neither logged nor rethrown.
                try {
                    if (RunningState.getContext().isTransactionActive()) {
                        ContextUtil.abortTransaction(RunningState.getContext());
                    }
                } catch (Exception ex) {
                    throw new FrameworkException(ex);
                }
                LogUtil.info(this.getClass().getPackage().getName(), e.toString());
                throw new FrameworkException(e);
            }
        }
        // The result is empty on success, or holds Action and message entries when the trade terms
        // differ.
        return resultMap;
    }

    /**
     * Reads the product and the sub product in one retrieval, compares their values field by
     * field, and writes the sub product's values onto the product. It returns true only when
     * supplier, facility, origin or point of shipment differed; payment term, payment method and
     * ship mode are copied without setting the flag.
     */
    private boolean reSetSUCInfo(String[] ids) {
        ObjectInfoRetriever or = new ObjectInfoRetriever(ids);

        String sfs = new ExpressionBuilder().relationship(SUCConstants.REL_FG_FACILITY).to().id().toString();
        String ssp = new ExpressionBuilder().relationship(SUCConstants.REL_FG_SUPPLIER).to().id().toString();

        String pcoo = new ExpressionBuilder().attribute(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        String ppos = new ExpressionBuilder().attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
        String pt = new ExpressionBuilder().attribute(SUCConstants.ATTR_PAYMENT_TERM);
        String pm = new ExpressionBuilder().attribute(SUCConstants.ATTR_PAYMENT_METHOD);
        String spt = new ExpressionBuilder().relationship(SUCConstants.REL_FG_SUPPLIER).to().attribute(SUCConstants.ATTR_PAYMENT_TERM);
        String spm = new ExpressionBuilder().relationship(SUCConstants.REL_FG_SUPPLIER).to().attribute(SUCConstants.ATTR_PAYMENT_METHOD);

        String psm = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIP_MODE);

        String pId = null;
        String spId = null;
        String pFacility = null;
        String pSupplier = null;
        String pCoo = null;
        String pPos = null;
        String spFacility = null;
        String spSupplier = null;
        String spCoo = null;
        String spPos = null;
        String spPT = null;
        String pPT = null;
        String spPM = null;
        String pPM = null;
        String pShipMode = null;
        String spShipMode = null;
        Boolean isChanged = false;

        // For the sub product, payment term and method are read from the supplier reached through
        // the FG supplier relationship (spt, spm). For the product, they are read from its own
        // attributes (pt, pm).
        String[] sels = new String[] { sfs, ssp, pcoo, ppos, "id", "type",
                "id[connection]", pt, pm, spt, spm, psm };
        List dataList = (List) or.getData(sels);
        // Each returned row is classified by type: the SUC sub product type fills the sp*
        // variables, and any other type fills the p* variables.
        for (Iterator it = dataList.iterator(); it.hasNext();) {
            Map map = (Map) it.next();
            String type = (String) map.get("type");
            if (SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(type)) {
                spId = (String) map.get("id");
                spFacility = (String) map.get(sfs);
                spSupplier = (String) map.get(ssp);
                spCoo = (String) map.get(pcoo);
                spPos = (String) map.get(ppos);
                spPT = (String) map.get(spt);
                spPM = (String) map.get(spm);
                spShipMode = (String) map.get(psm);
            } else {
                pId = (String) map.get("id");
                pFacility = (String) map.get(sfs);
                pSupplier = (String) map.get(ssp);
                pCoo = (String) map.get(pcoo);
                pPos = (String) map.get(ppos);
                pPT = (String) map.get(pt);
                pPM = (String) map.get(pm);
                pShipMode = (String) map.get(psm);
            }
        }

        HashMap map = new HashMap();
        // Links are rewired rather than attributes being copied. Example: product supplier S1 and
        // sub product supplier S2 removes the S1 link, connects S2 and marks the data changed.
        if (!equals(spSupplier, pSupplier)) {
            reSetSucSupplier(pId, pSupplier, spSupplier);
            isChanged = true;
        }

        if (!equals(spFacility, pFacility)) {
            reSetSucFactory(pId, pFacility, spFacility);
            isChanged = true;
        }

        // A missing origin is written as "", whereas point of shipment and ship mode are put into
        // the map as they were read.
        if (!equals(spCoo, pCoo)) {
            map.put(SUCConstants.ATTR_COUNTRY_OF_ORIGIN, spCoo == null ? "" : spCoo);
            isChanged = true;
        }

        if (!equals(spPos, pPos)) {
            map.put(SUCConstants.ATTR_POINT_OF_SHIPMENT, spPos);
            isChanged = true;
        }

        // Payment term and method are copied only when the sub product's supplier holds a
        // non-empty value that differs, so an empty supplier value never blanks the product.
        if (!equals(pPT, spPT) && (spPT != null && spPT.length() != 0)) {
            map.put(SUCConstants.ATTR_PAYMENT_TERM, spPT);
        }

        if (!equals(pPM, spPM) && (spPM != null && spPM.length() != 0)) {
            map.put(SUCConstants.ATTR_PAYMENT_METHOD, spPM);
        }

        if (!equals(spShipMode, pShipMode)) {
            map.put(SUCConstants.ATTR_SHIP_MODE, spShipMode);
        }

        if (map != null && map.size() != 0) {
            reSetSucAttributes(pId, map);
        }
        // This runs whether or not anything changed, so the selected sub product is flagged
        // primary on every save.
        reSetSubProductAttribute(pId, spId);
        return isChanged;
    }

    /**
     * Marks the sub product spId as primary and every other related sub product as not primary.
     * spId must be non-null, because it is dereferenced for each related object.
     */
    private void reSetSubProductAttribute(String pId, String spId) {
        SurrogateObject sco = new SurrogateObject(pId);

        StringList objList = new StringList();
        objList.add("id");
        String isPrimary = new ExpressionBuilder().attribute(ATTRIBUTE_IS_PRIMARY);
        objList.add(isPrimary);

        StringList relList = new StringList();

        // Only the id and the Is Primary attribute are selected, one level of SUC sub product
        // objects over the SUC sub product relationship.
        List<Map> list = (List<Map>) sco.getRelatedObjects(SUCConstants.REL_SUC_SUB_PRODUCT, SUCConstants.TYPE_SUC_SUB_PRODUCT, false, true,
                1, objList, relList, "", "", "", "", null);
        for (Map map : list) {
            String objectId = (String) map.get("id");
            String value = (String) map.get(isPrimary);
            SurrogateObject subProduct = new SurrogateObject(objectId);
            // Example: A is TRUE, B is FALSE, C is TRUE, and B is selected. A and C are set to
            // FALSE, and B is set to TRUE. A non-selected sub product already at "FALSE" is not
            // written again, but the selected one is always written.
            if (!spId.equals(objectId)) {
                if (!"FALSE".equals(value))
                    subProduct.setAttributeValue(ATTRIBUTE_IS_PRIMARY, "FALSE");
            } else {
                subProduct.setAttributeValue(ATTRIBUTE_IS_PRIMARY, "TRUE");
            }
        }

    }

    /**
     * The map is written in a single setAttributeValues call, and an empty map causes no write at
     * all.
     */
    private void reSetSucAttributes(String pId, HashMap<String, String> attrMap) {
        if (attrMap == null || attrMap.size() == 0)
            return;
        SurrogateObject sco = new SurrogateObject(pId);
        sco.setAttributeValues(attrMap);
    }

    /**
     * Replaces the product's FG facility link. The old link is looked up by the old facility id
     * and disconnected before the new facility is connected. An empty new id leaves the product
     * with no link to the old facility.
     */
    private void reSetSucFactory(String pId, String pFacilityId, String spFacilityId) {
        SurrogateObject sco = new SurrogateObject(pId);
        if (pFacilityId != null && pFacilityId.length() != 0) {
            SurrogateObject fso = new SurrogateObject(pFacilityId);
            // An empty relationship id means no link to the old facility exists, and then nothing
            // is disconnected.
            String pFacRelId = sco.getRelationshipId(fso, SUCConstants.REL_FG_FACILITY, true);
            if (pFacRelId != null && pFacRelId.length() != 0)
                SurrogateRelationship.disconnect(new String[] { pFacRelId });
        }

        if (spFacilityId != null && spFacilityId.length() != 0) {
            sco.connectTo(SUCConstants.REL_FG_FACILITY, new String[] { spFacilityId });
        }
    }

    /**
     * Works like reSetSucFactory but over the FG supplier relationship: the old supplier link is
     * removed first, then the new supplier is connected if its id is non-empty.
     */
    private void reSetSucSupplier(String pId, String pSupplierId, String spSupplierId) {
        SurrogateObject sco = new SurrogateObject(pId);
        if (pSupplierId != null && pSupplierId.length() != 0) {
            SurrogateObject sso = new SurrogateObject(pSupplierId);
            String pSupRelId = sco.getRelationshipId(sso, SUCConstants.REL_FG_SUPPLIER, true);
            if (pSupRelId != null && pSupRelId.length() != 0)
                SurrogateRelationship.disconnect(new String[] { pSupRelId });
        }
        if (spSupplierId != null && spSupplierId.length() != 0)
            sco.connectTo(SUCConstants.REL_FG_SUPPLIER, new String[] { spSupplierId });
    }

    /**
     * A null-safe string comparison: two nulls are equal, and null against any string is unequal.
     * Example: ("", null) gives false, so an empty value and a missing value count as a
     * difference.
     */
    private boolean equals(String src, String cmp) {
        if (src != null) {
            return src.equals(cmp);
        } else if (cmp != null) {
            return cmp.equals(src);
        }
        return true;
    }

    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * The replacement map is read by the next call to execute, since execute does not cache
     * anything from an earlier map.
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }
}
