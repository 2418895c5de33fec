/*
 * Names the schema types, relationships, attributes, policies, roles, states, request keys and
 * commands that the RFQ code in this package works with, as String and int constants. Many names
 * come in pairs: a SYMBOLIC_ literal such as "type_Fabric", and a twin computed once by passing
 * that same text to PropertyUtil.getSchemaProperty. A third group builds select expressions,
 * either by joining resolved names into patterns such as from[...].to.id or through
 * ExpressionBuilder chains. Every field is static and final and is set once during class
 * initialization, in textual order, so a field built from another non-literal field must stay
 * below it.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Holder class only: it is final and its one constructor is private, so it can be neither created
 * nor extended. Because no subclass can exist, the protected constants further down can in
 * practice be read only from classes in com.calnera.apps.app.rfq, while the public ones are open
 * to any caller.
 */
public final class RFQConstants {
    private RFQConstants() {
     
    }
    /**
     * Copies ApparelDomainConstants.ATTRIBUTE_QUOTA_CHARGE as it stands when this class
     * initializes. ATTR_QUOTA_CHARGE further down is a separate value resolved here from
     * attribute_QuotaCharge, so editing one leaves the other as it was.
     */
    public static final String  COST_TYPE_QUOTA_CHARGE = ApparelDomainConstants.ATTRIBUTE_QUOTA_CHARGE;
    /**
     * Taken from this class's own package at initialization, so it stays
     * "com.calnera.apps.app.rfq" only while the class lives there.
     */
    public static final String PACKAGE_NAME = RFQConstants.class.getPackage().getName();
    /**
     * Alias of ApparelSourcingDomainConstants.TYPE_MESSAGE; its value is set in that class, so a
     * change to the message type name belongs there, not here.
     */
    public static final String MESSAGE = ApparelSourcingDomainConstants.TYPE_MESSAGE;
    /**
     * Plain string literals like this one are compile-time constants: the compiler copies their
     * text into every class that reads them. After changing one, each reader must be recompiled or
     * it keeps the old text. Fields built from PropertyUtil calls or from expressions with method
     * calls are not copied this way and are read at run time.
     */
    public static final String ACTION = "Action";
    /**
     * ABORT and CONTINUE are all lower-case, unlike most values here, so a case-sensitive equals
     * against "Abort" or "Continue" does not match them.
     */
    public static final String ABORT = "abort";
    public static final String CONTINUE = "continue";
    public static final String ID_REG = "[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}";
    public static final String USER_SELECT_OBJECTS = "userSelectObjects";
    public static final String STR_RELATIONSHIP_ID = "strRelId";
    public static final String SELECT_OBJECT_ID = "selectObjId";
    public static final String SELECT_RELATIONSHIP_ID = "selectRelId";
    public static final String STRING_COST_TYPE_SAMPLE = "Sample";
    public static final String SELECT_PARENT_ID ="selectParentId";
    
    public static final String FIELD_CHOICES = "field_choices";
    public static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
    /**
     * Holds the same text as SYMBOLIC_REL_LINE_ITEM_OBJECT, so two names refer to one symbolic
     * relationship and a search for usages of either misses the other.
     */
    public static final String SYMBOLIC_REL_RTS_PART = "relationship_RTSPart";
    /**
     * Same text as SYMBOLIC_ATTR_PURCHASECOST; in the same way ATTR_PURCHASE_COST and
     * ATTR_PURCHASECOST resolve this one name through two separate lookups.
     */
    public static final String SYMBOLIC_ATTR_PURCHASE_COST = "attribute_PurchaseCost";

    /**
     * From here on, each field assigned from PropertyUtil.getSchemaProperty is computed when the
     * class initializes, not at compile time. If any of these calls throws, initialization fails
     * with ExceptionInInitializerError, and every later access to a non-literal field of
     * RFQConstants fails with NoClassDefFoundError, not only the field whose lookup failed.
     */
    public static final String TYPE_LINE_ITEM = PropertyUtil.getSchemaProperty("type_LineItem");
    
    /**
     * Twin of SYMBOLIC_REL_LINE_ITEM. Like most lookups here, it receives its own literal copy of
     * the symbolic text rather than the SYMBOLIC_ constant, so changing the text of one leaves the
     * other unchanged; both copies must be edited together.
     */
    public static final String REL_LINE_ITEM = PropertyUtil.getSchemaProperty("relationship_LineItem");
    
    /**
     * Resolved from the same text that SYMBOLIC_REL_RFQ_PRODUCT_ATTRIBUTES holds;
     * REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES is a different relationship whose name differs only by
     * the word Quotation.
     */
    public static final String REL_RFQ_PRODUCT_ATTRIBUTES = PropertyUtil.getSchemaProperty("relationship_RFQProductAttributes");
    public static final String FUNCTION_SELECT_FACTORY_ACCORDING_BY_SUPPLIER = "SelectFactoryAccordingBySupplier";
    
    /**
     * Resolved from relationship_RTSPart, the same input REL_LINE_ITEM_OBJECT uses. The lookup
     * runs twice, once for each field, so the two fields hold whatever the lookup returns on each
     * call.
     */
    public static final String REL_RTS_PART = PropertyUtil.getSchemaProperty("relationship_RTSPart");
    public static final String REL_LINE_ITEM_QUOTATION = PropertyUtil.getSchemaProperty("relationship_LineItemQuotation");
    public static final String REL_MEMBER = PropertyUtil.getSchemaProperty("relationship_Member");
    public static final String ATTR_PURCHASE_COST = PropertyUtil.getSchemaProperty("attribute_PurchaseCost");
    
    /**
     * Twin of SYMBOLIC_REL_RFQ_CMT_MATERIAL; REL_RFQ_CMT_MATERIAL_COST is a separate relationship
     * whose symbolic text ends in MaterialCost, not Material.
     */
    public static final String REL_RFQ_CMT_MATERIAL = PropertyUtil.getSchemaProperty("relationship_RFQCMTMaterial");
 
    /**
     * SEL_KIND_OF_FABRIC and SEL_KIND_OF_TRIM at the end of the class read TYPE_FABRIC and
     * TYPE_TRIM through the qualified name RFQConstants. Static fields initialize in textual order
     * and a qualified forward read compiles, so if these two lines moved below that use, the
     * builders would receive null instead of a type name.
     */
    public static final String TYPE_FABRIC = PropertyUtil.getSchemaProperty("type_Fabric");
    public static final String TYPE_TRIM = PropertyUtil.getSchemaProperty("type_Trim");
    /**
     * The type and relationship for the landing-factors detail share one base text,
     * RFQQuotationLandingFactorsDetail, and differ only in the type_ or relationship_ prefix, so
     * the prefix must be kept when either is copied.
     */
    public static final String TYPE_RFQ_QUO_LFD = PropertyUtil.getSchemaProperty("type_RFQQuotationLandingFactorsDetail");
    public static final String SYMBOLIC_TYPE_RFQ_QUO_LFD = "type_RFQQuotationLandingFactorsDetail";
    public static final String REL_RFQ_QUO_LFD =      PropertyUtil.getSchemaProperty("relationship_RFQQuotationLandingFactorsDetail");
    public static final String SYMBOLIC_REL_RFQ_QUO_LFD = "relationship_RFQQuotationLandingFactorsDetail";
    /**
     * Each REL_ field in this group sits directly above its SYMBOLIC_ twin, but the two still hold
     * independent copies of the text.
     */
    public static final String REL_PLANNED_PRODUCT = PropertyUtil.getSchemaProperty("relationship_PlannedProduct");
    public static final String SYMBOLIC_REL_PLANNED_PRODUCT = "relationship_PlannedProduct";
    public static final String REL_BUSINESS_UNIT_PROJECT = PropertyUtil.getSchemaProperty("relationship_BusinessUnitProject");
    public static final String SYMBOLIC_REL_BUSINESS_UNIT_PROJECT = "relationship_BusinessUnitProject";
 

	 
	/**
	 * Twin of SYMBOLIC_REL_CMT_RFQ_MATERIAL_COST_REFERENCE, which is declared much further down;
	 * since this field uses a literal rather than that constant, their relative order does not
	 * matter.
	 */
	public static final String REL_CMT_RFQ_MATERIAL_COST_REFERENCE = PropertyUtil.getSchemaProperty("relationship_CMTRFQMaterialCostReference");
    /**
     * Resolved from the same text as SYMBOLIC_ATTR_RFQ_TYPE. KEY_RFQ_TYPE below is a different
     * literal, RFQType with no prefix, so the two cannot be swapped for each other.
     */
    public static final String ATTR_RFQ_TYPE = PropertyUtil.getSchemaProperty("attribute_RFQType");
    
	public static final String REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES = PropertyUtil.getSchemaProperty("relationship_RFQQuotationProductAttributes");
	

    public static final String TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES  = PropertyUtil.getSchemaProperty("type_RFQQuotationProductAttributes");
    /**
     * The initial-markup type here and TYPE_QUOTATION_ALT_MATERIAL_COST_MARKUP further down are
     * separate schema names whose text differs only by the word Initial.
     */
    public static final String TYPE_QUOTATION_ALT_MATERIAL_COST_INITIAL_MARKUP = PropertyUtil.getSchemaProperty("type_QuotationAlternateMaterialCostInitialMarkup");  
    public static final String REL_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");
 
    public static final String TYPE_RFQ_QUOTATION_ATTRIBUTES  = PropertyUtil.getSchemaProperty("type_RFQQuotationAttributes");
   
    /**
     * One of the few format names in the class; its symbolic twin,
     * SYMBOLIC_FORMAT_QUOTATION_ALT_MATERIAL_COST_MARKUP, holds the same text, ending in XML.
     */
    public static final String FORMAT_QUOTATION_ALT_MATERIAL_COST_MARKUP  = PropertyUtil.getSchemaProperty("format_QuotationAlternateMaterialCostMarkupXML");
    public static final String REL_QUOTATION_ALT_MATERIAL_COST_MARKUP   = PropertyUtil.getSchemaProperty("relationship_QuotationAlternateMaterialCostMarkup");

