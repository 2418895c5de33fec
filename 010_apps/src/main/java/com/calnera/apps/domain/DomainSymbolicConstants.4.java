package com.calnera.apps.domain;

/**
 * Every field here is implicitly public, static and final, and each is set from a string literal,
 * so each is a compile-time constant. The compiler copies the value into any class that reads it.
 * After changing a value, recompile every class that uses it, or those classes keep the old
 * string. Compile-time constants can also be used as case labels in a string switch.
 */
public interface DomainSymbolicConstants {

    /**
     * Each value is the constant's name with the leading "SYMBOLIC_" removed, in the same letter
     * case. For example, SYMBOLIC_relationship_AssignedMember holds "relationship_AssignedMember".
     * Keep this rule when adding or renaming entries. The compiler only checks that the value is a
     * String, so a typo in the literal compiles and only shows up when a lookup fails to match.
     * Field names must be unique, so this rule also keeps every value distinct. No value is null
     * or empty.
     */
    public static final String   SYMBOLIC_relationship_AssignedMember            = "relationship_AssignedMember";
    public static final String   SYMBOLIC_relationship_AssignedPart              = "relationship_AssignedPart";
    public static final String   SYMBOLIC_relationship_AssignedRequirement       = "relationship_AssignedRequirement";
    public static final String   SYMBOLIC_relationship_AssignedRisk              = "relationship_AssignedRisk";
    public static final String   SYMBOLIC_relationship_AssignedSalesEngineer     = "relationship_AssignedSalesEngineer";
    public static final String   SYMBOLIC_relationship_AssignedTasks             = "relationship_AssignedTasks";
    public static final String   SYMBOLIC_relationship_AssignedTestCase          = "relationship_AssignedTestCase";
    public static final String   SYMBOLIC_relationship_AssignedToBuyersDesk      = "relationship_AssignedToBuyersDesk";
    public static final String   SYMBOLIC_relationship_AssignedToSpecificationOffice= "relationship_AssignedToSpecificationOffice";
    public static final String   SYMBOLIC_relationship_AssignedUseCase               = "relationship_AssignedUseCase";



    public static final String   SYMBOLIC_relationship_AssociatedDrawing             = "relationship_AssociatedDrawing";
    public static final String   SYMBOLIC_relationship_AttributeGroup                = "relationship_AttributeGroup";
    public static final String   SYMBOLIC_relationship_AttributeGroupSupplier        = "relationship_AttributeGroupSupplier";
    public static final String   SYMBOLIC_relationship_AttributeGroupTemplate        = "relationship_AttributeGroupTemplate";
    public static final String   SYMBOLIC_relationship_AuthorizedTemporarySpecification    = "relationship_AuthorizedTemporarySpecification";
    public static final String   SYMBOLIC_relationship_AvailableOn                   = "relationship_AvailableOn";
    public static final String   SYMBOLIC_relationship_AwardedLineItem               = "relationship_AwardedLineItem";
    public static final String   SYMBOLIC_relationship_BaselineLog                    = "relationship_BaselineLog";
    public static final String   SYMBOLIC_relationship_BenefitItemInterval            = "relationship_BenefitItemInterval";
    public static final String   SYMBOLIC_relationship_BooleanCompatibilityRule       = "relationship_BooleanCompatibilityRule";
    /**
     * The value keeps the all-capital "BOS". String comparison is case-sensitive, so
     * "relationship_Bos" would not equal this constant. The entry sorts after
     * BooleanCompatibilityRule because the order ignores case.
     */
    public static final String   SYMBOLIC_relationship_BOS                    = "relationship_BOS";
    public static final String   SYMBOLIC_relationship_BugImpactAnalysis              = "relationship_BugImpactAnalysis";

