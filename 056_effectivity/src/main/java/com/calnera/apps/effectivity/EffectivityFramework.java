package com.calnera.apps.effectivity;

import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;

public class EffectivityFramework {

    /**
     * Class-wide flag shared by every instance. When true, getTypeorRelEffectivity returns a fixed
     * list without reading configured types.
     */
    private static boolean _simulation = false;

    private static boolean _simulationR210 = false;

    /**
     * Public and not final, so a reassignment anywhere is seen by all instances.
     */
    public static String _interfaceName = "Effectivity Framework" ;

    /**
     * Resolved once at class load through the context-free getSchemaProperty overload.
     */
    public static String _interfaceNamedEffectivity = PropertyUtil.getSchemaProperty("interface_NamedEffectivity");
        
    public String _jpoName = "emxEffectivityFramework";
    private String _contextObjectId = "";
    private String _contextRelId = "";
    private boolean _createDictionary = true;
    private Element _rootElementDD;
    private String _cancelChangeId = "";
    private static final String EFF_RESOURCE =  "EffectivityStringResource";
    

    //
    /***********************************************************************/
    /* Symbolic Constants. */
    /***********************************************************************/

    public static final String ATTRIBUTE_EFFECTIVITY_TYPES = PropertyUtil.getSchemaProperty("attribute_EffectivityTypes");

    public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION = PropertyUtil.getSchemaProperty("attribute_EffectivityExpression");

    public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = PropertyUtil.getSchemaProperty("attribute_EffectivityExpressionBinary");

    public static final String ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = PropertyUtil.getSchemaProperty("attribute_EffectivityCompiledForm");

    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = PropertyUtil
            .getSchemaProperty("attribute_EffectivityOrderedCriteria");

    /**
     * These selectables are built in static initializers from fields declared above them. Keep
     * that order: a field read before its own initializer runs is still null, which would yield
     * "attribute[null]".
     */
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_TYPES = "attribute[" + ATTRIBUTE_EFFECTIVITY_TYPES + "]";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION = "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";

    public static final String INTERFACE_EFFECTIVITY_FRAMEWORK = PropertyUtil.getSchemaProperty("interface_EffectivityFramework");

    public static final String RELATIONSHIP_EFFECTIVITY_USAGE = PropertyUtil.getSchemaProperty("relationship_EffectivityUsage");

    public static final String SELECT_TO_EFFECTIVITY_USAGE = "to[" + RELATIONSHIP_EFFECTIVITY_USAGE + "]";

    public static final String SELECT_TOREL_EFFECTIVITY_USAGE = "tomid[" + RELATIONSHIP_EFFECTIVITY_USAGE + "].id";

    public static final String ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES = PropertyUtil.getSchemaProperty("attribute_EffectivityVariableIndexes");

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES = "attribute[" + ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES + "]";

    public static final String ATTRIBUTE_EFFECTIVITY_USAGE_INDEX = PropertyUtil.getSchemaProperty("attribute_EffectivityUsageIndex");

    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY = PropertyUtil
            .getSchemaProperty("attribute_EffectivityOrderedCriteriaDictionary");

    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA = PropertyUtil
            .getSchemaProperty("attribute_EffectivityOrderedImpactingCriteria");

