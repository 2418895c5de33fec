/*
 * Declares, in one class that cannot be instantiated, the string and int constants the costing
 * code works with: plain labels and keys, and names of attributes, types, policies, relationships,
 * formats and states. Most schema names come in pairs: a literal symbolic key such as
 * attribute_Cost, and a field holding what PropertyUtil.getSchemaProperty returns for that key.
 * Those calls are evaluated during class initialization. The attribute[...] and
 * relationship[...].id select expressions are then concatenated from the resolved names, so they
 * depend on the lookups declared above them. Literal fields are compile-time constants that the
 * compiler copies into each class that reads them, while resolved and derived fields are read from
 * this class at run time.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 *
 * This class holds common constants used by Costing
 */
public final class SUCConstants
{

    /**
     * The private constructor and the final class mean no instance can exist, so members are
     * reached only through the class name. The first read of a field that is not a compile-time
     * constant initializes the class, and that runs every getSchemaProperty call declared here in
     * textual order.
     */
    private SUCConstants() {}

    /**
     * Derived from the class itself, so it reads com.calnera.apps.app.costing.suc here and
     * follows the class if it ever moves to another package.
     */
    public static final String PACKAGE_NAME = SUCConstants.class.getPackage().getName();
	
    /**
     * A dotted resource key rather than display text. Nothing here resolves it, so it stays this
     * exact string until some caller looks it up.
     */
    public static final String FILTER_ACTIVE_STRING_RESOURCE_KEY = "emxFramework.Filter.Active";

    /**
     * Plain labels with embedded spaces that never pass through getSchemaProperty. They are
     * compared or shown exactly as written, with case and spacing included.
     */
    public static final String COST_VALUE	 			= "Cost Value";
    public static final String DUTIABLE_COST_VALUE	    = "Dutiable Cost Value";
    
    /**
     * A literal select expression with no resolved name inside it. Unlike the attribute[...]
     * selects built further down, it is a compile-time constant, so reading it does not trigger
     * class initialization.
     */
    public static final String SELECT_PARENT_ID  = "id[parent]";
    /**
     * Holds From Currency with a space, while FROM_CURRENCY further down holds FromCurrency
     * without one. They are different strings, so data stored under one key is not found with the
     * other.
     */
    public static final String FROMCURRENCY      = "From Currency";
    /**
     * A literal value, not a schema name. An equals check against it is exact and case-sensitive,
     * so buying agent in lower case would not match.
     */
    public static final String MISC_COST_TYPE_BUYING_AGENT     = "Buying Agent";

    /**
     * Takes its value from ApparelDomainConstants.ATTRIBUTE_ORIGINATOR instead of calling
     * getSchemaProperty again. If that field is itself a compile-time constant, its text is copied
     * in here at compile time.
     */
    public static final String ATTR_ORIGINATOR  = ApparelDomainConstants.ATTRIBUTE_ORIGINATOR;

    // Trade Terms
    public static final String TRADE_TERMS_FOB = "FOB";
    /**
     * Short literal trade term codes, each a distinct compile-time constant. No link to
     * ATTR_TRADE_TERM or ATTR_SHIPPINGTERMS is expressed here, so whether those attributes hold
     * these exact codes is not settled by this class.
     */
    public static final String TRADE_TERMS_CIF = "CIF";
    public static final String TRADE_TERMS_LDP = "LDP";
    public static final String TRADE_TERMS_DDP = "DDP";
    public static final String TRADE_TERMS_CIP = "CIP";
    
 	/**
 	 * Resolves the same attribute_QuotaCharge key as ATTR_QUOTA_CHARGE further down, so the two
 	 * fields hold equal strings once the class is initialized.
 	 */
 	public static final String QUOTA_CHARGE = PropertyUtil.getSchemaProperty("attribute_QuotaCharge");
 	
    // Constants for features related to Apparel Sourcing Accelerator
	public static final String SUC_CREATE_PRODUCT_IDS = "zymSUCCreateProductIds";
	
	/**
	 * Each ATTR_ field from here on passes a literal symbolic key to
	 * PropertyUtil.getSchemaProperty during class initialization and keeps the returned name. A
	 * misspelled key is still a valid string, so the compiler does not catch it. It shows up only
	 * in whatever getSchemaProperty returns for that key.
	 */
	public static final String ATTR_CMT_COST_TYPE                = PropertyUtil.getSchemaProperty("attribute_CMTCostType");
    /**
     * Resolves the same attribute_Comment key as ATTRIBUTE_COMMENT in the product part block, so
     * both fields hold equal names after initialization.
     */
    public static final String ATTR_COMMENT                       = PropertyUtil.getSchemaProperty("attribute_Comment");
    /**
     * The same key also appears as the literal SYMBOLIC_ATTR_COST further down. The two copies are
     * typed separately and neither reads the other, so changing the key means editing both.
     */
    public static final String ATTR_COST                          = PropertyUtil.getSchemaProperty("attribute_Cost");
    public static final String ATTR_COST_TYPE                     = PropertyUtil.getSchemaProperty("attribute_CostType");
    public static final String ATTR_CURRENCY                      = PropertyUtil.getSchemaProperty("attribute_Currency");
    public static final String ATTR_CURRENCY_RATE                 = PropertyUtil.getSchemaProperty("attribute_CurrencyRate");
    public static final String ATTR_DUTIABLE                      = PropertyUtil.getSchemaProperty("attribute_Dutiable");
    public static final String ATTR_HEIGHT                        = PropertyUtil.getSchemaProperty("attribute_Height"); 
    public static final String ATTR_EFFECTIVE_DATE_TO			  = PropertyUtil.getSchemaProperty("attribute_EffectiveDateTo");
    public static final String ATTR_EFFECTIVE_DATE_FROM			  = PropertyUtil.getSchemaProperty("attribute_EffectiveDateFrom");
    public static final String ATTR_IS_FISH_AND_WILD              = PropertyUtil.getSchemaProperty("attribute_IsFishAndWild");
    public static final String ATTR_LENGTH                        = PropertyUtil.getSchemaProperty("attribute_Length");
    public static final String ATTR_MISC_COST_PERCENTAGE          = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCostPercentage");
    public static final String ATTR_MISC_COST_TYPE                = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCostType");
    public static final String ATTR_MISC_COST_BY                  = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCostBy");
    public static final String ATTR_MISC_COST_NET                 = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCostNet");
    public static final String ATTR_MISC_COST_AMOUNT              = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCostAmount");
    public static final String ATTR_PO_VALUE                      = PropertyUtil.getSchemaProperty("attribute_POValue");
    /**
     * Same key as ATTRIBUTE_PURCHASE_COST, so the two are equal. SYMBOLIC_ATTR_PURCHASECOST holds
     * that key as a literal.
     */
    public static final String ATTR_PURCHASE_COST                 = PropertyUtil.getSchemaProperty("attribute_PurchaseCost");
    /**
     * Same key as ATTR_PURCHASE_COST_UNIT_OF_MEASURE, which is built from
     * SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE. SYMBOLIC_ATTR_PURCHASECOSTUOM repeats the same
     * literal, so three fields carry this one key.
     */
    public static final String ATTR_PURCHASE_COST_UOM             = PropertyUtil.getSchemaProperty("attribute_PurchaseCostUnitofMeasure");
    public static final String ATTR_QUOTA_COST              = PropertyUtil.getSchemaProperty("attribute_QuotaCost");
    public static final String ATTR_QTY_UOM                       = PropertyUtil.getSchemaProperty("attribute_QtyUOM");
    public static final String ATTR_PAYMENT_METHOD                = PropertyUtil.getSchemaProperty("attribute_PaymentMethod");
    public static final String ATTR_PAYMENT_TERM                  = PropertyUtil.getSchemaProperty("attribute_PaymentTerm");
    public static final String ATTR_REFRESH_TIMESTAMP             = PropertyUtil.getSchemaProperty("attribute_RefreshTimestamp");
    public static final String ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP      = PropertyUtil.getSchemaProperty("attribute_FabricComponentRefreshTimestamp");
    public static final String ATTR_SHIPPING_IMPORT_COST_BY  	  = PropertyUtil.getSchemaProperty("attribute_ShippingImportCostBy");
    public static final String ATTR_SHIPPING_IMPORT_COST_PERCENTAGE  = PropertyUtil.getSchemaProperty("attribute_ShippingImportCostPercentage");
    public static final String ATTR_SHIPPING_IMPORT_COST_AMOUNT  = PropertyUtil.getSchemaProperty("attribute_ShippingImportCostAmount");
    public static final String ATTR_SHIPPING_IMPORT_COST_NET  	  = PropertyUtil.getSchemaProperty("attribute_ShippingImportCostNet");
    public static final String ATTR_TOTAL_CMT_COST                = PropertyUtil.getSchemaProperty("attribute_TotalCMTCost");
    public static final String ATTR_TOTAL_CMT_DUTIABLE_COST       = PropertyUtil.getSchemaProperty("attribute_TotalCMTDutiableCost");
    public static final String ATTR_TOTAL_CMT_POVALUE_COST        = PropertyUtil.getSchemaProperty("attribute_TotalCMTPOValueCost");
    /**
     * Matches the literal in SYMBOLIC_ATTR_TOTAL_COST. COST_SUMMARY_TOTAL_COST further down is a
     * separate tilde-prefixed key and is not derived from either.
     */
    public static final String ATTR_TOTAL_COST      	          = PropertyUtil.getSchemaProperty("attribute_TotalCost");      	
    public static final String ATTR_TOTAL_DUTIABLE_COST           = PropertyUtil.getSchemaProperty("attribute_TotalDutiableCost");
    public static final String ATTR_TOTAL_FABRIC_COST             = PropertyUtil.getSchemaProperty("attribute_TotalFabricCost");
    public static final String ATTR_TOTAL_FABRIC_DUTIABLE_COST    = PropertyUtil.getSchemaProperty("attribute_TotalFabricDutiableCost");
    public static final String ATTR_TOTAL_FABRIC_POVALUE_COST     = PropertyUtil.getSchemaProperty("attribute_TotalFabricPOValueCost");
    public static final String ATTR_TOTAL_MISC_COST               = PropertyUtil.getSchemaProperty("attribute_TotalMiscellaneousCost");
    public static final String ATTR_TOTAL_MISC_DUTIABLE_COST      = PropertyUtil.getSchemaProperty("attribute_TotalMiscellaneousDutiableCost");
    public static final String ATTR_TOTAL_MISC_NET_COST           = PropertyUtil.getSchemaProperty("attribute_TotalMiscellaneousNetCost");
    public static final String ATTR_TOTAL_MISC_POVALUE_COST       = PropertyUtil.getSchemaProperty("attribute_TotalMiscellaneousPOValueCost");
    public static final String ATTR_TOTAL_NEGOTIATED_COST         = PropertyUtil.getSchemaProperty("attribute_TotalNegotiatedCost");
    public static final String ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST= PropertyUtil.getSchemaProperty("attribute_TotalNegotiatedDutiableCost");
    public static final String ATTR_TOTAL_PO_VALUE_COST           = PropertyUtil.getSchemaProperty("attribute_TotalPOValueCost");
    public static final String ATTR_TOTAL_SHIPPING_IMPORT_COST    = PropertyUtil.getSchemaProperty("attribute_TotalShippingImportCost");
    public static final String ATTR_QUOTA_CHARGE                  = PropertyUtil.getSchemaProperty("attribute_QuotaCharge");
    public static final String ATTR_QUOTA_CHARGE_DUTIABLE         = PropertyUtil.getSchemaProperty("attribute_QuotaChargeDutiable");  
    public static final String ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE   = PropertyUtil.getSchemaProperty("attribute_TotalQuotaChargeDutiable");       
    public static final String ATTR_QUOTA_CHARGE_PO_VALUE         = PropertyUtil.getSchemaProperty("attribute_QuotaChargePOValue");       
    public static final String ATTR_HTS_STATUS                    = PropertyUtil.getSchemaProperty("attribute_HTSStatus");               
    public static final String ATTR_HTS_STATUS_DATE               = PropertyUtil.getSchemaProperty("attribute_HTSStatusDate");                
    
    
    /**
     * These three shipping import totals sit apart from the other ATTR_TOTAL_ fields but are
     * resolved the same way. A field's position does not change its value. The only placement rule
     * is that a field must be declared before any initializer that names it.
     */
    public static final String ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST     = PropertyUtil.getSchemaProperty("attribute_TotalShippingImportDutiableCost");
    public static final String ATTR_TOTAL_SHIPPING_IMPORT_NET_COST          = PropertyUtil.getSchemaProperty("attribute_TotalShippingImportNetCost");
    public static final String ATTR_TOTAL_SHIPPING_IMPORT_POVALUE_COST      = PropertyUtil.getSchemaProperty("attribute_TotalShippingImportPOValueCost");
    
