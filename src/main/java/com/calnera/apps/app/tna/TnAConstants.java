/*
 * Holds the shared constants of the TnA code: validation message texts, spreadsheet column and
 * field keys, event and template names, rule and module codes, and schema names with their
 * symbolic keys. Values written as plain literals are compile-time constants, so other classes
 * copy them in when they are compiled, and changing one means recompiling its users. Values
 * produced by method calls, such as PropertyUtil.getSchemaProperty, ExpressionBuilder or
 * Class.getPackage, are computed once, in textual order, when the class is first initialized, and
 * callers read them at runtime. If any of those calls throws during that step, class
 * initialization fails and the class cannot be used.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.msgbox.MsgBoxConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.util.PropertyUtil;

@SuppressWarnings("unchecked")

public final class TnAConstants {

	/**
	 * Private and empty, so the class cannot be instantiated; together with final it makes this a
	 * holder whose members are reached only statically.
	 */
	private TnAConstants() {
	}

	/**
	 * Takes the package name from TnAConsts rather than from this class, by asking its Class
	 * object at initialization, so the result follows whichever package that class is compiled
	 * into.
	 */
	public static final String PACKAGE_NAME = TnAConsts.class.getPackage()
			.getName();
	public static final String UNASSIGNED = "Unassigned";
	/**
	 * Holds the literal word blank, not an empty string, so an equals check against "" does not
	 * match it.
	 */
	public static final String BLANK_KEY_VALUE = "blank";

	public static final String KEY_EVENT_NAME_IS_REQUIRED = "EventName is required in line ";
	public static final String KEY_EVENT_TYPE_IS_REQUIRED = "EventType is required in line ";
	public static final String KEY_EVENT_MATCH_CLOSING_DATE_IS_REQUIRED = "MatchWithClosingDate is required in line ";
	public static final String KEY_EVENT_NAME_IS_DUPLICATED = "EventName is duplicated in line ";
	public static final String KEY_LOOK_UP_WORKING_DAY_IS_CHECKED = "LookUpWorkingDay is checked in line";;

	/** Common **/
	public static final String COLUMN_NAME_SEQUENCE = MsgBoxConstants.ATTR_SEQUENCE;

	/** Event Master List Spreadsheet columns **/
	public static final String COLUMN_NAME_EVENT_NAME = "EventName";
	public static final String COLUMN_NAME_EVENT_TYPE = "EventType";
	public static final String COLUMN_NAME_MATCH_WITH_CLOSING_DAY = "MatchWithClosingDay";
	public static final String COLUMN_NAME_LOOKUP_CALENDAR = "LookupCalendar";
	public static final String COLUMN_NAME_ACTUAL_DATE_FEED_FROM = "ActualDateFeedFrom";

	/**
	 * Both prefixes end with a dot, so appending a suffix forms a dotted key, e.g.
	 * YES_NO_INDICATOR_ICON + "Yes" gives "emxSourcingAccelerator.Yes_No_Indicator_Icon.Yes".
	 */
	public static final String YES_NO_INDICATOR_ICON = "emxSourcingAccelerator.Yes_No_Indicator_Icon.";
	public static final String YES_NO_INDICATOR_TOOLTIP = "emxSourcingAccelerator.Yes_No_Indicator_Tooltip.";

	/**
	 * Holds the same text as the first segment of the two prefixes above; they are separate
	 * literals, so editing one does not change the others.
	 */
	public static final String REGISTER_SUIT = "emxSourcingAccelerator";

	/**
	 * Builds a single select expression that reads the product-type attribute when the object's
	 * type is kind of the product TnA template type, and the material-type attribute otherwise, so
	 * one select covers both kinds of template. The bracketed names come from TnAConsts; if they
	 * were T, P and M the text would be evaluate[if (type.kindOf[T]==True) then (attribute[P])
	 * else (attribute[M])].
	 */
	public static final String KEY_SELECT_PRODUCT_MATERIAL_TYPE = "evaluate[if (type.kindOf["
			+ TnAConsts.TYPE_PRODUCT_TNA_TEMPLATE
			+ "]==True) then (attribute["
			+ TnAConsts.ATTR_PRODUCT_TYPE
			+ "]) else (attribute["
			+ TnAConsts.ATTR_MATERIAL_TYPE + "])]";

	/** Product Material TnA Screen for Product & Material TnA Selector **/
	public static final String KEY_ACTUAL_TYPE = "TypeActual";

	/** Event Master List Module **/
	public static final String TNA_TYPE_EARLY_TNA = "Early TnA";
	public static final String TNA_TYPE_PRODUCTION_TNA = "Produciton TnA";

	/** COE Module **/
	public static final String TNA_TEMPLATE_NAME_FG_TRADE_POINT_DATE = "FG Trade Point Date";
	/**
	 * This and the neighbouring template names hold the same texts as
	 * EVENT_NAME_GREIGE_COMMIT_DUE, EVENT_NAME_FG_TRADE_POINT_DATE and
	 * EVENT_NAME_COLOR_COMMIT_DUE; each is its own constant, so editing one side breaks any
	 * equality check between a template name and an event name.
	 */
	public static final String TNA_TEMPLATE_NAME_GREIGE_COMMIT_DUE = "Greige Commit Due";
	public static final String TNA_TEMPLATE_NAME_COLOR_FINISH_COMMIT_DUE = "Color/Finish Commit Due";

	/**
	 * HTML line-break markup; inserting it between joined message parts makes them show on
	 * separate lines when the text is rendered as HTML.
	 */
	public static final String JS_BREAK = "<BR/>";

	/** Basic Field **/
	public static final String FALSE_KEY = "False";
	public static final String TRUE_KEY = "True";
	public static final String HREF_KEY = "href";
	/**
	 * Holds the same text as KEY_ACCESS_READ; the two are separate constants, so editing one
	 * leaves the other as "read".
	 */
	public static final String READ_KEY = "read";
	public static final String DUMMY_ID = "dummyId";
	public static final String SELECTED_OBJECT_IDS = "selectedObjectIds";

	/**
	 * Built once at initialization by ExpressionBuilder from BMCConstants.REL_SELECTED_MATERIAL,
	 * not from REL_SELECTED_MATERIAL declared later in this class, so changing the local
	 * relationship field does not alter this expression.
	 */
	public static final String SELECT_COMPONENT_MATERIAL_ID = new ExpressionBuilder()
			.from(BMCConstants.REL_SELECTED_MATERIAL).to().id().toString();

	/** Key Word **/
	public static final String KEY_CYCLE_EXISTS = "Cycle Exists";
	/**
	 * A String.format pattern with one %s slot, e.g. String.format(KEY_FIELD_IS_REQUIRED,
	 * "ShipMode") gives "Field ShipMode is required"; calling format without an argument throws
	 * MissingFormatArgumentException.
	 */
	public static final String KEY_FIELD_IS_REQUIRED = "Field %s is required";
	public static final String KEY_NUMBER_OF_DEPENDENCY_MATERIAL_VIOLATED = "Number Of Dependency Material Violated";
	public static final String KEY_DEPENDENCY_DOES_NOT_EXISTS = "Dependency Does Not Exists";
	public static final String KEY_EARLY_TNA_CREATE_STEP1_VALUE_MAP = "EarlyTnACreateStep1";
	public static final String KEY_NUMBER_OF_INCLUDED_IN_TNA_VIOLATED = "Number Of Included In TnA Violated";
	public static final String KEY_UPDATED_SUCCESS_FLAG = "Updated";
	public static final String KEY_UPDATED_PRODUCT_TEMPALTE = "UpdatedProductTempalte";
	public static final String KEY_UPDATED_MATERIAL_TEMPALTE = "UpdatedMaterialTempalte";
	public static final int KEY_EXPAND_LEVEL_TWO = 2;
	public static final String KEY_OLD_TNA_DETAIL_TEMPLATE_MAP = "oldTnADetailTemplateMap";
	public static final String KEY_IS_SELECTED_MATERIAL = "Is Selected Material";
	public static final String KEY_APPLY_TO_PRODUCT_NEW_IDS = "applyToProdNewIds";
	/**
	 * Aliases StyleConstants.ATTRIBUTE_SORT_ORDER, so its value follows that class rather than
	 * being fixed here.
	 */
	public static final String KEY_SORT_ORDER = StyleConstants.ATTRIBUTE_SORT_ORDER;
	public static final String KEY_MATERIAL_ID = "mtrlId";
	public static final String KEY_PRIMARY_SORT = "Primary Sort";
	public static final String KEY_SECONDARY_SORT = "Secondary Sort";
	public static final String KEY_PRODUCT_MATERIAL_MAP = "productMaterialMap";
	public static final String KEY_INCLUDE_IN_TNA = "includeInTnA";
	public static final String KEY_TNA_STATE = "TnAState";
	public static final String KEY_DEP_MAT_FOUND = "DepMatFound";
	public static final String KEY_IS_HOLIDAY = "isHoliday";
	public static final String KEY_TOOLTIPS = "tooltips";
	public static final String KEY_ACCESS_READ = "read";

	public static final String SYMBOLIC_ATTR_DESCRIPTION = "attribute_Description";
	/**
	 * Resolved at initialization by PropertyUtil.getSchemaProperty from the symbolic key above.
	 * The same pairing, a SYMBOLIC_ constant holding the key and a second field holding the
	 * looked-up name, repeats through the rest of the class, and code working with schema names
	 * should use the looked-up field.
	 */
	public static final String FIELD_NAME_DESCRIPTION = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_DESCRIPTION);

	public static final String FIELD_NAME_PRODUCT_TEMPLATE_FOR_PACK = "ProductTemplateForPack";
	public static final String FIELD_NAME_PRODUCT_TEMPLATE = "ProductTemplate";
	public static final String FIELD_NAME_CALCULATED_FROM = "CalculatedFrom";

	public static final String SYMBOLIC__ATTR_DATE = "attribute_Date";
	public static final String FIELD_NAME_DATE = PropertyUtil
			.getSchemaProperty(SYMBOLIC__ATTR_DATE);

	/**
	 * Holds the same text as COLUMN_NAME_SHIP_MODE, so a field key and a column key named this way
	 * address the same map entry.
	 */
	public static final String FIELD_NAME_SHIP_MODE = "ShipMode";
	public static final String FIELD_NAME_COUNTRY_OF_ORIGIN = "CountryOfOrigin";
	public static final String FIELD_NAME_COUNTRY_OF_IMPORT = "CountryOfImport";
	public static final String FIELD_NAME_LADING_PORT = "LadingPort";
	public static final String FIELD_NAME_FINAL_DESTINATION = "FinalDestination";

	public static final String FIELD_NAME_PRODUCTION_LEAD_TIME = "ProductionLeadTime";
	public static final String FIELD_NAME_ADDITIONAL_PROCESS_REMARKS = "AdditionalProcessRemarks";
	public static final String FIELD_NAME_AUTO_SHIF_NON_WORKING_DAY = "AutoShifNonWorkingDay";

	/** Column Name **/
	public static final String COLUMN_NAME_INCLUDE_IN_TNA = "IncludeInTnA";
	public static final String COLUMN_NAME_DEPENDENCY_MATERIAL = "DependencyMaterial";
	public static final String COLUMN_NAME_MATEIRAL_TEMPLATE = "MaterialTemplate";
	public static final String COLUMN_NAME_BULK_LEAD_TIME = "BulkLeadTime";
	public static final String COLUMN_NAME_PRODUCTION_DYING_LEAD_TIME = "ProdDyingLeadTime";

	public static final String COLUMN_NAME_SHIP_TO_COUNTRY = "ShipToCountry";
	public static final String COLUMN_NAME_FACTORY_LOCATION = "FactoryLocation";
	public static final String COLUMN_NAME_SHIP_MODE = "ShipMode";
	/**
	 * Unlike FIELD_NAME_LADING_PORT, which is "LadingPort", this column key carries a Material
	 * prefix, so the two address different entries.
	 */
	public static final String COLUMN_NAME_LADING_PORT = "MaterialLadingPort";
	/**
	 * Looked up inline from the symbolic key, with no SYMBOLIC_ constant kept beside it.
	 */
	public static final String COLUMN_NAME_COMMENT = PropertyUtil
			.getSchemaProperty("attribute_Comment");

	public static final String COLUMN_NAME_ALTERNATIVE_SOURCE = "AlternativeSource";

	public static final String CALCULATED = "Calculated";

	public static final String SYMBOLIC_TYPE_PLAN = "type_Plan";
	/**
	 * Resolved from the schema at initialization, while ACTUAL below is a fixed literal, so the
	 * two values come from different sources.
	 */
	public static final String PLAN = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_PLAN);
	public static final String ACTUAL = "Actual";

	/* Range Actual DateFeedFrom */
	public static final String RANGE_ACTUAL_DATE_FEED_FROM_USER_INPUT = "User Input";
	/**
	 * The BMC values do not all map to event names by dropping the prefix: "BMC Greige Commit Due"
	 * minus "BMC " matches EVENT_NAME_GREIGE_COMMIT_DUE, but "BMC Color Finish Commit Due" gives
	 * "Color Finish Commit Due", which lacks the slash in "Color/Finish Commit Due".
	 */
	public static final String RANGE_ACTUAL_DATE_FEED_FROM_BMC_GREIGE_COMMIT_DUE = "BMC Greige Commit Due";
	public static final String RANGE_ACTUAL_DATE_FEED_FROM_BMC_COLOR_COMMIT_DUE = "BMC Color Finish Commit Due";
	public static final String RANGE_ACTUAL_DATE_FEED_FROM_BMC_ACTUAL_MATERIAL_AC_DATE = "BMC Actual Material AC Date";

	/* Event Name */
	public static final String EVENT_NAME_COLOR_COMMIT_DUE = "Color/Finish Commit Due";
	public static final String EVENT_NAME_GREIGE_COMMIT_DUE = "Greige Commit Due";
	public static final String EVENT_NAME_MATERIAL_AC_DATE = "Material AC Date";
	public static final String EVENT_NAME_FG_AC_DATE = "FG AC Date";
	public static final String EVENT_NAME_FG_TRADE_POINT_DATE = "FG Trade Point Date";
	public static final String EVENT_NAME_FG_ORDER_CONFIRMATION = "FG Order Confirmation";

	/* TnA Rules */
	public static final String VALIDATION_PTNA_CREATE_CHECK_MATERIAL_RULES = "PTnACreateCheckMaterialDetailRules";
	public static final String VALIDATION_PTNA_CREATE_CHECK_PRODUCT_DETAIL_RULES = "PTnACreateCheckProductDetailRules";
	public static final String VALIDATION_PTNA_CREATE_CHECK_WITHOUT_MTRL_GROUP_RULES = "PTnACreateCheckWithoutMaterialDetailGroupRules";
	public static final String VALIDATION_PTNA_CREATE_CHECK_WITH_MTRL_GROUP_RULES = "PTnACreateCheckWithMaterialDetailGroupRules";

	/**
	 * Short module codes; they are case-sensitive literals, so "PTnA" and "ptna" are different
	 * strings.
	 */
	public static final String MODULE_CODE_PTNA = "PTnA";
	public static final String MODULE_CODE_TNAA = "TnAA";

	/**
	 * Kept as the string "1" rather than an int, so it equals a text value "1" under String.equals
	 * but never an Integer.
	 */
	public static final String KEY_FREQUENCY_WEEKLY = "1";

	/** Schema Definition **/
	/* Company */
	public static final String SYMBOLIC_TYPE_COMPANY = "type_Company";
	public static final String TYPE_COMPANY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_COMPANY);

	/* Task */
	public static final String SYMBOLIC_TYPE_TASK = "type_Task";
	public static final String TYPE_TASK = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_TASK);

	public static final String SYMBOLIC_TYPE_PRODUCT_COMPONENT = "type_ProductComponent";
	public static final String TYPE_PRODUCT_COMPONENT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_PRODUCT_COMPONENT);

	/* ProjectAccessList */
	public static final String SYMBOLIC_TYPE_PROJECT_ACCESS_LIST = "type_ProjectAccessList";
	public static final String TYPE_PROJECT_ACCESS_LIST = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_PROJECT_ACCESS_LIST);

	/* WorkingCalendar */
	public static final String SYMBOLIC_TYPE_WORK_CALENDAR = "type_WorkCalendar";
	public static final String TYPE_WORK_CALENDAR = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_WORK_CALENDAR);

	/* Event */
	public static final String SYMBOLIC_TYPE_EVENT = "type_Event";
	public static final String TYPE_EVENT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_TYPE_EVENT);

	/* Season */
	public static final String SYMBOLIC_ATTR_SEASON = "attribute_Season";
	public static final String ATTR_SEASON = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_SEASON);

	public static final String SYMBOLIC_ATTR_LEAD_TIME_BULK = "attribute_LeadTimeBulk";
	public static final String ATTR_LEAD_TIME_BULK = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_LEAD_TIME_BULK);

	/* SequenceOrder */
	public static final String SYMBOLIC_ATTR_SEQUENCE_ORDER = "attribute_SequenceOrder";
	public static final String ATTR_SEQUENCE_ORDER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_SEQUENCE_ORDER);

	/* TaskConstraintType */
	public static final String SYMBOLIC_ATTR_TASK_CONSTRAINT_TYPE = "attribute_TaskConstraintType";
	public static final String ATTR_TASK_CONSTRAINT_TYPE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TASK_CONSTRAINT_TYPE);

	/* Duration */
	public static final String SYMBOLIC_ATTR_TASK_BASE_ESTIMATED_DURATION = "attribute_TaskBaseEstimatedDuration";
	public static final String ATTR_TASK_BASE_ESTIMATED_DURATION = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TASK_BASE_ESTIMATED_DURATION);

	public static final String SYMBOLIC_ATTR_NUMBER_OF_PROCESS_DAY = "attribute_NumberOfProcessDay";
	public static final String ATTR_NUMBER_OF_PROCESS_DAY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_NUMBER_OF_PROCESS_DAY);

	/* TaskConstraintDate */
	public static final String SYMBOLIC_ATTR_TASK_CONSTRAINT_DATE = "attribute_TaskConstraintDate";
	public static final String ATTR_TASK_CONSTRAINT_DATE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TASK_CONSTRAINT_DATE);

	/* DayNumber */
	public static final String SYMBOLIC_ATTR_DAY_NUMBER = "attribute_DayNumber";
	public static final String ATTR_DAY_NUMBER = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_DAY_NUMBER);

	/* Frequency */
	public static final String SYMBOLIC_ATTR_FREQUENCY = "attribute_Frequency";
	public static final String ATTR_FREQUENCY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_FREQUENCY);

	public static final String APPLICATION_PMC = "PROGRAM";

	public static final String SYMBOLIC_ATTR_ORIGINATOR = "attribute_Originator";
	public static final String ATTR_ORIGINATOR = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_ORIGINATOR);

	public static final String SYMBOLIC_ATTR_SCHEDULE_FROM = "attribute_ScheduleFrom";
	public static final String ATTR_SCHEDULE_FROM = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_SCHEDULE_FROM);

	public static final String SYMBOLIC_ATTR_MARKETING_NAME = "attribute_MarketingName";
	public static final String ATTR_MARKETING_NAME = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_MARKETING_NAME);

	public static final String SYMBOLIC_ATTR_TITLE = "attribute_Title";
	public static final String ATTR_TITLE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_TITLE);

	public static final String SYMBOLIC_ATTR_START_DATE = "attribute_StartDate";
	public static final String ATTR_START_DATE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_START_DATE);

	public static final String SYMBOLIC_ATTR_END_DATE = "attribute_EndDate";
	public static final String ATTR_END_DATE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_END_DATE);

	public static final String SCHEDULE_FROM_START = "Project Start Date";
	public static final String SCHEDULE_FROM_FINISH = "Project Finish Date";

	/**
	 * Aliases AAConstants.ATTR_DELIVERY_DATE1, so the end event follows that class, while the
	 * start event aliases EVENT_NAME_FG_ORDER_CONFIRMATION and so reads "FG Order Confirmation".
	 */
	public static final String CALCULATED_FROM_END_EVENT = AAConstants.ATTR_DELIVERY_DATE1;
	public static final String CALCULATED_FROM_START_EVENT = EVENT_NAME_FG_ORDER_CONFIRMATION;
	public static final String SCUEDULE_DURATION_UNITS_DAYS = "Days";
	/**
	 * Constraint names are stored as full phrases, not codes, so they must match stored text
	 * exactly, including spaces and capital letters.
	 */
	public static final String AS_SOON_AS_POSSIBLE = "As Soon As Possible";
	public static final String AS_LATE_AS_POSSIBLE = "As Late As Possible";
	public static final String FINISH_NO_LATER_THAN = "Finish No Later Than";
	public static final String FINISH_NO_EARLIER_THAN = "Finish No Earlier Than";
	public static final String MUST_FINISH_ON = "Must Finish On";
	public static final String MUST_START_ON = "Must Start On";

	/**
	 * Plain int constants, usable directly in arithmetic; the default finish minus the default
	 * start is 17 - 8 = 9.
	 */
	public static final int DEFAULT_START_TIME = 8;
	public static final int DEFAULT_FINISH_TIME = 17;
	public static final int DEFAULT_LAG_TIME = -1;

	public static final String FG_COUNTRY = "FG Country";
	public static final String MATERIAL_COUNTRY = "Material Country";

	public static final String TASK_REQUIREMENT_OPTIONAL = "Optional";

	public static final String SYMBOLIC_ATTR_MANDATORY = "attribute_Mandatory";
	/**
	 * Unlike TASK_REQUIREMENT_OPTIONAL, which is a fixed literal, this value is looked up from the
	 * symbolic attribute key at initialization.
	 */
	public static final String TASK_REQUIREMENT_MANDATORY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_MANDATORY);

	public static final String KEY_DATE = "date";
	public static final int DEFAULT_AM_TIME = 0;
	public static final int DEFAULT_PM_TIME = 12;

	/* Relationship */
	public static final String SYMBOLIC_REL_PROJECT_ACCESS_LIST = "relationship_ProjectAccessList";
	public static final String REL_PROJECT_ACCESS_LIST = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_PROJECT_ACCESS_LIST);

	public static final String SYMBOLIC_REL_PROJECT_ACCESS_KEY = "relationship_ProjectAccessKey";
	public static final String REL_PROJECT_ACCESS_KEY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_PROJECT_ACCESS_KEY);

	public static final String SYMBOLIC_REL_SELECTED_MATERIAL = "relationship_SelectedMaterial";
	/**
	 * Resolved here from its own symbolic key, separately from the BMCConstants relationship used
	 * to build SELECT_COMPONENT_MATERIAL_ID.
	 */
	public static final String REL_SELECTED_MATERIAL = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_SELECTED_MATERIAL);

	public static final String SYMBOLIC_REL_COMPANY_CALENDAR = "relationship_CompanyCalendar";
	public static final String REL_COMPANY_CALENDAR = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_COMPANY_CALENDAR);

	public static final String SYMBOLIC_REL_CALENDAR_EVENT = "relationship_CalendarEvent";
	public static final String REL_CALENDAR_EVENT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_CALENDAR_EVENT);

	public static final String SYMBOLIC_REL_SELECTED_FINAL_DESTINATION = "relationship_SelectedFinalDestination";
	public static final String REL_SELECTED_FINAL_DESTINATION = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_SELECTED_FINAL_DESTINATION);

	/* Policy */
	public static final String SYMBOLIC_POLICY_PROJECT_ACCESS_LIST = "policy_ProjectAccessList";
	public static final String POLICY_PROJECT_ACCESS_LIST = PropertyUtil
			.getSchemaProperty(SYMBOLIC_POLICY_PROJECT_ACCESS_LIST);

	public static final String SYMBOLIC_POLICY_CALENDAR = "policy_Calendar";
	public static final String POLICY_CALENDAR = PropertyUtil
			.getSchemaProperty(SYMBOLIC_POLICY_CALENDAR);

	/* DependencyType */
	public static final String SYMBOLIC_ATTR_DEPENDENCY_TYPE = "attribute_DependencyType";
	public static final String ATTR_DEPENDENCY_TYPE = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_DEPENDENCY_TYPE);

	/* LagTime */
	public static final String SYMBOLIC_ATTR_LAG_TIME = "attribute_LagTime";
	public static final String ATTR_LAG_TIME = PropertyUtil
			.getSchemaProperty(SYMBOLIC_ATTR_LAG_TIME);

	/* Dependency Type */
	public static final String FINISH_TO_START = "FS";
	public static final String FINISH_TO_FINISH = "FF";
	public static final String START_TO_FINISH = "SF";
	public static final String START_TO_START = "SS";

	public static final String SYMBOLIC_POLICY_CANCELLED_PRODUCTION_TNA = "policy_CancelledProductionTnA";
	public static final String POLICY_CANCELLED_PRODUCTION_TNA = PropertyUtil
			.getSchemaProperty(SYMBOLIC_POLICY_CANCELLED_PRODUCTION_TNA);

	public static final String SYMBOLIC_REL_TNA_EVENT = "relationship_TnAEvent";
	public static final String REL_TNA_EVENT = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_TNA_EVENT);

	public static final String SYMBOLIC_REL_TNA_DEPENDENCY = "relationship_Dependency";
	/**
	 * The symbolic key is the general relationship_Dependency name, with no TnA in it, even though
	 * the field names carry TNA.
	 */
	public static final String REL_TNA_DEPENDENCY = PropertyUtil
			.getSchemaProperty(SYMBOLIC_REL_TNA_DEPENDENCY);

	public static final String DEFAULT_EVENT_NAME = "Default Event Name";

}
