/*
 * Holds the schema names that sample-order code uses for attributes, relationships, policies,
 * types and one interface, along with a few plain map keys and two page links. Many fields are set
 * once, while the class initializes, by passing a symbolic key such as "attribute_SortOrder" to
 * PropertyUtil.getSchemaProperty. The SYMBOLIC_ fields keep those keys as literals for code that
 * needs the key itself. The SELECT_ strings wrap resolved attribute names in attribute[...], so
 * they depend on fields declared above them. No field is reassigned after initialization, and the
 * class cannot be instantiated.
 */
package com.calnera.apps.app.so;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Declared final and holding only static fields, so it works as a namespace. The Java runtime runs
 * the field initializers once, in the order they are written, the first time the class is
 * initialized.
 */
public final class SampleOrderConstants {

    /**
     * The private constructor stops other classes from creating instances, and nothing inside the
     * class calls it.
     */
    private SampleOrderConstants(){}
    
    /**
     * Read from the class at runtime, for example "com.calnera.apps.app.so". It therefore
     * follows the package declaration if the class is moved.
     */
    public static final String PACKAGE_NAME = SampleOrderConstants.class.getPackage().getName();
    
    // attribute
    public static final String   ATTRIBUTE_BASE_SIZE                  = PropertyUtil.getSchemaProperty("attribute_BaseSize");
    /**
     * Each field of this kind holds whatever PropertyUtil.getSchemaProperty returns for its quoted
     * key during class initialization. If any such call throws here, initialization fails with
     * ExceptionInInitializerError, and later uses of the class get NoClassDefFoundError instead of
     * a value.
     */
    public static final String   ATTRIBUTE_CURRENT_SIZES              = PropertyUtil.getSchemaProperty("attribute_CurrentSizes");
    public static final String   ATTRIBUTE_MARKETING_NAME             = PropertyUtil.getSchemaProperty("attribute_MarketingName");
    public static final String   ATTRIBUTE_SIZE                       = PropertyUtil.getSchemaProperty("attribute_Size");
    public static final String   ATTRIBUTE_ACTUAL_MEASUREMENT         = PropertyUtil.getSchemaProperty("attribute_ActualMeasurement");
    public static final String   ATTRIBUTE_BASE_SIZE_MEASUREMENT      = PropertyUtil.getSchemaProperty("attribute_BaseSizeMeasurement");
    public static final String   ATTRIBUTE_CUSTOMER_CHOICE_NUMBER     = PropertyUtil.getSchemaProperty("attribute_CustomerChoiceNumber");
    public static final String   ATTRIBUTE_DESCRIPTION                = PropertyUtil.getSchemaProperty("attribute_Description");
    public static final String   ATTRIBUTE_KEEP_QUANTITY              = PropertyUtil.getSchemaProperty("attribute_KeepQuantity");
    /**
     * The key passed is attribute_MeasurementAgentFactory, so match this field to the schema by
     * that key rather than by the field name.
     */
    public static final String   ATTRIBUTE_MEASUREMENT_FACTORY        = PropertyUtil.getSchemaProperty("attribute_MeasurementAgentFactory");
    /**
     * Resolved from attribute_MeasurementRevised, the same key as ATTRIBUTE_REVISED_MEASUREMENT a
     * few lines down. SELECT_REVISED_MEASUREMENT is built from that other field, not this one.
     */
    public static final String   ATTRIBUTE_MEASUREMENT_REVISED        = PropertyUtil.getSchemaProperty("attribute_MeasurementRevised");
    public static final String   ATTRIBUTE_ORDER_QUANTITY             = PropertyUtil.getSchemaProperty("attribute_OrderQuantity");
    public static final String   ATTRIBUTE_REQUEST_APPROVAL_STATUS    = PropertyUtil.getSchemaProperty("attribute_RequestApprovalStatus");
    /**
     * Shares its key with ATTRIBUTE_MEASUREMENT_REVISED above. This is the field that
     * SELECT_REVISED_MEASUREMENT wraps.
     */
    public static final String   ATTRIBUTE_REVISED_MEASUREMENT        = PropertyUtil.getSchemaProperty("attribute_MeasurementRevised");
    public static final String   ATTRIBUTE_SAMPLE_SIZE                = PropertyUtil.getSchemaProperty("attribute_SampleSize");
    public static final String   ATTRIBUTE_SORT_ORDER                 = PropertyUtil.getSchemaProperty("attribute_SortOrder");
    /**
     * Resolved from attribute_SampleSizeMeasurement, so SELECT_TARGET_MEASUREMENT selects that
     * attribute.
     */
    public static final String   ATTRIBUTE_TARGET_MEASUREMENT         = PropertyUtil.getSchemaProperty("attribute_SampleSizeMeasurement");
    public static final String   ATTRIBUTE_TOLERANCE_LOWER            = PropertyUtil.getSchemaProperty("attribute_ToleranceLower");
    public static final String   ATTRIBUTE_TOLERANCE_UPPER            = PropertyUtil.getSchemaProperty("attribute_ToleranceUpper");
    public static final String   ATTRIBUTE_TOTAL_ORDER_QUANTITY       = PropertyUtil.getSchemaProperty("attribute_TotalOrderQuantity");
    /**
     * A relationship name placed among the attributes. Its literal key is repeated as
     * SYMBOLIC_REL_REFRESH_REFERENCE further down.
     */
    public static final String   REL_REFRESH_REFERENCE                = PropertyUtil.getSchemaProperty("relationship_RefreshReference");
    public static final String   RELATIONSHIP_BUILD_FIT               = PropertyUtil.getSchemaProperty("relationship_BuildFit");
    public static final String   RELATIONSHIP_BUILD_MEASUREMENTS      = PropertyUtil.getSchemaProperty("relationship_BuildMeasurements");
    public static final String   RELATIONSHIP_GRADED_MEASUREMENTS     = PropertyUtil.getSchemaProperty("relationship_GradedMeasurements");
    public static final String   RELATIONSHIP_SAMPLE_MEASUREMENTS     = PropertyUtil.getSchemaProperty("relationship_SampleMeasurements");
    public static final String   RELATIONSHIP_SAMPLE_ORDER_MEASUREMENTS   = PropertyUtil.getSchemaProperty("relationship_SampleOrderMeasurements");
    public static final String   RELATIONSHIP_PRODUCT_MEASUREMENTS   = PropertyUtil.getSchemaProperty("relationship_ProductMeasurements");

