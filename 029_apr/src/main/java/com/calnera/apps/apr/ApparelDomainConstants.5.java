package com.calnera.apps.apr;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Holds schema names for the apparel model and the select expressions built from them. Every value
 * is fixed once, when the class is initialized. If one of the lookups throws, class initialization
 * fails and no constant here can be read.
 */
public class ApparelDomainConstants {

	/**
	 * Each symbolic key such as "attribute_MigrationFlag" is resolved through PropertyUtil once,
	 * at class load. A change to the mapping after that is not seen until the class is loaded
	 * again. Java runs these initializers in textual order, and every SELECT_ constant below reads
	 * an ATTRIBUTE_ constant. So an attribute must stay declared above any select that uses it, or
	 * the compiler rejects the forward reference.
	 */
	public static final String ATTRIBUTE_MIGRATION_FLAG										= PropertyUtil.getSchemaProperty("attribute_MigrationFlag");
	/**
	 * The mixed-case name ATTRIBUTE_APPLICABLE_For is the one SELECT_APPLICABLE_FOR reads.
	 * Renaming it means changing that select as well.
	 */
	public static final String ATTRIBUTE_APPLICABLE_For = PropertyUtil.getSchemaProperty("attribute_ApplicableFor");
	public static final String ATTRIBUTE_ACTUAL_MEASUREMENT									= PropertyUtil.getSchemaProperty("attribute_ActualMeasurement");
	public static final String ATTRIBUTE_ACTUAL_REVENUE										= PropertyUtil.getSchemaProperty("attribute_ActualRevenue");
	public static final String ATTRIBUTE_APPROVED_BY										= PropertyUtil.getSchemaProperty("attribute_ApprovedBy");
	public static final String ATTRIBUTE_APPROVED_DATE										= PropertyUtil.getSchemaProperty("attribute_ApprovedDate");
	public static final String ATTRIBUTE_ARTICLE_NUMBER										= PropertyUtil.getSchemaProperty("attribute_ArticleNumber");

	public static final String ATTRIBUTE_BASE_SIZE											= PropertyUtil.getSchemaProperty("attribute_BaseSize");
	public static final String ATTRIBUTE_BASE_SIZE_MEASUREMENT								= PropertyUtil.getSchemaProperty("attribute_BaseSizeMeasurement");
	public static final String ATTRIBUTE_BLUE_COLOR_VALUE									= PropertyUtil.getSchemaProperty("attribute_BlueColorValue");
	public static final String ATTRIBUTE_BRAND												= PropertyUtil.getSchemaProperty("attribute_Brand");
	public static final String ATTRIBUTE_BULK_LEAD_TIME										= PropertyUtil.getSchemaProperty("attribute_LeadTimeBulk");
	public static final String ATTRIBUTE_BULK_MATERIAL_COMMIT_REQUIRED						= PropertyUtil.getSchemaProperty("attribute_BulkMaterialCommitRequired");
	public static final String ATTRIBUTE_BULK_MINIMUMS										= PropertyUtil.getSchemaProperty("attribute_BulkMinimums");
	public static final String ATTRIBUTE_BULK_MINIMUMS_BY_COLOR								= PropertyUtil.getSchemaProperty("attribute_BulkMinimumsByColor");
	public static final String ATTRIBUTE_BULK_MINIMUMS_BY_SIZE								= PropertyUtil.getSchemaProperty("attribute_BulkMinimumsBySize");
	public static final String ATTRIBUTE_BULK_MONTHLY_CAPACITY								= PropertyUtil.getSchemaProperty("attribute_BulkMonthlyCapacity");
	public static final String ATTRIBUTE_CARE_APPROVAL										= PropertyUtil.getSchemaProperty("attribute_CareApproval");
	public static final String ATTRIBUTE_CARE_STATUS										= PropertyUtil.getSchemaProperty("attribute_CareStatus");
	public static final String ATTRIBUTE_CI_APPROVED_DATE									= PropertyUtil.getSchemaProperty("attribute_CIApprovedDate");
	public static final String ATTRIBUTE_COLOR_ID											= PropertyUtil.getSchemaProperty("attribute_ColorID");
	public static final String ATTRIBUTE_COLOR_NUMBER										= PropertyUtil.getSchemaProperty("attribute_ColorNumber");
	public static final String ATTRIBUTE_COLOR_POSITIONS									= PropertyUtil.getSchemaProperty("attribute_ColorPositions");
	public static final String ATTRIBUTE_COLOR_STANDARD_PROVIDER							= PropertyUtil.getSchemaProperty("attribute_ColorStandardProvider");
	public static final String ATTRIBUTE_COLOR_STANDARD_PROVIDER_REFERENCE					= PropertyUtil.getSchemaProperty("attribute_ColorStandardProviderReference");
	public static final String ATTRIBUTE_COMMENTS											= PropertyUtil.getSchemaProperty("attribute_Comments");
	public static final String ATTRIBUTE_COMMISSION_RATE									= PropertyUtil.getSchemaProperty("attribute_CommissionRate");
	public static final String ATTRIBUTE_CONSTRUCTION										= PropertyUtil.getSchemaProperty("attribute_Construction");
	public static final String ATTRIBUTE_DESCRIPTION										= PropertyUtil.getSchemaProperty("attribute_Description");
	public static final String ATTRIBUTE_SLEEVE_LENGTH										= PropertyUtil.getSchemaProperty("attribute_SleeveLength");
	/**
	 * Read by SELECT_COMPONENT_UNIT_PRICE on the material at the far end of
	 * RELATIONSHIP_SELECTED_MATERIAL, not on the object the select starts from.
	 */
	public static final String ATTRIBUTE_TARGET_COST										= PropertyUtil.getSchemaProperty("attribute_TargetCost");
	public static final String ATTRIBUTE_GROUP_TYPE											= PropertyUtil.getSchemaProperty("attribute_GroupType");
	public static final String ATTRIBUTE_MIGRATE_SEASONAL_PLAN								= PropertyUtil.getSchemaProperty("attribute_MigrateSeasonalPlan");
	
