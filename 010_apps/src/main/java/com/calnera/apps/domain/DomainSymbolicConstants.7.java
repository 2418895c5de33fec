package com.calnera.apps.domain;

// Symbolic string constants for relationships, attributes, policies, roles, interfaces, types and groups.
public interface DomainSymbolicConstants {

	// product compliance relationships
	public static final String SYMBOLIC_relationship_CustomerProgram = "relationship_CustomerProgram";
	/**
	 * Every field in this interface is implicitly public, static and final and has a constant
	 * initializer. The compiler therefore copies each string into every class that reads it. A
	 * changed value reaches a caller only after that caller is recompiled. A class implementing
	 * this interface gets all these names in scope. If it also implements another interface with a
	 * field of the same name, an unqualified use will not compile.
	 */
	public static final String SYMBOLIC_relationship_CustomerSpecificSupplierLocation = "relationship_CustomerSpecificSupplierLocation";
	/**
	 * The base name Dirty is also used by a policy. Renaming one value does not rename the other.
	 */
	public static final String SYMBOLIC_relationship_Dirty = "relationship_Dirty";
	public static final String SYMBOLIC_relationship_EPCBOMConfiguration = "relationship_EPCBOMConfiguration";
	public static final String SYMBOLIC_relationship_EnterprisePart = "relationship_EnterprisePart";
	public static final String SYMBOLIC_relationship_Exemption = "relationship_Exemption";
	public static final String SYMBOLIC_relationship_EligibleExemption = "relationship_EligibleExemption";
	public static final String SYMBOLIC_relationship_ExportLog = "relationship_ExportLog";
	public static final String SYMBOLIC_relationship_IMDSCompany = "relationship_IMDSCompany";
	public static final String SYMBOLIC_relationship_IMDSContact = "relationship_IMDSContact";
	public static final String SYMBOLIC_relationship_MEPCBOMConfiguration = "relationship_MEPCBOMConfiguration";
	public static final String SYMBOLIC_relationship_ManufacturerResponsibility = "relationship_ManufacturerResponsibility";
	public static final String SYMBOLIC_relationship_ManufacturingLocation = "relationship_ManufacturingLocation";
	public static final String SYMBOLIC_relationship_OrganizationRepresentative = "relationship_OrganizationRepresentative";
	public static final String SYMBOLIC_relationship_PrimaryContact = "relationship_PrimaryContact";
	public static final String SYMBOLIC_relationship_SelectedEquivalent = "relationship_SelectedEquivalent";
	public static final String SYMBOLIC_relationship_SubstanceThreshold = "relationship_SubstanceThreshold";
	public static final String SYMBOLIC_relationship_OrganizationProductGroup = "relationship_OrganizationProductGroup";
	public static final String SYMBOLIC_relationship_RequestEP = "relationship_RequestEP";
	public static final String SYMBOLIC_relationship_Request = "relationship_Request";
	public static final String SYMBOLIC_relationship_Attachment = "relationship_Attachment";
	public static final String SYMBOLIC_relationship_ReportedPart = "relationship_ReportedPart";
	public static final String SYMBOLIC_relationship_DeclarationLevel = "relationship_DeclarationLevel";