    public static final String SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK = "interface[" + INTERFACE_EFFECTIVITY_FRAMEWORK + "]";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = "attribute[" + ATTRIBUTE_EFFECTIVITY_COMPILED_FORM + "]";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY + "]";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = "attribute[" + ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA + "]";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY = "attribute["
            + ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY + "]";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA = "attribute["
            + ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA + "]";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX = "attribute[" + ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]";

    //
    /***********************************************************************/
    /*
     * Constants for Default behavior and delimiters
     */
    /***********************************************************************/
    public String RANGE_SEPARATOR_DEFAULT = PropertyUtil.getProperty("emxEffectivity.Default.RangeSeparator");

    public String VALUE_SEPARATOR_DEFAULT = PropertyUtil.getProperty("emxEffectivity.Default.SequenceSeparator");

    /***********************************************************************/
    /* Map key constants. */
    /***********************************************************************/
    public static final String ACTUAL_VALUE = "actualValue";

    public static final String CLEAR_SELECTION = "clearSelection";

    public static final String DISPLAY_VALUE = "displayValue";

    public static final String LIST_VALUE = "listValue";

    public static final String LIST_VALUE_ACTUAL = "listValueActual";

    //
    /***********************************************************************/
    /* Symbolic names for options */
    /***********************************************************************/
    public static final String COMPILED_BINARY_EXPR = "compiledBinary";

    public static final String BINARY_EXPR = "binaryExpr";

    /***********************************************************************/
    // Symbolic names for criteria sequence and dictionary keys
    /***********************************************************************/
    public static final String CRITERIA_CFGKEY = "criteriaCfgKey";

    public static final String CRITERIA_DICTIONARY = "criteriaDictionaryKey";

    public static final String IMPACTING_CRITERIA = "impactingCriteriaKey";

    //
    /***********************************************************************/
    /* Symbolic constants. */
    /***********************************************************************/

    public static final String APP_TRIGRAM = "CFF";

    public static final String EFFECTIVITY_TYPE = "effectivityType";

    public static final String MODE_TYPE = "modeType";

    // Constants for effectivity configuration menu
    public static final String CMD_SETTING_SEARCHTYPE = "searchType";

    public static final String CMD_SETTING_ALLOWRANGE = "allowRange";

    public static final String CMD_SETTING_MODE = "Mode";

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

    /**
     * Same string as the CLEAR_SELECTION map key. A command setting and a map entry with this name
     * share one key.
     */
    public static final String CMD_SETTING_CLEARSELECTION = "clearSelection"; 

    public static final String CMD_SETTING_SEQUENCESELECTABLE = "sequenceSelectable"; 
    
    public static final String CMD_SETTING_SELECTION = "selection"; 

    public static final String KEYWORD_PREFIX = "@EF_";

    public static final String KEYWORD_IDX_PREFIX = "IDX@EF:";

    public static final String CMD_SETTING_SHOWOR = "showOr";

    public static final String CMD_SETTING_SHOWAND = "showAnd";
    
    public static final String KEYWORD_PHYSID_PREFIX = "PHY@EF:";

    public static final String CATEGORY_TYPE_DATE = "date";

    public static final String CATEGORY_TYPE_SEQUENCE = "sequence";

    //
    /***********************************************************************/
    /* Hardcoded delimiters */
    /***********************************************************************/
    public static final String INFINITY_SYMBOL_STORAGE = "^";

    public static final String RANGE_SEPARATOR_STORAGE = "-";

    public static final String VALUE_SEPARATOR_STORAGE = ",";

    /**
     * The dialog separators differ from the storage ones, "~" and "|" against "-" and ",". Values
     * must be converted when they move between dialog and storage.
     */
    public static final String RANGE_SEPARATOR_DIALOG = "~";

    public static final String VALUE_SEPARATOR_DIALOG = "|";

    /**
     * The display separators start equal to the storage ones but are mutable per instance. Do not
     * use them to parse stored data.
     */
    public String RANGE_SEPARATOR_DISPLAY = "-";

    public String VALUE_SEPARATOR_DISPLAY = ",";

    /**
     * Same character as VALUE_SEPARATOR_DIALOG. Text that holds both uses cannot be told apart by
     * that character alone.
     */
    public static final String PARENT_SEPARATOR = "|";

    public static final String KEYWORD_OPEN_BRACKET = "(";

    public static final String KEYWORD_CLOSE_BRACKET = ")";

    public static final String SERIES_OPEN_BRACKET = "[";

    public static final String SERIES_CLOSE_BRACKET = "]";

    public static final String OPERATOR_AND = "AND";

    public static final String OPERATOR_OR = "OR";

    public static final String OPERATOR_NOT = "NOT";

    public static final String SELECT_PHYSICALID = "physicalid";
