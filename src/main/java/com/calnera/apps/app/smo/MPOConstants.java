/*
 * Supplies schema names in two forms for the same keys. Fields prefixed ATTR_, REL_, TYPE_,
 * POLICY_ and VAULT_ hold whatever PropertyUtil.getSchemaProperty returns for a key, looked up
 * while the class initializes, and SYMBOLIC_ fields hold the key text itself for code that needs
 * the key or does its own lookup. The COMMAND_ names, PARENT_ID and EXPAND_MULTI_LEVELS_JPO are
 * plain literals used as written. There are no methods and no mutable state, so no call order is
 * needed. Some names share one key and some near-identical names hold different keys, so choose a
 * field by its key rather than its name.
 */
package com.calnera.apps.app.smo;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Common constants class.
 *          
 */
public final class MPOConstants
{
    /**
     * Holds only static fields, and the private constructor stops anyone creating an instance.
     * Every field that calls PropertyUtil.getSchemaProperty does so once, when the class is first
     * used, and keeps that value for the life of the JVM. The JVM runs this setup only once, even
     * if several threads touch the class at the same moment. If any of these calls throws, the
     * class fails to load and every later use raises NoClassDefFoundError. No field reads another,
     * so fields can be reordered freely. PACKAGE_NAME is taken from the class itself, giving
     * "com.calnera.apps.app.smo" here, and changes with it if the class moves.
     */
    private MPOConstants() {
    }
    
    /** My package name */
    public static final String PACKAGE_NAME            = MPOConstants.class.getPackage().getName();
    
 
    /** SCHEMA */
    public static final String ATTR_ACTUAL_XMILL = PropertyUtil.getSchemaProperty("attribute_ActualXMill");
    /**
     * Each key here is written as its own literal rather than taken from the matching SYMBOLIC_
     * field. Editing a key in one block does not change the other.
     */
    public static final String ATTR_ALLOW_ALTERNATE_SOURCE = PropertyUtil.getSchemaProperty("attribute_AllowAlternateSource");
    /**
     * Resolved fields such as this one have a SYMBOLIC_ twin in the lower block, matched by
     * identical key text, here SYMBOLIC_ATTR_CARRIER. Some twins sit in the customization block
     * next to each other instead.
     */
    public static final String ATTR_CARRIER = PropertyUtil.getSchemaProperty("attribute_Carrier");
    /**
     * ATTR_CONTACT_ADDRESS and ATTR_CONTACT_PERSON are attribute keys, and
     * relationship_PrimaryContact is a separate relationship key held by REL_PRIMARY_CONTACT.
     */
    public static final String ATTR_CONTACT_ADDRESS = PropertyUtil.getSchemaProperty("attribute_ContactAddress");
    public static final String ATTR_CONTACT_PERSON = PropertyUtil.getSchemaProperty("attribute_ContactPerson");
    public static final String ATTR_COST_TYPE = PropertyUtil.getSchemaProperty("attribute_CostType");
    /**
     * The key keeps its lowercase joining word, attribute_CountryofOrigin, while the field name
     * splits every word with underscores. The field name is never used to build the key, so
     * renaming the field leaves the lookup unchanged.
     */
    public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty("attribute_CountryofOrigin");
    public static final String ATTR_CURRENCY = PropertyUtil.getSchemaProperty("attribute_Currency");
    public static final String ATTR_CURRENCY_RATE = PropertyUtil.getSchemaProperty("attribute_CurrencyRate");
    /**
     * This is an attribute key. TYPE_DELIVERY_TRACKING further down resolves
     * type_DeliveryTracking, a type, so the two fields are not interchangeable even though their
     * names share a stem.
     */
    public static final String ATTR_DELIVERY_TRACKING_NO = PropertyUtil.getSchemaProperty("attribute_DeliveryTrackingNo");
    public static final String ATTR_DUE_TO_REQUESTER = PropertyUtil.getSchemaProperty("attribute_DueToRequester");
    public static final String ATTR_DUE_TO_SHIP_TO_LOCATION = PropertyUtil.getSchemaProperty("attribute_DueToShipToLocation");
    /**
     * Pairs with ATTR_ACTUAL_XMILL at the top of the block. The two resolve separate keys,
     * attribute_ExpectedXMill and attribute_ActualXMill, so writing one never fills the other.
     */
    public static final String ATTR_EXPECTED_XMILL = PropertyUtil.getSchemaProperty("attribute_ExpectedXMill");
    
    
    /**
     * This is an attribute key, not a lifecycle state. The state keys whose constant names contain
     * ISSUED, SYMBOLIC_STATE_ISSUED and SYMBOLIC_STATE_ISSUED_TO_MILL, exist only as symbolic
     * text.
     */
    public static final String ATTR_IS_ISSUED = PropertyUtil.getSchemaProperty("attribute_IsIssued");
    public static final String ATTR_MATERIAL_QTY_UOM = PropertyUtil.getSchemaProperty("attribute_MaterialQtyUOM");
    /**
     * Three testing attributes each resolve their own key: this one,
     * ATTR_ORIGINAL_TESTING_REQUIRED, and ATTR_TESTING_REQUIRED in the customization block.
     */
    public static final String ATTR_MATERIAL_TESTING_REQUIRED = PropertyUtil.getSchemaProperty("attribute_MaterialTestingRequired");
    /**
     * ATTR_MATERIAL_UNIT_COST, ATTR_PURCHASE_COST and ATTR_TOTAL_COST resolve three different cost
     * attributes, and none is a shorter alias for another.
     */
    public static final String ATTR_MATERIAL_UNIT_COST = PropertyUtil.getSchemaProperty("attribute_MaterialUnitCost");
    /**
     * ATTR_MPO_DETAIL_STATUS resolves its own status key. ATTR_MPO_STATUS, ATTR_LINE_STATUS and
     * ATTR_TRIM_SIZE_STATUS elsewhere in the class each resolve a different key.
     */
    public static final String ATTR_MPO_DETAIL_STATUS = PropertyUtil.getSchemaProperty("attribute_MPODetailStatus");
    
