/*
 * Declares a single public interface whose members are all compile-time String constants, with no
 * methods, nested types or mutable state. Each value is a kind prefix such as attribute_, policy_,
 * relationship_, role_ or type_, then an underscore, then a name. In most entries the field name
 * is that same text with SYMBOLIC_ in front. Callers read a value either qualified through the
 * interface name or unqualified after implementing the interface. Each field is a constant
 * expression, so the compiler copies its literal into every class that reads it, and a changed
 * value reaches a caller only once that caller is recompiled.
 */
package com.calnera.apps.domain;

/**
 * A class that implements this interface also exposes every constant through its own type name. If
 * it implements another interface that declares a field with the same simple name, an unqualified
 * use of that name will not compile because the reference is ambiguous. Writing
 * DomainSymbolicConstants.SYMBOLIC_... at the use site avoids that.
 */
public interface DomainSymbolicConstants
{
  /**
   * The five association_ entries differ only in their last word: Add, Delete, Modify, Read or
   * Remove. Every constant here is a plain String, so using the wrong one still compiles and
   * simply passes a different string.
   */
  public static final String SYMBOLIC_association_PublicAdd = "association_PublicAdd";
  public static final String SYMBOLIC_association_PublicDelete = "association_PublicDelete";
  public static final String SYMBOLIC_association_PublicModify = "association_PublicModify";
  public static final String SYMBOLIC_association_PublicRead = "association_PublicRead";
  public static final String SYMBOLIC_association_PublicRemove = "association_PublicRemove";
  /**
   * The first run of attribute_ values starts here. Each value keeps the exact letter case of its
   * field name, for example SYMBOLIC_attribute_AbatementPlan gives attribute_AbatementPlan.
   * String.equals is case-sensitive, so attribute_abatementplan would not match it.
   */
  public static final String SYMBOLIC_attribute_AbatementPlan = "attribute_AbatementPlan";
  public static final String SYMBOLIC_attribute_AbsenceDelegate = "attribute_AbsenceDelegate";
  /**
   * AbsenceEndDate and AbsenceStartDate share everything except End or Start. They are separate
   * keys, and a caller that needs both dates must read both constants.
   */
  public static final String SYMBOLIC_attribute_AbsenceEndDate = "attribute_AbsenceEndDate";
  public static final String SYMBOLIC_attribute_AbsenceOf = "attribute_AbsenceOf";
  public static final String SYMBOLIC_attribute_AbsenceStartDate = "attribute_AbsenceStartDate";
  public static final String SYMBOLIC_attribute_AccessType = "attribute_AccessType";
  public static final String SYMBOLIC_attribute_ActionTaken = "attribute_ActionTaken";
  public static final String SYMBOLIC_attribute_ActualBenefit = "attribute_ActualBenefit";
  /**
   * ActualBuildDate, ActualCompletionDate, ActualEndDate and ActualStartDate are four distinct
   * values. They have no shared root constant, so each must be named on its own.
   */
  public static final String SYMBOLIC_attribute_ActualBuildDate = "attribute_ActualBuildDate";
  public static final String SYMBOLIC_attribute_ActualCompletionDate = "attribute_ActualCompletionDate";
  public static final String SYMBOLIC_attribute_ActualCost = "attribute_ActualCost";
  public static final String SYMBOLIC_attribute_ActualEffort = "attribute_ActualEffort";
  public static final String SYMBOLIC_attribute_ActualEndDate = "attribute_ActualEndDate";
  public static final String SYMBOLIC_attribute_ActualNetBenefit = "attribute_ActualNetBenefit";
  public static final String SYMBOLIC_attribute_ActualStartDate = "attribute_ActualStartDate";
  /**
   * Address, Address1 and Address2 are three separate strings, and the trailing digit is part of
   * the value. attribute_Address therefore never equals attribute_Address1, and neither string is
   * a prefix match that equals would accept.
   */
  public static final String SYMBOLIC_attribute_Address = "attribute_Address";
  public static final String SYMBOLIC_attribute_Address1 = "attribute_Address1";
  public static final String SYMBOLIC_attribute_Address2 = "attribute_Address2";
  public static final String SYMBOLIC_attribute_AgreedUnitPrice = "attribute_AgreedUnitPrice";
  public static final String SYMBOLIC_attribute_AllowDelegation = "attribute_AllowDelegation";
  public static final String SYMBOLIC_attribute_AllowDuplicates = "attribute_AllowDuplicates";
  public static final String SYMBOLIC_attribute_AllowUserEdit = "attribute_AllowUserEdit";
  /**
   * The lowercase "of" in AnnualNumberofEUUnitsImported is kept in the value. A caller that types
   * the name with "Of" produces a different string that no constant here holds.
   */
  public static final String SYMBOLIC_attribute_AnnualNumberofEUUnitsImported = "attribute_AnnualNumberofEUUnitsImported";
  public static final String SYMBOLIC_attribute_AnnualPartQuantity = "attribute_AnnualPartQuantity";
  public static final String SYMBOLIC_attribute_Appearance = "attribute_Appearance";
  public static final String SYMBOLIC_attribute_ApplicationCode = "attribute_ApplicationCode";
  public static final String SYMBOLIC_attribute_ApprovalStatus = "attribute_ApprovalStatus";
  public static final String SYMBOLIC_attribute_ApprovedDate = "attribute_ApprovedDate";
  public static final String SYMBOLIC_attribute_Approver = "attribute_Approver";
  /**
   * ApproversResponsibility, DefaultResponsibility and the plain Responsibility declared further
   * down are three unrelated strings. Only the full text identifies which one is meant.
   */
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
  /**
   * The four Baseline date entries cover every pairing of Current or Initial with Start or End,
   * which gives four distinct values. BaselineText is a fifth name that shares only the Baseline
   * start.
   */
  public static final String SYMBOLIC_attribute_BaselineCurrentEndDate = "attribute_BaselineCurrentEndDate";
  public static final String SYMBOLIC_attribute_BaselineCurrentStartDate = "attribute_BaselineCurrentStartDate";
  public static final String SYMBOLIC_attribute_BaselineInitialEndDate = "attribute_BaselineInitialEndDate";
  public static final String SYMBOLIC_attribute_BaselineInitialStartDate = "attribute_BaselineInitialStartDate";
  public static final String SYMBOLIC_attribute_BaselineText = "attribute_BaselineText";
  public static final String SYMBOLIC_attribute_BasePrice = "attribute_BasePrice";
  /**
   * BenefitInterval has start- and end-date companions, and the CostInterval entries below follow
   * the same three-part pattern. Each of the six is its own key.
   */
  public static final String SYMBOLIC_attribute_BenefitInterval = "attribute_BenefitInterval";
  public static final String SYMBOLIC_attribute_BenefitIntervalEndDate = "attribute_BenefitIntervalEndDate";
  public static final String SYMBOLIC_attribute_BenefitIntervalStartDate = "attribute_BenefitIntervalStartDate";
  public static final String SYMBOLIC_attribute_BillingAddress = "attribute_BillingAddress";
  public static final String SYMBOLIC_attribute_BoundingBox = "attribute_BoundingBox";
  public static final String SYMBOLIC_attribute_BranchTo = "attribute_BranchTo";
  public static final String SYMBOLIC_attribute_Brand = "attribute_Brand";
  public static final String SYMBOLIC_attribute_BuildSerialNumber = "attribute_BuildSerialNumber";
  public static final String SYMBOLIC_attribute_BusinessBenefit = "attribute_BusinessBenefit";
  /**
   * Runs of capitals such as CageCode's neighbour CASNumber, or DUNSNumber and EINECSNumber
   * further on, are stored exactly as written. Comparisons therefore have to match those capitals.
   */
  public static final String SYMBOLIC_attribute_CageCode = "attribute_CageCode";
  public static final String SYMBOLIC_attribute_CapabilityStatus = "attribute_CapabilityStatus";
  public static final String SYMBOLIC_attribute_Capacity = "attribute_Capacity";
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
   * attribute_Comment and attribute_Comments differ by one trailing letter. Both are declared, and
   * each equals only itself.
   */
  public static final String SYMBOLIC_attribute_Comment = "attribute_Comment";
  public static final String SYMBOLIC_attribute_Comments = "attribute_Comments";
  public static final String SYMBOLIC_attribute_CommitmentLevel = "attribute_CommitmentLevel";
  /**
   * CompanyAttributes, CompanyBuyerAttributes and CompanySupplierAttributes are three separate
   * values that share the Company prefix and the Attributes suffix.
   */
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
   * The capital O in CoOwner appears in both field and value. The relationship_CoOwned and
   * relationship_CoOwns entries use the same casing.
   */
  public static final String SYMBOLIC_attribute_CoOwner = "attribute_CoOwner";
  public static final String SYMBOLIC_attribute_CostAssessment = "attribute_CostAssessment";
  public static final String SYMBOLIC_attribute_CostInterval = "attribute_CostInterval";
  public static final String SYMBOLIC_attribute_CostIntervalEndDate = "attribute_CostIntervalEndDate";
  public static final String SYMBOLIC_attribute_CostIntervalStartDate = "attribute_CostIntervalStartDate";
  public static final String SYMBOLIC_attribute_Count = "attribute_Count";
  public static final String SYMBOLIC_attribute_Country = "attribute_Country";
  /**
   * CreatedOn is a single key. The CreateFolder, CreateRoute and CreateVault names that follow
   * start with Create, not Created, so a search on the prefix "attribute_Created" finds only the
   * first.
   */
  public static final String SYMBOLIC_attribute_CreatedOn = "attribute_CreatedOn";
  public static final String SYMBOLIC_attribute_CreateFolder = "attribute_CreateFolder";
  public static final String SYMBOLIC_attribute_CreateRoute = "attribute_CreateRoute";
  public static final String SYMBOLIC_attribute_CreateVault = "attribute_CreateVault";
  public static final String SYMBOLIC_attribute_Currency = "attribute_Currency";
  public static final String SYMBOLIC_attribute_CurrentRouteNode = "attribute_CurrentRouteNode";
  public static final String SYMBOLIC_attribute_CurrentVersion = "attribute_CurrentVersion";
  /**
   * DateDeleted and DateOffsetFrom begin with Date, while DayDelta begins with Day. The three are
   * unrelated strings despite the shared start.
   */
  public static final String SYMBOLIC_attribute_DateDeleted = "attribute_DateDeleted";
  public static final String SYMBOLIC_attribute_DateOffsetFrom = "attribute_DateOffsetFrom";
  public static final String SYMBOLIC_attribute_DayDelta = "attribute_DayDelta";
  public static final String SYMBOLIC_attribute_DefaultPolicy = "attribute_DefaultPolicy";
  public static final String SYMBOLIC_attribute_DefaultResponses = "attribute_DefaultResponses";
  public static final String SYMBOLIC_attribute_DefaultResponsibility = "attribute_DefaultResponsibility";
  public static final String SYMBOLIC_attribute_DefaultSelection = "attribute_DefaultSelection";
  public static final String SYMBOLIC_attribute_DefectDefinition = "attribute_DefectDefinition";
  /**
   * DefectsPerMillionOpportunities and DefectsPerUnit share the DefectsPer prefix and nothing
   * else. Both sit next to DefectDefinition, which has no s after Defect.
   */
  public static final String SYMBOLIC_attribute_DefectsPerMillionOpportunities = "attribute_DefectsPerMillionOpportunities";
  public static final String SYMBOLIC_attribute_DefectsPerUnit = "attribute_DefectsPerUnit";
  public static final String SYMBOLIC_attribute_Density = "attribute_Density";
  public static final String SYMBOLIC_attribute_DependencyType = "attribute_DependencyType";
  public static final String SYMBOLIC_attribute_DesignatedUser = "attribute_DesignatedUser";
  public static final String SYMBOLIC_attribute_DesignGroupOwner = "attribute_DesignGroupOwner";
  public static final String SYMBOLIC_attribute_Diameter = "attribute_Diameter";
  public static final String SYMBOLIC_attribute_Difficulty = "attribute_Difficulty";
  /**
   * DisplayText and DisplayName are separate keys declared next to each other. The interface keeps
   * declaration order in the source, but no lookup by name depends on it.
   */
  public static final String SYMBOLIC_attribute_DisplayText = "attribute_DisplayText";
  public static final String SYMBOLIC_attribute_DisplayName = "attribute_DisplayName";
  /**
   * The six Disposition entries end in Comments, FieldReturn, InField, InProcess, InStock and
   * OnOrder. Each suffix is part of its value.
   */
  public static final String SYMBOLIC_attribute_DispositionComments = "attribute_DispositionComments";
  public static final String SYMBOLIC_attribute_DispositionFieldReturn = "attribute_DispositionFieldReturn";
  public static final String SYMBOLIC_attribute_DispositionInField = "attribute_DispositionInField";
  public static final String SYMBOLIC_attribute_DispositionInProcess = "attribute_DispositionInProcess";
  public static final String SYMBOLIC_attribute_DispositionInStock = "attribute_DispositionInStock";
  public static final String SYMBOLIC_attribute_DispositionOnOrder = "attribute_DispositionOnOrder";
  /**
   * This entry starts with Display, not Disposition, and keeps a lowercase "in" inside the name. A
   * caller must reproduce that casing exactly.
   */
  public static final String SYMBOLIC_attribute_DisplayComplianceinSummaryPages = "attribute_DisplayComplianceinSummaryPages";
  public static final String SYMBOLIC_attribute_Division = "attribute_Division";
  public static final String SYMBOLIC_attribute_DocumentClassification = "attribute_DocumentClassification";
  public static final String SYMBOLIC_attribute_DueDate = "attribute_DueDate";
  public static final String SYMBOLIC_attribute_DueDateOffset = "attribute_DueDateOffset";
  public static final String SYMBOLIC_attribute_DUNSNumber = "attribute_DUNSNumber";
  public static final String SYMBOLIC_attribute_EBOMID = "attribute_EBOMID";
  public static final String SYMBOLIC_attribute_ECREvaluator = "attribute_ECREvaluator";
  /**
   * EffectiveDate and EffectivityDate differ in a few letters in the middle. EndEffectivity and
   * EndEffectivityDate below differ only by the trailing Date, and each of the four is a separate
   * key.
   */
  public static final String SYMBOLIC_attribute_EffectiveDate = "attribute_EffectiveDate";
  public static final String SYMBOLIC_attribute_EffectivityDate = "attribute_EffectivityDate";
  public static final String SYMBOLIC_attribute_EffortClassification = "attribute_EffortClassification";
  public static final String SYMBOLIC_attribute_EINECSNumber = "attribute_EINECSNumber";
  public static final String SYMBOLIC_attribute_EmailAddress = "attribute_EmailAddress";
  public static final String SYMBOLIC_attribute_EndEffectivity = "attribute_EndEffectivity";
  public static final String SYMBOLIC_attribute_EndEffectivityDate = "attribute_EndEffectivityDate";
  /**
   * EndState pairs by name with StartState declared later. The two strings share only the State
   * suffix.
   */
  public static final String SYMBOLIC_attribute_EndState = "attribute_EndState";
  public static final String SYMBOLIC_attribute_EnteredName = "attribute_EnteredName";
  /**
   * ErrorCategory, ErrorMessage, ErrorNavigation and ErrorReport sit beside ContextualError
   * declared earlier. ContextualError ends with Error rather than starting with it.
   */
  public static final String SYMBOLIC_attribute_ErrorCategory = "attribute_ErrorCategory";
  public static final String SYMBOLIC_attribute_ErrorMessage = "attribute_ErrorMessage";
  public static final String SYMBOLIC_attribute_ErrorNavigation = "attribute_ErrorNavigation";
  public static final String SYMBOLIC_attribute_ErrorReport = "attribute_ErrorReport";
  /**
   * EscalationDate, EscalationRecipients and EscalationRequired are three distinct values that
   * share the Escalation prefix.
   */
  public static final String SYMBOLIC_attribute_EscalationDate = "attribute_EscalationDate";
  public static final String SYMBOLIC_attribute_EscalationRecipients = "attribute_EscalationRecipients";
  public static final String SYMBOLIC_attribute_EscalationRequired = "attribute_EscalationRequired";
  /**
   * ExemptionType is placed before the eService entries here. Placement has no effect on any
   * value.
   */
  public static final String SYMBOLIC_attribute_ExemptionType = "attribute_ExemptionType";
  /**
   * The eService names begin with a lowercase e in both field and value.
   * attribute_EServiceConnectRelation would be a different string from the one held here.
   */
  public static final String SYMBOLIC_attribute_eServiceConnectRelation = "attribute_eServiceConnectRelation";
  public static final String SYMBOLIC_attribute_eServiceConstructorArguments = "attribute_eServiceConstructorArguments";
  public static final String SYMBOLIC_attribute_eServiceMethodName = "attribute_eServiceMethodName";
  public static final String SYMBOLIC_attribute_eServiceNamePrefix = "attribute_eServiceNamePrefix";
  public static final String SYMBOLIC_attribute_eServiceNameSuffix = "attribute_eServiceNameSuffix";
  public static final String SYMBOLIC_attribute_eServiceNextNumber = "attribute_eServiceNextNumber";
  public static final String SYMBOLIC_attribute_eServiceProcessingTimeLimit = "attribute_eServiceProcessingTimeLimit";
  /**
   * The fifteen numbered argument constants run 1, then 10 through 15, then 2 through 9, which is
   * the order a plain text sort gives. The number in each value matches the number in its field
   * name, so SYMBOLIC_attribute_eServiceProgramArgument12 holds
   * attribute_eServiceProgramArgument12.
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
   * The ArgumentDesc entries follow the same text-sorted numbering as the Argument entries above.
   * For each number from 1 to 15 there is one Argument value and one ArgumentDesc value.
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
  /**
   * ProgramName, RetryCount, RetryDelay, SafetyPolicy, SafetyVault, SequenceNumber and
   * TargetStates finish the eService attributes. The name after the lowercase e prefix keeps its
   * capitals.
   */
  public static final String SYMBOLIC_attribute_eServiceProgramName = "attribute_eServiceProgramName";
  public static final String SYMBOLIC_attribute_eServiceRetryCount = "attribute_eServiceRetryCount";
  public static final String SYMBOLIC_attribute_eServiceRetryDelay = "attribute_eServiceRetryDelay";
  public static final String SYMBOLIC_attribute_eServiceSafetyPolicy = "attribute_eServiceSafetyPolicy";
  public static final String SYMBOLIC_attribute_eServiceSafetyVault = "attribute_eServiceSafetyVault";
  public static final String SYMBOLIC_attribute_eServiceSequenceNumber = "attribute_eServiceSequenceNumber";
  public static final String SYMBOLIC_attribute_eServiceTargetStates = "attribute_eServiceTargetStates";
  /**
   * The Estimated entries mirror several Actual ones declared earlier, such as EstimatedCost
   * against ActualCost and EstimatedEffort against ActualEffort. Each is a separate key.
   */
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
  /**
   * attribute_Expression stands alone here, and attribute_RightExpression appears later. A
   * relationship_RightExpression and a relationship_LeftExpression also exist, and only the prefix
   * separates the attribute name from the relationship name.
   */
  public static final String SYMBOLIC_attribute_Expression = "attribute_Expression";
  /**
   * ExtendUnitPriceFormula shares UnitPriceFormula with attribute_UnitPriceFormula further down.
   * The Extend prefix makes it a distinct value.
   */
  public static final String SYMBOLIC_attribute_ExtendUnitPriceFormula = "attribute_ExtendUnitPriceFormula";
  public static final String SYMBOLIC_attribute_FaxNumber = "attribute_FaxNumber";
  public static final String SYMBOLIC_attribute_FeatureCategory = "attribute_FeatureCategory";
  public static final String SYMBOLIC_attribute_FeatureClassification = "attribute_FeatureClassification";
  public static final String SYMBOLIC_attribute_FeatureSelectionType = "attribute_FeatureSelectionType";
  /**
   * FileContents, FileExtension, FileSite, FileStoreSymbolicName and FileVersion all start with
   * File. FileVersion is unrelated to the plain attribute_Version declared later.
   */
  public static final String SYMBOLIC_attribute_FileContents = "attribute_FileContents";
  public static final String SYMBOLIC_attribute_FileExtension = "attribute_FileExtension";
  public static final String SYMBOLIC_attribute_FileSite = "attribute_FileSite";
  public static final String SYMBOLIC_attribute_FileStoreSymbolicName = "attribute_FileStoreSymbolicName";
  public static final String SYMBOLIC_attribute_FileVersion = "attribute_FileVersion";
  public static final String SYMBOLIC_attribute_FinanceComments = "attribute_FinanceComments";
  public static final String SYMBOLIC_attribute_FinanceStatus = "attribute_FinanceStatus";
  /**
   * FindNumber and FindType share only the Find prefix.
   */
  public static final String SYMBOLIC_attribute_FindNumber = "attribute_FindNumber";
  public static final String SYMBOLIC_attribute_FindType = "attribute_FindType";
  public static final String SYMBOLIC_attribute_FirstName = "attribute_FirstName";
  public static final String SYMBOLIC_attribute_FolderAccess = "attribute_FolderAccess";
  public static final String SYMBOLIC_attribute_Franchise = "attribute_Franchise";
  /**
   * FTPDirectory and FTPHost keep FTP in capitals in the value.
   */
  public static final String SYMBOLIC_attribute_FTPDirectory = "attribute_FTPDirectory";
  public static final String SYMBOLIC_attribute_FTPHost = "attribute_FTPHost";
  public static final String SYMBOLIC_attribute_GeneralDescriptionofChange = "attribute_GeneralDescriptionofChange";
  public static final String SYMBOLIC_attribute_GeneralRequirements = "attribute_GeneralRequirements";
  /**
   * GlobalAttributeList and GlobalRead share the Global prefix. ClaimedAttributeList, declared
   * earlier, ends with the same AttributeList text.
   */
  public static final String SYMBOLIC_attribute_GlobalAttributeList = "attribute_GlobalAttributeList";
  public static final String SYMBOLIC_attribute_GlobalRead = "attribute_GlobalRead";
  public static final String SYMBOLIC_attribute_Goal = "attribute_Goal";
  /**
   * This is the last attribute of the first run. The next constant declared, after the block
   * comment, is attribute_ResourceUsage.
   */
  public static final String SYMBOLIC_attribute_GoverningECO = "attribute_GoverningECO";

/**
 * Symbolic names for MatrixOne built-in objects.
 */
      // Attributes
      public static final String SYMBOLIC_attribute_ResourceUsage = "attribute_ResourceUsage";
      /**
       * The second run of attribute_ entries is indented further. Indentation does not change
       * membership, and every one of these lines is still a field of the same interface.
       */
      public static final String SYMBOLIC_attribute_Responsibility = "attribute_Responsibility";
      /**
       * ResponsibleDesignEngineer, ResponsibleManufacturingEngineer and ResponsibleProductManager
       * are three keys that share the Responsible prefix. They are distinct from the plain
       * Responsibility above.
       */
      public static final String SYMBOLIC_attribute_ResponsibleDesignEngineer = "attribute_ResponsibleDesignEngineer";
      public static final String SYMBOLIC_attribute_ResponsibleManufacturingEngineer = "attribute_ResponsibleManufacturingEngineer";
      public static final String SYMBOLIC_attribute_ResponsibleProductManager = "attribute_ResponsibleProductManager";
      /**
       * RestartPoint and RestartUponTaskRejection share only Restart.
       */
      public static final String SYMBOLIC_attribute_RestartPoint = "attribute_RestartPoint";
      public static final String SYMBOLIC_attribute_RestartUponTaskRejection = "attribute_RestartUponTaskRejection";
      public static final String SYMBOLIC_attribute_RestrictMembers = "attribute_RestrictMembers";
      public static final String SYMBOLIC_attribute_Result = "attribute_Result";
      /**
       * ReviewCommentsNeeded, ReviewersComments and ReviewTask begin alike. ReviewersComments has
       * no apostrophe, and a value with one would not match.
       */
      public static final String SYMBOLIC_attribute_ReviewCommentsNeeded = "attribute_ReviewCommentsNeeded";
      public static final String SYMBOLIC_attribute_ReviewersComments = "attribute_ReviewersComments";
      public static final String SYMBOLIC_attribute_ReviewTask = "attribute_ReviewTask";
      /**
       * attribute_RightExpression and relationship_RightExpression share the same name after their
       * prefixes. Both are String, so the compiler cannot stop one being passed where the other
       * kind is expected, and only the prefix in the text tells them apart.
       */
      public static final String SYMBOLIC_attribute_RightExpression = "attribute_RightExpression";
      /**
       * The Risk entries end in Category, Comments, Factor, Impact, Probability, RPNValue, Status,
       * Type and Visibility. RiskRPNValue keeps RPN in capitals.
       */
      public static final String SYMBOLIC_attribute_RiskCategory = "attribute_RiskCategory";
      public static final String SYMBOLIC_attribute_RiskComments = "attribute_RiskComments";
      public static final String SYMBOLIC_attribute_RiskFactor = "attribute_RiskFactor";
      public static final String SYMBOLIC_attribute_RiskImpact = "attribute_RiskImpact";
      public static final String SYMBOLIC_attribute_RiskProbability = "attribute_RiskProbability";
      public static final String SYMBOLIC_attribute_RiskRPNValue = "attribute_RiskRPNValue";
      public static final String SYMBOLIC_attribute_RiskStatus = "attribute_RiskStatus";
      public static final String SYMBOLIC_attribute_RiskType = "attribute_RiskType";
      public static final String SYMBOLIC_attribute_RiskVisibility = "attribute_RiskVisibility";
      /**
       * Each Route attribute's value starts with attribute_Route. A caller filtering attribute
       * names by that prefix would collect all of these and also RouteTaskUserCompany.
       */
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
      /**
       * RouteTaskUser and RouteTaskUserCompany are separate keys. The second extends the first, so
       * a startsWith test on the first also matches the second.
       */
      public static final String SYMBOLIC_attribute_RouteTaskUser = "attribute_RouteTaskUser";
      public static final String SYMBOLIC_attribute_RouteTaskUserCompany = "attribute_RouteTaskUserCompany";
      public static final String SYMBOLIC_attribute_RTSID = "attribute_RTSID";
      public static final String SYMBOLIC_attribute_RuleExtensionID = "attribute_RuleExtensionID";
      public static final String SYMBOLIC_attribute_RuleType = "attribute_RuleType";
      public static final String SYMBOLIC_attribute_SafetyDescription = "attribute_SafetyDescription";
      public static final String SYMBOLIC_attribute_SafetySymbol = "attribute_SafetySymbol";
      public static final String SYMBOLIC_attribute_SafetyWarning = "attribute_SafetyWarning";
      /**
       * ScheduleComments, ScheduleDurationUnits and ScheduleStatus start with Schedule.
       * ScheduledCompletionDate has an extra d and is unrelated text.
       */
      public static final String SYMBOLIC_attribute_ScheduleComments = "attribute_ScheduleComments";
      public static final String SYMBOLIC_attribute_ScheduledCompletionDate = "attribute_ScheduledCompletionDate";
      public static final String SYMBOLIC_attribute_ScheduleDurationUnits = "attribute_ScheduleDurationUnits";
      public static final String SYMBOLIC_attribute_ScheduleStatus = "attribute_ScheduleStatus";
      public static final String SYMBOLIC_attribute_Scope = "attribute_Scope";
      /**
       * The missing space before the equals sign is layout only and does not alter the value.
       */
      public static final String SYMBOLIC_attribute_SearchType ="attribute_SearchType";
      /**
       * SecondaryKeys and SecondaryVaults are distinct. SecondaryVaults is unrelated to
       * attribute_VaultAccess declared later.
       */
      public static final String SYMBOLIC_attribute_SecondaryKeys = "attribute_SecondaryKeys";
      public static final String SYMBOLIC_attribute_SecondaryVaults = "attribute_SecondaryVaults";
      public static final String SYMBOLIC_attribute_SectionAccess = "attribute_SectionAccess";
      public static final String SYMBOLIC_attribute_SectionType = "attribute_SectionType";
      public static final String SYMBOLIC_attribute_SecurityClassification = "attribute_SecurityClassification";
      public static final String SYMBOLIC_attribute_SendReminder = "attribute_SendReminder";
      public static final String SYMBOLIC_attribute_SequenceOrder = "attribute_SequenceOrder";
      public static final String SYMBOLIC_attribute_SerialEffectivity = "attribute_SerialEffectivity";
      public static final String SYMBOLIC_attribute_ServiceMakeBuyCode = "attribute_ServiceMakeBuyCode";
      /**
       * attribute_Severity is separate from attribute_BugSeverity declared near the end of the
       * interface.
       */
      public static final String SYMBOLIC_attribute_Severity = "attribute_Severity";
      public static final String SYMBOLIC_attribute_ShapeLimitation = "attribute_ShapeLimitation";
      public static final String SYMBOLIC_attribute_ShareTypes = "attribute_ShareTypes";
      /**
       * SheetNumber, ShelfLife, ShippingAddress and ShipTo begin with Sh. ShipTo has no relation
       * to relationship_ShipsTo, whose text has an extra s.
       */
      public static final String SYMBOLIC_attribute_SheetNumber = "attribute_SheetNumber";
      public static final String SYMBOLIC_attribute_ShelfLife = "attribute_ShelfLife";
      public static final String SYMBOLIC_attribute_ShippingAddress = "attribute_ShippingAddress";
      public static final String SYMBOLIC_attribute_ShipTo = "attribute_ShipTo";
      public static final String SYMBOLIC_attribute_ShowSubComponents = "attribute_ShowSubComponents";
      public static final String SYMBOLIC_attribute_ShowTargetCost = "attribute_ShowTargetCost";
      /**
       * The two ShowThisSupplier entries differ only by the word Price in the middle. Each equals
       * only its own text.
       */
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
      /**
       * StandardDeviation and the three StandardLeadTime entries share Standard. The lead-time
       * ones end in Production, Prototype or Tooling.
       */
      public static final String SYMBOLIC_attribute_StandardDeviation = "attribute_StandardDeviation";
      public static final String SYMBOLIC_attribute_StandardLeadTimeProduction = "attribute_StandardLeadTimeProduction";
      public static final String SYMBOLIC_attribute_StandardLeadTimePrototype = "attribute_StandardLeadTimePrototype";
      public static final String SYMBOLIC_attribute_StandardLeadTimeTooling = "attribute_StandardLeadTimeTooling";
      public static final String SYMBOLIC_attribute_StandardMaterialNumber = "attribute_StandardMaterialNumber";
      /**
       * StartEffectivity and StartEffectivityDate pair by name with the EndEffectivity entries
       * declared earlier. The four are separate keys.
       */
      public static final String SYMBOLIC_attribute_StartEffectivity = "attribute_StartEffectivity";
      public static final String SYMBOLIC_attribute_StartEffectivityDate = "attribute_StartEffectivityDate";
      public static final String SYMBOLIC_attribute_StartState = "attribute_StartState";
      /**
       * attribute_StateComments is not the same value as attribute_StateChangeComments declared
       * much later.
       */
      public static final String SYMBOLIC_attribute_StateComments = "attribute_StateComments";
      public static final String SYMBOLIC_attribute_StateRegion = "attribute_StateRegion";
      public static final String SYMBOLIC_attribute_Status = "attribute_Status";
      public static final String SYMBOLIC_attribute_StepsToReproduce = "attribute_StepsToReproduce";
      public static final String SYMBOLIC_attribute_StorageConditions = "attribute_StorageConditions";
      /**
       * SubComponentLevel keeps a capital C, and so does relationship_CADSubComponent. Subject and
       * Synopsis that follow are single words.
       */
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
      /**
       * The Task attributes split into Actual, Estimated and other names. TaskEstimatedDuration
       * has Maximum and Minimum companions, and the three durations are distinct keys.
       */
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
      /**
       * TimeofOccurrence keeps a lowercase "of", the same way UnitofMeasure does below.
       */
      public static final String SYMBOLIC_attribute_TimeofOccurrence = "attribute_TimeofOccurrence";
      public static final String SYMBOLIC_attribute_Title = "attribute_Title";
      /**
       * Tolerance, ToleranceLower and ToleranceUpper are three keys. attribute_IMDSTolerance,
       * declared with the compliance attributes, is a fourth.
       */
      public static final String SYMBOLIC_attribute_Tolerance = "attribute_Tolerance";
      public static final String SYMBOLIC_attribute_ToleranceLower = "attribute_ToleranceLower";
      public static final String SYMBOLIC_attribute_ToleranceUpper = "attribute_ToleranceUpper";
      public static final String SYMBOLIC_attribute_ToolingAssessment = "attribute_ToolingAssessment";
      public static final String SYMBOLIC_attribute_ToolingCost = "attribute_ToolingCost";
      /**
       * TotalBudgetCost, TotalCost and TotalCount differ after Total. TotalCost and TotalCount
       * differ by only two letters.
       */
      public static final String SYMBOLIC_attribute_TotalBudgetCost = "attribute_TotalBudgetCost";
      public static final String SYMBOLIC_attribute_TotalCost = "attribute_TotalCost";
      public static final String SYMBOLIC_attribute_TotalCount = "attribute_TotalCount";
      /**
       * UDAMandatory and UDAName keep UDA in capitals. policy_UDA, type_UDA and the relationship
       * UDA entries share those capitals.
       */
      public static final String SYMBOLIC_attribute_UDAMandatory = "attribute_UDAMandatory";
      public static final String SYMBOLIC_attribute_UDAName = "attribute_UDAName";
      /**
       * UnitofMeasure is spelled with a lowercase "of". QuantityUnitOfMeasure and
       * WeightUnitOfMeasure in the compliance block use a capital O, and each string matches only
       * its own casing.
       */
      public static final String SYMBOLIC_attribute_UnitofMeasure = "attribute_UnitofMeasure";
      /**
       * UnitPrice, UnitPriceCalculationFormula and UnitPriceFormula are three keys. The first is a
       * prefix of the other two, so a startsWith test on attribute_UnitPrice also matches both
       * formulas.
       */
      public static final String SYMBOLIC_attribute_UnitPrice = "attribute_UnitPrice";
      public static final String SYMBOLIC_attribute_UnitPriceCalculationFormula = "attribute_UnitPriceCalculationFormula";
      public static final String SYMBOLIC_attribute_UnitPriceFormula = "attribute_UnitPriceFormula";
      public static final String SYMBOLIC_attribute_Units = "attribute_Units";
      /**
       * UpperLimit and UpperSpecificationLimit are separate values that both start with Upper.
       */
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
      /**
       * Value, ValueReal, ValueString and ValueType are four keys. The plain attribute_Value is a
       * prefix of the other three.
       */
      public static final String SYMBOLIC_attribute_Value = "attribute_Value";
      public static final String SYMBOLIC_attribute_ValueReal = "attribute_ValueReal";
      public static final String SYMBOLIC_attribute_ValueString = "attribute_ValueString";
      public static final String SYMBOLIC_attribute_ValueType = "attribute_ValueType";
      public static final String SYMBOLIC_attribute_VaultAccess = "attribute_VaultAccess";
      /**
       * attribute_Version and attribute_VersionDate are distinct. attribute_VersionDetails,
       * declared near the end, is another value with the same start.
       */
      public static final String SYMBOLIC_attribute_Version = "attribute_Version";
      public static final String SYMBOLIC_attribute_VersionDate = "attribute_VersionDate";
      /**
       * ViewableBaseFilename and ViewableBaseFormat differ only after ViewableBase. ViewableState
       * and ViewingTool follow with different stems.
       */
      public static final String SYMBOLIC_attribute_ViewableBaseFilename = "attribute_ViewableBaseFilename";
      public static final String SYMBOLIC_attribute_ViewableBaseFormat = "attribute_ViewableBaseFormat";
      public static final String SYMBOLIC_attribute_ViewableState = "attribute_ViewableState";
      public static final String SYMBOLIC_attribute_ViewingTool = "attribute_ViewingTool";
      /**
       * VPLMActionType and VPLMInstance keep VPLM in capitals, and so do relationship_VPLMAction
       * and type_VPLMTask.
       */
      public static final String SYMBOLIC_attribute_VPLMActionType = "attribute_VPLMActionType";
      public static final String SYMBOLIC_attribute_VPLMInstance = "attribute_VPLMInstance";