    /**
     * Each SELECT_ string concatenates a resolved attribute name into a select expression: if
     * ATTRIBUTE_SORT_ORDER resolves to X, then SELECT_SORT_ORDER is "attribute[X]". Java rejects
     * reading a static field by simple name in an initializer that comes before its declaration.
     * These lines must therefore stay below the ATTRIBUTE_ fields they use.
     */
    public static final String   SELECT_ACTUAL_MEASUREMENT            = "attribute[" + ATTRIBUTE_ACTUAL_MEASUREMENT + "]";
    public static final String   SELECT_BASE_SIZE_MEASUREMENT         = "attribute[" + ATTRIBUTE_BASE_SIZE_MEASUREMENT + "]";
    public static final String   SELECT_CUSTOMER_CHOICE_NUMBER        = "attribute[" + ATTRIBUTE_CUSTOMER_CHOICE_NUMBER + "]";
    public static final String   SELECT_REVISED_MEASUREMENT           = "attribute[" + ATTRIBUTE_REVISED_MEASUREMENT + "]";
    public static final String   SELECT_SAMPLE_SIZE                   = "attribute[" + ATTRIBUTE_SAMPLE_SIZE + "]";
    public static final String   SELECT_SORT_ORDER                    = "attribute[" + ATTRIBUTE_SORT_ORDER + "]";
    public static final String   SELECT_TARGET_MEASUREMENT            = "attribute[" + ATTRIBUTE_TARGET_MEASUREMENT + "]";
    public static final String   SELECT_TOLERANCE_LOWER               = "attribute[" + ATTRIBUTE_TOLERANCE_LOWER + "]";
    public static final String   SELECT_TOLERANCE_UPPER               = "attribute[" + ATTRIBUTE_TOLERANCE_UPPER + "]";
    /**
     * Same pattern for the size and naming attributes resolved at the top of the class. The order
     * of SELECT_ fields among themselves does not matter, because none reads another.
     */
    public static final String   SELECT_BASE_SIZE                     = "attribute[" + ATTRIBUTE_BASE_SIZE + "]";
    public static final String   SELECT_MARKETING_NAME                = "attribute[" + ATTRIBUTE_MARKETING_NAME + "]";
    public static final String   SELECT_CURRENT_SIZES                 = "attribute[" + ATTRIBUTE_CURRENT_SIZES + "]";

    
    
