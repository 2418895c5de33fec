/*
 * Collects the names the domain code works with: schema names for types, policies, relationships,
 * attributes, states, roles and persons, plus fixed select expressions and map keys. Each schema
 * name is resolved from a symbolic key through PropertyUtil.getSchemaProperty, or in a few cases
 * DomainObject, and stored once. All of these lookups run together, in textual order, when the
 * interface is first initialized; reading any field that is not a plain literal triggers that.
 * Later groups are built from earlier ones: state names pass an already resolved policy name, and
 * many select strings wrap a resolved attribute or relationship name in attribute[...], to[...],
 * from[...] or relationship[...]. That build-up makes declaration order a rule, because a field
 * read before its own initializer has run yields null.
 */
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

import matrix.util.StringList;

/**
 * Every field here is implicitly public, static and final, so a class that implements the
 * interface can use the names unqualified. Fields holding only a string literal are compile-time
 * constants and are copied into calling classes when those are compiled, so a changed literal
 * reaches a caller only after that caller is recompiled. Fields whose value comes from a method
 * call or from concatenation with such a field are computed at run time, exactly once, during
 * interface initialization.
 */
public interface DomainConstants {


    //*************** Top Level Static Fields ***************\\

    public static final String DOMAIN_DELIMITER  = "|~|";

    //*************** Application Names ***************\\

    public static final String DOCUMENT                  = "Document";
    /**
     * The application names are plain literals with no lookup, so they hold the same text
     * everywhere and reading them never starts the schema lookups below. DOCUMENT and
     * TYPE_DOCUMENT are independent values: one is fixed text, the other is whatever the lookup
     * returns for the key type_Document.
     */
    public static final String ENGINEERING               = "Engineering";
    public static final String PROGRAM                   = "Program";
    public static final String SOURCING                  = "Sourcing";
    public static final String SUPPLIER                  = "Supplier";
    public static final String TEAM                      = "Team";

    //*************** Administration Object Types ***************\\

    public static final String TYPE_ATTRIBUTE_GROUP           = PropertyUtil.getSchemaProperty( "type_AttributeGroup" );
    /**
     * Each TYPE_ field stores what PropertyUtil.getSchemaProperty returns for a key made of type_
     * and a symbolic name. The call runs once per field during interface initialization, not on
     * each read, and the field is final, so a later change in what the lookup would return is not
     * seen by this field. If any call in the interface throws an unchecked exception,
     * initialization fails with ExceptionInInitializerError and every later access to the
     * interface fails with NoClassDefFoundError.
     */
    public static final String TYPE_BASELINE_LOG              = PropertyUtil.getSchemaProperty( "type_BaselineLog" );
    public static final String TYPE_BENEFIT_ITEM              = PropertyUtil.getSchemaProperty( "type_BenefitItem" );
    public static final String TYPE_BUSINESS_GOAL             = PropertyUtil.getSchemaProperty( "type_BusinessGoal" );
    public static final String TYPE_BUSINESS_UNIT             = PropertyUtil.getSchemaProperty( "type_BusinessUnit" );
    public static final String TYPE_BUYER_DESK                = PropertyUtil.getSchemaProperty( "type_BuyerDesk" );
    public static final String TYPE_CAD_DRAWING               = PropertyUtil.getSchemaProperty( "type_CADDrawing" );
    /**
     * TYPE_COMPANY is independent of the relationship constants that start with COMPANY_; each of
     * those is looked up under its own relationship_ key, not derived from this type name.
     */
    public static final String TYPE_COMPANY                   = PropertyUtil.getSchemaProperty( "type_Company" );
    public static final String TYPE_COST_ITEM                 = PropertyUtil.getSchemaProperty( "type_CostItem" );
    /**
     * The fields in this group are not kept in alphabetical order. Order within the group matters
     * only where one initializer reads another field; the one such case is
     * TYPE_REQUEST_TO_SUPPLIER, which reads TYPE_RFQ and so has to stay below it.
     */
    public static final String TYPE_CAD_MODEL                 = PropertyUtil.getSchemaProperty( "type_CADModel" );
    public static final String TYPE_CERTIFICATION             = PropertyUtil.getSchemaProperty( "type_Certification" );
    public static final String TYPE_DRAWINGPRINT              = PropertyUtil.getSchemaProperty( "type_DrawingPrint" );
    public static final String TYPE_DIRECTED_SUPPLIER         = PropertyUtil.getSchemaProperty( "type_DirectedSupplier" );
    /**
     * No select string or state constant in this interface is built from a TYPE_ field, so moving
     * or changing a type constant affects only its direct readers elsewhere.
     */
    public static final String TYPE_DOCUMENT                  = PropertyUtil.getSchemaProperty( "type_Document" );
    public static final String TYPE_ECR                       = PropertyUtil.getSchemaProperty( "type_ECR" );
    public static final String TYPE_ECO                       = PropertyUtil.getSchemaProperty( "type_ECO" );
    public static final String TYPE_FILE_FORMAT               = PropertyUtil.getSchemaProperty( "type_FileFormat" );
    public static final String TYPE_FINANCIAL_ITEM            = PropertyUtil.getSchemaProperty( "type_FinancialItem" );
    /**
     * TYPE_INBOX_TASK has matching POLICY_INBOX_TASK and STATE_INBOX_TASK_COMPLETE constants; the
     * state is resolved against the policy, not against this type.
     */
    public static final String TYPE_INBOX_TASK                = PropertyUtil.getSchemaProperty( "type_InboxTask" );
    public static final String TYPE_LINE_ITEM                 = PropertyUtil.getSchemaProperty( "type_LineItem" );
    public static final String TYPE_LINE_ITEM_TEMPLATE        = PropertyUtil.getSchemaProperty( "type_LineItemTemplate" );
    public static final String TYPE_LOCATION                  = PropertyUtil.getSchemaProperty( "type_Location" );
    public static final String TYPE_MARKUP                    = PropertyUtil.getSchemaProperty( "type_Markup" );
    public static final String TYPE_MEETING                   = PropertyUtil.getSchemaProperty( "type_Meeting" );
    public static final String TYPE_MESSAGE                   = PropertyUtil.getSchemaProperty( "type_Message" );
    public static final String TYPE_ORGANIZATION              = PropertyUtil.getSchemaProperty( "type_Organization" );
    public static final String TYPE_ORGANIZATION_LIST         = PropertyUtil.getSchemaProperty( "type_OrganizationList" );
    public static final String TYPE_PACKAGE                   = PropertyUtil.getSchemaProperty( "type_Package" );
    /**
     * TYPE_PART is paired with POLICY_PART, whose key is policy_ECPart rather than a key built
     * from Part, so the type and policy for parts do not share a symbolic name.
     */
    public static final String TYPE_PART                      = PropertyUtil.getSchemaProperty( "type_Part" );
    /**
     * TYPE_PART_FAMILY goes with RELATIONSHIP_PART_FAMILY_MEMBER,
     * RELATIONSHIP_PART_FAMILY_REFERENCE_DOCUMENT and the ATTRIBUTE_PART_FAMILY_ fields near the
     * end of the interface, all looked up under their own keys.
     */
    public static final String TYPE_PART_FAMILY               = PropertyUtil.getSchemaProperty( "type_PartFamily" );
    public static final String TYPE_PART_QUALITY_PLAN         = PropertyUtil.getSchemaProperty( "type_PartQualityPlan" );
    public static final String TYPE_PART_QUALITY_PLAN_TEMPLATE = PropertyUtil.getSchemaProperty( "type_PartQualityPlanTemplate" );
    public static final String TYPE_PERSON                    = PropertyUtil.getSchemaProperty( "type_Person" );
    public static final String TYPE_PLAN                      = PropertyUtil.getSchemaProperty( "type_Plan" );
    public static final String TYPE_PLANT_SCORECARD           = PropertyUtil.getSchemaProperty( "type_PlantScorecard" );
    public static final String TYPE_PRODUCTLINE               = PropertyUtil.getSchemaProperty( "type_ProductLine" );
    public static final String TYPE_PROGRAM                   = PropertyUtil.getSchemaProperty( "type_Program" );
    /**
     * TYPE_PROJECT and TYPE_WORKSPACE, further down, pass the same key, type_Project. They are two
     * separate lookups of one key, so as long as the lookup returns the same text for the same
     * key, a workspace and a project cannot be told apart by comparing these two constants.
     */
    public static final String TYPE_PROJECT                   = PropertyUtil.getSchemaProperty( "type_Project" );
    public static final String TYPE_PROJECT_ACCESS_LIST       = PropertyUtil.getSchemaProperty( "type_ProjectAccessList" );
    public static final String TYPE_PROJECT_CONCEPT           = PropertyUtil.getSchemaProperty( "type_ProjectConcept" );
    public static final String TYPE_PROJECT_FOLDER            = PropertyUtil.getSchemaProperty( "type_ProjectFolder" );
    public static final String TYPE_PROJECT_MANAGEMENT        = PropertyUtil.getSchemaProperty( "type_ProjectManagement" );
    public static final String TYPE_PROJECT_MEMBER            = PropertyUtil.getSchemaProperty( "type_ProjectMember" );
    public static final String TYPE_PROJECT_SPACE             = PropertyUtil.getSchemaProperty( "type_ProjectSpace" );
    public static final String TYPE_PROJECT_TEMPLATE          = PropertyUtil.getSchemaProperty( "type_ProjectTemplate" );
    /**
     * TYPE_PROJECT_VAULT shares its key, type_ProjectVault, with TYPE_WORKSPACE_VAULT; the policy
     * and relationship constants for workspace vaults reuse the ProjectVault and ProjectVaults
     * keys in the same way.
     */
    public static final String TYPE_PROJECT_VAULT             = PropertyUtil.getSchemaProperty( "type_ProjectVault" );
    public static final String TYPE_PRUCHASE_CLASS_SCORECARD  = PropertyUtil.getSchemaProperty( "type_PurchaseClassScorecard" );
    public static final String TYPE_PURCHASE_CLASS            = PropertyUtil.getSchemaProperty( "type_PurchaseClass" );
    public static final String TYPE_QUALITY                   = PropertyUtil.getSchemaProperty( "type_Quality" );
    public static final String TYPE_QUALITY_METRIC            = PropertyUtil.getSchemaProperty( "type_QualityMetric" );
    public static final String TYPE_QUESTION                  = PropertyUtil.getSchemaProperty( "type_Question" );
    /**
     * TYPE_RFQ is looked up under type_RequestToSupplier, so its key contains RequestToSupplier,
     * not RFQ. POLICY_REQUEST_TO_SUPPLIER and the request-to-supplier states use the same symbolic
     * name.
     */
    public static final String TYPE_RFQ                       = PropertyUtil.getSchemaProperty( "type_RequestToSupplier" );
    /**
     * Assigned from TYPE_RFQ instead of calling the lookup again, so both fields hold the very
     * same String object and even an identity comparison between them holds. The simple-name
     * reference compiles only because TYPE_RFQ is declared above; with the order reversed, the
     * compiler would reject it as an illegal forward reference.
     */
    public static final String TYPE_REQUEST_TO_SUPPLIER       = TYPE_RFQ;
    public static final String TYPE_RISK                      = PropertyUtil.getSchemaProperty( "type_Risk" );
    public static final String TYPE_ROUTE                     = PropertyUtil.getSchemaProperty( "type_Route" );
    public static final String TYPE_ROUTE_TEMPLATE            = PropertyUtil.getSchemaProperty( "type_RouteTemplate" );
    public static final String TYPE_RPN                       = PropertyUtil.getSchemaProperty( "type_RPN" );
    /**
     * TYPE_RTS_QUOTATION and TYPE_RTS_TEMPLATE have matching policies whose Open, Closed,
     * Returned, Review, Active and Inactive states are resolved further down.
     */
    public static final String TYPE_RTS_QUOTATION             = PropertyUtil.getSchemaProperty( "type_RTSQuotation" );
    public static final String TYPE_RTS_TEMPLATE              = PropertyUtil.getSchemaProperty( "type_RTSTemplate" );
    public static final String TYPE_STANDARDS_MANUAL          = PropertyUtil.getSchemaProperty( "type_StandardsManul" );
    public static final String TYPE_SKETCH                    = PropertyUtil.getSchemaProperty( "type_Sketch" );
    public static final String TYPE_SUPPLIER_DEVELOPMENT_PLAN = PropertyUtil.getSchemaProperty( "type_SupplierDevelopmentPlan" );
    /**
     * Looked up under type_RTSSupplierPart rather than a key built from SupplierLineItem.
     * POLICY_SUPPLIER_LINE_ITEM follows the same pairing with policy_RTSSupplierPart, while
     * RELATIONSHIP_SUPPLIER_LINE_ITEM uses relationship_SupplierLineItem.
     */
    public static final String TYPE_SUPPLIER_LINE_ITEM        = PropertyUtil.getSchemaProperty( "type_RTSSupplierPart" );
    /**
     * Type, policy and relationship constants for supplier line item price periods all use the
     * symbolic name SupplierLineItemPricePeriod, each with its own prefix.
     */
    public static final String TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD = PropertyUtil.getSchemaProperty( "type_SupplierLineItemPricePeriod" );
    public static final String TYPE_SUPPLIER_SCORECARD        = PropertyUtil.getSchemaProperty( "type_SupplierScorecard" );
    public static final String TYPE_TASK                      = PropertyUtil.getSchemaProperty( "type_Task" );
    public static final String TYPE_TASK_MANAGEMENT           = PropertyUtil.getSchemaProperty( "type_TaskManagement" );
    public static final String TYPE_THREAD                    = PropertyUtil.getSchemaProperty( "type_Thread" );
    /**
     * TYPE_UDA is looked up on its own; the UDA relationship constants and ATTRIBUTE_UDA_NAME use
     * separate keys and are not derived from it.
     */
    public static final String TYPE_UDA                       = PropertyUtil.getSchemaProperty( "type_UDA" );
    public static final String TYPE_URL                       = PropertyUtil.getSchemaProperty( "type_URL" );
    public static final String TYPE_VERSION_DOCUMENT          = PropertyUtil.getSchemaProperty( "type_VersionDocument" );
    /**
     * Passes the same key as TYPE_PROJECT, repeating that lookup instead of copying the field.
     * Unlike TYPE_REQUEST_TO_SUPPLIER, it is not assigned from the other constant, so only equals,
     * not ==, reliably treats the two as the same name.
     */
    public static final String TYPE_WORKSPACE                 = PropertyUtil.getSchemaProperty( "type_Project" );
    /**
     * Uses type_ProjectVault, the key of TYPE_PROJECT_VAULT, as a second independent lookup.
     * POLICY_WORKSPACE_VAULT and RELATIONSHIP_WORKSPACE_VAULTS likewise pass the ProjectVault
     * keys.
     */
    public static final String TYPE_WORKSPACE_VAULT           = PropertyUtil.getSchemaProperty( "type_ProjectVault" );
    /**
     * TYPE_ROUTE_TASK_USER has a policy of the same symbolic name, and the attributes
     * ATTRIBUTE_ROUTE_TASK_USER and ATTRIBUTE_ROUTE_TASK_USER_COMPANY use related keys; none of
     * them is derived from another.
     */
    public static final String TYPE_ROUTE_TASK_USER           = PropertyUtil.getSchemaProperty( "type_RouteTaskUser" );
    /**
     * TYPE_WORKSPACE_TEMPLATE uses its own key, unlike TYPE_WORKSPACE, which reuses the project
     * key; the matching policy and the two workspace template relationships also use
     * WorkspaceTemplate keys.
     */
    public static final String TYPE_WORKSPACE_TEMPLATE        = PropertyUtil.getSchemaProperty( "type_WorkspaceTemplate" );
    /**
     * TYPE_HOLDER is matched by POLICY_HOLDER and by the RFQ, ECR, package and currency conversion
     * holder relationships declared among the relationship constants.
     */
    public static final String TYPE_HOLDER                    = PropertyUtil.getSchemaProperty( "type_Holder" );
    public static final String TYPE_PUBLISH_SUBSCRIBE         = PropertyUtil.getSchemaProperty( "type_PublishSubscribe" );
    /**
     * TYPE_EVENT has no policy constant here; the related ATTRIBUTE_EVENT_TYPE is resolved through
     * DomainObject rather than PropertyUtil.
     */
    public static final String TYPE_EVENT                     = PropertyUtil.getSchemaProperty( "type_Event" );
    /**
     * TYPE_REGION pairs with POLICY_REGION, RELATIONSHIP_ORGANIZATION_REGION and
     * RELATIONSHIP_SUB_REGION, the last of which is resolved through DomainObject.
     */
    public static final String TYPE_REGION                    = PropertyUtil.getSchemaProperty( "type_Region" );
    /**
     * TYPE_DEPARTMENT pairs with RELATIONSHIP_COMPANY_DEPARTMENT at the end of the relationship
     * group; no department policy is declared.
     */
    public static final String TYPE_DEPARTMENT                = PropertyUtil.getSchemaProperty( "type_Department" );

    //*************** Administration Policies ***********************\\

