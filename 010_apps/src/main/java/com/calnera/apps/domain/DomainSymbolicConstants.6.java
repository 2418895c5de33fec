package com.calnera.apps.domain;

// Symbolic name constants for types, relationships, vaults and wizards.
public interface DomainSymbolicConstants
{

    // Basic Names	
 static final String SYMBOLIC_type_BuyerDesk = "type_BuyerDesk";
 /**
  * Every value here is its own constant name with the SYMBOLIC_ prefix removed, and the rest of
  * the string is spelled and cased exactly as in the name. Nothing in the code checks this
  * pairing, so keep it by hand when adding or renaming a constant.
  */
 static final String SYMBOLIC_type_CADDrawing = "type_CADDrawing";
 static final String SYMBOLIC_type_CADModel = "type_CADModel";
 static final String SYMBOLIC_type_CapacitorPart = "type_CapacitorPart";
 static final String SYMBOLIC_type_CapitalExpenditurePart = "type_CapitalExpenditurePart";
 static final String SYMBOLIC_type_Certification = "type_Certification";
 static final String SYMBOLIC_type_Characteristic = "type_Characteristic";
 static final String SYMBOLIC_type_ChemicalCharacteristic = "type_ChemicalCharacteristic";
 static final String SYMBOLIC_type_CircuitCardPart = "type_CircuitCardPart";
 static final String SYMBOLIC_type_Company = "type_Company";
 static final String SYMBOLIC_type_ConfigurableFeature = "type_ConfigurableFeature";
 static final String SYMBOLIC_type_ConfigurableProduct = "type_ConfigurableProduct";
 static final String SYMBOLIC_type_ConfigurationFile = "type_ConfigurationFile";
 static final String SYMBOLIC_type_ConnectorPart = "type_ConnectorPart";
 static final String SYMBOLIC_type_CoOwnedList = "type_CoOwnedList";
 static final String SYMBOLIC_type_CostItem = "type_CostItem";
 static final String SYMBOLIC_type_CurrencyConversion = "type_CurrencyConversion";
 static final String SYMBOLIC_type_CustomerRequirementSpecification = "type_CustomerRequirementSpecification";
 static final String SYMBOLIC_type_CustomerResponseRequirementSpecification = "type_CustomerResponseRequirementSpecification";
 static final String SYMBOLIC_type_CustomerSpecification = "type_CustomerSpecification";
 static final String SYMBOLIC_type_DataDocument = "type_DataDocument";
 static final String SYMBOLIC_type_Defect = "type_Defect";
 static final String SYMBOLIC_type_Deliverable = "type_Deliverable";
 /**
  * Deliverable, Deliverable1, Deliverable2 and Deliverable3 are four distinct strings. A
  * comparison against one of them never matches another.
  */
 static final String SYMBOLIC_type_Deliverable1 = "type_Deliverable1";
 static final String SYMBOLIC_type_Deliverable2 = "type_Deliverable2";
 static final String SYMBOLIC_type_Deliverable3 = "type_Deliverable3";
 static final String SYMBOLIC_type_Department = "type_Department";
 static final String SYMBOLIC_type_DesignProcess = "type_DesignProcess";
 static final String SYMBOLIC_type_DesignSpecification = "type_DesignSpecification";
 static final String SYMBOLIC_type_DirectedSupplier = "type_DirectedSupplier";
 static final String SYMBOLIC_type_Document = "type_Document";
 /**
  * The upper-case spelling is part of the value. String equality is case-sensitive, so
  * "type_DocumentClassification" would not equal this constant. The same holds for type_DOCUMENTS
  * below.
  */
 static final String SYMBOLIC_type_DOCUMENTCLASSIFICATION = "type_DOCUMENTCLASSIFICATION";
 static final String SYMBOLIC_type_DocumentPart = "type_DocumentPart";
 static final String SYMBOLIC_type_DOCUMENTS = "type_DOCUMENTS";
 static final String SYMBOLIC_type_DocumentSheet = "type_DocumentSheet";
 static final String SYMBOLIC_type_DrawingPrint = "type_DrawingPrint";
 static final String SYMBOLIC_type_Duplicate = "type_Duplicate";
 static final String SYMBOLIC_type_EBOMMarkup = "type_EBOMMarkup";
 static final String SYMBOLIC_type_ECADModel = "type_ECADModel";
 static final String SYMBOLIC_type_ECO = "type_ECO";
 static final String SYMBOLIC_type_ECR = "type_ECR";
 static final String SYMBOLIC_type_Effort = "type_Effort";
 static final String SYMBOLIC_type_ElectricalPart = "type_ElectricalPart";
 static final String SYMBOLIC_type_Erratum = "type_Erratum";
 /**
  * The lower-case start of the suffix is kept after "type_", as the name-equals-value rule
  * requires. Normalising it to "EService" would produce a different string.
  */
 static final String SYMBOLIC_type_eServiceNumberGenerator = "type_eServiceNumberGenerator";
 static final String SYMBOLIC_type_eServiceObjectGenerator = "type_eServiceObjectGenerator";
 static final String SYMBOLIC_type_eServiceTriggerProgramParameters = "type_eServiceTriggerProgramParameters";
 static final String SYMBOLIC_type_Event = "type_Event";
 static final String SYMBOLIC_type_ExtrudedPart = "type_ExtrudedPart";
 static final String SYMBOLIC_type_FastenerPart = "type_FastenerPart";
 static final String SYMBOLIC_type_FeatureList = "type_FeatureList";
 static final String SYMBOLIC_type_FeatureRequirementSpecification = "type_FeatureRequirementSpecification";
 static final String SYMBOLIC_type_FeatureRule = "type_FeatureRule";
 static final String SYMBOLIC_type_Features = "type_Features";
 static final String SYMBOLIC_type_FeatureSpecification = "type_FeatureSpecification";
 static final String SYMBOLIC_type_FileFormat = "type_FileFormat";
 static final String SYMBOLIC_type_FinalQuotation = "type_FinalQuotation";
 static final String SYMBOLIC_type_FinancialBenefitCategory = "type_FinancialBenefitCategory";
 static final String SYMBOLIC_type_FinancialCostCategory = "type_FinancialCostCategory";
 static final String SYMBOLIC_type_FinancialItem = "type_FinancialItem";
 static final String SYMBOLIC_type_Financials = "type_Financials";
 static final String SYMBOLIC_type_FixedResource = "type_FixedResource";
 static final String SYMBOLIC_type_FormulaCharacteristic = "type_FormulaCharacteristic";
 static final String SYMBOLIC_type_FormulaTechnicalSpecification = "type_FormulaTechnicalSpecification";
 static final String SYMBOLIC_type_FramePart = "type_FramePart";
 static final String SYMBOLIC_type_FunctionalSpecification = "type_FunctionalSpecification";
 static final String SYMBOLIC_type_FurtherChemicalPhysicalCharacteristic = "type_FurtherChemicalPhysicalCharacteristic";
 static final String SYMBOLIC_type_GBOM = "type_GBOM";
 static final String SYMBOLIC_type_GenericCharacteristic = "type_GenericCharacteristic";
 static final String SYMBOLIC_type_GenericDocument = "type_GenericDocument";
 static final String SYMBOLIC_type_HardwareBuild = "type_HardwareBuild";
 static final String SYMBOLIC_type_HardwarePart = "type_HardwarePart";
 static final String SYMBOLIC_type_HardwareProduct = "type_HardwareProduct";
 static final String SYMBOLIC_type_Holder = "type_Holder";
 static final String SYMBOLIC_type_HTTPRequest = "type_HTTPRequest";
 static final String SYMBOLIC_type_HTTPRequestHolder = "type_HTTPRequestHolder";
 static final String SYMBOLIC_type_Image = "type_Image";
 static final String SYMBOLIC_type_ImageHolder = "type_ImageHolder";
 static final String SYMBOLIC_type_ImpactAnalysis = "type_ImpactAnalysis";
 static final String SYMBOLIC_type_InboxTask = "type_InboxTask";
 static final String SYMBOLIC_type_Incident = "type_Incident";
 static final String SYMBOLIC_type_InitialQuotation = "type_InitialQuotation";
 static final String SYMBOLIC_type_IntervalItemData = "type_IntervalItemData";
 static final String SYMBOLIC_type_Issue = "type_Issue";
 static final String SYMBOLIC_type_IssueCategory = "type_IssueCategory";
 static final String SYMBOLIC_type_IssueClassification = "type_IssueClassification";
 static final String SYMBOLIC_type_Library = "type_Library";
 static final String SYMBOLIC_type_LineItem = "type_LineItem";
 static final String SYMBOLIC_type_LineItemTemplate = "type_LineItemTemplate";
 static final String SYMBOLIC_type_Location = "type_Location";
 static final String SYMBOLIC_type_LocationEquivalentObject = "type_LocationEquivalentObject";
 static final String SYMBOLIC_type_MachinedPart = "type_MachinedPart";
 static final String SYMBOLIC_type_ManufacturingAssessment = "type_ManufacturingAssessment";
 static final String SYMBOLIC_type_ManufacturingProcess = "type_ManufacturingProcess";
 static final String SYMBOLIC_type_Markup = "type_Markup";
 static final String SYMBOLIC_type_MCADAssembly = "type_MCADAssembly";
 static final String SYMBOLIC_type_MCADAssemblyInstance = "type_MCADAssemblyInstance";
 static final String SYMBOLIC_type_MCADComponent = "type_MCADComponent";
 static final String SYMBOLIC_type_MCADComponentInstance = "type_MCADComponentInstance";
 static final String SYMBOLIC_type_MCADModel = "type_MCADModel";
 static final String SYMBOLIC_type_MCADParameterizedAssemblyModel = "type_MCADParameterizedAssemblyModel";
 static final String SYMBOLIC_type_MCADParameterizedComponentModel = "type_MCADParameterizedComponentModel";
 static final String SYMBOLIC_type_MCADParameterizedModel = "type_MCADParameterizedModel";
 static final String SYMBOLIC_type_MechanicalPart = "type_MechanicalPart";
 static final String SYMBOLIC_type_Media = "type_Media";
 static final String SYMBOLIC_type_Meeting = "type_Meeting";
 static final String SYMBOLIC_type_MemberList = "type_MemberList";
 static final String SYMBOLIC_type_Message = "type_Message";
 static final String SYMBOLIC_type_MicrobiologicalCharacteristic = "type_MicrobiologicalCharacteristic";
 static final String SYMBOLIC_type_Model = "type_Model";
 static final String SYMBOLIC_type_MoldedPart = "type_MoldedPart";
 static final String SYMBOLIC_type_NutPart = "type_NutPart";
 static final String SYMBOLIC_type_Option = "type_Option";
 static final String SYMBOLIC_type_OptionRule = "type_OptionRule";
 static final String SYMBOLIC_type_Organization = "type_Organization";
 static final String SYMBOLIC_type_OrganizationList = "type_OrganizationList";
 static final String SYMBOLIC_type_OtherPart = "type_OtherPart";
 static final String SYMBOLIC_type_Package = "type_Package";
 static final String SYMBOLIC_type_PackagingCharacteristic = "type_PackagingCharacteristic";
 static final String SYMBOLIC_type_PackagingTechnicalSpecification = "type_PackagingTechnicalSpecification";
 static final String SYMBOLIC_type_Part = "type_Part";
 static final String SYMBOLIC_type_PartFamily = "type_PartFamily";
 static final String SYMBOLIC_type_PartMaster = "type_PartMaster";
 static final String SYMBOLIC_type_PartQualityPlan = "type_PartQualityPlan";
 static final String SYMBOLIC_type_PartQualityPlanTemplate = "type_PartQualityPlanTemplate";
 static final String SYMBOLIC_type_PartRule = "type_PartRule";
 static final String SYMBOLIC_type_Person = "type_Person";
 static final String SYMBOLIC_type_PersonalFolder = "type_PersonalFolder";
 static final String SYMBOLIC_type_PhysicalCharacteristic = "type_PhysicalCharacteristic";
 static final String SYMBOLIC_type_Plan = "type_Plan";
 static final String SYMBOLIC_type_PlantScorecard = "type_PlantScorecard";
 static final String SYMBOLIC_type_Process = "type_Process";
 static final String SYMBOLIC_type_ProcessTechnicalSpecification = "type_ProcessTechnicalSpecification";
 static final String SYMBOLIC_type_Product = "type_Product";
 static final String SYMBOLIC_type_ProductConfiguration = "type_ProductConfiguration";
 static final String SYMBOLIC_type_ProductDocumentation = "type_ProductDocumentation";
 static final String SYMBOLIC_type_ProductFeatures = "type_ProductFeatures";
 static final String SYMBOLIC_type_ProductLine = "type_ProductLine";
 static final String SYMBOLIC_type_ProductRequirementSpecification = "type_ProductRequirementSpecification";
 static final String SYMBOLIC_type_Products = "type_Products";
 static final String SYMBOLIC_type_ProductSpecification = "type_ProductSpecification";
 static final String SYMBOLIC_type_Program = "type_Program";
 static final String SYMBOLIC_type_Project = "type_Project";
 static final String SYMBOLIC_type_ProjectAccessList = "type_ProjectAccessList";
 static final String SYMBOLIC_type_ProjectConcept = "type_ProjectConcept";
 static final String SYMBOLIC_type_ProjectFolder = "type_ProjectFolder";
 static final String SYMBOLIC_type_ProjectManagement = "type_ProjectManagement";
 static final String SYMBOLIC_type_ProjectMember = "type_ProjectMember";
 static final String SYMBOLIC_type_ProjectSpace = "type_ProjectSpace";
 static final String SYMBOLIC_type_ProjectTemplate = "type_ProjectTemplate";
 static final String SYMBOLIC_type_ProjectVault = "type_ProjectVault";
 static final String SYMBOLIC_type_PublicFolder = "type_PublicFolder";
 static final String SYMBOLIC_type_PublishSubscribe = "type_PublishSubscribe";
 static final String SYMBOLIC_type_PurchaseClass = "type_PurchaseClass";
 static final String SYMBOLIC_type_PurchaseClassScorecard = "type_PurchaseClassScorecard";
 static final String SYMBOLIC_type_Quality = "type_Quality";
 static final String SYMBOLIC_type_QualityMetric = "type_QualityMetric";
 static final String SYMBOLIC_type_Question = "type_Question";
 static final String SYMBOLIC_type_Quotation = "type_Quotation";
 static final String SYMBOLIC_type_RatePeriod = "type_RatePeriod";
 static final String SYMBOLIC_type_RawMaterialTechnicalSpecification = "type_RawMaterialTechnicalSpecification";
 static final String SYMBOLIC_type_Region = "type_Region";
 static final String SYMBOLIC_type_Request = "type_Request";
 static final String SYMBOLIC_type_RequestForQuote = "type_RequestForQuote";
 static final String SYMBOLIC_type_RequestToSupplier = "type_RequestToSupplier";
 static final String SYMBOLIC_type_Requirement = "type_Requirement";
 static final String SYMBOLIC_type_RequirementBaseline = "type_RequirementBaseline";
 static final String SYMBOLIC_type_RequirementGroup = "type_RequirementGroup";
 static final String SYMBOLIC_type_ResistorPart = "type_ResistorPart";
 static final String SYMBOLIC_type_Risk = "type_Risk";
 static final String SYMBOLIC_type_Route = "type_Route";
 static final String SYMBOLIC_type_RouteTaskUser = "type_RouteTaskUser";
 static final String SYMBOLIC_type_RouteTemplate = "type_RouteTemplate";
 static final String SYMBOLIC_type_RPN = "type_RPN";
 static final String SYMBOLIC_type_RTSQuotation = "type_RTSQuotation";
 static final String SYMBOLIC_type_RTSQuotationArchive = "type_RTSQuotationArchive";
 static final String SYMBOLIC_type_RTSSupplierPart = "type_RTSSupplierPart";
 static final String SYMBOLIC_type_RTSTemplate = "type_RTSTemplate";
 static final String SYMBOLIC_type_RuleExtension = "type_RuleExtension";
 static final String SYMBOLIC_type_SafetyAndRegulatoryCharacteristic = "type_SafetyAndRegulatoryCharacteristic";
 static final String SYMBOLIC_type_SalesOrder = "type_SalesOrder";
 static final String SYMBOLIC_type_SCO = "type_SCO";
 static final String SYMBOLIC_type_Scorecard = "type_Scorecard";
 static final String SYMBOLIC_type_ScrewPart = "type_ScrewPart";
 static final String SYMBOLIC_type_ServiceProduct = "type_ServiceProduct";
 static final String SYMBOLIC_type_Sketch = "type_Sketch";
 static final String SYMBOLIC_type_SoftwareBuild = "type_SoftwareBuild";
 static final String SYMBOLIC_type_SoftwareDistribution = "type_SoftwareDistribution";
 static final String SYMBOLIC_type_SoftwareFeature = "type_SoftwareFeature";
 static final String SYMBOLIC_type_SoftwarePart = "type_SoftwarePart";
 static final String SYMBOLIC_type_SoftwarePlatform = "type_SoftwarePlatform";
 static final String SYMBOLIC_type_SoftwareProduct = "type_SoftwareProduct";
 static final String SYMBOLIC_type_SoftwareRelease = "type_SoftwareRelease";
 static final String SYMBOLIC_type_SoftwareRequirementSpecification = "type_SoftwareRequirementSpecification";
 static final String SYMBOLIC_type_SoftwareSpecification = "type_SoftwareSpecification";
 static final String SYMBOLIC_type_SourceCodeDirectory = "type_SourceCodeDirectory";
 static final String SYMBOLIC_type_SourceDirectory = "type_SourceDirectory";
 static final String SYMBOLIC_type_SourceFile = "type_SourceFile";
 static final String SYMBOLIC_type_Specification = "type_Specification";
 static final String SYMBOLIC_type_SpecificationOffice = "type_SpecificationOffice";
 static final String SYMBOLIC_type_SpecificationSection = "type_SpecificationSection";
 static final String SYMBOLIC_type_SpecificationTemplateHolder = "type_SpecificationTemplateHolder";
 static final String SYMBOLIC_type_StandardsManual = "type_StandardsManual";
 static final String SYMBOLIC_type_Substitute = "type_Substitute";
 static final String SYMBOLIC_type_SupplierDevelopmentPlan = "type_SupplierDevelopmentPlan";
 static final String SYMBOLIC_type_SupplierLineItemPricePeriod = "type_SupplierLineItemPricePeriod";
 static final String SYMBOLIC_type_SupplierScorecard = "type_SupplierScorecard";
 static final String SYMBOLIC_type_SystemRequirementSpecification = "type_SystemRequirementSpecification";
 static final String SYMBOLIC_type_SystemSpecification = "type_SystemSpecification";
 static final String SYMBOLIC_type_Task = "type_Task";
 static final String SYMBOLIC_type_TaskEscalationMessage = "type_TaskEscalationMessage";
 static final String SYMBOLIC_type_TaskManagement = "type_TaskManagement";
 static final String SYMBOLIC_type_TechnicalSpecification = "type_TechnicalSpecification";
 static final String SYMBOLIC_type_TemplateFilter = "type_TemplateFilter";
 static final String SYMBOLIC_type_TestCase = "type_TestCase";
 static final String SYMBOLIC_type_TestingProcess = "type_TestingProcess";
 static final String SYMBOLIC_type_TestSpecification = "type_TestSpecification";
 static final String SYMBOLIC_type_Thread = "type_Thread";
 static final String SYMBOLIC_type_ToolingPart = "type_ToolingPart";
 static final String SYMBOLIC_type_TransistorPart = "type_TransistorPart";
 static final String SYMBOLIC_type_UDA = "type_UDA";
 static final String SYMBOLIC_type_UnitConversion = "type_UnitConversion";
 static final String SYMBOLIC_type_URL = "type_URL";
 static final String SYMBOLIC_type_UseCase = "type_UseCase";
 static final String SYMBOLIC_type_UseCaseSpecification = "type_UseCaseSpecification";
 static final String SYMBOLIC_type_UserManual = "type_UserManual";
 static final String SYMBOLIC_type_UserRequirement = "type_UserRequirement";
 static final String SYMBOLIC_type_VersionDocument = "type_VersionDocument";
 static final String SYMBOLIC_type_Viewable = "type_Viewable";
 static final String SYMBOLIC_type_VPLMTask = "type_VPLMTask";
 static final String SYMBOLIC_type_WasherPart = "type_WasherPart";
 static final String SYMBOLIC_type_WorkspaceTemplate = "type_WorkspaceTemplate";