	/**
	 * Both the relationship and ATTRIBUTE_TARGET_COST must be initialized before
	 * SELECT_COMPONENT_UNIT_PRICE further down. That is why they sit in the first block.
	 */
	public static final String RELATIONSHIP_SELECTED_MATERIAL								= PropertyUtil.getSchemaProperty("relationship_SelectedMaterial");
		//Product Type
		public static final String TYPE_PRODUCT_DELIVERY							= PropertyUtil.getSchemaProperty("type_ProductDelivery");
		public static final String TYPE_PRODUCT_PACK								= PropertyUtil.getSchemaProperty("type_ProductPack");
		public static final String TYPE_INSTRUCTION_CATEGORY						= PropertyUtil.getSchemaProperty("type_InstructionCategory");
		public static final String TYPE_SUNGLASSES									= PropertyUtil.getSchemaProperty("type_Sunglasses");
		public static final String TYPE_NECKLACE									= PropertyUtil.getSchemaProperty("type_Necklace");
		public static final String TYPE_LUGGAGE										= PropertyUtil.getSchemaProperty("type_Luggage");
		public static final String TYPE_FABRIC_ATTRIBUTE_GROUP1						= PropertyUtil.getSchemaProperty("type_FabricAttributeGroup1");
			public static final String TYPE_LEATHER										= PropertyUtil.getSchemaProperty("type_Leather");
			/**
			 * TYPE_LEATHER and TYPE_LEATHERS use different symbolic keys, so each is looked up on
			 * its own.
			 */
			public static final String TYPE_LEATHERS									= PropertyUtil.getSchemaProperty("type_Leathers");
			public static final String TYPE_FUR											= PropertyUtil.getSchemaProperty("type_Fur");
		public static final String TYPE_PRODUCT_SET									= PropertyUtil.getSchemaProperty("type_ProductSet");
		
		public static final String TYPE_PRODUCTION_OFFICE							= PropertyUtil.getSchemaProperty("type_ProductionOffice");
		
