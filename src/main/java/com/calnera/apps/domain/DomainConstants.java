/*
 * Gathers the names that domain code uses to address the schema: types, policies, relationships,
 * attributes, states, roles, persons and interfaces, plus literal select expressions, map keys,
 * two enums and a builder of multi-value selects. Most values are read during interface
 * initialization by PropertyUtil.getSchemaProperty, which turns a symbolic key into a name through
 * the shared anonymous context. State names are read under a policy name resolved earlier, and
 * selects are concatenated from names resolved earlier, so declaration order is also dependency
 * order. Literals are inlined into callers at compile time. The first read of any looked-up field,
 * or a call to getMulValList, runs every lookup once.
 */
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Collection;
import java.util.Collections;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Every field in this body is implicitly public, static and final, whatever modifiers it is
 * written with. The bare String fields, the static final ones and the public static final ones are
 * therefore one kind of constant, and the two nested enums are implicitly static. A class that
 * implements this interface can use every field by simple name, including those inherited from
 * MultiValueSelects. No default method is declared here, so initializing an implementing class
 * does not initialize this interface. The schema lookups wait for the first read of a looked-up
 * field or a call to getMulValList.
 */
public interface DomainConstants extends MultiValueSelects
{
    // default delimiter for values passed between routines
    String DOMAIN_DELIMITER = "|~|";
    
    /**
     * DOCUMENT through TEAM are string literals and therefore constant variables. The compiler
     * copies each value into every class that reads it, so reading one never initializes this
     * interface or runs a schema lookup. A changed value reaches a caller only after that caller
     * is recompiled. These are plain words written here, unlike the TYPE_ and POLICY_ names
     * further down, whose values come from the schema lookup.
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
     * The five access selects share the shape current.access[word] and differ only in the
     * bracketed access. A select for another access is written the same way with its own word.
     * Like the literals above, they are inlined into callers, so they can be used even in code
     * that never initializes this interface and never obtains the anonymous context.
     */
    String SELECT_HAS_CHECKIN_ACCESS = "current.access[checkin]";
    String SELECT_HAS_MODIFY_ACCESS = "current.access[modify]";
    String SELECT_HAS_CHANGEOWNER_ACCESS = "current.access[changeowner]";
    String SELECT_HAS_CHANGESOV_ACCESS = "current.access[changesov]";
    /**
     * This is a literal select, read off the object itself. As a constant variable it can be a
     * case label in a switch on a String or an annotation element value. None of the looked-up
     * names further down can serve there, because their values are known only once the interface
     * initializes.
     */
    String SELECT_IS_LAST = "islast";
    String WORKSPACEMDL = "WorkspaceMdl";
    /**
     * The two trigram codes are independent literals, and nothing in this interface relates one to
     * the other. A check against one code does not cover the other, so each must be tested on its
     * own.
     */
    String TRIGRAM_ENOVIA_PROGRAM_CENTRAL = "PRG";
    String TRIGRAM_ENOVIA_PROGRAM_EXPERIENCE = "PGE";

    /**
     * Anonymous context used to look up the schema names below.
     * The field is implicitly public, static and final, so one anonymous context is shared by
     * every lookup below and by every class that implements this interface. It must stay above all
     * the initializers. Interface fields are initialized in textual order, and naming it in an
     * initializer before its declaration is a compile error.
     */
    Context context1 = PropertyUtil.getAnonymousContext();

    String WARNING_1501905  = "Warning #1501905";

    // Schema type names

    String TYPE_ATTRIBUTE_GROUP                     = PropertyUtil.getSchemaProperty(context1, "type_AttributeGroup");
    /**
     * From here on, each field holds whatever getSchemaProperty returned for its key, through
     * context1, when the interface was initialized. The fields are final and are never refreshed,
     * so a later schema change reaches them only in a new class loader. If any lookup in the chain
     * throws, initialization fails. The first read raises ExceptionInInitializerError, and later
     * reads in the same loader raise NoClassDefFoundError. This holds for every looked-up field,
     * but inlined literals keep working.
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
    /**
     * The field name and the symbolic key differ: this constant reads type_RequestToSupplier. A
     * search for that key therefore lands on TYPE_RFQ, and TYPE_REQUEST_TO_SUPPLIER only borrows
     * the result.
     */
    String TYPE_RFQ                                 = PropertyUtil.getSchemaProperty(context1, "type_RequestToSupplier");
    /**
     * This is an alias, not a second lookup. The field gets the same String reference as TYPE_RFQ,
     * so the two are equal even under ==. It must stay below TYPE_RFQ, because naming a field by
     * simple name in an initializer before its declaration does not compile.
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
     * The key is type_RTSSupplierPart, not a SupplierLineItem key. POLICY_SUPPLIER_LINE_ITEM
     * further down likewise reads policy_RTSSupplierPart. Matching this constant to the schema
     * means searching for the RTS spelling rather than the field name.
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
     * This is looked up with the same key as TYPE_PROJECT, so the workspace constant and the
     * project constant come from two separate calls with identical arguments. Code that compares
     * an object's type against either one gets the same answer as long as those two calls return
     * the same name.
     */
    String TYPE_WORKSPACE                           = PropertyUtil.getSchemaProperty(context1, "type_Project");
    /**
     * This follows the same pattern as TYPE_WORKSPACE. The key type_ProjectVault is shared with
     * TYPE_PROJECT_VAULT. The matching policy pair, POLICY_WORKSPACE_VAULT and
     * POLICY_PROJECT_VAULT, is likewise read twice from policy_ProjectVault.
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

    /**
     * The matching relationships, RELATIONSHIP_SECURITYCONTEXT_ORGANIZATION and
     * RELATIONSHIP_SECURITYCONTEXT_PROJECT, are resolved further down. They are then wrapped into
     * the two SELECT_RELATIONSHIP_SECURITY_CONTEXT_*_TO_NAME selects near the end, which follow
     * each relationship out to its to side and read the name there.
     */
    String TYPE_SECURITYCONTEXT = PropertyUtil.getSchemaProperty(context1, "type_SecurityContext");
    /**
     * This pairs with TYPE_ISSUECLASSIFICATION on the next line and with
     * RELATIONSHIP_ISSUECATEGORYCLASSIFICATION further down. The three names are separate lookups,
     * and nothing here checks that they belong together.
     */
    String TYPE_ISSUECATEGORY = PropertyUtil.getSchemaProperty(context1, "type_IssueCategory");
    String TYPE_ISSUECLASSIFICATION = PropertyUtil.getSchemaProperty(context1, "type_IssueClassification");
    
    // Schema policy names
    String POLICY_BASELINE_LOG                     = PropertyUtil.getSchemaProperty(context1, "policy_BaselineLog");

  /**
   * DomainConstants Constants
   */

  /**
   * Policies
   */
    String POLICY_BUSINESS_GOAL                    = PropertyUtil.getSchemaProperty(context1, "policy_BusinessGoal");
    /**
     * The type, this policy and the relationship of the same root are read from type_, policy_ and
     * relationship_SupplierLineItemPricePeriod respectively, one call each. Renaming the root in
     * the schema therefore touches three constants, which live in three different blocks of this
     * interface.
     */
    String POLICY_SUPPLIER_LINE_ITEM_PRICE_PERIOD  = PropertyUtil.getSchemaProperty(context1, "policy_SupplierLineItemPricePeriod");
    String POLICY_DELIVERABLE                      = PropertyUtil.getSchemaProperty(context1, "policy_Deliverable");
    String POLICY_DIRECTED_SUPPLIER                = PropertyUtil.getSchemaProperty(context1, "policy_DirectedSupplier");
    String POLICY_DOCUMENT                         = PropertyUtil.getSchemaProperty(context1, "policy_Document");

    /**
     * The CAD drawing, CAD model and drawing print policies must be initialized before the states
     * that pass them. Some of those states name them by simple name, which would stop compiling if
     * the order were reversed. Others use DomainConstants.POLICY_..., which would still compile
     * but would read the still-unset field.
     */
    String POLICY_CADDRAWING                       = PropertyUtil.getSchemaProperty(context1, "policy_CADDrawing");
    String POLICY_CADMODEL                         = PropertyUtil.getSchemaProperty(context1, "policy_CADModel");
    String POLICY_DRAWINGPRINT                     = PropertyUtil.getSchemaProperty(context1, "policy_DrawingPrint");
    String POLICY_ECR_SUPPORTING_DOCUMENT          = PropertyUtil.getSchemaProperty(context1, "policy_ECRSupportingDocument");
    /**
     * The three inbox task states further down pass this policy name but give getSchemaProperty
     * null in place of context1. This field itself is read through context1, so the policy and its
     * states do not use the same context argument.
     */
    String POLICY_INBOX_TASK                       = PropertyUtil.getSchemaProperty(context1, "policy_InboxTask");
    String POLICY_LINE_ITEM                        = PropertyUtil.getSchemaProperty(context1, "policy_LineItem");
    String POLICY_LOCATION                         = PropertyUtil.getSchemaProperty(context1, "policy_Location");
    String POLICY_MARKUP                           = PropertyUtil.getSchemaProperty(context1, "policy_Markup");
    String POLICY_MESSAGE                          = PropertyUtil.getSchemaProperty(context1, "policy_Message");
    String POLICY_ORGANIZATION                     = PropertyUtil.getSchemaProperty(context1, "policy_Organization");
    String POLICY_PACKAGE                          = PropertyUtil.getSchemaProperty(context1, "policy_Package");
    /**
     * The key is policy_ECPart, not policy_Part. POLICY_EC_PART near the end reads the same key
     * again. The five STATE_PART_* fields pass this field, not that one, as their policy argument.
     */
    String POLICY_PART                             = PropertyUtil.getSchemaProperty(context1, "policy_ECPart");
    String POLICY_PART_QUALITY_PLAN                = PropertyUtil.getSchemaProperty(context1, "policy_PartQualityPlan");
    String POLICY_PART_QUALITY_PLAN_TEMPLATE       = PropertyUtil.getSchemaProperty(context1, "policy_PartQualityPlanTemplate");
    String POLICY_PURCHASE_CLASS_SCORECARD         = PropertyUtil.getSchemaProperty(context1, "policy_PurchaseClassScorecard");
    /**
     * This is the source policy for STATE_DEVELOPMENT_PART_CREATE, the peer step and
     * STATE_DEVELOPMENT_PART_COMPLETE. These are distinct from the STATE_PART_* fields read under
     * POLICY_PART, so the state names of a development part and of an EC part are looked up under
     * different policies.
     */
    String POLICY_DEVELOPMENT_PART                 = PropertyUtil.getSchemaProperty(context1, "policy_DevelopmentPart");
    String POLICY_PERSON                           = PropertyUtil.getSchemaProperty(context1, "policy_Person");
    String POLICY_PLANT_SCORECARD                  = PropertyUtil.getSchemaProperty(context1, "policy_PlantScorecard");
    String POLICY_PRODUCTLINE                      = PropertyUtil.getSchemaProperty(context1, "policy_ProductLine");
    String POLICY_PROGRAM                          = PropertyUtil.getSchemaProperty(context1, "policy_Program");

    /**
     * STATE_WORKSPACE_ARCHIVE reads its state under this policy, while STATE_PROJECT_SPACE_ARCHIVE
     * reads the same key, state_Archive, under POLICY_PROJECT_SPACE. The two archive names come
     * from different policies even though the key is identical.
     */
    String POLICY_PROJECT                          = PropertyUtil.getSchemaProperty(context1, "policy_Project");
    String POLICY_PROJECT_ACCESS_LIST              = PropertyUtil.getSchemaProperty(context1, "policy_ProjectAccessList");
    String POLICY_PROJECT_CONCEPT                  = PropertyUtil.getSchemaProperty(context1, "policy_ProjectConcept");
    String POLICY_PROJECT_MEMBER                   = PropertyUtil.getSchemaProperty(context1, "policy_ProjectMember");
    /**
     * All six STATE_PROJECT_SPACE_* fields, from create to archive, pass this field as their
     * policy argument. Their values therefore depend on this field being initialized first, and
     * all six would follow any change in what this lookup returns.
     */
    String POLICY_PROJECT_SPACE                    = PropertyUtil.getSchemaProperty(context1, "policy_ProjectSpace");
    String POLICY_PROJECT_TASK                     = PropertyUtil.getSchemaProperty(context1, "policy_ProjectTask");
    String POLICY_PROJECT_TEMPLATE                 = PropertyUtil.getSchemaProperty(context1, "policy_ProjectTemplate");
    String POLICY_PROJECT_VAULT                    = PropertyUtil.getSchemaProperty(context1, "policy_ProjectVault");
    String POLICY_PURCHASE_CLASS                   = PropertyUtil.getSchemaProperty(context1, "policy_PurchaseClass");
    String POLICY_QUALITY                         = PropertyUtil.getSchemaProperty(context1, "policy_Quality");
    String POLICY_QUALITY_METRIC                   = PropertyUtil.getSchemaProperty(context1, "policy_QualityMetric");

/*
 * Schema-name constants for policies and relationships, each read once from
 * the schema properties through a shared anonymous context.
 */


    /** Policies **/
    public static final String POLICY_QUESTION = PropertyUtil.getSchemaProperty(context1, "policy_Question");
    /**
     * Eight state fields pass this policy, among them STATE_STARTED and
     * STATE_REQUEST_TO_SUPPLIER_SENT. STATE_RESPONSE_COMPLETE and
     * STATE_REQUEST_TO_SUPPLIER_RESPONSE_COMPLETE make identical calls, as do STATE_STARTED and
     * STATE_REQUEST_TO_SUPPLIER_STARTED. Each pair therefore holds two results of the same lookup
     * under two field names.
     */
    public static final String POLICY_REQUEST_TO_SUPPLIER = PropertyUtil.getSchemaProperty(context1, "policy_RequestToSupplier");
    public static final String POLICY_RISK = PropertyUtil.getSchemaProperty(context1, "policy_Risk");
    /**
     * Only STATE_RTS_CANCELLED_CANCELLED uses this policy. Its key, state_Cancelled, is read here
     * rather than under POLICY_REQUEST_TO_SUPPLIER. STATE_ECO_CANCELLED reads the same key again
     * under POLICY_ECO.
     */
    public static final String POLICY_RTS_CANCELLED = PropertyUtil.getSchemaProperty(context1, "policy_RTSCancelled");
    public static final String POLICY_RTS_PENDING_VERSION = PropertyUtil.getSchemaProperty(context1, "policy_RTSPendingVersion");
    public static final String POLICY_RTS_HISTORY_VERSION = PropertyUtil.getSchemaProperty(context1, "policy_RTSHistoryVersion");
    /**
     * Four quotation states read their names under this policy. CLOSED and OPEN reach it by simple
     * name, and the other two reach it through DomainConstants.POLICY_RTS_QUOTATION. All four are
     * declared below this field, so each sees an initialized value.
     */
    public static final String POLICY_RTS_QUOTATION = PropertyUtil.getSchemaProperty(context1, "policy_RTSQuotation");
    public static final String POLICY_RTS_TEMPLATE = PropertyUtil.getSchemaProperty(context1, "policy_RTSTemplate");
    /**
     * This reads policy_RTSSupplierPart, the same RTS root as TYPE_SUPPLIER_LINE_ITEM. The field
     * and key names differ here in the same way as for the type, so the type and policy stay
     * matched by key rather than by field name.
     */
    public static final String POLICY_SUPPLIER_LINE_ITEM = PropertyUtil.getSchemaProperty(context1, "policy_RTSSupplierPart");
    public static final String POLICY_SUPPLIER = PropertyUtil.getSchemaProperty(context1, "policy_Supplier");
    public static final String POLICY_SUPPLIER_SCORECARD = PropertyUtil.getSchemaProperty(context1, "policy_SupplierScorecard");
    public static final String POLICY_SUSPENDED = PropertyUtil.getSchemaProperty(context1, "policy_Suspended");
    public static final String POLICY_THREAD = PropertyUtil.getSchemaProperty(context1, "policy_Thread");
    /**
     * This is the source policy for STATE_LINE_ITEM_TEMPLATE_ACTIVE and
     * STATE_LINE_ITEM_TEMPLATE_INACTIVE. POLICY_LINE_ITEM, read from policy_LineItem above, is a
     * different policy and has no state fields in this interface.
     */
    public static final String POLICY_LINE_ITEM_TEMPLATE = PropertyUtil.getSchemaProperty(context1, "policy_LineItemTemplate");
    public static final String POLICY_SOURCING_TEMPLATE_OBSOLETE = PropertyUtil.getSchemaProperty(context1, "policy_SourcingTemplateObsolete");
    public static final String POLICY_ORGANIZATION_LIST = PropertyUtil.getSchemaProperty(context1, "policy_OrganizationList");
    public static final String POLICY_BUYER_DESK = PropertyUtil.getSchemaProperty(context1, "policy_BuyerDesk");
    public static final String POLICY_UDA = PropertyUtil.getSchemaProperty(context1, "policy_UDA");
    public static final String POLICY_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(context1, "policy_AttributeGroup");
    /**
     * This provides the policy argument for STATE_ROUTE_IN_PROCESS, STATE_ROUTE_DEFINE and
     * STATE_ROUTE_COMPLETE. POLICY_ROUTE_TEMPLATE below is separate, so a route and its template
     * have their state names looked up under different policies.
     */
    public static final String POLICY_ROUTE = PropertyUtil.getSchemaProperty(context1, "policy_Route");
    public static final String POLICY_RPN = PropertyUtil.getSchemaProperty(context1,"policy_RPN");
    public static final String POLICY_URL = PropertyUtil.getSchemaProperty(context1,"policy_URL");

    public static final String POLICY_VERSION_DOCUMENT = PropertyUtil.getSchemaProperty(context1,"policy_VersionDocument");
    /**
     * This shares the key policy_ProjectVault with POLICY_PROJECT_VAULT, mirroring the
     * TYPE_WORKSPACE_VAULT and TYPE_PROJECT_VAULT pair. The two policy fields come from separate
     * lookups with the same arguments.
     */
    public static final String POLICY_WORKSPACE_VAULT = PropertyUtil.getSchemaProperty(context1,"policy_ProjectVault");
    public static final String POLICY_ROUTE_TASK_USER = PropertyUtil.getSchemaProperty(context1, "policy_RouteTaskUser");
    /**
     * The three STATE_SOURCING_ECR_* fields pass this policy. It is distinct from POLICY_ECR, so a
     * sourcing ECR and an ECR that share a state key, such as state_Create, still get their names
     * from different policies.
     */
    public static final String POLICY_SOURCING_ECR = PropertyUtil.getSchemaProperty(context1, "policy_SourcingECR");

    public static final String POLICY_WORKSPACE_TEMPLATE = PropertyUtil.getSchemaProperty(context1,"policy_WorkspaceTemplate");
    public static final String POLICY_MEETING = PropertyUtil.getSchemaProperty(context1,"policy_Meeting");
    public static final String POLICY_TEMPLATE_WORKSPACE_VAULT = PropertyUtil.getSchemaProperty(context1,"policy_TemplateWorkspaceVault");
    public static final String POLICY_HOLDER = PropertyUtil.getSchemaProperty(context1,"policy_Holder");
    public static final String POLICY_REGION = PropertyUtil.getSchemaProperty(context1,"policy_Region");
    /**
     * This is the policy argument for STATE_ROUTE_TEMPLATE_ACTIVE and
     * STATE_ROUTE_TEMPLATE_ARCHIVE, both declared much further down. Both reach it through
     * DomainConstants., so they depend on this declaration staying above them.
     */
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
    /**
     * Unlike its IC neighbours, this key has no IC in it. TYPE_IC_TEST_VECTORS is read from
     * type_ICTestVectors, but this policy is read from policy_TestVectors, and the field name
     * likewise drops the IC.
     */
    public static final String POLICY_TEST_VECTORS = PropertyUtil.getSchemaProperty(context1,"policy_TestVectors");
    public static final String POLICY_ASTRO_DATABASE = PropertyUtil.getSchemaProperty(context1,"policy_AstroDatabase");
    public static final String POLICY_BEHAVIORAL_MODELS = PropertyUtil.getSchemaProperty(context1,"policy_BehavioralModels");
    public static final String POLICY_IC_CCPP_CODE = PropertyUtil.getSchemaProperty(context1,"policy_ICCCPPCode");
    public static final String POLICY_DFII_LIBRARY = PropertyUtil.getSchemaProperty(context1,"policy_DFIILibrary");
    public static final String POLICY_IC_TEST_BENCH = PropertyUtil.getSchemaProperty(context1,"policy_ICTestBench");
    public static final String POLICY_CHARACTERISTIC = PropertyUtil.getSchemaProperty(context1,"policy_Characteristic");
    public static final String POLICY_LOTYIELD = PropertyUtil.getSchemaProperty(context1,"policy_LotYield");
    /**
     * This is the source policy for the five STATE_MANUFACTURER_EQUIVALENT_* fields. They use the
     * same five state keys as the STATE_PART_* fields, from state_Preliminary to state_Obsolete,
     * but look them up under this policy instead of POLICY_PART.
     */
    public static final String POLICY_MANUFACTURER_EQUIVALENT = PropertyUtil.getSchemaProperty(context1,"policy_ManufacturerEquivalent");
    public static final String POLICY_IMAGE = PropertyUtil.getSchemaProperty(context1,"policy_Image");
    public static final String POLICY_DECISION = PropertyUtil.getSchemaProperty(context1,"policy_Decision");
    public static final String POLICY_BUSINESS_GROUP = PropertyUtil.getSchemaProperty(context1,"policy_BusinessGroup");

    
    // ECR and ECO
    public static final String POLICY_ECR = PropertyUtil.getSchemaProperty(context1,"policy_ECR");
    /**
     * POLICY_ECR and POLICY_ECO are the policy arguments for the six STATE_ECR_* and seven
     * STATE_ECO_* fields. Those states reach them as DomainConstants.POLICY_ECR and
     * DomainConstants.POLICY_ECO, so this pair must stay above them in the file for the states to
     * see initialized names.
     */
    public static final String POLICY_ECO = PropertyUtil.getSchemaProperty(context1,"policy_ECO");
    /** Relationships **/