    public static final String   SYMBOLIC_relationship_BuildSatisfies                 = "relationship_BuildSatisfies";
    public static final String   SYMBOLIC_relationship_BuildSourceCode                = "relationship_BuildSourceCode";
    public static final String   SYMBOLIC_relationship_BuildSpecification             = "relationship_BuildSpecification";
    public static final String   SYMBOLIC_relationship_BusinessGoalProjectSpace       = "relationship_BusinessGoalProjectSpace";
    public static final String   SYMBOLIC_relationship_BusinessUnitEmployee            = "relationship_BusinessUnitEmployee";
    public static final String   SYMBOLIC_relationship_BusinessUnitOwns               = "relationship_BusinessUnitOwns";
    public static final String   SYMBOLIC_relationship_BusinessUnitProject            = "relationship_BusinessUnitProject";
    public static final String   SYMBOLIC_relationship_BuyerDeskBidList               = "relationship_BuyerDeskBidList";
    public static final String   SYMBOLIC_relationship_BuysFor                        = "relationship_BuysFor";
    public static final String   SYMBOLIC_relationship_CADSubComponent                 = "relationship_CADSubComponent";
    public static final String   SYMBOLIC_relationship_CandidateIncident              = "relationship_CandidateIncident";
    public static final String   SYMBOLIC_relationship_CandidateItem                  = "relationship_CandidateItem";
    public static final String   SYMBOLIC_relationship_CandidateRequest               = "relationship_CandidateRequest";
    public static final String   SYMBOLIC_relationship_Capability                     = "relationship_Capability";
    public static final String   SYMBOLIC_relationship_Certification                  = "relationship_Certification";
    public static final String   SYMBOLIC_relationship_Characteristic                 = "relationship_Characteristic";
    public static final String   SYMBOLIC_relationship_CharacteristicSpecification     = "relationship_CharacteristicSpecification";
    public static final String   SYMBOLIC_relationship_ChildMarkup                     = "relationship_ChildMarkup";
    /**
     * "SCO" stays in capitals in the value, matching the name.
     */
    public static final String   SYMBOLIC_relationship_ClaimedSCO                     = "relationship_ClaimedSCO";
    public static final String   SYMBOLIC_relationship_CoDependent                    = "relationship_CoDependent";
    public static final String   SYMBOLIC_relationship_CollaborationPartner           = "relationship_CollaborationPartner";
    public static final String   SYMBOLIC_relationship_CollaborationRequest           = "relationship_CollaborationRequest";
    public static final String   SYMBOLIC_relationship_CommittedItem                   = "relationship_CommittedItem";
    public static final String   SYMBOLIC_relationship_CompanyCurrencyConversion      = "relationship_CompanyCurrencyConversion";
    public static final String   SYMBOLIC_relationship_CompanyDepartment               = "relationship_CompanyDepartment";