    public static final String ATTR_TOTAL_SUC_COST                = PropertyUtil.getSchemaProperty("attribute_TotalSUCCost");
    /**
     * Same key as ATTRIBUTE_UNIT_OF_MEASURE, whose select form is SELECT_UNIT_OF_MEASURE. Either
     * resolved field yields the same attribute name.
     */
    public static final String ATTR_UNIT_OF_MEASURE               = PropertyUtil.getSchemaProperty("attribute_UnitofMeasure");
    public static final String ATTR_HAS_PROMOTED_TO_SOURCING_ESTIMATED = PropertyUtil.getSchemaProperty("attribute_HasPromotedToSourcingEstimated");
    public static final String ATTR_VOLUME                        = PropertyUtil.getSchemaProperty("attribute_Volume");
    public static final String ATTR_WIDTH                         = PropertyUtil.getSchemaProperty("attribute_Width");    
    
    // Product Part Attributes
    public static final String ATTRIBUTE_ARTICLE_NUMBER            = PropertyUtil.getSchemaProperty("attribute_ArticleNumber");  
    /**
     * Product part attributes use the ATTRIBUTE_ prefix instead of ATTR_ but are resolved the same
     * way. Several repeat keys already resolved above, such as the comment, purchase cost and unit
     * of measure keys, so each of those pairs holds equal values.
     */
    public static final String ATTRIBUTE_BASE_SIZE                 = PropertyUtil.getSchemaProperty("attribute_BaseSize");  
    public static final String ATTRIBUTE_COLOR_NUMBER              = PropertyUtil.getSchemaProperty("attribute_ColorNumber");  
    public static final String ATTRIBUTE_COMMENT                   = PropertyUtil.getSchemaProperty("attribute_Comment");  
    public static final String ATTRIBUTE_CUSTOMER_CHOICE_NUMBER    = PropertyUtil.getSchemaProperty("attribute_CustomerChoiceNumber");  
    public static final String ATTRIBUTE_IS_VERSION                = PropertyUtil.getSchemaProperty("attribute_IsVersion");  
    public static final String ATTRIBUTE_FIRST_COST                = PropertyUtil.getSchemaProperty("attribute_FirstCost");  
    public static final String ATTRIBUTE_FREELY_DYABLE             = PropertyUtil.getSchemaProperty("attribute_FreelyDyable");  
    public static final String ATTRIBUTE_MARKETING_NAME            = PropertyUtil.getSchemaProperty("attribute_MarketingName");  
    public static final String ATTRIBUTE_NET_USAGE                 = PropertyUtil.getSchemaProperty("attribute_NetUsage");  
    public static final String ATTRIBUTE_PLACEMENT                 = PropertyUtil.getSchemaProperty("attribute_Placement");  
    public static final String ATTRIBUTE_POM_REQUIREMENT           = PropertyUtil.getSchemaProperty("attribute_PointofMeasureRequirement");  
    public static final String ATTRIBUTE_PRODUCT_TYPE              = PropertyUtil.getSchemaProperty("attribute_ProductType");  
    public static final String ATTRIBUTE_PURCHASE_COST             = PropertyUtil.getSchemaProperty("attribute_PurchaseCost");  
    public static final String ATTRIBUTE_SEASON                    = PropertyUtil.getSchemaProperty("attribute_Season");  
    public static final String ATTRIBUTE_SEQUENCE_ORDER            = PropertyUtil.getSchemaProperty("attribute_SequenceOrder");  
    public static final String ATTRIBUTE_SORT_ORDER                = PropertyUtil.getSchemaProperty("attribute_SortOrder");  
    public static final String ATTRIBUTE_TARGET_COST               = PropertyUtil.getSchemaProperty("attribute_TargetCost");  
    public static final String ATTRIBUTE_TRIM_FINISH               = PropertyUtil.getSchemaProperty("attribute_TrimFinish");  
    public static final String ATTRIBUTE_TRIM_SIZE                 = PropertyUtil.getSchemaProperty("attribute_TrimSize");  
    public static final String ATTRIBUTE_TRIM_SIZE_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty("attribute_TrimSizeUnitofMeasure");  
    public static final String ATTRIBUTE_UNIT_OF_MEASURE    = PropertyUtil.getSchemaProperty("attribute_UnitofMeasure");
    public static final String ATTRIBUTE_QUANTITY_BY_SIZE          = PropertyUtil.getSchemaProperty("attribute_QuantityBySize");  
    /**
     * Same key as ATTR_QUANTITY, declared much later. SYMBOLIC_ATTR_QUANTITY holds the literal.
     * All three refer to one attribute.
     */
    public static final String ATTRIBUTE_QUANTITY                  = PropertyUtil.getSchemaProperty("attribute_Quantity"); 
    public static final String ATTRIBUTE_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty("attribute_ManufacturingResponsibility");  
    public static final String ATTRIBUTE_QUALITY_DETAILS = PropertyUtil.getSchemaProperty("attribute_QualityDetails");
    public static final String ATTR_ADDITIONAL_PROCESS_REMARKS = PropertyUtil.getSchemaProperty("attribute_AdditionalProcessRemarks");
    public static final String ATTR_QUOTAED_PRODUCTION_LEAD_TIME=PropertyUtil.getSchemaProperty("attribute_QuotedProductionLeadTime");
    public static final String ATTR_ESTIMATED_PRODUCTION_LEAD_TIME=PropertyUtil.getSchemaProperty("attribute_EstimatedProductionLeadTime");
    /**
     * Each SELECT_ expression here concatenates attribute[, a resolved name and ] during class
     * initialization, so a resolved name N gives attribute[N]. If a lookup had produced null, Java
     * string concatenation would give the text attribute[null] instead of failing. Each
     * initializer names its ATTRIBUTE_ field by simple name, so it must stay below that field, or
     * the compiler rejects it as an illegal forward reference.
     */
    public static final String SELECT_ARTICLE_NUMBER                 = "attribute[" + ATTRIBUTE_ARTICLE_NUMBER + "]";
    public static final String SELECT_BASE_SIZE                      = "attribute[" + ATTRIBUTE_BASE_SIZE + "]";
    /**
     * Built from ATTRIBUTE_COMMENT. Because ATTR_COMMENT resolves the same key, this select names
     * the same attribute whichever field it had been built from.
     */
    public static final String SELECT_COMMENT                        = "attribute[" + ATTRIBUTE_COMMENT + "]";
    public static final String SELECT_CUSTOMER_CHOICE_NUMBER         = "attribute[" + ATTRIBUTE_CUSTOMER_CHOICE_NUMBER + "]";
    public static final String SELECT_FIRST_COST                     = "attribute[" + ATTRIBUTE_FIRST_COST + "]";
    public static final String SELECT_FREELY_DYABLE                  = "attribute[" + ATTRIBUTE_FREELY_DYABLE + "]";
    public static final String SELECT_MARKETING_NAME                 = "attribute[" + ATTRIBUTE_MARKETING_NAME + "]";
    public static final String SELECT_NET_USAGE                      = "attribute[" + ATTRIBUTE_NET_USAGE + "]";
    public static final String SELECT_PLACEMENT                      = "attribute[" + ATTRIBUTE_PLACEMENT + "]";
    public static final String SELECT_POM_REQUIREMENT                = "attribute[" + ATTRIBUTE_POM_REQUIREMENT + "]";
    public static final String SELECT_QUANTITY_BY_SIZE               = "attribute[" + ATTRIBUTE_QUANTITY_BY_SIZE + "]";
    public static final String SELECT_QUANTITY                       = "attribute[" + ATTRIBUTE_QUANTITY + "]";
    public static final String SELECT_PRODUCT_TYPE                   = "attribute[" + ATTRIBUTE_PRODUCT_TYPE + "]";
    public static final String SELECT_PURCHASE_COST                  = "attribute[" + ATTRIBUTE_PURCHASE_COST + "]";
    public static final String SELECT_SEQUENCE_ORDER                 = "attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]";
    public static final String SELECT_SORT_ORDER                     = "attribute[" + ATTRIBUTE_SORT_ORDER + "]";
    public static final String SELECT_TARGET_COST                    = "attribute[" + ATTRIBUTE_TARGET_COST + "]";
    public static final String SELECT_TRIM_FINISH                    = "attribute[" + ATTRIBUTE_TRIM_FINISH + "]";
    public static final String SELECT_TRIM_SIZE                      = "attribute[" + ATTRIBUTE_TRIM_SIZE + "]";
    /**
     * Declared among the select expressions, directly above SELECT_LABOR_TYPE. That select names
     * this field, so this declaration has to come first.
     */
    public static final String ATTRIBUTE_LABOR_TYPE                  = PropertyUtil.getSchemaProperty("attribute_LaborType");
    public static final String SELECT_LABOR_TYPE                     = "attribute[" + ATTRIBUTE_LABOR_TYPE + "]";
    public static final String SELECT_TRIM_SIZE_UNIT_OF_MEASURE      = "attribute[" + ATTRIBUTE_TRIM_SIZE_UNIT_OF_MEASURE + "]";
    public static final String SELECT_UNIT_OF_MEASURE  = "attribute[" + ATTRIBUTE_UNIT_OF_MEASURE + "]";
    public static final String SELECT_QUALITY_DETAILS  = "attribute[" + ATTRIBUTE_QUALITY_DETAILS + "]";
    public static final String SELECT_MANUFACTURING_RESPONSIBILITY  = "attribute[" + ATTRIBUTE_MANUFACTURING_RESPONSIBILITY + "]";

