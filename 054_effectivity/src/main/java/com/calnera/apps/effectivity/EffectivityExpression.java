/*
 * Converts effectivity expressions between a text form, in which operands like
 * "@EF_<keyword>(...)" carry ids as "PHY@EF:<id>" and are joined by AND, OR, NOT and parentheses,
 * and an XML form with companion dictionary XML. Constructors set the text directly, after
 * swapping index ids back, or from XML through convertXMLtoActual and parseXML.
 * populateEffectivityConditions then splits the text into a Vector of operand and operator
 * conditions. getXML runs the other way through parseExpr and
 * getXMLForOperandEffectivityCondition, collecting dictionary roots in _rootElemDDVect. Results
 * cached in fields such as _rootDocument are not reset, so the order of calls on one instance
 * matters.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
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
import com.calnera.jdom.filter.ElementFilter;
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

public class EffectivityExpression {

    // Class variables
	private Vector _EffConditions;
	/**
	 * Text form of the expression. The value DENIED_ACCESS is passed through unchanged by
	 * getDisplayExpression, the row getters and getActualExprWithIndex instead of being parsed.
	 */
	private String _actualEffExpr;
	/**
	 * Empty root skeletons that getXML parses into a Document. The filter root is used when
	 * isFilterExpr is set and the change root when isChangeExpression is set; otherwise the
	 * effectivity root is used.
	 */
	private static final String XML_ROOT_ELEM                = "<CfgEffectivityExpression></CfgEffectivityExpression>";
	private static final String XML_ROOT_FILTER_ELEM         = "<CfgFilterExpression></CfgFilterExpression>";
	
	private static final String XML_DEFAULT_NAMESPACE        = "urn:com:lanvebex:config";
	private static final String XML_XSI_NAMESPACE            = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XML_LOCATION_NAMESPACE       = "urn:com:lanvebex:config CfgEffectivityExpression.xsd";

	private static final String XML_LOCATION_FILTER_NAMESPACE = "urn:com:lanvebex:config CfgFilterExpression.xsd";
	/**
	 * Expression elements use this namespace under the prefix Cfg. Dictionary elements use
	 * DICTIONARY_DEFAULT_NAMESPACE with the same prefix but another URI, so every child lookup
	 * must pass the matching namespace or it finds nothing.
	 */
	private static final Namespace DEFAULT_NAMESPACE         = Namespace.getNamespace("Cfg", XML_DEFAULT_NAMESPACE);
	private static final String XML_EXPRESSION_ELEM          = "Expression";
	private static final String XML_QUERY_ELEM               = "FilterSelection";
	private static final String XML_DATE_ELEM                = "Date";
	private static final String XML_SEQUENCE_ELEM            = "Series";
	private static final String XML_INTERVAL_ELEM		     = "Interval";
	private static final String XML_AND_ELEM                 = "AND";
	private static final String XML_OR_ELEM                  = "OR";
	private static final String XML_NOT_ELEM                 = "NOT";
	private static final String XML_BOOLEAN_ELEM	         = "Boolean";
	private static final String XML_SINGLE_ELEM              = "SingleValue";
	/**
	 * In XML, an interval end that is missing or has the value INF is open. The text form writes
	 * an open end as "^", and the conversion back to XML leaves out the From or To element for
	 * "^".
	 */
	private static final String XML_INF_VALUE                = "INF";
	private static final String XML_DATA                     = "xmlData";
	private static final String XML_QUERY_MODE_ATTRIB        = "SelectionMode";
	private static final String XML_NAME_ATTRIBUTE           = "Name";
	private static final String XML_DATE_NAME_VALUE          = "date";
	/**
	 * getXML writes the "150%" SelectionMode only when _queryMode equals "150", ignoring case; any
	 * other value, including the default, gives "Strict".
	 */
	private static final String XML_QUERY_MODE_STANDARD      = "Strict";
	private static final String XML_QUERY_MODE_150           = "150%";

	private static final String XML_DICTIONARY_ROOT_ELEM                = "<CfgDictionary/>";
	private static final String XML_DICTIONARY_DEFAULT_NAMESPACE        = "urn:com:lanvebex:config:dictionary";
	private static final String XML_DICTIONARY_LOCATION_NAMESPACE       = "urn:com:lanvebex:config:dictionary CfgDictionaryDefinition.xsd";
	private static final String XML_DICTIONARY_LOCATION_NAMESPACEV2     = "urn:com:lanvebex:config:dictionary CfgDictionaryDefinitionV2.xsd";
	private static final String XML_DICTIONARY_LOCATION_NAMESPACEV3     = "urn:com:lanvebex:config:dictionary CfgDictionaryDefinitionV3.xsd";
	private static final Namespace DICTIONARY_DEFAULT_NAMESPACE         = Namespace.getNamespace("Cfg", XML_DICTIONARY_DEFAULT_NAMESPACE);
	private static final String XML_CFGKEY_ATTRIBUTE         = "Uuid";
	/**
	 * Used as the physical id of the shared date dictionary built in filter mode.
	 * addToDictionaryContext also accepts a dictionary root whose Uuid equals this value as the
	 * root of whatever context it is looking up.
	 */
	private static final String XML_CFGKEY_VALUE             = "12345678901234567890123456789012";
	private static final String XML_CFGKEY_DATE_VALUE        = "12345678901234567890123456789023";
	private static final String XML_CHANGEREF_ELEM           = "OperationHandler";
	private static final String XML_VALUE_ATTRIBUTE          = "Value";
	private static final String XML_FROM_ELEM                = "From";
	private static final String XML_TO_ELEM                  = "To";
	private static final String XML_TYPE_ATTRIBUTE           = "Type";
	private static final String XML_DATE_TYPE                = "DWS";	
	private static final String XML_CHANGE_TYPE              = "Change";
	private static final String XML_SERIES_TYPE_UNIT         = "Unit";
	private static final String XML_MODELVIEWS_ELEM          = "ModelViews";
	private static final String XML_MODEL_ELEM               = "Model";
	private static final String XML_OPERATIONHANDLERID_ATTRIBUTE = "OperationHandlerId";
	
	//Results
	public static final String COMPILED_BINARY_EXPR			 = "compiledBinary";
	/**
	 * Keys of the map returned by getCompiledBinary. When the expression is empty, the two binary
	 * keys map to "" and the three criteria keys map to empty lists.
	 */
	public static final String BINARY_EXPR			 		 = "binaryExpr";
	public static final String CRITERIA_CFGKEY				 = "criteriaCfgKey";
	public static final String CRITERIA_DICTIONARY			 = "criteriaDictionaryKey";
	public static final String IMPACTING_CRITERIA			 = "impactingCriteriaKey";
	/**
	 * Keys of the map returned by getXML: the serialized expression document, and a StringList of
	 * serialized dictionaries.
	 */
	public static final String XML_EXPRESSION				 = "xmlExpression";
	public static final String XML_DICTIONARY				 = "xmlDictionary";
	
	private static final String XML_CONTEXT_ELEM                     = "Context";
	private static final String XML_HOLDERTYPE_ATTRIBUTE             = "HolderType";
	private static final String XML_HOLDERNAME_ATTRIBUTE             = "HolderName";
	private static final String XML_HOLDERTYPE_ATTRIBUTE_VALUE       = "Model";
	private static final String XML_FEATURE_TYPE_ATTRIBUTE_VALUE     = "ConfigFeature";
	private static final String XML_SELECTION_TYPE_ATTRIBUTE         = "SelectionType";
	private static final String XML_ISEXCLUDED_ATTRIBUTE             = "IsExcluded";
	
	private static final String XML_TREESERIES_ELEM                  = "TreeSeries";
	private static final String XML_TREESERIESELEMENT_ELEM           = "TreeSeriesElement";
	private static final String XML_SERIESOBJECT_ELEM                = "SeriesObject";
	private static final String XML_SEQUENCENUMBER_ELEM              = "SequenceNumber";
	
	/**
	 * TreeSeries Type values. In both conversion directions, an effectivity whose seriesType
	 * setting is "Products" maps to ProductState, and any other setting maps to ManufPlan.
	 */
	private static final String XML_TREESERIES_TYPE_PRODUCT              = "ProductState";
	private static final String XML_TREESERIES_TYPE_MP                    = "ManufPlan";
	private static final String XML_MANUFPLAN_ELEM                       = "ManufPlan";
	private static final String XML_PRODUCT_STATE_ATTRIBUTE                 = "ProductState";
	private static final String XML_MANUFACTURING_PLAN_ATTRIBUTE           = "ManufPlan";
	private static final String SERIES_TYPE_MANUFACTURING_PLAN           = PropertyUtil.getSchemaProperty("type_ManufacturingPlan");
	
	private static final String XML_REVISION_ATTRIBUTE = "Revision";
	
	private static final String XML_STATE_ELEM = "State";
	
	private static final String SERIES_TYPE_PRODUCTS = "Products";		
	
	/**
	 * Keys added to a context data map for a milestone criterion, so that addToDictionaryContext
	 * can read the discipline names and the per-discipline track elements.
	 */
	private static final String MILESTONETRACK_MAP_KEY = "milestoneTrackMap";
	private static final String DISCIPLINE_LIST_KEY = "disciplineList";
	private static final String XML_HOLDER_TYPE_ATTRIBUTE = "HolderType";
	private static final String XML_HOLDER_NAME_ATTRIBUTE = "HolderName";
	 
	/**
	 * Set true at the start of each getXML call. getXMLForOperandEffectivityCondition clears it
	 * after adding the date dictionary, so a filter with several plain date criteria gets only one
	 * date dictionary.
	 */
	private boolean _addDateDictionary = false;
	  
	/**
	 * Held per instance and cleared at the start of every getXML call. It records
	 * the context ids whose dictionary root was added.
	 */
	private StringList _dictionaryList = new StringList(1);	
	/**
	 * Cleared together with _dictionaryList at the start of each getXML call.
	 */
	private StringList _relationalListDictionary = new StringList(1);	  
	private static final String XML_TREE_ELEM = "Tree";
	/**
	 * Current AND/OR/NOT nesting depth while XML is turned into text.
	 */
	private int _oprCnt = 0;
	private static final String XML_ROOT_TEXT_ELEM = "Root";
	private static final String XML_RELATIONAL_ELEM = "Feature";
	private static final String XML_RELATIONAL_NAME_VALUE = "characteristic";
	private static final String XML_FEATURE_ELEM = "Feature";
	private static final String XML_MILESTONESTRACK_ELEM = "MilestonesTrack";
	private static final String XML_MILESTONE_ELEM = "Milestone";
	private static final String XML_DISCIPLINE_ATTRIBUTE = "Discipline";
	private static final String XML_DATE_ATTRIBUTE = "Date";
	private static final String XML_DESCRIPTION_ATTRIBUTE = "Description";
	private static final String XML_TREEEVALINDEX_ATTRIBUTE = "TreeEvalIndex";
	private static final String XML_SINGLE_ATTRIBUTE_VALUE = "Single";
	static final String EFF_INVALID 		 = "EFF_INVALID";
    static final String EFF_VALID 			 = "EFF_VALID";
	private static final String CATEGORY_TYPE_BOOLEAN        = "boolean";
	private static final String XML_ROOT_CHANGE_ELEM = "<CfgChangeExpression></CfgChangeExpression>";
	private static final String XML_LOCATION_CHANGE_NAMESPACE       = "urn:com:lanvebex:config CfgChangeExpression.xsd";
	// list of effectivity names selected for cut,add,expression etc
	private StringList _effList = null;
	
	/**
	 * Parsed dictionary root elements. Constructors fill it from dictionary strings, and
	 * addToDictionaryContext adds roots while XML is generated. parseXML searches these roots by
	 * Name and Uuid to turn names back into ids.
	 */
	private Vector<Element> _rootElemDDVect;
	
	private static final String XML_MULTIContextVIEW_ELEM = "MultiContextView";
	
	/**
	 * Distinct configuration context ids of the conditions. getXML rebuilds it before generating
	 * elements because addToExpressionContext reads its size: more than one id places the Context
	 * elements under a MultiContextView.
	 */
	private StringList _ContextPhysIdList = null;
	//constants for tree series elements
	private static final String XML_TREE_SINGLE_ELEMENT = "Single";

	private static final String XML_TREE_ELEMENT = "Tree";
	
	private static final String XML_TREEROOT_ELEMENT = "Root";

	private static final String XML_TREELEAF_ELEMENT = "Leaf";
	public static final String ATTRIBUTE_CONFIGURATION_SELECTION_TYPE = PropertyUtil.getSchemaProperty("attribute_ConfigurationSelectionType");
	
	/**
	 * Select expression for the selection type attribute. getContextDataByPhysicalId fetches it
	 * for relational criteria, and addToDictionaryContext reads it back from the row under the
	 * same key.
	 */
	public static final String SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE = "attribute[" + ATTRIBUTE_CONFIGURATION_SELECTION_TYPE + "]";
	/**
	 * Switched on when a series or relational condition is seen and never switched off.
	 * _containsSeries makes getXML serialize dictionaries with the XMLOutputter instead of the
	 * transformer.
	 */
	private boolean _containsSeries = false;
	private boolean _containsRelational = false;
	private boolean _usesGlobalContext = false;
	/**
	 * Map from context id to usage list. It is computed on the first getEffectivityContexts call
	 * and returned from then on; setExpression does not clear it.
	 */
	private Map _contextUsageMap = null;
	/**
	 * Object data rows keyed by physicalid. getContextDataByPhysicalId fills it, and every later
	 * lookup on this instance shares it; setUsageDataMap replaces it.
	 */
	private Map _usageDataMap = null;
	private String _queryMode = XML_QUERY_MODE_STANDARD;
	/**
	 * Separates the relationship tree id from the context id in relational text, as in
	 * "PHY@EF:<tree>~<context>".
	 */
	public static final String RELATIONAL_CONTEXT_DELIMITER = "~";
	public static final String DATA_DELIMITER = "~";
	/**
	 * Dictionary XML strings supplied by setDictionry or built by getDictionaryXML. When the list
	 * is non-empty, getCompiledBinary and the operand XML code skip building dictionaries.
	 */
	private StringList _expressionDictionary = new StringList();
    static final String DENIED_ACCESS 		 = "#DENIED!";
	/**
	 * Once set, getXML serializes this document as is and ignores its flags, so the first getXML
	 * call fixes both the root kind and the content.
	 */
	private Document _rootDocument = null;
    /**
     * Criteria type names (Unit, FeatureOption, ProductRevision, ManufacturingPlan) collected
     * while conditions are built. getDictionaryXML passes them as search types.
     */
    private Set _criteriaTypes = new HashSet();

  /**
   * Builds the condition list directly from text. Any failure, including an invalid expression, is
   * printed and rethrown wrapped in a FrameworkException. The assert only runs when assertions are
   * enabled.
   */
  public EffectivityExpression(Context context, String actualExpr)
      throws FrameworkException {
    try {
      assert (actualExpr != null);
	  _actualEffExpr = actualExpr;
	  populateEffectivityConditions(context);
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new FrameworkException(exp);
    }
  }
  
  
  protected EffectivityExpression(Context context, String actualExpr, Map objIdToIdxdXRefIDMap) throws Exception {
		assert(objIdToIdxdXRefIDMap != null && !objIdToIdxdXRefIDMap.isEmpty() && actualExpr != null);
		_actualEffExpr = actualExpr;

		if (!_actualEffExpr.trim().isEmpty()) {
			Set entrySet = objIdToIdxdXRefIDMap.keySet();
			Iterator itr = entrySet.iterator();
			while (itr.hasNext()) {
				String key = (String) itr.next();
				String value = (String) objIdToIdxdXRefIDMap.get(key); 
				_actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:" + key + "\\" + "[", "PHY@EF:" + value + "\\" + "[");
				_actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:" + key + DATA_DELIMITER,"PHY@EF:" + value + DATA_DELIMITER);
				_actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:" + key + "-","PHY@EF:" + value + "-");        
				_actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:" + key + ",", "PHY@EF:" + value + ",");
				_actualEffExpr = _actualEffExpr.replaceAll("IDX@EF:" + key + "]", "PHY@EF:" + value + "]");
			}
			populateEffectivityConditions(context);
		}
  }

   
  // Creates the expression from XML data; the dictionaries are generated from the models when not given
  public EffectivityExpression(Context context, String actualExpr, StringList dictionaryList ,StringList effList)
      throws Exception {
        // With no usable dictionary, model names are taken from the HolderName of every Context
        // element. The models are found through a comma-joined name pattern, and their ids go to
        // the config engine, which generates the dictionary strings. A first entry that is null or
        // the text "null" counts as no dictionary.
        try {
          assert (actualExpr != null);
	      if (dictionaryList == null || dictionaryList.isEmpty() || dictionaryList.get(0) == null || "null".equalsIgnoreCase((String)dictionaryList.get(0)))
	      {
	    	  StringList contextUUIDList = new StringList();
	    	  SAXBuilder bldr = new SAXBuilder();
	    	  bldr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			  bldr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			  bldr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	  StringReader strReader = new StringReader(actualExpr);
	    	  Document xmlExprDoc2 = bldr.build(strReader);
	    	  Element RootElement1 = xmlExprDoc2.getRootElement();
	    	  Element expElem = RootElement1.getChild(XML_EXPRESSION_ELEM, DEFAULT_NAMESPACE);
	    	  StringList modelNameList = parseXMLForModelNames(context,expElem);
	    	  if(dictionaryList==null)
	    	  {
	    		  dictionaryList = new StringList();
	    	  }
	    	  // The caller's list object is cleared and refilled here, so a non-null list passed
	    	  // in ends up holding the generated dictionaries.
	    	  dictionaryList.clear();
	    	  
	    	  if(!modelNameList.isEmpty())
	    	  {
			     String sType = PropertyUtil.getSchemaProperty(context,"type_Model");
			     StringList selectList = new StringList("id");
			      
			     StringBuffer sbName = new StringBuffer();
			     for(int i=0;i<modelNameList.size();i++)
			     {
			    	 sbName.append((String)modelNameList.get(i));
			    	 if(i<(modelNameList.size()-1))
			    	 {
			    		 sbName.append(",");
			    	 }
			     }
			     MapList ContextList =  DomainObject.findObjects(context,
			    		               sType,
			    		               sbName.toString(),
			    		               "",
			    		               selectList);
			     Iterator itr = ContextList.iterator();
			     while(itr.hasNext()){
			    	 Map virtualModelMap = (Map) itr.next();			    	 
			    	 String phyId = (String) virtualModelMap.get("id");
			    	 contextUUIDList.add(phyId);
			     }

	    	     dictionaryList.addAll((Collection) ConfigEngineServices.generateExpressionContext(context, contextUUIDList).listDictionaries);
	    	   }
	      }
        	          	          	          	              
          // Each dictionary string is parsed and kept in _rootElemDDVect, which parseXML searches.
          // After the loop, dictionary holds only the last string, and that string becomes
          // convertXMLtoActual's fallback dictionary; an empty list leaves it "".
          String dictionary = "";	    
		  Iterator dicItr = dictionaryList.iterator();
          while(dicItr.hasNext()){
        	   dictionary  =  (String)dicItr.next();
        	   SAXBuilder bdr = new SAXBuilder();
        	   bdr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        	   bdr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	   bdr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	   StringReader strReader2 = new StringReader(dictionary);
        	   Element xmlDictRootElem = bdr.build(strReader2).getRootElement();
        	   if(_rootElemDDVect == null){
         	   	_rootElemDDVect = new Vector();
          		}
           	   _rootElemDDVect.add(xmlDictRootElem);
          }
          if(effList != null && effList.size() > 0)
        	  _effList = effList;	
          // _rootElemDDVect and _effList must be set before this call because parseXML reads both.
          _actualEffExpr = convertXMLtoActual(context, actualExpr, dictionary);
          populateEffectivityConditions(context);
        }
        catch (Exception exp) {
        	throw exp;
        }
  }
  
  // Creates the expression from XML data and a single dictionary
  public EffectivityExpression(Context context, String actualExpr, String dictionaryContent)
		      throws FrameworkException {
			// Same flow with exactly one dictionary string: it is parsed into _rootElemDDVect
			// before the XML is converted to text and the text is split into conditions.
			try {
		        assert (actualExpr != null && dictionaryContent != null);  
	          SAXBuilder bldr = new SAXBuilder();
			  bldr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			  bldr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			  bldr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			  StringReader strReader = new StringReader(dictionaryContent);
			  Element xmlDictRootElem = bldr.build(strReader).getRootElement();
				        	
	    	   if(_rootElemDDVect == null){
	        	   	_rootElemDDVect = new Vector();
	         		}
	          	   _rootElemDDVect.add(xmlDictRootElem);
		      _actualEffExpr = convertXMLtoActual(context, actualExpr,dictionaryContent);
		      populateEffectivityConditions(context);
		    }
		    catch (Exception exp) {
		      throw new FrameworkException(exp);
		    }
	  }

  /**
   * Wraps an existing condition list and keeps the given document, so getXML serializes that
   * document instead of generating a new one.
   */
  protected EffectivityExpression(Context context, Vector effConditions, Document xmlDoc)
      throws FrameworkException {
    try {
      setExpression(context, effConditions);
      _rootDocument = xmlDoc;
    }
    catch (Exception exp) {
      throw new FrameworkException(exp.getMessage());
    }
  }

  //adding all the expression
  protected void setExpression(Context context, Vector effectivityConditions)
      throws FrameworkException {
    // Rebuilds the text by appending each condition's actual expression followed by a space, so
    // the result ends with a space; e.g. conditions a, AND, b give "a AND b ". The series and
    // relational flags are only switched on here, and a null list gives "".
    try {
      _EffConditions = effectivityConditions;
      StringBuffer tempActExpr = new StringBuffer(100);
      EffectivityCondition effCond = null;
      if (_EffConditions != null) {
        int i;
        for (i = 0; i < _EffConditions.size(); i++) {
          effCond = (EffectivityCondition)_EffConditions.elementAt(i);
          tempActExpr.append(effCond.getActualExpression(context));
          tempActExpr.append(" ");
          if (!_containsSeries && _EffConditions.elementAt(i) instanceof SeriesEffectivityCondition) {
        	  _containsSeries = true;
          }
          if (!_containsRelational && _EffConditions.elementAt(i) instanceof RelationalEffectivityCondition) {
        	  _containsRelational = true;
          }
        }
      }
      _actualEffExpr = tempActExpr.toString();
    }
    catch (Exception exp) {
      throw new FrameworkException(exp.getMessage());
    }
  }

  //Getting the distinct effectivity names used by the operands
  StringList getAllEffectivityTypes(Context context) {
    // Effectivity names in first-seen order without duplicates; operator entries and empty names
    // are skipped.
    StringList slEffTypes = new StringList();
    if (_EffConditions != null && !_EffConditions.isEmpty()) {
      for (int i = 0; i < _EffConditions.size(); i++) {
        EffectivityCondition effCond = (EffectivityCondition)_EffConditions.elementAt(i);
        if (!effCond.isOperator(context)) {
          String effName = effCond.getEffectivityName(context);
          if (effName != null && effName.length() > 0 && !slEffTypes.contains(effName)) {
            slEffTypes.addElement(effName);
          }
        }
      }
    }
    return slEffTypes;
  }

  //Getting all the properties
  Map getEffectivityContexts(Context context) throws FrameworkException{
    if (_EffConditions == null && !_EffConditions.isEmpty()) {
      return null;
    }
    // Conditions whose context id is null, empty or the text "null" are skipped. Usage names from
    // several conditions on the same context are merged without duplicates; e.g. [u1] and [u1, u2]
    // give [u1, u2].
    if (_contextUsageMap == null) {
  	  Map contextUsageMap = new HashMap();
      for (int i = 0; i < _EffConditions.size(); i++) {
        EffectivityCondition effCond = (EffectivityCondition)_EffConditions.elementAt(i);
        if (!effCond.isOperator(context)) {
  		  try {
	  		  String configContextId = effCond.getConfigContextId(context);
	  		  if (configContextId == null || "null".equalsIgnoreCase(configContextId) || configContextId.isEmpty()) {
	  			  continue;
	  		  }
	  		  StringList usageList = null;
	          if (contextUsageMap.containsKey(configContextId)) {
	        	  usageList = (StringList)contextUsageMap.get(configContextId);
	          }else {
	        	  usageList = new StringList();
	          }
	          StringList tempUsageList = effCond.getUsageList(context);
	          tempUsageList.removeAll(usageList);
	          usageList.addAll(tempUsageList);
	          contextUsageMap.put(configContextId, usageList);
  		  }
  		  catch (Exception exp) {
  			  throw new FrameworkException(exp.getMessage());
  		  }
        }
      }
      _contextUsageMap = contextUsageMap;
    }
    return _contextUsageMap;
  }

  
  //Replaces the physical ids of the expression with index ids
  String getActualExprWithIndex(Context context, Map mapIDToIndex)
  {
	  // Inverse of the index-id constructor: each "PHY@EF:<id>" is replaced with "IDX@EF:<index>".
	  // A key may carry a relationship id before a '|', and only the part after it is matched.
	  // Example: key "r1|p1" with index "4" turns "PHY@EF:p1[" into "IDX@EF:4[". An empty map or
	  // blank text returns the stored text unchanged.
	  assert (mapIDToIndex != null);
	  if (!_actualEffExpr.trim().isEmpty() && !mapIDToIndex.isEmpty()){
			if (_actualEffExpr.equals(DENIED_ACCESS)) {
			      return _actualEffExpr;
			}

			String tempActExpr = _actualEffExpr;
			Iterator it = mapIDToIndex.keySet().iterator();
			StringBuffer strBfrPHY = new StringBuffer(100);
			StringBuffer strBfrIDX = new StringBuffer(100);
			while (it.hasNext()) {
				String strPID = (String)it.next();
				String idx = (String)mapIDToIndex.get(strPID);
				// drop the relationship id prefix
				int index  = strPID.indexOf("|");
				String strRelID = "";
				if (index > -1) {
					strRelID = strPID.substring(0,index);
					strPID   = strPID.substring((index+1),strPID.length());
				}
				
				// The two buffers are reused for every key, so they are emptied first.
				strBfrPHY.delete(0,strBfrPHY.length());
				strBfrIDX.delete(0,strBfrIDX.length());
				
				strBfrPHY.append("PHY@EF:");
				strBfrPHY.append(strPID);
				
				strBfrIDX.append("IDX@EF:");
				strBfrIDX.append(idx);
				
				tempActExpr = tempActExpr.replaceAll(strBfrPHY.toString(),strBfrIDX.toString());
			}
			return tempActExpr; 
		  
	  }
	  else{
		  return _actualEffExpr;
	  }
  }
  
  //Getting binary for the given expression
  Map getCompiledBinary(Context context) throws Exception {
	   // With a preset dictionary, getXML only serializes the expression. Otherwise it is asked to
	   // build dictionaries as well, and those are passed to the engine together with the XML.
	   Map xmlData = new HashMap();
	   if(getDictionry().size()>0){
		   xmlData = getXML(context,false,false);
	   }else{
		   xmlData = getXML(context,false,true);
	   }

	   Map returnMap = new HashMap();
		try {
		     String actualExpr = "";
		     // getXML returns an empty map for an empty expression. The key is then missing, and
		     // the empty-result branch below is taken.
		     if(isLocalNotNull((String)xmlData.get("xmlExpression"))){
		    	 actualExpr = (String)xmlData.get("xmlExpression");
		     }else{
		    	 actualExpr = "";
		     }
		      String[] actualExprArray = {actualExpr};
		      
		      List dictionary1 = new StringList();
			  if(getDictionry().size()>0)	{
				  dictionary1.addAll(getDictionry());
			}else{
				  if(null !=xmlData.get("xmlDictionary"))
					  dictionary1.addAll((StringList)xmlData.get("xmlDictionary"));
			}	  
			  
	      if ((actualExprArray != null) && (actualExprArray.length > 0)
	          && (actualExprArray[0] != null)
	          && (actualExprArray[0].length() > 0)) {
	    	  MapList parseIndexMapList = new MapList();

	    	  // The engine returns one map per input expression. With a single input, element 0
	    	  // holds the compiled binary and the criteria keys.
	    	  returnMap = (Map) ConfigEngineServices.generateEffectivityExpressionData(context,actualExprArray,dictionary1,parseIndexMapList).get(0);
	      }
	      else {
	        returnMap.put(COMPILED_BINARY_EXPR, "");
	        returnMap.put(BINARY_EXPR, "");
	        returnMap.put(CRITERIA_CFGKEY, new LinkedList());
	        returnMap.put(CRITERIA_DICTIONARY, new LinkedList());
	        returnMap.put(IMPACTING_CRITERIA, new LinkedList());	         
	      }
	    }catch (Exception ex) {
	      throw new FrameworkException(ex.getMessage());
	    }
	    return returnMap;
	  }

  //Getting Display Expression
  public String getDisplayExpression(Context context) throws Exception {
    // Joins each condition's display form with single spaces; no conditions gives "".
    if (_actualEffExpr.equals(DENIED_ACCESS)) {
      return DENIED_ACCESS;
    }
    if (_EffConditions == null || _EffConditions.isEmpty()) {
      return "";
    }

    EffectivityCondition effCond = null;
    String dacionExpr = "";

    for (int i = 0; i < _EffConditions.size(); i++) {
      effCond = (EffectivityCondition)_EffConditions.elementAt(i);
      dacionExpr = dacionExpr + effCond.getDisplayExpression(context);
      if (i != (_EffConditions.size() - 1)) {
        dacionExpr = dacionExpr + " ";
      }
    }
    return dacionExpr;
  }

  //Getting the actual expression
  public String getActualExpr(Context context) {
    return _actualEffExpr;
  }

  //getting actual expressions
  StringList getActualExprRows(Context context) throws Exception {
	    // One entry per condition, operators included, in list order. A DENIED_ACCESS text yields
	    // that marker as the only entry.
	    StringList slActuals = new StringList();
	    if (_actualEffExpr.equals(DENIED_ACCESS)) {
	      slActuals.add(DENIED_ACCESS);
	    }
	    else {
	      if (_EffConditions != null) {
	        for (int i = 0; i < _EffConditions.size(); i++) {
	          EffectivityCondition effCond = (EffectivityCondition)_EffConditions.elementAt(i);
	          slActuals.add(effCond.getActualExpression(context));
	        }
	      }
	    }
	    return slActuals;
	  }

	  //Getting display expressions
	  StringList getDisplayExprRows(Context context) throws Exception {
		    StringList slDisplay = new StringList();
		    if (_actualEffExpr.equals(DENIED_ACCESS)) {
		      slDisplay.add(DENIED_ACCESS);
		    }
		    else {
		      if (_EffConditions != null) {
		        for (int i = 0; i < _EffConditions.size(); i++) {
		          EffectivityCondition effCond = (EffectivityCondition)_EffConditions.elementAt(i);
		          slDisplay.add(effCond.getDisplayExpression(context));
		        }
		      }
		    }
		    return slDisplay;
		  }
	  
	  /**
	   * Overload for expressions that are not change expressions.
	   */
	  Map getXML(Context context, boolean isFilterExpr,boolean bGetDataDDs) throws Exception
	  {
		  return getXML(context, isFilterExpr,bGetDataDDs,false);
	  }
	  
	  //Getting the XML for expression
	  Map getXML(Context context, boolean isFilterExpr,boolean bGetDataDDs, boolean isChangeExpression) throws Exception {
			// _addDateDictionary lets the date dictionary be added once per call. The
			// dictionary lists of this instance are cleared here.
			_addDateDictionary = true;
			_dictionaryList.clear();
			_relationalListDictionary.clear();
			String rootElementValue = null;

			Map returnMap = new HashMap();
			// An empty expression gives an empty map unless a filter is requested. In that case
			// the stored text becomes a single space, which remains after the call, and
			// dictionaries are turned off.
			if (_actualEffExpr == null
					|| _actualEffExpr.trim().equalsIgnoreCase("")) {
				if (!isFilterExpr) {
					return returnMap;
				} else {
					_actualEffExpr = " ";
					bGetDataDDs = false;
				}
			}

		  // Must run before parseExpr, because addToExpressionContext decides on MultiContextView
		  // from the size of this list.
		  _ContextPhysIdList  = new StringList();
		  EffectivityCondition tmpEffCond = null;
      	  for (int i = 0; i < _EffConditions.size(); i++) {
            tmpEffCond = (EffectivityCondition) _EffConditions.get(i);
            if ((tmpEffCond._configContextId != null) && !_ContextPhysIdList.contains(tmpEffCond._configContextId)) {
              _ContextPhysIdList.add(tmpEffCond._configContextId);
            }
        } 
        rootElementValue = XML_ROOT_ELEM;
		  if(isFilterExpr)
		  {
			  rootElementValue = XML_ROOT_FILTER_ELEM;
    	  }
    	  else if(isChangeExpression){
    		  rootElementValue = XML_ROOT_CHANGE_ELEM;
    	  }
      	Document xmlExprDoc;
      	// Only the first call builds the document; later calls reuse _rootDocument whatever flags
      	// they pass. So calling with isFilterExpr true and then false returns the filter document
      	// both times.
      	if (_rootDocument == null) {
      		SAXBuilder builder = new SAXBuilder();
			builder.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
			builder.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			builder.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);			 
			xmlExprDoc = builder.build(new StringReader(rootElementValue));
			_rootDocument = xmlExprDoc;			
        	
        	 Element rootElem = xmlExprDoc.getRootElement();  
	         rootElem.setNamespace(DEFAULT_NAMESPACE);  	  
	         Namespace xsiNamespace = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE);  	  
	         rootElem.addNamespaceDeclaration(xsiNamespace);  	  
	         Attribute schemaAttr = new Attribute("schemaLocation", XML_LOCATION_NAMESPACE);
	  	  
			if (isFilterExpr) {
				schemaAttr = new Attribute("schemaLocation",
						XML_LOCATION_FILTER_NAMESPACE);
			} else if (isChangeExpression) {
				schemaAttr = new Attribute("schemaLocation",
						XML_LOCATION_CHANGE_NAMESPACE);
			}
	  	  
	  	  schemaAttr.setNamespace(xsiNamespace);
	  	  rootElem.setAttribute(schemaAttr);
	  	  Element expElem = null;
	  	  if(isFilterExpr)
	  	  {	  	
	  		  expElem = new Element(XML_QUERY_ELEM, DEFAULT_NAMESPACE);
			  if(_queryMode != null && _queryMode.equalsIgnoreCase("150"))
	  	      {
				  expElem.setAttribute(XML_QUERY_MODE_ATTRIB, XML_QUERY_MODE_150);
	  	      }
	  	      else
	  	      {
				  expElem.setAttribute(XML_QUERY_MODE_ATTRIB, XML_QUERY_MODE_STANDARD);
	  	      }
	  	  }
	  	  else
	  	  {
	  		 expElem = new Element(XML_EXPRESSION_ELEM, DEFAULT_NAMESPACE);
	  	  }
	  	  rootElem.addContent(expElem);
	  	  
	  	  // The vector must exist before parseExpr so that dictionary roots can be added to it.
	  	  if(bGetDataDDs){
	  		  if(_rootElemDDVect == null){
	       	   	_rootElemDDVect = new Vector();
	        	}						  
	  	  }
	  	
	  	  // parseExpr appends the criterion and operator elements under the Expression or
	  	  // FilterSelection element. When bGetDataDDs is set, it also collects dictionaries in
	  	  // _rootElemDDVect.
	  	  parseExpr(context,null,expElem,_EffConditions,isFilterExpr,bGetDataDDs);
      	} else {
      		xmlExprDoc = _rootDocument;
      	}
      	
      	// The identity transformer writes the JDOM document out as text.
      	TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		StringWriter xmlAsWriter = new StringWriter();
		StreamResult result = new StreamResult(xmlAsWriter);
		transformer.transform(new JDOMSource(xmlExprDoc), result);
		returnMap.put(XML_EXPRESSION, xmlAsWriter.toString());
	  	  	  
	  	  if(bGetDataDDs) {
	  		// When this environment variable is set and no dictionary was preset, the roots
	  		// collected in _rootElemDDVect are serialized, using the XMLOutputter when series are
	  		// present. When it is set and a dictionary was preset, no dictionary key is returned.
	  		// Without the variable, dictionaries are regenerated from the models in
	  		// _ContextPhysIdList and the collected roots are not used.
	  		if(System.getenv("APPAREL_DICTIONARY") != null){

				StringList dictionary1 = getDictionry();
				if (dictionary1 == null || dictionary1.isEmpty()) {
					transformerFactory = TransformerFactory.newInstance();
					transformer = transformerFactory.newTransformer();
					StringList sldictionary = new StringList(_rootElemDDVect
							.size());
					Iterator ddIt = _rootElemDDVect.iterator();
					while (ddIt.hasNext()) {
						Element ddElem = (Element) ddIt.next();
						StringWriter xmlAsWriter1 = new StringWriter();
						if (_containsSeries) {
							XMLOutputter out = MxXMLUtils.getOutputter(true);
							out.output(ddElem, xmlAsWriter1);
						} else {
							result = new StreamResult(xmlAsWriter1);
							transformer.transform(new JDOMSource(ddElem),
									result);
						}
						sldictionary.add(xmlAsWriter1.toString());
					}
			returnMap.put(XML_DICTIONARY, sldictionary);
		  }
			}else{
			StringList slDbDocs =new StringList();
			Set contextIds = new HashSet();
			contextIds.addAll(_ContextPhysIdList);
			Iterator itr = new ConfigDictionaryServices().generateXMLDictionariesFromModels(context, contextIds).values().iterator();
			while (itr.hasNext()) {
				String dbDoc = (String) itr.next();
				slDbDocs.add(dbDoc);
			}
			
			returnMap.put(XML_DICTIONARY, slDbDocs);
    	  }
	  	  }
	  return returnMap;
	  }
	  
	  //Implementing Constraint And Cut Effectivity for effectivity
	  EffectivityExpression cutEffectivity(Context context, EffectivityExpression strCutExp) throws Exception {
		 
		  // Takes this expression's XML without dictionaries and the other expression's XML with
		  // dictionaries. Only the other expression's first dictionary is sent. The engine returns
		  // XML, which the three-argument constructor parses back into text and conditions.
		  Map mapExpr = getXML(context,false,false);
		  String xml1Array[] = {(String)mapExpr.get(XML_EXPRESSION)};
		  Map mapDictExpr = (Map)strCutExp.getXML(context,false,true);
		  String xml2 = (String) mapDictExpr.get(XML_EXPRESSION);
		 StringList dictList = (StringList) mapDictExpr.get(XML_DICTIONARY);
		 // A null or empty dictionary list sends null to the engine.
		 String dictionary = (dictList == null || dictList.isEmpty()) ? null : (String) dictList.get(0);
		  
		  StringList subSpecs = new StringList();
		  
		  String result = ConfigEngineServices.performOperation(context, xml1Array, xml2, dictionary, subSpecs, "cut")[0];
		  
		  EffectivityExpression effExpr = new EffectivityExpression(context,result,dictionary);
		  return effExpr;
	  }
	  
	  //Constraint Logical Expression
	  EffectivityExpression constraintEffectivity(Context context, EffectivityExpression strConstraintExp) throws Exception {
		 
		  String result = "";

		  // Same steps as cutEffectivity, using the engine's "add" operation instead of "cut".
		  Map mapExpr = getXML(context,false,false);
		  String xml1[] = {(String)mapExpr.get(XML_EXPRESSION)};
		  Map mapDictExpr = (Map)strConstraintExp.getXML(context,false,true);
		  String xml2Array[] = {(String)mapDictExpr.get(XML_EXPRESSION)};
		  String xml2 = xml2Array[0];
		  StringList dictList = (StringList) mapDictExpr.get(XML_DICTIONARY);
		  String dictionary = (dictList == null || dictList.isEmpty()) ? null : (String) dictList.get(0);
		  
		  StringList subSpecs = new StringList();
		  
		  result = ConfigEngineServices.performOperation(context, xml1, xml2, dictionary, subSpecs, "add")[0];
		  EffectivityExpression effExpr = new EffectivityExpression(context,result,dictionary);
		  return effExpr;
	  }

	  //Getting the Effectivity Conditions
	  Vector getEffectivityConditions(Context context) {
	    return _EffConditions;
	  }

	  // convertXMLtoActual
	  private String convertXMLtoActual(Context context, String XmlExp,String dictionaryXml)	      throws FrameworkException, Exception {
	      MapList dictionaryList = new MapList();
	    
	      SAXBuilder bldr = new SAXBuilder();
	      bldr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		  bldr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  bldr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	      StringReader strReader = new StringReader(XmlExp);
	      Document xmlExprDoc = bldr.build(strReader);
	      Element RootElement = xmlExprDoc.getRootElement();
	      Element xmlDictRootElem = null;
	      StringReader dictionartStrReader = null;
	      if(!(dictionaryXml==null || dictionaryXml.isEmpty()))
	      {
	    	   SAXBuilder bdr = new SAXBuilder();
	    	   bdr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			   bdr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			   bdr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	   dictionartStrReader = new StringReader(dictionaryXml);
	    	    xmlDictRootElem = bdr.build(dictionartStrReader).getRootElement();
	      }
	      
	      List xmlExpElems = RootElement.getChild(XML_EXPRESSION_ELEM, DEFAULT_NAMESPACE).getChildren();
	      String actualExpr = "";
	      // Resets the AND/OR/NOT depth so the outermost operator gets no parentheses.
	      _oprCnt = 0;
	      Iterator expItr = xmlExpElems.iterator();
	      while (expItr.hasNext()) {
	        Element e = (Element) expItr.next();
	        actualExpr = parseXML(context,e,xmlDictRootElem);
	      }
	      return actualExpr;	      
	  }
	  
	  
	    private String parseXML(Context context, Element expressionNode,Element dictionaryElem) throws FrameworkException, Exception {
	        String nodeName = expressionNode.getName();
	        String seriesType = "";
	        String seriesId = "";
	        StringBuffer effExpression = new StringBuffer(100);
	        effExpression.append("");
	        // XML carries dates as yyyy-MM-dd'T'HH:mm:ss and the text form as MM/dd/yyyy HH:mm:ss.
	        // Both formats use Locale.US so that parsing does not depend on the default locale.
	        SimpleDateFormat indiaDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",
	                                                                Locale.US);
	        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
	                                                                 Locale.US);

	        if (XML_OR_ELEM.equals(nodeName) || XML_AND_ELEM.equals(nodeName)) {
				List children = expressionNode.getChildren();
				Iterator i = children.iterator();
				String resultString = null;
				int opCnt = 0;
				// _oprCnt counts AND/OR/NOT nesting, and only the outermost operator is written
				// without parentheses. Example: an AND holding a and an OR of b and c gives "a AND
				// (b OR c)".
				_oprCnt++;
				// nested logical operators are parenthesized
				if(_oprCnt>1){
					effExpression.append("(");
				}
				while (i.hasNext()) {
					resultString = parseXML(context,(Element) i.next(),dictionaryElem);
					// The operator word is written before every non-empty child except the first;
					// e.g. children a, "", b under OR give "a OR b".
					if (resultString != null && !"".equals(resultString)) {
						if(opCnt!=0)
						{
							effExpression.append(" ");
							effExpression.append(nodeName);
							effExpression.append(" ");
						} 
						effExpression.append(resultString);
						opCnt++;
					}
				}
				if(_oprCnt>1){
					effExpression.append(")");
				}
				_oprCnt--;
	        }else if (XML_NOT_ELEM.equals(nodeName)) {
	            // Only the first child of NOT is converted, giving "NOT <child>". An empty child
	            // result drops the NOT as well.
	            Element xmlExprElem = (Element) expressionNode.getChildren().get(0);
	            // NOT counts as an operator so that a nested AND/OR gets parentheses.
	            _oprCnt++;
	            String retExpr = parseXML(context,xmlExprElem,dictionaryElem);
	            _oprCnt--;
	            if (retExpr != null && !"".equals(retExpr)) {
	            	effExpression.append(nodeName);
	            	effExpression.append(" ");
	            	effExpression.append(retExpr);
	            }
			} else if (XML_BOOLEAN_ELEM.equals(nodeName)) {
	    		// Inside a Context, the token gets "[PHY@EF:<uuid>]", where uuid is the Uuid of
	    		// the dictionary root whose Name equals the Context's HolderName. With no match,
	    		// only the bare token is written.
	    		String value = expressionNode.getText();
				if (value != null) {
					if (value.equalsIgnoreCase("false") || value.equals("0"))
					{
						effExpression.append(EFF_INVALID);
					}else{
					    effExpression.append(EFF_VALID);
					}
					Element boolElem = expressionNode.getParentElement();
					if (boolElem.getName().equals(XML_CONTEXT_ELEM)) 
					{
						String contextHolderName = boolElem.getAttributeValue(XML_HOLDERNAME_ATTRIBUTE);
						Element dictElem = null;

						String cfgContextId ="";
						Iterator dictIt = _rootElemDDVect.iterator();
						while (dictIt.hasNext()) {
							dictElem = (Element) dictIt.next();
							String dictionaryElName = null;
							dictionaryElName = dictElem.getAttributeValue(XML_NAME_ATTRIBUTE);
							
								if (dictionaryElName.equals(contextHolderName)) {
									cfgContextId = dictElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
									 // A quoted Uuid such as "'abc'" is unquoted by dropping the
									 // first character and removing all remaining quotes, giving
									 // "abc". The same rule is applied to every Uuid read below.
									 if(cfgContextId.contains("'")) 
									    {
									    	cfgContextId = cfgContextId.substring(1).replaceAll("'", "");
									    }
									break;
								}
							}
						
						if (cfgContextId != null && !cfgContextId.isEmpty()) {
							
							effExpression.append("[");
							effExpression.append("PHY@EF:");
							effExpression.append(cfgContextId);
							effExpression.append("]");
						}
					}
				}
	    	}else if (XML_MULTIContextVIEW_ELEM.equalsIgnoreCase(nodeName)) {
	    		List children = expressionNode.getChildren();
	    		 String retExpr = "";
	    		 for(int x =0;x<children.size();x++)
	    		 {
	    			 StringBuffer strBuffer = new StringBuffer();
	    			 Element childElem = (Element) children.get(x);
	    			 List exprChildrens = childElem.getChildren();
	    			 for(int y = 0;y<exprChildrens.size();y++)
	    			 {
		          		 retExpr = parseXML(context,(Element)exprChildrens.get(y),dictionaryElem);
		          		 strBuffer.append(retExpr);
	    			 }
	    			 if(strBuffer.length() != 0 && effExpression.length() != 0)
			    		 {
			    			 effExpression.append(" ");
			    			 effExpression.append(XML_OR_ELEM);
			    			 effExpression.append(" ");
			    		 }
	    			 if(strBuffer.length() != 0)
	    			 {
	    			 effExpression.append(strBuffer);
	    			 }
	    		 }
	    		 children = null;
	    	 } else if (XML_CONTEXT_ELEM.equals(nodeName)) 
			{
	    		// A Context's children are concatenated without separators. The context itself
	    		// reaches the text only through the Boolean and context Date handling.
	    		String resultString = "";
				List children = expressionNode.getChildren();

				for (int i = 0; i < children.size(); i++) {
					resultString = parseXML(context,(Element) children.get(i),dictionaryElem);
					if (resultString != null && !"".equals(resultString)) {
						effExpression.append(resultString);
					}
				}
				children = null;
			}
			else if(!XML_CHANGEREF_ELEM.equalsIgnoreCase(nodeName)){

			// From here on the element is one criterion. Its category decides which effectivity
			// settings apply and how ids are looked up in the dictionaries.
			String dispDate = "";
	        String nodeNameValue = expressionNode.getName();
	        String prefix = "";
	        String sType = "";
	        String elementsType = "";
	        String physicalIDi = "";
	        String physicalIDRel ="";
	        String fromValue = "";
	        String toValue = "";
	        boolean bSeries = false;
	        boolean bDate = false;
	        boolean bRelational = false;
	        boolean bContextDate = false;
	        boolean bTreeSeries = false;
	        boolean bMilestone = false;	        
	        // The element name selects the category passed to the settings lookup: Series gives
	        // sequence, Feature gives relational, and Date gives contextDate when it has a Context
	        // ancestor, else date. TreeSeries gives series and MilestonesTrack gives milestone.
	        // Any other name raises the localized unsupported-criteria error.
	        Element myContext = null;
	        Element dictSeriesElem = null;
	        Element parentFeatureElem = null;
	        // look for date or series or relational or TreeSeries in existing Expression
	        if(XML_SEQUENCE_ELEM.equals(nodeNameValue))
	        {
	        	bSeries = true;
	        	prefix = "sequence";
	        }
	        else if(XML_RELATIONAL_ELEM.equals(nodeNameValue))
	        {
	        	bRelational = true;
	        	prefix = "relational";
	        }	        
	        else if(XML_DATE_ELEM.equals(nodeNameValue))
	        {
	        	bDate = true;
	        	// check if this date is in the context in which case is context Date
          	   myContext = findParentContextElement( context, expressionNode);
          	   // A Date nested in a Context takes its context id from the dictionary root named
          	   // after that Context, further down.
          	   if (myContext != null) {
          	   		prefix = "contextDate";
          	   		bContextDate = true;
          	   }
	        	else{
	        		prefix = "date";
	        	}
	        }
	        else if(XML_RELATIONAL_ELEM.equals(nodeNameValue))
	        {
	        	bRelational = true;
	        	prefix = "relational";
	        }
	        else if(XML_TREESERIES_ELEM.equals(nodeNameValue))
	        {
	        	bTreeSeries = true;
	        	prefix = "series";
	        }
	        else if(XML_MILESTONESTRACK_ELEM.equals(nodeNameValue))
	        {	      
	        	bMilestone = true;
	        	prefix = "milestone";
	        }
	        else
	        {
				String errMsg = EnoviaResourceBundle.getProperty(context, "Effectivity",
						"Effectivity.Error.UnsupportedCriteriaType", context.getSession().getLanguage());
	        	throw new Exception(errMsg );
	        }
	        // Milestones look up their track by discipline, and series and tree series by type and
	        // name. Dates and relational criteria need no series id here.
	        if(!bSeries && !bTreeSeries)
	        {
	        	if (bMilestone)
	        	{
	        		dictionaryElem.getAttributeValue(XML_NAME_ATTRIBUTE);
	        		String milestoneDiscipline = expressionNode.getAttributeValue(XML_DISCIPLINE_ATTRIBUTE);	
	        		String nodeName1 = "";
	        		boolean bfound = false;
	        		elementsType = XML_MILESTONESTRACK_ELEM;
	        		// Searches each dictionary's MilestonesTrack children for the expression's
	        		// Discipline, ignoring case, and stops at the first dictionary with a match.
	        		// dictSeriesElem then points at that track for the milestone lookups further
	        		// down.
	        		Iterator dictIterator = _rootElemDDVect.iterator();
	        		while (seriesId.equals("") && dictIterator.hasNext()) {
	        			dictionaryElem = (Element) dictIterator.next();
	        			List el = dictionaryElem.getChildren(elementsType, DICTIONARY_DEFAULT_NAMESPACE);
	        			for (int i = 0; i < el.size(); i++) {
	        				dictSeriesElem = (Element) el.get(i);
	        				nodeName1 = dictSeriesElem.getName();						
	        				if (nodeName1.equalsIgnoreCase(XML_MILESTONESTRACK_ELEM)
	        						&& milestoneDiscipline
	        								.equalsIgnoreCase(dictSeriesElem
	        										.getAttributeValue(XML_DISCIPLINE_ATTRIBUTE))) {
	        					seriesId = dictSeriesElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
	        					if(seriesId.contains("'"))
	        					{
	        						seriesId = seriesId.substring(1).replaceAll("'", "");
	        					}
	        					bfound = true;							
	        					break;
	        				}
	        			}
	        			if(!bfound)
	        			{
	        				seriesId = "";
	        				dictSeriesElem = null;					
	        			}
	        		}
	        	}
	        }
	        else
	        {
	        	// The series id is taken from the dictionary root's Uuid (the context) before the
	        	// children are checked. It is kept only if a child of the same Type and Name
	        	// exists (both compared ignoring case); otherwise it is cleared so the next
	        	// dictionary is tried. dictSeriesElem keeps the matched child for the tree
	        	// lookups.
	        	String seriesValue = expressionNode.getAttributeValue(XML_NAME_ATTRIBUTE);
	        	String seriesValue2 = "";
	        	seriesType = expressionNode.getAttributeValue(XML_TYPE_ATTRIBUTE);
	        	myContext = expressionNode;
	        	if(bSeries)
	        	{
	        		elementsType = "Series";
	        	}
	        	else if(bTreeSeries)
	        	{
	        		elementsType = "TreeSeries";
	        	}
				boolean bfound = false;
				Iterator dictIterator = _rootElemDDVect.iterator();
				while (seriesId.equals("") && dictIterator.hasNext()) {
					dictionaryElem = (Element) dictIterator.next();

					List el = dictionaryElem.getChildren(elementsType,
							DICTIONARY_DEFAULT_NAMESPACE);
					seriesId = dictionaryElem
							.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
					
						for (int i = 0; i < el.size(); i++) {
							dictSeriesElem = (Element) el.get(i);
							seriesValue2 = dictSeriesElem.getAttributeValue(XML_NAME_ATTRIBUTE);
							if (seriesType.equalsIgnoreCase(dictSeriesElem.getAttributeValue(XML_TYPE_ATTRIBUTE))
									&& seriesValue.equalsIgnoreCase(seriesValue2)) {
				 				if(seriesId.contains("'")) 
				 				{
				 					seriesId = seriesId.substring(1).replaceAll("'", "");
				 				}
				 				bfound = true;
				 				break;
							}
						}
						
						if (!bfound) {
							seriesId = "";
							dictSeriesElem = null;
						}
					}
	        }
	        // retrieve the Effectivity information 
			StringList slList = EffectivitySettingsManager
					.getEffectivityNameByCategoryType(context, prefix);
	        
	        // Candidates are the effectivity names configured for this category, narrowed to
	        // _effList when one was given.
	        if (_effList != null && _effList.size() > 0) {
	        	slList.retainAll(_effList);
	        }
	        String strEffName = "";
			// With several candidates, a tree series picks the first whose seriesType maps to the
			// element's Type. A unit series picks the first whose searchType the series object is
			// a kind of. Other categories, or no fitting candidate, raise the no-effectivity-type
			// error; a single candidate is used as is.
			if (slList.size() > 1) {
				boolean isFound = false;
				if (bTreeSeries) {
					for (int kk = 0; kk < slList.size(); kk++) {
						strEffName = (String) slList.get(kk);
						Map settingsMap = EffectivitySettingsManager
								.getAllEffectivitySettings(context, strEffName,
										null);
						String seriesType1 = (String) settingsMap
								.get("seriesType");
						if (seriesType1.equalsIgnoreCase(SERIES_TYPE_PRODUCTS)) {
							seriesType1 = XML_TREESERIES_TYPE_PRODUCT;
						} else {
							seriesType1 = XML_TREESERIES_TYPE_MP;
						}
						if (seriesType.equalsIgnoreCase(seriesType1)) {
							isFound = true;
							break;
						}
					}
				} else if (bSeries) {
					// The series object is loaded from seriesId, the context Uuid found above, and
					// is tested against each candidate's searchType.
					DomainObject dObject = DomainObject.newInstance(context,
							seriesId);
					for (int kk = 0; kk < slList.size(); kk++) {
						strEffName = (String) slList.get(kk);
						Map settingsMap = EffectivitySettingsManager
								.getAllEffectivitySettings(context, strEffName,
										null);
						String searchType = PropertyUtil.getSchemaProperty(
								context, (String) settingsMap.get("searchType"));
						if (dObject.isKindOf(context, searchType)) {
							isFound = true;
							break;
						}
					}
				} else {
					String errMsg = EnoviaResourceBundle
							.getProperty(
									context,
									"Effectivity",
									"Effectivity.Error.NoEffectivityTypeFound",
									context.getSession().getLanguage());
					throw new Exception(errMsg);
				}
				if (!isFound) {
					String errMsg = EnoviaResourceBundle
							.getProperty(
									context,
									"Effectivity",
									"Effectivity.Error.NoEffectivityTypeFound",
									context.getSession().getLanguage());
					throw new Exception(errMsg);
				}
			} else {
				strEffName = (String) slList.get(0);
			}
			Map settingsMap = EffectivitySettingsManager
					.getAllEffectivitySettings(context, strEffName, null);

			if (settingsMap == null || settingsMap.isEmpty()) {
				String errMsg = EnoviaResourceBundle
						.getProperty(
								context,
								"Effectivity",
								"Effectivity.Error.NoEffectivityTypeFound",
								context.getSession().getLanguage());
				throw new Exception(errMsg);
			}

			// The keyword setting of the chosen effectivity opens the operand, as in
			// "@EF_<keyword>(".
			String keyword = (String) settingsMap.get("keyword");
			effExpression.append("@EF_");
			effExpression.append(keyword);
			effExpression.append("(");

			// A context date writes "PHY@EF:<context uuid>[" before its values. The uuid comes
			// from the dictionary root whose Name equals the enclosing Context's HolderName; with
			// no match the id part stays empty.
			if (bContextDate) {
				effExpression.append("PHY@EF:");

				if (myContext != null) {
					String cfgHolderName = myContext
							.getAttributeValue(XML_HOLDERNAME_ATTRIBUTE);
					Iterator dictIt = _rootElemDDVect.iterator();
					while (dictIt.hasNext()) {
						dictionaryElem = (Element) dictIt.next();
						String nmElem = dictionaryElem
								.getAttributeValue(XML_NAME_ATTRIBUTE);
						if (nmElem.equals(cfgHolderName)) {
							physicalIDi = dictionaryElem
									.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
							if (physicalIDi.contains("'")) {
								physicalIDi = physicalIDi.substring(1).replaceAll(
										"'", "");
							}
							break;
						}
					}
				}
				effExpression.append(physicalIDi);
				effExpression.append("[");
			} else if (!bSeries && !bTreeSeries && !bMilestone) {
				if (bRelational) {
					String relationalValue = expressionNode.getAttributeValue(XML_NAME_ATTRIBUTE);

					Iterator dictIterator = _rootElemDDVect.iterator();
					boolean bfound = false;
					// Finds the first top-level dictionary Feature whose Name matches, ignoring
					// case. physicalIDRel is that feature's Uuid, and physicalIDi is the Uuid of
					// the root where the search stopped, later written after "~". Relational and
					// plain date operands add nothing before their values.
					while (!bfound && dictIterator.hasNext()) {
						dictionaryElem = (Element) dictIterator.next();
						List dictElements = dictionaryElem.getChildren(XML_RELATIONAL_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
						sType = "";
						for (int i = 0; i < dictElements.size(); i++) {
							parentFeatureElem = (Element) dictElements.get(i);

							sType = parentFeatureElem.getAttributeValue(XML_NAME_ATTRIBUTE);
							if (relationalValue
									.equalsIgnoreCase(sType)) {
								physicalIDRel = parentFeatureElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
								if (physicalIDRel.contains("'")) {
									physicalIDRel = physicalIDRel.substring(1)
											.replaceAll("'", "");
								}
								bfound = true;
								break;
							}
						}
					}
					// cfgContextId
					physicalIDi = dictionaryElem
							.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
					if (physicalIDi.contains("'")) {
						physicalIDi = physicalIDi.substring(1).replaceAll("'",
								"");
					}
				}
	        }else{
	      	    // Unit series, tree series and milestones start their values with
	      	    // "PHY@EF:<seriesId>[".
	      	    effExpression.append("PHY@EF:");
	      	    effExpression.append(seriesId);
	      	    effExpression.append("[");
	        }

			// Each child element becomes one value, and values are separated by commas.
			List values = expressionNode.getChildren();
			int vpos = 0;
			for (Iterator i = values.iterator(); i.hasNext();) {
				if (vpos > 0) {
					effExpression.append(",");
				}
				Element intervalExp = (Element) i.next();

				// An Interval becomes "<from>-<to>", with "^" for an open end, and date bounds are
				// reformatted. On a unit series, a bound marked IsExcluded moves one step inward
				// because the text form is inclusive; e.g. excluded From 5 and excluded To 10 give
				// "6-9".
				if (intervalExp.getName().equals(XML_INTERVAL_ELEM)) {
					Element fromNode = intervalExp.getChild(XML_FROM_ELEM,
							DEFAULT_NAMESPACE);
					fromValue = "";
					if (fromNode != null) {
						fromValue = fromNode
								.getAttributeValue(XML_VALUE_ATTRIBUTE);
					} else {
						fromValue = XML_INF_VALUE;
					}

					Element toNode = intervalExp.getChild(XML_TO_ELEM,
							DEFAULT_NAMESPACE);
					toValue = "";
					if (toNode != null) {
						toValue = toNode
								.getAttributeValue(XML_VALUE_ATTRIBUTE);
					} else {
						toValue = XML_INF_VALUE;
					}
					if (fromValue.equals(XML_INF_VALUE)) {
						fromValue = "^";
					} else if (bDate) {
						dispDate = indiaDateFormat.format(outputFormat
								.parse(fromValue));
						fromValue = dispDate;
					} else if (bSeries) {
						if ("true".equalsIgnoreCase(fromNode
								.getAttributeValue(XML_ISEXCLUDED_ATTRIBUTE))) {
							int tempInt = Integer.parseInt(fromValue);
							tempInt += 1;
							fromValue = Integer.toString(tempInt);
						}
					}

					if (toValue.equals(XML_INF_VALUE)) {
						toValue = "^";
					} else if (bDate) {
						dispDate = indiaDateFormat.format(outputFormat.parse(toValue));
						toValue = dispDate;
					} else if (bSeries) {
						if ("true".equalsIgnoreCase(toNode.getAttributeValue(XML_ISEXCLUDED_ATTRIBUTE))) {
							int tempInt = Integer.parseInt(toValue);
							tempInt -= 1;
							toValue = Integer.toString(tempInt);
						}
					}
					effExpression.append(fromValue);
					effExpression.append("-");
					effExpression.append(toValue);
	            } 
				else if (intervalExp.getName().equals(XML_RELATIONAL_ELEM)) {// nested relation
					// A nested Feature names a child feature of the matched parent, and its id is
					// found under the parent's dictionary entry. A database expand from that child
					// then keeps relationships whose from-side logical id equals the parent's
					// Uuid. The value is written as "PHY@EF:<tree>~<context uuid>".
					String singleValue = intervalExp.getAttributeValue(XML_NAME_ATTRIBUTE);	 
					List el = parentFeatureElem.getChildren(XML_RELATIONAL_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
					String childFeatureId = "";
					for(int j = 0; j < el.size(); j++){
						Element childFeatureElem = (Element) el.get(j);
						String expTypeFeatureNode = childFeatureElem.getAttributeValue(XML_NAME_ATTRIBUTE);
						if(singleValue.equalsIgnoreCase(expTypeFeatureNode)){
							childFeatureId = childFeatureElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
							if(childFeatureId.contains("'"))
							{
								childFeatureId = childFeatureId.substring(1).replaceAll("'", "");
							}
							break;
						}
					}
					String relResult = MqlUtil.mqlCommand(context,"expand bus $1 select rel physicalid where $2 dump $3;",new String[]{childFeatureId,"from.logicalid==" + physicalIDRel,"|"});
					// The text after the last '|' of the expand output is used as the tree id;
					// e.g. "x|y|t" gives "t", also when several lines are returned.
					String treeId = relResult.substring(relResult.lastIndexOf("|") + 1); 
					effExpression.append("PHY@EF:");
					effExpression.append(treeId);
					effExpression.append("~");
					effExpression.append(physicalIDi);
				
	            } else if (intervalExp.getName()
				        .equals(XML_RELATIONAL_ELEM)) {
					effExpression.append("PHY@EF:");
					String singleValue = intervalExp
							.getAttributeValue(XML_NAME_ATTRIBUTE);

					List dictElements = dictionaryElem.getChildren(
							XML_FEATURE_ELEM,
							DICTIONARY_DEFAULT_NAMESPACE);
					String childFeatureId = "";
					for (int i2 = 0; i2 < dictElements.size(); i2++) {
						parentFeatureElem = (Element) dictElements.get(i2);
						if (singleValue
								.equalsIgnoreCase(parentFeatureElem.getAttributeValue(XML_NAME_ATTRIBUTE))) {
							childFeatureId = parentFeatureElem
									.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
							if (childFeatureId.contains("'")) {
								childFeatureId = childFeatureId.substring(1)
										.replaceAll("'", "");
							}
							break;
						}
					}
					String relResult = MqlUtil
							.mqlCommand(
									context,
									"expand bus $1 select rel physicalid where $2 dump $3;",
									new String[]{physicalIDRel,
											"to.physicalid==" + childFeatureId,
											"|"});
					String relId = relResult.substring(relResult.lastIndexOf("|") + 1);

					effExpression.append("PHY@EF:");
					effExpression.append(relId);
					effExpression.append("||");
					effExpression.append(childFeatureId);
				} 
				else if (intervalExp.getName()
				        .equals(XML_TREE_ELEMENT)) {
					// A Tree becomes "<root>-<leaf>" or "<root>-^", with ids prefixed "PHY@EF:"
					// and '*' before an excluded end; e.g. an excluded root with id r and no leaf
					// gives "*PHY@EF:r-^". Tree series look ids up by name, revision and series
					// object type, and milestones by name only.
					Element rootEle = intervalExp
							.getChild(XML_TREEROOT_ELEMENT,
									DEFAULT_NAMESPACE);
					String rootEleName = rootEle
							.getAttributeValue(XML_NAME_ATTRIBUTE);
					String isExcluded = rootEle
							.getAttributeValue(XML_ISEXCLUDED_ATTRIBUTE);
					String revisionValue = rootEle
							.getAttributeValue(XML_REVISION_ATTRIBUTE);
					String seriesObjType = "";
					String excludedChar = "*";
					String baseChar = "PHY@EF:";
					String tildeChar = "-";
					String caratChar = "^";
					if (bMilestone) {
						excludedChar = "*";
						baseChar = "PHY@EF:";
						tildeChar = "-";
						caratChar = "^";
					} else {
						String seriesTypeSetting = (String) settingsMap
								.get("seriesType");
						if (seriesTypeSetting
								.equalsIgnoreCase(SERIES_TYPE_PRODUCTS)) {
							seriesObjType = XML_TREESERIES_TYPE_PRODUCT;
						} else {
							seriesObjType = XML_TREESERIES_TYPE_MP;
						}
					}
					String physicalID = "";
					String physicalID1 = "";
					String singleValue = rootEleName;
					
					if (bMilestone) {
						physicalID = findMilestoneDataFromDictionary(context,
								dictSeriesElem, singleValue); 
					}else{
						physicalID = findSeriesDataFromDictionary(context,
							dictSeriesElem, singleValue, revisionValue,
							seriesObjType); 
					}	
					// A missing id stops the conversion, for tree series and milestones alike.
					if (physicalID.isEmpty()) {
						throw new FrameworkException("Could not retrieve milestone id in context");
					}

					if (isExcluded != null
							&& isExcluded.equalsIgnoreCase("true")) {
						effExpression.append(excludedChar);
					}
	                effExpression.append(baseChar).append(physicalID);

					Element leaf = intervalExp.getChild(
							XML_TREELEAF_ELEMENT, DEFAULT_NAMESPACE);

					// Without a Leaf the tree is open-ended and writes "-^".
					if (leaf != null) {
						singleValue = leaf
								.getAttributeValue(XML_NAME_ATTRIBUTE);
						revisionValue = leaf
								.getAttributeValue(XML_REVISION_ATTRIBUTE);
						isExcluded = leaf
								.getAttributeValue(XML_ISEXCLUDED_ATTRIBUTE);
						
						if (bMilestone) {
							physicalID1 = findMilestoneDataFromDictionary(
									context, dictSeriesElem, singleValue);		
						}
						else{
							physicalID1 = findSeriesDataFromDictionary(context,
								dictSeriesElem, singleValue, revisionValue,
								seriesObjType); 
						}
						if (physicalID1.isEmpty()) {
							throw new FrameworkException("Could not retrieve milestone id in context");
						}
						effExpression.append(tildeChar);
						if (isExcluded != null && isExcluded.equalsIgnoreCase("true")) {
							effExpression.append(excludedChar);
						}
				
	                    effExpression.append(baseChar).append(physicalID1);
	                   
					} else {
						effExpression.append(tildeChar);
						effExpression.append(caratChar);
					}
				}
				else {
					String singleValue = "";
					// A single value is written as "PHY@EF:<id>" for tree series and milestones;
					// otherwise it is the Value attribute, reformatted for dates.
					if (bTreeSeries) {
						String seriesObjType = "";
						if (((String) settingsMap.get("seriesType")).equalsIgnoreCase(SERIES_TYPE_PRODUCTS)) {
							seriesObjType = XML_TREESERIES_TYPE_PRODUCT;
						} else {
							seriesObjType = XML_TREESERIES_TYPE_MP;
						}
						String physicalID = findSeriesDataFromDictionary(context,
								dictSeriesElem, intervalExp.getAttributeValue(XML_NAME_ATTRIBUTE),
								intervalExp.getAttributeValue(XML_REVISION_ATTRIBUTE), seriesObjType);
						singleValue = "PHY@EF:" + physicalID;
					}
					else if(bMilestone){
						String physicalID = findMilestoneDataFromDictionary(context,
								dictSeriesElem, intervalExp.getAttributeValue(XML_NAME_ATTRIBUTE)); 
						if (physicalID.isEmpty()) {
							throw new FrameworkException("Could not retrieve milestone id in context");
						}
						singleValue = "PHY@EF:" + physicalID;
					} else {
						singleValue = intervalExp
								.getAttributeValue(XML_VALUE_ATTRIBUTE);
						if (bDate) {
							dispDate = indiaDateFormat
									.format(outputFormat.parse(singleValue));
							singleValue = dispDate;
						}
					}
					effExpression.append(singleValue);
	            }
				vpos += 1;
			}

			// Series, tree series, milestones and context dates close their '[' here; relational
			// and plain date operands never opened one. Every operand then ends with ')', e.g.
			// "@EF_<keyword>(PHY@EF:<ctx>[6-9])".
			if (bSeries || bTreeSeries || bMilestone) {
				effExpression.append("]");
			}
			else if (!bRelational && bContextDate) {
				effExpression.append("]");
			}

			effExpression.append(")");
		}
		return effExpression.toString();
	}

	  // Finds the physical id of a tree series element by name and revision
	  private String findSeriesDataFromDictionary(Context context,Element dictionaryElem,String singleValue,String revisionValue,String seriesObjType) throws Exception
	  {
		  // Returns "" when any argument is blank or nothing matches. Scans every
		  // TreeSeriesElement below the given dictionary element and takes the Uuid of the first
		  // whose Name and Revision equal the arguments exactly, case-sensitive. seriesObjType is
		  // only checked for being non-empty.
		  String physicalID = "";
			String singleValue1 = "";
			String revVal = "";
		  if(singleValue == null || singleValue.isEmpty() || revisionValue == null || revisionValue.isEmpty()
				  || seriesObjType == null || seriesObjType.isEmpty())
		  {
			  return physicalID;
		  }
		  Element dictElem = null;
		  Iterator dictElemIt = dictionaryElem.getDescendants(new ElementFilter(XML_TREESERIESELEMENT_ELEM, DICTIONARY_DEFAULT_NAMESPACE));
			while (dictElemIt.hasNext()) {
				dictElem = (Element) dictElemIt.next();
				singleValue1 = dictElem.getAttributeValue(XML_NAME_ATTRIBUTE);
				revVal  = dictElem.getAttributeValue(XML_REVISION_ATTRIBUTE);
					if (singleValue.equals(singleValue1) && revisionValue.equals(revVal)) {
					physicalID = dictElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
					if (physicalID.contains("'")) {
						physicalID = physicalID.substring(1).replaceAll("'",
								"");
					}					
					break;
				}
				}
		return physicalID;
		  }

	 
	  // Finds the physical id of a milestone by name
	  private String findMilestoneDataFromDictionary(Context context,Element dictionaryElem,String singleValue) throws Exception
	  {
		  // Same search over Milestone descendants, matched on Name only.
		  String physicalID = "";
			String singleValue1 = "";
		  if(singleValue == null || singleValue.isEmpty())
		  {
			  return physicalID;
		  }
		  Element dictElem = null;
		  Iterator dictElemIt = dictionaryElem.getDescendants(new ElementFilter(XML_MILESTONE_ELEM , DICTIONARY_DEFAULT_NAMESPACE));
			while (dictElemIt.hasNext()) {
				dictElem = (Element) dictElemIt.next();
				singleValue1 = dictElem.getAttributeValue(XML_NAME_ATTRIBUTE);
					if (singleValue.equals(singleValue1)) {
					physicalID = dictElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
					if (physicalID.contains("'")) {
						physicalID = physicalID.substring(1).replaceAll("'",
								"");
					}					
					break;
				}
				}
		return physicalID;
	  }
	  
  // Builds the condition list from the actual expression
  private void populateEffectivityConditions(Context context) throws Exception {
    //initialize the vector of condition objects
    _EffConditions = new Vector();

    // A text that is exactly one boolean token becomes a single condition without splitting.
    if (_actualEffExpr.equals(EffectivityExpression.EFF_INVALID) ||
        _actualEffExpr.equals(EffectivityExpression.EFF_VALID)) {
      EffectivityCondition effCond =
        EffectivityCondition.getEffectivityConditionByActualExpression(context,
          _actualEffExpr);
      _EffConditions.addElement(effCond);
      return;
    }
    String tempExp = "";
    // Boolean tokens get an "@EF_" prefix so the split below isolates them. When a bracketed token
    // "[EFF_...]" is present, the text is split as it stands.
    if (_actualEffExpr.contains("["+EFF_INVALID+"]") || _actualEffExpr.contains("["+EFF_VALID+"]")) {
		tempExp = _actualEffExpr;
	}
	else {
		tempExp = _actualEffExpr.replaceAll(EFF_INVALID,"@EF_"+EFF_INVALID).replaceAll(EFF_VALID,"@EF_"+EFF_VALID);
        }
    // Example: "@EF_A(x) AND (@EF_B(y) OR @EF_C(z))" splits into "", "A(x) AND (", "B(y) OR " and
    // "C(z))". Each piece yields its operand up to the first ')' and hands the rest to
    // populateOperators, so the list becomes A, AND, (, B, OR, C, ). An operand value therefore
    // must not contain ')'.
    String[] effs = tempExp.split("@EF_");
    String expr = "";
    String condExpr = "";
    String prevContextUID = "";
    int index = -1;
    EffectivityCondition effCond = null;
    int rindex = 0;
    String remExp = "";
    for (int i = 0; i < effs.length; i++) {
      expr = effs[i].trim();
      /*take care of the first item*/
      if (i == 0) {
        // Text before the first operand, such as a leading "(" or "NOT", holds only operators.
        if (!expr.isEmpty()) {
          populateOperators(context,expr);
        }
        continue;
      }
      rindex = 0;
      remExp = "";
      // A boolean piece ends at its first ']' when it carries a context, and otherwise right after
      // the token. The character after that end is skipped; e.g. "EFF_VALID AND" leaves "AND" for
      // populateOperators.
      if(expr.startsWith(EFF_INVALID) || expr.startsWith(EFF_VALID)){
       	condExpr = expr;
       	if(expr.contains("[")){ 
       		rindex = expr.indexOf("]");
       	}
       	else if(expr.startsWith(EFF_INVALID)){
       		rindex = EFF_INVALID.length();
       	}
       	else{
       		rindex = EFF_VALID.length();
       	}
       }
       else{
      // An operand without a closing ')' raises the localized invalid-expression error.
      index = expr.indexOf(")");
      if (index == -1) {
        String errMsg =
          EnoviaResourceBundle.getProperty(context, "Effectivity",
                                           "Effectivity.Error.InvalidExpression",
                                           context.getSession().getLanguage());
        throw new FrameworkException(errMsg);
      } else {
        // restore the missing @EF_ removed by split function
        condExpr = "@EF_" + expr.substring(0, index + 1);
        rindex = index;
      }
     }
      effCond =
        EffectivityCondition.getEffectivityConditionByActualExpression(context,condExpr);
      _EffConditions.addElement(effCond);
      // The category setting drives the series and relational flags, and the keyword setting fills
      // _criteriaTypes. Sequence conditions add Unit, and relational ones with keyword FO add
      // FeatureOption. Series ones add ProductRevision for PR or ManufacturingPlan for MP.
      String strEffName = EffectivitySettingsManager
              .getEffectivitySetting(context, "categoryType",
                                     effCond._sEffName, null);
      if (!_containsSeries && strEffName.equals("series")) {
    	  _containsSeries = true;
      }
      if (!_containsRelational && strEffName.equals("relational")) {
    	  _containsRelational = true;
      }
      String strEffKeyword = EffectivitySettingsManager
              .getEffectivitySetting(context, "keyword",
                                     effCond._sEffName, null);
      if (effCond instanceof SequenceEffectivityCondition) {
    	  _criteriaTypes.add("Unit");
      } else if (effCond instanceof RelationalEffectivityCondition) {
    	  if (strEffKeyword.equals("FO")) {
    		  _criteriaTypes.add("FeatureOption");
    	  }
      } else if (effCond instanceof SeriesEffectivityCondition) {
    	  if (strEffKeyword.equals("PR")) {
    		  _criteriaTypes.add("ProductRevision");
    	  } else if (strEffKeyword.equals("MP")) {
    		  _criteriaTypes.add("ManufacturingPlan");
    	  }
      }
      // The context's name is looked up through the cached object data. A context named "Global"
      // sets _usesGlobalContext, after which the lookup is no longer made.
      String configContextUID = effCond.getConfigContextId(context);
      if (configContextUID != null && !_usesGlobalContext) {
    	  Map mapContext = getContextDataByPhysicalId(context, new String[] { configContextUID });
    	  Map configContextMap = (Map)mapContext.get(configContextUID);
    	  String configContextName = (String)configContextMap.get("name");
    	  if ("Global".equals(configContextName))
    	  {
    		  _usesGlobalContext = true;
    	  }
      }
      
      // a change of context marks the preceding logical operator as multi context
      if (configContextUID != null && !configContextUID.equals(prevContextUID)) {
        // Walks back from the newest condition to the nearest AND or OR, passing over NOT and
        // parentheses, and marks it multi-context. The operator that joins operands of two
        // different contexts is thereby flagged.
        for (int j = (_EffConditions.size() -1); j >= 0; j--) {
          effCond = (EffectivityCondition)_EffConditions.get(j);
          if (effCond.isOperator(context)) {
            //if it is a logical expression
            String logOp = effCond.getActualExpression(context);
            //now set multicontextview for the logical expression
            if (logOp.equals("AND")||logOp.equals("OR")) {
              ((OperatorEffectivityCondition)effCond).setMultiContext(context, true);
              break;
            }
          }
        }
      }
      if (configContextUID != null) {
        prevContextUID = configContextUID;
      }
      // Any text after the operand's end is parsed for operators.
      if (rindex < expr.length() - 1) {
        remExp = expr.substring(rindex + 1);
        populateOperators(context,remExp);
      }
    } //for each token
  }

  //adds the logical operators and parentheses of the given text as conditions
  private void populateOperators(Context context, String operators) throws Exception {
    // Collects the start of the first AND, first OR and first NOT, and of every '(' and ')'. It
    // sorts these positions and cuts the text at them, skipping -1 entries, including the one each
    // do-while adds at its end. Example: "AND (" gives starts 0 and 4, hence tokens "AND" and "(".
    // Each token becomes an operator condition.
    EffectivityCondition effCond = null;
    String exp = operators.trim();
    Vector index = new Vector();
    index.addElement(exp.indexOf("AND"));
    index.addElement(exp.indexOf("OR"));
    index.addElement(exp.indexOf("NOT"));
    int ind = -1;
    do {
      ind = exp.indexOf("(", ind + 1);
      index.addElement(ind);
    }
    while (ind != -1);
    ind = -1;
    do {
      ind = exp.indexOf(")", ind + 1);
      index.addElement(ind);
    }
    while (ind != -1);
    Collections.sort(index);
    for (int y = 0; y < index.size(); y++) {
      int start = (Integer) index.elementAt(y);
      if (start == -1) {
        continue;
      }
      int end;
      if ( y == (index.size() - 1)) {
        end = exp.length();
      } else {
        end = (Integer) index.elementAt(y + 1);
      }
      String token = exp.substring(start, end).trim();
      effCond =
          EffectivityCondition.getEffectivityConditionByActualExpression(context, token);
      _EffConditions.addElement(effCond);
    }
  }

  /**
   * Builds the XML for one slice of the condition list. A slice with no operator yields its first
   * operand's element. Otherwise both halves are built first and then joined under an AND, OR or
   * NOT element, which is returned. An empty slice gives null, which is how NOT's empty left side
   * arrives.
   */
  private Element parseExpr(Context context, Element xmlRootElem, Element newElem, List effectivityConditions,boolean isFilterExpr,boolean bGetDataDDs) throws Exception {
	  Map leftRightExpr = getLeftRightExprCondition(context,effectivityConditions);
	  String strLogicalOp = (String) leftRightExpr.get("Operator");
	  List leftExpr = null;
	  List rightExpr = null;
	  Element leftElem = null;
	  Element rightElem = null;
	   /*
	    * We are reaching a single term.
	    * The left half contains the string and the right contains empty expression
	    */
	   Element mySelfElem = null;
	    if (strLogicalOp == null) {
	    	leftExpr = (List) leftRightExpr.get("Left");
	    	if(!leftExpr.isEmpty()){
	    	  mySelfElem = getXMLForOperandEffectivityCondition(context,xmlRootElem,newElem,(EffectivityCondition) leftExpr.get(0), isFilterExpr , bGetDataDDs);
	       }
	     }
	     else {
	    //there is atleast a logical operator
	    	leftExpr = (List) leftRightExpr.get("Left");
	    	rightExpr = (List) leftRightExpr.get("Right");
	     /* each expression should get a single element.
	     * so we generate elements for parenthesized expression recursively and pass that back so that
	     * the conditions are linked.
	     */
	    
	    leftElem = parseExpr(context,xmlRootElem,newElem,leftExpr,isFilterExpr,bGetDataDDs);
	    rightElem = parseExpr(context,xmlRootElem,newElem,rightExpr,isFilterExpr,bGetDataDDs);
		
		mySelfElem = leftElem;
		// In filter mode no operator elements are created, and the left element is returned.
		if( !isFilterExpr){
			Element rightParElem = rightElem.getParentElement();
		
			// When both sides sit under the same parent, or the left side is empty as for NOT, the
			// operator element takes both and is added to that parent. Example: "a AND (b OR c)"
			// in one context gives Context[AND[a, OR[b, c]]].
			if( leftElem == null || leftElem.getParentElement().equals(rightParElem) ){
				Element opElem = getXMLForOperatorEffectivityCondition(newElem, strLogicalOp);
				mySelfElem = opElem;
				if(leftElem != null) {
					leftElem.detach();
					opElem.addContent(leftElem);
				}
				rightElem.detach();
				opElem.addContent(rightElem);
				rightParElem.addContent(opElem);
		}
			else{

			String sRightParElem = rightParElem.getName();
			boolean bLogicalElem = false;
			if(sRightParElem.equals(XML_AND_ELEM)||sRightParElem.equals(XML_OR_ELEM)||
			        sRightParElem.equals(XML_NOT_ELEM))
			{
				bLogicalElem = true;
			}
			// Otherwise, if the right side's parent is not itself an operator and holds several
			// children, all of them are moved under a new operator element. Operands of different
			// contexts, each alone in its Context, are left as they are; parseXML reads a
			// MultiContextView as an OR of its contexts.
			if(rightParElem.getContentSize() > 1 && bLogicalElem==false)
			{
				Element opElem = getXMLForOperatorEffectivityCondition(newElem, strLogicalOp);
				List rightSiblings = rightParElem.getContent();
				int numChildren = rightSiblings.size();
				Element tmpElem = null;
				for (int i = 0; i < numChildren; i++)
				{
					// detach removes the child from the live content list, so index 0 is taken
					// numChildren times to move every child in order.
					tmpElem = (Element)rightSiblings.get(0);
					tmpElem.detach();
					opElem.addContent(tmpElem);
				}
				rightParElem.addContent(opElem);
			}
		
		}
			}
    }
   
	  return mySelfElem;
  }

  //Finding the Right and Left most expression
  private static Map getLeftRightExpr(String logExp) {
    // String counterpart of getLeftRightExprCondition. It scans characters while tracking
    // parenthesis depth and splits at the first AND or OR at depth 0, ignoring case. Failing that
    // it splits at a depth-0 NOT, or strips the parenthesis pair around an inner operator and
    // retries. An operator that ends the string is not matched, and with no operator Left is the
    // whole text and Right is "".
    Map leftRightExp = new HashMap();
    int pcount = 0;
    String logLExp = null;
    String logRExp = null;
    int anSize = "AND".length();
    int orSize = "OR".length();
    int notSize = "NOT".length();
    int notIndex = -1;
    int pCheckIdx1 = -1;
    int pCheckIdx2 = -1;
    int maxlogOpIndex = -1;
    int index = -1;
    logExp = logExp.trim();
    int logSize = logExp.length();
    boolean isLogExpFound = false;
    for (index = 0; index < logSize; index++) {
      if (logExp.charAt(index) == '(') {
        pcount++;
        if (pcount == 1) {
          pCheckIdx1 = index;
        }
      }
      else if (logExp.charAt(index) == ')') {
        pcount--;
        if (pcount == 0) {
          pCheckIdx2 = index;
        }
      }
        else if (index + anSize < logSize &&
                 logExp.substring(index, index + anSize).
                 equalsIgnoreCase("AND")) {
          if (pcount == 0) {
            logLExp = logExp.substring(0, index);
            logRExp = logExp.substring(index + anSize);
            leftRightExp.put("Operator", "AND");
            break;
          }
          isLogExpFound = true;
          maxlogOpIndex = index;
        }
        else if (index + orSize < logSize &&
                 logExp.substring(index, index + orSize).equalsIgnoreCase("OR")) {
          if (pcount == 0) {
            logLExp = logExp.substring(0, index);
            logRExp = logExp.substring(index + orSize);
            leftRightExp.put("Operator", "OR");
            break;
          }
          isLogExpFound = true;
          maxlogOpIndex = index;
        }
        else if (index + notSize < logSize &&
                 logExp.substring(index, index + notSize).equalsIgnoreCase("NOT")) {
          if (pcount == 0) {
            notIndex = index;
          }
          else {
            isLogExpFound = true;
            maxlogOpIndex = index;
          }
        }
      }
      if (logLExp == null) {
        if (notIndex > -1) {
          logLExp = logExp.substring(0, notIndex);
          logRExp = logExp.substring(notIndex + notSize);
          leftRightExp.put("Operator", "NOT");
        }
        else if (isLogExpFound) {
          Map innerExp = getLeftRightExpr(stripOuterParen(logExp, pCheckIdx1, pCheckIdx2,
                                   maxlogOpIndex));
          logLExp = (String) innerExp.get("Left");
          logRExp = (String) innerExp.get("Right");
          leftRightExp.put("Operator", (String) innerExp.get("Operator"));
        }
        else {
          logLExp = logExp;
          logRExp = "";
        }
      }
    logLExp = stripOuterParen(logLExp);
    leftRightExp.put("Left", logLExp);
    leftRightExp.put("Right", logRExp);

    return leftRightExp;
  }

  //Finding the Right and Left most Conditions
  private static Map getLeftRightExprCondition(Context context,List condExpr) throws Exception {
    // Splits a condition list at its first top-level AND or OR into Left (before) and Right
    // (after). There is no precedence, so a AND b OR c gives Left a and Right b OR c. Failing
    // that, a top-level NOT splits around itself. If operators occur only inside parentheses, the
    // content between the recorded '(' and ')' is split instead, so ( a OR b ) gives a, OR, b.
    // Otherwise Left is the whole list.
    Map leftRightExpr = new HashMap();
    int pcount = 0;
    int pIndex1 = -1;
    int pIndex2 = -1;
    int maxlogOpIndex = -1;
    int logSize = condExpr.size();
    int notIndex = -1;
    List logLExp = null;
    List logRExp = null;
    String opValue = null;
    boolean isLogExpFound = false;

    EffectivityCondition effCond = null;
    for (int index = 0; index < logSize; index++) {
      effCond = (EffectivityCondition) condExpr.get(index);
      if(effCond.isOperator(context))
      {
    	  opValue = effCond.getActualExpression(context);
    	  if (opValue.equalsIgnoreCase("(")) {
    		  pcount++;
    		  if (pcount == 1) {
    			  pIndex1 = index;
    		  }
    	  }
    	  else if (opValue.equalsIgnoreCase(")")) {
    		  pcount--;
    		  if (pcount == 0) {
    			  pIndex2 = index;
    		  }
    	  }
    	  else if (opValue.equalsIgnoreCase("AND")) {
    		  if (pcount == 0) {
    			  logLExp = condExpr.subList(0, index);
    			  logRExp = condExpr.subList(index + 1, logSize);
    			  leftRightExpr.put("Operator", "AND");
    			  break;
    		  }
    		  isLogExpFound = true;
    		  maxlogOpIndex = index;
    	  }
    	  else if (opValue.equalsIgnoreCase("OR")) {
    		  if (pcount == 0) {
    			  logLExp = condExpr.subList(0, index);
    			  logRExp = condExpr.subList(index + 1, logSize);
    			  leftRightExpr.put("Operator", "OR");
    			  break;
    		  }
    		  isLogExpFound = true;
    		  maxlogOpIndex = index;
    	  }
    	  else if (opValue.equalsIgnoreCase("NOT")) {
    		  if (pcount == 0) {
    			  notIndex = index;
    		  }
    		  else {
    			  isLogExpFound = true;
    			  maxlogOpIndex = index;
    		  }
    	  }
       }
    }
    if (logLExp == null) {
      if (notIndex > -1) {
        logLExp = condExpr.subList(0, notIndex);
        logRExp = condExpr.subList(notIndex + 1, logSize);
        leftRightExpr.put("Operator", "NOT");
      }
      else if (isLogExpFound) {
        logLExp = condExpr.subList(pIndex1 + 1, pIndex2);
        Map logOpMap = getLeftRightExprCondition(context,logLExp);
        logLExp = (List) logOpMap.get("Left");
        logRExp = (List) logOpMap.get("Right");
        leftRightExpr.put("Operator", (String) logOpMap.get("Operator"));
      }
      else {
        logLExp = condExpr;
        logRExp = new Vector();
      }
    }
    // Leading '(' entries of Left are removed. Right is left as is and is handled when parseExpr
    // recurses on it.
    logLExp = stripOuterParenCondition(context,logLExp);
    leftRightExpr.put("Left", logLExp);
    leftRightExpr.put("Right", logRExp);

    return leftRightExpr;

  }


  //Strips parenthesized sections on both ends
  private static String stripOuterParen(String logExp) {
    // Removes enclosing parentheses around operands. While the text before the first "@EF_"
    // contains '(' without starting with NOT, and text after the last operand's own ')' still
    // contains ')', the first '(' and the last ')' are cut off. Example: "((@EF_A(x)))" loses two
    // pairs and becomes "@EF_A(x)".
    logExp = logExp.trim();
    if(logExp.isEmpty()){
    	return logExp;
    }
    boolean bDone = false;
    while (!bDone)
    {
    	int firstOpenParen = logExp.indexOf("@EF_");
    	if ( firstOpenParen == -1 )
        {
          bDone = true;
          break;
        }
    	String firstPart = logExp.substring(0, firstOpenParen);
    	if ( firstPart != null && firstPart.length() > 0) {
    		if (firstPart.startsWith(XML_NOT_ELEM) ||
    			!firstPart.contains("(") ) {
    			bDone = true;
    			break;
    		}
    	} else {
        	bDone = true;
        	break;
        }
    	int lastCloseParen = logExp.lastIndexOf("@EF_");
    	String lastPart = logExp.substring(lastCloseParen);
    	int addFirstCloseParen = lastPart.indexOf(")");
    	if ( addFirstCloseParen < lastPart.length() ) {
    		lastPart = lastPart.substring(addFirstCloseParen + 1);
    	}
    	if (lastPart != null && lastPart.length() > 0) {
    		if (!lastPart.contains(")")  ) {
    			bDone = true;
    			break;
    		}
    	} else {
    		bDone = true;
        	break;
        }
    	int startParenthesis=logExp.indexOf("(");
    	int endParenthesis= logExp.lastIndexOf(")");
    	logExp = logExp.substring(startParenthesis + 1,endParenthesis);
    }
    return logExp;
  }

  //Strips the parentheses enclosing the given operator index
  private static String stripOuterParen(String logExp, int pIndex1,
                                        int pIndex2, int maxlogOpIndex) {
    if(logExp.isEmpty()){
    	return logExp;
    }
    
    // Cuts the text to the part between pIndex1 and pIndex2 only when the operator index lies
    // between them; e.g. "(a OR b)" with indexes 0, 7 and operator at 3 gives "a OR b".
    if (pIndex1 < maxlogOpIndex && pIndex2 > maxlogOpIndex) {
      logExp = logExp.substring(pIndex1 + 1, pIndex2);
    }
    return logExp;
  }

  //Strips leading parentheses while the list ends with a closing one
  private static List stripOuterParenCondition(Context context,List originalstr) throws Exception {
    try{
      // While the list starts with "(" and ends with ")", only the leading "(" is dropped and the
      // trailing ")" stays. Example: ( a ) becomes a ), and parseExpr still takes element 0, a. A
      // leading "(" without a closing last entry raises "Missing Trailing Parenthesis". Any
      // failure is rethrown as a plain Exception with the same message.
      List logExp = originalstr;
      if(logExp.isEmpty()){
    	  return logExp;
      } else{
      
        boolean bDone = false;
        int index1 = 0;
        String strFirstCell = "";
        String strLastCell = "";
        int arrSize = logExp.size();
        EffectivityCondition firstCell = null;
        EffectivityCondition lastCell = null;
        while (!bDone && arrSize > 0) {
          firstCell = (EffectivityCondition)logExp.get(index1);
          lastCell = (EffectivityCondition)logExp.get(arrSize - 1);

          if (firstCell.isOperator(context)) {
            strFirstCell = firstCell.getActualExpression(context);
            if (strFirstCell.equalsIgnoreCase("(")) {
              strLastCell = lastCell.getActualExpression(context);
              if (strLastCell.equalsIgnoreCase(")")) {
                logExp = logExp.subList(1 + index1, arrSize);
                arrSize = logExp.size();
              }else{
            	  throw new Exception ("Missing Trailing Parenthesis");
              }
            }else {
        		bDone = true;
        		break;
        	}
          }else {
        	  bDone = true;
        	  break;
          }
        }
        
      }
      return logExp;
    }catch (Exception e){
    	throw new Exception(e.getMessage());
    }
  }

  //Pick a Condition when expression has only single operand
  protected Element getXMLForOperandEffectivityCondition(Context context, Element xmlRootElem,Element newElem,
		                                                          EffectivityCondition eCond, boolean isFilterExpr,boolean bGetDataDDs) throws Exception {
	  // Emits the element for one operand under newElem and returns it. When bGetDataDDs holds,
	  // each category also registers its context and items in the dictionaries.
	  Element myNode = null;
	  String cfgContextId = "";
	  int index = 0;
	  String strEffectivity = eCond.getEffectivityName(context);
	  StringList dictionaryList1 =  getDictionry();
	  
	  // A preset dictionary list turns dictionary building off for every category.
	  if(dictionaryList1!=null && !dictionaryList1.isEmpty()){
		  bGetDataDDs    = false;
	  }
	  
	  String effExpr = eCond.getActualExpression(context);
	  String strEffCategoryType = null;
	  // Boolean tokens have no settings entry, so their category is fixed. For the other
	  // categories, index marks the '(' that opens the values.
	  if(effExpr.startsWith(EFF_INVALID) || effExpr.startsWith(EFF_VALID)){
		  strEffCategoryType = CATEGORY_TYPE_BOOLEAN;
	  }else{
	  index = effExpr.indexOf("(");
	  strEffCategoryType = EffectivitySettingsManager.getEffectivitySetting(context,
						       "categoryType",
						       strEffectivity,
						       null);
	  }
	  // Values of a context date sit between the first '[' and ']', and those of a plain date
	  // between '(' and the first ')'. A comma-separated value containing '-' is an interval,
	  // otherwise a single value; in the text form '-' can only be the separator because dates use
	  // '/' and ':'. A "^" end leaves out its From or To element.
	  if (strEffCategoryType.equalsIgnoreCase("date") || strEffCategoryType.equalsIgnoreCase("contextDate")) {
		  boolean bContextDate = false;
		  //get the date values
		  String strTemp = "";
		  if(strEffCategoryType.equalsIgnoreCase("contextDate"))
		  {
			  bContextDate = true;
			  int lPos = effExpr.indexOf("[");
			  int rPos = effExpr.indexOf("]");
			  
			  strTemp = effExpr.substring(lPos+"[".length(),rPos);
		  }
		  else
		  {
			  strTemp = effExpr.substring(index + 1, effExpr.indexOf(")"));
		  }

		  StringTokenizer tokens = new StringTokenizer(strTemp, ",");
		  int iToken = 0;
		
		  SimpleDateFormat indiaDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
		  SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		  String fromValue = "";
		  String toValue = "";
		  String dispDate = "";
		  String rangeSeprator = "-";
				
		  myNode = new Element(XML_DATE_ELEM, DEFAULT_NAMESPACE);  
		  // A context date adds its Context wrapper and the context's dictionary. A plain date
		  // adds the shared date dictionary, only for filters, and only once per getXML.
		  if(bContextDate )
		  {
			  cfgContextId = eCond.getConfigContextId(context);
			  Map mapContext = getContextDataByPhysicalId(context, new String[] { cfgContextId });
			  Map configContextMap = (Map)mapContext.get(cfgContextId);

			  newElem = addToExpressionContext(context, newElem,	(String) configContextMap.get("name"));
			  if (bGetDataDDs) {
					addToDictionaryContext(context, configContextMap, null, null,
							null);
				}
		  }
		  else
		  {
			  // Only the first plain date of a filter adds it, since _addDateDictionary then stays
			  // cleared until the next getXML call.
			  if(bGetDataDDs && _addDateDictionary && isFilterExpr)
			  {
				  Map dicDateData = new HashMap();
				  dicDateData.put("physicalid", XML_CFGKEY_VALUE);
				  dicDateData.put("name", XML_DATE_NAME_VALUE);
				  addToDictionaryContext(context,dicDateData,null,null,null);
				  _addDateDictionary = false;
			  }
		  }
		  while( tokens.hasMoreTokens()) {
		  
			  String dateValue = tokens.nextToken();
			  if(dateValue.contains(rangeSeprator) )
			  {//Interval
				  Element intervalElem = new Element(XML_INTERVAL_ELEM, DEFAULT_NAMESPACE);
				  Element fromElem = new Element(XML_FROM_ELEM, DEFAULT_NAMESPACE);
				  Element toElem = new Element(XML_TO_ELEM, DEFAULT_NAMESPACE);
				  //Range
				  fromValue = dateValue.substring(0, dateValue.indexOf(rangeSeprator ));

				  if(!fromValue.equals("^")){
					  dispDate = outputFormat.format(indiaDateFormat.parse(fromValue));
					  fromValue = dispDate;
					  fromElem.setAttribute(XML_VALUE_ATTRIBUTE, fromValue);
					  intervalElem.addContent(fromElem);
				  }
				  toValue = dateValue.substring(dateValue.indexOf(rangeSeprator) + 1, dateValue.length());

				  if(!toValue.equalsIgnoreCase("^"))
				  {
					  dispDate = outputFormat.format(indiaDateFormat.parse(toValue));
					  toValue = dispDate;
					  toElem.setAttribute(XML_VALUE_ATTRIBUTE, toValue);
					  intervalElem.addContent(toElem);
				  }
				  myNode.addContent(intervalElem);	  
			  }
			  else
			  {//SingleValue
				  Element singleElem = new Element(XML_SINGLE_ELEM, DEFAULT_NAMESPACE);				  
				  dateValue = outputFormat.format(indiaDateFormat
							.parse(dateValue));
				  singleElem.setAttribute(XML_VALUE_ATTRIBUTE, dateValue);	
				  myNode.addContent(singleElem);					  
			  }
			  iToken++;
		  }
		  // For a context date, newElem is the Context element, so the Date element lands inside
		  // it.
		  newElem.addContent(myNode);
 
	  } else if (strEffCategoryType.equalsIgnoreCase("sequence")) {
		  //get sequence values
		  String strSequence = effExpr.substring(index + 1, effExpr.indexOf(")"));
		  //Get Information about this item
		  cfgContextId = ((SequenceEffectivityCondition) eCond).getContextPhysicalId(context);	
			  
		  // A unit series writes a Series element of Type Unit, named after the context, inside
		  // that context's Context, and registers a matching Series entry in the dictionary. The
		  // numbers come from between '[' and ']'. A range always gets a From element, and its To
		  // element is left out for "^".
		  Map mapContext = getContextDataByPhysicalId(context, new String[] { cfgContextId });
		  Map configContextMap = (Map)mapContext.get(cfgContextId);
		  String strContextName = (String)configContextMap.get("name");
		  String strContextId = (String) configContextMap.get("id");
		  if(bGetDataDDs)
		  {
			  addToDictionaryContext(context, configContextMap, null, null, XML_SERIES_TYPE_UNIT);
		  }
		  //the next Element has to be from the Series name and Type.
		  Element contextElem = addToExpressionContext(
							context, newElem,strContextName);
		  //There can be only one Unit seq value.
		  String strSequenceNumber = strSequence.substring(
				  strSequence.indexOf("[") + 1, strSequence.indexOf("]"));
		  StringTokenizer unitTokens = new StringTokenizer(strSequenceNumber, ",");
		  int iToken = 0;
		  String strSeqNum = "";
		  Element seriesElem = new Element(XML_SEQUENCE_ELEM, DEFAULT_NAMESPACE);
		  String fromValue = "";
		  String toValue = "";
		  String rangeSeprator = "-";
		  seriesElem.setAttribute(XML_NAME_ATTRIBUTE,strContextName);
		  seriesElem.setAttribute(XML_TYPE_ATTRIBUTE,XML_SERIES_TYPE_UNIT);

		  while( unitTokens.hasMoreTokens()) {
			  strSeqNum = unitTokens.nextToken();
			  if(strSeqNum.contains(rangeSeprator))
			  {//Interval
				  Element intervalElem = new Element(XML_INTERVAL_ELEM, DEFAULT_NAMESPACE);
				  Element fromElem = new Element(XML_FROM_ELEM, DEFAULT_NAMESPACE);
				  Element toElem = new Element(XML_TO_ELEM, DEFAULT_NAMESPACE);
				  //Range
				  fromValue = strSeqNum.substring(0, strSeqNum.indexOf(rangeSeprator ));
				  fromElem.setAttribute(XML_VALUE_ATTRIBUTE, fromValue);
				  intervalElem.addContent(fromElem);

				  toValue = strSeqNum.substring(strSeqNum.indexOf(rangeSeprator) + 1, strSeqNum.length());

				  if(!toValue.equalsIgnoreCase("^"))
				  {
					  toElem.setAttribute(XML_VALUE_ATTRIBUTE, toValue);
					  intervalElem.addContent(toElem);
				  }
				  seriesElem.addContent(intervalElem);
			  }
			  else
			  {//SingleValue
				  Element singleElem = new Element(XML_SINGLE_ELEM, DEFAULT_NAMESPACE);				  
				  singleElem.setAttribute(XML_VALUE_ATTRIBUTE, strSeqNum);	
				  seriesElem.addContent(singleElem);					  
			  }
			  iToken++;
		  }
		  contextElem.addContent(seriesElem);
		  myNode = seriesElem;
	  } 
	  else if (strEffCategoryType.equalsIgnoreCase("milestone")) {
		  //get sequence values
		  String strSequence = effExpr.substring(index + 1, effExpr.indexOf(")"));
		  //Get Information about this item
		  cfgContextId = ((MilestoneEffectivityCondition) eCond).getContextPhysicalId(context);
		  // Milestone values lose their "PHY@EF:" prefixes. Then "r-l" is a tree with a root and
		  // an excluded leaf, "r-^" is a tree with the root only, and "r" is a single milestone.
		  // In filter mode the Context wrapper is not added.
		  String configCntxtId = ((MilestoneEffectivityCondition) eCond).getConfigContextPhysicalId(context);

		  String strMilestoneTracDisciplineName = ((MilestoneEffectivityCondition) eCond).getDiscipline(context);
		  Map mapContext = getContextDataByPhysicalId(context, new String[] { cfgContextId });		  
		  Map contextConfigContextMap = (Map)mapContext.get(configCntxtId);		  
		  Map configContextMap = (Map)mapContext.get(cfgContextId);
		  String strContextName = (String)configContextMap.get("name");
		  String strContextId = (String) configContextMap.get("id");
		  // The condition supplies the complete track for this discipline. It is added under the
		  // configuration context's root only when the returned map is non-empty.
		  if(bGetDataDDs)
		  {
			  StringList slMilestoneTrackDisciplineName =  new StringList(1);
			  slMilestoneTrackDisciplineName.add(strMilestoneTracDisciplineName);
			  
			  //Map of discipline vs associated milestone track elements
			  Map mpMilestoneTrackMap = ((MilestoneEffectivityCondition) eCond).getCompleteMilestoneTrackElementMap(context, configCntxtId, slMilestoneTrackDisciplineName);
			  if(mpMilestoneTrackMap!=null && mpMilestoneTrackMap.size()>0){
				  configContextMap.put(DISCIPLINE_LIST_KEY, slMilestoneTrackDisciplineName);
			      configContextMap.put(MILESTONETRACK_MAP_KEY, mpMilestoneTrackMap);
			      addToDictionaryContext(context, contextConfigContextMap, configContextMap, null, XML_MILESTONESTRACK_ELEM);
			  }
		  }
		  if(!isFilterExpr )
		  {
			  newElem = addToExpressionContext(	context, newElem,(String) contextConfigContextMap.get("name"));
		  }
		  String strSequenceNumber = strSequence.substring(
				  strSequence.indexOf("[") + 1, strSequence.indexOf("]")).replaceAll("PHY@EF:", "");
	        Element milestoneTraccElem = new Element(XML_MILESTONESTRACK_ELEM, DEFAULT_NAMESPACE);
	        milestoneTraccElem.setAttribute	( XML_NAME_ATTRIBUTE, strContextName);
			milestoneTraccElem.setAttribute	( XML_DISCIPLINE_ATTRIBUTE, strMilestoneTracDisciplineName);
	       
	        boolean isTreeSeries = false;
	        boolean isLeavePresent = false;
	        boolean isExcluded = false;
	        
	        if(strSequenceNumber.contains("-")){
	        	isTreeSeries = true;
	        }
	        
	        if (isTreeSeries) {
				if (!strSequenceNumber.contains("^")) {
	        		isLeavePresent = true;
	        		isExcluded = true;
	        	}
			}
	        
	        String [] idsArray = null;
	        // idsArray holds the root first and then the leaf, so the element names are read from
	        // the fetched rows at positions 0 and 1.
	        if(isLeavePresent && isTreeSeries){
	        	idsArray = new String[2];
	        	idsArray[0] = strSequenceNumber.substring(0, strSequenceNumber.indexOf("-"));
	        	idsArray[1] = strSequenceNumber.substring(strSequenceNumber.indexOf("-") + 1, strSequenceNumber.length());
	        }else{
	        	idsArray = new String[1];
	        	if(isTreeSeries){
	        		idsArray[0] = strSequenceNumber.substring(0, strSequenceNumber.indexOf("-"));
	        	}else{
	        		idsArray[0]= strSequenceNumber;
	        	}
	        }
			
			StringList requiredAttributes = new StringList(1);
			requiredAttributes.add("name");
			MapList objectResultMapList = DomainObject.getInfo(context, idsArray, requiredAttributes);
			if (isTreeSeries) {
				Element treeElmnt = new Element(XML_TREE_ELEMENT,
						DEFAULT_NAMESPACE);
				Element rootElmnt = new Element(XML_TREEROOT_ELEMENT,
						DEFAULT_NAMESPACE);
				rootElmnt.setAttribute(XML_NAME_ATTRIBUTE,
						(String) ((Map) objectResultMapList.get(0))
								.get("name"));
				treeElmnt.addContent(rootElmnt);
				
				if(isLeavePresent){	
					Element leafElmnt = new Element(XML_TREELEAF_ELEMENT,
							DEFAULT_NAMESPACE);
					leafElmnt.setAttribute(XML_NAME_ATTRIBUTE,
							(String) ((Map) objectResultMapList.get(1)).get("name"));
					if (isLeavePresent && isExcluded) {
						leafElmnt.setAttribute(XML_ISEXCLUDED_ATTRIBUTE, "true");	
					}
					treeElmnt.addContent(leafElmnt);
				}
				milestoneTraccElem.addContent(treeElmnt);
	        } else {
				Element singleElmnt = new Element(XML_TREE_SINGLE_ELEMENT, DEFAULT_NAMESPACE);
				singleElmnt.setAttribute(XML_NAME_ATTRIBUTE, (String) ((Map) objectResultMapList.get(0)).get("name"));
				milestoneTraccElem.addContent(singleElmnt);
			}
			
			newElem.addContent(milestoneTraccElem);
			myNode = milestoneTraccElem;
	  }
	  else if( strEffCategoryType.equalsIgnoreCase("boolean"))
	  {
		  Element rootElem = null;
		  // A boolean with a context is placed inside that context's Context element and, when
		  // building dictionaries, registers the context's dictionary. Without a context it goes
		  // straight under newElem. Its text is "false" for EFF_INVALID and "true" otherwise.
		  cfgContextId = ((BooleanEffectivityCondition) eCond).getConfigContextId(context);
		  if(cfgContextId != null && !cfgContextId.trim().isEmpty()){
			  Map mapContext = getContextDataByPhysicalId(context, new String[] { cfgContextId });
			  Map contextConfigContextMap = (Map)mapContext.get(cfgContextId);
				String contextName = (String)contextConfigContextMap.get("name");
				if (bGetDataDDs) {
					addToDictionaryContext(context, contextConfigContextMap,
							null, xmlRootElem, XML_BOOLEAN_ELEM);
				}
  
				newElem = addToExpressionContext(context, newElem, contextName);
			}			
		  
		  Element xmlNode = new Element(XML_BOOLEAN_ELEM, DEFAULT_NAMESPACE);
		  if(effExpr.startsWith(EFF_INVALID))
		  {
			  xmlNode.setText("false");
		  }else{
			  xmlNode.setText("true");
		  }
		  if(rootElem != null){
				rootElem.addContent(xmlNode);
				newElem.addContent(rootElem);			
			}else{
				newElem.addContent(xmlNode);
			}
		  myNode = xmlNode;
	  } else if (strEffCategoryType.equalsIgnoreCase("relational")) {
		  // get Relational Types
		  String parentFeatureId = ((RelationalEffectivityCondition) eCond)
				  .getParentPhysicalId(context, effExpr);
		  String contextId = ((RelationalEffectivityCondition) eCond)
				  .getContextObjId(context, effExpr);
		  
		  StringList childFeatureIds = ((RelationalEffectivityCondition) eCond)
				  .getChildPhysicalIds(context, effExpr);
		  // The id array is sized to the non-empty ids only; e.g. a parent, a context and two
		  // children give four entries. All of them are fetched in one call together with the
		  // selection type attribute.
		  String[] idsArray = new String[((parentFeatureId != null && !parentFeatureId
				  .isEmpty()) ? 1 : 0)
				  + ((contextId != null && !contextId.isEmpty()) ? 1 : 0)
				  + childFeatureIds.size()];
		  int curPos = 0;
		  if (parentFeatureId != null && !parentFeatureId.isEmpty()) {
			  idsArray[curPos] = parentFeatureId;
			  curPos++;
		  }
		  if (contextId != null && !contextId.isEmpty()) {
			  idsArray[curPos] = contextId;
			  curPos++;
		  }
		  if (childFeatureIds.size() > 0) {
			  for (int i = 0; i < childFeatureIds.size(); i++) {
				  idsArray[curPos] = (String) childFeatureIds.get(i);
				  curPos++;
			  }
		  }
		  
		  StringList requiredAttributes = new StringList(1);
		  requiredAttributes.add(SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE);
		  Map mapContext = getContextDataByPhysicalId(context, idsArray,
				  requiredAttributes);
		  Map configContextMap = (Map) mapContext.get(contextId);
		  String contextName = (String) configContextMap
				  .get("name");
		  String contextPhysicalId = (String) configContextMap
				  .get("physicalid");
		  String selType = (String) configContextMap
				  .get("type");
		  // Create the parent Element - Context Element
		  Element contextElem = addToExpressionContext(
              context, newElem,contextName);
			  
		  // Logic for parent Feature Element
		  Map parentFeatureMap = (Map) mapContext.get(parentFeatureId);
		  // The parent Feature element holds one child Feature per child id and sits inside the
		  // context's Context. In the dictionary, the parent is keyed by its logical id under the
		  // context root, and each child by its physical id under the parent's entry.
		  String parentFeatureName = (String) parentFeatureMap
				  .get("name");
		  String parentFeatureMqlId = (String) parentFeatureMap
				  .get("id");
		  String parentFeatureLogicalId = (String) parentFeatureMap
				  .get("logicalid");
		  Element featureElem = new Element(XML_FEATURE_ELEM,
				  DEFAULT_NAMESPACE);
		  featureElem.setAttribute(XML_NAME_ATTRIBUTE, parentFeatureName);
		  featureElem.setAttribute(XML_TYPE_ATTRIBUTE,
				  XML_FEATURE_TYPE_ATTRIBUTE_VALUE);
		  Element dictFeatureElem = null;
		  if (bGetDataDDs) {
			dictFeatureElem = addToDictionaryContext(context,
					configContextMap, parentFeatureMap, null, XML_FEATURE_ELEM);
		  }
		  // Logic for Children Feature Elements
		  Element childFeatureElem = null;
		  for (int i = 0; i < childFeatureIds.size(); i++) {
			  Map childFeatureMap = (Map) mapContext
					  .get((String) childFeatureIds.get(i));
			  String childFeatureName = (String) childFeatureMap
					  .get("name");
			  String childFeatureMqlId = (String) childFeatureMap
					  .get("id");
			  String childFeatureLogicalId = (String) childFeatureMap
					  .get("logicalid");
			  String childFeaturePhysicalId = (String) childFeatureMap
					  .get("physicalid");
			  childFeatureElem = new Element(XML_FEATURE_ELEM,
					  DEFAULT_NAMESPACE);
			  childFeatureElem.setAttribute(XML_NAME_ATTRIBUTE,
					  childFeatureName);
			  childFeatureElem.setAttribute(XML_TYPE_ATTRIBUTE,
					  XML_FEATURE_TYPE_ATTRIBUTE_VALUE);
			  featureElem.addContent(childFeatureElem);
			  if(bGetDataDDs)
			  {
				  addToDictionaryContext(context,
						  configContextMap, childFeatureMap, dictFeatureElem, XML_FEATURE_ELEM);
			  }
		  }
		  contextElem.addContent(featureElem);
		  myNode = featureElem;

	  }
	  else
	  {
		  // Any category not handled above must be "series"; otherwise the localized
		  // invalid-category error is raised.
		  if (!strEffCategoryType.equalsIgnoreCase("series")) {
			  String errMsg = EnoviaResourceBundle.getProperty(context, "Effectivity",
					  "Effectivity.Error.InvalidCategoryTypeSetting", context.getSession().getLanguage());
			  throw new Exception(errMsg);
		  }
		  cfgContextId = ((SeriesEffectivityCondition) eCond).getConfigContextId(context);
		  
		  String strSequenceNumber = ((SeriesEffectivityCondition) eCond).getSequenceValues(context);
		  String[] strSeqValArr    = strSequenceNumber.split(",");
		  MapList excMapList = ((SeriesEffectivityCondition) eCond).getExclusionValues(context);
		  StringList idsList = new StringList();
		  // The ids to fetch are the context and every range end except "^"; e.g. "a-b,c,d-^"
		  // gives the context, then a, b, c and d.
		  if (cfgContextId != null && !cfgContextId.isEmpty()) {
			  idsList.add(cfgContextId);
		  }
		  if (strSeqValArr.length > 0) {
			  for (int i = 0; i < strSeqValArr.length; i++) {
				  if (strSeqValArr[i].contains("-")) {
					  //Range
					  int rIndex = strSeqValArr[i].indexOf("-");
					  String nextPart = "";
					  idsList.add(strSeqValArr[i].substring(0, rIndex));
					  nextPart = strSeqValArr[i].substring(rIndex + 1);
					  if(!nextPart.equals("^")){
						  idsList.add(nextPart);
					  }
				  }else{
					  idsList.add(strSeqValArr[i]);
				  }
			}
		  }
		  
		  String[] idsArray = Arrays.copyOf(idsList.toArray(), idsList.size(), String[].class);
		  Map mapContext = getContextDataByPhysicalId(context, idsArray);
		  Map configContextMap = (Map)mapContext.get(cfgContextId);
		  String contextName = (String)configContextMap.get("name");
		  String contextType = (String) configContextMap.get("type");
		  //the next Element has to be from the Series name and Type.
		  Element contextElem = addToExpressionContext(
							context, newElem,contextName);
		  
		  Element treeSeriesElem = new Element(XML_TREESERIES_ELEM, DEFAULT_NAMESPACE);
		  
		  String seriesTypeSetting = EffectivitySettingsManager
			.getEffectivitySetting(context, "seriesType",
					strEffectivity, null);
		  String seriesType = "";
		  String searchType = "";
		  if (seriesTypeSetting.equals(SERIES_TYPE_PRODUCTS)) {
			  seriesType =  XML_TREESERIES_TYPE_PRODUCT;
			  searchType = XML_STATE_ELEM;
		  }else{
			  seriesType = XML_TREESERIES_TYPE_MP;
			  searchType = XML_MANUFPLAN_ELEM;
		  }
		  treeSeriesElem.setAttribute(XML_TYPE_ATTRIBUTE,seriesType);
		  treeSeriesElem.setAttribute(XML_NAME_ATTRIBUTE, contextName);
		  for (int i = 0; i < strSeqValArr.length; i++) {
			  try { 
				  // excMapList is read at the same index as the value, and its "start" and "end"
				  // entries give the IsExcluded flags of Root and Leaf. A value without '-'
				  // becomes a Single element with a name and a revision.
				  Map excMap = (Map) excMapList.get(i);
				  if(strSeqValArr[i].contains("-"))
				  {
					  int rIndex = strSeqValArr[i].indexOf("-");
					  String rootCfgKey = strSeqValArr[i].substring(0, rIndex);
					  String degierCfgKey = strSeqValArr[i].substring(rIndex + 1);
					  Map firstElem = (Map) mapContext.get(rootCfgKey);
					  String firstElemName = (String) firstElem.get("name");
					  String firstElemRevision =(String) firstElem.get("revision");
					  Element treeElem = new Element(XML_TREE_ELEMENT, DEFAULT_NAMESPACE);
					  Element treeRootElem = new Element(XML_TREEROOT_ELEMENT, DEFAULT_NAMESPACE);
					  Element leafElem = new Element(XML_TREELEAF_ELEMENT, DEFAULT_NAMESPACE);
					  treeRootElem.setAttribute(XML_NAME_ATTRIBUTE, firstElemName);
					  treeRootElem.setAttribute(XML_REVISION_ATTRIBUTE, firstElemRevision);
					  treeRootElem.setAttribute(XML_ISEXCLUDED_ATTRIBUTE, ((Boolean)excMap.get("start")).toString());
					  treeElem.addContent(treeRootElem);
					  if(!degierCfgKey.equalsIgnoreCase("^"))
					  {
						  Map secondElem = (Map) mapContext.get(degierCfgKey);
						  String secondElemName = (String) secondElem.get("name");
						  String secondElemRevision =(String) secondElem.get("revision");
						  leafElem.setAttribute(XML_NAME_ATTRIBUTE, secondElemName);
						  leafElem.setAttribute(XML_REVISION_ATTRIBUTE, secondElemRevision);
						  leafElem.setAttribute(XML_ISEXCLUDED_ATTRIBUTE, ((Boolean)excMap.get("end")).toString());
						  treeElem.addContent(leafElem);
					  }
					  treeSeriesElem.addContent(treeElem);
				  }
				  else
				  {
					  Map dataMap = (Map) mapContext.get(strSeqValArr[i]);
					  String name = (String) dataMap.get("name");
					  String revisionValue =(String) dataMap.get("revision");
					  Element simpleSeriesElem = new Element(XML_TREE_SINGLE_ELEMENT, DEFAULT_NAMESPACE);
					  simpleSeriesElem.setAttribute(XML_NAME_ATTRIBUTE, name);
					  simpleSeriesElem.setAttribute(XML_REVISION_ATTRIBUTE, revisionValue);
					  treeSeriesElem.addContent(simpleSeriesElem);
				  }
			  }
			  catch(Exception exp)
			  {
				  throw exp;
			  }
		  }

		  contextElem.addContent(treeSeriesElem);  
		  myNode = treeSeriesElem;
		  // The tree series dictionary is generated only when the context's root, if one is
		  // already recorded, lacks a TreeSeries of this Type. Generated TreeSeries elements are
		  // cloned into an existing root; otherwise the generated root is added and the context
		  // recorded. A failure here is printed and swallowed, so the expression element is still
		  // returned.
		  if (bGetDataDDs) {
			  List lst = new LinkedList();
			  lst.add(cfgContextId);
			  try{
				  boolean isNew = true;
				  Element dicContextElement = null;
				  if (_dictionaryList.contains(cfgContextId) && _rootElemDDVect != null) {
					  Iterator dicCntxtIt = _rootElemDDVect.iterator();
					  while (dicCntxtIt.hasNext()) {
						  Element dicElem = (Element) dicCntxtIt.next();
						  String dicCxtUID = dicElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
						  if(dicCxtUID.contains("'")) 
						  {
							  dicCxtUID = dicCxtUID.substring(1).replaceAll("'", "");
						  }
						  if (dicCxtUID.equals(cfgContextId)) {
							  dicContextElement = dicElem;
							  break;
						  }
					  }
					  if (dicContextElement != null) {
						  List dicList = dicContextElement.getChildren(
								  XML_TREESERIES_ELEM,
								  DICTIONARY_DEFAULT_NAMESPACE);
						  Iterator dicIt = dicList.iterator();
						  while (dicIt.hasNext()) {
							  Element dicselem = (Element) dicIt.next();
							  if (dicselem
									  .getAttributeValue(XML_TYPE_ATTRIBUTE)
									  .equals(seriesType)) {
								  isNew = false;
								  break;
							  }
						  }
					  }
				  }
				  if(isNew){
					  List searchTypeList = new LinkedList();
					  if (seriesTypeSetting.equals(SERIES_TYPE_PRODUCTS)) {
						  searchTypeList.add("ProductRevision"); 
					  }else{
						  searchTypeList.add("ManufacturingPlan");
					  }
					  List dictList = ConfigEngineServices.generateExpressionContext(context, lst, searchTypeList).listDictionaries;
					  for (Iterator idTree = dictList.iterator(); idTree.hasNext();) {
						  String dictXML = (String) idTree.next();	      
						  SAXBuilder bldr1 = new SAXBuilder();
						  bldr1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						  bldr1.setFeature("http://xml.org/sax/features/external-general-entities", false);
						  bldr1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						  StringReader strReader = new StringReader(dictXML);
						  Element dictRootElem = bldr1.build(strReader).getRootElement(); 
						  if (dicContextElement != null) {
							  dicContextElement.addContent((Element) dictRootElem.getChild(XML_TREESERIES_ELEM, DICTIONARY_DEFAULT_NAMESPACE).clone());
							  continue;
						  }
						  if(_rootElemDDVect == null){
							  _rootElemDDVect = new Vector();
						  }
						  _rootElemDDVect.add(dictRootElem);
						  _dictionaryList.add(cfgContextId);
					  }
				  }
			  }catch (Exception ex) {        	 
				  System.out.println("Exce ==="+ex.getMessage());
				  ex.printStackTrace();  
			  }
		  }
	  }
		
	  return myNode;
  } 
		  

private Element getXMLForOperatorEffectivityCondition(Element newElem,String operatorStr) throws Exception
{
	// Returns null for any operator text other than AND, OR or NOT.
	Element opNode = null;
	if (operatorStr.equals("AND")) { 
		opNode = new Element(XML_AND_ELEM, DEFAULT_NAMESPACE);
	} else if (operatorStr.equals("OR")) { 
		opNode = new Element(XML_OR_ELEM, DEFAULT_NAMESPACE);
	} else if (operatorStr.equals("NOT")) { 
		opNode = new Element(XML_NOT_ELEM, DEFAULT_NAMESPACE);
	}
	return opNode;	
}

  
  private Map getContextDataByPhysicalId(Context context, String[] idsArray) throws Exception {
	return getContextDataByPhysicalId(context, idsArray, null);
  }

 
  /**
   * Fetches object data only when the cache is empty or lacks one of the ids. Rows are merged into
   * _usageDataMap keyed by physicalid, and the whole cache is returned. Callers must therefore
   * look results up by physical id; a row requested by another kind of id is not found.
   */
  private Map getContextDataByPhysicalId(Context context, String[] idsArray, StringList additionalAttributes) throws Exception {
	StringList sList = new StringList();
	String[] unCheckedIdArray = null;
	if (_usageDataMap == null) {
		unCheckedIdArray = idsArray;
	} else {
	  //Trim the list
	  for (int i = 0; i < idsArray.length; i++) {
		String phyid = idsArray[i];
		if (!_usageDataMap.containsKey(phyid)) {
			sList.addElement(phyid);
		}
	  }
	  if (!sList.isEmpty()) {
		unCheckedIdArray = Arrays.copyOf(sList.toArray(), sList.size(), String[].class);
	  }
	}
	if (unCheckedIdArray != null) {
		Map objectResultMap = new HashMap();
		StringList requiredAttributes = new StringList(4);
		requiredAttributes.addElement("name");
		requiredAttributes.addElement("type");
		requiredAttributes.addElement("revision");
		requiredAttributes.addElement("physicalid");
		requiredAttributes.addElement("logicalid");
		requiredAttributes.addElement("id");
		if (additionalAttributes != null && additionalAttributes.size() > 0){
			requiredAttributes.addAll(additionalAttributes);
		}
		MapList mapList = DomainObject.getInfo(context, idsArray, requiredAttributes);
		Iterator iter = mapList.iterator();
		while (iter.hasNext()) {
			Map resultMap = (Map) iter.next();
			// Keying by physicalid lets a later call with the same id find the row without another
			// query.
			String contextPhysicalId = (String) resultMap.get("physicalid");
			objectResultMap.put(contextPhysicalId, resultMap);
		}
		if (_usageDataMap == null) {
			_usageDataMap = objectResultMap;
		} else {
			_usageDataMap.putAll(objectResultMap);
		}
	}
	return _usageDataMap;
  }

  //Effectivity Testing
  public static void testClass(Context context, String actualExpr)
      throws Exception {
	  // Prints each stage of a conversion for a text expression; blank input prints nothing.
	  if(actualExpr.trim().isEmpty()){
		  return;
	  }
    System.out.println("CFFTest actualExpression: " + actualExpr);
    EffectivityExpression effExpr = new EffectivityExpression(context, actualExpr);
    System.out.println("CFFTest getDisplayExpression: " +
                       effExpr.getDisplayExpression(context));
    StringList slCmdName = effExpr.getAllEffectivityTypes(context);
    for (int i = 0; i < slCmdName.size(); i++) {
      System.out.println("CFFTest getEffCmdNames: " + slCmdName.elementAt(i));
    }
	Map mapContext = effExpr.getEffectivityContexts(context);
	for (Iterator meIt = mapContext.keySet().iterator(); meIt.hasNext(); ) {
		String key = (String) meIt.next();
		StringList slEffArr = (StringList)mapContext.get(key);
		System.out.println("CFFTest getEffectivityContexts: "+ slEffArr);
	}
    Map mapExpr = effExpr.getXML(context,false,true);
    String strExprs = (String)mapExpr.get(XML_EXPRESSION);
    StringList strDicts = (StringList)mapExpr.get(XML_DICTIONARY);
	System.out.println("CFFTest getXML expression:"+strExprs);
	System.out.println("CFFTest getXML dictionary:"+strDicts);
    Map mapCompExpr = effExpr.getCompiledBinary(context);
    System.out.println("CFFTest getCompiledBinary compbin:" + mapCompExpr.get(COMPILED_BINARY_EXPR));
    System.out.println("CFFTest getCompiledBinary binexpr:" + mapCompExpr.get(BINARY_EXPR));
    System.out.println("CFFTest getCompiledBinary cfgkey :" + mapCompExpr.get(CRITERIA_CFGKEY));
    System.out.println("==================================");

  }

  //Collecting the holder names of all Context elements below the given element
  protected static StringList parseXMLForModelNames(Context context, Element expressionNode) throws FrameworkException,
      Exception {
	  // Depth-first. A Context contributes its HolderName and its subtree is not searched further,
	  // and duplicate names are kept. Example: a MultiContextView holding two Contexts gives two
	  // names.
	  String nodeName = expressionNode.getName();
	  StringList modelNameList = new StringList();
	  if (XML_CONTEXT_ELEM.equals(nodeName)) {
		  modelNameList.add(expressionNode.getAttributeValue(XML_HOLDERNAME_ATTRIBUTE));
	  } else {
		  List children = expressionNode.getChildren();
		  for (int i = 0; i < children.size(); i++) {
			  Element childElem = (Element) children.get(i);
			  modelNameList.addAll(parseXMLForModelNames(context, childElem));
		  }
	  }
	  return modelNameList;
  }

  /**
   * The text "null" counts as empty, as does "".
   */
  private boolean isLocalNotNull(String value) {
	  boolean isNotNull = false;
	  if (value != null && !"null".equalsIgnoreCase(value) && !"".equalsIgnoreCase(value)) {
		  isNotNull = true;
	  }
	  return isNotNull;
  }

  //Adding the context and its items to the dictionary
  private Element addToDictionaryContext(Context context, Map contextMap, Map itemMap, Element parentDictElem, String elementType)
      throws Exception {
	  // Without a parent element, the context's dictionary root is found or created, its Uuid and
	  // Name are set to the context, and the context is recorded in _dictionaryList. A root whose
	  // Uuid equals XML_CFGKEY_VALUE also counts as a match and is relabeled. Then, depending on
	  // elementType, a Unit Series, milestone tracks or a Feature entry is found or added, and the
	  // item element is returned.
	  Element dictContextElem = null;
	  String contextName = (String) contextMap.get("name");
	  String contextPhysicalId = (String) contextMap.get("physicalid");
	  if (parentDictElem == null) {
		  if (!_dictionaryList.contains(contextPhysicalId)) {
			  boolean isNew = true;
			  if (_rootElemDDVect == null) {
				  _rootElemDDVect = new Vector();
			  } else {
				  Iterator dictIt = _rootElemDDVect.iterator();
				  while (dictIt.hasNext()) {
					  Element dictElem = (Element) dictIt.next();
					  String dictUID = dictElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
					  if (dictUID.equals(contextPhysicalId) || dictUID.equals(XML_CFGKEY_VALUE)) {
						  dictContextElem = dictElem;
						  isNew = false;
					  }
				  }
			  }
			  // A new root is a CfgDictionary element in the dictionary namespace that points at
			  // the V3 schema.
			  if (isNew) {
				  SAXBuilder builder = new SAXBuilder();
				  builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				  builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				  builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				  Element rootElem = builder.build(new StringReader(XML_DICTIONARY_ROOT_ELEM)).getRootElement();
				  rootElem.setNamespace(DICTIONARY_DEFAULT_NAMESPACE);
				  Namespace xsiNamespace = Namespace.getNamespace("xsi", XML_XSI_NAMESPACE);
				  rootElem.addNamespaceDeclaration(xsiNamespace);
				  Attribute schemaAttr = new Attribute("schemaLocation", XML_DICTIONARY_LOCATION_NAMESPACEV3);
				  schemaAttr.setNamespace(xsiNamespace);
				  rootElem.setAttribute(schemaAttr);
				  dictContextElem = rootElem;
				  _rootElemDDVect.add(dictContextElem);
			  }
		  } else {
			  Iterator dictIt = _rootElemDDVect.iterator();
			  while (dictIt.hasNext()) {
				  Element dictElem = (Element) dictIt.next();
				  String dictUID = dictElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
				  if (dictUID.contains("'")) {
					  dictUID = dictUID.substring(1).replaceAll("'", "");
				  }
				  if (dictUID.equals(contextPhysicalId) || dictUID.equals(XML_CFGKEY_VALUE)) {
					  dictContextElem = dictElem;
				  }
			  }
		  }
		  dictContextElem.setAttribute(XML_CFGKEY_ATTRIBUTE, contextPhysicalId);
		  dictContextElem.setAttribute(XML_NAME_ATTRIBUTE, contextName);
		  _dictionaryList.add(contextPhysicalId);
	  } else {
		  dictContextElem = parentDictElem;
	  }
	  Element dictItemElem = null;
	  // A null or "null" type, and types with no branch below such as Boolean, register only the
	  // root and return null.
	  if (elementType != null && !"null".equalsIgnoreCase(elementType)) {
		  if (elementType.equals(XML_SERIES_TYPE_UNIT)) {
			  Iterator seriesIt = dictContextElem.getChildren(XML_SEQUENCE_ELEM, DICTIONARY_DEFAULT_NAMESPACE).iterator();
			  while (seriesIt.hasNext()) {
				  Element seriesElem = (Element) seriesIt.next();
				  String seriesUID = seriesElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
				  if (seriesUID.contains("'")) {
					  seriesUID = seriesUID.substring(1).replaceAll("'", "");
				  }
				  if (seriesUID.equals(contextPhysicalId)) {
					  dictItemElem = seriesElem;
					  break;
				  }
			  }
			  if (dictItemElem == null) {
				  dictItemElem = new Element(XML_SEQUENCE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
				  dictItemElem.setAttribute(XML_CFGKEY_ATTRIBUTE, contextPhysicalId);
				  dictItemElem.setAttribute(XML_NAME_ATTRIBUTE, contextName);
				  dictItemElem.setAttribute(XML_TYPE_ATTRIBUTE, XML_SERIES_TYPE_UNIT);
				  dictContextElem.addContent(dictItemElem);
			  }
			  return dictItemElem;
		  }
		  if (elementType.equals(XML_MILESTONESTRACK_ELEM)) {
			  String trackPhysicalId = (String) itemMap.get("physicalid");
			  List children = dictContextElem.getChildren(elementType, DICTIONARY_DEFAULT_NAMESPACE);
			  boolean isNew = true;
			  Iterator trackIt = children.iterator();
			  while (trackIt.hasNext()) {
				  Element trackElem = (Element) trackIt.next();
				  String trackUID = trackElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
				  if (trackUID.contains("'")) {
					  trackUID = trackUID.substring(1).replaceAll("'", "");
				  }
				  if (trackUID.equals(trackPhysicalId)) {
					  isNew = false;
					  break;
				  }
			  }
			  // Tracks already present, matched by the track's physical id, are not added again.
			  // Otherwise one track element per discipline is taken from the map.
			  if (isNew) {
				  Map milestoneTrackMap = (Map) itemMap.get(MILESTONETRACK_MAP_KEY);
				  StringList disciplineList = (StringList) itemMap.get(DISCIPLINE_LIST_KEY);
				  for (int i = 0; i < disciplineList.size(); i++) {
					  dictContextElem.addContent((Element) milestoneTrackMap.get((String) disciplineList.get(i)));
				  }
			  }
			  return dictItemElem;
		  }
		  if (elementType.equals(XML_FEATURE_ELEM)) {
			  String featureName = (String) itemMap.get("name");
			  String featureId = (String) itemMap.get("id");
			  String featurePhysicalId = (String) itemMap.get("physicalid");
			  String featureLogicalId = (String) itemMap.get("logicalid");
			  String selectionType = (String) itemMap.get(SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE);
			  // top level features are keyed by logical id, child features by physical id
			  String featureUID = featureLogicalId;
			  if (parentDictElem != null) {
				  featureUID = featurePhysicalId;
			  }
			  List children = dictContextElem.getChildren(elementType, DICTIONARY_DEFAULT_NAMESPACE);
			  List featureChildren = dictContextElem.getChildren(XML_FEATURE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
			  if (featureChildren != null && !featureChildren.isEmpty()) {
				  children = featureChildren;
			  }
			  Iterator featureIt = children.iterator();
			  while (featureIt.hasNext()) {
				  Element featureElem = (Element) featureIt.next();
				  String dictFeatureUID = featureElem.getAttributeValue(XML_CFGKEY_ATTRIBUTE);
				  if (dictFeatureUID.contains("'")) {
					  dictFeatureUID = dictFeatureUID.substring(1).replaceAll("'", "");
				  }
				  if (dictFeatureUID.equals(featureUID)) {
					  dictItemElem = featureElem;
					  break;
				  }
			  }
			  if (dictItemElem == null) {
				  dictItemElem = new Element(elementType, DICTIONARY_DEFAULT_NAMESPACE);
				  dictItemElem.setAttribute(XML_CFGKEY_ATTRIBUTE, featureUID);
				  dictItemElem.setAttribute(XML_NAME_ATTRIBUTE, featureName);
				  // A missing, empty or "null" selection type defaults to Single.
				  if (selectionType == null || "null".equalsIgnoreCase(selectionType) || selectionType.length() < 1) {
					  selectionType = XML_SINGLE_ATTRIBUTE_VALUE;
				  }
				  dictItemElem.setAttribute(XML_SELECTION_TYPE_ATTRIBUTE, selectionType);
				  dictItemElem.setAttribute(XML_TYPE_ATTRIBUTE, XML_FEATURE_TYPE_ATTRIBUTE_VALUE);
				  dictContextElem.addContent(dictItemElem);
			  }
			  return dictItemElem;
		  }
	  } else {
		  dictItemElem = null;
	  }
	  return dictItemElem;
  }

  //Finding or creating the Context element of the expression for the given holder name
  private Element addToExpressionContext(Context context, Element parentElem, String contextName) {
	  // Only Expression and FilterSelection parents get Context handling; any other parent, such
	  // as a Context already found, is returned as is. A filter with several contexts places its
	  // criteria directly under FilterSelection.
	  String nodeName = parentElem.getName();
	  boolean bFound = false;
	  boolean bMultiContext = false;
	  if (nodeName.equals(XML_QUERY_ELEM)) {
		  if (_ContextPhysIdList.size() > 1) {
			  return parentElem;
		  }
	  } else if (!nodeName.equals(XML_EXPRESSION_ELEM)) {
		  return parentElem;
	  }
	  // With several contexts, an existing MultiContextView is reused, and a new one is created
	  // only when a new Context must be added. Example: contexts c1 and then c2 give
	  // MultiContextView[Context c1, Context c2].
	  if (_ContextPhysIdList.size() > 1) {
		  bMultiContext = true;
		  Element multiContextElem = parentElem.getChild(XML_MULTIContextVIEW_ELEM, DEFAULT_NAMESPACE);
		  if (multiContextElem != null) {
			  parentElem = multiContextElem;
			  bMultiContext = false;
		  }
	  }
	  // A Context with the same HolderName is reused, so all operands of one context share one
	  // Context element.
	  Iterator childIt = parentElem.getChildren().iterator();
	  while (childIt.hasNext() && !bFound) {
		  Element childElem = (Element) childIt.next();
		  String childName = childElem.getName();
		  String holderName = childElem.getAttributeValue(XML_HOLDERNAME_ATTRIBUTE);
		  if (childName.equals(XML_CONTEXT_ELEM) && holderName != null && holderName.equals(contextName)) {
			  bFound = true;
			  parentElem = childElem;
		  }
	  }
	  if (!bFound) {
		  Element contextElem = new Element(XML_CONTEXT_ELEM, DEFAULT_NAMESPACE);
		  contextElem.setAttribute(XML_HOLDERTYPE_ATTRIBUTE, XML_HOLDERTYPE_ATTRIBUTE_VALUE);
		  contextElem.setAttribute(XML_HOLDERNAME_ATTRIBUTE, contextName);
		  if (bMultiContext) {
			  Element multiContextElem = new Element(XML_MULTIContextVIEW_ELEM, DEFAULT_NAMESPACE);
			  parentElem.addContent(multiContextElem);
			  parentElem = multiContextElem;
		  }
		  parentElem.addContent(contextElem);
		  parentElem = contextElem;
	  }
	  return parentElem;
  }

  //Grouping the actual and display expressions by configuration context
  Map getEffectivityByContext(Context context) throws Exception {
	  // Groups the conditions by context. Operators that are not multi-context wait in a pending
	  // run, which is attached to the context of the next operand, or of the last operand at the
	  // end. Multi-context operators are left out. Example: ( a AND b ) on context c maps c to the
	  // actual value "( a AND b )".
	  Map contextMap = new HashMap();
	  String configContextId = "";
	  String prevContextId = "";
	  StringList actualList = new StringList();
	  StringList displayList = new StringList();
	  for (int i = 0; i < _EffConditions.size(); i++) {
		  EffectivityCondition effCond = (EffectivityCondition) _EffConditions.elementAt(i);
		  String actualExpression = effCond.getActualExpression(context);
		  String displayExpression = effCond.getDisplayExpression(context);
		  effCond.getConfigContextId(context);
		  if (effCond.isOperator(context)) {
			  if (!((OperatorEffectivityCondition) effCond).isMultiContext(context)) {
				  if (actualList.size() > 0 && !"".equals(prevContextId)) {
					  contextMap = appendValueToContextMap(context, contextMap, prevContextId, actualList, displayList);
					  actualList.clear();
					  displayList.clear();
				  }
				  prevContextId = configContextId;
				  actualList.add(actualExpression);
				  displayList.add(displayExpression);
			  }
		  } else {
			  configContextId = effCond.getConfigContextId(context);
			  if (actualList.size() > 0) {
				  contextMap = appendValueToContextMap(context, contextMap, configContextId, actualList, displayList);
				  actualList.clear();
				  displayList.clear();
			  }
			  contextMap = appendValueToContextMap(context, contextMap, configContextId, new StringList(actualExpression),
					  new StringList(displayExpression));
		  }
	  }
	  if (actualList.size() > 0) {
		  contextMap = appendValueToContextMap(context, contextMap, configContextId, actualList, displayList);
	  }
	  return contextMap;
  }

  /**
   * Joins the lists with spaces and appends them to an existing entry, separated by a space. A new
   * entry gets fresh lists, so the caller's later clear() does not empty what was stored.
   */
  private static Map appendValueToContextMap(Context context, Map contextMap, String contextId, StringList actualList, StringList displayList) {
	  String actualValue = "";
	  String displayValue = "";
	  for (int i = 0; i < actualList.size(); i++) {
		  actualValue = actualValue.equals("") ? (String) actualList.get(i) : actualValue + " " + actualList.get(i);
		  displayValue = displayValue.equals("") ? (String) displayList.get(i) : displayValue + " " + displayList.get(i);
	  }
	  Map valueMap;
	  StringList listValueActual;
	  StringList listValue;
	  if (contextMap.containsKey(contextId)) {
		  valueMap = (Map) contextMap.get(contextId);
		  listValueActual = (StringList) valueMap.get("listValueActual");
		  listValueActual.addAll(actualList);
		  listValue = (StringList) valueMap.get("listValue");
		  listValue.addAll(displayList);
		  actualValue = (String) valueMap.get("actualValue") + " " + actualValue;
		  displayValue = (String) valueMap.get("displayValue") + " " + displayValue;
	  } else {
		  valueMap = new HashMap();
		  listValueActual = new StringList();
		  listValueActual.addAll(actualList);
		  listValue = new StringList();
		  listValue.addAll(displayList);
	  }
	  valueMap.put("actualValue", actualValue);
	  valueMap.put("displayValue", displayValue);
	  valueMap.put("listValueActual", listValueActual);
	  valueMap.put("listValue", listValue);
	  contextMap.put(contextId, valueMap);
	  return contextMap;
  }

  //Building a boolean XML expression for the given contexts
  static Map getXMLBooleanExpression(Context context, boolean isValid, StringList contextIds) throws Exception {
	  // Builds the XML as text. With no ids, or none found, the result is a bare Boolean; one
	  // context gives a Context holding the Boolean, and several give a MultiContextView of them.
	  // Context names are HTML-encoded before going into the HolderName attribute. Only the
	  // expression key is set.
	  Map returnMap = new HashMap();
	  StringBuffer sbXML = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Cfg:CfgEffectivityExpression xmlns:Cfg=\"urn:com:lanvebex:config\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:com:lanvebex:config CfgEffectivityExpression.xsd\"><Cfg:Expression>");
	  MapList contextInfoList = new MapList();
	  if (contextIds.size() > 0) {
		  String[] idsArray = new String[contextIds.size()];
		  contextIds.copyInto(idsArray);
		  StringList selectList = new StringList(1);
		  selectList.add("id");
		  selectList.add("name");
		  contextInfoList = DomainObject.getInfo(context, idsArray, selectList);
	  }
	  if (contextInfoList.size() == 0) {
		  if (isValid) {
			  sbXML.append("<Cfg:Boolean>true</Cfg:Boolean>");
		  } else {
			  sbXML.append("<Cfg:Boolean>false</Cfg:Boolean>");
		  }
	  } else {
		  // The MultiContextView wrapper is written only when there are at least two contexts.
		  if (contextInfoList.size() > 1) {
			  sbXML.append("<Cfg:MultiContextView>");
		  }
		  for (int i = 0; i < contextInfoList.size(); i++) {
			  String contextName = XSSUtil.encodeForHTML(context, (String) ((Map) contextInfoList.get(i)).get("name"));
			  sbXML.append("<Cfg:Context HolderType=\"Model\" HolderName=\"" + contextName + "\">");
			  if (isValid) {
				  sbXML.append("<Cfg:Boolean>true</Cfg:Boolean>");
			  } else {
				  sbXML.append("<Cfg:Boolean>false</Cfg:Boolean>");
			  }
			  sbXML.append("</Cfg:Context>");
		  }
		  if (contextInfoList.size() > 1) {
			  sbXML.append("</Cfg:MultiContextView>");
		  }
	  }
	  sbXML.append("</Cfg:Expression>");
	  sbXML.append("</Cfg:CfgEffectivityExpression>");
	  returnMap.put(XML_EXPRESSION, sbXML.toString());
	  return returnMap;
  }

  void setQueryMode(Context context, String queryMode) {
	  // Null, empty or "null" selects Strict. getXML turns only "150" into the 150% mode.
	  if (queryMode == null || "null".equalsIgnoreCase(queryMode) || queryMode.length() == 0) {
		  queryMode = XML_QUERY_MODE_STANDARD;
	  }
	  _queryMode = queryMode;
  }

  boolean containsRelationalType(Context context) {
	  return _containsRelational;
  }

  boolean usesGlobalContext(Context context) {
	  return _usesGlobalContext;
  }

  boolean validateContextUsage(Context context) throws FrameworkException {
	  // More than one context combined with the Global context is rejected with a localized error.
	  if (getEffectivityContexts(context).keySet().size() > 1 && usesGlobalContext(context)) {
		  String errMsg = EnoviaResourceBundle.getProperty(context, "Effectivity",
				  "Effectivity.Error.UnsupportedGlobalWithMultipleContexts", context.getSession().getLanguage());
		  throw new FrameworkException(errMsg);
	  }
	  return true;
  }

  boolean validateEffectivityDefinition(Context context) throws FrameworkException {
	  // Date and relational effectivities in the same expression are rejected. Only the "date"
	  // category counts here, not "contextDate".
	  StringList slEffTypes = getAllEffectivityTypes(context);
	  boolean bDate = false;
	  boolean bRelational = false;
	  for (int i = 0; i < slEffTypes.size(); i++) {
		  String strCategoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType",
				  (String) slEffTypes.get(i), null);
		  if (strCategoryType.equals("date")) {
			  bDate = true;
		  } else if (strCategoryType.equals("relational")) {
			  bRelational = true;
		  }
		  if (bDate && bRelational) {
			  String errMsg = EnoviaResourceBundle.getProperty(context, "Effectivity",
					  "Effectivity.Error.UnsupportedDateWithRelational", context.getSession().getLanguage());
			  throw new FrameworkException(errMsg);
		  }
	  }
	  return true;
  }

  StringList getContextPhysIdList(Context context) {
	  // Built lazily from the conditions; getXML rebuilds it on every call.
	  if (_ContextPhysIdList == null) {
		  _ContextPhysIdList = new StringList();
		  for (int i = 0; i < _EffConditions.size(); i++) {
			  EffectivityCondition tmpEffCond = (EffectivityCondition) _EffConditions.get(i);
			  if (tmpEffCond._configContextId != null && !_ContextPhysIdList.contains(tmpEffCond._configContextId)) {
				  _ContextPhysIdList.add(tmpEffCond._configContextId);
			  }
		  }
	  }
	  return _ContextPhysIdList;
  }
  
  /**
   * Builds a CfgChangeExpression with one Context for the model and, depending on the first item's
   * type, a TreeSeries with a Tree and Root per item carrying its name, revision and type. The
   * model id falls back to the first item's parentId. Returns "" for a null or empty map and also
   * for an empty item list.
   */
  public static String generateXMLExpressionForDisplay(Context context, Map dataMap) throws Exception {

	  	String xmlForChangeOperands = "";
	  	try{
		  
		  if(dataMap == null || dataMap.size()<1)
		  {
			  return xmlForChangeOperands;
		  }
		  
	  	String strContextModelId ="";
	  	MapList mlBusObjIDs       = new MapList();
	  	strContextModelId = (String) dataMap.get("contextModelId");
	  	mlBusObjIDs  = (MapList) dataMap.get("applicableItemsList");
		
		StringList busselectables =  new StringList(3);
		busselectables.add("id");
		busselectables.add("type");
		busselectables.add("name");
		busselectables.add("physicalid");
		
		DomainObject domainObject = null;
		Map modelMap              = null;
		Map itemSpecificMap       = null;
		
		if(strContextModelId == null || "null".equalsIgnoreCase(strContextModelId ) || strContextModelId.length() < 1)
		{
			if(mlBusObjIDs != null && !mlBusObjIDs.isEmpty())
			{	
			strContextModelId = (String) ((Map) mlBusObjIDs.get(0)).get("parentId");
			}
		}
		domainObject = DomainObject.newInstance(context,strContextModelId);
		modelMap = domainObject.getInfo(context,busselectables);
		
		if(mlBusObjIDs != null && !mlBusObjIDs.isEmpty()){
			
			Document xmlExprDoc = new Document();
			Namespace nameSpace = Namespace.getNamespace(XML_DEFAULT_NAMESPACE);
			Element changeRootElem = new Element("CfgChangeExpression", nameSpace);
			// The schema-instance namespace uses the prefix xs here.
			Namespace xsAttNamespace = Namespace.getNamespace("xs","http://www.w3.org/2001/XMLSchema-instance"); 
			changeRootElem.addNamespaceDeclaration(xsAttNamespace);
			changeRootElem.setAttribute("schemaLocation",XML_LOCATION_CHANGE_NAMESPACE,xsAttNamespace);
			xmlExprDoc.setRootElement(changeRootElem);
		
			Element expElem = new Element(XML_EXPRESSION_ELEM, nameSpace);
			changeRootElem.addContent(expElem);
		    Element contextElem = null;
            Element seriesElement = null; 
            Element treeElement = null; 
            Element rootElem = null; 
			
            contextElem = new Element(XML_CONTEXT_ELEM, nameSpace);
			  
            // HolderType takes the model's actual type, not the fixed "Model" used by the other
            // builders.
            contextElem.setAttribute(XML_HOLDERTYPE_ATTRIBUTE,(String) modelMap.get("type"));
            contextElem.setAttribute(XML_HOLDERNAME_ATTRIBUTE,(String) modelMap.get("name"));
            expElem.addContent(contextElem);
            
            Iterator itrObjIDs         =   null;
            // The series kind is chosen from the first item's type only, and all items are written
            // into that one TreeSeries.
            String busType = (String) ((Map) mlBusObjIDs.get(0)).get("type");
            if(mxType.isOfParentType(context, busType, SERIES_TYPE_PRODUCTS))
            {
				seriesElement  = new Element(XML_TREESERIES_ELEM, nameSpace);
    	  		seriesElement.setAttribute(XML_TYPE_ATTRIBUTE,XML_TREESERIES_TYPE_PRODUCT);
    	  		seriesElement.setAttribute(XML_NAME_ATTRIBUTE,(String) modelMap.get("name"));

            }else if(mxType.isOfParentType(context, busType, SERIES_TYPE_MANUFACTURING_PLAN))
            {
				seriesElement  = new Element(XML_TREESERIES_ELEM, nameSpace);
    	  		seriesElement.setAttribute(XML_TYPE_ATTRIBUTE,XML_TREESERIES_TYPE_MP);
    	  		seriesElement.setAttribute(XML_NAME_ATTRIBUTE,(String) modelMap.get("name"));

            }
            
            // For other item types only the Context element is written.
            if(seriesElement!=null){
				contextElem.addContent(seriesElement);
              	
              	itrObjIDs    =   mlBusObjIDs.iterator();
              	while(itrObjIDs.hasNext())
                {
              		itemSpecificMap = (Map) itrObjIDs.next();
              		if(itemSpecificMap != null && !itemSpecificMap.isEmpty()){
                      		  treeElement = new Element(XML_TREE_ELEM,nameSpace);
	              	  		  seriesElement.addContent(treeElement);
							  rootElem  = new Element(XML_ROOT_TEXT_ELEM, nameSpace);
	              	  		  rootElem.setAttribute(XML_NAME_ATTRIBUTE,(String) itemSpecificMap.get("name"));
	              	  		  rootElem.setAttribute(XML_REVISION_ATTRIBUTE,(String) itemSpecificMap.get("revision"));
	              	  		  rootElem.setAttribute(XML_TYPE_ATTRIBUTE,(String) itemSpecificMap.get("type"));
	              	  		  treeElement.addContent(rootElem);
              	    	}
              	}
        	}
             	
            XMLOutputter outputter = new XMLOutputter();
            xmlForChangeOperands   =  outputter.outputString(xmlExprDoc);
        }
		 }
	    	 catch (Exception ex) {
	    		 throw ex;   
	    	 }
       return xmlForChangeOperands;
    }
  
  void setDictionry(StringList dicList) {

	  this._expressionDictionary = dicList;

  }
	StringList getDictionry() {
		return this._expressionDictionary;
	}
	
	  
  private Element findParentContextElement(Context context, Element childElement) throws Exception
  {
  	// Returns the nearest Context ancestor, or null if there is none. The element itself is not
  	// checked.
  	Element parentElem = childElement.getParentElement();
  	boolean bFound = false;
  	String nodeName="";
  	while (parentElem != null) {
  		if (bFound) break;
  	   nodeName = parentElem.getName();
  	   if (XML_CONTEXT_ELEM.equals(nodeName)) {
  	   	bFound = true;
  	   	break;
  	   }
  	   parentElem= parentElem.getParentElement();
  	}
  	if (!bFound) parentElem = null;
  	return parentElem;
  }
  
    
  void setUsageDataMap(Map mapUsageDataMap) {

	  this._usageDataMap = mapUsageDataMap;
  }

  Map getUsageDataMap() {
  	  return this._usageDataMap;
  }

  
  
  protected StringList getDictionaryXML(Context context) throws Exception
  {
    // When no dictionary is set, one is generated from the contexts of getEffectivityContexts and
    // the collected criteria types. The result is added to the current list object and stored.
    StringList dictionaryList = getDictionry();
    if ((dictionaryList == null) || (dictionaryList.isEmpty()))
    {
      Set configurationContextIds = getEffectivityContexts(context).keySet();
      List selectedModelList = new StringList();
      for (Iterator i$ = configurationContextIds.iterator(); i$.hasNext();)
      {
    	String physId = (String)i$.next();
        selectedModelList.add(physId);
      }
      StringList searchTypes = new StringList();
      if ((_criteriaTypes != null) && (!_criteriaTypes.isEmpty()))
      {
    	  for (Iterator i$ = _criteriaTypes.iterator(); i$.hasNext();)
          {
    		  String critType = (String)i$.next();
    		  searchTypes.add(critType);
          }
      }
      dictionaryList.addAll((Collection) ConfigEngineServices.generateExpressionContext(context, selectedModelList, searchTypes).listDictionaries);
      setDictionry(dictionaryList);
    }
    return dictionaryList;
  }
  
  String getCfgChangeXMLExpression(Context context)
		      throws Exception {
		Map mapCfgChangeExpr = new HashMap();
		// getXML reuses _rootDocument, so the change root is produced only when this is the first
		// getXML call on the instance. An empty expression gives "".
		Map mapXML = getXML(context,false,false,true);
		String cfgChangeXMLExpression = "";
	      mapCfgChangeExpr = new HashMap();
		try {
		     if(isLocalNotNull((String)mapXML.get(XML_EXPRESSION))){
		    	  cfgChangeXMLExpression = (String)mapXML.get(XML_EXPRESSION);
		     }else{
		    	 cfgChangeXMLExpression = "";
		     }
	      }catch (Exception ex) {
	      throw new FrameworkException(ex.getMessage());
	    }
	return cfgChangeXMLExpression;
  }
}