    /**
     * REL_PRODUCT_CHOICES and TYPE_CUSTOMER_CHOICE have symbolic twins,
     * SYMBOLIC_REL_PRODUCT_CHOICES and SYMBOLIC_TYPE_CUSTOMER_CHOICE, that are declared far below;
     * they hold the same texts.
     */
    public static final String REL_PRODUCT_CHOICES = PropertyUtil.getSchemaProperty("relationship_ProductChoices");
	public static final String TYPE_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty("type_CustomerChoice");
	public static final String ATTR_COUNTRY = PropertyUtil.getSchemaProperty("attribute_Country");
	/**
	 * ATTR_PRODUCTS_LENGTH, ATTR_PRODUCTS_WIDTH and ATTR_PRODUCTS_HEIGHT resolve the same texts as
	 * ATTR_LENGTH, ATTR_WIDTH and ATTR_HEIGHT further down, so each pair holds values from two
	 * separate lookups of one name.
	 */
	public static final String ATTR_PRODUCTS_LENGTH = PropertyUtil.getSchemaProperty("attribute_Length");
	public static final String ATTR_PRODUCTS_WIDTH = PropertyUtil.getSchemaProperty("attribute_Width");
	public static final String ATTR_PRODUCTS_HEIGHT = PropertyUtil.getSchemaProperty("attribute_Height");
	public static final String ATTR_ESTIMATED_PRODUCTION_LEAD_TIME = PropertyUtil.getSchemaProperty("attribute_EstimatedProductionLeadTime");
	/**
	 * AdditionalProcessRemarks and the next line's AdditionalProcessesRemarks are two distinct
	 * attribute names that differ only by "es", so the two fields cannot stand in for each other.
	 */
	public static final String ATTR_ADDITIONAL_PROCESS_REMARKS = PropertyUtil.getSchemaProperty("attribute_AdditionalProcessRemarks");
	public static final String ATTR_ADDITIONAL_PROCESSES_REMARKS = PropertyUtil.getSchemaProperty("attribute_AdditionalProcessesRemarks");
	public static final String ATTR_QUOTED_PRODUCTION_LEAD_TIME = PropertyUtil.getSchemaProperty("attribute_QuotedProductionLeadTime");
	public static final String ATTR_DISTRIBUTION_CENTER = PropertyUtil.getSchemaProperty("attribute_DistributionCenter");
	public static final String ATTR_PROJECTED_DATE_OF_IMPORT = PropertyUtil.getSchemaProperty("attribute_ProjectedDateofImport");
	public static final String ATTR_ALLOW_ALTERNATIVE_MATERIAL = PropertyUtil.getSchemaProperty("attribute_AllowAlternativeMaterial");
	/**
	 * Twin of SYMBOLIC_ATTR_LUC_CURRENCY; like the other resolved names in this group, it has a
	 * SYMBOLIC_ twin declared lower down.
	 */
	public static final String ATTR_LUC_CURRENCY = PropertyUtil.getSchemaProperty("attribute_LUCCurrency");
	public static final String ATTR_INCLUDE_LANDING_FACTORS = PropertyUtil.getSchemaProperty("attribute_IncludeLandingFactors");
	
 
    /**
     * Step keys come as Step1 and Step2 pairs for create and for new round, while the full-package
     * new-round key ends in Step with no number. The full text of each key is part of its value,
     * so each key must be spelled exactly as written.
     */
    public static final String KEY_RFQ_CREATE_STEP1 = "RFQCreateStep1";
    public static final String KEY_RFQ_CREATE_NEW_ROUND_STEP1 = "RFQCreateNewRoundStep1";
    public static final String KEY_FULL_PACKAGE_RFQ_CREATE_NEW_ROUND_STEP = "FullPackageRFQCreateNewRoundStep";
    public static final String KEY_RFQ_CREATE_STEP2 = "RFQCreateStep2";
    public static final String KEY_RFQ_TYPE = "RFQType";
    /**
     * FUNCTION_CREATE_CMT_RFQ and FUNCTION_CREATE_CMT_RFQ_NEW_ROUND differ only by the NewRound
     * suffix in their values, and FUNCTION_CREATE_NEW_ROUND has no CMT part at all.
     */
    public static final String FUNCTION_CREATE_CMT_RFQ_NEW_ROUND = "createCMTRFQNewRound";
    public static final String FUNCTION_CREATE_CMT_RFQ = "createCMTRFQ";
    public static final String FUNCTION_CREATE_NEW_ROUND = "createNewRound";
    public static final String KEY_RFQ_CREATE_NEW_ROUND_STEP2 = "RFQCreateNewRoundStep2";
    public static final String KEY_DEFAULT_SELECTED_MAT_COST_INFO = "DefaultSelectedMatCostInfo";
    

 

    /**
     * A symbolic and resolved pair placed side by side, with the lookup given its own literal copy
     * of the text.
     */
    public static final String SYMBOLIC_ATTR_QUALITY_DETAILS  = "attribute_QualityDetails";
    public static final String ATTR_QUALITY_DETAILS = PropertyUtil.getSchemaProperty("attribute_QualityDetails");
    public static final String ATTR_POINT_OF_SHIPMENT = PropertyUtil.getSchemaProperty("attribute_PointofShipment");
    public static final String ATTR_COST_UNIT = PropertyUtil.getSchemaProperty("attribute_CostUnit");
    public static final String REL_COMPONENT_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("relationship_ComponentAttributeGroup");
    /**
     * ATTR_PURCHASE_COST_UNIT_OF_MEASURE further down resolves this same
     * attribute_PurchaseCostUnitofMeasure text in a second lookup.
     */
    public static final String ATTR_PURCHASECOSTUOM = PropertyUtil.getSchemaProperty("attribute_PurchaseCostUnitofMeasure");
    public static final String REL_RFQ_QUOTATION_ATTRIBUTES = PropertyUtil.getSchemaProperty("relationship_RFQQuotationAttributes");
    /**
     * The name says trade terms but the lookup text is attribute_ShippingTerms, the same input
     * ATTR_SHIPPING_TERMS uses; ATTR_SUC_TRADE_TERMS on the next line resolves a different name,
     * attribute_SUCShippingTerms.
     */
    public static final String ATTR_TRADE_TERMS = PropertyUtil.getSchemaProperty("attribute_ShippingTerms");
    public static final String ATTR_SUC_TRADE_TERMS = PropertyUtil.getSchemaProperty("attribute_SUCShippingTerms");
    public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty("attribute_ShipMode");
    /**
     * Twin of SYMBOLIC_ATTR_COUNTRY_OF_IMPORT; ATTR_COUNTRY resolves a different name,
     * attribute_Country.
     */
    public static final String ATTR_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty("attribute_CountryofImport");
    public static final String ATTR_LENGTH_UOM = PropertyUtil.getSchemaProperty("attribute_LengthUnitofMeasure");
    public static final String SYMBOLIC_REL_PRODUCT_MEASUREMENT = "relationship_ProductMeasurement";
    /**
     * Resolved from a literal that equals SYMBOLIC_REL_PRODUCT_MEASUREMENT on the line above
     * rather than from that constant, so the pair is kept in step by hand.
     */
    public static final String REL_PRODUCT_MEASUREMENT = PropertyUtil.getSchemaProperty("relationship_ProductMeasurement");
    /**
     * Only the symbolic vault name is kept; no resolved vault field exists in this class, so a
     * caller that needs the resolved name must look it up itself.
     */
    public static final String SYMBOLIC_VAULT = "vault_eServiceProduction";
    
    /**
     * The field is named RFQ but its text is relationship_RTSQuotation; REL_RFQ_QUOTATION and the
     * select strings built from RTSQuotation resolve this same text.
     */
    public static final String SYMBOLIC_REL_RFQ_QUOTATION           = "relationship_RTSQuotation";
    public static final String SYMBOLIC_REL_RFQ_QUOTATION_ATTRIBUTES           = "relationship_RFQQuotationAttributes";
    /**
     * The CMT, import and miscellaneous cost relationships pair with REL_RFQ_QUOTATION_CMT_COST,
     * REL_RFQ_QUOTATION_IMPORT_COST and REL_RFQ_QUOTATION_MISCELLANEOUS_COST; the import one
     * resolves text that reads ShippingImportCost, not ImportCost.
     */
    public static final String SYMBOLIC_REL_RFQ_QUOTATION_CMT_COST  = "relationship_RFQQuotationCMTCost";
    public static final String SYMBOLIC_REL_RFQ_QUOTATION_IMPORT_COST  = "relationship_RFQQuotationShippingImportCost";
    public static final String SYMBOLIC_REL_RFQ_QUOTATION_MISCELLANEOUS_COST  = "relationship_RFQQuotationMiscellaneousCost";
    public static final String SYMBOLIC_REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES  = "relationship_RFQQuotationProductAttributes";
    public static final String SYMBOLIC_REL_LINE_ITEM_QUOTATION     = "relationship_LineItemQuotation";
    /**
     * REL_SUPPLIER_RESPONSE resolves this text once more, and SELECT_SUPPLIER_RESPONSE and
     * SELECT_SUPPLIER_RESPONSE_NAME each run their own lookup of it inside their concatenation.
     */
    public static final String SYMBOLIC_REL_SUPPLIER_RESPONSE        = "relationship_SupplierResponse";
    public static final String SYMBOLIC_REL_MANAGING_PRODUCTION_OFFICE        = "relationship_ManagingProductionOffice";
    
    public static final String SYMBOLIC_REL_SOURCING_MEMBER          = "relationship_SourcingMember";
    
    public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY          = "relationship_ManufacturingResponsibility";
    
    public static final String SYMBOLIC_REL_RFQ_QUOTATION_TEMPLATE  = "relationship_RFQQuotationTemplate";
    /**
     * Same text as SYMBOLIC_REL_RFQ_MATERIAL_COST_COMPONENT; the MATERICAL spelling exists only in
     * the field name, so both names refer to one relationship.
     */
    public static final String SYMBOLIC_REL_RFQ_MATERICAL_COST_COMPONENT = "relationship_RFQMaterialCostComponent";
    
    /**
     * Resolved as REL_RFQ_SUPPLIER. SELECT_SUPPLIER_IDS at the end of the class takes its
     * relationship name from DomainConstants.RELATIONSHIP_RTS_SUPPLIER instead, so the two agree
     * only if those two sources agree.
     */
    public static final String SYMBOLIC_REL_RFQ_SUPPLIER = "relationship_RTSSupplier";
    public static final String SYMBOLIC_REL_LINE_ITEM = "relationship_LineItem";
	
	public static final String SYMBOLIC_REL_RFQ_TEMPLATE = "relationship_RTSTemplate";
	
	public static final String SYMBOLIC_REL_SUC_QUOTATION = "relationship_SUCQuotation";
	
	public static final String SYMBOLIC_REL_RFQ_PRODUCT_ATTRIBUTES = "relationship_RFQProductAttributes";

	/**
	 * Holds relationship_RTSPart, the same text as SYMBOLIC_REL_RTS_PART at the top of the class.
	 */
	public static final String SYMBOLIC_REL_LINE_ITEM_OBJECT = "relationship_RTSPart";
	
    public static final String SYMBOLIC_REL_RFQ_CMT_MATERIAL = "relationship_RFQCMTMaterial";
    
    public static final String REL_RFQ_MATERIAL_COST_COMPONENT = PropertyUtil.getSchemaProperty("relationship_RFQMaterialCostComponent");
    public static final String SYMBOLIC_REL_RFQ_MATERIAL_COST_COMPONENT = "relationship_RFQMaterialCostComponent";
    
    /**
     * Resolved as REL_RFQ_SELECTED_MATERIAL_COST, which is declared near the end of the class.
     */
    public static final String SYMBOLIC_REL_RFQ_SELECTED_MATERIAL_COST = "relationship_RFQSelectedMaterialCost";
    
    /**
     * No resolved twin exists in this class for this name, nor for SYMBOLIC_REL_SUBCONTRACTOR or
     * SYMBOLIC_REL_SUBSIDIARY.
     */
    public static final String SYMBOLIC_REL_LINE_ITEM_SUPPLIER_EXCEPTION = "relationship_LineItemSupplierException";
    
    public static final String SYMBOLIC_REL_RFQ_CMT_MATERIAL_COST = "relationship_RFQCMTMaterialCost";
 	
 	/**
 	 * The CMT and full-package quotation material cost relationships resolve as
 	 * REL_CMT_RFQ_QUOTATION_MATERIAL_COST and REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST; the
 	 * reference one resolves as REL_CMT_RFQ_MATERIAL_COST_REFERENCE.
 	 */
 	public static final String SYMBOLIC_REL_CMT_RFQ_MATERIAL_COST_REFERENCE = "relationship_CMTRFQMaterialCostReference";
 	public static final String SYMBOLIC_REL_CMT_RFQ_QUOTATION_MATERIAL_COST = "relationship_CMTRFQQuotationMaterialCost";
 	public static final String SYMBOLIC_REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST = "relationship_FullPackageRFQQuotationMaterialCost";
	public static final String SYMBOLIC_REL_SUBCONTRACTOR = "relationship_Subcontractor";
	public static final String SYMBOLIC_REL_SUBSIDIARY = "relationship_Subsidiary";
 	