// ------ Constants for XML -------//
    private static final char OPEN_BRACE = '(';

    private static final char CLOSE_BRACE = ')';

    /**
     * Literal root document. The element name must match what readers of the expression XML look
     * for.
     */
    private static final String XML_ROOT_ELEM = "<CfgEffectivityExpression></CfgEffectivityExpression>";

    private static final String XML_DEFAULT_NAMESPACE = "urn:com:lanvebex:config";

    private static final String XML_XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

    private static final String XML_LOCATION_CHANGE_NAMESPACE = "urn:com:lanvebex:config CfgChangeExpression.xsd";

    /**
     * Elements built with this namespace carry the "Cfg" prefix bound to XML_DEFAULT_NAMESPACE.
     */
    private static final Namespace DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", XML_DEFAULT_NAMESPACE);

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

    public static final String ADD_OPERATION = "add";

    public static final String CUT_OPERATION = "cut";

    public static final String PUBLISH_OPERATION = "publish";

// ------------------Named Effectivity ------------------ //
    
    public static String TYPE_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("type_NamedEffectivity");

    public static String POLICY_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("policy_NamedEffectivity");

    public static String RELATIONSHIP_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("relationship_NamedEffectivity");

    /**
     * Built once at class load from RELATIONSHIP_NAMED_EFFECTIVITY. Reassigning that non-final
     * field later does not rebuild these strings. For a relationship named X,
     * SELECT_NAMED_EFFECTIVITY_NAME is "from[X].to.name".
     */
    public static String SELECT_NAMED_EFFECTIVITY = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "]";

    public static String SELECT_NAMED_EFFECTIVITY_NAME = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to.name";

    public static String SELECT_NAMED_EFFECTIVITY_ID = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to.id";

    public static String SELECT_NAMED_EFFECTIVITY_PHY_ID = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to.physicalid";

    public static String SELECT_NAMED_EFFECTIVITY_EXPRESSION = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to."
            + EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION;

    public static String SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to."
            + EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES;

    public static String CURRENT_VIEW = "current";

    public static String PROPOSED_VIEW = "proposed";

    public static String SOURCE_VIEW = "source";

    /**
     * Expression forms as short codes: 0 is simplified, 1 is developed.
     */
    public static short SIMPLIFIED_EXPR = 0;

    public static short DEVELOPED_EXPR = 1;

    public static String PRE_CMPLD_BINARY = "x'";

    public static final String ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION = PropertyUtil
            .getSchemaProperty("attribute_EffectivityProposedExpression");

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION = "attribute["
            + ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION + "]";

    public static String RELATIONSHIP_NAMED_EFFECTIVITY_USAGE = PropertyUtil.getSchemaProperty("relationship_NamedEffectivityUsage");

    public static String SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS = "to[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].fromrel.id";

    public static String SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY = "to[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].from.id";

    public static String SELECT_NAMED_EFFECTIVITY_USAGE_IDS = "to[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].id";

    public static String SELECT_NAMED_EFFECTIVITY_USAGE_INDEX = "to[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "]."
            + EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX;

    /**
     * Null until assigned, so readers must handle a missing settings map.
     */
    public Map _EffectivityCmdSettings = null;   

    public static String CHANGE_ID_LIST = "changeIdList";

    public static String CHANGE_ID = "changeId";

    public static String IS_PUBLISHED = "isPublished";

    public static String PUBLISHED_STATUS = "publicationStatus";

    public static String CHANGE_PUBLISHED_LIST =  "changePublishedList";
    
    /**
     * Change status codes: 0 in work, 1 released, 2 rejected. Callers compare against these
     * values, so do not renumber them.
     */
    public static int CHANGE_INWORK = 0;
    
    public static int CHANGE_RELEASED = 1;

    public static int CHANGE_REJECTED = 2;  

    public static String STR_EFFECTIVITY_VALID = "StrEffectivityValid";


    public static String ITEM_EFFECTIVITY_VALID = "ItemEffectivityValid";