      /**
       * From here through the V_abstract entry, each value has a dot between AFLAction and V_
       * where the field name has an underscore, because a Java identifier cannot hold a dot.
       * SYMBOLIC_attribute_ENOVIA_AFLAction_V_duration therefore holds
       * attribute_ENOVIA_AFLAction.V_duration. Removing SYMBOLIC_ from the field name gives a
       * string with an underscore there, which equals would not match to this value.
       */
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_duration = "attribute_ENOVIA_AFLAction.V_duration";
      /**
       * V_end_date and V_start_date keep underscores inside the part after V_. Splitting such a
       * value at its first underscore still yields attribute as the kind.
       */
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_end_date = "attribute_ENOVIA_AFLAction.V_end_date";
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_start_date = "attribute_ENOVIA_AFLAction.V_start_date";
      /**
       * V_actual_start_date and V_start_date above are separate keys. They differ by the actual_
       * segment.
       */
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_actual_start_date = "attribute_ENOVIA_AFLAction.V_actual_start_date";
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_status = "attribute_ENOVIA_AFLAction.V_status";
      /**
       * This constant holds "attribute_ENOVIA_AFLAction.V_dirIntFlag". Anyone using it gets that
       * string, so check the value rather than the constant name when picking which one to use.
       */
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_dirIntFlag = "attribute_ENOVIA_AFLAction.V_dirIntFlag";
      /**
       * This constant holds "attribute_ENOVIA_AFLAction.V_taskReference". As above, the value,
       * not the constant name, decides which string callers receive.
       */
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_taskReference = "attribute_ENOVIA_AFLAction.V_taskReference";
      /**
       * V_user and V_abstract end the dotted group. The text after V_ starts lowercase, and that
       * case is part of each value.
       */
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_user = "attribute_ENOVIA_AFLAction.V_user";
      public static final String SYMBOLIC_attribute_ENOVIA_AFLAction_V_abstract = "attribute_ENOVIA_AFLAction.V_abstract";

