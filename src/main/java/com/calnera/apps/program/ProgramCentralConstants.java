/*
 * Gathers the schema names, query select paths, map keys, literal labels and one shared date
 * format used across the program-management code, as fields of a single interface that extends
 * DomainConstants. Most schema names are not fixed text: PropertyUtil.getSchemaProperty turns a
 * symbolic key into the installed name when the interface initializes. Many select strings are
 * then built by joining those names into paths such as attribute[N], from[R].to.id or
 * to[R].from.name, often by reusing a shorter select as a prefix. Interface fields initialize in
 * the order they are written, so any field built from another one must come after it. Fields
 * holding only literals are compile-time constants copied into callers, while the computed ones
 * are read at run time.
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
 * Implementing or extending this interface makes every name here and in DomainConstants usable
 * unqualified. Initialization runs once, on the first read of a field that is not a compile-time
 * constant. Literals and concatenations of literals are copied into each caller's class when it
 * compiles, so changing one of those values reaches only callers that are recompiled.
 */
public interface ProgramCentralConstants extends DomainConstants {

    /**
     * Plain literals rather than schema lookups, so these hold the same text on every system and
     * are compile-time constants.
     */
    public static final String ASSIGNEE_LIST                                             = "assigneeList";
    public static final String TASK_OBJECTID                                             = "objectId";
    public static final String EVENT                                                     = "event";

    /**
     * The path reads right to left from the object: to[R] takes relationships of type R that end
     * at the object, .from moves to each one's source, and .name reads that source's name. The
     * relationship name is written literally here, not resolved through PropertyUtil.
     */
    public static final String SELECT_CONTEXT_NAME                                       = "to[Contributes To].from.name";
    /**
     * Built-in properties read directly, without the attribute[...] wrapper used for attributes
     * further down.
     */
    public static final String SELECT_TASK_STATES                                        = "state";
    public static final String SELECT_TASK_DESCRIPTION                                   = "description";

	// Project roles
	public static final String PROJECT_ROLE_CORE_TEAM_MEMBER                             = "Core Team Member";
	/**
	 * PROJECT_ROLE_PROJECT_LEAD is also spliced into SELECT_PROJECT_LEAD_NAME further down, so
	 * changing its text changes which member links that select keeps.
	 */
	public static final String PROJECT_ROLE_DESIGN_ENGINEER                              = "Design Engineer";
	public static final String PROJECT_ROLE_FINANCIAL_REVIEWER                           = "Financial Reviewer";
	public static final String PROJECT_ROLE_PROGRAM_MANAGER                              = "Program Manager";
	public static final String PROJECT_ROLE_PROJECT_ASSESSOR                             = "Project Assessor";
	public static final String PROJECT_ROLE_PROJECT_LEAD                                 = "Project Lead";
	public static final String PROJECT_ROLE_PROJECT_OWNER                                = "Project Owner";
	public static final String PROJECT_ROLE_PROJECT_MEMBER                               = "Project Member";
	/**
	 * Each PROJECT_ACCESS_ value repeats the text of the PROJECT_ROLE_ value with the same suffix,
	 * so a string equal to one is equal to the other; changing only one side of a pair ends that
	 * equality.
	 */
	public static final String PROJECT_ACCESS_PROJECT_MEMBER                             = "Project Member";
    public static final String PROJECT_ACCESS_PROJECT_LEAD                               = "Project Lead";
    public static final String PROJECT_ACCESS_FINANCIAL_REVIEWER                         = "Financial Reviewer";
    public static final String PROJECT_ACCESS_PROJECT_ASSESSOR                       	 = "Project Assessor";

	/**
	 * Literal labels; as String values they equal only text with exactly the same case and
	 * spacing.
	 */
	public static final String MEMBER_TYPE_ROLE                                          = "Role";
	public static final String MEMBER_TYPE_GROUP                                         = "Group";

    //Vault Access String Values
    public static final String VAULT_ACCESS_NONE                                         = "None";
    /**
     * These six values, with VAULT_ACCESS_NONE above them, are also the entries of
     * VAULT_ACCESS_PRECEDENCE further down. Adding or renaming one here leaves that array
     * unchanged unless it is edited too.
     */
    public static final String VAULT_ACCESS_READ                                         = "Read";
    public static final String VAULT_ACCESS_READ_WRITE                                   = "Read Write";
    public static final String VAULT_ACCESS_ADD                                          = "Add";
    public static final String VAULT_ACCESS_REMOVE                                       = "Remove";
    public static final String VAULT_ACCESS_ADD_REMOVE                                   = "Add Remove";

    //*****************************************************************************************************************
    // Attributes
    //*****************************************************************************************************************

    public static final String ATTRIBUTE_STANDARD_COST                                   = PropertyUtil.getSchemaProperty("attribute_StandardCost");
    /**
     * Each ATTRIBUTE_ value is resolved from a symbolic key by PropertyUtil.getSchemaProperty
     * while the interface initializes, so the resolved text comes from the running system, not
     * from this source.
     */
    public static final String ATTRIBUTE_DEFAULT_USER_ACCESS                             = PropertyUtil.getSchemaProperty("attribute_DefaultUserAccess");
    public static final String ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS                       = PropertyUtil.getSchemaProperty("attribute_ProjectRoleVaultAccess");

    /**
     * Wraps a resolved name in attribute[...]: for a resolved name N the select is attribute[N].
     * The lookup above must run first; because the name is used unqualified, the compiler rejects
     * any attempt to move this line above it.
     */
    public static final String SELECT_ATTRIBUTE_DEFAULT_USER_ACCESS                      = "attribute["+ATTRIBUTE_DEFAULT_USER_ACCESS+"]";
    public static final String SELECT_ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS                = "attribute["+ATTRIBUTE_PROJECT_ROLE_VAULT_ACCESS+"]";
    /**
     * ATTRIBUTE_PROJECT_VISIBILITY and the other names used in this group are not declared in this
     * interface; they come from DomainConstants. Reading them triggers DomainConstants' own
     * initialization first, so they already hold their values when these strings are built.
     */
    public static final String SELECT_ATTRIBUTE_PROJECT_VISIBILITY                       = "attribute["+ATTRIBUTE_PROJECT_VISIBILITY+"]";
    public static final String SELECT_ATTRIBUTE_EFFECTIVE_DATE                           = "attribute["+ATTRIBUTE_EFFECTIVE_DATE+"]";
    public static final String SELECT_ATTRIBUTE_BUSINESS_BENEFIT                         = "attribute["+ATTRIBUTE_BUSINESS_BENEFIT+"]";
    public static final String SELECT_ATTRIBUTE_OPERATIONAL_DEFINITION                   = "attribute["+ATTRIBUTE_OPERATIONAL_DEFINITION+"]";
    public static final String SELECT_ATTRIBUTE_MEASURE_OF_SUCCESS                       = "attribute["+ATTRIBUTE_MEASURE_OF_SUCCESS+"]";
    public static final String SELECT_ATTRIBUTE_COMMENTS                                 = "attribute["+ATTRIBUTE_COMMENTS+"]";

    public static final String ATTRIBUTE_INTERVAL_DATE                                   = PropertyUtil.getSchemaProperty("attribute_IntervalDate");
    /**
     * Built with DomainObject.getAttributeSelect instead of the hand-written concatenation used
     * just above; in both forms the input is the attribute name resolved on the previous line.
     */
    public static final String SELECT_ATTRIBUTE_INTERVAL_DATE                            = DomainObject.getAttributeSelect(ATTRIBUTE_INTERVAL_DATE);

    public static final String ATTRIBUTE_CURRENCY                                        = PropertyUtil.getSchemaProperty("attribute_Currency");
    public static final String SELECT_ATTRIBUTE_CURRENCY                                 = DomainObject.getAttributeSelect(ATTRIBUTE_CURRENCY);

	/**
	 * MONTHLY, QUARTERLY and WEEKLY also feed the INTERVAL_ selects further down. ANNUALLY and
	 * DAILY, declared just below, have no INTERVAL_ counterpart.
	 */
	public static final String MONTHLY                                                   = "Monthly";
	public static final String QUARTERLY                                                 = "Quarterly";
	public static final String WEEKLY                                                    = "Weekly";
	/**
	 * Literal text, not resolved through PropertyUtil the way TYPE_PHASE is further down.
	 */
	public final static String PROJECT_PHASE                                             = "Project Phase";

    public static final String ANNUALLY                                                  = "Annually";
    public static final String DAILY                                                     = "Daily";

	/**
	 * Financial attribute names resolved at initialization. Eighteen of the twenty in this block
	 * get a SELECT_ counterpart in the attribute select section further down; ATTRIBUTE_END_DATE
	 * and ATTRIBUTE_START_DATE do not.
	 */
	public static final String ATTRIBUTE_ACTUAL_BENEFIT                                  = PropertyUtil.getSchemaProperty("attribute_ActualBenefit");
    public static final String ATTRIBUTE_ACTUAL_COST                                     = PropertyUtil.getSchemaProperty("attribute_ActualCost");
    public static final String ATTRIBUTE_ACTUAL_NET_BENEFIT                              = PropertyUtil.getSchemaProperty("attribute_ActualNetBenefit");
    public static final String ATTRIBUTE_COST_CATEGORY                                   = PropertyUtil.getSchemaProperty("attribute_CostCategory");
    public static final String ATTRIBUTE_END_DATE                                        = PropertyUtil.getSchemaProperty("attribute_EndDate");
	public static final String ATTRIBUTE_ESTIMATED_BENEFIT                               = PropertyUtil.getSchemaProperty("attribute_EstimatedBenefit");
	public static final String ATTRIBUTE_ESTIMATED_COST                                  = PropertyUtil.getSchemaProperty("attribute_EstimatedCost");
	public static final String ATTRIBUTE_ESTIMATED_NET_BENEFIT                           = PropertyUtil.getSchemaProperty("attribute_EstimatedNetBenefit");
	public static final String ATTRIBUTE_BENEFIT_INTERVAL                                = PropertyUtil.getSchemaProperty("attribute_BenefitInterval");
    public static final String ATTRIBUTE_COST_INTERVAL                                   = PropertyUtil.getSchemaProperty("attribute_CostInterval");
    public static final String ATTRIBUTE_BENEFIT_INTERVAL_START_DATE                     = PropertyUtil.getSchemaProperty("attribute_BenefitIntervalStartDate");
    public static final String ATTRIBUTE_COST_INTERVAL_START_DATE                        = PropertyUtil.getSchemaProperty("attribute_CostIntervalStartDate");
    public static final String ATTRIBUTE_BENEFIT_INTERVAL_END_DATE                       = PropertyUtil.getSchemaProperty("attribute_BenefitIntervalEndDate");
    public static final String ATTRIBUTE_COST_INTERVAL_END_DATE                          = PropertyUtil.getSchemaProperty("attribute_CostIntervalEndDate");
	public static final String ATTRIBUTE_LEDGER_ACCOUNT_NUMBER                           = PropertyUtil.getSchemaProperty("attribute_LedgerAccountNumber");
	public static final String ATTRIBUTE_PLANNED_BENEFIT                                 = PropertyUtil.getSchemaProperty("attribute_PlannedBenefit");
	/**
	 * Appends .inputunit to the attribute select, so the query reads the attribute's input unit
	 * instead of its plain value. For a resolved name N the string is attribute[N].inputunit.
	 */
	public static final String SELECT_ATTRIBUTE_PLANNED_BENEFIT_UNIT                     = "attribute["+ATTRIBUTE_PLANNED_BENEFIT+"].inputunit";
	public static final String ATTRIBUTE_PLANNED_COST                                    = PropertyUtil.getSchemaProperty("attribute_PlannedCost");
	public static final String SELECT_ATTRIBUTE_PLANNED_COST_UNIT                        = "attribute["+ATTRIBUTE_PLANNED_COST+"].inputunit";
	public static final String ATTRIBUTE_PLANNED_NET_BENEFIT                             = PropertyUtil.getSchemaProperty("attribute_PlannedNetBenefit");
	public static final String ATTRIBUTE_START_DATE                                      = PropertyUtil.getSchemaProperty("attribute_StartDate");
	public static final String ATTRIBUTE_TOTAL_BUDGET_COST                               = PropertyUtil.getSchemaProperty("attribute_TotalBudgetCost");
	public static final String ATTRIBUTE_TRANSACTION_PON                                 = PropertyUtil.getSchemaProperty("attribute_TransactionPON");
    /**
     * Each transaction attribute is followed at once by its select, so the name is always resolved
     * before the select that uses it.
     */
    public static final String SELECT_TRANSACTION_PON                                    = DomainObject.getAttributeSelect(ATTRIBUTE_TRANSACTION_PON);
    public static final String ATTRIBUTE_TRANSACTION_DATE                                = PropertyUtil.getSchemaProperty("attribute_TransactionDate");
    public static final String SELECT_TRANSACTION_DATE                                   = DomainObject.getAttributeSelect(ATTRIBUTE_TRANSACTION_DATE);
    public static final String ATTRIBUTE_TRANSACTION_AMOUNT                              = PropertyUtil.getSchemaProperty("attribute_TransactionAmount");
    public static final String SELECT_TRANSACTION_AMOUNT                                 = DomainObject.getAttributeSelect(ATTRIBUTE_TRANSACTION_AMOUNT);
    /**
     * The key is attribute_PreviousProjectState although the constant name omits "Project".
     * SELECT_ATTRIBUTE_PREVIOUS_STATE further down wraps this value.
     */
    public static final String ATTRIBUTE_PREVIOUS_STATE                                  = PropertyUtil.getSchemaProperty("attribute_PreviousProjectState");
    /**
     * Resolved names only; no select string is built from these three in this interface.
     */
    public static final String ATTRIBUTE_FREQUENCY                                       = PropertyUtil.getSchemaProperty("attribute_Frequency");
    public static final String ATTRIBUTE_DAY_NUMBER                                      = PropertyUtil.getSchemaProperty("attribute_DayNumber");
    public static final String ATTRIBUTE_METRIC_SOURCE                                   = PropertyUtil.getSchemaProperty("attribute_MetricSource");

