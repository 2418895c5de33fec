package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

/**
 * Policy, attribute and state names read from the schema through an
 * anonymous context.
 */
public interface DomainConstants extends MultiValueSelects
{
  /**
   * Context used for the schema lookups below.
   */
  static final Context context1 = PropertyUtil.getAnonymousContext();

  /**
   * DomainConstants Constants
   */

  /**
   * Policies
   */
  static final String POLICY_BUSINESS_GOAL                  = PropertyUtil.getSchemaProperty(context1,"policy_BusinessGoal");
  /**
   * Each constant is fixed once, when this interface is first initialized, by looking up its
   * symbolic key through the anonymous context. Schema renames made after that are not seen until
   * the class is loaded again. Every implementing class shares these same values.
   */
  static final String POLICY_CADDRAWING                     = PropertyUtil.getSchemaProperty(context1,"policy_CADDrawing");
  static final String POLICY_CADMODEL                       = PropertyUtil.getSchemaProperty(context1,"policy_CADModel");
  static final String POLICY_DRAWINGPRINT                   = PropertyUtil.getSchemaProperty(context1,"policy_DrawingPrint");
  static final String POLICY_INBOX_TASK                     = PropertyUtil.getSchemaProperty(context1,"policy_InboxTask");
  static final String POLICY_MESSAGE                        = PropertyUtil.getSchemaProperty(context1,"policy_Message");
  static final String POLICY_PACKAGE                        = PropertyUtil.getSchemaProperty(context1,"policy_Package");

  /**
   * POLICY_PROJECT and POLICY_PROJECT_SPACE are distinct policies. States listed for one are not
   * looked up under the other.
   */
  static final String POLICY_PROJECT                        = PropertyUtil.getSchemaProperty(context1,"policy_Project");
  static final String POLICY_PROJECT_SPACE                  = PropertyUtil.getSchemaProperty(context1,"policy_ProjectSpace");

  static final String POLICY_REQUEST_TO_SUPPLIER            = PropertyUtil.getSchemaProperty(context1,"policy_RequestToSupplier");
  /**
   * This is a separate policy from POLICY_REQUEST_TO_SUPPLIER. Its states are resolved against
   * this name.
   */
  static final String POLICY_RTS_CANCELLED                  = PropertyUtil.getSchemaProperty(context1,"policy_RTSCancelled");
  static final String POLICY_RTS_QUOTATION                  = PropertyUtil.getSchemaProperty(context1,"policy_RTSQuotation");
  static final String POLICY_LINE_ITEM_TEMPLATE             = PropertyUtil.getSchemaProperty(context1,"policy_LineItemTemplate");
  static final String POLICY_ROUTE                          = PropertyUtil.getSchemaProperty(context1,"policy_Route");

  /**
   * Attributes
   */

