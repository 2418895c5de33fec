/*
 * Collects the schema names and fixed values that the sourcing code shares. Most fields pass a
 * symbolic key such as "type_SampleOrder" to PropertyUtil.getSchemaProperty and keep what it
 * returns. The rest are plain literals for states, labels, key strings, a cost pattern, select
 * strings and names of methods. Being interface fields, all are implicitly public, static and
 * final. The resolved fields are set once, in written order, when the interface is first
 * initialized, which happens on the first read of any field that is not a compile-time constant.
 * Literal fields are copied into the classes that read them, so those classes must be recompiled
 * after a change.
 */
package com.calnera.apps.app.common;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Declares only fields and cannot be instantiated. Several fields hold the same value under two
 * names, for example ATTR_COUNTRY_OF_ORIGIN and ATTRIBUTE_COUNTRY_OF_ORIGIN. Editing one leaves
 * the other unchanged, so a key change has to be repeated at every copy.
 */
public interface ApparelSourcingDomainConstants
{
	/**
	 * Each resolved field follows this pattern: the key string is passed to
	 * PropertyUtil.getSchemaProperty and the returned string is stored for as long as the
	 * interface stays loaded. The call runs inside interface initialization. If it throws for any
	 * field, the first use of the interface fails with ExceptionInInitializerError, and every
	 * later use fails with NoClassDefFoundError. Most of these initializers refer to no other
	 * field, so their relative order has no effect on the values.
	 */
	public static final String TYPE_SAMPLE_ORDER_LINE_ITEM = PropertyUtil.getSchemaProperty("type_SampleOrderLineItem");
	
	public static final String TYPE_MPO_PURCHASE_LINE_DETAIL = PropertyUtil.getSchemaProperty("type_MPOPurchaseLineDetail");
	
	/**
	 * Resolves "type_MaterialPurchaseOrder", the same key as TYPE_MATERIAL_PURCHASE_ORDER. The two
	 * fields therefore hold equal values even though their names point at different things.
	 */
	public static final String TYPE_SAMPLE_MATERIAL_ORDER = PropertyUtil.getSchemaProperty("type_MaterialPurchaseOrder");
	
	/**
	 * REL_ fields pass "relationship_" keys and TYPE_ fields pass "type_" keys. In every case it
	 * is the key string, not the field name, that reaches PropertyUtil, so read the key to know
	 * which schema item a field stands for.
	 */
	public static final String REL_PRODUCT_SAMPLE_ORDER = PropertyUtil.getSchemaProperty("relationship_ProductSampleOrder");
	
	public static final String REL_PLANNED_PRODUCT = PropertyUtil.getSchemaProperty("relationship_PlannedProduct");
	
	/**
	 * ATTRIBUTE_MARKETING_NAME resolves this same key again, and SYMBOLIC_ATTR_MARKETING_NAME
	 * holds it as an unresolved literal. If the key text changes, all three fields must be changed
	 * together.
	 */
	public static final String ATTR_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName");
	
	/**
	 * Resolves the same key as REL_PRODUCT_TEAM, so code that reads either name gets the same
	 * value.
	 */
	public static final String REL_RESPONSIBLE_DEPT = PropertyUtil.getSchemaProperty("relationship_ResponsibleDepartment");
	
	public static final String REL_COMPANY_PRODUCT = PropertyUtil.getSchemaProperty("relationship_CompanyProduct");
	
	public static final String ATTR_STYLE_NO = PropertyUtil.getSchemaProperty("attribute_StyleNumber");
	
	/**
	 * Shares its key with REL_FINISHED_GOOD_PRODUCTION_OFFICE, which resolves it through
	 * SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE. These are two separate lookups with the same
	 * key.
	 */
	public static final String REL_FINISHED_GOOD_POA = PropertyUtil.getSchemaProperty("relationship_FinishedGoodProductionOffice");
	
	public static final String REL_PRODUCT_SIZES = PropertyUtil.getSchemaProperty("relationship_ProductSizes");
	
	/**
	 * The value comes from "attribute_GradeRuleClass". The words of the field name do not appear
	 * in the key, so a search for "SizeCategory" in key text will not find it.
	 */
	public static final String ATTR_SIZE_CATEGORY = PropertyUtil.getSchemaProperty("attribute_GradeRuleClass"); 
	
	public static final String TYPE_SAMPLE_ORDER = PropertyUtil.getSchemaProperty("type_SampleOrder");
	
    /**
     * REL_BRAND resolves this same "relationship_DesignResponsibility" key later, so the two names
     * are interchangeable in value.
     */
    public static final String REL_DESIGN_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_DesignResponsibility");
    
    public static final String REL_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");
    
    /**
     * ATTRIBUTE_COUNTRY_OF_ORIGIN resolves this key a second time. SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN
     * keeps the same text as a literal, with no resolved field of its own.
     */
    public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty("attribute_CountryofOrigin");
    
    public static final String REL_SAMPLE_ORDER_CHOICE = PropertyUtil.getSchemaProperty("relationship_SampleOrderChoice");
    
    public static final String ATTR_TOTAL_ORDER_QUANTITY = PropertyUtil.getSchemaProperty("attribute_TotalOrderQuantity");
    
    public static final String ATTR_PLANNED_BUILD_DATE = PropertyUtil.getSchemaProperty("attribute_PlannedBuildDate"); 
    
    public static final String REL_STYLE_TESTING_COLOR_DETAIL = PropertyUtil.getSchemaProperty("relationship_StyleTestingColorDetail");
    
    public static final String REL_STYLE_TESTING_RESULT = PropertyUtil.getSchemaProperty("relationship_StyleTestingResult");
	
	public static final String REL_SO_LINE_STYLE_TESTING = PropertyUtil.getSchemaProperty("relationship_SOLineStyleTesting"); 
	
	public static final String ATTR_TEST_TYPE = PropertyUtil.getSchemaProperty("attribute_TestType");
	
    public static final String REL_TESTING_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_TestingResponsibility");	
	
    /**
     * ATTR_OVERALL_TEST_RESULT resolves the identical key, so comparisons against either field use
     * the same value.
     */
    public static final String ATTR_OVERALL_RESULT = PropertyUtil.getSchemaProperty("attribute_OverallResult");
    
    public static final String REL_SAMPLE_ORDER_LINE_ITEM = PropertyUtil.getSchemaProperty("relationship_SampleOrderLineItem");
    
    public static final String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty("relationship_ImageHolder");
    
    public static final String ATTR_PRIMARY_IMAGE = PropertyUtil.getSchemaProperty("attribute_PrimaryImage");
    
    public static final String TYPE_DEPARTMENT = PropertyUtil.getSchemaProperty("type_Department");
    
    public static final String REL_COMPANY_DEPARTMENT = PropertyUtil.getSchemaProperty("relationship_CompanyDepartment");
    
    public static final String ATTRIBUTE_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty("attribute_CountryofOrigin");
    
    public static final String TYPE_CUSTOMER_CHOICE = PropertyUtil.getSchemaProperty("type_CustomerChoice");
    
    public static final String TYPE_MATERIAL_PURCHASE_ORDER = PropertyUtil.getSchemaProperty("type_MaterialPurchaseOrder");
    
    public static final String REL_ORDERED_SAMPLE_MATERIAL = PropertyUtil.getSchemaProperty("relationship_OrderedSampleMaterial");
    
    /**
     * Resolves "attribute_FabricBondingType", not a key that contains "MaterialType".
     */
    public static final String ATTR_MATERIAL_TYPE = PropertyUtil.getSchemaProperty("attribute_FabricBondingType");
    
    public static final String ATTR_IS_FISH_WILD =  PropertyUtil.getSchemaProperty("attribute_IsFishAndWild");
    
    /**
     * A second name for the value of REL_DESIGN_RESPONSIBILITY. A rename of the key must touch
     * both fields.
     */
    public static final String REL_BRAND = PropertyUtil.getSchemaProperty("relationship_DesignResponsibility");
 
    /**
     * A second name for the value of REL_RESPONSIBLE_DEPT, resolved by its own call with the same
     * key.
     */
    public static final String REL_PRODUCT_TEAM = PropertyUtil.getSchemaProperty("relationship_ResponsibleDepartment");
    
    public static final String REL_MATERIAL_OFFICE_PO_A = PropertyUtil.getSchemaProperty("relationship_MaterialProductionOffice");

