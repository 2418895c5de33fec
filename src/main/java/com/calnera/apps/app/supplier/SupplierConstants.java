/*
 * Holds the supplier application's names. These are literal state names and symbolic schema keys
 * in the forms "attribute_X", "relationship_X", "type_X" and "policy_X". Most keys have a
 * companion constant that holds the actual schema name returned by PropertyUtil.getSchemaProperty.
 * Every resolved value is computed once, when the class is initialized, and cannot be reassigned.
 * Literal command filter keys and a few string tokens make up the rest. The class is final and
 * cannot be instantiated, so all fields are read statically.
 */
package com.calnera.apps.app.supplier;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Supplier Application Specific Constants
 */
public final class SupplierConstants 
{
	/**
	 * These are literal state names, used as written; unlike the schema constants further down,
	 * they are not resolved through PropertyUtil.
	 */
	public static final String STATE_RFQ_NON_COMPLETED                          = "Non-completed";
	public static final String STATE_QUOTATION_PRELIMINARY                      = "Preliminary";
	public static final String STATE_QUOTATION_RETURNED                         = "Returned";
	
	/**
	 * Together with the final class, the private constructor prevents instances and subclasses.
	 */
	private SupplierConstants() 
	{
		super();
	}
	
	/**
	 * Computed from the class's own package when the class is initialized, so it evaluates to
	 * "com.calnera.apps.app.supplier" and follows the class if it moves.
	 */
	public static final String PACKAGE_NAME = SupplierConstants.class.getPackage().getName();
	
	//Constants for Attributes
	public static final String SYMBOLIC_ATTR_SYSTEM_SUPPLIER_ID    					= "attribute_SystemSupplierID";
	/**
	 * A symbolic key is only a lookup token, not the schema name itself; a maintainer needing the
	 * real name should use the matching ATTR_ field.
	 */
	public static final String SYMBOLIC_ATTR_SYSTEM_SUPPLIER_NAME  					= "attribute_SystemSupplierName";
    public static final String SYMBOLIC_ATTR_BULK_MATERIAL_COMMIT_REQUIRED       	= "attribute_BulkMaterialCommitRequired";
    public static final String SYMBOLIC_ATTR_ACCESSORIES                 			= "attribute_Accessories";
    public static final String SYMBOLIC_ATTR_APPAREL                     			= "attribute_Apparel";
    public static final String SYMBOLIC_ATTR_FOOTWEAR                    			= "attribute_Footwear";
    public static final String SYMBOLIC_ATTR_RECEIVING_LADING                    	= "attribute_ReceivingLading";
    public static final String SYMBOLIC_ATTR_SHIP_MODE                    			= "attribute_ShipMode";
    public static final String SYMBOLIC_ATTR_IS_FACILITY_PROCESS                   	= "attribute_IsFacilityProcess";
    public static final String SYMBOLIC_ATTR_IS_SUPPLIER_PROCESS                   = "attribute_IsSupplierProcess";
    public static final String SYMBOLIC_ATTR_POINT_OF_SHIPMENT                   	= "attribute_PointofShipment";
    public static final String SYMBOLIC_ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS 	= "attribute_SupplierFactoryRelationshipStatus";
    