    public static final String   SYMBOLIC_relationship_CompanyDocuments               = "relationship_CompanyDocuments";
    public static final String   SYMBOLIC_relationship_CompanyECR                     = "relationship_CompanyECR";
    public static final String   SYMBOLIC_relationship_CompanyFinancialCategories     = "relationship_CompanyFinancialCategories";
    public static final String   SYMBOLIC_relationship_CompanyPackage                 = "relationship_CompanyPackage";
    public static final String   SYMBOLIC_relationship_CompanyProduct                  = "relationship_CompanyProduct";
    public static final String   SYMBOLIC_relationship_CompanyProductLines             = "relationship_CompanyProductLines";
    public static final String   SYMBOLIC_relationship_CompanyProgram                  = "relationship_CompanyProgram";
    public static final String   SYMBOLIC_relationship_CompanyProject                  = "relationship_CompanyProject";
    public static final String   SYMBOLIC_relationship_CompanyProjectTemplates        = "relationship_CompanyProjectTemplates";
    public static final String   SYMBOLIC_relationship_CompanyRepresentative           = "relationship_CompanyRepresentative";
    public static final String   SYMBOLIC_relationship_CompanyRFQ                     = "relationship_CompanyRFQ";
    public static final String   SYMBOLIC_relationship_CompanyRouteTemplates           = "relationship_CompanyRouteTemplates";
    public static final String   SYMBOLIC_relationship_CompanySpecificationsTemplates  = "relationship_CompanySpecificationsTemplates";
    public static final String   SYMBOLIC_relationship_Competitor                      = "relationship_Competitor";
    public static final String   SYMBOLIC_relationship_ComponentSubstitution           = "relationship_ComponentSubstitution";
    public static final String   SYMBOLIC_relationship_ConfigurationFile               = "relationship_ConfigurationFile";
    public static final String   SYMBOLIC_relationship_Contains                       = "relationship_Contains";
    public static final String   SYMBOLIC_relationship_ContextAssembly                  = "relationship_ContextAssembly";
    public static final String   SYMBOLIC_relationship_ContextOrganization             = "relationship_ContextOrganization";
    /**
     * CoOwned and CoOwns differ only in their endings. They are separate values, and using one
     * where the other is expected still compiles.
     */
    public static final String   SYMBOLIC_relationship_CoOwned                         = "relationship_CoOwned";
    public static final String   SYMBOLIC_relationship_CoOwns                          = "relationship_CoOwns";
    public static final String   SYMBOLIC_relationship_CostItemInterval               = "relationship_CostItemInterval";
    public static final String   SYMBOLIC_relationship_CurrencyConversionHolder        = "relationship_CurrencyConversionHolder";
    public static final String   SYMBOLIC_relationship_Customer                       = "relationship_Customer";
    public static final String   SYMBOLIC_relationship_CustomerDesign                  = "relationship_CustomerDesign";
    public static final String   SYMBOLIC_relationship_CustomItem                      = "relationship_CustomItem";
    public static final String   SYMBOLIC_relationship_DefaultLineItemAttributeGroup            = "relationship_DefaultLineItemAttributeGroup";
    public static final String   SYMBOLIC_relationship_DefaultLineItemUDAMiscellaneous            = "relationship_DefaultLineItemUDAMiscellaneous";
    public static final String   SYMBOLIC_relationship_DefaultLineItemUDANonRecurringCost            = "relationship_DefaultLineItemUDANonRecurringCost";
    public static final String   SYMBOLIC_relationship_DefaultLineItemUDARecurringCost            = "relationship_DefaultLineItemUDARecurringCost";
    public static final String   SYMBOLIC_relationship_DefaultRegion            = "relationship_DefaultRegion";
    public static final String   SYMBOLIC_relationship_DefaultSpecificationOffice     = "relationship_DefaultSpecificationOffice";
    public static final String   SYMBOLIC_relationship_DeletedSubtask                 = "relationship_DeletedSubtask";
    public static final String   SYMBOLIC_relationship_Deliverables                   = "relationship_Deliverables";
    public static final String   SYMBOLIC_relationship_DepartmentEmployee              = "relationship_DepartmentEmployee";
    public static final String   SYMBOLIC_relationship_Dependency                     = "relationship_Dependency";
    public static final String   SYMBOLIC_relationship_DerivedComponent                 = "relationship_DerivedComponent";
    public static final String   SYMBOLIC_relationship_DerivedViewable              = "relationship_DerivedViewable";
    public static final String   SYMBOLIC_relationship_DesignResponsibility            = "relationship_DesignResponsibility";
    public static final String   SYMBOLIC_relationship_DevelopmentManager              = "relationship_DevelopmentManager";
    public static final String   SYMBOLIC_relationship_DirectedBy                     = "relationship_DirectedBy";
    public static final String   SYMBOLIC_relationship_DirectedItem                  = "relationship_DirectedItem";
    public static final String   SYMBOLIC_relationship_DirectedTo                     = "relationship_DirectedTo";
    public static final String   SYMBOLIC_relationship_DistributionAvailableOn       = "relationship_DistributionAvailableOn";