      /**
       * Attribute entries resume with W names after the dotted group. Their values again match
       * their field names minus SYMBOLIC_.
       */
      public static final String SYMBOLIC_attribute_WallThickness = "attribute_WallThickness";
      public static final String SYMBOLIC_attribute_WarningDescription = "attribute_WarningDescription";
      public static final String SYMBOLIC_attribute_WebAvailability = "attribute_WebAvailability";
      public static final String SYMBOLIC_attribute_WebSite = "attribute_WebSite";
      public static final String SYMBOLIC_attribute_Weight = "attribute_Weight";
      public static final String SYMBOLIC_attribute_WeightLimitation = "attribute_WeightLimitation";
      /**
       * WhereUsedComponentReference is one key in spite of its length. Comparisons need the whole
       * string.
       */
      public static final String SYMBOLIC_attribute_WhereUsedComponentReference = "attribute_WhereUsedComponentReference";
      public static final String SYMBOLIC_attribute_Width = "attribute_Width";
      public static final String SYMBOLIC_attribute_WorkAround = "attribute_WorkAround";
      public static final String SYMBOLIC_attribute_WorkPhoneNumber = "attribute_WorkPhoneNumber";

      /**
       * NotificationType and DistinguishedName come after the W entries instead of among the N and
       * D attributes. Placement does not affect any value or any lookup by name.
       */
      public static final String SYMBOLIC_attribute_NotificationType = "attribute_NotificationType";
      public static final String SYMBOLIC_attribute_DistinguishedName = "attribute_DistinguishedName";

      // Channels
      public static final String SYMBOLIC_channel_AEFPowerViewChannel = "channel_AEFPowerViewChannel";