	// product compliance attributes
	public static final String SYMBOLIC_attribute_Alias = "attribute_Alias";
	/**
	 * Apart from a few marked exceptions, each value is its field name with "SYMBOLIC_" removed.
	 * For example, SYMBOLIC_attribute_AlternateName holds "attribute_AlternateName". The first
	 * word of the value names the kind, and it matches the kind word in the field name.
	 */
	public static final String SYMBOLIC_attribute_AlternateName = "attribute_AlternateName";
	public static final String SYMBOLIC_attribute_Application = "attribute_Application";
	public static final String SYMBOLIC_attribute_ApplicationRequired = "attribute_ApplicationRequired";
	public static final String SYMBOLIC_attribute_AppliedPortionInclusionRegion = "attribute_AppliedPortionInclusionRegion";
	public static final String SYMBOLIC_attribute_CFC = "attribute_CFC";
	public static final String SYMBOLIC_attribute_CalculatedMaterials = "attribute_CalculatedMaterials";
	public static final String SYMBOLIC_attribute_CalculatedSubstances = "attribute_CalculatedSubstances";
	public static final String SYMBOLIC_attribute_CalculatedCompliances = "attribute_CalculatedCompliances";
	public static final String SYMBOLIC_attribute_CalculatedExemptions = "attribute_CalculatedExemptions";
	public static final String SYMBOLIC_attribute_CalculatedWeight = "attribute_CalculatedWeight";
	public static final String SYMBOLIC_attribute_CalculatedSubstanceClassifications = "attribute_CalculatedSubstanceClassifications";
	public static final String SYMBOLIC_attribute_ClassificationCode = "attribute_ClassificationCode";
	public static final String SYMBOLIC_attribute_Code = "attribute_Code";
	public static final String SYMBOLIC_attribute_ComplianceApplicationCategory = "attribute_ComplianceApplicationCategory";
	public static final String SYMBOLIC_attribute_ComplianceTransition = "attribute_ComplianceTransition";
	public static final String SYMBOLIC_attribute_ComplianceTransitionDate = "attribute_ComplianceTransitionDate";
	public static final String SYMBOLIC_attribute_ComplianceTransitionPartNumber = "attribute_ComplianceTransitionPartNumber";
	public static final String SYMBOLIC_attribute_ContactType = "attribute_ContactType";
	public static final String SYMBOLIC_attribute_CustomerLocationID = "attribute_CustomerLocationID";
	public static final String SYMBOLIC_attribute_CustomerProgram = "attribute_CustomerProgram";
	public static final String SYMBOLIC_attribute_Designation = "attribute_Designation";
	public static final String SYMBOLIC_attribute_DirtyTimestamp = "attribute_DirtyTimestamp";
	public static final String SYMBOLIC_attribute_DismantlingCategory = "attribute_DismantlingCategory";
	public static final String SYMBOLIC_attribute_DrawingCreationDate = "attribute_DrawingCreationDate";
	public static final String SYMBOLIC_attribute_EEEComplianceIndicator = "attribute_EEEComplianceIndicator";
	public static final String SYMBOLIC_attribute_ELVDirectiveAnnex2Number = "attribute_ELVDirectiveAnnex2Number";
	public static final String SYMBOLIC_attribute_ExternalEngineeringChangeNumber = "attribute_ExternalEngineeringChangeNumber";
	public static final String SYMBOLIC_attribute_EstimatedProductionStartDate = "attribute_EstimatedProductionStartDate";
	public static final String SYMBOLIC_attribute_ExternalPartStage = "attribute_ExternalPartStage";
	public static final String SYMBOLIC_attribute_FHIMaterialName = "attribute_FHIMaterialName";
	public static final String SYMBOLIC_attribute_HondaSubstanceCode = "attribute_HondaSubstanceCode";
	public static final String SYMBOLIC_attribute_IMDSCompanyID = "attribute_IMDSCompanyID";
	/**
	 * After the kind prefix, the field name and the string differ in letter case. Code that
	 * compares or passes this constant sees the string, not the identifier, so the string stays
	 * exactly as written.
	 */
	public static final String SYMBOLIC_attribute_JampCompanyID = "attribute_JAMPCompanyID";
	public static final String SYMBOLIC_attribute_IMDSComponentModuleID = "attribute_IMDSComponentModuleID";
	public static final String SYMBOLIC_attribute_IMDSComponentNodeID = "attribute_IMDSComponentNodeID";
	public static final String SYMBOLIC_attribute_IMDSComponentUpdatable = "attribute_IMDSComponentUpdatable";
	public static final String SYMBOLIC_attribute_IMDSComponentVersion = "attribute_IMDSComponentVersion";
	/**
	 * This attribute has the same base name as the contact relationship in the first block. The
	 * two values differ only in their prefix.
	 */
	public static final String SYMBOLIC_attribute_IMDSContact = "attribute_IMDSContact";
	public static final String SYMBOLIC_attribute_IMDSDirectDownloadResultStatus = "attribute_IMDSDirectDownloadResultStatus";
	public static final String SYMBOLIC_attribute_IMDSDirectUploadFile = "attribute_IMDSDirectUploadFile";
	public static final String SYMBOLIC_attribute_IMDSDirectUploadStatus = "attribute_IMDSDirectUploadStatus";
	public static final String SYMBOLIC_attribute_IMDSInstitute = "attribute_IMDSInstitute";
	public static final String SYMBOLIC_attribute_IMDSMaterialModuleID = "attribute_IMDSMaterialModuleID";
	public static final String SYMBOLIC_attribute_IMDSMaterialNodeID = "attribute_IMDSMaterialNodeID";
	public static final String SYMBOLIC_attribute_IMDSMaterialVersion = "attribute_IMDSMaterialVersion";
	public static final String SYMBOLIC_attribute_IMDSMiscellaneousSubstance = "attribute_IMDSMiscellaneousSubstance";
	public static final String SYMBOLIC_attribute_IMDSMiscellaneousSubstanceRemark = "attribute_IMDSMiscellaneousSubstanceRemark";
	public static final String SYMBOLIC_attribute_IMDSMiscellaneousSubstanceComment = "attribute_IMDSMiscellaneousSubstanceComment";
	public static final String SYMBOLIC_attribute_IMDSRootID = "attribute_IMDSRootID";
	public static final String SYMBOLIC_attribute_IMDSSemicomponentModuleID = "attribute_IMDSSemicomponentModuleID";
	public static final String SYMBOLIC_attribute_IMDSSemicomponentNodeID = "attribute_IMDSSemicomponentNodeID";
	public static final String SYMBOLIC_attribute_IMDSSemicomponentUpdatable = "attribute_IMDSSemicomponentUpdatable";
	public static final String SYMBOLIC_attribute_IMDSSemicomponentVersion = "attribute_IMDSSemicomponentVersion";
	public static final String SYMBOLIC_attribute_IMDSState = "attribute_IMDSState";
	public static final String SYMBOLIC_attribute_IMDSStatus = "attribute_IMDSStatus";
	public static final String SYMBOLIC_attribute_IMDSIDsStatus = "attribute_IMDSIDsStatus";
	public static final String SYMBOLIC_attribute_IMDSSubstanceAlternateNodeID = "attribute_IMDSSubstanceAlternateNodeID";
	public static final String SYMBOLIC_attribute_IMDSSubstanceNodeID = "attribute_IMDSSubstanceNodeID";
	public static final String SYMBOLIC_attribute_IMDSSymbol = "attribute_IMDSSymbol";
	public static final String SYMBOLIC_attribute_IMDSTolerance = "attribute_IMDSTolerance";
	public static final String SYMBOLIC_attribute_ImportDate = "attribute_ImportDate";
	public static final String SYMBOLIC_attribute_ImportFile = "attribute_ImportFile";
	public static final String SYMBOLIC_attribute_IntentionallyAdded = "attribute_IntentionallyAdded";
	public static final String SYMBOLIC_attribute_JAMASubstanceCode = "attribute_JAMASubstanceCode";
	public static final String SYMBOLIC_attribute_JSTD020MoistureSensitivityLevel = "attribute_JSTD020MoistureSensitivityLevel";
	public static final String SYMBOLIC_attribute_LastRollupTimestamp = "attribute_LastRollupTimestamp";
	public static final String SYMBOLIC_attribute_MailCode = "attribute_MailCode";
	public static final String SYMBOLIC_attribute_Manufacturer = "attribute_Manufacturer";
	public static final String SYMBOLIC_attribute_MaterialClassification = "attribute_MaterialClassification";
	public static final String SYMBOLIC_attribute_MaterialClassificationRequired = "attribute_MaterialClassificationRequired";
	public static final String SYMBOLIC_attribute_MaterialMarking = "attribute_MaterialMarking";
	public static final String SYMBOLIC_attribute_MaterialNumber = "attribute_MaterialNumber";
	public static final String SYMBOLIC_attribute_MaterialType = "attribute_MaterialType";
	public static final String SYMBOLIC_attribute_MaximumCyclesAtMaximumTemperature = "attribute_MaximumCyclesAtMaximumTemperature";
	public static final String SYMBOLIC_attribute_MaximumTemperatureRating = "attribute_MaximumTemperatureRating";
	public static final String SYMBOLIC_attribute_ModelYear = "attribute_ModelYear";
	public static final String SYMBOLIC_attribute_OEM = "attribute_OEM";
	public static final String SYMBOLIC_attribute_PartApplication = "attribute_PartApplication";
	public static final String SYMBOLIC_attribute_PartVersion = "attribute_PartVersion";
	public static final String SYMBOLIC_attribute_PercentAbsoluteWeightDeviation = "attribute_PercentAbsoluteWeightDeviation";
	public static final String SYMBOLIC_attribute_PercentCadmium = "attribute_PercentCadmium";
	public static final String SYMBOLIC_attribute_PercentHexavalentChromium = "attribute_PercentHexavalentChromium";
	public static final String SYMBOLIC_attribute_PercentLead = "attribute_PercentLead";
	public static final String SYMBOLIC_attribute_PercentMeasuredContainedRecyclate = "attribute_PercentMeasuredContainedRecyclate";
	public static final String SYMBOLIC_attribute_PercentMercury = "attribute_PercentMercury";
	public static final String SYMBOLIC_attribute_PercentPostConsumerRecyclate = "attribute_PercentPostConsumerRecyclate";
	public static final String SYMBOLIC_attribute_PercentPostIndustrialRecyclate = "attribute_PercentPostIndustrialRecyclate";
	public static final String SYMBOLIC_attribute_PercentReleasedContainedRecyclate = "attribute_PercentReleasedContainedRecyclate";
	public static final String SYMBOLIC_attribute_PercentWeight = "attribute_PercentWeight";
	public static final String SYMBOLIC_attribute_PolymericMarking = "attribute_PolymericMarking";
	public static final String SYMBOLIC_attribute_QuantityUnitOfMeasure = "attribute_QuantityUnitOfMeasure";
	public static final String SYMBOLIC_attribute_RecyclateContent = "attribute_RecyclateContent";
	public static final String SYMBOLIC_attribute_RecyclateType = "attribute_RecyclateType";
	public static final String SYMBOLIC_attribute_RecycleMarking = "attribute_RecycleMarking";
	public static final String SYMBOLIC_attribute_RecyclingCodeStandards = "attribute_RecyclingCodeStandards";
	public static final String SYMBOLIC_attribute_ReductionPlan = "attribute_ReductionPlan";
	public static final String SYMBOLIC_attribute_ReportPartsWithHeavyMetalsOnly = "attribute_ReportPartsWithHeavyMetalsOnly";
	public static final String SYMBOLIC_attribute_ReportType = "attribute_ReportType";
	public static final String SYMBOLIC_attribute_RequestorFeedback = "attribute_RequestorFeedback";
	public static final String SYMBOLIC_attribute_Reserved = "attribute_Reserved";
	public static final String SYMBOLIC_attribute_ExternalRevisionDate = "attribute_ExternalRevisionDate";
	public static final String SYMBOLIC_attribute_ExternalRevisionLevel = "attribute_ExternalRevisionLevel";
	public static final String SYMBOLIC_attribute_Rollup = "attribute_Rollup";
	public static final String SYMBOLIC_attribute_SamplePartAvailabilityDate = "attribute_SamplePartAvailabilityDate";
	public static final String SYMBOLIC_attribute_SelectedParts = "attribute_SelectedParts";
	public static final String SYMBOLIC_attribute_SelectedSubstances = "attribute_SelectedSubstances";
	public static final String SYMBOLIC_attribute_SpecificGravity = "attribute_SpecificGravity";
	public static final String SYMBOLIC_attribute_SubstanceClassificationRequired = "attribute_SubstanceClassificationRequired";
	public static final String SYMBOLIC_attribute_SubstanceName = "attribute_SubstanceName";
	public static final String SYMBOLIC_attribute_SurfaceTreatmentArea = "attribute_SurfaceTreatmentArea";
	public static final String SYMBOLIC_attribute_SurfaceTreatmentPortion = "attribute_SurfaceTreatmentPortion";
	public static final String SYMBOLIC_attribute_TerminalPlatingSurfaceFinish = "attribute_TerminalPlatingSurfaceFinish";
	public static final String SYMBOLIC_attribute_TerminationBaseAlloy = "attribute_TerminationBaseAlloy";
	public static final String SYMBOLIC_attribute_Threshold = "attribute_Threshold";
	public static final String SYMBOLIC_attribute_ThresholdCategory = "attribute_ThresholdCategory";
	public static final String SYMBOLIC_attribute_ThresholdType = "attribute_ThresholdType";
	public static final String SYMBOLIC_attribute_ToyotaMaterialNodeID = "attribute_ToyotaMaterialNodeID";
	public static final String SYMBOLIC_attribute_UnreportedLast = "attribute_UnreportedLast";
	public static final String SYMBOLIC_attribute_UseThresholds = "attribute_UseThresholds";
	public static final String SYMBOLIC_attribute_WeightUnitOfMeasure = "attribute_WeightUnitOfMeasure";
	public static final String SYMBOLIC_attribute_LeadRole = "attribute_LeadRole";
	public static final String SYMBOLIC_attribute_SubmissionFormat = "attribute_SubmissionFormat";
	public static final String SYMBOLIC_attribute_StateChangeComments = "attribute_StateChangeComments";
	public static final String SYMBOLIC_attribute_RequestorComments = "attribute_RequestorComments";
	public static final String SYMBOLIC_attribute_SelectedComplianceDefinition = "attribute_SelectedComplianceDefinition";
	public static final String SYMBOLIC_attribute_Level = "attribute_Level";

