/*
 * Holds the schema names that the bmm code uses for business-object types, attributes,
 * relationships, policies and lifecycle states. Most names come as a pair: a SYMBOLIC_ key, which
 * is a compile-time string literal, and a resolved field that passes that key to
 * PropertyUtil.getSchemaProperty. The state names at the end have only the key. Every resolved
 * field is computed once, during static initialization, in the order the fields are declared, and
 * is then shared as a static final string by all callers. The class has no methods and cannot be
 * instantiated, so its fields are only ever reached through the class name.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Declared final and holding only static fields, so no subclass can declare fields that hide these
 * names, and every caller reads the same single set of values.
 */
public final class BMMConsts
{
    /**
     * Being the only constructor, and private, it stops any other class from creating an instance,
     * which would carry no state anyway since every member is static.
     */
    private BMMConsts() { /* Force noninstantiability. */ }

    /**
     * Taken from the class's own package at runtime, so it follows the class if it is moved, for
     * example "com.calnera.apps.app.bmm". This is not a compile-time constant, so reading it
     * initializes the class and runs every schema lookup below.
     */
    public static final String PACKAGE_NAME = BMMConsts.class.getPackage().getName();

    /* Type */
    public static final String SYMBOLIC_TYPE_BMC_ASSORTMENT_LINE = "type_BMCAssortmentLine";
    /**
     * Each pair follows one pattern: a literal key, then a field resolved from that key by
     * PropertyUtil.getSchemaProperty when the class initializes. Because the key is a compile-time
     * constant, a caller that uses SYMBOLIC_TYPE_BMC_ASSORTMENT_LINE gets the literal
     * "type_BMCAssortmentLine" compiled into its own code and does not initialize this class. A
     * caller that uses TYPE_BMC_ASSORTMENT_LINE reads the field at run time, so changing a key
     * requires recompiling the callers that use it.
     */
    public static final String TYPE_BMC_ASSORTMENT_LINE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_ASSORTMENT_LINE);
    public static final String SYMBOLIC_TYPE_BMC_COLOR_LEVEL = "type_BMCColorLevel";
    /**
     * Resolved values are the results of method calls, not literals, so they are not compile-time
     * constants. Compare them with equals and do not rely on identity with a literal that has the
     * same text.
     */
    public static final String TYPE_BMC_COLOR_LEVEL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_COLOR_LEVEL);
    public static final String SYMBOLIC_TYPE_BMC_DELIVERY_COLOR_LEVEL = "type_BMCDeliveryColorLevel";
    public static final String TYPE_BMC_DELIVERY_COLOR_LEVEL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_DELIVERY_COLOR_LEVEL);
    public static final String SYMBOLIC_TYPE_BMC_DELIVERY_SUMMARY = "type_BMCDeliverySummary";
    public static final String TYPE_BMC_DELIVERY_SUMMARY = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_DELIVERY_SUMMARY);
    public static final String SYMBOLIC_TYPE_BMC_DEMAND_LINE = "type_BMCDemandLine";
    public static final String TYPE_BMC_DEMAND_LINE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_DEMAND_LINE);
    public static final String SYMBOLIC_TYPE_BMC_PREASSORTMENT_LINE = "type_BMCPreAssortmentLine";
    public static final String TYPE_BMC_PREASSORTMENT_LINE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_PREASSORTMENT_LINE);
    public static final String SYMBOLIC_TYPE_BMC_SETTLED_DETAIL = "type_BMCSettledDetail";
    public static final String TYPE_BMC_SETTLED_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_SETTLED_DETAIL);
    public static final String SYMBOLIC_TYPE_BMC_SHIPMENT_TRACKING = "type_BMCShipmentTracking";
    public static final String TYPE_BMC_SHIPMENT_TRACKING = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_SHIPMENT_TRACKING);
    public static final String SYMBOLIC_TYPE_BMC_SURPLUS_LINE = "type_BMCSurplusLine";
    public static final String TYPE_BMC_SURPLUS_LINE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_SURPLUS_LINE);
    public static final String SYMBOLIC_TYPE_BULK_MATERIAL_COMMIT = "type_BulkMaterialCommit";
    /**
     * This key has no BMC prefix, unlike most types here, and the field names follow the key. A
     * search for the schema name should use the quoted string, not a guess built from the prefix
     * pattern.
     */
    public static final String TYPE_BULK_MATERIAL_COMMIT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BULK_MATERIAL_COMMIT);
    public static final String SYMBOLIC_TYPE_BMC_ISSUED_ATTRIBUTE_GROUP = "type_BMCIssuedAttributeGroup";
    public static final String TYPE_BMC_ISSUED_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_ISSUED_ATTRIBUTE_GROUP);
    public static final String SYMBOLIC_TYPE_BMC_ASSORTMENT_LINE_ISSUE_ATTRIBUTE_GROUP = "type_BMCAssortmentLineIssuedAttributeGroup";
    /**
     * The field name says ISSUE while the key text says Issued. Only the quoted key reaches the
     * lookup, so the field name has no effect on the resolved value.
     */
    public static final String TYPE_BMC_ASSORTMENT_LINE_ISSUE_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_ASSORTMENT_LINE_ISSUE_ATTRIBUTE_GROUP);
    public static final String SYMBOLIC_TYPE_BMC_COLOR_LEVEL_ISSUED_ATTRIBUTE_GROUP = "type_BMCColorLevelIssuedAttributeGroup";
    /**
     * This is the last type lookup. Each lookup in this block depends only on its own literal key,
     * never on an earlier resolved field, so moving a pair changes only the order in which
     * getSchemaProperty is called, not any value.
     */
    public static final String TYPE_BMC_COLOR_LEVEL_ISSUED_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BMC_COLOR_LEVEL_ISSUED_ATTRIBUTE_GROUP);

    /* Attribute */
    public static final String SYMBOLIC_ATTR_ACDATE = "attribute_ACDate";
    /**
     * Attribute keys all start with "attribute_" followed by the name exactly as written. As with
     * the types, the resolved ATTR_ fields are not constant expressions, so they cannot appear as
     * case labels in a switch or as annotation values, while the SYMBOLIC_ keys can.
     */
    public static final String ATTR_ACDATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ACDATE);
    public static final String SYMBOLIC_ATTR_IS_COMPLETED = "attribute_IsCompleted";
    public static final String ATTR_IS_COMPLETED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_COMPLETED);
    public static final String SYMBOLIC_ATTR_ACTUAL_MATERIAL_AC_DATE = "attribute_ActualMaterialACDate";
    public static final String ATTR_ACTUAL_MATERIAL_AC_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ACTUAL_MATERIAL_AC_DATE);
    public static final String SYMBOLIC_ATTR_ADJUSTED_FOB_COST = "attribute_AdjustedFOBCost";
    public static final String ATTR_ADJUSTED_FOB_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ADJUSTED_FOB_COST);
    public static final String SYMBOLIC_ATTR_ADJUSTED_INVOICE_COST = "attribute_AdjustedInvoiceCost";
    public static final String ATTR_ADJUSTED_INVOICE_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ADJUSTED_INVOICE_COST);
    public static final String SYMBOLIC_ATTR_ARTICLE_NUMBER = "attribute_ArticleNumber";
    public static final String ATTR_ARTICLE_NUMBER = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ARTICLE_NUMBER);
    public static final String SYMBOLIC_ATTR_ASSORTMENT_DEMAND = "attribute_AssortmentDemand";
    public static final String ATTR_ASSORTMENT_DEMAND = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ASSORTMENT_DEMAND);
    public static final String SYMBOLIC_ATTR_ASSORTMENT_MATERIAL_AC_DATE = "attribute_AssortmentMaterialACDate";
    public static final String ATTR_ASSORTMENT_MATERIAL_AC_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ASSORTMENT_MATERIAL_AC_DATE);
    public static final String SYMBOLIC_ATTR_BMM_REFRESH_TIMESTAMP = "attribute_BMMRefreshTimestamp";
    /**
     * Both timestamp attributes are resolved the same way as every other attribute. The class
     * reads nothing from them and attaches no format or meaning to them.
     */
    public static final String ATTR_BMM_REFRESH_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BMM_REFRESH_TIMESTAMP);
    public static final String SYMBOLIC_ATTR_SUC_MODIFIED_TIMESTAMP = "attribute_SUCModifiedTimestamp";
    public static final String ATTR_SUC_MODIFIED_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SUC_MODIFIED_TIMESTAMP);
    public static final String SYMBOLIC_ATTR_COLOR_FINISH_COMMIT_DUE_DATE = "attribute_ColorFinishCommitDueDate";
    public static final String ATTR_COLOR_FINISH_COMMIT_DUE_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COLOR_FINISH_COMMIT_DUE_DATE);
    public static final String SYMBOLIC_ATTR_COMMENT = "attribute_Comment";
    public static final String ATTR_COMMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COMMENT);
    public static final String SYMBOLIC_ATTR_COMMITTED_QTY = "attribute_CommittedQty";
    public static final String ATTR_COMMITTED_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COMMITTED_QTY);
    public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";
    /**
     * The key keeps its own casing, with a lowercase "of" in "CountryofOrigin", while the field
     * name inserts underscores. A key therefore cannot be rebuilt mechanically from its field
     * name, and any new pair must copy the exact key text.
     */
    public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN);
    public static final String SYMBOLIC_ATTR_CURRENCY = "attribute_Currency";
    public static final String ATTR_CURRENCY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CURRENCY);
    public static final String SYMBOLIC_ATTR_DELIVERY_QTY = "attribute_DeliveryQty";
    public static final String ATTR_DELIVERY_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DELIVERY_QTY);
    public static final String SYMBOLIC_ATTR_DEMAND = "attribute_Demand";
    public static final String ATTR_DEMAND = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DEMAND);
    public static final String SYMBOLIC_ATTR_ESTIMATED_TIME_OF_ARRIVAL = "attribute_EstimatedTimeofArrival";
    /**
     * Like the country key, "EstimatedTimeofArrival" and "EstimatedTimeofDelivery" use a lowercase
     * "of". The lookup receives the key exactly as quoted.
     */
    public static final String ATTR_ESTIMATED_TIME_OF_ARRIVAL = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ESTIMATED_TIME_OF_ARRIVAL);
    public static final String SYMBOLIC_ATTR_ESTIMATED_TIME_OF_DELIVERY = "attribute_EstimatedTimeofDelivery";
    public static final String ATTR_ESTIMATED_TIME_OF_DELIVERY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ESTIMATED_TIME_OF_DELIVERY);
    public static final String SYMBOLIC_ATTR_FOB_COST = "attribute_FOBCost";
    public static final String ATTR_FOB_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FOB_COST);
    public static final String SYMBOLIC_ATTR_FOB_COST_CURRENCY = "attribute_FOBCostCurrency";
    public static final String ATTR_FOB_COST_CURRENCY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FOB_COST_CURRENCY);
    public static final String SYMBOLIC_ATTR_FINANCED_BY = "attribute_FinancedBy";
    public static final String ATTR_FINANCED_BY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FINANCED_BY);
    public static final String SYMBOLIC_ATTR_FLIGHT_OR_VESSEL = "attribute_FlightorVessel";
    /**
     * The key is spelled "FlightorVessel", with a lowercase "or", while the field splits it into
     * FLIGHT_OR_VESSEL. Copy the quoted text, not the field name, when the schema name is needed
     * elsewhere.
     */
    public static final String ATTR_FLIGHT_OR_VESSEL = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FLIGHT_OR_VESSEL);
    public static final String SYMBOLIC_ATTR_GREIGE_COMMIT_DUE_DATE = "attribute_GreigeCommitDueDate";
    public static final String ATTR_GREIGE_COMMIT_DUE_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_GREIGE_COMMIT_DUE_DATE);
    public static final String SYMBOLIC_ATTR_INVOICE_COST = "attribute_InvoiceCost";
    public static final String ATTR_INVOICE_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_INVOICE_COST);
    public static final String SYMBOLIC_ATTR_ORIGINATED_DATE = "attribute_OriginatedDate";
    public static final String ATTR_ORIGINATED_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ORIGINATED_DATE);
    public static final String SYMBOLIC_ATTR_INVOICE_COST_CURRENCY = "attribute_InvoiceCostCurrency";
    public static final String ATTR_INVOICE_COST_CURRENCY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_INVOICE_COST_CURRENCY);
    public static final String SYMBOLIC_ATTR_IS_NEW = "attribute_IsNew";
    /**
     * The IS_ attributes from here to the greige-issued flag are all plain string names. Nothing
     * in this class constrains or converts the values stored under them.
     */
    public static final String ATTR_IS_NEW = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_NEW);
    public static final String SYMBOLIC_ATTR_IS_NO_SIZE = "attribute_IsNoSize";
    public static final String ATTR_IS_NO_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_NO_SIZE);
    public static final String SYMBOLIC_ATTR_IS_GREIGE = "attribute_IsGreige";
    public static final String ATTR_IS_GREIGE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_GREIGE);
    public static final String SYMBOLIC_ATTR_IS_OTHER = "attribute_IsOther";
    public static final String ATTR_IS_OTHER = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_OTHER);
    public static final String SYMBOLIC_ATTR_IS_COLOR_ISSUED = "attribute_IsColorIssued";
    public static final String ATTR_IS_COLOR_ISSUED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_COLOR_ISSUED);
    public static final String SYMBOLIC_ATTR_IS_GREIGE_ISSUED = "attribute_IsGreigeIssued";
    public static final String ATTR_IS_GREIGE_ISSUED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_GREIGE_ISSUED);
    public static final String SYMBOLIC_ATTR_LAST_STATE = "attribute_LastState";
    /**
     * LAST_STATE and TARGET_STATE are attribute names resolved like the rest. They are not among
     * the state keys at the end of the class, which are never resolved here.
     */
    public static final String ATTR_LAST_STATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LAST_STATE);
    public static final String SYMBOLIC_ATTR_TARGET_STATE = "attribute_TargetState";
    public static final String ATTR_TARGET_STATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TARGET_STATE);
    public static final String SYMBOLIC_ATTR_LIABILITY_QTY = "attribute_LiabilityQty";
    public static final String ATTR_LIABILITY_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LIABILITY_QTY);
    public static final String SYMBOLIC_ATTR_LIABILITY_TYPE = "attribute_LiabilityType";
    public static final String ATTR_LIABILITY_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LIABILITY_TYPE);
    public static final String SYMBOLIC_ATTR_MATERIAL_ARRIVAL_DATE = "attribute_MaterialArrivalDate";
    public static final String ATTR_MATERIAL_ARRIVAL_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_ARRIVAL_DATE);
    public static final String SYMBOLIC_ATTR_MATERIAL_QTY_UOM = "attribute_MaterialQtyUOM";
    public static final String ATTR_MATERIAL_QTY_UOM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_QTY_UOM);
    public static final String SYMBOLIC_ATTR_MATERIAL_QUANTITY = "attribute_MaterialQuantity";
    public static final String ATTR_MATERIAL_QUANTITY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_QUANTITY);
    public static final String SYMBOLIC_ATTR_NEXT_COMMIT_DUE_DATE = "attribute_NextCommitDueDate";
    public static final String ATTR_NEXT_COMMIT_DUE_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_NEXT_COMMIT_DUE_DATE);
    public static final String SYMBOLIC_ATTR_NEXT_COMMIT_QTY = "attribute_NextCommitQty";
    public static final String ATTR_NEXT_COMMIT_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_NEXT_COMMIT_QTY);
    public static final String SYMBOLIC_ATTR_NEXT_COMMIT_TYPE = "attribute_NextCommitType";
    public static final String ATTR_NEXT_COMMIT_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_NEXT_COMMIT_TYPE);
    public static final String SYMBOLIC_ATTR_NON_ASSORTMENT_DEMAND = "attribute_NonAssortmentDemand";
    public static final String ATTR_NON_ASSORTMENT_DEMAND = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_NON_ASSORTMENT_DEMAND);
    public static final String SYMBOLIC_ATTR_PAYMENT_METHOD = "attribute_PaymentMethod";
    public static final String ATTR_PAYMENT_METHOD = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PAYMENT_METHOD);
    public static final String SYMBOLIC_ATTR_PAYMENT_TERMS = "attribute_PaymentTerms";
    public static final String ATTR_PAYMENT_TERMS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PAYMENT_TERMS);
    public static final String SYMBOLIC_ATTR_PLAN_FOR_LEVEL = "attribute_PlanForLevel";
    public static final String ATTR_PLAN_FOR_LEVEL = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PLAN_FOR_LEVEL);
    public static final String SYMBOLIC_ATTR_TRADE_POINT = "attribute_PointofShipment";
    /**
     * The field is called TRADE_POINT but the key is "attribute_PointofShipment". Code that
     * searches by schema name finds this constant only through the string.
     */
    public static final String ATTR_TRADE_POINT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRADE_POINT);
    public static final String SYMBOLIC_ATTR_ALLOCATED_QTY = "attribute_AllocatedQty";
    public static final String ATTR_ALLOCATED_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ALLOCATED_QTY);
    public static final String SYMBOLIC_ATTR_QTY_TO_BE_ISSUED = "attribute_QtytobeIssued";
    /**
     * The key "attribute_QtytobeIssued" runs its words together in lowercase, while the field name
     * uses QTY_TO_BE_ISSUED. Only the key text matters to the lookup.
     */
    public static final String ATTR_QTY_TO_BE_ISSUED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QTY_TO_BE_ISSUED);
    public static final String SYMBOLIC_ATTR_QUALITY_DETAILS = "attribute_QualityDetails";
    public static final String ATTR_QUALITY_DETAILS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUALITY_DETAILS);
    public static final String SYMBOLIC_ATTR_SEASON = "attribute_Season";
    public static final String ATTR_SEASON = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SEASON);
    public static final String SYMBOLIC_ATTR_SETTLED_LIABILITY_QTY = "attribute_SettledLiabilityQty";
    /**
     * SETTLED_LIABILITY_QTY and ISSUED_SETTLED_LIABILITY_QTY have separate keys and resolve on
     * their own. Neither field is derived from the other.
     */
    public static final String ATTR_SETTLED_LIABILITY_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SETTLED_LIABILITY_QTY);
    public static final String SYMBOLIC_ATTR_ISSUED_SETTLED_LIABILITY_QTY = "attribute_IssuedSettledLiabilityQty";
    public static final String ATTR_ISSUED_SETTLED_LIABILITY_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ISSUED_SETTLED_LIABILITY_QTY);
    public static final String SYMBOLIC_ATTR_SETTLED_QTY = "attribute_SettledQty";
    public static final String ATTR_SETTLED_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SETTLED_QTY);
    public static final String SYMBOLIC_ATTR_SETTLED_REASON = "attribute_SettledReason";
    public static final String ATTR_SETTLED_REASON = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SETTLED_REASON);
    public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";
    public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIP_MODE);
    public static final String SYMBOLIC_ATTR_SUC_TRADE_TERM = "attribute_SUCShippingTerms";
    /**
     * The field says TRADE_TERM while the key names "SUCShippingTerms". This is one more pair
     * whose field name and key text do not match word for word.
     */
    public static final String ATTR_SUC_TRADE_TERM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SUC_TRADE_TERM);
    public static final String SYMBOLIC_ATTR_TOTAL_COLOR_COMMITTED_QTY = "attribute_TotalColorCommittedQty";
    public static final String ATTR_TOTAL_COLOR_COMMITTED_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TOTAL_COLOR_COMMITTED_QTY);
    public static final String SYMBOLIC_ATTR_TOTAL_COMMITTED_COST = "attribute_TotalCommittedCost";
    public static final String ATTR_TOTAL_COMMITTED_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TOTAL_COMMITTED_COST);
    public static final String SYMBOLIC_ATTR_TOTAL_COMMITTED_QTY = "attribute_TotalCommittedQty";
    public static final String ATTR_TOTAL_COMMITTED_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TOTAL_COMMITTED_QTY);
    public static final String SYMBOLIC_ATTR_TOTAL_DEMAND_QTY = "attribute_TotalDemandQty";
    public static final String ATTR_TOTAL_DEMAND_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TOTAL_DEMAND_QTY);
    public static final String SYMBOLIC_ATTR_TOTAL_FOB_COST = "attribute_TotalFOBCost";
    public static final String ATTR_TOTAL_FOB_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TOTAL_FOB_COST);
    public static final String SYMBOLIC_ATTR_TOTAL_GREIGE_COMMITTED_QTY = "attribute_TotalGreigeCommittedQty";
    public static final String ATTR_TOTAL_GREIGE_COMMITTED_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TOTAL_GREIGE_COMMITTED_QTY);
    public static final String SYMBOLIC_ATTR_TOTAL_INVOICE_COST = "attribute_TotalInvoiceCost";
    public static final String ATTR_TOTAL_INVOICE_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TOTAL_INVOICE_COST);
    public static final String SYMBOLIC_ATTR_TRIM_FINISH = "attribute_TrimFinish";
    public static final String ATTR_TRIM_FINISH = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRIM_FINISH);
    public static final String SYMBOLIC_ATTR_TRIM_SIZE = "attribute_TrimSize";
    public static final String ATTR_TRIM_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRIM_SIZE);
    public static final String SYMBOLIC_ATTR_USED_QTY = "attribute_UsedQty";
    public static final String ATTR_USED_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_USED_QTY);
    public static final String SYMBOLIC_ATTR_BULK_MINIMUMS = "attribute_BulkMinimums";
    public static final String ATTR_BULK_MINIMUMS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BULK_MINIMUMS);
    public static final String SYMBOLIC_ATTR_DESCRIPTION = "attribute_Description";
    /**
     * This is a general key, "attribute_Description", with no BMC or bmm prefix. Other code may
     * resolve the same key for its own purposes, and both sides would pass the same text to
     * getSchemaProperty.
     */
    public static final String ATTR_DESCRIPTION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DESCRIPTION);
    public static final String SYMBOLIC_ATTR_AGENT_ADDRESS = "attribute_AgentAddress";
    public static final String ATTR_AGENT_ADDRESS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_AGENT_ADDRESS);
    public static final String SYMBOLIC_ATTR_SUPPLIER_ADDRESS = "attribute_SupplierAddress";
    public static final String ATTR_SUPPLIER_ADDRESS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SUPPLIER_ADDRESS);
    public static final String SYMBOLIC_ATTR_AGENT_CONTACT = "attribute_AgentContact";
    public static final String ATTR_AGENT_CONTACT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_AGENT_CONTACT);
    public static final String SYMBOLIC_ATTR_SUPPLIER_CONTACT = "attribute_SupplierContact";
    public static final String ATTR_SUPPLIER_CONTACT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SUPPLIER_CONTACT);
    public static final String SYMBOLIC_ATTR_MARKETING_NAME = "attribute_MarketingName";
    public static final String ATTR_MARKETING_NAME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MARKETING_NAME);
    public static final String SYMBOLIC_ATTR_CUSTOMER_CHOICE_MARKETING_NAME = "attribute_CustomerChoiceMarketingName";
    /**
     * The two marketing-name attributes have distinct keys. Resolving one never yields the other,
     * even though one name contains the other.
     */
    public static final String ATTR_CUSTOMER_CHOICE_MARKETING_NAME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CUSTOMER_CHOICE_MARKETING_NAME);
    public static final String SYMBOLIC_ATTR_IS_MATERIAL_QTY_BY_SIZE = "attribute_IsMaterialQtyBySize";
    /**
     * This is the last attribute lookup. Every lookup above has already run by the time any
     * resolved field in this class can be read from outside it.
     */
    public static final String ATTR_IS_MATERIAL_QTY_BY_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_MATERIAL_QTY_BY_SIZE);

    /* Relationship */
    public static final String SYMBOLIC_REL_ACCCREATED_FROM = "relationship_ACCCreatedFrom";
    /**
     * Relationship keys start with "relationship_". The field REL_ACCCREATED_FROM keeps the three
     * capitals of the key "ACCCreatedFrom" and inserts one underscore before FROM.
     */
    public static final String REL_ACCCREATED_FROM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ACCCREATED_FROM);
    public static final String SYMBOLIC_REL_AGENDA_ITEM = "relationship_AgendaItem";
    public static final String REL_AGENDA_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_AGENDA_ITEM);
    public static final String SYMBOLIC_REL_BMC_ASSORTMENT_LINE = "relationship_BMCAssortmentLine";
    public static final String REL_BMC_ASSORTMENT_LINE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_ASSORTMENT_LINE);
    public static final String SYMBOLIC_REL_BMC_BRAND = "relationship_BMCBrand";
    public static final String REL_BMC_BRAND = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_BRAND);
    public static final String SYMBOLIC_REL_BMC_COLOR_LEVEL = "relationship_BMCColorLevel";
    public static final String REL_BMC_COLOR_LEVEL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_COLOR_LEVEL);
    public static final String SYMBOLIC_REL_BMC_DELIVERY_COLOR_LEVEL = "relationship_BMCDeliveryColorLevel";
    public static final String REL_BMC_DELIVERY_COLOR_LEVEL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_DELIVERY_COLOR_LEVEL);
    public static final String SYMBOLIC_REL_BMC_DELIVERY_DEMAND_LINE = "relationship_BMCDeliveryDemandLine";
    public static final String REL_BMC_DELIVERY_DEMAND_LINE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_DELIVERY_DEMAND_LINE);
    public static final String SYMBOLIC_REL_BMC_DELIVERY_SUMMARY = "relationship_BMCDeliverySummary";
    public static final String REL_BMC_DELIVERY_SUMMARY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_DELIVERY_SUMMARY);
    public static final String SYMBOLIC_REL_BMC_DEMAND_LINE = "relationship_BMCDemandLine";
    public static final String REL_BMC_DEMAND_LINE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_DEMAND_LINE);
    public static final String SYMBOLIC_REL_BMC_DIVISION = "relationship_BMCDivision";
    public static final String REL_BMC_DIVISION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_DIVISION);
    public static final String SYMBOLIC_REL_BMC_MATERIAL = "relationship_BMCMaterial";
    public static final String REL_BMC_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_MATERIAL);
    public static final String SYMBOLIC_REL_BMC_PRODUCTION_SUC = "relationship_BMCProductionSUC";
    public static final String REL_BMC_PRODUCTION_SUC = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_PRODUCTION_SUC);
    public static final String SYMBOLIC_REL_BMC_SELECTED_COLOR_LEVEL = "relationship_BMCSelectedColorLevel";
    public static final String REL_BMC_SELECTED_COLOR_LEVEL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_SELECTED_COLOR_LEVEL);
    public static final String SYMBOLIC_REL_BMC_SETTLED_DETAIL = "relationship_BMCSettledDetail";
    public static final String REL_BMC_SETTLED_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_SETTLED_DETAIL);
    public static final String SYMBOLIC_REL_BMC_SHIPMENT_TRACKING = "relationship_BMCShipmentTracking";
    public static final String REL_BMC_SHIPMENT_TRACKING = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_SHIPMENT_TRACKING);
    public static final String SYMBOLIC_REL_COOWNED = "relationship_CoOwned";
    /**
     * The key "CoOwned" maps to the field REL_COOWNED, with no underscore between the two words.
     */
    public static final String REL_COOWNED = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COOWNED);
    public static final String SYMBOLIC_REL_CUSTOMER_DESIGN = "relationship_CustomerDesign";
    public static final String REL_CUSTOMER_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CUSTOMER_DESIGN);
    public static final String SYMBOLIC_REL_DECISION_APPLIES_TO = "relationship_DecisionAppliesTo";
    public static final String REL_DECISION_APPLIES_TO = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DECISION_APPLIES_TO);
    public static final String SYMBOLIC_REL_EFFORT = "relationship_Effort";
    public static final String REL_EFFORT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_EFFORT);
    public static final String SYMBOLIC_REL_FG_FACILITY = "relationship_FGFacility";
    public static final String REL_FG_FACILITY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FG_FACILITY);
    public static final String SYMBOLIC_REL_FG_SUPPLIER = "relationship_FGSupplier";
    public static final String REL_FG_SUPPLIER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FG_SUPPLIER);
    public static final String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
    public static final String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_IMAGE_HOLDER);
    public static final String SYMBOLIC_REL_INTERNAL_DESIGN = "relationship_InternalDesign";
    public static final String REL_INTERNAL_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_INTERNAL_DESIGN);
    public static final String SYMBOLIC_REL_MANUFACTURING_LOCATION = "relationship_ManufacturingLocation";
    public static final String REL_MANUFACTURING_LOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MANUFACTURING_LOCATION);
    public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY = "relationship_ManufacturingResponsibility";
    public static final String REL_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY);
    public static final String SYMBOLIC_REL_MARKUP = "relationship_Markup";
    public static final String REL_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MARKUP);
    public static final String SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE = "relationship_MaterialProductionOffice";
    public static final String REL_MATERIAL_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE);
    public static final String SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE_LOCATION = "relationship_MaterialProductionOfficeLocation";
    public static final String REL_MATERIAL_PRODUCTION_OFFICE_LOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE_LOCATION);
    public static final String SYMBOLIC_REL_MATERIAL_TRANSACTION = "relationship_MaterialTransaction";
    public static final String REL_MATERIAL_TRANSACTION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_TRANSACTION);
    public static final String SYMBOLIC_REL_MEETING_CONTEXT = "relationship_MeetingContext";
    public static final String REL_MEETING_CONTEXT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MEETING_CONTEXT);
    public static final String SYMBOLIC_REL_PENDING_JOB = "relationship_PendingJob";
    public static final String REL_PENDING_JOB = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PENDING_JOB);
    public static final String SYMBOLIC_REL_PUBLISH_SUBSCRIBE = "relationship_PublishSubscribe";
    public static final String REL_PUBLISH_SUBSCRIBE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PUBLISH_SUBSCRIBE);
    public static final String SYMBOLIC_REL_REFERENCE_DOCUMENT = "relationship_ReferenceDocument";
    public static final String REL_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFERENCE_DOCUMENT);
    public static final String SYMBOLIC_REL_SUBSCRIBED_ITEM = "relationship_SubscribedItem";
    public static final String REL_SUBSCRIBED_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUBSCRIBED_ITEM);
    public static final String SYMBOLIC_REL_TECHNICAL_PACKAGE = "relationship_TechnicalPackage";
    public static final String REL_TECHNICAL_PACKAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TECHNICAL_PACKAGE);
    public static final String SYMBOLIC_REL_THREAD = "relationship_Thread";
    public static final String REL_THREAD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_THREAD);
    public static final String SYMBOLIC_REL_BMC_ISSUED_ATTRIBUTE_GROUP = "relationship_BMCIssuedAttributeGroup";
    /**
     * This relationship key shares its trailing name with the type key
     * "type_BMCIssuedAttributeGroup". The two have different prefixes, so they are separate
     * lookups that may resolve to different strings.
     */
    public static final String REL_BMC_ISSUED_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_ISSUED_ATTRIBUTE_GROUP);
    public static final String SYMBOLIC_REL_BMC_ASSORTMENT_LINE_PRODUCT = "relationship_BMCAssortmentLineProduct";
    /**
     * Two relationships start from the assortment line: this one to a product, and the next to a
     * customer choice. Each has its own key and its own resolved field.
     */
    public static final String REL_BMC_ASSORTMENT_LINE_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_ASSORTMENT_LINE_PRODUCT);
    public static final String SYMBOLIC_REL_BMC_ASSORTMENT_LINE_CUSTOMER_CHOICE = "relationship_BMCAssortmentLineCustomerChoice";
    public static final String REL_BMC_ASSORTMENT_LINE_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BMC_ASSORTMENT_LINE_CUSTOMER_CHOICE);

    /* Policy */
    public static final String SYMBOLIC_POLICY_BMC_DELIVERY_COLOR_LEVEL = "policy_BMCDeliveryColorLevel";
    /**
     * Policy keys start with "policy_". They follow the same pattern as the blocks above, so any
     * new policy needs both a literal key and a resolved field declared below it.
     */
    public static final String POLICY_BMC_DELIVERY_COLOR_LEVEL = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BMC_DELIVERY_COLOR_LEVEL);
    public static final String SYMBOLIC_POLICY_BMC_DEMAND_LINE = "policy_BMCDemandLine";
    public static final String POLICY_BMC_DEMAND_LINE = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BMC_DEMAND_LINE);
    public static final String SYMBOLIC_POLICY_BMC_DEMAND_LINE_CANCEL = "policy_BMCDemandLineCancel";
    /**
     * There are two separate keys here, "BMCDemandLineCancel" and "BMCDemandLineCancelled", each
     * resolved on its own. Using one in place of the other yields a different name.
     */
    public static final String POLICY_BMC_DEMAND_LINE_CANCEL = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BMC_DEMAND_LINE_CANCEL);
    public static final String SYMBOLIC_POLICY_BMC_DEMAND_LINE_CANCELLED = "policy_BMCDemandLineCancelled";
    public static final String POLICY_BMC_DEMAND_LINE_CANCELLED = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BMC_DEMAND_LINE_CANCELLED);
    public static final String SYMBOLIC_POLICY_BMC_DEMAND_LINE_RESUBMIT_REQUIRED = "policy_BMCDemandLineResubmitRequired";
    public static final String POLICY_BMC_DEMAND_LINE_RESUBMIT_REQUIRED = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BMC_DEMAND_LINE_RESUBMIT_REQUIRED);
    public static final String SYMBOLIC_POLICY_BMC_ITEM = "policy_BMCItem";
    public static final String POLICY_BMC_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BMC_ITEM);
    public static final String SYMBOLIC_POLICY_BULK_MATERIAL_COMMIT = "policy_BulkMaterialCommit";
    public static final String POLICY_BULK_MATERIAL_COMMIT = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BULK_MATERIAL_COMMIT);
    public static final String SYMBOLIC_POLICY_BULK_MATERIAL_COMMIT_CANCELLED = "policy_BulkMaterialCommitCancelled";
    /**
     * This is the cancelled counterpart for bulk material commits. It ends in "Cancelled",
     * matching the second of the two demand-line cancel keys rather than the first.
     */
    public static final String POLICY_BULK_MATERIAL_COMMIT_CANCELLED = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BULK_MATERIAL_COMMIT_CANCELLED);
    public static final String SYMBOLIC_POLICY_ATTRIBUTE_GROUP = "policy_AttributeGroup";
    /**
     * This is the last call to getSchemaProperty in the class. If this call or any earlier one
     * throws, static initialization fails with ExceptionInInitializerError, and every later use of
     * a resolved field in this class then fails with NoClassDefFoundError.
     */
    public static final String POLICY_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ATTRIBUTE_GROUP);

    /* State */

    public static final String SYMBOLIC_STATE_COMPLETED = "state_Completed";
    /**
     * Unlike the other keys, this one contains a hyphen, "In-Progress". It is kept exactly as
     * written because it is passed on as a literal.
     */
    public static final String SYMBOLIC_STATE_IN_PROGRESS = "state_In-Progress";
    public static final String SYMBOLIC_STATE_REVIEW = "state_Review";
    public static final String SYMBOLIC_STATE_RETURNED = "state_Returned";
    public static final String SYMBOLIC_STATE_CANCELLED = "state_Cancelled";
    public static final String SYMBOLIC_STATE_COLOR_APPROVED = "state_ColorApproved";
    public static final String SYMBOLIC_STATE_COLOR_ISSUED = "state_ColorIssued";
    public static final String SYMBOLIC_STATE_COLOR_SUBMITTED = "state_ColorSubmitted";
    public static final String SYMBOLIC_STATE_GREIGE_APPROVED = "state_GreigeApproved";
    public static final String SYMBOLIC_STATE_GREIGE_ISSUED = "state_GreigeIssued";
    public static final String SYMBOLIC_STATE_GREIGE_SUBMITTED = "state_GreigeSubmitted";
    public static final String SYMBOLIC_STATE_ISSUED = "state_Issued";
    public static final String SYMBOLIC_STATE_PRELIMINARY = "state_Preliminary";
    public static final String SYMBOLIC_STATE_RESUBMIT_REQUIRED = "state_ResubmitRequired";
    public static final String SYMBOLIC_STATE_SUBMITTED = "state_Submitted";

    /**
     * These five cancel-related state keys sit apart from the general states above. Like all state
     * names here, they have no resolved field, so callers receive only the symbolic text and must
     * resolve it themselves if they need a resolved name.
     */
    public static final String SYMBOLIC_STATE_DEMAND_CANCEL = "state_DemandCancel";
    public static final String SYMBOLIC_STATE_CANCEL_SUBMITTED = "state_CancelSubmitted";
    public static final String SYMBOLIC_STATE_CANCEL_ISSUED = "state_CancelIssued";
    public static final String SYMBOLIC_STATE_CANCEL_REVIEW = "state_CancelReview";
    public static final String SYMBOLIC_STATE_CANCEL_APPROVED = "state_CancelApproved";

    /**
     * This last key stands alone. Like every state key, it is a compile-time constant, so reading
     * it does not initialize the class or run any of the lookups above.
     */
    public static final String SYMBOLIC_STATE_EXISTS = "state_Exists";
}