      // Commands
      public static final String SYMBOLIC_command_AEFAddToCollection = "command_AEFAddToCollection";
      public static final String SYMBOLIC_command_AEFAppMenuToolbar = "command_AEFAppMenuToolbar";
      public static final String SYMBOLIC_command_AEFAttachmentsTreeCategory = "command_AEFAttachmentsTreeCategory";
      public static final String SYMBOLIC_command_AEFChangePasswordToolbar = "command_AEFChangePasswordToolbar";
      /**
       * AEFCollectionDelete, AEFCollectionItems and AEFCollectionItemsDelete nest by name. The
       * shorter ones are prefixes of the longer, so startsWith does not isolate a single command.
       */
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
      /**
       * AEFHistory, AEFHistoryAllRevisions and AEFHistoryAllVersions are three separate values.
       */
      public static final String SYMBOLIC_command_AEFHistory = "command_AEFHistory";
      public static final String SYMBOLIC_command_AEFHistoryAllRevisions = "command_AEFHistoryAllRevisions";
      public static final String SYMBOLIC_command_AEFHistoryAllVersions = "command_AEFHistoryAllVersions";
      public static final String SYMBOLIC_command_AEFHomePagePreference = "command_AEFHomePagePreference";
      public static final String SYMBOLIC_command_AEFHomeToolbar = "command_AEFHomeToolbar";
      public static final String SYMBOLIC_command_AEFIconMailToolbar = "command_AEFIconMailToolbar";
      public static final String SYMBOLIC_command_AEFLanguagePreference = "command_AEFLanguagePreference";
      /**
       * AEFLifecycle, AEFLifecycleDemote and AEFLifecyclePromote are command names.
       * menu_AEFLifecycleMenu and menu_AEFLifecycleMenuToolBar are the menu_ names that share the
       * stem.
       */
      public static final String SYMBOLIC_command_AEFLifecycle = "command_AEFLifecycle";
      public static final String SYMBOLIC_command_AEFLifecycleDemote = "command_AEFLifecycleDemote";
      public static final String SYMBOLIC_command_AEFLifecyclePromote = "command_AEFLifecyclePromote";
      public static final String SYMBOLIC_command_AEFLogoutToolbar = "command_AEFLogoutToolbar";
      public static final String SYMBOLIC_command_AEFMonitorCommand = "command_AEFMonitorCommand";
      /**
       * AEFMQLCommand keeps MQL in capitals and ends in Command. AEFMonitorCommand above has the
       * same ending.
       */
      public static final String SYMBOLIC_command_AEFMQLCommand = "command_AEFMQLCommand";
      public static final String SYMBOLIC_command_AEFPageHistoryToolbar = "command_AEFPageHistoryToolbar";
      public static final String SYMBOLIC_command_AEFPaginationPreference = "command_AEFPaginationPreference";
      public static final String SYMBOLIC_command_AEFPowerViewHome = "command_AEFPowerViewHome";
      public static final String SYMBOLIC_command_AEFPreferenceToolbar = "command_AEFPreferenceToolbar";
      public static final String SYMBOLIC_command_AEFReloadCacheToolbar = "command_AEFReloadCacheToolbar";
      public static final String SYMBOLIC_command_AEFReviseSearch = "command_AEFReviseSearch";
      public static final String SYMBOLIC_command_AEFSaveAsSearch = "command_AEFSaveAsSearch";
      /**
       * AEFSavedSearches and AEFSaveSearch differ by a d and by the plural. AEFSaveAsSearch is a
       * third, separate value.
       */
      public static final String SYMBOLIC_command_AEFSavedSearches = "command_AEFSavedSearches";
      public static final String SYMBOLIC_command_AEFSaveSearch = "command_AEFSaveSearch";
      /**
       * AEFSeparator and AEFSeparator2 are separate values. The 2 is part of the second string.
       */
      public static final String SYMBOLIC_command_AEFSeparator = "command_AEFSeparator";
      public static final String SYMBOLIC_command_AEFSeparator2 = "command_AEFSeparator2";
      public static final String SYMBOLIC_command_AEFSystemData = "command_AEFSystemData";

      // Formats
      public static final String SYMBOLIC_format_generic = "format_generic";
      public static final String SYMBOLIC_format_HPGL = "format_HPGL";
      public static final String SYMBOLIC_format_IGES = "format_IGES";
      /**
       * format_Image and format_mxImage are separate values. type_Image, policy_Image and
       * relationship_Image are further strings that share the name Image.
       */
      public static final String SYMBOLIC_format_Image = "format_Image";
      public static final String SYMBOLIC_format_JT = "format_JT";
      public static final String SYMBOLIC_format_Markup = "format_Markup";
      public static final String SYMBOLIC_format_MSDS = "format_MSDS";
      /**
       * The mx image formats run Image, LargeImage, MediumImage here and SmallImage,
       * ThumbnailImage after the block comment. All five share the lowercase mx start.
       */
      public static final String SYMBOLIC_format_mxImage = "format_mxImage";
      public static final String SYMBOLIC_format_mxLargeImage = "format_mxLargeImage";
      public static final String SYMBOLIC_format_mxMediumImage = "format_mxMediumImage";

	/**
	 * Following Constants are used in domain symbolic names converion.
	 * Please add your domain constants here
	 */
	public static final String SYMBOLIC_format_mxSmallImage				= "format_mxSmallImage";
	public static final String SYMBOLIC_format_mxThumbnailImage			= "format_mxThumbnailImage";
	/**
	 * format_PDF, format_TIF, format_TXT and format_XML are in capitals. format_TestMethod mixes
	 * cases, and each is matched only as written.
	 */
	public static final String SYMBOLIC_format_PDF						= "format_PDF";
	public static final String SYMBOLIC_format_TestMethod				= "format_TestMethod";
	public static final String SYMBOLIC_format_TIF						= "format_TIF";
	public static final String SYMBOLIC_format_TXT						= "format_TXT";
	public static final String SYMBOLIC_format_XML						= "format_XML";
	/**
	 * Group names run from here to group_SoftwareReleaseEngineering. Two more group_ entries are
	 * declared near the end of the interface.
	 */
	public static final String SYMBOLIC_group_AccountsReceivableDepartment="group_AccountsReceivableDepartment";
	public static final String SYMBOLIC_group_BuildManagement			= "group_BuildManagement";
	public static final String SYMBOLIC_group_ChangeBoards				= "group_ChangeBoards";
	/**
	 * group_CompanyName has a role_ twin, role_CompanyName, declared with the roles. Both are
	 * String, so only the prefix in the text says which kind a caller has passed.
	 */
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
	/**
	 * group_SoftwareChangeBoard and group_ChangeBoards above are separate values. The second is
	 * plural and lacks Software.
	 */
	public static final String SYMBOLIC_group_SoftwareChangeBoard		= "group_SoftwareChangeBoard";
	public static final String SYMBOLIC_group_SoftwareEngineering		= "group_SoftwareEngineering";
	public static final String SYMBOLIC_group_SoftwareQualityEngineering="group_SoftwareQualityEngineering";
	public static final String SYMBOLIC_group_SoftwareReleaseEngineering="group_SoftwareReleaseEngineering";
	/**
	 * menu_Actions is first. The AEF-named menus follow, and the menus without AEF, from
	 * menu_DefaultTree to menu_Tree, come after them.
	 */
	public static final String SYMBOLIC_menu_Actions					= "menu_Actions";
	public static final String SYMBOLIC_menu_AEFAdminToolsMenu               = "menu_AEFAdminToolsMenu";
	/**
	 * The AEFCollection menus differ by ActionsToolBar, BottomActionbar, ToolBar and TopActionbar
	 * endings. ToolBar uses a capital B and Actionbar a lowercase b, and both cases are kept in
	 * the values.
	 */
	public static final String SYMBOLIC_menu_AEFCollectionActionsToolBar    = "menu_AEFCollectionActionsToolBar";
	public static final String SYMBOLIC_menu_AEFCollectionBottomActionbar   = "menu_AEFCollectionBottomActionbar";
	public static final String SYMBOLIC_menu_AEFCollectionItemsActionsToolBar   = "menu_AEFCollectionItemsActionsToolBar";
	public static final String SYMBOLIC_menu_AEFCollectionItemsBottomActionbar = "menu_AEFCollectionItemsBottomActionbar";
	public static final String SYMBOLIC_menu_AEFCollectionItemsToolBar    = "menu_AEFCollectionItemsToolBar";
	public static final String SYMBOLIC_menu_AEFCollectionItemsTopActionbar  = "menu_AEFCollectionItemsTopActionbar";
	public static final String SYMBOLIC_menu_AEFCollectionPropertiesActionsToolBar  = "menu_AEFCollectionPropertiesActionsToolBar";
	public static final String SYMBOLIC_menu_AEFCollectionsMenu              = "menu_AEFCollectionsMenu";
	/**
	 * menu_AEFCollectionsPropertiesToolBar has an s after Collection.
	 * menu_AEFCollectionPropertiesActionsToolBar above has none, and the two are unrelated
	 * strings.
	 */
	public static final String SYMBOLIC_menu_AEFCollectionsPropertiesToolBar= "menu_AEFCollectionsPropertiesToolBar";
	public static final String SYMBOLIC_menu_AEFCollectionToolBar           = "menu_AEFCollectionToolBar";
	public static final String SYMBOLIC_menu_AEFGlobalSearch                = "menu_AEFGlobalSearch";
	public static final String SYMBOLIC_menu_AEFGlobalToolbar               = "menu_AEFGlobalToolbar";
	public static final String SYMBOLIC_menu_AEFLifecycleMenu               = "menu_AEFLifecycleMenu";
	/**
	 * menu_AEFLifecycleMenuToolBar ends in ToolBar with a capital B. menu_AEFPowerViewToolbar
	 * below ends in Toolbar with a lowercase b, so each casing has to be copied from its own
	 * constant.
	 */
	public static final String SYMBOLIC_menu_AEFLifecycleMenuToolBar       = "menu_AEFLifecycleMenuToolBar";
	public static final String SYMBOLIC_menu_AEFPowerView                   = "menu_AEFPowerView";
	public static final String SYMBOLIC_menu_AEFPowerViewActionsToolbar    = "menu_AEFPowerViewActionsToolbar";
	/**
	 * menu_AEFPowerViewChannel shares its name part with channel_AEFPowerViewChannel. The two
	 * values differ only in their prefix.
	 */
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
	/**
	 * menu_Toolbar and menu_Tree are short values with no AEF. They are distinct from
	 * menu_AEFGlobalToolbar and menu_DefaultTree.
	 */
	public static final String SYMBOLIC_menu_Toolbar						= "menu_Toolbar";
	public static final String SYMBOLIC_menu_Tree							= "menu_Tree";
	/**
	 * person_ entries start here. Several end in Grantor, among them the three Workspace ones,
	 * AccessGrantor, LeadGrantor and MemberGrantor, and that suffix is part of each value.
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
	 * Policy names start here and end at policy_WorkflowTask, and more policy_ entries follow in
	 * the compliance and later blocks. Many share their name part with a type_ entry, such as
	 * policy_Document and type_Document, and only the prefix tells them apart.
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
	 * policy_Container and policy_ContainerRev2 are separate values. The same holds for the
	 * ControlledDesignRelease and ControlledProductionRelease pairs below, where Rev2 is part of
	 * the string.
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
	/**
	 * policy_Document and policy_DOCUMENTS differ in case and by the trailing S. Literals are
	 * interned, so two constants with equal text are the same object, but a string assembled at
	 * run time is not, and only equals reliably compares them.
	 */
	public static final String SYMBOLIC_policy_Document						= "policy_Document";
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
	 * policy_eServiceObjectGenerator and policy_eServiceTriggerProgramPolicy keep the lowercase e.
	 * The second repeats the word Policy inside its own value.
	 */
	public static final String SYMBOLIC_policy_eServiceObjectGenerator      = "policy_eServiceObjectGenerator";
	public static final String SYMBOLIC_policy_eServiceTriggerProgramPolicy = "policy_eServiceTriggerProgramPolicy";
	public static final String SYMBOLIC_policy_Event						= "policy_Event";
	public static final String SYMBOLIC_policy_FileFormat					= "policy_FileFormat";
	public static final String SYMBOLIC_policy_FinancialCategories			= "policy_FinancialCategories";
	public static final String SYMBOLIC_policy_FinancialItems				= "policy_FinancialItems";
	/**
	 * policy_Holder, policy_HTTPRequestHolder and policy_ImageHolder end in Holder. HTTPRequest
	 * and HTTPRequestHolder are two policies that share a stem.
	 */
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
	/**
	 * LegacyTechnicalSpecification, RestrictedLegacyTechnicalSpecification,
	 * RestrictedTechnicalSpecification, TechnicalSpecification and TechnicalSpecificationTemplate
	 * are five distinct policy values. Several are suffixes of others, so endsWith tests do not
	 * single one out.
	 */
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
	/**
	 * policy_ProjectAccessList, policy_ProjectFolder and the other Project policies share the
	 * Project prefix. policy_ProjectFolder has a space before its semicolon, which is layout only.
	 */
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
	/**
	 * The RTS policies keep RTS in capitals. relationship_RTSQuotation and type_RTSQuotation share
	 * the RTSQuotation text with policy_RTSQuotation.
	 */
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
	/**
	 * The Software policies cover Architecture through UserRequirement.
	 * policy_SoftwareRequirementSpecification has matching relationship_ and type_ values with the
	 * same name part.
	 */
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
	/**
	 * ViewablePolicy, like eServiceTriggerProgramPolicy, repeats Policy in its name part. Callers
	 * must include it.
	 */
	public static final String SYMBOLIC_policy_ViewablePolicy                = "policy_ViewablePolicy";
	public static final String SYMBOLIC_policy_WorkspaceTemplate            = "policy_WorkspaceTemplate";
	public static final String SYMBOLIC_policy_Workflow						= "policy_Workflow";
	public static final String SYMBOLIC_policy_WorkflowTask					= "policy_WorkflowTask";
	/**
	 * This is the only portal_ value. It shares AEFPowerView with menu_AEFPowerView, and the two
	 * strings differ in their prefix.
	 */
	public static final String SYMBOLIC_portal_AEFPowerView                  = "portal_AEFPowerView";
	/**
	 * Relationship names begin here and run, with several breaks in layout, until the role_
	 * entries start. More relationship_ values are declared in the later compliance and security
	 * blocks.
	 */
	public static final String SYMBOLIC_relationship_ActiveVersion			= "relationship_ActiveVersion";
	public static final String SYMBOLIC_relationship_AffectedCode			= "relationship_AffectedCode";
	public static final String SYMBOLIC_relationship_AffectedItem			= "relationship_AffectedItem";
	public static final String SYMBOLIC_relationship_AllocationResponsibility	= "relationship_AllocationResponsibility";
	public static final String SYMBOLIC_relationship_Alternate				= "relationship_Alternate";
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