	// product compliance policies
	public static final String SYMBOLIC_policy_CBOMEnterprisePart = "policy_CBOMEnterprisePart";
	public static final String SYMBOLIC_policy_CBOMManufacturerEquivalent = "policy_CBOMManufacturerEquivalent";
	public static final String SYMBOLIC_policy_ComplianceApplication = "policy_ComplianceApplication";
	public static final String SYMBOLIC_policy_ComplianceDefinitionEnterprise = "policy_ComplianceDefinitionEnterprise";
	public static final String SYMBOLIC_policy_ComplianceDefinitionUser = "policy_ComplianceDefinitionUser";
	public static final String SYMBOLIC_policy_CompliancePart = "policy_CompliancePart";
	public static final String SYMBOLIC_policy_ComplianceTask = "policy_ComplianceTask";
	public static final String SYMBOLIC_policy_ComplianceType = "policy_ComplianceType";
	public static final String SYMBOLIC_policy_CustomerPartNumber = "policy_CustomerPartNumber";
	/**
	 * The base name CustomerProgram appears three times, as "relationship_CustomerProgram",
	 * "attribute_CustomerProgram" and "policy_CustomerProgram". Only the kind prefix keeps the
	 * three strings distinct, so it cannot be dropped or shared.
	 */
	public static final String SYMBOLIC_policy_CustomerProgram = "policy_CustomerProgram";
	/**
	 * This policy has the same base name as "relationship_Dirty". Only the kind prefix separates
	 * the two values.
	 */
	public static final String SYMBOLIC_policy_Dirty = "policy_Dirty";
	/**
	 * This policy has the same base name as "relationship_ExportLog". Only the kind prefix
	 * separates the two values.
	 */
	public static final String SYMBOLIC_policy_ExportLog = "policy_ExportLog";
	public static final String SYMBOLIC_policy_IMDSCompanyData = "policy_IMDSCompanyData";
	public static final String SYMBOLIC_policy_Material = "policy_Material";
	/**
	 * This policy has the same base name as "attribute_MaterialClassification". Only the kind
	 * prefix separates the two values.
	 */
	public static final String SYMBOLIC_policy_MaterialClassification = "policy_MaterialClassification";
	public static final String SYMBOLIC_policy_Substance = "policy_Substance";
	public static final String SYMBOLIC_policy_SubstanceClassification = "policy_SubstanceClassification";
	/**
	 * This policy has the same base name as "relationship_ReportedPart". Only the kind prefix
	 * separates the two values.
	 */
	public static final String SYMBOLIC_policy_ReportedPart = "policy_ReportedPart";
	/**
	 * The field name has an underscore between the last two words, but the string does not. Making
	 * the string match the identifier would change the value every caller passes.
	 */
	public static final String SYMBOLIC_policy_MaterialDeclaration_Active = "policy_MaterialDeclarationActive";
	/**
	 * This follows the same pattern as the line above: the string joins the two words with no
	 * underscore, unlike the field name.
	 */
	public static final String SYMBOLIC_policy_MaterialDeclaration_Canceled = "policy_MaterialDeclarationCanceled";
	/**
	 * This policy has the same base name as "relationship_DeclarationLevel". Only the kind prefix
	 * separates the two values.
	 */
	public static final String SYMBOLIC_policy_DeclarationLevel = "policy_DeclarationLevel";
	

