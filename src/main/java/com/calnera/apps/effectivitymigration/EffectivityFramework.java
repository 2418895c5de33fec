/*
 * Reads and writes the effectivity of business objects and connections. It converts between three
 * forms: the stored actual form, which names variables by physical id; the readable display form;
 * and the XML expression and dictionary exchanged with the configuration engine through
 * ConfigEngineServices. Plain reads and writes go through getExpression and setExpression, which
 * use ConfiguredEntity for the current view and ChangeConfiguredEntity for the proposed view.
 * Change work follows one path: getXMLSourceExpression gathers a connection's usages,
 * getXMLChangeRef turns them into ChangeRef XML, the engine generates binaries and computes a
 * view, and setRelProposedExpression writes the expression and then the binaries. An instance
 * keeps state its methods share: the context object or connection id, the change id that proposed
 * writes read, cached command settings, display separators and the dictionary root being built.
 */
package com.calnera.apps.effectivitymigration;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.calnera.apps.effectivity.IEffectivityOnChange;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIExpression;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.transform.JDOMSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.db.RelationshipTypeList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Instance fields such as the change id, the cached settings and the dictionary root carry over
 * from one call to the next on the same instance, so two threads using one instance would see each
 * other's values. The static methods use only their arguments and the static flags.
 */
public class EffectivityFramework
{ 
    /**
     * When these static flags are set, methods return canned data or skip writes.
     */
    private static boolean                       _simulation                                  = false;
    /**
     * Second simulation flag, checked only by createChangeEffectivity, setEffectivityOnChange,
     * getEffectivityOnChange and getRelProposedExpression. The object and connection methods check
     * _simulation instead.
     */
    private static boolean                       _simulationR210                              = false;
    private static boolean                       _displayTimings                              = false;
    public static String                         _interfaceName                               = "Effectivity Framework";
    /**
     * Schema name resolved once when the class loads; addNamedEffectivityInterface passes it to
     * MQL as the interface to add. It is public and not final, so any code can replace it for
     * every instance at once.
     */
    public static String                         _interfaceNamedEffectivity                   = PropertyUtil.getSchemaProperty("interface_NamedEffectivity");
    public String                                _jpoName                                     = "emxEffectivityFramework";
    /**
     * Holds the id given to a constructor or to setObjectId. setRelId blanks it, so at most one of
     * the two context ids is non-empty at a time.
     */
    private String                               _contextObjectId                             = "";
    private String                               _contextRelId                                = "";
    /**
     * While true, getXMLChangeRef builds a dictionary document next to the expression and returns
     * it under XML_DICTIONARY. The field starts true and this class never assigns it again.
     */
    private boolean                              _createDictionary                            = true;
    /**
     * Root element of the dictionary document that getXMLChangeRef is building. It is assigned
     * before that method's ChangeRef loop appends entries to it, and it still points at the last
     * document after the method returns.
     */
    private Element                              _rootElementDD;
    /**
     * getXMLChangeRef sets this to true, and empties the sequence list below, each time it starts
     * a dictionary from the empty root.
     */
    private boolean                              _addDateDictionary                           = false;
    private StringList                           _sequenceListDictionary                      = new StringList(1);
    /**
     * Schema names are looked up through PropertyUtil once, at class load. The SELECT_ constants
     * wrap them in attribute[...], interface[...], to[...] or from[...] so they work as getInfo
     * selectables and in MQL select clauses.
     */
    public static final String                   ATTRIBUTE_EFFECTIVITY_TYPES                  = PropertyUtil.getSchemaProperty("attribute_EffectivityTypes");
    public static final String                   ATTRIBUTE_EFFECTIVITY_EXPRESSION             = PropertyUtil.getSchemaProperty("attribute_EffectivityExpression");
    public static final String                   ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY      = PropertyUtil.getSchemaProperty("attribute_EffectivityExpressionBinary");
    public static final String                   ATTRIBUTE_EFFECTIVITY_COMPILED_FORM          = PropertyUtil.getSchemaProperty("attribute_EffectivityCompiledForm");
    public static final String                   ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA       = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteria");
    public static final String                   SELECT_ATTRIBUTE_EFFECTIVITY_TYPES           = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_TYPES + "]";
    public static final String                   SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION      = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";
    public static final String                   INTERFACE_EFFECTIVITY_FRAMEWORK              = PropertyUtil.getSchemaProperty("interface_EffectivityFramework");
    public static final String                   RELATIONSHIP_EFFECTIVITY_USAGE               = PropertyUtil.getSchemaProperty("relationship_EffectivityUsage");
    public static final String                   SELECT_TO_EFFECTIVITY_USAGE                  = "to[" + EffectivityFramework.RELATIONSHIP_EFFECTIVITY_USAGE + "]";
    public static final String                   ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES       = PropertyUtil.getSchemaProperty("attribute_EffectivityVariableIndexes");
    public static final String                   SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES + "]";
    public static final String                   ATTRIBUTE_EFFECTIVITY_USAGE_INDEX            = PropertyUtil.getSchemaProperty("attribute_EffectivityUsageIndex");
    public static final String                   SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK       = "interface[" + EffectivityFramework.INTERFACE_EFFECTIVITY_FRAMEWORK + "]";
    public static final String                   SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM   = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_COMPILED_FORM + "]";
    public static final String                   SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX     = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]";
    /**
     * Instance defaults read from system properties when the object is built. setDisplaySeparators
     * reads them again with the context and falls back to the storage separators only when that
     * lookup throws.
     */
    public String                                RANGE_SEPARATOR_DEFAULT                      = PropertyUtil.getProperty("emxEffectivity.Default.RangeSeparator");
    public String                                VALUE_SEPARATOR_DEFAULT                      = PropertyUtil.getProperty("emxEffectivity.Default.SequenceSeparator");
    /**
     * Keys of the row maps returned by the read methods. ACTUAL_VALUE holds the stored actual form
     * and DISPLAY_VALUE the readable form. LIST_VALUE and LIST_VALUE_ACTUAL hold the display and
     * actual row lists, which are added only when expression rows are requested.
     */
    public static final String                   ACTUAL_VALUE                                 = "actualValue";
    public static final String                   CLEAR_SELECTION                              = "clearSelection";
    public static final String                   DISPLAY_VALUE                                = "displayValue";
    public static final String                   LIST_VALUE                                   = "listValue";
    public static final String                   LIST_VALUE_ACTUAL                            = "listValueActual";
    /**
     * Keys of the binary maps produced by the engine calls and by getFilterCompiledBinary.
     * setRelBinary reads COMPILED_BINARY_EXPR, BINARY_EXPR and CRITERIA_CFGKEY, the last one being
     * a list of criteria ids.
     */
    public static final String                   COMPILED_BINARY_EXPR                         = "compiledBinary";
    public static final String                   BINARY_EXPR                                  = "binaryExpr";
    public static final String                   CRITERIA_CFGKEY                              = "criteriaCfgKey";
    /**
     * getEffectivityTypeSettings lists the commands whose names start with this prefix followed by
     * "Effectivity", so the pattern it sends is CFFEffectivity*.
     */
    public static final String                   APP_TRIGRAM                                  = "CFF";
    public static final String                   EFFECTIVITY_TYPE                             = "effectivityType";
    public static final String                   MODE_TYPE                                    = "modeType";
    /**
     * Names of settings read from effectivity and mode commands. getEffectivityUsage and
     * getExpressionSequence compare the CMD_SETTING_CATEGORYTYPE value with CATEGORY_TYPE_SEQUENCE
     * and skip every other category.
     */
    public static final String                   CMD_SETTING_SEARCHTYPE                       = "searchType";
    public static final String                   CMD_SETTING_ALLOWRANGE                       = "allowRange";
    public static final String                   CMD_SETTING_MODE                             = "Mode";
    public static final String                   CMD_SETTING_REGISTEREDSUITE                  = "Registered Suite";
    public static final String                   CMD_SETTING_FORMAT                           = "Format";
    public static final String                   CMD_SETTING_LABEL                            = "Label";
    public static final String                   CMD_SETTING_SHORTNOTATION                    = "Short Notation";
    public static final String                   CMD_SETTING_LONGNOTATION                     = "Long Notation";
    public static final String                   CMD_SETTING_EXPANDPROGRAM                    = "expandProgram";
    public static final String                   CMD_SETTING_RELATIONSHIP                     = "relationship";
    public static final String                   CMD_SETTING_TABLE                            = "table";
    public static final String                   CMD_SETTING_KEYWORD                          = "keyword";
    public static final String                   CMD_SETTING_CATEGORYTYPE                     = "categoryType";
    public static final String                   CMD_SETTING_CLEARSELECTION                   = "clearSelection";
    public static final String                   CMD_SETTING_SEQUENCESELECTABLE               = "sequenceSelectable";
    public static final String                   CMD_SETTING_SELECTION                        = "selection";
    public static final String                   KEYWORD_PREFIX                               = "@EF_";
    public static final String                   KEYWORD_IDX_PREFIX                           = "IDX@EF:";
    public static final String                   CMD_SETTING_SHOWOR                           = "showOr";
    public static final String                   CMD_SETTING_SHOWAND                          = "showAnd";
    public static final String                   KEYWORD_PHYSID_PREFIX                        = "PHY@EF:";
    public static final String                   CATEGORY_TYPE_DATE                           = "date";
    public static final String                   CATEGORY_TYPE_SEQUENCE                       = "sequence";
    /**
     * Three separator sets exist: storage ("-", ","), dialog ("~", "|") and display, which
     * setDisplaySeparators fills from properties.
     */
    public static final String                   INFINITY_SYMBOL_STORAGE                      = "^";
    public static final String                   RANGE_SEPARATOR_STORAGE                      = "-";
    public static final String                   VALUE_SEPARATOR_STORAGE                      = ",";
    public static final String                   RANGE_SEPARATOR_DIALOG                       = "~";
    public static final String                   VALUE_SEPARATOR_DIALOG                       = "|";
    public String                                RANGE_SEPARATOR_DISPLAY                      = "-";
    public String                                VALUE_SEPARATOR_DISPLAY                      = ",";
    public static final String                   PARENT_SEPARATOR                             = "|";
    public static final String                   KEYWORD_OPEN_BRACKET                         = "(";
    public static final String                   KEYWORD_CLOSE_BRACKET                        = ")";
    public static final String                   SERIES_OPEN_BRACKET                          = "[";
    public static final String                   SERIES_CLOSE_BRACKET                         = "]";
    /**
     * Operator words used when the proposed-view simulation joins two conditions as "... AND NOT
     * ...".
     */
    public static final String                   OPERATOR_AND                                 = "AND";
    public static final String                   OPERATOR_OR                                  = "OR";
    public static final String                   OPERATOR_NOT                                 = "NOT";
    /**
     * Selectable for an object's physical id. getXMLChangeRef reads it, and the named-effectivity
     * selectables append it after "to.".
     */
    public static final String                   SELECT_PHYSICALID                            = "physicalid";
    /**
     * Only checkParenthesis reads these two characters; other brackets such as '[' are not
     * counted.
     */
    private static final char                    OPEN_BRACE                                   = '(';
    private static final char                    CLOSE_BRACE                                  = ')';
    /**
     * Empty root that getXMLChangeRef parses when it builds an expression from nothing. The
     * namespace, the xsi declaration and the schema location it lacks are added after parsing.
     */
    private static final String                  XML_ROOT_ELEM                                = "<CfgExpression></CfgExpression>";
    private static final String                  XML_DEFAULT_NAMESPACE                        = "urn:com:lanvebex:config";
    private static final String                  XML_XSI_NAMESPACE                            = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String                  XML_LOCATION_NAMESPACE                       = "urn:com:lanvebex:config CfgExpressionDefinition.xsd";
    /**
     * Prefixed namespace for every element created or looked up in expression XML. A getChild call
     * without it would not find the prefixed elements.
     */
    private static final Namespace               DEFAULT_NAMESPACE                            = Namespace.getNamespace("Cfg", "urn:com:lanvebex:config");
    //
    // XML Definition
    //
    private static final String                  XML_EXPRESSION_ELEM                          = "Expression";
    private static final String                  XML_QUERY_ELEM                               = "QuerySelection";
    private static final String                  XML_DATE_ELEM                                = "Date";
    private static final String                  XML_SEQUENCE_ELEM                            = "Unit";
    private static final String                  XML_INTERVAL_ELEM                            = "Interval";
    private static final String                  XML_AND_ELEM                                 = "AND";
    private static final String                  XML_OR_ELEM                                  = "OR";
    private static final String                  XML_NOT_ELEM                                 = "NOT";
    private static final String                  XML_BOOLEAN_ELEM                             = "Boolean";
    private static final String                  XML_SINGLE_ELEM                              = "SingleValue";
    private static final String                  XML_LOWER_ELEM                               = "LowerValue";
    private static final String                  XML_UPPER_ELEM                               = "UpperValue";
    private static final String                  XML_INF_VALUE                                = "INF";
    /**
     * Key under which getResultantEffectivity expects each row to carry its map of XML expression
     * and dictionary.
     */
    private static final String                  XML_DATA                                     = "xmlData";
    private static final String                  XML_QUERY_MODE_ATTRIB                        = "QueryMode";
    private static final String                  XML_NAME_ATTRIBUTE                           = "Name";
    private static final String                  XML_DATE_NAME_VALUE                          = "date";
    private static final String                  XML_QUERY_MODE_STANDARD                      = "Standard";
    //
    // Dictionary
    //
    private static final String                  XML_DICTIONARY_ROOT_ELEM                     = "<CfgDictionary/>";
    /**
     * Dictionary counterparts of the expression namespace and schema location. Dictionary elements
     * are created in DICTIONARY_DEFAULT_NAMESPACE, never in DEFAULT_NAMESPACE.
     */
    private static final String                  XML_DICTIONARY_DEFAULT_NAMESPACE             = "urn:com:lanvebex:config:dictionary";
    private static final String                  XML_DICTIONARY_LOCATION_NAMESPACE            = "urn:com:lanvebex:config:dictionary CfgDictionaryDefinition.xsd";
    private static final Namespace               DICTIONARY_DEFAULT_NAMESPACE                 = Namespace.getNamespace("Cfg", "urn:com:lanvebex:config:dictionary");
    private static final String                  XML_CFGKEY_ATTRIBUTE                         = "Uuid";
    /**
     * Fixed Uuid written on the root of every dictionary built from the empty root. The ChangeRef
     * entries under that root carry the ids passed to getXMLChangeRef instead.
     */
    private static final String                  XML_CFGKEY_VALUE                             = "12345678901234567890123456789012";
    private static final String                  XML_CFGKEY_DATE_VALUE                        = "12345678901234567890123456789023";
    /**
     * Map keys for the XML expression and its dictionary. The value under XML_EXPRESSION is a
     * String in maps from getXML, but a one-element String array in maps from getXMLChangeRef,
     * getXMLFilterWithChange and the engine view computation, so each reader casts to the form its
     * producer gives.
     */
    private static final String                  XML_EXPRESSION                               = "xmlExpression";
    private static final String                  XML_DICTIONARY                               = "xmlDictionary";
    //
    // Named Effectivity
    //
    private static final String                  XML_CHANGEREF_ELEM                           = "ChangeRef";
    /**
     * Change id handed to ChangeConfiguredEntity on proposed-view writes. setRelProposedExpression
     * sets it right before writing, so after a write it holds the last change id used, or an empty
     * string after refreshProposedEffectivity or cancelProposedEffectivity.
     */
    private String                               _contextChangeId                             = "";

    /**
     * Operation names, compared ignoring case. updateRelProposedExpression branches on
     * CUT_OPERATION and ADD_OPERATION, and performOperationWithChange maps them to the engine's
     * cut and constrain operations.
     */
    public static final String                   ADD_OPERATION                                = "add";
    public static final String                   CUT_OPERATION                                = "cut";
    public static final String                   PUBLISH_OPERATION                            = "publish";
    /**
     * Named-effectivity schema names, resolved at class load like the constants above but not
     * final, so any code can reassign them for every instance.
     */
    public static String                         TYPE_NAMED_EFFECTIVITY                       = PropertyUtil.getSchemaProperty("type_NamedEffectivity");
    public static String                         POLICY_NAMED_EFFECTIVITY                     = PropertyUtil.getSchemaProperty("policy_NamedEffectivity");
    public static String                         RELATIONSHIP_NAMED_EFFECTIVITY               = PropertyUtil.getSchemaProperty("relationship_NamedEffectivity");
    /**
     * Selectables from a change, across the Named Effectivity relationship, to its named
     * effectivity object. The bare form answers True or False; the others return that object's
     * name, id, physical id, expression and variable indexes.
     */
    public static String                         SELECT_NAMED_EFFECTIVITY                     = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "]";
    public static String                         SELECT_NAMED_EFFECTIVITY_NAME                = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to.name";
    public static String                         SELECT_NAMED_EFFECTIVITY_ID                  = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to.id";
    public static String                         SELECT_NAMED_EFFECTIVITY_PHY_ID              = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to." + EffectivityFramework.SELECT_PHYSICALID;
    public static String                         SELECT_NAMED_EFFECTIVITY_EXPRESSION          = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to." + EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION;
    public static String                         SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX        = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to." + EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES;
    // view modes
    public static String                         CURRENT_VIEW                                 = "current";
    public static String                         PROPOSED_VIEW                                = "proposed";
    public static String                         SOURCE_VIEW                                  = "source";
    // expression modes
    public static short                          SIMPLIFIED_EXPR                              = new Integer(0).shortValue();
    public static short                          DEVELOPED_EXPR                               = new Integer(1).shortValue();
    public static final String                   ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION    = PropertyUtil.getSchemaProperty("attribute_EffectivityProposedExpression");
    public static final String                   SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION = "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION + "]";
    /**
     * Selectables from a named effectivity to its Named Effectivity Usage connections: their ids,
     * their usage indexes, and the ids of the connections they start from. cancelChange registers
     * three of them as multi-valued so that they return parallel lists.
     */
    public static String                         RELATIONSHIP_NAMED_EFFECTIVITY_USAGE         = PropertyUtil.getSchemaProperty("relationship_NamedEffectivityUsage");
    public static String                         SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS        = "to[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].fromrel.id";
    public static String                         SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY       = "to[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].from.id";
    public static String                         SELECT_NAMED_EFFECTIVITY_USAGE_IDS           = "to[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].id";
    public static String                         SELECT_NAMED_EFFECTIVITY_USAGE_INDEX         = "to[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "]." + EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX;
    /**
     * Filled lazily by getEffectivityTypeSettings.
     */
    public Map                                   _EffectivityCmdSettings                      = null;
    /**
     * Keys of the change maps given to the engine context: CHANGE_ID holds the id and IS_PUBLISHED
     * a Boolean. CHANGE_ID_LIST and CHANGE_PUBLISHED_LIST hold the parallel lists that
     * getXMLSourceExpression returns next to the XML.
     */
    public static String                         CHANGE_ID_LIST                               = "changeIdList";
    public static String                         CHANGE_ID                                    = "changeId";
    public static String                         IS_PUBLISHED                                 = "isPublished";
    public static String                         CHANGE_PUBLISHED_LIST                        = "changePublishedList";
    /**
     * Key that only the three-argument getFilterCompiledBinary fills, with the engine's ordered
     * criteria dictionaries.
     */
    public static final String                   CRITERIA_DICTIONARY                          = "criteriaDictionaryKey";

    /**
     * Leaves both context ids empty until setObjectId or setRelId is called.
     */
    public EffectivityFramework()
    {
    }

    /**
     * Goes through setObjectId, so the connection id is blanked as well.
     */
    public EffectivityFramework(String objectId) throws Exception
    {
        this();
        setObjectId(objectId);
    }

    /**
     * Uses the plain object id carried by the decorated id.
     */
    public EffectivityFramework(DecoratedOid oid) throws Exception
    {
        this();
        setObjectId(oid.getOID());
    }

    /**
     * Passes null as the context, so the path is set with no session attached.
     */
    public static void setExpressionServicesPath(String serverUrl)
    {
        try
        {
            // Errors while setting the path are ignored.
            ConfigEngineServices.setExpressionServicePath(null, serverUrl);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads the path without a session; the Context overload below may throw FrameworkException
     * instead.
     */
    public static String getExpressionServicesPath()
    {
        return (ConfigEngineServices.getExpressionServicesPath());
    }

    public static String getExpressionServicesPath(Context context) throws FrameworkException
    {
        return (ConfigEngineServices.getExpressionServicesPath(context));
    }

    public void setObjectId(String id) throws FrameworkException
    {
        // Object id and relationship id exclude each other; setting one clears the other.
        _contextObjectId = id;
        _contextRelId = "";
    }

    public void setRelId(String id) throws FrameworkException
    {
        _contextRelId = id;
        _contextObjectId = "";
    }

    /**
     * The id is only stored here. setExpression reads it back through getChangeId when it writes
     * the proposed view, so it must be set before any proposed write.
     */
    public void setChangeId(String id) throws FrameworkException
    {
        _contextChangeId = id;
    }

    public String getChangeId() throws FrameworkException
    {
        return (_contextChangeId);
    }

    /**
     * Lists the effectivity types configured for a schema type or relationship. strProperty is a
     * symbolic schema name that PropertyUtil turns into the real name. strKind, "type" or
     * "relationship" from the callers, tells ConfiguredEntity which kind to look up. Each type
     * becomes a row with ACTUAL_VALUE and, as DISPLAY_VALUE, the label found in the settings.
     */
    private MapList getTypeorRelEffectivity(Context context, String strProperty, String strKind) throws FrameworkException, Exception
    {
        MapList ML = new MapList();

        Map EFMap = null;
        String strEffectivity = "";
        EffectivityCondition EC = null;
        String strP = PropertyUtil.getSchemaProperty(context, strProperty);

        // Simulation returns fixed Date and Unit entries without reading the schema.
        if (_simulation)
        {
            String dateName = "Date";
            Map dateMap = new HashMap();
            dateMap.put(EffectivityFramework.ACTUAL_VALUE, dateName);
            dateMap.put(EffectivityFramework.DISPLAY_VALUE, dateName);
            ML.add(dateMap);
            String unitName = "Unit";
            Map del2Map = new HashMap();
            del2Map.put(EffectivityFramework.ACTUAL_VALUE, unitName);
            del2Map.put(EffectivityFramework.DISPLAY_VALUE, unitName);
            ML.add(del2Map);
            return ML;
        }
        // Configured types come back as a ","-separated list, which becomes one row per token with
        // its label.
        strEffectivity = ConfiguredEntity.getConfiguredEffectivityTypes(context, strP, strKind);

        // StringTokenizer drops empty tokens, so "Date,,Unit" gives two rows and an empty
        // configuration gives an empty list rather than one blank row. Tokens are not trimmed, so
        // "Date, Unit" keeps the space in " Unit".
        StringTokenizer st = new StringTokenizer(strEffectivity, VALUE_SEPARATOR_STORAGE);
        while (st.hasMoreTokens())
        {
            String strToken = st.nextToken();
            EFMap = new HashMap();
            EFMap.put(EffectivityFramework.ACTUAL_VALUE, strToken);
            EFMap.put(EffectivityFramework.DISPLAY_VALUE, EffectivitySettingsManager.getEffectivityLabel(context, strToken));
            ML.add(EFMap);
        }
        return (ML);
    }

    /**
     * strType is resolved through PropertyUtil, so it must be the symbolic alias of the type
     * rather than its real name.
     */
    public MapList getTypeEffectivity(Context context, String strType) throws FrameworkException, Exception
    {
        return (getTypeorRelEffectivity(context, strType, "type"));
    }

    /**
     * Callers in this class pass the relationship's symbolic alias from
     * FrameworkUtil.getAliasForAdmin.
     */
    public MapList getRelEffectivity(Context context, String strRel) throws FrameworkException, Exception
    {
        return (getTypeorRelEffectivity(context, strRel, "relationship"));
    }

    //
    // OBJECT EFFECTIVITY
    //
    private MapList getExpression(Context context, MapList ML, String strKind, double dOffset, boolean blnExprRows, String type) throws FrameworkException,
            Exception
    {
        // Reads the stored expression of each row of ML for the given view. It returns one row per
        // expression, with actual and display text, plus the row lists when blnExprRows is set.
        // Rows in ML are keyed "id" for objects or "id[connection]" for connections, as the public
        // wrappers build them.
        int i = 0;
        boolean isBus = true;
        StringList strExpressionList = null;
        EffectivityExpression EC = null;
        // Only "bus", in any case, selects business objects; the other value the callers pass,
        // "connection", reads connections.
        if (strKind.equalsIgnoreCase("bus"))
            isBus = true;
        else
            isBus = false;
        // The proposed view reads through the change-aware entity; any other view value reads the
        // current expression.
        if (type.equals(PROPOSED_VIEW))
            strExpressionList = ChangeConfiguredEntity.getProposedEffectivity(context, ML, isBus);
        else
            strExpressionList = ConfiguredEntity.getEffectivity(context, ML, isBus);
        MapList ML2 = new MapList();
        // Builds one output row per expression returned, in the returned order. dOffset is not
        // used here.
        for (i = 0; i < strExpressionList.size(); i++)
        {
            Map map;
            map = new HashMap();
            map.put(EffectivityFramework.ACTUAL_VALUE, strExpressionList.elementAt(i));
            // The actual text is parsed once per row, and that one parsed expression supplies the
            // display text and both row lists, so all three always describe the same expression.
            EC = new EffectivityExpression(context, (String)strExpressionList.elementAt(i));
            map.put(EffectivityFramework.DISPLAY_VALUE, EC.getDisplayExpression(context));
            if (blnExprRows)
            {
                map.put(EffectivityFramework.LIST_VALUE, EC.getDisplayExprRows(context));
                map.put(EffectivityFramework.LIST_VALUE_ACTUAL, EC.getActualExprRows(context));
            }
            ML2.add(map);
        }
        return (ML2);
    }

    /**
     * Wraps the id in a one-row list under the key "id" so the list overload can do the work.
     */
    public MapList getObjectExpression(Context context, String objectId, double dOffset, boolean blnExprRows) throws FrameworkException, Exception
    {
        MapList ML = null;
        Map map = null;
        ML = new MapList(1);
        map = new HashMap();
        map.put("id", objectId);
        ML.add(map);
        return (getObjectExpression(context, ML, dOffset, blnExprRows));
    }

    /**
     * Always reads the current view through the five-argument getExpression.
     */
    public MapList getObjectExpression(Context context, MapList ML, double dOffset, boolean blnExprRows) throws FrameworkException, Exception
    {
        return (getExpression(context, ML, "bus", dOffset, blnExprRows));
    }

    /**
     * Wraps the id like the overload above, but leaves the offset to the list overload below,
     * which derives it from the session.
     */
    public MapList getObjectExpression(Context context, String objectId) throws FrameworkException, Exception
    {
        MapList ML = null;
        Map map = null;
        ML = new MapList(1);
        map = new HashMap();
        map.put("id", objectId);
        ML.add(map);
        return (getObjectExpression(context, ML));
    }

    public MapList getObjectExpression(Context context, MapList ML) throws FrameworkException, Exception
    {
        double dOffset = 0;
        MapList ML2 = null;
        String timezone = context.getSession().getTimezone();
        // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown session
        // time zone gives an offset of 0.
        TimeZone tz = TimeZone.getTimeZone(timezone);
        int iOffset = tz.getRawOffset();
        // Integer division keeps whole hours only: a raw offset of 3600000 ms gives 1.0, and
        // 19800000 ms (UTC+5:30) gives 5.0. Daylight saving is not included in a raw offset.
        dOffset = new Double(iOffset / (1000 * 60 * 60)).doubleValue();
        ML2 = getObjectExpression(context, ML, dOffset, false);
        return (ML2);
    }

    /**
     * Connection rows use the key "id[connection]" instead of "id"; every connection path in this
     * class builds and reads that key.
     */
    public MapList getRelExpression(Context context, String strRelId, double dOffset, boolean blnExprRows) throws FrameworkException, Exception
    {
        MapList ML = null;
        Map map = null;
        ML = new MapList(1);
        map = new HashMap();
        map.put("id[connection]", strRelId);
        ML.add(map);
        return (getExpression(context, ML, "connection", dOffset, blnExprRows));
    }

    /**
     * List form for connections; each row of ML must already carry "id[connection]".
     */
    public MapList getRelExpression(Context context, MapList ML, double dOffset, boolean blnExprRows) throws FrameworkException, Exception
    {
        return (getExpression(context, ML, "connection", dOffset, blnExprRows));
    }

    /**
     * Returns the effectivity types set on one object or connection as value and label rows. Here
     * only the exact, case-sensitive "bus" selects a business object, while getExpression ignores
     * case.
     */
    private MapList getObjectorRelEffectivityTypes(Context context, String id, String strKind) throws FrameworkException, Exception
    {
        int i = 0;
        boolean isBus = true;
        ConfiguredEntity CE = null;
        StringList ML = null;
        MapList ML2 = null;
        Map map = null;
        if (strKind.equals("bus"))
            isBus = true;
        else
            isBus = false;
        CE = new ConfiguredEntity(context, id, isBus);
        ML = CE.getEffectivityTypes(context);
        ML2 = new MapList();
        for (i = 0; i < ML.size(); i++)
        {
            map = new HashMap();
            map.put(EffectivityFramework.ACTUAL_VALUE, ML.elementAt(i));
            // DISPLAY_VALUE is the label EffectivitySettingsManager gives for the type name, while
            // ACTUAL_VALUE keeps the stored name.
            map.put(EffectivityFramework.DISPLAY_VALUE, EffectivitySettingsManager.getEffectivityLabel(context, (String)ML.elementAt(i)));
            ML2.add(map);
        }
        return (ML2);
    }

    public MapList getObjectEffectivityTypes(Context context, String objectId) throws FrameworkException, Exception
    {
        return (getObjectorRelEffectivityTypes(context, objectId, "bus"));
    }

    public MapList getRelEffectivityTypes(Context context, String strRelId) throws FrameworkException, Exception
    {
        return (getObjectorRelEffectivityTypes(context, strRelId, "relationship"));
    }

    /**
     * Reads the compiled binary stored on one object or connection. "bus" selects an object and
     * any other kind selects a connection.
     */
    private static String getObjectorRelExpressionBinary(Context context, String id, String strKind) throws FrameworkException
    {
        boolean isBus = true;
        ConfiguredEntity CE = null;
        String strP = null;
        if (strKind.equals("bus"))
            isBus = true;
        else
            isBus = false;
        CE = new ConfiguredEntity(context, id, isBus);
        strP = CE.getCompiledBinaryValue(context);
        return (strP);
    }

    public static String getObjectExpressionBinary(Context context, String objectId) throws FrameworkException
    {
        return (getObjectorRelExpressionBinary(context, objectId, "bus"));
    }

    public static String getRelExpressionBinary(Context context, String strRelId) throws FrameworkException
    {
        return (getObjectorRelExpressionBinary(context, strRelId, "relationship"));
    }

    /**
     * Parses strExpressionBinary as an EffectivityExpression and lets ConfiguredEntity store the
     * binary values taken from it on the object.
     */
    public void setObjectExpressionBinary(Context context, String objectId, String strExpressionBinary) throws FrameworkException
    {
        boolean isBus = true;
        ConfiguredEntity CE = null;
        isBus = true;
        CE = new ConfiguredEntity(context, objectId, isBus);
        CE.setBinaryEffectivityValues(context, new EffectivityExpression(context, strExpressionBinary));
    }

    /**
     * Same as setObjectExpressionBinary, but for a connection id.
     */
    public void setRelExpressionBinary(Context context, String strRelId, String strExpressionBinary) throws FrameworkException
    {
        boolean isBus = false;
        ConfiguredEntity CE = null;
        isBus = false;
        CE = new ConfiguredEntity(context, strRelId, isBus);
        CE.setBinaryEffectivityValues(context, new EffectivityExpression(context, strExpressionBinary));
    }

    /**
     * strTypes is the storage form: effectivity type names joined with ",".
     */
    public static void setObjectEffectivityTypes(Context context, String objectId, String strTypes) throws FrameworkException
    {
        boolean isBus = true;
        ConfiguredEntity CE = null;
        isBus = true;
        CE = new ConfiguredEntity(context, objectId, isBus);
        CE.setEffectivityTypes(context, strTypes);
    }

    /**
     * Connection counterpart of the object method above; strTypes is likewise joined with ",".
     */
    public static void setRelEffectivityTypes(Context context, String strRelId, String strTypes) throws FrameworkException
    {
        boolean isBus = false;
        ConfiguredEntity CE = null;
        isBus = false;
        CE = new ConfiguredEntity(context, strRelId, isBus);
        CE.setEffectivityTypes(context, strTypes);
    }

    /**
     * Builds the ","-joined storage form from the ACTUAL_VALUE of each row; the joined text is
     * collected in sb.
     */
    public static void setObjectEffectivityTypes(Context context, String id, MapList ML) throws FrameworkException
    {
        String strTypes = "";
        Map map = null;
        StringBuffer sb = new StringBuffer(20);
        // An empty list writes nothing and leaves the stored types as they are.
        if (!ML.isEmpty())
        {
            strTypes = "";
            for (Iterator iter = ML.iterator(); iter.hasNext();)
            {
                map = (Map)iter.next();
                String strT = (String)map.get(EffectivityFramework.ACTUAL_VALUE);
                // Types are joined with ",", e.g. Date and Unit give "Date,Unit".
                if (sb.length() > 0)
                    sb.append(VALUE_SEPARATOR_STORAGE);
                sb.append(strT);
            }
            setObjectEffectivityTypes(context, id, sb.toString());
        }
    }

    /**
     * Joins the rows the same way as the object overload; the empty-list case differs, as noted
     * below.
     */
    public static void setRelEffectivityTypes(Context context, String strRelId, MapList ML) throws FrameworkException
    {
        String strTypes = "";
        Map map = null;
        StringBuffer sb = new StringBuffer(20);
        if (!ML.isEmpty())
        {
            for (Iterator iter = ML.iterator(); iter.hasNext();)
            {
                map = (Map)iter.next();
                String strT = (String)map.get(EffectivityFramework.ACTUAL_VALUE);
                if (sb.length() > 0)
                    sb.append(VALUE_SEPARATOR_STORAGE);
                sb.append(strT);
            }
        }
        // Written even when ML is empty, which stores an empty type list.
        setRelEffectivityTypes(context, strRelId, sb.toString());
    }

    /**
     * Central write for both views. "bus", case-sensitive, writes objects, and any other kind
     * writes connections. PROPOSED_VIEW writes through ChangeConfiguredEntity with the change id
     * held by this instance, and every other view writes through ConfiguredEntity, so setChangeId
     * must run before a proposed write.
     */
    private void setExpression(Context context, MapList ML, String type, String viewMode) throws FrameworkException
    {
        boolean isNamedEff = true;
        boolean isBus = true;
        if (type.equals("bus"))
            isBus = true;
        else
            isBus = false;
        if (viewMode.equals(PROPOSED_VIEW))
            ChangeConfiguredEntity.setProposedEffectivity(context, ML, getChangeId(), isBus);
        else
            ConfiguredEntity.setEffectivity(context, ML, isBus);
    }

    /**
     * Writes one object's current expression, or returns at once in simulation. The row carries
     * "id" and the expression selectable, the same shape every caller here hands to setExpression.
     * A failure becomes a FrameworkException carrying only the message; the cause is not attached.
     */
    public void setObjectExpression(Context context, String objectId, String strExpression) throws FrameworkException
    {
        Map ME = null;
        MapList ML = null;
        if (_simulation)
            return;
        try
        {
            ME = new HashMap();
            ML = new MapList();
            ME.put("id", objectId);
            ME.put(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, strExpression);
            ML.add(ME);
            setExpression(context, ML, "bus");
        }
        catch (Exception e)
        {
            throw (new FrameworkException(e.getMessage()));
        }
    }

    /**
     * Connection counterpart of setObjectExpression, keyed "id[connection]", with the same
     * simulation return and the same error wrapping.
     */
    public void setRelExpression(Context context, String strRelId, String strExpression) throws FrameworkException
    {
        Map ME = null;
        MapList ML = new MapList();
        if (_simulation)
            return;
        ME = new HashMap();
        try
        {
            ME.put("id[connection]", strRelId);
            ME.put(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, strExpression);
            ML.add(ME);
            setExpression(context, ML, "connection");
        }
        catch (Exception e)
        {
            throw (new FrameworkException(e.getMessage()));
        }
    }

    /**
     * Entry point for a table or form update. args is a packed map whose "paramMap" holds
     * "objectId", "New Value" and "New OID". The object's effectivity types are checked before the
     * expression is written.
     */
    public Object updateObjectExpression(Context context, String[] args) throws Exception
    {
        String strMessage = null;
        Map programMap = (HashMap)JPO.unpackArgs(args);
        Map paramMap = (HashMap)programMap.get("paramMap");
        String objectId = (String)paramMap.get("objectId");
        String strExpression = (String)paramMap.get("New Value");
        String objectOIDs = (String)paramMap.get("New OID");
        DomainObject domObj = new DomainObject(objectId);
        // The types are read from the object and trimmed, so an attribute holding only spaces
        // counts as having no types.
        String effectivityTypes = domObj.getInfo(context, EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_TYPES).trim();
        // Reject the object ids if no effectivity types are set.
        if (effectivityTypes.isEmpty() && !objectOIDs.trim().isEmpty())
        {
            strMessage = i18nNow.getI18nString("Effectivity.Error.MismatchEffectivityTypesAndExpression_bus", "EffectivityStringResource", context.getSession().getLanguage());
            throw new Exception(strMessage);
        } else
        {
            // The expression written is the "New OID" parameter. An empty value is accepted even
            // when no types are set.
            setObjectExpression(context, objectId, objectOIDs);
        }

        // A Boolean true tells the caller the update went through; failures are thrown rather than
        // returned.
        return (new Boolean(true));

    }

    /**
     * Writes "New Value" to the connection in "relId" with no check against the connection's
     * effectivity types.
     */
    public Object updateRelExpression(Context context, String[] args) throws Exception
    {
        Map programMap = (HashMap)JPO.unpackArgs(args);
        Map paramMap = (HashMap)programMap.get("paramMap");
        setRelExpression(context, (String)paramMap.get("relId"), (String)paramMap.get("New Value"));
        return (new Boolean(true));
    }

    /**
     * Stores "New Value" as the object's ","-joined type list.
     */
    public Object updateObjectEffectivityTypes(Context context, String[] args) throws Exception
    {
        Map programMap = (HashMap)JPO.unpackArgs(args);
        Map paramMap = (HashMap)programMap.get("paramMap");
        setObjectEffectivityTypes(context, (String)paramMap.get("objectId"), (String)paramMap.get("New Value"));
        return (new Boolean(true));
    }

    //
    //EFFECTIVITY FACTORIZATION
    //
    public static void createObjectEffectivity(Context context, String objectId) throws Exception
    {
        // Every create overload hands its id or list to createEffectivity with "bus" or
        // "connection", so single ids and lists take the same transactional path.
        createEffectivity(context, new StringList(objectId), "bus");
    }

    public static void createObjectEffectivity(Context context, StringList objectIdList) throws Exception
    {
        createEffectivity(context, objectIdList, "bus");
    }

    public static void createRelEffectivity(Context context, String relId) throws Exception
    {
        createEffectivity(context, new StringList(relId), "connection");
    }

    public static void createRelEffectivity(Context context, StringList objectIdList) throws Exception
    {
        createEffectivity(context, objectIdList, "connection");
    }

    /**
     * Creates effectivity data for every id through ConfiguredEntity.createEffectivity; type is
     * compared ignoring case. Simulation returns before any transaction is opened. A null list
     * still opens and commits an empty transaction.
     */
    private static void createEffectivity(Context context, StringList objectIdList, String type) throws Exception
    {

        if (_simulation)
            return;
        // One transaction covers the whole list. A failure on any id rolls back all of them and is
        // not rethrown.
        try
        {
            ContextUtil.startTransaction(context, true);
            String objectId = "";
            ConfiguredEntity CE = null;
            String strDate = "";
            String strApp = "";
            int i = 0;
            boolean isBus = true;
            if (type.equalsIgnoreCase("bus"))
                isBus = true;
            else
                isBus = false;
            if (objectIdList != null)
            {
                for (i = 0; i < objectIdList.size(); i++)
                {
                    objectId = (String)objectIdList.get(i);
                    CE = new ConfiguredEntity(context, objectId, isBus);
                    CE.createEffectivity(context);
                }
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
        }
    }

    //
    //EFFECTIVITY SETTINGS MANAGEMENT
    //
    public Map getEffectivityTypeSettings(Context context) throws Exception
    {

        // Settings are cached per instance after the first call, so later calls return the same
        // map even if the commands change.
        if (_EffectivityCmdSettings == null)
        {

            // The cache maps each effectivity type name to a map holding that type's command
            // settings plus EFFECTIVITY_TYPE set to the name itself.
            _EffectivityCmdSettings = new HashMap();

            // The pattern is bound as $1, so the command lists every command whose name starts
            // with CFFEffectivity, one name per line.
            String strCommand = "list command $1";
            String strParam1 = APP_TRIGRAM + "Effectivity*";

            String strCmdResult = "";

            strCmdResult = MqlUtil.mqlCommand(context, strCommand, new String[]
            { strParam1 });

            // Parse the result
            String tempCommand = null;
            // Splitting on newlines skips empty lines, so an empty listing leaves the cache empty
            // but no longer null, and later calls skip the listing.
            StringTokenizer line = new StringTokenizer(strCmdResult, "\n");
            while (line.hasMoreElements())
            {
                tempCommand = line.nextToken();
                int len = tempCommand.length();
                String sub = "Effectivity";
                // The type name is the text after the first "Effectivity" on the line. Example: a
                // listed command "CFFEffectivityUnit" gives "Unit".
                String effectivityType = tempCommand.substring(tempCommand.indexOf(sub) + sub.length(), len).trim();

                // Read all the settings of the effectivity type at one time
                // and cache them.
                Map effectivitySettings = null;
                effectivitySettings = EffectivitySettingsManager.getAllEffectivitySettings(context, effectivityType, null);

                // A listed command without settings stops the whole load with an error. The map
                // assigned above stays in place, so a later call returns what was cached so far.
                if (effectivitySettings != null && effectivitySettings.size() > 0)
                {
                    Map commandSettings = new HashMap(); // put the effectivity
                                                         // type in the map
                                                         // also
                    commandSettings.put(EFFECTIVITY_TYPE, effectivityType);

                    // add the other settings to the map
                    commandSettings.putAll(effectivitySettings);

                    // create an entry of the settings map in the master map
                    // using the effectivity type (command) as a key
                    _EffectivityCmdSettings.put(effectivityType, commandSettings);

                } else
                {
                    String strMessage = i18nNow.getI18nString("Effectivity.Error.CommandNotRegistered", "EffectivityStringResource", context.getSession().getLanguage());
                    throw new Exception(strMessage);
                }
            }// end command while loop
        }// end of "not cached" block

        return _EffectivityCmdSettings;
    }

    /**
     * Returns the effectivity types that EffectivitySettingsManager lists for modeType.
     */
    public MapList getModeNames(Context context, String modeType) throws Exception
    {
        return (EffectivitySettingsManager.getEffectivityTypes(context, modeType));
    }

    /**
     * Reads the command named modeType from the UI cache and returns a new map holding a copy of
     * its "settings" entries, so the cached command map itself is never handed out.
     */
    public Map getModeSettings(Context context, String modeType) throws Exception
    {
        Map modeSettings = new HashMap();
        modeSettings = UICache.getCommand(context, modeType);
        // The cast assumes the cached command stores its settings as a HashMap.
        HashMap hmCommands = (HashMap)modeSettings.get("settings");

        Map commandSettings = new HashMap();

        // A mode command without settings is an error rather than an empty result.
        if (hmCommands != null && !("null".equals(hmCommands)) && hmCommands.size() > 0)
        {
            modeSettings = new HashMap();
            modeSettings.putAll(hmCommands);
        } else
        {
            String strMessage = i18nNow.getI18nString("Effectivity.Error.InvalidEffectivityModeCommandSettings", "EffectivityStringResource", context.getSession().getLanguage());
            throw new Exception(strMessage);
        }

        return modeSettings;
    }

    /**
     * Builds a condition from the dialog expression, the selected values and timezone, then
     * returns its display and actual text together with the clear-selection setting.
     */
    public Map formatExpression(Context context, String strExpression, String selectedValues, double timezone) throws Exception
    {
        EffectivityCondition ec = null;
        ec = EffectivityCondition.getEffectivityConditionByPipeExpression(context, strExpression, selectedValues, timezone);

        String strActual = ec.getDisplayExpression(context);
        String strDisplay = ec.getActualExpression(context);
        Map returnBlock = new HashMap();
        // DISPLAY_VALUE gets the display expression and ACTUAL_VALUE the actual one; the local
        // variable names are crossed.
        returnBlock.put(DISPLAY_VALUE, strActual);
        returnBlock.put(ACTUAL_VALUE, strDisplay);
        // The clear-selection setting is looked up with the expression text as the effectivity
        // name.
        returnBlock.put(CLEAR_SELECTION, EffectivitySettingsManager.getEffectivitySetting(context, CLEAR_SELECTION, strExpression, null));

        return returnBlock;
    }

    /**
     * Same as the four-argument form, but built from the selected values without a time zone, and
     * without the CLEAR_SELECTION entry.
     */
    public Map formatExpression(Context context, String strExpression, String selectedValues) throws Exception
    {
        EffectivityCondition ec = null;
        ec = EffectivityCondition.getEffectivityConditionBySelectedValues(context, strExpression, selectedValues);

        String strActual = ec.getDisplayExpression(context);
        String strDisplay = ec.getActualExpression(context);
        Map returnBlock = new HashMap();
        returnBlock.put(DISPLAY_VALUE, strActual);
        returnBlock.put(ACTUAL_VALUE, strDisplay);

        return returnBlock;
    }

    /**
     * Display symbol for an open range end. Only a FrameworkException falls back, so a lookup that
     * returns null without throwing yields null.
     */
    public String getInfinitySymbolDisplay(Context c) throws MatrixException
    {

        String result = null;

        try
        {
            result = FrameworkProperties.getProperty(c, "emxEffectivity.Display.Infinity");
        } catch (FrameworkException ex)
        {
            // Falls back to the storage symbol "^".
            result = EffectivityFramework.INFINITY_SYMBOL_STORAGE;
        }
        return result;
    }

    /**
     * Symbol users type for an open range end. It is read from its own property with the same
     * fallback rule as the display symbol.
     */
    public String getInfinitySymbolKeyIn(Context c) throws MatrixException
    {

        String result = null;

        try
        {
            result = FrameworkProperties.getProperty(c, "emxEffectivity.Keyin.Infinity");
        } catch (FrameworkException ex)
        {
            result = EffectivityFramework.INFINITY_SYMBOL_STORAGE;
        }
        return result;
    }

    // Evaluates the expression on the context person to check its validity.
    public static boolean validateExpression(Context context, ArrayList array, char relSymbol) throws Exception
    {
        // Each element is appended with a trailing space, so ["(", "A", ")"] becomes "( A ) ".
        int i = 0;
        PersonUtil personUtil = new PersonUtil();
        // The expression is evaluated against the context user's person object, so validation
        // depends on the context user having one.
        String personId = PersonUtil.getPersonObjectID(context, context.getUser());
        StringBuffer condition = new StringBuffer(100);
        for (i = 0; i < array.size(); i++)
        {
            condition.append(array.get(i)).append(" ");
        }
        MQLCommand command = new MQLCommand();
        StringBuffer viewCommand = new StringBuffer();
        // This quoted text serves only for the parenthesis check. The command run below passes the
        // condition as a parameter.
        viewCommand.append("evaluate expression \"").append(condition).append("\" on bus ").append(personId);
        String evalCommand = "evaluate expression $1 on bus $2";
        // Unbalanced parentheses return false before any command is run.
        if (!checkParenthesis(viewCommand.toString()))
        {
            return (false);
        }
        int intReturn = 0;
        int iSuccess = 1;
        String errorMessage = "";
        String result = "";
        try
        {
            // The condition and the person id are bound as $1 and $2, so neither is pasted into
            // the command text.
            command.executeCommand(context, evalCommand, new String[]
            { condition.toString(), personId });
            errorMessage = command.getError();
            result = command.getResult();
        } catch (Exception ex)
        {
        }

        // Success needs a non-empty result and no error text. An exception from the command leaves
        // result empty, so it also ends in false.
        if (result != null && !result.equals("") && (errorMessage == null || errorMessage.equals("")))
            iSuccess = 1;
        else
            iSuccess = 0;

        if (iSuccess == 0)
            return false;
        else
            return true;
    }

    // checkParenthesis() can be used to check for the validity of
    // expressions with regard to ordering of parentheses.
    // Returns true if expression valid, false otherwise.
    protected static boolean checkParenthesis(String expression) throws FrameworkException
    {
        int numOpenBraces = 0; // number of open braces
        int numCloseBraces = 0; // number of close braces
        boolean bVal = true;
        // Example: "(a(b))" ends with both counts at 0 and passes; ")(" fails on its first
        // character; "((" ends with two open braces and fails.
        for (int i = 0; i < expression.length(); i++)
        {
            // if any close appears before open, then return false
            if (expression.charAt(i) == CLOSE_BRACE)
            {
                numCloseBraces++;
                if (numCloseBraces > numOpenBraces)
                {
                    return false;
                }
                // this close is balanced by the open brace
                // (the open is removed from inspection, ie not counted just as
                // if it was never there)
                numCloseBraces--;
                numOpenBraces--;
            } else if (expression.charAt(i) == OPEN_BRACE)
            {
                numOpenBraces++;
            }
        }
        // numCloseBraces returns to 0 after every close, so only a leftover open brace can fail
        // this final test.
        if (numOpenBraces == 0 && numCloseBraces == 0)
            return true;
        return false;
    }

    private static Map getVariableIndexArray(Context context, String strBinaryRepresentation, boolean blnCanCreate) throws FrameworkException
    {
        // A ConfiguredEntity with no id serves only to decode the given index representation.
        return (new ConfiguredEntity(context, null, false).getVariableIndexArray(context, blnCanCreate, strBinaryRepresentation));
    }

    // To get filter string and compiled.
    public Map getFilterCompiledBinary(Context context, String filterExpression) throws FrameworkException
    {

        // Converts the actual-form filter into XML with getXML, then asks the engine for the
        // compiled filter data of the current view with no changes. The engine's first row is
        // returned as it comes.
        String xmlExpression[] = null;
        String xmlDictionary = null;
        Map mOutputMap = null;
        try
        {
            EffectivityExpression filterExpressionIn = new EffectivityExpression(context, filterExpression);
            // The flag pair true, true is passed as given. getXMLFilterWithChange uses the same
            // pair, while the intersection, validation and change-reference reads pass false,
            // true.
            mOutputMap = filterExpressionIn.getXML(context, true, true);
            xmlExpression = new String[]
            { (String)mOutputMap.get(EffectivityFramework.XML_EXPRESSION) };
            xmlDictionary = (String)mOutputMap.get(EffectivityFramework.XML_DICTIONARY);

            // A missing or empty XML expression yields empty binary values and an empty criteria
            // list instead of a call to the engine.
            if ((xmlExpression != null) && (xmlExpression.length > 0) && (xmlExpression[0] != null) && (xmlExpression[0].length() > 0))
            {

                mOutputMap = null;
                MapList mapBOFilterExpressionList = ConfigEngineServices.generateFilterExpressionData(context, xmlExpression, xmlDictionary, new MapList(),
                        EffectivityFramework.CURRENT_VIEW);
                // Only the first row is read, since a single expression was sent.
                mOutputMap = (Map)mapBOFilterExpressionList.get(0);

            } else
            {
                mOutputMap = new HashMap();
                mOutputMap.put(EffectivityFramework.COMPILED_BINARY_EXPR, "");
                mOutputMap.put(EffectivityFramework.BINARY_EXPR, "");
                mOutputMap.put(EffectivityFramework.CRITERIA_CFGKEY, new LinkedList());
            }
        } catch (Exception e)
        {
            // Every failure, parse errors included, is wrapped with its cause kept.
            throw new FrameworkException(e);
        }
        return mOutputMap;
    }

    /**
     * Collects, without repeats, the effectivity types configured on every relationship type that
     * BusinessType.getRelationshipTypes returns for busType. Rows keep the order in which the
     * types are first met.
     */
    public MapList getEffectivityForAllRelTypes(Context context, String busType) throws FrameworkException, Exception
    {
        RelationshipTypeList relList = null;
        RelationshipType relType = null;
        Iterator iterator = null;
        BusinessType busTypeObj = null;
        MapList EFMapList = null;
        MapList tempList = null;
        Map EFMap = null;
        MapList ML = null;
        String name = null;

        // The business type is looked up in the context's vault.
        busTypeObj = new BusinessType(busType, context.getVault());
        relList = busTypeObj.getRelationshipTypes(context, true, true, true);

        // remove duplication
        ML = new MapList();
        name = "";
        String strRel = "";
        for (iterator = relList.iterator(); iterator.hasNext();)
        {
            relType = (RelationshipType)iterator.next();
            // The real relationship name is turned into its symbolic alias, because
            // getTypeorRelEffectivity resolves its argument as a schema property.
            strRel = FrameworkUtil.getAliasForAdmin(context, "relationship", relType.getName(), true);
            EFMapList = getTypeorRelEffectivity(context, strRel, "relationship");
            if (!(EFMapList.isEmpty()))
            {
                EFMap = null;
                for (int i = 0; i < EFMapList.size(); i++)
                {
                    EFMap = (Map)EFMapList.get(i);
                    // Types repeated across relationship types are kept once. Map equality
                    // compares both the actual and the display value.
                    if (!(ML.contains(EFMap)))
                    {
                        ML.add(EFMap);
                    }
                }
            }
        }
        return ML;
    }

    /**
     * Also refreshes the two default separator fields as a side effect, so they keep the values
     * read here for later calls on this instance.
     */
    public void setDisplaySeparators(Context context, String dateOrSequence)
    {
        StringBuffer emxPropertyName = new StringBuffer(50);

        // Builds emxEffectivity.<dateOrSequence>.RangeSeparator, e.g. "date" gives
        // "emxEffectivity.date.RangeSeparator". Missing properties fall back to the defaults read
        // below, and those fall back to the storage separators "-" and ",".
        emxPropertyName.append("emxEffectivity.");
        emxPropertyName.append(dateOrSequence);
        emxPropertyName.append(".RangeSeparator");
        String rangePropertyValue = "";

        // first attempt to get the default values. if cannot find then set to
        // hard coded default
        try
        {
            // Only an exception falls back; a null property value is stored as returned.
            RANGE_SEPARATOR_DEFAULT = FrameworkProperties.getProperty(context, "emxEffectivity.Default.RangeSeparator");
        } catch (Exception ex)
        {
            RANGE_SEPARATOR_DEFAULT = EffectivityFramework.RANGE_SEPARATOR_STORAGE;
        }

        try
        {
            VALUE_SEPARATOR_DEFAULT = FrameworkProperties.getProperty(context, "emxEffectivity.Default.SequenceSeparator");
        } catch (Exception ex)
        {
            VALUE_SEPARATOR_DEFAULT = EffectivityFramework.VALUE_SEPARATOR_STORAGE;
        }

        try
        {
            rangePropertyValue = FrameworkProperties.getProperty(context, emxPropertyName.toString());
        } catch (Exception ex)
        {
            rangePropertyValue = RANGE_SEPARATOR_DEFAULT;
        }
        // These are instance fields, so the separators apply to this instance only.
        RANGE_SEPARATOR_DISPLAY = rangePropertyValue;
        // The buffer is emptied and reused for the sequence separator property name.
        emxPropertyName.delete(0, emxPropertyName.length());
        emxPropertyName.append("emxEffectivity.");
        emxPropertyName.append(dateOrSequence);
        emxPropertyName.append(".SequenceSeparator");
        String sequencePropertyValue = "";
        try
        {
            sequencePropertyValue = FrameworkProperties.getProperty(context, emxPropertyName.toString());
        } catch (Exception ex)
        {
            sequencePropertyValue = VALUE_SEPARATOR_DEFAULT;
        }
        VALUE_SEPARATOR_DISPLAY = sequencePropertyValue;
    }

    /**
     * @param context
     * @return formattedName
     * @throws Exception
     */
    public String getFormattedName(Context context, String name, String type, String typeDisplayName) throws Exception
    {
        // Picks a display format by name from properties and fills it in for name. When type or
        // one of its ancestors has an AliasName setting, "$<name>" in the format is first replaced
        // by that setting; otherwise the format is filled in directly.
        String format = null;
        String lOrS = null;
        String result = null;
        String rawName = null;
        String aliasOrName = null;
        try
        {
            format = FrameworkProperties.getProperty(context, "emxEffectivity.DisplayFormat");
        } catch (Exception e)
        {
            // A missing DisplayFormat property falls back to "Short", which then reads
            // "emxEffectivity.DisplayFormat.Short".
            format = "Short";
        }
        // This call sits outside the try, so a missing format text for the chosen name throws out
        // of the method.
        lOrS = getLongOrShort(context, format);
        try
        {
            aliasOrName = getAliasNameSetting(context, type);
            if (aliasOrName == null)
            {
                result = UIExpression.substituteValues(context, lOrS, name);
            } else
            {
                result = formatIn(context, lOrS, name, aliasOrName);
            }
        } catch (Exception e)
        {

            // Any failure on the alias path falls back to plain substitution of the format.
            result = UIExpression.substituteValues(context, lOrS, name);

        }
        return result;

    }

    /**
     * Example: format "Long" reads emxEffectivity.DisplayFormat.Long.
     */
    private String getLongOrShort(Context c, String strFormat) throws FrameworkException
    {
        String result = null;
        result = FrameworkProperties.getProperty(c, "emxEffectivity.DisplayFormat." + strFormat);
        return result;
    }

    private String formatIn(Context context, String string, String string2, String switchKey) throws Exception
    {
        String result = null;
        // Replaces each "$<name>" token in the format with the alias setting. '$', '<' and '>' in
        // the alias are escaped so Matcher.replaceAll inserts them literally, and the alias can
        // carry its own $<...> macro for UIExpression to resolve next.
        Pattern p = Pattern.compile("\\$\\<name\\>");
        String replacement = switchKey.replace("$", "\\$");
        replacement = replacement.replace("<", "\\<");
        replacement = replacement.replace(">", "\\>");
        Matcher m = p.matcher(string);
        // Example: format "$<name> [S]" with alias "A$B" gives "A$B [S]". Without the escaping,
        // "$B" would be read as a group reference and replaceAll would throw.
        result = m.replaceAll(replacement);
        // The result is then filled in by UIExpression with string2, the name passed to
        // getFormattedName.
        result = UIExpression.substituteValues(context, result, string2);
        return result;

    }

    private String getAliasNameSetting(Context context, String type) throws Exception
    {

        String result = null;
        boolean keepLooking = true;
        // tType is the symbolic alias of the type being checked; it is recomputed on each step up.
        String tType = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
        // Walks up the type hierarchy until a type has an AliasName property. Returns null when no
        // type up to the root has one.
        while ((keepLooking) && (type != null) && (!type.equals("null")))
        {
            try
            {
                result = FrameworkProperties.getProperty(context, "emxEffectivity.DisplayFormat" + "." + tType + ".AliasName");
                keepLooking = false;
            } catch (Exception e)
            {
                keepLooking = true;
                // A parent lookup that gives null or "null" ends the loop with result still null.
                type = UICache.getParentTypeName(context, type);
                tType = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
            }
        }
        return result;

    }

    /**
     * Any failure, a missing object included, returns null instead of throwing, so callers must
     * test for null.
     */
    public Map getObjectInfo(Context context, String objectId, StringList slSelectables)
    {
        try
        {

            DomainObject dObject = new DomainObject(objectId);
            return dObject.getInfo(context, slSelectables);

        } catch (Exception e)
        {
        }
        return null;
    }

    //
    // USAGE
    //
    private static void createChangeEffectivity(Context context, StringList objectIdList) throws Exception
    {

        // Creates a named effectivity object for each change id and connects the change to it.
        if (_simulationR210)
            return;
        // All creations share one transaction. A failure on any id rolls back every id, and the
        // exception is passed on to the caller.
        try
        {
            ContextUtil.startTransaction(context, true);
            String changeId = "";
            ChangeConfiguredEntity CE = null;
            String strDate = "";
            String strApp = "";
            if (objectIdList != null)
            {
                StringList busSelects = new StringList(2);
                busSelects.add("name");
                busSelects.add("vault");
                // Row i of infoList is read for entry i of objectIdList, so the lookup must return
                // rows in request order.
                MapList infoList = DomainObject.getInfo(context, Arrays.copyOf(objectIdList.toArray(), objectIdList.size(), String[].class), busSelects);
                for (int i = 0; i < objectIdList.size(); i++)
                {
                    changeId = (String)objectIdList.get(i);
                    try
                    {
                        // contextObj is the change itself; the new named effectivity is connected
                        // from it.
                        DomainObject contextObj = DomainObject.newInstance(context, changeId);
                        Map tempMap = (Map)infoList.get(i);
                        String objectName = (String)tempMap.get("name");
                        String objVault = (String)tempMap.get("vault");
                        DomainObject namedEffectivityObject = DomainObject.newInstance(context);
                        // The named effectivity takes the change's name and vault and is then
                        // connected from the change.
                        namedEffectivityObject.createObject(context, TYPE_NAMED_EFFECTIVITY, objectName, "", POLICY_NAMED_EFFECTIVITY, objVault);
                        String namedEffectivityObjectId = namedEffectivityObject.getObjectId(context);
                        RelationshipType relTypeObject = new RelationshipType();
                        // The relationship type object carries only the name; addToObject draws
                        // the connection from the change to the new object.
                        relTypeObject.setName(RELATIONSHIP_NAMED_EFFECTIVITY);
                        contextObj.addToObject(context, relTypeObject, namedEffectivityObjectId);
                    } catch (Exception ex)
                    {
                        throw ex;
                    }
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw ex;
        }
    }

    // Object has Change Effectivity
    private static boolean hasChangeEffectivity(Context context, String objectId) throws FrameworkException
    {

        boolean blnChangeEffectivity = false;
        String strCommand = "";
        StringBuffer sb = new StringBuffer(75);
        DomainObject contextObj = DomainObject.newInstance(context, objectId);
        strCommand = contextObj.getInfo(context, SELECT_NAMED_EFFECTIVITY);
        // The from[...] selectable yields "True" or "False", so the comparison ignores case.
        if (strCommand != null && "true".equalsIgnoreCase(strCommand))
            blnChangeEffectivity = true;
        return blnChangeEffectivity;
    }

    // #################### Effectivity Set on Proposal #############

    public void setEffectivityOnChange(Context context, String changeId, String strExpression) throws FrameworkException
    {
        // Wraps one change into the list form, keyed "id" with the expression selectable, and lets
        // the list overload do the work. A failure is rewrapped with its message only.
        Map map = null;
        MapList ML = null;
        if (_simulationR210)
            return;
        try
        {
            map = new HashMap();
            map.put("id", changeId);
            map.put(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, strExpression);
            ML = new MapList(1);
            ML.add(map);
            setEffectivityOnChange(context, ML);
        } catch (Exception e)
        {
            throw (new FrameworkException(e.getMessage()));
        }
    }

    private String getNamedEffectivityIdForChange(Context context, String changeId) throws FrameworkException
    {
        StringList changeIdList = new StringList(changeId);
        StringList namedIdList = getNamedEffectivityIdForChange(context, changeIdList);
        // Returns the named effectivity of the only change asked for.
        return (String)namedIdList.get(0);
    }

    // Get Effectivity on Proposal
    public MapList getEffectivityOnChange(Context context, String changeId) throws FrameworkException, Exception
    {
        MapList ML = null;
        Map map = null;
        ML = new MapList(1);
        map = new HashMap();
        map.put("id", changeId);
        ML.add(map);
        return (getEffectivityOnChange(context, ML));
    }

    // Get Effectivity on Proposal
    public MapList getEffectivityOnChange(Context context, MapList ML) throws FrameworkException, Exception
    {
        double dOffset = 0;
        MapList ML2 = null;
        String timezone = context.getSession().getTimezone();
        TimeZone tz = TimeZone.getTimeZone(timezone);
        int iOffset = tz.getRawOffset();
        // Same whole-hour offset as getObjectExpression; expression rows are always included here.
        dOffset = new Double(iOffset / (1000 * 60 * 60)).doubleValue();
        ML2 = getEffectivityOnChange(context, ML, dOffset, true);
        return (ML2);
    }

    /**
     * Reads the expression stored on each change's named effectivity and rewrites its index-based
     * variables into physical ids. Returns one row per input row with actual, display and, when
     * asked, list values. dOffset is accepted but not read.
     */
    public MapList getEffectivityOnChange(Context context, MapList ML, double dOffset, boolean blnExprRows) throws FrameworkException, Exception
    {

        String strChangeIdList = "";
        String strRelIdListActual = "";
        Map map = null;
        String strListValue = "";
        Iterator itr = null;
        MapList MLExpression = new MapList();
        Map contextMap = null;
        StringBuffer sb = new StringBuffer();
        int i = 1;
        int ilen = 0;
        itr = ML.iterator();
        // Simulation returns a fixed expression. The MQL lookup still needs a matching object in
        // the database.
        if (_simulationR210)
        {
            String strHardCodedExpr = "Unit(Hardware Product:HP-0000001:A[1-10])";
            Map hardCodedMap = new HashMap();
            StringList exprRows = new StringList();
            StringList exprRowsActual = new StringList();
            hardCodedMap.put(EffectivityFramework.DISPLAY_VALUE, strHardCodedExpr);
            exprRows.add(strHardCodedExpr);
            hardCodedMap.put(EffectivityFramework.LIST_VALUE, exprRows);
            String strMQL = "print bus $1 $2 $3 select $4 dump";
            String strID = MqlUtil.mqlCommand(context, strMQL, new String[]
            { "Hardware Product", "HP-0000001", "A", "physicalId" });

            // Builds by hand the same shape the rebuild loop below produces:
            // @EF_UT(PHY@EF:<id>[1-10]).
            StringBuffer strBuilder = new StringBuffer();
            strBuilder.append(KEYWORD_PREFIX).append("UT").append(KEYWORD_OPEN_BRACKET);
            strBuilder.append(KEYWORD_PHYSID_PREFIX).append(strID);
            strBuilder.append(EffectivityFramework.SERIES_OPEN_BRACKET);
            strBuilder.append("1-10");
            strBuilder.append(EffectivityFramework.SERIES_CLOSE_BRACKET);
            strBuilder.append(EffectivityFramework.KEYWORD_CLOSE_BRACKET);
            String strHardCodedActualExpr = strBuilder.toString();
            hardCodedMap.put(EffectivityFramework.ACTUAL_VALUE, strHardCodedActualExpr);
            exprRowsActual.add(strHardCodedActualExpr);
            hardCodedMap.put(EffectivityFramework.LIST_VALUE_ACTUAL, exprRowsActual);
            MLExpression.add(hardCodedMap);
            return (MLExpression);
        }
        // The array is sized for every row, but only rows with a usable id are packed at the
        // front; slots from strCnt on stay null.
        String[] objectIds = new String[ML.size()];
        int strCnt = 0;
        while (itr.hasNext())
        {
            contextMap = (Map)itr.next();
            String sID = (String)contextMap.get(DomainObject.SELECT_ID);
            // The text "null" and blank ids are skipped as well as null ones.
            if (sID != null && !"null".equalsIgnoreCase(sID) && !"".equals(sID))
            {
                objectIds[strCnt] = sID;
                strCnt++;
            }
        }
        Map effectivityMap = null;
        MapList objList = null;
        try
        {
            // One lookup fetches, for each change, its id and its named effectivity's variable
            // index data and expression.
            StringList selectables = new StringList(3);
            selectables.addElement(DomainObject.SELECT_ID);
            selectables.addElement(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX);
            selectables.addElement(SELECT_NAMED_EFFECTIVITY_EXPRESSION);
            objList = DomainObject.getInfo(context, objectIds, selectables);
        } catch (Exception e)
        {
            // If the lookup fails, the table below gets a single entry keyed by "", so every row
            // comes out with empty values.
            effectivityMap = new HashMap();
            effectivityMap.put(SELECT_NAMED_EFFECTIVITY_EXPRESSION, "");
            effectivityMap.put(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX, "");
            effectivityMap.put(DomainObject.SELECT_ID, "");
            objList = new MapList();
            objList.add(effectivityMap);
        }

        java.util.Iterator objListItr = null;
        objListItr = objList.iterator();
        Map objMap = null;
        effectivityMap = new HashMap();
        while (objListItr.hasNext())
        {
            objMap = (Map)objListItr.next();
            // Indexes lookup rows by object id so input rows can be matched in their own order.
            effectivityMap.put((String)objMap.get(DomainObject.SELECT_ID), objMap);
        }

        itr = ML.iterator();
        itr = ML.iterator();
        int intCount = 0;
        Map tempMap = null;
        Map mapNY = null;
        String strID = "";
        StringList iDsList = new StringList();
        StringList rowIdList = new StringList();
        String strRelWithUsageId = "";
        String[] idArraySourceList;
        ArrayList list = new ArrayList();
        while (itr.hasNext())
        {
            tempMap = (Map)itr.next();
            strID = (String)tempMap.get(DomainObject.SELECT_ID);
            tempMap = null;
            // There is one output row per input row, in input order. Rows without a usable id or
            // without lookup data get empty values and, when asked, empty row lists.
            if (strID != null && !"null".equalsIgnoreCase(strID) && !"".equals(strID))
            {
                tempMap = (Map)effectivityMap.get(strID);
            }
            if (tempMap != null)
            {
                sb.delete(0, sb.length());
                String strActualExpr = (String)tempMap.get(SELECT_NAMED_EFFECTIVITY_EXPRESSION);
                // Decodes the stored variable-index attribute into a map from index text to
                // physical id. Passing true lets the entity create missing entries.
                mapNY = getVariableIndexArray(context, (String)tempMap.get(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX), true);
                int exprIndexIdx = 0;
                String exprLength = "";
                Map mapRevVar = new HashMap();
                // Stored named-effectivity expressions name each variable as
                // IDX@EF:<index>[values]. Splitting on that prefix leaves the text before the
                // first variable in segment 0, and each later segment starts with an index
                // followed by '['. Example: "@EF_UT(IDX@EF:3[1-10])" splits into "@EF_UT(" and
                // "3[1-10])". If index "3" maps to physical id P, the rebuilt text is
                // "@EF_UT(PHY@EF:P[1-10])".
                idArraySourceList = strActualExpr.split(EffectivityFramework.KEYWORD_IDX_PREFIX);
                for (exprIndexIdx = 0; exprIndexIdx < idArraySourceList.length; exprIndexIdx++)
                {
                    exprLength = idArraySourceList[exprIndexIdx];
                    // Segment 0 holds no variable and is copied as it is.
                    if (exprIndexIdx == 0)
                    {
                        sb.append(idArraySourceList[exprIndexIdx]);
                    } else
                    {
                        // Every segment after the first must contain '['. The text before it is
                        // the index, and it is the key into the variable index map.
                        String temp = exprLength.substring(0, exprLength.indexOf("["));
                        String strPhysId = (String)mapNY.get(temp);
                        String str = null;
                        // A segment whose index has no physical id in the map is left out of the
                        // rebuilt expression altogether, brackets and values included.
                        if (strPhysId != null)
                        {
                            sb.append(EffectivityFramework.KEYWORD_PHYSID_PREFIX);
                            list.add(strPhysId);
                            sb.append(strPhysId);
                            sb.append(exprLength.substring(exprLength.indexOf("[")));
                        }
                    }
                }
                idArraySourceList = Arrays.copyOf(list.toArray(), list.size(), String[].class);
                map = new HashMap();
                map.put(EffectivityFramework.ACTUAL_VALUE, sb.toString());
                // The rebuilt physical-id text is parsed again to produce the display form and the
                // row lists.
                EffectivityExpression EC = new EffectivityExpression(context, sb.toString());
                map.put(EffectivityFramework.DISPLAY_VALUE, EC.getDisplayExpression(context));
                if (blnExprRows)
                {
                    map.put(EffectivityFramework.LIST_VALUE, EC.getDisplayExprRows(context));
                    map.put(EffectivityFramework.LIST_VALUE_ACTUAL, EC.getActualExprRows(context));
                }
                MLExpression.add(map);
            } else
            {
                map = new HashMap();
                map.put(EffectivityFramework.ACTUAL_VALUE, "");
                map.put(EffectivityFramework.DISPLAY_VALUE, "");
                StringList listDisplay = new StringList();
                StringList listActual = new StringList();
                if (blnExprRows)
                {
                    map.put(EffectivityFramework.LIST_VALUE, listDisplay);
                    map.put(EffectivityFramework.LIST_VALUE_ACTUAL, listActual);
                }
                MLExpression.add(map);
            }
        }
        return (MLExpression);
    }

    public MapList getRelProposedExpression(Context context, String strRelId) throws FrameworkException, Exception
    {
        MapList ML = null;
        Map map = null;
        ML = new MapList(1);
        map = new HashMap();
        map.put("id[connection]", strRelId);
        ML.add(map);
        return (getRelProposedExpression(context, ML));
    }

    public MapList getRelProposedExpression(Context context, MapList ML) throws FrameworkException, Exception
    {
        double dOffset = 0;
        String timezone = context.getSession().getTimezone();
        TimeZone tz = TimeZone.getTimeZone(timezone);
        int iOffset = tz.getRawOffset();
        dOffset = new Double(iOffset / (1000 * 60 * 60)).doubleValue();
        return (getRelProposedExpression(context, ML, dOffset, false));
    }

    /**
     * In simulation this returns one fixed row whose expression is the range 1-50 with 1-10 cut
     * out. That row has no list entries, even when blnExprRows is set.
     */
    public MapList getRelProposedExpression(Context context, MapList ML, double dOffset, boolean blnExprRows) throws FrameworkException, Exception
    {

        String strChangeID = "";
        String strRelIdListDisplay = "";
        String strRelIdListActual = "";
        String strUsageId = "";
        Map map = null;
        String strListValue = "";
        String strListValueActual = "";
        Iterator itr = null;
        MapList MLExpression = new MapList();
        Map contextMap = null;
        StringBuffer sb = new StringBuffer();
        String[] idArray = null;
        String strUsageIdDB = "";
        String strUsageIndexDB = "";
        int i = 1;
        int ilen = 0;
        boolean isUsageChanged = false;
        boolean isUpdateEffectivity = false;
        itr = ML.iterator();
        if (_simulationR210)
        {
            String strHardCodedExpr = "Unit(Hardware Product:HP-0000001:A[1-50]) AND NOT Unit(Hardware Product:HP-0000001:A[1-10])";
            Map hardCodedMap = new HashMap();
            hardCodedMap.put(EffectivityFramework.DISPLAY_VALUE, strHardCodedExpr);
            String strMQL = "print bus $1 $2 $3 select $4 dump";
            String strID = MqlUtil.mqlCommand(context, strMQL, new String[]
            { "Hardware Product", "HP-0000001", "A", "physicalId" });
            StringBuffer strBuilder = new StringBuffer();
            strBuilder.append(KEYWORD_PREFIX).append("UT").append(KEYWORD_OPEN_BRACKET);
            strBuilder.append(KEYWORD_PHYSID_PREFIX).append(strID);
            strBuilder.append(EffectivityFramework.SERIES_OPEN_BRACKET);
            strBuilder.append("1-50");
            strBuilder.append(EffectivityFramework.SERIES_CLOSE_BRACKET);
            strBuilder.append(EffectivityFramework.KEYWORD_CLOSE_BRACKET);
            // Each operator gets a space on either side, as in the display text above.
            strBuilder.append(" ").append(EffectivityFramework.OPERATOR_AND).append(" ").append(EffectivityFramework.OPERATOR_NOT).append(" ");
            strBuilder.append(EffectivityFramework.KEYWORD_PREFIX).append("UT").append(KEYWORD_OPEN_BRACKET);
            strBuilder.append(KEYWORD_PHYSID_PREFIX).append(strID);
            strBuilder.append(EffectivityFramework.SERIES_OPEN_BRACKET);
            strBuilder.append("1-10");
            strBuilder.append(EffectivityFramework.SERIES_CLOSE_BRACKET);
            strBuilder.append(EffectivityFramework.KEYWORD_CLOSE_BRACKET);
            String strHardCodedActualExpr = strBuilder.toString();
            hardCodedMap.put(EffectivityFramework.ACTUAL_VALUE, strHardCodedActualExpr);
            MLExpression.add(hardCodedMap);
            return (MLExpression);
        }

        // Outside simulation this is the ordinary proposed-view read.
        return (getExpression(context, ML, "connection", dOffset, blnExprRows, PROPOSED_VIEW));

    }

    // ###### Effectivity Cut/Add Specific methods #################
    public StringList getObjectEffectivityUsage(Context context, String objectId) throws FrameworkException
    {
        // Reads the object's variable index map, allowing creation, and returns the values stored
        // under keys that read as integers. Example: keys "1", "2" and "x" give the values of "1"
        // and "2".
        ConfiguredEntity currentEff = null;
        Map effectivityIndices = null;
        StringList effectivityUsage = null;
        currentEff = new ConfiguredEntity(context, objectId, true);
        effectivityIndices = currentEff.getVariableIndexArray(context, true, null);

        // Sized to the whole map, though keys that are not integers are dropped.
        effectivityUsage = new StringList(effectivityIndices.size());
        Set keySet = effectivityIndices.keySet();
        Iterator keySetIterator = keySet.iterator();

        String strKey = "";
        String strIdx = "";
        while (keySetIterator.hasNext())
        {
            strKey = (String)keySetIterator.next();
            // Scanner reads only the first whitespace-separated token, so a key such as "1a" is
            // not taken as an integer.
            Scanner sn = new Scanner(strKey);
            // Only keys that read as integers are index entries, and other keys are skipped. The
            // result follows the map's key iteration order.
            if (sn.hasNextInt())
                effectivityUsage.add((String)effectivityIndices.get(strKey));
        }
        return (effectivityUsage);
    }

    public StringList getRelEffectivityUsage(Context context, String strRelId) throws FrameworkException
    {
        ConfiguredEntity currentEff = null;
        Map effectivityIndices = null;
        StringList effectivityUsage = null;
        // Connection counterpart of getObjectEffectivityUsage, with the same integer-key filter.
        currentEff = new ConfiguredEntity(context, strRelId, false);
        effectivityIndices = currentEff.getVariableIndexArray(context, true, null);

        effectivityUsage = new StringList(effectivityIndices.size());
        Set keySet = effectivityIndices.keySet();
        Iterator keySetIterator = keySet.iterator();

        String strKey = "";
        String strIdx = "";
        while (keySetIterator.hasNext())
        {
            strKey = (String)keySetIterator.next();
            Scanner sn = new Scanner(strKey);
            if (sn.hasNextInt())
                effectivityUsage.add((String)effectivityIndices.get(strKey));
        }
        return (effectivityUsage);
    }

    public StringList getEffectivityUsage(Context context, String filterString) throws FrameworkException
    {
        // A null type means conditions of every effectivity name are considered.
        return (getEffectivityUsage(context, filterString, null));
    }

    public StringList getEffectivityUsage(Context context, String filterString, String typeWeLookFor) throws FrameworkException
    {
        EffectivityExpression filterEE = null;
        Vector filterECs = null;
        EffectivityCondition filterEC = null;
        StringList effectivityUsage = new StringList();
        String effectivity = "";
        // Parses filterString and returns the context physical id of each matching sequence
        // condition: one entry per condition, in expression order, with repeats kept.
        filterEE = new EffectivityExpression(context, filterString);
        filterECs = filterEE.getEffectivityConditions(context);
        int i = 0;
        for (i = 0; i < filterECs.size(); i++)
        {
            filterEC = (EffectivityCondition)filterECs.elementAt(i);
            if (!filterEC.isOperator(context))
            {
                effectivity = filterEC.getEffectivityName(context);
                // A null typeWeLookFor matches every effectivity; otherwise names are compared
                // after trimming.
                if (typeWeLookFor == null || typeWeLookFor.trim().equals(effectivity.trim()))
                {
                    String categoryType = EffectivitySettingsManager.getEffectivitySetting(context, CMD_SETTING_CATEGORYTYPE, effectivity, null);
                    // Only sequence-category conditions yield a usage. The cast assumes such a
                    // condition is a SequenceEffectivityCondition.
                    if (categoryType.equals(CATEGORY_TYPE_SEQUENCE))
                    {
                        effectivityUsage.add(((SequenceEffectivityCondition)filterEC).getContextPhysicalId(context));
                    }
                }
            }
        }
        return (effectivityUsage);
    }

    public void updateRelExpression(Context context, String strRelId, String strExpression) throws Exception
    {
        try
        {
            boolean isBus = false;
            // Resets the connection's effectivity types to those configured for its relationship
            // type, then writes the expression as current. Exceptions pass through unchanged.
            DomainRelationship con = new DomainRelationship(strRelId);
            con.open(context);
            String strTypeName = con.getTypeName();
            // The connection's type name is turned into its symbolic alias for getRelEffectivity.
            String strRelName = FrameworkUtil.getAliasForAdmin(context, "relationship", strTypeName, true);
            MapList effTypes = getRelEffectivity(context, strRelName);
            setRelEffectivityTypes(context, strRelId, effTypes);
            isBus = false;
            setRelExpression(context, strRelId, strExpression);
        } catch (Exception ex)
        {
            throw ex;
        }
    }

    // get the Expression of the Relationship
    public MapList getRelExpression(Context context, String strRelId) throws FrameworkException, Exception
    {
        // Reads one connection with the whole-hour offset of the session time zone and no row
        // lists.
        MapList ML = null;
        Map map = null;
        ML = new MapList(1);
        map = new HashMap();
        map.put("id[connection]", strRelId);
        ML.add(map);
        int iOffset = 0;
        String timeZone = context.getSession().getTimezone();
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        iOffset = tz.getRawOffset();
        double dOffset = new Double(iOffset / (1000 * 60 * 60)).doubleValue();
        return (getRelExpression(context, ML, dOffset, false));
    }

    /**
     * Applies a change to the proposed effectivity of each connection in strRelIdArray. For a cut,
     * each connection's source expression is read with the changes already on it and cut by the
     * change in the engine. For an add, every connection gets the same expression referencing the
     * change's named effectivity. Both paths then generate binaries and compute the proposed view
     * in one engine call each, and write the results under strChangeID.
     */
    public void updateRelProposedExpression(Context context, String[] strRelIdArray, String strChangeID, String strOperation) throws Exception
    {
        String strCutExpr = null;
        String updatePropExpr = "";
        String externalAppDictionary = "";
        int i = 0;
        String strChangeName = null;
        String strNamedEffectivityId = null;
        // One slot per connection, filled by the operation branch below.
        String[] xmlExpressionConstraint = new String[strRelIdArray.length];
        MapList strChangeIDList = null;
        Map strChangeIDMap = null;

        MapList ML = null;
        String[] strArrExpr = null;
        MapList MLCriteriaBinary = null;
        MapList listChanges = new MapList();
        // For a cut, the change being applied is the first entry of the change list, always marked
        // unpublished. The changes already on each connection follow, so one change can appear
        // more than once.
        if (CUT_OPERATION.equalsIgnoreCase(strOperation))
        {
            strChangeIDMap = new HashMap();
            strChangeIDMap.put(EffectivityFramework.CHANGE_ID, strChangeID);
            // IS_PUBLISHED values are Boolean, boxed from false.
            strChangeIDMap.put(EffectivityFramework.IS_PUBLISHED, false);
            listChanges.add(strChangeIDMap);
        }
        if (CUT_OPERATION.equalsIgnoreCase(strOperation))
        {

            // Example: a cut on two connections that each carry one earlier change gives a change
            // list of three entries: the applied change, then each connection's change in array
            // order.
            for (i = 0; i < strRelIdArray.length; i++)
            {
                Map mapNamedXMLValues = getXMLSourceExpression(context, strRelIdArray[i]);
                // xmlExpressionConstraint[i] is the source expression of strRelIdArray[i]; the two
                // arrays must stay parallel.
                xmlExpressionConstraint[i] = ((String[])mapNamedXMLValues.get(EffectivityFramework.XML_EXPRESSION))[0];
                StringList listChangeIds = (StringList)mapNamedXMLValues.get(CHANGE_ID_LIST);
                List lstChangePublished = (List)mapNamedXMLValues.get(CHANGE_PUBLISHED_LIST);
                // The change ids and published flags from getXMLSourceExpression are parallel
                // lists, read with the same index j.
                for (int j = 0; j < listChangeIds.size(); j++)
                {
                    Map mapChangeIDDetails = new HashMap();
                    mapChangeIDDetails.put(CHANGE_ID, listChangeIds.get(j));
                    mapChangeIDDetails.put(IS_PUBLISHED, lstChangePublished.get(j));
                    listChanges.add(mapChangeIDDetails);
                }
            }

            // Performs the cut in the configuration engine. Only the resulting expressions come
            // back, one per connection.
            Map mapOperationResults = performOperationWithChange(context, xmlExpressionConstraint, strChangeID, listChanges, strOperation);
            xmlExpressionConstraint = (String[])mapOperationResults.get(EffectivityFramework.XML_EXPRESSION);
            externalAppDictionary = (String)mapOperationResults.get(EffectivityFramework.XML_DICTIONARY);
        } else if (EffectivityFramework.ADD_OPERATION.equalsIgnoreCase(strOperation))
        {
            Map strChangeIDMap2 = new HashMap();
            strChangeIDMap2.put(CHANGE_ID, strChangeID);
            strChangeIDMap2.put(IS_PUBLISHED, false);
            listChanges.add(strChangeIDMap2);
            // PreProcessing for INITIAL_NAMED & other changes
            strChangeName = DomainObject.newInstance(context, strChangeID).getInfo(context, DomainObject.SELECT_NAME);
            strNamedEffectivityId = getNamedEffectivityIdForChange(context, strChangeID);
            String[] tempCrit = new String[]
            { strNamedEffectivityId };
            // The change name comes with the named effectivity id. The name is not empty, so the
            // expression is built from a ChangeRef rather than from the object's stored
            // effectivity.
            Map mapNamedXMLValues = getXMLChangeRef(context, new String[]
            { strChangeName }, tempCrit);

            if (!mapNamedXMLValues.isEmpty())
            {
                String[] changeExpression = (String[])mapNamedXMLValues.get(EffectivityFramework.XML_EXPRESSION);
                externalAppDictionary = (String)mapNamedXMLValues.get(EffectivityFramework.XML_DICTIONARY);
                strCutExpr = changeExpression[0];
            }

            // Every connection receives the same change-only expression.
            for (i = 0; i < xmlExpressionConstraint.length; i++)
                xmlExpressionConstraint[i] = strCutExpr;
        }

        // Perform Action on Effectivity for requested changes
        MLCriteriaBinary = ConfigEngineServices.generateEffectivityExpressionData(context, xmlExpressionConstraint, externalAppDictionary, listChanges);

        // compute projected view after cut (source-cut)
        short compute[] =
        { EffectivityFramework.DEVELOPED_EXPR, EffectivityFramework.SIMPLIFIED_EXPR };
        // Developed (1) is listed before simplified (0). Output index i pairs with
        // strRelIdArray[i] and with MLCriteriaBinary row i.
        Map mapComputedEffectivity = ConfigEngineServices.computeEffectivityView(context, xmlExpressionConstraint, listChanges, EffectivityFramework.PROPOSED_VIEW, compute);
        String[] strArrExpr2 = (String[])mapComputedEffectivity.get(EffectivityFramework.XML_EXPRESSION);
        String dictionary = (String)mapComputedEffectivity.get(EffectivityFramework.XML_DICTIONARY);
        Map map = null;
        String exprBinary2 = null;
        MapList ML2 = new MapList();
        for (i = 0; i < strRelIdArray.length; i++)
        {
            map = new HashMap();
            String sID = strRelIdArray[i];
            String strExpression = strArrExpr2[i];
            map.put("id[connection]", sID);

            // Map Effectivity expression into physical id value
            EffectivityExpression EC2 = new EffectivityExpression(context, strExpression, dictionary);
            // Turns the computed XML back into the stored actual form with physical ids.
            String sActual = EC2.getActualExpr(context);
            map.put(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION, sActual);
            // Merges the binary data generated for the same position.
            map.putAll((Map)MLCriteriaBinary.get(i));
            ML2.add(map);

            // Set the effectivity types for the relationship
            DomainRelationship con = new DomainRelationship(strRelIdArray[i]);
            con.open(context);
            String strTypeID = con.getTypeName();
            con.close(context);
            String strRelID = FrameworkUtil.getAliasForAdmin(context, "relationship", strTypeID, true);

            MapList effTypes = getRelEffectivity(context, strRelID);
            // Effectivity types are reset to those configured for the relationship type; an empty
            // configuration clears them.
            setRelEffectivityTypes(context, strRelIdArray[i], effTypes);
        }
        // The proposed expressions and binaries are written only after every connection has been
        // computed.
        setRelProposedExpression(context, ML2, strChangeID);
    }

    // SingleRow
    public void updateRelProposedExpression(Context context, String sID, String strChangeID, String strOperation) throws Exception
    {
        // Single-connection form of the array method.
        updateRelProposedExpression(context, new String[]
        { sID }, strChangeID, strOperation);
    }

    // return map with key as physical id. and value as string sequence values.
    public Map getExpressionSequence(Context context, String strExpression) throws Exception
    {
        EffectivityExpression EE = null;
        Vector ECs = null;
        EffectivityCondition EC = null;
        Map EFMapList = new HashMap();
        // Only sequence conditions contribute; operators and other categories are skipped. Key
        // order follows the HashMap, not the expression.
        EE = new EffectivityExpression(context, strExpression);
        ECs = EE.getEffectivityConditions(context);
        int i = 0;
        for (i = 0; i < ECs.size(); i++)
        {
            EC = (EffectivityCondition)ECs.elementAt(i);
            if (!EC.isOperator(context))
            {
                String strName = EC.getEffectivityName(context);
                String categoryType = EffectivitySettingsManager.getEffectivitySetting(context, CMD_SETTING_CATEGORYTYPE, strName, null);
                if (categoryType.equals(CATEGORY_TYPE_SEQUENCE))
                {
                    SequenceEffectivityCondition sec = (SequenceEffectivityCondition)EC;
                    String contextPhysicalId = sec.getContextPhysicalId(context);
                    String sequenceValues = sec.getSequenceValues(context);
                    // Conditions on the same context object are merged with ",", e.g. "1-10" and
                    // "20-30" give "1-10,20-30".
                    if (EFMapList.containsKey(contextPhysicalId))
                    {
                        String existingSequenceValues = (String)EFMapList.get(contextPhysicalId);
                        sequenceValues = existingSequenceValues + VALUE_SEPARATOR_STORAGE + sequenceValues;
                    }
                    EFMapList.put(contextPhysicalId, sequenceValues);
                }
            }
        }
        return (EFMapList);
    }

    private String[] getCutEffectivity(Context context, MapList listPublished, String strChangeID) throws Exception
    {
        return (getResultantEffectivity(context, listPublished, strChangeID, EffectivityFramework.CUT_OPERATION));
    }

    private String[] getConstraintEffectivity(Context context, MapList ML, String strChangeID) throws Exception
    {
        return (getResultantEffectivity(context, ML, strChangeID, EffectivityFramework.ADD_OPERATION));
    }

    /**
     * Each row of listPublished must carry an XML_DATA map whose XML_EXPRESSION is a String array;
     * only its first element is used. listedXMLExpr is passed to the engine as null, and the
     * engine result is one expression per row.
     */
    private String[] getResultantEffectivity(Context context, MapList listPublished, String strChangeID, String operType) throws Exception
    {
        String sID = "";
        String[] strArrExpr = new String[listPublished.size()];
        String dictionary = "";
        List listedXMLExpr = null;
        int i = 0;

        for (Iterator itr = listPublished.iterator(); itr.hasNext();)
        {
            Map attributeMap = (Map)itr.next();
            Map MCriteria = (Map)attributeMap.get(XML_DATA);
            String[] sExprArray = (String[])MCriteria.get(EffectivityFramework.XML_EXPRESSION);
            // The dictionary is taken from the first row only, and the other rows are expected to
            // share it.
            if (i == 0)
                dictionary = (String)MCriteria.get(EffectivityFramework.XML_DICTIONARY);
            strArrExpr[i] = sExprArray[0];
            i++;
        }
        strArrExpr = ConfigEngineServices.performOperation(context, strArrExpr, strChangeID, dictionary, listedXMLExpr, operType);
        return (strArrExpr);
    }

    /**
     * Cuts one actual expression by another through EffectivityExpression and returns the actual
     * form of the result; nothing is written.
     */
    private String getCutEffectivity(Context context, String strSourceExpr, String strCutExpr) throws Exception
    {
        EffectivityExpression eeSourceExpr = new EffectivityExpression(context, strSourceExpr);
        EffectivityExpression eeCutExpr = new EffectivityExpression(context, strCutExpr);
        eeSourceExpr = eeSourceExpr.cutEffectivity(context, eeCutExpr);
        return (eeSourceExpr.getActualExpr(context));
    }

    /**
     * Same as the cut helper above, but constrains the source by the second expression.
     */
    private String getConstraintEffectivity(Context context, String strSourceExpr, String strCutExpr) throws Exception
    {
        EffectivityExpression eeSourceExpr = new EffectivityExpression(context, strSourceExpr);
        EffectivityExpression eeCutExpr = new EffectivityExpression(context, strCutExpr);
        eeSourceExpr = eeSourceExpr.constraintEffectivity(context, eeCutExpr);
        return (eeSourceExpr.getActualExpr(context));
    }

    private Map performOperationWithChange(Context context, String[] strArrExpr, String strChangeID, List listChanges, String strOperation) throws Exception
    {
        Map returnNewMap = new HashMap();
        String strError = "";
        int i = 0;
        // The operation service is fetched before the name is checked, so the lookup runs even for
        // a rejected name.
        IConfigExpressionOperationServices xmlOperationServices = ConfigEngineServices.getExpressionOperationServices(context);
        IConfigExpressionOperationServices.CfgOperationType opType = null;
        // Only "cut" and "add" are accepted, in any case. "add" maps to the engine's constrain
        // operation; anything else throws.
        if (strOperation.equalsIgnoreCase(CUT_OPERATION))
            opType = IConfigExpressionOperationServices.CfgOperationType.CFG_OPERATION_CUT;
        else if (strOperation.equalsIgnoreCase(EffectivityFramework.ADD_OPERATION))
            opType = IConfigExpressionOperationServices.CfgOperationType.CFG_OPERATION_CONSTRAIN;
        else
        {
            strError = i18nNow.getI18nString("Effectivity.Error.InvalidOperation", "EffectivityStringResource", context.getSession().getLanguage());
            throw new Exception(strError);
        }
        // The change reference handed to the engine is built for strChangeID marked unpublished.
        returnNewMap.put(XML_EXPRESSION, xmlOperationServices.performOperation(opType, ConfigEngineServices.getCfgExpressionContext(context, listChanges), strArrExpr,
                (IConfigExpressionServices.ChangeRefData)getChangeRefData(context, strChangeID).get("changeRefData")));
        // Only XML_EXPRESSION is put in the returned map, as an array with one result per input
        // expression.
        return (returnNewMap);
    }

    // Get Intersect Effectivity for an object wrt to given change.
    public boolean isIntersectEffectivity(Context context, String changeId, String strRelId) throws Exception
    {
        boolean blnIsIntersect = true;
        String strSourceObjEffectivity = "";
        String strChangeEffectivity = "";
        MapList mlExpr = null;
        // Null, blank or "null" ids are rejected with a localised message before anything is read.
        if (changeId == null || "null".equalsIgnoreCase(changeId) || changeId.length() <= 0 || strRelId == null || "null".equalsIgnoreCase(strRelId) || strRelId.length() <= 0)
        {
            String strMessage = i18nNow.getI18nString("Effectivity.Error.InvalidIds", "EffectivityStringResource", context.getSession().getLanguage());
            throw new Exception(strMessage);
        }
        mlExpr = getRelExpression(context, strRelId);
        // Without a stored expression an empty source is passed, which isIntersectChangeExpr
        // answers with true.
        if (mlExpr != null && mlExpr.size() > 0)
            strSourceObjEffectivity = (String)((Map)mlExpr.get(0)).get(EffectivityFramework.ACTUAL_VALUE);
        blnIsIntersect = isIntersectChangeExpr(context, changeId, strSourceObjEffectivity);
        return blnIsIntersect;
    }

    // Get Intersect of Change with give Agreement Expression.
    public boolean isIntersectChangeExpr(Context context, String changeId, String strExpr) throws Exception
    {
        boolean blnIsIntersect = true;
        String strSourceEffectivity = "";
        // strExpr may be empty but not null or "null", and the change id must be non-empty and not
        // "null".
        if (changeId == null || "null".equalsIgnoreCase(changeId) || changeId.length() <= 0 || strExpr == null || "null".equals(strExpr))
        {
            String strMessage = i18nNow.getI18nString("Effectivity.Error.InvalidIds", "EffectivityStringResource", context.getSession().getLanguage());
            throw new Exception(strMessage);
        }
        // To avoid exception handling
        if (strExpr.trim().equals(""))
            return true;
        // With false, true, getXML gives the expression as a String, which is wrapped in a
        // one-element array for the engine.
        Map mapNamedXMLValues = new EffectivityExpression(context, strExpr).getXML(context, false, true);
        String[] strArrExpr = new String[]
        { (String)mapNamedXMLValues.get(XML_EXPRESSION) };
        String strDictionary = (String)mapNamedXMLValues.get(XML_DICTIONARY);
        // The change's own expression is read in actual form. A change with no named effectivity
        // data gives an empty string, which is still converted to XML below.
        MapList mlData = getEffectivityOnChange(context, changeId);
        if (mlData != null && mlData.size() > 0)
            strSourceEffectivity = (String)((Map)mlData.get(0)).get(EffectivityFramework.ACTUAL_VALUE);

        MapList mlProposedExpr = null;
        Map mapNamedXMLValues1 = new EffectivityExpression(context, strSourceEffectivity).getXML(context, false, true);
        String[] strArrExprValue = new String[]
        { (String)mapNamedXMLValues1.get(XML_EXPRESSION) };
        MapList MLPublished = new MapList();
        Map changeMap = new HashMap();
        changeMap.put(CHANGE_ID, changeId);
        // Type and state are not passed, so the published state is read from the database.
        boolean isPublished = isChangeReleased(context, changeId, null, null);
        changeMap.put(IS_PUBLISHED, isPublished);
        MLPublished.add(changeMap);
        IConfigExpressionServices.ExpressionContext expressionContext = ConfigEngineServices.getCfgExpressionContext(context, MLPublished);
        // Merges the expression's dictionary into the engine context so both expressions resolve
        // against one dictionary.
        expressionContext.XMLDictionary = ConfigEngineServices.combineXMLDictionary(context, strDictionary, expressionContext.XMLDictionary);
        IConfigExpressionAnalysisServices analysisExpressionServices = ConfigEngineServices.getExpressionAnalysisServices(context);
        // When no analysis service is available, or it returns no result, the answer stays true.
        if (analysisExpressionServices != null)
        {
            // Only the first flag is read, matching the single expression sent.
            boolean bIntersectArray[] = analysisExpressionServices.isIntersect(expressionContext, strArrExpr, strArrExprValue[0]);
            if (bIntersectArray.length > 0)
                blnIsIntersect = bIntersectArray[0];
        }
        return blnIsIntersect;
    }

    /**
     * Defaults the view to current.
     */
    private MapList getExpression(Context context, MapList ML, String strKind, double dOffset, boolean blnExprRows) throws FrameworkException, Exception
    {
        return (getExpression(context, ML, strKind, dOffset, blnExprRows, CURRENT_VIEW));
    }

    /**
     * Defaults the view to current.
     */
    private void setExpression(Context context, MapList ML, String strKind) throws FrameworkException
    {
        setExpression(context, ML, strKind, CURRENT_VIEW);
    }

    // Refresh Proposed Effectivity for given relationship ids
    public String refreshProposedEffectivity(Context context, MapList ml) throws Exception, FrameworkException
    {
        // Recomputes and writes the proposed effectivity of each connection in ml from its source
        // expression and all the changes on it. For each connection it gathers the source XML,
        // change ids and published flags, merging dictionaries and change lists as it goes. One
        // engine call then makes the binaries and one computes the proposed view, and both are
        // written with an empty change id. Returns an empty string.
        MapList MLPublished = new MapList();
        String[] strArrExpr = new String[ml.size()];
        Map map;
        String strExpr = "";

        EffectivityExpression currentEE = null;
        String strChangeNames = "";
        String strEffectivity = "";
        String sID = "";
        int i = 0;
        StringList listChangeIds = null;
        StringList tempListChangeIds = new StringList();
        MapList listChanges = null;
        String strDictionary = "";
        String dictionary = "";
        Map mapPublishedInfo = new HashMap();
        String mqlCmd = "print connection $1 select $2 dump $3";
        String strObjId = "";
        StringList listSelect = new StringList();
        mapPublishedInfo = new HashMap();
        for (Iterator itr = ml.iterator(); itr.hasNext();)
        {
            map = (Map)itr.next();
            sID = (String)map.get("id[connection]");
            Map map2 = getXMLSourceExpression(context, sID);
            listChangeIds = (StringList)map2.get("changeIdList");
            List listChangePublished = (List)map2.get("changePublishedList");
            // The first non-empty dictionary is taken as it is, and later ones are merged into it.
            if (strDictionary.length() == 0)
            {
                strDictionary = (String)map2.get("xmlDictionary");
            } else
                strDictionary = ConfigEngineServices.combineXMLDictionary(context, strDictionary, (String)map2.get("xmlDictionary"));
            boolean isPublishedChange = false;
            for (int j = 0; j < listChangeIds.size(); j++)
            {
                String strChangeId = (String)listChangeIds.get(j);
                // Unboxes the published flag. The list must hold Boolean values at the same
                // positions as the change ids.
                boolean isPublished = (Boolean)listChangePublished.get(j);
                // The flag becomes true as soon as one change on this connection is not yet
                // published, whatever its name suggests.
                if (!isPublished)
                    isPublishedChange = true;
                // A change shared by several connections enters the engine context only once.
                if (!tempListChangeIds.contains(strChangeId))
                {
                    strObjId = strChangeId;
                    Map mapChangeIds = new HashMap();
                    mapChangeIds.put(CHANGE_ID, strObjId);
                    mapChangeIds.put(IS_PUBLISHED, isPublished);
                    MLPublished.add(mapChangeIds);
                    tempListChangeIds.add(strChangeId);
                }
            }
            // Stored per connection id, so a connection listed twice keeps the flag from its last
            // pass.
            mapPublishedInfo.put(sID, isPublishedChange);
            // strArrExpr[i] holds the source XML of ml row i; the later loops rely on that order.
            strArrExpr[i] = ((String[])map2.get("xmlExpression"))[0];
            i++;
        }

        MapList effectivityExpressionBinary = ConfigEngineServices.generateEffectivityExpressionData(context, strArrExpr, strDictionary, MLPublished);
        String[] mqlResult = null;
        short compute[] =
        { EffectivityFramework.DEVELOPED_EXPR, EffectivityFramework.SIMPLIFIED_EXPR };
        // Computes the proposed view, developed and simplified, for all connections in one call.
        // Results come back in input order, so index i still belongs to ml row i.
        Map mapComputedEffectivity = ConfigEngineServices.computeEffectivityView(context, strArrExpr, MLPublished, PROPOSED_VIEW, compute);
        String[] strArrExpr2 = (String[])mapComputedEffectivity.get(EffectivityFramework.XML_EXPRESSION);
        String dictionary2 = (String)mapComputedEffectivity.get(EffectivityFramework.XML_DICTIONARY);
        Map map2 = null;
        Map EFMap = new HashMap();
        String strExpression = "";
        MapList ML2 = new MapList();
        boolean isPublishedChange = false;
        // Loops over the engine result, whose length must equal ml.size() for the id lookup by i
        // to stay aligned.
        for (i = 0; i < strArrExpr2.length; i++)
        {
            map2 = new HashMap();
            sID = (String)((Map)ml.get(i)).get("id[connection]");
            map2.put("id[connection]", sID);
            strExpression = strArrExpr2[i];

            // The unboxing needs an entry for every id read back here, which holds because each
            // row of ml was recorded above.
            isPublishedChange = (Boolean)mapPublishedInfo.get(sID);
            // Connections whose changes are all published get an empty proposed expression.
            if (!isPublishedChange)
            {
                strExpression = "";
            } else
            {
                // Map Effectivity expression into physical id value
                EffectivityExpression EC2 = new EffectivityExpression(context, strExpression, dictionary2);
                strExpression = EC2.getActualExpr(context);
            }

            map2.put(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION, strExpression);
            // Adds the compiled form, binary expression and ordered criteria generated above for
            // the same position.
            map2.putAll((Map)effectivityExpressionBinary.get(i));
            ML2.add(map2);
        }
        // Writes the proposed expressions and binaries with an empty change id.
        setRelProposedExpression(context, ML2, "");
        return "";
    }

    /**
     * Adds the Named Effectivity interface to the object; MQL errors are rethrown as
     * FrameworkException.
     */
    public static void addNamedEffectivityInterface(Context context, String objectId) throws FrameworkException
    {
        String strCommand = "";
        String strMessage = "";
        try
        {
            // The object id and the interface name are bound as $1 and $2.
            strCommand = "modify bus $1 add interface $2";
            MqlUtil.mqlCommand(context, strCommand, new String[]
            { objectId, EffectivityFramework._interfaceNamedEffectivity });
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Leaves _contextChangeId set to strChangeID after it returns, for later calls on this
     * instance.
     */
    private void setRelProposedExpression(Context context, MapList ML, String strChangeID) throws FrameworkException
    {
        Map map = null;
        String strMessage = "";
        try
        {
            // The change id is set before the proposed-view write. The compiled binary is written
            // after the expression.
            setChangeId(strChangeID);
            setExpression(context, ML, "connection", PROPOSED_VIEW);
            setRelBinary(context, ML);
        } catch (Exception e)
        {
            throw (new FrameworkException(e.getMessage()));
        }
    }

    // Create Effectivity Array from the string of effectivity types.
    public MapList getEffectivityTypeData(Context context, String strEffTypeData) throws Exception
    {
        MapList MLEffData = new MapList();
        StringTokenizer effToken = new StringTokenizer(strEffTypeData, ",");
        String strToken = "";
        while (effToken.hasMoreTokens())
        {
            strToken = effToken.nextToken().trim();
            Map map = new HashMap();
            map.put("actualValue", strToken);
            map.put("displayValue", EffectivitySettingsManager.getEffectivityLabel(context, strToken));
            MLEffData.add(map);
        }
        return MLEffData;
    }

    /**
     * Writes the engine's binary data for each row onto its connection: the compiled form, the
     * binary expression and the ordered criteria ids joined with ",". Each row must carry
     * "id[connection]", COMPILED_BINARY_EXPR, BINARY_EXPR and CRITERIA_CFGKEY.
     */
    private void setRelBinary(Context context, MapList ML) throws FrameworkException
    {
        String strMessage = "";
        Map map = null;
        boolean isBus = true;
        int i = 0;
        int size = 0;
        String id = "";
        try
        {
            id = "";
            size = ML.size();
            for (int j = 0; j < size; j++)
            {
                map = (Map)ML.get(j);
                id = (String)map.get("id[connection]");
                DomainRelationship con = new DomainRelationship(id);
                if (i > 0)
                {
                    con.setAttributeValue(context, EffectivityFramework.ATTRIBUTE_EFFECTIVITY_COMPILED_FORM, (String)map.get(EffectivityFramework.COMPILED_BINARY_EXPR));
                    con.setAttributeValue(context, EffectivityFramework.ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, (String)map.get(EffectivityFramework.BINARY_EXPR));
                } else
                {
                    con.setAttributeValue(context, EffectivityFramework.ATTRIBUTE_EFFECTIVITY_COMPILED_FORM, (String)map.get(EffectivityFramework.COMPILED_BINARY_EXPR));
                    con.setAttributeValue(context, EffectivityFramework.ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, (String)map.get(EffectivityFramework.BINARY_EXPR));
                    // CRITERIA_CFGKEY must hold a LinkedList. Its ids are stored comma-joined in
                    // list order, e.g. [k1, k2] gives "k1,k2".
                    LinkedList listKey = (LinkedList)map.get(EffectivityFramework.CRITERIA_CFGKEY);
                    Iterator iterItr = listKey.iterator();
                    StringBuffer sbKey = new StringBuffer(listKey.size());
                    int ind = 0;
                    while (iterItr.hasNext())
                    {
                        if (ind != 0)
                            sbKey.append(",");
                        sbKey.append((String)iterItr.next());
                        ind++;
                    }
                    con.setAttributeValue(context, EffectivityFramework.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, sbKey.toString());
                }
            }
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Like the two-argument form, but the XML also gets one ChangeRef per change and the caller
     * picks the view mode. publishedChangeIds is either a StringList of ids or a list of change
     * maps.
     */
    public Map getFilterCompiledBinary(Context context, String strExpression, List publishedChangeIds, String strViewMode) throws FrameworkException
    {
        String xmlExpression[] = null;
        String xmlDictionary = null;
        Map mapNamedXMLValues = null;
        Map mOutputMap = null;
        try
        {
            mapNamedXMLValues = getXMLFilterWithChange(context, strExpression, publishedChangeIds);
            xmlExpression = (String[])mapNamedXMLValues.get(XML_EXPRESSION);
            xmlDictionary = (String)mapNamedXMLValues.get(XML_DICTIONARY);
            MapList MLPublished = new MapList();
            // Plain id lists are treated as unpublished changes. Any other list must already hold
            // change maps with CHANGE_ID and IS_PUBLISHED set.
            if (publishedChangeIds instanceof StringList)
            {
                Map changeMap = null;
                for (int i = 0; i < publishedChangeIds.size(); i++)
                {
                    changeMap = new HashMap();
                    changeMap.put(CHANGE_ID, (String)publishedChangeIds.get(i));
                    changeMap.put(IS_PUBLISHED, false);
                    MLPublished.add(changeMap);
                }
            } else
            {
                MLPublished.addAll(publishedChangeIds);
            }
            mapNamedXMLValues = null;
            MapList mapBOFilterExpressionList = ConfigEngineServices.generateFilterExpressionData(context, xmlExpression, xmlDictionary, MLPublished, strViewMode);
            mOutputMap = (Map)mapBOFilterExpressionList.get(0);
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return mOutputMap;
    }

    /**
     * Returns the getXML map with XML_EXPRESSION replaced by a one-element String array holding
     * the amended XML; the dictionary stays as getXML made it.
     */
    private Map getXMLFilterWithChange(Context context, String filterExpression, List changeIds) throws Exception
    {
        Map mOutputMap = null;
        EffectivityExpression filterExpressionIn = new EffectivityExpression(context, filterExpression);
        mOutputMap = filterExpressionIn.getXML(context, true, true);
        String[] strArrExpr = new String[]
        { (String)mOutputMap.get(EffectivityFramework.XML_EXPRESSION) };
        String dictionary = (String)mOutputMap.get(EffectivityFramework.XML_DICTIONARY);
        SAXBuilder builder = new SAXBuilder();
        // DOCTYPE declarations are rejected and external entities are not resolved, so the parsed
        // XML cannot pull in outside content. The other parsers in this class use the same
        // settings.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document NamedEffExpressionDocument = builder.build(new StringReader(strArrExpr[0]));

        Element rootSelect = NamedEffExpressionDocument.getRootElement();
        Element queryExpression = rootSelect.getChild(XML_QUERY_ELEM, DEFAULT_NAMESPACE);

        DomainObject contextObject = DomainObject.newInstance(context);

        Element changeRef = null;
        String changeId = "";
        String[] tempRel = null;
        Map changeObjInfo = null;
        // Each change adds a ChangeRef, named after its named effectivity, to the QuerySelection
        // element, so the expression must contain that element.
        for (int i = 0; i < changeIds.size(); i++)
        {
            // changeIds is either a StringList of ids or a list of change maps.
            if (changeIds instanceof StringList)
                changeId = (String)changeIds.get(i);
            else
                changeId = (String)((Map)changeIds.get(i)).get(CHANGE_ID);
            // One DomainObject is reused, with its id switched for each change.
            contextObject.setId(changeId);
            StringList objectSelects = new StringList(2);
            objectSelects.add(SELECT_NAMED_EFFECTIVITY_NAME);
            objectSelects.add(SELECT_NAMED_EFFECTIVITY_PHY_ID);
            changeObjInfo = contextObject.getInfo(context, objectSelects);
            changeRef = new Element(XML_CHANGEREF_ELEM, DEFAULT_NAMESPACE);
            changeRef.setAttribute(XML_NAME_ATTRIBUTE, (String)changeObjInfo.get(SELECT_NAMED_EFFECTIVITY_NAME));
            queryExpression.addContent(changeRef);
        }
        // An identity transform serialises the JDOM document back to text.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        StringWriter resultWriter = new StringWriter();
        StreamResult result = new StreamResult(resultWriter);
        transformer.transform(new JDOMSource(NamedEffExpressionDocument), result);
        strArrExpr[0] = resultWriter.toString();
        mOutputMap.put(EffectivityFramework.XML_EXPRESSION, strArrExpr);
        mOutputMap.put(EffectivityFramework.XML_DICTIONARY, dictionary);
        return mOutputMap;
    }

    /**
     * Builds an XML expression, and a matching dictionary while _createDictionary is set, from
     * parallel arrays of names and ids. An empty first name starts from the stored expression of
     * object strChangeIds[0]; otherwise the expression starts empty. Each non-empty name becomes a
     * ChangeRef, combined as described below, and gets a dictionary entry. Returns an empty map
     * when no names are given.
     */
    private Map getXMLChangeRef(Context context, String[] strChangeNames, String[] strChangeIds) throws Exception
    {
        Map map = new HashMap();
        Map mapChangeXML = new HashMap();
        boolean blnMulti = false;
        if (strChangeNames == null || strChangeNames.length <= 0)
            return map;
        if (strChangeNames != null && strChangeNames.length > 1)
            blnMulti = true;

        String xmlExpression = "";
        String dictionary = "";
        Document expressionDocument = null;
        Document dictionaryDocument = null;

        String queryMode = XML_QUERY_MODE_STANDARD;
        Element expressionElement = null;
        Element standardSelect = null;

        // An empty first name means "start from the effectivity already stored on the object whose
        // id is strChangeIds[0]" rather than from an empty expression.
        if ("".equals(strChangeNames[0]))
        {
            // Use the effectivity from the Object context if first is empty
            MapList objExp = getObjectExpression(context, strChangeIds[0]);
            // The first row's actual text is taken as the stored expression of that object.
            String strExp = (String)((Map)objExp.get(0)).get(ACTUAL_VALUE);
            EffectivityExpression EC = new EffectivityExpression(context, strExp);
            Map xmlResult = EC.getXML(context, false, true);
            xmlExpression = (String)xmlResult.get("xmlExpression");
            dictionary = (String)xmlResult.get("xmlDictionary");

            // With a single entry there is nothing to combine, so the object's own XML is returned
            // unchanged.
            if (!blnMulti)
            { // OK to quit early
                map.put(EffectivityFramework.XML_EXPRESSION, new String[]
                { xmlExpression });
                map.put(XML_DICTIONARY, dictionary);
                return map;
            }
            xmlExpression = (String)xmlResult.get("xmlExpression");
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            expressionDocument = builder.build(new StringReader(xmlExpression));
            Element rootElement = expressionDocument.getRootElement();
            expressionElement = rootElement.getChild(XML_EXPRESSION_ELEM, DEFAULT_NAMESPACE);
            // Takes the first child of the stored Expression element and detaches it, so it can be
            // re-parented under the AND built below.
            standardSelect = (Element)(expressionElement.getChildren().get(0));
            standardSelect.detach();

            // The dictionary root is kept in an instance field and filled in by the loop below.
            // One instance must therefore not build two change-reference expressions at the same
            // time.
            if (_createDictionary)
            {
                dictionary = (String)xmlResult.get("xmlDictionary");
                SAXBuilder builderDD = new SAXBuilder();
                builderDD.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                builderDD.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builderDD.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dictionaryDocument = builderDD.build(new StringReader(dictionary));
                _rootElementDD = dictionaryDocument.getRootElement();
            }

        } else
        {
            // Build From Scratch
            xmlExpression = XML_ROOT_ELEM;
            // The expression is built from an empty root. The namespace and schema location are
            // added by hand because the root string carries none.
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            expressionDocument = builder.build(new StringReader(xmlExpression));
            Element rootElement = expressionDocument.getRootElement();

            // The root takes the Cfg prefix and the namespace that every later child lookup uses.
            rootElement.setNamespace(DEFAULT_NAMESPACE);
            Namespace xsiNM = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE);
            rootElement.addNamespaceDeclaration(xsiNM);
            Attribute attribute = new Attribute("schemaLocation", XML_LOCATION_NAMESPACE);
            attribute.setNamespace(xsiNM);
            rootElement.setAttribute(attribute);
            // New Expression element, under which the ChangeRefs or the AND built below are
            // placed.
            expressionElement = new Element(XML_EXPRESSION_ELEM, DEFAULT_NAMESPACE);
            rootElement.addContent(expressionElement);

            if (_createDictionary)
            {
                // Dictionary data
                dictionary = XML_DICTIONARY_ROOT_ELEM;
                SAXBuilder builderDD = new SAXBuilder();
                builderDD.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                builderDD.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builderDD.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dictionaryDocument = builderDD.build(new StringReader(dictionary));

                _rootElementDD = dictionaryDocument.getRootElement();
                _rootElementDD.setNamespace(DICTIONARY_DEFAULT_NAMESPACE);
                Namespace xsiNM2 = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE);
                _rootElementDD.addNamespaceDeclaration(xsiNM2);
                Attribute attribute2 = new Attribute("schemaLocation", XML_DICTIONARY_LOCATION_NAMESPACE);
                attribute2.setNamespace(xsiNM2);
                _rootElementDD.setAttribute(attribute2);
                // The dictionary root always gets the same fixed Uuid value.
                _rootElementDD.setAttribute(XML_CFGKEY_ATTRIBUTE, XML_CFGKEY_VALUE);

                // Reset global flags
                _addDateDictionary = true;
                _sequenceListDictionary.clear();
            }
        }

        Element element = null;
        Element nod = null;
        // Several entries are combined as AND(first, NOT second, NOT third, ...). Example: names
        // ["", "C1", "C2"] give AND(stored expression, NOT ChangeRef C1, NOT ChangeRef C2). Names
        // ["C0", "C1"] give AND(ChangeRef C0, NOT ChangeRef C1).
        if (blnMulti)
        {
            // Build the selects in an AND
            element = new Element(XML_AND_ELEM, DEFAULT_NAMESPACE);
            // The AND is inserted at position 0 of the Expression element, ahead of anything
            // already there.
            expressionElement.addContent(0, element);
            if (standardSelect != null)
                element.addContent(standardSelect);
        } else
        {
            // With one name, the ChangeRef goes straight under Expression with no AND.
            element = expressionElement;
        }

        for (int i = 0; i < strChangeNames.length; i++)
        {
            // Entries with an empty name add nothing here; the stored expression already stands
            // for them.
            if (!"".equals(strChangeNames[i]))
            {
                // Add change reference
                Element changeRefElement = new Element(XML_CHANGEREF_ELEM, DEFAULT_NAMESPACE);
                changeRefElement.setAttribute(XML_NAME_ATTRIBUTE, strChangeNames[i]);

                // Only the first entry is taken as it is; every later one is wrapped in NOT.
                if (i == 0)
                {
                    element.addContent(changeRefElement);
                } else
                {
                    // Add preceded by an NOT
                    nod = new Element(XML_NOT_ELEM, DEFAULT_NAMESPACE);
                    nod.addContent(changeRefElement);
                    element.addContent(nod);
                }

                // Dictionary entries use the id passed in strChangeIds[i] as their Uuid, and the
                // name at the same position.
                if (_createDictionary)
                {
                    // Create dictionary entry
                    Element changeRef = new Element(XML_CHANGEREF_ELEM, DICTIONARY_DEFAULT_NAMESPACE);

                    String strPhysicalId = "";
                    DomainObject changeObj = DomainObject.newInstance(context, strChangeIds[i]);
                    strPhysicalId = changeObj.getInfo(context, SELECT_PHYSICALID);
                    changeRef.setAttribute(XML_CFGKEY_ATTRIBUTE, strChangeIds[i]);
                    changeRef.setAttribute(XML_NAME_ATTRIBUTE, strChangeNames[i]);
                    _rootElementDD.addContent(changeRef);
                }
            }
        }

        // perform an xsl transformation & get the expression.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        StringWriter resultWriter = new StringWriter();
        StreamResult result = new StreamResult(resultWriter);
        transformer.transform(new JDOMSource(expressionDocument), result);
        String strResultXML = resultWriter.toString();

        map.put(EffectivityFramework.XML_EXPRESSION, new String[]
        { strResultXML });

        if (_createDictionary)
        {
            Transformer transformerDD = TransformerFactory.newInstance().newTransformer();
            StringWriter resultWriterDD = new StringWriter();
            StreamResult resultDD = new StreamResult(resultWriterDD);
            transformer.transform(new JDOMSource(dictionaryDocument), resultDD);
            map.put(XML_DICTIONARY, resultWriterDD.toString());
        }
        return map;
    }

    // Get Expression with change id and physical ids
    private Map getXMLSourceExpression(Context context, String strRelId) throws Exception
    {
        // Finds the Named Effectivity Usage connections whose from end is this connection and
        // whose usage index is not -1, and returns the change-reference XML for them together with
        // parallel lists of change ids and published flags. One MQL call prints their physical ids
        // joined with "|".
        String strCommand = "";
        strCommand = "print connection $1 select $2 dump $3";
        String mqlResult = MqlUtil.mqlCommand(context, strCommand, new String[]
        { strRelId, "frommid[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "|" + SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "!='-1'].physicalid", "|" });
        StringTokenizer stElements = new StringTokenizer(mqlResult, "|");
        // The array is sized from the token count before any token is read.
        String[] strRelIdArray = new String[stElements.countTokens()];

        Map map = null;
        String objectId = "";
        Map changeObjInfo = null;
        String tempId = "";
        StringList listChangeName = new StringList();
        StringList listChange = new StringList();
        StringList listChangePhyId = new StringList();
        List listChangePublished = new ArrayList();
        String strObjId = null;
        String[] tempRel = null;
        String physicalId = "";
        String id[] = null;
        int j = 0;
        // With no usage at all, an initial named effectivity is created for the connection and
        // reported as published, so callers always get at least one change.
        if (stElements.hasMoreElements())
        {
            while (stElements.hasMoreTokens())
            {
                strRelIdArray[j] = stElements.nextToken();
                j++;
            }
            StringList objectSelects = new StringList();
            objectSelects.add("to.name");
            objectSelects.add("to.physicalid");
            objectSelects.add("to.to[Named Effectivity].from.id");
            objectSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX);
            objectSelects.add("to.to[Named Effectivity].from.type");
            objectSelects.add("to.to[Named Effectivity].from.current");
            // One lookup returns, for each usage, the named effectivity's name and physical id,
            // the id, type and state of the change behind it, and the usage index.
            MapList busObjWithSelList = DomainRelationship.getInfo(context, strRelIdArray, objectSelects);
            boolean isPublished = false;
            for (Iterator i = busObjWithSelList.iterator(); i.hasNext();)
            {
                map = (Map)i.next();
                String propIndex = (String)map.get(SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX);
                String propObjectName = (String)map.get("to.name");
                tempId = (String)map.get("to.physicalid");
                strObjId = (String)map.get("to.to[Named Effectivity].from.id");
                // Type and state come from the same lookup, so isChangeReleased reads the database
                // only when they are missing.
                isPublished = isChangeReleased(context, strObjId, (String)map.get("to.to[Named Effectivity].from.type"), (String)map.get("to.to[Named Effectivity].from.current"));
                // Index 0 marks the source usage. It is inserted at the front of every parallel
                // list, so getXMLChangeRef sees it as the first, un-negated entry. All other
                // usages follow in query order. Integer.parseInt throws if the stored index is not
                // numeric.
                if (Integer.parseInt(propIndex) == 0)
                {
                    // A source usage with no change behind it gets an empty name. That tells
                    // getXMLChangeRef to start from the object's own stored expression, and its
                    // physical id is reused as its change id.
                    if (strObjId != null && !"null".equalsIgnoreCase(strObjId))
                    {
                        listChangeName.add(0, propObjectName);
                        listChangePhyId.add(0, tempId);
                        listChange.add(0, strObjId);
                        listChangePublished.add(0, isPublished);
                    } else
                    {
                        listChangeName.add(0, "");
                        listChangePhyId.add(0, tempId);
                        listChange.add(0, tempId);
                        listChangePublished.add(0, isPublished);
                    }
                } else
                {
                    // Non-source usages are appended and keep their change id even when it is
                    // null.
                    listChangeName.add(propObjectName);
                    listChangePhyId.add(tempId);
                    listChange.add(strObjId);
                    listChangePublished.add(isPublished);
                }
            }
            // The name and physical id arrays stay parallel: position i of each describes the same
            // usage, and the same holds for the change and published lists.
            tempRel = Arrays.copyOf(listChangeName.toArray(), listChangeName.size(), String[].class);
            id = Arrays.copyOf(listChangePhyId.toArray(), listChangePhyId.size(), String[].class);
        } else
        {
            // Creates the initial named effectivity for the connection; its physical id serves as
            // both the dictionary id and the change id.
            ChangeConfiguredEntity CE = new ChangeConfiguredEntity(context, strRelId, null, false);
            physicalId = CE.createInitialNamedEffectivity(context);
            tempRel = new String[]
            { "" };
            id = new String[]
            { physicalId };
            listChange.add(0, physicalId);
            listChangePublished.add(0, true);

        }
        Map mapChangeXML = getXMLChangeRef(context, tempRel, id);
        // The returned map carries the XML expression and dictionary plus the change ids and
        // published flags, in the same order as the names.
        mapChangeXML.put(CHANGE_ID_LIST, listChange);
        mapChangeXML.put(CHANGE_PUBLISHED_LIST, listChangePublished);
        return mapChangeXML;
    }

    private static Map getChangeRefData(Context context, String strChangeID) throws Exception
    {
        // Builds a one-change engine context, with strChangeID marked unpublished, and returns its
        // dictionary and its first change reference.
        MapList mlPublished = new MapList();
        Map map = new HashMap();
        map.put(CHANGE_ID, strChangeID);
        map.put(IS_PUBLISHED, false);
        mlPublished.add(map);
        IConfigExpressionServices.ExpressionContext exprCtx = ConfigEngineServices.getCfgExpressionContext(context, mlPublished);
        Map returnMap = new HashMap();
        returnMap.put(XML_DICTIONARY, exprCtx.XMLDictionary);
        // Relies on the engine context holding at least one change reference. The first one
        // belongs to strChangeID.
        returnMap.put("changeRefData", exprCtx.listChangeRefs.get(0));
        return returnMap;
    }

    public static int deleteNamedEffectivity(Context context, String[] args) throws Exception
    {
        String objectId = args[0];
        boolean isContextPushed = false;
        // args[0] carries the object id. Blank, "null" or nonexistent ids are ignored, and 0 is
        // returned.
        if (objectId != null && !"".equals(objectId) && !"null".equalsIgnoreCase(objectId))
        {
            DomainObject domObj = new DomainObject(objectId);
            if (domObj.exists(context))
            {
                try
                {
                    String strAgentName = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
                    // The delete runs as the User Agent person. The pushed context is always
                    // popped in finally, even when the delete fails.
                    ContextUtil.pushContext(context, strAgentName, "", "");
                    isContextPushed = true;
                    domObj.deleteObject(context, true);
                } catch (Exception ex)
                {
                    // The original cause is replaced by a message naming only the object id.
                    throw new FrameworkException("Unable to delete the object '" + objectId + "'");
                } finally
                {
                    if (isContextPushed)
                        ContextUtil.popContext(context);
                }
            }
        }
        return 0;
    }

    public static int checkAllowEffectivityContextObjectDelete(Context context, String[] args) throws Exception
    {
        int retValue = 0;
        String objectId = args[0];
        if (objectId != null && !"".equals(objectId) && !"null".equalsIgnoreCase(objectId))
        {
            // The to[...] selectable answers True or False, which is compared ignoring case.
            DomainObject dObject = new DomainObject(objectId);
            StringList slSelectables = new StringList(1);
            slSelectables.addElement(EffectivityFramework.SELECT_TO_EFFECTIVITY_USAGE);
            Map map = dObject.getInfo(context, slSelectables);
            String strOnProposal = (String)map.get(EffectivityFramework.SELECT_TO_EFFECTIVITY_USAGE);
            // Returns 1 while the object is still the target of an Effectivity Usage connection,
            // and 0 otherwise.
            if (strOnProposal != null && "true".equalsIgnoreCase(strOnProposal))
                retValue = 1;
        }
        return retValue;
    }

    // ---------------cancel Proposal -------------------------------
    public int cancelChange(Context context, String strChange) throws Exception
    {
        // Marks every usage of the change's named effectivity as cancelled and recomputes the
        // proposed effectivity of the connections affected. Returns 0 whenever it finishes.
        int iRet = 0;
        String strMessage = null;
        // The named effectivity is found through the change's Named Effectivity link.
        String strEffectivityObjectId = getNamedEffectivityIdForChange(context, strChange);
        DomainObject namedEffectivityObject = DomainObject.newInstance(context, strEffectivityObjectId);
        StringList slSelects = new StringList(3);
        slSelects.addElement(SELECT_NAMED_EFFECTIVITY_USAGE_IDS);
        slSelects.addElement(SELECT_NAMED_EFFECTIVITY_USAGE_INDEX);
        slSelects.addElement(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);

        // Registering these selects as multi-valued makes getInfo return a StringList for each of
        // them, so the three lists line up by position. The list is a static field of
        // DomainObject, so the registration stays in place for later callers.
        DomainObject.MULTI_VALUE_LIST.add(SELECT_NAMED_EFFECTIVITY_USAGE_IDS);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_NAMED_EFFECTIVITY_USAGE_INDEX);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);

        MapList usageList = new MapList();
        Map resultMap = null;
        try
        {
            resultMap = namedEffectivityObject.getInfo(context, slSelects);
            String strActual = null;
            String strDisplay = null;
            String strUsageId = "";
            String strUsageIndex = "";
            String strUsageRelId = "";
            if (resultMap != null && !resultMap.isEmpty())
            {
                StringList listUsageId = (StringList)resultMap.get(SELECT_NAMED_EFFECTIVITY_USAGE_IDS);
                StringList listUsageRelId = (StringList)resultMap.get(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
                StringList listUsageIndex = (StringList)resultMap.get(SELECT_NAMED_EFFECTIVITY_USAGE_INDEX);
                int listSize = 0;
                // Lists are read by the same index i; a missing usage list means there is nothing
                // to cancel.
                for (int i = 0; listUsageId != null && i < listUsageId.size(); i++)
                {
                    strUsageId = (String)listUsageId.get(i);
                    strUsageIndex = (String)listUsageIndex.get(i);
                    // Every usage of the cancelled change is set to -1, which the query in
                    // getXMLSourceExpression filters out.
                    DomainRelationship.setAttributeValue(context, strUsageId, ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, "-1");
                    {
                        // Index 0 marks a source usage. Only the other usages have their
                        // connection's proposed effectivity recomputed.
                        if (!strUsageIndex.equals("0"))
                        {
                            strUsageRelId = (String)listUsageRelId.get(i);
                            Map tempMap = new HashMap();
                            tempMap.put("id[connection]", strUsageRelId);
                            usageList.add(tempMap);
                        }
                    }
                }
            }
            // The refresh runs only when some non-source usage was found.
            if (usageList.size() > 0)
                cancelProposedEffectivity(context, usageList);
        } catch (Exception ex)
        {
            // Any failure is rewrapped; usage indexes already set to -1 are not restored here.
            throw new Exception(ex);
        }
        return iRet;
    }

    private String cancelProposedEffectivity(Context context, MapList strCancelRelIdList) throws Exception, FrameworkException
    {
        // Clears the context change id before the proposed views are recomputed.
        setChangeId("");
        return (refreshProposedEffectivity(context, strCancelRelIdList));
    }

    // Validation
    // Get Relationship with XML Expression data. returns Map with xmlExpression
    // and xmldictionary
    public Map getRelValidatedEffectivity(Context context, String sID) throws Exception, FrameworkException
    {
        MapList ML = new MapList(1);
        HashMap map = new HashMap();
        map.put("id[connection]", sID);
        ML.add(map);
        // Returns the one row that the list form builds.
        return (Map)getRelValidatedEffectivity(context, ML).get(0);
    }

    // Get Relationship List with XML Expression data.
    public MapList getRelValidatedEffectivity(Context context, MapList ML) throws Exception, FrameworkException
    {
        String timeZone = context.getSession().getTimezone();
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        int iOffset = tz.getRawOffset();
        double dOffset = new Double(iOffset / (1000 * 60 * 60)).doubleValue();
        // The rows are replaced by the new rows getRelExpression returns, so the caller's own maps
        // are not changed.
        ML = getRelExpression(context, ML, dOffset, false);
        Iterator itr = ML.iterator();
        Map map = null;
        String strExpression = "";
        while (itr.hasNext())
        {
            map = (Map)itr.next();
            strExpression = (String)map.get(EffectivityFramework.ACTUAL_VALUE);
            EffectivityExpression EC = new EffectivityExpression(context, strExpression);
            // Copies the engine output before reading it. In each row, the actual and display
            // values are replaced by the XML expression and dictionary.
            Map xmlExpressionMap = new HashMap(EC.getXML(context, false, true));
            map.put(XML_EXPRESSION, (String)xmlExpressionMap.get(XML_EXPRESSION));
            map.put(XML_DICTIONARY, (String)xmlExpressionMap.get(XML_DICTIONARY));
            map.remove(EffectivityFramework.ACTUAL_VALUE);
            map.remove(EffectivityFramework.DISPLAY_VALUE);
        }
        return ML;
    }

    public void setRelValidatedEffectivity(Context context, String sID, String strExpression, String dictionary) throws Exception, FrameworkException
    {
        MapList ML = new MapList(1);
        Map map = new HashMap();
        map.put("id[connection]", sID);
        map.put(EffectivityFramework.XML_EXPRESSION, strExpression);
        map.put(EffectivityFramework.XML_DICTIONARY, dictionary);
        ML.add(map);
        setRelValidatedEffectivity(context, ML);
    }

    public void setRelValidatedEffectivity(Context context, MapList ML) throws Exception, FrameworkException
    {
        String strExpression = "";
        String sID = "";
        String dictionary = "";
        Map map = null;
        int i = 0;
        String sActual = "";
        // Rows are written one at a time through setRelExpression, and no transaction is opened
        // here.
        for (i = 0; i < ML.size(); i++)
        {
            map = (Map)ML.get(i);
            sID = (String)map.get("id[connection]");
            strExpression = (String)map.get(EffectivityFramework.XML_EXPRESSION);
            dictionary = (String)map.get(EffectivityFramework.XML_DICTIONARY);
            // Converts the XML and dictionary back into the actual form before writing it as the
            // current expression.
            EffectivityExpression EC = new EffectivityExpression(context, strExpression, dictionary);
            sActual = EC.getActualExpr(context);
            setRelExpression(context, sID, sActual);
        }
    }

    // ############################ Set Named Effectivity
    // #################################
    public void setEffectivityOnChange(Context context, MapList ML) throws Exception, FrameworkException
    {
        // Saves each change's expression on its named effectivity, creating any missing named
        // effectivities first.
        Map map = null;
        MapList ENG_R_sourceML = null;
        StringList listUUIDOutput = null;
        int iCount = 0;
        String strExpression = "";
        Map tempResultObjInfo = null;
        String tempChangeId = "";
        MapList elist = null;
        MapList mlObjEff = null;
        String objectId = "";
        String tempId = "";
        String strLine = "";
        Scanner line = null;
        String strObjectId = "";

        if (_simulationR210)
            return;
        try
        {
            StringList listChangeIds = null;
            listChangeIds = new StringList();
            int i = 0;
            ENG_R_sourceML = new MapList(ML.size());
            StringList listSelectedChangeId = new StringList(ML.size());

            for (Iterator itr = ML.iterator(); itr.hasNext();)
            {
                map = (Map)itr.next();
                objectId = (String)map.get(DomainObject.SELECT_ID);
                strExpression = (String)map.get(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);

                // Changes with no named effectivity get one created first, in a single
                // transaction.
                if (!hasChangeEffectivity(context, objectId))
                    listChangeIds.add(objectId);

                listSelectedChangeId.add(objectId);

                Map tempMap = new HashMap();
                tempMap.put(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, strExpression);

                ENG_R_sourceML.add(tempMap);
            }

            // createChangeEffectivity commits its own transaction before the named effectivity ids
            // are read back.
            createChangeEffectivity(context, listChangeIds);
            // Named effectivity ids are fetched for every selected change in input order, so
            // position i lines up with ENG_R_sourceML row i.
            listChangeIds = getNamedEffectivityIdForChange(context, listSelectedChangeId);

            for (i = 0; i < listChangeIds.size(); i++)
            {
                tempChangeId = (String)listChangeIds.get(i);
                Map tempMap = (Map)ENG_R_sourceML.get(i);
                // The expression row is switched from the change id to its named effectivity id
                // before saving.
                tempMap.put(DomainObject.SELECT_ID, tempChangeId);
            }

            // ChangeConfiguredEntity saves each row, which is now keyed by its named effectivity
            // id.
            ChangeConfiguredEntity.setNamedEffectivity(context, ENG_R_sourceML);
        } catch (Exception e)
        {
            throw (new FrameworkException(e.getMessage()));
        }
    }

    public void connectNamedEffectivityUsage(Context context, String strRelId, StringList objectIdList) throws Exception, FrameworkException
    {
        String objectId = "";
        Map map = null;
        EffectivityExpression EC = null;
        int iCount = 0;
        ChangeConfiguredEntity CE = null;
        String strExpression = "";
        Map tempResultObjInfo = null;
        String tempChangeId = "";
        MapList elist = null;
        MapList mlObjEff = null;
        String tempRelId = "";

        // usage change connection to Named Effectivity Object
        for (Iterator iter = objectIdList.iterator(); iter.hasNext();)
        {
            // For each change, a ChangeConfiguredEntity is built on strRelId and that change.
            objectId = (String)iter.next();
            CE = new ChangeConfiguredEntity(context, strRelId, objectId, false);
            map = (Map)getEffectivityOnChange(context, objectId).get(0);
            EC = new EffectivityExpression(context, (String)map.get(EffectivityFramework.ACTUAL_VALUE));

            // Updates the usage link between the connection and each change's named effectivity.
            CE.updateNEUsage(context);
        }

    }

    public String refreshCurrentRelEffectivity(Context context, MapList ml) throws Exception, FrameworkException
    {
        // Recomputes and writes the current effectivity of each connection in ml. For each
        // connection it gathers the source XML and the change data. One engine call then makes the
        // binaries and one computes the current view, and both are written as the current
        // expression. Returns an empty string.
        MapList MLPublished = new MapList();
        String[] strArrExpr = new String[ml.size()];
        Map map;
        String strExpr = "";

        EffectivityExpression currentEE = null;
        String strChangeNames = "";
        String strEffectivity = "";
        String sID = "";
        int i = 0;
        StringList listChangeIds = null;
        MapList listChanges = null;
        String strDictionary = "";
        String dictionary = "";
        Map mapPublishedInfo = new HashMap();
        boolean isPublishedChange = false;

        for (Iterator itr = ml.iterator(); itr.hasNext();)
        {
            map = (Map)itr.next();
            sID = (String)map.get("id[connection]");
            Map map2 = getXMLSourceExpression(context, sID);

            listChangeIds = (StringList)map2.get("changeIdList");
            List listChangePublished = (List)map2.get("changePublishedList");
            isPublishedChange = false;
            Map mapChangeIds = null;
            // Unlike the proposed refresh, changes are not de-duplicated across connections here.
            for (int j = 0; j < listChangeIds.size(); j++)
            {
                mapChangeIds = new HashMap();
                mapChangeIds.put(CHANGE_ID, (String)listChangeIds.get(j));
                // The flag is set when any change is not yet published. It is recorded, but every
                // connection still gets its current expression written below.
                if (!((Boolean)listChangePublished.get(j)).booleanValue())
                    isPublishedChange = true;
                mapChangeIds.put(IS_PUBLISHED, listChangePublished.get(j));
                MLPublished.add(mapChangeIds);
            }
            // Recorded per connection id; a repeated id keeps its last value.
            mapPublishedInfo.put(sID, isPublishedChange);
            String[] mqlResult = (String[])map2.get("xmlExpression");
            if (strDictionary.length() == 0)
            {
                strDictionary = (String)map2.get("xmlDictionary");
            } else
                strDictionary = ConfigEngineServices.combineXMLDictionary(context, strDictionary, (String)map2.get("xmlDictionary"));
            strArrExpr[i] = mqlResult[0];
            i++;
        }

        MapList effectivityExpressionBinary = ConfigEngineServices.generateEffectivityExpressionData(context, strArrExpr, strDictionary, MLPublished);
        short compute[] =
        { EffectivityFramework.DEVELOPED_EXPR, EffectivityFramework.SIMPLIFIED_EXPR };
        // Same computation as the proposed refresh, but for the current view.
        Map mapComputedEffectivity = ConfigEngineServices.computeEffectivityView(context, strArrExpr, MLPublished, EffectivityFramework.CURRENT_VIEW, compute);
        String[] strArrExpr2 = (String[])mapComputedEffectivity.get(EffectivityFramework.XML_EXPRESSION);
        String dictionary2 = (String)mapComputedEffectivity.get(EffectivityFramework.XML_DICTIONARY);
        Map map2 = null;
        MapList ML2 = new MapList();
        // Loops over ml, so the engine result must hold one expression per connection in the same
        // order.
        for (i = 0; i < ml.size(); i++)
        {
            sID = (String)((Map)ml.get(i)).get("id[connection]");
            map2 = new HashMap();
            map2.put("id[connection]", sID);
            // Map Effectivity expression into physical id value
            EffectivityExpression EC2 = new EffectivityExpression(context, strArrExpr2[i], dictionary2);
            String strExpression = EC2.getActualExpr(context);
            map2.put(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, strExpression);
            map2.putAll((Map)effectivityExpressionBinary.get(i));
            ML2.add(map2);
        }

        // Writes the recomputed current expressions together with their binaries.
        setExpression(context, ML2, "connection");
        return "";
    }

    // ---
    // PRIVATE METHODS
    // ---

    private boolean isChangeReleased(Context context, String strChangeID, String changeType, String currentState) throws FrameworkException
    {
        // Decides whether a change counts as released by asking the object that
        // DomainObject.newInstance returns for the change type and its application. Type and state
        // come from the arguments when both are usable, and otherwise from one database lookup.
        // Every failure, the missing-application error included, is rethrown as FrameworkException
        // with only the message.
        boolean isReleased = false;
        String strTypeId = changeType;
        try
        {
            // A missing, empty or "null" change id counts as released.
            if (strChangeID != null && !"null".equalsIgnoreCase(strChangeID) && !"".equals(strChangeID))
            {
                // Type and state are read from the database only when either one was not passed
                // in.
                if (strTypeId != null && !"null".equalsIgnoreCase(strTypeId) && !"".equals(strTypeId) && (currentState != null && !"null".equalsIgnoreCase(currentState) && !"".equals(currentState)))
                {
                    // do nothing as we have all data for getting Released
                    // state.
                } else
                {
                    String strBusinessIds[] = new String[]
                    { strChangeID };
                    StringList slBusSelects = new StringList();
                    slBusSelects.add(DomainObject.SELECT_TYPE);
                    slBusSelects.add(DomainObject.SELECT_CURRENT);
                    MapList changeIdList = DomainObject.getInfo(context, strBusinessIds, slBusSelects);
                    Map tempChangeInfo = (Map)changeIdList.get(0);
                    strTypeId = (String)tempChangeInfo.get(DomainObject.SELECT_TYPE);
                    currentState = (String)tempChangeInfo.get(DomainObject.SELECT_CURRENT);
                }
                // The application name of the change type decides which class is created below.
                String typeAppName = FrameworkUtil.getTypeApplicationName(context, strTypeId);

                // The change type must name an application. Its class, which must implement
                // IEffectivityOnChange, decides whether the current state counts as released;
                // without an application name an error is thrown.
                if (typeAppName != null && typeAppName.length() > 0)
                {
                    IEffectivityOnChange changeObject = (IEffectivityOnChange)DomainObject.newInstance(context, strTypeId, typeAppName);
                    isReleased = changeObject.isChangeReleased(context, strChangeID, currentState);
                } else
                {
                    context.getApplication();
                    String strMessage = i18nNow.getI18nString("Effectivity.Error.IEffectivityOnChangeNotImplemented", "EffectivityStringResource", context.getSession().getLanguage());
                    throw new Exception(strMessage);
                }
            } else
            {
                isReleased = true;
            }
        } catch (Exception e)
        {
            throw (new FrameworkException(e.getMessage()));
        }
        return isReleased;
    }

    // Named Effectivity for Change
    private StringList getNamedEffectivityIdForChange(Context context, StringList changeIdList) throws FrameworkException
    {
        StringList namedIdList = new StringList(changeIdList.size());
        // Rows come back in request order, so namedIdList[i] belongs to changeIdList[i].
        MapList infoList = DomainObject.getInfo(context, Arrays.copyOf(changeIdList.toArray(), changeIdList.size(), String[].class), new StringList(SELECT_NAMED_EFFECTIVITY_ID));
        for (Iterator i = infoList.iterator(); i.hasNext();)
        {
            Map map = (Map)i.next();
            namedIdList.add((String)map.get(SELECT_NAMED_EFFECTIVITY_ID));
        }
        return namedIdList;
    }

    // Validate the relationship effectivity: refreshes the current
    // effectivity, sets the change id and refreshes the proposed effectivity.
    public void validateRelEffectivity(Context context, String strChangeId, MapList sourceML) throws FrameworkException, Exception
    {
        // 1 Refresh Current Effectivity
        String status = refreshCurrentRelEffectivity(context, sourceML);

        // 2 Set ChangeId in Context
        setChangeId(strChangeId);

        // 3 Refresh Proposed Effectivity
        status = refreshProposedEffectivity(context, sourceML);

    }

    /**
     * Compiles an XML filter against the given dictionaries for the current view, with no changes.
     * Unlike the other overloads, it also returns CRITERIA_DICTIONARY, including empty lists for
     * the empty case.
     */
    public Map getFilterCompiledBinary(Context context, String strFilter, StringList listDictionary) throws FrameworkException
    {
        String xmlExpression[] = null;
        String xmlDictionary = null;
        Map mapNamedXMLValues = null;
        Map mOutputMap = null;
        try
        {
            // Here the filter is already XML. A null, empty or "null" filter, or no dictionaries,
            // yields empty binary values and empty lists.
            if (strFilter != null && strFilter.length() > 0 && !"null".equalsIgnoreCase(strFilter) && listDictionary != null && !listDictionary.isEmpty())
            {
                xmlExpression = new String[]
                { strFilter };
                StringList stlDictionary = new StringList();
                if (listDictionary instanceof StringList)
                {
                    stlDictionary.addAll(listDictionary);
                }
                // The engine context is built with no changes, and then its dictionary list is
                // replaced by listDictionary.
                MapList MLPublished = new MapList();
                IConfigExpressionServices serv = ConfigEngineServices.getExpressionServices(context);
                IConfigExpressionServices.ExpressionContext expressionContext = ConfigEngineServices.getCfgExpressionContext(context, MLPublished);
                expressionContext.listDictionaries = listDictionary;

                IConfigExpressionServices.CfgExpressionView[] viewMode =
                { IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT };
                // One empty list of operation handler ids is shared by every filter entry.
                LinkedList list = new LinkedList();
                // One FilterXMLData per expression; with the single filter here, the array has one
                // entry.
                IConfigExpressionServices.FilterXMLData XMLFilterData[] = new IConfigExpressionServices.FilterXMLData[xmlExpression.length];
                for (int i = 0; i < xmlExpression.length; i++)
                {
                    IConfigExpressionServices.FilterXMLData XMLData1 = new IConfigExpressionServices.FilterXMLData();
                    XMLData1.xmlFilterExpression = xmlExpression[i];
                    XMLData1.listOfOrderedOperationHandlersUUID = list;
                    XMLFilterData[i] = XMLData1;
                }
                IConfigExpressionServices.ExpressionCfgData[] criteriaData = serv.generateFilterExpressionData(expressionContext, XMLFilterData, viewMode);

                // When the engine returns no data, the method returns null.
                if (criteriaData.length > 0)
                {
                    // Only the first result is read, matching the single filter sent.
                    IConfigExpressionServices.ExpressionCfgData criteriaData1 = criteriaData[0];
                    String compiledBinaryValue = criteriaData1.exprCompiledForm;
                    String binaryExpr = criteriaData1.exprDefinition;
                    List listOfCriteriaUuids = criteriaData1.listOfOrderedCriteriaUUID;

                    mOutputMap = new HashMap();
                    mOutputMap.put(EffectivityFramework.COMPILED_BINARY_EXPR, compiledBinaryValue);
                    mOutputMap.put(EffectivityFramework.BINARY_EXPR, binaryExpr);
                    mOutputMap.put(EffectivityFramework.CRITERIA_CFGKEY, listOfCriteriaUuids);
                    mOutputMap.put(EffectivityFramework.CRITERIA_DICTIONARY, criteriaData1.listOfOrderedCriteriaDictionaries);
                }
            } else
            {
                mOutputMap = new HashMap();
                mOutputMap.put(EffectivityFramework.COMPILED_BINARY_EXPR, "");
                mOutputMap.put(EffectivityFramework.BINARY_EXPR, "");
                mOutputMap.put(EffectivityFramework.CRITERIA_CFGKEY, new LinkedList());
                mOutputMap.put(EffectivityFramework.CRITERIA_DICTIONARY, new LinkedList());
            }
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return mOutputMap;
    }

}