    // Aliases for relationships
    /**
    * relationship_Alternate Alias Name
    */
    public static final String RELATIONSHIP_ALTERNATE = PropertyUtil.getSchemaProperty(context1, "relationship_Alternate");

    /**
     * Relationship names are resolved the same way as types. Several are later wrapped into select
     * paths such as to[R].from.x or from[R].to.x, which follow the relationship toward its from
     * end or its to end and then read x. For example, if RELATIONSHIP_EBOM resolves to R,
     * SELECT_REL_EBOM_FROM_ID becomes to[R].from.id.
     */
    public static final String RELATIONSHIP_ARCHIVE = PropertyUtil.getSchemaProperty(context1,"relationship_Archive");
    public static final String RELATIONSHIP_ASSIGNED_EC = PropertyUtil.getSchemaProperty(context1,"relationship_AssignedEC");
    public static final String RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK = PropertyUtil.getSchemaProperty(context1,"relationship_AssignedToBuyersDesk");
    public static final String RELATIONSHIP_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(context1,"relationship_AttributeGroup");
    public static final String RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER = PropertyUtil.getSchemaProperty(context1,"relationship_AttributeGroupSupplier");
    public static final String RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE = PropertyUtil.getSchemaProperty(context1,"relationship_AttributeGroupTemplate");
    public static final String RELATIONSHIP_AWARDED_LINE_ITEM = PropertyUtil.getSchemaProperty(context1,"relationship_AwardedLineItem");
    public static final String RELATIONSHIP_BASELINE_LOG = PropertyUtil.getSchemaProperty(context1,"relationship_BaselineLog");
    /**
     * The field name and the key differ: this constant is read from relationship_SubGoal. A search
     * for a BusinessGoal relationship key will not find it, and
     * RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE on the next line is an unrelated lookup.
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

    /**
     * relationship_ComponentSubstitution Alias Name
     */

    public static final String RELATIONSHIP_COMPONENT_SUBSTITUTION = PropertyUtil.getSchemaProperty(context1,"relationship_ComponentSubstitution");
    public static final String RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty(context1,"relationship_DefaultLineItemAttributeGroup");
    public static final String RELATIONSHIP_DEVELOPMENT_MANAGER = PropertyUtil.getSchemaProperty(context1,"relationship_DevelopmentManager");
    public static final String RELATIONSHIP_DIRECTED_BY = PropertyUtil.getSchemaProperty(context1,"relationship_DirectedBy");
    public static final String RELATIONSHIP_DIRECTED_TO = PropertyUtil.getSchemaProperty(context1,"relationship_DirectedTo");
    public static final String RELATIONSHIP_DIVISION = PropertyUtil.getSchemaProperty(context1,"relationship_Division");

    /**
     * relationship_EBOM Alias Name
     */

    public static final String RELATIONSHIP_EBOM = PropertyUtil.getSchemaProperty(context1,"relationship_EBOM");

    public static final String RELATIONSHIP_EBOM_HISTORY = PropertyUtil.getSchemaProperty(context1,"relationship_EBOMHistory");

    /**EBOMMark up*/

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

    /**
     * relationship_Employee Alias Declaration
     */
    public static final String RELATIONSHIP_EMPLOYEE = PropertyUtil.getSchemaProperty(context1,"relationship_Employee");
    public static final String RELATIONSHIP_EMPLOYEE_REPRESENTATIVE = PropertyUtil.getSchemaProperty(context1,"relationship_EmployeeRepresentative");
    public static final String RELATIONSHIP_FOLDER_DOCUMENTS = PropertyUtil.getSchemaProperty(context1,"relationship_FolderDocuments");
    public static final String RELATIONSHIP_FINANCIAL_ITEMS = PropertyUtil.getSchemaProperty(context1,"relationship_FinancialItems");
    public static final String RELATIONSHIP_HISTORICAL_VERSION = PropertyUtil.getSchemaProperty(context1,"relationship_HistoricalVersion");
    public static final String RELATIONSHIP_INCLUDES_SUPPLIER_PART = PropertyUtil.getSchemaProperty(context1,"relationship_IncludesSupplierPart");
    public static final String RELATIONSHIP_INITIATED_TEMPLATE_PROJECT = PropertyUtil.getSchemaProperty(context1,"relationship_InitiatedTemplateProject");

    /**
     * These three fields and the RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_* fields a few lines down read
     * identical keys. The two spellings differ only by an underscore in LINE_ITEM. Each spelling
     * holds the result of its own call, so code may use either one.
     */
    public static final String RELATIONSHIP_DEFAULT_LINEITEM_UDA_MISCELLANEOUS = PropertyUtil.getSchemaProperty(context1, "relationship_DefaultLineItemUDAMiscellaneous");
    public static final String RELATIONSHIP_DEFAULT_LINEITEM_UDA_NON_RECURRING_COST = PropertyUtil.getSchemaProperty(context1, "relationship_DefaultLineItemUDANonRecurringCost");
    public static final String RELATIONSHIP_DEFAULT_LINEITEM_UDA_RECURRING_COST = PropertyUtil.getSchemaProperty(context1, "relationship_DefaultLineItemUDARecurringCost");

    /**
     * This is read from relationship_RTSPart, the same key as RELATIONSHIP_RTS_PART further down.
     * The two constants come from separate calls with identical arguments, one named after the
     * line item object and one after the key.
     */
    public static final String RELATIONSHIP_LINE_ITEM_OBJECT = PropertyUtil.getSchemaProperty(context1,"relationship_RTSPart");
    public static final String RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION = PropertyUtil.getSchemaProperty(context1,"relationship_LineItemSupplierException");
    public static final String RELATIONSHIP_LINK_URL = PropertyUtil.getSchemaProperty(context1,"relationship_LinkURL");
    public static final String RELATIONSHIP_LIST_MEMBER = PropertyUtil.getSchemaProperty(context1,"relationship_ListMember");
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

/**
 * Schema relationship and attribute names, resolved through PropertyUtil
 * with a shared anonymous context.
 */
    /**
     * symbolic name: relationship_OrganizationRTSTemplate
     */
    static final String RELATIONSHIP_ORGANIZATION_TEMPLATE = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_OrganizationRTSTemplate");

    /**
     * symbolic name: relationship_PackageRTS
     */
    static final String RELATIONSHIP_PACKAGE_RTS = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PackageRTS");

    /**
     * symbolic name: relationship_DesignResponsibility
     */

    /**
     * relationship_DesignResponsibility Alias Declaration
     */
    static final String RELATIONSHIP_DESIGN_RESPONSIBILITY = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_DesignResponsibility");

    /**
     * symbolic name: relationship_PendingLineItemAttributeGroup
     */
    static final String RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PendingLineItemAttributeGroup");

    /**
     * symbolic name: relationship_PendingVersion
     */
    static final String RELATIONSHIP_PENDING_VERSION = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PendingVersion");

    /**
     * symbolic name: relationship_PlanDeliverable
     */
    static final String RELATIONSHIP_PLAN_DELIVERABLE = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PlanDeliverable");

    /**
     * symbolic name: relationship_PlanFocus
     */
    static final String RELATIONSHIP_PLAN_FOCUS = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PlanFocus");

    /**
     * symbolic name: relationship_PlanLocation
     */
    static final String RELATIONSHIP_PLAN_LOCATION = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PlanLocation");

    /**
     * symbolic name: relationship_PlanManager
     */
    static final String RELATIONSHIP_PLAN_MANAGER = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PlanManager");

    /**
     * symbolic name: relationship_ProgramProject
     */
    static final String RELATIONSHIP_PROGRAM_PROJECT = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ProgramProject");

    /**
     * symbolic name: relationship_ProjectAccessKey
     */
    static final String RELATIONSHIP_PROJECT_ACCESS_KEY = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ProjectAccessKey");

    /**
     * symbolic name: relationship_ProjectAccessList
     */
    static final String RELATIONSHIP_PROJECT_ACCESS_LIST = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ProjectAccessList");

    /**
     * symbolic name: relationship_ProjectFolders
     */
    static final String RELATIONSHIP_PROJECT_FOLDERS = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ProjectFolders");
    
    /**
     * symbolic name: relationship_ProjectMembers
     */
    static final String RELATIONSHIP_PROJECT_MEMBERS = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ProjectMembers");

    
    /**
     * symbolic name: relationship_WorkspaceMember
     */
    static final String RELATIONSHIP_WORKSPACE_MEMBER = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_WorkspaceMember");

    /**
     * symbolic name: relationship_ProjectMembership
     */
    static final String RELATIONSHIP_PROJECT_MEMBERSHIP = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ProjectMembership");

    /**
     * symbolic name: relationship_ProjectQuestion
     */
    static final String RELATIONSHIP_PROJECT_QUESTION = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ProjectQuestion");

    /**
     * symbolic name: relationship_ProjectTask
     */
    static final String RELATIONSHIP_PROJECT_TASK = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ProjectTask");

    /**
     * symbolic name: relationship_ProjectVaults
     */
    static final String RELATIONSHIP_PROJECT_VAULTS = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ProjectVaults");

    /**
     * symbolic name: relationship_Publish
     */
    static final String RELATIONSHIP_PUBLISH = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_Publish");

    /**
     * symbolic name: relationship_PublishSubscribe
     */

    static final String RELATIONSHIP_PUBLISH_SUBSCRIBE = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PublishSubscribe");

    /**
     * symbolic name: relationship_PurchaseClass
     */
    static final String RELATIONSHIP_PURCHASE_CLASS = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PurchaseClass");

    /**
     * symbolic name: relationship_PurchaseClassManager
     */
    static final String RELATIONSHIP_PURCHASE_CLASS_MANAGER = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PurchaseClassManager");

    /**
     * symbolic name: relationship_PurchaseClassMember
     */
    static final String RELATIONSHIP_PURCHASE_CLASS_MEMBER = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PurchaseClassMember");

    /**
     * symbolic name: relationship_PurchaseSubclass
     */
    static final String RELATIONSHIP_PURCHASE_SUBCLASS = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PurchaseSubclass");

    /**
     * symbolic name: relationship_PushedSubscription
     */
    static final String RELATIONSHIP_PUSHED_SUBSCRIPTION = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PushedSubscription");

    /**
     * symbolic name: relationship_RaisedAgainstECR
     */
    static final String RELATIONSHIP_RAISED_AGAINST_ECR = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_RaisedAgainstECR");

    /**
     * symbolic name: relationship_ReportedAgainstEC
     */
    static final String RELATIONSHIP_REPORTED_AGAINST_EC = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ReportedAgainstEC");

    /**
     * symbolic name: relationship_Quality
     */
    static final String RELATIONSHIP_QUALITY = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_Quality");

    /**
     * symbolic name: relationship_QualityMetric
     */
    static final String RELATIONSHIP_QUALITY_METRIC = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_QualityMetric");

    /**
     * symbolic name: relationship_QualityPlanPart
     */
    static final String RELATIONSHIP_QUALITY_PLAN_PART = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_QualityPlanPart");

    /**
     * symbolic name: relationship_Question
     */
    static final String RELATIONSHIP_QUESTION = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_Question");

    /**
     * symbolic name: relationship_Reply
     */
    static final String RELATIONSHIP_REPLY = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_Reply");

    /**
     * symbolic name: relationship_Risk
     */
    static final String RELATIONSHIP_RISK = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_Risk");

    /**
     * symbolic name: relationship_RiskRPN
     */
    static final String RELATIONSHIP_RISK_RPN = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_RiskRPN");

    /**
     * symbolic name: relationship_RouteTask
     */
    static final String RELATIONSHIP_ROUTE_TASK = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_RouteTask");

    /**
     * symbolic name: relationship_RTSPart
     */
    static final String RELATIONSHIP_RTS_PART = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_RTSPart");

    /**
     * symbolic name: relationship_RTSQuotation
     */
    static final String RELATIONSHIP_RTS_QUOTATION = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_RTSQuotation");

    /**
     * symbolic name: relationship_RTSRemovedSupplier
     */
    static final String RELATIONSHIP_RTS_REMOVED_SUPPLIER = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_RTSRemovedSupplier");

    /**
     * symbolic name: relationship_RTSSupplier
     */
    static final String RELATIONSHIP_RTS_SUPPLIER = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_RTSSupplier");

    /**
     * symbolic name: relationship_RTSTemplate
     */
    static final String RELATIONSHIP_RTS_TEMPLATE = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_RTSTemplate");

    /**
     * symbolic name: relationship_ScoreBy
     */
    static final String RELATIONSHIP_SCORE_BY = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ScoreBy");

    /**
     * symbolic name: relationship_ScoreFor
     */
    static final String RELATIONSHIP_SCORE_FOR = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ScoreFor");

    /**
     * symbolic name: relationship_ShipsTo
     */
    static final String RELATIONSHIP_SHIPS_TO = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ShipsTo");

    /**
     * symbolic name: relationship_SparePart
     */
    static final String RELATIONSHIP_SPARE_PART = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_SparePart");

    /**
     * symbolic name: relationship_StandardComponent
     */

    static final String RELATIONSHIP_STANDARD_COMPONENT = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_StandardComponent");

    /**
     * symbolic name: relationship_SubscribedItem
     */
    static final String RELATIONSHIP_SUBSCRIBED_ITEM = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_SubscribedItem");

    /**
     * symbolic name: relationship_SubscribedPerson
     */
    static final String RELATIONSHIP_SUBSCRIBED_PERSON = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_SubscribedPerson");

    /**
     * symbolic name: relationship_Subsidiary
     */
    static final String RELATIONSHIP_SUBSIDIARY = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_Subsidiary");

    /**
     * symbolic name: relationship_SubstitutedComponent
     */
    static final String RELATIONSHIP_SUBSTITUTED_COMPONENT = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_SubstitutedComponent");

    /**
     * symbolic name: relationship_SubVaults
     */
    static final String RELATIONSHIP_SUBVAULTS = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_SubVaults");

    /**
     * symbolic name: relationship_Supplier
     */
    static final String RELATIONSHIP_SUPPLIER = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_Supplier");

    /**
     * symbolic name: relationship_SupplierBuyerLineItem
     */
    static final String RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_SupplierBuyerLineItem");

    /**
     * symbolic name: relationship_SupplierLineItemPricePeriod
     */
    static final String RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_SupplierLineItemPricePeriod");

    /**
     * symbolic name: relationship_SupplierPartRequest
     */
    static final String RELATIONSHIP_SUPPLIER_PART_REQUEST = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_SupplierPartRequest");

    /**
     * symbolic name: relationship_SupplierResponse
     */
    static final String RELATIONSHIP_SUPPLIER_RESPONSE = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_SupplierResponse");

    /**
     * symbolic name: relationship_Supplies
     */
    static final String RELATIONSHIP_SUPPLIES = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_Supplies");

    /**
     * symbolic name: relationship_SupportedFileFormat
     */
    static final String RELATIONSHIP_SUPPORTED_FILE_FORMAT = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_SupportedFileFormat");

    /**
     * symbolic name: relationship_Thread
     */
    static final String RELATIONSHIP_THREAD = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_Thread");

    /**
     * symbolic name: relationship_UDAMiscellaneous
     */
    static final String RELATIONSHIP_UDA_MISCELLANEOUS = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_UDAMiscellaneous");

    /**
     * symbolic name: relationship_UDANonRecurringCost
     */
    static final String RELATIONSHIP_UDA_NON_RECURRING_COST = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_UDANonRecurringCost");

    /**
     * symbolic name: relationship_UDARecurringCost
     */
    static final String RELATIONSHIP_UDA_RECURRING_COST = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_UDARecurringCost");

    /**
     * symbolic name: relationship_VaultedDocuments
     */
    static final String RELATIONSHIP_VAULTED_DOCUMENTS = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_VaultedDocuments");

    /** 
     * symbolic name: relationship_WorkPlace
     */
    static final String RELATIONSHIP_WORKPLACE = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_WorkPlace");

    /**
     * symbolic name: relationship_WorkspaceBuyerDesk
     */
    static final String RELATIONSHIP_WORKSPACE_BUYER_DESK = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_WorkspaceBuyerDesk");


    /**
     *  symbolic name: relationship_ECROriginatorCompany
     */
     static final String RELATIONSHIP_ECR_ORIGINATOR_COMPANY = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_ECROriginatorCompany");

     /**
      *  symbolic name: relationship_RFQLineItemTemplate
      */
      static final String RELATIONSHIP_RFQ_LINE_ITEM_TEMPLATE = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_RFQLineItemTemplate");

       /**
        *  symbolic name: relationship_RFQTemplateBuyerDeskAssociation
        */
       static final String RELATIONSHIP_RFQ_TEMPLATE_BUYER_DESK_ASSOCIATION = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_RFQTemplateBuyerDeskAssociation");

       /**
         * symbolic name: relationship_WorkspaceTemplate
         */
        static final String RELATIONSHIP_WORKSPACE_TEMPLATE= com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_WorkspaceTemplate");

        /**
         * symbolic name: relationship_WorkspaceTemplateMember
         */
        static final String RELATIONSHIP_WORKSPACE_TEMPLATE_MEMBER= com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_WorkspaceTemplateMember");

        /**
         * symbolic name: relationship_AssignedMeetings
         */
        static final String RELATIONSHIP_ASSIGNED_MEETINGS= com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_AssignedMeetings");

        /**
         * symbolic name: relationship_TaskSubRoute
         */
        static final String RELATIONSHIP_TASK_SUBROUTE = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_TaskSubRoute");

        /**
         * symbolic name: relationship_TaskContent
         */
        static final String RELATIONSHIP_TASK_CONTENT = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_TaskContent");
       /**
         * symbolic name: relationship_PassThroughRFQ
         */
        static final String RELATIONSHIP_PASS_THROUGH_RFQ = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PassThroughRFQ");
    /**
     * symbolic name: relationship_PassThroughLineItem
     */
    static final String RELATIONSHIP_PASS_THROUGH_LINE_ITEM = com.calnera.apps.domain.util.PropertyUtil.getSchemaProperty(context1, "relationship_PassThroughLineItem");
    
    /**
     * From here, holder and company relationships come in pairs: for RFQs, ECRs, packages and
     * currency conversions. Each half of a pair is an independent lookup with its own key, and
     * nothing here checks that both halves exist in the schema.
     */
    static final String RELATIONSHIP_RFQ_HOLDER = PropertyUtil.getSchemaProperty(context1, "relationship_RFQHolder");

    static final String RELATIONSHIP_COMPANY_RFQ = PropertyUtil.getSchemaProperty(context1, "relationship_CompanyRFQ");
    
    static final String RELATIONSHIP_ECR_HOLDER = PropertyUtil.getSchemaProperty(context1, "relationship_ECRHolder");
    
    static final String RELATIONSHIP_COMPANY_ECR = PropertyUtil.getSchemaProperty(context1, "relationship_CompanyECR");
    
    static final String RELATIONSHIP_PACKAGE_HOLDER = PropertyUtil.getSchemaProperty(context1, "relationship_PackageHolder");

    static final String RELATIONSHIP_COMPANY_PACKAGE = PropertyUtil.getSchemaProperty(context1, "relationship_CompanyPackage");
  
    static final String RELATIONSHIP_CURRENCY_CONVERSION_HOLDER = PropertyUtil.getSchemaProperty(context1,"relationship_CurrencyConversionHolder");
    static final String RELATIONSHIP_COMPANY_CURRENCY_CONVERSION = PropertyUtil.getSchemaProperty(context1,"relationship_CompanyCurrencyConversion");
    
    /**
     * The organization-to-region and sub-region relationships go with TYPE_REGION and
     * POLICY_REGION above. Like them, each is its own call with a relationship_ key, and no select
     * in this interface is built from them.
     */
    static final String RELATIONSHIP_ORGANIZATION_REGION = PropertyUtil.getSchemaProperty(context1,"relationship_OrganizationRegion");
    static final String RELATIONSHIP_SUB_REGION = PropertyUtil.getSchemaProperty(context1,"relationship_SubRegion");
    
    static final String RELATIONSHIP_OWNING_ORGANIZATION = PropertyUtil.getSchemaProperty(context1, "relationship_OwningOrganization");
    
    static final String RELATIONSHIP_COMPANY_DEPARTMENT  = PropertyUtil.getSchemaProperty(context1, "relationship_CompanyDepartment");
    
    /**
     * This is read from relationship_ClassifiedItem. POLICY_CLASSIFICATION above and the four
     * INTERFACE_CLASSIFICATION_* names near the end are separate lookups with their own prefixes.
     */
    static final String RELATIONSHIP_CLASSIFIED_ITEM = PropertyUtil.getSchemaProperty(context1, "relationship_ClassifiedItem");

    /**
     * These three lot yield relationships go with TYPE_LOTYIELD and POLICY_LOTYIELD above and with
     * the lot attributes further down: wafers, lot date, target and actual yield, and lot name.
     * None of them is wrapped into a prebuilt select in this interface.
     */
    static final String RELATIONSHIP_LOTYIELD_CHARACTERISTICS = PropertyUtil.getSchemaProperty(context1, "relationship_LotYieldCharacteristics");
    static final String RELATIONSHIP_LOTYIELD_LOCATION = PropertyUtil.getSchemaProperty(context1, "relationship_LotYieldLocation");
    static final String RELATIONSHIP_LOTYIELD = PropertyUtil.getSchemaProperty(context1, "relationship_LotYield");

    /**
     * The field name is plural while its key, relationship_Image, is singular.
     * RELATIONSHIP_PRIMARY_IMAGE on the next line is a separate relationship with its own key.
     */
    static final String RELATIONSHIP_IMAGES = PropertyUtil.getSchemaProperty(context1, "relationship_Image");
    static final String RELATIONSHIP_PRIMARY_IMAGE = PropertyUtil.getSchemaProperty(context1, "relationship_PrimaryImage");