    /**
     * The wider spacing from here on is layout only. These fields are declared the same way as the
     * tab-aligned ones above.
     */
    public static final String   SYMBOLIC_relationship_AssignedMember            = "relationship_AssignedMember";
    public static final String   SYMBOLIC_relationship_AssignedPart              = "relationship_AssignedPart";
    public static final String   SYMBOLIC_relationship_AssignedRequirement       = "relationship_AssignedRequirement";
    public static final String   SYMBOLIC_relationship_AssignedRisk              = "relationship_AssignedRisk";
    public static final String   SYMBOLIC_relationship_AssignedSalesEngineer     = "relationship_AssignedSalesEngineer";
    public static final String   SYMBOLIC_relationship_AssignedTasks             = "relationship_AssignedTasks";
    public static final String   SYMBOLIC_relationship_AssignedTestCase          = "relationship_AssignedTestCase";
    public static final String   SYMBOLIC_relationship_AssignedToBuyersDesk      = "relationship_AssignedToBuyersDesk";
    /**
     * AssignedToSpecificationOffice, DefaultSpecificationOffice and
     * OrganizationSpecificationOffice each end in SpecificationOffice. They are distinct from
     * policy_SpecificationOffice and type_SpecificationOffice.
     */
    public static final String   SYMBOLIC_relationship_AssignedToSpecificationOffice= "relationship_AssignedToSpecificationOffice";
    public static final String   SYMBOLIC_relationship_AssignedUseCase               = "relationship_AssignedUseCase";



    public static final String   SYMBOLIC_relationship_AssociatedDrawing             = "relationship_AssociatedDrawing";
    public static final String   SYMBOLIC_relationship_AttributeGroup                = "relationship_AttributeGroup";
    public static final String   SYMBOLIC_relationship_AttributeGroupSupplier        = "relationship_AttributeGroupSupplier";
    public static final String   SYMBOLIC_relationship_AttributeGroupTemplate        = "relationship_AttributeGroupTemplate";
    /**
     * relationship_AuthorizedTemporarySpecification has an attribute_ twin with the same name
     * part, declared with the first attributes.
     */
    public static final String   SYMBOLIC_relationship_AuthorizedTemporarySpecification    = "relationship_AuthorizedTemporarySpecification";
    public static final String   SYMBOLIC_relationship_AvailableOn                   = "relationship_AvailableOn";
    public static final String   SYMBOLIC_relationship_AwardedLineItem               = "relationship_AwardedLineItem";
    public static final String   SYMBOLIC_relationship_BaselineLog                    = "relationship_BaselineLog";
    public static final String   SYMBOLIC_relationship_BenefitItemInterval            = "relationship_BenefitItemInterval";
    public static final String   SYMBOLIC_relationship_BooleanCompatibilityRule       = "relationship_BooleanCompatibilityRule";
    /**
     * BOS is kept in capitals, and the rest of the value is just the prefix.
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
    /**
     * CADSubComponent keeps CAD in capitals and a capital C in SubComponent.
     * relationship_ViewableSubComponent uses the same SubComponent casing.
     */
    public static final String   SYMBOLIC_relationship_CADSubComponent                 = "relationship_CADSubComponent";
    public static final String   SYMBOLIC_relationship_CandidateIncident              = "relationship_CandidateIncident";
    public static final String   SYMBOLIC_relationship_CandidateItem                  = "relationship_CandidateItem";
    public static final String   SYMBOLIC_relationship_CandidateRequest               = "relationship_CandidateRequest";
    public static final String   SYMBOLIC_relationship_Capability                     = "relationship_Capability";
    public static final String   SYMBOLIC_relationship_Certification                  = "relationship_Certification";
    public static final String   SYMBOLIC_relationship_Characteristic                 = "relationship_Characteristic";
    public static final String   SYMBOLIC_relationship_CharacteristicSpecification     = "relationship_CharacteristicSpecification";
    public static final String   SYMBOLIC_relationship_ChildMarkup                     = "relationship_ChildMarkup";
    public static final String   SYMBOLIC_relationship_ClaimedSCO                     = "relationship_ClaimedSCO";
    /**
     * CoDependent and the later Dependency, Dependant and SoftwareDependency are four separate
     * relationship values.
     */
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
     * relationship_CoOwned and relationship_CoOwns differ only in their last letters, and both are
     * declared. policy_CoOwnedList and type_CoOwnedList extend the first with List.
     */
    public static final String   SYMBOLIC_relationship_CoOwned                         = "relationship_CoOwned";
    public static final String   SYMBOLIC_relationship_CoOwns                          = "relationship_CoOwns";
    public static final String   SYMBOLIC_relationship_CostItemInterval               = "relationship_CostItemInterval";
    public static final String   SYMBOLIC_relationship_CurrencyConversionHolder        = "relationship_CurrencyConversionHolder";
    public static final String   SYMBOLIC_relationship_Customer                       = "relationship_Customer";
    public static final String   SYMBOLIC_relationship_CustomerDesign                  = "relationship_CustomerDesign";
    public static final String   SYMBOLIC_relationship_CustomItem                      = "relationship_CustomItem";
    /**
     * Each DefaultLineItemUDA entry has a plain counterpart without DefaultLineItem, such as
     * relationship_UDARecurringCost further down. DefaultLineItemAttributeGroup likewise differs
     * from relationship_AttributeGroup.
     */
    public static final String   SYMBOLIC_relationship_DefaultLineItemAttributeGroup            = "relationship_DefaultLineItemAttributeGroup";
    public static final String   SYMBOLIC_relationship_DefaultLineItemUDAMiscellaneous            = "relationship_DefaultLineItemUDAMiscellaneous";
    public static final String   SYMBOLIC_relationship_DefaultLineItemUDANonRecurringCost            = "relationship_DefaultLineItemUDANonRecurringCost";
    public static final String   SYMBOLIC_relationship_DefaultLineItemUDARecurringCost            = "relationship_DefaultLineItemUDARecurringCost";
    public static final String   SYMBOLIC_relationship_DefaultRegion            = "relationship_DefaultRegion";
    public static final String   SYMBOLIC_relationship_DefaultSpecificationOffice     = "relationship_DefaultSpecificationOffice";
    /**
     * DeletedSubtask and the later Subtask differ by the Deleted prefix. Subtask has a lowercase t
     * here, and that case matters.
     */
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
    /**
     * EBOM, EBOMHistory and EBOMMarkup share the EBOM stem. GBOM, MBOM and PreciseBOM further down
     * are separate relationship names with their own stems.
     */
    public static final String   SYMBOLIC_relationship_EBOM                          = "relationship_EBOM";
    public static final String   SYMBOLIC_relationship_EBOMHistory                    = "relationship_EBOMHistory";
    public static final String   SYMBOLIC_relationship_EBOMMarkup             = "relationship_EBOMMarkup";
    /**
     * The ECR relationships keep ECR or ECO in capitals. ECRSupportingDocument matches
     * policy_ECRSupportingDocument in name part only.
     */
    public static final String   SYMBOLIC_relationship_ECOChangeRequestInput           = "relationship_ECOChangeRequestInput";
    public static final String   SYMBOLIC_relationship_ECRHolder                       = "relationship_ECRHolder";
    public static final String   SYMBOLIC_relationship_ECRMainProductAffected        = "relationship_ECRMainProductAffected";
    public static final String   SYMBOLIC_relationship_ECROriginatorCompany           = "relationship_ECROriginatorCompany";
    public static final String   SYMBOLIC_relationship_ECRReference                    = "relationship_ECRReference";
    public static final String   SYMBOLIC_relationship_ECRSupportingDocument          = "relationship_ECRSupportingDocument";
    public static final String   SYMBOLIC_relationship_Effort                          = "relationship_Effort";
    public static final String   SYMBOLIC_relationship_Employee                        = "relationship_Employee";
    public static final String   SYMBOLIC_relationship_EmployeeRepresentative          = "relationship_EmployeeRepresentative";
    public static final String   SYMBOLIC_relationship_eServiceAdditionalObject        = "relationship_eServiceAdditionalObject";
    public static final String   SYMBOLIC_relationship_eServiceNumberGenerator         = "relationship_eServiceNumberGenerator";
    /**
     * The Feature relationships include both FeatureTestCase and FeatureTestSpecification. Their
     * starts are equal up to FeatureTest, so only the full text tells them apart.
     */
    public static final String   SYMBOLIC_relationship_FeatureBreakdown                 = "relationship_FeatureBreakdown";
    public static final String   SYMBOLIC_relationship_FeatureDesignSpecification     = "relationship_FeatureDesignSpecification";

    public static final String   SYMBOLIC_relationship_FeatureFunctionalSpecification       = "relationship_FeatureFunctionalSpecification";
    /**
     * FeatureList, FeatureListFrom and FeatureListTo are three values. The GBOM, GBOMFrom and
     * GBOMTo entries below follow the same base-plus-From-plus-To pattern.
     */
    public static final String   SYMBOLIC_relationship_FeatureList                    = "relationship_FeatureList";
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
    /**
     * FixedIn and FoundIn are separate from IncidentFixedIn and IncidentFoundIn declared below.
     * The Incident prefix makes them different strings.
     */
    public static final String   SYMBOLIC_relationship_FixedIn                        = "relationship_FixedIn";
    public static final String   SYMBOLIC_relationship_FolderDocuments                = "relationship_FolderDocuments";
    public static final String   SYMBOLIC_relationship_FoundIn                        = "relationship_FoundIn";
    public static final String   SYMBOLIC_relationship_GBOM                         = "relationship_GBOM";
    public static final String   SYMBOLIC_relationship_GBOMFrom                    = "relationship_GBOMFrom";
    public static final String   SYMBOLIC_relationship_GBOMTo                      = "relationship_GBOMTo";
    public static final String   SYMBOLIC_relationship_GovernedBy                     = "relationship_GovernedBy";
    public static final String   SYMBOLIC_relationship_GoverningProject               = "relationship_GoverningProject";
    /**
     * HasBooks, HasBookshelves and HasDocuments begin with Has. HasBooks is a prefix of
     * HasBookshelves, so startsWith on it matches both.
     */
    public static final String   SYMBOLIC_relationship_HasBooks                        = "relationship_HasBooks";
    public static final String   SYMBOLIC_relationship_HasBookshelves                 = "relationship_HasBookshelves";
    public static final String   SYMBOLIC_relationship_HasDocuments                    = "relationship_HasDocuments";
    /**
     * HistoricalVersion joins ActiveVersion, LatestVersion, PendingVersion and the plain Version
     * as relationship values that end in Version.
     */
    public static final String   SYMBOLIC_relationship_HistoricalVersion               = "relationship_HistoricalVersion";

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
    /**
     * IncidentValidation has RequirementValidation and UseCaseValidation as siblings further down.
     * The three are distinct keys.
     */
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
     * The varying gaps after String on these lines are layout only. Each line still declares one
     * String field initialised with the literal shown.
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
    /**
     * ManufacturerEquivalent and ManufacturerEquivalentHistory are separate values. The first is a
     * prefix of the second.
     */
    public static final String                 SYMBOLIC_relationship_ManufacturerEquivalentHistory        = "relationship_ManufacturerEquivalentHistory";
    public static final String               SYMBOLIC_relationship_ManufacturingResponsibility    = "relationship_ManufacturingResponsibility";
    public static final String                SYMBOLIC_relationship_Markup                    = "relationship_Markup";
    public static final String                    SYMBOLIC_relationship_MBOM                = "relationship_MBOM";
    public static final String                SYMBOLIC_relationship_MeetingAttachments            = "relationship_MeetingAttachments";
    public static final String                SYMBOLIC_relationship_MeetingContext  = "relationship_MeetingContext";
    /**
     * relationship_Member is a prefix of MemberFolder, MemberFolderAccess, MemberList, MemberRoute
     * and MemberVaultAccess. A startsWith test on it does not isolate that relationship.
     */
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
    /**
     * OrderedItem sits between OptionRule and the Organization entries. The Organization
     * relationships that follow each add a single word after Organization.
     */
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
    /**
     * PartRevision, PartRule and PartSpecification share only Part. PartFamilyMember and
     * PartFamilyReferenceDocument above share PartFamily.
     */
    public static final String               SYMBOLIC_relationship_PartRevision                = "relationship_PartRevision";
    public static final String           SYMBOLIC_relationship_PartRule   = "relationship_PartRule";
    public static final String               SYMBOLIC_relationship_PartSpecification         = "relationship_PartSpecification";
    public static final String               SYMBOLIC_relationship_PassThroughLineItem  = "relationship_PassThroughLineItem";
    public static final String           SYMBOLIC_relationship_PassThroughRFQ             = "relationship_PassThroughRFQ";
    public static final String                SYMBOLIC_relationship_PendingLineItemAttributeGroup = "relationship_PendingLineItemAttributeGroup";
    public static final String               SYMBOLIC_relationship_PendingVersion              = "relationship_PendingVersion";

