/*
 * Gathers the schema names, select expressions, setting keys, separators and XML names that
 * effectivity code shares, plus a few per-object values. Schema names are resolved through
 * PropertyUtil.getSchemaProperty during class initialization. Most select strings are then built
 * by wrapping those names as attribute[N], to[R], from[R], tomid[R] or frommid[R]. Static
 * initializers and static blocks run in the order they appear in the file. So each composed select
 * depends on the constants written above it, and each static block appends to the string declared
 * just before it.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;

import java.util.HashMap;
import java.util.Map;

/**
 * Most members are static and shared by every user of the class. The fields without static (the
 * JPO name, context ids, default and display separators, settings cache) belong to each object, so
 * changing them on one object leaves the others untouched.
 */
public class EffectivityFrameworkVariables
{

  /**
   * Both flags belong to the class rather than to an instance, and both start false.
   */
  private static boolean _simulation = false;
  private static boolean _simulationR210 = false;

  public static String _interfaceName = "Effectivity Framework";

  /**
   * Not final: it is resolved once at class load, and a reassignment changes it for every user of
   * the class.
   */
  public static String _interfaceNamedEffectivity = PropertyUtil.getSchemaProperty("interface_NamedEffectivity");

  public String _jpoName = "emxEffectivityFramework";

  /**
   * The context ids start as the empty string rather than null.
   */
  private String _contextObjectId = "";

  private String _contextRelId = "";

  private boolean _createDictionary = true;

  /**
   * Stays null until something assigns it.
   */
  private Element _rootElementDD;

  private String _cancelChangeId = "";

  public static final String ATTRIBUTE_EFFECTIVITY_TYPES = PropertyUtil.getSchemaProperty("attribute_EffectivityTypes");

  public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION = PropertyUtil
      .getSchemaProperty("attribute_EffectivityExpression");

  public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = PropertyUtil
      .getSchemaProperty("attribute_EffectivityExpressionBinary");

  public static final String ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = PropertyUtil
      .getSchemaProperty("attribute_EffectivityCompiledForm");

  public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = PropertyUtil
      .getSchemaProperty("attribute_EffectivityOrderedCriteria");

  /**
   * Wraps a resolved attribute name N as attribute[N]. A simple-name forward reference is a
   * compile error here, so each select must stay below the name it wraps.
   */
  public static final String SELECT_ATTRIBUTE_EFFECTIVITY_TYPES = "attribute["
      + ATTRIBUTE_EFFECTIVITY_TYPES + "]";

  public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION = "attribute["
      + ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";

  public static final String INTERFACE_EFFECTIVITY_FRAMEWORK = PropertyUtil
      .getSchemaProperty("interface_EffectivityFramework");

  public static final String RELATIONSHIP_EFFECTIVITY_USAGE = PropertyUtil
      .getSchemaProperty("relationship_EffectivityUsage");

  /**
   * R is the resolved usage relationship name; one select reads to[R] and the next reads
   * tomid[R].id.
   */
  public static final String SELECT_TO_EFFECTIVITY_USAGE = "to["
      + RELATIONSHIP_EFFECTIVITY_USAGE + "]";

  public static final String SELECT_TOREL_EFFECTIVITY_USAGE = "tomid["
      + RELATIONSHIP_EFFECTIVITY_USAGE + "].id";

  // Attribute that defines the variable indexes used in the effectivity
  // expression.
  public static final String ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES = PropertyUtil
      .getSchemaProperty("attribute_EffectivityVariableIndexes");

  public static final String SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES = "attribute["
      + ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES + "]";

  // Attribute that identifies the variable index for an effectivity expression
  // on the effectivity usage relationship.
  public static final String ATTRIBUTE_EFFECTIVITY_USAGE_INDEX = PropertyUtil
      .getSchemaProperty("attribute_EffectivityUsageIndex");

  public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY = PropertyUtil
      .getSchemaProperty("attribute_EffectivityOrderedCriteriaDictionary");

  public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA = PropertyUtil
      .getSchemaProperty("attribute_EffectivityOrderedImpactingCriteria");