	/**
	 * Because every SYMBOLIC_ literal is a compile-time constant, the compiler inlines it. The
	 * lookup therefore works whatever order the declarations appear in, as REL_SUBCONTRACTOR near
	 * the end also shows. Whatever getSchemaProperty returns for a key is stored as is for the
	 * life of the class.
	 */
	public static final String ATTR_SYSTEM_SUPPLIER_ID           					= PropertyUtil.getSchemaProperty(SupplierConstants.SYMBOLIC_ATTR_SYSTEM_SUPPLIER_ID);
	public static final String ATTR_SYSTEM_SUPPLIER_NAME         					= PropertyUtil.getSchemaProperty(SupplierConstants.SYMBOLIC_ATTR_SYSTEM_SUPPLIER_NAME);
	public static final String ATTR_BULK_MATERIAL_COMMIT_REQUIRED        			= PropertyUtil.getSchemaProperty(SupplierConstants.SYMBOLIC_ATTR_BULK_MATERIAL_COMMIT_REQUIRED);
	public static final String ATTR_ACCESSORIES                  					= PropertyUtil.getSchemaProperty(SupplierConstants.SYMBOLIC_ATTR_ACCESSORIES);
	public static final String ATTR_APPAREL                      					= PropertyUtil.getSchemaProperty(SupplierConstants.SYMBOLIC_ATTR_APPAREL);
	public static final String ATTR_FOOTWEAR                     					= PropertyUtil.getSchemaProperty(SupplierConstants.SYMBOLIC_ATTR_FOOTWEAR);
	public static final String ATTR_RECEIVING_LADING                     			= PropertyUtil.getSchemaProperty(SupplierConstants.SYMBOLIC_ATTR_RECEIVING_LADING);
	public static final String ATTR_SHIP_MODE                     					= PropertyUtil.getSchemaProperty(SupplierConstants.SYMBOLIC_ATTR_SHIP_MODE);
	public static final String ATTR_IS_FACILITY_PROCESS            					= PropertyUtil.getSchemaProperty(SupplierConstants.SYMBOLIC_ATTR_IS_FACILITY_PROCESS);
	public static final String ATTR_IS_SUPPLIER_PROCESS            					= PropertyUtil.getSchemaProperty(SupplierConstants.SYMBOLIC_ATTR_IS_SUPPLIER_PROCESS);
	public static final String ATTR_POINT_OF_SHIPMENT           					= PropertyUtil.getSchemaProperty(SupplierConstants.SYMBOLIC_ATTR_POINT_OF_SHIPMENT);
	public static final String ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS         	= PropertyUtil.getSchemaProperty(SupplierConstants.SYMBOLIC_ATTR_SUPPLIER_FACTORY_RELATIONSHIP_STATUS);
	public static final String SYMBOLIC_ATTR_SOURCING_CATEGORY                   	= "attribute_SourcingCategory";

	//Constants for Relation Ships	
	public static final String SYMBOLIC_REL_SUPPLIER_OTHER_SYSTEM                	= "relationship_SupplierOtherSystem";
	public static final String SYMBOLIC_REL_FACTORY_SHIPPING_INF                 	= "relationship_FactoryShippingInformation";
	public static final String SYMBOLIC_REL_SUBSIDIARY                           	= "relationship_Subsidiary";
    public static final String SYMBOLIC_REL_BRAND_FACILITY						 	= "relationship_BrandFacility";
    public static final String SYMBOLIC_REL_CAPABILITY                           	= "relationship_Capability";
    public static final String SYMBOLIC_REL_CERTIFICATION                    	 	= "relationship_Certification";
    public static final String SYMBOLIC_REL_MANUFACTURINGRESPONSIBILITY          	= "relationship_ManufacturingResponsibility";
    public static final String SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED           	= "relationship_MaterialYardageRequested";
    public static final String SYMBOLIC_REL_DESIGNRESPONSIBILITY              	 	= "relationship_DesignResponsibility";
    public static final String SYMBOLIC_REL_SUPPLYRESPONSIBILITY              		= "relationship_SupplyResponsibility";
    public static final String SYMBOLIC_REL_TESTINGRESPONSIBILITY                	= "relationship_TestingResponsibility";
    public static final String SYMBOLIC_REL_SUPPLIER_RESPONSE					 	= "relationship_SupplierResponse";
    /**
     * The RFQ-named constant holds the RTS-named key "relationship_RTSQuotation", so
     * REL_RFQ_QUOTATION resolves whatever that key maps to.
     */
    public static final String SYMBOLIC_REL_RFQ_QUOTATION				            = "relationship_RTSQuotation";
    public static final String SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST           	= "relationship_ProductSupplierUnitCost";
	public static final String SYMBOLIC_REL_FGSUPPLIER							 	= "relationship_FGSupplier";
    /**
     * Like the two RFQ relationships, this key uses RTS naming ("relationship_RTSPart"), even
     * though the constant name says line item object.
     */
    public static final String SYMBOLIC_REL_LINE_ITEM_OBJECT                     	= "relationship_RTSPart";
    public static final String SYMBOLIC_REL_LINE_ITEM                     		    = "relationship_LineItem";
    public static final String SYMBOLIC_REL_RFQ_SUPPLIER                     		= "relationship_RTSSupplier";
	public static final String SYMBOLIC_REL_PRODUCT_SAMPLE_ORDER				 	= "relationship_ProductSampleOrder";
	public static final String SYMBOLIC_REL_ORGANIZATION_LOCATION                 	= "relationship_OrganizationLocation";
	
	
    /**
     * Only the symbolic literals of these two attribute keys appear here, even though they sit
     * among the relationship constants.
     */
    public static final String SYMBOLIC_ATTR_PRODUCT_TYPES_DEALING               	= "attribute_ProductTypesDealing";
    public static final String SYMBOLIC_ATTR_CUSTOMER_MARKETS                    	= "attribute_CustomerMarkets";
    