    static final String RELATIONSHIP_ORGANIZATION_PRODUCT_GROUP = PropertyUtil.getSchemaProperty(context1, "relationship_OrganizationProductGroup");
    
    static final String RELATIONSHIP_LINKED_FOLDERS = PropertyUtil.getSchemaProperty(context1, "relationship_LinkedFolders");
    /*
     * symbolic name : relationship_LinkRouteTemplate
     */
    static final String RELATIONSHIP_LINK_ROUTETEMPLATE = PropertyUtil.getSchemaProperty(context1, "relationship_LinkRouteTemplate");
    /* 
     * relationship_Decision
     */
    static final String RELATIONSHIP_DECISION = PropertyUtil.getSchemaProperty(context1, "relationship_Decision");
    /* 
     * relationship_DecisionAppliesTo
     */
    static final String RELATIONSHIP_DECISION_APPLIES_TO = PropertyUtil.getSchemaProperty(context1, "relationship_DecisionAppliesTo");
    
    /*
     * relationship_AffectedItem
     */
    static final String RELATIONSHIP_AFFECTED_ITEM = PropertyUtil.getSchemaProperty(context1, "relationship_AffectedItem");
    
    /*
     * relationship_PLBOM
     */
    static final String RELATIONSHIP_PLBOM = PropertyUtil.getSchemaProperty(context1, "relationship_PLBOM");
    
    static final String RELATIONSHIP_BOM_LINK = PropertyUtil.getSchemaProperty(context1, "relationship_BOMLink");
    
    static final String RELATIONSHIP_EQUIVALENT = PropertyUtil.getSchemaProperty(context1, "relationship_EQUIVALENT");
    /**
     * This is not the same constant as RELATIONSHIP_MANUFACTURER_EQUIVALENT further down. This one
     * reads relationship_ManufacturingEquivalent and that one reads
     * relationship_ManufacturerEquivalent. Every *MANUFACTURER_EQUIVALENT* select near the end is
     * built only from the latter.
     */
    static final String RELATIONSHIP_MANUFACTURING_EQUIVALENT = PropertyUtil.getSchemaProperty(context1, "relationship_ManufacturingEquivalent");
    
    static final String RELATIONSHIP_SECURITYCONTEXT_ORGANIZATION = PropertyUtil.getSchemaProperty(context1, "relationship_SecurityContextOrganization");
    static final String RELATIONSHIP_SECURITYCONTEXT_PROJECT = PropertyUtil.getSchemaProperty(context1, "relationship_SecurityContextProject");

    static final String RELATIONSHIP_ISSUECATEGORYCLASSIFICATION = PropertyUtil.getSchemaProperty(context1, "relationship_IssueCategoryClassification");
    static final String RELATIONSHIP_PROTECTED_ITEM = PropertyUtil.getSchemaProperty(context1, "relationship_ProtectedItem");
    static final String ATTRIBUTE_DELIVERABLES_INHERITANCE = PropertyUtil.getSchemaProperty(context1,"attribute_DeliverablesInheritance");
    /**
     * The select is built during initialization by wrapping the looked-up attribute name in
     * attribute[...]. With a resolved name N, it reads attribute[N]. Because its part is not a
     * compile-time constant, the concatenation runs at initialization, so this select must stay
     * below the attribute it wraps.
     */
    static final String SELECT_ATTRIBUTE_DELIVERABLES_INHERITANCE = "attribute["+ATTRIBUTE_DELIVERABLES_INHERITANCE+"]";
    

    /**
     * attribute_DefaultUserAccess Alias Declaration
     */
    static final String ATTRIBUTE_DEFAULT_USER_ACCESS = PropertyUtil.getSchemaProperty(context1,"attribute_DefaultUserAccess");

    /**
     * Only some attributes get a prebuilt select further down, for example
     * SELECT_ATTRIBUTE_DEFAULT_USER_ACCESS for ATTRIBUTE_DEFAULT_USER_ACCESS. For any other
     * attribute, a caller builds the attribute[...] string itself from the looked-up name.
     */
    static final String ATTRIBUTE_ABATEMENT_PLAN = PropertyUtil.getSchemaProperty(context1,"attribute_AbatementPlan");
    static final String ATTRIBUTE_ACCESS_TYPE = PropertyUtil.getSchemaProperty(context1,"attribute_AccessType");
    static final String ATTRIBUTE_PUBLISH_ON_CONNECT = PropertyUtil.getSchemaProperty(context1,"attribute_PublishOnConnect");
    static final String ATTRIBUTE_ACTUAL_END_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_ActualEndDate");
    static final String ATTRIBUTE_ACTUAL_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_ActualStartDate");
    static final String ATTRIBUTE_ALLOW_DELEGATION = PropertyUtil.getSchemaProperty(context1,"attribute_AllowDelegation");
    static final String ATTRIBUTE_ASSIGNEE_ROLE = PropertyUtil.getSchemaProperty(context1,"attribute_AssigneeRole");
    static final String ATTRIBUTE_ATTRIBUTE_GROUP_TYPE = PropertyUtil.getSchemaProperty(context1, "attribute_AttributeGroupType" );
    static final String ATTRIBUTE_ALLOW_ROLE_EDIT = PropertyUtil.getSchemaProperty(context1,"attribute_AllowRoleEdit");
    static final String ATTRIBUTE_ALLOW_USER_EDIT = PropertyUtil.getSchemaProperty(context1,"attribute_AllowUserEdit");
    /**
     * The field says ANNUAL_QUANTITY, while the key is attribute_AnnualPartQuantity. To match this
     * constant to its schema key, search for the key, not the field name.
     */
    static final String ATTRIBUTE_ANNUAL_QUANTITY = PropertyUtil.getSchemaProperty(context1,"attribute_AnnualPartQuantity");
    static final String ATTRIBUTE_APPROVAL_STATUS = PropertyUtil.getSchemaProperty(context1,"attribute_ApprovalStatus");
    static final String ATTRIBUTE_APPROVERS_RESPONSIBILITY = PropertyUtil.getSchemaProperty(context1,"attribute_ApproversResponsibility");
    static final String ATTRIBUTE_ATTRIBUTE_FILTER = PropertyUtil.getSchemaProperty(context1,"attribute_AttributeFilter");       
    static final String ATTRIBUTE_AWARD_STATUS = PropertyUtil.getSchemaProperty(context1,"attribute_AwardStatus");      
    static final String ATTRIBUTE_BUSINESS_BENEFIT = PropertyUtil.getSchemaProperty(context1,"attribute_BusinessBenefit");
    static final String ATTRIBUTE_CHECKIN_REASON = PropertyUtil.getSchemaProperty(context1,"attribute_CheckinReason");
    static final String ATTRIBUTE_CO_OWNER = PropertyUtil.getSchemaProperty(context1,"attribute_CoOwner");
    static final String ATTRIBUTE_COMMENTS = PropertyUtil.getSchemaProperty(context1,"attribute_Comments");
    static final String ATTRIBUTE_COMPANY_ATTRIBUTES = PropertyUtil.getSchemaProperty(context1,"attribute_CompanyAttributes");
    static final String ATTRIBUTE_COMPANY_BUYER_ATTRIBUTES = PropertyUtil.getSchemaProperty(context1,"attribute_CompanyBuyerAttributes");
    static final String ATTRIBUTE_COMPANY_SUPPLIER_ATTRIBUTES = PropertyUtil.getSchemaProperty(context1,"attribute_CompanySupplierAttributes");
    static final String ATTRIBUTE_CONSTRAINT_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_ConstraintDate");

/**
 * This interface defines lot of constants
 *
 */
    /**
     * These fields hold the actual names of attributes defined in the system.
     *
     * <p>
     * Each value is obtained by calling the 'getSchemaProperty()' method of the PropertyUtil class
     * with the symbolic key of the attribute (for example 'attribute_ContainerCost'), so code can
     * use the constant instead of hard coding the attribute name.
     * </p>
     *
     * <p>
     * The lookups are done with an anonymous Context.
     * </p>
    */
	
	
    String ATTRIBUTE_CONTAINER_COST = PropertyUtil.getSchemaProperty(context1,"attribute_ContainerCost");
    String ATTRIBUTE_CONSTRAINTS = PropertyUtil.getSchemaProperty(context1,"attribute_Constraints");
    String ATTRIBUTE_COUNT = PropertyUtil.getSchemaProperty(context1,"attribute_Count");
    String ATTRIBUTE_CURRENCY = PropertyUtil.getSchemaProperty(context1,"attribute_Currency" );
    String ATTRIBUTE_DEFAULT_SELECTION = PropertyUtil.getSchemaProperty(context1,"attribute_DefaultSelection");
    String ATTRIBUTE_DEFECT_DEFINITION = PropertyUtil.getSchemaProperty(context1,"attribute_DefectDefinition");
    String ATTRIBUTE_DESCRIPTION = PropertyUtil.getSchemaProperty(context1,"attribute_Description");
    String ATTRIBUTE_DESIGNATED_USER = PropertyUtil.getSchemaProperty(context1,"attribute_DesignatedUser");
    /**
     * The same key is looked up again further down as ATTRIBUTE_FIELD_RETURN. In the same way,
     * ATTRIBUTE_IN_FIELD, ATTRIBUTE_IN_PROCESS, ATTRIBUTE_IN_STOCK and ATTRIBUTE_ON_ORDER repeat
     * the keys of the four disposition fields below. Each SELECT_ATTRIBUTE_* for these five is
     * built from the short-named alias.
     */
    String ATTRIBUTE_DISPOSITION_FIELD_RETURN = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionFieldReturn");
    String ATTRIBUTE_DISPOSITION_IN_FIELD = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionInField");
    String ATTRIBUTE_DISPOSITION_IN_PROCESS = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionInProcess");
    String ATTRIBUTE_DISPOSITION_IN_STOCK = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionInStock");
    String ATTRIBUTE_DISPOSITION_ON_ORDER = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionOnOrder");

    /**
     * attribute_SpecificDescriptionofChange Alias Declaration
     */
    String ATTRIBUTE_DESCRIPTION_OF_CHANGE = PropertyUtil.getSchemaProperty(context1,"attribute_SpecificDescriptionofChange");
    /**
     * These are abbreviated field names over spelled-out keys. ATTRIBUTE_DPMO reads
     * attribute_DefectsPerMillionOpportunities and ATTRIBUTE_DPU reads attribute_DefectsPerUnit.
     */
    String ATTRIBUTE_DPMO = PropertyUtil.getSchemaProperty(context1,"attribute_DefectsPerMillionOpportunities");
    String ATTRIBUTE_DPU = PropertyUtil.getSchemaProperty(context1,"attribute_DefectsPerUnit");
    /**
     * ATTRIBUTE_EFFECTIVE_DATE and the ATTRIBUTE_EFFECTIVITY_DATE just below read different keys:
     * attribute_EffectiveDate and attribute_EffectivityDate. SELECT_EFFECTIVITY_DATE further down
     * wraps the second, so the first has no prebuilt select.
     */
    String ATTRIBUTE_EFFECTIVE_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_EffectiveDate");

    /**
     * attribute_EffectivityDate Alias Declaration
     */
    String ATTRIBUTE_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_EffectivityDate");
    String ATTRIBUTE_ENTERED_NAME = PropertyUtil.getSchemaProperty(context1,"attribute_EnteredName");
    String ATTRIBUTE_ESCALATION_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_EscalationDate");
    String ATTRIBUTE_ESCALATION_RECIPIENTS = PropertyUtil.getSchemaProperty(context1,"attribute_EscalationRecipients");
    String ATTRIBUTE_ESTIMATED_END_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_EstimatedEndDate");
    String ATTRIBUTE_ESTIMATED_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_EstimatedStartDate");
    String ATTRIBUTE_EXTEND_UNIT_PRICE_FORMULA = PropertyUtil.getSchemaProperty(context1,"attribute_ExtendUnitPriceFormula");

    /**
     * attribute_DispositionFieldReturn Alias Declaration
     */
    String ATTRIBUTE_FIELD_RETURN = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionFieldReturn");


   /**
     * attribute_FileStoreSymbolicName Alias Declaration
     */
    String ATTRIBUTE_FILE_STORE_SYMBOLIC_NAME = PropertyUtil.getSchemaProperty(context1,"attribute_FileStoreSymbolicName");


    /**
    * attribute_FindNumber Alias Declaration
    */
    String ATTRIBUTE_FIND_NUMBER = PropertyUtil.getSchemaProperty(context1,"attribute_FindNumber");

    /**
    * attribute_FirstName Alias Name
    */
    String ATTRIBUTE_FIRST_NAME = PropertyUtil.getSchemaProperty(context1,"attribute_FirstName");

    /**
    * attribute_LicensedHours Alias Name
    */
    String ATTRIBUTE_LICENSED_HOURS =PropertyUtil.getSchemaProperty(context1,"attribute_LicensedHours") ;
    String ATTRIBUTE_VALIDATION_REQUIRED =PropertyUtil.getSchemaProperty(context1,"attribute_ValidationRequired") ;
    /**
     * This reads attribute_GeneralDescriptionofChange, while ATTRIBUTE_DESCRIPTION_OF_CHANGE above
     * reads attribute_SpecificDescriptionofChange. SELECT_ATTRIBUTE_DESCRIPTION_OF_CHANGE wraps
     * the specific one, not this one.
     */
    String ATTRIBUTE_GENERAL_DESCRIPTION_OF_CHANGE = PropertyUtil.getSchemaProperty(context1,"attribute_GeneralDescriptionofChange");
    String ATTRIBUTE_GLOBAL_READ = PropertyUtil.getSchemaProperty(context1,"attribute_GlobalRead");
    String ATTRIBUTE_GOAL = PropertyUtil.getSchemaProperty(context1,"attribute_Goal");

    /**
    * attribute_DispositionInField Alias Name
    */
    String ATTRIBUTE_IN_FIELD = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionInField");

    /**
    * attribute_DispositionInProcess Alias Name
    */
    String ATTRIBUTE_IN_PROCESS = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionInProcess");

    /**
    * attribute_DispositionInStock Alias Name
    */
    String ATTRIBUTE_IN_STOCK = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionInStock");

    /**
    * attribute_LastName Alias Name
    */
    String ATTRIBUTE_LAST_NAME = PropertyUtil.getSchemaProperty(context1,"attribute_LastName");
    String ATTRIBUTE_LANGUAGE = PropertyUtil.getSchemaProperty(context1,"attribute_Language");
    String ATTRIBUTE_LEAD_TIME_PRODUCTION = PropertyUtil.getSchemaProperty(context1,"attribute_LeadTimeProduction");
    String ATTRIBUTE_LEAD_TIME_PROTOTYPE = PropertyUtil.getSchemaProperty(context1,"attribute_LeadTimePrototype");
    String ATTRIBUTE_LEAD_TIME_TOOLING = PropertyUtil.getSchemaProperty(context1,"attribute_LeadTimeTooling");
    String ATTRIBUTE_LINE_ITEM_TEMPLATE_SCOPE = PropertyUtil.getSchemaProperty(context1,"attribute_LineItemTemplateScope");
    String ATTRIBUTE_LINK_URL = PropertyUtil.getSchemaProperty(context1,"attribute_LinkURL");
    String ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS = PropertyUtil.getSchemaProperty(context1,"attribute_LineItemRollUpCalculationFormulas");
    String ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS = PropertyUtil.getSchemaProperty(context1,"attribute_LineItemRollUpFormulas");
    String ATTRIBUTE_LOWER_SPEC_LIMIT = PropertyUtil.getSchemaProperty(context1,"attribute_LowerSpecificationLimit");
    String ATTRIBUTE_MEAN = PropertyUtil.getSchemaProperty(context1,"attribute_Mean");
    String ATTRIBUTE_MEASURE_OF_SUCCESS = PropertyUtil.getSchemaProperty(context1,"attribute_MeasureofSuccess");
    String ATTRIBUTE_METRIC_SOURCE = PropertyUtil.getSchemaProperty(context1,"attribute_MetricSource");
    String ATTRIBUTE_NO_BID_REASON = PropertyUtil.getSchemaProperty(context1,"attribute_NoBidReason");


    /**
    * attribute_DispositionOnOrder Alias Name
    */
    String ATTRIBUTE_ON_ORDER = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionOnOrder");
    String ATTRIBUTE_NOTES = PropertyUtil.getSchemaProperty(context1,"attribute_Notes");
    String ATTRIBUTE_OPERATIONAL_DEFINITION = PropertyUtil.getSchemaProperty(context1,"attribute_OperationalDefinition");
    String ATTRIBUTE_OPPORTUNITY = PropertyUtil.getSchemaProperty(context1,"attribute_Opportunity");


    /**
    * attribute_Originator Alias Name
    */
    String ATTRIBUTE_ORIGINATOR = PropertyUtil.getSchemaProperty(context1,"attribute_Originator");
    String ATTRIBUTE_OUT_OF_BOUNDS = PropertyUtil.getSchemaProperty(context1,"attribute_OutOfBounds");
    /**
     * SELECT_PERCENTCOMPLETE near the end wraps this name as attribute[...]. Reaching it there
     * through DomainConstants. works because this declaration sits far above.
     */
    String ATTRIBUTE_PERCENT_COMPLETE = PropertyUtil.getSchemaProperty(context1,"attribute_PercentComplete");
    String ATTRIBUTE_PERCENTAGE = PropertyUtil.getSchemaProperty(context1,"attribute_Percentage");
    String ATTRIBUTE_PERCENTAGE_PASSED = PropertyUtil.getSchemaProperty(context1,"attribute_PercentagePassed");

    /**
    * attribute_PrimaryKey Alias Name
    */
    String ATTRIBUTE_PRIMARY_KEY = PropertyUtil.getSchemaProperty(context1,"attribute_PrimaryKey");
    String ATTRIBUTE_PROBLEM_STATEMENT = PropertyUtil.getSchemaProperty(context1,"attribute_ProblemStatement");
    String ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE = PropertyUtil.getSchemaProperty(context1,"attribute_ProductionMakeBuyCode");
    String ATTRIBUTE_PRODUCTION_PURPOSE = PropertyUtil.getSchemaProperty(context1,"attribute_ProductionPurpose");
    String ATTRIBUTE_PROJECT_ACCESS = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectAccess");
    String ATTRIBUTE_PROJECT_FUNCTION = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectFunction");
    String ATTRIBUTE_PROJECT_NAME = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectName");
    String ATTRIBUTE_PROJECT_ROLE = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectRole");
    String ATTRIBUTE_PROJECT_TYPE = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectType");
    String ATTRIBUTE_PROJECT_VISIBILITY = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectVisibility");
    String ATTRIBUTE_REQUESTED_CHANGE = PropertyUtil.getSchemaProperty(context1,"attribute_RequestedChange");
    String ATTRIBUTE_QUALITY_TYPE = PropertyUtil.getSchemaProperty(context1,"attribute_QualityType");


