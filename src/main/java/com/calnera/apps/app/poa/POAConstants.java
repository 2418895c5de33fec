package com.calnera.apps.app.poa;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Holds only static values and cannot be instantiated. The SYMBOLIC_ fields and plain state names
 * are compile-time constants, so other classes compile their values in and must be recompiled when
 * one changes. The other fields are resolved through PropertyUtil when this class is first
 * initialized, in textual order, and keep that value from then on.
 */
public final class POAConstants {
	  private POAConstants() {};	
      
	 /**
	  * Resolved from a literal, not from SYMBOLIC_REL_LANDED_UNIT_COST below, so both strings must
	  * be changed together.
	  */
	 public static final String REL_LANDED_UNIT_COST =
	        PropertyUtil.getSchemaProperty("relationship_LandedUnitCost");
	 public static final String SYMBOLIC_REL_LANDED_UNIT_COST = "relationship_LandedUnitCost";
	/**
	 * Same pattern: keep this literal equal to SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE.
	 * SYMBOLIC_REL_FINISH_GOOD_PRODUCTION_OFFICE holds the same string, so
	 * REL_FINISH_GOOD_PRODUCTION_OFFICE resolves the same name.
	 */
	public static final String REL_FINISHED_GOOD_PRODUCTION_OFFICE = PropertyUtil
			.getSchemaProperty("relationship_FinishedGoodProductionOffice");
	public static final String SYMBOLIC_REL_FINISHED_GOOD_PRODUCTION_OFFICE = "relationship_FinishedGoodProductionOffice";
	/**
	 * State names are plain literals and are not resolved through PropertyUtil. RFQ and quotation
	 * both use "Completed" and "Cancelled", and COMPLETED repeats "Completed", so a state name
	 * alone does not tell which policy it came from. Because the constants are separate, one
	 * policy's state can be renamed without touching the others.
	 */
	public static final String STATE_RFQ_COMPLETED = "Completed";
	public static final String STATE_RFQ_CANCELLED = "Cancelled";
	/**
	 * Quotation state names; case and spelling are part of the value.
	 */
	public static final String STATE_QUOTATION_PRELIMINARY = "Preliminary";
	public static final String STATE_QUOTATION_RETURNED = "Returned";
	public static final String STATE_QUOTATION_COMPLETED = "Completed";
	public static final String STATE_QUOTATION_INACTIVE = "Inactive";
	public static final String STATE_QUOTATION_CANCELLED = "Cancelled";
    /**
     * The package name.
     */
    public static final String PACKAGE_NAME =
        POAConstants.class.getPackage().getName();

    /**
     * The symbolic name of the attribute "Allow Alternate Source".
     */
    public static final String SYMBOLIC_ATTR_ALLOW_ALTERNATE_SOURCE =
        "attribute_AllowAlternateSource";

    /**
     * The symbolic name of the attribute "Season Created".
     */
    public static final String SYMBOLIC_ATTR_SEASON_CREATED =
        "attribute_SeasonCreated";

    /**
     * The symbolic name of the attribute "Project Role".
     */
    public static final String SYMBOLIC_ATTR_PROJECT_ROLE =
        "attribute_ProjectRole";

    /**
     * The symbolic name of the type "Color".
     */
    public static final String SYMBOLIC_TYPE_COLOR =
        "type_Color";

    /**
     * The symbolic name of the type "Print".
     */
    public static final String SYMBOLIC_TYPE_PRINT =
        "type_Print";
    /**
     * The symbolic name of the type "Agent".
     */
    public static final String SYMBOLIC_TYPE_AGENT =
        "type_Agent";

    /**
     * The symbolic name of the type "Production Office".
     */
    public static final String SYMBOLIC_TYPE_PRODUCTION_OFFICE =
        "type_ProductionOffice";

    /**
     * The symbolic name of the type "Agent Process".
     */
    public static final String SYMBOLIC_TYPE_AGENTPROCESS =
        "type_AgentProcess";

    /**
     * The symbolic name of the type "Person".
     */
    public static final String SYMBOLIC_TYPE_PERSON =
        "type_Person";

    /**
     * The symbolic name of the type "Buyer Desk".
     */
    public static final String SYMBOLIC_TYPE_BUYER_DESK =
        "type_BuyerDesk";

    /**
     * The symbolic name of the type "Purchase Class".
     */
    public static final String SYMBOLIC_TYPE_PURCHASE_CLASS =
        "type_PurchaseClass";

    /**
     * The symbolic name of the type "Sample Yardage Request".
     */
    public static final String SYMBOLIC_TYPE_SAMPLE_YARDAGE_REQUEST =
        "type_SampleYardageRequest";
    
    /**
     * The symbolic name of the type "Products".
     */
    public static final String SYMBOLIC_TYPE_PRODUCTS =
        "type_Products";
    /**
     * The symbolic name of the relationship "Capability".
     */
    public static final String SYMBOLIC_REL_CAPABILITY =
        "relationship_Capability";