// ++++++++++++++++++++++ Configuration Context ++++++++++++++++++++++ //
    public static final String RELATIONSHIP_CONFIGURATION_CONTEXT = PropertyUtil.getSchemaProperty("relationship_ConfigurationContext");

        
    // ++++++++++++++++++++++ Effectivity Context ++++++++++++++++++++++ //
    public static final String RELATIONSHIP_EFFECTIVITY_CONTEXT = PropertyUtil.getSchemaProperty("relationship_EffectivityContext");

        
    // ++++++++++++++++++++++ Effectivity Context constants///
    public static final String ATTRIBUTE_FILTER_COMPILED_FORM = PropertyUtil.getSchemaProperty("attribute_FilterCompiledForm");

    public static final String ATTRIBUTE_FILTER_EXPRESSION_BINARY = PropertyUtil.getSchemaProperty("attribute_FilterExpressionBinary");

        
    public static final String ATTRIBUTE_FILTER_ORDERED_CRITERIA = PropertyUtil.getSchemaProperty("attribute_FilterOrderedCriteria");

    public static final String ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY = PropertyUtil
            .getSchemaProperty("attribute_FilterOrderedCriteriaDictionary");

    public static final String QUERY_MODE_STRICT = "Strict";

    public static final String QUERY_MODE_150 = "150";

    public static final String SELECT_FROM_ID = "from.id";

    public static final String SELECT_TO_ID = "to.id";

    public static final String RELATIONSHIP_NAME = "name";

    private boolean _changeContextModified = false;
    public static boolean _debugMigration = false;

    /**
     * Three outcomes let callers tell a no-op from a failure. DetachStatus below follows the same
     * pattern.
     */
    public enum AttachStatus {
        ATTACHED, ALREADY_ATTACHED, ERROR
    };

    public enum DetachStatus {
        DETACHED, ALREADY_DETACHED, ERROR
    };

    /**
     * Package-level selectables that read the Named Effectivity Usage path from a relationship
     * through frommid instead of from an object.
     */
    static final String SELECT_NE_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX_FROMREL = "frommid[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE
            + "]." + EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX;

    static final String SELECT_NAMED_EFFECTIVITY_PHYSICALID_FROMREL = "frommid[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].to."
            + SELECT_PHYSICALID;

    static final String SELECT_NAMED_EFFECTIVITY_NAME_FROMREL = "frommid[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].to.name";

    static final String SELECT_NAMED_EFFECTIVITY_BINARY_FROMREL = "frommid[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].to."
            + EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY;

    static final String SELECT_NAMED_EFFECTIVITY_VARIABLE_INDEXES_FROMREL = "frommid[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].to."
            + EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES;

    static final String SELECT_CHANGEID_NE = "to[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].from.id";

    /**
     * Paired with SELECT_CHANGEID_NE and SELECT_CHANGEID_TYPE_NE. All three follow the same Named
     * Effectivity relationship back to its from side.
     */
    static final String SELECT_CHANGEID_STATUS_NE = "to[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].from.current";

    static final String SELECT_CHANGEID_TYPE_NE = "to[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].from.type";

    /**
     * Keeps only Effectivity Usage relationships whose own Effectivity Context selectable is
     * False. The physicalid is read from the filtered set.
     */
    static final String SELECT_EFFECTIVITY_USAGE_PHYSID_FROMMODEL = "to[" + EffectivityFramework.RELATIONSHIP_EFFECTIVITY_USAGE + "|name==\""
            + EffectivityFramework.RELATIONSHIP_EFFECTIVITY_USAGE + "\"" + " && frommid[" + EffectivityFramework.RELATIONSHIP_EFFECTIVITY_CONTEXT + "]"
            + "==False].physicalid";

    /**
     * Same path as the filtered selectable above, but with no where clause.
     */
    static final String SELECT_EFFECTIVITY_USAGE_PHYSID_FROMMODEL_KEY = "to[" + EffectivityFramework.RELATIONSHIP_EFFECTIVITY_USAGE + "].physicalid";

    /**
     * One static map shared by every instance and thread of this class.
     */
    private static Map configContextDictionaryCache = new HashMap();

    public static final String DICTIONARY = "Dictionary";


    //
    /***********************************************************************/
    /* Constructors. */
    /***********************************************************************/
    public EffectivityFramework() {

    }

    /**
     * Delegates to setObjectId, so the rel id starts empty.
     */
    public EffectivityFramework(String objectId) throws Exception {
        this();
        setObjectId(objectId);
    }

    /**
     * oid must be non-null, since getOID is called on it directly.
     */
    public EffectivityFramework(DecoratedOid oid) throws Exception {
        this();
        setObjectId(oid.getOID());
    }

    /**
     * Calls the engine with a null context. Any exception is discarded, so callers cannot tell
     * from here whether the path was applied.
     */
    public static void setExpressionServicesPath(String path) {
        try {
            ConfigEngineServices.setExpressionServicePath(null, path);
        } catch (Exception e) {

        }
    }

    public static String getExpressionServicesPath() {
        return ConfigEngineServices.getExpressionServicesPath();
    }

    /**
     * Context-aware overload. Unlike the setter above, it lets FrameworkException reach the
     * caller.
     */
    public static String getExpressionServicesPath(Context context) throws FrameworkException {
        return ConfigEngineServices.getExpressionServicesPath(context);
    }

    //
    /***********************************************************************/
    /* Internal Methods. */
    /***********************************************************************/

    public void setObjectId(String objectId) throws FrameworkException {
        // The object id and the rel id are exclusive. Setting one clears the other, so the
        // instance always targets a single object or a single relationship.
        _contextObjectId = objectId;
        _contextRelId = "";
    }

    public void setRelId(String relId) throws FrameworkException {
        // Mirror of setObjectId: clears the object id.
        _contextRelId = relId;
        _contextObjectId = "";
    }

    //
    /***********************************************************************/
    /* Published Methods. */
    /***********************************************************************/
    public void setChangeId(String changeId) throws FrameworkException {
        // The change id is kept apart from the object and rel ids. setObjectId and setRelId leave
        // it unchanged.
        _contextChangeId = changeId;
    }

    public String getChangeId() throws FrameworkException {
        return _contextChangeId;
    }

    //
    /***********************************************************************/
    /* Private Methods. */
    /***********************************************************************/
    // Lists the effectivity types configured for a type or relationship
    private MapList getTypeorRelEffectivity(Context context, String symbolicName, String kind) throws FrameworkException, Exception {
        MapList effList = new MapList();
        String configTypes = "";
        Map typeMap = null;
        // get the type name
        String typeName = PropertyUtil.getSchemaProperty(context, symbolicName);

        // in simulation a fixed list is returned
        if (_simulation) {
            typeName = "Date";
            typeMap = new HashMap();
            typeMap.put(ACTUAL_VALUE, typeName);
            typeMap.put(DISPLAY_VALUE, typeName);
            effList.add(typeMap);
            typeName = "Unit";
            typeMap = new HashMap();
            typeMap.put(ACTUAL_VALUE, typeName);
            typeMap.put(DISPLAY_VALUE, typeName);
            effList.add(typeMap);
            return effList;
        }

        configTypes = ConfiguredEntity.getConfiguredEffectivityTypes(context, typeName, kind);
        // tokenize with , and add to map(actualvalue,displayvalue)
        StringTokenizer strTok = new StringTokenizer(configTypes, VALUE_SEPARATOR_STORAGE);
        while (strTok.hasMoreTokens()) {
            // get the effectivity type label to be displayed in ui
            typeName = strTok.nextToken();
            typeMap = new HashMap();
            typeMap.put(ACTUAL_VALUE, typeName);
            // The label comes from EffectivitySettingsManager, while the raw token stays as the
            // actual value. Compare and store the actual value, not the label.
            typeMap.put(DISPLAY_VALUE, EffectivitySettingsManager.getEffectivityLabel(context, typeName));
            // add to list
            effList.add(typeMap);
        }

        return effList;
    }

    // Method for type with effectivity
    public MapList getTypeEffectivity(Context context, String typeName) throws FrameworkException, Exception {

        // Passes the literal kind "type" to the shared lookup.
        return getTypeorRelEffectivity(context, typeName, "type");
    }

    // Method for relationship with effectivity
    public MapList getRelEffectivity(Context context, String relName) throws FrameworkException, Exception {

        // Passes the literal kind "relationship" to the shared lookup.
        return getTypeorRelEffectivity(context, relName, "relationship");
    }

}