    // attribute names and attribute map keys
    public static final String   ATTR_CARRIER                         = PropertyUtil.getSchemaProperty("attribute_Carrier");
    /**
     * Each ATTR_ field here is a resolved name. The key it was built from is kept as a SYMBOLIC_
     * literal further down; for example, attribute_PackCount is also SYMBOLIC_ATTR_PACK_COUNT.
     */
    public static final String   ATTR_PACK_COUNT                      = PropertyUtil.getSchemaProperty("attribute_PackCount");    
    /**
     * Built from attribute_OriginalTestingCreated, the same literal held by
     * SYMBOLIC_ATTR_IS_TESTING_CREATED.
     */
    public static final String   ATTR_IS_TESTING_CREATED              = PropertyUtil.getSchemaProperty("attribute_OriginalTestingCreated");
    /**
     * The keys for this field and the next are repeated as SYMBOLIC_ATTR_IS_PRODUCT_PACK and
     * SYMBOLIC_ATTR_IS_PRODUCT_SET below.
     */
    public static final String   ATTR_IS_PRODUCT_PACK                 = PropertyUtil.getSchemaProperty("attribute_IsProductPack");
    public static final String   ATTR_IS_PRODUCT_SET                  = PropertyUtil.getSchemaProperty("attribute_IsProductSet");
    public static final String   ATTR_IS_TESTING_REQUIRED             = PropertyUtil.getSchemaProperty("attribute_TestingRequired");
    public static final String   ATTR_ORDER_DATE                      = PropertyUtil.getSchemaProperty("attribute_OrderDate");
    public static final String   ATTR_ORDER_DUE_DATE                  = PropertyUtil.getSchemaProperty("attribute_OrderDueDate");
    public static final String   ATTR_ORIGINAL_TESTING_REQUIRED       = PropertyUtil.getSchemaProperty("attribute_OriginalTestingRequired");
    public static final String   ATTR_RECEIPT_DATE                    = PropertyUtil.getSchemaProperty("attribute_ReceiptDate");
    public static final String   ATTR_RECEIPT_QUANTITY                = PropertyUtil.getSchemaProperty("attribute_ReceiptQuantity");
    public static final String   ATTR_REMARKS                         = PropertyUtil.getSchemaProperty("attribute_Remarks");
    public static final String   ATTR_SHIP_DATE                       = PropertyUtil.getSchemaProperty("attribute_ShipDate");
    public static final String   ATTR_SHIP_QUANTITY                   = PropertyUtil.getSchemaProperty("attribute_ShipQuantity");
    public static final String   ATTR_WAREHOUSE_REFERENCE_NO          = PropertyUtil.getSchemaProperty("attribute_WarehouseReferenceNo");
    
    /**
     * Takes its value from ApparelSourcingDomainConstants.ATTR_CARRIER rather than a local
     * literal, so it changes whenever that constant changes.
     */
    public static final String   ATTRMAP_CARRIER                      = ApparelSourcingDomainConstants.ATTR_CARRIER;
    /**
     * These map keys are plain string literals, not schema lookups, so they are compile-time
     * constants that the compiler copies into each class using them. After changing one, recompile
     * its callers or they keep the old text.
     */
    public static final String   ATTRMAP_RECEIPTDATE                  = "ReceiptDate";
    /**
     * The map key is "ReceiptQty", while the schema key for the same data is
     * attribute_ReceiptQuantity. The two strings are separate, and one cannot be derived from the
     * other.
     */
    public static final String   ATTRMAP_RECEIPTQTY                  = "ReceiptQty";
    public static final String   ATTRMAP_SHIP_DATE                    = "ShipDate";
    /**
     * The four range and selection keys differ in small ways: RANGE_DISPLAY_VALUES holds the
     * singular "RangeDisplayValue", and the others end in "Values". Refer to the constants rather
     * than retyping the text.
     */
    public static final String   RANGE_VALUES                         = "RangeValues";
    public static final String RANGE_DISPLAY_VALUES                   = "RangeDisplayValue";
    public static final String SELECTED_VALUES                        = "SelectedValues";
    public static final String SELECTED_DISPLAY_VALUES                = "SelectedDisplayValues";
    public static final String ATTRMAP_SHIP_QTY                      = "ShipQty";
    public static final String ATTRMAP_WAREHOUSE_REFERENCE_NO         = "WarehouseReferenceNo";
    