		public static final String TYPE_PRODUCTS									= PropertyUtil.getSchemaProperty("type_Products");
		public static final String TYPE_PRODUCT_TEMPLATE							= PropertyUtil.getSchemaProperty("type_ProductTemplate");
		public static final String TYPE_PUMPS										= PropertyUtil.getSchemaProperty("type_Pumps");
		public static final String TYPE_RAW_MATERIAL								= PropertyUtil.getSchemaProperty("type_RawMaterial");
		public static final String TYPE_RUBBER_BOOTS								= PropertyUtil.getSchemaProperty("type_RubberBoots");
		public static final String TYPE_RUNNING										= PropertyUtil.getSchemaProperty("type_Running");
		public static final String TYPE_SAMPLE_SIZE									= PropertyUtil.getSchemaProperty("type_SampleSize");
		public static final String TYPE_SAMPLE_YARDGAE_REQUEST						= PropertyUtil.getSchemaProperty("type_SampleYardageRequest");
		/**
		 * The key here is "type_sandal", in lower case, while TYPE_SANDALS uses "type_Sandals".
		 * The two constants are resolved from separate keys.
		 */
		public static final String TYPE_SANDAL										= PropertyUtil.getSchemaProperty("type_sandal");
		public static final String TYPE_SANDALS										= PropertyUtil.getSchemaProperty("type_Sandals");
		public static final String TYPE_SEASON										= PropertyUtil.getSchemaProperty("type_Season");
		public static final String TYPE_SEASONAL_PLAN								= PropertyUtil.getSchemaProperty("type_SeasonalPlan");
		public static final String TYPE_SHIRT										= PropertyUtil.getSchemaProperty("type_Shirt");
		public static final String TYPE_SHOE										= PropertyUtil.getSchemaProperty("type_Shoe");
		public static final String TYPE_SHORTS										= PropertyUtil.getSchemaProperty("type_Shorts");
		public static final String TYPE_SIZE										= PropertyUtil.getSchemaProperty("type_Size");
		public static final String TYPE_SIZE_MAPPING_CHART							= PropertyUtil.getSchemaProperty("type_SizeMappingChart");
		public static final String TYPE_SIZE_SCALE									= PropertyUtil.getSchemaProperty("type_SizeScale");
		public static final String TYPE_SKETCH										= PropertyUtil.getSchemaProperty("type_Sketch");
		public static final String TYPE_ASSOCIATE_SKETCH							= PropertyUtil.getSchemaProperty("type_AssociateSketch");
		public static final String RELATIONSHIP_ASSOCIATE_SKETCH					= PropertyUtil.getSchemaProperty("relationship_AssociateSketch");		
		public static final String TYPE_SKIRT										= PropertyUtil.getSchemaProperty("type_Skirt");
		public static final String TYPE_SLIP										= PropertyUtil.getSchemaProperty("type_Slip");
		public static final String TYPE_SLIPPERS									= PropertyUtil.getSchemaProperty("type_Slippers");
		public static final String TYPE_SOCCER										= PropertyUtil.getSchemaProperty("type_Soccer");
		public static final String TYPE_SOCK										= PropertyUtil.getSchemaProperty("type_Sock");
		public static final String TYPE_SOFTBALL_CLEATS								= PropertyUtil.getSchemaProperty("type_SoftballCleats");
		public static final String TYPE_SUPPLIER_PROCESS							= PropertyUtil.getSchemaProperty("type_SupplierProcess");
		public static final String TYPE_SWEATER										= PropertyUtil.getSchemaProperty("type_Sweater");
		public static final String TYPE_SWIMMING_TRUNKS								= PropertyUtil.getSchemaProperty("type_SwimmingTrunks");
		public static final String TYPE_SWIM_SUIT									= PropertyUtil.getSchemaProperty("type_Swimsuit");
		public static final String TYPE_SWIM_WEAR									= PropertyUtil.getSchemaProperty("type_Swimwear");
		public static final String TYPE_TARIFF_CODE									= PropertyUtil.getSchemaProperty("type_TariffCode");		
		public static final String TYPE_TECHNICAL_PACKAGE							= PropertyUtil.getSchemaProperty("type_TechnicalPackage");
		public static final String TYPE_TENNIS										= PropertyUtil.getSchemaProperty("type_Tennis");
		public static final String TYPE_TESTING_PROCESS								= PropertyUtil.getSchemaProperty("type_TestingProcess");
		
