package com.calnera.apps.domain;

/**
 * Shared string constants, one per name, each a compile-time constant. Every value is the field
 * name with the leading SYMBOLIC_ removed, for example SYMBOLIC_attribute_City holds
 * "attribute_City". Keep that match when adding or editing entries, so a reader can tell the value
 * from the name alone. Interface fields are implicitly public, static and final, so the modifiers
 * written here change nothing. Any class that implements this interface inherits the names
 * unqualified. Because the values are constant expressions, javac copies them into each class that
 * uses them, so changing a value here needs those classes rebuilt too. The same property lets them
 * serve as switch case labels.
 */
public interface DomainSymbolicConstants
{
  /**
   * The association_ group keeps the same naming rule as the attribute_ group below, with only the
   * prefix differing. The prefix is part of the value, so association_PublicRead and a possible
   * attribute_PublicRead would be two separate strings.
   */
  public static final String SYMBOLIC_association_PublicAdd = "association_PublicAdd";
  public static final String SYMBOLIC_association_PublicDelete = "association_PublicDelete";
  public static final String SYMBOLIC_association_PublicModify = "association_PublicModify";
  public static final String SYMBOLIC_association_PublicRead = "association_PublicRead";
  public static final String SYMBOLIC_association_PublicRemove = "association_PublicRemove";
  /**
   * From here on each value starts with "attribute_", followed by the exact spelling and case of
   * the field suffix. Java string comparison is case-sensitive, so a value that differs only in
   * case will not equal the original.
   */
  public static final String SYMBOLIC_attribute_AbatementPlan = "attribute_AbatementPlan";
  public static final String SYMBOLIC_attribute_AbsenceDelegate = "attribute_AbsenceDelegate";
  public static final String SYMBOLIC_attribute_AbsenceEndDate = "attribute_AbsenceEndDate";
  public static final String SYMBOLIC_attribute_AbsenceOf = "attribute_AbsenceOf";
  public static final String SYMBOLIC_attribute_AbsenceStartDate = "attribute_AbsenceStartDate";
  public static final String SYMBOLIC_attribute_AccessType = "attribute_AccessType";
  public static final String SYMBOLIC_attribute_ActionTaken = "attribute_ActionTaken";
  public static final String SYMBOLIC_attribute_ActualBenefit = "attribute_ActualBenefit";
  public static final String SYMBOLIC_attribute_ActualBuildDate = "attribute_ActualBuildDate";
  public static final String SYMBOLIC_attribute_ActualCompletionDate = "attribute_ActualCompletionDate";
  public static final String SYMBOLIC_attribute_ActualCost = "attribute_ActualCost";
  public static final String SYMBOLIC_attribute_ActualEffort = "attribute_ActualEffort";
  public static final String SYMBOLIC_attribute_ActualEndDate = "attribute_ActualEndDate";
  public static final String SYMBOLIC_attribute_ActualNetBenefit = "attribute_ActualNetBenefit";
  public static final String SYMBOLIC_attribute_ActualStartDate = "attribute_ActualStartDate";
  public static final String SYMBOLIC_attribute_Address = "attribute_Address";
  /**
   * Address, Address1 and Address2 are three separate values. A lookup by one never matches the
   * others, so they must not be merged or renamed into each other.
   */
  public static final String SYMBOLIC_attribute_Address1 = "attribute_Address1";
  public static final String SYMBOLIC_attribute_Address2 = "attribute_Address2";
  public static final String SYMBOLIC_attribute_AgreedUnitPrice = "attribute_AgreedUnitPrice";
  public static final String SYMBOLIC_attribute_AllowDelegation = "attribute_AllowDelegation";
  public static final String SYMBOLIC_attribute_AllowDuplicates = "attribute_AllowDuplicates";
  public static final String SYMBOLIC_attribute_AllowUserEdit = "attribute_AllowUserEdit";
  public static final String SYMBOLIC_attribute_AnnualNumberofEUUnitsImported = "attribute_AnnualNumberofEUUnitsImported";
  public static final String SYMBOLIC_attribute_AnnualPartQuantity = "attribute_AnnualPartQuantity";
  public static final String SYMBOLIC_attribute_Appearance = "attribute_Appearance";
  public static final String SYMBOLIC_attribute_ApplicationCode = "attribute_ApplicationCode";
  public static final String SYMBOLIC_attribute_ApprovalStatus = "attribute_ApprovalStatus";
  public static final String SYMBOLIC_attribute_ApprovedDate = "attribute_ApprovedDate";
  public static final String SYMBOLIC_attribute_Approver = "attribute_Approver";
  public static final String SYMBOLIC_attribute_ApproversResponsibility = "attribute_ApproversResponsibility";
  public static final String SYMBOLIC_attribute_AssessmentComments = "attribute_AssessmentComments";
  public static final String SYMBOLIC_attribute_AssessmentStatus = "attribute_AssessmentStatus";
  public static final String SYMBOLIC_attribute_AssigneeRole = "attribute_AssigneeRole";
  public static final String SYMBOLIC_attribute_AssigneeSetDueDate = "attribute_AssigneeSetDueDate";
  public static final String SYMBOLIC_attribute_AttributeFilter = "attribute_AttributeFilter";
  public static final String SYMBOLIC_attribute_AttributeGroupType = "attribute_AttributeGroupType";
  public static final String SYMBOLIC_attribute_AuthorizedTemporarySpecification = "attribute_AuthorizedTemporarySpecification";
  public static final String SYMBOLIC_attribute_Average = "attribute_Average";
  public static final String SYMBOLIC_attribute_AwardStatus = "attribute_AwardStatus";
  public static final String SYMBOLIC_attribute_BaselineCurrentEndDate = "attribute_BaselineCurrentEndDate";
  public static final String SYMBOLIC_attribute_BaselineCurrentStartDate = "attribute_BaselineCurrentStartDate";
  public static final String SYMBOLIC_attribute_BaselineInitialEndDate = "attribute_BaselineInitialEndDate";
  public static final String SYMBOLIC_attribute_BaselineInitialStartDate = "attribute_BaselineInitialStartDate";
  public static final String SYMBOLIC_attribute_BaselineText = "attribute_BaselineText";
  public static final String SYMBOLIC_attribute_BasePrice = "attribute_BasePrice";
  public static final String SYMBOLIC_attribute_BenefitInterval = "attribute_BenefitInterval";
  public static final String SYMBOLIC_attribute_BenefitIntervalEndDate = "attribute_BenefitIntervalEndDate";
  public static final String SYMBOLIC_attribute_BenefitIntervalStartDate = "attribute_BenefitIntervalStartDate";
  public static final String SYMBOLIC_attribute_BillingAddress = "attribute_BillingAddress";
  public static final String SYMBOLIC_attribute_BoundingBox = "attribute_BoundingBox";
  public static final String SYMBOLIC_attribute_BranchTo = "attribute_BranchTo";
  public static final String SYMBOLIC_attribute_Brand = "attribute_Brand";
  public static final String SYMBOLIC_attribute_BuildSerialNumber = "attribute_BuildSerialNumber";
  public static final String SYMBOLIC_attribute_BusinessBenefit = "attribute_BusinessBenefit";
  public static final String SYMBOLIC_attribute_CageCode = "attribute_CageCode";
  public static final String SYMBOLIC_attribute_CapabilityStatus = "attribute_CapabilityStatus";
  public static final String SYMBOLIC_attribute_Capacity = "attribute_Capacity";
  /**
   * The all-capital parts such as CAS here, and DUNS, EBOM and ECR further down, are kept exactly
   * as written in the value. Retyping one as "Cas" makes a different string.
   */
  public static final String SYMBOLIC_attribute_CASNumber = "attribute_CASNumber";
  public static final String SYMBOLIC_attribute_CategoryofChange = "attribute_CategoryofChange";
  public static final String SYMBOLIC_attribute_ChangeBoard = "attribute_ChangeBoard";
  public static final String SYMBOLIC_attribute_CheckinReason = "attribute_CheckinReason";
  public static final String SYMBOLIC_attribute_City = "attribute_City";
  public static final String SYMBOLIC_attribute_ClaimedAttributeList = "attribute_ClaimedAttributeList";
  public static final String SYMBOLIC_attribute_Classification = "attribute_Classification";
  public static final String SYMBOLIC_attribute_ClosedBy = "attribute_ClosedBy";
  public static final String SYMBOLIC_attribute_ClosedDate = "attribute_ClosedDate";
  public static final String SYMBOLIC_attribute_CollaborationRequestType = "attribute_CollaborationRequestType";
  public static final String SYMBOLIC_attribute_Color = "attribute_Color";
  /**
   * Comment and Comments differ by one letter and are two separate values. Picking the wrong one
   * gives a different string, not a spelling variant of the same one.
   */
  public static final String SYMBOLIC_attribute_Comment = "attribute_Comment";
  public static final String SYMBOLIC_attribute_Comments = "attribute_Comments";
  public static final String SYMBOLIC_attribute_CommitmentLevel = "attribute_CommitmentLevel";
  public static final String SYMBOLIC_attribute_CompanyAttributes = "attribute_CompanyAttributes";
  public static final String SYMBOLIC_attribute_CompanyBuyerAttributes = "attribute_CompanyBuyerAttributes";
  public static final String SYMBOLIC_attribute_CompanySupplierAttributes = "attribute_CompanySupplierAttributes";
  public static final String SYMBOLIC_attribute_ComparisonOperator = "attribute_ComparisonOperator";
  public static final String SYMBOLIC_attribute_ComponentLocation = "attribute_ComponentLocation";
  public static final String SYMBOLIC_attribute_ConferenceCallAccessCode = "attribute_ConferenceCallAccessCode";
  public static final String SYMBOLIC_attribute_ConferenceCallNumber = "attribute_ConferenceCallNumber";
  public static final String SYMBOLIC_attribute_ConstraintDate = "attribute_ConstraintDate";
  public static final String SYMBOLIC_attribute_Constraints = "attribute_Constraints";
  public static final String SYMBOLIC_attribute_ContainerCost = "attribute_ContainerCost";
  public static final String SYMBOLIC_attribute_ContextualError = "attribute_ContextualError";
  /**
   * The capital O in CoOwner is part of the value, so "attribute_Coowner" would not be equal to
   * it.
   */
  public static final String SYMBOLIC_attribute_CoOwner = "attribute_CoOwner";
  public static final String SYMBOLIC_attribute_CostAssessment = "attribute_CostAssessment";
  public static final String SYMBOLIC_attribute_CostInterval = "attribute_CostInterval";
  public static final String SYMBOLIC_attribute_CostIntervalEndDate = "attribute_CostIntervalEndDate";
  public static final String SYMBOLIC_attribute_CostIntervalStartDate = "attribute_CostIntervalStartDate";
  public static final String SYMBOLIC_attribute_Count = "attribute_Count";
  public static final String SYMBOLIC_attribute_Country = "attribute_Country";
  public static final String SYMBOLIC_attribute_CreatedOn = "attribute_CreatedOn";
  public static final String SYMBOLIC_attribute_CreateFolder = "attribute_CreateFolder";
  public static final String SYMBOLIC_attribute_CreateRoute = "attribute_CreateRoute";
  public static final String SYMBOLIC_attribute_CreateVault = "attribute_CreateVault";
  public static final String SYMBOLIC_attribute_Currency = "attribute_Currency";
  public static final String SYMBOLIC_attribute_CurrentRouteNode = "attribute_CurrentRouteNode";
  public static final String SYMBOLIC_attribute_CurrentVersion = "attribute_CurrentVersion";
  public static final String SYMBOLIC_attribute_DateDeleted = "attribute_DateDeleted";
  public static final String SYMBOLIC_attribute_DateOffsetFrom = "attribute_DateOffsetFrom";
  public static final String SYMBOLIC_attribute_DayDelta = "attribute_DayDelta";
  public static final String SYMBOLIC_attribute_DefaultPolicy = "attribute_DefaultPolicy";
  public static final String SYMBOLIC_attribute_DefaultResponses = "attribute_DefaultResponses";
  public static final String SYMBOLIC_attribute_DefaultResponsibility = "attribute_DefaultResponsibility";
  public static final String SYMBOLIC_attribute_DefaultSelection = "attribute_DefaultSelection";
  public static final String SYMBOLIC_attribute_DefectDefinition = "attribute_DefectDefinition";
  public static final String SYMBOLIC_attribute_DefectsPerMillionOpportunities = "attribute_DefectsPerMillionOpportunities";
  public static final String SYMBOLIC_attribute_DefectsPerUnit = "attribute_DefectsPerUnit";
  public static final String SYMBOLIC_attribute_Density = "attribute_Density";
  public static final String SYMBOLIC_attribute_DependencyType = "attribute_DependencyType";
  public static final String SYMBOLIC_attribute_DesignatedUser = "attribute_DesignatedUser";
  public static final String SYMBOLIC_attribute_DesignGroupOwner = "attribute_DesignGroupOwner";
  public static final String SYMBOLIC_attribute_Diameter = "attribute_Diameter";
  public static final String SYMBOLIC_attribute_Difficulty = "attribute_Difficulty";
  public static final String SYMBOLIC_attribute_DisplayText = "attribute_DisplayText";
  public static final String SYMBOLIC_attribute_DisplayName = "attribute_DisplayName";
  public static final String SYMBOLIC_attribute_DispositionComments = "attribute_DispositionComments";
  public static final String SYMBOLIC_attribute_DispositionFieldReturn = "attribute_DispositionFieldReturn";
  public static final String SYMBOLIC_attribute_DispositionInField = "attribute_DispositionInField";
  public static final String SYMBOLIC_attribute_DispositionInProcess = "attribute_DispositionInProcess";
  public static final String SYMBOLIC_attribute_DispositionInStock = "attribute_DispositionInStock";
  public static final String SYMBOLIC_attribute_DispositionOnOrder = "attribute_DispositionOnOrder";
  public static final String SYMBOLIC_attribute_DisplayComplianceinSummaryPages = "attribute_DisplayComplianceinSummaryPages";
  public static final String SYMBOLIC_attribute_Division = "attribute_Division";
  public static final String SYMBOLIC_attribute_DocumentClassification = "attribute_DocumentClassification";
  public static final String SYMBOLIC_attribute_DueDate = "attribute_DueDate";
  public static final String SYMBOLIC_attribute_DueDateOffset = "attribute_DueDateOffset";
  public static final String SYMBOLIC_attribute_DUNSNumber = "attribute_DUNSNumber";
  public static final String SYMBOLIC_attribute_EBOMID = "attribute_EBOMID";
  public static final String SYMBOLIC_attribute_ECREvaluator = "attribute_ECREvaluator";
  /**
   * EffectiveDate and EffectivityDate on the next line are different strings. The same goes for
   * EndEffectivity and EndEffectivityDate below. Each pair must keep both members.
   */
  public static final String SYMBOLIC_attribute_EffectiveDate = "attribute_EffectiveDate";
  public static final String SYMBOLIC_attribute_EffectivityDate = "attribute_EffectivityDate";
  public static final String SYMBOLIC_attribute_EffortClassification = "attribute_EffortClassification";
  public static final String SYMBOLIC_attribute_EINECSNumber = "attribute_EINECSNumber";
  public static final String SYMBOLIC_attribute_EmailAddress = "attribute_EmailAddress";
  /**
   * This value has no Date suffix, unlike the next constant. The two are distinct, and neither
   * stands in for the other.
   */
  public static final String SYMBOLIC_attribute_EndEffectivity = "attribute_EndEffectivity";
  public static final String SYMBOLIC_attribute_EndEffectivityDate = "attribute_EndEffectivityDate";
  public static final String SYMBOLIC_attribute_EndState = "attribute_EndState";
  public static final String SYMBOLIC_attribute_EnteredName = "attribute_EnteredName";
  public static final String SYMBOLIC_attribute_ErrorCategory = "attribute_ErrorCategory";
  public static final String SYMBOLIC_attribute_ErrorMessage = "attribute_ErrorMessage";
  public static final String SYMBOLIC_attribute_ErrorNavigation = "attribute_ErrorNavigation";
  public static final String SYMBOLIC_attribute_ErrorReport = "attribute_ErrorReport";
  public static final String SYMBOLIC_attribute_EscalationDate = "attribute_EscalationDate";
  public static final String SYMBOLIC_attribute_EscalationRecipients = "attribute_EscalationRecipients";
  public static final String SYMBOLIC_attribute_EscalationRequired = "attribute_EscalationRequired";
  public static final String SYMBOLIC_attribute_ExemptionType = "attribute_ExemptionType";
  /**
   * The eService entries begin with a lowercase e in both the field name and the value.
   * Capitalizing it in one place and not the other breaks the name-to-value match that every other
   * entry keeps.
   */
  public static final String SYMBOLIC_attribute_eServiceConnectRelation = "attribute_eServiceConnectRelation";
  public static final String SYMBOLIC_attribute_eServiceConstructorArguments = "attribute_eServiceConstructorArguments";
  public static final String SYMBOLIC_attribute_eServiceMethodName = "attribute_eServiceMethodName";
  public static final String SYMBOLIC_attribute_eServiceNamePrefix = "attribute_eServiceNamePrefix";
  public static final String SYMBOLIC_attribute_eServiceNameSuffix = "attribute_eServiceNameSuffix";
  public static final String SYMBOLIC_attribute_eServiceNextNumber = "attribute_eServiceNextNumber";
  public static final String SYMBOLIC_attribute_eServiceProcessingTimeLimit = "attribute_eServiceProcessingTimeLimit";
  /**
   * The program arguments run from 1 to 15 and are listed in string order, so 10 through 15 come
   * between 1 and 2. For example, argument 12 is found between 11 and 13, before argument 2. A new
   * number such as 16 belongs by the same rule right after 15.
   */
  public static final String SYMBOLIC_attribute_eServiceProgramArgument1 = "attribute_eServiceProgramArgument1";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument10 = "attribute_eServiceProgramArgument10";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument11 = "attribute_eServiceProgramArgument11";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument12 = "attribute_eServiceProgramArgument12";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument13 = "attribute_eServiceProgramArgument13";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument14 = "attribute_eServiceProgramArgument14";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument15 = "attribute_eServiceProgramArgument15";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument2 = "attribute_eServiceProgramArgument2";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument3 = "attribute_eServiceProgramArgument3";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument4 = "attribute_eServiceProgramArgument4";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument5 = "attribute_eServiceProgramArgument5";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument6 = "attribute_eServiceProgramArgument6";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument7 = "attribute_eServiceProgramArgument7";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument8 = "attribute_eServiceProgramArgument8";
  public static final String SYMBOLIC_attribute_eServiceProgramArgument9 = "attribute_eServiceProgramArgument9";
  /**
   * Each ProgramArgumentDescN pairs with ProgramArgumentN above by the same number, 1 through 15.
   * Adding an argument number to one series without the other leaves a number with no matching
   * entry.
   */
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc1 = "attribute_eServiceProgramArgumentDesc1";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc10 = "attribute_eServiceProgramArgumentDesc10";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc11 = "attribute_eServiceProgramArgumentDesc11";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc12 = "attribute_eServiceProgramArgumentDesc12";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc13 = "attribute_eServiceProgramArgumentDesc13";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc14 = "attribute_eServiceProgramArgumentDesc14";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc15 = "attribute_eServiceProgramArgumentDesc15";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc2 = "attribute_eServiceProgramArgumentDesc2";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc3 = "attribute_eServiceProgramArgumentDesc3";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc4 = "attribute_eServiceProgramArgumentDesc4";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc5 = "attribute_eServiceProgramArgumentDesc5";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc6 = "attribute_eServiceProgramArgumentDesc6";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc7 = "attribute_eServiceProgramArgumentDesc7";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc8 = "attribute_eServiceProgramArgumentDesc8";
  public static final String SYMBOLIC_attribute_eServiceProgramArgumentDesc9 = "attribute_eServiceProgramArgumentDesc9";
  public static final String SYMBOLIC_attribute_eServiceProgramName = "attribute_eServiceProgramName";
  public static final String SYMBOLIC_attribute_eServiceRetryCount = "attribute_eServiceRetryCount";
  public static final String SYMBOLIC_attribute_eServiceRetryDelay = "attribute_eServiceRetryDelay";
  public static final String SYMBOLIC_attribute_eServiceSafetyPolicy = "attribute_eServiceSafetyPolicy";
  public static final String SYMBOLIC_attribute_eServiceSafetyVault = "attribute_eServiceSafetyVault";
  public static final String SYMBOLIC_attribute_eServiceSequenceNumber = "attribute_eServiceSequenceNumber";
  public static final String SYMBOLIC_attribute_eServiceTargetStates = "attribute_eServiceTargetStates";
  public static final String SYMBOLIC_attribute_EstimatedBenefit = "attribute_EstimatedBenefit";
  public static final String SYMBOLIC_attribute_EstimatedCompletionDate = "attribute_EstimatedCompletionDate";
  public static final String SYMBOLIC_attribute_EstimatedCost = "attribute_EstimatedCost";
  public static final String SYMBOLIC_attribute_EstimatedDuration = "attribute_EstimatedDuration";
  public static final String SYMBOLIC_attribute_EstimatedEffort = "attribute_EstimatedEffort";
  public static final String SYMBOLIC_attribute_EstimatedEndDate = "attribute_EstimatedEndDate";
  public static final String SYMBOLIC_attribute_EstimatedNetBenefit = "attribute_EstimatedNetBenefit";
  public static final String SYMBOLIC_attribute_EstimatedScheduleImpact = "attribute_EstimatedScheduleImpact";
  public static final String SYMBOLIC_attribute_EstimatedStartDate = "attribute_EstimatedStartDate";
  public static final String SYMBOLIC_attribute_EventType = "attribute_EventType";
  public static final String SYMBOLIC_attribute_ExpirationDate = "attribute_ExpirationDate";
  public static final String SYMBOLIC_attribute_Expression = "attribute_Expression";
  public static final String SYMBOLIC_attribute_ExtendUnitPriceFormula = "attribute_ExtendUnitPriceFormula";
  public static final String SYMBOLIC_attribute_FaxNumber = "attribute_FaxNumber";
  public static final String SYMBOLIC_attribute_FeatureCategory = "attribute_FeatureCategory";
  public static final String SYMBOLIC_attribute_FeatureClassification = "attribute_FeatureClassification";
  public static final String SYMBOLIC_attribute_FeatureSelectionType = "attribute_FeatureSelectionType";
  public static final String SYMBOLIC_attribute_FileContents = "attribute_FileContents";
  public static final String SYMBOLIC_attribute_FileExtension = "attribute_FileExtension";
  public static final String SYMBOLIC_attribute_FileSite = "attribute_FileSite";
  public static final String SYMBOLIC_attribute_FileStoreSymbolicName = "attribute_FileStoreSymbolicName";
  public static final String SYMBOLIC_attribute_FileVersion = "attribute_FileVersion";
  public static final String SYMBOLIC_attribute_FinanceComments = "attribute_FinanceComments";
  public static final String SYMBOLIC_attribute_FinanceStatus = "attribute_FinanceStatus";
  public static final String SYMBOLIC_attribute_FindNumber = "attribute_FindNumber";
  public static final String SYMBOLIC_attribute_FindType = "attribute_FindType";
  public static final String SYMBOLIC_attribute_FirstName = "attribute_FirstName";
  public static final String SYMBOLIC_attribute_FolderAccess = "attribute_FolderAccess";
  public static final String SYMBOLIC_attribute_Franchise = "attribute_Franchise";
  /**
   * The FTP in FTPDirectory and FTPHost on the next line is kept all-capital in the value, just as
   * in the field name.
   */
  public static final String SYMBOLIC_attribute_FTPDirectory = "attribute_FTPDirectory";
  public static final String SYMBOLIC_attribute_FTPHost = "attribute_FTPHost";
  public static final String SYMBOLIC_attribute_GeneralDescriptionofChange = "attribute_GeneralDescriptionofChange";
  public static final String SYMBOLIC_attribute_GeneralRequirements = "attribute_GeneralRequirements";
  /**
   * GlobalAttributeList and ClaimedAttributeList above end in the same word but are unrelated
   * separate values. Matching on the suffix alone would treat them as one.
   */
  public static final String SYMBOLIC_attribute_GlobalAttributeList = "attribute_GlobalAttributeList";
  public static final String SYMBOLIC_attribute_GlobalRead = "attribute_GlobalRead";
  public static final String SYMBOLIC_attribute_Goal = "attribute_Goal";
  public static final String SYMBOLIC_attribute_GoverningECO = "attribute_GoverningECO";
}
