/*
 * Collects, as fields of one interface extending DomainConstants, the schema names, select
 * expressions, map keys, resource keys and one shared date format that program and project code
 * uses. Most schema names are resolved once, when the interface is initialized, by passing
 * symbolic keys such as "attribute_StandardCost" to PropertyUtil.getSchemaProperty. The select
 * expressions are then built by wrapping those names in path text such as "attribute[...]",
 * "from[...].to" and "type.kindof[...]". Many fields derive from earlier ones, so Java's textual
 * initialization order, and its ban on forward references by simple name, fix the order of
 * declarations. Fields holding plain literals are compile-time constants and are copied into the
 * classes that use them; the looked-up fields are read from this interface at run time.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The <code>ProgramCentralConstants</code> class represents Program constant files.
 */

public interface ProgramCentralConstants extends DomainConstants
{

	//======================================================================
	// ASSIGNEE LIST

	public static final String ASSIGNEE_LIST					= "assigneeList";
	/**
	 * Callers see only the text "objectId", which differs from the field name.
	 */
	public static final String TASK_OBJECTID					= "objectId";
	public static final String EVENT							= "event";

    /**
     * The relationship name is literal text inside the path, with no schema lookup. The path reads
     * the name of the object at the from end of a "Contributes To" connection arriving at this
     * object.
     */
    public static final String SELECT_CONTEXT_NAME						= "to[Contributes To].from.name";

	/**
	 * These two are plain selects on the object itself, with no schema lookup.
	 */
	public static final String SELECT_TASK_STATES = "state";
	public static final String SELECT_TASK_DESCRIPTION = "description";

    //======================================================================
    // AEF Constants

    public static final String PROJECT_ROLE_CORE_TEAM_MEMBER            = "Core Team Member";
    /**
     * The role texts here are plain literals. Four of them, "Project Member", "Project Lead",
     * "Financial Reviewer" and "Project Assessor", reappear verbatim as PROJECT_ACCESS_* values
     * below, so those pairs hold equal strings.
     */
    public static final String PROJECT_ROLE_DESIGN_ENGINEER             = "Design Engineer";
    public static final String PROJECT_ROLE_FINANCIAL_REVIEWER          = "Financial Reviewer";
    public static final String PROJECT_ROLE_PROGRAM_MANAGER             = "Program Manager";
    public static final String PROJECT_ROLE_PROJECT_ASSESSOR            = "Project Assessor";
    public static final String PROJECT_ROLE_PROJECT_LEAD                = "Project Lead";
    public static final String PROJECT_ROLE_PROJECT_OWNER               = "Project Owner";
    public static final String PROJECT_ROLE_PROJECT_MEMBER              = "Project Member";
    public static final String PROJECT_ACCESS_PROJECT_MEMBER            = "Project Member";
    /**
     * SELECT_PROJECT_LEAD_NAME puts this value inside a quoted filter, so a change here changes
     * which member connections that select follows.
     */
    public static final String PROJECT_ACCESS_PROJECT_LEAD              = "Project Lead";
    public static final String PROJECT_ACCESS_FINANCIAL_REVIEWER        = "Financial Reviewer";
	public static final String PROJECT_ACCESS_PROJECT_ASSESSOR          = "Project Assessor";

    /**
     * Literal member kinds with no schema lookup.
     */
    public static final String MEMBER_TYPE_ROLE                         = "Role";
    public static final String MEMBER_TYPE_GROUP                        = "Group";

    /**
     * The six VAULT_ACCESS_* texts are repeated as literals, not referenced, in
     * VAULT_ACCESS_PRECEDENCE. That array ranks them from "None" at index 0 to "Add Remove" at
     * index 5; for example, "Read" at 1 ranks below "Add" at 3. A rename here must be copied
     * there, or a search of the array for the new text finds nothing.
     */
    public static final String VAULT_ACCESS_NONE                        = "None";
    public static final String VAULT_ACCESS_READ                        = "Read";
    public static final String VAULT_ACCESS_READ_WRITE                  = "Read Write";
    public static final String VAULT_ACCESS_ADD                         = "Add";
    public static final String VAULT_ACCESS_REMOVE                      = "Remove";
    public static final String VAULT_ACCESS_ADD_REMOVE                  = "Add Remove";

    /**
     * There is no public modifier, but interface fields are implicitly public, static and final,
     * so this field and the other unmarked ones are exported like the rest. The lookup runs once,
     * during interface initialization. If any initializer call throws, initialization fails with
     * ExceptionInInitializerError.
     */
    static final String ATTRIBUTE_STANDARD_COST =
      PropertyUtil.getSchemaProperty("attribute_StandardCost");

    static final String ATTRIBUTE_DEFAULT_USER_ACCESS =
            PropertyUtil.getSchemaProperty("attribute_DefaultUserAccess");

    static final String ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS =
            PropertyUtil.getSchemaProperty("attribute_ProjectRoleVaultAccess");

    /**
     * Each of these selects is built by hand as "attribute[" + name + "]". The attribute names
     * used by the selects below this one are not declared here; they come from the inherited
     * constants.
     */
    public static final String SELECT_ATTRIBUTE_DEFAULT_USER_ACCESS     = "attribute[" + ATTRIBUTE_DEFAULT_USER_ACCESS + "]";    
    public static final String SELECT_ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS = "attribute[" + ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS + "]";
    public static final String SELECT_ATTRIBUTE_PROJECT_VISIBILITY      = "attribute[" + ATTRIBUTE_PROJECT_VISIBILITY + "]";
    public static final String SELECT_ATTRIBUTE_EFFECTIVE_DATE          = "attribute[" + ATTRIBUTE_EFFECTIVE_DATE + "]";
    public static final String SELECT_ATTRIBUTE_BUSINESS_BENEFIT        = "attribute[" + ATTRIBUTE_BUSINESS_BENEFIT + "]";
    public static final String SELECT_ATTRIBUTE_OPERATIONAL_DEFINITION  = "attribute[" + ATTRIBUTE_OPERATIONAL_DEFINITION + "]";
    public static final String SELECT_ATTRIBUTE_MEASURE_OF_SUCCESS      = "attribute[" + ATTRIBUTE_MEASURE_OF_SUCCESS + "]";
    public static final String SELECT_ATTRIBUTE_COMMENTS                = "attribute[" + ATTRIBUTE_COMMENTS + "]";
    //======================================================================
    // Financial Envelope Constants

    static final String ATTRIBUTE_INTERVAL_DATE =
      PropertyUtil.getSchemaProperty("attribute_IntervalDate");

    /**
     * This select is made with DomainObject.getAttributeSelect instead of the hand-built
     * "attribute[...]" form. Both styles appear side by side in this interface.
     */
    public static final String SELECT_ATTRIBUTE_INTERVAL_DATE =
    	DomainObject.getAttributeSelect(ATTRIBUTE_INTERVAL_DATE);

    static final String ATTRIBUTE_CURRENCY =
      PropertyUtil.getSchemaProperty("attribute_Currency");

    public static final String SELECT_ATTRIBUTE_CURRENCY =
    	DomainObject.getAttributeSelect(ATTRIBUTE_CURRENCY);

    /**
     * Interval names held as literals; PROJECT_PHASE is the only one containing a space.
     * INTERVAL_MONTHLY, INTERVAL_QUARTERLY and INTERVAL_WEEKLY pass three of these same words to
     * getAttributeSelect further down.
     */
    public static final String MONTHLY 		= "Monthly";
    public static final String QUARTERLY 	= "Quarterly";
    public static final String WEEKLY 		= "Weekly";
    public static final String PROJECT_PHASE 	= "Project Phase";
    public static final String ANNUALLY 	= "Annually";
    public static final String DAILY 		= "Daily";

    //======================================================================
    // Attribute Constants

    public static final String ATTRIBUTE_ACTUAL_BENEFIT = PropertyUtil.getSchemaProperty("attribute_ActualBenefit");
    /**
     * Each attribute name is looked up once, by its own symbolic key, and is reused by the
     * SELECT_* fields declared later. A select must come after its name, since Java rejects a
     * forward reference by simple name in a field initializer.
     */
    public static final String ATTRIBUTE_ACTUAL_COST = PropertyUtil.getSchemaProperty("attribute_ActualCost");
    public static final String ATTRIBUTE_ACTUAL_NET_BENEFIT = PropertyUtil.getSchemaProperty("attribute_ActualNetBenefit");
    public static final String ATTRIBUTE_COST_CATEGORY = PropertyUtil.getSchemaProperty("attribute_CostCategory");
    public static final String ATTRIBUTE_END_DATE = PropertyUtil.getSchemaProperty("attribute_EndDate");
    public static final String ATTRIBUTE_ESTIMATED_BENEFIT = PropertyUtil.getSchemaProperty("attribute_EstimatedBenefit");
    public static final String ATTRIBUTE_ESTIMATED_COST = PropertyUtil.getSchemaProperty("attribute_EstimatedCost");
    public static final String ATTRIBUTE_ESTIMATED_NET_BENEFIT = PropertyUtil.getSchemaProperty("attribute_EstimatedNetBenefit");
    public static final String ATTRIBUTE_BENEFIT_INTERVAL = PropertyUtil.getSchemaProperty("attribute_BenefitInterval");
    public static final String ATTRIBUTE_COST_INTERVAL = PropertyUtil.getSchemaProperty("attribute_CostInterval");
    public static final String ATTRIBUTE_BENEFIT_INTERVAL_START_DATE = PropertyUtil.getSchemaProperty("attribute_BenefitIntervalStartDate");
    public static final String ATTRIBUTE_COST_INTERVAL_START_DATE = PropertyUtil.getSchemaProperty("attribute_CostIntervalStartDate");
    public static final String ATTRIBUTE_BENEFIT_INTERVAL_END_DATE = PropertyUtil.getSchemaProperty("attribute_BenefitIntervalEndDate");
    public static final String ATTRIBUTE_COST_INTERVAL_END_DATE = PropertyUtil.getSchemaProperty("attribute_CostIntervalEndDate");
    public static final String ATTRIBUTE_LEDGER_ACCOUNT_NUMBER = PropertyUtil.getSchemaProperty("attribute_LedgerAccountNumber");
    public static final String ATTRIBUTE_PLANNED_BENEFIT = PropertyUtil.getSchemaProperty("attribute_PlannedBenefit");
    /**
     * Appending ".inputunit" reads the unit the planned benefit was entered in, not the value. The
     * planned cost, actual and estimated unit selects follow the same pattern.
     */
    public static final String SELECT_ATTRIBUTE_PLANNED_BENEFIT_UNIT = "attribute[" + ATTRIBUTE_PLANNED_BENEFIT + "].inputunit";
    public static final String ATTRIBUTE_PLANNED_COST = PropertyUtil.getSchemaProperty("attribute_PlannedCost");
    public static final String SELECT_ATTRIBUTE_PLANNED_COST_UNIT = "attribute[" + ATTRIBUTE_PLANNED_COST + "].inputunit";
    public static final String ATTRIBUTE_PLANNED_NET_BENEFIT = PropertyUtil.getSchemaProperty("attribute_PlannedNetBenefit");
    public static final String ATTRIBUTE_START_DATE = PropertyUtil.getSchemaProperty("attribute_StartDate");
    public static final String ATTRIBUTE_TOTAL_BUDGET_COST = PropertyUtil.getSchemaProperty("attribute_TotalBudgetCost");
    public static final String ATTRIBUTE_TRANSACTION_PON = PropertyUtil.getSchemaProperty("attribute_TransactionPON");

