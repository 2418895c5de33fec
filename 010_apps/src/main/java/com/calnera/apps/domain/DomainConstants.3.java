package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

/**
 * Schema relationship and attribute names, resolved through PropertyUtil
 * with a shared anonymous context.
 */
public interface DomainConstants extends MultiValueSelects
{
    /**
     * Every constant in this interface is looked up through this context, so it must stay the
     * first field. Interface fields are initialized in textual order, and an earlier initializer
     * cannot name it by its simple name without a compile error. Like all interface fields it is
     * implicitly public, static and final, so every class that implements or extends this
     * interface sees it too. The values below come from method calls, not literals, so none of
     * them is a compile-time constant. As a result they are not inlined into other classes, and
     * they cannot be used as switch case labels or annotation values. Reading any one of them
     * initializes the whole interface, which runs every lookup at once. If a lookup throws during
     * that step, the JVM raises ExceptionInInitializerError. After that, later uses of the
     * interface in the same class loader fail with NoClassDefFoundError. Each value is fixed for
     * the life of the loaded interface, so a property changed afterwards is not seen here.
     */
    static final Context context1 = com.calnera.apps.domain.util.PropertyUtil.getAnonymousContext();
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
     * From here on the imported simple name PropertyUtil is used. It is the same class as the
     * fully qualified calls above, so both forms behave alike.
     */
    static final String RELATIONSHIP_RFQ_HOLDER = PropertyUtil.getSchemaProperty(context1, "relationship_RFQHolder");

    static final String RELATIONSHIP_COMPANY_RFQ = PropertyUtil.getSchemaProperty(context1, "relationship_CompanyRFQ");
    
    static final String RELATIONSHIP_ECR_HOLDER = PropertyUtil.getSchemaProperty(context1, "relationship_ECRHolder");
    
    static final String RELATIONSHIP_COMPANY_ECR = PropertyUtil.getSchemaProperty(context1, "relationship_CompanyECR");
    
    static final String RELATIONSHIP_PACKAGE_HOLDER = PropertyUtil.getSchemaProperty(context1, "relationship_PackageHolder");

    static final String RELATIONSHIP_COMPANY_PACKAGE = PropertyUtil.getSchemaProperty(context1, "relationship_CompanyPackage");
  
    static final String RELATIONSHIP_CURRENCY_CONVERSION_HOLDER = PropertyUtil.getSchemaProperty(context1,"relationship_CurrencyConversionHolder");
    static final String RELATIONSHIP_COMPANY_CURRENCY_CONVERSION = PropertyUtil.getSchemaProperty(context1,"relationship_CompanyCurrencyConversion");
    
    static final String RELATIONSHIP_ORGANIZATION_REGION = PropertyUtil.getSchemaProperty(context1,"relationship_OrganizationRegion");
    static final String RELATIONSHIP_SUB_REGION = PropertyUtil.getSchemaProperty(context1,"relationship_SubRegion");
    
    static final String RELATIONSHIP_OWNING_ORGANIZATION = PropertyUtil.getSchemaProperty(context1, "relationship_OwningOrganization");
    
    static final String RELATIONSHIP_COMPANY_DEPARTMENT  = PropertyUtil.getSchemaProperty(context1, "relationship_CompanyDepartment");
    
    static final String RELATIONSHIP_CLASSIFIED_ITEM = PropertyUtil.getSchemaProperty(context1, "relationship_ClassifiedItem");

    static final String RELATIONSHIP_LOTYIELD_CHARACTERISTICS = PropertyUtil.getSchemaProperty(context1, "relationship_LotYieldCharacteristics");
    static final String RELATIONSHIP_LOTYIELD_LOCATION = PropertyUtil.getSchemaProperty(context1, "relationship_LotYieldLocation");
    static final String RELATIONSHIP_LOTYIELD = PropertyUtil.getSchemaProperty(context1, "relationship_LotYield");

    /**
     * The field name is plural but the key is "relationship_Image". Only the key decides the
     * value, so renaming the field does not change what is looked up.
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
    
    /**
     * The key keeps its upper-case spelling. As a string it differs from any mixed-case form, so
     * changing its case changes what is looked up.
     */
    static final String RELATIONSHIP_EQUIVALENT = PropertyUtil.getSchemaProperty(context1, "relationship_EQUIVALENT");
    static final String RELATIONSHIP_MANUFACTURING_EQUIVALENT = PropertyUtil.getSchemaProperty(context1, "relationship_ManufacturingEquivalent");
    
    static final String RELATIONSHIP_SECURITYCONTEXT_ORGANIZATION = PropertyUtil.getSchemaProperty(context1, "relationship_SecurityContextOrganization");
    static final String RELATIONSHIP_SECURITYCONTEXT_PROJECT = PropertyUtil.getSchemaProperty(context1, "relationship_SecurityContextProject");

    static final String RELATIONSHIP_ISSUECATEGORYCLASSIFICATION = PropertyUtil.getSchemaProperty(context1, "relationship_IssueCategoryClassification");
    static final String RELATIONSHIP_PROTECTED_ITEM = PropertyUtil.getSchemaProperty(context1, "relationship_ProtectedItem");
    /**
     * The selectable on the next line is built from this name, so this line must stay above it.
     * Moving it below would be an illegal forward reference.
     */
    static final String ATTRIBUTE_DELIVERABLES_INHERITANCE = PropertyUtil.getSchemaProperty(context1,"attribute_DeliverablesInheritance");
    /**
     * This string is built once, at initialization. For a resolved name N the selectable is
     * "attribute[N]". If the lookup returned null, Java string concatenation gives
     * "attribute[null]" instead of failing, so a bad key only shows up when the selectable is
     * used.
     */
    static final String SELECT_ATTRIBUTE_DELIVERABLES_INHERITANCE = "attribute["+ATTRIBUTE_DELIVERABLES_INHERITANCE+"]";
    
    static final String ATTRIBUTE_DEFAULT_USER_ACCESS = PropertyUtil.getSchemaProperty(context1,"attribute_DefaultUserAccess");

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
     * The field name leaves out "Part" but the key is "attribute_AnnualPartQuantity". Only the key
     * decides the value.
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
  
}
