/*
 * Holds the shared constants of the plan package: map and request keys, labels, field names,
 * resource keys, delimiters, and names of schema types, relationships, attributes and roles. Most
 * schema entries come in pairs: a symbolic literal such as "relationship_SRCPlanBrand", and a
 * resolved field filled by passing the same literal to PropertyUtil.getSchemaProperty. Plain
 * literal fields are compile-time constants that the compiler copies into each caller, so reading
 * one does not initialize this class, and changing one means recompiling its users. Fields filled
 * by method calls, including three values read through ConfigFactory, are computed in textual
 * order when the class is first initialized. If any of those calls throws, initialization fails
 * and later uses of the class fail with NoClassDefFoundError.
 */
package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.config.ConfigFactory;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;

/**
 * All members are static final fields and there are no methods, so callers read everything through
 * the class name.
 */
public class PlanConstants {

	/**
	 * Taken from the class itself, so it currently yields "com.calnera.apps.app.plan" and
	 * follows the class if it moves to another package.
	 */
	public static final String PACKAGE_NAME = PlanConstants.class.getPackage().getName();
	
	/**
	 * The stored text "NodeTreeUpdateInfo" is what a reader of the container must match, not the
	 * field name; the match is exact and case-sensitive.
	 */
	public static final String CONTAINER_KEY_UPDATE_INTFO = "NodeTreeUpdateInfo";
	public static final String CONTAINER_KEY_NODE_TREE = "NodeTree";
	
	/**
	 * This holds the same text as PROD_PERIOD_DISPLAY_VALUE and PRODUCTION_PERIOD. Equal string
	 * literals are interned to one instance, so even == between these constants is true, and no
	 * comparison can tell which one was used.
	 */
	public static final String PROD_PERIOD_ELEMENT_NAME = "Production Period";
	public static final String AC_PERIOD_ELEMENT_NAME = "AC Period";
	
	/**
	 * The display values are separate fields from the element names above, although the text is
	 * currently the same. Editing one of them therefore changes only the code that refers to that
	 * field.
	 */
	public static final String PROD_PERIOD_DISPLAY_VALUE = "Production Period";
	public static final String AC_PERIOD_DISPLAY_VALUE = "AC Period";
	
	/**
	 * Passed to String.split, the comma is read as a regular expression but has no special meaning
	 * there. For example, "a,b,,".split(",") gives ["a", "b"], because trailing empty strings are
	 * dropped.
	 */
	public static final String SYMB_COMMA 			 = ",";
	
	/**
	 * SOURCING_PERIOD_ADDITIONAL begins with the text of SOURCING_PERIOD. A startsWith("Sourcing
	 * Period") test therefore matches both, while equals tells them apart.
	 */
	public static final String SOURCING_PERIOD_ADDITIONAL 			 = "Sourcing Period Additional";
	public static final String SOURCING_PERIOD 					     = "Sourcing Period";
	public static final String PRODUCTION_PERIOD 			         = "Production Period";
	public static final String AC_PERIOD 							 = "AC Period";
	public static final String ALL_PERIOD 							 = "";
	public static final String ATTRIBUTE_TYPE                        = "Attribute Type";
	public static final String AGENT_SOURCING_PLAN                   = "Agent Sourcing Plan";
		
	/**
	 * Keys for the entries that describe one tree row. Lookups are exact string matches, so
	 * "Level" would not find the entry stored under LEVEL_KEY.
	 */
	public static final String NODE_KEY         = "node";
	public static final String HAS_CHILDREN_KEY = "hasChildren";
	public static final String LEVEL_KEY        = "level";
	public static final String ROW_EDITABLE     = "RowEditable";
		
	/**
	 * As a String.split pattern this single letter matches only a lower-case z, so "aZb" is not
	 * split while "azb" gives ["a", "b"].
	 */
	public static final String DELIMITER_NODE			= "z";
	
	/**
	 * These keys are matched exactly and case-sensitively, so "selectedtable" would not find an
	 * entry stored under SELECTED_TABLE.
	 */
	public static final String EXPAND_MULTI_LEVELS_JPO = "expandMultiLevelsJPO";
	public static final String SELECTED_TABLE = "selectedTable";
	public static final String TREE_KEY = "tree";
	public static final String WRAPPER_KEY = "wrapper";
	
	/**
	 * Resolved once, during class initialization, from its own copy of the literal rather than
	 * from the field below it. The order of the two fields in this pair therefore has no effect.
	 */
	public static final String ATTR_COUNTRY_OF_ORIGIN = PropertyUtil.getSchemaProperty("attribute_CountryofOrigin");
	public static final String SYMBOLIC_ATTR_COUNTRY_OF_ORIGIN = "attribute_CountryofOrigin";
	
	/**
	 * Keys inside a settings map; each is an independent compile-time constant.
	 */
	public static final String SETTING_MAP_NODE_TREE_ATTRIBUTE = "NodeTreeAttribute";
	public static final String SETTING_MAP_PERIOD_KEY = "PeriodKey";
	public static final String SETTING_MAP_SHOW_PLANNED_UNIT = "showPlannedUnit";
	/**
	 * Descriptions given to aggregated nodes. Comparisons against stored descriptions use this
	 * exact wording.
	 */
	public static final String AGGREGATED_NODE_DESC_TOTAL = "Total";
	public static final String AGGREGATED_NODE_DESC_BALANCE = "Balance";
	