    /**
     * Cost type names compared exactly as written. They are plain values with no link at run time
     * to the type_CMTSUC and type_FullPackageSUC keys that share words with them.
     */
    public static final String COST_TYPE_NAME_CMT = "CMT";
    public static final String COST_TYPE_NAME_FULL_PACKAGE = "Full Package";

    // Product Part Policies
    public static final String POLICY_ATTRIBUTEGROUP                 = "policy_AttributeGroup";
    public static final String POLICY_CUSTOMER_CHOICE_COLOR          = PropertyUtil.getSchemaProperty("policy_CustomerChoiceColor");
    /**
     * Resolved policy names. The symbolic keys for the supplier unit cost and inactive supplier
     * unit cost policies appear again as SYMBOLIC_POLICY_ literals further down, typed separately,
     * so a key change has to be made in both places.
     */
    public static final String POLICY_SUPPLIER_UNIT_COST             = PropertyUtil.getSchemaProperty("policy_SupplierUnitCost");
    public static final String POLICY_INACTIVE_SUPPLIER_UNIT_COST    = PropertyUtil.getSchemaProperty("policy_InactiveSupplierUnitCost");
    public static final String POLICY_CMT_SUC_ALT_MATERIAL_COST_MARKUP = PropertyUtil.getSchemaProperty("policy_CMTSUCAlternateMaterialCostMarkup");

    // Product Part Relationships
    public static final String RELATIONSHIP_BUILDFIT                 = PropertyUtil.getSchemaProperty("relationship_BuildFit");
    /**
     * Uses the plural key relationship_ProductMeasurements. REL_PRODUCT_MEASUREMENT near the end
     * resolves the singular relationship_ProductMeasurement, a different key, so the two fields
     * are not interchangeable.
     */
    public static final String RELATIONSHIP_PRODUCT_MEASUREMENTS                 = PropertyUtil.getSchemaProperty("relationship_ProductMeasurements");
    /**
     * Same key as REL_APPROVED_COLORS below, so both fields hold the same resolved name.
     */
    public static final String RELATIONSHIP_APPROVED_COLORS          = PropertyUtil.getSchemaProperty("relationship_ApprovedColors");
    public static final String RELATIONSHIP_APPROVED_WASH            = PropertyUtil.getSchemaProperty("relationship_ApprovedWash");
    public static final String RELATIONSHIP_AVAILABLE_COLORS         = PropertyUtil.getSchemaProperty("relationship_AvailableColors");
    public static final String RELATIONSHIP_CHOICE_LIST              = PropertyUtil.getSchemaProperty("relationship_ChoiceList");
    /**
     * SELECT_RELATIONSHIP_COMPONENTS_LIST_ID is built from this field. SYMBOLIC_REL_COMPONENT_LIST
     * holds the same key as a literal.
     */
    public static final String RELATIONSHIP_COMPONENT_LIST           = PropertyUtil.getSchemaProperty("relationship_ComponentList");
    public static final String RELATIONSHIP_PLANNED_PRODUCT          = PropertyUtil.getSchemaProperty("relationship_PlannedProduct");
    /**
     * Same key as REL_PRODUCE_CHOICES further down. SYMBOLIC_REL_PRODUCE_CHOICES holds the
     * literal, so three fields refer to this one relationship.
     */
    public static final String RELATIONSHIP_PRODUCT_CHOICES          = PropertyUtil.getSchemaProperty("relationship_ProductChoices");
    public static final String RELATIONSHIP_PRODUCT_VERSION          = PropertyUtil.getSchemaProperty("relationship_ProductVersion");
    public static final String RELATIONSHIP_PRODUCT_VERSION_ADD      = PropertyUtil.getSchemaProperty("relationship_ProductVersionAdd");
    public static final String RELATIONSHIP_PRODUCT_VERSION_REMOVE   = PropertyUtil.getSchemaProperty("relationship_ProductVersionRemove");
    public static final String RELATIONSHIP_PRODUCT_VERSION_REPLACE  = PropertyUtil.getSchemaProperty("relationship_ProductVersionReplace");
    public static final String RELATIONSHIP_PROJECT_SPACE_COLORS     = PropertyUtil.getSchemaProperty("relationship_ProjectSpaceColors");
    public static final String RELATIONSHIP_PRECISE_CHOICE           = PropertyUtil.getSchemaProperty("relationship_PreciseChoice");
    public static final String RELATIONSHIP_SELECTED_CHOICE          = PropertyUtil.getSchemaProperty("relationship_SelectedChoice");
    /**
     * Same key as REL_SELECTED_MATERIAL. SELECT_RELATIONSHIP_SELECTED_MATERIAL_ID is built from
     * this field, not from that one.
     */
    public static final String RELATIONSHIP_SELECTED_MATERIAL        = PropertyUtil.getSchemaProperty("relationship_SelectedMaterial");
    /**
     * SELECT_RELATIONSHIP_FAO_ALTERNATE_ID reads this field, so this declaration has to stay above
     * that select.
     */
    public static final String RELATIONSHIP_FAO_ALTERNATE        = PropertyUtil.getSchemaProperty("relationship_FAOAlternate");
    public static final String RELATIONSHIP_SIZE_RECORD               = PropertyUtil.getSchemaProperty("relationship_SizeRecord");
    public static final String RELATIONSHIP_TECHNICAL_PACKAGE        = PropertyUtil.getSchemaProperty("relationship_TechnicalPackage");
    
    public static final String REL_APPROVED_COLORS = PropertyUtil.getSchemaProperty("relationship_ApprovedColors");
    
    /**
     * In this run of REL_ fields, each key is also held by a SYMBOLIC_REL_ literal in the symbolic
     * section. Neither copy is derived from the other, so they have to be kept in step by hand.
     */
    public static final String REL_FG_FACILITY = PropertyUtil.getSchemaProperty("relationship_FGFacility");

    public static final String REL_FG_SUPPLIER = PropertyUtil.getSchemaProperty("relationship_FGSupplier");

    public static final String REL_FINISHED_GOOD_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty("relationship_FinishedGoodProductionOffice");

    public static final String REL_PRODUCT_SUPPLIER_UNIT_COST = PropertyUtil.getSchemaProperty("relationship_ProductSupplierUnitCost");

    public static final String REL_SUC_CMT_COST = PropertyUtil.getSchemaProperty("relationship_SUCCMTCost");

    public static final String REL_SUC_MATERIAL_COST = PropertyUtil.getSchemaProperty("relationship_SUCMaterialCost");

    public static final String REL_SUC_MISC_COST = PropertyUtil.getSchemaProperty("relationship_SUCMiscellaneousCost");

    public static final String REL_SUC_SHIP_IMPORT_COST = PropertyUtil.getSchemaProperty("relationship_SUCShippingImportCost");
    
    public static final String REL_CMT_SUC_ALT_MATERIAL_COST_MARKUP = PropertyUtil.getSchemaProperty("relationship_CMTSUCAlternateMaterialCostMarkup");
    
    public static final String REL_SUC_MATERIAL_COST_SELECTED_MTRL = PropertyUtil.getSchemaProperty("relationship_SUCMaterialCostSelectedMaterial");
    
    public static final String REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST = PropertyUtil.getSchemaProperty("relationship_SUCMaterialCostSelectedMaterialCost");
    
    public static final String REL_SUC_MATERIAL_COST_COMPONENT =PropertyUtil.getSchemaProperty("relationship_SUCMaterialCostComponent");
	
    public static final String REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT = PropertyUtil.getSchemaProperty("relationship_SUCMaterialCostProductBOMComponent");
    
    public static final String REL_COMPONENT_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("relationship_ComponentAttributeGroup");
    
    public static final String REL_SELECTED_MATERIAL = PropertyUtil.getSchemaProperty("relationship_SelectedMaterial");

    

    // Product Part Select Expressions
    public static final String SELECT_RELATIONSHIP_COMPONENTS_LIST_ID = "relationship[" + RELATIONSHIP_COMPONENT_LIST + "].id";
    /**
     * Relationship selects take the form relationship[name].id, with the name resolved above. They
     * are computed during initialization rather than being compile-time constants, so reading one
     * initializes the class and runs every lookup.
     */
    public static final String SELECT_RELATIONSHIP_SELECTED_MATERIAL_ID = "relationship[" + RELATIONSHIP_SELECTED_MATERIAL + "].id";
    public static final String SELECT_RELATIONSHIP_FAO_ALTERNATE_ID = "relationship[" + RELATIONSHIP_FAO_ALTERNATE + "].id";
   
