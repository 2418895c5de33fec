package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

/*
 * Schema-name constants for policies and relationships, each read once from
 * the schema properties through a shared anonymous context.
 */
public interface DomainConstants extends MultiValueSelects {

    /**
     * The field is implicitly public, static and final, so one anonymous context is shared by
     * every lookup below and by every class that implements this interface. It must stay above all
     * the initializers. Interface fields are initialized in textual order, and naming it in an
     * initializer before its declaration is a compile error.
     */
    Context context1 = PropertyUtil.getAnonymousContext();

    /** Policies **/
    public static final String POLICY_QUESTION = PropertyUtil.getSchemaProperty(context1, "policy_Question");
    /**
     * These names are resolved at run time, so they cannot be used as switch case labels or
     * annotation values, and callers never have them inlined into their own class files. Compare
     * them with equals, not ==, since nothing here interns the returned strings.
     */
    public static final String POLICY_REQUEST_TO_SUPPLIER = PropertyUtil.getSchemaProperty(context1, "policy_RequestToSupplier");
    public static final String POLICY_RISK = PropertyUtil.getSchemaProperty(context1, "policy_Risk");
    public static final String POLICY_RTS_CANCELLED = PropertyUtil.getSchemaProperty(context1, "policy_RTSCancelled");
    public static final String POLICY_RTS_PENDING_VERSION = PropertyUtil.getSchemaProperty(context1, "policy_RTSPendingVersion");
    public static final String POLICY_RTS_HISTORY_VERSION = PropertyUtil.getSchemaProperty(context1, "policy_RTSHistoryVersion");
    public static final String POLICY_RTS_QUOTATION = PropertyUtil.getSchemaProperty(context1, "policy_RTSQuotation");
    public static final String POLICY_RTS_TEMPLATE = PropertyUtil.getSchemaProperty(context1, "policy_RTSTemplate");
    /**
     * The schema key decides the value, not the constant's name. This constant reads
     * policy_RTSSupplierPart, so renaming the constant does not change which policy it names.
     */
    public static final String POLICY_SUPPLIER_LINE_ITEM = PropertyUtil.getSchemaProperty(context1, "policy_RTSSupplierPart");
    public static final String POLICY_SUPPLIER = PropertyUtil.getSchemaProperty(context1, "policy_Supplier");
    public static final String POLICY_SUPPLIER_SCORECARD = PropertyUtil.getSchemaProperty(context1, "policy_SupplierScorecard");
    public static final String POLICY_SUSPENDED = PropertyUtil.getSchemaProperty(context1, "policy_Suspended");
    public static final String POLICY_THREAD = PropertyUtil.getSchemaProperty(context1, "policy_Thread");
    public static final String POLICY_LINE_ITEM_TEMPLATE = PropertyUtil.getSchemaProperty(context1, "policy_LineItemTemplate");
    public static final String POLICY_SOURCING_TEMPLATE_OBSOLETE = PropertyUtil.getSchemaProperty(context1, "policy_SourcingTemplateObsolete");
    public static final String POLICY_ORGANIZATION_LIST = PropertyUtil.getSchemaProperty(context1, "policy_OrganizationList");
    public static final String POLICY_BUYER_DESK = PropertyUtil.getSchemaProperty(context1, "policy_BuyerDesk");
    public static final String POLICY_UDA = PropertyUtil.getSchemaProperty(context1, "policy_UDA");
    public static final String POLICY_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(context1, "policy_AttributeGroup");
    public static final String POLICY_ROUTE = PropertyUtil.getSchemaProperty(context1, "policy_Route");
    public static final String POLICY_RPN = PropertyUtil.getSchemaProperty(context1,"policy_RPN");
    public static final String POLICY_URL = PropertyUtil.getSchemaProperty(context1,"policy_URL");

    public static final String POLICY_VERSION_DOCUMENT = PropertyUtil.getSchemaProperty(context1,"policy_VersionDocument");
    /**
     * This reads policy_ProjectVault, not a key spelled like the constant. Code that matches on
     * the returned name sees the project-vault policy.
     */
    public static final String POLICY_WORKSPACE_VAULT = PropertyUtil.getSchemaProperty(context1,"policy_ProjectVault");
    public static final String POLICY_ROUTE_TASK_USER = PropertyUtil.getSchemaProperty(context1, "policy_RouteTaskUser");
    public static final String POLICY_SOURCING_ECR = PropertyUtil.getSchemaProperty(context1, "policy_SourcingECR");

