package com.calnera.apps.app.rfq;

import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.DomainRelationship;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Line Item Quotation extends surrogate, providing additional data and behavior to the
 * underlying relationship.
 *
 */
public class LineItemQuotation extends SurrogateRelationship {
    /**
     * The set, pack and pack-count selects share one path from the from-side object, through the
     * product attributes relationship, to its target; only the attribute read at the end differs.
     * They are built once, when the class loads.
     */
    private static final String SEL_IS_SET_PRODUCT = new ExpressionBuilder().
            from().
            from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).
            to().
            attribute(RFQConstants.ATTR_IS_PRODUCT_SET);
    private static final String SEL_IS_PACK_PRODUCT = new ExpressionBuilder().
            from().
            from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).
            to().
            attribute(RFQConstants.ATTR_IS_PRODUCT_PACK);
    private static final String SEL_PACK_COUNT = new ExpressionBuilder().
            from().
            from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).
            to().
            attribute(RFQConstants.ATTR_PACK_COUNT);
    /**
     * This select is read as a boolean, so any value other than "true" (ignoring case) counts as
     * not a variant.
     */
    private static final String SEL_IS_VARIANT_LINEITEM = new ExpressionBuilder().
            from("relationship_VariantLineItem").
            toString();
    

    /**
     * Construct a new instance based on the underlying DomainRelationship.
     * @param relationship Underlying DomainRelationship.
     */
    public LineItemQuotation(DomainRelationship relationship) {
        super(relationship);
    }

    /**
     * Construct a new instance based on a supplied relationship ID.
     * @param relationshipId Contained relationship ID.
     */
    public LineItemQuotation(String relationshipId) {
        super(relationshipId);
    }
    /**
     * Checks whether the product of the line item is a Pack.
     *
     * @return boolean value indicating whether the product is a Pack
     */
    public boolean isPackLineItemQuotation() {
        // Boolean.parseBoolean gives false for null and for anything but "true", so a missing
        // attribute reads as not a Pack.
        return Boolean.parseBoolean(getData(SEL_IS_PACK_PRODUCT));
    }

    /**
     * Checks whether the product of the line item is a Set.
     *
     * @return boolean value indicating whether the product is a Set
     */
    public boolean isSetLineItemQuotation() {
        return Boolean.parseBoolean(getData(SEL_IS_SET_PRODUCT));
    }
    
    /**
     * Checks whether the line item is a variant line item.
     *
     * @return boolean value indicating whether the product is of variant
     */
    public boolean isVariantLineItemQuotation() {
        return Boolean.parseBoolean(getData(SEL_IS_VARIANT_LINEITEM));
    }

    /**
     * Gets the pack count for the line item.
     *
     * @return int with the pack count
     */
    public int getPackCount() {
        // Stays 0 when the attribute is absent or does not match the numeric pattern, so callers
        // cannot tell a missing count from a count of zero.
        int ret = 0;
        String packCountStr = getData(SEL_PACK_COUNT);
        if (packCountStr != null && packCountStr.matches(CommonPatterns.numericPattern())) {
            ret = Integer.parseInt(packCountStr);
        }
        return ret;
    }

    /**
     * Gets information on costs of type RFQ Quotation CMT.
     *
     * @param excludeSubs Whether to exclude sub products
     * @param componentId ID of the selected component connection to filter on, or null
     * @return List of Maps with related data for each cost
     */
    public List<Map<String, String>> getRFQQuotationCMTCosts(boolean excludeSubs, String componentId) {
        return getQuotationCostDetails(RFQConstants.REL_RFQ_QUOTATION_CMT_COST,
                RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST, excludeSubs, componentId);
    }

    /**
     * Gets information on costs of type RFQ Quotation Miscellaneous.
     *
     * @param excludeSubs Whether to exclude sub products
     * @param componentId ID of the selected component connection to filter on, or null
     * @return List of Maps with related data for each cost
     */
    public List<Map<String, String>> getRFQQuotationMiscCosts(boolean excludeSubs, String componentId) {
        return getQuotationCostDetails(RFQConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST,
                RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST, excludeSubs, componentId);
    }

    /**
     * Gets information on costs of type RFQ Quotation Shipping Import.
     *
     * @param excludeSubs Whether to exclude sub products
     * @param componentId ID of the selected component connection to filter on, or null
     * @return List of Maps with related data for each cost
     */
    public List<Map<String, String>> getRFQQuotationShippingImportCosts(boolean excludeSubs, String componentId) {
        return getQuotationCostDetails(RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST,
                RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST, excludeSubs, componentId);
    }



    /**
     * Gets information on costs of type RFQ Quotation Full Package Material.
     *
     * @param excludeSubs Whether to exclude sub products
     * @param componentId ID of the selected component connection to filter on, or null
     * @return List of Maps with related data for each cost
     */
    public List<Map<String, String>> getRFQQuotationFullPackageMtrlCosts(boolean excludeSubs, String componentId) {
        return getQuotationCostDetails(RFQConstants.REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST,
                RFQConstants.TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST, excludeSubs, componentId);
    }

    /**
     * Gets information on costs of type RFQ Quotation CMT Material.
     *
     * @param excludeSubs Whether to exclude sub products
     * @param componentId ID of the selected component connection to filter on, or null
     * @return List of Maps with related data for each cost
     */
    public List<Map<String, String>> getRFQQuotationCMTMtrlCosts(boolean excludeSubs, String componentId) {
        return getQuotationCostDetails(RFQConstants.REL_CMT_RFQ_QUOTATION_MATERIAL_COST,
                RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST, excludeSubs, componentId);
    }

    /**
     * Internal helper for constructing and executing the needed query string to get details on a specific
     * LineItem Quotation.
     *
     * @param relName Name of the Quotation Cost relationship.
     * @param relType Type of the related Quotation Cost object.
     * @param excludeSubs Whether to exclude sub products.
     * @param componentId ID of the selected component connection to filter on, or null.
     * @return List of Maps with related data for each cost
     */
    private List<Map<String, String>> getQuotationCostDetails(String relName, String relType, boolean excludeSubs, String componentId) {
        // This is added only when excludeSubs is true; with excludeSubs false, sub and non-sub
        // costs are returned together.
        FilterCondition subFC = new FilterCondition(
                new ExpressionBuilder().to().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT),
                ConditionOperator.EQUAL, "FALSE"
        );
        // This is built every time but only added when componentId is non-empty. A null or empty
        // componentId means no component filter.
        FilterCondition componentFC = new FilterCondition(
                new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).torel().id().toString(),
                ConditionOperator.EQUAL, componentId
        );
        FilterCondition fc = new FilterCondition();
        if (excludeSubs) {
            fc.addCondition(LogicalOperator.NONE, subFC);
        }
        fc.setComposite(true);

        // The component condition is ANDed after the sub product condition, so a cost must pass
        // both.
        if (componentId != null && componentId.length() > 0) {
            fc.addCondition(fc.size() > 0 ? LogicalOperator.AND : LogicalOperator.NONE, componentFC);
        }
        return getRelatedObjects(relName, relType, true, fc.size() > 0 ? fc.toString() : null);
    }



    /**
     * Gets information on costs of type RFQ Quotation Shipping Import Cost and description is QUOTA_CHARGE.
     *
     * @return total quota charge
     */
    public BigDecimal getTotalQuotaCharge() {
        // The total sums the net amount of every import cost whose description equals the quota
        // charge type, for example "12.50" + "3.25" = 15.75. BigDecimal keeps this exact, and no
        // matches give ZERO.
        String costSelect = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_COST_NET);
        String descriptionSelect = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);

        FilterCondition fc = new FilterCondition(descriptionSelect, ConditionOperator.EQUAL, RFQConstants.COST_TYPE_QUOTA_CHARGE);
        List<Map<String, String>> rets = getRelatedObjects(RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST,
                RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST, true, fc.toString(), new String[]{costSelect});
        BigDecimal ret = BigDecimal.ZERO;
        for (Map<String, String> data : rets) {
            // Each matched cost must carry a numeric net value. A null value or a non-numeric
            // string makes the BigDecimal constructor throw.
            ret = ret.add(new BigDecimal(data.get(costSelect)));
        }

        return ret;
    }

    /**
     * Gets information on costs of type RFQ Quotation Shipping ImportCharge and description is QUOTA_CHARGE.
     *
     * @return quota charge
     */
    public String getQuotaCharge() {
        // These selects have no to() step because they are read on the cost objects themselves
        // through ObjectInfoRetriever, not across the relationship.
        String ATTR_SHIPPING_IMPORT_COST_AMOUNT = new ExpressionBuilder().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT);
        String descriptionSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);

        // Only non-sub costs are used here, with no component filter.
        List<Map<String, String>> quotationRets = getRFQQuotationShippingImportCosts(true, null);
        String[] quotationIds = Collections.valuesFromMaps((List) quotationRets, "id", new String[0]);
        ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(quotationIds);
        List<Map> rets  = (List<Map>) (List) objInfoRetriever.getData(new String[]{ATTR_SHIPPING_IMPORT_COST_AMOUNT, descriptionSelect});
        for (Map data : rets) {
            String description = (String) data.get(descriptionSelect);
            // The first cost whose description matches wins, in the order the retriever returns
            // them. Further matches are ignored.
            if (SUCConstants.QUOTA_CHARGE.equals(description)) {
                return (String) data.get(ATTR_SHIPPING_IMPORT_COST_AMOUNT);
            }
        }

        // Returned when no cost matches, including when there are no import costs at all.
        return "0.0";
    }

    /**
     * Gets information on costs of type RFQ Quotation Shipping Import Cost and description is QUOTA_CHARGE and quota charge is great than 0.
     *
     * @return related objects with their "id"
     */
    public List<Map> getGradeThenZeroQuotaCharge(boolean inCalc, boolean incSource) {
        // amount > 0 and description is the quota charge
        FilterCondition fc = new FilterCondition();
        // Amount greater than zero is ANDed after the description check.
        FilterCondition amountFC = new FilterCondition(new ExpressionBuilder().to().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT), ConditionOperator.GREATER_THAN, 0);
        FilterCondition descrFC = new FilterCondition(new ExpressionBuilder().to().attribute(RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION),
                                                      ConditionOperator.EQUAL, SUCConstants.QUOTA_CHARGE);
        fc.addCondition(LogicalOperator.NONE, descrFC);
        fc.addCondition(LogicalOperator.AND, amountFC);

        // inCalc requires the selected-component select to equal "False", and incSource requires
        // it to equal "True". With both set, the two ANDed tests cannot hold together, so nothing
        // is returned.
        if (inCalc) {
            FilterCondition selectedComponentFC = new FilterCondition(new ExpressionBuilder().to().
                                                                      from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).toString(), ConditionOperator.EQUAL, "False");
            fc.addCondition(LogicalOperator.AND, selectedComponentFC);
        }
        if (incSource) {
            FilterCondition selectedComponentFC = new FilterCondition(new ExpressionBuilder().to().
                                                                      from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).toString(), ConditionOperator.EQUAL, "True");
            fc.addCondition(LogicalOperator.AND, selectedComponentFC);
        }
        List<Map> rets = (List) getRelatedObjects(RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST,
                                           RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST, true, fc.toString(), new String[]{"id"});

        return rets;
    }

    /**
     * Check the quotation lever for shipping import info ender fields, return whether any of them is filled
     *
     * @return true if the quota category or the tariff code is set
     */
    public boolean checkSetLeverShippingImportInfoEnder() {
        // These are read through frommid on the product attributes relationship. A null value,
        // such as when there is no such connection, counts as not set.
        String SEL_ATTR_QUOTA_CATEGORY = new ExpressionBuilder().
                frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().
                attribute(RFQConstants.ATTR_QUOTA_CATEGORY);

        String SEL_ATTR_TARIFF_CODE = new ExpressionBuilder().
                frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().
                attribute(RFQConstants.ATTR_TARIFF_CODE);

        List<String> selectables = new ArrayList<String>();
        selectables.add(SEL_ATTR_QUOTA_CATEGORY);
        selectables.add(SEL_ATTR_TARIFF_CODE);
        Map data = getData(selectables);
        String quotaCategory = (String) data.get(SEL_ATTR_QUOTA_CATEGORY);
        String tariffCode = (String) data.get(SEL_ATTR_TARIFF_CODE);

        // Either field being non-empty is enough; both do not need to be filled.
        if ((quotaCategory != null && quotaCategory.length() > 0)
            || (tariffCode != null && tariffCode.length() > 0)) {
            return true;
        }

        return false;
    }

    /**
     * Check the sub levers shipping import info ender fields, return whether any of them is filled
     *
     * @return true if any selected component has shipping import info entered
     */
    public boolean checkSubLeverShippingImportInfoEnder() {
        // These selects have no to() step because they are read on the selected component
        // relationships through RelationshipInfoRetriever.
        String SEL_ATTR_QUOTA_CATEGORY = new ExpressionBuilder().
                attribute(RFQConstants.ATTR_QUOTA_CATEGORY);
        String SEL_ATTR_TARIFF_CODE = new ExpressionBuilder().
                attribute(RFQConstants.ATTR_TARIFF_CODE);
        String SEL_ATTR_WEIGHT = new ExpressionBuilder().
                attribute(RFQConstants.ATTR_WEIGHT);
        String SEL_ATTR_WEIGHT_UNIT = new ExpressionBuilder().
                attribute(RFQConstants.ATTR_WEIGHT) + ".inputunit";

        List<Map> relatedSubLevers = (List) getRelatedObjects(RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT, RFQConstants.TYPE_PRODUCT_COMPONENT, true);
        String[] relIds = new String[relatedSubLevers.size()];
        int i = 0;
        for (Map data : relatedSubLevers) {
            // "id[connection]" is the relationship ID of each selected component connection, which
            // is what the relationship retriever needs, not the component object ID.
            relIds[i++] = (String) data.get("id[connection]");
        }

        RelationshipInfoRetriever retriever = new RelationshipInfoRetriever(relIds);
        List<Map> relatedSubLeverObjects = (List<Map>) (List) retriever.getData(new String[]{SEL_ATTR_QUOTA_CATEGORY, SEL_ATTR_TARIFF_CODE,
                                                                         SEL_ATTR_WEIGHT, SEL_ATTR_WEIGHT_UNIT});
        for (Map data : relatedSubLeverObjects) {
            String quotaCategory = (String) data.get(SEL_ATTR_QUOTA_CATEGORY);
            String tariffCode = (String) data.get(SEL_ATTR_TARIFF_CODE);
            String weightStr = (String) data.get(SEL_ATTR_WEIGHT);
            String weightUnit = (String) data.get(SEL_ATTR_WEIGHT_UNIT);

            // A component counts as entered if any of these holds: a non-empty quota category, a
            // non-empty tariff code, a non-zero weight, or a weight unit other than "g". A null
            // unit also counts, because "g".equals(null) is false. A non-numeric weight string
            // makes parseDouble throw.
            if ((quotaCategory != null && quotaCategory.length() > 0)
                || (tariffCode != null && tariffCode.length() > 0)
                || (weightStr != null && weightStr.length() > 0 && Double.parseDouble(weightStr) != 0)
                ||   !"g".equals(weightUnit)) { // default is "g"
                return true;
            }
        }

        // Also reached when there are no selected components.
        return false;
    }

}
