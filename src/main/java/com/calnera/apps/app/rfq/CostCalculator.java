/*
 * Recalculates the cost totals of an RFQ quotation and stores them as attributes on the
 * quotation's product attributes object, which is the shared state that every step reads from and
 * writes back to. Each public postProcess entry point first rebuilds the total of the category
 * that changed: CMT, material, shipping and import, miscellaneous or quota. It then calls
 * updateCostsByPercentage and finally generateTotalCosts. Percentage-based shipping and
 * miscellaneous items are priced from totals already stored, so a category total must be written
 * before the percentage pass reads it, and the grand total must come last. Line-level results such
 * as total fabric cost or net cost are written onto each cost object or connection as they are
 * summed.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public final class CostCalculator {

    /**
     * Divisor that turns a stored percentage into a fraction before it multiplies the cost base;
     * for example, 5 becomes 0.05.
     */
    public static final int NUMBER_HUNDRED = 100;

    // CostItems
    public static final String CALC_CMT_COST = "CMTCost";
    public static final String CALC_MISC_COST = "MiscCost";
    public static final String CALC_SHIPPING_IMPORT_COST = "ShippingImportCost";
    public static final String CALC_CMT_MTRL_COST = "CMTMtrlCost";
    public static final String CALC_FULL_PACKAGE_MTRL_COST = "FullPackageMtrlCost";

    public static final String ATTR_MISC_COST_TYPE = RFQConstants.ATTR_MISCELLANEOUS_COST_TYPE;
    public static final String MISC_COST_TYPE_BUYING_AGENT = "Buying Agent";

    /**
     * Attribute names of a miscellaneous cost object. The "by" value is "$" or "%" and picks
     * whether the amount or the percentage drives the value written to the net attribute.
     */
    public static final String ATTR_MISC_COST_BY = RFQConstants.ATTR_MISCELLANEOUS_COST_BY;
    public static final String ATTR_MISC_COST_PERCENTAGE = RFQConstants.ATTR_MISCELLANEOUS_COST_PERCENTAGE;
    public static final String ATTR_MISC_COST_AMOUNT = RFQConstants.ATTR_MISCELLANEOUS_COST_AMOUNT;
    public static final String ATTR_MISC_COST_NET = RFQConstants.ATTR_MISCELLANEOUS_COST_NET;

    /**
     * Matching attribute names for shipping and import cost objects, which are normalised, priced
     * and summed the same way as the miscellaneous ones.
     */
    public static final String ATTR_SHIPPING_IMPORT_COST_BY = RFQConstants.ATTR_SHIPPING_IMPORT_COST_BY;
    public static final String ATTR_SHIPPING_IMPORT_COST_PERCENTAGE = RFQConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE;
    public static final String ATTR_SHIPPING_IMPORT_COST_AMOUNT = RFQConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT;
    public static final String ATTR_SHIPPING_IMPORT_COST_NET = RFQConstants.ATTR_SHIPPING_IMPORT_COST_NET;

    public static final String ATTR_COST = RFQConstants.ATTR_COST;
    public static final String ATTR_MATERIAL_QUANTITY = RFQConstants.ATTR_MATERIAL_QUANTITY;

    // Product Attributes

    public static final String ATTR_TOTAL_FABRIC_COST = RFQConstants.ATTR_TOTAL_FABRIC_COST;
    /**
     * Holds only the sum of "$" miscellaneous net values, while ATTR_TOTAL_MISC_COST also adds the
     * percentage ones. The percentage pass uses this narrower figure in its base, so percentage
     * results never feed back into that base.
     */
    public static final String ATTR_TOTAL_MISC_NET_COST = PropertyUtil.getSchemaProperty("attribute_TotalMiscellaneousNetCost");
    public static final String ATTR_TOTAL_MISC_COST = RFQConstants.ATTR_TOTAL_MISCELLANEOUS_COST;
    public static final String ATTR_TOTAL_CMT_COST = RFQConstants.ATTR_TOTAL_CMT_COST;
    public static final String ATTR_TOTAL_MATERIAL_COSTS = RFQConstants.ATTR_TOTAL_MATERIAL_COSTS;
    /**
     * Shipping counterpart of the net total above: "$" items only. The percentage pass reads this
     * value, and generateTotalCosts reads the full ATTR_TOTAL_SHIPPING_IMPORT_COST.
     */
    public static final String ATTR_TOTAL_SHIPPING_IMPORT_NET_COST = PropertyUtil.getSchemaProperty("attribute_TotalShippingImportNetCost");
    public static final String ATTR_TOTAL_SHIPPING_IMPORT_COST = RFQConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST;
    /**
     * Grand total written by generateTotalCosts as the sum of every category total plus both quota
     * charges.
     */
    public static final String ATTR_TOTAL_SUC_COST = RFQConstants.ATTR_TOTAL_SUC_COST;
    public static final String ATTR_QUOTA_CHARGE = RFQConstants.ATTR_QUOTA_CHARGE;
    public static final String ATTR_QUANTITY = RFQConstants.ATTR_QUANTITY;

    /**
     * Rounding key passed to MathHelper.round by getRoundedValue. It is a non-empty constant, so
     * getRoundedValue always rounds.
     */
    public static final String MATH_CONTEXT = "emxSourcingAccelerator.Common";

    private CostCalculator() {
        // static utility class
    }

    /**
     * Post process after delete a cost item.
     * 
     * @param context
     *            - matrix database context
     * @param strObjectId
     *            - quotation Id
     */
    @SuppressWarnings("nls")
    public static void postProcessDeleteCostItem(final Context context, final String strObjectId) throws Exception {

        // Recomputes every category after an item is removed: CMT first, then full-package
        // material (only for quotations that are not CMT), then shipping, then miscellaneous, then
        // quota. Each step ends with its own percentage and total passes, so the last call leaves
        // the stored totals consistent with all remaining items.
        StringList slCMTCostObjectIds = getAllCMTCostObjectIds(context, strObjectId);
        postProcessEditCMTCost(context, slCMTCostObjectIds, strObjectId);

        postProcessEditFullPackageMaterialCost(context, strObjectId);

        StringList slShippingImportIds = getAllShippingImportCostObjectIds(context, strObjectId);
        postProcessEditShippingImportCost(context, slShippingImportIds, strObjectId);

        StringList slMiscCostIds = getAllMiscCostObjectIds(context, strObjectId);
        postProcessEditMiscCost(context, slMiscCostIds, strObjectId);

        postProcessQuotaChargeCost(context, strObjectId);
    }

    @SuppressWarnings("nls")
    public static void postProcessQuotaChargeCost(final Context context, final String quotationId) throws Exception {
        // No category total is rebuilt here, because both passes read the quota charge straight
        // from the product attributes and recompute the sub-product quota charge each time. A
        // quota change therefore reaches the percentage items and the grand total through these
        // two calls alone.
        updateCostsByPercentage(context, quotationId);
        generateTotalCosts(context, quotationId);
    }

    public static void postProcessEditMiscCost(final Context context, final StringList slMiscCostIds, final String strObjectId) throws Exception {

        // for any misc cost having dollar option
        // update the percentage to 0
        // for any misc cost having percentage option
        // update the dollar option to 0
        if (slMiscCostIds.size() > 0) {
            // Normalises each item so only its selected option carries a value before the totals
            // are summed. The step is skipped when there are no items, but the total below is
            // still rewritten, to zero when the quotation has none.
            updateMiscCostsByAmount(context, slMiscCostIds);
        }

        // generate total RFQ Misc costs by summing up all
        // misc costs
        generateTotalRFQMiscCosts(context, strObjectId);

        // Percentage items use the "$"-only miscellaneous net total just written, so this call
        // must follow generateTotalRFQMiscCosts.
        updateCostsByPercentage(context, strObjectId);

        // generate total RFQ Other costs
        generateTotalCosts(context, strObjectId);
    }

    public static void postProcessEditCMTCost(final Context context, final StringList slCMTCostIds, final String strObjectId) throws Exception {

        // The CMT total is rebuilt by querying every CMT cost object of the quotation through its
        // relationship and type.
        generateTotalRFQCMTCosts(context, strObjectId);

        updateCostsByPercentage(context, strObjectId);

        // generate total RFQ Other costs
        generateTotalCosts(context, strObjectId);
    }

    public static void postProcessEditShippingImportCost(final Context context, final StringList slShippingImportCostIds, final String strObjectId)
            throws Exception {

        // for any shipping & import cost having dollar option
        // update the percentage to 0
        // for any shipping & import cost having percentage option
        // update the amount option to 0
        if (slShippingImportCostIds.size() > 0) {
            // Same normalisation as for miscellaneous costs. "$" items get their percentage zeroed
            // and their amount copied to net, and "%" items get their amount zeroed.
            updateShippingImportCostsByAmount(context, slShippingImportCostIds);
        }

        // generate total RFQ Shipping Import costs by summing up all costs
        generateTotalRFQShippingImportCosts(context, strObjectId);

        // using the total RFQ shipping & import costs, calculate
        // misc based on percentage values

        updateCostsByPercentage(context, strObjectId);

        // generate total RFQ Other costs
        generateTotalCosts(context, strObjectId);

    }

    /**
     * Shipping and import percentages are priced first and their totals rewritten, then
     * miscellaneous percentages are priced and summed. The shipping percentage step reads the
     * miscellaneous net total stored before this pass, and the miscellaneous step reads the
     * shipping net total as it was rewritten just before.
     */
    private static void updateCostsByPercentage(Context context, String strObjectId) throws Exception {

        // Get all Shipping & Import Costs
        StringList slShippingImportCostIds = getAllShippingImportCostObjectIds(context, strObjectId);

        // update any shipping & import costs based on percentage
        updateShippingImportCostsByPercentage(context, slShippingImportCostIds, strObjectId);

        // generate total RFQ Shipping Import costs by summing up all
        // shipping & import costs
        generateTotalRFQShippingImportCosts(context, strObjectId);

        // Get all Misc Costs
        StringList slMiscCostIds = getAllMiscCostObjectIds(context, strObjectId);
        // update any misc cost based on percentage
        updateMiscCostsByPercentage(context, slMiscCostIds, strObjectId);

        // generate total RFQ Misc costs by summing up all
        // misc costs
        generateTotalRFQMiscCosts(context, strObjectId);

    }

    /**
     * Get all Shipping & Import costs under quotation
     * 
     * @param context
     *            - matrix database context
     * @param strObjectId
     *            - quotation Id
     */
    private static StringList getAllShippingImportCostObjectIds(final Context context, final String strObjectId) throws Exception {
        return getCostItemObjectIds(context, strObjectId, "relationship_RFQQuotationShippingImportCost",
                "type_RFQQuotationShippingImportCost");
    }

    private static StringList getAllMiscCostObjectIds(final Context context, final String strObjectId) throws Exception {
        return getCostItemObjectIds(context, strObjectId, "relationship_RFQQuotationMiscellaneousCost",
                "type_RFQQuotationMiscellaneousCost");
    }

    private static StringList getAllCMTCostObjectIds(final Context context, final String strObjectId) throws Exception {
        return getCostItemObjectIds(context, strObjectId, "relationship_RFQQuotationCMTCost", "type_RFQQuotationCMTCost");
    }

    /**
     * Runs the relationship and type query for the quotation and keeps only the "id" of each
     * returned map, in query order. An empty result gives an empty list, which the callers treat
     * as having no items of that category.
     */
    private static StringList getCostItemObjectIds(final Context context, final String strObjectId, final String relationshipPattern,
            final String typePattern) throws Exception {

        // Get the list of Costs
        MapList mlRelCosts = ConnectionHelper.getRelatedObjectsFromRelToRel(context, strObjectId, relationshipPattern, typePattern);

        // convert to StringList of object Ids
        StringList slCostObjectIds = new StringList();
        for (int iter = 0, numCosts = mlRelCosts.size(); iter < numCosts; iter++) {
            Map mpCostItem = (Map) mlRelCosts.get(iter);
            slCostObjectIds.add((String) mpCostItem.get("id"));
        }

        return slCostObjectIds;
    }

    /**
     * Update Material costs dollar cost.
     * 
     * @param context
     *            - matrix database context
     * @param strObjectId
     *            - quotation Id
     */
    @SuppressWarnings("nls")
    public static void postProcessEditCMTMaterialCost(final Context context, final String strObjectId) throws Exception {
        // Only CMT quotations rebuild their material total from CMT material cost connections; for
        // other quotations this call does nothing at all.
        if (RFQHelper.isCMTQuotation(context, strObjectId)) {
            generateTotalRFQCMTMaterialCosts(context, strObjectId);
            updateCostsByPercentage(context, strObjectId);
            generateTotalCosts(context, strObjectId);
        }
    }

    /**
     * Update Full Package costs dollar cost.
     * 
     * @param context
     *            - matrix database context
     * @param strObjectId
     *            - quotation Id
     */
    @SuppressWarnings("nls")
    public static void postProcessEditFullPackageMaterialCost(final Context context, final String strObjectId) throws Exception {
        // The full-package recompute runs only for quotations that are not CMT, so the two
        // material entry points never both act on the same quotation.
        if (!RFQHelper.isCMTQuotation(context, strObjectId)) {
            generateTotalRFQFullPackageMaterialCosts(context, strObjectId);
            updateCostsByPercentage(context, strObjectId);
            generateTotalCosts(context, strObjectId);
        }
    }

    /**
     * Update RFQ CMT costs dollar cost.
     * 
     * @param context
     *            - matrix database context
     * @param strObjectId
     *            - quotation Id
     */
    @SuppressWarnings("nls")
    private static void generateTotalRFQCMTCosts(final Context context, final String strObjectId) throws Exception {

        // On a pack-level quotation each CMT cost is multiplied by its pack count; otherwise the
        // cost is used as is. For example, cost 2.50 with pack count 4 gives 10.00 on a pack-level
        // quotation and 2.50 otherwise.
        final boolean isPackLevelQuotation = RFQHelper.isPackLineItemQuotation(context, strObjectId);

        MapList relatedObjectsFromRelToRel = ConnectionHelper.getRelatedObjectsFromRelToRel(context, strObjectId,
                "relationship_RFQQuotationCMTCost", "type_RFQQuotationCMTCost");

        BigDecimal totalRFQCmtCost = new BigDecimal(0);
        BigDecimal totalCmtCostTotalNetAmount = new BigDecimal(0);
        MathContext mathContext = MathHelper.getContext();

        for (int iter = 0, numCosts = relatedObjectsFromRelToRel.size(); iter < numCosts; iter++) {
            Map mpCMTCost = (Map) relatedObjectsFromRelToRel.get(iter);
            DomainObject CMTCostObject = DomainObject.newInstance(context, (String) mpCMTCost.get("id"));

            // total RFQ CMT cost = cost * no. of packs
            String dCost = CMTCostObject.getAttributeValue(context, ATTR_COST);
            String dPackCount = CMTCostObject.getAttributeValue(context, RFQConstants.ATTR_PACK_COUNT);
            // Multiplying by one under mathContext applies that context's precision to the parsed
            // cost. An empty or non-numeric cost becomes zero.
            BigDecimal dTotalRFQCMTCost = getNumericValue(dCost).multiply(getNumericValue("1"), mathContext);

            if (isPackLevelQuotation) {
                // The pack count is applied without a MathContext, so this product is exact. An
                // empty or non-numeric pack count makes the line total zero.
                dTotalRFQCMTCost = dTotalRFQCMTCost.multiply(getNumericValue(dPackCount));
            }

            // The stored per-item total is rounded under the TotalCMTCost key, while the running
            // sum adds the same value rounded under the NET key.
            CMTCostObject.setAttributeValue(context, ATTR_TOTAL_CMT_COST,
                    MathHelper.round("emxSourcingAccelerator.RFQ.TotalCMTCost", dTotalRFQCMTCost).toPlainString());

            // update RFQCMTCost
            totalRFQCmtCost = totalRFQCmtCost.add(MathHelper.round("emxSourcingAccelerator.RFQ.NET", dTotalRFQCMTCost));
        }

        // update costs on product attributes
        DomainObject productAttrObj = getRFQQuotationProductAttributesObject(context, strObjectId);

        // Add CMT RFQ & Equivalent RFQ Costs together for Total CMT Cost
        BigDecimal totalRFQCMTCost = totalRFQCmtCost.add(totalCmtCostTotalNetAmount);
        // Written through getRoundedValue, which rounds again under MATH_CONTEXT. With no CMT
        // items the stored total is zero.
        productAttrObj.setAttributeValue(context, ATTR_TOTAL_CMT_COST, getRoundedValue(totalRFQCMTCost.toPlainString()));

    }

    /**
     * Update RFQ CMT Material costs dollar cost.
     * 
     * @param context
     *            - matrix database context
     * @param quotationId
     *            - quotation Id
     */
    @SuppressWarnings("nls")
    private static void generateTotalRFQCMTMaterialCosts(final Context context, final String quotationId) throws Exception {

        // Two sources feed the material total: the CMT material cost connections handled in the
        // first loop, and the full-package material cost objects handled afterwards. Both add into
        // dTotalRFQFabricCost before the single write to the product attributes at the end.
        final boolean isPackLevelQuotation = RFQHelper.isPackLineItemQuotation(context, quotationId);

        MapList mlRelCosts = ConnectionHelper.getRelatedObjectsFromRelToRel(context, quotationId, "relationship_CMTRFQQuotationMaterialCost",
                "type_CMTRFQMaterialCost");
        MathContext mathContext = MathHelper.getContext();

        BigDecimal dTotalRFQFabricCost = new BigDecimal(0);

        ExpressionBuilder packCountBuilder = new ExpressionBuilder();
        // Selects the pack count from the connection's to-side object. It is read only for
        // pack-level quotations.
        final String packCountQuery = packCountBuilder.to().attribute(RFQConstants.ATTR_PACK_COUNT);

        // The RFQ's own currency is the target currency of every exchange-rate lookup below.
        final String quotationCurrency = RFQHelper.getRFQQuotationByRelID(context, quotationId).getRFQ(context)
                .getAttributeValue(context, RFQConstants.ATTR_CURRENCY);

        final int numCosts = mlRelCosts.size();
        String[] oidsArr = new String[numCosts];

        for (int iter = 0; iter < numCosts; iter++) {
            Map mpMaterialCost = (Map) mlRelCosts.get(iter);
            // Connection ids are collected, not object ids, because these costs are read and
            // written as relationship attributes.
            oidsArr[iter] = (String) mpMaterialCost.get("id[connection]");
        }

        final String strMaterialQuantityQuery = new ExpressionBuilder().attribute(RFQConstants.ATTR_MATERIAL_QUANTITY);
        final String strCostQuery = new ExpressionBuilder().attribute(RFQConstants.ATTR_COST);
        final String strPurchaseCostQuery = new ExpressionBuilder().attribute(RFQConstants.ATTR_PURCHASE_COST);
        final String strUOMQuery = new ExpressionBuilder().attribute(RFQConstants.ATTR_QTY_UOM);
        final String strPurchasCostUOMQuery = new ExpressionBuilder().attribute(RFQConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
        final String strCurrencyQuery = new ExpressionBuilder().attribute(RFQConstants.CURRENCY);
        final String strIsNewAlternativeQuery = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_NEW_ALTERNATIVE_MATERIAL);
        // Tells whether the material at the far end is a kind of fabric. That choice picks the
        // material or the trim unit dimension for the unit conversion of alternative materials.
        final String strIsFabric = new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to().kindof(RFQConstants.TYPE_FABRIC);

        StringList selectables = new StringList();
        selectables.add(strMaterialQuantityQuery);
        selectables.add(strCostQuery);
        selectables.add(strPurchaseCostQuery);
        selectables.add(strUOMQuery);
        selectables.add(strPurchasCostUOMQuery);
        selectables.add(strCurrencyQuery);
        selectables.add(strIsNewAlternativeQuery);
        selectables.add(strIsFabric);
        selectables.add(packCountQuery);
        selectables.add("id");

        // Rows are read back by index below, so this relies on getInfo returning one map per id in
        // the order of oidsArr.
        MapList relInfoList = DomainRelationship.getInfo(context, oidsArr, selectables);
        // The host company is passed as the organisation side of every exchange-rate lookup in
        // this method.
        String orgCurrency = Company.getHostCompany(context);

        for (int iter = 0; iter < numCosts; iter++) {
            final Map material = (Map) relInfoList.get(iter);
            final String quantity = (String) material.get(strMaterialQuantityQuery);
            String strCost = (String) material.get(strCostQuery);

            BigDecimal materialCost = null;

            final boolean isNewAlternative = Boolean.parseBoolean((String) material.get(strIsNewAlternativeQuery));

            // New alternative materials are priced from the purchase cost, converted to the
            // quotation's unit and currency; all others use the stored cost × quantity. For
            // example, conversion rate 2, purchase cost 3 and exchange rate 1.5 give 9 per unit,
            // and quantity 10 gives 90.
            if (isNewAlternative) {
                final String strPurchaseCost = (String) material.get(strPurchaseCostQuery);
                final String strUOM = (String) material.get(strUOMQuery);
                final String strPurUOM = (String) material.get(strPurchasCostUOMQuery);

                String currency = (String) material.get(strCurrencyQuery);

                String conversionFactor = UtilHelper.getExchangeRate(context, orgCurrency, currency, quotationCurrency);
                final BigDecimal dUOMConversion = UtilHelper
                        .getDimensionConversionRate(context,
                                Boolean.parseBoolean((String) material.get(strIsFabric)) ? MaterialConstants.DIMENSION_MATERIAL_UOM
                                        : MaterialConstants.DIMENSION_TRIM_UOM, strPurUOM, strUOM).multiply(new BigDecimal(strPurchaseCost), mathContext)
                        .multiply(new BigDecimal(conversionFactor), mathContext);
                // Here the quantity is parsed directly, so an empty quantity raises
                // NumberFormatException. In the other branch an empty quantity counts as zero.
                materialCost = new BigDecimal(quantity).multiply(dUOMConversion, mathContext);

            } else {
                // An empty or non-numeric cost or quantity counts as zero, so such a line adds
                // nothing to the total.
                materialCost = getNumericValue(strCost).multiply(getNumericValue(quantity), mathContext);
            }

            if (isPackLevelQuotation) {
                final String dPackCount = (String) material.get(packCountQuery);
                // Pack-level example: 90 × pack count 3 = 270 before rounding. The pack count is
                // applied without a MathContext.
                materialCost = materialCost.multiply(getNumericValue(dPackCount));
            }

            DomainRelationship domainRel = DomainRelationship.newInstance(context, (String) material.get("id"));

            // Rounded under the FabricCost key for the stored line value and again with the same
            // key for the running sum, so both agree.
            domainRel.setAttributeValue(context, ATTR_TOTAL_FABRIC_COST,
                    MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost", materialCost).toPlainString());
            // update RFQFabricCost
            dTotalRFQFabricCost = dTotalRFQFabricCost.add(MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost", materialCost));
        }

        // Full-package material costs attached to this quotation are added to the same fabric
        // total. Their quantity comes from ATTR_QUANTITY rather than the material quantity
        // attribute.
        final String strFullPackageMaterialCostQty = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUANTITY);
        final String strFullPackageMaterialCostPackQty = new ExpressionBuilder().attribute(RFQConstants.ATTR_PACK_COUNT);

        String[] slSelect = null;

        // RunningState.begin and end bracket the surrogate relationship and retriever calls. The
        // finally block ends the state even if a lookup or a conversion throws.
        try {
            RunningState.begin(context);
            SurrogateRelationship fullPkgRFQQuotationSurrogateRelationship = new SurrogateRelationship(quotationId);

            List fullPkgRFQQuotMatlCostObjects = fullPkgRFQQuotationSurrogateRelationship.getRelatedObjects(
                    RFQConstants.REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST, RFQConstants.TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST, true, "");

            // Get the list of Full Pkg RFQ Quotation Material Costs
            if (fullPkgRFQQuotMatlCostObjects.size() > 0) {
                // Ids are taken from the "id" entry of each related-object map; this happens only
                // when at least one full-package cost exists.
                String[] objId = Collections.valuesFromMaps(fullPkgRFQQuotMatlCostObjects, "id", new String[0]);

                slSelect = new String[] { "id", strCostQuery, strFullPackageMaterialCostQty, strCurrencyQuery };

                List lsMaterialCosts = new ObjectInfoRetriever(objId).getData(slSelect);

                // Update Full Package Costs dollar cost from Product
                // currency to quotation (Supplier) currency.
                for (final Iterator itr = lsMaterialCosts.iterator(); itr.hasNext();) {

                    Map costObject = (Map) itr.next();

                    final String strQty = (String) costObject.get(strFullPackageMaterialCostQty);
                    final String strMtrlCost = (String) costObject.get(strCostQuery);
                    final String strRFQQuotCurrency = (String) costObject.get(strCurrencyQuery);
                    final String strRFQQuotID = (String) costObject.get("id");
                    BigDecimal totalMtrlCost = null;

                    // Formula: Cost x Qty x Exchange Rate
                    if (!(strQty.trim().length() == 0 || BigDecimal.ZERO.compareTo(new BigDecimal(strQty)) == 0)) {

                        String currency2 = UtilHelper.getExchangeRate(context, Company.getHostCompany(context), strRFQQuotCurrency, quotationCurrency);
                        totalMtrlCost = MathHelper.multiply(mathContext, strMtrlCost, strQty, currency2);
                    } else // Formula: Cost
                    {
                        totalMtrlCost = new BigDecimal(strMtrlCost);
                    }

                    final BigDecimal dTotalFabCost = MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost", totalMtrlCost);

                    // Each full-package line stores its own total fabric cost. No pack-count
                    // factor applies on this path.
                    DomainObject.newInstance(context, strRFQQuotID).setAttributeValue(context, ATTR_TOTAL_FABRIC_COST, dTotalFabCost.toPlainString());

                    // update RFQFabricCost
                    dTotalRFQFabricCost = dTotalRFQFabricCost.add(MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost", dTotalFabCost));
                }

            }
        } finally {
            RunningState.end();
        }

        // The combined sum is rounded under the TotalMaterialCost key and replaces the stored
        // total material costs rather than adding to them.
        BigDecimal dTotalRFQMaterialCost = MathHelper.round("emxSourcingAccelerator.RFQ.TotalMaterialCost", dTotalRFQFabricCost);

        DomainObject productAttrObj = getRFQQuotationProductAttributesObject(context, quotationId);
        productAttrObj.setAttributeValue(context, ATTR_TOTAL_MATERIAL_COSTS, dTotalRFQMaterialCost.toPlainString());
    }

    /**
     * Update RFQ Full package costs dollar cost.
     * 
     * @param context
     *            - matrix database context
     * @param strObjectId
     *            - quotation Id
     */
    @SuppressWarnings("nls")
    private static void generateTotalRFQFullPackageMaterialCosts(final Context context, final String strObjectId) throws Exception {
        // Unlike the CMT material path, each cost object is read with its own getInfo call for
        // cost, currency, quantity and pack count.
        final boolean isPackLevelQuotation = RFQHelper.isPackLineItemQuotation(context, strObjectId);

        MapList mlRelCosts = ConnectionHelper.getRelatedObjectsFromRelToRel(context, strObjectId, "relationship_FullPackageRFQQuotationMaterialCost",
                "type_RFQQuotationFullPackageMaterialCost");

        final String strQuotationCurrency = RFQHelper.getRFQQuotationByRelID(context, strObjectId).getRFQ(context)
                .getAttributeValue(context, RFQConstants.ATTR_CURRENCY);

        // Uses the RFQ-level math context, whereas the CMT cost and percentage calculations use
        // the default one.
        MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.RFQ");
        String[] arrMtrlCosts = null;
        BigDecimal totalRFQFabricCost = new BigDecimal(0);
        String costID = null;

        for (int iter = 0, items = mlRelCosts.size(); iter < items; iter++) {
            Map mpMaterialCost = (Map) mlRelCosts.get(iter);

            costID = (String) mpMaterialCost.get("id");

            DomainObject costObject = DomainObject.newInstance(context, costID);

            // Formula: Cost x Qty x Exchange Rate,
            // or Cost x Exchange Rate when no quantity is set
            final String strCostQuery = new ExpressionBuilder().attribute(RFQConstants.ATTR_COST);
            final String strCurrency = new ExpressionBuilder().attribute(RFQConstants.ATTR_CURRENCY);
            final String strMaterialQuantityQuery = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUANTITY);
            final String strPackCountQuery = new ExpressionBuilder().attribute(RFQConstants.ATTR_PACK_COUNT);

            StringList slSelect = new StringList();
            slSelect.add(strCostQuery);
            slSelect.add(strCurrency);
            slSelect.add(strMaterialQuantityQuery);
            slSelect.add(strPackCountQuery);

            Map mpResults = costObject.getInfo(context, slSelect);
            String cost = (String) mpResults.get(strCostQuery);
            String qty = (String) mpResults.get(strMaterialQuantityQuery);
            String strPackCount = null;

            String productCurrency = (String) mpResults.get(strCurrency);

            BigDecimal assignMatlCost = null;
            BigDecimal dResult = null;

            // Update Full Package Costs dollar cost from Product currency to
            // quotation (Supplier) currency.
            String currency = UtilHelper.getExchangeRate(context, Company.getHostCompany(context), productCurrency, strQuotationCurrency);

            // A blank or zero quantity gives cost × exchange rate; otherwise the line is cost ×
            // quantity × exchange rate. For example, cost 12, quantity 3 and rate 0.5 give 18, and
            // with pack count 2 on a pack-level quotation the line becomes 36. Here the exchange
            // rate applies even when there is no quantity.
            if ((qty).trim().length() == 0 || BigDecimal.ZERO.compareTo(new BigDecimal(qty)) == 0) {
                // Formula: Cost x Exchange Rate
                arrMtrlCosts = new String[] { currency };

                assignMatlCost = MathHelper.multiply(mathContext, cost, arrMtrlCosts);
            } else {

                arrMtrlCosts = new String[] { qty, currency };

                assignMatlCost = MathHelper.multiply(mathContext, cost, arrMtrlCosts);
            }

            if (isPackLevelQuotation) {
                strPackCount = (String) mpResults.get(strPackCountQuery);
                dResult = assignMatlCost.multiply(getNumericValue(strPackCount));
            } else {
                dResult = assignMatlCost;
            }

            BigDecimal dFabCost = MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost", dResult);

            costObject.setAttributeValue(context, ATTR_TOTAL_FABRIC_COST, dFabCost.toPlainString());

            // Line values are rounded under FabricCost for storage and under NET when summed, and
            // the sum is rounded under TotalMaterialCost at the end.
            totalRFQFabricCost = totalRFQFabricCost.add(MathHelper.round("emxSourcingAccelerator.RFQ.NET", dFabCost));

        }
        BigDecimal dTotalRFQMaterialCost = MathHelper.round("emxSourcingAccelerator.RFQ.TotalMaterialCost", totalRFQFabricCost);

        // update the product costs with the total calculated RFQ material costs
        DomainObject productAttrObj = getRFQQuotationProductAttributesObject(context, strObjectId);
        productAttrObj.setAttributeValue(context, ATTR_TOTAL_MATERIAL_COSTS, dTotalRFQMaterialCost.toPlainString());

    }

    /**
     * Update Misc Costs based on percentage by setting values to 0.
     * 
     * @param context
     *            - matrix database context
     * @param slMiscCostIds
     *            - misc Costs Id
     */
    private static void updateMiscCostsByAmount(final Context context, final StringList slMiscCostIds) throws Exception {

        // For "$" items the percentage is zeroed and the rounded amount is copied to net. For "%"
        // items only the amount is zeroed, and net is left to the percentage pass. Any other
        // option is left untouched. For example, a "$" item with amount 25 and percentage 3 ends
        // with percentage 0 and net 25.
        for (int iter = 0, costs = slMiscCostIds.size(); iter < costs; iter++) {
            String strMiscCostId = (String) slMiscCostIds.get(iter);

            DomainObject miscCostObject = DomainObject.newInstance(context, strMiscCostId);

            // check if $ or % option selected
            String strOption = miscCostObject.getAttributeValue(context, ATTR_MISC_COST_BY);
            String strPercentage = miscCostObject.getAttributeValue(context, ATTR_MISC_COST_PERCENTAGE);
            String strAmount = miscCostObject.getAttributeValue(context, ATTR_MISC_COST_AMOUNT);

            // The attribute checked here must parse as a float: the percentage for "$" items and
            // the amount for "%" items. An empty value makes Float.parseFloat throw, which stops
            // the whole loop.
            if (strOption.equals("$")) {
                // if percentage > 0 then update percentage by 0
                if (Float.parseFloat(strPercentage) > 0) {

                    miscCostObject.setAttributeValue(context, ATTR_MISC_COST_PERCENTAGE, String.valueOf(0));
                }
                // update the net column
                miscCostObject.setAttributeValue(context, ATTR_MISC_COST_NET, getRoundedValue(strAmount));

            } else if (strOption.equals("%")) {

                // if dollar > 0 then update dollar by 0
                if (Float.parseFloat(strAmount) > 0) {

                    miscCostObject.setAttributeValue(context, ATTR_MISC_COST_AMOUNT, String.valueOf(0));
                }
            }
        }

    }

    /**
     * Update Shipping Import Costs based on percentage by setting values to 0.
     * 
     * @param context
     *            - matrix database context
     * @param slShippingImportCostIds
     *            - Shipping Import Costs Id
     */
    private static void updateShippingImportCostsByAmount(final Context context, final StringList slShippingImportCostIds) throws Exception {

        // Same rules as the miscellaneous version, applied to shipping and import cost objects and
        // their own attributes.
        for (int iter = 0, costs = slShippingImportCostIds.size(); iter < costs; iter++) {
            String strShippingImportCostId = (String) slShippingImportCostIds.get(iter);

            DomainObject shippingImportObject = DomainObject.newInstance(context, strShippingImportCostId);

            // check if $ or % option selected
            String strOption = shippingImportObject.getAttributeValue(context, ATTR_SHIPPING_IMPORT_COST_BY);
            String strPercentage = shippingImportObject.getAttributeValue(context, ATTR_SHIPPING_IMPORT_COST_PERCENTAGE);
            String strAmount = shippingImportObject.getAttributeValue(context, ATTR_SHIPPING_IMPORT_COST_AMOUNT);

            if (strOption.equals("$")) {
                // if percentage > 0 then update percentage by 0
                if (Float.parseFloat(strPercentage) > 0) {

                    shippingImportObject.setAttributeValue(context, ATTR_SHIPPING_IMPORT_COST_PERCENTAGE, String.valueOf(0));
                }
                // update the net column
                shippingImportObject.setAttributeValue(context, ATTR_SHIPPING_IMPORT_COST_NET, getRoundedValue(strAmount));

            } else if (strOption.equals("%")) {
                // if dollar > 0 then update dollar by 0
                if (Float.parseFloat(strAmount) > 0) {

                    shippingImportObject.setAttributeValue(context, ATTR_SHIPPING_IMPORT_COST_AMOUNT, String.valueOf(0));
                }
            }
        }

    }

    /**
     * Splits the net values of all miscellaneous items into two buckets: "$" items, and everything
     * else as percentage items. For example, a "$" item with net 40 and a "%" item with net 15
     * store 40 as the net total and 55 as the total miscellaneous cost.
     */
    private static void generateTotalRFQMiscCosts(final Context context, final String strQuotationId) throws Exception {

        MapList mlRelCosts = ConnectionHelper.getRelatedObjectsFromRelToRel(context, strQuotationId, "relationship_RFQQuotationMiscellaneousCost",
                "type_RFQQuotationMiscellaneousCost");
        String strOption = null;

        BigDecimal totalRFQMiscellaneousCostPercentage = new BigDecimal(0);
        BigDecimal totalRFQMiscellaneousCostAmount = new BigDecimal(0);

        for (int iter = 0, items = mlRelCosts.size(); iter < items; iter++) {
            Map mpMiscCost = (Map) mlRelCosts.get(iter);
            String miscCostId = (String) mpMiscCost.get("id");

            // get the Misc Costs attributes
            DomainObject miscCostObject = DomainObject.newInstance(context, miscCostId);

            // check if $ or % option selected
            strOption = miscCostObject.getAttributeValue(context, ATTR_MISC_COST_BY);
            BigDecimal dNet = getNumericValue(miscCostObject.getAttributeValue(context, ATTR_MISC_COST_NET));

            if (strOption.equals("$")) {
                totalRFQMiscellaneousCostAmount = totalRFQMiscellaneousCostAmount.add(MathHelper.round("emxSourcingAccelerator.RFQ.NET", dNet));
            } else {
                // The percentage bucket is rounded under the FabricCost key, whereas the dollar
                // bucket uses NET.
                totalRFQMiscellaneousCostPercentage = totalRFQMiscellaneousCostPercentage.add(MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost",
                        dNet));

            }
        }

        // update the product costs with the total calculated RFQ misc costs
        DomainObject productAttrObj = getRFQQuotationProductAttributesObject(context, strQuotationId);
        BigDecimal totalRFQMiscellaneousCost = totalRFQMiscellaneousCostAmount.add(totalRFQMiscellaneousCostPercentage);
        // The net total keeps only dollar items because the percentage pass adds it to its base;
        // this way percentage results never enter that base.
        productAttrObj.setAttributeValue(context, ATTR_TOTAL_MISC_NET_COST, totalRFQMiscellaneousCostAmount.toPlainString());
        productAttrObj.setAttributeValue(context, ATTR_TOTAL_MISC_COST, totalRFQMiscellaneousCost.toPlainString());
    }

    /**
     * Same two-bucket split as for miscellaneous costs, except both buckets are rounded under the
     * NET key. An option other than "$" is counted as a percentage item.
     */
    private static void generateTotalRFQShippingImportCosts(final Context context, final String strQuotationId) throws Exception {

        MapList mlRelCosts = ConnectionHelper.getRelatedObjectsFromRelToRel(context, strQuotationId, "relationship_RFQQuotationShippingImportCost",
                "type_RFQQuotationShippingImportCost");
        String strOption = null;

        BigDecimal totalRFQShippingCostPercentage = new BigDecimal(0);
        BigDecimal totalRFQShippingCostAmount = new BigDecimal(0);

        for (int iter = 0, items = mlRelCosts.size(); iter < items; iter++) {
            Map mpShippingCost = (Map) mlRelCosts.get(iter);
            String shippingImpCostID = (String) mpShippingCost.get("id");

            // get the shipping & imports cost attributes
            DomainObject shippingImportCostObject = DomainObject.newInstance(context, shippingImpCostID);

            // check if $ or % option selected
            strOption = shippingImportCostObject.getAttributeValue(context, ATTR_SHIPPING_IMPORT_COST_BY);
            BigDecimal dNet = getNumericValue(shippingImportCostObject.getAttributeValue(context, ATTR_SHIPPING_IMPORT_COST_NET));

            if (strOption.equals("$")) {
                totalRFQShippingCostAmount = totalRFQShippingCostAmount.add(MathHelper.round("emxSourcingAccelerator.RFQ.NET", dNet));
            } else {
                totalRFQShippingCostPercentage = totalRFQShippingCostPercentage
                        .add(MathHelper.round("emxSourcingAccelerator.RFQ.NET", dNet));
            }
        }

        // update the product costs with the total calculated RFQ shipping &
        // import costs
        DomainObject productAttrObj = getRFQQuotationProductAttributesObject(context, strQuotationId);
        BigDecimal totalRFQShippingImportCost = totalRFQShippingCostAmount.add(totalRFQShippingCostPercentage);
        productAttrObj.setAttributeValue(context, ATTR_TOTAL_SHIPPING_IMPORT_NET_COST, totalRFQShippingCostAmount.toPlainString());
        productAttrObj.setAttributeValue(context, ATTR_TOTAL_SHIPPING_IMPORT_COST, totalRFQShippingImportCost.toPlainString());

    }

    /**
     * The base is total material + CMT + "$"-only miscellaneous net + "$"-only shipping net +
     * quota charge + sub-product quota charge. It is read once before the loop, so every "%" item
     * in one call uses the same base. For example, 1000 + 500 + 50 + 100 + 20 + 30 = 1700, and a
     * 5% item gets net 85.
     */
    private static void updateMiscCostsByPercentage(final Context context, final StringList slMiscCostIds, final String strObjectId) throws Exception {
        String strOption = null;
        String strPercentage = null;

        MathContext mathContext = MathHelper.getContext();

        // get product attribute values needed for calculation
        DomainObject productAttributesObject = getRFQQuotationProductAttributesObject(context, strObjectId);
        BigDecimal dTotalMaterialCosts = getCostValue(context, productAttributesObject, ATTR_TOTAL_MATERIAL_COSTS);
        BigDecimal dTotalCMT = getCostValue(context, productAttributesObject, ATTR_TOTAL_CMT_COST);
        BigDecimal totalQuotaCharge = getCostValue(context, productAttributesObject, ATTR_QUOTA_CHARGE);
        BigDecimal subProductQuotaCharge = generateSubProductQuotaCharge(context, strObjectId);

        BigDecimal dTotalMiscellaneousCost = getCostValue(context, productAttributesObject, ATTR_TOTAL_MISC_NET_COST);

        BigDecimal dTotalShippingImportCost = getCostValue(context, productAttributesObject, ATTR_TOTAL_SHIPPING_IMPORT_NET_COST);

        for (int iter = 0, costs = slMiscCostIds.size(); iter < costs; iter++) {
            String strMiscCostId = (String) slMiscCostIds.get(iter);
            DomainObject miscCostObject = DomainObject.newInstance(context, strMiscCostId);

            // check if $ or % option selected
            strOption = miscCostObject.getAttributeValue(context, ATTR_MISC_COST_BY);
            strPercentage = miscCostObject.getAttributeValue(context, ATTR_MISC_COST_PERCENTAGE);

            // Only "%" items are priced here; "$" items keep the net written by the amount pass.
            if (strOption.equals("%")) {
                // when percentage > 0 then update dollar amount to 0
                if (Float.parseFloat(strPercentage) > 0) {

                    miscCostObject.setAttributeValue(context, ATTR_MISC_COST_AMOUNT, String.valueOf(0));
                }

                // The percentage is divided by 100 under mathContext, so 5 becomes 0.05. An empty
                // or non-numeric percentage gives zero here.
                BigDecimal dPercentage = getNumericValue(strPercentage).divide(new BigDecimal(NUMBER_HUNDRED), mathContext);
                BigDecimal dMiscCostValue = MathHelper.sum(mathContext, dTotalMaterialCosts, new BigDecimal[] { dTotalCMT, dTotalMiscellaneousCost,
                        dTotalShippingImportCost, totalQuotaCharge, subProductQuotaCharge });

                dMiscCostValue = dPercentage.multiply(dMiscCostValue, mathContext);

                // The net is stored through getRoundedValue, which rounds under MATH_CONTEXT.
                miscCostObject.setAttributeValue(context, ATTR_MISC_COST_NET, getRoundedValue(dMiscCostValue.toPlainString()));
            }
        }
    }

    /**
     * Same base and formula as the miscellaneous pass. It runs first in updateCostsByPercentage,
     * so the miscellaneous net total it reads is the value stored before this pass.
     */
    private static void updateShippingImportCostsByPercentage(final Context context, final StringList slShippingImportCostsIds, final String strObjectId)
            throws Exception {

        String strOption = null;
        String strPercentage = null;

        // get product attribute values need for calculation
        DomainObject productAttributesObject = getRFQQuotationProductAttributesObject(context, strObjectId);
        BigDecimal dTotalMaterialCosts = getCostValue(context, productAttributesObject, ATTR_TOTAL_MATERIAL_COSTS);
        BigDecimal dTotalCMT = getCostValue(context, productAttributesObject, ATTR_TOTAL_CMT_COST);
        BigDecimal totalQuotaCharge = getCostValue(context, productAttributesObject, ATTR_QUOTA_CHARGE);
        BigDecimal subProductQuotaCharge = generateSubProductQuotaCharge(context, strObjectId);
        BigDecimal dTotalMiscellaneousCost = getCostValue(context, productAttributesObject, ATTR_TOTAL_MISC_NET_COST);
        BigDecimal dTotalShippingImportCost = getCostValue(context, productAttributesObject, ATTR_TOTAL_SHIPPING_IMPORT_NET_COST);
        MathContext mathContext = MathHelper.getContext();

        for (int iter = 0, costs = slShippingImportCostsIds.size(); iter < costs; iter++) {

            String strShippingImportId = (String) slShippingImportCostsIds.get(iter);

            DomainObject ShippingImportCostObject = DomainObject.newInstance(context, strShippingImportId);

            // check if $ or % option selected
            strOption = ShippingImportCostObject.getAttributeValue(context, ATTR_SHIPPING_IMPORT_COST_BY);
            strPercentage = ShippingImportCostObject.getAttributeValue(context, ATTR_SHIPPING_IMPORT_COST_PERCENTAGE);
            if (strOption.equals("%")) {
                // when percentage > 0 then update dollar amount to 0
                if (Float.parseFloat(strPercentage) > 0) {

                    ShippingImportCostObject.setAttributeValue(context, ATTR_SHIPPING_IMPORT_COST_AMOUNT, String.valueOf(0));
                }

                BigDecimal dPercentage = getNumericValue(strPercentage).divide(new BigDecimal(NUMBER_HUNDRED), mathContext);
                BigDecimal dShippingImpValue = MathHelper.sum(mathContext, dTotalMaterialCosts, new BigDecimal[] { dTotalCMT, dTotalMiscellaneousCost,
                        dTotalShippingImportCost, totalQuotaCharge, subProductQuotaCharge });

                dShippingImpValue = dPercentage.multiply(dShippingImpValue, mathContext);

                ShippingImportCostObject.setAttributeValue(context, ATTR_SHIPPING_IMPORT_COST_NET, getRoundedValue(dShippingImpValue.toPlainString()));
            }
        }

    }

    /**
     * The grand SUC total adds the full miscellaneous and shipping totals, percentage items
     * included, to material, CMT and both quota charges. For example, 1000 + 500 + 55 + 120 + 20 +
     * 30 = 1725.
     */
    private static void generateTotalCosts(final Context context, final String strObjectId) throws Exception {

        // get needed cost values from product attributes
        DomainObject productAttributesObject = getRFQQuotationProductAttributesObject(context, strObjectId);
        BigDecimal dTotalMaterialCosts = getCostValue(context, productAttributesObject, ATTR_TOTAL_MATERIAL_COSTS);
        BigDecimal dTotalCMT = getCostValue(context, productAttributesObject, ATTR_TOTAL_CMT_COST);
        BigDecimal dTotalMiscCost = getCostValue(context, productAttributesObject, ATTR_TOTAL_MISC_COST);
        BigDecimal dTotalShippingCost = getCostValue(context, productAttributesObject, ATTR_TOTAL_SHIPPING_IMPORT_COST);
        BigDecimal totalQuotaCharge = getCostValue(context, productAttributesObject, ATTR_QUOTA_CHARGE);
        BigDecimal subProductQuotaCharge = generateSubProductQuotaCharge(context, strObjectId);

        // sum calculates the total & also rounds up the value
        BigDecimal totalSUCCost = MathHelper.sum(MathHelper.getContext(""), dTotalMaterialCosts, new BigDecimal[] { dTotalCMT, dTotalMiscCost,
                dTotalShippingCost, totalQuotaCharge, subProductQuotaCharge });

        // update SUC total cost
        productAttributesObject.setAttributeValue(context, ATTR_TOTAL_SUC_COST, getRoundedValue(totalSUCCost.toPlainString()));

        // The landed factor detail lookup runs between RunningState.begin and end. Only the first
        // related object, if any, gets its system generated values refreshed from this quotation
        // after the SUC total is stored.
        RunningState.begin(context);

        // check if landed factor detail object exists for quotation
        SurrogateRelationship surrogateRelationship = new SurrogateRelationship(strObjectId);
        List lsLFDObject = surrogateRelationship.getRelatedObjects(RFQConstants.REL_RFQ_QUO_LFD, RFQConstants.TYPE_RFQ_QUO_LFD, true);

        if ((null != lsLFDObject) && (lsLFDObject.size() > 0)) {
            // get the landed factor detail object id and update system
            // generated values
            String id = (String) ((Map) lsLFDObject.get(0)).get("id");
            RFQQuotationLandingFactorsDetail LFDObject = new RFQQuotationLandingFactorsDetail(id);
            LFDObject.setSystemGeneratedValues(strObjectId);
        }

        RunningState.end();

    }

    /**
     * Returns zero unless the quotation is a set line item quotation. Otherwise it sums the quota
     * charge attribute on each selected-component connection, counting a null or empty value as
     * zero; a non-numeric value throws. For example, charges "10", "" and "5.5" sum to 15.5.
     */
    private static BigDecimal generateSubProductQuotaCharge(final Context context, final String quotationID) throws Exception {

        BigDecimal subProductQuotaCharge = BigDecimal.ZERO;

        try {
            RunningState.begin(context);

            LineItemQuotation lineItemQuotation = new LineItemQuotation(quotationID);

            // only set line item quotations carry quota charges of their
            // selected components
            if (lineItemQuotation.isSetLineItemQuotation()) {
                // Only connection ids are selected here. The quota charges are then read from
                // those connections in a single batched query.
                QueryConnection queryConnection = new QueryConnection(new String[] { "id[connection]" });

                // Get related RFQ quotations as SELECTED COMPONENT
                List lsRelatedRFQQuotations = queryConnection.getRelationDetails(null, null, null, quotationID,
                        RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT);

                final int numSelectedComponents = lsRelatedRFQQuotations.size();
                String[] quotationConnectionIds = new String[numSelectedComponents];

                for (int i = 0; i < numSelectedComponents; ++i) {
                    Map mapQuotationData = (Map) lsRelatedRFQQuotations.get(i);
                    quotationConnectionIds[i] = (String) mapQuotationData.get("id[connection]");
                }

                // Skips the batched read when there are no selected components, which leaves the
                // sum at zero.
                if (numSelectedComponents > 0) {
                    RelationshipInfoRetriever relationshipInfoRetriever = new RelationshipInfoRetriever(quotationConnectionIds);

                    String quotaChargeQuery = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUOTA_CHARGE);

                    String[] selectables = new String[] { quotaChargeQuery };

                    List relInfoList = relationshipInfoRetriever.getData(selectables);

                    for (Object relInfoEntry : relInfoList) {
                        Map relInfo = (Map) relInfoEntry;

                        String quotaCharge = (String) relInfo.get(quotaChargeQuery);

                        if (null != quotaCharge && quotaCharge.length() != 0) {
                            subProductQuotaCharge = subProductQuotaCharge.add(new BigDecimal(quotaCharge));

                        } else {
                            subProductQuotaCharge = subProductQuotaCharge.add(BigDecimal.ZERO);
                        }
                    }
                }

            }
        } finally {
            RunningState.end();
        }

        return subProductQuotaCharge;

    }

    /**
     * Every calculation reads and writes its totals through this object, reached from the
     * quotation by relationship and type. It is looked up again on each call, so nothing is cached
     * between steps.
     */
    public static DomainObject getRFQQuotationProductAttributesObject(final Context context, final String strRFQQuotationId) throws Exception {

        // get the Product attribute object id from the quotation
        Map mpProductAttributes = ConnectionHelper.getRelatedObjectFromRelToRel(context, strRFQQuotationId, "relationship_RFQQuotationProductAttributes",
                "type_RFQQuotationProductAttributes");

        String strProductAttrId = (String) mpProductAttributes.get("id");

        // return a domain object of the product attributes
        return DomainObject.newInstance(context, strProductAttrId);
    }

    // -----------------------------------------------------------------------------------------
    // helper functions shared among multiple calculation functions
    // -----------------------------------------------------------------------------------------
    private static BigDecimal getCostValue(final Context context, final DomainObject domainObject, final String attr) throws Exception {

        String cost = domainObject.getAttributeValue(context, attr);

        // An empty or non-numeric attribute value reads as zero, so a total that was never written
        // counts as 0 in every sum.
        return (cost.length() > 0 && isNumeric(cost)) ? new BigDecimal(cost) : new BigDecimal(0);
    }

    private static BigDecimal getNumericValue(final String value) {

        // Same rule for raw strings. The value must not be null, because length() is called before
        // the pattern check.
        return value.length() > 0 && isNumeric(value) ? new BigDecimal(value) : new BigDecimal(0);
    }

    private static boolean isNumeric(String value) {
        // The pattern supplied by CommonPatterns decides what counts as numeric for both helpers
        // above.
        return value.matches(CommonPatterns.numericPattern());
    }

    /**
     * Because MATH_CONTEXT is a non-empty constant, the value is always parsed and rounded, so a
     * non-numeric string makes new BigDecimal throw instead of being returned as is.
     */
    private static String getRoundedValue(String value) {
        String roundedCost = value;
        final String mathContext = MATH_CONTEXT;
        if (null != mathContext && mathContext.length() > 0) {
            roundedCost = MathHelper.round(mathContext, new BigDecimal(value)).toPlainString();
        }

        return roundedCost;
    }

    // ========================================================================================
    // ================Functions for CMT Quotation Full Package Materials Cost=================
    // ========================================================================================

    /**
     * Update Full Package costs on CMT Quotation.
     * 
     * @param context
     *            - matrix database context
     * @param strObjectId
     *            - quotation Id
     * @param productAttributeId
     *            - product Attribute Id
     * @param fullPackageCost
     *            - full package cost
     */
    @SuppressWarnings("nls")
    public static void postProcessEditFullPackageMaterialCostOnCMTQuotation(Context context, String strObjectId, String productAttributeId,
            String fullPackageCost) throws Exception {

        // Update total material costs on product attributes object
        updateTotalMaterialCostWithFullPackageMaterialCostOnCMTQuotation(context, strObjectId, productAttributeId, fullPackageCost);

        // Update dependent attributes
        updateCostsByPercentage(context, strObjectId);

        // Calculate grand total costs for SUC
        generateTotalCosts(context, strObjectId);
    }

    /**
     * Adds fullPackageCost to the stored total material costs instead of recomputing it, so
     * callers must pass each cost only once. For example, stored 200 and cost 45 give 245. Both
     * strings must be numeric; an empty stored total throws.
     */
    private static void updateTotalMaterialCostWithFullPackageMaterialCostOnCMTQuotation(Context context, String strObjectId, String productAttributeId,
            String fullPackageCost) throws Exception {

        // The addition uses the CMTCost context, and the result is then rounded under the
        // TotalMaterialCost key.
        MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.CMTCost");

        // Add full package material cost to the total material cost
        DomainObject productAttrObj = productAttributeId == null ? getRFQQuotationProductAttributesObject(context, strObjectId) : DomainObject.newInstance(
                context, productAttributeId);
        // When productAttributeId is null the object is looked up from the quotation; otherwise
        // the given id is used directly.
        String strTotalMaterialCost = productAttrObj.getAttributeValue(context, RFQConstants.ATTR_TOTAL_MATERIAL_COSTS);
        BigDecimal dTotalRFQMaterialCost = MathHelper.round("emxSourcingAccelerator.RFQ.TotalMaterialCost",
                new BigDecimal(strTotalMaterialCost).add(new BigDecimal(fullPackageCost), mathContext));

        // update the product costs with the total calculated RFQ material costs
        productAttrObj.setAttributeValue(context, RFQConstants.ATTR_TOTAL_MATERIAL_COSTS, dTotalRFQMaterialCost.toPlainString());
    }

    /**
     * Update Full Package costs on CMT Quotation.
     * 
     * @param context
     *            - matrix database context
     * @param strObjectId
     *            - quotation Id
     * @param productAttributeId
     *            - product Attribute Id
     * @param newFullPackageCost
     *            - new full package cost
     * @param currentFullPackageCost
     *            - Current full package cost
     */
    @SuppressWarnings("nls")
    public static void postProcessEditFullPackageMaterialCostOnCMTQuotation(Context context, String strObjectId, String productAttributeId,
            String newFullPackageCost, String currentFullPackageCost) throws Exception {

        // Applies an edit as a delta: total + new − current. For example, stored 200, current 30
        // and new 45 give 215. It then runs the percentage and grand-total passes like the
        // single-cost overload.
        MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.CMTCost");

        // Add full package material cost to the total material cost
        DomainObject productAttrObj = productAttributeId == null ? getRFQQuotationProductAttributesObject(context, strObjectId) : DomainObject.newInstance(
                context, productAttributeId);
        String strTotalMaterialCost = productAttrObj.getAttributeValue(context, RFQConstants.ATTR_TOTAL_MATERIAL_COSTS);

        // Both the addition and the subtraction use the CMTCost context before the final
        // TotalMaterialCost rounding. An empty stored, new or current value throws.
        BigDecimal dTotalRFQMaterialCost = MathHelper.round("emxSourcingAccelerator.RFQ.TotalMaterialCost", new BigDecimal(strTotalMaterialCost).add(
                new BigDecimal(newFullPackageCost), mathContext).subtract(new BigDecimal(currentFullPackageCost), mathContext));

        // update the product costs with the total calculated RFQ material costs
        productAttrObj.setAttributeValue(context, RFQConstants.ATTR_TOTAL_MATERIAL_COSTS, dTotalRFQMaterialCost.toPlainString());

        // Update dependent attributes for CMT
        updateCostsByPercentage(context, strObjectId);

        // Calculate grand total costs for SUC
        generateTotalCosts(context, strObjectId);
    }

}
