/*
 * Holds schema lookup keys for sample orders, their line items, builds, measurements, policies and
 * roles, and the values PropertyUtil.getSchemaProperty returns for many of those keys. Keys are
 * kept as plain SYMBOLIC_ string literals, while most other fields are set by passing one such key
 * to the lookup. The SELECT_ strings are then built from attribute fields already resolved above
 * them. All fields are static and final, so every lookup runs once, in declaration order, when the
 * class is first initialized; reading only a SYMBOLIC_ literal does not start that initialization.
 */
package com.calnera.apps.app.sr;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated and is used
 * only through its static fields.
 */
public final class SampleRequestConstants   
{
    private SampleRequestConstants()    {}

    /**
     * Read from the class itself, so this stays correct if the package is renamed. Here it is
     * "com.calnera.apps.app.sr".
     */
    public static final String PACKAGE_NAME = SampleRequestConstants.class.getPackage().getName();
        
    // Types
    public static final String SYMBOLIC_TYPE_SAMPLE_ORDER_LINE =
           "type_SampleOrderLineItem" ;
    	
    /**
     * Resolved from the same key that SYMBOLIC_REL_SAMPLE_ORDER holds as a literal; the two are
     * kept in step by hand, so editing one key leaves the other unchanged.
     */
    public static final String REL_SAMPLE_ORDER =
            PropertyUtil.getSchemaProperty("relationship_SampleOrder");
    /**
     * String literals like this one are compile-time constants that javac copies into every class
     * reading them, so after changing one the classes using it must be recompiled as well.
     */
    public static final String SYMBOLIC_REL_SAMPLE_ORDER =
            "relationship_SampleOrder";

    // Policy
    public static final String DEFAULT_POLICY_SAMPLE_ORDER_LINE =
               PropertyUtil.getSchemaProperty("policy_SampleOrderLineItem");
    /**
     * Same literal as SYMBOLIC_POLICY_SAMPLE_ORDER_LINE_ITEM, and both
     * DEFAULT_POLICY_SAMPLE_ORDER_LINE above and POLICY_SAMPLE_ORDER_LINE_ITEM below pass this key
     * to the lookup, so one policy is reachable under four names.
     */
    public static final String SYMBOLIC_DEFAULT_POLICY_SAMPLE_ORDER_LINE =
        "policy_SampleOrderLineItem" ;

	public static final String SYMBOLIC_TYPE_SAMPLE_ORDER= "type_SampleOrder";
	
    public static final String ATTR_ORDER_DATE =
        PropertyUtil.getSchemaProperty("attribute_OrderDate");
    
    /**
     * Reads attribute_TestingRequired, the same key as ATTRIBUTE_TESTING_REQUIRED further down;
     * ATTRIBUTE_ORIGINALTESTING_REQUIRED uses its own key.
     */
    public static final String ATTR_IS_TESTING_REQUIRED =
        PropertyUtil.getSchemaProperty("attribute_TestingRequired");
    
    public static final String ATTR_SHIP_DATE =
        PropertyUtil.getSchemaProperty("attribute_ShipDate");

	/**
	 * Each getSchemaProperty call here runs inside the static initializer; should one throw, the
	 * class fails with ExceptionInInitializerError and any later use of it fails with
	 * NoClassDefFoundError.
	 */
	public static final String ATTRIBUTE_TOTAL_ORDER_QUANTITY =
		PropertyUtil.getSchemaProperty("attribute_TotalOrderQuantity");

	public static final String ATTRIBUTE_COUNTRY_OF_ORIGIN =
		PropertyUtil.getSchemaProperty("attribute_CountryofOrigin");

	public static final String POLICY_SAMPLE_ORDER_LINE_ITEM =
		PropertyUtil.getSchemaProperty("policy_SampleOrderLineItem");
	
	public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN =
        "attribute_CountryofOrigin";

	public static final String SYMBOLIC_ATTR_ORDER_DATE =
        "attribute_OrderDate";
	
	public static final String SYMBOLIC_POLICY_SAMPLE_ORDER_LINE_ITEM =
        "policy_SampleOrderLineItem";
	
	/**
	 * The key spells Cancelled with two l's while the field name has one;
	 * SYMBOLIC_POLICY_CANCELLED_SAMPLE_ORDER_LINE_ITEM holds this same key.
	 */
	public static final String POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM =
			PropertyUtil.getSchemaProperty("policy_CancelledSampleOrderLineItem");
	
	public static final String SYMBOLIC_POLICY_CANCELLED_SAMPLE_ORDER_LINE_ITEM =
	     "policy_CancelledSampleOrderLineItem";
	