		/**
		 * TYPE_TOP is looked up with "type_Tops", while TYPE_TOPS is looked up with "type_Uppers".
		 * The constant names and their keys do not line up one to one.
		 */
		public static final String TYPE_TOP											= PropertyUtil.getSchemaProperty("type_Tops");
		public static final String TYPE_TOPS										= PropertyUtil.getSchemaProperty("type_Uppers");
		public static final String TYPE_TRIM										= PropertyUtil.getSchemaProperty("type_Trim");
		//Trim yardage
		public static final String TYPE_TRIM_YARDAGE_REQUESTED						= PropertyUtil.getSchemaProperty("type_TrimYardageRequested");
		public static final String TYPE_TRIM_COMPONENT								= PropertyUtil.getSchemaProperty("type_TrimComponent");
		public static final String TYPE_TRIM_SIZE									= PropertyUtil.getSchemaProperty("type_TrimSize");
		public static final String TYPE_UNIT_CONVERSION								= PropertyUtil.getSchemaProperty("type_UnitConversion");
		public static final String TYPE_UNDER_SHIRT									= PropertyUtil.getSchemaProperty("type_Undershirt");
		public static final String TYPE_UPPER_COMPONENT								= PropertyUtil.getSchemaProperty("type_UpperComponent");
		/**
		 * Uses the same symbolic key as TYPE_TOPS. Type checks written against either constant
		 * therefore test the same resolved name.
		 */
		public static final String TYPE_UPPERS										= PropertyUtil.getSchemaProperty("type_Uppers");
		public static final String TYPE_WASH										= PropertyUtil.getSchemaProperty("type_Wash");
		public static final String TYPE_WASHING_INSTRUCTION 						= PropertyUtil.getSchemaProperty("type_WashingInstruction");

		public static final String TYPE_WORK_BOOTS									= PropertyUtil.getSchemaProperty("type_WorkBoots");
		public static final String TYPE_WING_TIP									= PropertyUtil.getSchemaProperty("type_WingTip");
		public static final String TYPE_SIZE_DIMENSION								= PropertyUtil.getSchemaProperty("type_SizeDimension");
		public static final String TYPE_SIZE_DIMENSION_RANGE					    = PropertyUtil.getSchemaProperty("type_SizeDimensionRange");
		public static final String TYPE_DIMENSION_HOLDER					    	= PropertyUtil.getSchemaProperty("type_DimensionHolder");
		public static final String TYPE_BOM_VARIAINT	    						= PropertyUtil.getSchemaProperty("type_BOMVariant");
		public static final String TYPE_SEQUENCE_ORDER								= PropertyUtil.getSchemaProperty("type_SequenceOrder");
		public static final String TYPE_DIMENSION_ELEMENT								    = PropertyUtil.getSchemaProperty("type_DimensionElement");
		
		public static final String TYPE_BUTTON											 =  PropertyUtil.getSchemaProperty("type_Button");
		public static final String TYPE_ZIPPER											 =  PropertyUtil.getSchemaProperty("type_Zipper");
        
		public static final String TYPE_MATERIAL_REQUEST							 = PropertyUtil.getSchemaProperty("type_MaterialRequest");
		public static final String TYPE_ACCESS_REQUEST								 = PropertyUtil.getSchemaProperty("type_AccessRequest");
		
		public static final String TYPE_MCO                                          = PropertyUtil.getSchemaProperty("type_MCO");		
		
		public static final String TYPE_MEMBER_LIST								     = PropertyUtil.getSchemaProperty("type_MemberList");
		public static final String TYPE_QUALIFICATION								 = PropertyUtil.getSchemaProperty("type_Qualification");
		public static final String TYPE_RETENTION_HOLD							     = PropertyUtil.getSchemaProperty("type_RetentionHold");
		public static final String TYPE_RETENTION_RECORD							 = PropertyUtil.getSchemaProperty("type_RetentionRecord");
		public static final String TYPE_SPECIFICATION								 = PropertyUtil.getSchemaProperty("type_Specification");
		public static final String TYPE_CHANGE									 	 = PropertyUtil.getSchemaProperty("type_Change");
		
		public static final String TYPE_TRIM_FINISH								     = PropertyUtil.getSchemaProperty("type_TrimFinish");

		public static final String TYPE_DIMENSION_OPTION					    	 = PropertyUtil.getSchemaProperty("type_DimensionOption");

		public static final String TYPE_COLOR_ASSIGNMENT							     = PropertyUtil.getSchemaProperty("type_ColorAssignment");
        public static final String TYPE_SEASON_GROUP								 = PropertyUtil.getSchemaProperty("type_SeasonGroup");
        public static final String TYPE_BRACELET									 = PropertyUtil.getSchemaProperty("type_Bracelet");
        public static final String TYPE_EARRING									 	 = PropertyUtil.getSchemaProperty("type_Earring");
        public static final String TYPE_PIN_BROOCH								 	 = PropertyUtil.getSchemaProperty("type_PinBrooch");
			  