 /**
  * Vault constants take the "vault_" prefix instead of "type_". A vault and a type with the same
  * suffix therefore still get different values.
  */
 static final String SYMBOLIC_vault_eServiceAdministration = "vault_eServiceAdministration";
 static final String SYMBOLIC_vault_eServiceProduction = "vault_eServiceProduction";
 static final String SYMBOLIC_vault_eServiceSample = "vault_eServiceSample";

 /**
  * Wizard constants take the "wizard_" prefix. The blank line before the register group below is
  * layout only and does not group anything in the language.
  */
 static final String SYMBOLIC_wizard_eServiceChangeAdministrationProperty = "wizard_eServiceChangeAdministrationProperty";
 static final String SYMBOLIC_wizard_eServiceChangeStateProperty = "wizard_eServiceChangeStateProperty";
 static final String SYMBOLIC_wizard_eServiceLanguage = "wizard_eServiceLanguage";

 static final String SYMBOLIC_wizard_eServiceRegisterApplication = "wizard_eServiceRegisterApplication";
 static final String SYMBOLIC_wizard_eServiceRegisterFeature = "wizard_eServiceRegisterFeature";
 static final String SYMBOLIC_wizard_eServiceRegisterPageAccess = "wizard_eServiceRegisterPageAccess";
 static final String SYMBOLIC_wizard_eServiceRegisterSuite = "wizard_eServiceRegisterSuite";
 static final String SYMBOLIC_wizard_eServiceRegisterViewer = "wizard_eServiceRegisterViewer";