    public static final String POLICY_WORKSPACE_TEMPLATE = PropertyUtil.getSchemaProperty(context1,"policy_WorkspaceTemplate");
    public static final String POLICY_MEETING = PropertyUtil.getSchemaProperty(context1,"policy_Meeting");
    public static final String POLICY_TEMPLATE_WORKSPACE_VAULT = PropertyUtil.getSchemaProperty(context1,"policy_TemplateWorkspaceVault");
    public static final String POLICY_HOLDER = PropertyUtil.getSchemaProperty(context1,"policy_Holder");
    public static final String POLICY_REGION = PropertyUtil.getSchemaProperty(context1,"policy_Region");
    public static final String POLICY_ROUTE_TEMPLATE =  PropertyUtil.getSchemaProperty(context1, "policy_RouteTemplate");
    public static final String POLICY_CLASSIFICATION =  PropertyUtil.getSchemaProperty(context1, "policy_Classification");
    
    public static final String POLICY_IC_DOCUMENT = PropertyUtil.getSchemaProperty(context1,"policy_ICDocument");

    public static final String POLICY_IC_NETLIST = PropertyUtil.getSchemaProperty(context1,"policy_ICNetlist");
    public static final String POLICY_IC_DRC_REPORT = PropertyUtil.getSchemaProperty(context1,"policy_ICDRCReport");
    public static final String POLICY_IC_SIMULATION_RESULTS = PropertyUtil.getSchemaProperty(context1,"policy_ICSimulationResults");
    public static final String POLICY_IC_FORMAL_VERIFICATION_RESULTS = PropertyUtil.getSchemaProperty(context1,"policy_ICFormalVerificationResults");
    public static final String POLICY_IC_STATIC_TIMING_RESULTS = PropertyUtil.getSchemaProperty(context1,"policy_ICStaticTimingResults");
    public static final String POLICY_SDC_FILE = PropertyUtil.getSchemaProperty(context1,"policy_SDCFile");
    public static final String POLICY_SDF_FILE = PropertyUtil.getSchemaProperty(context1,"policy_SDFFile");
    public static final String POLICY_ERC_REPORT = PropertyUtil.getSchemaProperty(context1,"policy_ERCReport");
    public static final String POLICY_LVS_REPORT = PropertyUtil.getSchemaProperty(context1,"policy_LVSReport");
    public static final String POLICY_IC_DESIGN_SPECIFICATION = PropertyUtil.getSchemaProperty(context1,"policy_ICDesignSpecification");
    public static final String POLICY_IC_TEST_PLAN = PropertyUtil.getSchemaProperty(context1,"policy_ICTestPlan");
    public static final String POLICY_SPICE_MODEL = PropertyUtil.getSchemaProperty(context1,"policy_SPICEModel");
    public static final String POLICY_GDSII = PropertyUtil.getSchemaProperty(context1,"policy_GDSII");

    public static final String POLICY_IC_FOLDER = PropertyUtil.getSchemaProperty(context1,"policy_ICFolder");
    public static final String POLICY_RTL_CODE = PropertyUtil.getSchemaProperty(context1,"policy_RTLCode");
    public static final String POLICY_TEST_VECTORS = PropertyUtil.getSchemaProperty(context1,"policy_TestVectors");
    public static final String POLICY_ASTRO_DATABASE = PropertyUtil.getSchemaProperty(context1,"policy_AstroDatabase");
    public static final String POLICY_BEHAVIORAL_MODELS = PropertyUtil.getSchemaProperty(context1,"policy_BehavioralModels");
    public static final String POLICY_IC_CCPP_CODE = PropertyUtil.getSchemaProperty(context1,"policy_ICCCPPCode");
    public static final String POLICY_DFII_LIBRARY = PropertyUtil.getSchemaProperty(context1,"policy_DFIILibrary");
    public static final String POLICY_IC_TEST_BENCH = PropertyUtil.getSchemaProperty(context1,"policy_ICTestBench");
    public static final String POLICY_CHARACTERISTIC = PropertyUtil.getSchemaProperty(context1,"policy_Characteristic");
    public static final String POLICY_LOTYIELD = PropertyUtil.getSchemaProperty(context1,"policy_LotYield");
    public static final String POLICY_MANUFACTURER_EQUIVALENT = PropertyUtil.getSchemaProperty(context1,"policy_ManufacturerEquivalent");
    public static final String POLICY_IMAGE = PropertyUtil.getSchemaProperty(context1,"policy_Image");
    public static final String POLICY_DECISION = PropertyUtil.getSchemaProperty(context1,"policy_Decision");
    public static final String POLICY_BUSINESS_GROUP = PropertyUtil.getSchemaProperty(context1,"policy_BusinessGroup");