    /**
     * These are resolved once, when the class is first initialized. A schema property mapping that
     * changes later in the same class loader is not picked up by these fields.
     */
    public static final String REL_SUPPLIER_OTHER_SYSTEM							= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUPPLIER_OTHER_SYSTEM);
    public static final String REL_FACTORY_SHIPPING_INF							    = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FACTORY_SHIPPING_INF);
    public static final String REL_SUBSIDIARY								   		= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUBSIDIARY);
    public static final String REL_BRAND_FACILITY								   	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BRAND_FACILITY);
    public static final String REL_CAPABILITY								   		= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CAPABILITY);
    public static final String REL_CERTIFICATION								   	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CERTIFICATION);
    public static final String REL_MANUFACTURINGRESPONSIBILITY						= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MANUFACTURINGRESPONSIBILITY);
    public static final String REL_MATERIAL_YARDAGE_REQUESTED					    = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_YARDAGE_REQUESTED);
    public static final String REL_DESIGNRESPONSIBILITY					    		= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DESIGNRESPONSIBILITY);
    public static final String REL_SUPPLYRESPONSIBILITY					    		= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUPPLYRESPONSIBILITY);
    public static final String REL_TESTINGRESPONSIBILITY						   	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TESTINGRESPONSIBILITY);
    /**
     * The resolved relationship fields are not in the same order as their symbolic keys, so match
     * fields by name, not by position.
     */
    public static final String REL_ORGANIZATION_LOCATION                         	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ORGANIZATION_LOCATION);
    public static final String REL_SUPPLIER_RESPONSE						 		= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUPPLIER_RESPONSE);
    public static final String REL_RFQ_QUOTATION								   	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_QUOTATION);
    public static final String REL_PRODUCT_SUPPLIER_UNIT_COST                      	= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST);
	public static final String REL_FGSUPPLIER									    = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FGSUPPLIER);
    public static final String REL_LINE_ITEM_OBJECT									= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LINE_ITEM_OBJECT);
    public static final String REL_LINE_ITEM										= PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LINE_ITEM);
    public static final String REL_RFQ_SUPPLIER								        = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RFQ_SUPPLIER);
	public static final String REL_PRODUCT_SAMPLE_ORDER                             = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_SAMPLE_ORDER);

    //Constants for Types   
    public static final String SYMBOLIC_TYPE_SUPPLIER_OTHER_SYSTEM                	= "type_SupplierOtherSystem";
    public static final String SYMBOLIC_TYPE_FACTORY_SHIPPING_INFO 					= "type_FactoryShippingInformationAttributeGroup";
    public static final String SYMBOLIC_TYPE_COMPANY 								= "type_Company";
	public static final String SYMBOLIC_TYPE_CERTIFICATION                      	= "type_Certification";
	public static final String SYMBOLIC_TYPE_MATERIAL_PURCHASE_ORDER 				= "type_MaterialPurchaseOrder";
	/**
	 * This key and SYMBOLIC_TYPE_RFQ_QUOTATION hold the same literal "type_RTSQuotation".
	 * TYPE_RTSQUOTATION and TYPE_RFQ_QUOTATION therefore resolve the same key.
	 */
	public static final String SYMBOLIC_TYPE_RTSQUOTATION 							= "type_RTSQuotation";
	public static final String SYMBOLIC_TYPE_RFQ_QUOTATION 							= "type_RTSQuotation";
	public static final String SYMBOLIC_TYPE_PRODUCTS								= "type_Products";
	public static final String SYMBOLIC_TYPE_SAMPLE_YARDAGE_REQUEST					= "type_SampleYardageRequest";
    
    public static final String TYPE_SUPPLIER_OTHER_SYSTEM                    			= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SUPPLIER_OTHER_SYSTEM);
    public static final String TYPE_FACTORY_SHIPPING_INFO                    			= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_FACTORY_SHIPPING_INFO);
    public static final String TYPE_COMPANY        										= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COMPANY);
    public static final String TYPE_CERTIFICATION                    					= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_CERTIFICATION);
    public static final String TYPE_MATERIAL_PURCHASE_ORDER                    		= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_MATERIAL_PURCHASE_ORDER);
    public static final String TYPE_SAMPLE_YARDAGE_REQUEST                    			= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SAMPLE_YARDAGE_REQUEST);
    /**
     * Resolved from the same key as TYPE_RFQ_QUOTATION on the next line.
     */
    public static final String TYPE_RTSQUOTATION                    					= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RTSQUOTATION);
    public static final String TYPE_RFQ_QUOTATION                    					= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ_QUOTATION);
	public static final String TYPE_PRODUCTS                   							= PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCTS);

	//Constants for Policy
	public static final String SYMBOLIC_POLICY_ATTRIBUTE_GROUP              = "policy_AttributeGroup";
	public static final String SYMBOLIC_POLICY_RFQQUOTATIONCANCELLED        = "policy_RFQQuotationCancelled";
	public static final String SYMBOLIC_POLICY_RFQQUOTATIONAPP              = "policy_RFQQuotationAPP";
    public static final String SYMBOLIC_POLICY_SAMPLEMATERIALORDER		    = "policy_SampleMaterialOrder";
    /**
     * Holds "policy_Style", so POLICY_PRODUCTS resolves that key even though its name says
     * products.
     */
    public static final String SYMBOLIC_POLICY_PRODUCTS						= "policy_Style";
    public static final String SYMBOLIC_POLICY_SAMPLE_YARDAGE_REQUEST_APP	= "policy_SampleYardageRequestAPP";
    /**
     * The key literal reads "policy_CancelledSampleYardageRequest", and its resolved field is
     * spelled POLICY_CANCELED_SAMPLE_YARDAGE_REQUEST, with a single L.
     */
    public static final String SYMBOLIC_POLICY_SAMPLE_YARDAGE_REQUEST_CANCELLED = "policy_CancelledSampleYardageRequest";
    public static final String SYMBOLIC_POLICY_CANCELLED_MATERIAL_PURCHASEORDER = "policy_CancelledMaterialPurchaseOrder";

	/**
	 * Like the other groups, these policy names are looked up once, when the class is initialized,
	 * from the symbolic keys above.
	 */
	public static final String POLICY_ATTRIBUTE_GROUP		   			        = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ATTRIBUTE_GROUP);
	public static final String POLICY_RFQQUOTATIONCANCELLED		   			    = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_RFQQUOTATIONCANCELLED);
	public static final String POLICY_RFQQUOTATIONAPP						    = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_RFQQUOTATIONAPP);
    public static final String POLICY_SAMPLEMATERIALORDER	                    = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SAMPLEMATERIALORDER);	 
    public static final String POLICY_CANCELLED_MATERIAL_PURCHASEORDER	        = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_CANCELLED_MATERIAL_PURCHASEORDER);	 
    public static final String POLICY_PRODUCTS								    = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_PRODUCTS);
    public static final String POLICY_SAMPLE_YARDAGE_REQUEST_APP			    = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SAMPLE_YARDAGE_REQUEST_APP);
    public static final String POLICY_CANCELED_SAMPLE_YARDAGE_REQUEST		    = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SAMPLE_YARDAGE_REQUEST_CANCELLED);
	  
	/**
	 * This is a plain separator literal; it does not go through schema lookup.
	 */
	public static final String DELIMITER_HYPHEN							        = "-";
	/**
	 * This state literal sits apart from the three state names at the top of the class but, like
	 * them, is not resolved through PropertyUtil.
	 */
	public static final String STATE_QUOTATION_INACTIVE                         = "Inactive";
	/**
	 * Command names are literal strings, used as they stand.
	 */
	public static final String COMMAND_ZYM_SUPPLIER_RFQQUOTATION_STATE_FILTER    = "zymSupplierRFQQuotationStateFilter";
	
	// Search filter key
	public static final String COMMAND_SAMPLE_YARDAGE_STATE_FILTER    = "zymVendorSampleYardageRequestsStateFilter";
	/**
	 * All three filter keys share the zym prefix and differ only in the record kind they name.
	 */
	public static final String COMMAND_ZYM_SUPPLIER_SMO_STATE_FILTER  = "zymSupplierSMOStateFilter";
	public static final String COMMAND_ZYM_SUPPLIER_PRODUCTS_STATE_FILTER  = "zymSupplierProductsStateFilter";

	/**
	 * Holds the literal key "rowId".
	 */
	public static final String ROW_ID = "rowId";
	
	/**
	 * The same literal is declared in SupplierExtConstants, so both REL_SUBCONTRACTOR fields
	 * resolve from the key "relationship_Subcontractor".
	 */
	public static final String SYMBOLIC_REL_SUBCONTRACTOR                   = "relationship_Subcontractor";
    public static final String REL_SUBCONTRACTOR                            = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUBCONTRACTOR);
	/**
	 * Begins with a capital letter. A case-sensitive equals check against "true" would not match
	 * it.
	 */
	public static final String TRUE_KEY												= "True";

}