    public static final String   SYMBOLIC_relationship_DistributionFile               = "relationship_DistributionFile";
    public static final String   SYMBOLIC_relationship_DistributionList               = "relationship_DistributionList";
    public static final String   SYMBOLIC_relationship_DistributionMedia              = "relationship_DistributionMedia";
    public static final String   SYMBOLIC_relationship_Division                       = "relationship_Division";
    public static final String   SYMBOLIC_relationship_DocumentHolder                  = "relationship_DocumentHolder";
    public static final String   SYMBOLIC_relationship_DocumentSheets                 = "relationship_DocumentSheets";
    public static final String   SYMBOLIC_relationship_DocumentStructure              = "relationship_DocumentStructure";
    public static final String   SYMBOLIC_relationship_Duplicate                      = "relationship_Duplicate";
    public static final String   SYMBOLIC_relationship_EBOM                          = "relationship_EBOM";
    public static final String   SYMBOLIC_relationship_EBOMHistory                    = "relationship_EBOMHistory";
    public static final String   SYMBOLIC_relationship_EBOMMarkup             = "relationship_EBOMMarkup";
    public static final String   SYMBOLIC_relationship_ECOChangeRequestInput           = "relationship_ECOChangeRequestInput";
    public static final String   SYMBOLIC_relationship_ECRHolder                       = "relationship_ECRHolder";
    public static final String   SYMBOLIC_relationship_ECRMainProductAffected        = "relationship_ECRMainProductAffected";
    public static final String   SYMBOLIC_relationship_ECROriginatorCompany           = "relationship_ECROriginatorCompany";
    public static final String   SYMBOLIC_relationship_ECRReference                    = "relationship_ECRReference";
    public static final String   SYMBOLIC_relationship_ECRSupportingDocument          = "relationship_ECRSupportingDocument";
    public static final String   SYMBOLIC_relationship_Effort                          = "relationship_Effort";
    public static final String   SYMBOLIC_relationship_Employee                        = "relationship_Employee";
    public static final String   SYMBOLIC_relationship_EmployeeRepresentative          = "relationship_EmployeeRepresentative";
    /**
     * The lowercase leading "e" is part of the value. The name and the string must both keep it.
     * This entry sits among the E entries because the sort order ignores case.
     */
    public static final String   SYMBOLIC_relationship_eServiceAdditionalObject        = "relationship_eServiceAdditionalObject";
    /**
     * Same lowercase "e" rule as the entry above.
     */
    public static final String   SYMBOLIC_relationship_eServiceNumberGenerator         = "relationship_eServiceNumberGenerator";
    public static final String   SYMBOLIC_relationship_FeatureBreakdown                 = "relationship_FeatureBreakdown";
    public static final String   SYMBOLIC_relationship_FeatureDesignSpecification     = "relationship_FeatureDesignSpecification";

    public static final String   SYMBOLIC_relationship_FeatureFunctionalSpecification       = "relationship_FeatureFunctionalSpecification";
    public static final String   SYMBOLIC_relationship_FeatureList                    = "relationship_FeatureList";
    /**
     * FeatureList, FeatureListFrom and FeatureListTo are three distinct strings. Code expecting
     * one does not match the others.
     */
    public static final String   SYMBOLIC_relationship_FeatureListFrom                = "relationship_FeatureListFrom";
    public static final String   SYMBOLIC_relationship_FeatureListTo                  = "relationship_FeatureListTo";
    public static final String   SYMBOLIC_relationship_FeatureRule                     = "relationship_FeatureRule";
    public static final String   SYMBOLIC_relationship_FeaturesSpecification           = "relationship_FeaturesSpecification";
    public static final String   SYMBOLIC_relationship_FeatureTaskBreakdown             = "relationship_FeatureTaskBreakdown";
    public static final String   SYMBOLIC_relationship_FeatureTestCase                  = "relationship_FeatureTestCase";
    public static final String   SYMBOLIC_relationship_FeatureTestSpecification        = "relationship_FeatureTestSpecification";
    public static final String   SYMBOLIC_relationship_FeatureUseCase                  = "relationship_FeatureUseCase";
    public static final String   SYMBOLIC_relationship_FinancialItems                 = "relationship_FinancialItems";
    public static final String   SYMBOLIC_relationship_FinancialSubCategories        = "relationship_FinancialSubCategories";
    public static final String   SYMBOLIC_relationship_FixedIn                        = "relationship_FixedIn";
    public static final String   SYMBOLIC_relationship_FolderDocuments                = "relationship_FolderDocuments";
    public static final String   SYMBOLIC_relationship_FoundIn                        = "relationship_FoundIn";
    /**
     * GBOM, GBOMFrom and GBOMTo are three distinct strings. Code expecting one does not match the
     * others.
     */
    public static final String   SYMBOLIC_relationship_GBOM                         = "relationship_GBOM";
    public static final String   SYMBOLIC_relationship_GBOMFrom                    = "relationship_GBOMFrom";
    public static final String   SYMBOLIC_relationship_GBOMTo                      = "relationship_GBOMTo";
    public static final String   SYMBOLIC_relationship_GovernedBy                     = "relationship_GovernedBy";
    public static final String   SYMBOLIC_relationship_GoverningProject               = "relationship_GoverningProject";
    public static final String   SYMBOLIC_relationship_HasBooks                        = "relationship_HasBooks";
    public static final String   SYMBOLIC_relationship_HasBookshelves                 = "relationship_HasBookshelves";
    public static final String   SYMBOLIC_relationship_HasDocuments                    = "relationship_HasDocuments";
    public static final String   SYMBOLIC_relationship_HistoricalVersion               = "relationship_HistoricalVersion";