    public static final String POLICY_ECR = PropertyUtil.getSchemaProperty(context1,"policy_ECR");
    public static final String POLICY_ECO = PropertyUtil.getSchemaProperty(context1,"policy_ECO");
    /** Relationships **/
    public static final String RELATIONSHIP_ALTERNATE = PropertyUtil.getSchemaProperty(context1, "relationship_Alternate");

    public static final String RELATIONSHIP_ARCHIVE = PropertyUtil.getSchemaProperty(context1,"relationship_Archive");
    public static final String RELATIONSHIP_ASSIGNED_EC = PropertyUtil.getSchemaProperty(context1,"relationship_AssignedEC");
    public static final String RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK = PropertyUtil.getSchemaProperty(context1,"relationship_AssignedToBuyersDesk");
    public static final String RELATIONSHIP_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(context1,"relationship_AttributeGroup");
    public static final String RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER = PropertyUtil.getSchemaProperty(context1,"relationship_AttributeGroupSupplier");
    public static final String RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE = PropertyUtil.getSchemaProperty(context1,"relationship_AttributeGroupTemplate");
    public static final String RELATIONSHIP_AWARDED_LINE_ITEM = PropertyUtil.getSchemaProperty(context1,"relationship_AwardedLineItem");
    public static final String RELATIONSHIP_BASELINE_LOG = PropertyUtil.getSchemaProperty(context1,"relationship_BaselineLog");
    /**
     * This reads relationship_SubGoal, so it holds the sub-goal relationship name. It is distinct
     * from RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE on the next line.
     */
    public static final String RELATIONSHIP_BUSINESS_GOAL = PropertyUtil.getSchemaProperty(context1,"relationship_SubGoal");
    public static final String RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE = PropertyUtil.getSchemaProperty(context1,"relationship_BusinessGoalProjectSpace");
    public static final String RELATIONSHIP_ORGANIZATION_GOAL = PropertyUtil.getSchemaProperty(context1,"relationship_OrganizationGoal");

    public static final String RELATIONSHIP_ORGANIZATION_SKILL = PropertyUtil.getSchemaProperty(context1,"relationship_OrganizationSkill");
    public static final String RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE = PropertyUtil.getSchemaProperty(context1,"relationship_BusinessUnitEmployee");
    public static final String RELATIONSHIP_BUSINESS_UNIT_PROJECT = PropertyUtil.getSchemaProperty(context1,"relationship_BusinessUnitProject");
    public static final String RELATIONSHIP_BUYS_FOR = PropertyUtil.getSchemaProperty(context1,"relationship_BuysFor");
    public static final String RELATIONSHIP_CERTIFICATION = PropertyUtil.getSchemaProperty(context1,"relationship_Certification");

    public static final String RELATIONSHIP_COLLABORATION_PARTNER = PropertyUtil.getSchemaProperty(context1,"relationship_CollaborationPartner");
    public static final String RELATIONSHIP_COMPANY_PROJECT = PropertyUtil.getSchemaProperty(context1,"relationship_CompanyProject");
    public static final String RELATIONSHIP_COMPANY_PROJECT_TEMPLATES = PropertyUtil.getSchemaProperty(context1,"relationship_CompanyProjectTemplates");
    public static final String RELATIONSHIP_COMPANY_PROGRAM = PropertyUtil.getSchemaProperty(context1,"relationship_CompanyProgram");
    public static final String RELATIONSHIP_COMPANY_REPRESENTATIVE = PropertyUtil.getSchemaProperty(context1,"relationship_CompanyRepresentative");
    public static final String RELATIONSHIP_COMPONENT_SUBSTITUTION = PropertyUtil.getSchemaProperty(context1,"relationship_ComponentSubstitution");
    public static final String RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(context1,"relationship_DefaultLineItemAttributeGroup");
    public static final String RELATIONSHIP_DEVELOPMENT_MANAGER = PropertyUtil.getSchemaProperty(context1,"relationship_DevelopmentManager");
    public static final String RELATIONSHIP_DIRECTED_BY = PropertyUtil.getSchemaProperty(context1,"relationship_DirectedBy");
    public static final String RELATIONSHIP_DIRECTED_TO = PropertyUtil.getSchemaProperty(context1,"relationship_DirectedTo");
    public static final String RELATIONSHIP_DIVISION = PropertyUtil.getSchemaProperty(context1,"relationship_Division");
    public static final String RELATIONSHIP_EBOM = PropertyUtil.getSchemaProperty(context1,"relationship_EBOM");