    /**
     * ATTR_QUOTE_DATE and ATTR_EXPIRATION_DATE sit apart from the other dates. Their symbolic
     * twins are also grouped with the date keys, just after SYMBOLIC_ATTR_REQUEST_DUE_DATE.
     */
    public static final String ATTR_QUOTE_DATE = PropertyUtil.getSchemaProperty("attribute_QuoteDate");
    public static final String ATTR_EXPIRATION_DATE = PropertyUtil.getSchemaProperty("attribute_ExpirationDate");
    
    
    public static final String ATTR_MPO_STATUS = PropertyUtil.getSchemaProperty("attribute_MPOStatus");
    /**
     * ATTR_ORDER_DATE resolves attribute_OrderDate. ATTR_PURCHASE_LINE_ORDER_DATE in the
     * customization block resolves the separate key attribute_PurchaseLineOrderDate.
     */
    public static final String ATTR_ORDER_DATE = PropertyUtil.getSchemaProperty("attribute_OrderDate");
    /**
     * Each due-date field resolves a separate key: this one, ATTR_SAMPLE_YARDAGE_DUE_DATE,
     * ATTR_DUE_DATE and ATTR_REQUEST_DUE_DATE. ATTR_DUE_TO_REQUESTER and
     * ATTR_DUE_TO_SHIP_TO_LOCATION above are different keys again.
     */
    public static final String ATTR_ORDER_DUE_DATE = PropertyUtil.getSchemaProperty("attribute_OrderDueDate");
    public static final String ATTR_ORIGINAL_TESTING_REQUIRED = PropertyUtil.getSchemaProperty("attribute_OriginalTestingRequired");
    /**
     * The key here is singular, attribute_PaymentTerm, while ATTR_SHIPPING_TERMS resolves the
     * plural attribute_ShippingTerms. Editing either literal changes which property is looked up.
     */
    public static final String ATTR_PAYMENT_TERM = PropertyUtil.getSchemaProperty("attribute_PaymentTerm");
    public static final String ATTR_PAYMENT_METHOD = PropertyUtil.getSchemaProperty("attribute_PaymentMethod");
    public static final String ATTR_SHIPPING_TERMS = PropertyUtil.getSchemaProperty("attribute_ShippingTerms");
    /**
     * Like attribute_CountryofOrigin, this key joins its words with a lowercase "of". The symbolic
     * twin repeats that exact spelling.
     */
    public static final String ATTR_POINT_OF_SHIPMENT = PropertyUtil.getSchemaProperty("attribute_PointofShipment");
    public static final String ATTR_PURCHASE_COST = PropertyUtil.getSchemaProperty("attribute_PurchaseCost");
    public static final String ATTR_PURCHASE_COST_UNOT_OF_MEASURE = PropertyUtil.getSchemaProperty("attribute_PurchaseCostUnitofMeasure");
    /**
     * Resolves the same key as ATTR_PURCHASE_COST_UNOT_OF_MEASURE, so both fields hold the same
     * value. Callers use both names, and removing either breaks those callers.
     */
    public static final String ATTR_PURCHASE_COST_UOM = PropertyUtil.getSchemaProperty("attribute_PurchaseCostUnitofMeasure");
    public static final String ATTR_QUANTITY = PropertyUtil.getSchemaProperty("attribute_Quantity");
    public static final String ATTR_RECEIPT_DATE = PropertyUtil.getSchemaProperty("attribute_ReceiptDate");
    /**
     * ATTR_RECEIPT_QTY and ATTR_SHIP_QTY in the customization block are separate quantity keys,
     * distinct from both ATTR_QUANTITY and ATTR_QTY.
     */
    public static final String ATTR_RECEIPT_QTY = PropertyUtil.getSchemaProperty("attribute_ReceiptQty");
    public static final String ATTR_REMARKES = PropertyUtil.getSchemaProperty("attribute_Remarks");
    /**
     * ATTR_SEASON and ATTR_SEASON_CREATED resolve separate keys, attribute_Season and
     * attribute_SeasonCreated.
     */
    public static final String ATTR_SEASON = PropertyUtil.getSchemaProperty("attribute_Season");
    public static final String ATTR_SAMPLE_YARDAGE_DUE_DATE = PropertyUtil.getSchemaProperty("attribute_SampleYardageDueDate");
    public static final String ATTR_DUE_DATE = PropertyUtil.getSchemaProperty("attribute_DueDate");
    public static final String ATTR_REQUEST_DUE_DATE = PropertyUtil.getSchemaProperty("attribute_RequestDueDate");
    public static final String ATTR_SEASON_CREATED = PropertyUtil.getSchemaProperty("attribute_SeasonCreated");
    public static final String ATTR_SHIP_DATE = PropertyUtil.getSchemaProperty("attribute_ShipDate");
    public static final String ATTR_TOTAL_COST = PropertyUtil.getSchemaProperty("attribute_TotalCost");
    public static final String ATTR_WAREHOUSE_REFERENCE_NO = PropertyUtil.getSchemaProperty("attribute_WarehouseReferenceNo");
    public static final String ATTR_YARDS_PER_COLOR = PropertyUtil.getSchemaProperty("attribute_YardsPerColor");
    /**
     * ATTR_REASON resolves attribute_Reason. ATTR_REASON_FOR_MATERIAL_PURCHASE_ORDER resolves a
     * separate, longer key and is not a variant of this one.
     */
    public static final String ATTR_REASON = PropertyUtil.getSchemaProperty("attribute_Reason");
    /**
     * Its symbolic twin, SYMBOLIC_ATTR_MARKETING_NAME, is declared in the customization block, not
     * the symbolic block, so a search of the symbolic block alone will not find it.
     */
    public static final String ATTR_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName");
    public static final String ATTR_ARTICLE_NUMBER = PropertyUtil.getSchemaProperty("attribute_ArticleNumber");
    public static final String ATTR_ORIGINATOR = PropertyUtil.getSchemaProperty("attribute_Originator");
    /**
     * Type and relationship keys begin here, mixed in with the attributes. The key prefix, type_
     * in this case, marks what kind of item the key names; where the field sits in the file has no
     * bearing.
     */
    public static final String TYPE_COLOR = PropertyUtil.getSchemaProperty("type_Color");
    /**
     * REL_SELECTED_MATERIAL and REL_MPO_SELECTED_MATERIAL resolve different relationship keys
     * despite their shared stem. REL_SELECTED_TRIM_SIZE and REL_MPO_SELECTED_TRIM_SIZE differ in
     * the same way.
     */
    public static final String REL_SELECTED_MATERIAL = PropertyUtil.getSchemaProperty("relationship_SelectedMaterial");
    /**
     * Each SampleMaterialOrder relationship resolves a separate key: Detail, Allocation, Delivery,
     * Choice, LineItem, ChoiceForTrim and TestingColor. Choose the one whose key text matches the
     * link being followed.
     */
    public static final String REL_SAMPLE_MATERIAL_ORDER_DETAIL = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderDetail");
    /**
     * REL_MANUFACTURING_RESPONSIBILITY and REL_DESIGN_RESPONSIBILITY in the customization block
     * resolve separate relationships.
     */
    public static final String REL_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");
    /**
     * This is a relationship key. TYPE_PRODUCTION_OFFICE resolves the type key
     * type_ProductionOffice on its own line, so the two are never interchangeable.
     */
    public static final String REL_MATERIAL_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty("relationship_MaterialProductionOffice");
    public static final String REL_MPO_SELECTED_MATERIAL = PropertyUtil.getSchemaProperty("relationship_MPOSelectedMaterial");
    public static final String REL_PRIMARY_CONTACT = PropertyUtil.getSchemaProperty("relationship_PrimaryContact");
    public static final String REL_ORDERED_SAMPLE_MATERIAL = PropertyUtil.getSchemaProperty("relationship_OrderedSampleMaterial");
    /**
     * REL_TRIM_YARDAGE_REQUEST_COLOR, REL_TRIM_YARDAGE_REQUEST and TYPE_TRIM_YARDAGE_REQUESTED
     * resolve three different keys. The relationships use Request and the type uses Requested.
     */
    public static final String REL_TRIM_YARDAGE_REQUEST_COLOR = PropertyUtil.getSchemaProperty("relationship_TrimYardageRequestColor");
    public static final String REL_BILL_TO = PropertyUtil.getSchemaProperty("relationship_BillTo");
    /**
     * REL_SOURCING_MEMBER and REL_MEMBER resolve different relationships, and
     * REL_SOURCING_DEPARTMENT is a further separate sourcing key.
     */
    public static final String REL_SOURCING_MEMBER = PropertyUtil.getSchemaProperty("relationship_SourcingMember");
    /**
     * The print, fabric and trim types each resolve their own key, and TYPE_RAW_MATERIAL further
     * down is yet another separate type.
     */
    public static final String TYPE_PRINT = PropertyUtil.getSchemaProperty("type_Print");
    public static final String TYPE_FABRIC = PropertyUtil.getSchemaProperty("type_Fabric");
    public static final String TYPE_TRIM = PropertyUtil.getSchemaProperty("type_Trim");
    /**
     * TYPE_TRIM_SIZE is a type key, while ATTR_TRIM_SIZE a few lines down resolves
     * attribute_TrimSize. They share a suffix but name different kinds of item.
     */
    public static final String TYPE_TRIM_SIZE = PropertyUtil.getSchemaProperty("type_TrimSize");
    /**
     * Has no public modifier, so only classes in com.calnera.apps.app.smo can read it.
     */
    static final String VAULT_ESERVICE_PRODUCTION = PropertyUtil.getSchemaProperty("vault_eServiceProduction");
    public static final String ATTR_COLOR_NUMBER = PropertyUtil.getSchemaProperty("attribute_ColorNumber");
    public static final String ATTR_REASON_FOR_MATERIAL_PURCHASE_ORDER = PropertyUtil.getSchemaProperty("attribute_ReasonForMaterialPurchaseOrder");
    public static final String ATTR_TRIM_SIZE = PropertyUtil.getSchemaProperty("attribute_TrimSize");
    /**
     * Same key as ATTR_REMARKES, so both hold the same value.
     */
    public static final String ATTR_REMARKS = PropertyUtil.getSchemaProperty("attribute_Remarks");
    /**
     * ATTR_QTY and ATTR_QUANTITY resolve different attributes. In the same way, ATTR_QTY_UOM and
     * ATTR_MATERIAL_QTY_UOM are separate attributes.
     */
    public static final String ATTR_QTY = PropertyUtil.getSchemaProperty("attribute_Qty");
    public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty("attribute_ShipMode");
    

    