    public static final String ATTR_VENDOR_OR_SUPPLIER = PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");
    
    public static final String ATTR_SEASON_CREATED = PropertyUtil.getSchemaProperty("attribute_SeasonCreated");
    
    public static final String ATTR_ARTICLE_NO =  PropertyUtil.getSchemaProperty("attribute_ArticleNumber");
    
    public static final String ATTR_QUALITY_DETAILS = PropertyUtil.getSchemaProperty("attribute_QualityDetails");
    
    public static final String ATTR_FINISHED_CONSTRUCTION = PropertyUtil.getSchemaProperty("attribute_FinishedConstruction");
    
    public static final String ATTR_FINISHED_MECHANICAL = PropertyUtil.getSchemaProperty("attribute_FabricFinishMechanical");
    
    public static final String ATTR_FINISHED_CHEMICAL = PropertyUtil.getSchemaProperty("attribute_FabricFinishChemical");
    
    public static final String ATTR_BULK_MONTHLY_CAPACITY = PropertyUtil.getSchemaProperty("attribute_BulkMonthlyCapacity");
    
    public static final String ATTR_BULK_MINIMUMS = PropertyUtil.getSchemaProperty("attribute_BulkMinimums");
    
    public static final String ATTR_SAMPLE_MINIMUMS = PropertyUtil.getSchemaProperty("attribute_SampleMinimums");
    
    public static final String ATTR_LEAD_TIME_BULK = PropertyUtil.getSchemaProperty("attribute_LeadTimeBulk");
    
    public static final String ATTR_PURCHASE_COST = PropertyUtil.getSchemaProperty("attribute_PurchaseCost");
    
    /**
     * Resolves "attribute_TargetCost". The field is named for a standard cost, but the key is what
     * gets looked up.
     */
    public static final String ATTR_STANDARD_COST =  PropertyUtil.getSchemaProperty("attribute_TargetCost");
    
    public static final String ATTR_CURRENCY =  PropertyUtil.getSchemaProperty("attribute_Currency");
    
    /**
     * The cost terms value comes from the "attribute_ShippingTerms" key.
     */
    public static final String ATTR_COST_TERMS =  PropertyUtil.getSchemaProperty("attribute_ShippingTerms");
    
    public static final String REL_ORDERED_SAMPLE_MATERIAL_REQUEST =  PropertyUtil.getSchemaProperty("relationship_OrderdSampleMaterialRequest");
    
    public static final String REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM =  PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderLineItem");
    
    public static final String REL_TRIM_YARDAGE_REQUEST =  PropertyUtil.getSchemaProperty("relationship_TrimYardageRequest");
    
    public static final String ATTR_SEASON =  PropertyUtil.getSchemaProperty("attribute_Season");
    
    public static final String ATTR_SAMPLE_YARDAGE_DUE_DATE =  PropertyUtil.getSchemaProperty("attribute_SampleYardageDueDate");
    
    public static final String ATTR_ALLOW_ALTERNATE_SOURCE_REQ =  PropertyUtil.getSchemaProperty("attribute_AllowAlternateSource");
    
    public static final String REL_AVAILABLE_MATERIALS =  PropertyUtil.getSchemaProperty("relationship_AvailableMaterials");
    
    public static final String REL_SMO_MATERIAL_TESTING =  PropertyUtil.getSchemaProperty("relationship_SMOMaterialTesting");
    
    public static final String ATTR_DYE_CLASSIFICATION =  PropertyUtil.getSchemaProperty("attribute_DyeClassification");
    
    public static final String ATTR_DYE_PROCESS =  PropertyUtil.getSchemaProperty("attribute_DyeProcess");
    
    public static final String ATTR_MATERIAL_CATEGORY =  PropertyUtil.getSchemaProperty("attribute_MaterialCategory");

    public static final String REL_ALTERNATIVE_SOURCE_MATERIAL =  PropertyUtil.getSchemaProperty("relationship_AltemativeSourcematerial");
    
    public static final String REL_SAMPLE_MATERIAL_ORDER_DETAIL =  PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderDetail");
    
    public static final String REL_SOURCING_MEMBER =  PropertyUtil.getSchemaProperty("relationship_SourcingMember");

    public static final String ATTR_ORDER_DATE =  PropertyUtil.getSchemaProperty("attribute_OrderDate");
    
    public static final String REL_MATERIAL_TESTING =  PropertyUtil.getSchemaProperty("relationship_MaterialTesting");
    
    public static final String ATTR_OVERALL_TEST_RESULT = PropertyUtil.getSchemaProperty("attribute_OverallResult");
    
    /**
     * Resolves the same key as ATTR_COUNTRY_OF_IMPORT, which reaches it through
     * SYMBOLIC_ATTR_COUNTRY_OF_IMPORT instead of a repeated literal.
     */
    public static final String ATTRIBUTE_COUNTRY_OF_IMPORT =  PropertyUtil.getSchemaProperty("attribute_CountryofImport");
    
    /**
     * SYMBOLIC_REL_MANAGING_PRODUCTION_OFFICE holds this key as a literal. This field is the only
     * one that resolves it.
     */
    public static final String REL_MANAGING_PRODUCTION_OFFICE =  PropertyUtil.getSchemaProperty("relationship_ManagingProductionOffice");
    
    /**
     * SYMBOLIC_REL_CAPABILITY keeps the same key text unresolved, next to the FG facility and FG
     * supplier keys.
     */
    public static final String REL_CAPABILITY =  PropertyUtil.getSchemaProperty("relationship_Capability");
    
    /**
     * A literal, and so a compile-time constant: it is copied into every class that reads it, and
     * reading it does not initialize the interface. STATE_QUOTATION_INACTIVE and INACTIVE hold the
     * same text. Under String.equals, "inactive" does not match "Inactive".
     */
    public static final String STATE_INACTIVE = "Inactive";
    
    public static final String REL_SAMPLE_MATERIAL_ORDER_CHOICE =  PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderChoice");
    
    public static final String REL_MPO_SELECTED_TRIM_SIZE =  PropertyUtil.getSchemaProperty("relationship_MPOSelectedTrimSize");

    public static final String REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR =  PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrderTestingColor");
    
    public static final String REL_MATERIAL_TESTING_COLOR_DETAILS =  PropertyUtil.getSchemaProperty("relationship_MaterialTestingColorDetail");
    
    public static final String REL_MATERIAL_TESTING_RESULT =  PropertyUtil.getSchemaProperty("relationship_MaterialTestingResult");
    
    public static final String ATTR_MATERIAL_TESTING_TYPE =  PropertyUtil.getSchemaProperty("attribute_MaterialTestingType");
    
    /**
     * Symbolic keys kept as literals rather than resolved. RELATIONSHIP_BOM_HOLDER_EBOM and
     * REL_ASSORTMENT_ALLOCATION resolve these same two keys by repeating the text instead of
     * referring to these fields.
     */
    public static final String SYMBOLIC_REL_BOM_HOLDER_EBOM       = "relationship_BOMHolderEBOM";
    public static final String SYMBOLIC_REL_ASSORTMENT_ALLOCATION = "relationship_AssortmentAllocation";
	
    /**
     * Resolves "relationship_RTSQuotation". The RFQ fields mix "RFQ" and "RTS" keys, for example
     * TYPE_RFQ_QUOTATION with "type_RTSQuotation" and REL_RFQ_SUPPLIER with
     * "relationship_RTSSupplier".
     */
    public static final String REL_RFQ_QUOTATION =  PropertyUtil.getSchemaProperty("relationship_RTSQuotation");
    
    public static final String ATTRIBUTE_RFQ_TYPE = PropertyUtil.getSchemaProperty("attribute_RFQType");
    
    public static final String ATTRIBUTE_RFQ_RESPONSEREVIEW = PropertyUtil.getSchemaProperty("attribute_QuotationResponseReview");
    
    /**
     * ATTRIBUTE_QUOTE_REQUESTED_BY_DATE resolves this same key, so the due date and the
     * requested-by date are one value under two names.
     */
    public static final String ATTRIBUTE_RFQ_DUEDATE = PropertyUtil.getSchemaProperty("attribute_QuoteRequestedByDate"); 
    