    /**
     * Resolved as REL_TARIFF_CODE_QUOTA_CATEGORY; SYMBOLIC_ATTR_TARIFF_CODE and
     * SYMBOLIC_TYPE_TARIFFCODE are separate names for an attribute and a type.
     */
    public static final String SYMBOLIC_REL_TARIFF_CODE_QUOTA_CATEGORY = "relationship_TariffCodeQuotaCategory";
    public static final String SYMBOLIC_REL_SUPPLIER = "relationship_Supplier";
    public static final String SYMBOLIC_REL_MEMBER = "relationship_Member";
    /**
     * Resolved as REL_BOM_HOLDER; REL_REFERENCED_BOM_HOLDER resolves a different name,
     * relationship_ReferencedBOMHolder.
     */
    public static final String SYMBOLIC_REL_BOM_HOLDER = "relationship_BOMHolder";
	public static final String SYMBOLIC_REL_COMPONENT_ATTRIBUTE_GROUP = "relationship_ComponentAttributeGroup";
	public static final String SYMBOLIC_REL_COMPONENT_LIST = "relationship_ComponentList";
	public static final String SYMBOLIC_REL_QUOTATION_ALT_MATERIAL_COST_MARKUP = "relationship_QuotationAlternateMaterialCostMarkup";
	public static final String SYMBOLIC_FORMAT_QUOTATION_ALT_MATERIAL_COST_MARKUP = "format_QuotationAlternateMaterialCostMarkupXML";
    /** String containing the Symbolic names for Types */
    public static final String SYMBOLIC_TYPE_RFQ                    = "type_RequestToSupplier";
    /**
     * Same text as SYMBOLIC_TYPE_RTSQUOTATION, and it is resolved twice, as TYPE_RFQ_QUOTATION and
     * as TYPE_RTSQUOTATION.
     */
    public static final String SYMBOLIC_TYPE_RFQ_QUOTATION              = "type_RTSQuotation";
    public static final String SYMBOLIC_TYPE_LINE_ITEM               = "type_LineItem";
    public static final String SYMBOLIC_TYPE_COMPANY                = "type_Company";
    public static final String SYMBOLIC_TYPE_RFQ_TEMPLATE           = "type_RTSTemplate";
    public static final String SYMBOLIC_TYPE_RFQ_PRODUCT_ATTRIBUTES = "type_RFQProductAttributes";
    public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_ATTRIBUTES           = "type_RFQQuotationAttributes";
    public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES   = "type_RFQQuotationProductAttributes";
    
    public static final String SYMBOLIC_TYPE_QUOTATION_ALT_MATERIAL_COST_INITIAL_MARKUP   = "type_QuotationAlternateMaterialCostInitialMarkup"; 
    /**
     * These cost types resolve as TYPE_CMT_RFQ_MATERIAL_COST,
     * TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST, TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST,
     * TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST and TYPE_RFQ_QUOTATION_CMT_COST.
     */
    public static final String SYMBOLIC_TYPE_CMT_RFQ_MATERIAL_COST  = "type_CMTRFQMaterialCost";
    public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST = "type_RFQQuotationFullPackageMaterialCost";
    public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST = "type_RFQQuotationMiscellaneousCost";
    public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST = "type_RFQQuotationShippingImportCost";
    public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_CMT_COST = "type_RFQQuotationCMTCost";
    public static final String SYMBOLIC_TYPE_FABRIC                = "type_Fabric";
    public static final String SYMBOLIC_TYPE_TRIM               = "type_Trim";
    /**
     * No type from raw material through tariff code in this run has a resolved TYPE_ field in this
     * class, so any caller needing the resolved name has to do the lookup itself.
     */
    public static final String SYMBOLIC_TYPE_RAW_MATERIAL                = "type_RawMaterial";
    public static final String SYMBOLIC_TYPE_QUOTA_CATEGORY           = "type_QuotaCategory";
    public static final String SYMBOLIC_TYPE_COLOR                = "type_Color";
    public static final String SYMBOLIC_TYPE_PRINT                    = "type_Print";
    public static final String SYMBOLIC_TYPE_AGENT                    = "type_Agent";
    public static final String SYMBOLIC_TYPE_TRIM_SIZE                    = "type_TrimSize";
    public static final String SYMBOLIC_TYPE_COMPONENT_ATTRIBUTE_GROUP                    = "type_ComponentAttributeGroup";
    public static final String SYMBOLIC_TYPE_COMPONENT                    = "type_Component";
    public static final String SYMBOLIC_TYPE_TARIFFCODE                    = "type_TariffCode";
    
	/**
	 * The resolved field sits on the line above its symbolic twin here, the reverse of the order
	 * used in most other pairs.
	 */
	public static final String TYPE_QUOTATION_ALT_MATERIAL_COST_MARKUP   = PropertyUtil.getSchemaProperty("type_QuotationAlternateMaterialCostMarkup");
	public static final String SYMBOLIC_TYPE_QUOTATION_ALT_MATERIAL_COST_MARKUP = "type_QuotationAlternateMaterialCostMarkup";
    /** String containing the Symbolic names for Attributes */
    public static final String SYMBOLIC_ATTR_QUOTE_REQUEST_BY_DATE   = "attribute_QuoteRequestedByDate";
        /**
         * Resolved as ATTR_RFQ_TYPE; the extra indentation has no effect on the declaration.
         */
        public static final String SYMBOLIC_ATTR_RFQ_TYPE   = "attribute_RFQType";
    /**
     * Same text as SYMBOLIC_ATTR_SHIPPING_TERMS; the trade-terms name and the shipping-terms name
     * are two aliases of one attribute.
     */
    public static final String SYMBOLIC_ATTR_TRADE_TERMS    = "attribute_ShippingTerms";
    public static final String SYMBOLIC_ATTR_SUC_TRADE_TERMS    = "attribute_SUCShippingTerms";
    public static final String SYMBOLIC_ATTR_QUOTE_DATE              = "attribute_QuoteDate";
    public static final String SYMBOLIC_ATTR_MARKETING_NAME              = "attribute_MarketingName";
    public static final String SYMBOLIC_ATTR_COMMENTS              = "attribute_Comments";
    public static final String SYMBOLIC_ATTR_PACK_METHOD              = "attribute_PackMethod";
    /**
     * Same text as SYMBOLIC_ATTR_COST_TYPE, and SYMBOLIC_ATTR_PURCHASECOSTUOM holds the same text
     * as SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE.
     */
    public static final String SYMBOLIC_ATTR_COSTTYPE              = "attribute_CostType";
    public static final String SYMBOLIC_ATTR_COST              = "attribute_Cost";
    public static final String SYMBOLIC_ATTR_REMARKS              = "attribute_Remarks";
    public static final String SYMBOLIC_ATTR_CURRENCY              = "attribute_Currency";
    public static final String SYMBOLIC_ATTR_PURCHASECOSTUOM = "attribute_PurchaseCostUnitofMeasure";
    public static final String SYMBOLIC_ATTR_PURCHASECOST = "attribute_PurchaseCost";
    public static final String SYMBOLIC_ATTR_BID_STATUS              = "attribute_BidStatus";
    public static final String SYMBOLIC_ATTR_QUOTATION_PRODUCT_STATUS              = "attribute_QuotationProductStatus";
    /**
     * Holds attribute_BidStatus, the same text as SYMBOLIC_ATTR_BID_STATUS two lines up;
     * ATTR_QUOTATION_BID and ATTR_BID_STATUS likewise resolve it twice.
     */
    public static final String SYMBOLIC_ATTR_QUOTATION_BID           = "attribute_BidStatus";
    
    public static final String SYMBOLIC_ATTR_TARIFF_CODE = "attribute_TariffCode";
    public static final String SYMBOLIC_ATTR_QUANTITY = "attribute_Quantity";
    public static final String SYMBOLIC_ATTR_SHIPPING_COST_BY = "attribute_ShippingCostBy";
    
    /**
     * SELECT_CO_OWNER runs its own lookup of this same text rather than reusing a resolved field;
     * no ATTR_CO_OWNER field exists here.
     */
    public static final String SYMBOLIC_ATTR_CO_OWNER = "attribute_CoOwner";
	
    /**
     * SELECT_AWARD_STATUS resolves this text inline as part of its select expression.
     */
    public static final String SYMBOLIC_ATTR_AWARD_STATUS = "attribute_AwardStatus";
    
    public static final String SYMBOLIC_ATTR_POINT_OF_SHIPMENT = "attribute_PointofShipment";
    
    public static final String SYMBOLIC_ATTR_PAYMENT_METHOD = "attribute_PaymentMethod";
   public static final String SYMBOLIC_ATTR_PAYMENT_TERM = "attribute_PaymentTerm";
   
   
   public static final String SYMBOLIC_ATTR_EFFECTIVE_DATE_FROM = "attribute_EffectiveDateFrom";
   
   /**
    * Two different attributes: MaterialColorCostStatus and RFQMaterialColorCostStatus, resolved as
    * ATTR_MATERIAL_COLOR_COST_STATUS and ATTR_RFQ_MATERIAL_COLOR_COST_STATUS.
    */
   public static final String  SYMBOLIC_ATTR_MATERIAL_COLOR_COST_STATUS = "attribute_MaterialColorCostStatus";
   
   public static final String SYMBOLIC_ATTR_RFQ_MATERIAL_COLOR_COST_STATUS = "attribute_RFQMaterialColorCostStatus";
   
   
   public static final String SYMBOLIC_ATTR_EFFECTIVE_DATE_TO = "attribute_EffectiveDateTo";
    public static final String SYMBOLIC_ATTR_EXPIRATION_DATE = "attribute_ExpirationDate";
    
    public static final String SYMBOLIC_ATTR_QUOTATION_RESPONSE_REVIEW = "attribute_QuotationResponseReview";
    public static final String SYMBOLIC_ATTR_SHIPPING_TERMS = "attribute_ShippingTerms";
    /**
     * Same text as SYMBOLIC_ATTR_QUOTE_REQUEST_BY_DATE, whose name lacks the "ED"; both resolve as
     * ATTR_QUOTE_REQUESTED_BY_DATE.
     */
    public static final String SYMBOLIC_ATTR_QUOTE_REQUESTED_BY_DATE = "attribute_QuoteRequestedByDate";
    public static final String SYMBOLIC_ATTR_IS_PROMOTED = "attribute_IsPromoted";

    public static final String SYMBOLIC_ATTR_QTY_UOM = "attribute_QtyUOM";
    public static final String SYMBOLIC_ATTR_MATERIAL_EXCHANGE_RATE = "attribute_MaterialExchangeRate";
    public static final String ATTR_IS_PRIMARY_MATERIAL = PropertyUtil.getSchemaProperty("attribute_IsPrimaryMaterial");
	
    /**
     * Twin of ATTR_IS_PRIMARY_MATERIAL; ATTR_IS_PRIMARY further down resolves a shorter, different
     * name.
     */
    public static final String SYMBOLIC_ATTR_IS_PRIMARY_MATERIAL = "attribute_IsPrimaryMaterial";
	public static final String SYMBOLIC_ATTR_RFQ_COMMENTS = "attribute_RFQComments";
	