    /**
     * Despite the ATTRIBUTE_ prefix these two are literal text, not schema lookups, so they are
     * compile-time constants and read the same on every system.
     */
    public static final String ATTRIBUTE_SCHEDULED_FROM_RANGE_START                      = "Project Start Date";
    public static final String ATTRIBUTE_SCHEDULED_FROM_RANGE_FINISH                     = "Project Finish Date";


    //*****************************************************************************************************************
    // Policies
    //*****************************************************************************************************************
	public static final String POLICY_CONVERSION                                         = PropertyUtil.getSchemaProperty("policy_Conversion");
	/**
	 * Policy names resolved from symbolic keys. The state constants further down pass a resolved
	 * policy name to the three-argument getSchemaProperty, so each policy has to be declared
	 * before the states that use it.
	 */
	public static final String POLICY_RATE_PERIOD                                        = PropertyUtil.getSchemaProperty("policy_RatePeriod");
	public static final String POLICY_ACTUAL_TRANSACTION                                 = PropertyUtil.getSchemaProperty("policy_ActualTransaction");
	/**
	 * POLICY_BENEFIT_ITEM, POLICY_COST_ITEM and POLICY_FINANCIAL_ITEMS all resolve the same key,
	 * policy_FinancialItems, so the three hold equal strings and a comparison against any one of
	 * them also matches the other two.
	 */
	public static final String POLICY_BENEFIT_ITEM                                       = PropertyUtil.getSchemaProperty("policy_FinancialItems");
	public static final String POLICY_COST_ITEM                                          = PropertyUtil.getSchemaProperty("policy_FinancialItems");
	public static final String POLICY_FINANCIAL_ITEMS                                    = PropertyUtil.getSchemaProperty("policy_FinancialItems");
    /**
     * Resolved policy names; POLICY_DELIVERABLE_INTENT pairs with TYPE_DELIVERABLE_INTENT further
     * down.
     */
    public static final String POLICY_CHECKLIST                                          = PropertyUtil.getSchemaProperty("policy_Checklist");
    public static final String POLICY_DELIVERABLE_INTENT                                 = PropertyUtil.getSchemaProperty("policy_DeliverableIntent");

    //*****************************************************************************************************************
    // Relationships
    //*****************************************************************************************************************
    public static final String RELATIONSHIP_BENEFIT_ITEM_INTERVAL                        = PropertyUtil.getSchemaProperty("relationship_BenefitItemInterval");
    /**
     * Relationship names resolved at initialization. The cost and benefit interval relationships
     * reappear in SELECT_INTERVAL_ITEM_DATA_ID and SELECT_BENEFIT_INTERVAL_ITEM_DATA_ID.
     */
    public static final String RELATIONSHIP_COST_ITEM_INTERVAL                           = PropertyUtil.getSchemaProperty("relationship_CostItemInterval");
	public static final String RELATIONSHIP_FINANCIAL_ITEMS                              = PropertyUtil.getSchemaProperty("relationship_FinancialItems");
	/**
	 * SELECT_PROJECT_FINANCIAL_ITEM_ID and SELECT_TASK_PROJECT_BUDGET_ID further down both
	 * traverse this relationship forward, from[R].to.id.
	 */
	public static final String RELATIONSHIP_PROJECT_FINANCIAL_ITEM                       = PropertyUtil.getSchemaProperty("relationship_ProjectFinancialItem");
	public static final String RELATIONSHIP_COMPANY_FINANCIAL_CATEGORIES                 = PropertyUtil.getSchemaProperty("relationship_CompanyFinancialCategories");
	public static final String RELATIONSHIP_ACTUAL_TRANSACTION_ITEM                      = PropertyUtil.getSchemaProperty("relationship_ActualTransactionItem");
	public static final String RELATIONSHIP_ACTUAL_TRANSACTION_PHASE                     = PropertyUtil.getSchemaProperty("relationship_ActualTransactionPhase");
	public static final String RELATIONSHIP_ASSIGNED_ISSUE                               = PropertyUtil.getSchemaProperty("relationship_AssignedIssue");
    public static final String RELATIONSHIP_ASSIGNED_RISK                                = PropertyUtil.getSchemaProperty("relationship_AssignedRisk");

    /**
     * These read an attribute on the relationship itself, not on the far object: from[R] picks the
     * object's outgoing relationships of type R and .attribute[A] reads A from each, with no .to
     * step. RELATIONSHIP_RISK_RPN and the risk attribute names come from DomainConstants.
     */
    public static final String SELECT_RISK_IMPACT                                        = "from["+RELATIONSHIP_RISK_RPN+"].attribute["+ATTRIBUTE_RISK_IMPACT+"]";
    public static final String SELECT_RISK_PROBABILITY                                   = "from["+RELATIONSHIP_RISK_RPN+"].attribute["+ATTRIBUTE_RISK_PROBABILITY+"]";
    public static final String SELECT_RISK_RPN                                           = "from["+RELATIONSHIP_RISK_RPN+"].attribute["+ATTRIBUTE_RISK_RPN_VALUE+"]";
    /**
     * Not the same as SELECT_ATTRIBUTE_EFFECTIVE_DATE above: that one reads the effective date
     * stored on the object, this one reads it on the object's outgoing risk RPN relationship.
     */
    public static final String SELECT_EFFECTIVE_DATE                                     = "from["+RELATIONSHIP_RISK_RPN+"].attribute["+ATTRIBUTE_EFFECTIVE_DATE+"]";

    public static final String RELATIONSHIP_SUB_DELIVERABLE                              = PropertyUtil.getSchemaProperty("relationship_SubDeliverable");
    public static final String RELATIONSHIP_PARAMETERUSAGE                               = PropertyUtil.getSchemaProperty("relationship_ParameterUsage");
    /**
     * Type names placed among the relationships; position inside the interface only matters for
     * fields that other fields are built from.
     */
    public static final String TYPE_ISSUE                                                = PropertyUtil.getSchemaProperty("type_Issue");
    public static final String TYPE_PRODUCTS                                             = PropertyUtil.getSchemaProperty("type_Products");
    /**
     * SELECT_GOVERNING_PROJECT_PLAN, SELECT_GOVERNING_PROJECT_PLAN_FROM_DELIVERS and
     * SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID further down all splice in this name.
     */
    public static final String RELATIONSHIP_GOVERNING_PROJECT                            = PropertyUtil.getSchemaProperty("relationship_GoverningProject");
	/**
	 * RELATIONSHIP_RELATED_PROJECT is resolved through PropertyUtil, while the similarly named
	 * RELATIONSHIP_RELATED_PROJECTS further down is the literal "Related Projects"; the snapshot
	 * selects are built from the literal one.
	 */
	public static final String RELATIONSHIP_RELATED_PROJECT                              = PropertyUtil.getSchemaProperty("relationship_RelatedProjects");
    //*****************************************************************************************************************
    // Types
    //*****************************************************************************************************************
    public static final String TYPE_ACTUAL_TRANSACTION                                   = PropertyUtil.getSchemaProperty("type_ActualTransaction");
	public static final String TYPE_FINANCIAL_COST_CATEGORY                              = PropertyUtil.getSchemaProperty("type_FinancialCostCategory");
	/**
	 * SELECT_KINDOF_PROJECT_BASELINE reads this field through the qualified
	 * ProgramCentralConstants name. A qualified read skips the compiler's forward-reference check,
	 * so this declaration must stay above that use, or the select would be built while the field
	 * is still null and contain the text "null".
	 */
	public static final String TYPE_PROJECT_BASELINE                                     = PropertyUtil.getSchemaProperty("type_ProjectBaseline");
	public static final String RELATIONSHIP_PROJECT_BASELINE                             = PropertyUtil.getSchemaProperty("relationship_ProjectBaseline");

    /**
     * The plain interval words pass through DomainObject.getAttributeSelect as if they were
     * attribute names; no schema lookup is involved.
     */
    public static final String INTERVAL_MONTHLY                                          = DomainObject.getAttributeSelect(MONTHLY);
	public static final String INTERVAL_QUARTERLY                                        = DomainObject.getAttributeSelect(QUARTERLY);
	public static final String INTERVAL_WEEKLY                                           = DomainObject.getAttributeSelect(WEEKLY);