    /**
     * ATTRIBUTE_COMMENTS and ATTRIBUTE_COMMENT pass different keys, one plural and one singular.
     * They are two distinct values despite their near-identical names.
     */
    public static final String ATTRIBUTE_COMMENTS = PropertyUtil.getSchemaProperty("attribute_Comments");
    
    public static final String ATTRIBUTE_COMMENT = PropertyUtil.getSchemaProperty("attribute_Comment");
    
    public static final String REL_RFQ_QUOTATIONATTRIBUTE = PropertyUtil.getSchemaProperty("relationship_RFQQuotationAttributes");
    
    /**
     * ATTRIBUTE_QUOTE_DATE repeats this key, so both fields resolve to the same value.
     */
    public static final String ATTRIBUTE_QOUTEDATE = PropertyUtil.getSchemaProperty("attribute_QuoteDate");
    
    public static final String REL_LINE_ITEM = PropertyUtil.getSchemaProperty("relationship_LineItem");
    /**
     * Named for the line item object but resolved from "relationship_RTSPart". REL_LINE_ITEM on
     * the line above uses a separate key.
     */
    public static final String REL_LINE_ITEM_OBJECT = PropertyUtil.getSchemaProperty("relationship_RTSPart");
    
    public static final String REL_LINE_ITEM_QUOTATION = PropertyUtil.getSchemaProperty("relationship_LineItemQuotation");
    
    /**
     * REL_PRODUCT_CHOICES resolves the same key via SYMBOLIC_REL_PRODUCT_CHOICES.
     */
    public static final String REL_PRODUCTCHOICES = PropertyUtil.getSchemaProperty("relationship_ProductChoices");
    
    public static final String REL_MATERIAL_PROGRAM = PropertyUtil.getSchemaProperty("relationship_ProductMaterialProgram");
    
    public static final String ATTRIBUTE_THEME = PropertyUtil.getSchemaProperty("attribute_Theme");
    
    public static final String REL_PRODUCT_ATTRIBUTS = PropertyUtil.getSchemaProperty("relationship_RFQProductAttributes");
    
    public static final String ATTRIBUTE_FORECASTED_QUANTITY = PropertyUtil.getSchemaProperty("attribute_ForecastedQuantity");
    
    public static final String REL_SUPPLIER_RESPONSE = PropertyUtil.getSchemaProperty("relationship_SupplierResponse");

    /**
     * REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES resolves this key a second time through its symbolic
     * constant.
     */
    public static final String REL_QUOTATION_PRODUCT_ATTRIBUTS = PropertyUtil.getSchemaProperty("relationship_RFQQuotationProductAttributes");	
	
    public static final String ATTRIBUTE_POINT_OF_SHIPMENT = PropertyUtil.getSchemaProperty("attribute_PointofShipment");

    public static final String ATTRIBUTE_SHIP_MODE = PropertyUtil.getSchemaProperty("attribute_ShipMode");
    
    /**
     * The cost type value comes from the "attribute_CostUnit" key.
     */
    public static final String ATTRIBUTE_COST_TYPE = PropertyUtil.getSchemaProperty("attribute_CostUnit");
    
    public static final String ATTRIBUTE_QUANTITY_FROM = PropertyUtil.getSchemaProperty("attribute_QuantityFrom");
    
    public static final String ATTRIBUTE_QUANTITY_TO = PropertyUtil.getSchemaProperty("attribute_QuantityTo");
    
    public static final String ATTRIBUTE_EFFECTIVE_DATEFROM = PropertyUtil.getSchemaProperty("attribute_EffectiveDateFrom");
    
    public static final String ATTRIBUTE_EFFECTIVE_DATETO = PropertyUtil.getSchemaProperty("attribute_EffectiveDateTo");
    
    public static final String TYPE_RFQ_QUOTATION = PropertyUtil.getSchemaProperty("type_RTSQuotation");
    
    public static final String ATTRIBUTE_QUOTA_CATEGORY = PropertyUtil.getSchemaProperty("attribute_QuotaCategory");
    
    /**
     * Resolves "attribute_TotalSUCCost", whereas ATTR_TOTAL_COST resolves "attribute_TotalCost".
     * The two names differ only in ATTR versus ATTRIBUTE, so choosing the wrong one reads a
     * different attribute without any error.
     */
    public static final String ATTRIBUTE_TOTAL_COST = PropertyUtil.getSchemaProperty("attribute_TotalSUCCost");
    
    public static final String ATTRIBUTE_TOTAL_PACKAGE_COST = PropertyUtil.getSchemaProperty("attribute_PackageCost");
    
	public static final String ATTRIBUTE_QUOTE_REQUESTED_BY_DATE = PropertyUtil.getSchemaProperty("attribute_QuoteRequestedByDate");
	public static final String ATTRIBUTE_QUOTE_DATE = PropertyUtil.getSchemaProperty("attribute_QuoteDate");
	
	/**
	 * Resolves the same key as TYPE_LANDED_UNIT_COST, so either name gives the value.
	 */
	public static final String TYPE_LANDED_UNIT_COSE = PropertyUtil.getSchemaProperty("type_LandedUnitCost");
	
	public static final String REL_PRO_DEFAULT_COST = PropertyUtil.getSchemaProperty("relationship_ProductDefaultCost");
	
	/**
	 * SYMBOLIC_REL_LANDED_UNIT_COST holds this key unresolved.
	 */
	public static final String REL_LANDED_UNIT_COST = PropertyUtil.getSchemaProperty("relationship_LandedUnitCost");
	
	/**
	 * SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST holds this key unresolved.
	 */
	public static final String REL_PRODUCT_SUPPLIER_UNIT_COST = PropertyUtil.getSchemaProperty("relationship_ProductSupplierUnitCost");
	
	public static final String ATT_COSTING_COST_TYPE = PropertyUtil.getSchemaProperty("attribute_CostingCostType");

    /**
     * SYMBOLIC_REL_FG_SUPPLIER and SYMBOLIC_REL_FG_FACILITY hold these two keys as literals.
     */
    public static final String REL_FG_SUPPLIER = PropertyUtil.getSchemaProperty("relationship_FGSupplier");
    
    public static final String REL_FG_FACILITY = PropertyUtil.getSchemaProperty("relationship_FGFacility");
	//LUC Factory Cost constants
	public static final String REL_LUC_FREIGHT = PropertyUtil.getSchemaProperty("relationship_LUCFreight");
	
	/**
	 * The LUC fields from here on are resolved one key each. None refers to another, so their
	 * order has no effect on the stored values.
	 */
	public static final String ATTR_VOLUME = PropertyUtil.getSchemaProperty("attribute_Volume");
    
	public static final String ATTR_WEIGHT = PropertyUtil.getSchemaProperty("attribute_Weight");
	
	/**
	 * The volume measure comes from "attribute_LengthUnitofMeasure", a length key.
	 */
	public static final String ATTR_VOLUME_MEASURE = PropertyUtil.getSchemaProperty("attribute_LengthUnitofMeasure");
	
	public static final String ATTR_TARIFF_CODE = PropertyUtil.getSchemaProperty("attribute_TariffCode");
	
	public static final String REL_LUC_DUTY = PropertyUtil.getSchemaProperty("relationship_LUCDuty");
	
	public static final String ATTR_TOTAL_DUTIABLE_COST = PropertyUtil.getSchemaProperty("attribute_TotalDutiableCost");
	
	public static final String ATTR_PACK_METHOD = PropertyUtil.getSchemaProperty("attribute_PackMethod");
	
	public static final String ATTR_FREIGHT_COST = PropertyUtil.getSchemaProperty("attribute_FreightCost");
	
	public static final String REL_LUC_ORG_COST = PropertyUtil.getSchemaProperty("relationship_LUCOrganizationCost");
	
	public static final String ATTR_ORG_COST_NET = PropertyUtil.getSchemaProperty("attribute_OrganizationCostNet");
	
	public static final String REL_LUC_MISCELLANEOUS = PropertyUtil.getSchemaProperty("relationship_LUCMiscellaneous");
	
	public static final String ATTR_MISCELLANEOUS_COST = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCost");
	
	public static final String REL_LUC_CMT_COST = PropertyUtil.getSchemaProperty("relationship_LUCCMTCost");
	
	public static final String ATTR_TOTAL_COST = PropertyUtil.getSchemaProperty("attribute_TotalCost");
	