	public static final String SYMBOLIC_ATTR_MATERIAL_DESCRIPTION = "attribute_MaterialDescription";
	public static final String SYMBOLIC_ATTR_FABRIC_FIBER_CONTENT = "attribute_FabricFiberContent";
	public static final String SYMBOLIC_ATTR_WOVEN_WIDTH_UNIT_OF_MEASURE = "attribute_WovenWidthUnitofMeasure";
	public static final String SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE = "attribute_PurchaseCostUnitofMeasure";
	/**
	 * The miscellaneous and shipping-import cost attributes come in by, percentage, amount and net
	 * variants; their resolved ATTR_ fields are declared in the long block near the end of the
	 * class.
	 */
	public static final String SYMBOLIC_ATTR_MISCELLANEOUS_COST_TYPE = "attribute_MiscellaneousCostType";
	public static final String SYMBOLIC_ATTR_MISCELLANEOUS_COST_BY = "attribute_MiscellaneousCostBy";
	public static final String SYMBOLIC_ATTR_MISCELLANEOUS_COST_PERCENTAGE = "attribute_MiscellaneousCostPercentage";
	public static final String SYMBOLIC_ATTR_MISCELLANEOUS_COST_AMOUNT = "attribute_MiscellaneousCostAmount";
	public static final String SYMBOLIC_ATTR_MISCELLANEOUS_COST_NET = "attribute_MiscellaneousCostNet";
	public static final String SYMBOLIC_ATTR_SHIPPING_IMPORT_COST_BY = "attribute_ShippingImportCostBy";
	public static final String SYMBOLIC_ATTR_SHIPPING_IMPORT_COST_PERCENTAGE = "attribute_ShippingImportCostPercentage";
	public static final String SYMBOLIC_ATTR_SHIPPING_IMPORT_COST_AMOUNT = "attribute_ShippingImportCostAmount";
	public static final String SYMBOLIC_ATTR_SHIPPING_IMPORT_COST_NET = "attribute_ShippingImportCostNet";
	/**
	 * The total-cost attributes here have resolved twins, several of which are also joined into
	 * NEED_CHECK_NOBID_ATTR.
	 */
	public static final String SYMBOLIC_ATTR_TOTAL_MISCELLANEOUS_NET_COST = "attribute_TotalMiscellaneousNetCost";
	public static final String SYMBOLIC_ATTR_TOTAL_MISCELLANEOUS_COST = "attribute_TotalMiscellaneousCost";
	public static final String SYMBOLIC_ATTR_TOTAL_SHIPPING_IMPORT_NET_COST = "attribute_TotalShippingImportNetCost";
	public static final String SYMBOLIC_ATTR_TOTAL_SHIPPING_IMPORT_COST = "attribute_TotalShippingImportCost";
	public static final String SYMBOLIC_ATTR_TOTAL_CMT_COST = "attribute_TotalCMTCost";
	public static final String SYMBOLIC_ATTR_TOTAL_MATERIAL_COSTS = "attribute_TotalMaterialCosts";
	public static final String SYMBOLIC_ATTR_TOTAL_SUC_COST = "attribute_TotalSUCCost";
	public static final String SYMBOLIC_ATTR_TOTAL_FABRIC_COST = "attribute_TotalFabricCost";
	
    public static final String SYMBOLIC_ATTR_MATERIAL_QUANTITY = "attribute_MaterialQuantity";
	
    public static final String SYMBOLIC_ATTR_COUNTRY_OF_IMPORT = "attribute_CountryofImport";
    public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";
    public static final String SYMBOLIC_ATTR_FOLD_HANG_METHOD = "attribute_FoldHangMethod";
    public static final String SYMBOLIC_ATTR_PRODUCT_DIMENSION_UOM = "attribute_ProductDimensionUOM";
    public static final String SYMBOLIC_ATTR_LENGTH_UOM = "attribute_LengthUnitofMeasure";
    /**
     * IsFishAndWildlife and IsFishAndWild are distinct names; only the shorter has a resolved
     * field, ATTR_IS_FISH_AND_WILD.
     */
    public static final String SYMBOLIC_ATTR_IS_FISH_AND_WILDLIFE = "attribute_IsFishAndWildlife";
    public static final String SYMBOLIC_ATTR_IS_FISH_AND_WILD = "attribute_IsFishAndWild";
    public static final String SYMBOLIC_ATTR_FG_TOTAL_QTY = "attribute_FGTotalQty";
    
    public static final String SYMBOLIC_ATTR_QUOTA_CATEGORY = "attribute_QuotaCategory";
    public static final String SYMBOLIC_ATTR_QUOTA_CHARGE = "attribute_QuotaCharge";

    
    /**
     * Both this and SYMBOLIC_ATTRIBUTE_COMMISSION_RATE use an ATTRIBUTE prefix instead of ATTR,
     * and neither has a resolved twin here.
     */
    public static final String SYMBOLIC_ATTRIBUTE_FILTER          = "attribute_AttributeFilter";
	public static final String SYMBOLIC_ATTR_COST_TYPE = "attribute_CostType";
	public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";
	
	public static final String SYMBOLIC_ATTRIBUTE_COMMISSION_RATE          = "attribute_CommissionRate";
	public static final String SYMBOLIC_ATTR_WEIGHT = "attribute_Weight";
	/**
	 * Same text as the protected SYMBOLIC_REL_ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS, which
	 * code outside the package cannot read.
	 */
	public static final String SYMBOLIC_ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS = "attribute_SupplierFactoryRelationshipStatus";
	public static final String SYMBOLIC_ATTR_PRIMARY_KEY = "attribute_PrimaryKey";
	public static final String SYMBOLIC_ATTR_PACKAGE_COST = "attribute_PackageCost";
	public static final String SYMBOLIC_ATTR_TRIM_SIZE = "attribute_TrimSize";
	public static final String SYMBOLIC_ATTR_TRIM_FINISH = "attribute_TrimFinish"; 
	public static final String SYMBOLIC_ATTR_CMT_COST_TYPE = "attribute_CMTCostType";
	public static final String SYMBOLIC_ATTR_SHIPPING_IMPORT_DESCRIPTION = "attribute_ShippingImportDescription";
	/**
	 * The field says channel definition but its text is the plain attribute_Definition, resolved
	 * as ATTR_CHANNEL_DEFINITION.
	 */
	public static final String SYMBOLIC_ATTR_CHANNEL_DEFINITION = "attribute_Definition";
    /**
     * Twins of ATTR_DISTRIBUTION_CENTER, ATTR_PROJECTED_DATE_OF_IMPORT,
     * ATTR_ALLOW_ALTERNATIVE_MATERIAL, ATTR_LUC_CURRENCY and ATTR_INCLUDE_LANDING_FACTORS near the
     * top of the class, and of ATTR_IS_NEW_ALTERNATIVE_MATERIAL further down.
     */
    public static final String SYMBOLIC_ATTR_DISTRIBUTION_CENTER = "attribute_DistributionCenter";
    public static final String SYMBOLIC_ATTR_PROJECTED_DATE_OF_IMPORT = "attribute_ProjectedDateofImport";
    public static final String SYMBOLIC_ATTR_ALLOW_ALTERNATIVE_MATERIAL = "attribute_AllowAlternativeMaterial";
    public static final String SYMBOLIC_ATTR_LUC_CURRENCY = "attribute_LUCCurrency";
    public static final String SYMBOLIC_ATTR_IS_NEW_ALTERNATIVE_MATERIAL = "attribute_IsNewAlternativeMaterial";
    public static final String SYMBOLIC_ATTR_INCLUDE_LANDING_FACTORS = "attribute_IncludeLandingFactors";
    
    

    /**
     * The doubled semicolons in the next lines are empty declarations and have no effect.
     * REL_VARIANT_LINEITEM resolves relationship_VariantLineItem, whose symbolic text appears
     * again in SYMBOLIC_REL_VARIANT_LINEITEM.
     */
    public static final String SYMBOLIC_TYPE_BOM_VARIANT ="type_BOMVariant";
    public static final String TYPE_BOM_VARIANT =  PropertyUtil.getSchemaProperty("type_BOMVariant");
    public static final String SYMBOLIC_REL_BOM_VARIANT ="relationship_BOMVariant";;
    public static final String REL_BOM_VARIANT =  PropertyUtil.getSchemaProperty("relationship_BOMVariant");;
    public static final String REL_VARIANT_LINEITEM = PropertyUtil.getSchemaProperty("relationship_VariantLineItem");

    /**
     * Despite the missing SYMBOLIC_ prefix, these POLICY_ fields hold symbolic text.
     * POLICY_QUOTATION_ALT_MATERIAL_COST_MARKUP, POLICY_RFQQUOTATIONCANCELLED and
     * POLICY_RFQQUOTATIONAPP hold resolved values, so the prefix alone does not tell which kind a
     * POLICY_ field carries.
     */
    public static final String POLICY_ATTRIBUTEGROUP = "policy_AttributeGroup";
    public static final String POLICY_LINE_ITEM = "policy_LineItem";
    /**
     * Same text as SYMBOLIC_POLICY_RFQQUOTATIONAPP, and POLICY_RFQ_QUOTATION_CANCEL holds the same
     * text as SYMBOLIC_POLICY_RFQQUOTATIONCANCELLED.
     */
    public static final String POLICY_RFQ_QUOTATION = "policy_RFQQuotationAPP";
    public static final String POLICY_RFQ = "policy_RFQAPP";
    public static final String POLICY_RFQ_INACTIVE_QUOTATION = "policy_InactiveQuotation";
    public static final String POLICY_RFQ_CANCEL = "policy_RTSCancelled";
    public static final String POLICY_RFQ_QUOTATION_CANCEL = "policy_RFQQuotationCancelled";
    public static final String POLICY_QUOTATION_ALT_MATERIAL_COST_MARKUP = PropertyUtil.getSchemaProperty("policy_QuotationAlternateMaterialCostMarkup");
	public static final String SYMBOLIC_POLICY_QUOTATION_ALT_MATERIAL_COST_MARKUP = "policy_QuotationAlternateMaterialCostMarkup";


    
    /**
     * The ten role names come in the same order as the ten ROLE_ fields below; each ROLE_ field
     * resolves the text of the SYMBOLIC_ROLE_ field in the same position, and the SOURINCG
     * spelling appears only in the field names.
     */
    public static final String SYMBOLIC_ROLE_SUPPLIER_REPRESENTATIVE = "role_SupplierRepresentative";
    public static final String SYMBOLIC_ROLE_SALES_ENGINEER = "role_SalesEngineer";
    public static final String SYMBOLIC_ROLE_SOURINCG_AGENT = "role_SourcingAgent";
    public static final String SYMBOLIC_ROLE_SOURINCG_MANAGER = "role_SourcingManager";
    public static final String SYMBOLIC_ROLE_APPAREL_DESIGNER = "role_ApparelDesigner";
    public static final String SYMBOLIC_ROLE_SENIOR_APPAREL_DESIGNER = "role_SeniorApparelDesigner";
    public static final String SYMBOLIC_ROLE_FOOTWEAR_DESIGNER = "role_FootwearDesigner";
    public static final String SYMBOLIC_ROLE_SENIOR_FOOTWEAR_DESIGNER = "role_SeniorFootwearDesigner";
    public static final String SYMBOLIC_ROLE_TECHNICAL_DESIGNER = "role_TechnicalDesigner";
    public static final String SYMBOLIC_ROLE_SR_TECHNICAL_DESIGNER = "role_SrTechnicalDesigner";
    public static final String ROLE_SUPPLIER_REPRESENTATIVE = PropertyUtil.getSchemaProperty("role_SupplierRepresentative");
    public static final String ROLE_SALES_ENGINEER = PropertyUtil.getSchemaProperty("role_SalesEngineer");
    public static final String ROLE_SOURINCG_AGENT = PropertyUtil.getSchemaProperty("role_SourcingAgent");
    public static final String ROLE_SOURINCG_MANAGER = PropertyUtil.getSchemaProperty("role_SourcingManager");
    public static final String ROLE_APPAREL_DESIGNER = PropertyUtil.getSchemaProperty("role_ApparelDesigner");
    public static final String ROLE_SENIOR_APPAREL_DESIGNER = PropertyUtil.getSchemaProperty("role_SeniorApparelDesigner");
    public static final String ROLE_FOOTWEAR_DESIGNER = PropertyUtil.getSchemaProperty("role_FootwearDesigner");
    public static final String ROLE_SENIOR_FOOTWEAR_DESIGNER = PropertyUtil.getSchemaProperty("role_SeniorFootwearDesigner");
    public static final String ROLE_TECHNICAL_DESIGNER = PropertyUtil.getSchemaProperty("role_TechnicalDesigner");
    public static final String ROLE_SR_TECHNICAL_DESIGNER = PropertyUtil.getSchemaProperty("role_SrTechnicalDesigner");
    