    public static final String RELATIONSHIP_EBOM_HISTORY = PropertyUtil.getSchemaProperty(context1,"relationship_EBOMHistory");
    public static final String RELATIONSHIP_EBOM_MARKUP = PropertyUtil.getSchemaProperty(context1,"relationship_EBOMMarkup");
    public static final String RELATIONSHIP_EC_AFFECTED_ITEM = PropertyUtil.getSchemaProperty(context1,"relationship_ECAffectedItem");
    public static final String RELATIONSHIP_EC_DISTRIBUTION_LIST = PropertyUtil.getSchemaProperty(context1,"relationship_ECDistributionList");

    public static final String RELATIONSHIP_EC_IMPLEMENTED_ITEM = PropertyUtil.getSchemaProperty(context1,"relationship_ECImplementedItem");
    public static final String RELATIONSHIP_ECO_CHANGEREQUESTINPUT = PropertyUtil.getSchemaProperty(context1,"relationship_ECOChangeRequestInput");
    public static final String RELATIONSHIP_ECR_MAIN_PRODUCT_AFFECTED = PropertyUtil.getSchemaProperty(context1,"relationship_ECRMainProductAffected");
    public static final String RELATIONSHIP_ECR_SUPPORTING_DOCUMENT = PropertyUtil.getSchemaProperty(context1,"relationship_ECRSupportingDocument");
    public static final String RELATIONSHIP_EC_TEST_CASE = PropertyUtil.getSchemaProperty(context1,"relationship_ECTestCase");
    public static final String RELATIONSHIP_EC_TEST_EXECUTION = PropertyUtil.getSchemaProperty(context1,"relationship_ECTestExecution");
    public static final String RELATIONSHIP_TEST_EXECUTION_TEST_CASE = PropertyUtil.getSchemaProperty(context1,"relationship_TestExecutionTestCase");
    public static final String RELATIONSHIP_EC_IMPACT_ANALYSIS = PropertyUtil.getSchemaProperty(context1,"relationship_ECImpactAnalysis");
    public static final String RELATIONSHIP_RESOLVED_TO = PropertyUtil.getSchemaProperty(context1,"relationship_ResolvedTo");
    public static final String RELATIONSHIP_SUB_TEST_CASE = PropertyUtil.getSchemaProperty(context1,"relationship_SubTestCase");
    public static final String RELATIONSHIP_EMPLOYEE = PropertyUtil.getSchemaProperty(context1,"relationship_Employee");
    public static final String RELATIONSHIP_EMPLOYEE_REPRESENTATIVE = PropertyUtil.getSchemaProperty(context1,"relationship_EmployeeRepresentative");
    public static final String RELATIONSHIP_FOLDER_DOCUMENTS = PropertyUtil.getSchemaProperty(context1,"relationship_FolderDocuments");
    public static final String RELATIONSHIP_HISTORICAL_VERSION = PropertyUtil.getSchemaProperty(context1,"relationship_HistoricalVersion");
    public static final String RELATIONSHIP_INCLUDES_SUPPLIER_PART = PropertyUtil.getSchemaProperty(context1,"relationship_IncludesSupplierPart");
    public static final String RELATIONSHIP_INITIATED_TEMPLATE_PROJECT = PropertyUtil.getSchemaProperty(context1,"relationship_InitiatedTemplateProject");

    /**
     * These three read the same keys as the RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_* constants further
     * down, so each pair holds equal values. A key changed in one place and not the other would
     * make callers of the two spellings see different relationships.
     */
    public static final String RELATIONSHIP_DEFAULT_LINEITEM_UDA_MISCELLANEOUS = PropertyUtil.getSchemaProperty(context1, "relationship_DefaultLineItemUDAMiscellaneous");
    public static final String RELATIONSHIP_DEFAULT_LINEITEM_UDA_NON_RECURRING_COST = PropertyUtil.getSchemaProperty(context1, "relationship_DefaultLineItemUDANonRecurringCost");
    public static final String RELATIONSHIP_DEFAULT_LINEITEM_UDA_RECURRING_COST = PropertyUtil.getSchemaProperty(context1, "relationship_DefaultLineItemUDARecurringCost");

