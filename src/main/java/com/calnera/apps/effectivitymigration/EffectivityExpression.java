package com.calnera.apps.effectivitymigration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.transform.JDOMSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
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

class EffectivityExpression {
	private java.util.Vector _EffConditions;
	private String _actualEffExpr;

	private static final String XML_ROOT_ELEM = "<CfgExpression></CfgExpression>";
	private static final String XML_DEFAULT_NAMESPACE = "urn:com:lanvebex:config";
	private static final String XML_XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XML_LOCATION_NAMESPACE = "urn:com:lanvebex:config CfgExpressionDefinition.xsd";
	private static final Namespace DEFAULT_NAMESPACE = Namespace
			.getNamespace("Cfg",XML_DEFAULT_NAMESPACE);
	private static final String XML_EXPRESSION_ELEM = "Expression";
	private static final String XML_QUERY_ELEM = "QuerySelection";
	private static final String XML_DATE_ELEM = "Date";
	private static final String XML_SEQUENCE_ELEM = "Unit";
	private static final String XML_INTERVAL_ELEM = "Interval";
	private static final String XML_AND_ELEM = "AND";
	private static final String XML_OR_ELEM = "OR";
	private static final String XML_NOT_ELEM = "NOT";
	private static final String XML_BOOLEAN_ELEM = "Boolean";
	private static final String XML_SINGLE_ELEM = "SingleValue";
	private static final String XML_LOWER_ELEM = "LowerValue";
	private static final String XML_UPPER_ELEM = "UpperValue";
	private static final String XML_INF_VALUE = "INF";
	private static final String XML_DATA = "xmlData"; 
	private static final String XML_QUERY_MODE_ATTRIB = "QueryMode";
	private static final String XML_NAME_ATTRIBUTE = "Name";
	private static final String XML_DATE_NAME_VALUE = "date";
	private static final String XML_QUERY_MODE_STANDARD = "Standard";
	private static final String XML_DICTIONARY_ROOT_ELEM = "<CfgDictionary/>";
	private static final String XML_DICTIONARY_DEFAULT_NAMESPACE = "urn:com:lanvebex:config:dictionary";
	private static final String XML_DICTIONARY_LOCATION_NAMESPACE = "urn:com:lanvebex:config:dictionary CfgDictionaryDefinition.xsd";
	private static final Namespace DICTIONARY_DEFAULT_NAMESPACE = Namespace
			.getNamespace("Cfg",XML_DICTIONARY_DEFAULT_NAMESPACE);
	private static final String XML_CFGKEY_ATTRIBUTE = "Uuid";
	private static final String XML_CFGKEY_VALUE = "12345678901234567890123456789012";
	private static final String XML_CFGKEY_DATE_VALUE = "12345678901234567890123456789023";
	private static final String XML_CHANGEREF_ELEM="ChangeRef";
	
	
		
	public final static String COMPILED_BINARY_EXPR = "compiledBinary";
	public final static String BINARY_EXPR = "binaryExpr";
	public final static String CRITERIA_CFGKEY = "criteriaCfgKey";
	public final static String XML_EXPRESSION = "xmlExpression";
	public final static String XML_DICTIONARY = "xmlDictionary";

	/**
	 * Set to true at the start of every getXML run. The first date operand writes the single Date
	 * dictionary entry and clears this flag, so that entry appears only once per dictionary.
	 */
	private boolean _addDateDictionary = false;
	/**
	 * Physical ids of unit contexts already written to the dictionary in the current getXML run. A
	 * context used by several operands gets only one Unit entry.
	 */
	private StringList _sequenceListDictionary = new StringList(1);
	/**
	 * AND/OR/NOT nesting depth while parseXML runs. Only nested operators get parentheses.
	 */
	private int _oprCnt = 0;
	static final String EFF_INVALID = "EFF_INVALID";
	static final String EFF_VALID = "EFF_VALID";
	