    public static final String POLICY_BASELINE_LOG            = PropertyUtil.getSchemaProperty( "policy_BaselineLog" );
    /**
     * Policy constants use keys of the form policy_ plus a symbolic name. Most STATE_ fields
     * further down read them by qualified name, DomainConstants.POLICY_..., which the compiler
     * accepts even for a field declared later, yet during initialization such a read would see
     * null. Keeping every policy used by a state above the state section is therefore required,
     * not just a matter of layout.
     */
    public static final String POLICY_BUSINESS_GOAL           = PropertyUtil.getSchemaProperty( "policy_BusinessGoal" );
    /**
     * POLICY_SUPPLIER_LINE_ITEM_PRICE_PERIOD has no state constant built from it here, so its
     * position in the group does not matter to any other initializer.
     */
    public static final String POLICY_SUPPLIER_LINE_ITEM_PRICE_PERIOD = PropertyUtil.getSchemaProperty( "policy_SupplierLineItemPricePeriod" );
    public static final String POLICY_DELIVERABLE             = PropertyUtil.getSchemaProperty( "policy_Deliverable" );
    public static final String POLICY_DIRECTED_SUPPLIER       = PropertyUtil.getSchemaProperty( "policy_DirectedSupplier" );
    public static final String POLICY_DOCUMENT                = PropertyUtil.getSchemaProperty( "policy_Document" );
    /**
     * POLICY_CADDRAWING, POLICY_CADMODEL and POLICY_DRAWINGPRINT each feed one Review state. The
     * three state lookups pass the same state_Review key and differ only in which resolved policy
     * name they pass.
     */
    public static final String POLICY_CADDRAWING              = PropertyUtil.getSchemaProperty( "policy_CADDrawing" );
    public static final String POLICY_CADMODEL                = PropertyUtil.getSchemaProperty( "policy_CADModel" );
    public static final String POLICY_DRAWINGPRINT            = PropertyUtil.getSchemaProperty( "policy_DrawingPrint" );
    /**
     * POLICY_ECR_STANDARD feeds STATE_ECR_STANDARD_COMPLETE, POLICY_ECR_REJECTED feeds
     * STATE_ECR_REJECTED_REJECTED, and POLICY_ECO_STANDARD feeds STATE_ECOSTANDARD_RELEASE;
     * POLICY_ECR_SUPPORTING_DOCUMENT has no state built from it.
     */
    public static final String POLICY_ECR_STANDARD            = PropertyUtil.getSchemaProperty( "policy_ECRStandard" );
    public static final String POLICY_ECR_SUPPORTING_DOCUMENT = PropertyUtil.getSchemaProperty( "policy_ECRSupportingDocument" );
    public static final String POLICY_ECR_REJECTED            = PropertyUtil.getSchemaProperty( "policy_ECRRejected" );
    public static final String POLICY_ECO_STANDARD            = PropertyUtil.getSchemaProperty( "policy_ECOStandard" );
    /**
     * POLICY_INBOX_TASK feeds STATE_INBOX_TASK_COMPLETE, the only inbox task state declared in
     * this interface.
     */
    public static final String POLICY_INBOX_TASK              = PropertyUtil.getSchemaProperty( "policy_InboxTask" );
    public static final String POLICY_LINE_ITEM               = PropertyUtil.getSchemaProperty( "policy_LineItem" );
    public static final String POLICY_LOCATION                = PropertyUtil.getSchemaProperty( "policy_Location" );
    public static final String POLICY_MARKUP                  = PropertyUtil.getSchemaProperty( "policy_Markup" );
    public static final String POLICY_MESSAGE                 = PropertyUtil.getSchemaProperty( "policy_Message" );
    public static final String POLICY_ORGANIZATION            = PropertyUtil.getSchemaProperty( "policy_Organization" );
    public static final String POLICY_PACKAGE                 = PropertyUtil.getSchemaProperty( "policy_Package" );
    /**
     * Looked up under policy_ECPart, the same key POLICY_EC_PART passes near the end of the
     * interface. The three part states are built from this field. POLICY_EC_PART is declared after
     * the state section, so a state built from it would pass null into the lookup during
     * initialization.
     */
    public static final String POLICY_PART                    = PropertyUtil.getSchemaProperty( "policy_ECPart" );
    public static final String POLICY_PART_QUALITY_PLAN       = PropertyUtil.getSchemaProperty( "policy_PartQualityPlan" );
    public static final String POLICY_PART_QUALITY_PLAN_TEMPLATE = PropertyUtil.getSchemaProperty( "policy_PartQualityPlanTemplate" );
    public static final String POLICY_PURCHASE_CLASS_SCORECARD = PropertyUtil.getSchemaProperty( "policy_PurchaseClassScorecard" );
    /**
     * POLICY_DEVELOPMENT_PART feeds STATE_DEVELOPMENT_PART_CREATE with the state_Create key.
     */
    public static final String POLICY_DEVELOPMENT_PART        = PropertyUtil.getSchemaProperty( "policy_DevelopmentPart" );
    /**
     * POLICY_PERSON feeds STATE_PERSON_ACTIVE, the only person state defined here.
     */
    public static final String POLICY_PERSON                  = PropertyUtil.getSchemaProperty( "policy_Person" );
    public static final String POLICY_PLANT_SCORECARD         = PropertyUtil.getSchemaProperty( "policy_PlantScorecard" );
    public static final String POLICY_PRODUCTLINE             = PropertyUtil.getSchemaProperty( "policy_ProductLine" );
    public static final String POLICY_PROGRAM                 = PropertyUtil.getSchemaProperty( "policy_Program" );
    public static final String POLICY_PROJECT                 = PropertyUtil.getSchemaProperty( "policy_Project" );
    public static final String POLICY_PROJECT_ACCESS_LIST     = PropertyUtil.getSchemaProperty( "policy_ProjectAccessList" );
    public static final String POLICY_PROJECT_CONCEPT         = PropertyUtil.getSchemaProperty( "policy_ProjectConcept" );
    public static final String POLICY_PROJECT_MEMBER          = PropertyUtil.getSchemaProperty( "policy_ProjectMember" );
    /**
     * POLICY_PROJECT_SPACE feeds STATE_PROJECT_SPACE_CREATE and STATE_PROJECT_SPACE_COMPLETE;
     * POLICY_PROJECT and the other project policies have no states here.
     */
    public static final String POLICY_PROJECT_SPACE           = PropertyUtil.getSchemaProperty( "policy_ProjectSpace" );
    public static final String POLICY_PROJECT_TASK            = PropertyUtil.getSchemaProperty( "policy_ProjectTask" );
    public static final String POLICY_PROJECT_TEMPLATE        = PropertyUtil.getSchemaProperty( "policy_ProjectTemplate" );
    public static final String POLICY_PROJECT_VAULT           = PropertyUtil.getSchemaProperty( "policy_ProjectVault" );
    public static final String POLICY_PURCHASE_CLASS          = PropertyUtil.getSchemaProperty( "policy_PurchaseClass" );
    public static final String POLICY_QUALITY                 = PropertyUtil.getSchemaProperty( "policy_Quality" );
    public static final String POLICY_QUALITY_METRIC          = PropertyUtil.getSchemaProperty( "policy_QualityMetric" );
    public static final String POLICY_QUESTION                = PropertyUtil.getSchemaProperty( "policy_Question" );
    /**
     * Eight state constants are resolved against this policy. Two pairs among them pass identical
     * arguments: STATE_RESPONSE_COMPLETE with STATE_REQUEST_TO_SUPPLIER_RESPONSE_COMPLETE, and
     * STATE_STARTED with STATE_REQUEST_TO_SUPPLIER_STARTED, so each pair is two lookups of one
     * state.
     */
    public static final String POLICY_REQUEST_TO_SUPPLIER     = PropertyUtil.getSchemaProperty( "policy_RequestToSupplier" );
    public static final String POLICY_RISK                    = PropertyUtil.getSchemaProperty( "policy_Risk" );
    /**
     * POLICY_RTS_CANCELLED feeds STATE_RTS_CANCELLED_CANCELLED. The pending and history version
     * policies that follow have no state constants built from them.
     */
    public static final String POLICY_RTS_CANCELLED           = PropertyUtil.getSchemaProperty( "policy_RTSCancelled" );
    public static final String POLICY_RTS_PENDING_VERSION     = PropertyUtil.getSchemaProperty( "policy_RTSPendingVersion" );
    public static final String POLICY_RTS_HISTORY_VERSION     = PropertyUtil.getSchemaProperty( "policy_RTSHistoryVersion" );
    /**
     * POLICY_RTS_QUOTATION feeds four states: Closed, Open, Returned and Review.
     */
    public static final String POLICY_RTS_QUOTATION           = PropertyUtil.getSchemaProperty( "policy_RTSQuotation" );
    /**
     * POLICY_RTS_TEMPLATE feeds STATE_RTS_TEMPLATE_ACTIVE and STATE_RTS_TEMPLATE_INACTIVE.
     */
    public static final String POLICY_RTS_TEMPLATE            = PropertyUtil.getSchemaProperty( "policy_RTSTemplate" );
    public static final String POLICY_SUPPLIER_LINE_ITEM      = PropertyUtil.getSchemaProperty( "policy_RTSSupplierPart" );
    public static final String POLICY_SUPPLIER                = PropertyUtil.getSchemaProperty( "policy_Supplier" );
    public static final String POLICY_SUPPLIER_SCORECARD      = PropertyUtil.getSchemaProperty( "policy_SupplierScorecard" );
    /**
     * POLICY_SUSPENDED feeds STATE_SUSPENDED_SUSPENDED, which passes the state_Suspended key.
     */
    public static final String POLICY_SUSPENDED               = PropertyUtil.getSchemaProperty( "policy_Suspended" );
    public static final String POLICY_THREAD                  = PropertyUtil.getSchemaProperty( "policy_Thread" );
    /**
     * POLICY_LINE_ITEM_TEMPLATE feeds the Active and Inactive line item template states; it sits
     * apart from POLICY_LINE_ITEM, but both lie above the state section, which is all that order
     * requires.
     */
    public static final String POLICY_LINE_ITEM_TEMPLATE      = PropertyUtil.getSchemaProperty( "policy_LineItemTemplate" );
    public static final String POLICY_SOURCING_TEMPLATE_OBSOLETE = PropertyUtil.getSchemaProperty( "policy_SourcingTemplateObsolete" );
    public static final String POLICY_ORGANIZATION_LIST       = PropertyUtil.getSchemaProperty( "policy_OrganizationList" );
    public static final String POLICY_BUYER_DESK              = PropertyUtil.getSchemaProperty( "policy_BuyerDesk" );
    public static final String POLICY_UDA                     = PropertyUtil.getSchemaProperty( "policy_UDA" );
    public static final String POLICY_ATTRIBUTE_GROUP         = PropertyUtil.getSchemaProperty( "policy_AttributeGroup" );
    /**
     * POLICY_ROUTE feeds three states: STATE_ROUTE_IN_PROCESS and STATE_ROUTE_DEFINE next to each
     * other, and STATE_ROUTE_COMPLETE further down among the part quality plan states.
     */
    public static final String POLICY_ROUTE                   = PropertyUtil.getSchemaProperty( "policy_Route" );
    public static final String POLICY_RPN                     = PropertyUtil.getSchemaProperty( "policy_RPN" );
    public static final String POLICY_URL                     = PropertyUtil.getSchemaProperty( "policy_URL" );
    public static final String POLICY_VERSION_DOCUMENT        = PropertyUtil.getSchemaProperty( "policy_VersionDocument" );
    /**
     * Passes policy_ProjectVault, the key of POLICY_PROJECT_VAULT, as its own lookup.
     * POLICY_TEMPLATE_WORKSPACE_VAULT below uses a different key.
     */
    public static final String POLICY_WORKSPACE_VAULT         = PropertyUtil.getSchemaProperty( "policy_ProjectVault" );
    public static final String POLICY_ROUTE_TASK_USER         = PropertyUtil.getSchemaProperty( "policy_RouteTaskUser" );
    /**
     * POLICY_SOURCING_ECR feeds the Create, BuyerEvaluation and Submit states of the sourcing ECR.
     */
    public static final String POLICY_SOURCING_ECR            = PropertyUtil.getSchemaProperty( "policy_SourcingECR" );
    public static final String POLICY_WORKSPACE_TEMPLATE      = PropertyUtil.getSchemaProperty( "policy_WorkspaceTemplate" );
    public static final String POLICY_MEETING                 = PropertyUtil.getSchemaProperty( "policy_Meeting" );
    /**
     * POLICY_TEMPLATE_WORKSPACE_VAULT uses policy_TemplateWorkspaceVault and is not an alias of
     * POLICY_WORKSPACE_VAULT.
     */
    public static final String POLICY_TEMPLATE_WORKSPACE_VAULT = PropertyUtil.getSchemaProperty( "policy_TemplateWorkspaceVault" );
    public static final String POLICY_HOLDER                  = PropertyUtil.getSchemaProperty( "policy_Holder" );
    public static final String POLICY_REGION                  = PropertyUtil.getSchemaProperty( "policy_Region" );
    /**
     * POLICY_ROUTE_TEMPLATE feeds STATE_ROUTE_TEMPLATE_ACTIVE; it is the last policy before the
     * relationship group, and every state that reads a policy reads one declared above this point.
     */
    public static final String POLICY_ROUTE_TEMPLATE          = PropertyUtil.getSchemaProperty( "policy_RouteTemplate" );

    //*************** Administration Relationships ***********************\\