	/**
	 * A state key with no resolved counterpart in this class.
	 */
	public static final String SYMBOLIC_STATE_CANCELLED =
        "state_Cancelled";
	
	
	// Symbolics
	public static final String SYMBOLIC_TYPE_SAMPLE_ORDER_ALLOCATION =
        "type_SampleOrderAllocation";
	
	public static final String SYMBOLIC_TYPE_DELIVERY_TRACKING =
        "type_DeliveryTracking";

	public static final String SYMBOLIC_REL_SAMPLE_ORDER_LINE =
	    "relationship_SampleOrderLineItem";

	public static final String SYMBOLIC_ATTR_IS_TESTING_REQUIRED =
	    "attribute_TestingRequired";

	public static final String SYMBOLIC_REL_SHIPS_TO_LOCATION =
	    "relationship_ShipsToLocation";

	public static final String SYMBOLIC_ATTR_SHIP_DATE = "attribute_ShipDate";
	
	public static final String SYMBOLIC_DEFAULT_POLICY_SAMPLE_ORDER =
           "policy_SampleOrder";
	
	/**
	 * The key reads AllocateTo rather than AllocationTo, and no resolved field for it appears
	 * here.
	 */
	public static final String SYMBOLIC_REL_ALLOCATION_TO = "relationship_AllocateTo";

    //	 Types
	public static final String TYPE_SAMPLE_ORDER_LINE =
	    PropertyUtil.getSchemaProperty("type_SampleOrderLineItem");

	/**
	 * Same key as RELATIONSHIP_SAMPLEORDER_LINEITEM and SYMBOLIC_REL_SAMPLE_ORDER_LINE, just as
	 * TYPE_SAMPLE_ORDER_LINE above repeats the key of TYPE_SAMPLEORDER_LINEITEM.
	 */
	public static final String REL_SAMPLE_ORDER_LINE =
	    PropertyUtil.getSchemaProperty("relationship_SampleOrderLineItem");
	
	//	Types
    public static final String TYPE_POINT_OF_MEASURE =
        PropertyUtil.getSchemaProperty("type_PointofMeasure");

	public static final String ATTRIBUTE_ACTUAL_MEASUREMENT =
		PropertyUtil.getSchemaProperty("attribute_ActualMeasurement");

	public static final String ATTRIBUTE_BASE_SIZE = 
		PropertyUtil.getSchemaProperty("attribute_BaseSize");

	public static final String ATTRIBUTE_BASE_SIZE_MEASUREMENT = 
		PropertyUtil.getSchemaProperty("attribute_BaseSizeMeasurement");
	
	public static final String ATTRIBUTE_CURRENT_SIZES = 
		PropertyUtil.getSchemaProperty("attribute_CurrentSizes");
	
	public static final String ATTRIBUTE_CUSTOMER_CHOICE_NUMBER = 
		PropertyUtil.getSchemaProperty("attribute_CustomerChoiceNumber");
	
	public static final String ATTRIBUTE_DESCRIPTION = 
		PropertyUtil.getSchemaProperty("attribute_Description");
	
	public static final String ATTRIBUTE_MARKETING_NAME = 
		PropertyUtil.getSchemaProperty("attribute_MarketingName");
	
	/**
	 * The key is attribute_MeasurementAgentFactory, so match this field to the schema by its key
	 * rather than its shorter name.
	 */
	public static final String ATTRIBUTE_MEASUREMENT_FACTORY = 
		PropertyUtil.getSchemaProperty("attribute_MeasurementAgentFactory");
	
	/**
	 * ATTRIBUTE_MEASUREMENT_REVISED and ATTRIBUTE_REVISED_MEASUREMENT read the same key;
	 * SELECT_REVISED_MEASUREMENT is built from the second.
	 */
	public static final String ATTRIBUTE_MEASUREMENT_REVISED = 
		PropertyUtil.getSchemaProperty("attribute_MeasurementRevised");
	
	public static final String ATTRIBUTE_REQUEST_APPROVAL_STATUS = 
		PropertyUtil.getSchemaProperty("attribute_RequestApprovalStatus" );
	
	public static final String ATTRIBUTE_REVISED_MEASUREMENT = 
		PropertyUtil.getSchemaProperty("attribute_MeasurementRevised");
	
	public static final String ATTRIBUTE_SAMPLE_SIZE = 
		PropertyUtil.getSchemaProperty("attribute_SampleSize");
	
	public static final String ATTRIBUTE_SORT_ORDER = 
		PropertyUtil.getSchemaProperty("attribute_SortOrder");
	