    /**
     * The symbolic name of the relationship "Color Yardage Requested".
     */
    public static final String SYMBOLIC_REL_COLOR_YARDAGE_REQUESTED =
        "relationship_ColorYardageRequested";
    /**
     * The symbolic name of the relationship "Company Agent".
     */
    public static final String SYMBOLIC_REL_COMPANY_AGENT =
        "relationship_CompanyAgent";
    /**
     * The symbolic name of the relationship "Production Office".
     */
    public static final String SYMBOLIC_REL_PRODUCTION_OFFICE =
        "relationship_ProductionOffice";
    /**
     * The symbolic name of the relationship "Agent Capability".
     */
    public static final String SYMBOLIC_REL_AGENT_CAPABILITY =
        "relationship_AgentCapability";
    /**
     * The symbolic name of the relationship "Production Office Employee".
     */
    public static final String SYMBOLIC_REL_PRODUCTION_OFFICE_EMPLOYEE =
        "relationship_ProductionOfficeEmployee";
    /**
     * The symbolic name of the relationship "Member".
     */
    public static final String SYMBOLIC_REL_MEMBER =
        "relationship_Member";

    /**
     * The symbolic name of the relationship "Buys For".
     */
    public static final String SYMBOLIC_REL_BUYS_FOR =
        "relationship_BuysFor";
    /**
     * The symbolic name of the relationship "Assigned To Buyers Desk".
     */
    public static final String SYMBOLIC_REL_ASSIGNED_TO_BUYER_DESK =
        "relationship_AssignedToBuyersDesk";
    /**
     * The symbolic name of the relationship "Primary Contact".
     */
    public static final String SYMBOLIC_REL_PRIMARY_CONTACT =
        "relationship_PrimaryContact";
    /**
     * The symbolic name of the relationship "Allocating Production Office".
     */
    public static final String SYMBOLIC_REL_ALLOCATING_PRODUCTION_OFFICE =
        "relationship_AllocatingProductionOffice";
    /**
     * The symbolic name of the relationship "Material Production Office".
     */
    public static final String SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE =
        "relationship_MaterialProductionOffice";

    /**
     * The symbolic name of the relationship "Managing Production Office".
     */
    public static final String SYMBOLIC_REL_MANAGING_PRODUCTION_OFFICE =
        "relationship_ManagingProductionOffice";
    /**
     * The symbolic name of the relationship "Finished Good Production Office".
     */
    public static final String SYMBOLIC_REL_FINISH_GOOD_PRODUCTION_OFFICE =
        "relationship_FinishedGoodProductionOffice";

    /**
     * The symbolic name of the relationship "Purchase Sub Class".
     */
    public static final String SYMBOLIC_REL_PURCHASS_SUB_CLASS =
        "relationship_PurchaseSubClass";

    /**
     * The symbolic name of the policy "Buyer Desk".
     */
    public static final String SYMBOLIC_POLICY_BUYER_DESK =
        "policy_BuyerDesk";

    /**
     * The symbolic name of the policy "Purchase Class".
     */
    public static final String SYMBOLIC_POLICY_PURCHASE_CLASS =
        "policy_PurchaseClass";

    /**
     * The symbolic name of the policy "Sample Yardage Request".
     */
    public static final String SYMBOLIC_POLICY_SAMPLE_YARDAGE_REQUEST =
    	"policy_SampleYardageRequest";
    
    /**
     * The symbolic name of the policy "Cancelled Sample Yardage Request".
     */
    public static final String SYMBOLIC_POLICY_SAMPLE_YARDAGE_REQUEST_CANCELLED =
    	"policy_CancelledSampleYardageRequest";

    /**
     * The symbolic name of the policy "Style".
     */
    public static final String SYMBOLIC_POLICY_PRODUCTS =
        "policy_Style";
    /**
     * The symbolic name of the policy "Sample Material Order".
     */
    public static final String SYMBOLIC_POLICY_SAMPLE_MATERIAL_ORDER =
        "policy_SampleMaterialOrder";
	/**
	 * These RFQ policy names repeat the ones in POAExtConstants. Both classes resolve the same
	 * strings, so a rename must be made in both.
	 */
	public static final String SYMBOLIC_POLICY_RFQ_APP ="policy_RFQAPP";
	public static final String SYMBOLIC_POLICY_RFQ_CANCELLED = "policy_RTSCancelled";
    public static final String SYMBOLIC_TYPE_MATERIAL_PURCHASE_ORDER =
        "type_MaterialPurchaseOrder";