    /**
     * Each ATTRIBUTE_TRANSACTION_* name is followed directly by its select, so every select sees a
     * name that is already initialized.
     */
    public static final String SELECT_TRANSACTION_PON =
    	DomainObject.getAttributeSelect(ATTRIBUTE_TRANSACTION_PON);

    public static final String ATTRIBUTE_TRANSACTION_DATE = PropertyUtil.getSchemaProperty("attribute_TransactionDate");

    public static final String SELECT_TRANSACTION_DATE =
    	DomainObject.getAttributeSelect(ATTRIBUTE_TRANSACTION_DATE);

    public static final String ATTRIBUTE_TRANSACTION_AMOUNT = PropertyUtil.getSchemaProperty("attribute_TransactionAmount");

    public static final String SELECT_TRANSACTION_AMOUNT =
    	DomainObject.getAttributeSelect(ATTRIBUTE_TRANSACTION_AMOUNT);

    /**
     * Only the key "attribute_PreviousProjectState" decides this value; the field name is shorter
     * than that key.
     */
    public static final String ATTRIBUTE_PREVIOUS_STATE = PropertyUtil.getSchemaProperty("attribute_PreviousProjectState");
    public static final String ATTRIBUTE_FREQUENCY = PropertyUtil.getSchemaProperty("attribute_Frequency");
    public static final String ATTRIBUTE_DAY_NUMBER = PropertyUtil.getSchemaProperty("attribute_DayNumber");
    public static final String ATTRIBUTE_METRIC_SOURCE = PropertyUtil.getSchemaProperty("attribute_MetricSource");
    
    /**
     * These are plain literals, not schema lookups, unlike the attribute names around them; their
     * text is used exactly as written.
     */
    public static final String ATTRIBUTE_SCHEDULED_FROM_RANGE_START = "Project Start Date";
    public static final String ATTRIBUTE_SCHEDULED_FROM_RANGE_FINISH = "Project Finish Date";

    //======================================================================
    // Policy Constants
    public static final String POLICY_CONVERSION = PropertyUtil.getSchemaProperty("policy_Conversion");
    public static final String POLICY_RATE_PERIOD = PropertyUtil.getSchemaProperty("policy_RatePeriod");
    public static final String POLICY_ACTUAL_TRANSACTION = PropertyUtil.getSchemaProperty("policy_ActualTransaction");
    /**
     * POLICY_BENEFIT_ITEM, POLICY_COST_ITEM and POLICY_FINANCIAL_ITEMS all look up the same key,
     * "policy_FinancialItems". The three therefore hold the same name, and a policy test against
     * any one of them also matches the other two.
     */
    public static final String POLICY_BENEFIT_ITEM = PropertyUtil.getSchemaProperty("policy_FinancialItems");
    public static final String POLICY_COST_ITEM = PropertyUtil.getSchemaProperty("policy_FinancialItems");
    public static final String POLICY_FINANCIAL_ITEMS = PropertyUtil.getSchemaProperty("policy_FinancialItems");
    public static final String POLICY_CHECKLIST = PropertyUtil.getSchemaProperty("policy_Checklist");
    public static final String POLICY_DELIVERABLE_INTENT = PropertyUtil.getSchemaProperty("policy_DeliverableIntent");

    //======================================================================
    // Relationship Constants

    public static final String RELATIONSHIP_BENEFIT_ITEM_INTERVAL = PropertyUtil.getSchemaProperty("relationship_BenefitItemInterval");
    public static final String RELATIONSHIP_COST_ITEM_INTERVAL = PropertyUtil.getSchemaProperty("relationship_CostItemInterval");
    /**
     * SELECT_FINANCIAL_ITEM later steps back over this relationship to reach the id at its from
     * end.
     */
    public static final String RELATIONSHIP_FINANCIAL_ITEMS = PropertyUtil.getSchemaProperty("relationship_FinancialItems");

    /**
     * SELECT_PROJECT_FINANCIAL_ITEM_ID and SELECT_TASK_PROJECT_BUDGET_ID both cross this
     * relationship toward its to end.
     */
    public static final String RELATIONSHIP_PROJECT_FINANCIAL_ITEM = PropertyUtil.getSchemaProperty("relationship_ProjectFinancialItem");
    public static final String RELATIONSHIP_COMPANY_FINANCIAL_CATEGORIES = PropertyUtil.getSchemaProperty("relationship_CompanyFinancialCategories");
    public static final String RELATIONSHIP_ACTUAL_TRANSACTION_ITEM = PropertyUtil.getSchemaProperty("relationship_ActualTransactionItem");
    public static final String RELATIONSHIP_ACTUAL_TRANSACTION_PHASE = PropertyUtil.getSchemaProperty("relationship_ActualTransactionPhase");
    public static final String RELATIONSHIP_ASSIGNED_ISSUE = PropertyUtil.getSchemaProperty("relationship_AssignedIssue");
    public static final String RELATIONSHIP_ASSIGNED_RISK = PropertyUtil.getSchemaProperty("relationship_AssignedRisk");

    /**
     * These four selects cross the inherited RELATIONSHIP_RISK_RPN. No ".to" follows the bracket,
     * so each reads an attribute of the connection itself. SELECT_EFFECTIVE_DATE therefore reads
     * the effective date on the connection, while SELECT_ATTRIBUTE_EFFECTIVE_DATE reads it on the
     * object.
     */
    public static final String SELECT_RISK_IMPACT = "from[" + RELATIONSHIP_RISK_RPN + "].attribute[" + ATTRIBUTE_RISK_IMPACT + "]";
    public static final String SELECT_RISK_PROBABILITY = "from[" + RELATIONSHIP_RISK_RPN + "].attribute[" + ATTRIBUTE_RISK_PROBABILITY + "]";
    public static final String SELECT_RISK_RPN = "from[" + RELATIONSHIP_RISK_RPN + "].attribute[" + ATTRIBUTE_RISK_RPN_VALUE + "]";
    public static final String SELECT_EFFECTIVE_DATE = "from[" + RELATIONSHIP_RISK_RPN + "].attribute[" + ATTRIBUTE_EFFECTIVE_DATE + "]";

    public static final String RELATIONSHIP_SUB_DELIVERABLE		  = PropertyUtil.getSchemaProperty("relationship_SubDeliverable");
    
    public static final String  RELATIONSHIP_PARAMETERUSAGE = PropertyUtil.getSchemaProperty("relationship_ParameterUsage");
    //======================================================================
    // Type Constants

    public static final String TYPE_ISSUE = PropertyUtil.getSchemaProperty("type_Issue");
    public static final String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty("type_Products");
    /**
     * SELECT_GOVERNING_PROJECT_PLAN and the other governing-project selects in the snapshot group
     * build on this relationship.
     */
    public static final String RELATIONSHIP_GOVERNING_PROJECT = PropertyUtil.getSchemaProperty("relationship_GoverningProject");

    //======================================================================
    // Financial Type Constants

    public static final String TYPE_ACTUAL_TRANSACTION = PropertyUtil.getSchemaProperty("type_ActualTransaction");
    public static final String TYPE_FINANCIAL_COST_CATEGORY = PropertyUtil.getSchemaProperty("type_FinancialCostCategory");
    public static final String TYPE_PROJECT_BASELINE            = PropertyUtil.getSchemaProperty("type_ProjectBaseline");
    /**
     * SELECT_KINDOF_PROJECT_BASELINE tests against TYPE_PROJECT_BASELINE, the type declared on the
     * line above.
     */
    public static final String RELATIONSHIP_PROJECT_BASELINE    = PropertyUtil.getSchemaProperty("relationship_ProjectBaseline");


    /**
     * The literal interval words go straight to getAttributeSelect with no schema lookup. MONTHLY,
     * QUARTERLY and WEEKLY hold the bare words, while these hold whatever getAttributeSelect
     * builds from them.
     */
    public static final String INTERVAL_MONTHLY = DomainObject.getAttributeSelect("Monthly");
    public static final String INTERVAL_QUARTERLY = DomainObject.getAttributeSelect("Quarterly");
    public static final String INTERVAL_WEEKLY = DomainObject.getAttributeSelect("Weekly");

    //======================================================================
    // Miscellaneous Financial Constants

