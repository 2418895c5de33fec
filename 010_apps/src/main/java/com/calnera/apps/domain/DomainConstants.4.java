package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

/**
 * This interface defines lot of constants
 *
 */
public interface DomainConstants extends MultiValueSelects {
    /**
     * These fields hold the actual names of attributes defined in the system.
     *
     * <p>
     * Each value is obtained by calling the 'getSchemaProperty()' method of the PropertyUtil class
     * with the symbolic key of the attribute (for example 'attribute_ContainerCost'), so code can
     * use the constant instead of hard coding the attribute name.
     * </p>
     *
     * <p>
     * The lookups are done with an anonymous Context.
     * </p>
    */
	
	
    Context context1 = PropertyUtil.getAnonymousContext();
    /**
     * Interface fields are implicitly public static final. They are assigned in textual order when
     * the interface is initialized, so context1 must stay declared above this line; a forward
     * reference to it by simple name does not compile. Each value comes from a method call, so
     * none of these is a compile-time constant. They are not inlined into other classes, cannot
     * serve as switch case labels or annotation values, and are looked up only once, so a later
     * change to a schema name is not picked up.
     */
    String ATTRIBUTE_CONTAINER_COST = PropertyUtil.getSchemaProperty(context1,"attribute_ContainerCost");
    String ATTRIBUTE_CONSTRAINTS = PropertyUtil.getSchemaProperty(context1,"attribute_Constraints");
    String ATTRIBUTE_COUNT = PropertyUtil.getSchemaProperty(context1,"attribute_Count");
    String ATTRIBUTE_CURRENCY = PropertyUtil.getSchemaProperty(context1,"attribute_Currency" );
    String ATTRIBUTE_DEFAULT_SELECTION = PropertyUtil.getSchemaProperty(context1,"attribute_DefaultSelection");
    String ATTRIBUTE_DEFECT_DEFINITION = PropertyUtil.getSchemaProperty(context1,"attribute_DefectDefinition");
    String ATTRIBUTE_DESCRIPTION = PropertyUtil.getSchemaProperty(context1,"attribute_Description");
    String ATTRIBUTE_DESIGNATED_USER = PropertyUtil.getSchemaProperty(context1,"attribute_DesignatedUser");
    /**
     * These five disposition keys are looked up a second time for ATTRIBUTE_FIELD_RETURN,
     * ATTRIBUTE_IN_FIELD, ATTRIBUTE_IN_PROCESS, ATTRIBUTE_IN_STOCK and ATTRIBUTE_ON_ORDER. Each
     * pair holds the same name only while both use the same key, so a key changed here must also
     * be changed there.
     */
    String ATTRIBUTE_DISPOSITION_FIELD_RETURN = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionFieldReturn");
    String ATTRIBUTE_DISPOSITION_IN_FIELD = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionInField");
    String ATTRIBUTE_DISPOSITION_IN_PROCESS = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionInProcess");
    String ATTRIBUTE_DISPOSITION_IN_STOCK = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionInStock");
    String ATTRIBUTE_DISPOSITION_ON_ORDER = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionOnOrder");
    /**
     * The key is attribute_SpecificDescriptionofChange, which does not follow the constant name,
     * so a search for "DescriptionOfChange" will not find it.
     */
    String ATTRIBUTE_DESCRIPTION_OF_CHANGE = PropertyUtil.getSchemaProperty(context1,"attribute_SpecificDescriptionofChange");
    /**
     * The constant name abbreviates the key: DPMO maps to
     * attribute_DefectsPerMillionOpportunities, and DPU on the next line maps to
     * attribute_DefectsPerUnit.
     */
    String ATTRIBUTE_DPMO = PropertyUtil.getSchemaProperty(context1,"attribute_DefectsPerMillionOpportunities");
    String ATTRIBUTE_DPU = PropertyUtil.getSchemaProperty(context1,"attribute_DefectsPerUnit");
    String ATTRIBUTE_EFFECTIVE_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_EffectiveDate");
    String ATTRIBUTE_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_EffectivityDate");
    String ATTRIBUTE_ENTERED_NAME = PropertyUtil.getSchemaProperty(context1,"attribute_EnteredName");
    String ATTRIBUTE_ESCALATION_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_EscalationDate");
    String ATTRIBUTE_ESCALATION_RECIPIENTS = PropertyUtil.getSchemaProperty(context1,"attribute_EscalationRecipients");
    String ATTRIBUTE_ESTIMATED_END_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_EstimatedEndDate");
    String ATTRIBUTE_ESTIMATED_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_EstimatedStartDate");
    String ATTRIBUTE_EXTEND_UNIT_PRICE_FORMULA = PropertyUtil.getSchemaProperty(context1,"attribute_ExtendUnitPriceFormula");
    /**
     * This uses the same key as ATTRIBUTE_DISPOSITION_FIELD_RETURN above and holds the same name;
     * keep the two keys identical.
     */
    String ATTRIBUTE_FIELD_RETURN = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionFieldReturn");
    String ATTRIBUTE_FILE_STORE_SYMBOLIC_NAME = PropertyUtil.getSchemaProperty(context1,"attribute_FileStoreSymbolicName");
    String ATTRIBUTE_FIND_NUMBER = PropertyUtil.getSchemaProperty(context1,"attribute_FindNumber");
    String ATTRIBUTE_FIRST_NAME = PropertyUtil.getSchemaProperty(context1,"attribute_FirstName");
    String ATTRIBUTE_LICENSED_HOURS =PropertyUtil.getSchemaProperty(context1,"attribute_LicensedHours") ;
    String ATTRIBUTE_VALIDATION_REQUIRED =PropertyUtil.getSchemaProperty(context1,"attribute_ValidationRequired") ;
    /**
     * The keys are passed exactly as written, including the lowercase "of" and "for" here and in
     * attribute_MeasureofSuccess and attribute_ReasonforChange; normalising their spelling changes
     * which key is looked up.
     */
    String ATTRIBUTE_GENERAL_DESCRIPTION_OF_CHANGE = PropertyUtil.getSchemaProperty(context1,"attribute_GeneralDescriptionofChange");
    String ATTRIBUTE_GLOBAL_READ = PropertyUtil.getSchemaProperty(context1,"attribute_GlobalRead");
    String ATTRIBUTE_GOAL = PropertyUtil.getSchemaProperty(context1,"attribute_Goal");
    /**
     * The next three constants reuse the keys of ATTRIBUTE_DISPOSITION_IN_FIELD,
     * ATTRIBUTE_DISPOSITION_IN_PROCESS and ATTRIBUTE_DISPOSITION_IN_STOCK, so each pair yields one
     * name.
     */
    String ATTRIBUTE_IN_FIELD = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionInField");
    String ATTRIBUTE_IN_PROCESS = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionInProcess");
    String ATTRIBUTE_IN_STOCK = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionInStock");
    String ATTRIBUTE_LAST_NAME = PropertyUtil.getSchemaProperty(context1,"attribute_LastName");
    String ATTRIBUTE_LANGUAGE = PropertyUtil.getSchemaProperty(context1,"attribute_Language");
    String ATTRIBUTE_LEAD_TIME_PRODUCTION = PropertyUtil.getSchemaProperty(context1,"attribute_LeadTimeProduction");
    String ATTRIBUTE_LEAD_TIME_PROTOTYPE = PropertyUtil.getSchemaProperty(context1,"attribute_LeadTimePrototype");
    String ATTRIBUTE_LEAD_TIME_TOOLING = PropertyUtil.getSchemaProperty(context1,"attribute_LeadTimeTooling");
    String ATTRIBUTE_LINE_ITEM_TEMPLATE_SCOPE = PropertyUtil.getSchemaProperty(context1,"attribute_LineItemTemplateScope");
    String ATTRIBUTE_LINK_URL = PropertyUtil.getSchemaProperty(context1,"attribute_LinkURL");
    String ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS = PropertyUtil.getSchemaProperty(context1,"attribute_LineItemRollUpCalculationFormulas");
    String ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS = PropertyUtil.getSchemaProperty(context1,"attribute_LineItemRollUpFormulas");
    /**
     * The constant shortens "Specification" to SPEC, but the key spells it out in full.
     */
    String ATTRIBUTE_LOWER_SPEC_LIMIT = PropertyUtil.getSchemaProperty(context1,"attribute_LowerSpecificationLimit");
    String ATTRIBUTE_MEAN = PropertyUtil.getSchemaProperty(context1,"attribute_Mean");
    String ATTRIBUTE_MEASURE_OF_SUCCESS = PropertyUtil.getSchemaProperty(context1,"attribute_MeasureofSuccess");
    String ATTRIBUTE_METRIC_SOURCE = PropertyUtil.getSchemaProperty(context1,"attribute_MetricSource");
    String ATTRIBUTE_NO_BID_REASON = PropertyUtil.getSchemaProperty(context1,"attribute_NoBidReason");
    /**
     * This uses the same key as ATTRIBUTE_DISPOSITION_ON_ORDER; keep the two keys identical.
     */
    String ATTRIBUTE_ON_ORDER = PropertyUtil.getSchemaProperty(context1,"attribute_DispositionOnOrder");
    String ATTRIBUTE_NOTES = PropertyUtil.getSchemaProperty(context1,"attribute_Notes");
    String ATTRIBUTE_OPERATIONAL_DEFINITION = PropertyUtil.getSchemaProperty(context1,"attribute_OperationalDefinition");
    String ATTRIBUTE_OPPORTUNITY = PropertyUtil.getSchemaProperty(context1,"attribute_Opportunity");
    String ATTRIBUTE_ORIGINATOR = PropertyUtil.getSchemaProperty(context1,"attribute_Originator");
    String ATTRIBUTE_OUT_OF_BOUNDS = PropertyUtil.getSchemaProperty(context1,"attribute_OutOfBounds");
    String ATTRIBUTE_PERCENT_COMPLETE = PropertyUtil.getSchemaProperty(context1,"attribute_PercentComplete");
    String ATTRIBUTE_PERCENTAGE = PropertyUtil.getSchemaProperty(context1,"attribute_Percentage");
    String ATTRIBUTE_PERCENTAGE_PASSED = PropertyUtil.getSchemaProperty(context1,"attribute_PercentagePassed");
    String ATTRIBUTE_PRIMARY_KEY = PropertyUtil.getSchemaProperty(context1,"attribute_PrimaryKey");
    String ATTRIBUTE_PROBLEM_STATEMENT = PropertyUtil.getSchemaProperty(context1,"attribute_ProblemStatement");
    String ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE = PropertyUtil.getSchemaProperty(context1,"attribute_ProductionMakeBuyCode");
    String ATTRIBUTE_PRODUCTION_PURPOSE = PropertyUtil.getSchemaProperty(context1,"attribute_ProductionPurpose");
    String ATTRIBUTE_PROJECT_ACCESS = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectAccess");
    String ATTRIBUTE_PROJECT_FUNCTION = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectFunction");
    String ATTRIBUTE_PROJECT_NAME = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectName");
    String ATTRIBUTE_PROJECT_ROLE = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectRole");
    String ATTRIBUTE_PROJECT_TYPE = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectType");
    String ATTRIBUTE_PROJECT_VISIBILITY = PropertyUtil.getSchemaProperty(context1,"attribute_ProjectVisibility");
    String ATTRIBUTE_REQUESTED_CHANGE = PropertyUtil.getSchemaProperty(context1,"attribute_RequestedChange");
    String ATTRIBUTE_QUALITY_TYPE = PropertyUtil.getSchemaProperty(context1,"attribute_QualityType");
    String ATTRIBUTE_QUANTITY = PropertyUtil.getSchemaProperty(context1,"attribute_Quantity");
    String ATTRIBUTE_QUOTE_REQUESTED_BY_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_QuoteRequestedByDate");
    String ATTRIBUTE_QUOTATION_ATTRIBUTE_FILTER = PropertyUtil.getSchemaProperty(context1,"attribute_QuotationAttributeFilter");
    String ATTRIBUTE_QUOTATION_RESPONSE_REVIEW = PropertyUtil.getSchemaProperty(context1,"attribute_QuotationResponseReview");
    String ATTRIBUTE_QUOTATION_HEADER_ROLLUP_CALCULATION_FORMULAS = PropertyUtil.getSchemaProperty(context1,"attribute_QuotationHeaderRollUpCalculationFormulas");
    String ATTRIBUTE_QUOTATION_HEADER_ROLLUP_FORMULAS = PropertyUtil.getSchemaProperty(context1,"attribute_QuotationHeaderRollUpFormulas");
    String ATTRIBUTE_REASON_FOR_CHANGE = PropertyUtil.getSchemaProperty(context1,"attribute_ReasonforChange");
    String ATTRIBUTE_RECEIVING_PLANT = PropertyUtil.getSchemaProperty(context1,"attribute_ReceivingPlant");
    String ATTRIBUTE_RECURRENCE_INTERVAL = PropertyUtil.getSchemaProperty(context1,"attribute_RecurrenceInterval");
    String ATTRIBUTE_REQUIRED_AVAILABILITY = PropertyUtil.getSchemaProperty(context1,"attribute_RequiredAvailability");
    String ATTRIBUTE_RISK_CATEGORY = PropertyUtil.getSchemaProperty(context1,"attribute_RiskCategory");
    String ATTRIBUTE_RISK_FACTOR = PropertyUtil.getSchemaProperty(context1,"attribute_RiskFactor");
    String ATTRIBUTE_RISK_IMPACT = PropertyUtil.getSchemaProperty(context1,"attribute_RiskImpact");
    String ATTRIBUTE_RISK_PROBABILITY = PropertyUtil.getSchemaProperty(context1,"attribute_RiskProbability");
    String ATTRIBUTE_RISK_RPN_VALUE = PropertyUtil.getSchemaProperty(context1,"attribute_RiskRPNValue");
    String ATTRIBUTE_RISK_TYPE = PropertyUtil.getSchemaProperty(context1,"attribute_RiskType");
    String ATTRIBUTE_RISK_VISIBILITY = PropertyUtil.getSchemaProperty(context1,"attribute_RiskVisibility");
    /**
     * ATTRIBUTE_ROUTE_BASEPOLICY and ATTRIBUTE_ROUTE_BASESTATE further down look up the same keys
     * as this line and the next, so both spellings hold equal values while the keys match.
     */
    String ATTRIBUTE_ROUTE_BASE_POLICY = PropertyUtil.getSchemaProperty(context1,"attribute_RouteBasePolicy");
    String ATTRIBUTE_ROUTE_BASE_STATE = PropertyUtil.getSchemaProperty(context1,"attribute_RouteBaseState");
    String ATTRIBUTE_ROUTE_TARGET_STATE = PropertyUtil.getSchemaProperty(context1,"attribute_RouteTargetState");
    String ATTRIBUTE_ROUTE_NODE_ID = PropertyUtil.getSchemaProperty(context1,"attribute_RouteNodeID");
    String ATTRIBUTE_ROUTE_ACTION = PropertyUtil.getSchemaProperty(context1,"attribute_RouteAction");
    String ATTRIBUTE_ROUTE_INSTRUCTIONS = PropertyUtil.getSchemaProperty(context1,"attribute_RouteInstructions");
    String ATTRIBUTE_MEETING_STARTDATETIME = PropertyUtil.getSchemaProperty(context1,"attribute_MeetingStartDateTime");
    String ATTRIBUTE_ACTUAL_COMPLETION_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_ActualCompletionDate");
    String ATTRIBUTE_ROUTE_SEQUENCE = PropertyUtil.getSchemaProperty(context1,"attribute_RouteSequence");
    String ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE = PropertyUtil.getSchemaProperty(context1,"attribute_ParallelNodeProcessionRule");
    String ATTRIBUTE_USER_GROUP_LEVEL_INFO = PropertyUtil.getSchemaProperty(context1,"attribute_UserGroupLevelInfo");
    String ATTRIBUTE_USER_GROUP_ACTION = PropertyUtil.getSchemaProperty(context1,"attribute_UserGroupAction");
    String ATTRIBUTE_ROUTE_STATUS =PropertyUtil.getSchemaProperty(context1,"attribute_RouteStatus");
    String ATTRIBUTE_EMAIL_ADDRESS = PropertyUtil.getSchemaProperty(context1,"attribute_EmailAddress");
    /**
     * This uses the same key as ATTRIBUTE_ROUTE_BASE_POLICY, and the next line uses the same key
     * as ATTRIBUTE_ROUTE_BASE_STATE; change them together.
     */
    String ATTRIBUTE_ROUTE_BASEPOLICY =PropertyUtil.getSchemaProperty(context1,"attribute_RouteBasePolicy");
    String ATTRIBUTE_ROUTE_BASESTATE = PropertyUtil.getSchemaProperty(context1,"attribute_RouteBaseState");
    String ATTRIBUTE_SCHEDULE_DURATION_UNITS =PropertyUtil.getSchemaProperty(context1,"attribute_ScheduleDurationUnits");
    String ATTRIBUTE_SCHEDULED_COMPLETION_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_ScheduledCompletionDate");
    String ATTRIBUTE_SCOPE =PropertyUtil.getSchemaProperty(context1,"attribute_Scope");
    String ATTRIBUTE_SECONDARY_VAULTS = PropertyUtil.getSchemaProperty(context1,"attribute_SecondaryVaults");
    String ATTRIBUTE_SECONDARY_KEYS = PropertyUtil.getSchemaProperty(context1,"attribute_SecondaryKeys");
    String ATTRIBUTE_SEND_REMINDER = PropertyUtil.getSchemaProperty(context1,"attribute_SendReminder");
    String ATTRIBUTE_SEQUENCE_ORDER = PropertyUtil.getSchemaProperty(context1,"attribute_SequenceOrder");
    String ATTRIBUTE_SERVICE_MAKE_BUY_CODE = PropertyUtil.getSchemaProperty(context1,"attribute_ServiceMakeBuyCode");
    String ATTRIBUTE_SIGMA = PropertyUtil.getSchemaProperty(context1,"attribute_Sigma" );
    String ATTRIBUTE_SIGMA_CURRENT = PropertyUtil.getSchemaProperty(context1,"attribute_SigmaCurrent" );
    String ATTRIBUTE_SOURCING_PRODUCT = PropertyUtil.getSchemaProperty(context1,"attribute_SourcingProduct");
    String ATTRIBUTE_SOURCING_SPARES = PropertyUtil.getSchemaProperty(context1,"attribute_SourcingSpares");
    String ATTRIBUTE_STABILITY_FACTOR = PropertyUtil.getSchemaProperty(context1,"attribute_StabilityFactor");
    String ATTRIBUTE_STANDARD_DEVIATION = PropertyUtil.getSchemaProperty(context1,"attribute_StandardDeviation");
    String ATTRIBUTE_STATUS = PropertyUtil.getSchemaProperty(context1,"attribute_Status");
    String ATTRIBUTE_SUBJECT = PropertyUtil.getSchemaProperty(context1,"attribute_Subject");
    String ATTRIBUTE_SUPPLIER_RESPONSE = PropertyUtil.getSchemaProperty(context1,"attribute_SupplierResponse");
    String ATTRIBUTE_SUSPEND_VERSIONING = PropertyUtil.getSchemaProperty(context1,"attribute_SuspendVersioning");
    String ATTRIBUTE_TASK_ACTUAL_DURATION = PropertyUtil.getSchemaProperty(context1,"attribute_TaskActualDuration");
    String ATTRIBUTE_TASK_ACTUAL_FINISH_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_TaskActualFinishDate");
    String ATTRIBUTE_TASK_ACTUAL_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_TaskActualStartDate");
    String ATTRIBUTE_TASK_ESTIMATED_DURATION = PropertyUtil.getSchemaProperty(context1,"attribute_TaskEstimatedDuration");
    String ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_TaskEstimatedFinishDate");
    String ATTRIBUTE_TASK_ESTIMATED_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_TaskEstimatedStartDate");
    String ATTRIBUTE_TASK_WBS = PropertyUtil.getSchemaProperty(context1,"attribute_TaskWBS");
    String ATTRIBUTE_BASELINE_CURRENT_END_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_BaselineCurrentEndDate");
    String ATTRIBUTE_BASELINE_CURRENT_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_BaselineCurrentStartDate");
    String ATTRIBUTE_BASELINE_INITIAL_END_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_BaselineInitialEndDate");
    String ATTRIBUTE_BASELINE_INITIAL_START_DATE = PropertyUtil.getSchemaProperty(context1,"attribute_BaselineInitialStartDate");
}
