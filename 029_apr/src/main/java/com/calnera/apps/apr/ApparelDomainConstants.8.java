package com.calnera.apps.apr;
import com.calnera.apps.domain.util.PropertyUtil;

/*
 * Public static final constants that build schema names, select expressions,
 * policy state names, parameter keys and display values for the apparel domain.
 */
public class ApparelDomainConstants {

    /**
     * Each value is resolved through PropertyUtil once, when this class is initialized, and is
     * fixed for the life of the class after that. A change to the symbolic-name mapping made after
     * the class has loaded will not show up in these fields.
     */
    static public final String ATTRIBUTE_TITLE                   = PropertyUtil.getSchemaProperty( "attribute_Title" );
    static public final String ATTRIBUTE_DUE_DATE                = PropertyUtil.getSchemaProperty( "attribute_DueDate" );
    static public final String ATTRIBUTE_SAMPLE_COMPLETE_DATE    = PropertyUtil.getSchemaProperty( "attribute_SampleCompleteDate" );
    static public final String ATTRIBUTE_FASHION_SHOW_DATE       = PropertyUtil.getSchemaProperty( "attribute_FashionShowDate" );
    static public final String ATTRIBUTE_PURCHASE_ORDER_START_DATE = PropertyUtil.getSchemaProperty( "attribute_PurchaseOrderStartDate" );
    static public final String ATTRIBUTE_PURCHASE_ORDER_END_DATE   = PropertyUtil.getSchemaProperty( "attribute_PurchaseOrderEndDate" );
    static public final String ATTRIBUTE_USE_AS                  = PropertyUtil.getSchemaProperty( "attribute_UseAs" );
    static public final String ATTRIBUTE_UNIQUE_IDENTIFIER       = PropertyUtil.getSchemaProperty( "attribute_UniqueIdentifier" );
    static public final String ATTRIBUTE_IDENTIFIER              = PropertyUtil.getSchemaProperty( "attribute_Identifier" );
    static public final String ATTRIBUTE_IS_FINALIZED            = PropertyUtil.getSchemaProperty( "attribute_IsFinalized" );
    static public final String ATTRIBUTE_SYNC_PM_DTM             = PropertyUtil.getSchemaProperty( "attribute_synchupPMAndDTM" );
    static public final String ATTRIBUTE_COSTING_METHOD          = PropertyUtil.getSchemaProperty( "attribute_CostingMethod" );
    static public final String ATTRIBUTE_FLAG_COMPUTEPRECOST     = PropertyUtil.getSchemaProperty( "attribute_FlagComputePreCost" );

    static public final String RELATIONSHIP_PRODUCT_GRADING      = PropertyUtil.getSchemaProperty( "relationship_ProductGrading" );
    static public final String RELATIONSHIP_PRODUCT_SIZES        = PropertyUtil.getSchemaProperty( "relationship_ProductSizes" );
    static public final String RELATIONSHIP_WORKFLOW_TASK_ASSIGNEE = PropertyUtil.getSchemaProperty( "relationship_WorkflowTaskAssignee" );

    static public final String TYPE_RAW_MATERIAL                 = PropertyUtil.getSchemaProperty( "type_RawMaterial" );

    /**
     * Select fields are built by concatenating other fields of this class. Those fields are set by
     * method calls, not compile-time constants, so Java assigns them in textual order. A select
     * must therefore stay below every field it uses. If a field is moved beneath a select that
     * reads it, the select is built from null and yields "attribute[null]" with no error. A
     * resolved name N gives "attribute[N]".
     */
    static public final String SELECT_USE_AS                     = "attribute[" + ATTRIBUTE_USE_AS + "]";
    static public final String SELECT_UNIQUE_IDENTIFIER          = "attribute[" + ATTRIBUTE_UNIQUE_IDENTIFIER + "]";
    static public final String SELECT_IDENTIFIER                 = "attribute[" + ATTRIBUTE_IDENTIFIER + "]";
    static public final String SELECT_SYNCH_PM_DTM               = "attribute[" + ATTRIBUTE_SYNC_PM_DTM + "]";
    static public final String SELECT_SAMPLE_COMPLETE_DATE       = "attribute[" + ATTRIBUTE_SAMPLE_COMPLETE_DATE + "]";
    static public final String SELECT_FASHION_SHOW_DATE          = "attribute[" + ATTRIBUTE_FASHION_SHOW_DATE + "]";
    static public final String SELECT_PURCHASE_ORDER_START_DATE  = "attribute[" + ATTRIBUTE_PURCHASE_ORDER_START_DATE + "]";
    static public final String SELECT_PURCHASE_ORDER_END_DATE    = "attribute[" + ATTRIBUTE_PURCHASE_ORDER_END_DATE + "]";
    static public final String SELECT_IS_FINALIZED               = "attribute[" + ATTRIBUTE_IS_FINALIZED + "]";