	/**
	 * Keys for the id and the message produced when a copy is made. Both are plain literals, so
	 * they are inlined into callers.
	 */
	public static final String NEW_COPY_ID_KEY = "NewCopyId";
	public static final String NEW_COPY_MSG_KEY = "NewCopyMessage";
	
	public static final String LAST_EDITING_SUPPLIER_PERIOD = "LastEditingSupplierPeriod";
	public static final String NEW_PERIOD_KEY_FOR_SUPPLIER_PERIOD = "NewPeriodKeyForSupplierPeriod";
	public static final String SUPPLIER_PERIOD = "Supplier Period";
	public static final String TOTAL_PLANNED_TOTAL_CAPACITY = "Total Planned/Total Capacity";
	/**
	 * Five of the field names in this group hold the same strings as CALENDAR_TEMPLATE,
	 * PLANNED_FROM, PLANNED_TO, DESCRIPTION and TIME_PERIOD further down. Either name reads the
	 * same key. FIELD_PRODUCT_TYPE and FIELD_SHOW_SEASON_TOTAL have no such twin.
	 */
	public static final String FIELD_CALENDAR_TEMPLATE                      = "CalendarTemplate";
	public static final String FIELD_PLANNED_FROM                           = "PlannedFrom";
	public static final String FIELD_PLANNED_TO                             = "PlannedTo";
	public static final String FIELD_DESCRIPTION                            = "Description";
	public static final String FIELD_PRODUCT_TYPE                           = "ProductType";
	public static final String FIELD_TIME_PERIOD                            = "TimePeriod";
	public static final String FIELD_SHOW_SEASON_TOTAL                      = "ShowSeasonTotal";
	/**
	 * String.valueOf((Object) null) returns "null", so this four-character string equals text
	 * built from a null reference. It is a non-null String and is not itself null.
	 */
	public static final String STR_NULL                                     = "null";

	/**
	 * Each form field pairs with a display-side name. Division adds the suffix "Display", while
	 * the optional attributes use a lower-case "dropdown" prefix. No single rule turns a field
	 * name into its display name.
	 */
	public static final String FIELD_NAME_BRAND											= "Brand";
	public static final String FIELD_NAME_DIVISION									    = "Division";
	public static final String FIELD_NAME_DIVISION_DISPLAY									    = "DivisionDisplay";
	public static final String FIELD_NAME_OPTIONAL_ATTRIBUTE_1							= "OptionalAttribute1";
	public static final String FIELD_NAME_DROP_DOWN_OPTIONAL_ATTRIBUTE_1_DISPLAY        = "dropdownOptionalAttribute1";
	public static final String FIELD_NAME_OPTIONAL_ATTRIBUTE_2							= "OptionalAttribute2";
	public static final String FIELD_NAME_DROP_DOWN_OPTIONAL_ATTRIBUTE_2_DISPLAY        = "dropdownOptionalAttribute2";
	
	/**
	 * The symbolic literal sits next to its resolved form, and the resolved field repeats the
	 * literal in its own call. Editing one string without the other lets the pair drift apart.
	 */
	public static final String SYMBOLIC_RELATIONSHIP_SRC_PLAN_CALENDAR_TEMPLATE  = "relationship_SRCPlanCalendarTemplate";
	public static final String RELATIONSHIP_SRC_PLAN_CALENDAR_TEMPLATE  = PropertyUtil.getSchemaProperty("relationship_SRCPlanCalendarTemplate");
	
	public static final String SYMBOLIC_RELATIONSHIP_SRC_PLAN_BRAND             = "relationship_SRCPlanBrand";
	public static final String RELATIONSHIP_SRC_PLAN_BRAND                      = PropertyUtil.getSchemaProperty("relationship_SRCPlanBrand");
	
	public static final String SYMBOLIC_RELATIONSHIP_SRC_PLAN_PERIOD            = "relationship_SRCPlanPeriod";
	public static final String RELATIONSHIP_SRC_PLAN_PERIOD                     = PropertyUtil.getSchemaProperty("relationship_SRCPlanPeriod");
	
	/**
	 * Only the symbolic form is held here, so it stays a compile-time constant. Any resolved name
	 * for it must come from the caller.
	 */
	public static final String SYMBOLIC_RELATIONSHIP_SRC_PLAN_DIVISION          = "relationship_SRCPlanDivision";
	
	public static final String SYMBOLIC_RELATIONSHIP_SRC_PLAN_AGENT             = "relationship_SRCPlanAgent";
	public static final String RELATIONSHIP_SRC_PLAN_AGENT                      = PropertyUtil.getSchemaProperty("relationship_SRCPlanAgent");
	
	/**
	 * Resolves the same symbolic name, "relationship_AttributeSubNode", as
	 * RELATIONSHIP_ATTRIBUTE_SUB_NODE further down. The two fields hold equal strings from two
	 * separate calls.
	 */
	public static final String SYMBOLIC_RELATIONSHIP_SOURCING_PLAN_ATTRIBUTE_NODE            = "relationship_AttributeSubNode";
	public static final String RELATIONSHIP_SOURCING_PLAN_ATTRIBUTE_NODE                     = PropertyUtil.getSchemaProperty("relationship_AttributeSubNode");
	
	public static final String SYMBOLIC_RELATIONSHIP_SRC_PERIOD_ALLOCATION       = "relationship_NodePeriodAllocation";
	public static final String RELATIONSHIP_SRC_PERIOD_ALLOCATION                = PropertyUtil.getSchemaProperty("relationship_NodePeriodAllocation");
	
