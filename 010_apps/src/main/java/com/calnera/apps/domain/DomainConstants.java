package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

/**
 * Every field here is implicitly public, static and final. The schema names are not compile-time
 * constants. They are looked up once, in declaration order, when the interface is first
 * initialized, and then stay fixed for as long as the interface stays loaded. If any of those
 * lookups throws, initialization fails with ExceptionInInitializerError, and every later access to
 * a non-literal field fails with NoClassDefFoundError.
 */
public interface DomainConstants extends MultiValueSelects
{
    // default delimiter for values passed between routines
    String DOMAIN_DELIMITER = "|~|";
    
    /**
     * Plain string literals are compile-time constants. They are copied into every class that
     * reads them, so changing one means recompiling those classes. Reading one does not initialize
     * the interface, so these literals stay usable even when the schema lookups below fail.
     */
    String DOCUMENT   = "Document";
    String ENGINEERING   = "Engineering";
    String PROGRAM   = "Program";
    String SOURCING   = "Sourcing";
    String SUPPLIER   = "Supplier";
    String TEAM = "Team";


    /* access criteria for current user */
    String SELECT_HAS_FROMCONNECT_ACCESS = "current.access[fromconnect]";
    /**
     * Each of these strings is a select expression, not a value, and it means something only when
     * passed to a select. The word in brackets names the access being tested on the object's
     * current state.
     */
    String SELECT_HAS_CHECKIN_ACCESS = "current.access[checkin]";
    String SELECT_HAS_MODIFY_ACCESS = "current.access[modify]";
    String SELECT_HAS_CHANGEOWNER_ACCESS = "current.access[changeowner]";
    String SELECT_HAS_CHANGESOV_ACCESS = "current.access[changesov]";
    String SELECT_IS_LAST = "islast";
    String WORKSPACEMDL = "WorkspaceMdl";
    /**
     * These are two distinct trigram codes. A check against one of them does not match the other.
     */
    String TRIGRAM_ENOVIA_PROGRAM_CENTRAL = "PRG";
    String TRIGRAM_ENOVIA_PROGRAM_EXPERIENCE = "PGE";

    /**
     * Anonymous context used to look up the schema names below.
     */
    Context context1 = PropertyUtil.getAnonymousContext();

    String WARNING_1501905  = "Warning #1501905";

    // Schema type names

