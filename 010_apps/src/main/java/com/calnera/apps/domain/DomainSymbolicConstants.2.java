package com.calnera.apps.domain;

/**
 * Symbolic names for MatrixOne built-in objects.
 */
public interface DomainSymbolicConstants {
      // Attributes
      public static final String SYMBOLIC_attribute_ResourceUsage = "attribute_ResourceUsage";
      /**
       * Every value is the constant's name with the SYMBOLIC_ prefix removed. For example,
       * SYMBOLIC_attribute_Responsibility holds "attribute_Responsibility". The text before the
       * first underscore names the kind of object: attribute, channel, command or format. Keep
       * this pairing when adding entries, so the constant name alone tells a reader the exact
       * string it carries.
       */
      public static final String SYMBOLIC_attribute_Responsibility = "attribute_Responsibility";
      /**
       * Fields of an interface are implicitly public, static and final. Because these are String
       * compile-time constants, Java copies their values into every class that uses them. If a
       * value changes, the classes that read it must be recompiled, or they keep the old string.
       */
      public static final String SYMBOLIC_attribute_ResponsibleDesignEngineer = "attribute_ResponsibleDesignEngineer";
      public static final String SYMBOLIC_attribute_ResponsibleManufacturingEngineer = "attribute_ResponsibleManufacturingEngineer";
      public static final String SYMBOLIC_attribute_ResponsibleProductManager = "attribute_ResponsibleProductManager";
      public static final String SYMBOLIC_attribute_RestartPoint = "attribute_RestartPoint";
      public static final String SYMBOLIC_attribute_RestartUponTaskRejection = "attribute_RestartUponTaskRejection";
      public static final String SYMBOLIC_attribute_RestrictMembers = "attribute_RestrictMembers";
      public static final String SYMBOLIC_attribute_Result = "attribute_Result";
      public static final String SYMBOLIC_attribute_ReviewCommentsNeeded = "attribute_ReviewCommentsNeeded";
      public static final String SYMBOLIC_attribute_ReviewersComments = "attribute_ReviewersComments";
      public static final String SYMBOLIC_attribute_ReviewTask = "attribute_ReviewTask";
      public static final String SYMBOLIC_attribute_RightExpression = "attribute_RightExpression";
      public static final String SYMBOLIC_attribute_RiskCategory = "attribute_RiskCategory";
      public static final String SYMBOLIC_attribute_RiskComments = "attribute_RiskComments";
      public static final String SYMBOLIC_attribute_RiskFactor = "attribute_RiskFactor";
      public static final String SYMBOLIC_attribute_RiskImpact = "attribute_RiskImpact";
      public static final String SYMBOLIC_attribute_RiskProbability = "attribute_RiskProbability";
      public static final String SYMBOLIC_attribute_RiskRPNValue = "attribute_RiskRPNValue";
      public static final String SYMBOLIC_attribute_RiskStatus = "attribute_RiskStatus";
      public static final String SYMBOLIC_attribute_RiskType = "attribute_RiskType";
      public static final String SYMBOLIC_attribute_RiskVisibility = "attribute_RiskVisibility";
      public static final String SYMBOLIC_attribute_RouteAccess = "attribute_RouteAccess";
      public static final String SYMBOLIC_attribute_RouteAction = "attribute_RouteAction";
      public static final String SYMBOLIC_attribute_RouteBasePolicy = "attribute_RouteBasePolicy";
      public static final String SYMBOLIC_attribute_RouteBasePurpose = "attribute_RouteBasePurpose";
      public static final String SYMBOLIC_attribute_RouteBaseState = "attribute_RouteBaseState";
      public static final String SYMBOLIC_attribute_RouteBranch = "attribute_RouteBranch";
      public static final String SYMBOLIC_attribute_RouteCompletionAction = "attribute_RouteCompletionAction";
      public static final String SYMBOLIC_attribute_RouteInstructions = "attribute_RouteInstructions";
      public static final String SYMBOLIC_attribute_RouteNodeID = "attribute_RouteNodeID";
      public static final String SYMBOLIC_attribute_RouteSequence = "attribute_RouteSequence";
      public static final String SYMBOLIC_attribute_RouteStatus = "attribute_RouteStatus";
      public static final String SYMBOLIC_attribute_RouteTaskUser = "attribute_RouteTaskUser";
      public static final String SYMBOLIC_attribute_RouteTaskUserCompany = "attribute_RouteTaskUserCompany";
      public static final String SYMBOLIC_attribute_RTSID = "attribute_RTSID";
      public static final String SYMBOLIC_attribute_RuleExtensionID = "attribute_RuleExtensionID";
      public static final String SYMBOLIC_attribute_RuleType = "attribute_RuleType";
      public static final String SYMBOLIC_attribute_SafetyDescription = "attribute_SafetyDescription";
      public static final String SYMBOLIC_attribute_SafetySymbol = "attribute_SafetySymbol";
      public static final String SYMBOLIC_attribute_SafetyWarning = "attribute_SafetyWarning";
      public static final String SYMBOLIC_attribute_ScheduleComments = "attribute_ScheduleComments";
      public static final String SYMBOLIC_attribute_ScheduledCompletionDate = "attribute_ScheduledCompletionDate";
      public static final String SYMBOLIC_attribute_ScheduleDurationUnits = "attribute_ScheduleDurationUnits";
      public static final String SYMBOLIC_attribute_ScheduleStatus = "attribute_ScheduleStatus";
      public static final String SYMBOLIC_attribute_Scope = "attribute_Scope";
      /**
       * Same pattern as the lines around it. The missing space before the string does not affect
       * the value.
       */
      public static final String SYMBOLIC_attribute_SearchType ="attribute_SearchType";
      public static final String SYMBOLIC_attribute_SecondaryKeys = "attribute_SecondaryKeys";
      public static final String SYMBOLIC_attribute_SecondaryVaults = "attribute_SecondaryVaults";
      public static final String SYMBOLIC_attribute_SectionAccess = "attribute_SectionAccess";
      public static final String SYMBOLIC_attribute_SectionType = "attribute_SectionType";
      public static final String SYMBOLIC_attribute_SecurityClassification = "attribute_SecurityClassification";
      public static final String SYMBOLIC_attribute_SendReminder = "attribute_SendReminder";
      public static final String SYMBOLIC_attribute_SequenceOrder = "attribute_SequenceOrder";
      public static final String SYMBOLIC_attribute_SerialEffectivity = "attribute_SerialEffectivity";
      public static final String SYMBOLIC_attribute_ServiceMakeBuyCode = "attribute_ServiceMakeBuyCode";
      public static final String SYMBOLIC_attribute_Severity = "attribute_Severity";
      public static final String SYMBOLIC_attribute_ShapeLimitation = "attribute_ShapeLimitation";
      public static final String SYMBOLIC_attribute_ShareTypes = "attribute_ShareTypes";
      public static final String SYMBOLIC_attribute_SheetNumber = "attribute_SheetNumber";
      public static final String SYMBOLIC_attribute_ShelfLife = "attribute_ShelfLife";
      public static final String SYMBOLIC_attribute_ShippingAddress = "attribute_ShippingAddress";
      public static final String SYMBOLIC_attribute_ShipTo = "attribute_ShipTo";
      public static final String SYMBOLIC_attribute_ShowSubComponents = "attribute_ShowSubComponents";
      public static final String SYMBOLIC_attribute_ShowTargetCost = "attribute_ShowTargetCost";
      public static final String SYMBOLIC_attribute_ShowThisSupplierPriceToOtherSuppliers = "attribute_ShowThisSupplierPriceToOtherSuppliers";
      public static final String SYMBOLIC_attribute_ShowThisSupplierToOtherSuppliers = "attribute_ShowThisSupplierToOtherSuppliers";
      public static final String SYMBOLIC_attribute_Sigma = "attribute_Sigma";
      public static final String SYMBOLIC_attribute_SizeLimitation = "attribute_SizeLimitation";
      public static final String SYMBOLIC_attribute_SoftwareVendor = "attribute_SoftwareVendor";
      public static final String SYMBOLIC_attribute_SourceQualificationStatus = "attribute_SourceQualificationStatus";
      public static final String SYMBOLIC_attribute_SourceSelectionStatus = "attribute_SourceSelectionStatus";
      public static final String SYMBOLIC_attribute_SourcingProduct = "attribute_SourcingProduct";
      public static final String SYMBOLIC_attribute_SourcingSpares = "attribute_SourcingSpares";
      public static final String SYMBOLIC_attribute_SparePart = "attribute_SparePart";
      public static final String SYMBOLIC_attribute_SpatialLocation = "attribute_SpatialLocation";
      public static final String SYMBOLIC_attribute_SpecificationCategory = "attribute_SpecificationCategory";
      public static final String SYMBOLIC_attribute_SpecificationViewFormName = "attribute_SpecificationViewFormName";
      public static final String SYMBOLIC_attribute_SpecificDescriptionofChange = "attribute_SpecificDescriptionofChange";
      public static final String SYMBOLIC_attribute_SponsoringCustomer = "attribute_SponsoringCustomer";
      public static final String SYMBOLIC_attribute_StandardDeviation = "attribute_StandardDeviation";
      public static final String SYMBOLIC_attribute_StandardLeadTimeProduction = "attribute_StandardLeadTimeProduction";
      public static final String SYMBOLIC_attribute_StandardLeadTimePrototype = "attribute_StandardLeadTimePrototype";
      public static final String SYMBOLIC_attribute_StandardLeadTimeTooling = "attribute_StandardLeadTimeTooling";
      public static final String SYMBOLIC_attribute_StandardMaterialNumber = "attribute_StandardMaterialNumber";
      public static final String SYMBOLIC_attribute_StartEffectivity = "attribute_StartEffectivity";
      public static final String SYMBOLIC_attribute_StartEffectivityDate = "attribute_StartEffectivityDate";
      public static final String SYMBOLIC_attribute_StartState = "attribute_StartState";
      public static final String SYMBOLIC_attribute_StateComments = "attribute_StateComments";
      public static final String SYMBOLIC_attribute_StateRegion = "attribute_StateRegion";
      public static final String SYMBOLIC_attribute_Status = "attribute_Status";
      public static final String SYMBOLIC_attribute_StepsToReproduce = "attribute_StepsToReproduce";
      public static final String SYMBOLIC_attribute_StorageConditions = "attribute_StorageConditions";
      public static final String SYMBOLIC_attribute_SubComponentLevel = "attribute_SubComponentLevel";
      public static final String SYMBOLIC_attribute_Subject = "attribute_Subject";
      public static final String SYMBOLIC_attribute_SubmittedDate = "attribute_SubmittedDate";
      public static final String SYMBOLIC_attribute_SubRouteVisibility = "attribute_SubRouteVisibility";
      public static final String SYMBOLIC_attribute_SubscriptionLevel = "attribute_SubscriptionLevel";
      public static final String SYMBOLIC_attribute_SupplierClassification = "attribute_SupplierClassification";
      public static final String SYMBOLIC_attribute_SupplierResponse = "attribute_SupplierResponse";
      public static final String SYMBOLIC_attribute_SuspendVersioning = "attribute_SuspendVersioning";
      public static final String SYMBOLIC_attribute_Symbol = "attribute_Symbol";
      public static final String SYMBOLIC_attribute_Synopsis = "attribute_Synopsis";
      public static final String SYMBOLIC_attribute_TableName = "attribute_TableName";
      public static final String SYMBOLIC_attribute_TargetCost = "attribute_TargetCost";
      public static final String SYMBOLIC_attribute_TaskActualDuration = "attribute_TaskActualDuration";
      public static final String SYMBOLIC_attribute_TaskActualFinishDate = "attribute_TaskActualFinishDate";
      public static final String SYMBOLIC_attribute_TaskActualStartDate = "attribute_TaskActualStartDate";
      public static final String SYMBOLIC_attribute_TaskCommentsNeeded = "attribute_TaskCommentsNeeded";
      public static final String SYMBOLIC_attribute_TaskEditSetting = "attribute_TaskEditSetting";
      public static final String SYMBOLIC_attribute_TaskEstimatedDuration = "attribute_TaskEstimatedDuration";
      public static final String SYMBOLIC_attribute_TaskEstimatedDurationMaximum = "attribute_TaskEstimatedDurationMaximum";
      public static final String SYMBOLIC_attribute_TaskEstimatedDurationMinimum = "attribute_TaskEstimatedDurationMinimum";
      public static final String SYMBOLIC_attribute_TaskEstimatedFinishDate = "attribute_TaskEstimatedFinishDate";
      public static final String SYMBOLIC_attribute_TaskEstimatedStartDate = "attribute_TaskEstimatedStartDate";
      public static final String SYMBOLIC_attribute_TaskRequirement = "attribute_TaskRequirement";
      public static final String SYMBOLIC_attribute_TaskTransfer = "attribute_TaskTransfer";
      public static final String SYMBOLIC_attribute_TaskWBS = "attribute_TaskWBS";
      public static final String SYMBOLIC_attribute_TechnicalFeature = "attribute_TechnicalFeature";
      public static final String SYMBOLIC_attribute_TemplateLevel = "attribute_TemplateLevel";
      public static final String SYMBOLIC_attribute_TemplateTask = "attribute_TemplateTask";
      public static final String SYMBOLIC_attribute_TimeofOccurrence = "attribute_TimeofOccurrence";
      public static final String SYMBOLIC_attribute_Title = "attribute_Title";
      public static final String SYMBOLIC_attribute_Tolerance = "attribute_Tolerance";
      public static final String SYMBOLIC_attribute_ToleranceLower = "attribute_ToleranceLower";
      public static final String SYMBOLIC_attribute_ToleranceUpper = "attribute_ToleranceUpper";
      public static final String SYMBOLIC_attribute_ToolingAssessment = "attribute_ToolingAssessment";
      public static final String SYMBOLIC_attribute_ToolingCost = "attribute_ToolingCost";
      public static final String SYMBOLIC_attribute_TotalBudgetCost = "attribute_TotalBudgetCost";
      public static final String SYMBOLIC_attribute_TotalCost = "attribute_TotalCost";
      public static final String SYMBOLIC_attribute_TotalCount = "attribute_TotalCount";
      /**
       * Names like UDA are kept exactly as they appear in the value. The constant only carries the
       * string and gives no further meaning to the abbreviation.
       */
      public static final String SYMBOLIC_attribute_UDAMandatory = "attribute_UDAMandatory";
      public static final String SYMBOLIC_attribute_UDAName = "attribute_UDAName";
      public static final String SYMBOLIC_attribute_UnitofMeasure = "attribute_UnitofMeasure";
      public static final String SYMBOLIC_attribute_UnitPrice = "attribute_UnitPrice";
      public static final String SYMBOLIC_attribute_UnitPriceCalculationFormula = "attribute_UnitPriceCalculationFormula";
      public static final String SYMBOLIC_attribute_UnitPriceFormula = "attribute_UnitPriceFormula";
      public static final String SYMBOLIC_attribute_Units = "attribute_Units";
      public static final String SYMBOLIC_attribute_UpperLimit = "attribute_UpperLimit";
      public static final String SYMBOLIC_attribute_UpperSpecificationLimit = "attribute_UpperSpecificationLimit";
      public static final String SYMBOLIC_attribute_Usage = "attribute_Usage";
      public static final String SYMBOLIC_attribute_UseCaseEstimatedDuration = "attribute_UseCaseEstimatedDuration";
      public static final String SYMBOLIC_attribute_UserRequirementClassification = "attribute_UserRequirementClassification";
      public static final String SYMBOLIC_attribute_UserRequirementImportance = "attribute_UserRequirementImportance";
      public static final String SYMBOLIC_attribute_UserSymbolicName = "attribute_UserSymbolicName";
      public static final String SYMBOLIC_attribute_ValidationComments = "attribute_ValidationComments";
      public static final String SYMBOLIC_attribute_ValidationEffort = "attribute_ValidationEffort";
      public static final String SYMBOLIC_attribute_ValidationStatus = "attribute_ValidationStatus";
      public static final String SYMBOLIC_attribute_Value = "attribute_Value";
      public static final String SYMBOLIC_attribute_ValueReal = "attribute_ValueReal";
      public static final String SYMBOLIC_attribute_ValueString = "attribute_ValueString";
      public static final String SYMBOLIC_attribute_ValueType = "attribute_ValueType";
      public static final String SYMBOLIC_attribute_VaultAccess = "attribute_VaultAccess";
      public static final String SYMBOLIC_attribute_Version = "attribute_Version";
      public static final String SYMBOLIC_attribute_VersionDate = "attribute_VersionDate";
      public static final String SYMBOLIC_attribute_ViewableBaseFilename = "attribute_ViewableBaseFilename";
      public static final String SYMBOLIC_attribute_ViewableBaseFormat = "attribute_ViewableBaseFormat";
      public static final String SYMBOLIC_attribute_ViewableState = "attribute_ViewableState";
      public static final String SYMBOLIC_attribute_ViewingTool = "attribute_ViewingTool";
      public static final String SYMBOLIC_attribute_VPLMActionType = "attribute_VPLMActionType";
      public static final String SYMBOLIC_attribute_VPLMInstance = "attribute_VPLMInstance";