     /**
    * attribute_Quantity Alias Name
    */
    String ATTRIBUTE_QUANTITY = PropertyUtil.getSchemaProperty(context1,"attribute_Quantity");
    String ATTRIBUTE_QUOTE_REQUESTED_BY_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_QuoteRequestedByDate");
    String ATTRIBUTE_QUOTATION_ATTRIBUTE_FILTER = PropertyUtil.getSchemaProperty(context1,"attribute_QuotationAttributeFilter");
    String ATTRIBUTE_QUOTATION_RESPONSE_REVIEW = PropertyUtil.getSchemaProperty(context1,"attribute_QuotationResponseReview");
    String ATTRIBUTE_QUOTATION_HEADER_ROLLUP_CALCULATION_FORMULAS = PropertyUtil.getSchemaProperty(context1,"attribute_QuotationHeaderRollUpCalculationFormulas");
    String ATTRIBUTE_QUOTATION_HEADER_ROLLUP_FORMULAS = PropertyUtil.getSchemaProperty(context1,"attribute_QuotationHeaderRollUpFormulas");
    String ATTRIBUTE_REASON_FOR_CHANGE = PropertyUtil.getSchemaProperty(context1,"attribute_ReasonforChange");
    String ATTRIBUTE_RECEIVING_PLANT = PropertyUtil.getSchemaProperty(context1,"attribute_ReceivingPlant");
    String ATTRIBUTE_RECURRENCE_INTERVAL = PropertyUtil.getSchemaProperty(context1,"attribute_RecurrenceInterval");
    String ATTRIBUTE_REQUIRED_AVAILABILITY = PropertyUtil.getSchemaProperty(context1,"attribute_RequiredAvailability");
    String ATTRIBUTE_REQUIRES_ESIGN = PropertyUtil.getSchemaProperty(context1,"attribute_RequiresESign");
    String ATTRIBUTE_RISK_CATEGORY = PropertyUtil.getSchemaProperty(context1,"attribute_RiskCategory");
    String ATTRIBUTE_RISK_FACTOR = PropertyUtil.getSchemaProperty(context1,"attribute_RiskFactor");
    String ATTRIBUTE_RISK_IMPACT = PropertyUtil.getSchemaProperty(context1,"attribute_RiskImpact");
    String ATTRIBUTE_RISK_PROBABILITY = PropertyUtil.getSchemaProperty(context1,"attribute_RiskProbability");
    String ATTRIBUTE_RISK_RPN_VALUE = PropertyUtil.getSchemaProperty(context1,"attribute_RiskRPNValue");
    String ATTRIBUTE_RISK_TYPE = PropertyUtil.getSchemaProperty(context1,"attribute_RiskType");
    String ATTRIBUTE_RISK_VISIBILITY = PropertyUtil.getSchemaProperty(context1,"attribute_RiskVisibility");
    String ATTRIBUTE_ROUTE_BASE_POLICY = PropertyUtil.getSchemaProperty(context1,"attribute_RouteBasePolicy");
    String ATTRIBUTE_ROUTE_BASE_STATE = PropertyUtil.getSchemaProperty(context1,"attribute_RouteBaseState");
    String ATTRIBUTE_ROUTE_TARGET_STATE = PropertyUtil.getSchemaProperty(context1,"attribute_RouteTargetState");
    String ATTRIBUTE_ROUTE_NODE_ID = PropertyUtil.getSchemaProperty(context1,"attribute_RouteNodeID");
    String ATTRIBUTE_ROUTE_ACTION = PropertyUtil.getSchemaProperty(context1,"attribute_RouteAction");
    /**
     * SELECT_ROUTEINSTRUCTIONS near the end wraps this name. If it resolves to I, that select
     * reads attribute[I].
     */
    String ATTRIBUTE_ROUTE_INSTRUCTIONS = PropertyUtil.getSchemaProperty(context1,"attribute_RouteInstructions");
    /**
     * This reads the same key as ATTRIBUTE_MEETING_START_DATETIME in the later attribute block, so
     * the two differently spaced field names hold results of two identical calls.
     */
    String ATTRIBUTE_MEETING_STARTDATETIME = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingStartDateTime");
    String ATTRIBUTE_ACTUAL_COMPLETION_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_ActualCompletionDate");
    String ATTRIBUTE_ROUTE_SEQUENCE = PropertyUtil.getSchemaProperty(context1,"attribute_RouteSequence");
    String ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE = PropertyUtil.getSchemaProperty(context1,"attribute_ParallelNodeProcessionRule");
    String ATTRIBUTE_USER_GROUP_LEVEL_INFO = PropertyUtil.getSchemaProperty(context1,"attribute_UserGroupLevelInfo");
    String ATTRIBUTE_USER_GROUP_ACTION = PropertyUtil.getSchemaProperty(context1,"attribute_UserGroupAction");
    String ATTRIBUTE_ROUTE_STATUS =PropertyUtil.getSchemaProperty(context1,"attribute_RouteStatus");
    String ATTRIBUTE_EMAIL_ADDRESS = PropertyUtil.getSchemaProperty(context1,"attribute_EmailAddress");
    /**
     * ATTRIBUTE_ROUTE_BASEPOLICY and ATTRIBUTE_ROUTE_BASESTATE repeat the keys of
     * ATTRIBUTE_ROUTE_BASE_POLICY and ATTRIBUTE_ROUTE_BASE_STATE above. Each pair holds the
     * results of two identical calls under two spellings, so code written against either spelling
     * reads the same key.
     */
    String ATTRIBUTE_ROUTE_BASEPOLICY =PropertyUtil.getSchemaProperty(context1,"attribute_RouteBasePolicy");
    String ATTRIBUTE_ROUTE_BASESTATE = PropertyUtil.getSchemaProperty(context1,"attribute_RouteBaseState");
    String ATTRIBUTE_SCHEDULE_DURATION_UNITS =PropertyUtil.getSchemaProperty(context1,"attribute_ScheduleDurationUnits");
    String ATTRIBUTE_SCHEDULED_COMPLETION_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_ScheduledCompletionDate");
    String ATTRIBUTE_SCOPE =PropertyUtil.getSchemaProperty(context1,"attribute_Scope");

     /**
    * attribute_SecondaryVaults Alias Name
    */
    String ATTRIBUTE_SECONDARY_VAULTS = PropertyUtil.getSchemaProperty(context1,"attribute_SecondaryVaults");


    /**
    * attribute_SecondaryKeys Alias Name
    */
    String ATTRIBUTE_SECONDARY_KEYS = PropertyUtil.getSchemaProperty(context1,"attribute_SecondaryKeys");
    String ATTRIBUTE_SEND_REMINDER = PropertyUtil.getSchemaProperty(context1,"attribute_SendReminder");

    /**
     * attribute_SequenceOrder Alias Name
     */
    String ATTRIBUTE_SEQUENCE_ORDER = PropertyUtil.getSchemaProperty(context1,"attribute_SequenceOrder");
    String ATTRIBUTE_SERVICE_MAKE_BUY_CODE = PropertyUtil.getSchemaProperty(context1,"attribute_ServiceMakeBuyCode");
    String ATTRIBUTE_SIGMA = PropertyUtil.getSchemaProperty(context1,"attribute_Sigma" );
    String ATTRIBUTE_SIGMA_CURRENT = PropertyUtil.getSchemaProperty(context1,"attribute_SigmaCurrent" );
    String ATTRIBUTE_SOURCING_PRODUCT = PropertyUtil.getSchemaProperty(context1,"attribute_SourcingProduct");
    String ATTRIBUTE_SOURCING_SPARES = PropertyUtil.getSchemaProperty(context1,"attribute_SourcingSpares");
    String ATTRIBUTE_STABILITY_FACTOR = PropertyUtil.getSchemaProperty(context1,"attribute_StabilityFactor");
    String ATTRIBUTE_STANDARD_DEVIATION = PropertyUtil.getSchemaProperty(context1,"attribute_StandardDeviation");
    String ATTRIBUTE_STATUS = PropertyUtil.getSchemaProperty(context1,"attribute_Status");
    String ATTRIBUTE_SUBJECT = PropertyUtil.getSchemaProperty(context1,"attribute_Subject");
    String ATTRIBUTE_SUPPLIER_RESPONSE = PropertyUtil.getSchemaProperty(context1,"attribute_SupplierResponse");
    String ATTRIBUTE_SUSPEND_VERSIONING = PropertyUtil.getSchemaProperty(context1,"attribute_SuspendVersioning");
    String ATTRIBUTE_TASK_ACTUAL_DURATION = PropertyUtil.getSchemaProperty(context1,"attribute_TaskActualDuration");
    String ATTRIBUTE_TASK_ACTUAL_FINISH_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_TaskActualFinishDate");
    String ATTRIBUTE_TASK_ACTUAL_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_TaskActualStartDate");
    /**
     * SELECT_TASKESTIMATEDDURATION near the end wraps this name as attribute[...]. The actual and
     * estimated duration, start and finish attributes around it have no prebuilt selects.
     */
    String ATTRIBUTE_TASK_ESTIMATED_DURATION = PropertyUtil.getSchemaProperty(context1,"attribute_TaskEstimatedDuration");
    String ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_TaskEstimatedFinishDate");
    String ATTRIBUTE_TASK_ESTIMATED_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_TaskEstimatedStartDate");
    String ATTRIBUTE_TASK_WBS = PropertyUtil.getSchemaProperty(context1,"attribute_TaskWBS");
    String ATTRIBUTE_BASELINE_CURRENT_END_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_BaselineCurrentEndDate");
    String ATTRIBUTE_BASELINE_CURRENT_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_BaselineCurrentStartDate");
    String ATTRIBUTE_BASELINE_INITIAL_END_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_BaselineInitialEndDate");
    String ATTRIBUTE_BASELINE_INITIAL_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_BaselineInitialStartDate");

/**
 * Policy, attribute and state names read from the schema through an
 * anonymous context.
 */
  /**
   * Context used for the schema lookups below.
   */

  /**
   * Attributes
   */

  static final String ATTRIBUTE_TASK_REQUIREMENT          = PropertyUtil.getSchemaProperty(context1,"attribute_TaskRequirement");
  static final String ATTRIBUTE_TASK_TRANSFER             = PropertyUtil.getSchemaProperty(context1,"attribute_TaskTransfer");
  static final String ATTRIBUTE_TOOLING_COST              = PropertyUtil.getSchemaProperty(context1,"attribute_ToolingCost");
  static final String ATTRIBUTE_UDA_NAME                  = PropertyUtil.getSchemaProperty(context1,"attribute_UDAName");


    /**
    * attribute_Usage Alias Name
    */
  static final String ATTRIBUTE_USAGE                     = PropertyUtil.getSchemaProperty(context1,"attribute_Usage");


    /**
    * attribute_UnitofMeasure Alias Name
    */
  static final String ATTRIBUTE_UNIT_OF_MEASURE           = PropertyUtil.getSchemaProperty(context1,"attribute_UnitofMeasure");
  static final String ATTRIBUTE_UNIT_PRICE                = PropertyUtil.getSchemaProperty(context1,"attribute_UnitPrice");
  static final String ATTRIBUTE_UNIT_PRICE_CALCULATION_FORMULA    = PropertyUtil.getSchemaProperty(context1,"attribute_UnitPriceCalculationFormula");
  static final String ATTRIBUTE_UNIT_PRICE_FORMULA        = PropertyUtil.getSchemaProperty(context1,"attribute_UnitPriceFormula");
  /**
   * This pairs with ATTRIBUTE_LOWER_SPEC_LIMIT in the earlier block. The field names shorten the
   * word while both keys spell it out, as in attribute_UpperSpecificationLimit.
   */
  static final String ATTRIBUTE_UPPER_SPEC_LIMIT          = PropertyUtil.getSchemaProperty(context1,"attribute_UpperSpecificationLimit");
  static final String ATTRIBUTE_USER_SYMBOLIC_NAME        = PropertyUtil.getSchemaProperty(context1,"attribute_UserSymbolicName");
  static final String ATTRIBUTE_VALUE_REAL                = PropertyUtil.getSchemaProperty(context1,"attribute_ValueReal");
  static final String ATTRIBUTE_VALUE_STRING              = PropertyUtil.getSchemaProperty(context1,"attribute_ValueString");
  static final String ATTRIBUTE_VAULT_ACCESS              = PropertyUtil.getSchemaProperty(context1,"attribute_VaultAccess");
  static final String ATTRIBUTE_VERSION                   = PropertyUtil.getSchemaProperty(context1,"attribute_Version");
  static final String ATTRIBUTE_VERSION_DATE              = PropertyUtil.getSchemaProperty(context1,"attribute_VersionDate");
  static final String ATTRIBUTE_ROUTE_TASK_USER           = PropertyUtil.getSchemaProperty(context1,"attribute_RouteTaskUser");
  static final String ATTRIBUTE_ROUTE_TASK_USER_COMPANY   = PropertyUtil.getSchemaProperty(context1,"attribute_RouteTaskUserCompany");
  /**
   * ATTRIBUTE_START_EFFECTIVITY_DATE and ATTRIBUTE_END_EFFECTIVITY_DATE read their own keys.
   * ATTRIBUTE_END_EFFECTIVITY near the end reads attribute_EndEffectivity, a different key, so an
   * end effectivity constant has to be chosen by the key it carries.
   */
  static final String ATTRIBUTE_START_EFFECTIVITY_DATE    = PropertyUtil.getSchemaProperty(context1,"attribute_StartEffectivityDate");
  static final String ATTRIBUTE_END_EFFECTIVITY_DATE      = PropertyUtil.getSchemaProperty(context1,"attribute_EndEffectivityDate");
  static final String ATTRIBUTE_CREATE_ROUTE              = PropertyUtil.getSchemaProperty(context1,"attribute_CreateRoute");
  static final String ATTRIBUTE_PROJECT_LEAD              = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectLead");
  static final String ATTRIBUTE_REVIEW_TASK               = PropertyUtil.getSchemaProperty(context1,"attribute_ReviewTask");
  static final String ATTRIBUTE_CREATE_FOLDER             = PropertyUtil.getSchemaProperty(context1,"attribute_CreateFolder");
  static final String ATTRIBUTE_MEETING_LOCATION          = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingLocation");
  static final String ATTRIBUTE_CONFERENCE_CALL_NUMBER    = PropertyUtil.getSchemaProperty(context1,"attribute_ConferenceCallNumber");
  /**
   * Several field names here drop part of their key: ATTRIBUTE_CONFERENCE_ACCESS_CODE reads
   * attribute_ConferenceCallAccessCode. The next two leave the OnLine part of
   * attribute_OnLineMeetingProvider and attribute_OnLineMeetingInstructions out of their field
   * names.
   */
  static final String ATTRIBUTE_CONFERENCE_ACCESS_CODE    = PropertyUtil.getSchemaProperty(context1,"attribute_ConferenceCallAccessCode");
  static final String ATTRIBUTE_MEETING_PROVIDER          = PropertyUtil.getSchemaProperty(context1,"attribute_OnLineMeetingProvider");
  static final String ATTRIBUTE_MEETING_INSTRUCTIONS      = PropertyUtil.getSchemaProperty(context1,"attribute_OnLineMeetingInstructions");
  static final String ATTRIBUTE_MEETING_ATTENDEE          = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingAttendee");
  static final String ATTRIBUTE_ATTENDEDMEETING           = PropertyUtil.getSchemaProperty(context1,"attribute_AttendedMeeting");
  /**
   * This repeats the key read earlier for ATTRIBUTE_MEETING_STARTDATETIME. The two constants
   * differ in spelling only, and each holds the result of its own call.
   */
  static final String ATTRIBUTE_MEETING_START_DATETIME    = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingStartDateTime");
  static final String ATTRIBUTE_MEETING_DURATION          = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingDuration");
  static final String ATTRIBUTE_MEETING_KEY               = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingKey");
  static final String ATTRIBUTE_MEETING_OWNER             = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingOwner");
  static final String ATTRIBUTE_HOST_MEETINGS             = PropertyUtil.getSchemaProperty(context1,"attribute_HostMeetings");
  static final String ATTRIBUTE_ASSIGNEE_SET_DUEDATE      = PropertyUtil.getSchemaProperty(context1,"attribute_AssigneeSetDueDate");
  static final String ATTRIBUTE_DUEDATE_OFFSET            = PropertyUtil.getSchemaProperty(context1,"attribute_DueDateOffset");
  static final String ATTRIBUTE_DATE_OFFSET_FROM          = PropertyUtil.getSchemaProperty(context1,"attribute_DateOffsetFrom");
  static final String ATTRIBUTE_TEMPLATE_TASK             = PropertyUtil.getSchemaProperty(context1,"attribute_TemplateTask");
  static final String ATTRIBUTE_TASKEDIT_SETTING          = PropertyUtil.getSchemaProperty(context1,"attribute_TaskEditSetting");
  static final String ATTRIBUTE_FOLDER_ACCESS             = PropertyUtil.getSchemaProperty(context1,"attribute_FolderAccess");
  static final String ATTRIBUTE_SUBROUTE_VISIBILITY       = PropertyUtil.getSchemaProperty(context1,"attribute_SubRouteVisibility");
  /**
   * SELECT_ATTRIBUTE_EVENT_TYPE near the end wraps this name. That select is built by simple name,
   * so this declaration must stay above it for the code to compile.
   */
  static final String ATTRIBUTE_EVENT_TYPE                = PropertyUtil.getSchemaProperty(context1,"attribute_EventType");
  static final String ATTRIBUTE_RESTRICT_MEMBERS          = PropertyUtil.getSchemaProperty(context1,"attribute_RestrictMembers");
  static final String ATTRIBUTE_ROUTE_BASE_PURPOSE        = PropertyUtil.getSchemaProperty(context1,"attribute_RouteBasePurpose");
  static final String ATTRIBUTE_VALIDATION_STATUS         = PropertyUtil.getSchemaProperty(context1, "attribute_ValidationStatus");
  static final String ATTRIBUTE_CATEGORY_OF_CHANGE        = PropertyUtil.getSchemaProperty(context1, "attribute_CategoryofChange");
  static final String ATTRIBUTE_REASON_FOR_CLOSURE        = PropertyUtil.getSchemaProperty(context1, "attribute_ReasonForClosure");
  static final String ATTRIBUTE_REASON_FOR_REJECTION      = PropertyUtil.getSchemaProperty(context1, "attribute_ReasonForRejection");
  static final String ATTRIBUTE_SEVERITY                  = PropertyUtil.getSchemaProperty(context1, "attribute_Severity");
  static final String ATTRIBUTE_PRIORITIZATION_BENEFIT    = PropertyUtil.getSchemaProperty(context1, "attribute_PrioritizationBenefit");
  static final String ATTRIBUTE_ESTIMATED_SCHEDULE_IMPACT = PropertyUtil.getSchemaProperty(context1, "attribute_EstimatedScheduleImpact");
  static final String ATTRIBUTE_IMPACT_ANALYSIS_EFFORT    = PropertyUtil.getSchemaProperty(context1, "attribute_ImpactAnalysisEffort");
  static final String ATTRIBUTE_IMPLEMENTATION_EFFORT     = PropertyUtil.getSchemaProperty(context1, "attribute_ImplementationEffort");
  static final String ATTRIBUTE_LIFE_CYCLE_COST_ISSUES    = PropertyUtil.getSchemaProperty(context1, "attribute_LifeCycleCostIssues");
  static final String ATTRIBUTE_QUALITY_IMPACT            = PropertyUtil.getSchemaProperty(context1, "attribute_QualityImpact");
  static final String ATTRIBUTE_RELATIVE_COST             = PropertyUtil.getSchemaProperty(context1, "attribute_RelativeCost");
  static final String ATTRIBUTE_RELATIVE_PENALTY          = PropertyUtil.getSchemaProperty(context1, "attribute_RelativePenalty");
  static final String ATTRIBUTE_RELATIVE_RISK             = PropertyUtil.getSchemaProperty(context1, "attribute_RelativeRisk");
  static final String ATTRIBUTE_VALIDATION_EFFORT         = PropertyUtil.getSchemaProperty(context1, "attribute_ValidationEffort");
  static final String ATTRIBUTE_MXSYSINTERFACE            = PropertyUtil.getSchemaProperty(context1, "attribute_mxsysInterface");
  static final String ATTRIBUTE_IC_URL                    = PropertyUtil.getSchemaProperty(context1, "attribute_ICURL");
  static final String ATTRIBUTE_IC_PROJECT_URL            = PropertyUtil.getSchemaProperty(context1, "attribute_ICProjectURL");
  static final String ATTRIBUTE_SYNC_IDENTIFIER           = PropertyUtil.getSchemaProperty(context1, "attribute_SyncIdentifier");
  static final String ATTRIBUTE_COMPLETION_STATE          = PropertyUtil.getSchemaProperty(context1, "attribute_CompletionState");
  static final String ATTRIBUTE_REACHED_COMPLETION        = PropertyUtil.getSchemaProperty(context1, "attribute_ReachedCompletion");
  /**
   * The field is singular while the key, attribute_Wafers, is plural.
   */
  static final String ATTRIBUTE_WAFER                     = PropertyUtil.getSchemaProperty(context1, "attribute_Wafers");
  static final String ATTRIBUTE_LOTDATE                   = PropertyUtil.getSchemaProperty(context1, "attribute_LotDate");
  static final String ATTRIBUTE_TARGETYIELD               = PropertyUtil.getSchemaProperty(context1, "attribute_TargetYield");
  static final String ATTRIBUTE_ACTUALYIELD               = PropertyUtil.getSchemaProperty(context1, "attribute_ActualYield");
  static final String ATTRIBUTE_LOTNAME                   = PropertyUtil.getSchemaProperty(context1, "attribute_LotName");
  /**
   * This is not ATTRIBUTE_UNIT_OF_MEASURE. That one reads attribute_UnitofMeasure, while this one
   * reads attribute_PerformanceUnitOfMeasure. SELECT_ATTRIBUTE_UNITOFMEASURE wraps the other one,
   * despite sharing this field's spelling.
   */
  static final String ATTRIBUTE_UNITOFMEASURE             = PropertyUtil.getSchemaProperty(context1, "attribute_PerformanceUnitOfMeasure");
  static final String ATTRIBUTE_UNITQUALIFIER             = PropertyUtil.getSchemaProperty(context1, "attribute_UnitQualifier");
  static final String ATTRIBUTE_MIN                       = PropertyUtil.getSchemaProperty(context1, "attribute_Min");
  static final String ATTRIBUTE_MAX                       = PropertyUtil.getSchemaProperty(context1, "attribute_Max");
  /**
   * The field name is generic, but the key is attribute_ProductConfigurationPurpose.
   * ATTRIBUTE_PRODUCTION_PURPOSE above is a separate attribute with its own key.
   */
  static final String ATTRIBUTE_PURPOSE                   = PropertyUtil.getSchemaProperty(context1, "attribute_ProductConfigurationPurpose");
  static final String ATTRIBUTE_DEFAULT_PART_TYPE         = PropertyUtil.getSchemaProperty(context1,"attribute_DefaultPartType");
  static final String ATTRIBUTE_DEFAULT_PART_POLICY       = PropertyUtil.getSchemaProperty(context1,"attribute_DefaultPartPolicy");

  static final String ATTRIBUTE_LEAD_ROLE = PropertyUtil.getSchemaProperty(context1, "attribute_LeadRole");
  /**
   * SELECT_ATTRIBUTE_ISRECURSIVE is built from this name, and
   * SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_ISRECURSIVE is built from that select. The chain runs in
   * declaration order, attribute first, then its select, then the path that reuses the select.
   */
  static final String ATTRIBUTE_ISRECURSIVE                  = PropertyUtil.getSchemaProperty(context1, "attribute_IsRecursive");
  static final String ATTRIBUTE_KEYWORDS                  = PropertyUtil.getSchemaProperty(context1, "attribute_Keywords");
  static final String ATTRIBUTE_SKILL                  = PropertyUtil.getSchemaProperty(context1, "attribute_Skill");

  /**
   * States
   */