    /**
     * Parses and formats with the eMatrix date pattern, fetched once when this interface
     * initializes. Locale.US keeps month and day names in English regardless of the server's
     * default locale. Every thread shares this one instance, so parse and format are synchronized.
     */
    public static final SimpleDateFormat MATRIX_DATE_FORMAT                              = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US) {
        // DateFormat.format(Date) and the Object overload both end up in this three-argument
        // method, so locking it also covers those convenience calls.
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) { return super.format(date, toAppendTo, pos); }
        // DateFormat.parse(String) delegates here and throws ParseException when this returns
        // null; calling this overload directly instead reports a failure by returning null and
        // setting the error index on pos.
        public synchronized Date parse(String text, ParsePosition pos) { return super.parse(text, pos); }
    };
    /**
     * The attribute name comes from DomainConstants; the qualified reference and an unqualified
     * one would name the same inherited field.
     */
    public static final String SELECT_NOTES                                              =  DomainObject.getAttributeSelect(DomainConstants.ATTRIBUTE_NOTES);
    /**
     * The financial cost category policy resolves the key policy_FinancialCategories, while the
     * type of that name is TYPE_FINANCIAL_COST_CATEGORY declared earlier.
     */
    public static final String POLICY_FINANCIAL_COST_CATEGORY                            = PropertyUtil.getSchemaProperty("policy_FinancialCategories");
    public static final String POLICY_DELIVERABLE_TEMPLATE                               = PropertyUtil.getSchemaProperty("policy_DeliverableTemplate");
    public static final String RELATIONSHIP_FINANCIAL_SUB_CATEGORIES                     =PropertyUtil.getSchemaProperty("relationship_FinancialSubCategories");
	public static final String ATTRIBUTE_TEMPLATE_ENFORCEMENT							 =PropertyUtil.getSchemaProperty("attribute_TemplateEnforcement");

	/**
	 * Type names resolved at initialization; TYPE_BENEFIT and TYPE_BUDGET are read back through
	 * qualified names by SELECT_IS_BENEFIT and SELECT_IS_BUDGET, which are declared later, so
	 * their values are already set.
	 */
	public static final String TYPE_CURRENCY_CONVERSION                                  = PropertyUtil.getSchemaProperty("type_CurrencyConversion");

	public static final String TYPE_BENEFIT                                              = PropertyUtil.getSchemaProperty("type_Benefit");
	public static final String TYPE_BUDGET                                               = PropertyUtil.getSchemaProperty("type_Budget");

    public static final String TYPE_PHASE                                                = PropertyUtil.getSchemaProperty("type_Phase");
    public static final String TYPE_VPLM_TASK                                            = PropertyUtil.getSchemaProperty("type_VPLMTask");
    public static final String TYPE_PQP_TASK                                             = PropertyUtil.getSchemaProperty("type_PQPTask");

    public static final String TYPE_WORK_CALENDAR                                        = PropertyUtil.getSchemaProperty("type_WorkCalendar");

    /**
     * Written as final static instead of static final; modifier order has no effect, and every
     * field of an interface is implicitly public, static and final anyway.
     */
    public final static String TYPE_INTERVAL_ITEM_DATA                                   = PropertyUtil.getSchemaProperty("type_IntervalItemData");

    public static final String TYPE_FINANCIAL_BENEFIT_CATEGORY                           = PropertyUtil.getSchemaProperty("type_FinancialBenefitCategory");

	//*****************************************************************************************************************
	//  Attribute Select
	//*****************************************************************************************************************
    public static final String ATTRIBUTE_SOURCE_ID = PropertyUtil.getSchemaProperty("attribute_Source_Id");
    /**
     * Source-id attribute and its select, resolved and derived on consecutive lines.
     */
    public static final String SELECT_ATTRIBUTE_SOURCE_ID = DomainObject.getAttributeSelect(ATTRIBUTE_SOURCE_ID);
    /**
     * physicalid is a built-in property read directly. The PAL, parent and predecessor physicalid
     * selects near the end of the interface append it to longer paths.
     */
    public static final String SELECT_PHYSICALID              = "physicalid";
	/**
	 * Each financial select wraps one attribute resolved earlier; the _UNIT variants read
	 * .inputunit of the same attribute instead of its value.
	 */
	public static final String SELECT_ACTUAL_BENEFIT 		  = DomainObject.getAttributeSelect(ATTRIBUTE_ACTUAL_BENEFIT);
	public static final String SELECT_ATTRIBUTE_ACTUAL_BENEFIT_UNIT 		  = "attribute["+ATTRIBUTE_ACTUAL_BENEFIT+"].inputunit";
	public static final String SELECT_ACTUAL_NET_BENEFIT 		= DomainObject.getAttributeSelect(ATTRIBUTE_ACTUAL_NET_BENEFIT);
	public static final String SELECT_ESTIMATED_BENEFIT 		= DomainObject.getAttributeSelect(ATTRIBUTE_ESTIMATED_BENEFIT);
	public static final String SELECT_ATTRIBUTE_ESTIMATED_BENEFIT_UNIT 		  = "attribute["+ATTRIBUTE_ESTIMATED_BENEFIT+"].inputunit";
	public static final String SELECT_ESTIMATED_NET_BENEFIT 		= DomainObject.getAttributeSelect(ATTRIBUTE_ESTIMATED_NET_BENEFIT);
	public static final String SELECT_BENEFIT_INTERVAL 		= DomainObject.getAttributeSelect(ATTRIBUTE_BENEFIT_INTERVAL);
	public static final String SELECT_BENEFIT_INTERVAL_END_DATE 		= DomainObject.getAttributeSelect(ATTRIBUTE_BENEFIT_INTERVAL_END_DATE);
	public static final String SELECT_BENEFIT_INTERVAL_START_DATE 		= DomainObject.getAttributeSelect(ATTRIBUTE_BENEFIT_INTERVAL_START_DATE);
	public static final String SELECT_COST_INTERVAL 		= DomainObject.getAttributeSelect(ATTRIBUTE_COST_INTERVAL);
	public static final String SELECT_COST_INTERVAL_END_DATE 		= DomainObject.getAttributeSelect(ATTRIBUTE_COST_INTERVAL_END_DATE);
	public static final String SELECT_COST_INTERVAL_START_DATE 		= DomainObject.getAttributeSelect(ATTRIBUTE_COST_INTERVAL_START_DATE);
	public static final String SELECT_PLANNED_BENEFIT 		= DomainObject.getAttributeSelect(ATTRIBUTE_PLANNED_BENEFIT);
	public static final String SELECT_PLANNED_NET_BENEFIT 		= DomainObject.getAttributeSelect(ATTRIBUTE_PLANNED_NET_BENEFIT);
	public static final String SELECT_TOTAL_BUDGET_COST 		= DomainObject.getAttributeSelect(ATTRIBUTE_TOTAL_BUDGET_COST);

	/**
	 * Follows the project access key relationship backwards to its source and reads that object's
	 * id. RELATIONSHIP_PROJECT_ACCESS_KEY and _LIST are inherited, so the qualified
	 * ProgramCentralConstants reference reads the DomainConstants field.
	 * SELECT_PROJECT_ACCESS_KEY_ID is appended again in
	 * SELECT_PROJECT_ACCESS_KEY_ID_FOR_PREDECESSOR.
	 */
	public static final String SELECT_PROJECT_ACCESS_KEY_ID     = "to["+ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.id";
    public static final String SELECT_PROJECT_ACCESS_LIST_ID     = "to["+ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST+"].from.id";
    public static final String SELECT_ACTUAL_COST 		= DomainObject.getAttributeSelect(ATTRIBUTE_ACTUAL_COST);
    public static final String SELECT_ATTRIBUTE_ACTUAL_COST_UNIT 		  = "attribute["+ATTRIBUTE_ACTUAL_COST+"].inputunit";	
    public static final String SELECT_COST_CATEGORY 		= DomainObject.getAttributeSelect(ATTRIBUTE_COST_CATEGORY);
    /**
     * Forward direction: from[R].to.id gives the ids of objects this item points to through the
     * cost item interval relationship; the benefit variant on the next line differs only in the
     * relationship.
     */
    public static final String SELECT_INTERVAL_ITEM_DATA_ID = "from["+RELATIONSHIP_COST_ITEM_INTERVAL+"].to.id";
    public static final String SELECT_BENEFIT_INTERVAL_ITEM_DATA_ID = "from["+RELATIONSHIP_BENEFIT_ITEM_INTERVAL+"].to.id";
    public static final String SELECT_ESTIMATED_COST 		= DomainObject.getAttributeSelect(ATTRIBUTE_ESTIMATED_COST);
    public static final String SELECT_ATTRIBUTE_ESTIMATED_COST_UNIT 		  = "attribute["+ATTRIBUTE_ESTIMATED_COST+"].inputunit";
    public static final String SELECT_LEDGER_ACCOUNT_NUMBER 		= DomainObject.getAttributeSelect(ATTRIBUTE_LEDGER_ACCOUNT_NUMBER);
    public static final String SELECT_PLANNED_COST 		= DomainObject.getAttributeSelect(ATTRIBUTE_PLANNED_COST);
    /**
     * Reverse direction: to[R].from.id gives the id of the object that points at this one through
     * the financial items relationship, so the result is that parent's id, not this item's.
     */
    public static final String SELECT_FINANCIAL_ITEM = "to["+RELATIONSHIP_FINANCIAL_ITEMS+"].from.id";
    public static final String SELECT_PROJECT_FINANCIAL_ITEM_ID = "from["+RELATIONSHIP_PROJECT_FINANCIAL_ITEM+"].to.id";

    //*****************************************************************************************************************
	//  Gates/Milestones
	//*****************************************************************************************************************
	public static final String TYPE_GATE                                             = PropertyUtil.getSchemaProperty("type_Gate");
   	/**
   	 * TYPE_GATE and TYPE_MILESTONE are also used unqualified by SELECT_IS_GATE,
   	 * SELECT_IS_MILESTONE and the matching SELECT_KINDOF_ selects.
   	 */
   	public static final String TYPE_MILESTONE                                        = PropertyUtil.getSchemaProperty("type_Milestone");
   	public static final String POLICY_PROJECT_REVIEW                                 = PropertyUtil.getSchemaProperty("policy_ProjectReview");

	/**
	 * Three-argument lookup: resolves a state's symbolic key inside the policy given as the middle
	 * argument, so these depend on POLICY_PROJECT_REVIEW being set one line earlier, which the
	 * unqualified reference enforces.
	 */
	public static final String STATE_PROJECT_REVIEW_CREATE                           = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_REVIEW, "state_Create");
	public static final String STATE_PROJECT_REVIEW_REVIEW                           = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_REVIEW, "state_Review");
	public static final String STATE_PROJECT_REVIEW_COMPLETE                         = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_REVIEW, "state_Complete");
	/**
	 * This archive state is resolved on POLICY_PROJECT_SPACE from DomainConstants, not on
	 * POLICY_PROJECT_REVIEW like the three states above it.
	 */
	public static final String STATE_PROJECT_REVIEW_ARCHIEVE                         = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_SPACE, "state_Archive");

	/**
	 * Task states resolved inside the inherited project task policy, named with the qualified
	 * DomainConstants reference.
	 */
	public static final String STATE_PROJECT_TASK_CREATE                             = PropertyUtil.getSchemaProperty("policy", DomainConstants.POLICY_PROJECT_TASK, "state_Create");
    public static final String STATE_PROJECT_TASK_ASSIGN                             = PropertyUtil.getSchemaProperty("policy", DomainConstants.POLICY_PROJECT_TASK, "state_Assign");
    public static final String STATE_PROJECT_TASK_ACTIVE                             = PropertyUtil.getSchemaProperty("policy", DomainConstants.POLICY_PROJECT_TASK, "state_Active");
    public static final String STATE_PROJECT_TASK_REVIEW                             = PropertyUtil.getSchemaProperty("policy", DomainConstants.POLICY_PROJECT_TASK, "state_Review");
    public static final String STATE_PROJECT_TASK_COMPLETE                           = PropertyUtil.getSchemaProperty("policy", DomainConstants.POLICY_PROJECT_TASK, "state_Complete");
    /**
     * The hold and cancel policy is resolved here and passed straight to the two state lookups
     * that follow, so it must remain above them.
     */
    public static final String POLICY_PROJECT_SPACE_HOLD_CANCEL                      = PropertyUtil.getSchemaProperty("policy_ProjectSpaceHoldCancel");
    public static final String STATE_PROJECT_SPACE_HOLD_CANCEL_HOLD                  = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_SPACE_HOLD_CANCEL, "state_Hold");
    public static final String STATE_PROJECT_SPACE_HOLD_CANCEL_CANCEL                = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_SPACE_HOLD_CANCEL, "state_Cancel");


    /**
     * Ordered from None to Add Remove, so code that ranks access by position sees a later index as
     * the stronger access: Read sits at index 1 and Read Write at 2. final fixes only the array
     * reference; the six elements are shared by every user and can still be written into.
     */
    public static final String[] VAULT_ACCESS_PRECEDENCE = {VAULT_ACCESS_NONE,VAULT_ACCESS_READ,
    												  VAULT_ACCESS_READ_WRITE,VAULT_ACCESS_ADD,
    												  VAULT_ACCESS_REMOVE,VAULT_ACCESS_ADD_REMOVE};

    /**
     * Reminder attribute names; their selects below are reused on the task and, with the project
     * path prefixed, on the project.
     */
    public final static String ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION                                   = PropertyUtil.getSchemaProperty("attribute_TaskAssignmentReminderDuration");
    public final static String ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL                                   = PropertyUtil.getSchemaProperty("attribute_TaskAssignmentReminderRecurrenceInterval");

    /**
     * attribute[N] form for each reminder attribute; the project-prefixed versions are
     * SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_*.
     */
    public final static String  SELECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL                    = "attribute["+ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL+"]";
    public final static String SELECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION                                = "attribute["+ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION+"]";

    /**
     * Two hops from a task to its project: to[K].from goes back along the project access key
     * relationship to its source object, then .from[L].to goes forward along the project access
     * list relationship to the project. Every SELECT_PROJECT_ select below appends one more step
     * to this path.
     */
    public final static String SELECT_PROJECT_OBJECT                                         = "to["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY +"].from.from["+DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to";
    /**
     * For example SELECT_PROJECT_NAME becomes to[K].from.from[L].to.name, with K and L the two
     * access relationship names.
     */
    public final static String SELECT_PROJECT_REVISION                                    =  SELECT_PROJECT_OBJECT+".revision";
    public final static String SELECT_PROJECT_TYPE                                           = SELECT_PROJECT_OBJECT+ ".type";
    public final static String SELECT_PROJECT_NAME                                           = SELECT_PROJECT_OBJECT+ ".name";
    public final static String SELECT_PROJECT_ID                                              = SELECT_PROJECT_OBJECT+ ".id";
    public final static String SELECT_PROJECT_PHYSICALID                              = SELECT_PROJECT_OBJECT+ ".physicalid";
    public final static String SELECT_PROJECT_OWNER                                        = SELECT_PROJECT_OBJECT+ ".owner";
    public static final String SELECT_PROJECT_STATE                                  = SELECT_PROJECT_OBJECT+".current";
    /**
     * The bracket after from[...] carries a filter: only member relationships whose access
     * attribute equals "Project Lead" are kept, and .to.name reads the person at the far end. The
     * escaped quotes put real double quotes around the role text, e.g.
     * from[M|attribute[A]=="Project Lead"].to.name.
     */
    public final static String SELECT_PROJECT_LEAD_NAME                                 = SELECT_PROJECT_OBJECT+".from["+RELATIONSHIP_MEMBER+"|attribute["+DomainConstants.ATTRIBUTE_PROJECT_ACCESS+"]==\""+PROJECT_ROLE_PROJECT_LEAD+"\""+"].to.name";
    /**
     * Prefixing a plain attribute select with the project path and a dot reads that attribute on
     * the project instead of on the task, giving <path>.attribute[<reminder duration name>].
     */
    public final static String SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION          = SELECT_PROJECT_OBJECT+"."+SELECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION;
    public final static String SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL          = SELECT_PROJECT_OBJECT+"."+SELECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL;
    /**
     * Uses DomainConstants.RELATIONSHIP_ASSIGNED_TASKS explicitly, not the
     * RELATIONSHIP_ASSIGNED_TASKS that this interface declares further down.
     */
    public final static String SELECT_TASK_ASSIGNEE_NAME                                                   = "to["+DomainConstants.RELATIONSHIP_ASSIGNED_TASKS+"].from.name";

    /**
     * Task date and duration selects built on attribute names read through DomainObject.
     */
    public static final String SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE                  = "attribute["+DomainObject.ATTRIBUTE_TASK_ESTIMATED_START_DATE+"]";
    public static final String SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE                  = "attribute["+DomainObject.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE+"]";
    public static final String SELECT_ATTRIBUTE_TASK_ACTUAL_START_DATE                      = "attribute["+DomainObject.ATTRIBUTE_TASK_ACTUAL_START_DATE+"]";
    public static final String SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE                     = "attribute["+DomainObject.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE+"]";
    public static final String SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION                     = "attribute["+DomainObject.ATTRIBUTE_TASK_ESTIMATED_DURATION+"]";

    /**
     * IV and IU pairs: .inputvalue reads the number as entered and .inputunit reads its unit,
     * instead of the stored attribute value returned by the plain select above.
     */
    public static final String SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IV                  = "attribute["+DomainObject.ATTRIBUTE_TASK_ESTIMATED_DURATION+"].inputvalue";
    public static final String SELECT_ATTRIBUTE_TASK_ESTIMATED_DURATION_IU                  = "attribute["+DomainObject.ATTRIBUTE_TASK_ESTIMATED_DURATION+"].inputunit";
    public static final String SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION_IV                     = "attribute["+DomainObject.ATTRIBUTE_TASK_ACTUAL_DURATION+"].inputvalue";
    public static final String SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION_IU                     = "attribute["+DomainObject.ATTRIBUTE_TASK_ACTUAL_DURATION+"].inputunit";

    /**
     * Same prefixing pattern as the reminder selects, reading the actual finish date on the task's
     * project.
     */
    public final static String SELECT_PROJECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE                                   = SELECT_PROJECT_OBJECT+"."+SELECT_ATTRIBUTE_TASK_ACTUAL_FINISH_DATE;

    /**
     * Reminder and escalation attributes; the first two also get project-prefixed selects below.
     */
    public static final String ATTRIBUTE_SEND_REMINDER = PropertyUtil.getSchemaProperty("attribute_SendReminder");
    public static final String ATTRIBUTE_RECURRENCE_INTERVAL = PropertyUtil.getSchemaProperty("attribute_RecurrenceInterval");
    public static final String ATTRIBUTE_ESCALATION_DATE = PropertyUtil.getSchemaProperty("attribute_EscalationDate");

    public static final String SELECT_ATTRIBUTE_SEND_REMINDER     = "attribute["+ATTRIBUTE_SEND_REMINDER+"]";
    public static final String SELECT_ATTRIBUTE_RECURRENCE_INTERVAL     = "attribute["+ATTRIBUTE_RECURRENCE_INTERVAL+"]";

    /**
     * Each is the project path followed by ".attribute[...]", so the value comes from the project
     * reached from a task.
     */
    public static final String SELECT_PROJECT_ATTRIBUTE_SEND_REMINDER =  SELECT_PROJECT_OBJECT+"."+SELECT_ATTRIBUTE_SEND_REMINDER;
    public static final String SELECT_PROJECT_ATTRIBUTE_RECURRENCE_INTERVAL =      SELECT_PROJECT_OBJECT+"."+SELECT_ATTRIBUTE_RECURRENCE_INTERVAL;

    public static final String SELECT_ESCALATION_DATE=      "attribute["+ATTRIBUTE_ESCALATION_DATE+"]";
    /**
     * Spells the project path out in full; its text equals SELECT_PROJECT_ID built from
     * SELECT_PROJECT_OBJECT, and the next line does the same for the name.
     */
    public final static String SELECT_TASK_PROJECT_ID         =      "to["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY +"].from.from["+DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to.id";
    public final static String SELECT_TASK_PROJECT_NAME         =      "to["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY +"].from.from["+DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to.name";
    /**
     * Ends in a kindof test on the project template type instead of reading a field, so it answers
     * whether the task's project is a template.
     */
    public final static String SELECT_IS_PROJECT_TEMPLATE_TASK         =      "to["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY +"].from.from["+DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to.type.kindof["+DomainObject.TYPE_PROJECT_TEMPLATE+"]";

    // String selectables for Projects and Tasks
    public final static String[] PROJECT_SELECTABLES = {SELECT_PROJECT_TYPE,SELECT_PROJECT_NAME,SELECT_PROJECT_REVISION,
   		SELECT_PROJECT_ID,SELECT_PROJECT_LEAD_NAME,SELECT_PROJECT_OWNER,SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_DURATION,
       SELECT_PROJECT_ATTRIBUTE_TASK_ASSIGNMENT_REMINDER_RECURRENCE_INTERVAL};
    /**
     * Six selects, all read on the task itself: four built-in properties from DomainConstants and
     * the two estimated date attributes.
     */
    public final static String[] TASK_SELECTABLES = {SELECT_ID,SELECT_TYPE,SELECT_NAME,SELECT_REVISION,
                                                         SELECT_ATTRIBUTE_TASK_ESTIMATED_START_DATE,SELECT_ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE};

    /**
     * A bundle base name with no locale suffix or extension.
     */
    public static final String RESOURCE_BUNDLE = "emxProgramCentralStringResource";

    /**
     * Resolved weekly timesheet relationship name.
     */
    public static final String RELATIONSHIP_WEEKLY_TIMESHEET   =  PropertyUtil.getSchemaProperty("relationship_WeeklyTimesheet");

    /**
     * HTML_CODE and HTML_DISPLAY are parallel arrays: the entity at index i stands for the
     * character at the same index, so both must keep the same length and order. "&amp;" comes
     * last, so replacing entities in array order turns "&amp;lt;" into "&lt;" rather than "<". In
     * the other direction, "&" would need escaping before the other characters; otherwise the "&"
     * inside the new entities would be escaped again.
     */
    public final static String[] HTML_CODE = {"&lt;", "&gt;", "&quot;", "&amp;"};
    /**
     * Index 2 pairs "&quot;" with "\"", which in Java source is a single double-quote character.
     */
    public final static String[] HTML_DISPLAY = {"<", ">", "\"", "&"};


    /**
     * type.kindof[T] tests whether the object's type is T or a subtype of it, so one select covers
     * a whole type family.
     */
    public static final String SELECT_IS_PROJECT_SPACE   = "type.kindof[" + DomainConstants.TYPE_PROJECT_SPACE + "]";
    public static final String SELECT_IS_PROJECT_CONCEPT   = "type.kindof[" + DomainConstants.TYPE_PROJECT_CONCEPT + "]";
    public static final String SELECT_IS_PROJECT_TEMPLATE   = "type.kindof[" + DomainConstants.TYPE_PROJECT_TEMPLATE + "]";
    public static final String SELECT_IS_WORKSPACE_VAULT = "type.kindof[" + DomainConstants.TYPE_WORKSPACE_VAULT + "]";
    public static final String SELECT_IS_CONTROLLED_FOLDER = "type.kindof[" + DomainConstants.TYPE_CONTROLLED_FOLDER + "]";
    /**
     * TYPE_DOCUMENTS comes from CommonDocument, the only use of that class here, so reading this
     * field also initializes CommonDocument.
     */
    public static final String SELECT_IS_DOCUMENTS = "type.kindof[" + CommonDocument.TYPE_DOCUMENTS + "]";
    /**
     * TYPE_BENEFIT_ITEM and TYPE_COST_ITEM are not declared in this interface; the qualified names
     * resolve to fields inherited from DomainConstants.
     */
    public static final String SELECT_IS_BENEFIT_ITEM = "type.kindof[" + ProgramCentralConstants.TYPE_BENEFIT_ITEM + "]";
    public static final String SELECT_IS_COST_ITEM = "type.kindof[" + ProgramCentralConstants.TYPE_COST_ITEM + "]";
    /**
     * The type names are resolved inline here and kept in no separate TYPE_ field.
     */
    public static final String SELECT_IS_REQUIREMENT = "type.kindof[" + PropertyUtil.getSchemaProperty("type_Requirement") + "]";
    public static final String SELECT_IS_REQUIREMENT_GROUP = "type.kindof[" + PropertyUtil.getSchemaProperty("type_RequirementGroup") + "]";
    public static final String SELECT_IS_BUDGET = "type.kindof[" + ProgramCentralConstants.TYPE_BUDGET + "]";
    public static final String SELECT_IS_BENEFIT = "type.kindof[" + ProgramCentralConstants.TYPE_BENEFIT + "]";
    public static final String SELECT_IS_FINANCIAL_COST_CATEGORY = "type.kindof[" + ProgramCentralConstants.TYPE_FINANCIAL_COST_CATEGORY + "]";
    public static final String SELECT_IS_FINANCIAL_BENEFIT_CATEGORY = "type.kindof[" + ProgramCentralConstants.TYPE_FINANCIAL_BENEFIT_CATEGORY + "]";
	public static final String SELECT_IS_GATE                   = "type.kindof[" + TYPE_GATE + "]";
	public static final String SELECT_IS_MILESTONE             = "type.kindof[" + TYPE_MILESTONE + "]";
	public static final String SELECT_IS_PHASE                 =  "type.kindof[" + TYPE_PHASE + "]";
	/**
	 * The type name Opportunity is written literally instead of being resolved through
	 * PropertyUtil.
	 */
	public static final String SELECT_IS_OPPORTUNITY         = "type.kindof[Opportunity]";
    public static final String SELECT_IS_RISK = "type.kindof[" + TYPE_RISK + "]";
    /**
     * Same kindof form as the SELECT_IS_ selects, under a KINDOF prefix; TYPE_RISK and TYPE_RPN
     * are inherited.
     */
    public static final String SELECT_KINDOF_RPN                = "type.kindof[" + TYPE_RPN + "]";
    public static final String SELECT_ATTRIBUTE_TITLE =  "attribute["+DomainConstants.ATTRIBUTE_TITLE+"]";
    /**
     * relationship[R].id reads the ids of the vaulted-objects relationships themselves, not of the
     * objects they connect.
     */
    public static final String SELECT_VAULTED_DOCUMENT_REV2_REL_ID = "relationship["+RELATIONSHIP_VAULTED_OBJECTS_REV2+"].id";
    public static final String ROLE_PROJECT_USER	=	PropertyUtil.getSchemaProperty("role_ProjectUser");
    public static final String ROLE_EXTERNAL_PROJECT_LEAD    =  PropertyUtil.getSchemaProperty("role_ExternalProjectLead");
    public static final String ROLE_EXTERNAL_PROJECT_USER    = PropertyUtil.getSchemaProperty("role_ExternalProjectUser");
	/**
	 * ROLE_PROJECT_OWNER is the literal "Project Owner", the same text as
	 * PROJECT_ROLE_PROJECT_OWNER, while the roles around it are resolved through PropertyUtil.
	 */
	public static final String ROLE_PROJECT_OWNER	=	"Project Owner";
    public static final String ROLE_PROJECT_ASSESSOR	=	PropertyUtil.getSchemaProperty("role_ProjectAssessor");

    public static final String ATTRIBUTE_EFFORT_SUBMISSION                                   = PropertyUtil.getSchemaProperty("attribute_EffortSubmission");
    /**
     * Resolved vault name, looked up with the same key convention as the types and roles.
     */
    public static final String VAULT_eSERVICE_PRODUCTION	=	PropertyUtil.getSchemaProperty("vault_eServiceProduction");
    /**
     * The project path of SELECT_PROJECT_OBJECT written out in full, ending in .policy to read the
     * project's policy from a task.
     */
    public static final String SELECT_PROJECT_POLICY_FROM_TASK =  "to["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY +"].from.from["+DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST +"].to.policy";

    /**
     * The lag time attribute is used again in the predecessor lag selects, which read it on the
     * dependency relationship.
     */
    public static final String ATTRIBUTE_LAG_TIME = PropertyUtil.getSchemaProperty("attribute_LagTime");
    public static final String TYPE_FINANCIALS = PropertyUtil.getSchemaProperty("type_Financials");
    public static final String RELATIONSHIP_SUBGOAL = PropertyUtil.getSchemaProperty("relationship_SubGoal");

    /**
     * RELATIONSHIP_EFFORTS resolves the key relationship_Effort; SELECT_EFFORT_STATE follows it
     * forward and reads .current, the state of each effort object.
     */
    public static final String RELATIONSHIP_EFFORTS = PropertyUtil.getSchemaProperty("relationship_Effort");
    public static final String SELECT_EFFORT_STATE  = "from["+RELATIONSHIP_EFFORTS+"].to.current";
    /**
     * Seven weekday attribute names, Sunday first, each wrapped into a select just below.
     */
    public static final String ATTRIBUTE_SUNDAY     = PropertyUtil.getSchemaProperty("attribute_Sunday");
    public static final String ATTRIBUTE_MONDAY     = PropertyUtil.getSchemaProperty("attribute_Monday");
    public static final String ATTRIBUTE_TUESDAY    = PropertyUtil.getSchemaProperty("attribute_Tuesday");
    public static final String ATTRIBUTE_WEDNESDAY  = PropertyUtil.getSchemaProperty("attribute_Wednesday");
    public static final String ATTRIBUTE_THURSDAY   = PropertyUtil.getSchemaProperty("attribute_Thursday");
    public static final String ATTRIBUTE_FRIDAY     = PropertyUtil.getSchemaProperty("attribute_Friday");
    public static final String ATTRIBUTE_SATURDAY   = PropertyUtil.getSchemaProperty("attribute_Saturday");
    public static final String SELECT_ATTRIBUTE_SUNDAY     = "attribute["+ATTRIBUTE_SUNDAY+"]";
    public static final String SELECT_ATTRIBUTE_MONDAY     = "attribute["+ATTRIBUTE_MONDAY+"]";
    public static final String SELECT_ATTRIBUTE_TUESDAY    = "attribute["+ATTRIBUTE_TUESDAY+"]";
    public static final String SELECT_ATTRIBUTE_WEDNESDAY  = "attribute["+ATTRIBUTE_WEDNESDAY+"]";
    public static final String SELECT_ATTRIBUTE_THURSDAY   = "attribute["+ATTRIBUTE_THURSDAY+"]";
    public static final String SELECT_ATTRIBUTE_FRIDAY     = "attribute["+ATTRIBUTE_FRIDAY+"]";
    public static final String SELECT_ATTRIBUTE_SATURDAY   = "attribute["+ATTRIBUTE_SATURDAY+"]";
    /**
     * Effort states resolved inside POLICY_EFFORT, which is inherited from DomainConstants and
     * reached here through the qualified ProgramCentralConstants name.
     */
    public static final String STATE_EFFORT_APPROVED	   = PropertyUtil.getSchemaProperty("policy", ProgramCentralConstants.POLICY_EFFORT, "state_Approved");
    public static final String STATE_EFFORT_REJECTED	   = PropertyUtil.getSchemaProperty("policy", ProgramCentralConstants.POLICY_EFFORT, "state_Rejected");
    public static final String STATE_EFFORT_SUBMIT	       = PropertyUtil.getSchemaProperty("policy", ProgramCentralConstants.POLICY_EFFORT, "state_Submit");
    public static final String STATE_EFFORT_EXISTS	       = PropertyUtil.getSchemaProperty("policy", ProgramCentralConstants.POLICY_EFFORT, "state_Exists");

    /**
     * Effort totals; their selects follow, along with three selects built on inherited attribute
     * names.
     */
    public static final String ATTRIBUTE_REMAINING_EFFORT = PropertyUtil.getSchemaProperty("attribute_RemainingEffort");
    public static final String ATTRIBUTE_TOTAL_EFFORT     = PropertyUtil.getSchemaProperty("attribute_TotalEffort");

    public static final String SELECT_ATTRIBUTE_REMAINING_EFFORT = "attribute["+ATTRIBUTE_REMAINING_EFFORT+"]";
    public static final String SELECT_ATTRIBUTE_TOTAL_EFFORT     = "attribute["+ATTRIBUTE_TOTAL_EFFORT+"]";
    public static final String SELECT_ATTRIBUTE_WEEK_ENDING_DATE = "attribute["+ATTRIBUTE_WEEK_ENDING_DATE+"]";
    public static final String SELECT_ATTRIBUTE_ORIGINATOR       = "attribute["+ATTRIBUTE_ORIGINATOR+"]";
    public static final String SELECT_ATTRIBUTE_LINK_URL         = "attribute["+ATTRIBUTE_LINK_URL+"]";

    /**
     * Resolved role name.
     */
    public static final String ROLE_PROJECT_ADMINISTRATOR = PropertyUtil.getSchemaProperty("role_ProjectAdministrator");

    /**
     * BSLASH is written "\\" in source but holds a single backslash character.
     */
    public static final String HYPHEN                = "-";
    public static final String FSLASH                = "/";
    public static final String BSLASH                = "\\";
    public static final String SPACE                 = " ";
    public static final String COLON                 = ":";

    /**
     * Plain property names, as literals.
     */
    public static final String SELECT_YEAR  = "year";
    public static final String SELECT_WEEK  = "week";
    public static final String SELECT_MONTH = "month";

    /**
     * Kindof tests on inherited type names.
     */
    public static final String SELECT_IS_EFFORT = "type.kindof[" + DomainConstants.TYPE_EFFORT + "]";
    public static final String SELECT_IS_PERSON = "type.kindof[" + DomainConstants.TYPE_PERSON + "]";

    /**
     * ATTRIBUTE_ACCESS_TYPE is inherited; this only wraps it in attribute[...].
     */
    public final static String SELECT_ATTRIBUTE_ACCESS_TYPE  =  "attribute["+ATTRIBUTE_ACCESS_TYPE+"]";

    /**
     * Literal labels, compile-time constants.
     */
    public static final String REQUEST_START_DATE    = "Request Start Date";
    public static final String REQUEST_END_DATE     = "Request End Date";

    /**
     * The concept policy is resolved here and passed to the two state lookups that follow, so it
     * must stay above them.
     */
    public static final String POLICY_PROJECT_CONCEPT                                    = PropertyUtil.getSchemaProperty("policy_ProjectConcept");
    public static final String STATE_PROJECT_CONCEPT_REVIEW                              = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_CONCEPT, "state_Review");
    public static final String STATE_PROJECT_CONCEPT_CONCEPT                              = PropertyUtil.getSchemaProperty("policy", POLICY_PROJECT_CONCEPT, "state_Concept");

    /**
     * Appends .value to the attribute select, giving attribute[N].value for a resolved name N.
     */
    public static final String SELECT_ATTRIBUTE_STANDARD_COST            = "attribute["+ATTRIBUTE_STANDARD_COST+"].value";




           /**
            * Camel-case keys with no spaces, unlike the space-separated labels elsewhere in the
            * interface.
            */
           public static final String FIELD_DATATYPE        =    "DataType";
           public static final String FIELD_NAME         = "Name";
           public static final String FIELD_PROBLEMSTATEMENT    ="ProblemStatement";
           public static final String FIELD_OPERATIONALDEFINATION = "OperationalDefinition";
           public static final String FIELD_DEFECTDEFINATION    =    "DefectDefinition";
           public static final String FIELD_GOAL        =    "Goal";
           public static final String FIELD_OPPORTUNITY    =    "Opportunity";
           public static final String FIELD_OUTOFBOUNDS    =    "OutofBounds";
           public static final String FIELD_CONSTRAINTS    =    "Constraints";
           public static final String FIELD_COMMENTS    =    "Comments";
           public static final String FIELD_SIGMA     =    "Sigma";
           public static final String FIELD_ORIGINATOR    =    "Originator";
           public static final String FIELD_DATATYPECOMMENTS = "DataTypeComments";
           public static final String FIELD_MEAN    =    "Mean";
           public static final String FIELD_STANDARDDEVIATION    =    "StandardDeviation";
           public static final String FIELD_UPPERSPECIFICATIONLIMIT    =    "UpperSpecificationLimit";
           public static final String FIELD_LOWERSPECIFICATIONLIMIT    =    "LowerSpecificationLimit";
           public static final String FIELD_DPMO    =    "DPMO";
           public static final String FIELD_DPU    =    "DPU";

           /**
            * Follows member relationships forward and reads the id of each member at the far end.
            */
           public static final String SELECT_MEMBER_ID          = "from[" + RELATIONSHIP_MEMBER + "].to.id";

           /**
            * Carries a space on each side, so it can be placed directly between two operands:
            * "name" + SYMB_MATCH + "abc" gives name ~~ abc.
            */
           public final static String SYMB_MATCH =" ~~ ";

           /**
            * Literal mode names.
            */
           public final static String INSERT_EXISTING_PROJECT_BELOW = "insertExistingProjectBelow";
           public final static String INSERT_EXISTING_PROJECT_ABOVE = "insertExistingProjectAbove";
           /**
            * A literal name, not a schema lookup; the snapshot and related-project selects further
            * down are built from this field.
            */
           public final static String RELATIONSHIP_RELATED_PROJECTS = "Related Projects";
           public static final String ADD_EXISTING_RELATED_PROJECTS = "relatedProjects";
           public static final String ADD_RELATED_PROJECT_MODE = "addRelatedProjectMode";

           /**
            * Experiment type and relationship; SELECT_KINDOF_EXPERIMENT_PROJECT and
            * SELECT_EXPERIMENT_PROJECT_ID use them later.
            */
           public static final String TYPE_EXPERIMENT                      = PropertyUtil.getSchemaProperty("type_Experiment");
           public static final String RELATIONSHIP_EXPERIMENT              = PropertyUtil.getSchemaProperty("relationship_Experiment");
           /**
            * Percent allocation attribute and its select.
            */
           public static final String ATTRIBUTE_PERCENT_ALLOCATION         = PropertyUtil.getSchemaProperty("attribute_PercentAllocation");
           public final static String SELECT_ATTRIBUTE_PERCENT_ALLOCATION  = "attribute["+ATTRIBUTE_PERCENT_ALLOCATION+"]";

           /**
            * Sort direction and sort type values, as literal text.
            */
           public final static String DESCENDING_SORT = "descending";
           public final static String ASCENDING_SORT = "ascending";
           public final static String SORTTYPE_INTEGER = "integer";
           public final static String SORTTYPE_REAL = "real";
           public final static String SORTTYPE_STRING = "string";
           public final static String SORTTYPE_DATE = "date";
           /**
            * A single comma, and "d" as the default duration unit.
            */
           public final static String COMMA = ",";
           public final static String DEFAULT_DURATION_UNIT = "d";

           /**
            * Literal application name.
            */
           public final static String PROGRAMCENTRAL = "ProgramCentral";

    /**
     * Kindof selects under a KINDOF prefix; the type names come from DomainObject or from fields
     * declared above.
     */
    public static final String SELECT_KINDOF_PROJECT_MANAGEMENT     =  "type.kindof["+DomainObject.TYPE_PROJECT_MANAGEMENT+"]";
    public static final String SELECT_KINDOF_PROJECT_TEMPLATE       =  "type.kindof["+DomainObject.TYPE_PROJECT_TEMPLATE+"]";
    public static final String SELECT_KINDOF_EXPERIMENT_PROJECT     =  "type.kindof["+TYPE_EXPERIMENT+"]";
    public static final String SELECT_KINDOF_PROJECT_BASELINE       =  "type.kindof["+ProgramCentralConstants.TYPE_PROJECT_BASELINE+"]";
    public static final String SELECT_KINDOF_PROJECT_SPACE          =  "type.kindof["+DomainObject.TYPE_PROJECT_SPACE+"]";

    public static final String SELECT_KINDOF_TASKMANAGEMENT         =  "type.kindof["+TYPE_TASK_MANAGEMENT+"]";
    public static final String SELECT_KINDOF_TASK                   =  "type.kindof["+TYPE_TASK+"]";
    /**
     * SELECT_KINDOF_PHASE, _GATE and _MILESTONE build exactly the same text as SELECT_IS_PHASE,
     * SELECT_IS_GATE and SELECT_IS_MILESTONE, so either name of a pair gives the same select.
     */
    public static final String SELECT_KINDOF_PHASE                  =  "type.kindof["+TYPE_PHASE+"]";
    public static final String SELECT_KINDOF_GATE                   =  "type.kindof["+TYPE_GATE+"]";
    public static final String SELECT_KINDOF_MILESTONE              =  "type.kindof["+TYPE_MILESTONE+"]";

    public static final String SELECT_KINDOF_PROJECT_CONCEPT        =  "type.kindof["+DomainObject.TYPE_PROJECT_CONCEPT+"]";
    /**
     * TYPE_QUESTION is not declared in this interface; the qualified name resolves to the
     * inherited field.
     */
    public static final String SELECT_KINDOF_QUESTION               =  "type.kindof["+ProgramCentralConstants.TYPE_QUESTION+"]";

       /**
        * The TRACK constants resolve keys spelled MilestoneHolder.
        */
       public static final String TYPE_MILESTONE_TRACK						  = PropertyUtil.getSchemaProperty("type_MilestoneHolder");
       public static final String POLICY_MILESTONE_TRACK						    = PropertyUtil.getSchemaProperty("policy_MilestoneHolder");
       public static final String RELATIONSHIP_CONFIGURATION_CRITERIA        = PropertyUtil.getSchemaProperty("relationship_ConfigurationCriteria");
       public static final String RELATIONSHIP_CONFIGURATION_ITEM            = PropertyUtil.getSchemaProperty("relationship_ConfigurationItem");
       /**
        * Interface names, resolved with the interface_ key prefix.
        */
       public static final String INTERFACE_CONFIGURATION_MILESTONE          = PropertyUtil.getSchemaProperty("interface_ConfigurationMilestone");
       public static final String ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE       = PropertyUtil.getSchemaProperty("attribute_MilestoneDiscipline");
       public static final String ATTRIBUTE_MILESTONE_DATE      = PropertyUtil.getSchemaProperty("attribute_MilestoneDate");
       /**
        * attribute[...] wrappers for the milestone date and milestone discipline attributes.
        */
       public   static final String SELECT_ATTRIBUTE_MILESTONE_DATE	= "attribute["+ATTRIBUTE_MILESTONE_DATE+"]";
       public static final String RELATIONSHIP_FIRST_CONFIGURATION_ITEM      = PropertyUtil.getSchemaProperty("relationship_FirstConfigurationItem");

       public static final String INTERFACE_CONFIGURATION_USAGE = PropertyUtil.getSchemaProperty("interface_ConfigurationUsage");

       public static final String SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE	= "attribute["+ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE+"]";
       /**
        * Product and traceability relationships, resolved at initialization.
        */
       public static final String RELATIONSHIP_PRODUCTS = PropertyUtil.getSchemaProperty("relationship_Products");
       public static final String RELATIONSHIP_MAIN_PRODUCT = PropertyUtil.getSchemaProperty("relationship_MainProduct");
       public static final String RELATIONSHIP_TRACK_TRACEABILITY = PropertyUtil.getSchemaProperty("relationship_TrackTraceability");

       /**
        * Resolved role names.
        */
       public static final String ROLE_CONFIGURATION_MANAGER = PropertyUtil.getSchemaProperty("role_ConfigurationManager");
       public static final String ROLE_PRODUCT_MANAGER = PropertyUtil.getSchemaProperty("role_ProductManager");

   	/**
   	 * SELECT_NEEDS_REVIEW follows ATTRIBUTE_NEEDS_REVIEW so the name is set before it is wrapped.
   	 */
   	public static final String TYPE_MODEL = PropertyUtil.getSchemaProperty("type_Model");
   	public static final String RELATIONSHIP_EFFECTIVITY_USAGE = PropertyUtil.getSchemaProperty("relationship_EffectivityUsage");
	public static final String ATTRIBUTE_NEEDS_REVIEW	=	PropertyUtil.getSchemaProperty("attribute_NeedsReview");
   	public static final String SELECT_NEEDS_REVIEW		=	"attribute["+ATTRIBUTE_NEEDS_REVIEW+"]";

    /**
     * ROLE_VPLM_ADMIN and ROLE_VPLM_PROJECT_OWNER further down both resolve
     * role_VPLMProjectAdministrator, so they hold equal strings.
     */
    public static final String ROLE_VPLM_ADMIN = PropertyUtil.getSchemaProperty("role_VPLMProjectAdministrator");
    public static final String ROLE_VPLM_EXCHANGE_USER = PropertyUtil.getSchemaProperty("role_ExchangeUser");

    /**
     * Shares its name with the DomainConstants field, so inside this interface and its
     * implementers the unqualified name means this declaration; SELECT_TASK_ASSIGNEE_NAME names
     * DomainConstants explicitly and reads the other one.
     */
    public static final String RELATIONSHIP_ASSIGNED_TASKS = PropertyUtil.getSchemaProperty("relationship_AssignedTasks");

    /**
     * Literal job label.
     */
    public static final String BJ_UPDATE_BASE_CUREENCY = "Update Base Currency";

    /**
     * Resolved job type and approval attribute.
     */
    public static final String TYPE_JOB = PropertyUtil.getSchemaProperty("type_Job");

    public static final String ATTRIBUTE_ENABLE_APPROVAL = PropertyUtil.getSchemaProperty("attribute_EnableApproval");

    public static final String  SELECT_ATTRIBUTE_ENABLE_APPROVAL				= "attribute["+ATTRIBUTE_ENABLE_APPROVAL+"]";
    /**
     * START_WITH_EXP is a prefix of START_WITH_EXP_ISS, so a startsWith test for "EXP-" also
     * accepts "EXP-ISS-12"; testing the longer prefix first is the only way to tell the two apart.
     */
    public static final String START_WITH_EXP_ISS = "EXP-ISS-";
    public static final String START_WITH_EXP = "EXP-";

    /**
     * One license name in each of the first two arrays; the combined array holds both names, PRF
     * before PGE.
     */
    public static final String[] PGE_LICENSE_ARRAY = {"ENO_PGE_TP"};
    public static final String[] PRG_LICENSE_ARRAY = {"ENO_PRF_TP"};
    public static final String[] PGE_PRG_LICENSE_ARRAY = {"ENO_PRF_TP","ENO_PGE_TP"};
   //CGR Data Model Constants
    public static final String TYPE_CGR_TASK_PRODUCT = PropertyUtil.getSchemaProperty("type_ProductTask");
    /**
     * CGR type names resolved at initialization; the license names on the following lines are
     * plain literals.
     */
    public static final String TYPE_CGR_TASK_EVENTDETAIL = PropertyUtil.getSchemaProperty("type_TnAEventDetail");
    public static final String TYPE_CGR_TASK_EVENT = PropertyUtil.getSchemaProperty("type_TnAEvent");
    public static final String TYPE_CGR_TASK_EVENTTEMPLATE = PropertyUtil.getSchemaProperty("type_TnAEventTemplate");
    public static final String CGR_TASK_COO_LICENSE = "ENOCOSO_AP";
    public static final String CGR_TASK_COD_LICENSE = "ENOCODE_AP";

    /**
     * Literal license name.
     */
    public static final String CGR_PROJECT_CDN_LICENSE = "ENOCOPL_AP";

    /**
     * CGR project type names resolved at initialization.
     */
    public static final String TYPE_CGR_PROJECT_SEASONALPLAN = PropertyUtil.getSchemaProperty("type_SeasonalPlan");
    public static final String TYPE_CGR_PROJECT_TIMEANDACTION = PropertyUtil.getSchemaProperty("type_TimeAndAction");
    public static final String TYPE_CGR_PROJECT_EARLYTNA = PropertyUtil.getSchemaProperty("type_EarlyTnA");
    public static final String TYPE_CGR_PROJECT_PRODUCTIONTNA = PropertyUtil.getSchemaProperty("type_ProductionTnA");
    public static final String TYPE_CGR_PROJECT_TNAEVENTDEFINITION = PropertyUtil.getSchemaProperty("type_TnAEventDefinition");
    public static final String TYPE_CGR_PROJECT_TNAMATERIALEVENTDEFINITION = PropertyUtil.getSchemaProperty("type_TnAMaterialEventDefinition");
    public static final String TYPE_CGR_PROJECT_TNAPRODUCTEVENTDEFINITION = PropertyUtil.getSchemaProperty("type_TnAProductEventDefinition");


    /**
     * Literal license names.
     */
    public static final String DPM_LICENSE = "DPM";
    public static final String DPJ_LICENSE = "DPJ";


    /**
     * Snapshot, deliverable and risk management names; the kindof and traversal selects below are
     * built from them.
     */
    public static final String TYPE_PROJECT_SNAPSHOT = PropertyUtil.getSchemaProperty("type_ProjectSnapshot");
    public static final String TYPE_DELIVERABLE_INTENT     = PropertyUtil.getSchemaProperty("type_DeliverableIntent");
    public static final String TYPE_DELIVERABLE_TEMPLATE
            = PropertyUtil.getSchemaProperty("type_DeliverableTemplate");
    public static final String TYPE_RISKMANAGEMENT     = PropertyUtil.getSchemaProperty("type_RiskManagement");
    public static final String RELATIONSHIP_DELIVERS
            = PropertyUtil.getSchemaProperty("relationship_Delivers");

    /**
     * Kindof tests on the types resolved just above.
     */
    public static final String SELECT_IS_KINDOF_RISKMANAGEMENT  = "type.kindof["+TYPE_RISKMANAGEMENT+"]";
    public static final String SELECT_IS_KINDOF_DELIVERABLE_INTENT = "type.kindof["+TYPE_DELIVERABLE_INTENT+"]";
    public static final String SELECT_IS_KINDOF_PROJECT_SNAPSHOT = "type.kindof["+TYPE_PROJECT_SNAPSHOT+"]";
    /**
     * Forward along the governing project relationship to the plan's id.
     */
    public static final String SELECT_GOVERNING_PROJECT_PLAN  = "from["+RELATIONSHIP_GOVERNING_PROJECT+"].to.id";
    public static final String SELECT_DELIVERABLE_INTENT_FROM_PRODUCT = "to["+ProgramCentralConstants.RELATIONSHIP_DELIVERS+"].from.id";
    /**
     * Two hops: back along the delivers relationship to the deliverable intent, then forward along
     * the governing project relationship to the plan's id.
     */
    public static final String SELECT_GOVERNING_PROJECT_PLAN_FROM_DELIVERS = "to["+ProgramCentralConstants.RELATIONSHIP_DELIVERS+"].from.from["+ProgramCentralConstants.RELATIONSHIP_GOVERNING_PROJECT+"].to.id";
    /**
     * from[R].id and to[R].id return the ids of the relationships themselves rather than of the
     * objects they connect.
     */
    public static final String SELECT_RELATIONSHIP_GOVERNING_PROJECT_ID = "from["+RELATIONSHIP_GOVERNING_PROJECT+"].id";
    public static final String SELECT_RELATIONSHIP_DELIVERS_ID = "to["+ProgramCentralConstants.RELATIONSHIP_DELIVERS+"].id";
    // Project snapshots
    public static final String MODE_CREATE_SNAPSHOT = "createSnapshot";
    /**
     * Literal mode names.
     */
    public static final String MODE_DELETE_SNAPSHOT = "deleteSnapshot";
    /**
     * Built on the literal RELATIONSHIP_RELATED_PROJECTS; SELECT_RELATED_PROJECT_SNAPSHOT_IDS and
     * SELECT_PROJECT_SNAPSHOTS hold exactly the same text.
     */
    public static final String SELECT_RELATED_PROJECT_ID             = "to["+ RELATIONSHIP_RELATED_PROJECTS +"].from.id";
    public static final String SELECT_RELATED_PROJECT_SNAPSHOT_IDS = "from["+ RELATIONSHIP_RELATED_PROJECTS +"].to.id";
    public static final String SELECT_RELATIONSHIP_RELATED_PROJECT_ID = "to["+ RELATIONSHIP_RELATED_PROJECTS +"].id";
    public static final String SELECT_RELATIONSHIP_RELATED_PROJECT_ID_1 = "from["+ RELATIONSHIP_RELATED_PROJECTS +"].id";
    public static final String SELECT_PROJECT_SNAPSHOTS = "from["+ RELATIONSHIP_RELATED_PROJECTS +"].to.id";
    /**
     * Literal map key.
     */
    public static final String KEY_EFFECTIVITY_EXPRESSION_MAP = "keySnapshotEffectivityExpressionMap";

    /**
     * Uses the inherited ATTRIBUTE_TASK_ESTIMATED_DURATION unqualified and reads its .inputunit.
     */
    public static final String SELECT_TASK_ESTIMATED_DURATION_INPUTUNIT = "attribute[" + ATTRIBUTE_TASK_ESTIMATED_DURATION + "].inputunit";

    /**
     * attribute[...] wrappers on inherited attribute names.
     */
    public static final String SELECT_ATTRIBUTE_PERCENT_COMPLETE = "attribute[" + ATTRIBUTE_PERCENT_COMPLETE + "]";
    public static final String SELECT_ATTRIBUTE_SEQUENCE_ORDER = "attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]";
	public static final String SELECT_ATTRIBUTE_CONSTRAINT_DATE = "attribute[" + ATTRIBUTE_TASK_CONSTRAINT_DATE + "]";
	/**
	 * An alias holding the same text as SELECT_ATTRIBUTE_CONSTRAINT_DATE.
	 */
	public static final String SELECT_PROJECT_DEFAULT_EFFECTIVITY_START_DATE = SELECT_ATTRIBUTE_CONSTRAINT_DATE;
	   /**
	    * DISPLAY keys and ACTUAL keys are separate names, so a map can hold both forms of the same
	    * effectivity date.
	    */
	   public static final String KEY_DISPLAY_EFFECTIVITY_START_DATE = "DisplayEffectivityStartDate";
	   public static final String KEY_DISPLAY_EFFECTIVITY_END_DATE = "DisplayEffectivityEndDate";
	   public static final String KEY_ACTUAL_EFFECTIVITY_START_DATE = "EffectivityStartDate";
	   public static final String KEY_ACTUAL_EFFECTIVITY_END_DATE = "EffectivityEndDate";
	   /**
	    * Resolved VPLM role names.
	    */
	   public static final String ROLE_VPLM_PROJECT_LEADER = PropertyUtil.getSchemaProperty("role_VPLMProjectLeader");
	   public static final String ROLE_VPLM_PROJECT_OWNER = PropertyUtil.getSchemaProperty("role_VPLMProjectAdministrator");

	   public static final String ROLE_VPLM_VIEWER = PropertyUtil.getSchemaProperty("role_VPLMViewer");
	   /**
	    * The literal property name "project".
	    */
	   public static final String SELECT_COLLABORATIVE_SPACE = "project";

	   /**
	    * The values do not follow the constant names: CHART_PLANNED is "xAxisData", CHART_ACTUAL
	    * is "yAxisData" and CHART_TODAY is "yAxisData1", so map lookups depend on these strings,
	    * not on the names.
	    */
	   public static final String CHART_TITLE                                    = "Title";
	   public static final String CHART_X_AXIS_LABLE                                    = "xAxis";
	   public static final String CHART_Y_AXIS_LABLE                                    = "yAxis";
	   public static final String CHART_X_AXIS_PLOTS                                 = "xAxisPlots";
	   public static final String CHART_Y_AXIS_PLOTS                                 = "yAxisPlots";
	   public static final String CHART_PLANNED                                 = "xAxisData";
	   public static final String CHART_ACTUAL                                 = "yAxisData";
	   public static final String CHART_TODAY                                 = "yAxisData1";
	   
	   /**
	    * Kindof tests and baseline date selects on names from DomainConstants and DomainObject.
	    */
	   public static final String SELECT_IS_PROGRAM    = "type.kindof[" + DomainConstants.TYPE_PROGRAM + "]";
	   public static final String SELECT_IS_BUSINESS_GOAL    = "type.kindof[" + DomainConstants.TYPE_BUSINESS_GOAL + "]";
	   public static final String SELECT_ATTRIBUTE_TASK_BASELINE_INITIAL_START_DATE
				= "attribute["+DomainObject.ATTRIBUTE_BASELINE_INITIAL_START_DATE+"]";
		public static final String SELECT_ATTRIBUTE_TASK_BASELINE_INITIAL_FINISH_DATE
				= "attribute["+DomainObject.ATTRIBUTE_BASELINE_INITIAL_END_DATE+"]";
		public static final String SELECT_ATTRIBUTE_TASK_BASELINE_CURRENT_START_DATE
				= "attribute["+DomainObject.ATTRIBUTE_BASELINE_CURRENT_START_DATE+"]";
		public static final String SELECT_ATTRIBUTE_TASK_BASELINE_CURRENT_FINISH_DATE
				= "attribute["+DomainObject.ATTRIBUTE_BASELINE_CURRENT_END_DATE+"]";
		
		/**
		 * Reads the dependency type attribute stored on each outgoing dependency relationship, not
		 * on the predecessor task.
		 */
		public static final String SELECT_DEPENDENCY_TYPE = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].attribute[" + DomainConstants.ATTRIBUTE_DEPENDENCY_TYPE + "]";
		public static final String SELECT_PREDECESSOR_TASK_ID = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].to.id";
	    public static final String SELECT_PREDECESSOR_TASK_NAME = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].to.name";
	    /**
	     * RELATIONSHIP_DEPENDENCY is not declared here, so the qualified ProgramCentralConstants
	     * name reaches the same inherited field as DomainConstants.RELATIONSHIP_DEPENDENCY on the
	     * neighbouring lines. The to[...].from direction gives successors where from[...].to gives
	     * predecessors.
	     */
	    public static final String SELECT_SUCCESSOR_TASK_ID = "to[" + ProgramCentralConstants.RELATIONSHIP_DEPENDENCY + "].from.id";
	    public static final String SELECT_DEPENDENCY_ID = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].id";
		/**
		 * No path follows the bracket, so this selects the subtask relationship itself rather than
		 * a field on the far end.
		 */
		public static final String SELECT_SUMMARY = "from[" + DomainConstants.RELATIONSHIP_SUBTASK + "]";
	    public static final String SELECT_SUBTASK_ATTRIBUTE_SEQUENCE_ORDER = 	"to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].attribute[" + DomainConstants.ATTRIBUTE_SEQUENCE_ORDER + "]";
	    /**
	     * Appends the subtask sequence select to the predecessor step, giving
	     * from[D].to.to[S].attribute[Q]: the sequence order on each predecessor's own subtask
	     * link.
	     */
	    public static final String SELECT_PREDECESSOR_TASK_ATTRIBUTE_SEQUENCE_ORDER = 	"from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].to." + SELECT_SUBTASK_ATTRIBUTE_SEQUENCE_ORDER;
	    /**
	     * Predecessor step followed by SELECT_PROJECT_ACCESS_KEY_ID, giving
	     * from[D].to.to[K].from.id.
	     */
	    public static final String SELECT_PROJECT_ACCESS_KEY_ID_FOR_PREDECESSOR = "from[" + ProgramCentralConstants.RELATIONSHIP_DEPENDENCY + "].to." + SELECT_PROJECT_ACCESS_KEY_ID;
	    /**
	     * Predecessor step followed by SELECT_PROJECT_ID, so it runs three hops: from[D].to, then
	     * to[K].from, then from[L].to.id.
	     */
	    public static final String SELECT_PREDECESSOR_PROJECT_ID = "from[" + ProgramCentralConstants.RELATIONSHIP_DEPENDENCY + "].to." + SELECT_PROJECT_ID;
	    /**
	     * The relationship and attribute names are literals, and relationship[...] is used instead
	     * of a to[...] or from[...] direction.
	     */
	    public static final String SELECT_TASK_ASSIGNEE_FIRST_NAME = "relationship[Assigned Tasks].from.attribute[First Name]";
		public static final String SELECT_TASK_ASSIGNEE_LAST_NAME = "relationship[Assigned Tasks].from.attribute[Last Name]";
	    /**
	     * Input value and input unit of the lag time stored on each dependency relationship.
	     */
	    public static final String SELECT_PREDECESSOR_LAG_TIME_INPUT = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].attribute[" + ATTRIBUTE_LAG_TIME + "].inputvalue";
		public static final String SELECT_PREDECESSOR_LAG_TIME_UNITS = "from[" + DomainConstants.RELATIONSHIP_DEPENDENCY + "].attribute[" + ATTRIBUTE_LAG_TIME + "].inputunit";
		/**
		 * Backwards along the subtask relationship to the parent's id and policy.
		 */
		public static final String SELECT_PARENT_TASK_IDS = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].from.id";
        public static final String SELECT_PARENT_POLICY = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].from.policy";
	   /**
	    * The attribute name is resolved inline.
	    */
	   public static final String SELECT_CRITICAL_TASK = "attribute[" + PropertyUtil.getSchemaProperty("attribute_CriticalTask") + "]";
	   
	   /**
	    * TASK_SEQUENCE_NUMBER holds exactly the same text as
	    * SELECT_SUBTASK_ATTRIBUTE_SEQUENCE_ORDER.
	    */
	   public static final String SELECT_ATTRIBUTE_TASK_ACTUAL_DURATION                  = "attribute["+DomainObject.ATTRIBUTE_TASK_ACTUAL_DURATION+"]";
	   public static final String TASK_SEQUENCE_NUMBER  = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].attribute[" + DomainConstants.ATTRIBUTE_SEQUENCE_ORDER + "]";
	   
	   /**
	    * SELECT_CALENDAR_ID and SELECT_CALENDAR_DATE follow this calendar relationship forward to
	    * each calendar's id and modified date.
	    */
	   public static final String RELATIONSHIP_CALENDAR = 	PropertyUtil.getSchemaProperty("relationship_Calendar");
	   public static final String RELATIONSHIP_DEFAULT_CALENDAR = PropertyUtil.getSchemaProperty("relationship_DefaultCalendar");
	   public static final String SELECT_CALENDAR_ID = "from[" +RELATIONSHIP_CALENDAR + "].to.id";
	   public static final String SELECT_CALENDAR_DATE = "from[" + RELATIONSHIP_CALENDAR + "].to.modified";
	   /**
	    * Literal labels; DEVIATION_RANGE_SEPARATOR has a space on each side, so "5" + it + "10"
	    * reads "5 - 10".
	    */
	   public final static String SMALLEST_DEVIATION_VALUE                    = "smallest deviation value";
	   public final static String BIGGEST_DEVIATION_VALUE                    = "biggest deviation value";
	   public final static String DEVIATION_RANGE_SEPARATOR                    = " - ";
	   /**
	    * The project path with the literal attribute name Schedule From appended.
	    */
	   public static final String SELECT_TASK_PROJECT_SCHEDULE_FROM = SELECT_PROJECT_OBJECT+".attribute[Schedule From]";
	   /**
	    * attribute[...] wrapper on ATTRIBUTE_PREVIOUS_STATE.
	    */
	   public static final String SELECT_ATTRIBUTE_PREVIOUS_STATE		= 	"attribute["+ATTRIBUTE_PREVIOUS_STATE+"]";

	   /**
	    * Literal view names.
	    */
	   public static final String VIEW_WBS = "WBSView";
	   public static final String VIEW_ACTUAL = "ActualWBSView";
	   public static final String VIEW_PLAN_VERSUS_ACTUAL = "PlannedVsActualView";
	   public static final String VIEW_BASELINE_VERSUS_CURRENT_BASELINE = "BaselineVsCurrentBaselineView";
	   public static final String VIEW_BASELINE_WBS = "ProjectBaselineView";
	   public static final String VIEW_EXPERIMENT_VERSUS_PROJECT = "ExperimentVsProjectView";
	   public static final String VIEW_TEMPLATE_WBS = "ProjectTemplateView";
	   public static final String VIEW_STATUS_REPORT = "StatusReportViewer";
	   public static final String VIEW_BASELINE_VERSUS_CURRENT_BASELINE2 = "BaselineVsCurrentBaselineView2";
	   
	   /**
	    * Holds a complete select string, not an attribute name, despite the ATTRIBUTE_ prefix.
	    */
	   public static final String ATTRIBUTE_PROJECT_SCHEDULE_FROM = "attribute[Schedule From]";
	   /**
	    * Literal keys and values for column settings; COLUMN_TYPE_STATIC and COLUMN_TYPE_DYNAMIC
	    * are the two values defined here for COLUMN_TYPE.
	    */
	   public static final String COLUMN_LABEL_PROPERTY_KEY = "columnLabelPropertyKey";
	   public static final String COLUMN_VALUE_DATA_TYPE = "columnValueDataType";
	   public static final String COLUMN_VALUE_METHOD_NAME = "columnValueMethodName";
	   public static final String COLUMN_TYPE = "columnType";
	   public static final String COLUMN_INDEX ="columnIndex";
	   public static final String COLUMN_TYPE_STATIC = "static";
	   public static final String COLUMN_TYPE_DYNAMIC = "dynamic";
	   public static final String COLUMN_EXCLUDE_IN_REFINEMENT = "columnExcludeInRefinement";
	   public static final String COLUMN_EDITABLE = "editable";
	   public static final String COLUMN_SELECTABLE = "selectable";
	   public static final String COLUMN_OPTIONS = "options";
	   /**
	    * Literal method names, plain text with no parentheses.
	    */
	   public static final String GET_DEVIATION_RANGE_MAP = "getDeviationRangeMap";
	   public static final String GET_TASK_DEVIATION_COLOR_MAP ="getDeviationColorMap";
	   public static final String GET_COLOR_LIST ="getColorList";
	   public static final String GET_BUS_SELECTABLE_LIST ="getBusSelectableList";
	   public static final String GET_REL_SELECTABLE_LIST ="getRelSelectableList";
	   public final static String IS_SHOW_FILTER                    = "isShowFilter";
	   
	   /**
	    * A label and a value joined by LABEL_VALUE_SEPARATOR read as label#value.
	    */
	   public final static String HEX_COLOR_MAP ="hexColorMap";
	   public final static String COLOR_LABEL  ="colorLabel";
	   public final static String LABEL_VALUE_SEPARATOR = "#";
	   public final static String GANTT_FILTER_MAP ="ganttFilterMap";
	   public final static String SHOW_FILTER = "showFilter";
	   /**
	    * Literal discipline values, not schema lookups.
	    */
	   public static final String ATTRIBUTE_MILESTONE_TRACK_ENGINEERING_DISCIPLINE       = "Engineering";
	   public static final String ATTRIBUTE_MILESTONE_TRACK_MANUFACTURING_DISCIPLINE       = "Manufacturing";
	   
	   /**
	    * Kindof tests on inherited project and task management types.
	    */
	   public static final String SELECT_IS_PROJECT_MANAGEMENT     =  "type.kindof["+DomainConstants.TYPE_PROJECT_MANAGEMENT+"]";
	   public static final String SELECT_IS_TASK_MANAGEMENT     =  "type.kindof["+DomainConstants.TYPE_TASK_MANAGEMENT+"]";
	   /**
	    * The project path extended one hop forward along the project financial item relationship
	    * to the budget's id.
	    */
	   public static final String SELECT_TASK_PROJECT_BUDGET_ID = SELECT_PROJECT_OBJECT + ".from["+RELATIONSHIP_PROJECT_FINANCIAL_ITEM+"].to.id";
	   /**
	    * Controlled state resolved inside the inherited quality policy.
	    */
	   public static final String STATE_QUALITY_CONTROLLED = PropertyUtil.getSchemaProperty("policy", POLICY_QUALITY, "state_Controlled");
	   public static final String SELECT_IS_QUALITY = "type.kindof[" + DomainConstants.TYPE_QUALITY + "]";

       /**
        * Backwards along the experiment relationship to the source project's id.
        */
       public static final String SELECT_EXPERIMENT_PROJECT_ID             = "to["+ RELATIONSHIP_EXPERIMENT +"].from.id";
       /**
        * SELECT_ATTRIBUTE_SCHEDULED_FROM is appended to the project path by
        * SELECT_PROJECT_SCHEDULE_FROM_TASK further down, so this pair must stay above it.
        */
       public static final String ATTRIBUTE_SCHEDULED_FROM   =  PropertyUtil.getSchemaProperty("attribute_ScheduleFrom");
       public static final String SELECT_ATTRIBUTE_SCHEDULED_FROM      = "attribute["+ATTRIBUTE_SCHEDULED_FROM+"]";

       /**
        * Same text as SELECT_SUMMARY.
        */
       public static final String SELECT_IS_SUMMARY_TASK = "from[" + DomainConstants.RELATIONSHIP_SUBTASK + "]";
       /**
        * Literal relationship name with no path after it.
        */
       public static final String SELECT_ACTIVE_VERSION_PRESENT = "from[Active Version]";
       
       /**
        * Literal status keys.
        */
       public static final String TASK_STATUS_BEHIND_SCHEDULE = "behindSchedule";
       public static final String TASK_STATUS_LATE = "late";
       public static final String TASK_STATUS_ON_TIME = "completedOnTime";
       public static final String TASK_STATUS_COMPLETED_LATE = "completedLate";
       
       /**
        * RELATIONSHIP_INITIATED_TEMPLATE_PROJECT is inherited; this goes back along it to the
        * project's id.
        */
       public static final String SELECT_PROJECT_ID_FROM_TEMPLATE = "to[" + ProgramCentralConstants.RELATIONSHIP_INITIATED_TEMPLATE_PROJECT + "].from.id";
       /**
        * Forward along the task deliverable relationship, then the link URL attribute on each
        * deliverable.
        */
       public static final String SELECT_DELIVERABLE_LINK_URL = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to." + SELECT_ATTRIBUTE_LINK_URL;
       /**
        * TYPE_URL is inherited; the assessment type and relationship are resolved on the following
        * lines.
        */
       public static final String SELECT_IS_KINDOF_URL = "type.kindof[" + TYPE_URL + "]";
       public static final String TYPE_ASSESSMENT = PropertyUtil.getSchemaProperty( "type_Assessment" );
       public static final String RELATIONSHIP_PROJECT_ASSESSMENT = PropertyUtil.getSchemaProperty("relationship_ProjectAssessment");
       public static final String SELECT_KINDOF_ASSESSMENT ="type.kindof[" + TYPE_ASSESSMENT + "]";
       

       // Deliverables and reference documents
       public static final String SELECT_DELIVERABLE_ID = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.id";
       /**
        * Each deliverable select follows the task deliverable relationship forward and reads one
        * field of the deliverable.
        */
       public static final String SELECT_DELIVERABLE_TYPE = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.type";
       /**
        * Appends a kindof test to the deliverable step, so it answers whether each deliverable is
        * a kind of the documents type.
        */
       public static final String SELECT_DELIVERABLE_TYPE_IS_KINDOF_DOCUMENT =
           "from[" + ProgramCentralConstants.RELATIONSHIP_TASK_DELIVERABLE +
               "].to." + SELECT_IS_DOCUMENTS;
       public static final String SELECT_DELIVERABLE_NAME = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.name";
       public static final String SELECT_DELIVERABLE_REVISION = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.revision";
       public static final String SELECT_DELIVERABLE_MODIFIED_DATE = "from[" + RELATIONSHIP_TASK_DELIVERABLE + "].to.modified";
       /**
        * Reads whether the current state grants modify access.
        */
       public static final String HAS_MODIFY_ACCESS = "current.access[modify]";
       /**
        * Same pattern as the deliverable selects, over the reference document relationship.
        */
       public static final String SELECT_REF_DOC_ID = "from[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].to.id";
       public static final String SELECT_REF_DOC_TYPE = "from[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].to.type";
       public static final String SELECT_REF_DOC_NAME = "from[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].to.name";
       public static final String SELECT_REF_DOC_REVISION = "from[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].to.revision";
       public static final String SELECT_REF_DOC_MODIFIED_DATE = "from[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].to.modified";
       public static final String SELECT_REF_DOC_LINK_URL = "from[" + RELATIONSHIP_REFERENCE_DOCUMENT + "].to." + SELECT_ATTRIBUTE_LINK_URL;

       /**
        * SELECT_PROJECT_SCHEDULE reads .value of the schedule attribute, and the task-side variant
        * below prefixes it with the project path.
        */
       public static final String ATTRIBUTE_PROJECT_SCHEDULE = PropertyUtil.getSchemaProperty("attribute_Schedule");
       public static final String SELECT_PROJECT_SCHEDULE      = "attribute["+ATTRIBUTE_PROJECT_SCHEDULE+"].value";
       /**
        * Both prefix a select declared above with the project path; each referenced field is
        * declared before this line.
        */
       public static final String SELECT_PROJECT_SCHEDULE_FROM_TASK = SELECT_PROJECT_OBJECT + "." + ProgramCentralConstants.SELECT_ATTRIBUTE_SCHEDULED_FROM;
       public static final String SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK      = SELECT_PROJECT_OBJECT + "." + ProgramCentralConstants.SELECT_PROJECT_SCHEDULE;
       /**
        * Literal schedule values.
        */
       public static final String PROJECT_SCHEDULE_AUTO = "Auto";
       public static final String PROJECT_SCHEDULE_MANUAL = "Manual";
       
	    /**
	     * Literal relationship and attribute names, each read through .value.
	     */
	    public static final String SELECT_CALELDAR_EVENT_TITLE  = "from[Calendar Event].attribute[Title].value";	
		public static final String SELECT_CALELDAR_EVENT_START_TIME = "from[Calendar Event].attribute[Work Start Time].value";
		public static final String SELECT_CALELDAR_EVENT_FINISH_TIME = "from[Calendar Event].attribute[Work Finish Time].value";
       /**
        * attribute[...].value for the schedule-based-on attribute.
        */
       public static final String ATTRIBUTE_PROJECT_SCHEDULE_BASED_ON = PropertyUtil.getSchemaProperty("attribute_ScheduleBasedOn");
       public static final String SELECT_ATTRIBUTE_PROJECT_SCHEDULE_BASED_ON = "attribute["+ATTRIBUTE_PROJECT_SCHEDULE_BASED_ON+"].value";
       /**
        * Backwards one hop to the PAL object: along the access list from a project, along the
        * access key from a task.
        */
       public static final String SELECT_PAL_OBJECTID_FROM_PROJECT = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id";
       public static final String SELECT_PAL_PHYSICALID_FROM_PROJECT = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.physicalid";       
       public static final String SELECT_PAL_OBJECTID_FROM_TASK = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.id";
       public static final String SELECT_PAL_PHYSICALID_FROM_TASK = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.physicalid";
       /**
        * Two hops: back to the parent task, then back along its access key or access list to the
        * PAL physical id.
        */
       public static final String SELECT_PARENT_TASK_PHYSICALID = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].from.physicalid";
       public static final String SELECT_PAL_PHYSICALID_FROM_PARENT_TASK = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].from.to["+ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.physicalid";
       public static final String SELECT_PAL_PHYSICALID_FROM_PARENT_PROJECT = "to[" + DomainConstants.RELATIONSHIP_SUBTASK + "].from.to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.physicalid";
       /**
        * Physical ids of predecessors, forward along dependency, and of successors, backward along
        * it.
        */
       public static final String SELECT_PREDECESSOR_PHYSICAL_IDS = "from[" + ProgramCentralConstants.RELATIONSHIP_DEPENDENCY + "].to.physicalid";
       public static final String SELECT_SUCCESSOR_PHYSICAL_IDS = "to[" + ProgramCentralConstants.RELATIONSHIP_DEPENDENCY + "].from.physicalid";
       public static final String SELECT_PROJECT_ACCESS_KEY_PHYSICAL_ID = "to[" + ProgramCentralConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.physicalid";
       /**
        * Predecessor step followed by SELECT_PROJECT_ACCESS_KEY_PHYSICAL_ID, giving
        * from[D].to.to[K].from.physicalid.
        */
       public static final String SELECT_PROJECT_ACCESS_KEY_PHYSICAL_ID_FOR_PREDECESSOR ="from[" + ProgramCentralConstants.RELATIONSHIP_DEPENDENCY + "].to."+ SELECT_PROJECT_ACCESS_KEY_PHYSICAL_ID ;

       /**
        * Literal map keys.
        */
       public static final String KEY_PROJECT                      = "project";
       public static final String KEY_SEQ_ID                      = "seqId";
       public static final String KEY_WBS_ID                      = "wbsId";
       public static final String KEY_LEVEL                      = "level";
       public static final String KEY_PAL_ID                      = "palId";
       /**
        * The float attribute is read with .value, like the schedule selects above.
        */
       public static final String ATTRIBUTE_PROJECTFLOAT   = PropertyUtil.getSchemaProperty("attribute_ProjectFloat");
       public static final String SELECT_ATTRIBUTE_PROJECTFLOAT        = "attribute["+ATTRIBUTE_PROJECTFLOAT+"].value";      
       
       /**
        * Literal keys.
        */
       public static final String KEY_TOTAL_FLOAT                      = "TotalFloat";
       public static final String KEY_FREE_FLOAT                      = "FreeFloat";
       
       /**
        * Pairs each custom column data type with a Java class. NUMBER maps to the abstract Number,
        * so Number.class.isInstance accepts an Integer or a Float, while FLOAT maps only to Float
        * and rejects a Double.
        */
       public enum CustomColumnDataTypeEnum {
    	    DATE(Date.class),
    	    FLOAT(Float.class),
    	    STRING(String.class),
    	    NUMBER(Number.class);

    	    /**
    	     * Set once in the constructor for each of the four constants and not reassigned in the
    	     * code shown.
    	     */
    	    private Class datatypeClass ;

    	    CustomColumnDataTypeEnum(Class datatypeClass) {
    	        this.datatypeClass = datatypeClass;
    	    }

    	     /**
    	      * Returns the class bound to the constant, e.g. DATE.getDatatype() returns
    	      * java.util.Date.class from the import above.
    	      */
    	     public Class getDatatype(){
    	        return datatypeClass;
    	    }
    	}
}