    /**
     * The Plan relationships PlanDeliverable, PlanFocus, PlanLocation and PlanManager are separate
     * from PlannedFeature, whose name starts Planned.
     */
    public static final String             SYMBOLIC_relationship_PlanDeliverable           = "relationship_PlanDeliverable";
    public static final String           SYMBOLIC_relationship_PlanFocus                 = "relationship_PlanFocus";
    public static final String               SYMBOLIC_relationship_PlanLocation               = "relationship_PlanLocation";
    public static final String               SYMBOLIC_relationship_PlanManager                = "relationship_PlanManager";
    public static final String             SYMBOLIC_relationship_PlannedFeature            = "relationship_PlannedFeature";
    public static final String                SYMBOLIC_relationship_PreciseBOM                = "relationship_PreciseBOM";
    public static final String               SYMBOLIC_relationship_PrimaryImage                = "relationship_PrimaryImage";
    public static final String               SYMBOLIC_relationship_PrimaryProcess             = "relationship_PrimaryProcess";
    /**
     * ProductBuild, ProductConfiguration and ProductConfigurationBuild share the Product stem. The
     * second is a prefix of the third.
     */
    public static final String               SYMBOLIC_relationship_ProductBuild                = "relationship_ProductBuild";
    public static final String               SYMBOLIC_relationship_ProductConfiguration        = "relationship_ProductConfiguration";
    public static final String         SYMBOLIC_relationship_ProductConfigurationBuild   = "relationship_ProductConfigurationBuild";
    public static final String               SYMBOLIC_relationship_ProductLineModels          = "relationship_ProductLineModels";
    public static final String             SYMBOLIC_relationship_ProductRequirement          = "relationship_ProductRequirement";
    /**
     * relationship_Products is plural, and type_Products and type_Product exist as separate type
     * values.
     */
    public static final String                SYMBOLIC_relationship_Products                  = "relationship_Products";
    public static final String               SYMBOLIC_relationship_ProductSpecification      = "relationship_ProductSpecification";
    public static final String            SYMBOLIC_relationship_ProductVersion    = "relationship_ProductVersion";
    public static final String             SYMBOLIC_relationship_ProgramProject            = "relationship_ProgramProject";
    public static final String             SYMBOLIC_relationship_ProjectAccessKey          = "relationship_ProjectAccessKey";
    public static final String             SYMBOLIC_relationship_ProjectAccessList         = "relationship_ProjectAccessList";
    public static final String           SYMBOLIC_relationship_ProjectAssessment         = "relationship_ProjectAssessment";
    /**
     * ProjectFinancialItem ends the spaced block. The next relationship values use single spaces
     * and start again with Project names.
     */
    public static final String       SYMBOLIC_relationship_ProjectFinancialItem           = "relationship_ProjectFinancialItem";

/**
 * Holds only string constants. Interface fields are implicitly public, static and final, so the
 * modifiers repeated on each line change nothing. Every value is its field name with the leading
 * "SYMBOLIC_" removed; for example SYMBOLIC_relationship_Quote holds "relationship_Quote". Nothing
 * in the language enforces this pairing, so a new entry has to be written to match it by hand.
 */
        // Relationship Symbolic Names
    public static final String SYMBOLIC_relationship_ProjectFolders = "relationship_ProjectFolders";
    /**
     * ProjectMembers and ProjectMembership are two relationships. type_ProjectMember and
     * policy_ProjectMember are singular and carry other prefixes.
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
    /**
     * relationship_Publish is a prefix of relationship_PublishSubscribe. policy_PublishSubscribe
     * and type_PublishSubscribe share the longer name.
     */
    public static final String SYMBOLIC_relationship_Publish = "relationship_Publish";
    public static final String SYMBOLIC_relationship_PublishSubscribe = "relationship_PublishSubscribe";
    /**
     * PurchaseClass, PurchaseClassManager, PurchaseClassMember and PurchaseSubclass are four
     * values. PurchaseSubclass has a lowercase c in class.
     */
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
    /**
     * RequestForQuote appears as a relationship, a policy and a type value. The same three-way
     * sharing holds for names such as Risk, Question and RatePeriod.
     */
    public static final String SYMBOLIC_relationship_RequestForQuote = "relationship_RequestForQuote";
    public static final String SYMBOLIC_relationship_RequestImpactAnalysis = "relationship_RequestImpactAnalysis";
    /**
     * The Requirement relationships end in Baseline, Breakdown, Group, SatisfiedBy, Specification,
     * UseCase and Validation. Each is its own key.
     */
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
    public static final String SYMBOLIC_relationship_ResponsibleSalesEngineer = "relationship_ResponsibleSalesEngineer";
    public static final String SYMBOLIC_relationship_RFQHolder = "relationship_RFQHolder";
    public static final String SYMBOLIC_relationship_RFQLineItemTemplate = "relationship_RFQLineItemTemplate";
    public static final String SYMBOLIC_relationship_RFQTemplateBuyerDeskAssociation = "relationship_RFQTemplateBuyerDeskAssociation";
    public static final String SYMBOLIC_relationship_RightExpression = "relationship_RightExpression";
    public static final String SYMBOLIC_relationship_Risk = "relationship_Risk";
    public static final String SYMBOLIC_relationship_RiskItem = "relationship_RiskItem";
    public static final String SYMBOLIC_relationship_RiskRPN = "relationship_RiskRPN";
    /**
     * RouteNode, RouteScope, RouteTask and RouteTemplates begin with Route. RouteTemplates is
     * plural here, while type_RouteTemplate and policy_RouteTemplate are singular.
     */
    public static final String SYMBOLIC_relationship_RouteNode = "relationship_RouteNode";
    public static final String SYMBOLIC_relationship_RouteScope = "relationship_RouteScope";
    public static final String SYMBOLIC_relationship_RouteTask = "relationship_RouteTask";
    public static final String SYMBOLIC_relationship_RouteTemplates = "relationship_RouteTemplates";
    /**
     * The RTS relationships keep RTS in capitals. RTSRemovedSupplier and RTSSupplier differ by
     * Removed only.
     */
    public static final String SYMBOLIC_relationship_RTSForPackageQuotation = "relationship_RTSForPackageQuotation";
    public static final String SYMBOLIC_relationship_RTSPart = "relationship_RTSPart";
    public static final String SYMBOLIC_relationship_RTSQuotation = "relationship_RTSQuotation";
    public static final String SYMBOLIC_relationship_RTSRemovedSupplier = "relationship_RTSRemovedSupplier";
    public static final String SYMBOLIC_relationship_RTSSupplier = "relationship_RTSSupplier";
    public static final String SYMBOLIC_relationship_RTSTemplate = "relationship_RTSTemplate";
    public static final String SYMBOLIC_relationship_RuleExtension = "relationship_RuleExtension";
    public static final String SYMBOLIC_relationship_SalesOrder = "relationship_SalesOrder";
    /**
     * ScoreBy and ScoreFor differ only in their last word.
     */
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
    /**
     * After Sub, the capitalisation varies: SubDirectories, SubGoal and SubRoute capitalise the
     * next word, while Subsidiary, Substitute and Subtask are written as single words. Each value
     * must be matched as written.
     */
    public static final String SYMBOLIC_relationship_SubDirectories = "relationship_SubDirectories";
    public static final String SYMBOLIC_relationship_SubGoal = "relationship_SubGoal";
    public static final String SYMBOLIC_relationship_SubProductLines = "relationship_SubProductLines";
    public static final String SYMBOLIC_relationship_SubRegion = "relationship_SubRegion";
    public static final String SYMBOLIC_relationship_SubRoute = "relationship_SubRoute";
    public static final String SYMBOLIC_relationship_SubscribedItem = "relationship_SubscribedItem";
    public static final String SYMBOLIC_relationship_SubscribedPerson = "relationship_SubscribedPerson";
    public static final String SYMBOLIC_relationship_Subsidiary = "relationship_Subsidiary";
    public static final String SYMBOLIC_relationship_Substitute = "relationship_Substitute";
    public static final String SYMBOLIC_relationship_SubstitutedComponent = "relationship_SubstitutedComponent";
    public static final String SYMBOLIC_relationship_Subtask = "relationship_Subtask";
    public static final String SYMBOLIC_relationship_SubTestCase = "relationship_SubTestCase";
    public static final String SYMBOLIC_relationship_SubUseCase = "relationship_SubUseCase";
    public static final String SYMBOLIC_relationship_SubVaults = "relationship_SubVaults";
    /**
     * relationship_Supplier is a prefix of the Supplier relationships that follow. role_Supplier
     * carries the same name under the role_ prefix.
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
    /**
     * TaskDeliverable, TaskEscalationMessage and TaskSubRoute extend relationship_Task. The
     * TaskSubRoute value uses a capital R, as SubRoute does.
     */
    public static final String SYMBOLIC_relationship_TaskDeliverable = "relationship_TaskDeliverable";
    public static final String SYMBOLIC_relationship_TaskEscalationMessage = "relationship_TaskEscalationMessage";
    public static final String SYMBOLIC_relationship_TaskSubRoute = "relationship_TaskSubRoute";
    public static final String SYMBOLIC_relationship_TechnicalSpecification = "relationship_TechnicalSpecification";
    public static final String SYMBOLIC_relationship_TemplateFilter = "relationship_TemplateFilter";
    public static final String SYMBOLIC_relationship_TestingResponsibility = "relationship_TestingResponsibility";
    public static final String SYMBOLIC_relationship_Thread = "relationship_Thread";
    /**
     * The three UDA relationships have DefaultLineItem counterparts declared earlier. Each pair is
     * two separate keys.
     */
    public static final String SYMBOLIC_relationship_UDAMiscellaneous = "relationship_UDAMiscellaneous";
    public static final String SYMBOLIC_relationship_UDANonRecurringCost = "relationship_UDANonRecurringCost";
    public static final String SYMBOLIC_relationship_UDARecurringCost = "relationship_UDARecurringCost";
    public static final String SYMBOLIC_relationship_UseCaseValidation = "relationship_UseCaseValidation";
    public static final String SYMBOLIC_relationship_UserRequirement = "relationship_UserRequirement";
    /**
     * VaultedDocuments and VaultedDocumentsRev2 are separate values. The Rev2 suffix is part of
     * the second.
     */
    public static final String SYMBOLIC_relationship_VaultedDocuments = "relationship_VaultedDocuments";
    public static final String SYMBOLIC_relationship_VaultedDocumentsRev2 = "relationship_VaultedDocumentsRev2";
    public static final String SYMBOLIC_relationship_Version = "relationship_Version";
    public static final String SYMBOLIC_relationship_Viewable = "relationship_Viewable";
    public static final String SYMBOLIC_relationship_ViewableSubComponent = "relationship_ViewableSubComponent";
    /**
     * Action_Input_Affected_Object and Action_Output_Affected_Object keep underscores inside the
     * name part. Splitting a value at its first underscore still yields relationship as the kind,
     * but splitting at the last one would not.
     */
    public static final String SYMBOLIC_relationship_VPLMAction = "relationship_VPLMAction";
    public static final String SYMBOLIC_relationship_Action_Input_Affected_Object = "relationship_Action_Input_Affected_Object";
    public static final String SYMBOLIC_relationship_Action_Output_Affected_Object = "relationship_Action_Output_Affected_Object";
    /**
     * AFLParent keeps AFL in capitals, as the dotted attribute values do.
     */
    public static final String SYMBOLIC_relationship_AFLParent = "relationship_AFLParent";
    public static final String SYMBOLIC_relationship_WorkPlace = "relationship_WorkPlace";
    public static final String SYMBOLIC_relationship_WorkspaceBuyerDesk = "relationship_WorkspaceBuyerDesk";
    public static final String SYMBOLIC_relationship_WorkspaceTemplate = "relationship_WorkspaceTemplate";
    public static final String SYMBOLIC_relationship_WorkspaceTemplateMember = "relationship_WorkspaceTemplateMember";

        // Role Symbolic Names
    public static final String SYMBOLIC_role_CompanyName = "role_CompanyName";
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
    /**
     * ECRChairman, ECRCoordinator and ECREvaluator share ECR. attribute_ECREvaluator holds the
     * same name as the third under the attribute_ prefix.
     */
    public static final String SYMBOLIC_role_ECRChairman = "role_ECRChairman";
    public static final String SYMBOLIC_role_ECRCoordinator = "role_ECRCoordinator";
    public static final String SYMBOLIC_role_ECREvaluator = "role_ECREvaluator";
    public static final String SYMBOLIC_role_Employee = "role_Employee";
    public static final String SYMBOLIC_role_EngineeringManager = "role_EngineeringManager";
    public static final String SYMBOLIC_role_ExchangeUser = "role_ExchangeUser";
    /**
     * The External roles cover ProgramLead and three ExternalProject names ending Administrator,
     * Lead and User. ProgramLead and ProjectLead also exist without External.
     */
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
    /**
     * The Senior roles repeat DesignEngineer, ManufacturingEngineer and QualityEngineer with
     * Senior in front, and each yields a separate string.
     */
    public static final String SYMBOLIC_role_SeniorDesignEngineer = "role_SeniorDesignEngineer";
    public static final String SYMBOLIC_role_SeniorManufacturingEngineer = "role_SeniorManufacturingEngineer";
    public static final String SYMBOLIC_role_SeniorQualityEngineer = "role_SeniorQualityEngineer";
    public static final String SYMBOLIC_role_ShippingClerk = "role_ShippingClerk";
    public static final String SYMBOLIC_role_SoftwareCCBCoordinator = "role_SoftwareCCBCoordinator";
    public static final String SYMBOLIC_role_SoftwareEngineer = "role_SoftwareEngineer";
    /**
     * role_SoftwareEngineeringManager and role_SoftwareEngineerManager differ by three letters in
     * the middle. Both are declared, and each is equal only to itself.
     */
    public static final String SYMBOLIC_role_SoftwareEngineeringManager = "role_SoftwareEngineeringManager";
    public static final String SYMBOLIC_role_SoftwareEngineerManager = "role_SoftwareEngineerManager";
    public static final String SYMBOLIC_role_SoftwareProjectManager = "role_SoftwareProjectManager";
    public static final String SYMBOLIC_role_SoftwareQualityEngineer = "role_SoftwareQualityEngineer";
    public static final String SYMBOLIC_role_SoftwareQualityManager = "role_SoftwareQualityManager";
    public static final String SYMBOLIC_role_SoftwareReleaseEngineer = "role_SoftwareReleaseEngineer";
    public static final String SYMBOLIC_role_SoftwareReleaseManager = "role_SoftwareReleaseManager";
    /**
     * The Specification roles end in Manager, OfficeManager, RestrictedUser and User.
     * SpecificationUser is a suffix of SpecificationRestrictedUser in the part after the role_
     * prefix, so endsWith checks can match both.
     */
    public static final String SYMBOLIC_role_SpecificationManager = "role_SpecificationManager";
    public static final String SYMBOLIC_role_SpecificationOfficeManager = "role_SpecificationOfficeManager";
    public static final String SYMBOLIC_role_SpecificationRestrictedUser = "role_SpecificationRestrictedUser";
    public static final String SYMBOLIC_role_SpecificationUser = "role_SpecificationUser";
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
    public static final String SYMBOLIC_store_ImageStore = "store_ImageStore";