    // policy
    public static final String   DEFAULT_POLICY_DELIVERY_TRACKING                = PropertyUtil.getSchemaProperty("policy_DeliveryTracking");
    /**
     * Resolved from policy_SampleOrder, the same key that POLICY_SAMPLE_ORDER resolves through
     * SYMBOLIC_POLICY_SAMPLE_ORDER further down.
     */
    public static final String   DEFAULT_POLICY_SAMPLE_ORDER                     = PropertyUtil.getSchemaProperty("policy_SampleOrder");
    public static final String   DEFAULT_POLICY_SAMPLE_ORDER_ALLOCATION          = PropertyUtil.getSchemaProperty("policy_SampleOrderAllocation");
    /**
     * Resolved from policy_SampleOrderLineItem, the same key that POLICY_SAMPLE_ORDER_LINE_ITEM
     * uses.
     */
    public static final String   DEFAULT_POLICY_SAMPLE_ORDER_LINE                = PropertyUtil.getSchemaProperty("policy_SampleOrderLineItem");
    
    // relationship
    public static final String   REL_DELIVERY_TRACKING                = PropertyUtil.getSchemaProperty("relationship_DeliveryTracking");
    public static final String   REL_DESIGN_RESPONSIBILITY            = PropertyUtil.getSchemaProperty("relationship_DesignResponsibility");
    /**
     * Resolved from relationship_ManufacturingResponsibility, the same key as REL_BUILD_FACTORY
     * and REL_MANUFACTURING_RESPONSIBILITY. All three therefore name one relationship.
     */
    public static final String   REL_FG_FACILITY                      = PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");
    public static final String   REL_FG_PRODUCTION_OFFICE             = PropertyUtil.getSchemaProperty("relationship_FinishedGoodProductionOffice");
    public static final String   REL_PRODUCT_SAMPLE_ORDER             = PropertyUtil.getSchemaProperty("relationship_ProductSampleOrder");
    public static final String   REL_SAMPLE_MATERIAL_ORDER            = PropertyUtil.getSchemaProperty("relationship_SampleMaterialOrder");
    public static final String   REL_SAMPLE_ORDER                     = PropertyUtil.getSchemaProperty("relationship_SampleOrder");
    public static final String   REL_SAMPLE_ORDER_ALLOCATION          = PropertyUtil.getSchemaProperty("relationship_SampleOrderAllocation");
   /**
    * Its key, relationship_SampleOrderChoice, is also held as SYMBOLIC_REL_SAMPLE_ORDER_CHOICE.
    */
   public static final String   REL_SAMPLE_ORDER_CHOICE          = PropertyUtil.getSchemaProperty("relationship_SampleOrderChoice");
    public static final String   REL_SAMPLE_ORDER_LINE                = PropertyUtil.getSchemaProperty("relationship_SampleOrderLineItem");
    public static final String   REL_SAMPLE_ORDER_MATERIAL            = PropertyUtil.getSchemaProperty("relationship_SampleOrderMaterial");
    public static final String   REL_SOLINE_STYLE_TESTING             = PropertyUtil.getSchemaProperty("relationship_SOLineStyleTesting");
    /**
     * Its key is held twice as a literal, in SYMBOLIC_REL_ALLOCATE_TO and
     * SYMBOLIC_REL_ALLOCATION_TO.
     */
    public static final String   REL_ALLOCATE_TO	                  = PropertyUtil.getSchemaProperty("relationship_AllocateTo");
    public static final String   REL_SHIPS_TO_LOCATION	              = PropertyUtil.getSchemaProperty("relationship_ShipsToLocation");

	/**
	 * The literal keys behind ATTR_IS_PRODUCT_SET and ATTR_IS_PRODUCT_PACK, for code that needs
	 * the key rather than the resolved name.
	 */
	public static final String SYMBOLIC_ATTR_IS_PRODUCT_SET      = "attribute_IsProductSet";
    public static final String SYMBOLIC_ATTR_IS_PRODUCT_PACK  = "attribute_IsProductPack";