      /**
       * These values contain a dot, for example "attribute_ENOVIA_AFLAction.V_duration". A dot
       * cannot appear in a Java identifier, so the constant names use an underscore in its place.
       * Only the value keeps the dot. Do not change the dot to an underscore in the value: that
       * gives a different string.
       */
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_duration = "attribute_ENOVIA_AFLAction.V_duration";
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_end_date = "attribute_ENOVIA_AFLAction.V_end_date";
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_start_date = "attribute_ENOVIA_AFLAction.V_start_date";
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_actual_start_date = "attribute_ENOVIA_AFLAction.V_actual_start_date";
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_status = "attribute_ENOVIA_AFLAction.V_status";
      /**
       * This constant holds "attribute_ENOVIA_AFLAction.V_durationUnit". Anyone using it gets that
       * string, so check the value rather than the constant name when picking which one to use.
       */
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_dirIntFlag = "attribute_ENOVIA_AFLAction.V_durationUnit";
      /**
       * This constant holds "attribute_ENOVIA_AFLAction.V_taskDocumentation". As above, the value,
       * not the constant name, decides which string callers receive.
       */
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_taskReference = "attribute_ENOVIA_AFLAction.V_taskDocumentation";
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_user = "attribute_ENOVIA_AFLAction.V_user";
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_abstract = "attribute_ENOVIA_AFLAction.V_abstract";

