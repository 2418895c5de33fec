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

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UICache;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UIExpression;
import java.util.Arrays;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Pattern;
import matrix.db.BusinessType;
import matrix.db.RelationshipType;
import matrix.db.RelationshipTypeList;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.CfgOperationType;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgChangeRefPublicationStatus;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ChangeRefData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import java.io.Serializable;
import com.lanvebex.plm.config.expression.itf.ConfigExpressionFactory;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.calnera.apps.domain.util.mxType;
import com.calnera.jdom.Document;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.transform.JDOMSource;
import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import matrix.db.BusinessObject;
import com.calnera.jdom.Attribute;
import com.lanvebex.plm.config.entity.itf.ConfiguredEntitiesFactory;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.vplm.config.appservices.interfaces.ConfiguredReferenceServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import java.util.Set;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import java.util.HashSet;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.calnera.util.MxXMLUtils;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IMasterExpression;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import com.lanvebex.enovia.changeaction.interfaces.IChangeAction;
import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.plm.config.expression.services.ConfigXMLServices;
import com.lanvebex.plm.configrevision.factory.ConfigurationRevisionFactory;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
/**
 * This class provides APIs to manage effectivity and effectivity expressions on various object types.
 *
 * Computes and stores effectivity expressions and binaries on connections, and compiles filter
 * expressions, optionally combined with changes.
 *
 * Reads and writes effectivity expressions on configured objects and relationships, and manages
 * their configuration contexts.
 *
 * Turns selected effectivity values into expressions and compiles a configuration filter's
 * effectivity into binary attributes.
 *
 * Class that holds all the Configuration Component relevant keywords
 * Used as a helper class/Wrapper to starndarlise the APIs for effectivity relevant metadata
 *
 */
@SuppressWarnings({"deprecation","rawtypes"})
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



    /**
     * For an object, get a list of effectivity types that are associated with it.
     * Each entry holds the actual and the display value of a type.
     */
    public MapList getObjectEffectivityTypes(Context context, String objectId) throws FrameworkException, Exception {
        return getObjectorRelEffectivityTypes(context, objectId, "bus");
    }

    

    /**
     * For an relationship, get a list of effectivity types that are associated with it.
     * Each entry holds the actual and the display value of a type.
     */
    public MapList getRelEffectivityTypes(Context context, String relationshipid) throws FrameworkException, Exception {
        return getObjectorRelEffectivityTypes(context, relationshipid, "relationship");
    }

    

    /**
     * For an object, get a list of effectivity expressions.
     * Each entry holds the actual and the display value of an expression.
     */
    public MapList getObjectExpression(Context context, String objectid, double clientTimeZoneOffset, boolean formatAttachment) throws FrameworkException, Exception {
        MapList effectivityList = new MapList(1);
        Map effectivityMap = new HashMap();
        effectivityMap.put("id", objectid);
        effectivityList.add(effectivityMap);
        return getObjectExpression( context, effectivityList, clientTimeZoneOffset, formatAttachment);
    }

    /**
     * For a list of objects, get a list of effectivity expressions.
     * Each entry holds the actual and the display value of an expression.
     */
    public MapList getObjectExpression(Context context, MapList objectList, double clientTimeZoneOffset, boolean formatAttachment) throws FrameworkException, Exception {
        return getExpression( context, objectList, "bus", clientTimeZoneOffset, formatAttachment);
    }

    /**
     * For an object, get a list of effectivity expressions.
     * Each entry holds the actual and the display value of an expression.
     */
    public MapList getObjectExpression(Context context, String objectid) throws FrameworkException, Exception {
        MapList effectivityList = new MapList(1);
        Map effectivityMap = new HashMap();
        effectivityMap.put("id", objectid);
        effectivityList.add(effectivityMap);
        return getObjectExpression( context, effectivityList);
    }

    /**
     * For a list of objects, get a list of effectivity expressions.
     * Each entry holds the actual and the display value of an expression.
     */
    public MapList getObjectExpression(Context context, MapList objectList) throws FrameworkException, Exception {
        // time zone offset of the session, in hours
        int clientTZOffset = TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
        // Integer division truncates toward zero before the value becomes a double, so only whole
        // hours reach the caller. For example, a raw offset of 19800000 ms (UTC+5:30) becomes 5.0,
        // and -12600000 ms (UTC-3:30) becomes -3.0.
        return getObjectExpression( context, objectList, (new Double(clientTZOffset/(60*60*1000)).doubleValue()) , false);
   }

    /**
     * For a relationship, get a list of effectivity expressions.
     * Each entry holds the actual and the display value of an expression.
     */
    public MapList getRelExpression(Context context, String relationshipid, double clientTimeZoneOffset, boolean formatAttachment) throws FrameworkException, Exception {
        MapList effectivityList = new MapList(1);
        Map effectivityMap = new HashMap();
        // Relationship scope entries carry the id under "id[connection]", and object entries carry
        // it under "id".
        effectivityMap.put("id[connection]", relationshipid);
        effectivityList.add(effectivityMap);
        return getExpression( context, effectivityList, "connection", clientTimeZoneOffset, formatAttachment);

    }

    /**
     * For an list of relationships, get a list of effectivity expressions.
     * Each entry holds the actual and the display value of an expression.
     */
    public MapList getRelExpression(Context context, MapList relationshipList, double clientTimeZoneOffset, boolean formatAttachment) throws FrameworkException, Exception {
        return getExpression( context, relationshipList, "connection", clientTimeZoneOffset, formatAttachment);
    }

    /**
     * Helper method for getting the effectivity of an object or relationship.
     * The view selects the proposed or the current effectivity.
     */
    private MapList getExpression(Context context, MapList scope, String linkType, double clientTimeZoneOffset, boolean formatAttachment,String view) throws FrameworkException, Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler","getExpression");
        boolean objectType = linkType.equalsIgnoreCase("bus");
        StringList effectivityExpr;
         // The view is compared case-sensitively. Any value other than "proposed", including
         // "current", reads the current effectivity.
         if(view.equals(PROPOSED_VIEW))
            effectivityExpr = ChangeConfiguredEntity.getProposedEffectivity(context, scope, objectType);
         else
             effectivityExpr = ConfiguredEntity.getEffectivity(context, scope, objectType);
        MapList list = new MapList();
        for (int i=0; i<effectivityExpr.size(); i++) {
            Map map = new HashMap();
            // Entries keep the order of the returned expressions. actualValue is the stored
            // expression, and displayValue is its display form.
            map.put("actualValue", effectivityExpr.get(i));
            EffectivityExpression effExp = new EffectivityExpression(context, (String)effectivityExpr.get(i));
            map.put("displayValue", effExp.getDisplayExpression(context));
            // Row lists are added only when formatAttachment is set. Otherwise each map has just
            // the two values.
            if (formatAttachment) {
                map.put("listValue", effExp.getDisplayExprRows(context));
                map.put("listValueActual", effExp.getActualExprRows(context));
           }

            list.add(map);
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return list;
    }

    /**
     * Helper method for getting the effectivity types of an object or relationship.
     */
    private MapList getObjectorRelEffectivityTypes(Context context, String id, String linkType) throws FrameworkException, Exception {
        boolean objectType = linkType.equals("bus");

        ConfiguredEntity confEntity = new ConfiguredEntity(context, id, objectType);
        MapList list = new MapList();
        StringList effectivityTypes = confEntity.getEffectivityTypes(context);
        for (int i=0; i<effectivityTypes.size(); i++) {
            Map map = new HashMap();
            map.put("actualValue", effectivityTypes.get(i));
            // The display value is the configured label for the type, not the stored name.
            map.put("displayValue", EffectivitySettingsManager.getEffectivityLabel(context, (String)effectivityTypes.get(i)));
            list.add(map);
        }
        return list;
    }

    
    /**
     * For a given object, return the compiled binary value
    **/
    public static String getObjectExpressionBinary(Context context, String busid) throws FrameworkException {
        return getObjectorRelExpressionBinary(context, busid, "bus");
    }

    /**
     * For a given relationship, return the compiled binary value
    **/
    public static String getRelExpressionBinary(Context context, String relId) throws FrameworkException {
        return getObjectorRelExpressionBinary(context, relId, "relationship");
    }

    /**
     * Helper method for getting binary of an object or relationship
    **/
    private static String getObjectorRelExpressionBinary(Context context, String id, String linkType) throws FrameworkException {
        boolean objectType = linkType.equals("bus");

        ConfiguredEntity confEntity = new ConfiguredEntity(context, id, objectType);
        return confEntity.getCompiledBinaryValue(context);
    }

    /**
     * For a given object, set the binary value
     */
    public void setObjectExpressionBinary(Context context, String id, String binaryExpression) throws FrameworkException {
        // true marks the id as a business object id.
        ConfiguredEntity confEntity = new ConfiguredEntity(context, id, true);
        confEntity.setBinaryEffectivityValues(context,new EffectivityExpression(context,binaryExpression));
    }

    /**
     * For a given relationship, set the binary value
     */
    public void setRelExpressionBinary(Context context, String id, String binaryExpression) throws FrameworkException {
        ConfiguredEntity confEntity = new ConfiguredEntity(context, id, false);
        confEntity.setBinaryEffectivityValues(context,new EffectivityExpression(context,binaryExpression));
    }

    
    
    /**
     * For a given object,  set the effectivity type
    **/
    public static void setObjectEffectivityTypes(Context context, String objectId, String effectivityTypes) throws FrameworkException {
        ConfiguredEntity confEntity = new ConfiguredEntity(context, objectId, true);
        confEntity.setEffectivityTypes(context,effectivityTypes);
    }

    /**
     * For a given relationship,  set the effectivity type
    **/
    public static void setRelEffectivityTypes(Context context, String objectId, String effectivityTypes) throws FrameworkException {
        ConfiguredEntity confEntity = new ConfiguredEntity(context, objectId, false);
        confEntity.setEffectivityTypes(context,effectivityTypes);
    }

    /**
     * For a given object, set effectivity type(s)
     */
    public static void setObjectEffectivityTypes(Context context, String objectId, MapList effectivityTypes) throws FrameworkException {
        StringBuffer types = new StringBuffer(20);
        // An empty list leaves the object's effectivity types unchanged, because nothing is
        // written.
        if (!effectivityTypes.isEmpty()) {
            String type = "";
            for (Iterator iter = effectivityTypes.iterator(); iter.hasNext();  ) {
                Map map = (Map) iter.next();
                type = (String)map.get("actualValue");
                // A comma goes only between entries. For example, "Date" and "Unit" give
                // "Date,Unit", and a single entry gives no comma.
                if (types.length() > 0)
                     types.append(',');
                types.append(type);
            }
            setObjectEffectivityTypes(context, objectId, types.toString());
        }
    }

    /**
     * For a given relationship, set effectivity type
     */
    public static void setRelEffectivityTypes(Context context, String objectId, MapList effectivityTypes) throws FrameworkException {
        StringBuffer types = new StringBuffer(20);
        if (!effectivityTypes.isEmpty()) {
            String type = "";
            for (Iterator iter = effectivityTypes.iterator(); iter.hasNext();  ) {
                Map map = (Map) iter.next();
                type = (String)map.get("actualValue");
                if (types.length() > 0)
                     types.append(',');
                types.append(type);
            }
        }
        // This call is outside the isEmpty check, so an empty list writes an empty type string to
        // the relationship. The object variant above writes nothing for an empty list.
        setRelEffectivityTypes(context, objectId, types.toString());
    }

    

    /**
     * Helper method for setting the effectivity of an object or relationship.
     */
    private void setExpression(Context context, MapList expressionList, String linkType,String view) throws FrameworkException {
        boolean objectType = linkType.equals("bus");
        // Proposed writes go through the change id, while any other view writes the current
        // effectivity directly.
        if(view.equals(PROPOSED_VIEW))
            ChangeConfiguredEntity.setProposedEffectivity(context, expressionList,  getChangeId(), objectType);
        else
            ConfiguredEntity.setEffectivity(context, expressionList, objectType);
    }

  /**
     * For a given object, set the effectivity expression.
     * If an error occurs FrameworkException is thrown.
     */
    public void setObjectExpression(Context context, String objectId, String effectivityExpr) throws FrameworkException {
        // Nothing is written in simulation mode.
        if (_simulation)
            return;
        try {
            Map map = new HashMap();
            MapList effectivityList = new MapList();
            map.put("id", objectId);
            map.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, effectivityExpr);
            effectivityList.add(map);
            setExpression(context, effectivityList, "bus"); // last param is whether objectoraconnection type
        }
        catch (Exception exp) {
            // Only the message of the cause is kept here. The relationship setter below wraps the
            // whole exception instead.
            throw new FrameworkException(exp.getMessage());
        }
    }

    /**
     * For a given relationship, set the effectivity expression.
     * If an error occurs FrameworkException is thrown.
     */
    public void setRelExpression(Context context, Map relidMap, String effectivityExpr) throws FrameworkException {
        String fromId = "";
        String toId = "";
        String relType = "";
        fromId = (String)relidMap.get("from.id");
        toId = (String)relidMap.get("to.id");
        relType = (String)relidMap.get("name");
        // All three keys are required, because the connection is looked up by type and both end
        // ids.
        if (fromId == null || toId == null || relType == null)
            throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"Effectivity",
                                                                          "Effectivity.Error.RequiredParamterNotFound",
                                                                          context.getSession().getLanguage()));
        // This builds a where clause such as "from.id == A && to.id == B" for ends A and B.
        StringBuffer expression = new StringBuffer();
        expression.append("from.id");
        expression.append(" == ");
        expression.append(fromId);
        expression.append(" && ");
        expression.append("to.id");
        expression.append(" == ");
        expression.append(toId);

        try {
            String output = MqlUtil.mqlCommand(context, "query connection type $1 where $2 select $3 dump $4", true,
                                               new String[] { relType, expression.toString(), "id", "|" });
            // A null query result writes nothing and raises no error.
            if (output != null) {
                StringTokenizer st = new StringTokenizer(output,"|");
                // A single matching connection is expected to dump as exactly two "|"-separated
                // tokens. More than two tokens is treated as more than one connection between the
                // same ends.
                if(st.countTokens() > 2) {
                    throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"Effectivity",
                                                                       "Effectivity.Error.DuplicateConnectionFound",
                                                                       context.getSession().getLanguage()));
                }
                else {
                    // The first token is skipped and the second is taken as the connection id. An
                    // empty result has no tokens, so nextToken throws and the catch below rethrows
                    // it as FrameworkException.
                    st.nextToken();
                    String relId = st.nextToken();
                    setRelExpression(context, relId, effectivityExpr);
                }
            }

        }
        catch (Exception exp) {
            // This catch also receives the duplicate-connection FrameworkException thrown above,
            // and rethrows it with only its message kept.
            throw new FrameworkException(exp.getMessage());
        }


    }

    /**
     * For a given relationship, set the effectivity expression.
     * If an error occurs FrameworkException is thrown.
     */
    public void setRelExpression(Context context, String relationshipId, String effectivityExpr) throws FrameworkException {
        if (_simulation)
            return;
        MapList conList = new MapList();
        Map conMap = new HashMap();
        try {
            conMap.put("id[connection]", relationshipId);
            conMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, effectivityExpr);

           conList.add(conMap);
            setExpression(context, conList, "connection"); // last param is whether objectoraconnection type
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
    }

    /**
     * Sets the effectivity expression of an object from the packed edit parameters.
     */
    public Object updateObjectExpression(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap)JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String)paramMap.get("objectId");
        // The new expression value is read from the "New OID" key, unlike the other update
        // methods, which use "New Value".
        String newValue = (String)paramMap.get("New OID");
        String strOldEffTypes = ((new DomainObject(objectId))).getInfo(context, SELECT_ATTRIBUTE_EFFECTIVITY_TYPES);
        // A non-empty expression is rejected when the object has no effectivity types, while a
        // blank expression is accepted. Both values must be non-null, because trim is called on
        // each.
        if(strOldEffTypes.trim().isEmpty() && !newValue.trim().isEmpty()){
        	throw new Exception(EnoviaResourceBundle.getProperty(context,"Effectivity",
	                "Effectivity.Error.MismatchEffectivityTypesAndExpression_bus",
	                context.getSession().getLanguage()));
        }
        setObjectExpression(context, objectId, newValue);
        return new Boolean(true);
    }

    /**
     * Sets the effectivity expression of a relationship from the packed edit parameters.
     */
    public Object updateRelExpression(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap)JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String relationshipId = (String)paramMap.get("relId");
        String newValue = (String)paramMap.get("New Value");
        setRelExpression(context, relationshipId, newValue);
        return Boolean.TRUE;
    }

    /**
     * Sets the effectivity types of an object from the packed edit parameters.
     */
    public Object updateObjectEffectivityTypes(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap)JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String)paramMap.get("objectId");
        String newValue = (String)paramMap.get("New Value");
        setObjectEffectivityTypes(context, objectId, newValue);
        return Boolean.TRUE;
    }

    /**
     * Ensures that the effectivity attribute is created for the object.
     */
    public static void createObjectEffectivity(Context context, String objectId) throws Exception {
        StringList conList = new StringList(objectId);
        createEffectivity(context, conList, "bus");
    }

    /**
     * For every object in the list, ensures that the effectivity attribute is created.
     */
    public static void createObjectEffectivity(Context context, StringList objectIdList) throws Exception {
        createEffectivity(context, objectIdList, "bus");
    }

    /**
     * Ensures that the effectivity attribute is created for the relationship.
     */
    public static void createRelEffectivity(Context context, String relationshipId) throws Exception {
        StringList conList = new StringList(relationshipId);
        createEffectivity(context, conList, "connection");
    }

    /**
     * For every relationship in the list, ensures that the effectivity attribute is created.
     */
    public static void createRelEffectivity(Context context, StringList relationshipIdList) throws Exception {
        createEffectivity(context, relationshipIdList, "connection");
    }

    /**
     * Helper method, which either creates an effectivity attribute for either a relationship or an object.
     * Errors abort the transaction and are not passed on.
     */
    private static void createEffectivity(Context context, StringList idList, String attributeFlag) throws Exception {
        if (_simulation)
            return;
        try {
            // All ids share one transaction, so a failure on any id rolls back the entities
            // already created for earlier ids in the list.
            ContextUtil.startTransaction(context, true);
            ConfiguredEntity confEntity;
            boolean objectType = false;
            String id = "";
            if (attributeFlag.equalsIgnoreCase("bus"))
                objectType = true;
            // A null list commits an empty transaction.
            if (idList != null) {
                for (int i=0; i<idList.size(); i++) {
                    id = (String)idList.get(i);
                    confEntity = new ConfiguredEntity(context, id, objectType);
                    confEntity.createEffectivity(context);
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception exp) {
            ContextUtil.abortTransaction(context);
        }
    }

    /**
     * Get the settings of each effectivity command (CFFEffectivity*).
     * Return a map keyed by the type of effectivity; each value is a map
     * holding "effectivityType" and all settings of that type.
     * The result is cached after the first call.
     */
    public Map getEffectivityTypeSettings(Context context) throws Exception {
        // The cache belongs to this instance, not the class. The map is assigned before it is
        // filled, so if the loop throws, the partly filled map stays cached and later calls return
        // it without reloading.
        if (_EffectivityCmdSettings == null) {
            _EffectivityCmdSettings = new HashMap();

            String strData = "";
            String mql = "list command $1";
            String entry = "";

            // The listing returns one command name per line, which is why the output is split on
            // "\n".
            strData = MqlUtil.mqlCommand(context, mql, new String[]{ "CFFEffectivity*"  });
            StringTokenizer st = new StringTokenizer(strData,"\n");
            while (st.hasMoreElements()) {
                entry = st.nextToken();
                // Only the text after "Effectivity" is kept as the type name. For example, the
                // line "CFFEffectivityDate" gives "Date". Every line contains "Effectivity"
                // because the listing is filtered by "CFFEffectivity*".
                String afterNewline = entry.substring(entry.indexOf("Effectivity")+"Effectivity".length(), entry.length());
                entry = afterNewline.trim();

                Map settings = EffectivitySettingsManager.getAllEffectivitySettings(context,entry, null);
                if (settings != null && settings.size() >0) {
                    Map effectivityMap = new HashMap();
                    effectivityMap.put("effectivityType",entry);
                    effectivityMap.putAll(settings);
                    _EffectivityCmdSettings.put(entry,effectivityMap);
                }
                else {
                    // One command without settings aborts the whole load, even if other types were
                    // already read.
                    throw new Exception(EnoviaResourceBundle.getProperty(context,"Effectivity",
                                                                          "Effectivity.Error.CommandNotRegistered",
                                                                          context.getSession().getLanguage()));
                }
            }
        }
        return _EffectivityCmdSettings;
    }


    /**
     * Get the effectivity types of the given mode.
     */
     public MapList getModeNames(Context context, String mode) throws Exception {
         return EffectivitySettingsManager.getEffectivityTypes(context, mode);
     }

    /**
     * Get the settings of the given mode command as a map.
     */
    public Map getModeSettings(Context context, String mode) throws Exception {
        Map modeMap = new HashMap();
        Map settings = new HashMap();
        Map commandMap = UICache.getCommand(context, mode);
        Map effectivitySettings = (HashMap)commandMap.get("settings");

        // A command with no settings, or with an empty settings map, is rejected.
        if (effectivitySettings == null || "null".equals(effectivitySettings) || (effectivitySettings.size()<=0)) {
            throw new Exception(EnoviaResourceBundle.getProperty(context,"Effectivity",
                                                                 "Effectivity.Error.InvalidEffectivityModeCommandSettings",
                                                                 context.getSession().getLanguage()));
        }
        settings.putAll(effectivitySettings);

        return settings;
    }

    /**
     * Get a formatted expression suitable for display in a browser
     * Return a map with the display value, the actual value
     * and the clearSelection setting of the mode.
     */
    public Map formatExpression(Context context, String mode, String expression, double clientTimeZoneOffset) throws Exception {
        EffectivityCondition condition = EffectivityCondition.getEffectivityConditionByPipeExpression(context,mode,expression,clientTimeZoneOffset);
        String displayExpression = condition.getDisplayExpression(context);
        String actualExpression = condition.getActualExpression(context);
        Map map = new HashMap();
        map.put("displayValue",displayExpression);
        map.put("actualValue",actualExpression);
        // Only this overload reports the mode's clearSelection setting. The selected-values
        // overload below omits it.
        map.put("clearSelection",EffectivitySettingsManager.getEffectivitySetting(context, "clearSelection",mode,null));
        return map;
    }

//
//  variableArrayList is the set of selected values
//
public Map formatExpression(Context context, String mode, String variableArrayList) throws Exception {
      EffectivityCondition condition = EffectivityCondition.getEffectivityConditionBySelectedValues(context,mode,variableArrayList);

      String displayExpression = condition.getDisplayExpression(context);
      String actualExpression = condition.getActualExpression(context);
      Map map = new HashMap();
      map.put("displayValue",displayExpression);
      map.put("actualValue",actualExpression);

      return map;
  }



    /**
     *  returns the infinity symbol from the resource file.
     */

     public String getInfinitySymbolDisplay(Context context) throws MatrixException{
          String sInfinity = null;
          try
            {
              sInfinity = EnoviaResourceBundle.getProperty(context, "emxEffectivity.Display.Infinity");
            }
          catch(com.calnera.apps.domain.util.FrameworkException fe)
            {
                // If the resource key cannot be read, "^" is shown for infinity.
                sInfinity = "^";
            }
          return sInfinity;
    }

     public String getInfinitySymbolKeyIn(Context context) throws MatrixException{
         String sInfinity = null;
         try
           {
             sInfinity = EnoviaResourceBundle.getProperty(context, "emxEffectivity.Keyin.Infinity");
           }
         catch(com.calnera.apps.domain.util.FrameworkException fe)
           {
               sInfinity = "^";
           }
         return sInfinity;
   }

    /**
     * Validates and evaluates the contents of the expression field
     *
     * @param context matrix context
     * @param expressionParts expression parts stored in an ArrayList, one part per element
     * @param leaf not used
     */
    public static boolean validateExpression(Context context, ArrayList expressionParts, char leaf) throws Exception {
        // A null or empty list counts as valid without running any query.
        if (expressionParts == null || expressionParts.size() < 1)
            return true;

        PersonUtil person = new PersonUtil();
        String busObjID = person.getPersonObjectID(context, context.getUser());
        StringBuffer sb = new StringBuffer(100); // used to build the full expression
        for (int i = 0; i < expressionParts.size(); i++) {
            // Each part is followed by a space. For example, "(", "a", ")" join to "( a ) ".
            sb.append(expressionParts.get(i));
            sb.append(" ");
        }
        boolean isValidExpression = checkParenthesis(sb.toString());
        if (!isValidExpression)
            return false;

        String msg = ""; // holds the result of the check for valid query (if there is one)
        String evaluates = "";
        isValidExpression = false;
        try {
            // The joined expression is evaluated against the current user's person object. A
            // thrown exception leaves evaluates empty, which counts as invalid below.
            evaluates = MqlUtil.mqlCommand(context, "evaluate expression $1 on bus $2", new String[] { sb.toString(), busObjID });

            // Any output containing "Error" marks the expression invalid, even though MQL returned
            // normally.
            if (evaluates.contains("Error"))
                msg = evaluates;
        } catch (Exception ex) {
            // a failed evaluation leaves the expression invalid
        }

        // Empty output counts as invalid as well, so only non-empty output free of "Error" returns
        // true.
        if (evaluates != null && !evaluates.equals("")) {
            if (msg.equals("") || msg == null)
                isValidExpression = true;
        }
        return isValidExpression;
    }

    /**
     * checks that the number of opening parenthesis equals the number of ending ones.
     *
     * @param expression expression string
     */
    protected static boolean checkParenthesis(String expression) throws FrameworkException {
        boolean isValidExpression = false;
        int startParen = 0;
        int endParen = 0;
        char srchChar = ' ';

        // Both counters are decremented on each matched ")", so startParen ends up holding the
        // count of unclosed "(" and endParen stays 0 unless a ")" arrives with no open "(".
        for (int i = 0; i < expression.length(); i++) {
            srchChar = expression.charAt(i);
            if (srchChar == ')') {
                endParen++;
                // A ")" with no open "(" stops the scan. endParen is then left at 1, so the final
                // check returns false. For example, "(a))" fails.
                if(endParen > startParen){
                    isValidExpression = false;
                    break;
                }
                else{
                    startParen--;
                    endParen--;
                }
            } else if (srchChar == '(') {
                startParen++;
            }
        }
        // This is true only when every "(" was closed in order. For example, "(a)(b)" passes,
        // while "((a)" leaves startParen at 1 and fails.
        if (startParen == 0 && endParen == 0) {
            isValidExpression = true;
        }else{
            isValidExpression = false;
        }
        return isValidExpression;
    }

    /**
     * get variable index
     *
     * @param cntxt matrix context
     * @param eff effectivity expression
     * @param isObjectType whether the index is for object level
     */
    private static Map getVariableIndexArray(Context cntxt, String eff, boolean isObjectType) throws FrameworkException {
        boolean isObjectLevel = isObjectType;
        ConfiguredEntity ce = new ConfiguredEntity(cntxt, null, false);
        return ce.getVariableIndexArray(cntxt, isObjectLevel, eff);
    }


    /**
     * to get filter compiledbinary based on effectivity expression
     *
     */
    public Map getFilterCompiledBinary(Context context, String actualExpression,String effectivityMode)
							throws FrameworkException {
        ConfigTrace.TraceIn("ConfigExpressionModeler","getFilterCompiledBinary");
        Map resultMap = null;
        MapList effectivityData = null;
        boolean multiContext = false;
        ConfigTrace.Trace("ConfigExpressionModeler", "strActualExpression : " + actualExpression);
        String binaryExprValue[];
        EffectivityExpression effectivityExpression;
        effectivityExpression = new EffectivityExpression(context, actualExpression);
 		 // More than one effectivity context in the expression switches to per-context
 		 // compilation. Each context is compiled on its own, and the results are spliced back into
 		 // the expression text.
 		 Map contextString = effectivityExpression.getEffectivityContexts(context);
 		 if(contextString.size() > 1)
 			 multiContext = true;
        try {
			if(multiContext){
				ConfigTrace.Trace("ConfigExpressionModeler","multiContext");
				Map representativeCompiledBinearyMap = new HashMap();
				Map representativeBinearyExpressionMap = new HashMap();
				List cfgKeyList = new LinkedList();
				List dictionaryKeyList = new LinkedList();
				int indx = 0;
				int currIndx = 0;
				String strContext = null;
				// Each context segment runs from "@EF_" through the next ")" inclusive. Its exact
				// text becomes the key in the two maps below.
				indx = actualExpression.indexOf("@EF_");
				currIndx = actualExpression.indexOf(")");
				strContext = actualExpression.substring(indx, currIndx+1);
				while(strContext != null && strContext.length() > 0){
				   ConfigTrace.Trace("ConfigExpressionModeler","exprStr : " + strContext);
				   EffectivityExpression effExp = new EffectivityExpression(context,strContext);
				   effExp.setQueryMode(context,effectivityMode);
				   Map effXmlMap = effExp.getXML(context,true,true);
				   binaryExprValue = new String[]{(String)effXmlMap.get("xmlExpression")};
				   StringList dictionary = (StringList)effXmlMap.get("xmlDictionary");
				   if(binaryExprValue != null && binaryExprValue.length > 0 && binaryExprValue[0] != null && binaryExprValue[0].length() > 0){
					   effectivityData  = ConfigEngineServices.generateFilterExpressionData(context, binaryExprValue, dictionary, new MapList(), CURRENT_VIEW);
					   Map fltrMap = (Map)effectivityData.get(0);
					   representativeCompiledBinearyMap.put(strContext,fltrMap.get("compiledBinary"));
					   representativeBinearyExpressionMap.put(strContext,fltrMap.get("binaryExpr"));
					   cfgKeyList.addAll((List)fltrMap.get("criteriaCfgKey"));
					   dictionaryKeyList.addAll((List)fltrMap.get("criteriaDictionaryKey"));
					   // The search for the next context starts after the ")" that closed the
					   // current one. The loop ends when no further "@EF_" or ")" is found.
					   indx = actualExpression.indexOf("@EF_",currIndx);
					   if(indx > 0){
						   actualExpression.substring(currIndx, indx);
						   currIndx = actualExpression.indexOf(")",indx);
						   if(currIndx > 0)
							  strContext = actualExpression.substring(indx, currIndx+1);
						   else
						      strContext = null;
					   }
					   else{
						   strContext = null;
					   }
				   }
				   else{
					   Map fltrMap = new HashMap();
					   fltrMap.put("compiledBinary","");
					   fltrMap.put("binaryExpr","");
					   fltrMap.put("criteriaCfgKey",new LinkedList());
					   fltrMap.put("criteriaDictionaryKey",new LinkedList());
				   }

				}
				resultMap = new HashMap();
				String key = null;
				String modfCompiledBinary = actualExpression;
				String modfBinaryExpression = actualExpression;
				for (Iterator it = representativeCompiledBinearyMap.keySet().iterator(); it.hasNext();) {
		               key = (String) it.next();
		               String updatedComplieBinaryValue = (String)representativeCompiledBinearyMap.get(key);
		               String updatedBinaryExpression = (String)representativeBinearyExpressionMap.get(key);
		               // Every occurrence of a segment is replaced with "x'" plus its compiled
		               // binary and a trailing space. The text between segments is kept as is. For
		               // example, if segment S compiles to "ABC", S becomes "x'ABC ".
		               modfCompiledBinary = modfCompiledBinary.replace(key, PRE_CMPLD_BINARY.concat(updatedComplieBinaryValue).concat(" "));
		               // The binaryExpr result gets the same substitution, but without the "x'"
		               // prefix or the trailing space.
		               modfBinaryExpression = modfBinaryExpression.replace(key, updatedBinaryExpression);
		        }
				resultMap.put("compiledBinary", modfCompiledBinary);
				resultMap.put("binaryExpr", modfBinaryExpression);
				// The keys of all segments are concatenated in the order the segments appear. Keys
				// that repeat across segments are kept twice.
				resultMap.put("criteriaCfgKey", cfgKeyList);
				resultMap.put("criteriaDictionaryKey", dictionaryKeyList);
			}
			else{
				ConfigTrace.Trace("ConfigExpressionModeler","single Context");
				effectivityExpression.setQueryMode(context,effectivityMode);
			    Map effXmlMap = effectivityExpression.getXML(context,true,true);
			    binaryExprValue = new String[]{(String)effXmlMap.get("xmlExpression")};
			    StringList dictionary = (StringList)effXmlMap.get("xmlDictionary");
			    // binaryExprValue always has one element here. Only its content is checked below,
			    // and it may be null or empty.
			    ConfigTrace.Trace("ConfigExpressionModeler", "xmlExpression[0] : " + binaryExprValue[0]);
			    if(binaryExprValue != null && binaryExprValue.length > 0 && binaryExprValue[0] != null && binaryExprValue[0].length() > 0){
				    effectivityData  = ConfigEngineServices.generateFilterExpressionData(context, binaryExprValue, dictionary, new MapList(), CURRENT_VIEW);
					resultMap = (Map)effectivityData.get(0);
					applyTimeBasedFiltering(context, binaryExprValue[0], dictionary, resultMap);
			    }
			    else{
					// An expression that compiles to nothing still returns all four keys, with
					// empty values, so callers can read the result without null checks.
					Map fltrMap = new HashMap();
					fltrMap.put("compiledBinary","");
					fltrMap.put("binaryExpr","");
					fltrMap.put("criteriaCfgKey",new LinkedList());
					fltrMap.put("criteriaDictionaryKey",new LinkedList());
					resultMap = fltrMap;
			   }
			}
         }catch (Exception exception) {
            // The trace is closed before rethrowing, so TraceIn and TraceOut stay paired on
            // failure.
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(exception);
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return resultMap;
    }

  /**
   * Compiles the expression in "Strict" query mode.
   * @param context
   * @param expressionString
   * @return a Map with the compiled binary data, or a map with empty values if the expression is empty
   * @throws FrameworkException
   */
  public Map getFilterCompiledBinary(Context context, String expressionString) throws FrameworkException {
    return getFilterCompiledBinary(context, expressionString, "Strict");
  }

  private Map getFilterCompiledBinary(Context context, EffectivityExpression effectivityExpressionObj, String queryMode) throws FrameworkException {
    ConfigTrace.TraceIn("ConfigExpressionModeler", "getFilterCompiledBinary");
    // compile the expression to binary
    Map resultMap =null;
    try {
      effectivityExpressionObj.setQueryMode(context,queryMode);
      Map returnMap = null;
      // A dictionary set beforehand, as on the config-expression path, is used as-is. Otherwise
      // the dictionary comes back from getXML under "xmlDictionary".
      boolean useDictionary = (effectivityExpressionObj.getDictionry().size() > 0);

      if(useDictionary) {
        returnMap  = effectivityExpressionObj.getXML(context, true, false);
      } else {
        returnMap  = effectivityExpressionObj.getXML(context, true, true);
      }
      String [] expressions = {(String) returnMap.get("xmlExpression")};
      StringList dictionaryList = new StringList();
      if(useDictionary) {
        dictionaryList.addAll(effectivityExpressionObj.getDictionry());
      } else {
        dictionaryList.addAll((StringList)returnMap.get("xmlDictionary"));
      }

      // A null or empty XML expression skips compilation and returns empty binaries and empty key
      // lists instead of failing.
      if ((expressions != null) && (expressions.length > 0) && (expressions[0] != null) && (expressions[0].length() > 0)) {
        // Only one expression goes in, so only the first result map is used. Compilation is always
        // against the current view.
        resultMap = (Map)
            ConfigEngineServices.generateFilterExpressionData(context,
                                                              expressions,
                                                              dictionaryList,
                                                              new MapList(),
                                                              CURRENT_VIEW).get(0);
        String expr = expressions[0];
        applyTimeBasedFiltering(context, expr, dictionaryList, resultMap);
      } else {
        resultMap = new HashMap();
        resultMap.put("compiledBinary", "");
        resultMap.put("binaryExpr", "");
        resultMap.put("criteriaCfgKey", new LinkedList());
        resultMap.put("criteriaDictionaryKey", new LinkedList());
      }

      
    }
    catch(Exception ex) {
      // TraceOut is issued on both paths so each TraceIn stays paired. Any failure reaches the
      // caller as a FrameworkException.
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new FrameworkException(ex);
    }
    ConfigTrace.TraceOut("ConfigExpressionModeler");
    return resultMap;
  }

  public Map getFilterCompiledBinary(Context context, String expressionString, String queryMode, boolean isConfigExpression)
  throws FrameworkException, Exception{
    EffectivityExpression expror = new EffectivityExpression(context, expressionString);
    // Loading the dictionary here makes the private overload take its dictionary branch whenever
    // that dictionary is non-empty.
    if(isConfigExpression)
      expror.setDictionry((expror.getDictionaryXML(context)));
   return getFilterCompiledBinary(context, expror, queryMode);
  }
  
  /**
   * Returns the effectivity definitions of all relationship types of the given type.
   */
  public MapList getEffectivityForAllRelTypes(Context context,
      String targetName) throws FrameworkException, Exception {

    BusinessType targetBusinessTypeObj = new BusinessType(targetName,context.getVault());
    RelationshipTypeList relList = targetBusinessTypeObj.getRelationshipTypes(
                                    context,true,true,true);
    MapList finalMap = new MapList();
    RelationshipType relObj;
    MapList effList = new MapList();
    Map map = null;
    for(Iterator iter = relList.iterator(); iter.hasNext();) {
      relObj = (RelationshipType)iter.next();
      effList = getTypeorRelEffectivity(context, FrameworkUtil.getAliasForAdmin(context, "relationship",
                                                                          relObj.getName(),true), "relationship");
      if(!effList.isEmpty()) {
        map = null;
        for(int i=0; i<effList.size(); i++) {
          map = (Map)effList.get(i);
          // contains compares maps by equals, so a definition shared by several relationship types
          // is listed once, in first-seen order.
          if(!finalMap.contains(map)) {
            finalMap.add(map);
          }
        }
      }
    }
    return finalMap;
  }


  /**
   * initializes the separator fields, fed by Properties definition, used to
   * control display format.
   *
   * @param context user context obj
   * @param displayFormat settings context a/k/a scheme
   */
  public void setDisplaySeparators(Context context, String displayFormat) {

    StringBuffer propertyKey = new StringBuffer(50);
    String propertyValue = "";

    propertyKey.append("emxEffectivity.");
    propertyKey.append(displayFormat);
    propertyKey.append(".RangeSeparator");

    // default setting
    try {
      // The defaults are re-read on every call. The hard-coded "-" and "," apply only when the
      // lookup throws.
      RANGE_SEPARATOR_DEFAULT = EnoviaResourceBundle.getProperty(context,
          "emxEffectivity.Default.RangeSeparator");
    }
    catch(Exception ex) {
      RANGE_SEPARATOR_DEFAULT = "-";
    }
    try {
      VALUE_SEPARATOR_DEFAULT = EnoviaResourceBundle.getProperty(context,
          "emxEffectivity.Default.SequenceSeparator");
    }
    catch(Exception ex) {
      VALUE_SEPARATOR_DEFAULT = ",";
    }

    // Scheme-specific key: displayFormat "Short" gives "emxEffectivity.Short.RangeSeparator". If
    // the lookup throws, the default separator is used.
    try {
      propertyValue = EnoviaResourceBundle.getProperty(context, propertyKey.toString());
    }
    catch(Exception ex) {
      // if separator not found, use default
      propertyValue = RANGE_SEPARATOR_DEFAULT;
    }

    RANGE_SEPARATOR_DISPLAY = propertyValue;

    // The buffer is reused, so it is cleared before building the sequence-separator key.
    propertyKey.delete(0,propertyKey.length());
    propertyKey.append("emxEffectivity.");
    propertyKey.append(displayFormat);
    propertyKey.append(".SequenceSeparator");

    try {
      propertyValue = EnoviaResourceBundle.getProperty(context, propertyKey.toString());
    }
    catch(Exception ex) {
      // if separator not found, use default
      propertyValue = VALUE_SEPARATOR_DEFAULT;
    }
    VALUE_SEPARATOR_DISPLAY = propertyValue;

    return;
  }

  /**
   * Returns the values formatted with the configured display format.
   */
  public String getFormattedName(Context context, String pBuffer, String objectType, String displayContext) throws Exception {

    String displayFormat = "";
    String formatTemplate = "";
    String formattedResult = "";

    // "Short" is used when no display format is configured. The template lookup that follows is
    // not guarded, and its failure propagates.
    try {
      displayFormat = EnoviaResourceBundle.getProperty(context,
          "emxEffectivity.DisplayFormat");
    }
    catch(Exception ex) {
      displayFormat = "Short";
    }

    formatTemplate = getLongOrShort(context, displayFormat);

    // Check whether there is a AliasName defined for the type or its hierarchy
    try {
      String aliasName = getAliasNameSetting(context, objectType);
      if(aliasName == null) {
        formattedResult = UIExpression.substituteValues(context, formatTemplate, pBuffer);
      }
      else {
        formattedResult = formatIn(context, formatTemplate, pBuffer, aliasName);
      }
    }
    catch (Exception ex) {
      // Any failure in the alias lookup or the alias substitution falls back to the plain template
      // without an alias.
      formattedResult = UIExpression.substituteValues(context, formatTemplate, pBuffer);
    }

    return formattedResult;
  }

  private String getLongOrShort(Context context, String displayFormat) throws FrameworkException {
    return EnoviaResourceBundle.getProperty(context, "emxEffectivity.DisplayFormat." + displayFormat);
  }

  /**
   * @param context the eMatrix <code>Context</code> object.
   * @param template the display format string.
   * @param values the values to format.
   * @param name the alias name to substitute in.
   * @return the formatted string
   * @throws Exception
   */
  private String formatIn(Context context, String template, String values, String name) throws Exception {
    // Only the literal token $<name> in the template is replaced by the alias. The rest of the
    // template is left to substituteValues.
    Pattern pattern = Pattern.compile("\\$\\<name\\>");
    // Matcher.replaceAll reads $ in the replacement as a group reference, so it is escaped; an
    // alias "A$1" then comes out as "A$1" rather than as group 1. A backslash before < or > just
    // yields that character.
    String cleanedName = name.replace("$", "\\$");
          cleanedName = cleanedName.replace("<", "\\<");
          cleanedName = cleanedName.replace(">", "\\>");
    return UIExpression.substituteValues(context, pattern.matcher(template).replaceAll(cleanedName), values);
  }

  /**
   * Check whether there is a AliasName defined for the type or its hierarchy
   *
   * @param context user context obj
   * @return alias string or null
   */
  private String getAliasNameSetting(Context context, String objectType) throws Exception {

    boolean isNotDefined = true;
    String property      = null;
    String aliasName     = null;
    String type          = FrameworkUtil.getAliasForAdmin(context, "type", objectType, true);

    // Walks up the type hierarchy until a type has an AliasName property. Returns null once the
    // parent becomes null or the string "null".
    while(isNotDefined && objectType != null && !objectType.equals("null")) {
      try {
        property = "emxEffectivity.DisplayFormat." + type + ".AliasName";
        aliasName = EnoviaResourceBundle.getProperty(context, property);
        isNotDefined = false;
      }
      catch(Exception ex) {
        // not defined for this type, try the parent type
        isNotDefined = true;
        objectType = UICache.getParentTypeName(context, objectType);
        type = FrameworkUtil.getAliasForAdmin(context, "type", objectType, true);
        aliasName = null;
      }
    }
    return aliasName;
  }

  /**
   * @exclude
   */
  public Map getObjectInfo(Context context, String id, StringList arr) {
    // Any failure yields null rather than an exception, so callers must check for null.
    try {
      DomainObject domobj = new DomainObject(id);
      return domobj.getInfo(context, arr);
    } catch (Exception e) {
      // In case of error, just return null
      return null;
    }
  }

  /**
   * Creates one Named Effectivity object per id and connects each one from its source object, all
   * inside one transaction. When _simulationR210 is set nothing is done. A null list commits an
   * empty transaction.
   */
  private static void createChangeEffectivity(Context context, StringList objectIds) throws Exception {
    
    if (_simulationR210) // don't touch the context if in R210 simulation
      return ;
    
    try {
      ContextUtil.startTransaction(context, true);
	    DomainObject srcObj;
	    if(objectIds != null){
	      StringList busSelects = new StringList(2);
	      busSelects.add(DomainConstants.SELECT_NAME);
	      busSelects.add(DomainConstants.SELECT_VAULT);
	      // Converts the list to String[]. Every element must be a String, otherwise copyOf throws
	      // ArrayStoreException and the transaction is aborted.
	      String [] objs = Arrays.copyOf(objectIds.toArray(),objectIds.size(),String[].class);
	      MapList objectDetails = DomainObject.getInfo(context, objs, busSelects);
	      String name;
	      Map table;
	      for(int i=0; i<objectIds.size(); i++){
	        String objectId = (String)objectIds.get(i);
	        try{
	          // Create a Named Effectivity object and connect it to the object
	          srcObj = DomainObject.newInstance(context,objectId);
	          // Relies on getInfo returning one row per id, in the same order as objectIds.
	          table = (Map)objectDetails.get(i);
	          name = (String)table.get(DomainConstants.SELECT_NAME);
	          String vaultName = (String)table.get(DomainConstants.SELECT_VAULT);
	          DomainObject namedEffObj = DomainObject.newInstance(context);
	          // The Named Effectivity object takes the source object's name and vault, with an
	          // empty revision.
	          namedEffObj.createObject(context, TYPE_NAMED_EFFECTIVITY, name, "", POLICY_NAMED_EFFECTIVITY, vaultName);
	          String namedEffObjectId = namedEffObj.getObjectId(context);
	          RelationshipType relType = new RelationshipType();
	          relType.setName(RELATIONSHIP_NAMED_EFFECTIVITY);
	          srcObj.addToObject(context, relType, namedEffObjectId);
	        }
	        catch(Exception ex){
	          throw ex;
	        }
	      }
	    }
    	ContextUtil.commitTransaction(context);
    }
    catch (Exception e) {
      // All creations in this call roll back together and the error is passed on to the caller.
      ContextUtil.abortTransaction(context);
      throw e;
    }
  }

  private static boolean hasChangeEffectivity(Context context, String changeObjectId)
    throws FrameworkException {

    boolean returnValue = false;

    DomainObject obj = DomainObject.newInstance(context, changeObjectId);

    String hasNameEff = obj.getInfo(context, SELECT_NAMED_EFFECTIVITY);

    // Case-insensitive match on "true"; null or any other value gives false.
    if( hasNameEff!=null && "true".equalsIgnoreCase(hasNameEff) ) {
      returnValue = true;
    }
    return returnValue;
  }


  /**
   * This method updates the change effectivity information for a change object.
   *
   * @param context user context obj
   * @param objectId id of the change object
   * @param expression MX expression
   */
  public void setEffectivityOnChange(Context context, String objectId, String expression)
    throws FrameworkException {

    if (_simulationR210) // don't touch the context if in R210 simulation
      return ;
    try {
      Map map = new HashMap();
      map.put(DomainConstants.SELECT_ID,objectId);
      map.put(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION,expression);

      MapList list = new MapList(1);
      list.add(map);
      setEffectivityOnChange(context,list);
    }
    catch(Exception ex) {
      throw new FrameworkException(ex.getMessage());
    }
    return;
  }

  /**
   * This method is used to get the ID of the Named Effectivity object of a change object.
   *
   * @param context user context obj
   * @param objectId id of the change object
   * @return Named Effectivity object Id
   */
  private String getNamedEffectivityIdForChange(Context context, String objectId)
    throws FrameworkException {

    StringList idsList = new StringList(objectId);
    StringList returnList = getNamedEffectivityIdForChange(context, idsList);
    return (String)returnList.get(0);
  }

  /**
   * This method is used to get the effectivity on a change object.
   *
   * @param context user context obj
   * @param objectId id of the change object
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   */
  public MapList getEffectivityOnChange(Context context, String objectId)
    throws FrameworkException, Exception {

    MapList list = new MapList(1);
    Map map = new HashMap();
    map.put(DomainConstants.SELECT_ID,objectId);
    list.add(map);
    return getEffectivityOnChange(context,list);
  }

  /**
   * This is a helper method to get the effectivity on change.
   *
   * @param context user context obj
   * @param list list of map which only contains id keys Ex: Map map
   * = new HashMap(); map.put(DomainConstants.SELECT_ID, objetId);
   * MapList list = new MapList(); list.add(map);
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   */
  public MapList getEffectivityOnChange(Context context, MapList list)
    throws FrameworkException, Exception {


    TimeZone timeZone = TimeZone.getTimeZone((String)context.getSession().getTimezone());
    int timeZoneOffset = timeZone.getRawOffset();
    // getRawOffset is in milliseconds and excludes daylight saving. The int division truncates
    // before the Double is built, so +5:30 (19800000 ms) gives 5.0 and -3:30 gives -3.0, never a
    // fractional hour.
    double offsetHours = new Double(timeZoneOffset/3600000 ).doubleValue();
    return getEffectivityOnChange(context,list,offsetHours,true);
  }

  /**
   * 
   * This method is used to get the effectivity on change. It accepts MapList
   * containing ID of all the objects.
   * 
   * @param context user context obj
   * @param list list of map which only contains id keys Ex: Map map
   *          = new HashMap(); map.put(SELECT_ID, objectId); MapList list = new
   *          MapList(); list.add(map);
   * @param offset_hours difference in hours between user Time Zone and GMT Time
   *          Zone
   * @param getListValues flag to specify whether to add the list values
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   */
  public MapList getEffectivityOnChange(Context context, MapList list,
      double offset_hours, boolean getListValues) throws FrameworkException,
          Exception {
    
    // In R210 simulation, just return a place holder.
    if (_simulationR210) {
      // Placeholder only: reads the physical id of a fixed object with MQL and wraps it in a fixed
      // unit range.
      MapList simulated = new MapList();
      String namedEffectivity = "Unit(Hardware Product:HP-0000001:A[1-10])";
      String result = "@EF_UT(PHY@EF:"+MqlUtil.mqlCommand(context, "print bus $1 $2 $3 select physicalId dump;",
          new String [] { "Hardware Product" , "HP-0000001", "A" }) + "[1-10])";
      Map map = new HashMap();
      StringList displayList = new StringList();
      StringList actualList = new StringList();
      map.put("displayValue",namedEffectivity);
      displayList.add(namedEffectivity);
      map.put("listValue",displayList);
      map.put("actualValue",result);
      actualList.add(result);
      map.put("listValueActual",actualList);
      simulated.add(map);
      return simulated;
    }
    
          String space = "";
          MapList result = new MapList();
          StringBuffer fsbuf = new StringBuffer();
          Iterator iter;
          Map map1;
          String id="";
          // The array is sized for every input row, but inc advances only for usable ids. Rows
          // with a null, "null" or empty id therefore leave null slots at the end of cids.
          String [] cids = new String[list.size()];
          StringList selects;
          MapList listEFFObjects;
          Iterator itr;
          int inc =0;
          for(iter= list.iterator();iter.hasNext();){
              map1 = (Map) iter.next();
              id = (String)map1.get(DomainConstants.SELECT_ID);
              if(id!=null && !"null".equalsIgnoreCase(id) && !"".equals(id)){
                  cids[inc] = id;
                  inc++;
              }
          }
          
          try {
          selects = new StringList(3);
          selects.add(DomainConstants.SELECT_ID);
          selects.add(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX);
          selects.add(SELECT_NAMED_EFFECTIVITY_EXPRESSION);
          listEFFObjects = DomainObject.getInfo(context,cids,selects);
          }
          catch(Exception ex){
        	  // If the bulk lookup throws, a single row with an empty id stands in. Empty ids are
        	  // never looked up below, so every input row then gets the empty result.
        	  Map newmap = new HashMap();
        	  newmap.put(SELECT_NAMED_EFFECTIVITY_EXPRESSION,"");
        	  newmap.put(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX,"");
        	  newmap.put(DomainObject.SELECT_ID,"");
        	  listEFFObjects = new MapList();
        	  listEFFObjects.add(newmap);
          }
    Map change = null;
          itr = listEFFObjects.iterator();
          Map map2 = new HashMap();
          // Rows are keyed by id, so duplicate input ids share one fetched row while each input
          // row still gets its own result.
          while (itr.hasNext()) {
              change = (Map) itr.next();
              map2.put((String) change.get(DomainObject.SELECT_ID),change);
          }
          EffectivityExpression expObj;  
          iter= list.iterator();
          //Iterate through the ID list and check all the ids if they have the NamedEffectivity
          //relationship
          while (iter.hasNext()) {
              map1 = (Map) iter.next();
              id = (String)map1.get(DomainObject.SELECT_ID);
              change = null;
              if(id!=null && !"null".equalsIgnoreCase(id) && !"".equals(id)){
                  change = (Map) map2.get(id);
              }
              if(change!=null){
                  fsbuf.delete(0,fsbuf.length());
                  String expr = (String)change.get(SELECT_NAMED_EFFECTIVITY_EXPRESSION);
                  Map indexTable = getVariableIndexArray(context,(String)change.get(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX),true);
                  Map resultMap = new HashMap();
                  expObj = new EffectivityExpression(context,expr,indexTable);
                  resultMap.put("displayValue",expObj.getDisplayExpression(context));
                  resultMap.put("actualValue",expObj.getActualExpr(context));
                  if(getListValues){
                      resultMap.put("listValue",expObj.getDisplayExprRows(context));
                      resultMap.put("listValueActual",expObj.getActualExprRows(context));
                  }
                  result.add(resultMap);
              }else{  
                  // Rows without data get empty strings. The two list keys are added only when
                  // getListValues is set, matching the found branch.
                  Map map = new HashMap();
                  map.put("actualValue",space);
                  map.put("displayValue",space);
                  StringList value = new StringList();
                  StringList value1 = new StringList();
                  if(getListValues){
                      map.put("listValue",value);
                      map.put("listValueActual",value1);
                  }
                  result.add(map);
                  continue;
              }
          }
    return result;
  }
  
  /**
   * This method is used to get the "proposed expression"; specifically for
   * Effectivity.
   * 
   * @param context the eMatrix <code>Context</code> object.
   * @param relationshipId the relationshipId to retrieve the proposed expression.
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   * @throws FrameworkException if operation fails.
   * @throws Exception if operation fails.
   */
  public MapList getRelProposedExpression(Context context, String relationshipId)
          throws FrameworkException, Exception {

        MapList list = new MapList(1);
        Map map = new HashMap();
        map.put("id[connection]", relationshipId);
        list.add(map);
        return getRelProposedExpression(context, list);
  }

  /**
   * This method is used to get the proposed expression on relationship. It
   * accepts MapList containing ID of relationships.
   * 
   * @param context the eMatrix <code>Context</code> object.
   * @param relationshipIdList list of map which only contains id keys Ex: Map
   *          map = new HashMap(); map.put("id[connection]", relId); MapList list = new
   *          MapList(); list.add(map);
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   * @throws FrameworkException if operation fails.
   * @throws Exception if operation fails.
   */
  public MapList getRelProposedExpression(Context context, MapList relationshipIdList) throws FrameworkException, Exception {
    TimeZone timeZone = TimeZone.getTimeZone((String)context.getSession().getTimezone());
    int timeZoneOffset = timeZone.getRawOffset();
    // Same truncation as the change path: a raw offset of 19800000 ms yields 5.0 hours, and
    // daylight saving is not included.
    double offsetHours = new Double(timeZoneOffset/3600000 ).doubleValue();
    return getRelProposedExpression(context,relationshipIdList,offsetHours,false);
  }
  
  /**
   * This method is used to get the proposed expression on relationship. It
   * accepts MapList containing ID of relationships.
   * 
   * @param context the eMatrix <code>Context</code> object.
   * @param relationshipIdList list of map which only contains id keys Ex: Map
   *          map = new HashMap(); map.put("id[connection]", relId); MapList list = new
   *          MapList(); list.add(map);
   * @param offsetHours difference in hours between user Time Zone and GMT Time
   *          Zone
   * @param listExpressionFlag flag to specify whether evaluate listExpression of
   *          date expressions
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   * @throws FrameworkException if operation fails.
   * @throws Exception if operation fails.
   */
  public MapList getRelProposedExpression(Context context, MapList relationshipIdList, double offsetHours, boolean listExpressionFlag) throws FrameworkException, Exception {
    
    MapList result = new MapList();
    
    // In R210 simulation, just return a place holder.
    if (_simulationR210) {
      String namedEffectivity = "Unit(Hardware Product:HP-0000001:A[1-50]) AND NOT Unit(Hardware Product:HP-0000001:A[1-10])";
      Map map = new HashMap();
      map.put("displayValue",namedEffectivity);
      String physicalId = MqlUtil.mqlCommand(context, "print bus $1 $2 $3select physicalId dump;",
          new String [] { "Hardware Product" , "HP-0000001", "A" });
      map.put("actualValue","@EF_UT(PHY@EF:" + physicalId + "[1-50]) AND NOT @EF_UT(PHY@EF:" + physicalId + "[1-10])");
      result.add(map);
      return result;
    } 
    
    // Use getExpression to construct the expression on proposed
    return getExpression(context, relationshipIdList, "connection", offsetHours, listExpressionFlag, EffectivityFramework.PROPOSED_VIEW);
  }
  
  public StringList getObjectEffectivityUsage(Context context, String objectId) throws FrameworkException {
    // true here for a business object; the relationship variant passes false.
    ConfiguredEntity ce = new ConfiguredEntity(context, objectId, true);
    StringList list = new StringList();
    String key = "";
    Map indexes = ce.getVariableIndexArray(context, true, null);
    list = new StringList(indexes.size());
    for(Iterator itr=indexes.keySet().iterator(); itr.hasNext();)
    {
      key = (String)itr.next();
      // Only keys whose first whitespace-separated token parses as an int are kept; "3" is kept
      // and "name" is dropped. Result order follows the map's key order.
      if(new Scanner(key).hasNextInt())
      {
        list.add((String)indexes.get(key));
      }
      
    }
    return list;
  }
  
  /**
   * Returns stringlist of the values of the numeric keys of the relationship's variable index array
   * @param context the eMatrix <code>Context</code> object.
   * @param objectId the relationship id
   * @throws FrameworkException if operation fails.
   */
  public StringList getRelEffectivityUsage(Context context, String objectId) throws FrameworkException {
    ConfiguredEntity ce = new ConfiguredEntity(context, objectId, false);
    StringList list = new StringList();
    String key = "";
    Map indexes = ce.getVariableIndexArray(context, true, null);
    list = new StringList(indexes.size());
    for(Iterator itr=indexes.keySet().iterator(); itr.hasNext();)
    {
      key = (String)itr.next();
      if(new Scanner(key).hasNextInt())
      {
        list.add((String)indexes.get(key));
      }

    }
    return list;
  }
  
  public StringList getEffectivityUsage(Context context, String objectId) throws FrameworkException { 
    return getEffectivityUsage(context, objectId, null);
  }
  
  public StringList getEffectivityUsage(Context context, String objectId, String groupName) throws FrameworkException { 
    StringList returnList = new StringList();
    EffectivityExpression expression = new EffectivityExpression(context, objectId);
    Vector conditions = expression.getEffectivityConditions(context);
    for(int i=0;i<conditions.size(); i++)
    {
      Object obj = conditions.get(i);
      EffectivityCondition cond = (EffectivityCondition)obj;
      if(!cond.isOperator(context))
      {
        //Check to see if group name was supplied if so check for equality
        String effName = cond.getEffectivityName(context);
        // A null groupName accepts every condition. Otherwise names are compared after trimming
        // both sides.
        boolean check = (groupName == null) ? true : groupName.trim().equals(effName.trim());
        if(check)
        {
          String type = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", effName, null);
          // Only sequence-category conditions contribute, each adding its context physical id.
          // Operators were already skipped above.
          if(type.equals("sequence"))
          {
            SequenceEffectivityCondition sCond = (SequenceEffectivityCondition)cond;
            String id = sCond.getContextPhysicalId(context);
            returnList.add(id);
          }
        }
      }
    }
    
    return returnList;
  }
  
  /**
   * 
   * @param context the eMatrix <code>Context</code> object.
   * @param relationshipId the id of the relationship.
   * @param expressionString the expression to be updated.
   * @throws Exception if operation fails.
   */
  public void updateRelExpression(Context context, String relationshipId, String expressionString) throws Exception {
    // Types and expression are written in one transaction. The effectivity types come from the
    // relationship type's definition and are set before the expression. Any failure aborts both
    // and rethrows.
    try {
        ContextUtil.startTransaction(context,true);
        DomainRelationship domainRelationshipObj = new DomainRelationship(relationshipId);
        domainRelationshipObj.open(context);
        String relType = domainRelationshipObj.getTypeName();
        MapList defn = new MapList();
         
        defn = getRelEffectivity(context,
                                 FrameworkUtil.getAliasForAdmin(context,
                                     "relationship",
                                     relType, true));
        setRelEffectivityTypes(context, relationshipId, defn);
        setRelExpression(context, relationshipId, expressionString);
        ContextUtil.commitTransaction(context);
      }
      catch (Exception ex) {
          ContextUtil.abortTransaction(context);
          throw ex;
      }
  }
  
  /**
   * This method is used to get "expression" associated with the relationship.
   * Convenience version of getRelExpression method.
   * 
   * @param context the eMatrix <code>Context</code> object.
   * @param relationshipId the id of the relationship.
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   * @throws FrameworkException if operation fails.
   * @throws Exception if operation fails.
   */
  public MapList getRelExpression(Context context, String relationshipId) throws FrameworkException, Exception {  
    MapList list = new MapList(1);
    Map map = new HashMap();
    map.put("id[connection]", relationshipId);
    list.add(map);
    TimeZone timeZone = TimeZone.getTimeZone((String)context.getSession().getTimezone());
    int timeZoneOffset = timeZone.getRawOffset();
    // Whole hours only: the integer division drops any half-hour part of the raw offset before
    // conversion.
    double offsetHours = new Double(timeZoneOffset/3600000 ).doubleValue();
    return getRelExpression(context,list,offsetHours,false);
  }
	
    /**
     * Update the ProposedExpression for Relationship objects by applying a change and an operation.
     * @param context Context object
     * @param relId Ids of the objects
     * @param changeId Id of the change
     * @param operation Operation to apply on the affected expression
     * @throws Exception
     */
    @Deprecated
    public void updateRelProposedExpression(Context context, String[] relId, 
            String changeId, String operation) throws Exception {
    	
    	String xmlExpression = "";
		String contextName = "";
        String expression = "";
        List<String> xmlDictionary = new StringList();
        int publicationStatus = CHANGE_INWORK;
        String[] sourceExpressionXML = null;
        String[] xmlResultExpression = new String[relId.length];
        MapList changeDataList = new MapList();
        MapList resultantImpactingCriteria = null;
        
        // Check the operation
        if ("cut".equalsIgnoreCase(operation)) {
        	
        	// The change being applied is always the first entry and is always sent as
        	// unpublished, whatever its real state.
        	Map<String,Serializable> changeData = new HashMap<String,Serializable>();
			changeData.put(CHANGE_ID, changeId);
			changeData.put(PUBLISHED_STATUS, CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
			changeDataList.add(changeData);
        	
        	// Change references already present on each relationship's expression are appended
        	// after it, one entry per relationship and change, with no merging of repeats across
        	// relationships.
        	for (int i = 0; i < relId.length; i++) {
        		// Get source expression
        		Map sourceExpressionData = getXMLSourceExpression(context, relId[i]);
        		xmlResultExpression[i] = ((String[]) sourceExpressionData.get("xmlExpression"))[0];
        		StringList changeIdList = (StringList) sourceExpressionData.get(CHANGE_ID_LIST);
        		List<Integer> publicationStatusList = (List<Integer>) sourceExpressionData.get(CHANGE_PUBLISHED_LIST);
        		for (int j = 0; j < changeIdList.size(); j ++) {
            		changeData = new HashMap<String,Serializable>();
        			changeData.put(CHANGE_ID, (String) changeIdList.get(j));
        			publicationStatus = publicationStatusList.get(j);
            		// Only the three known states are mapped. Any other value still adds the
            		// entry, but without a publication status.
            		if (publicationStatus == CHANGE_INWORK ) 
    					changeData.put(PUBLISHED_STATUS, CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
    				else if (publicationStatus == CHANGE_RELEASED )
    					changeData.put(PUBLISHED_STATUS, CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED);
    				else if (publicationStatus == CHANGE_REJECTED)
    					changeData.put(PUBLISHED_STATUS, CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED);
    				changeDataList.add(changeData);
        		}
        	}
        	// Passing null expression data makes performOperationWithChange read the effectivity
        	// attributes from each relationship itself.
        	resultantImpactingCriteria = performOperationWithChange(context, 
                    relId, null, changeId, changeDataList, operation);

        } else if ("add".equalsIgnoreCase(operation)) {
        	
        	// For add, the change list holds only the change being applied, sent as unpublished.
        	Map<String,Serializable> changeData = new HashMap<String,Serializable>();
        	changeData.put(CHANGE_ID, changeId);
			changeData.put(PUBLISHED_STATUS, CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
        	changeDataList.add(changeData);
        	
        	// get the change xml
    		String changeName = DomainObject.newInstance(context, changeId).getInfo(context, "name");
    		String ncfData = getNamedEffectivityIdForChange(context, changeId);
	    	String [] ncfIdArray = new String[] {ncfData};
	    	String [] changeXml = new String[] {changeName};
	    	
			// If no change reference is returned, xmlDictionary stays empty and xmlExpression
			// stays as the empty string.
			Map result = getXMLChangeRef(context, changeXml, ncfIdArray);
			String [] xmlExpressions = new String[1];
			if (!result.isEmpty()) {
				xmlExpressions = (String[]) result.get("xmlExpression");
	    		xmlDictionary.addAll((StringList) result.get("xmlDictionary"));
				xmlExpression = xmlExpressions[0]; 
			}
		
			// get the effectivity on Change
			MapList changeEffectivityData = getEffectivityOnChange(context, changeId);
			String changeExpression = "";
			
			// Only the first effectivity row on the change is used. With none, an empty expression
			// is parsed.
			if (changeEffectivityData != null && changeEffectivityData.size() > 0) {
				Map expressionMap = (Map)changeEffectivityData.get(0);
				changeExpression = (String)expressionMap.get("actualValue");
			}
			
			EffectivityExpression effExpr = new EffectivityExpression(context, changeExpression);
			Map effExprMap = effExpr.getEffectivityContexts(context);
			Iterator effIterator = effExprMap.keySet().iterator();
			StringList contextNames = new StringList();

			// Context names are gathered once each, skipping null keys and the literal text
			// "null".
			while (effIterator.hasNext()){
				expression = (String) effIterator.next();
				if (expression != null && !"null".equalsIgnoreCase(expression) && !contextNames.contains(expression)) {
					contextNames.add(expression);
				}
			}
			
			Map xmlExprData = EffectivityExpression.getXMLBooleanExpression(context, true, contextNames);
			// Every relationship gets the same constraint expression built from the change's
			// contexts.
			for (int i = 0; i < xmlResultExpression.length; i++) {
				xmlResultExpression[i] = (String) xmlExprData.get("xmlExpression");
			}
			MapList expressionDataList = ConfigEngineServices.generateEffectivityExpressionData(context, 
					xmlResultExpression, xmlDictionary, changeDataList);
        	
			// Unlike the cut branch, expression data is built here from the change's contexts, so
			// the relationship attributes are not read.
			resultantImpactingCriteria = performOperationWithChange(context, 
                relId, expressionDataList, changeId, changeDataList, operation);
        }
    	
    	//Update the resultant expression data in ProposedExpression.  
        updateProposedData(context, relId, resultantImpactingCriteria, changeId, changeDataList);
    }
    
    /**
     * Method to update data on proposedExpression.
     * @param context
     * @param relId
     * @param resultantImpactingCriteria
     * @param changeId
     * @param changeDataList
     * @throws Exception
     */
    private void updateProposedData(Context context, String[] relId,
			MapList resultantImpactingCriteria, String changeId, MapList changeDataList) throws Exception {
    	
    	String [] xmlExpression = null;
		StringList xmlDictionary = null;
		// Both developed and simplified forms are requested from the engine in a single call for
		// all relationships.
		short[] outputType = new short[]{DEVELOPED_EXPR, SIMPLIFIED_EXPR}; 
		Map result = ConfigEngineServices.computeEffectivityView(context, 
				resultantImpactingCriteria, changeDataList, 
				EffectivityFramework.PROPOSED_VIEW, outputType);
		xmlExpression = (String[]) result.get("xmlExpression");
		xmlDictionary = (StringList) result.get("xmlDictionary");

		Map objectMap = null;
		String sequenceConstraint = null;
		MapList proposedExpressionData = new MapList();
		StringList busSelects = new StringList();
		busSelects.add("type");
		busSelects.add("id[connection]");
		MapList busInfo = DomainRelationship.getInfo(context, relId, busSelects);
		
		// generate actual expression
		for (int iNew = 0; iNew < relId.length ; iNew++) {
			objectMap = new HashMap();
			Map objInfo = (Map) busInfo.get(iNew);
			String busId = (String) objInfo.get("id[connection]");
			// The computed view is read by index, so xmlExpression[iNew] is taken as the result
			// for relId[iNew].
			String newXml = xmlExpression[iNew];
			objectMap.put("id[connection]", busId);
			
			String relType = (String) objInfo.get("type");
			// The relationship type is turned into its symbolic alias because getRelEffectivity is
			// looked up by that form.
			relType = FrameworkUtil.getAliasForAdmin(context, "relationship", relType, true);
			
			// retrieve the impacting criteria 
			MapList criteriaMapList = getRelEffectivity(context, relType);
			StringList criteriaList = new StringList(criteriaMapList.size());
			Iterator cnsIter = criteriaMapList.iterator();
					
			while (cnsIter.hasNext()) {
				Map criMap = (Map) cnsIter.next();
				criteriaList.add((String) criMap.get("actualValue"));
			}
			EffectivityExpression effExpr = new EffectivityExpression(context, newXml, xmlDictionary, criteriaList);
			String newProposedExpr = effExpr.getActualExpr(context);
			
		    objectMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION, newProposedExpr);
			
		    // add the result of the criteria selector here
		    objectMap.putAll((Map) resultantImpactingCriteria.get(iNew));
			proposedExpressionData.add(objectMap);
			
			// Effectivity types are set for each relationship as it is processed, but the proposed
			// expressions are written only after the loop, in a single call.
			setRelEffectivityTypes(context, busId, criteriaMapList);
		}

		//Update the proposed expression on Relationship objects.
		setRelProposedExpression(context, proposedExpressionData, changeId);
	}

	/**
     * Update the ProposedExpression for a Relationship object by applying a change and an operation.
     * @param context Context object
     * @param relId Id of the object
     * @param changeId Id of the change
     * @param operation Operation to apply on the affected expression
     * @throws Exception
     */
    @Deprecated
    public void updateRelProposedExpression(Context context, String relId, 
            String changeId, String operation) throws Exception {
    	// This is a single-id wrapper over the array form, so it follows the same cut/add rules.
    	updateRelProposedExpression(context, new String[]{relId}, changeId, operation);
    }
 
	/**
	 * Method to get sequence effectivity clauses present in the expression in order of their occurrence
	 * @param context - Context object
	 * @param expression - effectivity expression
	 * @throws Exception
	 */
	public Map getExpressionSequence(Context context, String expression)
			throws Exception {
		
		// The result maps each context physical id to its values joined by commas, in the order
		// the conditions appear. For example, values "A" then "B" on one context give "A,B".
		// Operator conditions are skipped.
		Map resultMap = new HashMap();
		EffectivityExpression effExpr = new EffectivityExpression(context, expression);
		Vector effectivityConditions = effExpr.getEffectivityConditions(context);
		
		for(int i = 0; i< effectivityConditions.size(); i++) {
			EffectivityCondition condition = (EffectivityCondition)effectivityConditions.get(i);
			
			if (!condition.isOperator(context)) {
				// The category comes from the effectivity settings for the context name. Only
				// "sequence" and "series" contribute, and any other category is ignored.
				String categoryType = EffectivitySettingsManager.getEffectivitySetting(
		    			context, //Context object
		    			"categoryType", //Name
		    			condition.getEffectivityName(context), //Context name
		    			null); //Expression Profile name
				
				if( categoryType.equals("sequence") ) {
					SequenceEffectivityCondition sequenceCondition = (SequenceEffectivityCondition) condition;
					String contextName = sequenceCondition.getContextPhysicalId(context);
					String sequenceValues = sequenceCondition.getSequenceValues(context);
					if( resultMap.containsKey(contextName) ) {
						String existingValue = (String) resultMap.get(contextName);
						existingValue += "," + sequenceValues;
						sequenceValues = existingValue;
					}
					resultMap.put(contextName, sequenceValues);
				}
				else if(categoryType.equals("series")) {
					SeriesEffectivityCondition seriesCondition = (SeriesEffectivityCondition)condition;
					String contextName = seriesCondition.getContextPhysicalId(context);
					String sequenceValues= seriesCondition.getSequenceValues(context);
					// The prefix is stripped from series values so they join in the same form as
					// sequence values.
					sequenceValues = sequenceValues.replaceAll("PHY@EF:", "");
					if (resultMap.containsKey(contextName)) {
						String existingValue = (String) resultMap.get(contextName);
						existingValue += "," + sequenceValues;
						sequenceValues = existingValue;
					}
					resultMap.put(contextName, sequenceValues);
				}
			}
		}
		return resultMap;
	}
 
    
	/**
	 * Method to calculate cut effectivity
	 * @param context - Context object
	 * @param affectedExpressionData - Map containing affected expression data
	 * @param changeId - Change Id to be applied
	 * @throws Exception
	 */
	private String[] getCutEffectivity(Context context, 
			MapList affectedExpressionData, String changeId) throws Exception {
		// Cut maps to the engine's "cut" operation.
		return getResultantEffectivity(context, affectedExpressionData, changeId, "cut");
	}
	
	
	/**
	 * Method to calculate constraint effectivity
	 * @param context - Context object
	 * @param affectedExpressionData - Map containing affected expression data
	 * @param changeId - Change Id to be applied
	 * @throws Exception
	 */
	private String[] getConstraintEffectivity(Context context, 
			MapList affectedExpressionData, String changeId) throws Exception {
		// Constraint maps to the engine's "add" operation.
		return getResultantEffectivity(context, affectedExpressionData, changeId, "add");
	}
	
	
	/**
	 * Method to calculate resultant effectivity
	 * @param context - Context object
	 * @param affectedExpressionData - Map containing affected expression data
	 * @param changeId - Change Id to be applied
	 * @param operation - operation to be applied
	 * @throws Exception
	 */
	private String[] getResultantEffectivity(Context context, 
			MapList affectedExpressionData, String changeId, String operation) throws Exception {
		// Each entry must hold an "xmlData" map whose "xmlExpression" array has the expression at
		// index 0. The dictionary is taken from the first entry only, so all entries are expected
		// to share it.
		String binaryExpression = "";
        String xmlExpression[] = new String[affectedExpressionData.size()];
        String xmlDictionary = "";
        List criteriaList = null;
        String resultantExpression[] = null;

        Iterator effItr = affectedExpressionData.iterator();
        Map tempMap = null;
        Map xmlData = null;
        String []tempArray = null;
        int index = 0;
        while(effItr.hasNext()) {
            tempMap = (Map)effItr.next();
            xmlData = (Map)tempMap.get("xmlData");
            tempArray = (String []) xmlData.get("xmlExpression");
            
            if (index == 0)
            	xmlDictionary = (String)xmlData.get("xmlDictionary");

            xmlExpression[index] = tempArray[0];
            index++;
        }
        // criteriaList is always null here. An empty input list sends a zero-length array with an
        // empty dictionary.
        resultantExpression = ConfigEngineServices.performOperation(context, 
        		xmlExpression, changeId, xmlDictionary, criteriaList, operation);
		return resultantExpression;
	}

	
	/**
	 * Method to calculate cut effectivity
	 * @param context - Context object
	 * @param baseExpression - Base expression string
	 * @param constraintExpression - Expression string to cut from the base expression
	 * @throws Exception
	 */
	private String getCutEffectivity(Context context, String baseExpression, 
			String constraintExpression) throws Exception {
		// The base expression has the constraint expression cut from it, and the result is
		// returned as an actual expression.
		EffectivityExpression baseEffectivity = new EffectivityExpression(context, baseExpression);
		EffectivityExpression constraintEffectivity = new EffectivityExpression(context, constraintExpression);
		CFFEffectivityExpression cutEffectivity = baseEffectivity.cutEffectivity(context, constraintEffectivity);
		return cutEffectivity.getActualExpr(context);
	}
	
	
	/**
	 * Method to calculate constraint effectivity
	 * @param context - Context object
	 * @param baseExpression - Base expression string
	 * @param constraintExpression - Expression string constraining the base expression
	 * @throws Exception
	 */
	private String getConstraintEffectivity(Context context, String baseExpression, 
			String constraintExpression) throws Exception {
		// Constraining narrows the base expression by the constraint expression.
		EffectivityExpression baseEffectivity = new EffectivityExpression(context, baseExpression);
		EffectivityExpression constraintEffectivity = new EffectivityExpression(context, constraintExpression);
		CFFEffectivityExpression cutEffectivity = baseEffectivity.constraintEffectivity(context, constraintEffectivity);
		return cutEffectivity.getActualExpr(context);
	}
	
	

	/**
	 * This method computes the effectivity with changes
	 * @param context - Context object
	 * @param relId - Relationship Id
	 * @param expressionDataMapList - expression data, fetched from the relationships if null
	 * @param changeId - Change Id
	 * @param changeData - change reference data
	 * @param operation - operation to be applied
	 */
	private MapList performOperationWithChange(Context context, 
			String[] relId, MapList expressionDataMapList, String changeId, List changeData, String operation) throws Exception {
		
		MapList resultantExprData = new MapList();
		String binExpression = "";
        int operationType = 0;

        IConfigExpressionOperationServices exprOpServices = ConfigEngineServices.getExpressionOperationServices(context);
        CfgOperationType cfgOperationType = null;
        // The operation is matched ignoring case. Anything other than cut or add throws a
        // localized error before any engine call.
        if( operation.equalsIgnoreCase("cut") ) {
        	cfgOperationType = CfgOperationType.CFG_OPERATION_CUT;
        } else if ( operation.equalsIgnoreCase("add") ) {
        	cfgOperationType = CfgOperationType.CFG_OPERATION_CONSTRAIN;
        }
        else {
            String language = context.getSession().getLanguage();
            String errorProperty = EnoviaResourceBundle.getProperty(context,
                    "Effectivity", "Effectivity.Error.InvalidOperation", language);
            throw new Exception(errorProperty);
        }
		
		// The expression context is built from every change reference, so relationships citing
		// other changes can be resolved.
		ExpressionContext context1 = ConfigEngineServices.getCfgExpressionContext(context, changeData);
		Map options = EffectivityFramework.getChangeRefData(context, changeId);
		ChangeRefData changeRefData = (ChangeRefData)options.get("changeRefData");
		
		
		// exprList is sized by relId but filled from expressionDataMapList, so callers must pass
		// one expression entry per relationship in relId order, or trailing slots stay null when
		// sent to the engine.
		ExpressionCfgData[] exprList = new ExpressionCfgData[relId.length];
		ExpressionCfgData data = null;
		
		
		// Seven selects are fetched, matching the capacity given.
		StringList busSelects = new StringList(7);
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY); //ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY 
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION); //ATTRIBUTE_EFFECTIVITY_EXPRESSION 
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM); //ATTRIBUTE_EFFECTIVITY_COMPILED_FORM
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA); //ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA 
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES); //ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES 
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY); //ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA); //ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA
		
		
		boolean isInfoFetched = false;
		if(expressionDataMapList == null) {
			expressionDataMapList = DomainRelationship.getInfo(context, 
        			relId, busSelects);
        	isInfoFetched = true;
		}

		for (int iNew = 0; iNew < expressionDataMapList.size(); iNew++) {
			
			Map tempMap = (Map)expressionDataMapList.get(iNew);
			ExpressionCfgData cfgData = new ExpressionCfgData();
			
			// A map counts as attribute-shaped when it was just fetched here or carries the
			// compiled-form attribute select. Otherwise it must use the internal keys that this
			// method itself writes, so output from one call can be passed back in as input.
			if(isInfoFetched || tempMap.containsKey(SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM)) {
				cfgData.exprCompiledForm = (String) tempMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
				cfgData.exprDefinition = (String) tempMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
				cfgData.listOfOrderedCriteriaDictionaries = ConfiguredEntity.
					getListFromDelimitedString(context, (String) tempMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA));
				cfgData.listOfOrderedCriteriaUUID = ConfiguredEntity.
					getListFromDelimitedString(context, (String) tempMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY));
				cfgData.listOfOrderedImpactingCriteria = ConfiguredEntity.
					getListFromDelimitedString(context, (String) tempMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA));
			} else {
				// expression data already computed by the caller
				cfgData.exprCompiledForm = (String) tempMap.get("compiledBinary");
				cfgData.exprDefinition = (String) tempMap.get("binaryExpr");
				cfgData.listOfOrderedCriteriaDictionaries = (List) tempMap.get("criteriaCfgKey");
				cfgData.listOfOrderedCriteriaUUID = (List) tempMap.get("criteriaDictionaryKey");
				cfgData.listOfOrderedImpactingCriteria = (List) tempMap.get("impactingCriteriaKey");
			}
	    	exprList[iNew] = cfgData;
		}
		
		// The engine operation applies the chosen operation to all expressions at once against the
		// single change reference.
		ExpressionCfgData [] exprCfgDataArray = exprOpServices.performOperation(
		    		cfgOperationType, context1, exprList, changeRefData, null);

		// Results use the same keys as the caller-supplied branch above (compiledBinary,
		// binaryExpr, criteriaCfgKey, criteriaDictionaryKey, impactingCriteriaKey). They are
		// returned in engine order, which updateProposedData matches to relId by index.
		for(int i=0;i<exprCfgDataArray.length;i++) {
			ExpressionCfgData cfgData = exprCfgDataArray[i];
			String exprCompiledForm = cfgData.exprCompiledForm;
			String exprDefinition = cfgData.exprDefinition;
			List criteriaCfgKey = cfgData.listOfOrderedCriteriaDictionaries;
			Map objectMap = new HashMap();
			objectMap.put("compiledBinary", exprCompiledForm);
			objectMap.put("binaryExpr", exprDefinition);
			objectMap.put("criteriaCfgKey", criteriaCfgKey);
			objectMap.put("criteriaDictionaryKey", cfgData.listOfOrderedCriteriaUUID);
			objectMap.put("impactingCriteriaKey", cfgData.listOfOrderedImpactingCriteria);
			resultantExprData.add(objectMap);
		}		
		return resultantExprData;
	}
	

    /** Checks whether the expressions on change and relationship
    *intersect.
    * @param context the eMatrix <code>Context</code> object.
    * @param changeId - Id of the Change for which to check the intersection
    * @param relId - Id of the object to check the intersection with
    * @return boolean - <code>true</code>, if there is an intersection
    *         <code>false</code>, if there is no intersection
    * @throws Exception
    */
  public boolean isIntersectEffectivity(Context context, String changeId, String relId) throws Exception {
      String actualValue = "";
      String binaryExpression = "";
      String [] binaryExpressionArray = null;
      String changeExpression = "";
      boolean intersect = true;
      
      // Null, empty or literal "null" ids throw a localized error rather than returning false.
      if (changeId == null || "null".equalsIgnoreCase(changeId) || changeId.length() <= 0
            || relId == null || "null".equalsIgnoreCase(relId) || relId.length() <= 0) {
          String language = context.getSession().getLanguage();
            String sErrorProperty = EnoviaResourceBundle.getProperty(context, 
                "Effectivity", "Effectivity.Error.InvalidIds", language);
            throw new Exception(sErrorProperty);
        }
      // Only the first expression row is used. With no rows the expression is empty, which
      // isIntersectChangeExpr reports as intersecting.
      MapList relEffectivityData = getRelExpression(context, relId);
      Map expressionMap = null;
      if (relEffectivityData != null && relEffectivityData.size() > 0) {
          expressionMap = (Map)relEffectivityData.get(0);
          actualValue = (String)expressionMap.get("actualValue");
      }
      return isIntersectChangeExpr(context, changeId, actualValue);
  }
  
  /** Checks whether the expression on the change intersects the given expression. 
   * @param context the eMatrix <code>Context</code> object.
   * @param changeId - Id of the Change for which to check the intersection
   * @param expression - effectivity expression to check the intersection with
   * @return boolean - <code>true</code>, if there is an intersection
   *         <code>false</code>, if there is no intersection
   * @throws Exception
   */
  public boolean isIntersectChangeExpr(Context context, String changeId, String expression) throws Exception {
      String actualValue = "";
      String binaryExpression = "";
      String [] binaryExpressionArray = null;
      String changeExpression = "";
      boolean intersect = true;
      // A null expression or the exact text "null" is rejected, but a blank one is accepted and
      // handled below.
      if (changeId == null || "null".equalsIgnoreCase(changeId) || changeId.length() <= 0
              || expression == null || "null".equals(expression)) {
          String language = context.getSession().getLanguage();
            String sErrorProperty = EnoviaResourceBundle.getProperty(context, 
                "Effectivity", "Effectivity.Error.InvalidIds", language);
            throw new Exception(sErrorProperty);
      }
      
      // A blank expression always counts as intersecting, without calling the engine.
      if (expression.trim().equals("")) {
          return intersect;
      }
      
      EffectivityExpression expr = new EffectivityExpression(context, expression);
      Map resultExpressionData = expr.getXML(context, false, true);
      String [] resultExpressionArray = new String[1];
      
      resultExpressionArray[0] = (String) resultExpressionData.get("xmlExpression");
      StringList attributeDict = (StringList) resultExpressionData.get("xmlDictionary");
      
      // Get the impact on the change
      MapList changeEffectivityData = getEffectivityOnChange(context, changeId);
      // Only the first effectivity row on the change is used. With none, an empty change
      // expression is compared.
      if (changeEffectivityData != null && changeEffectivityData.size() > 0) {
          Map expressionMap = (Map)changeEffectivityData.get(0);
          changeExpression = (String)expressionMap.get("actualValue");
      }
      
      // Get the xml expression for the change expression
      expr = new EffectivityExpression(context, changeExpression);
      resultExpressionData = expr.getXML(context, false, true);
      String [] changeExpressionArray = new String[1];
      
      changeExpressionArray[0] = (String) resultExpressionData.get("xmlExpression");
      
      MapList changeRefData = new MapList();
      Map objectData = new HashMap();
      objectData.put(CHANGE_ID, changeId);
      
      // Check the publication status.
      int publicationStatus = isChangeReleased(context, changeId, null, null);
      if (publicationStatus == CHANGE_INWORK ) 
          objectData.put(PUBLISHED_STATUS, CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
      else if (publicationStatus == CHANGE_RELEASED )
          objectData.put(PUBLISHED_STATUS, CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED);
      else if (publicationStatus == CHANGE_REJECTED)
          objectData.put(PUBLISHED_STATUS, CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED);
      
      changeRefData.add(objectData);
      // Build the expression context with the combined dictionaries
      ExpressionContext exprContext = ConfigEngineServices.getCfgExpressionContext(context, changeRefData);
      // The expression's own dictionary is merged in so its attributes resolve alongside the
      // change context's dictionaries.
      exprContext.listDictionaries = ConfigEngineServices.combineXMLDictionary(context, attributeDict, 
              exprContext.listDictionaries);

      IConfigExpressionAnalysisServices exprAnalysisServices = ConfigEngineServices.getExpressionAnalysisServices(context);
      // If the analysis services are unavailable or return no result, the method keeps its default
      // of true.
      if (exprAnalysisServices != null) {
          boolean []  isIntersectResult = exprAnalysisServices.isIntersect(exprContext, resultExpressionArray, changeExpressionArray[0]);
          if (isIntersectResult.length > 0)
              intersect = isIntersectResult[0];
      }
    return intersect;
    }
  
  
  /**
   * This method returns the current view of the expression associated with the Id passed.
   * @param context
   * @param objectList
   * @param objectId
   * @param structureLevel Number indicating the max depth to use in calculating the configured structure
   * @param developExpr Determines if the expression is developed or simplified
   * @throws FrameworkException
   * @throws Exception
   */
  private MapList getExpression(Context context, MapList objectList, String objectId,
		  double structureLevel, boolean developExpr) throws FrameworkException, Exception {
	  // This defaults to the current view.
	  return getExpression(context, objectList, objectId, structureLevel, developExpr, CURRENT_VIEW);
  }
  /**
   * This method sets the current view of the expression on the objects passed.
   * @param context
   * @param objectList
   * @param objectId
   * @throws FrameworkException
   */
  private void setExpression(Context context, MapList objectList, String objectId) throws FrameworkException {
	  // This writes the current view.
	  setExpression(context, objectList, objectId, CURRENT_VIEW);
  }

	@Deprecated
	public String refreshProposedEffectivity(Context context, MapList connections) throws Exception, FrameworkException
	{
        MapList changeIdPublishedMapings = new MapList();
        String[] impactedRelExpressions = new String[connections.size()];
        Iterator impactedRelItr = connections.iterator();
        String propExpression = "";
        Object dictionary = null;
        String input = null;
        String attributeName = null;
        int objCounter = 0;
        List xmlDictionary = new StringList();
        String changeId = getChangeId();
        StringList impactedRelWithoutCancelChange = new StringList();
        StringList impactedRelatedChange = new StringList();
        StringList impactedRel = new StringList();
        StringList processedChanges = new StringList();
        
        Map impactedRelToChangeMapping = null;
        
        impactedRelToChangeMapping = new HashMap();
        while(impactedRelItr.hasNext()){
        	
        	Map relMap = (Map) impactedRelItr.next();
        	String connectionId = (String)relMap.get("id[connection]");
        	boolean hasInWork = false;
        	Map effExpr = getXMLSourceExpression(context, connectionId);
        	StringList changeIds = (StringList)effExpr.get(CHANGE_ID_LIST);
        	List changePublished = (List) effExpr.get(CHANGE_PUBLISHED_LIST);
            // merge the XML dictionaries of all connections
        	if(xmlDictionary.size() == 0){
        		xmlDictionary = (StringList)effExpr.get("xmlDictionary");
        	}else{
        		xmlDictionary = ConfigEngineServices.combineXMLDictionary(context, (StringList)effExpr.get("xmlDictionary"), xmlDictionary);        		
        	}
        	// changeIds and changePublished are parallel lists, so entry i of one belongs to entry
        	// i of the other. A status other than 0, 1 or 2 leaves PUBLISHED_STATUS unset.
        	for(int i=0; i<changeIds.size(); i++){
        		int isPublished = (Integer) changePublished.get(i);
        		String changeId1 = (String)changeIds.get(i);
        		if(isPublished == EffectivityFramework.CHANGE_INWORK)
        			hasInWork = true;
        		// A change shared by several connections is listed once, with the status seen on
        		// the first connection that carries it.
        		if(!processedChanges.contains(changeId1)){
        			Map changeRefMap = new HashMap();
                	changeRefMap.put(CHANGE_ID, changeId1);
                	if(isPublished== CHANGE_INWORK)
                		changeRefMap.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
                	else if(isPublished== CHANGE_RELEASED)
                		changeRefMap.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED);
                	else if(isPublished== CHANGE_REJECTED)
                		changeRefMap.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED);
                	changeIdPublishedMapings.add(changeRefMap);
        			processedChanges.add(changeId1);
        		}
        	}
        	// Only the first change id of a connection is compared, so changeIds must hold at
        	// least one entry. A match counts only while _changeContextModified is set.
        	if(((String)changeIds.get(0)).equals(changeId)  && _changeContextModified){
        		impactedRelatedChange.add(connectionId);
        	}else{
        		impactedRelWithoutCancelChange.add(connectionId);
        	}
        	impactedRelToChangeMapping.put(connectionId, hasInWork);
        	
        	// Only the first XML expression of each connection is used, stored in connection
        	// order.
        	impactedRelExpressions[objCounter]= ((String[])effExpr.get("xmlExpression"))[0];
        	objCounter++;
        	
        }
        
        MapList effectivityOutput = null;
        // With neither a cancel-change id nor a current change id, all connections are compiled in
        // one batch in their original order. Otherwise the binaries of the other connections are
        // updated, and the connections of the current change are handled on their own.
        if(_cancelChangeId.isEmpty() && changeId.equals("")){
        	effectivityOutput = ConfigEngineServices.generateEffectivityExpressionData(context,
					impactedRelExpressions, xmlDictionary, changeIdPublishedMapings);
        }else{
        	if(impactedRelWithoutCancelChange.size() > 0)
        		effectivityOutput = ConfigEngineServices.updateBinaries(context, Arrays.copyOf(impactedRelWithoutCancelChange.toArray(),impactedRelWithoutCancelChange.size(),String[].class), 
        													 null, null, changeIdPublishedMapings, "add");
	        if(impactedRelatedChange.size() > 0 ){
				MapList changeEffectivity = getEffectivityOnChange(context, changeId);
				String effExpr = "";
				if(changeEffectivity!= null && changeEffectivity.size() > 0)
					effExpr = (String)((Map)changeEffectivity.get(0)).get("actualValue");
				EffectivityExpression parseExpr = new EffectivityExpression(context, effExpr);
				StringList physicalIds = parseExpr.getContextPhysIdList(context);
				String[] strArr = Arrays.copyOf(impactedRelatedChange.toArray(),impactedRelatedChange.size(),String[].class);
				// Connections of the current change all get the same expression, built from the
				// context physical ids of the change's own effectivity. A change without
				// effectivity gives an empty source expression.
				Map xmlBooleanExpression = EffectivityExpression.getXMLBooleanExpression(context, true,physicalIds);
				String[] changeExpression = new String[impactedRelatedChange.size()];
				for(int i=0; i<impactedRelatedChange.size(); i++){
					changeExpression[i] = (String)xmlBooleanExpression.get("xmlExpression");
				}
				MapList changeOnlyExpression = ConfigEngineServices.generateEffectivityExpressionData(context,
														changeExpression, xmlDictionary, changeIdPublishedMapings);
				MapList changeOnlyEffectivity = performOperationWithChange(context, strArr, changeOnlyExpression, changeId, changeIdPublishedMapings,"add");

				if(effectivityOutput != null){
					effectivityOutput.addAll(changeOnlyEffectivity);
				}else{
					effectivityOutput = changeOnlyEffectivity;
				}
			}
        }
        // This order, the other connections first and then those of the current change, must match
        // the order of effectivityOutput built above. proposedExpr[i] and effectivityOutput.get(i)
        // are paired with impactedRel.get(i) by position.
        impactedRel.addAll(impactedRelWithoutCancelChange);
        impactedRel.addAll(impactedRelatedChange);

        short[] flags = new short[] {DEVELOPED_EXPR, SIMPLIFIED_EXPR};
        Map proposedExpression = ConfigEngineServices.computeEffectivityView(context, effectivityOutput, changeIdPublishedMapings,
        								PROPOSED_VIEW, flags);
        String [] proposedExpr = (String[]) proposedExpression.get("xmlExpression");
        StringList proposedDictionary = (StringList) proposedExpression.get("xmlDictionary");

        
        StringList dummyMaps = null;
        MapList otherModels =null;
        MapList relProposedMap = new MapList();
        
        for(int i=0; i< proposedExpr.length; i++){
        	
        	Map portServiceEffectivityMap = new HashMap();
        	String connection = (String)impactedRel.get(i);
        	portServiceEffectivityMap.put("id[connection]", connection);
        	String xmlExpression = proposedExpr[i];
        	
        		DomainRelationship partRel= new DomainRelationship(connection);
        		partRel.open(context);
        		String relType = partRel.getTypeName();
        		partRel.close(context);
        		// The admin alias of the relationship type selects the effectivity types used to
        		// render the proposed expression.
        		String selectedModels = FrameworkUtil.getAliasForAdmin(context, "relationship", relType, true);
        		MapList relMList= getRelEffectivity(context,selectedModels);
                Iterator it = relMList.iterator();
                StringList relEffectivityList = new StringList(relMList.size());
                while(it.hasNext()){
                    Map map = (Map)it.next();
                	String strVar = (String)map.get("actualValue");
                	relEffectivityList.add(strVar);
                }
                portServiceEffectivityMap.putAll((Map)effectivityOutput.get(i));
        		//if impacted Rel itself not has inwork then proposed expression should be empty
                if(!(Boolean)impactedRelToChangeMapping.get(connection))
        			portServiceEffectivityMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION,"");
        		else{
        			EffectivityExpression ee =  new EffectivityExpression(context, xmlExpression, proposedDictionary, relEffectivityList);
        			portServiceEffectivityMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION, ee.getActualExpr(context));
        		}
        		relProposedMap.add(portServiceEffectivityMap);
        	

        }
        // Passing "" also resets this instance's change id, since setRelProposedExpression stores
        // it before writing.
        setRelProposedExpression(context, relProposedMap, "");
        // The result is always the empty string.
        return "";
	}
	
	public static void addNamedEffectivityInterface(Context context, String objectId) throws FrameworkException{
		
        // add the Named Effectivity interface to the object
        String mqlCmd = "";
        String address="";
        try{
            // The object id and interface name are passed as $1 and $2 arguments rather than
            // spliced into the command.
            mqlCmd = "modify bus $1 add interface $2";
            address = MqlUtil.mqlCommand(context, mqlCmd,
        		new String[]{objectId, _interfaceNamedEffectivity});
        }catch(Exception e){
        	throw new FrameworkException(e);
        }
	}

	private void setRelProposedExpression(Context context, MapList relDataList, String changeId) throws FrameworkException
	{
        Object otherModels = null;
        String mqlCmd = "";
        try
        {
        	// The change id is stored first, before the expression and then the binaries are
        	// written.
        	setChangeId(changeId);
            setExpression(context, relDataList, "connection", PROPOSED_VIEW);
            setRelBinary(context, relDataList);
        } catch (Exception ex) {
            throw new FrameworkException(ex.getMessage());
        }
	}

	public MapList getEffectivityTypeData(Context context, String effType) throws Exception {
		MapList effectivityTypeData = new MapList();
		// Tokens are trimmed and empty ones skipped, so "A, B" gives two entries and an empty
		// string gives none.
		StringTokenizer strToken = new StringTokenizer(effType, ",");
		Map effectivityMap = null;
		String effectivityDisplay = "";
		while(strToken.hasMoreTokens()){
			effType = strToken.nextToken().trim();
			effectivityMap = new HashMap();
			effectivityMap.put("actualValue", effType);
			effectivityMap.put("displayValue", EffectivitySettingsManager.getEffectivityLabel(context, effType));
			effectivityTypeData.add(effectivityMap);
		}
		return effectivityTypeData;
	}

    /**
     * Each entry must carry compiledBinary, binaryExpr and the three criteria keys as LinkedLists.
     * Any failure is wrapped in FrameworkException.
     */
    private void setRelBinary(Context context,MapList relList) throws FrameworkException
    {
        try
        {
        String relBranchId = "";
        DomainRelationship relId = null;
        Object relMap = null;
        int firstObject = 0;
        int size = relList.size();
        for(int i=0; i<size; i++)
        {
            Map relDataMap = (Map)relList.get(i);
            String connection = (String)relDataMap.get("id[connection]");
            relId = new DomainRelationship(connection);
            if(firstObject!=0)
                relId.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_COMPILED_FORM,(String)relDataMap.get("compiledBinary"));
            else {
                relId.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_COMPILED_FORM,(String)relDataMap.get("compiledBinary"));
                relId.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, (String)relDataMap.get("binaryExpr"));
                relId.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, 
                        ConfiguredEntity.getDelimitedString(context,(LinkedList)relDataMap.get("criteriaCfgKey")));
                relId.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY, 
                        ConfiguredEntity.getDelimitedString(context,(LinkedList)relDataMap.get("criteriaDictionaryKey")));
                relId.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA,
                        ConfiguredEntity.getDelimitedString(context,(LinkedList)relDataMap.get("impactingCriteriaKey")));
            }
        }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Builds the filter of an empty expression in the given query mode.
     */
    private Map getEmptyFilterCompiledBinary(Context context, String queryType, String queryMode) throws FrameworkException{
    	try{
    		EffectivityExpression emptyEffExpr = new EffectivityExpression(context, "");
    		emptyEffExpr.setQueryMode(context, queryMode);
    		Map xmlMap = emptyEffExpr.getXML(context,true, true);
    		String xmlExpr = (String)xmlMap.get("xmlExpression");
    		Map resultMap = getFilterCompiledBinary(context, xmlExpr, null,new StringList(),queryType);
			return resultMap;
    	}catch(Exception e){
    		throw new FrameworkException(e);
    	}
    }
    
    /**
     * Both must hold: a null or empty expression and a null or empty change list.
     */
    private boolean isEmptyFilterExpression(String expression, List changes){
    	return (expression == null || "".equals(expression)) && (changes == null|| changes.isEmpty())   ;
    }
    /**
	 * Gets the Compiled Expression either for simple Filter or for Selected Filter(may or may not include Change).
	 * 
	 * @param context
	 * @param expression
	 * @param changes
	 * @param queryType
	 * @param queryMode
	 * @return  Map
	 * @throws FrameworkException
	 */
    public Map getFilterCompiledBinary(Context context, String expression, List changes, String queryType, String queryMode) throws FrameworkException  
    {
    	// An empty expression with no changes is compiled as an empty filter. Past this point
    	// changes must not be null, since its size is read.
    	if(isEmptyFilterExpression(expression,changes)) return getEmptyFilterCompiledBinary(context, queryType, queryMode);
		Map resultMap;
    	boolean isSelectedFilter = false;
    	boolean multiContextInput = false;
    	String[] xmlExpr = null;
    	Map xmlResult=null;
    	// contexts maps each model alias to its context list. Models attached to a Change Action
    	// are put in with empty lists, replacing any earlier entry. Models from other change
    	// objects are added only when absent.
    	Map contexts = new EffectivityExpression(context, expression).getEffectivityContexts(context);
		try {
			xmlExpr = null;
			xmlResult=null;
			for(int i=0; i<changes.size(); i++){
	    		//get the physical Expression on the Change Action
	    		String changeId = "";
	    		// changes holds either change ids as a StringList or maps keyed by CHANGE_ID.
	    		if(changes instanceof StringList){
	    			changeId = (String)changes.get(i);
	    		}else{
	    			Map changeRef = (Map) changes.get(i);
	    			changeId = (String)changeRef.get(CHANGE_ID);
	    		}
				String type = new DomainObject(changeId).getInfo(context, "type");
				// Subtypes of Change Action also switch to selected-filter mode, in which the
				// change's own name labels its operation handler.
				if(mxType.isOfParentType(context, type, "Change Action")){
					isSelectedFilter = true;
			    	List models = ConfigExpressionFactory.initApplicabilityExpression(context, new BusinessObject(changeId)).getAttachedModels(context);
	                for (Object object : models) {
	                    String modelAlias = (String)object;
	                    contexts.put(modelAlias, new StringList());
	                }
	                
	    		}else {//change object
		    		EffectivityExpression effExpr = null;
					MapList changeOnlyMap = getEffectivityOnChange(context,changeId);

					// For a change that is not a Change Action, getEffectivityOnChange must return
					// at least one row.
					String changeOnlyExpr = (String)((Map)changeOnlyMap.get(0)).get("actualValue");
					
					effExpr = new EffectivityExpression(context,changeOnlyExpr);
					
					Map changeContext = effExpr.getEffectivityContexts(context);
					Iterator itr = changeContext.keySet().iterator();
	                while(itr.hasNext())
	                {
	                    String modelAlias = (String)itr.next();
	                    if(!contexts.containsKey(modelAlias)){
	                        contexts.put(modelAlias, changeContext.get(modelAlias));
	                    }
	                }
	    		}
	    		
			}
	    			
		// More than one model context is allowed only without changes. With changes, the user gets
		// an MQL warning and blank results, and criteriaCfgKey is then an empty string rather than
		// a list.
		if(contexts.size()> 1){
			multiContextInput = true;
			if(changes.size() >0 ){
			String errorText = EnoviaResourceBundle.getProperty(context, "Effectivity", "Effectivity.Error.MultiContextFilterNotAllowed",context.getSession().getLanguage());
			MqlUtil.mqlCommand(context, "warning $1", new String[]{errorText});
			resultMap = new HashMap();
			resultMap.put("compiledBinary", "");
			resultMap.put("binaryExpr", "");
			resultMap.put("criteriaCfgKey", "");
			return resultMap;
			}
		}
		}catch(Exception e){
			throw new FrameworkException(e);
		}
			Map filterCompiledBinary;
			try {
				if(multiContextInput){
					filterCompiledBinary = new HashMap();
					Map allCompiledBins = new HashMap();
					Map allBinExpr = new HashMap();
					List allCrtKey = new LinkedList();
					List allCrtDict = new LinkedList();
					Object selectedFilterMap = null;
					// In the multi-context path each piece running from "@EF_" to the next ")" is
					// compiled on its own. "@EF_A(x) OR @EF_B(y)" yields the pieces "@EF_A(x)" and
					// "@EF_B(y)". If no piece is found, nothing is compiled and the expression
					// comes back trimmed, with empty criteria lists.
					int startIndex = expression.indexOf("@EF_");
					int endIndex = expression.indexOf(")");
					String parsedCommand = "";
					if(startIndex >=0 && endIndex>= 0)
						parsedCommand = expression.substring(startIndex, endIndex+1);
					while(parsedCommand!= null && parsedCommand.length() > 0){
			            xmlResult = getXMLFilterWithChange(context, parsedCommand, changes, queryMode, isSelectedFilter);
			            xmlExpr = (String[])xmlResult.get("xmlExpression");
			            StringList xmlDictionary = (StringList)xmlResult.get("xmlDictionary");
			            MapList changeIdPublishedMapings = new MapList();
			            
			            if(changes instanceof StringList){
			            	for(int i=0; i<changes.size(); i++){
				            	Map changeRef = new HashMap();
				            	changeRef.put(CHANGE_ID, changes.get(i));
				            	changeRef.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
				            	changeIdPublishedMapings.add(changeRef);
			            	}
			            }else{
			            	changeIdPublishedMapings.addAll(changes);
			            }
			            
			            selectedFilterMap = ConfigEngineServices.generateFilterExpressionData(context,
			            														xmlExpr, xmlDictionary, changeIdPublishedMapings, queryType).get(0);
			            allCompiledBins.put(parsedCommand, ((Map)selectedFilterMap).get("compiledBinary"));
			            allBinExpr.put(parsedCommand, ((Map)selectedFilterMap).get("binaryExpr"));
			            // Criteria keys of all pieces are appended in parse order, and duplicates
			            // are kept.
			            allCrtKey.addAll((List)((Map)selectedFilterMap).get("criteriaCfgKey"));
			            allCrtDict.addAll((List)((Map)selectedFilterMap).get("criteriaDictionaryKey"));
			            int beginIndex = expression.indexOf("@EF_", endIndex+1);
			            if(beginIndex > 0){
			            	String nextOperator = expression.substring(endIndex+1,beginIndex);
			            	endIndex = expression.indexOf(")", beginIndex);
			            	if(endIndex>0){
			            		parsedCommand = expression.substring(beginIndex, endIndex + 1);
			            	}else{
			            		parsedCommand = null;
			            	}
			            }else{ //there is no further partial expr present
			            	parsedCommand = null;
			            }
					}
					//the changed input string
					String tempString = expression;
					String tempBinString = expression;
					Iterator mapItr = allCompiledBins.keySet().iterator();
					String key = "";
					String compiledValue = "";
					String binExprValue = "";
					while(mapItr.hasNext()){
						key = (String)mapItr.next();
						compiledValue = (String)allCompiledBins.get(key);
						binExprValue = (String)allBinExpr.get(key);
						// Each parsed piece is replaced by the prefix, its compiled value and a
						// space, and the text between pieces is kept. "@EF_A(x) OR @EF_B(y)"
						// becomes x' plus A's value, a space, " OR ", then x' plus B's value and a
						// space, and the whole is trimmed.
						tempString = tempString.replace(key, PRE_CMPLD_BINARY.concat(compiledValue).concat(" "));
						tempBinString = tempBinString.replace(key, binExprValue);
					}
					filterCompiledBinary.put("compiledBinary",tempString.trim());
					filterCompiledBinary.put("binaryExpr",tempBinString.trim());
					filterCompiledBinary.put("criteriaCfgKey", allCrtKey);
					filterCompiledBinary.put("criteriaDictionaryKey", allCrtDict);
				}else{
		            xmlResult = getXMLFilterWithChange(context, expression, changes, queryMode, isSelectedFilter);
		            xmlExpr = (String[])xmlResult.get("xmlExpression");
		            StringList xmlDictionary = (StringList)xmlResult.get("xmlDictionary");
		            MapList changeIdPublishedMapings = new MapList();
		            
		            if(changes instanceof StringList){
		            	for(int i=0; i<changes.size(); i++){
		            		Map changeRef = new HashMap();
			            	changeRef.put(CHANGE_ID, changes.get(i));
			            	changeRef.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
			            	changeIdPublishedMapings.add(changeRef);
		            	}
		            }else{
		            	changeIdPublishedMapings.addAll(changes);
		            }

		            filterCompiledBinary = (Map)ConfigEngineServices.generateFilterExpressionData(context,
		            														xmlExpr, xmlDictionary, changeIdPublishedMapings, queryType).get(0);
		            
		            // Time-based filtering is applied only in the single-context path, on the
		            // first XML expression.
		            applyTimeBasedFiltering(context, xmlExpr[0], xmlDictionary, filterCompiledBinary);
				}
				return filterCompiledBinary;
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
			
	}

    /**
     * Defaults the query mode to "Strict".
     */
    public Map getFilterCompiledBinary(Context context, String configExpr, List changeIdList, String queryType) throws FrameworkException  
	{
    	return getFilterCompiledBinary(context, configExpr, changeIdList, queryType, "Strict");
    }

    /**
     * Converts the expression to XML and adds one Change operation handler under FilterSelection
     * for each entry of changes.
     */
    private Map getXMLFilterWithChange(Context context, String expression, List changes, String queryMode, boolean isSelectedFilter) throws Exception{
    	
    	EffectivityExpression effExpr = new EffectivityExpression(context,expression);
    	effExpr.setQueryMode(context, queryMode);
    	Map xmlSource = effExpr.getXML(context, true, true);
    	String[] xmlFragment = {(String)xmlSource.get("xmlExpression")};
        StringList xmlDictionary = (StringList)xmlSource.get("xmlDictionary");
        
        // DOCTYPE declarations and external entities are turned off when parsing the generated
        // XML.
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	Document configValDoc = builder.build(new StringReader(xmlFragment[0]));
    	Element rootElement = configValDoc.getRootElement();
    	String localName = "FilterSelection";
    	Namespace ns = DEFAULT_NAMESPACE;
    	// The root must have a Cfg:FilterSelection child whenever changes is non-empty, since the
    	// handlers are added to it.
    	Element fsElement = rootElement.getChild(localName, ns);
    	
    	String changeId="";
    	DomainObject changeObj = DomainObject.newInstance(context);
    	for(int i=0; i<changes.size(); i++){
    		String currentChangeId;
    		if(changes instanceof StringList){
    			currentChangeId = (String)changes.get(i);
    		}else{
    			currentChangeId = (String)((Map)changes.get(i)).get(CHANGE_ID);
    		}
    		changeObj.setId(currentChangeId);
    		StringList changeList = new StringList(2);
    		// A selected filter labels the handler with the change's own name. Otherwise it uses
    		// the name of the named effectivity reached over RELATIONSHIP_NAMED_EFFECTIVITY.
    		if(isSelectedFilter)
    			changeList.add(DomainObject.SELECT_NAME);
    		else
    			changeList.add(SELECT_NAMED_EFFECTIVITY_NAME);
        	changeList.add(SELECT_NAMED_EFFECTIVITY_PHY_ID);
        	Map changeInfo = changeObj.getInfo(context, changeList);
        	Element negOpHandler = new Element("OperationHandler", DEFAULT_NAMESPACE);
    		negOpHandler.setAttribute("Type","Change");
    		if(isSelectedFilter)
    			negOpHandler.setAttribute("Name", (String)changeInfo.get(DomainObject.SELECT_NAME));
    		else
    			negOpHandler.setAttribute("Name", (String)changeInfo.get(SELECT_NAMED_EFFECTIVITY_NAME));
    		// The handler id is the change's 0-based position in changes.
    		negOpHandler.setAttribute("OperationHandlerId",String.valueOf(i));
    		fsElement.addContent(negOpHandler);
    		
    	}
    	Transformer transformer = TransformerFactory.newInstance().newTransformer();

        StringWriter stringWriter = new StringWriter();
        StreamResult streamResult = new StreamResult( stringWriter );
        transformer.transform( new JDOMSource( configValDoc ), streamResult );
        xmlFragment[0] = stringWriter.toString();
        // xmlExpression is put back as a one-element String[], the form callers cast it to.
        xmlSource.put("xmlExpression", xmlFragment);
        xmlSource.put("xmlDictionary", xmlDictionary);
		return xmlSource;
    }

	/**
	 * Generates change references XML structure and identifiers.
	 *
	 * @param context
	 *            the context in which the operation is performed.
	 * @param changeId
	 *            the change identifier array.
	 * @param namedEffectivityId
	 *            the named effectivity identifier array.
	 * @return a map containing the generated XML structure with keys:
	 *         <ul>
	 *         <li><b>xmlExpression</b>: the XML structure as a one-element String array.</li>
	 *         <li><b>xmlDictionary</b>: the XML dictionary as a
	 *         StringList.</li>
	 *         </ul>
	 * @throws Exception
	 *             if an error occurs during the process.
	 */

	private Map getXMLChangeRef(Context context, String[] changeId, String[] namedEffectivityId) throws Exception {
		Map libResult = new HashMap();
		String changeXMLExpression = "";
		boolean resultIsVector = false;

		// A null or empty changeId returns an empty map with neither key set.
		if (changeId != null && changeId.length > 0) {
			if (changeId != null && changeId.length > 1) {
				resultIsVector = true;
			}
			Document docXMLExpression = null;
			Element elemXMLExpression = null;
			Element elemRootExpression = null;
			Element elemChildExpression = null;
			// An empty first name marks the initial named effectivity, which has no change
			// reference. Only index 0 of both arrays is ever read; the arrays' length only decides
			// scalar versus vector output.
			if ("".equals(changeId[0])) {
				MapList effectivityMapList = getObjectExpression(context, namedEffectivityId[0]);
				EffectivityExpression expr = new EffectivityExpression(context, (String) ((Map) effectivityMapList.get(0)).get("actualValue"));
				Map mapXML = expr.getXML(context, false, true);
				changeXMLExpression = (String) mapXML.get("xmlExpression");
				StringList dictionary = (StringList) mapXML.get("xmlDictionary");
				// A single entry is returned unchanged. Only a vector result has its first
				// expression child removed.
				if (!resultIsVector) {
					libResult.put("xmlExpression", new String[] { changeXMLExpression });
					libResult.put("xmlDictionary", dictionary);
					return libResult;
				}
				// remove the first child of the <Expression> element
				SAXBuilder builder = new SAXBuilder();
				// The parser rejects DOCTYPE declarations and resolves no external entities, so
				// the expression text cannot pull in outside content.
				builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				docXMLExpression = builder.build(new StringReader(changeXMLExpression));
				elemXMLExpression = docXMLExpression.getRootElement();
				elemRootExpression = elemXMLExpression.getChild("Expression", DEFAULT_NAMESPACE);
				// Assumes <Expression> has at least one child. An empty one makes get(0) throw
				// IndexOutOfBoundsException.
				elemChildExpression = (Element) elemRootExpression.getChildren().get(0);
				elemChildExpression.detach();
				// The dictionary root is kept only when dictionaries are enabled and non-empty.
				// Otherwise _rootElementDD keeps its previous value.
				if (_createDictionary && !dictionary.isEmpty()) {
					SAXBuilder builderR = new SAXBuilder();
					builderR.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					builderR.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builderR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					Document docXMLD = builderR.build(new StringReader((String) dictionary.get(0)));

					_rootElementDD = docXMLD.getRootElement();
				}
				// serialize the modified document back to a string
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				StringWriter strOutput = new StringWriter();
				StreamResult xmlOutput = new StreamResult(strOutput);

				JDOMSource xmlInput = new JDOMSource(docXMLExpression);
				transformer.transform(xmlInput, xmlOutput);

				changeXMLExpression = strOutput.toString();
				libResult.put("xmlExpression", new String[] { changeXMLExpression });

				if (_createDictionary) {
					libResult.put("xmlDictionary", dictionary);
				}
				return libResult;
			}
			EffectivityExpression expression = null;
			changeXMLExpression = "<CfgEffectivityExpression></CfgEffectivityExpression>";
			MapList effectivityMapList = getObjectExpression(context, namedEffectivityId[0]);
			expression = new EffectivityExpression(context, (String) ((Map) effectivityMapList.get(0)).get("actualValue"));
			EffectivityCondition condition = (EffectivityCondition) expression.getEffectivityConditions(context).get(0);
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			elemXMLExpression = builder.build(new StringReader(changeXMLExpression)).getRootElement();
			elemXMLExpression.setNamespace(DEFAULT_NAMESPACE);
			Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			elemXMLExpression.addNamespaceDeclaration(xsi);
			Attribute xsiAtt = new Attribute("schemaLocation", "urn:com:lanvebex:config CfgChangeExpression.xsd");
			xsiAtt.setNamespace(xsi);
			elemXMLExpression.setAttribute(xsiAtt);

			elemRootExpression = new Element("Expression", DEFAULT_NAMESPACE);
			elemXMLExpression.addContent(elemRootExpression);
			Map mapXML = expression.getXML(context, false, true);
			changeXMLExpression = (String) mapXML.get("xmlExpression");
			StringList dictionary = (StringList) mapXML.get("xmlDictionary");
			mapXML.put("xmlDictionary", dictionary);
			// The expression is wrapped in a one-element array, so callers get the same shape as
			// in the other branches.
			mapXML.put("xmlExpression", new String[] { changeXMLExpression });
			return mapXML;
		}
		return libResult;
	}

	/**
	 * Generates XML structure for the source expression.
	 *
	 * @param context
	 *            the context in which the operation is performed.
	 * @param connectionId
	 *            the connection identifier.
	 * @return a map containing the generated XML structure with keys:
	 *         <ul>
	 *         <li><b>xmlExpression</b>: the XML structure as a one-element String array.</li>
	 *         <li><b>xmlDictionary</b>: the XML dictionary as a
	 *         StringList.</li>
	 *         <li><b>CHANGE_ID_LIST</b>: the change identifier list.</li>
	 *         <li><b>CHANGE_PUBLISHED_LIST</b>: the change published status list.</li>
	 *         </ul>
	 * @throws Exception
	 *             if an error occurs during the process.
	 */
	private Map getXMLSourceExpression(Context context, String connectionId) throws Exception {
		Map effExpMap = null;
		// Prints the physical ids of the Named Effectivity Usage relationships hanging from this
		// connection, separated by "|". An empty result leaves no tokens.
		String strXMLERPkg = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] { connectionId, "frommid[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].physicalid", "|" });
		StringTokenizer stTokens = new StringTokenizer(strXMLERPkg, "|");
		// Sized before any token is consumed, so the count matches the number of ids read below.
		String[] arrayNamedEff = new String[stTokens.countTokens()];
		StringList changeIds = new StringList();
		StringList namedIds = new StringList();
		StringList changeStatus = new StringList();
		List changePublished = new ArrayList();
		String[] cp = null;
		String[] eId = null;

		int i = 0;
		// No usage yet means an initial named effectivity is created, and it counts as released.
		if (stTokens.hasMoreElements()) {
			while (stTokens.hasMoreTokens()) {
				arrayNamedEff[i] = stTokens.nextToken();
				i++;
			}
			StringList busSelect = new StringList();
			busSelect.add("to.name");
			busSelect.add("to.physicalid");
			busSelect.add("to.to[Named Effectivity].from.id");
			busSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX);
			busSelect.add("to.to[Named Effectivity].from.type");
			busSelect.add("to.to[Named Effectivity].from.current");
			MapList mlEMEs = DomainRelationship.getInfo(context, arrayNamedEff, busSelect);
			for (Iterator iterator = mlEMEs.iterator(); iterator.hasNext();) {
				Map busInfoMap = (Map) iterator.next();
				String propIndex = (String) busInfoMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX);
				String eMEName = (String) busInfoMap.get("to.name");
				String eMEId = (String) busInfoMap.get("to.physicalid");
				String changeRefId = (String) busInfoMap.get("to.to[Named Effectivity].from.id");
				int iPublishedStatus = isChangeReleased(context, changeRefId, (String) busInfoMap.get("to.to[Named Effectivity].from.type"), (String) busInfoMap.get("to.to[Named Effectivity].from.current"));
				// Entries with usage index 0 are inserted at the front of all four lists, so the
				// initial entry comes first, where getXMLChangeRef tests changeId[0]. Everything
				// else is appended. Integer.parseInt throws if the index attribute is empty or not
				// numeric.
				if (Integer.parseInt(propIndex) == 0) {
					// The change id is checked against both null and the literal text "null".
					if (changeRefId != null && !"null".equalsIgnoreCase(changeRefId)) {
						namedIds.add(0, eMEName);
						changeIds.add(0, eMEId);
						changeStatus.add(0, changeRefId);
						// namedIds, changeIds, changeStatus and changePublished stay parallel;
						// entry i in each describes the same usage. changeStatus holds the change
						// reference id, or the usage's own id when there is none.
						changePublished.add(0, iPublishedStatus);
					} else {
						namedIds.add(0, "");
						changeIds.add(0, eMEId);
						changeStatus.add(0, eMEId);
						changePublished.add(0, iPublishedStatus);
					}
				} else {
					namedIds.add(eMEName);
					changeIds.add(eMEId);
					changeStatus.add(changeRefId);
					// Index -1 is written by cancelChange and always yields CHANGE_REJECTED,
					// whatever isChangeReleased returned.
					if (Integer.parseInt(propIndex) == -1) {
						changePublished.add(CHANGE_REJECTED);
					} else {
						changePublished.add(iPublishedStatus);
					}
				}
			}
			// Arrays.copyOf with String[].class turns the Object[] from toArray into a String[].
			cp = Arrays.copyOf(namedIds.toArray(), namedIds.size(), String[].class);
			eId = Arrays.copyOf(changeIds.toArray(), changeIds.size(), String[].class);

		} else {
			// The final argument false and the null third argument are passed through as they
			// stand to ChangeConfiguredEntity.
			ChangeConfiguredEntity changeConfigEntity = new ChangeConfiguredEntity(context, connectionId, null, false);
			String eMeId = changeConfigEntity.createInitialNamedEffectivity(context);
			cp = new String[] { "" };
			eId = new String[] { eMeId };
			changeStatus.add(0, eMeId);
			changePublished.add(0, CHANGE_RELEASED);
		}
		effExpMap = getXMLChangeRef(context, cp, eId);
		effExpMap.put(CHANGE_ID_LIST, changeStatus);
		effExpMap.put(CHANGE_PUBLISHED_LIST, changePublished);
		return effExpMap;
	}

	@Deprecated
	private static Map getChangeRefData(Context context, String changeId) throws Exception {
		MapList changeIds = new MapList();
		Map changeIdP = new HashMap();
		changeIdP.put(CHANGE_ID, changeId);
		// The single change reference is submitted as unpublished, and only the first resulting
		// change reference is returned.
		changeIdP.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
		changeIds.add(changeIdP);
		IConfigExpressionServices.ExpressionContext expression = ConfigEngineServices.getCfgExpressionContext(context, changeIds);
		Map libResult = new HashMap();
		libResult.put("changeRefData", expression.listChangeRefs.get(0));
		return libResult;
	}

	/**
	 * Deletes the named effectivity object whose id is given as first argument, as the user agent.
	 *
	 * @param objectName
	 *            arguments; the first one is the business object id
	 */

	public static int deleteNamedEffectivity(Context ctx, String[] objectName) throws Exception {
		int result = 0;
		String strObjectId = objectName[0];

		// A null, empty or "null" id, or one whose object does not exist, is a no-op that returns
		// 0.
		if (strObjectId != null && !"".equals(strObjectId) && !"null".equalsIgnoreCase(strObjectId)) {
			DomainObject namedEffectivityObj = new DomainObject(strObjectId);
			if (namedEffectivityObj.exists(ctx)) {
				boolean isPushed = false;
				// isPushed ensures popContext runs only after pushContext succeeded, so a failed
				// push does not pop someone else's context.
				try {
					ContextUtil.pushContext(ctx, PropertyUtil.getSchemaProperty(ctx, "person_UserAgent"), "", "");
					isPushed = true;

					namedEffectivityObj.deleteObject(ctx, true);
				} catch (Exception e) {
					// Any failure, including a failed push, is reported as a FrameworkException
					// naming the object id.
					throw new FrameworkException("Unable to delete the object '" + strObjectId + "'");
				} finally {
					if (isPushed) {
						ContextUtil.popContext(ctx);
					}
				}
			}
		}
		// The result is always 0. Failures surface only as exceptions.
		return result;
	}

	/**
	 * check if a deletion of object already usage in effectivity expression is legal
	 *
	 * @param args
	 *            business object id and relationship id
	 * @return 1 if the deletion is not allowed, 0 otherwise
	 */

	public static int checkAllowEffectivityContextObjectDelete(Context context, String[] args) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkAllowEffectivityContextObjectDelete");
		int iAllowToDelete = 0;
		// args[0] could be either a businessobject id or a relationship id
		java.lang.String sBusId = args[0];
		String sRelId = args[1];

		/**
		 * The check only runs when CFG_CHECKS_AT_DELETE_OLD is set.
		 */

		if (null == System.getenv("CFG_CHECKS_AT_DELETE_OLD")) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return iAllowToDelete;
		}

		// A business object id takes precedence. The relationship id is only examined when args[0]
		// is null, empty or "null".
		if (sBusId != null && !"".equals(sBusId) && !"null".equalsIgnoreCase(sBusId)) {
			DomainObject doBus = new DomainObject(sBusId);
			StringList selectBusStmts = new StringList(3);
			selectBusStmts.add(SELECT_TO_EFFECTIVITY_USAGE);
			selectBusStmts.add("physicalid");
			selectBusStmts.add("type");
			Map m = doBus.getInfo(context, selectBusStmts);

			String sPid = (String) m.get("physicalid");
			String sType = (String) m.get("type");
			if (sPid != null && !sPid.isEmpty() && sType != null && !sType.isEmpty()) {
				ConfigTrace.Trace("ConfigExpressionModeler", "Trying to delete a businessobject of type " + sType + " ( PID : " + sPid + ", ID : " + sBusId + " )");
			}

			String sConnectedRelatedEffectivityUsage = (String) m.get(SELECT_TO_EFFECTIVITY_USAGE);
			// A to[] select returns "true" or "false". Any other value, or null, allows the
			// deletion.
			if (sConnectedRelatedEffectivityUsage != null && "true".equalsIgnoreCase(sConnectedRelatedEffectivityUsage)) {
				ConfigTrace.Trace("ConfigExpressionModeler", "we found one occurence of Effectivity Usage relationship pointing this object - cannot delete it");
				iAllowToDelete = 1;
			} else {
				ConfigTrace.Trace("ConfigExpressionModeler", "No Effectivity Usage relationship pointing to this object, OK to delete it from ER point of view");
			}
		} else if (sRelId != null && !"".equals(sRelId) && !"null".equalsIgnoreCase(sRelId)) {
			DomainRelationship doRel = new DomainRelationship(sRelId);
			StringList selectRelStmts = new StringList(3);
			selectRelStmts.add(SELECT_TOREL_EFFECTIVITY_USAGE);
			selectRelStmts.add("physicalid");
			selectRelStmts.add("type");
			Map m = doRel.getRelationshipData(context, selectRelStmts);

			StringList sPidList = (StringList) m.get("physicalid");
			StringList sTypeList = (StringList) m.get("type");
			if (sPidList != null && sPidList.size() == 1 && sTypeList != null && sTypeList.size() == 1) {
				ConfigTrace.Trace("ConfigExpressionModeler", "Trying to delete a relationship of type " + (String) sTypeList.get(0) + " ( PID : " + (String) sPidList.get(0) + ", ID : " + sRelId + " )");
			}

			/**
			 * A relationship pointed by Effectivity Usage relationships cannot be deleted.
			 */
			Object oResult = m.get(SELECT_TOREL_EFFECTIVITY_USAGE);
			StringList slPointToRelationships = new StringList();
			// A select that matches one relationship comes back as a String, and one that matches
			// several as a StringList. Both are normalised into one list here.
			if (oResult.getClass().equals(String.class)) {
				slPointToRelationships.add((String) oResult);
			} else if (oResult.getClass().equals(StringList.class)) {
				slPointToRelationships = (StringList) oResult;
			}

			if (!slPointToRelationships.isEmpty()) {
				int size = slPointToRelationships.size();
				ConfigTrace.Trace("ConfigExpressionModeler", " " + size + " Effectivity Usage relationship(s) pointing to this relationship, it is forbidden to delete it from ER point of view");
				for (int k = 0; k < size; k++) {
					ConfigTrace.Trace("ConfigExpressionModeler", "   pointing Effectivity Usage relationship : " + (String) slPointToRelationships.get(k));
				}
				// A return of 1 blocks the deletion and 0 allows it.
				iAllowToDelete = 1;
			} else {
				ConfigTrace.Trace("ConfigExpressionModeler", "No Effectivity Usage relationship pointing to this relationship, OK to delete it from ER point of view");
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return iAllowToDelete;
	}

	public int cancelChange(Context context, String changeRefId) throws Exception {
		int returnCode = 0;
		_cancelChangeId = changeRefId;
		DomainObject namedEffObj = DomainObject.newInstance(context, getNamedEffectivityIdForChange(context, changeRefId));
		StringList objectSelect = new StringList(3);
		objectSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_IDS);
		objectSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_INDEX);
		objectSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
		StringList relationshipSelect = new StringList();
		relationshipSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_IDS);
		relationshipSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_INDEX);
		relationshipSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
		MapList changesPid = new MapList();
		try {
			Map objectMap = namedEffObj.getInfo(context, objectSelect, relationshipSelect);
			String relId = "";
			String index = "";
			StringList relIds = null;
			StringList indexes = null;
			StringList meids = null;
			Object meid = "";

			if (objectMap != null && !objectMap.isEmpty()) {
				meids = (StringList) objectMap.get(SELECT_NAMED_EFFECTIVITY_USAGE_IDS);
				relIds = (StringList) objectMap.get(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
				indexes = (StringList) objectMap.get(SELECT_NAMED_EFFECTIVITY_USAGE_INDEX);
				// The three selected lists are parallel and indexed together by i. A null meids
				// list skips the loop.
				for (int i = 0; meids != null && i < meids.size(); i++) {
					meid = (String) meids.get(i);
					index = (String) indexes.get(i);
					// Every usage is marked -1, including index 0. The index was read beforehand
					// from objectMap, so the test below still sees the original value.
					DomainRelationship.setAttributeValue(context, (String) meid, ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, "-1");
					// Only connections whose original index was non-zero are refreshed. The
					// index-0 usage is marked but not refreshed.
					if (!index.equals("0")) {
						relId = (String) relIds.get(i);
						Map m = new HashMap();
						m.put("id[connection]", relId);
						changesPid.add(m);
					}
				}
			}

			if (changesPid.size() > 0) {
				cancelProposedEffectivity(context, changesPid);
			}
			return returnCode;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	private String cancelProposedEffectivity(Context context, MapList relationships) throws Exception, FrameworkException {

		String returnValues = "";
		// The current change id is reset to empty before the proposed effectivity is refreshed.
		setChangeId("");
		returnValues = refreshProposedEffectivity(context, relationships);
		return returnValues;
	}

	public Map getRelValidatedEffectivity(Context context, String sConnectionID) throws Exception, FrameworkException {
		MapList l1 = new MapList(1);
		HashMap m = new HashMap();
		m.put("id[connection]", sConnectionID);
		l1.add(m);
		// The single connection is wrapped in a one-entry list, and only the first result is
		// returned.
		MapList l2 = getRelValidatedEffectivity(context, l1);
		return (Map) l2.get(0);
	}

	public MapList getRelValidatedEffectivity(Context context, MapList l1) throws Exception, FrameworkException {
		TimeZone tz = TimeZone.getTimeZone(context.getSession().getTimezone());
		int rawOffset = tz.getRawOffset();
		// Integer division truncates to whole hours before conversion. A +5:30 zone (19,800,000
		// ms) gives 5.0. A raw offset never includes daylight saving.
		double dbRawOffset = new Double(rawOffset / 3600000).doubleValue();
		MapList relEffectivityMap = getRelExpression(context, l1, dbRawOffset, false);
		for (Iterator iterator = relEffectivityMap.iterator(); iterator.hasNext();) {
			Map iMap = (Map) iterator.next();
			String actualValue = (String) iMap.get("actualValue");
			EffectivityExpression expr = new EffectivityExpression(context, actualValue);
			// The XML map is copied into a new HashMap before its values are read.
			Map mapXML = new HashMap(expr.getXML(context, false, true));
			iMap.put("xmlExpression", mapXML.get("xmlExpression"));
			iMap.put("xmlDictionary", mapXML.get("xmlDictionary"));
			// actualValue and displayValue are dropped, so callers see only the XML form.
			iMap.remove("actualValue");
			iMap.remove("displayValue");
		}
		return relEffectivityMap;
	}

	public void setRelValidatedEffectivity(Context context, String sConnectionId, String sValidatedExpr, String sDictionary) throws Exception, FrameworkException {
		MapList l1 = new MapList(1);
		Map m = new HashMap();
		m.put("id[connection]", sConnectionId);
		m.put("xmlExpression", sValidatedExpr);
		StringList stlist = new StringList();
		// The dictionary string is wrapped in a one-element StringList, the shape the list variant
		// expects.
		stlist.add(sDictionary);
		m.put("xmlDictionary", stlist);
		l1.add(m);
		setRelValidatedEffectivity(context, l1);

	}

	public void setRelValidatedEffectivity(Context context, MapList datas) throws Exception, FrameworkException {
		String actualExpression = "";
		String xmlExpression = "";
		String sConnectionId = "";
		String sClass = "";
		String[] arrConnectionsIDs = new String[datas.size()];
		for (int i = 0; i < datas.size(); i++) {
			arrConnectionsIDs[i] = (String) ((Map) datas.get(i)).get("id[connection]");
		}
		StringList slSelectables = new StringList();
		slSelectables.add("type[connection]");
		MapList mlConnections = DomainRelationship.getInfo(context, arrConnectionsIDs, slSelectables);
		for (int i = 0; i < datas.size(); i++) {
			Map m = (Map) datas.get(i);
			sConnectionId = (String) m.get("id[connection]");
			xmlExpression = (String) m.get("xmlExpression");
			StringList stlist = (StringList) m.get("xmlDictionary");

			// Assumes getInfo returns the connections in the same order as datas. The relationship
			// type is turned into its admin alias to look up its effectivity types.
			sClass = FrameworkUtil.getAliasForAdmin(context, "relationship", (String) ((Map) mlConnections.get(i)).get("type[connection]"), true);
			MapList relEffectivityMap = getRelEffectivity(context, sClass);
			StringList stlistActualValue = new StringList(relEffectivityMap.size());
			for (Iterator iterator = relEffectivityMap.iterator(); iterator.hasNext();) {
				Map iMap = (Map) iterator.next();
				String actualValue = (String) iMap.get("actualValue");
				stlistActualValue.add(actualValue);
			}
			// The relationship's actual effectivity values are passed in, so the XML can be turned
			// into the stored actual expression.
			EffectivityExpression expr = new EffectivityExpression(context, xmlExpression, stlist, stlistActualValue);
			actualExpression = expr.getActualExpr(context);
			setRelExpression(context, sConnectionId, actualExpression);
		}
	}

	public void setEffectivityOnChange(Context context, MapList datas) throws Exception, FrameworkException {
		// The whole update is skipped while _simulationR210 is set.
		if (!_simulationR210) {
			try {
				MapList savedValues = new MapList(datas.size());
				StringList changesPid = new StringList();
				StringList strListPid = new StringList(datas.size());
				for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
					HashMap m = (HashMap) iterator.next();
					String changePid = (String) m.get("id");
					String expression = (String) m.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
					// Effectivity is created only for changes that do not already have it. Every
					// change still gets its named effectivity looked up below.
					if (!hasChangeEffectivity(context, changePid)) {
						changesPid.add(changePid);
					}
					strListPid.add(changePid);
					Map dinterim = new HashMap();
					dinterim.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, expression);
					savedValues.add(dinterim);
				}
				createChangeEffectivity(context, changesPid);
				StringList eIds = getNamedEffectivityIdForChange(context, strListPid);
				for (int i = 0; i < eIds.size(); i++) {
					String eId = (String) eIds.get(i);
					((HashMap) savedValues.get(i)).put("id", eId);
				}
				ChangeConfiguredEntity.setNamedEffectivity(context, savedValues);
			} catch (Exception e) {
				// Only the message of the original exception is carried over.
				throw new FrameworkException(e.getMessage());
			}
		}
	}

    /**
     * Updates the named effectivity usage of the given entity for each of the supplied changes
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param entityId The identifier of the configured entity
     * @param changeIds A <code>StringList</code> of change identifiers
     * @throws Exception A general exception
     */
    public void connectNamedEffectivityUsage(Context context, String entityId, StringList changeIds) throws Exception, FrameworkException
    {
        for (Iterator changeItr = changeIds.iterator(); changeItr.hasNext();)
        {
            String changeId = (String) changeItr.next();
            ChangeConfiguredEntity changeEntity = new ChangeConfiguredEntity(context, entityId, changeId, false);
            // Only the first effectivity returned for the change is read.
            Map changeEffectivity = (Map) getEffectivityOnChange(context, changeId).get(0);
            // Parses the effectivity expression of the change
            new EffectivityExpression(context, (String) changeEffectivity.get("actualValue"));
            // The named effectivity usage is updated once per change, in the order of changeIds.
            changeEntity.updateNEUsage(context, false);
        }
    }

    /**
     * Recomputes the current effectivity expression of the supplied relationships from their source expressions
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param relList A <code>MapList</code> holding the relationship ids under "id[connection]"
     * @return An empty string
     * @throws Exception A general exception
     */
    public String refreshCurrentRelEffectivity(Context context, MapList relList) throws Exception, FrameworkException
    {
        MapList changeList = new MapList();
        String[] xmlExpressions = new String[relList.size()];
        Map inWorkChangeMap = new HashMap<>();
        StringList xmlDictionary = new StringList();
        String[] relIds = new String[relList.size()];
        for (int i = 0; i < relList.size(); i++)
        {
            String relId = (String) ((Map) relList.get(i)).get("id[connection]");
            relIds[i] = relId;
            Map sourceExpression = getXMLSourceExpression(context, relId);
            StringList changeIds = (StringList) sourceExpression.get(CHANGE_ID_LIST);
            List publishedStatuses = (List) sourceExpression.get(CHANGE_PUBLISHED_LIST);
            boolean hasInWorkChange = false;
            for (int j = 0; j < changeIds.size(); j++)
            {
                Map changeMap = new HashMap<>();
                changeMap.put(CHANGE_ID, changeIds.get(j));
                // changeIds and the publication statuses are parallel lists, so index j of one
                // must describe index j of the other. A status other than the three known codes
                // still adds the change, but without a PUBLISHED_STATUS entry.
                int status = (Integer) publishedStatuses.get(j);
                if (status == CHANGE_INWORK)
                {
                    changeMap.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
                    hasInWorkChange = true;
                }
                else if (status == CHANGE_RELEASED)
                {
                    changeMap.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED);
                }
                else if (status == CHANGE_REJECTED)
                {
                    changeMap.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED);
                }
                // changeList gathers the changes of every relationship into one list, so a change
                // shared by two relationships appears twice.
                changeList.add(changeMap);
            }
            inWorkChangeMap.put(relId, hasInWorkChange);
            String[] sourceXmlExpression = (String[]) sourceExpression.get("xmlExpression");
            // The first dictionary is taken as is and later ones are merged into it. An empty
            // dictionary from an earlier relationship is replaced by the next one rather than
            // merged.
            if (xmlDictionary.size() == 0)
            {
                xmlDictionary = (StringList) sourceExpression.get("xmlDictionary");
            }
            else
            {
                xmlDictionary = (StringList) ConfigEngineServices.combineXMLDictionary(context, (StringList) sourceExpression.get("xmlDictionary"), xmlDictionary);
            }
            // Result arrays are matched to relList by position: the i-th binaries map and i-th
            // current expression below are taken as belonging to relIds[i].
            xmlExpressions[i] = sourceXmlExpression[0];
        }

        MapList binaries = ConfigEngineServices.updateBinaries(context, relIds, null, null, changeList, "add");
        short[] viewFlags = { DEVELOPED_EXPR, SIMPLIFIED_EXPR };
        Map currentView = ConfigEngineServices.computeEffectivityView(context, binaries, changeList, CURRENT_VIEW, viewFlags);
        String[] currentXmlExpressions = (String[]) currentView.get("xmlExpression");
        StringList currentXmlDictionary = (StringList) currentView.get("xmlDictionary");

        MapList expressionList = new MapList();
        for (int i = 0; i < relList.size(); i++)
        {
            String relId = (String) ((Map) relList.get(i)).get("id[connection]");
            Map relMap = new HashMap<>();
            relMap.put("id[connection]", relId);
            DomainRelationship relationship = new DomainRelationship(relId);
            relationship.open(context);
            String typeName = relationship.getTypeName();
            relationship.close(context);
            // Only the effectivity types allowed on this relationship's type are passed, so the
            // actual expression is written using those types.
            MapList relEffectivity = getRelEffectivity(context, FrameworkUtil.getAliasForAdmin(context, "relationship", typeName, true));
            StringList effectivityTypes = new StringList(relEffectivity.size());
            for (Iterator effItr = relEffectivity.iterator(); effItr.hasNext();)
            {
                Map effMap = (Map) effItr.next();
                effectivityTypes.add((String) effMap.get("actualValue"));
            }
            String actualExpr = new EffectivityExpression(context, currentXmlExpressions[i], currentXmlDictionary, effectivityTypes).getActualExpr(context);
            relMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, actualExpr);
            // Binaries are added after the expression, so a binaries key with the same name
            // overrides it.
            relMap.putAll((Map) binaries.get(i));
            expressionList.add(relMap);
        }
        // Each map carries the relationship id under "id[connection]", the recomputed expression
        // and that relationship's binaries, so "connection" tells setExpression to write to
        // relationships.
        setExpression(context, expressionList, "connection");
        return "";
    }

    /**
     * Maps the change to CHANGE_RELEASED or CHANGE_INWORK using the change type's owning
     * application.
     */
    private int isChangeReleased(Context context, String changeId, String changeType, String changeState) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "isChangeReleased");
        ConfigTrace.Trace("ConfigExpressionModeler", "input data  changeId : " + changeId + "  changeType : " + changeType + "  changeState : " + changeState);
        boolean changeReleased;
        try
        {
            // A null, "null" or empty change id counts as released.
            if (changeId != null && !"null".equalsIgnoreCase(changeId) && !"".equals(changeId))
            {
                // Read type and state from the change when they are not supplied
                if (changeType == null || "null".equalsIgnoreCase(changeType) || "".equals(changeType) || changeState == null || "null".equalsIgnoreCase(changeState)
                        || "".equals(changeState))
                {
                    String[] changeIds = { changeId };
                    StringList selects = new StringList();
                    selects.add("type");
                    selects.add("current");
                    Map changeInfo = (Map) DomainObject.getInfo(context, changeIds, selects).get(0);
                    changeType = (String) changeInfo.get("type");
                    changeState = (String) changeInfo.get("current");
                }
                String owningApp = FrameworkUtil.getTypeApplicationName(context, changeType);
                if (owningApp == null || owningApp.length() <= 0)
                {
                    context.getApplication();
                    String errorMessage = EnoviaResourceBundle.getProperty(context, "Effectivity", "Effectivity.Error.IEffectivityOnChangeNotImplemented",
                            context.getSession().getLanguage());
                    ConfigTrace.TraceOut("ConfigExpressionModeler");
                    // The catch below rewraps this as a FrameworkException carrying only the
                    // message.
                    throw new Exception(errorMessage);
                }
                ConfigTrace.Trace("ConfigExpressionModeler", "owningApp : " + owningApp);
                changeReleased = ((IEffectivityOnChange) DomainObject.newInstance(context, changeType, owningApp)).isChangeReleased(context, changeId,
                        changeState);
            }
            else
            {
                changeReleased = true;
            }
        }
        catch (Exception e)
        {
            ConfigTrace.Trace("ConfigExpressionModeler", "exception : " + e.getMessage());
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(e.getMessage());
        }

        // Only CHANGE_RELEASED or CHANGE_INWORK is ever returned, never CHANGE_REJECTED.
        int changeStatus;
        if (changeReleased)
        {
            ConfigTrace.Trace("ConfigExpressionModeler", "Change is released");
            changeStatus = CHANGE_RELEASED;
        }
        else
        {
            ConfigTrace.Trace("ConfigExpressionModeler", "Change is in work");
            changeStatus = CHANGE_INWORK;
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return changeStatus;
    }

    private StringList getNamedEffectivityIdForChange(Context context, StringList changeIds) throws FrameworkException
    {
        StringList namedEffectivityIds = new StringList(changeIds.size());
        // The ids are copied into a String[] because getInfo takes an array. One entry is returned
        // per map that getInfo returns, in that order.
        MapList changeInfoList = DomainObject.getInfo(context, Arrays.copyOf(changeIds.toArray(), changeIds.size(), String[].class), new StringList(SELECT_NAMED_EFFECTIVITY_ID));
        for (Iterator changeItr = changeInfoList.iterator(); changeItr.hasNext();)
        {
            Map changeInfo = (Map) changeItr.next();
            namedEffectivityIds.add((String) changeInfo.get(SELECT_NAMED_EFFECTIVITY_ID));
        }
        return namedEffectivityIds;
    }

    @Deprecated
    public void validateRelEffectivity(Context context, String changeId, MapList relList) throws FrameworkException, Exception
    {
        // The current effectivity is refreshed before the change id is set and the proposed
        // effectivity is refreshed.
        refreshCurrentRelEffectivity(context, relList);
        setChangeId(changeId);
        refreshProposedEffectivity(context, relList);
    }

    /**
     * Generic call to get related objects for a passed objectId.
     * When a configuration filter is given and the Effectivity Framework is registered, the filter
     * evaluation is added to the selects and its result is stored in each returned map.
     * 
     * @return Maplist : Returns Maplist
     * @throws FrameworkException
     */
    public static MapList getRelatedObjects(Context context, String objectId, String relationshipPattern, String objectPattern, StringList objectSelects, StringList relationSelects, boolean getTo,
            boolean getFrom, short recurseToLevel, String objectWhere, String relationshipWhere, short limit, boolean checkHidden, boolean preventDuplicates, short pageSize,
            matrix.util.Pattern includeType, matrix.util.Pattern includeRelationship, Map includeMap, String relKeyPrefix, String configFilterId, short XACModelDepth, boolean addEffectivityColumn,
            boolean addItemEffectivityColumn)
            throws FrameworkException
    {

        String filterName = "";

        try
        {

            // Create the DomainObject Instance for objectId passed and call getRelatedObjects method of DomainObject
            DomainObject parentObject = DomainObject.newInstance(context, objectId);

            // A null, "null" or empty filter id gives a plain expansion with no filter work.
            if (configFilterId == null || configFilterId.equalsIgnoreCase("null") || configFilterId.equals(""))
            {
                return parentObject.getRelatedObjects(context, relationshipPattern, objectPattern, objectSelects, relationSelects, getTo, getFrom, recurseToLevel, objectWhere, relationshipWhere, limit,
                        checkHidden, preventDuplicates, pageSize, includeType, includeRelationship, includeMap, relKeyPrefix);
            }

            // Without the Effectivity Framework suite the filter id is ignored and no effectivity
            // columns are added.
            if (FrameworkUtil.isSuiteRegistered(context, "appVersionEffectivityFramework", false, null, null))
            {
                filterName = initializeConfigFilter(context, configFilterId);

                String configSelect = constructConfigSelect(context, filterName);

                StringBuffer selectSetExpression = new StringBuffer(250);

                if (addItemEffectivityColumn)
                {
                    // The filter select is added to the caller's own list when one is given, so
                    // that list keeps the extra select after the call.
                    if (objectSelects != null)
                        objectSelects.add(configSelect);
                    else
                        objectSelects = new StringList(configSelect);
                }

                if (addEffectivityColumn)
                {
                    if (relationSelects != null)
                        relationSelects.add(configSelect);
                    else
                        relationSelects = new StringList(configSelect);
                }

                MapList relatedObjects = parentObject.getRelatedObjects(context, relationshipPattern, objectPattern, objectSelects, relationSelects, getTo, getFrom, recurseToLevel, objectWhere,
                        relationshipWhere, limit, checkHidden, preventDuplicates, pageSize, includeType, includeRelationship, includeMap, relKeyPrefix);

                for (int index = 0; index < relatedObjects.size(); index++)
                {
                    Map relatedObj = (Map) relatedObjects.get(index);
                    // Object and relationship values are read under the same select key. Without
                    // either column flag the select is never requested and nothing is stored.
                    String effectivityValue = (String) relatedObj.get(configSelect);

                    if (addItemEffectivityColumn)
                    {
                        relatedObj.put(ITEM_EFFECTIVITY_VALID, effectivityValue);
                    }

                    if (addEffectivityColumn)
                    {
                        relatedObj.put(STR_EFFECTIVITY_VALID, effectivityValue);
                    }
                }

                return relatedObjects;
            }
            else
            {
                MapList relatedObjects = parentObject.getRelatedObjects(context, relationshipPattern, objectPattern, objectSelects, relationSelects, getTo, getFrom, recurseToLevel, objectWhere, relationshipWhere,
                        limit, checkHidden, preventDuplicates, pageSize, includeType, includeRelationship, includeMap, relKeyPrefix);

                return relatedObjects;
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            // filterName stays empty unless a filter was initialized, so release runs only for a
            // filter this call created. It runs after the expansion has evaluated the filter
            // select, and also when the expansion throws.
            if (filterName != null && !filterName.equals(""))
                releaseConfigFilter(context, filterName);
        }
    }

    private static String initializeConfigFilter(Context context, String configFilterId) throws FrameworkException
    {
        return MqlUtil.mqlCommand(context, "exec program $1 $2", new String[] { "ConfigFiltering_InitFilter", configFilterId });
    }

    private static void releaseConfigFilter(Context context, String filterName) throws FrameworkException
    {
        MqlUtil.mqlCommand(context, "exec program $1 $2", new String[] { "ConfigFiltering_ReleaseFilter", filterName });
    }

    private static String constructConfigSelect(Context context, String filterName) throws FrameworkException
    {
        // The brackets are escaped so the attribute select survives inside evaluate[...]. For a
        // filter named F1 this builds: evaluate[escape execute[ConfigFiltering_ApplyFilter "F1"
        // attribute\[<compiled form attribute>\]]].
        String compiledform = "attribute\\[" + PropertyUtil.getSchemaProperty(context, "attribute_EffectivityCompiledForm") + "\\]";

        StringBuffer selectSetExpression = new StringBuffer(100);
        selectSetExpression.append("evaluate[escape execute[ConfigFiltering_ApplyFilter \"");
        selectSetExpression.append(filterName);
        selectSetExpression.append("\" ");
        selectSetExpression.append(compiledform);
        selectSetExpression.append("]]");

        return selectSetExpression.toString();
    }

    /**
     * Retrieves the configuration context of the supplied object identifier
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param contextObjectId The identifier of the object to retrieve the configuration context of
     * @return An eMatrix <code>MapList</code> containing the configuration context
     * @throws Exception A general exception
     */
    @Deprecated
    public static MapList getConfigurationContexts(Context context, String contextObjectId) throws Exception
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getConfigurationContexts");
        ConfigTrace.Trace("ConfigExpressionModeler", "contextObjectId : " + contextObjectId);

        MapList localPages = null;
        // Configured-reference types read their contexts from paths; other types expand the
        // Configuration Context relationship in the from direction.
        if (ConfiguredReferenceServices.isConfiguredReferenceActivatedForType(context, new DomainObject(contextObjectId).getInfo(context, DomainConstants.SELECT_TYPE)))
        {
            localPages = new MapList();
            String[] pOIds = new String[] { contextObjectId };
            StringList pSelect = new StringList();
            pSelect.add("paths[Configuration Context].path.element[0]");
            BusinessObjectWithSelectList roots = BusinessObject.getSelectBusinessObjectData(context, pOIds, pSelect, false);
            BusinessObjectWithSelectItr rootsItr = new BusinessObjectWithSelectItr(roots);
            HashMap localMap;
            String log = null;
            while (rootsItr.next())
            {
                // Each path entry is comma separated, and fields 1 and 2 are read as type and
                // physical id. Every qualifying entry overwrites the previous one, so the map
                // keeps the last. An object whose select returns a list adds a map even when no
                // entry qualifies.
                StringList rr = rootsItr.obj().getSelectDataList("paths[Configuration Context].path.element[0]");
                if (null != rr)
                {
                    localMap = new HashMap();
                    for (int i = 0; i < rr.size(); i++)
                    {
                        log = (String) rr.get(i);
                        // Entries with fewer than three fields are skipped.
                        String[] values = log.split(",");
                        if (values != null && values.length > 2)
                        {
                            localMap.put("physicalid", values[2]);
                            localMap.put("type", values[1]);
                        }
                    }
                    localPages.add(localMap);
                }
            }
        }
        else
        {
            DomainObject connectedItem = new DomainObject(contextObjectId);
            StringList busSelect = new StringList();
            busSelect.add(DomainConstants.SELECT_ID);
            busSelect.add(DomainConstants.SELECT_TYPE);
            busSelect.add(DomainConstants.SELECT_NAME);
            busSelect.add("current");
            busSelect.add("physicalid");

            StringList relSelect = new StringList();
            relSelect.add(DomainConstants.SELECT_CONNECTION_ID);
            relSelect.add(DomainConstants.SELECT_CONNECTION_TYPE);

            localPages = connectedItem.getRelatedObjects(context, // context
                    RELATIONSHIP_CONFIGURATION_CONTEXT, // relationship pattern
                    "*", // object pattern
                    busSelect, // object selects
                    relSelect, // relationship selects
                    false, // to direction
                    true, // from direction
                    (short) 0, // recursion level
                    "", // business object where clause
                    "", // relationship where clause
                    0);
        }
        for (int i = 0; i < localPages.size(); i++)
        {
            Map localMap = (Map) localPages.get(i);
            ConfigTrace.Trace("ConfigExpressionModeler", "localMap number " + (i + 1));
            Set<String> localMapKeySet = localMap.keySet();
            for (String localMapKey : localMapKeySet)
            {
                // Values are cast to String for tracing, so every map value is expected to be a
                // String.
                String localMapValue = (String) localMap.get(localMapKey);
                ConfigTrace.Trace("ConfigExpressionModeler", "   localMapKey : " + localMapKey + "  localMapValue : " + localMapValue);
            }
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return localPages;

    }

    /**
     * Retrieves the concatenated types required for a <code>RELATIONSHIP_CONFIGURATION_CONTEXT</code> type search
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param contextObjectId The identifier of the object to retrieve the search types for
     * @return A comma separated string containing the type names
     * @throws Exception A general exception
     */
    public static String getConfigurationContextSearchTypes(Context context, String contextObjectId) throws Exception
    {
        // Collects the object's own effectivity types plus those of every relationship type from
        // its type.
        EffectivityFramework eFrmwrkObj = new EffectivityFramework();
        DomainObject connectedItem = new DomainObject(contextObjectId);
        MapList effectivityTypes = eFrmwrkObj.getObjectEffectivityTypes(context, contextObjectId);
        String objectType = connectedItem.getInfo(context, DomainConstants.SELECT_TYPE);
        effectivityTypes.addAll(eFrmwrkObj.getEffectivityForAllRelTypes(context, objectType));

        StringBuffer actualType = new StringBuffer();
        for (Iterator iterItr = effectivityTypes.iterator(); iterItr.hasNext();)
        {
            Map oidMap = (Map) iterItr.next();
            String typeName = (String) oidMap.get("actualValue");
            actualType.append(",").append(EffectivitySettingsManager.getEffectivitySetting(context, "searchType", typeName, null));
        }

        // Needs at least one effectivity type; with none, substring(1) on an empty string throws
        // StringIndexOutOfBoundsException.
        String sTempTypes = actualType.toString().substring(1);

        StringList slTypes = new StringList();
        // A search type setting may itself hold several comma-separated types, so everything is
        // joined and split again to drop duplicates and "null" values. For example, settings "A,B"
        // and "B" give "A,B".
        for (StringTokenizer stz = new StringTokenizer(sTempTypes, ","); stz.hasMoreTokens();)
        {
            String sType = stz.nextToken();
            if (!slTypes.contains(sType) && !sType.equals("null") && sType != null)
            {
                slTypes.add(sType);
            }
        }

        Iterator iterator = slTypes.iterator();
        StringBuffer sTypes = new StringBuffer();
        while (iterator.hasNext())
        {
            String strType = (String) iterator.next();
            sTypes.append(",");
            sTypes.append(strType);
        }

        // If every token was "null" or duplicated, the buffer is empty and substring(1) throws.
        return sTypes.toString().substring(1);
    }

    /**
     * Adds a configuration context to the supplied object identifier
     * 
     * @param context The eMatrix <code>Context</code> object
     * @param PIds A <code>StringList</code> of objects that need to be added as a configuration context
     * @param contextObjectId The object identifier of the current object
     * @throws Exception A general exception
     */
    @Deprecated
    public static void addConfigurationContext(Context context, StringList PIds, String contextObjectId) throws Exception
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "addConfigurationContext");

        try
        {
            Iterator PIdItr = PIds.iterator();
            // The transaction is started for update. Any failure in either branch aborts it and
            // rethrows the original exception.
            ContextUtil.startTransaction(context, true);
            // Objects with configured references get their models attached through the configured
            // entity API instead of Configuration Context relationships.
            if (ConfiguredReferenceServices.isConfiguredReferenceActivatedForType(context, new DomainObject(contextObjectId).getInfo(context, DomainConstants.SELECT_TYPE)))
            {
                String curObjId = null;
                ArrayList<String> connectIds = new ArrayList<String>();
                StringList busSelect = new StringList();
                busSelect.add("physicalid");
                StringList busSelect1 = new StringList();
                busSelect1.add("physicalid");
                DomainObject obj = DomainObject.newInstance(context, contextObjectId);
                Map objMap = obj.getInfo(context, busSelect1, busSelect);
                if (objMap != null)
                {
                    StringList physicalIDsList = (StringList) objMap.get("physicalid");
                    if (physicalIDsList != null && physicalIDsList.size() > 0)
                    {
                        curObjId = (String) physicalIDsList.get(0);
                    }
                }

                String curConfCtxtId = null;
                for (int i = 0; i < PIds.size(); i++)
                {
                    curConfCtxtId = (String) PIds.get(i);
                    // Null candidate ids are skipped, as are candidates without a physical id, so
                    // connectIds can be shorter than PIds.
                    if (curConfCtxtId != null)
                    {
                        objMap = DomainObject.newInstance(context, curConfCtxtId).getInfo(context, busSelect1, busSelect);
                        if (objMap != null)
                        {
                            StringList physicalIDsList = (StringList) objMap.get("physicalid");
                            if (physicalIDsList != null && physicalIDsList.size() > 0)
                            {
                                connectIds.add((String) physicalIDsList.get(0));
                            }
                        }
                    }
                }

                IConfiguredEntity filteredGraph = null;
                filteredGraph = ConfiguredEntitiesFactory.getConfiguredEntitiesFactory(context).CreateConfiguredEntity(context, curObjId);
                filteredGraph.attachModels(context, connectIds);
                List<ConfigurationConstants.Criteria> lCriteria = new ArrayList<ConfigurationConstants.Criteria>();
                lCriteria.add(ConfigurationConstants.Criteria.STATES);
                lCriteria.add(ConfigurationConstants.Criteria.FEATURES);
                lCriteria.add(ConfigurationConstants.Criteria.MANUFACTURING_PLANS);
                lCriteria.add(ConfigurationConstants.Criteria.UNITS);
                lCriteria.add(ConfigurationConstants.Criteria.CONTEXTUAL_DATE);
                lCriteria.add(ConfigurationConstants.Criteria.MILESTONE);

                // These six criteria are enabled on the entity after its models are attached.
                filteredGraph.enableCriterias(context, lCriteria);
            }
            else
            {

                StringBuffer sb = new StringBuffer(100);
                int count = 0;
                boolean foundInternal = false;

                StringBuffer petListBuffer = new StringBuffer(PIds.size());
                while (PIdItr.hasNext())
                {
                    String objId = (String) PIdItr.next();
                    // An id containing a dot switches the match to to.id for the whole list;
                    // otherwise to.physicalid is compared.
                    if (objId.contains("."))
                        foundInternal = true;

                    // add the comma between each objectid
                    if (count > 0)
                        petListBuffer.append(",");

                    petListBuffer.append(objId);
                    count++;

                }
                if (foundInternal)
                    sb.append("to.id");
                else
                    sb.append("to.physicalid");
                sb.append(" matchlist ");
                sb.append("'");
                sb.append(petListBuffer.toString());
                sb.append("' ");
                sb.append("','");
                // Returns the ids of candidates already connected over Configuration Context,
                // separated by "|".
                String sResult = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[] { contextObjectId,
                        "from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "|" + sb.toString() + ((foundInternal) ? "].to.id" : "].to.physicalid"), "|" });
                MapList ml = new MapList();

                // skip the objects that are already connected
                if (sResult != null && sResult.length() > 0)
                {
                    for (StringTokenizer stz = new StringTokenizer(sResult, "|"); stz.hasMoreTokens();)
                    {
                        // Already connected ids are removed from the caller's PIds, so that list
                        // is changed by this call. Removal compares the returned text with the
                        // supplied ids, so only identical strings are dropped.
                        PIds.remove(stz.nextToken());
                    }
                }
                for (Iterator iter = PIds.iterator(); iter.hasNext();)
                {
                    String curObjId = (String) iter.next();
                    // Each remaining candidate gets a new Configuration Context relationship from
                    // the context object.
                    DomainRelationship.connect(context, contextObjectId, RELATIONSHIP_CONFIGURATION_CONTEXT, curObjId, true);
                }
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception exp)
        {
            ContextUtil.abortTransaction(context);
            throw exp;
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");

    }

    
    /**Formats an expression
     * @param context
     * @param strType
     * @param mapListSelectedValues
     * @return
     * @throws Exception
     */
    public Map formatExpression(Context context, String strType, MapList mapListSelectedValues)
            throws Exception {

        MapList mapListReturn = new MapList();

        String strExpression = "";
        String strActualList = "";
        String strExpressionList = "";
        String strActualExpressionList = "";

        StringBuffer strDisplayExpression = new StringBuffer();
        StringBuffer strActualExpression = new StringBuffer();
        StringBuffer strDisplayActualExpressionList = new StringBuffer();
        StringBuffer strDisplayExpressionList = new StringBuffer();
        Object effExpressionValuesType = null;

        MapList mlSelectedValues = new MapList();
        Iterator mapListSelectedValuesItr = mapListSelectedValues.iterator();
        
        // Each selection becomes a one-key map from its parentId to a one-element array holding
        // seqSel. Entries that share a parentId stay separate, so each yields its own condition.
        while (mapListSelectedValuesItr.hasNext()) {
            Map map = new HashMap();

            Map mapObjectSelectedValues = (Map) mapListSelectedValuesItr.next();

            String objId = (String) mapObjectSelectedValues.get("objId");
            
            String sequenceSelection = (String) mapObjectSelectedValues.get("seqSel");
            
            String upwardCompatibility = (String) mapObjectSelectedValues.get("upwardCompatible");
            
			String strParentRelId = (String) mapObjectSelectedValues.get("parentId");

            // JsonArrayBuilder.add rejects null, so a missing seqSel throws here.
            JsonArrayBuilder emptyValuesArray = Json.createArrayBuilder();
            emptyValuesArray.add(sequenceSelection);
            JsonArray values = emptyValuesArray.build();
            
            map.put(strParentRelId, values);
            
            mlSelectedValues.add(map);

        }

        Iterator mapObjectSelectedValuesItr = mlSelectedValues.iterator();

        while (mapObjectSelectedValuesItr.hasNext()) {
            JsonObjectBuilder objBuilder = Json.createObjectBuilder();
            Map singleValue = (Map) mapObjectSelectedValuesItr.next();

            // Each map holds exactly one key, so element 0 is that parentId.
            String strParentId = (String) singleValue.keySet().toArray()[0];

            objBuilder.add("parentId", strParentId);
            objBuilder.add("insertAsRange", Boolean.FALSE);
            JsonArray jsonSelValues = (JsonArray) singleValue.get(strParentId);
            objBuilder.add("values", jsonSelValues);

            EffectivityCondition condition = EffectivityCondition
                    .getEffectivityConditionBySelectedValues(context, strType,
                            objBuilder.build().toString());

            strDisplayExpression.append(condition.getDisplayExpression(context));
            strDisplayExpressionList.append(condition.getDisplayExpression(context));

            strActualExpression.append(condition.getActualExpression(context));
            strDisplayActualExpressionList.append(condition.getActualExpression(context));

            // Display strings are joined with " OR ". List strings use @delimitter@ tokens and end
            // with one more. Conditions A and B give "A OR B" and
            // "A@delimitter@OR@delimitter@B@delimitter@". Empty input gives four empty strings.
            if (mapObjectSelectedValuesItr.hasNext()) {
                strDisplayExpression.append(" OR ");
                strActualExpression.append(" OR ");
                strDisplayActualExpressionList.append("@delimitter@OR@delimitter@");
                strDisplayExpressionList.append("@delimitter@OR@delimitter@");
            } else {
                strDisplayExpressionList.append("@delimitter@");
                strDisplayActualExpressionList.append("@delimitter@");
            }

        }

        Map mapReturn = new HashMap();

        strExpressionList = strDisplayExpressionList.toString();
        strActualExpressionList = strDisplayActualExpressionList.toString();

        strExpression = strDisplayExpression.toString();
        strActualList = strActualExpression.toString();

        mapReturn.put("listValue", strExpressionList);
        mapReturn.put("listValueActual", strActualExpressionList);
        mapReturn.put("displayValue", strExpression);
        mapReturn.put("actualValue", strActualList);
        return mapReturn;

    }
    
    /**Gets the effectivity data by context
     * @param context
     * @param strExpression
     * @return
     * @throws Exception
     */
    public static Map getEffectivityByContext(matrix.db.Context context,final String strExpression) throws Exception {
        // Parses the expression string and returns its effectivity grouped by context, as
        // EffectivityExpression reports it.
        EffectivityExpression objEffectivityExpression = new EffectivityExpression(context, strExpression);
        Map returnMap = objEffectivityExpression.getEffectivityByContext(context); 
        return returnMap;
    }
       
    // Builds an OR of effectivity conditions for a configuration filter from its implementation
    // plan rows and its milestone, product and date settings. It compiles the result and stores it
    // in the filter's compiled-form attributes. Any failure is rethrown as FrameworkException.
    public void updateFilterBinary(    Context     context
                                    ,   String      strFilterId
                                    ,   MapList     mlImplPlan
                                    ,   String      strContextId ) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "updateFilterBinary");

        try {
            IConfigExpressionServices.ExpressionContext objExpressionContext    = null;
            StringBuffer usageStartDateStrBuffer   = new StringBuffer();
            EffectivityExpression expression      = null;
            
            DomainObject            objConfigurationFilter           = null;
            HashMap                 hmAttrValues                    = new HashMap();

            String                  relConfigurationItem            = PropertyUtil.getSchemaProperty( context, "relationship_ConfigurationItem"                     );
            String                   relConfigurationCriteria        = PropertyUtil.getSchemaProperty( context, "relationship_ConfigurationCriteria"  );
            String                   relConfigurationFilterCriteria  = PropertyUtil.getSchemaProperty( context, "relationship_ConfigurationFilterCriteria" );
            String      attributeStartEffectivity      = PropertyUtil.getSchemaProperty(context, "attribute_StartEffectivity");
            String      attributeEndEffectivity        = PropertyUtil.getSchemaProperty(context, "attribute_EndEffectivity");
            String    attributeProductConfigurationPurpose    = PropertyUtil.getSchemaProperty(context, "attribute_ProductConfigurationPurpose"); 
            
            String relProductConfiguration  = PropertyUtil.getSchemaProperty(context, "relationship_ProductConfiguration");
            String relFeatureProductConfiguration       = PropertyUtil.getSchemaProperty(context, "relationship_FeatureProductConfiguration");
            String relProductVersion                     = PropertyUtil.getSchemaProperty(context, "relationship_ProductVersion");
            String      typeProductVariant = PropertyUtil.getSchemaProperty(context, "type_ProductVariant");
           
            StringList relSelects = new StringList();

            String typeProductFeature       = PropertyUtil.getSchemaProperty(context, "type_LogicalFeature");

            String relFirstConfigurationItem  = PropertyUtil.getSchemaProperty(context, "relationship_FirstConfigurationItem" );
            String selectProductId  = "to[" + relProductConfiguration + "].from.physicalid" ;
            String selectProductType  = "to[" + relProductConfiguration + "].from.type" ;
            // Configuration criteria of the product the filter belongs to
            String selectProductCriteriaId  = "to[" + relProductConfiguration + "].from.from[" + relConfigurationCriteria + "].to.id" ;
            
            String typeProducts  = PropertyUtil.getSchemaProperty(context, "type_Products" );
            
            Map  mapUsagesId       = new HashMap();
            Vector v  = new Vector();
           
            // An empty plan list throws here, and the catch block turns that into a
            // FrameworkException.
            Map mpChangeResult = (Map) mlImplPlan.get(0);
          
            StringBuffer selectDest = new StringBuffer();
            selectDest.append("to");
            selectDest.append("[");
            selectDest.append(relProductConfiguration);
            selectDest.append("].from.physicalid");
            
            StringBuffer featureType = new StringBuffer();
            featureType.append("to");
            featureType.append("[");
            featureType.append(relFeatureProductConfiguration);
            featureType.append("].from.type");

            StringBuffer featurePhysicalId = new StringBuffer();
            featurePhysicalId.append("to");
            featurePhysicalId.append("[");
            featurePhysicalId.append(relFeatureProductConfiguration);
            featurePhysicalId.append("].from.physicalid");
            
            //EFFECTIVITY FILTER    
            objConfigurationFilter  =  DomainObject.newInstance(context, strFilterId);

            // When the first plan row already carries the product selectable, that row is the
            // filter's own info and the option loop starts at row 1. Otherwise the filter's
            // attributes are read here and every row is an option row.
            int i = 0;            
            if ( mpChangeResult.containsKey(selectDest.toString()) ) {
                i = 1;
            } else {
                relSelects.add("from["+relConfigurationFilterCriteria+"].to.id");
                relSelects.add("attribute["+attributeStartEffectivity+"]");
                relSelects.add("attribute["+attributeEndEffectivity+"]");
                relSelects.add("attribute["+attributeProductConfigurationPurpose+"]");
                relSelects.add("type.kindof["+ PropertyUtil.getSchemaProperty( context, "type_PartialConfiguration") +"]");
                relSelects.add(selectProductCriteriaId);
                
                // Obtain all object information. 
                mpChangeResult = objConfigurationFilter.getInfo ( context, relSelects);
            }
            
            String              strMilestone                    = (String) mpChangeResult.get("from["+relConfigurationFilterCriteria+"].to.id");
            String      strStartEffDate     = (String) mpChangeResult.get("attribute["+attributeStartEffectivity+"]");
            String      strEndEffDate       = (String) mpChangeResult.get("attribute["+attributeEndEffectivity+"]");
            String    strPCPurpose        = (String) mpChangeResult.get("attribute["+attributeProductConfigurationPurpose+"]");
            String  typePartialConfig            = (String) mpChangeResult.get("type.kindof["+ PropertyUtil.getSchemaProperty( context, "type_PartialConfiguration") +"]");
            
      
            String              partialConfigurationRequested   =   "FALSE";

            // Only a true kindof result marks the filter as a partial configuration; null, empty
            // or FALSE leave it FALSE.
            if ( (null != typePartialConfig) && (!"".equals(typePartialConfig)) && "TRUE".equalsIgnoreCase(typePartialConfig) ){
                partialConfigurationRequested   = typePartialConfig;
            }    

            
            ConfigTrace.Trace("ConfigExpressionModeler","strMilestone      : " + strMilestone);                                                                        
            ConfigTrace.Trace("ConfigExpressionModeler","strStartEffDate   : " + strStartEffDate);                                                                        
            ConfigTrace.Trace("ConfigExpressionModeler","strEndEffDate     : " + strEndEffDate);                                                                        
            ConfigTrace.Trace("ConfigExpressionModeler","strPCPurpose      : " + strPCPurpose);                                                                        
            ConfigTrace.Trace("ConfigExpressionModeler","typePartialConfig : " + typePartialConfig);                                                                        

            StringList selects = new StringList("physicalid");
            selects.add("from["+relConfigurationCriteria+"].to.physicalid");
            selects.add(selectProductCriteriaId);
            selects.add("from["+relConfigurationCriteria+"].to.from["+relFirstConfigurationItem+"].id");
            
            //get context physical id here
            DomainObject objCfgGlopalHeader = DomainObject.newInstance( context, strContextId   );
            Map mpObjContext = objCfgGlopalHeader.getInfo(context,selects);
            String contextPhysicalId = mpObjContext.get("physicalid").toString();
            String configurationCriteria  = (String) mpObjContext.get("from["+relConfigurationCriteria+"].to.physicalid");
            
            String jsonValue = "";           

            // Each remaining row is one feature option, identified by its relationship and both of
            // its ends.
            for (int j = i ; j < mlImplPlan.size() ; j++){
                Map mMap  = (Map)mlImplPlan.get(j);
                String cfId = (String) mMap.get("from.physicalid");
                String coId = (String) mMap.get("to.physicalid");
                String contexRelId = (String) mMap.get("physicalid");
                
                // Prepare JSON input
                JsonObjectBuilder contextFeatureJSONBuilder = Json.createObjectBuilder();
                contextFeatureJSONBuilder.add("contextId", contextPhysicalId);
                contextFeatureJSONBuilder.add("parentId", cfId);
                contextFeatureJSONBuilder.add("objId", coId);
                contextFeatureJSONBuilder.add("relId", contexRelId);
                contextFeatureJSONBuilder.add("insertAsRange", false);            

                ConfigTrace.Trace("ConfigExpressionModeler","index i      : " + j);                                                                        
                ConfigTrace.Trace("ConfigExpressionModeler","contextPhyId : " + contextPhysicalId);                                                                        
                ConfigTrace.Trace("ConfigExpressionModeler","CFphysId     : " + cfId);                                                                        
                ConfigTrace.Trace("ConfigExpressionModeler","COphysId     : " + coId);                                                                        
                ConfigTrace.Trace("ConfigExpressionModeler","relId        : " + contexRelId);
                // Usage data is keyed by physical id, and the first row that names an id supplies
                // its type, name and revision.
                if (! mapUsagesId.containsKey(cfId)) {
                    Map cfMap = new HashMap();
                    cfMap.put("id", cfId);
                    cfMap.put("type", mMap.get("from.type"));
                    cfMap.put("name", mMap.get("from.name"));
                    cfMap.put("revision", mMap.get("from.revision"));
                    mapUsagesId.put(cfId, cfMap);
                }
                if (! mapUsagesId.containsKey(coId)) {
                    Map coMap = new HashMap();
                    coMap.put("id", coId);
                    coMap.put("type", mMap.get("to.type"));
                    coMap.put("name", mMap.get("to.name"));
                    coMap.put("revision", mMap.get("to.revision"));
                    mapUsagesId.put(coId, coMap);
                }
                RelationalEffectivityCondition ofo = new RelationalEffectivityCondition( context, "FeatureOption", false);
                ofo.setSelectedValues(context, contextFeatureJSONBuilder.build().toString());                
                // An OR operator goes in only after a condition exists, so v always alternates
                // condition, operator, condition. Three conditions give [c1, OR, c2, OR, c3], and
                // every later append keeps that pattern.
                if (! v.isEmpty())
                    v.add(new OperatorEffectivityCondition(context, "OR"));
                v.add(ofo);                
            }            

            StringBuffer sbType = new StringBuffer();
            JsonObjectBuilder jsonProductObjBuilder = Json.createObjectBuilder();
            sbType.append("to[");
            sbType.append(relProductConfiguration);
            sbType.append("].from.type");
            String psRevId = "";
            int psRevCount = 0;
            // This key is present only when the first plan row supplied it. The getInfo call above
            // does not select the product type, so in that case no product revision condition is
            // added.
            if ( mpChangeResult.containsKey(sbType.toString()) ) {
                String psrevType = (String) mpChangeResult.get(sbType.toString());
                // A variant contributes the product revision it is versioned from. A product
                // contributes itself and also enables the manufacturing plan step. A logical
                // feature contributes its context product only when that is a product and not a
                // variant.
                if (mxType.isOfParentType(context, psrevType, typeProductVariant)) {
                    // obtain product revision of product variant
                    String hmResult = (String) mpChangeResult.get(selectDest.toString());
                    DomainObject domProduct = new DomainObject(hmResult);
                    psRevId = domProduct.getInfo(context, "to["+relProductVersion+"].from.physicalid");
                } else if (mxType.isOfParentType(context, psrevType, typeProducts)) {
                    psRevId = (String) mpChangeResult.get(selectDest.toString());
                    psRevCount=1;
                } else if (mxType.isOfParentType(context, psrevType, typeProductFeature)) {
                    if (mpChangeResult.containsKey(featureType.toString())) {
                        String strTypeOfContext = (String)mpChangeResult.get(featureType.toString());
                        if (mxType.isOfParentType(context, strTypeOfContext, typeProducts)
                                && (! mxType.isOfParentType(context, strTypeOfContext, typeProductVariant))) {
                            psRevId = (String) mpChangeResult.get(featurePhysicalId.toString());
                        }
                    }
                }
            }

            if (!psRevId.isEmpty()) {
                JsonArrayBuilder jsonArray = Json.createArrayBuilder();
                jsonArray.add(psRevId);
                jsonProductObjBuilder.add("parentId",contextPhysicalId);
                jsonProductObjBuilder.add("insertAsRange", false);
                jsonProductObjBuilder.add("values", jsonArray.build());
                SeriesEffectivityCondition mfeffSeries = new SeriesEffectivityCondition( context, "ProductRevision");
                mfeffSeries.setSelectedValues( context, jsonProductObjBuilder.build().toString());
                if (!v.isEmpty())
                    v.add(new OperatorEffectivityCondition( context, "OR"));
                v.add(mfeffSeries);
            }

            // Only for a plain product: the manufacturing plan under the context's series master
            // is added as a range condition. All three keys are set again so this object carries
            // insertAsRange true.
            if (psRevCount==1) {
                    StringBuffer strType = new StringBuffer();
                    strType.append("to[");
                    strType.append(PropertyUtil.getSchemaProperty(context, "relationship_SeriesMaster"));
                    strType.append("].from.from[");
                    strType.append(PropertyUtil.getSchemaProperty(context, "relationship_ManagedRoot"));
                    strType.append("].to.physicalid");
                // Uses the id the caller passed in; strContextId is replaced by the physical id
                // only later.
                DomainObject doRootMFG = new DomainObject(strContextId); 
                    String mfgPlan = doRootMFG.getInfo(context, strType.toString());
                if (null != mfgPlan && !mfgPlan.isEmpty())
                {
                    JsonArrayBuilder jsonArraybuilder = Json.createArrayBuilder();
                    jsonArraybuilder.add(mfgPlan);

                    jsonProductObjBuilder.add("parentId",contextPhysicalId);
                    jsonProductObjBuilder.add("insertAsRange", true);
                    jsonProductObjBuilder.add("values", jsonArraybuilder.build());

                    SeriesEffectivityCondition mfeffSeries = new SeriesEffectivityCondition( context, "ManufacturingPlans");
                    mfeffSeries.setSelectedValues( context, jsonProductObjBuilder.build().toString());
                    if (!v.isEmpty())
                        v.add(new OperatorEffectivityCondition( context, "OR"));
                    v.add(mfeffSeries);
                }
                
            }
            String  from_ID     = "",to_ID = "";
            // A range over the product's configuration items is built only when the filter has no
            // milestone criteria of its own.
            if ( mpChangeResult.containsKey(selectProductCriteriaId) && ((strMilestone == null) || strMilestone.isEmpty()) )  {
                    
                String                  objectIdToConnect               = mpChangeResult.get(selectProductCriteriaId).toString();   

                String          relationshipDependency          = PropertyUtil.getSchemaProperty( context, "relationship_Dependency"                            ); 

                String                  fromID                          = "from[" + relationshipDependency + "].to.id"  ;                    
                String                  toID                            = "to[" + relationshipDependency + "].from.id"  ;                    

                StringList                  relSelectables                  = new StringList(3);

                relSelectables.add( "id"               );
                relSelectables.add( toID               ); 
                relSelectables.add( fromID             );

                Map fromIDRel = new HashMap();                    
                Map toIDRel = new HashMap();

                // Get Configuration Items of the product's configuration criteria
                MapList                     mlListOfConfigurationItems      =    DomainObject.newInstance( context, objectIdToConnect  )
                                                                                    .getRelatedObjects( context, 
                                                                                                relConfigurationItem,                                                                    
                                                                                                "*",                                                                    
                                                                                                relSelectables,                                                                    
                                                                                                null,                                                                    
                                                                                                false,                                                                    
                                                                                                true,                                                                    
                                                                                                (short) 1,                                                                    
                                                                                                "",                                                                    
                                                                                                "",
                                                                                                0);
                // Items without a dependency in one direction end the chain
                for (int ciIndex=0;ciIndex< mlListOfConfigurationItems.size(); ciIndex++) {
                    Map relId = (Map)mlListOfConfigurationItems.get(ciIndex);
                    // An item with an outgoing dependency maps to the item it points at. An item
                    // with none becomes to_ID; if several have none, the last one in list order
                    // wins.
                    if (relId.containsKey(fromID) ) {
                        fromIDRel.put(relId.get("id").toString(), relId.get(fromID).toString());
                    } else {
                        to_ID = relId.get("id").toString();
                    }
                    
                    // Likewise, an item with no incoming dependency becomes from_ID, with the same
                    // last-one-wins rule.
                    if (relId.containsKey(toID) ) {
                        toIDRel.put(relId.get("id").toString(), relId.get(toID).toString());
                    } else {
                        from_ID = relId.get("id").toString();
                    }
                }
                // When every item has an incoming dependency, fall back to an item whose
                // predecessor is not itself a key. HashMap iteration order decides which one when
                // several qualify.
                if (from_ID.compareTo("") == 0) {
                    Set setToIdRel = toIDRel.keySet();
                    Iterator it = setToIdRel.iterator();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        if (! setToIdRel.contains(toIDRel.get(key).toString())){
                            from_ID = key;
                        }
                    }
                }
                // Same fallback for the other end: an item whose successor is not itself a key.
                // HashMap order decides among several.
                if (to_ID.compareTo("") == 0) {
                    Set setFromIdRel = fromIDRel.keySet();
                    Iterator it = setFromIdRel.iterator();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        if (! setFromIdRel.contains(fromIDRel.get(key).toString())){
                            to_ID = key;
                        }
                    }
                }
            }
            
            // The milestone condition applies only when the context object has configuration
            // criteria. Its relId is the criteria's first configuration item link.
            if ( (null != configurationCriteria) && (!"".equals(configurationCriteria))) {
            	
            	String firstCIId = mpObjContext.get("from["+relConfigurationCriteria+"].to.from["+relFirstConfigurationItem+"].id").toString();
            	JsonObjectBuilder jsonGPObjBuilder = Json.createObjectBuilder();	
            	jsonGPObjBuilder.add("contextId", strContextId);
            	jsonGPObjBuilder.add("relId", firstCIId);
            	
            	JsonArrayBuilder emptyValuesArray = Json.createArrayBuilder();
            	// With both chain ends found and no filter milestone, the milestone becomes a
            	// range listed as to_ID, then from_ID. Otherwise the filter's single milestone is
            	// used.
            	if (((strMilestone == null) || strMilestone.isEmpty()) && (from_ID != null && !from_ID.isEmpty() && to_ID != null && !to_ID.isEmpty())){
            		emptyValuesArray.add(to_ID);
            		emptyValuesArray.add(from_ID);
                    jsonGPObjBuilder.add("insertAsRange", true);
            	}else{
            		emptyValuesArray.add(strMilestone);
                    jsonGPObjBuilder.add("insertAsRange", false);
            	}
            	JsonArray jsonSelValues = emptyValuesArray.build();
            	if (jsonSelValues.toString().compareTo("[null]") != 0){
            		jsonGPObjBuilder.add("values", jsonSelValues);	
            		MilestoneEffectivityCondition effSingleGP = new MilestoneEffectivityCondition( context, "Milestone");
            		effSingleGP.setSelectedValues(context, jsonGPObjBuilder.build().toString());
            		if (! v.isEmpty())
            			v.add(new OperatorEffectivityCondition( context, "OR"));
            		v.add(effSingleGP);
            	}
            }            
            
            String                  strEvaluationPurpose            = EnoviaResourceBundle.getProperty ( context, "Framework", "emxFramework.Range.Product_Configuration_Purpose.Evaluation", context.getSession().getLanguage() ).trim();
            boolean startEffectiveRange = false;
            String endEffectiveRange = "inf";
            // With no start date, the default from the properties is used and the condition
            // becomes a range.
            if(strStartEffDate == null || strStartEffDate.isEmpty()){
                strStartEffDate = EnoviaResourceBundle.getProperty ( context, "EffectivityFramework.DefaultFilter.StartDate");
                startEffectiveRange = true;
            }
            
            // Stored dates are read as MM/dd/yyyy, so any other form throws ParseException. The
            // value is then reformatted through the eMatrix format in US locale into the user's
            // display format.
            SimpleDateFormat sdFormat = new SimpleDateFormat("MM/dd/yyyy");
            
            Date parsed = sdFormat.parse(strStartEffDate);
            SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
            String matrixdateFormatedString = sdf.format(parsed);

            DateFormat dateFmt = DateFormat.getDateInstance ( eMatrixDateFormat.getEMatrixDisplayDateFormat(), context.getLocale()  );
            String strEffCurrentDate = dateFmt.format(eMatrixDateFormat.getJavaDate(matrixdateFormatedString));            

            // For the evaluation purpose the condition is always a range; its end stays "inf"
            // unless an end date is set.
            if ( strPCPurpose.equalsIgnoreCase(strEvaluationPurpose) ) {
                startEffectiveRange = true;
               if (strEndEffDate != null && !strEndEffDate.isEmpty()){
                    startEffectiveRange = true;
                    parsed = sdFormat.parse(strEndEffDate);
                    
                    matrixdateFormatedString = sdf.format(parsed);
                    endEffectiveRange = dateFmt.format(eMatrixDateFormat.getJavaDate(matrixdateFormatedString));
               }                

            }
            
            // Values are [start] for a single date, or [start, end] for a range, where end is
            // "inf" when open.
            JsonArrayBuilder jsonArrayBuilder = Json.createArrayBuilder();
            jsonArrayBuilder.add(strEffCurrentDate);
            if (startEffectiveRange) {
                jsonArrayBuilder.add(endEffectiveRange);
            }
            JsonArray jsonArray = jsonArrayBuilder.build();
            
            JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
            jsonObjectBuilder.add("contextId", strContextId);
            jsonObjectBuilder.add("insertAsRange", startEffectiveRange);
            jsonObjectBuilder.add("values", jsonArray);
            
            ContextDateEffectivityCondition          contextDateEffectivityCondition      = new ContextDateEffectivityCondition(context, "ContextDate");
            contextDateEffectivityCondition.setSelectedValues(context, jsonObjectBuilder.build().toString());

            if (! v.isEmpty())
                v.add(new OperatorEffectivityCondition( context, "OR"));
            v.add(contextDateEffectivityCondition);
            
            // The compile mode passed on depends only on whether the filter is a partial
            // configuration.
            String configurationType = "Strict";
            if ("TRUE".equalsIgnoreCase(partialConfigurationRequested)  ){
            	configurationType = "150";
            }
            
            expression = new EffectivityExpression(context, v, null );
            
            if ((mapUsagesId != null) && (! mapUsagesId.isEmpty())){
            	expression.setUsageDataMap(mapUsagesId);
            }

            // Reassigned only after every use of the caller's id above. Moving it earlier would
            // put the physical id into the manufacturing plan lookup and the milestone and date
            // conditions.
            strContextId = contextPhysicalId;
            StringList lstContext = new StringList( strContextId );
            
            List lstDictionnary  = new StringList();
            lstDictionnary.add("ProductRevision");
            lstDictionnary.add("FeatureOption");
            lstDictionnary.add("Milestone");
            lstDictionnary.add("ManufacturingPlan");              
            
            // Interact with server
            objExpressionContext = ConfigEngineServices.generateExpressionContext(
                                                                                         context,
                                                                                         lstContext,
                                                                                         lstDictionnary
                                                                                         );

            StringList strList = new StringList();
            // The expression is compiled against the dictionary list the server returns, not
            // against lstDictionnary.
            strList.addAll((Collection) objExpressionContext.listDictionaries);

            expression.setDictionry(strList);
            
            Map returnMap = getFilterCompiledBinary( context, expression, configurationType);
            
            // With no compiled result, the four attributes are still written, as empty strings, so
            // earlier compiled values on the filter are overwritten.
            if (null != returnMap && !returnMap.isEmpty()) {
                hmAttrValues.put( ATTRIBUTE_FILTER_COMPILED_FORM               , returnMap.get("compiledBinary")                      );
                hmAttrValues.put( ATTRIBUTE_FILTER_EXPRESSION_BINARY           , returnMap.get("binaryExpr")                      );
                hmAttrValues.put( ATTRIBUTE_FILTER_ORDERED_CRITERIA            , returnMap.get("criteriaCfgKey").toString()           );
                hmAttrValues.put( ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY , returnMap.get("criteriaDictionaryKey").toString()    );
                
                objConfigurationFilter.setAttributeValues( context, hmAttrValues );
                
                ConfigTrace.Trace("ConfigExpressionModeler","ATTRIBUTE_FILTER_COMPILED_FORM               : " + returnMap.get("compiledBinary")                                                                        );
                ConfigTrace.Trace("ConfigExpressionModeler","ATTRIBUTE_FILTER_EXPRESSION_BINARY           : " + returnMap.get("binaryExpr")                                                                        );
                ConfigTrace.Trace("ConfigExpressionModeler","ATTRIBUTE_FILTER_ORDERED_CRITERIA            : " + returnMap.get("criteriaCfgKey").toString()                                                                        );
                ConfigTrace.Trace("ConfigExpressionModeler","ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY : " + returnMap.get("criteriaDictionaryKey").toString()                                                                        );
            } else {
                hmAttrValues.put( ATTRIBUTE_FILTER_COMPILED_FORM               , "" );
                hmAttrValues.put( ATTRIBUTE_FILTER_EXPRESSION_BINARY           , "" );
                hmAttrValues.put( ATTRIBUTE_FILTER_ORDERED_CRITERIA            , "" );
                hmAttrValues.put( ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY , "" );
                
                objConfigurationFilter.setAttributeValues( context, hmAttrValues );
                ConfigTrace.Trace("ConfigExpressionModeler","Empty values saved" );   
            }
            
            } catch ( Exception e) {                
                // TraceOut here balances TraceIn on the failure path. The rethrown
                // FrameworkException keeps only the message, not the original type or stack trace.
                ConfigTrace.Trace("ConfigExpressionModeler",e);                                                                        
                ConfigTrace.TraceOut("ConfigExpressionModeler");            
                throw new FrameworkException ( e.getMessage() );            
            }
            
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }        
    
    // Returns whether the parsed expression passes validateContextUsage; exceptions from building
    // the expression propagate.
    public static boolean validateExpression(Context context, final String strExpression) throws Exception {
        EffectivityExpression objEffectivityExpression = new EffectivityExpression(context, strExpression);
        return objEffectivityExpression.validateContextUsage(context);
    }
    
    public void setChangeContextModified(Context context, boolean value) throws FrameworkException
	{
		_changeContextModified = value;
		return;
	}


	//****************************************************UTILITIES********************************************//
	/**
	 * Utility to update effectivity on a Link when changes 
	 * @param context
	 * @param relIds RelIds/ or selectables which require updation of effectivity
	 * @throws FrameworkException
	 */	
	public void updateEffectivityOnChange(Context context, MapList relIds) throws Exception,FrameworkException
	{
		try
		{
			MapList relEffectivityInfo = new MapList(relIds.size());
			StringList varArray = new StringList(relIds.size());
			for (Iterator iterator = relIds.iterator(); iterator.hasNext();) {
				HashMap map = (HashMap) iterator.next();
				String relId = (String) map.get("id");
				String expression = (String) map.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
				String varIndexMap = (String) map.get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
				// The variable index value may be empty but not null, while id and expression must
				// both be non-empty; entries before a failing one have already gone through
				// setBinaryEffectivityValues.
				if((relId==null || relId.isEmpty()) || (expression==null || expression.isEmpty()) || varIndexMap==null ){
					throw new Exception("updateEffectivityOnChange : "+EnoviaResourceBundle.getProperty(context, "Effectivity","Effectivity.Error.RequiredParamterNotFound",context.getSession().getLanguage()));
				}
				Map idx_varValues_map = getVariableIndexArray(context, varIndexMap, true);
				ChangeConfiguredEntity chContext = new ChangeConfiguredEntity(context,relId,null,true);
				EffectivityExpression compiledExpression = new EffectivityExpression(context,expression,idx_varValues_map);
				chContext.setBinaryEffectivityValues(context, compiledExpression);
			}
		}
		catch(Exception ex)
		{
			// Every failure, including the missing-parameter one, comes back as a
			// FrameworkException carrying only the original message.
			throw new FrameworkException(ex.getMessage());
		}

	}

	/**
	 * Utility to convert effectivity data of EE variable to serialised values and create effectivity contexts
	 * @param context the eMatrix <code>Context</code> object
	 * @param relIds Rls IDs to convert effectivity for
	 * @return map of relationship id to its effectivity data
	 */
	@Deprecated
	public static Map convertEffectivityData(Context context, String[] relIds)throws FrameworkException{
		try{
			// Boolean.valueOf gives true only for "true" in any case, so any other value turns
			// tracing off; an unset variable or "null" leaves the shared static flag as it was.
			String debugFlag = System.getenv("CFF_BINARY_MIGRATION_DEBUG");
			if(debugFlag!=null && !"null".equalsIgnoreCase(debugFlag)){
				_debugMigration = Boolean.valueOf(debugFlag);
			}
			
			Map changeIdVsEffInfo = new HashMap();
			Map changeIds = new HashMap();
			Map effectivityContextTrackers = new HashMap();

			if(_debugMigration)
				ConfigTrace.Trace("CONFIG_TRACES","Calling getChangeRefData");
			
			// This fills changeIdVsEffInfo, changeIds and effectivityContextTrackers, and the rest
			// of the method reads all three, so it has to run first.
			Map changeObjs = getChangeRefData(context,relIds,changeIdVsEffInfo,changeIds,effectivityContextTrackers);
			
			if(_debugMigration)
				ConfigTrace.Trace("CONFIG_TRACES","Calling convertEffectivityData");
			
			MapList results = ConfigEngineServices.convertEffectivityData(context,relIds,changeIdVsEffInfo,changeObjs,changeIds);
			String binaryExpr 	 = "";
			String fullEffExpr 	 = "";
			String variables 	 = "";
			StringList contextIds = new StringList();
			Map connectedContext = new HashMap();
			DomainRelationship relationship = null;
			Map validData = null;
			List cfgKeys = null;
			String fromId = null;
			String relId  = null;
			Object relSelect = null;
			DomainObject obj = DomainObject.newInstance(context);
			for (int i = 0; i < relIds.length; i++) {
				// Results are read by position, so the list from ConfigEngineServices must have
				// one entry per relIds element, in the same order.
				validData = (Map) results.get(i);
				relId = relIds[i];
				relationship = new DomainRelationship(relId);

				Map attributes = new HashMap();
				attributes.put(ATTRIBUTE_EFFECTIVITY_COMPILED_FORM,validData.get("compiledBinary"));
				attributes.put(ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY,validData.get("binaryExpr"));
				LinkedList list = new LinkedList();
				list.addAll((List)validData.get("criteriaCfgKey"));
				attributes.put(ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA,ConfiguredEntity.getDelimitedString(context, list));
				list.clear();

				list.addAll((List)validData.get("criteriaDictionaryKey"));
				attributes.put(ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY,ConfiguredEntity.getDelimitedString(context, list));
				list.clear();

				list.addAll((List)validData.get("impactingCriteriaKey"));
				attributes.put(ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA,ConfiguredEntity.getDelimitedString(context, list));
				
				if(_debugMigration)
					ConfigTrace.Trace("CONFIG_TRACES","Setting attribute values for relId="+relId +" values="+attributes);
				
				relationship.setAttributeValues(context, attributes);
				// changeIdVsEffInfo is keyed by the "id[connection]" value that getChangeRefData
				// read, so relIds[i] must be in that same form or preMigration is null.
				Map preMigration = (Map) changeIdVsEffInfo.get(relId);
				fromId = (String) preMigration.get("from.id[connection]");
				// Criteria are collected per from object across all relationships without
				// duplicates, so several relationships sharing a from object lead to a single
				// connect call for it.
				if(connectedContext.containsKey(fromId)){
					contextIds = (StringList) connectedContext.get(fromId);
					connectedContext.remove(fromId);
				}else{
					contextIds = new StringList();
				}
				cfgKeys = (List) validData.get("criteriaCfgKey");
				for(int size=0;size<cfgKeys.size();size++){
					if(!contextIds.contains(cfgKeys.get(size)))
						contextIds.add((String)cfgKeys.get(size));
				}
				// Contexts already connected to the from object are removed, so only new
				// Configuration Context links get created; the select can come back as a String or
				// a StringList, and convertObjToStringList takes either.
				relSelect = preMigration.get("from.from["+RELATIONSHIP_CONFIGURATION_CONTEXT+"].to.physicalid");
				contextIds.removeAll(convertObjToStringList(context,relSelect));
				connectedContext.put(fromId, contextIds);
			}
			StringList contexts = null;
			
			for (Iterator iterator = connectedContext.keySet().iterator(); iterator.hasNext();) {
				fromId = (String) iterator.next();
				contexts = (StringList) connectedContext.get(fromId);
				if(contexts!=null && !contexts.isEmpty()){
					
					if(_debugMigration)
						ConfigTrace.Trace("CONFIG_TRACES","Connect CONFIGURATION CONTEXT from " +fromId+" to " +contexts);
					obj.setId(fromId);
					DomainRelationship.connect(context
							,obj
							,RELATIONSHIP_CONFIGURATION_CONTEXT
							,true
							,(String[]) contexts.toArray(new String[contexts.size()]));
				}
			}
			
			String toId = "";
			
			// Connect each effectivity usage to its effectivity context through an MQL command
			String drlCmd = "add connection $1 fromrel $2 to $3 ";
			for (Iterator iterator = effectivityContextTrackers.keySet().iterator(); iterator.hasNext();) {
				fromId = (String) iterator.next();
				contexts = (StringList) effectivityContextTrackers.get(fromId);
				if(contexts!=null && !contexts.isEmpty()){
					for (Iterator iterator2 = contexts.iterator(); iterator2
							.hasNext();) {
						toId = (String) iterator2.next();
						
						if(_debugMigration)
							ConfigTrace.Trace("CONFIG_TRACES","Connect EFFECTIVITY CONTEXT from " +toId+" to " +fromId);
						// The map key read as fromId goes in as the connection's target ($3) and
						// each listed value as the source connection ($2), so the arguments run
						// opposite to the variable names, as the trace line shows.
						MqlUtil.mqlCommand(context, drlCmd, true, EffectivityFramework.RELATIONSHIP_EFFECTIVITY_CONTEXT,toId,fromId);
					}
				}
			}
			
			
			// Each value holds the selects read before migration plus "impactingCriteria", keyed
			// by relationship id.
			return changeIdVsEffInfo;
		}
		catch(Exception ex)
		{
			if(_debugMigration)
				ConfigTrace.Trace("CONFIG_TRACES","EXCEPTION : "+ex.getMessage());
			// Only the message of the original exception is kept.
			throw new FrameworkException(ex.getMessage());
		}
	}


	/**
	 * Utility to get Effectivity relevat data for the Rls selected
	 * @param context the eMatrix <code>Context</code> object
	 * @param relIds Rls IDs to convert effectivity for
	 * @param changeIdVsEffInfo filled with the complete data of each relationship, keyed by relationship id
	 * @param changeIds filled with the name of each criterion, keyed by its physical id
	 * @param usageId filled with the related effectivity model keys of each effectivity usage, keyed by its physical id
	 * @return Map with key = named effectivity physical id, value = effectivity data to be converted
	 */
	@Deprecated
	private static Map getChangeRefData(Context context,String[] relIds,Map changeIdVsEffInfo,Map changeIds,Map usageId) throws Exception{
		Map changeObjs = new HashMap();
		String phyId = "";
		String nameEffectivity = "";
		String binaryExpr = "";
		String fullEffExpr = "";
		String variables = "";
		String impactingCriteriaKey = "";
		String criteriaCfgKeysAllSelected = "";
		String fromId = "";

		StringList effUsageIdx = new StringList();
		StringList effName = new StringList();
		StringList effUsagePhyIds = new StringList();
		StringList effBinaryExpr = new StringList();
		StringList varList = new StringList();
		String id ="";
		Map infoMap = null;
		Map changeId = null;
		Map effectivityData = null;
		StringList busSelects =  new StringList(11);
		busSelects.add("id[connection]");
		busSelects.add(SELECT_NE_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX_FROMREL);// NamedEffectivity rel's Applicability Context Value
		busSelects.add(SELECT_NAMED_EFFECTIVITY_PHYSICALID_FROMREL);//Effectivity Ids
		busSelects.add(SELECT_NAMED_EFFECTIVITY_NAME_FROMREL); //Effectivity names
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY);
		busSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA);
		busSelects.add(SELECT_NAMED_EFFECTIVITY_BINARY_FROMREL);
		busSelects.add(SELECT_NAMED_EFFECTIVITY_VARIABLE_INDEXES_FROMREL);
		busSelects.add("from.id[connection]");
		busSelects.add("from.from["+RELATIONSHIP_CONFIGURATION_CONTEXT+"].to.physicalid");
		EffectivityFramework eFx = new EffectivityFramework();
		StringList effectivitiesVariables = new StringList();
		MapList  objs = DomainRelationship.getInfo(context, relIds, busSelects);
		for (int i = 0; i < objs.size(); i++) {
			infoMap = (Map) objs.get(i);
			id = (String) infoMap.get("id[connection]");
			// Multi-valued selects come back as a String for one value and a StringList for
			// several; the five lists are read in parallel by position, so they must have equal
			// length and matching order.
			effUsageIdx = convertObjToStringList(context,infoMap.get(SELECT_NE_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX_FROMREL));
			effName     = convertObjToStringList(context,infoMap.get(SELECT_NAMED_EFFECTIVITY_NAME_FROMREL));
			effUsagePhyIds = convertObjToStringList(context,infoMap.get(SELECT_NAMED_EFFECTIVITY_PHYSICALID_FROMREL));
			effBinaryExpr =  convertObjToStringList(context,infoMap.get(SELECT_NAMED_EFFECTIVITY_BINARY_FROMREL)); 
			varList = convertObjToStringList(context,infoMap.get(SELECT_NAMED_EFFECTIVITY_VARIABLE_INDEXES_FROMREL)); 
			effectivitiesVariables.addAll(ConfiguredEntity.getListFromDelimitedString(context,(String) infoMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA)));
			
			effectivityData = new HashMap();
			effectivityData.putAll(infoMap);

			LinkedList impactingCriteriaKeyList = new LinkedList();
			if(!effUsagePhyIds.isEmpty()){
				for(int varSize=0;varSize<effUsagePhyIds.size();varSize++){
					String idx = (String) effUsageIdx.get(varSize);
					phyId =  (String ) effUsagePhyIds.get(varSize);
					nameEffectivity = (String)effName.get(varSize);
					String varList1 = (String)varList.get(varSize);
					String expr = (String)effBinaryExpr.get(varSize);
					LinkedList  varList2 = new LinkedList();
					ConfiguredEntity configuredEntity = new ConfiguredEntity(context,varList1,true);
					Map variableValues = configuredEntity.getVariableIndexArray(context, false, varList1);
					// These two bookkeeping keys are dropped so that the remaining key set can be
					// stored as the ordered criteria of the named effectivity.
					variableValues.remove("OrigValue");
					variableValues.remove("lastIDX");
					varList2.addAll(variableValues.keySet());
					effectivitiesVariables.addAll(varList2);
					// Named effectivities whose name starts with "auto_" are never listed as
					// impacting criteria.
					if(!nameEffectivity.startsWith("auto_"))
						impactingCriteriaKeyList.add(phyId);
					// The first usage of a named effectivity decides its name, status, ordered
					// criteria and binary; later relationships using the same physical id do not
					// overwrite it.
					if(!changeObjs.containsKey(phyId)){
						changeId = new HashMap();
						changeId.put(SELECT_NAMED_EFFECTIVITY_NAME_FROMREL, nameEffectivity);
						int status = CHANGE_RELEASED;
						// A usage index of -1 marks the change as rejected, anything else starts
						// as released; a null or non-numeric index throws NumberFormatException
						// and aborts the whole conversion.
						if(Integer.parseInt(idx)==-1)
							status = CHANGE_REJECTED;
						changeId.put(PUBLISHED_STATUS,Integer.toString(status)); 
						changeId.put(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, ConfiguredEntity.getDelimitedString(context, varList2));
						changeId.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, expr);
						changeObjs.put(phyId, changeId);
					}
				}
			}
			effectivityData.put("impactingCriteria", impactingCriteriaKeyList);
			changeIdVsEffInfo.put(id,effectivityData);
		}
		objs = null;
		// These are named effectivity physical ids, used below to read the change object behind
		// each one.
		String[] orderIds = (String[]) changeObjs.keySet().toArray(new String[changeObjs.size()]);
		StringList changeSelects = new StringList(5);
		changeSelects.add("physicalid");
		changeSelects.add(SELECT_CHANGEID_NE);
		changeSelects.add(SELECT_CHANGEID_STATUS_NE);
		changeSelects.add(SELECT_CHANGEID_TYPE_NE);
		changeSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
		objs = DomainObject.getInfo(context,orderIds,changeSelects);
		for (int i = 0; i < objs.size(); i++) {
			infoMap = (Map) objs.get(i);
			id = (String) infoMap.get("physicalid");
			String changeObjId =  (String) infoMap.get(SELECT_CHANGEID_NE);
			// A named effectivity with no change object keeps the status taken from its usage
			// index.
			if(changeObjId==null || "null".equalsIgnoreCase(changeObjId) || changeObjId.isEmpty()){
				continue;
			}

			effectivityData = (Map) changeObjs.get(id);
			// Rejected is final: only an entry still marked released is re-evaluated by
			// isChangeReleased, whose result then replaces the default.
			if(!((String)effectivityData.get(PUBLISHED_STATUS)).equals(Integer.toString(CHANGE_REJECTED))){//Update status only if not already set to rejected
				int status =  eFx.isChangeReleased(context,
						changeObjId,
						(String) infoMap.get(SELECT_CHANGEID_TYPE_NE),
						(String)infoMap.get(SELECT_CHANGEID_STATUS_NE));
				effectivityData.put(PUBLISHED_STATUS, Integer.toString(status));
			}
			
			effectivitiesVariables.addAll(ConfiguredEntity.getListFromDelimitedString(context,(String) infoMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA)));
		}
		StringList effectivitiesVariablesTemp = new StringList();
		String temp = "";
		// Removes duplicates and keeps first-seen order, e.g. [a, b, a, c] becomes [a, b, c].
		for (int i = 0; i < effectivitiesVariables.size(); i++) {
			
			temp = (String) effectivitiesVariables.get(i);
			if(!effectivitiesVariablesTemp.contains(temp))
				effectivitiesVariablesTemp.add(temp);
			
		}
		
		busSelects.clear();
		busSelects.add("name");
		busSelects.add("type");
		busSelects.add("physicalid");
		busSelects.add(SELECT_EFFECTIVITY_USAGE_PHYSID_FROMMODEL);
		StringList relSelects = new StringList();
		relSelects.add(SELECT_EFFECTIVITY_USAGE_PHYSID_FROMMODEL_KEY);
		String criteriaCfgKeysAtLeastOneSelct = "";
		// This mixes criterion ids gathered from relationships, named effectivities and change
		// objects.
		String[] vIds = new String[effectivitiesVariablesTemp.size()];
		effectivitiesVariablesTemp.copyInto(vIds);
		objs = DomainObject.getInfo(context,vIds,busSelects,relSelects);
		String type3 = "";
		for (int i = 0; i < objs.size(); i++) {
			infoMap = (Map) objs.get(i);
			type3 = (String) infoMap.get("type");
			// changeIds gets a name for every id looked up, named effectivities included, while
			// usageId only gets entries for ids whose type is not Named Effectivity.
			changeIds.put(infoMap.get("physicalid"),infoMap.get("name"));
			if(!type3.equals(TYPE_NAMED_EFFECTIVITY))
				usageId.put(infoMap.get("physicalid"),infoMap.get(SELECT_EFFECTIVITY_USAGE_PHYSID_FROMMODEL_KEY));
		}
		return changeObjs;
	}


	///UTILS

	/**
	 * Utility to convert an Object to StringList
	 * @param context the eMatrix <code>Context</code> object
	 * @param value value which needs to be converted
	 * @return converted value in string list
	 */
	static StringList convertObjToStringList (Context context,Object value)throws FrameworkException{
		StringList result = new StringList();
		try{
			if(value!=null){
				// The given StringList itself is returned, not a copy; null and any other type
				// give an empty list.
				if(value instanceof StringList){
					result=(StringList) value;
				}else if(value instanceof String){
					result.add((String) value);
				}
			}
		}
		catch(Exception ex)
		{
			throw new FrameworkException(ex.getMessage());
		}
		return result;
	}

	/**
	 * Utility to format the client and EBOM server side expression data as Result Set
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @param objId context objectID
	 * @param modifiedApplicableCriteriaMapList criteria maps holding the objId and seqSel selected by the user
	 * @return map with listValue, listValueActual, displayValue and actualValue expressions
	 * @throws Exception if operation fails
	 */
	public Map formatExpressionforApplicabilityContext(Context context,String objId,MapList modifiedApplicableCriteriaMapList) throws Exception
	{
       
		MapList applicableCriteriaMapList = new MapList();
   
		String variableExpression = "";
		String effectivityTableOIDs = "";
		String upwardCompatible = "";
		String parentId = "";
		
	    StringBuffer orginaleExpressionString = new StringBuffer();
		StringBuffer orginaleTableString = new StringBuffer();
		StringBuffer copyVariableExpressionEx = new StringBuffer();
	    StringBuffer copyEffectivityTableOIDs = new StringBuffer();
	    
		String expressionString = "";
		String tableString = "";
	
		String seqSel = "";

		Map valueMap = null;
		MapList equivalentMapList = new MapList();

		/* Grouping the value selected by the user for each criterion by its object id */

		for (Iterator iterator = modifiedApplicableCriteriaMapList.iterator(); iterator.hasNext(); ) {
			valueMap = (Map) iterator.next();
			String objectId = (String)valueMap.get("objId");
			seqSel = (String)valueMap.get("seqSel");
			upwardCompatible = (String)valueMap.get("upwardCompatible");
			parentId = (String)valueMap.get("parentId");

			JsonArrayBuilder values = Json.createArrayBuilder();
			values.add(seqSel); 

			Map map = new HashMap();
			map.put(objectId, values.build());
			equivalentMapList.add(map);

		}

		Map itrMap = null;

		/* Creating JSONObject data which will form EffectivityCondition JPO arguments */
		final String insertAsRange = "false";
		JsonObjectBuilder objectBuilder = null;
		for (Iterator iterator = equivalentMapList.iterator(); iterator.hasNext();) {
			itrMap = (Map) iterator.next();
			
			objectBuilder = Json.createObjectBuilder();
			String key = (String)itrMap.keySet().toArray()[0];
			// parentId in the JSON carries the criterion objId from the input map, not the input's
			// own parentId value.
			objectBuilder.add("parentId", key)
			.add("insertAsRange", Boolean.parseBoolean(insertAsRange))
			.add("values", (JsonArray)itrMap.get(key));
			String strJPOData = objectBuilder.build().toString();
			EffectivityCondition condition = EffectivityCondition.getEffectivityConditionBySelectedValues(
					context, objId,strJPOData);
			
			tableString = condition.getDisplayExpression(context);
			orginaleTableString.append(tableString);
			// listValue is built from the display expression and listValueActual from the actual
			// expression.
			copyVariableExpressionEx.append(tableString);
			expressionString = condition.getActualExpression(context);
			orginaleExpressionString.append(expressionString);
			copyEffectivityTableOIDs.append(expressionString);
			// With two entries A and B, displayValue is "A OR B" and listValue is
			// "A@delimitter@OR@delimitter@B@delimitter@"; an empty input gives four empty strings.
			if (iterator.hasNext()) {
				orginaleTableString.append(" OR ");
				orginaleExpressionString.append(" OR ");
				copyEffectivityTableOIDs.append("@delimitter@OR@delimitter@");
				copyVariableExpressionEx.append("@delimitter@OR@delimitter@");

			}else {
				copyVariableExpressionEx.append("@delimitter@");
				copyEffectivityTableOIDs.append("@delimitter@");
			}
		}

		Map returnValue = new HashMap();
		returnValue.put("listValue",copyVariableExpressionEx.toString());
		returnValue.put("listValueActual", copyEffectivityTableOIDs.toString());

		returnValue.put("displayValue",orginaleTableString.toString());
		returnValue.put("actualValue", orginaleExpressionString.toString());

		return returnValue;
	}
	
	/** Returns effectivity display expression for given binary
	 * 
	 * @param context
	 * @param map
	 * @return
	 * @throws Exception
	 */
	public static String getDisplayExpression(Context context, Map map) throws Exception{
		// The map is turned into an XML expression first, which is then formatted for display.
		String expression = EffectivityExpression.generateXMLExpressionForDisplay(context,map);
		return ConfigExpressionXMLServices.formatExpression(context,expression);
	}
    /**
     * Sets the effectivity expressions of the given relationships,
     * using the dictionaries of their configuration contexts.
     *
     * @param context  the ENOVIA <code>Context</code> object
     * @param relInfos Relationship list for which the expression should be set
     * @throws FrameworkException
     */
    public static void setRelEffectivity(Context context, MapList relInfos) throws FrameworkException
    {
        // Every failure is traced before being rethrown, so the full stack is kept only in the
        // trace.
        try
        {
            // First pass: for each configuration context, gather the union of effectivity types
            // over every relationship that uses it, so each context's dictionary is generated once
            // with all the types these relationships need. Example: rel A on [C1] with [T1] and
            // rel B on [C1, C2] with [T2] give C1 = {T1, T2} and C2 = {T2}.
            Map<String, Set<String>> configVarClasses = new HashMap<String, Set<String>>();
            for(int i = 0; i < relInfos.size(); i++)
            {
                Map relInfo = (Map)relInfos.get(i);
                String strRelId = relInfo.get("strRelId").toString();
                // Each input map needs "strRelId", "lstConfigurationContext" and
                // "lstEffectivityTypes"; a missing one throws here and surfaces as a
                // FrameworkException carrying only the message.
                StringList strConfigs = (StringList )relInfo.get("lstConfigurationContext");
                StringList strEffTypes = (StringList )relInfo.get("lstEffectivityTypes");
                String effectivityExpression = (String )relInfo.get("strExpression");
                
                Set<String> relClasses = new HashSet<String>();
                
                for (int m = 0; m < strConfigs.size(); ++m) {
                    if (!configVarClasses.containsKey(strConfigs.get(m))) {
                        configVarClasses.put((String) strConfigs.get(m), new HashSet(strEffTypes));
                    } else {
                        Set<String> relClassSet = configVarClasses.get(strConfigs.get(m));
                        for (int p = 0; p < strEffTypes.size(); ++p) {
                            if (!relClassSet.contains(strEffTypes.get(p))) {
                                relClassSet.add((String) strEffTypes.get(p));
                            }
                            
                        }
                        configVarClasses.put((String) strConfigs.get(m), relClassSet);
                    }
                }
            }

            for (Object key : configVarClasses.keySet()) {
                String thisConfig = key.toString();
                // The cache is static, so a context's dictionary is generated only on its first
                // use and then reused by later calls, whatever types they bring.
                if (!configContextDictionaryCache.containsKey(thisConfig)) {
                    List cfgContextList = new ArrayList();
                    cfgContextList.add(thisConfig);
                    
                    IConfigExpressionServices.ExpressionContext cfgContext = ConfigEngineServices.generateExpressionContext(context, cfgContextList, new ArrayList(configVarClasses.get(thisConfig)));
                    // Only one context is passed in, so the first dictionary is that context's
                    // dictionary.
                    configContextDictionaryCache.put(thisConfig, cfgContext.listDictionaries.get(0));
                }
            }

            // Second pass: the first pass filled the cache for every context named here, so the
            // lookup below always finds a dictionary.
            MapList inputRelInfos = new MapList();
            for(int i = 0; i < relInfos.size(); i++) {
                Map relInfo = (Map)relInfos.get(i);
                Map tempRelcfgInfo = new HashMap();
                String strRelId = relInfo.get("strRelId").toString();
                StringList strConfigs = (StringList )relInfo.get("lstConfigurationContext");
                StringList strEffTypes = (StringList )relInfo.get("lstEffectivityTypes");
                String effectivityExpression = (String )relInfo.get("strExpression");

                // Dictionaries are listed in the same order as the relationship's configuration
                // contexts.
                StringList strDictionaries = new StringList();

                for (int k = 0; k < strConfigs.size(); ++k) {

                    strDictionaries.add(configContextDictionaryCache.get(strConfigs.get(k).toString()).toString());
                }
                // Each row carries the connection id, the new expression and its dictionaries
                // under the keys setEffectivity reads.
                tempRelcfgInfo.put("id[connection]", strRelId);
                tempRelcfgInfo.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, effectivityExpression);
                tempRelcfgInfo.put("Dictionary",strDictionaries );
                inputRelInfos.add(tempRelcfgInfo);
            }

            ConfiguredEntity.setEffectivity(context, inputRelInfos, false);

        }
        catch (Exception e)
        {
            ConfigTrace.Trace("ConfigExpressionModeler", e);

            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * This method returns the expression in the actual form.
     * Replaces the variable indexes in the expression making use of the stored variable indexes.
     *
     * @param context  the ENOVIA <code>Context</code> object
     * @param objectIdStringArray list in which the relationship ids are stored.
     * @return  map containing the actual effectivity expressions.
     * @throws Exception
     */
    public static Map getRelActualExpression(Context context, StringList objectIdStringArray) throws Exception
    {
        Map      relEffectivityExpMap          = new HashMap();


        StringList  objectSelectable    = new StringList(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
        objectSelectable.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);

        // Rows are read by position, so they must come back in the order of the given ids; each id
        // keys its own entry in the result.
        MapList effectivityExpressionRelInfoList = DomainRelationship.getInfo(  context,
                                                                                    (String[]) objectIdStringArray.toArray(new String[objectIdStringArray.toArray().length]),
                                                                                    objectSelectable);

        for(int relCount = 0; relCount < effectivityExpressionRelInfoList.size(); relCount++) {

            String actualExpression = null;
            String objectEffectivityVariableIndexes = null;
            Map relRowMap = (Map) effectivityExpressionRelInfoList.get(relCount);

            if(relRowMap != null) {
                if(relRowMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION) != null) {
                    actualExpression= new String(relRowMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION).toString());
                }
                if(relRowMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES) != null) {
                    objectEffectivityVariableIndexes = new String(relRowMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES).toString());
                }
            }

            if((actualExpression != null) && (actualExpression.length() > 0)) {


                if((objectEffectivityVariableIndexes != null) && (objectEffectivityVariableIndexes.length() > 0)) {


                    if(objectEffectivityVariableIndexes.contains(",") == false) {
                        actualExpression.replace(objectEffectivityVariableIndexes,objectEffectivityVariableIndexes.substring(2,objectEffectivityVariableIndexes.length()));
                    }
                    else {
                        // Each entry is "name:index". Each ":name" followed by ",", "[", "]" or
                        // "-" becomes ":index"; only the first of these four forms found is
                        // replaced, but every occurrence of it. Example: entries "A:3,B:7" turn
                        // ":A," into ":3," and ":B]" into ":7]".
                        StringTokenizer stringTokenizer = new StringTokenizer(objectEffectivityVariableIndexes, ",");
                        while(stringTokenizer.hasMoreTokens()) {
                            String  actualNameAndIndexNumber = stringTokenizer.nextToken();
                            // An entry without ":" makes indexOf return -1 and substring throw,
                            // which ends the whole call.
                            String  actualName = actualNameAndIndexNumber.substring(0, actualNameAndIndexNumber.indexOf(":"));
                            String indexNumber = actualNameAndIndexNumber.substring((actualNameAndIndexNumber.indexOf(":")+1), actualNameAndIndexNumber.length());
                            if(actualExpression.contains(":" + actualName +",")) {
                                actualExpression =  actualExpression.replace((":" + actualName +","),(":" + indexNumber +","));
                            }
                            else if(actualExpression.contains(":" + actualName +"[")) {
                                actualExpression =  actualExpression.replace((":" + actualName +"["),(":" + indexNumber +"["));
                            }
                            else if(actualExpression.contains(":" + actualName +"]")) {
                                actualExpression =  actualExpression.replace((":" + actualName +"]"),(":" + indexNumber +"]"));
                            }
                            else if(actualExpression.contains(":" + actualName +"-")) {
                                actualExpression =  actualExpression.replace((":" + actualName +"-"),(":" + indexNumber +"-"));
                            }
                        }
                        // The marker is switched only after every name has been replaced.
                        actualExpression = actualExpression.replace("IDX@EF:", "PHY@EF:");
                        relEffectivityExpMap.put(objectIdStringArray.get(relCount), actualExpression);
                    }
                }
                else {

                    // With no stored indexes the expression is returned as stored.
                    relEffectivityExpMap.put(objectIdStringArray.get(relCount), actualExpression);
                }
            }
            else {

                // A missing or empty expression maps to "".
                relEffectivityExpMap.put(objectIdStringArray.get(relCount), "");
            }
        }
        return relEffectivityExpMap;
    }
    /**
	 * Takes a filter expression, its dictionary and a list of changes to generate the compiled binary.
	 *
	 * @param strXMLFilterExpression
	 *            an expression selected by the user
	 * @param strXMLDictionary
	 *            dictionary corresponding to the expression; when empty, the dictionaries
	 *            of the models named in the expression are used
	 * @param lstChanges
	 *            change ids, or maps of change id and publication status
	 * @param strFilterOption
	 *            passed on to the generation of the filter expression data
     * @return Map the first filter expression data generated
	 */
	public Map getFilterCompiledBinary(Context context
			 ,String strXMLFilterExpression
			 ,String strXMLDictionary
			 ,List lstChanges
			 ,String strFilterOption)
				throws FrameworkException {

        // TraceOut is called on both the normal and the failing path, so this TraceIn is always
        // closed.
        ConfigTrace.TraceIn("ConfigExpressionModeler","getFilterCompiledBinary");

        Map expressionData = null;
        Document document = null;
        StringList lstModels = null;
        
        StringList lstDictionary = new StringList();

        ConfigTrace.Trace("ConfigExpressionModeler","strXMLFilterExpression : "+strXMLFilterExpression);
        ConfigTrace.Trace("ConfigExpressionModeler","strXMLDictionary       : "+strXMLDictionary);

        try {

             MapList lstProductCriteria = new MapList();

            // A StringList holds bare change ids, each wrapped as an unpublished change; any other
            // list is copied as is and must already hold maps keyed by CHANGE_ID and
            // PUBLISHED_STATUS.
            if(lstChanges instanceof StringList) {
                Map productCriteriaInfo = null;
                for(int index = 0; index < lstChanges.size(); index++) {
                     productCriteriaInfo = new HashMap();
                     productCriteriaInfo.put(CHANGE_ID, lstChanges.get(index));
                     productCriteriaInfo.put(PUBLISHED_STATUS, IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED);
                     lstProductCriteria.add(productCriteriaInfo);
                 }
            }
                else {
                    lstProductCriteria.addAll(lstChanges);
            }

            // A given dictionary is used as is; only without one is the filter XML parsed for
            // model names.
            if(strXMLDictionary != null && !strXMLDictionary.isEmpty()) {
                
                lstDictionary.add(strXMLDictionary);
            }
            else {
                StringList modelId = new StringList();
                SAXBuilder builder = new SAXBuilder();
				// The parser rejects any DOCTYPE and resolves no external entities in the filter
				// text.
				builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				document = builder.build(new StringReader(
				        strXMLFilterExpression));

				Element root = document.getRootElement();
                Element feature = root.getChild("FilterSelection", DEFAULT_NAMESPACE);
            
                lstModels = EffectivityExpression.parseXMLForModelNames(context, feature);

            // With no model names the dictionary list stays empty and the filter data is generated
            // without one.
            if (!lstModels.isEmpty()) {
                    // ids of the models named in the filter
                    String typeModelExpression = PropertyUtil.getSchemaProperty(context, "type_Model");
                    StringList objectSelects = new StringList("id");
                // Model names are joined into one comma-separated name pattern. Example: [M1, M2]
                // gives "M1,M2".
                String namePattern = "";
                   
                    for(int loVar=0;loVar<lstModels.size();loVar++) {
                       namePattern += (String)lstModels.get(loVar);
                       if(loVar < lstModels.size()-1) {
                         namePattern += ",";
                       }
                    }
                   
                    MapList modelList = DomainObject.findObjects( context,
                                                               typeModelExpression,
                            namePattern,
                                                               "",
                                                               objectSelects);
                    Iterator iter = modelList.iterator();
                    while (iter.hasNext()) {
                        Map objNames = (Map) iter.next();
						String objId = (String) objNames.get("id");
                        modelId.add(objId);
                    }
                    IConfigExpressionServices.ExpressionContext objConfigContext = ConfigEngineServices.generateExpressionContext(context, modelId);
                    // Dictionaries of all models found are passed on together.
                    lstDictionary.addAll((Collection) objConfigContext.listDictionaries);
                }
            }

            List xmlExpressions = ConfigEngineServices.generateFilterExpressionData(context, new String[] { strXMLFilterExpression }, lstDictionary, lstProductCriteria, strFilterOption);

            // One expression goes in, so only the first result is returned.
            expressionData = (Map) xmlExpressions.get(0);

        } catch (Exception ex) {

            ConfigTrace.TraceOut("ConfigExpressionModeler");
            // Unlike the static methods here, this keeps the original exception as the cause.
            throw new FrameworkException(ex);
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return expressionData;
    }
   

    public static StringList getEffectivityContextforChange(Context context, String changeAction) throws FrameworkException,Exception{
          StringList configContextList = new StringList();
         
          try{
              String strQualifiedNamedEffect    = RELATIONSHIP_NAMED_EFFECTIVITY ;
              String strQualifiedEffectUsage    = RELATIONSHIP_EFFECTIVITY_USAGE ;
              String strQualifiedEffectContext    = RELATIONSHIP_EFFECTIVITY_CONTEXT ;
              
              // The change id and the selectable are passed as $1 and $2 arguments instead of
              // being spliced into the command text.
              String mqlCommand = "print bus $1 select $2 dump";

              // Path: the change, the object at the end of its Named Effectivity, that object's
              // Effectivity Usage connections, the Effectivity Context relationship on each, and
              // the physical id at its end.
              String result = MqlUtil.mqlCommand(context,mqlCommand,
                      new String[] {changeAction,
                      "from[" + strQualifiedNamedEffect + "].to." + "from[" + strQualifiedEffectUsage + "]"+ ".frommid[" + strQualifiedEffectContext + "]"+ ".to.physicalid"});

              // dump prints multiple values comma-separated, so splitting yields one physical id
              // per entry.
              configContextList = FrameworkUtil.split(result, ",");


          }catch(Exception e){
              throw new FrameworkException(e.getMessage());
          }

          return configContextList;
      }

    public static MapList getXMLExpressionForChange(Context context, String[] changeActionId) throws FrameworkException,Exception {
          MapList relatedDataMapList = new MapList();

          try{
              StringList objectSelects = new StringList();
              objectSelects.add(SELECT_NAMED_EFFECTIVITY_EXPRESSION);
              objectSelects.add(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX);

              MapList objectMap = DomainObject.getInfo(context, changeActionId, objectSelects);

              IConfigExpressionServices.ExpressionCfgData[] objExprCfgData = new IConfigExpressionServices.ExpressionCfgData[objectMap.size()];

              Map configContext;

              for(int i = 0; i < objectMap.size(); i++) {

                  Map changeActionMap = (Map)objectMap.get(i);

                  IConfigExpressionServices.ExpressionCfgData data = new IConfigExpressionServices.ExpressionCfgData();

                  String expressionBinary = (String )changeActionMap.get(SELECT_NAMED_EFFECTIVITY_EXPRESSION);

                  String objectEffectivityVariableIndex = (String )changeActionMap.get(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX);

                  Map variableNamesMap = getVariableIndexArray(context,objectEffectivityVariableIndex,true);

                  EffectivityExpression effObj = new EffectivityExpression(context,expressionBinary,variableNamesMap);
                  configContext  = effObj.getXML(context,false,true,true);


                  String xmlExpression= (String )configContext.get("xmlExpression");
                  StringList xmlDictionary= (StringList)configContext.get("xmlDictionary");
                  Map returnMap = new HashMap();
                  returnMap.put("xmlExpression", xmlExpression);
                  returnMap.put("xmlDictionary", xmlDictionary);
                  // Output rows follow the order of changeActionId, each holding only
                  // "xmlExpression" and "xmlDictionary".
                  relatedDataMapList.add(returnMap);
              }

          }catch(Exception e){
              throw new FrameworkException(e.getMessage());
          }

          return relatedDataMapList;
    }

    public static boolean isObjectUsedInEffectivityWithinContext(Context context,String[] objectIdList, String ContextId) throws Exception
    {
      boolean retValue=false;
      String objSelectable="";
      StringList dicIds;
      // From each object back through Effectivity Usage to the ids at the end of the Effectivity
      // Context relationship; ContextId is compared against these "id" values, not physical ids.
      objSelectable="to[" + RELATIONSHIP_EFFECTIVITY_USAGE +"].frommid[" +RELATIONSHIP_EFFECTIVITY_CONTEXT + "].to.id";
      MapList containedAttributesList = null;
      StringList relSelectList=new StringList();
      relSelectList.add(objSelectable);
      StringList selectList = new StringList();
      selectList.add(objSelectable);
      containedAttributesList= DomainObject.getInfo(context, objectIdList, selectList ,relSelectList);
      Map mapObject;
      for(int x=0;x<containedAttributesList.size();x++)
      {
           mapObject=(Map)containedAttributesList.get(x);
           dicIds=(StringList)mapObject.get(objSelectable);
           // True on the first object whose values include ContextId; false for an empty id array.
           if((dicIds!=null)&&(dicIds.contains(ContextId)))
           {
                   retValue=true;
                   break;
           }
      }

      return retValue;
    }
    
    public MapList getRelExpression(Context context,  String[] relIdList, String locale)
			 throws FrameworkException, Exception {
        
        // Fetches exactly the attributes addEffectivitySelectables adds, which the overload below
        // reads.
        MapList objMapLst = DomainRelationship.getInfo(context, relIdList, addEffectivitySelectables(context, new StringList()));
        return getRelExpression(context, objMapLst, locale);
    }
    
    public MapList getRelExpression(Context context, MapList objectList, String locale)
			 throws FrameworkException, Exception {
        
        MapList displayList = new MapList();
        int posCompiledForm = 0;
        String compiledForm;
        
        // formatExpression returns one entry per row that has a compiled form, in row order, so
        // posCompiledForm advances only on those rows. Example: rows whose forms are [set, empty,
        // set] get expressionList[0], "" and expressionList[1].
        String[] expressionList = ConfigEngineServices.formatExpression(context, objectList,locale);
        
        // The result has one row per input row, in the same order, each holding only
        // "displayValue".
        for(int i = 0; i < objectList.size(); i++) {
            Map tempMap = (Map)objectList.get(i);
            Map ExpressionList = new HashMap();
            compiledForm = (String )tempMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
            // A missing value, an empty string or the literal text "null" in any case all count as
            // no compiled form and yield an empty display value.
            if((compiledForm!= null) && !"null".equalsIgnoreCase(compiledForm) && compiledForm.length() > 0) {
                ExpressionList.put("displayValue", expressionList[posCompiledForm]);
                posCompiledForm++;
            } else {
                ExpressionList.put("displayValue", "");
            }
            
            displayList.add(ExpressionList);
        }
        
        
        return displayList;
    }
    
    /**
     * Appends to the given list in place and returns it; calling twice on one list adds each
     * select twice.
     */
    public static StringList addEffectivitySelectables(Context context, StringList strList ) throws FrameworkException, Exception {
       
        strList.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
        strList.add(SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
        strList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
        strList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY);
        strList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA);  
        
        return strList;
    }
    
       
    public static boolean isObjectStructureUsedInEffectivity(Context context,String[] relIdList, String relationshipName, boolean isFromSide) throws Exception
    {
      
      boolean retValue=false;
      String objSelectable="";
      StringList dicIds;
      String  sideValue = "from";
      // relationshipName is a symbolic name, resolved to the schema name before use.
      String RelResId = PropertyUtil.getSchemaProperty(context , relationshipName);
      if(!isFromSide) {
          sideValue = "to";
      }
      
      // On the chosen side, asks for each connection of that relationship whether an Effectivity
      // Usage relationship points at it; the answers come back as text.
      objSelectable= sideValue +"[" + RelResId +"].tomid[" + RELATIONSHIP_EFFECTIVITY_USAGE + "]";
      MapList containedAttributesList = null;
      StringList relSelectList=new StringList();
      relSelectList.add(objSelectable);
      StringList selectList = new StringList();
      selectList.add(objSelectable);
      containedAttributesList= DomainObject.getInfo(context, relIdList, selectList ,relSelectList);
      Map mapObject;
      for(int x=0;x<containedAttributesList.size();x++)
      {
           mapObject=(Map)containedAttributesList.get(x);
           dicIds=(StringList)mapObject.get(objSelectable);
           // One value of "true", "True" or "TRUE" on any object is enough.
           if((dicIds!=null) && (!dicIds.isEmpty()) && ((dicIds.contains("true")) || (dicIds.contains("True")) || (dicIds.contains("TRUE"))) )
           {
                   retValue=true;
                   break;
           }
      }

      return retValue;
    }
    
    public boolean isEffectivityEqual(Context context, String firstRelId, String secondRelId, String firstView, String secondView) throws Exception, FrameworkException{
        
        try {
        String  firstEffectivityBinary ="", secondEffectivityBinary= "";
        
        // Both relationships must carry a binary; an empty one is rejected before any view is
        // defaulted.
        firstEffectivityBinary = getRelExpressionBinary(context, firstRelId);
        if(firstEffectivityBinary.isEmpty()) {
           throw new FrameworkException("ERROR: There is not any effectivity expression for the rel"+firstRelId);
        }
        secondEffectivityBinary = getRelExpressionBinary(context, secondRelId);
        if(secondEffectivityBinary.isEmpty()) {
           throw new FrameworkException("ERROR: There is not any effectivity expression for the rel"+secondRelId);
        }
        
        // Null or empty views default to the current view.
        if(firstView == null || firstView.isEmpty()) {
            firstView  = CURRENT_VIEW;
        }
        if(secondView == null || secondView.isEmpty()) {
            secondView = CURRENT_VIEW;
        }
        
        return ConfigEngineServices.isEqual(context,firstEffectivityBinary , secondEffectivityBinary , firstView , secondView);
        
        }
        catch(Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
    }
    
    
    public boolean isValidatedEffectivityEqual(Context context, String firstRelId, String secondRelId, String firstView, String secondView) throws Exception, FrameworkException{
        
        try {
        
        int isFirstProposed = 0;
        int isSecondProposed = 0;
        
        // Null or empty views default to the current view.
        if(firstView == null || firstView.isEmpty()) {
            firstView  = CURRENT_VIEW;
        }
        if(secondView == null || secondView.isEmpty()) {
            secondView = CURRENT_VIEW;
        }
        
        String firstEffectivityBinary = "";
        String secondEffectivityBinary = "";
        
        MapList changeList = new MapList();
        int firstChangesAvailable = 0;
        Map changeRel;
        // The source view skips the change lookup and compares the stored binary.
        if(!firstView.equals(SOURCE_VIEW)) {
        
            Map cfgChangesInWork = getXMLSourceExpression(context, firstRelId);
        
            StringList changeIdList = (StringList)cfgChangesInWork.get(CHANGE_ID_LIST);
            StringList changePublishList = (StringList)cfgChangesInWork.get(CHANGE_PUBLISHED_LIST);
        
           
            // Stops at the first change whose status parses to CHANGE_INWORK. The status list is
            // read in parallel with the id list and must hold integer strings, else
            // NumberFormatException ends the call.
            for(int chgPos = 0; chgPos < changeIdList.size() && firstChangesAvailable == 0; chgPos++) {
            
                if(Integer.parseInt((String)changePublishList.get(chgPos)) == CHANGE_INWORK) {
                    firstChangesAvailable = 1;
                    changeRel = new HashMap();
                    changeRel.put("id[connection]", firstRelId);
                    changeList.add(changeRel);
                    // Only the current view rebuilds the binary, from the expression the in-work
                    // change yields; other views leave it empty so the stored binary is used
                    // below.
                    if(firstView.equals(CURRENT_VIEW)) {
                        String expStrng = (String)ConfiguredEntity.getEffectivity(context, changeList, false).get(0);
              EffectivityExpression objEfft = new EffectivityExpression(context,expStrng);
            Map compiledBinaryResult = objEfft.getCompiledBinary(context);
            firstEffectivityBinary = (String)compiledBinaryResult.get("compiledBinary");
      }
     }
    }
        }
    
        // The same list is reused for the second relationship, so it is cleared first.
        changeList.clear();
        int secondChangesAvailable = 0;
        if(!secondView.equals(SOURCE_VIEW)) {
            
            Map cfgChangesInWork = getXMLSourceExpression(context, secondRelId);
            
            StringList changeIdList = (StringList)cfgChangesInWork.get(CHANGE_ID_LIST);
            StringList changePublishList = (StringList)cfgChangesInWork.get(CHANGE_PUBLISHED_LIST);
            
            secondChangesAvailable = 0;
            for(int chgPos = 0; chgPos < changeIdList.size() && secondChangesAvailable == 0; chgPos++) {
                
                if(Integer.parseInt((String)changePublishList.get(chgPos)) == CHANGE_INWORK) {
                    secondChangesAvailable = 1;
                    changeRel = new HashMap();
                    changeRel.put("id[connection]", secondRelId);
                    changeList.add(changeRel);
                    if(secondView.equals(CURRENT_VIEW)) {
                    
                    String expStrng = (String)ConfiguredEntity.getEffectivity(context, changeList, false).get(0);
                          EffectivityExpression objEfft = new EffectivityExpression(context,expStrng);
                        Map compiledBinaryResult = objEfft.getCompiledBinary(context);
                        secondEffectivityBinary = (String)compiledBinaryResult.get("compiledBinary");
                    }
                }
                
            }
        }
      
       
        
        // A proposed view with no in-work change has no proposed state to compare.
        if(firstView.equals(PROPOSED_VIEW)) {
            if(firstChangesAvailable == 0) {
                isFirstProposed = 1;
            }
        }
       
        if(secondView.equals(PROPOSED_VIEW)) {
            if(secondChangesAvailable == 0) {
                isSecondProposed = 1;
            }
        }
        
        // Neither side lacks a proposed state: compare binaries. Both lack one: treated as equal.
        // Only one lacks it: unequal.
        if((isFirstProposed == 0) && (isSecondProposed == 0)) {
         
            // An empty binary here falls back to the one stored on the relationship.
            if(firstEffectivityBinary.isEmpty()) {
                firstEffectivityBinary = getRelExpressionBinary(context, firstRelId);
            }
            if(secondEffectivityBinary.isEmpty()) {
                secondEffectivityBinary = getRelExpressionBinary(context, secondRelId);
            }
            
            return ConfigEngineServices.isEqual(context,firstEffectivityBinary , secondEffectivityBinary , firstView , secondView );
        
        }
        else if((isFirstProposed != 0) && (isSecondProposed != 0)) {
            return true;
        }
        else {
            return false;
        }
        
        }
        catch(Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
    }

    @Deprecated
    public static void removeConfigurationContext(Context context, String objectId, String[] relationshipIds) throws Exception {
        try {
            ContextUtil.startTransaction(context, true);

            StringBuffer relBuffer = new StringBuffer(100);
            int i = 0;
            boolean isRelIdFormat = false;
            StringBuffer concatenatedRelIds = new StringBuffer(relationshipIds.length);
            for (String relId : relationshipIds) {
                // A single id containing a dot switches the whole batch to matching on "to.id";
                // otherwise every id is matched against "to.physicalid". Mixed input is all
                // treated as the dotted form.
                if (relId.contains("."))
                    isRelIdFormat = true;
                if (i > 0)
                    concatenatedRelIds.append(",");
                concatenatedRelIds.append(relId);
                i++;
            }

            if (isRelIdFormat)
                relBuffer.append("to.id");
            else
                relBuffer.append("to.physicalid");
            relBuffer.append(" matchlist ");
            relBuffer.append("'");
            relBuffer.append(concatenatedRelIds.toString());
            // Closes the quoted id list and names "," as the matchlist separator, which matches
            // the separator used when joining the ids.
            relBuffer.append("' ','");

            String mqlCommand = "print bus $1 select $2 dump $3";

            String resutls = MqlUtil.mqlCommand(context, mqlCommand,
                    new String[] { objectId, "from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "|" + relBuffer.toString() + (isRelIdFormat ? "].id" : "].physicalid"), "|" });
            StringList relationshipsToDelete = new StringList();
            if (resutls != null && resutls.length() > 0) {
                StringTokenizer stFrom = new StringTokenizer(resutls, "|");
                while (stFrom.hasMoreTokens()) {
                    relationshipsToDelete.add(stFrom.nextToken());
                }
            }

            // The transaction is committed only when at least one connection was disconnected.
            // When nothing matched, it is aborted so that no empty transaction stays open.
            if (!relationshipsToDelete.isEmpty()) {
                DomainRelationship.disconnect(context, Arrays.copyOf(relationshipsToDelete.toArray(), relationshipsToDelete.size(), String[].class));
                ContextUtil.commitTransaction(context);
            } else
                ContextUtil.abortTransaction(context);
        } catch (Exception e) {
            // Any failure aborts the transaction before rethrowing. Only the message text is
            // carried into the new FrameworkException.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Compiles a time-based filter through an external web-service wrapper loaded by reflection.
     * It does nothing unless the emxEffectivity.applyTimeBasedFiltering property enables it.
     */
    private void applyTimeBasedFiltering(Context context, String xmlExpression, StringList strDDXMLString, Map outputMap) throws FrameworkException {
        String mFuncName = "applyTimeBasedFiltering";
        ConfigTrace.TraceIn("ConfigExpressionModeler", mFuncName);

        String urlODT = "";
        boolean applyTimeBasedFiltering = false;

        try {
            String allow = EnoviaResourceBundle.getProperty(context, "Effectivity", "emxEffectivity.applyTimeBasedFiltering", context.getSession().getLanguage());
            // Any value starting with "true" enables the filter. A missing property, or a failure
            // while reading it, leaves the filter off.
            if (allow.startsWith("true")) {
                applyTimeBasedFiltering = true;
            }
        }

        catch (Exception e) {
            applyTimeBasedFiltering = false;
        }

        if (applyTimeBasedFiltering) { // Needs to be true to allow this method
                                       // to do anything

            try {
                urlODT = EnoviaResourceBundle.getProperty(context, "Effectivity", "emxEffectivity.applyTimeBasedFiltering.ODT", context.getSession().getLanguage());
            } catch (Exception e) {
                urlODT = "";
            }

            boolean doODTLog = false;
            try {
                // ODT must parse as an integer. A value of zero or below clears urlODT but still
                // turns on logging. A non-numeric value clears urlODT and leaves logging off.
                int ODT = Integer.parseInt(urlODT);
                if (ODT <= 0) {
                    urlODT = "";
                }
                doODTLog = true;
            } catch (Exception ex) {
                urlODT = "";
            }

            Class c_WSTest = null;
            String className;
            Constructor constructor_WSTest = null;
            Object objWSTest = null;
            Method method_WSTest = null;
            // This parameter list is the Object[] class, so getMethod resolves invoke(Object[])
            // rather than a varargs form.
            Class args_WSTest[] = new Class[] { (new Object[0]).getClass() };
            Object[] args = null;

            try {

                // urlODT is placed directly in front of the XML. When it is non-empty, it also
                // selects the ODT wrapper class below.
                args = new Object[] { urlODT + xmlExpression };
                Object[] objCCoutArr = null;
                if (doODTLog) {
                    ConfigTrace.Trace("CONFIG_TRACES", "XML input as arg for WS:");
                    ConfigTrace.Trace("CONFIG_TRACES", args[0].toString());
                }

                try {
                    if (urlODT.length() <= 0)
                        className = "com.lanvebex.WSEngine.Configuration_WSCheckAndEditFilterWrapperImpl";
                    else
                        className = "com.lanvebex.WSEngine.Configuration_WSCheckAndEditFilterWrapperForODT";

                    c_WSTest = Class.forName(className);
                    constructor_WSTest = c_WSTest.getConstructor();
                    objWSTest = constructor_WSTest.newInstance();

                    method_WSTest = c_WSTest.getMethod("invoke", args_WSTest);
                    // The wrapped array is the single argument of invoke(Object[])
                    objCCoutArr = (Object[]) method_WSTest.invoke(objWSTest, new Object[] { args });
                }

                catch (Exception ex) {

                    ConfigTrace.Trace("ConfigExpressionModeler", ex);

                    String msg = EnoviaResourceBundle.getProperty(context, "Effectivity", "Effectivity.Error.WebServices.TimeBasedFilter.CannotAccess",
                            context.getSession().getLanguage());

                    ConfigTrace.TraceOut("ConfigExpressionModeler");

                    throw new FrameworkException(msg);
                }

                MapList repMapIn = new MapList();
                // The service must return exactly three values: the result code, the XML, and the
                // user message. Any other shape is reported as an invocation error.
                if (objCCoutArr == null || objCCoutArr.length != 3) {
                    String msg = EnoviaResourceBundle.getProperty(context, "Effectivity", "Effectivity.Error.WebServices.TimeBasedFilter.Invocation.",
                            context.getSession().getLanguage());

                    ConfigTrace.TraceOut("ConfigExpressionModeler");

                    throw new FrameworkException(msg);
                }

                int resultCode = ((Integer) objCCoutArr[0]).intValue();
                String XML = (String) objCCoutArr[1];
                String[] modVaults = new String[] { XML };
                String userMessage = (String) objCCoutArr[2];

                if (doODTLog) {
                    System.out.printf("Output after WS invocation:\n" + " Number of Output Args: %d\n", objCCoutArr.length);

                    if (objCCoutArr.length != 3) {
                        ConfigTrace.Trace("CONFIG_TRACES", "Error: Number of Output Args: should be 3");
                    } else {
                        System.out.printf("  Result Code is: %d\n" + " XML:%s\n" + "  User Message: \"%s\"", resultCode, XML, userMessage);
                    }
                }

                // A result code of zero or below means the service refused the filter. The code
                // and the user message are appended to the localized error text.
                if (resultCode <= 0) {
                    String msg = EnoviaResourceBundle.getProperty(context, "Effectivity", "Effectivity.Error.WebServices.TimeBasedFilter.ErrorReturned",
                            context.getSession().getLanguage());

                    ConfigTrace.TraceOut("ConfigExpressionModeler");

                    throw new FrameworkException(msg + Integer.toString(resultCode) + " : " + userMessage);
                }

                // The user message lists the model names; look up their ids
                String userMessageSplit[] = userMessage.split(";", -1);
                StringList ModelsID_SL = new StringList();
                String type_pattern = PropertyUtil.getSchemaProperty(context, "type_Model");
                StringList objSelects = new StringList("id");

                StringBuffer sbResultSelect = new StringBuffer("name");
                sbResultSelect.append(" matchlist ");
                sbResultSelect.append("'");

                int cnt = 0;
                String fixedUM0 = "";

                for (int i = 0; i < userMessageSplit.length; i++) {
                    fixedUM0 = userMessageSplit[i].trim();

                    if (fixedUM0.isEmpty())
                        continue;

                    if (cnt++ > 0)
                        sbResultSelect.append(",");

                    sbResultSelect.append(fixedUM0);
                }
                sbResultSelect.append("'");
                sbResultSelect.append("','");

                // Finds Model objects with any name whose name is in the list; only their ids are
                // kept.
                MapList ModelIn = DomainObject.findObjects(context, type_pattern, "*", sbResultSelect.toString(), objSelects);

                for (Object obj1 : ModelIn) {
                    Map objMap = (Map) obj1;
                    ModelsID_SL.add((String) objMap.get("id"));
                }

                IConfigExpressionServices.ExpressionContext knt = ConfigEngineServices.generateExpressionContext(context, ModelsID_SL);

                StringList dictXML = new StringList();

                dictXML.addAll(knt.listDictionaries);
                StringList myDiXML_Fix = new StringList(dictXML.size() + 1);

                // The caller's first dictionary always comes first, followed by the dictionaries
                // of the listed models. strDDXMLString must hold at least one entry.
                String nonXStampXML = (String) strDDXMLString.firstElement();
                myDiXML_Fix.add(nonXStampXML);

                for (Object obj3 : dictXML) {
                    String adxml = (String) obj3;

                    SAXBuilder saxBuilder = new SAXBuilder();
                    // DOCTYPE declarations are rejected and external entities are not resolved
                    // while each dictionary is parsed.
                    saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    Document doc = saxBuilder.build(new StringReader(adxml));
                    Element rootElement = doc.getRootElement();

                    StringWriter OutputterWriter = new StringWriter();
                    // Each model dictionary is re-serialized through the MxXMLUtils outputter
                    // before it is passed on.
                    MxXMLUtils.getOutputter(true).output(rootElement, OutputterWriter);
                    String nuFormat1 = OutputterWriter.toString();

                    myDiXML_Fix.add(nuFormat1);
                }

                if (doODTLog) {
                    System.out.printf("\n\nInput params to generateFilterExpressionData:\n" + " xmlExpression:\n%s\n" + "\n" + "strDDXMLString:\n%s\n\n"
                            + " changeRefs1:\n%s\n", modVaults[0].toString(), myDiXML_Fix.toString(), repMapIn.toString());
                }

                // repMapIn is always empty here. The service's XML is the single expression passed
                // in.
                List compiledBinaryExpression = ConfigEngineServices.generateFilterExpressionData(context, modVaults, myDiXML_Fix, repMapIn, CURRENT_VIEW);


                // Only the first result entry is read.
                Map compiledBinaryExpression1 = (Map) compiledBinaryExpression.get(0);
                if (compiledBinaryExpression1 != null) {

                    // outputMap gains "compiledBinary" only on this path. When filtering is off or
                    // no result came back, the map is left untouched.
                    outputMap.put("compiledBinary", (String) compiledBinaryExpression1.get("compiledBinary")); // The single useful output
                }

                if (doODTLog) {
                    if (compiledBinaryExpression1 != null) {
                        String mqlToTest = (String) compiledBinaryExpression1.get("compiledBinary");
                        System.out.printf("\n\nOutput CompiledBinaryExpression:\n\"%s\"\n\n", mqlToTest.toString());
                    } else {
                        ConfigTrace.Trace("CONFIG_TRACES", "\n\nError: CompiledBinaryExpression: was not generated!");
                    }
                }

            }

            catch (Exception ex) {
                ConfigTrace.Trace("ConfigExpressionModeler", ex);
                ConfigTrace.TraceOut("ConfigExpressionModeler");
                throw new FrameworkException(ex);
            }

        } // end of allow, i.e. applyTimeBasedFiltering

        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return;
    }

    @Deprecated
    public static Map convertEffectivityToBranching(Context context, String[] relationshipIds) throws FrameworkException {
        try {
            // CFF_BINARY_MIGRATION_DEBUG=true
            String inTest = System.getenv("CFF_BINARY_MIGRATION_DEBUG");
            // Any value of the variable other than unset or the text "null" enables migration
            // tracing. The static flag is overwritten on every call.
            _debugMigration = (inTest == null || "null".equalsIgnoreCase(inTest)) ? false : true;

            Map partialDDFromBranch;
            Map branchingOutput;
            Map result;

            branchingOutput = new HashMap();

            Map inputMap = new HashMap();
            Map inputMap1 = new HashMap();

            if (_debugMigration) {
                ConfigTrace.Trace("CONFIG_TRACES", "Calling getChangeRefData");
            }
            partialDDFromBranch = getChangeRefData(context, relationshipIds, inputMap, inputMap1, branchingOutput);

            if (_debugMigration) {
                ConfigTrace.Trace("CONFIG_TRACES", "Calling convertEffectivityExpressionData");
            }
            result = new HashMap();
            // The converted data is read back by position, so entry i belongs to
            // relationshipIds[i].
            MapList convertedExpressionData = ConfigEngineServices.convertEffectivityExpressionData(context, relationshipIds, inputMap, partialDDFromBranch, result);

            String binaryExpr;
            String criteriaKey;
            String criteriaDictionaryKey;
            String impactingCriteriaKey;

            DomainObject.newInstance(context);
            for (int i = 0; i < relationshipIds.length; i++) {

                Map m = (Map) convertedExpressionData.get(i);
                // A null entry leaves that connection's attributes unchanged.
                if (m != null) {
                    String relId = relationshipIds[i];
                    DomainRelationship objRel = new DomainRelationship(relId);
                    Map attrMap = new HashMap();

                    String compiledForm = (String) m.get("compiledBinary");

                    // Attributes are set only for non-empty values. Any attribute without a value
                    // keeps what the connection already holds.
                    if (compiledForm != null && !compiledForm.isEmpty()) {
                        attrMap.put(ATTRIBUTE_EFFECTIVITY_COMPILED_FORM, compiledForm);
                    }

                    binaryExpr = (String) m.get("binaryExpr");

                    if (binaryExpr != null && !binaryExpr.isEmpty()) {
                        attrMap.put(ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, binaryExpr);
                    }

                    // Store the ordered criteria lists as delimited strings on the connection
                    LinkedList linkList = new LinkedList();

                    // Each criteria list must be present in the map; a missing list makes addAll
                    // throw, and the failure is rethrown as FrameworkException. Empty lists are
                    // not written.
                    linkList.addAll((List) m.get("criteriaCfgKey"));
                    if (linkList.size() != 0) {
                        criteriaKey = ConfiguredEntity.getDelimitedString(context, linkList);
                        attrMap.put(ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, criteriaKey);
                    }

                    // The same list object is reused for the next key, so it is cleared first.
                    linkList.clear();
                    linkList.addAll((List) m.get("criteriaDictionaryKey"));
                    if (linkList.size() != 0) {
                        criteriaDictionaryKey = ConfiguredEntity.getDelimitedString(context, linkList);
                        attrMap.put(ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY, criteriaDictionaryKey);
                    }

                    linkList.clear();
                    linkList.addAll((List) m.get("impactingCriteriaKey"));
                    if (linkList.size() != 0) {

                        impactingCriteriaKey = ConfiguredEntity.getDelimitedString(context, linkList);

                        attrMap.put(ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA, impactingCriteriaKey);
                    }
                    if (_debugMigration) {
                        ConfigTrace.Trace("CONFIG_TRACES", "Setting attribute values for relId=" + relId + " values=" + attrMap);
                    }

                    // One update per connection writes all collected attributes together.
                    objRel.setAttributeValues(context, attrMap);
                }
            }

            return result;

        }

        catch (Exception ex) {
            if (_debugMigration) {
                ConfigTrace.Trace("ConfigExpressionModeler", ex);
            }
            throw new FrameworkException(ex.getMessage());
        }
    }

    public static StringList getChildrenTypes(Context context, String branchType) throws Exception {
        StringList results = new StringList();
        String typeChildStr = "";
        // A null type yields an empty list without querying.
        if (branchType == null)
            return results;
        String mqlCommand = "print type $1 select $2 dump $3";
        // Returns the derivative types of the given type, split on "|".
        typeChildStr = MqlUtil.mqlCommand(context, mqlCommand, true, new String[] { branchType, "derivative", "|" });
        StringTokenizer stFrom = new StringTokenizer(typeChildStr, "|");
        while (stFrom.hasMoreTokens()) {
            results.add(stFrom.nextToken());
        }
        return results;
    }

    public static StringList getModelCriteria(Context context, List<String> modelVaultList) throws Exception {
        ConfigDictionaryServices configDictionaryServices = new ConfigDictionaryServices();
        IConfigExpressionServices.ExpressionContext expressionContext = configDictionaryServices.generateExpressionContextFromModels(context, modelVaultList);
        // Only the first dictionary of the expression context is used. The context must contain at
        // least one.
        String dictionary = (String) expressionContext.listDictionaries.get(0);
        return getCriteriasFromDictionary(context, dictionary);
    }

    public String getXMLExpressionForApplicability(Context context, String[] args) throws Exception {
        // The business object name comes from the "New Value" entry of the unpacked "paramMap".
        String businessObjectName = (String) ((HashMap) ((HashMap) JPO.unpackArgs(args)).get("paramMap")).get("New Value");
        EffectivityExpression activeVariantExpression = new EffectivityExpression(context, businessObjectName);
        String expression = "";

        try {
            expression = activeVariantExpression.getCfgChangeXMLExpression(context);
            // Removes the Cfg prefix and makes its namespace the default, then escapes double
            // quotes. For example, <Cfg:Expression xmlns:Cfg="u"> becomes <Expression
            // xmlns=\"u\">.
            expression = expression.replace("Cfg:", "");
            expression = expression.replace("xmlns:Cfg", "xmlns");
            return expression.replace("\"", "\\\"");
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Returns an empty string for null or empty input and for any failure; failures are only
     * traced.
     */
    public static String convertXMLtoActualExpression(Context context, String xmlExpression) {
        String actualExpression = "";
        if (xmlExpression != null && !xmlExpression.isEmpty()) {
            try {
                SAXBuilder builder = new SAXBuilder();
                builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                Document doc = (Document) builder.build(new StringReader(xmlExpression));
                Element root = doc.getRootElement();
                // The Expression child is looked up in the Cfg namespace. If it is missing, the
                // model scan fails and the empty result is returned.
                Element xmlExpressionElement = root.getChild("Expression", DEFAULT_NAMESPACE);

                List contextModelIds = parseXMLForModelIDs(context, xmlExpressionElement);
                ConfigDictionaryServices configDictionaryServices = new ConfigDictionaryServices();
                IConfigExpressionServices.ExpressionContext enxovertDictionaryAndEffectivityExpression = configDictionaryServices.generateExpressionContextFromModels(context, contextModelIds);

                StringList strDDXMLString = new StringList();
                StringList changeRefs = new StringList();

                for (int ii = 0; ii < enxovertDictionaryAndEffectivityExpression.listDictionaries.size(); ++ii) {
                    strDDXMLString.add((String) enxovertDictionaryAndEffectivityExpression.listDictionaries.get(ii));
                }

                EffectivityExpression effExpression = new EffectivityExpression(context, xmlExpression, strDDXMLString, changeRefs);
                actualExpression = effExpression.getActualExpr(context);

            } catch (Exception e) {
                ConfigTrace.Trace("ConfigExpressionModeler", e);
            }

        }

        return actualExpression;
    }

    /**
     * Walks the tree depth first and collects one id per Context element, in document order.
     * Duplicates are kept, and the children of a Context element are not visited.
     */
    private static List<String> parseXMLForModelIDs(Context context, Element xmlElement) throws FrameworkException, Exception {
        List<String> resultElements = new Vector();
        String strElementName = xmlElement.getName();
        String strModelName = "";

        List elements;
        if ("Context".equals(strElementName)) {
            strModelName = xmlElement.getAttributeValue("HolderName");
            String strModelType = xmlElement.getAttributeValue("HolderType");
            // The model is looked up by HolderType and HolderName with an empty revision and
            // vault.
            BusinessObject boModel = new BusinessObject(strModelType, strModelName, "", "");
            DomainObject doModel = new DomainObject(boModel);
            String strModelID = doModel.getInfo(context, "id");

            resultElements.add(strModelID);
        } else {
            elements = xmlElement.getChildren();

            for (int i = 0; i < elements.size(); ++i) {
                Element element = (Element) elements.get(i);
                element.getChildren();
                resultElements.addAll(parseXMLForModelIDs(context, element));
            }
        }

        return resultElements;
    }

    public static StringList getCriteriasFromDictionary(Context context, String strDictionaryXML) throws Exception {
        StringList criteriaSL = new StringList();
        // "ContextDate" is the default criterion. With a null dictionary, it is the only entry
        // returned.
        criteriaSL.add("ContextDate");

        if (strDictionaryXML != null) {

            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            Document doc = null;
            try {
                doc = (Document) builder.build(new StringReader(strDictionaryXML));
                Element root = doc.getRootElement();
                List rootEles = root.getChildren();
                Iterator itr = rootEles.iterator();

                while (itr.hasNext()) {

                    Element ele = (Element) itr.next();

                    if (ele != null) {

                        String name = ele.getName();

                        if (name.equals("TreeSeries")) {
                            // Only the ProductState and ManufPlan tree series add a criterion.
                            // Other types are ignored.
                            String tsType = ele.getAttribute("Type").getValue();
                            if (tsType.equals("ProductState")) {
                                criteriaSL.add("ProductRevision");
                            } else if (tsType.equals("ManufPlan"))
                                criteriaSL.add("ManufacturingPlans");

                        }
                        if (name.equals("MilestonesTrack")) {
                            criteriaSL.add("Milestone");
                            // Index 0 holds "ContextDate", which was added first. The first
                            // milestone track therefore drops the date criterion in favour of
                            // "Milestone".
                            criteriaSL.remove(0);
                        }
                        if (name.equals("Series"))
                            criteriaSL.add("Unit");

                    }

                }

            } catch (Exception e) {
                ConfigTrace.Trace("ConfigExpressionModeler", e);
                // Parse and read failures are traced and then rethrown as a plain Exception that
                // carries only the text.
                throw new Exception(e.toString());
            }

        }

        return criteriaSL;
    }

    /**
     * Reads the stored binary and compiled effectivity data, with the three ordered criteria
     * lists, for each connection id.
     */
    public static Map<String, Map<String, Object>> getRelExpressionBinary(Context context, String[] strRel) throws FrameworkException, Exception {
        Map<String, Map<String, Object>> resultMap = new HashMap();
        StringList sbuStringList = new StringList(5);
        sbuStringList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
        sbuStringList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA);
        sbuStringList.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY);
        sbuStringList.add(SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
        sbuStringList.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);

        // The returned MapList is read by position, so its order must match strRel.
        MapList mapList = DomainRelationship.getInfo(context, strRel, sbuStringList);

        for (int i = 0; i < strRel.length; i++) {
            String relID = strRel[i];

            Map objMap = (Map) mapList.get(i);
            Map returnMap = new HashMap();

            returnMap.put("compiledBinary", objMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM));
            returnMap.put("binaryExpr", objMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY));
            returnMap.put(
                    "criteriaCfgKey",
                    ConfiguredEntity.getListFromDelimitedString(context, (String) objMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA))
                    );
            returnMap.put(
                    "criteriaDictionaryKey",
                    ConfiguredEntity.getListFromDelimitedString(context, (String) objMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY))
                    );
            returnMap.put(
                    "impactingCriteriaKey",
                    ConfiguredEntity.getListFromDelimitedString(context, (String) objMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA))
                    );

            // The result is keyed by relationship id. A repeated id keeps only its last entry.
            resultMap.put(relID, returnMap);
        }

        return resultMap;

    }

    /**
     * Method returns the Configuration Contexts connected to the effectivity relationship of
     * interest
     *
     * @param context
     * @param strRels
     * @return Configuration Contexts
     * @throws Exception
     */

    @Deprecated
    public static Map<String, StringList> getConfigurationContexts(Context context, String[] strRels) throws Exception {
        Map<String, StringList> resultMap = new HashMap();

        StringList sbuStringList = new StringList(2);
        sbuStringList.add("id");
        sbuStringList.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");

        StringList from = new StringList();
        from.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");

        StringList configurationContexts = null;

        MapList mapList = DomainObject.getInfo(context, strRels, sbuStringList, from);
        int relCounter = 0;
        for (Object obj : mapList) {
            Map objMap = (Map) obj;
            configurationContexts = (StringList) objMap.get("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");
            if (configurationContexts == null || "null".equals(configurationContexts))
                configurationContexts = new StringList();
            // Results are matched to ids by position, which relies on getInfo returning rows in
            // input order.
            resultMap.put(strRels[relCounter], configurationContexts);
            relCounter++;
        }

        return resultMap;
    }

	/**
	 * Method checkIfDetachIsPossible: boolean This method checks if the specified
	 * model is linked to the reference identified by it's id or physicalid
	 * through Effectivity usage links, or if this model is used in a Change
	 * Action impacting the instances of that reference.
	 * 
	 * @param ctx
	 *            matrix.db.Context : the user Context.
	 * @param referenceId
	 *            String: Object's id or physicalid.
	 * @param cfgCtxId
	 *            String: Object's physicalid.
	 * @return boolean : True if it's possible to detach the ConfigurationContext
	 *         from the ER Reference.
	 * @throws Exception
	 */
	private static boolean checkIfDetachIsPossible(matrix.db.Context ctx, String referenceId, String cfgCtxId)
			throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkIfDetachIsPossible");

		ConfigTrace.Trace("ConfigExpressionModeler", "referenceId : " + referenceId);
		ConfigTrace.Trace("ConfigExpressionModeler", "ModelPID    : " + cfgCtxId);

		boolean okToDetach = true;
		boolean useId = false;
		// Hack to decide wether it's a PURID or a Physical id
		if (referenceId.indexOf(".") == -1) {
			useId = true;
		}
		ConfigTrace.Trace("ConfigExpressionModeler",
				"New dependency persistence, navigating on Effectivity Usage links");
		// get all references with an Effectivity Usage link connected to the Model
		String navExpr2 = "to[" + RELATIONSHIP_EFFECTIVITY_USAGE + "].fromrel.from.";
		String navExprId = navExpr2 + "id";
		String navExprPId = navExpr2 + "physicalid";
		StringList joinSelectables = new StringList();
		joinSelectables.add(navExprId);
		joinSelectables.add(navExprPId);
		StringList selectables = new StringList();
		selectables.add(navExprId);
		selectables.add(navExprPId);
		MapList ECUsageList = DomainObject.getInfo(ctx, new String[] { cfgCtxId }, selectables, joinSelectables);

		if ((ECUsageList != null) && !ECUsageList.isEmpty()) {
			ConfigTrace.Trace("ConfigExpressionModeler",
					"ECUsageList is not empty");
			// Both loops stop at the first usage link whose source equals referenceId, so one
			// match is enough to refuse the detach.
			for (Iterator iterator = ECUsageList.iterator(); iterator.hasNext() && okToDetach;) {
				Map map = (Map) iterator.next();
				StringList results = null;
				if (useId == true) {
					results = (StringList) map.get(navExprPId);
					ConfigTrace.Trace("ConfigExpressionModeler",
							"Found a query result (using physical id) : " + results);
				} else {
					results = (StringList) map.get(navExprId);
					ConfigTrace.Trace("ConfigExpressionModeler",
							"Found a query result (using id) : " + results);
				}
				if (results != null) {
					int size = results.size();
					for (int idx = 0; idx < size && okToDetach; idx++) {
						String result = (String) results.get(idx);
						if ((result != null) && result.equals(referenceId)) {
							ConfigTrace.Trace("ConfigExpressionModeler",
									"The input reference is linked to the input model via Effectivity Context relations");
							ConfigTrace.Trace("ConfigExpressionModeler",
									"so it is not possible to detach that model");
							okToDetach = false;
						}
					}
				}
			}
		}
		// The Change Action check runs only when no Effectivity Usage link tied the model to the
		// reference.
		if (okToDetach) {
			// check if the model is used in a Change Action
			ConfigTrace.Trace("ConfigExpressionModeler",
					"checking for the Change Actions impacting the instances of that reference");
			// A set, so that a change key listed on several instances is looked up only once.
			Set changeKeys = new HashSet();
			RelationshipQuery rq = new RelationshipQuery();
			rq.setVaultPattern("*");
			rq.setRelationshipType("*");
			if (useId == true) {
				// Every relationship of any type in any vault whose from side is the reference is
				// scanned. Each instance adds the change keys listed in its Effectivity Ordered
				// Impacting Criteria.
				rq.setWhereExpression("from.physicalid==" + referenceId);
			} else {
				rq.setWhereExpression("from.id==" + referenceId);
			}
			StringList rqSelects = new StringList();
			rqSelects.add("physicalid");
			rqSelects.add("attribute[Effectivity Ordered Impacting Criteria]");
			RelationshipQueryIterator rqi = null;
			String instancePhysicalId = "";
			String instanceECIC = "";
			try {
				rqi = rq.getIterator(ctx, rqSelects, (short) 1, null, false);
				while (rqi.hasNext()) {// get each Instance info
					RelationshipWithSelect rs = (RelationshipWithSelect) rqi.next();
					instancePhysicalId = (String) rs.getSelectData("physicalid");
					instanceECIC = (String) rs.getSelectData("attribute[Effectivity Ordered Impacting Criteria]");
					ConfigTrace.Trace("ConfigExpressionModeler",
							"Instance PID : " + instancePhysicalId + "  Effectivity Ordered Impacting Criteria : "
									+ instanceECIC);
					if ((instanceECIC != null) && !instanceECIC.isEmpty()) {
						List ecICList = ConfiguredEntity.getListFromDelimitedString(ctx, instanceECIC);
						for (int idx = 0; idx < ecICList.size(); idx++) {
							// store the impacting Change Models
							changeKeys.add((String) ecICList.get(idx));
						}
					}
				}
			} catch (MatrixException e) {
				rq.close(ctx);
			} finally {
				if (null != rqi) {
					rqi.close();
				}
				rq.close(ctx);
			}

			List impactingChangeModelIdList = new ArrayList();// initialize list
			if (changeKeys.size() > 0) {
					//check if change Actions exist
				   Class<?> cLs_roDbIdsInterface =  Class.forName("com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices");
				   Object controlDbIds = null;
				   Class<?> classFactory =  Class.forName("com.lanvebex.enovia.changeaction.factory.ChangeActionFactory");
				   Method m1 = null;
				   m1 = classFactory.getDeclaredMethod("CreateChangeActionFactory");
				   controlDbIds = m1.invoke(null);//null means static method
				   

					Iterator changeKeyIt = changeKeys.iterator();
					while (changeKeyIt.hasNext()) {
						String changeKey = (String) changeKeyIt.next();
						//retrieve the change model associated to the change action
						Method m2 = cLs_roDbIdsInterface.getDeclaredMethod("retrieveChangeActionFromDatabase", matrix.db.Context.class, String.class);
						Object changeModel = m2.invoke(controlDbIds, ctx,changeKey);
						// A key with no matching change action is skipped and does not block the
						// detach.
						if(changeModel!=null)
						{
							ConfigTrace.Trace("ConfigExpressionModeler",
									"Retrieved a Change Action for " + changeKey);
							IConfigOperand caOperand = (IConfigOperand) changeModel;
							if (caOperand != null) {
								// check if the model is attached to one change Model
								IMasterExpression expr = caOperand
										.getExpression(ctx);
								if (expr != null) {
									List modelIds = expr.getAttachedModels(ctx);
									for (int idx = 0; idx < modelIds.size(); idx++) {
										if (impactingChangeModelIdList
												.indexOf(modelIds.get(idx)) == -1) {
											impactingChangeModelIdList.add((String) modelIds.get(idx));
										}
									}
								}
							}
						}
					}
			}

			// cfgCtxId must be in the same form as the ids returned by getAttachedModels for this
			// match to succeed.
			if (impactingChangeModelIdList.contains(cfgCtxId)) {
				okToDetach = false;
				ConfigTrace.Trace("ConfigExpressionModeler",
						"The input Model is used in one Change Action, cannot detach");
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return okToDetach;
	}

	/**
	 * Method updateConfigurationContexts: connects to each ER reference the
	 * Configuration Contexts given for it that are not connected yet, and
	 * disconnects the connected ones that are not given anymore, when possible.
	 * 
	 * @param context
	 *            matrix.db.Context : the user Context.
	 * @param map
	 *            Map : Configuration Context physicalids per ER reference id.
	 * @return Map : error messages per ER reference id.
	 * @throws Exception
	 */
	@Deprecated
	public static Map<String, String> updateConfigurationContexts(Context context, Map<String, List<String>> map)
			throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "updateConfigurationContexts");
		// error messages per ER reference
		Map<String, String> errorTechnicalMap = new HashMap<String, String>();
		try {
			Set keys = map.keySet();
			// The order of this array, taken from the key set, is the order used for every lookup
			// by position below.
			String targetIdList[] = Arrays.copyOf(keys.toArray(), keys.size(), String[].class);

			Object params[] = { context, targetIdList };

			Map<String, List<String>> configCtxMap = new HashMap<String, List<String>>();
			Map<String, List<String>> configCtxMapRel = new HashMap<String, List<String>>();
			StringList selects = new StringList(2);
			selects.add("id");// the ER reference
			selects.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");// the ConfigurationContext,
																							// aka dictionary

			selects.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].physicalid");// the Configuration Context
																						// relationship

			StringList relSelects = new StringList();
			relSelects.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");// the ConfigurationContext,
																								// aka dictionary

			relSelects.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].physicalid");// the Configuration Context
																							// relationship

			MapList infos = DomainObject.getInfo(context, targetIdList, selects, relSelects);
			// counter pairs each result row with targetIdList by position, so this relies on
			// getInfo returning rows in the order of the ids passed in.
			int counter = 0;
			for (Iterator iterator = infos.iterator(); iterator.hasNext();) {
				Map result = (Map) iterator.next();
				StringList cfgCtxList = (StringList) result
						.get("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");
				if ((cfgCtxList == null) || "null".equals(cfgCtxList)) {
					cfgCtxList = new StringList();
				}
				configCtxMap.put(targetIdList[counter], cfgCtxList);
				ConfigTrace.Trace("ConfigExpressionModeler",
						"result for : from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");
				ConfigTrace.Trace("ConfigExpressionModeler",
						"cfgCtxList : " + cfgCtxList);
				cfgCtxList = (StringList) result.get("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].physicalid");
				if ((cfgCtxList == null) || "null".equals(cfgCtxList)) {
					cfgCtxList = new StringList();
				}

				ConfigTrace.Trace("ConfigExpressionModeler",
						"result for      : from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].physicalid");
				ConfigTrace.Trace("ConfigExpressionModeler",
						"cfgCtxRelIdList : " + cfgCtxList);

				configCtxMapRel.put(targetIdList[counter], cfgCtxList);

				counter++;
			}

			Map addMap = new HashMap<String, List<String>>();// store config Ctx to add to each ER
			Map removeMap = new HashMap<String, List<String>>();// store config Ctx to remove from each ER
			for (int idx = 0; idx < targetIdList.length; idx++) {
				String targetId = targetIdList[idx];
				List addList = new ArrayList();
				List removeListRelid = new ArrayList();
				List relDomainCfgCxtList = configCtxMap.get(targetId);
				// Every key of the input map must map to a non-null list. An empty list marks all
				// connected dictionaries for removal.
				List domainCfgCxtList = map.get(targetId);
				List domainCfgCxtList1 = configCtxMapRel.get(targetId);
				// check cfg Ctx to add
				for (Iterator iterator = domainCfgCxtList.iterator(); iterator.hasNext();) {
					String configCtxId = (String) iterator.next();
					ConfigTrace.Trace("ConfigExpressionModeler",
							"configCtxId : " + configCtxId);
					if (!relDomainCfgCxtList.contains(configCtxId)) {
						addList.add(configCtxId);
						ConfigTrace.Trace("ConfigExpressionModeler",
								"Adding configCtxId : " + configCtxId);
					}
				}
				// check cfg Ctx to remove
				for (int idx2 = 0; idx2 < relDomainCfgCxtList.size(); idx2++) {
					String configCtxId = (String) relDomainCfgCxtList.get(idx2);
					String configCtxRelId = (String) domainCfgCxtList1.get(idx2);
					// check if can be removed (Cfg Ctx may be used in a Change Action)
					ConfigTrace.Trace("ConfigExpressionModeler",
							"Checking Remove configCtxId : " + configCtxId + " targetId : " + targetId);
					// A connected dictionary that is no longer requested is removed only if
					// checkIfDetachIsPossible allows it. Otherwise a message is stored for the
					// reference and the connection is kept.
					if (!domainCfgCxtList.contains(configCtxId)) {
						// look first if we can remove, otherwise generate a message
						if (checkIfDetachIsPossible(context, targetId, configCtxId) == true) {
							removeListRelid.add(configCtxRelId);
							ConfigTrace.Trace("ConfigExpressionModeler",
									"Removing configCtxRelId : " + configCtxRelId);
						} else {
							String Message = new String("Cannot detach dictionary " + configCtxId
									+ " from ER reference " + targetId);
							ConfigTrace.Trace("ConfigExpressionModeler", Message);
							StringBuffer buff = new StringBuffer(
									EnoviaResourceBundle.getProperty(context, "Effectivity",
											"Effectivity.Error.RemoveConfigurationContextFailed",
											context.getSession().getLanguage()));
							buff.append(" ").append(Message);
							// Only one message is kept per reference, so a later refusal or
							// failure for the same reference replaces this one.
							errorTechnicalMap.put(targetId, buff.toString());
						}
					}
				}
				if (!addList.isEmpty())
					addMap.put(targetId, addList);
				if (!removeListRelid.isEmpty())
					removeMap.put(targetId, removeListRelid);
			}

			// Removals run before additions. A failed disconnect throws, which skips all additions
			// and ends the method. A failed connect only records a message and the loop goes on.
			if (!removeMap.isEmpty()) {
				for (Iterator iterator = removeMap.keySet().iterator(); iterator.hasNext();) {
					String targetId = (String) iterator.next();
					List removeCCRelIdList = (List) removeMap.get(targetId);
					try {
						if (!removeCCRelIdList.isEmpty()) {
							ConfigTrace.Trace("ConfigExpressionModeler",
									"trying to detach dictionaries from ER reference");
							ConfigTrace.Trace("ConfigExpressionModeler",
									"removeCCRelIdList : " + removeCCRelIdList);
							String[] removelist;
							removelist = Arrays.copyOf(removeCCRelIdList.toArray(), removeCCRelIdList.size(),
									String[].class);
							DomainRelationship.disconnect(context, removelist);
						}
					} catch (Exception exception) {
						ConfigTrace.Trace("ConfigExpressionModeler",
								"error detaching dictionaries from ER reference");
						ConfigTrace.Trace("ConfigExpressionModeler",
								"The current transaction is aborted!");
						StringBuffer buff = new StringBuffer(
								EnoviaResourceBundle.getProperty(context, "Effectivity",
										"Effectivity.Error.RemoveConfigurationContextFailed",
										context.getSession().getLanguage()));
						buff.append(":");
						buff.append(exception.getMessage());
						errorTechnicalMap.put(targetId, buff.toString());
						throw new Exception(buff.toString());
					}
				}
			}

			if (!addMap.isEmpty()) {
				for (Iterator iterator = addMap.keySet().iterator(); iterator.hasNext();) {
					String targetId = (String) iterator.next();
					for (Iterator iterator1 = ((List) addMap.get(targetId)).iterator(); iterator1.hasNext();) {
						String configCtxId = (String) iterator1.next();
						try {
							DomainRelationship.connect(context, targetId, RELATIONSHIP_CONFIGURATION_CONTEXT,
									configCtxId, true);
						} catch (Exception exception1) {
							StringBuffer buff = new StringBuffer(
									EnoviaResourceBundle.getProperty(context, "Effectivity",
											"Effectivity.Error.AddConfigurationContextFailed",
											context.getSession().getLanguage()));
							buff.append(" ").append(configCtxId);
							buff.append(":").append(exception1.getMessage());
							errorTechnicalMap.put(targetId, buff.toString());
						}
					}

				}

			}
		} catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			// Only the message is carried over; the original exception type and stack trace are
			// not kept.
			throw new Exception(e.getMessage());
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return errorTechnicalMap;
	}

	/**
	 * Method setRelEffectivity inputs two Lists : one string array contains all the
	 * relationship ids on which effectivity information will be setup, the other
	 * contains all the infos, i.e. compiled binary and named effectivities
	 * (impacting criteria) of each relationship.
	 * 
	 * 
	 * @param context      matrix.db.Context : the user Context.
	 * @param relIdList    String[] : the relationship ids.
	 * @param configDataList MapList : one config data map per relationship id.
	 * 
	 * 
	 * @return Map : an empty map.
	 * @throws Exception
	 * @throws FrameworkException
	 */
	public static Map<String, String> setRelEffectivity(Context context, String relIdList[], MapList configDataList)throws Exception,FrameworkException {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "setRelEffectivity");

		Map<String, String> resultMap = new HashMap<String, String>();

		StringList effectivityNames = new StringList(); // new named effectivities
		MapList namedEffs = new MapList(); // List that will contains all the named effectivities parameters
		String currentNamedEffectivity = ""; // currently processed named effectivity

		// Both inputs are matched by index, so a size mismatch is rejected before anything is
		// read.
		if (relIdList.length != configDataList.size()) {
			String message = EnoviaResourceBundle.getProperty(context, "Effectivity",
					"Effectivity.Error.InputArgsMustBeSameSize)", context.getSession().getLanguage());
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new FrameworkException(message);
		}

		String currentConfigExpression = ""; // currently processed effectivity expression
		MapList connectionMapList = new MapList();
		boolean areOnlyIds = true;

		for (int idx = 0; idx < relIdList.length; idx++) {
			String relId = relIdList[idx];
			ConfigTrace.Trace("ConfigExpressionModeler",
					"input rel to set : " + relId);
			// Ids containing a dot are used directly as connection ids. The first id without a dot
			// stops the loop, and getInfo is then run over the whole array, replacing the entries
			// already built.
			if (relId.contains(".")) {
				Map relationshipMap = new HashMap();
				relationshipMap.put("id[connection]", relId);
				connectionMapList.add(relationshipMap);
			} else {
				areOnlyIds = false;
				break;
			}
		}

		if (areOnlyIds == false) {
			connectionMapList = DomainRelationship.getInfo(context, relIdList,
					new StringList("id[connection]"));
		}

		MapList configDataWithRelidList = new MapList();
		for (int idx = 0; idx < configDataList.size(); idx++) {
			// for each input config data
			Map configDataMap = (Map) configDataList.get(idx);
			ConfigTrace.Trace("ConfigExpressionModeler",
					"input configDataList number : " + idx + " has content : " + configDataMap.toString());
			// need to setup relationship id on the effectivity expression
			configDataMap.put("id[connection]",
					((Map) connectionMapList.get(idx)).get("id[connection]"));
			// impactingCriteriaKey must be present as a list, possibly empty. A missing key throws
			// NullPointerException here.
			List impactingCGIdList = (List) configDataMap.get("impactingCriteriaKey");
			if (!impactingCGIdList.isEmpty()) {
				ConfigTrace.Trace("ConfigExpressionModeler",
						"input configData has impacting criteria (CA)");

				// for each input configdata, check if there is already the "named effectivity"
				// data. If not, then
				// add to the named effectivities list. The effectivity is taken from the
				// "impactingCriteriaKey" key
				// in the config data
				for (Iterator iterator = impactingCGIdList.iterator(); iterator.hasNext();) {
					currentNamedEffectivity = (String) iterator.next();
					ConfigTrace.Trace("ConfigExpressionModeler",
							"input configData has named effectivity : " + currentNamedEffectivity);
					// Each named effectivity is fetched once, even when several relationships cite
					// it.
					if (!(effectivityNames.contains(currentNamedEffectivity))) {
						// add to the list to effectivities expressions to be fetched
						effectivityNames.add(currentNamedEffectivity);
						Map tempHashMap = new HashMap();
						tempHashMap.put("id", currentNamedEffectivity);
						namedEffs.add(tempHashMap);
					}
				}
			}

			currentConfigExpression = (String) configDataMap.get("compiledBinary");

			// Entries with no compiled binary get an empty expression attribute and are not sent
			// to the configuration engine, but they still reach setEffectivity below.
			if ((currentConfigExpression == null) || "null".equalsIgnoreCase(currentConfigExpression)
					|| currentConfigExpression.isEmpty()) {
				configDataMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, "");
			} else {
				// add the config data
				configDataWithRelidList.add(configDataMap);
			}
		} // next config data

		// Named effectivities are replaced by their actual expression, so that the
		// generated XMLs are self-contained.

		List configCtxListResult = new LinkedList();
		if (!effectivityNames.isEmpty()) {
			// get the named effectivities runtime parameters
			ConfigTrace.Trace("ConfigExpressionModeler",
					"navigation to change data (named effectivity)");
			MapList masterList = new MapList();
			String strName = "";
			String strUUID = "";
			String strType = "";
			String strState = "";
			String strChangeUUID = "";
			StringList expressions = new StringList();
			int changeIndex = 0;

			EffectivityFramework obj = new EffectivityFramework();

			StringList changeObjectSelects = new StringList(4);
			changeObjectSelects.add("name");
			changeObjectSelects.add("to[Named Effectivity].from.id");
			changeObjectSelects.add("to[Named Effectivity].from.type");
			changeObjectSelects.add("to[Named Effectivity].from.current");
			changeObjectSelects.add("physicalid");

			// changeDataList and effExpressionList are read with the same index. Both must
			// therefore follow the order of effectivityNames and namedEffs, which are filled
			// together.
			MapList changeDataList = DomainObject.getInfo(context,
					Arrays.copyOf(effectivityNames.toArray(), effectivityNames.size(), String[].class),
					changeObjectSelects);

			// expressions of the named effectivities
			MapList effExpressionList = obj.getObjectExpression(context, namedEffs);

			// build the XML format expression of each named effectivity
			while (changeIndex < changeDataList.size()) {
				Map changeDataMap = (Map) changeDataList.get(changeIndex);
				if ((changeDataMap == null) || changeDataMap.isEmpty()) {
					ConfigTrace.Trace("ConfigExpressionModeler",
							"changeDataMap null or empty");
					String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
							"Effectivity.Error.ErrorGettingChangeEffectivity", context.getSession().getLanguage());
					ConfigTrace.TraceOut("ConfigExpressionModeler");
					throw new Exception("getCfgExpressionContext : " + strError);
				} else {
					Map changeExprMap = (Map) effExpressionList.get(changeIndex);
					if ((changeExprMap == null) || changeExprMap.isEmpty()) {
						ConfigTrace.Trace("ConfigExpressionModeler",
								"changeExprMap null or empty");
						String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
								"Effectivity.Error.InvalidEffectivityMap", context.getSession().getLanguage());
						ConfigTrace.TraceOut("ConfigExpressionModeler");
						throw new Exception("getCfgExpressionContext : " + strError);
					} else {
						strChangeUUID = (String) changeDataMap.get("to[Named Effectivity].from.id");
						// A named effectivity without a Named Effectivity source object fails the
						// whole call before any relationship is updated.
						if ((strChangeUUID == null) || strChangeUUID.isEmpty()) {
							ConfigTrace.Trace("ConfigExpressionModeler",
									"changeId null or empty");
							String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
									"Effectivity.Error.InvalidIds", context.getSession().getLanguage());
							ConfigTrace.TraceOut("ConfigExpressionModeler");
							throw new Exception("getCfgExpressionContext : " + strError);
						}
						strName = (String) changeDataMap.get("name");
						strUUID = (String) changeDataMap.get("physicalid");
						strType = (String) changeDataMap
								.get("to[Named Effectivity].from.type");
						strState = (String) changeDataMap
								.get("to[Named Effectivity].from.current");
						ConfigTrace.Trace("ConfigExpressionModeler",
								"strName  : " + strName);
						ConfigTrace.Trace("ConfigExpressionModeler",
								"strUUID  : " + strUUID);
						ConfigTrace.Trace("ConfigExpressionModeler",
								"strType  : " + strType);
						ConfigTrace.Trace("ConfigExpressionModeler",
								"strState : " + strState);

						// The publication status is passed on as a decimal string in the named
						// effectivity map.
						int publicationStatus = obj.isChangeReleased(context, strChangeUUID, strType, strState);

						String strActualValue = (String) changeExprMap.get("actualValue");

						EffectivityExpression atomBasedExpression = new EffectivityExpression(context, strActualValue);
						Map exprXML = atomBasedExpression.getXML(context, false, false, true);

						String xmlExpression = (String) exprXML.get("xmlExpression");
						String[] xmlExpressionArray = new String[] { xmlExpression };
						Map currentNamedEffectivityMap = new HashMap();
						currentNamedEffectivityMap.put("name", strName);
						currentNamedEffectivityMap.put("description", "");
						currentNamedEffectivityMap.put("UUID", strUUID);
						currentNamedEffectivityMap.put("XMLExpression", xmlExpressionArray[0]);
						currentNamedEffectivityMap.put("publicationStatus", Integer.toString(publicationStatus));

						configCtxListResult.add(currentNamedEffectivityMap);
					}
				}
				changeIndex++;
			} // while
		} // if

		if (!configDataWithRelidList.isEmpty()) {
			// The developed form is requested first, then the simplified one.
			short[] binaryRequest = new short[2];
			binaryRequest[0] = DEVELOPED_EXPR;
			binaryRequest[1] = SIMPLIFIED_EXPR;

			Map wsResultMap = ConfigEngineServices.getXMLExpressionForEffectivity(context, configDataWithRelidList,
					configCtxListResult, CURRENT_VIEW, binaryRequest);
			String xmlTable[] = (String[]) wsResultMap.get("xmlExpression");
			List xmlDictList = (List) wsResultMap.get("xmlDictionary");
			StringList xmlDict = new StringList();
			xmlDict.addAll(xmlDictList);

			int index = 0;
			Map currentData = null;
			// xmlTable is read by position, so the engine must return one expression per entry of
			// configDataWithRelidList, in the same order.
			for (Iterator iterator = configDataWithRelidList.iterator(); iterator.hasNext();) {
				currentData = (Map) iterator.next();

				// Creation of the expression object from the XML expression and its dictionary.
				EffectivityExpression atomBasedExpression1 = new EffectivityExpression(context, xmlTable[index],
						xmlDict, null);
				currentData.put("effectivityExpression", atomBasedExpression1);
				index++;
			} // next config data
		} // end of if

		// The full input list is passed, including entries left with an empty expression
		// attribute.
		ConfiguredEntity.setEffectivity(context, configDataList, false);

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return resultMap;
	}

	/**
	 * Sets effectivity on relationships from synchro data. relIds and configDataList are paired by
	 * index and must be the same size. Each config map needs an "impactingCriteriaKey" list, and
	 * maps with a binary also need a mutable "criteriaCfgKey" list. The returned map is never
	 * filled.
	 */
	public static Map<String, String> setRelEffectivityForSynchro(Context context, String[] relIds, MapList configDataList) throws Exception, FrameworkException {
		String traceCategory = "ConfigExpressionModeler";
		ConfigTrace.TraceIn(traceCategory,"setRelEffectivityForSynchro");

		Map<String, String> result = new HashMap<String, String>();
		StringList StrListChangeAction = new StringList();
		MapList MapListChangeAction = new MapList();
		MapList changeInfos = null;
		MapList changeExpressions = null;

		String strEffectivityFromSynchro = "";
		Map<String,String> changeExprMap = null;

		// A size mismatch throws before any lookup or write.
		if(relIds.length != configDataList.size()) {
			// input list of relids and eff data (startDate and expr ID) should have the same size
			String errorMsg = EnoviaResourceBundle.getProperty(context,"Effectivity", "Effectivity.Error.InputArgsMustBeSameSize)",
					context.getSession().getLanguage());
			ConfigTrace.TraceOut(traceCategory);

			throw new FrameworkException(errorMsg);
		}
		else {
			String id = "";
			MapList relInfosMapList = new MapList();
			Map<String, String> curRelInfo = null;
			boolean valueNotInputRelID = false ;

			// if rels are passed by value, need to convert them to relid
			// assuming that all will be passed the same way
			for(int i = 0;i < relIds.length; i++){
				id = relIds[i];
				ConfigTrace.Trace(traceCategory,"input rel to set : "+  id);

				// One id without a dot switches the whole array to a getInfo lookup, and entries
				// gathered before the break are dropped. Mixing both forms in one call is not
				// handled.
				if (!id.contains(".")) {
					valueNotInputRelID = true;
					break;
				}
				curRelInfo = new HashMap<String, String>();
				curRelInfo.put("id[connection]", id);
				relInfosMapList.add(curRelInfo);
			}
			if(valueNotInputRelID) {
				relInfosMapList = DomainRelationship.getInfo(context, relIds, new StringList("id[connection]"));
			}

			MapList allCfgData = new MapList();
			// compile header, change mgt, effectivity expression XML
			for(int j = 0; j < configDataList.size(); j ++){
				Map<String, Object> curConfigDataMap = (Map<String, Object>) configDataList.get(j);
				ConfigTrace.Trace(traceCategory,"input configDataList number : "+  j+" has content : "+ curConfigDataMap.toString());

				// Config data and relationship ids are paired by index, so relInfosMapList must
				// stay in input order with one entry per input id.
				curConfigDataMap.put("id[connection]", ((Map) relInfosMapList.get(j)).get("id[connection]"));

				List impactingCriteriaKeys = (List) curConfigDataMap.get("impactingCriteriaKey");
				if(!impactingCriteriaKeys.isEmpty()) {
					//we have impacting criteria, let's add them to the list of change actions of interest we will need to analyze for all this so that they get the models eventually !
					ConfigTrace.Trace(traceCategory,"input configData has impacting criteria (CA)");
					Iterator<String> iterCrit = impactingCriteriaKeys.iterator();
					while(iterCrit.hasNext()){
						String rel = iterCrit.next() ;
						ConfigTrace.Trace(traceCategory,"input configData has change data : " + rel);
						// Each change id is kept once, however many config data name it, so the
						// change is queried and resolved only once.
						if(StrListChangeAction.contains(rel)== false){
							StrListChangeAction.add(rel);

							changeExprMap = new HashMap<String, String>();
							changeExprMap.put("id", rel);
							MapListChangeAction.add(changeExprMap);
						}
					}
				}

				String compiledBinary = (String) curConfigDataMap.get("compiledBinary");
				// The literal string "null" counts as no binary, the same as null or empty.
				if(compiledBinary != null && !("null".equalsIgnoreCase(compiledBinary)) && !compiledBinary.isEmpty()) {
					ConfigTrace.Trace(traceCategory,"Adding the following binary to get the XML from : " + compiledBinary);
					// allCfgData keeps the input order. Only these maps receive criteriaCfgKey
					// updates and an effectivityExpression.
					allCfgData.add(curConfigDataMap);
				}
				else {
					// no compiled binary: the expression attribute is cleared
					curConfigDataMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION,  "");
				}
			}

            List changeActionsForXML = new LinkedList();
			if(!StrListChangeAction.isEmpty()) {
				// Prepare for getting the names for the change action
				ConfigTrace.Trace(traceCategory,"query to get the CA attributes");

				String strChangeID		= "";
				String strChangeName	= "";
				String strChangeUUID	= "";
				String strChangeDescr	= "";
				String strChangeType	= "";
				String strChangeState	= "";

				// fetch required fields like name
				EffectivityFramework StrListed = new EffectivityFramework();

				StringList busSelects = new StringList(5);
				busSelects.add("name");
				busSelects.add("id");
				busSelects.add("type");
				busSelects.add("current");
				busSelects.add("physicalid");
				String[] changeActionArray	= Arrays.copyOf(StrListChangeAction.toArray(), StrListChangeAction.size(), String[].class);

				changeInfos = DomainObject.getInfo(context, changeActionArray, busSelects);
				// The expressions are read by the same index j as changeInfos, so both lists must
				// come back in the order of StrListChangeAction. MapListChangeAction is built
				// alongside it for that reason.
				changeExpressions = StrListed.getObjectExpression(context, MapListChangeAction);
				for(int j = 0; j < changeInfos.size(); j ++) {
					Map changeData = (Map) changeInfos.get(j);
					// Any bad change data throws here, before setEffectivity, so none of the
					// relationships are written.
					if(changeData == null || changeData.isEmpty()) {
						ConfigTrace.Trace(traceCategory,"changeDataMap null or empty");
						String errorMsg = EnoviaResourceBundle.getProperty(context,"Effectivity", "Effectivity.Error.ErrorGettingChangeEffectivity",
								context.getSession().getLanguage());
						ConfigTrace.TraceOut(traceCategory);

						throw new Exception("setRelEffectivityForSynchro : "+ errorMsg);
					}

					Map<String, String> curMapListData = (Map<String, String>) changeExpressions.get(j);
					if(curMapListData == null || curMapListData.isEmpty()) {
						ConfigTrace.Trace(traceCategory,"changeExprMap null or empty");
						String errorMsg = EnoviaResourceBundle.getProperty(context,"Effectivity", "Effectivity.Error.InvalidEffectivityMap",
								context.getSession().getLanguage());
						ConfigTrace.TraceOut(traceCategory);

						throw new Exception("setRelEffectivityForSynchro : "+ errorMsg);
					}
					strChangeID	= (String) changeData.get("id");
					if(strChangeID == null || strChangeID.isEmpty()) {
						ConfigTrace.Trace(traceCategory,"changeId null or empty");
						String errorMsg = EnoviaResourceBundle.getProperty(context,"Effectivity", "Effectivity.Error.InvalidIds",
								context.getSession().getLanguage());
						ConfigTrace.TraceOut(traceCategory);

						throw new Exception("setRelEffectivityForSynchro : "+ errorMsg);
					}

					strChangeName = (String) changeData.get("name");
					strChangeUUID = (String) changeData.get("physicalid");
					strChangeType = (String) changeData.get("type");
					strChangeState = (String) changeData.get("current");

					ConfigTrace.Trace(traceCategory,"Found data for change number "+(j+1));
					ConfigTrace.Trace(traceCategory,"  change id             : "+strChangeID);
					ConfigTrace.Trace(traceCategory,"  change name           : "+strChangeName);
					ConfigTrace.Trace(traceCategory,"  change UUID           : "+strChangeUUID);
					ConfigTrace.Trace(traceCategory,"  change type           : "+strChangeType);
					ConfigTrace.Trace(traceCategory,"  change state          : "+strChangeState);
					// A change of this type aborts the whole call. Only change actions are
					// resolved below.
					if (strChangeType.equals("VPMCfgApplicability")) {
						ConfigTrace.Trace(traceCategory,"This change data is an ECA, we do not support this case");
						String errorMsg = EnoviaResourceBundle.getProperty(context,"Effectivity", "Effectivity.Error.InvalidIds",
								context.getSession().getLanguage());
						ConfigTrace.TraceOut(traceCategory);

						throw new Exception("setRelEffectivityForSynchro : "+ errorMsg);
					}
					else {
						// we have a change action
						Object changeActionFactory = Class.forName("com.lanvebex.enovia.changeaction.factory.ChangeActionFactory")
			                    .getDeclaredMethod("CreateChangeActionFactory")
			                    .invoke(null);
			            // Both the factory and the services method are looked up by name at run
			            // time. A missing class or method comes out of this method as a reflection
			            // exception.
			            IChangeAction curChgActionObj = (IChangeAction) Class.forName("com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices").getDeclaredMethod("retrieveChangeActionFromDatabase", new Class[] { matrix.db.Context.class, String.class })
			                    .invoke(changeActionFactory, context, strChangeID);

			            strEffectivityFromSynchro = curChgActionObj.GetXMLApplicabilityExpression(context);
			            ConfigTrace.Trace(traceCategory,"  change expression     : "+strEffectivityFromSynchro);
			            // create the list of logical models Id for this expression
			            Set<String> expressionModelIds = ConfigXMLServices.getModelIdsinDBFromXML(context, strEffectivityFromSynchro);
						ConfigTrace.Trace(traceCategory,"  number of models : "+expressionModelIds.size());

			            // populate the criteriaCfgKey of the config data impacted by this change
			            for(String expressionModelId: expressionModelIds) {
							ConfigTrace.Trace(traceCategory,"  model ID : "+expressionModelId);
			            	Map<String,Object> curCfgDataMap ;
			            	List curImpactingCriteriKeys ;
			            	// Config data without a compiled binary are not in allCfgData, so they
			            	// never get model ids from the change.
			            	int nbConfigDatas = allCfgData.size();
							for (int curDataID = 0; curDataID < nbConfigDatas; curDataID++) {
								curCfgDataMap = (Map<String, Object>)allCfgData.get(curDataID);
								curImpactingCriteriKeys = (List) curCfgDataMap.get("impactingCriteriaKey");
								if(!curImpactingCriteriKeys.isEmpty()) {
									Iterator curImpactingCriterisKeysIter = curImpactingCriteriKeys.iterator();
									while(curImpactingCriterisKeysIter.hasNext()){
										// Impacting keys are compared with the change's
										// physicalid, so a model lands in criteriaCfgKey only for
										// config data that named this change by its physical id.
										if(((String) curImpactingCriterisKeysIter.next()).equals(strChangeUUID)){
											ConfigTrace.Trace(traceCategory,"found a match");
									        List criteriaCfgKey = (List)curCfgDataMap.get("criteriaCfgKey");
									        // Both branches add the model only once, so
									        // criteriaCfgKey holds no duplicates.
									        if (criteriaCfgKey.isEmpty()){
									        	criteriaCfgKey.add(expressionModelId);
									        }
									        else {
									        	if(!criteriaCfgKey.contains(expressionModelId)){
									        		criteriaCfgKey.add(expressionModelId);
									        	}
									        }

										}
									}
								}
							}
			            }

						// A cancelled change counts as released, the same as a completed one.
						int pubStatus = CHANGE_INWORK;
						if( curChgActionObj.isComplete(context) ||  curChgActionObj.isCancelled(context)) {
							pubStatus = CHANGE_RELEASED;
						}

						// finally setting the data for all modeler
						Map<String,String> changeActionData = new HashMap<String,String>();
						changeActionData.put("name",strChangeName);
						// The description is always the empty string here.
						changeActionData.put("description", strChangeDescr);
						changeActionData.put("UUID",strChangeUUID);
						changeActionData.put("XMLExpression",strEffectivityFromSynchro);
						changeActionData.put("publicationStatus", Integer.toString(pubStatus));
						changeActionsForXML.add(changeActionData);
					}
				}
			}

			if(!allCfgData.isEmpty()) {
				// we have effectivity expression to set
				short types[] = {DEVELOPED_EXPR, SIMPLIFIED_EXPR};
				Map<String, Object> xmlExpressionDataMap = ConfigEngineServices.getXMLExpressionForEffectivity(context, allCfgData, changeActionsForXML, CURRENT_VIEW, types);
				String[] xmlExpressions = (String[]) xmlExpressionDataMap.get("xmlExpression");

				List xmlDictionary = (List) xmlExpressionDataMap.get("xmlDictionary");
				StringList stringList = new StringList();
				// One dictionary is shared by every expression object built below.
				stringList.addAll(xmlDictionary);

				// now that we have the XMLs, let's set the expressions to the rels
				int currentRelForExpressionInput = 0;
				String xmlToSet = null;
				for(Iterator iter = allCfgData.iterator(); iter.hasNext();) {
					Map curCfgData = (Map) iter.next();
					// xmlExpressions is indexed by position in allCfgData, so it must hold one
					// entry per config data that has a binary, in the same order.
					xmlToSet = xmlExpressions[currentRelForExpressionInput];

					EffectivityExpression expressionObject = new EffectivityExpression(context, xmlToSet, stringList, null);
					curCfgData.put("effectivityExpression", expressionObject);

					currentRelForExpressionInput++;
				}
			}

			// This runs on the full configDataList even when allCfgData is empty, so entries
			// without a binary are written with the cleared expression.
			ConfiguredEntity.setEffectivity(context, configDataList, false);
		}

		ConfigTrace.TraceOut(traceCategory);
		// This is always the empty map created at the start.
		return result;
	}

	/**
	*
	* Attach models on the input reference
	* in addition update the operation status on the given map
	*
	* @param context , the eMatrix Context object
	* @param referenceId - the reference extension to attach models
	* @param contextId - Context Id of root product
	* @param inputModelsIds - List of model Physical Ids which need to be attached
	* @param resultMap - map updated with the operation status of each model
	* @return a map with key as model Id and value  as operation status
	* @throws Exception if any MQL operation fails
	*/
	 @Deprecated
	 public static HashMap<String, String> attachModels(Context context,String referenceId, String contextId, List<String> inputModelsIds, HashMap<String,String> resultMap) throws Exception {

	  String traceCategory = "ConfigExpressionModeler";
	  ConfigTrace.TraceIn(traceCategory,"attachModels");
	  ConfigTrace.Trace(traceCategory,"=============================================================");
	  ConfigTrace.Trace(traceCategory,"===== EffectivityFramework.attachModels Execution START =====");
	  ConfigTrace.Trace(traceCategory,"=============================================================");

	  try {
	   // reference id is null or empty then throw exception
	   if((referenceId == null) || (referenceId.isEmpty())) {
		ConfigTrace.TraceOut(traceCategory);
		throw new Exception("ERROR : EffectivityFramework.attachModels Reference ID is null...!");

	   } else {
	    ConfigTrace.Trace(traceCategory,"EffectivityFramework.attachModels strReferenceID = " + referenceId);

	    // list containing all model ids which need to be attached
	    List<String> modelList = new ArrayList<String>(inputModelsIds);

	    // Gets the Model physical id of the current reference
	    StringList busSelectList = new StringList(2);
	    busSelectList.add("id");
	    busSelectList.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT +"].to.physicalid");
		busSelectList.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT +"].physicalid");

	    // Object to relationship select list
	    StringList relSelects = new StringList();
	    relSelects.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].to.physicalid");
		relSelects.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].physicalid");

	    // List containing ModelId which are already connected
	    StringList connectedModelPhysicalIds = null;

	    Map busMap = null;

	    DomainObject refObj = DomainObject.newInstance(context, referenceId);

	    busMap = refObj.getInfo(context, busSelectList, relSelects);

	    if (busMap != null) {

	     connectedModelPhysicalIds = (StringList) busMap.get("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].to.physicalid");

	    }

	    // The first-attach event is logged before the limit check, so it is logged even when the
	    // call then throws.
	    if ((connectedModelPhysicalIds == null) || (connectedModelPhysicalIds.equals("null"))) {

	    	connectedModelPhysicalIds = new StringList();

	    	// logging first attach log
			ConfiguredEntitiesFactory.getConfiguredEntityLogEvent(context)
			.logFirstAttachContext(context, contextId);

	    }

	    // The intersection keeps the order of the connected list. resultMap, passed in by the
	    // caller, is written to in place, so the caller sees these entries even if the call later
	    // throws. inputModelsIds must not be null.
	    List<String> alreadyAttachedModel = new ArrayList<String>(connectedModelPhysicalIds);

	    // Finds the intersection of modelsList and alreadyAttachedModel
	    alreadyAttachedModel.retainAll(modelList);

	    int alreadyAttModelSize = alreadyAttachedModel.size();
	    // it will set the already connected model status
	    for (String modelId : alreadyAttachedModel) {
	     resultMap.put(modelId, AttachStatus.ALREADY_ATTACHED.toString());

	     ConfigTrace.Trace(traceCategory,"EffectivityFramework.attachModels - Model - " + modelId + " "
	       + "Status - " + AttachStatus.ALREADY_ATTACHED.toString());
	    }
	    // Removes already connected model ids from models lis
	    modelList.removeAll(alreadyAttachedModel);

	    long startTime = System.currentTimeMillis();

	    // Only requested models count toward the limit. Example: with 3 models connected, 1 of
	    // them requested, and 4 new ones, 1 + 4 = 5 is checked, and the 2 unrequested connections
	    // are ignored. A duplicate id in the input counts twice.
	    int sizeOfListToAttach = alreadyAttModelSize + modelList.size(); //total number of models that we want to attach or want to be attached
	    // get the limit, and then compare the result
	    int maxNumberOfObj = ConfigServicesToolbox.getExpressionServices(context, ConfigExpressionXMLServices.getXSDPath(context)).getMaximumModelCriteriaNumberAllowed();
	    // The limit is checked before any connect, so an oversize request connects nothing.
	    // ALREADY_ATTACHED entries are still left in resultMap.
	    if (sizeOfListToAttach > maxNumberOfObj) {
	    	ConfigTrace.Trace("ConfigExpressionModeler","Error, trying to attach "+ sizeOfListToAttach +" when the limit is at "+maxNumberOfObj);
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	    	throw new Exception("Error, trying to attach "+ sizeOfListToAttach +" when the limit is at "+maxNumberOfObj);
	    }

	    for (String modelPhyId : modelList) {

	     try {

	      // The first failed connect is rethrown. Models connected before it stay connected and
	      // are already marked ATTACHED in the caller's resultMap.
	      DomainRelationship.connect(context, referenceId, RELATIONSHIP_CONFIGURATION_CONTEXT,
	        modelPhyId, true);
	      resultMap.put(modelPhyId, AttachStatus.ATTACHED.toString());
	      ConfigTrace.Trace(traceCategory,"EffectivityFramework.attachModels - Model - " + modelPhyId + " "
	        + "Status - " + AttachStatus.ATTACHED.toString());

	     } catch (Exception exp) {
	      ConfigTrace.Trace(traceCategory,"ERROR : EffectivityFramework.attachModels - " + "While attaching "
	        + "model - " + modelPhyId + " on Reference - " + referenceId);
	      ConfigTrace.Trace(traceCategory,"ERROR :  - " + exp.getMessage());
	      throw exp;
	     }
	    }

	    long endTime = System.currentTimeMillis();

	    ConfigTrace.Trace(traceCategory,"EffectivityFramework.attachModels total time taken by  " + modelList.size()
	      + " model(s) to attach process is - " + (endTime - startTime) + " ms");
	   }
	  } catch (Exception e) {
	   ConfigTrace.Trace(traceCategory,"ERROR : EffectivityFramework.attachModels - " + e.getMessage());
	   ConfigTrace.Trace("ConfigExpressionModeler",e);
	   ConfigTrace.TraceOut(traceCategory);
	   throw e;
	  }

	  ConfigTrace.Trace(traceCategory,"===========================================================");
	  ConfigTrace.Trace(traceCategory,"===== EffectivityFramework.attachModels Execution END =====");
	  ConfigTrace.Trace(traceCategory,"===========================================================");

	  ConfigTrace.TraceOut(traceCategory);
	  return resultMap;
	 }

	/**
	*
	* Detach models on the input reference
	*
	* @param context , the eMatrix Context object
	* @param referenceId - the reference extension to detach models. Required
	* @param inputModelsIds -the models to detach
	* @return a Map containing - modelId , operation status
	* @throws Exception if any MQL operation fails
	*/
	@Deprecated
	public static HashMap detachModels(Context context, String referenceId, List<String> inputModelsIds)
	  throws Exception {

	 String traceCategory = "ConfigExpressionModeler";
	 ConfigTrace.TraceIn(traceCategory,"detachModels");
	 ConfigTrace.Trace(traceCategory,"=============================================================");
	 ConfigTrace.Trace(traceCategory,"===== EffectivityFramework.detachModels Execution START =====");
	 ConfigTrace.Trace(traceCategory,"=============================================================");

	 HashMap resultMap = new HashMap();

	 try {
	  // if reference id is null or Empty then throw exception
	  if((referenceId == null) || (referenceId.isEmpty())) {
		ConfigTrace.TraceOut(traceCategory);
		throw new Exception("ERROR : EffectivityFramework.detachModels Reference ID is null...!");

	  } else {
	   ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels strReferenceID : " + referenceId);

	   // list contains Models which need to be detached
	   List<String> modelList = new ArrayList<String>(inputModelsIds);

	   // if models list is null or empty
	   if((modelList == null) || !(modelList.size() > 0)) {
	    ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels Input model list is null or empty...!");
	    ConfigTrace.TraceOut(traceCategory);
	    return resultMap;
	   }

	   String strRelId = null;
	   StringList relConfigContextList = null;
	   String referencePhysicalId = null;

	   // list of all connected Models (physical id)
	   StringList connectedModelPhysicalIdsList = null;

	   // connected model physical id to connection physical id
	   Map<String,String> modelIdToRelIdMap = new HashMap<String,String>();

	   // To fetch the Connected Models of the given reference
	   StringList busSelectList = new StringList(3);
	   busSelectList.add("id");
	   busSelectList.add("physicalid");
	   busSelectList.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT +"].to.physicalid");
	   busSelectList.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].physicalid");

	   // Object to relationship select list
	   StringList relSelects = new StringList();
	   relSelects.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].to.physicalid");
	   relSelects.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].physicalid");

	   // Map containing the data of the reference
	   Map busMap = null;

	   // findObject according to the physical id
	   DomainObject refObj = DomainObject.newInstance(context, referenceId);

	   busMap = refObj.getInfo(context, busSelectList, relSelects);

	   if (busMap != null) {
	    referencePhysicalId = (String) busMap.get("physicalid");

	    // Connected Model Ids Physical Ids
	    connectedModelPhysicalIdsList = (StringList) busMap.get("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].to.physicalid");

	    // Connection Rel Physical Ids
	    relConfigContextList = (StringList) busMap.get("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].physicalid");
	   }
	   // if ConnectedModelPhysicalIds list is null then create empty StringList
	   if ((connectedModelPhysicalIdsList == null) || (connectedModelPhysicalIdsList.equals("null"))) {
	    connectedModelPhysicalIdsList = new StringList();
	   }

	   if ((relConfigContextList == null) || (relConfigContextList.equals("null"))) {
	    relConfigContextList = new StringList();
	   }

	   for(int iModelId = 0; iModelId < connectedModelPhysicalIdsList.size(); iModelId++) {

	    // Models and connection ids are paired by index. This relies on both selects returning the
	    // connections in the same order and on the relationship list being at least as long.
	    modelIdToRelIdMap.put((String) connectedModelPhysicalIdsList.get(iModelId), (String) relConfigContextList.get(iModelId));
	   }

	   long startTime = System.currentTimeMillis();

	   // Only requested models that are actually connected are processed, in the order of the
	   // connected list.
	   List<String> commonModelList = new ArrayList<String>(connectedModelPhysicalIdsList);

	   // retains the common model from connected model and models needs to dettached
	   commonModelList.retainAll(modelList);

	   boolean canDetach = true;

	   // The revision check runs only when the request covers every connected model. Example: with
	   // 3 connected and 2 requested, detach goes ahead whatever revisions exist.
	   if (commonModelList.size() > 0 && commonModelList.size() == connectedModelPhysicalIdsList.size())
	   {
		   // Not possible to remove all Models when the reference has Configuration Revisions

		   /***************************************************/
		   /*
		    * **Contract unique string Used : **
		    * **Expression.Error.DetachNotPossible.ConfigurationRevision=**
		    */
		   /***************************************************/
		   String strLocalizedDetachError = ConfigErrorMessageService.getNLSErrorMessage(context,
				   "ExpressionStringResource",
				   "Expression.Error.DetachNotPossible.ConfigurationRevision", "Model cannot be detached because the reference has ConfigurationRevisions");
		   ConfigTrace.Trace(traceCategory,"Before removing all Models, check if the reference has any ConfigurationRevision");
		   List cnfgRevisionIds = ConfigurationRevisionFactory.getConfigurationRevisionFactory(context).getConfigurationRevisionServices(context).getCfgRevsForReference(context, referencePhysicalId);

		   if (cnfgRevisionIds != null && cnfgRevisionIds.size() > 0)
		   {
			   ConfigTrace.Trace(traceCategory,"This reference has " + cnfgRevisionIds.size() + " ConfigurationRevision, Models cannot be detached");
			   canDetach = false;

			   // Every requested model gets the revision error, and none are disconnected.
			   for(int iModelId = 0; iModelId < modelList.size(); iModelId++) {

				   String curModelId = modelList.get(iModelId);

				   if(resultMap.get(curModelId) == null) {
					   resultMap.put(curModelId, DetachStatus.ERROR.toString() + " : " + strLocalizedDetachError);
				   }
			   }
		   }
		   else
		   {
			   ConfigTrace.Trace(traceCategory,"This reference does not have any ConfigurationRevision");
		   }
	   }

	   if(canDetach)
	   {
	    /***************************************************/
	    /*
	     * **Contract unique string Used : **
	     * **Expression.Error.DetachNotPossible.EffectivityUsage=**
	     */
	    /***************************************************/
	    String strLocalizedDetachError = ConfigErrorMessageService.getNLSErrorMessage(context,
	      "ExpressionStringResource",
	      "Expression.Error.DetachNotPossible.EffectivityUsage", "Model cannot be detached because it is used by an effectivity expression");

	    for (String curModelId : commonModelList) {

	     ConfigTrace.Trace(traceCategory,"Going to detach model : " + curModelId);

	     strRelId = modelIdToRelIdMap.get(curModelId);
	     List<String> strRelIdList = new StringList(strRelId);

	     // Unlike attachModels, a failure here is recorded as ERROR for this model and the loop
	     // goes on with the rest.
	     try {
	      // detach is possible only for models which are not used in expressions
	      if (checkIfDetachIsPossible(context, referenceId, curModelId)) {

	       DomainRelationship.disconnect(context, Arrays.copyOf(strRelIdList.toArray(), strRelIdList.size(), String[].class));
	       resultMap.put(curModelId, DetachStatus.DETACHED.toString());
	       ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels - Model - " + curModelId + " "
	         + "Status - " + DetachStatus.DETACHED.toString());
	      } else {

	       ConfigTrace.Trace(traceCategory,"ERROR : EffectivityFramework.detachModels - Model - " + curModelId
	         + " is in use... and cannot be detached");
	       // error in case effectivity expression is defined
	       resultMap.put(curModelId, DetachStatus.ERROR.toString() + ":" + curModelId + " " + strLocalizedDetachError);
	       ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels - Model - " + curModelId + " "
	         + "Status - " + DetachStatus.ERROR.toString());
	      }

	     } catch (Exception exp) {
	      ConfigTrace.Trace(traceCategory,"ERROR : EffectivityFramework.detachModels - " + "While detaching "
	        + "model - " + curModelId + " on Reference - " + referenceId);
	      resultMap.put(curModelId, DetachStatus.ERROR.toString() + ":" + exp.getMessage());
	      ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels - Model - " + curModelId + " "
	        + "Status - " + DetachStatus.ERROR.toString());
	     }
	    }
	   }

	   long endTime = System.currentTimeMillis();

	   ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels total time taken by " + commonModelList.size()
	     + " model(s) to detach process is " + (endTime - startTime) + " ms");

	   // Whatever was requested and not connected is reported as already detached, whether or not
	   // detach was allowed.
	   modelList.removeAll(commonModelList);

	   // This also runs after a refused detach, so requested models that are not connected end as
	   // ALREADY_DETACHED and override the revision error set above.
	   for (String modelId : modelList) {
	    resultMap.put(modelId, DetachStatus.ALREADY_DETACHED.toString());
	    ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels - Model - " + modelId + " , "
	      + "Status - " + DetachStatus.ALREADY_DETACHED.toString());
	   }
	  }
	 } catch (Exception e) {
	  ConfigTrace.Trace(traceCategory,"ERROR : EffectivityFramework.detachModels - " + e.getMessage());
	  ConfigTrace.Trace("ConfigExpressionModeler",e);
	  ConfigTrace.TraceOut(traceCategory);
	  throw e;
	 }

	 ConfigTrace.Trace(traceCategory,"===========================================================");
	 ConfigTrace.Trace(traceCategory,"===== EffectivityFramework.detachModels Execution END =====");
	 ConfigTrace.Trace(traceCategory,"===========================================================");

	 ConfigTrace.TraceOut(traceCategory);

	 return resultMap;
	}
}