	// product compliance roles
	public static final String SYMBOLIC_role_ComplianceEngineer = "role_ComplianceEngineer";
	/**
	 * The role values follow the same rule as the other kinds: the field name minus "SYMBOLIC_".
	 */
	public static final String SYMBOLIC_role_SeniorComplianceEngineer = "role_SeniorComplianceEngineer";
	public static final String SYMBOLIC_role_ComplianceAdministrator = "role_ComplianceAdministrator";

	// product compliance interfaces
	public static final String SYMBOLIC_interface_ExternalPartData = "interface_ExternalPartData";

    /**
     * The compiler rejects a repeated field name but not a repeated string value. Nothing in this
     * interface stops two fields from holding the same string. Check new values across all kinds
     * before adding one.
     */
    public static final String SYMBOLIC_attribute_BugSeverity = "attribute_BugSeverity";
    public static final String SYMBOLIC_attribute_BugPriority = "attribute_BugPriority";
    public static final String SYMBOLIC_attribute_RegressionDetails = "attribute_RegressionDetails";
    public static final String SYMBOLIC_attribute_ClientPlatform = "attribute_ClientPlatform"; 
    public static final String SYMBOLIC_attribute_ClientOS = "attribute_ClientOS"; 
    public static final String SYMBOLIC_attribute_ClientOSVersion = "attribute_ClientOSVersion"; 
    public static final String SYMBOLIC_attribute_Browser = "attribute_Browser"; 
    public static final String SYMBOLIC_attribute_BrowserVersion = "attribute_BrowserVersion"; 
    public static final String SYMBOLIC_attribute_ServerPlatform = "attribute_ServerPlatform"; 
    public static final String SYMBOLIC_attribute_ServerOS = "attribute_ServerOS"; 
    public static final String SYMBOLIC_attribute_ServerOSVersion = "attribute_ServerOSVersion"; 
    public static final String SYMBOLIC_attribute_ServerDB = "attribute_ServerDB"; 
    public static final String SYMBOLIC_attribute_PlatformVersion = "attribute_PlatformVersion";
    public static final String SYMBOLIC_attribute_ApplicationServer = "attribute_ApplicationServer"; 
    public static final String SYMBOLIC_attribute_ApplicationServerVersion = "attribute_ApplicationServerVersion"; 
    public static final String SYMBOLIC_attribute_HttpServer = "attribute_HttpServer"; 
    public static final String SYMBOLIC_attribute_HttpServerVersion = "attribute_HttpServerVersion";
    public static final String SYMBOLIC_attribute_OriginationRole = "attribute_OriginationRole";
    public static final String SYMBOLIC_attribute_VersionDetails = "attribute_VersionDetails";
    public static final String SYMBOLIC_attribute_InstalledApplications = "attribute_InstalledApplications";
    public static final String SYMBOLIC_attribute_IncidentAssessmentGroup = "attribute_IncidentAssessmentGroup";
    