    /**
     * The field name and its key differ; this resolves policy_MaterialOrderPurchaseDetail, the
     * same key as SYMBOLIC_POLICY_MPO_PURCHASE_LINE_DETAIL.
     */
    public static final String POLICY_MPO_PURCHASE_LINE_DETAIL = PropertyUtil.getSchemaProperty("policy_MaterialOrderPurchaseDetail");
    public static final String POLICY_SAMPLE_MATERIAL_ORDER = PropertyUtil.getSchemaProperty("policy_SampleMaterialOrder");
    /**
     * POLICY_SAMPLE_YARDAGE_REQUEST and TYPE_SAMPLE_YARDAGE_REQUEST share the SampleYardageRequest
     * stem but resolve a policy key and a type key separately.
     */
    public static final String POLICY_SAMPLE_YARDAGE_REQUEST = PropertyUtil.getSchemaProperty("policy_SampleYardageRequest");
    
    
    /**
     * relationship_MaterialPurchaseOrder is separate from the type key held by
     * TYPE_MATERIAL_PURCHASE_ORDER and from the policy held by
     * POLICY_CANCELLED_MATERIAL_PURCHASE_ORDER. Each of the three is looked up on its own.
     */
    public static final String REL_MATERIAL_PURCHASE_ORDER = PropertyUtil.getSchemaProperty("relationship_MaterialPurchaseOrder");
    /**
     * REL_SHIPS_TO_LOCATION and REL_SHIPS_TO resolve different relationship keys, so the longer
     * name is not a narrower form of the shorter.
     */
    public static final String REL_SHIPS_TO_LOCATION = PropertyUtil.getSchemaProperty("relationship_ShipsToLocation");
    /**
     * REL_ALLOCATE_TO, REL_SAMPLE_MATERIAL_ORDER_ALLOCATION and REL_MPO_PURCHASE_LINE_ALLOCATION
     * each resolve a separate allocation relationship.
     */
    public static final String REL_ALLOCATE_TO = PropertyUtil.getSchemaProperty("relationship_AllocateTo");
    public static final String REL_SHIPS_TO = PropertyUtil.getSchemaProperty("relationship_ShipsTo");

    /**
     * This resolves relationship_MPOSelectedTrimSize. REL_SELECTED_TRIM_SIZE, after the
     * customization block, resolves relationship_SelectedTrimSize instead.
     */
    public static final String REL_MPO_SELECTED_TRIM_SIZE = PropertyUtil.getSchemaProperty("relationship_MPOSelectedTrimSize");
    public static final String REL_SAMPLE_MATERIAL_ORDER_ALLOCATION = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderAllocation");
    /**
     * REL_SOURCING_DEPARTMENT and REL_RESPONSIBLE_DEPARTMENT resolve separate department
     * relationships.
     */
    public static final String REL_SOURCING_DEPARTMENT = PropertyUtil.getSchemaProperty("relationship_SourcingDepartment");
    
    
    public static final String ATTR_QTY_UOM = PropertyUtil.getSchemaProperty("attribute_QtyUOM");
    
    
    
    /**
     * TYPE_COMPANY, TYPE_DEPARTMENT and TYPE_LOCATION, together with TYPE_AGENT and
     * TYPE_BUYER_DESK further on, each resolve their own type key.
     */
    public static final String TYPE_COMPANY = PropertyUtil.getSchemaProperty("type_Company");
    public static final String TYPE_DEPARTMENT = PropertyUtil.getSchemaProperty("type_Department");
    public static final String TYPE_LOCATION = PropertyUtil.getSchemaProperty("type_Location");
    /**
     * The three purchase-line types, MPOPurchaseLineDetail, MPOPurchaseLineAllocationDetail and
     * MPOPurchaseLineActualDelivery, differ only after PurchaseLine. Each is a separate key
     * resolved on its own line.
     */
    public static final String TYPE_MPO_PURCHASE_LINE_DETAIL = PropertyUtil.getSchemaProperty("type_MPOPurchaseLineDetail");
    public static final String TYPE_MPO_PURCHASE_LINE_ALLOCATION_DETAIL = PropertyUtil.getSchemaProperty("type_MPOPurchaseLineAllocationDetail");
    public static final String TYPE_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty("type_ProductionOffice");
    public static final String TYPE_DELIVERY_TRACKING = PropertyUtil.getSchemaProperty("type_DeliveryTracking");
    public static final String TYPE_MPO_PURCHASE_LINE_ACTUAL_DELIVERY = PropertyUtil.getSchemaProperty("type_MPOPurchaseLineActualDelivery");
    /**
     * TYPE_COLOR_PALETTE and TYPE_COLOR resolve different type keys, type_ColorPalette and
     * type_Color.
     */
    public static final String TYPE_COLOR_PALETTE = PropertyUtil.getSchemaProperty("type_ColorPalette");
    public static final String TYPE_BUYER_DESK = PropertyUtil.getSchemaProperty("type_BuyerDesk");
    public static final String TYPE_MATERIAL_PURCHASE_ORDER = PropertyUtil.getSchemaProperty("type_MaterialPurchaseOrder");
    public static final String TYPE_SAMPLE_YARDAGE_REQUEST = PropertyUtil.getSchemaProperty("type_SampleYardageRequest");
    public static final String TYPE_TRIM_YARDAGE_REQUESTED = PropertyUtil.getSchemaProperty("type_TrimYardageRequested");
    
    
    /**
     * POLICY_CANCELLED_MPO_PURCHASE_LINE_DETAIL, POLICY_CANCELLED and
     * POLICY_CANCELLED_MATERIAL_PURCHASE_ORDER resolve separate policy keys.
     * SYMBOLIC_STATE_CANCELLED is a state key, not a policy.
     */
    public static final String POLICY_CANCELLED_MPO_PURCHASE_LINE_DETAIL = PropertyUtil.getSchemaProperty("policy_CancelledMPOPurchaseLineDetail");
    public static final String POLICY_CANCELLED = PropertyUtil.getSchemaProperty("policy_Cancelled");
    /**
     * Resolves policy_MPOPurchaseLineAllocationDetail. Its symbolic twin by key is
     * SYMBOLIC_POLICY_MPO_PURCHASE_LINE_ALLOCATION_DETAIL, not
     * SYMBOLIC_POLICY_MPO_PURCHASE_LINE_ALLOCATION, which holds
     * policy_MaterialOrderPurchaseDetail.
     */
    public static final String POLICY_MPO_PURCHASE_LINE_ALLOCATION_DETAIL = PropertyUtil.getSchemaProperty("policy_MPOPurchaseLineAllocationDetail");
    /**
     * TYPE_AGENT is a type. REL_GARMENT_AGENT two lines down is a relationship with its own key.
     */
    public static final String TYPE_AGENT = PropertyUtil.getSchemaProperty("type_Agent");
    public static final String TYPE_RAW_MATERIAL = PropertyUtil.getSchemaProperty("type_RawMaterial");
    public static final String REL_GARMENT_AGENT = PropertyUtil.getSchemaProperty("relationship_GarmentAgent");
    
    
    