  static final String STATE_BUSINESS_GOAL_CREATE                  = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_BUSINESS_GOAL, "state_Created");
  /**
   * This is the four-argument form. It takes the admin kind "policy", a policy name already
   * resolved above, and a symbolic state key, and finds the state within that policy.
   * STATE_BUSINESS_GOAL_ACTIVE and STATE_MESSAGE_ACTIVE use the same key, state_Active, yet are
   * looked up under different policies.
   */
  static final String STATE_BUSINESS_GOAL_ACTIVE                  = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_BUSINESS_GOAL, "state_Active");
  static final String STATE_BUSINESS_GOAL_COMPLETE               = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_BUSINESS_GOAL, "state_Complete");
  static final String STATE_CADMODEL_REVIEW                       = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_CADMODEL, "state_Review");
  static final String STATE_CADDRAWING_REVIEW                     = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_CADDRAWING, "state_Review");
  static final String STATE_DRAWINGPRINT_REVIEW                   = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_DRAWINGPRINT, "state_Review");
  static final String STATE_MESSAGE_ACTIVE                        = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_MESSAGE, "state_Active");
  /**
   * These three inbox task states pass null as the context instead of context1. The policy
   * argument POLICY_INBOX_TASK was itself read through context1, so the two halves of each lookup
   * use different context arguments.
   */
  static final String STATE_INBOX_TASK_COMPLETE                   = PropertyUtil.getSchemaProperty(null,"policy", POLICY_INBOX_TASK, "state_Complete");
  static final String STATE_INBOX_TASK_REVIEW                     = PropertyUtil.getSchemaProperty(null, "policy", POLICY_INBOX_TASK, "state_Review");
  static final String STATE_INBOX_TASK_ASSIGNED                   = PropertyUtil.getSchemaProperty(null, "policy", POLICY_INBOX_TASK, "state_Assigned");
  static final String STATE_LINE_ITEM_TEMPLATE_ACTIVE             = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_LINE_ITEM_TEMPLATE, "state_Active");
  static final String STATE_LINE_ITEM_TEMPLATE_INACTIVE           = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_LINE_ITEM_TEMPLATE, "state_Inactive");
  static final String STATE_PACKAGE_COMPLETE                      = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PACKAGE, "state_Complete");
  static final String STATE_PROJECT_SPACE_CREATE                  = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT_SPACE, "state_Create");
  static final String STATE_PROJECT_SPACE_ASSIGN                  = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT_SPACE, "state_Assign");
  static final String STATE_PROJECT_SPACE_ACTIVE                  = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT_SPACE, "state_Active");
  static final String STATE_PROJECT_SPACE_REVIEW                  = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT_SPACE, "state_Review");
  static final String STATE_PROJECT_SPACE_COMPLETE                = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT_SPACE, "state_Complete");
  /**
   * Despite the WORKSPACE name, the policy argument here is POLICY_PROJECT.
   * STATE_PROJECT_SPACE_ARCHIVE on the next line reads the same key under POLICY_PROJECT_SPACE
   * instead.
   */
  static final String STATE_WORKSPACE_ARCHIVE                     = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT, "state_Archive");
  static final String STATE_PROJECT_SPACE_ARCHIVE                 = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT_SPACE, "state_Archive");
  /**
   * This call matches STATE_REQUEST_TO_SUPPLIER_RESPONSE_COMPLETE argument for argument, so the
   * two fields hold results of identical lookups and can be used interchangeably.
   */
  static final String STATE_RESPONSE_COMPLETE                     = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_ResponseComplete");
  static final String STATE_REQUEST_TO_SUPPLIER_COMPLETE          = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_Complete");
  static final String STATE_REQUEST_TO_SUPPLIER_FINAL_REVIEW      = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_FinalPackageReview");
  static final String STATE_REQUEST_TO_SUPPLIER_INITIAL_REVIEW    = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_InitialPackageReview");
  static final String STATE_REQUEST_TO_SUPPLIER_RESPONSE_COMPLETE = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_ResponseComplete");
  static final String STATE_RTS_CANCELLED_CANCELLED               = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_RTS_CANCELLED, "state_Cancelled");
  static final String STATE_REQUEST_TO_SUPPLIER_SENT              = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_PackageSent");
  /**
   * STATE_STARTED further down makes the same call, policy and key included. Either field can
   * stand for the started state of a request to supplier.
   */
  static final String STATE_REQUEST_TO_SUPPLIER_STARTED           = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_Started");
  static final String STATE_ROUTE_IN_PROCESS                      = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_ROUTE, "state_InProcess");
  static final String STATE_ROUTE_DEFINE                          = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_ROUTE, "state_Define");
  static final String STATE_RTS_QUOTATION_CLOSED                  = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_RTS_QUOTATION, "state_Closed");
  static final String STATE_RTS_QUOTATION_OPEN                    = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_RTS_QUOTATION, "state_Open");