	public static final String SYMBOLIC_ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_NAME = "attribute_SourcingPlanAttributeName";
	public static final String ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_NAME          = PropertyUtil.getSchemaProperty("attribute_SourcingPlanAttributeName");
	
	public static final String SYMBOLIC_ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_VALUE = "attribute_SourcingPlanAttributeValue";
	public static final String ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_VALUE          = PropertyUtil.getSchemaProperty("attribute_SourcingPlanAttributeValue");
	
	public static final String SYMBOLIC_ATTRIBUTE_PLANNED_BY_PRODUCT_TYPE = "attribute_PlannedByProductType";
	public static final String ATTRIBUTE_PLANNED_BY_PRODUCT_TYPE          = PropertyUtil.getSchemaProperty("attribute_PlannedByProductType");
	
	/**
	 * Resolved from the exact literal "attribute_hasCustomPeriod", including its lower-case first
	 * letter and singular last word.
	 */
	public static final String SYMBOLIC_ATTRIBUTE_HAS_CUSTOM_PERIODS = "attribute_hasCustomPeriod";
	public static final String ATTRIBUTE_HAS_CUSTOM_PERIODS          = PropertyUtil.getSchemaProperty("attribute_hasCustomPeriod");
	
	public static final String SYMBOLIC_RELATIONSHIP_ATTRIBUTE_NODE_REFERENCE    = "relationship_AttributeNodeReference";
	public static final String RELATIONSHIP_ATTRIBUTE_NODE_REFERENCE             = PropertyUtil.getSchemaProperty("relationship_AttributeNodeReference");
	
	public static final String SYMBOLIC_ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE = "attribute_SourcingPlanAttributeType";
	public static final String ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE          = PropertyUtil.getSchemaProperty("attribute_SourcingPlanAttributeType");
	
	/**
	 * TYPE_ATTRIBUTE_NODE is the resolved name. TYPE_ATTRIBUTENODE further down holds the symbolic
	 * literal instead, equal to SYMBOLIC_TYPE_ATTRIBUTE_NODE.
	 */
	public static final String SYMBOLIC_TYPE_ATTRIBUTE_NODE = "type_AttributeNode";
	public static final String TYPE_ATTRIBUTE_NODE          = PropertyUtil.getSchemaProperty("type_AttributeNode");
	
	/**
	 * Only the symbolic form is kept for this attribute; no resolved field is computed in this
	 * class.
	 */
	public static final String SYMBOLIC_ATTR_COUNTRY_OF_IMPORT = "attribute_CountryofImport";
	
	/**
	 * The default relationships and the ordinary plan relationships, here and two pairs below, are
	 * distinct symbolic names and resolve separately.
	 */
	public static final String SYMBOLIC_RELATIONSHIP_DEFAULT_SRC_PLAN_PRODUCT_TYPE = "relationship_DefaultSRCPlanProductType";
	public static final String RELATIONSHIP_DEFAULT_SRC_PLAN_PRODUCT_TYPE = PropertyUtil.getSchemaProperty("relationship_DefaultSRCPlanProductType");
	
	public static final String SYMBOLIC_RELATIONSHIP_SRC_PLAN_SOURCING_CATEGORY = "relationship_SRCPlanSourcingCategory";
	public static final String RELATIONSHIP_SRC_PLAN_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("relationship_SRCPlanSourcingCategory");
	
	public static final String SYMBOLIC_RELATIONSHIP_DEFAULT_SRC_PLAN_SOURCING_CATEGORY = "relationship_DefaultSRCPlanSourcingCategory";
	public static final String RELATIONSHIP_DEFAULT_SRC_PLAN_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("relationship_DefaultSRCPlanSourcingCategory");
	
	public static final String SYMBOLIC_ATTRIBUTE_TOTAL = "attribute_Total";
	public static final String ATTRIBUTE_TOTAL = PropertyUtil.getSchemaProperty("attribute_Total");

	public static final String SYMBOLIC_TYPE_SOURCING_CATEGORY = "type_SourcingCategory";
	public static final String TYPE_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty("type_SourcingCategory");

	
	/**
	 * FIELD_COI_NAME is "CountryofImport" with no spaces, while ATTR_NAME_COI is "Country of
	 * Import". The two never compare equal.
	 */
	public static final String FIELD_POA_NAME                               = "POA";
	public static final String FIELD_SUPPLIER_NAME			                    = "Supplier";
	public static final String FIELD_COI_NAME			                    	= "CountryofImport";

	/**
	 * Same pairing scheme: the symbolic literal first, then its resolved name.
	 */
	public static final String SYMBOLIC_ATTRIBUTE_SUPPLIER_FACTORY_RELATIONSHIP_STATUS = "attribute_SupplierFactoryRelationshipStatus";
	public static final String ATTRIBUTE_SUPPLIER_FACTORY_RELATIONSHIP_STATUS = PropertyUtil.getSchemaProperty("attribute_SupplierFactoryRelationshipStatus");

	public static final String SYMBOLIC_TYPE_VENDOR_CAPACITY_PLAN = "type_VendorCapacityPlan";
	public static final String TYPE_VENDOR_CAPACITY_PLAN = PropertyUtil.getSchemaProperty("type_VendorCapacityPlan");
	
	public static final String SYMBOLIC_RELATIONSHIP_SRC_PLAN_SUPPLIER    =  "relationship_SRCPlanSupplier";
	public static final String RELATIONSHIP_SRC_PLAN_SUPPLIER             =  PropertyUtil.getSchemaProperty("relationship_SRCPlanSupplier");
	
