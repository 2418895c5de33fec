package com.calnera.apps.domain;

/**
 * Holds only string constants. Interface fields are implicitly public, static and final, so the
 * modifiers repeated on each line change nothing. Every value is its field name with the leading
 * "SYMBOLIC_" removed; for example SYMBOLIC_relationship_Quote holds "relationship_Quote". Nothing
 * in the language enforces this pairing, so a new entry has to be written to match it by hand.
 */
public interface DomainSymbolicConstants 
{
        // Relationship Symbolic Names
    public static final String SYMBOLIC_relationship_ProjectFolders = "relationship_ProjectFolders";
    /**
     * Every value in this block begins with "relationship_" followed by the part of the field name
     * after "SYMBOLIC_relationship_". For example, this line gives "relationship_ProjectMembers".
     */
    public static final String SYMBOLIC_relationship_ProjectMembers = "relationship_ProjectMembers";
    public static final String SYMBOLIC_relationship_ProjectMembership = "relationship_ProjectMembership";
    public static final String SYMBOLIC_relationship_ProjectQuestion = "relationship_ProjectQuestion";
    public static final String SYMBOLIC_relationship_ProjectRelease = "relationship_ProjectRelease";
    public static final String SYMBOLIC_relationship_ProjectRequirement = "relationship_ProjectRequirement";
    public static final String SYMBOLIC_relationship_ProjectRoute = "relationship_ProjectRoute";
    public static final String SYMBOLIC_relationship_ProjectRouteTemplates = "relationship_ProjectRouteTemplates";
    public static final String SYMBOLIC_relationship_ProjectTask = "relationship_ProjectTask";
    public static final String SYMBOLIC_relationship_ProjectVaults = "relationship_ProjectVaults";
    public static final String SYMBOLIC_relationship_ProposedMarkup = "relationship_ProposedMarkup";
    public static final String SYMBOLIC_relationship_Publish = "relationship_Publish";
    public static final String SYMBOLIC_relationship_PublishSubscribe = "relationship_PublishSubscribe";
    public static final String SYMBOLIC_relationship_PurchaseClass = "relationship_PurchaseClass";
    public static final String SYMBOLIC_relationship_PurchaseClassManager = "relationship_PurchaseClassManager";
    public static final String SYMBOLIC_relationship_PurchaseClassMember = "relationship_PurchaseClassMember";
    public static final String SYMBOLIC_relationship_PurchaseSubclass = "relationship_PurchaseSubclass";
    public static final String SYMBOLIC_relationship_PushedSubscription = "relationship_PushedSubscription";
    public static final String SYMBOLIC_relationship_Quality = "relationship_Quality";
    public static final String SYMBOLIC_relationship_QualityMetric = "relationship_QualityMetric";
    public static final String SYMBOLIC_relationship_QualityPlanPart = "relationship_QualityPlanPart";
    public static final String SYMBOLIC_relationship_Question = "relationship_Question";
    public static final String SYMBOLIC_relationship_Quote = "relationship_Quote";
    public static final String SYMBOLIC_relationship_RaisedAgainstECR = "relationship_RaisedAgainstECR";
    public static final String SYMBOLIC_relationship_RatePeriod = "relationship_RatePeriod";
    public static final String SYMBOLIC_relationship_RecommendedSuppliers = "relationship_RecommendedSuppliers";
    public static final String SYMBOLIC_relationship_ReferenceDocument = "relationship_ReferenceDocument";
    public static final String SYMBOLIC_relationship_RegionalTemplate = "relationship_RegionalTemplate";
    public static final String SYMBOLIC_relationship_RegionOwns = "relationship_RegionOwns";
    public static final String SYMBOLIC_relationship_RelatedConceptProject = "relationship_RelatedConceptProject";
    public static final String SYMBOLIC_relationship_ReplacesPart = "relationship_ReplacesPart";
    public static final String SYMBOLIC_relationship_Reply = "relationship_Reply";
    public static final String SYMBOLIC_relationship_ReportingOrganization = "relationship_ReportingOrganization";
    public static final String SYMBOLIC_relationship_RequestForQuote = "relationship_RequestForQuote";
    public static final String SYMBOLIC_relationship_RequestImpactAnalysis = "relationship_RequestImpactAnalysis";
    public static final String SYMBOLIC_relationship_RequirementBaseline = "relationship_RequirementBaseline";
    public static final String SYMBOLIC_relationship_RequirementBreakdown = "relationship_RequirementBreakdown";
    public static final String SYMBOLIC_relationship_RequirementGroup = "relationship_RequirementGroup";
    public static final String SYMBOLIC_relationship_RequirementSatisfiedBy = "relationship_RequirementSatisfiedBy";
    public static final String SYMBOLIC_relationship_RequirementSpecification = "relationship_RequirementSpecification";
    public static final String SYMBOLIC_relationship_RequirementUseCase = "relationship_RequirementUseCase";
    public static final String SYMBOLIC_relationship_RequirementValidation = "relationship_RequirementValidation";
    public static final String SYMBOLIC_relationship_Requires = "relationship_Requires";
    public static final String SYMBOLIC_relationship_ResolvedTo = "relationship_ResolvedTo";
    public static final String SYMBOLIC_relationship_ResourceLimit = "relationship_ResourceLimit";
    public static final String SYMBOLIC_relationship_ResourceUsage = "relationship_ResourceUsage";
    /**
     * The value is copied from the field name letter for letter, so this gives
     * "relationship_ResponsibleSalesEngineer".
     */
    public static final String SYMBOLIC_relationship_ResponsibleSalesEngineer = "relationship_ResponsibleSalesEngineer";
    /**
     * The acronym stays in capitals in the value: "relationship_RFQHolder".
     */
    public static final String SYMBOLIC_relationship_RFQHolder = "relationship_RFQHolder";
    public static final String SYMBOLIC_relationship_RFQLineItemTemplate = "relationship_RFQLineItemTemplate";
    public static final String SYMBOLIC_relationship_RFQTemplateBuyerDeskAssociation = "relationship_RFQTemplateBuyerDeskAssociation";
    public static final String SYMBOLIC_relationship_RightExpression = "relationship_RightExpression";
    public static final String SYMBOLIC_relationship_Risk = "relationship_Risk";
    public static final String SYMBOLIC_relationship_RiskItem = "relationship_RiskItem";
    public static final String SYMBOLIC_relationship_RiskRPN = "relationship_RiskRPN";
    public static final String SYMBOLIC_relationship_RouteNode = "relationship_RouteNode";
    public static final String SYMBOLIC_relationship_RouteScope = "relationship_RouteScope";
    public static final String SYMBOLIC_relationship_RouteTask = "relationship_RouteTask";
    public static final String SYMBOLIC_relationship_RouteTemplates = "relationship_RouteTemplates";
    public static final String SYMBOLIC_relationship_RTSForPackageQuotation = "relationship_RTSForPackageQuotation";
    public static final String SYMBOLIC_relationship_RTSPart = "relationship_RTSPart";
    public static final String SYMBOLIC_relationship_RTSQuotation = "relationship_RTSQuotation";
    public static final String SYMBOLIC_relationship_RTSRemovedSupplier = "relationship_RTSRemovedSupplier";
    public static final String SYMBOLIC_relationship_RTSSupplier = "relationship_RTSSupplier";
    public static final String SYMBOLIC_relationship_RTSTemplate = "relationship_RTSTemplate";
    public static final String SYMBOLIC_relationship_RuleExtension = "relationship_RuleExtension";
    public static final String SYMBOLIC_relationship_SalesOrder = "relationship_SalesOrder";
    public static final String SYMBOLIC_relationship_ScoreBy = "relationship_ScoreBy";
    public static final String SYMBOLIC_relationship_ScoreFor = "relationship_ScoreFor";
    public static final String SYMBOLIC_relationship_SelectedOptions = "relationship_SelectedOptions";
    public static final String SYMBOLIC_relationship_SelectionCriteria = "relationship_SelectionCriteria";
    public static final String SYMBOLIC_relationship_ShipsTo = "relationship_ShipsTo";
    public static final String SYMBOLIC_relationship_SimilarPart = "relationship_SimilarPart";
    public static final String SYMBOLIC_relationship_SoftwareArchitecture = "relationship_SoftwareArchitecture";
    public static final String SYMBOLIC_relationship_SoftwareBaseline = "relationship_SoftwareBaseline";
    public static final String SYMBOLIC_relationship_SoftwareBuild = "relationship_SoftwareBuild";
    public static final String SYMBOLIC_relationship_SoftwareDependency = "relationship_SoftwareDependency";
    public static final String SYMBOLIC_relationship_SoftwareDistribution = "relationship_SoftwareDistribution";
    public static final String SYMBOLIC_relationship_SoftwareRequirementSpecification = "relationship_SoftwareRequirementSpecification";
    public static final String SYMBOLIC_relationship_SourceFile = "relationship_SourceFile";
    public static final String SYMBOLIC_relationship_SparePart = "relationship_SparePart";
    public static final String SYMBOLIC_relationship_SpecificationSection = "relationship_SpecificationSection";
    public static final String SYMBOLIC_relationship_SpecificationTemplate = "relationship_SpecificationTemplate";
    public static final String SYMBOLIC_relationship_StandardComponent = "relationship_StandardComponent";
    public static final String SYMBOLIC_relationship_StandardItem = "relationship_StandardItem";
    public static final String SYMBOLIC_relationship_SubDirectories = "relationship_SubDirectories";
    public static final String SYMBOLIC_relationship_SubGoal = "relationship_SubGoal";
    public static final String SYMBOLIC_relationship_SubProductLines = "relationship_SubProductLines";
    public static final String SYMBOLIC_relationship_SubRegion = "relationship_SubRegion";
    public static final String SYMBOLIC_relationship_SubRoute = "relationship_SubRoute";
    /**
     * "relationship_SubscribedItem" and "relationship_SubscribedPerson" differ only after the
     * shared "Subscribed", so each holds its own value.
     */
    public static final String SYMBOLIC_relationship_SubscribedItem = "relationship_SubscribedItem";
    public static final String SYMBOLIC_relationship_SubscribedPerson = "relationship_SubscribedPerson";
    public static final String SYMBOLIC_relationship_Subsidiary = "relationship_Subsidiary";
    public static final String SYMBOLIC_relationship_Substitute = "relationship_Substitute";
    /**
     * "relationship_SubstitutedComponent" is a separate string from "relationship_Substitute" on
     * the line above. Neither value contains the other as a whole entry.
     */
    public static final String SYMBOLIC_relationship_SubstitutedComponent = "relationship_SubstitutedComponent";
    public static final String SYMBOLIC_relationship_Subtask = "relationship_Subtask";
    public static final String SYMBOLIC_relationship_SubTestCase = "relationship_SubTestCase";
    public static final String SYMBOLIC_relationship_SubUseCase = "relationship_SubUseCase";
    public static final String SYMBOLIC_relationship_SubVaults = "relationship_SubVaults";
    /**
     * Shares its name part with SYMBOLIC_role_Supplier below. The "relationship_" and "role_"
     * prefixes keep the two values distinct, so the prefix must not be dropped when comparing
     * them.
     */
    public static final String SYMBOLIC_relationship_Supplier = "relationship_Supplier";
    public static final String SYMBOLIC_relationship_SupplierBuyerLineItem = "relationship_SupplierBuyerLineItem";
    public static final String SYMBOLIC_relationship_SupplierLineItem = "relationship_SupplierLineItem";
    public static final String SYMBOLIC_relationship_SupplierLineItemPricePeriod = "relationship_SupplierLineItemPricePeriod";
    public static final String SYMBOLIC_relationship_SupplierPartRequest = "relationship_SupplierPartRequest";
    public static final String SYMBOLIC_relationship_SupplierResponse = "relationship_SupplierResponse";
    public static final String SYMBOLIC_relationship_Supplies = "relationship_Supplies";
    public static final String SYMBOLIC_relationship_SupplyResponsibility = "relationship_SupplyResponsibility";
    public static final String SYMBOLIC_relationship_SupportedFileFormat = "relationship_SupportedFileFormat";
    public static final String SYMBOLIC_relationship_SupportedOrganization = "relationship_SupportedOrganization";
    public static final String SYMBOLIC_relationship_Task = "relationship_Task";
    public static final String SYMBOLIC_relationship_TaskDeliverable = "relationship_TaskDeliverable";
    public static final String SYMBOLIC_relationship_TaskEscalationMessage = "relationship_TaskEscalationMessage";
    public static final String SYMBOLIC_relationship_TaskSubRoute = "relationship_TaskSubRoute";
    public static final String SYMBOLIC_relationship_TechnicalSpecification = "relationship_TechnicalSpecification";
    public static final String SYMBOLIC_relationship_TemplateFilter = "relationship_TemplateFilter";
    public static final String SYMBOLIC_relationship_TestingResponsibility = "relationship_TestingResponsibility";
    public static final String SYMBOLIC_relationship_Thread = "relationship_Thread";
    /**
     * The three "UDA" entries share a prefix and differ only in the final word. Each is a distinct
     * string.
     */
    public static final String SYMBOLIC_relationship_UDAMiscellaneous = "relationship_UDAMiscellaneous";
    public static final String SYMBOLIC_relationship_UDANonRecurringCost = "relationship_UDANonRecurringCost";
    public static final String SYMBOLIC_relationship_UDARecurringCost = "relationship_UDARecurringCost";
    public static final String SYMBOLIC_relationship_UseCaseValidation = "relationship_UseCaseValidation";
    public static final String SYMBOLIC_relationship_UserRequirement = "relationship_UserRequirement";
    public static final String SYMBOLIC_relationship_VaultedDocuments = "relationship_VaultedDocuments";
    /**
     * The "Rev2" suffix is part of the value, so "relationship_VaultedDocumentsRev2" is a separate
     * string from "relationship_VaultedDocuments" and is never equal to it.
     */
    public static final String SYMBOLIC_relationship_VaultedDocumentsRev2 = "relationship_VaultedDocumentsRev2";
    public static final String SYMBOLIC_relationship_Version = "relationship_Version";
    public static final String SYMBOLIC_relationship_Viewable = "relationship_Viewable";
    public static final String SYMBOLIC_relationship_ViewableSubComponent = "relationship_ViewableSubComponent";
    public static final String SYMBOLIC_relationship_VPLMAction = "relationship_VPLMAction";
    /**
     * Underscores inside the name part are kept in the value, as in
     * "relationship_Action_Input_Affected_Object". Only the first underscore separates the kind
     * from the name, so splitting this value on any later underscore would cut the name apart.
     */
    public static final String SYMBOLIC_relationship_Action_Input_Affected_Object = "relationship_Action_Input_Affected_Object";
    /**
     * Differs from the entry above by Input versus Output only. The two strings are unequal, so
     * swapping the constants changes which relationship is named.
     */
    public static final String SYMBOLIC_relationship_Action_Output_Affected_Object = "relationship_Action_Output_Affected_Object";
    /**
     * These last entries come after VPLMAction, outside the alphabetical run. Declaration order
     * has no effect on any value, so search the whole block before adding a name. A repeated field
     * name will not compile, but a repeated value under a new field name compiles without
     * complaint.
     */
    public static final String SYMBOLIC_relationship_AFLParent = "relationship_AFLParent";
    public static final String SYMBOLIC_relationship_WorkPlace = "relationship_WorkPlace";
    public static final String SYMBOLIC_relationship_WorkspaceBuyerDesk = "relationship_WorkspaceBuyerDesk";
    public static final String SYMBOLIC_relationship_WorkspaceTemplate = "relationship_WorkspaceTemplate";
    public static final String SYMBOLIC_relationship_WorkspaceTemplateMember = "relationship_WorkspaceTemplateMember";