  public static final String SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK = "interface["
      + INTERFACE_EFFECTIVITY_FRAMEWORK + "]";

  public static final String SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = "attribute["
      + ATTRIBUTE_EFFECTIVITY_COMPILED_FORM + "]";

  public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = "attribute["
      + ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY + "]";

  public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = "attribute["
      + ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA + "]";

  public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY = "attribute["
      + ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY + "]";

  public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA = "attribute["
      + ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA + "]";

  public static final String SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX = "attribute["
      + ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]";

  // Default separators for effectivity values, read from the properties.
  public String RANGE_SEPARATOR_DEFAULT = PropertyUtil
      .getProperty("emxEffectivity.Default.RangeSeparator");

  public String VALUE_SEPARATOR_DEFAULT = PropertyUtil
      .getProperty("emxEffectivity.Default.SequenceSeparator");

  /**
   * Fixed literals, unlike the schema names above, so they do not change with the property files.
   */
  public static final String ACTUAL_VALUE = "actualValue";

  public static final String CLEAR_SELECTION = "clearSelection";

  public static final String DISPLAY_VALUE = "displayValue";

  public static final String LIST_VALUE = "listValue";

  public static final String LIST_VALUE_ACTUAL = "listValueActual";

  public static final String COMPILED_BINARY_EXPR = "compiledBinary";

  public static final String BINARY_EXPR = "binaryExpr";

  public static final String CRITERIA_CFGKEY = "criteriaCfgKey";

  public static final String CRITERIA_DICTIONARY = "criteriaDictionaryKey";

  public static final String IMPACTING_CRITERIA = "impactingCriteriaKey";

  public static final String APP_TRIGRAM = "CFF";

  public static final String EFFECTIVITY_TYPE = "effectivityType";

  public static final String MODE_TYPE = "modeType";

  // Command setting Key names
  public static final String CMD_SETTING_SEARCHTYPE = "searchType";

  public static final String CMD_SETTING_ALLOWRANGE = "allowRange";

  public static final String CMD_SETTING_MODE = "Mode";

  /**
   * Several of these keys contain spaces and capitals, such as "Registered Suite" and "Short
   * Notation". They must match exactly, unlike camelCase keys such as searchType.
   */
  public static final String CMD_SETTING_REGISTEREDSUITE = "Registered Suite";

  public static final String CMD_SETTING_FORMAT = "Format";

  public static final String CMD_SETTING_LABEL = "Label";

  public static final String CMD_SETTING_SHORTNOTATION = "Short Notation";

  public static final String CMD_SETTING_LONGNOTATION = "Long Notation";

  public static final String CMD_SETTING_EXPANDPROGRAM = "expandProgram";

  public static final String CMD_SETTING_RELATIONSHIP = "relationship";

  public static final String CMD_SETTING_TABLE = "table";

  public static final String CMD_SETTING_KEYWORD = "keyword";

  public static final String CMD_SETTING_CATEGORYTYPE = "categoryType";

  public static final String CMD_SETTING_CLEARSELECTION = "clearSelection";

  public static final String CMD_SETTING_SEQUENCESELECTABLE = "sequenceSelectable";

  public static final String CMD_SETTING_SELECTION = "selection";

  // Keyword Option Definition.
  public static final String KEYWORD_PREFIX = "@EF_";

  /**
   * KEYWORD_PREFIX ends in an underscore after EF, while the index and physical id prefixes end in
   * a colon and carry IDX or PHY in front.
   */
  public static final String KEYWORD_IDX_PREFIX = "IDX@EF:";

  public static final String CMD_SETTING_SHOWOR = "showOr";

  public static final String CMD_SETTING_SHOWAND = "showAnd";

  public static final String KEYWORD_PHYSID_PREFIX = "PHY@EF:";

  // Category Type Definition.
  public static final String CATEGORY_TYPE_DATE = "date";

  public static final String CATEGORY_TYPE_SEQUENCE = "sequence";

  // Fixed separators for the stored effectivity value.
  public static final String INFINITY_SYMBOL_STORAGE = "^";

  public static final String RANGE_SEPARATOR_STORAGE = "-";

  public static final String VALUE_SEPARATOR_STORAGE = ",";

  // Fixed separators for the effectivity UI value.
  public static final String RANGE_SEPARATOR_DIALOG = "~";

  public static final String VALUE_SEPARATOR_DIALOG = "|";

  /**
   * Per-object display separators that start as the storage ones, '-' and ','. Reassigning them on
   * one object does not touch the storage constants or any other object.
   */
  public String RANGE_SEPARATOR_DISPLAY = RANGE_SEPARATOR_STORAGE;

  public String VALUE_SEPARATOR_DISPLAY = VALUE_SEPARATOR_STORAGE;

  /**
   * Holds the same character as VALUE_SEPARATOR_DIALOG.
   */
  public static final String PARENT_SEPARATOR = "|";

  // Define the keyword bracket.
  public static final String KEYWORD_OPEN_BRACKET = "(";

  public static final String KEYWORD_CLOSE_BRACKET = ")";

  public static final String SERIES_OPEN_BRACKET = "[";

  public static final String SERIES_CLOSE_BRACKET = "]";

  // Definition of boolean operator.
  public static final String OPERATOR_AND = "AND";

  public static final String OPERATOR_OR = "OR";

  public static final String OPERATOR_NOT = "NOT";

  public static final String SELECT_PHYSICALID = "physicalid";

  /**
   * Char forms of the keyword brackets, for comparing single characters.
   */
  private static final char OPEN_BRACE = '(';

  private static final char CLOSE_BRACE = ')';

  private static final String XML_ROOT_ELEM = "<CfgEffectivityExpression></CfgEffectivityExpression>";

  private static final String XML_DEFAULT_NAMESPACE = "urn:com:lanvebex:config";

  private static final String XML_XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

  /**
   * Holds a namespace and a schema file name separated by a space, the pair form that
   * xsi:schemaLocation takes.
   */
  private static final String XML_LOCATION_CHANGE_NAMESPACE = "urn:com:lanvebex:config CfgChangeExpression.xsd";

  /**
   * Binds the prefix Cfg to XML_DEFAULT_NAMESPACE. That value is a literal constant, so this line
   * does not depend on declaration order.
   */
  private static final Namespace DEFAULT_NAMESPACE = Namespace.getNamespace(
      "Cfg", XML_DEFAULT_NAMESPACE);

  private static final String XML_EXPRESSION_ELEM = "Expression";

  private static final String XML_QUERY_ELEM = "FilterSelection";

  private static final String XML_OR_ELEM = "OR";

  private static final String XML_DATA = "xmlData";

  private static final String XML_NAME_ATTRIBUTE = "Name";

  private static final String XML_EXPRESSION = "xmlExpression";

  private static final String XML_DICTIONARY = "xmlDictionary";

  private static final String XML_CHANGEREF_ELEM = "OperationHandler";

  private static final String XML_TYPE_ATTRIBUTE = "Type";

  private static final String XML_CHANGE_TYPE = "Change";

  private static final String XML_OPERATIONHANDLERID_ATTRIBUTE = "OperationHandlerId";

  private static final String XML_HOLDERNAME_ATTRIBUTE = "HolderName";

  private static final String XML_HOLDERTYPE_ATTRIBUTE = "HolderType";

  private static final String XML_CONTEXT_ELEM = "Context";

  private String _contextChangeId = "";

  // Operations on pending effectivity changes.
  public static final String ADD_OPERATION = "add";

  public static final String CUT_OPERATION = "cut";

  public static final String PUBLISH_OPERATION = "publish";

  // Type, relationship, attributes for named effectivity.
  public static String TYPE_NAMED_EFFECTIVITY = PropertyUtil
      .getSchemaProperty("type_NamedEffectivity");

  public static String POLICY_NAMED_EFFECTIVITY = PropertyUtil
      .getSchemaProperty("policy_NamedEffectivity");

  public static String RELATIONSHIP_NAMED_EFFECTIVITY = PropertyUtil
      .getSchemaProperty("relationship_NamedEffectivity");

  // Select.
  public static String SELECT_NAMED_EFFECTIVITY = "from["
      + RELATIONSHIP_NAMED_EFFECTIVITY + "]";

  public static String SELECT_NAMED_EFFECTIVITY_NAME = "from["
      + RELATIONSHIP_NAMED_EFFECTIVITY + "].to.name";

  public static String SELECT_NAMED_EFFECTIVITY_ID = "from["
      + RELATIONSHIP_NAMED_EFFECTIVITY + "].to.id";

  public static String SELECT_NAMED_EFFECTIVITY_PHY_ID = "from["
      + RELATIONSHIP_NAMED_EFFECTIVITY + "].to.physicalid";

  /**
   * Starts as from[R].to. with R the named effectivity relationship name. The static block then
   * appends attribute[E], giving from[R].to.attribute[E]. SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION
   * is declared earlier, so it is already set when the block runs.
   */
  public static String SELECT_NAMED_EFFECTIVITY_EXPRESSION = "from["
      + RELATIONSHIP_NAMED_EFFECTIVITY + "].to.";
  static {
    SELECT_NAMED_EFFECTIVITY_EXPRESSION += SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION;
  }

  /**
   * Built the same way, ending in the variable indexes attribute select.
   */
  public static String SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX = "from["
      + RELATIONSHIP_NAMED_EFFECTIVITY + "].to.";
  static {
    SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX += SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES;
  }

  // View names.
  public static String CURRENT_VIEW = "current";

  public static String PROPOSED_VIEW = "proposed";

  public static String SOURCE_VIEW = "source";

  // Constants for compilation of the named effectivity expression
  public static short SIMPLIFIED_EXPR = (short)0;

  public static short DEVELOPED_EXPR = (short)1;

  // Prefix marking a compiled expression shown as hex values.
  public static String PRE_CMPLD_BINARY = "x'";

  public static final String ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION = PropertyUtil
      .getSchemaProperty("attribute_EffectivityProposedExpression");

  public static final String SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION = "attribute["
      + ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION + "]";

  // Type, relationship, attributes for named effectivity usage
  public static String RELATIONSHIP_NAMED_EFFECTIVITY_USAGE = PropertyUtil
      .getSchemaProperty("relationship_NamedEffectivityUsage");

  public static String SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS = "to["
      + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].fromrel.id";

  public static String SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY = "to["
      + RELATIONSHIP_NAMED_EFFECTIVITY + "].from.id";

  public static String SELECT_NAMED_EFFECTIVITY_USAGE_IDS = "to["
      + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].id";

  public static String SELECT_NAMED_EFFECTIVITY_USAGE_INDEX = "to["
      + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].";
  static {
    SELECT_NAMED_EFFECTIVITY_USAGE_INDEX += SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX;
  }

  // A map used to cache command setting.
  public Map _EffectivityCmdSettings = null;

  // Keys used in the map of change ids and publication status.
  public static String CHANGE_ID_LIST = "changeIdList";

  public static String CHANGE_ID = "changeId";

  public static String IS_PUBLISHED = "isPublished";

  public static String PUBLISHED_STATUS = "publicationStatus";

  public static String CHANGE_PUBLISHED_LIST = "changePublishedList";

  /**
   * Distinct int codes 0, 1 and 2 for the publication statuses.
   */
  public static int CHANGE_INWORK = 0;

  public static int CHANGE_RELEASED = 1;

  public static int CHANGE_REJECTED = 2;

  // Keys for the effectivity valid state.
  public static String STR_EFFECTIVITY_VALID = "StrEffectivityValid";

  public static String ITEM_EFFECTIVITY_VALID = "ItemEffectivityValid";
  /**
   * The filter attributes mirror the effectivity compiled form, binary, criteria and dictionary
   * attributes above.
   */
  public static final String RELATIONSHIP_CONFIGURATION_CONTEXT =  PropertyUtil
      .getSchemaProperty("relationship_ConfigurationContext");
  public static final String RELATIONSHIP_EFFECTIVITY_CONTEXT =  PropertyUtil
      .getSchemaProperty("relationship_EffectivityContext");
  public static final String ATTRIBUTE_FILTER_COMPILED_FORM =  PropertyUtil
      .getSchemaProperty("attribute_FilterCompiledForm");
  public static final String ATTRIBUTE_FILTER_EXPRESSION_BINARY =  PropertyUtil
      .getSchemaProperty("attribute_FilterExpressionBinary");
  public static final String ATTRIBUTE_FILTER_ORDERED_CRITERIA =  PropertyUtil
      .getSchemaProperty("attribute_FilterOrderedCriteria");
  public static final String ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY =  PropertyUtil
      .getSchemaProperty("attribute_FilterOrderedCriteriaDictionary");
  /**
   * "150" is held as a string, not a number.
   */
  public static final String QUERY_MODE_STRICT = "Strict";
  public static final String QUERY_MODE_150 = "150";
  /**
   * Relative selects that read a relationship's from and to ends.
   */
  public static final String SELECT_FROM_ID = "from.id";
  public static final String SELECT_TO_ID = "to.id";
  public static final String RELATIONSHIP_NAME = "name";
  /**
   * Starts false for each new object.
   */
  private boolean _changeContextModified = false;

  public static boolean _debugMigration = false;

  /**
   * The qualified name EffectivityFrameworkVariables.X escapes the forward-reference check. These
   * selects must stay below the constants they read, or they would see null and build text such as
   * frommid[null].
   */
  static final String SELECT_NE_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX_FROMREL = "frommid["
      + EffectivityFrameworkVariables.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "]."
      + SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX;

  static final String SELECT_NAMED_EFFECTIVITY_PHYSICALID_FROMREL = "frommid["
      + EffectivityFrameworkVariables.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].to.physicalid";

  static final String SELECT_NAMED_EFFECTIVITY_NAME_FROMREL = "frommid["
      + EffectivityFrameworkVariables.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].to.name";

  static final String SELECT_NAMED_EFFECTIVITY_BINARY_FROMREL = "frommid["
      + EffectivityFrameworkVariables.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].to."
      + SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY;

  static final String SELECT_NAMED_EFFECTIVITY_VARIABLE_INDEXES_FROMREL = "frommid["
      + EffectivityFrameworkVariables.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].to."
      + SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES;

  /**
   * These three share the prefix to[R].from, with R the named effectivity relationship, and read
   * id, current or type. SELECT_CHANGEID_NE yields the same string as
   * SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY.
   */
  static final String SELECT_CHANGEID_NE = "to["
      + RELATIONSHIP_NAMED_EFFECTIVITY        + "].from.id";

  static final String SELECT_CHANGEID_STATUS_NE = "to["
      + RELATIONSHIP_NAMED_EFFECTIVITY        + "].from.current";

  static final String SELECT_CHANGEID_TYPE_NE = "to["
      + RELATIONSHIP_NAMED_EFFECTIVITY        + "].from.type";

  /**
   * The text after '|' inside the brackets is a condition written into the selector. It compares
   * name with the quoted usage relationship name, and frommid[C] with False, joined by &&, before
   * .physicalid is read.
   */
  static final String SELECT_EFFECTIVITY_USAGE_PHYSID_FROMMODEL = "to["
      + RELATIONSHIP_EFFECTIVITY_USAGE + "|name==\""
      + RELATIONSHIP_EFFECTIVITY_USAGE + "\" && frommid["
      + RELATIONSHIP_EFFECTIVITY_CONTEXT + "]==False].physicalid";

  /**
   * Same to[...] start and .physicalid end as the select above, but without the condition.
   */
  static final String SELECT_EFFECTIVITY_USAGE_PHYSID_FROMMODEL_KEY = "to["
      + RELATIONSHIP_EFFECTIVITY_USAGE + "].physicalid";

  /**
   * One plain HashMap, created once with the class and shared by every instance.
   */
  private static Map configContextDictionaryCache = new HashMap<String, Map>();

  public static final String DICTIONARY = "Dictionary";
}