    /** RELATIONSHIP */
    public static final String REL_SAMPLE_MATERIAL_ORDER_DELIVERY = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderDelivery");
    /**
     * ColorYardageRequested, SizeYardageRequested and MaterialYardageRequested are three separate
     * relationship keys, all resolved in this block.
     */
    public static final String REL_COLOR_YARDAGE_REQUESTED = PropertyUtil.getSchemaProperty("relationship_ColorYardageRequested");
    /**
     * REL_MPO_PURCHASE_ALLOCATION_DELIVERY and REL_SAMPLE_MATERIAL_ORDER_DELIVERY above it resolve
     * different delivery relationships.
     */
    public static final String REL_MPO_PURCHASE_ALLOCATION_DELIVERY = PropertyUtil.getSchemaProperty("relationship_MPOPurchaseAllocationDelivery");
    public static final String REL_INVOICE = PropertyUtil.getSchemaProperty("relationship_Invoice");
    /**
     * REL_TRIM_SIZE_RECORD and REL_SIZE_RECORD resolve different keys, relationship_TrimSizeRecord
     * and relationship_SizeRecord.
     */
    public static final String REL_TRIM_SIZE_RECORD = PropertyUtil.getSchemaProperty("relationship_TrimSizeRecord");
    public static final String REL_SIZE_RECORD = PropertyUtil.getSchemaProperty("relationship_SizeRecord");
    public static final String REL_MPO_SELECTED_MATERIAL_COLOR = PropertyUtil.getSchemaProperty("relationship_MPOSelectedMaterialColor");
    public static final String REL_SAMPLE_MATERIAL_ORDER_CHOICE = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderChoice");
    /**
     * REL_MATERIAL_TESTING_COLOR is one of several separate testing relationships.
     * REL_MATERIAL_TESTING, REL_MATERIAL_TESTING_RESULT and
     * REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR in the customization block each resolve their own
     * key.
     */
    public static final String REL_MATERIAL_TESTING_COLOR = PropertyUtil.getSchemaProperty("relationship_MaterialTestingColor");
    public static final String REL_SHOW_HEADER = PropertyUtil.getSchemaProperty("relationship_ShowHeader");
    public static final String REL_SIZE_YARDAGE_REQUESTED = PropertyUtil.getSchemaProperty("relationship_SizeYardageRequested");
    /**
     * REL_APPROVED_COLORS and REL_AVAILABLE_COLORS are separate relationships, as are
     * REL_AVAILABLE_MATERIALS and REL_SELECTED_MATERIAL.
     */
    public static final String REL_APPROVED_COLORS = PropertyUtil.getSchemaProperty("relationship_ApprovedColors");
    public static final String REL_MATERIAL_YARDAGE_REQUESTED = PropertyUtil.getSchemaProperty("relationship_MaterialYardageRequested");
    public static final String REL_AVAILABLE_MATERIALS = PropertyUtil.getSchemaProperty("relationship_AvailableMaterials");
    public static final String REL_AVAILABLE_COLORS = PropertyUtil.getSchemaProperty("relationship_AvailableColors");
    public static final String REL_ORDRERED_SAMPLE_MATERIAL_REQUEST = PropertyUtil.getSchemaProperty("relationship_OrderdSampleMaterialRequest");
    /**
     * Same key as REL_ORDERED_SAMPLE_MATERIAL and REL_ORDER_SAMPLE_MATERIAL, and all three hold
     * the same value. REL_ORDRERED_SAMPLE_MATERIAL_REQUEST on the line above is a different
     * relationship.
     */
    public static final String REL_ORDRERED_SAMPLE_MATERIAL = PropertyUtil.getSchemaProperty("relationship_OrderedSampleMaterial");
    public static final String REL_RESPONSIBLE_DEPARTMENT = PropertyUtil.getSchemaProperty("relationship_ResponsibleDepartment");
    public static final String REL_MEMBER = PropertyUtil.getSchemaProperty("relationship_Member");
    public static final String REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderLineItem");
    /**
     * REL_MATERIAL_COLOR_COST, REL_TRIM_SIZE_COST and REL_MPO_SELECTED_MATERIAL_COST near the end
     * each resolve a separate cost relationship.
     */
    public static final String REL_MATERIAL_COLOR_COST = PropertyUtil.getSchemaProperty("relationship_MaterialColorCost");
    public static final String REL_ALTERNATIVE_SOURCE_MATERIAL = PropertyUtil.getSchemaProperty("relationship_AlternativeSourceMaterial");
    /**
     * REL_FAOALTERNATE and REL_ALTERNATIVE_SOURCE_MATERIAL resolve different relationships.
     * SYMBOLIC_REL_MATERIAL_ATERNATE_SOURCE holds the FAOAlternate key, not the
     * AlternativeSourceMaterial one.
     */
    public static final String REL_FAOALTERNATE = PropertyUtil.getSchemaProperty("relationship_FAOAlternate");
    public static final String REL_TRIM_YARDAGE_REQUEST = PropertyUtil.getSchemaProperty("relationship_TrimYardageRequest");
    public static final String REL_TRIM_SIZE_COST = PropertyUtil.getSchemaProperty("relationship_TrimSizeCost");
    /**
     * Same key as REL_MPO_SELECTED_MATERIAL_COLOR, so both hold the same value.
     */
    public static final String REL_MPO_SELECTED_MATRERIAL_COLOR = PropertyUtil.getSchemaProperty("relationship_MPOSelectedMaterialColor");
    public static final String REL_RESPONSIBLE_RECIPIENT = PropertyUtil.getSchemaProperty("relationship_ResponsibleRecipient");
    /**
     * relationship_MPOPurchaseLineAllocation is a relationship.
     * TYPE_MPO_PURCHASE_LINE_ALLOCATION_DETAIL resolves a type whose longer key shares this stem.
     */
    public static final String REL_MPO_PURCHASE_LINE_ALLOCATION = PropertyUtil.getSchemaProperty("relationship_MPOPurchaseLineAllocation");
    
    
    /** SYMBOLIC NAMES */
    public static final String SYMBOLIC_ATTR_ACTUAL_XMILL = "attribute_ActualXMill";
    /**
     * SYMBOLIC_ fields are compile-time constants, so the compiler copies their text into every
     * class that reads them. Changing one has no effect until those classes are rebuilt. The
     * resolved fields above are not constants of that kind and are read at run time.
     */
    public static final String SYMBOLIC_ATTR_ALLOW_ALTERNATE_SOURCE = "attribute_AllowAlternateSource";
    /**
     * A final String set from a literal is a constant in Java, so reading a SYMBOLIC_ field never
     * starts this class's initialization. That read still works when the PropertyUtil lookups
     * above would throw. PACKAGE_NAME is built by a method call, so it is not such a constant, and
     * reading it runs every lookup.
     */
    public static final String SYMBOLIC_ATTR_CARRIER = "attribute_Carrier";
    public static final String SYMBOLIC_ATTR_CONTACT_ADDRESS = "attribute_ContactAddress";
    public static final String SYMBOLIC_ATTR_CONTACT_PERSON = "attribute_ContactPerson";
    public static final String SYMBOLIC_ATTR_COST_TYPE = "attribute_CostType";
    /**
     * The key keeps its lowercase "of", as in attribute_CountryofOrigin. Any String.equals
     * comparison against it must match that spelling character for character.
     */
    public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";
    public static final String SYMBOLIC_ATTR_CURRENCY = "attribute_Currency";
    public static final String SYMBOLIC_ATTR_CURRENCY_RATE = "attribute_CurrencyRate";
    public static final String SYMBOLIC_ATTR_DELIVERY_TRACKING_NO = "attribute_DeliveryTrackingNo";
    public static final String SYMBOLIC_ATTR_DUE_TO_REQUESTER = "attribute_DueToRequester";
    public static final String SYMBOLIC_ATTR_DUE_TO_SHIP_TO_LOCATION = "attribute_DueToShipToLocation";
    public static final String SYMBOLIC_ATTR_EXPECTED_XMILL = "attribute_ExpectedXMill";
    public static final String SYMBOLIC_ATTR_IS_ISSUED = "attribute_IsIssued";
    public static final String SYMBOLIC_ATTR_MATERIAL_QTY_UOM = "attribute_MaterialQtyUOM";
    public static final String SYMBOLIC_ATTR_MATERIAL_TESTING_REQUIRED = "attribute_MaterialTestingRequired";
    public static final String SYMBOLIC_ATTR_MATERIAL_UNIT_COST = "attribute_MaterialUnitCost";
    public static final String SYMBOLIC_ATTR_MPO_DETAIL_STATUS = "attribute_MPODetailStatus";
    public static final String SYMBOLIC_ATTR_MPO_STATUS = "attribute_MPOStatus";
    public static final String SYMBOLIC_ATTR_ORDER_DATE = "attribute_OrderDate";
    public static final String SYMBOLIC_ATTR_ORDER_DUE_DATE = "attribute_OrderDueDate";
    public static final String SYMBOLIC_ATTR_ORIGINAL_TESTING_REQUIRED = "attribute_OriginalTestingRequired";
    public static final String SYMBOLIC_ATTR_PAYMENT_TERM = "attribute_PaymentTerm";
    public static final String SYMBOLIC_ATTR_PAYMENT_METHOD = "attribute_PaymentMethod";
    public static final String SYMBOLIC_ATTR_SHIPPING_TERMS = "attribute_ShippingTerms";
    public static final String SYMBOLIC_ATTR_POINT_OF_SHIPMENT = "attribute_PointofShipment";
    public static final String SYMBOLIC_ATTR_PURCHASE_COST = "attribute_PurchaseCost";
    public static final String SYMBOLIC_ATTR_PURCHASE_COST_UNOT_OF_MEASURE = "attribute_PurchaseCostUnitofMeasure";
    /**
     * Same key as SYMBOLIC_ATTR_PURCHASE_COST_UNOT_OF_MEASURE on the line above.
     */
    public static final String SYMBOLIC_ATTR_PURCHASE_COST_UOM = "attribute_PurchaseCostUnitofMeasure";
    public static final String SYMBOLIC_ATTR_QTY = "attribute_Qty";
    public static final String SYMBOLIC_ATTR_SAMPLE_YARDAGE_DUE_DATE = "attribute_SampleYardageDueDate";
    public static final String SYMBOLIC_ATTR_DUE_DATE = "attribute_DueDate";
    public static final String SYMBOLIC_ATTR_REQUEST_DUE_DATE = "attribute_RequestDueDate";
    /**
     * SYMBOLIC_ATTR_QUOTE_DATE and SYMBOLIC_ATTR_EXPIRATION_DATE break the block's alphabetical
     * order, so search the whole block for a key rather than only its sorted position.
     */
    public static final String SYMBOLIC_ATTR_QUOTE_DATE = "attribute_QuoteDate";
    public static final String SYMBOLIC_ATTR_EXPIRATION_DATE = "attribute_ExpirationDate";
    public static final String SYMBOLIC_ATTR_QTY_UOM = "attribute_QtyUOM";
    public static final String SYMBOLIC_ATTR_QUANTITY = "attribute_Quantity";
    public static final String SYMBOLIC_ATTR_REASON_FOR_MATERIAL_PURCHASE_ORDER = "attribute_ReasonForMaterialPurchaseOrder";
    public static final String SYMBOLIC_ATTR_RECEIPT_DATE = "attribute_ReceiptDate";
    public static final String SYMBOLIC_ATTR_RECEIPT_QTY = "attribute_ReceiptQty";
    public static final String SYMBOLIC_ATTR_REMARKES = "attribute_Remarks";
    /**
     * Same key as SYMBOLIC_ATTR_REMARKES on the line above.
     */
    public static final String SYMBOLIC_ATTR_REMARKS = "attribute_Remarks";
    public static final String SYMBOLIC_ATTR_SEASON = "attribute_Season";
    public static final String SYMBOLIC_ATTR_SEASON_CREATED = "attribute_SeasonCreated";
    public static final String SYMBOLIC_ATTR_SHIP_DATE = "attribute_ShipDate";
    public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";
    public static final String SYMBOLIC_ATTR_SHIP_QTY = "attribute_ShipQty";
    public static final String SYMBOLIC_ATTR_TOTAL_COST = "attribute_TotalCost";
    public static final String SYMBOLIC_ATTR_TRIM_SIZE = "attribute_TrimSize";
    public static final String SYMBOLIC_ATTR_WAREHOUSE_REFERENCE_NO = "attribute_WarehouseReferenceNo";
    public static final String SYMBOLIC_ATTR_YARDS_PER_COLOR = "attribute_YardsPerColor";
    /**
     * The last four attribute keys, from ARTICLE_NUMBER to REASON, are out of alphabetical order.
     * SYMBOLIC_ATTR_MARKETING_NAME is not among them and sits in the customization block.
     */
    public static final String SYMBOLIC_ATTR_ARTICLE_NUMBER = "attribute_ArticleNumber";
    public static final String SYMBOLIC_ATTR_COLOR_NUMBER = "attribute_ColorNumber";
    public static final String SYMBOLIC_ATTR_ORIGINATOR = "attribute_Originator";
    public static final String SYMBOLIC_ATTR_REASON = "attribute_Reason";
    /**
     * This class has a resolved REL_INVOICE but keeps the invoice policy and type only as symbolic
     * keys. Code that needs their schema names must resolve them itself.
     */
    public static final String SYMBOLIC_POLICY_INVOICE = "policy_Invoice";
    public static final String SYMBOLIC_POLICY_MPO_PURCHASE_LINE_ACTUAL_DELIVERY = "policy_MaterialOrderPurchaseDetail";
    public static final String SYMBOLIC_POLICY_MPO_PURCHASE_LINE_ALLOCATION = "policy_MaterialOrderPurchaseDetail";
    public static final String SYMBOLIC_POLICY_MPO_PURCHASE_LINE_DETAIL = "policy_MaterialOrderPurchaseDetail";
    public static final String SYMBOLIC_POLICY_SAMPLE_MATERIAL_ORDER = "policy_SampleMaterialOrder";
    public static final String SYMBOLIC_POLICY_CANCELLED_MPO_PURCHASE_LINE_DETAIL = "policy_CancelledMPOPurchaseLineDetail";
    public static final String SYMBOLIC_POLICY_CANCELLED = "policy_Cancelled";
    public static final String SYMBOLIC_POLICY_MPO_PURCHASE_LINE_ALLOCATION_DETAIL = "policy_MPOPurchaseLineAllocationDetail";
    public static final String SYMBOLIC_POLICY_SAMPLE_YARDAGE_REQUEST = "policy_SampleYardageRequest";
    /**
     * The relationship keys below are mostly alphabetical. SYMBOLIC_REL_PRIMARY_CONTACT,
     * SYMBOLIC_REL_SHOW_HEADER and SYMBOLIC_REL_MPO_SELECTED_MATERIAL_COST sit outside that order.
     */
    public static final String SYMBOLIC_REL_ALLOCATE_TO = "relationship_AllocateTo";
    public static final String SYMBOLIC_REL_ALTERNATIVE_SOURCE_MATERIAL = "relationship_AlternativeSourceMaterial";
    public static final String SYMBOLIC_REL_APPROVED_COLORS = "relationship_ApprovedColors";
    public static final String SYMBOLIC_REL_AVAILABLE_COLORS = "relationship_AvailableColors";
    public static final String SYMBOLIC_REL_AVAILABLE_MATERIALS = "relationship_AvailableMaterials";
    public static final String SYMBOLIC_REL_BILL_TO = "relationship_BillTo";
    public static final String SYMBOLIC_REL_COLOR_YARDAGE_REQUESTED = "relationship_ColorYardageRequested";
    public static final String SYMBOLIC_REL_FAOALTERNATE = "relationship_FAOAlternate";
    public static final String SYMBOLIC_REL_GARMENT_AGENT = "relationship_GarmentAgent";
    public static final String SYMBOLIC_REL_INVOICE = "relationship_Invoice";
    public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY = "relationship_ManufacturingResponsibility";
    /**
     * Same key as SYMBOLIC_REL_FAOALTERNATE.
     */
    public static final String SYMBOLIC_REL_MATERIAL_ATERNATE_SOURCE = "relationship_FAOAlternate";
    public static final String SYMBOLIC_REL_MATERIAL_COLOR_COST = "relationship_MaterialColorCost";
    public static final String SYMBOLIC_REL_PRIMARY_CONTACT = "relationship_PrimaryContact";
    public static final String SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE = "relationship_MaterialProductionOffice";
    public static final String SYMBOLIC_REL_MATERIAL_PURCHASE_ORDER = "relationship_MaterialPurchaseOrder";
    public static final String SYMBOLIC_REL_MATERIAL_TESTING_COLOR = "relationship_MaterialTestingColor";
    public static final String SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED = "relationship_MaterialYardageRequested";
    public static final String SYMBOLIC_REL_MEMBER = "relationship_Member";
    public static final String SYMBOLIC_REL_MPO_PURCHASE_ALLOCATION_DELIVERY = "relationship_MPOPurchaseAllocationDelivery";
    public static final String SYMBOLIC_REL_MPO_PURCHASE_LINE_ALLOCATION = "relationship_MPOPurchaseLineAllocation";
    /**
     * Held only in symbolic form; no resolved field for this relationship exists in this class.
     */
    public static final String SYMBOLIC_REL_MPO_REQUESTED = "relationship_MPORequested";
    public static final String SYMBOLIC_REL_MPO_SELECTED_MATERIAL = "relationship_MPOSelectedMaterial";
    public static final String SYMBOLIC_REL_MPO_SELECTED_MATERIAL_COLOR = "relationship_MPOSelectedMaterialColor";
    /**
     * Same key as SYMBOLIC_REL_MPO_SELECTED_MATERIAL_COLOR on the line above.
     */
    public static final String SYMBOLIC_REL_MPO_SELECTED_MATRERIAL_COLOR = "relationship_MPOSelectedMaterialColor";
    public static final String SYMBOLIC_REL_MPO_SELECTED_TRIM_SIZE = "relationship_MPOSelectedTrimSize";
    public static final String SYMBOLIC_REL_ORDERED_SAMPLE_MATERIAL = "relationship_OrderedSampleMaterial";
    /**
     * Same key as SYMBOLIC_REL_ORDERED_SAMPLE_MATERIAL on the line above and
     * SYMBOLIC_REL_ORDER_SAMPLE_MATERIAL later on.
     */
    public static final String SYMBOLIC_REL_ORDRERED_SAMPLE_MATERIAL = "relationship_OrderedSampleMaterial";
    public static final String SYMBOLIC_REL_ORDRERED_SAMPLE_MATERIAL_REQUEST = "relationship_OrderdSampleMaterialRequest";
    /**
     * Held only in symbolic form; no resolved field for this relationship exists in this class.
     */
    public static final String SYMBOLIC_REL_RECEIVING_DEPARTMENT = "relationship_ReceivingDepartment";
    public static final String SYMBOLIC_REL_RESPONSIBLE_DEPARTMENT = "relationship_ResponsibleDepartment";
    public static final String SYMBOLIC_REL_RESPONSIBLE_RECIPIENT = "relationship_ResponsibleRecipient";
    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_ALLOCATION = "relationship_SampleMaterialOrderAllocation";
    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_CHOICE = "relationship_SampleMaterialOrderChoice";
    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_DELIVERY = "relationship_SampleMaterialOrderDelivery";
    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_DETAIL = "relationship_SampleMaterialOrderDetail";
    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM = "relationship_SampleMaterialOrderLineItem";
    public static final String SYMBOLIC_REL_SELECTED_MATERIAL = "relationship_SelectedMaterial";
    /**
     * Names relationship_MPOSelectedTrimSize, the same relationship as
     * SYMBOLIC_REL_MPO_SELECTED_TRIM_SIZE. The relationship_SelectedTrimSize key is held by
     * SYMBOLIC_REL_SELECTED_TRIM_SIZES near the end of the class.
     */
    public static final String SYMBOLIC_REL_SELECTED_TRIM_SIZE = "relationship_MPOSelectedTrimSize";
    public static final String SYMBOLIC_REL_SHIPS_TO = "relationship_ShipsTo";
    public static final String SYMBOLIC_REL_SHIPS_TO_LOCATION = "relationship_ShipsToLocation";
    public static final String SYMBOLIC_REL_SIZE_RECORD = "relationship_SizeRecord";
    public static final String SYMBOLIC_REL_SIZE_YARDAGE_REQUESTED = "relationship_SizeYardageRequested";
    public static final String SYMBOLIC_REL_SOURCING_DEPARTMENT = "relationship_SourcingDepartment";
    public static final String SYMBOLIC_REL_SOURCING_MEMBER = "relationship_SourcingMember";
    public static final String SYMBOLIC_REL_SHOW_HEADER = "relationship_ShowHeader";
    public static final String SYMBOLIC_REL_TRIM_SIZE_COST = "relationship_TrimSizeCost";
    public static final String SYMBOLIC_REL_TRIM_SIZE_RECORD = "relationship_TrimSizeRecord";
    public static final String SYMBOLIC_REL_TRIM_YARDAGE_REQUEST = "relationship_TrimYardageRequest";
    public static final String SYMBOLIC_REL_TRIM_YARDAGE_REQUEST_COLOR = "relationship_TrimYardageRequestColor";
    public static final String SYMBOLIC_REL_MPO_SELECTED_MATERIAL_COST = "relationship_MPOSelectedMaterialCost";
    /**
     * State keys are kept only in symbolic form; no resolved state field exists in this class.
     * Some constant names differ from the state they hold: ALLOCATED holds SubmittedtoAgent, DRAFT
     * holds Preliminary and ISSUED holds SubmittedtoMill.
     */
    public static final String SYMBOLIC_STATE_ALLOCATED = "state_SubmittedtoAgent";
    /**
     * SYMBOLIC_STATE_CANCELLED, SYMBOLIC_STATE_CLOSED, SYMBOLIC_STATE_COMPLETED and
     * SYMBOLIC_STATE_SHIPPED hold four different state keys, and none is an alias of another.
     */
    public static final String SYMBOLIC_STATE_CANCELLED = "state_Cancelled";
    public static final String SYMBOLIC_STATE_CLOSED = "state_Closed";
    public static final String SYMBOLIC_STATE_COMPLETED = "state_Completed";
    public static final String SYMBOLIC_STATE_SHIPPED = "state_Shipped";
    public static final String SYMBOLIC_STATE_DRAFT = "state_Preliminary";
    public static final String SYMBOLIC_STATE_ISSUED = "state_SubmittedtoMill";
    /**
     * ISSUED_TO_MILL holds IssuedtoMill, while ISSUED holds SubmittedtoMill, so the two refer to
     * different states.
     */
    public static final String SYMBOLIC_STATE_ISSUED_TO_MILL = "state_IssuedtoMill";
    public static final String SYMBOLIC_STATE_OPEN = "state_Open";
    /**
     * OPENED and OPEN are separate states whose keys differ by only two letters.
     */
    public static final String SYMBOLIC_STATE_OPENED = "state_Opened";
    /**
     * Each resolved TYPE_ field above has a twin here with the same key. The twins of
     * TYPE_TRIM_TEST_ROUND_DETAIL and TYPE_PROJECT_SPACE are in the customization block instead.
     */
    public static final String SYMBOLIC_TYPE_AGENT = "type_Agent";
    public static final String SYMBOLIC_TYPE_BUYER_DESK = "type_BuyerDesk";
    public static final String SYMBOLIC_TYPE_COLOR = "type_Color";
    public static final String SYMBOLIC_TYPE_COLOR_PALETTE = "type_ColorPalette";
    public static final String SYMBOLIC_TYPE_COMPANY = "type_Company";
    public static final String SYMBOLIC_TYPE_DELIVERY_TRACKING = "type_DeliveryTracking";
    public static final String SYMBOLIC_TYPE_DEPARTMENT = "type_Department";
    public static final String SYMBOLIC_TYPE_FABRIC = "type_Fabric";
    public static final String SYMBOLIC_TYPE_INVOICE = "type_Invoice";
    public static final String SYMBOLIC_TYPE_LOCATION = "type_Location";
    public static final String SYMBOLIC_TYPE_MATERIAL_PURCHASE_ORDER = "type_MaterialPurchaseOrder";
    public static final String SYMBOLIC_TYPE_MPO_PURCHASE_LINE_ACTUAL_DELIVERY = "type_MPOPurchaseLineActualDelivery";
    public static final String SYMBOLIC_TYPE_MPO_PURCHASE_LINE_ALLOCATION = "type_MPOPurchaseLineAllocationDetail";
    /**
     * Same key as SYMBOLIC_TYPE_MPO_PURCHASE_LINE_ALLOCATION on the line above.
     */
    public static final String SYMBOLIC_TYPE_MPO_PURCHASE_LINE_ALLOCATION_DETAIL = "type_MPOPurchaseLineAllocationDetail";
    public static final String SYMBOLIC_TYPE_MPO_PURCHASE_LINE_DETAIL = "type_MPOPurchaseLineDetail";
    public static final String SYMBOLIC_TYPE_PRINT = "type_Print";
    public static final String SYMBOLIC_TYPE_PRODUCTION_OFFICE = "type_ProductionOffice";
    public static final String SYMBOLIC_TYPE_RAW_MATERIAL = "type_RawMaterial";
    public static final String SYMBOLIC_TYPE_SAMPLE_YARDAGE_REQUEST = "type_SampleYardageRequest";
    public static final String SYMBOLIC_TYPE_TRIM = "type_Trim";
    public static final String SYMBOLIC_TYPE_TRIM_SIZE = "type_TrimSize";
    public static final String SYMBOLIC_TYPE_TRIM_YARDAGE_REQUESTED = "type_TrimYardageRequested";
    