    public static final String RELATIONSHIP_ALTERNATE         = PropertyUtil.getSchemaProperty( "relationship_Alternate" );
    /**
     * Relationship constants use keys of the form relationship_ plus a symbolic name. Several are
     * wrapped into select strings later; RELATIONSHIP_ALTERNATE, for example, feeds
     * SELECT_REL_ALTERNATE_ID, so if it resolves to Alternate, that select becomes
     * from[Alternate].id.
     */
    public static final String RELATIONSHIP_ARCHIVE           = PropertyUtil.getSchemaProperty( "relationship_Archive" );
    public static final String RELATIONSHIP_ASSIGNED_BUYER    = PropertyUtil.getSchemaProperty( "relationship_AssignedBuyer" );
    public static final String RELATIONSHIP_ASSIGNED_TASKS    = PropertyUtil.getSchemaProperty( "relationship_AssignedTasks" );
    public static final String RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK = PropertyUtil.getSchemaProperty( "relationship_AssignedToBuyersDesk" );
    public static final String RELATIONSHIP_ATTRIBUTE_GROUP   = PropertyUtil.getSchemaProperty( "relationship_AttributeGroup" );
    public static final String RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER = PropertyUtil.getSchemaProperty( "relationship_AttributeGroupSupplier" );
    public static final String RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE = PropertyUtil.getSchemaProperty( "relationship_AttributeGroupTemplate" );
    public static final String RELATIONSHIP_AWARDED_LINE_ITEM = PropertyUtil.getSchemaProperty( "relationship_AwardedLineItem" );
    public static final String RELATIONSHIP_BASELINE_LOG       = PropertyUtil.getSchemaProperty( "relationship_BaselineLog" );
    /**
     * Looked up under relationship_SubGoal, not a key built from BusinessGoal.
     * RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE and RELATIONSHIP_ORGANIZATION_GOAL have keys of
     * their own.
     */
    public static final String RELATIONSHIP_BUSINESS_GOAL      = PropertyUtil.getSchemaProperty( "relationship_SubGoal" );
    public static final String RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE = PropertyUtil.getSchemaProperty( "relationship_BusinessGoalProjectSpace" );
    public static final String RELATIONSHIP_ORGANIZATION_GOAL  = PropertyUtil.getSchemaProperty( "relationship_OrganizationGoal" );
    public static final String RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE = PropertyUtil.getSchemaProperty( "relationship_BusinessUnitEmployee" );
    public static final String RELATIONSHIP_BUSINESS_UNIT_PROJECT = PropertyUtil.getSchemaProperty( "relationship_BusinessUnitProject" );
    public static final String RELATIONSHIP_BUYER_DESK_BID_LIST = PropertyUtil.getSchemaProperty( "relationship_BuyerDeskBidList" );
    public static final String RELATIONSHIP_BUYS_FOR          = PropertyUtil.getSchemaProperty( "relationship_BuysFor" );
    public static final String RELATIONSHIP_CERTIFICATION     = PropertyUtil.getSchemaProperty( "relationship_Certification" );
    public static final String RELATIONSHIP_COLLABORATION_PARTNER = PropertyUtil.getSchemaProperty( "relationship_CollaborationPartner" );
    public static final String RELATIONSHIP_COMPANY_PROJECT   = PropertyUtil.getSchemaProperty( "relationship_CompanyProject" );
    public static final String RELATIONSHIP_COMPANY_PROJECT_TEMPLATES = PropertyUtil.getSchemaProperty( "relationship_CompanyProjectTemplates" );
    public static final String RELATIONSHIP_COMPANY_PROGRAM   = PropertyUtil.getSchemaProperty( "relationship_CompanyProgram" );
    public static final String RELATIONSHIP_COMPANY_REPRESENTATIVE = PropertyUtil.getSchemaProperty( "relationship_CompanyRepresentative" );
    /**
     * RELATIONSHIP_COMPONENT_SUBSTITUTION feeds the six SELECT_COMPONENT_SUBSTITUTION_ strings,
     * five of which read the from end of the relationship and one of which reads the relationship
     * id.
     */
    public static final String RELATIONSHIP_COMPONENT_SUBSTITUTION = PropertyUtil.getSchemaProperty( "relationship_ComponentSubstitution" );
    public static final String RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty( "relationship_DefaultLineItemAttributeGroup" );
    public static final String RELATIONSHIP_DEPENDENCY        = PropertyUtil.getSchemaProperty( "relationship_Dependency" );
    public static final String RELATIONSHIP_DEVELOPMENT_MANAGER = PropertyUtil.getSchemaProperty( "relationship_DevelopmentManager" );
    public static final String RELATIONSHIP_DIRECTED_BY       = PropertyUtil.getSchemaProperty( "relationship_DirectedBy" );
    public static final String RELATIONSHIP_DIRECTED_TO       = PropertyUtil.getSchemaProperty( "relationship_DirectedTo" );
    public static final String RELATIONSHIP_DIVISION          = PropertyUtil.getSchemaProperty( "relationship_Division" );
    /**
     * RELATIONSHIP_EBOM feeds SELECT_REL_EBOM_FROM and SELECT_REL_EBOM_FROM_ID;
     * RELATIONSHIP_EBOM_HISTORY is not used in any select here.
     */
    public static final String RELATIONSHIP_EBOM              = PropertyUtil.getSchemaProperty( "relationship_EBOM" );
    public static final String RELATIONSHIP_EBOM_HISTORY       = PropertyUtil.getSchemaProperty( "relationship_EBOMHistory" );
    /**
     * RELATIONSHIP_EBOM_MARKUP feeds three selects of the form to[...].from.id, .name and
     * .revision.
     */
    public static final String RELATIONSHIP_EBOM_MARKUP       = PropertyUtil.getSchemaProperty( "relationship_EBOMMarkup" );
    public static final String RELATIONSHIP_ECO_CHANGEREQUESTINPUT = PropertyUtil.getSchemaProperty( "relationship_ECOChangeRequestInput" );
    public static final String RELATIONSHIP_ECR_MAIN_PRODUCT_AFFECTED = PropertyUtil.getSchemaProperty( "relationship_ECRMainProductAffected" );
    public static final String RELATIONSHIP_ECR_REFERENCE     = PropertyUtil.getSchemaProperty( "relationship_ECRReference" );
    public static final String RELATIONSHIP_ECR_SUPPORTING_DOCUMENT = PropertyUtil.getSchemaProperty( "relationship_ECRSupportingDocument" );
    /**
     * RELATIONSHIP_EMPLOYEE feeds SELECT_COMPANY_STORE and SELECT_ATTRIBUTE_COMPANY_ID, both of
     * which start with to[...] built from this name and continue with .from.
     */
    public static final String RELATIONSHIP_EMPLOYEE          = PropertyUtil.getSchemaProperty( "relationship_Employee" );
    public static final String RELATIONSHIP_EMPLOYEE_REPRESENTATIVE = PropertyUtil.getSchemaProperty( "relationship_EmployeeRepresentative" );
    public static final String RELATIONSHIP_FOLDER_DOCUMENTS  = PropertyUtil.getSchemaProperty( "relationship_FolderDocuments" );
    public static final String RELATIONSHIP_HISTORICAL_VERSION = PropertyUtil.getSchemaProperty( "relationship_HistoricalVersion" );
    public static final String RELATIONSHIP_INCLUDES_SUPPLIER_PART = PropertyUtil.getSchemaProperty( "relationship_IncludesSupplierPart" );
    public static final String RELATIONSHIP_INITIATED_TEMPLATE_PROJECT = PropertyUtil.getSchemaProperty( "relationship_InitiatedTemplateProject" );
    /**
     * The three DEFAULT_LINEITEM_UDA constants here and the three DEFAULT_LINE_ITEM_UDA constants
     * a few entries below pass identical keys, so each pair repeats one lookup under two field
     * spellings. Editing the key of one field leaves its twin unchanged.
     */
    public static final String RELATIONSHIP_DEFAULT_LINEITEM_UDA_MISCELLANEOUS = PropertyUtil.getSchemaProperty( "relationship_DefaultLineItemUDAMiscellaneous" );
    public static final String RELATIONSHIP_DEFAULT_LINEITEM_UDA_NON_RECURRING_COST = PropertyUtil.getSchemaProperty( "relationship_DefaultLineItemUDANonRecurringCost" );
    public static final String RELATIONSHIP_DEFAULT_LINEITEM_UDA_RECURRING_COST = PropertyUtil.getSchemaProperty( "relationship_DefaultLineItemUDARecurringCost" );
    public static final String RELATIONSHIP_LINE_ITEM         = PropertyUtil.getSchemaProperty( "relationship_LineItem" );
    /**
     * Looked up under relationship_RTSPart, the same key as RELATIONSHIP_RTS_PART further down, so
     * the two are separate lookups of one key.
     */
    public static final String RELATIONSHIP_LINE_ITEM_OBJECT  = PropertyUtil.getSchemaProperty( "relationship_RTSPart" );
    public static final String RELATIONSHIP_LINE_ITEM_SPLIT   = PropertyUtil.getSchemaProperty( "relationship_LineItemSplit" );
    public static final String RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION = PropertyUtil.getSchemaProperty( "relationship_LineItemSupplierException" );
    public static final String RELATIONSHIP_LINK_URL          = PropertyUtil.getSchemaProperty( "relationship_LinkURL" );
    /**
     * Same key as RELATIONSHIP_DEFAULT_LINEITEM_UDA_MISCELLANEOUS above; the next two lines repeat
     * the non-recurring and recurring cost keys the same way.
     */
    public static final String RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_MISCELLANEOUS = PropertyUtil.getSchemaProperty( "relationship_DefaultLineItemUDAMiscellaneous" );
    public static final String RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_NON_RECURRING_COST = PropertyUtil.getSchemaProperty( "relationship_DefaultLineItemUDANonRecurringCost" );
    public static final String RELATIONSHIP_DEFAULT_LINE_ITEM_UDA_RECURRING_COST = PropertyUtil.getSchemaProperty( "relationship_DefaultLineItemUDARecurringCost" );
    public static final String RELATIONSHIP_DELETED_SUBTASK    = PropertyUtil.getSchemaProperty( "relationship_DeletedSubtask" );
    public static final String RELATIONSHIP_MAKE_OBSOLETE      = PropertyUtil.getSchemaProperty( "relationship_MakeObsolete" );
    public static final String RELATIONSHIP_MANUAL_SECTION     = PropertyUtil.getSchemaProperty( "relationship_ManualSection" );
    public static final String RELATIONSHIP_MARKUP            = PropertyUtil.getSchemaProperty( "relationship_Markup" );
    public static final String RELATIONSHIP_MEMBER            = PropertyUtil.getSchemaProperty( "relationship_Member" );
    public static final String RELATIONSHIP_MEMBER_VAULT_ACCESS = PropertyUtil.getSchemaProperty( "relationship_MemberVaultAccess" );
    public static final String RELATIONSHIP_MESSAGE           = PropertyUtil.getSchemaProperty( "relationship_Message" );
    /**
     * RELATIONSHIP_NEW_PART_PART_REVISION feeds SELECT_NEW_PART_PART_REVISION_STATE, which reads
     * the current state at the from end.
     */
    public static final String RELATIONSHIP_NEW_PART_PART_REVISION = PropertyUtil.getSchemaProperty( "relationship_NewPartPartRevision" );
    public static final String RELATIONSHIP_NEW_SPECIFICATION_REVISION = PropertyUtil.getSchemaProperty( "relationship_NewSpecificationRevision" );
    public static final String RELATIONSHIP_NEW_SPECIFICATION_SPECIFICATION_REVISION = PropertyUtil.getSchemaProperty( "relationship_NewSpecificationSpecificationRevision" );
    public static final String RELATIONSHIP_ORGANIZATION_LOCATION = PropertyUtil.getSchemaProperty( "relationship_OrganizationLocation" );
    public static final String RELATIONSHIP_OBJECT_ROUTE = PropertyUtil.getSchemaProperty("relationship_ObjectRoute");
    public static final String RELATIONSHIP_ROUTE_TEMPLATES = PropertyUtil.getSchemaProperty("relationship_RouteTemplates");
    public static final String RELATIONSHIP_INITIATING_ROUTE_TEMPLATE = PropertyUtil.getSchemaProperty("relationship_InitiatingRouteTemplate");
    public static final String RELATIONSHIP_PROJECT_ROUTE = PropertyUtil.getSchemaProperty("relationship_ProjectRoute");
    public static final String RELATIONSHIP_MEMBER_ROUTE = PropertyUtil.getSchemaProperty("relationship_MemberRoute");
    public static final String RELATIONSHIP_ROUTE_NODE = PropertyUtil.getSchemaProperty("relationship_RouteNode");
    public static final String RELATIONSHIP_MEETING_CONTEXT   = PropertyUtil.getSchemaProperty( "relationship_MeetingContext" );
    public static final String RELATIONSHIP_ORGANIZATION_LIST_ITEM = PropertyUtil.getSchemaProperty( "relationship_OrganizationListItem" );
    public static final String RELATIONSHIP_ORGANIZATION_PROJECT = PropertyUtil.getSchemaProperty( "relationship_OrganizationProject" );
    public static final String RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE = PropertyUtil.getSchemaProperty( "relationship_OrganizationRTSTemplate" );
    /**
     * Passes relationship_OrganizationRTSTemplate, the key of the line above, so both fields are
     * lookups of the same relationship under different names.
     */
    public static final String RELATIONSHIP_ORGANIZATION_TEMPLATE = PropertyUtil.getSchemaProperty( "relationship_OrganizationRTSTemplate" );
    public static final String RELATIONSHIP_PACKAGE_RTS       = PropertyUtil.getSchemaProperty( "relationship_PackageRTS" );
    public static final String RELATIONSHIP_PART_SPECIFICATION = PropertyUtil.getSchemaProperty( "relationship_PartSpecification" );
    /**
     * RELATIONSHIP_DESIGN_RESPONSIBILITY feeds three selects that use two forms:
     * relationship[...].from.name, plus to[...].from.id and to[...].attribute[Status].
     */
    public static final String RELATIONSHIP_DESIGN_RESPONSIBILITY = PropertyUtil.getSchemaProperty( "relationship_DesignResponsibility" );
    public static final String RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP = PropertyUtil.getSchemaProperty( "relationship_PendingLineItemAttributeGroup" );
    public static final String RELATIONSHIP_PENDING_VERSION   = PropertyUtil.getSchemaProperty( "relationship_PendingVersion" );
    public static final String RELATIONSHIP_PLAN_DELIVERABLE  = PropertyUtil.getSchemaProperty( "relationship_PlanDeliverable" );
    public static final String RELATIONSHIP_PLAN_FOCUS        = PropertyUtil.getSchemaProperty( "relationship_PlanFocus" );
    public static final String RELATIONSHIP_PLAN_LOCATION     = PropertyUtil.getSchemaProperty( "relationship_PlanLocation" );
    public static final String RELATIONSHIP_PLAN_MANAGER      = PropertyUtil.getSchemaProperty( "relationship_PlanManager" );
    public static final String RELATIONSHIP_PROGRAM_PROJECT   = PropertyUtil.getSchemaProperty( "relationship_ProgramProject" );
    public static final String RELATIONSHIP_PROJECT_ACCESS_KEY = PropertyUtil.getSchemaProperty( "relationship_ProjectAccessKey" );
    public static final String RELATIONSHIP_PROJECT_ACCESS_LIST = PropertyUtil.getSchemaProperty( "relationship_ProjectAccessList" );
    public static final String RELATIONSHIP_PROJECT_FOLDERS   = PropertyUtil.getSchemaProperty( "relationship_ProjectFolders" );
    public static final String RELATIONSHIP_PROJECT_MEMBERS   = PropertyUtil.getSchemaProperty( "relationship_ProjectMembers" );
    public static final String RELATIONSHIP_PROJECT_MEMBERSHIP = PropertyUtil.getSchemaProperty( "relationship_ProjectMembership" );
    public static final String RELATIONSHIP_PROJECT_QUESTION   = PropertyUtil.getSchemaProperty( "relationship_ProjectQuestion" );
    public static final String RELATIONSHIP_PROJECT_TASK       = PropertyUtil.getSchemaProperty( "relationship_ProjectTask" );
    public static final String RELATIONSHIP_PROJECT_VAULTS     = PropertyUtil.getSchemaProperty( "relationship_ProjectVaults" );
    public static final String RELATIONSHIP_PUBLISH            = PropertyUtil.getSchemaProperty( "relationship_Publish" );
    public static final String RELATIONSHIP_PUBLISH_SUBSCRIBE  = PropertyUtil.getSchemaProperty( "relationship_PublishSubscribe" );
    public static final String RELATIONSHIP_PURCHASE_CLASS     = PropertyUtil.getSchemaProperty( "relationship_PurchaseClass" );
    public static final String RELATIONSHIP_PURCHASE_CLASS_MANAGER = PropertyUtil.getSchemaProperty( "relationship_PurchaseClassManager" );
    public static final String RELATIONSHIP_PURCHASE_CLASS_MEMBER  = PropertyUtil.getSchemaProperty( "relationship_PurchaseClassMember" );
    public static final String RELATIONSHIP_PURCHASE_SUBCLASS  = PropertyUtil.getSchemaProperty( "relationship_PurchaseSubclass" );
    public static final String RELATIONSHIP_PUSHED_SUBSCRIPTION = PropertyUtil.getSchemaProperty( "relationship_PushedSubscription" );
    public static final String RELATIONSHIP_RAISED_AGAINST_ECR = PropertyUtil.getSchemaProperty( "relationship_RaisedAgainstECR" );
    public static final String RELATIONSHIP_QUALITY            = PropertyUtil.getSchemaProperty( "relationship_Quality" );
    public static final String RELATIONSHIP_QUALITY_METRIC     = PropertyUtil.getSchemaProperty( "relationship_QualityMetric" );
    public static final String RELATIONSHIP_QUALITY_PLAN_PART  = PropertyUtil.getSchemaProperty( "relationship_QualityPlanPart" );
    public static final String RELATIONSHIP_QUESTION          = PropertyUtil.getSchemaProperty( "relationship_Question" );
    public static final String RELATIONSHIP_RATE_PERIOD        = PropertyUtil.getSchemaProperty( "relationship_RatePeriod" );
    public static final String RELATIONSHIP_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty( "relationship_ReferenceDocument" );
    public static final String RELATIONSHIP_REPLY             = PropertyUtil.getSchemaProperty( "relationship_Reply" );
    public static final String RELATIONSHIP_REQUEST_PART_OBSOLESCENCE = PropertyUtil.getSchemaProperty( "relationship_RequestPartObsolescence" );
    /**
     * RELATIONSHIP_REQUEST_PART_REVISION feeds SELECT_REQUEST_PART_REVISION_STATE; the
     * obsolescence and specification revision requests next to it feed no selects.
     */
    public static final String RELATIONSHIP_REQUEST_PART_REVISION = PropertyUtil.getSchemaProperty( "relationship_RequestPartRevision" );
    public static final String RELATIONSHIP_REQUEST_SPECIFICATION_REVISION = PropertyUtil.getSchemaProperty( "relationship_RequestSpecificationRevision" );
    public static final String RELATIONSHIP_RISK              = PropertyUtil.getSchemaProperty( "relationship_Risk" );
    public static final String RELATIONSHIP_RISK_RPN          = PropertyUtil.getSchemaProperty( "relationship_RiskRPN" );
    public static final String RELATIONSHIP_ROUTE_SCOPE       = PropertyUtil.getSchemaProperty( "relationship_RouteScope" );
    public static final String RELATIONSHIP_ROUTE_TASK        = PropertyUtil.getSchemaProperty( "relationship_RouteTask" );
    /**
     * Same key as RELATIONSHIP_LINE_ITEM_OBJECT above; neither is used in a select string here.
     */
    public static final String RELATIONSHIP_RTS_PART          = PropertyUtil.getSchemaProperty( "relationship_RTSPart" );
    public static final String RELATIONSHIP_RTS_QUOTATION     = PropertyUtil.getSchemaProperty( "relationship_RTSQuotation" );
    public static final String RELATIONSHIP_RTS_REMOVED_SUPPLIER = PropertyUtil.getSchemaProperty( "relationship_RTSRemovedSupplier" );
    public static final String RELATIONSHIP_RTS_SUPPLIER      = PropertyUtil.getSchemaProperty( "relationship_RTSSupplier" );
    public static final String RELATIONSHIP_RTS_TEMPLATE      = PropertyUtil.getSchemaProperty( "relationship_RTSTemplate" );
    public static final String RELATIONSHIP_SCORE_BY          = PropertyUtil.getSchemaProperty( "relationship_ScoreBy" );
    public static final String RELATIONSHIP_SCORE_FOR         = PropertyUtil.getSchemaProperty( "relationship_ScoreFor" );
    public static final String RELATIONSHIP_SHIPS_TO          = PropertyUtil.getSchemaProperty( "relationship_ShipsTo" );
    public static final String RELATIONSHIP_SPARE_PART        = PropertyUtil.getSchemaProperty( "relationship_SparePart" );
    /**
     * RELATIONSHIP_STANDARD_COMPONENT feeds seven relationship[...] selects reading the to end or
     * the relationship id, plus SELECT_STANDARD_COMPONENT_EBOM_ID, which uses the from[...] form.
     */
    public static final String RELATIONSHIP_STANDARD_COMPONENT = PropertyUtil.getSchemaProperty( "relationship_StandardComponent" );
    public static final String RELATIONSHIP_SUBSCRIBED_ITEM   = PropertyUtil.getSchemaProperty( "relationship_SubscribedItem" );
    public static final String RELATIONSHIP_SUBSCRIBED_PERSON = PropertyUtil.getSchemaProperty( "relationship_SubscribedPerson" );
    public static final String RELATIONSHIP_SUBSIDIARY        = PropertyUtil.getSchemaProperty( "relationship_Subsidiary" );
    /**
     * RELATIONSHIP_SUBSTITUTED_COMPONENT feeds six relationship[...] selects reading the to end or
     * the relationship id, plus SELECT_SUBSTITUTED_COMPONENT_SUB_ID in the from[...] form.
     */
    public static final String RELATIONSHIP_SUBSTITUTED_COMPONENT = PropertyUtil.getSchemaProperty( "relationship_SubstitutedComponent" );
    public static final String RELATIONSHIP_SUBTASK           = PropertyUtil.getSchemaProperty( "relationship_Subtask" );
    /**
     * RELATIONSHIP_SUB_VAULTS and RELATIONSHIP_SUBVAULTS on the next line both pass
     * relationship_SubVaults, two lookups of one key.
     */
    public static final String RELATIONSHIP_SUB_VAULTS        = PropertyUtil.getSchemaProperty( "relationship_SubVaults" );
    public static final String RELATIONSHIP_SUBVAULTS         = PropertyUtil.getSchemaProperty( "relationship_SubVaults" );
    public static final String RELATIONSHIP_SUPPLIER          = PropertyUtil.getSchemaProperty( "relationship_Supplier" );
    public static final String RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM = PropertyUtil.getSchemaProperty( "relationship_SupplierBuyerLineItem" );
    public static final String RELATIONSHIP_SUPPLIER_LINE_ITEM = PropertyUtil.getSchemaProperty( "relationship_SupplierLineItem" );
    public static final String RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD    = PropertyUtil.getSchemaProperty( "relationship_SupplierLineItemPricePeriod" );
    public static final String RELATIONSHIP_SUPPLIER_PART_REQUEST = PropertyUtil.getSchemaProperty( "relationship_SupplierPartRequest" );
    public static final String RELATIONSHIP_SUPPLIER_RESPONSE = PropertyUtil.getSchemaProperty( "relationship_SupplierResponse" );
    public static final String RELATIONSHIP_SUPPLIES          = PropertyUtil.getSchemaProperty( "relationship_Supplies" );
    public static final String RELATIONSHIP_SUPPORTED_FILE_FORMAT = PropertyUtil.getSchemaProperty( "relationship_SupportedFileFormat" );
    public static final String RELATIONSHIP_TASK_DELIVERABLE  = PropertyUtil.getSchemaProperty( "relationship_TaskDeliverable" );
    public static final String RELATIONSHIP_TASK_ESCALATION_MESSAGE = PropertyUtil.getSchemaProperty( "relationship_TaskEscalationMessage" );
    public static final String RELATIONSHIP_THREAD             = PropertyUtil.getSchemaProperty( "relationship_Thread" );
    public static final String RELATIONSHIP_UDA_MISCELLANEOUS  = PropertyUtil.getSchemaProperty( "relationship_UDAMiscellaneous" );
    public static final String RELATIONSHIP_UDA_NON_RECURRING_COST = PropertyUtil.getSchemaProperty( "relationship_UDANonRecurringCost" );
    public static final String RELATIONSHIP_UDA_RECURRING_COST = PropertyUtil.getSchemaProperty( "relationship_UDARecurringCost" );
    /**
     * RELATIONSHIP_VAULTED_DOCUMENTS and RELATIONSHIP_VAULTED_OBJECTS pass the same key;
     * RELATIONSHIP_VAULTED_OBJECTS_REV2 uses a different key, relationship_VaultedDocumentsRev2.
     */
    public static final String RELATIONSHIP_VAULTED_DOCUMENTS  = PropertyUtil.getSchemaProperty( "relationship_VaultedDocuments" );
    public static final String RELATIONSHIP_VAULTED_OBJECTS  = PropertyUtil.getSchemaProperty( "relationship_VaultedDocuments" );
    public static final String RELATIONSHIP_VAULTED_OBJECTS_REV2  = PropertyUtil.getSchemaProperty( "relationship_VaultedDocumentsRev2" );
    public static final String RELATIONSHIP_VERSION            = PropertyUtil.getSchemaProperty( "relationship_Version" );
    public static final String RELATIONSHIP_WORKPLACE          = PropertyUtil.getSchemaProperty( "relationship_WorkPlace" );
    public static final String RELATIONSHIP_WORKSPACE_BUYER_DESK = PropertyUtil.getSchemaProperty( "relationship_WorkspaceBuyerDesk" );
    /**
     * Passes relationship_ProjectVaults, the key of RELATIONSHIP_PROJECT_VAULTS, matching how
     * TYPE_WORKSPACE_VAULT and POLICY_WORKSPACE_VAULT reuse the project vault keys.
     */
    public static final String RELATIONSHIP_WORKSPACE_VAULTS   = PropertyUtil.getSchemaProperty( "relationship_ProjectVaults" );