    // Symbolic Names for Product Part Attributes
    public static final String SYMBOLIC_ATTR_COST                     = "attribute_Cost";
    /**
     * The SYMBOLIC_ literals are the keys themselves and can be read without initializing the
     * class. Most resolved fields above repeat their key as a separate literal instead of reading
     * these constants, so a key change needs both places edited.
     */
    public static final String SYMBOLIC_ATTR_QUANTITY                 = "attribute_Quantity";    
    public static final String SYMBOLIC_ATTR_COSTTYPE                 = "attribute_CostType";
    public static final String SYMBOLIC_ATTR_CURRENCY                 = "attribute_Currency";
    public static final String SYMBOLIC_ATTR_CURRENCY_RATE            = "attribute_CurrencyRate";
    /**
     * No resolved field for attribute_IsPrimaryMaterial is declared in this class. ATTR_IS_PRIMARY
     * resolves the different key attribute_IsPrimary.
     */
    public static final String SYMBOLIC_ATTR_IS_PRIMARY_MATERIAL      = "attribute_IsPrimaryMaterial";
    public static final String SYMBOLIC_ATTR_PURCHASECOST             = "attribute_PurchaseCost";
    public static final String SYMBOLIC_ATTR_PURCHASECOSTUOM          = "attribute_PurchaseCostUnitofMeasure";
    public static final String SYMBOLIC_ATTR_IS_FISH_AND_WILD         = "attribute_IsFishAndWild";
    public static final String SYMBOLIC_ATTR_QTY_UOM                  = "attribute_QtyUOM";
    public static final String SYMBOLIC_ATTR_PAYMENT_METHOD           = "attribute_PaymentMethod";
    public static final String SYMBOLIC_ATTR_PAYMENT_TERM             = "attribute_PaymentTerm";
    /**
     * The two quantity range keys appear here as literals and again inside the getSchemaProperty
     * calls just below, which do not reuse these constants. Both copies must agree.
     */
    public static final String SYMBOLIC_ATTR_QUANTITY_FROM           = "attribute_QuantityFrom";
    public static final String SYMBOLIC_ATTR_QUANTITY_TO             = "attribute_QuantityTo";
    public static final String ATTR_QUANTITY_FROM                  = PropertyUtil.getSchemaProperty("attribute_QuantityFrom");
    public static final String ATTR_QUANTITY_TO                 = PropertyUtil.getSchemaProperty("attribute_QuantityTo");
    /**
     * Resolved before its symbolic literal is declared, with the key typed again. That order
     * compiles because the call uses its own literal and does not name SYMBOLIC_ATTR_REMARKS.
     */
    public static final String ATTR_REMARKS 							= PropertyUtil.getSchemaProperty("attribute_Remarks");
    public static final String SYMBOLIC_ATTR_REMARKS                  = "attribute_Remarks";
    /**
     * Read much later to resolve ATTR_TARIFF_CODE. That pair reuses the symbolic constant instead
     * of repeating the key, so the key is written in one place.
     */
    public static final String SYMBOLIC_ATTR_TARIFF_CODE				= "attribute_TariffCode";
    public static final String SYMBOLIC_ATTR_TOTAL_COST    	          = "attribute_TotalCost";
    
    // Symbolic Names for Product Part Policies
    public static final String SYMBOLIC_POLICY_SUC_MATERIAL_COST_ATTRIBUTE_GROUP      = "policy_AttributeGroup";
    public static final String SYMBOLIC_POLICY_SUPPLIER_UNIT_COST     = "policy_SupplierUnitCost";
    public static final String SYMBOLIC_POLICY_INACTIVE_SUPPLIER_UNIT_COST     = "policy_InactiveSupplierUnitCost";
    public static final String SYMBOLIC_POLICY_CMT_SUC_ALT_MATERIAL_COST_MARKUP     = "policy_CMTSUCAlternateMaterialCostMarkup";

    // Symbolic Names for Product Part Relationships
    public static final String SYMBOLIC_REL_COMPONENT_LIST            = "relationship_ComponentList";
    public static final String SYMBOLIC_REL_FG_FACILITY               = "relationship_FGFacility";
    public static final String SYMBOLIC_REL_FG_SUPPLIER               = "relationship_FGSupplier";
    public static final String SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE = "relationship_FinishedGoodProductionOffice";
    public static final String SYMBOLIC_REL_PRECISE_CHOICE            = "relationship_PreciseChoice";
    public static final String SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST= "relationship_ProductSupplierUnitCost";
    public static final String SYMBOLIC_REL_SELECTED_CHOICE           = "relationship_SelectedChoice";
    public static final String SYMBOLIC_REL_SELECTED_MATERIAL         = "relationship_SelectedMaterial";
    public static final String SYMBOLIC_REL_SUC_CMT_COST              = "relationship_SUCCMTCost";
    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST         = "relationship_SUCMaterialCost";
    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_COMPONENT = "relationship_SUCMaterialCostComponent";
    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT="relationship_SUCMaterialCostProductBOMComponent";
    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_CHOICE="relationship_SUCMaterialCostSelectedChoice";
    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST="relationship_SUCMaterialCostSelectedMaterialCost";
    public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MTRL="relationship_SUCMaterialCostSelectedMaterial";
    /**
     * Holds the same literal as SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MTRL, and
     * REL_SUC_MATERIAL_COST_SELECTED_MTRL resolves it. Equal string literals are interned, so
     * these two are even the same String object.
     */
    public static final String SYMBOLIC_REL_SUC_MATERIALCOST_SELECTEDMATERIAL="relationship_SUCMaterialCostSelectedMaterial";
    public static final String SYMBOLIC_REL_COMPONENT_ATTRIBUTE_GROUP="relationship_ComponentAttributeGroup";
    /**
     * relationship_ProductionSupplierUnitCost is a different key from the
     * relationship_ProductSupplierUnitCost resolved by REL_PRODUCT_SUPPLIER_UNIT_COST. The
     * symbolic field on the next line repeats this key.
     */
    public static final String REL_PRODUCTION_SUPPLIER_UNIT_COST    = PropertyUtil.getSchemaProperty("relationship_ProductionSupplierUnitCost");
    public static final String SYMBOLIC_REL_PRODUCTION_SUPPLIER_UNIT_COST    = "relationship_ProductionSupplierUnitCost";
    public static final String SYMBOLIC_REL_SUC_MISC_COST = "relationship_SUCMiscellaneousCost";
    public static final String SYMBOLIC_REL_PRODUCE_CHOICES = "relationship_ProductChoices";
	public static final String SYMBOLIC_REL_SUC_SHIP_IMPORT_COST= "relationship_SUCShippingImportCost"; 
	
	public static final String SYMBOLIC_REL_CMT_SUC_ALT_MATERIAL_COST_MARKUP = "relationship_CMTSUCAlternateMaterialCostMarkup";
	
	/**
	 * relationship_ProductSUCSubProduct is a different key from the relationship_SUCSubProduct
	 * resolved by REL_SUC_SUB_PRODUCT further down, so the two resolved names come from separate
	 * lookups.
	 */
	public static final String REL_PRODUCT_SUC_SUB_PRODUCT = PropertyUtil.getSchemaProperty("relationship_ProductSUCSubProduct");
	
	public static final String SYMBOLIC_REL_PRODUCT_SUC_SUB_PRODUCT="relationship_ProductSUCSubProduct";

    // Symbolic Names for Product Part States
    public static final String SYMBOLIC_STATE_DRAFT                   = "state_Draft";
    /**
     * Symbolic state keys. The STATE_ literals further down hold plain names, for example Sourcing
     * Estimated, which never equal these keys. The two sets also differ: Draft and Exists appear
     * only here, while Active, Preliminary and Cancelled appear only as STATE_ literals.
     */
    public static final String SYMBOLIC_STATE_EXISTS                  = "state_Exists";
    public static final String SYMBOLIC_STATE_FINAL                   = "state_Final";
    public static final String SYMBOLIC_STATE_INACTIVE                = "state_Inactive";
    public static final String SYMBOLIC_STATE_SOURCING_ESTIMATED      = "state_SourcingEstimated";
    public static final String SYMBOLIC_STATE_SUPPLIER_QUOTED         = "state_SupplierQuoted";

    // Symbolic Names for Product Part Types
    public static final String SYMBOLIC_TYPE_CMT_SUC                         = "type_CMTSUC";
    public static final String TYPE_ASSORTMENT_ORDER            = PropertyUtil.getSchemaProperty("type_AssortmentOrder");
    public static final String SYMBOLIC_TYPE_ASSORTMENT_ORDER = "type_AssortmentOrder";
    public static final String SYMBOLIC_TYPE_COMPONENT                       = "type_Component";
    /**
     * Holds the same key that TYPE_1_FABRICS_COMPONENT resolves in the Service Production block.
     */
    public static final String SYMBOLIC_TYPE_FABRIC_COMPONENT				 = "type_FabricComponent";
    public static final String SYMBOLIC_TYPE_FULLPACKAGE_SUC                 = "type_FullPackageSUC";
    public static final String SYMBOLIC_TYPE_RAW_MATERIAL                    = "type_RawMaterial";
    public static final String SYMBOLIC_TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP         = "type_SUCCMTCostAttributeGroup";
    public static final String SYMBOLIC_TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP = "type_SUCFullPackageMaterialCostAttributeGroup";
    public static final String SYMBOLIC_TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP    = "type_SUCMaterialCostAttributeGroup";
    /**
     * type_SUCMaterialCostAttributeGroupBase is a separate key from
     * type_SUCMaterialCostAttributeGroup, which TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP resolves
     * further down. The two fields come from separate lookups.
     */
    public static final String TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP_BASE = PropertyUtil.getSchemaProperty("type_SUCMaterialCostAttributeGroupBase");
    public static final String SYMBOLIC_TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP_BASE = "type_SUCMaterialCostAttributeGroupBase";
    public static final String SYMBOLIC_TYPE_SUC_MISC_COST_ATTRIBUTE_GROUP        = "type_SUCMiscellaneousCostAttributeGroup";
    public static final String SYMBOLIC_TYPE_SUC_SHIP_IMPORT_COST_ATTRIBUTE_GROUP        = "type_SUCShippingImportCostAttributeGroup";
    public static final String SYMBOLIC_TYPE_SUPPLIER_UNIT_COST              = "type_SupplierUnitCost";
    public static final String TYPE_SUPPLIER_UNIT_COST = PropertyUtil.getSchemaProperty("type_SupplierUnitCost");
    public static final String TYPE_CURRENT_ASSORTMENT_ORDER            = PropertyUtil.getSchemaProperty("type_CurrentAssortmentOrder");
    public static final String SYMBOLIC_TYPE_CURRENT_ASSORTMENT_ORDER = "type_CurrentAssortmentOrder";
    /**
     * Resolves the same key as TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP further down, so both
     * hold equal names. SYMBOLIC_TYPE_SUC_SHIP_IMPORT_COST_ATTRIBUTE_GROUP holds the literal.
     */
    public static final String TYPE_SUC_SHIP_IMPORT_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_SUCShippingImportCostAttributeGroup");	
    public static final String SYMBOLIC_TYPE_SUC_SUB_PRODUCT = "type_SUCSubProduct";

