/*
 * Holds one effectivity expression in two linked forms. The first is actual text, made of tokens
 * such as @EF_<keyword>(PHY@EF:<id>[...]), EFF_VALID or EFF_INVALID, AND, OR, NOT and parentheses.
 * The second is a flat Vector of EffectivityCondition objects parsed from that text. XML input is
 * first turned into actual text by parseXML, which resolves names to IDs through the dictionary
 * roots held in _rootElemDDVect. getXML goes the other way: parseExpr splits the condition list
 * and builds Context, criterion and operator elements, plus dictionary roots when asked. Binary
 * data and cut or add results come from ConfigEngineServices by reflection, and several results
 * persist between calls.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.filter.ElementFilter;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.jdom.transform.JDOMSource;
import com.calnera.util.MxXMLUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * An instance is built once from its input and then queried. Several results are cached on it and
 * are not reset by setExpression or by edits to the Vector from getEffectivityConditions:
 * _contextUsageMap, _rootDocument, _usageDataMap, and the _containsSeries, _containsRelational and
 * _usesGlobalContext flags.
 */
public class CFFEffectivityExpression {
    protected Vector _EffConditions;
    /**
     * Current actual text. When it holds DENIED_ACCESS, the display, row and index getters return
     * that marker. getXML replaces a blank value by a single space when it builds a filter.
     */
    protected String _actualEffExpr;
    /**
     * Root texts of the three XML forms. getXML parses one of them and then sets the Cfg namespace
     * and an xsi:schemaLocation on the root element.
     */
    protected static final String XML_ROOT_ELEM = "<CfgEffectivityExpression></CfgEffectivityExpression>";
    protected static final String XML_ROOT_FILTER_ELEM = "<CfgFilterExpression></CfgFilterExpression>";
    protected static final String XML_DEFAULT_NAMESPACE = "urn:com:lanvebex:config";
    protected static final String XML_XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
    protected static final String XML_LOCATION_NAMESPACE = "urn:com:lanvebex:config CfgEffectivityExpression.xsd";
    protected static final String XML_LOCATION_FILTER_NAMESPACE = "urn:com:lanvebex:config CfgFilterExpression.xsd";
    /**
     * Prefix Cfg bound to XML_DEFAULT_NAMESPACE. Expression elements are created in it and
     * parseXML looks children up in it, so Expression, From or To elements in another namespace
     * are not found by getChild.
     */
    protected static final Namespace DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", XML_DEFAULT_NAMESPACE);
    protected static final String XML_EXPRESSION_ELEM = "Expression";
    protected static final String XML_QUERY_ELEM = "FilterSelection";
    protected static final String XML_DATE_ELEM = "Date";
    protected static final String XML_SEQUENCE_ELEM = "Series";
    protected static final String XML_INTERVAL_ELEM = "Interval";
    protected static final String XML_AND_ELEM = "AND";
    protected static final String XML_OR_ELEM = "OR";
    protected static final String XML_NOT_ELEM = "NOT";
    protected static final String XML_BOOLEAN_ELEM = "Boolean";
    protected static final String XML_SINGLE_ELEM = "SingleValue";
    /**
     * In parseXML, an interval bound whose Value is INF, or a missing From or To element, is
     * written as the open bound "^" of the actual form.
     */
    protected static final String XML_INF_VALUE = "INF";
    protected static final String XML_DATA = "xmlData";
    protected static final String XML_QUERY_MODE_ATTRIB = "SelectionMode";
    protected static final String XML_NAME_ATTRIBUTE = "Name";
    protected static final String XML_DATE_NAME_VALUE = "date";
    protected static final String XML_QUERY_MODE_STANDARD = "Strict";
    /**
     * Written as the SelectionMode only when _queryMode equals "150", ignoring case; any other
     * mode gives Strict.
     */
    protected static final String XML_QUERY_MODE_150 = "150%";
    protected static final String XML_DICTIONARY_ROOT_ELEM = "<CfgDictionary/>";
    protected static final String XML_DICTIONARY_DEFAULT_NAMESPACE = "urn:com:lanvebex:config:dictionary";
    protected static final String XML_DICTIONARY_LOCATION_NAMESPACE = "urn:com:lanvebex:config:dictionary CfgDictionaryDefinition.xsd";
    protected static final String XML_DICTIONARY_LOCATION_NAMESPACEV2 = "urn:com:lanvebex:config:dictionary CfgDictionaryDefinitionV2.xsd";
    protected static final String XML_DICTIONARY_LOCATION_NAMESPACEV3 = "urn:com:lanvebex:config:dictionary CfgDictionaryDefinitionV3.xsd";
    protected static final Namespace DICTIONARY_DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg",
            XML_DICTIONARY_DEFAULT_NAMESPACE);
    protected static final String XML_CFGKEY_ATTRIBUTE = "Uuid";
    /**
     * Uuid given to the dictionary root built for a global date in a filter.
     * addToDictionaryContext treats a root carrying this Uuid as a match for any context ID.
     */
    protected static final String XML_CFGKEY_VALUE = "12345678901234567890123456789012";
    protected static final String XML_CFGKEY_DATE_VALUE = "12345678901234567890123456789023";
    protected static final String XML_CHANGEREF_ELEM = "OperationHandler";
    protected static final String XML_VALUE_ATTRIBUTE = "Value";
    protected static final String XML_FROM_ELEM = "From";
    protected static final String XML_TO_ELEM = "To";
    protected static final String XML_TYPE_ATTRIBUTE = "Type";
    protected static final String XML_DATE_TYPE = "DWS";
    protected static final String XML_CHANGE_TYPE = "Change";
    protected static final String XML_SERIES_TYPE_UNIT = "Unit";
    protected static final String XML_MODELVIEWS_ELEM = "ModelViews";
    protected static final String XML_MODEL_ELEM = "Model";
    protected static final String XML_OPERATIONHANDLERID_ATTRIBUTE = "OperationHandlerId";
    /**
     * Keys of the map from getCompiledBinary. This class fills them itself only for an empty
     * expression, with empty strings and empty lists; otherwise the engine's map is returned.
     */
    public static final String COMPILED_BINARY_EXPR = "compiledBinary";
    public static final String BINARY_EXPR = "binaryExpr";
    public static final String CRITERIA_CFGKEY = "criteriaCfgKey";
    public static final String CRITERIA_DICTIONARY = "criteriaDictionaryKey";
    public static final String IMPACTING_CRITERIA = "impactingCriteriaKey";
    public static final String CONFIG_OWNER_ATTACHED_DICO = "configOwnerAttachedDico";
    /**
     * Keys of the map from getXML: the serialized expression String and a StringList of serialized
     * dictionaries.
     */
    public static final String XML_EXPRESSION = "xmlExpression";
    public static final String XML_DICTIONARY = "xmlDictionary";
    protected static final String XML_CONTEXT_ELEM = "Context";
    protected static final String XML_HOLDERTYPE_ATTRIBUTE = "HolderType";
    protected static final String XML_HOLDERNAME_ATTRIBUTE = "HolderName";
    protected static final String XML_HOLDERTYPE_ATTRIBUTE_VALUE = "Model";
    protected static final String XML_FEATURE_TYPE_ATTRIBUTE_VALUE = "ConfigFeature";
    protected static final String XML_SELECTION_TYPE_ATTRIBUTE = "SelectionType";
    protected static final String XML_ISEXCLUDED_ATTRIBUTE = "IsExcluded";
    protected static final String XML_TREESERIES_ELEM = "TreeSeries";
    protected static final String XML_TREESERIESELEMENT_ELEM = "TreeSeriesElement";
    protected static final String XML_SERIESOBJECT_ELEM = "SeriesObject";
    protected static final String XML_SEQUENCENUMBER_ELEM = "SequenceNumber";
    protected static final String XML_TREESERIES_TYPE_PRODUCT = "ProductState";
    protected static final String XML_TREESERIES_TYPE_MP = "ManufPlan";
    protected static final String XML_MANUFPLAN_ELEM = "ManufPlan";
    protected static final String XML_PRODUCT_STATE_ATTRIBUTE = "ProductState";
    protected static final String XML_MANUFACTURING_PLAN_ATTRIBUTE = "ManufPlan";
    /**
     * Resolved from its symbolic name once, when the class is loaded.
     * generateXMLExpressionForDisplay uses it to test item types.
     */
    protected static final String SERIES_TYPE_MANUFACTURING_PLAN = PropertyUtil.getSchemaProperty("type_ManufacturingPlan");
    protected static final String XML_REVISION_ATTRIBUTE = "Revision";
    protected static final String XML_STATE_ELEM = "State";
    protected static final String SERIES_TYPE_PRODUCTS = "Products";
    /**
     * Keys that the milestone branch puts into a context data map, so that addToDictionaryContext
     * can read the track elements and disciplines back.
     */
    protected static final String MILESTONETRACK_MAP_KEY = "milestoneTrackMap";
    protected static final String DISCIPLINE_LIST_KEY = "disciplineList";
    protected static final String XML_HOLDER_TYPE_ATTRIBUTE = "HolderType";
    protected static final String XML_HOLDER_NAME_ATTRIBUTE = "HolderName";
    protected static final String XML_TREE_ELEM = "Tree";
    protected static final String XML_ROOT_TEXT_ELEM = "Root";
    /**
     * getXML sets this to true for every build, and the global-date branch sets it to false after
     * adding the date dictionary root. The date root is therefore added at most once per build.
     */
    protected boolean _addDateDictionary = false;
    /**
     * These lists belong to each instance. This one holds the physical IDs
     * whose dictionary root already exists. getXML clears both lists at the start of each build.
     */
    protected StringList _dictionaryList = new StringList(1);
    protected StringList _relationalListDictionary = new StringList(1);
    /**
     * Once built, later getXML calls serialize this document as is, whatever flags they pass, and
     * do not walk _EffConditions again.
     */
    protected Document _rootDocument = null; // reused as the XML expression once built
    /**
     * Reset to 0 by convertXMLtoActual. Each operator branch of parseXML decrements it after its
     * children, so it is 0 again after each top-level element.
     */
    protected int _oprCnt = 0; // nesting depth of AND/OR/NOT operators while parsing XML
    protected static final String XML_RELATIONAL_ELEM = "Feature";
    protected static final String XML_RELATIONAL_NAME_VALUE = "characteristic";
    protected static final String XML_FEATURE_ELEM = "Feature";
    protected static final String XML_MILESTONESTRACK_ELEM = "MilestonesTrack";
    protected static final String XML_MILESTONE_ELEM = "Milestone";
    protected static final String XML_DISCIPLINE_ATTRIBUTE = "Discipline";
    protected static final String XML_DATE_ATTRIBUTE = "Date";
    protected static final String XML_DESCRIPTION_ATTRIBUTE = "Description";
    protected static final String XML_TREEEVALINDEX_ATTRIBUTE = "TreeEvalIndex";
    protected static final String XML_SINGLE_ATTRIBUTE_VALUE = "Single";

    /**
     * Actual tokens for boolean false and true. parseXML may follow them with
     * "[PHY@EF:<contextId>]", and populateEffectivityConditions keeps such a bracket with the
     * token.
     */
    static final String EFF_INVALID = "EFF_INVALID";
    static final String EFF_VALID = "EFF_VALID";

    protected static final String CATEGORY_TYPE_BOOLEAN = "boolean";

    /**
     * Filled once by getEffectivityContexts and returned on later calls, even if the conditions
     * change.
     */
    protected Map _contextUsageMap = null;
    /**
     * Criteria type names gathered while parsing: Unit, FeatureOption, ProductRevision and
     * ManufacturingPlan. getDictionaryXML passes them to the engine when it generates
     * dictionaries.
     */
    protected Set _criteriaTypes = new HashSet();
    /**
     * These flags only go from false to true. populateEffectivityConditions and setExpression
     * raise them, and no code here clears them.
     */
    protected boolean _usesGlobalContext = false;
    protected boolean _containsSeries = false;
    protected boolean _containsRelational = false;

    protected static final String XML_ROOT_CHANGE_ELEM = "<CfgChangeExpression></CfgChangeExpression>";
    protected static final String XML_LOCATION_CHANGE_NAMESPACE = "urn:com:lanvebex:config CfgChangeExpression.xsd";
    /**
     * Optional command-name filter from the list constructor. When set, parseXML keeps only these
     * names among the candidate commands for a criterion.
     */
    protected StringList _effList = null;
    /**
     * Dictionary root elements, either parsed from input XML or built by addToDictionaryContext
     * and the series branch. parseXML searches them by Name or Uuid, and getXML serializes them
     * when the APPAREL_DICTIONARY environment variable is set.
     */
    protected Vector<Element> _rootElemDDVect;
    protected static final String XML_MULTIContextVIEW_ELEM = "MultiContextView";
    /**
     * Distinct context IDs of the conditions, in order of first use. getXML rebuilds it before
     * building elements, and addToExpressionContext uses its size to decide whether Contexts go
     * under a MultiContextView.
     */
    protected StringList _ContextPhysIdList = null;
    protected static final String XML_TREE_SINGLE_ELEMENT = "Single";
    protected static final String XML_TREE_ELEMENT = "Tree";
    protected static final String XML_TREEROOT_ELEMENT = "Root";
    protected static final String XML_TREELEAF_ELEMENT = "Leaf";

    /**
     * Attribute name resolved when the class is loaded. Its select is requested for relational
     * nodes so the dictionary can record each feature's SelectionType.
     */
    public static final String ATTRIBUTE_CONFIGURATION_SELECTION_TYPE = PropertyUtil.getSchemaProperty("attribute_ConfigurationSelectionType");
    public static final String SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE = "attribute["
            + ATTRIBUTE_CONFIGURATION_SELECTION_TYPE + "]";
    /**
     * Filter selection mode, set by setQueryMode and read by getXML.
     */
    protected String _queryMode = XML_QUERY_MODE_STANDARD;
    /**
     * Cache of object data keyed by physicalid, filled by getContextDataByPhysicalId or given
     * through setUsageDataMap.
     */
    protected Map _usageDataMap = null;
    /**
     * Separator between a relationship physical ID and its context ID in relational actual text,
     * for example PHY@EF:<relId>~<contextId>.
     */
    public static final String RELATIONAL_CONTEXT_DELIMITER = "~";
    public static final String DATA_DELIMITER = "~";
    /**
     * Preset dictionaries. When non-empty, getCompiledBinary uses them and
     * getXMLForOperandEffectivityCondition builds no dictionary entries.
     */
    protected StringList _expressionDictionary = new StringList(); // Stores a collection of XML dictionaries

    /** Denied access **/
    static final String DENIED_ACCESS = "#DENIED!";

    /**
     * Constructor.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strActualExpr is the actual effectivity expression in ACTUAL format
     */
    public CFFEffectivityExpression(Context context, String strActualExpr) throws FrameworkException {

        // Every exit of this constructor, normal or by exception, calls TraceOut to close this
        // TraceIn.
        ConfigTrace.TraceIn("ConfigExpressionModeler", "CFFEffectivityExpression");
        ConfigTrace.Trace("ConfigExpressionModeler", "strActualExpression : " + strActualExpr);
        
        try {
            // Checked only when assertions are enabled. Without them, a null reaches
            // populateEffectivityConditions, and the NullPointerException raised there is wrapped
            // by the catch below.
            assert (strActualExpr != null);
            _actualEffExpr = strActualExpr;
            // Parses the text into _EffConditions and sets the series, relational, global-context
            // and criteria-type data from it.
            populateEffectivityConditions(context);
        } catch (Exception ex) {
            ConfigTrace.Trace("ConfigExpressionModeler", ex);
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(ex);
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Constructor.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strActualExprWOPhysId is the actual effectivity expression in ACTUAL format, using indexes
     * @param physicalIdMapping is a map between indexes and physical IDs
     */
    protected CFFEffectivityExpression(Context context, String strActualExprWOPhysId, Map physicalIdMapping)
            throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "CFFEffectivityExpression");
        ConfigTrace.Trace("ConfigExpressionModeler", "actualExprWOPhyId : " + strActualExprWOPhysId);

        // Checked only when assertions are enabled; the loop below needs a non-null map.
        assert (physicalIdMapping != null && !physicalIdMapping.isEmpty() && strActualExprWOPhysId != null);
        _actualEffExpr = strActualExprWOPhysId;

        // Blank text leaves _EffConditions null, so the getters that test for null return empty or
        // null results.
        if (!_actualEffExpr.trim().isEmpty()) {

            // replace each indexed ID by its physical ID
            Iterator indexValues = physicalIdMapping.keySet().iterator();

            // Each index key is replaced by the physical ID it maps to.
            while (indexValues.hasNext()) {
                String strIndex = (String) indexValues.next();
                String strPhysId = (String) physicalIdMapping.get(strIndex);

                // An index is replaced only when one of [ ~ - , ] follows it, so index 1 does not
                // also match the start of index 12. With the map {1→abc}, "IDX@EF:1[" becomes
                // "PHY@EF:abc[" while "IDX@EF:12[" is left for key 12. Index and ID go into
                // regular expressions as given.
                _actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:" + strIndex + "\\[", "PHY@EF:" + strPhysId + "\\[");
                _actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:" + strIndex + "~", "PHY@EF:" + strPhysId + "~");
                _actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:" + strIndex + "-", "PHY@EF:" + strPhysId + "-");
                _actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:" + strIndex + ",", "PHY@EF:" + strPhysId + ",");
                _actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:" + strIndex + "]", "PHY@EF:" + strPhysId + "]");
            }
            // Parsing runs only after every index is replaced, because conditions read physical
            // IDs from the text.
            populateEffectivityConditions(context);

        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Constructor when dictionary StringList is given.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strXMLExpr is the XML expression
     * @param strXMLDict is the XML dictionaries
     * @param effCmdNameList is the StringList of custom EMX Effectivity command name to limit search
     */
    public CFFEffectivityExpression(Context context, String strXMLExpr, StringList strXMLDict, StringList effCmdNameList)
            throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "CFFEffectivityExpression");
        ConfigTrace.Trace("ConfigExpressionModeler", "strXMLExpr : " + strXMLExpr);
        ConfigTrace.Trace("ConfigExpressionModeler", "strXMLDict : " + strXMLDict);
        // Ends up holding the last dictionary of the list. Only that one is passed to
        // convertXMLtoActual as its dictionary element; the others are reached through
        // _rootElemDDVect.
        String strXMLDictionary = "";

        try {
            assert (strXMLExpr != null);

            // A dictionary list counts as absent when it is null, empty, or its first entry is
            // null or the text "null". In that case dictionaries are rebuilt from the model names
            // found in the expression's Context elements.
            if (strXMLDict == null || strXMLDict.isEmpty() || strXMLDict.get(0) == null
                    || "null".equalsIgnoreCase((String) strXMLDict.get(0))) {
                ConfigTrace.Trace("ConfigExpressionModeler",
                        "No dictionary or invalid input dictonary, try to find one from the input XML expression");

                StringList dictModelIdList = new StringList();
                // convert XML expression into a list of model names
                SAXBuilder builder = new SAXBuilder();
                // These features reject DOCTYPE declarations and turn off external general and
                // parameter entities. Each SAXBuilder in this class is set up the same way before
                // build.
                builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = builder.build(new StringReader(strXMLExpr));
                Element rootElement = doc.getRootElement();
                Element expressionElem = rootElement.getChild(CFFEffectivityExpression.XML_EXPRESSION_ELEM,
                        CFFEffectivityExpression.DEFAULT_NAMESPACE);

                // Collects the HolderName of every Context element under Expression, for example
                // [M1, M2] for a MultiContextView of two models; duplicates are kept.
                StringList dictModelList = parseXMLForModelNames(context, expressionElem);

                // The list may still be null here, so it is created before clear removes any
                // "null" entry.
                if (strXMLDict == null) {
                    strXMLDict = new StringList();
                }
                strXMLDict.clear();
                // With no names found, the list stays empty and conversion proceeds without a
                // dictionary.
                if (dictModelList.isEmpty() == false) {
                    String strTypeModel = PropertyUtil.getSchemaProperty(context, "type_Model");
                    StringList objectSelects = new StringList("id");
                    StringBuffer sbNames = new StringBuffer();
                    // The names are joined with commas into one name pattern, for example M1,M2,
                    // so a single findObjects call covers all models.
                    for (int i = 0; i < dictModelList.size(); i++) {
                        sbNames.append((String) dictModelList.get(i));
                        if (i < dictModelList.size() - 1) {
                            sbNames.append(",");
                        }
                    }
                    MapList modelIdList = DomainObject.findObjects(context, strTypeModel, sbNames.toString(), "*", "*",
                            "*", "", true, objectSelects);
                    for (Iterator iterModels = modelIdList.iterator(); iterModels.hasNext();) {
                        Map map = (Map) iterModels.next();
                        ConfigTrace.Trace("ConfigExpressionModeler", "Dictionary id found : " + (String) map.get("id"));

                        dictModelIdList.add((String) map.get("id"));
                    }
                    // ConfigEngineServices is loaded by name. Its static generateExpressionContext
                    // method, called with a null target, turns the model object IDs into
                    // dictionaries.
                    Class ceS = Class.forName("com.calnera.apps.effectivity.ConfigEngineServices");
                    Method exprMethod = ceS.getDeclaredMethod("generateExpressionContext", Context.class, List.class);
                    IConfigExpressionServices.ExpressionContext expCntxt = (IConfigExpressionServices.ExpressionContext) exprMethod
                            .invoke(null, context, dictModelIdList);

                    // listDictionaries holds the dictionary XML strings that the loop below
                    // parses.
                    strXMLDict.addAll(expCntxt.listDictionaries);
                }

            }

            SAXBuilder builder = null;
            Document doc = null;
            Element rootElement = null;

            String strXMLDictionaryTemp = "";

            // Each dictionary is parsed and its root added to _rootElemDDVect, which parseXML
            // searches for series, features, milestones and context Uuids.
            Iterator iterDict = strXMLDict.iterator();
            while (iterDict.hasNext()) {
                // convert XML dictionary into JDOM object
                strXMLDictionaryTemp = (String) iterDict.next();
                builder = new SAXBuilder();
                builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                doc = builder.build(new StringReader(strXMLDictionaryTemp));

                rootElement = doc.getRootElement();
                if (null == _rootElemDDVect) {
                    _rootElemDDVect = new Vector<Element>();
                }
                _rootElemDDVect.add(rootElement);

                strXMLDictionary = strXMLDictionaryTemp;
            }

            // An empty or null list leaves _effList null, so every command of a category stays a
            // candidate.
            if (null != effCmdNameList && effCmdNameList.size() > 0) {
                _effList = effCmdNameList;
            }
            // convert XML Expression to actual
            _actualEffExpr = convertXMLtoActual(context, strXMLExpr, strXMLDictionary);
            populateEffectivityConditions(context);
        } catch (Exception ex) {
            // The exception is rethrown unchanged, while the other public constructors wrap theirs
            // in FrameworkException.
            ConfigTrace.TraceOut("ConfigExpressionModeler");

            throw ex;
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Constructor.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strXMLExpr is the XML expression
     * @param strXMLDict is the XML dictionary
     */
    public CFFEffectivityExpression(Context context, String strXMLExpr, String strXMLDict) throws FrameworkException {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "CFFEffectivityExpression");
        ConfigTrace.Trace("ConfigExpressionModeler", "strXMLExpr : " + strXMLExpr);
        ConfigTrace.Trace("ConfigExpressionModeler", "strXMLDict : " + strXMLDict);

        try {
            // Checked only when assertions are enabled.
            assert (strXMLExpr != null && strXMLDict != null);

            // convert XML dictionary into JDOM object
            SAXBuilder builder = null;
            Document doc = null;
            Element rootElement = null;
            builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The single dictionary becomes both the first root in _rootElemDDVect and the
            // dictionary element given to convertXMLtoActual.
            doc = builder.build(new StringReader(strXMLDict));

            rootElement = doc.getRootElement();
            if (null == _rootElemDDVect) {
                _rootElemDDVect = new Vector<Element>();
            }
            _rootElemDDVect.add(rootElement);

            // convert XML Expression to actual
            _actualEffExpr = convertXMLtoActual(context, strXMLExpr, strXMLDict);
            populateEffectivityConditions(context);
        } catch (Exception ex) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(ex);
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Constructor.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param vectEffExpConds is a Vector of EffectivityCondition
     * @param xmlExpressionDocument is the XML expression document to reuse
     */
    protected CFFEffectivityExpression(Context context, Vector vectEffExpConds, Document xmlExpressionDocument)
            throws FrameworkException {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "CFFEffectivityExpression");

        try {
            // Rebuilds the actual text from the conditions before the document is stored.
            setExpression(context, vectEffExpConds);
            // When a document is given, getXML serializes it instead of building one; with null,
            // getXML builds from the conditions.
            _rootDocument = xmlExpressionDocument;
        } catch (Exception ex) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(ex.getMessage());
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Sets the actual effectivity expression into the CFFEffectivityExpression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param vectEffExpConds is a Vector of EffectivityCondition
     * @throw FrameworkException if operation fails
     */
    protected void setExpression(Context context, Vector vectEffExpConds) throws FrameworkException {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "setExpression");

        try {
            // The given Vector is kept by reference, not copied.
            _EffConditions = vectEffExpConds;
            StringBuffer sbExpr = new StringBuffer(100);
            EffectivityCondition effCondPrev = null;
            if (_EffConditions != null) {
                // Each condition's actual text is followed by one space. For example "(",
                // "@EF_A(x)" and ")" give "( @EF_A(x) ) " with a trailing space, and a null Vector
                // gives an empty text.
                for (int idx = 0; idx < _EffConditions.size(); idx++) {
                    sbExpr.append(((EffectivityCondition) _EffConditions.get(idx)).getActualExpression(context));
                    sbExpr.append(" ");

                    // update information about series and relational usage
                    if (false == _containsSeries && _EffConditions.get(idx) instanceof SeriesEffectivityCondition) {
                        _containsSeries = true;
                    }
                    if (false == _containsRelational && _EffConditions.get(idx) instanceof RelationalEffectivityCondition) {
                        _containsRelational = true;
                    }
                }
            }
            _actualEffExpr = sbExpr.toString();
        } catch (Exception ex) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(ex.getMessage());
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Gets all effectivity types which are used in the CFFEffectivityExpression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return matrix.util.StringList of effectivity types used
     */
    StringList getAllEffectivityTypes(Context context) {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getAllEffectivityTypes");
        // Returns the names of operand conditions in first-seen order, without duplicates;
        // operators and null or empty names are skipped. For example, operands named A, B and A
        // with operators between them give [A, B].
        StringList slRetVal = new StringList();

        // boolean values may not have any objects
        if (_EffConditions == null || _EffConditions.isEmpty()) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return slRetVal;
        }
        // get the effectivity names from the effectivity conditions
        for (int idx = 0; idx < _EffConditions.size(); idx++) {
            EffectivityCondition effCond = (EffectivityCondition) _EffConditions.get(idx);
            if (!effCond.isOperator(context)) {
                String strEffTypeId = effCond.getEffectivityName(context);

                if ((null != strEffTypeId) && (0 < strEffTypeId.length())) {
                    if (false == slRetVal.contains(strEffTypeId)) {
                        slRetVal.add(strEffTypeId);
                    }
                }
            }
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return slRetVal;
    }

    /**
     * Gets a map that contains all Contexts which are used in the CFFEffectivityExpression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a map of key / value where keys are the context IDs and values are the list of usages
     * @throw FrameworkException if operation fails
     */
    Map getEffectivityContexts(Context context) throws FrameworkException {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getEffectivityContexts");

        // Returns null, not an empty map, when there are no conditions.
        if (_EffConditions == null) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return null;
        }

        // Computed once; later calls return the stored map.
        if (null == _contextUsageMap) {
            Map mapContextUsage = new HashMap();

            // get the context ID values from the effectivity conditions
            for (int idx = 0; idx < _EffConditions.size(); idx++) {
                EffectivityCondition effCond = (EffectivityCondition) _EffConditions.get(idx);

                if (!effCond.isOperator(context)) {
                    try {
                        String strContextPhysId = effCond.getConfigContextId(context);

                        // Operands whose context is null, "null" or empty are not listed.
                        if (null != strContextPhysId && !"null".equalsIgnoreCase(strContextPhysId)
                                && !strContextPhysId.isEmpty()) {
                            StringList slContextUsages = null;

                            if (mapContextUsage.containsKey(strContextPhysId)) {
                                slContextUsages = (StringList) mapContextUsage.get(strContextPhysId);
                            } else {
                                slContextUsages = new StringList();
                            }

                            // Only usages not already recorded for this context are added:
                            // existing [U1, U2] and new [U2, U3] give [U1, U2, U3]. removeAll
                            // changes the list that getUsageList returned.
                            StringList slEffectivityUsages = effCond.getUsageList(context);
                            slEffectivityUsages.removeAll(slContextUsages); // keep only the usages not yet listed

                            slContextUsages.addAll(slEffectivityUsages);
                            mapContextUsage.put(strContextPhysId, slContextUsages);
                        }
                    } catch (Exception ex) {
                        ConfigTrace.TraceOut("ConfigExpressionModeler");
                        // A failure for one condition stops the whole scan and is rethrown with
                        // its message only.
                        throw new FrameworkException(ex.getMessage());
                    }
                }
            }
            _contextUsageMap = mapContextUsage;
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return _contextUsageMap;
    }

    /**
     * Gets a version of the effectivity expression using indexes instead of physical ID.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param physicalIdMapping is a map of key / value where keys are the physical IDs and values are the indexes
     * @return a string containing the actual expression using Indexes instead of physical IDs
     */
    String getActualExprWithIndex(Context context, Map physicalIdMapping) {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getActualExprWithIndex");

        assert (physicalIdMapping != null);

        // Empty text or an empty mapping returns the text unchanged, before the denied-access
        // check.
        if (_actualEffExpr.trim().isEmpty() || physicalIdMapping.isEmpty()) {
            if (_actualEffExpr.trim().isEmpty()) {
                ConfigTrace.Trace("ConfigExpressionModeler", "The actual expression is empty");
            }
            if (physicalIdMapping.isEmpty()) {
                ConfigTrace.Trace("ConfigExpressionModeler", "The mapping between indexes and physical IDs is empty");
            }
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return _actualEffExpr;
        }

        if (_actualEffExpr.equals(DENIED_ACCESS)) {
            ConfigTrace.Trace("ConfigExpressionModeler", "denied access");
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return _actualEffExpr;
        }

        String sActualExpWOPhysId = _actualEffExpr;
        Iterator indexValues = physicalIdMapping.keySet().iterator();

        StringBuffer sbPhysicalId = new StringBuffer(100);
        StringBuffer sbIndex = new StringBuffer(100);

        while (indexValues.hasNext()) {

            // Each key is a physical ID and its value is the index written in its place.
            String strPhysIdWithPosition = (String) indexValues.next();
            String strPhysId = (String) physicalIdMapping.get(strPhysIdWithPosition);
            String strContextId = "";
            int iSeparator = strPhysIdWithPosition.indexOf("|");

            // keys may be prefixed with "<prefix>|": only the part after the separator is replaced
            if (iSeparator > -1) {
                strContextId = strPhysIdWithPosition.substring(0, iSeparator);
                strPhysIdWithPosition = strPhysIdWithPosition.substring(iSeparator + 1, strPhysIdWithPosition.length());

            }
            // The buffers are reused across keys, so they are emptied first.
            sbPhysicalId.delete(0, sbPhysicalId.length());
            sbIndex.delete(0, sbIndex.length());
            sbPhysicalId.append("PHY@EF:");
            sbPhysicalId.append(strPhysIdWithPosition);

            sbIndex.append("IDX@EF:");
            sbIndex.append(strPhysId);
            // Example: key "c1|abc" with value "3" turns every "PHY@EF:abc" into "IDX@EF:3".
            // Unlike the indexed constructor, no following delimiter is required, and the ID is
            // used as a regular expression.
            sActualExpWOPhysId = sActualExpWOPhysId.replaceAll(sbPhysicalId.toString(), sbIndex.toString());

        }
        ConfigTrace.Trace("ConfigExpressionModeler", "sActualExpWOPhysId : " + sActualExpWOPhysId);
        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return sActualExpWOPhysId;
    }

    /**
     * Gets a map containing CFG key and binary effectivity expression from the CFFEffectivityExpression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return java.util.Map containing CFG key and binary expression.
     */
    Map getCompiledBinary(Context context) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getCompiledBinary");
        Map mapCounter = new HashMap();

        Map mapXMLStrings = null;
        // With preset dictionaries, getXML need not build any. Otherwise it is asked to create
        // them, so that XML_DICTIONARY can be passed to the engine.
        if (0 < getDictionry().size()) {
            mapXMLStrings = getXML(context, false, false);
        } else {
            mapXMLStrings = getXML(context, false, true);
        }

        Map mapReturn = new HashMap();
        Map objMap = null;
        try {
            String sXMLExpr = "";
            // A null, "null" or empty expression text becomes "", which leads to the empty result
            // below.
            if (isLocalNotNull((String) mapXMLStrings.get(XML_EXPRESSION))) {
                sXMLExpr = (String) mapXMLStrings.get(XML_EXPRESSION);
            }

            String[] lstActualExp = new String[] { sXMLExpr };

            // Preset dictionaries take precedence over those produced by getXML.
            List lstDictionay = new StringList();
            if (0 < getDictionry().size()) {
                lstDictionay.addAll(getDictionry());
            } else if (null != mapXMLStrings.get(XML_DICTIONARY)) {
                lstDictionay.addAll((StringList) mapXMLStrings.get(XML_DICTIONARY));
            }

            // An empty XML expression skips the engine and returns empty strings and empty lists
            // under the five keys.
            if (lstActualExp == null || lstActualExp.length <= 0 || lstActualExp[0] == null
                    || lstActualExp[0].length() <= 0) {
                mapReturn.put(COMPILED_BINARY_EXPR, ""); // binary expression
                mapReturn.put(BINARY_EXPR, ""); // binary expression
                List<String> lstCfgKey = new LinkedList<String>();
                mapReturn.put(CRITERIA_CFGKEY, lstCfgKey);
                mapReturn.put(CRITERIA_DICTIONARY, new LinkedList<String>());
                mapReturn.put(IMPACTING_CRITERIA, new LinkedList<String>());

                ConfigTrace.TraceOut("ConfigExpressionModeler");
                return mapReturn;
            }
            // The engine is reached by reflection: the static generateEffectivityExpressionData is
            // invoked with a null target, and its fourth argument is a fresh MapList.
            Class ceS = Class.forName("com.calnera.apps.effectivity.ConfigEngineServices");
            MapList ml = new MapList();
            Method exprMethod = ceS.getDeclaredMethod("generateEffectivityExpressionData", Context.class,
                    String[].class, List.class, List.class);
            Object objRet = exprMethod.invoke(null, context, lstActualExp, lstDictionay, ml);
            MapList resultList = (MapList) objRet;
            // The first map of the returned MapList is the result.
            objMap = (Map) resultList.get(0);
        } catch (Exception efex) {

            ConfigTrace.TraceOut("ConfigExpressionModeler");

            // Reflection failures and failures inside the engine both end here, and only their
            // message is kept.
            throw new FrameworkException(efex.getMessage());
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return objMap;
    }

    /**
     * Gets a display string of the effectivity expression from the CFFEffectivityExpression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return java.lang.String display expression
     */
    protected String getDisplayExpression(Context context) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getDisplayExpression");

        if (_actualEffExpr.equals(DENIED_ACCESS)) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return DENIED_ACCESS;
        }

        // Null or empty conditions give an empty text.
        if (_EffConditions == null || _EffConditions.isEmpty()) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return "";
        }

        String strDisplayExpr = "";
        // Display texts are joined with single spaces and no trailing space; for example "(", "A"
        // and ")" give "( A )".
        for (int i = 0; i < _EffConditions.size(); i++) {
            strDisplayExpr += ((EffectivityCondition) _EffConditions.get(i)).getDisplayExpression(context);
            if (i != _EffConditions.size() - 1) {
                strDisplayExpr += " ";
            }
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return strDisplayExpr;
    }

    /**
     * Gets a raw actual effectivity expression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return java.lang.String actual expression
     */
    public String getActualExpr(Context context) {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getActualExpr");
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        // Returns the stored text. It may be DENIED_ACCESS, or a single space after a filter
        // getXML on a blank expression.
        return _actualEffExpr;
    }

    /**
     * Converts the actual expression to a StringList with one actual expression per condition.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return matrix.util.StringList of actual expressions
     */
    StringList getActualExprRows(Context context) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getActualExprRows");
        StringList slRowList = new StringList();
        // Returns one entry per condition, operators included. Denied access gives the single
        // marker, and null conditions give an empty list.
        if (_actualEffExpr.equals(DENIED_ACCESS)) {
            slRowList.add(DENIED_ACCESS);
        } else if (_EffConditions != null) {
            for (int i = 0; i < _EffConditions.size(); i++) {
                slRowList.add(((EffectivityCondition) _EffConditions.get(i)).getActualExpression(context));
            }
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return slRowList;

    }

    /**
     * Converts the actual expression to a StringList with one display expression per condition.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return matrix.util.StringList of display expressions
     */
    StringList getDisplayExprRows(Context context) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getDisplayExprRows");
        StringList slRowList = new StringList();
        // Same shape as getActualExprRows, but with display texts.
        if (_actualEffExpr.equals(DENIED_ACCESS)) {
            slRowList.add(DENIED_ACCESS);
        } else if (_EffConditions != null) {
            for (int i = 0; i < _EffConditions.size(); i++) {
                slRowList.add(((EffectivityCondition) _EffConditions.get(i)).getDisplayExpression(context));
            }
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return slRowList;

    }

    /**
     * Gets a XML-based effectivity expression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param isFilter boolean indicating if expression is for filter
     * @param isSessionCreateDict boolean indicating whether the dictionary is to be created
     * @return java.util.Map containing the XML expression and dictionary
     */
    Map getXML(Context context, boolean isFilter, boolean isSessionCreateDict) throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getXML");
        // Same as the four-argument form, with a regular, non-change root.
        Map retMap = getXML(context, isFilter, isSessionCreateDict, false);
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return retMap;
    }

    /**
     * Gets a XML-based effectivity expression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param isFilter boolean indicating if expression is for filter
     * @param isSessionCreateDict boolean indicating whether the dictionary is to be created
     * @param isChangeExpr boolean indicating if it is change expression
     * @return java.util.Map containing the XML expression and dictionary
     */
    Map getXML(Context context, boolean isFilter, boolean isSessionCreateDict, boolean isChangeExpr) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getXML");
        if (null != _actualEffExpr) {
            ConfigTrace.Trace("ConfigExpressionModeler", "getXML for expression: " + _actualEffExpr);
        } else {
            ConfigTrace.Trace("ConfigExpressionModeler", "getXML is called with a current null expression");
        }

        Map retMap = new HashMap();
        Document doc = null;

        // These are reset on every build. The global date dictionary entry may then be added once
        // per build, and the lists of built dictionaries start empty.
        _addDateDictionary = true; // reset to true since new expression is built
        _dictionaryList.clear();
        _relationalListDictionary.clear();

        Element rootElement = null;
        Element parentElement = null;
        doc = null;
        // A blank non-filter expression returns an empty map, with neither key. A blank filter
        // still gets a root and a FilterSelection, and dictionary creation is turned off.
        if (null == _actualEffExpr || _actualEffExpr.trim().equalsIgnoreCase("")) {
            // if it is a filter expression then continue to construct the XML to put the filter element in
            if (false == isFilter) {
                ConfigTrace.TraceOut("ConfigExpressionModeler");
                return retMap;
            } else {
                _actualEffExpr = " ";
                // since expression is empty no dictionary will be created
                isSessionCreateDict = false;
            }
        }

        // create contexts list to process each context separately
        _ContextPhysIdList = new StringList();
        // Needs _EffConditions non-null; the order of first appearance is kept.
        for (int idx = 0; idx < _EffConditions.size(); idx++) {
            EffectivityCondition effCond = (EffectivityCondition) _EffConditions.get(idx);
            if (null != effCond._configContextId && !_ContextPhysIdList.contains(effCond._configContextId)) {
                _ContextPhysIdList.add(effCond._configContextId);
            }
        }

        // The document is built only while none is stored; otherwise this call goes straight to
        // serialization.
        if (null == _rootDocument) {
            if (isFilter) {
                SAXBuilder builder = new SAXBuilder();
                builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                // Filter root: CfgFilterExpression in the Cfg namespace, with an xsi declaration
                // and the filter schemaLocation.
                doc = builder.build(new StringReader(XML_ROOT_FILTER_ELEM));
                _rootDocument = doc;
                rootElement = doc.getRootElement(); // get root element of document
                rootElement.setNamespace(DEFAULT_NAMESPACE);
                Namespace nsSchemaLocation = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE);
                rootElement.addNamespaceDeclaration(nsSchemaLocation);
                Attribute attSchemaLocation = new Attribute("schemaLocation", XML_LOCATION_NAMESPACE);
                // In this branch isFilter holds, so the filter schemaLocation is the one set.
                if (isFilter) {
                    attSchemaLocation = new Attribute("schemaLocation", XML_LOCATION_FILTER_NAMESPACE);
                } else if (isChangeExpr) {
                    attSchemaLocation = new Attribute("schemaLocation", XML_LOCATION_CHANGE_NAMESPACE);
                }
                attSchemaLocation.setNamespace(nsSchemaLocation);
                rootElement.setAttribute(attSchemaLocation);
            } else {
                SAXBuilder builder = new SAXBuilder();
                builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                // CfgChangeExpression is the root for change expressions and
                // CfgEffectivityExpression otherwise; the schemaLocation set below matches the
                // chosen root.
                doc = builder.build(new StringReader(isChangeExpr ? XML_ROOT_CHANGE_ELEM : XML_ROOT_ELEM));
                _rootDocument = doc;
                rootElement = doc.getRootElement(); // get root element of document
                rootElement.setNamespace(DEFAULT_NAMESPACE);
                Namespace nsSchemaLocation = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE);
                rootElement.addNamespaceDeclaration(nsSchemaLocation);
                Attribute attSchemaLocation = new Attribute("schemaLocation", XML_LOCATION_NAMESPACE);
                if (isFilter) {
                    attSchemaLocation = new Attribute("schemaLocation", XML_LOCATION_FILTER_NAMESPACE);
                } else if (isChangeExpr) {
                    attSchemaLocation = new Attribute("schemaLocation", XML_LOCATION_CHANGE_NAMESPACE);
                }
                attSchemaLocation.setNamespace(nsSchemaLocation);
                rootElement.setAttribute(attSchemaLocation);
            }

            // add the query mode value in case of filter expression
            Element queryElem = null;
            if (isFilter) {
                queryElem = new Element(XML_QUERY_ELEM, DEFAULT_NAMESPACE);
                // Only "150", in any case, selects the 150% mode; null or any other value gives
                // Strict.
                if (null != _queryMode && _queryMode.equalsIgnoreCase("150")) {
                    queryElem.setAttribute(XML_QUERY_MODE_ATTRIB, XML_QUERY_MODE_150);
                } else {
                    queryElem.setAttribute(XML_QUERY_MODE_ATTRIB, XML_QUERY_MODE_STANDARD);
                }
            } else {
                queryElem = new Element(XML_EXPRESSION_ELEM, DEFAULT_NAMESPACE);
            }
            // FilterSelection or Expression becomes the parent under which parseExpr and
            // addToExpressionContext add every element.
            parentElement = queryElem;
            rootElement.addContent(queryElem);

            // The vector must exist before parseExpr, so that addToDictionaryContext can add new
            // roots to it.
            if (isSessionCreateDict && null == _rootElemDDVect) {
                _rootElemDDVect = new Vector<Element>();
            }

            // No dictionary root is passed at the top; the operand builder chooses dictionary
            // parents itself.
            parseExpr(context, null, parentElement, _EffConditions, isFilter, isSessionCreateDict);
        } else {
            doc = _rootDocument;
        }

        // output returned string
        Transformer serializer = TransformerFactory.newInstance().newTransformer();
        StringWriter sw = new StringWriter();
        StreamResult res = new StreamResult(sw);
        serializer.transform(new JDOMSource(doc), res);

        String strXMLExpr = sw.toString();

        retMap.put(XML_EXPRESSION, strXMLExpr);

        ConfigTrace.Trace("ConfigExpressionModeler", "xmlString : " + strXMLExpr);

        // Dictionaries are produced in one of two ways. With the APPAREL_DICTIONARY environment
        // variable set to any value, the roots built during this call are serialized. Otherwise
        // ConfigDictionaryServices generates dictionaries from the context models, and the built
        // roots are not used.
        if (isSessionCreateDict) {
            ConfigTrace.Trace("ConfigExpressionModeler", "createDictionary");
            String sDocVarLst = System.getenv("APPAREL_DICTIONARY");
            if (sDocVarLst != null) {
                ConfigTrace.Trace("ConfigExpressionModeler", "APPAREL_DICTIONARY");

                StringList slDicLst = getDictionry();
                // With preset dictionaries, this path adds no XML_DICTIONARY key.
                if (null == slDicLst || slDicLst.isEmpty()) {
                    Transformer dicSerializer = TransformerFactory.newInstance().newTransformer();
                    StringList strRtList = new StringList(_rootElemDDVect.size());
                    for (Element elemDocLst : _rootElemDDVect) {
                        StringWriter swVar = new StringWriter();
                        // Dictionaries of an expression containing series are written with the
                        // outputter from MxXMLUtils.getOutputter(true); the others go through the
                        // JAXP transformer.
                        if (_containsSeries) // series dictionaries are written with the XML outputter
                        {
                            XMLOutputter outputter = MxXMLUtils.getOutputter(true);
                            outputter.output(elemDocLst, swVar);
                        } else {
                            StreamResult res1 = new StreamResult(swVar);
                            dicSerializer.transform(new JDOMSource(elemDocLst), res1);
                        }
                        String strRtString = swVar.toString();
                        strRtList.add(strRtString);
                    }
                    retMap.put(XML_DICTIONARY, strRtList);
                }
            } else {
                // add the XML dictionaries of the contexts used in the expression
                StringList dicList = new StringList();
                // The set removes duplicate IDs but does not keep the order of _ContextPhysIdList.
                Set dictionaryIds = new HashSet(_ContextPhysIdList);
                ConfigTrace.Trace("ConfigExpressionModeler", "_ContextPhysIdList : " + _ContextPhysIdList);

                ConfigDictionaryServices cfgDicSvc = new ConfigDictionaryServices();

                // Only the map values, the dictionary XML texts, are kept, in the order the
                // returned map yields them.
                Map finalModelIdXMLFileMap = cfgDicSvc.generateXMLDictionariesFromModels(context, dictionaryIds);

                for (String var : (Collection<String>) finalModelIdXMLFileMap.values()) {
                    ConfigTrace.Trace("ConfigExpressionModeler", "XML dico : " + var);
                    dicList.add(var);
                }

                retMap.put(XML_DICTIONARY, dicList);
            }
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return retMap;
    }

    /**
     * Cuts the actual effectivity expression given as parameter from the CFFEffectivityExpression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param cffEffectivityExpressionCutExpression the CFFEffectivityExpression to cut
     * @return the resulting CFFEffectivityExpression
     */
    CFFEffectivityExpression cutEffectivity(Context context, CFFEffectivityExpression cffEffectivityExpressionCutExpression)
            throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "cutEffectivity");

        CFFEffectivityExpression cffEffectivityExpressionCutRet = null;

        // This expression is serialized without dictionaries; the expression to cut is serialized
        // below with them.
        Map mapXMLStrings = getXML(context, false, false);
        String[] sActualExpr = { (String) mapXMLStrings.get(XML_EXPRESSION) };
        mapXMLStrings = null;
        mapXMLStrings = cffEffectivityExpressionCutExpression.getXML(context, false, true);

        String[] sActualExprCut = { (String) mapXMLStrings.get(XML_EXPRESSION) };
        StringList slCutDic = (StringList) mapXMLStrings.get(XML_DICTIONARY);
        // Only the first dictionary of the expression to cut is passed on, or null when it has
        // none.
        String sCutDic = (slCutDic == null || slCutDic.isEmpty()) ? null : (String) slCutDic.get(0);
        StringList sCutRtDic = new StringList();
        Class cls = Class.forName("com.calnera.apps.effectivity.ConfigEngineServices");
        Method addMethod = cls.getDeclaredMethod("performOperation", Context.class, String[].class, String.class,
                String.class, List.class, String.class);
        // The static performOperation receives this XML in an array, the other XML, its
        // dictionary, a list for returned dictionaries and the operation name "cut". The first
        // returned string is the result XML.
        String[] sCutRt = (String[]) addMethod.invoke(null, context, sActualExpr, sActualExprCut[0], sCutDic, sCutRtDic,
                "cut");

        // The result is rebuilt from XML with the cut expression's dictionary, so it goes through
        // convertXMLtoActual.
        cffEffectivityExpressionCutRet = new CFFEffectivityExpression(context, sCutRt[0], sCutDic);

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return cffEffectivityExpressionCutRet;
    }

    /**
     * Adds the actual effectivity expression constraint given as parameter to the CFFEffectivityExpression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param cffEffectivityExpressionAddExpression the CFFEffectivityExpression to add
     * @return the resulting CFFEffectivityExpression
     */
    CFFEffectivityExpression constraintEffectivity(Context context,
            CFFEffectivityExpression cffEffectivityExpressionAddExpression) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "constraintEffectivity");
        CFFEffectivityExpression cffEffectivityExpressionAddRet = null;
        String sCfgActualExpr = "";
        // Same flow as cutEffectivity, with the operation name "add".
        Map mapXMLStrings = getXML(context, false, false);
        String[] sActualExpr = { (String) mapXMLStrings.get(XML_EXPRESSION) };
        mapXMLStrings = null;
        mapXMLStrings = cffEffectivityExpressionAddExpression.getXML(context, false, true);

        String[] sActualExprCut = { (String) mapXMLStrings.get(XML_EXPRESSION) };
        StringList slCutDic = (StringList) mapXMLStrings.get(XML_DICTIONARY);
        String sCutDic = (slCutDic == null || slCutDic.isEmpty()) ? null : (String) slCutDic.get(0);
        StringList sCutRtDic = new StringList();
        Class cls = Class.forName("com.calnera.apps.effectivity.ConfigEngineServices");
        Method addMethod = cls.getDeclaredMethod("performOperation", Context.class, String[].class, String.class,
                String.class, List.class, String.class);
        String[] sCutRt = (String[]) addMethod.invoke(null, context, sActualExpr, sActualExprCut[0], sCutDic, sCutRtDic,
                "add");

        // Built with the added expression's first dictionary.
        cffEffectivityExpressionAddRet = new CFFEffectivityExpression(context, sCutRt[0], sCutDic);

        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return cffEffectivityExpressionAddRet;
    }

    /**
     * Gets the array of EffectivityConditions from the CFFEffectivityExpression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return java.util.Vector EffectivityCondition array
     */
    Vector getEffectivityConditions(Context context) {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getEffectivityConditions");
        ConfigTrace.TraceOut("ConfigExpressionModeler");

        // Returns the internal Vector itself. Changing it alters this expression without updating
        // _actualEffExpr or the cached results.
        return _EffConditions;
    }

    /**
     * Converts XML expression to actual expression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strXMLExpr is the XML expression
     * @param strXMLDict is the XML dictionary
     * @return java.lang.String actual expression
     */
    private String convertXMLtoActual(Context context, String strXMLExpr, String strXMLDict) throws FrameworkException,
            Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "convertXMLtoActual");
        ConfigTrace.Trace("ConfigExpressionModeler", "xmlString     : " + strXMLExpr);
        ConfigTrace.Trace("ConfigExpressionModeler", "xmlDictionary : " + strXMLDict);

        MapList mlRules = new MapList();

        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        Document doc = builder.build(new StringReader(strXMLExpr));

        SAXBuilder builderDict = new SAXBuilder();
        builderDict.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builderDict.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderDict.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Element dictionaryElem = null;
        // The dictionary is optional. Without it, dictionaryElem is null and every lookup relies
        // on _rootElemDDVect.
        if (null != strXMLDict && !strXMLDict.isEmpty()) {
            Document docDict = builderDict.build(new StringReader(strXMLDict));
            dictionaryElem = docDict.getRootElement();
        }

        Element rootElem = doc.getRootElement(); // get root element of document

        // get actual expression element
        Element actExpr = rootElem.getChild(XML_EXPRESSION_ELEM, DEFAULT_NAMESPACE);

        // The depth counter starts from zero for every conversion, so parentheses are placed from
        // scratch.
        _oprCnt = 0;
        List listObjects = actExpr.getChildren();

        Iterator mlr = listObjects.iterator();
        String sActualExpr = "";
        // Each direct child is parsed, but only the text of the last one is returned.
        while (mlr != null && mlr.hasNext()) {
            Element elem = (Element) mlr.next();
            ConfigTrace.Trace("ConfigExpressionModeler", "looping on all elements to parse");
            sActualExpr = parseXML(context, elem, dictionaryElem);
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return sActualExpr;
    }

    /**
     * Recursively parses the current XML element from the CFFEffectivityExpression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param elem XML element to parse
     * @param rootDicElem the dictionary root element
     * @return java.lang.String of actual expression
     * @throws FrameworkException if operation fails
     * @throws Exception if operation fails
     */
    private String parseXML(Context context, Element elem, Element rootDicElem) throws FrameworkException, Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "parseXML");
        String elemName = elem.getName();
        String sRtString = "";
        String rightString = "";
        StringBuffer sbActualExpr = new StringBuffer(100);
        sbActualExpr.append("");
        // XML dates in the yyyy-MM-ddTHH:mm:ss form are rewritten in the actual MM/dd/yyyy
        // HH:mm:ss form; getXMLForOperandEffectivityCondition does the reverse.
        SimpleDateFormat actualSDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        SimpleDateFormat xmlSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        ConfigTrace.Trace("ConfigExpressionModeler", "working on element name : " + elemName);

        // Children are joined with the element name, and children giving empty text are skipped so
        // no operator is left dangling. For example, AND over a, an OperationHandler and b gives
        // "a AND b".
        if (XML_OR_ELEM.equals(elemName) || XML_AND_ELEM.equals(elemName)) {
            List objRtList = elem.getChildren();
            Element rootDicElemTemp = rootDicElem;
            int nbAppended = 0;
            // Counted before the children, so an operator nested in another sees a count above 1.
            // Example: OR inside AND gives a count of 2 in the OR, so its text is wrapped as "(a
            // OR b) AND c".
            _oprCnt++;
            // nested operators are enclosed in parentheses
            if (_oprCnt > 1) {
                sbActualExpr.append("(");
            }
            for (Iterator iterator = objRtList.iterator(); iterator.hasNext();) {
                Element exprElem = (Element) iterator.next();
                String rightString1 = parseXML(context, exprElem, rootDicElemTemp);

                if (null != rightString1 && !"".equals(rightString1)) {
                    ConfigTrace.Trace("ConfigExpressionModeler", "OR or AND element, leftExpr : " + rightString1);
                    if (nbAppended != 0) {
                        sbActualExpr.append(" ");
                        sbActualExpr.append(elemName);
                        sbActualExpr.append(" ");
                    }
                    sbActualExpr.append(rightString1);
                    nbAppended++;
                }
            }
            if (_oprCnt > 1) {
                sbActualExpr.append(")");
            }
            _oprCnt--;

        } else if (XML_NOT_ELEM.equals(elemName)) {
            List leftValue = elem.getChildren();
            // Only the first child of NOT is read. The result is "NOT <expr>", or empty when that
            // child produces nothing.
            // NOT counts as an operator so that a nested AND/OR gets parentheses.
            _oprCnt++;
            // Reading get(0) requires NOT to have at least one child element.
            rightString = parseXML(context, (Element) leftValue.get(0), rootDicElem);
            _oprCnt--;

            if (null != rightString && !"".equals(rightString)) {
                ConfigTrace.Trace("ConfigExpressionModeler", "NOT element, rightExpr : " + rightString);
                sbActualExpr.append(elemName);
                sbActualExpr.append(" ");
                sbActualExpr.append(rightString);
            }
        } else if (XML_BOOLEAN_ELEM.equals(elemName)) {
            // Text "false" in any case, or "0", gives EFF_INVALID; any other text, empty included,
            // gives EFF_VALID.
            String boolValue = elem.getText();
            if (null != boolValue) {
                ConfigTrace.Trace("ConfigExpressionModeler", "BOOLEAN element, boolValue : " + boolValue);
                if (boolValue.equalsIgnoreCase("false") || boolValue.equals("0")) {
                    sbActualExpr.append(EFF_INVALID);
                } else {
                    sbActualExpr.append(EFF_VALID);
                }

                // A Boolean directly inside a Context gets that context's dictionary Uuid, for
                // example EFF_VALID[PHY@EF:c1]. Elsewhere the token stands alone.
                Element parent = elem.getParentElement();
                if (parent.getName().equals(XML_CONTEXT_ELEM)) {
                    String sHolderName = parent.getAttributeValue(XML_HOLDERNAME_ATTRIBUTE);
                    String sConfigContextId = "";
                    Element elemSelect = null;

                    // The dictionary root whose Name equals the HolderName supplies the context
                    // Uuid; the first match wins.
                    for (Element elemSeries : _rootElemDDVect) {
                        String sSeriesName = elemSeries.getAttributeValue(XML_NAME_ATTRIBUTE);
                        if (sSeriesName.equals(sHolderName)) {
                            sConfigContextId = elemSeries.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                            // A Uuid containing a quote loses its first character and every
                            // remaining quote, so 'abc' becomes abc. The same stripping recurs
                            // throughout this class.
                            if (sConfigContextId.contains("'")) {
                                sConfigContextId = sConfigContextId.substring(1).replaceAll("'", "");
                            }
                            elemSelect = elemSeries;
                            break;
                        }
                    }
                    // Without a matching dictionary, the token gets no context bracket.
                    if (!(null == sConfigContextId || sConfigContextId.isEmpty())) {
                        ConfigTrace.Trace("ConfigExpressionModeler", "BOOLEAN element, contextName : " + sHolderName
                                + "   configContextId : " + sConfigContextId);
                        sbActualExpr.append("[");
                        sbActualExpr.append("PHY@EF:");
                        sbActualExpr.append(sConfigContextId);
                        sbActualExpr.append("]");
                    }
                }
            }
        } else if (XML_MULTIContextVIEW_ELEM.equalsIgnoreCase(elemName)) {
            // Matched ignoring case. Each Context child's criteria are concatenated without
            // separators, and contexts are joined with OR: contexts giving X and Y produce "X OR
            // Y", and a context giving nothing adds nothing.
            List listContexts = elem.getChildren();

            Element rootDicElemTemp = rootDicElem;

            String sHolderName = "";
            String sCntxtExpr = "";

            for (int j = 0; j < listContexts.size(); j++) {
                StringBuffer sbExpr = new StringBuffer();

                Element elemContext = (Element) listContexts.get(j);

                List listCriteria = elemContext.getChildren();

                // The Context's children are parsed directly; contextual dates still find their
                // Context through findParentContextElement.
                for (int i = 0; i < listCriteria.size(); i++) {
                    Element exprElemCrit = (Element) listCriteria.get(i);
                    String exprCrit = parseXML(context, exprElemCrit, rootDicElemTemp);

                    ConfigTrace.Trace("ConfigExpressionModeler", "MultiContext element, rightExpr : " + exprCrit);

                    sbExpr.append(exprCrit);
                }
                // OR is placed only when both the new context text and the accumulated text are
                // non-empty.
                if (!(sbExpr.length() == 0 || sbActualExpr.length() == 0)) {
                    sbActualExpr.append(" ");
                    sbActualExpr.append(XML_OR_ELEM);
                    sbActualExpr.append(" ");
                }

                if (!(sbExpr.length() == 0)) {
                    sbActualExpr.append(sbExpr);
                }
            }
        } else if (XML_CONTEXT_ELEM.equals(elemName)) {

            // The criteria of one Context are concatenated with no separator between them.
            List contElemList = elem.getChildren();
            for (int cntCrt = 0; cntCrt < contElemList.size(); cntCrt++) {
                Element exprElem = (Element) contElemList.get(cntCrt);

                String rightStringCtx = parseXML(context, exprElem, rootDicElem);

                if (null != rightStringCtx && !"".equals(rightStringCtx)) {
                    ConfigTrace.Trace("ConfigExpressionModeler", "CONTEXT element, rightExpr : " + rightStringCtx);
                    sbActualExpr.append(rightStringCtx);
                }
            }
        } else if (XML_CHANGEREF_ELEM.equalsIgnoreCase(elemName)) {
            // no need to do anything here
        } else {

            // Any other element is a criterion, and its name selects the category type used to
            // look up effectivity commands.
            String sCriteriaType = elem.getName();
            boolean boolIsSeries = false;
            boolean boolIsDate = false;
            boolean boolIsRelational = false;
            boolean boolIsContextualDate = false;
            boolean boolIsTreeSeries = false;
            boolean bolIsMilestonesTrack = false;

            Element contextElement = null;

            ConfigTrace.Trace("ConfigExpressionModeler", "regular element, criteriaType : " + sCriteriaType);

            // Series maps to sequence, Feature to relational, Date to contextDate when a Context
            // is an ancestor and date otherwise, TreeSeries to series, and MilestonesTrack to
            // milestone.
            if (sCriteriaType.equals(XML_SEQUENCE_ELEM)) {
                boolIsSeries = true;
                sCriteriaType = "sequence";
            } else if (sCriteriaType.equals(XML_RELATIONAL_ELEM)) {
                boolIsRelational = true;
                sCriteriaType = "relational";
            } else if (sCriteriaType.equals(XML_DATE_ELEM)) {
                // A date is contextual only when a Context element is among its ancestors.
                boolIsDate = true;
                contextElement = findParentContextElement(context, elem);
                if (null != contextElement) {
                    ConfigTrace.Trace("ConfigExpressionModeler", "regular element      contextual date");
                    sCriteriaType = "contextDate";
                    boolIsContextualDate = true;
                } else {
                    ConfigTrace.Trace("ConfigExpressionModeler", "regular element      global date");
                    sCriteriaType = "date";
                }
            } else if (sCriteriaType.equals(XML_FEATURE_ELEM)) {
                boolIsRelational = true;
                sCriteriaType = "relational";
            } else if (XML_TREESERIES_ELEM.equals(sCriteriaType)) {
                boolIsTreeSeries = true;
                sCriteriaType = "series";
            } else if (XML_MILESTONESTRACK_ELEM.equals(sCriteriaType)) {
                bolIsMilestonesTrack = true;
                sCriteriaType = "milestone";
            } else {
                // An unknown criterion name stops the conversion with a localized message.
                String NLSError = ConfigErrorMessageService.getNLSErrorMessage(context,
                        "ExpressionStringResource", "Criteria.Error.UnsupportedCriteriaType",
                        "The criteria type is unsupported. Please specify a supported criteria type.");
                ConfigTrace.TraceOut("ConfigExpressionModeler");
                throw new Exception(NLSError);
            }

            String sConfigContextId = "";
            String elemNameAtt = "";
            String elemTypeAtt = "";
            String elemType = "";

            // dictionary element holding the criteria data
            Element elemSelect = null;

            // Only milestone tracks, series and tree series look up a dictionary element here;
            // dates and features are resolved further down.
            if (!boolIsSeries && !boolIsTreeSeries) {
                // The first dictionary root holding a MilestonesTrack whose Discipline equals the
                // criterion's Discipline, ignoring case, supplies that track's Uuid as the context
                // ID and the track itself as elemSelect.
                if (bolIsMilestonesTrack) {
                    String sMilestonesTrackName = rootDicElem.getAttributeValue(XML_NAME_ATTRIBUTE);
                    String sMilestonesTrackDiscipline = elem.getAttributeValue(XML_DISCIPLINE_ATTRIBUTE);

                    boolean eltFound = false;
                    String elemSelectStr = "MilestonesTrack";
                    Iterator it = _rootElemDDVect.iterator();

                    // The loop stops at the first root that yields an ID.
                    while (sConfigContextId.equals("") && it.hasNext()) {
                        rootDicElem = (Element) it.next();
                        List listItems = rootDicElem.getChildren(elemSelectStr, DICTIONARY_DEFAULT_NAMESPACE);
                        sConfigContextId = "";
                        sMilestonesTrackName = "";
                        for (int j = 0; j < listItems.size(); j++) {
                            elemSelect = (Element) listItems.get(j);
                            if (elemSelect.getName().equalsIgnoreCase("MilestonesTrack")
                                    && sMilestonesTrackDiscipline.equalsIgnoreCase(elemSelect
                                            .getAttributeValue(XML_DISCIPLINE_ATTRIBUTE))) {
                                sConfigContextId = elemSelect.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                                // a leading single quote may surround the ID
                                if (sConfigContextId.contains("'")) {
                                    sConfigContextId = sConfigContextId.substring(1).replaceAll("'", "");
                                }
                                eltFound = true;
                                break;
                            }
                        }
                        // A root without a matching track resets both values, so the next root is
                        // tried.
                        if (eltFound == false) {

                            sConfigContextId = "";
                            elemSelect = null;
                        }
                    }
                }
            } else {
                // Series and tree series match the criterion's Name and Type, ignoring case,
                // against the Series or TreeSeries children of each dictionary root.
                Element serieslSelect = elem;
                elemName = serieslSelect.getAttributeValue(XML_NAME_ATTRIBUTE);
                elemType = serieslSelect.getAttributeValue(XML_TYPE_ATTRIBUTE);

                String elemSelectStr = "";
                boolean eltFound = false;
                if (boolIsSeries) {
                    elemSelectStr = XML_SEQUENCE_ELEM;
                } else if (boolIsTreeSeries) {
                    elemSelectStr = XML_TREESERIES_ELEM;
                }
                Iterator it = _rootElemDDVect.iterator();

                // The context ID taken is the Uuid of the dictionary root holding the match, not
                // of the series. Example: a root with Uuid c1 holding TreeSeries Name M1, Type
                // ProductState, matches a TreeSeries criterion with the same Name and Type, and
                // gives c1.
                while (sConfigContextId.equals("") && it.hasNext()) {

                    rootDicElem = (Element) it.next();
                    List listSeries = rootDicElem.getChildren(elemSelectStr, DICTIONARY_DEFAULT_NAMESPACE);
                    // the context ID is the one of the dictionary holding the series
                    sConfigContextId = rootDicElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                    elemNameAtt = "";
                    elemTypeAtt = "";
                    for (int j = 0; j < listSeries.size(); j++) {
                        elemSelect = (Element) listSeries.get(j);
                        elemNameAtt = elemSelect.getAttributeValue(XML_NAME_ATTRIBUTE);
                        elemTypeAtt = elemSelect.getAttributeValue(XML_TYPE_ATTRIBUTE);
                        if (elemType.equalsIgnoreCase(elemTypeAtt) && elemName.equalsIgnoreCase(elemNameAtt)) {
                            if (sConfigContextId.contains("'")) {
                                sConfigContextId = sConfigContextId.substring(1).replaceAll("'", "");
                            }
                            eltFound = true;
                            break;
                        }
                    }
                    // Without a match in this root, the ID is cleared so the next root is
                    // searched.
                    if (eltFound == false) {
                        sConfigContextId = "";
                        elemSelect = null;
                    }

                }

            }

            // find the effectivity command matching the criteria type
            StringList slEffCatLst = EffectivitySettingsManager.getEffectivityNameByCategoryType(context, sCriteriaType);

            // With a command filter, only its names remain candidates.
            if (null != _effList && _effList.size() > 0)
                slEffCatLst.retainAll(_effList);
            String sCommand = "";
            // Several candidate commands need a choice. Tree series take the first command whose
            // seriesType (Products gives ProductState, anything else ManufPlan) equals the
            // criterion Type. Sequences take the first whose searchType schema type the context
            // object is a kind of. Any other category with several candidates is an error.
            if (slEffCatLst.size() > 1) {
                boolean boolFound = false;
                if (boolIsTreeSeries) {
                    for (int j = 0; j < slEffCatLst.size(); j++) {
                        sCommand = (String) slEffCatLst.get(j);
                        String elemTypeOk = EffectivitySettingsManager.getAllEffectivitySettings(context,
                                sCommand, null).get("seriesType").equalsIgnoreCase(SERIES_TYPE_PRODUCTS) ? XML_PRODUCT_STATE_ATTRIBUTE
                                : XML_MANUFACTURING_PLAN_ATTRIBUTE;
                        if (elemType.equalsIgnoreCase(elemTypeOk)) {
                            boolFound = true;
                            break;
                        }
                    }
                } else if (boolIsSeries) {
                    // The context object found from the dictionary decides among the sequence
                    // commands.
                    DomainObject dobj = DomainObject.newInstance(context, sConfigContextId);
                    for (int j = 0; j < slEffCatLst.size(); j++) {
                        sCommand = (String) slEffCatLst.get(j);
                        if (dobj
                                .isKindOf(
                                        context,
                                        PropertyUtil
                                                .getSchemaProperty(
                                                        context,
                                                        EffectivitySettingsManager
                                                                .getAllEffectivitySettings(context, sCommand, null)
                                                                .get("searchType")))) {
                            boolFound = true;
                            break;
                        }
                    }
                } else {
                    String NLSError = ConfigErrorMessageService
                            .getNLSErrorMessage(context, "ExpressionStringResource",
                                    "Effectivity.Error.NoEffectivityTypeFound",
                                    "No effectivity type was found. Please use a valid effectivity type as defined in the schema.");
                    ConfigTrace.TraceOut("ConfigExpressionModeler");
                    throw new Exception(NLSError);
                }
                // No candidate matched, so no command can be chosen.
                if (!boolFound) {
                    String NLSError = ConfigErrorMessageService.getNLSErrorMessage(context,
                            "ExpressionStringResource", "Effectivity.Error.NoEffectivityTypeFound",
                            "No effectivity type was found. Please use a valid effectivity type as defined in the schema.");
                    ConfigTrace.TraceOut("ConfigExpressionModeler");
                    throw new Exception(NLSError);
                }
            } else {
                // A single candidate is used without further checks.
                sCommand = (String) slEffCatLst.get(0);

            }
            // Settings of the chosen command; an empty map means the command is not configured.
            Map commandMap = EffectivitySettingsManager.getAllEffectivitySettings(context, sCommand, null);
            if (null == commandMap || commandMap.isEmpty()) {
                String NLSError = ConfigErrorMessageService.getNLSErrorMessage(context,
                        "ExpressionStringResource", "Effectivity.Error.NoEffectivityTypeFound",
                        "No effectivity type was found. Please use a valid effectivity type as defined in the schema.");
                ConfigTrace.TraceOut("ConfigExpressionModeler");
                throw new Exception(NLSError);
            }
            // The keyword names the operand in the actual text, as @EF_<keyword>(.
            String keyWord = (String) commandMap.get("keyword");
            ConfigTrace.Trace("ConfigExpressionModeler", "regular element     command : " + sCommand + "   keyword : "
                    + keyWord);

            sbActualExpr.append("@EF_");
            sbActualExpr.append(keyWord);
            sbActualExpr.append("(");

            String sEffTypeId = "";
            String sRelChildUUID = "";
            String sRelParentUUID = "";
            String sRelId = null;
            MapList mlTest = null;
            List listObjects = new ArrayList();

            // add the prefix of the context ID
            if (boolIsContextualDate) {
                // Contextual date: writes PHY@EF:<contextId>[, where the ID is the Uuid of the
                // dictionary root named like the Context's HolderName. The ID stays empty when no
                // root matches.
                sbActualExpr.append("PHY@EF:");
                if (null != contextElement) {
                    String sHolderName = contextElement.getAttributeValue(XML_HOLDERNAME_ATTRIBUTE);
                    Element elemDic = null;
                    for (Iterator iterator = _rootElemDDVect.iterator(); iterator.hasNext();) {
                        elemDic = (Element) iterator.next();
                        if (elemDic.getAttributeValue(XML_NAME_ATTRIBUTE).equals(sHolderName)) {
                            sConfigContextId = elemDic.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                            if (sConfigContextId.contains("'")) {
                                sConfigContextId = sConfigContextId.substring(1).replaceAll("'", "");
                            }
                            break;
                        }
                    }
                }
                sbActualExpr.append(sConfigContextId);

                sbActualExpr.append("[");
            } else if (!(boolIsSeries || boolIsTreeSeries || bolIsMilestonesTrack)) {

                // Every dictionary is scanned. The items of each Feature with the criterion's Name
                // are collected for the lookup below, and the Uuid of the last match becomes the
                // parent key. The context ID is read from the dictionary holding that last match.
                if (boolIsRelational) {
                    // Name of the feature criterion, matched ignoring case against the Name of the
                    // dictionaries' Feature elements.
                    String sRelNameAtt = elem.getAttributeValue(XML_NAME_ATTRIBUTE);
                    String sRelTypeAtt;

                    Element elemFea;
                    Iterator it;
                    List listFea = null;
                    Element elemFeaDic = null;
                    it = _rootElemDDVect.iterator();
                    while (it.hasNext()) {
                        rootDicElem = (Element) it.next();
                        listFea = rootDicElem.getChildren(XML_FEATURE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
                        for (int j = 0; j < listFea.size(); j++) {
                            elemFea = (Element) listFea.get(j);
                            sRelTypeAtt = elemFea.getAttributeValue(XML_NAME_ATTRIBUTE);
                            if (sRelNameAtt.equalsIgnoreCase(sRelTypeAtt)) {
                                List contentList = elemFea.getContent();
                                for (int i = 0; i < contentList.size(); i++) {
                                    listObjects.add((Element) contentList.get(i));
                                }
                                sRelParentUUID = elemFea.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                                elemFeaDic = rootDicElem;
                                if (sRelParentUUID.contains("'")) {
                                    sRelParentUUID = sRelParentUUID.substring(1).replaceAll("'", "");
                                }
                            }
                        }
                    }
                    // Without any match, the context ID comes from rootDicElem as the loop left
                    // it. That is the last root scanned, or the dictionary parameter when there
                    // are no roots.
                    if (null != elemFeaDic) {
                        rootDicElem = elemFeaDic;
                    }
                    sConfigContextId = rootDicElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                    if (sConfigContextId.contains("'")) {
                        sConfigContextId = sConfigContextId.substring(1).replaceAll("'", "");
                    }
                }
            } else {
                // Series, tree series and milestones open with PHY@EF:<contextId>[; global dates
                // and features open with no prefix.
                sbActualExpr.append("PHY@EF:");
                sbActualExpr.append(sConfigContextId);
                sbActualExpr.append("[");
            }
            // Each child becomes one value, and values are separated by commas.
            List vtCriteriaItems = elem.getChildren();

            int k = 0;
            for (Iterator iterator = vtCriteriaItems.iterator(); iterator.hasNext();) {
                if (k > 0) {
                    sbActualExpr.append(",");
                }
                Element elemCriteria = (Element) iterator.next();
                ConfigTrace.Trace("ConfigExpressionModeler", "childElem, name : " + elemCriteria.getName());

                if (elemCriteria.getName().equals(XML_INTERVAL_ELEM)) {
                    String sFrom = "";
                    // A missing From or To counts as INF, the open bound.
                    Element elemFrom = elemCriteria.getChild(XML_FROM_ELEM, DEFAULT_NAMESPACE);
                    if (null != elemFrom) {
                        sFrom = elemFrom.getAttributeValue(XML_VALUE_ATTRIBUTE);
                    } else {
                        sFrom = XML_INF_VALUE;
                    }

                    String sTo = "";
                    Element elemTo = elemCriteria.getChild(XML_TO_ELEM, DEFAULT_NAMESPACE);
                    if (null != elemTo) {
                        sTo = elemTo.getAttributeValue(XML_VALUE_ATTRIBUTE);
                    } else {
                        sTo = XML_INF_VALUE;
                    }

                    // Open bounds become "^", and date bounds are reformatted.
                    if (sFrom.equals(XML_INF_VALUE)) {
                        sFrom = "^";
                    } else if (boolIsDate) {
                        sFrom = actualSDF.format(xmlSDF.parse(sFrom));
                    } else {
                        // An excluded series bound moves inward by one, so the actual text lists
                        // included units only: From 5 and To 10, both excluded, give 6-9.
                        if (boolIsSeries
                                && "true".equalsIgnoreCase(elemFrom.getAttributeValue(XML_ISEXCLUDED_ATTRIBUTE))) {
                            sFrom = java.lang.Integer.toString(Integer.parseInt(sFrom) + 1);
                        }
                    }
                    if (sTo.equals(XML_INF_VALUE)) {
                        sTo = "^";
                    } else if (boolIsDate) {
                        sTo = actualSDF.format(xmlSDF.parse(sTo));
                    } else {
                        if (boolIsSeries && "true".equalsIgnoreCase(elemTo.getAttributeValue(XML_ISEXCLUDED_ATTRIBUTE))) {
                            sTo = java.lang.Integer.toString(Integer.parseInt(sTo) - 1);
                        }
                    }

                    sbActualExpr.append(sFrom);
                    sbActualExpr.append("-");
                    sbActualExpr.append(sTo);

                } else if (elemCriteria.getName().equals(XML_FEATURE_ELEM)) {
                    // relational criteria
                    ConfigTrace.Trace("ConfigExpressionModeler", "Feature element");

                    // The child feature named here is found among the items gathered from the
                    // matching dictionary Feature.
                    String sNameRel = elemCriteria.getAttributeValue(XML_NAME_ATTRIBUTE);

                    String sRelChildUUID1 = "";
                    Element elemRel;
                    for (int j = 0; j < listObjects.size(); j++) {
                        elemRel = (Element) listObjects.get(j);
                        if (sNameRel.equalsIgnoreCase(elemRel.getAttributeValue(XML_NAME_ATTRIBUTE))) {
                            sRelChildUUID1 = elemRel.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                            if (sRelChildUUID1.contains("'")) {
                                sRelChildUUID1 = sRelChildUUID1.substring(1).replaceAll("'", "");
                            }
                            break;
                        }
                    }

                    sRelChildUUID = sRelChildUUID1;

                    ConfigTrace.Trace("ConfigExpressionModeler", "Feature element relChildUUID  : " + sRelChildUUID);
                    ConfigTrace.Trace("ConfigExpressionModeler", "Feature element relParentUUID : " + sRelParentUUID);

                    // Expands from the child object along relationships whose from side has the
                    // parent's logical ID. The values go in as $1 to $3, and fields are dumped
                    // with | between them.
                    String[] mqlCmdArgs = { sRelChildUUID, "from.logicalid==" + sRelParentUUID, "|" };
                    String sMqlStringRes = MqlUtil.mqlCommand(context,
                            "expand bus $1 select rel physicalid where $2 dump $3;", mqlCmdArgs);
                    // The text after the last | of the whole output is taken as the relationship
                    // physical ID.
                    sRelId = sMqlStringRes.substring(sMqlStringRes.lastIndexOf("|") + 1);

                    // Relational value form: PHY@EF:<relId>~<contextId>.
                    sbActualExpr.append("PHY@EF:");
                    sbActualExpr.append(sRelId);
                    sbActualExpr.append(RELATIONAL_CONTEXT_DELIMITER);
                    sbActualExpr.append(sConfigContextId);

                } else if (elemCriteria.getName().equals(XML_FEATURE_ELEM)) {
                    // relational criteria
                    sbActualExpr.append("PHY@EF:");
                    String sNameRel = elemCriteria.getAttributeValue(XML_NAME_ATTRIBUTE);

                    List listFea = rootDicElem.getChildren(XML_FEATURE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
                    Element elemFea;
                    for (int j = 0; j < listFea.size(); j++) {
                        elemFea = (Element) listFea.get(j);
                        String sRelTypeAtt = elemFea.getAttributeValue(XML_NAME_ATTRIBUTE);
                        if (sNameRel.equalsIgnoreCase(sRelTypeAtt)) {
                            sRelChildUUID = elemFea.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                            if (sRelChildUUID.contains("'")) {
                                sRelChildUUID = sRelChildUUID.substring(1).replaceAll("'", "");
                            }
                            break;
                        }
                    }

                    String[] mqlCmdArgs = { sRelParentUUID, "to.physicalid==" + sRelChildUUID, "|" };
                    String sMqlStringRes = MqlUtil.mqlCommand(context,
                            "expand bus $1 select rel physicalid where $2 dump $3;", mqlCmdArgs);
                    sRelId = sMqlStringRes.substring(sMqlStringRes.lastIndexOf("|") + 1);

                    sbActualExpr.append("PHY@EF:");
                    sbActualExpr.append(sRelId);
                    sbActualExpr.append("||");
                    sbActualExpr.append(sRelChildUUID);
                } else if (XML_TREE_ELEM.equals(elemCriteria.getName())) {

                    // Root gives the tree's first bound, and Leaf elements give the other ends.
                    Element rootElemTree = elemCriteria.getChild(XML_TREEROOT_ELEMENT, DEFAULT_NAMESPACE);

                    String elemNameA = rootElemTree.getAttributeValue(XML_NAME_ATTRIBUTE);
                    String elemExclude = rootElemTree.getAttributeValue(XML_ISEXCLUDED_ATTRIBUTE);
                    String elemRev = rootElemTree.getAttributeValue(XML_REVISION_ATTRIBUTE);
                    String elemType1 = "";

                    // Markers of the tree form: * marks an excluded bound, - joins root and leaf,
                    // and ^ is an open end.
                    String sDel = "*";
                    String sRootPhysFirst = "PHY@EF:";
                    String sMinus = "-";
                    String sTreeLeafEnd = "^";

                    // For milestone tracks, elemType1 stays empty because the milestone lookup
                    // takes no type.
                    if (bolIsMilestonesTrack) {
                        sDel = "*";
                        sRootPhysFirst = "PHY@EF:";
                        sMinus = "-";
                        sTreeLeafEnd = "^";
                    } else {
                        // Products series compare against ProductState tree elements; any other
                        // series type compares against ManufPlan.
                        String elemtypeOk = ((String) commandMap.get("seriesType"))
                                .equalsIgnoreCase(SERIES_TYPE_PRODUCTS) ? XML_TREESERIES_TYPE_PRODUCT
                                : XML_TREESERIES_TYPE_MP;
                        elemType1 = elemtypeOk;
                    }

                    String sTreeSeriesId = "";
                    String sTreeRootId = null;

                    // Milestones are found by name in the selected track; series elements by name
                    // and revision below the selected TreeSeries.
                    if (bolIsMilestonesTrack) {
                        sTreeRootId = findMilestoneDataFromDictionary(context, elemSelect, elemNameA);
                    } else {
                        sTreeRootId = findSeriesDataFromDictionary(context, elemSelect, elemNameA, elemRev,
                                elemType1);
                    }

                    // An unresolved root stops the conversion. A series root without a Revision
                    // also yields an empty ID here.
                    if (sTreeRootId.isEmpty()) {
                        ConfigTrace.TraceOut("ConfigExpressionModeler");
                        throw new FrameworkException("Could not retrieve milestone id in context");
                    }

                    // An excluded root gets the * marker before its ID.
                    if (elemExclude != null && elemExclude.equalsIgnoreCase("true"))
                        sbActualExpr.append(sDel);
                    sbActualExpr.append(sRootPhysFirst);
                    sbActualExpr.append(sTreeRootId);

                    List leafList = elemCriteria.getChildren(XML_TREELEAF_ELEMENT, DEFAULT_NAMESPACE);

                    // Each leaf repeats the root. Root R with leaves L1 (excluded) and L2 gives
                    // "PHY@EF:R-*PHY@EF:L1,PHY@EF:R-PHY@EF:L2".
                    if (null != leafList && leafList.size() > 0) {

                        for (int itLeaf = 0; itLeaf < leafList.size(); itLeaf++) {
                            Element leafTree = (Element) leafList.get(itLeaf);
                            if (null != leafTree) {
                                String sTreeLeafId = "";
                                String sLeafName = leafTree.getAttributeValue(XML_NAME_ATTRIBUTE);
                                String sLeafRev = leafTree.getAttributeValue(XML_REVISION_ATTRIBUTE);
                                String sLeafExclude = leafTree.getAttributeValue(XML_ISEXCLUDED_ATTRIBUTE);

                                if (bolIsMilestonesTrack) {
                                    sTreeLeafId = findMilestoneDataFromDictionary(context, elemSelect, sLeafName);
                                } else {
                                    sTreeLeafId = findSeriesDataFromDictionary(context, elemSelect, sLeafName,
                                            sLeafRev, elemType1);
                                }

                                if (sTreeLeafId.isEmpty()) {
                                    ConfigTrace.TraceOut("ConfigExpressionModeler");
                                    throw new FrameworkException("Could not retrieve milestone id in context");
                                }

                                if (itLeaf > 0) {
                                    sbActualExpr.append(",");
                                    if (elemExclude != null && elemExclude.equalsIgnoreCase("true"))
                                        sbActualExpr.append(sDel);
                                    sbActualExpr.append(sRootPhysFirst);
                                    sbActualExpr.append(sTreeRootId);
                                }
                                sbActualExpr.append(sMinus);
                                if (sLeafExclude != null && sLeafExclude.equalsIgnoreCase("true"))
                                    sbActualExpr.append(sDel);

                                sbActualExpr.append(sRootPhysFirst);
                                sbActualExpr.append(sTreeLeafId);
                            }
                        }
                    } else {
                        // No leaf means a range open from the root: "PHY@EF:R-^".
                        sbActualExpr.append(sMinus);
                        sbActualExpr.append(sTreeLeafEnd);

                    }

                } else {
                    String sValue = "";
                    // A tree-series single value resolves by name and revision; an unresolved one
                    // is written as a bare "PHY@EF:" without an error.
                    if (boolIsTreeSeries) {

                        String sSingleName = elemCriteria.getAttributeValue(XML_NAME_ATTRIBUTE);
                        String sSingleRev = elemCriteria.getAttributeValue(XML_REVISION_ATTRIBUTE);
                        String elemType1 = ((String) commandMap.get("seriesType")).equalsIgnoreCase(SERIES_TYPE_PRODUCTS) ? XML_PRODUCT_STATE_ATTRIBUTE
                                : XML_MANUFACTURING_PLAN_ATTRIBUTE;
                        sValue = "PHY@EF:"
                                + findSeriesDataFromDictionary(context, elemSelect, sSingleName, sSingleRev, elemType1);
                    } else if (bolIsMilestonesTrack) {
                        // A single milestone must resolve, or the conversion stops.
                        String sSingleName = elemCriteria.getAttributeValue(XML_NAME_ATTRIBUTE);

                        sValue = findMilestoneDataFromDictionary(context, elemSelect, sSingleName);

                        if (sValue.isEmpty()) {
                            ConfigTrace.TraceOut("ConfigExpressionModeler");
                            throw new FrameworkException("Could not retrieve milestone id in context");
                        }

                        sValue = "PHY@EF:" + sValue;
                    } else {
                        // Other criteria take the Value attribute as is; a date value is
                        // reformatted.
                        sValue = elemCriteria.getAttributeValue(XML_VALUE_ATTRIBUTE);
                        if (boolIsDate) {
                            sValue = actualSDF.format(xmlSDF.parse(sValue));
                        }
                    }
                    sbActualExpr.append(sValue);
                }
                k++;
            }

            // Series, tree series and milestones close their bracket, as do contextual dates;
            // global dates and features have none. An example result is
            // @EF_<keyword>(PHY@EF:c1[1-5,7]).
            if (!(boolIsSeries || boolIsTreeSeries || bolIsMilestonesTrack)) {
                if (!boolIsRelational && boolIsContextualDate) {
                    sbActualExpr.append("]");
                }
            } else {
                sbActualExpr.append("]");
            }

            sbActualExpr.append(")");

        }
        // Empty for an OperationHandler, and for operators whose children all produced nothing.
        sRtString = sbActualExpr.toString();
        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return sRtString;
    }

    /**
     * Finds the dictionary ID of a tree series element
     *
     * @param context the eMatrix <code>Context</code> object
     * @param rootElemSeries Element containing the context data
     * @param elementName String XML element name
     * @param revision String XML element revision
     * @param type String: ProductState or ManufPlan
     * @return the TreeSeries element ID from the dictionary, empty if not found
     */
    private String findSeriesDataFromDictionary(Context context, Element rootElemSeries, String elementName, String revision,
            String type) throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "findSeriesDataFromDictionary");
        ConfigTrace.Trace("ConfigExpressionModeler", "elemName : " + elementName + "  elemRev : " + revision + "  elemType : "
                + type);

        // Returns empty when the name, revision or type is null or empty, or when no element
        // matches.
        String sTreeRootId = "";
        if (elementName == null || elementName.isEmpty() || revision == null || revision.isEmpty() || type == null || type.isEmpty()) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return sTreeRootId;
        }

        Element serieslSelect = null;
        String treeElemNameSelected = "";
        String sTreeSeriesElementRevision = "";

        // Every TreeSeriesElement below the given element, at any depth, in document order.
        Iterator<Element> nodeDesc = (Iterator<Element>) rootElemSeries.getDescendants(new ElementFilter(
                XML_TREESERIESELEMENT_ELEM, DICTIONARY_DEFAULT_NAMESPACE));

        while (nodeDesc.hasNext()) {
            Element treeElem = nodeDesc.next();

            String treeSeriesElemName = treeElem.getAttributeValue(XML_NAME_ATTRIBUTE);
            String treeSeriesElemRev = treeElem.getAttributeValue(XML_REVISION_ATTRIBUTE);
            ConfigTrace.Trace("ConfigExpressionModeler", "treeSeriesElemName : " + treeSeriesElemName
                    + "  treeSeriesElemRev : " + treeSeriesElemRev);
            // Name and Revision must match exactly, case included, and the first match wins.
            if (elementName.equals(treeSeriesElemName) && revision.equals(treeSeriesElemRev)) {
                sTreeRootId = treeElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                if (sTreeRootId.contains("'")) {
                    sTreeRootId = sTreeRootId.substring(1).replaceAll("'", "");
                }
                break;
            }
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return sTreeRootId;
    }

    /**
     * Finds the dictionary ID of a milestone element
     *
     * @param context the eMatrix <code>Context</code> object
     * @param rootElemSeries Element containing the context data
     * @param elementName String XML element name
     * @return the milestone ID from the dictionary, empty if not found
     */
    private String findMilestoneDataFromDictionary(Context context, Element rootElemSeries, String elementName)
            throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "findMilestoneDataFromDictionary");
        ConfigTrace.Trace("ConfigExpressionModeler", "msRootName    : " + elementName);

        String sTreeMilestoneRootId = "";
        // Returns empty when the name is missing or no Milestone matches.
        if (elementName == null || elementName.isEmpty()) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return sTreeMilestoneRootId;
        }

        Element serieslSelect = null;
        String treeElemNameSelected = "";
        String sTreeSeriesElementRevision = "";

        Iterator<Element> nodeDesc = (Iterator<Element>) rootElemSeries.getDescendants(new ElementFilter(
                XML_MILESTONE_ELEM, DICTIONARY_DEFAULT_NAMESPACE));

        while (nodeDesc.hasNext()) {
            Element treeElem = nodeDesc.next();

            String treeMilestoneElemName = treeElem.getAttributeValue(XML_NAME_ATTRIBUTE);
            ConfigTrace.Trace("ConfigExpressionModeler", "msElemName : " + treeMilestoneElemName);

            // Exact, case-sensitive name match; the first Milestone in document order wins.
            if (elementName.equals(treeMilestoneElemName)) {
                sTreeMilestoneRootId = treeElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                if (sTreeMilestoneRootId.contains("'")) {
                    sTreeMilestoneRootId = sTreeMilestoneRootId.substring(1).replaceAll("'", "");
                }
                break;
            }
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return sTreeMilestoneRootId;
    }

    /**
     * Populates the array of EffectivityConditions from the CFFEffectivityExpression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if operation fails
     * @throws Exception if operation fails
     */
    @SuppressWarnings("unchecked")
    private void populateEffectivityConditions(Context context) throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "populateEffectivityConditions");
        // The conditions are always rebuilt from scratch.
        _EffConditions = new Vector();

        // boolean values may not have any objects
        if (_actualEffExpr.equals(EFF_INVALID) || _actualEffExpr.equals(EFF_VALID)) {
            EffectivityCondition effCond = EffectivityCondition.getEffectivityConditionByActualExpression(context,
                    _actualEffExpr);
            _EffConditions.add(effCond);
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return;
        }

        String sConfigContextId = "";
        String strCurrExpr = "";
        String sActualExp = "";

        // Bare boolean tokens get an @EF_ prefix so the split below treats them as operands.
        // EFF_INVALID does not contain EFF_VALID, so the second replace does not prefix it twice.
        // When a token appears inside brackets, the text is left as is.
        if (!(_actualEffExpr.contains("[" + EFF_INVALID + "]") || _actualEffExpr.contains("[" + EFF_VALID + "]"))) {
            sActualExp = _actualEffExpr.replaceAll(EFF_INVALID, "@EF_" + EFF_INVALID);
            sActualExp = sActualExp.replaceAll(EFF_VALID, "@EF_" + EFF_VALID);
        } else {
            sActualExp = _actualEffExpr;
        }

        // Piece 0 is the text before the first operand, such as leading parentheses or NOT. Each
        // later piece starts with one operand, followed by any operator tokens.
        String[] acActualExprs = sActualExp.split("@EF_");
        EffectivityCondition effCond = null;

        String strActual = "";
        String strContextId = "";
        int iPos = 0;
        for (int idx = 0; idx < acActualExprs.length; idx++) {
            strActual = acActualExprs[idx].trim();
            if (idx == 0) { // first position of the array contains possible operator information
                if (!strActual.isEmpty()) {
                    populateOperators(context, strActual);
                }
                continue;
            }
            String sContextId = "";
            strCurrExpr = "";
            if (strActual.startsWith(EFF_INVALID) || strActual.startsWith(EFF_VALID)) {
                // For a boolean piece, iPos marks the end of the token: the "]" when a context
                // bracket follows, else its last letter. "EFF_VALID AND" gives iPos 8 and leaves "
                // AND" for populateOperators.
                iPos = strActual.contains("[") ? strActual.indexOf("]") : (strActual.startsWith(EFF_INVALID) ? EFF_INVALID.length() - 1
                        : EFF_VALID.length() - 1);
                strCurrExpr = strActual;
            } else {

                // Other operands end at their first ")"; a piece without one is malformed.
                if ((iPos = strActual.indexOf(")")) == -1) {
                    String NLSError = ConfigErrorMessageService.getNLSErrorMessage(context,
                            "ExpressionStringResource", "Expression.Error.InvalidExpression",
                            "The actual expression is invalid.");
                    ConfigTrace.TraceOut("ConfigExpressionModeler");
                    throw new FrameworkException(NLSError);
                }
                // The @EF_ prefix removed by split is put back: "UT(PHY@EF:c1[1-5]) AND (" gives
                // "@EF_UT(PHY@EF:c1[1-5])" and leaves " AND (" for the operators.
                strCurrExpr = "@EF_" + strActual.substring(0, iPos + 1);

            }

            effCond = EffectivityCondition.getEffectivityConditionByActualExpression(context, strCurrExpr);
            _EffConditions.add(effCond);

            // update criteria types when necessary
            String sEffectivityType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType",
                    effCond._sEffName, null);
            // The categoryType and keyword settings of the condition's effectivity name drive the
            // flags and criteria types.
            if (false == _containsSeries && sEffectivityType.equals("series")) {
                _containsSeries = true;
            }
            if (false == _containsRelational && sEffectivityType.equals("relational")) {
                _containsRelational = true;
            }
            String keyWord = EffectivitySettingsManager.getEffectivitySetting(context, "keyword",
                    effCond._sEffName, null);
            // Criteria types name the dictionary content that getDictionaryXML requests.
            if (effCond instanceof SequenceEffectivityCondition) {
                _criteriaTypes.add(XML_SERIES_TYPE_UNIT);
            } else if (effCond instanceof RelationalEffectivityCondition) {
                if (keyWord.equals("FO")) {
                    _criteriaTypes.add("FeatureOption");
                }
            } else if (effCond instanceof SeriesEffectivityCondition) {
                if (keyWord.equals("PR")) {
                    _criteriaTypes.add("ProductRevision");
                } else if (keyWord.equals("MP")) {
                    _criteriaTypes.add("ManufacturingPlan");
                }
            }

            // find whether the usage is global or not
            sConfigContextId = effCond.getConfigContextId(context);
            // The context name is looked up for each condition until a context named Global is
            // found. Each lookup also fills _usageDataMap.
            if (sConfigContextId != null && false == _usesGlobalContext
                    && "Global".equals(((Map) getContextDataByPhysicalId(context, new String[] { sConfigContextId })
                            .get(sConfigContextId)).get("name"))) {
                _usesGlobalContext = true;
            }

            // When the context differs from the previous operand's, the nearest AND or OR before
            // this operand is marked multi-context. In A(c1) OR B(c2), the OR is marked when B is
            // reached.
            if (sConfigContextId != null && !sConfigContextId.equals(strContextId)) {
                // this is a change in context value, mark the last AND/OR as multi-context
                for (int currPos = _EffConditions.size() - 1; currPos >= 0; currPos--) {
                    effCond = (EffectivityCondition) _EffConditions.get(currPos);
                    if (effCond.isOperator(context)) {
                        String strAction = effCond.getActualExpression(context);

                        if (strAction.equals(XML_AND_ELEM) || strAction.equals(XML_OR_ELEM)) {
                            ((OperatorEffectivityCondition) effCond).setMultiContext(context, true);
                            break;
                        }
                    }
                }
            }
            // An operand without a context keeps the previous context for the next comparison.
            strContextId = null != sConfigContextId ? sConfigContextId : strContextId;

            // Text after the operand holds operators, such as ") AND (", which become conditions
            // of their own.
            if (iPos != strActual.length() - 1) { // if false, then either nothing else in strActual or more operators exist
                populateOperators(context, strActual.substring(iPos + 1));
            }

        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * This utility method is used to populate all the operators as conditions
     *
     * @param context the eMatrix <code>Context</code> object
     * @param actExpr is an operator string expression
     * @throws Exception if operation fails
     */
    private void populateOperators(Context context, String actExpr) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "populateOperators");

        int iPrevPos = 0, iPos = 0;
        actExpr = actExpr.trim();
        EffectivityCondition effCond = null;

        Vector vectTemp = new Vector();

        // collect the positions of every operator and parenthesis
        vectTemp.add(Integer.valueOf(actExpr.indexOf(XML_AND_ELEM)));
        vectTemp.add(Integer.valueOf(actExpr.indexOf(XML_OR_ELEM)));
        vectTemp.add(Integer.valueOf(actExpr.indexOf(XML_NOT_ELEM)));
        iPos = -1;

        // Every "(" and ")" position is recorded, each loop also recording a final -1. Only the
        // first occurrence of AND, OR and NOT is recorded by the indexOf calls above.
        do {
            iPos = actExpr.indexOf("(", iPos + 1);
            vectTemp.add(Integer.valueOf(iPos));
        } while (iPos != -1);

        iPrevPos = -1;
        do {
            iPrevPos = actExpr.indexOf(")", iPrevPos + 1);
            vectTemp.add(Integer.valueOf(iPrevPos));
        } while (iPrevPos != -1);

        // After sorting, the -1 entries come first, and the loop skips them.
        Collections.sort(vectTemp);
        int nextPos = 0;
        for (int i = 0; i < vectTemp.size(); i++) {
            iPos = ((Integer) vectTemp.get(i)).intValue();
            if (iPos == -1)
                continue;

            // Each token runs from its position to the next recorded one, or to the end. ") AND
            // NOT (" records 0, 2, 6 and 10 and yields ")", "AND", "NOT" and "(".
            if (i == vectTemp.size() - 1) {
                nextPos = actExpr.length();
            } else {
                nextPos = ((Integer) vectTemp.get(i + 1)).intValue();
            }

            // Trimmed so the token texts carry no spaces.
            effCond = EffectivityCondition.getEffectivityConditionByActualExpression(context, (actExpr.substring(iPos, nextPos))
                    .trim());
            _EffConditions.add(effCond);
            iPrevPos = iPos;
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Recursively parses a list of EffectivityConditions.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param rootElem is an Element which represents the root element of the dictionary, may be null
     * @param parentElem is an Element which represents the parent of the elements contained in effCondList
     * @param effCondList is an array of EffectivityConditions
     * @return the Element built for the list
     * @throws FrameworkException if operation fails
     * @throws Exception if operation fails
     */
    private Element parseExpr(Context context, Element rootElem, Element parentElem, List effCondList, boolean isFilter,
            boolean isSessionCreateDict) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "parseExpr");
        // get the individual left and right expressions from the expression list
        Map mapLeftRightExpr = getLeftRightExprCondition(context, effCondList);

        // get the operator element
        String strOperator = (String) mapLeftRightExpr.get("Operator");

        Element newParentElem = null;

        Element retElem = null;
        if (null == strOperator) { // operator is not present in a regular expression, i.e. ((10 20-40 FO))

            // No operator: the operand is the first condition of the left list, and the element
            // built for it is returned.
            List rtList = (List) mapLeftRightExpr.get("Left");
            if (!rtList.isEmpty()) { // recursion ends when left value list empty
                retElem = getXMLForOperandEffectivityCondition(context, rootElem, parentElem, (EffectivityCondition) rtList
                        .get(0), isFilter, isSessionCreateDict);
            }
        } else {
            // Both sides are built under the same parentElem; addToExpressionContext may place
            // each one under its own Context.
            List listleftEffCond = (List) mapLeftRightExpr.get("Left");
            List listRgtEffCond = (List) mapLeftRightExpr.get("Right");

            // element built for the left expression
            Element newParentElemRgt = parseExpr(context, rootElem, parentElem, listleftEffCond, isFilter,
                    isSessionCreateDict);
            // element built for the right expression
            Element newParentElemlft = parseExpr(context, rootElem, parentElem, listRgtEffCond, isFilter,
                    isSessionCreateDict);

            // The result is the left element unless an operator element is created below.
            retElem = newParentElemRgt;
            // Filters keep their operands side by side, without AND, OR or NOT elements.
            if (!isFilter) { // add the operator for non filter only
                Element currParent = newParentElemlft.getParentElement();

                // When both sides share a parent, or there is no left element as with a leading
                // NOT, both are moved into a new operator element appended to that parent.
                // Example: A AND B in one context gives Context/AND/(A, B).
                if (null == newParentElemRgt || newParentElemRgt.getParentElement().equals(currParent)) {
                    // add the operator element for both the left and right expressions
                    newParentElem = getXMLForOperatorEffectivityCondition(parentElem, strOperator);

                    if (null != newParentElemRgt) {
                        newParentElemRgt.detach();
                        newParentElem.addContent(newParentElemRgt);
                    }
                    newParentElemlft.detach();
                    newParentElem.addContent(newParentElemlft);
                    currParent.addContent(newParentElem);
                    retElem = newParentElem;
                } else {
                    // Sides under different parents, such as two Contexts of a MultiContextView:
                    // the right side's parent wraps its own children in the operator when it holds
                    // more than one and is not itself an operator element.
                    String elemName = currParent.getName();
                    boolean isEffectivityElem = false;

                    if (elemName.equals(XML_AND_ELEM) || elemName.equals(XML_OR_ELEM) || elemName.equals(XML_NOT_ELEM)) {
                        isEffectivityElem = true;
                    }

                    if (currParent.getContentSize() > 1 && !isEffectivityElem) {
                        newParentElem = getXMLForOperatorEffectivityCondition(parentElem, strOperator);
                        List currContent = currParent.getContent();
                        int nSize = currContent.size();
                        // getContent returns the parent's live list, so each detach removes the
                        // head and get(0) reaches the next element; nSize is read first for that
                        // reason.
                        for (int j = 0; j < nSize; j++) {
                            Element currElem = (Element) currContent.get(0);
                            currElem.detach();
                            newParentElem.addContent(currElem);
                        }
                        currParent.addContent(newParentElem);
                    }
                }
            } // end if !isFilter
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return retElem;
    }

    /**
     * Gets the left and right expressions and the operator based on an expression passed.
     *
     * @param expr is an expression pattern
     * @return java.util.Map object containing both expressions and operator
     */
    private static Map getLeftRightExpr(String expr) {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getLeftRightExpr");
        Map mapLeftRight = new HashMap();
        int iBracket = 0;
        String sLeftExpr = null;
        int iPosAnd = -1, iPosOr = -1, iPosNot = -1, iPosLeftBrkt = -1, iPosRightBrkt = -1, iLastPosOperator = -1;

        int iLenghtAnd = XML_AND_ELEM.length();
        int iLenghtOR = XML_OR_ELEM.length();
        int iLenghtNot = XML_NOT_ELEM.length();

        String strLeftRightExpr = expr.trim();
        int iLenghtExpr = strLeftRightExpr.length();
        boolean operatorDetected = false;

        // Scans the characters while tracking parenthesis depth; the first AND or OR at depth 0
        // splits the text. "(@EF_A(x) OR @EF_B(y)) AND @EF_C(z)" gives left "(@EF_A(x) OR
        // @EF_B(y))", operator AND and right " @EF_C(z)".
        for (int i = 0; i < iLenghtExpr; i++) {
            if (strLeftRightExpr.charAt(i) == '(') {
                iBracket++;
                if (iBracket == 1) {
                    iPosLeftBrkt = i;
                }
            } else if (strLeftRightExpr.charAt(i) == ')') {
                iBracket--;
                if (iBracket == 0) {
                    iPosRightBrkt = i;
                }
            } else if (((i + iLenghtAnd) < iLenghtExpr)
                    && strLeftRightExpr.substring(i, i + iLenghtAnd).equalsIgnoreCase(XML_AND_ELEM)) { // case AND encountered
                // Operators are matched ignoring case, and only when at least one character
                // follows them.
                if (iBracket == 0) {
                    sLeftExpr = strLeftRightExpr.substring(0, i);
                    strLeftRightExpr = strLeftRightExpr.substring(i + iLenghtAnd);
                    mapLeftRight.put("Operator", XML_AND_ELEM);
                    operatorDetected = true;
                    break;
                } else {
                    operatorDetected = true;
                    iLastPosOperator = i;
                    continue;
                }
            } else if (((i + iLenghtOR) < iLenghtExpr)
                    && strLeftRightExpr.substring(i, i + iLenghtOR).equalsIgnoreCase(XML_OR_ELEM)) { // case OR encountered
                if (iBracket == 0) {
                    sLeftExpr = strLeftRightExpr.substring(0, i);
                    strLeftRightExpr = strLeftRightExpr.substring(i + iLenghtOR);
                    mapLeftRight.put("Operator", XML_OR_ELEM);
                    operatorDetected = true;
                    break;
                } else {
                    operatorDetected = true;
                    iLastPosOperator = i;
                    continue;
                }
            } else if (((i + iLenghtNot) < iLenghtExpr)
                    && strLeftRightExpr.substring(i, i + iLenghtNot).equalsIgnoreCase(XML_NOT_ELEM)) { // case NOT encountered
                // A top-level NOT does not split at once; its last position is remembered in case
                // no AND or OR splits.
                if (iBracket == 0) {
                    iPosNot = i; // initialize the Position of NOT if encountered
                } else {
                    operatorDetected = true;
                    iLastPosOperator = i;
                    continue;
                }
            }
        }

        if (null == sLeftExpr) { // if there is no AND or OR, in the case of NOT that would mean everything is inside the NOT() operator
            // Example: "NOT @EF_A(x)" gives an empty left side, operator NOT and right side "
            // @EF_A(x)".
            if (iPosNot > -1) {
                sLeftExpr = strLeftRightExpr.substring(0, iPosNot);
                strLeftRightExpr = strLeftRightExpr.substring(iPosNot + iLenghtNot);
                mapLeftRight.put("Operator", XML_NOT_ELEM);
            } else {
                if (operatorDetected) { // operators are only found inside parentheses
                    Map rtMap = getLeftRightExpr(stripOuterParen(strLeftRightExpr, iPosLeftBrkt, iPosRightBrkt,
                            iLastPosOperator));

                    sLeftExpr = (String) rtMap.get("Left");
                    strLeftRightExpr = (String) rtMap.get("Right");
                    mapLeftRight.put("Operator", (String) rtMap.get("Operator"));
                } else { // no operator details, just a single expression condition (equivalent to a left expression)
                    sLeftExpr = strLeftRightExpr;
                    strLeftRightExpr = "";
                }
            }
        } // end if
        // The left side loses its outer parentheses; the right side keeps them.
        mapLeftRight.put("Left", stripOuterParen(sLeftExpr));
        mapLeftRight.put("Right", strLeftRightExpr);
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return mapLeftRight;
    }

    /**
     * Gets the left and right expressions and the operator as a list of EffectivityCondition elements based on an list of EffectivityCondition elements passed.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param effCondList is an array of EffectivityCondition objects
     * @return java.util.Map object containing both expressions and operator
     * @throws Exception if operation fails
     */
    private static Map getLeftRightExprCondition(Context context, List effCondList) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getLeftRightExprCondition");

        // Same split as getLeftRightExpr, over conditions; operator conditions are recognized by
        // their actual text.
        Map mapLeftRight = new HashMap();
        int iBracket = 0;
        List lstLeftExprCond = null;
        List listRgtExprCond = null;
        int iPosAnd = -1, iPosOr = -1, iPosNot = -1, iPosLeftBrkt = -1, iPosRightBrkt = -1, iLastPosOperator = -1, iLengthExpr = 0;
        int nestedOperatorCount = 0; // number of AND/OR operators found inside parentheses
        int iLenghtAnd = XML_AND_ELEM.length();
        int iLenghtOR = XML_OR_ELEM.length();
        int iLenghtNot = XML_NOT_ELEM.length();

        int iLenghtExpr = effCondList.size();
        boolean operatorDetected = false;
        String strOperator = "";
        EffectivityCondition effCond = null;

        for (int i = 0; i < iLenghtExpr; i++) {
            effCond = (EffectivityCondition) effCondList.get(i);

            if (effCond.isOperator(context)) {

                strOperator = effCond.getActualExpression(context);

                // Keeps the position of the last opening at depth 1 and of the last return to
                // depth 0, which mark the last top-level group.
                if (strOperator.equalsIgnoreCase("(")) {
                    iBracket++;
                    if (iBracket == 1) {
                        iPosLeftBrkt = i;
                    }
                } else if (strOperator.equalsIgnoreCase(")")) {
                    iBracket--;
                    if (iBracket == 0) {
                        iPosRightBrkt = i;
                    }
                } else if ((strOperator.equalsIgnoreCase(XML_AND_ELEM))) {
                    if (iBracket == 0) {
                        // subList returns views of effCondList, so the sides share its storage,
                        // and effCondList must not change structurally while they are in use.
                        lstLeftExprCond = effCondList.subList(0, i);
                        listRgtExprCond = effCondList.subList(i + 1, iLenghtExpr);
                        mapLeftRight.put("Operator", XML_AND_ELEM);
                        operatorDetected = true;
                        break;
                    } else {
                        operatorDetected = true;
                        iLastPosOperator = i;
                        nestedOperatorCount++;
                        continue;
                    }
                } else if ((strOperator.equalsIgnoreCase(XML_OR_ELEM))) { // case OR encountered
                    if (iBracket == 0) {
                        lstLeftExprCond = effCondList.subList(0, i);
                        listRgtExprCond = effCondList.subList(i + 1, iLenghtExpr);
                        mapLeftRight.put("Operator", XML_OR_ELEM);
                        operatorDetected = true;
                        break;
                    } else {
                        operatorDetected = true;
                        iLastPosOperator = i;
                        nestedOperatorCount++;
                        continue;
                    }
                } else if ((strOperator.equalsIgnoreCase(XML_NOT_ELEM))) {// case NOT encountered
                    // The last top-level NOT is remembered and used only when no AND or OR splits.
                    if (iBracket == 0) {
                        iPosNot = i;
                    } else {
                        operatorDetected = true;
                        iLastPosOperator = i;
                        continue;
                    }
                }
            }
        }

        int tmpPosLeftBrkt = -1;
        int tmpPosRightBrkt = -1;

        if (null == lstLeftExprCond) { // if there is no AND or OR, in the case of NOT that would mean everything is inside the NOT() operator
            // Example: "NOT ( A )" gives an empty left side, operator NOT and right side [(, A,
            // )], whose parentheses are removed when that side is split.
            if (iPosNot > -1) {
                lstLeftExprCond = effCondList.subList(0, iPosNot);
                listRgtExprCond = effCondList.subList(iPosNot + 1, iLenghtExpr);
                mapLeftRight.put("Operator", XML_NOT_ELEM);
            } else if (operatorDetected && (iPosLeftBrkt < iPosRightBrkt)) { // operators are only found inside parentheses
                // The group's inside is split recursively: "( A AND B )" gives left [A], operator
                // AND and right [B].
                List listTempLst = effCondList.subList(iPosLeftBrkt + 1, iPosRightBrkt);
                iPosLeftBrkt = iPosRightBrkt = -1;
                // The group's own operator is accounted for by the recursive call.
                nestedOperatorCount = nestedOperatorCount - 1;

                Map rtMap = getLeftRightExprCondition(context, listTempLst);
                lstLeftExprCond = (List) rtMap.get("Left");
                listRgtExprCond = (List) rtMap.get("Right");
                mapLeftRight.put("Operator", (String) rtMap.get("Operator"));
            } else { // no operator details, just a single expression condition (equivalent to a left expression)
                lstLeftExprCond = effCondList;
                listRgtExprCond = new Vector();
            }
        } // end if

        // without nested operators, any remaining brackets are due to grouping
        if (nestedOperatorCount <= 0) {
            // Example: for "( A AND B ) OR C" the count is 1, so the left side stays "( A AND B )"
            // and its group is handled when that side is split again.
            lstLeftExprCond = stripOuterParenCondition(context, lstLeftExprCond);
        }

        mapLeftRight.put("Left", lstLeftExprCond);
        mapLeftRight.put("Right", listRgtExprCond);

        // The trace text is built only when tracing is on, which avoids the extra
        // getActualExpression calls otherwise.
        if (ConfigTrace.areTracesOn("ConfigExpressionModeler")) {
            String resultExpr = "Returned Expression Map is:\n";

            String expr = (String) mapLeftRight.get("Operator");
            List left = (List) mapLeftRight.get("Left");
            List right = (List) mapLeftRight.get("Right");

            if (null != expr) {
                resultExpr += "\tOperator { " + expr + " },\n";
            }

            if (null != left) {
                if (left.isEmpty()) {
                    resultExpr += "\tLeft Expression { EMPTY },\n";
                } else {
                    resultExpr += "\tLeft Expression { ";

                    for (int i = 0; i < left.size(); i++) {
                        resultExpr += (((EffectivityCondition) left.get(i)).getActualExpression(context) + ", ");
                    }

                    resultExpr += "} ";
                }
            }

            if (null != right) {
                if (right.isEmpty()) {
                    resultExpr += "\tRight Expression { EMPTY },\n";
                } else {
                    resultExpr += "\tRight Expression { ";

                    for (int i = 0; i < right.size(); i++) {
                        resultExpr += (((EffectivityCondition) right.get(i)).getActualExpression(context) + ", ");
                    }

                    resultExpr += "} ";
                }
            }

            ConfigTrace.Trace("ConfigExpressionModeler", resultExpr);
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return mapLeftRight;
    }

    /**
     * Strips any parentheses if any at the beginning and end of the expression
     *
     * @param strExpr is a String to remove the outer parentheses from
     * @return java.lang.String object containing the final stripped expression
     */
    private static String stripOuterParen(String strExpr) {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "stripOuterParen");
        boolean bolExpFixComplete = false;
        strExpr = strExpr.trim();
        if (strExpr.isEmpty()) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return strExpr;
        }

        int iStartPos = 0, iEndPos = 0;
        // Repeats while the text is wrapped: the prefix before the first operand must contain "("
        // and not start with NOT, and text after the last operand's first ")" must still hold a
        // ")". "((@EF_A(x)))" becomes "(@EF_A(x))" and then "@EF_A(x)".
        while (bolExpFixComplete == false) {
            iStartPos = strExpr.indexOf("@EF_");
            if (iStartPos == -1) {
                bolExpFixComplete = true;
                break;
            }

            String sExpr = strExpr.substring(0, iStartPos);
            if (!(sExpr == null || sExpr.length() <= 0) && !sExpr.startsWith("NOT") && sExpr.contains("(")) {
                sExpr = strExpr.substring(strExpr.lastIndexOf("@EF_"));

                iEndPos = sExpr.indexOf(")");
                if (iEndPos < sExpr.length()) {
                    sExpr = sExpr.substring(iEndPos + 1);
                }
                if (!(sExpr == null || sExpr.length() <= 0) && sExpr.contains(")")) {

                    // Drops everything up to the first "(" and from the last ")".
                    iStartPos = strExpr.indexOf("(");
                    iEndPos = strExpr.lastIndexOf(")");
                    strExpr = strExpr.substring(iStartPos + 1, iEndPos);

                } else {
                    bolExpFixComplete = true;
                }

            } else {
                bolExpFixComplete = true;
            }

        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return strExpr;
    }

    /**
     * Strips the outer parentheses when the last operator lies between them
     *
     * @param leftExpr is a String to remove the outer parentheses from
     * @param iPosLeftBrkt is the position of the left bracket, if any
     * @param iPosRightBrkt is the position of the right bracket, if any
     * @param iPosLastOperator is the position of the last operator found inside brackets
     * @return java.lang.String object containing the final stripped expression
     */
    private static String stripOuterParen(String leftExpr, int iPosLeftBrkt, int iPosRightBrkt, int iPosLastOperator) {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "stripOuterParen");
        int iLenghtExpr = leftExpr.length();
        if (leftExpr.isEmpty()) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return leftExpr;
        }
        // Cuts to the inside of the bracket pair only when the last nested operator lies strictly
        // between the brackets. "(A OR B)" with brackets at 0 and 7 and OR at 3 gives "A OR B";
        // positions refer to the text passed in.
        if ((iPosLeftBrkt < iPosLastOperator) && (iPosRightBrkt > iPosLastOperator)) {
            leftExpr = leftExpr.substring(iPosLeftBrkt + 1, iPosRightBrkt);
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return leftExpr;

    }

    /**
     * Strips any parentheses if any at the beginning and end of the expression
     *
     * @param context the eMatrix <code>Context</code> object
     * @param lstExprCond is a list of effectivityCondition to remove the outer parentheses from
     * @return java.util.List object containing the final stripped list of expressions
     * @throws Exception if operation fails
     */
    private static List stripOuterParenCondition(Context context, List lstExprCond) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "stripOuterParenCondition");

        try {
            // An empty list is returned as given.
            if (lstExprCond.isEmpty()) {
                ConfigTrace.TraceOut("ConfigExpressionModeler");
                return lstExprCond;
            }

            boolean bolExpFixComplete = false;

            int iEndPos = lstExprCond.size();
            int iStartPos = 0;
            EffectivityCondition effCond = null;
            EffectivityCondition effCondEndPos = null;

            // While the list starts with "(" and ends with ")", both are dropped: "( ( A ) )"
            // becomes [A]. "( )" becomes empty, and the size guard ends the loop.
            while (bolExpFixComplete == false && iEndPos > 0) {

                effCond = (EffectivityCondition) lstExprCond.get(iStartPos);
                effCondEndPos = (EffectivityCondition) lstExprCond.get(iEndPos - 1);
                if (!effCond.isOperator(context)) { // nothing left to fix
                    bolExpFixComplete = true;
                } else {
                    String strOperator = effCond.getActualExpression(context);
                    // if the expression does not start with a bracket then there is nothing to fix
                    if (strOperator.equalsIgnoreCase("(")) {
                        if (effCondEndPos.getActualExpression(context).equalsIgnoreCase(")")) {
                            lstExprCond = lstExprCond.subList(iStartPos + 1, iEndPos);
                            iEndPos = lstExprCond.size();
                        } else {
                            // A leading "(" without a trailing ")" fails; the catch below rethrows
                            // it with the same message.
                            ConfigTrace.TraceOut("ConfigExpressionModeler");
                            throw new Exception("Missing Trailing Parenthesis");
                        }
                    } else {
                        bolExpFixComplete = true;
                    }
                }
            }
        } catch (Exception ex) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new Exception(ex.getMessage());
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return lstExprCond;
    }

    /**
     * Builds the XML element of an operand EffectivityCondition.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param rootElem is an Element which represents the root element of the dictionary, may be null
     * @param parentElem is an Element which represents the parent of the elements contained in effCondList
     * @param effCond is an EffectivityCondition to parse
     * @return the Element built for the condition
     * @throws FrameworkException if operation fails
     * @throws Exception if operation fails
     */
    protected Element getXMLForOperandEffectivityCondition(Context context, Element rootElem, Element parentElem,
            EffectivityCondition effCond, boolean isFilter, boolean isSessionCreateDict) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getXMLForOperandEffectivityCondition");
        String strOperator = null;
        String effName = "";
        String effCategoryType = "";
        String actExpr = "";
        int tmpPos = 0;
        String[] arrValue = null;
        String value = "";
        String boolValue = "";

        effName = effCond.getEffectivityName(context);

        Element newParentElem = null;

        // an already set dictionary is not regenerated
        StringList listDict = getDictionry();
        // Preset dictionaries turn dictionary creation off for this operand.
        if (null != listDict && !listDict.isEmpty()) {
            isSessionCreateDict = false;
        }

        actExpr = effCond.getActualExpression(context);

        // Boolean tokens take the boolean category directly. Other operands read categoryType from
        // the effectivity settings, and tmpPos marks the "(" after the keyword.
        if (actExpr.startsWith(EFF_INVALID) || actExpr.startsWith(EFF_VALID)) {
            effCategoryType = CATEGORY_TYPE_BOOLEAN;
        } else {
            tmpPos = actExpr.indexOf("(");
            // get category type of the effectivity name
            effCategoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", effName, null);
        }

        // Contextual date values sit between "[" and "]", global ones between the first "(" and
        // ")". Each comma-separated token then becomes an Interval or a SingleValue.
        if (effCategoryType.equalsIgnoreCase(XML_DATE_ELEM) || effCategoryType.equalsIgnoreCase("contextDate")) {
            boolean isContextualDate = false;
            int from = XML_INF_VALUE.length();
            int to = -1;
            if (effCategoryType.equalsIgnoreCase("contextDate")) {
                isContextualDate = true;
                from = actExpr.indexOf("[");
                to = actExpr.indexOf("]");
                value = actExpr.substring(from + "[".length(), to);
            } else {
                value = actExpr.substring(tmpPos + 1, actExpr.indexOf(")"));
            }

            StringTokenizer stk = new StringTokenizer(value, ",");
            int index = 0;
            boolean isTo = false;
            String fromDate = "";
            String toDate = "";

            SimpleDateFormat actualSDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            SimpleDateFormat xmlSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

            String singleTokenVal = "";
            Element currDateElem = new Element(XML_DATE_ELEM, DEFAULT_NAMESPACE);
            // A contextual date goes under its Context element, and the context's dictionary root
            // is ensured when dictionaries are created.
            if (isContextualDate) {
                // contextual date: the date is put under its context
                String sConfigCntxId = effCond.getConfigContextId(context);
                Map<?, ?> mapCntxData = (Map) getContextDataByPhysicalId(context, new String[] { sConfigCntxId })
                        .get(sConfigCntxId);
                parentElem = addToExpressionContext(context, parentElem, (String) mapCntxData.get("name"));
                if (isSessionCreateDict) {
                    addToDictionaryContext(context, mapCntxData, null, null, null);
                }
            } else if (isSessionCreateDict && _addDateDictionary && isFilter) {
                // A global date in a filter with dictionary creation adds a root named date, with
                // Uuid XML_CFGKEY_VALUE, once per getXML build.
                Map mapCntxData = new HashMap();
                // global date: a fake date context is added to the dictionary
                mapCntxData.put("physicalid", XML_CFGKEY_VALUE);
                mapCntxData.put("name", XML_DATE_NAME_VALUE);
                addToDictionaryContext(context, mapCntxData, null, null, null);
                _addDateDictionary = false;
            }

            while (stk.hasMoreTokens()) {
                singleTokenVal = stk.nextToken();
                index = 0;
                fromDate = "";
                toDate = "";
                // The actual date format contains no "-", so the first "-" separates the bounds. A
                // "^" on either side leaves out that From or To element.
                if (singleTokenVal.contains("-")) {
                    Element intervalElem = new Element(XML_INTERVAL_ELEM, DEFAULT_NAMESPACE);
                    Element fromElem = new Element(XML_FROM_ELEM, DEFAULT_NAMESPACE);
                    Element toElem = new Element(XML_TO_ELEM, DEFAULT_NAMESPACE);

                    index = singleTokenVal.indexOf("-");
                    fromDate = singleTokenVal.substring(0, index);

                    // "^" stands for an infinite bound
                    if (!fromDate.equals("^")) {
                        // Dates are rewritten from MM/dd/yyyy HH:mm:ss to the XML
                        // yyyy-MM-ddTHH:mm:ss form.
                        fromElem.setAttribute(XML_VALUE_ATTRIBUTE, xmlSDF.format(actualSDF.parse(fromDate)));
                        intervalElem.addContent(fromElem);
                    }

                    toDate = singleTokenVal.substring(singleTokenVal.indexOf("-") + 1, singleTokenVal.length());

                    if (!(toDate.equalsIgnoreCase("^"))) {
                        toElem.setAttribute(XML_VALUE_ATTRIBUTE, xmlSDF.format(actualSDF.parse(toDate)));
                        intervalElem.addContent(toElem);
                    }
                    currDateElem.addContent(intervalElem);
                } else {
                    Element singleValElem = new Element(XML_SINGLE_ELEM, DEFAULT_NAMESPACE);

                    singleValElem.setAttribute(XML_VALUE_ATTRIBUTE, xmlSDF.format(actualSDF.parse(singleTokenVal)));
                    currDateElem.addContent(singleValElem);
                }
                index = -1;
            }

            // The Date element is returned so parseExpr can wrap it in an operator.
            parentElem.addContent(currDateElem);
            newParentElem = currDateElem;

        } else if (effCategoryType.equalsIgnoreCase("sequence")) {
            // Text inside the operand's parentheses, for example PHY@EF:c1[1-5,7].
            String sSeqValues = actExpr.substring(tmpPos + 1, actExpr.indexOf(")"));
            // The context name and id come from the cached object data of the sequence's context.
            String sConfigCntxId = ((SequenceEffectivityCondition) effCond).getContextPhysicalId(context);
            Map<?, ?> mapCntxData = (Map) getContextDataByPhysicalId(context, new String[] { sConfigCntxId })
                    .get(sConfigCntxId);
            String sContextVal = (String) mapCntxData.get("name");
            String sContextAtt = (String) mapCntxData.get("id");
            // Ensures the context's dictionary root and a Series entry of type Unit under it.
            if (isSessionCreateDict) {
                addToDictionaryContext(context, mapCntxData, null, null, XML_SERIES_TYPE_UNIT);
            }

            parentElem = addToExpressionContext(context, parentElem, sContextVal);

            // Values between the brackets, comma-separated: "1-5,7,10-^" gives Interval(From 1, To
            // 5), SingleValue 7 and Interval(From 10).
            String sValue = sSeqValues.substring(sSeqValues.indexOf("[") + 1, sSeqValues.indexOf("]"));
            StringTokenizer strToken = new StringTokenizer(sValue, ",");
            int iToken = 0;
            String sCurVal = "";
            String sCurMax = "";
            Element currSeries = new Element(XML_SEQUENCE_ELEM, DEFAULT_NAMESPACE);
            currSeries.setAttribute(XML_NAME_ATTRIBUTE, sContextVal);
            currSeries.setAttribute(XML_TYPE_ATTRIBUTE, XML_SERIES_TYPE_UNIT);
            while (strToken.hasMoreTokens()) {
                sCurVal = strToken.nextToken();
                if (sCurVal.contains("-")) { // interval value

                    Element intervalElem = new Element(XML_INTERVAL_ELEM, DEFAULT_NAMESPACE);
                    Element fromElem = new Element(XML_FROM_ELEM, DEFAULT_NAMESPACE);
                    Element toElem = new Element(XML_TO_ELEM, DEFAULT_NAMESPACE);

                    // From is written as given; only an open To ("^") is left out.
                    iToken = sCurVal.indexOf("-");
                    fromElem.setAttribute(XML_VALUE_ATTRIBUTE, sCurVal.substring(0, iToken));
                    intervalElem.addContent(fromElem);

                    sCurMax = sCurVal.substring(iToken + 1, sCurVal.length());
                    if (!sCurMax.equalsIgnoreCase("^")) {
                        toElem.setAttribute(XML_VALUE_ATTRIBUTE, sCurMax);
                        intervalElem.addContent(toElem);
                    }
                    currSeries.addContent(intervalElem);
                } else { // single value

                    Element singleValElem = new Element(XML_SINGLE_ELEM, DEFAULT_NAMESPACE);
                    singleValElem.setAttribute(XML_VALUE_ATTRIBUTE, sCurVal);
                    currSeries.addContent(singleValElem);
                }

                iToken++;
            }

            parentElem.addContent(currSeries);
            newParentElem = currSeries;

        } else if (effCategoryType.equalsIgnoreCase("milestone")) {
            String sSeqValues = actExpr.substring(tmpPos + 1, actExpr.indexOf(")"));
            // Uses two IDs, the milestone track object and the configuration context. Only the
            // first is queried, but the whole cache is returned, so the context's data must
            // already be cached from an earlier lookup.
            String sConfigCntxId = ((MilestoneEffectivityCondition) effCond).getContextPhysicalId(context);
            String sConfigContext = ((MilestoneEffectivityCondition) effCond).getConfigContextPhysicalId(context);
            String discipline = ((MilestoneEffectivityCondition) effCond).getDiscipline(context);
            Map<?, ?> mapCntxDataL = getContextDataByPhysicalId(context, new String[] { sConfigCntxId });
            Map<?, ?> mapCntxData = (Map) mapCntxDataL.get(sConfigContext);
            Map mapCntxDataC = (Map) mapCntxDataL.get(sConfigCntxId);

            String sContextVal = (String) mapCntxDataC.get("name");
            String sContextAtt = (String) mapCntxDataC.get("id");
            // The track element map is requested for this one discipline, and the dictionary
            // receives it only when the map is non-empty.
            if (isSessionCreateDict) {
                // get and keep milestone information within the map

                StringList listDic = new StringList(1);
                listDic.add(discipline);
                Map milestoneTrackElementMap = ((MilestoneEffectivityCondition) effCond)
                        .getCompleteMilestoneTrackElementMap(context, sConfigContext, listDic);

                if (null != milestoneTrackElementMap && milestoneTrackElementMap.size() > 0) {
                    mapCntxDataC.put(DISCIPLINE_LIST_KEY, listDic);
                    mapCntxDataC.put(MILESTONETRACK_MAP_KEY, milestoneTrackElementMap);
                    addToDictionaryContext(context, mapCntxData, mapCntxDataC, null, XML_MILESTONESTRACK_ELEM);
                }

            }

            // Filters keep milestones out of Context elements.
            if (!isFilter) { // add for non filter
                parentElem = addToExpressionContext(context, parentElem, (String) mapCntxData.get("name"));
            }

            // IDs between the brackets, with PHY@EF: removed. "m1-m2" gives two IDs, "m1-^" one ID
            // with an open range, and "m1" a single value.
            String sValue = sSeqValues.substring(sSeqValues.indexOf("[") + 1, sSeqValues.indexOf("]")).replaceAll(
                    "PHY@EF:", "");
            Element currSeries = new Element(XML_MILESTONESTRACK_ELEM, DEFAULT_NAMESPACE);

            currSeries.setAttribute(XML_NAME_ATTRIBUTE, sContextVal);
            currSeries.setAttribute(XML_DISCIPLINE_ATTRIBUTE, discipline);

            boolean containsRange = sValue.contains("-");
            boolean containsEnd = sValue.contains("^");
            int numberOfValues = (containsRange && !containsEnd) ? 2 : 1;
            String[] listIDs = new String[numberOfValues];
            listIDs[0] = containsRange ? sValue.substring(0, sValue.indexOf("-")) : sValue;
            if (numberOfValues > 1) {
                listIDs[1] = sValue.substring(sValue.indexOf("-") + 1, sValue.length());
            }

            MapList mapInfo = null;
            StringList listSelects = null;
            listSelects = new StringList(1);
            listSelects.add(DomainObject.SELECT_NAME);

            // Names are read by ID. The first row is taken as the root and the second as the leaf,
            // so the rows are expected in input order.
            mapInfo = DomainObject.getInfo(context, listIDs, listSelects);

            if (containsRange) {
                Element elemTree = new Element(XML_TREE_ELEM, DEFAULT_NAMESPACE);
                Element elemRoot = new Element(XML_ROOT_TEXT_ELEM, DEFAULT_NAMESPACE);

                Map map = (Map) mapInfo.get(0);
                String elemRootName = (String) map.get(DomainObject.SELECT_NAME);
                elemRoot.setAttribute(XML_NAME_ATTRIBUTE, elemRootName);
                elemTree.addContent(elemRoot);

                if (!containsEnd) {
                    // A closed range always marks its leaf as excluded.
                    Element elemLeaf = new Element(XML_TREELEAF_ELEMENT, DEFAULT_NAMESPACE);
                    map = (Map) mapInfo.get(1);
                    String elemLeafName = (String) map.get(DomainObject.SELECT_NAME);
                    elemLeaf.setAttribute(XML_NAME_ATTRIBUTE, elemLeafName);
                    elemLeaf.setAttribute(XML_ISEXCLUDED_ATTRIBUTE, "true");
                    elemTree.addContent(elemLeaf);
                }
                currSeries.addContent(elemTree);
            } else {
                // A single milestone becomes a Single element.
                Element elemSingle = new Element(XML_TREE_SINGLE_ELEMENT, DEFAULT_NAMESPACE);
                Map map = (Map) mapInfo.get(0);
                String elemRootName = (String) map.get(DomainObject.SELECT_NAME);
                elemSingle.setAttribute(XML_NAME_ATTRIBUTE, elemRootName);
                currSeries.addContent(elemSingle);
            }

            parentElem.addContent(currSeries);
            newParentElem = currSeries;

        } else if (effCategoryType.equalsIgnoreCase("boolean")) { // boolean
            Element insertElem = null;
            String sConfigContextId = ((BooleanEffectivityCondition) effCond).getConfigContextId(context);
            // A boolean with a context goes under that Context element and ensures the context's
            // dictionary root; the Boolean type adds no child entry there.
            if (null != sConfigContextId && !sConfigContextId.trim().isEmpty()) {
                Map<?, ?> mapCntxData = (Map) getContextDataByPhysicalId(context, new String[] { sConfigContextId })
                        .get(sConfigContextId);
                String sContextAtt = (String) mapCntxData.get("name");

                if (isSessionCreateDict) {
                    addToDictionaryContext(context, mapCntxData, null, rootElem, XML_BOOLEAN_ELEM);
                }
                parentElem = addToExpressionContext(context, parentElem, sContextAtt);
            }

            // EFF_INVALID gives false, and anything else gives true.
            Element booleanElem = new Element(XML_BOOLEAN_ELEM, DEFAULT_NAMESPACE);
            if (actExpr.startsWith(EFF_INVALID)) {
                booleanElem.setText("false");
            } else {
                booleanElem.setText("true");
            }

            if (null != insertElem) {
                insertElem.addContent(booleanElem);
                parentElem.addContent(insertElem);
            } else {
                parentElem.addContent(booleanElem);
            }

            newParentElem = booleanElem;
        } else if (effCategoryType.equalsIgnoreCase("relational")) {
            // The parent node, context object and child node IDs, read from the actual text.
            String sRelId = ((RelationalEffectivityCondition) effCond).getParentPhysicalId(context, actExpr);
            String sContextId = ((RelationalEffectivityCondition) effCond).getContextObjId(context, actExpr);
            StringList slRelatedIdList = ((RelationalEffectivityCondition) effCond).getChildPhysicalIds(context, actExpr);

            // The array is sized for the IDs actually present; for example a parent, a context and
            // three children give five.
            String[] listIDs = new String[(sRelId != null && !sRelId.isEmpty() ? 1 : 0)
                    + (sContextId != null && !sContextId.isEmpty() ? 1 : 0) + slRelatedIdList.size()];

            int listIdx = 0;
            if (sRelId != null && !sRelId.isEmpty()) {
                listIDs[listIdx] = sRelId;
                listIdx++;
            }
            if (sContextId != null && !sContextId.isEmpty()) {
                listIDs[listIdx] = sContextId;
                listIdx++;
            }

            if (slRelatedIdList.size() > 0) { // fill the list with all related IDs
                for (int i = 0; i < slRelatedIdList.size(); i++) {
                    listIDs[listIdx] = (String) slRelatedIdList.get(i);
                    listIdx++;
                }
            }
            StringList listSelects = null;
            listSelects = new StringList(1);
            listSelects.add(SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE);
            // One lookup for all IDs, with the selection type select added. When every ID is
            // already cached, no query runs, and the cached rows may lack that value.
            Map mapNode = getContextDataByPhysicalId(context, listIDs, listSelects);

            Map mapContextData = (Map) mapNode.get(sContextId);
            String sContextVal = (String) mapContextData.get("name");
            String sContextAtt = (String) mapContextData.get("physicalid");
            String sContextTyp = (String) mapContextData.get("type");
            // The Context element is named after the context object.
            parentElem = addToExpressionContext(context, parentElem, sContextVal);

            Map mapRelNode = (Map) mapNode.get(sRelId);
            String sNodeName = (String) mapRelNode.get("name");
            String sRelIdNode = (String) mapRelNode.get("id");
            String sNodeAtt = (String) mapRelNode.get("logicalid");
            String sType = "";
            // Feature element for the parent node, typed ConfigFeature, with one child Feature per
            // related node.
            Element featureElem = new Element(XML_FEATURE_ELEM, DEFAULT_NAMESPACE);
            featureElem.setAttribute("Name", sNodeName);
            featureElem.setAttribute("Type", XML_FEATURE_TYPE_ATTRIBUTE_VALUE);

            Element featureElemTree = null;
            // The parent feature goes under the context's dictionary root, keyed by its logical
            // ID. The returned element becomes the parent of the child entries below.
            if (isSessionCreateDict) {
                featureElemTree = addToDictionaryContext(context, mapContextData, mapRelNode, null, XML_FEATURE_ELEM);
            }

            String sRelChildUUID1 = "";
            for (int i = 0; i < slRelatedIdList.size(); i++) {
                Map mapRelNode1 = (Map) mapNode.get((String) slRelatedIdList.get(i));

                String sNodeName1 = (String) mapRelNode1.get("name");
                String sRelIdNode1 = (String) mapRelNode1.get("id");
                String sNodeAtt1 = (String) mapRelNode1.get("logicalid");
                String sPhyIdNode1 = (String) mapRelNode1.get("physicalid");

                Element childFeatureElemTree = new Element(XML_FEATURE_ELEM, DEFAULT_NAMESPACE);
                childFeatureElemTree.setAttribute(XML_NAME_ATTRIBUTE, sNodeName1);
                childFeatureElemTree.setAttribute(XML_TYPE_ATTRIBUTE, XML_FEATURE_TYPE_ATTRIBUTE_VALUE);
                featureElem.addContent(childFeatureElemTree);

                // Child entries go under the parent feature entry, keyed by physical ID.
                if (isSessionCreateDict) {
                    addToDictionaryContext(context, mapContextData, mapRelNode1, featureElemTree, XML_FEATURE_ELEM);
                }
            }
            parentElem.addContent(featureElem);
            newParentElem = featureElem;

        } else {
            // Only the series category remains; any other category setting is an error.
            if (!effCategoryType.equalsIgnoreCase("series")) {
                String NLSError = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
                        "General.Error.InvalidCategoryTypeSetting",
                        "The category type is invalid. Please check the valid category type settings.");
                ConfigTrace.TraceOut("ConfigExpressionModeler");
                throw new Exception(NLSError);
            }
            // criteria is of type Series
            Element newSeriesElem = null;
            Element serielElem = null;
            String sConfigContextId = ((SeriesEffectivityCondition) effCond).getConfigContextId(context);
            String sValues = ((SeriesEffectivityCondition) effCond).getSequenceValues(context);
            // Values such as "r1-l1,r1-l2" or "s1": each is root-leaf, root-^ or a single object
            // ID.
            String[] tables = sValues.split(",");

            // Exclusion flags parallel the values by index, with Boolean entries named start and
            // end.
            MapList mlValues = ((SeriesEffectivityCondition) effCond).getExclusionValues(context);

            // Generates IDs information
            int nIds = (sConfigContextId != null && !sConfigContextId.isEmpty() ? 1 : 0) + tables.length;
            // Collects the context ID and every root, leaf and single ID, so that one query reads
            // all names and revisions.
            StringList slIds = new StringList();
            if (sConfigContextId != null && !sConfigContextId.isEmpty()) {
                slIds.add(sConfigContextId);
            }
            if (tables.length > 0) // fill the list with all related IDs
            {
                for (int i = 0; i < tables.length; i++) {
                    if (tables[i].contains("-")) { // interval value
                        int iPos = tables[i].indexOf("-");
                        slIds.add((tables[i].substring(0, iPos)));
                        String sToValue = tables[i].substring(iPos + 1);
                        if (!sToValue.equals("^")) {
                            slIds.add(sToValue);
                        }
                    } else { // single value
                        slIds.add(tables[i]);
                    }
                }
            }
            // The list is passed to the cached lookup as a String array.
            Map mapContexts = getContextDataByPhysicalId(context, Arrays.copyOf(slIds.toArray(), slIds.size(),
                    String[].class));

            Map mapContextData = (Map) mapContexts.get(sConfigContextId);
            String sContextVal = (String) mapContextData.get(DomainObject.SELECT_NAME);
            String sConfigCnxtTyp = (String) mapContextData.get(DomainObject.SELECT_TYPE);
            parentElem = addToExpressionContext(context, parentElem, sContextVal);

            Map mapChildNode = null;
            Element childSeriesElem = null;
            String sConfigChilNam = "";
            String sConfigChilRev = "";
            String sSeriesAdminType = (EffectivitySettingsManager.getEffectivitySetting(context, "seriesType",
                    effName, null));
            // the series type limits the dictionary generation
            String sSeriesTypeData;
            // Products series use TreeSeries type ProductState and others ManufPlan. The same
            // value decides which dictionary content already counts as present.
            if (sSeriesAdminType.equals(SERIES_TYPE_PRODUCTS)) {
                sSeriesTypeData = XML_TREESERIES_TYPE_PRODUCT;
                sConfigCnxtTyp = XML_STATE_ELEM;
            } else {
                sSeriesTypeData = XML_TREESERIES_TYPE_MP;
                sConfigCnxtTyp = XML_MANUFPLAN_ELEM;
            }
            // TreeSeries named after the context object.
            newSeriesElem = new Element(XML_TREESERIES_ELEM, DEFAULT_NAMESPACE);
            newSeriesElem.setAttribute("Type", sSeriesTypeData);
            newSeriesElem.setAttribute(XML_NAME_ATTRIBUTE, sContextVal);
            for (int iToken = 0; iToken < tables.length; iToken++) {
                try {
                    Map exMap = (Map) mlValues.get(iToken);
                    if (tables[iToken].contains("-")) { // interval value
                        int iPos = tables[iToken].indexOf("-");
                        String sRootId = tables[iToken].substring(0, iPos);
                        String sLeafId = tables[iToken].substring(iPos + 1);
                        mapChildNode = (Map) mapContexts.get(sRootId);
                        sConfigChilNam = (String) mapChildNode.get(DomainObject.SELECT_NAME);
                        sConfigChilRev = (String) mapChildNode.get(DomainObject.SELECT_REVISION);
                        boolean isValueAlreadyRoot = false;

                        // All ranges share one Tree element with a single Root. "r1-l1,r1-l2"
                        // gives Root r1 with leaves l1 and l2, while "r1-l1,r2-l2" fails with
                        // multiple root nodes.
                        childSeriesElem = newSeriesElem.getChild(XML_TREE_ELEMENT, DEFAULT_NAMESPACE);

                        if (null != childSeriesElem) {
                            // the tree should contain only one root
                            Element childChildSeriesElem = childSeriesElem.getChild(XML_TREEROOT_ELEMENT,
                                    DEFAULT_NAMESPACE);
                            if (!childChildSeriesElem.getAttributeValue(XML_NAME_ATTRIBUTE).equals(sConfigChilNam)) {
                                ConfigTrace.TraceOut("ConfigExpressionModeler");
                                throw new Exception("Invalid Series Effectivity Condition Range:multiple root nodes.");
                            }
                            isValueAlreadyRoot = true;
                        } else {
                            childSeriesElem = new Element(XML_TREE_ELEMENT, DEFAULT_NAMESPACE);
                            Element childChildSeriesElem = new Element(XML_TREEROOT_ELEMENT, DEFAULT_NAMESPACE);

                            childChildSeriesElem.setAttribute(XML_NAME_ATTRIBUTE, sConfigChilNam);
                            childChildSeriesElem.setAttribute(XML_REVISION_ATTRIBUTE, sConfigChilRev);
                            // The root's IsExcluded comes from the start flag of the first range,
                            // the one that creates the root.
                            childChildSeriesElem.setAttribute(XML_ISEXCLUDED_ATTRIBUTE,
                                    ((Boolean) exMap.get("start")).toString());
                            childSeriesElem.addContent(childChildSeriesElem);
                        }
                        Element seriesChildSeriesElem = new Element(XML_TREELEAF_ELEMENT, DEFAULT_NAMESPACE);
                        // An open range adds no Leaf.
                        if (!sLeafId.equalsIgnoreCase("^")) { // no leaf element for an infinite bound

                            mapChildNode = (Map) mapContexts.get(sLeafId);
                            sConfigChilNam = (String) mapChildNode.get(DomainObject.SELECT_NAME);
                            sConfigChilRev = (String) mapChildNode.get(DomainObject.SELECT_REVISION);

                            seriesChildSeriesElem.setAttribute(XML_NAME_ATTRIBUTE, sConfigChilNam);
                            seriesChildSeriesElem.setAttribute(XML_REVISION_ATTRIBUTE, sConfigChilRev);
                            seriesChildSeriesElem.setAttribute(XML_ISEXCLUDED_ATTRIBUTE,
                                    ((Boolean) exMap.get("end")).toString());
                            childSeriesElem.addContent(seriesChildSeriesElem);
                        }
                        // The Tree is added to TreeSeries only when it is first created.
                        if (!isValueAlreadyRoot) {
                            newSeriesElem.addContent(childSeriesElem);
                        }

                    } else { // single value

                        // A single value becomes a Single element with its name and revision.
                        mapChildNode = (Map) mapContexts.get(tables[iToken]);
                        sConfigChilNam = (String) mapChildNode.get(DomainObject.SELECT_NAME);
                        sConfigChilRev = (String) mapChildNode.get(DomainObject.SELECT_REVISION);

                        childSeriesElem = new Element(XML_TREE_SINGLE_ELEMENT, DEFAULT_NAMESPACE);
                        childSeriesElem.setAttribute(XML_NAME_ATTRIBUTE, sConfigChilNam);
                        childSeriesElem.setAttribute(XML_REVISION_ATTRIBUTE, sConfigChilRev);
                        newSeriesElem.addContent(childSeriesElem);

                    }

                } catch (Exception ex) {
                    ConfigTrace.TraceOut("ConfigExpressionModeler");
                    throw ex;
                }
            }

            parentElem.addContent(newSeriesElem);
            serielElem = newSeriesElem;
            newParentElem = serielElem;

            // The engine generates dictionary content for the series, unless the context's root
            // already holds a TreeSeries of the same type.
            if (isSessionCreateDict) {

                List dicList = new LinkedList<String>();
                dicList.add(sConfigContextId);
                try {
                    Element serieTemp = null;
                    boolean isCreateDictionary = true;
                    // Roots are matched by Uuid after quote stripping.
                    if (_dictionaryList.contains(sConfigContextId) && null != _rootElemDDVect) {
                        String seriesUuid = "";
                        for (Element rElem : _rootElemDDVect) {
                            seriesUuid = rElem.getAttributeValue("Uuid");
                            if (seriesUuid.contains("'")) {
                                seriesUuid = seriesUuid.substring(1).replaceAll("'", "");
                            }

                            if (seriesUuid.equals(sConfigContextId)) {
                                serieTemp = rElem;
                                break;
                            }
                        }
                        // no dictionary is generated if the series type is already in the context dictionary
                        if (null != serieTemp) {
                            for (Iterator iterator = serieTemp.getChildren(XML_TREESERIES_ELEM,
                                    DICTIONARY_DEFAULT_NAMESPACE).iterator(); iterator.hasNext();) {
                                Element treeSeriesElem = (Element) iterator.next();
                                if (treeSeriesElem.getAttributeValue(XML_TYPE_ATTRIBUTE).equals(sSeriesTypeData)) {
                                    isCreateDictionary = false;
                                    break;
                                }
                            }
                        }
                    }

                    if (isCreateDictionary) {
                        // Requests ProductRevision or ManufacturingPlan content, according to the
                        // series admin type.
                        List sTYpeList = new LinkedList<String>();
                        if (sSeriesAdminType.equals(SERIES_TYPE_PRODUCTS)) {
                            sTYpeList.add("ProductRevision");
                        } else {
                            sTYpeList.add("ManufacturingPlan");
                        }

                        long startTime = System.currentTimeMillis();

                        // The static generateExpressionContext(Context, List, List) is called by
                        // reflection with the context ID and the content type.
                        Class ceS = Class.forName("com.calnera.apps.effectivity.ConfigEngineServices");
                        Method exprMethod = ceS.getDeclaredMethod("generateExpressionContext", Context.class, List.class,
                                List.class);
                        IConfigExpressionServices.ExpressionContext expCntxt = (IConfigExpressionServices.ExpressionContext) exprMethod
                                .invoke(null, context, dicList, sTYpeList);

                        String sRtString = "";
                        Element rootElementTD = null;
                        String sContextNameTD = "";
                        for (String dicXML : (List<String>) expCntxt.listDictionaries) {
                            SAXBuilder builder_temp = new SAXBuilder();
                            builder_temp.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                            builder_temp.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            builder_temp.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            Document doc_temp = builder_temp.build(new StringReader(dicXML));
                            rootElementTD = doc_temp.getRootElement();
                            // An existing root receives a copy of the new TreeSeries; otherwise
                            // the generated root is added and its context recorded.
                            if (null != serieTemp) {
                                // merge the series into the existing context dictionary
                                serieTemp.addContent((Element) rootElementTD.getChild(XML_TREESERIES_ELEM,
                                        DICTIONARY_DEFAULT_NAMESPACE).clone());
                            } else {

                                if (null == _rootElemDDVect) {
                                    _rootElemDDVect = new Vector<Element>();
                                }
                                _rootElemDDVect.add(rootElementTD);
                                _dictionaryList.add(sConfigContextId);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures here are only traced. The TreeSeries element is already in the
                    // expression, so the build goes on.
                    ConfigTrace.Trace("ConfigExpressionModeler", "Exce ===" + e.getMessage());
                    ConfigTrace.Trace("ConfigExpressionModeler", e);
                }
            }
        } // end else-if its a Date or Series or relational

        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return newParentElem;
    }

    /**
     * Creates the element of an effectivity operator.
     *
     * @param expressionRootElem is the root element of the expression
     * @param strOperator is the operator
     * @returns the element representing the operator
     */
    private Element getXMLForOperatorEffectivityCondition(Element expressionRootElem, String strOperator) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getXMLForOperatorEffectivityCondition");

        Element elemOperator = null;

        // Create the operator parent element based on type of operator
        if (strOperator.equals(XML_AND_ELEM)) {
            // AND, OR and NOT map to elements of the same name; any other text yields null.
            elemOperator = new Element(XML_AND_ELEM, DEFAULT_NAMESPACE);
        } else if (strOperator.equals(XML_OR_ELEM)) {
            elemOperator = new Element(XML_OR_ELEM, DEFAULT_NAMESPACE);
        } else if (strOperator.equals(XML_NOT_ELEM)) {
            elemOperator = new Element(XML_NOT_ELEM, DEFAULT_NAMESPACE);
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return elemOperator;
    }

    /**
     * Returns a map linking the physical IDs to the object data
     *
     * @param context the eMatrix <code>Context</code> object
     * @param mapOfPIds the array of physical ids
     * @return a map containing information concerning the objects
     */
    private Map getContextDataByPhysicalId(Context context, String[] mapOfPIds) throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getContextDataByPhysicalId");
        // Same lookup with no extra selects.
        Map retMap = getContextDataByPhysicalId(context, mapOfPIds, null);

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return retMap;
    }

    /**
     * Returns a map linking the physical IDs to the object data
     *
     * @param context the eMatrix <code>Context</code> object
     * @param mapOfPIds the array of physical ids
     * @param extraInfo a StringList of additional selects
     * @return a map containing information concerning the objects
     */
    private Map getContextDataByPhysicalId(Context context, String[] mapOfPIds, StringList extraInfo) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getContextDataByPhysicalId");
        StringList contextIdList = new StringList();
        String[] sContextIds = null;

        // Without a cache every ID is queried. With one, a query runs only when at least one
        // requested ID is not yet a key.
        if (_usageDataMap == null) {
            sContextIds = mapOfPIds;
        } else {
            for (int idx = 0; idx < mapOfPIds.length; idx++) {
                String sContextId = mapOfPIds[idx];
                if (!_usageDataMap.containsKey(sContextId)) {
                    contextIdList.add(sContextId);
                }
            }
            if (contextIdList.isEmpty() == false) {
                sContextIds = Arrays.copyOf(contextIdList.toArray(), contextIdList.size(), String[].class);
            }
        }

        if (null != sContextIds) {

            MapList mapList = new MapList();
            Map mapContexts = new HashMap();

            StringList objectSelects = new StringList(4);
            objectSelects.add(DomainObject.SELECT_NAME);
            objectSelects.add(DomainObject.SELECT_TYPE);
            objectSelects.add(DomainObject.SELECT_REVISION);
            objectSelects.add("physicalid");
            objectSelects.add("logicalid");
            objectSelects.add(DomainObject.SELECT_ID);
            if (null != extraInfo && extraInfo.size() > 0) {
                objectSelects.addAll(extraInfo);
            }

            // When a query runs, it covers every requested ID, not only the missing ones.
            mapList = DomainObject.getInfo(context, mapOfPIds, objectSelects);
            Iterator itr = mapList.iterator();
            String sCntxRel = "";

            String sContextIdC = "";
            while (itr.hasNext()) {
                Map map = (Map) itr.next();
                // Rows are keyed by the physicalid they return, so only physical IDs find their
                // rows again.
                sContextIdC = (String) map.get("physicalid");

                mapContexts.put(sContextIdC, map);
            }
            // The first result becomes the cache, and later ones are merged into it.
            if (_usageDataMap == null) {
                _usageDataMap = mapContexts;
            } else {
                _usageDataMap.putAll(mapContexts);
            }
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        // Returns the whole cache, not just the requested IDs; callers index it by ID.
        return _usageDataMap;
    }

    /**
     * For diagnostic purposes only, tests the individual behavior of this class.
     *
     * @param actualExpression is the actual expression to test
     * @throws Exception if operation fails
     */
    protected static void testClass(Context context, String actualExpression) throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "testClass");

        if (actualExpression.trim().isEmpty()) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return;
        }
        ConfigTrace.Trace("ConfigExpressionModeler", "CFFTest actualExpression: " + actualExpression);
        // Builds from the actual text, then traces each view in turn: display text, effectivity
        // names, contexts, XML with dictionaries, and compiled binary data.
        CFFEffectivityExpression expr = new CFFEffectivityExpression(context, actualExpression);

        ConfigTrace.Trace("ConfigExpressionModeler", "CFFTest getDisplayExpression: " + expr.getDisplayExpression(context));

        StringList slCmdNames = expr.getAllEffectivityTypes(context);
        for (int i = 0; i < slCmdNames.size(); i++) {
            ConfigTrace.Trace("ConfigExpressionModeler", "CFFTest getEffCmdNames: " + (String) slCmdNames.get(i));
        }

        Map mapContexts = expr.getEffectivityContexts(context);
        for (Iterator iterator = mapContexts.keySet().iterator(); iterator.hasNext();) {
            String sKey = (String) iterator.next();
            StringList slForKey = (StringList) mapContexts.get(sKey);
            ConfigTrace.Trace("ConfigExpressionModeler", "CFFTest getEffectivityContexts: " + slForKey);
        }

        Map map = expr.getXML(context, false, true);
        String xmlExpr = (String) map.get(XML_EXPRESSION);
        StringList dicList = (StringList) map.get(XML_DICTIONARY);
        ConfigTrace.Trace("ConfigExpressionModeler", "CFFTest getXML expression:" + xmlExpr);
        ConfigTrace.Trace("ConfigExpressionModeler", "CFFTest getXML dictionary:" + dicList);

        Map result = expr.getCompiledBinary(context);
        ConfigTrace.Trace("ConfigExpressionModeler", "CFFTest getCompiledBinary compbin:" + result.get(COMPILED_BINARY_EXPR));
        ConfigTrace.Trace("ConfigExpressionModeler", "CFFTest getCompiledBinary binexpr:" + result.get(BINARY_EXPR));
        ConfigTrace.Trace("ConfigExpressionModeler", "CFFTest getCompiledBinary cfgkey :" + result.get(CRITERIA_CFGKEY));

        ConfigTrace.Trace("ConfigExpressionModeler", "==================================");
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Recursively checks the XML expression for model names.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param elem is the associated element
     * @return a list of the model names found in the Context elements
     * @throws FrameworkException if the operation fails
     * @throws Exception if operation fails
     */
    protected static StringList parseXMLForModelNames(Context context, Element elem) throws FrameworkException, Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "parseXMLForModelNames");

        String elemName = elem.getName();

        String sRtString = "";
        StringList slModelNames = new StringList();

        //get Context Elements
        if (XML_CONTEXT_ELEM.equals(elemName)) {
            // A Context contributes its HolderName and is not descended into.
            slModelNames.add(elem.getAttributeValue(XML_HOLDERNAME_ATTRIBUTE));
        } else {
            List listChilds = elem.getChildren();
            for (int i = 0; i < listChilds.size(); i++) {
                Element contextChunk = (Element) listChilds.get(i);
                List childList = contextChunk.getChildren();

                // Other elements pass through to their children: Expression/MultiContextView with
                // Contexts M1 and M2 gives [M1, M2].
                slModelNames.addAll(parseXMLForModelNames(context, contextChunk));
            }
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return slModelNames;
    }

    /**
     * Checks if String is not null, not "null" and not empty.
     *
     * @param strSource the String object to check
     * @return true if the String holds a value
     */
    private boolean isLocalNotNull(String strSource) {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "isLocalNotNull");
        boolean blnRet = false;
        // Null, "null" in any case, and empty all count as absent.
        if (null != strSource && !"null".equalsIgnoreCase(strSource) && !"".equalsIgnoreCase(strSource)) {
            blnRet = true;
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return blnRet;
    }

    /**
     * Adds the dictionary element corresponding to input elements.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param mapCntxData Map of input context
     * @param mapChildNode Map of input child
     * @param elemParentDic dictionary container
     * @param sDicElemType dictionary element type
     * @return the dictionary element created or found for the child, or null
     */
    private Element addToDictionaryContext(Context context, Map mapCntxData, Map mapChildNode, Element elemParentDic,
            String sDicElemType) throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "addToDictionaryContext");

        Element elemDic = null;
        String sContextNameT = (String) mapCntxData.get("name");
        String sContextAttT = (String) mapCntxData.get("physicalid");

        // Without a given parent, the context's dictionary root is found or created; with one,
        // that element is the container.
        if (null == elemParentDic) {
            // Not yet recorded in this build: an existing root whose Uuid equals the ID or
            // XML_CFGKEY_VALUE is reused, the last such root winning. Otherwise a new empty root
            // is built.
            if (!_dictionaryList.contains(sContextAttT)) {
                boolean isCreateDictionary = true;
                String seriesUuid = "";

                if (null == _rootElemDDVect) {
                    _rootElemDDVect = new Vector<Element>();
                } else {
                    for (Element rElem : _rootElemDDVect) {
                        seriesUuid = rElem.getAttributeValue("Uuid");
                        if (seriesUuid.equals(sContextAttT) || seriesUuid.equals(XML_CFGKEY_VALUE)) {
                            elemDic = rElem;
                            isCreateDictionary = false;
                        }
                    }
                }

                if (isCreateDictionary) {
                    String sDictionaryRootElem = XML_DICTIONARY_ROOT_ELEM;

                    SAXBuilder builder = new SAXBuilder();
                    builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    // New root: CfgDictionary in the dictionary namespace, with the V3
                    // schemaLocation.
                    Document doc = builder.build(new StringReader(sDictionaryRootElem));
                    Element rootElement = doc.getRootElement();

                    rootElement.setNamespace(DICTIONARY_DEFAULT_NAMESPACE);
                    Namespace nsSchemaLocation = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE);
                    rootElement.addNamespaceDeclaration(nsSchemaLocation);

                    Attribute attSchemaLocation;
                    attSchemaLocation = new Attribute("schemaLocation", XML_DICTIONARY_LOCATION_NAMESPACEV3);
                    attSchemaLocation.setNamespace(nsSchemaLocation);
                    rootElement.setAttribute(attSchemaLocation);

                    elemDic = rootElement;
                    _rootElemDDVect.add(elemDic);
                }
            } else {
                // Already recorded: the root is found again by Uuid, after quote stripping.
                String rootUuid = "";

                for (Element rElem : _rootElemDDVect) {
                    rootUuid = rElem.getAttributeValue("Uuid");
                    if (rootUuid.contains("'")) {
                        rootUuid = rootUuid.substring(1).replaceAll("'", "");
                    }
                    if (rootUuid.equals(sContextAttT) || rootUuid.equals(XML_CFGKEY_VALUE)) {
                        elemDic = rElem;
                    }
                }
            }
            // Uuid and Name are set even on a reused root, so a root found through
            // XML_CFGKEY_VALUE takes on this context's ID and name.
            elemDic.setAttribute(XML_CFGKEY_ATTRIBUTE, sContextAttT);
            elemDic.setAttribute(XML_NAME_ATTRIBUTE, sContextNameT);

            // Recorded so later calls in the same build find the root directly.
            _dictionaryList.add(sContextAttT);
        } else {
            elemDic = elemParentDic;
        }

        Element elemReturn = null;
        if (null != sDicElemType && !"null".equalsIgnoreCase(sDicElemType)) {

            // Unit: returns the Series entry carrying this context's Uuid, or creates it with the
            // context's Name and Type Unit.
            if (sDicElemType.equals(XML_SERIES_TYPE_UNIT)) {
                List listChild = elemDic.getChildren(XML_SEQUENCE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
                for (Iterator iterator = listChild.iterator(); iterator.hasNext();) {
                    Element series = (Element) iterator.next();
                    String uuidSerie = series.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                    if (uuidSerie.contains("'")) {
                        uuidSerie = uuidSerie.substring(1).replaceAll("'", "");
                    }
                    if (uuidSerie.equals(sContextAttT)) {
                        elemReturn = series;
                        break;
                    }
                }

                if (null == elemReturn) {
                    elemReturn = new Element(XML_SEQUENCE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
                    elemReturn.setAttribute(XML_CFGKEY_ATTRIBUTE, sContextAttT);
                    elemReturn.setAttribute(XML_NAME_ATTRIBUTE, sContextNameT);
                    elemReturn.setAttribute(XML_TYPE_ATTRIBUTE, XML_SERIES_TYPE_UNIT);
                    elemDic.addContent(elemReturn);

                }

            } else if (sDicElemType.equals(XML_MILESTONESTRACK_ELEM)) {
                // Milestone track: the prepared track elements for each discipline are added,
                // unless a track with this ID already exists. Nothing is returned.
                String sMilestonesTrackId = (String) mapChildNode.get("physicalid");

                boolean isToAdd = true;
                List listChild = elemDic.getChildren(sDicElemType, DICTIONARY_DEFAULT_NAMESPACE);
                for (Iterator iterator = listChild.iterator(); iterator.hasNext();) {
                    Element milestonesTrackNd = (Element) iterator.next();
                    String uuidMilestonesTrack = milestonesTrackNd.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                    if (uuidMilestonesTrack.contains("'")) {
                        uuidMilestonesTrack = uuidMilestonesTrack.substring(1).replaceAll("'", "");
                    }
                    if (uuidMilestonesTrack.equals(sMilestonesTrackId)) {
                        isToAdd = false;
                        break;
                    }

                }

                if (isToAdd) {

                    Map milestoneTrackElementMap = (Map) mapChildNode.get(MILESTONETRACK_MAP_KEY);
                    StringList disciplineList = (StringList) mapChildNode.get(DISCIPLINE_LIST_KEY);
                    for (int idx = 0; idx < disciplineList.size(); idx++) {
                        Element milestonesTrackElement = (Element) milestoneTrackElementMap.get((String) disciplineList
                                .get(idx));
                        elemDic.addContent(milestonesTrackElement);
                    }

                }
            } else if (sDicElemType.equals(XML_FEATURE_ELEM)) {
                // Feature: the entry is found by its key among the root's Feature children, or
                // created.
                String sRelNameChild = (String) mapChildNode.get("name");
                String sRelIdChild = (String) mapChildNode.get("id");
                String sRelPhyIdChild = (String) mapChildNode.get("physicalid");
                String sRelLogIdChild = (String) mapChildNode.get("logicalid");
                String sSelectionType = (String) mapChildNode.get(SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE);
                // parent features are keyed by logical ID, child features by physical ID
                String sCriteriaUuid = sRelLogIdChild;
                // A top-level feature is keyed by logical ID. A child feature, added under its
                // parent feature element, is keyed by physical ID.
                if (null != elemParentDic) {
                    sCriteriaUuid = sRelPhyIdChild;
                }

                List listChild = elemDic.getChildren(sDicElemType, DICTIONARY_DEFAULT_NAMESPACE);
                List listFeature = elemDic.getChildren(XML_FEATURE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
                if (null != listFeature && !listFeature.isEmpty()) {
                    listChild = listFeature;
                }

                for (Iterator iterator = listChild.iterator(); iterator.hasNext();) {
                    Element criteriaNd = (Element) iterator.next();
                    String uuidCriteria = criteriaNd.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                    if (uuidCriteria.contains("'")) {
                        uuidCriteria = uuidCriteria.substring(1).replaceAll("'", "");
                    }
                    if (uuidCriteria.equals(sCriteriaUuid)) {
                        elemReturn = criteriaNd;
                        break;
                    }

                }

                if (null == elemReturn) {

                    elemReturn = new Element(sDicElemType, DICTIONARY_DEFAULT_NAMESPACE);
                    elemReturn.setAttribute(XML_CFGKEY_ATTRIBUTE, sCriteriaUuid);
                    elemReturn.setAttribute(XML_NAME_ATTRIBUTE, sRelNameChild);
                    // A missing selection type defaults to Single.
                    if (sSelectionType == null || "null".equalsIgnoreCase(sSelectionType) || sSelectionType.length() < 1) {
                        sSelectionType = "Single";
                    }
                    elemReturn.setAttribute(XML_SELECTION_TYPE_ATTRIBUTE, sSelectionType);
                    elemReturn.setAttribute(XML_TYPE_ATTRIBUTE, XML_FEATURE_TYPE_ATTRIBUTE_VALUE);
                    elemDic.addContent(elemReturn);
                }
            }
        } else {
            // Types without an entry, such as Boolean, and a null type only ensure the root.
            elemReturn = null;
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return elemReturn;
    }

    /**
     * Finds or adds the expression Context element of the given context name.
     *
     * @param elemParentExpr expression container
     * @param sContextNameT name of context
     * @return Element expression container
     */
    private Element addToExpressionContext(Context context, Element elemParentExpr, String sContextNameT) {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "addToExpressionContext");
        Element elemReturn = null;

        // Context elements are placed only directly under FilterSelection or Expression; any other
        // parent, such as an operator element, is returned unchanged.
        String sParentExpr = elemParentExpr.getName();
        boolean eltFound = false;
        boolean contextElt = false;
        //for single/multicontext
        boolean isContextMulti = false;
        Element containElem = null;

        if (sParentExpr.equals(XML_QUERY_ELEM)) {
            contextElt = true;
            // Filters over several contexts get no Context elements.
            if (_ContextPhysIdList.size() > 1) {
                ConfigTrace.TraceOut("ConfigExpressionModeler");
                return elemParentExpr;
            }
        } else if (!sParentExpr.equals(XML_EXPRESSION_ELEM)) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return elemParentExpr;
        }

        // with several contexts, the contexts are put under a MultiContextView element
        if (_ContextPhysIdList.size() > 1) {
            // With several contexts, the Contexts go under one MultiContextView, reused when
            // present and created with the first Context otherwise.
            isContextMulti = true;
            containElem = elemParentExpr.getChild(XML_MULTIContextVIEW_ELEM, DEFAULT_NAMESPACE);
            if (null != containElem) {
                elemParentExpr = containElem;
                isContextMulti = false;
            }
        }

        List listChild = elemParentExpr.getChildren();
        for (Iterator iterator = listChild.iterator(); iterator.hasNext() && !eltFound;) {
            containElem = (Element) iterator.next();

            String sContextName = containElem.getName();
            String sContextField = containElem.getAttributeValue(XML_HOLDERNAME_ATTRIBUTE);
            // A Context with the same HolderName is reused, so the operands of one context share
            // it.
            if (sContextName.equals(XML_CONTEXT_ELEM) && (null != sContextField && sContextField.equals(sContextNameT))) {
                elemParentExpr = containElem;
                eltFound = true;
            }
        }

        // Creates a Context with HolderType Model. With contexts M1 and M2, the first call creates
        // MultiContextView/Context M1, and the second finds the MultiContextView and adds Context
        // M2.
        if (!eltFound) {
            containElem = new Element(XML_CONTEXT_ELEM, DEFAULT_NAMESPACE);
            containElem.setAttribute(XML_HOLDERTYPE_ATTRIBUTE, XML_HOLDERTYPE_ATTRIBUTE_VALUE);
            containElem.setAttribute(XML_HOLDERNAME_ATTRIBUTE, sContextNameT);
            if (isContextMulti) {
                Element multiContextElem = new Element(XML_MULTIContextVIEW_ELEM, DEFAULT_NAMESPACE);

                elemParentExpr.addContent(multiContextElem);
                elemParentExpr = multiContextElem;
            }
            elemParentExpr.addContent(containElem);
            elemParentExpr = containElem;
        }

        elemReturn = elemParentExpr;

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return elemReturn;
    }

    /**
     * Breaks down an effectivity expression by list of context. The list uses the list of effectivity condition, as well as the operator used to link the list of
     * criteria between each context.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return linked maps.
     */
    Map getEffectivityByContext(Context context) throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getEffectivityByContext");
        // Groups the tokens by context ID. Each value map holds actualValue, displayValue,
        // listValueActual and listValue.
        Map contextualEffectivityMap = new HashMap();
        String previousId = "";
        String currentId = "";
        String previousOperator = "";
        String currentOperator = "";
        String tempOperator = "";
        StringList tmpStrLstActual = new StringList();
        StringList tmpStrLstDisplay = new StringList();

        for (int idx = 0; idx < _EffConditions.size(); idx++) {
            EffectivityCondition effCond = (EffectivityCondition) _EffConditions.get(idx);
            String strActualExpression = effCond.getActualExpression(context);
            String strDisplayExpression = effCond.getDisplayExpression(context);
            String sConfigContextId = effCond.getConfigContextId(context);

            if (effCond.isOperator(context)) {
                // Operators marked multi-context join contexts, so they are left out.
                if (!((OperatorEffectivityCondition) effCond).isMultiContext(context)) {
                    // pending operators are attached to the previous context
                    if (tmpStrLstActual.size() > 0 && !"".equals(previousId)) {
                        // Buffered operators go to the previous operand's context before a new one
                        // is buffered.
                        contextualEffectivityMap = appendValueToContextMap(context, contextualEffectivityMap, previousId,
                                tmpStrLstActual, tmpStrLstDisplay);
                        tmpStrLstActual.clear();
                        tmpStrLstDisplay.clear();
                    }
                    previousId = currentId;
                    tmpStrLstActual.add(strActualExpression);
                    tmpStrLstDisplay.add(strDisplayExpression);
                }

            } else {
                // An operand first receives the buffered operators, then itself. "( A AND B )" in
                // context c1 gives c1 → "( A AND B )".
                currentId = effCond.getConfigContextId(context);
                if (tmpStrLstActual.size() > 0) {
                    contextualEffectivityMap = appendValueToContextMap(context, contextualEffectivityMap, currentId,
                            tmpStrLstActual, tmpStrLstDisplay);
                    tmpStrLstActual.clear();
                    tmpStrLstDisplay.clear();
                }
                contextualEffectivityMap = appendValueToContextMap(context, contextualEffectivityMap, currentId,
                        new StringList(strActualExpression), new StringList(strDisplayExpression));
            }
        }
        // Trailing operators go to the last operand's context.
        if (tmpStrLstActual.size() > 0) {
            contextualEffectivityMap = appendValueToContextMap(context, contextualEffectivityMap, currentId, tmpStrLstActual,
                    tmpStrLstDisplay);
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return contextualEffectivityMap;
    }

    /**
     * Add actual and display expression into map and link those expression to corresponding context
     *
     * @param context the eMatrix <code>Context</code> object
     * @return linked maps.
     */
    private static Map appendValueToContextMap(Context context, Map contextEffMap, String configContextId,
            StringList tmpStrLstActual, StringList tmpStrLstDisplay) {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "appendValueToContextMap");
        Map EffMap = null;

        String actualValue = "";
        String displayValue = "";
        // Tokens are joined by single spaces; ["(", "A"] gives "( A".
        for (int p = 0; p < tmpStrLstActual.size(); p++) {
            actualValue = actualValue.equals("") ? (String) tmpStrLstActual.get(p) : actualValue + " "
                    + (String) tmpStrLstActual.get(p);
            displayValue = displayValue.equals("") ? (String) tmpStrLstDisplay.get(p) : displayValue + " "
                    + (String) tmpStrLstDisplay.get(p);
        }

        StringList listValueActual = null;
        StringList listValue = null;
        // An existing entry is extended: its lists grow, and the texts are joined with a space.
        if (contextEffMap.containsKey(configContextId)) {
            EffMap = (Map) contextEffMap.get(configContextId);
            listValueActual = (StringList) EffMap.get("listValueActual");
            // addAll copies the tokens, so the caller may clear its buffers afterwards.
            listValueActual.addAll(tmpStrLstActual);
            listValue = (StringList) EffMap.get("listValue");
            listValue.addAll(tmpStrLstDisplay);
            actualValue = (String) EffMap.get("actualValue") + " " + actualValue;
            displayValue = (String) EffMap.get("displayValue") + " " + displayValue;

        } else {
            EffMap = new HashMap();
            listValueActual = new StringList();
            listValueActual.addAll(tmpStrLstActual);
            listValue = new StringList();
            listValue.addAll(tmpStrLstDisplay);
        }
        EffMap.put("actualValue", actualValue);
        EffMap.put("displayValue", displayValue);
        EffMap.put("listValueActual", listValueActual);
        EffMap.put("listValue", listValue);

        // A null context ID is a valid key in the HashMap.
        contextEffMap.put(configContextId, EffMap);

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return contextEffMap;
    }

    /**
     * Gets a XML-based effectivity expression which represents a boolean true or false expression.
     *
     * @param value is a boolean indicating if the expression should be true or false
     * @param contexts is a StringList containing the context IDs
     * @return java.util.HashMap
     */
    static Map getXMLBooleanExpression(Context context, boolean value, StringList contexts) throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getXMLBooleanExpression");
        Map mapRet = new HashMap();

        // The XML is written as text rather than built with JDOM.
        StringBuffer sbTemp = new StringBuffer(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Cfg:CfgEffectivityExpression xmlns:Cfg=\"urn:com:lanvebex:config\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:com:lanvebex:config CfgEffectivityExpression.xsd\"><Cfg:Expression>");

        MapList mlContexts = new MapList();
        if (contexts.size() > 0) {
            String[] aContexts = new String[contexts.size()];
            contexts.copyInto(aContexts);

            StringList objectSelects = new StringList(1);
            objectSelects.add("id");
            objectSelects.add("name");
            // Names of the given context objects, read by ID.
            mlContexts = DomainObject.getInfo(context, aContexts, objectSelects);
        }

        // No contexts found gives a bare Boolean; one context gives the Boolean inside its
        // Context; several give Contexts inside a MultiContextView.
        if (mlContexts.size() == 0) {
            if (value) {
                sbTemp.append("<Cfg:Boolean>true</Cfg:Boolean>");
            } else {
                sbTemp.append("<Cfg:Boolean>false</Cfg:Boolean>");
            }
        } else {
            if (mlContexts.size() > 1) {
                sbTemp.append("<Cfg:MultiContextView>");
            }
            for (int i = 0; i < mlContexts.size(); i++) {
                Map mapContext = (Map) mlContexts.get(i);
                // Names are HTML-encoded so quotes or ampersands in a name do not break the
                // attribute.
                sbTemp.append("<Cfg:Context HolderType=\"Model\" HolderName=\""
                        + XSSUtil.encodeForHTML(context, (String) mapContext.get("name")) + "\">");

                if (value) {
                    sbTemp.append("<Cfg:Boolean>true</Cfg:Boolean>");
                } else {
                    sbTemp.append("<Cfg:Boolean>false</Cfg:Boolean>");
                }
                sbTemp.append("</Cfg:Context>");
            }
            if (mlContexts.size() > 1) {
                sbTemp.append("</Cfg:MultiContextView>");
            }
        }

        sbTemp.append("</Cfg:Expression>");
        sbTemp.append("</Cfg:CfgEffectivityExpression>");
        mapRet.put(XML_EXPRESSION, sbTemp.toString());

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return mapRet;
    }

    /**
     * Sets the query mode that will be used for the expression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param sQueryMode the query mode for the XML expression
     */
    void setQueryMode(Context context, String sQueryMode) {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "setQueryMode");
        // Null, "null" or empty become Strict; getXML tests only for "150".
        if (null == sQueryMode || "null".equalsIgnoreCase(sQueryMode) || sQueryMode.length() == 0) {
            sQueryMode = XML_QUERY_MODE_STANDARD;
        }
        _queryMode = sQueryMode;
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Verify if the expression contains relational type
     *
     * @param context the eMatrix <code>Context</code> object
     * @return true if there is at least one relational type
     */
    boolean containsRelationalType(Context context) {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "containsRelationalType");
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        // Set during parsing and never cleared.
        return _containsRelational;
    }

    /**
     * Gets the usage of global value in the Context.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return boolean true or false
     */
    boolean usesGlobalContext(Context context) {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "usesGlobalContext");
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        // Set by populateEffectivityConditions once a context named Global is seen.
        return _usesGlobalContext;
    }

    /**
     * This method validate the context usage in an expression.The global configuration context cannot be combined with other configuration context in the same
     * expression. An exception is thrown for the use case where both 'Global' and other context exist in the same expression.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return boolean true (only if global is not used with other context)
     * @throws FrameworkException if validation fails
     */
    boolean validateContextUsage(Context context) throws FrameworkException {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "validateContextUsage");

        // Global combined with any other context fails. Contexts c1 (Global) and c2 give two keys
        // with the flag set, so an error is thrown; Global alone passes.
        if ((getEffectivityContexts(context).keySet().size() > 1) && usesGlobalContext(context)) {
            String sNLSError = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
                    "General.Error.UnsupportedGlobalWithMultipleContexts",
                    "Global configuration context cannot be combined with other configuration context in the same expression. Please either remove the Global configuration context or all other configuration contexts.");
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(sNLSError);
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return true;
    }

    /**
     * This method validate the criterion definition usage in an expression. Date and relational criteria cannot be combined.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return boolean true (only if there is no unsupported criterion definition combined in the same expression)
     * @throws FrameworkException if validation fails
     */
    boolean validateEffectivityDefinition(Context context) throws FrameworkException {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "validateEffectivityDefinition");
        // Effectivity names used by the operands. Only global date (category date) and relational
        // are checked against each other.
        StringList slEffNames = getAllEffectivityTypes(context);
        boolean isRelational = false;
        boolean isDate = false;

        for (int i = 0; i < slEffNames.size(); i++) {

            // get the category type of the effectivity name defined in the condition
            String effCategoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType",
                    (String) slEffNames.get(i), null);

            if (effCategoryType.equals("date")) {
                isDate = true;
            } else if (effCategoryType.equals("relational")) {
                isRelational = true;

            }

            // Fails as soon as both have been seen, in either order.
            if (isDate && isRelational) {
                String sNLSError = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
                        "General.Error.UnsupportedDateWithRelational",
                        "Date is not supported with Relational effectivity type. Please remove one of the effectivity types from the admin property for this relationship or type.");
                ConfigTrace.TraceOut("ConfigExpressionModeler");
                throw new FrameworkException(sNLSError);
            }
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return true;
    }

    /**
     * Gets a list of all Context Physical ID.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return the list of context physical IDs
     */
    StringList getContextPhysIdList(Context context) {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getContextPhysIdList");
        // Built lazily when getXML has not built it yet; later changes to the conditions do not
        // rebuild it here.
        if (null == _ContextPhysIdList) {
            _ContextPhysIdList = new StringList();
            for (int idx = 0; idx < _EffConditions.size(); idx++) {
                EffectivityCondition effCond = (EffectivityCondition) _EffConditions.get(idx);
                if ((null != effCond._configContextId) && !_ContextPhysIdList.contains(effCond._configContextId)) {
                    _ContextPhysIdList.add(effCond._configContextId);
                }
            }
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return _ContextPhysIdList;
    }

    /**
     * Generates XML from information concerning the model and the impacted objects
     *
     * @param context the eMatrix <code>Context</code> object
     * @param dataMap a map containing the information concerning the expression, including the context Id
     * @return the expression concerning the model and the impacted operations
     */
    static protected String generateXMLExpressionForDisplay(Context context, Map dataMap) throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "generateXMLExpressionForDisplay");
        try {
            // Null or empty data gives an empty text.
            if (null == dataMap || dataMap.size() < 1) {
                ConfigTrace.TraceOut("ConfigExpressionModeler");
                return "";
            }

            String modifiedExpr = "";
            String contextModelId = (String) dataMap.get("contextModelId");
            String changeId = "";
            MapList listApplicableItems = (MapList) dataMap.get("applicableItemsList");
            String rootItemId = "";
            StringList objectSelects = new StringList(3);
            objectSelects.add(DomainObject.SELECT_ID);
            objectSelects.add(DomainObject.SELECT_TYPE);
            objectSelects.add(DomainObject.SELECT_NAME);
            objectSelects.add("physicalid");

            boolean isReferenceSet = (null != contextModelId && !"null".equalsIgnoreCase(contextModelId)
                    && contextModelId.length() >= 1);

            // Without contextModelId, the first item's parentId gives the reference object.
            if (!isReferenceSet && null != listApplicableItems && !listApplicableItems.isEmpty()) {
                Map refMapT = (Map) listApplicableItems.get(0);
                contextModelId = (String) refMapT.get("parentId");
            }

            // The reference object's type and name become the Context HolderType and HolderName.
            DomainObject dmObj = DomainObject.newInstance(context, contextModelId);
            Map referenceDocInfo = dmObj.getInfo(context, objectSelects);
            if (null != listApplicableItems && !listApplicableItems.isEmpty()) {

                // A CfgChangeExpression document: a default namespace without prefix, an xs prefix
                // for the xsi namespace, and the change schemaLocation.
                Document cfgChangeExprDoc = new Document();
                Namespace ns = Namespace.getNamespace(CFFEffectivityExpression.XML_DEFAULT_NAMESPACE);
                Element cfgChangeExprElem = new Element("CfgChangeExpression", ns);
                Namespace xs = Namespace.getNamespace("xs", CFFEffectivityExpression.XML_XSI_NAMESPACE);
                cfgChangeExprElem.addNamespaceDeclaration(xs);
                cfgChangeExprElem.setAttribute("schemaLocation", CFFEffectivityExpression.XML_LOCATION_CHANGE_NAMESPACE, xs);
                cfgChangeExprDoc.setRootElement(cfgChangeExprElem);

                Element cfgExprElem = new Element(CFFEffectivityExpression.XML_EXPRESSION_ELEM, ns);
                cfgChangeExprElem.addContent(cfgExprElem);

                Element cfgParentExprElem = null;
                Element effElement = null;

                cfgParentExprElem = cfgExprElem;
                effElement = new Element(CFFEffectivityExpression.XML_CONTEXT_ELEM, ns);
                effElement.setAttribute(CFFEffectivityExpression.XML_HOLDERTYPE_ATTRIBUTE,
                        (String) referenceDocInfo.get("type"));
                effElement.setAttribute(CFFEffectivityExpression.XML_HOLDERNAME_ATTRIBUTE,
                        (String) referenceDocInfo.get("name"));
                cfgParentExprElem.addContent(effElement);

                // The first item's type decides the TreeSeries type for all items. A type that is
                // neither a Products kind nor a manufacturing plan kind leaves the Context empty.
                String itemType = (String) ((Map) listApplicableItems.get(0)).get("type");
                Element cfgTreeSeriesElem = null;
                if (mxType.isOfParentType(context, itemType, CFFEffectivityExpression.SERIES_TYPE_PRODUCTS)) {
                    cfgTreeSeriesElem = new Element(CFFEffectivityExpression.XML_TREESERIES_ELEM, ns);
                    cfgTreeSeriesElem.setAttribute("Type", CFFEffectivityExpression.XML_TREESERIES_TYPE_PRODUCT);
                    cfgTreeSeriesElem.setAttribute(CFFEffectivityExpression.XML_NAME_ATTRIBUTE, (String) referenceDocInfo
                            .get("name"));
                } else if (mxType.isOfParentType(context, itemType, CFFEffectivityExpression.SERIES_TYPE_MANUFACTURING_PLAN)) {
                    cfgTreeSeriesElem = new Element(CFFEffectivityExpression.XML_TREESERIES_ELEM, ns);
                    cfgTreeSeriesElem.setAttribute("Type", CFFEffectivityExpression.XML_TREESERIES_TYPE_MP);
                    cfgTreeSeriesElem.setAttribute(CFFEffectivityExpression.XML_NAME_ATTRIBUTE, (String) referenceDocInfo
                            .get("name"));
                }
                if (null != cfgTreeSeriesElem) {
                    effElement.addContent(cfgTreeSeriesElem);

                    Iterator itBreakdownSeries = listApplicableItems.iterator();
                    while (itBreakdownSeries.hasNext()) {
                        Map applicableItemMAP = (Map) itBreakdownSeries.next();

                        // Each non-empty item becomes a Tree whose Root holds its name, revision
                        // and type; empty maps are skipped.
                        if (null != applicableItemMAP && !applicableItemMAP.isEmpty()) {
                            Element cfgTreeSeriesRootElem = new Element(CFFEffectivityExpression.XML_TREE_ELEM, ns);
                            cfgTreeSeriesElem.addContent(cfgTreeSeriesRootElem);

                            Element cfgTreeSeriesRootRootElem = new Element(CFFEffectivityExpression.XML_TREEROOT_ELEMENT, ns);
                            cfgTreeSeriesRootRootElem.setAttribute(CFFEffectivityExpression.XML_NAME_ATTRIBUTE,
                                    (String) applicableItemMAP.get("name"));
                            cfgTreeSeriesRootRootElem.setAttribute(CFFEffectivityExpression.XML_REVISION_ATTRIBUTE,
                                    (String) applicableItemMAP.get("revision"));
                            cfgTreeSeriesRootRootElem.setAttribute("Type", (String) applicableItemMAP.get("type"));
                            cfgTreeSeriesRootElem.addContent(cfgTreeSeriesRootRootElem);
                        }
                    }
                }

                // Serialized with the default XMLOutputter format.
                XMLOutputter out = new XMLOutputter();
                modifiedExpr = out.outputString(cfgChangeExprDoc);
            }

            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return modifiedExpr;
        } catch (Exception e) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw e;
        }
    }

    /**
     * Stores the given list itself, not a copy; getDictionaryXML may later add to it.
     */
    void setDictionry(StringList dictionary) {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "setDictionry");
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        _expressionDictionary = dictionary;
    }

    /**
     * Returns the stored list, which other code extends in place.
     */
    StringList getDictionry() {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getDictionry");
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return _expressionDictionary;
    }

    /**
     * Returns the nearest Context ancestor of the element, or null when there is none; a Date
     * under Context/AND gives that Context.
     */
    private Element findParentContextElement(Context context, Element dateElem) throws Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "findParentContextElement");

        Element parentElem = dateElem.getParentElement();
        String sParentName = "";
        boolean isEffContext = false;
        while (null != parentElem && !isEffContext) {
            sParentName = parentElem.getName();
            if (XML_CONTEXT_ELEM.equals(sParentName)) {
                isEffContext = true;
                break;
            }
            parentElem = parentElem.getParentElement();
        }
        if (!isEffContext) {
            parentElem = null;
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return parentElem;
    }

    /**
     * Sets the map of physicalId and relevant data obtained from the effectivity expression usage.
     *
     * @param usageMap a map of key / value consisting of physicalId and relevant data obtained from the effectivity expression usage
     */
    void setUsageDataMap(Map usageMap) {
        // The map is kept by reference and becomes the cache read by getContextDataByPhysicalId.
        ConfigTrace.TraceIn("ConfigExpressionModeler", "setUsageDataMap");

        _usageDataMap = usageMap;
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Gets a map of key / value consisting of physicalId and relevant data obtained from the effectivity expression usage
     *
     * @return java.Map
     */
    Map getUsageDataMap() {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getUsageDataMap");
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return _usageDataMap;
    }

    /**
     * Returns the preset dictionaries, or generates them once from the expression's contexts and
     * criteria types and stores them.
     */
    protected StringList getDictionaryXML(Context context) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getDictionaryXML");
        StringList dicList = getDictionry();
        if (null == dicList || dicList.isEmpty()) {

            // Context IDs come from getEffectivityContexts; the usage lists are not used here.
            Set dictionaryIds = getEffectivityContexts(context).keySet();

            List lstDictionaryIds = new StringList();

            for (Iterator iterator = dictionaryIds.iterator(); iterator.hasNext();) {
                String strContext = (String) iterator.next();
                lstDictionaryIds.add(strContext);
            }

            // getting a list of criteria types from the effectivity usage

            StringList lstCategoryTypes = new StringList();

            if (_criteriaTypes != null && !_criteriaTypes.isEmpty()) {
                for (Iterator iterator = _criteriaTypes.iterator(); iterator.hasNext();) {
                    String strCriteria = (String) iterator.next();
                    lstCategoryTypes.add(strCriteria);
                }
            }

            // The static generateExpressionContext(Context, List, List) is called by reflection.
            Class csR = Class.forName("com.calnera.apps.effectivity.ConfigEngineServices");
            Method exprMethod = csR.getDeclaredMethod("generateExpressionContext", Context.class, List.class, List.class);
            IConfigExpressionServices.ExpressionContext expCntxt = (IConfigExpressionServices.ExpressionContext) exprMethod
                    .invoke(null, context, lstDictionaryIds, lstCategoryTypes);

            // The dictionaries are added to the same list object, which is then stored, so later
            // calls return it without generating again.
            dicList.addAll(expCntxt.listDictionaries);
            setDictionry(dicList);
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return dicList;
    }

    /**
     * Serializes this expression as a change expression; the change root is used only when this
     * call builds the document.
     */
    String getCfgChangeXMLExpression(Context context) throws Exception {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getCfgChangeXMLExpression");
        Map mapXMLStrings = new HashMap();
        mapXMLStrings = getXML(context, false, false, true);
        String sXMLReturn = "";

        try {
            // Missing or "null" XML gives an empty text.
            if (isLocalNotNull((String) mapXMLStrings.get(XML_EXPRESSION))) {
                sXMLReturn = (String) mapXMLStrings.get(XML_EXPRESSION);
            }
        } catch (Exception efex) {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(efex.getMessage());
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return sXMLReturn;
    }

}