    public static final String RELATIONSHIP_ECR_ORIGINATOR_COMPANY = PropertyUtil.getSchemaProperty( "relationship_ECROriginatorCompany" );
    /**
     * RELATIONSHIP_RFQ_LINE_ITEM_TEMPLATE and the buyer desk association below use RFQ in their
     * keys, unlike TYPE_RFQ, whose key uses RequestToSupplier.
     */
    public static final String RELATIONSHIP_RFQ_LINE_ITEM_TEMPLATE = PropertyUtil.getSchemaProperty( "relationship_RFQLineItemTemplate" );
    public static final String RELATIONSHIP_RFQ_TEMPLATE_BUYER_DESK_ASSOCIATION    = PropertyUtil.getSchemaProperty( "relationship_RFQTemplateBuyerDeskAssociation" );
    public static final String RELATIONSHIP_MESSAGE_ATTACHMENTS = PropertyUtil.getSchemaProperty( "relationship_MessageAttachments" );
    public static final String RELATIONSHIP_MEETING_ATTACHMENTS = PropertyUtil.getSchemaProperty( "relationship_MeetingAttachments" );
    public static final String RELATIONSHIP_WORKSPACE_TEMPLATE = PropertyUtil.getSchemaProperty( "relationship_WorkspaceTemplate" );
    public static final String RELATIONSHIP_WORKSPACE_TEMPLATE_MEMBER = PropertyUtil.getSchemaProperty( "relationship_WorkspaceTemplateMember" );

    public static final String RELATIONSHIP_ASSIGNED_MEETINGS = PropertyUtil.getSchemaProperty( "relationship_AssignedMeetings" );
    public static final String RELATIONSHIP_TASK_SUBROUTE = PropertyUtil.getSchemaProperty( "relationship_TaskSubRoute" );

    public static final String RELATIONSHIP_PASS_THROUGH_RFQ = PropertyUtil.getSchemaProperty( "relationship_PassThroughRFQ" );
    public static final String RELATIONSHIP_PASS_THROUGH_LINE_ITEM = PropertyUtil.getSchemaProperty( "relationship_PassThroughLineItem" );

    /**
     * Holder relationships come in pairs with a company relationship for the same item: RFQ, ECR,
     * package and currency conversion each have a _HOLDER constant and a COMPANY_ constant, each
     * with a separate key.
     */
    public static final String RELATIONSHIP_RFQ_HOLDER = PropertyUtil.getSchemaProperty( "relationship_RFQHolder" );
    public static final String RELATIONSHIP_COMPANY_RFQ = PropertyUtil.getSchemaProperty( "relationship_CompanyRFQ" );
    public static final String RELATIONSHIP_ECR_HOLDER = PropertyUtil.getSchemaProperty( "relationship_ECRHolder" );
    public static final String RELATIONSHIP_COMPANY_ECR = PropertyUtil.getSchemaProperty( "relationship_CompanyECR" );
    public static final String RELATIONSHIP_PACKAGE_HOLDER = PropertyUtil.getSchemaProperty( "relationship_PackageHolder" );
    public static final String RELATIONSHIP_COMPANY_PACKAGE = PropertyUtil.getSchemaProperty( "relationship_CompanyPackage" );
    public static final String RELATIONSHIP_CURRENCY_CONVERSION_HOLDER = PropertyUtil.getSchemaProperty( "relationship_CurrencyConversionHolder" );
    public static final String RELATIONSHIP_COMPANY_CURRENCY_CONVERSION = PropertyUtil.getSchemaProperty( "relationship_CompanyCurrencyConversion" );
    public static final String RELATIONSHIP_ORGANIZATION_REGION = PropertyUtil.getSchemaProperty( "relationship_OrganizationRegion" );
    /**
     * Resolved through DomainObject.getSchemaProperty rather than PropertyUtil, like a few
     * attribute and state constants below. Calling a static method of DomainObject makes the JVM
     * initialize that class at this point, if it has not already, in the middle of this
     * interface's initialization.
     */
    public static final String RELATIONSHIP_SUB_REGION  = DomainObject.getSchemaProperty( "relationship_SubRegion" );
    public static final String RELATIONSHIP_OWNING_ORGANIZATION  = PropertyUtil.getSchemaProperty( "relationship_OwningOrganization" );
    public static final String RELATIONSHIP_COMPANY_DEPARTMENT  = PropertyUtil.getSchemaProperty( "relationship_CompanyDepartment" );

    //*************** Administration Attributes ***************\\

    public static final String ATTRIBUTE_ABATEMENT_PLAN       = PropertyUtil.getSchemaProperty( "attribute_AbatementPlan" );
    /**
     * Attribute constants use keys of the form attribute_ plus a symbolic name. Many are wrapped
     * into select strings later; if ATTRIBUTE_QUANTITY resolves to Quantity,
     * SELECT_ATTRIBUTE_QUANTITY becomes attribute[Quantity].
     */
    public static final String ATTRIBUTE_ACCESS_TYPE         = PropertyUtil.getSchemaProperty( "attribute_AccessType" );
    public static final String ATTRIBUTE_ACTUAL_END_DATE      = PropertyUtil.getSchemaProperty( "attribute_ActualEndDate" );
    public static final String ATTRIBUTE_ACTUAL_START_DATE    = PropertyUtil.getSchemaProperty( "attribute_ActualStartDate" );
    public static final String ATTRIBUTE_ALLOW_DELEGATION     = PropertyUtil.getSchemaProperty( "attribute_AllowDelegation" );
    public static final String ATTRIBUTE_ASSIGNEE_ROLE        = PropertyUtil.getSchemaProperty( "attribute_AssigneeRole" );
    public static final String ATTRIBUTE_ATTRIBUTE_GROUP_TYPE = PropertyUtil.getSchemaProperty( "attribute_AttributeGroupType" );
    public static final String ATTRIBUTE_ALLOW_ROLE_EDIT      = PropertyUtil.getSchemaProperty( "attribute_AllowRoleEdit" );
    public static final String ATTRIBUTE_ALLOW_USER_EDIT      = PropertyUtil.getSchemaProperty( "attribute_AllowUserEdit" );
    /**
     * Looked up under attribute_AnnualPartQuantity, so the key carries Part while the field name
     * does not.
     */
    public static final String ATTRIBUTE_ANNUAL_QUANTITY      = PropertyUtil.getSchemaProperty( "attribute_AnnualPartQuantity" );
    public static final String ATTRIBUTE_APPROVAL_STATUS      = PropertyUtil.getSchemaProperty( "attribute_ApprovalStatus" );
    public static final String ATTRIBUTE_APPROVERS_RESPONSIBILITY = PropertyUtil.getSchemaProperty( "attribute_ApproversResponsibility" );
    public static final String ATTRIBUTE_ATTRIBUTE_FILTER     = PropertyUtil.getSchemaProperty( "attribute_AttributeFilter" );
    public static final String ATTRIBUTE_AWARD_STATUS         = PropertyUtil.getSchemaProperty( "attribute_AwardStatus" );
    public static final String ATTRIBUTE_BUSINESS_BENEFIT     = PropertyUtil.getSchemaProperty( "attribute_BusinessBenefit" );
    public static final String ATTRIBUTE_CHECKIN_REASON       = PropertyUtil.getSchemaProperty( "attribute_CheckinReason" );
    public static final String ATTRIBUTE_CO_OWNER             = PropertyUtil.getSchemaProperty( "attribute_CoOwner" );
    /**
     * ATTRIBUTE_COMMENTS is a looked-up attribute name, while KEY_COMMENTS further down is the
     * fixed text comments; the two values are unrelated.
     */
    public static final String ATTRIBUTE_COMMENTS             = PropertyUtil.getSchemaProperty( "attribute_Comments" );
    public static final String ATTRIBUTE_COMPANY_ATTRIBUTES   = PropertyUtil.getSchemaProperty( "attribute_CompanyAttributes" );
    public static final String ATTRIBUTE_COMPANY_BUYER_ATTRIBUTES = PropertyUtil.getSchemaProperty( "attribute_CompanyBuyerAttributes" );
    public static final String ATTRIBUTE_COMPANY_SUPPLIER_ATTRIBUTES = PropertyUtil.getSchemaProperty( "attribute_CompanySupplierAttributes" );
    public static final String ATTRIBUTE_CONSTRAINT_DATE      = PropertyUtil.getSchemaProperty( "attribute_ConstraintDate" );
    public static final String ATTRIBUTE_CONTAINER_COST       = PropertyUtil.getSchemaProperty( "attribute_ContainerCost" );
    public static final String ATTRIBUTE_CONSTRAINTS          = PropertyUtil.getSchemaProperty( "attribute_Constraints" );
    public static final String ATTRIBUTE_COUNT                = PropertyUtil.getSchemaProperty( "attribute_Count" );
    public static final String ATTRIBUTE_CURRENCY             = PropertyUtil.getSchemaProperty( "attribute_Currency" );
    public static final String ATTRIBUTE_DAY_DELTA            = PropertyUtil.getSchemaProperty( "attribute_DayDelta" );
    public static final String ATTRIBUTE_DEFAULT_SELECTION    = PropertyUtil.getSchemaProperty( "attribute_DefaultSelection" );
    public static final String ATTRIBUTE_DEFECT_DEFINITION    = PropertyUtil.getSchemaProperty( "attribute_DefectDefinition" );
    public static final String ATTRIBUTE_DEPENDENCY_TYPE      = PropertyUtil.getSchemaProperty( "attribute_DependencyType" );
    /**
     * ATTRIBUTE_DESCRIPTION is a looked-up attribute name, whereas SELECT_DESCRIPTION is the fixed
     * select text description; neither is derived from the other.
     */
    public static final String ATTRIBUTE_DESCRIPTION          = PropertyUtil.getSchemaProperty( "attribute_Description" );
    public static final String ATTRIBUTE_DESIGNATED_USER      = PropertyUtil.getSchemaProperty( "attribute_DesignatedUser" );
    /**
     * Each of the five DISPOSITION_ attributes has a shorter alias further down
     * (ATTRIBUTE_FIELD_RETURN, ATTRIBUTE_IN_FIELD, ATTRIBUTE_IN_PROCESS, ATTRIBUTE_IN_STOCK,
     * ATTRIBUTE_ON_ORDER) that passes the same key. The SELECT_ATTRIBUTE_ strings for these five
     * are built from the aliases.
     */
    public static final String ATTRIBUTE_DISPOSITION_FIELD_RETURN = PropertyUtil.getSchemaProperty( "attribute_DispositionFieldReturn" );
    public static final String ATTRIBUTE_DISPOSITION_IN_FIELD = PropertyUtil.getSchemaProperty( "attribute_DispositionInField" );
    public static final String ATTRIBUTE_DISPOSITION_IN_PROCESS = PropertyUtil.getSchemaProperty( "attribute_DispositionInProcess" );
    public static final String ATTRIBUTE_DISPOSITION_IN_STOCK = PropertyUtil.getSchemaProperty( "attribute_DispositionInStock" );
    public static final String ATTRIBUTE_DISPOSITION_ON_ORDER = PropertyUtil.getSchemaProperty( "attribute_DispositionOnOrder" );
    /**
     * Looked up under attribute_SpecificDescriptionofChange and wrapped by
     * SELECT_ATTRIBUTE_DESCRIPTION_OF_CHANGE; ATTRIBUTE_GENERAL_DESCRIPTION_OF_CHANGE is a
     * separate attribute with its own key.
     */
    public static final String ATTRIBUTE_DESCRIPTION_OF_CHANGE  = PropertyUtil.getSchemaProperty( "attribute_SpecificDescriptionofChange" );
    /**
     * ATTRIBUTE_DPMO and ATTRIBUTE_DPU are looked up under the spelled-out keys
     * DefectsPerMillionOpportunities and DefectsPerUnit.
     */
    public static final String ATTRIBUTE_DPMO                 = PropertyUtil.getSchemaProperty( "attribute_DefectsPerMillionOpportunities" );
    public static final String ATTRIBUTE_DPU                  = PropertyUtil.getSchemaProperty( "attribute_DefectsPerUnit" );
    public static final String ATTRIBUTE_EFFECTIVE_DATE        = PropertyUtil.getSchemaProperty( "attribute_EffectiveDate" );
    /**
     * ATTRIBUTE_EFFECTIVE_DATE and ATTRIBUTE_EFFECTIVITY_DATE use different keys. Only the latter
     * is wrapped, into SELECT_EFFECTIVITY_DATE, which differs from the plain literals
     * SELECT_EFFECTIVITY_FROM_DATE and SELECT_EFFECTIVITY_TO_DATE.
     */
    public static final String ATTRIBUTE_EFFECTIVITY_DATE     = PropertyUtil.getSchemaProperty( "attribute_EffectivityDate" );
    public static final String ATTRIBUTE_ENTERED_NAME         = PropertyUtil.getSchemaProperty( "attribute_EnteredName" );
    public static final String ATTRIBUTE_ESCALATION_DATE      = PropertyUtil.getSchemaProperty( "attribute_EscalationDate" );
    public static final String ATTRIBUTE_ESCALATION_RECIPIENTS = PropertyUtil.getSchemaProperty( "attribute_EscalationRecipients" );
    public static final String ATTRIBUTE_ESTIMATED_END_DATE   = PropertyUtil.getSchemaProperty( "attribute_EstimatedEndDate" );
    public static final String ATTRIBUTE_ESTIMATED_START_DATE = PropertyUtil.getSchemaProperty( "attribute_EstimatedStartDate" );
    public static final String ATTRIBUTE_EXTEND_UNIT_PRICE_FORMULA = PropertyUtil.getSchemaProperty( "attribute_ExtendUnitPriceFormula" );
    /**
     * Alias of ATTRIBUTE_DISPOSITION_FIELD_RETURN with the same key; SELECT_ATTRIBUTE_FIELD_RETURN
     * is built from this field.
     */
    public static final String ATTRIBUTE_FIELD_RETURN         = PropertyUtil.getSchemaProperty( "attribute_DispositionFieldReturn" );
    /**
     * ATTRIBUTE_FILE_STORE_SYMBOLIC_NAME feeds the second half of SELECT_COMPANY_STORE.
     */
    public static final String ATTRIBUTE_FILE_STORE_SYMBOLIC_NAME = PropertyUtil.getSchemaProperty( "attribute_FileStoreSymbolicName" );
    public static final String ATTRIBUTE_FILE_VERSION          = PropertyUtil.getSchemaProperty( "attribute_FileVersion" );
    /**
     * ATTRIBUTE_FIND_NUMBER feeds three select fields that all produce the same text,
     * attribute[...] around this name.
     */
    public static final String ATTRIBUTE_FIND_NUMBER          = PropertyUtil.getSchemaProperty( "attribute_FindNumber" );
    public static final String ATTRIBUTE_FIRST_NAME            = PropertyUtil.getSchemaProperty( "attribute_FirstName" );
    public static final String ATTRIBUTE_GENERAL_DESCRIPTION_OF_CHANGE = PropertyUtil.getSchemaProperty( "attribute_GeneralDescriptionofChange" );
    public static final String ATTRIBUTE_GLOBAL_READ           = PropertyUtil.getSchemaProperty( "attribute_GlobalRead" );
    public static final String ATTRIBUTE_GOAL                 = PropertyUtil.getSchemaProperty( "attribute_Goal" );
    public static final String ATTRIBUTE_HOURS_DELTA           = PropertyUtil.getSchemaProperty( "attribute_HoursDelta" );
    /**
     * These three are aliases of the DISPOSITION_IN_FIELD, IN_PROCESS and IN_STOCK attributes,
     * with identical keys.
     */
    public static final String ATTRIBUTE_IN_FIELD              = PropertyUtil.getSchemaProperty( "attribute_DispositionInField" );
    public static final String ATTRIBUTE_IN_PROCESS            = PropertyUtil.getSchemaProperty( "attribute_DispositionInProcess" );
    public static final String ATTRIBUTE_IN_STOCK              = PropertyUtil.getSchemaProperty( "attribute_DispositionInStock" );
    public static final String ATTRIBUTE_LAST_NAME            = PropertyUtil.getSchemaProperty( "attribute_LastName" );
    public static final String ATTRIBUTE_LANGUAGE             = PropertyUtil.getSchemaProperty( "attribute_Language" );
    public static final String ATTRIBUTE_LEAD_TIME_PRODUCTION = PropertyUtil.getSchemaProperty( "attribute_LeadTimeProduction" );
    public static final String ATTRIBUTE_LEAD_TIME_PROTOTYPE  = PropertyUtil.getSchemaProperty( "attribute_LeadTimePrototype" );
    public static final String ATTRIBUTE_LEAD_TIME_TOOLING    = PropertyUtil.getSchemaProperty( "attribute_LeadTimeTooling" );
    public static final String ATTRIBUTE_LINE_ITEM_TEMPLATE_SCOPE = PropertyUtil.getSchemaProperty( "attribute_LineItemTemplateScope" );