        // Table Symbolic Names
    public static final String SYMBOLIC_table_AEFCollection = "table_AEFCollection";
    public static final String SYMBOLIC_table_AEFCollectionItems = "table_AEFCollectionItems";
    public static final String SYMBOLIC_table_AEFGeneralSearchResults = "table_AEFGeneralSearchResults";

         // Type Symbolic Names
    public static final String SYMBOLIC_type_2DViewable = "type_2DViewable";
    public static final String SYMBOLIC_type_3DViewable = "type_3DViewable";
    /**
     * ADHOCCATEGORY is in capitals. DOCUMENTCLASSIFICATION and DOCUMENTS below follow the same
     * style, which differs from attribute_DocumentClassification.
     */
    public static final String SYMBOLIC_type_ADHOCCATEGORY = "type_ADHOCCATEGORY";
    public static final String SYMBOLIC_type_ApplicationPart = "type_ApplicationPart";
    public static final String SYMBOLIC_type_Architecture = "type_Architecture";
    public static final String SYMBOLIC_type_AssemblyTechnicalSpecification = "type_AssemblyTechnicalSpecification";
    public static final String SYMBOLIC_type_Assessment = "type_Assessment";
    public static final String SYMBOLIC_type_AttributeGroup = "type_AttributeGroup";
    public static final String SYMBOLIC_type_Baseline = "type_Baseline";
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
     * type_Builds is plural. type_BuildSpecification and type_HardwareBuild and type_SoftwareBuild
     * use the singular Build.
     */
    public static final String SYMBOLIC_type_Builds = "type_Builds";
    public static final String SYMBOLIC_type_BuildSpecification = "type_BuildSpecification";
    public static final String SYMBOLIC_type_BusinessGoal = "type_BusinessGoal";
    public static final String SYMBOLIC_type_BusinessUnit = "type_BusinessUnit";

// Symbolic name constants for types, relationships, vaults and wizards.

    // Basic Names	
 static final String SYMBOLIC_type_BuyerDesk = "type_BuyerDesk";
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
  * Deliverable, Deliverable1, Deliverable2 and Deliverable3 are four separate type values. The
  * digit is part of each string.
  */
 static final String SYMBOLIC_type_Deliverable1 = "type_Deliverable1";
 static final String SYMBOLIC_type_Deliverable2 = "type_Deliverable2";
 static final String SYMBOLIC_type_Deliverable3 = "type_Deliverable3";
 static final String SYMBOLIC_type_Department = "type_Department";
 static final String SYMBOLIC_type_DesignProcess = "type_DesignProcess";
 static final String SYMBOLIC_type_DesignSpecification = "type_DesignSpecification";
 static final String SYMBOLIC_type_DirectedSupplier = "type_DirectedSupplier";
 static final String SYMBOLIC_type_Document = "type_Document";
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
  * The three eService types keep the lowercase e. type_eServiceNumberGenerator matches
  * relationship_eServiceNumberGenerator in name part.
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
 /**
  * type_Features and type_ProductFeatures are plural, while type_SoftwareFeature and the
  * policy_ProductFeature value are singular. Each must be copied exactly.
  */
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
 /**
  * type_GBOM and relationship_GBOM share GBOM. They are distinct strings because of their
  * prefixes.
  */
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
 /**
  * The MCAD types include Assembly and Component names, each with an Instance form, and three
  * Parameterized model names. All keep MCAD in capitals.
  */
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
 /**
  * type_Part is a short value, and many other types end in Part, such as BoltPart or ToolingPart.
  * An endsWith test on Part therefore matches all of them.
  */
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
 /**
  * type_Product and type_Products differ by one trailing s. Both exist alongside
  * relationship_Products.
  */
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
 /**
  * type_RPN is in capitals and matches policy_RPN and the RiskRPN relationship text.
  */
 static final String SYMBOLIC_type_RPN = "type_RPN";
 static final String SYMBOLIC_type_RTSQuotation = "type_RTSQuotation";
 static final String SYMBOLIC_type_RTSQuotationArchive = "type_RTSQuotationArchive";
 static final String SYMBOLIC_type_RTSSupplierPart = "type_RTSSupplierPart";
 static final String SYMBOLIC_type_RTSTemplate = "type_RTSTemplate";
 static final String SYMBOLIC_type_RuleExtension = "type_RuleExtension";
 static final String SYMBOLIC_type_SafetyAndRegulatoryCharacteristic = "type_SafetyAndRegulatoryCharacteristic";
 static final String SYMBOLIC_type_SalesOrder = "type_SalesOrder";
 /**
  * type_SCO keeps its capitals, like policy_SCO and relationship_ClaimedSCO.
  */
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
 /**
  * SourceCodeDirectory and SourceDirectory are separate types. policy_SourceCode uses SourceCode
  * without Directory.
  */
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
 /**
  * type_VersionDocument matches policy_VersionDocument in name part. It is separate from
  * type_Document.
  */
 static final String SYMBOLIC_type_VersionDocument = "type_VersionDocument";
 static final String SYMBOLIC_type_Viewable = "type_Viewable";
 static final String SYMBOLIC_type_VPLMTask = "type_VPLMTask";
 static final String SYMBOLIC_type_WasherPart = "type_WasherPart";
 static final String SYMBOLIC_type_WorkspaceTemplate = "type_WorkspaceTemplate";

 /**
  * The three vault_ values and the wizard_ values below all keep the lowercase e at the start of
  * eService.
  */
 static final String SYMBOLIC_vault_eServiceAdministration = "vault_eServiceAdministration";
 static final String SYMBOLIC_vault_eServiceProduction = "vault_eServiceProduction";
 static final String SYMBOLIC_vault_eServiceSample = "vault_eServiceSample";

 /**
  * The wizard_ names split into Change, Language and Register groups. The Register ones end in
  * Application, Feature, PageAccess, Suite and Viewer.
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
  * relationship_RelatedProjects is declared among the wizard entries rather than with the other
  * relationships. Its value is unaffected by where it sits.
  */
 static final String SYMBOLIC_relationship_RelatedProjects = "relationship_RelatedProjects";


 ///////////////////////////////////////// IMDS INTERFACE /////////////////////////////
    //Type
    static final String SYMBOLIC_type_CBOMConfiguration = "type_CBOMConfiguration";
    static final String SYMBOLIC_type_CustomerPartNumber = "type_CustomerPartNumber";
    static final String SYMBOLIC_type_CustomerProgram    = "type_CustomerProgram";
    static final String SYMBOLIC_type_ComplianceApplication = "type_ComplianceApplication";
    static final String SYMBOLIC_type_ComplianceDefinition = "type_ComplianceDefinition";
    static final String SYMBOLIC_type_ComplianceType  = "type_ComplianceType";
    /**
     * type_Dirty, relationship_Dirty and policy_Dirty share the name Dirty across three kinds.
     * attribute_DirtyTimestamp is a fourth value that starts the same way after its prefix.
     */
    static final String SYMBOLIC_type_Dirty        = "type_Dirty";
    static final String SYMBOLIC_type_ExportLog     = "type_ExportLog";
    static final String SYMBOLIC_type_IMDSCompanyData = "type_IMDSCompanyData";
    /**
     * type_Material and type_Substance each have matching policy_ entries in the compliance
     * policies. MaterialClassification and SubstanceClassification likewise appear as both type_
     * and policy_ values.
     */
    static final String SYMBOLIC_type_Material       = "type_Material";
    static final String SYMBOLIC_type_Substance      = "type_Substance";
    static final String SYMBOLIC_type_MaterialClassification = "type_MaterialClassification";
    static final String SYMBOLIC_type_MaterialSpecification = "type_MaterialSpecification";
    static final String SYMBOLIC_type_SubstanceClassification = "type_SubstanceClassification";
    static final String SYMBOLIC_type_ProductGroup        = "type_ProductGroup";
    static final String SYMBOLIC_type_MaterialDeclaration = "type_MaterialDeclaration";
    static final String SYMBOLIC_type_DeclarationLevel    = "type_DeclarationLevel";

    //Relationship
    static final String SYMBOLIC_relationship_CBOM       = "relationship_CBOM";
    static final String SYMBOLIC_relationship_Alias       = "relationship_Alias";
    static final String SYMBOLIC_relationship_Classification  = "relationship_Classification";
    static final String SYMBOLIC_relationship_ComplianceReport = "relationship_ComplianceReport";
    static final String SYMBOLIC_relationship_ComplianceType   = "relationship_ComplianceType";
    /**
     * ComponentMaterial and ComponentSubstance differ only in their last word. The missing space
     * before the equals sign on the first is layout only.
     */
    static final String SYMBOLIC_relationship_ComponentMaterial= "relationship_ComponentMaterial";
    static final String SYMBOLIC_relationship_ComponentSubstance = "relationship_ComponentSubstance";
    static final String SYMBOLIC_relationship_SubstanceApplication = "relationship_SubstanceApplication";
    static final String SYMBOLIC_relationship_MaterialSpecification = "relationship_MaterialSpecification";
    static final String SYMBOLIC_relationship_CustomerEquivalent = "relationship_CustomerEquivalent";
    static final String SYMBOLIC_relationship_CustomerPart = "relationship_CustomerPart";

// Symbolic string constants for relationships, attributes, policies, roles, interfaces, types and groups.

	// product compliance relationships
	public static final String SYMBOLIC_relationship_CustomerProgram = "relationship_CustomerProgram";
	public static final String SYMBOLIC_relationship_CustomerSpecificSupplierLocation = "relationship_CustomerSpecificSupplierLocation";
	public static final String SYMBOLIC_relationship_Dirty = "relationship_Dirty";
	public static final String SYMBOLIC_relationship_EPCBOMConfiguration = "relationship_EPCBOMConfiguration";
	/**
	 * relationship_EnterprisePart is separate from policy_CBOMEnterprisePart. The policy adds CBOM
	 * in front.
	 */
	public static final String SYMBOLIC_relationship_EnterprisePart = "relationship_EnterprisePart";
	/**
	 * Exemption and EligibleExemption are two relationships. attribute_CalculatedExemptions and
	 * attribute_ExemptionType are further values that mention Exemption.
	 */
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
	/**
	 * relationship_RequestEP extends relationship_Request with EP. type_Request holds the shorter
	 * name under the type_ prefix.
	 */
	public static final String SYMBOLIC_relationship_RequestEP = "relationship_RequestEP";
	public static final String SYMBOLIC_relationship_Request = "relationship_Request";
	public static final String SYMBOLIC_relationship_Attachment = "relationship_Attachment";
	public static final String SYMBOLIC_relationship_ReportedPart = "relationship_ReportedPart";
	public static final String SYMBOLIC_relationship_DeclarationLevel = "relationship_DeclarationLevel";