      /**
       * The alphabetical attribute list continues here after the dotted group. Order within the
       * interface has no effect on the values, so placement is only for readability.
       */
      public static final String SYMBOLIC_attribute_WallThickness = "attribute_WallThickness";
      public static final String SYMBOLIC_attribute_WarningDescription = "attribute_WarningDescription";
      public static final String SYMBOLIC_attribute_WebAvailability = "attribute_WebAvailability";
      public static final String SYMBOLIC_attribute_WebSite = "attribute_WebSite";
      public static final String SYMBOLIC_attribute_Weight = "attribute_Weight";
      public static final String SYMBOLIC_attribute_WeightLimitation = "attribute_WeightLimitation";
      public static final String SYMBOLIC_attribute_WhereUsedComponentReference = "attribute_WhereUsedComponentReference";
      public static final String SYMBOLIC_attribute_Width = "attribute_Width";
      public static final String SYMBOLIC_attribute_WorkAround = "attribute_WorkAround";
      public static final String SYMBOLIC_attribute_WorkPhoneNumber = "attribute_WorkPhoneNumber";

      /**
       * These two attributes sit outside the alphabetical run. Moving them changes nothing at run
       * time, because each field is looked up by its own name.
       */
      public static final String SYMBOLIC_attribute_NotificationType = "attribute_NotificationType";
      /**
       * Value is "attribute_DistinguishedName", following the same prefix rule as every other
       * attribute here.
       */
      public static final String SYMBOLIC_attribute_DistinguishedName = "attribute_DistinguishedName";