    public static final String SYMBOLIC_attribute_Resolution = "attribute_Resolution";
    public static final String SYMBOLIC_attribute_Category = "attribute_Category";
    public static final String SYMBOLIC_attribute_Cause = "attribute_Cause";
    public static final String SYMBOLIC_attribute_FunctionalArea = "attribute_FunctionalArea";
    public static final String SYMBOLIC_attribute_NeedsDocumentationUpdate = "attribute_NeedsDocumentationUpdate";
    public static final String SYMBOLIC_attribute_UnitTestDescription = "attribute_UnitTestDescription";
    public static final String SYMBOLIC_attribute_Summary = "attribute_Summary";
    public static final String SYMBOLIC_attribute_Reviewers = "attribute_Reviewers";
    public static final String SYMBOLIC_attribute_FilesReviewed = "attribute_FilesReviewed";
    
    /**
     * The policy values in this block follow the same rule: each one is its field name minus
     * "SYMBOLIC_".
     */
    public static final String SYMBOLIC_policy_Bug = "policy_Bug";
    public static final String SYMBOLIC_policy_CodeReview = "policy_CodeReview";
    
    /**
     * This value shares its base name with "policy_CodeReview" and "relationship_CodeReview". The
     * type, policy and relationship are told apart only by the prefix.
     */
    public static final String SYMBOLIC_type_CodeReview = "type_CodeReview";
    