	/**
	 * Despite the name this reads attribute_SampleSizeMeasurement, and SELECT_TARGET_MEASUREMENT
	 * wraps the value it gets.
	 */
	public static final String ATTRIBUTE_TARGET_MEASUREMENT = 
		PropertyUtil.getSchemaProperty("attribute_SampleSizeMeasurement");
	
	public static final String ATTRIBUTE_TOLERANCE_LOWER = 
		PropertyUtil.getSchemaProperty("attribute_ToleranceLower");
	
	public static final String ATTRIBUTE_TOLERANCE_UPPER = 
		PropertyUtil.getSchemaProperty("attribute_ToleranceUpper");

	public static final String ATTRIBUTE_ORIGINALTESTING_REQUIRED =
	    PropertyUtil.getSchemaProperty("attribute_OriginalTestingRequired");

	/**
	 * The key says IsCreatedFromSampleRequest, spelled differently from the field name.
	 */
	public static final String ATTRIBUTE_IS_CREATE_FROM_SAMPLE_REQUEST =
	    PropertyUtil.getSchemaProperty("attribute_IsCreatedFromSampleRequest");
	
	public static final String RELATIONSHIP_BUILD_FIT =
	    PropertyUtil.getSchemaProperty("relationship_BuildFit");
	
	public static final String RELATIONSHIP_BUILD_MEASUREMENTS =
	    PropertyUtil.getSchemaProperty("relationship_BuildMeasurements");
	
	public static final String RELATIONSHIP_GRADED_MEASUREMENTS =
	    PropertyUtil.getSchemaProperty("relationship_GradedMeasurements");

	public static final String RELATIONSHIP_SAMPLE_MEASUREMENTS =
	    PropertyUtil.getSchemaProperty("relationship_SampleMeasurements");

	public static final String RELATIONSHIP_FINISHGOOD_PRODUCTIONOFFICE =
	    PropertyUtil.getSchemaProperty("relationship_FinishedGoodProductionOffice");
	
	public static final String RELATIONSHIP_SOURCINGMEMBER =
	    PropertyUtil.getSchemaProperty("relationship_SourcingMember");

	/**
	 * The key is relationship_ProductSampleOrder, not a production-named key as the field
	 * suggests.
	 */
	public static final String RELATIONSHIP_PRODUCTIONSAMPLEORDER =
	    PropertyUtil.getSchemaProperty("relationship_ProductSampleOrder");
	
	public static final String RELATIONSHIP_SAMPLEORDERMATERIAL =
	    PropertyUtil.getSchemaProperty("relationship_SampleOrderMaterial");

	public static final String RELATIONSHIP_SAMPLEORDERMATERIAL_ATTRIUTEGROUP =
        PropertyUtil.getSchemaProperty("relationship_SampleOrderMaterialAttributeGroup");

	public static final String RELATIONSHIP_SAMPLEORDER_LINEITEM =
        PropertyUtil.getSchemaProperty("relationship_SampleOrderLineItem");

	public static final String RELATIONSHIP_SAMPLEORDER_CHOICE =
        PropertyUtil.getSchemaProperty("relationship_SampleOrderChoice");

	/**
	 * Each SELECT_ field wraps an already resolved attribute name in attribute[...], so a resolved
	 * name N becomes attribute[N]. These must stay below the ATTRIBUTE_ fields they read, since
	 * javac rejects reading a static field by simple name in an initializer placed before its
	 * declaration. Should a lookup return null, concatenation would yield attribute[null].
	 */
	public static final String SELECT_ACTUAL_MEASUREMENT =  "attribute[" + ATTRIBUTE_ACTUAL_MEASUREMENT + "]";

	public static final String SELECT_BASE_SIZE =  "attribute[" + ATTRIBUTE_BASE_SIZE + "]";

	public static final String SELECT_BASE_SIZE_MEASUREMENT =  "attribute[" + ATTRIBUTE_BASE_SIZE_MEASUREMENT + "]";

	public static final String SELECT_CURRENT_SIZES =  "attribute[" + ATTRIBUTE_CURRENT_SIZES + "]";

	public static final String SELECT_CUSTOMER_CHOICE_NUMBER =  "attribute[" + ATTRIBUTE_CUSTOMER_CHOICE_NUMBER + "]";

	public static final String SELECT_MARKETING_NAME =  "attribute[" + ATTRIBUTE_MARKETING_NAME + "]";

	/**
	 * Built from ATTRIBUTE_REVISED_MEASUREMENT, which shares its key with
	 * ATTRIBUTE_MEASUREMENT_REVISED, so either field names the attribute this selector reads.
	 */
	public static final String SELECT_REVISED_MEASUREMENT =  "attribute[" + ATTRIBUTE_REVISED_MEASUREMENT + "]";