	public static final String REL_MEMBER                        = PropertyUtil.getSchemaProperty("relationship_Member");

	public static final String REL_RESPONSIBLE_DEPARTMENT        = PropertyUtil.getSchemaProperty("relationship_ResponsibleDepartment");

	/**
	 * The key is spelled attribute_CountryofOrigin, with a lowercase "of", and
	 * SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN repeats that exact spelling.
	 */
	public static final String ATTRIBUTE_COUNTRY_OF_ORIGIN       = PropertyUtil.getSchemaProperty("attribute_CountryofOrigin");

    /**
     * These two type names join the type fields resolved further down. Their keys are repeated in
     * SYMBOLIC_TYPE_DELIVERY_TRACKING and SYMBOLIC_TYPE_SAMPLE_ORDER_ALLOCATION.
     */
    public static final String   TYPE_DELIVERY_TRACKING          = PropertyUtil.getSchemaProperty("type_DeliveryTracking");
    public static final String   TYPE_SAMPLE_ORDER_ALLOCATION    = PropertyUtil.getSchemaProperty("type_SampleOrderAllocation");
    
    /**
     * Each SYMBOLIC_ field is the exact key string passed, or that could be passed, to
     * PropertyUtil.getSchemaProperty. As literals they are fixed at compile time and do not depend
     * on class initialization.
     */
    public static final String SYMBOLIC_ATTR_CARRIER                     = "attribute_Carrier";
    public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN           = "attribute_CountryofOrigin";
    public static final String SYMBOLIC_ATTR_IS_TESTING_CREATED          = "attribute_OriginalTestingCreated";
    public static final String SYMBOLIC_ATTR_IS_TESTING_REQUIRED         = "attribute_TestingRequired";
    public static final String SYMBOLIC_ATTR_ORDER_DATE                  = "attribute_OrderDate";
    public static final String SYMBOLIC_ATTR_ORDER_DUE_DATE              = "attribute_OrderDueDate";
    public static final String SYMBOLIC_ATTR_ORIGINAL_TESTING_REQUIRED   = "attribute_OriginalTestingRequired";
    /**
     * attribute_Quantity appears only in literal form; no field in this class resolves it.
     */
    public static final String SYMBOLIC_ATTR_QUANTITY                    = "attribute_Quantity";
    public static final String SYMBOLIC_ATTR_RECEIPT_DATE                = "attribute_ReceiptDate";
    public static final String SYMBOLIC_ATTR_RECEIPT_QTY                 = "attribute_ReceiptQuantity";
    public static final String SYMBOLIC_ATTR_REMARKS                     = "attribute_Remarks";
    public static final String SYMBOLIC_ATTR_SHIP_DATE                   = "attribute_ShipDate";
    public static final String SYMBOLIC_ATTR_SHIP_QUANTITY               = "attribute_ShipQuantity";
    public static final String SYMBOLIC_ATTR_PACK_COUNT               = "attribute_PackCount";
    public static final String SYMBOLIC_ATTR_WAREHOUSE_REFERENCE_NO      = "attribute_WarehouseReferenceNo";
    /**
     * These four policy keys are the same strings passed to the DEFAULT_POLICY_ lookups above.
     * SYMBOLIC_POLICY_SAMPLE_ORDER and SYMBOLIC_POLICY_SAMPLE_ORDER_LINE_ITEM repeat two of them.
     */
    public static final String SYMBOLIC_DEFAULT_POLICY_DELIVERY_TRACKING = "policy_DeliveryTracking";
    public static final String SYMBOLIC_DEFAULT_POLICY_SAMPLE_ORDER      = "policy_SampleOrder";
    public static final String SYMBOLIC_DEFAULT_POLICY_SAMPLE_ORDER_ALLOCATION           = "policy_SampleOrderAllocation";
    public static final String SYMBOLIC_DEFAULT_POLICY_SAMPLE_ORDER_LINE                 = "policy_SampleOrderLineItem";
    public static final String SYMBOLIC_POLICY_ATTRIBUTE_GROUP           = "policy_AttributeGroup";
    public static final String SYMBOLIC_POLICY_SAMPLE_SIZE               = "policy_SampleSize";
    public static final String SYMBOLIC_REL_ALLOCATE_TO                  = "relationship_AllocateTo";
    /**
     * Holds the same text as SYMBOLIC_REL_ALLOCATE_TO on the line above.
     */
    public static final String SYMBOLIC_REL_ALLOCATION_TO  = "relationship_AllocateTo";
    /**
     * Holds relationship_ManufacturingResponsibility, the same text as SYMBOLIC_REL_FG_FACILITY
     * and SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY.
     */
    public static final String SYMBOLIC_REL_BUILD_FACTORY                     = "relationship_ManufacturingResponsibility";
    public static final String SYMBOLIC_REL_BUILD_FIT                    = "relationship_BuildFit";
    public static final String SYMBOLIC_REL_DEFINED_SIZES                = "relationship_DefinedSizes";
    public static final String SYMBOLIC_REL_DELIVERY_TRACKING                    = "relationship_DeliveryTracking";
    public static final String SYMBOLIC_REL_DESIGN_RESPONSIBILITY = "relationship_DesignResponsibility";
    public static final String SYMBOLIC_REL_FG_FACILITY                  = "relationship_ManufacturingResponsibility";
    public static final String SYMBOLIC_REL_FG_PRODUCTION_OFFICE         = "relationship_FinishedGoodProductionOffice";
    public static final String SYMBOLIC_REL_PRODUCT_CHOICES              = "relationship_ProductChoices";
    public static final String SYMBOLIC_REL_PRODUCT_SAMPLE_ORDER         = "relationship_ProductSampleOrder";
    public static final String SYMBOLIC_REL_PRODUCT_SIZES                = "relationship_ProductSizes";
    public static final String SYMBOLIC_REL_SAMPLE_MATERIAL_ORDER        = "relationship_SampleMaterialOrder";
    public static final String SYMBOLIC_REL_SAMPLE_ORDER                 = "relationship_SampleOrder";
    public static final String SYMBOLIC_REL_SAMPLE_ORDER_ALLOCATION      = "relationship_SampleOrderAllocation";   
  public static final String SYMBOLIC_REL_SAMPLE_ORDER_CHOICE      = "relationship_SampleOrderChoice";
    public static final String SYMBOLIC_REL_SAMPLE_ORDER_LINE            = "relationship_SampleOrderLineItem";
    public static final String SYMBOLIC_REL_SAMPLE_ORDER_MATERIAL        = "relationship_SampleOrderMaterial";
    public static final String SYMBOLIC_REL_SAMPLE_ORDER_MATERIAL_ATTRIBUTE_GROUP = "relationship_SampleOrderMaterialAttributeGroup";
    public static final String SYMBOLIC_REL_SHIPS_TO_LOCATION            = "relationship_ShipsToLocation";
    /**
     * Note the two similar keys: relationship_SOStyleTesting here, and
     * relationship_SOLineStyleTesting on the next line, which matches REL_SOLINE_STYLE_TESTING.
     */
    public static final String SYMBOLIC_REL_SO_STYLE_TESTING             = "relationship_SOStyleTesting";
    public static final String SYMBOLIC_REL_SOLINE_STYLE_TESTING         = "relationship_SOLineStyleTesting";    
    public static final String SYMBOLIC_REL_SOURCING_MEMBER               = "relationship_SourcingMember";
    public static final String SYMBOLIC_REL_MEMBER 				 = "relationship_Member";
    public static final String SYMBOLIC_REL_RESPONSIBLE_DEPARTMENT   = "relationship_ResponsibleDepartment";
    public static final String SYMBOLIC_TYPE_DELIVERY_TRACKING           = "type_DeliveryTracking";
    public static final String SYMBOLIC_TYPE_REFRESH_TIMESTAMP           = "type_RefreshTimestamp";
    public static final String SYMBOLIC_TYPE_SAMPLE_ORDER                = "type_SampleOrder";
    public static final String SYMBOLIC_TYPE_SAMPLE_ORDER_ALLOCATION     = "type_SampleOrderAllocation";
    public static final String SYMBOLIC_TYPE_SAMPLE_ORDER_LINE           = "type_SampleOrderLineItem";
    public static final String SYMBOLIC_TYPE_SAMPLE_ORDER_MATERIAL_ATTRIBUTE_GROUP = "type_SampleOrderMaterialAttributeGroup";
    public static final String SYMBOLIC_TYPE_SAMPLE_SIZE                 = "type_SampleSize";
    public static final String SYMBOLIC_TYPE_SIZE                        = "type_Size";
    public static final String SYMBOLIC_TYPE_DEPARTMENT 		 = "type_Department";
    /**
     * Resolved from type_Department, the literal held in SYMBOLIC_TYPE_DEPARTMENT just above.
     */
    public static final String TYPE_DEPARTMENT			= PropertyUtil.getSchemaProperty("type_Department");
    public static final String TYPE_REFRESH_TIMESTAMP                    = PropertyUtil.getSchemaProperty("type_RefreshTimestamp");
    public static final String TYPE_SAMPLE_ORDER_LINE                    = PropertyUtil.getSchemaProperty("type_SampleOrderLineItem");
    public static final String TYPE_SAMPLE_SIZE                          = PropertyUtil.getSchemaProperty("type_SampleSize");
    public static final String TYPE_POINT_OF_MEASURE                     = PropertyUtil.getSchemaProperty("type_PointofMeasure");
    public static final String TYPE_PRODUCT_PACK                         = PropertyUtil.getSchemaProperty("type_ProductPack");
    public static final String TYPE_PRODUCT_SET = PropertyUtil.getSchemaProperty("type_ProductSet");
    public static final String TYPE_PRODUCT_COMPONENT = PropertyUtil.getSchemaProperty("type_ProductComponent");
    /**
     * Literal partner of REL_REFRESH_REFERENCE, which sits among the attribute fields near the
     * top.
     */
    public static final String SYMBOLIC_REL_REFRESH_REFERENCE = "relationship_RefreshReference";
    public static final String SYMBOLIC_TYPE_PRODUCT_PACK                = "type_ProductPack";
    public static final String SYMBOLIC_TYPE_PRODUCT_SET 		 = "type_ProductSet";    
    public static final String SYMBOLIC_TYPE_PRODUCT_COMPONENT 	 = "type_ProductComponent";
    public static final String TYPE_SIZE                                 = PropertyUtil.getSchemaProperty("type_Size");
    /**
     * A relative page URL held as one literal. Its query string passes
     * searchType=type_MaterialPurchaseOrder and
     * searchProgram=zymSampleOrder:searchAlternateSourceSMO as plain text. A rename of that
     * program or method is not caught by the compiler and must be made here by hand.
     */
    public static final String HREF_LINK_SELECT_SMO                  = "../components/emxCommonSearch.jsp?formName=editDataForm&frameName=formEditDisplay&searchmode=chooser&suiteKey=ApparelAccelerator&searchmenu=zymSearchAddExistingChooserMenu&searchcommand=zymSearchGenericCommand&searchType=type_MaterialPurchaseOrder&searchProgram=zymSampleOrder:searchAlternateSourceSMO";
    public static final String SYMBOLIC_POLICY_SAMPLE_ORDER              = "policy_SampleOrder";
    public static final String SYMBOLIC_POLICY_CANCELLED_SAMPLE_ORDER     = "policy_CancelledSampleOrder";
    public static final String SYMBOLIC_ATTR_IS_CREATED_FROM_SR          = "attribute_IsCreatedFromSampleRequest";
    public static final String SYMBOLIC_POLICY_SAMPLE_ORDER_LINE_ITEM     = "policy_SampleOrderLineItem";
    public static final String SYMBOLIC_POLICY_CANCELLED_SAMPLE_ORDER_LINE_ITEM   = "policy_CancelledSampleOrderLineItem";
    