 /**
  * This relationship constant sits apart from the relationship block further down. Field order in
  * an interface has no effect, so moving it changes nothing for callers.
  */
 static final String SYMBOLIC_relationship_RelatedProjects = "relationship_RelatedProjects";


 ///////////////////////////////////////// IMDS INTERFACE /////////////////////////////
    //Type
    static final String SYMBOLIC_type_CBOMConfiguration = "type_CBOMConfiguration";
    /**
     * The names in this block share one interface with the basic names above. A name added here
     * must not repeat one already declared, because two fields with the same name in one interface
     * do not compile.
     */
    static final String SYMBOLIC_type_CustomerPartNumber = "type_CustomerPartNumber";
    /**
     * The extra spaces before "=" on this and nearby lines are outside the literal. The stored
     * strings carry no padding, so realigning them is harmless.
     */
    static final String SYMBOLIC_type_CustomerProgram    = "type_CustomerProgram";
    static final String SYMBOLIC_type_ComplianceApplication = "type_ComplianceApplication";
    /**
     * "type_ComplianceType" and "relationship_ComplianceType" share a suffix and differ only in
     * prefix. Passing the wrong one compiles without error but yields the other string.
     */
    static final String SYMBOLIC_type_ComplianceDefinition = "type_ComplianceDefinition";
    static final String SYMBOLIC_type_ComplianceType  = "type_ComplianceType";
    static final String SYMBOLIC_type_Dirty        = "type_Dirty";
    static final String SYMBOLIC_type_ExportLog     = "type_ExportLog";
    static final String SYMBOLIC_type_IMDSCompanyData = "type_IMDSCompanyData";
    static final String SYMBOLIC_type_Material       = "type_Material";
    static final String SYMBOLIC_type_Substance      = "type_Substance";
    static final String SYMBOLIC_type_MaterialClassification = "type_MaterialClassification";
    /**
     * "type_MaterialSpecification" and "relationship_MaterialSpecification" differ only in prefix.
     * Both are plain Strings, so the compiler cannot catch a mix-up between them.
     */
    static final String SYMBOLIC_type_MaterialSpecification = "type_MaterialSpecification";
    static final String SYMBOLIC_type_SubstanceClassification = "type_SubstanceClassification";
    static final String SYMBOLIC_type_ProductGroup        = "type_ProductGroup";
    static final String SYMBOLIC_type_MaterialDeclaration = "type_MaterialDeclaration";
    static final String SYMBOLIC_type_DeclarationLevel    = "type_DeclarationLevel";