	// product compliance attributes
	public static final String SYMBOLIC_attribute_Alias = "attribute_Alias";
	public static final String SYMBOLIC_attribute_AlternateName = "attribute_AlternateName";
	public static final String SYMBOLIC_attribute_Application = "attribute_Application";
	public static final String SYMBOLIC_attribute_ApplicationRequired = "attribute_ApplicationRequired";
	public static final String SYMBOLIC_attribute_AppliedPortionInclusionRegion = "attribute_AppliedPortionInclusionRegion";
	public static final String SYMBOLIC_attribute_CFC = "attribute_CFC";
	/**
	 * The six Calculated attributes end in Materials, Substances, Compliances, Exemptions, Weight
	 * and SubstanceClassifications. CalculatedSubstances is a prefix of
	 * CalculatedSubstanceClassifications only up to Substance, so the two do not match.
	 */
	public static final String SYMBOLIC_attribute_CalculatedMaterials = "attribute_CalculatedMaterials";
	public static final String SYMBOLIC_attribute_CalculatedSubstances = "attribute_CalculatedSubstances";
	public static final String SYMBOLIC_attribute_CalculatedCompliances = "attribute_CalculatedCompliances";
	public static final String SYMBOLIC_attribute_CalculatedExemptions = "attribute_CalculatedExemptions";
	public static final String SYMBOLIC_attribute_CalculatedWeight = "attribute_CalculatedWeight";
	public static final String SYMBOLIC_attribute_CalculatedSubstanceClassifications = "attribute_CalculatedSubstanceClassifications";
	public static final String SYMBOLIC_attribute_ClassificationCode = "attribute_ClassificationCode";
	public static final String SYMBOLIC_attribute_Code = "attribute_Code";
	public static final String SYMBOLIC_attribute_ComplianceApplicationCategory = "attribute_ComplianceApplicationCategory";
	/**
	 * ComplianceTransition is a prefix of ComplianceTransitionDate and
	 * ComplianceTransitionPartNumber. All three are separate keys.
	 */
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
	 * The value spells the company-ID name's first word in capitals, while the field name uses
	 * mixed case. The value is therefore not the field name with SYMBOLIC_ removed, and only the
	 * string as written here will compare equal.
	 */
	public static final String SYMBOLIC_attribute_JampCompanyID = "attribute_JAMPCompanyID";
	/**
	 * The IMDS component and semicomponent entries each come in ModuleID, NodeID, Updatable and
	 * Version forms. The material entries come in ModuleID, NodeID and Version forms, and all of
	 * these are distinct strings.
	 */
	public static final String SYMBOLIC_attribute_IMDSComponentModuleID = "attribute_IMDSComponentModuleID";
	public static final String SYMBOLIC_attribute_IMDSComponentNodeID = "attribute_IMDSComponentNodeID";
	public static final String SYMBOLIC_attribute_IMDSComponentUpdatable = "attribute_IMDSComponentUpdatable";
	public static final String SYMBOLIC_attribute_IMDSComponentVersion = "attribute_IMDSComponentVersion";
	public static final String SYMBOLIC_attribute_IMDSContact = "attribute_IMDSContact";
	public static final String SYMBOLIC_attribute_IMDSDirectDownloadResultStatus = "attribute_IMDSDirectDownloadResultStatus";
	public static final String SYMBOLIC_attribute_IMDSDirectUploadFile = "attribute_IMDSDirectUploadFile";
	public static final String SYMBOLIC_attribute_IMDSDirectUploadStatus = "attribute_IMDSDirectUploadStatus";
	public static final String SYMBOLIC_attribute_IMDSInstitute = "attribute_IMDSInstitute";
	public static final String SYMBOLIC_attribute_IMDSMaterialModuleID = "attribute_IMDSMaterialModuleID";
	public static final String SYMBOLIC_attribute_IMDSMaterialNodeID = "attribute_IMDSMaterialNodeID";
	public static final String SYMBOLIC_attribute_IMDSMaterialVersion = "attribute_IMDSMaterialVersion";
	/**
	 * IMDSMiscellaneousSubstance is a prefix of the Remark and Comment variants that follow. Each
	 * of the three is a separate key.
	 */
	public static final String SYMBOLIC_attribute_IMDSMiscellaneousSubstance = "attribute_IMDSMiscellaneousSubstance";
	public static final String SYMBOLIC_attribute_IMDSMiscellaneousSubstanceRemark = "attribute_IMDSMiscellaneousSubstanceRemark";
	public static final String SYMBOLIC_attribute_IMDSMiscellaneousSubstanceComment = "attribute_IMDSMiscellaneousSubstanceComment";
	public static final String SYMBOLIC_attribute_IMDSRootID = "attribute_IMDSRootID";
	public static final String SYMBOLIC_attribute_IMDSSemicomponentModuleID = "attribute_IMDSSemicomponentModuleID";
	public static final String SYMBOLIC_attribute_IMDSSemicomponentNodeID = "attribute_IMDSSemicomponentNodeID";
	public static final String SYMBOLIC_attribute_IMDSSemicomponentUpdatable = "attribute_IMDSSemicomponentUpdatable";
	public static final String SYMBOLIC_attribute_IMDSSemicomponentVersion = "attribute_IMDSSemicomponentVersion";
	/**
	 * IMDSState, IMDSStatus and IMDSIDsStatus are three values. IMDSState is a prefix of
	 * IMDSStatus, so startsWith cannot separate them.
	 */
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
	/**
	 * The Percent attributes each add one word or phrase after Percent. PercentWeight is unrelated
	 * to attribute_Weight and attribute_CalculatedWeight.
	 */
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
	/**
	 * RecyclateContent, RecyclateType, RecycleMarking and RecyclingCodeStandards use three
	 * different stems, Recyclate, Recycle and Recycling. Each must be matched exactly.
	 */
	public static final String SYMBOLIC_attribute_RecyclateContent = "attribute_RecyclateContent";
	public static final String SYMBOLIC_attribute_RecyclateType = "attribute_RecyclateType";
	public static final String SYMBOLIC_attribute_RecycleMarking = "attribute_RecycleMarking";
	public static final String SYMBOLIC_attribute_RecyclingCodeStandards = "attribute_RecyclingCodeStandards";
	public static final String SYMBOLIC_attribute_ReductionPlan = "attribute_ReductionPlan";
	public static final String SYMBOLIC_attribute_ReportPartsWithHeavyMetalsOnly = "attribute_ReportPartsWithHeavyMetalsOnly";
	public static final String SYMBOLIC_attribute_ReportType = "attribute_ReportType";
	public static final String SYMBOLIC_attribute_RequestorFeedback = "attribute_RequestorFeedback";
	public static final String SYMBOLIC_attribute_Reserved = "attribute_Reserved";
	/**
	 * ExternalRevisionDate and ExternalRevisionLevel are declared after Reserved rather than among
	 * the E entries. Placement has no effect on their values.
	 */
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
	/**
	 * Threshold is a prefix of ThresholdCategory and ThresholdType. UseThresholds further down is
	 * plural and unrelated text.
	 */
	public static final String SYMBOLIC_attribute_Threshold = "attribute_Threshold";
	public static final String SYMBOLIC_attribute_ThresholdCategory = "attribute_ThresholdCategory";
	public static final String SYMBOLIC_attribute_ThresholdType = "attribute_ThresholdType";
	public static final String SYMBOLIC_attribute_ToyotaMaterialNodeID = "attribute_ToyotaMaterialNodeID";
	public static final String SYMBOLIC_attribute_UnreportedLast = "attribute_UnreportedLast";
	public static final String SYMBOLIC_attribute_UseThresholds = "attribute_UseThresholds";
	public static final String SYMBOLIC_attribute_WeightUnitOfMeasure = "attribute_WeightUnitOfMeasure";
	/**
	 * LeadRole through Level are compliance attributes declared after the main list.
	 * attribute_Level is short and is a prefix of no other value shown here.
	 */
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
	public static final String SYMBOLIC_policy_CustomerProgram = "policy_CustomerProgram";
	public static final String SYMBOLIC_policy_Dirty = "policy_Dirty";
	public static final String SYMBOLIC_policy_ExportLog = "policy_ExportLog";
	public static final String SYMBOLIC_policy_IMDSCompanyData = "policy_IMDSCompanyData";
	public static final String SYMBOLIC_policy_Material = "policy_Material";
	public static final String SYMBOLIC_policy_MaterialClassification = "policy_MaterialClassification";
	public static final String SYMBOLIC_policy_Substance = "policy_Substance";
	public static final String SYMBOLIC_policy_SubstanceClassification = "policy_SubstanceClassification";
	public static final String SYMBOLIC_policy_ReportedPart = "policy_ReportedPart";
	/**
	 * These two field names have an underscore before Active and Canceled, but their values do
	 * not. SYMBOLIC_policy_MaterialDeclaration_Active holds policy_MaterialDeclarationActive, and
	 * only that joined form compares equal.
	 */
	public static final String SYMBOLIC_policy_MaterialDeclaration_Active = "policy_MaterialDeclarationActive";
	public static final String SYMBOLIC_policy_MaterialDeclaration_Canceled = "policy_MaterialDeclarationCanceled";
	public static final String SYMBOLIC_policy_DeclarationLevel = "policy_DeclarationLevel";
	

	// product compliance roles
	public static final String SYMBOLIC_role_ComplianceEngineer = "role_ComplianceEngineer";
	public static final String SYMBOLIC_role_SeniorComplianceEngineer = "role_SeniorComplianceEngineer";
	public static final String SYMBOLIC_role_ComplianceAdministrator = "role_ComplianceAdministrator";

	// product compliance interfaces
	public static final String SYMBOLIC_interface_ExternalPartData = "interface_ExternalPartData";

    /**
     * attribute_BugSeverity and attribute_BugPriority are separate from the plain
     * attribute_Severity declared among the first attributes.
     */
    public static final String SYMBOLIC_attribute_BugSeverity = "attribute_BugSeverity";
    public static final String SYMBOLIC_attribute_BugPriority = "attribute_BugPriority";
    public static final String SYMBOLIC_attribute_RegressionDetails = "attribute_RegressionDetails";
    /**
     * The client and server attributes pair a base name with a Version companion, such as ClientOS
     * with ClientOSVersion and Browser with BrowserVersion. Each companion is a distinct key that
     * begins with its base name.
     */
    public static final String SYMBOLIC_attribute_ClientPlatform = "attribute_ClientPlatform"; 
    public static final String SYMBOLIC_attribute_ClientOS = "attribute_ClientOS"; 
    public static final String SYMBOLIC_attribute_ClientOSVersion = "attribute_ClientOSVersion"; 
    public static final String SYMBOLIC_attribute_Browser = "attribute_Browser"; 
    public static final String SYMBOLIC_attribute_BrowserVersion = "attribute_BrowserVersion"; 
    public static final String SYMBOLIC_attribute_ServerPlatform = "attribute_ServerPlatform"; 
    public static final String SYMBOLIC_attribute_ServerOS = "attribute_ServerOS"; 
    public static final String SYMBOLIC_attribute_ServerOSVersion = "attribute_ServerOSVersion"; 
    public static final String SYMBOLIC_attribute_ServerDB = "attribute_ServerDB"; 
    /**
     * PlatformVersion, ApplicationServerVersion and HttpServerVersion end in Version like the
     * entries above. HttpServer keeps a lowercase ttp, and that casing is part of the value.
     */
    public static final String SYMBOLIC_attribute_PlatformVersion = "attribute_PlatformVersion";
    public static final String SYMBOLIC_attribute_ApplicationServer = "attribute_ApplicationServer"; 
    public static final String SYMBOLIC_attribute_ApplicationServerVersion = "attribute_ApplicationServerVersion"; 
    public static final String SYMBOLIC_attribute_HttpServer = "attribute_HttpServer"; 
    public static final String SYMBOLIC_attribute_HttpServerVersion = "attribute_HttpServerVersion";
    public static final String SYMBOLIC_attribute_OriginationRole = "attribute_OriginationRole";
    public static final String SYMBOLIC_attribute_VersionDetails = "attribute_VersionDetails";
    public static final String SYMBOLIC_attribute_InstalledApplications = "attribute_InstalledApplications";
    /**
     * attribute_IncidentAssessmentGroup has a group_ twin with the same name part declared a few
     * lines below. The two strings differ in their prefix.
     */
    public static final String SYMBOLIC_attribute_IncidentAssessmentGroup = "attribute_IncidentAssessmentGroup";
    
    /**
     * Resolution through FilesReviewed are attributes declared together. attribute_Reviewers is
     * separate from attribute_ReviewersComments declared earlier, which extends it.
     */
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
     * policy_Bug pairs with type_Bug declared among the types. policy_CodeReview, type_CodeReview
     * and relationship_CodeReview share the CodeReview name across three kinds.
     */
    public static final String SYMBOLIC_policy_Bug = "policy_Bug";
    public static final String SYMBOLIC_policy_CodeReview = "policy_CodeReview";
    
    public static final String SYMBOLIC_type_CodeReview = "type_CodeReview";
    
    public static final String SYMBOLIC_relationship_Dependant = "relationship_Dependant";    
    public static final String SYMBOLIC_relationship_ReportedAginst = "relationship_ReportedAgainst";   
    /**
     * relationship_Committed and relationship_Candidate are shorter than
     * relationship_CommittedItem and relationship_CandidateItem declared earlier. The shorter ones
     * are prefixes of the longer, so equals is needed to tell them apart.
     */
    public static final String SYMBOLIC_relationship_Committed = "relationship_Committed";   
    public static final String SYMBOLIC_relationship_Candidate = "relationship_Candidate";  
    /**
     * relationship_Related is a prefix of relationship_RelatedConceptProject and
     * relationship_RelatedProjects. All three are distinct values.
     */
    public static final String SYMBOLIC_relationship_Related = "relationship_Related";
    public static final String SYMBOLIC_relationship_CodeReview = "relationship_CodeReview";
    
    /**
     * DeveloperAssignee and QualityAssignee differ only in their first word.
     */
    public static final String SYMBOLIC_relationship_DeveloperAssignee = "relationship_DeveloperAssignee";    
    public static final String SYMBOLIC_relationship_QualityAssignee = "relationship_QualityAssignee";  
    
    /**
     * group_IncidentAssessmentGroup repeats Group inside its own value after the group_ prefix. A
     * caller must include both.
     */
    public static final String SYMBOLIC_group_IncidentAssessmentGroup = "group_IncidentAssessmentGroup";
    public static final String SYMBOLIC_group_SupportGroup = "group_SupportGroup";
    
    /**
     * SecurityContext appears as a type_ and a policy_ value and in four relationship_ names,
     * AssignedSecurityContext and the three SecurityContext ones ending in Project, Organization
     * and Role. PnOProject and BusinessRole each appear as both type_ and policy_ values, and the
     * closing brace after them ends the interface.
     */
    public static final String SYMBOLIC_relationship_AssignedSecurityContext = "relationship_AssignedSecurityContext";
    public static final String SYMBOLIC_type_SecurityContext = "type_SecurityContext";
    public static final String SYMBOLIC_relationship_SecurityContextProject = "relationship_SecurityContextProject";
    public static final String SYMBOLIC_relationship_SecurityContextOrganization = "relationship_SecurityContextOrganization";
    public static final String SYMBOLIC_type_PnOProject = "type_PnOProject";
    public static final String SYMBOLIC_type_BusinessRole = "type_BusinessRole";
    public static final String SYMBOLIC_policy_SecurityContext = "policy_SecurityContext";
    public static final String SYMBOLIC_relationship_SecurityContextRole = "relationship_SecurityContextRole";
    public static final String SYMBOLIC_policy_PnOProject = "policy_PnOProject";
    public static final String SYMBOLIC_policy_BusinessRole = "policy_BusinessRole";
}
