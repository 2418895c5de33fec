package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Collection;
import java.util.Collections;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Constants for schema policies, states, roles, persons, select expressions,
 * attribute details, and keys used across the domain code.
 */
public interface DomainConstants extends MultiValueSelects
{
    ///////////////////////////////////////////////////////////////////////////
    // Policies
    ///////////////////////////////////////////////////////////////////////////
    static final Context context1 = PropertyUtil.getAnonymousContext();

    /**
     * Each schema name is resolved once, with the anonymous context, when this interface is first
     * initialized. The value then stays fixed for the life of the JVM. If any lookup here throws
     * an unchecked exception, initialization fails with ExceptionInInitializerError, and later
     * uses of any implementing class fail with NoClassDefFoundError.
     */
    static final String POLICY_CADDRAWING         = PropertyUtil.getSchemaProperty(context1, "policy_CADDrawing");
    static final String POLICY_CADMODEL           = PropertyUtil.getSchemaProperty(context1, "policy_CADModel");
    static final String POLICY_DRAWINGPRINT       = PropertyUtil.getSchemaProperty(context1, "policy_DrawingPrint");
    static final String POLICY_MARKUP             = PropertyUtil.getSchemaProperty(context1, "policy_Markup");
    static final String POLICY_PACKAGE            = PropertyUtil.getSchemaProperty(context1, "policy_Package");
    /**
     * The symbolic key is policy_ECPart, not policy_Part. POLICY_EC_PART below resolves the same
     * key, so the two constants hold equal strings.
     */
    static final String POLICY_PART               = PropertyUtil.getSchemaProperty(context1, "policy_ECPart");
    static final String POLICY_PART_QUALITY_PLAN           = PropertyUtil.getSchemaProperty(context1, "policy_PartQualityPlan");
    static final String POLICY_PART_QUALITY_PLAN_TEMPLATE  = PropertyUtil.getSchemaProperty(context1, "policy_PartQualityPlanTemplate");
    static final String POLICY_DEVELOPMENT_PART   = PropertyUtil.getSchemaProperty(context1, "policy_DevelopmentPart");
    static final String POLICY_PERSON             = PropertyUtil.getSchemaProperty(context1, "policy_Person");
    static final String POLICY_PRODUCTLINE        = PropertyUtil.getSchemaProperty(context1, "policy_ProductLine");
    static final String POLICY_REQUEST_TO_SUPPLIER    = PropertyUtil.getSchemaProperty(context1, "policy_RequestToSupplier");
    static final String POLICY_RTS_QUOTATION      = PropertyUtil.getSchemaProperty(context1, "policy_RTSQuotation");
    static final String POLICY_RTS_TEMPLATE       = PropertyUtil.getSchemaProperty(context1, "policy_RTSTemplate");
    static final String POLICY_SUSPENDED          = PropertyUtil.getSchemaProperty(context1, "policy_Suspended");
    static final String POLICY_ROUTE              = PropertyUtil.getSchemaProperty(context1, "policy_Route");
    static final String POLICY_SOURCING_ECR       = PropertyUtil.getSchemaProperty(context1, "policy_SourcingECR");
    static final String POLICY_ROUTE_TEMPLATE     = PropertyUtil.getSchemaProperty(context1, "policy_RouteTemplate");

    static final String POLICY_MANUFACTURER_EQUIVALENT            = PropertyUtil.getSchemaProperty(context1, "policy_ManufacturerEquivalent");
    
    // ECR and ECO
    static final String POLICY_ECR = PropertyUtil.getSchemaProperty(context1, "policy_ECR");
    static final String POLICY_ECO = PropertyUtil.getSchemaProperty(context1, "policy_ECO");
    