    /**
     * This reads relationship_RTSPart, so the "line item object" relationship is whatever name
     * that key maps to.
     */
    public static final String RELATIONSHIP_LINE_ITEM_OBJECT = PropertyUtil.getSchemaProperty(context1,"relationship_RTSPart");
    public static final String RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION = PropertyUtil.getSchemaProperty(context1,"relationship_LineItemSupplierException");
    public static final String RELATIONSHIP_LINK_URL = PropertyUtil.getSchemaProperty(context1,"relationship_LinkURL");
    public static final String RELATIONSHIP_LIST_MEMBER = PropertyUtil.getSchemaProperty(context1,"relationship_ListMember");
    /**
     * These three repeat the keys used by the RELATIONSHIP_DEFAULT_LINEITEM_UDA_* constants above.
     * Each is a second lookup of the same name, and the keys of both sets must stay in step.
     */
    public static final String RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_MISCELLANEOUS = PropertyUtil.getSchemaProperty(context1,"relationship_DefaultLineItemUDAMiscellaneous");
    public static final String RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_NON_RECURRING_COST = PropertyUtil.getSchemaProperty(context1,"relationship_DefaultLineItemUDANonRecurringCost");
    public static final String RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_RECURRING_COST = PropertyUtil.getSchemaProperty(context1,"relationship_DefaultLineItemUDARecurringCost");
    public static final String RELATIONSHIP_DELETED_SUBTASK = PropertyUtil.getSchemaProperty(context1,"relationship_DeletedSubtask");
    public static final String RELATIONSHIP_MANUAL_SECTION = PropertyUtil.getSchemaProperty(context1, "relationship_ManualSection");

    public static final String RELATIONSHIP_MARKUP = PropertyUtil.getSchemaProperty(context1,"relationship_Markup");
    public static final String RELATIONSHIP_MEMBER = PropertyUtil.getSchemaProperty(context1,"relationship_Member");
    public static final String RELATIONSHIP_MEMBER_VAULT_ACCESS = PropertyUtil.getSchemaProperty(context1,"relationship_MemberVaultAccess");
    public static final String RELATIONSHIP_MESSAGE = PropertyUtil.getSchemaProperty(context1,"relationship_Message");

    public static final String RELATIONSHIP_ORGANIZATION_LOCATION = PropertyUtil.getSchemaProperty(context1,"relationship_OrganizationLocation");
    public static final String RELATIONSHIP_OBJECT_ROUTE = PropertyUtil.getSchemaProperty(context1,"relationship_ObjectRoute");
    public static final String RELATIONSHIP_NODE_CONTENT =  PropertyUtil.getSchemaProperty(context1,"relationship_NodeContent");
    public static final String RELATIONSHIP_ROUTE_TEMPLATES =  PropertyUtil.getSchemaProperty(context1,"relationship_RouteTemplates");
    public static final String RELATIONSHIP_INITIATING_ROUTE_TEMPLATE =  PropertyUtil.getSchemaProperty(context1,"relationship_InitiatingRouteTemplate");

    public static final String RELATIONSHIP_PROJECT_ROUTE =  PropertyUtil.getSchemaProperty(context1,"relationship_ProjectRoute");

    public static final String RELATIONSHIP_MEMBER_ROUTE =  PropertyUtil.getSchemaProperty(context1,"relationship_MemberRoute");
    public static final String RELATIONSHIP_ROUTE_NODE =  PropertyUtil.getSchemaProperty(context1,"relationship_RouteNode");
    public static final String RELATIONSHIP_MEETING_CONTEXT = PropertyUtil.getSchemaProperty(context1,"relationship_MeetingContext");
    public static final String RELATIONSHIP_ORGANIZATION_LIST_ITEM = PropertyUtil.getSchemaProperty(context1,"relationship_OrganizationListItem");
    public static final String RELATIONSHIP_ORGANIZATION_PROJECT = PropertyUtil.getSchemaProperty(context1,"relationship_OrganizationProject");
    public static final String RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE = PropertyUtil.getSchemaProperty(context1,"relationship_OrganizationRTSTemplate");

}