        // Role Symbolic Names
    public static final String SYMBOLIC_role_CompanyName = "role_CompanyName";
    /**
     * SYMBOLIC_role_CompanyName sits above the alphabetical run of roles. Field order means
     * nothing to Java, so moving it changes no value.
     */
    public static final String SYMBOLIC_role_AccessGrantor = "role_AccessGrantor";
    public static final String SYMBOLIC_role_AccountingClerk = "role_AccountingClerk";
    public static final String SYMBOLIC_role_AdministrationManager = "role_AdministrationManager";
    public static final String SYMBOLIC_role_AdvancedQualityEngineer = "role_AdvancedQualityEngineer";
    public static final String SYMBOLIC_role_Author = "role_Author";
    public static final String SYMBOLIC_role_BusinessManager = "role_BusinessManager";
    public static final String SYMBOLIC_role_Buyer = "role_Buyer";
    public static final String SYMBOLIC_role_BuyerAdministrator = "role_BuyerAdministrator";
    public static final String SYMBOLIC_role_CompanyContact = "role_CompanyContact";
    public static final String SYMBOLIC_role_CompanyRepresentative = "role_CompanyRepresentative";
    public static final String SYMBOLIC_role_ComponentEngineer = "role_ComponentEngineer";
    public static final String SYMBOLIC_role_Customer = "role_Customer";
    public static final String SYMBOLIC_role_CustomerRepresentative = "role_CustomerRepresentative";
    public static final String SYMBOLIC_role_DesignEngineer = "role_DesignEngineer";
    public static final String SYMBOLIC_role_DocumentControl = "role_DocumentControl";
    public static final String SYMBOLIC_role_DocumentControlManager = "role_DocumentControlManager";
    public static final String SYMBOLIC_role_DocumentManagementAdministrator = "role_DocumentManagementAdministrator";
    public static final String SYMBOLIC_role_ECRChairman = "role_ECRChairman";
    public static final String SYMBOLIC_role_ECRCoordinator = "role_ECRCoordinator";
    public static final String SYMBOLIC_role_ECREvaluator = "role_ECREvaluator";
    public static final String SYMBOLIC_role_Employee = "role_Employee";
    public static final String SYMBOLIC_role_EngineeringManager = "role_EngineeringManager";
    public static final String SYMBOLIC_role_ExchangeUser = "role_ExchangeUser";
    public static final String SYMBOLIC_role_ExternalProgramLead = "role_ExternalProgramLead";
    public static final String SYMBOLIC_role_ExternalProjectAdministrator = "role_ExternalProjectAdministrator";
    public static final String SYMBOLIC_role_ExternalProjectLead = "role_ExternalProjectLead";
    public static final String SYMBOLIC_role_ExternalProjectUser = "role_ExternalProjectUser";
    public static final String SYMBOLIC_role_FinancialCategoryAdministrator = "role_FinancialCategoryAdministrator";
    public static final String SYMBOLIC_role_FinancialReviewer = "role_FinancialReviewer";
    public static final String SYMBOLIC_role_GlobalTemplateAdministrator = "role_GlobalTemplateAdministrator";
    public static final String SYMBOLIC_role_GlobalUser = "role_GlobalUser";
    public static final String SYMBOLIC_role_IncidentEntryClerk = "role_IncidentEntryClerk";
    public static final String SYMBOLIC_role_IssueManager = "role_IssueManager";
    public static final String SYMBOLIC_role_LimitedAuthor = "role_LimitedAuthor";
    public static final String SYMBOLIC_role_ManufacturingEngineer = "role_ManufacturingEngineer";
    public static final String SYMBOLIC_role_ManufacturingManager = "role_ManufacturingManager";
    public static final String SYMBOLIC_role_MarketingManager = "role_MarketingManager";
    public static final String SYMBOLIC_role_OrderEntryClerk = "role_OrderEntryClerk";
    public static final String SYMBOLIC_role_OrganizationManager = "role_OrganizationManager";
    public static final String SYMBOLIC_role_PartFamilyCoordinator = "role_PartFamilyCoordinator";
    public static final String SYMBOLIC_role_PlantRepresentative = "role_PlantRepresentative";
    public static final String SYMBOLIC_role_ProductionSupportClerk = "role_ProductionSupportClerk";
    public static final String SYMBOLIC_role_ProductManager = "role_ProductManager";
    public static final String SYMBOLIC_role_ProductObsolescenceManager = "role_ProductObsolescenceManager";
    public static final String SYMBOLIC_role_ProgramLead = "role_ProgramLead";
    public static final String SYMBOLIC_role_ProjectAdministrator = "role_ProjectAdministrator";
    public static final String SYMBOLIC_role_ProjectAssessor = "role_ProjectAssessor";
    public static final String SYMBOLIC_role_ProjectLead = "role_ProjectLead";
    public static final String SYMBOLIC_role_ProjectUser = "role_ProjectUser";
    public static final String SYMBOLIC_role_QualityAdministrator = "role_QualityAdministrator";
    public static final String SYMBOLIC_role_QualityManager = "role_QualityManager";
    public static final String SYMBOLIC_role_ReleaseManager = "role_ReleaseManager";
    public static final String SYMBOLIC_role_RequirementManager = "role_RequirementManager";
    public static final String SYMBOLIC_role_Reviewer = "role_Reviewer";
    public static final String SYMBOLIC_role_SalesEngineer = "role_SalesEngineer";
    public static final String SYMBOLIC_role_SeniorDesignEngineer = "role_SeniorDesignEngineer";
    public static final String SYMBOLIC_role_SeniorManufacturingEngineer = "role_SeniorManufacturingEngineer";
    public static final String SYMBOLIC_role_SeniorQualityEngineer = "role_SeniorQualityEngineer";
    public static final String SYMBOLIC_role_ShippingClerk = "role_ShippingClerk";
    /**
     * Letter case in the name part is copied exactly, and Java string comparison is case
     * sensitive. So "role_SoftwareCCBCoordinator" would not equal a variant spelled with different
     * capitals.
     */
    public static final String SYMBOLIC_role_SoftwareCCBCoordinator = "role_SoftwareCCBCoordinator";
    public static final String SYMBOLIC_role_SoftwareEngineer = "role_SoftwareEngineer";
    public static final String SYMBOLIC_role_SoftwareEngineeringManager = "role_SoftwareEngineeringManager";
    /**
     * Differs from the role just above only by "Engineer" versus "Engineering". The two are
     * distinct strings, and String.equals treats them as different roles.
     */
    public static final String SYMBOLIC_role_SoftwareEngineerManager = "role_SoftwareEngineerManager";
    public static final String SYMBOLIC_role_SoftwareProjectManager = "role_SoftwareProjectManager";
    public static final String SYMBOLIC_role_SoftwareQualityEngineer = "role_SoftwareQualityEngineer";
    public static final String SYMBOLIC_role_SoftwareQualityManager = "role_SoftwareQualityManager";
    public static final String SYMBOLIC_role_SoftwareReleaseEngineer = "role_SoftwareReleaseEngineer";
    public static final String SYMBOLIC_role_SoftwareReleaseManager = "role_SoftwareReleaseManager";
    public static final String SYMBOLIC_role_SpecificationManager = "role_SpecificationManager";
    public static final String SYMBOLIC_role_SpecificationOfficeManager = "role_SpecificationOfficeManager";
    public static final String SYMBOLIC_role_SpecificationRestrictedUser = "role_SpecificationRestrictedUser";
    public static final String SYMBOLIC_role_SpecificationUser = "role_SpecificationUser";
    /**
     * Same name part as SYMBOLIC_relationship_Supplier, but the "role_" prefix makes the value
     * "role_Supplier", which is a different string.
     */
    public static final String SYMBOLIC_role_Supplier = "role_Supplier";
    public static final String SYMBOLIC_role_SupplierDevelopmentManager = "role_SupplierDevelopmentManager";
    public static final String SYMBOLIC_role_SupplierEngineer = "role_SupplierEngineer";
    public static final String SYMBOLIC_role_SupplierQualityEngineer = "role_SupplierQualityEngineer";
    public static final String SYMBOLIC_role_SupplierQuoteAnalyst = "role_SupplierQuoteAnalyst";
    public static final String SYMBOLIC_role_SupplierRepresentative = "role_SupplierRepresentative";
    public static final String SYMBOLIC_role_SystemConversionManager = "role_SystemConversionManager";
    public static final String SYMBOLIC_role_SystemEngineer = "role_SystemEngineer";
    public static final String SYMBOLIC_role_SystemTransitionManager = "role_SystemTransitionManager";
    public static final String SYMBOLIC_role_TechnicalWriter = "role_TechnicalWriter";
    public static final String SYMBOLIC_role_TemplateAdministrator = "role_TemplateAdministrator";
    public static final String SYMBOLIC_role_TemplateHeaderAdministrator = "role_TemplateHeaderAdministrator";