    ////////////////////////////CUSTOMIZATIN BEGIN //////////////////////////////////////////
    public static final String ATTR_TESTING_REQUIRED = PropertyUtil.getSchemaProperty("attribute_TestingRequired");
    public static final String SYMBOLIC_ATTR_TESTING_REQUIRED = "attribute_TestingRequired";
    
	/**
	 * Same key as REL_ORDERED_SAMPLE_MATERIAL and REL_ORDRERED_SAMPLE_MATERIAL.
	 */
	public static final String REL_ORDER_SAMPLE_MATERIAL = PropertyUtil.getSchemaProperty("relationship_OrderedSampleMaterial");
    //trim size
	public static final String SYMBOLIC_REL_ORDER_SAMPLE_MATERIAL = "relationship_OrderedSampleMaterial";
    /**
     * ATTR_TRIM_SIZE_STATUS and ATTR_TRIM_FINISH resolve their own trim keys, separate from
     * ATTR_TRIM_SIZE, and each is followed by its symbolic twin.
     */
    public static final String ATTR_TRIM_SIZE_STATUS = PropertyUtil.getSchemaProperty("attribute_TrimSizeStatus");
    public static final String SYMBOLIC_ATTR_TRIM_SIZE_STATUS = "attribute_TrimSizeStatus";
    public static final String ATTR_TRIM_FINISH = PropertyUtil.getSchemaProperty("attribute_TrimFinish");
    public static final String SYMBOLIC_ATTR_TRIM_FINISH = "attribute_TrimFinish";
    public static final String SYMBOLIC_ATTR_MARKETING_NAME = "attribute_MarketingName";
    /**
     * REL_SAMPLE_MATERIAL_ORDER_CHOICE_FOR_TRIM resolves its own key, separate from
     * REL_SAMPLE_MATERIAL_ORDER_CHOICE.
     */
    public static final String REL_SAMPLE_MATERIAL_ORDER_CHOICE_FOR_TRIM = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderChoiceForTrim");
    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_CHOICE_FOR_TRIM = "relationship_SampleMaterialOrderChoiceForTrim";
    
    
    //line status
    public static final String ATTR_LINE_STATUS = PropertyUtil.getSchemaProperty("attribute_LineStatus");
    public static final String SYMBOLIC_ATTR_LINE_STATUS = "attribute_LineStatus";
    public static final String ATTR_PURCHASE_LINE_ORDER_DATE = PropertyUtil.getSchemaProperty("attribute_PurchaseLineOrderDate");
    public static final String SYMBOLIC_ATTR_PURCHASE_LINE_ORDER_DATE = "attribute_PurchaseLineOrderDate";
    /**
     * The same key is looked up again for POLICY_CANCELLED_MATERIAL_PURCHASEORDER near the end, so
     * class initialization calls PropertyUtil twice for it.
     */
    public static final String POLICY_CANCELLED_MATERIAL_PURCHASE_ORDER = PropertyUtil.getSchemaProperty("policy_CancelledMaterialPurchaseOrder");
    public static final String SYMBOLIC_POLICY_CANCELLED_MATERIAL_PURCHASE_ORDER = "policy_CancelledMaterialPurchaseOrder";
    public static final String SYMBOLIC_POLICY_MPO_CANCELLED_MATERIAL_PURCHASE_ORDER = "policy_MPOPurchaseLineActualDelivery";
    /**
     * SYMBOLIC_POLICY_SIZE_OBJECTS has no resolved twin. Code that needs this policy's schema name
     * must call the lookup itself.
     */
    public static final String SYMBOLIC_POLICY_SIZE_OBJECTS = "policy_SizeObjects";
    /**
     * Pairs with SYMBOLIC_ATTR_SHIP_QTY, which is declared in the symbolic block.
     */
    public static final String ATTR_SHIP_QTY = PropertyUtil.getSchemaProperty("attribute_ShipQty");
    public static final String ATTR_ORDER_QTY = PropertyUtil.getSchemaProperty("attribute_OrderDate");
    
    
    /**
     * Held only in symbolic form. This is a different attribute from attribute_QtyUOM and
     * attribute_MaterialQtyUOM.
     */
    public static final String SYMBOLIC_ATTR_QUANTITY_UNIT_OF_MEASURE = "attribute_QuantityUnitOfMeasure";
    public static final String SYMBOLIC_ATTR_ORDER_QTY = "attribute_OrderDate";
    ///////////////////
    public static final String TYPE_TRIM_TEST_ROUND_DETAIL = PropertyUtil.getSchemaProperty("type_TrimTestRoundDetail");
    public static final String REL_MATERIAL_TESTING_RESULT = PropertyUtil.getSchemaProperty("relationship_MaterialTestingResult");
    public static final String REL_MATERIAL_TESTING = PropertyUtil.getSchemaProperty("relationship_MaterialTesting");
    public static final String REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderTestingColor");
    public static final String SYMBOLIC_TYPE_TRIM_TEST_ROUND_DETAIL = "type_TrimTestRoundDetail";
    public static final String SYMBOLIC_REL_MATERIAL_TESTING_RESULT = "relationship_MaterialTestingResult";
    public static final String SYMBOLIC_REL_MATERIAL_TESTING = "relationship_MaterialTesting";
    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR = "relationship_SampleMaterialOrderTestingColor";
    