    /**
     * Preliminary, Completed and Cancelled appear as both RFQ and quotation states with identical
     * text, so a state string on its own does not tell which kind of object it came from;
     * Responses Returned and Returned differ.
     */
    public static final String STATE_RFQ_PRELIMINARY      		= "Preliminary";
    public static final String STATE_RFQ_RESPONSES_RETURNED  	= "Responses Returned";
    public static final String STATE_RFQ_COMPLETED = "Completed";
    public static final String STATE_RFQ_CANCELLED = "Cancelled";
    public static final String STATE_RFQ_SUBMITTED_FOR_QUOTE      = "Submitted for Quote";
    public static final String STATE_RFQ_NON_COMPLETED = "Non-completed";
    public static final String STATE_QUOTATION_PRELIMINARY 		  = "Preliminary";
    public static final String STATE_QUOTATION_RETURNED           = "Returned";
    public static final String STATE_QUOTATION_COMPLETED          = "Completed";
    public static final String STATE_QUOTATION_INACTIVE           = "Inactive";
    public static final String STATE_QUOTATION_CANCELLED          = "Cancelled";
    
    /**
     * The full-package type includes a space, so "FullPackage" or "Full_Package" does not equal
     * it.
     */
    public static final String RFQ_TYPE_CMT = "CMT";
    public static final String RFQ_TYPE_FULL_PACKAGE = "Full Package";
    
    /**
     * Four trade-term codes, each three upper-case letters.
     */
    public static final String TRADE_TERM_CIF = "CIF";
    public static final String TRADE_TERM_LDP = "LDP";
    public static final String TRADE_TERM_DDP = "DDP";
    public static final String TRADE_TERM_FOB = "FOB";
    
    public static final String DELIMITER_HYPHEN = "-";
    public static final String DELIMITER_COMMA_HYPHEN = "," ;
    
    /**
     * Open also appears as QUOTATION_RESPONSE_REVIEW_OPEN with the same text, so equals cannot
     * tell a product status from a review value.
     */
    public static final String QUOTATION_PRODUCT_STATUS_OPEN = "Open";
    public static final String QUOTATION_PRODUCT_STATUS_ACCEPTED = "Accepted";
    public static final String QUOTATION_PRODUCT_STATUS_REJECTED = "Rejected";
    public static final String VALUE_PERCENTAGE_SIGN = "%";
	public static final String VALUE_DOLLAR_SIGN = "$";
	/**
	 * NO_BID contains a space and is not simply BID with a prefix, so "NoBid" does not match it.
	 */
	public static final String BID = "Bid";
	public static final String NO_BID = "No Bid";
	public static final String SHIPPINGTERMS                = "ShippingTerms";
	public static final String TRADEPOINT                = "TradePoint";
    /**
     * Built by joining a resolved relationship name into a select pattern: if the lookup returned
     * R, the value is "from[R].to.id". SELECT_SUPPLIER_RESPONSE_NAME uses the same shape ending in
     * .to.name. The lookups run inline because REL_SUPPLIER_RESPONSE is declared further down: a
     * simple-name use here is an illegal forward reference and a qualified one would read null.
     */
    public static final String SELECT_SUPPLIER_RESPONSE = "from["+PropertyUtil.getSchemaProperty("relationship_SupplierResponse")+"].to.id";
    /**
     * If the lookup returned A, the value is "attribute[A]"; a null return would show up inside
     * the brackets as the text null.
     */
    public static final String SELECT_CO_OWNER = "attribute["+ PropertyUtil.getSchemaProperty("attribute_CoOwner") + "]";
    /**
     * Two inline lookups; if the relationship resolved to Q and the attribute to S, the value is
     * "to[Q].attribute[S]". REL_RFQ_QUOTATION is declared further down, so it cannot be reused
     * here for the same forward-reference reason.
     */
    public static final String SELECT_AWARD_STATUS = "to[" + PropertyUtil.getSchemaProperty("relationship_RTSQuotation") + "].attribute[" + PropertyUtil.getSchemaProperty("attribute_AwardStatus") + "]";    
    public static final String SELECT_SUPPLIER_RESPONSE_NAME = "from["+PropertyUtil.getSchemaProperty("relationship_SupplierResponse")+"].to.name";
    public static final String SUC_SUPPLIER_QUOTED ="Supplier Quoted";
	 /**
	  * These four status strings are protected, so only classes in this package can read them; the
	  * last one uses a hyphen, "State-Date".
	  */
	 protected static final String STRING_BLOCKED = "Blocked";
	 protected static final String STRING_DATE_REACHED = "Date Reached";
	 protected static final String STRING_STATE_REACHED = "State Reached";
	 protected static final String STRING_STATE_DATE_REACHED = "State-Date Reached";
	 
	 /**
	  * Several of these protected names hold the same text as public ones, for example pack
	  * method, fold/hang method, weight and length, while their resolved ATTR_ fields are public.
	  */
	 protected static final String	SYMBOLIC_ATTR_PRODUCTS_FORECASTEDQUANTITY = "attribute_ForecastedQuantity";
	 protected static final String	SYMBOLIC_ATTR_PRODUCTS_PACKMETHOD = "attribute_PackMethod";
	 protected static final String	SYMBOLIC_ATTR_PRODUCTS_UOM = "attribute_UnitofMeasure";
	 protected static final String	SYMBOLIC_ATTR_PRODUCTS_FOLDHANGMETHOD = "attribute_FoldHangMethod";
	 protected static final String	SYMBOLIC_ATTR_PRODUCTS_LENGTH = "attribute_Length";
	 protected static final String	SYMBOLIC_ATTR_PRODUCTS_WIDTH = "attribute_Width";
	 protected static final String	SYMBOLIC_ATTR_PRODUCTS_HEIGHT = "attribute_Height";
	 protected static final String	SYMBOLIC_ATTR_ESTIMATED_PRODUCTION_LEAD_TIME = "attribute_EstimatedProductionLeadTime";
	 protected static final String	SYMBOLIC_ATTR_ADDITIONAL_PROCESS_REMARKS = "attribute_AdditionalProcessRemarks";
	 protected static final String	SYMBOLIC_ATTR_ADDITIONAL_PROCESSES_REMARKS = "attribute_AdditionalProcessesRemarks";
	 protected static final String	SYMBOLIC_ATTR_QUOTED_PRODUCTION_LEAD_TIME = "attribute_QuotedProductionLeadTime";
	 protected static final String	SYMBOLIC_ATTR_PRODUCTS_VOLUME = "attribute_Volume";
	 protected static final String	SYMBOLIC_ATTR_PRODUCTS_WEIGHT = "attribute_Weight";
	 
	 /**
	  * None of these country-of-import or HTS names has a resolved twin in this class.
	  */
	 protected static final String SYMBOLIC_REL_PRODUCT_COUNTRY_OF_IMPORT = "relationship_ProductCountryOfImport";
	 protected static final String SYMBOLIC_TYPE_PRODUCT_COUNTRY_OF_IMPORT = "type_ProductCountryOfImport";
	 protected static final String SYMBOLIC_REL_PRODUCT_HTS = "relationship_ProductHTS";
	 protected static final String SYMBOLIC_TYPE_PRODUCT_HTS = "type_ProductHTS";
	 protected static final String SYMBOLIC_ATTR_HTS_NUMBER = "attribute_HTSNumber";
	
	 public static final String QUOTATION_RESPONSE_REVIEW_OPEN = "Open";
	 public static final String QUOTATION_RESPONSE_REVIEW_SEALED = "Sealed";
	 /**
	  * PRODUCT_ID starts with a capital letter, unlike QUOTATION_ID, LINEITEM_ID and PRODUCT_IDS,
	  * so the singular and plural keys differ in more than the final s.
	  */
	 public static final String  QUOTATION_ID = "quotationId";
	 public static final String  LINEITEM_ID = "lineItemId";
	 public static final String  PRODUCT_IDS = "productIds";
    public static final String PRODUCT_ID = "ProductId";
	 /**
	  * Fixed row numbers 1, 2, 3, 4, 11 and 12; none of these constants uses 5 through 10. As
	  * compile-time ints they are copied into reading classes, so a change requires recompiling
	  * them.
	  */
	 public static final int TOTAL_COST_ROW = 11;
    public static final int FULLPACKAGE_COST_ROW = 12;
	 public static final int TOTAL_MATRL_COST_ROW = 1;
	 public static final int TOTAL_CMT_COST_ROW = 2;
	 public static final int TOTAL_SHIP_IMPORT_ROW = 3;
	 public static final int TOTAL_MISC_COST_ROW = 4;
	 
	 public static final String COMPANY_ID = "CompanyId";
	 public static final String KEY_IS_CMT_RFQ = "isCMTRFQ"; 
	 public static final String COLUMN_NAME_SUPPLIER_NAME = "SupplierName";
	 public static final String COLUMN_NAME_SUPPLIER_EXCLUSION = "SupplierExclusion";
	 /**
	  * The zym prefix is part of the value and must be kept as written.
	  */
	 public static final String RFQ_CREATE_PRODUCT_IDS = "zymRFQCreateProductIds";
	 
	 /**
	  * Same text as the public SYMBOLIC_ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS even though its
	  * name says REL_ATTR.
	  */
	 protected static final String SYMBOLIC_REL_ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS = "attribute_SupplierFactoryRelationshipStatus";
	 protected static final String SYMBOLIC_REL_CAPABILITY = "relationship_Capability";
	 protected static final String SYMBOLIC_ATTR_IS_FACILITY_PROCESS = "attribute_IsFacilityProcess";
	 /**
	  * The protected symbolic country name; its resolved twin ATTR_COUNTRY is public.
	  */
	 protected static final String SYMBOLIC_ATTR_COUNTRY = "attribute_Country";
	
	 /**
	  * Takes its value from ApparelSourcingDomainConstants.TYPE_RFQ, while TYPE_RFQ here is
	  * resolved separately from type_RequestToSupplier; the two are separate fields set from
	  * separate sources.
	  */
	 public static final String RFQ = ApparelSourcingDomainConstants.TYPE_RFQ;
	 /**
	  * The field name is spelled QUOTAION; the value is the correctly spelled word Quotation.
	  */
	 public static final String QUOTAION = "Quotation";
	 /**
	  * A protected alias of ApparelSourcingDomainConstants.ATTR_CURRENCY; ATTR_CURRENCY in this
	  * class is a separate lookup of attribute_Currency.
	  */
	 protected static final String CURRENCY 		                       = ApparelSourcingDomainConstants.ATTR_CURRENCY;
     public static final String UNASSIGNED = "Unassigned";
			 
		
	 /**
	  * Each SETTINGMAP_ value is the text after the prefix, written in camel case, for example
	  * CostByColumnName.
	  */
	 public static final String SETTINGMAP_COST_BY_COLUMNNAME = "CostByColumnName";
	 public static final String SETTINGMAP_COST_PERCENTAGE_COLUMNNAME = "CostPercentageColumnName";
	 public static final String SETTINGMAP_COST_AMOUNT_COLUMNNAME = "CostAmountColumnName";
	 public static final String SETTINGMAP_INPUT_IS_DEFAULT_ENABLED_COLUMN = "IsDefaultEnabledColumn";
	 /**
	  * Twin of SYMBOLIC_ATTR_PRIMARY_KEY, declared far above.
	  */
	 public static final String ATTR_PRIMARY_KEY = PropertyUtil.getSchemaProperty("attribute_PrimaryKey");
	   
	 
	 