	/**
	 * Most of these names are literals. ATTR_NAME_BRAND and ATTR_NAME_DIVISION are resolved
	 * through the schema instead, so they are not compile-time constants and cannot serve as
	 * switch case labels, unlike their neighbours.
	 */
	public static final String ATTR_NAME_SOURCING_CATEGORY = "Sourcing Category";
	public static final String ATTR_NAME_SUPPLIER = "Supplier";
	public static final String ATTR_NAME_FACTORY = "Factory";
	public static final String SYMBOLIC_ATTR_NAME_BRAND     = "attribute_Brand";
	public static final String ATTR_NAME_BRAND = PropertyUtil.getSchemaProperty("attribute_Brand");
	public static final String SYMBOLIC_ATTR_DIVISION     = "attribute_Division";
	public static final String ATTR_NAME_DIVISION = PropertyUtil.getSchemaProperty("attribute_Division");
	public static final String ATTR_NAME_PRODUCT_TYPE = "Product Type";
	public static final String ATTR_NAME_COI = "Country of Import";
	public static final String ATTR_NAME_CHANNEL = "Channel Definition";
	public static final String ATTR_NAME_AGENT = "Agent";
	public static final String ATTR_NAME_HOSTCOMPANY = "HostCompany";

	/**
	 * In this group the resolved field comes before its symbolic literal. Each call still uses its
	 * own copy of the literal, so the order does not matter.
	 */
	public static final String ATTRIBUTE_PLANNED_UNITS         =  PropertyUtil.getSchemaProperty("attribute_PlannedUnits");
	public static final String SYMBOLIC_ATTRIBUTE_PLANNED_UNITS         =  "attribute_PlannedUnits";
	
	public static final String ATTRIBUTE_TARGET_UNITS         =  PropertyUtil.getSchemaProperty("attribute_TargetUnits");
	public static final String SYMBOLIC_ATTRIBUTE_TARGET_UNITS         =  "attribute_TargetUnits";

	public static final String ATTRIBUTE_PLANNED_PERCENTAGE         =  PropertyUtil.getSchemaProperty("attribute_PlannedPercentage");
	public static final String SYMBOLIC_ATTRIBUTE_PLANNED_PERCENTAGE         =  "attribute_PlannedPercentage";

	public static final String ATTRIBUTE_TARGET_PERCENTAGE     =  PropertyUtil.getSchemaProperty("attribute_TargetPercentage");
	public static final String SYMBOLIC_ATTRIBUTE_TARGET_PERCENTAGE     =  "attribute_TargetPercentage";
	
	public static final String ATTRIBUTE_BALANCE     =  PropertyUtil.getSchemaProperty("attribute_Balance");
	public static final String SYMBOLIC_ATTRIBUTE_BALANCE     =  "attribute_Balance";

	public static final String ATTRIBUTE_PLANNED_COST     =  PropertyUtil.getSchemaProperty("attribute_PlannedCost");
	public static final String SYMBOLIC_ATTRIBUTE_PLANNED_COST     =  "attribute_PlannedCost";
	
	/**
	 * The two article-number attributes are resolved first; their symbolic literals follow
	 * separately further down.
	 */
	public static final String ATTRIBUTE_ARTICLE_NUMBER     =  PropertyUtil.getSchemaProperty("attribute_ArticleNumber");
	
	public static final String ATTRIBUTE_TARGET_ARTICLE_NUMBER     =  PropertyUtil.getSchemaProperty("attribute_TargetArticleNumber");
	
	public static final String SYMBOLIC_ATTRIBUTE_ARTICLE_NUMBER = "attribute_ArticleNumber";

	public static final String SYMBOLIC__ATTRIBUTE_TARGET_ARTICLE_NUMBER = "attribute_TargetArticleNumber";
	
	/**
	 * Equal in content to RELATIONSHIP_SOURCING_PLAN_ATTRIBUTE_NODE, since both resolve
	 * "relationship_AttributeSubNode".
	 */
	public static final String SYMBOLIC_RELATIONSHIP_ATTRIBUTE_SUB_NODE = "relationship_AttributeSubNode";
	public static final String RELATIONSHIP_ATTRIBUTE_SUB_NODE          = PropertyUtil.getSchemaProperty("relationship_AttributeSubNode");

	public static final String SYMBOLIC_RELATIONSHIP_SRC_PLAN_SG_REF = "relationship_SRCPlanSeasonGroupReference";
	public static final String RELATIONSHIP_SRC_PLAN_SG_REF          = PropertyUtil.getSchemaProperty("relationship_SRCPlanSeasonGroupReference");
	
	/**
	 * Only the symbolic literal is held for the related-season relationship.
	 */
	public static final String SYMBOLIC_RELATIONSHIP_SRC_RELATED_SEASON = "relationship_SRCPlanRelatedSeason";
	
	public static final String SYMBOLIC_RELATIONSHIP_SUPPLIER_ATTR_SUB_NODE  = "relationship_SupplierAttributeSubNode";
	public static final String RELATIONSHIP_SUPPLIER_ATTR_SUB_NODE           = PropertyUtil.getSchemaProperty("relationship_SupplierAttributeSubNode");

	public static final String ATTRIBUTE_AUDIT_STATUS = PropertyUtil.getSchemaProperty("attribute_AuditStatus");
	public static final String SYMBOLIC_ATTRIBUTE_AUDIT_STATUS = "attribute_AuditStatus";
	