    /**
     * "HTTP" stays in capitals in both the name and the value. This entry follows
     * HistoricalVersion because the comparison ignores case.
     */
    public static final String   SYMBOLIC_relationship_HTTPRequest                    = "relationship_HTTPRequest";
    public static final String   SYMBOLIC_relationship_HTTPRequestHolder               = "relationship_HTTPRequestHolder";
    public static final String   SYMBOLIC_relationship_Image                          = "relationship_Image";
    public static final String   SYMBOLIC_relationship_ImageHolder                    = "relationship_ImageHolder";
    public static final String   SYMBOLIC_relationship_ImpactAnalysis                  = "relationship_ImpactAnalysis";
    public static final String   SYMBOLIC_relationship_IncidentDocument                = "relationship_IncidentDocument";
    public static final String   SYMBOLIC_relationship_IncidentFixedIn                 = "relationship_IncidentFixedIn";
    public static final String   SYMBOLIC_relationship_IncidentFoundIn                 = "relationship_IncidentFoundIn";
    public static final String   SYMBOLIC_relationship_IncidentOwnedBy                 = "relationship_IncidentOwnedBy";
    public static final String   SYMBOLIC_relationship_IncidentSubmittedBy             = "relationship_IncidentSubmittedBy";
    public static final String   SYMBOLIC_relationship_IncidentValidation               = "relationship_IncidentValidation";

    public static final String   SYMBOLIC_relationship_IncludesSupplierPart            = "relationship_IncludesSupplierPart";
    public static final String   SYMBOLIC_relationship_Incompatible                    = "relationship_Incompatible";
    public static final String   SYMBOLIC_relationship_InitiatedTemplateProject        = "relationship_InitiatedTemplateProject";
    public static final String   SYMBOLIC_relationship_InitiatingRouteTemplate         = "relationship_InitiatingRouteTemplate";
    public static final String   SYMBOLIC_relationship_InstanceOf                      = "relationship_InstanceOf";
    public static final String   SYMBOLIC_relationship_InternalDesign                  = "relationship_InternalDesign";
    public static final String   SYMBOLIC_relationship_Issue                          = "relationship_Issue";
    public static final String   SYMBOLIC_relationship_IssueCategoryClassification     = "relationship_IssueCategoryClassification";
    public static final String   SYMBOLIC_relationship_ItemsToChange                   = "relationship_ItemsToChange";
    public static final String   SYMBOLIC_relationship_ItemsToObsolete                 = "relationship_ItemsToObsolete";
    public static final String   SYMBOLIC_relationship_LatestVersion                   = "relationship_LatestVersion";
    public static final String   SYMBOLIC_relationship_LeftExpression                  = "relationship_LeftExpression";