	public static final String REL_LUC_SHIPPING_IMPORT_COST = PropertyUtil.getSchemaProperty("relationship_LUCShippingImportCost");
    
	/**
	 * ATTR_SHIPPING_IMPORT_COST_NET resolves the same key through
	 * SYMBOLIC_ATTR_SHIPPING_IMPORT_COST_NET.
	 */
	public static final String ATTR_SHIPPING_IMPORT_COST = PropertyUtil.getSchemaProperty("attribute_ShippingImportCostNet");
	
	public static final String REL_LUC_MISCELLANEOUS_COST_FROM_SUC = PropertyUtil.getSchemaProperty("relationship_LUCMiscellaneousCostFromSUC");
    
	/**
	 * SYMBOLIC_ATTR_MISCELLANEOUS_COST_NET holds this key unresolved.
	 */
	public static final String ATTR_MISCELLANEOUS_COST_NET = PropertyUtil.getSchemaProperty("attribute_MiscellaneousCostNet");
	
	public static final String REL_LUC_CHANNEL_PRICE = PropertyUtil.getSchemaProperty("relationship_LUCChannelPrice");
	
	public static final String ATTR_SELLING_PRICE_FACTORY = PropertyUtil.getSchemaProperty("attribute_SellingPriceFactory");
	
	public static final String ATTR_SELLING_PRICE_RETAIL =  PropertyUtil.getSchemaProperty("attribute_SellingPriceRetail");
	public static final String ATTR_SELLING_PRICE_WHOLESALE =  PropertyUtil.getSchemaProperty("attribute_SellingPriceWholesale");
	/**
	 * TYPE_PRODUCT_SET and TYPE_PRODUCT_PACK resolve type keys. REL_LUC_MATERIAL_COST and
	 * REL_LUC_SUB_PRODUCT add two more LUC relationships to those above.
	 */
	public static final String TYPE_PRODUCT_SET =  PropertyUtil.getSchemaProperty("type_ProductSet");
	public static final String TYPE_PRODUCT_PACK =  PropertyUtil.getSchemaProperty("type_ProductPack");
	public static final String REL_LUC_MATERIAL_COST = PropertyUtil.getSchemaProperty("relationship_LUCMaterialCost");
	public static final String REL_LUC_SUB_PRODUCT = PropertyUtil.getSchemaProperty("relationship_LUCSubProduct");
	/**
	 * Has no ATTR_ prefix, unlike its neighbours, but it resolves an "attribute_" key.
	 */
	public static final String QUOTA_CHARGE = PropertyUtil.getSchemaProperty("attribute_QuotaCharge");
	//SUC constants
	public static final String ATTR_SHIPPING_IMPORT_DESCRIPTION = PropertyUtil.getSchemaProperty("attribute_ShippingImportDescription");
	public static final String REL_SUC_SHIP_IMPORT_COST = PropertyUtil.getSchemaProperty("relationship_SUCShippingImportCost");
	public static final String TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_SUCShippingImportCostAttributeGroup");
	public static final String REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT = PropertyUtil.getSchemaProperty("relationship_SUCMaterialCostProductBOMComponent");

	public static final String REL_PRODUCT_EBOM = PropertyUtil.getSchemaProperty("relationship_ProductEBOM");
	/**
	 * Resolves the key that SYMBOLIC_REL_ASSORTMENT_ALLOCATION keeps, by repeating its text.
	 */
	public static final String REL_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty("relationship_AssortmentAllocation");

	/**
	 * Reads the package of ApparelSourcingReportingConstants, not of this interface. A class
	 * literal loads that class without running its static initializers. The name is computed once,
	 * during interface initialization.
	 */
	public static final String PACKAGE_NAME = ApparelSourcingReportingConstants.class.getPackage().getName();
	
	// Symbolic Name : relationship_VariantTnA
		public static final String SYMBOLIC_RELATIONSHIP_VARIANT_TNA = "relationship_VariantTnA";
		/**
		 * The key is kept in the field above, so both the key and its resolved value are available
		 * under separate names.
		 */
		public static final String RELATIONSHIP_VARIANT_TNA = PropertyUtil.getSchemaProperty(SYMBOLIC_RELATIONSHIP_VARIANT_TNA);
		/**
		 * Builds a select string by splicing the resolved relationship name into
		 * "from[...].to.id"; if that name were R, the result is "from[R].to.id". It must stay
		 * below RELATIONSHIP_VARIANT_TNA. A qualified reference compiles even as a forward
		 * reference, so if the order were swapped it would read the field before it is set and
		 * embed "null", giving "from[null].to.id".
		 */
		public static final String SELECT_TNA_BOMVARIANT_ID = "from[" + ApparelSourcingDomainConstants.RELATIONSHIP_VARIANT_TNA + "].to.id";
		
		public static final String ATTRIBUTE_TRIM_SIZE = PropertyUtil.getSchemaProperty("attribute_TrimSize");
		/**
		 * ATTRIBUTE_TRIM_SIZE and ATTRIBUTE_QUANTITY_BY_SIZE have no symbolic partners, so their
		 * keys appear only here.
		 */
		public static final String ATTRIBUTE_QUANTITY_BY_SIZE = PropertyUtil.getSchemaProperty("attribute_QuantityBySize");
		/**
		 * ATTR_QUANTITY resolves the same "attribute_Quantity" key through SYMBOLIC_ATTR_QUANTITY.
		 * ATTRIBUTE_MARKETING_NAME repeats the key of ATTR_MARKETING_NAME.
		 */
		public static final String ATTRIBUTE_QUANTITY = PropertyUtil.getSchemaProperty("attribute_Quantity");
		public static final String ATTRIBUTE_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName");
		
		/**
		 * An int compile-time constant. Dividing an int by it truncates: 25 / HUNDRED_PERCENT is
		 * 0, while 25 / (double) HUNDRED_PERCENT is 0.25.
		 */
		public static final int HUNDRED_PERCENT = 100;
		/**
		 * Two digits, the same count as the two zeros after the point in COST_FORMAT.
		 */
		public static final int DECIMAL_DIGITS = 2;
		/**
		 * Separator text. "a,b".split(COMMA) gives two elements; String.split treats its argument
		 * as a regular expression, and a comma needs no escaping there.
		 */
		public static final String COMMA = ",";	
		/**
		 * A pattern with a literal dollar sign, at least one integer digit and exactly two
		 * fraction digits. It opens with the same character as DOLLAR.
		 */
		public static final String COST_FORMAT = "$0.00";
		/**
		 * Spelled with a capital T, so "true".equals(TRUE_KEY) is false, while equalsIgnoreCase
		 * matches both spellings.
		 */
		public static final String TRUE_KEY = "True";
		/**
		 * A literal empty string. Strings built at run time must be compared with equals or
		 * isEmpty, since == only holds between identical objects such as interned literals.
		 */
		public static final String EMPTY = "";
		
		/**
		 * BY_WEIGHT holds the alternative method text, "By Weight". String.equals treats both as
		 * exact text, so spacing and case must match.
		 */
		public static final String CALCULATION_METHOD = "By Volume";
	
		/**
		 * Plain literal key strings, not resolved through PropertyUtil. Because they are
		 * compile-time constants, they can serve as case labels in a switch over a String.
		 */
		public static final String TTL_FABRIC_COST = "ttlFabricCost";
		public static final String TTL_TRIM_COST = "ttlTrimCost";
		public static final String TTL_CMT_WASH_COST = "ttlCMTWashCost";
		public static final String TTL_CMT_FINISHING_COST = "ttlCMTFinishingCost";
		public static final String TTL_CMT_PACKAGING_COST = "ttlCMTPackagingCost";
		public static final String TTL_CMT_TRIM_COST = "ttlCMTTrimCost";
		public static final String TTL_CMT_GRAPHICS = "ttlCMTGraphics";
		public static final String TTL_CMT_CUT_MARK = "ttlCMTCutMark";
		public static final String TTL_LABEL_COST = "ttlLabelCost";
		
		public static final String DOLLAR = "$";
		/**
		 * CMT cost type texts kept as literals, including the slash in "Cut/Make".
		 */
		public static final String CMT_COST_TYPE_CUT_MAKE = "Cut/Make";
		public static final String CMT_COST_TYPE_LABELS = "Labels";
		