      // Channels
      public static final String SYMBOLIC_channel_AEFPowerViewChannel = "channel_AEFPowerViewChannel";

      // Commands
      public static final String SYMBOLIC_command_AEFAddToCollection = "command_AEFAddToCollection";
      /**
       * Command values keep the full command name after the "command_" prefix, including the AEF
       * part, exactly as written. Adding or dropping characters produces a different string.
       */
      public static final String SYMBOLIC_command_AEFAppMenuToolbar = "command_AEFAppMenuToolbar";
      public static final String SYMBOLIC_command_AEFAttachmentsTreeCategory = "command_AEFAttachmentsTreeCategory";
      public static final String SYMBOLIC_command_AEFChangePasswordToolbar = "command_AEFChangePasswordToolbar";
      public static final String SYMBOLIC_command_AEFCollectionDelete = "command_AEFCollectionDelete";
      public static final String SYMBOLIC_command_AEFCollectionItems = "command_AEFCollectionItems";
      public static final String SYMBOLIC_command_AEFCollectionItemsDelete = "command_AEFCollectionItemsDelete";
      public static final String SYMBOLIC_command_AEFCollections = "command_AEFCollections";
      public static final String SYMBOLIC_command_AEFCollectionsAddExisting = "command_AEFCollectionsAddExisting";
      public static final String SYMBOLIC_command_AEFCollectionsCreateNew = "command_AEFCollectionsCreateNew";
      public static final String SYMBOLIC_command_AEFCollectionsEditDetails = "command_AEFCollectionsEditDetails";
      public static final String SYMBOLIC_command_AEFConversionPreference = "command_AEFConversionPreference";
      public static final String SYMBOLIC_command_AEFExportTablePreference = "command_AEFExportTablePreference";
      public static final String SYMBOLIC_command_AEFGeneralSearch = "command_AEFGeneralSearch";
      public static final String SYMBOLIC_command_AEFGlobalSearchToolbar = "command_AEFGlobalSearchToolbar";
      public static final String SYMBOLIC_command_AEFHelpAboutToolbar = "command_AEFHelpAboutToolbar";
      public static final String SYMBOLIC_command_AEFHistory = "command_AEFHistory";
      public static final String SYMBOLIC_command_AEFHistoryAllRevisions = "command_AEFHistoryAllRevisions";
      public static final String SYMBOLIC_command_AEFHistoryAllVersions = "command_AEFHistoryAllVersions";
      public static final String SYMBOLIC_command_AEFHomePagePreference = "command_AEFHomePagePreference";
      public static final String SYMBOLIC_command_AEFHomeToolbar = "command_AEFHomeToolbar";
      public static final String SYMBOLIC_command_AEFIconMailToolbar = "command_AEFIconMailToolbar";
      public static final String SYMBOLIC_command_AEFLanguagePreference = "command_AEFLanguagePreference";
      public static final String SYMBOLIC_command_AEFLifecycle = "command_AEFLifecycle";
      public static final String SYMBOLIC_command_AEFLifecycleDemote = "command_AEFLifecycleDemote";
      public static final String SYMBOLIC_command_AEFLifecyclePromote = "command_AEFLifecyclePromote";
      public static final String SYMBOLIC_command_AEFLogoutToolbar = "command_AEFLogoutToolbar";
      /**
       * Value is "command_AEFMonitorCommand". The word Command appears both in the prefix and in
       * the name, and both are part of the string.
       */
      public static final String SYMBOLIC_command_AEFMonitorCommand = "command_AEFMonitorCommand";
      public static final String SYMBOLIC_command_AEFMQLCommand = "command_AEFMQLCommand";
      public static final String SYMBOLIC_command_AEFPageHistoryToolbar = "command_AEFPageHistoryToolbar";
      public static final String SYMBOLIC_command_AEFPaginationPreference = "command_AEFPaginationPreference";
      public static final String SYMBOLIC_command_AEFPowerViewHome = "command_AEFPowerViewHome";
      public static final String SYMBOLIC_command_AEFPreferenceToolbar = "command_AEFPreferenceToolbar";
      public static final String SYMBOLIC_command_AEFReloadCacheToolbar = "command_AEFReloadCacheToolbar";
      public static final String SYMBOLIC_command_AEFReviseSearch = "command_AEFReviseSearch";
      public static final String SYMBOLIC_command_AEFSaveAsSearch = "command_AEFSaveAsSearch";
      public static final String SYMBOLIC_command_AEFSavedSearches = "command_AEFSavedSearches";
      public static final String SYMBOLIC_command_AEFSaveSearch = "command_AEFSaveSearch";
      /**
       * SYMBOLIC_command_AEFSeparator and SYMBOLIC_command_AEFSeparator2 hold two different
       * strings, "command_AEFSeparator" and "command_AEFSeparator2". One cannot stand in for the
       * other.
       */
      public static final String SYMBOLIC_command_AEFSeparator = "command_AEFSeparator";
      public static final String SYMBOLIC_command_AEFSeparator2 = "command_AEFSeparator2";
      /**
       * Last entry of the command group. New commands can go anywhere in the interface, but
       * keeping them here with the others keeps the list easy to scan.
       */
      public static final String SYMBOLIC_command_AEFSystemData = "command_AEFSystemData";