	 public static final String SYMBOLIC_POLICY_RFQQUOTATIONCANCELLED = "policy_RFQQuotationCancelled";
	    public static final String SYMBOLIC_POLICY_RFQQUOTATIONAPP = "policy_RFQQuotationAPP";
	    public static final String POLICY_RFQQUOTATIONCANCELLED = PropertyUtil.getSchemaProperty("policy_RFQQuotationCancelled");
	    public static final String POLICY_RFQQUOTATIONAPP = PropertyUtil.getSchemaProperty("policy_RFQQuotationAPP");
	    /**
	     * TYPE_RTSQUOTATION runs the same type_RTSQuotation lookup again, so the two fields come
	     * from separate calls.
	     */
	    public static final String TYPE_RFQ_QUOTATION = PropertyUtil.getSchemaProperty("type_RTSQuotation");
	    public static final String REL_MANAGING_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty("relationship_ManagingProductionOffice");
	    /**
	     * SELECT_AWARD_STATUS resolves this same relationship text inline;
	     * SELECT_RTS_QUOTATION_CURRENT takes its name from DomainConstants instead.
	     */
	    public static final String REL_RFQ_QUOTATION = PropertyUtil.getSchemaProperty("relationship_RTSQuotation");
	  
	    /**
	     * A second lookup of the name already held by REL_RFQ_MATERIAL_COST_COMPONENT.
	     */
	    public static final String REL_RFQ_MATERICAL_COST_COMPONENT = PropertyUtil.getSchemaProperty("relationship_RFQMaterialCostComponent");
	    public static final String COMMAND_ZYM_AGENT_RFQQUOTATION_STATE_FILTER = "zymAgentRFQQuotationStateFilter";
	   