    ///////////////////////////////////////////////////////////////////////////
    // States
    ///////////////////////////////////////////////////////////////////////////
    static final String STATE_RTS_QUOTATION_RETURNED     = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_RTS_QUOTATION, "state_Returned"); 
    /**
     * State lookups take four arguments: "policy", the already resolved policy name (not its
     * symbolic key), and the symbolic state key. The same state key therefore yields different
     * names under different policies.
     */
    static final String STATE_RTS_QUOTATION_REVIEW       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_RTS_QUOTATION, "state_Review"); 
    static final String STATE_RTS_TEMPLATE_ACTIVE        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_RTS_TEMPLATE, "state_Active"); 
    static final String STATE_RTS_TEMPLATE_INACTIVE      = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_RTS_TEMPLATE, "state_Inactive"); 
    static final String STATE_SUSPENDED_SUSPENDED        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_SUSPENDED, "state_Suspended"); 
    /**
     * Despite its generic name, this resolves state_Started under the Request To Supplier policy.
     * STATE_PACKAGE_STARTED resolves the same state key under the Package policy, and the two need
     * not be equal.
     */
    static final String STATE_STARTED = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_REQUEST_TO_SUPPLIER, "state_Started"); 
    static final String STATE_PACKAGE_STARTED            = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PACKAGE, "state_Started"); 
    static final String STATE_PART_PRELIMINARY           = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PART, "state_Preliminary"); 
    static final String STATE_PART_REVIEW                = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PART, "state_Review"); 
    static final String STATE_PART_RELEASE               = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PART, "state_Release"); 
    static final String STATE_PERSON_ACTIVE              = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PERSON, "state_Active"); 
    static final String STATE_SOURCING_ECR_CREATE        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_SOURCING_ECR, "state_Create"); 
    static final String STATE_SOURCING_ECR_BUYER_EVALUATION = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_SOURCING_ECR, "state_BuyerEvaluation"); 
    static final String STATE_SOURCING_ECR_SUBMIT        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_SOURCING_ECR, "state_Submit"); 
    
    static final String STATE_ROUTE_TEMPLATE_ACTIVE      = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ROUTE_TEMPLATE, "state_Active");
    static final String STATE_ROUTE_TEMPLATE_ARCHIVE     = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ROUTE_TEMPLATE, "state_Archive");
    static final String STATE_ROUTE_COMPLETE             = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ROUTE, "state_Complete");

    // Part Quality Plan
    static final String STATE_PART_QUALITY_PLAN_DRAFT   = PropertyUtil.getSchemaProperty(context1, "policy",DomainConstants.POLICY_PART_QUALITY_PLAN, "state_Draft");
    /**
     * All Part Quality Plan states read POLICY_PART_QUALITY_PLAN, which is declared with the other
     * policies above. Template states read POLICY_PART_QUALITY_PLAN_TEMPLATE instead.
     */
    static final String STATE_PART_QUALITY_PLAN_ACTIVE   = PropertyUtil.getSchemaProperty(context1, "policy",DomainConstants.POLICY_PART_QUALITY_PLAN, "state_Active");
    static final String STATE_PART_QUALITY_PLAN_COMPLETE   = PropertyUtil.getSchemaProperty(context1, "policy",DomainConstants.POLICY_PART_QUALITY_PLAN, "state_Complete");
    static final String STATE_PART_QUALITY_PLAN_TEMPLATE_INACTIVE   = PropertyUtil.getSchemaProperty(context1, "policy",DomainConstants.POLICY_PART_QUALITY_PLAN_TEMPLATE, "state_Inactive");
    static final String STATE_PART_QUALITY_PLAN_TEMPLATE_ACTIVE   = PropertyUtil.getSchemaProperty(context1, "policy",DomainConstants.POLICY_PART_QUALITY_PLAN_TEMPLATE, "state_Active");

    // EBOM Markup.
    static final String POLICY_EBOM_MARKUP               = PropertyUtil.getSchemaProperty( context1, "policy_EBOMMarkup"); 
    /**
     * These initializers run in textual order while the interface is initialized. Because
     * POLICY_EBOM_MARKUP is read through the qualified name DomainConstants, moving its
     * declaration below this line would still compile. It would then pass null as the policy name
     * instead of failing, so every policy declaration must stay above the states that use it.
     */
    static final String STATE_EBOM_MARKUP_PROPOSED       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_EBOM_MARKUP, "state_Proposed"); 
    static final String STATE_EBOM_MARKUP_APPROVED       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_EBOM_MARKUP, "state_Approved"); 
    static final String STATE_EBOM_MARKUP_APPLIED        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_EBOM_MARKUP, "state_Applied"); 

    /**
     * STATE_PART_APPROVED and STATE_PART_OBSOLETE use the same POLICY_PART as the states near the
     * top of this section, so all of them resolve under policy_ECPart.
     */
    static final String STATE_PART_APPROVED              = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PART, "state_Approved"); 
    static final String STATE_PART_OBSOLETE              = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PART, "state_Obsolete"); 
    static final String STATE_DEVELOPMENT_PART_CREATE    = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_DEVELOPMENT_PART, "state_Create"); 
    static final String STATE_DEVELOPMENT_PART_PEER_REVIEW  = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_DEVELOPMENT_PART, "state_PeerReview"); 
    static final String STATE_DEVELOPMENT_PART_COMPLETE  = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_DEVELOPMENT_PART, "state_Complete"); 
    /**
     * These states resolve under POLICY_MANUFACTURER_EQUIVALENT, not POLICY_PART, even though
     * several state keys match the part states.
     */
    static final String STATE_MANUFACTURER_EQUIVALENT_PRELIMINARY = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_MANUFACTURER_EQUIVALENT,"state_Preliminary"); 
    static final String STATE_MANUFACTURER_EQUIVALENT_REVIEW      = PropertyUtil.getSchemaProperty( context1, "policy",  DomainConstants.POLICY_MANUFACTURER_EQUIVALENT,"state_Review"); 
    static final String STATE_MANUFACTURER_EQUIVALENT_APPROVED    = PropertyUtil.getSchemaProperty( context1, "policy",  DomainConstants.POLICY_MANUFACTURER_EQUIVALENT,"state_Approved"); 
    static final String STATE_MANUFACTURER_EQUIVALENT_RELEASE     = PropertyUtil.getSchemaProperty( context1, "policy",  DomainConstants.POLICY_MANUFACTURER_EQUIVALENT,"state_Release"); 
    static final String STATE_MANUFACTURER_EQUIVALENT_OBSOLETE    = PropertyUtil.getSchemaProperty( context1, "policy",  DomainConstants.POLICY_MANUFACTURER_EQUIVALENT,"state_Obsolete"); 
    static final String STATE_CADDRAWING_PRELIMINARY     = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_CADDRAWING, "state_Preliminary"); 
    static final String STATE_CADDRAWING_APPROVED        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_CADDRAWING, "state_Approved"); 
    static final String STATE_CADDRAWING_RELEASE         = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_CADDRAWING, "state_Release"); 
    static final String STATE_DRAWINGPRINT_PRELIMINARY   = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_DRAWINGPRINT, "state_Preliminary"); 
    static final String STATE_DRAWINGPRINT_APPROVED      = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_DRAWINGPRINT, "state_Approved"); 
    static final String STATE_DRAWINGPRINT_RELEASE       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_DRAWINGPRINT, "state_Release"); 
    static final String STATE_CADMODEL_PRELIMINARY       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_CADMODEL, "state_Preliminary"); 
    static final String STATE_CADMODEL_APPROVED          = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_CADMODEL, "state_Approved"); 
    static final String STATE_CADMODEL_RELEASE           = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_CADMODEL, "state_Release"); 
    static final String STATE_PRODUCTLINE_PLANNED        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PRODUCTLINE, "state_Planned"); 
    static final String STATE_PRODUCTLINE_MARKETING      = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PRODUCTLINE, "state_Marketing"); 
    static final String STATE_PRODUCTLINE_DEFINE_CHANGE_BOARD = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PRODUCTLINE, "state_DefineChangeBoard"); 
    static final String STATE_PRODUCTLINE_REVIEW         = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PRODUCTLINE, "state_Review"); 
    static final String STATE_PRODUCTLINE_COMPLETE       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PRODUCTLINE, "state_Complete"); 
    static final String STATE_PRODUCTLINE_INACTIVE       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_PRODUCTLINE, "state_Inactive"); 
    static final String STATE_MARKUP_EXISTS              = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_MARKUP, "state_Exists"); 
    /**
     * Rejected belongs with the other EBOM Markup states and likewise depends on
     * POLICY_EBOM_MARKUP being declared earlier.
     */
    static final String STATE_EBOM_MARKUP_REJECTED       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_EBOM_MARKUP, "state_Rejected"); 
    
    // ECR
    static final String STATE_ECR_COMPLETE        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECR, "state_Complete");
    /**
     * The ECR and ECO states depend on POLICY_ECR and POLICY_ECO being declared above this block.
     * Keep that order.
     */
    static final String STATE_ECR_REVIEW          = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECR, "state_Review");
    static final String STATE_ECR_CREATE          = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECR, "state_Create");
    static final String STATE_ECR_SUBMIT          = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECR, "state_Submit");
    static final String STATE_ECR_EVALUATE        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECR, "state_Evaluate");
    static final String STATE_ECR_PLAN_ECO        = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECR, "state_PlanECO");
    
    // ECO
    static final String STATE_ECO_CANCELLED       = PropertyUtil.getSchemaProperty( context1, "policy", DomainConstants.POLICY_ECO, "state_Cancelled");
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
     * Role and person constants hold resolved schema names. Compare them with names read from the
     * database, not with the symbolic keys passed in here.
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
     * Person constants resolve through the same lookup as roles. They are fixed at interface
     * initialization like every other schema constant.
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
    /**
     * The "[connection]" form reads the id, name or type of the connection itself rather than of
     * the object at its end.
     */
    static final String SELECT_RELATIONSHIP_ID         = "id[connection]";
    static final String SELECT_RELATIONSHIP_NAME       = "name[connection]";
    static final String SELECT_RELATIONSHIP_TYPE       = "type[connection]";
    static final String SELECT_REVISION                = "revision";
    /**
     * The select key is "last", not "latest". Refer to this constant rather than typing the
     * string.
     */
    static final String SELECT_LATEST_REVISION         = "last";
    /**
     * The constant is plural while the key is the singular "state". Keep the key exactly as
     * written.
     */
    static final String SELECT_STATES                  = "state";
    static final String SELECT_TYPE                    = "type";
    /**
     * These follow the connection to its "to" end. SELECT_FROM_ID and SELECT_FROM_NAME read the
     * "from" end.
     */
    static final String SELECT_TO_ID                   = "to.id";
    static final String SELECT_TO_NAME                 = "to.name";
    static final String SELECT_TO_TYPE                 = "to.type";
    static final String SELECT_VAULT                   = "vault";
    static final String SELECT_GRANTOR                 = "grantor";
    static final String SELECT_GRANTEE                 = "grantee";
    static final String SELECT_GRANTEEACCESS           = "granteeaccess";
    /**
     * This reads the id of the object's last revision, not the object's own id. Use SELECT_ID for
     * that.
     */
    static final String SELECT_LAST_ID                 = "last.id";

    // * from current object's perspective on a relationship:
    static final String SELECT_FROM_ID                 = "from.id";
    static final String SELECT_FROM_NAME               = "from.name";

    // Attribute Subfields
    static final String SELECT_ATTRIBUTE_NAME          = "attr-name";
    /**
     * This holds the same string as KEY_STATUS. A map that mixes select results with these keys
     * cannot tell the two apart.
     */
    static final String SELECT_ATTRIBUTE_STATUS        = "status";
    static final String SELECT_ATTRIBUTE_SYMBOLIC_NAME = "symbolic-name";

    // Attribute Details subfields
    public static final String ATTRIBUTE_DETAILS_CHOICES = "choices";
    public static final String ATTRIBUTE_DETAILS_MULTILINE = "multiline";
    /**
     * These detail keys share strings with SELECT_NAME and SELECT_TYPE. For example, "name" here
     * names the attribute, while SELECT_NAME reads the object's name.
     */
    public static final String ATTRIBUTE_DETAILS_NAME = "name";
    public static final String ATTRIBUTE_DETAILS_VALUE = "value";
    public static final String ATTRIBUTE_DETAILS_TYPE = "type";
    
    
    // *  Commonly Used Constants
    static final String CHANNEL_GROUP_NAME             = "Group Name";
    static final String EMPTY_STRING                   = "";
    /**
     * A single instance is shared by every implementer of this interface. Callers needing a list
     * they can fill must create their own instead of adding to this one.
     */
    static final StringList EMPTY_STRINGLIST           = new StringList().unmodifiableCopy();
    /**
     * A single "*" passed as a query value matches any value.
     */
    static final String QUERY_WILDCARD                 = "*";

    static final String FRAMEWORK_PROPERTIES_FILENAME  = "framework";

    // Multi-value select lists.
    static final Collection MULTI_VALUE_LIST  = new StringList(); 
    
    /**
     * Built once, during interface initialization, as a read-only view of what getMulValList
     * returns. Calling add or remove through this wrapper throws UnsupportedOperationException.
     */
    static final Collection NEW_MULTI_VALUE_LIST = Collections.unmodifiableCollection(getMulValList());
    
    // Class name mapping file.
    static final String CLASS_NAME_MAP_FILE = "emxFrameworkMappingFile";
        
    // * Keys
    static final String KEY_COMMENTS       = "comments";
    static final String KEY_FORMAT         = "format";
    static final String KEY_FILENAME       = "filename";
    
    /**
     * This holds the same string as SELECT_LEVEL, so a level read from a select result and one
     * stored under this key share a map entry.
     */
    static final String KEY_LEVEL          = "level";
    static final String KEY_RELATIONSHIP   = "relationship";
    
    static final String KEY_ROUTES         = "routes";
    /**
     * The stored key is "rteCnt", which differs from the constant name. Anything reading or
     * writing the map must use this constant.
     */
    static final String KEY_ROUTE_CNT      = "rteCnt";
    static final String KEY_SIGNATURE      = "signature";
    /**
     * The constant is singular but the key is the plural "signers".
     */
    static final String KEY_SIGNER         = "signers";
    static final String KEY_STATUS         = "status";
    
    /**
     * These three keys carry the "emx" prefix; the other keys here do not.
     */
    static final String KEY_TASK_ASSIGNEE  = "emxTaskAssignee";
    static final String KEY_ROUTE_OWNER    = "emxRouteOwner";
    static final String KEY_WORKSPACE_LEADS    = "emxWorkspaceLeads";
    
    /**
     * This is a prefix, not a complete key. Callers append a value to it, for example
     * "directedsupplier_" + id.
     */
    static final String PREFIX_DIRECTED_SUPPLIER = "directedsupplier_";

    /**
     * Same schema property as POLICY_PART.
     */
    static final String POLICY_EC_PART                 = PropertyUtil.getSchemaProperty(context1, "policy_ECPart");
    
    /**
     * Declared last, so no constant in this interface can read it during initialization without
     * getting null.
     */
    static final String POLICY_PRODUCTION = PropertyUtil.getSchemaProperty(context1, "policy_Production");
}