      // Formats
      public static final String SYMBOLIC_format_generic = "format_generic";
      /**
       * Format values keep the casing shown: "format_generic" is lower case after the prefix,
       * while "format_HPGL" is upper case. Java string equality is case-sensitive, so a
       * differently cased spelling is a different key.
       */
      public static final String SYMBOLIC_format_HPGL = "format_HPGL";
      public static final String SYMBOLIC_format_IGES = "format_IGES";
      public static final String SYMBOLIC_format_Image = "format_Image";
      public static final String SYMBOLIC_format_JT = "format_JT";
      public static final String SYMBOLIC_format_Markup = "format_Markup";
      public static final String SYMBOLIC_format_MSDS = "format_MSDS";
      /**
       * The mx-prefixed formats keep their lower-case "mx" at the start of the name, for example
       * "format_mxImage". That casing is part of the value.
       */
      public static final String SYMBOLIC_format_mxImage = "format_mxImage";
      public static final String SYMBOLIC_format_mxLargeImage = "format_mxLargeImage";
      /**
       * Values in this group differ only in the middle word, for example "format_mxLargeImage" and
       * "format_mxMediumImage". A one-word slip when adding a size variant yields a valid but
       * different string, and the compiler will not catch it.
       */
      public static final String SYMBOLIC_format_mxMediumImage = "format_mxMediumImage";


}