        /**
         * Placed after the type block but still ahead of SELECT_PLANNED_PERCENT_NEWNESS, which
         * reads it during initialization.
         */
        public static final String ATTRIBUTE_PLANNED_PERCENT_NEWNESS			     = PropertyUtil.getSchemaProperty("attribute_PlannedPercentNewness");
   
	
	// Select expressions.

	public static final String SELECT_MIGRATION_FLAG				       = "attribute[" + ATTRIBUTE_MIGRATION_FLAG + "]";
	/**
	 * Every select in this block wraps the resolved attribute name in "attribute[...]". If
	 * ATTRIBUTE_MIGRATE_SEASONAL_PLAN resolved to "Migrate Seasonal Plan", this constant would be
	 * "attribute[Migrate Seasonal Plan]". An empty resolved name would give "attribute[]".
	 */
	public static final String SELECT_MIGRATE_SEASONAL_PLAN                        ="attribute[" +ATTRIBUTE_MIGRATE_SEASONAL_PLAN+"]";
	public static final String SELECT_PLANNED_PERCENT_NEWNESS			           = "attribute[" + ATTRIBUTE_PLANNED_PERCENT_NEWNESS + "]";
    /**
     * Built from ATTRIBUTE_GROUP_TYPE, declared in the first block, so the value is already set
     * when this line runs.
     */
    public static final String SELECT_GROUP_TYPE						       	   = "attribute[" + ATTRIBUTE_GROUP_TYPE + "]";
    
	public static final String SELECT_ARTICLE_NUMBER						       = "attribute[" + ATTRIBUTE_ARTICLE_NUMBER + "]";
	public static final String SELECT_ACTUAL_MEASUREMENT						   = "attribute[" + ATTRIBUTE_ACTUAL_MEASUREMENT + "]";
	public static final String SELECT_ACTUAL_REVENUE						       = "attribute[" + ATTRIBUTE_ACTUAL_REVENUE + "]";
    /**
     * Builds the same string as SELECT_COMMENTS further down. Both read ATTRIBUTE_COMMENTS, so
     * code using either one selects the same attribute.
     */
    public static final String SELECT_ATTRIBUTE_COMMENTS 					       = "attribute[" + ATTRIBUTE_COMMENTS + "]";
    public static final String SELECT_ATTRIBUTE_COMMISSION_RATE 				   = "attribute[" + ATTRIBUTE_COMMISSION_RATE + "]";
    public static final String SELECT_ATTRIBUTE_DESCRIPTION 					   = "attribute[" + ATTRIBUTE_DESCRIPTION + "]";
	public static final String SELECT_APPROVED_BY							       = "attribute[" + ATTRIBUTE_APPROVED_BY + "]";
	  /**
	   * The one select built from ATTRIBUTE_APPLICABLE_For.
	   */
	  public static final String SELECT_APPLICABLE_FOR							= "attribute[" + ATTRIBUTE_APPLICABLE_For + "]";
	public static final String SELECT_APPROVED_DATE							       = "attribute[" + ATTRIBUTE_APPROVED_DATE + "]";
	public static final String SELECT_BASE_SIZE						               = "attribute[" + ATTRIBUTE_BASE_SIZE + "]";
	public static final String SELECT_BASE_SIZE_MEASUREMENT			               = "attribute[" + ATTRIBUTE_BASE_SIZE_MEASUREMENT + "]";
	public static final String SELECT_BLUE_COLOR_VALUE								= "attribute[" + ATTRIBUTE_BLUE_COLOR_VALUE + "]";
	public static final String SELECT_BRAND				               				= "attribute[" + ATTRIBUTE_BRAND + "]";
	public static final String SELECT_BULK_LEAD_TIME				   			   = "attribute[" + ATTRIBUTE_BULK_LEAD_TIME + "]";
    public static final String SELECT_BULK_MATERIAL_COMMIT_REQUIRED 		       = "attribute[" + ATTRIBUTE_BULK_MATERIAL_COMMIT_REQUIRED + "]";
    public static final String SELECT_BULK_MINIMUMS	           			           = "attribute[" + ATTRIBUTE_BULK_MINIMUMS + "]";
    public static final String SELECT_BULK_MINIMUMS_BY_COLOR	 			       = "attribute[" + ATTRIBUTE_BULK_MINIMUMS_BY_COLOR + "]";
    public static final String SELECT_BULK_MINIMUMS_BY_SIZE	 				       = "attribute[" + ATTRIBUTE_BULK_MINIMUMS_BY_SIZE + "]";
    public static final String SELECT_BULK_MONTHLY_CAPACITY	 			           = "attribute[" + ATTRIBUTE_BULK_MONTHLY_CAPACITY + "]";
    