	/**
	 * Resolved with no matching symbolic field; the literal appears only inside this call.
	 */
	public static final String ATTR_MIX = PropertyUtil.getSchemaProperty("attribute_Mix");
	
	public static final String ATTRIBUTE_SEASON_PERIOD_KEY = PropertyUtil.getSchemaProperty("attribute_SeasonPeriodKey");
	public static final String SYMBOLIC_SEASON_PERIOD_KEY = "attribute_SeasonPeriodKey";
	
	// use by the command for state filter
	public static final String COMMAND_CAP_PLAN_STATE_FILTER = "zymCAPPlanStateFilter";
	/**
	 * STATE_FILTER_ALL and STATE_FILTER_NON_ARCHIVE_CANCEL are the two filter values, matched by
	 * exact text.
	 */
	public static final String STATE_FILTER_ALL = "All";
	public static final String STATE_FILTER_NON_ARCHIVE_CANCEL = "NonArchiveCancel";
	public static final String ALLOW_EDIT_SUPPLIER_PERIOD = "Allow Edit Supplier Period";

	public static final String ATTRIBUTE_NODE = "Attribute Node";
	
	/**
	 * These are plain labels. TYPE_ATTRIBUTENODE in this group is a symbolic name, not a resolved
	 * one.
	 */
	public static final String SOURCING_PLAN_ATTRIBUTE = "Sourcing Plan Attribute";
	public static final String SOURCING_PLAN_ATTRIBUTE_VALUE = "Sourcing Plan Attribute Value";
	public static final String SOURCING_PLAN_ATTRIBUTE_NAME = "Sourcing Plan Attribute Name";
	public static final String TYPE_ATTRIBUTENODE = "type_AttributeNode";
	public static final String SOURCING_PLAN_ATTRIBUTE_TYPE = "Sourcing Plan Attribute Type";
	
	public static final String VENDOR_ALLOCATION = "Vendor Allocation";
	
	/**
	 * The resolved fields for year and season carry short names without the ATTR prefix; they
	 * still hold resolved names, not literals.
	 */
	public static final String	SYMBOLIC_ATTR_YEAR	= "attribute_Year";
	public static final String	YEAR	= PropertyUtil.getSchemaProperty("attribute_Year");
	
	public static final String	SYMBOLIC_ATTR_SEASON	= "attribute_Season";
	public static final String	SEASON	= PropertyUtil.getSchemaProperty("attribute_Season");
	
	/**
	 * Capitalised period-unit words, so equals("month") is false.
	 */
	public static final String	MONTH	= "Month";
	public static final String WEEK = "Week";

	/**
	 * This value is the prefix of every symbolic relationship name. For example, RELATIONSHIP +
	 * "_SRCPlanSupplier" equals SYMBOLIC_RELATIONSHIP_SRC_PLAN_SUPPLIER.
	 */
	public static final String RELATIONSHIP = "relationship";
	public static final String SRC_PLAN_SUPPLIER = "SRC Plan Supplier";
	
	/**
	 * Resolved the same way as the other schema attributes, from "attribute_Percentage".
	 */
	public static final String	SYMBOLIC_ATTR_PERCENTAGE = "attribute_Percentage";
	public static final String	PERCENTAGE	= PropertyUtil.getSchemaProperty("attribute_Percentage");
	
	public static final String UNASSIGNED = "Unassigned";
	
	/**
	 * Three more pairs, each resolving its own copy of the symbolic literal.
	 */
	public static final String	SYMBOLIC_ATTR_SOURCING_PLAN_VIEW = "attribute_SourcingPlanView";
	public static final String	ATTR_SOURCING_PLAN_VIEW	= PropertyUtil.getSchemaProperty("attribute_SourcingPlanView");
	
	public static final String	SYMBOLIC_ATTR_SRC_PLAN_PERIOD_INDEX = "attribute_SRCPlanPeriodIndex";
	public static final String	ATTR_SRC_PLAN_PERIOD_INDEX	= PropertyUtil.getSchemaProperty("attribute_SRCPlanPeriodIndex");
	
	public static final String	SYMBOLIC_ATTR_CHANNEL_ATTRIBUTE_VALUE = "attribute_ChannelAttributeValue";
	public static final String	ATTR_CHANNEL_ATTRIBUTE_VALUE	= PropertyUtil.getSchemaProperty("attribute_ChannelAttributeValue");
	
	/**
	 * Role names use the same pairing scheme, with symbolic literals carrying the "role_" prefix.
	 */
	public static final String	SYMBOLIC_ROLE_SUPPLIER_REPRESENTATIVE = "role_SupplierRepresentative";
	public static final String	ROLE_SUPPLIER_REPRESENTATIVE	= PropertyUtil.getSchemaProperty("role_SupplierRepresentative");
	
	public static final String	SYMBOLIC_ROLE_SENIOR_VENDOR_ALLOC_MANAGER		= "role_SeniorVendorAllocationManager";
	public static final String	ROLE_SENIOR_VENDOR_ALLOC_MANAGER	= PropertyUtil.getSchemaProperty("role_SeniorVendorAllocationManager");
	
	public static final String	SYMBOLIC_ROLE_SOURCING_AGENT				= "role_SourcingAgent";
	public static final String	ROLE_SOURCING_AGENT				= PropertyUtil.getSchemaProperty("role_SourcingAgent");
	