  static final String ATTRIBUTE_TASK_REQUIREMENT          = PropertyUtil.getSchemaProperty(context1,"attribute_TaskRequirement");
  /**
   * Attribute keys carry the "attribute_" prefix and are resolved through the two-argument lookup.
   * Only states need a policy to qualify them.
   */
  static final String ATTRIBUTE_TASK_TRANSFER             = PropertyUtil.getSchemaProperty(context1,"attribute_TaskTransfer");
  static final String ATTRIBUTE_TOOLING_COST              = PropertyUtil.getSchemaProperty(context1,"attribute_ToolingCost");
  static final String ATTRIBUTE_UDA_NAME                  = PropertyUtil.getSchemaProperty(context1,"attribute_UDAName");
  static final String ATTRIBUTE_USAGE                     = PropertyUtil.getSchemaProperty(context1,"attribute_Usage");
  /**
   * The key keeps a lowercase "of". Symbolic keys must match their property names exactly, so this
   * spelling is not interchangeable with the UnitOfMeasure form used further down.
   */
  static final String ATTRIBUTE_UNIT_OF_MEASURE           = PropertyUtil.getSchemaProperty(context1,"attribute_UnitofMeasure");
  static final String ATTRIBUTE_UNIT_PRICE                = PropertyUtil.getSchemaProperty(context1,"attribute_UnitPrice");
  static final String ATTRIBUTE_UNIT_PRICE_CALCULATION_FORMULA    = PropertyUtil.getSchemaProperty(context1,"attribute_UnitPriceCalculationFormula");
  static final String ATTRIBUTE_UNIT_PRICE_FORMULA        = PropertyUtil.getSchemaProperty(context1,"attribute_UnitPriceFormula");
  /**
   * The constant abbreviates Specification to SPEC, while the key uses the full word.
   */
  static final String ATTRIBUTE_UPPER_SPEC_LIMIT          = PropertyUtil.getSchemaProperty(context1,"attribute_UpperSpecificationLimit");
  static final String ATTRIBUTE_USER_SYMBOLIC_NAME        = PropertyUtil.getSchemaProperty(context1,"attribute_UserSymbolicName");
  static final String ATTRIBUTE_VALUE_REAL                = PropertyUtil.getSchemaProperty(context1,"attribute_ValueReal");
  static final String ATTRIBUTE_VALUE_STRING              = PropertyUtil.getSchemaProperty(context1,"attribute_ValueString");
  static final String ATTRIBUTE_VAULT_ACCESS              = PropertyUtil.getSchemaProperty(context1,"attribute_VaultAccess");
  static final String ATTRIBUTE_VERSION                   = PropertyUtil.getSchemaProperty(context1,"attribute_Version");
  static final String ATTRIBUTE_VERSION_DATE              = PropertyUtil.getSchemaProperty(context1,"attribute_VersionDate");
  static final String ATTRIBUTE_ROUTE_TASK_USER           = PropertyUtil.getSchemaProperty(context1,"attribute_RouteTaskUser");
  static final String ATTRIBUTE_ROUTE_TASK_USER_COMPANY   = PropertyUtil.getSchemaProperty(context1,"attribute_RouteTaskUserCompany");
  static final String ATTRIBUTE_START_EFFECTIVITY_DATE    = PropertyUtil.getSchemaProperty(context1,"attribute_StartEffectivityDate");
  static final String ATTRIBUTE_END_EFFECTIVITY_DATE      = PropertyUtil.getSchemaProperty(context1,"attribute_EndEffectivityDate");
  static final String ATTRIBUTE_CREATE_ROUTE              = PropertyUtil.getSchemaProperty(context1,"attribute_CreateRoute");
  static final String ATTRIBUTE_PROJECT_LEAD              = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectLead");
  static final String ATTRIBUTE_REVIEW_TASK               = PropertyUtil.getSchemaProperty(context1,"attribute_ReviewTask");
  static final String ATTRIBUTE_CREATE_FOLDER             = PropertyUtil.getSchemaProperty(context1,"attribute_CreateFolder");
  static final String ATTRIBUTE_MEETING_LOCATION          = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingLocation");
  static final String ATTRIBUTE_CONFERENCE_CALL_NUMBER    = PropertyUtil.getSchemaProperty(context1,"attribute_ConferenceCallNumber");
  /**
   * The key includes "Call" (ConferenceCallAccessCode), which the constant name leaves out.
   */
  static final String ATTRIBUTE_CONFERENCE_ACCESS_CODE    = PropertyUtil.getSchemaProperty(context1,"attribute_ConferenceCallAccessCode");
  /**
   * The constant drops the OnLine prefix that its key carries. The same applies to
   * ATTRIBUTE_MEETING_INSTRUCTIONS.
   */
  static final String ATTRIBUTE_MEETING_PROVIDER          = PropertyUtil.getSchemaProperty(context1,"attribute_OnLineMeetingProvider");
  static final String ATTRIBUTE_MEETING_INSTRUCTIONS      = PropertyUtil.getSchemaProperty(context1,"attribute_OnLineMeetingInstructions");
  static final String ATTRIBUTE_MEETING_ATTENDEE          = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingAttendee");
  static final String ATTRIBUTE_ATTENDEDMEETING           = PropertyUtil.getSchemaProperty(context1,"attribute_AttendedMeeting");
  static final String ATTRIBUTE_MEETING_START_DATETIME    = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingStartDateTime");
  static final String ATTRIBUTE_MEETING_DURATION          = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingDuration");
  static final String ATTRIBUTE_MEETING_KEY               = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingKey");
  static final String ATTRIBUTE_MEETING_OWNER             = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingOwner");
  static final String ATTRIBUTE_HOST_MEETINGS             = PropertyUtil.getSchemaProperty(context1,"attribute_HostMeetings");
  static final String ATTRIBUTE_ASSIGNEE_SET_DUEDATE      = PropertyUtil.getSchemaProperty(context1,"attribute_AssigneeSetDueDate");
  static final String ATTRIBUTE_DUEDATE_OFFSET            = PropertyUtil.getSchemaProperty(context1,"attribute_DueDateOffset");
  static final String ATTRIBUTE_DATE_OFFSET_FROM          = PropertyUtil.getSchemaProperty(context1,"attribute_DateOffsetFrom");
  static final String ATTRIBUTE_TEMPLATE_TASK             = PropertyUtil.getSchemaProperty(context1,"attribute_TemplateTask");
  static final String ATTRIBUTE_TASKEDIT_SETTING          = PropertyUtil.getSchemaProperty(context1,"attribute_TaskEditSetting");
  static final String ATTRIBUTE_FOLDER_ACCESS             = PropertyUtil.getSchemaProperty(context1,"attribute_FolderAccess");
  static final String ATTRIBUTE_SUBROUTE_VISIBILITY       = PropertyUtil.getSchemaProperty(context1,"attribute_SubRouteVisibility");
  static final String ATTRIBUTE_EVENT_TYPE                = PropertyUtil.getSchemaProperty(context1,"attribute_EventType");
  static final String ATTRIBUTE_RESTRICT_MEMBERS          = PropertyUtil.getSchemaProperty(context1,"attribute_RestrictMembers");
  static final String ATTRIBUTE_ROUTE_BASE_PURPOSE        = PropertyUtil.getSchemaProperty(context1,"attribute_RouteBasePurpose");
  static final String ATTRIBUTE_VALIDATION_STATUS         = PropertyUtil.getSchemaProperty(context1, "attribute_ValidationStatus");
  /**
   * As with UnitofMeasure, the lowercase "of" in this key is part of the symbolic name.
   */
  static final String ATTRIBUTE_CATEGORY_OF_CHANGE        = PropertyUtil.getSchemaProperty(context1, "attribute_CategoryofChange");
  static final String ATTRIBUTE_REASON_FOR_CLOSURE        = PropertyUtil.getSchemaProperty(context1, "attribute_ReasonForClosure");
  static final String ATTRIBUTE_REASON_FOR_REJECTION      = PropertyUtil.getSchemaProperty(context1, "attribute_ReasonForRejection");
  static final String ATTRIBUTE_SEVERITY                  = PropertyUtil.getSchemaProperty(context1, "attribute_Severity");
  static final String ATTRIBUTE_PRIORITIZATION_BENEFIT    = PropertyUtil.getSchemaProperty(context1, "attribute_PrioritizationBenefit");
  static final String ATTRIBUTE_ESTIMATED_SCHEDULE_IMPACT = PropertyUtil.getSchemaProperty(context1, "attribute_EstimatedScheduleImpact");
  static final String ATTRIBUTE_IMPACT_ANALYSIS_EFFORT    = PropertyUtil.getSchemaProperty(context1, "attribute_ImpactAnalysisEffort");
  static final String ATTRIBUTE_IMPLEMENTATION_EFFORT     = PropertyUtil.getSchemaProperty(context1, "attribute_ImplementationEffort");
  static final String ATTRIBUTE_LIFE_CYCLE_COST_ISSUES    = PropertyUtil.getSchemaProperty(context1, "attribute_LifeCycleCostIssues");
  static final String ATTRIBUTE_QUALITY_IMPACT            = PropertyUtil.getSchemaProperty(context1, "attribute_QualityImpact");
  static final String ATTRIBUTE_RELATIVE_COST             = PropertyUtil.getSchemaProperty(context1, "attribute_RelativeCost");
  static final String ATTRIBUTE_RELATIVE_PENALTY          = PropertyUtil.getSchemaProperty(context1, "attribute_RelativePenalty");
  static final String ATTRIBUTE_RELATIVE_RISK             = PropertyUtil.getSchemaProperty(context1, "attribute_RelativeRisk");
  static final String ATTRIBUTE_VALIDATION_EFFORT         = PropertyUtil.getSchemaProperty(context1, "attribute_ValidationEffort");
  static final String ATTRIBUTE_MXSYSINTERFACE            = PropertyUtil.getSchemaProperty(context1, "attribute_mxsysInterface");
  static final String ATTRIBUTE_IC_URL                    = PropertyUtil.getSchemaProperty(context1, "attribute_ICURL");
  static final String ATTRIBUTE_IC_PROJECT_URL            = PropertyUtil.getSchemaProperty(context1, "attribute_ICProjectURL");
  static final String ATTRIBUTE_SYNC_IDENTIFIER           = PropertyUtil.getSchemaProperty(context1, "attribute_SyncIdentifier");
  static final String ATTRIBUTE_COMPLETION_STATE          = PropertyUtil.getSchemaProperty(context1, "attribute_CompletionState");
  static final String ATTRIBUTE_REACHED_COMPLETION        = PropertyUtil.getSchemaProperty(context1, "attribute_ReachedCompletion");
  /**
   * The constant name is singular, but the key it reads is the plural attribute_Wafers.
   */
  static final String ATTRIBUTE_WAFER                     = PropertyUtil.getSchemaProperty(context1, "attribute_Wafers");
  static final String ATTRIBUTE_LOTDATE                   = PropertyUtil.getSchemaProperty(context1, "attribute_LotDate");
  static final String ATTRIBUTE_TARGETYIELD               = PropertyUtil.getSchemaProperty(context1, "attribute_TargetYield");
  static final String ATTRIBUTE_ACTUALYIELD               = PropertyUtil.getSchemaProperty(context1, "attribute_ActualYield");
  static final String ATTRIBUTE_LOTNAME                   = PropertyUtil.getSchemaProperty(context1, "attribute_LotName");
  /**
   * This reads attribute_PerformanceUnitOfMeasure. It is a different attribute from
   * ATTRIBUTE_UNIT_OF_MEASURE, which reads attribute_UnitofMeasure, despite the near-identical
   * constant names.
   */
  static final String ATTRIBUTE_UNITOFMEASURE             = PropertyUtil.getSchemaProperty(context1, "attribute_PerformanceUnitOfMeasure");
  static final String ATTRIBUTE_UNITQUALIFIER             = PropertyUtil.getSchemaProperty(context1, "attribute_UnitQualifier");
  static final String ATTRIBUTE_MIN                       = PropertyUtil.getSchemaProperty(context1, "attribute_Min");
  static final String ATTRIBUTE_MAX                       = PropertyUtil.getSchemaProperty(context1, "attribute_Max");
  /**
   * ATTRIBUTE_PURPOSE reads the product configuration purpose attribute. The route purpose is
   * ATTRIBUTE_ROUTE_BASE_PURPOSE.
   */
  static final String ATTRIBUTE_PURPOSE                   = PropertyUtil.getSchemaProperty(context1, "attribute_ProductConfigurationPurpose");
  static final String ATTRIBUTE_DEFAULT_PART_TYPE         = PropertyUtil.getSchemaProperty(context1,"attribute_DefaultPartType");
  static final String ATTRIBUTE_DEFAULT_PART_POLICY       = PropertyUtil.getSchemaProperty(context1,"attribute_DefaultPartPolicy");