		/**
		 * PERSON_FG_SUPPLIER holds the same text. The two are separate constants, so changing one
		 * does not change the other.
		 */
		public static final String FG_SUPPLIER = "FG Supplier";
		/**
		 * STATE_QUOTATION_CANCELLED and STATE_RFQ_CANCELLED hold the same text, as do
		 * STATE_QUOTATION_INACTIVE, STATE_INACTIVE and INACTIVE.
		 */
		public static final String STATE_QUOTATION_CANCELLED = "Cancelled";
		public static final String STATE_QUOTATION_INACTIVE = "Inactive";

		public static final String STATE_RFQ_CANCELLED = "Cancelled";
		/**
		 * COST_TYPE_NAME_FULL_PACKAGE is the other cost type name held here as a literal.
		 */
		public static final String COST_TYPE_NAME_CMT = "CMT";

		// Symbolic Names
		public static final String SYMBOLIC_ATTR_COUNTRY_OF_IMPORT = "attribute_CountryofImport";
		/**
		 * Resolved from the symbolic constant above rather than a repeated literal, so the key
		 * text lives in one field. ATTRIBUTE_COUNTRY_OF_IMPORT resolves the same key separately.
		 */
		public static final String ATTR_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_IMPORT);
		
		/**
		 * Only the key is held here. The resolved values are ATTR_COUNTRY_OF_ORIGIN and
		 * ATTRIBUTE_COUNTRY_OF_ORIGIN, both from repeated literals.
		 */
		public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";

		public static final String SYMBOLIC_IS_FACILITY_PROCESS = "attribute_IsFacilityProcess";
		/**
		 * Each resolved field in this style reads, by simple name, the symbolic constant declared
		 * just before it. The compiler rejects any move that would place the resolved field above
		 * its key as an illegal forward reference.
		 */
		public static final String ATTR_IS_FACILITY_PROCESS = PropertyUtil.getSchemaProperty(SYMBOLIC_IS_FACILITY_PROCESS);

		public static final String SYMBOLIC_IS_SUPPLIER_PROCESS = "attribute_IsSupplierProcess"  ;
		public static final String ATTR_IS_SUPPLIER_PROCESS = PropertyUtil.getSchemaProperty(SYMBOLIC_IS_SUPPLIER_PROCESS);
			
		public static final String SYMBOLIC_ATTR_MATERIAL_DESCRIPTION = "attribute_MaterialDescription";	
		public static final String ATTR_MATERIAL_DESCRIPTION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_DESCRIPTION);
		
		public static final String SYMBOLIC_ATTR_FULL_PACKAGE_MATERIAL_TYPE = "attribute_FullPackageMaterialType";
		public static final String ATTR_FULL_PACKAGE_MATERIAL_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FULL_PACKAGE_MATERIAL_TYPE);
		
		public static final String SYMBOLIC_REL_CAPABILITY = "relationship_Capability";
		public static final String SYMBOLIC_REL_FG_FACILITY = "relationship_FGFacility";
		public static final String SYMBOLIC_REL_FG_SUPPLIER = "relationship_FGSupplier";
		public static final String SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE = "relationship_FinishedGoodProductionOffice";
		public static final String REL_FINISHED_GOOD_PRODUCTION_OFFICE =PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE);
		
		public static final String SYMBOLIC_REL_LANDED_UNIT_COST = "relationship_LandedUnitCost";
		
		public static final String SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST = "relationship_ProductSupplierUnitCost";
		public static final String SYMBOLIC_TYPE_SUPPLIER_UNIT_COST = "type_SupplierUnitCost";
		public static final String TYPE_SUPPLIER_UNIT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUPPLIER_UNIT_COST);
		public static final String SYMBOLIC_TYPE_LANDED_UNIT_COST = "type_LandedUnitCost";
		public static final String TYPE_LANDED_UNIT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_LANDED_UNIT_COST);

		/**
		 * Held only as a key; no resolved value for this role is declared here.
		 */
		public static final String SYMBOLIC_ROLE_SOURCINGAGENT = "role_SourcingAgent";
		
		public static final String SYMBOLIC_REL_RFQ_SUPPLIER = "relationship_RTSSupplier";
		public static final String REL_RFQ_SUPPLIER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_SUPPLIER);

		public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES = "type_RFQQuotationProductAttributes";
		public static final String TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES);

		/**
		 * Held only as a key. REL_MANUFACTURING_RESPONSIBILITY resolves the same text from its own
		 * literal.
		 */
		public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY = "relationship_ManufacturingResponsibility";
		public static final String SYMBOLIC_REL_PRODUCT_CHOICES = "relationship_ProductChoices";
		public static final String REL_PRODUCT_CHOICES = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_CHOICES);

		public static final String SYMBOLIC_TYPE_CUSTOMER_CHOICE = "type_CustomerChoice";
		public static final String SYMBOLIC_ATTR_MARKETING_NAME = "attribute_MarketingName";
		
		public static final String INACTIVE = "Inactive";
		public static final String BY_WEIGHT = "By Weight";
		
		public static final String SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MTRL = "relationship_SUCMaterialCostSelectedMaterial";
		public static final String REL_SUC_MATERIAL_COST_SELECTED_MTRL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_MATERIAL_COST_SELECTED_MTRL);

		/**
		 * Resolved from repeated literals rather than through symbolic constants.
		 */
		public static final String ATTR_TOTAL_FABRIC_COST = PropertyUtil.getSchemaProperty("attribute_TotalFabricCost");
		public static final String ATTR_CMT_COST_TYPE = PropertyUtil.getSchemaProperty("attribute_CMTCostType");
		public static final String ATTR_TOTAL_CMT_COST = PropertyUtil.getSchemaProperty("attribute_TotalCMTCost");
		public static final String SYMBOLIC_ATTR_QTY_UOM = "attribute_QtyUOM";
		public static final String ATTR_QTY_UOM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QTY_UOM);
		public static final String SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE = "attribute_PurchaseCostUnitofMeasure";
		public static final String ATTR_PURCHASE_COST_UNIT_OF_MEASURE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PURCHASE_COST_UNIT_OF_MEASURE);

		public static final String SYMBOLIC_ATTR_QUANTITY = "attribute_Quantity";
		public static final String ATTR_QUANTITY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_QUANTITY);
		public static final String SYMBOLIC_TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP = "type_SUCMaterialCostAttributeGroup";
		public static final String TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP);
		public static final String SYMBOLIC_REL_SUC_MATERIAL_COST = "relationship_SUCMaterialCost";
		public static final String REL_SUC_MATERIAL_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_MATERIAL_COST);

		public static final String TYPE_FABRIC = PropertyUtil.getSchemaProperty("type_Fabric");
		public static final String COST_TYPE_NAME_FULL_PACKAGE = "Full Package";
		
		/**
		 * The full-package material cost group has a symbolic key. The CMT cost group that follows
		 * is resolved from a literal, and only its relationship gets a symbolic constant.
		 */
		public static final String SYMBOLIC_TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP = "type_SUCFullPackageMaterialCostAttributeGroup";
		public static final String TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP);
		public static final String TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty("type_SUCCMTCostAttributeGroup");
		public static final String SYMBOLIC_REL_SUC_CMT_COST = "relationship_SUCCMTCost";
		public static final String REL_SUC_CMT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUC_CMT_COST);
		
		/**
		 * Holds the key that REL_LINE_ITEM resolves from its own literal.
		 */
		public static final String SYMBOLIC_REL_LINE_ITEM = "relationship_LineItem";
		
		public static final String SYMBOLIC_REL_MANAGING_PRODUCTION_OFFICE = "relationship_ManagingProductionOffice";
		
		public static final String SYMBOLIC_REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES = "relationship_RFQQuotationProductAttributes";
		public static final String REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES);

		public static final String SYMBOLIC_ATTR_SHIPPING_IMPORT_COST_NET = "attribute_ShippingImportCostNet";
		public static final String ATTR_SHIPPING_IMPORT_COST_NET = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIPPING_IMPORT_COST_NET);

		public static final String SYMBOLIC_ATTR_MISCELLANEOUS_COST_NET = "attribute_MiscellaneousCostNet";
		
		/**
		 * The RFQ quotation cost fields below come in key and resolved pairs. They cover CMT
		 * material, shipping import, miscellaneous, CMT and full-package material cost types and
		 * relationships.
		 */
		public static final String SYMBOLIC_REL_RFQ_CMT_MATERIAL_COST = "relationship_RFQCMTMaterialCost";
		public static final String REL_RFQ_CMT_MATERIAL_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_CMT_MATERIAL_COST);
		public static final String SYMBOLIC_REL_RFQ_QUOTATION_IMPORT_COST = "relationship_RFQQuotationShippingImportCost";
		public static final String REL_RFQ_QUOTATION_IMPORT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION_IMPORT_COST);
		
		public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST = "type_RFQQuotationShippingImportCost";
		public static final String TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST);

		public static final String SYMBOLIC_REL_RFQ_QUOTATION_MISCELLANEOUS_COST = "relationship_RFQQuotationMiscellaneousCost";
		public static final String REL_RFQ_QUOTATION_MISCELLANEOUS_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION_MISCELLANEOUS_COST);
		
		public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST = "type_RFQQuotationMiscellaneousCost";
		public static final String TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST);
		public static final String SYMBOLIC_REL_RFQ_QUOTATION_CMT_COST = "relationship_RFQQuotationCMTCost";
		public static final String REL_RFQ_QUOTATION_CMT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION_CMT_COST);
		
		public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_CMT_COST = "type_RFQQuotationCMTCost";
		public static final String TYPE_RFQ_QUOTATION_CMT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_CMT_COST);
		
		public static final String SYMBOLIC_REL_CMT_RFQ_QUOTATION_MATERIAL_COST = "relationship_CMTRFQQuotationMaterialCost";
		public static final String REL_CMT_RFQ_QUOTATION_MATERIAL_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CMT_RFQ_QUOTATION_MATERIAL_COST);
		public static final String SYMBOLIC_TYPE_CMT_RFQ_MATERIAL_COST = "type_CMTRFQMaterialCost";
		public static final String TYPE_CMT_RFQ_MATERIAL_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CMT_RFQ_MATERIAL_COST);
		
		public static final String SYMBOLIC_REL_RFQ_CMT_MATERIAL = "relationship_RFQCMTMaterial";
		public static final String REL_RFQ_CMT_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_CMT_MATERIAL);
		public static final String SYMBOLIC_REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST = "relationship_FullPackageRFQQuotationMaterialCost";
		public static final String REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST);
		public static final String SYMBOLIC_TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST = "type_RFQQuotationFullPackageMaterialCost";
		public static final String TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST);
		
        /**
         * The BMC detail type and policy appear further down, each with its own symbolic pair.
         */
        public static final String SYMBOLIC_REL_ASSORTMENT_BMC_COMPONENT = "relationship_AssortmentBMCComponent";
        public static final String REL_ASSORTMENT_BMC_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_BMC_COMPONENT);
        
        /**
         * Policy keys use the "policy_" prefix. POLICY_ASSORTMENT_BMC_DETAIL,
         * POLICY_RTS_CANCELLED, POLICY_ARCHIVED, POLICY_PRINT and POLICY_PROCESS follow the same
         * pairing.
         */
        public static final String SYMBOLIC_POLICY_BULK_MATERIAL_COMMIT = "policy_BulkMaterialCommit";
        public static final String POLICY_BULK_MATERIAL_COMMIT = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BULK_MATERIAL_COMMIT);
        
        /**
         * ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS and REL_COMPANY_AGENT are resolved from the
         * symbolic constants directly above them.
         */
        public static final String SYMBOLIC_ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS = "attribute_SupplierFactoryRelationshipStatus";
        public static final String ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS);
        public static final String SYMBOLIC_REL_COMPANY_AGENT = "relationship_CompanyAgent";
        public static final String REL_COMPANY_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPANY_AGENT);
        
        public static final String SYMBOLIC_ATTR_PERIOD = "attribute_Period";
        public static final String ATTR_PERIOD = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PERIOD);
        public static final String ATTR_NAME_AGENT = PropertyUtil.getSchemaProperty("type_Agent");
        
		/**
		 * Resolves the key that SYMBOLIC_REL_BOM_HOLDER_EBOM holds, by repeating its text.
		 */
		public static final String RELATIONSHIP_BOM_HOLDER_EBOM = PropertyUtil.getSchemaProperty("relationship_BOMHolderEBOM");
		/**
		 * Type keys for wash, trim, packaging, graphic and finishing, each paired with its
		 * resolved value. The key "type_Graphic" is singular, while the fields say GRAPHICS.
		 */
		public static final String SYMBOLIC_TYPE_WASH = "type_Wash";
		public static final String TYPE_WASH = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_WASH);
		public static final String SYMBOLIC_TYPE_TRIM = "type_Trim";
		public static final String TYPE_TRIM = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TRIM);
		public static final String SYMBOLIC_TYPE_PACKAGING = "type_Packaging";
		public static final String TYPE_PACKAGING = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PACKAGING);
		public static final String SYMBOLIC_TYPE_GRAPHICS = "type_Graphic";
		public static final String TYPE_GRAPHICS = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_GRAPHICS);
		public static final String SYMBOLIC_TYPE_FINISHING = "type_Finishing";
		public static final String TYPE_FINISHING = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_FINISHING);
		
		public static final String SYMBOLIC_TYPE_ASSORTMENT_BMC_DETAIL = "type_AssortmentBMCDetail";
        public static final String TYPE_ASSORTMENT_BMC_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ASSORTMENT_BMC_DETAIL);
        
        public static final String SYMBOLIC_POLICY_ASSORTMENT_BMC_DETAIL = "policy_AssortmentBMCDetail";
        public static final String POLICY_ASSORTMENT_BMC_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ASSORTMENT_BMC_DETAIL);
        public static final String TYPE_BOM_VARIANT = PropertyUtil.getSchemaProperty("type_BOMVariant");
        /**
         * Literal key strings. The first two carry a "key_" prefix, while KEY_MODE and
         * KEY_VARIENTID are bare words.
         */
        public static final String KEY_PRODUCTID = "key_ProductId";
        public static final String KEY_MATERIALS = "key_Materials";
        
        public static final String KEY_MODE = "mode";
        public static final String KEY_VARIENTID = "variantId";
        
        /**
         * Names held as plain strings. Nothing here ties them to real code, so the compiler does
         * not catch a rename of what they name, and the change must be mirrored by hand.
         */
        public static final String JPO_ZYM_STYLE = "zymStyle"; 
        public static final String METHOD_GET_BOM_DETAILS = "getBOMDetails";
        public static final String METHOD_GET_BASE_BOM_DETAILS = "getBaseBOMDetails";
        public static final String METHOD_GET_VARIENT_BOM_DETAILS = "getVariantBOMDetails";
        
        /**
         * The program attribute and message type are both resolved from symbolic constants
         * declared just before them.
         */
        public static final String SYMBOLIC_ATTR_PROGRAM ="attribute_Program"; 
		public static final String ATTR_PROGRAM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PROGRAM);
		public static final String SYMBOLIC_TYPE_MESSAGE = "type_Message";
		public static final String TYPE_MESSAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_MESSAGE);
		
		public static final String SYMBOLIC__ROLE_SUPPLIER_REPRESENTATIVE="role_SupplierRepresentativer";
		public static final String ROLE_SUPPLIER_REPRESENTATIVE = PropertyUtil.getSchemaProperty(SYMBOLIC__ROLE_SUPPLIER_REPRESENTATIVE);
		public static final String SYMBOLIC__PERSON_USER_AGENT="person_UserAgent";
		public static final String PERSON_USER_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC__PERSON_USER_AGENT);
		/**
		 * SYMBOLIC__ fields have a double underscore only in the constant name. The key text
		 * itself uses the usual single-underscore prefix, such as "attribute_Width".
		 */
		public static final String SYMBOLIC__ATTR_WIDTH = "attribute_Width";
		public static final String ATTR_WIDTH = PropertyUtil.getSchemaProperty(SYMBOLIC__ATTR_WIDTH);
		public static final String SYMBOLIC__ATTR_DATE = "attribute_Date";
		public static final String ATTR_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC__ATTR_DATE);
		public static final String SYMBOLIC__ATTR_TOTAL = "attribute_Total";
		public static final String ATTR_TOTAL = PropertyUtil.getSchemaProperty(SYMBOLIC__ATTR_TOTAL);
		public static final String SYMBOLIC__ATTR_LEVEL = "attribute_Level";
		public static final String ATTR_LEVEL = PropertyUtil.getSchemaProperty(SYMBOLIC__ATTR_LEVEL);
		/**
		 * Dimension keys use the "dimension_" prefix rather than "attribute_".
		 */
		public static final String SYMBOLIC__DIMN_LENGTH = "dimension_Length";
		public static final String DIMN_LENGTH = PropertyUtil.getSchemaProperty(SYMBOLIC__DIMN_LENGTH);
		public static final String SYMBOLIC__DIMN_MASS_WEIGHT = "dimension_MassWeight";
		public static final String DIMN_MASS_WEIGHT = PropertyUtil.getSchemaProperty(SYMBOLIC__DIMN_MASS_WEIGHT);
		/**
		 * SYMBOLIC_ROLE_SUPPLIER resolves to ROLE_SUPPLIER, while SYMBOLIC_ROLE_SOURCINGAGENT
		 * earlier has no resolved partner.
		 */
		public static final String SYMBOLIC_ROLE_SUPPLIER = "role_Supplier";
		public static final String ROLE_SUPPLIER = PropertyUtil.getSchemaProperty(SYMBOLIC_ROLE_SUPPLIER);
		public static final String SYMBOLIC_ATTR_SIZE= "attribute_Size";
		public static final String ATTR_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SIZE);
		public static final String SYMBOLIC__ATTR_HEIGHT= "attribute_Height";
		public static final String ATTR_HEIGHT = PropertyUtil.getSchemaProperty(SYMBOLIC__ATTR_HEIGHT);
		public static final String SYMBOLIC_REL_ALTERNATE = "relationship_Alternate";
		public static final String REL_ALTERNATE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ALTERNATE);
		public static final String SYMBOLIC__ATTR_PRODUCT= "attribute_Product";
		public static final String ATTR_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC__ATTR_PRODUCT);
		public static final String SYMBOLIC__ATTR_QTY= "attribute_Qty";
		public static final String ATTR_QTY = PropertyUtil.getSchemaProperty(SYMBOLIC__ATTR_QTY);
		public static final String SYMBOLIC_REL_SUPPLIER = "relationship_Supplier";
		public static final String REL_SUPPLIER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUPPLIER);
		public static final String SYMBOLIC__POLICY_RTS_CANCELLED= "policy_RTSCancelled";
		public static final String POLICY_RTS_CANCELLED = PropertyUtil.getSchemaProperty(SYMBOLIC__POLICY_RTS_CANCELLED);
		public static final String SYMBOLIC__TYPE_PRODUCTION_OFFICE= "type_ProductionOffice";
		public static final String TYPE_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty(SYMBOLIC__TYPE_PRODUCTION_OFFICE);
		public static final String SYMBOLIC__ATTR_EXPRESSION= "attribute_Expression";
		public static final String ATTR_EXPRESSION = PropertyUtil.getSchemaProperty(SYMBOLIC__ATTR_EXPRESSION);
		public static final String SYMBOLIC__POLICY_ARCHIVED= "policy_Archived";
		public static final String POLICY_ARCHIVED = PropertyUtil.getSchemaProperty(SYMBOLIC__POLICY_ARCHIVED);
		public static final String SYMBOLIC__TYPE_SEASONAL_PLAN= "type_SeasonalPlan";
		public static final String TYPE_SEASONAL_PLAN = PropertyUtil.getSchemaProperty(SYMBOLIC__TYPE_SEASONAL_PLAN);
		public static final String SYMBOLIC__TYPE_BUYER_DESK= "type_BuyerDesk";
		public static final String TYPE_BUYER_DESK = PropertyUtil.getSchemaProperty(SYMBOLIC__TYPE_BUYER_DESK);
		/**
		 * The RFQ type is resolved from "type_RequestToSupplier".
		 */
		public static final String SYMBOLIC__TYPE_RFQ= "type_RequestToSupplier";
		public static final String TYPE_RFQ = PropertyUtil.getSchemaProperty(SYMBOLIC__TYPE_RFQ);
		public static final String SYMBOLIC__TYPE_PURCHASE_CLASS = "type_PurchaseClass";
		public static final String TYPE_PURCHASE_CLASS = PropertyUtil.getSchemaProperty(SYMBOLIC__TYPE_PURCHASE_CLASS);
		/**
		 * ATTR_MAX_MONTHLY_CAPACITY and ATTR_BULK_MONTHLY_CAPACITY are separate keys from this
		 * one.
		 */
		public static final String SYMBOLIC_ATTR_CAPACITY="attribute_Capacity";
		public static final String ATTR_CAPACITY=PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CAPACITY);
		public static final String PERSON_FG_SUPPLIER = "FG Supplier";
		public static final String SYMBOLIC__REL_MANUFACTURING_LOCATION = "relationship_ManufacturingLocation";
		public static final String REL_MANUFACTURING_LOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC__REL_MANUFACTURING_LOCATION);
		public static final String SYMBOLIC_ATTR_SUPPLIER_CONTACTC = "attribute_SupplierContactc";
		public static final String ATTR_SUPPLIER_CONTACTC = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SUPPLIER_CONTACTC);
		/**
		 * A long run of key and resolved pairs. Each resolved field names only the constant just
		 * before it, so whole pairs can be reordered, but a pair cannot be split with its resolved
		 * field first.
		 */
		public static final String SYMBOLIC_ATTR_VALUE = "attribute_Value";
		public static final String ATTR_VALUE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_VALUE);
		public static final String SYMBOLIC_ATTR_DESCRIPTION = "attribute_Description";
		public static final String ATTR_DESCRIPTION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DESCRIPTION);
		public static final String SYMBOLIC_ATTR_OTHER = "attribute_Other";
		public static final String ATTR_OTHER = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_OTHER);
		public static final String SYMBOLIC_ATTR_LENGTH = "attribute_Length";
		public static final String ATTR_LENGTH = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LENGTH);
		public static final String SYMBOLIC_ATTR_RECIPIENT = "attribute_Recipient";
		public static final String ATTR_RECIPIENT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_RECIPIENT);
		public static final String SYMBOLIC_TYPE_PLAN = "type_Plan";
		public static final String TYPE_PLAN = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PLAN);
		public static final String SYMBOLIC_ATTR_BRAND = "attribute_Brand";
		public static final String ATTR_BRAND = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BRAND);
		public static final String SYMBOLIC_ATTR_LOCATION = "attribute_Location";
		public static final String ATTR_LOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LOCATION);
		public static final String SYMBOLIC_ATTR_EVENT = "attribute_Event";
		public static final String ATTR_EVENT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_EVENT);
		public static final String SYMBOLIC_TYPE_CHANNEL = "type_Channel";
		public static final String TYPE_CHANNEL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CHANNEL);
		public static final String SYMBOLIC_ATTR_DAY_NUMBER = "attribute_DayNumber";
		public static final String ATTR_DAY_NUMBER = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DAY_NUMBER);
		public static final String SYMBOLIC_ATTR_CARRIER = "attribute_Carrier";
		public static final String ATTR_CARRIER = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CARRIER);
		public static final String SYMBOLIC_ATTR_COLOR = "attribute_Color";
		public static final String ATTR_COLOR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COLOR);
		public static final String SYMBOLIC_ATTR_ORIGINATOR = "attribute_Originator";
		public static final String ATTR_ORIGINATOR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ORIGINATOR);
		public static final String SYMBOLIC_ATTR_ACTION = "attribute_Action";
		public static final String ATTR_ACTION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ACTION);
		public static final String SYMBOLIC_TYPE_PRODUCTION_TNA = "type_ProductionTnA";
		public static final String TYPE_PRODUCTION_TNA = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCTION_TNA);
		public static final String SYMBOLIC_ATTR_ADDRESS = "attribute_Address";
		public static final String ATTR_ADDRESS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ADDRESS);
		public static final String SYMBOLIC_ATTR_LINE_STATUS = "attribute_LineStatus";
		public static final String ATTR_LINE_STATUS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LINE_STATUS);
		public static final String SYMBOLIC_ATTR_PACK_COUNT = "attribute_PackCount";
		public static final String ATTR_PACK_COUNT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PACK_COUNT);
		public static final String SYMBOLIC_REL_REQUEST = "relationship_Request";
		public static final String REL_REQUEST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REQUEST);
		public static final String SYMBOLIC_ATTR_BASE_SIZE = "attribute_BaseSize";
		public static final String ATTR_BASE_SIZE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BASE_SIZE);
		public static final String SYMBOLIC_REL_PRODUCTS = "relationship_Products";
		public static final String REL_PRODUCTS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCTS);
		public static final String SYMBOLIC_ATTR_DIVISION = "attribute_Division";
		public static final String ATTR_DIVISION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DIVISION);
		/**
		 * Resolved from "attribute_Definition"; the channel part of the name does not appear in
		 * the key.
		 */
		public static final String SYMBOLIC_ATTR_CHANNEL_DEFENATION = "attribute_Definition";
		public static final String ATTR_CHANNEL_DEFENATION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CHANNEL_DEFENATION);
		public static final String SYMBOLIC_ATTR_YEAR = "attribute_Year";
		public static final String ATTR_YEAR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_YEAR);
		public static final String SYMBOLIC_TYPE_REPORT = "type_Report";
		public static final String TYPE_REPORT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_REPORT);
		public static final String SYMBOLIC_ATTR_SELECTED = "attribute_Selected";
		public static final String ATTR_SELECTED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SELECTED);
		public static final String SYMBOLIC_ATTR_TRIM_TYPE = "attribute_TrimType";
		public static final String  ATTR_TRIM_TYPE= PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRIM_TYPE);
		public static final String SYMBOLIC_ATTR_MAX_MONTHLY_CAPACITY = "attribute_MaxMonthlyCapacity";
		public static final String ATTR_MAX_MONTHLY_CAPACITY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MAX_MONTHLY_CAPACITY);
		public static final String SYMBOLIC_REL_PURCHASE_MANAGER = "relationship_PurchaseClassManager";
		public static final String REL_PURCHASE_MANAGER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PURCHASE_MANAGER);
		public static final String SYMBOLIC_ATTR_MODEL = "attribute_Model";
		public static final String ATTR_MODEL = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MODEL);
		public static final String SYMBOLIC_ATTR_SELECTION_STATUS = "attribute_SelectionStatus";
		public static final String ATTR_SELECTION_STATUS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SELECTION_STATUS);
		public static final String SYMBOLIC_ATTR_COMMITTED = "attribute_Committed";
		public static final String ATTR_COMMITTED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COMMITTED);
		public static final String SYMBOLIC_REL_DEPENDENCY = "relationship_Dependency";
		public static final String REL_DEPENDENCY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DEPENDENCY);
		public static final String SYMBOLIC_ATTR_MANDATORY = "attribute_Mandatory";
		public static final String ATTR_MANDATORY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MANDATORY);
		public static final String SYMBOLIC_REL_APPROVED_COLORS = "relationship_ApprovedColors";
		public static final String REL_APPROVED_COLORS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_APPROVED_COLORS);
		/**
		 * Literal texts with spaces and a slash. Unlike the resolved fields, they do not depend on
		 * PropertyUtil.
		 */
		public static final String FINISHED_GOOD_PO_AGENT = "Finish Goods Production Office/Agent";
		public static final String SUPPLIER_NAME = "supplier name";
		public static final String FG_Factory = "FG Factory";
		
		/**
		 * Assortment relationship keys, each resolved right after its symbolic constant.
		 */
		public static final String SYMBOLIC_REL_ASSORTMENT_MEASUREMENT_CHART = "relationship_AssortmentMeasurementChart";
		public static final String REL_ASSORTMENT_MEASUREMENT_CHART = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_MEASUREMENT_CHART);
		public static final String SYMBOLIC_REL_PRODUCT_GRADING = "relationship_ProductGrading";
		public static final String REL_PRODUCT_GRADING = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_GRADING);
		public static final String SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT = "relationship_AssortmentSubProduct";
		public static final String REL_ASSORTMENT_SUB_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_SUB_PRODUCT);
		public static final String SYMBOLIC_REL_ASSORTMENT_BMC_MATERIAL = "relationship_BMCMaterial";
		public static final String REL_ASSORTMENT_BMC_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_BMC_MATERIAL);
		/**
		 * The assortment order type and the fabric type and status attributes resolve after their
		 * keys, like the pairs above.
		 */
		public static final String SYMBOLIC_TYPE_CURRENT_ASSORTMENT_ORDER = "type_CurrentAssortmentOrder";
		public static final String TYPE_CURRENT_ASSORTMENT_ORDER = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CURRENT_ASSORTMENT_ORDER);
		public static final String SYMBOLIC_ATTR_FABRIC_TYPE = "attribute_FabricType";
		public static final String ATTR_FABRIC_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FABRIC_TYPE);
		public static final String SYMBOLIC_ATTR_STATUS = "attribute_Status";
		public static final String ATTR_STATUS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_STATUS);
		public static final String SYMBOLIC__POLICY_PRINT= "policy_Print";
		public static final String POLICY_PRINT = PropertyUtil.getSchemaProperty(SYMBOLIC__POLICY_PRINT);
		public static final String SYMBOLIC_REL_ORGANIZATION_LOCATION = "relationship_OrganizationLocation";
		public static final String REL_ORGANIZATION_LOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ORGANIZATION_LOCATION);
		public static final String SYMBOLIC_REL_ASSIGNED_BUYER = "relationship_AssignedBuyer";
		public static final String REL_ASSIGNED_BUYER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSIGNED_BUYER);
		public static final String SYMBOLIC_REL_CHANNEL_DELIVERY = "relationship_ChannelDelivery";
		public static final String REL_CHANNEL_DELIVERY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CHANNEL_DELIVERY);
		public static final String SYMBOLIC_ATTR_SUPPLIER_CONTACT = "attribute_SupplierContact";
		public static final String ATTR_SUPPLIER_CONTACT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SUPPLIER_CONTACT);
		public static final String SYMBOLIC_TYPE_IMAGE = "type_Image";
		public static final String TYPE_IMAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_IMAGE);
		public static final String SYMBOLIC__POLICY_PROCESS = "policy_Process";
		public static final String POLICY_PROCESS = PropertyUtil.getSchemaProperty(SYMBOLIC__POLICY_PROCESS);
		
		/**
		 * Select strings used as they stand. "type.kindof" and "torel.to.id" are literals, unlike
		 * SELECT_TNA_BOMVARIANT_ID, which is built from a resolved name.
		 */
		public static final String TYPE_KIND_OF = "type.kindof";
		/**
		 * Resolved from a literal key with no symbolic partner, unlike most policy fields.
		 */
		public static final String POLICY_STYLE_SPECIFIC_COMPONENT = PropertyUtil.getSchemaProperty("policy_StyleSpecificComponent");
		public static final String SELECT_TOREL_TO_ID = "torel.to.id";
		
		/**
		 * Must stay above the two state fields that follow, which pass its value to the
		 * three-argument getSchemaProperty. They read it by qualified name, so moving it below
		 * them would still compile and hand them null.
		 */
		public static final String POLICY_CANCELLED_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty("policy_CancelledAssortmentAllocation");
		/**
		 * Passes the kind "policy", the resolved policy name and a state key. The result therefore
		 * depends on POLICY_CANCELLED_ASSORTMENT_ALLOCATION having been resolved first.
		 */
		public static final String STATE_AA_CANCELLED = PropertyUtil.getSchemaProperty("policy", ApparelSourcingDomainConstants.POLICY_CANCELLED_ASSORTMENT_ALLOCATION, "state_Cancelled");
		public static final String STATE_AA_PENDING_CANCELLED = PropertyUtil.getSchemaProperty("policy", ApparelSourcingDomainConstants.POLICY_CANCELLED_ASSORTMENT_ALLOCATION, "state_PendingCancel");
		
		/**
		 * Only the keys are held for these two relationships; no resolved value is declared for
		 * them.
		 */
		public static final String SYMBOLIC__REL_PRODUCT_CHANNEL_COLORWAY = "relationship_ProductChannelColorway";
		public static final String SYMBOLIC__REL_PRODUCT_CHANNEL_COLORWAY_DELIVERY = "relationship_ProductChannelColorwayDelivery";
		/**
		 * Resolved from a literal key with no symbolic partner. As the last initializer, it runs
		 * after every other field has been set during interface initialization.
		 */
		public static final String TYPE_SEASON= PropertyUtil.getSchemaProperty("type_Season");
}