    String TYPE_ATTRIBUTE_GROUP                     = PropertyUtil.getSchemaProperty(context1, "type_AttributeGroup");
    /**
     * Each lookup reads context1, so context1 must stay above the first getSchemaProperty call.
     * Interface field initializers run in textual order, and a forward reference by simple name
     * does not compile.
     */
    String TYPE_BASELINE_LOG                        = PropertyUtil.getSchemaProperty(context1, "type_BaselineLog");
    String TYPE_BENEFIT_ITEM                        = PropertyUtil.getSchemaProperty(context1, "type_BenefitItem");
    String TYPE_BUSINESS_GOAL                       = PropertyUtil.getSchemaProperty(context1, "type_BusinessGoal");
    String TYPE_BUSINESS_UNIT                       = PropertyUtil.getSchemaProperty(context1, "type_BusinessUnit");
    String TYPE_BUYER_DESK                          = PropertyUtil.getSchemaProperty(context1, "type_BuyerDesk");
    String TYPE_CAD_DRAWING                         = PropertyUtil.getSchemaProperty(context1, "type_CADDrawing");
    String TYPE_COMPANY                             = PropertyUtil.getSchemaProperty(context1, "type_Company");
    String TYPE_COST_ITEM                           = PropertyUtil.getSchemaProperty(context1, "type_CostItem");
    String TYPE_CAD_MODEL                           = PropertyUtil.getSchemaProperty(context1, "type_CADModel");
    String TYPE_CERTIFICATION                       = PropertyUtil.getSchemaProperty(context1, "type_Certification");
    String TYPE_DRAWINGPRINT                        = PropertyUtil.getSchemaProperty(context1, "type_DrawingPrint");
    String TYPE_DIRECTED_SUPPLIER                   = PropertyUtil.getSchemaProperty(context1, "type_DirectedSupplier");
    String TYPE_DOCUMENT                            = PropertyUtil.getSchemaProperty(context1, "type_Document");
    String TYPE_ECR                                 = PropertyUtil.getSchemaProperty(context1, "type_ECR");
    String TYPE_ECO                                 = PropertyUtil.getSchemaProperty(context1, "type_ECO");
    String TYPE_FILE_FORMAT                         = PropertyUtil.getSchemaProperty(context1, "type_FileFormat");
    String TYPE_FINANCIAL_ITEM                      = PropertyUtil.getSchemaProperty(context1, "type_FinancialItem");
    String TYPE_INBOX_TASK                          = PropertyUtil.getSchemaProperty(context1, "type_InboxTask");
    String TYPE_LINE_ITEM                           = PropertyUtil.getSchemaProperty(context1, "type_LineItem");
    String TYPE_LINE_ITEM_TEMPLATE                  = PropertyUtil.getSchemaProperty(context1, "type_LineItemTemplate");
    String TYPE_LOCATION                            = PropertyUtil.getSchemaProperty(context1, "type_Location");
    String TYPE_MARKUP                              = PropertyUtil.getSchemaProperty(context1, "type_Markup");
    String TYPE_MEETING                             = PropertyUtil.getSchemaProperty(context1, "type_Meeting");
    String TYPE_MESSAGE                             = PropertyUtil.getSchemaProperty(context1, "type_Message");
    String TYPE_ORGANIZATION                        = PropertyUtil.getSchemaProperty(context1, "type_Organization");
    String TYPE_ORGANIZATION_LIST                   = PropertyUtil.getSchemaProperty(context1, "type_OrganizationList");
    String TYPE_PACKAGE                             = PropertyUtil.getSchemaProperty(context1, "type_Package");
    String TYPE_PART                                = PropertyUtil.getSchemaProperty(context1, "type_Part");
    String TYPE_PART_FAMILY                         = PropertyUtil.getSchemaProperty(context1, "type_PartFamily");
    String TYPE_PART_QUALITY_PLAN                   = PropertyUtil.getSchemaProperty(context1, "type_PartQualityPlan");
    String TYPE_PART_QUALITY_PLAN_TEMPLATE          = PropertyUtil.getSchemaProperty(context1, "type_PartQualityPlanTemplate");
    String TYPE_PERSON                              = PropertyUtil.getSchemaProperty(context1, "type_Person");
    String TYPE_MEMBER_LIST                         = PropertyUtil.getSchemaProperty(context1, "type_MemberList");
    String TYPE_PLAN                                = PropertyUtil.getSchemaProperty(context1, "type_Plan");
    String TYPE_PLANT_SCORECARD                     = PropertyUtil.getSchemaProperty(context1, "type_PlantScorecard");
    String TYPE_PRODUCTLINE                         = PropertyUtil.getSchemaProperty(context1, "type_ProductLine");
    String TYPE_PROGRAM                             = PropertyUtil.getSchemaProperty(context1, "type_Program");
    String TYPE_PROJECT                             = PropertyUtil.getSchemaProperty(context1, "type_Project");
    String TYPE_PROJECT_ACCESS_LIST                 = PropertyUtil.getSchemaProperty(context1, "type_ProjectAccessList");
    String TYPE_PROJECT_CONCEPT                     = PropertyUtil.getSchemaProperty(context1, "type_ProjectConcept");
    String TYPE_PROJECT_FOLDER                      = PropertyUtil.getSchemaProperty(context1, "type_ProjectFolder");
    String TYPE_PROJECT_MANAGEMENT                  = PropertyUtil.getSchemaProperty(context1, "type_ProjectManagement");
    String TYPE_PROJECT_MEMBER                      = PropertyUtil.getSchemaProperty(context1, "type_ProjectMember");
    String TYPE_PROJECT_SPACE                       = PropertyUtil.getSchemaProperty(context1, "type_ProjectSpace");
    String TYPE_PROJECT_TEMPLATE                    = PropertyUtil.getSchemaProperty(context1, "type_ProjectTemplate");
    String TYPE_PROJECT_VAULT                       = PropertyUtil.getSchemaProperty(context1, "type_ProjectVault");
    String TYPE_PRUCHASE_CLASS_SCORECARD            = PropertyUtil.getSchemaProperty(context1, "type_PurchaseClassScorecard");
    String TYPE_PURCHASE_CLASS                      = PropertyUtil.getSchemaProperty(context1, "type_PurchaseClass");
    String TYPE_QUALITY                             = PropertyUtil.getSchemaProperty(context1, "type_Quality");
    String TYPE_QUALITY_METRIC                      = PropertyUtil.getSchemaProperty(context1, "type_QualityMetric");
    String TYPE_QUESTION                            = PropertyUtil.getSchemaProperty(context1, "type_Question");
    String TYPE_RFQ                                 = PropertyUtil.getSchemaProperty(context1, "type_RequestToSupplier");
    /**
     * This is an alias of TYPE_RFQ, not a second lookup, so the two always hold the same value. It
     * has to stay below TYPE_RFQ.
     */
    String TYPE_REQUEST_TO_SUPPLIER                 = TYPE_RFQ;
    String TYPE_RISK                                = PropertyUtil.getSchemaProperty(context1, "type_Risk");
    String TYPE_ROUTE                               = PropertyUtil.getSchemaProperty(context1, "type_Route");
    String TYPE_ROUTE_TEMPLATE                      = PropertyUtil.getSchemaProperty(context1, "type_RouteTemplate");
    String TYPE_RPN                                 = PropertyUtil.getSchemaProperty(context1, "type_RPN");
    String TYPE_RTS_QUOTATION                       = PropertyUtil.getSchemaProperty(context1, "type_RTSQuotation");
    String TYPE_RTS_TEMPLATE                        = PropertyUtil.getSchemaProperty(context1, "type_RTSTemplate");
    String TYPE_STANDARDS_MANUAL                    = PropertyUtil.getSchemaProperty(context1, "type_StandardsManul");
    String TYPE_SKETCH                              = PropertyUtil.getSchemaProperty(context1, "type_Sketch");
    String TYPE_SUPPLIER_DEVELOPMENT_PLAN           = PropertyUtil.getSchemaProperty(context1, "type_SupplierDevelopmentPlan");
    /**
     * The key here is type_RTSSupplierPart, not one built from this constant's name. Search for
     * that key when tracing where this value comes from.
     */
    String TYPE_SUPPLIER_LINE_ITEM                  = PropertyUtil.getSchemaProperty(context1, "type_RTSSupplierPart");
    String TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD     = PropertyUtil.getSchemaProperty(context1, "type_SupplierLineItemPricePeriod");
    String TYPE_SUPPLIER_SCORECARD                  = PropertyUtil.getSchemaProperty(context1, "type_SupplierScorecard");
    String TYPE_TASK                                = PropertyUtil.getSchemaProperty(context1, "type_Task");
    String TYPE_TASK_MANAGEMENT                     = PropertyUtil.getSchemaProperty(context1, "type_TaskManagement");
    String TYPE_THREAD                              = PropertyUtil.getSchemaProperty(context1, "type_Thread");
    String TYPE_UDA                                 = PropertyUtil.getSchemaProperty(context1, "type_UDA");
    String TYPE_URL                                 = PropertyUtil.getSchemaProperty(context1, "type_URL");
    String TYPE_VERSION_DOCUMENT                    = PropertyUtil.getSchemaProperty(context1, "type_VersionDocument");
    /**
     * This resolves the same key as TYPE_PROJECT, but through a separate lookup instead of an
     * alias. Code that compares a type against one of the two is comparing against the name that
     * key maps to.
     */
    String TYPE_WORKSPACE                           = PropertyUtil.getSchemaProperty(context1, "type_Project");
    /**
     * This resolves the same key as TYPE_PROJECT_VAULT, through its own lookup, as with
     * TYPE_WORKSPACE above.
     */
    String TYPE_WORKSPACE_VAULT                     = PropertyUtil.getSchemaProperty(context1, "type_ProjectVault");
    String TYPE_ROUTE_TASK_USER                     = PropertyUtil.getSchemaProperty(context1, "type_RouteTaskUser");
    String TYPE_WORKSPACE_TEMPLATE                  = PropertyUtil.getSchemaProperty(context1, "type_WorkspaceTemplate");
    String TYPE_HOLDER                              = PropertyUtil.getSchemaProperty(context1, "type_Holder");
    String TYPE_PUBLISH_SUBSCRIBE                   = PropertyUtil.getSchemaProperty(context1, "type_PublishSubscribe");
    String TYPE_EVENT                               = PropertyUtil.getSchemaProperty(context1, "type_Event");
    String TYPE_REGION                              = PropertyUtil.getSchemaProperty(context1, "type_Region");
    String TYPE_DEPARTMENT                          = PropertyUtil.getSchemaProperty(context1,"type_Department");
    String TYPE_TEST_EXECUTION                      = PropertyUtil.getSchemaProperty(context1,"type_TestExecution");
    String TYPE_ENGINEERING_CHANGE                  = PropertyUtil.getSchemaProperty(context1,"type_EngineeringChange");
    String TYPE_IMPACT_ANALYSIS                     = PropertyUtil.getSchemaProperty(context1,"type_ImpactAnalysis");
    String TYPE_TEST_CASE                           = PropertyUtil.getSchemaProperty(context1,"type_TestCase");