	public static final String SELECT_SAMPLE_SIZE =  "attribute[" + ATTRIBUTE_SAMPLE_SIZE + "]";

	public static final String SELECT_SORT_ORDER =  "attribute[" + ATTRIBUTE_SORT_ORDER + "]";

	public static final String SELECT_TARGET_MEASUREMENT =  "attribute[" + ATTRIBUTE_TARGET_MEASUREMENT + "]";

	public static final String SELECT_TOLERANCE_LOWER =  "attribute[" + ATTRIBUTE_TOLERANCE_LOWER + "]";

	public static final String SELECT_TOLERANCE_UPPER =  "attribute[" + ATTRIBUTE_TOLERANCE_UPPER + "]";

	/**
	 * Its key is held as a literal in SYMBOLIC_TYPE_SAMPLE_SIZE further down.
	 */
	public static final String TYPE_SAMPLE_SIZE =
		PropertyUtil.getSchemaProperty("type_SampleSize");
	
	public static final String TYPE_SIZE =
		PropertyUtil.getSchemaProperty("type_Size");

	/**
	 * Same key as SYMBOLIC_TYPE_SAMPLE_ORDER; the line-item type below again repeats the key of
	 * TYPE_SAMPLE_ORDER_LINE.
	 */
	public static final String TYPE_SAMPLEORDER =
	    PropertyUtil.getSchemaProperty("type_SampleOrder");

	public static final String TYPE_SAMPLEORDER_LINEITEM =
	    PropertyUtil.getSchemaProperty("type_SampleOrderLineItem");

	public static final String ATTRIBUTE_SIZE =
	    PropertyUtil.getSchemaProperty("attribute_Size");

	public static final String ATTRIBUTE_COUNTRY =
	    PropertyUtil.getSchemaProperty("attribute_Country");

	/**
	 * A bare literal, not a lookup key: it has no prefix, is not passed to getSchemaProperty, and
	 * its capital O differs from the attribute_CountryofOrigin key behind
	 * ATTRIBUTE_COUNTRY_OF_ORIGIN.
	 */
	public static final String USERMAP_ATTRIBUTE_COUNTRY_OF_ORIGIN= "CountryOfOrigin";

	public static final String SYMBOLIC_REL_SAMPLEORDERMATERIAL_ATTRIUTEGROUP =  "relationship_SampleOrderMaterialAttributeGroup";

	public static final String SYMBOLIC_REL_SAMPLEORDERMATERIAL =  "relationship_SampleOrderMaterial";

	/**
	 * Same literal as SYMBOLIC_POLICY_CANCELLED_BUILDS, and POLICY_CANCELLED_BUILDS resolves it.
	 */
	public static final String SYMBOLIC_POLICY_CANCEL_BUILDS = "policy_CancelledBuilds";

	public static final String SYMBOLIC_TYPE_BUILDS = "type_Builds";

	
	//	 Types
	public static final String TYPE_BUILDS =
		PropertyUtil.getSchemaProperty("type_Builds");

	/**
	 * This default policy key, policy_Requests, is separate from
	 * SYMBOLIC_DEFAULT_POLICY_SAMPLE_ORDER.
	 */
	public static final String SYMBOLIC_DEFAULT_POLICY = "policy_Requests";
	
	public static final String DEFAULT_POLICY =
		PropertyUtil.getSchemaProperty("policy_Requests");
	
	public static final String SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE = "relationship_FinishedGoodProductionOffice";
	
	/**
	 * The field says MANUFACTORING while the key reads relationship_ManufacturingResponsibility;
	 * REL_MANUFACTORING_RESPONSIBILITY resolves it.
	 */
	public static final String SYMBOLIC_REL_MANUFACTORING_RESPONSIBILITY = "relationship_ManufacturingResponsibility";
	
	public static final String SYMBOLIC_REL_DESIGN_RESPONSIBILITY = "relationship_DesignResponsibility";
	
	public static final String SYMBOLIC_REL_SOURCING_MEMBER = "relationship_SourcingMember";
	
	/**
	 * SYMBOLIC_REL_SAMPLE_MEASUREMENTS and SYMBOLIC_REL_SAMPLE_MEASUREMENT hold the same literal,
	 * and REL_SAMPLE_MEASUREMENTS, REL_SAMPLE_MEASUREMENT and RELATIONSHIP_SAMPLE_MEASUREMENTS all
	 * resolve it.
	 */
	public static final String SYMBOLIC_REL_SAMPLE_MEASUREMENTS = "relationship_SampleMeasurements";
	