    public static final String SELECT_CARE_APPROVAL				                   = "attribute[" + ATTRIBUTE_CARE_APPROVAL + "]";
    public static final String SELECT_CARE_STATUS				                   = "attribute[" + ATTRIBUTE_CARE_STATUS + "]";
    
    /**
     * Note the "CI" in ATTRIBUTE_CI_APPROVED_DATE. This select reads a different attribute from
     * SELECT_APPROVED_DATE.
     */
    public static final String SELECT_CI_APPROVED_DATE						       ="attribute[" + ATTRIBUTE_CI_APPROVED_DATE + "]";
    /**
     * Unlike SELECT_COLOR_NUMBER, this name keeps the ATTRIBUTE_ infix. Both naming styles occur
     * in this class, so search for both when looking up a select.
     */
    public static final String SELECT_ATTRIBUTE_COLOR_ID			               = "attribute[" + ATTRIBUTE_COLOR_ID + "]";
   
    public static final String SELECT_CONSTRUCTION				                   = "attribute[" + ATTRIBUTE_CONSTRUCTION + "]";
    public static final String SELECT_SLEEVE_LENGTH                                = "attribute[" + ATTRIBUTE_SLEEVE_LENGTH + "]";
    
    public static final String SELECT_COLOR_NUMBER                                 = "attribute[" + ATTRIBUTE_COLOR_NUMBER + "]";
    
    public static final String SELECT_COLOR_POSITIONS							   = "attribute[" + ATTRIBUTE_COLOR_POSITIONS + "]";
    public static final String SELECT_COLOR_STANDARD_PROVIDER 	                   = "attribute[" + ATTRIBUTE_COLOR_STANDARD_PROVIDER + "]";
    public static final String SELECT_COLOR_STANDARD_PROVIDER_REFERENCE            = "attribute[" + ATTRIBUTE_COLOR_STANDARD_PROVIDER_REFERENCE + "]";
    
    // Target cost of the material reached through the Selected Material relationship
    public static final String SELECT_COMPONENT_UNIT_PRICE                     	   ="from[" + RELATIONSHIP_SELECTED_MATERIAL + "].businessobject.attribute[" + ATTRIBUTE_TARGET_COST + "].value";
  
    public static final String SELECT_COUNTRY                                      = "attribute[" + ATTRIBUTE_COUNTRY + "]";
    public static final String SELECT_COUNTRY_OF_DESTINATION                       = "attribute[" + ATTRIBUTE_COUNTRY_OF_DESTINATION + "]";
    public static final String SELECT_COUNTRY_OF_ORIGIN                            = "attribute[" + ATTRIBUTE_COUNTRY_OF_ORIGIN + "]";
    public static final String SELECT_COST_FORMULA                                 = "attribute[" + ATTRIBUTE_COST_FORMULA + "]";
    /**
     * The currency attribute name comes from DomainObject, not from this class. Reading it runs
     * DomainObject's static initialization first if that has not already happened.
     */
    public static final String SELECT_CURRENCY                                     = "attribute[" + DomainObject.ATTRIBUTE_CURRENCY + "]";
    /**
     * SELECT_COMMENT and SELECT_COMMENTS read different attribute constants, ATTRIBUTE_COMMENT and
     * ATTRIBUTE_COMMENTS. They are not interchangeable.
     */
    public static final String SELECT_COMMENT                                      = "attribute[" + ATTRIBUTE_COMMENT + "]";
    /**
     * Same expression as SELECT_ATTRIBUTE_COMMENTS. Both depend on ATTRIBUTE_COMMENTS, so any
     * change to that attribute constant carries through to both.
     */
    public static final String SELECT_COMMENTS                                     = "attribute[" + ATTRIBUTE_COMMENTS + "]";
    public static final String SELECT_CURRENT_SIZES                                = "attribute[" + ATTRIBUTE_CURRENT_SIZES + "]";	
    public static final String SELECT_CUSTOMER_CHOICE_NUMBER                       = "attribute[" + ATTRIBUTE_CUSTOMER_CHOICE_NUMBER + "]";
    public static final String SELECT_CUSTOMER_CHOICE_ORIGIN                       = "attribute[" + ATTRIBUTE_CUSTOMER_CHOICE_ORIGIN + "]";
    
}