/**
 * Constants for schema policies, states, roles, persons, select expressions,
 * attribute details, and keys used across the domain code.
 */
    ///////////////////////////////////////////////////////////////////////////
    // Policies
    ///////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////////////////////
    // States
    ///////////////////////////////////////////////////////////////////////////
    static final String STATE_RTS_QUOTATION_RETURNED     = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_RTS_QUOTATION, "state_Returned"); 
    /**
     * Qualified references such as DomainConstants.POLICY_RTS_QUOTATION escape the compiler's
     * forward-reference check, which applies only to simple names. If a policy named this way were
     * moved below a state that reads it, the code would still compile. The state would then be
     * looked up with a null policy name, because the field is still unset at that point in
     * initialization.
     */
    static final String STATE_RTS_QUOTATION_REVIEW       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_RTS_QUOTATION, "state_Review"); 
    static final String STATE_RTS_TEMPLATE_ACTIVE        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_RTS_TEMPLATE, "state_Active"); 
    static final String STATE_RTS_TEMPLATE_INACTIVE      = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_RTS_TEMPLATE, "state_Inactive"); 
    static final String STATE_SUSPENDED_SUSPENDED        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_SUSPENDED, "state_Suspended"); 
    static final String STATE_STARTED = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_REQUEST_TO_SUPPLIER, "state_Started"); 
    static final String STATE_PACKAGE_STARTED            = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PACKAGE, "state_Started"); 
    /**
     * STATE_PART_PRELIMINARY, STATE_PART_RELEASE and the part states further down are looked up
     * under POLICY_PART, which reads policy_ECPart. POLICY_EC_PART reads the same key later, but
     * no state field here passes it.
     */
    static final String STATE_PART_PRELIMINARY           = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PART, "state_Preliminary"); 
    static final String STATE_PART_REVIEW                = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PART, "state_Review"); 
    static final String STATE_PART_RELEASE               = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PART, "state_Release"); 
    static final String STATE_PERSON_ACTIVE              = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PERSON, "state_Active"); 
    /**
     * This and the next two states use POLICY_SOURCING_ECR, not POLICY_ECR.
     * STATE_SOURCING_ECR_CREATE and STATE_ECR_CREATE share the key state_Create under different
     * policies, as do the two submit states.
     */
    static final String STATE_SOURCING_ECR_CREATE        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_SOURCING_ECR, "state_Create"); 
    static final String STATE_SOURCING_ECR_BUYER_EVALUATION = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_SOURCING_ECR, "state_BuyerEvaluation"); 
    static final String STATE_SOURCING_ECR_SUBMIT        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_SOURCING_ECR, "state_Submit"); 
    
    static final String STATE_ROUTE_TEMPLATE_ACTIVE      = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ROUTE_TEMPLATE, "state_Active");
    static final String STATE_ROUTE_TEMPLATE_ARCHIVE     = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ROUTE_TEMPLATE, "state_Archive");
    /**
     * STATE_ROUTE_COMPLETE joins STATE_ROUTE_IN_PROCESS and STATE_ROUTE_DEFINE under POLICY_ROUTE.
     * It reaches the policy through DomainConstants., while those two use the simple name, so the
     * order constraint is enforced by the compiler only for them.
     */
    static final String STATE_ROUTE_COMPLETE             = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ROUTE, "state_Complete");

    // Part Quality Plan
    static final String STATE_PART_QUALITY_PLAN_DRAFT   = PropertyUtil.getSchemaProperty(context1, "policy",DomainConstants.POLICY_PART_QUALITY_PLAN, "state_Draft");
    /**
     * These three plan states, and the two template states below, read their names under the
     * quality plan and quality plan template policies. Both policies were declared in the first
     * policy block, so they are initialized by this point.
     */
    static final String STATE_PART_QUALITY_PLAN_ACTIVE   = PropertyUtil.getSchemaProperty(context1, "policy",DomainConstants.POLICY_PART_QUALITY_PLAN, "state_Active");
    static final String STATE_PART_QUALITY_PLAN_COMPLETE   = PropertyUtil.getSchemaProperty(context1, "policy",DomainConstants.POLICY_PART_QUALITY_PLAN, "state_Complete");
    static final String STATE_PART_QUALITY_PLAN_TEMPLATE_INACTIVE   = PropertyUtil.getSchemaProperty(context1, "policy",DomainConstants.POLICY_PART_QUALITY_PLAN_TEMPLATE, "state_Inactive");
    static final String STATE_PART_QUALITY_PLAN_TEMPLATE_ACTIVE   = PropertyUtil.getSchemaProperty(context1, "policy",DomainConstants.POLICY_PART_QUALITY_PLAN_TEMPLATE, "state_Active");

    // EBOM Markup.
    static final String POLICY_EBOM_MARKUP               = PropertyUtil.getSchemaProperty( context1, "policy_EBOMMarkup"); 
    /**
     * POLICY_EBOM_MARKUP is declared directly above its states. The
     * DomainConstants.POLICY_EBOM_MARKUP references here therefore read an initialized field,
     * which the qualified form alone would not guarantee.
     */
    static final String STATE_EBOM_MARKUP_PROPOSED       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_EBOM_MARKUP, "state_Proposed"); 
    static final String STATE_EBOM_MARKUP_APPROVED       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_EBOM_MARKUP, "state_Approved"); 
    static final String STATE_EBOM_MARKUP_APPLIED        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_EBOM_MARKUP, "state_Applied"); 

    /**
     * These two complete the five part states under POLICY_PART. They sit after the EBOM markup
     * group, which does not affect their values because they depend only on POLICY_PART.
     */
    static final String STATE_PART_APPROVED              = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PART, "state_Approved"); 
    static final String STATE_PART_OBSOLETE              = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PART, "state_Obsolete"); 
    static final String STATE_DEVELOPMENT_PART_CREATE    = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_DEVELOPMENT_PART, "state_Create"); 
    static final String STATE_DEVELOPMENT_PART_PEER_REVIEW  = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_DEVELOPMENT_PART, "state_PeerReview"); 
    static final String STATE_DEVELOPMENT_PART_COMPLETE  = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_DEVELOPMENT_PART, "state_Complete"); 
    static final String STATE_MANUFACTURER_EQUIVALENT_PRELIMINARY = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_MANUFACTURER_EQUIVALENT,"state_Preliminary"); 
    static final String STATE_MANUFACTURER_EQUIVALENT_REVIEW      = PropertyUtil.getSchemaProperty( context1, "policy",  DomainConstants.POLICY_MANUFACTURER_EQUIVALENT,"state_Review"); 
    static final String STATE_MANUFACTURER_EQUIVALENT_APPROVED    = PropertyUtil.getSchemaProperty( context1, "policy",  DomainConstants.POLICY_MANUFACTURER_EQUIVALENT,"state_Approved"); 
    static final String STATE_MANUFACTURER_EQUIVALENT_RELEASE     = PropertyUtil.getSchemaProperty( context1, "policy",  DomainConstants.POLICY_MANUFACTURER_EQUIVALENT,"state_Release"); 
    static final String STATE_MANUFACTURER_EQUIVALENT_OBSOLETE    = PropertyUtil.getSchemaProperty( context1, "policy",  DomainConstants.POLICY_MANUFACTURER_EQUIVALENT,"state_Obsolete"); 
    /**
     * The CAD drawing, drawing print and CAD model groups each get a preliminary, approved and
     * release state here, nine fields in all. These add to the one state each group got earlier by
     * simple name, and all nine go through DomainConstants.-qualified policy names.
     */
    static final String STATE_CADDRAWING_PRELIMINARY     = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_CADDRAWING, "state_Preliminary"); 
    static final String STATE_CADDRAWING_APPROVED        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_CADDRAWING, "state_Approved"); 
    static final String STATE_CADDRAWING_RELEASE         = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_CADDRAWING, "state_Release"); 
    static final String STATE_DRAWINGPRINT_PRELIMINARY   = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_DRAWINGPRINT, "state_Preliminary"); 
    static final String STATE_DRAWINGPRINT_APPROVED      = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_DRAWINGPRINT, "state_Approved"); 
    static final String STATE_DRAWINGPRINT_RELEASE       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_DRAWINGPRINT, "state_Release"); 
    static final String STATE_CADMODEL_PRELIMINARY       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_CADMODEL, "state_Preliminary"); 
    static final String STATE_CADMODEL_APPROVED          = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_CADMODEL, "state_Approved"); 
    static final String STATE_CADMODEL_RELEASE           = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_CADMODEL, "state_Release"); 
    /**
     * Six product line states are read under POLICY_PRODUCTLINE: planned, marketing, change board
     * definition, the following step, complete and inactive. Only the key differs from one to the
     * next.
     */
    static final String STATE_PRODUCTLINE_PLANNED        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PRODUCTLINE, "state_Planned"); 
    static final String STATE_PRODUCTLINE_MARKETING      = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PRODUCTLINE, "state_Marketing"); 
    static final String STATE_PRODUCTLINE_DEFINE_CHANGE_BOARD = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PRODUCTLINE, "state_DefineChangeBoard"); 
    static final String STATE_PRODUCTLINE_REVIEW         = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PRODUCTLINE, "state_Review"); 
    static final String STATE_PRODUCTLINE_COMPLETE       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PRODUCTLINE, "state_Complete"); 
    static final String STATE_PRODUCTLINE_INACTIVE       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PRODUCTLINE, "state_Inactive"); 
    static final String STATE_MARKUP_EXISTS              = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_MARKUP, "state_Exists"); 
    /**
     * This sits apart from the other three EBOM markup states but reads the same
     * POLICY_EBOM_MARKUP, declared earlier, so it still gets an initialized policy name.
     */
    static final String STATE_EBOM_MARKUP_REJECTED       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_EBOM_MARKUP, "state_Rejected"); 
    
    // ECR
    static final String STATE_ECR_COMPLETE        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECR, "state_Complete");
    static final String STATE_ECR_REVIEW          = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECR, "state_Review");
    /**
     * The ECR and ECO groups share keys such as state_Create, and each group reads them under its
     * own policy. STATE_ECR_CREATE and STATE_ECO_CREATE are therefore separate lookups that need
     * not return the same name.
     */
    static final String STATE_ECR_CREATE          = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECR, "state_Create");
    static final String STATE_ECR_SUBMIT          = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECR, "state_Submit");
    static final String STATE_ECR_EVALUATE        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECR, "state_Evaluate");
    static final String STATE_ECR_PLAN_ECO        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECR, "state_PlanECO");
    
    // ECO
    static final String STATE_ECO_CANCELLED       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECO, "state_Cancelled");
    /**
     * STATE_ECO_RELEASE shares the key state_Release with the part, CAD, drawing print and
     * manufacturer-equivalent release states. The policy argument is the only thing that separates
     * their lookups.
     */
    static final String STATE_ECO_RELEASE         = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECO, "state_Release");
    static final String STATE_ECO_IMPLEMENTED     = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECO, "state_Implemented");
    static final String STATE_ECO_REVIEW          = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECO, "state_Review");
    static final String STATE_ECO_CREATE          = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECO, "state_Create");
    static final String STATE_ECO_DEFINE_COMPONENTS = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECO, "state_DefineComponents");
    static final String STATE_ECO_DESIGN_WORK     = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECO, "state_DesignWork");

    ///////////////////////////////////////////////////////////////////////////
    // Roles
    ///////////////////////////////////////////////////////////////////////////
    static final String ROLE_BUYER                = PropertyUtil.getSchemaProperty(context1, "role_Buyer");
    /**
     * Role names are read with the two-argument form and the role_ prefix. A role has no policy,
     * so unlike the states, these depend on nothing above except context1.
     */
    static final String ROLE_BUYER_ADMINISTRATOR  = PropertyUtil.getSchemaProperty(context1, "role_BuyerAdministrator");
    static final String ROLE_SUPPLIER             = PropertyUtil.getSchemaProperty(context1, "role_Supplier");
    static final String ROLE_SUPPLIER_REPRESENTATIVE    = PropertyUtil.getSchemaProperty(context1, "role_SupplierRepresentative");
    static final String ROLE_SALES_ENGINEER       = PropertyUtil.getSchemaProperty(context1, "role_SalesEngineer");
    static final String ROLE_CUSTOMER             = PropertyUtil.getSchemaProperty(context1, "role_Customer");
    static final String ROLE_ORGANIZATION_MANAGER = PropertyUtil.getSchemaProperty(context1, "role_OrganizationManager");
    static final String ROLE_COMPANY_REPRESENTATIVE = PropertyUtil.getSchemaProperty(context1, "role_CompanyRepresentative");
    static final String ROLE_RESOURCE_MANAGER     = PropertyUtil.getSchemaProperty(context1, "role_ResourceManager");
    static final String ROLE_PROJECT_LEAD         = PropertyUtil.getSchemaProperty(context1, "role_ProjectLead");
    
    ///////////////////////////////////////////////////////////////////////////
    // Persons
    ///////////////////////////////////////////////////////////////////////////
    static final String PERSON_WORKSPACE_ACCESS_GRANTOR = PropertyUtil.getSchemaProperty(context1, "person_WorkspaceAccessGrantor");
    /**
     * Person names use the person_ prefix and, like roles, depend only on context1.
     */
    static final String PERSON_ROUTE_DELEGATION_GRANTOR = PropertyUtil.getSchemaProperty(context1, "person_RouteDelegationGrantor");
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Constants for use with selects/gets for common/important data  /////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // *  Select/Get (Single-Value) Keys
    static final String SELECT_CURRENT                 = "current";
    /**
     * The single-value select keys from here on are literals. They are inlined into callers, need
     * no lookup, and keep working in code that never initializes this interface.
     */
    static final String SELECT_DESCRIPTION             = "description";
    static final String SELECT_EXISTS                  = "exists";
    static final String SELECT_FILE_MODIFIED           = "format.file.modified";
    static final String SELECT_FILE_SIZE               = "format.file.size";
    static final String SELECT_ID                      = "id";
    static final String SELECT_PHYSICAL_ID             = "physicalid";
    static final String SELECT_LEVEL                   = "level";
    static final String SELECT_LOCKED                  = "locked";
    static final String SELECT_LOCKER                  = "locker";
    static final String SELECT_MODIFIED                = "modified";
    static final String SELECT_NAME                    = "name";
    static final String SELECT_ORIGINATED              = "originated";
    static final String SELECT_OWNER                   = "owner";
    static final String SELECT_OWNER_ISPERSON          = "owner.isaperson";
    static final String SELECT_OWNER_ISROLE            = "owner.isarole";
    static final String SELECT_OWNER_ISGROUP           = "owner.isagroup";
    static final String SELECT_POLICY                  = "policy";
    static final String SELECT_RELATIONSHIP_ID         = "id[connection]";
    static final String SELECT_RELATIONSHIP_NAME       = "name[connection]";
    static final String SELECT_RELATIONSHIP_TYPE       = "type[connection]";
    /**
     * SELECT_CONNECTION_ID and SELECT_ID_CONNECTION alias SELECT_RELATIONSHIP_ID, and
     * SELECT_CONNECTION_TYPE aliases SELECT_RELATIONSHIP_TYPE. Because the originals are literals,
     * the aliases are constant expressions too, and every spelling inlines to the same string.
     */
    static final String SELECT_CONNECTION_ID           = SELECT_RELATIONSHIP_ID;
    static final String SELECT_ID_CONNECTION           = SELECT_RELATIONSHIP_ID;
    static final String SELECT_CONNECTION_TYPE         = SELECT_RELATIONSHIP_TYPE;
    static final String SELECT_REVISION                = "revision";
    static final String SELECT_LATEST_REVISION         = "last";
    /**
     * SELECT_LAST equals SELECT_LATEST_REVISION, the select last. It is neither SELECT_IS_LAST,
     * which is islast, nor SELECT_LAST_ID, which is last.id.
     */
    static final String SELECT_LAST                    = SELECT_LATEST_REVISION;
    static final String SELECT_STATES                  = "state";
    /**
     * SELECT_STATE and SELECT_STATES are one string, state. Both MULTI_VALUE_LIST and the list
     * from getMulValList contain it, so a lookup by content finds either spelling in both lists.
     */
    static final String SELECT_STATE                   = SELECT_STATES;
    static final String SELECT_TYPE                    = "type";
    static final String SELECT_TO_ID                   = "to.id";
    static final String SELECT_TO_NAME                 = "to.name";
    static final String SELECT_TO_TYPE                 = "to.type";
    static final String SELECT_VAULT                   = "vault";
    /**
     * grantor, grantee and granteeaccess appear in MULTI_VALUE_LIST and are added again as
     * literals in getMulValList, so both lists hold all three.
     */
    static final String SELECT_GRANTOR                 = "grantor";
    static final String SELECT_GRANTEE                 = "grantee";
    static final String SELECT_GRANTEEACCESS           = "granteeaccess";
    /**
     * last.id reads the id one step past last, unlike SELECT_LAST, which stops at last.
     */
    static final String SELECT_LAST_ID                 = "last.id";

    // * from current object's perspective on a relationship:
    static final String SELECT_FROM_ID                 = "from.id";
    static final String SELECT_FROM_NAME               = "from.name";

    // Attribute Subfields
    static final String SELECT_ATTRIBUTE_NAME          = "attr-name";
    /**
     * SELECT_ATTRIBUTE_STATUS, KEY_STATUS and SELECT_STATUS all hold status. A map filled with one
     * of them answers a lookup with either of the others.
     */
    static final String SELECT_ATTRIBUTE_STATUS        = "status";
    static final String SELECT_ATTRIBUTE_SYMBOLIC_NAME = "symbolic-name";

    // Attribute Details subfields
    public static final String ATTRIBUTE_DETAILS_CHOICES = "choices";
    /**
     * ATTRIBUTE_DETAILS_NAME and ATTRIBUTE_DETAILS_TYPE hold the same text as SELECT_NAME and
     * SELECT_TYPE, name and type. Keys built from either family collide when put in one map.
     */
    public static final String ATTRIBUTE_DETAILS_MULTILINE = "multiline";
    public static final String ATTRIBUTE_DETAILS_NAME = "name";
    public static final String ATTRIBUTE_DETAILS_VALUE = "value";
    public static final String ATTRIBUTE_DETAILS_TYPE = "type";
    
    
    // *  Commonly Used Constants
    static final String CHANNEL_GROUP_NAME             = "Group Name";
    static final String EMPTY_STRING                   = "";
    /**
     * One instance, built while the interface initializes, is shared by every class that reads
     * this field, so any state it holds is seen by all of them. Code that needs a list to fill
     * should create its own.
     */
    static final StringList EMPTY_STRINGLIST           = new StringList().unmodifiableCopy();
    static final String QUERY_WILDCARD                 = "*";

    static final String FRAMEWORK_PROPERTIES_FILENAME  = "framework";

    // Multi-value select lists: the selects that DomainObject.getInfo keeps as lists.
    static final Collection MULTI_VALUE_LIST  = new StringList(new String[] {SELECT_STATES, SELECT_FILE_NAME, SELECT_FILE_SIZE, SELECT_FILE_FORMAT, SELECT_GRANTOR, SELECT_GRANTEE, SELECT_GRANTEEACCESS});
    
    /**
     * The initializer calls the static getMulValList in the middle of interface initialization.
     * Any field of this interface that the method reads must be a literal or declared above
     * NEW_MULTI_VALUE_LIST, otherwise it reads null. Collections.unmodifiableCollection makes add
     * or remove through this field throw UnsupportedOperationException. The list beneath is
     * referenced only by the wrapper, so its contents never change.
     */
    static final Collection NEW_MULTI_VALUE_LIST = Collections.unmodifiableCollection(getMulValList());
    
    // Class name mapping file.
    static final String CLASS_NAME_MAP_FILE = "emxFrameworkMappingFile";
        
    // * Keys
    static final String KEY_COMMENTS       = "comments";
    static final String KEY_FORMAT         = "format";
    static final String KEY_FILENAME       = "filename";
    
    /**
     * KEY_LEVEL holds level, the same text as SELECT_LEVEL. The KEY_* strings are map keys rather
     * than select paths, but equal text still makes them equal keys.
     */
    static final String KEY_LEVEL          = "level";
    static final String KEY_RELATIONSHIP   = "relationship";
    
    static final String KEY_ROUTES         = "routes";
    static final String KEY_ROUTE_CNT      = "rteCnt";
    static final String KEY_SIGNATURE      = "signature";
    static final String KEY_SIGNER         = "signers";
    static final String KEY_STATUS         = "status";
    
    static final String KEY_TASK_ASSIGNEE  = "emxTaskAssignee";
    static final String KEY_ROUTE_OWNER    = "emxRouteOwner";
    static final String KEY_WORKSPACE_LEADS    = "emxWorkspaceLeads";
    
    static final String PREFIX_DIRECTED_SUPPLIER = "directedsupplier_";

    /**
     * Same schema property as POLICY_PART.
     */
    static final String POLICY_EC_PART                 = PropertyUtil.getSchemaProperty(context1, "policy_ECPart");
    
    static final String POLICY_PRODUCTION = PropertyUtil.getSchemaProperty(context1, "policy_Production");


    // Anonymous context.

    /**
    * attribute_EndEffectivity Alias Name
    */
    public static final String ATTRIBUTE_END_EFFECTIVITY= PropertyUtil.getSchemaProperty(context1, "attribute_EndEffectivity");

    /**
    * attribute_EBOMID Alias Name
    */
    public static final String ATTRIBUTE_EBOMID= PropertyUtil.getSchemaProperty(context1, "attribute_EBOMID");

    /**
     * attribute_ReferenceDesignator Alias Name
     */
    public static final String ATTRIBUTE_REFERENCE_DESIGNATOR= PropertyUtil.getSchemaProperty(context1,
    "attribute_ReferenceDesignator");
    
    /**
     * SELECT_ATTRIBUTE_COMPONENT_LOCATION further down is built from this name. The usual order
     * holds: attribute above, select below.
     */
    public static final String ATTRIBUTE_COMPONENT_LOCATION = PropertyUtil.getSchemaProperty(context1, "attribute_ComponentLocation");
	/**
	 * The six part family numbering attributes are read further down, each by its own call. This
	 * relationship and those attributes are not combined into any select in this interface.
	 */
	public static final String RELATIONSHIP_PART_FAMILY_MEMBER = PropertyUtil.getSchemaProperty(context1,"relationship_PartFamilyMember");
	public static final String ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON = PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilyNameGeneratorOn");

    //selectables
    public static final String SELECT_ORIGINATOR = "attribute[" + ATTRIBUTE_ORIGINATOR + "]";
    /**
     * The select follows the employee relationship back to its from object and reads that object's
     * file-store attribute. With the two names resolved to E and F, it reads
     * to[E].from.attribute[F]. Both parts are looked-up fields declared above.
     */
    public static final String SELECT_COMPANY_STORE = "to[" + RELATIONSHIP_EMPLOYEE + "].from.attribute[" + ATTRIBUTE_FILE_STORE_SYMBOLIC_NAME + "]";
    /**
     * This takes the same path as SELECT_COMPANY_STORE, but the attribute name Company ID is
     * written as literal text rather than taken from a lookup. Only the relationship part depends
     * on the schema.
     */
    public static final String SELECT_ATTRIBUTE_COMPANY_ID = "to[" + RELATIONSHIP_EMPLOYEE + "].from.attribute[Company ID]";

    /**
     * This wraps ATTRIBUTE_UNIT_OF_MEASURE, read from attribute_UnitofMeasure, not the similarly
     * spelled ATTRIBUTE_UNITOFMEASURE, read from attribute_PerformanceUnitOfMeasure.
     */
    public static final String SELECT_ATTRIBUTE_UNITOFMEASURE = "attribute[" + ATTRIBUTE_UNIT_OF_MEASURE + "]";

    public static final String SELECT_ATTRIBUTE_DEFAULT_USER_ACCESS = "attribute[" + ATTRIBUTE_DEFAULT_USER_ACCESS + "]";
    /**
     * This has the same text as SELECT_ATTRIBUTE_FIND_NUMBER and
     * SELECT_SUBSTITUTE_ATTRIBUTE_FIND_NUMBER below, because all three wrap ATTRIBUTE_FIND_NUMBER.
     * A value stored under any of them is found under the others.
     */
    public static final String SELECT_FIND_NUMBER = "attribute[" + ATTRIBUTE_FIND_NUMBER + "]";
    public static final String SELECT_ATTRIBUTE_FIRSTNAME = "attribute[" + ATTRIBUTE_FIRST_NAME + "]";
    public static final String SELECT_ATTRIBUTE_LICENSED_HOURS = "attribute[" + ATTRIBUTE_LICENSED_HOURS + "]";

    public static final String SELECT_ATTRIBUTE_LASTNAME = "attribute[" + ATTRIBUTE_LAST_NAME + "]";

    /**
     * The select starts at the object, follows the alternate relationship out to its to side, and
     * reads id with no further hop. It therefore yields the relationship's id, unlike the .from.id
     * paths just below.
     */
    public static final String SELECT_REL_ALTERNATE_ID = "from[" + RELATIONSHIP_ALTERNATE + "].id";
    /**
     * The path goes to[R].from: it comes back along the EBOM markup relationship into the object
     * at its from end. The three SELECT_REL_EBOMMARKUP_* selects then read its id, name and
     * revision.
     */
    public static final String SELECT_REL_EBOMMARKUP_ID = "to[" + RELATIONSHIP_EBOM_MARKUP + "].from.id";

    public static final String SELECT_REL_EBOMMARKUP_NAME = "to[" + RELATIONSHIP_EBOM_MARKUP + "].from.name";
    public static final String SELECT_REL_EBOMMARKUP_REV = "to[" + RELATIONSHIP_EBOM_MARKUP + "].from.revision";
    /**
     * SELECT_REL_EBOM_FROM stops at the from end without naming a property, while
     * SELECT_REL_EBOM_FROM_ID on the next line adds .id. With R as the EBOM name, they read
     * to[R].from and to[R].from.id.
     */
    public static final String SELECT_REL_EBOM_FROM = "to[" + RELATIONSHIP_EBOM + "].from";
    public static final String SELECT_REL_EBOM_FROM_ID = "to[" + RELATIONSHIP_EBOM + "].from.id";


    /**
     * This is a plain key rather than a select path, like SUB_AVAILABLE further down. Neither
     * contains brackets or dots, and both are literals.
     */
    public final static String ALT_AVAILABLE = "alternateAvailable";

    public static final String SELECT_CURTYPE = "currentType";

    //Selects for Future Affected Mode Start Here
    public static final String SELECT_EFFECTIVITY_FROM_DATE = "effectivityFromDate";

    public static final String SELECT_EFFECTIVITY_TO_DATE = "effectivityToDate";
    
    /**
     * The future-mode keys are camel-case literals, not schema paths. Each FUTURE_ key mirrors a
     * plain one above; SELECT_FUTURE_EFFECTIVITY_FROM_DATE, for example, mirrors
     * SELECT_EFFECTIVITY_FROM_DATE.
     */
    public static final String SELECT_FUTURE_NAME = "futureName";

    public static final String SELECT_FUTURE_TYPE = "futureType";

    public static final String SELECT_FUTURE_REVISION = "futureRevision";

    public static final String SELECT_FUTURE_ID = "futureId";

    public static final String SELECT_FUTURE_CURTYPE = "futureCurType";

    public static final String SELECT_FUTURE_EFFECTIVITY_FROM_DATE = "futureEffectivityFromDate";

    public static final String SELECT_FUTURE_EFFECTIVITY_TO_DATE = "futureEffectivityToDate";


    /**
     * This has the same text, status, as SELECT_ATTRIBUTE_STATUS and KEY_STATUS, so the three are
     * interchangeable wherever only the text matters.
     */
    public static final String SELECT_STATUS = "status";

   //Selects for Future Affected Mode Ends Here



    public final static String SUB_AVAILABLE = "substituteAvailable";

    public static final String SELECT_ATTRIBUTE_DESCRIPTION_OF_CHANGE = "attribute[" + ATTRIBUTE_DESCRIPTION_OF_CHANGE + "]";
    public static final String SELECT_ATTRIBUTE_FIELD_RETURN = "attribute[" + ATTRIBUTE_FIELD_RETURN + "]";
    public static final String SELECT_ATTRIBUTE_IN_FIELD = "attribute[" + ATTRIBUTE_IN_FIELD + "]";
    public static final String SELECT_ATTRIBUTE_IN_PROCESS = "attribute[" + ATTRIBUTE_IN_PROCESS + "]";
    public static final String SELECT_ATTRIBUTE_IN_STOCK = "attribute[" + ATTRIBUTE_IN_STOCK + "]";
    public static final String SELECT_ATTRIBUTE_ON_ORDER = "attribute[" + ATTRIBUTE_ON_ORDER + "]";
    /**
     * This wraps ATTRIBUTE_EFFECTIVITY_DATE, from attribute_EffectivityDate, not
     * ATTRIBUTE_EFFECTIVE_DATE. Its name also lacks the ATTRIBUTE_ part that the selects around it
     * carry.
     */
    public static final String SELECT_EFFECTIVITY_DATE = "attribute[" + ATTRIBUTE_EFFECTIVITY_DATE + "]";
    public static final String SELECT_ATTRIBUTE_COMPONENT_LOCATION = "attribute[" + ATTRIBUTE_COMPONENT_LOCATION + "]";
    public static final String SELECT_ATTRIBUTE_FIND_NUMBER = "attribute[" + ATTRIBUTE_FIND_NUMBER + "]";
    /**
     * SELECT_SECONDARY_VAULTS, SELECT_SECONDARY_KEYS and SELECT_PRIMARY_KEY also drop the
     * ATTRIBUTE_ part of their names, but each still wraps the matching attribute in
     * attribute[...].
     */
    public static final String SELECT_SECONDARY_VAULTS = "attribute[" + ATTRIBUTE_SECONDARY_VAULTS + "]";
    public static final String SELECT_ATTRIBUTE_QUANTITY = "attribute[" + ATTRIBUTE_QUANTITY + "]";
    public static final String SELECT_SECONDARY_KEYS = "attribute[" + ATTRIBUTE_SECONDARY_KEYS + "]";
    public static final String SELECT_PRIMARY_KEY = "attribute[" + ATTRIBUTE_PRIMARY_KEY + "]";
    public static final String SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR = "attribute[" + ATTRIBUTE_REFERENCE_DESIGNATOR + "]";
    public static final String SELECT_ATTRIBUTE_USAGE = "attribute[" + ATTRIBUTE_USAGE + "]";
    public static final String SELECT_ATTRIBUTE_SEQUENCE_ORDER = "attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]";
    /**selcet statments for substitution relationship*/
    public static final String SELECT_COMPONENT_SUBSTITUTION_DESCRIPTION = "to[" + RELATIONSHIP_COMPONENT_SUBSTITUTION + "].from.description";
    /**
     * These start at the object, go back along the component substitution relationship to its from
     * side, and read a property there. With S as the relationship, the id select is to[S].from.id.
     */
    public static final String SELECT_COMPONENT_SUBSTITUTION_ID="to["+RELATIONSHIP_COMPONENT_SUBSTITUTION+"].from.id";
    public static final String SELECT_COMPONENT_SUBSTITUTION_NAME = "to[" + RELATIONSHIP_COMPONENT_SUBSTITUTION + "].from.name";
    public static final String SELECT_COMPONENT_SUBSTITUTION_REVISION = "to[" + RELATIONSHIP_COMPONENT_SUBSTITUTION + "].from.revision";
    /**
     * The REL_ID variant uses relationship[S].id instead of a to or from step, and reads the id
     * without moving to the far object.
     */
    public static final String SELECT_COMPONENT_SUBSTITUTION_REL_ID="relationship["+RELATIONSHIP_COMPONENT_SUBSTITUTION+"].id";
    public static final String SELECT_COMPONENT_SUBSTITUTION_TYPE = "to["+RELATIONSHIP_COMPONENT_SUBSTITUTION+"].from.type";

    /**select statements for substituted relationship**/

    public static final String SELECT_SUBSTITUTED_COMPONENT_DESCRIPTION = "from["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].to.description";
    /**
     * Substituted component selects go the other way: from[C].to.id leaves the object along the
     * relationship to its to side and reads the id there.
     */
    public static final String SELECT_SUBSTITUTED_COMPONENT_ID="from["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].to.id";
    public static final String SELECT_SUBSTITUTED_COMPONENT_NAME = "from["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].to.name";
    public static final String SELECT_SUBSTITUTED_COMPONENT_REVISION = "from["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].to.revision";
    public static final String SELECT_SUBSTITUTED_COMPONENT_REL_ID="relationship["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].id";
    public static final String SELECT_SUBSTITUTED_COMPONENT_TYPE = "from["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].to.type";

    //Selects for Find Number, Reference Designator and Quantity Attributes.
    public static final String SELECT_SUBSTITUTE_ATTRIBUTE_FIND_NUMBER = "attribute[" + ATTRIBUTE_FIND_NUMBER + "]";
    /**
     * SELECT_SUBSTITUTE_ATTRIBUTE_REFERENCE_DESIGNATOR and SELECT_SUBSTITUTE_ATTRIBUTE_QUANTITY
     * have the same text as SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR and SELECT_ATTRIBUTE_QUANTITY.
     * Only the name says these are meant for substitutes.
     */
    public static final String SELECT_SUBSTITUTE_ATTRIBUTE_REFERENCE_DESIGNATOR = "attribute[" + ATTRIBUTE_REFERENCE_DESIGNATOR + "]";
    public static final String SELECT_SUBSTITUTE_ATTRIBUTE_QUANTITY = "attribute[" + ATTRIBUTE_QUANTITY + "]";
    /**select statements for standard relationship**/

    public static final String SELECT_STANDARD_COMPONENT_DESCRIPTION = "from["+RELATIONSHIP_STANDARD_COMPONENT+"].to.description";
    /**
     * Standard component selects follow the from[...].to direction like the substituted ones
     * above, reading description, id, name, revision and type off the object at the to end.
     */
    public static final String SELECT_STANDARD_COMPONENT_ID="from["+RELATIONSHIP_STANDARD_COMPONENT+"].to.id";
    public static final String SELECT_STANDARD_COMPONENT_NAME = "from["+RELATIONSHIP_STANDARD_COMPONENT+"].to.name";
    public static final String SELECT_STANDARD_COMPONENT_REVISION = "from["+RELATIONSHIP_STANDARD_COMPONENT+"].to.revision";
    public static final String SELECT_STANDARD_COMPONENT_REL_ID="relationship["+RELATIONSHIP_STANDARD_COMPONENT+"].id";
    public static final String SELECT_STANDARD_COMPONENT_TYPE = "from["+RELATIONSHIP_STANDARD_COMPONENT+"].to.type";
    /**
     * This uses relationship[R].to.current: it names the relationship and then steps to its to end
     * to read the current state, a path shape that appears nowhere else in this interface.
     */
    public static final String SELECT_STANDARD_COMPONENT_STATE = "relationship["+RELATIONSHIP_STANDARD_COMPONENT+"].to.current";
    //End of select statments for substituted component,substitution component,standard component
    public static final String SELECT_RELATIONSHIP_DESIGN_RESPONSIBILITY_FROM_NAME = "to["+RELATIONSHIP_DESIGN_RESPONSIBILITY+"].from.name";

    /**
     * This is not SELECT_ATTRIBUTE_COMPANY_ID. This one reads the id of the from object on the
     * design responsibility relationship, while that one reads an attribute through the employee
     * relationship.
     */
    public static final String SELECT_COMPANY_ID = "to["+RELATIONSHIP_DESIGN_RESPONSIBILITY+"].from.id";
    /**
     * The attribute name Status is written as literal text rather than through a looked-up
     * ATTRIBUTE_STATUS, and the path reads it off the relationship without a from or to step.
     */
    public static final String SELECT_RELATIONSHIP_DESIGN_REPSONSIBILITY_STATUS = "to["+RELATIONSHIP_DESIGN_RESPONSIBILITY+"].attribute[Status]";

    //Selects for EBOM ids
    public static final String SELECT_ATTRIBUTE_EBOMID = "attribute[" + ATTRIBUTE_EBOMID + "]";
    /**
     * This has the same text as SELECT_STANDARD_COMPONENT_ID. SELECT_SUBSTITUTED_COMPONENT_SUB_ID
     * on the next line likewise equals SELECT_SUBSTITUTED_COMPONENT_ID, so each pair yields one
     * value under two names.
     */
    public static final String SELECT_STANDARD_COMPONENT_EBOM_ID = "from["+RELATIONSHIP_STANDARD_COMPONENT+"].to.id";
    public static final String SELECT_SUBSTITUTED_COMPONENT_SUB_ID = "from["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].to.id";
    
    /**
     * This is a literal key rather than a path, in the same camel-case style as the future-mode
     * keys.
     */
    public static final String SELECT_EBOM_QUANTITY = "ebomQuantity";
    
    /**
     * The select goes back along the affected item relationship to its from side and reads current
     * there. With A as the relationship name, it is to[A].from.current.
     */
    public static final String SELECT_AFFECTED_ITEM_STATE = "to["+RELATIONSHIP_AFFECTED_ITEM+"].from.current";
	/**
	 * Six part family numbering attributes are read here, each by its own call. Only the
	 * where-used component reference below gets a prebuilt select.
	 */
	public static final String ATTRIBUTE_PART_FAMILY_BASE_NUMBER		  	= PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilyBaseNumber");
	public static final String ATTRIBUTE_PART_FAMILY_PREFIX_PATTERN		= PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilyPrefixPattern");
	public static final String ATTRIBUTE_PART_FAMILY_SUFFIX_PATTERN		= PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilySuffixPattern");
	public static final String ATTRIBUTE_PART_FAMILY_LAST_USED_SEQUENCE  	= PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilyLastUsedSequence");
	public static final String ATTRIBUTE_PART_FAMILY_PATTERN_SEPARATOR   	= PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilyPatternSeparator");
	public static final String ATTRIBUTE_PART_FAMILY_SEQUENCE_PATTERN	 	= PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilySequencePattern");

	public static final String ATTRIBUTE_WHERE_USED_COMPONENT_REFERENCE	= PropertyUtil.getSchemaProperty(context1, "attribute_WhereUsedComponentReference");
	public static final String SELECT_ATTRIBUTE_WHERE_USED_COMPONENT_REFERENCE = "attribute[" + ATTRIBUTE_WHERE_USED_COMPONENT_REFERENCE + "]";

    public static final String RELATIONSHIP_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty(context1, "relationship_ManufacturingResponsibility");
    public static final String RELATIONSHIP_MANUFACTURER_EQUIVALENT = PropertyUtil.getSchemaProperty(context1, "relationship_ManufacturerEquivalent");

    /**
     * These four selects put the property right after to[M], with no from step. They read off the
     * manufacturer equivalent relationship itself, unlike
     * SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_ID and its neighbours, which continue to
     * the from object.
     */
    public static final String SELECT_MANUFACTURER_EQUIVALENT_TO_ID = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].id";
    public static final String SELECT_MANUFACTURER_EQUIVALENT_TYPE = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].type";
    public static final String SELECT_MANUFACTURER_EQUIVALENT_NAME = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].name";
    public static final String SELECT_MANUFACTURER_EQUIVALENT_REVISION = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].revision";
    /**
     * The enterprise selects use from[M] with no further step, reading off the relationship in the
     * outgoing direction. With M as the name, SELECT_ENTERPRISE_ID is from[M].id.
     */
    public static final String SELECT_ENTERPRISE_ID = "from["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].id";
    public static final String SELECT_ENTERPRISE_TYPE = "from["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].type";
    public static final String SELECT_ENTERPRISE_NAME = "from["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].name";
    public static final String SELECT_ENTERPRISE_REVISION = "from["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].revision";
    /**
     * For one relationship M, two directions give two objects. to[M].from.id here returns the
     * object at the other end of an incoming connection, while from[M].to.id further down returns
     * the object at the other end of an outgoing one.
     */
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_ID = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].from.id";
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_TYPE= "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].from.type";
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_NAME = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].from.name";
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_REV = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].from.revision";
    public static final String SELECT_MANUFACTURING_RESPONSIBILITY_ID = "to["+RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].id";

   	public static final String ATTRIBUTE_SHARE_TYPES = PropertyUtil.getSchemaProperty(context1, "attribute_ShareTypes");
   	public static final String SELECT_SHARE_TYPES = "attribute[" + ATTRIBUTE_SHARE_TYPES + "]";

	public static final String ATTRIBUTE_LOCATION_PREFERENCE		= PropertyUtil.getSchemaProperty(context1,"attribute_LocationPreference");
	public static final String ATTRIBUTE_LOCATION_STATUS			= PropertyUtil.getSchemaProperty(context1,"attribute_LocationStatus");


	public static final String ATTRIBUTE_CITY						= PropertyUtil.getSchemaProperty(context1,"attribute_City");
	public static final String ATTRIBUTE_STATE_REGION				= PropertyUtil.getSchemaProperty(context1,"attribute_StateRegion");


      public static final String ATTRIBUTE_POSTAL_CODE = PropertyUtil.getSchemaProperty(context1, "attribute_PostalCode");
      public static final String ATTRIBUTE_COUNTRY = PropertyUtil.getSchemaProperty(context1, "attribute_Country");
      public static final String RELATIONSHIP_LOCATION_EQUIVALENT = PropertyUtil.getSchemaProperty(context1, "relationship_LocationEquivalent");
      public static final String RELATIONSHIP_ALLOCATION_RESPONSIBILITY = PropertyUtil.getSchemaProperty(context1, "relationship_AllocationResponsibility");

      /**
       * SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_ID further down has the same text as this
       * select, and SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID on the next line equals
       * SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_ID. Each pair yields one value.
       */
      public static final String SELECT_LOCATION_EQUIVALENT_TO_ID = "from[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].to.id";
      public static final String SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].from.id";
      public static final String SELECT_ALLOCATION_RESPONSIBILITY_REL_ID = "relationship[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].id";
      public static final String SELECT_MANUFACTURING_RESPONSIBILITY_FROM_ID = "to[" + RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +"].from.id";

      public static final String TYPE_LOCATION_EQUIVALENT_OBJECT= PropertyUtil.getSchemaProperty(context1, "type_LocationEquivalentObject");
      public static final String TYPE_APPLICATION_PART= PropertyUtil.getSchemaProperty(context1, "type_ApplicationPart");

      public static final String POLICY_LOCATION_EQUIVALENT  = PropertyUtil.getSchemaProperty(context1, "policy_LocationEquivalent");
      public static final String POLICY_APPLICATION_PART  = PropertyUtil.getSchemaProperty(context1, "policy_ApplicationPart");

      public static final String RELATIONSHIP_CONTEXT_ASSEMBLY = PropertyUtil.getSchemaProperty(context1, "relationship_ContextAssembly");
      public static final String RELATIONSHIP_CONTEXT_ORGANIZATION = PropertyUtil.getSchemaProperty(context1, "relationship_ContextOrganization");
      public static final String RELATIONSHIP_APPLICATION_PART= PropertyUtil.getSchemaProperty(context1, "relationship_ApplicationPart");

      /**
       * The eight allocation responsibility selects are symmetric. Four go back along to[...] to
       * the from side, and four go out along from[...] to the to side, each reading name, id, type
       * or revision.
       */
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_NAME = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].from.name";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_ID = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].from.id";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_TYPE = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].from.type";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_REVISION = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].from.revision";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_NAME = "from[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].to.name";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_ID = "from[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].to.id";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_TYPE = "from[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].to.type";
      public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_REVISION = "from[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].to.revision";
      /**
       * These three literals complete the plain endpoint selects started above with SELECT_TO_ID
       * and SELECT_FROM_ID. They name no relationship, so they apply when the select is run
       * against a connection.
       */
      public static final String SELECT_TO_REVISION = "to.revision";
      public static final String SELECT_FROM_TYPE = "from.type";
      public static final String SELECT_FROM_REVISION = "from.revision";
      public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID = "from[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT +"].to.id";
      public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_TYPE = "from[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT +"].to.type";
      public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_NAME = "from[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT +"].to.name";
      public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_REVISION = "from[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT +"].to.revision";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_ID = "from[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].to.id";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_TYPE = "from[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].to.type";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_NAME = "from[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].to.name";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_REVISION = "from[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].to.revision";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_FROM_ID = "to[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].from.id";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_FROM_TYPE = "to[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].from.type";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_FROM_NAME = "to[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].from.name";
      public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_FROM_REVISION = "to[" + RELATIONSHIP_LOCATION_EQUIVALENT +"].from.revision";

      /**
       * Application part selects follow the same eight-way pattern as allocation responsibility:
       * four from[...].to and four to[...].from, over name, id, type and revision.
       */
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_TO_ID = "from[" + RELATIONSHIP_APPLICATION_PART +"].to.id";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_TO_TYPE = "from[" + RELATIONSHIP_APPLICATION_PART +"].to.type";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_TO_NAME = "from[" + RELATIONSHIP_APPLICATION_PART +"].to.name";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_TO_REVISION = "from[" + RELATIONSHIP_APPLICATION_PART +"].to.revision";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_FROM_ID = "to[" + RELATIONSHIP_APPLICATION_PART +"].from.id";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_FROM_TYPE = "to[" + RELATIONSHIP_APPLICATION_PART +"].from.type";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_FROM_NAME = "to[" + RELATIONSHIP_APPLICATION_PART +"].from.name";
      public static final String SELECT_RELATIONSHIP_APPLICATION_PART_FROM_REVISION = "to[" + RELATIONSHIP_APPLICATION_PART +"].from.revision";
      public static final String SELECT_RELATIONSHIP_CONTEXT_ASSEMBLY_FROM_ID = "to[" + RELATIONSHIP_CONTEXT_ASSEMBLY +"].from.id";

      /**
       * This wraps ATTRIBUTE_ISRECURSIVE. SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_ISRECURSIVE below is
       * built from this string, so it must stay above that select.
       */
      public static final String SELECT_ATTRIBUTE_ISRECURSIVE = "attribute[" + ATTRIBUTE_ISRECURSIVE + "]";
      public static final String SELECT_ATTRIBUTE_EVENT_TYPE = "attribute[" + ATTRIBUTE_EVENT_TYPE + "]";
      public static final String SELECT_SUBSCRIBED_PERSON_NAME = "from[" + RELATIONSHIP_SUBSCRIBED_PERSON + "].to.name";
      public static final String SELECT_PUSHED_SUBSCRIPTION_NAME = "from[" + RELATIONSHIP_PUSHED_SUBSCRIPTION + "].to.name";
      public static final String SELECT_SUBSCRIBED_PERSON_REL_ID = "from[" + RELATIONSHIP_SUBSCRIBED_PERSON + "].id";
      public static final String SELECT_PUSHED_SUBSCRIPTION_REL_ID = "from[" + RELATIONSHIP_PUSHED_SUBSCRIPTION + "].id";
      public static final String SELECT_PUBLISH_SUBSCRIBE_ID = "from[" + RELATIONSHIP_PUBLISH_SUBSCRIBE + "].to.id";
      public static final String SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_ISRECURSIVE = "from[" + RELATIONSHIP_SUBSCRIBED_PERSON + "]." + SELECT_ATTRIBUTE_ISRECURSIVE;

      public static final String SELECT_RELATIONSHIP_SECURITY_CONTEXT_ORGANIZATION_TO_NAME = "from[" + RELATIONSHIP_SECURITYCONTEXT_ORGANIZATION + "].to.name";
      public static final String SELECT_RELATIONSHIP_SECURITY_CONTEXT_PROJECT_TO_NAME = "from[" + RELATIONSHIP_SECURITYCONTEXT_PROJECT + "].to.name";



      /**
       * Four interface names are read with the interface_ prefix. INTERFACE_ROUTE_IDENTIFIER near
       * the end is a fifth, read from interface_ObjectRouteRelExtension, whose key does not match
       * its field name.
       */
      public static final String INTERFACE_CLASSIFICATION_TAXONOMIES = PropertyUtil.getSchemaProperty(context1, "interface_ClassificationTaxonomies");
      public static final String INTERFACE_CLASSIFICATION_ATTRIBUTE_GROUPS = PropertyUtil.getSchemaProperty(context1, "interface_ClassificationAttributeGroups");
      public static final String INTERFACE_CLASSIFICATION_SEARCH_FILTER = PropertyUtil.getSchemaProperty(context1, "interface_ClassificationSearchFilter");
      public static final String INTERFACE_CLASSIFICATION_ORPHANS = PropertyUtil.getSchemaProperty(context1, "interface_ClassificationOrphans");

      public static final String ATTRIBUTE_NOTIFICATION_TYPE = PropertyUtil.getSchemaProperty(context1, "attribute_NotificationType");
      public static final String SELECT_ATTRIBUTE_NOTIFICATION_TYPE = "attribute[" + ATTRIBUTE_NOTIFICATION_TYPE + "]";
      /**
       * This is built the same way as the isRecursive path: from[S]. followed by
       * SELECT_ATTRIBUTE_NOTIFICATION_TYPE, giving from[S].attribute[N] when the attribute
       * resolves to N.
       */
      public static final String SELECT_SUBSCRIBED_PERSON_ATTRIBUTE_NOTIFICATION_TYPE = "from[" + RELATIONSHIP_SUBSCRIBED_PERSON + "]." + SELECT_ATTRIBUTE_NOTIFICATION_TYPE;

      public static final String TYPE_CONTROLLED_FOLDER = PropertyUtil.getSchemaProperty(context1,"type_ControlledFolder");
      public static final String POLICY_CONTROLLED_FOLDER = PropertyUtil.getSchemaProperty(context1,"policy_ControlledFolder");
      /**
       * The three controlled folder states name POLICY_CONTROLLED_FOLDER by simple name, so the
       * compiler requires that policy to stay above them, as it is here.
       */
      public static final String STATE_CONTROLLED_FOLDER_CREATE = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_CONTROLLED_FOLDER, 
      														"state_Create");
      public static final String STATE_CONTROLLED_FOLDER_RELEASE = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_CONTROLLED_FOLDER, 
      														"state_Release");
      public static final String STATE_CONTROLLED_FOLDER_SUPERCEDED = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_CONTROLLED_FOLDER, 
      														"state_Superceded");

      //Resource Management Start
      public static final String TYPE_CHANGE_PROJECT = PropertyUtil.getSchemaProperty(context1,"type_ChangeProject");
      public static final String TYPE_CHANGE_TASK = PropertyUtil.getSchemaProperty(context1,"type_ChangeTask");
      public static final String RELATIONSHIP_LEAD_RESPONSIBILITY = PropertyUtil.getSchemaProperty(context1,"relationship_LeadResponsibility");
      /**
       * The field is singular while the key, relationship_ResourceManagers, is plural.
       * ROLE_RESOURCE_MANAGER is a separate lookup with role_ResourceManager.
       */
      public static final String RELATIONSHIP_RESOURCE_MANAGER = PropertyUtil.getSchemaProperty(context1,"relationship_ResourceManagers");
      public static final String RELATIONSHIP_RESOURCE_POOL = PropertyUtil.getSchemaProperty(context1,"relationship_ResourcePool");
      public static final String RELATIONSHIP_ORGANIZATION_PLANT = PropertyUtil.getSchemaProperty(context1,"relationship_OrganizationPlant");
      public static final String RELATIONSHIP_RESOURCE_REQUEST_SKILL = PropertyUtil.getSchemaProperty(context1,"relationship_ResourceRequestSkill");
      public static final String RELATIONSHIP_RESOURCE_PLAN = PropertyUtil.getSchemaProperty(context1,"relationship_ResourcePlan");
      public static final String RELATIONSHIP_REQUESTED = PropertyUtil.getSchemaProperty(context1,"relationship_Requested");
      public static final String RELATIONSHIP_ALLOCATED = PropertyUtil.getSchemaProperty(context1,"relationship_Allocated");
      public static final String RELATIONSHIP_HAS_BUSINESS_SKILL = PropertyUtil.getSchemaProperty(context1,"relationship_hasBusinessSkill");

      public static final String TYPE_ALLOCATION = PropertyUtil.getSchemaProperty(context1,"type_Allocation");
      public static final String TYPE_RESOURCE_REQUEST = PropertyUtil.getSchemaProperty(context1,"type_ResourceRequest");

      /**
       * This is the policy argument for the five STATE_RESOURCE_REQUEST_* fields below, which
       * reach it by simple name, from create through rejected.
       */
      public static final String POLICY_RESOURCE_REQUEST = PropertyUtil.getSchemaProperty(context1,"policy_ResourceRequest");

      public static final String ATTRIBUTE_COMPETENCY = PropertyUtil.getSchemaProperty(context1,"attribute_Competency");
      public static final String ATTRIBUTE_PROJECT_AVAILABILITY = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectAvailability");
      public static final String ATTRIBUTE_FTE = PropertyUtil.getSchemaProperty(context1,"attribute_FTE");
      /**
       * Compare this attribute's values with the literal ATTRIBUTE_RESOURCE_STATE_RANGE_*
       * constants, not with STATE_RESOURCE_REQUEST_*. Those are looked-up policy state names, and
       * nothing here makes them equal to the range strings.
       */
      public static final String ATTRIBUTE_RESOURCE_STATE = PropertyUtil.getSchemaProperty(context1,"attribute_ResourceState");

      public static final String TYPE_BUSINESS_SKILL = PropertyUtil.getSchemaProperty(context1,"type_BusinessSkill");
      public static final String TYPE_BUSINESS_GROUP = PropertyUtil.getSchemaProperty(context1,"type_BusinessGroup");
      public static final String TYPE_BUSINESS_ROLE = PropertyUtil.getSchemaProperty(context1,"type_BusinessRole");
      public static final String SELECT_ORGANIZATION = "organization";
      public static final String SELECT_PROJECT = "project";

      public static final String STATE_RESOURCE_REQUEST_CREATE = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_RESOURCE_REQUEST,
      														"state_Create");
      public static final String STATE_RESOURCE_REQUEST_REQUESTED = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_RESOURCE_REQUEST,
      														"state_Requested");
      public static final String STATE_RESOURCE_REQUEST_PROPOSED = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_RESOURCE_REQUEST,
      														"state_Proposed");
      public static final String STATE_RESOURCE_REQUEST_COMMITTED = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_RESOURCE_REQUEST,
      														"state_Committed");
      public static final String STATE_RESOURCE_REQUEST_REJECTED = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_RESOURCE_REQUEST,
      														"state_Rejected");

      /**
       * The range values are literals, not lookups. They are usable as switch labels, and
       * String.equals against them matches only the exact text, capitals included.
       */
      public static final String ATTRIBUTE_RESOURCE_STATE_RANGE_REQUESTED = "Requested";
      public static final String ATTRIBUTE_RESOURCE_STATE_RANGE_PROPOSED = "Proposed";
      public static final String ATTRIBUTE_RESOURCE_STATE_RANGE_COMMITTED = "Committed";
      public static final String ATTRIBUTE_RESOURCE_STATE_RANGE_REJECTED = "Rejected";

      public static final String RELATIONSHIP_SUBSKILL = PropertyUtil.getSchemaProperty(context1,"relationship_SubSkill");

      public static final String ATTRIBUTE_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_StartDate");
      public static final String ATTRIBUTE_END_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_EndDate");

      public static final String ATTRIBUTE_PROJECT_SCHEDULE_FROM = PropertyUtil.getSchemaProperty(context1,"attribute_ScheduleFrom");

      public static final String ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE = PropertyUtil.getSchemaProperty(context1, "attribute_DefaultConstraintType");

      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE = PropertyUtil.getSchemaProperty(context1, "attribute_TaskConstraintType");

      public static final String ATTRIBUTE_TASK_CONSTRAINT_DATE = PropertyUtil.getSchemaProperty(context1, "attribute_TaskConstraintDate");

      /**
       * The eight constraint type range values are literal phrases. Each field suffix is written
       * as given, so a new value needs both a phrase and a suffix chosen for it.
       */
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_ASAP = "As Soon As Possible";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_ALAP = "As Late As Possible";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_FNET = "Finish No Earlier Than";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_FNLT = "Finish No Later Than";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_MFON = "Must Finish On";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_MSON = "Must Start On";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_SNET = "Start No Earlier Than";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_SNLT = "Start No Later Than";
      public static final String ATTRIBUTE_TASK_CONSTRAINT_TYPE_RANGE_EMPTY = "";


      /**
       * This wraps ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE. ATTRIBUTE_TASK_CONSTRAINT_TYPE, read just
       * above, has no prebuilt select.
       */
      public static final String SELECT_DEFAULT_CONSTRAINT_TYPE = "attribute[" + ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE + "]";
      public static final String ATTRIBUTE_ESTIMATED_DURATION_KEYWORD_VALUES = PropertyUtil.getSchemaProperty(context1,"attribute_EstimatedDurationKeywordValues");
      public static final String ATTRIBUTE_ESTIMATED_DURATION_KEYWORD = PropertyUtil.getSchemaProperty(context1, "attribute_EstimatedDurationKeyword");

    /**
     * From here, fields name the context as DomainConstants.context1. It is the same shared field,
     * and since it is the first field initialized, the qualified form changes nothing about the
     * order.
     */
    String ATTRIBUTE_WEEK_ENDING_DATE = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_WeekEndingDate");
    /**
     * Despite its name, this select wraps ATTRIBUTE_WEEK_ENDING_DATE, not ATTRIBUTE_END_DATE, and
     * it appends .value after the bracket. With W as the resolved name, it reads
     * attribute[W].value.
     */
    String SELECT_ATTRIBUTE_END_DATE = "attribute[" + DomainConstants.ATTRIBUTE_WEEK_ENDING_DATE + "].value";
    String ATTRIBUTE_APPROVER_COMMENTS = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_ApproverComments");
    String ATTRIBUTE_APPROVED_EFFORT = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_ApprovedEffort");
    String ATTRIBUTE_USER_COMMENTS = PropertyUtil.getSchemaProperty(DomainConstants.context1, "attribute_UserComments");
    String TYPE_WEEKLY_TIMESHEET = PropertyUtil.getSchemaProperty(DomainConstants.context1, "type_WeeklyTimesheet");
    String RELATIONSHIP_APPROVER_CONTEXT = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "relationship_ApproverContext");
    String RELATIONSHIP_WEEKLY_TIMESHEET = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "relationship_WeeklyTimesheet");
    String POLICY_WEEKLY_TIMESHEET = PropertyUtil.getSchemaProperty(DomainConstants.context1, "policy_WeeklyTimesheet");
    String RELATIONSHIP_HAS_EFFORTS = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "relationship_hasEfforts");
    /**
     * The field is plural while its key, relationship_Effort, is singular.
     * RELATIONSHIP_HAS_EFFORTS above reads relationship_hasEfforts, a different relationship.
     */
    String RELATIONSHIP_EFFORTS = PropertyUtil.getSchemaProperty(DomainConstants.context1, "relationship_Effort");
    String TYPE_EFFORT = PropertyUtil.getSchemaProperty(DomainConstants.context1, "type_Effort");
    String POLICY_EFFORT = PropertyUtil.getSchemaProperty(DomainConstants.context1, "policy_Effort");
    /**
     * This reads policy_Issue through the anonymous context and is the policy argument for the
     * three STATE_ISSUE_* fields that follow.
     */
    String POLICY_ISSUES = PropertyUtil.getSchemaProperty(DomainConstants.context1, "policy_Issue");
    /**
     * Like the inbox task states, the issue states pass null as the context, while their policy
     * argument, POLICY_ISSUES, was read through context1.
     */
    String STATE_ISSUE_CLOSE = PropertyUtil.getSchemaProperty(null, "policy", DomainConstants.POLICY_ISSUES,
            "state_Closed");
    String STATE_ISSUE_ACTIVE = PropertyUtil.getSchemaProperty(null, "policy", DomainConstants.POLICY_ISSUES,
            "state_Active");
    String STATE_ISSUE_ASSIGN = PropertyUtil.getSchemaProperty(null, "policy", DomainConstants.POLICY_ISSUES,
            "state_Assign");
    /**
     * These three wrap attributes declared far above, reached through DomainConstants.. For
     * example, if ATTRIBUTE_PERCENT_COMPLETE resolves to P, SELECT_PERCENTCOMPLETE becomes
     * attribute[P].
     */
    String SELECT_ROUTEINSTRUCTIONS = "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_INSTRUCTIONS + "]";
    String SELECT_TASKESTIMATEDDURATION = "attribute[" + DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION + "]";
    String SELECT_PERCENTCOMPLETE = "attribute[" + DomainConstants.ATTRIBUTE_PERCENT_COMPLETE + "]";
    String ATTRIBUTE_DERIVATION_LEVEL = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_DerivationLevel");
    String ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "attribute_ChildNodeAvailableIndex");
    String ATTRIBUTE_NODE_INDEX = PropertyUtil.getSchemaProperty(DomainConstants.context1, "attribute_NodeIndex");
    String ATTRIBUTE_ISSUEOWNEDBY = PropertyUtil.getSchemaProperty(DomainConstants.context1, "attribute_IssueOwnedBy");
    /**
     * Each of these three asks whether the object's type is of the kind named in the brackets. The
     * bracketed names are read through DomainObject, so these selects are assembled only when this
     * interface initializes.
     */
    String SELECT_KINDOF_PROJECT_SPACE = "type.kindof[" + DomainObject.TYPE_PROJECT_SPACE + "]";
    String SELECT_KINDOF_PROJECT_CONCEPT = "type.kindof[" + DomainObject.TYPE_PROJECT_CONCEPT + "]";
    String SELECT_KINDOF_WORKSPACE_VAULT = "type.kindof[" + DomainObject.TYPE_WORKSPACE_VAULT + "]";
    /**
     * The attribute name is written out with its dotted owner prefix and is not looked up. The
     * field is a constant expression and is inlined into callers.
     */
    String SELECT_ATTRIBUTE_PLMCoreRepReference_V_isOnceInstantiable = "attribute[PLMCoreRepReference.V_isOnceInstantiable]";
    /**
     * Here the lookup sits inside the concatenation and uses the one-argument getSchemaProperty
     * with no context. It runs once at initialization, and its result is never kept as a separate
     * field.
     */
    String SELECT_KINDOF_PLMENTITY = "type.kindof[" + PropertyUtil.getSchemaProperty("type_PLMEntity") + "]";
    String SELECT_ATTRIBUTE_TITLE = "attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]";
    String ATTRIBUTE_VNAME = PropertyUtil.getSchemaProperty(DomainConstants.context1, "attribute_V_Name");
    String SELECT_ATTRIBUTE_VNAME = "attribute[" + DomainConstants.ATTRIBUTE_VNAME + "]";
    /**
     * This builds attribute[PLMEntity.V] from the resolved V_Name attribute V, adding the owner
     * prefix inside the brackets.
     */
    String SELECT_ATTRIBUTE_PLMEntity_VNAME = "attribute[PLMEntity." + DomainConstants.ATTRIBUTE_VNAME + "]";
    /**
     * ATTRIBUTE_DISPLAY_NAME, ATTRIBUTE_MARKETING_NAME and ATTRIBUTE_SYNOPSIS use the one-argument
     * getSchemaProperty, unlike the context1 lookups around them. Each still runs only once.
     */
    String ATTRIBUTE_DISPLAY_NAME = PropertyUtil.getSchemaProperty("attribute_DisplayName");
    String SELECT_ATTRIBUTE_DISPLAY_NAME = "attribute[" + DomainConstants.ATTRIBUTE_DISPLAY_NAME + "]";
    String ATTRIBUTE_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName");
    String SELECT_ATTRIBUTE_MARKETING_NAME = "attribute[" + DomainConstants.ATTRIBUTE_MARKETING_NAME + "]";
    /**
     * Prefixing type. turns the object-level select into one read off the object's type. With V
     * resolved, it reads type.attribute[PLMEntity.V]. This must follow
     * SELECT_ATTRIBUTE_PLMEntity_VNAME, which it reuses.
     */
    String SELECT_ATTRIBUTE_TYPE_PLMEntity_VNAME = "type." + DomainConstants.SELECT_ATTRIBUTE_PLMEntity_VNAME;
    String SELECT_ATTRIBUTE_TYPE_VNAME = "type." + DomainConstants.SELECT_ATTRIBUTE_VNAME;
    /**
     * The bracketed type name is literal text, so unlike the three kindof selects above, this one
     * does not depend on any lookup.
     */
    String SELECT_TYPE_CHANGE_ACTION = "type.kindof[Change Action]";
    String ATTRIBUTE_SYNOPSIS = PropertyUtil.getSchemaProperty("attribute_Synopsis");
    String SELECT_ATTRIBUTE_SYNOPSIS = "attribute[" + DomainConstants.ATTRIBUTE_SYNOPSIS + "]";
    String RELATIONSHIP_GROUPMEMBER = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "relationship_GroupMember");
    String ATTRIBUTE_GROUPURI = PropertyUtil.getSchemaProperty(DomainConstants.context1, "attribute_GroupURI");
    String TYPE_GROUP = PropertyUtil.getSchemaProperty(DomainConstants.context1, "type_Group");
    String POLICY_GROUP_PROXY = PropertyUtil.getSchemaProperty(DomainConstants.context1, "policy_GroupProxy");
    /**
     * The field name and the key differ: this constant is read from
     * interface_ObjectRouteRelExtension.
     */
    String INTERFACE_ROUTE_IDENTIFIER = PropertyUtil.getSchemaProperty(DomainConstants.context1,
            "interface_ObjectRouteRelExtension");
    String ATTRIBUTE_MODELER_TYPE = PropertyUtil.getSchemaProperty(DomainConstants.context1, "attribute_ModelerType");

    /**
     * Each constant overrides toString, so each constant is an anonymous subclass of
     * SortDirection. getClass therefore differs from SortDirection.class, and getDeclaringClass
     * must be used to recover the enum type.
     */
    enum SortDirection {
        ASCENDING{
            // toString returns ascending, while name still returns ASCENDING. valueOf matches
            // name, so SortDirection.valueOf("ascending") throws IllegalArgumentException, but
            // "ascending".toUpperCase() gives a string that valueOf accepts.
            public String toString()
            {
                return "ascending";
            }
        },
        /**
         * This follows the same rule as ascending: toString is the lower-case name, and
         * upper-casing it gives DESCENDING back for valueOf.
         */
        DESCENDING{
            public String toString()
            {
                return "descending";
            }
        };

    }

    /**
     * The eleven masks keep their declaration order as ordinals, from BASIC at 0 to OWNER at 10.
     * compareTo, values() and EnumSet iteration follow that order, so inserting or moving a
     * constant changes them.
     */
    enum DOMAIN_ACCESS_MASK {
        /**
         * As with SortDirection, each overridden toString makes the constant an anonymous
         * subclass, and name keeps the upper-case spelling that valueOf expects.
         */
        BASIC{
            public String toString()
            {
                return "Basic";
            }
        },
        READ{
            public String toString()
            {
                return "Read";
            }
        },
        /**
         * toString gives Read Write with a space, while name is READ_WRITE. For every mask here,
         * upper-casing toString and replacing each space with an underscore gives the name back;
         * Read Write, for example, becomes READ_WRITE.
         */
        READ_WRITE{
            public String toString()
            {
                return "Read Write";
            }
        },
        ADD{
            public String toString()
            {
                return "Add";
            }
        },
        REMOVE{
            public String toString()
            {
                return "Remove";
            }
        },
        /**
         * Add Remove maps back to ADD_REMOVE by the same upper-case and underscore rule. The enum
         * itself holds no link between this constant and ADD or REMOVE.
         */
        ADD_REMOVE{
            public String toString()
            {
                return "Add Remove";
            }
        },
        /**
         * FULL comes before VIEWER, READER, AUTHOR and OWNER in ordinal order. Code that compares
         * masks with compareTo sees that order, not any ranking of access.
         */
        FULL{
            public String toString()
            {
                return "Full";
            }
        },
        /**
         * VIEWER, READER, AUTHOR and OWNER follow the same pattern: toString is the name with only
         * its first letter capitalized.
         */
        VIEWER{
            public String toString()
            {
                return "Viewer";
            }
        },
        READER{
            public String toString()
            {
                return "Reader";
            }
        },
        AUTHOR{
            public String toString()
            {
                return "Author";
            }
        },
        OWNER{
            public String toString()
            {
                return "Owner";
            }
        };

    }		//end of enum

      // Selectables that can return more than one value
      public static StringList getMulValList()
    {
        // Each call builds a fresh list. Callers other than NEW_MULTI_VALUE_LIST can therefore
        // change what they receive without affecting one another or the shared unmodifiable view.
        StringList mulValList = new StringList();

         // The first eight entries are literal paths for state, file name, size, format, grantor,
         // grantee, grantee access and file modified. Most of them equal the text of
         // MULTI_VALUE_LIST entries, but are written out here rather than taken from those
         // constants.
         mulValList.add("state");
         mulValList.add("format.file.name");
         mulValList.add("format.file.size");
         mulValList.add("format.file.format");
         mulValList.add("grantor");
         mulValList.add("grantee");
         mulValList.add("granteeaccess");
         // format.file.modified is in this list but not in MULTI_VALUE_LIST. The two lists are
         // therefore not interchangeable for this select, even though SELECT_FILE_MODIFIED holds
         // the same text.
         mulValList.add("format.file.modified");
         mulValList.add(SELECT_BD_BID_LIST_ASSIGNED_BUYER_NAME);
         // From here the list mixes constants with literal paths. Every constant used in this
         // method reads a field that is either a literal or already set when NEW_MULTI_VALUE_LIST
         // is initialized, because the method runs at that point.
         mulValList.add(SELECT_ASSIGNEES);
         mulValList.add(SELECT_SUBTASK_IDS);
         mulValList.add(SELECT_SUCCESSOR_IDS);
         mulValList.add(SELECT_SUCCESSOR_CONNECTION_IDS);
         mulValList.add(SELECT_SUCCESSOR_TYPES);
         mulValList.add(SELECT_SUCCESSOR_LAG_TIMES);
         mulValList.add(SELECT_PREDECESSOR_CONNECTION_IDS);
         mulValList.add(SELECT_PREDECESSOR_IDS);
         mulValList.add(SELECT_PREDECESSOR_TYPES);
         mulValList.add(SELECT_PREDECESSOR_LAG_TIMES);
         mulValList.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
         // The lag time unit is added in both directions, from[Dependency] and to[Dependency], so
         // both successor and predecessor paths are covered.
         mulValList.add("from[Dependency].attribute[Lag Time].inputunit");
         mulValList.add("to[Dependency].attribute[Lag Time].inputunit");
         mulValList.add(SELECT_RECIPIENT);
         mulValList.add(SELECT_DAY_DELTA);
         mulValList.add(SELECT_HOURS_DELTA);
         mulValList.add(SELECT_WORKSPACE_VAULTS_FOLDER_ID);
         mulValList.add(SELECT_ROUTE_ID);
         mulValList.add(SELECT_CONTENT_ID);
         mulValList.add(SELECT_CONTENT_RELTYPE);
         mulValList.add(SELECT_CONTENT_HASFILE);
         mulValList.add(SELECT_CONTENT_ID2);
         mulValList.add(SELECT_CONTENT_RELTYPE2);
         mulValList.add(SELECT_CONTENT_HASFILE2);
         mulValList.add(SELECT_HOLDER_ID2);
         mulValList.add(SELECT_HOLDER_GRANTEE2);
         mulValList.add(SELECT_IS_VERSION_OBJECT);
         mulValList.add(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
         mulValList.add(SELECT_SUB_VAULTS_IDS);
         mulValList.add(SELECT_VAULTED_OBJECT_IDS);
         mulValList.add(SELECT_RATE_PERIOD_RATE);
         mulValList.add(SELECT_RATE_PERIOD_START_EFFECTIVITY);
         mulValList.add(SELECT_IMAGE_HOLDER_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_THUMBNAIL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_SMALL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_MEDIUM_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_LARGE_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_FORMAT_GENERIC);
         mulValList.add(SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_SMALL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_MEDIUM_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_LARGE_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_IMAGE_FILE_NAMES);
         // These paths spell relationship names as literal text rather than taking them from the
         // looked-up RELATIONSHIP_ fields. Editing one means editing its text here, in both passes
         // below.
         mulValList.add("to[Supplier Buyer Line Item].from.to[Supplier Line Item].from.id");
         mulValList.add("to[Supplier Buyer Line Item].from.to[Supplier Line Item].from.policy");
         mulValList.add("from[Pending Line Item Attribute Group].id");
         mulValList.add("from[Line Item Supplier Exception].id");
         mulValList.add("from[Line Item Supplier Exception].to.id");
         mulValList.add("from[Package RFQ].to.current");
         mulValList.add("from[Package RFQ].to.from[RFQ Quotation].to.current");
         mulValList.add("from[Sourcing Document].to.id");
         mulValList.add("from[Line Item].to.id");
         mulValList.add("from[RFQ Quotation].to.current");
         mulValList.add("from[RFQ Quotation].to.id");
         mulValList.add("from[RFQ Supplier].to.id");
         mulValList.add("from[Package RFQ].to.current");
         mulValList.add("from[Package RFQ].to.id");
         mulValList.add("from[RFQ Quotation].attribute[Percentage]");
         mulValList.add("to[Vaulted Documents].from.name");
         mulValList.add("to[Vaulted Documents].id");
         mulValList.add("from[Line Item].to.from[Attribute Group].to.attribute[attribute_AttributeFilter]");
         mulValList.add("from[Line Item].to.from[Attribute Group].to.attribute[attribute_Company Attributes]");
         mulValList.add("from[Default Line Item UDA Recurring Cost].id");
         mulValList.add("from[Default Line Item UDA Non-recurring Cost].id");
         mulValList.add("from[Default Line Item UDA Miscellaneous].id");
         mulValList.add("from[Supplier Line Item Price Period].id");
         mulValList.add("grantee");
         mulValList.add("to[Line Item Split].from.to[Line Item].from.grantee");
         mulValList.add("to[Line Item].from.grantee");
         mulValList.add("to[Supplier Line Item].from.grantee");
         mulValList.add("from[ECR Reference].to.to[Supplier Line Item].from.grantee");
         mulValList.add("from[Supplier Line Item].to.id");
         mulValList.add("from[Supplier Line Item].to.vault");
         mulValList.add("from[Supplier Line Item].id");
         mulValList.add("previous.from[RFQ Supplier].to.id");


         // The first pass adds four ownership paths: project, organization, access and comment.
         // The second pass adds plain ownership together with access and comment instead.
         mulValList.add("ownership.project");
         mulValList.add("ownership.organization");
         mulValList.add("ownership.access");
         mulValList.add("ownership.comment");

         // RPN
         mulValList.add("to[Assigned Tasks].from.name");
         // These RPN, quality metric and risk paths read attributes or names one step away through
         // literally named relationships, with no lookup involved.
         mulValList.add("from[Opportunity RPN].attribute[Opportunity RPN Value]");
         mulValList.add("from[Opportunity RPN].attribute[Effective Date]");
         mulValList.add("from[Quality Metric].attribute[Sigma]");
         mulValList.add("from[Quality Metric].attribute[Title]");
         mulValList.add("from[Quality Metric].originated[connection]");
         mulValList.add("from[Risk RPN].attribute[Risk RPN Value]");
         mulValList.add("from[Risk Item].to.id");
         mulValList.add("from[Risk Item].to.name");
         mulValList.add("to[Assigned Risk].from.attribute[First Name]");

         mulValList.add("to[Assigned Risk].from.attribute[Last Name]");

         mulValList.add("to[Subtask].from.state");

         // Entries from here on largely repeat the ones above, with a few differences. A change
         // meant for one of these entries should be made in both passes, otherwise one copy keeps
         // the old string.
         mulValList.add(SELECT_ASSIGNEES);
         mulValList.add(SELECT_SUBTASK_IDS);
         mulValList.add(SELECT_SUCCESSOR_IDS);
         mulValList.add(SELECT_SUCCESSOR_CONNECTION_IDS);
         mulValList.add(SELECT_SUCCESSOR_TYPES);
         mulValList.add(SELECT_SUCCESSOR_LAG_TIMES);
         mulValList.add(SELECT_PREDECESSOR_CONNECTION_IDS);
         mulValList.add(SELECT_PREDECESSOR_IDS);
         mulValList.add(SELECT_PREDECESSOR_TYPES);
         mulValList.add(SELECT_PREDECESSOR_LAG_TIMES);
         mulValList.add(DELIVRERABLE_SELECT_IS_VERSION_OBJECT);
         mulValList.add("from[Dependency].attribute[Lag Time].inputunit");
         mulValList.add("to[Dependency].attribute[Lag Time].inputunit");
         mulValList.add(SELECT_RECIPIENT);
         mulValList.add(SELECT_DAY_DELTA);
         mulValList.add(SELECT_HOURS_DELTA);
         mulValList.add(SELECT_ROUTE_ID);
         mulValList.add(SELECT_CONTENT_ID);
         mulValList.add(SELECT_CONTENT_RELTYPE);
         mulValList.add(SELECT_CONTENT_HASFILE);
         mulValList.add(SELECT_CONTENT_ID2);
         mulValList.add(SELECT_CONTENT_RELTYPE2);
         mulValList.add(SELECT_CONTENT_HASFILE2);
         mulValList.add(SELECT_HOLDER_ID2);
         mulValList.add(SELECT_HOLDER_GRANTEE2);
         mulValList.add(SELECT_IS_VERSION_OBJECT);
         mulValList.add(SELECT_IS_VAULTED_OBJECT_VERSION_OBJECT);
         mulValList.add(SELECT_SUB_VAULTS_IDS);
         mulValList.add(SELECT_VAULTED_OBJECT_IDS);
         mulValList.add(SELECT_RATE_PERIOD_RATE);
         mulValList.add(SELECT_RATE_PERIOD_START_EFFECTIVITY);
         mulValList.add(SELECT_IMAGE_HOLDER_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_THUMBNAIL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_SMALL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_MEDIUM_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_LARGE_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_IMAGE_HOLDER_MX_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_FORMAT_GENERIC);
         mulValList.add(SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_SMALL_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_MEDIUM_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_LARGE_IMAGE_FILE_NAMES);
         mulValList.add(SELECT_MX_IMAGE_FILE_NAMES);
         mulValList.add("to[Supplier Buyer Line Item].from.to[Supplier Line Item].from.id");
         mulValList.add("to[Supplier Buyer Line Item].from.to[Supplier Line Item].from.policy");
         mulValList.add("from[Pending Line Item Attribute Group].id");
         mulValList.add("from[Line Item Supplier Exception].id");
         mulValList.add("from[Line Item Supplier Exception].to.id");
         mulValList.add("from[Package RFQ].to.current");
         mulValList.add("from[Package RFQ].to.from[RFQ Quotation].to.current");
         mulValList.add("from[Sourcing Document].to.id");
         mulValList.add("from[Line Item].to.id");
         mulValList.add("from[RFQ Quotation].to.current");
         mulValList.add("from[RFQ Quotation].to.id");
         mulValList.add("from[RFQ Supplier].to.id");
         mulValList.add("from[Package RFQ].to.current");
         mulValList.add("from[Package RFQ].to.id");
         mulValList.add("from[RFQ Quotation].attribute[Percentage]");
         mulValList.add("to[Vaulted Documents].from.name");
         mulValList.add("to[Vaulted Documents].from.id");
         mulValList.add("to[Vaulted Documents].from.id");
         mulValList.add("to[Vaulted Documents].id");
         mulValList.add("from[Line Item].to.from[Attribute Group].to.attribute[attribute_AttributeFilter]");
         mulValList.add("from[Line Item].to.from[Attribute Group].to.attribute[attribute_Company Attributes]");
         mulValList.add("from[Default Line Item UDA Recurring Cost].id");
         mulValList.add("from[Default Line Item UDA Non-recurring Cost].id");
         mulValList.add("from[Default Line Item UDA Miscellaneous].id");
         mulValList.add("from[Supplier Line Item Price Period].id");
         mulValList.add("grantee");
         mulValList.add("to[Line Item Split].from.to[Line Item].from.grantee");
         mulValList.add("to[Line Item].from.grantee");
         mulValList.add("to[Supplier Line Item].from.grantee");
         mulValList.add("from[ECR Reference].to.to[Supplier Line Item].from.grantee");
         mulValList.add("from[Supplier Line Item].to.id");
         mulValList.add("from[Supplier Line Item].to.vault");
         mulValList.add("from[Supplier Line Item].id");
         mulValList.add("previous.from[RFQ Supplier].to.id");

         // The second pass adds plain ownership where the first pass added ownership.project and
         // ownership.organization. The list therefore holds all three forms.
         mulValList.add("ownership");
         mulValList.add("ownership.access");
         mulValList.add("ownership.comment");
         mulValList.add("to[Assigned Tasks].from.name");
         mulValList.add("from[Opportunity RPN].attribute[Opportunity RPN Value]");
         // The second pass reads the effective date through Risk RPN, while the first pass reads
         // it through Opportunity RPN. Both paths end up in the list.
         mulValList.add("from[Risk RPN].attribute[Effective Date]");
         mulValList.add("from[Quality Metric].attribute[Sigma]");
         mulValList.add("from[Quality Metric].attribute[Title]");
         mulValList.add("from[Quality Metric].originated[connection]");
         mulValList.add("from[Risk RPN].attribute[Risk RPN Value]");
         mulValList.add("from[Risk Item].to.id");
         mulValList.add("from[Risk Item].to.name");
         mulValList.add("to[Assigned Risk].from.attribute[First Name]");

         mulValList.add("to[Assigned Risk].from.attribute[Last Name]");
         mulValList.add("to[Subtask].from.state");
         // From here the entries appear only in the second pass: organization list, assigned
         // buyer, active file version and master file selects, and the folder id.
         mulValList.add(SELECT_ORGANIZATION_LIST_ID);
         mulValList.add(SELECT_ORGANIZATION_LIST_NAME);
         mulValList.add(SELECT_ASSIGNED_BUYER_NAME);
         mulValList.add(SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
         mulValList.add(SELECT_ACTIVE_FILE_LOCKER);
         mulValList.add(SELECT_ACTIVE_FILE_VERSION_ID);
         mulValList.add(SELECT_ACTIVE_FILE_VERSION_LAST_ID);
         mulValList.add(SELECT_ACTIVE_FILE_LOCKED);
         mulValList.add(SELECT_ACTIVE_FILE_VERSION);
         mulValList.add(SELECT_MASTER_FILE_FORMAT);
         // Two literals joined with + form a constant expression, so the compiler folds this into
         // the single string policy.format.
         mulValList.add("policy." + "format");
         mulValList.add(SELECT_MASTER_FILE_NAME);
         mulValList.add(SELECT_MASTER_FORMATS);
         mulValList.add(SELECT_FOLDER_ID);

        // The caller receives the list itself, not a copy. NEW_MULTI_VALUE_LIST wraps one such
        // list, and each other caller owns the list it gets.
        return mulValList;
    }
}