    //Project space
    public static final String TYPE_PROJECT_SPACE = PropertyUtil.getSchemaProperty("type_ProjectSpace");
    public static final String SYMBOLIC_TYPE_PROJECT_SPACE = "type_ProjectSpace";

    
    /**
     * The design-responsibility, divisional-library and seasonal-sublibrary relationships are
     * resolved here. Their symbolic twins follow right after, in the same order.
     */
    public static final String REL_DESIGN_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_DesignResponsibility");
    public static final String REL_DIVISIONAL_LIBRARY = PropertyUtil.getSchemaProperty("relationship_DivisionalLibrary");
    public static final String REL_SEASONAL_SUBLIBRARY = PropertyUtil.getSchemaProperty("relationship_SeasonalSubLibrary");
    public static final String SYMBOLIC_REL_DESIGN_RESPONSIBILITY = "relationship_DesignResponsibility";
    public static final String SYMBOLIC_REL_DIVISIONAL_LIBRARY = "relationship_DivisionalLibrary";
    public static final String SYMBOLIC_REL_SEASONAL_SUBLIBRARY = "relationship_SeasonalSubLibrary";
    
    ////////////////////////////CUSTOMIZATIN END //////////////////////////////////////////
    public static final String REL_SELECTED_TRIM_SIZE = PropertyUtil.getSchemaProperty("relationship_SelectedTrimSize");
	/**
	 * The trailing S is the only difference from SYMBOLIC_REL_SELECTED_TRIM_SIZE, which names
	 * another relationship. This one pairs with REL_SELECTED_TRIM_SIZE on the line above.
	 */
	public static final String SYMBOLIC_REL_SELECTED_TRIM_SIZES = "relationship_SelectedTrimSize";
	/**
	 * Pairs with SYMBOLIC_REL_MPO_SELECTED_MATERIAL_COST, which is declared in the symbolic block.
	 */
	public static final String REL_MPO_SELECTED_MATERIAL_COST = PropertyUtil.getSchemaProperty("relationship_MPOSelectedMaterialCost");
	