  /**
   * Grouped with the other attributes and resolved the same way. Only the column alignment
   * differs.
   */
  static final String ATTRIBUTE_LEAD_ROLE = PropertyUtil.getSchemaProperty(context1, "attribute_LeadRole");
  static final String ATTRIBUTE_ISRECURSIVE                  = PropertyUtil.getSchemaProperty(context1, "attribute_IsRecursive");
  static final String ATTRIBUTE_KEYWORDS                  = PropertyUtil.getSchemaProperty(context1, "attribute_Keywords");
  static final String ATTRIBUTE_SKILL                  = PropertyUtil.getSchemaProperty(context1, "attribute_Skill");

  /**
   * States
   */

  static final String STATE_BUSINESS_GOAL_CREATE                  = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_BUSINESS_GOAL, "state_Created");
  /**
   * State lookups take the admin kind "policy", the policy name already resolved above, and the
   * state's symbolic key. Java initializes interface fields in textual order, and naming a later
   * field here is an illegal forward reference. So each POLICY_ constant must stay declared above
   * the states that use it.
   */
  static final String STATE_BUSINESS_GOAL_ACTIVE                  = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_BUSINESS_GOAL, "state_Active");
  static final String STATE_BUSINESS_GOAL_COMPLETE               = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_BUSINESS_GOAL, "state_Complete");
  static final String STATE_CADMODEL_REVIEW                       = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_CADMODEL, "state_Review");
  static final String STATE_CADDRAWING_REVIEW                     = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_CADDRAWING, "state_Review");
  static final String STATE_DRAWINGPRINT_REVIEW                   = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_DRAWINGPRINT, "state_Review");
  static final String STATE_MESSAGE_ACTIVE                        = PropertyUtil.getSchemaProperty(context1,"policy", POLICY_MESSAGE, "state_Active");
  /**
   * These three inbox task states pass null as the context instead of context1. How the lookup
   * behaves without a context rests entirely on PropertyUtil.
   */
  static final String STATE_INBOX_TASK_COMPLETE                   = PropertyUtil.getSchemaProperty(null,"policy", POLICY_INBOX_TASK, "state_Complete");
  static final String STATE_INBOX_TASK_REVIEW                     = PropertyUtil.getSchemaProperty(null, "policy", POLICY_INBOX_TASK, "state_Review");
  static final String STATE_INBOX_TASK_ASSIGNED                   = PropertyUtil.getSchemaProperty(null, "policy", POLICY_INBOX_TASK, "state_Assigned");
  /**
   * Both line item template states are resolved against POLICY_LINE_ITEM_TEMPLATE, declared among
   * the policies above.
   */
  static final String STATE_LINE_ITEM_TEMPLATE_ACTIVE             = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_LINE_ITEM_TEMPLATE, "state_Active");
  static final String STATE_LINE_ITEM_TEMPLATE_INACTIVE           = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_LINE_ITEM_TEMPLATE, "state_Inactive");
  static final String STATE_PACKAGE_COMPLETE                      = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PACKAGE, "state_Complete");
  /**
   * Keys are spelled per policy. Project space uses state_Create, while the business goal policy
   * above uses state_Created. Each key must match the symbolic name defined for that policy.
   */
  static final String STATE_PROJECT_SPACE_CREATE                  = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT_SPACE, "state_Create");
  static final String STATE_PROJECT_SPACE_ASSIGN                  = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT_SPACE, "state_Assign");
  static final String STATE_PROJECT_SPACE_ACTIVE                  = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT_SPACE, "state_Active");
  static final String STATE_PROJECT_SPACE_REVIEW                  = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT_SPACE, "state_Review");
  static final String STATE_PROJECT_SPACE_COMPLETE                = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT_SPACE, "state_Complete");
  /**
   * This state is read from POLICY_PROJECT, not POLICY_PROJECT_SPACE. It can therefore differ from
   * STATE_PROJECT_SPACE_ARCHIVE below, even though both use the key state_Archive.
   */
  static final String STATE_WORKSPACE_ARCHIVE                     = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT, "state_Archive");
  static final String STATE_PROJECT_SPACE_ARCHIVE                 = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_PROJECT_SPACE, "state_Archive");
  /**
   * This uses the same policy and key as STATE_REQUEST_TO_SUPPLIER_RESPONSE_COMPLETE, so the two
   * hold equal values. Editing the key of only one makes them diverge.
   */
  static final String STATE_RESPONSE_COMPLETE                     = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_ResponseComplete");
  static final String STATE_REQUEST_TO_SUPPLIER_COMPLETE          = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_Complete");
  static final String STATE_REQUEST_TO_SUPPLIER_FINAL_REVIEW      = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_FinalPackageReview");
  static final String STATE_REQUEST_TO_SUPPLIER_INITIAL_REVIEW    = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_InitialPackageReview");
  static final String STATE_REQUEST_TO_SUPPLIER_RESPONSE_COMPLETE = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_ResponseComplete");
  /**
   * Cancelled is looked up under the separate POLICY_RTS_CANCELLED policy, not under
   * POLICY_REQUEST_TO_SUPPLIER.
   */
  static final String STATE_RTS_CANCELLED_CANCELLED               = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_RTS_CANCELLED, "state_Cancelled");
  static final String STATE_REQUEST_TO_SUPPLIER_SENT              = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_PackageSent");
  static final String STATE_REQUEST_TO_SUPPLIER_STARTED           = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_REQUEST_TO_SUPPLIER, "state_Started");
  /**
   * Route states are resolved against POLICY_ROUTE. Reordering so that POLICY_ROUTE follows these
   * lines would not compile.
   */
  static final String STATE_ROUTE_IN_PROCESS                      = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_ROUTE, "state_InProcess");
  static final String STATE_ROUTE_DEFINE                          = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_ROUTE, "state_Define");
  static final String STATE_RTS_QUOTATION_CLOSED                  = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_RTS_QUOTATION, "state_Closed");
  static final String STATE_RTS_QUOTATION_OPEN                    = PropertyUtil.getSchemaProperty(context1, "policy", POLICY_RTS_QUOTATION, "state_Open");

}