	    public static final String SYMBOLIC_REL_REFERENCE_DOCUMENT           = "relationship_ReferenceDocument";
	    public static final String REL_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty("relationship_ReferenceDocument");
	    /**
	     * The symbolic type text is upper-case DOCUMENTS and must be kept in that case.
	     */
	    public static final String SYMBOLIC_TYPE_DOCUMENTS                   = "type_DOCUMENTS";
	    public static final String TYPE_DOCUMENTS = PropertyUtil.getSchemaProperty("type_DOCUMENTS");
	    public static final String COMMAND_RFQS_STATE_FILTER = "zymRFQsStateFilterForMyDesk";
	    public static final String COMMAND_RFQS_STATE_FOR_PRODUCT_FILTER = "zymRFQsStateFilterForProduct";
	    public static final String COMMAND_RFQ_QUOTATION_STATE_FILTER = "zymRFQQuotationStateFilterForMyDesk";
		/**
		 * These seven resolved totals must stay above NEED_CHECK_NOBID_ATTR, which reads them by
		 * simple name; they are not compile-time constants, so the initialization order matters.
		 */
		public static final String ATTR_TOTAL_MATERIAL_COSTS =  PropertyUtil.getSchemaProperty("attribute_TotalMaterialCosts");	
		public static final String ATTR_TOTAL_CMT_COST =  PropertyUtil.getSchemaProperty("attribute_TotalCMTCost");
		public static final String ATTR_TOTAL_SHIPPING_IMPORT_COST = PropertyUtil.getSchemaProperty("attribute_TotalShippingImportCost");
		public static final String ATTR_QUOTA_CHARGE = PropertyUtil.getSchemaProperty("attribute_QuotaCharge");
		public static final String ATTR_TOTAL_MISCELLANEOUS_COST =  PropertyUtil.getSchemaProperty("attribute_TotalMiscellaneousCost");
		public static final String ATTR_TOTAL_SUC_COST = PropertyUtil.getSchemaProperty("attribute_TotalSUCCost");
		public static final String ATTR_PACKAGE_COST = PropertyUtil.getSchemaProperty("attribute_PackageCost");
		/**
		 * Joins seven resolved names with commas and no spaces in a fixed order: material, CMT,
		 * shipping import, quota charge, miscellaneous, SUC and package cost. If they resolved to
		 * A through G, the value is "A,B,C,D,E,F,G".
		 */
		public static final String NEED_CHECK_NOBID_ATTR = ATTR_TOTAL_MATERIAL_COSTS +"," + ATTR_TOTAL_CMT_COST + "," + ATTR_TOTAL_SHIPPING_IMPORT_COST  + "," + ATTR_QUOTA_CHARGE
				+ "," + ATTR_TOTAL_MISCELLANEOUS_COST + "," + ATTR_TOTAL_SUC_COST + "," + ATTR_PACKAGE_COST;
		public static final String SYMBOLIC_TYPE_CUSTOMER_CHOICE = "type_CustomerChoice";
		public static final String SYMBOLIC_REL_PRODUCT_CHOICES = "relationship_ProductChoices";
		public static final String ATTR_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName");
		public static final String SYMBOLIC_ATTR_WOVEN_WIDTH =  "attribute_WovenWidth";
		public static final String ERROR_MSG_NO_BID = "emxSourcingAccelerator.Alert.RFQNoBidErrorMessage";
		/**
		 * Resolves the same text that SELECT_SUPPLIER_RESPONSE and SELECT_SUPPLIER_RESPONSE_NAME
		 * resolve inline.
		 */
		public static final String REL_SUPPLIER_RESPONSE = PropertyUtil.getSchemaProperty("relationship_SupplierResponse");
		public static final String COMMAND_ZYM_SUPPLIER_RFQQUOTATION_STATE_FILTER = "zymSupplierRFQQuotationStateFilter";
		public static final String SYMBOLIC_ATTR_COST_UNIT ="attribute_CostUnit";
		public static final String TYPE_RTSQUOTATION = PropertyUtil.getSchemaProperty("type_RTSQuotation");
		 public static final String SYMBOLIC_TYPE_RTSQUOTATION = "type_RTSQuotation";
		 /**
		  * Twin of SYMBOLIC_TYPE_RFQ near the middle of the class.
		  */
		 public static final String TYPE_RFQ = PropertyUtil.getSchemaProperty("type_RequestToSupplier");
		 /**
		  * Each command name keeps the zym prefix and a ForMyDesk suffix, except the
		  * quotation-status and state filters, which vary.
		  */
		 public static final String COMMAND_RFQS_SEASON_FILTER = "zymRFQSeasonFilterForMyDesk";
		  public static final String COMMAND_RFQS_DUE_DATE_FROM_FILTER = "zymRFQDueDateFromFilterForMyDesk";
		  public static final String COMMAND_RFQS_DUE_DATE_TO_FILTER = "zymRFQDueDateToFilterForMyDesk";
		  public static final String COMMAND_RFQS_SUPPLIER_FILTER = "zymRFQSupplierFilterForMyDesk";
		  public static final String COMMAND_RFQS_COO_FILTER = "zymRFQCOOFilterForMyDesk";
		  public static final String COMMAND_RFQS_POA_FILTER = "zymRFQPOAFilterForMyDesk";
		  public static final String COMMAND_RFQS_LANDED_COI_FILTER = "zymRFQLandedCOIFilterForMyDesk";
		  public static final String COMMAND_RFQS_CHANNEL_FILTER = "zymRFQChannelFilterForMyDesk";
		  public static final String COMMAND_RFQS_LANDED_COO_FILTER = "zymRFQLandedCOOFilterForMyDesk";
		  public static final String COMMAND_RFQS_LANDED_RFQ_STATUS_FILTER = "zymRFQStatusFilterForMyDesk";
		  public static final String COMMAND_RFQS_LANDED_QUOTATION_STATUS_FILTER = "zymRFQQuotationStatusFilterForMyDesk";
		  public static final String COMMAND_RFQS_STYLE_NUMBER_FILTER = "zymRFQStyleNumberFilterForMyDesk";
			 /**
			  * From here the resolved ATTR_, REL_ and TYPE_ fields are mostly twins of SYMBOLIC_
			  * names declared earlier. Several repeat a lookup already done higher up, such as the
			  * volume, weight, length and bid-status names.
			  */
			 public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty("attribute_CountryofOrigin");
			 public static final String ATTR_SHIPPING_IMPORT_DESCRIPTION = PropertyUtil.getSchemaProperty("attribute_ShippingImportDescription");
			 public static final String ATTR_SHIPPING_IMPORT_COST_BY = PropertyUtil.getSchemaProperty("attribute_ShippingImportCostBy");
			 public static final String ATTR_SHIPPING_IMPORT_COST_PERCENTAGE = PropertyUtil.getSchemaProperty("attribute_ShippingImportCostPercentage");
			 public static final String ATTR_SHIPPING_IMPORT_COST_AMOUNT = PropertyUtil.getSchemaProperty("attribute_ShippingImportCostAmount");
			 public static final String ATTR_REMARKS = PropertyUtil.getSchemaProperty("attribute_Remarks");
			 public static final String ATTR_CMT_COST_TYPE = PropertyUtil.getSchemaProperty("attribute_CMTCostType");
			 public static final String ATTR_COST = PropertyUtil.getSchemaProperty("attribute_Cost");
			 public static final String ATTR_QUANTITY = PropertyUtil.getSchemaProperty("attribute_Quantity");
			 public static final String ATTR_MISCELLANEOUS_COST_TYPE = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCostType");
			 public static final String ATTR_MISCELLANEOUS_COST_BY = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCostBy");
			 public static final String ATTR_MISCELLANEOUS_COST_PERCENTAGE = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCostPercentage");
			 public static final String ATTR_MISCELLANEOUS_COST_AMOUNT = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCostAmount");
			 public static final String ATTR_IS_NEW_ALTERNATIVE_MATERIAL = PropertyUtil.getSchemaProperty("attribute_IsNewAlternativeMaterial");
			 /**
			  * Same text as SYMBOLIC_REL_RFQ_QUOTATION_MISCELLANEOUS_COST; the QUOATION spelling
			  * appears only in the name.
			  */
			 public static final String SYMBOLIC_REL_RFQ_QUOATION_MISCELLANEOUS_COST = "relationship_RFQQuotationMiscellaneousCost";
			 public static final String SYMBOLIC_ATTR_FULL_PACKAGE_MATERIAL_TYPE = "attribute_FullPackageMaterialType";
			 public static final String ATTR_FULL_PACKAGE_MATERIAL_TYPE = PropertyUtil.getSchemaProperty("attribute_FullPackageMaterialType");
			 public static final String ATTR_MATERIAL_DESCRIPTION = PropertyUtil.getSchemaProperty("attribute_MaterialDescription");
			 public static final String ATTR_FABRIC_FIBER_CONTENT = PropertyUtil.getSchemaProperty("attribute_FabricFiberContent");
			 public static final String ATTR_WOVEN_WIDTH = PropertyUtil.getSchemaProperty("attribute_WovenWidth");
			 public static final String ATTR_WOVEN_WIDTH_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty("attribute_WovenWidthUnitofMeasure");
			 public static final String ATTR_CURRENCY = PropertyUtil.getSchemaProperty("attribute_Currency");
			 public static final String ATTR_PURCHASE_COST_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty("attribute_PurchaseCostUnitofMeasure");
			 public static final String TYPE_COMPANY = PropertyUtil.getSchemaProperty("type_Company");
			 public static final String REL_RFQ_SUPPLIER = PropertyUtil.getSchemaProperty("relationship_RTSSupplier");
			 public static final String REL_RFQ_CMT_MATERIAL_COST = PropertyUtil.getSchemaProperty("relationship_RFQCMTMaterialCost");
			 public static final String TYPE_CMT_RFQ_MATERIAL_COST = PropertyUtil.getSchemaProperty("type_CMTRFQMaterialCost");
			 public static final String ATTR_VOLUME = PropertyUtil.getSchemaProperty("attribute_Volume");
			 public static final String COMMAND_QUOTATION_SEASON_FILTER = "zymQuotationSeasonFilterForMyDesk";
			 public static final String COMMAND_QUOTATION_DUE_DATE_FROM_FILTER = "zymQuotationDueDateFromFilterForMyDesk";
			 public static final String COMMAND_QUOTATION_DUE_DATE_TO_FILTER = "zymQuotationDueDateToFilterForMyDesk";
			 public static final String COMMAND_QUOTATION_SUPPLIER_FILTER = "zymQuotationSupplierFilterForMyDesk";
			 public static final String COMMAND_QUOTATION_FACTORY_FILTER = "zymQuotationFactoryFilterForMyDesk";
			 public static final String REL_SUC_QUOTATION = PropertyUtil.getSchemaProperty("relationship_SUCQuotation");
			 public static final String REL_BOM_HOLDER = PropertyUtil.getSchemaProperty("relationship_BOMHolder");
			 /**
			  * IsProductPack and IsProductSet are attributes; TYPE_PRODUCT_PACK and
			  * TYPE_PRODUCT_SET below resolve the matching type names.
			  */
			 public static final String ATTR_IS_PRODUCT_PACK = PropertyUtil.getSchemaProperty("attribute_IsProductPack");
			 public static final String SYMBOLIC_ATTR_IS_PRODUCT_PACK = "attribute_IsProductPack";
			 public static final String ATTR_IS_PRODUCT_SET = PropertyUtil.getSchemaProperty("attribute_IsProductSet");
			 public static final String SYMBOLIC_ATTR_IS_PRODUCT_SET = "attribute_IsProductSet";
			 public static final String TYPE_PRODUCT_COMPONENT = PropertyUtil.getSchemaProperty("type_ProductComponent");
			 public static final String SYMBOLIC_TYPE_PRODUCT_COMPONENT= "type_ProductComponent";
			 /**
			  * From here each REL_ field is followed by its SYMBOLIC_ twin with the same text.
			  */
			 public static final String REL_RFQ_QUOTATION_SUB_PRODUCT_ATTRIBUTES = PropertyUtil.getSchemaProperty("relationship_RFQQuotationSubProductAttributes");
			 public static final String SYMBOLIC_REL_RFQ_QUOTATION_SUB_PRODUCT_ATTRIBUTES = "relationship_RFQQuotationSubProductAttributes";
			 public static final String REL_RFQ_REFERENCE_SUPPLIER = PropertyUtil.getSchemaProperty("relationship_RFQReferenceSupplier");
			 public static final String SYMBOLIC_REL_RFQ_REFERENCE_SUPPLIER = "relationship_RFQReferenceSupplier";
			 public static final String REL_RFQ_PRODUCT_SELECTED_COMPONENT = PropertyUtil.getSchemaProperty("relationship_RFQProductSelectedComponent");
			 public static final String SYMBOLIC_REL_RFQ_PRODUCT_SELECTED_COMPONENT = "relationship_RFQProductSelectedComponent";
			 public static final String REL_RFQ_QUOTATION_SELECTED_COMPONENT = PropertyUtil.getSchemaProperty("relationship_RFQQuotationSelectedComponent");
			 public static final String SYMBOLIC_REL_RFQ_QUOTATION_SELECTED_COMPONENT = "relationship_RFQQuotationSelectedComponent";
			 public static final String REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT = PropertyUtil.getSchemaProperty("relationship_RFQQuotationCostSelectedComponent");
			 public static final String SYMBOLIC_REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT = "relationship_RFQQuotationCostSelectedComponent";
			 public static final String REL_REFERENCED_BOM_HOLDER = PropertyUtil.getSchemaProperty("relationship_ReferencedBOMHolder");
			 public static final String SYMBOLIC_REL_REFERENCED_BOM_HOLDER = "relationship_ReferencedBOMHolder";
			 public static final String REL_SOURCING_MEMBER = PropertyUtil.getSchemaProperty("relationship_SourcingMember");
			 public static final String TYPE_PRODUCT_PACK = PropertyUtil.getSchemaProperty("type_ProductPack");
			 public static final String SYMBOLIC_TYPE_PRODUCT_PACK = "type_ProductPack";
			 public static final String TYPE_PRODUCT_SET = PropertyUtil.getSchemaProperty("type_ProductSet");
			 public static final String SYMBOLIC_TYPE_PRODUCT_SET = "type_ProductSet";
			 public static final String REL_SELECTED_MATERIAL = PropertyUtil.getSchemaProperty("relationship_SelectedMaterial");
			 public static final String SYMBOLIC_REL_SELECTED_MATERIAL = "relationship_SelectedMaterial";
			 public static final String ATTR_FORECASTED_QUANTITY = PropertyUtil.getSchemaProperty("attribute_ForecastedQuantity");
			 public static final String SYMBOLIC_ATTR_FORECASTED_QUANTITY = "attribute_ForecastedQuantity";
			 public static final String REL_PRODUCT_MATERIAL_PROGRAM = PropertyUtil.getSchemaProperty("relationship_ProductMaterialProgram");
			 public static final String SYMBOLIC_REL_PRODUCT_MATERIAL_PROGRAM = "relationship_ProductMaterialProgram";
			 public static final String ATTR_THEME = PropertyUtil.getSchemaProperty("attribute_Theme");
			 public static final String SYMBOLIC_ATTR_THEME = "attribute_Theme";
			 public static final String ATTR_STYLE_NUMBER = PropertyUtil.getSchemaProperty("attribute_StyleNumber");
			 public static final String SYMBOLIC_ATTR_STYLE_NUMBER = "attribute_StyleNumber";
			 public static final String ATTR_PACK_METHOD = PropertyUtil.getSchemaProperty("attribute_PackMethod");
			 public static final String ATTR_FOLD_HANG_METHOD = PropertyUtil.getSchemaProperty("attribute_FoldHangMethod");
			 public static final String ATTR_WEIGHT = PropertyUtil.getSchemaProperty("attribute_Weight");
			 /**
			  * Duplicates the lookups in ATTR_PRODUCTS_LENGTH, ATTR_PRODUCTS_WIDTH and
			  * ATTR_PRODUCTS_HEIGHT.
			  */
			 public static final String ATTR_LENGTH = PropertyUtil.getSchemaProperty("attribute_Length");
			 public static final String ATTR_WIDTH = PropertyUtil.getSchemaProperty("attribute_Width");
			 public static final String ATTR_HEIGHT = PropertyUtil.getSchemaProperty("attribute_Height");
			 public static final String ATTR_COMMENTS = PropertyUtil.getSchemaProperty("attribute_Comments");
			 public static final String SYMBOLIC_ATTR_LENGTH = "attribute_Length";
			 public static final String SYMBOLIC_ATTR_WIDTH = "attribute_Width";
			 public static final String SYMBOLIC_ATTR_HEIGHT = "attribute_Height";
			 /**
			  * A second lookup of relationship_RTSPart, already resolved as REL_RTS_PART.
			  */
			 public static final String REL_LINE_ITEM_OBJECT = PropertyUtil.getSchemaProperty("relationship_RTSPart");
			 public static final String REL_RFQ_COST_SELECTED_COMPONENT = PropertyUtil.getSchemaProperty("relationship_RFQCostSelectedComponent");
			 public static final String SYMBOLIC_REL_RFQ_COST_SELECTED_COMPONENT = "relationship_RFQCostSelectedComponent";
			 public static final String ATTR_QTY_UOM = PropertyUtil.getSchemaProperty("attribute_QtyUOM");
			 public static final String ATTR_PURCHASECOST = PropertyUtil.getSchemaProperty("attribute_PurchaseCost");
			 public static final String ATTR_MATERIAL_QUANTITY = PropertyUtil.getSchemaProperty("attribute_MaterialQuantity");
			 public static final String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty("type_Products");
			 public static final String SYMBOLIC_TYPE_PRODUCTS = "type_Products";
			 public static final String ATTR_PACK_COUNT = PropertyUtil.getSchemaProperty("attribute_PackCount");
			 public static final String SYMBOLIC_ATTR_PACK_COUNT = "attribute_PackCount";
			 public static final String TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST = PropertyUtil.getSchemaProperty("type_RFQQuotationFullPackageMaterialCost");
			 public static final String ATTR_QUOTA_CATEGORY = PropertyUtil.getSchemaProperty("attribute_QuotaCategory");
			 /**
			  * IsPrimary is a different attribute from IsPrimaryMaterial, which is resolved as
			  * ATTR_IS_PRIMARY_MATERIAL.
			  */
			 public static final String ATTR_IS_PRIMARY = PropertyUtil.getSchemaProperty("attribute_IsPrimary");
			 public static final String SYMBOLIC_ATTR_IS_PRIMARY = "attribute_IsPrimary";
			 public static final String REL_RFQ_QUOTATION_REFERENCE_FACTORY = PropertyUtil.getSchemaProperty("relationship_RFQQuotationReferenceFactory");
			 public static final String SYMBOLIC_REL_RFQ_QUOTATION_REFERENCE_FACTORY = "relationship_RFQQuotationReferenceFactory";
			 public static final String REL_RFQ_QUOTATION_REFERENCE_SUPPLIER = PropertyUtil.getSchemaProperty("relationship_RFQQuotationReferenceSupplier");
			 public static final String SYMBOLIC_REL_RFQ_QUOTATION_REFERENCE_SUPPLIER = "relationship_RFQQuotationReferenceSupplier";
			 public static final String REL_RFQ_QUOTATION_CMT_COST = PropertyUtil.getSchemaProperty("relationship_RFQQuotationCMTCost");
			 /**
			  * Named IMPORT_COST, but its lookup text is
			  * relationship_RFQQuotationShippingImportCost, the same as
			  * SYMBOLIC_REL_RFQ_QUOTATION_IMPORT_COST.
			  */
			 public static final String REL_RFQ_QUOTATION_IMPORT_COST = PropertyUtil.getSchemaProperty("relationship_RFQQuotationShippingImportCost");
			 public static final String REL_RFQ_QUOTATION_MISCELLANEOUS_COST = PropertyUtil.getSchemaProperty("relationship_RFQQuotationMiscellaneousCost");
			 public static final String REL_CMT_RFQ_QUOTATION_MATERIAL_COST = PropertyUtil.getSchemaProperty("relationship_CMTRFQQuotationMaterialCost");
			 public static final String REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST = PropertyUtil.getSchemaProperty("relationship_FullPackageRFQQuotationMaterialCost");
			 public static final String TYPE_RFQ_QUOTATION_CMT_COST = PropertyUtil.getSchemaProperty("type_RFQQuotationCMTCost");
			 public static final String TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST = PropertyUtil.getSchemaProperty("type_RFQQuotationShippingImportCost");
			 public static final String TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST = PropertyUtil.getSchemaProperty("type_RFQQuotationMiscellaneousCost");
			 public static final String ATTR_TOTAL_FABRIC_COST = PropertyUtil.getSchemaProperty("attribute_TotalFabricCost");
			 public static final String ATTR_COST_TYPE = PropertyUtil.getSchemaProperty("attribute_CostType");
			 public static final String ATTR_MISCELLANEOUS_COST_NET = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCostNet");
			 public static final String ATTR_SHIPPING_IMPORT_COST_NET = PropertyUtil.getSchemaProperty("attribute_ShippingImportCostNet");
			 public static final String ATTR_IS_SUB_PRODUCT = PropertyUtil.getSchemaProperty("attribute_IsSubProduct");
			 public static final String SYMBOLIC_ATTR_IS_SUB_PRODUCT = "attribute_IsSubProduct";
			 public static final String ATTR_PRODUCTION_TIME_FRAME = PropertyUtil.getSchemaProperty("attribute_ProductionTimeFrame");
			 public static final String SYMBOLIC_ATTR_PRODUCTION_TIME_FRAME = "attribute_ProductionTimeFrame";
			 public static final String ATTR_MATERIAL_EXCHANGE_RATE = PropertyUtil.getSchemaProperty("attribute_MaterialExchangeRate");
			 public static final String ATTR_QUOTE_DATE = PropertyUtil.getSchemaProperty("attribute_QuoteDate");
			 public static final String ATTR_RFQ_COMMENTS = PropertyUtil.getSchemaProperty("attribute_RFQComments");
			 public static final String ATTR_PRODUCT_DIMENSION_UOM= PropertyUtil.getSchemaProperty("attribute_ProductDimensionUOM");
			 public static final String ATTR_IS_FISH_AND_WILD= PropertyUtil.getSchemaProperty("attribute_IsFishAndWild");
			 public static final String ATTR_QUOTATION_PRODUCT_STATUS = PropertyUtil.getSchemaProperty("attribute_QuotationProductStatus");
			 /**
			  * ATTR_QUOTATION_BID runs this same attribute_BidStatus lookup a second time.
			  */
			 public static final String ATTR_BID_STATUS= PropertyUtil.getSchemaProperty("attribute_BidStatus");
			 public static final String ATTR_FG_TOTAL_QTY = PropertyUtil.getSchemaProperty("attribute_FGTotalQty");
			 public static final String ATTR_SHIPPING_TERMS = PropertyUtil.getSchemaProperty("attribute_ShippingTerms");
			 public static final String ATTR_EXPIRATION_DATE = PropertyUtil.getSchemaProperty("attribute_ExpirationDate");
			 public static final String ATTR_MATERIAL_COLOR_COST_STATUS= PropertyUtil.getSchemaProperty("attribute_MaterialColorCostStatus");
			 public static final String ATTR_RFQ_MATERIAL_COLOR_COST_STATUS=PropertyUtil.getSchemaProperty("attribute_RFQMaterialColorCostStatus");
			 public static final String ATTR_EFFECTIVE_DATE_FROM = PropertyUtil.getSchemaProperty("attribute_EffectiveDateFrom");
			 public static final String ATTR_TARIFF_CODE = PropertyUtil.getSchemaProperty("attribute_TariffCode");
			 public static final String ATTR_PAYMENT_METHOD = PropertyUtil.getSchemaProperty("attribute_PaymentMethod");
			 public static final String ATTR_PAYMENT_TERM = PropertyUtil.getSchemaProperty("attribute_PaymentTerm");
			 public static final String ATTR_EFFECTIVE_DATE_TO = PropertyUtil.getSchemaProperty("attribute_EffectiveDateTo");
			 public static final String ATTR_TOTAL_MISCELLANEOUS_NET_COST = PropertyUtil.getSchemaProperty("attribute_TotalMiscellaneousNetCost");
			 public static final String ATTR_TOTAL_SHIPPING_IMPORT_NET_COST = PropertyUtil.getSchemaProperty("attribute_TotalShippingImportNetCost");
			 public static final String ATTR_CHANNEL_DEFINITION = PropertyUtil.getSchemaProperty("attribute_Definition");
			 public static final String REL_TARIFF_CODE_QUOTA_CATEGORY = PropertyUtil.getSchemaProperty("relationship_TariffCodeQuotaCategory");
			 /**
			  * A repeat of the lookups already held by ATTR_VOLUME and ATTR_WEIGHT.
			  */
			 public static final String ATTR_PRODUCTS_VOLUME = PropertyUtil.getSchemaProperty("attribute_Volume");
			 public static final String ATTR_PRODUCTS_WEIGHT = PropertyUtil.getSchemaProperty("attribute_Weight");
			 public static final String REL_RFQ_SELECTED_MATERIAL_COST = PropertyUtil.getSchemaProperty("relationship_RFQSelectedMaterialCost");
			 public static final String TYPE_RFQ_PRODUCT_ATTRIBUTES  = PropertyUtil.getSchemaProperty("type_RFQProductAttributes");
			 public static final String ATTR_ORIGINATOR = PropertyUtil.getSchemaProperty("attribute_Originator");
			 public static final String SYMBOLIC_ATTR_ORIGINATOR = "attribute_Originator";
			 public static final String ATTR_QUOTATION_RESPONSE_REVIEW = PropertyUtil.getSchemaProperty("attribute_QuotationResponseReview");
			 public static final String ATTR_QUOTE_REQUESTED_BY_DATE = PropertyUtil.getSchemaProperty("attribute_QuoteRequestedByDate");
			 public static final String ATTR_IS_PROMOTED = PropertyUtil.getSchemaProperty("attribute_IsPromoted");
			 /**
			  * The same input as ATTR_BID_STATUS.
			  */
			 public static final String ATTR_QUOTATION_BID = PropertyUtil.getSchemaProperty("attribute_BidStatus");
			 public static final String SYMBOLIC_ATTR_IS_NEW_QUOTATION = "attribute_IsNewQuotation";
			 /**
			  * This is the only lookup in the class that takes its input from a SYMBOLIC_ constant
			  * instead of a repeated literal, so the pair cannot drift apart. Because that
			  * constant is a compile-time literal, its declaration order relative to this line
			  * does not matter.
			  */
			 public static final String ATTR_IS_NEW_QUOTATION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_NEW_QUOTATION);
             /**
              * The format value is upper-case CSV; a case-sensitive compare with "csv" does not
              * match.
              */
             public static final String REPORT_FORMAT = "reportFormat";
             public static final String REPORT_FORMAT_CSV = "CSV";
             
			 /**
			  * Each selected-size relationship and type here is set up as a SYMBOLIC_ name with
			  * its resolved twin directly below.
			  */
			 public static final String SYMBOLIC_REL_SELECTED_SIZE = "relationship_SelectedSize";
			 public static final String REL_SELECTED_SIZE = PropertyUtil.getSchemaProperty("relationship_SelectedSize");
			
			 public static final String SYMBOLIC_REL_SELECTED_SIZE_MEASUREMENT_CHART = "relationship_SelectedSizeMeasurementChart";
			 public static final String REL_SELECTED_SIZE_MEASUREMENT_CHART = PropertyUtil.getSchemaProperty("relationship_SelectedSizeMeasurementChart");
		
			 public static final String SYMBOLIC_REL_SELECTED_SIZE_REFERENCE = "relationship_SelectedSizeReference";
			 public static final String REL_SELECTED_SIZE_REFERENCE = PropertyUtil.getSchemaProperty("relationship_SelectedSizeReference");
		
			 public static final String SYMBOLIC_TYPE_SELECTED_SIZE = "type_SelectedSize";
			 public static final String TYPE_SELECTED_SIZE = PropertyUtil.getSchemaProperty("type_SelectedSize");
		
			 public static final String SYMBOLIC_TYPE_SIZE_SCALE_CHANGE_TIMESTAMP = "type_SizeScaleChangeTimestamp";
			 public static final String TYPE_SIZE_SCALE_CHANGE_TIMESTAMP = PropertyUtil.getSchemaProperty("type_SizeScaleChangeTimestamp");
			 public static final String SYMBOLIC_REL_SIZE_SCALE_CHANGE_TIMESTAMP = "type_SizeScaleChangeTimestamp";
			 public static final String REL_SIZE_SCALE_CHANGE_TIMESTAMP = PropertyUtil.getSchemaProperty("type_SizeScaleChangeTimestamp");
			 /**
			  * Plain keys with no prefix, compared as exact text like the other literals.
			  */
			 public static final String EXPAND_MULTI_LEVELS_JPO ="expandMultiLevelsJPO";
			 public static final String SELECTED_OBJECT_IDS="selectedObjectIds";
			 public static final String KEY_INCLUDE_LANDING_FACTORS_VALUE_FIELD =  "IncludeLandingFactorName";
			 public static final String KEY_RFQ_CREATE_NEW_ROUND_STEP1_RELATED_INCLUDE_LANDING_FACTORS =  "RFQCreateNewRoundIncludeLandingFactorStep1";
            public static final String KEY_FULL_PACKAGE_RFQ_CREATE_NEW_ROUND_STEP_RELATED_INCLUDE_LANDING_FACTORS =  "FullPackageRFQCreateNewRoundStepInclude";
            /**
             * Symbolic only; REL_VARIANT_LINEITEM higher up is the resolved twin of the second
             * name.
             */
            public static final String SYMBOLIC_REL_CHANNEL_VARIANT = "relationship_ChannelVariant";
            public static final String SYMBOLIC_REL_VARIANT_LINEITEM = "relationship_VariantLineItem";
 
            /**
             * Field names do not match their lookup text: ATTR_TOTAL_ORG_COST resolves
             * TotalOrganizationCost, and the three price fields resolve the SellingPriceRetail,
             * SellingPriceWholesale and SellingPriceFactory names, so a search by attribute name
             * has to use the lookup text.
             */
            public static final String ATTR_TOTAL_FREIGHT_COST = PropertyUtil.getSchemaProperty("attribute_TotalFreightCost");
            public static final String ATTR_TOTAL_DUTY_COST = PropertyUtil.getSchemaProperty("attribute_TotalDutyCost");
            public static final String ATTR_TOTAL_ORG_COST = PropertyUtil.getSchemaProperty("attribute_TotalOrganizationCost");
            public static final String ATTR_RETAIL_PRICE = PropertyUtil.getSchemaProperty("attribute_SellingPriceRetail");
            public static final String ATTR_WHOLESALE_PRICE = PropertyUtil.getSchemaProperty("attribute_SellingPriceWholesale");
            public static final String ATTR_FACTORY_PRICE = PropertyUtil.getSchemaProperty("attribute_SellingPriceFactory");
           /**
            * Takes the relationship name from DomainConstants rather than from REL_RFQ_QUOTATION.
            * If that name were Q, the value would be "from[Q].to.current".
            */
           public static final String SELECT_RTS_QUOTATION_CURRENT = "from[" + DomainConstants.RELATIONSHIP_RTS_QUOTATION +"].to.current";
           /**
            * Same shape as SELECT_SUPPLIER_RESPONSE, ending in .to.id, but built from
            * DomainConstants.RELATIONSHIP_RTS_SUPPLIER.
            */
           public static final String SELECT_SUPPLIER_IDS="from["+DomainConstants.RELATIONSHIP_RTS_SUPPLIER+"].to.id";
           public static final String FACILITY_OID="Facility1";
           /**
            * Each SEL_ field builds a fresh ExpressionBuilder, so no builder state is shared
            * between the four. kindof is assigned without toString, so it returns a String, and it
            * reads TYPE_FABRIC and TYPE_TRIM, which are already set because they are declared near
            * the top.
            */
           public static final String SEL_KIND_OF_FABRIC = new ExpressionBuilder().to().kindof(RFQConstants.TYPE_FABRIC);
           public static final String SEL_KIND_OF_TRIM = new ExpressionBuilder().to().kindof(RFQConstants.TYPE_TRIM);
           /**
            * The id chains end in toString() to turn the builder's result into the stored String.
            * SEL_ORIGINAL_COMPONENT_ID steps first through SUCConstants.REL_COMPONENT_CLONE, then
            * from, then id.
            */
           public static final String SEL_SELECT_MATERIAL_ID =  new ExpressionBuilder().to().id().toString();
           public static final String SEL_ORIGINAL_COMPONENT_ID = new ExpressionBuilder().to(SUCConstants.REL_COMPONENT_CLONE).from().id().toString();
}