    /**
     * The POLICY_ fields and ATTR_IS_CREATED_FROM_SR pass SYMBOLIC_ constants instead of repeating
     * literals. Those constants are declared above, so the forward-reference rule is met.
     * POLICY_SAMPLE_ORDER uses the same key as DEFAULT_POLICY_SAMPLE_ORDER.
     */
    public static final String POLICY_SAMPLE_ORDER = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SAMPLE_ORDER);
    /**
     * The field name is spelled CANCELED, while the key it resolves is
     * policy_CancelledSampleOrder.
     */
    public static final String POLICY_CANCELED_SAMPLE_ORDER = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_CANCELLED_SAMPLE_ORDER);
    public static final String POLICY_SAMPLE_ORDER_LINE_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SAMPLE_ORDER_LINE_ITEM);
    public static final String POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_CANCELLED_SAMPLE_ORDER_LINE_ITEM);
    /**
     * Resolved from attribute_IsCreatedFromSampleRequest through SYMBOLIC_ATTR_IS_CREATED_FROM_SR.
     */
    public static final String ATTR_IS_CREATED_FROM_SR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_IS_CREATED_FROM_SR);
    /**
     * Built by joining fixed parameters with MPOConstants.TYPE_MATERIAL_PURCHASE_ORDER, so its
     * value follows that constant. It names the same searchProgram target as HREF_LINK_SELECT_SMO
     * and fixes selection=single and CancelButton=true.
     */
    public static final String HREF_LINK_SELECT_SMO_WITHOUT_SEARCH_FORM = "../common/emxTable.jsp?program=zymSearch:getSearchResult&table=zymMPOSearchResultList&"+ MPOConstants.TYPE_MATERIAL_PURCHASE_ORDER +"&searchProgram=zymSampleOrder:searchAlternateSourceSMO&selection=single&CancelButton=true&"+"header=emxSourcingAccelerator.Common.Select";    
    
    public static final String REL_SOURCING_MEMBER                       = PropertyUtil.getSchemaProperty("relationship_SourcingMember");
    public static final String TYPE_SAMPLE_ORDER                         = PropertyUtil.getSchemaProperty("type_SampleOrder");
    /**
     * REL_BUILD_FACTORY and REL_MANUFACTURING_RESPONSIBILITY both resolve
     * relationship_ManufacturingResponsibility, as REL_FG_FACILITY does. Any of the three yields
     * the same lookup.
     */
    public static final String REL_BUILD_FACTORY                         = PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");
    public static final String REL_MANUFACTURING_RESPONSIBILITY          = PropertyUtil.getSchemaProperty("relationship_ManufacturingResponsibility");
    /**
     * Resolved from type_ProductComponent, the same key as TYPE_PRODUCT_COMPONENT. The symbolic
     * field on the next line equals SYMBOLIC_TYPE_PRODUCT_COMPONENT.
     */
    public static final String TYPE_1_PRODUCTD_COMPONENT                 = PropertyUtil.getSchemaProperty("type_ProductComponent");	    
    public static final String SYMBOLIC_TYPE_1_PRODUCTD_COMPONENT        = "type_ProductComponent";
    public static final String SYMBOLIC_REL_MANUFACTURING_RESPONSIBILITY = "relationship_ManufacturingResponsibility";
    /**
     * From here on, each resolved field sits next to the SYMBOLIC_ literal holding the key it was
     * built from.
     */
    public static final String TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP         = PropertyUtil.getSchemaProperty("type_CustomerChoiceMappingChangeTimestamp");
    public static final String SYMBOLIC_TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP = "type_CustomerChoiceMappingChangeTimestamp";
    public static final String REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE                 = PropertyUtil.getSchemaProperty("relationship_RefreshTimestampsCustomerChoice");
    public static final String SYMBOLIC_REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE        = "relationship_RefreshTimestampsCustomerChoice";  
    /**
     * Resolved from interface_NonReinstatable. This is the only interface key in the class.
     */
    public static final String INTERFACE_NONREIN_STATABLE 				= PropertyUtil.getSchemaProperty("interface_NonReinstatable"); 
    public static final String SYMBOLIC_INTERFACE_NONREIN_STATABLE 		= "interface_NonReinstatable";     
    /**
     * Packaging and label type names, each paired with its literal key.
     */
    public static final String TYPE_PACKAGING             = PropertyUtil.getSchemaProperty("type_Packaging");
    public static final String SYMBOLIC_TYPE_PACKAGING = "type_Packaging";
    public static final String TYPE_LABEL             = PropertyUtil.getSchemaProperty("type_Label");
    public static final String SYMBOLIC_TYPE_LABEL = "type_Label";
    /**
     * Resolved from attribute_Count. SYMBOLIC_ATTR_COUNT below keeps the same key as a literal.
     */
    public static final String ATTR_COUNT              = PropertyUtil.getSchemaProperty("attribute_Count");
    public static final String SYMBOLIC_ATTR_COUNT     = "attribute_Count";
}