	private static final String CATEGORY_TYPE_BOOLEAN = "boolean";
	/**
	 * constructor used to form effectivity expression using expression.
	 * 
	 * @param Context
	 *            the ematrix context object
	 * @param String
	 *            the effectivity expression (actual form)
	 * @throws FrameworkException
	 */
	protected EffectivityExpression(Context context, String effExpr)
	throws FrameworkException {
		// Any failure, including assertion-free null input, is wrapped in FrameworkException. The
		// asserts run only when assertions are enabled.
		try {
			assert (effExpr != null);
			this._actualEffExpr = effExpr;
			/**
			 * Populate all effectivity conditions (children)
			 */
			populateEffectivityConditions(context);
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}

	}
	/**
	 * This constructor is used to create EffectivityExpression from the existing
	 * effectivity expression with index removed
	 * 
	 * @param context
	 * @param String
	 * @param indexMap
	 * @throws Exception
	 */
	protected EffectivityExpression(Context context, String effExpr,Map indexMap) throws Exception
	{
		// Each key is an index and each value a physical id. Every "IDX@EF:"+idx is rewritten to
		// "PHY@EF:"+id with a regular expression, so the ids are read as replacement text. Keys
		// are applied in map iteration order, and an index is matched only where no digit
		// follows it, so 1 does not match inside 10.
		assert(indexMap!=null && !indexMap.isEmpty() && effExpr!=null);
		
		_actualEffExpr=effExpr;
		String idx = null;
		String physicalID = null;
		//For every index and physical physId substitution, replace it in the actual
		//expression stored.
		for(Object key : indexMap.keySet())
		{
			idx = (String)key;
			physicalID = (String)indexMap.get(key);
			_actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:"+idx+"(?![0-9])",
					"PHY@EF:"+physicalID);
		}		
		/**
		 * Populate all effectivity conditions (children)
		 */
		populateEffectivityConditions(context);

	}
	/**
	 * constructor used to form effectivity expression using xml expression
	 * 
	 * @param Context
	 *            the ematrix context object
	 * @param String
	 *            the effectivity expression (xml form)
	 * @param String
	 *            the dictionary used for expression (xml form)
	 * @throws FrameworkException
	 */
	protected EffectivityExpression(Context context, String effExpr,
			String dictionary) throws FrameworkException {
		try {
			assert (effExpr != null && dictionary != null);
			// The XML is turned into actual form before the conditions are split from it.
			this._actualEffExpr = this.convertXMLtoActual(context, effExpr,
					dictionary);
			/**
			 * Populate all effectivity conditions (children)
			 */
			populateEffectivityConditions(context);
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}

	/**
	 * This method will return all effectivity types that are used in this
	 * expression in string format.
	 * 
	 * @param Context
	 *            matrix context object
	 * @return StringList(String) name(s) of effectivity type(s) used
	 */
	StringList getAllEffectivityTypes(Context context) {
		StringList types = null;
		String value = null;
		// Returns null, not an empty list, when there are no conditions. Names are deduplicated in
		// first-seen order.
		if ((this._EffConditions == null) || this._EffConditions.isEmpty()) {
			return null;
		} else {
			types = new StringList();
			for (int i = 0; i < this._EffConditions.size(); i++) {
				// For each child condition
				EffectivityCondition ec = (EffectivityCondition) this._EffConditions
						.elementAt(i);
				// Return type of actual expression

				if (!ec.isOperator(context)) {
					value = ec.getEffectivityName(context);
					if (value != null && value.length() > 0) {
						if (!types.contains(value))
							types.addElement(value);
					}

				}

			}
		}

		return types;
	}

	/**
	 * This method will return all effectivity contexts (physical ids) that are
	 * used in this expression in string format.
	 * 
	 * @param Context
	 *            matrix context object
	 * @return StringList(String) effectivity contexts (physical ids) used
	 */
	StringList getEffectivityContexts(Context context) {
		StringList contexts = null;
		String value = null;
		String categoryType = null;
		if ((this._EffConditions == null) && this._EffConditions.isEmpty()) {
			return null;
		} else {
			contexts = new StringList();
			for (int i = 0; i < this._EffConditions.size(); i++) {
				// For each child condition
				EffectivityCondition ec = (EffectivityCondition) this._EffConditions
						.elementAt(i);
				// If not operator

				if (!ec.isOperator(context)) {
					// Only conditions whose categoryType is "sequence" contribute a context,
					// deduplicated in first-seen order.
					categoryType = EffectivitySettingsManager
							.getEffectivitySetting(context, "categoryType",
									ec.getEffectivityName(context), null);
					if (categoryType
							.equals("sequence")) {
						SequenceEffectivityCondition sec = (SequenceEffectivityCondition) ec;
						value = sec.getContextPhysicalId(context);
						if (!contexts.contains(value))
							contexts.addElement(value);
					}
				}
			}
		}

		return contexts;
	}

	/**
	 * This method will return the actual effectivity expression but with all
	 * contexts replaced by expression index
	 * 
	 * @param Context
	 *            matrix context object
	 * @param Map
	 *            index => phyid mapping
	 * @return String the effectivity expression using indexes instead of
	 *         context physical ids.
	 */
	String getActualExprWithIndex(Context context, Map indexMap) {
		String exprWIndex = null;
		String id;
		// Checked before the map is used, so a blank expression is returned unchanged even with a
		// null map.
		if (this._actualEffExpr.trim().isEmpty()) {
			// If expression is blank, return blank
			return this._actualEffExpr;
		}
		// Expect index map to not be null
		assert (indexMap != null);
		// Each key is used as a regular expression and replaced by its value, and then every
		// "PHY@EF:" becomes "IDX@EF:". To get indexes, keys must therefore be physical ids and
		// values indexes. Example: key "abc", value "1" turns "@EF_k(PHY@EF:abc[1-5])" into
		// "@EF_k(IDX@EF:1[1-5])".
		exprWIndex = this._actualEffExpr;

		for (Object indx : indexMap.keySet()) {
			id = (String) indexMap.get(indx);
			exprWIndex = exprWIndex.replaceAll((String) indx, id);
		}
		exprWIndex = exprWIndex.replaceAll("PHY@EF:", "IDX@EF:");
		return exprWIndex;

	}

	/**
	 * This method will return the compiled binary effectivity expression in
	 * stored in the form of Map(String,Object).
	 * 
	 * @param Context
	 *            matrix context object
	 * @return Map binary data stored in Map
	 * @throws Exception
	 */
	Map getCompiledBinary(Context context) throws Exception {
		MapList configItems = null;
		Map criteriaMap = null;

		// Expression and dictionary are both needed by the config engine. A blank expression comes
		// back without XML_EXPRESSION and takes the empty branch below.
		Map output = getXML(context, false, true);
		criteriaMap = new HashMap();
		try {

			String[] baseEffectivity = new String[1];
			String dictionary = null;

			baseEffectivity[0] = ((String) output.get(this.XML_EXPRESSION));
			dictionary = ((String) output.get(this.XML_DICTIONARY));

			// If the given value is null or empty,
			// don't bother
			if (baseEffectivity == null || baseEffectivity.length <= 0
					|| baseEffectivity[0] == null
					|| baseEffectivity[0].length() <= 0) {
				// Uses the same keys as the engine result, so callers can read both cases the same
				// way.
				criteriaMap.put(this.COMPILED_BINARY_EXPR, "");
				criteriaMap.put(this.BINARY_EXPR, "");
				criteriaMap.put(this.CRITERIA_CFGKEY, new LinkedList());
				return criteriaMap;
			}

			// Generate data
			configItems = ConfigEngineServices
					.generateEffectivityExpressionData(context,
							baseEffectivity, dictionary, new MapList());
			// Only the first map of the engine result is used.
			criteriaMap = (Map) configItems.get(0);

		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}

		return criteriaMap;

	}

	/**
	 * This method generates Effectivity expression in plain string.
	 * 
	 * @param Context
	 *            matrix context object
	 * @return String the effectivity expression in plain string format
	 * @throws Exception
	 */
	String getDisplayExpression(Context context) throws Exception {
		String expr = "";
		EffectivityCondition ec;

		// Children are joined with single spaces, operators and parentheses included.
		if ((this._EffConditions == null) || this._EffConditions.isEmpty()) {
			// If no effectivity, return empty string
			return "";
		} else {
			for (int i = 0; i < this._EffConditions.size(); i++) {
				// For each child condition
				ec = (EffectivityCondition) this._EffConditions.elementAt(i);
				// Get expression
				expr += ec.getDisplayExpression(context);
				// If not last, need to append space
				if (i != this._EffConditions.size() - 1) {
					expr += " ";
				}
			}
		}
		return expr;

	}

	/**
	 * This method returns the effectivity condition in actual effectivity
	 * expression format
	 * 
	 * @param Context
	 *            the ematrix context object
	 * @return String the effectivity expression
	 */
	String getActualExpr(Context context) {
		return this._actualEffExpr;
	}

	/**
	 * This method will return the effectivity expression rows (actual form) in
	 * StringList.
	 * 
	 * @param Context
	 *            matrix context object
	 * @return StringList(String) effectivity expression rows (actual form)
	 * @throws Exception
	 */
	StringList getActualExprRows(Context context) throws Exception {
		StringList effExprRows = new StringList();
		EffectivityCondition ec;
		// For each child condition
		for (int i = 0; i < this._EffConditions.size(); i++) {
			// Get condition
			ec = (EffectivityCondition) this._EffConditions.elementAt(i);
			// Get expression
			effExprRows.add(ec.getActualExpression(context));
		}
		return effExprRows;

	}

	/**
	 * This method will return the effectivity expression rows (display form) in
	 * StringList.
	 * 
	 * @param Context
	 *            matrix context object
	 * @return StringList(String) effectivity expression rows (display form)
	 * @throws Exception
	 */
	StringList getDisplayExprRows(Context context) throws Exception {
		StringList effExprRows = new StringList();
		EffectivityCondition ec;
		// For each child condition
		for (int i = 0; i < this._EffConditions.size(); i++) {
			// Get condition
			ec = (EffectivityCondition) this._EffConditions.elementAt(i);
			// Get expression
			effExprRows.add(ec.getDisplayExpression(context));
		}
		return effExprRows;

	}

	/**
	 * This method will return the effectivity expression, formatted in xml
	 * as per CfgExpressionDefinition.xsd 
	 * 
	 * @param Context
	 *            matrix context object
	 * @param boolean true means output with query mode as specified in xsd, false means output without query
	 * @param boolean true means the dictionary is also output in a separate document, false means
	 * no dictionary is output
	 * @return Map
	 * @throws Exception
	 */
	Map getXML(Context context, boolean query, boolean dictionary)
			throws Exception {

		Map map = new HashMap();

		// Initialize flag
		this._addDateDictionary = true;
		// Clear dictionary list
		this._sequenceListDictionary.clear();

		Element root;
		Document doc;
		Element elemExpression;
		Element dicRoot = null;
		Namespace schemaNamespace = null;
		// A blank expression with query false returns an empty map with no XML_EXPRESSION key.
		// With query true the stored expression is set to a single space. That space parses to an
		// empty leaf, so an empty QuerySelection is still produced.
		if (this._actualEffExpr == null
				|| this._actualEffExpr.trim().equalsIgnoreCase("")) {
			if (query == false)
				return map;
			else
				this._actualEffExpr = " ";
		}
		String docStr = this.XML_ROOT_ELEM;
		SAXBuilder saxBuilder = new SAXBuilder();
		// These features reject documents with a DOCTYPE and turn off external entities. Input
		// carrying them fails to parse.
		saxBuilder
				.setFeature("http://apache.org/xml/features/disallow-doctype-decl",
						true);
		saxBuilder
				.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
		saxBuilder
				.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
		doc = saxBuilder.build(new java.io.StringReader(docStr));
		root = doc.getRootElement();
		// Set default namespace
		root.setNamespace(this.DEFAULT_NAMESPACE);
		schemaNamespace = Namespace.getNamespace(
				"xsi",XML_XSI_NAMESPACE);
		root.addNamespaceDeclaration(schemaNamespace);
		Attribute attribLocation = new Attribute(
				"schemaLocation",XML_LOCATION_NAMESPACE);
		attribLocation.setNamespace(schemaNamespace);
		root.setAttribute(attribLocation);
		Attribute expAttribute = null;
		if (query) {
			elemExpression = new Element(this.XML_QUERY_ELEM,
					this.DEFAULT_NAMESPACE);
			expAttribute = new Attribute(this.XML_QUERY_MODE_ATTRIB,
					this.XML_QUERY_MODE_STANDARD);
			elemExpression.setAttribute(expAttribute);

		} else {
			elemExpression = new Element(this.XML_EXPRESSION_ELEM,
					this.DEFAULT_NAMESPACE);
		}

		root.addContent(elemExpression);

		Document dicDoc = null;
		if (dictionary) {
			String dicStr = this.XML_DICTIONARY_ROOT_ELEM;

			SAXBuilder dicSaxBuilder = new SAXBuilder();
			dicSaxBuilder
					.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
			dicSaxBuilder
					.setFeature(
							"http://xml.org/sax/features/external-general-entities",
							false);
			dicSaxBuilder
					.setFeature(
							"http://xml.org/sax/features/external-parameter-entities",
							false);
			dicDoc = dicSaxBuilder.build(new java.io.StringReader(dicStr));
			dicRoot = dicDoc.getRootElement();
			// Set default namespace
			dicRoot.setNamespace(this.DICTIONARY_DEFAULT_NAMESPACE);
			schemaNamespace = Namespace.getNamespace(
					"xsi",XML_XSI_NAMESPACE);
			dicRoot.addNamespaceDeclaration(schemaNamespace);
			attribLocation = new Attribute("schemaLocation",
					this.XML_DICTIONARY_LOCATION_NAMESPACE);
			attribLocation.setNamespace(schemaNamespace);
			dicRoot.setAttribute(attribLocation);
			// Add cfg key attribute
			Attribute cfgkey = new Attribute(
					this.XML_CFGKEY_ATTRIBUTE, this.XML_CFGKEY_VALUE);

			dicRoot.setAttribute(cfgkey);

		}

		// Fills elemExpression and, when dictionary is true, dicRoot. dicRoot is null otherwise
		// and is then never touched.
		this.parseExpr(context, dicRoot, elemExpression, this._actualEffExpr,
				query, dictionary);

		Transformer trfo = TransformerFactory.newInstance().newTransformer();
		StringWriter strWriter = new StringWriter();
		StreamResult result = new StreamResult(strWriter);

		trfo.transform(new JDOMSource(doc), result);

		map.put(this.XML_EXPRESSION, strWriter.toString());

		if (dictionary) {
			trfo = TransformerFactory.newInstance().newTransformer();
			strWriter = new StringWriter();
			result = new StreamResult(strWriter);

			trfo.transform(new JDOMSource(dicDoc), result);

			map.put(this.XML_DICTIONARY, strWriter.toString());
		}
		return map;
	}

	/**
	 * This method will cut out the effectivity expression at parameter from the
	 * current effectivity expression
	 * 
	 * @param Context
	 *            matrix context object
	 * @param EffectivityExpression
	 *            variant effectivity expression
	 * @return EffectivityExpression the effectivity expression with the other
	 *         expression subtracted
	 * @throws Exception
	 */
	EffectivityExpression cutEffectivity(Context context,
			EffectivityExpression variant) throws Exception {
		
		StringList jpoArgs = new StringList();
		
		Map output;
		// This expression is sent without a dictionary, and the variant with one.
		output = this.getXML(context, false, false);
		
		String[]baseEffectivity = new String[1];
		baseEffectivity[0] = (String) output.get(this.XML_EXPRESSION);
		
		String jpoCfgExpr;
		String jpoCfgDic;
		output = variant.getXML(context, false,true);

		// Get from returned map
		jpoCfgExpr = (String) output.get(this.XML_EXPRESSION);

		jpoCfgDic = (String) output.get(this.XML_DICTIONARY);
		// Call config engine to perform the cut operation
		String csvArgs = "cut";
		jpoArgs = new StringList();
		String[] effectivity = ConfigEngineServices.performOperation(context,baseEffectivity,jpoCfgExpr,jpoCfgDic,jpoArgs,csvArgs);
	
		
		// The result is read back using the variant's dictionary only. A unit name not found there
		// gives an empty physical id.
		return new EffectivityExpression(context, effectivity[0], jpoCfgDic);
		

	}
	
	/**
	 * This method will apply effectivity constraint of parameter to the
	 * current effectivity expression result is expected to be maximum
	 * permutation of constraint.
	 * 
	 * @param Context
	 *            matrix context object
	 * @param EffectivityExpression
	 *            variant effectivity expression
	 * @return EffectivityExpression the effectivity expression with the
	 *         constraint applied
	 * @throws Exception
	 */
	EffectivityExpression constraintEffectivity(Context context,
			EffectivityExpression variant) throws Exception {
		StringList jpoArgs = new StringList();
		Map output;
		output = this.getXML(context, false, false);
		
		String[] baseEffectivity = new String[1];
		baseEffectivity[0] = (String) output.get(this.XML_EXPRESSION);
		
		String jpoCfgExpr;
	 	String jpoCfgDic;

		// Same order as cutEffectivity: this expression without a dictionary, the variant with
		// one, and the "add" operation.
		output = variant.getXML(context, false,true);

		// Get from returned map
		jpoCfgExpr = (String) output.get(this.XML_EXPRESSION);
		jpoCfgDic = (String) output.get(this.XML_DICTIONARY);
		// Call config engine to perform the add operation
		String csvArgs = "add";
		jpoArgs = new StringList();
		String[] effectivity = ConfigEngineServices.performOperation(context,baseEffectivity,jpoCfgExpr,jpoCfgDic,jpoArgs,csvArgs);
		
		
		return new EffectivityExpression(context, effectivity[0], jpoCfgDic);
	}
	
	/**
	 * This method returns the list of main (bottom of parse tree) EffectivityCondition
	 * 
	 * @return Vector list of EffectivityCondition (of bottom tree)
	 */
	Vector getEffectivityConditions(Context context) {
		return this._EffConditions;
	}

	/**
	 * This will convert xml expression into actual expression
	 * 
	 * @param Context
	 *            the ematrix context object
	 * @param String
	 *            The xml expression
	 * @param String
	 *            The xml dictionary
	 * @return String The expression (formated with all required leading, and
	 *         trailing spaces.. etc
	 * @throws FrameworkException
	 */
	private String convertXMLtoActual(Context context, String effXML,
			String dictionary) throws FrameworkException, Exception {

		MapList mapListEndItems = new MapList();
		Document doc = null;
		Element elemRoot;
		Document docDic = null;
		Element elemRootDic;

		SAXBuilder saxBuilder = new SAXBuilder();
		saxBuilder
				.setFeature("http://apache.org/xml/features/disallow-doctype-decl",
						true);
		saxBuilder
				.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
		saxBuilder
				.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
		// Get XML Document from XML Expression
		doc = saxBuilder.build(new java.io.StringReader(effXML));

		SAXBuilder saxBuilderDic = new SAXBuilder();
		saxBuilderDic
				.setFeature("http://apache.org/xml/features/disallow-doctype-decl",
						true);
		saxBuilderDic
				.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
		saxBuilderDic
				.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
		// Get XML Document from XML Dictionary
		docDic = saxBuilderDic
				.build(new java.io.StringReader(dictionary));
		Iterator itParse = null;
		String strExpr = "";
		// Get root element Cfg (from effectivity expression)
		elemRoot = doc.getRootElement();
		// Get child element Expression (from effectivity expression)
		elemRoot = elemRoot.getChild(this.XML_EXPRESSION_ELEM,
				this.DEFAULT_NAMESPACE);
		// Get all children of Expression
		itParse = elemRoot.getChildren().iterator();

		elemRootDic = docDic.getRootElement();
		// Initialize open:closed parenthesis
		this._oprCnt = 0;
		// For each of those children
		while (itParse.hasNext()) {
			// Get specific xml children
			elemRoot = (Element) itParse.next();

			// Each top-level child overwrites strExpr, so only the last child's output is
			// returned.
			strExpr = parseXML(context, elemRoot, elemRootDic);
		}
		return strExpr;
	}

	/**
	 * This will parse xml trees from the class variable effectivity xml from
	 * the child parameter root (within the same tree).
	 * 
	 * @param Context
	 *            the ematrix context object
	 * @param root
	 *            The topmost root from which to start parsing (assumed that
	 *            (operator [if any] are its immidiate children))
	 * @param dicRoot
	 *            The topmost root of the effectivity dictionary object
	 * @return String The expression (formated with all required leading, and
	 *         trailing spaces.. etc
	 * @throws FrameworkException
	 */
	private String parseXML(Context context, Element root, Element dicRoot)
			throws FrameworkException, Exception {
		/***************** Declare assign variables *******************/
		// Declare effectivity name
		String effectivityName = "";
		// Declare other variable use
		String strExpr = "";
		// Get element tag name
		String rootName = root.getName();
		// Declare other variable use
		Element crntRoot;
		Iterator itValueChoice = null;
		//Interval information
		String lowerValue = null;
		String upperValue = null;
		// Declare variable used to keep track of occurrence count
		int count = 0;
		// For date representation current date format
		SimpleDateFormat simpSrc = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
		// For date representation needed date format
		SimpleDateFormat simpTarget = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		StringBuffer sbBuffer = new StringBuffer(100);
		sbBuffer.append("");
		/***************** Done declare assign variables *******************/
		if(rootName.equals(this.XML_OR_ELEM) || rootName.equals(this.XML_AND_ELEM))
		{
			//For each of childrens
			itValueChoice = root.getChildren().iterator();
			//Initialize appended expression counter
			count = 0;
			//Increment operation counter
			_oprCnt++;
			//Append opening parenthesis
			if(_oprCnt > 1)
				sbBuffer.append("(");
			//For each child
			while(itValueChoice.hasNext())
			{
				crntRoot = (Element)itValueChoice.next();
				strExpr = parseXML(context, crntRoot,dicRoot);
				// Children that give empty text, such as ChangeRef, are skipped without an
				// operator. count therefore counts appended parts, not children.
				if(strExpr != null && !"".equals(strExpr))
				{
					//If not first expr to append
					if(count > 0)
					{
						//Append spaces, operator and spaces
						sbBuffer.append(" ");
						sbBuffer.append(rootName);
						sbBuffer.append(" ");
					}
					//Append generated expression
					sbBuffer.append(strExpr);
					//Increment appended expr count
					count++;
				}
			}//For each left effectivity condition
			//Append closing parenthesis
			if(_oprCnt > 1)
				sbBuffer.append(")");
			//Decrement operator count
			_oprCnt--;
		}
		else if(rootName.equals(this.XML_NOT_ELEM))
		{
			//Count NOT as an operator so a nested AND/OR gets parentheses
			_oprCnt++;
			//Parse next
			strExpr = parseXML(context, (Element)root.getChildren().get(0), dicRoot);
			_oprCnt--;
			//If valid
			if(strExpr != null && !"".equals(strExpr))
			{
				//Append not operator
				sbBuffer.append(rootName);
				//Append space
				sbBuffer.append(" ");
				//Append expression
				sbBuffer.append(strExpr);
			}
		}
		else if (rootName.equals(this.XML_BOOLEAN_ELEM))
		{
			String sValue = root.getText();
			if(sValue != null)
			{
				// "false" in any case, or "0", gives EFF_INVALID. Any other text gives EFF_VALID,
				// and a missing text gives nothing.
				if(sValue.equalsIgnoreCase("false") || sValue.equals("0"))
					sbBuffer.append(this.EFF_INVALID);
				else
					sbBuffer.append(this.EFF_VALID);
					
			}
		}
		else if(!this.XML_CHANGEREF_ELEM.equalsIgnoreCase(rootName))
		{
			String dicChoice = root.getName();
			String dicStr = "";
			boolean isSeq = false;
			boolean isDate = false;

			// Only Unit and Date criteria are accepted. Anything else fails with a localized
			// error.
			if (this.XML_SEQUENCE_ELEM.equals(dicChoice)) {
				isSeq = true;
				effectivityName = "sequence";
			} else if (this.XML_DATE_ELEM.equals(dicChoice)) {
				isDate = true;
				effectivityName = "date";
			} else {
				String sStringResource = i18nNow.getI18nString(
						"Effectivity.Error.UnsupportedCriteriaType",
						"EffectivityStringResource", context.getSession()
								.getLanguage());
				throw (new Exception(sStringResource));

			}
			if (isSeq) {
				// Gets context name
				String contextName = root.getAttributeValue(this.XML_NAME_ATTRIBUTE);

				// The Name attribute is matched against dictionary Unit entries ignoring case, and
				// the first match wins. Its Uuid is the physical id that
				// getXMLForOperandEffectivityCondition writes. With no match the id stays empty.
				List contextControlList = dicRoot.getChildren(
						this.XML_SEQUENCE_ELEM,this.DICTIONARY_DEFAULT_NAMESPACE);
				String tmpStr = "";
				// Given Name search for same name
				for (int i = 0; i < contextControlList.size(); i++) {
					// Get element
					Element eleTemp = (Element) contextControlList.get(i);
					// If given xml name is the same as dictionary
					if (contextName
							.equalsIgnoreCase(eleTemp
									.getAttributeValue(this.XML_NAME_ATTRIBUTE))) {
						tmpStr = eleTemp
								.getAttributeValue(this.XML_CFGKEY_ATTRIBUTE);
						break;
					}
				}
				// Uuid from dictionary, empty if no matching name
				dicStr = tmpStr;
			}
			// When several effectivity types share the category, only units can be told apart. The
			// context object is tested against each type's searchType, and the first type it is a
			// kind of is used. With an empty list, get(0) below throws IndexOutOfBoundsException.
			StringList effectivityList = EffectivitySettingsManager
					.getEffectivityNameByCategoryType(context, effectivityName);

			if (effectivityList.size() > 1) // If the effectivity list has more
			// than 1 effectivity type
			{
				// Code should come here for units only.
				if (!isSeq) {
					String sStringResource = i18nNow.getI18nString(
							"Effectivity.Error.NoEffectivityTypeFound",
							"EffectivityStringResource", context.getSession()
									.getLanguage());
					throw (new Exception(sStringResource));
				}

				DomainObject dmoGivenObj = DomainObject.newInstance(context,
						dicStr);

				boolean isOfSameKindFound = false;
				for (int i = 0; i < effectivityList.size(); i++) {
					effectivityName = (String) effectivityList.get(i);
					Map effSettingsMap = EffectivitySettingsManager
							.getAllEffectivitySettings(context,
									effectivityName, null);

					String searchType = (String) effSettingsMap
							.get("searchType");

					String searchTypeSymbolic = PropertyUtil.getSchemaProperty(
							context, searchType);

					if (dmoGivenObj.isKindOf(context, searchTypeSymbolic)) {
						isOfSameKindFound = true;
						break;
					}
				}

				if (!isOfSameKindFound) {
					String sStringResource = i18nNow.getI18nString(
							"Effectivity.Error.NoEffectivityTypeFound",
							"EffectivityStringResource", context.getSession()
									.getLanguage());
					throw (new Exception(sStringResource));
				}

			} else {
				effectivityName = (String) effectivityList.get(0);
			}

			Map effectivitySettings = EffectivitySettingsManager
					.getAllEffectivitySettings(context, effectivityName,null);
			String keyword = null;
			if (effectivitySettings != null && !effectivitySettings.isEmpty())
				keyword = (String) effectivitySettings.get("keyword");
			else {
				String sStringResource = i18nNow.getI18nString(
						"Effectivity.Error.NoEffectivityTypeFound",
						"EffectivityStringResource", context.getSession()
								.getLanguage());
				throw (new Exception(sStringResource));
			}

			// Output is "@EF_<keyword>(PHY@EF:<id>[values])" for units and "@EF_<keyword>(values)"
			// for dates. Values are joined with commas, and an interval is written "lower-upper".
			sbBuffer.append("@EF_");
			sbBuffer.append(keyword);
			sbBuffer.append("(");
			if (isSeq) {
				sbBuffer.append("PHY@EF:");
				sbBuffer.append(dicStr);
				sbBuffer.append("[");
			}

			itValueChoice = root.getChildren().listIterator();
			count = 0;
			while (itValueChoice.hasNext()) {
				crntRoot = (Element) itValueChoice.next();
				if(count > 0)
				{
					sbBuffer.append(",");
				}
				// Any child that is not an Interval is read as a single value by its text.
				if(crntRoot.getName().equals(this.XML_INTERVAL_ELEM))
				{
					//Interval representation, get lower value
					lowerValue = crntRoot.getChildText(this.XML_LOWER_ELEM,this.DEFAULT_NAMESPACE);
					//Interval representation, get upper value
					upperValue = crntRoot.getChildText(this.XML_UPPER_ELEM,this.DEFAULT_NAMESPACE);
					//If date, use same date formatting for interval representation
					if(lowerValue.equals(this.XML_INF_VALUE))
						lowerValue = "^";
					else if (isDate)
						lowerValue = simpSrc.format(simpTarget.parse(lowerValue));
					if(upperValue.equals(this.XML_INF_VALUE))
						upperValue = "^";
					else if (isDate)
						upperValue = simpSrc.format(simpTarget.parse(upperValue));
					sbBuffer.append(lowerValue);
					sbBuffer.append("-");
					sbBuffer.append(upperValue);
				}
				else
				{
					dicStr = crntRoot.getText();
					if (isDate)
					{
						dicStr = simpSrc.format(simpTarget.parse(dicStr));
					}
					sbBuffer.append(dicStr);
				}
				count++;
			}

			if (isSeq) {
				sbBuffer.append("]");
			}
			sbBuffer.append(")");
		}
		
		return sbBuffer.toString();
	}

	/**
	 * Splits the actual effectivity expression into its effectivity
	 * conditions and operators and stores them as children of this expression
	 * 
	 * @param Context
	 *            the ematrix context object
	 * @throws Exception
	 */
	private void populateEffectivityConditions(Context context) throws Exception {
		EffectivityCondition ec;
		this._EffConditions = new Vector();
		// Boolean expression is a single condition
		if (this._actualEffExpr.equals(this.EFF_INVALID) || this._actualEffExpr.equals(this.EFF_VALID)) {
			ec = EffectivityCondition.getEffectivityConditionByActualExpression(
					context, this._actualEffExpr);
			this._EffConditions.addElement(ec);
			return;
		}
		// Splitting on "@EF_" leaves the "PHY@EF:" context prefix intact because that has a colon.
		// Example: "NOT (@EF_a(x) AND @EF_b(y))" splits into "NOT (", "a(x) AND" and "b(y))".
		// These become the children NOT, (, @EF_a(x), AND, @EF_b(y), ) in text order.
		String[] exprParts = this._actualEffExpr.split("@EF_");
		for (int i = 0; i < exprParts.length; i++) {
			String exprPart = exprParts[i].trim();
			if (i == 0) {
				// Only operators can precede the first effectivity
				if (!exprPart.isEmpty()) {
					populateOperators(context, exprPart);
				}
			} else {
				// Effectivity condition ends at the first closing parenthesis
				int closeIndex = exprPart.indexOf(")");
				// A condition without ")" fails with a localized InvalidExpression error.
				if (closeIndex == -1) {
					String sStringResource = new i18nNow().GetString(
							"EffectivityStringResource", context.getSession()
									.getLanguage(),
							"Effectivity.Error.InvalidExpression");
					throw (new FrameworkException(sStringResource));
				}
				String condition = exprPart.substring(0, closeIndex + 1);
				ec = EffectivityCondition.getEffectivityConditionByActualExpression(
						context, "@EF_" + condition);
				this._EffConditions.addElement(ec);
				// Remaining text holds the operators up to the next effectivity
				if (closeIndex != exprPart.length() - 1) {
					populateOperators(context, exprPart.substring(closeIndex + 1));
				}
			}
		}
	}

	/**
	 * Splits a text of operators and parentheses into operator conditions and
	 * adds them as children of this expression
	 * 
	 * @param Context
	 *            the ematrix context object
	 * @param operators
	 *            text between effectivity conditions
	 * @throws Exception
	 */
	private void populateOperators(Context context, String operators) throws Exception {
		String operatorStr = operators.trim();
		Vector positions = new Vector();
		// Only the first AND, OR and NOT are recorded, but every parenthesis is. Each token runs
		// from its position to the next recorded position. Example: ") AND (" gives positions 0,
		// 2, 6 plus -1 markers, which become the tokens ")", "AND" and "(".
		positions.addElement(operatorStr.indexOf("AND"));
		positions.addElement(operatorStr.indexOf("OR"));
		positions.addElement(operatorStr.indexOf("NOT"));
		// Positions of all opening parentheses (ends with -1)
		int position = -1;
		do {
			position = operatorStr.indexOf("(", position + 1);
			positions.addElement(position);
		} while (position != -1);
		// Positions of all closing parentheses (ends with -1)
		position = -1;
		do {
			position = operatorStr.indexOf(")", position + 1);
			positions.addElement(position);
		} while (position != -1);
		// The -1 markers for absent items sort to the front and are skipped below. Text with no
		// operators or parentheses adds nothing.
		Collections.sort(positions);
		for (int i = 0; i < positions.size(); i++) {
			int start = (Integer) positions.elementAt(i);
			if (start != -1) {
				int end;
				if (i == positions.size() - 1) {
					end = operatorStr.length();
				} else {
					end = (Integer) positions.elementAt(i + 1);
				}
				EffectivityCondition ec = EffectivityCondition
						.getEffectivityConditionByActualExpression(context,
								operatorStr.substring(start, end).trim());
				this._EffConditions.addElement(ec);
			}
		}
	}

	/**
	 * Parses actual effectivity expression into the xml format structure:
	 * 
	 * boolean ::= True | False operator ::= AND | OR | NOT expression ::=
	 * boolean | operator [expression] effectivity ::=
	 * EFF_CMD_NAME(EFF_CMD_CONTEXT_HIERARCHY|EXPRESSION_INDEX[,spec]*...) spec
	 * := boolean | value | value-value | interval | value,spec
	 * 
	 * @param Context
	 *            the ematrix context object
	 * @param dictionaryRoot
	 *            XML element containing the dictionary part of CFGKEY, root of
	 *            the tree.
	 * @param parentRoot
	 *            The Cfg:QuerySelection element to append query/data to
	 * @param actualEffExpr
	 *            Actual effectivity expression
	 * @throws Exception
	 */
	private String parseExpr(Context context, Element dictionaryRoot,Element parentRoot, String actualEffExpr, boolean querySelection,boolean dictionary) throws Exception 
	{
		// hashmap of effectivity operands to parse
		Map leftRightItem = null;

		// property of: effectivity operands to parse
		String leftExpr = null;
		String rightExpr = null;
		String operator = null;
		Element crntElement = null;

		leftRightItem = getLeftRightExpr(actualEffExpr);

		operator = (String) leftRightItem.get("Operator");

		// no operator, this is a leaf
		if (operator == null) {
			// return the leaf effectivity string, e.g. @EF_tools(1,2,3)
			leftExpr = (String) leftRightItem.get("Left");

			// An empty leaf, such as the text left by a NOT or a blank expression, adds no
			// element.
			if (!leftExpr.isEmpty()) {
				getXMLForOperandEffectivityCondition(context,
						dictionaryRoot, parentRoot, leftExpr, querySelection,
						dictionary);

			}
		} else {
			leftExpr = (String) leftRightItem.get("Left");
			rightExpr = (String) leftRightItem.get("Right");
			// In query mode no operator elements are written. All operands are added flat under
			// QuerySelection.
			if (!querySelection) {
				crntElement = getXMLForOperatorEffectivityCondition(parentRoot,
						operator);
				parentRoot.addContent(crntElement);
				// The operator element becomes the parent of both sides. For a NOT the left side
				// is the usually empty text before it, so only the negated part is added.
				parentRoot = crntElement;
			}
			parseExpr(context, dictionaryRoot, parentRoot, leftExpr,
					querySelection, dictionary);
			parseExpr(context, dictionaryRoot, parentRoot, rightExpr,
					querySelection, dictionary);
		}

		return leftExpr;
	}

	/**
	 * This method cuts up the input expression into two parts around the
	 * first operator found outside of parentheses
	 * 
	 * @param effExpr
	 *            Actual effectivity expression
	 * @return Map which contains: Left:: expression before the operator,
	 *         Right:: rest of expression (may be empty), Operator:: the
	 *         operator found (absent for a leaf)
	 */
	private static Map getLeftRightExpr(String effExpr) {
		// Splits at the first AND or OR found outside parentheses, so operators on one level group
		// to the right with no precedence. For example, "A AND B OR C" gives AND, Left "A", Right
		// "B OR C", and the caller splits the right side again. Matching ignores case. A NOT
		// outside parentheses is used only when no AND/OR is found there, and the last such NOT
		// wins. If every operator is inside parentheses, the pair holding the last one is stripped
		// and the inner text is split instead.
		Map leftRightItem = new HashMap();
		int unclosedParanthesis = 0;
		String leftEx = null;

		int lenAND = "AND".length();
		int lenOR = "OR".length();
		int lenNOT = "NOT".length();
		int lenExpr = effExpr.length();

		int positionNOT = -1;
		int positionLeftParan = -1; // keep track where we found a left
		// parenthesis
		int positionRightParan = -1; // keep track where we found a right
		// parenthesis
		boolean createNewPar = false; // in case of not bracketed
		int positionLastOp = -1;
		char currChar;

		String effectivityExpr = effExpr.trim();

		lenExpr = effectivityExpr.length();
		// loop
		for (int position = 0; position < lenExpr; position++) {
			// get currentchar
			currChar = effectivityExpr.charAt(position);
			// we use a counter for unclosed parentheses
			// as we go along and we take the symbol
			// of the rightmost hierarchy when this
			// counter is 0
			if (currChar == '(') {
				unclosedParanthesis++;
				if (unclosedParanthesis == 1) {
					positionLeftParan = position; // position where we found
					// this
				}
			} else if (currChar == ')') {
				unclosedParanthesis--;
				if (unclosedParanthesis == 0) {
					positionRightParan = position; // position where we found
					// this
				}

			} else if (position + lenAND < lenExpr
					&& effectivityExpr.substring(position, position + lenAND)
							.equalsIgnoreCase("AND")) {
				if (unclosedParanthesis == 0) {
					leftEx = effectivityExpr.substring(0, position);
					effectivityExpr = effectivityExpr
							.substring(position + lenAND);
					leftRightItem.put("Operator", "AND");
					break;
				} else { // this is where we found the rightmost thus far
					createNewPar = true; // tells us to create a new
					// parenthesis pair
					positionLastOp = position;
				}
			} else if (position + lenOR < lenExpr
					&& effectivityExpr.substring(position, position + lenOR)
							.equalsIgnoreCase("OR")) {

				if (unclosedParanthesis == 0) {
					leftEx = effectivityExpr.substring(0, position);
					effectivityExpr = effectivityExpr.substring(position
							+ lenOR);
					leftRightItem.put("Operator", "OR");
					break;
				} else {
					createNewPar = true;
					positionLastOp = position;
				}
			} else if (position + lenNOT < lenExpr
					&& effectivityExpr.substring(position, position + lenNOT)
							.equalsIgnoreCase("NOT")) {
				if (unclosedParanthesis == 0) {
					positionNOT = position;
				} else {
					createNewPar = true;
					positionLastOp = position;
				}
			}

		}

		// no AND/OR operator found outside of parentheses, we will have to
		// continue processing
		if (leftEx == null) {

			if (positionNOT > -1) {
				leftEx = effectivityExpr.substring(0, positionNOT);
				effectivityExpr = effectivityExpr.substring(positionNOT
						+ lenNOT);
				leftRightItem.put("Operator", "NOT");
			} else if (createNewPar) { // the operators are all inside
				// parentheses: strip the parentheses enclosing the last
				// operator and split the inner expression
				String currExpr = stripOuterParen(effectivityExpr,
						positionLeftParan, positionRightParan, positionLastOp);
				Map itemNew = getLeftRightExpr(currExpr);
				leftEx = (String) itemNew.get("Left");
				effectivityExpr = (String) itemNew.get("Right");
				leftRightItem.put("Operator",(String) itemNew.get("Operator"));

			} else { // there are no operators,
				// the effectivity expression is just a leaf, e.g.
				// "@EF_none(N.A.)"
				leftEx = effectivityExpr;
				effectivityExpr = "";

			}
		}

		// no parentheses around the clause?
		leftEx = stripOuterParen(leftEx);

		// we add our results to this map
		leftRightItem.put("Left", leftEx);
		// Right keeps the text after the operator, untrimmed and with any parentheses. The
		// recursive parseExpr call trims and strips it.
		leftRightItem.put("Right", effectivityExpr);

		return leftRightItem;

	}

	/**
	 * This method will strip off parentheses around an expression
	 * 
	 * @param expr
	 *            the effectivity expression
	 * @return String the effectivity expression, without the outside
	 *         parentheses
	 */

	private static String stripOuterParen(String expr) {
		String returnString = expr.trim();
		int i1, i2;

		// check for empty
		if (returnString.isEmpty()) {
			return returnString; // Do nothing, sanity check added
		}
		boolean isDone = false;
		// execute loop as long as the end is not reached
		while (!isDone) {
			// Removes one wrapping pair each round while text comes before the first condition and
			// a ")" is left after the last condition's first ")". Stops when no condition remains,
			// at an empty prefix, at a NOT prefix, or when the prefix has no "(". Example:
			// "((@EF_a(x)))" becomes "(@EF_a(x))", then "@EF_a(x)".
			i1 = returnString.indexOf("@EF_");
			if (i1 == -1) {
				isDone = true;
				continue;
			} else {
				String sLeft = returnString.substring(0, i1);
				if (sLeft == null || sLeft.length() <= 0
						|| sLeft.startsWith("NOT") || !sLeft.contains("("))
					isDone = true;
				else {
					// look for i2 from the end of the string
					i2 = 0;
					String tString = returnString
							.substring((returnString.lastIndexOf("@EF_")));
					i2 = tString.indexOf(")");
					if (i2 < tString.length())
						tString = tString.substring(i2 + 1);

					if (tString == null || tString.length() <= 0
							|| !tString.contains(")")) {
						isDone = true;
					} else {
						returnString = returnString
								.substring(((returnString.indexOf("(")) + 1));
						returnString = returnString
								.substring(0, ((returnString.lastIndexOf(")"))));
					}
				}
			}
		}

		return returnString;
	}

	/**
	 * This method will strip off parentheses around an expression, in the case
	 * where a closing bracket was not yet found '(1+2)+(3'
	 * 
	 * @param effectivityExpr
	 *            the effectivity expression
	 * @param paranLeft
	 *            position of the first opening parenthesis
	 * @param paranRight
	 *            position of the matching closing parenthesis
	 * @param positionLastOp
	 *            position of the last operator found inside parentheses
	 * @return String the effectivity expression, without the outside
	 *         parentheses
	 */
	private static String stripOuterParen(String effectivityExpr,
			int paranLeft, int paranRight, int positionLastOp) {
		int exprLen = effectivityExpr.length();
		// check for empty
		if (effectivityExpr.isEmpty()) {
			return effectivityExpr;
		} else {
			// Strips the pair only when the last operator lies strictly between its parentheses.
			// Otherwise the text is returned unchanged.
			if ((paranLeft < positionLastOp) && (paranRight > positionLastOp)) // then
				// the
				// found
				// parenthese
				// pair
				// contains
				// the
				// last
				// operator
				// position
				// ;
				effectivityExpr = effectivityExpr.substring(paranLeft + 1,
						paranRight);
			// the found clause does not create a new pair
			return effectivityExpr;
		}
	}

	/**
	 * This creates XML output for an operand of an expression and appends it
	 * to the parent element
	 * 
	 * @param context
	 *            the ematrix context object
	 * @param dictionaryRoot
	 *            root of the dictionary to append dictionary entries to
	 * @param parentRoot
	 *            direct parent from which to append the created sub-items
	 * @param expr
	 *            the actual expression
	 * @param querySelection
	 *            boolean determining if querySelection will be added
	 * @param dictionary
	 *            boolean determining if dictionary will be added
	 * @throws Exception
	 */
	private void getXMLForOperandEffectivityCondition(Context context,Element dictionaryRoot, Element parentRoot,String expr, boolean querySelection,boolean dictionary) throws Exception 
	{
		String dicChoice = null;
		String dicName = "";
		String operandString = "";
		String categoryType = null;
		Attribute attrib = null;
		int startValIndex = 0;
		Element dicRoot = null;
		EffectivityCondition ec = null;
		String effectivName = null;
		Element elemInterval = null;
		Element elemLowerValue = null;
		Element elemUpperValue = null;
		// Get strategy
		ec = EffectivityCondition.getEffectivityConditionByActualExpression(
				context, expr);

		// Gets effectivity name type
		effectivName = ec.getEffectivityName(context);

		// If boolean
		if (expr.equals(this.EFF_INVALID) || expr.equals(this.EFF_VALID)) {
			// Get category type
			categoryType = this.CATEGORY_TYPE_BOOLEAN;
		} else {
			// Parse for parentheses
			startValIndex = expr.indexOf("(");
			// Get category type
			categoryType = EffectivitySettingsManager
					.getEffectivitySetting(context, "categoryType",
							effectivName, null);
		}
		// If category type is date
		if (categoryType
				.equalsIgnoreCase("date")) {
			// The date dictionary entry is written at most once per getXML run and only when a
			// dictionary is requested.
			if (dictionary && this._addDateDictionary) {
				// Initialize element
				dicRoot = null;
				// Get date dictionary
				dicRoot = new Element(this.XML_DATE_ELEM,
						this.DICTIONARY_DEFAULT_NAMESPACE);
				// Set date attribute
				attrib = new Attribute(
						this.XML_CFGKEY_ATTRIBUTE,
						this.XML_CFGKEY_DATE_VALUE);
				dicRoot.setAttribute(attrib);
				attrib = new Attribute(this.XML_NAME_ATTRIBUTE,
						this.XML_DATE_NAME_VALUE);
				dicRoot.setAttribute(attrib);
				// Add date element to dictionary
				dictionaryRoot.addContent(dicRoot);
				// Set to false
				this._addDateDictionary = false;
			}
			// Values lie between the first "(" and the first ")". Date values are MM/dd/yyyy, so a
			// "-" in a token can only separate interval bounds. "^" becomes INF.
			operandString = expr.substring((startValIndex + 1),
					expr.indexOf(")"));
			// Split operand to date tokens
			StringTokenizer dateTokens = new StringTokenizer(operandString, ",");
			// For date representation current date format
			SimpleDateFormat simpSrc = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
			// For date representation needed date format
			SimpleDateFormat simpTarget = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			// Number of occurrences
			int count = 0;
			// Declare date element
			Element elemDate = new Element(
					this.XML_DATE_ELEM, this.DEFAULT_NAMESPACE);
			// Initialize
			elemDate.setAttribute(this.XML_NAME_ATTRIBUTE,
					this.XML_DATE_NAME_VALUE);
			// For each date token
			while (dateTokens.hasMoreTokens()) {
				String strToken = dateTokens.nextToken();
				// Check for interval
				if (strToken.contains("-")) {

					// Interval representation, get lower value
					elemLowerValue = new Element(
							this.XML_LOWER_ELEM, this.DEFAULT_NAMESPACE);
					// Interval representation, get upper value
					elemUpperValue = new Element(
							this.XML_UPPER_ELEM, this.DEFAULT_NAMESPACE);
					// Interval representation, add both elements to parent
					// Interval element
					elemInterval = new Element(
							this.XML_INTERVAL_ELEM,
							this.DEFAULT_NAMESPACE);
					// Retrieve lower value
					String lowerToken = strToken.substring(0, strToken.indexOf("-"));
					// Check for INF
					if (!lowerToken.equals("^"))
						lowerToken = simpTarget.format(simpSrc.parse(lowerToken));
					else
						lowerToken = this.XML_INF_VALUE;
					// Add lower value to lower element
					elemLowerValue.setText(lowerToken);
					// Add lower element to interval element
					elemInterval.addContent(elemLowerValue);
					// Retrieve upper value
					String upperToken = strToken.substring(
							strToken.indexOf("-") + 1, strToken
									.length());
					// Check for INF
					if (!upperToken.equalsIgnoreCase("^"))
						upperToken = simpTarget.format(simpSrc.parse(upperToken));
					else
						upperToken = this.XML_INF_VALUE;
					// Add upper value to upper element
					elemUpperValue.setText(upperToken);
					// Add upper element to interval element
					elemInterval.addContent(elemUpperValue);
					// Add interval element to date element
					elemDate.addContent(elemInterval);
				} else {
					Element elemSingle = new Element(this.XML_SINGLE_ELEM,this.DEFAULT_NAMESPACE);
					strToken = simpTarget.format(simpSrc.parse(strToken));
					elemSingle.setText(strToken);
					elemDate.addContent(elemSingle);

				}
				count++;
			}
			parentRoot.addContent(elemDate);
		} else if (categoryType.equalsIgnoreCase("sequence")) {
			// Initialize element
			dicRoot = null;
			operandString = expr.substring((startValIndex + 1),expr.indexOf(")"));
			SequenceEffectivityCondition sec = (SequenceEffectivityCondition) ec;
			// Get context physical id
			String contextPhyId = sec.getContextPhysicalId(context);

			// Get context name and context id
			Map contData = getContextDataByPhysicalId(context,new String[] { contextPhyId });
			// The bulk result is keyed by the physicalid selectable, so this lookup works only
			// when that value equals the id passed in.
			contData = (Map) contData.get(contextPhyId);
			dicName = (String) contData.get("name");
			dicChoice = (String) contData.get("id");
			// If dictionary requested and the id is not encoded already
			if (dictionary && !this._sequenceListDictionary.contains(contextPhyId)) {
				// Declare element
				Element dicElement = new Element(this.XML_SEQUENCE_ELEM,this.DICTIONARY_DEFAULT_NAMESPACE);
				// Add id attribute
				attrib = new Attribute(this.XML_CFGKEY_ATTRIBUTE,contextPhyId);
				// Set attribute.
				dicElement.setAttribute(attrib);
				// Add name attribute
				attrib = new Attribute(this.XML_NAME_ATTRIBUTE,dicName);
				// Set attribute.
				dicElement.setAttribute(attrib);
				// Add to dic root
				dictionaryRoot.addContent(dicElement);
				// Add id to encode set
				this._sequenceListDictionary.add(contextPhyId);
			}

			// Unit values are read between "[" and "]". Only an upper bound of "^" becomes INF.
			String contextPhyIdValue = operandString.substring((operandString.indexOf("[") + 1),operandString.indexOf("]"));
			StringTokenizer valTokens = new StringTokenizer(contextPhyIdValue,",");
			// Number of occurrences
			int count = 0;
			// Declare unit element
			Element elemUnit= new Element(
					this.XML_SEQUENCE_ELEM, this.DEFAULT_NAMESPACE);
			// Initialize
			elemUnit.setAttribute(this.XML_NAME_ATTRIBUTE,
					dicName);

			while (valTokens.hasMoreTokens()) {

				String strToken = valTokens.nextToken();
				if (strToken.contains("-")) 
				{
					// Interval representation, get lower value
					elemLowerValue = new Element(
							this.XML_LOWER_ELEM, this.DEFAULT_NAMESPACE);
					// Interval representation, get upper value
					elemUpperValue = new Element(
							this.XML_UPPER_ELEM, this.DEFAULT_NAMESPACE);
					// Interval representation, add both elements to parent
					// Interval element
					elemInterval = new Element(
							this.XML_INTERVAL_ELEM,
							this.DEFAULT_NAMESPACE);
					// Retrieve lower value
					String lowerToken = strToken.substring(0, strToken.indexOf("-"));
					// Add lower value to lower element
					elemLowerValue.setText(lowerToken);
					// Add lower element to interval element
					elemInterval.addContent(elemLowerValue);
					// Retrieve upper value
					String upperToken = strToken.substring(
							strToken.indexOf("-") + 1, strToken
									.length());
					// Check for INF
					if (!upperToken.equalsIgnoreCase("^"))
					{
						
						// Add upper value to upper element
						elemUpperValue.setText(upperToken);
					}
					else
					{
						// Add upper value to upper element
						elemUpperValue.setText(this.XML_INF_VALUE);
					}
					// Add upper element to interval element
					elemInterval.addContent(elemUpperValue);
					// Add interval element to unit element
					elemUnit.addContent(elemInterval);
				} 
				else 
				{
					Element elemSingle = new Element(this.XML_SINGLE_ELEM,this.DEFAULT_NAMESPACE);
					elemSingle.setText(strToken);
					elemUnit.addContent(elemSingle);

				}
				count++;
			}

			parentRoot.addContent(elemUnit);
		}
		else if(categoryType.equalsIgnoreCase(this.CATEGORY_TYPE_BOOLEAN))
		{
			Element elemBool;
			//Initialize overall element
			elemBool = new Element(this.XML_BOOLEAN_ELEM,this.DEFAULT_NAMESPACE);
			//Check if invalid
			if(expr.equals(this.EFF_INVALID))
				//Initialize to false
				elemBool.setText("false");
			else
				//Initialize to true
				elemBool.setText("true");
			//Append to parent
			parentRoot.addContent(elemBool);
		}
		else
		{
            // Any category type other than date, sequence or boolean fails with a localized error.
            String sStringResource = i18nNow.getI18nString("Effectivity.Error.InvalidCategoryTypeSetting","EffectivityStringResource",context.getSession().getLanguage());
            throw(new Exception(sStringResource));
		}
		
	}

	/**
	 * This creates the XML element for an operator of an expression
	 * 
	 * @param parentRoot
	 *            direct parent of the operator
	 * @param operator
	 *            the operator (AND, OR or NOT)
	 * @return XML element created for the operator, null for an unknown
	 *         operator
	 * @throws Exception
	 */
	private Element getXMLForOperatorEffectivityCondition(Element parentRoot,
			String operator) throws Exception {

		Element elemXML = null;

		if (operator.equals(this.XML_AND_ELEM)) {
			elemXML = new Element(this.XML_AND_ELEM,
					this.DEFAULT_NAMESPACE);
		} else if (operator.equals(this.XML_OR_ELEM)) {
			elemXML = new Element(this.XML_OR_ELEM,
					this.DEFAULT_NAMESPACE);
		} else if (operator.equals(this.XML_NOT_ELEM)) {
			elemXML = new Element(this.XML_NOT_ELEM,
					this.DEFAULT_NAMESPACE);
		}

		return elemXML;
	}

	/**
	 * This will get context data by physical id in bulk
	 * 
	 * @param Context
	 *            the ematrix context object
	 * @param list
	 *            of physical id
	 * @return Map physicalid > object info map (String, Map)
	 * @throws Exception
	 */
	private Map getContextDataByPhysicalId(Context context, String[] contextList) throws Exception 
	{

		MapList mapListEndItems = new MapList();
		String strName = "";
		String strId = "";
		String strPhyId = "";
		Map idMap = new HashMap();

		// Selectables of the context objects
		StringList selectables = new StringList(4);
		selectables.addElement("name");
		selectables.addElement("type");
		selectables.addElement("physicalid");
		selectables.addElement("id");

		// get the objects
		mapListEndItems = DomainObject.getInfo(context, contextList,
				selectables);

		// Prepare map for the name
		Map mapInfo = new HashMap();
		Iterator itr = mapListEndItems.iterator();
		while (itr.hasNext()) {
			mapInfo = (Map) itr.next();

			// retrieve name and id
			strPhyId = (String) mapInfo.get("physicalid");
			strId = (String) mapInfo.get("id");

			strName = (String) mapInfo.get("name");
			// Put to id map
			idMap.put(strPhyId, mapInfo);

		}
		return idMap;
	}
	/**
	 * Console check that runs each conversion once on the given expression. Blank input prints
	 * nothing.
	 */
	public static void testClass(Context context, String expr) throws Exception {
		if (expr.trim().isEmpty()) {
			// If expression is blank, return
			return;
		}
		EffectivityExpression effExpr = new EffectivityExpression(context, expr);
		System.out
				.println("CFFCompositeEffectivity getDisplayExpression: "
						+ effExpr.getDisplayExpression(context));
		StringList effCmds = effExpr.getAllEffectivityTypes(context);

		for (int i = 0; i < effCmds.size(); i++) {
			System.out
					.println("CFFCompositeEffectivity getEffCmdNames: "
							+ (String) effCmds.elementAt(i));
		}

		StringList effContexts = effExpr.getEffectivityContexts(context);

		for (int i = 0; i < effContexts.size(); i++) {
			System.out.println("CFFCompositeEffectivity getEffContexts: "
					+ (String) effContexts.elementAt(i));
		}
		String expressionXML = null;
		String dictionaryXML = null;
		Map output = effExpr.getXML(context, false, true);
		expressionXML = (String) output.get(XML_EXPRESSION);
		dictionaryXML = (String) output.get(XML_DICTIONARY);
		System.out.println("CFFCompositeEffectivity getXML Effectivity:"
				+ expressionXML);
		System.out.println("CFFCompositeEffectivity getXML Effectivity"
				+ dictionaryXML);
		Map intermediate = effExpr.getCompiledBinary(context);
		
		System.out.println("CFFCompositeEffectivity getCompiledBinary:"
				+ intermediate.get(COMPILED_BINARY_EXPR));
		System.out.println("CFFCompositeEffectivity getCompiledBinary:"
				+ intermediate.get(BINARY_EXPR));
		System.out.println("CFFCompositeEffectivity getCompiledBinary:"
				+ intermediate.get(CRITERIA_CFGKEY));
	}
}