    /**
     * The uneven spacing between the type and the name from here on has no effect on the
     * constants.
     */
    public static final String        SYMBOLIC_relationship_LineItem            = "relationship_LineItem";
    public static final String        SYMBOLIC_relationship_LineItemSplit            = "relationship_LineItemSplit";
    public static final String       SYMBOLIC_relationship_LineItemSupplierException   = "relationship_LineItemSupplierException";
    public static final String            SYMBOLIC_relationship_LinkURL    = "relationship_LinkURL";
    public static final String                SYMBOLIC_relationship_ListMember    = "relationship_ListMember";
    public static final String               SYMBOLIC_relationship_LocalTemplate    = "relationship_LocalTemplate";
    public static final String                    SYMBOLIC_relationship_LocationEquivalent  = "relationship_LocationEquivalent";
    public static final String            SYMBOLIC_relationship_ManualSection             = "relationship_ManualSection";
    public static final String                SYMBOLIC_relationship_ManufacturerEquivalent    = "relationship_ManufacturerEquivalent";
    public static final String                 SYMBOLIC_relationship_ManufacturerEquivalentHistory        = "relationship_ManufacturerEquivalentHistory";
    public static final String               SYMBOLIC_relationship_ManufacturingResponsibility    = "relationship_ManufacturingResponsibility";
    public static final String                SYMBOLIC_relationship_Markup                    = "relationship_Markup";
    /**
     * "MBOM" follows Markup because the order ignores case: "ma" sorts before "mb".
     */
    public static final String                    SYMBOLIC_relationship_MBOM                = "relationship_MBOM";
    public static final String                SYMBOLIC_relationship_MeetingAttachments            = "relationship_MeetingAttachments";
    public static final String                SYMBOLIC_relationship_MeetingContext  = "relationship_MeetingContext";
    public static final String                SYMBOLIC_relationship_Member = "relationship_Member";
    public static final String                    SYMBOLIC_relationship_MemberFolder = "relationship_MemberFolder";
    public static final String               SYMBOLIC_relationship_MemberFolderAccess = "relationship_MemberFolderAccess";
    public static final String                SYMBOLIC_relationship_MemberList  = "relationship_MemberList";
    public static final String               SYMBOLIC_relationship_MemberRoute  = "relationship_MemberRoute";
    public static final String               SYMBOLIC_relationship_MemberVaultAccess  = "relationship_MemberVaultAccess";
    public static final String                SYMBOLIC_relationship_Message  = "relationship_Message";
    public static final String                SYMBOLIC_relationship_MessageAttachments = "relationship_MessageAttachments";
    public static final String               SYMBOLIC_relationship_ModelProduct  = "relationship_ModelProduct";
    public static final String                SYMBOLIC_relationship_ObjectRoute    = "relationship_ObjectRoute";
    public static final String               SYMBOLIC_relationship_OptionList  = "relationship_OptionList";
    public static final String                SYMBOLIC_relationship_OptionRule  = "relationship_OptionRule";
    public static final String                SYMBOLIC_relationship_OrderedItem  = "relationship_OrderedItem";
    public static final String               SYMBOLIC_relationship_OrganizationDataDocument  = "relationship_OrganizationDataDocument";
    public static final String               SYMBOLIC_relationship_OrganizationGoal   = "relationship_OrganizationGoal";
    public static final String                SYMBOLIC_relationship_OrganizationListItem   = "relationship_OrganizationListItem";
    public static final String                SYMBOLIC_relationship_OrganizationLocation   = "relationship_OrganizationLocation";
    public static final String                SYMBOLIC_relationship_OrganizationRegion   = "relationship_OrganizationRegion";
    public static final String              SYMBOLIC_relationship_OrganizationRTSTemplate  = "relationship_OrganizationRTSTemplate";
    public static final String            SYMBOLIC_relationship_OrganizationSpecificationOffice    = "relationship_OrganizationSpecificationOffice";
    public static final String               SYMBOLIC_relationship_OriginatingRequirement  = "relationship_OriginatingRequirement";
    public static final String               SYMBOLIC_relationship_OriginatingSpecificationTemplate  = "relationship_OriginatingSpecificationTemplate";
    public static final String                SYMBOLIC_relationship_OwningOrganization     = "relationship_OwningOrganization";
    public static final String                SYMBOLIC_relationship_PackageHolder  = "relationship_PackageHolder";
    public static final String                SYMBOLIC_relationship_PackageRTS = "relationship_PackageRTS";
    public static final String                SYMBOLIC_relationship_ParentMarkup   = "relationship_ParentMarkup";
    public static final String                SYMBOLIC_relationship_PartFamilyMember    = "relationship_PartFamilyMember";
    public static final String               SYMBOLIC_relationship_PartFamilyReferenceDocument    = "relationship_PartFamilyReferenceDocument";
    public static final String                SYMBOLIC_relationship_PartRequest    = "relationship_PartRequest";
    public static final String               SYMBOLIC_relationship_PartRevision                = "relationship_PartRevision";
    public static final String           SYMBOLIC_relationship_PartRule   = "relationship_PartRule";
    public static final String               SYMBOLIC_relationship_PartSpecification         = "relationship_PartSpecification";
    /**
     * PassThroughLineItem and PassThroughRFQ follow PartSpecification because "pas" sorts after
     * "par".
     */
    public static final String               SYMBOLIC_relationship_PassThroughLineItem  = "relationship_PassThroughLineItem";
    public static final String           SYMBOLIC_relationship_PassThroughRFQ             = "relationship_PassThroughRFQ";
    public static final String                SYMBOLIC_relationship_PendingLineItemAttributeGroup = "relationship_PendingLineItemAttributeGroup";
    public static final String               SYMBOLIC_relationship_PendingVersion              = "relationship_PendingVersion";