    static public final String STORE_STORE                       = PropertyUtil.getSchemaProperty( "store_STORE" );

    /**
     * These two fields stay symbolic and are not passed through PropertyUtil. Any code that needs
     * the real policy name must resolve them itself, and comparing them to a resolved name will
     * not match.
     */
    static public final String SYMBOLIC_POLICY_MEASUREMENT_CHART          = "policy_MeasurementChart";
    static public final String SYMBOLIC_POLICY_MEASUREMENT_CHART_TEMPLATE = "policy_MeasurementChartTemplate";

    static public final String VAULT_ESERVICE_ADMINISTRATION     = PropertyUtil.getSchemaProperty( "vault_eServiceAdministration" );
    static public final String VAULT_ESERVICE_SAMPLE             = PropertyUtil.getSchemaProperty( "vault_eServiceSample" );
    static public final String VAULT_ESERVICE_PRODUCTION         = PropertyUtil.getSchemaProperty( "vault_eServiceProduction" );

    static public final String TYPE_BOM_VARIANT              = PropertyUtil.getSchemaProperty( "type_BOMVariant" );
    static public final String TYPE_BOM_STATUS               = PropertyUtil.getSchemaProperty( "type_BOMStatus" );
    static public final String POLICY_BOM_DATA               = PropertyUtil.getSchemaProperty( "policy_BOMData" );
    static public final String POLICY_BOM_STATUS             = PropertyUtil.getSchemaProperty( "policy_BOMStatus" );
    static public final String RELATIONSHIP_BOM_DATA         = PropertyUtil.getSchemaProperty( "relationship_BOMData" );
    static public final String RELATIONSHIP_BOM_STATUS       = PropertyUtil.getSchemaProperty( "relationship_BOMStatus" );
    static public final String RELATIONSHIP_BOM_REPLACE      = PropertyUtil.getSchemaProperty( "relationship_BOMReplace" );
    static public final String TYPE_TBD                      = PropertyUtil.getSchemaProperty( "type_TBD" );
    static public final String POLICY_TBD                    = PropertyUtil.getSchemaProperty( "policy_TBD" );
    /**
     * This select tests whether the object's type is the raw-material type or a type derived from
     * it. It depends on TYPE_RAW_MATERIAL being declared above.
     */
    static public final String SELECT_TYPE_DOT_KINDOF_RAW_MATERIAL = "type.kindof[" + TYPE_RAW_MATERIAL + "]";
    static public final String RELATIONSHIP_BEST_MATCH_COLOR = PropertyUtil.getSchemaProperty( "relationship_BestMatchColor" );

    static public final String SELECT_COSTING_METHOD             = "attribute[" + ATTRIBUTE_COSTING_METHOD + "]";
    static public final String SELECT_FLAG_COMPUTE_PRECOST       = "attribute[" + ATTRIBUTE_FLAG_COMPUTEPRECOST + "]";
    /**
     * This is a literal select that is not built from a resolved name, so it does not depend on
     * the order of initialization.
     */
    static public final String SELECT_PARENT_ID                  = "id[parent]";
    /**
     * These are plain literals compared as exact text. They are not resolved or translated, so
     * they must match the stored values character for character, case included.
     */
    static public final String RANGE_VALUE_PARENT_COSTING        = "Parent Costing";
    static public final String RANGE_VALUE_ROLLUP_COSTING        = "Rollup Costing";
    static public final String RANGE_VALUE_COPY                  = "Copy";
    static public final String RANGE_VALUE_LINK                  = "Link";

    static public final String POLICY_APPAREL_PART               = PropertyUtil.getSchemaProperty( "policy_ApparelPart" );
    static public final String KEY_UPPER                         = "Upper";
    static public final String KEY_LINING                        = "Lining";
    static public final String KEY_BOTTOM                        = "Bottom";
    /**
     * The action keys are upper case, unlike the part keys above. A comparison against them is
     * exact unless the caller ignores case.
     */
    static public final String KEY_BOM_ACTION_REMOVE             = "REMOVE";
    static public final String KEY_BOM_ACTION_ADD                = "ADD";