	public static final String	SYMBOLIC_ROLE_SOURCING_STRATEGY_MANAGER		= "role_SourcingStrategyManager";
	public static final String	ROLE_SOURCING_STRATEGY_MANAGER	= PropertyUtil.getSchemaProperty("role_SourcingStrategyManager");
	
	public static final String	SYMBOLIC_ROLE_SOURCING_ALLOC_MANAGER							= "role_SourcingAllocationManager";
	public static final String	ROLE_SOURCING_ALLOC_MANAGER				= PropertyUtil.getSchemaProperty("role_SourcingAllocationManager");
	
	public static final String	SYMBOLIC_ROLE_VENDOR_ALLOC_MANAGER										= "role_VendorAllocationManager";
	public static final String	ROLE_VENDOR_ALLOC_MANAGER				= PropertyUtil.getSchemaProperty("role_VendorAllocationManager");
	
	/**
	 * Same pairing scheme for the seasonal-plan type.
	 */
	public static final String	SYMBOLIC_TYPE_SEASONAL_PLAN = "type_SeasonalPlan";
	public static final String	TYPE_SEASONAL_PLAN	= PropertyUtil.getSchemaProperty("type_SeasonalPlan");
	
	/**
	 * Copied from DomainObject, so plan code can get these relationship names from this class.
	 */
	public static final String RELATIONSHIP_COMPANY_PROJECT = DomainObject.RELATIONSHIP_COMPANY_PROJECT;
	public static final String RELATIONSHIP_BUSINESS_UNIT_PROJECT = DomainObject.RELATIONSHIP_BUSINESS_UNIT_PROJECT;
	
	/**
	 * Resolved names with no symbolic twin here. ATTR_CHANNEL_DEFINITION resolves the generic
	 * "attribute_Definition", the same literal held in SYMBOLIC_ATTRIBUTE_DEFINITION.
	 */
	public static final String RELATIONSHIP_PLANNED_PRODUCT = PropertyUtil.getSchemaProperty("relationship_PlannedProduct");
	public static final String RELATIONSHIP_PLAN_LEVEL = PropertyUtil.getSchemaProperty("relationship_PlanLevel");
	public static final String RELATIONSHIP_CHANNEL_STYLES = PropertyUtil.getSchemaProperty("relationship_ChannelStyles");
	public static final String ATTR_FORECAST_LEVEL = PropertyUtil.getSchemaProperty("attribute_ForecastLevel");
	public static final String ATTR_PRODUCT_TYPE = PropertyUtil.getSchemaProperty("attribute_ProductType");
	public static final String ATTR_FORECASTED_QUANTITY = PropertyUtil.getSchemaProperty("attribute_ForecastedQuantity");
	public static final String ATTR_CHANNEL_DEFINITION = PropertyUtil.getSchemaProperty("attribute_Definition");
	public static final String SYMBOLIC_ATTRIBUTE_DEFINITION = "attribute_Definition";
	
	/**
	 * Type pairs in the resolved-then-symbolic order.
	 */
	public static final String TYPE_AGENT = PropertyUtil.getSchemaProperty("type_Agent");
	public static final String SYMBOLIC_TYPE_AGENT = "type_Agent";
	 
	public static final String TYPE_AGENT_SOURCING_PLAN = PropertyUtil.getSchemaProperty("type_AgentSourcingPlan");
	public static final String SYMBOLIC_AGENT_SOURCING_PLAN = "type_AgentSourcingPlan";
	
	public static final String TYPE_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty("type_ProductionOffice");
	public static final String SYMBOLIC_TYPE_PRODUCTION_OFFICE = "type_ProductionOffice";
	
	/**
	 * CURRENCY further down resolves the same "attribute_Currency". Likewise COMPANY and
	 * TYPE_COMPANY both resolve "type_Company", each through its own call.
	 */
	public static final String ATTR_CURRENCY = PropertyUtil.getSchemaProperty("attribute_Currency");
	public static final String SYMBOLIC_ATTR_CURRENCY = "attribute_Currency";
	public static final String SYMBOLIC_ATTR_COUNTRY = "attribute_Country";
	public static final String ATTR_COUNTRY = PropertyUtil.getSchemaProperty("attribute_Country");
	
	public static final String TYPE_COMPANY = PropertyUtil.getSchemaProperty("type_Company");
	public static final String SYMBOLIC_TYPE_COMPANY = "type_Company";
	public static final String COMPANY = PropertyUtil.getSchemaProperty("type_Company");
	
	/**
	 * Relationship pairs using the shorter REL prefix; each resolved field repeats its literal.
	 */
	public static final String REL_ALLOW_STANDLONE_CAP_PLAN			= PropertyUtil.getSchemaProperty("relationship_AllowStandaloneCAPPlan");
	public static final String SYMBOLIC_REL_ALLOW_STANDLONE_CAP_PLAN			= "relationship_AllowStandaloneCAPPlan";
	public static final String REL_REFERENCE_DOCUMENT				= PropertyUtil.getSchemaProperty("relationship_ReferenceDocument");
	public static final String SYMBOLIC_REL_REFERENCE_DOCUMENT				= "relationship_ReferenceDocument";
	public static final String REL_THREAD							= PropertyUtil.getSchemaProperty("relationship_Thread");
	public static final String SYMBOLIC_REL_THREAD							= "relationship_Thread";
	public static final String REL_SRC_PLAN							= PropertyUtil.getSchemaProperty("relationship_SRCPlan");
	public static final String SYMBOLIC_REL_SRC_PLAN							= "relationship_SRCPlan";
	/**
	 * These keys are capitalised, while FALSE_VALUE below is lower case. "True".equals("true") is
	 * false, yet Boolean.parseBoolean accepts either spelling.
	 */
	public static final String FALSE_KEY = "False";
	public static final String TRUE_KEY = "True";
	