	/**
	 * From here on, each field resolves a symbolic name declared above. The SYMBOLIC_ fields are
	 * constants, so their position does not matter; only the PropertyUtil calls run in order at
	 * initialization.
	 */
	public static final String ATTR_ALLOW_ALTERNATE_SOURCE =
        PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ALLOW_ALTERNATE_SOURCE);
    public static final String ATTR_SEASON_CREATED =
        PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SEASON_CREATED);
    public static final String ATTR_PROJECT_ROLE =
        PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PROJECT_ROLE);
    public static final String TYPE_COLOR =
        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COLOR);
    public static final String TYPE_PRINT =
        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRINT);
    public static final String TYPE_PRODUCTION_OFFICE =
        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCTION_OFFICE);
    public static final String TYPE_AGENTPROCESS =
        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_AGENTPROCESS);
    public static final String TYPE_PERSON =
        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PERSON);
    public static final String TYPE_BUYER_DESK =
        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BUYER_DESK);
    public static final String TYPE_PURCHASE_CLASS =
        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PURCHASE_CLASS);
    /**
     * The same "type_Agent" string is resolved in OrganizationConstants and POAExtConstants.
     */
    public static final String TYPE_AGENT =
        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_AGENT);
    public static final String TYPE_SAMPLE_YARDAGE_REQUEST =
        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SAMPLE_YARDAGE_REQUEST);
    public static final String REL_MANAGING_PRODUCTION_OFFICE =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MANAGING_PRODUCTION_OFFICE);
    public static final String TYPE_PRODUCTS =
        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCTS);
    /**
     * Uses the same symbolic name as OrganizationConstants.REL_CAPABILITY.
     */
    public static final String REL_CAPABILITY =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CAPABILITY);
    public static final String REL_COLOR_YARDAGE_REQUESTED =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COLOR_YARDAGE_REQUESTED);
    public static final String REL_PRODUCTION_OFFICE =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCTION_OFFICE);
    /**
     * Uses the same symbolic name as OrganizationConstants.REL_COMPANY_AGENT.
     */
    public static final String REL_COMPANY_AGENT =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPANY_AGENT);
    public static final String REL_AGENT_CAPABILITY =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_AGENT_CAPABILITY);
    public static final String REL_PRODUCTION_OFFICE_EMPLOYEE =
        PropertyUtil.getSchemaProperty(
            SYMBOLIC_REL_PRODUCTION_OFFICE_EMPLOYEE);
    public static final String REL_MEMBER =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MEMBER);
    public static final String REL_BUYS_FOR =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BUYS_FOR);
    public static final String REL_ASSIGNED_TO_BUYER_DESK =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSIGNED_TO_BUYER_DESK);
    public static final String REL_PRIMARY_CONTACT =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRIMARY_CONTACT);
    /**
     * Uses the same symbolic name as OrganizationConstants.REL_ALLOCATING_PRODUCTION_OFFICE.
     */
    public static final String REL_ALLOCATING_PRODUCTION_OFFICE =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ALLOCATING_PRODUCTION_OFFICE);
    public static final String REL_MATERIAL_PRODUCTION_OFFICE =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE);
    public static final String POLICY_SAMPLE_MATERIAL_ORDER =
        PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SAMPLE_MATERIAL_ORDER);
    /**
     * Resolves the same symbolic name as REL_FINISHED_GOOD_PRODUCTION_OFFICE, so the two fields
     * hold equal values.
     */
    public static final String REL_FINISH_GOOD_PRODUCTION_OFFICE =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FINISH_GOOD_PRODUCTION_OFFICE);
    public static final String REL_PURCHASS_SUB_CLASS =
        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PURCHASS_SUB_CLASS);
    public static final String POLICY_BUYER_DESK =
        PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_BUYER_DESK);
    public static final String POLICY_PURCHASE_CLASS =
        PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_PURCHASE_CLASS);
    public static final String POLICY_SAMPLE_YARDAGE_REQUEST =
    	PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SAMPLE_YARDAGE_REQUEST);
    public static final String POLICY_SAMPLE_YARDAGE_REQUEST_CANCELLED =
    	PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SAMPLE_YARDAGE_REQUEST_CANCELLED);
    public static final String TYPE_MATERIAL_PURCHASE_ORDER =
        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_MATERIAL_PURCHASE_ORDER);
    public static final String POLICY_RFQ_APP =
    		PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_RFQ_APP);
    /**
     * Resolves "policy_RTSCancelled"; POAExtConstants resolves the same string.
     */
    public static final String POLICY_RFQ_CANCELLED =
    		PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_RFQ_CANCELLED);
    /**
     * Resolved from "policy_Style", the value of SYMBOLIC_POLICY_PRODUCTS.
     */
    public static final String POLICY_PRODUCTS =
            PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_PRODUCTS);
            
    /**
     * The name of the agent RFQs state filter command.
     */
    public static final String COMMAND_ZYM_AGENT_RFQS_STATE_FILTER =
        "zymAgentRFQsStateFilter";
    
       
    /**
     * The Non-completed State for RFQ Policy
     */
    public static final String STATE_RFQ_NON_COMPLETED = "Non-completed";
    
    /**
     * The name of the agent SMR state filter command.
     */
    public static final String COMMAND_ZYM_AGENT_SMR_STATE_FILTER =
        "zymAgentSMRStateFilter";
    
    /**
     * The name of the agent products state filter command.
     */
    public static final String COMMAND_ZYM_AGENT_PRODUCTS_STATE_FILTER =
        "zymAgentProductsStateFilter";
    
    /**
     * Same value as STATE_RFQ_COMPLETED and STATE_QUOTATION_COMPLETED; changing one does not
     * change the others.
     */
    public static final String COMPLETED = "Completed";
   
}