    static public final String ATTRIBUTE_IS_LOCKED               = PropertyUtil.getSchemaProperty( "attribute_IsLocked" );
    static public final String ATTRIBUTE_LOCKED_BY               = PropertyUtil.getSchemaProperty( "attribute_LockedBy" );
    static public final String SELECT_IS_LOCKED                  = "attribute[" + ATTRIBUTE_IS_LOCKED + "]";
    static public final String SELECT_LOCKED_BY                  = "attribute[" + ATTRIBUTE_LOCKED_BY + "]";
    /**
     * Both selects follow a relationship out of the object and return the id of the object at the
     * far end. For a relationship resolved to R, the result is "from[R].to.id".
     */
    static public final String SELECT_SIZE_SCALE                 = "from[" + RELATIONSHIP_PRODUCT_SIZES + "].to.id";
    static public final String SELECT_GRADE_RULE                 = "from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_GRADING + "].to.id";

    /**
     * This value is exactly the two levels below joined by "/". Changing the text of either level
     * without changing this one breaks that match.
     */
    static public final String SELECT_FORECAST_LEVEL_CHANNEL_OR_COLORWAY = "Channel/Customer Choice";
    static public final String SELECT_FORECAST_LEVEL_CHANNEL             = "Channel";
    static public final String SELECT_FORECAST_LEVEL_CUSTOMER_CHOICE     = "Customer Choice";
    static public final String SELECT_FORECAST_LEVEL_PRODUCT             = "Product";

    /**
     * These table names are literals and are not resolved through PropertyUtil. Renaming a table
     * means changing the text here.
     */
    static public final String KEY_BOM_TABLE_COLORWAY_VIEW      = "FAOProductBOM_Edit";
    static public final String KEY_BOM_TABLE_PRODSIZE_VIEW      = "FAOProductBOMSizeView_Edit";
    static public final String KEY_BOM_TABLE_DEFAULT_VIEW       = "FAOProductBOMDefault_Edit";
    /**
     * The prefixes and suffixes below are joined with other text to build keys. With the suffix
     * "S", KEY_QUANTITY gives "Quantity_S" and KEY_QBS_QUANTITY gives "QntyBySize_Quantity_S". The
     * second key contains "Quantity_" but does not start with it, so a startsWith test on
     * KEY_QUANTITY does not pick up the QntyBySize keys.
     */
    static public final String KEY_QUANTITY                     = "Quantity_";
    static public final String KEY_TRIMSIZE                     = "TrimSize_";
    /**
     * This is a suffix, not a prefix: it goes after the text it qualifies.
     */
    static public final String KEY_MAPPING                      = "_Mapping";
    static public final String KEY_QBS_TRIMSIZE                 = "QntyBySize_TrimSize_";
    static public final String KEY_QBS_QUANTITY                 = "QntyBySize_Quantity_";

    static public final String KEY_OPERATION      = "operation";


    /**
     * Parameter keys follow. Their values are the literal names under which the parameters are
     * passed, so renaming a value changes the key that callers and receivers must agree on.
     */
    static public final String  PARAM_QUERY_TYPE             = "queryType";
    static public final String  PARAM_EXPAND                 = "expand";
    static public final String  PARAM_EXPAND_DIRECTION       = "expandDirection";
    static public final String  PARAM_LEVEL_EXPAND           = "levelExpand";
    static public final String  PARAM_LIMIT                  = "limit";
    static public final String  PARAM_REL_WHERE_CLAUSE       = "relWhereClause";
    static public final String  PARAM_BUS_WHERE_CLAUSE       = "busWhereClause";

    static public final String  PARAM_TYPE_PATTERN           = "typePattern";
    static public final String  PARAM_POST_TYPE_PATTERN      = "postTypePattern";
    static public final String  PARAM_RELATIONSHIP_PATTERN   = "relPattern";
    static public final String  PARAM_POST_RELATIONSHIP_PATTERN   = "postRelPattern";
    static public final String  PARAM_VAULT_PATTERN          = "vaultPattern";
    static public final String  PARAM_DISPLAY_NAME           = "attrDisplayName";
    static public final String  PARAM_EST_COMPLETION_DATE    = "attrEstCompleteDate";
    static public final String  PARAM_ACT_COMPLETION_DATE    = "attrActCompleteDate";
    static public final String  PARAM_OBJECT_COMPLETE_STATE  = "stateComplete";
    static public final String  PARAM_DURATION               = "attrDuration";
    static public final String  PARAM_CUSTOM_RULE            = "customRule";
    static public final String  PARAM_CUSTOM_PARAMS          = "customParams";

    /**
     * These are the three allowed values of the expand-direction parameter, given as literals.
     */
    static public final String  PARAM_VALUE_TO               = "to";
    static public final String  PARAM_VALUE_FROM             = "from";
    static public final String  PARAM_VALUE_BOTH             = "both";

    /**
     * This value is the same text as PERSON_ADMIN_TYPE further down.
     */
    static public final String  PARAM_EXPAND_PERSON          = "person";
    static public final String  PARAM_NAME_PATTERN           = "namePattern";
    static public final String  PARAM_REVISION_PATTERN       = "revisionPattern";
    static public final String  PARAM_OWNER_PATTERN          = "ownerPattern";
    static public final String  PARAM_QUERY_SELECTS          = "querySelects";
    static public final String  PARAM_EXPAND_TYPE            = "expandType";
    static public final String  PARAM_QUERY_NAME             = "expandType";

    /**
     * The project-management schema names below are resolved the same way as those above. The
     * policy fields must come before the state fields that read them.
     */
    static public final String TYPE_INBOX_TASK                          = PropertyUtil.getSchemaProperty("type_InboxTask");
    static public final String TYPE_ISSUE                               = PropertyUtil.getSchemaProperty("type_Issue");
    static public final String TYPE_MEETING                             = PropertyUtil.getSchemaProperty("type_Meeting");
    static public final String TYPE_RISK                                = PropertyUtil.getSchemaProperty("type_Risk");
    static public final String TYPE_TASK                                = PropertyUtil.getSchemaProperty("type_Task");

    static public final String RELATIONSHIP_ASSIGNED_TASKS              = PropertyUtil.getSchemaProperty("relationship_AssignedTasks");
    static public final String RELATIONSHIP_ASSIGNED_RISK               = PropertyUtil.getSchemaProperty("relationship_AssignedRisk");
    static public final String RELATIONSHIP_ASSIGNED_ISSUE              = PropertyUtil.getSchemaProperty("relationship_AssignedIssue");
    static public final String RELATIONSHIP_ASSIGNED_MEETINGS           = PropertyUtil.getSchemaProperty("relationship_AssignedMeetings");
    static public final String RELATIONSHIP_ISSUE                       = PropertyUtil.getSchemaProperty("relationship_Issue");
    static public final String RELATIONSHIP_PROJECT_TASK                = PropertyUtil.getSchemaProperty("relationship_ProjectTask");
    static public final String RELATIONSHIP_RISK_RPN                    = PropertyUtil.getSchemaProperty("relationship_RiskRPN");
    static public final String RELATIONSHIP_WORKFLOW_TASK_ASSGINEE		= RELATIONSHIP_WORKFLOW_TASK_ASSIGNEE;

    static public final String ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE     = PropertyUtil.getSchemaProperty("attribute_TaskEstimatedFinishDate");
    static public final String ATTRIBUTE_TASK_ACTUAL_FINISH_DATE        = PropertyUtil.getSchemaProperty("attribute_TaskActualFinishDate");
    static public final String ATTRIBUTE_ESTIMATED_END_DATE             = PropertyUtil.getSchemaProperty("attribute_EstimatedEndDate");
    static public final String ATTRIBUTE_ACTUAL_END_DATE                = PropertyUtil.getSchemaProperty("attribute_ActualEndDate");
    static public final String ATTRIBUTE_MEETING_START_DATE_TIME        = PropertyUtil.getSchemaProperty("attribute_MeetingStartDateTime");
    static public final String ATTRIBUTE_SCHEDULED_COMPLETION_DATE      = PropertyUtil.getSchemaProperty("attribute_ScheduledCompletionDate");
    static public final String ATTRIBUTE_ACTUAL_COMPLETION_DATE         = PropertyUtil.getSchemaProperty("attribute_ActualCompletionDate");
    static public final String ATTRIBUTE_MEETING_OWNER                  = PropertyUtil.getSchemaProperty("attribute_MeetingOwner");
    static public final String ATTRIBUTE_RISK_RPN_VALUE                 = PropertyUtil.getSchemaProperty("attribute_RiskRPNValue");
    static public final String ATTRIBUTE_MEETING_DURATION               = PropertyUtil.getSchemaProperty("attribute_MeetingDuration");

    static public final String SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE     = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]";
    static public final String SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE        = "attribute[" + ATTRIBUTE_TASK_ACTUAL_FINISH_DATE + "]";
    static public final String SELECT_ATTRIBUTE_ESTIMATED_END_DATE             = "attribute[" + ATTRIBUTE_ESTIMATED_END_DATE + "]";
    static public final String SELECT_ATTRIBUTE_ACTUAL_END_DATE                = "attribute[" + ATTRIBUTE_ACTUAL_END_DATE + "]";
    static public final String SELECT_ATTRIBUTE_MEETING_START_DATE_TIME        = "attribute[" + ATTRIBUTE_MEETING_START_DATE_TIME + "]";
    static public final String SELECT_ATTRIBUTE_SCHEDULED_COMPLETION_DATE      = "attribute[" + ATTRIBUTE_SCHEDULED_COMPLETION_DATE + "]";
    static public final String SELECT_ATTRIBUTE_ACTUAL_COMPLETION_DATE         = "attribute[" + ATTRIBUTE_ACTUAL_COMPLETION_DATE + "]";
    static public final String SELECT_ATTRIBUTE_TITLE                          = "attribute[" + ATTRIBUTE_TITLE + "]";
    static public final String SELECT_ATTRIBUTE_MEETING_OWNER                  = "attribute[" + ATTRIBUTE_MEETING_OWNER + "]";
    static public final String SELECT_ATTRIBUTE_DUE_DATE                       = "attribute[" + ATTRIBUTE_DUE_DATE + "]";
    static public final String SELECT_ATTRIBUTE_MEETING_DURATION               = "attribute[" + ATTRIBUTE_MEETING_DURATION + "]";
    /**
     * This select reads a single path: it follows the RiskRPN relationship out of the object and
     * then reads RiskRPNValue on that relationship. With resolved names R and A it reads
     * "from[R].attribute[A]", so both fields must be declared above this line.
     */
    static public final String SELECT_RISK_RPN_VALUE                           = "from[" + RELATIONSHIP_RISK_RPN + "].attribute[" + ATTRIBUTE_RISK_RPN_VALUE + "]";

    static public final String POLICY_PROJECT_TASK                      = PropertyUtil.getSchemaProperty("policy_ProjectTask");
    static public final String POLICY_PROJECT_RISK                      = PropertyUtil.getSchemaProperty("policy_ProjectRisk");
    static public final String POLICY_ISSUE                             = PropertyUtil.getSchemaProperty("policy_Issue");
    static public final String POLICY_MEETING                           = PropertyUtil.getSchemaProperty("policy_Issue");
    static public final String POLICY_INBOX_TASK                        = PropertyUtil.getSchemaProperty("policy_InboxTask");
    static public final String POLICY_WORKFLOW_TASK                     = PropertyUtil.getSchemaProperty("policy_WorkflowTask");

    /**
     * The three-argument lookup resolves a state name within the given policy. The policy field
     * has to be declared above this line, because it is read here during class initialization.
     */
    static public final String POLICY_PROJECT_TASK_STATE_CREATE         = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_TASK, "state_Create");
    static public final String POLICY_PROJECT_TASK_STATE_COMPLETE       = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_TASK, "state_Complete");
    static public final String POLICY_PROJECT_RISK_STATE_CREATE         = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_RISK, "state_Create");
    static public final String POLICY_PROJECT_RISK_STATE_COMPLETE       = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_RISK, "state_Complete");
    static public final String POLICY_MEETING_STATE_CREATE              = PropertyUtil.getSchemaProperty("policy", POLICY_MEETING, "state_Create");
    static public final String POLICY_MEETING_STATE_COMPLETE            = PropertyUtil.getSchemaProperty("policy", POLICY_MEETING, "state_Complete");
    static public final String POLICY_ISSUE_STATE_CREATE                = PropertyUtil.getSchemaProperty("policy", POLICY_ISSUE, "state_Create");
    static public final String POLICY_ISSUE_STATE_CLOSED                = PropertyUtil.getSchemaProperty("policy", POLICY_ISSUE, "state_Closed");
    static public final String POLICY_INBOX_TASK_STATE_COMPLETE         = PropertyUtil.getSchemaProperty("policy", POLICY_INBOX_TASK, "state_Complete");
    static public final String POLICY_WORKFLOW_TASK_STATE_STARTED       = PropertyUtil.getSchemaProperty("policy", POLICY_WORKFLOW_TASK, "state_Started");
    static public final String POLICY_WORKFLOW_TASK_STATE_COMPLETED     = PropertyUtil.getSchemaProperty("policy", POLICY_WORKFLOW_TASK, "state_Completed");

    /**
     * Plain literal keys and display values follow. They are not resolved through PropertyUtil.
     */
    static public final String DURATION                                 = "Duration";
    static public final String ID                                       = "Id";
    static public final String TYPE                                     = "Type";
    static public final String DISPLAY_TYPE                             = "DisplayType";
    static public final String NAME                                     = "Name";
    static public final String DATE_TIME                                = "Date";
    static public final String DISPLAY_DATE                             = "DisplayDate";
    static public final String STATUS                                   = "Status";
    static public final String ACTIVE                                   = "Active";
    static public final String WARNING                                  = "Warning";
    static public final String LATE                                     = "Late";
    static public final String COMPLETE                                 = "Complete";
    static public final String COLOR_STATUS                             = "ColorStatus";
    /**
     * These are the colour status values that go with COLOR_STATUS. They are compared as exact
     * text.
     */
    static public final String COLOR_STATUS_RED                         = "Red";
    static public final String COLOR_STATUS_YELLOW                      = "Yellow";
    static public final String COLOR_STATUS_GREEN                       = "Green";
    static public final String COLOR_STATUS_STRIKETHROUGH               = "Strikethrough";
    static public final String PERSON_ADMIN_TYPE                        = "person";
    static public final String INCLUDE_COMPLETED                        = "IncludeCompleted";
    static public final String DAY_VIEW                                 = "Day";
    static public final String WEEK_VIEW                                = "Week";
    static public final String TYPES                                    = "Types";
    static public final String SHOW_WEEKENDS                            = "ShowWeekends";
    static public final String SHOW_WEEK_NUMBERS                        = "ShowWeekNumbers";
    static public final String VIEW_MODE                                = "ViewMode";
    static public final String ORDERED_BY                               = "OrderedBy";
    static public final String CHRONOLOGY                               = "Chronology";
    static public final String DISPLAY_TYPES                            = "DisplayTypes";
    static public final String SELECTED_TYPES                           = "SelectedTypes";
    static public final String KEY                                      = "Key";
    static public final String VALUE                                    = "Value";
    static public final String DATA                                     = "Data";
    /**
     * These three keys are lower case, unlike the capitalized keys just above, so lookups must use
     * the same case.
     */
    static public final String LANGUAGE                                 = "language";
    static public final String DATE_FORMAT                              = "dateFormat";
    static public final String TZ_OFFSET                                 = "tzOffset";
    static public final int DATE_EXCHANGE_FORMAT                        = 3;

    /**
     * These relationship and attribute names are resolved in the same way as those above. The
     * ATTR_ and REL_ prefixes do not change how they are looked up.
     */
    static public final String REL_DIMENSION_HOLDER                     = PropertyUtil.getSchemaProperty("relationship_DimensionHolder");
    static public final String REL_BOM_VARIANT                          = PropertyUtil.getSchemaProperty("relationship_BOMVariant");
    static public final String REL_VARIANT_DEFINITION                   = PropertyUtil.getSchemaProperty("relationship_VariantDefinition");
    static public final String ATTR_BOM_CHANGETYPE                      = PropertyUtil.getSchemaProperty("attribute_BOMChangeType");
    static public final String ATTR_REPLACE_WITH                        = PropertyUtil.getSchemaProperty("attribute_ReplaceWith");
    static public final String ATTR_EFF_EXPRESSION                      = PropertyUtil.getSchemaProperty("attribute_EffectivityExpression");
    static public final String ATTRIBUTE_SIZE                           = PropertyUtil.getSchemaProperty("attribute_Size");

    /**
     * This is a literal used as text. It is not resolved through PropertyUtil.
     */
    static public final String  DELIVERY_BUILD_STRING               = "Delivery";


}