	public static final String SYMBOLIC_REL_PRODUCT_BUILD = "relationship_ProductBuild";
	
	public static final String SYMBOLIC_REL_BUILD_FIT = "relationship_BuildFit";
	
	public static final String SYMBOLIC_REL_SAMPLE_MEASUREMENT = "relationship_SampleMeasurements";
	
	/**
	 * This REL_ group repeats lookups already done under RELATIONSHIP_ names for finished-good
	 * production office, sourcing member, sample measurements and build fit; each call still runs
	 * on its own at class initialization.
	 */
	public static final String REL_FINISHED_GOOD_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty("relationship_FinishedGoodProductionOffice");
	
	public static final String REL_MANUFACTORING_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");
	
	public static final String REL_DESIGN_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_DesignResponsibility");
	
	public static final String REL_SOURCING_MEMBER = PropertyUtil.getSchemaProperty("relationship_SourcingMember");
	
	public static final String REL_SAMPLE_MEASUREMENTS = PropertyUtil.getSchemaProperty("relationship_SampleMeasurements");
	
	public static final String REL_PRODUCT_BUILD = PropertyUtil.getSchemaProperty("relationship_ProductBuild");
	
	public static final String REL_BUILD_FIT = PropertyUtil.getSchemaProperty("relationship_BuildFit");
	
	public static final String REL_SAMPLE_MEASUREMENT = PropertyUtil.getSchemaProperty("relationship_SampleMeasurements");
	
	public static final String SYMBOLIC_TYPE_SAMPLE_SIZE = "type_SampleSize";
	
	public static final String ATTRIBUTE_ORDER_QUANTITY = PropertyUtil.getSchemaProperty("attribute_OrderQuantity");
	
	public static final String ATTRIBUTE_TESTING_REQUIRED = PropertyUtil.getSchemaProperty("attribute_TestingRequired");
	
	public static final String SYMBOLIC_POLICY_CANCELLED_BUILDS = "policy_CancelledBuilds";
	
	/**
	 * The key is singular, policy_BuildRejected, and POLICY_BUILDS_REJECTED resolves that same
	 * key.
	 */
	public static final String SYMBOLIC_POLICY_BUILDS_REJECTED = "policy_BuildRejected";

	public static final String POLICY_CANCELLED_BUILDS = PropertyUtil.getSchemaProperty("policy_CancelledBuilds");

	public static final String POLICY_BUILDS_REJECTED = PropertyUtil.getSchemaProperty("policy_BuildRejected");
	
	/**
	 * Of the role keys that follow, only role_SourcingAgent is resolved into a field; the rest
	 * stay as keys alone.
	 */
	public static final String SYMBOLIC_ROLE_SOURCING_AGENT = "role_SourcingAgent";
	
	public static final String ROLE_SOURCING_AGENT = PropertyUtil.getSchemaProperty("role_SourcingAgent");
	
	public static final String SYMBOLIC_ROLE_PRODUCT_MANAGER = "role_ProductManager";
	
	/**
	 * The field says APPARE while the key reads role_ApparelDesigner; the senior variant below
	 * follows the same pattern.
	 */
	public static final String SYMBOLIC_ROLE_APPARE_DESIGNER = "role_ApparelDesigner";
	
	public static final String SYMBOLIC_ROLE_SENIOR_APPARE_DESIGNER = "role_SeniorApparelDesigner";
	
	public static final String SYMBOLIC_ROLE_FOOTWEAR_DESIGNER = "role_FootwearDesigner";
	
	public static final String SYMBOLIC_ROLE_SENIOR_FOOTWEAR_DESIGNER = "role_SeniorFootwearDesigner";
	
	public static final String SYMBOLIC_ROLE_TECHNICAL_DESIGNER = "role_TechnicalDesigner";
	
	public static final String SYMBOLIC_ROLE_SENIOR_TECHNICAL_DESIGNER = "role_SeniorTechnicalDesigner";
	
	public static final String SYMBOLIC_ROLE_SOURCING_MANAGER = "role_SourcingManager";
	/**
	 * Comments and planned build date each come as a resolved field followed by its key literal.
	 */
	public static final String ATTRIBUTE_COMMENTS = PropertyUtil.getSchemaProperty("attribute_Comments");
	public static final String SYMBOLIC_ATTRIBUTE_COMMENTS = "attribute_Comments";
	
	public static final String ATTRIBUTE_PLANNED_BUILD_DATE= PropertyUtil.getSchemaProperty("attribute_PlannedBuildDate");
	public static final String SYMBOLIC_ATTRIBUTE_PLANNED_BUILD_DATE = "attribute_PlannedBuildDate";

}