    public static final String ATTRIBUTE_LINK_URL             = PropertyUtil.getSchemaProperty( "attribute_LinkURL" );

    public static final String ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS = PropertyUtil.getSchemaProperty( "attribute_LineItemRollUpCalculationFormulas" );
    public static final String ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS = PropertyUtil.getSchemaProperty( "attribute_LineItemRollUpFormulas" );
    public static final String ATTRIBUTE_LOWER_SPEC_LIMIT     = PropertyUtil.getSchemaProperty( "attribute_LowerSpecificationLimit" );
    public static final String ATTRIBUTE_MEAN                 = PropertyUtil.getSchemaProperty( "attribute_Mean" );
    public static final String ATTRIBUTE_MEASURE_OF_SUCCESS = PropertyUtil.getSchemaProperty( "attribute_MeasureofSuccess" );
    public static final String ATTRIBUTE_METRIC_SOURCE         = PropertyUtil.getSchemaProperty( "attribute_MetricSource" );
    public static final String ATTRIBUTE_NO_BID_REASON         = PropertyUtil.getSchemaProperty( "attribute_NoBidReason" );
    /**
     * Alias of ATTRIBUTE_DISPOSITION_ON_ORDER with the same key, placed among the N and O names;
     * SELECT_ATTRIBUTE_ON_ORDER is built from it.
     */
    public static final String ATTRIBUTE_ON_ORDER             = PropertyUtil.getSchemaProperty( "attribute_DispositionOnOrder" );
    public static final String ATTRIBUTE_NOTES                = PropertyUtil.getSchemaProperty( "attribute_Notes" );
    public static final String ATTRIBUTE_OPERATIONAL_DEFINITION = PropertyUtil.getSchemaProperty( "attribute_OperationalDefinition" );
    public static final String ATTRIBUTE_OPPORTUNITY          = PropertyUtil.getSchemaProperty( "attribute_Opportunity" );
    /**
     * ATTRIBUTE_ORIGINATOR feeds SELECT_ORIGINATOR, which is declared later and reads it by
     * qualified name, so it stays correct only while this field is above it.
     */
    public static final String ATTRIBUTE_ORIGINATOR           = PropertyUtil.getSchemaProperty( "attribute_Originator" );
    public static final String ATTRIBUTE_OUT_OF_BOUNDS         = PropertyUtil.getSchemaProperty( "attribute_OutOfBounds" );
    public static final String ATTRIBUTE_PERCENT_COMPLETE       = PropertyUtil.getSchemaProperty( "attribute_PercentComplete" );
    public static final String ATTRIBUTE_PERCENTAGE           = PropertyUtil.getSchemaProperty( "attribute_Percentage" );
    /**
     * ATTRIBUTE_PRIMARY_KEY feeds SELECT_PRIMARY_KEY; ATTRIBUTE_SECONDARY_KEYS and
     * ATTRIBUTE_SECONDARY_VAULTS below feed SELECT_SECONDARY_KEYS and SELECT_SECONDARY_VAULTS.
     */
    public static final String ATTRIBUTE_PRIMARY_KEY          = PropertyUtil.getSchemaProperty( "attribute_PrimaryKey" );
    public static final String ATTRIBUTE_PROBLEM_STATEMENT    = PropertyUtil.getSchemaProperty( "attribute_ProblemStatement" );
    public static final String ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE = PropertyUtil.getSchemaProperty( "attribute_ProductionMakeBuyCode" );
    public static final String ATTRIBUTE_PRODUCTION_PURPOSE   = PropertyUtil.getSchemaProperty( "attribute_ProductionPurpose" );
    public static final String ATTRIBUTE_PROJECT_ACCESS        = PropertyUtil.getSchemaProperty( "attribute_ProjectAccess" );
    public static final String ATTRIBUTE_PROJECT_FUNCTION      = PropertyUtil.getSchemaProperty( "attribute_ProjectFunction" );
    public static final String ATTRIBUTE_PROJECT_NAME          = PropertyUtil.getSchemaProperty( "attribute_ProjectName" );
    public static final String ATTRIBUTE_PROJECT_ROLE          = PropertyUtil.getSchemaProperty( "attribute_ProjectRole" );
    public static final String ATTRIBUTE_PROJECT_TYPE          = PropertyUtil.getSchemaProperty( "attribute_ProjectType" );
    public static final String ATTRIBUTE_PROJECT_VISIBILITY    = PropertyUtil.getSchemaProperty( "attribute_ProjectVisibility" );
    public static final String ATTRIBUTE_QUALITY_TYPE         = PropertyUtil.getSchemaProperty( "attribute_QualityType" );
    /**
     * ATTRIBUTE_QUANTITY feeds SELECT_ATTRIBUTE_QUANTITY and SELECT_SUBSTITUTE_ATTRIBUTE_QUANTITY,
     * which produce identical text.
     */
    public static final String ATTRIBUTE_QUANTITY             = PropertyUtil.getSchemaProperty( "attribute_Quantity" );
    public static final String ATTRIBUTE_QUOTE_REQUESTED_BY_DATE = PropertyUtil.getSchemaProperty( "attribute_QuoteRequestedByDate" );
    public static final String ATTRIBUTE_QUOTATION_ATTRIBUTE_FILTER = PropertyUtil.getSchemaProperty( "attribute_QuotationAttributeFilter" );
    public static final String ATTRIBUTE_QUOTATION_RESPONSE_REVIEW = PropertyUtil.getSchemaProperty( "attribute_QuotationResponseReview" );
    public static final String ATTRIBUTE_QUOTATION_HEADER_ROLLUP_CALCULATION_FORMULAS = PropertyUtil.getSchemaProperty( "attribute_QuotationHeaderRollUpCalculationFormulas" );
    public static final String ATTRIBUTE_QUOTATION_HEADER_ROLLUP_FORMULAS = PropertyUtil.getSchemaProperty( "attribute_QuotationHeaderRollUpFormulas" );
    public static final String ATTRIBUTE_REASON_FOR_CHANGE  = PropertyUtil.getSchemaProperty( "attribute_ReasonforChange" );
    public static final String ATTRIBUTE_RECEIVING_PLANT       = PropertyUtil.getSchemaProperty( "attribute_ReceivingPlant" );
    public static final String ATTRIBUTE_RECIPIENT            = PropertyUtil.getSchemaProperty( "attribute_Recipient" );
    public static final String ATTRIBUTE_RECURRENCE_INTERVAL    = PropertyUtil.getSchemaProperty( "attribute_RecurrenceInterval" );
    public static final String ATTRIBUTE_REQUIRED_AVAILABILITY = PropertyUtil.getSchemaProperty( "attribute_RequiredAvailability" );
    public static final String ATTRIBUTE_RISK_CATEGORY         = PropertyUtil.getSchemaProperty( "attribute_RiskCategory" );
    public static final String ATTRIBUTE_RISK_FACTOR          = PropertyUtil.getSchemaProperty( "attribute_RiskFactor" );
    public static final String ATTRIBUTE_RISK_IMPACT          = PropertyUtil.getSchemaProperty( "attribute_RiskImpact" );
    public static final String ATTRIBUTE_RISK_PROBABILITY      = PropertyUtil.getSchemaProperty( "attribute_RiskProbability" );
    public static final String ATTRIBUTE_RISK_RPN_VALUE        = PropertyUtil.getSchemaProperty( "attribute_RiskRPNValue" );
    public static final String ATTRIBUTE_RISK_TYPE            = PropertyUtil.getSchemaProperty( "attribute_RiskType" );
    public static final String ATTRIBUTE_RISK_VISIBILITY      = PropertyUtil.getSchemaProperty( "attribute_RiskVisibility" );
    /**
     * ATTRIBUTE_ROUTE_BASE_POLICY and ATTRIBUTE_ROUTE_BASE_STATE are repeated below as
     * ATTRIBUTE_ROUTE_BASEPOLICY and ATTRIBUTE_ROUTE_BASESTATE with the same keys, each pair being
     * two lookups of one key.
     */
    public static final String ATTRIBUTE_ROUTE_BASE_POLICY = PropertyUtil.getSchemaProperty( "attribute_RouteBasePolicy" );
    public static final String ATTRIBUTE_ROUTE_BASE_STATE = PropertyUtil.getSchemaProperty( "attribute_RouteBaseState" );
    public static final String ATTRIBUTE_ROUTE_NODE_ID = PropertyUtil.getSchemaProperty( "attribute_RouteNodeID" );
    public static final String ATTRIBUTE_ROUTE_ACTION = PropertyUtil.getSchemaProperty( "attribute_RouteAction" );
    public static final String ATTRIBUTE_ROUTE_INSTRUCTIONS = PropertyUtil.getSchemaProperty( "attribute_RouteInstructions" );
    /**
     * Same key as ATTRIBUTE_MEETING_START_DATETIME further down; either field can be read, but
     * they are separate lookups, not one shared reference.
     */
    public static final String ATTRIBUTE_MEETING_STARTDATETIME = PropertyUtil.getSchemaProperty( "attribute_MeetingStartDateTime" );
    public static final String ATTRIBUTE_ACTUAL_COMPLETION_DATE = PropertyUtil.getSchemaProperty("attribute_ActualCompletionDate");
    public static final String ATTRIBUTE_ROUTE_SEQUENCE = PropertyUtil.getSchemaProperty( "attribute_RouteSequence" );
    public static final String ATTRIBUTE_ROUTE_STATUS = PropertyUtil.getSchemaProperty( "attribute_RouteStatus" );
    public static final String ATTRIBUTE_EMAIL_ADDRESS = PropertyUtil.getSchemaProperty( "attribute_EmailAddress" );
    /**
     * Twins of ATTRIBUTE_ROUTE_BASE_POLICY and ATTRIBUTE_ROUTE_BASE_STATE above, passing identical
     * keys.
     */
    public static final String ATTRIBUTE_ROUTE_BASEPOLICY=  PropertyUtil.getSchemaProperty( "attribute_RouteBasePolicy");
    public static final String ATTRIBUTE_ROUTE_BASESTATE=  PropertyUtil.getSchemaProperty( "attribute_RouteBaseState");
    public static final String ATTRIBUTE_SCHEDULE_DURATION_UNITS=  PropertyUtil.getSchemaProperty( "attribute_ScheduleDurationUnits");
    public static final String ATTRIBUTE_SCHEDULED_COMPLETION_DATE = PropertyUtil.getSchemaProperty( "attribute_ScheduledCompletionDate");
    public static final String ATTRIBUTE_SCOPE                = PropertyUtil.getSchemaProperty( "attribute_Scope" );
    public static final String ATTRIBUTE_SECONDARY_VAULTS     = PropertyUtil.getSchemaProperty( "attribute_SecondaryVaults" );
    public static final String ATTRIBUTE_SECONDARY_KEYS       = PropertyUtil.getSchemaProperty( "attribute_SecondaryKeys" );
    public static final String ATTRIBUTE_SEND_REMINDER        = PropertyUtil.getSchemaProperty( "attribute_SendReminder" );
    public static final String ATTRIBUTE_SEQUENCE_ORDER        = PropertyUtil.getSchemaProperty( "attribute_SequenceOrder" );
    public static final String ATTRIBUTE_SERVICE_MAKE_BUY_CODE = PropertyUtil.getSchemaProperty( "attribute_ServiceMakeBuyCode" );
    public static final String ATTRIBUTE_SIGMA                = PropertyUtil.getSchemaProperty( "attribute_Sigma" );
    public static final String ATTRIBUTE_SIGMA_CURRENT          = PropertyUtil.getSchemaProperty( "attribute_SigmaCurrent" );
    public static final String ATTRIBUTE_SOURCING_PRODUCT      = PropertyUtil.getSchemaProperty( "attribute_SourcingProduct" );
    public static final String ATTRIBUTE_SOURCING_SPARES      = PropertyUtil.getSchemaProperty( "attribute_SourcingSpares" );
    public static final String ATTRIBUTE_STABILITY_FACTOR       = PropertyUtil.getSchemaProperty( "attribute_StabilityFactor" );
    public static final String ATTRIBUTE_STANDARD_DEVIATION     = PropertyUtil.getSchemaProperty( "attribute_StandardDeviation" );
    public static final String ATTRIBUTE_STATUS               = PropertyUtil.getSchemaProperty( "attribute_Status" );
    public static final String ATTRIBUTE_SUBJECT              = PropertyUtil.getSchemaProperty( "attribute_Subject" );
    public static final String ATTRIBUTE_SUPPLIER_RESPONSE    = PropertyUtil.getSchemaProperty( "attribute_SupplierResponse" );
    public static final String ATTRIBUTE_SUSPEND_VERSIONING     = PropertyUtil.getSchemaProperty( "attribute_SuspendVersioning" );
    public static final String ATTRIBUTE_TASK_ACTUAL_DURATION = PropertyUtil.getSchemaProperty( "attribute_TaskActualDuration" );
    public static final String ATTRIBUTE_TASK_ACTUAL_FINISH_DATE = PropertyUtil.getSchemaProperty( "attribute_TaskActualFinishDate" );
    public static final String ATTRIBUTE_TASK_ACTUAL_START_DATE = PropertyUtil.getSchemaProperty( "attribute_TaskActualStartDate" );
    public static final String ATTRIBUTE_TASK_ESTIMATED_DURATION = PropertyUtil.getSchemaProperty( "attribute_TaskEstimatedDuration" );
    public static final String ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE = PropertyUtil.getSchemaProperty( "attribute_TaskEstimatedFinishDate" );
    public static final String ATTRIBUTE_TASK_ESTIMATED_START_DATE = PropertyUtil.getSchemaProperty( "attribute_TaskEstimatedStartDate" );
    public static final String ATTRIBUTE_BASELINE_CURRENT_END_DATE = PropertyUtil.getSchemaProperty( "attribute_BaselineCurrentEndDate" );
    public static final String ATTRIBUTE_BASELINE_CURRENT_START_DATE = PropertyUtil.getSchemaProperty( "attribute_BaselineCurrentStartDate" );
    public static final String ATTRIBUTE_BASELINE_INITIAL_END_DATE = PropertyUtil.getSchemaProperty( "attribute_BaselineInitialEndDate" );
    public static final String ATTRIBUTE_BASELINE_INITIAL_START_DATE = PropertyUtil.getSchemaProperty( "attribute_BaselineInitialStartDate" );
    public static final String ATTRIBUTE_TASK_REQUIREMENT     = PropertyUtil.getSchemaProperty( "attribute_TaskRequirement" );
    public static final String ATTRIBUTE_TASK_TRANSFER        = PropertyUtil.getSchemaProperty( "attribute_TaskTransfer" );
    public static final String ATTRIBUTE_TITLE                = PropertyUtil.getSchemaProperty( "attribute_Title" );
    public static final String ATTRIBUTE_TOOLING_COST         = PropertyUtil.getSchemaProperty( "attribute_ToolingCost" );
    public static final String ATTRIBUTE_UDA_NAME             = PropertyUtil.getSchemaProperty( "attribute_UDAName" );
    /**
     * ATTRIBUTE_USAGE feeds SELECT_ATTRIBUTE_USAGE, and ATTRIBUTE_UNIT_OF_MEASURE, looked up under
     * attribute_UnitofMeasure, feeds SELECT_ATTRIBUTE_UNITOFMEASURE.
     */
    public static final String ATTRIBUTE_USAGE                = PropertyUtil.getSchemaProperty( "attribute_Usage" );
    public static final String ATTRIBUTE_UNIT_OF_MEASURE        = PropertyUtil.getSchemaProperty( "attribute_UnitofMeasure" );
    public static final String ATTRIBUTE_UNIT_PRICE           = PropertyUtil.getSchemaProperty( "attribute_UnitPrice" );
    public static final String ATTRIBUTE_UNIT_PRICE_CALCULATION_FORMULA = PropertyUtil.getSchemaProperty( "attribute_UnitPriceCalculationFormula" );
    public static final String ATTRIBUTE_UNIT_PRICE_FORMULA   = PropertyUtil.getSchemaProperty( "attribute_UnitPriceFormula" );
    public static final String ATTRIBUTE_UPPER_SPEC_LIMIT     = PropertyUtil.getSchemaProperty( "attribute_UpperSpecificationLimit" );
    public static final String ATTRIBUTE_USER_SYMBOLIC_NAME    = PropertyUtil.getSchemaProperty( "attribute_UserSymbolicName" );
    public static final String ATTRIBUTE_VALUE_REAL           = PropertyUtil.getSchemaProperty( "attribute_ValueReal" );
    public static final String ATTRIBUTE_VALUE_STRING         = PropertyUtil.getSchemaProperty( "attribute_ValueString" );
    public static final String ATTRIBUTE_VAULT_ACCESS         = PropertyUtil.getSchemaProperty( "attribute_VaultAccess" );
    public static final String ATTRIBUTE_VERSION              = PropertyUtil.getSchemaProperty( "attribute_Version" );
    public static final String ATTRIBUTE_VERSION_DATE         = PropertyUtil.getSchemaProperty( "attribute_VersionDate" );
    public static final String ATTRIBUTE_ROUTE_TASK_USER      = PropertyUtil.getSchemaProperty( "attribute_RouteTaskUser" );
    public static final String ATTRIBUTE_ROUTE_TASK_USER_COMPANY      = PropertyUtil.getSchemaProperty( "attribute_RouteTaskUserCompany" );
    /**
     * ATTRIBUTE_START_EFFECTIVITY_DATE and ATTRIBUTE_END_EFFECTIVITY_DATE differ from
     * ATTRIBUTE_START_EFFECTIVITY and ATTRIBUTE_END_EFFECTIVITY declared near the end; the keys
     * differ by the Date suffix.
     */
    public static final String ATTRIBUTE_START_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty( "attribute_StartEffectivityDate" );
    public static final String ATTRIBUTE_END_EFFECTIVITY_DATE   = PropertyUtil.getSchemaProperty( "attribute_EndEffectivityDate" );
    public static final String ATTRIBUTE_CREATE_ROUTE = PropertyUtil.getSchemaProperty( "attribute_CreateRoute" );
    public static final String ATTRIBUTE_PROJECT_LEAD = PropertyUtil.getSchemaProperty( "attribute_ProjectLead" );
    public static final String ATTRIBUTE_REVIEW_TASK = PropertyUtil.getSchemaProperty( "attribute_ReviewTask" );
    public static final String ATTRIBUTE_CREATE_FOLDER = PropertyUtil.getSchemaProperty( "attribute_CreateFolder" );
    public static final String ATTRIBUTE_MEETING_LOCATION     = PropertyUtil.getSchemaProperty( "attribute_MeetingLocation" );
    public static final String ATTRIBUTE_CONFERENCE_CALL_NUMBER = PropertyUtil.getSchemaProperty( "attribute_ConferenceCallNumber" );
    /**
     * The keys here differ from the field names: ConferenceCallAccessCode, then
     * OnLineMeetingProvider and OnLineMeetingInstructions for the two fields that follow.
     */
    public static final String ATTRIBUTE_CONFERENCE_ACCESS_CODE = PropertyUtil.getSchemaProperty( "attribute_ConferenceCallAccessCode" );
    public static final String ATTRIBUTE_MEETING_PROVIDER     = PropertyUtil.getSchemaProperty( "attribute_OnLineMeetingProvider" );
    public static final String ATTRIBUTE_MEETING_INSTRUCTIONS = PropertyUtil.getSchemaProperty( "attribute_OnLineMeetingInstructions" );
    public static final String ATTRIBUTE_MEETING_ATTENDEE     = PropertyUtil.getSchemaProperty( "attribute_MeetingAttendee" );
    /**
     * Repeats the lookup of ATTRIBUTE_MEETING_STARTDATETIME with the same key.
     */
    public static final String ATTRIBUTE_MEETING_START_DATETIME = PropertyUtil.getSchemaProperty( "attribute_MeetingStartDateTime" );
    public static final String ATTRIBUTE_MEETING_DURATION     = PropertyUtil.getSchemaProperty( "attribute_MeetingDuration" );
    public static final String ATTRIBUTE_MEETING_KEY          = PropertyUtil.getSchemaProperty( "attribute_MeetingKey" );
    public static final String ATTRIBUTE_MEETING_OWNER        = PropertyUtil.getSchemaProperty( "attribute_MeetingOwner" );
    public static final String ATTRIBUTE_HOST_MEETINGS        = PropertyUtil.getSchemaProperty( "attribute_HostMeetings" );
    public static final String ATTRIBUTE_ASSIGNEE_SET_DUEDATE  = PropertyUtil.getSchemaProperty( "attribute_AssigneeSetDueDate");
    public static final String ATTRIBUTE_DUEDATE_OFFSET      = PropertyUtil.getSchemaProperty( "attribute_DueDateOffset");
    public static final String ATTRIBUTE_DATE_OFFSET_FROM  = PropertyUtil.getSchemaProperty( "attribute_DateOffsetFrom");
    public static final String ATTRIBUTE_TEMPLATE_TASK  = PropertyUtil.getSchemaProperty( "attribute_TemplateTask");
    public static final String ATTRIBUTE_TASKEDIT_SETTING  = PropertyUtil.getSchemaProperty( "attribute_TaskEditSetting");
    public static final String ATTRIBUTE_FOLDER_ACCESS= PropertyUtil.getSchemaProperty( "attribute_FolderAccess");
    /**
     * ATTRIBUTE_SUBROUTE_VISIBILITY and ATTRIBUTE_EVENT_TYPE below are resolved through
     * DomainObject.getSchemaProperty instead of PropertyUtil, the same one-argument form as
     * RELATIONSHIP_SUB_REGION.
     */
    public static final String ATTRIBUTE_SUBROUTE_VISIBILITY = DomainObject.getSchemaProperty("attribute_SubRouteVisibility");