    public static final String             SYMBOLIC_relationship_PlanDeliverable           = "relationship_PlanDeliverable";
    public static final String           SYMBOLIC_relationship_PlanFocus                 = "relationship_PlanFocus";
    public static final String               SYMBOLIC_relationship_PlanLocation               = "relationship_PlanLocation";
    public static final String               SYMBOLIC_relationship_PlanManager                = "relationship_PlanManager";
    public static final String             SYMBOLIC_relationship_PlannedFeature            = "relationship_PlannedFeature";
    public static final String                SYMBOLIC_relationship_PreciseBOM                = "relationship_PreciseBOM";
    public static final String               SYMBOLIC_relationship_PrimaryImage                = "relationship_PrimaryImage";
    public static final String               SYMBOLIC_relationship_PrimaryProcess             = "relationship_PrimaryProcess";
    public static final String               SYMBOLIC_relationship_ProductBuild                = "relationship_ProductBuild";
    public static final String               SYMBOLIC_relationship_ProductConfiguration        = "relationship_ProductConfiguration";
    public static final String         SYMBOLIC_relationship_ProductConfigurationBuild   = "relationship_ProductConfigurationBuild";
    public static final String               SYMBOLIC_relationship_ProductLineModels          = "relationship_ProductLineModels";
    public static final String             SYMBOLIC_relationship_ProductRequirement          = "relationship_ProductRequirement";
    public static final String                SYMBOLIC_relationship_Products                  = "relationship_Products";
    public static final String               SYMBOLIC_relationship_ProductSpecification      = "relationship_ProductSpecification";
    public static final String            SYMBOLIC_relationship_ProductVersion    = "relationship_ProductVersion";
    public static final String             SYMBOLIC_relationship_ProgramProject            = "relationship_ProgramProject";
    public static final String             SYMBOLIC_relationship_ProjectAccessKey          = "relationship_ProjectAccessKey";
    public static final String             SYMBOLIC_relationship_ProjectAccessList         = "relationship_ProjectAccessList";
    public static final String           SYMBOLIC_relationship_ProjectAssessment         = "relationship_ProjectAssessment";
    public static final String       SYMBOLIC_relationship_ProjectFinancialItem           = "relationship_ProjectFinancialItem";

}
