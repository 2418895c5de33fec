/*
 * Holds the schema names used by the time-and-action code. Each type, attribute, relationship and
 * policy entry pairs a symbolic key string with the name that PropertyUtil.getSchemaProperty
 * returns for that key. The resolved names are computed once, in declaration order, when the class
 * is first initialized, and they stay fixed after that. State entries keep only the symbolic key
 * and resolve nothing. Callers read every member statically, since the class cannot be
 * instantiated or subclassed.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * Declared final, with only a private constructor, so members are always reached as
 * TnAConsts.NAME. No subclass can add to or hide these names, and no outside code can create an
 * instance.
 */
public final class TnAConsts {

	/**
	 * Because the constructor is private, an expression such as new TnAConsts() does not compile
	 * outside this class, and nothing inside the class calls it.
	 */
	private TnAConsts() {
		// static access only
	}

	/** The name of this package. */
	public static final String PACKAGE_NAME = TnAConsts.class.getPackage().getName();

	// Type symbolic names
	public static final String SYMBOLIC_TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL = "type_AssortmentTnAMaterialDetail";
	/**
	 * Each resolved field is derived from the symbolic key declared just above it. The key string
	 * is passed to PropertyUtil.getSchemaProperty, and the result is stored exactly as returned,
	 * with no check in this class. For example, TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL holds
	 * getSchemaProperty("type_AssortmentTnAMaterialDetail").
	 */
	public static final String TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL);
	/**
	 * Every SYMBOLIC_ line must stay above the line that reads it. Java rejects a simple-name read
	 * of a static field inside an initializer that comes before the field's declaration, so moving
	 * a resolved field above its key breaks the build.
	 */
	public static final String SYMBOLIC_TYPE_EARLY_TNA = "type_EarlyTnA";
	/**
	 * Reading any resolved field, or PACKAGE_NAME, triggers class initialization, which runs every
	 * getSchemaProperty call in this file in textual order. Reading a SYMBOLIC_ string alone does
	 * not trigger it, because those strings are compile-time constants that the compiler copies
	 * into the calling class.
	 */
	public static final String TYPE_EARLY_TNA = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_EARLY_TNA);
	/**
	 * The JVM runs this initialization once and holds other threads that touch the class until it
	 * finishes. No reader can therefore see a partly filled set of names, even when several
	 * threads reach the class at the same moment.
	 */
	public static final String SYMBOLIC_TYPE_MATERIAL_TNA_TEMPLATE = "type_MaterialTnATemplate";
	/**
	 * If the mapping behind getSchemaProperty changes after initialization, fields such as this
	 * one keep the value read the first time. Only a fresh class load picks up a new mapping.
	 */
	public static final String TYPE_MATERIAL_TNA_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_MATERIAL_TNA_TEMPLATE);
	/**
	 * The product template keys come in three forms: plain, "WithMaterialActivities" and
	 * "WithoutMaterialActivities". Each is a separate key resolved independently, so nothing here
	 * links them.
	 */
	public static final String SYMBOLIC_TYPE_PRODUCT_TNA_TEMPLATE = "type_ProductTnATemplate";
	public static final String TYPE_PRODUCT_TNA_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_TNA_TEMPLATE);
	public static final String SYMBOLIC_TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES = "type_ProductTnATemplateWithMaterialActivities";
	/**
	 * A long key wraps the getSchemaProperty call onto a second line. It resolves in the same way
	 * and at the same point in initialization order as the one-line entries.
	 */
	public static final String TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_TNA_TEMPLATE_WITH_MATERIAL_ACTIVITIES);
	public static final String SYMBOLIC_TYPE_PRODUCT_TNA_TEMPLATE_WITHOUT_MATERIAL_ACTIVITIES = "type_ProductTnATemplateWithoutMaterialActivities";
	/**
	 * This key differs from the one above it only by "Without" versus "With". Copy the whole
	 * string when adding a related entry rather than editing one word of it by hand.
	 */
	public static final String TYPE_PRODUCT_TNA_TEMPLATE_WITHOUT_MATERIAL_ACTIVITIES = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_TNA_TEMPLATE_WITHOUT_MATERIAL_ACTIVITIES);
	/**
	 * The production and early types below, and TYPE_TIME_AND_ACTION, are looked up under their
	 * own keys. Their resolved values have no relation in this class beyond sharing the "type_"
	 * prefix.
	 */
	public static final String SYMBOLIC_TYPE_PRODUCTION_TNA = "type_ProductionTnA";
	public static final String TYPE_PRODUCTION_TNA = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCTION_TNA);
	public static final String SYMBOLIC_TYPE_TIME_AND_ACTION = "type_TimeAndAction";
	public static final String TYPE_TIME_AND_ACTION = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TIME_AND_ACTION);
	public static final String SYMBOLIC_TYPE_TNA_BASIC_PRODUCT_DETAIL = "type_TnABasicProductDetail";
	public static final String TYPE_TNA_BASIC_PRODUCT_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_BASIC_PRODUCT_DETAIL);
	/**
	 * Detail types split into general, product, basic product, sub-product and material forms.
	 * Each form has its own key, so a caller that needs several of them reads several fields.
	 */
	public static final String SYMBOLIC_TYPE_TNA_DETAIL = "type_TnADetail";
	public static final String TYPE_TNA_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_DETAIL);
	public static final String SYMBOLIC_TYPE_TNA_EVENT = "type_TnAEvent";
	public static final String TYPE_TNA_EVENT = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_EVENT);
	/**
	 * There are three event definition keys: general, material and product. They are not aliases,
	 * and each resolves on its own.
	 */
	public static final String SYMBOLIC_TYPE_TNA_EVENT_DEFINITION = "type_TnAEventDefinition";
	public static final String TYPE_TNA_EVENT_DEFINITION = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_EVENT_DEFINITION);
	public static final String SYMBOLIC_TYPE_TNA_EVENT_DETAIL = "type_TnAEventDetail";
	public static final String TYPE_TNA_EVENT_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_EVENT_DETAIL);
	/**
	 * The event template and event detail types sit beside the event definition types. They are
	 * still separate keys with separate resolved names.
	 */
	public static final String SYMBOLIC_TYPE_TNA_EVENT_TEMPLATE = "type_TnAEventTemplate";
	public static final String TYPE_TNA_EVENT_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_EVENT_TEMPLATE);
	public static final String SYMBOLIC_TYPE_TNA_MATERIAL_DETAIL = "type_TnAMaterialDetail";
	public static final String TYPE_TNA_MATERIAL_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_MATERIAL_DETAIL);
	public static final String SYMBOLIC_TYPE_TNA_MATERIAL_EVENT_DEFINITION = "type_TnAMaterialEventDefinition";
	public static final String TYPE_TNA_MATERIAL_EVENT_DEFINITION = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_MATERIAL_EVENT_DEFINITION);
	public static final String SYMBOLIC_TYPE_TNA_PRODUCT_DETAIL = "type_TnAProductDetail";
	public static final String TYPE_TNA_PRODUCT_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_PRODUCT_DETAIL);
	public static final String SYMBOLIC_TYPE_TNA_PRODUCT_EVENT_DEFINITION = "type_TnAProductEventDefinition";
	public static final String TYPE_TNA_PRODUCT_EVENT_DEFINITION = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_PRODUCT_EVENT_DEFINITION);
	public static final String SYMBOLIC_TYPE_TNA_SUB_PRODUCT_DETAIL = "type_TnASubProductDetail";
	public static final String TYPE_TNA_SUB_PRODUCT_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_SUB_PRODUCT_DETAIL);
	/**
	 * TYPE_TNA_TEMPLATE is resolved independently of the product and material template types
	 * above. Nothing in this class encodes any relationship between those types.
	 */
	public static final String SYMBOLIC_TYPE_TNA_TEMPLATE = "type_TnATemplate";
	public static final String TYPE_TNA_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_TNA_TEMPLATE);
	/**
	 * This type pair sits after TYPE_TNA_TEMPLATE rather than in alphabetical order. Order matters
	 * only in two ways: each key must come before its use, and the getSchemaProperty calls run in
	 * exactly this sequence.
	 */
	public static final String SYMBOLIC_TYPE_ASSORTMENT_TNA_PRODUCT_INFO = "type_AssortmentTnAProductInfo";
	public static final String TYPE_ASSORTMENT_TNA_PRODUCT_INFO = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_ASSORTMENT_TNA_PRODUCT_INFO);

	// Attribute symbolic names
	public static final String SYMBOLIC_ATTR_ACTUAL_DATE_COMMENTS = "attribute_ActualDateComments";
	/**
	 * Attribute pairs follow the same two-step pattern, and every key in this group starts with
	 * the prefix "attribute_".
	 */
	public static final String ATTR_ACTUAL_DATE_COMMENTS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ACTUAL_DATE_COMMENTS);
	public static final String SYMBOLIC_ATTR_ACTUAL_DATE_FEED_FROM = "attribute_ActualDateFeedFrom";
	public static final String ATTR_ACTUAL_DATE_FEED_FROM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ACTUAL_DATE_FEED_FROM);
	public static final String SYMBOLIC_ATTR_ADDITIONAL_PROCESS_REMARKS = "attribute_AdditionalProcessRemarks";
	public static final String ATTR_ADDITIONAL_PROCESS_REMARKS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ADDITIONAL_PROCESS_REMARKS);
	public static final String SYMBOLIC_ATTR_ALTERNATE_OPTION = "attribute_AlternateOption";
	public static final String ATTR_ALTERNATE_OPTION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ALTERNATE_OPTION);
	/**
	 * The key string is written exactly as shown. Whenever this file derives a Java name from a
	 * key, it splits the key's capitalised words with underscores, as AUTO_SHIFT_NON_WORKING_DAY
	 * does here.
	 */
	public static final String SYMBOLIC_ATTR_AUTO_SHIFT_NON_WORKING_DAY = "attribute_AutoShiftNonWorkingDay";
	public static final String ATTR_AUTO_SHIFT_NON_WORKING_DAY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_AUTO_SHIFT_NON_WORKING_DAY);
	/**
	 * The four baseline keys form a two-by-two set: initial or current, and start or end. Each is
	 * its own schema name, so changing one of these entries leaves the other three unaffected.
	 */
	public static final String SYMBOLIC_ATTR_BASELINE_CURRENT_END_DATE = "attribute_BaselineCurrentEndDate";
	public static final String ATTR_BASELINE_CURRENT_END_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BASELINE_CURRENT_END_DATE);
	public static final String SYMBOLIC_ATTR_BASELINE_CURRENT_START_DATE = "attribute_BaselineCurrentStartDate";
	public static final String ATTR_BASELINE_CURRENT_START_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BASELINE_CURRENT_START_DATE);
	public static final String SYMBOLIC_ATTR_BASELINE_INITIAL_END_DATE = "attribute_BaselineInitialEndDate";
	public static final String ATTR_BASELINE_INITIAL_END_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BASELINE_INITIAL_END_DATE);
	public static final String SYMBOLIC_ATTR_BASELINE_INITIAL_START_DATE = "attribute_BaselineInitialStartDate";
	public static final String ATTR_BASELINE_INITIAL_START_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_BASELINE_INITIAL_START_DATE);
	/**
	 * This lead-time key sits between the baseline keys and the calculated-date keys, and it
	 * resolves like every other attribute. Its position has no effect except on the order of the
	 * calls.
	 */
	public static final String SYMBOLIC_ATTR_LEAD_TIME_BULK = "attribute_LeadTimeBulk";
	public static final String ATTR_LEAD_TIME_BULK = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LEAD_TIME_BULK);
	/**
	 * The calculated date and its comments key are two separate attributes. The same split appears
	 * for the plan date and for actual-date comments further down.
	 */
	public static final String SYMBOLIC_ATTR_CALCULATED_DATE = "attribute_CalculatedDate";
	public static final String ATTR_CALCULATED_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CALCULATED_DATE);
	public static final String SYMBOLIC_ATTR_CALCULATED_DATE_COMMENTS = "attribute_CalculatedDateComments";
	public static final String ATTR_CALCULATED_DATE_COMMENTS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CALCULATED_DATE_COMMENTS);
	public static final String SYMBOLIC_ATTR_CALCULATED_FROM = "attribute_CalculatedFrom";
	public static final String ATTR_CALCULATED_FROM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CALCULATED_FROM);
	public static final String SYMBOLIC_ATTR_COMMENTS = "attribute_Comments";
	public static final String ATTR_COMMENTS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COMMENTS);
	public static final String SYMBOLIC_ATTR_COMPONENT_CHANGE_TYPE = "attribute_ComponentChangeType";
	public static final String ATTR_COMPONENT_CHANGE_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COMPONENT_CHANGE_TYPE);
	public static final String SYMBOLIC_ATTR_CONSTRAINT_DATE = "attribute_ConstraintDate";
	public static final String ATTR_CONSTRAINT_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CONSTRAINT_DATE);
	/**
	 * The key spells "CountryofImport" with a lower-case "of", while the field name spells
	 * COUNTRY_OF_IMPORT. Copy the string itself rather than rebuilding it from the field name.
	 */
	public static final String SYMBOLIC_ATTR_COUNTRY_OF_IMPORT = "attribute_CountryofImport";
	public static final String ATTR_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_IMPORT);
	/**
	 * The origin key follows the same lower-case "of" spelling as the import key above it.
	 */
	public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";
	public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN);
	public static final String SYMBOLIC_ATTR_CRITICAL_TASK = "attribute_CriticalTask";
	public static final String ATTR_CRITICAL_TASK = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_CRITICAL_TASK);
	public static final String SYMBOLIC_ATTR_DEPENDENCY_MATERIAL = "attribute_DependencyMaterial";
	public static final String ATTR_DEPENDENCY_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DEPENDENCY_MATERIAL);
	public static final String SYMBOLIC_ATTR_DISMISS_TIMESTAMP = "attribute_DismissTimestamp";
	public static final String ATTR_DISMISS_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DISMISS_TIMESTAMP);
	/**
	 * ATTR_DURATION is resolved from its own key. The task duration keys further down are separate
	 * attributes that do not share its value.
	 */
	public static final String SYMBOLIC_ATTR_DURATION = "attribute_Duration";
	public static final String ATTR_DURATION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DURATION);
	public static final String SYMBOLIC_ATTR_EFFORT_NOTIFICATIONS = "attribute_EffortNotifications";
	public static final String ATTR_EFFORT_NOTIFICATIONS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_EFFORT_NOTIFICATIONS);
	public static final String SYMBOLIC_ATTR_FACTORY_LOCATION = "attribute_FactoryLocation";
	public static final String ATTR_FACTORY_LOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FACTORY_LOCATION);
	public static final String SYMBOLIC_ATTR_FILE_STORE_SYMBOLIC_NAME = "attribute_FileStoreSymbolicName";
	public static final String ATTR_FILE_STORE_SYMBOLIC_NAME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FILE_STORE_SYMBOLIC_NAME);
	public static final String SYMBOLIC_ATTR_FINAL_DESTINATION = "attribute_FinalDestination";
	public static final String ATTR_FINAL_DESTINATION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_FINAL_DESTINATION);
	public static final String SYMBOLIC_ATTR_INCLUDE_COLOR_COMMIT = "attribute_IncludeColorCommit";
	public static final String ATTR_INCLUDE_COLOR_COMMIT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_INCLUDE_COLOR_COMMIT);
	public static final String SYMBOLIC_ATTR_INCLUDE_GREIGE_COMMIT = "attribute_IncludeGreigeCommit";
	public static final String ATTR_INCLUDE_GREIGE_COMMIT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_INCLUDE_GREIGE_COMMIT);
	/**
	 * The key reads "IncludeinTnA", with a lower-case "in". As with the country keys, the key
	 * string is the value to match, not the field name.
	 */
	public static final String SYMBOLIC_ATTR_INCLUDE_IN_TNA = "attribute_IncludeinTnA";
	public static final String ATTR_INCLUDE_IN_TNA = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_INCLUDE_IN_TNA);
	public static final String SYMBOLIC_ATTR_LADING_PORT = "attribute_LadingPort";
	public static final String ATTR_LADING_PORT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LADING_PORT);
	/**
	 * These two neighbouring keys capitalise differently: "LookUpCalendar" has an upper-case U,
	 * while "LookupWorkingDay" does not. Each field holds the spelling of its own key.
	 */
	public static final String SYMBOLIC_ATTR_LOOK_UP_CALENDAR = "attribute_LookUpCalendar";
	public static final String ATTR_LOOK_UP_CALENDAR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LOOK_UP_CALENDAR);
	public static final String SYMBOLIC_ATTR_LOOKUP_WORKING_DAY = "attribute_LookupWorkingDay";
	public static final String ATTR_LOOKUP_WORKING_DAY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_LOOKUP_WORKING_DAY);
	public static final String SYMBOLIC_ATTR_MATCH_WITH_CLOSING_DAY = "attribute_MatchWithClosingDay";
	public static final String ATTR_MATCH_WITH_CLOSING_DAY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATCH_WITH_CLOSING_DAY);
	public static final String SYMBOLIC_ATTR_MATERIAL_TYPE = "attribute_MaterialType";
	public static final String ATTR_MATERIAL_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_MATERIAL_TYPE);
	public static final String SYMBOLIC_ATTR_NOTES = "attribute_Notes";
	public static final String ATTR_NOTES = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_NOTES);
	public static final String SYMBOLIC_ATTR_ORIGINATOR = "attribute_Originator";
	public static final String ATTR_ORIGINATOR = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_ORIGINATOR);
	public static final String SYMBOLIC_ATTR_PERCENT_COMPLETE = "attribute_PercentComplete";
	public static final String ATTR_PERCENT_COMPLETE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PERCENT_COMPLETE);
	public static final String SYMBOLIC_ATTR_PLAN_DATE = "attribute_PlanDate";
	public static final String ATTR_PLAN_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PLAN_DATE);
	public static final String SYMBOLIC_ATTR_PLAN_DATE_COMMENTS = "attribute_PlanDateComments";
	public static final String ATTR_PLAN_DATE_COMMENTS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PLAN_DATE_COMMENTS);
	/**
	 * The process-days, lead-time and transit-time keys each resolve independently. Any arithmetic
	 * that combines them lives outside this class.
	 */
	public static final String SYMBOLIC_ATTR_PROCESS_DAYS = "attribute_ProcessDays";
	public static final String ATTR_PROCESS_DAYS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PROCESS_DAYS);
	public static final String SYMBOLIC_ATTR_PRODUCT_TYPE = "attribute_ProductType";
	public static final String ATTR_PRODUCT_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PRODUCT_TYPE);
	public static final String SYMBOLIC_ATTR_PRODUCTION_DYING_LEAD_TIME = "attribute_ProductionDyingLeadTime";
	public static final String ATTR_PRODUCTION_DYING_LEAD_TIME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PRODUCTION_DYING_LEAD_TIME);
	public static final String SYMBOLIC_ATTR_PRODUCTION_LEAD_TIME = "attribute_ProductionLeadTime";
	public static final String ATTR_PRODUCTION_LEAD_TIME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PRODUCTION_LEAD_TIME);
	public static final String SYMBOLIC_ATTR_PROJECT_FUNCTION = "attribute_ProjectFunction";
	public static final String ATTR_PROJECT_FUNCTION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PROJECT_FUNCTION);
	public static final String SYMBOLIC_ATTR_PROJECT_ROLE = "attribute_ProjectRole";
	public static final String ATTR_PROJECT_ROLE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PROJECT_ROLE);
	public static final String SYMBOLIC_ATTR_PROJECT_TYPE = "attribute_ProjectType";
	public static final String ATTR_PROJECT_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_PROJECT_TYPE);
	/**
	 * ATTR_REFRESH_TIMESTAMP and ATTR_TNA_REFRESH_TIMESTAMP, near the end of this group, come from
	 * two different keys and may resolve to different names.
	 */
	public static final String SYMBOLIC_ATTR_REFRESH_TIMESTAMP = "attribute_RefreshTimestamp";
	public static final String ATTR_REFRESH_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_REFRESH_TIMESTAMP);
	public static final String SYMBOLIC_ATTR_SCHEDULE_DURATION_UNITS = "attribute_ScheduleDurationUnits";
	public static final String ATTR_SCHEDULE_DURATION_UNITS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SCHEDULE_DURATION_UNITS);
	public static final String SYMBOLIC_ATTR_SEQUENCE = "attribute_Sequence";
	public static final String ATTR_SEQUENCE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SEQUENCE);
	public static final String SYMBOLIC_ATTR_SHIP_MODE = "attribute_ShipMode";
	public static final String ATTR_SHIP_MODE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIP_MODE);
	public static final String SYMBOLIC_ATTR_SHIP_TO_COUNTRY = "attribute_ShipToCountry";
	public static final String ATTR_SHIP_TO_COUNTRY = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SHIP_TO_COUNTRY);
	public static final String SYMBOLIC_ATTR_STATUS = "attribute_Status";
	public static final String ATTR_STATUS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_STATUS);
	public static final String SYMBOLIC_ATTR_SYNOPSIS = "attribute_Synopsis";
	public static final String ATTR_SYNOPSIS = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SYNOPSIS);
	public static final String SYMBOLIC_ATTR_SYSTEM_REQUIRED = "attribute_SystemRequired";
	public static final String ATTR_SYSTEM_REQUIRED = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SYSTEM_REQUIRED);
	/**
	 * The task attributes split into actual values (duration, start and finish) and estimated
	 * values (duration with its maximum and minimum, start and finish). Every one of them is a
	 * separate key.
	 */
	public static final String SYMBOLIC_ATTR_TASK_ACTUAL_DURATION = "attribute_TaskActualDuration";
	public static final String ATTR_TASK_ACTUAL_DURATION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TASK_ACTUAL_DURATION);
	public static final String SYMBOLIC_ATTR_TASK_ACTUAL_FINISH_DATE = "attribute_TaskActualFinishDate";
	public static final String ATTR_TASK_ACTUAL_FINISH_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TASK_ACTUAL_FINISH_DATE);
	public static final String SYMBOLIC_ATTR_TASK_ACTUAL_START_DATE = "attribute_TaskActualStartDate";
	public static final String ATTR_TASK_ACTUAL_START_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TASK_ACTUAL_START_DATE);
	public static final String SYMBOLIC_ATTR_TASK_APPROVAL = "attribute_TaskApproval";
	public static final String ATTR_TASK_APPROVAL = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TASK_APPROVAL);
	public static final String SYMBOLIC_ATTR_TASK_ESTIMATED_DURATION = "attribute_TaskEstimatedDuration";
	public static final String ATTR_TASK_ESTIMATED_DURATION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TASK_ESTIMATED_DURATION);
	/**
	 * The maximum and minimum estimated-duration keys are separate from the plain
	 * estimated-duration key above, and each resolves on its own.
	 */
	public static final String SYMBOLIC_ATTR_TASK_ESTIMATED_DURATION_MAXIMUM = "attribute_TaskEstimatedDurationMaximum";
	public static final String ATTR_TASK_ESTIMATED_DURATION_MAXIMUM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TASK_ESTIMATED_DURATION_MAXIMUM);
	public static final String SYMBOLIC_ATTR_TASK_ESTIMATED_DURATION_MINIMUM = "attribute_TaskEstimatedDurationMinimum";
	public static final String ATTR_TASK_ESTIMATED_DURATION_MINIMUM = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TASK_ESTIMATED_DURATION_MINIMUM);
	public static final String SYMBOLIC_ATTR_TASK_ESTIMATED_FINISH_DATE = "attribute_TaskEstimatedFinishDate";
	public static final String ATTR_TASK_ESTIMATED_FINISH_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TASK_ESTIMATED_FINISH_DATE);
	public static final String SYMBOLIC_ATTR_TASK_ESTIMATED_START_DATE = "attribute_TaskEstimatedStartDate";
	public static final String ATTR_TASK_ESTIMATED_START_DATE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TASK_ESTIMATED_START_DATE);
	public static final String SYMBOLIC_ATTR_TASK_REQUIREMENT = "attribute_TaskRequirement";
	public static final String ATTR_TASK_REQUIREMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TASK_REQUIREMENT);
	public static final String SYMBOLIC_ATTR_TITLE = "attribute_Title";
	public static final String ATTR_TITLE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TITLE);
	public static final String SYMBOLIC_ATTR_TNA_TYPE = "attribute_TnAType";
	public static final String ATTR_TNA_TYPE = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TNA_TYPE);
	public static final String SYMBOLIC_ATTR_TRANSIT_TIME = "attribute_TransitTime";
	public static final String ATTR_TRANSIT_TIME = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TRANSIT_TIME);
	/**
	 * The key spells "DateofStartCalculation" with a lower-case "of", matching the spelling style
	 * of the country keys.
	 */
	public static final String SYMBOLIC_ATTR_DATE_OF_START_CALCULATION = "attribute_DateofStartCalculation";
	public static final String ATTR_DATE_OF_START_CALCULATION = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_DATE_OF_START_CALCULATION);
	/**
	 * This is the last attribute pair. Like the others, it must remain below its SYMBOLIC_ key.
	 */
	public static final String SYMBOLIC_ATTR_TNA_REFRESH_TIMESTAMP = "attribute_TnARefreshTimestamp";
	public static final String ATTR_TNA_REFRESH_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_TNA_REFRESH_TIMESTAMP);

	// Relationship symbolic names
	public static final String SYMBOLIC_REL_ACCCREATED_FROM = "relationship_ACCCreatedFrom";
	/**
	 * Relationship pairs use the prefix "relationship_" on every key. The field name here is taken
	 * as written from the key "ACCCreatedFrom".
	 */
	public static final String REL_ACCCREATED_FROM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ACCCREATED_FROM);
	public static final String SYMBOLIC_REL_AGENDA_ITEM = "relationship_AgendaItem";
	public static final String REL_AGENDA_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_AGENDA_ITEM);
	public static final String SYMBOLIC_REL_ASSIGNED_DOCUMENTS = "relationship_AssignedDocuments";
	public static final String REL_ASSIGNED_DOCUMENTS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSIGNED_DOCUMENTS);
	public static final String SYMBOLIC_REL_ASSIGNED_TASKS = "relationship_AssignedTasks";
	public static final String REL_ASSIGNED_TASKS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSIGNED_TASKS);
	/**
	 * The assortment relationship keys split into component, detail and product detail. Further
	 * down come product info, material detail, BMC detail and a sub-product link, each resolved
	 * separately.
	 */
	public static final String SYMBOLIC_REL_ASSORTMENT_TNA_COMPONENT = "relationship_AssortmentTnAComponent";
	public static final String REL_ASSORTMENT_TNA_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_TNA_COMPONENT);
	public static final String SYMBOLIC_REL_ASSORTMENT_TNA_DETAIL = "relationship_AssortmentTnADetail";
	public static final String REL_ASSORTMENT_TNA_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_TNA_DETAIL);
	public static final String SYMBOLIC_REL_ASSORTMENT_TNA_PRODUCT_DETAIL = "relationship_AssortmentTnAProductDetail";
	public static final String REL_ASSORTMENT_TNA_PRODUCT_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_TNA_PRODUCT_DETAIL);
	public static final String SYMBOLIC_REL_BUSINESS_UNIT_PROJECT = "relationship_BusinessUnitProject";
	public static final String REL_BUSINESS_UNIT_PROJECT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_BUSINESS_UNIT_PROJECT);
	/**
	 * REL_CALENDAR and REL_TNA_CALENDAR come from two different keys, so code that needs a
	 * particular calendar relationship must read the matching field.
	 */
	public static final String SYMBOLIC_REL_CALENDAR = "relationship_Calendar";
	public static final String REL_CALENDAR = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CALENDAR);
	public static final String SYMBOLIC_REL_TNA_CALENDAR = "relationship_TnACalendar";
	public static final String REL_TNA_CALENDAR = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_CALENDAR);
	/**
	 * The key reads "CoOwned" with an upper-case O, and the field spells it COOWNED.
	 */
	public static final String SYMBOLIC_REL_COOWNED = "relationship_CoOwned";
	public static final String REL_COOWNED = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COOWNED);
	public static final String SYMBOLIC_REL_COMPANY_PROJECT = "relationship_CompanyProject";
	public static final String REL_COMPANY_PROJECT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPANY_PROJECT);
	public static final String SYMBOLIC_REL_COMPANY_PROJECT_TEMPLATES = "relationship_CompanyProjectTemplates";
	public static final String REL_COMPANY_PROJECT_TEMPLATES = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_COMPANY_PROJECT_TEMPLATES);
	public static final String SYMBOLIC_REL_CUSTOMER_DESIGN = "relationship_CustomerDesign";
	public static final String REL_CUSTOMER_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CUSTOMER_DESIGN);
	/**
	 * The field is named DATA_VAULTS, but its key is "relationship_ProjectVaults". Searches for
	 * the schema name should use the key string rather than the field name.
	 */
	public static final String SYMBOLIC_REL_DATA_VAULTS = "relationship_ProjectVaults";
	public static final String REL_DATA_VAULTS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DATA_VAULTS);
	public static final String SYMBOLIC_REL_DECISION = "relationship_Decision";
	public static final String REL_DECISION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DECISION);
	public static final String SYMBOLIC_REL_DECISION_APPLIES_TO = "relationship_DecisionAppliesTo";
	public static final String REL_DECISION_APPLIES_TO = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DECISION_APPLIES_TO);
	/**
	 * REL_DELETED_SUBTASK and REL_SUBTASK, further down, are separate relationships with separate
	 * keys.
	 */
	public static final String SYMBOLIC_REL_DELETED_SUBTASK = "relationship_DeletedSubtask";
	public static final String REL_DELETED_SUBTASK = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DELETED_SUBTASK);
	public static final String SYMBOLIC_REL_DEPENDENCY = "relationship_Dependency";
	public static final String REL_DEPENDENCY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DEPENDENCY);
	public static final String SYMBOLIC_REL_EARLY_TNA_ASSORTMENT_ALLOCATION = "relationship_EarlyTnAAssortmentAllocation";
	public static final String REL_EARLY_TNA_ASSORTMENT_ALLOCATION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_EARLY_TNA_ASSORTMENT_ALLOCATION);
	/**
	 * REL_EFFORT and REL_HASEFFORTS, near the end of this group, resolve from different keys:
	 * "Effort" and "hasEfforts".
	 */
	public static final String SYMBOLIC_REL_EFFORT = "relationship_Effort";
	public static final String REL_EFFORT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_EFFORT);
	public static final String SYMBOLIC_REL_FEATURE_TASK_BREAKDOWN = "relationship_FeatureTaskBreakdown";
	public static final String REL_FEATURE_TASK_BREAKDOWN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_FEATURE_TASK_BREAKDOWN);
	public static final String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
	public static final String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_IMAGE_HOLDER);
	public static final String SYMBOLIC_REL_INITIATED_TEMPLATE_PROJECT = "relationship_InitiatedTemplateProject";
	public static final String REL_INITIATED_TEMPLATE_PROJECT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_INITIATED_TEMPLATE_PROJECT);
	public static final String SYMBOLIC_REL_INTERNAL_DESIGN = "relationship_InternalDesign";
	public static final String REL_INTERNAL_DESIGN = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_INTERNAL_DESIGN);
	public static final String SYMBOLIC_REL_LINK_URL = "relationship_LinkURL";
	public static final String REL_LINK_URL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_LINK_URL);
	public static final String SYMBOLIC_REL_MARKUP = "relationship_Markup";
	public static final String REL_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MARKUP);
	public static final String SYMBOLIC_REL_MEETING_CONTEXT = "relationship_MeetingContext";
	public static final String REL_MEETING_CONTEXT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MEETING_CONTEXT);
	public static final String SYMBOLIC_REL_MEMBER = "relationship_Member";
	public static final String REL_MEMBER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MEMBER);
	public static final String SYMBOLIC_REL_OBJECT_ROUTE = "relationship_ObjectRoute";
	public static final String REL_OBJECT_ROUTE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_OBJECT_ROUTE);
	public static final String SYMBOLIC_REL_PENDING_JOB = "relationship_PendingJob";
	public static final String REL_PENDING_JOB = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PENDING_JOB);
	/**
	 * The production and early relationships above and here each resolve from a key that names its
	 * own kind of assortment link.
	 */
	public static final String SYMBOLIC_REL_PRODUCTION_TNA_ASSORTMENT_ORDER = "relationship_ProductionTnAAssortmentOrder";
	public static final String REL_PRODUCTION_TNA_ASSORTMENT_ORDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCTION_TNA_ASSORTMENT_ORDER);
	public static final String SYMBOLIC_REL_PROGRAM_PROJECT = "relationship_ProgramProject";
	public static final String REL_PROGRAM_PROJECT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PROGRAM_PROJECT);
	public static final String SYMBOLIC_REL_PROJECT_ACCESS_KEY = "relationship_ProjectAccessKey";
	public static final String REL_PROJECT_ACCESS_KEY = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PROJECT_ACCESS_KEY);
	public static final String SYMBOLIC_REL_PROJECT_ACCESS_LIST = "relationship_ProjectAccessList";
	public static final String REL_PROJECT_ACCESS_LIST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PROJECT_ACCESS_LIST);
	public static final String SYMBOLIC_REL_PROJECT_QUESTION = "relationship_ProjectQuestion";
	public static final String REL_PROJECT_QUESTION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PROJECT_QUESTION);
	public static final String SYMBOLIC_REL_PUBLISH_SUBSCRIBE = "relationship_PublishSubscribe";
	public static final String REL_PUBLISH_SUBSCRIBE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PUBLISH_SUBSCRIBE);
	public static final String SYMBOLIC_REL_QUESTION = "relationship_Question";
	public static final String REL_QUESTION = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_QUESTION);
	public static final String SYMBOLIC_REL_REFERENCE_DOCUMENT = "relationship_ReferenceDocument";
	public static final String REL_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFERENCE_DOCUMENT);
	public static final String SYMBOLIC_REL_REFRESH_REFERENCE = "relationship_RefreshReference";
	public static final String REL_REFRESH_REFERENCE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFRESH_REFERENCE);
	public static final String SYMBOLIC_REL_RELATED_PROJECTS = "relationship_RelatedProjects";
	public static final String REL_RELATED_PROJECTS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RELATED_PROJECTS);
	public static final String SYMBOLIC_REL_RESOLVED_TO = "relationship_ResolvedTo";
	public static final String REL_RESOLVED_TO = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RESOLVED_TO);
	public static final String SYMBOLIC_REL_RISK = "relationship_Risk";
	public static final String REL_RISK = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RISK);
	public static final String SYMBOLIC_REL_RISK_ITEM = "relationship_RiskItem";
	public static final String REL_RISK_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_RISK_ITEM);
	public static final String SYMBOLIC_REL_ROADMAP_TASK = "relationship_RoadmapTask";
	public static final String REL_ROADMAP_TASK = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ROADMAP_TASK);
	/**
	 * The selected-template relationship is distinct from REL_TNA_TEMPLATE_BRAND and
	 * REL_TNA_TEMPLATE_EVENT further down.
	 */
	public static final String SYMBOLIC_REL_SELECTED_TNA_TEMPLATE = "relationship_SelectedTnATemplate";
	public static final String REL_SELECTED_TNA_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_TNA_TEMPLATE);
	public static final String SYMBOLIC_REL_SUBSCRIBED_ITEM = "relationship_SubscribedItem";
	public static final String REL_SUBSCRIBED_ITEM = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUBSCRIBED_ITEM);
	public static final String SYMBOLIC_REL_SUBTASK = "relationship_Subtask";
	public static final String REL_SUBTASK = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUBTASK);
	public static final String SYMBOLIC_REL_TASK = "relationship_Task";
	public static final String REL_TASK = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TASK);
	public static final String SYMBOLIC_REL_TASK_DELIVERABLE = "relationship_TaskDeliverable";
	public static final String REL_TASK_DELIVERABLE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TASK_DELIVERABLE);
	public static final String SYMBOLIC_REL_TECHNICAL_PACKAGE = "relationship_TechnicalPackage";
	public static final String REL_TECHNICAL_PACKAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TECHNICAL_PACKAGE);
	public static final String SYMBOLIC_REL_THREAD = "relationship_Thread";
	public static final String REL_THREAD = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_THREAD);
	/**
	 * The TnA relationships below cover component, detail, event, event detail, material, product
	 * and sub-product. Each has its own key and its own resolved value.
	 */
	public static final String SYMBOLIC_REL_TNA_COMPONENT = "relationship_TnAComponent";
	public static final String REL_TNA_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_COMPONENT);
	public static final String SYMBOLIC_REL_TNA_DETAIL = "relationship_TnADetail";
	public static final String REL_TNA_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_DETAIL);
	public static final String SYMBOLIC_REL_TNA_EVENT = "relationship_TnAEvent";
	public static final String REL_TNA_EVENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_EVENT);
	public static final String SYMBOLIC_REL_TNA_EVENT_DETAIL = "relationship_TnAEventDetail";
	public static final String REL_TNA_EVENT_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_EVENT_DETAIL);
	public static final String SYMBOLIC_REL_TNA_MATERIAL = "relationship_TnAMaterial";
	public static final String REL_TNA_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_MATERIAL);
	public static final String SYMBOLIC_REL_TNA_PRODUCT = "relationship_TnAProduct";
	public static final String REL_TNA_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_PRODUCT);
	/**
	 * The field is named TNA_PRODUCT_VARIANT, but its key is "relationship_VariantTnA", with the
	 * words in the other order.
	 */
	public static final String SYMBOLIC_REL_TNA_PRODUCT_VARIANT = "relationship_VariantTnA";
	public static final String REL_TNA_PRODUCT_VARIANT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_PRODUCT_VARIANT);
	public static final String SYMBOLIC_REL_TNA_SUB_PRODUCT = "relationship_TnASubProduct";
	public static final String REL_TNA_SUB_PRODUCT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_SUB_PRODUCT);
	public static final String SYMBOLIC_REL_TNA_TEMPLATE_BRAND = "relationship_TnATemplateBrand";
	public static final String REL_TNA_TEMPLATE_BRAND = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_TEMPLATE_BRAND);
	public static final String SYMBOLIC_REL_TNA_TEMPLATE_EVENT = "relationship_TnATemplateEvent";
	public static final String REL_TNA_TEMPLATE_EVENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_TEMPLATE_EVENT);
	public static final String SYMBOLIC_REL_WORKFLOW_CONTENT = "relationship_WorkflowContent";
	public static final String REL_WORKFLOW_CONTENT = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_WORKFLOW_CONTENT);
	/**
	 * This key starts with a lower-case "has". The field name drops that distinction, so the key
	 * string is the one to rely on.
	 */
	public static final String SYMBOLIC_REL_HASEFFORTS = "relationship_hasEfforts";
	public static final String REL_HASEFFORTS = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_HASEFFORTS);
	public static final String SYMBOLIC_REL_TNA_PRODUCT_MATERIAL = "relationship_TnAProductMaterial";
	public static final String REL_TNA_PRODUCT_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_PRODUCT_MATERIAL);
	/**
	 * REL_TNA_DEPENDENCY_MATERIAL is resolved from its own key. It is independent of
	 * ATTR_DEPENDENCY_MATERIAL and of REL_DEPENDENCY, which use different keys.
	 */
	public static final String SYMBOLIC_REL_TNA_DEPENDENCY_MATERIAL = "relationship_TnADependencyMaterial";
	public static final String REL_TNA_DEPENDENCY_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_TNA_DEPENDENCY_MATERIAL);
	public static final String SYMBOLIC_REL_ASSORTMENT_TNA_PRODUCT_INFO = "relationship_AssortmentTnAProductInfo";
	public static final String REL_ASSORTMENT_TNA_PRODUCT_INFO = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_TNA_PRODUCT_INFO);
	public static final String SYMBOLIC_REL_ASSORTMENT_TNA_MATERIAL_DETAIL = "relationship_AssortmentTnAMaterialDetail";
	public static final String REL_ASSORTMENT_TNA_MATERIAL_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_TNA_MATERIAL_DETAIL);
	public static final String SYMBOLIC_REL_ASSORTMENT_TNA_BMC_DETAIL = "relationship_AssortmentTnABMCDetail";
	public static final String REL_ASSORTMENT_TNA_BMC_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_ASSORTMENT_TNA_BMC_DETAIL);
	public static final String SYMBOLIC_REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT = "relationship_TnASubProductDetailAssortmentSubProduct";
	/**
	 * This is the last relationship pair, and its long key wraps the call onto a second line.
	 */
	public static final String REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT);

	// Policy symbolic names
	public static final String SYMBOLIC_POLICY_EARLY_TNA = "policy_EarlyTnA";
	/**
	 * Policy pairs use the prefix "policy_" on every key and resolve exactly as the groups above
	 * do.
	 */
	public static final String POLICY_EARLY_TNA = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_EARLY_TNA);
	public static final String SYMBOLIC_POLICY_PRODUCTION_TNA = "policy_ProductionTnA";
	public static final String POLICY_PRODUCTION_TNA = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_PRODUCTION_TNA);
	/**
	 * The project task and software task policies are two separate keys, and project template is a
	 * third.
	 */
	public static final String SYMBOLIC_POLICY_PROJECT_TASK = "policy_ProjectTask";
	public static final String POLICY_PROJECT_TASK = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_PROJECT_TASK);
	public static final String SYMBOLIC_POLICY_PROJECT_TEMPLATE = "policy_ProjectTemplate";
	public static final String POLICY_PROJECT_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_PROJECT_TEMPLATE);
	public static final String SYMBOLIC_POLICY_SOFTWARE_TASK = "policy_SoftwareTask";
	public static final String POLICY_SOFTWARE_TASK = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SOFTWARE_TASK);
	public static final String SYMBOLIC_POLICY_TNA_DETAIL = "policy_TnADetail";
	public static final String POLICY_TNA_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_TNA_DETAIL);
	public static final String SYMBOLIC_POLICY_TNA_EVENT_DEFINITION = "policy_TnAEventDefinition";
	public static final String POLICY_TNA_EVENT_DEFINITION = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_TNA_EVENT_DEFINITION);
	public static final String SYMBOLIC_POLICY_TNA_EVENT_DETAIL = "policy_TnAEventDetail";
	public static final String POLICY_TNA_EVENT_DETAIL = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_TNA_EVENT_DETAIL);
	public static final String SYMBOLIC_POLICY_TNA_EVENT_TEMPLATE = "policy_TnAEventTemplate";
	public static final String POLICY_TNA_EVENT_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_TNA_EVENT_TEMPLATE);
	public static final String SYMBOLIC_POLICY_TNA_TEMPLATE = "policy_TnATemplate";
	public static final String POLICY_TNA_TEMPLATE = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_TNA_TEMPLATE);
	/**
	 * This is the final getSchemaProperty call in the file, so it is the last one run during class
	 * initialization. If any call in the file throws, the first access fails with
	 * ExceptionInInitializerError and later accesses fail with NoClassDefFoundError, which leaves
	 * every resolved field unreadable.
	 */
	public static final String SYMBOLIC_POLICY_ASSORTMENT_TNA_PRODUCT_INFO = "policy_AssortmentTnAProductInfo";
	public static final String POLICY_ASSORTMENT_TNA_PRODUCT_INFO = PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_ASSORTMENT_TNA_PRODUCT_INFO);

	// State symbolic names
	public static final String SYMBOLIC_STATE_ACTIVE = "state_Active";
	/**
	 * State entries hold only the symbolic key, with the prefix "state_", and nothing in this
	 * class resolves them. They are compile-time constants, so reading them never starts class
	 * initialization.
	 */
	public static final String SYMBOLIC_STATE_ASSIGN = "state_Assign";
	public static final String SYMBOLIC_STATE_ASSORTMENT_LINE_DROPPED = "state_AssortmentLineDropped";
	/**
	 * "state_Complete" and "state_Completed" are two distinct strings, not spellings of one state.
	 * A lookup that uses one will not match the other.
	 */
	public static final String SYMBOLIC_STATE_COMPLETE = "state_Complete";
	public static final String SYMBOLIC_STATE_COMPLETED = "state_Completed";
	public static final String SYMBOLIC_STATE_CONFIRMED = "state_Confirmed";
	public static final String SYMBOLIC_STATE_CREATE = "state_Create";
	public static final String SYMBOLIC_STATE_EXISTS = "state_Exists";
	public static final String SYMBOLIC_STATE_IDENTIFY = "state_Identify";
	/**
	 * The inactive key is its own string and is not derived from the active key above.
	 */
	public static final String SYMBOLIC_STATE_INACTIVE = "state_Inactive";
	public static final String SYMBOLIC_STATE_PLANNED = "state_Planned";
	public static final String SYMBOLIC_STATE_PRELIMINARY = "state_Preliminary";
	public static final String SYMBOLIC_STATE_REVIEW = "state_Review";
	/**
	 * This is the last state key. New entries in this group need no resolved partner and no
	 * particular order, because nothing here reads them.
	 */
	public static final String SYMBOLIC_STATE_WORKING = "state_Working";
}