	/**
	 * Map keys matched exactly.
	 */
	public static final String LAST_KEY = "last";
	public static final String LABEL_KEY = "label";
	
	/**
	 * Plain literal values used as names, such as a program name and a method name. They are
	 * inlined into callers.
	 */
	public static final String PROGRAMHTMLOUTPUT_VALUE = "programHTMLOutput";
	public static final String ZYMSPDISPATCH_VALUE = "zymSPDispatch";
	public static final String GETCOLUMNVALUE_VALUE = "getColumnValue";
	public static final String NAME_KEY = "name";
	public static final String SOURCINGACCELERATOR_VALUE = "SourcingAccelerator";
	public static final String FALSE_VALUE = "false";
	/**
	 * A fixed key string; nothing in this class evaluates it.
	 */
	public static final String CONTEXT_USER = "context.user";
	public static final String CONVERT_CURRENCY = "convertCurrency";
	/**
	 * Matches what Double.toString(0.0) and String.valueOf(0d) produce. Double.toString(0) on the
	 * int 0 also widens to 0.0, giving "0.0".
	 */
	public static final String ZERO_POINT_ZERO = "0.0";
	public static final String FG_SUPPLIER = "FG Supplier";
	public static final String SYMBOLICATTR_SOURCING_PLAN_XML = "attribute_SourcingPlanXML";
	/**
	 * Resolved from "attribute_SourcingPlanXML"; its symbolic twin is the line above.
	 */
	public static final String ATTR_SOURCING_PLAN_XML = PropertyUtil.getSchemaProperty("attribute_SourcingPlanXML");
	/**
	 * As a String.split pattern a lone "-" is literal, so "a-b".split("-") gives ["a", "b"].
	 */
	public static final String MIDLINE_DELIMITER = "-";
	/**
	 * Equal in content to ATTR_CURRENCY, from a second call with the same literal.
	 */
	public static final String CURRENCY = PropertyUtil.getSchemaProperty("attribute_Currency");
	public static final String CALENDAR_TEMPLATE = "CalendarTemplate";
	public static final String PLANNED_FROM = "PlannedFrom";
	public static final String PLANNED_TO = "PlannedTo";
	public static final String DESCRIPTION = "Description";
	public static final String TIME_PERIOD = "TimePeriod";
	/**
	 * Plain labels, including keys for search parameters and planned-range text.
	 */
	public static final String PLANNED_BY = "Planned By";
	public static final String ADDITIONAL_SEARCH_PARAM = "additionalSearchParam";
	public static final String SEARCH_PARAM = "searchParam";
	public static final String ALLOW_DUPLICATE_CONNECTION = "allowDuplicateConnection";
	public static final String SEARCH_CONDITION = "searchCondition";
	public static final String SEARCH_STATE = "searchState";
	public static final String PLANNED_RANGE = "Planned Range";
	public static final String SOURCING_PLAN_SEASON_TO = "Sourcing Plan Season To";
	public static final String SOURCING_PLAN_SEASON_FROM = "Sourcing Plan Season From";
	public static final String SOURCING_PLAN_TIME_PERIOD = "Sourcing Plan Time Period";
	
	public static final String SYMBOLIC_ATTR_ORIGINATOR = "attribute_Originator";
	/**
	 * Resolved from "attribute_Originator", paired with the symbolic literal above.
	 */
	public static final String ORIGINATOR = PropertyUtil.getSchemaProperty("attribute_Originator");
	
	public static final String PLANNED_UNITS = "Planned Units";
	/**
	 * Reads the value once, during class initialization, and unboxes it to int. A value of "2"
	 * gives 2. Integer.valueOf does not trim, so "2 " throws NumberFormatException, and a null
	 * value throws NullPointerException at toString. Either failure aborts class initialization,
	 * and a change to the configuration is not seen until the class is loaded again.
	 */
	public static final int YEAR_RANGE_VARIANT = Integer.valueOf((ConfigFactory.getInstance()).getObject("emxSourcingAccelerator").getObject("emxSourcingAccelerator.SPCT.ShowExtraYearCount").toString());
	public static final String IS_ALLOCATED_TO_AGENT_BEFORE = "Is Allocated to Agent Before";
	public static final String PLANNED_PERCENTAGE = "Planned Percentage";
	/**
	 * Text commands for switching triggers off and on, held as plain literals.
	 */
	public static final String TRIGGER_OFF = "trigger off";
	public static final String TRIGGER_ON = "trigger on";
	/**
	 * These are resource keys, not display text. Each begins with "emxSourcingAccelerator."
	 * followed by a section name and an entry name.
	 */
	public static final String STRING_ALLOCATED_COST = "emxSourcingAccelerator.SP.AllocatedCost";
	public static final String STRING_ALLOCATED_UNITS = "emxSourcingAccelerator.SP.AllocatedUnits";
	public static final String STRING_CAPACITY_UNITS = "emxSourcingAccelerator.SP.CapacityUnits";
	public static final String STRING_MONTH_CAP_UNIT = "emxSourcingAccelerator.VCP.MonthCapUnits";
	public static final String STRING_PLANNED_COST = "emxSourcingAccelerator.SP.PlannedCost";
	public static final String STRING_PLANNED_UNITS = "emxSourcingAccelerator.SP.PlannedUnits";
	public static final String STRING_SEASONAL_TOTAL_PLANNED_UNITS = "emxSourcingAccelerator.SP.SeasonalTotalUnits";
	public static final String STRING_TOTAL_PLANNED_UNITS = "emxSourcingAccelerator.SP.TotalPlannedUnits";
	public static final String STRING_ALLOCATED_PERCENTAGE = "emxSourcingAccelerator.SP.AllocatedPercentage";
	public static final String STRING_PLANNED_PERCENTAGE = "emxSourcingAccelerator.SP.PlannedPercentage";
	/**
	 * String.format(STRING_FORMAT_TWO_PARAM, "Planned", "Units") gives "Planned Units". Passing
	 * one argument throws MissingFormatArgumentException, extra arguments are ignored, and a null
	 * argument prints as "null".
	 */
	public static final String STRING_FORMAT_TWO_PARAM = "%s %s";
	