    // Symbolic Names for Product Part Vaults
    public static final String SYMBOLIC_VAULT                         = "vault_eServiceProduction";

   
    
    /**
     * Plain keys without spaces. They are case-sensitive and are not resolved through
     * getSchemaProperty.
     */
    public static final String TO_CURRENCY = "ToCurrency";
    public static final String FROM_CURRENCY = "FromCurrency";
   
    // Service Production
    public static final String TYPE_CUSTOMER_CHOICE           = PropertyUtil.getSchemaProperty("type_CustomerChoice");
    public static final String TYPE_CUSTOMER_CHOICE_ATTRIBUTES= PropertyUtil.getSchemaProperty("type_CustomerChoiceAttributes");
    /**
     * Resolves the key type_ProjectSpace. Searching this class for that key finds it under the
     * field name TYPE_LINE_PLAN.
     */
    public static final String TYPE_LINE_PLAN                 = PropertyUtil.getSchemaProperty("type_ProjectSpace");
    public static final String TYPE_PRODUCTS                  = PropertyUtil.getSchemaProperty("type_Products");
    public static final String TYPE_TECHNICAL_PACKAGE         = PropertyUtil.getSchemaProperty("type_TechnicalPackage");
    public static final String TYPE_TRIM                      = PropertyUtil.getSchemaProperty("type_Trim");
    public static final String TYPE_FABRIC                    = PropertyUtil.getSchemaProperty("type_Fabric");
    public static final String TYPE_LABEL                     = PropertyUtil.getSchemaProperty("type_Label");
    public static final String TYPE_TRIM_SIZE                 = PropertyUtil.getSchemaProperty("type_TrimSize");
    public static final String TYPE_MEASUREMENT_CHART         = PropertyUtil.getSchemaProperty("type_MeasurementChart");
    public static final String TYPE_RAW_MATERIAL              = PropertyUtil.getSchemaProperty("type_RawMaterial");
    public static final String TYPE_SIZE_SCALE                = PropertyUtil.getSchemaProperty("type_SizeScale");
    public static final String TYPE_WASH                      = PropertyUtil.getSchemaProperty("type_Wash");
    /**
     * The TYPE_1_, TYPE_2_ and TYPE_3_ fields resolve the fabric, trim, upper, bottom and lining
     * component keys. The digits appear only in the field names, not in the keys or in the
     * resolved values.
     */
    public static final String TYPE_1_FABRICS_COMPONENT       = PropertyUtil.getSchemaProperty("type_FabricComponent");
    public static final String TYPE_2_TRIMS_COMPONENT = PropertyUtil.getSchemaProperty("type_TrimComponent");
    public static final String TYPE_1_UPPERS_COMPONENT         = PropertyUtil.getSchemaProperty("type_UpperComponent");
    public static final String TYPE_2_BOTTOMS_COMPONENT         = PropertyUtil.getSchemaProperty("type_BottomComponent");
    public static final String TYPE_3_LININGS_COMPONENT         = PropertyUtil.getSchemaProperty("type_LiningComponent");
    /**
     * type_CMTSUCAlternateMaterialCostInitialMarkup and the markup key resolved just below, which
     * lacks Initial, are separate keys and give separate names.
     */
    public static final String TYPE_CMT_SUC_ALT_MATERIAL_COST_INITIAL_MARKUP     = PropertyUtil.getSchemaProperty("type_CMTSUCAlternateMaterialCostInitialMarkup");
    
    public static final String TYPE_CMT_SUC_ALT_MATERIAL_COST_MARKUP     = PropertyUtil.getSchemaProperty("type_CMTSUCAlternateMaterialCostMarkup");
    
 
    /**
     * Both fields hold Unassigned. Equal literals are interned, so they are the same String
     * object. Values read at run time still need equals for a reliable comparison.
     */
    public static final String CURRENCY_UNASSIGNED = "Unassigned"; 
    
    public static final String STRING_UNASSIGNED = "Unassigned"; 
    