    public static final String SYMBOLIC_relationship_Dependant = "relationship_Dependant";    
    /**
     * The field name and its string are spelled differently. Callers refer to the field exactly as
     * spelled here, but only the string value reaches code that uses the constant. Editing the
     * string would change the relationship name every caller passes on, even though no caller's
     * source changes.
     */
    public static final String SYMBOLIC_relationship_ReportedAginst = "relationship_ReportedAgainst";   
    public static final String SYMBOLIC_relationship_Committed = "relationship_Committed";   
    public static final String SYMBOLIC_relationship_Candidate = "relationship_Candidate";  
    public static final String SYMBOLIC_relationship_Related = "relationship_Related";
    public static final String SYMBOLIC_relationship_CodeReview = "relationship_CodeReview";
    
    /**
     * The two assignee relationships differ only in their first word. Keep both strings exact,
     * because each one is passed on as-is wherever the constant is used.
     */
    public static final String SYMBOLIC_relationship_DeveloperAssignee = "relationship_DeveloperAssignee";    
    public static final String SYMBOLIC_relationship_QualityAssignee = "relationship_QualityAssignee";  
    
    /**
     * The group and the attribute declared earlier both use the base name IncidentAssessmentGroup.
     * Their values differ only in the "group_" and "attribute_" prefixes.
     */
    public static final String SYMBOLIC_group_IncidentAssessmentGroup = "group_IncidentAssessmentGroup";
    public static final String SYMBOLIC_group_SupportGroup = "group_SupportGroup";
    