    String TYPE_MPN                                    	  = PropertyUtil.getSchemaProperty(context1,"type_MPN");
    String TYPE_PT_ARCHIVE                                = PropertyUtil.getSchemaProperty(context1,"type_PTArchive");
    String TYPE_IC_DOCUMENT                               = PropertyUtil.getSchemaProperty(context1,"type_ICDocument");
    String TYPE_IC_NETLIST                                = PropertyUtil.getSchemaProperty(context1,"type_ICNetlist");
    String TYPE_IC_DRC_REPORT                             = PropertyUtil.getSchemaProperty(context1,"type_ICDRCReport");
    String TYPE_IC_SIMULATION_RESULTS                     = PropertyUtil.getSchemaProperty(context1,"type_ICSimulationResults");
    String TYPE_IC_FORMAL_VERIFICATION_RESULTS            = PropertyUtil.getSchemaProperty(context1,"type_ICFormalVerificationResults");
    String TYPE_IC_STATIC_TIMING_RESULTS                  = PropertyUtil.getSchemaProperty(context1,"type_ICStaticTimingResults");
    String TYPE_SDC_FILE                                  = PropertyUtil.getSchemaProperty(context1,"type_SDCFile");
    String TYPE_SDF_FILE                                  = PropertyUtil.getSchemaProperty(context1,"type_SDFFile");
    String TYPE_ERC_REPORT                                = PropertyUtil.getSchemaProperty(context1,"type_ERCReport");
    String TYPE_LVS_REPORT                                = PropertyUtil.getSchemaProperty(context1,"type_LVSReport");
    String TYPE_IC_DESIGN_SPECIFICATION                   = PropertyUtil.getSchemaProperty(context1,"type_ICDesignSpecification");
    String TYPE_IC_TEST_PLAN                              = PropertyUtil.getSchemaProperty(context1,"type_ICTestPlan");
    String TYPE_SPICE_MODEL                               = PropertyUtil.getSchemaProperty(context1,"type_SPICEModel");
    String TYPE_GDSII                                     = PropertyUtil.getSchemaProperty(context1,"type_GDSII");
    String TYPE_IC_FOLDER                                 = PropertyUtil.getSchemaProperty(context1,"type_ICFolder");
    String TYPE_RTL_CODE                                  = PropertyUtil.getSchemaProperty(context1,"type_RTLCode");
    String TYPE_IC_TEST_VECTORS                           = PropertyUtil.getSchemaProperty(context1,"type_ICTestVectors");
    String TYPE_ASTRO_DATABASE                            = PropertyUtil.getSchemaProperty(context1,"type_AstroDatabase");
    String TYPE_BEHAVIORAL_MODELS                         = PropertyUtil.getSchemaProperty(context1,"type_BehavioralModels");
    String TYPE_DFII_LIBRARY                              = PropertyUtil.getSchemaProperty(context1,"type_DFIILibrary");
    String TYPE_IC_CCPP_CODE                              = PropertyUtil.getSchemaProperty(context1,"type_ICCCPPCode");
    String TYPE_IC_TEST_BENCH                             = PropertyUtil.getSchemaProperty(context1,"type_ICTestBench");
    String TYPE_PERFORMANCECHARACTERISTICS                = PropertyUtil.getSchemaProperty(context1,"type_PerformanceCharacteristics");

