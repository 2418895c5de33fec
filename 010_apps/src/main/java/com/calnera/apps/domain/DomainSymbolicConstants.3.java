package com.calnera.apps.domain;

/**
 * Each constant's value is its own field name with the SYMBOLIC_ prefix removed, so
 * SYMBOLIC_policy_Route holds "policy_Route". Keep that match when adding or renaming an entry, so
 * a reader can go from either string to the other. Every value has the form kind_Name, and the
 * kinds used here are format, group, menu, person, policy, portal and relationship. Fields in an
 * interface are implicitly public, static and final, so the modifiers written on each line change
 * nothing. Each value is a compile-time constant, so Java copies it into every class that uses it.
 * Editing a value here has no effect on those classes until they are recompiled as well. Any class
 * that implements this interface can use the names without qualifying them.
 */
public interface DomainSymbolicConstants
{
	/**
	 * Following Constants are used in domain symbolic names converion.
	 * Please add your domain constants here
	 */
	public static final String SYMBOLIC_format_mxSmallImage				= "format_mxSmallImage";
	/**
	 * The name part is copied exactly as written, including a lowercase first letter, so this
	 * value is "format_mxThumbnailImage". It does not become "format_MxThumbnailImage".
	 */
	public static final String SYMBOLIC_format_mxThumbnailImage			= "format_mxThumbnailImage";
	public static final String SYMBOLIC_format_PDF						= "format_PDF";
	public static final String SYMBOLIC_format_TestMethod				= "format_TestMethod";
	public static final String SYMBOLIC_format_TIF						= "format_TIF";
	public static final String SYMBOLIC_format_TXT						= "format_TXT";
	public static final String SYMBOLIC_format_XML						= "format_XML";
	/**
	 * The group entries start here. When the name is long, the aligning tabs are left out before
	 * the equals sign. This only affects layout; the value still follows the prefix rule.
	 */
	public static final String SYMBOLIC_group_AccountsReceivableDepartment="group_AccountsReceivableDepartment";
	public static final String SYMBOLIC_group_BuildManagement			= "group_BuildManagement";
	public static final String SYMBOLIC_group_ChangeBoards				= "group_ChangeBoards";
	public static final String  SYMBOLIC_group_CompanyName				= "group_CompanyName";
	public static final String SYMBOLIC_group_DesignEngineering			= "group_DesignEngineering";
	public static final String SYMBOLIC_group_DistributionGroups		= "group_DistributionGroups";
	public static final String SYMBOLIC_group_Documentation				= "group_Documentation";
	public static final String SYMBOLIC_group_OrderEntry				= "group_OrderEntry";
	public static final String SYMBOLIC_group_ProductionSupport			= "group_ProductionSupport";
	public static final String SYMBOLIC_group_ProductManagement			= "group_ProductManagement";
	public static final String SYMBOLIC_group_ProjectOriginators		= "group_ProjectOriginators";
	public static final String SYMBOLIC_group_ProjectUsers				= "group_ProjectUsers";
	public static final String SYMBOLIC_group_ShadowAgent				= "group_ShadowAgent";
	public static final String SYMBOLIC_group_ShippingDepartment		= "group_ShippingDepartment";
	public static final String SYMBOLIC_group_SoftwareChangeBoard		= "group_SoftwareChangeBoard";
	public static final String SYMBOLIC_group_SoftwareEngineering		= "group_SoftwareEngineering";
	public static final String SYMBOLIC_group_SoftwareQualityEngineering="group_SoftwareQualityEngineering";
	public static final String SYMBOLIC_group_SoftwareReleaseEngineering="group_SoftwareReleaseEngineering";
	/**
	 * The menu entries start here. Mixed tabs and spaces in the alignment do not affect the
	 * values.
	 */
	public static final String SYMBOLIC_menu_Actions					= "menu_Actions";
	public static final String SYMBOLIC_menu_AEFAdminToolsMenu               = "menu_AEFAdminToolsMenu";
	public static final String SYMBOLIC_menu_AEFCollectionActionsToolBar    = "menu_AEFCollectionActionsToolBar";
	public static final String SYMBOLIC_menu_AEFCollectionBottomActionbar   = "menu_AEFCollectionBottomActionbar";
	public static final String SYMBOLIC_menu_AEFCollectionItemsActionsToolBar   = "menu_AEFCollectionItemsActionsToolBar";
	public static final String SYMBOLIC_menu_AEFCollectionItemsBottomActionbar = "menu_AEFCollectionItemsBottomActionbar";
	public static final String SYMBOLIC_menu_AEFCollectionItemsToolBar    = "menu_AEFCollectionItemsToolBar";
	public static final String SYMBOLIC_menu_AEFCollectionItemsTopActionbar  = "menu_AEFCollectionItemsTopActionbar";
	public static final String SYMBOLIC_menu_AEFCollectionPropertiesActionsToolBar  = "menu_AEFCollectionPropertiesActionsToolBar";
	public static final String SYMBOLIC_menu_AEFCollectionsMenu              = "menu_AEFCollectionsMenu";
	public static final String SYMBOLIC_menu_AEFCollectionsPropertiesToolBar= "menu_AEFCollectionsPropertiesToolBar";
	public static final String SYMBOLIC_menu_AEFCollectionToolBar           = "menu_AEFCollectionToolBar";
	public static final String SYMBOLIC_menu_AEFGlobalSearch                = "menu_AEFGlobalSearch";
	public static final String SYMBOLIC_menu_AEFGlobalToolbar               = "menu_AEFGlobalToolbar";
	public static final String SYMBOLIC_menu_AEFLifecycleMenu               = "menu_AEFLifecycleMenu";
	public static final String SYMBOLIC_menu_AEFLifecycleMenuToolBar       = "menu_AEFLifecycleMenuToolBar";
	public static final String SYMBOLIC_menu_AEFPowerView                   = "menu_AEFPowerView";
	public static final String SYMBOLIC_menu_AEFPowerViewActionsToolbar    = "menu_AEFPowerViewActionsToolbar";
	public static final String SYMBOLIC_menu_AEFPowerViewChannel            = "menu_AEFPowerViewChannel";
	public static final String SYMBOLIC_menu_AEFPowerViewToolbar            = "menu_AEFPowerViewToolbar";
	public static final String SYMBOLIC_menu_AEFSearchResultToolbar        = "menu_AEFSearchResultToolbar";
	public static final String SYMBOLIC_menu_AEFSearchToolbar               = "menu_AEFSearchToolbar";
	public static final String SYMBOLIC_menu_AEFSearchTypes                 = "menu_AEFSearchTypes";
	public static final String SYMBOLIC_menu_DefaultTree					= "menu_DefaultTree";
	public static final String SYMBOLIC_menu_EventPostProcessing			= "menu_EventPostProcessing";
	public static final String SYMBOLIC_menu_General						= "menu_General";
	public static final String SYMBOLIC_menu_IconMail						= "menu_IconMail";
	public static final String SYMBOLIC_menu_MyDesk							= "menu_MyDesk";
	public static final String SYMBOLIC_menu_Preferences					= "menu_Preferences";
	public static final String SYMBOLIC_menu_Toolbar						= "menu_Toolbar";
	public static final String SYMBOLIC_menu_Tree							= "menu_Tree";
	/**
	 * The person entries start here and follow the same rule, giving values like
	 * "person_UserAgent".
	 */
	public static final String SYMBOLIC_person_AdministrationUser			= "person_AdministrationUser";
	public static final String SYMBOLIC_person_CommonAccessGrantor         = "person_CommonAccessGrantor";
	public static final String SYMBOLIC_person_Corporate					= "person_Corporate";
	public static final String SYMBOLIC_person_ProjectSpaceAccessGrantor   = "person_ProjectSpaceAccessGrantor";
	public static final String SYMBOLIC_person_RouteDelegationGrantor    = "person_RouteDelegationGrantor";
	public static final String SYMBOLIC_person_TestEverything				= "person_TestEverything";
	public static final String SYMBOLIC_person_UnmanagedDocumentGrantor     = "person_UnmanagedDocumentGrantor";
	public static final String SYMBOLIC_person_UserAgent					= "person_UserAgent";
	public static final String SYMBOLIC_person_WorkspaceAccessGrantor       = "person_WorkspaceAccessGrantor";
	public static final String SYMBOLIC_person_WorkspaceLeadGrantor        = "person_WorkspaceLeadGrantor";
	public static final String SYMBOLIC_person_WorkspaceMemberGrantor      = "person_WorkspaceMemberGrantor";
	/**
	 * The policy entries start here. This is the largest group. New policy names belong inside
	 * this block so that entries stay grouped by kind.
	 */
	public static final String SYMBOLIC_policy_AdminSpecificationSection	= "policy_AdminSpecificationSection";
	public static final String SYMBOLIC_policy_ApplicationPart				= "policy_ApplicationPart";
	public static final String SYMBOLIC_policy_Assessment					= "policy_Assessment";
	public static final String SYMBOLIC_policy_AttributeGroup				= "policy_AttributeGroup";
	public static final String SYMBOLIC_policy_BaselineLog					= "policy_BaselineLog";
	public static final String SYMBOLIC_policy_BasicSpecificationSection	= "policy_BasicSpecificationSection";
	public static final String SYMBOLIC_policy_Build						= "policy_Build";
	public static final String SYMBOLIC_policy_BuildArchive					= "policy_BuildArchive";
	public static final String SYMBOLIC_policy_BusinessGoal					= "policy_BusinessGoal";
	public static final String SYMBOLIC_policy_BuyerDesk					= "policy_BuyerDesk";
	public static final String SYMBOLIC_policy_CADDrawing					= "policy_CADDrawing";
	public static final String SYMBOLIC_policy_CADModel						= "policy_CADModel";
	public static final String SYMBOLIC_policy_Certification				= "policy_Certification";
	public static final String SYMBOLIC_policy_Characteristic				= "policy_Characteristic" ;
	public static final String SYMBOLIC_policy_ConfigurableFeature			= "policy_ConfigurableFeature";
	public static final String SYMBOLIC_policy_ConfigurableProduct			= "policy_ConfigurableProduct";
	public static final String SYMBOLIC_policy_ConfigurationFile			= "policy_ConfigurationFile";
	public static final String SYMBOLIC_policy_Container					= "policy_Container";
	/**
	 * This entry and policy_Container are separate constants with different strings. The Rev2
	 * suffix is part of the value, so the two never compare equal. The same holds for the other
	 * Rev2 pairs below.
	 */
	public static final String SYMBOLIC_policy_ContainerRev2				= "policy_ContainerRev2";
	public static final String SYMBOLIC_policy_ControlledDesignRelease		= "policy_ControlledDesignRelease";
	public static final String SYMBOLIC_policy_ControlledDesignReleaseRev2	= "policy_ControlledDesignReleaseRev2";
	public static final String SYMBOLIC_policy_ControlledProductionRelease	= "policy_ControlledProductionRelease";
	public static final String SYMBOLIC_policy_ControlledProductionReleaseRev2	= "policy_ControlledProductionReleaseRev2";
	public static final String SYMBOLIC_policy_Conversion					= "policy_Conversion";
	public static final String SYMBOLIC_policy_CoOwnedList					= "policy_CoOwnedList";
	public static final String SYMBOLIC_policy_DataDocument					= "policy_DataDocument";
	public static final String SYMBOLIC_policy_Deliverable					= "policy_Deliverable";
	public static final String SYMBOLIC_policy_DevelopmentPart				= "policy_DevelopmentPart";
	public static final String SYMBOLIC_policy_DirectedSupplier				= "policy_DirectedSupplier";
	public static final String SYMBOLIC_policy_Document						= "policy_Document";
	/**
	 * The values "policy_DOCUMENTS" and "policy_Document" differ in both letter case and spelling.
	 * As Java strings they are not equal, and String.equals treats them as two separate entries.
	 */
	public static final String SYMBOLIC_policy_DOCUMENTS                    = "policy_DOCUMENTS";
	public static final String SYMBOLIC_policy_DocumentSheet				= "policy_DocumentSheet";
	public static final String SYMBOLIC_policy_DrawingPrint					= "policy_DrawingPrint";
	public static final String SYMBOLIC_policy_Duplicate					= "policy_Duplicate";
	public static final String SYMBOLIC_policy_EBOMMarkup					= "policy_EBOMMarkup";
	public static final String SYMBOLIC_policy_ECO							= "policy_ECO";
	public static final String SYMBOLIC_policy_ECPart						= "policy_ECPart";
	public static final String SYMBOLIC_policy_ECR							= "policy_ECR";
	public static final String SYMBOLIC_policy_ECRSupportingDocument		= "policy_ECRSupportingDocument";
	public static final String SYMBOLIC_policy_Effort						= "policy_Effort";
	/**
	 * Here too the lowercase first letter of the name is kept in the value. Both eService entries
	 * keep that spelling.
	 */
	public static final String SYMBOLIC_policy_eServiceObjectGenerator      = "policy_eServiceObjectGenerator";
	public static final String SYMBOLIC_policy_eServiceTriggerProgramPolicy = "policy_eServiceTriggerProgramPolicy";
	public static final String SYMBOLIC_policy_Event						= "policy_Event";
	public static final String SYMBOLIC_policy_FileFormat					= "policy_FileFormat";
	public static final String SYMBOLIC_policy_FinancialCategories			= "policy_FinancialCategories";
	public static final String SYMBOLIC_policy_FinancialItems				= "policy_FinancialItems";
	public static final String SYMBOLIC_policy_Holder						= "policy_Holder";
	public static final String SYMBOLIC_policy_HTTPRequest                  = "policy_HTTPRequest";
	public static final String SYMBOLIC_policy_HTTPRequestHolder            = "policy_HTTPRequestHolder";
	public static final String SYMBOLIC_policy_Image						= "policy_Image";
	public static final String SYMBOLIC_policy_ImageHolder            		= "policy_ImageHolder";
	public static final String SYMBOLIC_policy_Impact						= "policy_Impact";
	public static final String SYMBOLIC_policy_InboxTask					= "policy_InboxTask";
	public static final String SYMBOLIC_policy_Incident						= "policy_Incident";
	public static final String SYMBOLIC_policy_IntervalItemData 			= "policy_IntervalItemData";
	public static final String SYMBOLIC_policy_Issue						= "policy_Issue";
	public static final String SYMBOLIC_policy_IssueCategorization			= "policy_IssueCategorization";
	public static final String SYMBOLIC_policy_LegacyTechnicalSpecification	= "policy_LegacyTechnicalSpecification";
	public static final String SYMBOLIC_policy_LineItem						= "policy_LineItem";
	public static final String SYMBOLIC_policy_LineItemTemplate				= "policy_LineItemTemplate";
	public static final String SYMBOLIC_policy_Location						= "policy_Location";
	public static final String SYMBOLIC_policy_LocationEquivalent			= "policy_LocationEquivalent";
	public static final String SYMBOLIC_policy_ManufacturerEquivalent		= "policy_ManufacturerEquivalent";
	public static final String SYMBOLIC_policy_Markup						= "policy_Markup";
	public static final String SYMBOLIC_policy_Media						= "policy_Media";
	public static final String SYMBOLIC_policy_Meeting						= "policy_Meeting";
	public static final String SYMBOLIC_policy_MemberList					= "policy_MemberList";
	public static final String SYMBOLIC_policy_Message						= "policy_Message";
	public static final String SYMBOLIC_policy_Model						= "policy_Model";
	public static final String SYMBOLIC_policy_Option						= "policy_Option";
	public static final String SYMBOLIC_policy_Organization					= "policy_Organization";
	public static final String SYMBOLIC_policy_OrganizationList             = "policy_OrganizationList";
	public static final String SYMBOLIC_policy_Package						= "policy_Package";
	public static final String SYMBOLIC_policy_PartFamily					= "policy_PartFamily";
	public static final String SYMBOLIC_policy_PartMaster					= "policy_PartMaster";
	public static final String SYMBOLIC_policy_PartQualityPlan				= "policy_PartQualityPlan";
	public static final String SYMBOLIC_policy_PartQualityPlanTemplate		= "policy_PartQualityPlanTemplate";
	public static final String SYMBOLIC_policy_Person						= "policy_Person";
	public static final String SYMBOLIC_policy_PersonalFolder				= "policy_PersonalFolder";
	public static final String SYMBOLIC_policy_Plan							= "policy_Plan";
	public static final String SYMBOLIC_policy_PlantScorecard				= "policy_PlantScorecard";
	public static final String SYMBOLIC_policy_Process						= "policy_Process";
	public static final String SYMBOLIC_policy_Product						= "policy_Product";
	public static final String SYMBOLIC_policy_ProductConfiguration			= "policy_ProductConfiguration";
	public static final String SYMBOLIC_policy_ProductDocumentation			= "policy_ProductDocumentation";
	public static final String SYMBOLIC_policy_ProductFeature				= "policy_ProductFeature";
	public static final String SYMBOLIC_policy_ProductLine					= "policy_ProductLine";
	public static final String SYMBOLIC_policy_Program						= "policy_Program";
	public static final String SYMBOLIC_policy_Project						= "policy_Project";
	public static final String SYMBOLIC_policy_ProjectAccessList			= "policy_ProjectAccessList";
	public static final String SYMBOLIC_policy_ProjectConcept				= "policy_ProjectConcept";
	public static final String SYMBOLIC_policy_ProjectFolder				= "policy_ProjectFolder" ;
	public static final String SYMBOLIC_policy_ProjectMember				= "policy_ProjectMember";
	public static final String SYMBOLIC_policy_ProjectRelease				= "policy_ProjectRelease";
	public static final String SYMBOLIC_policy_ProjectRisk					= "policy_ProjectRisk";
	public static final String SYMBOLIC_policy_ProjectSpace					= "policy_ProjectSpace";
	public static final String SYMBOLIC_policy_ProjectTask					= "policy_ProjectTask";
	public static final String SYMBOLIC_policy_ProjectTemplate				= "policy_ProjectTemplate";
	public static final String SYMBOLIC_policy_ProjectVault					= "policy_ProjectVault";
	public static final String SYMBOLIC_policy_PublicFolder                 = "policy_PublicFolder";
	public static final String SYMBOLIC_policy_PublishSubscribe				= "policy_PublishSubscribe";
	public static final String SYMBOLIC_policy_PurchaseClass				= "policy_PurchaseClass";
	public static final String SYMBOLIC_policy_PurchaseClassScorecard		= "policy_PurchaseClassScorecard";
	public static final String SYMBOLIC_policy_Quality						= "policy_Quality";
	public static final String SYMBOLIC_policy_QualityMetric				= "policy_QualityMetric";
	public static final String SYMBOLIC_policy_Question						= "policy_Question";
	public static final String SYMBOLIC_policy_RatePeriod					= "policy_RatePeriod";
	public static final String SYMBOLIC_policy_Region						= "policy_Region";
	public static final String SYMBOLIC_policy_RequestForQuote				= "policy_RequestForQuote";
	public static final String SYMBOLIC_policy_RequestToSupplier			= "policy_RequestToSupplier";
	public static final String SYMBOLIC_policy_Response						= "policy_Response";
	public static final String SYMBOLIC_policy_RestrictedLegacyTechnicalSpecification	= "policy_RestrictedLegacyTechnicalSpecification";
	public static final String SYMBOLIC_policy_RestrictedTechnicalSpecification	= "policy_RestrictedTechnicalSpecification";
	public static final String SYMBOLIC_policy_Risk							= "policy_Risk";
	public static final String SYMBOLIC_policy_Route						= "policy_Route";
	public static final String SYMBOLIC_policy_RouteTaskUser				= "policy_RouteTaskUser";
	public static final String SYMBOLIC_policy_RouteTemplate				= "policy_RouteTemplate";
	public static final String SYMBOLIC_policy_RPN							= "policy_RPN";
	public static final String SYMBOLIC_policy_RTSCancelled                 = "policy_RTSCancelled";
	public static final String SYMBOLIC_policy_RTSHistoryVersion            = "policy_RTSHistoryVersion";
	public static final String SYMBOLIC_policy_RTSPendingVersion            = "policy_RTSPendingVersion";
	public static final String SYMBOLIC_policy_RTSQuotation                 = "policy_RTSQuotation";
	public static final String SYMBOLIC_policy_RTSQuotationArchive          = "policy_RTSQuotationArchive";
	public static final String SYMBOLIC_policy_RTSSupplierPart              = "policy_RTSSupplierPart";
	public static final String SYMBOLIC_policy_RTSTemplate                  = "policy_RTSTemplate";
	public static final String SYMBOLIC_policy_Rule							= "policy_Rule";
	public static final String SYMBOLIC_policy_SalesOrder					= "policy_SalesOrder";
	public static final String SYMBOLIC_policy_SCO							= "policy_SCO";
	public static final String SYMBOLIC_policy_Scorecard					= "policy_Scorecard";
	public static final String SYMBOLIC_policy_SoftwareArchitecture			= "policy_SoftwareArchitecture";
	public static final String SYMBOLIC_policy_SoftwareBuild				= "policy_SoftwareBuild";
	public static final String SYMBOLIC_policy_SoftwareDesignSpecification	= "policy_SoftwareDesignSpecification";
	public static final String SYMBOLIC_policy_SoftwareDistribution			= "policy_SoftwareDistribution";
	public static final String SYMBOLIC_policy_SoftwareFeature				= "policy_SoftwareFeature";
	public static final String SYMBOLIC_policy_SoftwareFunctionalSpecification= "policy_SoftwareFunctionalSpecification";
	public static final String SYMBOLIC_policy_SoftwarePlatform				= "policy_SoftwarePlatform";
	public static final String SYMBOLIC_policy_SoftwareRelease				= "policy_SoftwareRelease";
	public static final String SYMBOLIC_policy_SoftwareRequirementSpecification	= "policy_SoftwareRequirementSpecification";
	public static final String SYMBOLIC_policy_SoftwareTask					= "policy_SoftwareTask";
	public static final String SYMBOLIC_policy_SoftwareTestCase				= "policy_SoftwareTestCase";
	public static final String SYMBOLIC_policy_SoftwareTestSpecification	= "policy_SoftwareTestSpecification";
	public static final String SYMBOLIC_policy_SoftwareUseCase				= "policy_SoftwareUseCase";
	public static final String SYMBOLIC_policy_SoftwareUserRequirement		= "policy_SoftwareUserRequirement";
	public static final String SYMBOLIC_policy_SourceCode					= "policy_SourceCode";
	public static final String SYMBOLIC_policy_SourceFile					= "policy_SourceFile";
	public static final String SYMBOLIC_policy_SourcingECR					= "policy_SourcingECR";
	public static final String SYMBOLIC_policy_SourcingTemplateObsolete		= "policy_SourcingTemplateObsolete";
	public static final String SYMBOLIC_policy_Specification				= "policy_Specification";
	public static final String SYMBOLIC_policy_SpecificationOffice			= "policy_SpecificationOffice";
	public static final String SYMBOLIC_policy_SpecificationTemplateHolder	= "policy_SpecificationTemplateHolder";
	public static final String SYMBOLIC_policy_StandardsManual				= "policy_StandardsManual";
	public static final String SYMBOLIC_policy_Substitute					= "policy_Substitute";
	public static final String SYMBOLIC_policy_SupplierDevelopmentPlan		= "policy_SupplierDevelopmentPlan";
	public static final String SYMBOLIC_policy_SupplierLineItemPricePeriod	= "policy_SupplierLineItemPricePeriod";
	public static final String SYMBOLIC_policy_SupplierScorecard			= "policy_SupplierScorecard";
	public static final String SYMBOLIC_policy_Suspended					= "policy_Suspended";
	public static final String SYMBOLIC_policy_TaskEscalationMessage		= "policy_TaskEscalationMessage";
	public static final String SYMBOLIC_policy_TechnicalSpecification		= "policy_TechnicalSpecification";
	public static final String SYMBOLIC_policy_TechnicalSpecificationTemplate	= "policy_TechnicalSpecificationTemplate";
	public static final String SYMBOLIC_policy_TemplateFilter               = "policy_TemplateFilter";
	public static final String SYMBOLIC_policy_TemplateWorkspaceVault       = "policy_TemplateWorkspaceVault";
	public static final String SYMBOLIC_policy_TestCase						= "policy_TestCase";
	public static final String SYMBOLIC_policy_Thread						= "policy_Thread";
	public static final String SYMBOLIC_policy_UDA							= "policy_UDA";
	public static final String SYMBOLIC_policy_URL							= "policy_URL";
	public static final String SYMBOLIC_policy_Version						= "policy_Version";
	public static final String SYMBOLIC_policy_VersionDocument				= "policy_VersionDocument";
	public static final String SYMBOLIC_policy_ViewablePolicy                = "policy_ViewablePolicy";
	public static final String SYMBOLIC_policy_WorkspaceTemplate            = "policy_WorkspaceTemplate";
	public static final String SYMBOLIC_policy_Workflow						= "policy_Workflow";
	public static final String SYMBOLIC_policy_WorkflowTask					= "policy_WorkflowTask";
	/**
	 * The portal kind has this one entry. Its name part matches SYMBOLIC_menu_AEFPowerView. Only
	 * the kind prefix tells the two apart: "portal_AEFPowerView" and "menu_AEFPowerView" are
	 * different strings.
	 */
	public static final String SYMBOLIC_portal_AEFPowerView                  = "portal_AEFPowerView";
	/**
	 * The relationship entries start here. A name part may already appear under another kind, so
	 * the prefix must always stay in both the field name and the value.
	 */
	public static final String SYMBOLIC_relationship_ActiveVersion			= "relationship_ActiveVersion";
	public static final String SYMBOLIC_relationship_AffectedCode			= "relationship_AffectedCode";
	public static final String SYMBOLIC_relationship_AffectedItem			= "relationship_AffectedItem";
	public static final String SYMBOLIC_relationship_AllocationResponsibility	= "relationship_AllocationResponsibility";
	public static final String SYMBOLIC_relationship_Alternate				= "relationship_Alternate";
	/**
	 * The name part "ApplicationPart" also appears in SYMBOLIC_policy_ApplicationPart. The field
	 * names and values differ only by their prefix. Dropping the prefix from either would make the
	 * two collide: two fields with the same name would not compile, and two equal values could no
	 * longer be told apart.
	 */
	public static final String SYMBOLIC_relationship_ApplicationPart		= "relationship_ApplicationPart";
	public static final String SYMBOLIC_relationship_AppliedAgainst			= "relationship_AppliedAgainst";
	public static final String SYMBOLIC_relationship_AppliedMarkup			= "relationship_AppliedMarkup";
	public static final String SYMBOLIC_relationship_Archive				= "relationship_Archive";
	public static final String SYMBOLIC_relationship_AssignedBuyer			= "relationship_AssignedBuyer";
	public static final String SYMBOLIC_relationship_AssignedDocuments		= "relationship_AssignedDocuments";
	public static final String SYMBOLIC_relationship_AssignedFeature		= "relationship_AssignedFeature";
	public static final String SYMBOLIC_relationship_AssignedIncident		= "relationship_AssignedIncident";
	public static final String SYMBOLIC_relationship_AssignedIssue			= "relationship_AssignedIssue";
	public static final String SYMBOLIC_relationship_AssignedMeetings		= "relationship_AssignedMeetings";
}