    public static final String ATTRIBUTE_EVENT_TYPE = DomainObject.getSchemaProperty("attribute_EventType");
    public static final String ATTRIBUTE_RESTRICT_MEMBERS = PropertyUtil.getSchemaProperty( "attribute_RestrictMembers" );
    public static final String ATTRIBUTE_ROUTE_BASE_PURPOSE = PropertyUtil.getSchemaProperty( "attribute_RouteBasePurpose" );


    //************* Administration States **************\\

    public static final String STATE_BUSINESS_GOAL_CREATE     = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_BUSINESS_GOAL, "state_Created" );
    /**
     * State constants use the three-argument getSchemaProperty: the literal policy, the already
     * resolved policy name rather than its policy_ key, and a state_ key.
     * STATE_BUSINESS_GOAL_CREATE passes whatever POLICY_BUSINESS_GOAL resolved to together with
     * state_Created; it reads that policy by qualified name, so the policy must be initialized
     * first, which its earlier position ensures.
     */
    public static final String STATE_BUSINESS_GOAL_ACTIVE     = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_BUSINESS_GOAL, "state_Active" );
    public static final String STATE_BUSINESS_GOAL_COMPLETE   = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_BUSINESS_GOAL,"state_Complete" );
    /**
     * The three Review states pass the same state_Review key and differ only in the CAD model, CAD
     * drawing or drawing print policy they name.
     */
    public static final String STATE_CADMODEL_REVIEW            = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_CADMODEL,"state_Review" );
    public static final String STATE_CADDRAWING_REVIEW          = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_CADDRAWING,"state_Review" );
    public static final String STATE_DRAWINGPRINT_REVIEW        = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_DRAWINGPRINT,"state_Review" );
    public static final String STATE_MESSAGE_ACTIVE           = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_MESSAGE,"state_Active" );
    public static final String STATE_INBOX_TASK_COMPLETE       = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_INBOX_TASK,"state_Complete" );
    public static final String STATE_LINE_ITEM_TEMPLATE_ACTIVE = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_LINE_ITEM_TEMPLATE,"state_Active" );
    public static final String STATE_LINE_ITEM_TEMPLATE_INACTIVE = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_LINE_ITEM_TEMPLATE,"state_Inactive" );
    public static final String STATE_PACKAGE_COMPLETE         = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_PACKAGE,"state_Complete" );
    /**
     * Uses the key state_Create, while STATE_BUSINESS_GOAL_CREATE uses state_Created; each key
     * applies only within its own policy.
     */
    public static final String STATE_PROJECT_SPACE_CREATE      = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_PROJECT_SPACE,"state_Create" );
    public static final String STATE_PROJECT_SPACE_COMPLETE   = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_PROJECT_SPACE,"state_Complete" );
    /**
     * Passes exactly the same arguments as STATE_REQUEST_TO_SUPPLIER_RESPONSE_COMPLETE a few lines
     * down, so the two fields are separate lookups of one state.
     */
    public static final String STATE_RESPONSE_COMPLETE         = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_REQUEST_TO_SUPPLIER,"state_ResponseComplete" );
    public static final String STATE_REQUEST_TO_SUPPLIER_COMPLETE  = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_REQUEST_TO_SUPPLIER,"state_Complete" );
    public static final String STATE_ECR_STANDARD_COMPLETE    = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_ECR_STANDARD,"state_Complete" );
    /**
     * The field name repeats Rejected because it joins the policy name, ECR_REJECTED, with the
     * state name, Rejected; STATE_RTS_CANCELLED_CANCELLED and STATE_SUSPENDED_SUSPENDED follow the
     * same pattern.
     */
    public static final String STATE_ECR_REJECTED_REJECTED     = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_ECR_REJECTED,"state_Rejected" );
    public static final String STATE_REQUEST_TO_SUPPLIER_FINAL_REVIEW = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_REQUEST_TO_SUPPLIER,"state_FinalPackageReview" );
    public static final String STATE_REQUEST_TO_SUPPLIER_INITIAL_REVIEW = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_REQUEST_TO_SUPPLIER,"state_InitialPackageReview" );
    public static final String STATE_REQUEST_TO_SUPPLIER_RESPONSE_COMPLETE = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_REQUEST_TO_SUPPLIER,"state_ResponseComplete" );
    public static final String STATE_RTS_CANCELLED_CANCELLED   = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_RTS_CANCELLED,"state_Cancelled" );
    public static final String STATE_REQUEST_TO_SUPPLIER_SENT  = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_REQUEST_TO_SUPPLIER,"state_PackageSent" );
    /**
     * Same arguments as STATE_STARTED further down.
     */
    public static final String STATE_REQUEST_TO_SUPPLIER_STARTED  = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_REQUEST_TO_SUPPLIER,"state_Started" );
    /**
     * STATE_ROUTE_IN_PROCESS and STATE_ROUTE_DEFINE resolve two route states here; the third,
     * STATE_ROUTE_COMPLETE, is declared later but uses the same POLICY_ROUTE.
     */
    public static final String STATE_ROUTE_IN_PROCESS         = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_ROUTE,"state_InProcess" );
    public static final String STATE_ROUTE_DEFINE             = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_ROUTE,"state_Define" );
    /**
     * The four RTS quotation states pass POLICY_RTS_QUOTATION with state_Closed, state_Open,
     * state_Returned and state_Review.
     */
    public static final String STATE_RTS_QUOTATION_CLOSED      = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_RTS_QUOTATION,"state_Closed" );
    public static final String STATE_RTS_QUOTATION_OPEN       = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_RTS_QUOTATION,"state_Open" );
    public static final String STATE_RTS_QUOTATION_RETURNED       = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_RTS_QUOTATION,"state_Returned" );
    public static final String STATE_RTS_QUOTATION_REVIEW     = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_RTS_QUOTATION,"state_Review" );
    public static final String STATE_RTS_TEMPLATE_ACTIVE       = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_RTS_TEMPLATE,"state_Active" );
    public static final String STATE_RTS_TEMPLATE_INACTIVE     = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_RTS_TEMPLATE,"state_Inactive" );
    public static final String STATE_SUSPENDED_SUSPENDED       = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_SUSPENDED,"state_Suspended" );
    /**
     * Repeats the lookup of STATE_REQUEST_TO_SUPPLIER_STARTED with identical arguments.
     */
    public static final String STATE_STARTED                   = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_REQUEST_TO_SUPPLIER, "state_Started" );
    public static final String STATE_PACKAGE_STARTED           = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_PACKAGE, "state_Started" );
    /**
     * The part states read POLICY_PART, whose key is policy_ECPart, not POLICY_EC_PART; the latter
     * is declared after this section and would still be null at this point of initialization.
     */
    public static final String STATE_PART_PRELIMINARY         = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_PART, "state_Preliminary" );
    public static final String STATE_PART_REVIEW               = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_PART, "state_Review" );
    public static final String STATE_PART_RELEASE              = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_PART, "state_Release" );
    public static final String STATE_DEVELOPMENT_PART_CREATE     = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_DEVELOPMENT_PART, "state_Create" );
    public static final String STATE_PERSON_ACTIVE            = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_PERSON, "state_Active" );
    public static final String STATE_SOURCING_ECR_CREATE       = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_SOURCING_ECR, "state_Create" );
    public static final String STATE_SOURCING_ECR_BUYER_EVALUATION  = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_SOURCING_ECR, "state_BuyerEvaluation" );
    public static final String STATE_SOURCING_ECR_SUBMIT       = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_SOURCING_ECR, "state_Submit" );
    /**
     * Resolved through the three-argument DomainObject.getSchemaProperty instead of PropertyUtil;
     * STATE_PART_QUALITY_PLAN_DRAFT below does the same while its sibling states use PropertyUtil.
     */
    public static final String STATE_ECOSTANDARD_RELEASE        = DomainObject.getSchemaProperty( "policy", DomainConstants.POLICY_ECO_STANDARD, "state_Release" );
    public static final String STATE_ROUTE_TEMPLATE_ACTIVE    = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_ROUTE_TEMPLATE, "state_Active" );
    /**
     * STATE_ROUTE_COMPLETE sits among the part quality plan states but belongs to POLICY_ROUTE,
     * with state_Complete.
     */
    public static final String STATE_ROUTE_COMPLETE           = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_ROUTE, "state_Complete" );
    public static final String STATE_PART_QUALITY_PLAN_DRAFT   = DomainObject.getSchemaProperty( "policy", DomainConstants.POLICY_PART_QUALITY_PLAN, "state_Draft" );
    public static final String STATE_PART_QUALITY_PLAN_ACTIVE  = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_PART_QUALITY_PLAN, "state_Active" );
    public static final String STATE_PART_QUALITY_PLAN_COMPLETE       = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_PART_QUALITY_PLAN, "state_Complete" );
    /**
     * The part quality plan template states use POLICY_PART_QUALITY_PLAN_TEMPLATE with
     * state_Inactive and state_Active, separate from the Draft, Active and Complete states of the
     * plan policy above.
     */
    public static final String STATE_PART_QUALITY_PLAN_TEMPLATE_INACTIVE = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_PART_QUALITY_PLAN_TEMPLATE, "state_Inactive" );
    public static final String STATE_PART_QUALITY_PLAN_TEMPLATE_ACTIVE = PropertyUtil.getSchemaProperty( "policy", DomainConstants.POLICY_PART_QUALITY_PLAN_TEMPLATE, "state_Active" );

    //******************* Roles *******************\\

    public static final String ROLE_BUYER                     = PropertyUtil.getSchemaProperty( "role_Buyer" );
    /**
     * Role constants use keys of the form role_ plus a symbolic name and are resolved like the
     * other schema names, once, at interface initialization.
     */
    public static final String ROLE_BUYER_ADMINISTRATOR       = PropertyUtil.getSchemaProperty( "role_BuyerAdministrator" );
    public static final String ROLE_SUPPLIER                  = PropertyUtil.getSchemaProperty( "role_Supplier" );
    public static final String ROLE_SUPPLIER_REPRESENTATIVE   = PropertyUtil.getSchemaProperty( "role_SupplierRepresentative" );
    public static final String ROLE_SALES_ENGINEER           = PropertyUtil.getSchemaProperty( "role_SalesEngineer" );
    public static final String ROLE_CUSTOMER                  = PropertyUtil.getSchemaProperty( "role_Customer" );
    public static final String ROLE_ORGANIZATION_MANAGER       = PropertyUtil.getSchemaProperty( "role_OrganizationManager" );
    public static final String ROLE_COMPANY_REPRESENTATIVE    = PropertyUtil.getSchemaProperty( "role_CompanyRepresentative" );
    /**
     * FORMAT_GENERIC sits under the roles heading but is a format name, looked up under
     * format_generic.
     */
    public static final String FORMAT_GENERIC                 = PropertyUtil.getSchemaProperty( "format_generic" );

    //******************* Persons *******************\\

    public static final String PERSON_WORKSPACE_ACCESS_GRANTOR  = PropertyUtil.getSchemaProperty( "person_WorkspaceAccessGrantor" );
    /**
     * Person constants use keys of the form person_ plus a symbolic name.
     */
    public static final String PERSON_ROUTE_DELEGATION_GRANTOR  = PropertyUtil.getSchemaProperty( "person_RouteDelegationGrantor" );

    //****************** Select Defines *******************\\

    public static final String SELECT_CURRENT                 = "current";
    /**
     * SELECT_ values in this block are fixed literals, not lookups, so they are compile-time
     * constants copied into callers and reading them does not initialize the interface. Three of
     * the file selects and the three grant selects reappear as entries of MULTI_VALUE_LIST.
     */
    public static final String SELECT_DESCRIPTION             = "description";
    public static final String SELECT_EXISTS                  = "exists";
    /**
     * SELECT_FILE_NAME, SELECT_FILE_FORMAT and SELECT_FILE_SIZE are entries of MULTI_VALUE_LIST,
     * added at indexes 1, 3 and 2 respectively.
     */
    public static final String SELECT_FILE_NAME               = "format.file.name";
    public static final String SELECT_FILE_FORMAT             = "format.file.format";
    public static final String SELECT_FILE_SIZE               = "format.file.size";
    public static final String SELECT_FORMAT_HASFILE          = "format.hasfile";
    public static final String SELECT_ID                      = "id";
    public static final String SELECT_LEVEL                   = "level";
    public static final String SELECT_LOCKED                  = "locked";
    public static final String SELECT_LOCKER                  = "locker";
    public static final String SELECT_MODIFIED                = "modified";
    public static final String SELECT_NAME                    = "name";
    public static final String SELECT_ORIGINATED              = "originated";
    public static final String SELECT_OWNER                   = "owner";
    public static final String SELECT_OWNER_ISPERSON          = "owner.isaperson";
    public static final String SELECT_OWNER_ISROLE            = "owner.isarole";
    public static final String SELECT_OWNER_ISGROUP           = "owner.isagroup";
    public static final String SELECT_POLICY                  = "policy";
    /**
     * The [connection] forms are the relationship counterparts of SELECT_ID, SELECT_NAME and
     * SELECT_TYPE and hold different text from them.
     */
    public static final String SELECT_RELATIONSHIP_ID         = "id[connection]";
    public static final String SELECT_RELATIONSHIP_NAME       = "name[connection]";
    public static final String SELECT_RELATIONSHIP_TYPE       = "type[connection]";
    public static final String SELECT_REVISION                = "revision";
    /**
     * SELECT_STATES, the text state, is the first entry of MULTI_VALUE_LIST, at index 0.
     */
    public static final String SELECT_STATES                  = "state";
    public static final String SELECT_TYPE                    = "type";
    public static final String SELECT_TO_ID                   = "to.id";
    public static final String SELECT_TO_NAME                 = "to.name";
    public static final String SELECT_TO_TYPE                 = "to.type";
    public static final String SELECT_VAULT                   = "vault";
    /**
     * SELECT_GRANTOR, SELECT_GRANTEE and SELECT_GRANTEEACCESS are the last three entries of
     * MULTI_VALUE_LIST, at indexes 4, 5 and 6, in that order.
     */
    public static final String SELECT_GRANTOR                 = "grantor";
    public static final String SELECT_GRANTEE                 = "grantee";
    public static final String SELECT_GRANTEEACCESS           = "granteeaccess";
    public static final String SELECT_LAST_ID                 = "last.id";
    public static final String SELECT_FROM_ID                 = "from.id";
    public static final String SELECT_FROM_NAME               = "from.name";
    /**
     * These three are plain literals; SELECT_ATTRIBUTE_STATUS holds status, the same text as
     * SELECT_STATUS and KEY_STATUS further down.
     */
    public static final String SELECT_ATTRIBUTE_NAME            = "attr-name";
    public static final String SELECT_ATTRIBUTE_STATUS          = "status";
    public static final String SELECT_ATTRIBUTE_SYMBOLIC_NAME   = "symbolic-name";
    /**
     * Despite the ATTRIBUTE_ prefix, the ATTRIBUTE_DETAILS_ fields are fixed literals, not schema
     * lookups. ATTRIBUTE_DETAILS_NAME and ATTRIBUTE_DETAILS_TYPE hold the same text as SELECT_NAME
     * and SELECT_TYPE.
     */
    public static final String ATTRIBUTE_DETAILS_CHOICES        = "choices";
    public static final String ATTRIBUTE_DETAILS_MULTILINE        = "multiline";
    public static final String ATTRIBUTE_DETAILS_NAME        = "name";
    public static final String ATTRIBUTE_DETAILS_VALUE        = "value";
    public static final String ATTRIBUTE_DETAILS_TYPE        = "type";


    //***************** Misc Defines *********************\\

    public static final String EMPTY_STRING                   = new String();
    /**
     * Created once during interface initialization, so every reader of EMPTY_STRINGLIST gets the
     * same StringList instance, never a new one. Like EMPTY_STRING just above, it is built with
     * new, so reading it triggers interface initialization; EMPTY_STRING is also a distinct object
     * from the literal "", so an == test against that literal is false and equals or isEmpty must
     * be used.
     */
    public static final StringList EMPTY_STRINGLIST           = new StringList();
    /**
     * A plain literal and therefore a compile-time constant copied into callers.
     */
    public static final String QUERY_WILDCARD                 = "*";

    //misc properties
    public static final String FRAMEWORK_PROPERTIES_FILENAME = "framework";

    //Multi Value List Defines

    public static final List MULTI_VALUE_LIST                 = new ArrayList(7);

    // Interfaces have no static blocks; these fields fill MULTI_VALUE_LIST at class initialization
    public static final boolean fAdded1 = MULTI_VALUE_LIST.add(SELECT_STATES);
    /**
     * ArrayList.add always returns true, so every fAdded field is true. Declaration order fixes
     * list order: state at index 0, format.file.name at index 1. MULTI_VALUE_LIST must stay above
     * these fields; a simple-name use of a later field would not compile.
     */
    public static final boolean fAdded2 = MULTI_VALUE_LIST.add(SELECT_FILE_NAME);
    /**
     * Adds format.file.size at index 2, before format.file.format, so the list order differs from
     * the declaration order of the SELECT_FILE_ constants.
     */
    public static final boolean fAdded3 = MULTI_VALUE_LIST.add(SELECT_FILE_SIZE);
    public static final boolean fAdded4 = MULTI_VALUE_LIST.add(SELECT_FILE_FORMAT);
    /**
     * The three grant selects fill indexes 4 to 6.
     */
    public static final boolean fAdded5 = MULTI_VALUE_LIST.add(SELECT_GRANTOR);
    public static final boolean fAdded6 = MULTI_VALUE_LIST.add(SELECT_GRANTEE);
    /**
     * The seventh add exactly fills the initial capacity of seven, so no resize happens. The list
     * stays a plain mutable ArrayList behind a final reference, so any caller that adds or removes
     * entries changes it for every other reader.
     */
    public static final boolean fAdded7 = MULTI_VALUE_LIST.add(SELECT_GRANTEEACCESS);

    //***************** Map defines *********************\\

    public static final String CLASS_NAME_MAP_FILE     = "emxFrameworkMappingFile";

    /**
     * KEY_ fields are fixed map keys. Some hold the same text as select constants: KEY_LEVEL
     * equals SELECT_LEVEL, and KEY_STATUS equals SELECT_STATUS and SELECT_ATTRIBUTE_STATUS, so a
     * map keyed by both kinds treats them as one key.
     */
    public static final String KEY_COMMENTS                   = "comments";
    public static final String KEY_FORMAT                     = "format";
    public static final String KEY_FILENAME                   = "filename";
    public static final String KEY_LEVEL                      = "level";
    public static final String KEY_RELATIONSHIP               = "relationship";
    public static final String KEY_ROUTES                     = "routes";
    /**
     * The value rteCnt is the text used as the key; it does not match the field name.
     */
    public static final String KEY_ROUTE_CNT                  = "rteCnt";
    public static final String KEY_SIGNATURE                  = "signature";
    public static final String KEY_SIGNER                     = "signers";
    public static final String KEY_STATUS                     = "status";
    /**
     * These three keys carry an emx prefix, unlike the other KEY_ values.
     */
    public static final String KEY_TASK_ASSIGNEE  = "emxTaskAssignee";
    public static final String KEY_ROUTE_OWNER  = "emxRouteOwner";
    public static final String KEY_WORKSPACE_LEADS  = "emxWorkspaceLeads";

    //****************** values or prefixes ******************** \\

    public static final String PREFIX_DIRECTED_SUPPLIER       = "directedsupplier_";

    // EC Part Constants
    public static final String POLICY_EC_PART = PropertyUtil.getSchemaProperty("policy_ECPart");
    /**
     * POLICY_PRODUCTION has no state constants built from it in this interface.
     */
    public static final String POLICY_PRODUCTION = PropertyUtil.getSchemaProperty( "policy_Production" );
    
    /**
     * ATTRIBUTE_START_EFFECTIVITY and ATTRIBUTE_END_EFFECTIVITY use keys without the Date suffix,
     * so they are different attributes from the START_ and END_EFFECTIVITY_DATE fields.
     */
    public static final String ATTRIBUTE_START_EFFECTIVITY = PropertyUtil.getSchemaProperty("attribute_StartEffectivity");
    public static final String ATTRIBUTE_END_EFFECTIVITY = PropertyUtil.getSchemaProperty("attribute_EndEffectivity");
    /**
     * ATTRIBUTE_EBOMID feeds SELECT_ATTRIBUTE_EBOMID; ATTRIBUTE_REFERENCE_DESIGNATOR and
     * ATTRIBUTE_COMPONENT_LOCATION below feed the matching SELECT_ATTRIBUTE_ strings.
     */
    public static final String ATTRIBUTE_EBOMID = PropertyUtil.getSchemaProperty("attribute_EBOMID");
    public static final String ATTRIBUTE_REFERENCE_DESIGNATOR = PropertyUtil.getSchemaProperty("attribute_ReferenceDesignator");
    public static final String ATTRIBUTE_COMPONENT_LOCATION = PropertyUtil.getSchemaProperty("attribute_ComponentLocation");
    
    // Part Family
    
    public static final String RELATIONSHIP_PART_FAMILY_MEMBER = PropertyUtil.getSchemaProperty( "relationship_PartFamilyMember" );
    /**
     * No select string is built from ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON here.
     */
    public static final String ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON = PropertyUtil.getSchemaProperty( "attribute_PartFamilyNameGeneratorOn" );
    
    //Select Properties
    public static final String SELECT_ORIGINATOR = "attribute[" + DomainConstants.ATTRIBUTE_ORIGINATOR + "]";
    
    /**
     * Concatenates two looked-up names, so it is computed at initialization and not inlined. If
     * the employee relationship resolves to Employee and the store attribute to File Store
     * Symbolic Name, the result is to[Employee].from.attribute[File Store Symbolic Name]. Both
     * fields it reads are declared above.
     */
    public static final String SELECT_COMPANY_STORE     = "to[" + DomainConstants.RELATIONSHIP_EMPLOYEE + "].from." +
                                                                "attribute[" + DomainConstants.ATTRIBUTE_FILE_STORE_SYMBOLIC_NAME +"]";
    /**
     * The attribute name Company ID is written into the string as a literal rather than looked up,
     * unlike the relationship name before it.
     */
    public static final String SELECT_ATTRIBUTE_COMPANY_ID = "to[" + DomainConstants.RELATIONSHIP_EMPLOYEE + "].from.attribute[Company ID]";
    
    /**
     * SELECT_ATTRIBUTE_UNITOFMEASURE and SELECT_FIND_NUMBER wrap their attribute names in
     * attribute[...].
     */
    public static final String SELECT_ATTRIBUTE_UNITOFMEASURE ="attribute[" + DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE + "]";
    /**
     * SELECT_FIND_NUMBER, SELECT_ATTRIBUTE_FIND_NUMBER and SELECT_SUBSTITUTE_ATTRIBUTE_FIND_NUMBER
     * build identical text; they are three concatenations, not one shared reference.
     */
    public static final String SELECT_FIND_NUMBER = "attribute["+DomainConstants.ATTRIBUTE_FIND_NUMBER+"]";
    /**
     * Uses the from[...].id form, while the component selects below use relationship[...]; the two
     * forms produce different text for the same relationship.
     */
    public static final String SELECT_REL_ALTERNATE_ID = "from[" + DomainConstants.RELATIONSHIP_ALTERNATE + "].id";
    /**
     * With the markup relationship resolved to EBOM Markup, these become to[EBOM Markup].from.id,
     * .from.name and .from.revision.
     */
    public static final String SELECT_REL_EBOMMARKUP_ID = "to[" + DomainConstants.RELATIONSHIP_EBOM_MARKUP + "].from.id";
    public static final String SELECT_REL_EBOMMARKUP_NAME = "to[" + DomainConstants.RELATIONSHIP_EBOM_MARKUP + "].from.name";
    public static final String SELECT_REL_EBOMMARKUP_REV = "to[" + DomainConstants.RELATIONSHIP_EBOM_MARKUP + "].from.revision";
    
    /**
     * SELECT_REL_EBOM_FROM ends at .from with no property after it, and SELECT_REL_EBOM_FROM_ID
     * adds .id.
     */
    public static final String SELECT_REL_EBOM_FROM = "relationship["+ DomainConstants.RELATIONSHIP_EBOM + "].from";
    public static final String SELECT_REL_EBOM_FROM_ID = "relationship["+ DomainConstants.RELATIONSHIP_EBOM + "].from.id";

    /**
     * These values are plain literals with no brackets or dots, unlike the select expressions
     * around them; none is built from a schema name.
     */
    public static final String ALT_AVAILABLE =  "alternateAvailable";
    public static final String SELECT_CURTYPE = "currentType";
    public static final String SELECT_EFFECTIVITY_FROM_DATE = "effectivityFromDate";
    public static final String SELECT_EFFECTIVITY_TO_DATE = "effectivityToDate";
    public static final String SELECT_FUTURE_NAME = "futureName";
    public static final String SELECT_FUTURE_TYPE = "futureType";
    public static final String SELECT_FUTURE_REVISION = "futureRevision";
    public static final String SELECT_FUTURE_ID = "futureId";
    public static final String SELECT_FUTURE_CURTYPE = "futureCurType";
    public static final String SELECT_FUTURE_EFFECTIVITY_FROM_DATE = "futureEffectivityFromDate";
    public static final String SELECT_FUTURE_EFFECTIVITY_TO_DATE = "futureEffectivityToDate";
    /**
     * Holds status, the same text as SELECT_ATTRIBUTE_STATUS and KEY_STATUS.
     */
    public static final String SELECT_STATUS ="status";
    public static final String SUB_AVAILABLE = "substituteAvailable";
    /**
     * Wraps the attribute looked up under attribute_SpecificDescriptionofChange.
     */
    public static final String SELECT_ATTRIBUTE_DESCRIPTION_OF_CHANGE = "attribute["+DomainConstants.ATTRIBUTE_DESCRIPTION_OF_CHANGE+"]";
    /**
     * These five selects wrap the alias fields, not the DISPOSITION_ fields, which pass the same
     * keys.
     */
    public static final String SELECT_ATTRIBUTE_FIELD_RETURN = "attribute["+DomainConstants.ATTRIBUTE_FIELD_RETURN+"]";
    public static final String SELECT_ATTRIBUTE_IN_FIELD = "attribute["+DomainConstants.ATTRIBUTE_IN_FIELD+"]";
    public static final String SELECT_ATTRIBUTE_IN_PROCESS = "attribute["+DomainConstants.ATTRIBUTE_IN_PROCESS+"]";
    public static final String SELECT_ATTRIBUTE_IN_STOCK = "attribute["+DomainConstants.ATTRIBUTE_IN_STOCK+"]";
    public static final String SELECT_ATTRIBUTE_ON_ORDER = "attribute["+DomainConstants.ATTRIBUTE_ON_ORDER+"]";
    /**
     * SELECT_EFFECTIVITY_DATE drops the ATTRIBUTE_ part of the name but still produces the
     * attribute[...] form.
     */
    public static final String SELECT_EFFECTIVITY_DATE = "attribute["+DomainConstants.ATTRIBUTE_EFFECTIVITY_DATE+"]";
    public static final String SELECT_ATTRIBUTE_COMPONENT_LOCATION = "attribute["+DomainConstants.ATTRIBUTE_COMPONENT_LOCATION + "]";
    public static final String SELECT_ATTRIBUTE_FIND_NUMBER = "attribute[" + DomainConstants.ATTRIBUTE_FIND_NUMBER + "]";
    /**
     * SELECT_SECONDARY_VAULTS, SELECT_SECONDARY_KEYS and SELECT_PRIMARY_KEY wrap attribute names
     * declared in the attribute group.
     */
    public static final String SELECT_SECONDARY_VAULTS = "attribute[" + DomainConstants.ATTRIBUTE_SECONDARY_VAULTS + "]";
    public static final String SELECT_ATTRIBUTE_QUANTITY = "attribute[" + DomainConstants.ATTRIBUTE_QUANTITY + "]";
    public static final String SELECT_SECONDARY_KEYS = "attribute[" + DomainConstants.ATTRIBUTE_SECONDARY_KEYS + "]";
    public static final String SELECT_PRIMARY_KEY = "attribute[" + DomainConstants.ATTRIBUTE_PRIMARY_KEY + "]";
    /**
     * SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR has a twin,
     * SELECT_SUBSTITUTE_ATTRIBUTE_REFERENCE_DESIGNATOR, with identical text.
     */
    public static final String SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR = "attribute["+DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR + "]";
    public static final String SELECT_ATTRIBUTE_USAGE = "attribute["+DomainConstants.ATTRIBUTE_USAGE + "]";

    /**
     * With the relationship resolved to Component Substitution, these produce
     * relationship[Component Substitution].from.description and the like. The REL_ID variant ends
     * in .id directly after the bracket, reading the relationship rather than one of its ends.
     */
    public static final String SELECT_COMPONENT_SUBSTITUTION_DESCRIPTION = "relationship[" + DomainConstants.RELATIONSHIP_COMPONENT_SUBSTITUTION + "].from.description";
    public static final String SELECT_COMPONENT_SUBSTITUTION_ID          = "relationship[" + DomainConstants.RELATIONSHIP_COMPONENT_SUBSTITUTION + "].from.id";
    public static final String SELECT_COMPONENT_SUBSTITUTION_NAME        = "relationship[" + DomainConstants.RELATIONSHIP_COMPONENT_SUBSTITUTION + "].from.name";
    public static final String SELECT_COMPONENT_SUBSTITUTION_REVISION    = "relationship[" + DomainConstants.RELATIONSHIP_COMPONENT_SUBSTITUTION + "].from.revision";
    public static final String SELECT_COMPONENT_SUBSTITUTION_REL_ID      = "relationship[" + DomainConstants.RELATIONSHIP_COMPONENT_SUBSTITUTION + "].id";
    public static final String SELECT_COMPONENT_SUBSTITUTION_TYPE        = "relationship[" + DomainConstants.RELATIONSHIP_COMPONENT_SUBSTITUTION + "].from.type";
    
    /**
     * The substituted component selects read the to end, where the component substitution selects
     * above read the from end.
     */
    public static final String SELECT_SUBSTITUTED_COMPONENT_DESCRIPTION = "relationship[" + DomainConstants.RELATIONSHIP_SUBSTITUTED_COMPONENT + "].to.description";
    public static final String SELECT_SUBSTITUTED_COMPONENT_ID          = "relationship[" + DomainConstants.RELATIONSHIP_SUBSTITUTED_COMPONENT + "].to.id";
    public static final String SELECT_SUBSTITUTED_COMPONENT_NAME        = "relationship[" + DomainConstants.RELATIONSHIP_SUBSTITUTED_COMPONENT + "].to.name";
    public static final String SELECT_SUBSTITUTED_COMPONENT_REVISION    = "relationship[" + DomainConstants.RELATIONSHIP_SUBSTITUTED_COMPONENT + "].to.revision";
    public static final String SELECT_SUBSTITUTED_COMPONENT_REL_ID      = "relationship[" + DomainConstants.RELATIONSHIP_SUBSTITUTED_COMPONENT + "].id";
    public static final String SELECT_SUBSTITUTED_COMPONENT_TYPE        = "relationship[" + DomainConstants.RELATIONSHIP_SUBSTITUTED_COMPONENT + "].to.type";
    /**
     * Each of these three builds the same text as a select defined earlier:
     * SELECT_ATTRIBUTE_FIND_NUMBER, SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR and
     * SELECT_ATTRIBUTE_QUANTITY.
     */
    public static final String SELECT_SUBSTITUTE_ATTRIBUTE_FIND_NUMBER = "attribute[" + DomainConstants.ATTRIBUTE_FIND_NUMBER + "]";
    public static final String SELECT_SUBSTITUTE_ATTRIBUTE_REFERENCE_DESIGNATOR = "attribute["+DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR + "]";
    public static final String SELECT_SUBSTITUTE_ATTRIBUTE_QUANTITY = "attribute[" + DomainConstants.ATTRIBUTE_QUANTITY + "]";
    
    /**
     * The standard component selects read the to end; SELECT_STANDARD_COMPONENT_STATE ends with
     * .current, the same property SELECT_CURRENT names at the top level.
     */
    public static final String SELECT_STANDARD_COMPONENT_DESCRIPTION = "relationship[" + DomainConstants.RELATIONSHIP_STANDARD_COMPONENT + "].to.description";
    public static final String SELECT_STANDARD_COMPONENT_ID = "relationship[" + DomainConstants.RELATIONSHIP_STANDARD_COMPONENT + "].to.id";
    public static final String SELECT_STANDARD_COMPONENT_NAME = "relationship[" + DomainConstants.RELATIONSHIP_STANDARD_COMPONENT + "].to.name";
    public static final String SELECT_STANDARD_COMPONENT_REVISION = "relationship[" + DomainConstants.RELATIONSHIP_STANDARD_COMPONENT + "].to.revision";
    public static final String SELECT_STANDARD_COMPONENT_REL_ID = "relationship[" + DomainConstants.RELATIONSHIP_STANDARD_COMPONENT + "].id";
    public static final String SELECT_STANDARD_COMPONENT_TYPE = "relationship[" + DomainConstants.RELATIONSHIP_STANDARD_COMPONENT + "].to.type";
    public static final String SELECT_STANDARD_COMPONENT_STATE = "relationship[" + DomainConstants.RELATIONSHIP_STANDARD_COMPONENT + "].to.current";

    /**
     * Uses the relationship[...] form, while the next two design responsibility selects use
     * to[...].
     */
    public static final String SELECT_RELATIONSHIP_DESIGN_RESPONSIBILITY_FROM_NAME = "relationship[" + DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY + "].from.name";
    /**
     * Reads the id at the from end of the design responsibility relationship;
     * SELECT_ATTRIBUTE_COMPANY_ID above follows the employee relationship instead.
     */
    public static final String SELECT_COMPANY_ID = "to[" + DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY + "].from.id";
    /**
     * Writes Status as a literal attribute name inside the brackets rather than using
     * ATTRIBUTE_STATUS.
     */
    public static final String SELECT_RELATIONSHIP_DESIGN_REPSONSIBILITY_STATUS = "to[" + DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY + "].attribute[Status]";
    public static final String SELECT_ATTRIBUTE_EBOMID="attribute["+DomainConstants.ATTRIBUTE_EBOMID+"]";
    /**
     * These two use from[...].to.id, where the matching relationship[...] selects above use .to.id
     * after relationship[...].
     */
    public static final String SELECT_STANDARD_COMPONENT_EBOM_ID = "from[" + DomainConstants.RELATIONSHIP_STANDARD_COMPONENT + "].to.id";
    public static final String SELECT_SUBSTITUTED_COMPONENT_SUB_ID = "from[" + DomainConstants.RELATIONSHIP_SUBSTITUTED_COMPONENT + "].to.id";
    /**
     * A plain literal key, like the future and effectivity keys above.
     */
    public static final String SELECT_EBOM_QUANTITY = "ebomQuantity";
    
    /**
     * Both read .from.current, the current state at the from end of the revision relationship.
     */
    public static final String SELECT_REQUEST_PART_REVISION_STATE = "relationship[" + DomainConstants.RELATIONSHIP_REQUEST_PART_REVISION + "].from.current";
    public static final String SELECT_NEW_PART_PART_REVISION_STATE = "relationship[" + DomainConstants.RELATIONSHIP_NEW_PART_PART_REVISION + "].from.current";

    
    //Part Family related attributes and relationships

    public static final String ATTRIBUTE_PART_FAMILY_BASE_NUMBER = PropertyUtil.getSchemaProperty( "attribute_PartFamilyBaseNumber" );
    /**
     * The part family pattern and sequence attributes have no select strings built from them here.
     */
    public static final String ATTRIBUTE_PART_FAMILY_PREFIX_PATTERN = PropertyUtil.getSchemaProperty( "attribute_PartFamilyPrefixPattern" );
    public static final String ATTRIBUTE_PART_FAMILY_SUFFIX_PATTERN = PropertyUtil.getSchemaProperty( "attribute_PartFamilySuffixPattern" );
    public static final String ATTRIBUTE_PART_FAMILY_LAST_USED_SEQUENCE = PropertyUtil.getSchemaProperty( "attribute_PartFamilyLastUsedSequence" );
    public static final String ATTRIBUTE_PART_FAMILY_PATTERN_SEPARATOR = PropertyUtil.getSchemaProperty( "attribute_PartFamilyPatternSeparator" );
    public static final String ATTRIBUTE_PART_FAMILY_SEQUENCE_PATTERN = PropertyUtil.getSchemaProperty( "attribute_PartFamilySequencePattern" );
    public static final String RELATIONSHIP_PART_FAMILY_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty( "relationship_PartFamilyReferenceDocument" );
    
    //Where Used Component Reference
    public static final String ATTRIBUTE_WHERE_USED_COMPONENT_REFERENCE = PropertyUtil.getSchemaProperty( "attribute_WhereUsedComponentReference" );
    /**
     * Reads an attribute declared just above by qualified name. If it were moved above that field,
     * initialization would concatenate null, yielding the text attribute[null], with no compile
     * error.
     */
    public static final String SELECT_ATTRIBUTE_WHERE_USED_COMPONENT_REFERENCE = "attribute[" + DomainConstants.ATTRIBUTE_WHERE_USED_COMPONENT_REFERENCE + "]";
    
    
  // Constants for Manufacturing Responsibility Relationships
    public static final String RELATIONSHIP_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty( "relationship_ManufacturingResponsibility" );
    /**
     * The manufacturer equivalent selects use three forms: to[...] with .id, .type, .name and
     * .revision, the same properties after from[...] for the ENTERPRISE fields, and
     * relationship[...].from.
     */
    public static final String RELATIONSHIP_MANUFACTURER_EQUIVALENT = PropertyUtil.getSchemaProperty( "relationship_ManufacturerEquivalent" );
    public static final String SELECT_MANUFACTURER_EQUIVALENT_TO_ID = "to[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].id";
    public static final String SELECT_MANUFACTURER_EQUIVALENT_TYPE = "to[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].type";
    public static final String SELECT_MANUFACTURER_EQUIVALENT_NAME = "to[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].name";
    public static final String SELECT_MANUFACTURER_EQUIVALENT_REVISION = "to[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].revision";
    /**
     * The SELECT_ENTERPRISE_ fields are the from[...] counterparts of the
     * SELECT_MANUFACTURER_EQUIVALENT_ fields just above.
     */
    public static final String SELECT_ENTERPRISE_ID = "from[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].id";
    public static final String SELECT_ENTERPRISE_TYPE = "from[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].type";
    public static final String SELECT_ENTERPRISE_NAME = "from[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].name";
    public static final String SELECT_ENTERPRISE_REVISION = "from[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].revision";
    /**
     * The relationship[...].from forms; their relationship[...].to counterparts are declared
     * further down under their own heading.
     */
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_ID = "relationship[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].from.id";
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_TYPE = "relationship[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].from.type";
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_NAME = "relationship[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].from.name";
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_REV = "relationship[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].from.revision";
    /**
     * Reads .id after to[...] for the manufacturing responsibility relationship, which is declared
     * a few entries above.
     */
    public static final String SELECT_MANUFACTURING_RESPONSIBILITY_ID = "to[" + DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].id";
    
    public static final String POLICY_MANUFACTURER_EQUIVALENT = PropertyUtil.getSchemaProperty( "policy_ManufacturerEquivalent" );
    
 // Connection selects for Location Equivalent
    public static final String ATTRIBUTE_SHARE_TYPES = PropertyUtil.getSchemaProperty( "attribute_ShareTypes" );
    /**
     * Built by DomainObject.getAttributeSelect rather than by the attribute[...] concatenation
     * used elsewhere; its text depends on that method.
     */
    public static final String SELECT_SHARE_TYPES = DomainObject.getAttributeSelect( DomainConstants.ATTRIBUTE_SHARE_TYPES );
    
    /**
     * The location attributes are looked up individually, and no select strings are built from
     * them here.
     */
    public static final String ATTRIBUTE_LOCATION_PREFERENCE = PropertyUtil.getSchemaProperty( "attribute_LocationPreference" );
    public static final String ATTRIBUTE_LOCATION_STATUS = PropertyUtil.getSchemaProperty( "attribute_LocationStatus" );
    public static final String ATTRIBUTE_CITY = PropertyUtil.getSchemaProperty( "attribute_City" );
    public static final String ATTRIBUTE_STATE_REGION = PropertyUtil.getSchemaProperty( "attribute_StateRegion" );
    public static final String ATTRIBUTE_POSTAL_CODE = PropertyUtil.getSchemaProperty( "attribute_PostalCode" );
    public static final String ATTRIBUTE_COUNTRY = PropertyUtil.getSchemaProperty( "attribute_Country" );
 
    public static final String RELATIONSHIP_LOCATION_EQUIVALENT = PropertyUtil.getSchemaProperty( "relationship_LocationEquivalent" );
    public static final String RELATIONSHIP_ALLOCATION_RESPONSIBILITY = PropertyUtil.getSchemaProperty("relationship_AllocationResponsibility");
    /**
     * Uses from[...].to.id, reading the to end through the location equivalent relationship
     * declared just above.
     */
    public static final String SELECT_LOCATION_EQUIVALENT_TO_ID = "from[" + DomainConstants.RELATIONSHIP_LOCATION_EQUIVALENT + "].to.id";
    /**
     * Builds the same text as SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_ID further down.
     */
    public static final String SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID = "relationship[" + DomainConstants.RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].from.id";
    public static final String SELECT_ALLOCATION_RESPONSIBILITY_REL_ID = "relationship[" + DomainConstants.RELATIONSHIP_ALLOCATION_RESPONSIBILITY +"].id";
    /**
     * Reads the from end of the manufacturing responsibility relationship; the to[...].id form for
     * the same relationship appears earlier.
     */
    public static final String SELECT_MANUFACTURING_RESPONSIBILITY_FROM_ID = "relationship[" + DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.id";
    /**
     * The location equivalent and application part types and policies are looked up like the
     * earlier groups; no state constants are built from these policies.
     */
    public static final String TYPE_LOCATION_EQUIVALENT_OBJECT = PropertyUtil.getSchemaProperty( "type_LocationEquivalentObject" );
    public static final String TYPE_APPLICATION_PART = PropertyUtil.getSchemaProperty( "type_ApplicationPart" );
    public static final String POLICY_LOCATION_EQUIVALENT = PropertyUtil.getSchemaProperty( "policy_LocationEquivalent" );
    public static final String POLICY_APPLICATION_PART = PropertyUtil.getSchemaProperty( "policy_ApplicationPart" );
    /**
     * These three relationships are declared above the selects that read them, which use
     * relationship[...] and read by qualified name.
     */
    public static final String RELATIONSHIP_CONTEXT_ASSEMBLY = PropertyUtil.getSchemaProperty( "relationship_ContextAssembly" );
    public static final String RELATIONSHIP_CONTEXT_ORGANIZATION = PropertyUtil.getSchemaProperty( "relationship_ContextOrganization" );
    public static final String RELATIONSHIP_APPLICATION_PART = PropertyUtil.getSchemaProperty( "relationship_ApplicationPart" );
    
    
    //SELECTS FOR RELATIONSHIP_ALLOCATION_RESPONSIBILITY
    public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_NAME = "relationship[" + DomainConstants.RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "].from.name";
    /**
     * Identical text to SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID above, produced by a separate
     * concatenation.
     */
    public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_ID = "relationship[" + DomainConstants.RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "].from.id";
    public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_TYPE = "relationship[" + DomainConstants.RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "].from.type";
    public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_FROM_REVISION = "relationship[" + DomainConstants.RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "].from.revision";
    /**
     * The TO_ variants read the other end of the same allocation responsibility relationship as
     * the FROM_ variants.
     */
    public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_NAME = "relationship[" + DomainConstants.RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "].to.name";
    public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_ID = "relationship[" + DomainConstants.RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "].to.id";
    public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_TYPE = "relationship[" + DomainConstants.RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "].to.type";
    public static final String SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_REVISION = "relationship[" + DomainConstants.RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "].to.revision";
    /**
     * These plain literals round out the to. and from. basics declared with the other selects,
     * adding revision and type.
     */
    public static final String SELECT_TO_REVISION = "to.revision";
    public static final String SELECT_FROM_TYPE = "from.type";
    public static final String SELECT_FROM_REVISION = "from.revision";
    
    //SELECTS FOR RELATIONSHIP_MANUFACTURER_EQUIVALENT
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID = "relationship[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].to.id";
    /**
     * The to-end counterparts of the manufacturer equivalent relationship[...].from selects
     * declared earlier.
     */
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_TYPE = "relationship[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].to.type";
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_NAME = "relationship[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].to.name";
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_REVISION = "relationship[" + DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].to.revision";
    
    //SELECTS FOR RELATIONSHIP_LOCATION_EQUIVALENT
    public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_ID = "relationship[" + DomainConstants.RELATIONSHIP_LOCATION_EQUIVALENT +"].to.id";
    /**
     * The eight location equivalent selects cover id, type, name and revision at both ends of the
     * relationship.
     */
    public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_TYPE = "relationship[" + DomainConstants.RELATIONSHIP_LOCATION_EQUIVALENT +"].to.type";
    public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_NAME = "relationship[" + DomainConstants.RELATIONSHIP_LOCATION_EQUIVALENT +"].to.name";
    public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_TO_REVISION = "relationship[" + DomainConstants.RELATIONSHIP_LOCATION_EQUIVALENT +"].to.revision";
    /**
     * The from-end half of the location equivalent set.
     */
    public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_FROM_ID = "relationship[" + DomainConstants.RELATIONSHIP_LOCATION_EQUIVALENT +"].from.id";
    public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_FROM_TYPE = "relationship[" + DomainConstants.RELATIONSHIP_LOCATION_EQUIVALENT +"].from.type";
    public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_FROM_NAME = "relationship[" + DomainConstants.RELATIONSHIP_LOCATION_EQUIVALENT +"].from.name";
    public static final String SELECT_RELATIONSHIP_LOCATION_EQUIVALENT_FROM_REVISION = "relationship[" + DomainConstants.RELATIONSHIP_LOCATION_EQUIVALENT +"].from.revision";
    
    //SELECTS FOR RELATIONSHIP_APPLICATION_PART
    public static final String SELECT_RELATIONSHIP_APPLICATION_PART_TO_ID = "relationship[" + DomainConstants.RELATIONSHIP_APPLICATION_PART + "].to.id";
    /**
     * Built from RELATIONSHIP_APPLICATION_PART, declared above, and covering both ends of the
     * relationship.
     */
    public static final String SELECT_RELATIONSHIP_APPLICATION_PART_TO_TYPE = "relationship[" + DomainConstants.RELATIONSHIP_APPLICATION_PART + "].to.type";
    public static final String SELECT_RELATIONSHIP_APPLICATION_PART_TO_NAME = "relationship[" + DomainConstants.RELATIONSHIP_APPLICATION_PART + "].to.name";
    public static final String SELECT_RELATIONSHIP_APPLICATION_PART_TO_REVISION = "relationship[" + DomainConstants.RELATIONSHIP_APPLICATION_PART + "].to.revision";
    public static final String SELECT_RELATIONSHIP_APPLICATION_PART_FROM_ID = "relationship[" + DomainConstants.RELATIONSHIP_APPLICATION_PART + "].from.id";
    /**
     * The from-end half of the application part set; the context assembly select that follows
     * reads the from end only.
     */
    public static final String SELECT_RELATIONSHIP_APPLICATION_PART_FROM_TYPE = "relationship[" + DomainConstants.RELATIONSHIP_APPLICATION_PART + "].from.type";
    public static final String SELECT_RELATIONSHIP_APPLICATION_PART_FROM_NAME = "relationship[" + DomainConstants.RELATIONSHIP_APPLICATION_PART + "].from.name";
    public static final String SELECT_RELATIONSHIP_APPLICATION_PART_FROM_REVISION = "relationship[" + DomainConstants.RELATIONSHIP_APPLICATION_PART + "].from.revision";
    
    //SELECTS FOR RELATIONSHIP_CONTEXT_ASSEMBLY
    public static final String SELECT_RELATIONSHIP_CONTEXT_ASSEMBLY_FROM_ID = "relationship[" + DomainConstants.RELATIONSHIP_CONTEXT_ASSEMBLY + "].from.id";
}
