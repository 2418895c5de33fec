/*
 * Holds an effectivity expression as actual text and converts it to and from XML expression and
 * dictionary documents. The actual text is made of "@EF_" keyword operands carrying PHY@EF: or
 * IDX@EF: ids, joined by AND, OR and NOT. Constructors take that text, mapping index ids to
 * physical ids first, or rebuild it from XML with the recursive parseXML, which resolves names
 * through the dictionary roots in _rootElemDDVect. populateEffectivityConditions then splits the
 * text into the flat _EffConditions list that the display, row, type and context queries walk.
 * getXML goes the other way through parseExpr and getLeftRightExpr, reusing Context and dictionary
 * elements and caching object data in _usageDataMap.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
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
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.jdom.transform.JDOMSource;
import com.calnera.util.MxXMLUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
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

public class EffectivityExpression {   	

	/**
	 * Flat, ordered list of EffectivityCondition objects built by populateEffectivityConditions:
	 * operand conditions interleaved with the operator and parenthesis tokens found between them,
	 * in text order. It stays null when the id-mapping constructor gets blank text, and getXML and
	 * getEffectivityByContext expect it to be set.
	 */
	private Vector _EffConditions;
	/**
	 * Actual expression text. Besides ordinary operand text it may be EFF_VALID, EFF_INVALID,
	 * DENIED_ACCESS or blank, and getXML overwrites a blank value with a single space when a
	 * filter is requested.
	 */
	private String _actualEffExpr;

    // Begin XML strings
	private static final String XML_ROOT_ELEM = "<CfgEffectivityExpression></CfgEffectivityExpression>"; //$NON-NLS-1$
    /**
     * Root element templates parsed by getXML. Which one is used follows the filter and
     * isForFullExpression flags, and the matching schemaLocation constant is set beside it.
     */
    private static final String XML_ROOT_FILTER_ELEM = "<CfgFilterExpression></CfgFilterExpression>"; //$NON-NLS-1$
    private static final String XML_DEFAULT_NAMESPACE = "urn:com:lanvebex:config"; //$NON-NLS-1$
    private static final String XML_XSI_NAMESPACE ="http://www.w3.org/2001/XMLSchema-instance"; //$NON-NLS-1$
    private static final String XML_LOCATION_NAMESPACE = "urn:com:lanvebex:config CfgEffectivityExpression.xsd"; //$NON-NLS-1$
    private static final String XML_LOCATION_FILTER_NAMESPACE = "urn:com:lanvebex:config CfgFilterExpression.xsd"; //$NON-NLS-1$
    private static final Namespace DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", "urn:com:lanvebex:config"); //$NON-NLS-1$ //$NON-NLS-2$

    private static final String XML_EXPRESSION_ELEM = "Expression"; //$NON-NLS-1$
    private static final String XML_QUERY_ELEM = "FilterSelection"; //$NON-NLS-1$
    private static final String XML_DATE_ELEM = "Date"; //$NON-NLS-1$
    private static final String XML_SEQUENCE_ELEM = "Series"; //$NON-NLS-1$
    private static final String XML_INTERVAL_ELEM = "Interval"; //$NON-NLS-1$
    private static final String XML_AND_ELEM = "AND"; //$NON-NLS-1$
    private static final String XML_OR_ELEM = "OR"; //$NON-NLS-1$
    private static final String XML_NOT_ELEM = "NOT"; //$NON-NLS-1$
    private static final String XML_BOOLEAN_ELEM = "Boolean"; //$NON-NLS-1$
    private static final String XML_SINGLE_ELEM = "SingleValue"; //$NON-NLS-1$
    /**
     * Written by parseXML in place of a missing From or To element and then turned into "^", the
     * open-end mark of the actual text.
     */
    private static final String XML_INF_VALUE = "INF"; //$NON-NLS-1$
    private static final String XML_DATA = "xmlData"; //$NON-NLS-1$
    private static final String XML_QUERY_MODE_ATTRIB = "SelectionMode"; //$NON-NLS-1$
    private static final String XML_NAME_ATTRIBUTE = "Name";
    private static final String XML_DATE_NAME_VALUE = "date";
    /**
     * Default query mode; only the text "150" given to setQueryMode switches getXML to
     * XML_QUERY_MODE_150.
     */
    private static final String XML_QUERY_MODE_STANDARD = "Strict"; //$NON-NLS-1$
    private static final String XML_QUERY_MODE_150 = "150%"; //$NON-NLS-1$
    
    private static final String XML_DICTIONARY_ROOT_ELEM = "<CfgDictionary/>"; //$NON-NLS-1$
    private static final String XML_DICTIONARY_DEFAULT_NAMESPACE = "urn:com:lanvebex:config:dictionary"; //$NON-NLS-1$
    private static final String XML_DICTIONARY_LOCATION_NAMESPACE = "urn:com:lanvebex:config:dictionary CfgDictionaryDefinition.xsd"; //$NON-NLS-1$
    private static final String XML_DICTIONARY_LOCATION_NAMESPACEV2 = "urn:com:lanvebex:config:dictionary CfgDictionaryDefinitionV2.xsd"; //$NON-NLS-1$
    private static final String XML_DICTIONARY_LOCATION_NAMESPACEV3 = "urn:com:lanvebex:config:dictionary CfgDictionaryDefinitionV3.xsd"; //$NON-NLS-1$
    private static final Namespace DICTIONARY_DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", "urn:com:lanvebex:config:dictionary"); //$NON-NLS-1$ //$NON-NLS-2$
    private static final String XML_CFGKEY_ATTRIBUTE = "Uuid"; //$NON-NLS-1$
    /**
     * Uuid of the placeholder dictionary that getXMLForOperandEffectivityCondition adds for a date
     * operand without context in a filter. addToDictionaryContext treats a dictionary carrying
     * this Uuid as belonging to whichever context asks next and then overwrites its Uuid and Name.
     */
    private static final String XML_CFGKEY_VALUE = "12345678901234567890123456789012"; //$NON-NLS-1$
    private static final String XML_CFGKEY_DATE_VALUE = "12345678901234567890123456789023";//$NON-NLS-1$
    // End XML strings

    private static final String XML_CHANGEREF_ELEM = "OperationHandler"; //$NON-NLS-1$
    private static final String XML_VALUE_ATTRIBUTE = "Value"; //$NON-NLS-1$

    // XML strings for Date
    private static final String XML_FROM_ELEM = "From"; //$NON-NLS-1$
    private static final String XML_TO_ELEM = "To"; //$NON-NLS-1$
    private static final String XML_TYPE_ATTRIBUTE = "Type"; //$NON-NLS-1$
    private static final String XML_DATE_TYPE = "DWS"; //$NON-NLS-1$
    private static final String XML_CHANGE_TYPE = "Change"; //$NON-NLS-1$
    private static final String XML_SERIES_TYPE_UNIT = "Unit"; //$NON-NLS-1$
    private static final String XML_MODELVIEWS_ELEM = "ModelViews"; //$NON-NLS-1$
    private static final String XML_MODEL_ELEM = "Model"; //$NON-NLS-1$
    private static final String XML_OPERATIONHANDLERID_ATTRIBUTE = "OperationHandlerId"; //$NON-NLS-1$

    // Used once everything is parsed
    public static final String COMPILED_BINARY_EXPR = "compiledBinary"; //$NON-NLS-1$
    /**
     * Keys of the map returned by getCompiledBinary. For an empty expression all five are filled
     * with an empty string or an empty list instead of engine output.
     */
    public static final String BINARY_EXPR = "binaryExpr"; //$NON-NLS-1$
    public static final String CRITERIA_CFGKEY = "criteriaCfgKey"; //$NON-NLS-1$
    public static final String CRITERIA_DICTIONARY = "criteriaDictionaryKey"; //$NON-NLS-1$
    public static final String IMPACTING_CRITERIA = "impactingCriteriaKey"; //$NON-NLS-1$

    /**
     * Keys of the map returned by getXML: the expression XML as a String and the dictionaries as a
     * StringList, the latter only when dictionaries were requested.
     */
    public static final String XML_EXPRESSION = "xmlExpression"; //$NON-NLS-1$
    public static final String XML_DICTIONARY = "xmlDictionary"; //$NON-NLS-1$

    // XML strings for the Out XML
    private static final String XML_CONTEXT_ELEM = "Context"; //$NON-NLS-1$
    private static final String XML_HOLDERTYPE_ATTRIBUTE = "HolderType"; //$NON-NLS-1$
    private static final String XML_HOLDERNAME_ATTRIBUTE = "HolderName"; //$NON-NLS-1$
    private static final String XML_HOLDERTYPE_ATTRIBUTE_VALUE = "Model"; //$NON-NLS-1$
    private static final String XML_FEATURE_TYPE_ATTRIBUTE_VALUE = "ConfigFeature";
    private static final String XML_SELECTION_TYPE_ATTRIBUTE = "SelectionType"; //$NON-NLS-1$
    private static final String XML_ISEXCLUDED_ATTRIBUTE = "IsExcluded"; //$NON-NLS-1$
    private static final String XML_TREESERIES_ELEM = "TreeSeries"; //$NON-NLS-1$
    private static final String XML_SERIESOBJECT_ELEM = "SeriesObject"; //$NON-NLS-1$
    private static final String XML_SEQUENCENUMBER_ELEM = "SequenceNumber"; //$NON-NLS-1$
    private static final String XML_TREESERIES_TYPE_PRODUCT = "ProductState"; //$NON-NLS-1$
    private static final String XML_TREESERIES_TYPE_MP = "ManufPlan"; //$NON-NLS-1$
    private static final String XML_MANUFPLAN_ELEM = "ManufPlan"; //$NON-NLS-1$
    private static final String XML_PRODUCT_STATE_ATTRIBUTE = "ProductState"; //$NON-NLS-1$
    private static final String XML_MANUFACTURING_PLAN_ATTRIBUTE = "ManufPlan"; //$NON-NLS-1$
    /**
     * Resolved from the schema property once, at class load, and compared by
     * generateXMLExpressionForDisplay against the type of the first applicable item.
     */
    private static final String SERIES_TYPE_MANUFACTURING_PLAN = PropertyUtil.getSchemaProperty("type_ManufacturingPlan"); //$NON-NLS-1$
    private static final String XML_REVISION_ATTRIBUTE = "Revision";
    private static final String XML_STATE_ELEM = "State";
    private static final String SERIES_TYPE_PRODUCTS = "Products";

    //Constants for Milestones Strings.
    private static final String MILESTONETRACK_MAP_KEY = "milestoneTrackMap";
    private static final String DISCIPLINE_LIST_KEY = "disciplineList";
    private static final String XML_HOLDER_TYPE_ATTRIBUTE = "HolderType"; //$NON-NLS-1$
    private static final String XML_HOLDER_NAME_ATTRIBUTE = "HolderName"; //$NON-NLS-1$
    private static final String XML_TREE_ELEM = "Tree";
    private static final String XML_ROOT_TEXT_ELEM = "Root";

    /**
     * Set to true at the start of each getXML call and cleared after the first context-free date
     * operand of a filter adds the placeholder date dictionary, so that dictionary is added at
     * most once per call.
     */
    private boolean _addDateDictionary = false;
    /**
     * Held per instance; getXML clears both lists on every call.
     */
    private StringList _dictionaryList = new StringList(1);
    private StringList _relationalListDictionary = new StringList(1);
    private static final String XML_RELATIONAL_ELEM = "Feature";
    private static final String XML_RELATIONAL_NAME_VALUE = "characteristic";
    private static final String XML_FEATURE_ELEM = "Feature"; 
    //Milestones
    private static final String XML_MILESTONESTRACK_ELEM = "MilestonesTrack";
    private static final String XML_MILESTONE_ELEM = "Milestone";
    private static final String XML_DISCIPLINE_ATTRIBUTE = "Discipline";
    private static final String XML_DATE_ATTRIBUTE = "Date";
    private static final String XML_DESCRIPTION_ATTRIBUTE = "Description";
    private static final String XML_TREEEVALINDEX_ATTRIBUTE =  "TreeEvalIndex";

     
    /**
     * Default SelectionType written to a new dictionary Feature entry when the object has no
     * usable selection type value.
     */
    private static final String XML_SINGLE_ATTRIBUTE_VALUE = "Single";
    /**
     * Hard-coded effectivity types.
     */
    static final String EFF_INVALID = "EFF_INVALID";
    /**
     * An actual expression equal to either constant is a single hard-coded operand;
     * populateEffectivityConditions also splits on EFF_INVALID inside longer text.
     */
    static final String EFF_VALID = "EFF_VALID";
    
    /**
     * Category type for hard-coded effectivity.
     */
    private static final String CATEGORY_TYPE_BOOLEAN = "boolean";    

    
    // Begin XML strings
    /**
     * Root element for change expression.
     */    
    private static final String XML_ROOT_CHANGE_ELEM = "<CfgChangeExpression></CfgChangeExpression>";
    
    /**
     * Location of the schema for CfgChangeExpression.xsd
     */
    private static final String XML_LOCATION_CHANGE_NAMESPACE = "urn:com:lanvebex:config CfgChangeExpression.xsd";
    
    /**
     * Indicates the list of effectivities to use in processing expression.
     */
    private StringList _effList = null;
    
    /**
     * Parsed dictionary root elements shared by both directions. Constructors fill it from
     * dictionary strings, parseXML reads it to turn names into Uuids, and getXML fills, replaces
     * and serializes it. Entries are matched by their Uuid attribute, which may carry quote
     * characters that the readers strip before comparing.
     */
    private Vector<Element> _rootElemDDVect;

    /**
     * XML Elements for MultiContextView
     */
    private static final String XML_MULTIContextVIEW_ELEM = "MultiContextView";  
    
    /**
     * Physical ids of the contexts used by the expression.
     */
    private StringList _ContextPhysIdList = null;
    
    /**
     * Element names for the series and milestone trees; a Leaf is written only when the range has
     * a closed upper end.
     */
    private static final String XML_TREE_SINGLE_ELEMENT = "Single";
    private static final String XML_TREE_ELEMENT = "Tree";
    private static final String XML_TREEROOT_ELEMENT = "Root";
    private static final String XML_TREELEAF_ELEMENT = "Leaf";

    /**
     * Schema name of the selection type attribute, resolved at class load. The select expression
     * below is requested for relational operands and read back by addToDictionaryContext as the
     * Feature SelectionType.
     */
    public static final String ATTRIBUTE_CONFIGURATION_SELECTION_TYPE       = PropertyUtil.getSchemaProperty("attribute_ConfigurationSelectionType");
    public static final String SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE = "attribute["+ATTRIBUTE_CONFIGURATION_SELECTION_TYPE +"]"; 
    
    /**
     * Set by populateEffectivityConditions when any operand's categoryType setting is "series";
     * getXML then writes every dictionary through an XMLOutputter instead of the Transformer.
     */
    private boolean _containsSeries = false;

    /**
     * Set by populateEffectivityConditions when any operand's categoryType setting is
     * "relational"; containsRelationalType returns it.
     */
    private boolean _containsRelational = false;
    
    /**
     * Becomes true once an operand's context object is named "Global";
     * populateEffectivityConditions stops checking after the first match, and validateContextUsage
     * reads it.
     */
    private boolean _usesGlobalContext = false;
    
    /**
     * Memo for getEffectivityContexts, computed on the first call and returned unchanged
     * afterwards, so later changes to _EffConditions are not reflected in it.
     */
    private Map _contextUsageMap = null;
    
    /**
     * Cache from physical id to the info map of that object, filled and merged by
     * getContextDataByPhysicalId and shared by every lookup this instance makes.
     */
    private Map _usageDataMap = null;
    
    /**
     * Read only by getXML for filters; setQueryMode replaces null, "null" or empty input with the
     * Strict default.
     */
    private String _queryMode = XML_QUERY_MODE_STANDARD;
    
    /**
     * Separator between an id and a trailing name or dictionary id in the actual text, as in
     * "PHY@EF:id~name" handled by getActualExprWithIndex.
     */
    public static final String RELATIONAL_CONTEXT_DELIMITER = "~";
    public static final String DATA_DELIMITER = "~";
    /**
     * AND/OR/NOT nesting depth while parseXML runs.
     */
    private int oprCnt = 0;
    /**
     * Dictionaries supplied through setDictionry. When non-empty, getCompiledBinary sends them
     * instead of generated ones, and series operands use them in place of generated dictionaries.
     */
    private StringList _expressionDictionary = new StringList(); //Added to hold dictionary for the expression.
    /**
     * Sentinel actual text; the display and row methods return it unchanged instead of walking the
     * conditions, and getActualExprWithIndex leaves it unmapped.
     */
    static final String DENIED_ACCESS = "#DENIED!";
    
    /**
     * Wraps the actual text directly. The assert runs only when assertions are enabled, and any
     * failure while splitting the text is rethrown as a FrameworkException carrying only the
     * original message.
     */
    protected EffectivityExpression(Context context, String actualEffExpr)
            throws FrameworkException {
        try {
            assert(actualEffExpr!=null);
            _actualEffExpr = actualEffExpr;
            populateEffectivityConditions(context);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex.getMessage());
        }
    }
    
    /**
     * Same as the plain constructor, but first rewrites each index id "IDX@EF:<logical>" into
     * "PHY@EF:<physical>" using the map, the reverse of getActualExprWithIndex. Blank text is kept
     * and no conditions are built, leaving _EffConditions null. Exceptions propagate unwrapped
     * here.
     */
    protected EffectivityExpression(Context context, String actualEffExpr, Map physHash)
    throws Exception{
        assert(physHash!=null && !physHash.isEmpty() && actualEffExpr!=null);
        _actualEffExpr = actualEffExpr;
        if (!_actualEffExpr.trim().isEmpty())
        {            
            Set<String> keySet = physHash.keySet();
            String logical = null;
            String physical = null;
            for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
                logical = (String) iterator.next();
                physical = (String) physHash.get(logical);
                // An id is replaced only when followed by one of the five delimiters '[', '~',
                // '-', ',' or ']', so logical id 1 does not also rewrite id 12: with map {1=ab},
                // "IDX@EF:1[" becomes "PHY@EF:ab[" while "IDX@EF:12[" stays. The bracket is
                // escaped because replaceAll takes a regular expression.
                _actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:"+logical+"\\"+"[", "PHY@EF:"+physical+"\\"+"[");
                _actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:"+logical+"~", "PHY@EF:"+physical+"~");
                _actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:"+logical+"-", "PHY@EF:"+physical+"-");
                _actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:"+logical+",", "PHY@EF:"+physical+",");
                _actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:"+logical+"]", "PHY@EF:"+physical+"]");
            }
            populateEffectivityConditions(context);
        }
    }

	/**
	 * Builds from an XML expression, its dictionaries and optional effectivity names that restrict
	 * which names parseXML may choose. When no usable dictionary is given, dictionaries are
	 * generated from the Model objects named by the Context elements of the expression. In both
	 * branches every dictionary is parsed into _rootElemDDVect before conversion, and the
	 * resulting text is then split into conditions.
	 */
	public EffectivityExpression(Context context, String strExpression,
			StringList strArrDictionary ,StringList strArrEffectivityNames) throws FrameworkException {
		try {
			assert (strExpression != null);
			// A null or empty list, a null first entry, or the literal "null" as first entry all
			// count as having no dictionary.
			if ((strArrDictionary == null || strArrDictionary.isEmpty()) || (strArrDictionary.get(0) == null)|| ("null".equalsIgnoreCase((String)strArrDictionary.get(0)))){

				StringList slConfigContextList = new StringList();
				Element oEleRootFromXMLStr = null;


				SAXBuilder builder = new SAXBuilder();
				// The parser rejects DOCTYPE declarations and does not resolve external entities;
				// every SAXBuilder in this class is set up the same way before it reads expression
				// or dictionary text.
				builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$

				StringReader inputstrEXP = new StringReader(strExpression);
				Document returndoc = builder.build(inputstrEXP);
				oEleRootFromXMLStr = returndoc.getRootElement();
				Element cfgExpression = oEleRootFromXMLStr
						.getChild("Expression", DEFAULT_NAMESPACE);

				// Collects every HolderName from Context elements under the Expression element,
				// duplicates included.
				StringList productList = parseXMLForModelNames(context,
						cfgExpression);

				if (strArrDictionary == null) {
					strArrDictionary = new StringList();
				}
				// A caller-supplied list is cleared and refilled in place, so the caller sees the
				// generated dictionaries afterwards.
				strArrDictionary.clear();

				if (!productList.isEmpty()) { // if productList is not empty

					// Construct Object WhereExp
					String modelType = PropertyUtil.getSchemaProperty(context,
							"type_Model");

					// Add the modelId into the modelIds array
					StringList strArrModelIds = new StringList();

					String typeAndRevisionPattern = "*";

					StringList objectSelects = new StringList();
					objectSelects.add("id");

					StringBuffer strNamePattern = new StringBuffer();
					// Joins the model names with commas into one name pattern, e.g. ["M1","M2"]
					// gives "M1,M2", so a single findObjects query returns all of them.
					for (int iCtr = 0; iCtr < productList.size(); iCtr++) {
						String strModelName = (String) productList.get(iCtr);
						strNamePattern.append(strModelName);
						if (iCtr < productList.size() - 1) {
							strNamePattern.append(',');
						}
					}

					// Passes the Model type, the joined names, "*" for the remaining patterns and
					// an empty where clause; only the id of each match is selected.
					MapList query = DomainObject.findObjects(context, modelType,
							strNamePattern.toString(), typeAndRevisionPattern,
							typeAndRevisionPattern, typeAndRevisionPattern,
							"", true, objectSelects);

					Iterator mlQueryResultItr = query.iterator();
					while (mlQueryResultItr.hasNext()) {
						Map modelInfoMap = (Map) mlQueryResultItr.next();
						String strModelId = (String) modelInfoMap
								.get("id");
						strArrModelIds.add(strModelId); // Add modelId into a
														// String array
					}

					// The generated dictionaries for all found models become both the parsed roots
					// and the entries of the caller's list.
					slConfigContextList.addAll((Collection) ConfigEngineServices.generateExpressionContext(context, strArrModelIds).listDictionaries); 
					strArrDictionary.addAll(slConfigContextList);

				}

				// After this loop strEffDict holds the last dictionary text, or "" when there are
				// none. Only that one is handed to convertXMLtoActual as its dictionary argument,
				// while all of them sit in _rootElemDDVect for parseXML.
				String strEffDict = "";
				Iterator Itr = strArrDictionary.iterator();
				while (Itr.hasNext()) {

					strEffDict = (String) Itr.next();

					SAXBuilder sXB = new SAXBuilder();
					sXB.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
					sXB.setFeature(
							"http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
					sXB.setFeature(
							"http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$

					StringReader inputstrDIC = new StringReader(strEffDict);
					Document retdoc = sXB.build(inputstrDIC);
					Element rootElement = retdoc.getRootElement();
					if (_rootElemDDVect == null) {
						_rootElemDDVect = new Vector<Element>();
					}
					_rootElemDDVect.add(rootElement);

				}

				// A null or empty name list leaves _effList unset, so parseXML considers all names
				// of a category.
				if (strArrEffectivityNames != null
						&& strArrEffectivityNames.size() > 0) {
					_effList = strArrEffectivityNames;
				}

				_actualEffExpr = convertXMLtoActual(context, strExpression,
						strEffDict);

			} else {

				String strEffDict = "";

				Iterator Itr1 = strArrDictionary.iterator();
				while (Itr1.hasNext()) {

					strEffDict = (String) Itr1.next();

					SAXBuilder sXB = new SAXBuilder();
					sXB.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
					sXB.setFeature(
							"http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
					sXB.setFeature(
							"http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$

					StringReader inputstrDIC = new StringReader(strEffDict);
					Document retdoc = sXB.build(inputstrDIC);
					Element rootElement = retdoc.getRootElement();
					if (_rootElemDDVect == null) {
						_rootElemDDVect = new Vector<Element>();
					}
					_rootElemDDVect.add(rootElement);

				}

				if (strArrEffectivityNames != null
						&& strArrEffectivityNames.size() > 0) {
					_effList = strArrEffectivityNames;
				}

				_actualEffExpr = convertXMLtoActual(context, strExpression,
						strEffDict);

			}
			// Runs once the actual text exists; the first branch may have produced it from
			// dictionaries generated just above.
			populateEffectivityConditions(context);

		} catch (Exception ex) {
			throw new FrameworkException(ex.getMessage());
		}
	}

    /**
     * Builds from one XML expression and one dictionary string; the dictionary is both added to
     * _rootElemDDVect and passed to convertXMLtoActual. cutEffectivity and constraintEffectivity
     * build their results with this form.
     */
    public EffectivityExpression(Context context, String strXMLProdData, String strXMLDictionary)
    throws FrameworkException {
        try {
            assert((strXMLProdData!=null) && (strXMLDictionary!=null));

            SAXBuilder sXB = new SAXBuilder();
            sXB.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
            sXB.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            sXB.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$

            StringReader inputstrDIC = new StringReader(strXMLDictionary);

            Document retdoc = sXB.build(inputstrDIC);
            Element rootElement = retdoc.getRootElement();
            if(_rootElemDDVect == null){
            	_rootElemDDVect = new Vector<Element>();
            	
            }
            _rootElemDDVect.add(rootElement);
            _actualEffExpr = convertXMLtoActual(context, strXMLProdData, strXMLDictionary);
            populateEffectivityConditions(context);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex.getMessage());
        }
    }

    /**
     * Gets all effectivity types used by this expression
     * @param context
     * @return
     */
    StringList getAllEffectivityTypes(Context context)
    {
        // Walks the conditions in order and returns each operand's effectivity name once, skipping
        // operators and null or empty names; an unset or empty condition list gives an empty list.
        StringList effectivitylist = new StringList();

        if ((_EffConditions != null) && (!_EffConditions.isEmpty()))
        {
            for (int i=0; i<_EffConditions.size(); i++)
            {
                EffectivityCondition effCondition = (EffectivityCondition)_EffConditions.elementAt(i);
                if (!effCondition.isOperator(context)){
                    String effName = effCondition.getEffectivityName(context);
                    if (effName!=null && effName.length()>0 && !effectivitylist.contains(effName))
                    {
                        effectivitylist.addElement(effName);
                    }
                }
            }
        }
        return effectivitylist;
    }

    /**
     * Gets effectivity contexts used by this expression.
     * @param context
     * @return a Map whose keys are the Ids of the Products used as contexts, and whose values are the aliases used by the contexts.
     * @throws FrameworkException 
     */
    Map getEffectivityContexts(Context context) throws FrameworkException
    {
        // Null when no conditions were built; otherwise the map is computed once and memoized in
        // _contextUsageMap.
        if (_EffConditions == null)
        {
            return null;
        }

        if (_contextUsageMap == null) {
	        Map hash = new HashMap();	            
	        try
	        {
	            String cid;
	
	            for (int i=0; i<_EffConditions.size(); i++)
	            {
	                EffectivityCondition effCondition = (EffectivityCondition)_EffConditions.elementAt(i);
	                if (!effCondition.isOperator(context))
	                {
	                    cid = effCondition.getConfigContextId(context);
	                    // Operands without a context id, or with the text "null" as id, are left
	                    // out of the map.
	                    if (cid!=null && !"null".equalsIgnoreCase(cid) && !cid.isEmpty()){
	                        StringList aliases;
	                        if (hash.containsKey(cid)){
	                            aliases = (StringList)hash.get(cid);
	                        }else{
	                            aliases = new StringList();
	                        }
	                        // Merges aliases without duplicates: with stored [a,b] and this
	                        // condition's [b,c], removeAll leaves [c] and the stored list becomes
	                        // [a,b,c]. removeAll acts on the list returned by getUsageList.
	                        StringList temp = effCondition.getUsageList(context);
	                        temp.removeAll(aliases);
	                        aliases.addAll(temp);
	                        hash.put(cid, aliases);
	                    }
	                }
	            }
	        }catch (Exception e){
	            throw new FrameworkException(e.getMessage());
	        }   
	        _contextUsageMap = hash;
        }
        return _contextUsageMap;
    }

    /**
     * Turns physical ids back into index ids, the reverse of the mapping constructor. Each key is
     * a physical id or "name|physicalId" and each value an index. Blank text, an empty map and
     * DENIED_ACCESS are returned as they are. Each pair rewrites the running text, so the pairs
     * are applied one after another.
     */
    String getActualExprWithIndex(Context context, Map physToIndexHash)
    {
        assert (physToIndexHash!=null);
        if (!_actualEffExpr.trim().isEmpty() && !physToIndexHash.isEmpty()){
        	if (_actualEffExpr.equals(DENIED_ACCESS)){
        		return _actualEffExpr;
        	}
        	String currExpression = _actualEffExpr;
            Iterator keyValPairs = physToIndexHash.keySet().iterator();
            StringBuffer physKey = new StringBuffer(100);
            StringBuffer indexKey = new StringBuffer(100);
            while(keyValPairs.hasNext()){
            	String physCntx = (String)keyValPairs.next();
                String strIndex = (String) physToIndexHash.get(physCntx);
                // For key "Opt|ab" with index "2", actualName is "Opt" and the id "ab". When the
                // text contains '~' the pattern becomes "PHY@EF:ab~Opt" and the replacement
                // "IDX@EF:2~Opt"; otherwise plain "PHY@EF:ab" becomes "IDX@EF:2".
                int index = physCntx.indexOf("|");
                String actualName = "";
                if(index > -1){
                	actualName = physCntx.substring(0, index);
                	physCntx = physCntx.substring(index+1, physCntx.length());
                }
            	// Both buffers are reused across pairs and emptied here before each one is built.
            	physKey.delete(0, physKey.length());
            	indexKey.delete(0, indexKey.length());
            	physKey.append("PHY@EF:");
            	physKey.append(physCntx);
            	indexKey.append("IDX@EF:");
            	indexKey.append(strIndex);
            	if(actualName.length() > 0 && currExpression.contains("~")){
            		physKey.append("~");
            		physKey.append(actualName);
            		
            		indexKey.append("~");
            		indexKey.append(actualName);
            	}
                
            	// replaceAll treats the physical key as a regular expression and replaces every
            	// occurrence, so the same id appearing in several operands is rewritten
            	// everywhere.
            	currExpression = currExpression.replaceAll(physKey.toString(), indexKey.toString());
            }
            return currExpression;
        }else{
            return _actualEffExpr;
        }
    }

    Map getCompiledBinary(Context context) throws Exception
    {

        // With a dictionary set through setDictionry only the expression XML is needed; otherwise
        // getXML also builds dictionaries from the operands.
        Map mapData = null;

        if (getDictionry().size() > 0){
        	mapData = getXML(context, false, false);
        } else {
        	mapData = getXML(context, false, true);
        }

        Map result = new HashMap();

        String[] expressions = null;
        StringList dictionaries = new StringList();

        try
        {
            String strEffData = (String)mapData.get(EffectivityExpression.XML_EXPRESSION);
            if (strEffData == null || strEffData.isEmpty())
            {
            	strEffData = "";
            }
            expressions = new String[]{strEffData};
            if (this.getDictionry().size() > 0){
            	//The expression's dictionary
            	dictionaries.addAll(this.getDictionry());
            } else {
           	 if (null != mapData.get(EffectivityExpression.XML_DICTIONARY) )
             {
                 dictionaries.addAll((StringList) mapData.get(EffectivityExpression.XML_DICTIONARY));
             }
            }            

            // An empty expression skips the engine and yields empty values under all five keys.
            if ((expressions == null) || (expressions.length<=0) || (expressions[0] == null) || (expressions[0].length()<=0)){
                result.put(COMPILED_BINARY_EXPR, "");
                result.put(BINARY_EXPR, "");
                result.put(CRITERIA_CFGKEY, new LinkedList());
                result.put(CRITERIA_DICTIONARY, new LinkedList());
                result.put(IMPACTING_CRITERIA, new LinkedList());
            } else {

                MapList filterList = new MapList();
                // One expression goes in, so only the first result map is taken; filterList is
                // passed empty.
                List compilerResultList = ConfigEngineServices.generateEffectivityExpressionData(context, expressions, dictionaries, filterList);
                result = (Map) compilerResultList.get(0);
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
        return result;
    }

    public String getDisplayExpression(Context context) throws Exception{

        // Access-denied text is returned as it is rather than split into conditions.
        if (_actualEffExpr.equals(DENIED_ACCESS)){
        	return DENIED_ACCESS;
        }

        // Joins each condition's display text with single spaces, so operators and parentheses
        // come out as their own words; no conditions gives "".
        if ((_EffConditions != null) && (!_EffConditions.isEmpty()))
        {
            String temp  = "";
            for (int i=0; i<_EffConditions.size(); i++)
            {
                EffectivityCondition effCondition = (EffectivityCondition)_EffConditions.elementAt(i);
                temp += effCondition.getDisplayExpression(context);

                if (i != _EffConditions.size()-1)
                {
                    temp += " ";
                }
            }
            return temp;
        }
        return "";
    }

    /**
     * Returns the text as held, which after a getXML call for a blank filter is a single space.
     */
    public String getActualExpr(Context context){
        return _actualEffExpr;
    }

    /**
     * Gives one entry per condition, operators and parentheses included, in text order;
     * DENIED_ACCESS gives a single entry and unset conditions an empty list.
     */
    StringList getActualExprRows(Context context) throws Exception{

        StringList result = new StringList();
        if (_actualEffExpr.equals(DENIED_ACCESS)){
        	result.add(DENIED_ACCESS);
        } else if (_EffConditions != null)
        {
            for (int i=0; i<_EffConditions.size(); i++)
            {
                EffectivityCondition effCondition = (EffectivityCondition)_EffConditions.elementAt(i);
                result.add(effCondition.getActualExpression(context));
            }
        }
        return result;

    }

    /**
     * Same walk as getActualExprRows, with each condition's display text instead of its actual
     * text.
     */
    StringList getDisplayExprRows(Context context) throws Exception{

        StringList result = new StringList();
        if (_actualEffExpr.equals(DENIED_ACCESS)){
        	result.add(DENIED_ACCESS);
        } else if (_EffConditions != null)
        {
            for (int i=0; i<_EffConditions.size(); i++)
            {
                EffectivityCondition effCondition = (EffectivityCondition)_EffConditions.elementAt(i);
                result.add(effCondition.getDisplayExpression(context));
            }
        }
        return result;
    }

    /**
     * Gets the XML, both for the effectivity expression and the dictionary, used by this expression.
     * @param context
     * @param filter - whether a filter expression is built instead of an effectivity expression.
     * @param withDictionary - a boolean indicates whether the dictionary should be included in result. <br>
     * If withDictionary is set to false, the method builds the expression only, and no value is set for XML_DICTIONARY.
     * @return a Map containing the XML for the effectivity expression, and one for the dictionary at XML_EXPRESSION and XML_DICTIONARY respectively.
     * @throws Exception
     */
    Map getXML(Context context, boolean filter, boolean withDictionary)
    throws Exception
    {
    	// The short form never uses the CfgChangeExpression root.
    	return getXML(context,filter,withDictionary,false);
    }
    
    Map getXML(Context context, boolean filter, boolean withDictionary, boolean isForFullExpression) throws Exception{

        // Builds the XML for the current actual text. Order matters: the context id list must be
        // rebuilt before parseExpr, because addToExpressionContext reads it to decide on a
        // MultiContextView. Dictionaries may also be added or replaced during parseExpr, and they
        // are serialized only at the end.
        Map mapData = new HashMap();

        _addDateDictionary = true;
        
        // Each call starts by clearing these lists.
        _dictionaryList.clear();
        _relationalListDictionary.clear();

        // Blank text returns an empty map for an effectivity expression. For a filter it becomes "
        // ", so an empty FilterSelection is still produced without dictionaries, and this write to
        // _actualEffExpr remains after the call.
        if (_actualEffExpr ==null || (_actualEffExpr.trim()).equalsIgnoreCase("")) {
          if (filter == false) {
              return mapData;
          } else {
              _actualEffExpr = " ";
              withDictionary = false;
          }
              
        }
        // Filter wins over isForFullExpression when both are set.
        String xmlContent = XML_ROOT_ELEM;
        if (filter) {
            xmlContent = XML_ROOT_FILTER_ELEM;
        }else if(isForFullExpression){
        	xmlContent = XML_ROOT_CHANGE_ELEM;
        }
        
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$

        StringReader input = new StringReader(xmlContent);
        Document doc = builder.build(input);

        Element rootElem = doc.getRootElement();
        rootElem.setNamespace(DEFAULT_NAMESPACE);

        Namespace ns = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE); //$NON-NLS-1$
        rootElem.addNamespaceDeclaration(ns);

            Attribute attr = new Attribute("schemaLocation", XML_LOCATION_NAMESPACE); //$NON-NLS-1$
            if (filter) {
                attr = new Attribute("schemaLocation", XML_LOCATION_FILTER_NAMESPACE); //$NON-NLS-1$
            }else if(isForFullExpression){
            	attr = new Attribute("schemaLocation", XML_LOCATION_CHANGE_NAMESPACE);
            }
            attr.setNamespace(ns);
            rootElem.setAttribute(attr);

            Element queryElem = null;
            if (filter) {
                queryElem = new Element(XML_QUERY_ELEM, DEFAULT_NAMESPACE);
                // Only "150", in any case, selects the 150% mode; every other stored value, "150%"
                // included, writes Strict.
                if ((_queryMode != null) && (_queryMode.equalsIgnoreCase("150"))) { //$NON-NLS-1$
                    queryElem.setAttribute(XML_QUERY_MODE_ATTRIB, XML_QUERY_MODE_150);
                } else {
                    queryElem.setAttribute(XML_QUERY_MODE_ATTRIB, XML_QUERY_MODE_STANDARD);
                }
            } else {
                queryElem = new Element(XML_EXPRESSION_ELEM, DEFAULT_NAMESPACE);
            }
            
            //Finding the Unique ContextId in EffectivityConditions.
            _ContextPhysIdList =  new StringList();
            // The result is the distinct context ids of the operands, in condition order; more
            // than one makes addToExpressionContext group the Context elements under a
            // MultiContextView.
            for (int i=0; i<_EffConditions.size(); i++){
    			EffectivityCondition effCond = (EffectivityCondition)_EffConditions.get(i);
    			if(effCond._configContextId != null && !_ContextPhysIdList.contains(effCond._configContextId)){
    				_ContextPhysIdList.add(effCond._configContextId);
    			}
            }
            rootElem.addContent(queryElem);

            // The vector must exist with withDictionary set, because operands add dictionaries to
            // it during parseExpr.
            if (withDictionary) {
                if (_rootElemDDVect == null) {
                    _rootElemDDVect = new Vector<Element>();
                }
            }

        // Operand and operator elements are added under queryElem as a side effect; the returned
        // element is not needed here.
        parseExpr(context, null, queryElem, _actualEffExpr, filter, withDictionary);

        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();

        // generate XML for effectivity expression
        StringWriter resultEffXMLStr = new StringWriter();
        StreamResult xmlStreamResult = new StreamResult(resultEffXMLStr);
        transformer.transform(new JDOMSource(doc), xmlStreamResult);

        mapData.put(XML_EXPRESSION, resultEffXMLStr.toString());

        if (withDictionary) {
        	
            //generate XML for dictionary
        	StringList strOutXMLDictList = new StringList();
            
        	Element rootElemDictionary = null;
            Transformer transDic = TransformerFactory.newInstance().newTransformer();
            // Each dictionary root, whether given to a constructor, created by
            // addToDictionaryContext or swapped in for a series, is serialized to its own string
            // in vector order.
            for (Iterator itr = _rootElemDDVect.iterator(); itr.hasNext();) {
            	rootElemDictionary = (Element) itr.next();

            	StringWriter resultDicXML = new StringWriter();
            	
                if (_containsSeries) {
                	XMLOutputter oeleUserObj = MxXMLUtils.getOutputter(true);
                	oeleUserObj.output(rootElemDictionary, resultDicXML);
                } else {
                	StreamResult xmlDicStreamResult = new StreamResult(resultDicXML);
                	transDic.transform(new JDOMSource(rootElemDictionary), xmlDicStreamResult);
                }
                
                strOutXMLDictList.add(resultDicXML.toString());
            }
            mapData.put(XML_DICTIONARY, strOutXMLDictList);
        }
        
        return mapData;
    }

    /**
     * Returns a new expression from the "cut" operation of ConfigEngineServices. It takes this
     * expression's XML and the other expression's XML with its first dictionary. The result is
     * built by the XML constructor with that same dictionary, so its operands resolve against it.
     */
    EffectivityExpression cutEffectivity(Context context, EffectivityExpression effExpr) throws Exception
    {
         String expr1 = "";
         String[] expressions1 = null;
         String xmlProdData1 = "";
         String dict1 = "";

          Map temp = null;
          Map  temp1 = null;

         temp = this.getXML(context, false, false);

         expr1 = (String)temp.get("xmlExpression");
         expressions1 = new String[]{expr1};

         temp1 = effExpr.getXML(context, false, true);

         xmlProdData1 = (String)temp1.get("xmlExpression");
         StringList dictList1 = (StringList)temp1.get("xmlDictionary");
         // Only the first dictionary of the other expression is used; when there is none, null is
         // passed on.
         dict1 = (dictList1 == null || dictList1.isEmpty()) ? null : (String)dictList1.get(0);

        String[] expressions = ConfigEngineServices.performOperation(context, expressions1, xmlProdData1,
                                        dict1,new StringList(),"cut");

        String resultExpr = expressions[0];
        EffectivityExpression result = new EffectivityExpression(context, resultExpr, dict1); 
   		
  		return result;
    }

    /**
     * Follows the same steps as cutEffectivity, with the "add" operation.
     */
    EffectivityExpression constraintEffectivity(Context context, EffectivityExpression effExpr) throws Exception
    {
        String expr1 = "";
        String[] expressions1 = null;
        String xmlProdData1 = "";
        String dict1 = "";
         Map temp = null;
         Map  temp1 = null;
        temp = this.getXML(context, false, false);
        expr1 = (String)temp.get("xmlExpression");
        expressions1 = new String[]{expr1};
        temp1 = effExpr.getXML(context, false, true);
        xmlProdData1 = (String)temp1.get("xmlExpression");
        StringList dictList1 = (StringList)temp1.get("xmlDictionary");
        dict1  = (dictList1 == null || dictList1.isEmpty()) ? null : (String)dictList1.get(0);

        String[] expressions = ConfigEngineServices.performOperation(context, expressions1, xmlProdData1,
   	         	                dict1,new StringList(), "add");

    	String     resultExpr   = expressions[0];
    	EffectivityExpression result = new EffectivityExpression(context, resultExpr, dict1);
   		return result;
    }

    /**
     * Returns the list itself, so callers share this expression's conditions and see any change
     * made to them.
     */
    Vector getEffectivityConditions(Context context){
        return _EffConditions;
    }

    /**
     * Converts a whole XML expression document to actual text. The dictionary argument is parsed
     * only when non-empty. It serves only as the starting dictionary element for parseXML, which
     * mostly searches _rootElemDDVect.
     */
    private String convertXMLtoActual(Context cont, String strXMLProdData, String strDictXML) throws FrameworkException, Exception{

        String    result = "";
        Element rootElemDictionary = null;
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        StringReader inputDoc = new StringReader(strXMLProdData);
        Document doc = builder.build(inputDoc);
        SAXBuilder builder2 = new SAXBuilder();
        builder2.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
        builder2.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        builder2.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$

		if (strDictXML != null && !strDictXML.isEmpty()) {
			StringReader inputDic = new StringReader(strDictXML);
			Document dicDoc = builder2.build(inputDic);
			rootElemDictionary = dicDoc.getRootElement();
		}
	
        Element rootElem = doc.getRootElement();
        Element nodeToProcess = rootElem.getChild(XML_EXPRESSION_ELEM,DEFAULT_NAMESPACE);

        // Each direct child of the Expression element is converted, but result keeps only the text
        // of the last one.
        List children = nodeToProcess.getChildren();
        Iterator itr = children.iterator();

        // Resets the nesting depth so the outermost AND or OR gets no parentheses.
        oprCnt = 0;
        while (itr.hasNext()) {
            result = parseXML(cont, (Element)itr.next(), rootElemDictionary);
        }
        return result;
    }

    private void populateEffectivityConditions(Context context)
    throws Exception
    {
    	// Rebuilds the list from scratch on every call. The text is split at "@EF_": the first
    	// piece holds any leading operators, and each later piece starts with one operand followed
    	// by the operators up to the next operand.
    	_EffConditions = new Vector();
        if (_actualEffExpr.equals(EFF_INVALID) || _actualEffExpr.equals(EFF_VALID)){
            EffectivityCondition effCond = EffectivityCondition.getEffectivityConditionByActualExpression(context, _actualEffExpr);
            _EffConditions.addElement(effCond);            
        }else{
            // EFF_INVALID gets an "@EF_" prefix so it splits like other operands. For example, "(
            // @EF_A(x) AND @EF_B(y) )" splits into "( ", "A(x) AND " and "B(y) )".
            String[] exprParseMarkerSplit = _actualEffExpr.replaceAll(EFF_INVALID, "@EF_"+EFF_INVALID).split("@EF_");
            String tmpString;
            String contextId = "";
            String prevContextId = "";

            int count = 0;
            int indexOfParens = 0;

            for(int i=0; i<exprParseMarkerSplit.length; i++){
            	tmpString = exprParseMarkerSplit[i].trim();
            	if(i==0){//Set top level operators
            		if (!tmpString.isEmpty()){
            			populateOperators(context, tmpString);
            		}
            	}else{
                	String tempExpr = "";
                	// A hard-coded operand ends at its last character, index 10 for EFF_INVALID,
                	// or at the "]" when a context id in brackets follows it.
                	if (tmpString.startsWith(EFF_INVALID) || tmpString.startsWith(EFF_VALID)){
                		tempExpr = tmpString;
                		count = "EFF_INVALID".length() - 1; 
                		if(tmpString.contains("[")){
                			count = tmpString.indexOf("]");
                		}
                	}else{
                    	// Other operands end at their first ')'. For "D(01/01/2020-^) AND (" that
                    	// is index 14, giving operand "@EF_D(01/01/2020-^)" and leaving " AND ("
                    	// for populateOperators.
                    	indexOfParens = tmpString.indexOf(")");
                    	if(indexOfParens==-1){
                    		String strError = EnoviaResourceBundle.getProperty(context,
                                    "Effectivity", 
                                    "Effectivity.Error.InvalidExpression",
                                    context.getSession().getLanguage());
                            throw new FrameworkException(strError);
                    	}   
                    	tempExpr = "@EF_" + tmpString.substring(0, indexOfParens + 1);
                    	count = indexOfParens;
                	}

                	// The operand's condition object is created from its text and appended before
                	// its trailing operators, keeping text order.
                	EffectivityCondition effCond = EffectivityCondition.getEffectivityConditionByActualExpression(context, tempExpr);

                    _EffConditions.addElement(effCond);   
                    
                    // Was the last effectivity added a series?                    
                    if(!_containsSeries
                    		&& EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", effCond._sEffName, null).equals("series")){
                    	_containsSeries = true;
                    }                   

					// Each of the two category checks stops querying the settings once its flag is
					// set.
					if (!this._containsRelational && EffectivitySettingsManager
							.getEffectivitySetting(context,
									"categoryType",
									effCond._sEffName, null).equals(
									"relational")) {
						this._containsRelational = true;
					}
                    // Determine whether the condition is the global context
                    contextId = effCond.getConfigContextId(context);

                    // The name lookup repeats for each operand with a context until one is named
                    // Global; repeated ids come from the _usageDataMap cache.
                    if(contextId != null && !_usesGlobalContext){
						Map usageMap = getContextDataByPhysicalId(context,new String[] { contextId });
						usageMap = (Map) usageMap.get(contextId);
                    	_usesGlobalContext = 
                    		"Global".equals((String)usageMap.get("name"));
                    }
                    // The backward walk starts at the operand just added and stops at the nearest
                    // AND or OR. In "@EF_A(..c1..) OR @EF_A(..c2..)" the OR is marked as
                    // multi-context, and getEffectivityByContext later leaves such operators out.
                    if (contextId != null
                    		&& !contextId.equals(prevContextId)){
                    	// Mark the nearest preceding AND/OR operator as joining multiple contexts
                    	for (int j =_EffConditions.size()-1; j> -1; j--){
                    		EffectivityCondition prevEffCond = (EffectivityCondition)_EffConditions.get(j);
                    		if (prevEffCond.isOperator(context)){
                    			String oprExpr = prevEffCond.getActualExpression(context);
                            	if(oprExpr.equals(XML_AND_ELEM) 
                            			|| oprExpr.equals(XML_OR_ELEM)){
                            		((OperatorEffectivityCondition)prevEffCond).setMultiContext(context, true);
                            		break;
                            	}
                    		}
                    	}
					}

                    // Operands without a context do not reset prevContextId, so the comparison is
                    // always against the last operand that had one.
                    if (contextId != null){
                    	prevContextId = contextId;
                    }
                    
                    // Text after the operand's last character is passed on only when the operand
                    // does not end the piece.
                    if(count != (tmpString.length()-1)){
                    	populateOperators(context, tmpString.substring(count+1));
                    }
            	}
            }
        }        
    }
    
    /**
     * Splits the operator fragment between two operands into condition tokens. Start positions are
     * the first AND, the first OR and the first NOT, plus every '(' and ')'. After sorting, each
     * token runs to the next position: for "AND (" the positions sort to [-1,...,0,4], giving
     * tokens "AND" and "(". Only the first occurrence of each keyword is recorded, while every
     * parenthesis is.
     */
    private void populateOperators(Context context, String expr) throws Exception{
    	expr = expr.trim();
    	int andIndex = -1;
        int orIndex = -1;
        int notIndex = -1;
        int start = -1;
        int end = -1;
        Vector localVector = new Vector();
        andIndex = expr.indexOf(XML_AND_ELEM);
        orIndex = expr.indexOf(XML_OR_ELEM);
        notIndex = expr.indexOf(XML_NOT_ELEM);
        localVector.addElement( andIndex);
        localVector.addElement( orIndex);
        localVector.addElement( notIndex);

        // The loop also stores the final -1 from indexOf; all -1 entries sort first and are
        // skipped below.
        do {
            start = expr.indexOf("(", start+1);
            localVector.addElement(start );
        }
        while(start != -1);
        do {
            end = expr.indexOf(")", end+1);
            localVector.addElement(end);
        }
        while(end != -1);

        Collections.sort(localVector);

        for (int i=0; i<localVector.size(); i++) {
            int tmpInt = ((Integer)localVector.elementAt(i)).intValue();
            if (tmpInt != -1) {
                int endPos = 0;
                // The token at the last position runs to the end of the fragment.
                if (i == localVector.size()-1) {
                    endPos = expr.length();

                }
                else {
                    endPos = ((Integer)(localVector.elementAt(i+1))).intValue();
                }
                String oprStr = expr.substring(tmpInt, endPos).trim();

                EffectivityCondition effCond = EffectivityCondition.getEffectivityConditionByActualExpression(context, oprStr);

                _EffConditions.addElement(effCond);

            }
        } // end of for each operator in the horizontal expression
    }
    
    
	/**
	 * Builds XML for one piece of actual text and returns the element that stands for it. Text
	 * with no operator becomes an operand element, and blank text gives null. With an operator,
	 * both sides are built first, each attaching itself in containerNode's tree. Outside filters,
	 * an operator element is made only when the left side is absent, as for NOT, or both sides
	 * share a parent. Both sides are moved under it, and it takes the right side's old place.
	 */
	private Element parseExpr(Context context, Element aIfShallParent, Element containerNode, String strExpr, boolean shallFilter, boolean shallInitColl) throws Exception{
		String leftExpr = null; String rightExpr = null;
		Map parsedExpr = getLeftRightExpr(strExpr);
		String operator = (String) parsedExpr.get("Operator");
		leftExpr = ""; rightExpr = "";		
		Element resultEle = null;
		if(operator == null){
			leftExpr = (String)parsedExpr.get("Left");
			if(!leftExpr.isEmpty()){
				return getXMLForOperandEffectivityCondition(context, aIfShallParent, containerNode,  leftExpr, shallFilter, shallInitColl);
			}
		}else{
			leftExpr = (String)parsedExpr.get("Left");
			rightExpr = (String)parsedExpr.get("Right");
			Element leftElement = parseExpr(context, aIfShallParent, containerNode,  leftExpr, shallFilter, shallInitColl);
			Element rightElement = parseExpr(context, aIfShallParent, containerNode,  rightExpr, shallFilter, shallInitColl);					
			// In filter mode, or when the sides sit under different Context elements, no operator
			// element is made and the left element is returned, so the operands stay where they
			// were attached.
			resultEle = leftElement;
			
			// If this is a filter, or if the right and/or left operands are not from the same Context, 
			// omit the operator element while building the element heirarchy
			
			if(!shallFilter){	
				Element rightParent = rightElement.getParentElement();
				
				if (leftElement == null 
						|| leftElement.getParentElement().equals(rightParent)){
					// Example: "@EF_A(1) AND @EF_B(2)" in one context yields Context/AND/[A, B].
					// The returned AND is then compared by any enclosing operator in the same way.
					Element parentOperator = getXMLForOperatorEffectivityCondition(containerNode, operator);				
					
					if (leftElement != null){
						// Put the left child under the parent
						leftElement.detach();
						parentOperator.addContent(leftElement);
					}
					
					rightElement.detach();
					parentOperator.addContent(rightElement);

					// Add the operator element under the right operand's former parent
					rightParent.addContent(parentOperator);
					resultEle = parentOperator;
				}
			}
		}
		return resultEle;
	}
	
	private static Map getLeftRightExpr(String strExpr){
		Map result = new HashMap();
		int parenCount = 0;
		String left = null;
		int andLength = XML_AND_ELEM.length();
		int orLength = XML_OR_ELEM.length();
		int notLength = XML_NOT_ELEM.length();
		int notStartIndex = -1;
		int operatorStartIndex = -1;
		int parenEndIndex = -1;
		int parenStartIndex = -1;
		boolean nestedOperator = false;	
		String test = strExpr.trim();
		int exprLength = test.length();
		for(int i=0; i<exprLength; i++){
			if(test.charAt(i)=='('){
				// parenStartIndex and parenEndIndex track the last pair that opens from and closes
				// to depth zero, operand parentheses included.
				if(++parenCount==1){
					parenStartIndex = i;
				}
			} 
			else if(test.charAt(i)==')'){
				if(--parenCount==0){
					parenEndIndex = i;
				}
			} 
			else if(((i + andLength) < exprLength) && test.substring(i, i+andLength).equalsIgnoreCase(XML_AND_ELEM)){
				// For "(@EF_A(1) OR @EF_B(2)) AND @EF_C(3)" the OR is at depth 1 and only noted,
				// while the AND at depth 0 ends the scan. Right becomes " @EF_C(3)", and Left,
				// once stripped, "@EF_A(1) OR @EF_B(2)".
				if(parenCount==0){
					left = test.substring(0, i);
					test = test.substring(i+andLength);
					result.put("Operator", XML_AND_ELEM);
					break;
				}
				nestedOperator = true;
				operatorStartIndex = i;
			} else if(((i + orLength) < exprLength) && test.substring(i, i+orLength).equalsIgnoreCase(XML_OR_ELEM)){
				if(parenCount==0){
					left = test.substring(0, i);
					test = test.substring(i+orLength);
					result.put("Operator", XML_OR_ELEM);
					break;
				}
				nestedOperator = true;		
				operatorStartIndex = i;
			} else if(((i + notLength) < exprLength) && test.substring(i, i+notLength).equalsIgnoreCase(XML_NOT_ELEM)){
				// Each later top-level NOT overwrites the position, so the last one is used if no
				// AND or OR turns up.
				if(parenCount==0){
					// Remember the position of a top-level NOT
					notStartIndex = i; 
				}else{
					nestedOperator = true;	
					operatorStartIndex = i;
				}
			}
		}
		// When there is no top-level AND or OR, a top-level NOT comes first, then an operator
		// nested in parentheses, then the whole text as one operand.
		if(left==null){
			// No AND or OR operators were found outside of parens
			
			if(notStartIndex > -1){
				// Only NOT was found				
				left = test.substring(0, notStartIndex);
				test = test.substring(notStartIndex + notLength);
				// Left is the text before NOT, empty when NOT leads, so parseExpr builds the NOT
				// element with only the right operand under it.
				result.put("Operator", XML_NOT_ELEM);
			} else if(nestedOperator) {
				// Nested operator found, but none outside of parens
				Map nestedEval = getLeftRightExpr(
						stripOuterParen(test,parenStartIndex,parenEndIndex,operatorStartIndex));
				// The pair around the last nested operator is removed and the inner text is split
				// again: "(@EF_A(1) OR @EF_B(2))" recurses on "@EF_A(1) OR @EF_B(2)".
				left = (String) nestedEval.get("Left");
				test = (String) nestedEval.get("Right");
				result.put("Operator", (String) nestedEval.get("Operator"));
			} else {
				// No operators were found at all
				left = test;
				test = "";
			}
		}
		result.put("Left", stripOuterParen(left));
		result.put("Right", test);
		return result;
	}
	
	private static String stripOuterParen(String strExpr){
		String test = strExpr;
		test = test.trim();
		if (test.isEmpty()){
			return test;
		}
		boolean done = false;			
		while(!done){
			String firstMarker = "@EF_";
			int firstTokenIndex = test.indexOf(firstMarker);
			if (firstTokenIndex != -1){
				String preExpr = test.substring(0,firstTokenIndex);
				if (preExpr!=null 
						&& preExpr.length()>0
						&& !preExpr.startsWith(XML_NOT_ELEM)
						&& preExpr.contains("(")){
						String postExpr = test.substring(test.lastIndexOf(firstMarker));
						int parenIndex = postExpr.indexOf(")");
						if (parenIndex < postExpr.length()){
							postExpr = postExpr.substring(parenIndex+1);
						}
						if (postExpr!=null 
								&& postExpr.length()>0
								&& postExpr.contains(")")){
							test = test.substring(test.indexOf("(")+1 , test.lastIndexOf(")"));
						}else{
							done = true;
						}
				}else{
					done = true;
				}
			}else{
				done = true;
			}
		}
		return test;
	}
	
    /**
     * Unwraps the given pair only when it lies around the operator position; otherwise the text is
     * returned unchanged.
     */
    private static String stripOuterParen(String strExpr, int startParenIndex, int endParenIndex, int operatorStartIndex){
    	String test = strExpr;
    	if(test.isEmpty()){
    		return test;
    	}else if (startParenIndex < operatorStartIndex && endParenIndex > operatorStartIndex){
            	test = test.substring(startParenIndex+1, endParenIndex);
        }		
    	return test;
	}

    /**
     * To get the corresponding element for an operand effectivity condition.
     * @param context
     * @param operatorParent the dictionary element to attach boolean entries to, or null
     * @param operandParent the element the operand is added under
     * @param operand the actual expression of the operand
     * @param isFilter whether a filter expression is built
     * @param initColl whether the dictionary is built as well
     * @return the element created for the operand.
     * @throws Exception 
     */
    protected Element getXMLForOperandEffectivityCondition(Context context, Element operatorParent, Element operandParent, String operand, boolean isFilter, boolean initColl) throws Exception {
        
    	// Emits the XML for one operand and, when initColl is set, its dictionary entries. The
    	// branch follows the operand's categoryType setting, with EFF_VALID and EFF_INVALID forced
    	// to boolean. The returned element is what parseExpr compares and moves, so its parent
    	// must be the element that groups operands of one context. An unknown category throws the
    	// localized InvalidCategoryTypeSetting message.
    	Element container = null;
    	String effName = null;
        String contextPhysId = "";
        String discipline = "";
        int startIndex = 0;
        int endIndex = 0;
        Map contextInfoMap = null;
        String tokens = null;
        EffectivityCondition effCond = EffectivityCondition.getEffectivityConditionByActualExpression(context, operand);
        effName = effCond.getEffectivityName(context);
        String categoryType = "";
    	if (operand.startsWith(EFF_INVALID) || operand.startsWith(EFF_VALID)){
    		categoryType = CATEGORY_TYPE_BOOLEAN;
    	}else{
    		// The first '(' opens the value list that most branches read.
    		startIndex = operand.indexOf("(");
    		categoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", effName, null);
    	}
    	boolean isContextDate = false;
        // Date Effectivity Condition
		if (categoryType.equalsIgnoreCase("date")
				|| categoryType.equalsIgnoreCase("contextDate")) {
			isContextDate = false;
			// Context dates keep their values between '[' and ']' after the context id; plain
			// dates sit directly inside the parentheses.
			if (categoryType.equalsIgnoreCase("contextDate")) {
				startIndex = operand.indexOf("[");
				endIndex = operand.indexOf("]");
				isContextDate = true;
				tokens = operand.substring(startIndex + "[".length(), endIndex);
			} else {
				endIndex = operand.indexOf(")");
				tokens = operand.substring(startIndex + 1, endIndex);
			}
			// Example: "01/15/2024-^,03/01/2024" yields an Interval with From 2024-01-15 and no
			// To, then a SingleValue of 2024-03-01. '-' can separate range ends because the dates
			// use '/', and "^" leaves that end out.
			StringTokenizer st = new StringTokenizer(tokens, ",");
			
			SimpleDateFormat sdfSrc = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            SimpleDateFormat sdfDest = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            
			container = new Element(XML_DATE_ELEM, DEFAULT_NAMESPACE);
			// if there is a context date condition add a context node
			if (isContextDate) {
				// A context date is placed inside that context's Context element, which
				// addToExpressionContext creates or reuses.
				contextPhysId = effCond.getConfigContextId(context);
				contextInfoMap = getContextDataByPhysicalId(context, new String[]{contextPhysId});
				contextInfoMap = (Map)contextInfoMap.get(contextPhysId);
				operandParent = addToExpressionContext(context, operandParent,
						(String)contextInfoMap.get("name"));
				if (initColl) {
					addToDictionaryContext(context, contextInfoMap, null, null,
							null);
				}
			// Add Global Context for Dataless Date Series
			} else if (initColl && _addDateDictionary && isFilter){
				// A date operand with no context in a filter adds the placeholder date dictionary,
				// at most once per getXML call.
				Map cfgMap = new HashMap();
				cfgMap.put("physicalid", XML_CFGKEY_VALUE);
				cfgMap.put("name", XML_DATE_NAME_VALUE);
				addToDictionaryContext(context, cfgMap, null, null, null);
				_addDateDictionary = false;
			}
			String from = "";
			String to = "";
			Element intervalElem = null;
			Element fromElem = null;
			Element toElem = null;
			Element singleElem = null;
			while (st.hasMoreTokens()) {
				String singletoken = st.nextToken();
				if (singletoken.contains("-")) {
					intervalElem = new Element(XML_INTERVAL_ELEM,
							DEFAULT_NAMESPACE);
					fromElem = new Element(XML_FROM_ELEM, DEFAULT_NAMESPACE);
					toElem = new Element(XML_TO_ELEM, DEFAULT_NAMESPACE);
					int index = singletoken.indexOf("-");
					from = singletoken.substring(0, index);
					if (!from.equals("^")) {
						from = sdfDest.format(sdfSrc.parse(from));
						fromElem.setAttribute(XML_VALUE_ATTRIBUTE, from);
						intervalElem.addContent(fromElem);
					}
					to = singletoken.substring(index + 1,
							singletoken.length());
					if (!to.equalsIgnoreCase("^")) {
						to = sdfDest.format(sdfSrc.parse(to));
						toElem.setAttribute(XML_VALUE_ATTRIBUTE, to);
						intervalElem.addContent(toElem);
					}
					container.addContent(intervalElem);
				} else {
					singleElem = new Element(XML_SINGLE_ELEM, DEFAULT_NAMESPACE);
					singletoken = sdfDest.format(sdfSrc.parse(singletoken));
					singleElem.setAttribute(XML_VALUE_ATTRIBUTE, singletoken);
					container.addContent(singleElem);
				}
			}
			operandParent.addContent(container);

		} else if (categoryType.equalsIgnoreCase("sequence")) {
			// Values sit inside '[' and ']' within the parentheses, after the context id.
			// "[1-5,8]" yields an Interval From 1 To 5 and a SingleValue of 8, and "3-^" yields an
			// Interval with From 3 only.
			endIndex = operand.indexOf(")");
			tokens = operand.substring(startIndex + 1, endIndex);
			
			int index = -1;
			
			contextPhysId = ((SequenceEffectivityCondition) effCond).getContextPhysicalId(context);

			contextInfoMap = getContextDataByPhysicalId(context, new String[]{contextPhysId});
			contextInfoMap = (Map) contextInfoMap.get(contextPhysId);
			String contextName = (String) contextInfoMap.get("name");
			
			// The context dictionary gets a Unit Series entry, reused when one with the same Uuid
			// already exists.
			if (initColl) {
				addToDictionaryContext(context, contextInfoMap, null, null, XML_SERIES_TYPE_UNIT);
			}
			// add the operator as context to element
			operandParent = addToExpressionContext(context, operandParent, contextName);
			
			String contents = tokens.substring(tokens.indexOf("[") + 1, tokens.indexOf("]"));
			StringTokenizer st = new StringTokenizer(contents, ",");

			
			Element intervalElem = null;
			Element fromElem = null;
			Element toElem = null;
			Element singleElem = null;

			String lower = ""; 
			String upper = "";  
			Element partSeries = new Element(XML_SEQUENCE_ELEM, DEFAULT_NAMESPACE);
			partSeries.setAttribute(XML_NAME_ATTRIBUTE, contextName);
			partSeries.setAttribute(XML_TYPE_ATTRIBUTE, XML_SERIES_TYPE_UNIT);
			while (st.hasMoreTokens()) {

				String singletoken = st.nextToken();
				if (singletoken.contains("-")) {
					index = singletoken.indexOf("-");
					lower = singletoken.substring(0, index);

					intervalElem = new Element(XML_INTERVAL_ELEM, DEFAULT_NAMESPACE);
					fromElem = new Element(XML_FROM_ELEM, DEFAULT_NAMESPACE);
					toElem = new Element(XML_TO_ELEM, DEFAULT_NAMESPACE);

					fromElem.setAttribute(XML_VALUE_ATTRIBUTE, lower);
					intervalElem.addContent(fromElem);


					upper = singletoken.substring(index + 1, singletoken.length());
					if (!upper.equalsIgnoreCase("^")) {

						toElem.setAttribute(XML_VALUE_ATTRIBUTE, upper);
						intervalElem.addContent(toElem);

					}

					partSeries.addContent(intervalElem);

				} else {// single element
					singleElem = new Element(XML_SINGLE_ELEM, DEFAULT_NAMESPACE);

					singleElem.setAttribute(XML_VALUE_ATTRIBUTE, singletoken);
					partSeries.addContent(singleElem);
				}
			}
			operandParent.addContent(partSeries);
			container = partSeries;
		} else if (categoryType.equalsIgnoreCase("milestone")) {
			endIndex = operand.indexOf(")");
			tokens = operand.substring(startIndex + 1, endIndex);
			contextPhysId = ((MilestoneEffectivityCondition) effCond).
								getContextPhysicalId(context);
			
			String configContPhysiId = ((MilestoneEffectivityCondition) effCond).
					getConfigContextPhysicalId(context);
			
			discipline = ((MilestoneEffectivityCondition) effCond).
								getDiscipline(context);
			// The lookup is made for the milestone id; both the milestone map and the
			// configuration context map are then read from the shared cache it returns.
			contextInfoMap = 
				getContextDataByPhysicalId(context, new String[]{contextPhysId});

			Map configInfoMap = (Map)contextInfoMap.get(configContPhysiId);
			
			Map milestoneMap =  (Map)contextInfoMap.get(contextPhysId);
			String milestoneName = (String)milestoneMap.get("name");
			if (initColl) {
				StringList disciplines = new StringList(1);
				disciplines.add(discipline);
				Map milestoneTrackMap = ((MilestoneEffectivityCondition) effCond).
						getCompleteMilestoneTrackElementMap(context, configContPhysiId,
								disciplines);
				// The dictionary gets the track only when the track map for the discipline is
				// non-empty; milestoneMap carries the disciplines and tracks into
				// addToDictionaryContext.
				if(milestoneTrackMap != null && milestoneTrackMap.size() > 0){
					milestoneMap.put(DISCIPLINE_LIST_KEY, disciplines);
					milestoneMap.put(MILESTONETRACK_MAP_KEY, milestoneTrackMap);
					addToDictionaryContext(context, configInfoMap, milestoneMap, null, XML_MILESTONESTRACK_ELEM);
				}
			}
			
			// In filters the track goes straight under the operand parent, with no Context
			// element.
			if(!isFilter){
				// add the operator as context to element
				operandParent = addToExpressionContext(context, operandParent, (String)configInfoMap.get("name"));
				
			}
			String contents = tokens.substring(tokens.indexOf("[") + 1, tokens.indexOf("]"));
			contents = contents.replaceAll("PHY@EF:", "");
			
			container = new Element(XML_MILESTONESTRACK_ELEM, DEFAULT_NAMESPACE);
			container.setAttribute(XML_NAME_ATTRIBUTE, milestoneName);
			container.setAttribute(XML_DISCIPLINE_ATTRIBUTE, discipline);
			// Values are one id, "a-b" or "a-^". "a-b" looks up two names and writes Root a plus
			// Leaf b marked IsExcluded, "a-^" writes Root only, and "a" writes a Single element.
			// The names are read from the result list by position.
			boolean isRange = contents.contains("-");
			boolean isOpenEnded = contents.contains("^");
			String[] ids = new String[isRange && !isOpenEnded ? 2:1]; 
			ids[0] = isRange ? contents.substring(0, contents.indexOf("-")):contents;
			
			if(ids.length > 1){
				ids[1] = contents.substring(contents.indexOf("-") + 1, contents.length());
			}
			StringList selectables = new StringList(1);
			selectables.add("name");
			MapList result = DomainObject.getInfo(context, ids, selectables);

			if(isRange){
				Element treeElement = new Element(XML_TREE_ELEM, DEFAULT_NAMESPACE);
				// Root Element
				
				Element rootElement = new Element(XML_ROOT_TEXT_ELEM, DEFAULT_NAMESPACE);
				rootElement.setAttribute(XML_NAME_ATTRIBUTE, (String)((Map)result.get(0)).get("name"));
				treeElement.addContent(rootElement);
				
				// Leaf Element
				if(!isOpenEnded){
					Element leafElement = new Element(XML_TREELEAF_ELEMENT, DEFAULT_NAMESPACE);				
					leafElement.setAttribute(XML_NAME_ATTRIBUTE, (String)((Map)result.get(1)).get("name"));
					leafElement.setAttribute(XML_ISEXCLUDED_ATTRIBUTE, "true");
					treeElement.addContent(leafElement);		
				}
				container.addContent(treeElement);
			}else{
				// Single Element
				Element singleElement = new Element(XML_TREE_SINGLE_ELEMENT, DEFAULT_NAMESPACE);				
				singleElement.setAttribute(XML_NAME_ATTRIBUTE, (String)((Map)result.get(0)).get("name"));
				container.addContent(singleElement);
			}
			operandParent.addContent(container);
		} else if (categoryType.equalsIgnoreCase("boolean")) {
			//Add the Global Context for Booleans
			String contextName = null;
			Map info = null;
			
			// A boolean gets a Context element only when its condition has a context id. That
			// Context is new for each boolean operand and holds the Boolean; otherwise the Boolean
			// goes straight under operandParent. The Boolean element itself is returned, so
			// parseExpr compares its parent.
			contextPhysId = ((BooleanEffectivityCondition) effCond).getConfigContextId(context);
			if (contextPhysId!=null && !contextPhysId.trim().isEmpty()){
				info = getContextDataByPhysicalId(context, new String[]{contextPhysId});
				info = (Map)info.get(contextPhysId);
				contextName = (String)info.get("name");
				container = new Element(XML_CONTEXT_ELEM, DEFAULT_NAMESPACE);            
				container.setAttribute(XML_HOLDERTYPE_ATTRIBUTE, XML_HOLDERTYPE_ATTRIBUTE_VALUE);
				container.setAttribute(XML_HOLDERNAME_ATTRIBUTE, contextName);
				if (initColl){
					// parseExpr passes null as operatorParent, so the context's own dictionary is
					// found or created; the Boolean type adds no sub entry.
					addToDictionaryContext(context, info, null, operatorParent, XML_BOOLEAN_ELEM);
				}
			}
			Element booleanElem = new Element(XML_BOOLEAN_ELEM, DEFAULT_NAMESPACE);
			if (operand.startsWith(EFF_INVALID)){
				booleanElem.setText("false");
			}else{
				booleanElem.setText("true");
			}
			if (container != null){
				container.addContent(booleanElem);
				operandParent.addContent(container);
			}else{
				operandParent.addContent(booleanElem);
			}
			return booleanElem;
		} 
		else if (categoryType.equalsIgnoreCase("relational")) {
			String parentPhysId = ((RelationalEffectivityCondition) effCond).getParentPhysicalId(context, operand);
			String contextObjId = ((RelationalEffectivityCondition) effCond).getContextObjId(context, operand);
			StringList childPhysIds = ((RelationalEffectivityCondition) effCond).getChildPhysicalIds(context, operand);

			// The array holds the parent feature id, the context object id and each child id, in
			// that order, counting only the ids that are present.
			String[] phys =
				new String[(parentPhysId != null && !parentPhysId.isEmpty() ? 1:0) 
				+ (contextObjId != null && !contextObjId.isEmpty() ? 1:0)
				+ childPhysIds.size()];
			int index = 0;
			if (parentPhysId != null && !parentPhysId.isEmpty()){
				phys[index] = parentPhysId;
				index++;
			}
			if (contextObjId != null && !contextObjId.isEmpty()){
				phys[index] = contextObjId;
				index++;
			}
			if (childPhysIds.size() > 0){
				for(int a = 0; a < childPhysIds.size(); a++){
					phys[index] = (String) childPhysIds.get(a);
					index++;
				}	
			}				

			StringList slSelectables = new StringList(1);
			slSelectables.add(SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE);
			// One lookup loads all of them plus the selection type attribute, and each map is then
			// taken from the cache by id.
			contextInfoMap = getContextDataByPhysicalId(context, phys,slSelectables);

			Map contextMap = (Map)contextInfoMap.get(contextObjId);
			
			String childContextName = (String)contextMap.get("name");
			
			container = addToExpressionContext(context, operandParent, childContextName);
			Map subInfo = (Map)contextInfoMap.get(parentPhysId);
			String contextName = (String)subInfo.get("name");

			// The parent Feature element holds one child Feature per child id and is returned; its
			// parent is the Context element of the context object.
			Element relationalExpression = new Element(XML_RELATIONAL_ELEM, DEFAULT_NAMESPACE);
			relationalExpression.setAttribute(XML_NAME_ATTRIBUTE, contextName);
			relationalExpression.setAttribute(XML_TYPE_ATTRIBUTE, XML_FEATURE_TYPE_ATTRIBUTE_VALUE);

			Element parentElement = null;
			
			// The parent feature entry goes under the context's dictionary, keyed by logical id;
			// each child entry then goes under that parent entry, keyed by physical id.
			if (initColl){
				
				parentElement = addToDictionaryContext(context, contextMap, subInfo, null, XML_RELATIONAL_ELEM);
			}
			String childName = "";
			for (int i = 0; i < childPhysIds.size(); i++){
				
				Map childInfo = (Map)contextInfoMap.get((String)childPhysIds.get(i));
				childName = (String)childInfo.get("name");

				Element childExpression = new Element(XML_FEATURE_ELEM, DEFAULT_NAMESPACE);			
				childExpression.setAttribute(XML_NAME_ATTRIBUTE, childName);
				childExpression.setAttribute(XML_TYPE_ATTRIBUTE, XML_FEATURE_TYPE_ATTRIBUTE_VALUE);
				relationalExpression.addContent(childExpression);	
				
				if (initColl){									
					addToDictionaryContext(context, contextMap, childInfo, parentElement, XML_RELATIONAL_ELEM);
		
				}
			}				
			container.addContent(relationalExpression);
			return relationalExpression;
			}
		
		else if (categoryType.equalsIgnoreCase("series")) {
			// Series values are comma-separated, each a single id or "root-leaf", with "^" for an
			// open leaf. "r1-r2,r3-^,r4" with context c gives lookup ids [c, r1, r2, r3, r4].
			contextPhysId = ((SeriesEffectivityCondition)effCond).getConfigContextId(context);			
			
			String seriesString = ((SeriesEffectivityCondition)effCond).getSequenceValues(context); 
			String[] seriesValues = seriesString.split(",");
			
			StringList prodList = new StringList();
			
			if(contextPhysId != null && !contextPhysId.isEmpty())
			{	
				prodList.add(contextPhysId);
			}
			
			if (seriesValues.length > 0)
			{
				for (int i=0; i<seriesValues.length; i++)
				{
					String contents = seriesValues[i];
					
					if(contents.contains("-"))
					{
						int index = contents.indexOf("-");
						prodList.add(contents.substring(0, index));
						String tmpSeq = contents.substring(index + 1);
						if(!tmpSeq.equals("^")){
							prodList.add(tmpSeq);
						}
					}
					else
					{
						prodList.add(contents);
					}			        		
				}
			}
			
			contextInfoMap = getContextDataByPhysicalId(context,
					Arrays.copyOf(prodList.toArray(), prodList.size(), String[].class));
			
			Map contextInfo = (Map)contextInfoMap.get(contextPhysId);
			String contextName = (String)contextInfo.get("name");
			
			container = addToExpressionContext(context, operandParent, contextName);
			
			Element oeleTreeSeries = new Element(XML_TREESERIES_ELEM, DEFAULT_NAMESPACE);
			// A seriesType setting of "Products" selects the ProductState tree series; any other
			// value selects ManufPlan.
			String seriesType = EffectivitySettingsManager.getEffectivitySetting(context, "seriesType", effName, null);
			String treeSeriesType;
			if (seriesType.equals(SERIES_TYPE_PRODUCTS)) {
				treeSeriesType = XML_TREESERIES_TYPE_PRODUCT;
			} else {
				treeSeriesType = XML_TREESERIES_TYPE_MP;
			}
			oeleTreeSeries.setAttribute(XML_TYPE_ATTRIBUTE, treeSeriesType);
			oeleTreeSeries.setAttribute(XML_NAME_ATTRIBUTE, contextName);
			
			// A range becomes a Tree with a Root and, unless open, a Leaf, each with name and
			// revision; a single id becomes a Single element.
			for (int i=0; i<seriesValues.length; i++)
			{
				if (seriesValues[i].contains("-")) {
					int index = seriesValues[i].indexOf("-");
					String rootId = seriesValues[i].substring(0, index);
					String leafId = seriesValues[i].substring(index + 1);
					Map rootInfo = (Map)contextInfoMap.get(rootId);
					Element treeElement = new Element(XML_TREE_ELEMENT, DEFAULT_NAMESPACE);
					Element rootElement = new Element(XML_TREEROOT_ELEMENT, DEFAULT_NAMESPACE);
					Element leafElement = new Element(XML_TREELEAF_ELEMENT, DEFAULT_NAMESPACE);
					rootElement.setAttribute(XML_NAME_ATTRIBUTE, (String)rootInfo.get("name"));
					rootElement.setAttribute(XML_REVISION_ATTRIBUTE, (String)rootInfo.get("revision"));
					treeElement.addContent(rootElement);
					if (!leafId.equalsIgnoreCase("^")) {
						Map leafInfo = (Map)contextInfoMap.get(leafId);
						leafElement.setAttribute(XML_NAME_ATTRIBUTE, (String)leafInfo.get("name"));
						leafElement.setAttribute(XML_REVISION_ATTRIBUTE, (String)leafInfo.get("revision"));
						treeElement.addContent(leafElement);
					}
					oeleTreeSeries.addContent(treeElement);
				} else {
					Map singleInfo = (Map)contextInfoMap.get(seriesValues[i]);
					Element singleElement = new Element(XML_TREE_SINGLE_ELEMENT, DEFAULT_NAMESPACE);
					singleElement.setAttribute(XML_NAME_ATTRIBUTE, (String)singleInfo.get("name"));
					singleElement.setAttribute(XML_REVISION_ATTRIBUTE, (String)singleInfo.get("revision"));
					oeleTreeSeries.addContent(singleElement);
				}
			}
			container.addContent(oeleTreeSeries);
			
			// Replace the dictionary of the series context with the one of the expression or the generated one
			List contextIds = new LinkedList();
			// Each dictionary text is parsed, and any held dictionary whose Uuid, quotes removed,
			// equals the series context id is swapped for it. The context id is recorded so that
			// addToDictionaryContext reuses that dictionary later in the same getXML call. When
			// the vector does not exist yet, it is only created and that dictionary is skipped.
			contextIds.add(contextPhysId);
			try {
				List dictionaries;
				if (getDictionry().size() > 0) {
					dictionaries = getDictionry();
				} else {
					dictionaries = ConfigEngineServices.generateExpressionContext(context, contextIds).listDictionaries;
				}
				for (Iterator dictItr = dictionaries.iterator(); dictItr.hasNext();) {
					String strDictionary = (String) dictItr.next();
					SAXBuilder sXB = new SAXBuilder();
					sXB.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
					sXB.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
					sXB.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
					Element dictRoot = sXB.build(new StringReader(strDictionary)).getRootElement();
					if (_rootElemDDVect == null) {
						_rootElemDDVect = new Vector<Element>();
						continue;
					}
					for (Element existingDict : _rootElemDDVect) {
						String uuid = existingDict.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
						if (uuid.contains("'")) {
							uuid = uuid.substring(1).replaceAll("'", "");
						}
						if (uuid.equals(contextPhysId)) {
							_rootElemDDVect.removeElement(existingDict);
							break;
						}
					}
					_rootElemDDVect.add(dictRoot);
					_dictionaryList.add(contextPhysId);
				}
			} catch (Exception e) {
				// Failures here are printed and swallowed, so the expression XML is still produced
				// with the dictionaries as they stood.
				System.out.println("Exce ===" + e.getMessage());
				e.printStackTrace();
			}
			return oeleTreeSeries;
		}            
    	else {
    		String strError = EnoviaResourceBundle.getProperty(context,
                    "Effectivity", 
                    "Effectivity.Error.InvalidCategoryTypeSetting",
                    context.getSession().getLanguage());
    		
            throw new Exception(strError);
        }
        return container;
    }
    /**
     * Maps the text AND, OR or NOT to a new element of that name; any other text gives null.
     */
    private Element getXMLForOperatorEffectivityCondition(Element containerNode, String operand) throws Exception {    

		Element libEle = null;
		String strtrimEle = operand;
		if(strtrimEle.equals(XML_AND_ELEM)){
			libEle = new Element(XML_AND_ELEM, DEFAULT_NAMESPACE);
		} else if(strtrimEle.equals(XML_OR_ELEM)){
			libEle = new Element(XML_OR_ELEM, DEFAULT_NAMESPACE);						
		}else if(strtrimEle.equals(XML_NOT_ELEM)){
			libEle = new Element(XML_NOT_ELEM, DEFAULT_NAMESPACE);
		}
		return libEle;
    }
    
    /**
     * Runs the same lookup with only the standard selectables.
     */
    private Map getContextDataByPhysicalId(Context context, String[] physIds)
    throws Exception{
    	return getContextDataByPhysicalId(context, physIds, null);
    }

    private Map getContextDataByPhysicalId(Context context, String[] physIds, StringList slSelectables)
    throws Exception{
    	// Queries name, type, revision, physicalid, logicalid and id, plus any extra selectables,
    	// when some requested id is not cached. When every id is cached, no query is made. The
    	// whole cache is returned, not just the requested ids, so callers index it by physical id
    	// and may read entries loaded by earlier calls.
    	StringList slPhysicalIds = new StringList();
    	String[] queryPhysIds = null;
    	
    	if (_usageDataMap == null){
    		queryPhysIds = physIds;
    	}else{
        for (int i = 0; i < physIds.length; i++) {
            String physId = physIds[i];
              if (!_usageDataMap.containsKey(physId)) {
            	slPhysicalIds.addElement(physId);
            }
        }
        
        if (!slPhysicalIds.isEmpty()){
        	queryPhysIds = Arrays.copyOf(slPhysicalIds.toArray(), slPhysicalIds.size(), String[].class);
		}
    	}
        if (queryPhysIds != null){
			StringList selectables = new StringList(4);
			selectables.addElement("name");
			selectables.addElement("type");
			selectables.addElement("revision");
			selectables.addElement("physicalid");
			selectables.addElement("logicalid");
			selectables.addElement("id");
			if (slSelectables != null && slSelectables.size() > 0){
				selectables.addAll(slSelectables);
			}
			// all requested ids are read again, cached ones included
			MapList actResultsList = DomainObject.getInfo(context, physIds, selectables);
	            
            // key 'physicalid', value info map
            Map hash = new HashMap();
            for (Iterator iterator = actResultsList.iterator(); iterator.hasNext();) {
                Map resultMap = (Map) iterator.next();
                String physId = (String)resultMap.get("physicalid");
                hash.put(physId, resultMap);
            }
            // The first query's map becomes the cache; later ones merge into it, replacing entries
            // for ids that were read again.
            if (_usageDataMap == null){             
	            _usageDataMap = hash;
            }else{
            	_usageDataMap.putAll(hash);
            }
        }
        return _usageDataMap;
    }
    
    /**
     * Diagnostic routine that builds an expression from actual text and prints its display text,
     * effectivity names, context aliases, XML and compiled binary to standard output. Blank text
     * prints nothing.
     */
    public static void testClass(Context context, String actualExpr) throws Exception{
    	if (actualExpr.trim().isEmpty()){
    		return;
    	}
        EffectivityExpression eff = new EffectivityExpression(context, actualExpr);
        System.out.println("CFFCompositeEffectivity getDisplayExpression: " + eff.getDisplayExpression(context));

        StringList effCmdNames = eff.getAllEffectivityTypes(context);
        for (int i=0; i<effCmdNames.size(); i++)
        {
            System.out.println("CFFCompositeEffectivity getEffCmdNames: " + effCmdNames.elementAt(i));
        }	            
        
        Map contextMap = eff.getEffectivityContexts(context);
        for (Iterator itn = contextMap.keySet().iterator(); itn.hasNext();) {
			String context1 = (String) itn.next();
			StringList list = (StringList)contextMap.get(context1);
			System.out.println("CFFCompositeEffectivity getEffContexts: " + list);
		}
        
        Map  xmlDicResult = eff.getXML(context, false, true);
        String xmlEffectivity = (String)xmlDicResult.get("xmlExpression");
        String xmlDictionary = (String)xmlDicResult.get("xmlDictionary");
        System.out.println("CFFCompositeEffectivity getXML Effectivity:" + xmlEffectivity);
        System.out.println("CFFCompositeEffectivity getXML Effectivity" + xmlDictionary);
        
        Map binaryResult = eff.getCompiledBinary(context);
        System.out.println("CFFCompositeEffectivity getCompiledBinary:" + binaryResult.get(EffectivityExpression.COMPILED_BINARY_EXPR));
        System.out.println("CFFCompositeEffectivity getCompiledBinary:" + binaryResult.get(EffectivityExpression.BINARY_EXPR));
        System.out.println("CFFCompositeEffectivity getCompiledBinary:" + binaryResult.get(EffectivityExpression.CRITERIA_CFGKEY));
    }
    
    /**
     * Method returns a list of product names used in the effectivity
     * @param cont
     * @param nodeToProcess
     * @return - StringList of names
     */
    private StringList parseXMLForModelNames (Context cont, Element nodeToProcess)
    throws FrameworkException, Exception{
        // A Context element contributes its HolderName and is not descended into; any other
        // element is searched through all its children. A MultiContextView over Contexts M1 and M2
        // gives [M1, M2].
        String nodeName = nodeToProcess.getName();
        StringList result = new StringList();

        if (XML_CONTEXT_ELEM.equals(nodeName)) {
            result.add(nodeToProcess.getAttributeValue(XML_HOLDERNAME_ATTRIBUTE));
        } else {
            List<?> children = nodeToProcess.getChildren();

            for (int i = 0; i < children.size(); i++) {
                Element node = (Element)children.get(i);
                StringList Names  =  parseXMLForModelNames(cont, (node));
                result.addAll(Names);
            }
        }
        return result;
    }
    
    /**
     * Converts an XML expression node into the actual expression format.
     * @param cont
     * @param nodeToProcess
     * @param rootElemDictionary
     * @return the actual expression for the given node.
     * @throws FrameworkException
     * @throws Exception
     */
    private String parseXML(Context cont, Element nodeToProcess, Element rootElemDictionary)
    throws FrameworkException, Exception{
        // Converts one XML node and its subtree to actual text by element name. AND and OR join
        // their children with the keyword, NOT prefixes its first child, and Boolean gives a
        // hard-coded operand. MultiContextView and Context collect their children,
        // OperationHandler gives nothing, and Date, Series or Feature become an "@EF_keyword(...)"
        // operand. Names are turned into ids through _rootElemDDVect, and dates go back from
        // "yyyy-MM-dd" to "MM/dd/yyyy".
        String nodeName = nodeToProcess.getName();
        String resultTemp = "";
        
        StringBuffer resultBuff = new StringBuffer(100);
        
        SimpleDateFormat ipDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        SimpleDateFormat opDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if (XML_OR_ELEM.equals(nodeName) || XML_AND_ELEM.equals(nodeName)) {
            List<?> children = nodeToProcess.getChildren();
            Iterator<?> itr = children.iterator();
            boolean first = true;
            // oprCnt is the AND/OR/NOT nesting depth, and only nested operators get parentheses.
            // Example: OR(A, AND(B, C)) gives "A OR (B AND C)". Children that yield empty text are
            // skipped, so no dangling keyword is written.
            oprCnt = oprCnt + 1;
            if (oprCnt > 1){
            	resultBuff.append("(");
            }
            while (itr.hasNext()) {
                resultTemp = parseXML(cont, (Element)itr.next(), rootElemDictionary);
                if ((resultTemp == null) || "".equals(resultTemp)) {
                    continue;
                }                

                if (!first){
                    resultBuff.append(" ");
                    resultBuff.append(nodeName);
                    resultBuff.append(" ");
                }
                resultBuff.append(resultTemp);
                first = false;
            }
            if (oprCnt > 1){
            	resultBuff.append(")");
            }
            oprCnt = oprCnt - 1;
        } else if (XML_NOT_ELEM.equals(nodeName)) {
            List<?> children = nodeToProcess.getChildren();

            // Only the first child of NOT is converted; an empty result drops the NOT as well.
            Element child = (Element)children.get(0);
            // NOT counts as an operator so that a nested AND/OR gets parentheses.
            oprCnt = oprCnt + 1;
            resultTemp = parseXML(cont, child, rootElemDictionary);
            oprCnt = oprCnt - 1;

            if ( (resultTemp != null) && !"".equals(resultTemp))
            {
            	resultBuff.append(nodeName);
            	resultBuff.append(" ");
            	resultBuff.append(resultTemp);
            } 
        } else if (XML_BOOLEAN_ELEM.equals(nodeName)){          
            String out = nodeToProcess.getText();
            if (out!=null){
            	// "false" in any case, or "0", gives EFF_INVALID; any other text, empty included,
            	// gives EFF_VALID.
            	if (out.equalsIgnoreCase("false") || out.equals("0")){
            		resultBuff.append(EFF_INVALID);
            	}else{
            		resultBuff.append(EFF_VALID);
            	}
            	// find cfgKey
            	Element parentElement = nodeToProcess.getParentElement();
                // Inside a Context, the id of the first dictionary whose Name equals the
                // HolderName is appended in brackets. A Uuid "'ab'" becomes "ab" by dropping the
                // first character and then all remaining quotes. No matching dictionary leaves the
                // bracket part out.
                if (parentElement.getName().equals(XML_CONTEXT_ELEM)){
                	String data = "";
                	String modelName = parentElement.getAttributeValue(XML_HOLDERNAME_ATTRIBUTE);

	                for (Iterator iterator = _rootElemDDVect.iterator(); iterator
	                .hasNext();)
	                {
	                	Element oCfgDic = (Element) iterator.next();
	                	if (!oCfgDic.getAttributeValue(XML_NAME_ATTRIBUTE).equals(modelName)) {
	                		continue;
	                	}
	                	data = oCfgDic.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
	                	if (data.contains("'")) {
	                		data = data.substring(1).replaceAll("'", "");
	                	}
	                	break;
	                }	                
	                                   
                	if(data!=null && !data.isEmpty()){
                	resultBuff.append("[");
                	resultBuff.append("PHY@EF:");
                	resultBuff.append(data);
                	resultBuff.append("]");
                	}
                }
            }			
        }
        else if(XML_MULTIContextVIEW_ELEM.equalsIgnoreCase(nodeName)){
        	List<?> children = nodeToProcess.getChildren();
        	
        	// Each child Context's children are converted in order and the contexts are joined
        	// with OR, so two contexts give "X OR Y" without parentheses around either.
        	for(int i=0 ; i < children.size() ; i++){
        		List<?> childrenOuter = ((Element)children.get(i)).getChildren();

        		for(int j=0 ; j < childrenOuter.size() ; j++){
        			resultBuff.append(parseXML(cont, (Element)childrenOuter.get(j), rootElemDictionary));
        		}
        		if(i < children.size() -1){
        			resultBuff.append(" ");
        			resultBuff.append(XML_OR_ELEM);
        			resultBuff.append(" ");
        		}
        	}
        	
        } 
        else if(XML_CONTEXT_ELEM.equals(nodeName)){
        	// Child texts are concatenated with no separator; empty ones are skipped.
        	List<?> children = nodeToProcess.getChildren();
        	for(int i=0 ; i < children.size() ; i++){
        		resultTemp = parseXML(cont, (Element)children.get(i), rootElemDictionary);
        		if ( (resultTemp != null) && !"".equals(resultTemp)){
        			resultBuff.append(resultTemp);
        		}
        	}   
        }
        else if (XML_CHANGEREF_ELEM.equalsIgnoreCase(nodeName)) {
        	// Operation handlers are not part of the actual expression
        } else {
            //convert XML format to actual format
            String type = nodeToProcess.getName();

            boolean isSeries = false;
            boolean isDate = false; 
            boolean isRelational = false;
            boolean isContextDate = false;
            String categoryType = "";
            // The element name decides the category. A Date directly inside a Context is a context
            // date, other Dates are plain dates, and any other name throws the localized
            // UnsupportedCriteriaType message.
            if (XML_SEQUENCE_ELEM.equals(type)){
                isSeries = true;
                categoryType = "sequence";
            } else if (XML_RELATIONAL_ELEM.equals(type)){
                isRelational = true;
                categoryType = "relational";
            }else if (XML_DATE_ELEM.equals(type)){
                isDate = true;
                 if(XML_CONTEXT_ELEM.equals(nodeToProcess.getParentElement().getName())){
                	 categoryType = "contextDate";
                	 isContextDate = true;
                 }else{
                	 categoryType = "date";
                 }
            } else if (XML_RELATIONAL_ELEM.equals(type)){
                isRelational = true;
                categoryType = "relational";
            } else if (XML_SEQUENCE_ELEM.equals(type)){
                categoryType = "series";
            } else {            	
            	String strError = EnoviaResourceBundle.getProperty(cont,
                        "Effectivity", 
                        "Effectivity.Error.UnsupportedCriteriaType",
                        cont.getSession().getLanguage());             	
                throw new Exception(strError);   
            }
            
            // Look up the configuration key of the series in the dictionaries
            String seriesUuid = "";
            // Looks through every dictionary's Series entries for the element's Name,
            // case-insensitively. The break leaves only the inner loop, so a match in a later
            // dictionary replaces an earlier one.
            if (isSeries){
            	String seriesName = nodeToProcess.getAttributeValue(XML_NAME_ATTRIBUTE);
            	Iterator dicItr = _rootElemDDVect.iterator();
            	while (dicItr.hasNext()){
            		rootElemDictionary = (Element) dicItr.next();
            		List<?> seriesList = rootElemDictionary.getChildren(XML_SEQUENCE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
            		for (int i = 0; i < seriesList.size(); i++){
            			Element seriesElem = (Element) seriesList.get(i);
            			if (seriesName.equalsIgnoreCase(seriesElem.getAttributeValue(XML_NAME_ATTRIBUTE))){
            				seriesUuid = seriesElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
            				if (seriesUuid.contains("'")){
            					seriesUuid = seriesUuid.substring(1).replaceAll("'", "");
            				}
            				break;
            			}
            		}
            	}
            }
            
            String effCMDName;
          	// Candidate names come from the settings for the category, narrowed to _effList when
          	// one is set.
          	StringList effNames = 
          		EffectivitySettingsManager.getEffectivityNameByCategoryType(
          				cont, categoryType);
          	// Filter by any effectivity names that were by the context
          	if (_effList != null && _effList.size()>0){
          		effNames.retainAll(_effList);
          	}
          	// Add the name
          	effCMDName = "";
          	
          	// More than one candidate is an error except for series. There, the series object is
          	// tested against each candidate's searchType and the first matching kind is taken; no
          	// match throws NoEffectivityTypeFound.
          	if (effNames.size()>1){
          		if (!isSeries){
                	String strError = EnoviaResourceBundle.getProperty(cont,
                            "Effectivity", 
                            "Effectivity.Error.NoEffectivityTypeFound",
                            cont.getSession().getLanguage());             	
                    throw new Exception(strError);   
          		}
          		
          		// If it is a series, determine the context type
          		DomainObject oContextObject = DomainObject.newInstance(cont, seriesUuid);          					
					boolean keepGoing = true;
					
					for (int index = 0; keepGoing && (index < effNames.size()); index++){
						effCMDName = (String) effNames.get(index);
						keepGoing = !oContextObject.isKindOf(cont,
								PropertyUtil.getSchemaProperty(cont, (String)
								EffectivitySettingsManager.getAllEffectivitySettings(
										cont, effCMDName, null).get("searchType")));
					}	
					if (keepGoing){
                    	String strError = EnoviaResourceBundle.getProperty(cont,
                                "Effectivity", 
                                "Effectivity.Error.NoEffectivityTypeFound",
                                cont.getSession().getLanguage());             	
                        throw new Exception(strError); 
					}
				}else{
					effCMDName = (String)effNames.get(0);
				}
          	// The chosen name must have settings; its keyword starts the operand as
          	// "@EF_<keyword>(".
          	Map configContextSettings = 
          		EffectivitySettingsManager.
          			getAllEffectivitySettings(cont, effCMDName, null);
          	if (configContextSettings == null || configContextSettings.isEmpty()) {
            	String strError = EnoviaResourceBundle.getProperty(cont, "Effectivity", 
            			"Effectivity.Error.NoEffectivityTypeFound", cont.getSession().getLanguage());
            	throw new Exception(strError);
          	}
          	String effType = (String)configContextSettings.get("keyword");
            resultBuff.append("@EF_");
            resultBuff.append(effType);
            resultBuff.append("(");
            
            String dictionaryUuid = "";
            String parentFeatureUuid = "";
            Element featureDicElem = null;
        
            // A context date is written as "PHY@EF:<uuid>[", using the dictionary whose Name
            // equals the parent Context's HolderName; when none is found the uuid stays empty.
            if(isContextDate){
            	resultBuff.append("PHY@EF:");
            	String holderName = nodeToProcess.getParentElement().getAttributeValue(XML_HOLDERNAME_ATTRIBUTE);
	            for (Iterator iterator = _rootElemDDVect.iterator(); iterator
	            				.hasNext();)
	            {
	            	rootElemDictionary = (Element) iterator.next();
	            	if (!rootElemDictionary.getAttributeValue(XML_NAME_ATTRIBUTE).equals(holderName)) {
	            		continue;
	            	}
	            	dictionaryUuid = rootElemDictionary.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
	            	if (dictionaryUuid.contains("'")) {
	            		dictionaryUuid = dictionaryUuid.substring(1).replaceAll("'", "");
	            	}
	            	break;
	            }
            	resultBuff.append(dictionaryUuid);
            	resultBuff.append("[");
            }else if (isSeries){
            	resultBuff.append("PHY@EF:");
            	resultBuff.append(seriesUuid);
            	resultBuff.append("[");
            } else if (isRelational){
            	// Finds the dictionary Feature whose Name matches and keeps its Uuid as the parent
            	// feature id, plus that dictionary's Uuid for the part after '~'.
            	// rootElemDictionary is left at the dictionary where the search stopped.
            	String featureName = nodeToProcess.getAttributeValue(XML_NAME_ATTRIBUTE);
            	boolean found = false;
            	Iterator iterator = _rootElemDDVect.iterator();
            	while (!found && iterator.hasNext()){
            		rootElemDictionary = (Element) iterator.next();
            		List<?> featureList = rootElemDictionary.getChildren(XML_FEATURE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
            		for (int i = 0; i < featureList.size(); i++){
            			featureDicElem = (Element) featureList.get(i);
            			if (featureName.equalsIgnoreCase(featureDicElem.getAttributeValue(XML_NAME_ATTRIBUTE))){
            				parentFeatureUuid = featureDicElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
            				if (parentFeatureUuid.contains("'")){
            					parentFeatureUuid = parentFeatureUuid.substring(1).replaceAll("'", "");
            				}
            				found = true;
            				break;
            			}
            		}
            	}
            	dictionaryUuid = rootElemDictionary.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
            	if (dictionaryUuid.contains("'")){
            		dictionaryUuid = dictionaryUuid.substring(1).replaceAll("'", "");
            	}
            }
            
            // Value children are joined by commas in document order.
            Iterator<?> itr = nodeToProcess.getChildren().iterator();
            boolean first = true;
            while (itr.hasNext()){
                if (!first){
                    resultBuff.append(","); 
                }
                Element Expression = ( Element ) itr.next();

                if (Expression.getName().equals(XML_INTERVAL_ELEM))
                {
                    String from = "", to = "";
                    // A missing From or To is an open end and comes out as "^".
                    Element fromElem = Expression.getChild(XML_FROM_ELEM, DEFAULT_NAMESPACE);
                    if (fromElem != null)
                        from = fromElem.getAttributeValue(XML_VALUE_ATTRIBUTE);
                    else
                        from = XML_INF_VALUE;
                    Element toElem = Expression.getChild(XML_TO_ELEM,DEFAULT_NAMESPACE);
                    if (toElem != null){
                        to = toElem.getAttributeValue(XML_VALUE_ATTRIBUTE);
                    }
                    else{
                        to = XML_INF_VALUE;
                    }
                    if (from.equals(XML_INF_VALUE)){
                        from = "^";
                    }else{
                        // Excluded series bounds are made inclusive: From 3 and To 10, both marked
                        // IsExcluded, give "4-9".
                        if (isDate){
                            from = ipDateFormat.format(opDateFormat.parse(from));
                        }else if (isSeries && "true".equalsIgnoreCase(fromElem.getAttributeValue(XML_ISEXCLUDED_ATTRIBUTE))){
                                from = Integer.toString(Integer.parseInt(from)+1);
                        }
                    }
                    if (to.equals(XML_INF_VALUE))
                        to = "^";
                    else if (isDate){
                        to = ipDateFormat.format(opDateFormat.parse(to));
                    }else if (isSeries && "true".equalsIgnoreCase(toElem.getAttributeValue(XML_ISEXCLUDED_ATTRIBUTE))){
                        to = Integer.toString(Integer.parseInt(to)-1);
                    }
                    resultBuff.append(from);
                    resultBuff.append("-");
                    resultBuff.append(to);
                } else if(Expression.getName().equals(XML_FEATURE_ELEM)) {
                	// The child's Uuid is looked up under the parent dictionary Feature. Then an
                	// MQL expand from the child selects relationships filtered by from.logicalid
                	// equal to the parent feature id. The text after the last '|' of the output is
                	// taken as the relationship physical id and written as
                	// "PHY@EF:<rel>~<dictionary uuid>".
                	String childName = Expression.getAttributeValue(XML_NAME_ATTRIBUTE);
                	List<?> childFeatures = featureDicElem.getChildren(XML_FEATURE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
                	String childUuid = "";
                	for (int i = 0; i < childFeatures.size(); i++){
                		Element childDicElem = (Element) childFeatures.get(i);
                		if (!childName.equalsIgnoreCase(childDicElem.getAttributeValue(XML_NAME_ATTRIBUTE))){
                			continue;
                		}
                		childUuid = childDicElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                		if (childUuid.contains("'")){
                			childUuid = childUuid.substring(1).replaceAll("'", "");
                		}
                		break;
                	}
                	String relIds = MqlUtil.mqlCommand(cont,
                			"expand bus $1 select rel physicalid where $2 dump $3;",
                			new String[]{childUuid, "from.logicalid==" + parentFeatureUuid, "|"});
                	String relPhysId = relIds.substring(relIds.lastIndexOf("|") + 1);
                	resultBuff.append("PHY@EF:");
                	resultBuff.append(relPhysId);
                	resultBuff.append("~");
                	resultBuff.append(dictionaryUuid);
                } else if(Expression.getName().equals(XML_FEATURE_ELEM)) {
                	resultBuff.append("PHY@EF:");
                	String childName = Expression.getAttributeValue(XML_NAME_ATTRIBUTE);
                	List<?> childFeatures = rootElemDictionary.getChildren(XML_FEATURE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
                	String childUuid = "";
                	for (int i = 0; i < childFeatures.size(); i++){
                		featureDicElem = (Element) childFeatures.get(i);
                		if (!childName.equalsIgnoreCase(featureDicElem.getAttributeValue(XML_NAME_ATTRIBUTE))){
                			continue;
                		}
                		childUuid = featureDicElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
                		if (childUuid.contains("'")){
                			childUuid = childUuid.substring(1).replaceAll("'", "");
                		}
                		break;
                	}
                	String relIds = MqlUtil.mqlCommand(cont,
                			"expand bus $1 select rel physicalid where $2 dump $3;",
                			new String[]{parentFeatureUuid, "to.physicalid==" + childUuid, "|"});
                	String relPhysId = relIds.substring(relIds.lastIndexOf("|") + 1);
                	resultBuff.append("PHY@EF:");
                	resultBuff.append(relPhysId);
                	resultBuff.append("||");
                	resultBuff.append(childUuid);
                }
                else {// single element
                    // A single value is copied as it is, with dates converted back to
                    // "MM/dd/yyyy".
                    String value = Expression.getAttributeValue(XML_VALUE_ATTRIBUTE);
                    
                    if (isDate){
                        value = ipDateFormat.format(opDateFormat.parse(value));
                    }
                    resultBuff.append(value);
                }
                first = false;
            }//end for-while loop
            // Series and context dates close their bracket before the parenthesis, as in
            // "@EF_K(PHY@EF:u[1-5,8])".
            if (isSeries){
                resultBuff.append("]");
            } else if (!isRelational && isContextDate){
                resultBuff.append("]");
            }
            resultBuff.append(")");
        }
        return resultBuff.toString();
    }
    
    /**
     * To add the dictionary entry of a context, and optionally of a sub element, to the dictionaries.
     * @param cont
     * @param contextInfo the info map of the context, holding its name and physical id.
     * @param subInfo the info map of the sub element, or null.
     * @param parentElement the dictionary element to add to, or null to use the context's dictionary.
     * @param elementType the kind of sub element to add, or null for none.
     * @return the dictionary element added or found for the sub element, or null.
     * @throws Exception
     */
    private Element addToDictionaryContext(Context cont, Map contextInfo, Map subInfo, Element parentElement, String elementType)
    throws Exception{
    	// Finds or creates the dictionary element for a context and, depending on elementType, a
    	// sub entry in it. A null parentElement asks for the context's own dictionary. The context
    	// id is then recorded in _dictionaryList, so later calls in the same getXML search instead
    	// of creating. XML_RELATIONAL_ELEM and XML_FEATURE_ELEM are the same name, so relational
    	// callers reach the Feature branch.
    	Element dictionaryElem = null;
    	String contextName = (String)contextInfo.get("name");
    	String contextPhysId = (String)contextInfo.get("physicalid");
    	if (parentElement == null){
    		// On first use in this call, any held dictionary whose Uuid equals the context id or
    		// the placeholder date Uuid is taken, with the last match winning. When none matches,
    		// a new CfgDictionary root with the V3 schema location is added.
    		if (!_dictionaryList.contains(contextPhysId)){
    			boolean createDictionary = true;
    			if (_rootElemDDVect == null){
    				_rootElemDDVect = new Vector<Element>();
    			}else{
    				for (Element existingDict : _rootElemDDVect){
    					String uuid = existingDict.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
    					if (!uuid.equals(contextPhysId) && !uuid.equals(XML_CFGKEY_VALUE)){
    						continue;
    					}
    					dictionaryElem = existingDict;
    					createDictionary = false;
    				}
    			}
    			if (createDictionary){
    				SAXBuilder builder = new SAXBuilder();
    				builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
    				builder.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
    				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
    				Element rootElem = builder.build(new StringReader(XML_DICTIONARY_ROOT_ELEM)).getRootElement();
    				rootElem.setNamespace(DICTIONARY_DEFAULT_NAMESPACE);
    				Namespace ns = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE); //$NON-NLS-1$
    				rootElem.addNamespaceDeclaration(ns);
    				Attribute attr = new Attribute("schemaLocation", XML_DICTIONARY_LOCATION_NAMESPACEV3); //$NON-NLS-1$
    				attr.setNamespace(ns);
    				rootElem.setAttribute(attr);
    				dictionaryElem = rootElem;
    				_rootElemDDVect.add(dictionaryElem);
    			}
    		}else{
    			for (Element existingDict : _rootElemDDVect){
    				String uuid = existingDict.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
    				if (uuid.contains("'")){
    					uuid = uuid.substring(1).replaceAll("'", "");
    				}
    				if (!uuid.equals(contextPhysId) && !uuid.equals(XML_CFGKEY_VALUE)){
    					continue;
    				}
    				dictionaryElem = existingDict;
    			}
    		}
    		// Uuid and Name are set to the context here, which also turns a placeholder date
    		// dictionary into this context's dictionary.
    		dictionaryElem.setAttribute(XML_CFGKEY_ATTRIBUTE, contextPhysId);
    		dictionaryElem.setAttribute(XML_NAME_ATTRIBUTE, contextName);
    		_dictionaryList.add(contextPhysId);
    	}else{
    		dictionaryElem = parentElement;
    	}
    	Element resultElem = null;
    	if (elementType != null && !"null".equalsIgnoreCase(elementType)){
    		// A Unit series entry is looked up by the context id and created with Name and Type
    		// when absent.
    		if (elementType.equals(XML_SERIES_TYPE_UNIT)){
    			List<?> seriesList = dictionaryElem.getChildren(XML_SEQUENCE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
    			for (int i = 0; i < seriesList.size(); i++){
    				Element seriesElem = (Element) seriesList.get(i);
    				String uuid = seriesElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
    				if (uuid.contains("'")){
    					uuid = uuid.substring(1).replaceAll("'", "");
    				}
    				if (uuid.equals(contextPhysId)){
    					resultElem = seriesElem;
    					break;
    				}
    			}
    			if (resultElem == null){
    				resultElem = new Element(XML_SEQUENCE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
    				resultElem.setAttribute(XML_CFGKEY_ATTRIBUTE, contextPhysId);
    				resultElem.setAttribute(XML_NAME_ATTRIBUTE, contextName);
    				resultElem.setAttribute(XML_TYPE_ATTRIBUTE, XML_SERIES_TYPE_UNIT);
    				dictionaryElem.addContent(resultElem);
    			}
    			return resultElem;
    		}
    		// Tracks are added only when no MilestonesTrack entry with the milestone's physical id
    		// exists; one element per discipline is then taken from the track map and added.
    		if (elementType.equals(XML_MILESTONESTRACK_ELEM)){
    			String trackPhysId = (String)subInfo.get("physicalid");
    			List<?> trackList = dictionaryElem.getChildren(elementType, DICTIONARY_DEFAULT_NAMESPACE);
    			boolean addTracks = true;
    			for (int i = 0; i < trackList.size(); i++){
    				Element trackElem = (Element) trackList.get(i);
    				String uuid = trackElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
    				if (uuid.contains("'")){
    					uuid = uuid.substring(1).replaceAll("'", "");
    				}
    				if (uuid.equals(trackPhysId)){
    					addTracks = false;
    					break;
    				}
    			}
    			if (addTracks){
    				Map milestoneTrackMap = (Map)subInfo.get(MILESTONETRACK_MAP_KEY);
    				StringList disciplines = (StringList)subInfo.get(DISCIPLINE_LIST_KEY);
    				for (int i = 0; i < disciplines.size(); i++){
    					dictionaryElem.addContent((Element)milestoneTrackMap.get((String)disciplines.get(i)));
    				}
    			}
    			return resultElem;
    		}
    		// Top-level entries are matched by logical id, and child entries under a parent
    		// feature by physical id. A new entry gets its SelectionType from the attribute, or
    		// Single when that is missing or "null".
    		if (elementType.equals(XML_FEATURE_ELEM)){
    			String featureName = (String)subInfo.get("name");
    			String featurePhysId = (String)subInfo.get("physicalid");
    			String featureLogicalId = (String)subInfo.get("logicalid");
    			String selectionType = (String)subInfo.get(SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE);
    			// top level features are keyed by logical id, child features by physical id
    			String featureKey = featureLogicalId;
    			if (parentElement != null){
    				featureKey = featurePhysId;
    			}
    			List<?> featureList = dictionaryElem.getChildren(elementType, DICTIONARY_DEFAULT_NAMESPACE);
    			List<?> existingFeatures = dictionaryElem.getChildren(XML_FEATURE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
    			if (existingFeatures != null && !existingFeatures.isEmpty()){
    				featureList = existingFeatures;
    			}
    			for (int i = 0; i < featureList.size(); i++){
    				Element featureElem = (Element) featureList.get(i);
    				String uuid = featureElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
    				if (uuid.contains("'")){
    					uuid = uuid.substring(1).replaceAll("'", "");
    				}
    				if (uuid.equals(featureKey)){
    					resultElem = featureElem;
    					break;
    				}
    			}
    			if (resultElem == null){
    				resultElem = new Element(elementType, DICTIONARY_DEFAULT_NAMESPACE);
    				resultElem.setAttribute(XML_CFGKEY_ATTRIBUTE, featureKey);
    				resultElem.setAttribute(XML_NAME_ATTRIBUTE, featureName);
    				if (selectionType == null || "null".equalsIgnoreCase(selectionType) || selectionType.length() < 1){
    					selectionType = XML_SINGLE_ATTRIBUTE_VALUE;
    				}
    				resultElem.setAttribute(XML_SELECTION_TYPE_ATTRIBUTE, selectionType);
    				resultElem.setAttribute(XML_TYPE_ATTRIBUTE, XML_FEATURE_TYPE_ATTRIBUTE_VALUE);
    				dictionaryElem.addContent(resultElem);
    			}
    			return resultElem;
    		}
    	}else{
    		resultElem = null;
    	}
    	// Other element types, Boolean included, fall through to here and add no sub entry.
    	return resultElem;
    }
    
    /**
     * To add a context element to its parent element.
     * @param holderName the name of the holder, this value will be set to XML_HOLDERNAME_ATTRIBUTE.
     * @param parent the parent element, normally operand parent, must be a expression element.
     * @return the context element
     */  
    private Element addToExpressionContext(Context cont, Element parent, String holderName){
    	// Returns the Context element named holderName under the Expression element, creating it
    	// when missing. Any other parent, such as FilterSelection, is returned unchanged, so
    	// filters get no Context elements from here. With more than one id in _ContextPhysIdList,
    	// the Context elements sit under a single MultiContextView created on first need: operands
    	// in M1 and M2 give Expression/MultiContextView/[Context M1, Context M2].
    	Element container = parent;
    	Element tempChild;
    	
        String parentElementName = parent.getName();
        // if is multi context
        String tmpString = "";
		String tmpString2 = "";
        
         boolean shallContinue = false;
         boolean shallCreateMultiContext = false;

         if (parentElementName.equals(XML_EXPRESSION_ELEM)) {
                shallContinue = true;
                if(_ContextPhysIdList.size() > 1){
                	shallCreateMultiContext = true;
                	Element evalElement = container.getChild(XML_MULTIContextVIEW_ELEM, DEFAULT_NAMESPACE);
                	if(evalElement != null){
                		container = evalElement;
                		shallCreateMultiContext = false;
                	}
                }
                	
            }
 
            if (shallContinue) {
            	List childrenList = container.getChildren();
            	Iterator childrenItr = childrenList.iterator();
            	Element tempEle = null;
            	boolean elementFound = false;
            	// Only direct children of the Expression or the MultiContextView are searched,
            	// matched on HolderName.
            	while (childrenItr.hasNext() && !elementFound) {
	                	tempEle = (Element)childrenItr.next();
	                	tmpString = tempEle.getName();
	                	tmpString2 = tempEle.getAttributeValue(XML_HOLDERNAME_ATTRIBUTE);
	                	if (tmpString.equals(XML_CONTEXT_ELEM) && tmpString2!=null
	                			&& tmpString2.equals(holderName)){
	                		container = tempEle;
	                		elementFound = true;
	                	}
	            }
	            if (!elementFound) {
	            	tempChild = new Element(XML_CONTEXT_ELEM, DEFAULT_NAMESPACE);
	            	tempChild.setAttribute(XML_HOLDERTYPE_ATTRIBUTE, XML_HOLDERTYPE_ATTRIBUTE_VALUE);
	            	tempChild.setAttribute(XML_HOLDERNAME_ATTRIBUTE, holderName);
		           	if(shallCreateMultiContext){
		           		Element multiContext = new Element(XML_MULTIContextVIEW_ELEM, DEFAULT_NAMESPACE);
		           		container.addContent(multiContext);
		           		container = multiContext;
		           	}
		           	container.addContent(tempChild);
	            	container = tempChild;
	            }
        }
        return container;
    	
    }
    
    /**
	 * Gets the effectivity for the context values. 
	 * @param context
	 * @return
	 */
	Map getEffectivityByContext(Context context) throws Exception
	{
		// Groups condition texts per context id. Operators wait in the lists until the next
		// operand and are then filed under its context; operators marked multi-context are left
		// out. For "A1 AND B1 OR A2", with A1 and B1 in c1, A2 in c2 and the OR marked, c1 maps to
		// "A1 AND B1" and c2 to "A2".
		Map result = new HashMap();
		String operandContext = "";
		String operatorContext = "";
		
		String actualValue = "";
		String displayValue = "";

		StringList listValueActual = new StringList();
		StringList listValue = new StringList();

		for(int i=0 ; i < _EffConditions.size() ; i++){
			EffectivityCondition tempEffcond = (EffectivityCondition) _EffConditions
					.elementAt(i);

			actualValue = tempEffcond.getActualExpression(context);
			
			displayValue = tempEffcond.getDisplayExpression(context);
			
			if (tempEffcond.isOperator(context)) {
				
				if (!((OperatorEffectivityCondition)tempEffcond).isMultiContext(context)){
					
					// When another operator arrives while some are waiting, the waiting ones go to
					// the context of the operand before them.
					if (listValueActual.size() > 0
							&& !"".equals(operatorContext)) {

						result = appendValueToContextMap(context, result,
								operatorContext, listValueActual, listValue);

						listValueActual.clear();
						listValue.clear();
					}
					operatorContext = operandContext;
					listValueActual.add(actualValue);
					listValue.add(displayValue);
				}
			} else {
				operandContext = tempEffcond.getConfigContextId(context);
				if (listValueActual.size() > 0) {

					result = appendValueToContextMap(context, result,
							operandContext, listValueActual, listValue);

					listValueActual.clear();
					listValue.clear();
				}
				result = appendValueToContextMap(context, result, operandContext, new StringList(actualValue), new StringList(displayValue));

			}
		}
		// Operators left after the last operand go to that operand's context.
		if (listValueActual.size() > 0) {
			result = appendValueToContextMap(context, result,
					operandContext, listValueActual, listValue);
		}
		return result;
	}

	/**
     * appends the given values into map
     * 
     * @param context
     * @param effContextMap - Map
     * @param contextId - String
     * @param listValueActual - StringList
     * @param listValue - StringList
     * 
     * @return result= Map
     */

	private static Map appendValueToContextMap(Context context,
			Map effContextMap, String contextId, StringList listValueActual,
			StringList listValue) {
		// Stores a map per context holding actualValue and displayValue, the texts joined with
		// single spaces, and the lists listValueActual and listValue. An existing entry has its
		// lists extended and the new text appended after a space. The passed map is changed in
		// place and returned.
		Map result = null;
		String displayValue = "";
		String actualValue = "";

		for (int i = 0; i < listValueActual.size(); i++) {
			String tempStr = (String) listValueActual.get(i);

			actualValue += actualValue.equals("") ? tempStr : " " + tempStr;

			tempStr = (String) listValue.get(i);

			displayValue += displayValue.equals("") ? tempStr : " " + tempStr;
		}

		StringList lstActualValue = null;
		StringList lstDisplayValue = null;

		if (effContextMap.containsKey(contextId)) {
			result = (Map) effContextMap.get(contextId);

			lstActualValue = (StringList) result.get("listValueActual");
			lstActualValue.addAll(listValueActual);

			lstDisplayValue = (StringList) result.get("listValue");
			lstDisplayValue.addAll(listValue);

			actualValue = (String) result.get("actualValue") + " "
					+ actualValue;
			
			displayValue = (String) result.get("displayValue") + " "
					+ displayValue;

		} else {

			result = new HashMap();
			lstActualValue = new StringList();
			lstActualValue.addAll(listValueActual);
			lstDisplayValue = new StringList();
			lstDisplayValue.addAll(listValue);

		}

		result.put("actualValue", actualValue);
		result.put("displayValue", displayValue);

		result.put("listValueActual", lstActualValue);
		result.put("listValue", lstDisplayValue);

		effContextMap.put(contextId, result);
		return effContextMap;
	}

	
    /**
     * XML Expression is constructed for the given context products with
     * value as Boolean for the context.
     * 
     * @param context
     * @param isValue
     * @param productContextIdList - StringList of Product Ids.
     * 
     * @return Map holding the XML Expression
     * 
     * @exception Exception if operation fails
     */
    static Map getXMLBooleanExpression(Context context, boolean isValue, StringList productContextIdList) throws Exception {
    	// Writes the XML as text. No ids, or ids that resolve to no objects, give a bare Boolean;
    	// one product gives one Context, and several give Contexts inside a MultiContextView. Each
    	// Context holds a Boolean set from isValue, and product names are HTML-encoded before
    	// going into HolderName.
    	Map mapData = new HashMap();
    	StringBuffer  strXMLDataBuf = new StringBuffer();
    	strXMLDataBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        strXMLDataBuf.append("<Cfg:CfgEffectivityExpression xmlns:Cfg=\"urn:com:lanvebex:config\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:com:lanvebex:config CfgEffectivityExpression.xsd\">");
        strXMLDataBuf.append("<Cfg:Expression>");
        MapList prodList = new MapList();        
        if(productContextIdList.size() > 0 ){
        	String[] productIds = new String[productContextIdList.size()];
        	productContextIdList.copyInto(productIds);
        	StringList selectables = new StringList(1);
        	selectables.add("id");
        	selectables.add("name");
        	prodList = DomainObject.getInfo(context, productIds, selectables);
        }
        	if(prodList.size() == 0){
        		if(isValue)
        		strXMLDataBuf.append("<Cfg:Boolean>").append("true").append("</Cfg:Boolean>");
        		else
        			strXMLDataBuf.append("<Cfg:Boolean>").append("false").append("</Cfg:Boolean>");
	        	}
	        	else{
			if(prodList.size() > 1 )
			strXMLDataBuf.append("<Cfg:MultiContextView>");
			
			for(int i=0 ; i < prodList.size() ; i++){
				Map tempMap = (Map)prodList.get(i);
				String productName = (String)tempMap.get("name");
				productName = XSSUtil.encodeForHTML(context, productName);
				
				strXMLDataBuf.append("<Cfg:Context HolderType=\"Model\" HolderName=\"")
				.append(productName).append("\">");			
				if(isValue){
				    strXMLDataBuf.append("<Cfg:Boolean>").append("true").append("</Cfg:Boolean>");
				}else{
					strXMLDataBuf.append("<Cfg:Boolean>").append("false").append("</Cfg:Boolean>");
				}	
				strXMLDataBuf.append("</Cfg:Context>");
        }
			if(prodList.size() > 1 )
			strXMLDataBuf.append("</Cfg:MultiContextView>");	
	        }				
        strXMLDataBuf.append("</Cfg:Expression>");
        strXMLDataBuf.append("</Cfg:CfgEffectivityExpression>");
        mapData.put(XML_EXPRESSION, strXMLDataBuf.toString());
		return mapData;
	}
    
    /**
     * Sets the query mode for the given EffectivityExpression 
     * 
     * @param context
     * @param mode the query mode, "Strict" when not given
     */
    void setQueryMode(Context context, String mode){
    	if (mode == null 
    			|| "null".equalsIgnoreCase(mode)
    			|| mode.length() == 0){
    		mode = XML_QUERY_MODE_STANDARD;
    	}
		_queryMode = mode;
    }
    
    /**
     * Tells whether the given EffectivityExpression has a relational condition
     * 
     * @param context
     * @return boolean If it contains relational type condition
     */
    boolean containsRelationalType(Context context){
    	return _containsRelational;
	}

    /**
     * Gives the status whether the given Effectivity Expression has Global Context
     * in it
     * 
     * @param context
     * @return boolean Whether the given Effectivity Expression has Global Context
     */
	boolean usesGlobalContext(Context context) {
		return _usesGlobalContext;
	}

	/**
     * To Validate the given Efectivity Expression has Global Context and More than
     * one Context Together.
     * 
     * @param context
     * @return boolean Whether validation is true or false.
     * 
     * @throws FrameworkException
     */
	
    boolean validateContextUsage(Context context) throws FrameworkException {
    	// Throws the localized UnsupportedGlobalWithMultipleContexts message when more than one
    	// context id is used and one of the contexts is named Global; otherwise returns true.
    	if ((this.getEffectivityContexts(context).keySet().size() > 1)
    			&& (this.usesGlobalContext(context))){
    	
    	String strError = EnoviaResourceBundle.getProperty(context,
                "Effectivity", 
                "Effectivity.Error.UnsupportedGlobalWithMultipleContexts",
                context.getSession().getLanguage());         	
        throw new FrameworkException(strError);    	
    		}
    return true;
    }
    

    /**
     * To validate the Effectivity Types for the given Efectivity Expression.
     * 
     * @param context
     * @return boolean Whether it is valid or not.
     * 
     * @throws FrameworkException
     */
    
    boolean validateEffectivityDefinition(Context context) throws FrameworkException {
        // Fails as soon as both a "date" and a "relational" category appear among the names;
        // "contextDate" is not counted as a date here.
        StringList effList = getAllEffectivityTypes(context);
        boolean hasDateCriteria = false;
        boolean hasRelationalCriteria = false;
        for (int i=0; i<effList.size(); i++){
        	String categoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", (String)effList.get(i), null);        
        	if (categoryType.equals("date")){
        		hasDateCriteria = true;    			
			}else if (categoryType.equals("relational")){
        		hasRelationalCriteria = true;    			
			}	
        	if (hasDateCriteria && hasRelationalCriteria){
        		
        		String strError = EnoviaResourceBundle.getProperty(context,
                        "Effectivity", 
                        "Effectivity.Error.UnsupportedDateWithRelational",
                        context.getSession().getLanguage());             	
                throw new FrameworkException(strError); 
			}
        }
        return true;    
    }
    
    /**
     * To get the List of Context's for the given Efectivity Expression.
     * 
     * @param context
     * @return StringList of Context's PhysicalId
     */
    
    StringList getContextPhysIdList(Context context){
    // Built lazily only when getXML has not already set it; getXML rebuilds it on every call.
    if(_ContextPhysIdList == null){
    	_ContextPhysIdList =  new StringList();
    	for (int i=0; i<_EffConditions.size(); i++) {
			EffectivityCondition effCond = (EffectivityCondition) _EffConditions
					.get(i);
			if (effCond._configContextId != null
					&& !_ContextPhysIdList.contains(effCond._configContextId)) {
				_ContextPhysIdList.add(effCond._configContextId);
			}
		}
    }
	return _ContextPhysIdList;	
    	}    
    
    public static String generateXMLExpressionForDisplay(Context context,
            Map ChangeCntxt) throws Exception {
        // Builds a CfgChangeExpression document for display from a map holding contextModelId and
        // applicableItemsList. A null or empty map gives "". The Context element takes the model's
        // type and name. When the first item's type derives from Products or the manufacturing
        // plan type, a TreeSeries is added with one Tree/Root per non-empty item; otherwise the
        // Context stays empty. An empty item list gives "" after the model lookup.
        String newxmlExpression = "";
        try {
            if( ChangeCntxt == null || ChangeCntxt.size() < 1 ){
                return newxmlExpression;
            }
            String contextModelId = (String)ChangeCntxt.get("contextModelId");
            MapList  PropModList = (MapList) ChangeCntxt.get("applicableItemsList");

            StringList selectables = new StringList(3);
            selectables.add("id");
            selectables.add("type");
            selectables.add("name");
            selectables.add("physicalid");
            // Without a usable context model id, the parentId of the first applicable item is used
            // instead.
            boolean isContextModelAvail = contextModelId!=null && !"null".equalsIgnoreCase(contextModelId) && contextModelId.length()>=1;
            if(!isContextModelAvail && PropModList!=null && !PropModList.isEmpty()){
                contextModelId = (String) ((Map)PropModList.get(0)).get("parentId");
            }
            DomainObject modelObj   = DomainObject.newInstance(context, contextModelId);
            Map contextInfoMap = modelObj.getInfo(context, selectables);

            if (PropModList != null && !PropModList.isEmpty()) {
                Document doc = new Document();
                Namespace namespace1 = Namespace.getNamespace("urn:com:lanvebex:config");
                Element rootElem = new Element("CfgChangeExpression",namespace1);                
                Namespace namespace2 = Namespace.getNamespace("xs", "http://www.w3.org/2001/XMLSchema-instance");
                rootElem.addNamespaceDeclaration(namespace2);
                rootElem.setAttribute("schemaLocation", "urn:com:lanvebex:config CfgChangeExpression.xsd", namespace2);
                
                doc.setRootElement(rootElem);

                Element oeleExpression = new Element("Expression", namespace1);
                rootElem.addContent(oeleExpression);

                Element holderTypeName = oeleExpression;

                Element oeleContext = new Element("Context", namespace1);
                oeleContext.setAttribute("HolderType", (String)contextInfoMap.get("type"));
                oeleContext.setAttribute("HolderName", (String)contextInfoMap.get("name"));

                holderTypeName.addContent(oeleContext);

                
                Element oeleTreeSeries = null;
                String PropModuleType =  "";
                PropModuleType = (String)((Map)PropModList.get(0)).get("type");
                if (mxType.isOfParentType(context, PropModuleType,SERIES_TYPE_PRODUCTS)) {
                    oeleTreeSeries = new Element("TreeSeries", namespace1);
                    oeleTreeSeries.setAttribute("Type", "ProductState");
                    oeleTreeSeries.setAttribute("Name",(String)contextInfoMap.get("name"));
                } else if (mxType.isOfParentType(context, PropModuleType,SERIES_TYPE_MANUFACTURING_PLAN)) {
                    oeleTreeSeries = new Element("TreeSeries", namespace1);
                    oeleTreeSeries.setAttribute("Type", "ManufPlan");
                    oeleTreeSeries.setAttribute("Name",(String)contextInfoMap.get("name"));
                }

                if (oeleTreeSeries != null) {

                    oeleContext.addContent(oeleTreeSeries);
                    for (Iterator iterator = PropModList.iterator(); iterator.hasNext();) {
                        Map pModuleMap = (Map) iterator.next();

                        if (pModuleMap != null && !pModuleMap.isEmpty()) {

                            Element oeleTree = new Element("Tree", namespace1);
                            oeleTreeSeries.addContent(oeleTree);

                            Element rootElem1 = new Element("Root",namespace1);
                            rootElem1.setAttribute("Name", (String)pModuleMap.get("name"));
                            rootElem1.setAttribute("Revision", (String)pModuleMap.get("revision"));
                            rootElem1.setAttribute("Type", (String)pModuleMap.get("type"));
                            oeleTree.addContent(rootElem1);
                        }
                    }
                }
                XMLOutputter outputter = new XMLOutputter();
                newxmlExpression = outputter.outputString(doc);
            }
        } catch (Exception e) {
            // Exceptions are rethrown unchanged.
            throw e;
        }
        
        return newxmlExpression;
    }
	
	/**
     * To set Dictionary for the given Expression
     * 
     * @param strArrDictionary StringList containing the dictionary
     */
  void setDictionry(StringList strArrDictionary){
      //The expression's dictionary
    	this._expressionDictionary = strArrDictionary; 
     }
  
	/**
     * To get Dictionary for the given Expression
     * 
     * @return StringList containing the dictionary
     */
  StringList getDictionry(){
      //The expression's dictionary
    	return this._expressionDictionary; 
     }
  
}