    //Relationship
    static final String SYMBOLIC_relationship_CBOM       = "relationship_CBOM";
    /**
     * Relationship constants take the "relationship_" prefix. For suffixes also used by a type,
     * such as ComplianceType and MaterialSpecification, the prefix alone keeps the values apart.
     */
    static final String SYMBOLIC_relationship_Alias       = "relationship_Alias";
    static final String SYMBOLIC_relationship_Classification  = "relationship_Classification";
    static final String SYMBOLIC_relationship_ComplianceReport = "relationship_ComplianceReport";
    static final String SYMBOLIC_relationship_ComplianceType   = "relationship_ComplianceType";
    static final String SYMBOLIC_relationship_ComponentMaterial= "relationship_ComponentMaterial";
    static final String SYMBOLIC_relationship_ComponentSubstance = "relationship_ComponentSubstance";
    static final String SYMBOLIC_relationship_SubstanceApplication = "relationship_SubstanceApplication";
    /**
     * This constant pairs with "type_MaterialSpecification" in the type block. Renaming one does
     * not rename the other.
     */
    static final String SYMBOLIC_relationship_MaterialSpecification = "relationship_MaterialSpecification";
    static final String SYMBOLIC_relationship_CustomerEquivalent = "relationship_CustomerEquivalent";
    static final String SYMBOLIC_relationship_CustomerPart = "relationship_CustomerPart";

}