    public static final String SYMBOLIC_ATTR_COSTING_COST_TYPE      = "attribute_CostingCostType";
    /**
     * Resolves through the symbolic constant above it instead of a repeated literal, so the key is
     * written once. That constant must stay above, because an initializer may not name a later
     * static field by its simple name.
     */
    public static final String ATTR_COSTING_COST_TYPE  			    = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COSTING_COST_TYPE);
    
    /**
     * Plain state names compared as written, including spaces and capitals. None of them passes
     * through getSchemaProperty. The costing sheet links below embed their own Active text in a
     * filter parameter, so changing STATE_ACTIVE does not change those links.
     */
    public static final String STATE_ACTIVE                = "Active";
    public static final String STATE_PRELIMINARY           = "Preliminary";
    public static final String STATE_SOURCING_ESTIMATED    = "Sourcing Estimated";
    public static final String STATE_SUPPLIER_QUOTED       = "Supplier Quoted";
    public static final String STATE_INACTIVE              = "Inactive";
    public static final String STATE_CANCELLED             = "Cancelled";
    public static final String STATE_FINAL                 = "Final";
    
    /**
     * The landed unit cost type and relationship keys have no resolved counterpart declared in
     * this class. Only the length unit of measure pair that follows is resolved.
     */
    public static final String SYMBOLIC_TYPE_LANDED_UNIT_COST = "type_LandedUnitCost";
    public static final String SYMBOLIC_REL_LANDED_UNIT_COST = "relationship_LandedUnitCost";
    public static final String SYMBOLIC_ATTR_LENGTH_UOM = "attribute_LengthUnitofMeasure";
    public static final String ATTR_LENGTH_UOM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LENGTH_UOM);
    
    public static final String SYMBOLIC_ATTR_WOVEN_WIDTH = "attribute_WovenWidth";
    public static final String ATTR_WOVEN_WIDTH = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_WOVEN_WIDTH);   
    
    public static final String SYMBOLIC_ATTR_PRODUCT_DIMENSION_UOM = "attribute_ProductDimensionUOM";
    public static final String ATTR_PRODUCT_DIMENSION_UOM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PRODUCT_DIMENSION_UOM);   
        
    public static final String SYMBOLIC_ATTR_IS_NEW_ALTERNATIVE_MATERIAL = "attribute_IsNewAlternativeMaterial";
    public static final String ATTR_IS_NEW_ALTERNATIVE_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_NEW_ALTERNATIVE_MATERIAL);
    
    public static final String SYMBOLIC_ATTR_FULL_PACKAGE_MATERIAL_TYPE = "attribute_FullPackageMaterialType";
    /**
     * The symbolic key is declared on the line above, but this call repeats the literal instead of
     * reading it, so both copies must be edited together.
     */
    public static final String ATTR_FULL_PACKAGE_MATERIAL_TYPE = PropertyUtil.getSchemaProperty("attribute_FullPackageMaterialType");
    /**
     * Resolved before its symbolic literal on the next line, with the key repeated. It compiles
     * because the call does not name the later field.
     */
    public static final String ATTR_SHIPPING_IMPORT_DESCRIPTION = PropertyUtil.getSchemaProperty("attribute_ShippingImportDescription");
    public static final String SYMBOLIC_ATTR_SHIPPING_IMPORT_DESCRIPTION = "attribute_ShippingImportDescription";
    /**
     * ATTR_SHIPPINGTERMS and ATTR_TRADE_TERM resolve the same attribute_ShippingTerms key and are
     * therefore equal. ATTR_SUC_SHIPPING_TERMS resolves the distinct attribute_SUCShippingTerms
     * key.
     */
    public static final String ATTR_SHIPPINGTERMS = PropertyUtil.getSchemaProperty("attribute_ShippingTerms");
    public static final String ATTR_SUC_SHIPPING_TERMS = PropertyUtil.getSchemaProperty("attribute_SUCShippingTerms");
    public static final String SYMBOLIC_ATTR_SHIPPINGTERMS = "attribute_ShippingTerms";
    public static final String SYMBOLIC_ATTR_SUC_SHIPPING_TERMS = "attribute_SUCShippingTerms";
    public static final String KEY_LUC_ID = "LucId";
    public static final String SYMBOLIC_ATTR_MATERIAL_COLOR_COST_STATUS = "attribute_MaterialColorCostStatus";
    public static final String SYMBOLIC_ATTR_ALLOW_ALTERNATIVE_MATERIAL = "attribute_AllowAlternativeMaterial";
    public static final String ATTR_MATERIAL_COLOR_COST_STATUS = PropertyUtil.getSchemaProperty("attribute_MaterialColorCostStatus");
    public static final String ATTR_ALLOW_ALTERNATIVE_MATERIAL = PropertyUtil.getSchemaProperty("attribute_AllowAlternativeMaterial");
    
    /**
     * Subject and message pairs for three kinds of update notice. Each message holds the literal
     * tokens <TARGET_NAME> and <SOURCE_NAME>, which remain in the text unless a caller replaces
     * them, for example with String.replace, before use.
     */
    public static final String SUBJECT_SUC_ATTRIBUES_UPDATED = "SUC attributes/costs have been updated";
    public static final String MESSAGE_SUC_ATTRIBUES_UPDATED = "LUC <TARGET_NAME>: Attributes or costs have been updated in SUC <SOURCE_NAME>"; 
    public static final String SUBJECT_SUC_POA_UPDATED = "SUC PO/A has been updated";
    public static final String MESSAGE_SUC_POA_UPDATED = "LUC <TARGET_NAME>: PO/A has been updated in SUC <SOURCE_NAME>"; 
    public static final String SUBJECT_SUC_FABRIC_COSTS_UPDATED = "SUC Fabric has been updated";
    public static final String MESSAGE_SUC_FABRIC_COSTS_UPDATED = "LUC <TARGET_NAME>: Fabrics have been updated in SUC <SOURCE_NAME>"; 
    /**
     * Resolved type names for the cost attribute groups and the two SUC types. Each key also
     * appears as a SYMBOLIC_TYPE_ literal above, typed separately.
     */
    public static final String TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_SUCMaterialCostAttributeGroup");
    public static final String TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_SUCFullPackageMaterialCostAttributeGroup");
    public static final String TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_SUCMiscellaneousCostAttributeGroup");
    public static final String TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_SUCShippingImportCostAttributeGroup");    
    public static final String TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_SUCCMTCostAttributeGroup");
    public static final String TYPE_CMT_SUC = PropertyUtil.getSchemaProperty("type_CMTSUC");
    public static final String TYPE_FULL_PACKAGE_SUC = PropertyUtil.getSchemaProperty("type_FullPackageSUC");    
    
    /**
     * Resolves policy_AttributeGroup, the same key as POLICY_ATTRIBUTE_GROUP, so the two hold
     * equal names whatever their wording suggests.
     */
    public static final String POLICY_SUC_MATERIAL_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("policy_AttributeGroup");
    
    /**
     * Total cost markup uses a type, a policy, a format and a relationship, each with its symbolic
     * key beside it. Every resolved field in this set repeats its key as a literal. The
     * relationship's symbolic field, SYMCOLIC_REL_SUC_TOTAL_COST_MARKUP, holds the same key its
     * resolved field repeats.
     */
    public static final String TYPE_SUC_TOTAL_COST_MARKUP = PropertyUtil.getSchemaProperty("type_SUCTotalCostMarkup");
    public static final String SYMBOLIC_TYPE_SUC_TOTAL_COST_MARKUP = "type_SUCTotalCostMarkup";
    public static final String  POLICY_SUC_TOTAL_COST_MARKUP = PropertyUtil.getSchemaProperty("policy_SUCTotalCostMarkup");    
    public static final String  SYMBOLIC_POLICY_SUC_TOTAL_COST_MARKUP = "policy_SUCTotalCostMarkup";  
    public static final String  FORMAT_SUC_TOTAL_COST_MARKUP_XML = PropertyUtil.getSchemaProperty("format_SUCTotalCostMarkupXML");    
    public static final String  SYMBOLIC_FORMAT_SUC_TOTAL_COST_MARKUP_XML = "format_SUCTotalCostMarkupXML";  
    public static final String  SYMBOLIC_FORMAT_SUC_CMT_ALT_MATERIAL_COST_MARKUP_XML = "format_CMTSUCAlternateMaterialCostMarkupXML";
    /**
     * Reads its symbolic constant from the line above, so the format key is written only once.
     */
    public static final String  FORMAT_SUC_CMT_ALT_MATERIAL_COST_MARKUP_XML = PropertyUtil.getSchemaProperty(SYMBOLIC_FORMAT_SUC_CMT_ALT_MATERIAL_COST_MARKUP_XML);
    public static final String  SYMCOLIC_REL_SUC_TOTAL_COST_MARKUP = "relationship_SUCTotalCostMarkup";
    public static final String  REL_SUC_TOTAL_COST_MARKUP = PropertyUtil.getSchemaProperty("relationship_SUCTotalCostMarkup");
 
    /**
     * Same key as ATTRIBUTE_QUANTITY, so both hold the same resolved name.
     */
    public static final String ATTR_QUANTITY = PropertyUtil.getSchemaProperty("attribute_Quantity");
    
    
    /**
     * Each field in the material cost markup set resolves through its symbolic constant, so each
     * key is written once. This differs from the total cost markup set above, where every literal
     * is repeated.
     */
    public static final String SYMBOLIC_TYPE_SUC_MATERIAL_COST_MARKUP = "type_SUCMaterialCostMarkup";
    public static final String TYPE_SUC_MATERIAL_COST_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUC_MATERIAL_COST_MARKUP);
    public static final String SYMBOLIC_POLICY_SUC_MATERIAL_COST_MARKUP = "policy_SUCMaterialCostMarkup";
    public static final String POLICY_SUC_MATERIAL_COST_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SUC_MATERIAL_COST_MARKUP);
    public static final String SYMBOLIC_FORMAT_SUC_MATERIAL_COST_MARKUP_XML = "format_SUCMaterialCostMarkupXML";
    public static final String FORMAT_SUC_MATERIAL_COST_MARKUP_XML = PropertyUtil.getSchemaProperty(SYMBOLIC_FORMAT_SUC_MATERIAL_COST_MARKUP_XML);
    public static final String SYMCOLIC_REL_SUC_MATERIAL_COST_MARKUP = "relationship_SUCMaterialCostMarkup";
    public static final String REL_SUC_MATERIAL_COST_MARKUP = PropertyUtil.getSchemaProperty(SYMCOLIC_REL_SUC_MATERIAL_COST_MARKUP);
    
    public static final String SYMBOLIC_ATTR_COUNTRY_OF_IMPORT = "attribute_CountryofImport";
	public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";
	public static final String SYMBOLIC_ATTR_POINT_OF_SHIPMENT = "attribute_PointofShipment";
	public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";
	public static final String SYMBOLIC_ATTR_PACK_METHOD = "attribute_PackMethod";
	public static final String SYMBOLIC_ATTR_FOLD_HANG_METHOD = "attribute_FoldHangMethod";
	public static final String SYMBOLIC_ATTR_WEIGHT = "attribute_Weight";
	public static final String SYMBOLIC_ATTR_QUOTA_CATEGORY = "attribute_QuotaCategory";
	
	/**
	 * Six finance charge keys split into by, dutiable, percentage, amount, net and PO value. Each
	 * is resolved further down through its own constant.
	 */
	public static final String SYMBOLIC_ATTR_FINANCE_CHARGE_BY = "attribute_FinanceChargeBy";
	public static final String SYMBOLIC_ATTR_FINANCE_CHARGE_DUTIABLE = "attribute_FinanceChargeDutiable";	
	public static final String SYMBOLIC_ATTR_FINANCE_CHARGE_PERCENTAGE = "attribute_FinanceChargePercentage";	
	public static final String SYMBOLIC_ATTR_FINANCE_CHARGE_AMOUNT = "attribute_FinanceChargeAmount";	
	public static final String SYMBOLIC_ATTR_FINANCE_CHARGE_NET = "attribute_FinanceChargeNet";	
	public static final String SYMBOLIC_ATTR_FINANCE_CHARGE_POVALUE = "attribute_FinanceChargePOValue";	
	
	/**
	 * Three additional cost keys, each resolved further down through its constant.
	 */
	public static final String SYMBOLIC_ATTR_ADDITIONAL_COST = "attribute_AdditionalCost";
    public static final String SYMBOLIC_ATTR_ADDITIONAL_COST_DUTIABLE = "attribute_AdditionalCostDutiable";    
    public static final String SYMBOLIC_ATTR_ADDITIONAL_COST_POVALUE = "attribute_AdditionalCostPOValue";
    
	public static final String SYMBOLIC_ATTR_MATERIAL_DESCRIPTION = "attribute_MaterialDescription";
	
	public static final String SYMBOLIC_ATTR_FABRIC_FIBER_CONTENT = "attribute_FabricFiberContent";
	
	public static final String SYMBOLIC_ATTR_WOVEN_WIDTH_UNIT_OF_MEASURE = "attribute_WovenWidthUnitofMeasure";
	
	public static final String SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE = "attribute_PurchaseCostUnitofMeasure";
	/**
	 * ATTR_EXPIRATION_DATE later repeats this literal instead of reading the constant, so the two
	 * copies have to be changed together.
	 */
	public static final String SYMBOLIC_ATTR_EXPIRATION_DATE = "attribute_ExpirationDate";
	    
	/**
	 * Each field here resolves through the SYMBOLIC_ATTR_ constant declared above it, except
	 * ATTR_TRADE_TERM. That one passes attribute_ShippingTerms as a literal instead of reading
	 * SYMBOLIC_ATTR_SHIPPINGTERMS.
	 */
	public static final String ATTR_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_IMPORT);
	public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN);
	public static final String ATTR_POINT_OF_SHIPMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_POINT_OF_SHIPMENT);
	public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIP_MODE);
	public static final String ATTR_TRADE_TERM = PropertyUtil.getSchemaProperty("attribute_ShippingTerms");
	public static final String ATTR_PACK_METHOD = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PACK_METHOD);
	public static final String ATTR_FOLD_HANG_METHOD = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FOLD_HANG_METHOD);	
	public static final String ATTR_WEIGHT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_WEIGHT);		
	public static final String ATTR_QUOTA_CATEGORY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUOTA_CATEGORY);
	public static final String ATTR_TARIFF_CODE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TARIFF_CODE);
	
	public static final String ATTR_FINANCE_CHARGE_BY  = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FINANCE_CHARGE_BY);
	public static final String ATTR_FINANCE_CHARGE_DUTIABLE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FINANCE_CHARGE_DUTIABLE);	
	public static final String ATTR_FINANCE_CHARGE_PERCENTAGE  = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FINANCE_CHARGE_PERCENTAGE);
	public static final String ATTR_FINANCE_CHARGE_AMOUNT  = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FINANCE_CHARGE_AMOUNT);	
	public static final String ATTR_FINANCE_CHARGE_NET  = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FINANCE_CHARGE_NET);
	public static final String ATTR_FINANCE_CHARGE_POVALUE  = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FINANCE_CHARGE_POVALUE);
	
	public static final String ATTR_ADDITIONAL_COST  = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ADDITIONAL_COST);	
	public static final String ATTR_ADDITIONAL_COST_DUTIABLE  = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ADDITIONAL_COST_DUTIABLE);	
	public static final String ATTR_ADDITIONAL_COST_POVALUE  = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ADDITIONAL_COST_POVALUE);
	
	public static final String ATTR_MATERIAL_DESCRIPTION  = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_DESCRIPTION);	
		
	public static final String ATTR_FABRIC_FIBER_CONTENT  = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FABRIC_FIBER_CONTENT);	
	
	public static final String ATTR_WOVEN_WIDTH_UNIT_OF_MEASURE  = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_WOVEN_WIDTH_UNIT_OF_MEASURE);
	
	public static final String ATTR_PURCHASE_COST_UNIT_OF_MEASURE  = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE);	
	
	
	
	/**
	 * Parameters are joined with the HTML entity &amp; rather than a bare ampersand. The text
	 * therefore splits into separate parameters only after entity decoding, as happens when it is
	 * placed inside HTML markup. This link carries no objectId, so it is complete as it stands.
	 */
	public static final String PRODUCT_COSTING_SHEET_LINK = "../common/emxIndentedTable.jsp?table=zymProductCostingList&amp;program=zymSUC:getProductSUCCosting&amp;expandProgram=zymSUC:getRelatedLUC&amp;direction=to&amp;header=emxSourcingAccelerator.Header.ProductCosting&amp;typeFilter=true&amp;selection=multiple&amp;editLink=false&amp;suiteKey=SourcingAccelerator&amp;StringResourceFileId=emxSourcingAcceleratorStringResource&amp;SuiteDirectory=zym&amp;toolbar=zymProductCostingListToolbar&amp;zymProductCostingSUCStateFilter=Active&amp;objectCompare=false&amp;emxExpandFilter=2&amp;autoFilter=false";
    /**
     * Unlike the link above, this one ends with an empty objectId parameter, so a caller appends
     * the id directly. Concatenating it with an id X gives a string ending objectId=X. Its table
     * parameter contains the same text as ZYM_PACK_SET_COSTING_LIST_TABLE, but inside the literal,
     * so the two do not change together.
     */
    public static final String PACK_SET_COSTING_SHEET_LINK = "../common/emxIndentedTable.jsp?table=zymPackSetCostingListTable&amp;program=zymSUC:getPackSet&amp;expandProgram=zymSUC:getRelatedPackSetSUCLUC&amp;direction=to&amp;header=emxSourcingAccelerator.Header.ProductCosting&amp;typeFilter=true&amp;selection=multiple&amp;editLink=false&amp;suiteKey=SourcingAccelerator&amp;StringResourceFileId=emxSourcingAcceleratorStringResource&amp;SuiteDirectory=zym&amp;toolbar=zymPackSetCostingListToolbar&amp;zymProductCostingSUCStateFilter=Active&amp;objectCompare=false&amp;emxExpandFilter=2&amp;autoFilter=false&amp;objectId=";
    /**
     * A relative image path, so it resolves against the location of the page that uses it.
     */
    public static final String IMAGE_PRODUCT_COSTING = "../common/images/iconSmallCostBudgetItem.gif";
    /**
     * Single-character symbols stored as String, not char. They join other strings with + and
     * compare with equals. Comparing one to a char needs charAt(0).
     */
    public static final String VALUE_PERCENTAGE_SIGN = "%";    
    public static final String VALUE_DOLLAR_SIGN = "$";
    
    public static final String REL_PRODUCE_CHOICES = PropertyUtil.getSchemaProperty("relationship_ProductChoices");
    
    
    public static final String ATTR_EXPIRATION_DATE = PropertyUtil.getSchemaProperty("attribute_ExpirationDate");	
    
    /**
     * Read by value: any code that builds the same key by hand has to match these literals
     * character for character.
     */
    public static final String OLD_FACTORY_VALUE = "oldFactoryValue";
	
    public static final String OLD_SUPPLIER_VALUE = "oldSuppplierValue";
    
    /**
     * Plain keys naming creation steps. The assortment order variants put AO in front of the CMT
     * and pack set step keys, which gives separate strings that do not collide.
     */
    public static final String KEY_CMT_SUC_CREATE_STEP1 = "CMTSUCCreateStep1";
    
    public static final String KEY_FULL_PACKAGE_SUC_CREATE = "FullPackageSUCCreate";
    
    public static final String KEY_DEFAULT_SELECTED_MAT_COST_INFO = "DefaultSelectedMatCostInfo";
    
    public static final String KEY_INCLUDE_BOM_COST = "IncludeBomCost";	
	
	public static final String KEY_AO_CMT_SUC_CREATE_STEP1 = "AOCMTSUCCreateStep1";
	
	public static final String SYMBOLIC_REL_ASSORTMENT_ORDER = "relationship_AssortmentOrder";
	public static final String SYMBOLIC_REL_ASSORTMENT_ALLOCATION = "relationship_AssortmentAllocation";
	
	public static final String REL_ASSORTMENT_ORDER = PropertyUtil.getSchemaProperty("relationship_AssortmentOrder");
	public static final String REL_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty("relationship_AssortmentAllocation");
	/**
	 * Lower camel case, unlike the LucId held by KEY_LUC_ID. Comparisons are case-sensitive, so
	 * aoId and AoId are different keys.
	 */
	public static final String AO_ID = "aoId";		
	
	public static final String SYMBOLIC_REL_ALLOCATION_CHANNEL = "relationship_AllocationChannel";
	public static final String REL_ALLOCATION_CHANNEL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ALLOCATION_CHANNEL);
	
	public static final String SYMBOLIC_REL_SELECTED_FINAL_DESTINATION = "relationship_SelectedFinalDestination";
	public static final String REL_SELECTED_FINAL_DESTINATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_FINAL_DESTINATION);
	/**
	 * Resolved with a repeated literal. The same key is held by
	 * SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_CHOICE in the symbolic section.
	 */
	public static final String REL_SUC_MATERIAL_COST_SELECTED_CHOICE = PropertyUtil.getSchemaProperty("relationship_SUCMaterialCostSelectedChoice");
	
	public static final String OLD_COO_VALUE = "oldCOOValue";
	public static final String OLD_TRADE_POINT_VALUE = "oldTradePointValue";
	
	/**
	 * A name written directly instead of being looked up through getSchemaProperty like
	 * ATTR_COUNTRY below, so it keeps this text whatever the schema lookups return.
	 */
	public static final String ATTR_TRADE_POINT = "Trade Point";
	public static final String SYMBOLIC_ATTR_COUNTRY = "attribute_Country";
	public static final String ATTR_COUNTRY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY);
	
	public static final String SYMBOLIC_TYPE_PRODUCT_PACK = "type_ProductPack";
	public static final String SYMBOLIC_TYPE_PRODUCT_SET = "type_ProductSet";
	/**
	 * SYMBOLIC_TYPE_PRODUCT_COMPONENT holds the same literal as
	 * SYMBOLIC_TYPE_1_PRODUCTS_COMPONENT. As a result, TYPE_PRODUCT_COMPONENT and
	 * TYPE_1_PRODUCTS_COMPONENT resolve to equal names.
	 */
	public static final String SYMBOLIC_TYPE_PRODUCT_COMPONENT = "type_ProductComponent";
	
	public static final String TYPE_SUC_SUB_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUC_SUB_PRODUCT);
	
	public static final String TYPE_PRODUCT_PACK = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_PACK);
	public static final String TYPE_PRODUCT_SET = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_SET);	
	public static final String TYPE_PRODUCT_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_COMPONENT);
	
	public static final String SYMBOLIC_ATTR_IS_PRODUCT_SET = "attribute_IsProductSet";
	public static final String ATTR_IS_PRODUCT_SET = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_PRODUCT_SET);

	public static final String SYMBOLIC_ATTR_IS_PRODUCT_PACK = "attribute_IsProductPack";
	public static final String ATTR_IS_PRODUCT_PACK = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_PRODUCT_PACK);	
	
	public static final String SYMBOLIC_POLICY_SUC_SUB_PRODUCT = "policy_SUCSubProduct";	
	public static final String POLICY_SUC_SUB_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SUC_SUB_PRODUCT);
	/**
	 * Repeats the type_Component literal that SYMBOLIC_TYPE_COMPONENT also holds, instead of
	 * reading that constant.
	 */
	public static final String TYPE_COMPONENT = PropertyUtil.getSchemaProperty("type_Component");	
    
	public static final String SYMBOLIC_REL_SUC_SUB_PRODUCT = "relationship_SUCSubProduct";
	public static final String SYMBOLIC_REL_COMPANY_AGENT = "relationship_CompanyAgent";
	
	public static final String REL_SUC_SUB_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_SUB_PRODUCT);
	public static final String REL_COMPANY_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPANY_AGENT);
	
    public static final String SYMBOLIC_REL_SUC_SELECTED_COMPONENT = "relationship_SUCSelectedComponent";
    public static final String REL_SUC_SELECTED_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_SELECTED_COMPONENT);
    /**
     * The key is relationship_ReferencedBOMHolder, with Referenced in it, even though the field
     * name says REFERENCE. Search by the key text to find it.
     */
    public static final String SYMBOLIC_REL_REFERENCE_BOM_HOLDER = "relationship_ReferencedBOMHolder";
    public static final String REL_REFERENCE_BOM_HOLDER  = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFERENCE_BOM_HOLDER);
    public static final String SYMBOLIC_REL_COMPONENT_CLONE = "relationship_ComponentClone";
    public static final String REL_COMPONENT_CLONE  = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPONENT_CLONE);
    public static final String SYMBOLIC_REL_BOM_HOLDER = "relationship_BOMHolder";
    public static final String REL_BOM_HOLDER  = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BOM_HOLDER);
    public static final String SYMBOLIC_REL_BOM_HOLDER_PRODUCT = "relationship_BOMHolderProduct";
    public static final String REL_BOM_HOLDER_PRODUCT  = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BOM_HOLDER_PRODUCT);

    /**
     * This is the third literal copy of policy_AttributeGroup, after POLICY_ATTRIBUTEGROUP and
     * SYMBOLIC_POLICY_SUC_MATERIAL_COST_ATTRIBUTE_GROUP. POLICY_ATTRIBUTEGROUP holds the raw key,
     * while the next field holds its resolved name, so those two are not interchangeable.
     */
    public static final String SYMBOLIC_POLICY_ATTRIBUTE_GROUP = "policy_AttributeGroup";
    public static final String POLICY_ATTRIBUTE_GROUP  = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ATTRIBUTE_GROUP);
    
    public static final String SYMBOLIC_ATTR_PACK_COUNT = "attribute_PackCount";
    public static final String ATTR_PACK_COUNT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PACK_COUNT);
    
    public static final String SYMBOLIC_ATTR_GARMENT_WEIGHT = "attribute_GarmentWeight";
    public static final String ATTR_GARMENT_WEIGHT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_GARMENT_WEIGHT);    
    
        
    public static final String SYMBOLIC_ATTR_WEIGHT_UNIT_OF_MEASURE = "attribute_WeightUnitofMeasure";
    public static final String ATTR_WEIGHT_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_WEIGHT_UNIT_OF_MEASURE);    
    
    /**
     * DECIMAL_FOUR and DECIMAL_SIX are int compile-time constants equal to 4 and 6. The compiler
     * copies the number into each use, so reading them never initializes this class.
     */
    public static final int DECIMAL_FOUR=4;
    public static final String SYMBOLIC_ATTR_IS_PRIMARY = "attribute_IsPrimary";
    public static final String ATTR_IS_PRIMARY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_PRIMARY);    
 
	/**
	 * All seven cost summary keys start with a tilde, so none of them equals an unprefixed name
	 * such as TotalCost. Code that matches these keys must keep the tilde.
	 */
	public static final String COST_SUMMARY_MATERIAL_COST = "~TotalMaterialCost";
	public static final String COST_SUMMARY_CMT_COST = "~TotalCMTCost";
	public static final String COST_SUMMARY_SHIPPING_IMPORT_COST = "~TotalShippingImportCost";
	public static final String COST_SUMMARY_QUOTA_CHARGE = "~QuotaCharge";
	public static final String COST_SUMMARY_TOTAL_COST = "~TotalCost";
	public static final String COST_SUMMARY_MIS_COST = "~TotalMiscellaneousCost";
	public static final String COST_SUMMARY_NEGOTIATED_COST = "~TotalNegotiatedCost";
	public static final String COST_SUMMARY_LABEL_KEY = "LabelKey";
	public static final String COST_SUMMARY_SUC_KEY = "SUC";
	public static final String COST_SUMMARY_DUITABLE_KEY = "Dutiable";
	/**
	 * Consecutive ints from 2 to 5 that match their names. Being compile-time constants, they can
	 * serve as switch case labels.
	 */
	public static final int COST_SUMMARY_LEVEL_TWO = 2;
	public static final int COST_SUMMARY_LEVEL_THREE = 3;
	public static final int COST_SUMMARY_LEVEL_FOUR = 4;
	public static final int COST_SUMMARY_LEVEL_FIVE = 5;
	public static final String COST_SUMMARY_CONVERT_CURRENCY = "convertCurrency";
	public static final int DECIMAL_SIX=6;
	
	/**
	 * A string, not a number. Double.parseDouble turns it into 0.0, but String.equals matches only
	 * this exact text, so 0 or 0.00 would not equal it.
	 */
	public static final String FLOAT_ZERO="0.0";
	public static final int INT_ONE = 1;
	
    public static final String SYMBOLIC_TYPE_1_PRODUCTS_COMPONENT = "type_ProductComponent";
    public static final String TYPE_1_PRODUCTS_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_1_PRODUCTS_COMPONENT);
	
    /**
     * In Java date pattern syntax, uppercase MM is the month and lowercase dd the day of month.
     * Lowercase mm would mean minutes, so the case of each letter matters.
     */
    public static final String DATE_FOR_MATE_YYYY_MM_DD="yyyy-MM-dd";
	
    public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY = "relationship_ManufacturingResponsibility";
    public static final String REL_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY);	
    public static final String SYMBOLIC_TYPE_SELECTED_SIZE = "type_SelectedSize";
    public static final String TYPE_SELECTED_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SELECTED_SIZE);	
    public static final String SYMBOLIC_TYPE_SIZE_SCALE_CHANGE_TIMESTAMP = "type_SizeScaleChangeTimestamp";
    public static final String TYPE_SIZE_SCALE_CHANGE_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SIZE_SCALE_CHANGE_TIMESTAMP);
    public static final String SYMBOLIC_POLICY_REFRESH_TIMESTAMP = "policy_RefreshTimestamp";
    public static final String POLICY_REFRESH_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_REFRESH_TIMESTAMP);
	
    public static final String SYMBOLIC_REL_SELECTED_SIZE = "relationship_SelectedSize";
    public static final String REL_SELECTED_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_SIZE);
    public static final String SYMBOLIC_REL_SIZE_SCALE_CHANGE_TIMESTAMP = "relationship_SizeScaleChangeTimestamp";
    public static final String REL_SIZE_SCALE_CHANGE_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SIZE_SCALE_CHANGE_TIMESTAMP);
    public static final String SYMBOLIC_REL_SELECTED_SIZE_REFERENCE = "relationship_SelectedSizeReference";    
    public static final String REL_SELECTED_SIZE_REFERENCE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_SIZE_REFERENCE);
    public static final String SYMBOLIC_REL_SELECTED_SIZE_MEASUREMENT_CHART = "relationship_SelectedSizeMeasurementChart";    
    public static final String REL_SELECTED_SIZE_MEASUREMENT_CHART = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_SIZE_MEASUREMENT_CHART);
    public static final String SYMBOLIC_REL_PRODUCT_MEASUREMENT = "relationship_ProductMeasurement";
    public static final String REL_PRODUCT_MEASUREMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_MEASUREMENT);
    
    
    public static final String SYMBOLIC_ATTR_CURRENT_SIZES = "attribute_CurrentSizes";    
    public static final String ATTR_CURRENT_SIZES = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CURRENT_SIZES);    
    /**
     * REL_PRODUCT_SIZES, REL_DEFINED_SIZES and REL_PRODUCTGRADING pass literal keys that have no
     * SYMBOLIC_ constant in this class. ATTR_SORT_ORDER resolves the same key as
     * ATTRIBUTE_SORT_ORDER.
     */
    public static final String REL_PRODUCT_SIZES = PropertyUtil.getSchemaProperty("relationship_ProductSizes");
    public static final String REL_DEFINED_SIZES = PropertyUtil.getSchemaProperty("relationship_DefinedSizes");
    public static final String ATTR_SORT_ORDER                = PropertyUtil.getSchemaProperty("attribute_SortOrder");
    public static final String REL_PRODUCTGRADING = PropertyUtil.getSchemaProperty("relationship_ProductGrading");
    public static final String SYMBOLIC_REL_VARIANT_SUC = "relationship_VariantSUC";
	public static final String SYMBOLIC_REL_VARIANT_LINEITEM = "relationship_VariantLineItem";
	public static final String REL_VARIANT_SUC = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VARIANT_SUC);
    public static final String REL_VARIANT_LINEITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VARIANT_LINEITEM);	
    /**
     * Resolves the key attribute_GradeRuleClass, whose wording differs from the field name.
     */
    public static final String ATTR_SIZE_CLASS = PropertyUtil.getSchemaProperty("attribute_GradeRuleClass");
    public static final String SYMBOLIC_ATTR_IS_ISSUED = "attribute_IsIssued";    
    public static final String ATTR_IS_ISSUED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_ISSUED);
    
    /**
     * The six row numbers are distinct consecutive ints from 1 to 6. As compile-time constants
     * they can label switch cases, so a new row needs an unused number or two cases would collide.
     */
    public static final int TOTAL_SUC_ROW = 1;
    
    public static final int NEGOTIATED_TOTAL_ROW = 2;
    
    public static final int TOTAL_MATL_COST_ROW = 3;
    
    public static final int TOTAL_CMT_COST_ROW = 4;
    
    public static final int TOTAL_SHIP_COST_ROW = 5;
    
    public static final int TOTAL_MISC_COST_ROW = 6;
    
    public static final String SETTINGS = "settings";
    public static final String SETTING_DEFAULT_CHECKED = "Default Checked";
    public static final String FIELD_CHOICES = "field_choices";
    public static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
    
    /**
     * Takes its value from ApparelSourcingDomainConstants.ATTR_SIZE during initialization. The two
     * size field names below it are plain literals.
     */
    public static final String FIELD_SIZE = ApparelSourcingDomainConstants.ATTR_SIZE;
    
    public static final String FIELD_REGULAR_SIZE = "RegularSize";

    public static final String FIELD_PACK_SET_SIZE = "PackSetSize";
    
    public static final String CREATE_PACK_SET_CMT_SUC_STEP1 = "CreatePackSetCMTSUCStep1";
    
    public static final String ZYM_COSTING_WORKBENCH_LIST = "zymCostingWorkbenchList";
    
    public static final String ZYM_PACK_SET_COSTING_LIST_TABLE = "zymPackSetCostingListTable";
    
    public static final String FIELD_NAME = "fieldName";
	
	/**
	 * projectedDateOfImport uses lower camel case like the fieldName held by FIELD_NAME, while the
	 * two KEY_ values below start with a capital. Each must be matched exactly.
	 */
	public static final String PROJECTED_DATE_OF_IMPORT = "projectedDateOfImport";
	
	public static final String KEY_QUOTA_CATEGORY = "QuotaCategory";
	
	public static final String KEY_CELL_EDITABLE = "CellEditable";	
    
    public static final String KEY_AO_PACK_SET_CMT_SUC_CREATE_STEP1 = "AOPackSetCMTSUCCreateStep1";
    
    /**
     * The released and current assortment allocation types, and the released allocation and
     * variant assortment relationships, each resolve through the symbolic constant declared just
     * above. The key is therefore written once per pair.
     */
    public static final String SYMBOLIC_TYPE_RELEASED_ASSORTMENT_ALLOCATION = "type_ReleasedAssortmentAllocation";
    
    public static final String TYPE_RELEASED_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RELEASED_ASSORTMENT_ALLOCATION);
    
    public static final String SYMBOLIC_TYPE_CURRENT_ASSORTMENT_ALLOCATION = "type_CurrentAssortmentAllocation";
    
    public static final String TYPE_CURRENT_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CURRENT_ASSORTMENT_ALLOCATION);
    
    public static final String SYMBOLIC_REL_RELEASED_ASSORTMENT_ALLOCATION = "relationship_ReleasedAssortmentAllocation";
    
    public static final String REL_RELEASED_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RELEASED_ASSORTMENT_ALLOCATION);
    
    public static final String SYMBOLIC_REL_VARIANT_ASSORTMENT = "relationship_VariantAssortment";
    
    public static final String REL_VARIANT_ASSORTMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VARIANT_ASSORTMENT);
}