	/**
	 * Integer.parseInt of this value gives -1. The $NON-NLS-1$ markers tell Eclipse tooling that
	 * the literal on that line is not to be externalised for translation.
	 */
	public static final String AGGREGATED_NODE_CURRENT_ALLOCATED_NODE_KEY = "-1"; //$NON-NLS-1$
	public static final String SRC_PLAN_FILTER_DIVISION = "zymSRCPlanPOAAllocationFilterDivision";//$NON-NLS-1$
	public static final String SRC_PLAN_FILTER_PRODUCT_TYPE = "zymSRCPlanPOAAllocationFilterProductType";//$NON-NLS-1$
	public static final String AGGREGATED_NODE_CURRENT_ALLOCATED_NODE_IDS = "currentAllocatedNodeIds"; //$NON-NLS-1$
	public static final String AGGREGATED_NODE_CURRENT_ALLOCATED_NODE_TREES = "currentAllocatedNodeTrees"; //$NON-NLS-1$
	/**
	 * "@" has no special meaning in a regular expression, so split("@") splits on the literal
	 * character.
	 */
	public static final String DELIMITER_AT = "@"; //$NON-NLS-1$
	/**
	 * Keys for time stamps kept per refresh, last modification and currently allocated row.
	 */
	public static final String SP_REFRESH_ROW_TIME_STAMP						= "SPRefreshRowTimeStamp"; //$NON-NLS-1$
	public static final String SP_LAST_MODIFIED_TIME_STAMP						= "SPLastModifiedTimeStamp"; //$NON-NLS-1$
	public static final String SP_CURRENT_ALLOCATED_ROW_TIME_STAMP						= "SPCurrentAllocatedRowTimeStamp"; //$NON-NLS-1$
	public static final String SP_ON_SCREEN_CAL_RES_KEY   = "emxSourcingAccelerator.SP.OnScreenCalculation";
	/**
	 * Read once at class initialization. Boolean.parseBoolean returns true only for "true" in any
	 * letter case, so "TRUE" gives true and "yes" or "1" gives false. The key literal repeats the
	 * text of SP_ON_SCREEN_CAL_RES_KEY rather than using that field.
	 */
	public static final boolean SP_ON_SCREEN_CALCULATION  = Boolean.parseBoolean((ConfigFactory.getInstance()).getObject("emxSourcingAccelerator").getObject("emxSourcingAccelerator.SP.OnScreenCalculation").toString());
	public static final String VCP_ON_SCREEN_CAL_RES_KEY  = "emxSourcingAccelerator.VCP.OnScreenCalculation";
	/**
	 * Same rules as the flag above, read from the VCP key. A null value would throw at toString
	 * and fail class initialization.
	 */
	public static final boolean VCP_ON_SCREEN_CALCULATION = Boolean.parseBoolean((ConfigFactory.getInstance()).getObject("emxSourcingAccelerator").getObject("emxSourcingAccelerator.VCP.OnScreenCalculation").toString());
	public static final String ALLOW_AGENT_SP_DEMOTE_FROM_ARCHIVED = "allowAgentSPDemoteFromArchived";
	/**
	 * These hold the same text as ATTR_NAME_PRODUCT_TYPE, ATTR_NAME_CHANNEL and ATTR_NAME_COI, so
	 * either name matches the same stored values.
	 */
	public static final String PRODUCT_TYPE = "Product Type";
	public static final String CHANNEL_DEFINITION = "Channel Definition";
	public static final String COUNTRY_OF_IMPORT = "Country of Import";
	public static final String SYMBOLIC_RELATIONSHIP_SRC_PLAN_FACTORY = "relationship_SRCPlanFactory";
	/**
	 * Resolved from "relationship_SRCPlanFactory", paired with the symbolic literal above.
	 */
	public static final String RELATIONSHIP_SRC_PLAN_FACTORY = PropertyUtil.getSchemaProperty("relationship_SRCPlanFactory"); //$NON-NLS-1$
	/**
	 * Only the symbolic type names are held for the season and season-group types; no resolved
	 * field is computed for them here.
	 */
	public static final String SYMBOLIC_TYPE_SRC_PLAN_SEASON = "type_SourcingPlanSeason";
	public static final String SYMBOLIC_TYPE_SRC_PLAN_SEASON_GROUP = "type_SourcingPlanSeasonGroup";



}