        // Store Symbolic Names
    public static final String SYMBOLIC_store_STORE = "store_STORE";
    /**
     * The store block uses the "store_" prefix. The entry above keeps its name part in capitals,
     * giving "store_STORE", while this one gives "store_ImageStore".
     */
    public static final String SYMBOLIC_store_ImageStore = "store_ImageStore";

        // Table Symbolic Names
    public static final String SYMBOLIC_table_AEFCollection = "table_AEFCollection";
    /**
     * Table values begin with "table_". This entry and the one before it differ only by the
     * trailing "Items", so each holds a separate string.
     */
    public static final String SYMBOLIC_table_AEFCollectionItems = "table_AEFCollectionItems";
    /**
     * Follows the same rule as the other tables, giving "table_AEFGeneralSearchResults".
     */
    public static final String SYMBOLIC_table_AEFGeneralSearchResults = "table_AEFGeneralSearchResults";

         // Type Symbolic Names
    public static final String SYMBOLIC_type_2DViewable = "type_2DViewable";
    /**
     * Like the entry above, the name part starts with a digit. Java accepts that only because the
     * identifier as a whole begins with "SYMBOLIC_", so the field name cannot be shortened to the
     * bare value.
     */
    public static final String SYMBOLIC_type_3DViewable = "type_3DViewable";
    /**
     * The name part is all capitals, and the value keeps it that way: "type_ADHOCCATEGORY". A
     * mixed-case spelling would be a different string.
     */
    public static final String SYMBOLIC_type_ADHOCCATEGORY = "type_ADHOCCATEGORY";
    /**
     * Every value in the type block begins with "type_" and copies the rest of the field name, as
     * in "type_ApplicationPart".
     */
    public static final String SYMBOLIC_type_ApplicationPart = "type_ApplicationPart";
    public static final String SYMBOLIC_type_Architecture = "type_Architecture";
    public static final String SYMBOLIC_type_AssemblyTechnicalSpecification = "type_AssemblyTechnicalSpecification";
    public static final String SYMBOLIC_type_Assessment = "type_Assessment";
    public static final String SYMBOLIC_type_AttributeGroup = "type_AttributeGroup";
    public static final String SYMBOLIC_type_Baseline = "type_Baseline";
    /**
     * "type_BaselineLog" and "type_Baseline" share a prefix but are unequal strings. A test on the
     * start of the string would match both, whereas equals matches only one.
     */
    public static final String SYMBOLIC_type_BaselineLog = "type_BaselineLog";
    public static final String SYMBOLIC_type_BenefitItem = "type_BenefitItem";
    public static final String SYMBOLIC_type_BoltPart = "type_BoltPart";
    public static final String SYMBOLIC_type_Book = "type_Book";
    public static final String SYMBOLIC_type_Bookshelf = "type_Bookshelf";
    public static final String SYMBOLIC_type_BooleanCompatibilityRule = "type_BooleanCompatibilityRule";
    public static final String SYMBOLIC_type_BracketPart = "type_BracketPart";
    public static final String SYMBOLIC_type_BudgetaryEstimate = "type_BudgetaryEstimate";
    public static final String SYMBOLIC_type_Bug = "type_Bug";
    /**
     * Plural and singular forms are separate values, so "type_Builds" and
     * "type_BuildSpecification" are unrelated strings.
     */
    public static final String SYMBOLIC_type_Builds = "type_Builds";
    public static final String SYMBOLIC_type_BuildSpecification = "type_BuildSpecification";
    public static final String SYMBOLIC_type_BusinessGoal = "type_BusinessGoal";
    public static final String SYMBOLIC_type_BusinessUnit = "type_BusinessUnit";
}