    String TYPE_LOTYIELD                              	= PropertyUtil.getSchemaProperty(context1, "type_LotYield");
    String TYPE_PARTISSUER                                 	= PropertyUtil.getSchemaProperty(context1, "type_PartIssuer");
    String TYPE_IMAGE  = PropertyUtil.getSchemaProperty(context1, "type_Image");
    
    String TYPE_PRODUCT_GROUP = PropertyUtil.getSchemaProperty(context1, "type_ProductGroup");

    String TYPE_BUG = PropertyUtil.getSchemaProperty(context1, "type_Bug");
    String TYPE_DECISION = PropertyUtil.getSchemaProperty(context1, "type_Decision");
    String TYPE_PNOPROJECT = PropertyUtil.getSchemaProperty(context1, "type_PnOProject");

    String TYPE_SECURITYCONTEXT = PropertyUtil.getSchemaProperty(context1, "type_SecurityContext");
    String TYPE_ISSUECATEGORY = PropertyUtil.getSchemaProperty(context1, "type_IssueCategory");
    String TYPE_ISSUECLASSIFICATION = PropertyUtil.getSchemaProperty(context1, "type_IssueClassification");
    
    // Schema policy names
    String POLICY_BASELINE_LOG                     = PropertyUtil.getSchemaProperty(context1, "policy_BaselineLog");
    String POLICY_BUSINESS_GOAL                    = PropertyUtil.getSchemaProperty(context1, "policy_BusinessGoal");
    String POLICY_SUPPLIER_LINE_ITEM_PRICE_PERIOD  = PropertyUtil.getSchemaProperty(context1, "policy_SupplierLineItemPricePeriod");
    String POLICY_DELIVERABLE                      = PropertyUtil.getSchemaProperty(context1, "policy_Deliverable");
    String POLICY_DIRECTED_SUPPLIER                = PropertyUtil.getSchemaProperty(context1, "policy_DirectedSupplier");
    String POLICY_DOCUMENT                         = PropertyUtil.getSchemaProperty(context1, "policy_Document");
    String POLICY_CADDRAWING                       = PropertyUtil.getSchemaProperty(context1, "policy_CADDrawing");
    String POLICY_CADMODEL                         = PropertyUtil.getSchemaProperty(context1, "policy_CADModel");
    String POLICY_DRAWINGPRINT                     = PropertyUtil.getSchemaProperty(context1, "policy_DrawingPrint");
    String POLICY_ECR_SUPPORTING_DOCUMENT          = PropertyUtil.getSchemaProperty(context1, "policy_ECRSupportingDocument");
    String POLICY_INBOX_TASK                       = PropertyUtil.getSchemaProperty(context1, "policy_InboxTask");
    String POLICY_LINE_ITEM                        = PropertyUtil.getSchemaProperty(context1, "policy_LineItem");
    String POLICY_LOCATION                         = PropertyUtil.getSchemaProperty(context1, "policy_Location");
    String POLICY_MARKUP                           = PropertyUtil.getSchemaProperty(context1, "policy_Markup");
    String POLICY_MESSAGE                          = PropertyUtil.getSchemaProperty(context1, "policy_Message");
    String POLICY_ORGANIZATION                     = PropertyUtil.getSchemaProperty(context1, "policy_Organization");
    String POLICY_PACKAGE                          = PropertyUtil.getSchemaProperty(context1, "policy_Package");
    /**
     * The key here is policy_ECPart. POLICY_DEVELOPMENT_PART below reads a different key, so the
     * two constants are independent.
     */
    String POLICY_PART                             = PropertyUtil.getSchemaProperty(context1, "policy_ECPart");
    String POLICY_PART_QUALITY_PLAN                = PropertyUtil.getSchemaProperty(context1, "policy_PartQualityPlan");
    String POLICY_PART_QUALITY_PLAN_TEMPLATE       = PropertyUtil.getSchemaProperty(context1, "policy_PartQualityPlanTemplate");
    String POLICY_PURCHASE_CLASS_SCORECARD         = PropertyUtil.getSchemaProperty(context1, "policy_PurchaseClassScorecard");
    String POLICY_DEVELOPMENT_PART                 = PropertyUtil.getSchemaProperty(context1, "policy_DevelopmentPart");
    String POLICY_PERSON                           = PropertyUtil.getSchemaProperty(context1, "policy_Person");
    String POLICY_PLANT_SCORECARD                  = PropertyUtil.getSchemaProperty(context1, "policy_PlantScorecard");
    String POLICY_PRODUCTLINE                      = PropertyUtil.getSchemaProperty(context1, "policy_ProductLine");
    String POLICY_PROGRAM                          = PropertyUtil.getSchemaProperty(context1, "policy_Program");
    String POLICY_PROJECT                          = PropertyUtil.getSchemaProperty(context1, "policy_Project");
    String POLICY_PROJECT_ACCESS_LIST              = PropertyUtil.getSchemaProperty(context1, "policy_ProjectAccessList");
    String POLICY_PROJECT_CONCEPT                  = PropertyUtil.getSchemaProperty(context1, "policy_ProjectConcept");
    String POLICY_PROJECT_MEMBER                   = PropertyUtil.getSchemaProperty(context1, "policy_ProjectMember");
    String POLICY_PROJECT_SPACE                    = PropertyUtil.getSchemaProperty(context1, "policy_ProjectSpace");
    String POLICY_PROJECT_TASK                     = PropertyUtil.getSchemaProperty(context1, "policy_ProjectTask");
    String POLICY_PROJECT_TEMPLATE                 = PropertyUtil.getSchemaProperty(context1, "policy_ProjectTemplate");
    String POLICY_PROJECT_VAULT                    = PropertyUtil.getSchemaProperty(context1, "policy_ProjectVault");
    String POLICY_PURCHASE_CLASS                   = PropertyUtil.getSchemaProperty(context1, "policy_PurchaseClass");
    String POLICY_QUALITY                         = PropertyUtil.getSchemaProperty(context1, "policy_Quality");
    String POLICY_QUALITY_METRIC                   = PropertyUtil.getSchemaProperty(context1, "policy_QualityMetric");
}