    public static final SimpleDateFormat MATRIX_DATE_FORMAT = new SimpleDateFormat(
    		eMatrixDateFormat.getEMatrixDateFormat(), Locale.US) {
        // SimpleDateFormat keeps working state in the instance, and this one is a single shared
        // static field. Both core overloads are therefore overridden as synchronized, so only one
        // thread at a time formats or parses, locking on the instance. DateFormat's one-argument
        // format(Date) and parse(String) route through these overloads and are serialized too;
        // setters such as setTimeZone are not. Locale.US fixes month and day names regardless of
        // the default locale.
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) { return super.format(date, toAppendTo, pos); }
        // This overload returns null and leaves the position index unchanged when the text does
        // not match. The one-argument parse(String) turns that case into a ParseException.
        public synchronized Date parse(String text, ParsePosition pos) { return super.parse(text, pos); }
    };

    // SELECT
    public static final String SELECT_NOTES = DomainObject.getAttributeSelect(ATTRIBUTE_NOTES);
    /**
     * The key "policy_FinancialCategories" is plural, unlike the field name; only the key matters.
     */
    public static final String POLICY_FINANCIAL_COST_CATEGORY = PropertyUtil.getSchemaProperty("policy_FinancialCategories");
    public static final String POLICY_DELIVERABLE_TEMPLATE	   = PropertyUtil.getSchemaProperty("policy_DeliverableTemplate");

    /**
     * Relationship name looked up at initialization, like its neighbours.
     */
    public final static String RELATIONSHIP_FINANCIAL_SUB_CATEGORIES = PropertyUtil.getSchemaProperty("relationship_FinancialSubCategories");

    //======================================================================
    // Attribute Constants
	public static final String ATTRIBUTE_TEMPLATE_ENFORCEMENT = PropertyUtil.getSchemaProperty("attribute_TemplateEnforcement");

    /**
     * These type names feed SELECT_IS_BUDGET, SELECT_IS_BENEFIT, SELECT_IS_PHASE and
     * SELECT_KINDOF_PHASE further down, so they must stay declared above those selects.
     */
    public static final String TYPE_CURRENCY_CONVERSION = PropertyUtil.getSchemaProperty("type_CurrencyConversion");
    public static final String TYPE_BENEFIT = PropertyUtil.getSchemaProperty("type_Benefit");
    public static final String TYPE_BUDGET = PropertyUtil.getSchemaProperty("type_Budget");
    public static final String TYPE_PHASE = PropertyUtil.getSchemaProperty("type_Phase");
    
    /**
     * Resolved once, like every getSchemaProperty field here. A null or changed key result flows
     * into every select built from it.
     */
    public static final String TYPE_VPLM_TASK = PropertyUtil.getSchemaProperty("type_VPLMTask");
    public static final String TYPE_PQP_TASK = PropertyUtil.getSchemaProperty("type_PQPTask");
    public static final String TYPE_WORK_CALENDAR = PropertyUtil.getSchemaProperty("type_WorkCalendar");
    /**
     * SELECT_IS_FINANCIAL_BENEFIT_CATEGORY wraps TYPE_FINANCIAL_BENEFIT_CATEGORY in
     * type.kindof[...] further down.
     */
    public static final String TYPE_INTERVAL_ITEM_DATA = PropertyUtil.getSchemaProperty("type_IntervalItemData");
    public static final String TYPE_FINANCIAL_BENEFIT_CATEGORY = PropertyUtil.getSchemaProperty("type_FinancialBenefitCategory");
    
    // Attribute for Conversion Object.
	public static final String ATTRIBUTE_SOURCE_ID = PropertyUtil.getSchemaProperty("attribute_Source_Id");
	/**
	 * SELECT_ATTRIBUTE_SOURCE_ID uses getAttributeSelect, whereas the unit selects nearby append
	 * ".inputunit" by hand.
	 */
	public static final String SELECT_ATTRIBUTE_SOURCE_ID = DomainObject.getAttributeSelect(ATTRIBUTE_SOURCE_ID);
	/**
	 * A plain select with no schema lookup.
	 */
	public static final String SELECT_PHYSICALID = "physicalid";
	public static final String SELECT_ACTUAL_BENEFIT = DomainObject.getAttributeSelect(ATTRIBUTE_ACTUAL_BENEFIT);
	public static final String SELECT_ATTRIBUTE_ACTUAL_BENEFIT_UNIT = "attribute[" + ATTRIBUTE_ACTUAL_BENEFIT + "].inputunit";
    public static final String SELECT_ACTUAL_NET_BENEFIT = DomainObject.getAttributeSelect(ATTRIBUTE_ACTUAL_NET_BENEFIT);
    public static final String SELECT_ESTIMATED_BENEFIT = DomainObject.getAttributeSelect(ATTRIBUTE_ESTIMATED_BENEFIT);
    public static final String SELECT_ATTRIBUTE_ESTIMATED_BENEFIT_UNIT = "attribute[" + ATTRIBUTE_ESTIMATED_BENEFIT + "].inputunit";
    public static final String SELECT_ESTIMATED_NET_BENEFIT = DomainObject.getAttributeSelect(ATTRIBUTE_ESTIMATED_NET_BENEFIT);
    public static final String SELECT_BENEFIT_INTERVAL = DomainObject.getAttributeSelect(ATTRIBUTE_BENEFIT_INTERVAL);
    public static final String SELECT_BENEFIT_INTERVAL_END_DATE = DomainObject.getAttributeSelect(ATTRIBUTE_BENEFIT_INTERVAL_END_DATE);
    public static final String SELECT_BENEFIT_INTERVAL_START_DATE = DomainObject.getAttributeSelect(ATTRIBUTE_BENEFIT_INTERVAL_START_DATE);
    public static final String SELECT_COST_INTERVAL = DomainObject.getAttributeSelect(ATTRIBUTE_COST_INTERVAL);
    public static final String SELECT_COST_INTERVAL_END_DATE = DomainObject.getAttributeSelect(ATTRIBUTE_COST_INTERVAL_END_DATE);
    public static final String SELECT_COST_INTERVAL_START_DATE = DomainObject.getAttributeSelect(ATTRIBUTE_COST_INTERVAL_START_DATE);
    public static final String SELECT_PLANNED_BENEFIT = DomainObject.getAttributeSelect(ATTRIBUTE_PLANNED_BENEFIT);
    public static final String SELECT_PLANNED_NET_BENEFIT = DomainObject.getAttributeSelect(ATTRIBUTE_PLANNED_NET_BENEFIT);
    public static final String SELECT_TOTAL_BUDGET_COST = DomainObject.getAttributeSelect(ATTRIBUTE_TOTAL_BUDGET_COST);
    /**
     * This select steps back along RELATIONSHIP_PROJECT_ACCESS_KEY to the id of the object at its
     * from end. SELECT_PROJECT_ACCESS_KEY_ID_FOR_PREDECESSOR later reuses this text after a
     * dependency hop.
     */
    public static final String SELECT_PROJECT_ACCESS_KEY_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";
    public static final String SELECT_PROJECT_ACCESS_LIST_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id";
    public static final String SELECT_ACTUAL_COST = DomainObject.getAttributeSelect(ATTRIBUTE_ACTUAL_COST);
    public static final String SELECT_ATTRIBUTE_ACTUAL_COST_UNIT = "attribute[" + ATTRIBUTE_ACTUAL_COST + "].inputunit";
    public static final String SELECT_COST_CATEGORY = DomainObject.getAttributeSelect(ATTRIBUTE_COST_CATEGORY);
    /**
     * SELECT_INTERVAL_ITEM_DATA_ID follows the cost item interval relationship, while the next
     * field follows the benefit one. Despite its general name, this select covers only cost items.
     */
    public static final String SELECT_INTERVAL_ITEM_DATA_ID = "from[" + RELATIONSHIP_COST_ITEM_INTERVAL + "].to.id";
    public static final String SELECT_BENEFIT_INTERVAL_ITEM_DATA_ID = "from[" + RELATIONSHIP_BENEFIT_ITEM_INTERVAL + "].to.id";
    public static final String SELECT_ESTIMATED_COST = DomainObject.getAttributeSelect(ATTRIBUTE_ESTIMATED_COST);
    public static final String SELECT_ATTRIBUTE_ESTIMATED_COST_UNIT = "attribute[" + ATTRIBUTE_ESTIMATED_COST + "].inputunit";
    public static final String SELECT_LEDGER_ACCOUNT_NUMBER = DomainObject.getAttributeSelect(ATTRIBUTE_LEDGER_ACCOUNT_NUMBER);
    public static final String SELECT_PLANNED_COST = DomainObject.getAttributeSelect(ATTRIBUTE_PLANNED_COST);
    /**
     * The path goes "to[...].from.id", so the select returns the id of the object that holds this
     * one through RELATIONSHIP_FINANCIAL_ITEMS.
     */
    public static final String SELECT_FINANCIAL_ITEM = "to[" + RELATIONSHIP_FINANCIAL_ITEMS  + "].from.id";

    /**
     * The path points the opposite way from SELECT_FINANCIAL_ITEM: from this object out to the to
     * end.
     */
    public static final String SELECT_PROJECT_FINANCIAL_ITEM_ID = "from[" + RELATIONSHIP_PROJECT_FINANCIAL_ITEM + "].to.id";



	//Type Gate
	public static final String TYPE_GATE = PropertyUtil.getSchemaProperty("type_Gate");

	//Type Milestone
	public static final String TYPE_MILESTONE = PropertyUtil.getSchemaProperty("type_Milestone");

	//Policy Project Review
	public static final String POLICY_PROJECT_REVIEW = PropertyUtil.getSchemaProperty("policy_ProjectReview");

	//Project Review States
	public static final String STATE_PROJECT_REVIEW_CREATE = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_REVIEW, "state_Create");
	/**
	 * Each state lookup passes "policy", the policy name and a state key. POLICY_PROJECT_REVIEW
	 * must therefore stay declared above these fields, because moving a state above its policy
	 * fails to compile.
	 */
	public static final String STATE_PROJECT_REVIEW_REVIEW = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_REVIEW, "state_Review");
	public static final String STATE_PROJECT_REVIEW_COMPLETE = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_REVIEW, "state_Complete");
	public static final String STATE_PROJECT_REVIEW_ARCHIEVE = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_SPACE, "state_Archive");


    //Task Management States
	public static final String STATE_PROJECT_TASK_CREATE = PropertyUtil.getSchemaProperty("policy", DomainConstants.POLICY_PROJECT_TASK, "state_Create");
	/**
	 * These use the qualified DomainConstants.POLICY_PROJECT_TASK. Each state key is resolved
	 * within that one policy.
	 */
	public static final String STATE_PROJECT_TASK_ASSIGN = PropertyUtil.getSchemaProperty("policy", DomainConstants.POLICY_PROJECT_TASK, "state_Assign");
	public static final String STATE_PROJECT_TASK_ACTIVE = PropertyUtil.getSchemaProperty("policy", DomainConstants.POLICY_PROJECT_TASK, "state_Active");
	public static final String STATE_PROJECT_TASK_REVIEW = PropertyUtil.getSchemaProperty("policy", DomainConstants.POLICY_PROJECT_TASK, "state_Review");
	public static final String STATE_PROJECT_TASK_COMPLETE = PropertyUtil.getSchemaProperty("policy", DomainConstants.POLICY_PROJECT_TASK, "state_Complete");

	/**
	 * The hold and cancel states below depend on this policy name, so it must stay declared above
	 * them.
	 */
	public static final String POLICY_PROJECT_SPACE_HOLD_CANCEL = PropertyUtil.getSchemaProperty("policy_ProjectSpaceHoldCancel");

	public static final String STATE_PROJECT_SPACE_HOLD_CANCEL_HOLD = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_SPACE_HOLD_CANCEL, "state_Hold");
	public static final String STATE_PROJECT_SPACE_HOLD_CANCEL_CANCEL = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_SPACE_HOLD_CANCEL, "state_Cancel");

	// Vault access values in order of precedence
	public static final String[]  VAULT_ACCESS_PRECEDENCE = {"None", "Read", "Read Write", "Add", "Remove", "Add Remove" };


	/* Notification Constants */
	public static final String ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION = PropertyUtil.getSchemaProperty("attribute_TaskAssignmentReminderDuration");
	/**
	 * Each attribute name precedes its select. The SELECT_PROJECT_* variants later append these
	 * selects to SELECT_PROJECT_OBJECT after a dot.
	 */
	public static final String ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL = PropertyUtil.getSchemaProperty("attribute_TaskAssignmentReminderRecurrenceInterval");
	public static final String SELECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL = "attribute[" + ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL + "]";
	public static final String SELECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION = "attribute[" + ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION + "]";
	/**
	 * From a task, this path walks back along RELATIONSHIP_PROJECT_ACCESS_KEY to the object at its
	 * from end, then forward along RELATIONSHIP_PROJECT_ACCESS_LIST to the object at its to end.
	 * Each field after it appends one more step; for example, SELECT_PROJECT_NAME is this path
	 * plus ".name".
	 */
	public static final String SELECT_PROJECT_OBJECT   = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to";
    public static final String SELECT_PROJECT_REVISION = SELECT_PROJECT_OBJECT + ".revision";
	public static final String SELECT_PROJECT_TYPE     = SELECT_PROJECT_OBJECT + ".type";
	public static final String SELECT_PROJECT_NAME     = SELECT_PROJECT_OBJECT + ".name";
	public static final String SELECT_PROJECT_ID       = SELECT_PROJECT_OBJECT + ".id";
	public static final String SELECT_PROJECT_OWNER    = SELECT_PROJECT_OBJECT + ".owner";
	public static final String SELECT_PROJECT_STATE    = SELECT_PROJECT_OBJECT + ".current";
	/**
	 * A where filter sits inside the bracket, so only RELATIONSHIP_MEMBER connections whose
	 * ATTRIBUTE_PROJECT_ACCESS equals PROJECT_ACCESS_PROJECT_LEAD are followed. The tail therefore
	 * reads ==\"Project Lead\"].to.name, and the escaped quotes keep the value with its space
	 * together.
	 */
	public static final String SELECT_PROJECT_LEAD_NAME = SELECT_PROJECT_OBJECT
			+ ".from[" + RELATIONSHIP_MEMBER + "|attribute[" + ATTRIBUTE_PROJECT_ACCESS + "]==\"" + PROJECT_ACCESS_PROJECT_LEAD + "\"].to.name";
	/**
	 * Builds path + "." + "attribute[...]", which reads the reminder duration on the project
	 * reached, not on the task.
	 */
	public static final String SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION = SELECT_PROJECT_OBJECT + "." + SELECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION;
	public static final String SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL = SELECT_PROJECT_OBJECT + "." + SELECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL;
	/**
	 * This uses the qualified DomainConstants name because this interface declares its own
	 * RELATIONSHIP_ASSIGNED_TASKS further down. That declaration hides the inherited field for
	 * simple-name uses inside the interface, so only the qualified form reaches the inherited one.
	 */
	public static final String SELECT_TASK_ASSIGNEE_NAME = "to[" + DomainConstants.RELATIONSHIP_ASSIGNED_TASKS + "].from.name";
	public static final String SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_START_DATE + "]";
	public static final String SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE + "]";
	public static final String SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE = "attribute[" + ATTRIBUTE_TASK_ACTUAL_START_DATE + "]";
	public static final String SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE = "attribute[" + ATTRIBUTE_TASK_ACTUAL_FINISH_DATE + "]";
	public static final String SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "]";
	/**
	 * This select reads the actual finish date on the project rather than on the task, through the
	 * same access-key path.
	 */
	public static final String SELECT_PROJECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE = SELECT_PROJECT_OBJECT + "." + SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE;

	//Send  Reminder for Task
	public static final String ATTRIBUTE_SEND_REMINDER = PropertyUtil.getSchemaProperty("attribute_SendReminder");
	/**
	 * Looked up here and wrapped in attribute[...] a few fields later, with project variants built
	 * on SELECT_PROJECT_OBJECT.
	 */
	public static final String ATTRIBUTE_RECURRENCE_INTERVAL = PropertyUtil.getSchemaProperty("attribute_RecurrenceInterval");
	public static final String ATTRIBUTE_ESCALATION_DATE = PropertyUtil.getSchemaProperty("attribute_EscalationDate");
	public static final String SELECT_ATTRIBUTE_SEND_REMINDER = "attribute[" + ATTRIBUTE_SEND_REMINDER + "]";
	public static final String SELECT_ATTRIBUTE_RECURRENCE_INTERVAL = "attribute[" + ATTRIBUTE_RECURRENCE_INTERVAL + "]";
	public static final String SELECT_PROJECT_ATTRIBUTE_SEND_REMINDER = SELECT_PROJECT_OBJECT + "." + SELECT_ATTRIBUTE_SEND_REMINDER;
	public static final String SELECT_PROJECT_ATTRIBUTE_RECURRENCE_INTERVAL = SELECT_PROJECT_OBJECT + "." + SELECT_ATTRIBUTE_RECURRENCE_INTERVAL;
	/**
	 * A bare attribute select on the object itself; it has no project-path variant.
	 */
	public static final String SELECT_ESCALATION_DATE = "attribute[" + ATTRIBUTE_ESCALATION_DATE + "]";

	// Added for select
	public static final String SELECT_TASK_PROJECT_ID = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";
	/**
	 * SELECT_TASK_PROJECT_ID and this field spell out the same text as SELECT_PROJECT_ID and
	 * SELECT_PROJECT_NAME, built longhand instead of from SELECT_PROJECT_OBJECT. A change to that
	 * shared path does not reach them.
	 */
	public static final String SELECT_TASK_PROJECT_NAME = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.name";
	/**
	 * Appends ".type.kindof[...]" to the longhand project path, testing whether the project
	 * reached is a kind of DomainObject.TYPE_PROJECT_TEMPLATE.
	 */
	public static final String SELECT_IS_PROJECT_TEMPLATE_TASK = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.type.kindof[" + DomainObject.TYPE_PROJECT_TEMPLATE + "]";

	/**
	 * Every entry starts with SELECT_PROJECT_OBJECT, so fetching this list on a task returns
	 * project data keyed by those full path strings. The array reference is final, but its
	 * elements can still be reassigned, and such a change is seen by every user of the shared
	 * array.
	 */
	public static final String[] PROJECT_SELECTABLES = {
		SELECT_PROJECT_TYPE,
		SELECT_PROJECT_NAME,
		SELECT_PROJECT_REVISION,
		SELECT_PROJECT_ID,
		SELECT_PROJECT_LEAD_NAME,
		SELECT_PROJECT_OWNER,
		SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION,
		SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL
	};

	/**
	 * Mixes the literal "id" with inherited select names and the two estimated date selects
	 * declared above. Iterating the array yields them in this order.
	 */
	public static final String[] TASK_SELECTABLES = {
		"id",
		DomainConstants.SELECT_TYPE,
		DomainConstants.SELECT_NAME,
		DomainConstants.SELECT_REVISION,
	    SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE,
		SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE
	        };

	/**
	 * A plain base name with no lookup; changing it changes where every caller using it reads
	 * strings.
	 */
	public static final String RESOURCE_BUNDLE = "emxProgramCentralStringResource";
	public static final String RELATIONSHIP_WEEKLY_TIMESHEET		  = PropertyUtil.getSchemaProperty("relationship_WeeklyTimesheet");


    // Encoded HTML entities and the characters they display as.
    // NOTE: MAKE SURE THE BOTH THE ARRAY VALUES ARE SAME ORDER
	public static final String[] HTML_CODE     = {"&lt;","&gt;","&quot;","&amp;"};
	/**
	 * HTML_CODE[i] and HTML_DISPLAY[i] form pairs, so the two arrays must keep the same length and
	 * order. "&amp;" sits last: a pass replacing HTML_CODE[i] with HTML_DISPLAY[i] in index order
	 * turns "&amp;lt;" into "&lt;", not "<".
	 */
	public static final String[] HTML_DISPLAY  = {"<",">","\"","&"};

	//======================================================================
	// TypeAhead Name Select Constants
	//======================================================================

	public static final String SELECT_IS_PROJECT_SPACE       = "type.kindof[" + TYPE_PROJECT_SPACE + "]";
	/**
	 * Each type.kindof[...] select tests whether the object's type is the named type or derives
	 * from it. The type names come from inherited fields or from this interface.
	 */
	public static final String SELECT_IS_PROJECT_CONCEPT     = "type.kindof[" + TYPE_PROJECT_CONCEPT + "]";
	public static final String SELECT_IS_PROJECT_TEMPLATE    = "type.kindof[" + TYPE_PROJECT_TEMPLATE + "]";
	public static final String SELECT_IS_WORKSPACE_VAULT     = "type.kindof[" + TYPE_WORKSPACE_VAULT + "]";
	public static final String SELECT_IS_CONTROLLED_FOLDER   = "type.kindof[" + TYPE_CONTROLLED_FOLDER + "]";
	/**
	 * The one type name here taken from CommonDocument instead of the inherited constants.
	 */
	public static final String SELECT_IS_DOCUMENTS           = "type.kindof[" + CommonDocument.TYPE_DOCUMENTS + "]"; 
	public static final String SELECT_IS_BENEFIT_ITEM = "type.kindof[" + TYPE_BENEFIT_ITEM + "]";
	public static final String SELECT_IS_COST_ITEM = "type.kindof[" + TYPE_COST_ITEM + "]";
	public static final String SELECT_IS_BUDGET = "type.kindof[" + TYPE_BUDGET + "]";
	public static final String SELECT_IS_BENEFIT = "type.kindof[" + TYPE_BENEFIT + "]";
	public static final String SELECT_IS_FINANCIAL_COST_CATEGORY = "type.kindof[" + TYPE_FINANCIAL_COST_CATEGORY + "]";
	public static final String SELECT_IS_FINANCIAL_BENEFIT_CATEGORY = "type.kindof[" + TYPE_FINANCIAL_BENEFIT_CATEGORY + "]";
	public static final String SELECT_IS_GATE = "type.kindof[" + TYPE_GATE + "]";
	public static final String SELECT_IS_MILESTONE = "type.kindof[" + TYPE_MILESTONE + "]";
	public static final String SELECT_IS_PHASE = "type.kindof[" + TYPE_PHASE + "]";
	public static final String SELECT_IS_RISK = "type.kindof[" + TYPE_RISK + "]";
	public static final String SELECT_ATTRIBUTE_TITLE = "attribute[" + ATTRIBUTE_TITLE + "]";
	/**
	 * The select uses "relationship[...]", not from[...] or to[...], and ends with ".id", reading
	 * connection ids for RELATIONSHIP_VAULTED_OBJECTS_REV2.
	 */
	public static final String SELECT_VAULTED_DOCUMENT_REV2_REL_ID = "relationship[" + RELATIONSHIP_VAULTED_OBJECTS_REV2 + "].id";
	


	//======================================================================
	// Names Constants
	//======================================================================
	public static final String ROLE_PROJECT_USER = PropertyUtil.getSchemaProperty("role_ProjectUser");
	/**
	 * Role names resolved once at initialization.
	 */
	public static final String ROLE_EXTERNAL_PROJECT_LEAD = PropertyUtil.getSchemaProperty("role_ExternalProjectLead");
	public static final String ROLE_EXTERNAL_PROJECT_USER = PropertyUtil.getSchemaProperty("role_ExternalProjectUser");
	public static final String ROLE_PROJECT_ASSESSOR = PropertyUtil.getSchemaProperty("role_ProjectAssessor");
	/**
	 * Literal text, unlike the looked-up roles beside it, and equal to PROJECT_ROLE_PROJECT_OWNER.
	 */
	public static final String ROLE_PROJECT_OWNER = "Project Owner";
	
	//======================================================================
    // TIME TRACKING ADDITIONS
	  //======================================================================

		public static final String ATTRIBUTE_EFFORT_SUBMISSION = PropertyUtil.getSchemaProperty("attribute_EffortSubmission");
		/**
		 * Vault name resolved at initialization like the schema names.
		 */
		public static final String VAULT_eSERVICE_PRODUCTION   = PropertyUtil.getSchemaProperty("vault_eServiceProduction");
		/**
		 * The same text as SELECT_PROJECT_OBJECT + ".policy", written longhand.
		 */
		public static final String SELECT_PROJECT_POLICY_FROM_TASK                 = "to["+RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.policy";
	  
	  //======================================================================
	  // Attribute Constants
	  //======================================================================

	  public static final String ATTRIBUTE_LAG_TIME = PropertyUtil.getSchemaProperty("attribute_LagTime");

	  //======================================================================
	  // Miscellaneous Financial Constants
	  //======================================================================

	  public static final String TYPE_FINANCIALS = PropertyUtil.getSchemaProperty("type_Financials");


	  //======================================================================
	  // TIME TRACKING ADDITIONS
	  //======================================================================

	  public static final String RELATIONSHIP_SUBGOAL         = PropertyUtil.getSchemaProperty("relationship_SubGoal");
	  public static final String RELATIONSHIP_EFFORTS         = PropertyUtil.getSchemaProperty("relationship_Effort");
	  /**
	   * Reads the current state of each object reached over RELATIONSHIP_EFFORTS. The
	   * STATE_EFFORT_* names below are looked up within the inherited POLICY_EFFORT.
	   */
	  public static final String SELECT_EFFORT_STATE = "from[" + RELATIONSHIP_EFFORTS + "].to.current";
	  /**
	   * Seven day attributes in order from Sunday to Saturday, each wrapped by a matching
	   * SELECT_ATTRIBUTE_* field below in the same order.
	   */
	  public static final String ATTRIBUTE_SUNDAY             = PropertyUtil.getSchemaProperty("attribute_Sunday");
		public static final String ATTRIBUTE_MONDAY             = PropertyUtil.getSchemaProperty("attribute_Monday");
		public static final String ATTRIBUTE_TUESDAY            = PropertyUtil.getSchemaProperty("attribute_Tuesday");
		public static final String ATTRIBUTE_WEDNESDAY          = PropertyUtil.getSchemaProperty("attribute_Wednesday");
		public static final String ATTRIBUTE_THURSDAY           = PropertyUtil.getSchemaProperty("attribute_Thursday");
		public static final String ATTRIBUTE_FRIDAY             = PropertyUtil.getSchemaProperty("attribute_Friday");
		public static final String ATTRIBUTE_SATURDAY           = PropertyUtil.getSchemaProperty("attribute_Saturday");
		public static final String SELECT_ATTRIBUTE_SUNDAY      = "attribute[" + ATTRIBUTE_SUNDAY + "]";
		public static final String SELECT_ATTRIBUTE_MONDAY      = "attribute[" + ATTRIBUTE_MONDAY + "]";
		public static final String SELECT_ATTRIBUTE_TUESDAY     = "attribute[" + ATTRIBUTE_TUESDAY + "]";
		public static final String SELECT_ATTRIBUTE_WEDNESDAY   = "attribute[" + ATTRIBUTE_WEDNESDAY + "]";
		public static final String SELECT_ATTRIBUTE_THURSDAY    = "attribute[" + ATTRIBUTE_THURSDAY + "]";
		public static final String SELECT_ATTRIBUTE_FRIDAY      = "attribute[" + ATTRIBUTE_FRIDAY + "]";
		public static final String SELECT_ATTRIBUTE_SATURDAY    = "attribute[" + ATTRIBUTE_SATURDAY + "]";



	    //======================================================================
	    // Policy Constants
	    //======================================================================

	    public static final String STATE_EFFORT_APPROVED = PropertyUtil.getSchemaProperty("policy", POLICY_EFFORT, "state_Approved");
	    /**
	     * These depend on the inherited POLICY_EFFORT, which is resolved when those inherited
	     * constants are initialized.
	     */
	    public static final String STATE_EFFORT_REJECTED = PropertyUtil.getSchemaProperty("policy", POLICY_EFFORT, "state_Rejected");
	    public static final String STATE_EFFORT_SUBMIT   = PropertyUtil.getSchemaProperty("policy", POLICY_EFFORT, "state_Submit");
	    public static final String STATE_EFFORT_EXISTS   = PropertyUtil.getSchemaProperty("policy", POLICY_EFFORT, "state_Exists");

	    //======================================================================
	    // AEF Constants
	    //======================================================================

		public static final String ATTRIBUTE_REMAINING_EFFORT =
		      PropertyUtil.getSchemaProperty("attribute_RemainingEffort");
		/**
		 * Wrapped into SELECT_ATTRIBUTE_TOTAL_EFFORT a few fields below.
		 */
		public static final String ATTRIBUTE_TOTAL_EFFORT =
		      PropertyUtil.getSchemaProperty("attribute_TotalEffort");
		public static final String SELECT_ATTRIBUTE_REMAINING_EFFORT = "attribute[" + ATTRIBUTE_REMAINING_EFFORT + "]";
		public static final String SELECT_ATTRIBUTE_TOTAL_EFFORT = "attribute[" + ATTRIBUTE_TOTAL_EFFORT + "]";
		/**
		 * The week ending, originator and link attribute names are inherited.
		 */
		public static final String SELECT_ATTRIBUTE_WEEK_ENDING_DATE = "attribute[" + ATTRIBUTE_WEEK_ENDING_DATE + "]";
		public static final String SELECT_ATTRIBUTE_ORIGINATOR = "attribute[" + ATTRIBUTE_ORIGINATOR + "]";
		public static final String SELECT_ATTRIBUTE_LINK_URL = "attribute[" + ATTRIBUTE_LINK_URL + "]";
	     //======================================================================
	    // Names Constants
	    //======================================================================

		public static final String ROLE_PROJECT_ADMINISTRATOR = PropertyUtil.getSchemaProperty("role_ProjectAdministrator");

	    //======================================================================
	    // Miscellaneous Time Tracking Constants
	    //======================================================================

	    public static final String HYPHEN = "-";
	    /**
	     * BSLASH holds one backslash character; the literal needs two because Java escapes it.
	     */
	    public static final String FSLASH = "/";
	    public static final String BSLASH = "\\";
	    public static final String SPACE  = " ";
	    public static final String COLON  = ":";

	    /**
	     * Plain select words with no lookup.
	     */
	    public static final String SELECT_YEAR  = "year";
	    public static final String SELECT_WEEK  = "week";
	    public static final String SELECT_MONTH = "month";


	    /**
	     * TYPE_EFFORT, TYPE_PERSON and ATTRIBUTE_ACCESS_TYPE are inherited.
	     */
	    public static final String SELECT_IS_EFFORT = "type.kindof[" + TYPE_EFFORT + "]";
	    public static final String SELECT_IS_PERSON = "type.kindof[" + TYPE_PERSON + "]";
	    public static final String SELECT_ATTRIBUTE_ACCESS_TYPE = "attribute[" + ATTRIBUTE_ACCESS_TYPE + "]";	    
	  //End of TIME TRACKING ADDITIONS
	   
	    public static final String REQUEST_START_DATE = "Request Start Date";
	    /**
	     * Literal keys with spaces, used as written.
	     */
	    public static final String REQUEST_END_DATE = "Request End Date";

	    
	     //Project Concept Policy
	 	public static final String POLICY_PROJECT_CONCEPT = PropertyUtil.getSchemaProperty("policy_ProjectConcept");
	 	
	 	// Project Concept States
	    public static final String STATE_PROJECT_CONCEPT_REVIEW = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_CONCEPT, "state_Review");
	    /**
	     * Adds ".value", unlike the bare attribute[...] selects elsewhere.
	     */
	    public static final String SELECT_ATTRIBUTE_STANDARD_COST = "attribute[" + ATTRIBUTE_STANDARD_COST + "].value";
	    
	    /**
	     * These keys are plain literals. Two field names spell "DEFINATION", but their texts are
	     * "OperationalDefinition" and "DefectDefinition", and callers get the text.
	     */
	    public static final String FIELD_DATATYPE = "DataType";
	    public static final String FIELD_NAME = "Name";
	    public static final String FIELD_PROBLEMSTATEMENT = "ProblemStatement";
	    public static final String FIELD_OPERATIONALDEFINATION = "OperationalDefinition";
	    public static final String FIELD_DEFECTDEFINATION = "DefectDefinition";
	    public static final String FIELD_GOAL = "Goal";
	    public static final String FIELD_OPPORTUNITY = "Opportunity";
	    public static final String FIELD_OUTOFBOUNDS = "OutofBounds";
	    public static final String FIELD_CONSTRAINTS = "Constraints";
	    public static final String FIELD_COMMENTS = "Comments";
	    public static final String FIELD_SIGMA = "Sigma";
	    public static final String FIELD_ORIGINATOR = "Originator";
	    public static final String FIELD_DATATYPECOMMENTS = "DataTypeComments";
	    public static final String FIELD_MEAN = "Mean";
	    public static final String FIELD_STANDARDDEVIATION = "StandardDeviation";
	    public static final String FIELD_UPPERSPECIFICATIONLIMIT = "UpperSpecificationLimit";
	    public static final String FIELD_LOWERSPECIFICATIONLIMIT = "LowerSpecificationLimit";
	    public static final String FIELD_DPMO = "DPMO";
	    public static final String FIELD_DPU = "DPU";	
	    /**
	     * Reads ids of objects at the to end of RELATIONSHIP_MEMBER connections from this object.
	     */
	    public static final String SELECT_MEMBER_ID ="from["+RELATIONSHIP_MEMBER+"].to.id";
		/**
		 * The value includes a space on each side, so it can sit between two operands without
		 * adding spaces: "name" + SYMB_MATCH + "abc" gives "name ~~ abc".
		 */
		public static final String SYMB_MATCH=" ~~ ";
		public static final String INSERT_EXISTING_PROJECT_BELOW ="insertExistingProjectBelow";
		public static final String INSERT_EXISTING_PROJECT_ABOVE ="insertExistingProjectAbove";
		/**
		 * A literal relationship name with no lookup. The related-project selects in the snapshot
		 * group also repeat "Related Projects" as literal text, so a change here does not reach
		 * them.
		 */
		public static final String RELATIONSHIP_RELATED_PROJECTS ="Related Projects";
		public static final String ADD_EXISTING_RELATED_PROJECTS ="relatedProjects";
		public static final String ADD_RELATED_PROJECT_MODE = "addRelatedProjectMode";
		
		//Type Experiment
		public static final String TYPE_EXPERIMENT = PropertyUtil.getSchemaProperty("type_Experiment");
		
		//relation ship Experiment
		public static final String RELATIONSHIP_EXPERIMENT = PropertyUtil.getSchemaProperty("relationship_Experiment");
		
		//attribute Percent Allocation for Program Centeral Experiment
	    public static final String ATTRIBUTE_PERCENT_ALLOCATION = PropertyUtil.getSchemaProperty("attribute_PercentAllocation");
		/**
		 * Wraps ATTRIBUTE_PERCENT_ALLOCATION, which is looked up just above.
		 */
		public static final String SELECT_ATTRIBUTE_PERCENT_ALLOCATION = "attribute[" + ATTRIBUTE_PERCENT_ALLOCATION + "]";
		/**
		 * Literal sort direction words.
		 */
		public static final String DESCENDING_SORT = "descending";
		public static final String ASCENDING_SORT = "ascending";

		/**
		 * Literal sort type words.
		 */
		public static final String SORTTYPE_INTEGER = "integer";
		public static final String SORTTYPE_REAL = "real";
		public static final String SORTTYPE_STRING = "string";
		public static final String SORTTYPE_DATE = "date";

		/**
		 * A single comma with no surrounding spaces.
		 */
		public static final String COMMA =",";
		/**
		 * The duration unit literal is one letter, "d".
		 */
		public static final String DEFAULT_DURATION_UNIT = "d";
		public static final String PROGRAMCENTRAL="ProgramCentral";
		
		/**
		 * SELECT_KINDOF_PHASE, SELECT_KINDOF_GATE and SELECT_KINDOF_MILESTONE are built from the
		 * same fields as SELECT_IS_PHASE, SELECT_IS_GATE and SELECT_IS_MILESTONE, so each pair
		 * holds identical text.
		 */
		public static final String SELECT_KINDOF_PROJECT_MANAGEMENT       = "type.kindof[" + DomainObject.TYPE_PROJECT_MANAGEMENT + "]";
		public static final String SELECT_KINDOF_PROJECT_TEMPLATE         = "type.kindof[" + DomainObject.TYPE_PROJECT_TEMPLATE + "]";
		public static final String SELECT_KINDOF_EXPERIMENT_PROJECT       = "type.kindof[" + TYPE_EXPERIMENT + "]";
		public static final String SELECT_KINDOF_PROJECT_BASELINE         = "type.kindof[" + TYPE_PROJECT_BASELINE + "]";
		public static final String SELECT_KINDOF_PROJECT_SPACE            = "type.kindof[" + DomainObject.TYPE_PROJECT_SPACE + "]";
		public static final String SELECT_KINDOF_TASKMANAGEMENT           = "type.kindof[" + TYPE_TASK_MANAGEMENT + "]";
		public static final String SELECT_KINDOF_TASK                     = "type.kindof[" + TYPE_TASK + "]";
		public static final String SELECT_KINDOF_PHASE                    = "type.kindof[" + TYPE_PHASE + "]";
		public static final String SELECT_KINDOF_GATE                     = "type.kindof[" + TYPE_GATE + "]";
		public static final String SELECT_KINDOF_MILESTONE                = "type.kindof[" + TYPE_MILESTONE + "]";
		public static final String SELECT_KINDOF_PROJECT_CONCEPT          = "type.kindof[" + DomainObject.TYPE_PROJECT_CONCEPT + "]";
		public static final String SELECT_KINDOF_QUESTION                 = "type.kindof[" + TYPE_QUESTION + "]";

		//Task Track 
		public static final String TYPE_MILESTONE_TRACK = PropertyUtil.getSchemaProperty("type_MilestoneHolder");
		/**
		 * Milestone track names resolved at initialization.
		 */
		public static final String POLICY_MILESTONE_TRACK = PropertyUtil.getSchemaProperty("policy_MilestoneHolder");
		public static final String RELATIONSHIP_CONFIGURATION_CRITERIA = PropertyUtil.getSchemaProperty("relationship_ConfigurationCriteria");
		public static final String RELATIONSHIP_CONFIGURATION_ITEM = PropertyUtil.getSchemaProperty("relationship_ConfigurationItem");
		/**
		 * Interface names, looked up with an "interface_" key, unlike the type and relationship
		 * keys.
		 */
		public static final String INTERFACE_CONFIGURATION_MILESTONE = PropertyUtil.getSchemaProperty("interface_ConfigurationMilestone");
		public static final String ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE = PropertyUtil.getSchemaProperty("attribute_MilestoneDiscipline");
    	public static final String ATTRIBUTE_MILESTONE_DATE = PropertyUtil.getSchemaProperty("attribute_MilestoneDate");
    	/**
    	 * Wraps ATTRIBUTE_MILESTONE_DATE from the line above.
    	 */
    	public static final String SELECT_ATTRIBUTE_MILESTONE_DATE = "attribute[" + ATTRIBUTE_MILESTONE_DATE + "]";
    	public static final String RELATIONSHIP_FIRST_CONFIGURATION_ITEM = PropertyUtil.getSchemaProperty("relationship_FirstConfigurationItem");
		public static final String INTERFACE_CONFIGURATION_USAGE = PropertyUtil.getSchemaProperty("interface_ConfigurationUsage");		
		/**
		 * This looks up the same key as ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE, so both hold the
		 * bare attribute name with no attribute[...] wrapper.
		 */
		public static final String SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE = PropertyUtil.getSchemaProperty("attribute_MilestoneDiscipline");
		
		/**
		 * Product relationship names looked up once.
		 */
		public static final String RELATIONSHIP_PRODUCTS = PropertyUtil.getSchemaProperty("relationship_Products");
		public static final String RELATIONSHIP_MAIN_PRODUCT = PropertyUtil.getSchemaProperty("relationship_MainProduct");
		
		/**
		 * Resolved like its neighbours.
		 */
		public static final String RELATIONSHIP_TRACK_TRACEABILITY = PropertyUtil.getSchemaProperty("relationship_TrackTraceability");
		
		/**
		 * Roles resolved once.
		 */
		public static final String ROLE_CONFIGURATION_MANAGER = PropertyUtil.getSchemaProperty("role_ConfigurationManager");
		public static final String ROLE_PRODUCT_MANAGER = PropertyUtil.getSchemaProperty("role_ProductManager");
		
		/**
		 * Type name resolved once.
		 */
		public static final String TYPE_MODEL = PropertyUtil.getSchemaProperty("type_Model");
		//Effectivity related constants
		public static final String RELATIONSHIP_EFFECTIVITY_USAGE = PropertyUtil.getSchemaProperty("relationship_EffectivityUsage");
		public static final String ATTRIBUTE_NEEDS_REVIEW = PropertyUtil.getSchemaProperty("attribute_NeedsReview");
		/**
		 * Wraps ATTRIBUTE_NEEDS_REVIEW from the line above.
		 */
		public static final String SELECT_NEEDS_REVIEW = "attribute[" + ATTRIBUTE_NEEDS_REVIEW + "]";
		
        /**
         * ROLE_VPLM_ADMIN and ROLE_VPLM_PROJECT_OWNER both resolve
         * "role_VPLMProjectAdministrator", so they hold the same role name.
         */
        public static final String ROLE_VPLM_ADMIN = PropertyUtil.getSchemaProperty("role_VPLMProjectAdministrator");
        public static final String ROLE_VPLM_EXCHANGE_USER = PropertyUtil.getSchemaProperty("role_ExchangeUser");
        /**
         * This declaration hides the inherited RELATIONSHIP_ASSIGNED_TASKS for simple-name uses in
         * this interface.
         */
        public static final String RELATIONSHIP_ASSIGNED_TASKS = PropertyUtil.getSchemaProperty("relationship_AssignedTasks");
        /**
         * A literal with spaces.
         */
        public static final String BJ_UPDATE_BASE_CUREENCY = "Update Base Currency";
        
        public static final String TYPE_JOB = PropertyUtil.getSchemaProperty("type_Job");
        public static final String ATTRIBUTE_ENABLE_APPROVAL = PropertyUtil.getSchemaProperty("attribute_EnableApproval");
        /**
         * Wraps ATTRIBUTE_ENABLE_APPROVAL, which is looked up just above.
         */
        public static final String SELECT_ATTRIBUTE_ENABLE_APPROVAL = "attribute[" + ATTRIBUTE_ENABLE_APPROVAL + "]";
        
          
        /**
         * "EXP-ISS-" itself starts with "EXP-", so a startsWith test against START_WITH_EXP also
         * matches text beginning with START_WITH_EXP_ISS. Testing the longer prefix first tells
         * the two apart; for example, "EXP-ISS-7" matches both, while "EXP-7" matches only the
         * shorter.
         */
        public static final String START_WITH_EXP_ISS ="EXP-ISS-";    
        public static final String START_WITH_EXP ="EXP-";
       
     
     // License Checking Constants.
     		
     		public static final String[] PGE_LICENSE_ARRAY = {"ENO_PGE_TP"};
     		/**
     		 * PGE_PRG_LICENSE_ARRAY holds the single entries of PRG_LICENSE_ARRAY and
     		 * PGE_LICENSE_ARRAY, in that order.
     		 */
     		public static final String[] PRG_LICENSE_ARRAY = {"ENO_PRF_TP"};
     		public static final String[] PGE_PRG_LICENSE_ARRAY = {"ENO_PRF_TP","ENO_PGE_TP" };
     		
     		//CGR
     		public static final String TYPE_CGR_TASK_PRODUCT = PropertyUtil.getSchemaProperty("type_ProductTask");
    		/**
    		 * Type names resolved once from their own keys.
    		 */
    		public static final String TYPE_CGR_TASK_EVENTDETAIL = PropertyUtil.getSchemaProperty("type_TnAEventDetail");
    		public static final String TYPE_CGR_TASK_EVENT = PropertyUtil.getSchemaProperty("type_TnAEvent");
    		public static final String TYPE_CGR_TASK_EVENTTEMPLATE = PropertyUtil.getSchemaProperty("type_TnAEventTemplate");
    		
    		/**
    		 * Literal codes with no lookup.
    		 */
    		public static final String CGR_TASK_COO_LICENSE = "ENOCOSO_AP";
    		public static final String CGR_TASK_COD_LICENSE = "ENOCODE_AP";
    		public static final String CGR_PROJECT_CDN_LICENSE = "ENOCOPL_AP";
    		
    		/**
    		 * Type names resolved once.
    		 */
    		public static final String TYPE_CGR_PROJECT_SEASONALPLAN = PropertyUtil.getSchemaProperty("type_SeasonalPlan");
    		public static final String TYPE_CGR_PROJECT_TIMEANDACTION = PropertyUtil.getSchemaProperty("type_TimeAndAction");
    		public static final String TYPE_CGR_PROJECT_EARLYTNA = PropertyUtil.getSchemaProperty("type_EarlyTnA");
    		public static final String TYPE_CGR_PROJECT_PRODUCTIONTNA = PropertyUtil.getSchemaProperty("type_ProductionTnA");
    		public static final String TYPE_CGR_PROJECT_TNAEVENTDEFINITION = PropertyUtil.getSchemaProperty("type_TnAEventDefinition");
    		public static final String TYPE_CGR_PROJECT_TNAMATERIALEVENTDEFINITION = PropertyUtil.getSchemaProperty("type_TnAMaterialEventDefinition");
    		public static final String TYPE_CGR_PROJECT_TNAPRODUCTEVENTDEFINITION = PropertyUtil.getSchemaProperty("type_TnAProductEventDefinition");
    		//UICPI License Table      
    			public static final String DPM_LICENSE = "DPM";
    			/**
    			 * Literal codes.
    			 */
    			public static final String DPJ_LICENSE = "DPJ";
     
    			//Snapshot related constants
    			public static final String TYPE_PROJECT_SNAPSHOT     = PropertyUtil.getSchemaProperty("type_ProjectSnapshot");
    			/**
    			 * Snapshot and deliverable types resolved once, ahead of the selects that wrap
    			 * them.
    			 */
    			public static final String TYPE_DELIVERABLE_INTENT         = PropertyUtil.getSchemaProperty("type_DeliverableIntent");
    			public static final String TYPE_DELIVERABLE_TEMPLATE         = PropertyUtil.getSchemaProperty("type_DeliverableTemplate");
    			public static final String RELATIONSHIP_DELIVERS     = PropertyUtil.getSchemaProperty("relationship_Delivers");

    			/**
    			 * type.kindof[...] tests for the deliverable intent and snapshot types declared
    			 * just above.
    			 */
    			public static final String SELECT_IS_KINDOF_DELIVERABLE_INTENT      = "type.kindof[" + TYPE_DELIVERABLE_INTENT + "]";
    			public static final String SELECT_IS_KINDOF_PROJECT_SNAPSHOT        = "type.kindof[" + TYPE_PROJECT_SNAPSHOT + "]";
    			public static final String SELECT_GOVERNING_PROJECT_PLAN = "from[" + RELATIONSHIP_GOVERNING_PROJECT + "].to.id";
    			public static final String SELECT_DELIVERABLE_INTENT_FROM_PRODUCT = "to[" + RELATIONSHIP_DELIVERS + "].from.id";
    			/**
    			 * From a product, this path goes back over RELATIONSHIP_DELIVERS to its
    			 * deliverable intent, then out over RELATIONSHIP_GOVERNING_PROJECT to an id. It
    			 * joins the first hop of SELECT_DELIVERABLE_INTENT_FROM_PRODUCT to the path of
    			 * SELECT_GOVERNING_PROJECT_PLAN.
    			 */
    			public static final String SELECT_GOVERNING_PROJECT_PLAN_FROM_DELIVERS = "to[" + RELATIONSHIP_DELIVERS + "].from.from[" + RELATIONSHIP_GOVERNING_PROJECT + "].to.id";
    			public static final String SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID = "from[" + RELATIONSHIP_GOVERNING_PROJECT + "].id";
    			public static final String SELECT_RELATIONSHIP_DELIVERS_ID = "to[" + RELATIONSHIP_DELIVERS + "].id";
    			/**
    			 * Literal mode words.
    			 */
    			public static final String MODE_CREATE_SNAPSHOT     = "createSnapshot";
    			public static final String MODE_DELETE_SNAPSHOT     = "deleteSnapshot";
    			/**
    			 * SELECT_PROJECT_SNAPSHOTS and SELECT_RELATED_PROJECT_SNAPSHOT_IDS hold identical
    			 * text. The "_1" variant reads outgoing connection ids, while
    			 * SELECT_RELATIONSHIP_RELATED_PROJECT_ID reads incoming ones.
    			 */
    			public static final String SELECT_RELATED_PROJECT_ID = "to[Related Projects].from.id";
    			public static final String SELECT_RELATED_PROJECT_SNAPSHOT_IDS = "from[Related Projects].to.id";
    			public static final String SELECT_RELATIONSHIP_RELATED_PROJECT_ID = "to[Related Projects].id";
    			public static final String SELECT_RELATIONSHIP_RELATED_PROJECT_ID_1 = "from[Related Projects].id";
    			public static final String SELECT_PROJECT_SNAPSHOTS = "from[Related Projects].to.id";
    			/**
    			 * Literal map key.
    			 */
    			public static final String KEY_EFFECTIVITY_EXPRESSION_MAP = "keySnapshotEffectivityExpressionMap";
    			
    			/**
    			 * Adds ".inputunit" to the estimated duration attribute.
    			 */
    			public static final String SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT = "attribute["+ ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";
    			public static final String SELECT_ATTRIBUTE_PERCENT_COMPLETE ="attribute["+DomainConstants.ATTRIBUTE_PERCENT_COMPLETE+"]";
    			public static final String SELECT_ATTRIBUTE_SEQUENCE_ORDER ="attribute["+DomainConstants.ATTRIBUTE_SEQUENCE_ORDER+"]";
    			public static final String SELECT_ATTRIBUTE_CONSTRAINT_DATE = "attribute["+DomainConstants.ATTRIBUTE_TASK_CONSTRAINT_DATE+"]";
    			/**
    			 * An alias: reading it reads the task constraint date attribute through
    			 * SELECT_ATTRIBUTE_CONSTRAINT_DATE.
    			 */
    			public static final String SELECT_PROJECT_DEFAULT_EFFECTIVITY_START_DATE = SELECT_ATTRIBUTE_CONSTRAINT_DATE ;
    			    


    			/**
    			 * The key text differs from the field name; for example,
    			 * KEY_ACTUAL_EFFECTIVITY_START_DATE holds "EffectivityStartDate", and callers see
    			 * only the text.
    			 */
    			public static final String KEY_DISPLAY_EFFECTIVITY_START_DATE = "DisplayEffectivityStartDate";
    			public static final String KEY_DISPLAY_EFFECTIVITY_END_DATE = "DisplayEffectivityEndDate";
    			public static final String KEY_ACTUAL_EFFECTIVITY_START_DATE = "EffectivityStartDate";
    			public static final String KEY_ACTUAL_EFFECTIVITY_END_DATE = "EffectivityEndDate";
    			//VPLM role for the leader/manager of a project
    			public static final String ROLE_VPLM_PROJECT_LEADER = PropertyUtil.getSchemaProperty("role_VPLMProjectLeader");
    			//VPLM role for the administrators of a project
    			public static final String ROLE_VPLM_PROJECT_OWNER = PropertyUtil.getSchemaProperty("role_VPLMProjectAdministrator");
    			/**
    			 * Role names resolved once.
    			 */
    			public static final String ROLE_VPLM_VIEWER = PropertyUtil.getSchemaProperty("role_VPLMViewer");
    			
    			/**
    			 * A plain select word with no lookup.
    			 */
    			public static final String SELECT_COLLABORATIVE_SPACE = "project";
    			
    			/**
    			 * Callers see the key texts, which differ from the field names: CHART_PLANNED
    			 * holds "xAxisData", CHART_ACTUAL holds "yAxisData" and CHART_TODAY holds
    			 * "yAxisData1".
    			 */
    			public static final String CHART_TITLE 			=	"Title"				;
    			public static final String CHART_X_AXIS_LABLE 	=	"xAxis"				;
    			public static final String CHART_Y_AXIS_LABLE 	=	"yAxis"				;
    			public static final String CHART_X_AXIS_PLOTS 	=	"xAxisPlots"		;
    			public static final String CHART_Y_AXIS_PLOTS 	=	"yAxisPlots"		;
    			public static final String CHART_PLANNED		=	"xAxisData"			;
    			public static final String CHART_ACTUAL 		= 	"yAxisData"			;
    			public static final String CHART_TODAY			=	"yAxisData1"		;
    			
    			/**
    			 * Type names are taken from DomainConstants by qualified access.
    			 */
    			public static final String SELECT_IS_PROGRAM = "type.kindof[" + DomainConstants.TYPE_PROGRAM + "]";
    			public static final String SELECT_IS_BUSINESS_GOAL = "type.kindof[" + DomainConstants.TYPE_BUSINESS_GOAL + "]";
    			
    			//Task Baseline
    			public static final String SELECT_ATTRIBUTE_TASK_BASELINE_INITIAL_START_DATE = "attribute[" + ATTRIBUTE_BASELINE_INITIAL_START_DATE + "]";
    			/**
    			 * The finish-date select wraps ATTRIBUTE_BASELINE_INITIAL_END_DATE, an "END" name
    			 * under a "FINISH" field; the current pair below does the same.
    			 */
    			public static final String SELECT_ATTRIBUTE_TASK_BASELINE_INITIAL_FINISH_DATE = "attribute[" + ATTRIBUTE_BASELINE_INITIAL_END_DATE + "]";
    			public static final String SELECT_ATTRIBUTE_TASK_BASELINE_CURRENT_START_DATE = "attribute[" + ATTRIBUTE_BASELINE_CURRENT_START_DATE + "]";
    			public static final String SELECT_ATTRIBUTE_TASK_BASELINE_CURRENT_FINISH_DATE = "attribute[" + ATTRIBUTE_BASELINE_CURRENT_END_DATE + "]";
    			
    			//View Refinement
    			public static final String SELECT_DEPENDENCY_TYPE                   = "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + ATTRIBUTE_DEPENDENCY_TYPE  + "]";
    			/**
    			 * Reads the to end of RELATIONSHIP_DEPENDENCY connections from this task.
    			 */
    			public static final String SELECT_PREDECESSOR_TASK_ID               = "from[" + RELATIONSHIP_DEPENDENCY + "].to.id";
    			public static final String SELECT_DEPENDENCY_ID                     = "from[" + RELATIONSHIP_DEPENDENCY + "].id";
    			/**
    			 * The path stops at the bracket, with no trailing path, unlike its neighbours.
    			 */
    			public static final String SELECT_SUMMARY = "from[" + RELATIONSHIP_SUBTASK + "]";
    			/**
    			 * Reads the sequence order attribute on the subtask connection arriving at this
    			 * task.
    			 */
    			public static final String SELECT_SUBTASK_ATTRIBUTE_SEQUENCE_ORDER  = "to[" + RELATIONSHIP_SUBTASK + "].attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]";
    			/**
    			 * Concatenation gives "from[D].to.to[S].attribute[O]": one hop to the dependency
    			 * target, then that task's incoming subtask connection's sequence order.
    			 */
    			public static final String SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER = "from[" + RELATIONSHIP_DEPENDENCY + "].to." + SELECT_SUBTASK_ATTRIBUTE_SEQUENCE_ORDER;
    			/**
    			 * Appends SELECT_PROJECT_ACCESS_KEY_ID and SELECT_PROJECT_ID after a dependency
    			 * hop, so both read data of the dependency target, not of this task.
    			 */
    			public static final String SELECT_PROJECT_ACCESS_KEY_ID_FOR_PREDECESSOR = "from[" + RELATIONSHIP_DEPENDENCY + "].to." + SELECT_PROJECT_ACCESS_KEY_ID;
    			public static final String SELECT_PREDECESSOR_PROJECT_ID = "from[" + RELATIONSHIP_DEPENDENCY + "].to." + SELECT_PROJECT_ID;
    			
    			/**
    			 * "Assigned Tasks", "First Name" and "Last Name" are literal text here, not schema
    			 * lookups.
    			 */
    			public static final String SELECT_TASK_ASSIGNEE_FIRST_NAME = "relationship[Assigned Tasks].from.attribute[First Name]";
    			public static final String SELECT_TASK_ASSIGNEE_LAST_NAME = "relationship[Assigned Tasks].from.attribute[Last Name]";
    			/**
    			 * Reads the same lag attribute twice on dependency connections, as ".inputvalue"
    			 * and ".inputunit", giving value and unit separately.
    			 */
    			public static final String SELECT_PREDECESSOR_LAG_TIME_INPUT = "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + ATTRIBUTE_LAG_TIME  + "].inputvalue";
    			public static final String SELECT_PREDECESSOR_LAG_TIME_UNITS = "from[" + RELATIONSHIP_DEPENDENCY + "].attribute[" + ATTRIBUTE_LAG_TIME  + "].inputunit";
    			
    			/**
    			 * Reads ids of parent tasks across incoming subtask connections.
    			 */
    			public static final String SELECT_PARENT_TASK_IDS                   = "to[" + RELATIONSHIP_SUBTASK + "].from.id";
    			
    			/**
    			 * Looks up the attribute name inline, so it has no separate ATTRIBUTE_ field.
    			 */
    			public static final String SELECT_CRITICAL_TASK = "attribute["+ PropertyUtil.getSchemaProperty("attribute_CriticalTask") + "]";
    			public static final String SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION = "attribute[" + DomainConstants.ATTRIBUTE_TASK_ACTUAL_DURATION + "]";
    			
    			/**
    			 * Builds the same text as SELECT_SUBTASK_ATTRIBUTE_SEQUENCE_ORDER; the unqualified
    			 * and qualified ATTRIBUTE_SEQUENCE_ORDER name the same inherited field.
    			 */
    			public final static String TASK_SEQUENCE_NUMBER = "to["+RELATIONSHIP_SUBTASK+"].attribute["+DomainConstants.ATTRIBUTE_SEQUENCE_ORDER+"]";	
    			public static final String RELATIONSHIP_CALENDAR     = PropertyUtil.getSchemaProperty("relationship_Calendar");
    			public static final String RELATIONSHIP_DEFAULT_CALENDAR     = PropertyUtil.getSchemaProperty("relationship_DefaultCalendar");
    			/**
    			 * ".modified" reads the modification value of each calendar reached.
    			 */
    			public static final String SELECT_CALENDAR_ID =  "from["+ RELATIONSHIP_CALENDAR +"].to.id";
    			public static final String SELECT_CALENDAR_DATE =  "from["+ RELATIONSHIP_CALENDAR +"].to.modified";
    			
    			/**
    			 * Literal texts with spaces; the separator carries a space on each side, so
    			 * joining 10 and 20 gives "10 - 20".
    			 */
    			public static final String SMALLEST_DEVIATION_VALUE = "smallest deviation value";
    			public static final String BIGGEST_DEVIATION_VALUE = "biggest deviation value";
    			public static final String DEVIATION_RANGE_SEPARATOR = " - ";
    			/**
    			 * "Schedule From" is literal text appended to the project path.
    			 */
    			public static final String SELECT_TASK_PROJECT_SCHEDULE_FROM = SELECT_PROJECT_OBJECT + ".attribute[Schedule From]";
    			
    			/**
    			 * GANTT_VIEW_ID_ARRAY lists these five ids in this order.
    			 */
    			public static final String VIEW_WBS = "WBSView";
    			public static final String VIEW_ACTUAL = "ActualWBSView";
    			public static final String VIEW_PLAN_VERSUS_ACTUAL = "PlannedVsActualView";
    			public static final String VIEW_BASELINE_VERSUS_CURRENT_BASELINE = "BaselineVsCurrentBaselineView";
    			public static final String VIEW_EXPERIMENT_VERSUS_PROJECT = "ExperimentVsProjectView";
    			/**
    			 * Despite the ATTRIBUTE_ prefix, this holds a full select expression, not a bare
    			 * attribute name.
    			 */
    			public static final String ATTRIBUTE_PROJECT_SCHEDULE_FROM = "attribute[Schedule From]";
    			
    			/**
    			 * Literal column keys with no lookup.
    			 */
    			public static final String COLUMN_LABEL_PROPERTY_KEY = "columnLabelPropertyKey";
    			public static final String COLUMN_VALUE_DATA_TYPE = "columnValueDataType";
    			public static final String COLUMN_VALUE_METHOD_NAME = "columnValueMethodName";
    			public static final String COLUMN_TYPE = "columnType";
    			public static final String COLUMN_INDEX = "columnIndex";
    			public static final String COLUMN_TYPE_STATIC = "static";
    			public static final String COLUMN_TYPE_DYNAMIC = "dynamic";

    			public static final String COLUMN_EXCLUDE_IN_REFINEMENT = "columnExcludeInRefinement";
    			
    			public static final String COLUMN_EDITABLE = "editable";
    			public static final String COLUMN_SELECTABLE = "selectable";
    			public static final String COLUMN_OPTIONS = "options";
    			
    			//Start of Color Selection feature
    			public static final String GET_DEVIATION_RANGE_MAP = "getDeviationRangeMap";
    			/**
    			 * Method names held as text; GET_TASK_DEVIATION_COLOR_MAP holds
    			 * "getDeviationColorMap", without "Task".
    			 */
    			public static final String GET_TASK_DEVIATION_COLOR_MAP = "getDeviationColorMap";
    			public static final String GET_COLOR_LIST = "getColorList";
    			public static final String GET_BUS_SELECTABLE_LIST = "getBusSelectableList";
    			public static final String GET_REL_SELECTABLE_LIST = "getRelSelectableList";
    			public static final String IS_SHOW_FILTER = "isShowFilter";
    			public static final String HEX_COLOR_MAP = "hexColorMap";
    			public static final String COLOR_LABEL = "colorLabel";
    			/**
    			 * A single "#" character.
    			 */
    			public static final String LABEL_VALUE_SEPARATOR = "#";
    			public static final String GANTT_FILTER_MAP = "ganttFilterMap";
    			public static final String SHOW_FILTER = "showFilter";
    			//End of Color Selection feature
    			
				public static final String ATTRIBUTE_MILESTONE_TRACK_ENGINEERING_DISCIPLINE = "Engineering";
    			/**
    			 * Plain words, not schema lookups.
    			 */
    			public static final String ATTRIBUTE_MILESTONE_TRACK_MANUFACTURING_DISCIPLINE = "Manufacturing";
    			

    			//Start: Ui5 Gantt Resources
    			public static final String[] TOOLTIP_LABELKEY_ARRAY = 
				{"emxProgramCentral.Common.StartDate",
				"emxProgramCentral.Common.EndDate",
				"emxProgramCentral.Gantt.Tooltip.Progress",
				"emxProgramCentral.Common.Assignee"};
				
				/**
				 * Five view ids in the same order as the five label keys in GANTT_VIEW_KEY_ARRAY,
				 * so index i of one pairs with index i of the other. For example, index 2 holds
				 * "PlannedVsActualView" beside "...PlannedVsActual"; a new view must go at the
				 * same position in both arrays.
				 */
				public static final String[] GANTT_VIEW_ID_ARRAY = 
				{VIEW_WBS,
				VIEW_ACTUAL,
				VIEW_PLAN_VERSUS_ACTUAL,
				VIEW_BASELINE_VERSUS_CURRENT_BASELINE,
				VIEW_EXPERIMENT_VERSUS_PROJECT};
				
				public static final String[] GANTT_VIEW_KEY_ARRAY = 
				{"emxProgramCentral.Gantt.ViewLabel.Planned",
				"emxProgramCentral.Gantt.ViewLabel.Actual",
				"emxProgramCentral.Gantt.ViewLabel.PlannedVsActual",
				"emxProgramCentral.Gantt.ViewLabel.BaselineVsCurrent",
				"emxProgramCentral.Gantt.ViewLabel.ExperimentVsProject"};
				
				/**
				 * Three ids paired by index with three keys: "weekAndDayLetter" with Week,
				 * "weekAndMonth" with Month and "monthAndYear" with Year.
				 */
				public static final String[] GANTT_DURATION_ID_ARRAY = 
				{"weekAndDayLetter",
				"weekAndMonth",
				"monthAndYear"};
				
				public static final String[] GANTT_DURATION_KEY_ARRAY = 
				{"emxProgramCentral.Gantt.Week",
				"emxProgramCentral.Gantt.Month",
				"emxProgramCentral.Gantt.Year"};
				
				/**
				 * Fifteen keys; the three find keys and the filter key come last.
				 */
				public static final String[] GANTT_TOOLBAR_TOOLTIP_KEY_ARRAY = 
				{"emxProgramCentral.Gantt.ZoomFit",
				"emxProgramCentral.Gantt.ZoomIn",                        
				"emxProgramCentral.Gantt.ZoomOut",                       
				"emxProgramCentral.Gantt.ExpandAll",                     
				"emxProgramCentral.Gantt.HighlightCriticalPath",         
				"emxProgramCentral.Gantt.Print",                         
				"emxProgramCentral.Gantt.PreviousTimespan",              
				"emxProgramCentral.Gantt.NextTimespan",
				"emxProgramCentral.gantt.Refinements",
				"emxProgramCentral.Gantt.SaveAll",        
				"emxProgramCentral.Gantt.ResetAll",
				//Search Feature
				"emxProgramCentral.Gantt.Toolbar.FindPrevious",                 
				"emxProgramCentral.Gantt.Toolbar.FindNext",
				"emxProgramCentral.Common.Find",
				//Toolbar Variable for Action/Filter
				"emxProgramCentral.Common.Filter"
				};
				/**
				 * Three editor button keys: ok, cancel and delete.
				 */
				public static final String[] GANTT_DEPENDENCY_EDITOR_BUTTON_LABEL_KEY_ARRAY = 
				{"emxProgramCentral.Gantt.DependencyEditor.Ok",
				"emxProgramCentral.Gantt.DependencyEditor.Cancel",
				"emxProgramCentral.Gantt.DependencyEditor.Delete"};
				
				/**
				 * Two tab keys.
				 */
				public static final String[] GANTT_TASK_EDITOR_TAB_LABEL_KEY_ARRAY = 
				{"emxProgramCentral.Gantt.TaskEditor.Predecessors",
				"emxProgramCentral.Gantt.TaskEditor.Successors"
				};
				
				/**
				 * The first key is the same text as the ninth toolbar entry,
				 * "emxProgramCentral.gantt.Refinements", written with lowercase "gantt" in both
				 * arrays.
				 */
				public static final String[] GANTT_REFINEMENT_LABEL_KEY_ARRAY = 
				{"emxProgramCentral.gantt.Refinements",
				"emxProgramCentral.Gantt.Refinement.FromDate",
				"emxProgramCentral.Gantt.Refinement.ToDate",
				"emxProgramCentral.Common.Apply",
				"emxProgramCentral.Common.Reset",
				"emxProgramCentral.Common.Close"};
				//End: Ui5 Gantt Resources

				public static final String SELECT_IS_PROJECT_MANAGEMENT = "type.kindof[" + DomainConstants.TYPE_PROJECT_MANAGEMENT + "]";
				/**
				 * Built from DomainConstants.TYPE_PROJECT_MANAGEMENT by qualified access, whereas
				 * SELECT_KINDOF_PROJECT_MANAGEMENT uses DomainObject's field.
				 */
				public static final String SELECT_IS_TASK_MANAGEMENT = "type.kindof[" + DomainConstants.TYPE_TASK_MANAGEMENT + "]";
				/**
				 * The budget path appends a financial-item hop to SELECT_PROJECT_OBJECT.
				 */
				public static final String SELECT_TASK_PROJECT_BUDGET_ID = SELECT_PROJECT_OBJECT + ".from["+RELATIONSHIP_PROJECT_FINANCIAL_ITEM +"].to.id"; 
				/**
				 * POLICY_QUALITY is inherited.
				 */
				public static final String STATE_QUALITY_CONTROLLED = PropertyUtil.getSchemaProperty("policy", POLICY_QUALITY, "state_Controlled");
				public static final String SELECT_IS_QUALITY = "type.kindof[" + DomainConstants.TYPE_QUALITY + "]";

				//Start : Custom Column implementation on GANTT

				enum CustomColumnDataTypeEnum {

					/**
					 * A nested enum in an interface is implicitly public and static. Each constant
					 * carries the Java class for one custom column data type: DATE maps to
					 * java.util.Date, FLOAT to Float and STRING to String.
					 */
					DATE(Date.class), FLOAT(Float.class), STRING(String.class);

					/**
					 * A raw Class, set once by the constructor; no method writes it again.
					 */
					private Class datatypeClass;

					/**
					 * Enum constructors are implicitly private, so the modifier changes nothing.
					 */
					private CustomColumnDataTypeEnum(Class datatypeClass) {
						this.datatypeClass = datatypeClass;
					}

					/**
					 * Returns the stored class; for example, FLOAT.getDatatype() returns
					 * Float.class.
					 */
					public Class getDatatype() {
						return datatypeClass;
					}
				}

				//End : Custom Column implementation on GANTT

} // End of ProgramCentralConstants Class