    /**
     * Three relationships tie a security context to other objects: assigned, project and
     * organization. A fourth for roles comes further down. Each value is its field name minus
     * "SYMBOLIC_".
     */
    public static final String SYMBOLIC_relationship_AssignedSecurityContext = "relationship_AssignedSecurityContext";
    /**
     * The base name SecurityContext appears both as this type and as "policy_SecurityContext". The
     * prefix is the only difference between the two strings.
     */
    public static final String SYMBOLIC_type_SecurityContext = "type_SecurityContext";
    public static final String SYMBOLIC_relationship_SecurityContextProject = "relationship_SecurityContextProject";
    public static final String SYMBOLIC_relationship_SecurityContextOrganization = "relationship_SecurityContextOrganization";
    /**
     * This type has a policy with the same base name, "policy_PnOProject". The prefix alone
     * separates them.
     */
    public static final String SYMBOLIC_type_PnOProject = "type_PnOProject";
    /**
     * This type has a policy with the same base name, "policy_BusinessRole". The prefix alone
     * separates them.
     */
    public static final String SYMBOLIC_type_BusinessRole = "type_BusinessRole";
    public static final String SYMBOLIC_policy_SecurityContext = "policy_SecurityContext";
    public static final String SYMBOLIC_relationship_SecurityContextRole = "relationship_SecurityContextRole";
    public static final String SYMBOLIC_policy_PnOProject = "policy_PnOProject";
    public static final String SYMBOLIC_policy_BusinessRole = "policy_BusinessRole";
}