	/**
	 * Same key as POLICY_CANCELLED_MATERIAL_PURCHASE_ORDER, so both hold the same value.
	 */
	public static final String POLICY_CANCELLED_MATERIAL_PURCHASEORDER   = PropertyUtil.getSchemaProperty("policy_CancelledMaterialPurchaseOrder");
	/**
	 * Same key as POLICY_SAMPLE_MATERIAL_ORDER, so both hold the same value.
	 */
	public static final String POLICY_SAMPLEMATERIALORDER   = PropertyUtil.getSchemaProperty("policy_SampleMaterialOrder");
	/**
	 * Same key as SYMBOLIC_POLICY_CANCELLED_MATERIAL_PURCHASE_ORDER.
	 */
	public static final String SYMBOLIC_POLICY_CANCELLED_MATERIAL_PURCHASEORDER = "policy_CancelledMaterialPurchaseOrder";
	/**
	 * These are plain names, not symbolic keys, and are never passed through PropertyUtil. They
	 * are used exactly as written.
	 */
	public static final String COMMAND_ZYM_SUPPLIER_SMO_STATE_FILTER   = "zymSupplierSMOStateFilter";
	public static final String COMMAND_ZYM_AGENT_SMO_STATE_FILTER   = "zymAgentSMOStateFilter";
	/**
	 * Same key as SYMBOLIC_POLICY_SAMPLE_MATERIAL_ORDER.
	 */
	public static final String SYMBOLIC_POLICY_SAMPLEMATERIALORDER = "policy_SampleMaterialOrder";
	/**
	 * Like the command names above, this string and EXPAND_MULTI_LEVELS_JPO are used as written
	 * and never resolved.
	 */
	public static final String PARENT_ID = "id[parent]";
	public static final String EXPAND_MULTI_LEVELS_JPO = "expandMultiLevelsJPO";
}
