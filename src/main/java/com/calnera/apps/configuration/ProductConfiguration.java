package com.calnera.apps.configuration;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.productline.ProductLineUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.xml.transform.Templates;
import matrix.db.Context;
import matrix.util.StringList;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.productline.ProductLineCommon;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Collection;
import java.util.Set;
import matrix.util.MatrixException;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.transform.JDOMSource;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import com.calnera.apps.domain.util.DecoratedOid;
import matrix.db.BusinessObject;
import com.lanvebex.enovia.governance.modeler.GovernanceModelerCommon;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineConstants;
import com.calnera.jdom.xpath.XPath;
import matrix.db.JPO;
import com.lanvebex.enovia.partmanagement.modeler.util.PartMgtUtil;
import com.calnera.apps.common.Person;
import matrix.db.Policy;
import matrix.db.RelationshipType;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.util.MxXMLUtils;
import com.lanvebex.enovia.bom.modeler.util.BOMMgtUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import matrix.db.BusinessObjectWithSelect;
import com.calnera.apps.effectivity.EffectivityFramework;
import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;
import java.util.LinkedHashSet;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import org.w3c.dom.Attr;
import com.lanvebex.vplm.config.services.ConfigFilterBinaryServices;
import java.text.SimpleDateFormat;

public class ProductConfiguration extends DomainObject {

	private static final String FTRPRODUCTCONFIG = "FTRPRODUCTCONFIG";

	private List<IProductConfigurationFeature> _configurationFeatureStructure = new LinkedList<IProductConfigurationFeature>();

	private List<IProductConfigurationFeature> _logicalFeatureStructure = new Vector<IProductConfigurationFeature>();
	private Map _configurationFeatureIdMap = new HashMap();
	private Map _logicalFeatureIdMap = new HashMap();
	private Map _configurationRelIdMap = new HashMap();
	private Map _logicalRelIdMap = new HashMap();
	private String cachedXML = null;
	/**
	 * A LinkedHashMap keeps the ids in the order they were put in.
	 */
	private Map<String, String> userSelectedIdStatusMap	= new LinkedHashMap();

	protected String _contextId	= null;
	protected MapList inEffectiveSelections				= new MapList();
	
	/**
	 * A LinkedHashMap keeps the rel ids in insertion order.
	 */
	private Map _allfeaturesRelIdMap = new LinkedHashMap();

	public static final String ACTION_PC_CREATE			= "createPC";
	public static final String ACTION_PC_EDIT			= "editPC";
	public static final String ACTION_SELECTED_OPTIONS	= "selectedOptions";
	public static final String ACTION_PC_VIEW			= "viewPC";
	public static final String KEYWORD_DATE				= "Date";

	protected String _Type = ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION;
	protected String _Name = "";
	protected String _Revision = null;
	protected String _Description = null;
	protected String _TopLevelPart = null;
	protected String _Policy = null;
	protected String _Vault = null;
	protected String _Owner = null;
	protected String _SalesIntent = null;
	protected String _DerivedFromId = null;
	protected String _Purpose = null;
	protected String _MarketingName = "";
	protected String _MarketingText = "";
	protected String _parentProductId = "";
	public Vector _connectedFeaturesRelIds = null;
	public Vector _connectedFeaturesIds = null;
	public Vector _selectedOptionsRelId = null;
	protected String _startEffectivity = "";
	protected String _endEffectivity = "";
	private String _userAction = "";

	public static final String VALUE_DESIGN_RULES = "Logical";
	public static final String VALUE_MARKETING_RULES = "Configuration";
	public static final String SELECT_PHYSICALID = "physicalid";
	/**
	 * Rules are evaluated as "Configuration" rules unless this is changed to VALUE_DESIGN_RULES.
	 */
	private String _ruleEvaluationType = VALUE_MARKETING_RULES;
	
	private Vector _BCRRulesList = new Vector();
	private Vector _MPRRulesList = new Vector();
	private Vector _fixedResourceRulesList = new Vector();
	private Vector _inclusionrulesList = new Vector();
	private Vector _ruleExtensionList = new Vector();
	private Vector _ruleExtensionConflicts = new Vector();
	private Vector _inclusionRuleViolations = new Vector();
	private Vector _vecLastOptionSeelcted = new Vector();
	private ArrayList _ruleViolationList = new ArrayList();
	
	protected IProductConfigurationFeature _contextObjectNode = null;

	public static final String INTERACTIVE_MODE = "INTERACTIVE_MODE";
	public static final String NONINTERACTIVE_MODE = "NONINTERACTIVE_MODE";

	private boolean _evaluateRules = true;
	private boolean _enableAutoSelection = true;
	private boolean _isInteractive = true;

	protected static final String STR_YES = "Yes";
	protected static final String STR_NO = "No";

	private String _BOMXML = "";

	public MapList _SelectedOptions = null;

	protected Vector _selectedFeatures = new Vector();

	protected StringList _CONFIGFEATURESTypes = null;
	protected StringList _ConfigFeatureTypes = null;
	protected StringList _LogicalFeatureTypes = null;
	protected StringList _ConfigOptionTypes = null;
	protected StringList _ProductTypes = null;
	protected StringList _LogicalStructureRelTypes = null;
	Map _parentIdsMap = new HashMap();
	Templates _cachedXSLT = null;

	protected static final String FTR_PC_XSLT_CACHE = "FTR_PC_XSLT_CACHE";
	protected Map _physicalIdMapping = new LinkedHashMap();
	private ScriptEngine _se = null;

	public String _MPREvaluatedListElem = "";

	/**
	 * These selects go from the configuration over Selected Options to the relationship it points
	 * at (torel), then read that relationship, its attributes, or its ends.
	 */
	public static final String SELECT_SO_TOREL_TOID = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].torel.to.id";
	public static final String SELECT_SO_TOREL_TOTYPE = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].torel.to.type";
	public static final String SELECT_SO_TOREL_TOREVISION = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.to.revision";
	public static final String SELECT_SO_TOREL_TONAME = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].torel.to.name";
	public static final String SELECT_SO_TOREL_TOPHYID = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].torel.to.physicalid";
	public static final String SELECT_SO_ATTR_QUANTITY = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].attribute[" + ConfigurationConstants.ATTRIBUTE_QUANTITY + "]";
	public static final String SELECT_SO_ATTR_KEYINVAL = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].attribute[" + ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE + "]";
	public static final String SELECT_SO_ATTR_FINDNUMBER = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].attribute["
			+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER + "]";
	public static final String SELECT_SO_ID = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].id[connection]";
	public static final String SELECT_SO_TOREL_ATTR_QUANTITY = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.attribute["
			+ ConfigurationConstants.ATTRIBUTE_QUANTITY + "]";
	public static final String SELECT_SO_TOREL_ATTR_FINDNUMBER = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.attribute["
			+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER + "]";
	public static final String SELECT_SO_TOREL_ATTR_FORCEPARTREUSE = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.attribute["
			+ ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE + "]";
	public static final String SELECT_SO_TOREL_ATTR_USAGE = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.attribute["
			+ ConfigurationConstants.ATTRIBUTE_USAGE + "]";
	public static final String SELECT_SO_TOREL_ATTR_CONFIGURATIONSELECTIONCRITERIA = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.attribute["
			+ ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA + "]";
	public static final String SELECT_SO_TOREL_TOATTR_KEYINTYPE = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.to.attribute["
			+ ConfigurationConstants.ATTRIBUTE_KEY_IN_TYPE + "]";
	public static final String SELECT_SO_TOREL_ID = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].torel.id";
	public static final String SELECT_SO_TOREL_TYPE = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].torel.type";
	public static final String SELECT_SO_TOREL_PHYID = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].torel.physicalid";
	public static final String SELECT_SO_OBJECTID = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].id";
	public static final String SELECT_SO_TOREL_FROMNAME = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].torel.from.name";
	public static final String SELECT_SO_TOREL_FROMREVISION = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.from.revision";
	public static final String SELECT_SO_TOREL_FROMPHYID = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.from.physicalid";
	public static final String SELECT_SO_TOREL_FROMTYPE = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
			+ "].torel.from.type";
	public static final String SELECT_SO_TOREL_FROMLOGICALID = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.from.logicalid";
	public static final String SELECT_SO_TOREL_TOLOGICALID = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.to.logicalid";
	public static final String SELECT_VALIDCONTXT = "tomid[" + ConfigurationConstants.RELATIONSHIP_VALID_CONTEXT
			+ "].fromrel.from.id";
	public static final String SELECT_INVALIDCONTXT = "tomid[" + ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT
			+ "].fromrel.from.id";
	public static final String SELECT_SO_ATTR_CONFIG_SELECTION_STATUS = "from["
			+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].attribute["
			+ ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS + "]";

	public String _MILESTONE = null;

	protected String _solverType = "NonSAT";

	private boolean _isBOMXML_EMPTY = true;

	public String get_MILESTONE() {
		return _MILESTONE;
	}

	public void set_MILESTONE(String _milestone) {
		_MILESTONE = _milestone;
	}

	public void setMPREvaluatedListElem(String _MPREvalutedListElem) {
		_MPREvaluatedListElem = _MPREvalutedListElem;
	}

	public String getMPREvaluatedListElem() {
		return _MPREvaluatedListElem;
	}

	public String _basePrice = "";

	private boolean _selectedOptionsModified	= false;
	StringList _sLstModifiedFeatures			= new StringList();

	private static final String XML_ROOT_ELEM = "<EngineeringBOM></EngineeringBOM>";
	protected static final String STR_EMPTY = "";
	protected static final String STR_ATTRIBUTE_OPEN_BRACE = "attribute[";
	protected static final String EXPRESSION_CLOSE = "]";
	protected static final String STR_TRUE = "TRUE";
	protected static final String STR_FALSE = "FALSE";
	protected static final String AND = "AND";
	protected static final String OR = "OR";
	protected static final String NOT = "NOT";
	private static final char OPEN_BRACE = '(';
	private static final char CLOSE_BRACE = ')';

	/**
	 *
	 * @return StringList Object
	 * @throws Exception
	 */
	public StringList getCONFIGFEATURESTypes(Context context) throws Exception {
		try {
			// The list is resolved once per instance, and later calls return it without using
			// their context argument. If the lookup fails, only the message is kept and the field
			// stays null, so the next call tries again.
			if (_CONFIGFEATURESTypes == null) {
				_CONFIGFEATURESTypes = ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}

		return _CONFIGFEATURESTypes;
	}

	/**
	 *
	 * @return StringList Object
	 * @throws Exception
	 */
	public StringList getConfigFeatureTypes(Context context) throws Exception {
		try {
			if (_ConfigFeatureTypes == null) {
				_ConfigFeatureTypes = ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_CONFIGURATION_FEATURE);
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}

		return _ConfigFeatureTypes;
	}

	/**
	 *
	 * @return StringList Object
	 * @throws Exception
	 */
	public StringList getLogicalFeatureTypes(Context context) throws Exception {
		try {
			if (_LogicalFeatureTypes == null) {
				_LogicalFeatureTypes = ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}

		return _LogicalFeatureTypes;
	}

	/**
	 * 
	 * @return StringList Object
	 * @throws Exception
	 */
	public StringList getProductTypes(Context context) throws Exception {
		try {
			if(_ProductTypes == null) {
				_ProductTypes = ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_PRODUCTS);
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}

		return _ProductTypes;
	}

	/**
	 *
	 * @return StringList Object
	 * @throws Exception
	 */
	public StringList getConfigOptionTypes(Context context) throws Exception {
		try {
			if (_ConfigOptionTypes == null) {
				_ConfigOptionTypes = ProductLineUtil.getChildTypesIncludingSelf(context, ConfigurationConstants.TYPE_CONFIGURATION_OPTION);
			}
		}
		catch (Exception e) {
			throw new Exception(e.getMessage());
		}

		return _ConfigOptionTypes;
	}

	/**
	 *
	 * @return StringList Object
	 * @throws Exception
	 */
	public StringList getLogicalStructureRelTypes(Context context) throws Exception {
		try {
			if (_LogicalStructureRelTypes == null) {
				_LogicalStructureRelTypes = ProductLineUtil.getChildrenRelTypes(context, ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}

		return _LogicalStructureRelTypes;
	}

	public ScriptEngine getScriptEngine() throws FrameworkException {
		// getEngineByName returns null when no JavaScript engine is registered. In that case _se
		// stays null, and every call repeats the lookup and returns null.
		if (_se == null) {
			try {
				_se = new ScriptEngineManager().getEngineByName("JavaScript");

			} catch (Exception e) {
				e.printStackTrace();
				throw new FrameworkException(e.getMessage());
			}
		}
		return _se;
	}

	/* Constructors */
	public ProductConfiguration(String mode) {
		// mode must not be null. Any value other than INTERACTIVE_MODE selects non-interactive
		// mode.
		if (mode.equals(INTERACTIVE_MODE)) {
			_isInteractive = true;
		} else {
			_isInteractive = false;
		}

	}

	/**
	 * @param id     : The context object.
	 * @param mode   :String interactiveMode And nonInteractiveMode.
	 *               default mode is interactive mode
	 */

	public ProductConfiguration(String id,String mode) throws Exception {
		super(id);

		// Same rule as the single-argument constructor: mode must not be null, and anything but
		// INTERACTIVE_MODE means non-interactive.
		if (mode.equals(INTERACTIVE_MODE)) {
			_isInteractive = true;
		} else {
			_isInteractive = false;
		}

	}

	/**
	 * Leaves _isInteractive at its field default of true.
	 */
	public  ProductConfiguration() throws Exception {

	}

	/**
	 * This method builds the logical feature structure of the given product variant.
	 * @param context
	 * @param productId
	 * @param includeBooleanRules
	 * @throws Exception
	 */
	private MapList getLogicalFeatureStructureForProductVariant(Context context, String productId, boolean includeBooleanRules ) throws Exception {
		MapList structureList = new MapList();
		StringBuffer relTypes = new StringBuffer();
		StringBuffer typeWhere = new StringBuffer();

		relTypes.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);

		if(includeBooleanRules){
			relTypes.append(",");
			relTypes.append(ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE);
		}
		// Non-rule objects always pass. Compatibility rules pass only when their classification is
		// "Logical", the same literal as VALUE_DESIGN_RULES. Without includeBooleanRules the
		// clause stays empty and no object filter applies.
		if (includeBooleanRules){
            typeWhere.append("(type !=\"" +ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);
            typeWhere.append("\" || (");
        	typeWhere.append("type == \"");
        	typeWhere.append(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);
            typeWhere.append("\" && attribute[");
	    	typeWhere.append(ConfigurationConstants.ATTRIBUTE_RULE_CLASSIFICATION);
	    	typeWhere.append("]== \"Logical\" ))");
		}

		String filterName = "";

		StringBuffer objTypes = new StringBuffer();
		objTypes.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
		objTypes.append(",");
		objTypes.append(ConfigurationConstants.TYPE_PRODUCTS);
		objTypes.append(",");
		objTypes.append(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);

		// Feature selects and rule selects are merged because one expansion returns both kinds of
		// row.
		StringList objAttributeListForLogical = getObjAttributeListForLogical();
		objAttributeListForLogical.addAll((matrix.util.List) getRuleObjAttributeList());
		StringList relAttributeList = getRelAttributeList();
		// Adds each row's relationship type, so callers can tell structure rows from rule rows.
		relAttributeList.add("type[connection]");
        // The compiled filter is read from this configuration, not from the product or variant
        // that is expanded.
        String compiledFilter = this.getInfo(context, ConfigurationConstants.SELECT_ATTRIBUTE_FILTER_COMPILED_FORM);
		try{

			DomainObject productObject = null;
			// With a null productId nothing is expanded, and an empty MapList is returned.
			if(productId != null) {
				productObject = DomainObject.newInstance(context, productId);
				StringList selects = new StringList();
				// Ids at the to end of the product's feature list relationships become featureIds,
				// which decide which feature rows survive the filter below.
				String SELECT_TORELATIONSHIP_TO_IDS = "from[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST + "].torel.to.id";
				selects.add(SELECT_TORELATIONSHIP_TO_IDS);
				StringList relSelects = new StringList();
				relSelects.add(SELECT_TORELATIONSHIP_TO_IDS);
				String TORELATIONSHIP_VALID_RULES = "from["+ ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST + "].torel.id";
				selects.add(TORELATIONSHIP_VALID_RULES);
				relSelects.add(TORELATIONSHIP_VALID_RULES);
                // The variant context is the object on the from side of Product Version. The
                // structure is expanded from that object, not from the product.
                String PRODUCT_VARIANT_CONTEXT_IDS = "to["+ ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION + "].from.id";
                selects.add(PRODUCT_VARIANT_CONTEXT_IDS);

				Map productInfo = productObject.getInfo(context,selects,relSelects);

				String variantContextId = "";

				StringList featureIds = new StringList();
				if(productInfo != null && !productInfo.isEmpty()) {

					// Each pass reads the same two keys, so the loop has the effect of a single
					// read. When productInfo is empty, featureIds stays empty and every non-rule
					// row is removed below.
					for(int i = 0; i < productInfo.size(); i++){
                        variantContextId =  (String) productInfo.get(PRODUCT_VARIANT_CONTEXT_IDS);
						Object featureObtained = productInfo.get(SELECT_TORELATIONSHIP_TO_IDS);
						featureIds = ConfigurationUtil.convertObjToStringList(context, featureObtained);
					}
				}
                DomainObject variantObject = DomainObject.newInstance(context, variantContextId);
                structureList = variantObject.getRelatedObjects (context,										/*  context      */
                        relTypes.toString(),									/* relationship pattern       */
                        objTypes.toString(),								/* object pattern       */
                        objAttributeListForLogical,          	/* object selects        */
                        relAttributeList,         				/* relationship selects        */
                        false,										/* to direction        */
                        true,										/* from direction        */
                        (short) 0,									/* recursion level        */
                        typeWhere.toString(),										/* object where clause        */
                        null,										/* relationship where clause        */
                        (short) 0,
                        true,
                        false,
                        (short) 1000,
                        null,
                        null,
                        null,
                        "",
                        compiledFilter,								/* compiled filter        */
                        (short) 1);
                StringList ruleIds = new StringList();
                // Expansion starts at the variant context, so it can return features that are not
                // in this product's feature list. Non-rule rows are kept only when their id is one
                // of this product's feature ids. Rule rows are always kept here and go on to the
                // id check below.
                for(Iterator iterator = structureList.iterator(); iterator.hasNext();)
                {
                	Map map = ((Map) (iterator.next()));
                	String objId = (String)map.get("id");
                	String objType = (String)map.get("type");
                	if(objType.equalsIgnoreCase(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE)){}
                	else if(featureIds.contains(objId)){}
                	else
                		iterator.remove();
                	if(objType.equalsIgnoreCase(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE)) {
                		Object ruleIdsObj = map.get("to[" + ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE + "].from.id");
                		if( ruleIdsObj instanceof  StringList){
                			ruleIds = (StringList) ruleIdsObj;
                		}
                		else if(ruleIdsObj instanceof  String){
                			ruleIds = new StringList((String)ruleIdsObj);
                		}

                		// a rule is dropped once, as soon as one of its ids is outside the valid context
                		for (Object ruleId : ruleIds) {
                			// A rule whose ids include the variant context id is also dropped. Ids
                			// of this product or of its features let the check move on to the next
                			// id. The break matters because a second Iterator.remove() on the same
                			// row would throw IllegalStateException.
                			if(variantContextId.equals((String)ruleId)){iterator.remove(); break;}
                			else if (featureIds.contains((String)ruleId)) {}
                			else if (productId.equals((String)ruleId)) {}
                			else {iterator.remove(); break;}
                		}
                	}	
                }
                
                // Rules attached directly to the product are added after filtering, so they are
                // never checked against the variant's ids. They also skip the compiled filter,
                // because only the first expansion is given it.
                if(includeBooleanRules) {
                	structureList.addAll(productObject.getRelatedObjects(context, 										/*  context      */
    						relTypes.toString(),								/* relationship pattern       */
    						ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE,								/* object pattern       */
    						objAttributeListForLogical,          				/* object selects        */
    						relAttributeList,         					/* relationship selects        */
    						false,										/* to direction        */
    						true,										/* from direction        */
    						(short) 0,									/* recursion level        */
    						typeWhere.toString(),										/* object where clause        */
    						null,										/* relationship where clause        */
    						0));
                }
			}
         }catch(Exception ex){
            // Any failure in the block, including a failed lookup or expansion, reaches the caller
            // as a FrameworkException.
            throw new FrameworkException(ex);
        }
        finally {
        	if ("".equals(filterName) == false) {
        		releaseConfigFilter(context, filterName);
        	}
        }
		return structureList;
    }

    /**
     * This method builds feature structure with expandAll flag
     * @param context
     * @param contextId
     * @param expandRules
     * @param expandAll
     * @throws Exception
     */
    private MapList loadStructure(Context context, String contextId, boolean expandRules, boolean expandAll) throws Exception {
		StringBuffer relTypes = new StringBuffer();
		StringBuffer typeNames = new StringBuffer();
		Component contextObject = getContextObject(context, contextId);
		StringList objAttributeList  = getObjAttributeList();
		objAttributeList.addAll((matrix.util.List) getRuleObjAttributeList());
		StringList relAttributeList = getRelAttributeList();

		relTypes.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
		relTypes.append(",");
		relTypes.append(ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE);
		relTypes.append(",");
		relTypes.append(ConfigurationConstants.RELATIONSHIP_MARKETING_PREFERENCE);
		relTypes.append(",");
		relTypes.append(ConfigurationConstants.RELATIONSHIP_RESOURCE_LIMIT);

		typeNames.append(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
		typeNames.append(",");
		typeNames.append(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);
		typeNames.append(",");
		typeNames.append(ConfigurationConstants.TYPE_MARKETING_PREFERENCE);
		typeNames.append(",");
		typeNames.append(ConfigurationConstants.TYPE_FIXED_RESOURCE);

		StringBuffer objWhere = new StringBuffer();

		MapList objectStructure;

		// Only these two actions expand with no where clauses. Every other action value may get
		// the product variant rel where clause.
		if(!getUserAction().equalsIgnoreCase(ACTION_SELECTED_OPTIONS) && !getUserAction().equalsIgnoreCase(ACTION_PC_VIEW)) {
			String filterName = "";
			StringBuffer objWhereTemp = new StringBuffer();
			// product variants restrict the expansion by the configuration rel where clause
			if(!(UIUtil.isNullOrEmpty(_parentProductId)) && (new DomainObject(_parentProductId).isKindOf(context, ConfigurationConstants.TYPE_PRODUCT_VARIANT))) {
				objWhereTemp = getProductConfigurationRelWhereClause(context);
			}
			DomainObject contextDomain = (DomainObject) contextObject;
			objectStructure = (new ConfigurationUtil(contextDomain )).getObjectStructure(context, 		// context,
					typeNames.toString(),     						// object types,
					relTypes.toString(),  							// rel types,
					objAttributeList,      							// object selects list,
					relAttributeList,           					// rel selects list,
					false, 											// to direction,
					true, 											// from direction,
					0, 												// interval,
					0,												// object limit,
					objWhere.toString(), 			// Object where Clause
					objWhereTemp.toString(), 											// rel where Clause
					(short) -1, filterName);								// expansion level
        } else{
			String filterName = "";
			DomainObject contextDomain = (DomainObject) contextObject;
			objectStructure = (new ConfigurationUtil(contextDomain)).getObjectStructure(context, 		// context,
												typeNames.toString(),     						// object types,
												relTypes.toString(),  							// rel types,
												objAttributeList,      							// object selects list,
												relAttributeList,           					// rel selects list,
												false, 											// to direction,
												true, 											// from direction,
												0, 												// interval,
												0,												// object limit,
												null, 			// Object where Clause
												null, 											// rel where Clause
												(short) -1, filterName);									// expansion level
        }

 		return objectStructure;
    }


	public MapList getLogicalFeatureStructure(Context context, String objectId,boolean evaluate) throws Exception
	{
		MapList mlNewLogicalStructureFeatures = new MapList();
		Component compObject = getContextObject(context,objectId);

		// Product variants use their own query, and the patterns below are not built.
		if(compObject instanceof ProductVariant){
			return getLogicalFeatureStructureForProductVariant(context, objectId, evaluate);
		}

		StringBuffer objectWhereClause = new StringBuffer();
		// When evaluating, Boolean compatibility rules are kept only if classified "Logical";
		// other types pass. Without evaluation the where clause stays empty and rules are not in
		// either pattern.
		if (evaluate)
		{
			objectWhereClause.append("(type !=\"");
			objectWhereClause.append(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);
			objectWhereClause.append("\"");
			objectWhereClause.append(" || (");
			objectWhereClause.append("type == \"");
			objectWhereClause.append(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);
			objectWhereClause.append("\"");
			objectWhereClause.append(" && attribute[");
			objectWhereClause.append(ConfigurationConstants.ATTRIBUTE_RULE_CLASSIFICATION);
			objectWhereClause.append("]== \"Logical\" ))");
		}

		StringBuffer relPattern = new StringBuffer(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);

		if (evaluate)
		{
			relPattern.append(",");
			relPattern.append(ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE);
		}

		StringBuffer objPattern = new StringBuffer();
		objPattern.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
		objPattern.append(",");
		objPattern.append(ConfigurationConstants.TYPE_PRODUCTS);
		if (evaluate)
		{
			objPattern.append(",");
			objPattern.append(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);
		}

		StringList busSelect = ProductConfiguration.getObjAttributeListForLogical();
		busSelect.addAll(ProductConfiguration.getRuleObjAttributeList());

		StringList relSelect = new StringList("id[connection]");
		relSelect.add("type[connection]");
		relSelect.add("from.id[connection]");

		// The compiled filter is read from this product configuration, not from the context
		// object.
		String attrfilter = getInfo(context, ConfigurationConstants.SELECT_ATTRIBUTE_FILTER_COMPILED_FORM);

		ConfigurationUtil cfgUtil;
		cfgUtil = new ConfigurationUtil((DomainObject) compObject);

		mlNewLogicalStructureFeatures.addAll(cfgUtil.getObjectStructure(context, objPattern.toString(),relPattern.toString() , busSelect, relSelect, false, true, 0, 0, objectWhereClause.toString(), null, (short) -1,attrfilter));

		return mlNewLogicalStructureFeatures;
	}


	public void loadContextStructure(Context context, String objectId, String parentProductId) throws Exception
	{
		// An id rejected by isNotNull returns before any transaction starts, and the loaded state
		// is left as it was.
		if (!ProductLineCommon.isNotNull(objectId))
		{
			return;
		}

		try
		{
			ContextUtil.startTransaction(context, false);
			boolean evaluate = evaluateRules();
			// Rule evaluation is off while the structure is built. The caller's setting is
			// restored just before commit.
			setEvaluateRulesFlag(false);
			Component compObject = getContextObject(context,objectId);
			_contextId = objectId;
			// With no parent, or a parent equal to the context, the context becomes the parent
			// only if it is a Product. A different parent is taken only if it is a kind of
			// Products. Otherwise the current parent id stays.
			if (!ProductLineCommon.isNotNull(parentProductId) || parentProductId.equals(_contextId))
			{
				if (compObject instanceof Product)
				{
					_parentProductId = objectId;
				}
			}
			else
			{
				if ((new DomainObject(parentProductId)).isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS))
				{
					_parentProductId = parentProductId;
				}
			}
			MapList structureList = loadStructure(context, objectId, true, true);
			populateFeatures(context, structureList);
			populateContextObject(context);
			populateRules(context, structureList);
			setBasePrice(context, objectId);
			// An empty configuration structure fails the load. The throw is inside the try, so the
			// transaction is aborted.
			if (_configurationFeatureStructure.size() == 0)
			{
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Alert.NoConfigurationFeaturess", context.getSession().getLanguage()));
			}
			setEvaluateRulesFlag(evaluate);
			ContextUtil.commitTransaction(context);
		}
		catch (Exception excep)
		{
			ContextUtil.abortTransaction(context);
			// Only the message is kept; the original exception is not attached.
			throw new FrameworkException(excep.getMessage());
		}
	}


	public void loadContextLogicalStructure(Context context, String objectId, String parentProductId) throws Exception
	{
		MapList structureList = new MapList();

		if (!ProductLineCommon.isNotNull(objectId))
		{
			return;
		}

		try
		{
			ContextUtil.startTransaction(context, false);
			boolean evaluate = evaluateRules();

			setEvaluateRulesFlag(false);
			Component compObject = getContextObject(context,objectId);
			_contextId = objectId;
			if (parentProductId == null || parentProductId.isEmpty() || parentProductId.equals(_contextId))
			{
				if (compObject instanceof Product)
				{
					_parentProductId = objectId;
				}
			}
			else
			{
				if ((new DomainObject(parentProductId)).isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS))
				{
					_parentProductId = parentProductId;
				}
			}

			structureList = getLogicalFeatureStructure(context, objectId, true);
			// When the user action is "selectedOptions" (any case), the already selected
			// configuration features are left out.
			if(!"selectedOptions".equalsIgnoreCase(getUserAction())) {
				MapList selectedFeatures = this.getSelectedConfigFeatures(context, objectId, getId(context));
				structureList.addAll(selectedFeatures);
			}

			populateFeatures(context, structureList);
			// In the logical load every feature found is marked selected.
			selectAllFeatures(context);
			populateContextObject(context);
			populateRules(context, structureList);
			setEvaluateRulesFlag(evaluate);

			ContextUtil.commitTransaction(context);
		}
		catch (Exception excep)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(excep.getMessage());
		}
	}


	private void selectAllFeatures(Context context) throws FrameworkException {
		try{
			Map featuresMap = new HashMap();
			featuresMap.putAll(_configurationRelIdMap);
			// If a relationship id is in both maps, the logical feature overwrites the
			// configuration one and is the one selected.
			featuresMap.putAll(_logicalRelIdMap);
			for(Object relId : featuresMap.keySet()){
				IProductConfigurationFeature feature = (IProductConfigurationFeature) featuresMap.get(relId);
				feature.selectFeature(true);
			}
		}
		catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}


	private void setBasePrice(Context context,String objectId) throws Exception {
		DomainObject dooContextObject = DomainObject.newInstance(context, objectId);

		if(dooContextObject.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS)){
			_basePrice = dooContextObject.getInfo(context, "attribute["+ ConfigurationConstants.ATTRIBUTE_BASE_PRICE +"]");
		} else {
			_basePrice = "0.0";
		}
	}


	public Component getContextObject(Context context,String objectId) throws Exception
	{
		Component component = null;
		DomainObject domainObject = DomainObject.newInstance(context, objectId);

		// The first matching kind wins, so Product Variant is checked before the broader kinds.
		// Returns null if none match.
		if(domainObject.isKindOf(context, ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
			component = new ProductVariant(objectId);
		} else if(domainObject.isKindOf(context, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES)){
			component = new ComponentFeature(objectId);
		} else if(domainObject.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS)){
			component = new Product(objectId);
		}

		return component;
	}


	public void initContext(Context context) throws Exception
	{
		StringList objSelect = new StringList();
		objSelect.add("id");
		StringList relSelect = new StringList();
		relSelect.add("id[connection]");
		relSelect.add("name[connection]");

		StringBuffer relPattern = new StringBuffer(20);
		relPattern.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
		relPattern.append(",");
		relPattern.append(ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION);

		StringBuffer objPattern = new StringBuffer(20);
		objPattern.append(ConfigurationConstants.TYPE_PRODUCTS);
		objPattern.append(",");
		objPattern.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);

		String typePattern = objPattern.toString();
		String relationPattern = relPattern.toString();
		boolean getTo = true;
		boolean getFrom = false;
		short recurseToLevel = 1;
		String objectWhereClause = null;
		String relationshipWhereClause = null;
		String productConfigurationId = "";
		String parentProductId = "";
		// One level only, following the two relationships into this object.
		MapList branchResults = getRelatedObjects(context, relationPattern.toString(), typePattern.toString(), objSelect, relSelect, getTo, getFrom, recurseToLevel, objectWhereClause, relationshipWhereClause, 0);
		if (!branchResults.isEmpty())
		{
			// If several rows share a relationship name, the last one read wins.
			for (Object branchId : branchResults)
			{
				String relName = (String) ((Hashtable) branchId).get("name[connection]");
				if (ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION.equalsIgnoreCase(relName))
				{
					productConfigurationId = (String) ((Hashtable) branchId).get("id");
				}
				if (ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION.equalsIgnoreCase(relName))
				{
					parentProductId = (String) ((Hashtable) branchId).get("id");
				}
			}
		}

		StringList productSelect = new StringList();
		productSelect.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_START_EFFECTIVITY + "]");
		productSelect.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_END_EFFECTIVITY + "]");
		Map mapStartDate = getInfo(context, productSelect);
		String startDate = (String) mapStartDate.get("attribute[" + ConfigurationConstants.ATTRIBUTE_START_EFFECTIVITY + "]");
		// Only start effectivity is applied. The "editPC" caller makes the stored value go through
		// display formatting first.
		setStartEffectivity(context, startDate, "editPC");
		setContextId(productConfigurationId);
		// Without a feature parent, the parent product falls back to the object reached over the
		// Product Configuration relationship.
		if (parentProductId == null || parentProductId.equalsIgnoreCase(""))
		{
			parentProductId = productConfigurationId;
		}
		setParentProductId(parentProductId);
	}


	public void setDetails(Context context, String name, String revision, String description, String topLevelPart, String derivedFromId, String policy, String vault, String owner, String salesIntent, String purpose)
	{
		_Name = name;
		_Revision = revision;
		_Description = description;
		_DerivedFromId = derivedFromId;
		_Policy = policy;
		_Vault = vault;
		_Owner = owner;
		_SalesIntent = salesIntent;
		_Purpose = purpose;
		_TopLevelPart = topLevelPart;
	}


	public void setName(String name)
	{
		_Name = name;
	}


	public String getMarketingName()
	{
		// A null or empty marketing name falls back to the object name.
		if (_MarketingName == null || _MarketingName.isEmpty())
		{
			return _Name;
		}
		else
		{
			return _MarketingName;
		}
	}


	public boolean isInteractiveMode()
	{
		return _isInteractive;
	}


	public void setMarketingName(String strMarketingName)
	{
		_MarketingName = strMarketingName;
	}


	public String getMarketingText()
	{
		return _MarketingText;
	}


	public String getUserAction()
	{
		return _userAction;
	}


	public void setMarketingText(String strMarketingText)
	{
		_MarketingText = strMarketingText;
	}


	public String getType()
	{
		return _Type;
	}


	public void setRevision(String revision)
	{
		_Revision = revision;
	}


	public void setDescription(String description)
	{
		_Description = description;
	}


	public void setTopLevelPart(String topLevelPartId)
	{
		_TopLevelPart = topLevelPartId;
	}


	public void setPolicy(String policy)
	{
		_Policy = policy;
	}


	public void setVault(String vault)
	{
		_Vault = vault;
	}


	public void setOwner(String owner)
	{
		_Owner = owner;
	}


	public void setSalesIntent(String salesIntent)
	{
		_SalesIntent = salesIntent;
	}


	public void setPurpose(String purpose)
	{
		_Purpose = purpose;
	}


	public void setDerivedFromId(String derivedFromId)
	{
		_DerivedFromId = derivedFromId;
	}


	public void setParentProductId(String productId)
	{
		_parentProductId = productId;
	}


	public void setUserAction(String userAction)
	{
		_userAction = userAction;
	}


	public void setStartEffectivity(Context context, String startEffectivity, String caller) throws Exception
	{
		_startEffectivity = getFormattedDateForEffectivity(context, startEffectivity, caller);
	}


	public void setEndEffectivity(Context context, String endEffectivity, String caller) throws Exception
	{
		_endEffectivity = getFormattedDateForEffectivity(context, endEffectivity, caller);
	}


	private String getFormattedDateForEffectivity(Context context, String effectivityDate, String caller) throws Exception
	{
		String formattedDate = effectivityDate;
		String formattedInputDate = "";
		// A null or empty date gives "", never null.
		if (effectivityDate != null && !effectivityDate.isEmpty())
		{
			Calendar.getInstance(TimeZone.getTimeZone(context.getSession().getTimezone()));
			double clientTZOffset = new Double(16.0 / 3.6E06);
			// Only "editPC" converts the stored value to display form first. Other callers pass a
			// value that goes straight to input formatting.
			if (caller.equalsIgnoreCase("editPC"))
			{
				formattedDate = eMatrixDateFormat.getFormattedDisplayDate(effectivityDate, clientTZOffset, context.getLocale());
			}
			formattedInputDate = eMatrixDateFormat.getFormattedInputDate(context, formattedDate, clientTZOffset, context.getLocale());
		}

		return formattedInputDate;
	}


	public String getDerivedFromId()
	{
		return _DerivedFromId;
	}


	public String getParentProductId()
	{
		return _parentProductId;
	}


	public String getPurpose()
	{
		return _Purpose;
	}


	public String getOwnerName()
	{
		return _Owner;
	}


	public String getSalesIntent()
	{
		return _SalesIntent;
	}


	@Override
	public String getName()
	{
		return _Name;
	}


	public String getDescription()
	{
		return _Description;
	}


	public boolean evaluateRules()
	{
		return _evaluateRules;
	}


	public String getStartEffectivity()
	{
		return _startEffectivity;
	}


	public String getEndEffectivity()
	{
		return _endEffectivity;
	}


	public void setEvaluateRulesFlag(boolean evaluate)
	{
		_evaluateRules = evaluate;
	}


	public String getRuleEvaluationType()
	{
		return _ruleEvaluationType;
	}


	public void setRuleEvaluationType(String type)
	{
		_ruleEvaluationType = type;
	}


	public String create(Context context) throws FrameworkException
	{
		try {
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

		// A one-element array used as an out-parameter. The check fills element 0 with the feature
		// to name in the error.
		IProductConfigurationFeature[] reviewFeatures =  new IProductConfigurationFeature[1];
		String errorMessage ="";
		StringList lstSelectionStateList = new StringList();

		String strLanguage = context.getSession().getLanguage();
			if(!checkRequiredSelectionsDone(context,reviewFeatures,lstSelectionStateList)){
				// A "Key-In" state in the list picks the review message instead of the
				// select-at-least-one message.
				if(reviewFeatures != null && !lstSelectionStateList.contains("Key-In"))
				{
					errorMessage = EnoviaResourceBundle.getProperty(context,
					                                                "Configuration" ,
					                                                "emxProduct.Error.SelectAtleastOne",
					                                                strLanguage) + " "+reviewFeatures[0].getDisplayName();

				}
				else if(reviewFeatures != null && lstSelectionStateList.contains("Key-In"))
				{
					errorMessage = EnoviaResourceBundle.getProperty(context,
					                                                "Configuration" ,
					                                                "emxProduct.Alert.KeyInChanged.ReviewSelections",
					                                                strLanguage) + " "+reviewFeatures[0].getDisplayName();

				}
				throw new FrameworkException(errorMessage);
			}

		try
		{
			// An empty owner is replaced by the current person's name before it is written as
			// Originator.
			if (_Owner.equalsIgnoreCase(""))
			{
				// Get Person Object from Context
				setOwner(context, PersonUtil.getPersonObject(context).getName());
			}
			HashMap attrMap2 = new HashMap();
			attrMap2.put(ConfigurationConstants.ATTRIBUTE_ORIGINATOR, _Owner);
			attrMap2.put(ConfigurationConstants.ATTRIBUTE_MARKETING_NAME, _MarketingName);
			attrMap2.put(ConfigurationConstants.ATTRIBUTE_MARKETING_TEXT, _MarketingText);
			attrMap2.put(ConfigurationConstants.ATTRIBUTE_PRODUCTCONFIGURATION_PURPOSE, _Purpose);
			attrMap2.put(ConfigurationConstants.ATTRIBUTE_START_EFFECTIVITY, _startEffectivity);
			attrMap2.put(ConfigurationConstants.ATTRIBUTE_END_EFFECTIVITY, _endEffectivity);
			// The transaction starts only after the selection check passes, so a rejected create
			// leaves nothing to abort.
			ContextUtil.startTransaction(context, true);
			ProductLineCommon pilObj = new ProductLineCommon();

			// The new object is connected to the context object through the Product Configuration relationship.
			String pcId = pilObj.create(context, _Type, _Name, _Revision, _Description, _Policy, _Vault, attrMap2, _Owner, _contextId, ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION, true);
			setId(pcId);

			// Only null skips these steps; an empty string is still passed on.
			if (_TopLevelPart != null)
			{
				addTopLevelPart(context, _TopLevelPart);
			}
			if (_DerivedFromId != null)
			{
				setDerivedFrom(context, _DerivedFromId);
			}
			connectToParentProduct(context);
			connectToOrganization(context);
			// Create passes null because nothing is connected yet. Edit passes the existing
			// targets.
			persistSelectedOptions(context, null);
			promoteProductConfiguration(context);
			if (_MILESTONE != null && !_MILESTONE.equals(""))
				setProductConfigurationMilestones(context, _MILESTONE);

			// Set inside the transaction on every create. On edit it is set only when selected
			// options changed.
			PropertyUtil.setGlobalRPEValue(context, "UpdatePCFilterBinary", "TRUE");

			ContextUtil.commitTransaction(context);
			return pcId;
		}
		catch (Exception excep)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(excep);
		}

	}

	/**
	 * The parameter hides the field of the same name. Create passes the field in.
	 */
	public void setProductConfigurationMilestones(Context context, String _MILESTONE)throws Exception
	{
		try {

			if (null != _MILESTONE && !_MILESTONE.equals("")) {
				DomainRelationship.connect(context, new DomainObject(getId(context)),	ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FILTER_CRITERIA, new DomainObject(_MILESTONE));
			}
		} catch (Exception ex) {
			// The stack trace is printed, then only the message is rethrown.
			ex.printStackTrace();
			throw new FrameworkException(ex.getMessage());
		}
	}


	public void applyEditOptions(Context context) throws FrameworkException
	{
		// Cached connection vectors are dropped at the start of every edit.
		_connectedFeaturesRelIds = null;
		_connectedFeaturesIds = null;
		_selectedOptionsRelId = null;

		try {
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

		IProductConfigurationFeature[] reviewFeatures = new IProductConfigurationFeature[1];
		String strLanguage =context.getSession().getLanguage();
		StringList lstSelectionStateList= new StringList();
		String messageForFeature = "";
		if(!checkRequiredSelectionsDone(context,reviewFeatures,lstSelectionStateList))
			{
				if (reviewFeatures != null && !lstSelectionStateList.contains("Key-In"))
				{
					messageForFeature = EnoviaResourceBundle.getProperty(context,
							"Configuration",
							"emxProduct.Error.SelectAtleastOne",
							strLanguage) + " " + reviewFeatures[0].getDisplayName();
				}
				else if (reviewFeatures != null && lstSelectionStateList.contains("Key-In"))
				{
					messageForFeature = EnoviaResourceBundle.getProperty(context,
							"Configuration",
							"emxProduct.Alert.KeyInChanged.ReviewSelections",
							strLanguage) + " " + reviewFeatures[0].getDisplayName();
				}
				throw new FrameworkException(messageForFeature);
			}

		try
		{
			// The dump lists all "torel" ids of the Selected Options connections first, then all their relationship ids.
			String selOptProperties = "print bus $1 select $2 $3 dump $4";
			String selOptRelId = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.id";
			String selOptRelObjId = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].id";
			// "|" separates the dumped values, so an id containing it would shift the split.
			String selectOptRelIdDump = MqlUtil.mqlCommand(context, selOptProperties, new String[] { getId(context), selOptRelId, selOptRelObjId, "|" });
			StringTokenizer st = new StringTokenizer(selectOptRelIdDump, "|");
			Vector<String> vRelIdtobeRemoved = new Vector<String>();
			Vector<String> vRelObjIdtobeRemoved = new Vector<String>();
			int i = 0;
			// countTokens counts only the tokens not yet read, so it is taken once, before the
			// loop consumes any.
			int count = st.countTokens();
			while (st.hasMoreElements())
			{
				String str = st.nextToken();
				// The dump lists every "torel" id first and every relationship id second, so the
				// first half of the tokens goes to one list and the rest to the other. For
				// "a|b|r1|r2", count is 4, so "a" and "b" are the targets and "r1" and "r2" are
				// the connections. Both selects must return the same number of values.
				if (i < count / 2)
				{
					vRelIdtobeRemoved.add(str);
				}
				else
				{
					vRelObjIdtobeRemoved.add(str);
				}
				i++;
			}

			// The existing connections are read before the write transaction starts.
			ContextUtil.startTransaction(context, true);
			// Reset so the recalculation check below reflects only this edit.
			_selectedOptionsModified = false;
			disconnectUnselectedOptions(context, vRelIdtobeRemoved, vRelObjIdtobeRemoved);
			if (!inEffectiveSelections.isEmpty())
			{
				disconnectInEffectiveSelectedOptions(context);
			}
			// Cleared after use so the same ineffective selections are not disconnected again on
			// the next edit.
			inEffectiveSelections.clear();

			persistSelectedOptions(context, vRelIdtobeRemoved);

			// The compiled filter is marked "recalculate" only when this edit changed the selected
			// options.
			if (_selectedOptionsModified)
			{
				String attrMkup = PropertyUtil.getSchemaProperty(context, "attribute_FilterCompiledForm");
				PropertyUtil.setGlobalRPEValue(context, "UpdatePCFilterBinary", "TRUE");
				setAttributeValue(context, attrMkup, "recalculate");
			}

			promoteProductConfiguration(context);
			ContextUtil.commitTransaction(context);
		}
		catch (Exception excep)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(excep);
		}
	}


	public static void updateBOMXMLDelta(Context context, String productConfigurationId, StringList Attributes, String xmltobeUpdated) throws Exception {
	}


	public Vector getSelectedFeatures(Context context){
		Vector<IProductConfigurationFeature> vSelectedFeatures = new Vector<>();
		Map featureRelIdMap = getAllFeaturesRelIdMap(context);

		for(Object obj : featureRelIdMap.keySet()){
			IProductConfigurationFeature feature = (IProductConfigurationFeature) featureRelIdMap.get(obj);
			// Null entries and unselected features are skipped.
			if(feature != null && feature.getSelectedState()){
				vSelectedFeatures.add(feature);
			}
		}

		return vSelectedFeatures;
	}


	public List<IProductConfigurationFeature> getTopLevelFeatures(Context context)
	{
		// Configuration features come first, then logical ones. A new list is built each call, so
		// changing it does not change the stored structures.
		List<IProductConfigurationFeature> totalFeatures = new LinkedList<>();
		totalFeatures.addAll(_configurationFeatureStructure);
		totalFeatures.addAll(_logicalFeatureStructure);
		return totalFeatures;
	}


	public String getContextId()
	{
		return _contextId;
	}


	public void setContextId(String contextId)
	{
		_contextId = contextId;
	}


    /**
     * Applies the stored selected-option connections of this object to the loaded feature
     * structure: selection, quantity and key-in value. It also records selections whose feature is
     * missing or not effective.
     */
    private void loadExistingSelectedOptions(Context context)
            throws Exception {
        Map tempRelIdMap = new HashMap();
        tempRelIdMap.putAll(_configurationRelIdMap);
        tempRelIdMap.putAll(_logicalRelIdMap);

        // The selected options are fetched once and cached. Later calls reuse the same list.
        if (_SelectedOptions == null) {
            _SelectedOptions = getSelectedOptions(context, this.getId(context),
                    true, true);
        }

        Vector featurIds = new Vector();
        Vector featurRelIds = new Vector();
        Vector selRelIds = new Vector();
        // These three vectors are parallel to _SelectedOptions. Index i in each refers to the same
        // row, and selRelIds.get(i) is read with the same index further down.
        for (int i = 0; i < _SelectedOptions.size(); i++) {
            Map selMap = (Map) _SelectedOptions.get(i);
            featurIds.add(selMap.get("id"));
            featurRelIds.add(selMap
                    .get("id[connection]"));
            selRelIds.add(selMap
                    .get("id[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "]"));
        }

        // Populate selected state and the quantity for the existing
        // features in the options list.
        Vector existingRelIdsList = new Vector();
        for (int i = 0; i < _SelectedOptions.size(); i++) {
            Map selMap = (Map) _SelectedOptions.get(i);
            String relId = (String) selMap
                    .get("id[connection]");
            existingRelIdsList.addElement(relId);
            String featureId = (String) selMap.get("id");
            IProductConfigurationFeature feature = null;
            // The feature is matched by structure connection id when one is present. Otherwise it
            // is matched by feature id, which must be a key of _configurationFeatureIdMap; the
            // first entry of its Vector is used.
            if (relId != null && !relId.trim().isEmpty()) {
                feature = (IProductConfigurationFeature) _configurationRelIdMap
                        .get(relId);
            }
            else {
                feature = (IProductConfigurationFeature) ((Vector) _configurationFeatureIdMap
                        .get(featureId)).elementAt(0);
            }

            // If the options list contains any logical type select,
            // get the corresponding feature object from the logical structure
            if (feature == null) {
                feature = (IProductConfigurationFeature) _logicalRelIdMap
                        .get(relId);
            }

            // Load the feature if it is not part of the loaded structure
            if (feature == null) {
                // The feature is not part of the loaded structure, so it is loaded on its own from
                // the collected ids.
                feature = loadFeature(context, featureId, relId, featurIds, featurRelIds);
            }
            // A selection with no feature or with effectivity status "False" is recorded by its
            // selected-options connection id. It is still applied, except during editPC.
            if (feature == null || "False".equalsIgnoreCase(feature.getEffectivityStatus())) {
                inEffectiveSelections.add(selRelIds.get(i));
                // For edit PC the in-effective selection is not applied
                if ("editPC".equalsIgnoreCase(getUserAction())) {
                    feature = null;
                }
            }

            if (feature != null) {
                feature.setSelectedState(context, true, false);
                // The quantity attribute must hold a number. A missing or non-numeric value
                // throws, and loadSelectedOptions then rolls back.
                feature.setOrderedQuantity(context, Double
                        .parseDouble((String) selMap.get(ConfigurationConstants.ATTRIBUTE_QUANTITY)));

                String strKeyInValue = (String) selMap.get(ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE);
                // A single space stands for an empty key-in value
                if (strKeyInValue.equals(" ")) {
                    strKeyInValue = "";
                }

                feature.setKeyInValue(context, strKeyInValue);
            }
        }

        // Deselect child features that have no selected option.
        for (IProductConfigurationFeature rootFeature : (Collection<IProductConfigurationFeature>) _configurationRelIdMap
                .values()) {
            IProductConfigurationFeature feature = rootFeature.getParent();

            if (!existingRelIdsList.contains(rootFeature.getRelId())
                    && feature != null) {
                rootFeature.setSelectedState(context, false, false);
            }
        }
    }


    private void loadSelectedOptionsFromDerived(Context context)
            throws Exception {

        Map tempRelIdMap = new HashMap();
        tempRelIdMap.putAll(_configurationRelIdMap);
        tempRelIdMap.putAll(_logicalRelIdMap);

        // This code is executed when the current product configuration is
        // derived from another product configuration.
        // Load the product configuration from which the current product
        // configuration is derived.

        ProductConfiguration srcConfig = new ProductConfiguration(
                "NONINTERACTIVE_MODE");
        srcConfig.setId(_DerivedFromId);
        srcConfig.initContext(context);

        srcConfig.loadContextStructure(context, getContextId(), getParentProductId());
        // The source has an id, so this call loads its own stored selections inside its own
        // transaction.
        srcConfig.loadSelectedOptions(context);

        // Get the derived from product configuration's selected options
        Vector srcSelectedOptions = srcConfig.getSelectedFeatures(context);

        // First de-select all the features so that invalid options are not a problem
        for (IProductConfigurationFeature feature : (Collection<IProductConfigurationFeature>) tempRelIdMap
                .values()) {
            feature.setSelectedState(context, false, false);
        }

        // Copy the selection, quantity and key-in value of each source option
        for (int i = 0; i < srcSelectedOptions.size(); i++) {
            IProductConfigurationFeature srcFeature = (IProductConfigurationFeature) srcSelectedOptions
                    .get(i);

            String featureId = srcFeature.getId();
            // Source options are matched by connection id. One that is not found is loaded under
            // its parent's id; a top-level option that is not found is dropped.
            IProductConfigurationFeature destFeature = (IProductConfigurationFeature) tempRelIdMap
                    .get(srcFeature.getRelId());
            if (destFeature == null) {
                IProductConfigurationFeature parent = srcFeature.getParent();
                if (parent != null) {
                    destFeature = loadFeature(context, featureId, parent
                            .getId());
                }
            }
            if (destFeature != null) {
                destFeature.setSelectedState(context, true, false);
                destFeature.setOrderedQuantity(context, srcFeature
                        .getOrderedQuantity());
                destFeature.setKeyInValue(context, srcFeature
                        .getKeyInValue());
            }
        }
    }


    public void selectConfigurationOptions(Context context, Vector relIds)
            throws MatrixException {
        // Reset the violations of the previous selection
        _vecLastOptionSeelcted.clear();
        _inclusionRuleViolations.clear();

        _ruleViolationList.clear();
        // Clear incompatibilities,if set
        for (IProductConfigurationFeature feature : (Collection<IProductConfigurationFeature>) _configurationRelIdMap
                .values()) {

            feature.clearRuleConflicts();
            // The caller's relIds vector is extended with every feature that is already selected
            // and is not of the plain configuration feature type. Those features are therefore
            // re-selected together with the new ones, and an id can appear twice.
            if (feature.getSelectedState() && !ConfigurationConstants.TYPE_CONFIGURATION_FEATURE.equals(feature.getType())) {
                relIds.add(feature.getRelId());
            }
        }

        for (int b = 0; b < relIds.size(); b++) {

            List<IProductConfigurationFeature> selectedSelected = getFromFeaturesIdMap((String) relIds
                    .elementAt(b));
            for (int i = 0; i < selectedSelected.size(); i++) {
                IProductConfigurationFeature selectedFeature = selectedSelected
                        .get(i);

                if (selectedFeature != null) {
                    // Each selection re-enables rule evaluation, even if it had been switched off.
                    setEvaluateRulesFlag(true);
                    selectedFeature.setSelectedState(context, true, false);
                }
            }
        }
    }


    public void deselectConfigurationOptions(Context context, Vector relIds)
            throws MatrixException {

        // Every id must resolve in the features map, because the returned list is used without a
        // null check. Child selections are cleared together with the feature itself.
        for (int b = 0; b < relIds.size(); b++) {

            List<IProductConfigurationFeature> deSelectedSelected = getFromFeaturesIdMap((String) relIds
                    .elementAt(b));
            for (int i = 0; i < deSelectedSelected.size(); i++) {
                IProductConfigurationFeature deSelectedFeature = deSelectedSelected
                        .get(i);

                deSelectedFeature.selectFeature(false);
                deSelectedFeature.clearChildSelections(context);
            }
        }

    }


    public void loadDetails(Context context) throws FrameworkException,
            Exception {

        _Name = super.getInfo(context, "name");
        _Revision = super.getRevision();
        _Owner = super.getOwner(context).getName();
        _Vault = super.getVault();
        _Policy = super.getPolicy(context).getName();
        _Type = super.getTypeName();
        _Description = super.getDescription(context);
        _Purpose = super
                .getAttributeValue(context, ConfigurationConstants.ATTRIBUTE_PRODUCTION_PURPOSE);
        _MarketingName = super.getAttributeValue(context,
                ConfigurationConstants.ATTRIBUTE_MARKETING_NAME);
        _MarketingText = super.getAttributeValue(context,
                ConfigurationConstants.ATTRIBUTE_MARKETING_TEXT);

    }


    /**
     * Loads the selected options of this product configuration, either from
     * the existing object or from the configuration it is derived from, and
     * evaluates the rules unless the rule evaluation type is selectedOptions.
     *
     * @throws Exception
     *             if the operation fails
     */

    public void loadSelectedOptions(Context context) throws Exception {

        // Rule evaluation and auto selection are switched off while stored selections are
        // replayed, so that setting each one does not fire rules or auto-select others. The
        // caller's rule flag is saved here and put back only after loading and validation succeed.
        boolean evaluateRules = _evaluateRules;
        _evaluateRules = false;
        _enableAutoSelection = false;
        String productConfigurationId = null;

        // Loads the existing selected options.
        // This is done is two ways.

        // First, It loads from existing product configuration object if it
        // already exists.

        try {
            ContextUtil.startTransaction(context, false);

            // If the id cannot be read, it stays null and the configuration is treated as having
            // no stored object. That sends loading down the derived-from branch.
            try {
                productConfigurationId = getId(context);
            }
            catch (Exception ex) {
            }
            // An existing object always takes precedence: its own selections are loaded even when
            // a derived-from id is also set.
            if (productConfigurationId != null) {
                loadExistingSelectedOptions(context);

            }
            // Second, It loads from the variant configuration from which the
            // current variant configuration is derived.
            else if (_DerivedFromId != null && !_DerivedFromId.trim().isEmpty() && productConfigurationId == null) {
                loadSelectedOptionsFromDerived(context);
            }

            // Evaluate rules if required.
            if (!"selectedOptions".equalsIgnoreCase(getRuleEvaluationType())) {
                validateAllRules(context);
            }
            _evaluateRules = evaluateRules;
            _enableAutoSelection = true;
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex) {
            // Any failure above rolls back the transaction opened at the start of this method.
            ContextUtil.abortTransaction(context);
        }
    }


    /**
     * relIds and optionsRelIds are parallel: the selected-options connection at index i belongs to
     * the feature connection at index i. Only features that are now deselected are disconnected.
     */
    private void disconnectUnselectedOptions(Context context, Vector relIds,
                                             Vector optionsRelIds) throws FrameworkException {

        Map tempRelIdMap = new HashMap();
        tempRelIdMap.putAll(_configurationRelIdMap);
        tempRelIdMap.putAll(_logicalRelIdMap);

        // Disconnect the connections that are unselected in the UI
        for (int i = 0; i < relIds.size(); i++) {
            IProductConfigurationFeature feature = (IProductConfigurationFeature) tempRelIdMap
                    .get(relIds.elementAt(i));
            if (feature != null && !feature.getSelectedState()) {
                String optionRelId = (String) optionsRelIds.get(i);
                DomainRelationship.disconnect(context, optionRelId);
                _selectedOptionsModified = true;
                _sLstModifiedFeatures.addElement(optionRelId);
                // The id is removed from the ineffective list so that
                // disconnectInEffectiveSelectedOptions does not try to disconnect the same
                // connection again.
                if (inEffectiveSelections.contains(optionRelId)) {
                    inEffectiveSelections.remove(optionRelId);
                }
            }
        }

    }


    private void disconnectInEffectiveSelectedOptions(Context context) throws FrameworkException {
        for (int i = 0; i < inEffectiveSelections.size(); i++) {
            DomainRelationship.disconnect(context, (String) inEffectiveSelections.get(i));
        }
    }


    /**
     * relIds lists the feature connections that already have a selected option. Those get
     * applyEdits, while other selected features are persisted as new. A null relIds treats every
     * selected feature as new.
     */
    private void persistSelectedOptions(Context context, Vector relIds)
            throws Exception {

        Map tempRelIdMap = new HashMap();
        tempRelIdMap.putAll(_configurationRelIdMap);
        tempRelIdMap.putAll(_logicalRelIdMap);

        for (String strRelID : (Set<String>) tempRelIdMap.keySet()) {
            IProductConfigurationFeature feature = (IProductConfigurationFeature) tempRelIdMap
                    .get(strRelID);

            if (feature != null && feature.getSelectedState()) {
                if (relIds != null) {
                    if (!relIds.contains(strRelID)) {
                        feature.persist(context, this);
                        _selectedOptionsModified = true;
                        _sLstModifiedFeatures.addElement(strRelID);
                    }
                    else {
                        feature.applyEdits(context, this, null);
                    }
                }
                else {
                    feature.persist(context, this);
                    _selectedOptionsModified = true;
                    _sLstModifiedFeatures.addElement(strRelID);
                }
            }
        }
    }


    protected void connectToParentProduct(Context context) throws Exception {
        // Nothing is connected when the parent product is empty or is the context itself.
        // _parentProductId must not be null.
        if (!_parentProductId.equals(_contextId) && !_parentProductId.isEmpty()) {
            String relName = ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION;
            DomainRelationship.connect(context, new DomainObject(
                    _parentProductId), relName, this);
        }
    }


    private void promoteProductConfiguration(Context context)
            throws Exception {

        // A configuration that fails validation is marked failed and set back to the Preliminary
        // state. Any error is rethrown as a FrameworkException.
        try {
            if (isValidProductConfiguration(context)) {
                setAttributeValue(context,
                        ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS,
                        "Validation Passed");
            }
            else {
                setAttributeValue(context,
                        ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS,
                        "Validation Failed");
                setState(context, "Preliminary");
            }
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }


    protected void connectToOrganization(Context context) throws Exception {
        // The first company returned for the owner is used. _SalesIntent must not be null.
        String orgId = (String) ProductLineUtil.getUserCompanyIdName(context,
                _Owner).get(0);
        String relName = null;
        if (_SalesIntent.equals("Custom Configuration")) {
            relName = ConfigurationConstants.RELATIONSHIP_CUSTOM_ITEM;
        }
        else if (_SalesIntent.equals("Standard Configuration")) {
            relName = ConfigurationConstants.RELATIONSHIP_STANDARD_ITEM;
        }
        DomainRelationship.connect(context, new DomainObject(orgId), relName,
                this);
    }


    protected void addTopLevelPart(Context context, String logicalInstanceId)
            throws Exception {
        // An empty id means there is no top-level part, so nothing is connected. The connection
        // runs from this configuration to the part.
        if (logicalInstanceId.equalsIgnoreCase("")) {
            return;
        }
        String relName = ConfigurationConstants.RELATIONSHIP_TOP_LEVEL_PART;
        DomainObject partObj = new DomainObject(logicalInstanceId);
        DomainRelationship.connect(context, this, relName, partObj);
    }


    // Connects the given object as the one this configuration is derived from
    protected void setDerivedFrom(Context context, String objectId)
            throws Exception {
        // The connection runs from the referenced object to this configuration, the opposite
        // direction from addTopLevelPart.
        if (objectId.equalsIgnoreCase("")) {
            return;
        }
        String relName = ConfigurationConstants.RELATIONSHIP_DERIVED_FROM;
        DomainObject myReferenceObj = new DomainObject(objectId);
        DomainRelationship.connect(context, myReferenceObj, relName, this);
    }


    private void populateFeatures(Context context, MapList objectList)
            throws Exception {
        Map featureMap = null;
        try {
            // Both type lists are fetched only once per instance and then reused.
            if (_CONFIGFEATURESTypes == null) {
                _CONFIGFEATURESTypes = ProductLineUtil.getChildrenTypes(
                        context, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
            }

            if (_LogicalFeatureTypes == null) {
                _LogicalFeatureTypes = ProductLineUtil.getChildrenTypes(
                        context, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
            }

            String type = "";
            for (int i = 0; i < objectList.size(); i++) {
                List cardinalityTargetStructure = null;
                featureMap = (Map) objectList.get(i);

                type = (String) featureMap
                        .get("type");

                if (_CONFIGFEATURESTypes.contains(type)) {
                    cardinalityTargetStructure = _configurationFeatureStructure;
                }
                else if (_LogicalFeatureTypes.contains(type)) {
                    cardinalityTargetStructure = _logicalFeatureStructure;
                }

                IProductConfigurationFeature feature = ProductConfigurationFeatureFactory
                        .create(context, featureMap, this);
                // Rows the factory does not turn into a feature still contribute their physical id
                // mapping below.
                if (feature != null) {
                    feature.populate(context, featureMap);

                    // Reuse the feature if it is already in the map
                    List featureList = getFromFeaturesIdMap(feature
                            .getRelId());
                    // If a feature with this connection id is already registered, the registered
                    // object is kept and the new one is dropped. Repeated loads therefore do not
                    // replace objects that parents and rules already hold.
                    if (featureList != null && !featureList.isEmpty()) {
                        feature = (IProductConfigurationFeature) featureList
                                .get(0);
                    }

                    addToFeaturesIdMap(feature);
                    addToParentIdsMap(context, featureMap);

                }
                String physicalId = (String) featureMap
                        .get("physicalid");
                // The first object id seen for a physical id is kept. Connection physical ids are
                // added to the same map under their own key by addToParentIdsMap.
                if (!_physicalIdMapping.containsKey(physicalId)) {
                    _physicalIdMapping.put(physicalId, (String) featureMap
                            .get("id"));
                }

            }

            // The connection-id map is rebuilt only after every row has been registered, so the
            // parent lookup below sees the complete set.
            clearAllFeaturesRelIdMap(context);

            Collection<IProductConfigurationFeature> features = getAllFeaturesRelIdMap(context)
                    .values();

            String[] fIds = new String[features.size()];
            int m = 0;
            for (IProductConfigurationFeature feature : features) {
                fIds[m] = feature.getRelId();
                m++;
            }

            Map parents = getParentIds(context, fIds);

            // Attach each feature to its parents, or to the top level structure
            Vector parentFeatures = null;
            for (IProductConfigurationFeature feature : features) {
                List cardinalityTargetStructure = null;
                // In this pass, any type that is not a configuration features type goes to the
                // logical structure.
                if (_CONFIGFEATURESTypes.contains(feature.getType())) {
                    cardinalityTargetStructure = _configurationFeatureStructure;
                }
                else {
                    cardinalityTargetStructure = _logicalFeatureStructure;
                }
                parentFeatures = (Vector) getFromFeaturesIdMap((String) parents.get(feature
                        .getRelId()));

                // A feature whose parent resolves is added under every feature registered for that
                // parent id. A feature without one becomes top level, and the contains check keeps
                // reloads from adding it twice.
                if (parentFeatures != null && !parentFeatures.isEmpty()) {
                    for (int k = 0; k < parentFeatures.size(); k++) {

                        if (((IProductConfigurationFeature) parentFeatures
                                .elementAt(k)).addChild(feature)) {
                        }
                    }
                }
                else if (!cardinalityTargetStructure.contains(feature)) {
                    cardinalityTargetStructure.add(feature);

                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    private void populateRules(Context context, MapList objectList)
            throws Exception {

        for (int i = 0; i < objectList.size(); i++) {
            Map ruleRelArgumentMap = (Map) objectList.get(i);
            Rule rule = RuleFactory.createNewRule(ruleRelArgumentMap);
            if (rule != null) {
                // Rule types are matched by exact name. A rule of any other type is stored in none
                // of these lists but is still registered with its features below.
                if (rule.getRuleType().equals(
                    "BooleanCompatibilityRule")) {
                    _BCRRulesList.add(rule);
                }
                else if (rule.getRuleType().equals(
                        "MarketingPreference")) {
                    _MPRRulesList.add(rule);
                }

                else if (rule.getRuleType().equals(
                        "FixedResourceRule")) {
                    _fixedResourceRulesList.add(rule);
                }
                else if (rule.getRuleType().equals(
                        "RuleExtension")) {
                    _ruleExtensionList.add(rule);
                }
                rule.populateRuleExpressions(context);
                Vector expressionIds = rule.getExpressionIds(context);
                // Register the rule with every feature used in its expressions
                if (expressionIds != null) {
                    for (int j = 0; j < expressionIds.size(); j++) {
                        List featureList = getFromFeaturesIdMap((String) expressionIds
                                .elementAt(j));
                        // Expression ids that match no loaded feature are skipped.
                        if (featureList == null || featureList.isEmpty()) {
                            continue;
                        }
                        for (int k = 0; k < featureList.size(); k++) {
                            IProductConfigurationFeature selectedFeature = (IProductConfigurationFeature) featureList
                                    .get(k);
                            if (selectedFeature != null) {
                                selectedFeature.addRule(rule);
                            }
                        }
                    }
                }
            }
        }

        // Collect the inclusion rules of all features.
        for (IProductConfigurationFeature feature : (Collection<IProductConfigurationFeature>) getAllFeaturesRelIdMap(
                context).values()) {
            _inclusionrulesList.addAll(feature
                    .populateInclusionRules(context));

        }

    }


    /**
     * Parent ids are cached per connection id. The first call queries all given ids, and later
     * calls query only those not yet cached. The whole cache is returned, not just the requested
     * ids, and an empty array triggers no query.
     */
    private Map getParentIds(Context context, String[] fromfeatures)
            throws Exception {
        String[] selects = null;

        if (_parentIdsMap.size() == 0) {
            selects = fromfeatures;
        }
        else {
            StringList pendingFeatures = new StringList();

            for (int i = 0; i < fromfeatures.length; i++) {
                if (!_parentIdsMap.containsKey(fromfeatures[i])) {
                    pendingFeatures.add(fromfeatures[i]);
                }
            }
            if (!pendingFeatures.isEmpty()) {
                selects = (String[]) pendingFeatures
                        .toArray(new String[pendingFeatures.size()]);

            }
        }

        if (selects != null && selects.length > 0) {
            getLogicalStructureRelTypes(context);

            StringList selectStmts = new StringList();
            selectStmts.addElement("name[connection]");
            selectStmts.addElement("from.id[connection]");
            selectStmts.addElement("physicalid[connection]");

            // Fetch the parent of each connection to build up the parent-child
            // relationship
            MapList mapObjectList = DomainRelationship.getInfo(context,
                    selects, selectStmts);

            for (int c = 0; c < mapObjectList.size(); c++) {
                Map relMap = (Map) mapObjectList.get(c);

                addToParentIdsMap(context, relMap);
            }
        }
        return _parentIdsMap;
    }


    /**
     * Only structural relationship types (configuration features, configuration options, variant
     * values, grouped variability criteria, or a logical structure type) record the from-side
     * object as parent. Any other connection maps to "", which leaves the feature at top level.
     * The connection's physical id is also mapped to its connection id, replacing any earlier
     * entry.
     */
    private void addToParentIdsMap(Context context, Map relMap)
            throws Exception {
        String parentId = "";
        StringList logistruc = getLogicalStructureRelTypes(context);
        String name = (String) relMap.get("name[connection]");
        String relId = (String) relMap.get("id[connection]");
        String physicalId = (String) relMap.get("physicalid[connection]");
        if (name != null
                && (name.equals(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES)
                || name.equals(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS)
                || name.equals(ConfigurationConstants.RELATIONSHIP_VARIANT_VALUES)
                || name.equals(ConfigurationConstants.RELATIONSHIP_GROUPED_VARIABILITY_CRITERIA) || logistruc
                .contains(name))) {
            parentId = (String) relMap.get("from.id[connection]");
        }

        _parentIdsMap.put(relId, parentId);
        _physicalIdMapping.put(physicalId, relId);

    }


    private String getParentId(Context context, String relId) throws Exception {
        return "";
    }


   private StringBuffer getProductConfigurationRelWhereClause(Context context)
       throws Exception
    {
       // get all children type of VariesBy relationship
       StringList childVariesByRelTypeList = ProductLineUtil.getChildrenRelTypes(context, ConfigurationConstants.RELATIONSHIP_VARIES_BY);
       // The clause has this shape: ((type is neither VariesBy nor any child type of it) ||
       // (from.id is the context && no Invalid Context reaching the relationship comes from the
       // parent product or context)). That is ANDed with a Configuration Structures test, a
       // Logical Structures test and an optional parent product test. Brackets opened in one
       // append are closed in a later one, so edits must keep them balanced.
       StringBuffer sbWhereClause = new StringBuffer();

       // add child of varies by relationship which we do not want.
       sbWhereClause.append("((");
       //for a ComponentFeature context the from.id condition is left out
       Component contextComp = getContextObject(context, _contextId);
       {
           for (int i = 0; i < childVariesByRelTypeList.size(); i++)
           {
               sbWhereClause.append("type !=\"");
               sbWhereClause.append((String)childVariesByRelTypeList.elementAt(i));
               sbWhereClause.append("\"");
               sbWhereClause.append(" && ");
           }
           sbWhereClause.append("type !=\"");
           sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_VARIES_BY);
           sbWhereClause.append("\") || (");
           // For a ComponentFeature context the from object is not pinned to the context id, so
           // only the Invalid Context test applies.
           if(!(contextComp instanceof ComponentFeature))
           {
           sbWhereClause.append("from.id==\"");
           sbWhereClause.append(_contextId + "\" && ");
           }
           sbWhereClause.append("!(tomid["); // add Invalid context
           sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT);
           sbWhereClause.append("].fromrel.from.id == \"");
           // A null or blank parent product id makes the Invalid Context test compare against the
           // context object itself.
           if((_parentProductId != null) && !_parentProductId.trim().isEmpty())
               sbWhereClause.append(_parentProductId);
           else
               sbWhereClause.append(_contextId);
           sbWhereClause.append("\"");
           sbWhereClause.append(")))");

       }
       // Add those rel which do not connect to wrong type of objects..
       // e.g we should not get any relationship type of "Configuration
       // Structures" or "Logical Structures" which connects from object
       // other than "Product" Type and Product which is context object..
       sbWhereClause.append(" && ");
       // A Configuration Structures relationship is kept only when its from object is not a kind
       // of Products, or is the context object. Logical Structures gets the same test below.
       sbWhereClause.append("((type.kindof !=\"");
       sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
       sbWhereClause.append("\") || (from.type.kindof !=\"");
       sbWhereClause.append(ConfigurationConstants.TYPE_PRODUCTS);
       sbWhereClause.append("\") || (from.id ==\"");
       sbWhereClause.append(_contextId);
       sbWhereClause.append("\")) && ");

       sbWhereClause.append("((type.kindof !=\"");
       sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
       sbWhereClause.append("\") || (from.type.kindof !=\"");
       sbWhereClause.append(ConfigurationConstants.TYPE_PRODUCTS);
       sbWhereClause.append("\") || (from.id ==\"");
       sbWhereClause.append(_contextId);
       sbWhereClause.append("\"))");
       //with a parent product, keep only the logical structures whose Product Feature List
       //comes from the parent product
       if((_parentProductId != null) && !_parentProductId.trim().isEmpty())
       {
           // The clause so far ends in a closing bracket, so no space is needed before &&. Only
           // logical structures that are themselves the target of a Product Feature List from the
           // parent product are kept.
           sbWhereClause.append( "&& ((");
           sbWhereClause.append("type.kindof !=\"");
           sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
           sbWhereClause.append("\") || (type.kindof ==\"");
           sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
           sbWhereClause.append("\" && tomid[");
           sbWhereClause.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
           sbWhereClause.append("].from.id==\"");
           sbWhereClause.append(_parentProductId);
           sbWhereClause.append("\"))");
       }

       return sbWhereClause;

    }



    /**
     * this method returns an empty where clause for the Marketing Rule For PC
     * Products
     *
     * @param context
     *            the eMatrix Context object.
     * @return StringBuffer.
     * @throws Exception
     *             if the operation fails.
     */


    private StringBuffer getWhereClauseMarketingRule(Context context)throws Exception
    {
        return new StringBuffer();


    }

    /**
     * this method returns an empty where clause for the Products Of A Product
     * Configuration Context
     *
     * @param context
     *            the eMatrix Context object.
     * @return StringBuffer.
     * @throws Exception
     *             if the operation fails.
     */

    private StringBuffer getProductConfigurationWhereClause(Context context)
    throws Exception
    {
        return new StringBuffer();
    }


    /**
     * This static method is use for to get list of attribute of
     * ConfigurationFeature Object.
     *
     * @return StringList - List of ConfigurationFeature's attribute.
     */
    static StringList getObjAttributeList()
    {
        // The to[...].from selects read the parent feature across Configuration Structures.
        StringList objectSelectList = new StringList();
        objectSelectList.addElement("id");
        objectSelectList.addElement("physicalid");
        objectSelectList.addElement("type");
        objectSelectList.addElement("name");
        objectSelectList.addElement("revision");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_TEXT + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_ORIGINATOR + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_TYPE + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_KEY_IN_TYPE + "]");
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].from.type");
        objectSelectList.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT) ;
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "].from." + ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT) ;
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "].from.type") ;   
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "].from.id") ;   
       
        return objectSelectList;
    }


    /**
     * This static method is use for to get list of attribute of Rule Object.
     *
     * @return StringList - List of Rule's attribute.
     */
    static StringList getRuleObjAttributeList()
    {
        // Both sides of each rule are selected, Left Expression and Right Expression targets being
        // read as objects through "to." and as relationships through "torel.".
        StringList objectSelectList = new StringList();
        objectSelectList.addElement("id");
        objectSelectList.addElement("type");
        objectSelectList.addElement("name");
        objectSelectList.addElement("revision");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].to.to["+ ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "].name");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].to.to["+ ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "].name");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].to.to["+ ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES + "].name");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].to.to["+ ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES + "].name");
        objectSelectList.addElement("attribute["+ ConfigurationConstants.ATTRIBUTE_COMPARISION_OPERATOR + "]");
        objectSelectList.addElement("attribute["+ ConfigurationConstants.ATTRIBUTE_ERROR_MESSAGE + "]");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].to.id");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].to.id");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].torel.id");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.id");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_RESOURCE_MINIMUM + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_RESOURCE_MAXIMUM + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_INITIAL_RESOURCE + "]");
        objectSelectList.addElement("owner");
        objectSelectList.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_LEFT_EXPRESSION);
        objectSelectList.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_RIGHT_EXPRESSION);
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].to.physicalid");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].to.physicalid");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].to.from.id");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].torel.physicalid");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.physicalid");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.from.id");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].attribute["+ ConfigurationConstants.ATTRIBUTE_RULE_TYPE + "]");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].to.name");
        objectSelectList.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].torel.name");
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE + "].from.id");

        return objectSelectList;
    }

    /**
     * This static method is use to get list of attribute of Logical Object.
     *
     * @return StringList - List of Logical Object's attribute.
     */
    static StringList getObjAttributeListForLogical()
    {
        // The to[...].from selects read the parent feature across Logical Structures.
        StringList objectSelectList = new StringList();
        objectSelectList.addElement("id");
        objectSelectList.addElement("type");
        objectSelectList.addElement("name");
        objectSelectList.addElement("revision");
        objectSelectList.addElement("physicalid");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_TEXT + "]");
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_ORIGINATOR + "]");
        objectSelectList.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT) ;
        objectSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_LOGICAL_SELECTION_TYPE + "]");
        objectSelectList.addElement("to["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].from.type");
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES + "].from.type") ;
        objectSelectList.addElement("to[" + ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES + "].from.id") ;
        return objectSelectList;
    }




    /**
     * This static method is use for to get list of relationship attribute.
     *
     * @return StringList - List of Relationship attribute.
     */
    static StringList getRelAttributeList()
    {
        StringList relationSelectList = new StringList();
        // The [connection] suffix takes the value from the connecting relationship instead of the
        // object.
        relationSelectList.addElement("id[connection]");
        relationSelectList.addElement("from.id[connection]");
        relationSelectList.addElement("type[connection]");
        relationSelectList.addElement("name[connection]");
        relationSelectList.addElement("physicalid[connection]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DEFAULT_SELECTION + "]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_MINIMUM_QUANTITY + "]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_MAXIMUM_QUANTITY + "]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER + "]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_RULE_TYPE + "]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_LIST_PRICE + "]");
        relationSelectList.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA + "]");

        return relationSelectList;
    }


    public String getHTMLForOptionsDisplay(Context context, InputStream xsltInputStream, String CPGPaneMode) throws JDOMException, IOException
    {
        String result = null;
        try
        {
            // Get the limit values for database chooser and cache chooser.
            String dbChooserLimit = EnoviaResourceBundle.getProperty(context,"emxProduct.ProductConfiguration.DatabaseChooserLimit");
            String cacheChooserLimit = EnoviaResourceBundle.getProperty(context,"emxProduct.ProudctConfiguration.ChooserLimit");

            String dropDownLimit = EnoviaResourceBundle.getProperty(context,"emxProduct.ProductConfiguration.DropDownLimit");
            String lang = context.getSession().getLanguage();
            String strFnO = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.FeaturesAndOptions", lang);
            String strBasePrice = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.BasePrice", lang);
            String strHelp = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.Help", lang);
            String strQuan = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.Quantity", lang);
            String strEachPrice = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.EachPrice", lang);
           
            String strExtPrice = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.ExtendedPrice", lang);
            String strTotalPrice = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Header.TotalPrice", lang);
            String strRemove = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Label.PCDBChooserRemove", lang);
            String strChoices = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Label.PCCacheChooserChoices", lang);

            String strName = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Label.PCCacheChooserName", lang);         
            String strFilter = EnoviaResourceBundle.getProperty(context, "Configuration",
                "emxProduct.Label.PCCacheChooserFilter", lang);

            String xmlDoc = "<ROOT></ROOT>";
            SAXBuilder saxbuilder = new SAXBuilder();        
            // These settings apply to every document this builder parses, including the stylesheet
            // below. A stylesheet carrying a DOCTYPE fails to parse, and the method then returns
            // null.
            saxbuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            saxbuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxbuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = saxbuilder.build(new StringReader(xmlDoc));
            Element root = doc.getRootElement(); 
            // send mode value into stylesheet
            root.setAttribute("mode", CPGPaneMode);
            // Send the limit values for database chooser and cache chooser to the XSLT
            root.setAttribute("DBChooserLimit", dbChooserLimit);
            root.setAttribute("CacheChooserLimit", cacheChooserLimit);
            root.setAttribute("DropDownLimit", dropDownLimit);
            root.setAttribute("i18FnO", strFnO);
            root.setAttribute("i18BasePrice", strBasePrice);            
            root.setAttribute("i18Help", strHelp);
            root.setAttribute("i18Quantity", strQuan);
            root.setAttribute("i18EachPrice", strEachPrice);
            root.setAttribute("i18ExtendedPrice", strExtPrice);
            root.setAttribute("i18TotalPrice", strTotalPrice);
            root.setAttribute("i18Remove", strRemove);
            root.setAttribute("i18Choices", strChoices);
            root.setAttribute("i18Name", strName);         
            root.setAttribute("i18Filter", strFilter);
            root.setAttribute("MPRList", _MPREvaluatedListElem);
            root.setAttribute("BasePrice", _basePrice);
            root.setAttribute("contextObjectId", this.getContextId());
            root.setAttribute("startEffectivity", getStartEffectivity());
            root.addNamespaceDeclaration(Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance"));

            // ------------------ Generate Configuration Structure XML--------------------
                for (int i = 0; i < _configurationFeatureStructure.size(); i++)
                {
                   // Get root feature
                   IProductConfigurationFeature rootFeature = _configurationFeatureStructure.get(i);
                   // Add content to created element in Root Element..
                   Element loadedFeatureElem = rootFeature.getXML(context);

                   // Features whose getXML returns null are left out. Configuration features are
                   // appended before logical ones, and the stylesheet receives the children in
                   // this order.
                   if (loadedFeatureElem != null)
                   {
                      root.addContent(loadedFeatureElem);
                   }
                }

            // ------------------ Generate Logical Structure XML--------------------
            for (int i = 0; i < _logicalFeatureStructure.size(); i++)
            {
                // Get root feature
                IProductConfigurationFeature rootFeature = _logicalFeatureStructure.get(i);
                // Add content to created element in Root Element..
                Element loadedFeatureElem = rootFeature.getXML(context);

                if (loadedFeatureElem != null)
                {
                   root.addContent(loadedFeatureElem);
                }
            }
            // ------Creating XML for Rule evaluation conflicts between two or
            // more rules--------
            if (!_ruleExtensionConflicts.isEmpty())
            {
                // Only the presence of conflicts is written, not the contents of
                // _ruleExtensionConflicts. The marker's Sequence_Number is Integer.MAX_VALUE,
                // written as "2147483647".
                Element conflictElement = new Element("Conflict");
                Element conflictID = new Element("ID");
                conflictID.addContent("ruleextensionconflict");
                Element conflictSequence = new Element("Sequence_Number");
                conflictSequence.addContent(Integer.toString(Integer.MAX_VALUE));
                String conflictParentID = "";
                new Element("PARENT_ID").addContent(conflictParentID);
                conflictElement.addContent(conflictID);
                conflictElement.addContent(conflictSequence);
                conflictElement.addContent(conflictParentID);
                root.addContent(conflictElement);
            }
            if (!_inclusionRuleViolations.isEmpty())
            {
                // Same marker layout as above, with the ID "inclusionruleviolation".
                Element conflictElement = new Element("Conflict");
                Element conflictID = new Element("ID");
                conflictID.addContent("inclusionruleviolation");
                Element conflictSequence = new Element("Sequence_Number");
                conflictSequence.addContent(Integer.toString(Integer.MAX_VALUE));
                String conflictParentID = "";
                new Element("PARENT_ID").addContent(conflictParentID);
                conflictElement.addContent(conflictID);
                conflictElement.addContent(conflictSequence);
                conflictElement.addContent(conflictParentID);
                root.addContent(conflictElement);
            }


            // Transform XML using XSLT
            if(((this._cachedXSLT == null)))
            {
                //get from cache
                this._cachedXSLT = (Templates)CacheUtil.getCacheObject(context, "FTR_PC_XSLT_CACHE");
                // Reached only when neither this instance nor the shared cache entry
                // "FTR_PC_XSLT_CACHE" holds compiled Templates. Otherwise xsltInputStream is
                // neither read nor closed, so a different stylesheet passed later has no effect
                // while a cached one exists.
                if (this._cachedXSLT == null)
                {
                    Document stylesheetDoc = saxbuilder.build(xsltInputStream);

                    // Create a Transform Factory
                    Source source = new JDOMSource(stylesheetDoc);
                    TransformerFactory factory = TransformerFactory.newInstance();
                    this._cachedXSLT = factory.newTemplates(source);
                    CacheUtil.setCacheObject(context, "FTR_PC_XSLT_CACHE", this._cachedXSLT);
                }
            }

            StringWriter sw = new StringWriter();
            StreamResult strResult = new StreamResult(sw);
            Source source2 = new JDOMSource(doc);
            // Use the XSLT
            Transformer transformer = this._cachedXSLT.newTransformer();
            // Compiled Templates may be shared across threads but a Transformer may not, so a new
            // one is made for each call.
            transformer.transform(source2, strResult);
            result = sw.toString();
        }
          
        catch(Exception ex)
        {
            // Any exception, from property lookup to transformation, is printed and swallowed, and
            // callers get null instead of HTML.
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }

        return result;

    }


    /**
     * Returns the given HTML unchanged.
     *
     * @param context
     *            user's context
     * @param strResult
     *            String HTML to return
     * @param fromConfiguration
     *            Map
     * @param CPGPaneMode
     *            String
     * @returns String
     * @throws Exception
     */
    public String getUpdatedHTMLForOptionsDisplay(Context context, String strResult, Map<String, String> fromConfiguration, String CPGPaneMode) throws Exception {
       // The context, map and mode arguments are ignored.
       return strResult;
    }


    /**
     * Starts from the from object of relId and visits every index where fromIdVector holds that
     * id. It loads the sub feature for each, reusing one already registered under the relationship
     * id. Once a match has at least the database chooser limit of sub features, it loads the
     * feature for parentId under the features with the context feature's id. fromIdVector and
     * relIdVector must be parallel, the relationship id at each index belonging to the from id at
     * that index. Returns null when no match reaches the limit.
     */
    private IProductConfigurationFeature loadFeature(Context context, String parentId, String relId, Vector fromIdVector, Vector relIdVector) throws Exception
    {
       // get the id of the object to which context feature is connected.
       Map contextRelIdMap = getAllFeaturesRelIdMap(context);
       DomainRelationship relObj = new DomainRelationship(relId);
       relObj.open(context);
       String contextFeatureId = relObj.getFrom().getObjectId(context);

       int position = 0;
       int startPos = 0;
       IProductConfigurationFeature logFeature = null;
       String dbChooserLimit = EnoviaResourceBundle.getProperty(context,"emxProduct.ProductConfiguration.DatabaseChooserLimit");
       int nDBChooserLimit = 0;
       int nSubFeatureCount = 0;
       // An empty property leaves the limit at 0, so the first match with a count of at least 0
       // triggers the load. A non-numeric value makes parseInt throw NumberFormatException out of
       // this method.
       if(!dbChooserLimit.equals(""))
       {
           nDBChooserLimit = Integer.parseInt(dbChooserLimit);
       }
       // loop through the vector to get the first such sub features which presented in the vectors,
       // and make them a part of Structure.
       while(position != -1)
       {
          // indexOf(Object, int) searches from startPos using equals. Moving startPos past each
          // hit visits every match once, and the loop ends when indexOf returns -1.
          position = fromIdVector.indexOf(contextFeatureId, startPos);
          startPos = position + 1;
          if(position != -1)
          {
             String subFeatureRelId = (String)relIdVector.elementAt(position);
             IProductConfigurationFeature subFeature = (IProductConfigurationFeature)contextRelIdMap.get(subFeatureRelId);
             if(subFeature == null)
             {
                 subFeature = loadFeature(context, contextFeatureId, subFeatureRelId, fromIdVector, relIdVector);
             }
             if (subFeature != null)
             {
                nSubFeatureCount = subFeature.getSubFeatureCount();
             }
             // Worked example: limit "5" and matches with sub feature counts 3, 7 and 2. The first
             // is passed over, the second creates logFeature but is not given it as a child, and
             // the third receives it through addChild. If the load returns null, later matches at
             // or above the limit try again.
             if((logFeature == null) && (nSubFeatureCount >= nDBChooserLimit))
             {
                 //if cache chooser is not already there and sub feature count >= limit, prepare a cache chooser for parent id
                logFeature = loadFeature(context, parentId, contextFeatureId);
             }
             else
             {
                 if(logFeature != null)
                 {
                    // add the cache feature under the sub feature.
                    subFeature.addChild(logFeature);
                 }
             }
          }// position != -1
       }
       return logFeature;
    }


    /**
     * Loads a child feature under one of the loaded features that have the given feature id.
     *
     * @param context
     *            user's context
     * @param parentId
     *            id of the child feature to load
     * @param featureId
     *            id of the loaded features to load it under
     * @returns loaded sub feature, or null
     * @throws Exception
     */
    public IProductConfigurationFeature loadFeature(Context context, String parentId, String featureId) throws Exception
    {
       // Features are grouped by object id because one object can be loaded in several places.
       // When featureId has no list, nothing is loaded.
       List featureList = getFromFeaturesIdMap(featureId);
       IProductConfigurationFeature contextFeature = null;
       IProductConfigurationFeature subFeature = null;
       //iterate over all the connections of the same type.
       if(featureList != null)
       {
           for(int intIndex = 0; intIndex < featureList.size(); intIndex++)
           {
               subFeature = (IProductConfigurationFeature)featureList.get(intIndex);
               if (subFeature!=null)
               {
                   // if an object is already loaded as a part of variant configuration, then use that object.
                   List featureListFromParent = getFromFeaturesIdMap(parentId);
                   IProductConfigurationFeature logicalFeatureFromParent = null;
                   if(featureListFromParent != null)
                   {
                       if(!featureListFromParent.isEmpty())
                       {
                           // The loop does not stop at a match, so if several features of parentId
                           // sit under a parent with subFeature's id, the last one wins.
                           for(int xyzIndex = 0; xyzIndex < featureListFromParent.size(); xyzIndex++)
                           {
                               logicalFeatureFromParent = (IProductConfigurationFeature)featureListFromParent.get(xyzIndex);
                               if( logicalFeatureFromParent.getParent() != null
                                       && logicalFeatureFromParent.getParent().getId().equals(subFeature.getId()))
                               {
                                   contextFeature = logicalFeatureFromParent;
                               }
                           }
                       }
                   }
                   // A reused feature is attached under subFeature but is not added to the id maps
                   // again, and its rules are not reloaded.
                   if(contextFeature != null)
                   {
                      // if the context feature is found, put it underneath this subfeature and return
                      subFeature.addChild(contextFeature);
                      return contextFeature;
                   }

                   // attempt to load the feature as a child of the subfeature
                   contextFeature = subFeature.loadChild(context, parentId);
                   // Only a newly loaded child is registered in the id maps and gets its rules
                   // loaded.
                   if (contextFeature!=null)
                   {
                      // if the context feature is found, add the id & context feature to the maps, and return it.
                      addToFeaturesIdMap(contextFeature);
                      loadRulesForFeature(context, contextFeature);
                      return contextFeature;
                   }
               }
           }
       }
       // nothing could be loaded
       clearAllFeaturesRelIdMap(context);
       // Null means featureList was missing or no sub feature yielded a feature. Only this path
       // clears the rel id map.
       return null;
    }


    /**
     * adds the feature to the featureIdMap
     *
     * @param feature
     *            the feature to add
     */
    private void addToFeaturesIdMap(IProductConfigurationFeature feature)
    {
       Vector configFeatureVector = null;

       Map localIdMap = null;
       Map localRelIdMap = null;

       // The exact type decides the map pair, not its kind. Only TYPE_LOGICAL_FEATURE goes to the
       // logical maps; every other type, derived ones included, goes to the configuration maps.
       if(feature.getType().equals(ConfigurationConstants.TYPE_LOGICAL_FEATURE))
       {
           localIdMap = _logicalFeatureIdMap;
           localRelIdMap = _logicalRelIdMap;
       }
       else
       {
           localIdMap = _configurationFeatureIdMap;
           localRelIdMap = _configurationRelIdMap;
       }

       // Per object id the id map holds a Vector of every feature loaded for that object. The rel
       // map holds a single feature per relationship id.
       configFeatureVector = (Vector)localIdMap.get(feature.getId());
       //if config feature already exists in map then return without adding again.
       if(configFeatureVector!=null)
       {
           // A feature equal to one already listed is ignored entirely, so its relationship id is
           // not recorded. Otherwise the put below replaces any earlier feature with the same
           // relationship id.
           if(configFeatureVector.contains(feature))
           {
               return;
           }
       }
        // put feature into a map by Relationship id
       localRelIdMap.put(feature.getRelId(), feature);
       if(configFeatureVector == null)
       {
           // feature not already in the map, add feature to the map
           configFeatureVector = new Vector();
           configFeatureVector.add(feature);
           localIdMap.put(feature.getId(), configFeatureVector);
       }
       else if (!configFeatureVector.contains(feature))
       {
           // the list doesn't contain the feature, add it..
           configFeatureVector.add(feature);
       }
    }

    public static final String TNRSeparator = "::";


    /**
     * Looks an id up in the configuration rel id map, then the logical rel id map, then the
     * configuration feature id map, then the logical feature id map, and stops at the first hit. A
     * rel id resolves to one node wrapped in a new one-element Vector. A feature id returns the
     * Vector stored in the map itself. The result is null when no map knows the id. Callers cast
     * the result to Vector, so the feature id maps must store Vectors.
     */
    protected List <IProductConfigurationFeature> getFromFeaturesIdMap (String featureId)
    {
    	
    	List feature = null;
    	//First try in the configurationRelId map
    	IProductConfigurationFeature configurationFeature = (IProductConfigurationFeature)this._configurationRelIdMap.get(featureId);
    	if(configurationFeature !=null){
    		feature = new Vector();
    		feature.add(configurationFeature);
    		return feature;
    	}
    	
    	//Now try in the logical rel id map
    	IProductConfigurationFeature logicalFeature = (IProductConfigurationFeature) this._logicalRelIdMap.get(featureId);
    	if(logicalFeature!=null){
    		feature = new Vector();
    		feature.add(logicalFeature);
    		return feature;
    	}
    	
    	feature = (Vector)this._configurationFeatureIdMap.get(featureId);
    	if(feature ==null){
    		feature=(Vector)this._logicalFeatureIdMap.get(featureId);
    	}
    	return feature;
    }


    /**
     * Attaches to the feature every compatibility, preference and fixed resource rule whose
     * expression ids include the feature id or rel id. Null entries in the rule lists are skipped.
     */
    public void loadRulesForFeature(Context context,IProductConfigurationFeature feature)throws Exception
    {
    	Vector allRules = new Vector();
    	
    	allRules.addAll(this._BCRRulesList);
    	allRules.addAll(this._MPRRulesList);
    	allRules.addAll(this._fixedResourceRulesList);
    	
    	for(int i=0;i<allRules.size();i++){
    		Rule rule = (Rule)allRules.get(i);
    		if(rule==null){
    			continue;
    		}
    		
    		Vector expressionIds = rule.getExpressionIds(context);
    		if(expressionIds.contains(feature.getId()) ||
    				expressionIds.contains(feature.getRelId())){
    			feature.addRule(rule);	
    			}
    		}
    	// Inclusion rules come from the feature itself and are appended to the shared list with no
    	// check for rules already present.
    	this._inclusionrulesList.addAll(feature.populateInclusionRules(context));
    }

    
    /**
     * Responsible for interpreting the rule output and doing the necessary
     * node state updations.
     *
     * @param output Map of Lists containing the id's of features requiring update.
     * @return void.
     * @throws MatrixException if operation fails.
     */
    public void processRuleOutput(Context context, Map output, Rule rule) throws MatrixException
    {
        //Store the current value of the flag
        boolean temp = _evaluateRules;
        //Setting to true to allow rules output to be processed.
        _evaluateRules = true;
        List autoSelectInfo = (List)output.get("Auto Select");
        String ruleType = rule.getRuleType();
        Object isValidObj = output.get("IsValid");
        // IsValid is used here only to clear an inclusion rule violation once the rule passes. A
        // false value adds nothing, because violations are recorded through the Conflict output.
        if(isValidObj!=null){
        	boolean isValid =((Boolean)isValidObj).booleanValue();
        	if("InclusionRule".equalsIgnoreCase(ruleType)){
        		if(isValid){
        			if(_inclusionRuleViolations.contains(rule)){
        				_inclusionRuleViolations.remove(rule);
        			}


        		}
        	}
        }

        // Conflicts are recorded when no auto-selection happened, whether because the output had
        // none or auto-selection is disabled, and also when it did not fully succeed.
        boolean autoSelectionDone = false;
        if (autoSelectInfo != null && _enableAutoSelection )
        {
            autoSelectionDone = performAutoSelections(context, autoSelectInfo, rule);
        }

        if(autoSelectionDone == false)
        {
            List conflictingFeatures = (List)output.get("Conflict");
            if (conflictingFeatures != null)
                addConflict(conflictingFeatures, rule);
        }

        // Starts as true so that an output without DeSelect does not record the Conflict list a
        // second time.
        boolean deselectDone = true;
        List deSelectInfo = (List)output.get("DeSelect");
        if (deSelectInfo != null)
        {
            deselectDone = performDeSelections(context, deSelectInfo, rule);
        }

        if (deselectDone == false)
        {
            List conflictingFeatures = (List)output.get("Conflict");
            if (conflictingFeatures != null)
                addConflict(conflictingFeatures, rule);
        }

        List removeConflictingFeatures = (List)output.get("Remove Conflict");
        if (removeConflictingFeatures != null)
            removeConflict(removeConflictingFeatures, rule);

        List showSiblingsInfo = (List)output.get("Show Siblings");
        if (showSiblingsInfo != null)
            showSiblings(showSiblingsInfo, rule);

        List hideSiblingsInfo = (List)output.get("Hide Siblings");
        // Snapshot of the current selection, taken before hideSiblings changes any state.
        Vector selectedFeatures = getSelectedFeatures(context);
        if (hideSiblingsInfo != null){
            hideSiblings(context, hideSiblingsInfo, rule, selectedFeatures);
        }

        //Reset the value for flag
        _evaluateRules = temp;
    }



/**
 * ruleType must not be null. Only the compatibility, preference, fixed resource and inclusion
 * lists are searched, so any other type returns null. The first rule whose id equals ruleTNR is
 * returned.
 */
public Rule getRule(String ruleTNR, String ruleType)
{
    //Vector containing the rules for selected ruleType.
    Vector rulesList = null;

    if (ruleType.equals(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE))
        rulesList = this._BCRRulesList;

    else if (ruleType.equals(ConfigurationConstants.TYPE_MARKETING_PREFERENCE))
        rulesList = this._MPRRulesList;

    else if (ruleType.equals(ConfigurationConstants.TYPE_FIXED_RESOURCE))
        rulesList = this._fixedResourceRulesList;

    else if (ruleType.equals(ConfigurationConstants.TYPE_INCLUSION_RULE))
        rulesList = this._inclusionrulesList;

    if(rulesList != null)
    {
        for (int i = 0; i < rulesList.size(); i++)
        {
            Rule curRule = (Rule)rulesList.elementAt(i);
            if ((curRule.getRuleId()).equals(ruleTNR))
                return curRule;
        }
    }

    return null;
}

    /**
     * Responsible for doing selections for <code>featureIds</code> based
     * on the Products Configuration Auto Selection state.
     *
     * @param List of ConfigurationFeature Id's on which selection should be performed.
     * @param Rule object calling this operation.
     * @return boolean indicating whether selection done or not.
     * @throws MatrixException if operation fails.
     */
    private boolean performAutoSelections(Context context,
                                        List featureIds,
                                        Rule rule) throws MatrixException
    {
        boolean selectionDone = true;

        for (int i = 0; i < featureIds.size(); i++)
        {
            //Make a call to get the node corresponding to configurationFeatureId.
            List features = getFromFeaturesIdMap((String) featureIds.get(i));

            if (features == null)
            {
                selectionDone = false;
            }
            else 
            {
                boolean done = false;
                for (int j = 0; j < features.size(); j++) {
                	IProductConfigurationFeature feature = (IProductConfigurationFeature)features.get(j);
                	if (feature != null){
                		if (feature.getAutoSelectedStatus()) {
                			done = true;
                		} else {
                			done = feature.autoSelectForRule(context, rule);
                		}
                	}
                	if ( done == false ) {
                		selectionDone = false;
                	}
                }
            }
        }

        return selectionDone;
    }


    /**
     * Responsible for doing de-selections for <code>featureIds</code>.
     *
     * @param List of feature ID's which needs to be deselected.
     * @param Rule object making the deselection request.
     * @return boolean indicating if deselection was successful or not.
     * @throws MatrixException if operation fails.
     */
    private boolean performDeSelections(Context context, List featureIDs,Rule rule)
                                                       throws MatrixException
    {
        boolean deselectionDone = true;
        for (int i = 0; i<featureIDs.size(); i++)
        {
            //Make a call to get the node corresponding to configurationFeatureId.
            List featureList = getFromFeaturesIdMap((String) featureIDs.get(i));

            // if featureList is null, do nothing.
            if (featureList == null)
                continue;
            else {

            	for(int j=0;j<featureList.size();j++){
            		IProductConfigurationFeature feature = (IProductConfigurationFeature)featureList.get(j);

            		//a selected configuration feature or option cannot be deselected by a rule
					if ( ( ( (feature.getType()).equals(ConfigurationConstants.TYPE_CONFIGURATION_FEATURE))
							|| ( (feature.getType()).equals(ConfigurationConstants.TYPE_CONFIGURATION_OPTION)))
							&& feature.getSelectedState()) {
						deselectionDone = false;
					}
					//only if its currently selected, request de-selection
					else if(feature.getSelectedState() && !feature.deSelectForRule(context, rule)) {
						deselectionDone = false;
					}
            	}
            }
        }
        return deselectionDone;
    }


    /**
     * Responsible for adding a the rule for the already violated features.
     *
     * @param conflictingFeatures.
     * @param Rule that is causing the conflict.
     * @return void
     * @throws None.
     */
    private void addConflict(List conflictingFeatures, Rule rule)
    {
        for (int i=0;i<conflictingFeatures.size();i++)
        {
        	String id = (String)conflictingFeatures.get(i);
        	// There is no else branch, so the marker string is still looked up as a feature id
        	// below.
        	if(id.equalsIgnoreCase("RuleExtensionConflict")){
        		if(!_ruleExtensionConflicts.contains(rule)){
        			_ruleExtensionConflicts.add(rule);
        		}
        	}
            //Make a call to get the node corresponding to configurationFeatureId.
           Vector featureList = (Vector)getFromFeaturesIdMap(id);

            if (featureList == null) continue;

            for(int j=0;j<featureList.size();j++){

            	 //Add the rule to conflict list only if feature state is Selected.
            	IProductConfigurationFeature feature = (IProductConfigurationFeature)featureList.elementAt(j);
            	if (feature.getSelectedState())
            	{
            		if(!_ruleViolationList.contains(rule)){
            			this._ruleViolationList.add(rule);
            		}
            		feature.addConflict(rule);
            	}
            	else if(feature.getAvailableStatus() && "InclusionRule".equalsIgnoreCase(rule.getRuleType())){
            		if(!_inclusionRuleViolations.contains(rule) && !_ruleViolationList.contains(rule)){
            			_inclusionRuleViolations.add(rule);
            		}
            	}

            	else
            		feature.removeConflict(rule);

            }

        }
    }


    /**
     * Responsible for removing the rule for the already violated features.
     * @param conflictingFeatures.
     * @param Rule that previously it was conflicting with.
     * @return void.
     * @throws None
     */
    private void removeConflict(List conflictingFeatures,Rule rule)
    {
        for (int i=0;i<conflictingFeatures.size();i++)
        {
        	String featureID = (String)conflictingFeatures.get(i);
        	if(featureID.equalsIgnoreCase("RuleExtensionConflict")){
        		// A single remove is enough because addConflict never adds the same rule twice.
        		_ruleExtensionConflicts.remove(rule);
        	}else{
	            //Make a call to get the node corresponding to configurationFeatureId.
        		Vector features = (Vector)getFromFeaturesIdMap(featureID);
	
                if (features != null) {
                	for(int j=0;j<features.size();j++){
                		  ((IProductConfigurationFeature)features.elementAt(j)).removeConflict(rule);
                	}
                }
        	}
        }
    }


    /**
     * Responsible for hiding siblings for a rule output.
     * @param List containing list of relid's of relationships.
     * @param Rule object making the call.
     * @parma  list of  selected feature 
     * @return void.
     * @throws MatrixException.
     */
    private void hideSiblings(Context context, List relIDList, Rule rule, Vector selectedFeatures) throws MatrixException
    {
        Map allConfigurationFeaturesMap = getAllFeaturesRelIdMap(context);
        Vector hideSiblingsSelectedFeatures = new Vector();
        Vector hideSiblingsAvailableFeatures = new Vector();
        String unavailParentId = "";
        String keyInParentId = "";
        // From its use below, this maps a parent id to the StringList of child ids allowed under
        // it.
        Map allowedChoices = constructMapForParentChoices(context, relIDList);
        
        for(int i=0;i<relIDList.size();i++) {
        	String relid = (String)relIDList.get(i);
        	

        	IProductConfigurationFeature feature =
        			(IProductConfigurationFeature)allConfigurationFeaturesMap.get(relid);

        	if(feature != null) {
        		IProductConfigurationFeature parent = feature.getParent();
        		if (parent != null) {
        			Vector siblings = parent.getChildren();

        			//if parent of rel to hide has a key-in type other than "Blank",
        			//clear its key-in value and deselect it.
        			if (!"Blank".equals(parent.getKeyInType())) {
        				if(!"".equals(parent.getKeyInValue())){
        					parent.setKeyInValue(context, "");
        				}
        				setEvaluateRulesFlag(false);
        				parent.setSelectedState(context, false, false);
        			}

        			// Taken before the feature is removed, so initialSize - 1 is the number of
        			// other siblings.
        			int initialSize = siblings.size();
        			int hiddenCount = 0;

        			//as this feature is required to be hidden, remove it from siblings list
        			siblings.remove(feature);

        			for(int j=0;j<siblings.size();j++) {
        				IProductConfigurationFeature sibling =
        						(IProductConfigurationFeature)siblings.elementAt(j);

        				//check if need to be evaluated
        				if(relIDList.contains(sibling.getRelId())) {
        					continue;
        				} else if(sibling.getSelectedState()) {
        					//selected siblings are reported as conflicts
        					hideSiblingsSelectedFeatures.add(sibling.getRelId());
        				} else {
        					hiddenCount++;
        					sibling.setAvailableStatus(false, rule);
        					hideSiblingsAvailableFeatures.add(sibling.getRelId());
        				}
        			}
        			// True only when every other sibling was hidden, which leaves the feature as
        			// the only choice. Example: 4 children, with the other 3 hidden, gives 3 == 4
        			// - 1. If two of the 4 are listed, at most 2 are hidden and the test fails.
        			if ((initialSize - 1) == hiddenCount) {
        				// Under a Must parent the last remaining option is selected. Recording its
        				// rel id stops this path from selecting it again.
        				if(!_vecLastOptionSeelcted.contains(relid)) {
        					IProductConfigurationFeature parentNode = feature.getParent();
        					if (parentNode != null)	{
        						if ("Must".equalsIgnoreCase(parentNode.getConfigurationSelectionCriteria()))	{
        							_vecLastOptionSeelcted.add(relid);
        							feature.setSelectedState(context, true, false);
        						}
        					}
        				}
        							
        			}
        		}
        	}
        }
        
        for (int i = 0; i < selectedFeatures.size(); i++) {
        	IProductConfigurationFeature selectedFeature = (IProductConfigurationFeature) selectedFeatures.get(i);
        	if (selectedFeature != null) {
        		IProductConfigurationFeature parent = selectedFeature.getParent();
        		if (parent != null) {
        			String selectedRelId = selectedFeature.getRelId();
        			List parentAllowedChoices = (StringList)  allowedChoices.get(parent.getId());
        			if ((parentAllowedChoices != null) && (!parentAllowedChoices.contains(selectedRelId)))
        				if (!hideSiblingsSelectedFeatures.contains(selectedRelId))
        				hideSiblingsSelectedFeatures.add(selectedRelId);
        		}
        	}
        }
        
        // Conflicts are added for selected siblings. Siblings that were just hidden have their
        // conflict with this rule cleared.
        addConflict(hideSiblingsSelectedFeatures,rule);
        removeConflict(hideSiblingsAvailableFeatures,rule);
    }


    /**
     * Responsible for showing siblings for a rule output.
     * @param List containing list of relid's of relationships.
     * @param Rule object making the call.
     * @return void.
     * @throws None
     */
    private void showSiblings(List relIDList,Rule rule)
    {
        //allRelIds hashmap
        HashMap allRelIds = new HashMap();
        allRelIds.putAll(this._configurationRelIdMap);
        allRelIds.putAll(this._logicalRelIdMap);

        for(int i=0;i<relIDList.size();i++)
        {
            IProductConfigurationFeature feature =
                        (IProductConfigurationFeature) allRelIds.get((String)relIDList.get(i));

            if (feature != null)
            {
                IProductConfigurationFeature parent = feature.getParent();
                if (parent != null)
                {
                    Vector siblings = parent.getChildren();
                    siblings.remove(feature);

                    for(int j=0;j<siblings.size();j++)
                    {
                        IProductConfigurationFeature sibling =
                                              (IProductConfigurationFeature)siblings.elementAt(j);
                        sibling.setAvailableStatus(true, rule);
                    }
                }
            }
        }
    }

    
    /**
	 * Responsible for evaluating the MPR, inclusion, compatibility,
	 * fixed resource and rule extension rules and processing their output.
	 * @param Context
	 * @throws MatrixException
	 */
    public void validateAllRules (Context context) throws MatrixException {

    	boolean isInteractiveTemp = _isInteractive;
    	_isInteractive=true;
    	//Store the current value of the flag
    	boolean temp = _evaluateRules;

    	//Setting to true to allow rules output to be processed.
    	_evaluateRules = true;
    	validateMPR(context);

    	try {

    		Vector selectedFeatures = getSelectedFeatures(context);
    		selectedFeatures.add(_contextObjectNode);
    		


    		for (int i=0; i<_inclusionrulesList.size(); i++) {
    			Rule rule = (Rule)_inclusionrulesList.elementAt(i);
    			Map output = rule.evaluate(context,selectedFeatures,this);
    			processRuleOutput(context, output, rule);
    		}

    		for (int i=0; i<_BCRRulesList.size(); i++) {
    			Rule rule = (Rule)_BCRRulesList.elementAt(i);
    			Map output = rule.evaluate(context,selectedFeatures,this);
    			processRuleOutput(context, output, rule);
    		}

    		for (int i=0;i<_fixedResourceRulesList.size();i++) {
    			Rule rule = (Rule) _fixedResourceRulesList.elementAt(i);
    			Map output = rule.evaluate(context,selectedFeatures,this);
    			processRuleOutput(context,output, rule);
    		}

    		// Validate the Rule Extension rules.
    		for (int i=0;i<_ruleExtensionList.size();i++) {
    			Rule rule = (Rule) _ruleExtensionList.elementAt(i);
    			Map output = rule.evaluate(context,selectedFeatures,this);
    			processRuleOutput(context,output, rule);
    		}

    		_isInteractive = isInteractiveTemp;

    		_evaluateRules = temp;

    	} catch(Exception e) {
    		throw new MatrixException(e.getMessage());
    	}
    }

    
    /**
	 * Responsible for validating the Model for Rules which need to be validated at design time. (Eg: CR)
	 * rules.
	 * @param Context
	 * @return ids of the rules that failed
	 * @throws MatrixException
	 */
    public StringList validateDesignRules (Context context) throws MatrixException {

    	StringList failedRuleIds = new StringList();
    	boolean isInteractiveTemp = _isInteractive;
    	_isInteractive=true;
    	//Store the current value of the flag
    	boolean temp = _evaluateRules;

    	//Setting to true to allow rules output to be processed.
    	_evaluateRules = true;

    	try {

    		Vector selectedFeatures = getSelectedFeatures(context);
    		selectedFeatures.add(_contextObjectNode);

    		for (int i=0; i<_BCRRulesList.size(); i++) {
    			Rule rule = (Rule)_BCRRulesList.elementAt(i);
    			Map output = rule.evaluate(context,selectedFeatures,this);
    			Boolean isValidObj = (Boolean)output.get("IsValid");
				if(!isValidObj.booleanValue())
					failedRuleIds.add(rule.getRuleId());
    		}
    		
    		if(failedRuleIds.size() > 0){
    			setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_DESIGN_VALIDATION_STATUS, "Validation Failed");
    		} else {
    			setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_DESIGN_VALIDATION_STATUS, "Validation Passed");
    		}
    	
    		_isInteractive = isInteractiveTemp;

    		_evaluateRules = temp;
    		return(failedRuleIds);

    	} catch(Exception e) {
    		throw new MatrixException(e.getMessage());
    	}
    }

    
    /**
     * Takes its own selection snapshot. It does not save or restore the flags, so it relies on its
     * caller for them.
     */
    private void validateMPR(Context context) throws MatrixException{
    	Vector selectedFeatures;
    	try {
    		selectedFeatures = getSelectedFeatures(context);
    		selectedFeatures.add(_contextObjectNode);

    		for (int i=0; i<_MPRRulesList.size(); i++) {
    			Rule rule = (Rule)_MPRRulesList.elementAt(i);
    			Map output = rule.evaluate(context,selectedFeatures,this);
    			processRuleOutput(context, output, rule);
    		}
    	} catch (Exception e) {
    		throw new MatrixException(e.getMessage());
    	}
    }



    /**
     * Use to validate the product configuration.
     *
     * @param context the eMatrix context
     * @return boolean.
     * @throws MatrixException.
     */
    public boolean validateProductConfiguration(Context context) throws MatrixException
    {           
        // The array and list are new and discarded afterwards, so only the boolean is used.
        boolean valid = checkRequiredSelectionsDone(context, new IProductConfigurationFeature[1], new StringList());
        if (valid) valid = isValidProductConfiguration(context);
        // an RPE is set once the configuration is valid; promote triggers check for it
        if(valid){
			PropertyUtil.setRPEValue(context, "MX_SKIP_PC_VALIDATION_IN_PROMOTE_CHECK", "true",true);
			// Validation status to be set only for Preliminary
			if("Preliminary".equals(this.getInfo(context, "current"))){
				setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS, "Validation Passed");
			}
        }else{
        	setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS, "Validation Failed");
        }
        return valid;
    }

    
    /**
     * Use to validate the product configuration.
     *
     * @param context the eMatrix context
     * @return boolean.
     * @throws MatrixException.
     */
    public boolean isValidProductConfiguration(Context context) throws MatrixException
    {
        Vector allRules = new Vector();
        allRules.addAll(_BCRRulesList);
        allRules.addAll(_fixedResourceRulesList);
        allRules.addAll(_inclusionrulesList);
        allRules.addAll(_ruleExtensionList);

        try {
        	boolean requiredSelectionsDone = checkRequiredSelectionsDone(context, new IProductConfigurationFeature[1], new StringList());
            if (!requiredSelectionsDone)
            {
                return false;
            }

            Vector selectedFeatures = getSelectedFeatures(context);

            if(selectedFeatures.isEmpty() || this._configurationFeatureStructure.isEmpty())
                return false;

            //Add the context object node to selected features
            selectedFeatures.add(_contextObjectNode);

            //Check the hide siblings output of the marketing preference rules:
            //a selected feature that is hidden makes the configuration invalid.
            for (int i = 0; i < _MPRRulesList.size(); i++) {
				Rule rule = (Rule) _MPRRulesList.get(i);
				// Evaluated with a null configuration, unlike the rules checked later.
				Map output = rule.evaluate(context, selectedFeatures, null);
				List hiddenSiblings = (List) output.get("Hide Siblings");
				if (hiddenSiblings != null) {
					for (int j = 0; j < hiddenSiblings.size(); j++) {
						String hiddenRuleFeatureId = (String) hiddenSiblings.get(j);
						List features = this.getFromFeaturesIdMap(hiddenRuleFeatureId);
						if (features != null) {
							for (int k = 0; k < features.size(); k++) {
								IProductConfigurationFeature classRuleFeature = (IProductConfigurationFeature) features.get(k);
								IProductConfigurationFeature parent = classRuleFeature.getParent();
								Vector siblings = parent.getChildren();
								siblings.remove(classRuleFeature);

								for (int p = 0; p < siblings.size(); p++) {
									IProductConfigurationFeature sibling = (IProductConfigurationFeature) siblings.get(p);
									// The hidden list may hold feature ids or rel ids, so both are
									// tested.
									if (!(hiddenSiblings.contains(sibling.getId()) || hiddenSiblings.contains(sibling.getRelId()))) {
										if (sibling.getSelectedState()) { return false; }
										// Validation marks unselected hidden siblings unavailable
										// as a side effect.
										sibling.setAvailableStatus(false, rule);
									}
								}
							}
						}
					}

					// now for each choice, call isSelected Feature.
					Map allowedChoices = constructMapForParentChoices(context, hiddenSiblings);
					for (int r = 0; r < selectedFeatures.size(); r++) {
						IProductConfigurationFeature selectedFeature = (IProductConfigurationFeature) selectedFeatures.get(r);
						if (selectedFeature != null) {
							IProductConfigurationFeature selParent = selectedFeature.getParent();
							if (selParent != null) {
								List parentAllowedChoices = (StringList) allowedChoices.get(selParent.getId());
								if ((parentAllowedChoices != null) && (!parentAllowedChoices.contains(selectedFeature.getId())) && (!parentAllowedChoices.contains(selectedFeature.getRelId()))) { return false; }
							}
						}

					}
				}
			}
            
            //Evaluate the allRules list, breaking if the configuration model is not valid
            for (int i = 0; i < allRules.size(); i++)
            {
                Rule rule = (Rule)allRules.get(i);
                Map hashmap = rule.evaluate(context, selectedFeatures, this);
                Boolean isValid = (Boolean) hashmap.get("IsValid");

                if (!isValid.booleanValue()) return false;
            }

            return true;
                }
                catch(Exception e)
                {
                    throw new MatrixException(e.getMessage());
                }
            }


    /**
     * Checks if "Must" type choice selection is done for all the features of PC.
     *
     * @param
     * @return boolean value.
     * @throws FrameworkException if operation fails.
     */
    public boolean checkRequiredSelectionsDone(Context context,
                                               IProductConfigurationFeature[] treeFeatureArr,
                                               StringList disabledFeatureIds) throws FrameworkException
    {

        for (int i = 0;i<this._configurationFeatureStructure.size();i++)
        {
            IProductConfigurationFeature configurationFeature =
                _configurationFeatureStructure.get(i);

            //skip empty entries
            if (configurationFeature != null)
            {
                boolean done = configurationFeature.checkRequiredSelectionsDone(context, treeFeatureArr, disabledFeatureIds);
                if(!done)
                    return false;
            }
        }

        return true;
    }

    
    public static MapList getSelectedOptions(Context context, String configItemId, boolean reuseObj, boolean both) throws Exception
    {
    	return ProductConfiguration.getSelectedOptions(context, configItemId, null, reuseObj, both); 
    }

    /**
	 * Current Objective is to get all the Violated Extension rule
	 * 
	 * @param none
	 * @return  Violated Extension rule Conflicts
	 * @throws none
	 */
    public Vector getRuleExtensionConflicts(){
    	return _ruleExtensionConflicts;
    }

    
    /**
     *Returns the list of inclusion rule violations.
     */
    public Vector getInclusionRuleViolations(){ 
      return this._inclusionRuleViolations;
    }

    
	/**
     * Method to get primary image applicable for the product.
     * @param context ematrix context.
     * @param String model id
     * @return model image
     * @throws Exception if operation fails.
     */
    
    public static String[] getPrimaryImage(Context context, String modelId) throws Exception
    {

        String primaryImageId="";
        String imageDetails[]=null; 
		
		DomainObject domModel = new DomainObject(modelId);
		primaryImageId = domModel.getInfo(context, "relationship["+ConfigurationConstants.RELATIONSHIP_PRIMARY_IMAGE+"].businessobject.id");
		// The literal "null" is treated the same as an empty result.
		if(primaryImageId != null && !"".equals(primaryImageId) && !"null".equals(primaryImageId))
				 {
					
					imageDetails = new String[3];
					imageDetails[0] = primaryImageId;
					DomainObject dom = new DomainObject(primaryImageId);
					imageDetails[1] = dom.getInfo(context, "format.file.name"); //file name
					imageDetails[2] = dom.getInfo(context,"format");
				}
        return imageDetails;
    }

    
    /**
     * This method is to check whether the model has image attached or not. i.e., if the has image relationship , then true else false
     * @param context
     * @param modelId
     * @return true if the model has an image relationship
     * @throws Exception
     */
    public static boolean hasImagesAttached(Context context, String modelId) throws Exception{
    	boolean hasImage = false;
		try{
			DomainObject domModel = new DomainObject(modelId);
			if(domModel.getInfo(context, "relationship["+ConfigurationConstants.RELATIONSHIP_IMAGES+"]").equalsIgnoreCase("true")){
				hasImage = true;
			}
		}catch(Exception ex){
			//treated as no image attached
		}
		return hasImage;
    	
    }

		/**
		 * Comma-separated lists, as expected by pattern arguments.
		 */
		private static final String strRelationshipType 	=
							ConfigurationConstants.RELATIONSHIP_FEATURE_LIST_TO
								+","+
							ConfigurationConstants.RELATIONSHIP_FEATURE_LIST_FROM;

							
		private static final String STR_RELATIONSHIP_PATTERN =
											ConfigurationConstants.RELATIONSHIP_FEATURE_LIST_TO
											+","+
											ConfigurationConstants.RELATIONSHIP_FEATURE_LIST_FROM
											+","+
											ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE
											+","+
											ConfigurationConstants.RELATIONSHIP_RESOURCE_LIMIT
											+","+
											ConfigurationConstants.RELATIONSHIP_RULE_EXTENSION;


		//Type pattern including the "RuleExtension" type
		private static final String STR_TYPE_PATTERN = ConfigurationConstants.TYPE_FEATURE_LIST + "," +
													ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE + "," +
													ConfigurationConstants.TYPE_FIXED_RESOURCE + "," +
													ConfigurationConstants.TYPE_RULE_EXTENSION;
		
	
		//string TNR
	public static final String TNR = "tnr";

	    
	public ProductConfiguration(BusinessObject bo)
	    throws FrameworkException
	  {
	    super(bo);
	  }

    

    /** Constructor.
 	   * @param decoratedOid
 	   * @throws Exception if operation fails.
     */
    public ProductConfiguration(DecoratedOid decoratedOid)
       throws Exception
    {
       // Only the OID part of the decorated id is passed on.
       super(decoratedOid.getOID());
    }


	/** Checks whether the given Product Configurations can be deleted.
	*  <br>Usage : canBeDeleted(context,args)
	*  <br>Throws : If this Product Configurations can't be deleted
	<input name="context" type="Context"> The matrix.db.Context object
	<input name="partId" type="String"> The object Ids
	*/
	public static void canBeDeleted(Context context, String[] partId) throws Exception {
	      // Checking stops at the first Product Configuration that fails, so later ids are not
	      // checked. An object passes if its state is in the policy state list. It also passes if
	      // it is Active with Validation Status "Not Validated", but in that case only its owner
	      // may delete it.
	      ConfigTrace.TraceIn("FTRPRODUCTCONFIG", "canBeDeleted");
		  DomainObject pObj = DomainObject.newInstance(context);
		  Object paramMap = null;
          String allowedState = "";
          String currentState ="";
          String currentUser = context.getUser();
          StringList busSelects = new StringList(3);
          busSelects.add("current");
          busSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS+"]");
          busSelects.add("owner");
          MapList prodConfigMapList = DomainObject.getInfo(context, partId, busSelects);
          Iterator itr = prodConfigMapList.iterator();
          // The list is fetched once for all ids, and the trace labels it as the non-Frozen
          // states. When it is null or empty, the state check below is skipped and only the owner
          // rule applies.
          StringList allowedStates = GovernanceModelerCommon.getPolicyStates(context, "policy_ProductConfiguration", "state_Frozen", true);
          ConfigTrace.Trace("FTRPRODUCTCONFIG", "Non-Frozen PC's state List="+ allowedStates);
          while(itr.hasNext()){
        	  Map prodCfgMap = (Map)itr.next();
        	  ConfigTrace.Trace("FTRPRODUCTCONFIG" , "PC data="+prodCfgMap);
        	  currentState = (String)prodCfgMap.get("current");
        	  String rawValStatus = (String) prodCfgMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS+"]");
        	  String owner = (String) prodCfgMap.get("owner");
        	  // Active with "Not Validated" bypasses the state list but triggers the owner check
        	  // below.
        	  boolean isNotValidatedAndActive = false;
    		  // Active state with "Validation Status: Not Validated"
    		  if(currentState.equals("Active") && rawValStatus.equals("Not Validated")){
    			  isNotValidatedAndActive = true;
    		  }
        	  if(allowedStates!=null && !allowedStates.isEmpty()){
        		  // If Current state is not in the allowed state list,. then operation not allowed
            	  if(!allowedStates.contains(currentState) && !isNotValidatedAndActive){
                  	String[] args = new String[1];
                  	// The alert shows the allowed states in the list's string form.
                  	args[0] = allowedStates.toString();
          		 	String errMgs = MessageUtil.getMessage(context,  null, "emxProduct.Alert.ProductConfigurationInvalidState", args, null, context.getLocale(),"emxConfigurationStringResource");
          		 	throw new FrameworkException(errMgs.toString());
                  }
        	  }
        	// Throw Exception in case of Salable, cannot delete other user's Product Configuration
        	  if(isNotValidatedAndActive && !owner.equalsIgnoreCase(currentUser)){
        		  // The owner comparison above ignores case.
        		  String errMsg = EnoviaResourceBundle.getProperty(context,"Configuration", "emxProduct.Alert.SalableProductConfigurationDelete", context.getSession().getLanguage());
          		  throw new FrameworkException(errMsg.toString());
        	  }
          }
	  ConfigTrace.TraceOut("FTRPRODUCTCONFIG");
	}


	/** Delete Product Configurations after checking that they can be deleted.
	* <br>Usage : deleteObjects(context,args)
	* <br>Throws : If the Product Configurations can't be deleted
	* <input name="context" type="Context"> The matrix.db.Context object
	* <input name="partId" type="String"> The Product Configuration object Ids
	*/
	public static void deleteObjects(Context context, String[] partId) throws FrameworkException, Exception {
		//Validate if can delete Product Configuration
		canBeDeleted(context,partId);
		//Delete as User Agent
	        ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
		//Delete object
		ProductLineCommon.deleteObjects(context,partId);
		// The check above ran before the context push, so canBeDeleted compared each owner with
		// the calling user rather than User Agent. Only the delete runs as User Agent, and this
		// pop returns the context to the caller.
		ContextUtil.popContext(context);
	}


	/** Check salable for Product Configuration.
	* <br>Usage : isSalableProductConfiguration(context,id)
	<input name="context" type="Context"> The matrix.db.Context object
	<input name="id" type="String"> The object id
	<output name="arg1" type="boolean"> true if salable, false otherwise
	*/
	public static boolean isSalableProductConfiguration(Context context, String id) throws FrameworkException {
		// Any failure inside the JPO call is rethrown as a FrameworkException carrying only the
		// trimmed text of the original exception. This includes a null result, which fails when
		// unboxed.
		try {
			Map args = new HashMap();
			args.put("id",id);
			String [] emxArgs = JPO.packArgs(args);
			boolean result = (Boolean) JPO.invoke(
					context,
					"emxProductConfigurationBase",
					emxArgs,
					"checkProductConfigSalable",
					emxArgs, Boolean.class);
			return result;
		} catch (Exception ex) {
			throw new FrameworkException(ex.toString().trim());
		}

	}


	/** Generate Precise BOM. Returns an empty list here.
	* <br>Usage : generatePreciseBOMForProductConfiguration(context,arg1)
	* <input name="context" type="Context"> The matrix.db.Context object
	* <input name="partId" type="String"> The Product Configuration object Id
	*/
	public ArrayList generatePreciseBOMForProductConfiguration(Context context, String partId) throws Exception {
		return new ArrayList();
	}


	/** Evaluate and connect Precise BOM. Returns false here.
	* <br>Usage : evaluateAndConnectPreciseBOM(context,args)
	* <input name="context" type="Context"> The matrix.db.Context object
	*/
	protected boolean evaluateAndConnectPreciseBOM(Context context, MapList partList, Map argumentMap) throws Exception {
		return false;
	}


	/** Check for Part Connection to Product Configuration. Returns null here.
	* <br>Usage : checkPartConnToProductConfiguration(context, strObjectId, mlCPs)
	* <input name="context" type="Context"> The matrix.db.Context object
	* <input name="strObjectId" type="String"> The Part Revision
	* <input name="mlCPs" type="dmcs.util.MapList"> The Configuration Part Revision MapList
	*/
	protected String checkPartConnToProductConfiguration(Context context, String strObjectId, MapList mlCPs) throws Exception {
		return null;
	}


	/** Get all the the Precise BOM parts.
	* <br>Usage : getAllPreciseBOMParts(context,partId)
	* <br>Throws : If operation failed
	* <input name="context" type="Context"> The matrix.db.Context object
	* <input name="partId" type="String"> The Product Configuration object Id
	* <output name="arg1" type="dmcs.util.MapList"> A MapList with precise BOM parts.
	*/
	public MapList getAllPreciseBOMParts(Context context, String partId) throws Exception {
		DomainObject object = new DomainObject(partId);
		StringList objectSelectArgs = new StringList();
	      String SELECT_ATTRIBUTE_FILTER_COMPILEDFORM = "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_FilterCompiledForm")+"]";
	      objectSelectArgs.add(SELECT_ATTRIBUTE_FILTER_COMPILEDFORM);
	      objectSelectArgs.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.id");
	      objectSelectArgs.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.type");

	      Map objectInfo = object.getInfo(context,objectSelectArgs);
	      String compiledForm = (String)objectInfo.get(SELECT_ATTRIBUTE_FILTER_COMPILEDFORM);
	      // This is the object holding this Product Configuration through the Product
	      // Configuration relationship. Both branches below read the logical feature structure
	      // under it.
	      String toObjectId = (String) objectInfo.get("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.id");
	      String toObjectType = (String) objectInfo.get("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.type");

		MapList mlPCsLogicalStructure  = new MapList();
		if(toObjectType != null && mxType.isOfParentType(context,toObjectType,ConfigurationConstants.TYPE_PRODUCT_VARIANT))
		{
			ProductConfiguration prodConfigFromProductVariant = new ProductConfiguration(partId,"NONINTERACTIVE_MODE");

			mlPCsLogicalStructure  = prodConfigFromProductVariant.getLogicalFeatureStructure(context, toObjectId,false);
	    }
	    else
	    {
	        StringList busSelects = new StringList(SELECT_TYPE);
	        busSelects.add(SELECT_ID);
	        busSelects.add(SELECT_PHYSICALID);

	        StringList relSelects = new StringList();
	        relSelects.addElement(SELECT_RELATIONSHIP_ID);
	        String SELECT_ATTRIBUTE_RULE_TYPE = "attribute["+ConfigurationConstants.ATTRIBUTE_RULE_TYPE+"]";
	        relSelects.addElement(SELECT_ATTRIBUTE_RULE_TYPE);
	        relSelects.addElement(SELECT_ATTRIBUTE_USAGE);

	        relSelects.addElement("from." + SELECT_ID);
	        relSelects.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES + "]");

	        ProductConfiguration prodConfigFromEBOM = new ProductConfiguration(partId,"NONINTERACTIVE_MODE");
	        mlPCsLogicalStructure = prodConfigFromEBOM.getLogicalFeatureStructure(context,toObjectId,false);
		}

	    // Maps each depth to the part level string last assigned at that depth. Keys are Integer,
	    // and the int lookups below autobox to Integer, so they hit the same entries.
	    HashMap levels = new HashMap();
	    Integer currentLevel = 0;
		Map newMap = null;
	    String parentLevel = null;
	    MapList requiredResult = new MapList();
	    MapList mlLogicalFeatureStructure = new MapList();
	    StringList relSelects;
	    String curlevel;
	    StringList partSelect;
	    Map tempMap;
	    // Only GBOM rows whose connection is the target of a Precise BOM relationship from this
	    // Product Configuration pass this filter.
	    String strWhere = "tomid["+ConfigurationConstants.RELATIONSHIP_PRECISE_BOM+"].from.id ==" + partId;
	    relSelects = new StringList();
	    relSelects.add("id[connection]");

	    partSelect = new StringList();
	    partSelect.add(ProductLineConstants.TYPE_PART);
	    partSelect.add("level");

	    // Worked example for depths 1,2,2,1. The first row gets "1". The second is derived from
	    // levels[1] as a child (true). The third is derived from levels[2] as a sibling (false).
	    // The fourth is derived from levels[1] as a sibling.
	    for (int k=0; k < mlPCsLogicalStructure.size(); k++) {
			Map lfMap = (Map)mlPCsLogicalStructure.get(k);
			// A level that is not a number makes valueOf throw NumberFormatException.
			Integer intLevel = Integer.valueOf((String)lfMap.get("level"));
			if(intLevel.intValue()>currentLevel.intValue())
			{
				// For a first row at a positive depth, currentLevel is still 0, so numbering
				// starts at "1".
				if(currentLevel.intValue()!=0)
				{
					parentLevel = (String)levels.get(intLevel.intValue()-1);
					curlevel = generatePartLevel(context,parentLevel,true);
				}
				else
				{
					curlevel="1";
				}
			}
			else
			{
				parentLevel = (String)levels.get(intLevel);
				curlevel=generatePartLevel(context,parentLevel,false);
			}

			currentLevel=intLevel;
			levels.put(intLevel,curlevel);

			String selectedLFId = (String)lfMap.get("id");

			String strEnablePreciseBOM = object.getInfo(context,"from["+ConfigurationConstants.RELATIONSHIP_PRECISE_BOM+"]");
			String strGBOMRELTYPE1 = "";
			// The from[...] select yields "true" when at least one Precise BOM relationship leaves
			// this object. In that case the compiled filter is dropped and inactive GBOM
			// connections are included as well. Otherwise an empty relationship pattern is passed.
			if("true".equalsIgnoreCase(strEnablePreciseBOM)){
				compiledForm = "";
				strGBOMRELTYPE1 = ConfigurationConstants.RELATIONSHIP_GBOM + ","+ ConfigurationConstants.RELATIONSHIP_INACTIVE_GBOM;
				String isEnableCustomPartMode = EnoviaResourceBundle.getProperty(context, "emxConfiguration.PreviewBOM.EnableCustomPartMode");
				if(ProductLineCommon.isNotNull(isEnableCustomPartMode) && isEnableCustomPartMode.equalsIgnoreCase("true")){
					strGBOMRELTYPE1 += ","+ ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM + ","+ ConfigurationConstants.RELATIONSHIP_INACTIVE_CUSTOM_GBOM;
				}
			}
			MapList lfGBOMParts = new LogicalFeature(selectedLFId).getActiveGBOMStructure(context, "", strGBOMRELTYPE1, partSelect,
							ConfigurationUtil.getBasicRelSelects(context),  false,  true, 1, 0,
							null, strWhere, (short)0, compiledForm);
			if(lfGBOMParts.size()>0) {
				for(int i=0;i<lfGBOMParts.size();i++) {
					newMap = new HashMap();
					MapList tempMap2 = new MapList();
					tempMap =(Map) lfGBOMParts.get(i);
					newMap.put("id", tempMap.get("id"));
					newMap.put("name", tempMap.get("name"));
					newMap.put("id[connection]", (String) tempMap.get("id[connection]"));
					 newMap.put(ConfigurationConstants.SELECT_INTERFACE_EBOM, (String)tempMap.get(ConfigurationConstants.SELECT_INTERFACE_EBOM));
					newMap.put("relationship", (String) tempMap.get("relationship"));
					newMap.put("physicalid", (String) tempMap.get("physicalid"));
					newMap.put("type", (String) tempMap.get("type"));
					newMap.put("revision", (String) tempMap.get("revision"));
					// These two keys tag each row with the feature it came from and its computed
					// level. The rows appended after the loop carry neither key.
					newMap.put("Context LF ID", selectedLFId);
					newMap.put("partLevel", curlevel);

					// Hashtable accepts no null values, so this copy throws NullPointerException
					// when any of the selects above is missing from the row.
					tempMap2.add(new Hashtable(newMap));
					requiredResult.addAll(tempMap2);
				}
			}
	    }

		String strEnablePreciseBOM = object.getInfo(context,"from["+ConfigurationConstants.RELATIONSHIP_PRECISE_BOM+"]");
		String strGBOMRELTYPE = "";
		if("true".equalsIgnoreCase(strEnablePreciseBOM)){
			compiledForm = "";
			strGBOMRELTYPE = ConfigurationConstants.RELATIONSHIP_GBOM + ","+ ConfigurationConstants.RELATIONSHIP_INACTIVE_GBOM;
			String isEnableCustomPartMode = EnoviaResourceBundle.getProperty(context, "emxConfiguration.PreviewBOM.EnableCustomPartMode");
			if(ProductLineCommon.isNotNull(isEnableCustomPartMode) && isEnableCustomPartMode.equalsIgnoreCase("true")){
				strGBOMRELTYPE += ","+ ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM;
			}
		}
		MapList lfGBOMParts = new LogicalFeature(toObjectId).getActiveGBOMStructure(context, "", strGBOMRELTYPE, partSelect,
				ConfigurationUtil.getBasicRelSelects(context), false,true, 1, 0, null, strWhere,
				(short) 0, compiledForm);
		// Rows for the parent feature itself are appended unchanged, after all per-feature rows.
		requiredResult.addAll(lfGBOMParts);

	      return requiredResult;
	}



	/** Evaluate Incremental Rule Expression. Returns "FALSE" here.
	* <br>Usage : evaluateIRExpression(context,arg1,arg2,arg3)
	* <input name="context" type="Context"> The matrix.db.Context object
	* <input name="strObjectId" type="String"> The Product Configuration object Id
	* <input name="strRuleId" type="String"> The Incremental Rule Id
	* <input name="strSelectedLFId" type="String"> The selected LF ID of Context PC
	*/
	public String evaluateIRExpression(Context context, String strObjectId, String strRuleId, String strSelectedLFId)
			throws Exception {

		return "FALSE";
	}


	/** Get Relationship Selects required to construct GBOM.
	* <br>Usage : getRelSelectsForGBOM()
	*/
	public static StringList getRelSelectsForGBOM() {
		// The tomid selects reach the rule attached through Left Expression to each GBOM
		// connection. They read its complexity, design variants and both expressions.
		StringList relSelects = new StringList();
	       relSelects.add("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.id");
		relSelects.add("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.attribute["+ConfigurationConstants.ATTRIBUTE_RULE_COMPLEXITY+"]");
		relSelects.add("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.attribute["+ConfigurationConstants.ATTRIBUTE_DESIGNVARIANTS+"]");
	      relSelects.add("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.attribute["+ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION+"]");
	      relSelects.add("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.attribute["+ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION+"]");
	      relSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_RULE_TYPE+"]");
		relSelects.add("to.id[connection]");
		relSelects.add("to.type");
		relSelects.add("to.name");
		relSelects.add("to.revision");
		relSelects.add("id[connection]");
		return relSelects;
	}


	public void updateBOMXMLForProductConfiguration(Context context) throws Exception{
	}

	
	/** Get evaluated quantity rules. Returns an empty list here.
	* <br>Usage : getEvaluatedQuantityRules(context,arg1,arg2)
	*/
	public MapList getEvaluatedQuantityRules(Context context, DomainObject objProducts, DomainObject objRefs) throws Exception{
		return new MapList();
	}

	
	/** Check for relationship existence between two objects.
	* <br>Usage : hasRelationship(context,args)
	* <br>Throws : Matrix Exception if operation failed
	* <input name="context" type="Context"> The matrix.db.Context object
	* <input name="args" type="String[]"> Object type, object name and relationship type
	* <output name="arg4" type="java.lang.String"> true if exists, false otherwise
	*/
	public String hasRelationship(Context context, String args[]) throws Exception {
	     // args hold the object type, name and relationship, bound to $1..$3. "limit 1" stops
	     // after one connection, so any non-blank output means the relationship exists. The answer
	     // is the string "true" or "false", not a boolean.
	     String sResult = MqlUtil.mqlCommand(context, "expand bus $1 $2 relationship $3  recurse to 1 limit 1 dump", true, 
	    		 args[0], args[1], args[2]).trim();
	     if (sResult.length() > 0) { 
	    	 return "true"; 
	     } else { 
	    	 return "false"; 
	     }
	}

	/** Evaluate Incremental Rule Expression by Ids. Returns "TRUE" here.
	* <br>Usage : evaluateIRExpressionIdBased(context,arg1,arg2,arg3)
	* <input name="context" type="Context"> the matrix.db.Context object.
	* <input name="strObjectId" type="String"> The PC ID
	* <input name="strRuleId" type="String"> The Incremental Rule ID
	* <input name="hmSelectedLFIds" type="java.util.Map"> Map of LF ID(s) path of Context PC
	*/
	public static String evaluateIRExpressionIdBased(Context context, String strObjectId, String strRuleId, HashMap hmSelectedLFIds)
	throws Exception {
            return "TRUE";
	}


	/** Check for 'used in EBOM'. Returns true here.
	* <br>Usage : checkForUsedInBOM(context, contextPartId, productConfigurationId)
	* <input name="context" type="Context"> the matrix.db.Context object.
	* <input name="contextPartId" type="String"> The Part Revision.
	* <input name="productConfigurationId" type="String"> The Product Configuration Revision.
	*/
	public boolean checkForUsedInBOM(Context context, String contextPart, String productConfiguration)
			throws Exception {
			return true;
	}

	
	/** Check for 'used in EBOM'.
	* <br>Usage : checkForUsedInBOM(context, contextPartId, productConfigurationId, strLFPath, strBridgeID)
	* <br>Throws : Matrix Exception if check failed.
	* <input name="context" type="Context"> the matrix.db.Context object.
	* <input name="contextPartId" type="String"> The Part Revision.
	* <input name="productConfigurationId" type="String"> The Product Configuration Revision.
	* <output> false if the resolved part has an EBOM, true otherwise
	*/
	public boolean checkForUsedInBOM(Context context, String contextPart, String productConfiguration, String strLFPath, String strBridgeID)
	throws Exception {
		// The answer stays true when either id is null, when strLFPath is a Product Configuration,
		// and when no Resolved or Pending part is found.
		boolean isUsed = true;
		if( strLFPath != null && strBridgeID != null){
			DomainObject dmoPC = new DomainObject(strLFPath);
			// strLFPath may name a Product Configuration instead of a logical feature, and then
			// the answer is true at once.
			String strPCType = dmoPC.getInfo(context, DomainObject.SELECT_TYPE);
			if(mxType.isOfParentType(context, strPCType, ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION))
			{
				return isUsed;
			}
			
			// bridge id shall be the BOMXMLHolder 
	        DomainObject domainObj = new DomainObject(strBridgeID);
	        
	        StringList slSelects = new StringList();
	        slSelects.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
	        
	        String SELECT_ATTRIBUTE_FILTER_COMPILEDFORM = "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_FilterCompiledForm")+"]";
	        slSelects.add(SELECT_ATTRIBUTE_FILTER_COMPILEDFORM);
	      
	        Map mapData = domainObj.getInfo(context, slSelects);
			String strBomXMLGBOM = (String) mapData.get(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
			String strPCCompiledFor = (String) mapData.get(SELECT_ATTRIBUTE_FILTER_COMPILEDFORM);

	        // Without stored BOMXML, the answer comes from the feature's GBOM connections,
	        // filtered by the holder's compiled filter form.
	        if(strBomXMLGBOM ==null || strBomXMLGBOM.equals("")){	        	
	        	isUsed = isUsedInBOM(context, strLFPath, strPCCompiledFor);
	        }
	        else{
	        	SAXBuilder docBuilder = new SAXBuilder();
				// With a doctype disallowed and external entities off, a BOMXML that declares a
				// DOCTYPE fails to parse, and the exception leaves this method.
				docBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				// to resolve external entities
				docBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        	Document gbomXMLdoc = new Document();
				gbomXMLdoc = docBuilder.build(new StringReader(strBomXMLGBOM));

				// Matches the first Feature element anywhere in the document whose id attribute
				// equals strLFPath.
				XPath xpParentFeature = XPath.newInstance("//Feature[@id='"+strLFPath+"']");
				Element eleAttribute = (Element) xpParentFeature.selectSingleNode(gbomXMLdoc);
			      
				if(eleAttribute != null){
					List childResolved=eleAttribute.getChildren("Resolved");
					List childRPending=eleAttribute.getChildren("Pending");
					List childPresent = new MapList();
					// Resolved children take precedence over Pending ones, and only the first
					// element of the chosen list is read.
					if(childResolved.size() > 0) {
						childPresent.addAll(childResolved);
					}
					else if(childRPending.size() > 0){
						childPresent.addAll(childRPending);
					}

					if(!childPresent.isEmpty())
					{
						Element psChild=(Element)childPresent.get(0);
						String strPartRevID =psChild.getAttributeValue("id");
						
						DomainObject dmoPart = new DomainObject(strPartRevID);
						//this is for part having expand Product structure for EBOM		
						StringList slContOBJList =dmoPart.getInfoList(context, "from["+ ConfigurationConstants.RELATIONSHIP_EBOM +"].to.id");
						// Any EBOM child under the chosen part makes the answer false.
						if(slContOBJList.size() > 0){
							isUsed = false;
						}      
					}
				}
				else{
					// When the BOMXML has no Feature for this id, the answer falls back to the
					// GBOM query.
					isUsed = isUsedInBOM(context, strLFPath, strPCCompiledFor);
				}
	        }
		}
	    return isUsed;
	}

	private boolean isUsedInBOM(Context context,
			String strLFPath ,String strPCCompiledFor) throws Exception {
		boolean isUsed = true;
		StringList busSelects1 = new StringList();
		busSelects1.add(SELECT_PHYSICALID);
        
        LogicalFeature logicalFeatureList = new LogicalFeature(strLFPath);        
        StringBuffer basicRelTypePattern = new StringBuffer();
        basicRelTypePattern.append(ConfigurationConstants.RELATIONSHIP_GBOM);
        basicRelTypePattern.append(",");
        basicRelTypePattern.append(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM);
        // Zero GBOM or Custom GBOM parts, or several, leave the answer true. Only a single part
        // that has EBOM children gives false.
        MapList mlGBOMStruParts = logicalFeatureList.getActiveGBOMStructure(context,
        		ConfigurationConstants.TYPE_PART, basicRelTypePattern.toString(), busSelects1,
        		ConfigurationUtil.getBasicRelSelects(context), false, true, 1, 0,null, null, (short)0, strPCCompiledFor);
        
        // Only a single GBOM part is checked for an EBOM
        if (mlGBOMStruParts.size() == 1) {
			Map tempMap = (Map) mlGBOMStruParts.get(0);
			String partPid = (String)tempMap.get(SELECT_PHYSICALID);
			DomainObject partDomObj = new DomainObject(partPid);
			
			StringList slContOBJList1 =partDomObj.getInfoList(context, "from["+ ConfigurationConstants.RELATIONSHIP_EBOM +"].to.id");
	       	if(slContOBJList1.size() > 0){
	       		isUsed = false;
        	}	    
		}
		return isUsed;
	}

	/** Checks whether the EBOM of the context part differs from the parts resolved for the logical features of the Product Configuration.
     *  <br>Usage : checkForEBOMDifferent(context,contextPartId,partId,strLFPath)
     *  <input name="context" type="Context"> The matrix.db.Context object
     *  <input name="contextPartId" type="String"> The context part revision
     *  <input name="partId" type="String"> The product configuration revision
     *  <input name="strLFPath" type="String"> The BOMXML holder
	 */
    public boolean checkForEBOMDifferent(Context context,String contextPartId, String partId, String strLFPath) throws Exception{
    	// Here strLFPath names the BOMXML holder, not a logical feature, and a null holder returns
    	// false. The features compared are those under partId through Logical Features.
    	boolean isEBOMDifferent = false;
    	if( strLFPath != null){
			DomainObject dmoPC = new DomainObject(partId);
			//list of lf id
			StringList slLFIds = dmoPC.getInfoList(context, "from["+ ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES +"].to.id");
			
	        DomainObject domainObj = new DomainObject(strLFPath);
	        StringList slSelects = new StringList();
	        slSelects.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
	       
			 String SELECT_ATTRIBUTE_FILTER_COMPILEDFORM = "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_FilterCompiledForm")+"]";
			 slSelects.add(SELECT_ATTRIBUTE_FILTER_COMPILEDFORM);

	        Map mapData = domainObj.getInfo(context, slSelects);
			String strBomXMLGBOM = (String) mapData.get(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
			
			String strPCCompiledFor = (String) mapData.get(SELECT_ATTRIBUTE_FILTER_COMPILEDFORM);
			
	
	        // Without BOMXML, every feature's GBOM parts are compared with the context part's EBOM
	        // children.
	        if(strBomXMLGBOM ==null || strBomXMLGBOM.equals("")){
	        	_isBOMXML_EMPTY = true;
	        	isEBOMDifferent = isBOMDifferent(context,
	        			new DomainObject(contextPartId).getInfoList(context, "from["+ ConfigurationConstants.RELATIONSHIP_EBOM +"].to.id"),
	        			slLFIds, strPCCompiledFor);
	        }
	        else{
	        	SAXBuilder docBuilder = new SAXBuilder();
	        	docBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        	// to resolve external entities
				docBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    Document gbomXMLdoc = docBuilder.build(new StringReader(strBomXMLGBOM));

			    DomainObject dmoPart = new DomainObject(contextPartId);
			    StringList slContOBJList =dmoPart.getInfoList(context, "from["+ ConfigurationConstants.RELATIONSHIP_EBOM +"].to.id");
			    // When a BOMXML exists, a context part without EBOM children is never reported as
			    // different.
			    if(slContOBJList.isEmpty()){
			    	return false;
			    }

			    Iterator itr = slLFIds.iterator();
			    while(itr.hasNext()){
				    // For a feature found in the BOMXML, its first Resolved part (else its first
				    // Pending part) must be an EBOM child of the context part. Otherwise the
				    // answer is true at once. A feature with neither kind of child passes.
				    XPath xpParentFeature = XPath.newInstance("//Feature[@id='"+(String)itr.next()+"']");
				    Element eleAttribute = (Element) xpParentFeature.selectSingleNode(gbomXMLdoc);

				    if(eleAttribute != null){
				    	_isBOMXML_EMPTY = false;
					    List childResolved=eleAttribute.getChildren("Resolved");
					    List childRPending=eleAttribute.getChildren("Pending");
					    List childPresent = new MapList();
					    if(childResolved.size() > 0) {
					    	childPresent.addAll(childResolved);
					    }
					    else if(childRPending.size() > 0){
					    	childPresent.addAll(childRPending);
					    }

					    // the resolved part must be in the EBOM of the context part
						if(!childPresent.isEmpty() && !slContOBJList.contains(((Element)childPresent.get(0)).getAttributeValue("id")))
						{
							return true;
						}
				    }
				    else{
				    	// A feature missing from the BOMXML triggers the full GBOM comparison over
				    	// every feature in slLFIds, not only the missing one.
				    	_isBOMXML_EMPTY = true;
						isEBOMDifferent = isBOMDifferent(context,slContOBJList,slLFIds,strPCCompiledFor);
						if(isEBOMDifferent){
							return isEBOMDifferent;
						}
				    }
			    }
			    return isEBOMDifferent;
	        }
    	}
    	
    	return isEBOMDifferent;
	}

    private boolean isBOMDifferent(Context context, StringList slEBOMIds, StringList slLFIds, String strPCCompiledFor) throws Exception
    {
    	boolean isEBOMDiff = false;
    	
    	for(Iterator itr = slLFIds.iterator(); itr.hasNext();){
        	String strLFId = (String)itr.next();
        	StringList busSelects = new StringList();
    		busSelects.add(SELECT_PHYSICALID);
    		LogicalFeature logicalFeatureList1 = new LogicalFeature(strLFId);

    		StringBuffer basicRelTypePattern = new StringBuffer();
    		basicRelTypePattern.append(ConfigurationConstants.RELATIONSHIP_GBOM);
    		basicRelTypePattern.append(",");
    		basicRelTypePattern.append(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM);
    		MapList mlGBOMStruParts = logicalFeatureList1.getActiveGBOMStructure(context,
    				ConfigurationConstants.TYPE_PART, basicRelTypePattern.toString(), busSelects,
    				ConfigurationUtil.getBasicRelSelects(context), false, true, 1, 0,
    				null, null, (short) 0, strPCCompiledFor);

    		// Both branches report a difference only when the context part has at least one EBOM
    		// child and this GBOM part is not among them. An empty EBOM list never counts as
    		// different. After the first mismatch the result stays true for the remaining
    		// features.
    		if(_isBOMXML_EMPTY){
    			for (int idx = 0; idx < mlGBOMStruParts.size(); idx++) {
					Map tempMap = (Map) mlGBOMStruParts.get(idx);
					String partID = (String)tempMap.get(SELECT_ID);
				    if(!slEBOMIds.isEmpty() && !slEBOMIds.contains(partID)){
				            isEBOMDiff = true;
				            	break;
				    }
				}
	       	}
    		else{
    			for (int idx = 0; idx < mlGBOMStruParts.size(); idx++) {
					Map tempMap = (Map) mlGBOMStruParts.get(idx);
					String partID = (String)tempMap.get(SELECT_ID);
				    if(!slEBOMIds.contains(partID) && !slEBOMIds.isEmpty()){
				            isEBOMDiff = true;
				            	break;
				    }
				}
    		}
    	}
    	return isEBOMDiff;
    }

	
	/**
	 * Creates one part of the family's default part type, classifies it under the part family
	 * partFamilyId and returns the new part's id. The expression argument is not read.
	 */
	public String generatePart(Context context, String expression, String partFamilyId) throws Exception 
	{
		new DomainObject();
	    String needsReviewAttribute = "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_DefaultPartType")+"]";
	    String needsReviewAttribute2= "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_DefaultPartPolicy")+"]";
	    DomainObject DefPartObject =  null;
	    try{
			Person.getPerson(context).getVaultName(context);
			DomainObject PartFamilyObject = new DomainObject(partFamilyId);
	    	StringList selectStmts = new StringList();
	    	selectStmts.add(needsReviewAttribute);
	    	selectStmts.add(needsReviewAttribute2);
	        //getting the type and policy attribute from part family object
	    	Map m = PartFamilyObject.getInfo(context, selectStmts);
	    	// Either value may be empty. getSchemaProperty below swaps in the real name when the
	    	// stored value is a symbolic name.
	    	String strPartAttr_type = (String)m.get(needsReviewAttribute);
	    	String strPartAttr_policy = (String)m.get(needsReviewAttribute2);
	    	
	    	//To get the symbolic translated name of type, policy.
	    	//IF policy or type are not symbolic names then function getSchemaProperty sends same name back. If symbolic then aka is returned. 
	    	String translatedPartAttr_type =  PropertyUtil.getSchemaProperty(context, strPartAttr_type);
	    	if(translatedPartAttr_type != null && !"".equals(translatedPartAttr_type))
		    	strPartAttr_type = translatedPartAttr_type;
		    
	    	String translatedPartAttr_Policy =  PropertyUtil.getSchemaProperty(context, strPartAttr_policy);
	    	if(translatedPartAttr_Policy != null && !"".equals(translatedPartAttr_Policy))
		    	strPartAttr_policy = translatedPartAttr_Policy;

	    	// A part family with no default policy is treated as EC Part, which also makes the
	    	// state below Production.
	    	if(strPartAttr_policy == null || "".equals(strPartAttr_policy))
		    	strPartAttr_policy = DomainObject.POLICY_EC_PART; 
	    	
	    	String strState = "Development";
	    	// The policy is never empty at this point. The state is Production for EC Part
	    	// (compared case-insensitively) and Development for any other policy.
	    	if(strPartAttr_policy != null && !"".equals(strPartAttr_policy))
	    	{
	        	if(strPartAttr_policy.equalsIgnoreCase(DomainObject.POLICY_EC_PART))
	            	strState = "Production";
	            else
	            	strState = "Development";
	    	}  
	    	
	    	// The revision sequence always comes from the EC Part policy. The part family's own
	    	// policy only decides the state below.
	    	String policy_name = DomainObject.POLICY_EC_PART;
	    	String revision = "";
	    	
	    	// revision was just set to empty, so this branch always runs. The first revision in
	    	// the EC Part policy sequence is used, or empty when that policy has no sequence.
	    	if( revision==null || revision.equals("") || revision.equals("None") )
	        {
	            Policy policy = new Policy( policy_name );
	            policy.open( context );
	            if ( policy.hasSequence() )
	               revision = policy.getFirstInSequence();
	        	else
	        		revision = "";
	        }
	        
	        PartFamily pf = new PartFamily(partFamilyId);
	        pf.open(context);
	        String partNameGen = "";
	        // The family's own name generator is used only when the attribute equals TRUE,
	        // ignoring case. Otherwise the name comes from the configured autonamer prefix.
	        if(pf.getAttributeValue(context,DomainObject.ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON).equalsIgnoreCase("TRUE"))
	        {
	        	partNameGen =  pf.getPartFamilyMemberName(context);
	        }
	        else
	        {
	            String sKey    = "configuration.part.autonamer.revision";
	            String sPrefix = EnoviaResourceBundle.getProperty(context,sKey);
	            if (ProductLineCommon.isNotNull(sPrefix) && !sPrefix.equals(""))
	            {
	                try
	                {
	                	partNameGen = DomainObject.getAutoGeneratedName(context,"type_Part",sPrefix);
	                }
	                catch (Exception e)
	                {
	                	partNameGen = "";
	                }
	            }
	        }
	       
	        // Addition of Part to Part Family       
	        String partId = "";
	        partId = PartMgtUtil.createPart(context, strPartAttr_type, partNameGen, false, revision, strState, Boolean.valueOf("False"), new HashMap(), new HashMap());       
	        DefPartObject = new DomainObject(partId);
	        // With false, the part family is on the from side of Classified Item and the new part
	        // on the to side.
	        DefPartObject.connect(context, new RelationshipType(ConfigurationConstants.RELATIONSHIP_CLASSIFIED_ITEM), false, pf);
	    }
	    catch(Exception ex){
	    	// The cause is printed and wrapped, so callers always see a FrameworkException. When
	    	// it is thrown the return below is never reached.
	    	ex.printStackTrace();
	    	throw new FrameworkException(ex);
	    }
	    return DefPartObject.getId(context);
	}

	           
	public InclusionRule createRuleType(Context context, String objectId, String ruleType) throws Exception {
		return new InclusionRule();
	}


	protected String connectGeneratedPart(Context context, String partId, String parentPartId, String featureId,
			String quantity, String findNumber, String referenceDesignator, String componentLocation, String usage,
			boolean isReused, Map attributeMap, String relId) throws Exception {
		return ((DomainRelationship) null).toString();
	}

		
	/**
	 * Static entry point. It builds a ProductConfiguration on objectId and runs the full EBOM
	 * generation for it.
	 */
	public static void generateEBOMForProductConfiguration(Context context, String objectId)
		      throws FrameworkException
		  {
		    try
		    {
		  	  // The ENO_CFE_TP license is checked before the object is read at all. A failed check
		  	  // is wrapped as a FrameworkException.
		  	  FrameworkLicenseUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		    }
		    catch(Exception ex)
		    {
		  	  throw new FrameworkException(ex);
		    }
		    
		    try
		    {
		    	ProductConfiguration  pc = new ProductConfiguration();
		      	pc.setId(objectId);
		  	 	pc.generateEngineeringBOM(context);
		    }
		    catch (Exception ex)
		    {
		    	// Only the exception's text is kept. The original cause is not attached to the
		    	// FrameworkException.
		    	throw new FrameworkException(ex.toString().trim());
		    }
		  }

	    
	    public void generateEngineeringBOM(Context context) throws Exception
	    {
	        try
	        {
	            // Everything up to the commit shares one transaction, so the top-level part
	            // created and connected below, the GBOM link and the EBOM structure all roll back
	            // together when any step throws.
	            ContextUtil.startTransaction(context, true);
	            DomainObject newPartObj =  new DomainObject();
	            String language = context.getSession().getLanguage();
	            StringList slObjSelectStmts = new StringList();
	            slObjSelectStmts.add("from["+ConfigurationConstants.RELATIONSHIP_TOP_LEVEL_PART+"].to.id");
	            slObjSelectStmts.add("to["+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.id");
	            slObjSelectStmts.add("to["+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.type");
	            slObjSelectStmts.add("to["+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION+"].from.id");
	            slObjSelectStmts.add("to["+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION+"].from.type");
	            slObjSelectStmts.add(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);     
	            slObjSelectStmts.add("id");
	            slObjSelectStmts.add("attribute["+PropertyUtil.getSchemaProperty(context,"attribute_FilterCompiledForm")+"]");
	            
	            // One getInfo call fetches the top-level part, the owning product or feature, the
	            // BOM XML and the compiled filter together.
	            Map mObjectInfo = getInfo(context, slObjSelectStmts);
	            Object objTopLevelPartID = mObjectInfo.get("from["+ ConfigurationConstants.RELATIONSHIP_TOP_LEVEL_PART +"].to.id");
	            
	            String strConfigurationID = (String)mObjectInfo.get("to["+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.id");
	            String strConfigurationType = (String)mObjectInfo.get("to["+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.type");
	            _BOMXML = (String)mObjectInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
	            Product product = new Product(strConfigurationID);
	            DomainObject doTopLevelPart = null;
	            // The top-level part is created only when none is connected yet. On a second run
	            // the existing one is reused instead of generating another part.
	            if ( objTopLevelPartID == null )
	            {
	                MapList mplGbomParts = new MapList();
	                StringList objectSelects = new StringList();
	                objectSelects.addElement("type");
	                objectSelects.addElement("name");
	                objectSelects.addElement("revision");
	                objectSelects.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DEFAULT_PART_POLICY + "].value");

	                StringList relSelects = new StringList();
	                relSelects.addElement("id[connection]");

	                mplGbomParts = product.getRelatedObjects(context,
	                        // Relationship pattern
	                        ConfigurationConstants.RELATIONSHIP_GBOM, // relationship pattern
	                        // Object pattern
	                        ConfigurationConstants.TYPE_PART_FAMILY, // object pattern
	                        objectSelects,   // object selects
	                        relSelects,      // relationship selects
	                        false,           // to direction
	                        true,            // from direction
	                        (short)1,        // recursion level
	                        null,            // object where clause
	                        null,0);

	                // Exactly one Part Family must sit under the product via GBOM. With zero or
	                // several there is no way to pick the top-level part, so the localized
	                // NoTopLevelPart error is raised.
	                if ( mplGbomParts.size() != 1 )
	                {
	                	String sProductErr = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Error.NoTopLevelPartFailure",context.getSession().getLanguage());
	                    throw new FrameworkException(sProductErr);
	                }
	                    
	                String type    = (String)((Map)mplGbomParts.get(0)).get("type");
	                String name    = (String)((Map)mplGbomParts.get(0)).get("name");
	                String revision = (String)((Map)mplGbomParts.get(0)).get("revision");
	                
	                // This is for to get the object for the policy TLP
	                DomainObject doPartFam = new DomainObject();
	                doTopLevelPart = generatePartFromPartFamily(context, type, name, revision, strConfigurationID);	
	                
	                DomainRelationship.connect(context,
	                                           this,
	                                           ConfigurationConstants.RELATIONSHIP_TOP_LEVEL_PART,
	                                           doTopLevelPart);
	            }
	            else
	            {  	                
	                // The top-level part id is read through toString, because the select value is
	                // typed as Object.
	                doTopLevelPart = new DomainObject(objTopLevelPartID.toString());
	            }
	            
	    		String productID = (String)mObjectInfo.get("to["+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.id");
	    		// This check comes after the top-level part may already have been created and
	    		// connected. That work is undone by the abort in the catch block.
	    		if ( productID == null || productID.equals("") || productID.equals("null") )
	            {
	    			String sProductErr = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Error.NoProductFailure",context.getSession().getLanguage());
	                throw new Exception(sProductErr);
	            }
	    		
	    		MapList allFeatureStructures = new MapList();

	    		StringList relSelects = ConfigurationUtil.getBasicRelSelects(context);
	    		relSelects.add("from.id");
	    		relSelects.add("from.type");
	            relSelects.add("attribute["+ ConfigurationConstants.ATTRIBUTE_QUANTITY +"]");
		        relSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_FIND_NUMBER+"]");
		        relSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION+"]");
		        relSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR+"]");
		        relSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_USAGE+"]");
	            relSelects.add("attribute["+ ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE +"]");	    		
	    		
	    		// The compiled filter is passed to every structure query, so the generated EBOM
	    		// follows this configuration's selections.
	    		String filterExpressionCompiledForm = (String)mObjectInfo.get("attribute["+PropertyUtil.getSchemaProperty(context,"attribute_FilterCompiledForm")+"]");
	    		StringBuffer sbPattern = new StringBuffer(30);
                // The type pattern is the two types joined by a comma, for example "<Logical
                // Feature type>,<Products type>". The capacity 30 is only a starting size.
                sbPattern.append(ConfigurationConstants.TYPE_LOGICAL_FEATURE);
                sbPattern.append(",");                    
                sbPattern.append(ConfigurationConstants.TYPE_PRODUCTS);                    
                StringList objectSelects = new StringList("type"); {
                        objectSelects.add("id");
                        objectSelects.add("physicalid");                        
                        objectSelects.add("current");
                        objectSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL);
                        objectSelects.add("name");
                        objectSelects.add("revision");
	    		}
	    		
	            // The structure is read in one of three ways: Product Variant configurations read
	            // the variant's logical structure, Logical Feature configurations first link the
	            // top-level part to the product via GBOM, and all others read the product's
	            // structure directly.
	            if(mxType.isOfParentType(context,strConfigurationType,ConfigurationConstants.TYPE_PRODUCT_VARIANT))
	    		{
	            	// These connection selects are added only for Product Variants. The other
	            	// branches rely on the basic rel selects plus the attributes above.
	            	relSelects.addElement("id[connection]");
	            	relSelects.addElement("type[connection]");
	                relSelects.addElement("name[connection]");
	                relSelects.addElement("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id");
	                relSelects.addElement(SELECT_ATTRIBUTE_USAGE);
	                
	                ProductVariant productVariant = new ProductVariant(product);
		    		allFeatureStructures = productVariant.getProductVariantsLogicalStructure( context,
		    		null,
		    		null,
		    		objectSelects,            // object selects
		    		relSelects,               // relationship selects
		    		false,                 // to direction
		    		true,                  // from direction
		    		0,
		    		0,
		    		"",
		    		"",
		    		(short)0,
		    		filterExpressionCompiledForm);
	    		}            			
	            // for TYPE_LOGICAL_FEATURE
	            else if(mxType.isOfParentType(context,strConfigurationType,ConfigurationConstants.TYPE_LOGICAL_FEATURE))
	            {				
	            		String strFeatureConfigurationType = (String)mObjectInfo.get("to["+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION +"].from.type");
	                    String strFeatureConfigurationID = (String)mObjectInfo.get("to["+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION +"].from.id");
						//create a connection between the part and product
	                    DomainRelationship rel = DomainRelationship.connect(context,
	                                               product,
	                                               ConfigurationConstants.RELATIONSHIP_GBOM,
	                                               doTopLevelPart);
	                    
	                    // The GBOM link just made gets an effectivity expression tied to this
	                    // configuration.
	                    setEffectivityExpressionOnGBOMRel(context, strConfigurationID, this.getId(context), rel.toString(), null);
	                    //Check whether the model is a "Product Variant" in case of logical feature.
	            		if(ProductLineCommon.isNotNull(strFeatureConfigurationType) 
	            				&& mxType.isOfParentType(context, strFeatureConfigurationType, ConfigurationConstants.TYPE_PRODUCT_VARIANT))
	            		{    
	            			relSelects.addElement("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id");
	            			// This builds a where clause of the form tomid[<feature list
	            			// rel>].from.id =="<feature configuration id>". It keeps only features
	            			// listed by that variant. The initial capacity 16 only sizes the
	            			// buffer.
	            			StringBuffer sbFeatureWhere = new StringBuffer(16);
	            			sbFeatureWhere.append("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id" +" ==\"");
	            			sbFeatureWhere.append(strFeatureConfigurationID +"\"");
	            			 
	            			allFeatureStructures = product.getLogicalFeatureStructure(context,
	            					null,
	            					null,
	            					objectSelects,               // object selects
	            					relSelects,                  // relationship selects
	            					false,                 // to direction
	            					true,                  // from direction
	            					0,
	            					0,
	            					"",
	            					sbFeatureWhere.toString(),
	            					(short)0,
	            					filterExpressionCompiledForm);
	            		}else{
	            			allFeatureStructures = product.getLogicalFeatureStructure(context,
	            					sbPattern.toString(),
	            					null,
	            					objectSelects,               // object selects
	            					relSelects,                  // relationship selects
	            					false,                 // to direction
	            					true,                  // from direction
	            					0,
	            					0,
	            					"",
	            					"",
	            					(short)0,
	            					filterExpressionCompiledForm);
	            		}
	            }
	            else
	            {                    
	                    allFeatureStructures = product.getLogicalFeatureStructure(context,
	                    sbPattern.toString(),
	                    null,
	                    objectSelects,               // object selects
	                    relSelects,                  // relationship selects
	                    false,                 // to direction
	                    true,                  // from direction
	                    0,
	                    0,
	                    "",
	                    "",
	                    (short)0,
	                    filterExpressionCompiledForm);
	            }                    

	    		// Only an empty result raises the NoFeatureInBOM alert, with the Logical Feature
	    		// type as its argument. A null result passes through to generateEBOMStructure.
	    		if(allFeatureStructures !=null && allFeatureStructures.isEmpty())
	    		{
	    			String args[] = { ConfigurationConstants.TYPE_LOGICAL_FEATURE };
	    			String errMsg = MessageUtil.getMessage(context,null,"emxProduct.Alert.NoFeatureInBOM", args , null, context.getLocale(), "emxConfigurationStringResource");
	            	throw new FrameworkException(errMsg);	
	    		}
	    		
	            String connectID = doTopLevelPart.getId(context);
	            String sValue = ProductLineCommon.hasRelationship(context, new String[] { connectID, "from", RELATIONSHIP_EBOM });
	            
	            // hasRelationship answers with the text "false" when the top-level part has no
	            // outgoing EBOM connection. Any other answer means an EBOM already hangs from that
	            // part, and generation stops rather than adding a second structure under it.
	            if (!sValue.equalsIgnoreCase("false"))
	            {
	                String sKey    = "emxProduct.Alert.NoEBOMConnection";
	                String sEBOMError = EnoviaResourceBundle.getProperty(context, "Configuration", sKey, language);
	                throw new FrameworkException(sEBOMError);
	            }
	            
	            // The EBOM is built only after the top-level part exists, has no EBOM yet, and at
	            // least one feature was found.
	            generateEBOMStructure(context,strConfigurationID,allFeatureStructures,doTopLevelPart);
	                                   
	            ContextUtil.commitTransaction(context);
	        }
	        catch(Exception ex)
	        {
	            // The abort runs for every exception, including the message-only ones thrown for a
	            // missing product, feature or existing EBOM. The original exception is rethrown
	            // unchanged.
	            ContextUtil.abortTransaction(context);
	            throw ex;
	        }
	    }

	    
	        /**
	         * Generates Part from Part Family for EBOM Generation
	         * @param context the eMatrix <code>Context</code> object
	         * @param type
	         * @param partFamName
	         * @param partFamRev
	         * @param productID
	         * @return DomainObject
	         * @throws Exception if the operation fails
	         */
	    private DomainObject generatePartFromPartFamily(Context context, String type, String partFamName, String partFamRev, String productID)throws Exception
	    {
	        MapList partFamObjects = new MapList();
	        StringList objectSelects = new StringList();
	        objectSelects.addElement("id");
	        partFamObjects = DomainObject.findObjects(context,
	                type,    // typePattern
	                partFamName,        // namePattern
	                partFamRev,               // revPattern
	                null,                     // owner pattern
	                null,                     // vault pattern
	                null,                     // where expression
	                false,                    // expand type
	                objectSelects);
	        Iterator itr = partFamObjects.iterator();
	        HashMap partFamMap = new HashMap();
	        String partFamId = "";
	        DomainObject partFamDO = new DomainObject();
	        // With several matches the id of the last map wins. With no match partFamId keeps its
	        // empty starting value.
	        while (itr.hasNext())
	        {
	            partFamMap = (HashMap)itr.next();
	            partFamId = (String)partFamMap.get("id");
	        }
	
	        // From here on the steps match generatePart, but any exception propagates unwrapped
	        // and nothing is printed.
	        String needsReviewAttribute = "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_DefaultPartType")+"]";
	        String needsReviewAttribute2= "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_DefaultPartPolicy")+"]";
	        DomainObject DefPartObject =  null;
	        Person.getPerson(context).getVaultName(context);
	        DomainObject PartFamilyObject = new DomainObject(partFamId);
	        StringList selectStmts = new StringList();
	        selectStmts.add(needsReviewAttribute);
	        selectStmts.add(needsReviewAttribute2);
	
	        Map m = PartFamilyObject.getInfo(context, selectStmts);
	        String strPartAttr_type = (String)m.get(needsReviewAttribute);
	        String strPartAttr_policy = (String)m.get(needsReviewAttribute2);
	        String translatedPartAttr_type =  PropertyUtil.getSchemaProperty(context, strPartAttr_type);
	        if(translatedPartAttr_type != null && !"".equals(translatedPartAttr_type))
	            strPartAttr_type = translatedPartAttr_type;
	
	        String translatedPartAttr_Policy =  PropertyUtil.getSchemaProperty(context, strPartAttr_policy);
	        if(translatedPartAttr_Policy != null && !"".equals(translatedPartAttr_Policy))
	            strPartAttr_policy = translatedPartAttr_Policy;
	
	        if(strPartAttr_policy == null || "".equals(strPartAttr_policy))
	            strPartAttr_policy = DomainObject.POLICY_EC_PART;
	
	        // Same rule as in generatePart: Production for EC Part, Development for any other
	        // policy, with EC Part assumed when none is set.
	        String strState = "Development";
	        if(strPartAttr_policy != null && !"".equals(strPartAttr_policy))
	        {
	            if(strPartAttr_policy.equalsIgnoreCase(DomainObject.POLICY_EC_PART))
	                strState = "Production";
	            else
	                strState = "Development";
	        }
	        String policy_name = DomainObject.POLICY_EC_PART;
	        String revision = "";
	
	        // revision starts empty, so the part always gets the first sequence revision of the EC
	        // Part policy, whatever policy the part family names.
	        if( revision==null || revision.equals("") || revision.equals("None") )
	        {
	            Policy policy = new Policy( policy_name );
	            policy.open( context );
	            if ( policy.hasSequence() )
	                revision = policy.getFirstInSequence();
	            else
	                revision = "";
	        }
	
	        PartFamily pf = new PartFamily(partFamId);
	        pf.open(context);
	        String partNameGen = "";
	        if(pf.getAttributeValue(context,DomainObject.ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON).equalsIgnoreCase("TRUE"))
	            partNameGen =  pf.getPartFamilyMemberName(context);
	        else
	        {
	            String sKey    = "configuration.part.autonamer.revision";
	            String sPrefix = EnoviaResourceBundle.getProperty(context,sKey);
	            if (ProductLineCommon.isNotNull(sPrefix) && !sPrefix.equals("")){
	                try{
	                    partNameGen = DomainObject.getAutoGeneratedName(context,"type_Part",sPrefix);
	                }catch (Exception e)
	                {
	                    partNameGen = "";
	                }
	            }
	        }
	
	        // Addition of Part to Part Family
	        String partId = "";
	        partId = PartMgtUtil.createPart(context, strPartAttr_type, partNameGen, false, revision, strState, Boolean.valueOf("False"), new HashMap(), new HashMap());
	        DefPartObject = new DomainObject(partId);
	        // As in generatePart, the new part is classified under the family, with the part
	        // family on the from side.
	        DefPartObject.connect(context, new RelationshipType(ConfigurationConstants.RELATIONSHIP_CLASSIFIED_ITEM), false, pf);
	        return DefPartObject;
	    }


	/**
	 * generateEBOMStructure
	 * This method is used to generate the Engineering BOM structure.
	 * @param context
	 * @param productId
	 * @param features
	 * @param parentObject
	 * @throws Exception if the operation fails
	 * @returns void
	 */
	protected void generateEBOMStructure(Context context, String productId, MapList features, DomainObject parentObject) throws Exception {
		
		if(ProductLineCommon.isNotNull(_BOMXML)) {
			_BOMXML = getInfo(context, ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
		}
		
		// Insertion order is kept. The root entry goes in first, followed by features in the order
		// of the features list.
		LinkedHashMap ebomMap = new LinkedHashMap();
		StringList validRule = new StringList(parentObject.getId(context));
		Map validationInfo = new HashMap();
		validationInfo.put("partIds", validRule);
		DomainObject productObject = new DomainObject(productId);
		StringList objectSelects = new StringList(DomainConstants.SELECT_TYPE);
		objectSelects.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION+"].from.id");
		Map productInfo = productObject.getInfo(context, objectSelects);
		String typeVariantProduct = (String)productInfo.get(DomainConstants.SELECT_TYPE);
		
		if(mxType.isOfParentType(context,typeVariantProduct,ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
			// For a product variant, the root key is the id found at the from end of Product
			// Version rather than productId. Only the root entry carries the parent object's id in
			// partIds.
			ebomMap.put((String)productInfo.get("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION+"].from.id"), validationInfo);
		}
		else{
			ebomMap.put(productId, validationInfo);
			}
		StringList totalPartIds = new StringList();
		String mEBOMParentId = null;
		String mGBOMParentId = null;
		// An empty default keeps the matching loop from running when no XML is stored yet.
		List removeNodeList = new MapList();
		
		SAXBuilder builder = new SAXBuilder();	
		// Doctype declarations and external entities are refused, so parsing the stored attribute
		// text cannot pull in outside resources.
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		Document doc = null;		
		Element root = null;
		
		if(_BOMXML ==null || _BOMXML.equals("")){			
				// With no stored XML, the document starts as an empty EngineeringBOM root.
				doc = builder.build(new StringReader("<EngineeringBOM></EngineeringBOM>"));				
				root = doc.getRootElement();
		}	else {
			doc = builder.build(new StringReader(_BOMXML));
			root = doc.getRootElement();
			// This is a live list of the root's children. A node detached below drops out of it,
			// and Feature nodes appended later in this loop show up in it for later features.
			removeNodeList = root.getChildren("Feature");
		}
		// Read once and reused as the filter for every GBOM expansion below.
		String filterCompiledForm =getInfo(context, "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_FilterCompiledForm")+"]");
		for(int i=0; i<	features.size(); i++) {
			Map attributesMap = new HashMap();
			try {
				Map featureMap = (Map)features.get(i);
				String sFeatureId = (String)featureMap.get(DomainConstants.SELECT_ID);
				String sLogicalStructId = (String)featureMap.get("from.id");
				String sAttrQuantity = "";
				StringList partIds = new StringList();
				StringList partFamilyIds = new StringList();
				MapList partsInfo = new MapList();
				
				// The reuse branch calls equalsIgnoreCase on this value, so a null leaf level
				// there throws and is reported as an EBOM generation failure.
				String strLeafSelect=(String)featureMap.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL); //ignore case required
				String sForceReuseSelect = (String)featureMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE + "]");
					
				boolean isUnderlyingProductResolved = false;
				boolean isResolvedConnectorRemoved = false;
				
				// Stored Feature nodes are matched to the feature by id, ignoring case. Only the
				// first match is used because of the break.
				for (int j = 0; j < removeNodeList.size(); j++) {
					Element node = (Element) removeNodeList.get(j);
					String nodeId = node.getAttributeValue("id");
					if(!sFeatureId.equalsIgnoreCase(nodeId))
						continue;
					isUnderlyingProductResolved = true;
					List resolvedList = node.getChildren("Resolved");
					StringList gbomIds = new StringList();
					if (resolvedList.size() > 0) {
						for(int k=0; k<resolvedList.size(); k++) {
							Element _xmlNode =  (Element) resolvedList.get(k);
							String attrGBOMRelId = _xmlNode.getAttributeValue("GBOMRelId");
							gbomIds.add(attrGBOMRelId);
						}
					}
					
					/*Check if all ids in resolved tags are present in gbom*/
					
					LogicalFeature gFeature = new LogicalFeature(sFeatureId);
					gFeature.setGBOMContext(context, sLogicalStructId);
					StringList gProdObjectSelects = new StringList();
					gProdObjectSelects.addElement("physicalid");
					gProdObjectSelects.addElement(DomainConstants.SELECT_NAME);
					gProdObjectSelects.addElement(DomainConstants.SELECT_ID);
					gProdObjectSelects.addElement(DomainConstants.SELECT_REVISION);
					gProdObjectSelects.addElement(DomainConstants.SELECT_TYPE);
					MapList gbomResult = gFeature.getActiveGBOMStructure (
							context, 
							ConfigurationConstants.TYPE_PART , 
							"", 
							gProdObjectSelects, 
							ConfigurationUtil.getBasicRelSelects(context), 
							false, true, 1,0, null, null, 
							(short)0, filterCompiledForm);
					StringList connectorsGBOM = new StringList();
					for(int k=0; k<gbomResult.size();k++){
						Map gConnectedInfo =(Map) gbomResult.get(k);
						connectorsGBOM.add((String)gConnectedInfo.get("id[connection]"));
					}
					// If any GBOMRelId recorded under Resolved is no longer an active GBOM
					// connection, the whole stored Feature node is dropped and the feature is
					// rebuilt through the reuse branch. With no Resolved children the list is
					// empty, containsAll is true, and the Pending branch runs instead.
					if(!connectorsGBOM.containsAll(gbomIds)){		
							isResolvedConnectorRemoved = true;
							isUnderlyingProductResolved = false;
							// This change is only in memory. It reaches the stored attribute only
							// if the document is written out later in this call.
							node.removeContent();
							node.detach();						
					}else if (resolvedList.size() > 0) {
						for(int k=0; k<resolvedList.size(); k++) {
							Element _xmlNode =  (Element) resolvedList.get(k);
							String sMasterPartId = _xmlNode.getAttributeValue("id");
							partIds.add(sMasterPartId);

							Map gResolved = new HashMap();
							gResolved.put("id", sMasterPartId);
							gResolved.put("PartUsage", _xmlNode.getAttributeValue("PartUsage"));
							gResolved.put("GBOMRelId", _xmlNode.getAttributeValue("GBOMRelId"));
							gResolved.put("name", _xmlNode.getAttributeValue("name"));
							gResolved.put("physicalid", _xmlNode.getAttributeValue("physicalid"));
							gResolved.put(DomainConstants.SELECT_TYPE, _xmlNode.getAttributeValue("type"));
							gResolved.put("revision", _xmlNode.getAttributeValue("rev"));
							getBOMAttributesFromBOMXML(context, _xmlNode, gResolved, featureMap);
							partsInfo.add(gResolved);
							// Each iteration overwrites Resolved, so only the last part's
							// hasRelationship answer is kept for the feature.
							attributesMap.put("Resolved", Boolean.parseBoolean(hasRelationship(context, new String[] {sMasterPartId,"from",ConfigurationConstants.RELATIONSHIP_EBOM })));
						}
						
					}else {
							List pendingList = node.getChildren("Pending");
							if (pendingList.size() > 0) {
								for(int k=0; k<pendingList.size(); k++) {
									Element pNode =  (Element) pendingList.get(k);
									String sMasterPartId = pNode.getAttributeValue("id");
									partIds.add(sMasterPartId);

									Map gPending = new HashMap();
									gPending.put("id", sMasterPartId);
									gPending.put("PartUsage", pNode.getAttributeValue("PartUsage"));
									gPending.put("GBOMRelId", pNode.getAttributeValue("GBOMRelId"));
									gPending.put("name", pNode.getAttributeValue("name"));
									gPending.put("physicalid", pNode.getAttributeValue("physicalid"));
									gPending.put(DomainConstants.SELECT_TYPE, pNode.getAttributeValue("type"));
									gPending.put("revision", pNode.getAttributeValue("rev"));
									getBOMAttributesFromBOMXML(context, pNode, gPending, featureMap);
									partsInfo.add(gPending);
									
									attributesMap.put("Resolved", Boolean.parseBoolean(hasRelationship(context, new String[] {sMasterPartId,"from",ConfigurationConstants.RELATIONSHIP_EBOM })));
									
								}
							}
					}
					break;
				}

				boolean isSingleStandardPartReused = false;
				// Java binds && before ||, so this reads as "not resolved from the XML, and either
				// Force Part Reuse is Yes or a recorded connection has vanished". A feature whose
				// stored node was just dropped is therefore always regenerated, whatever its Force
				// Part Reuse value.
				if(!isUnderlyingProductResolved && (sForceReuseSelect !=null && sForceReuseSelect.equals("Yes") || isResolvedConnectorRemoved)){	
										
					LogicalFeature gFeature = new LogicalFeature(sFeatureId);
					gFeature.setGBOMContext(context, sLogicalStructId);
					StringList gProdObjectSelects = new StringList();
					gProdObjectSelects.addElement("physicalid");
					gProdObjectSelects.addElement(DomainConstants.SELECT_NAME);
					gProdObjectSelects.addElement(DomainConstants.SELECT_ID);
					gProdObjectSelects.addElement(DomainConstants.SELECT_REVISION);
					gProdObjectSelects.addElement(DomainConstants.SELECT_TYPE);
					MapList gbomResult = gFeature.getActiveGBOMStructure (
							context, 
							ConfigurationConstants.TYPE_PART , 
							"", 
							gProdObjectSelects, 
							ConfigurationUtil.getBasicRelSelects(context), 
							false, true, 1,0, null, null, 
							(short)0, filterCompiledForm);
					
					int isSingleStandardPartIndex = getSingleStandardPartIndex (context, gbomResult); 
					
					// -1 means no single standard part was found.
					if(isSingleStandardPartIndex != -1 ){
						isSingleStandardPartReused = true;
					}
					
					// A leaf feature gets a Feature node even when the GBOM query returns nothing.
					// A non-leaf feature without a single reusable standard part only gets flagged
					// OptionalChoices.
					if((gbomResult.size() > 0 && isSingleStandardPartReused) || strLeafSelect.equalsIgnoreCase("Yes")){
							Element featureNode = new Element("Feature");
							featureNode.setAttribute("type", (String)featureMap.get(DomainConstants.SELECT_TYPE));
							featureNode.setAttribute("name", (String)featureMap.get(DomainConstants.SELECT_NAME));
							featureNode.setAttribute("rev", (String)featureMap.get(DomainConstants.SELECT_REVISION));
							featureNode.setAttribute("physicalid", (String)featureMap.get("physicalid"));
							featureNode.setAttribute("isLeaf", strLeafSelect);
							featureNode.setAttribute("id", sFeatureId);
							// Because this is appended to the root, a later occurrence of the same
							// feature id finds this node in the live Feature list and reuses its
							// parts.
							root.addContent(featureNode);
						
						
						if(isSingleStandardPartReused) {
							Map gConnectedInfo =(Map) gbomResult.get(isSingleStandardPartIndex);
							Element resolvedNode = new Element("Resolved");
							partIds.add((String)gConnectedInfo.get(DomainConstants.SELECT_ID));
							Map gResolved = new HashMap();
							gResolved.put("id", (String)gConnectedInfo.get(DomainConstants.SELECT_ID));
							gResolved.put("PartUsage","Standard");
							gResolved.put("GBOMRelId", (String)gConnectedInfo.get("id[connection]"));
							gResolved.put("name", (String)gConnectedInfo.get(DomainConstants.SELECT_NAME));
							gResolved.put("physicalid", (String)gConnectedInfo.get("physicalid"));
							gResolved.put(DomainConstants.SELECT_TYPE, (String)gConnectedInfo.get(DomainConstants.SELECT_TYPE));
							gResolved.put("revision", (String)gConnectedInfo.get(DomainConstants.SELECT_REVISION));


							resolvedNode.setAttribute("id", (String)gConnectedInfo.get(DomainConstants.SELECT_ID));
							resolvedNode.setAttribute("physicalid", (String)gConnectedInfo.get("physicalid"));
							resolvedNode.setAttribute(DomainConstants.SELECT_TYPE, (String)gConnectedInfo.get(DomainConstants.SELECT_TYPE));
							resolvedNode.setAttribute("name", (String)gConnectedInfo.get(DomainConstants.SELECT_NAME));
							resolvedNode.setAttribute("rev", (String)gConnectedInfo.get(DomainConstants.SELECT_REVISION));
							resolvedNode.setAttribute("PartUsage","Standard");
							resolvedNode.setAttribute("GBOMRelId", (String)gConnectedInfo.get("id[connection]"));
							featureNode.addContent(resolvedNode);
							// The node was built just above with no BOMAttributes child, so only
							// feature and relationship values apply here.
							getBOMAttributesFromBOMXML(context, resolvedNode, gResolved, featureMap);
							
							partsInfo.add(gResolved);
						
							attributesMap.put("Resolved", Boolean.parseBoolean(hasRelationship(context, new String[] {(String)gConnectedInfo.get(DomainConstants.SELECT_ID),"from",ConfigurationConstants.RELATIONSHIP_EBOM })));
							
						} else {
							for(int j=0; j<gbomResult.size();j++){
								Element resolvedNode = new Element("Resolved");
								Map gConnectedInfo =(Map) gbomResult.get(j);
								String relationshipName = (String)gConnectedInfo.get("name[connection]");
								// Only connections of the GBOM relationship become Resolved parts.
								// A connection with no name here throws and fails the whole
								// generation.
								if(relationshipName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_GBOM)) {
									partIds.add((String)gConnectedInfo.get(DomainConstants.SELECT_ID));
									Map gResolved = new HashMap();
									gResolved.put("id", (String)gConnectedInfo.get(DomainConstants.SELECT_ID));
									gResolved.put("PartUsage","Standard");
									gResolved.put("GBOMRelId", (String)gConnectedInfo.get("id[connection]"));
									gResolved.put("name", (String)gConnectedInfo.get(DomainConstants.SELECT_NAME));
									gResolved.put("physicalid", (String)gConnectedInfo.get("physicalid"));
									gResolved.put(DomainConstants.SELECT_TYPE, (String)gConnectedInfo.get(DomainConstants.SELECT_TYPE));
									gResolved.put("revision", (String)gConnectedInfo.get(DomainConstants.SELECT_REVISION));

						
									resolvedNode.setAttribute("id", (String)gConnectedInfo.get(DomainConstants.SELECT_ID));
									resolvedNode.setAttribute("physicalid", (String)gConnectedInfo.get("physicalid"));
									resolvedNode.setAttribute(DomainConstants.SELECT_TYPE, (String)gConnectedInfo.get(DomainConstants.SELECT_TYPE));
									resolvedNode.setAttribute("name", (String)gConnectedInfo.get(DomainConstants.SELECT_NAME));
									resolvedNode.setAttribute("rev", (String)gConnectedInfo.get(DomainConstants.SELECT_REVISION));
									resolvedNode.setAttribute("PartUsage","Standard");
									resolvedNode.setAttribute("GBOMRelId", (String)gConnectedInfo.get("id[connection]"));
									featureNode.addContent(resolvedNode);
									getBOMAttributesFromBOMXML(context, resolvedNode, gResolved, featureMap);
									
									partsInfo.add(gResolved);
								
									attributesMap.put("Resolved", Boolean.parseBoolean(hasRelationship(context, new String[] {(String)gConnectedInfo.get(DomainConstants.SELECT_ID),"from",ConfigurationConstants.RELATIONSHIP_EBOM })));
								}
								
							}
						}
						XMLOutputter outputter = MxXMLUtils.getOutputter(true);
						// From here productObject is this object, not productId. The XML is
						// written back both to the BOMXML attribute and to the field, so later
						// features see the same text.
						productObject = new DomainObject(getId(context));
						productObject.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_BOMXML, outputter.outputString(doc));
						_BOMXML = outputter.outputString(doc);	
					}else if(gbomResult.size() > 0) {
						attributesMap.put("OptionalChoices", "true");
					}
				}
				
				totalPartIds.addAll(partIds);
				attributesMap.put("partIds", partIds);
				attributesMap.put("partFamilyIds", partFamilyIds);
				attributesMap.put("partInfo", partsInfo);
				attributesMap.put("ParentId", sLogicalStructId);
				// Always empty at this level. Part quantities travel in partInfo.
				attributesMap.put("Quantity", sAttrQuantity);
				attributesMap.put("isLeaf", strLeafSelect);
				// A feature seen twice under the same parent keeps its first entry and the new one
				// is discarded. Under a different parent it gets a second entry keyed
				// "featureId*parentId".
				if(ebomMap.containsKey(sFeatureId)) {
					Map temp = (HashMap)ebomMap.get(sFeatureId);
					String tempParentId = (String)temp.get("ParentId");
					if(!tempParentId.equalsIgnoreCase(sLogicalStructId)){
						ebomMap.put(sFeatureId + "*" + sLogicalStructId, attributesMap);
					}
				} else {
					ebomMap.put(sFeatureId, attributesMap);
				}
				
			}catch (Exception e) {
				// Any failure for one feature aborts the whole run. Only the cause's message is
				// kept, not the exception itself.
				String strErrorMsg = EnoviaResourceBundle.getProperty(context,"Configuration", "emxProduct.Alert.EBOMGenerationFail", context.getSession().getLanguage());
				throw new FrameworkException(strErrorMsg + e.getMessage());
			}
		}

		
		// At least one part must have been found across all features before anything is connected.
		if(totalPartIds.isEmpty()) {
			String sErrorMsg = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Alert.EBOMGenerationUnsuccessful", context.getSession().getLanguage());
			throw new FrameworkException(sErrorMsg);
		}
		connectPartsWithEBOM(context, ebomMap);
	}


	/**getBOMAttributesFromBOMXML
	 * This method is used to get attributes for Part is connected. If Interface layer of EBOM is not created and store those values in XML if defined at choices level.
	 * @param context
	 * @param resolvedElement
	 * @param partInfo
	 * @param featureMap
	 * @throws FrameworkException
	 * @Returns void
	 */
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void getBOMAttributesFromBOMXML(Context context, Element resolvedElement, Map partInfo, Map featureMap) throws Exception {
		try {
			String sAttrQuantity = (String)featureMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_QUANTITY + "]");
			String sAttrFindNumber = (String)featureMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_FIND_NUMBER + "]");
			String sAttrCompLocation = (String)featureMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
			String sAttrReferenceDesignator = (String)featureMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR + "]");
			String sAttrUsage  = (String)featureMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_USAGE + "]");	
			
			String attrGBOMRelId = resolvedElement.getAttributeValue("GBOMRelId");
			//Creating an Array to hold the one GBOM Rel ID.
			String[] relIds = { attrGBOMRelId };	
			
			StringList relSelects = new StringList();
			relSelects.add(ConfigurationConstants.SELECT_INTERFACE_EBOM);
			relSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_COMPONENT_LOCATION);
			relSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
			relSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_QUANTITY);
			relSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
			relSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_USAGE);
		
			// One relationship id is passed, so the single result map at index 0 is used.
			Map connectedGBOMPart = (Map)DomainRelationship.getInfo(context, relIds, relSelects).get(0);			
		
			// Values are layered. Feature map values come first, then the GBOM relationship's own
			// attributes when its interface flag is TRUE, then any BOMAttributes text stored in
			// the XML.
			if(((String)connectedGBOMPart.get(ConfigurationConstants.SELECT_INTERFACE_EBOM)).equalsIgnoreCase("TRUE")){
				sAttrQuantity = (String)connectedGBOMPart.get("attribute[" + ConfigurationConstants.ATTRIBUTE_QUANTITY + "]");
				sAttrFindNumber = (String)connectedGBOMPart.get("attribute[" + ConfigurationConstants.ATTRIBUTE_FIND_NUMBER + "]");
				sAttrCompLocation = (String)connectedGBOMPart.get("attribute[" + ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
				sAttrReferenceDesignator = (String)connectedGBOMPart.get("attribute[" + ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR + "]");
				sAttrUsage = (String)connectedGBOMPart.get("attribute[" + ConfigurationConstants.ATTRIBUTE_USAGE + "]");
			}
			Element attrNode = resolvedElement.getChild("BOMAttributes");
			if(attrNode !=null) {
				List attrList = attrNode.getChildren();
				for(int k=0; k< attrList.size(); k++) {
					Element _node = (Element) attrList.get(k);
					String nodeName = _node.getName();
					// Element names are matched by substring in this order, so a name containing
					// both "Find" and "Quantity" only sets the find number.
					if(nodeName.contains("Find")){
						sAttrFindNumber = _node.getText();
					} else if(nodeName.contains("Component")) {
						sAttrCompLocation = _node.getText();
					} else if(nodeName.contains("Reference")) {
						sAttrReferenceDesignator = _node.getText();
					} else if(nodeName.contains("Quantity")) {
						sAttrQuantity = _node.getText();
					} else if(nodeName.contains("Usage")) {
						sAttrUsage = _node.getText();
					}
				}
			}
			
			// Results are keyed by plain attribute name, not by select expression.
			partInfo.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, sAttrQuantity);
			partInfo.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, sAttrFindNumber);
			partInfo.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, sAttrCompLocation);
			partInfo.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, sAttrReferenceDesignator);
			partInfo.put(ConfigurationConstants.ATTRIBUTE_USAGE, sAttrUsage);
	}
	catch (Exception e) {
		throw new FrameworkException(e.getMessage());
	}
	}


    /**
     * Creates EBOM connections for every feature entry in BOMXMLData, marks the feature's Pending
     * XML elements as Resolved, and commits the matching GBOM relationships. The first failure
     * stops the run, and connections already made stay in place.
     */
    protected void connectPartsWithEBOM(Context context,HashMap BOMXMLData)  throws Exception {
    	Set keySet = BOMXMLData.keySet();

    	String connectToId = "";

    	Iterator itr;
        String key = "";
        DomainObject connectToObject = new DomainObject();
        DomainObject partObject = new DomainObject();

        String errorMessage = "";
        String errorMessageKey = "emxProduct.Error.InvalidProductConfiguration";
        SAXBuilder builder = new SAXBuilder();

        // These parser settings reject any document with a DOCTYPE and stop external entities from
        // being resolved while the stored BOM XML is parsed.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities",false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

		Document BOMXMLDocument  = null;
		Document BOMXMLDocument1 = null;

		// The XML is parsed once, before the loop, and line 75 only aliases it. Renames from
		// Pending to Resolved therefore pile up across features, and every write at line 210
		// carries all earlier ones.
		BOMXMLDocument1 = builder.build(new StringReader(_BOMXML));
		List featureElements = BOMXMLDocument1.getRootElement().getChildren("Feature");

		Element rootFeature  = null;

        String Language      = context.getSession().getLanguage();
		String sPartId       = "";

		int isPartExists	 = 22;

        HashMap featuresMap  = new HashMap();

        // Connected "parent part|child part" pairs mapped to "parent feature|feature"
        HashMap connectedChildren = new HashMap();
        String  rootPartIds  = "";

        itr=keySet.iterator();

	    while(itr.hasNext()) {

	        key             = (String) itr.next();

	        BOMXMLDocument  = BOMXMLDocument1;

            if (key.contains("*"))
            {
            	StringTokenizer strFind = new StringTokenizer(key, "*");

            	while(strFind.hasMoreTokens()) {

            		// Tokens are rejoined in pairs with "*", so "A*B" looks up "A*B" again. An odd
            		// token count makes the second nextToken throw.
            		featuresMap = (HashMap)BOMXMLData.get(strFind.nextToken()+"*"+strFind.nextToken());
            	}

            }else
            {
            	featuresMap = (HashMap)BOMXMLData.get(key);
            }

	        // A key with no entry in BOMXMLData leaves featuresMap null, so this line throws.
	        StringList partIds    = (StringList)featuresMap.get("partIds");
	        MapList connectToObjectData = (MapList)featuresMap.get("partInfo");
	        String currentPartsFeatureId =(String)featuresMap.get("ParentId");
	        String optionalChoices = (String)featuresMap.get("OptionalChoices");
	        String sIsLeafPart = (String)featuresMap.get("isLeaf");

	        if(!ProductLineCommon.isNotNull(sIsLeafPart))
	        {
	        	sIsLeafPart = "No";
	        }

	        // A null ParentId marks the root feature. It only records its parts here and creates
	        // no connection itself.
	        if(currentPartsFeatureId==null){
	            // Put this root.
	        	rootPartIds = ConfigurationUtil.convertStringListToString(context, partIds);
	        }
	        else{
	          int level = 0;
	          // The lookup climbs ParentId links until it reaches a feature with exactly one part,
	          // or the root.
	          HashMap levelFamilyIdMap = getconnectToPartInfo(context, currentPartsFeatureId, BOMXMLData);

	          boolean isParentFeatureResolved = (Boolean)levelFamilyIdMap.get("isParentFeatureResolved");
	          // Part that the parts of the current feature get connected to.
	          connectToId = (String)levelFamilyIdMap.get("connectToObjectId");
	          connectToObject = new DomainObject(connectToId);
	          if(ProductLineCommon.isNotNull(optionalChoices)&&optionalChoices.equalsIgnoreCase("true")){
	        	  errorMessage = EnoviaResourceBundle.getProperty(context,"Configuration",errorMessageKey,Language);
	   	    	  throw new FrameworkException(errorMessage);
	          }

	          // A non-leaf feature is skipped when it has no part and rejected when it has more
	          // than one. Only leaf features may connect several parts.
	          if(partIds.size()!=1 && ( !(sIsLeafPart.equalsIgnoreCase("Yes"))) )
	          {
	        	  if(partIds.size() >1){
	        		  errorMessage = EnoviaResourceBundle.getProperty(context,"Configuration",errorMessageKey,Language);
	        		  throw new FrameworkException(errorMessage);
	        	  }
	        	  continue;
	          }

	          // Every exception below, including the localized ones, is rethrown with the
	          // EBOMGenerationFail text prefixed to its message.
	          try {
	        	  //Need to connect all the parts which are checked for current feature.
	        	  for(int index=0;index<partIds.size();index++){
	        		   sPartId = (String)partIds.get(index);

	        		   for(int part=0;part<connectToObjectData.size();part++){

	                	   Map mPartData = (Map)connectToObjectData.get(part);
	                	   String tempPartId = mPartData.get("id").toString();
	                	   String GBOMRelId = mPartData.get("GBOMRelId").toString();
	                	   int removableAction = 0;

	                	   if(tempPartId.equals(sPartId))
	                       {
	        		 			partObject = new DomainObject(sPartId);

	        		        String sUsage                = (String)mPartData.get(ConfigurationConstants.ATTRIBUTE_USAGE);
	        		        String sReferenceDesignator  = (String)mPartData.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
	        		        String sComponentLocation    = (String)mPartData.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION);
	        		        String sQuantity             = (String)mPartData.get(ConfigurationConstants.ATTRIBUTE_QUANTITY);
	        		        String sFindNumber           = (String)mPartData.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER);

	        		        StringList relSelects = new StringList();
	        		        relSelects.add(DomainObject.SELECT_ID);

	        		        if(connectToObject.checkAccess(context, (short)isPartExists))
	        		        {
	        		        		DomainRelationship domrelship = new DomainRelationship();
	        		        		// A part cannot be connected under itself.
	        		        		if(sPartId.equals(connectToId)){
	        		        			errorMessage = "emxConfiguration.GenerateEBOM.Error.SamePart";
	        		        			errorMessage = EnoviaResourceBundle.getProperty(context,"Configuration",errorMessage,Language);
	        		        			throw new FrameworkException(errorMessage);
	        		        		}
	      		        		// When the parent feature is already resolved, no BOM line is
	      		        		// created. The XML and the GBOM Committed flag are still updated
	      		        		// below.
	      		        		if(!isParentFeatureResolved)
	      		        		{
				                    String tempStatus = FrameworkUtil.lookupStateName(context, ConfigurationConstants.POLICY_EC_PART, "state_Obsolete");
	        		        		if(partObject.getInfo(context,DomainObject.SELECT_CURRENT).equalsIgnoreCase(tempStatus))
	        		        		{
	        		        			errorMessage = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Error.ObsoletePart",Language);
	        		        			throw new FrameworkException(errorMessage);
	        		        		}

	        		        		String connectedKey = new String();
	        		        	    String connectedFeatureId =new String();
	        		        	    String connectedParentFeatureId =new String();
		        		        		    // Pairs are keyed "connectTo|part" and valued
		        		        		    // "parentFeature|feature". For example, "P1|C1" maps
		        		        		    // to "F0|F2".
		        		        		    if(connectedChildren.containsKey(connectToId + "|" + sPartId)){
				    		        	    	connectedKey=(String)connectedChildren.get(connectToId + "|" + sPartId);
    			    		        	    	StringList connectedValues = FrameworkUtil.split(connectedKey,"|");
    			    		        	    	connectedParentFeatureId = ((String)connectedValues.get(0)).toString().trim();
        			    		        	    connectedFeatureId = ((String)connectedValues.get(1)).toString().trim();
        		        		        	}

		        		        	// Connect when the pair is new, or when it was made under the
		        		        	// same parent feature but for another feature, or when
		        		        	// connecting to the root. rootPartIds is compared as a whole
		        		        	// string. It is only set once the root key has been visited,
		        		        	// and HashMap order is unspecified.
		        		        	if(connectedKey.isEmpty() || ((connectedParentFeatureId.equalsIgnoreCase(currentPartsFeatureId)) && (!connectedFeatureId.equalsIgnoreCase(key)))|| connectToId.equals(rootPartIds))
		        		        	{
		        		        		Map<String, String> addBOMRelAttrs = new HashMap<String, String>();
		        		        		Map<String, String> addBOMObjAttrs = new HashMap<String, String>();
		        		        		// The first entry of createBOM's result is used as the id
		        		        		// of the new relationship.
		        		        		StringList outputList =   BOMMgtUtil.createBOM(context, connectToId, sPartId, addBOMRelAttrs,addBOMObjAttrs);
		        		        		String newBOMId = (String) outputList.get(0);
			 			                DomainRelationship dom = new DomainRelationship(newBOMId);
			 			                Map newRelAttrValues = new HashMap();
			 			                // The pair is recorded before the attributes are set, so a
			 			                // later feature sees it even if setting them fails.
			 			                connectedChildren.put(connectToId + "|" +sPartId, currentPartsFeatureId + "|" +key);
			 			                newRelAttrValues.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, sReferenceDesignator);
			 			                newRelAttrValues.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, sComponentLocation);
			 			                newRelAttrValues.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, sQuantity);
					                	newRelAttrValues.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER , sFindNumber);
		        		        		newRelAttrValues.put(ConfigurationConstants.ATTRIBUTE_USAGE, sUsage);
			 			                dom.setAttributeValues(context,newRelAttrValues);
		        		        	}
	      		        		}
							int featureLength = featureElements.size();
		        		        for (int i = 0; i < featureLength; i++) {
		        				rootFeature = (Element) featureElements.get(i);
		        					String id =  rootFeature.getAttributeValue("id");
		        				// Feature ids are matched case-insensitively. The whole document
		        				// is written to this object's BOMXML attribute once per matched
		        				// part.
		        				if(key.equalsIgnoreCase(id)){

		        					List childPendingElements = rootFeature.getChildren("Pending");
		        					for(Object chkPendingElement : childPendingElements){
		        						Element pendingElement = (Element) chkPendingElement;
		        		        		 pendingElement.setName("Resolved");
			        				}
		        		            XMLOutputter out = MxXMLUtils.getOutputter(true);

		        		             setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_BOMXML, out.outputString(BOMXMLDocument));

		        					break;
		        				}

		        		        }

		        		        DomainRelationship GBOMRelationship = new DomainRelationship(GBOMRelId);
		        		        // Committed is set under the pushed context, and the pop must
		        		        // follow it.
		        		        ContextUtil.pushContext(context);
		        		        GBOMRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_COMMITTED, "Yes");
		        		        ContextUtil.popContext(context);

	        		        	 removableAction = part;

		        		        	// Removing the matched entry shifts the next one into this
		        		        	// index, and part-- keeps it from being skipped. The removal
		        		        	// changes the caller's partInfo list, so a repeated part id
		        		        	// finds no data.
		        		        	connectToObjectData.remove(removableAction);
		        		        	part--;

	        		         }
	        		        else
	        		        {
	        			        errorMessage = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Error.EBOMGenerate.NoConnectAcccess",Language)+ context.getUser();
	        			        throw new FrameworkException(errorMessage);
	        		         }
	                   }
	        	  }

	        	}
	        	}catch(Exception e)
	            {
	              errorMessage = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Alert.EBOMGenerationFail",Language);
		          throw new FrameworkException(errorMessage+e.getLocalizedMessage());
	        }
		 }
	   }
     }


    /**
     * Finds the part that a feature's parts hang under. One part on the parent makes that part the
     * target, with its Resolved flag. A part family on the parent is an error. Otherwise the
     * search climbs to the grandparent, and at the root it takes the root's first part, which
     * throws when the root has no parts.
     */
    private HashMap getconnectToPartInfo(Context context,String parentFeature,HashMap BOMXMLData) throws Exception {

    	HashMap connectToPartInfo     = new HashMap();

    	HashMap parentFeatureDetails  = (HashMap)BOMXMLData.get(parentFeature);
    	StringList currentFeatureParts       = (StringList)parentFeatureDetails.get("partIds");
    	StringList currentFeatureFamilyParts = (StringList)parentFeatureDetails.get("partFamilyIds");
    	String grandParentFeatureId   = "";

    	DomainObject feature;
    	boolean bIsParentFeatureResolved   = false;

		 if(currentFeatureParts.size()==1){
			 grandParentFeatureId = (String)currentFeatureParts.get(0);
		 if(parentFeatureDetails.containsKey("Resolved"))
		 {
			 // A Resolved key with a null value counts as not resolved.
			 if(parentFeatureDetails.get("Resolved") != null)
				 bIsParentFeatureResolved = (Boolean)parentFeatureDetails.get("Resolved");
		 	  }
			 connectToPartInfo.put("connectToObjectId",grandParentFeatureId);
			 connectToPartInfo.put("isParentFeatureResolved",bIsParentFeatureResolved);
    	  		}
    	 else if(currentFeatureFamilyParts.size() >0)
    	  		{

    		 feature = DomainObject.newInstance(context, parentFeature);

    		 String i18NMessage = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Error.EBOMGenerate.PartFamilyExists", context.getSession().getLanguage());
    		 i18NMessage += feature.getInfo(context, DomainObject.SELECT_NAME);

		    	 throw new FrameworkException(i18NMessage);

    		 }
    	 else{
    		 grandParentFeatureId  = (String)parentFeatureDetails.get("ParentId");

    		 if(grandParentFeatureId !=null)
    		 {
    				connectToPartInfo=getconnectToPartInfo(context, grandParentFeatureId, BOMXMLData);
    			 }else{
    	    	 connectToPartInfo.put("connectToObjectId",(String)((StringList)parentFeatureDetails.get("partIds")).get(0));
    	    	 connectToPartInfo.put("isParentFeatureResolved",false);
    			 }
    	}

         return connectToPartInfo;

    }


	 public static void updateBOMXMLAttributeOnPC(Context context,String pcId) throws Exception {
	    }


    /**
     * Reads type, name, revision, state, release phase and change control of one part, plus the
     * isLastRevision result. Any failure is rethrown as a FrameworkException carrying the original
     * toString.
     */
    public static Map getPartInfo(Context context,String partId) throws FrameworkException
    {
    	Map partMap = null;
        try{
        	DomainObject measureConversion = new DomainObject(partId);
			StringList sListObjectSelect = new StringList();
			sListObjectSelect.add(DomainObject.SELECT_TYPE);
	    	sListObjectSelect.add(DomainObject.SELECT_NAME);
	    	sListObjectSelect.add(DomainObject.SELECT_REVISION);
	    	sListObjectSelect.add(DomainObject.SELECT_CURRENT);
	    	sListObjectSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE);
	    	sListObjectSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED);

	    	partMap = measureConversion.getInfo(context,sListObjectSelect);
	    	boolean bIsLatestReivison = measureConversion.isLastRevision(context);
	    	partMap.put("HigherRevisionExists", bIsLatestReivison);

            }catch(Exception ex){
            throw new FrameworkException (ex.toString());
         }
         return partMap;
    }

    /**
     * Reads type and name of a product configuration, the id of the object it hangs under via the
     * product configuration relationship, and its top-level part id.
     */
    public static Map getPCInfo(Context context,String PCId) throws FrameworkException
    {
    	Map partMap = null;
        try{
        	DomainObject PCObject = new DomainObject(PCId);
			StringList sListObjectSelect = new StringList();
			sListObjectSelect.add(DomainObject.SELECT_TYPE);
	    	sListObjectSelect.add(DomainObject.SELECT_NAME);
	    	sListObjectSelect.add("to[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.id");
	    	sListObjectSelect.add("from[" + ConfigurationConstants.RELATIONSHIP_TOP_LEVEL_PART + "].to.id");


	    	partMap = PCObject.getInfo(context,sListObjectSelect);
            }catch(Exception ex){
            throw new FrameworkException (ex.toString());
         }
         return partMap;
    }

    private StringList formExpression(Context context, MapList productLineList,String fieldValue)throws Exception
    {
      StringList formexpressionList = new StringList();
      return formexpressionList;
    }


    public static Map getFeatureElementsBOMXML(String _BOMXML) throws Exception {
		HashMap featureIdObjMap = new HashMap();
		return featureIdObjMap;
	}


    public void updateBOMXMLForRemoveFeature(Context context,String pcId,StringList featureIds) throws Exception {
	}


    public void updateBOMXMLForUsageAndQuantity(Context context,String pcId,StringList connectToObjDetails) throws Exception {
    }


    public void updateBOMXMLForGBOM(Context context,String pcId,StringList orderedFeatureIds) throws Exception {
	}


    /**
     * Gets the selected options of the given object, without dismissed and incompatible ones.
     * @param context the eMatrix <code>Context</code> object
     * @param objectid id of the object whose selected options are read
     * @param ids if not empty, only options with one of these ids are kept
     * @param bConfigurationStructuresOnly if false, logical structure options are left out
     * @param isChild if false, configuration feature options are left out
     * @return the selected options with their attribute values
     * @throws Exception if the operation fails
     */

    @SuppressWarnings({ "unchecked", "deprecation" })
    public static MapList getSelectedOptions(Context context, String objectid, StringList ids, boolean bConfigurationStructuresOnly, boolean isChild) throws Exception
    {
        MapList mlSelectedOptions = new MapList();

        final String STRING_ALTERNATE_INCLUDED_OPTIONS_REGEX = "from\\[.*\\]\\.torel\\.to\\..*";
        final String STRING_TO_REL_REGEX = "from\\[.*\\]\\.torel\\..*";
        final String STRING_TO_REL_FROM_REGEX = "from\\[.*\\]\\.torel\\.from\\..*";
        final String STRING_FROM_REGEX = "from\\[.*\\]\\..*";

        StringList selectables = new StringList();

        // These five selects only follow Selected Options connections whose torel type is a kind
        // of RELATIONSHIP_CONFIGURATION_STRUCTURES. The first of them sets the row count for the
        // whole result.
        selectables.add("from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("|torel.type.kindof[").concat(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES).concat("]==TRUE].attribute[").concat(ConfigurationConstants.ATTRIBUTE_QUANTITY).concat("]"));
        selectables.add("from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("|torel.type.kindof[").concat(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES).concat("]==TRUE].attribute[").concat(ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE).concat("]"));
        selectables.add("from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("|torel.type.kindof[").concat(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES).concat("]==TRUE].attribute[").concat(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER).concat("]"));
        selectables.add("from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("|torel.type.kindof[").concat(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES).concat("]==TRUE].id[connection]"));
        selectables.add("from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("|torel.type.kindof[").concat(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES).concat("]==TRUE].attribute[").concat(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS).concat("]"));
        selectables.add(SELECT_SO_TOREL_ATTR_CONFIGURATIONSELECTIONCRITERIA);
        selectables.add(SELECT_SO_TOREL_TONAME);
        selectables.add(SELECT_SO_TOREL_TOTYPE);
        selectables.add(SELECT_SO_TOREL_TOID);
        selectables.add(SELECT_SO_TOREL_TOATTR_KEYINTYPE);
        selectables.add(SELECT_SO_TOREL_TOPHYID);
        selectables.add(SELECT_SO_TOREL_TOREVISION);
        selectables.add(SELECT_SO_TOREL_ID);
        selectables.add(SELECT_SO_TOREL_ATTR_QUANTITY);
        selectables.add(SELECT_SO_TOREL_ATTR_FINDNUMBER);
        selectables.add(SELECT_SO_TOREL_ATTR_FORCEPARTREUSE);
        selectables.add(SELECT_SO_TOREL_ATTR_USAGE);
        selectables.add(SELECT_SO_TOREL_FROMNAME);
        selectables.add(SELECT_SO_TOREL_FROMPHYID);
        selectables.add(SELECT_SO_TOREL_FROMTYPE);
        selectables.add(SELECT_SO_TOREL_FROMREVISION);
        selectables.add(SELECT_SO_TOREL_FROMLOGICALID);
        selectables.add(SELECT_SO_TOREL_TOLOGICALID);
        selectables.add(SELECT_SO_TOREL_TYPE);
        selectables.add(SELECT_SO_TOREL_PHYID);


        try
        {
            // get all the selectables from the object
            DomainObject dKeyIn = DomainObject.newInstance(context, objectid);

            BusinessObjectWithSelect objWithSelect = dKeyIn.select(context, selectables);

            for (Iterator iterator = selectables.iterator(); iterator.hasNext();)
            {
                String strSelect = (String) iterator.next();
                String Key = "";
                // The branches are tried in this order because the patterns overlap. The torel.to
                // pattern and the exact torel selects must win over the broader torel pattern, and
                // STRING_FROM_REGEX matches every select here, so it must stay last.
                if (strSelect.matches(STRING_ALTERNATE_INCLUDED_OPTIONS_REGEX))
                {
                    // Dropping the trailing ".*" turns the pattern into a prefix to cut off, so a
                    // select ending in .torel.to.name gives the key "name". The removal loops
                    // below rely on the keys "type" and "id" produced this way.
                    Key = strSelect.replaceFirst(STRING_ALTERNATE_INCLUDED_OPTIONS_REGEX.substring(0, STRING_ALTERNATE_INCLUDED_OPTIONS_REGEX.length()-2), "");
                }
                else if (SELECT_SO_ID.equalsIgnoreCase(strSelect))
                {
                    Key = "id[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("]");
                }
                else if (SELECT_SO_TOREL_ID.equalsIgnoreCase(strSelect))
               {
                   Key = "id[connection]";
               }
                else if (SELECT_SO_TOREL_TYPE.equalsIgnoreCase(strSelect))
               {
                   Key = "type[connection]";
               }
                else if (SELECT_SO_TOREL_PHYID.equalsIgnoreCase(strSelect))
               {
                   Key = "physicalid[connection]";
               }
                else if(strSelect.matches(STRING_TO_REL_FROM_REGEX))
                {
                    // Only the prefix up to ".torel." is cut, so .torel.from.name gives
                    // "from.name" and does not collide with the "name" key of the option object.
                    Key = strSelect.replaceFirst(STRING_TO_REL_REGEX.substring(0, STRING_TO_REL_REGEX.length()-2), "");
                }
               else if (strSelect.matches(STRING_TO_REL_REGEX))
               {
                   // Cutting up to the last "]." turns .torel.attribute[X] into
                   // "torel.attribute[X]". This keeps it apart from the filtered Selected Options
                   // attribute, which is keyed by the bare name X.
                   Key = strSelect.replaceFirst(STRING_FROM_REGEX.substring(0, STRING_FROM_REGEX.length()-2), "");
               }
               else if (strSelect.matches(STRING_FROM_REGEX))
               {
            	   // A filtered select ending in ==TRUE].attribute[X] loses everything up to the
            	   // last "].", leaving attribute[X]. The next line strips up to the last "[" and
            	   // every "]", so the key is the bare attribute name X. The
            	   // dismissed/incompatible removal below reads the status under that bare name.
            	   Key = strSelect.replaceFirst(STRING_FROM_REGEX.substring(0, STRING_FROM_REGEX.length()-2), "");
            	   Key = Key.replaceAll("(.*\\[)|(\\]*)", "");
                   // The filtered data is read back under the plain, unfiltered select string, so
                   // strSelect is swapped here. The connection id gets the same key as
                   // SELECT_SO_ID.
                   if( strSelect.indexOf("id[connection]")>-1){
                	   strSelect=SELECT_SO_ID;
                       Key = "id[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("]");
                   }else if( strSelect.indexOf(ConfigurationConstants.ATTRIBUTE_QUANTITY)>-1){
                	   strSelect=SELECT_SO_ATTR_QUANTITY;
                   }else if( strSelect.indexOf(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER)>-1){
                	   strSelect=SELECT_SO_ATTR_FINDNUMBER;
                   }else if( strSelect.indexOf(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS)>-1){
                	   strSelect=SELECT_SO_ATTR_CONFIG_SELECTION_STATUS;
                   }else if( strSelect.indexOf(ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE)>-1){
                	   strSelect=SELECT_SO_ATTR_KEYINVAL;
                   }
               }
               // The first select in the list creates one row per value it returns, and every
               // later select fills those rows by position. All selects must therefore return
               // their values in the same option order, and no later list may be longer than the
               // first.
               createValueMapList(Key, objWithSelect.getSelectDataList(strSelect)!= null ? objWithSelect.getSelectDataList(strSelect): new StringList() , mlSelectedOptions);

            }
           //Remove dismissed and incompatible selections
            Map mapSelectedOption = null ;
            for(Iterator iterator = mlSelectedOptions.iterator(); iterator.hasNext();){
            	mapSelectedOption = (Map)iterator.next();
            	String sStatus = (String)mapSelectedOption.get(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS);
            	if("Dismissed".contains(sStatus) || "Incompatible".contains(sStatus)){
            		iterator.remove();
            	}
            }
            // When bConfigurationStructuresOnly is false, options whose object type is
            // TYPE_LOGICAL_STRUCTURES or one of its child types are dropped. The check uses the
            // "type" key, which holds torel.to.type.
            if(!bConfigurationStructuresOnly){
            	StringList typeList = ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
            	Map map = null;
            	for(Iterator iterator = mlSelectedOptions.iterator(); iterator.hasNext();){
            		map = (Map)iterator.next();
            		String Type = (String)map.get("type");
        			if(typeList.contains(Type))
        			iterator.remove();
            	}
            }
            // When isChild is false, options whose object type is TYPE_CONFIGURATION_FEATURES or
            // one of its child types are dropped, again by the "type" key.
            if(!isChild){
            	StringList typeList = ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
            	Map map = null;
            	for(Iterator iterator = mlSelectedOptions.iterator(); iterator.hasNext();){
            		map = (Map)iterator.next();
            		String Type = (String)map.get("type");
        			if(typeList.contains(Type))
        			iterator.remove();
            	}
            }

            // A null or empty ids list keeps every option; otherwise only rows whose torel.to.id
            // is in the list remain.
            if(ids != null && !ids.isEmpty()){
            	Map map = null;
            	for(Iterator iterator = mlSelectedOptions.iterator(); iterator.hasNext();){
            		map = (Map)iterator.next();
            		String id = (String)map.get("id");
        			if(!ids.contains(id))
        			iterator.remove();
            	}
            }

        }
        catch (Exception e)
        {
            // Every failure leaves this method as a FrameworkException wrapping the cause.
            throw new FrameworkException(e);
        }
        return mlSelectedOptions;
    }


    @SuppressWarnings("unused")
    public static void deltaUpdateBOMXMLAttributeOnPC(Context context, String sNewValue, String objectId) throws Exception{

    }


    /**
     * Clears the cached feature structures and id maps.
     *
     */
    public void clearStructure() throws FrameworkException
    {
        // All six caches are reset together because the relationship id maps are read to find
        // cached parents when options are grouped.
        _configurationFeatureStructure.clear();
        _logicalFeatureStructure.clear();
        _configurationFeatureIdMap.clear();
        _logicalFeatureIdMap.clear();
        _configurationRelIdMap.clear();
        _logicalRelIdMap.clear();
    }


    public void updateBOMXMLForAddFeature(Context context,String newRelId,StringList incompatibleFeatures) throws Exception{
    }


    public String getKeyInStatusMessage(Context context,IProductConfigurationFeature incompatibleChildPc) throws MatrixException{
    	StringBuffer buffer = new StringBuffer(30);
    	return buffer.toString();
    }



    /**
     * This Method will populate the object info for the context object node.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @exception Exception
     *                if the operation fails
     */
    @SuppressWarnings("rawtypes")
    private void populateContextObject(Context context) throws Exception
    {
        try {
		StringBuffer sbRelPattern = new StringBuffer();
		sbRelPattern.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
		sbRelPattern.append(",");
		sbRelPattern.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);

		StringBuffer sbProductRelPattern = new StringBuffer();
		sbProductRelPattern.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
		sbProductRelPattern.append(",");
		sbProductRelPattern.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);

		StringList slObjSelect = new StringList();
		slObjSelect.addElement("id");
		slObjSelect.addElement("revision");
		slObjSelect.addElement("name");
		slObjSelect.addElement("type");

		Map mInfo = null;

		StringList relSelList = new StringList();
		relSelList.addElement("id[connection]");
		relSelList.addElement("name[connection]");
		relSelList.addElement("type[connection]");

		StringBuffer selectable = new StringBuffer();

		// When a parent product other than the context object is known, the context node's info is
		// found by expanding from that product, so the map also carries connection id, name and
		// type. Otherwise only object info is read.
		if (_parentProductId != null && !"".equals(_parentProductId) && !_parentProductId.equals(_contextId))
		{
			DomainObject dom = DomainObject.newInstance(context, _parentProductId);
			selectable.append("id");
			selectable.append("==");
			selectable.append(_contextId);

			// getTo false and getFrom true expand outward from the parent, level 0 expands all
			// levels, and the where clause keeps only the context object. Only the first match is
			// used.
			MapList mpl = dom.getRelatedObjects(context, sbRelPattern.toString(), sbProductRelPattern.toString(),
					slObjSelect, relSelList, false, true, (short) 0, selectable.toString(), "", 0);

			if (mpl != null && !mpl.isEmpty()) {
				mInfo = (Map) mpl.get(0);
			}
		}
		else
		{
			// populate Object Info map for Context object node
			mInfo = DomainObject.newInstance(context, _contextId).getInfo(context, slObjSelect);
		}
		// mInfo stays null when the expansion finds no match, and is passed on to the factory as
		// is.
		_contextObjectNode = ProductConfigurationFeatureFactory.create(context, mInfo, this);

		// populate the context Object Node
		_contextObjectNode.populate(context, mInfo);
        } catch (Exception e) {

        }
    }


    /**
     * Utility method to construct a Map of parent Node and its corresponding child options.
     *
     * @param context
     *            The ematrix context object.
     * @param slOptionIds
     *            A list of selected option ids.
     * @return The constructed Map with parent Id as Key and corresponding list of its children as its value.
     * @throws MatrixException
     *             If operation fails.
     */
    @SuppressWarnings({ "unused", "unchecked", "rawtypes" })
    private Map constructMapForParentChoices(Context context, List slOptionIds) throws MatrixException
    {
        StringList relSelects = new StringList();
        String sParentId = "";
        StringList slMissedESOIds = new StringList();
        Hashtable htOrderMap = new Hashtable();
        Map parentChildNodeMap = new HashMap();
        StringList childNodeList = new StringList();

        String curOptionId = "";

        String toId = "";
        relSelects.add("id");
        relSelects.add("from.id");

        IProductConfigurationFeature curOptionNodeFromCache = null;
        Map optionIdMap = new HashMap();
        // The logical map is copied second, so for a relationship id present in both maps the
        // logical node wins.
        optionIdMap.putAll(_configurationRelIdMap);
        optionIdMap.putAll(_logicalRelIdMap);

        // Cached options are grouped under their cached parent's id first. Ids fetched from the
        // database are appended afterwards, so a parent's list holds cached children before
        // fetched ones.
        for (int j = 0; j < slOptionIds.size(); j++) {
            curOptionId = (String) slOptionIds.get(j);
            curOptionNodeFromCache = (IProductConfigurationFeature) optionIdMap.get(curOptionId);
            if(curOptionNodeFromCache != null){
                sParentId = curOptionNodeFromCache.getParent().getId();
                if (parentChildNodeMap.containsKey(sParentId)) {
                    ((StringList) parentChildNodeMap.get(sParentId)).add(curOptionId);
                } else {
                    childNodeList = new StringList();
                    childNodeList.add(curOptionId);
                    parentChildNodeMap.put(sParentId, childNodeList);
                }
            }else{
                slMissedESOIds.add(curOptionId);
            }

        }

        // Relationship ids not found in the cached maps are read from the database, and their
        // from.id is taken as the parent. A row with an empty from.id is not added, so that id is
        // absent from the result.
        MapList mlRelInfo = DomainRelationship.getInfo(context, Arrays.copyOf(slMissedESOIds.toArray(), slMissedESOIds.size(), String[].class), relSelects);
        if (mlRelInfo.size() > 0) {
            Hashtable htFrom = null;
            String sFromId = "";
            for (Iterator iter = mlRelInfo.iterator(); iter.hasNext();) {
                htFrom = (Hashtable) iter.next();
                sFromId = (String) htFrom.get("from.id");
                String curESOId = (String) htFrom.get("id");
                if (parentChildNodeMap.containsKey(sFromId)) {
                    ((StringList) parentChildNodeMap.get(sFromId)).add(curESOId);
                } else {
                    if (!"".equals(sFromId)) {
                        childNodeList = new StringList();
                        childNodeList.add(curESOId);
                        parentChildNodeMap.put(sFromId, childNodeList);
                    }
                }
            }
        }
        return parentChildNodeMap;
    }


    /**
     * Checks whether a key-in value cannot be read as the given key-in type (Date, Integer or Real).
     * @param context the eMatrix <code>Context</code> object
     * @param keyInType the key-in type
     * @param incorrectValue the value to check
     * @return true if the value does not fit the type
     * @throws Exception if the operation fails
     */
    public static boolean isKeyInValueIncompatibe(Context context, String keyInType, String incorrectValue) throws Exception{

    	boolean isIncompatible = false;
    	// An empty value, or a key-in type other than Date, Integer or Real (case ignored), is
    	// always reported as compatible.
    	if( "Date".equalsIgnoreCase(keyInType) && !"".equals(incorrectValue)){
    		try{

    			  Locale LOCALE = Locale.US;
                  Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(context.getSession().getTimezone()));
                    Double clientTZOffset =  new Double((16)/3600000.0);
                      //retrieve the display date format
                  int dateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
                       //get the DateFormat Object according to the preference dateFormat
                  DateFormat localeFormat   = DateFormat.getDateTimeInstance(dateFormat,dateFormat,LOCALE);
                  // The value is converted from input form to the display date-time form, then
                  // parsed with a US locale. Only a ParseException counts as incompatible; any
                  // other failure propagates.
                  incorrectValue  = eMatrixDateFormat.getFormattedInputDate(context,incorrectValue,clientTZOffset,context.getLocale());
                  incorrectValue = eMatrixDateFormat.getFormattedDisplayDateTime(context,incorrectValue,true,dateFormat,clientTZOffset,LOCALE);
                  localeFormat.parse(incorrectValue);
    		}
    		catch(ParseException pe){
    			isIncompatible= true;
    		}
    	}
    	if( "Integer".equalsIgnoreCase(keyInType) && !"".equals(incorrectValue)){
    		try{
    			// The value must fit a 32-bit int and contain no spaces or decimal point.
    			// "3000000000", " 5" and "5.0" all count as incompatible, and so does a null
    			// value.
    			Integer.parseInt(incorrectValue);
    		}
    		catch(NumberFormatException nfe){
    			isIncompatible= true;
    		}
    	}
    	if( "Real".equalsIgnoreCase(keyInType) && !"".equals(incorrectValue)){
    		try{
    			// Float.parseFloat is lenient: " 2.5 ", "1e3", "2.5f", "NaN" and "1e40" (read as
    			// Infinity) all pass. A null value throws NullPointerException, which is not
    			// caught here.
    			Float.parseFloat(incorrectValue);
    		}
    		catch(NumberFormatException nfe){
    			isIncompatible= true;
    		}
    	}
    return isIncompatible;
    }


    public boolean checkForDuplicateParts(Context context, String featureId, String productId) throws Exception{

    	boolean isDuplicate = false;

    	DomainObject dobj = new DomainObject(productId);
		String sBOMXML = dobj.getInfo(context, ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);

		SAXBuilder builder = new SAXBuilder();
		// These parser features reject any DOCTYPE and turn off external entities. Stored BOM XML
		// that contains a DOCTYPE makes build throw.
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = builder.build(new StringReader(sBOMXML));

		// Only direct Duplicate children of the first Feature element with this id count. If no
		// Feature element has the id, node is null and the next line throws NullPointerException.
		Element node = (Element)XPath.newInstance("//Feature[@id='"+featureId+"']")
				.selectSingleNode(doc);
		List listDuplicate = node.getChildren("Duplicate");

		if(listDuplicate.size() > 0){
			isDuplicate = true;
		}
		return isDuplicate;
    }


    public List<IProductConfigurationFeature> getFeature(String id){
    	return getFromFeaturesIdMap(id);
    }



    public String generateProductConfigurationFromPart(Context context,HashMap rootMap)throws FrameworkException{
    	return null;
    }


    public MapList getIneffectiveFeatureList(){
    	return inEffectiveSelections;
    }


    //Helper Method
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void createValueMapList(String key, List valueList, MapList objMapList) throws FrameworkException
    {
        // If objMapList is still empty, one new row is added per value; otherwise value i goes
        // into existing row i. A value list longer than the row list throws, and a shorter one
        // leaves the last rows without this key. Values that are neither String nor StringList are
        // not stored, though in the first pass their row is still added.
        Object object = null;
    	Object object1 = null;
        try
        {
            if (objMapList.size() > 0)
            {
                for (int i = 0; i < valueList.size(); i++)
                {
                    Map map = (HashMap) objMapList.get(i);
                    Object object2 = valueList.get(i);
                    if (object2 instanceof String)
                    {
                        map.put(key, (String) valueList.get(i));
                    }
                    else if (object2 instanceof StringList)
                    {
                        map.put(key, (StringList) valueList.get(i));
                    }
                }
            }
            else
            {
                for (int i = 0; i < valueList.size(); i++)
                {
                    Map map = new HashMap();
                    Object object2 = valueList.get(i);
                    if (object2 instanceof String)
                    {
                        map.put(key, (String) valueList.get(i));
                    }
                    else if (object2 instanceof StringList)
                    {
                        map.put(key, (StringList) valueList.get(i));
                    }
                    objMapList.add(map);
                }
            }
        }
        catch (Exception e)
        {
            e.getStackTrace();
            // Only the message of the cause is kept in the FrameworkException.
            throw new FrameworkException(e.getMessage());
        }
    }


    public void getContextConfigStructure(Context context, String ProductExplorerId, String objectId) throws Exception
    {

    }


    /**
     * Get Selected Configuration Options for a Context Object
     * @param context the eMatrix <code>Context</code> object
     * @param productExplorerId id used to get the context object
     * @param productId id of the object whose selected options are read
     * @return the configuration feature structure of the selected options
     * @throws FrameworkException if the operation fails
     */
    public MapList getSelectedConfigFeatures(Context context, String productExplorerId, String productId) throws FrameworkException{
    	 MapList mapList = new MapList();

    	try {
    		mapList = ProductConfiguration.getSelectedOptions(context, productId, false, true);
    		DomainObject mainObj= (DomainObject) getContextObject(context,productExplorerId);
    		ConfigurationUtil configurationUtil = new ConfigurationUtil(mainObj);

    		StringList objAttributeList = getObjAttributeList();
    		StringList relAttributeList = getRelAttributeList();

            StringList selectedOptionIdList = new StringList();

            if (mapList.size() > 0) {
                Map map = null;

                for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
                        map = (Map) iterator.next();
                        selectedOptionIdList.add((String) map.get("id"));
                }
            }

            StringBuffer idString = new StringBuffer();

            for (Iterator iterator = selectedOptionIdList.iterator(); iterator.hasNext();) {
                String str = (String) iterator.next();
                idString.append(str);
                if (iterator.hasNext()) {
                    idString.append(",");
                }
            }

            // For ids a1 and b2 this builds (id matchlist "a1,b2" ","), which limits the structure
            // to the selected options. With no selected options the quoted list is empty.
            StringBuffer sbPostcondition = new StringBuffer().append("(id");
            sbPostcondition.append(" matchlist ");
            sbPostcondition.append("\"").append(idString.toString()).append("\"");
            sbPostcondition.append(" \",\"").append(")");

            return configurationUtil.getObjectStructure(context, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES, ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES, objAttributeList,
                    relAttributeList, false, true, 0, 0, sbPostcondition.toString(), null,(short) -1, null);
		}
		catch (Exception e) {
			// Only the message of the cause is kept.
			throw new FrameworkException(e.getMessage());
		}
    }


    /**
	 * This method releases a filter provided by its name
	 *
	 * @param context
	 *            - Context Object
	 * @param filterName
	 *            - name of the filter
	 * @throws FrameworkException
	 */
    private static void releaseConfigFilter(Context context, String filterName)
			throws FrameworkException {


		String[] methodargs = new String[2];
		methodargs[0] = "ConfigFiltering_ReleaseFilter";
		methodargs[1] = filterName;
		// The filter name is passed as the second program argument through $2 substitution rather
		// than spliced into the command text.
		MqlUtil.mqlCommand(context, "exec program $1 $2", methodargs);

	}


	/**
	 * Returns parent id to child parts; on return the passed list holds only the parent entries,
	 * in input order.
	 */
	private Map<String, MapList> filterEvaluatedParts(Context context, List list) throws Exception 
	{
		Map moParentIds 	 	= new HashMap();
		Map moPartInfo 		 	= new HashMap();
		List moResultList 	 	= new MapList();

		StringList sLogicalStructureTypes=ProductLineUtil.getChildrenTypes(context,ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
		StringList sPartTypes=ProductLineUtil.getChildrenTypes(context,ConfigurationConstants.TYPE_PART);
		StringList sPartFamilyTypes=ProductLineUtil.getChildrenTypes(context,ConfigurationConstants.TYPE_PART_FAMILY);
		StringList sVariesByTypes=ProductLineUtil.getChildrenTypes(context,ConfigurationConstants.TYPE_PRODUCTS);
		// Adding the base type lets exact type matches count too.
		sLogicalStructureTypes.add(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
		sPartTypes.add(ConfigurationConstants.TYPE_PART);
		sPartFamilyTypes.add(ConfigurationConstants.TYPE_PART_FAMILY);
		for (int iCounter = 0; iCounter < list.size(); iCounter++) {
			Map mapNode = (Map) list.get(iCounter);
			String strParType = (String) mapNode.get("type");
			String strParName = (String) mapNode.get("name[connection]");
			// Product types count as parents only when their connection is a logical-structures
			// relationship.
			if (sLogicalStructureTypes.contains(strParType) || (sVariesByTypes.contains(strParType)
                    && ProductLineCommon.isOfParentRel(context, strParName, ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES))) {
				// Create MapList of child parts for the evaluated logical
				// structures..
				MapList mlEvaluatedParts = new MapList();
				// A repeated parent id replaces the earlier child list, though both parent entries
				// stay in the result.
				moParentIds.put((String) mapNode.get("id"), mlEvaluatedParts);
				moPartInfo.put((String) mapNode.get("id"), mapNode);
				moResultList.add(mapNode);
			} else if (sPartTypes.contains(strParType)|| sPartFamilyTypes.contains(strParType)) {

				String strFilterExpression = "";
				String strFromId = (String) mapNode.get("from.id");
				// A parent is found only if its entry came earlier in the list; parts listed
				// before their parent, or whose parent is unknown, are dropped from both the list
				// and the map.
				Map mapPartInfo = (Map) moPartInfo.get(strFromId);
				MapList mlChildParts = (MapList) moParentIds.get(strFromId);
				if (mapPartInfo != null) {
					String strAttrForcePartReuse=(String)mapPartInfo.get("attribute["+ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE+"]");
				}
				// Copy the usage attributes from the parent entry unless the
				// node carries the EBOM interface.
				String ebom=(String)mapNode.get(ConfigurationConstants.SELECT_INTERFACE_EBOM);
				if(!ProductLineCommon.isNotNull(ebom) || "false".equalsIgnoreCase(ebom))
				{
					if (mapPartInfo!=null && mapPartInfo.size()>0)
					{
						// Copies even null values, so the part's own usage attributes are
						// overwritten.
						mapNode.put(ConfigurationConstants.SELECT_ATTRIBUTE_QUANTITY,(String)mapPartInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_QUANTITY));
						mapNode.put(ConfigurationConstants.SELECT_ATTRIBUTE_FIND_NUMBER,(String)mapPartInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_FIND_NUMBER));
						mapNode.put(ConfigurationConstants.SELECT_ATTRIBUTE_COMPONENT_LOCATION,(String)mapPartInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_COMPONENT_LOCATION));
						mapNode.put(ConfigurationConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR,(String)mapPartInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR));
						mapNode.put(ConfigurationConstants.SELECT_ATTRIBUTE_USAGE,(String)mapPartInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_USAGE));
					}
				}
				if (mapPartInfo != null&&sPartTypes.contains(strParType) ) {
					mlChildParts.add(mapNode);
				} else if (mapPartInfo != null&& sPartFamilyTypes.contains(strParType)) {
					mlChildParts.add(mapNode);
				}
			}
		}
		// The caller's list is changed in place.
		list.clear();
		list.addAll(moResultList);
		return moParentIds;
	}


	/**
	 * Builds the preview BOM rows for a product configuration, resolving the
	 * parts of each logical feature and their BOM attributes.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds objectId, parentOID and expandLevel
	 * @return MapList - list of feature rows with their evaluated parts
	 * @throws Exception
	 *             if operation fails
	 */

	public MapList getPreviewBOMForProductConfiguration(Context context,
			String[] args) throws Exception {

		// This is created as a MapList because it is returned cast to MapList.
		List lstAllEvaluatedChildren = new MapList();

		try {
			List lstFeatureList = new MapList();
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			String objectId = (String) programMap.get("objectId");
			String parentOID = (String) programMap.get("parentOID");
			String expandLevel = (String) programMap.get("expandLevel");
			DomainObject dObject = new DomainObject(objectId);

			DomainObject domParentObject = null;
			short sExpandLevel;
			// An empty, null or "null" level means one level. "All", ignoring case, becomes 0. Any
			// other non-numeric text throws and is rethrown as a FrameworkException.
			if(expandLevel == null || "".equals(expandLevel) || "null".equals(expandLevel)) {
				sExpandLevel = 1;
			} else {
			    if (expandLevel.equalsIgnoreCase("All")) {
                    sExpandLevel = 0;
                } else {
                    sExpandLevel = Short.parseShort(expandLevel);
                }
			}
			String strSelectedType = dObject.getInfo(context, "type");
			boolean isVariant = false;
			// Only a Product Configuration is read directly. Any other selected object is replaced
			// by parentOID.
			if (mxType.isOfParentType(context, strSelectedType,
					ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION)) {
				isVariant = true;
			} else {
				// the selected object is not a configuration, read the parent instead
				dObject = new DomainObject(parentOID);
			}

			StringList mustSelects = new StringList("type");
			mustSelects.add("id");
			mustSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
			mustSelects.add("attribute["
					+ PropertyUtil.getSchemaProperty(context,
							"attribute_FilterCompiledForm") + "]");
			mustSelects.add("to["
					+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION
					+ "].from.type");
			mustSelects
					.add("to["
							+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION
							+ "].from.id");
			mustSelects
					.add("from["
							+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
							+ "].torel["
							+ ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES
							+ "].to.id");
			mustSelects.add("to["
					+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION
					+ "].from.id");
			mustSelects.add("to["
					+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION
					+ "].from.type");
			
			StringList relSelect = new StringList();
			relSelect.add("from["
					+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
					+ "].torel["
					+ ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES
					+ "].to.id");
			
			Map objectParentMapObject = dObject.getInfo(context, mustSelects, relSelect);

			String strObjectType = (String) objectParentMapObject.get("type");
			String attributeBOMXML = (String) objectParentMapObject.get(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
			String parentType = (String) objectParentMapObject.get("to["
					+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION
					+ "].from.type");
			String parentId = (String) objectParentMapObject.get("to["
					+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION
					+ "].from.id");
			String featureParentType = (String) objectParentMapObject.get("to["
					+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION
					+ "].from.type");
			String featureParentId = (String) objectParentMapObject.get("to["
					+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION
					+ "].from.id");

			// When the selected object is not a configuration, the expansion starts from the
			// selected object itself.
			if (!isVariant) {
				parentId = objectId;
			}
			if (isVariant) {
				// domParentObject is set only for a configuration and is read only in the product
				// variant branch.
				domParentObject = new DomainObject(parentId);
			}

			String strMarketingNameAttribute = "attribute["
				+ ConfigurationConstants.ATTRIBUTE_MARKETING_NAME + "]";
			
			String strDisplayNameAttribute = "attribute["
				+ ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME + "]";
					
			StringList slObjectSelect = new StringList("type");
			slObjectSelect.add("id");
			slObjectSelect.add("name");
			slObjectSelect.add("revision");
			slObjectSelect.add("physicalid");
			slObjectSelect.add("current");	
			slObjectSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL);                        
			slObjectSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE);
			slObjectSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED);			
			slObjectSelect.add(strMarketingNameAttribute);
			slObjectSelect.add(strDisplayNameAttribute);			

			StringList slRelationshipSelect = new StringList();
			// The connection id is the key used later to match effectivity rows and the GBOMRelId
			// values in the BOM XML.
			slRelationshipSelect.addElement("id[connection]");
			slRelationshipSelect
					.addElement(DomainObject.SELECT_ATTRIBUTE_USAGE);
			slRelationshipSelect.addElement("from["
					+ ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES
					+ "]");
			slRelationshipSelect.add("attribute["
					+ ConfigurationConstants.ATTRIBUTE_QUANTITY + "]");
			slRelationshipSelect.add("attribute["
					+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER + "]");
			slRelationshipSelect.add("attribute["
					+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
			slRelationshipSelect.add("attribute["
					+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR
					+ "]");
			slRelationshipSelect.add("attribute["
					+ ConfigurationConstants.ATTRIBUTE_USAGE + "]");
			slRelationshipSelect
					.add("attribute["
							+ ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE
							+ "]");
			slRelationshipSelect.add("from.id");
			slRelationshipSelect.add(ConfigurationConstants.SELECT_INTERFACE_EBOM);
			
			String sRelationshipWhere = "";
			String strFilterCompiledForm =  (String) objectParentMapObject.get("attribute["
                    + PropertyUtil.getSchemaProperty(context,
                            "attribute_FilterCompiledForm") + "]");
			String sObjectWhere = "";
			String sPlaceholderSelectedFeatureId = "";
			
			StringBuffer sbVarExpandObjectType = new StringBuffer();
			sbVarExpandObjectType
					.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
			sbVarExpandObjectType.append(",");
			sbVarExpandObjectType.append(DomainConstants.TYPE_PART);
			sbVarExpandObjectType.append(",");
			sbVarExpandObjectType.append(DomainConstants.TYPE_PART_FAMILY);
			sbVarExpandObjectType.append(",");
			sbVarExpandObjectType.append(ProductLineConstants.TYPE_PRODUCTS);
			String sVarExpandObjectType = sbVarExpandObjectType.toString();

			StringBuffer sbVarExpandRelationshipType = new StringBuffer();
			sbVarExpandRelationshipType
					.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES);
			sbVarExpandRelationshipType.append(",");
			sbVarExpandRelationshipType.append(ConfigurationConstants.RELATIONSHIP_GBOM);
			
			// Custom Parts are expanded as well when the custom part mode is enabled
			String sCustomPartMode = EnoviaResourceBundle.getProperty(context,
					"emxConfiguration.PreviewBOM.EnableCustomPartMode");

			// Custom GBOM is expanded only when the property equals "true", ignoring case.
			if (ProductLineCommon.isNotNull(sCustomPartMode)
					&& sCustomPartMode.equalsIgnoreCase("true")) {
				sbVarExpandRelationshipType.append(",");
				sbVarExpandRelationshipType
						.append(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM);
			}
			String sVarExpandRelationshipType = sbVarExpandRelationshipType
					.toString();
			
			int selectedFeatureLevel = 0;
			if ((parentType != null)
					&& mxType.isOfParentType(context, parentType,
							ConfigurationConstants.TYPE_PRODUCT_VARIANT)) {
				if (mxType.isOfParentType(context, domParentObject.getInfo(
						context, "type"),
						ConfigurationConstants.TYPE_PRODUCT_VARIANT)) {

					ProductVariant prodPartFamily = new ProductVariant(
							parentId);
					String sProductRootId = prodPartFamily
							.getInfo(
									context,
									"to["
											+ ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION
											+ "].from.id");

					// The expansion keeps connections that do not start from a Products object, or
					// that start from the root product. From other products it keeps only objects
					// that are not Logical Structures. The capacity of 16 is only an initial size.
					StringBuffer sbObjWhereCond = new StringBuffer(16);
					sbObjWhereCond.append("from.type.kindof !=\"");
					sbObjWhereCond
							.append(ConfigurationConstants.TYPE_PRODUCTS);
					sbObjWhereCond.append("\" || from.id ==\"");
					sbObjWhereCond.append(sProductRootId + "\"");
					sbObjWhereCond.append(" || ");
					sbObjWhereCond.append(" ( ");
					sbObjWhereCond.append("from.type.kindof ==\"");
					sbObjWhereCond
							.append(ConfigurationConstants.TYPE_PRODUCTS);
					sbObjWhereCond.append("\"");
					sbObjWhereCond.append(") && ");
					sbObjWhereCond
							.append("(type.kindof !=\"");
					sbObjWhereCond
							.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
					sbObjWhereCond.append("\"");
					sbObjWhereCond.append(" )");
					sObjectWhere = sbObjWhereCond.toString();
					slRelationshipSelect
							.addElement("tomid["
									+ ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST
									+ "].from.id");
					slRelationshipSelect.addElement("from.id");
					// This branch passes 0 where the other branches pass sExpandLevel.
					lstFeatureList = prodPartFamily
							.getProductVariantsLogicalStructureForPreviewBOM(
									context, sVarExpandObjectType,
									sVarExpandRelationshipType,
									slObjectSelect, slRelationshipSelect, false,
									true, 0, selectedFeatureLevel,
									sRelationshipWhere,
									sObjectWhere, (short) 0, strFilterCompiledForm);
				}
			}else if((featureParentType != null) && mxType.isOfParentType(context, featureParentType,
				ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
				LogicalFeature logicalFeature = new LogicalFeature(
						parentId);
					// Only objects listed in the Product Feature List of featureParentId are
					// expanded.
					StringBuffer sbObjWhereCond = new StringBuffer(16);
					sbObjWhereCond
							.append("tomid["
									+ ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST
									+ "].from.id ==\"");
					sbObjWhereCond.append(featureParentId + "\"");
					sObjectWhere = sbObjWhereCond.toString();
					lstFeatureList = logicalFeature
							.getLogicalFeatureStructure(context,
									sVarExpandObjectType,
									sVarExpandRelationshipType,
									slObjectSelect, slRelationshipSelect, false,
									true, sExpandLevel,
									selectedFeatureLevel, sRelationshipWhere, sObjectWhere,
									(short) 0, strFilterCompiledForm);
			}else {
				// For a Products object no structure is read, so lstFeatureList stays empty and
				// the method returns an empty list.
				if (!mxType.isOfParentType(context, strObjectType,
						ConfigurationConstants.TYPE_PRODUCTS)) {
					LogicalFeature logicalFeature = new LogicalFeature(
							parentId);

					StringBuffer sbObjWhereCond = new StringBuffer(16);
					sbObjWhereCond.append("from.type.kindof !=\"");
					sbObjWhereCond
							.append(ConfigurationConstants.TYPE_PRODUCTS);
					sbObjWhereCond.append("\" || from.id ==\"");
					sbObjWhereCond.append(parentId + "\"");
					sbObjWhereCond.append(" || ");
					sbObjWhereCond.append(" ( ");
					sbObjWhereCond.append("from.type.kindof ==\"");
					sbObjWhereCond
							.append(ConfigurationConstants.TYPE_PRODUCTS);
					sbObjWhereCond.append("\"");
					sbObjWhereCond.append(") && ");
					sbObjWhereCond
							.append("(type.kindof !=\"");
					sbObjWhereCond
							.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
					sbObjWhereCond.append("\"");
					sbObjWhereCond.append(" )");

					sObjectWhere = sbObjWhereCond.toString();

					lstFeatureList = logicalFeature
							.getLogicalFeatureStructure(context,
									sVarExpandObjectType,
									sVarExpandRelationshipType,
									slObjectSelect, slRelationshipSelect, false,
									true, sExpandLevel,
									selectedFeatureLevel, sRelationshipWhere, sObjectWhere,
									(short) 0, strFilterCompiledForm);
				}
			}

			// The map is keyed by feature id, and each entry holds the parts evaluated for that
			// feature.
			Map<String,MapList> mapEvaluatedParts=filterEvaluatedParts(context,lstFeatureList);
			
			StringList slObjId = new StringList();
			Iterator<String> i = mapEvaluatedParts.keySet().iterator();
			while(i.hasNext()){
				String childObjectId=i.next();
				slObjId.add(childObjectId);
			}	
			
			String[] arrObjectIds =new String[slObjId.size()];
			StringList objectSelectStmts = new StringList();
			objectSelectStmts.add("from["
					+ ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id");
			StringList slSelectStmt=objectSelectStmts;
			
			StringList slSelectRel=new StringList();
			slSelectRel.add("from["
					+ ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id");
					
			// Result rows are paired with slObjId by position, so this call must keep the order of
			// the ids passed in.
			MapList partMapList = DomainObject.getInfo(context, arrObjectIds=(String[])slObjId.toArray(arrObjectIds), slSelectStmt, slSelectRel);
			
			HashMap hmChildParts=new HashMap();
			for(int k=0;k<slObjId.size();k++){
						hmChildParts.put(slObjId.get(k),partMapList.get(k));
			}		
			
			StringList strList =new StringList();			
			Iterator<String> it = mapEvaluatedParts.keySet().iterator();
			while(it.hasNext()){
				String childObjectId=it.next();
				MapList mlParts=mapEvaluatedParts.get(childObjectId);
				if(mlParts!=null && mlParts.size()>0){
					for(int j=0;j<mlParts.size();j++){
						Map mpParts=(Map)mlParts.get(j);
						strList.add((String) mpParts.get("id[connection]"));
					}
				}
			}
			
			arrObjectIds =new String[strList.size()];
			objectSelectStmts = new StringList();
			objectSelectStmts.add("frommid["+ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE +"].torel.from.id");
			slSelectStmt=objectSelectStmts;
			MapList mlConnIds = new MapList();
			// arrObjectIds now holds connection ids, and effectivity rows are keyed by them in the
			// same order. A connection id that appears twice keeps only its last row.
			mlConnIds = DomainRelationship.getInfo(context,arrObjectIds = (String[])strList.toArray(arrObjectIds),slSelectStmt);
			HashMap hmEffectiveParts=new HashMap();
			  for(int m=0;m<mlConnIds.size();m++){
				  String strConnId=arrObjectIds[m];
				  Map mpVariantDetail=(Map)mlConnIds.get(m);
				  hmEffectiveParts.put(strConnId,mpVariantDetail);
			  }
			  
				// parts whose effectivity does not cover every variant of the feature are flagged
				Iterator it1 = mapEvaluatedParts.keySet().iterator();
				// Parts whose effectivity does not cover every variant the feature varies by are
				// flagged. Example: the feature varies by A and B and the part is effective for A
				// only, so it is flagged. A feature with no varies-by values flags nothing,
				// because an empty list is contained in any list.
				while(it1.hasNext()){
					boolean blnVar=true;
					String childObjectId=(String)it1.next();
					MapList mlParts=mapEvaluatedParts.get(childObjectId);
					if(mlParts!=null && mlParts.size()>0){
						Map mpPartsVarValue=(Map)hmChildParts.get(childObjectId);
						StringList slRef = new StringList();
						
						// A single value comes back as a String and several as a StringList. Both
						// are normalised into slRef.
						Object objRefList=mpPartsVarValue.get("from["
								+ ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id");
						
						if((!ConfigurationUtil.isObjectNull(context, objRefList))){
						if(objRefList instanceof StringList)
							slRef=(StringList)mpPartsVarValue.get("from["
											+ ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id");
						else if(objRefList instanceof String)
							slRef.add((String)mpPartsVarValue.get("from["
		                    + ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id"));
						}
						
						for(int p=0;p<mlParts.size();p++){
							StringList slEffVar=new StringList();
							Map mpParts=(Map)mlParts.get(p);
							Map mpEffVar=(Map)hmEffectiveParts.get((String)mpParts.get("id[connection]"));
							Object eff=mpEffVar.get("frommid["
											+ ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE + "].torel.from.id");
							if(!ConfigurationUtil.isObjectNull(context, eff)){
								if(eff instanceof StringList)
									slEffVar=(StringList)mpEffVar.get("frommid["
											+ ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE + "].torel.from.id");
						    	else if(eff instanceof String)
						    	 slEffVar.add((String)mpEffVar.get("frommid["
												+ ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE + "].torel.from.id"));
						    }
							
							// The flag is written into the part maps held by mapEvaluatedParts.
							// The row loop reads those same maps, so this pass must run before
							// that loop.
							if(!slEffVar.containsAll(slRef)){
							    mpParts.put("notResolvedCompletelyKey", "true");
						    }
					  }
				   }
				}
				
				HashMap hmChangeControlledValues = new HashMap();
		        List slObjectList = new MapList();	

				it = mapEvaluatedParts.keySet().iterator();			
					
				while(it.hasNext()) {
					String childObjectId=it.next();
					MapList mlParts=mapEvaluatedParts.get(childObjectId);
					if(mlParts!=null && mlParts.size()>0){						
					
						for(int j=0;j<mlParts.size();j++){
							Map mpParts	=(Map)mlParts.get(j);
							String strChildId = (String) mpParts.get("id");
							Map mpChanents = new HashMap();
							mpChanents.put("id", strChildId);
							slObjectList.add(mpChanents);															
						}						
					}	      			
				}
				
				HashMap hMap = new HashMap();
				hMap.put("objectList", slObjectList);				
				// The returned Vector is read by position against slObjectList. A part id seen
				// under several features keeps the last value.
				Vector vChangeControlledValues = (Vector)JPO.invoke(context, "enoECMChangeUX", null, "getHTMLForChangeControlValue", JPO.packArgs(hMap), Vector.class);				
		       							
				int vChangeControlledValuesSize = vChangeControlledValues.size();
				for(int k = 0; k < vChangeControlledValuesSize; k++) {
					hmChangeControlledValues.put((String)((Map)slObjectList.get(k)).get("id"), (String)vChangeControlledValues.get(k));
				}													
				
			  StringBuffer sbVarExpandRelationshipTypeForPart = new StringBuffer(
					ConfigurationConstants.RELATIONSHIP_GBOM);
			  if (ProductLineCommon.isNotNull(sCustomPartMode)
						&& sCustomPartMode.equalsIgnoreCase("true")) {
			         sbVarExpandRelationshipTypeForPart.append(",");						
					 sbVarExpandRelationshipTypeForPart.append(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM);
			  }
				
				StringList objSelects = new StringList();				
				objSelects.addElement("physicalid");
				objSelects.addElement("name");
				objSelects.addElement("id");
				objSelects.addElement("revision");
				objSelects.addElement("type");
				
				List listFeatures = null;
				boolean isXmlParsingEnabled = false;
				Object XMLDocument = null;
				Object DomDoc = null;
				// With these settings any DOCTYPE is rejected and external entities are not
				// resolved when parsing the stored BOM XML.
				SAXBuilder builder = new SAXBuilder();				
				builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);				
				// An empty or absent BOM XML leaves listFeatures null and isXmlParsingEnabled
				// false, so the XML lookups below are skipped.
				if (attributeBOMXML != null && !(attributeBOMXML.equals(""))) {
					listFeatures = builder.build(new StringReader(attributeBOMXML)).getRootElement().getChildren("Feature");
					isXmlParsingEnabled = true;
				} else {
					builder.build(new StringReader("<EngineeringBOM></EngineeringBOM>")).getRootElement();
				}
				for (int i1 = 0; i1 < lstFeatureList.size(); i1++) {
					MapList mlChildPart = new MapList();
					Map mlsEBOMPartDetails = new HashMap();
					Map mapFeature = (Map) lstFeatureList.get(i1);
					String isLeaf = (String) mapFeature.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL);
					String featureId = (String) mapFeature.get("id");					
					String strUsage = (String) mapFeature.get(DomainObject.SELECT_ATTRIBUTE_USAGE);
					mlsEBOMPartDetails.put(strMarketingNameAttribute, mapFeature.get(strMarketingNameAttribute));                                               
					mlsEBOMPartDetails.put(strDisplayNameAttribute, mapFeature.get(strDisplayNameAttribute));
					String strQuantity =(String) mapFeature.get("attribute["
							+ ConfigurationConstants.ATTRIBUTE_QUANTITY + "]");
					String strFind =(String) mapFeature.get("attribute["
							+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER + "]");
					String strComp =(String) mapFeature.get("attribute["
							+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
					String strReference =(String) mapFeature.get("attribute["
							+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR + "]");
					String strUsagePart =(String) mapFeature.get("attribute["
							+ ConfigurationConstants.ATTRIBUTE_USAGE + "]");
					String strForceReuse =(String) mapFeature.get("attribute["
							+ ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE + "]");
					MapList lstResolvedParts = new MapList();
					
					// Force Part Reuse "Yes" uses the evaluated parts only and ignores the BOM
					// XML. Any other value with BOM XML present uses the XML-resolved parts
					// followed by the evaluated ones. "No" without XML uses the evaluated parts.
					// Any other value without XML leaves the list empty.
					if (strForceReuse != null
							&& strForceReuse.equalsIgnoreCase("Yes")) {
						lstResolvedParts = mapEvaluatedParts
								.get(featureId);
					} else {
						if(isXmlParsingEnabled){
							lstResolvedParts = getResolvedPartsFromBOMXML(context,featureId,listFeatures,parentId);		        
							lstResolvedParts.addAll((Collection) mapEvaluatedParts.get(featureId));
						}
						else if (strForceReuse != null && strForceReuse.equalsIgnoreCase("No")) {
					        lstResolvedParts = mapEvaluatedParts.get(featureId);
						}
					}
					// iResOccurrence is compared with 1 in the non-leaf branch to decide whether a
					// part the XML does not resolve may still be kept.
					int iResOccurrence = getGBOMCount(context,lstResolvedParts,ConfigurationConstants.TYPE_PART);

					StringList strResolvedPartIds = new StringList();
					StringList strResolvedPartRelIds = new StringList();
					MapList mpListBOMXMLmaps = new MapList();
					// Only the first Feature element whose id matches, ignoring case, is used. Its
					// Resolved children win, and Pending children are read only when no Resolved
					// child exists.
					if(listFeatures != null){
						for(int k=0;k<listFeatures.size();k++){
							Element Feature  = (Element) listFeatures.get(k);
							String strFeatureId = Feature.getAttributeValue("id");
							if(featureId.equalsIgnoreCase(strFeatureId)){
								List<Element> Resolved = Feature.getChildren("Resolved");
								List<Element> Pending = Feature.getChildren("Pending");
								List<Element> partList = null;
								if(Resolved.size()>0){
									partList = Resolved;
								}else if(Pending.size()>0){
									partList = Pending;
								}
								if(partList != null){
									for(int l=0;l<partList.size();l++){
										Element Resolved1 = partList.get(l);
										Element attList = Resolved1.getChild("BOMAttributes");
									 	
										HashMap mpResolvedAtt = new HashMap();
										if(attList!=null){
											List<Element> att = attList.getChildren();
											for(int m=0;m<att.size();m++){
												Element attChild = att.get(m);
												// Child names are matched by substring in the order
												// Find, Component, Reference, Quantity, Usage. A
												// name containing several of these counts only for
												// the first one that matches.
												if(attChild.getName().contains("Find"))
													mpResolvedAtt.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, attChild.getText());
												else if(attChild.getName().contains("Component"))
													mpResolvedAtt.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, attChild.getText());
												else if(attChild.getName().contains("Reference"))
													mpResolvedAtt.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, attChild.getText());
												else if(attChild.getName().contains("Quantity"))
													mpResolvedAtt.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, attChild.getText());
												else if(attChild.getName().contains("Usage"))
													mpResolvedAtt.put(ConfigurationConstants.ATTRIBUTE_USAGE, attChild.getText());
												// PartNumber and PartRelId are set only when
												// BOMAttributes has at least one child.
												mpResolvedAtt.put("PartNumber", Resolved1.getAttributeValue("id"));
												mpResolvedAtt.put("PartRelId", Resolved1.getAttributeValue("GBOMRelId"));
											}
									    	 mpListBOMXMLmaps.add(mpResolvedAtt);
									    }
										// Part ids and relationship ids are recorded even when the
										// element has no BOMAttributes.
										strResolvedPartIds.add(Resolved1.getAttributeValue("id"));
										strResolvedPartRelIds.add(Resolved1.getAttributeValue("GBOMRelId"));
							        }
				                }
								break;
							}
					   	}//end for loop of feature list
					}

					ArrayList arrEBOMPartIds = new ArrayList();
					ArrayList arrEBOMDuplicatePartIds = new ArrayList();
					ArrayList arrEBOMPartFamilyIds = new ArrayList();
					boolean isFirst = false;
					
					if (isLeaf.equalsIgnoreCase("Yes")) {						
						for (int i2 = 0; i2 < lstResolvedParts.size(); i2++) {
							Map mpPartDetails = (Map) lstResolvedParts.get(i2);
							String sObjectId = (String) mpPartDetails.get("id");
							String strObjectName = (String) mpPartDetails.get("name");
							String strObjectRevision = (String) mpPartDetails
									.get("revision");
							String strPartType = (String) mpPartDetails.get("type");
							String strRelationshipId = (String) mpPartDetails.get("name[connection]");
							String strRelId = (String) mpPartDetails.get("id[connection]");
							String sourcePhysicalId = (String)mpPartDetails.get("physicalid");
							String sReleasePhase = (String) mpPartDetails.get(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE);
							String sChangeControlled = (String) hmChangeControlledValues.get(sObjectId);
							String strASBOMPartUsage = "";		
														
							// The relationship type decides the usage label. Any type other than
							// GBOM or Custom GBOM leaves it empty.
							if (strRelationshipId.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_GBOM)) {
								strASBOMPartUsage = "Standard";

							} else if (strRelationshipId
									.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM)) {
								strASBOMPartUsage = "Custom";
							}

							// each part starts from the feature's BOM attributes
							String strPartQuantity = strQuantity;
							String strPartFind = strFind;
							String strPartComp = strComp;
							String strPartReference = strReference;
							String strPartUsage = strUsagePart;
							// Parts carrying the EBOM interface take their BOM attributes from
							// their own GBOM connection. Other parts inherit the feature's
							// attributes.
							if (mpPartDetails.get("interface["
									+ ConfigurationConstants.INTERFACE_EBOM
									+ "]").toString().equalsIgnoreCase("TRUE")) {
								strPartQuantity = (String) mpPartDetails
										.get("attribute["
												+ ConfigurationConstants.ATTRIBUTE_QUANTITY
												+ "]");
								strPartFind = (String) mpPartDetails
										.get("attribute["
												+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER
												+ "]");
								strPartComp = (String) mpPartDetails
										.get("attribute["
												+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION
												+ "]");
								strPartReference = (String) mpPartDetails
										.get("attribute["
												+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR
												+ "]");
								strPartUsage = (String) mpPartDetails
										.get("attribute["
												+ ConfigurationConstants.ATTRIBUTE_USAGE
												+ "]");
							}

							HashMap mpPartDetails1 = new HashMap();
							ArrayList arrPartIds = new ArrayList();
							HashMap mpPartDetailsfeature = new HashMap();

							// Without BOM XML resolutions, Part Families, Custom parts and flagged
							// parts are only collected as ids. Only the remaining standard parts
							// produce rows.
							if (strResolvedPartIds.isEmpty()) {
								if (mxType.isOfParentType(context, strPartType,
										ConfigurationConstants.TYPE_PART_FAMILY)) {									
									arrEBOMPartFamilyIds.add(sObjectId);
								} else {
									if (strASBOMPartUsage.equalsIgnoreCase("Custom")) {										
										arrEBOMDuplicatePartIds.add(sObjectId);
									} else if(mpPartDetails.get("notResolvedCompletelyKey") != null && mpPartDetails.get("notResolvedCompletelyKey").toString().equalsIgnoreCase("true")){
										arrEBOMDuplicatePartIds.add(sObjectId);
									}
									else{										
										arrPartIds.add(sObjectId);
										mpPartDetailsfeature.put("name", strObjectName);
										mpPartDetailsfeature.put("id", sObjectId);
										mpPartDetailsfeature.put("revision",
												strObjectRevision);
										mpPartDetailsfeature
												.put("PartRelId", strRelId);
										mpPartDetailsfeature.put("type", strPartType); 
										mpPartDetailsfeature.put("physicalid",sourcePhysicalId);																			 
										mpPartDetailsfeature.put("PartUsage", strASBOMPartUsage);
										mpPartDetailsfeature.put("GBOMRelId", strRelId);
										mpPartDetailsfeature.put(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE, sReleasePhase);
										mpPartDetailsfeature.put(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED, sChangeControlled);
										mlsEBOMPartDetails.put("PartDetails",
												mpPartDetailsfeature);
										mlsEBOMPartDetails.put("PartUsage",
												strASBOMPartUsage);
										// arrEBOMPartFamilyIds is one list shared by every row of
										// this feature, so each row sees every family found in the
										// whole loop, not only those found before it.
										mpPartDetails1.put("partIds",
												arrPartIds);
										mpPartDetails1.put("partFamilyIds",
												arrEBOMPartFamilyIds);										
										mlsEBOMPartDetails.put("evaluatedParts",mpPartDetails1);
										mlsEBOMPartDetails.put("parentOID",
												parentOID);
										mlsEBOMPartDetails.put("Usage",
												strUsagePart);
										mlsEBOMPartDetails.put(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE, sReleasePhase);
										mlsEBOMPartDetails.put(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED, sChangeControlled);
										mlsEBOMPartDetails
												.put("attribute["
														+ ConfigurationConstants.ATTRIBUTE_QUANTITY
														+ "]",
														strPartQuantity);
										mlsEBOMPartDetails
												.put("attribute["
														+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER
														+ "]",
														strPartFind);
										mlsEBOMPartDetails
												.put("attribute["
														+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION
														+ "]",
														strPartComp);
										mlsEBOMPartDetails
												.put("attribute["
														+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR
														+ "]",
														strPartReference);
										mlsEBOMPartDetails
												.put("attribute["
														+ ConfigurationConstants.ATTRIBUTE_USAGE
														+ "]",
														strPartUsage);

										// The first kept part fills mapFeature itself. Later parts
										// become copies of it that carry the first part's keys,
										// overwritten by the current part's details.
										if (!isFirst) {
											mapFeature.putAll(mlsEBOMPartDetails);
											isFirst = true;

										} else {

											Map mpFeatureCopy = new HashMap();
											mpFeatureCopy.putAll(mapFeature);
											mpFeatureCopy
													.putAll(mlsEBOMPartDetails);
											mlChildPart.add(mpFeatureCopy);

										}
									}
								}
							}
							else {
									if (mxType.isOfParentType(context, strPartType,
										ConfigurationConstants.TYPE_PART_FAMILY)) {
									arrEBOMPartFamilyIds.add(sObjectId);
								 } else {
								        // With BOM XML resolutions present, any part whose GBOM
								        // connection is not listed in the XML becomes a duplicate.
								        if (!(strResolvedPartRelIds
										.contains(strRelId))) {									
											arrEBOMDuplicatePartIds.add(sObjectId);
										} else if(mpPartDetails.get("notResolvedCompletelyKey") != null && mpPartDetails.get("notResolvedCompletelyKey").toString().equalsIgnoreCase("true")){
											arrEBOMDuplicatePartIds.add(sObjectId);							
										} else {
											mpPartDetailsfeature.put("name", strObjectName);
											mpPartDetailsfeature.put("id", sObjectId);
											mpPartDetailsfeature.put("revision",strObjectRevision);
											mpPartDetailsfeature.put("PartRelId", strRelId); 
											mpPartDetailsfeature.put("physicalid",sourcePhysicalId);
											mpPartDetailsfeature.put("PartUsage", strASBOMPartUsage);
											mpPartDetailsfeature.put("GBOMRelId", strRelId);
											mpPartDetailsfeature.put("type", strPartType);										
											mpPartDetailsfeature.put(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE, sReleasePhase);
											mpPartDetailsfeature.put(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED, sChangeControlled);
											arrPartIds.add(sObjectId);	
											mlsEBOMPartDetails.put("PartDetails",mpPartDetailsfeature);											
											mpPartDetails1.put("partIds",arrPartIds);
											mpPartDetails1.put("partFamilyIds",arrEBOMPartFamilyIds);										
									        mlsEBOMPartDetails.put("evaluatedParts",mpPartDetails1);
											// BOM attributes from the BOM XML override those of the part
											if(mpListBOMXMLmaps != null && mpListBOMXMLmaps.size()>0){											
												// Only non-empty XML values override the part's
												// attributes. When several XML entries share the
												// same PartRelId, the later one wins.
												for(int b=0;b<mpListBOMXMLmaps.size();b++){
													HashMap mpBomAttributes = (HashMap)mpListBOMXMLmaps.get(b);
												    String strPartRelId = (String)mpBomAttributes.get("PartRelId");
													if(ProductLineCommon.isNotNull(strPartRelId) && strPartRelId.equalsIgnoreCase(strRelId) && mpBomAttributes != null && mpBomAttributes.size()>0){
														if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER)))
															strPartFind = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER);
														if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION)))
															strPartComp = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION);
														if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR)))
															strPartReference = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
														if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_USAGE)))
															strPartUsage = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_USAGE);
														if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_QUANTITY)))
															strPartQuantity = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_QUANTITY);
													}
											    }
										    }										
																					
											mlsEBOMPartDetails.put("attribute["+ ConfigurationConstants.ATTRIBUTE_QUANTITY + "]",strPartQuantity);
											mlsEBOMPartDetails.put("attribute["	+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER + "]",strPartFind);
											mlsEBOMPartDetails.put("attribute["	+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION+ "]",strPartComp);
											mlsEBOMPartDetails.put("attribute["	+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR+ "]",strPartReference);
											mlsEBOMPartDetails.put("attribute["+ ConfigurationConstants.ATTRIBUTE_USAGE + "]",strPartUsage);
		    								mlsEBOMPartDetails.put("PartUsage",strASBOMPartUsage);
		    								mlsEBOMPartDetails.put(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE, sReleasePhase);
											mlsEBOMPartDetails.put(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED, sChangeControlled);
											mlsEBOMPartDetails.put("parentOID",parentOID);
											mlsEBOMPartDetails.put("Usage", strUsage);											
											if (!isFirst) {
											    mapFeature.putAll(mlsEBOMPartDetails);
											    isFirst = true;
										    } else {
  										    	Map mpFeatureCopy = new HashMap();
												mpFeatureCopy.putAll(mapFeature);
												mpFeatureCopy.putAll(mlsEBOMPartDetails);
												mlChildPart.add(mpFeatureCopy);
											}										
                                     	}								
								}
							}
							// mpPartDetails1 is already referenced by the row stored in this pass,
							// so the shared duplicate list is attached to that row as well.
							mpPartDetails1.put("duplicatePartIds", arrEBOMDuplicatePartIds);

						  }
						   // When no part is kept, the feature row is still emitted, with an empty
						   // partIds list plus the collected families and duplicates.
						   if (!isFirst) {
							HashMap mpPartDetails1 = new HashMap();
							mpPartDetails1.put("partIds", arrEBOMPartIds);
							mpPartDetails1.put("partFamilyIds", arrEBOMPartFamilyIds);
							mpPartDetails1.put("duplicatePartIds", arrEBOMDuplicatePartIds);
							mlsEBOMPartDetails.put("evaluatedParts",
									mpPartDetails1);
							mlsEBOMPartDetails.put("parentOID", parentOID);
							mlsEBOMPartDetails.put("Usage", strUsage);
							
														
							mapFeature.putAll(mlsEBOMPartDetails);
						 }
						 // The feature row always comes before its extra per-part rows.
						 lstAllEvaluatedChildren
								.add(mapFeature);
						 lstAllEvaluatedChildren.addAll(mlChildPart);
						
					}

					else {
						int singleStdPartIndex = -1;
						boolean isOptional = false;
						// The single standard part index is looked up only when the BOM XML
						// resolves nothing. A result of -1 means no such part exists.
						if(strResolvedPartRelIds.isEmpty()){
							singleStdPartIndex=getSingleStandardPartIndex(context, lstResolvedParts);
							if(singleStdPartIndex!=-1){
								isOptional =true;
								
							}
						}
						
						for (int i2 = 0; i2 < lstResolvedParts.size(); i2++) {
							Map mpPartDetails = (Map) lstResolvedParts.get(i2);
							String sObjectId = (String) mpPartDetails.get("id");
							String strObjectName = (String) mpPartDetails.get("name");
							String strObjectRevision = (String) mpPartDetails
									.get("revision");
							String strPartType = (String) mpPartDetails.get("type");
							String strRelId = (String) mpPartDetails.get("id[connection]");
							String sourcePhysicalId = (String)mpPartDetails.get("physicalid");
							String sourceRelId = (String)mpPartDetails.get("name[connection]");							
							String sReleasePhase = (String) mpPartDetails.get(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE);
							String sChangeControlled = (String)hmChangeControlledValues.get(sObjectId);
							String strASBOMPartUsage = "";							
							if (sourceRelId.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_GBOM)) {
								strASBOMPartUsage = "Standard";
							} else if (sourceRelId
									.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM)) {
								strASBOMPartUsage = "Custom";
							}
							// A flagged part is listed as a duplicate before any other rule runs,
							// even when the BOM XML resolves it.
							if(mpPartDetails.get("notResolvedCompletelyKey") != null && mpPartDetails.get("notResolvedCompletelyKey").toString().equalsIgnoreCase("true")){
								arrEBOMDuplicatePartIds.add(sObjectId);
							
							} else {
								
								// parts not resolved in the BOM XML are only kept when they are the single standard part
								if(!(strResolvedPartRelIds.contains(strRelId))
										&& (iResOccurrence != 1 || mxType.isOfParentType(context, strPartType,ConfigurationConstants.TYPE_PART_FAMILY) || strASBOMPartUsage.equals("Custom"))
										&& (!isOptional || i2 != singleStdPartIndex)){
									// This is reached only for parts the BOM XML does not resolve
									// and that are not the single standard part kept when nothing
									// is resolved. With no XML, an iResOccurrence of 1 and a
									// standard part, the earlier condition fails and the part is
									// kept instead.
									if (mxType.isOfParentType(context, strPartType,
										ConfigurationConstants.TYPE_PART_FAMILY)) {
									arrEBOMPartFamilyIds.add(sObjectId);							
								} 
								else{
									arrEBOMDuplicatePartIds.add(sObjectId);
								}  	

								}else {
								// This branch writes the feature-level strQuantity, strFind and
								// the other values, not per-part copies. A later part of the same
								// feature therefore starts from the values the previous kept part
								// left.
								if (mpPartDetails.get("interface["+ ConfigurationConstants.INTERFACE_EBOM+ "]").toString().equalsIgnoreCase("TRUE")) {
									strQuantity = (String) mpPartDetails
											.get("attribute["+ ConfigurationConstants.ATTRIBUTE_QUANTITY+ "]");
									strFind = (String) mpPartDetails
											.get("attribute["+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER+ "]");
									strComp = (String) mpPartDetails
											.get("attribute["+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION+ "]");
									strReference = (String) mpPartDetails
											.get("attribute["+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR+ "]");
									strUsagePart = (String) mpPartDetails
											.get("attribute["+ ConfigurationConstants.ATTRIBUTE_USAGE+ "]");
								}  	
								arrEBOMPartIds.add(sObjectId);								
								HashMap mpPartDetailsfeature = new HashMap();
								mpPartDetailsfeature.put("name", strObjectName);
								mpPartDetailsfeature.put("id", sObjectId);
								mpPartDetailsfeature.put("revision",
										strObjectRevision);
								mpPartDetailsfeature.put("PartRelId", strRelId);
								mpPartDetailsfeature.put("type", strPartType);
								mpPartDetailsfeature.put("physicalid",sourcePhysicalId);							
								mpPartDetailsfeature.put("PartUsage", strASBOMPartUsage);
								mpPartDetailsfeature.put("GBOMRelId", strRelId);
								mpPartDetailsfeature.put(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE, sReleasePhase);
								mpPartDetailsfeature.put(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED, sChangeControlled);
								// mlsEBOMPartDetails is shared by the whole feature, so the last
								// kept part decides PartDetails and the BOM attributes, while
								// partIds collects every kept part.
								mlsEBOMPartDetails.put("PartDetails",
										mpPartDetailsfeature);
								
								// Only the first BOM XML attribute map is applied here, whatever
								// its PartRelId.
								if(mpListBOMXMLmaps != null && mpListBOMXMLmaps.size()>0){		
									HashMap mpBomAttributes = (HashMap)mpListBOMXMLmaps.get(0);
									if(mpBomAttributes != null && mpBomAttributes.size()>0){
										if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER)))
											strFind = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER);
										if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION)))
											strComp = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION);
										if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR)))
											strReference = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
										if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_USAGE)))
											strUsagePart = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_USAGE);
										if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_QUANTITY)))
											strQuantity = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_QUANTITY);
									}
								}
								mlsEBOMPartDetails.put("attribute["
										+ ConfigurationConstants.ATTRIBUTE_QUANTITY
										+ "]", strQuantity);
								mlsEBOMPartDetails.put("attribute["
										+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER
										+ "]", strFind);
								mlsEBOMPartDetails
										.put("attribute["
												+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION
												+ "]", strComp);
								mlsEBOMPartDetails
										.put("attribute["
												+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR
												+ "]", strReference);
								mlsEBOMPartDetails.put("attribute["
										+ ConfigurationConstants.ATTRIBUTE_USAGE
										+ "]", strUsagePart);
								mlsEBOMPartDetails.put("PartUsage",strASBOMPartUsage);
																
								mlsEBOMPartDetails.put(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE, sReleasePhase);																
								mlsEBOMPartDetails.put(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED, sChangeControlled);
							 }
						   }
						}
							// A non-leaf feature always produces exactly one row, even when no
							// part is kept.
							HashMap mpPartDetails1 = new HashMap();
							mpPartDetails1.put("partIds", arrEBOMPartIds);
							mpPartDetails1.put("partFamilyIds",	arrEBOMPartFamilyIds);
							mpPartDetails1
									.put("duplicatePartIds",
											arrEBOMDuplicatePartIds);
							mlsEBOMPartDetails.put("evaluatedParts",
									mpPartDetails1);
							mlsEBOMPartDetails.put("parentOID", parentOID);
							mlsEBOMPartDetails.put("Usage", strUsage);
							mapFeature.putAll(mlsEBOMPartDetails);
						lstAllEvaluatedChildren.add(mapFeature);

					}

				}

				// The marker map has no id. It is appended last, and only when at least one
				// feature row exists, so consumers must skip it.
				if ((lstAllEvaluatedChildren != null) && (!lstAllEvaluatedChildren.isEmpty())) {
					Map programmap=new HashMap();
					programmap.put("expandMultiLevelsJPO", "true");
					lstAllEvaluatedChildren.add(programmap);
				}

			
		} catch (Exception ex) {
			// Every failure leaves as a FrameworkException that carries only the original message.
			throw new FrameworkException(ex.getMessage());
		}

		return (MapList) lstAllEvaluatedChildren;
	}

	
	 /**
	  * Returns the index of the only entry that is of type Part and connected by the standard GBOM
	  * relationship (matched case-insensitively). Returns -1 when there is none or more than one.
	  * Custom GBOM entries never count.
	  */
	 private  int getSingleStandardPartIndex(Context context, MapList partList)
	            throws Exception {
	        int returnIndex = -1;
	        int returnCount = 0;

	        for (int index = 0; index < partList.size(); index++) {
	            Map<?, ?> part = (Map<?, ?>) partList.get(index);
	            String relType = (String) part.get("name[connection]");
	            String typeStandardCustom = "";

	            if (relType.equalsIgnoreCase(
	                    ConfigurationConstants.RELATIONSHIP_GBOM)) {
	                typeStandardCustom = "Standard";
	            } else if (relType.equalsIgnoreCase(
	                        ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM)) {
	                typeStandardCustom = "Custom";
	            }

	            if (mxType.isOfParentType(context,
	                        (String) part.get("type"),
	                        ConfigurationConstants.TYPE_PART)
	                    && typeStandardCustom.equals("Standard")) {
	                returnCount++;

	                // A second standard part returns -1 at once, so the result means "exactly
	                // one".
	                if (returnCount == 1) {
	                    returnIndex = index;
	                } else {
	                    // More than one standard 
	                    return -1;
	                }
	            }
	        }

	        return returnIndex;
	    }


	 
	 /**
	  * Reads the first Feature element whose id matches strFeatureId (ignoring case), collects its
	  * part ids, then queries the feature's active GBOM structure for those ids only. Returns an
	  * empty list when the element list is null, no feature matches, or it has no rows.
	  */
	 private MapList getResolvedPartsFromBOMXML(Context context, String strFeatureId, List bomXMLElements, String context_LF)throws Exception {
		   
	        MapList resolvedParts = new MapList();
	        StringList partIds = new StringList();
	        StringList gbomRelIds = new StringList();
	        MapList mlAllBOM = new MapList();

	        if(bomXMLElements != null){
	        boolean flag = false;
	        	for (int i=0; i < bomXMLElements.size(); i++){
	        		Element feature = (Element) bomXMLElements.get(i);
	        		
	        		String id = feature.getAttributeValue("id");

	        		if (strFeatureId.equalsIgnoreCase(id)){
	        			//Feature element 
	        			flag = true;
	        			//Read all the resolved parts
	        			List pending = feature.getChildren("Pending");
	        			List resolved = feature.getChildren("Resolved");
	        			
	        			List resolvedRows = null;
	        			
	        			//if resolved exists use resolved otherwise pending
	        			if(resolved.size()>0){
	        			    resolvedRows = resolved;
	        			}else if(pending.size()>0){
	        			    resolvedRows = pending;
	        			}
	        			
	        			if(resolvedRows != null){
	        			for(int j=0; j<resolvedRows.size(); j++){
	        				Element gbomElement = (Element) resolvedRows.get(j);
	        				//G-BOM element
	        				//Read BOM Attributes for each resolved parts
	        				Element bomAttributes = (Element) gbomElement.getChild("BOMAttributes");
	        				HashMap partAttributes = new HashMap();
	        				
	        				if(bomAttributes != null){
	        				
	        					List attributeElements = bomAttributes.getChildren();
	        					for(int k=0; k<attributeElements.size(); k++){
	        						 Element attributeElement = (Element) attributeElements.get(k);
	        						 // Attribute element names are matched by substring, checked
	        						 // in the order Find, Component, Reference, Quantity, Usage.
	        						 if(attributeElement.getName().contains("Find")){
	        						     partAttributes.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, attributeElement.getText());
	        						 }else if(attributeElement.getName().contains("Component")){
	        						     partAttributes.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, attributeElement.getText());
	        						 }else if(attributeElement.getName().contains("Reference")){
	        						     partAttributes.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, attributeElement.getText());
	        						 }else if(attributeElement.getName().contains("Quantity")){
	        						     partAttributes.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, attributeElement.getText());
	        						 }else if(attributeElement.getName().contains("Usage")){
	        						     partAttributes.put(ConfigurationConstants.ATTRIBUTE_USAGE, attributeElement.getText());
	        						 }
	                                partAttributes.put("PartNumber", gbomElement.getAttributeValue("id"));
	                                partAttributes.put("PartRelId", gbomElement.getAttributeValue("GBOMRelId"));
	        					}
	        					mlAllBOM.add(partAttributes);
	        				}
	        		        
	        		        //get the part-ids
	        		        partIds.add(gbomElement.getAttributeValue("id"));
	        		        gbomRelIds.add(gbomElement.getAttributeValue("GBOMRelId"));
	        			} //end of resolved/pending for
	        		  }//end of if
	        		} //end of if
	        		
	        		// Only the first matching Feature element is read; later elements with the
	        		// same id are ignored.
	        		if (flag)
	        			break;
	        	} //end of for loop
	        }//end of if

	        if (partIds.size() > 0) {
	            String strNoRecurse = "";
	            
	            //get the part-ids
	            StringBuffer strIds = new StringBuffer();
	            strIds.append("\""); 
	            for (int i = 0; i < partIds.size(); i++) { 
	                   strIds.append(
	                   (String) partIds.get(i)); 
	                   strIds.append(",");
	            }
	            // partIds is non-empty here, so a trailing comma always exists to remove. For
	            // example, ids A and B give "A,B" in quotes.
	            strIds.deleteCharAt(strIds.length() - 1);
	            strIds.append("\"");
	            String partIdList = new StringBuffer("id matchlist(").append(strIds.toString()).append(")\",\"").toString(); 
	            
	            String strCustomPartMode = EnoviaResourceBundle.getProperty(context, "emxConfiguration.PreviewBOM.EnableCustomPartMode");
	            StringBuffer relPattern = new StringBuffer(ConfigurationConstants.RELATIONSHIP_GBOM);
	            // Custom GBOM connections are included only when the property is "true" in any
	            // case. Otherwise only standard GBOM connections are returned.
	            if (ProductLineCommon.isNotNull(strCustomPartMode) && strCustomPartMode.equalsIgnoreCase("true")) {
	                relPattern.append(",");
	                relPattern.append(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM);
	            }

	            StringList objectSelects = new StringList();
	            objectSelects.addElement("physicalid");
	            objectSelects.addElement("name");
	            objectSelects.addElement("id");
	            objectSelects.addElement("revision");
	            objectSelects.addElement("type");
	            objectSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE);
	            objectSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED);
	        	
	            StringList relSelects = ConfigurationUtil.getBasicRelSelects(context);
	            relSelects.add("attribute["+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
	            
	            LogicalFeature lf = new LogicalFeature(strFeatureId);
	            lf.setGBOMContext(context, context_LF);
	            resolvedParts = lf.getActiveGBOMStructure(context, "", "", objectSelects, relSelects, false, true, 1, 0, partIdList, null, (short) 0, "");
	        } //end of if  
	  
	  return resolvedParts;
	}

	public static void generateBOMXML(Context context) throws Exception {
	}
  
	
	/**
	 * To get GBOM Count
	 * @param context
	 * @param mlParts
	 * @param type
	 * @return number of entries whose type is of the given type
	 * @throws Exception
	 */
	private int getGBOMCount (Context context, MapList mlParts, String type) throws Exception{
		int count = 0;
		for (int i=0 ; i< mlParts.size() ; i++){
			String strType = (String) ((Map)mlParts.get(i)).get("type");
		if(mxType.isOfParentType(context,strType, type) ){
				count ++;
			}
		}
		return count;
	}

	/**
	 * To process the apply action - updates the BOM XML with the chosen parts and back-annotates them. 
	*/
	public void processApplyAction(Context context, HashMap hmParameters,String strObjectId, String strChanges) throws Exception{		
		try {						
			// hmParameters must hold "objectList", whose first map holds "modifiedFeatures". A
			// missing entry throws and is rethrown as FrameworkException.
			MapList objectList = (MapList) (((Map) ((MapList) hmParameters.get("objectList")).get(0)).get("modifiedFeatures"));
			// With no modified features, the change string is only back-annotated as BOM
			// attributes (568).
			if(objectList != null && objectList.size() > 0){
			String featureType = "";
			// StringTokenizer treats each character of "~~" as a separate delimiter. A single '~'
			// therefore also splits tokens, and empty tokens are skipped.
			StringTokenizer strLarge = new StringTokenizer(strChanges,"~~"); 			
			DomainObject boProductConfiguration = new DomainObject(strObjectId);	
			setId(strObjectId);
			StringList selFeatList = new StringList();
			selFeatList.add(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
			selFeatList.add("to[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.type");	
			selFeatList.add("to[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.id");
			selFeatList.add("to[" + ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION + "].from.type");	
			selFeatList.add("to[" + ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION + "].from.id");
			selFeatList.add("attribute["+PropertyUtil.getSchemaProperty(context, "attribute_FilterCompiledForm") +"]");
			Map moConfigMap = boProductConfiguration.getInfo(context, selFeatList);	
			
			String strCompFormOfFilterExpr = (String) moConfigMap.get("attribute["+ PropertyUtil.getSchemaProperty(context, "attribute_FilterCompiledForm") + "]");
					
			String strXML = (String)moConfigMap.get(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
			// featureType is set only when the parent through Product Configuration is a Logical
			// Structures type and a non-empty feature type is present.
			if(mxType.isOfParentType(context,(String)moConfigMap.get("to[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.type"),ConfigurationConstants.TYPE_LOGICAL_STRUCTURES)){
				if(moConfigMap.get("to[" + ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION + "].from.type") != null && ProductLineCommon.isNotNull((String)moConfigMap.get("to[" + ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION + "].from.type"))){
					featureType = (String)moConfigMap.get("to[" + ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION + "].from.type");
				}
			}
			
			boolean isBOMXML=false;
			Element docElement = null;
			List features = new MapList();
			Document doc = null;
			
			SAXBuilder builder = new SAXBuilder();

		
			// The stored BOM XML is parsed with DOCTYPE declarations and external entities turned
			// off, so the text cannot pull in outside content. These flags must be set before
			// build() is called.
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// With no stored BOM XML, an empty EngineeringBOM root is used and features stays
			// empty. Every feature then takes the branch that adds a new element (519).
			if(strXML != null && !strXML.equals("")){
				isBOMXML=true;
				doc = builder.build(new StringReader(strXML));
				docElement = doc.getRootElement();
				features = docElement.getChildren("Feature");
			}else{
				doc = builder.build(new StringReader("<EngineeringBOM></EngineeringBOM>"));
				docElement = doc.getRootElement();	
			}
			
			MapList xmlParts = new MapList();
			while (strLarge.hasMoreElements() ){
				StringTokenizer strPart = (new StringTokenizer (strLarge.nextToken(),":"));

				String strFeatureId =  strPart.nextToken().trim();
				// Keeps only the text after the first comma; with no comma, indexOf gives -1 and
				// the whole token is kept. For example, "a,b" becomes "b".
				strFeatureId = strFeatureId.substring(strFeatureId.indexOf(",")+1, strFeatureId.length());
				// Each change token must have the form "prefix,featureId:key=value,key=value". A
				// token without ':' throws here, and the error surfaces as FrameworkException.
				StringTokenizer strPartDetails = (new StringTokenizer((strPart.nextToken().trim()),","));
				HashMap	hmPartDetails = new HashMap ();
				hmPartDetails.put("featureId",strFeatureId);
				String strContextPartId="";
				if(strPartDetails != null)	{
						while ((strPartDetails.hasMoreElements() )){
							// Keys are matched by substring in a fixed order, so the earliest
							// keyword wins. A key holding both "Reference" and "Part" is stored as
							// the reference designator. Only "status" is matched case-sensitively
							// in lower case.
							StringTokenizer strPartDetail = (new StringTokenizer((strPartDetails.nextToken().trim()),"="));
							//Find Num
							String contextValue = strPartDetail.nextToken().toString();
							if(contextValue.contains("Find") )
							{	
								if(strPartDetail.hasMoreElements())
								{
									
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, strPartDetail.nextToken().toString().trim()	);
									
								}else
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, "");
								
							}else
								//Component
								if(contextValue.contains("Component") )
								{
									
									if(strPartDetail.hasMoreElements())
									{
										hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, strPartDetail.nextToken().toString().trim());
										
									}else
										hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, "");
									
								}else
									//Reference
									if(contextValue.contains("Reference")  )
									{
										
										if(strPartDetail.hasMoreElements())
										{
											hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, strPartDetail.nextToken().toString().trim());
											
										}else
											hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, "");
									}else
										//Quantity 
										if(contextValue.contains("Quantity"))
										 {
										// Quantity, Usage, Back, Part and status read their value
										// without a check, so a bare key with no '=' value throws.
										// Find, Component and Reference fall back to "" instead.
										hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, strPartDetail.nextToken().toString().trim());
										}else
											//Usage
											 if(contextValue.contains("Usage"))
											 {
												 hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_USAGE, strPartDetail.nextToken().toString().trim());
											 }else
												//Back annotate
												 if(contextValue.contains("Back"))
												 {
													 hmPartDetails.put("BackAnnotate", strPartDetail.nextToken().toString().trim());
												 }else
													//Part number
													 if(contextValue.contains("Part"))
													 {
														 hmPartDetails.put("PartNumber", strPartDetail.nextToken().toString().trim());
													 }else
														 //status
														 if(contextValue.contains("status"))
														 {
															 hmPartDetails.put("status", strPartDetail.nextToken().toString().trim());
														 }
										 
										else if(contextValue.contains("GBOMRelID") && strPartDetail.hasMoreTokens()) {
											hmPartDetails.put("GBOMRelID", strPartDetail.nextToken().toString().trim());
										}
						}
						// One map is added per change token, even when none of its keys were
						// recognised.
						xmlParts.add(hmPartDetails);
				}				
			}
			
			for	(int i = 0; i < objectList.size()  ; i ++){
				HashMap	changedFeatureMap = new HashMap ();
				
				changedFeatureMap = (HashMap) objectList.get(i);
				String strFeatureId = (String)changedFeatureMap.get("featureId");
				String strMode = (String)changedFeatureMap.get("mode");
				String strPartId =  (String)changedFeatureMap.get("partId");
				String strPartFamilyId = (String)changedFeatureMap.get("PartMode");
				String strRelId =  (String)changedFeatureMap.get("RelId");
				
				
				HashMap	hmPartDetails = new HashMap ();				
				String strOldId =   (String)changedFeatureMap.get("RemovedPart");
				String strOldRelId =  (String)changedFeatureMap.get("RemovedPartRelId");
				String forcePartReuse 	= (String)changedFeatureMap.get("ForcePartReuse");	
				String isLFLeaf 		= (String)changedFeatureMap.get("isLFLeaf");
				// A missing flag counts as "No", which skips the force-reuse part lookup.
				if(isLFLeaf == null){
					isLFLeaf = "No";
				}
				String strpartFamilyId = "";
				if(ProductLineCommon.isNotNull((String)changedFeatureMap.get("partFamilyId")) && !changedFeatureMap.get("partFamilyId").toString().equals("")){
					strpartFamilyId = (String)changedFeatureMap.get("partFamilyId");
				}
				
				String strStandardCustomType ="";
				// Only PartMode "custom" (any case) gives Custom. Null or any other value gives
				// Standard.
				if(ProductLineCommon.isNotNull(strPartFamilyId) && strPartFamilyId.equalsIgnoreCase("custom")){
					strStandardCustomType = "Custom";
				}else{
					strStandardCustomType = "Standard";
				}
				
				String strStatus = null;
				
				// Takes the first change entry for this feature and part that is not yet marked
				// Processed. Marking it at 412 lets a second modified-feature entry for the same
				// pair use the next change token. Only non-empty values are copied.
				for (int j = 0; j < xmlParts.size(); j++)
				{	
					HashMap	hmPart = new HashMap ();
					hmPart = (HashMap) xmlParts.get(j);
					String strPart ="";
					strPart=(String)hmPart.get("featureId");
					String strpart 			= (String)hmPart.get("PartNumber");
					String strtemp1 			= (String)hmPart.get("Processed");
						if(ProductLineCommon.isNotNull(strPart) 
								&& strPart.equals(strFeatureId)
								&& ProductLineCommon.isNotNull(strpart)  
								&& strpart.equals(strPartId) 
								&& strtemp1 == null )	{
						
							if (ProductLineCommon.isNotNull((String)hmPart.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER)) )
							{
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, (String)hmPart.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER));
							}
							if (ProductLineCommon.isNotNull((String)hmPart.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION)) )
							{
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, (String)hmPart.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION));
							}
							if (ProductLineCommon.isNotNull((String)hmPart.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR)) )
							{
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, (String)hmPart.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR));
							}
							if (ProductLineCommon.isNotNull((String)hmPart.get(ConfigurationConstants.ATTRIBUTE_QUANTITY)) )
							{
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, (String)hmPart.get(ConfigurationConstants.ATTRIBUTE_QUANTITY));
							}
							if (ProductLineCommon.isNotNull((String)hmPart.get(ConfigurationConstants.ATTRIBUTE_USAGE)) )
							{
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_USAGE, (String)hmPart.get(ConfigurationConstants.ATTRIBUTE_USAGE));
							}
							
							if (ProductLineCommon.isNotNull((String)hmPart.get("BackAnnotate")) )
							{
									hmPartDetails.put("BackAnnotate", (String)hmPart.get("BackAnnotate"));
							}
							
							if (ProductLineCommon.isNotNull((String)hmPartDetails.get("PartNumber")) )
							{
								hmPartDetails.put("PartNumber", (String)hmPart.get("PartNumber"));  
							}
							if (ProductLineCommon.isNotNull((String)hmPart.get("status")) )
							{
								strStatus = (String)hmPart.get("status");
								hmPartDetails.put("status", strStatus);  
							}
							hmPart.put("Processed", "Yes");
							break;
						}
				}			
				
				// Generate
				if(strMode.equalsIgnoreCase("generate") || strMode.equalsIgnoreCase("generatebyreplace") || strMode.equalsIgnoreCase("replacebyaddexisting") || strMode.equalsIgnoreCase("replacebycreatepart")   
					|| strMode.equalsIgnoreCase("createpart") || strMode.equalsIgnoreCase("addexisting") || strMode.equalsIgnoreCase("duplicate")){
					
					DomainObject doPart = new DomainObject(strPartId);
					StringList strlPartInfo = new StringList("type");
					strlPartInfo.add("name");
					strlPartInfo.add("revision");
					strlPartInfo.add("physicalid");
					Map mapPartInfo = doPart.getInfo(context, strlPartInfo);
						
						// "duplicate" is not back-annotated and keeps the RelId passed in.
						if(strMode.equalsIgnoreCase("generate") || strMode.equalsIgnoreCase("generatebyreplace") 
										|| strMode.equalsIgnoreCase("replacebyaddexisting") || strMode.equalsIgnoreCase("replacebycreatepart") 
										|| strMode.equalsIgnoreCase("createpart") || strMode.equalsIgnoreCase("addexisting")){				
							strRelId = backAnnotatePartToLF(context,strFeatureId,strPartId,strpartFamilyId, strStandardCustomType, strObjectId,strOldRelId);						
						}
						
						String strOldRelId1 = "";
						String strOldVal1 ="";
						
							if(isBOMXML){
								
								String strIndex = null;
								
								for (int l = 0; l < features.size(); l++){
									Element feature = (Element) features.get(l);
									String id = feature.getAttributeValue("id");
		
									if (id.equalsIgnoreCase(strFeatureId)){
										// A null index means the BOM XML has no element for this
										// feature yet.
										strIndex = Integer.toString(l);			
										break;						
									}
								}
		
								if(strIndex != null){
									Element feature  = (Element) features.get(Integer.parseInt(strIndex));
									//Read all the resolved parts
									List pending = feature.getChildren("Pending");
									List resolved = feature.getChildren("Resolved");
									List resolved1 = new MapList();
									//if resolved exists use resolved otherwise pending
									if(resolved != null && resolved.size()>0){
										resolved1.addAll(resolved);
									}else if(pending != null && pending.size()>0){
										resolved1.addAll(pending);
									}
									
									// Status "add" appends a new part element to the existing
									// feature. Any other status rewrites matching rows in place.
									if(strStatus != null && strStatus.equalsIgnoreCase("add")){
										mapPartInfo.put("PartUsage", strStandardCustomType);
										mapPartInfo.put("GBOMRelId", strRelId);
										addFeaturePartElementToBOMXML(context, docElement, strFeatureId, mapPartInfo, false, feature);
									}else{
			        				
										if(resolved1 != null){
											for(int l1 =0;l1<resolved1.size();l1++){
												Element part = (Element)resolved1.get(l1);
												String strgbomRel = part.getAttributeValue("GBOMRelId");
												// A row is rewritten when its GBOMRelId equals
												// RemovedPartRelId. When RemovedPartRelId is null,
												// every row is rewritten. An empty, non-null id
												// rewrites none. strOldRelId1 and strOldVal1 end up
												// holding the last rewritten row's values.
												if((ProductLineCommon.isNotNull(strOldRelId) && (strOldRelId.equals(strgbomRel)))||strOldRelId==null){
													strOldRelId1 = part.getAttributeValue("GBOMRelId");
													strOldVal1 = part.getAttributeValue("PartUsage");
													part.setAttribute("id", strPartId);
													part.setAttribute("physicalid", (String)mapPartInfo.get("physicalid"));
													part.setAttribute("type",(String)mapPartInfo.get("type"));
													part.setAttribute("name", (String)mapPartInfo.get("name"));
													part.setAttribute("rev",(String)mapPartInfo.get("revision"));
													part.setAttribute("PartUsage", strStandardCustomType);
													part.setAttribute("GBOMRelId",strRelId);
													Element gbomAttributes = part.getChild("BOMAttributes");
													// Old BOM attributes are dropped with the part swap,
													// so they are not carried over onto the new part.
													if(gbomAttributes!=null){
														part.removeChild("BOMAttributes");
													}
												}
											}
										}
									}
								}else{
									 // The feature has no element yet, so one is added carrying
									 // this part.
									 mapPartInfo.put("PartUsage", strStandardCustomType);
									 mapPartInfo.put("GBOMRelId", strRelId);
									 addFeaturePartElementToBOMXML(context, docElement, strFeatureId, mapPartInfo, true,null);
									 
										// Chooses which old relationship may be deactivated later.
										// A null status or "cut" always uses RemovedPartRelId.
										// "changed" uses it only when the removed part differs
										// from the new one. Any other status leaves it "".
										if(strStatus == null){
				        					strOldRelId1 = strOldRelId;
				        				} else if(strStatus.equals("cut")){
				        					strOldRelId1 = strOldRelId;
				        				}else if(strStatus.equals("changed")){
				        					if(strOldId!=null && !strOldId.equals(strPartId)){
				        						strOldRelId1 = strOldRelId;
				        					}
				        				}
									 
									 
									 MapList partList = new MapList();
									 // Reuse parts are fetched only for a leaf logical feature
									 // with ForcePartReuse "Yes". Otherwise partList stays empty
									 // and 516 is skipped.
									 if(isLFLeaf.equals("Yes") && forcePartReuse != null && (forcePartReuse != null && forcePartReuse.equals("Yes"))){
											LogicalFeature lfFeature=new LogicalFeature(strFeatureId);
											 //need to get only one part in list
											 partList = lfFeature.getActiveGBOMStructure(context,ConfigurationConstants.TYPE_PART,ConfigurationConstants.RELATIONSHIP_GBOM,strlPartInfo,ConfigurationUtil.getBasicRelSelects(context),false,true,1,0,null,null,(short)0,strCompFormOfFilterExpr);
									 }
									 
									 if(partList.size()>0){
										 addLeafLFPartsToBOMXML(context,strFeatureId, doc, partList,strOldId,strOldRelId,strStatus);
									 }
								}
							}else{
								 //need to get only one part in list
								 MapList partList = new MapList();
								 if(isLFLeaf.equals("Yes") && forcePartReuse != null && (forcePartReuse != null && forcePartReuse.equals("Yes"))){
										LogicalFeature lfFeature=new LogicalFeature(strFeatureId);
										 partList = lfFeature.getActiveGBOMStructure(context,ConfigurationConstants.TYPE_PART,ConfigurationConstants.RELATIONSHIP_GBOM,strlPartInfo,ConfigurationUtil.getBasicRelSelects(context),false,true,1,0,null,null,(short)0,strCompFormOfFilterExpr);
								 }
								 
								 mapPartInfo.put("PartUsage", strStandardCustomType);
								 mapPartInfo.put("GBOMRelId", strRelId);
								 addFeaturePartElementToBOMXML(context, docElement, strFeatureId, mapPartInfo, true,null);
								 
									if(strStatus == null){
			        					strOldRelId1 = strOldRelId;
			        				} else if(strStatus.equals("cut")){
			        					strOldRelId1 = strOldRelId;
			        				}else if(strStatus.equals("changed")){
			        					if(strOldId!=null && !strOldId.equals(strPartId)){
			        						strOldRelId1 = strOldRelId;
			        					}
			        				}
								 
								 if(partList.size()>0){
									 addLeafLFPartsToBOMXML(context,strFeatureId, doc, partList,strOldId,strOldRelId,strStatus);
								 }
							}
							
						// The whole document is rewritten to the attribute on every modified
						// feature, so each write includes all earlier changes from this call.
						XMLOutputter serializer = MxXMLUtils.getOutputter(true);
						boProductConfiguration.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_BOMXML,
								serializer.outputString(doc));
																
						
						// The old connection is made inactive only in the replace modes. The new
						// part must not be Custom, the replaced row's PartUsage must not be
						// Custom, and an old relationship id must have been found. Custom
						// connections are never deactivated here.
						if(strMode.equalsIgnoreCase("generatebyreplace") || strMode.equalsIgnoreCase("replacebycreatepart") 
								|| strMode.equalsIgnoreCase("replacebyaddexisting")
									 ){
							
							if((!ProductLineCommon.isNotNull(strPartFamilyId) || !strPartFamilyId.equalsIgnoreCase("custom")) 
										&& (!ProductLineCommon.isNotNull(strOldVal1) || !strOldVal1.equalsIgnoreCase("Custom"))
										&& strOldRelId1!=null  && strOldRelId1.length()>0){
								Part.makeInactive(context, strFeatureId, new StringList(strOldRelId1));
							}
						}
					}
					
					// Back-annotation runs for every modified feature, including modes that left
					// the BOM XML untouched. It uses the details matched at 363.
					if(strChanges!=null && !strChanges.equals("")){
						backAnnotateBOMAttributesOnLF(context,strObjectId,doc,strFeatureId,hmPartDetails,strRelId);	
					}
				}
			}else{
				if(strChanges!=null && !strChanges.equals(""))
				 backAnnotateBOMAttributes(context,strObjectId,strChanges,null,null);	
		   	}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e.getMessage());
		}
		
	}

	
    /**
     * Back-annotates BOM attribute values for one GBOM connection under a Feature in the BOM XML,
     * either locally in the XML or on the relationship in the database, or cuts that connection's
     * element.
     */
    private void backAnnotateBOMAttributesOnLF(Context context,String strObjectId,Document doc,String strFeatureId,HashMap hmBOMAttribtutes,String sRelId) throws Exception
    {    	
        DomainObject cxtObjId = new DomainObject(strObjectId);
        String sFindNo = null;
        String sRefdes = null;
        String sCompLoc = null;
        String sUsage  = null;
        String sOverride  = null;        
        String backAnnotate = null;
        String status = null;
        // Only non-null values are kept; a missing or null map leaves every value null, so no
        // attribute is touched.
        if(hmBOMAttribtutes != null && hmBOMAttribtutes.size() > 0)
        {
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER)))
        		sFindNo = (String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER);
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION)))
        		sCompLoc = (String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION);
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR)))
        		sRefdes = (String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_USAGE)))
        		sUsage = (String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_USAGE);
        	// The Quantity value is carried in sOverride.
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_QUANTITY)))
        		sOverride = (String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_QUANTITY);
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get("BackAnnotate")))
        		backAnnotate = (String)hmBOMAttribtutes.get("BackAnnotate");
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get("status")))
        		status = (String)hmBOMAttribtutes.get("status");
        }

        // The id is bound as an XPath variable rather than concatenated into the expression, so
        // quotes in it cannot break the query.
        XPath xp = XPath.newInstance("//Feature[@id=$featureId]");
        xp.setVariable("featureId", strFeatureId);
    	Element eleFeat = (Element)xp.selectSingleNode(doc);
        List listResolved = eleFeat.getChildren("Resolved");
        List listPending = eleFeat.getChildren("Pending");
        // The chosen children are copied into this list, so detaching a matched element during the
        // cut below does not shift the indexes the loop walks.
        MapList mlChildElements = new MapList();
        // Resolved children take precedence; Pending children are considered only when the Feature
        // has no Resolved child at all.
        if(listResolved != null && listResolved.size() > 0)
        {
        	mlChildElements.addAll(listResolved);
        }
        else if(listPending != null && listPending.size() > 0){
        	mlChildElements.addAll(listPending);
        }
        
        for(int idx=0; idx < mlChildElements.size() ; idx++)
        {
        	Element eleComp 	= (Element)mlChildElements.get(idx);        	
        	String sGBOMRelId 	= eleComp.getAttributeValue("GBOMRelId");        	
        	if(sGBOMRelId.equals(sRelId)){
        		if(status!=null && status.equalsIgnoreCase("cut"))
        		{
        			// A cut that would leave the chosen list empty is refused with a localized
        			// error; the count is of Resolved children, or of Pending ones when none are
        			// Resolved.
        			if(mlChildElements.size()==1){
        				
        				throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"Configuration", "emxConfiguration.PreviewBOM.LeafLevelRemoveLastNode.Error", context.getSession().getLanguage()));
        			}
        			eleComp.removeContent();
        			eleComp.detach();
        		}
    	       	else
    	       	{
    	        	Element bomAttr = eleComp.getChild("BOMAttributes");
    	        	boolean	isAttrPresent	=	false;
    	        	if(bomAttr != null)
    	        		isAttrPresent = true;
    	        	// Local back-annotation with no BOMAttributes yet builds one holding only the
    	        	// supplied values, in the order FindNumber, ComponentLocation,
    	        	// ReferenceDesignator, Quantity, Usage.
    	        	if(!isAttrPresent && backAnnotate != null && backAnnotate.equalsIgnoreCase("Local"))
    		        	{
    		        	Element bomAttrNew = new Element("BOMAttributes");
    		        	if(sFindNo != null)
    		        	{
    		        		Element eleFindNo 	= new Element("FindNumber");
    		        		eleFindNo.addContent(sFindNo);    		        		
    		        		bomAttrNew.addContent(eleFindNo);
    		        	}
    		        	if(sCompLoc != null)
    		        	{
    		        		Element eleCompLoc 	= new Element("ComponentLocation");
    		        		eleCompLoc.addContent(sCompLoc);    		        		
    		        		bomAttrNew.addContent(eleCompLoc);
    		        	}
    		        	if(sRefdes != null)
    		        	{
    		        		Element eleRefDes 	= new Element("ReferenceDesignator");
    		        		eleRefDes.addContent(sRefdes);    		        		
    		        		bomAttrNew.addContent(eleRefDes);
    		        	}
    		        	if(sOverride != null)
    		        	{
    		        		Element eleOverride 	= new Element("Quantity");
    		        		eleOverride.addContent(sOverride);    		        		
    		        		bomAttrNew.addContent(eleOverride);
    		        	}
    		        	if(sUsage != null)
    		        	{
    		        		Element eleUsage 	= new Element("Usage");
    		        		eleUsage.addContent(sUsage);    		        		
    		        		bomAttrNew.addContent(eleUsage);
    		        	}
    		        	
    		        	eleComp.addContent(bomAttrNew);
    			     }
    	        	else if(backAnnotate != null && backAnnotate.equalsIgnoreCase("Local")){
    	        		if(sFindNo != null){
    	        			Element eleFindNo = bomAttr.getChild("FindNumber");
    	        			if (eleFindNo == null){
    	        				eleFindNo 	= new Element("FindNumber");
			        			eleFindNo.addContent(sFindNo);
			        			bomAttr.addContent(eleFindNo);
    	        			}
    	        			else{
    	        				eleFindNo.setText(sFindNo);
    	    				}
	        		      }
		        		if(sCompLoc != null){
	    	        			Element eleCompLoc = bomAttr.getChild("ComponentLocation");
	    	        			if (eleCompLoc == null){
	    	        				eleCompLoc 	= new Element("ComponentLocation");
				        			eleCompLoc.addContent(sCompLoc);
				        			bomAttr.addContent(eleCompLoc);
	    	        			}
	    	        			else{
	    	        				eleCompLoc.setText(sCompLoc);
	    	    				}
	        		      }
		        		if(sRefdes != null){
	    	        			Element eleRefDes = bomAttr.getChild("ReferenceDesignator");
	    	        			if (eleRefDes == null){
	    	        				eleRefDes 	= new Element("ReferenceDesignator");
				        			eleRefDes.addContent(sRefdes);
				        			bomAttr.addContent(eleRefDes);
	    	        			}
	    	        			else{
	    	        				eleRefDes.setText(sRefdes); 				
	    	    				}
	        		      }
        		    	if(sOverride != null){
	    	        			Element eleOverride = bomAttr.getChild("Quantity");
	    	        			if (eleOverride == null){
	    	        				eleOverride 	= new Element("Quantity");
				        			eleOverride.addContent(sOverride);
				        			bomAttr.addContent(eleOverride);
	    	        			}
	    	        			else{
	    	        				eleOverride.setText(sOverride);
	    	    				}
	        		      }
        		    	if(sUsage != null){
	    	        			Element eleUsage	 = bomAttr.getChild("Usage");
	    	        			if (eleUsage == null){
	    	        				eleUsage 	= new Element("Usage");
				        			eleUsage.addContent(sUsage);
				        			bomAttr.addContent(eleUsage);
	    	        			}
	    	        			else{
	    	        				eleUsage.setText(sUsage);
	    	    				}
	        		      }

     	           }
    	        	else
    		        	{
    		        	DomainRelationship domRel = new DomainRelationship(sGBOMRelId);
    		    		HashMap attrMap = new HashMap();
    		    		if(sFindNo != null)
    		    			{
    		    				attrMap.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, sFindNo);
    			        		if(isAttrPresent && bomAttr.getChild("FindNumber") != null)
    			        			bomAttr.removeChild("FindNumber");
    		    			}
    		    		if(sCompLoc != null)
		    			{
    		    			attrMap.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, sCompLoc);
			        		if(isAttrPresent && bomAttr.getChild("ComponentLocation") != null)
			        			bomAttr.removeChild("ComponentLocation");
		    			}
    		    		if(sRefdes != null)
		    			{
    		    			attrMap.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, sRefdes);
			        		if(isAttrPresent && bomAttr.getChild("ReferenceDesignator") != null)
			        			bomAttr.removeChild("ReferenceDesignator");
		    			}
    		    		if(sOverride != null)
		    			{
    		    			attrMap.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, sOverride);
			        		if(isAttrPresent && bomAttr.getChild("Quantity") != null)
			        			bomAttr.removeChild("Quantity");
		    			}
    		    		if(sUsage != null)
		    			{
    		    			attrMap.put(ConfigurationConstants.ATTRIBUTE_USAGE, sUsage);
			        		if(isAttrPresent && bomAttr.getChild("Usage") != null)
			        			bomAttr.removeChild("Usage");
		    			}
    		    		
    		    		String[] connIds = new String[1];
    		            connIds[0] = sGBOMRelId;
    		            StringList sl = new StringList();		            
    					sl.addElement("interface[" + ConfigurationConstants.INTERFACE_EBOM +"]");
    					MapList mpReturnList = DomainRelationship.getInfo(context,connIds, sl);
    					Map mp = (Map)mpReturnList.get(0);
    					String sEBOMInterface = mp.get("interface["+ ConfigurationConstants.INTERFACE_EBOM+"]").toString();
    					// Without the EBOM interface on the connection, its attributes cannot be
    					// set directly, so the interface is added and the values are set in one
    					// call.
    					if(sEBOMInterface.equalsIgnoreCase("False")){
    		    			ConfigurationUtil.addInterfaceAndSetAttributes(context, sGBOMRelId, "connection", ConfigurationConstants.INTERFACE_EBOM, attrMap);
    					}
    					else{       
    		    			domRel.setAttributeValues(context, attrMap);
    					}
    		    		// A BOMAttributes element left with no children is removed so the XML
    		    		// never keeps an empty container.
    		    		if(isAttrPresent && bomAttr.getChildren().size()==0)
    		        		eleComp.removeChild("BOMAttributes");
    	        	}
    	       }
        	}
        
        }//for loop

        // The whole document is saved back to the BOMXML attribute even when no child matched
        // sRelId.
        XMLOutputter xmlOutPutter = MxXMLUtils.getOutputter(true);
        cxtObjId.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_BOMXML,xmlOutPutter.outputString(doc));
    }

    
    /* Description : This method adds list of Leaf level Parts to build the BOM
    **
    **
    */
    private void addLeafLFPartsToBOMXML(Context context, String strObjectId, Document doc, MapList relatedParts, String strFeatureId, String sRelId, String strActionFlag) throws Exception
    {
    	try{
    		boolean bAddHideRows = false;
    		boolean bAddAllRows = false;
    		if(strActionFlag==null){
    			bAddHideRows = true;
    		}
    		else if(strActionFlag.equals("add")){
    			bAddAllRows = true;
    			bAddHideRows = true;
    		}
    		for(int idx=0; idx < relatedParts.size(); idx++){
    			Map mpPart = (Map)relatedParts.get(idx);
    			String sConRelId = (String)mpPart.get("id[connection]");
    			// && binds tighter than ||: a null flag adds every part except the one whose
    			// connection id equals sRelId, "add" adds every part, and any other flag adds
    			// nothing.
    			if(bAddHideRows && !sConRelId.equals(sRelId) || bAddAllRows){
    				String sPartUsage = "";
    	        	String sRelName	= (String)mpPart.get("name[connection]");
    	        	// Connections that are neither GBOM nor Custom GBOM get an empty PartUsage.
    	        	if(sRelName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_GBOM))
    	        	{
    	        		sPartUsage = "Standard";
    	        	}
    	        	else if(sRelName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM)){
    	        		sPartUsage = "Custom";
    	        	}
    	        	// The caller's part map is modified in place with PartUsage and GBOMRelId.
    	        	mpPart.put("PartUsage", sPartUsage);
    	        	mpPart.put("GBOMRelId", sConRelId);
    	        	addFeaturePartElementToBOMXML(context, doc.getRootElement(), strObjectId, mpPart, true, null);
    			}
    		}
    	}catch(Exception e)
    	{
    		e.printStackTrace();
   		// Only the message is kept; the original exception type and cause are not passed on.
   		throw new FrameworkException(e.getMessage());
    	}
    }
//end of method
    
    /* Description : This method adds a Part as Pending element to the DOM
    **
    **
    */
    private void addFeaturePartElementToBOMXML(Context context, Element rootElem, String strObjectId, Map map, boolean mode, Element rParentElem) throws Exception
    {
    		try{
    			Element ePend = new Element("Pending");
    	    	ePend.setAttribute("id", (String)map.get("id"));
    	    	ePend.setAttribute("physicalid", (String)map.get("physicalid"));
    	    	ePend.setAttribute("type", (String)map.get("type"));
    	    	ePend.setAttribute("name", (String)map.get("name"));
    	    	// The map key "revision" is written as the attribute "rev".
    	    	ePend.setAttribute("rev", (String)map.get("revision"));
    	    	ePend.setAttribute("PartUsage", (String)map.get("PartUsage"));
    	    	ePend.setAttribute("GBOMRelId", (String)map.get("GBOMRelId"));
    	    	
    	    	if(mode){
	    	    	// If Feature Element not exist in the BOM XML then create it
	    	    	XPath xp = XPath.newInstance("//Feature[@id=$featureId]");
	    	    	xp.setVariable("featureId", strObjectId);
	    	    	Element eleFeat = (Element)xp.selectSingleNode(rootElem.getDocument());	    	    	
	    	    	// A missing Feature element is created from the object's database info, with
	    	    	// isLeaf taken from its leaf-level attribute, and gets the Pending element as
	    	    	// its first child.
	    	    	if(eleFeat == null)
	    	        {
	    	    		eleFeat = new Element("Feature");
	        	        DomainObject cxtObjId = new DomainObject(strObjectId);	
	        	        StringList strList = new StringList();
	        	        strList.addElement("physicalid");
	        	        strList.addElement("name");
	        	        strList.addElement("revision");
	        	        strList.addElement("type");
	        	        strList.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL);
	        	        
	        	        Map feaMap = cxtObjId.getInfo(context,strList);
	        	        eleFeat.setAttribute("type", (String)feaMap.get("type"));
	        	        eleFeat.setAttribute("name",(String)feaMap.get("name"));
	        	        eleFeat.setAttribute("rev",(String)feaMap.get("revision"));
	        	        eleFeat.setAttribute("physicalid",(String)feaMap.get("physicalid"));
	        	        eleFeat.setAttribute("isLeaf",(String)feaMap.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL));
	        	        eleFeat.setAttribute("id", strObjectId);	        	        
	    	        	eleFeat.addContent(ePend);
	    	        	rootElem.addContent(eleFeat);
	    	        }
	    	    	else{
	    	    		
	    		    	List listResolved = eleFeat.getChildren("Resolved");
		    	        List listPending = eleFeat.getChildren("Pending");
		    	        MapList mlChildElements = new MapList();
		    	        if(listResolved != null && listResolved.size() > 0)
		    	        {
		    	        	mlChildElements.addAll(listResolved);
		    	        }
		    	        else if(listPending != null && listPending.size() > 0){
		    	        	mlChildElements.addAll(listPending);
		    	        }
		    	        // When the Feature has Resolved children, only those are checked for a
		    	        // duplicate GBOMRelId; Pending children are then not checked.
		    	        StringList slPartIds = new StringList();
		    	        for(int idx=0; idx < mlChildElements.size() ; idx++)
		    	        {
		    	        	Element eleComp 	= (Element)mlChildElements.get(idx);
		    	        	String sGBOMRelId 	= eleComp.getAttributeValue("GBOMRelId");
		    	        	slPartIds.addElement(sGBOMRelId);
		    	        }
		    	        
	    	        	// A part whose GBOMRelId is already present is not added again.
	    	        	if(!slPartIds.contains((String)map.get("GBOMRelId"))){
	    	        		eleFeat.addContent(ePend);
	    	           }
	    	    	}
    	        }
    	    	else{
    	    		rParentElem.addContent(ePend);
    	    	}
    	    	
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    			throw new FrameworkException(e.getMessage());
    		}
    }

    /**
     * Method to perform back annotation of BOM attributes
     * @param context
     * @param sBackAnnotationData
     * @param gbomRelId
     * @throws Exception
     */
    private void backAnnotateBOMAttributes(Context context, String sObjectId, String sBackAnnotationData, String gbomRelId, String sBackAnnotationDataForRemovedParts) throws Exception{
        // Applies back-annotation entries to the BOMXML attribute of sObjectId. The entries can
        // cut a part entry, add or edit local attribute overrides in the XML, or write the
        // attributes to the GBOM relationship itself. sBackAnnotationDataForRemovedParts is not
        // read here.
        try{
        	
            // StringTokenizer treats "~~" as a set of delimiter characters, so every single '~'
            // splits entries and empty entries are skipped. Each entry has the form
            // "composite:key=value,key=value,...". A '~', ':' or ',' inside a value therefore
            // breaks the entry apart.
            StringTokenizer stTokBackAnnotatedData = new StringTokenizer(sBackAnnotationData, "~~");
            
            DomainObject domObj = new DomainObject(sObjectId);
            // The id is bound to this instance as well as to domObj, which does all the reads and
            // writes here.
            setId(sObjectId);
            StringList slBOMRelSelectables = new StringList(); 
            slBOMRelSelectables.add(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
            // The compiled filter is used only when listing the GBOM structure of a leaf-level
            // feature that is not yet in the XML.
            slBOMRelSelectables.add("attribute["+PropertyUtil.getSchemaProperty(context, "attribute_FilterCompiledForm")+"]");
            
            Map bomRelInfo = domObj.getInfo(context, slBOMRelSelectables);
            String sXMLOutput = (String)bomRelInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
            String sCompiledFilter = (String)bomRelInfo.get("attribute["+PropertyUtil.getSchemaProperty(context, "attribute_FilterCompiledForm")+"]");
          
            StringTokenizer stToken = null;
            Element featuresRoot = null;
            List listOfFeature = new MapList();
            SAXBuilder builder = new SAXBuilder();
            // A DOCTYPE makes parsing fail, and external entities are not resolved. The stored
            // BOMXML is parsed as plain markup only.
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
            Document rootDoc = null;
            if(sXMLOutput != null && !sXMLOutput.equals("")){
                rootDoc = builder.build(new StringReader(sXMLOutput));
                featuresRoot = rootDoc.getRootElement();
                listOfFeature = featuresRoot.getChildren("Feature");
            }else{
                // When BOMXML is empty, the method starts from a bare EngineeringBOM root.
                // listOfFeature then stays empty, so every entry goes through the new-feature
                // branch.
                rootDoc = builder.build(new StringReader("<EngineeringBOM></EngineeringBOM>"));
                featuresRoot = rootDoc.getRootElement();
            }
            
            while(stTokBackAnnotatedData.hasMoreElements())
            {
                stToken = new StringTokenizer(stTokBackAnnotatedData.nextToken(), ":");

                String sCompositeTokenValue = stToken.nextToken().trim();
                // The feature id is everything after the first comma of the composite token. For
                // example, "x,1.2.3" gives "1.2.3". With no comma, indexOf returns -1 and the
                // whole token is used.
                String sFeatureTokID = sCompositeTokenValue.substring(sCompositeTokenValue.indexOf(",")+1, sCompositeTokenValue.length());

                String sFindNumber = null;
                String sReferenceDesignator = null;
                String sComponentLocation = null;
                String sQuantity = null;
                String sUsage = null;
                String sScope = null;
                String sPart = null;
                String sStatus = null;
                String sGBOMRelId = null;

                stToken = new StringTokenizer(stToken.nextToken().trim(), ",");

                if(stToken != null)
                {
                    while(stToken.hasMoreElements())
                    {
                        StringTokenizer stAttributeToken = new StringTokenizer(stToken.nextToken().trim(), "=");


                        String sToken = stAttributeToken.nextToken().toString();

                        // Keys are matched by substring in this fixed order, and the first hit
                        // wins. For example, a key "PartUsage" is taken as Usage, not Part,
                        // because "Usage" is tested first. Reordering these branches changes which
                        // field a key fills.
                        if(sToken.contains("Find"))
                        {
                            // Find, Component and Reference accept an empty value ("Find Number=")
                            // and store "" for it. The tokenizer drops the empty token after '=',
                            // so hasMoreElements is false.
                            if(stAttributeToken.hasMoreElements())
                                sFindNumber = stAttributeToken.nextToken().toString().trim();
                            else
                                sFindNumber = "";
                        }
                        else if(sToken.contains("Component"))
                        {
                            if(stAttributeToken.hasMoreElements())
                                sComponentLocation = stAttributeToken.nextToken().toString().trim();
                            else
                                sComponentLocation = "";
                        }
                        else if(sToken.contains("Reference"))
                        {
                            if(stAttributeToken.hasMoreElements())
                                sReferenceDesignator = stAttributeToken.nextToken().toString().trim();
                            else
                                sReferenceDesignator = "";
                        }
                        else if(sToken.contains("Quantity"))
                        {
                            // Quantity, Usage, Back, Part and status must carry a value. Without
                            // one, nextToken throws, and the whole call fails as a
                            // FrameworkException. A value that itself contains '=' keeps only its
                            // text up to the first '='.
                            sQuantity = stAttributeToken.nextToken().toString().trim();
                        }
                        else if(sToken.contains("Usage"))
                        {
                            sUsage = stAttributeToken.nextToken().toString().trim();
                        }
                        else if(sToken.contains("Back"))
                        {
                            sScope = stAttributeToken.nextToken().toString().trim();
                        }
                        else if(sToken.contains("Part"))
                        {
                            sPart = stAttributeToken.nextToken().toString().trim();
                        }
                        else if(sToken.contains("status"))
                        {
                            sStatus = stAttributeToken.nextToken().toString().trim();
                        }
                        else if(sToken.contains("GBOMRelID"))
                        {
                            if(stAttributeToken.hasMoreTokens()){
                                sGBOMRelId = stAttributeToken.nextToken().toString().trim();
                                
                            }
                        }
                    }
                }

                // An entry without its own GBOMRelID falls back to the relationship id passed by
                // the caller. Without either, cut and attribute edits match nothing.
                if(sGBOMRelId == null && gbomRelId != null){
                    sGBOMRelId = gbomRelId;
                }
                 
                // Entries with no Part key, or with Part "???", are skipped entirely and change
                // nothing.
                if(sPart != null && !sPart.equalsIgnoreCase("???")){
                    boolean foundFeature = false;
                    for(int i=0;i<listOfFeature.size();i++){
                        Element eleFeature = (Element)listOfFeature.get(i);
                        String sFeatureTokContainsID = eleFeature.getAttributeValue("id");
                        // This is a containment test, not equality: the token's feature id only
                        // has to contain the Feature element's id. The first Feature that matches
                        // is processed, and so is every later one that also matches.
                        if(sFeatureTokID.contains(sFeatureTokContainsID)){
                            foundFeature = true;
                            List listResolved = eleFeature.getChildren("Resolved");
                            List listPending = eleFeature.getChildren("Pending");
                            List listResolvedOrPending = new MapList();
                            
                            // Resolved entries take precedence. Pending entries are used only when
                            // the feature has no Resolved child at all.
                            if(listResolved != null && listResolved.size() > 0){
                                listResolvedOrPending.addAll(listResolved);
                            }else{
                                if(listPending != null && listPending.size() > 0){
                                    listResolvedOrPending.addAll(listPending);
                                }
                            }
                            
                            if(listResolvedOrPending != null && listResolvedOrPending.size() > 0){
                                Element eleResolvedOrPending = null;
                                StringList slUpdatedPhyId = new StringList();
                                for(int j=0;j<listResolvedOrPending.size();j++){
                                    eleResolvedOrPending = (Element)listResolvedOrPending.get(j);
                                    String sResolvedOrPendingPhyId = eleResolvedOrPending.getAttributeValue("id");
                                    String sActualGBOMRelId = eleResolvedOrPending.getAttributeValue("GBOMRelId");
                                    slUpdatedPhyId.add(sResolvedOrPendingPhyId);
                                    /*
                                        Cut operation
                                     */
                                    if(sStatus.equalsIgnoreCase("cut") && sGBOMRelId != null && sActualGBOMRelId.equals(sGBOMRelId))
                                        {
                                            // The size is that of the copied list taken before any
                                            // removal. A feature whose only entry is cut raises a
                                            // localized error instead of being left empty.
                                            if(listResolvedOrPending.size() == 1){
                                                throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"Configuration","emxConfiguration.PreviewBOM.LeafLevelRemoveLastNode.Error", context.getSession().getLanguage()));
                                            }else{
                                                eleResolvedOrPending.removeContent();
                                                eleResolvedOrPending.detach();
                                            }
                                        }else{ 
                                    
                                            /*
                                                Adding/Editing Attributes of Custom BOM Back annotation
                                             */
                                            if(sGBOMRelId != null && sActualGBOMRelId.equals(sGBOMRelId) && !sStatus.equalsIgnoreCase("cut"))
                                            {
                                                Element eleAttributesRoot = eleResolvedOrPending.getChild("BOMAttributes");
                                                boolean hasBOMAttributes = false;
                                                if(eleAttributesRoot != null){
                                                    hasBOMAttributes = true;
                                                }
                                                
                                                // With Local scope and no BOMAttributes block yet, a
                                                // new block is built holding only the fields
                                                // supplied in this entry. Fields not given are not
                                                // written at all.
                                                if(!hasBOMAttributes && sScope != null && sScope.equalsIgnoreCase("Local")){
                                                    //append Attribute Root
                                                    //Adds sub elements - based on the values
                                                    Element eleNewAttributesRoot = new Element("BOMAttributes");
                                                    if(sFindNumber != null){
                                                        Element eleNewFind = new Element("FindNumber");
                                                        eleNewFind.addContent(sFindNumber);
                                                        eleNewAttributesRoot.addContent(eleNewFind);
                                                    }
                                                    if(sComponentLocation != null){
                                                        Element eleNewComp = new Element("ComponentLocation");
                                                        eleNewComp.addContent(sComponentLocation);
                                                        eleNewAttributesRoot.addContent(eleNewComp);
                                                    }
                                                    if(sReferenceDesignator != null){
                                                        Element eleNewRef = new Element("ReferenceDesignator");
                                                        eleNewRef.addContent(sReferenceDesignator);
                                                        eleNewAttributesRoot.addContent(eleNewRef);
                                                    }
                                                    if(sQuantity != null){
                                                        Element eleNewQty = new Element("Quantity");
                                                        eleNewQty.addContent(sQuantity);
                                                        eleNewAttributesRoot.addContent(eleNewQty);
                                                    }
                                                    if(sUsage != null){
                                                        Element eleNewUsage = new Element("Usage");
                                                        eleNewUsage.addContent(sUsage);
                                                        eleNewAttributesRoot.addContent(eleNewUsage);
                                                    }
                                                    eleResolvedOrPending.addContent(eleNewAttributesRoot);
                                                }/*Editing part attributes*/
                                                else if(sScope != null && sScope.equalsIgnoreCase("Local")){
                                                    if(sFindNumber != null){
                                                        Element eleChildFind = eleAttributesRoot.getChild("FindNumber");
                                                        if(eleChildFind == null){
                                                            Element eleNewFind = new Element("FindNumber");
                                                            eleNewFind.addContent(sFindNumber);
                                                            eleAttributesRoot.addContent(eleNewFind);
                                                        }else{
                                                          eleChildFind.setText(sFindNumber);
                                                        }
                                                    }
                                                    if(sComponentLocation != null){
                                                        Element eleChildComp = eleAttributesRoot.getChild("ComponentLocation");
                                                        if(eleChildComp == null){
                                                            Element eleNewComp = new Element("ComponentLocation");
                                                            eleNewComp.addContent(sComponentLocation);
                                                            eleAttributesRoot.addContent(eleNewComp);
                                                        }else{
                                                            eleChildComp.setText(sComponentLocation);
                                                        }
                                                    }
                                                    if(sReferenceDesignator != null){
                                                        Element eleChildRef = eleAttributesRoot.getChild("ReferenceDesignator");
                                                        if(eleChildRef == null){
                                                            Element eleNewRef = new Element("ReferenceDesignator");
                                                            eleNewRef.addContent(sReferenceDesignator);
                                                            eleAttributesRoot.addContent(eleNewRef);
                                                        }else{
                                                            eleChildRef.setText(sReferenceDesignator);
                                                        }
                                                    }
                                                    if(sQuantity != null){
                                                        Element eleChildQty = eleAttributesRoot.getChild("Quantity");
                                                        if(eleChildQty == null){
                                                            Element eleNewQty = new Element("Quantity");
                                                            eleNewQty.addContent(sQuantity);
                                                            eleAttributesRoot.addContent(eleNewQty);
                                                        }else{
                                                            eleChildQty.setText(sQuantity);
                                                        }
                                                    }
                                                    if(sUsage != null){
                                                        Element eleChildUsage = eleAttributesRoot.getChild("Usage");
                                                        if(eleChildUsage == null){
                                                            Element eleNewUsage = new Element("Usage");
                                                            eleNewUsage.addContent(sUsage);
                                                            eleAttributesRoot.addContent(eleNewUsage);
                                                        }else{
                                                            eleChildUsage.setText(sUsage);
                                                        }
                                                    }
                                                  
                                                }else{
                                                    // Any scope other than Local, including a missing
                                                    // Back key, writes the values to the relationship
                                                    // attributes in the database. Matching local
                                                    // overrides are then removed from the XML, so the
                                                    // stored value shows through.
                                                    DomainRelationship drSetAtttibutesCustom = new DomainRelationship(sActualGBOMRelId);
                                                    HashMap mapCustomBOMAttributes = new HashMap();
                                                    
                                                    if(sFindNumber != null){
                                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, sFindNumber);
                                                        if(hasBOMAttributes && eleAttributesRoot.getChild("FindNumber") != null){
                                                            eleAttributesRoot.removeChild("FindNumber");
                                                        }
                                                    }
                                                    
                                                    if(sComponentLocation != null){
                                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, sComponentLocation);
                                                        if(hasBOMAttributes && eleAttributesRoot.getChild("ComponentLocation") != null){
                                                            eleAttributesRoot.removeChild("ComponentLocation");
                                                        }
                                                    }
                                                    
                                                    if(sReferenceDesignator != null){
                                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, sReferenceDesignator);
                                                        if(hasBOMAttributes && eleAttributesRoot.getChild("ReferenceDesignator") != null){
                                                            eleAttributesRoot.removeChild("ReferenceDesignator");
                                                        }
                                                    }
                                                    if(sQuantity != null){
                                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, sQuantity);
                                                        if(hasBOMAttributes && eleAttributesRoot.getChild("Quantity") != null){
                                                            eleAttributesRoot.removeChild("Quantity");
                                                        }
                                                    }
                                                    if(sUsage != null){
                                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_USAGE, sUsage);
                                                        if(hasBOMAttributes && eleAttributesRoot.getChild("Usage") != null){
                                                            eleAttributesRoot.removeChild("Usage");
                                                        }
                                                    }
                                                    
                                                    StringList lsSelectable = new StringList();
                                                    lsSelectable.addElement("interface["+ConfigurationConstants.INTERFACE_EBOM+"]");
                                                    Map relInfo = (Map) DomainRelationship.getInfo(context, new String[]{sActualGBOMRelId}, lsSelectable).get(0); 
                                                    String isAttachedWithEBOM = relInfo.get("interface["+ConfigurationConstants.INTERFACE_EBOM +"]").toString();
                                                    
                                                    // An EBOM interface not yet on the relationship has
                                                    // to be added together with the attributes. Setting
                                                    // the attributes directly works only once the
                                                    // interface is present. The selectable returns a
                                                    // boolean string, hence the case-insensitive
                                                    // compare.
                                                    if(isAttachedWithEBOM.equalsIgnoreCase("False")){
                                                        ConfigurationUtil.addInterfaceAndSetAttributes(context, sActualGBOMRelId, "connection", ConfigurationConstants.INTERFACE_EBOM, mapCustomBOMAttributes);
                                                    }else{  
                                                        drSetAtttibutesCustom.setAttributeValues(context, mapCustomBOMAttributes);    
                                                    }
                                                    if(hasBOMAttributes){
                                                        // An override block left with no children is
                                                        // dropped, so no empty BOMAttributes element stays
                                                        // behind.
                                                        if(eleAttributesRoot.getChildren().size() == 0){
                                                            eleResolvedOrPending.removeChild("BOMAttributes");
                                                        }
                                                    }
                                                    
                                                }
                                            }                                           
                                        }
                                    
                                }
                            }
                        }
                    }
                    // The feature is not yet in the XML, so a new Feature element is built from
                    // the database. Its active GBOM parts, one level down, are listed as Pending
                    // entries.
                    if(!foundFeature){
                        Element eleNewFeature = new Element("Feature");
                        DomainObject doFeature = new DomainObject(sFeatureTokID);

                        StringList slFeatureSelectables = new StringList();
                        slFeatureSelectables.addElement("physicalid");
                        slFeatureSelectables.addElement("name");
                        slFeatureSelectables.addElement("revision");
                        slFeatureSelectables.addElement("type");
                        slFeatureSelectables.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL);
                        Map mapFeatureInfo = doFeature.getInfo(context, slFeatureSelectables);
                        
                        eleNewFeature.setAttribute("type",(String)mapFeatureInfo.get("type"));
                        eleNewFeature.setAttribute("name",(String)mapFeatureInfo.get("name"));
                        eleNewFeature.setAttribute("rev",(String)mapFeatureInfo.get("revision"));  
                        eleNewFeature.setAttribute("physicalid", (String)mapFeatureInfo.get("physicalid"));
                        eleNewFeature.setAttribute("isLeaf", (String)mapFeatureInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL));
                        eleNewFeature.setAttribute("id", sFeatureTokID);
                        
                        StringList slSelectable = new StringList("type");
                        slSelectable.add("name");
                        slSelectable.add("revision");
                        slSelectable.add("physicalid");
                        LogicalFeature  lf      =   new LogicalFeature(sFeatureTokID);
                        MapList structResultList    =   new MapList();
                        
                        // Leaf-level features list only Part objects over the GBOM relationship
                        // and apply the stored compiled filter. Other features use no type or
                        // relationship restriction and no compiled filter, and are narrowed to the
                        // single part "id==" + sPart.
                        if(mapFeatureInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL).toString().equalsIgnoreCase("Yes")) {
                            structResultList = lf.getActiveGBOMStructure(context,
                                    ConfigurationConstants.TYPE_PART,
                                    ConfigurationConstants.RELATIONSHIP_GBOM,
                                    slSelectable,
                                    ConfigurationUtil.getBasicRelSelects(context),
                                    false,
                                    true,
                                    1,
                                    0,
                                    null,
                                    null,
                                    (short) 0,
                                    sCompiledFilter);
                        }
                        else {
                            structResultList = lf.getActiveGBOMStructure(context,
                                    "",
                                    "",
                                    slSelectable,
                                    ConfigurationUtil.getBasicRelSelects(context),
                                    false,
                                    true,
                                    1,
                                    0,
                                    "id==" + sPart,
                                    null,
                                    (short) 0, 
                                    "");
                        }
                        
                        
                        for(int j=0;j<structResultList.size();j++){
                            Element eleNewPending = new Element("Pending");
                            Map mapGBOMRelInfoForPending = (Map)structResultList.get(j);
                            String sCustomBOMRelId = (String)mapGBOMRelInfoForPending.get("id");
                            String sGBOMInterfaceRelId = (String)mapGBOMRelInfoForPending.get("id[connection]");
                            String sGBOMPartUsage = "";
                            
                            String sConnectedRelName = (String)mapGBOMRelInfoForPending.get("name[connection]");
                            // PartUsage comes from the name of the connecting relationship. Any
                            // relationship other than GBOM or Custom GBOM leaves it as "".
                            if(sConnectedRelName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_GBOM)){
                                sGBOMPartUsage = "Standard";
                            }else if(sConnectedRelName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM)){
                                sGBOMPartUsage = "Custom";
                            }
                            
                            eleNewPending.setAttribute("id", sCustomBOMRelId);
                            eleNewPending.setAttribute("physicalid", (String)mapGBOMRelInfoForPending.get("physicalid"));
                            eleNewPending.setAttribute("type",(String)mapGBOMRelInfoForPending.get("type"));
                            eleNewPending.setAttribute("name",(String)mapGBOMRelInfoForPending.get("name"));
                            eleNewPending.setAttribute("rev",(String)mapGBOMRelInfoForPending.get("revision"));  
                            eleNewPending.setAttribute("PartUsage", sGBOMPartUsage);
                            eleNewPending.setAttribute("GBOMRelId", (String)mapGBOMRelInfoForPending.get("id[connection]"));
                            // On a cut, the Pending entry for the requested GBOM relationship is
                            // left out, so a newly added feature is written without it. The
                            // attribute branch below runs only when the status is not cut.
                            if(sStatus.equalsIgnoreCase("cut")){
                                if(!sGBOMInterfaceRelId.equals(sGBOMRelId)){
                                    eleNewFeature.addContent(eleNewPending);
                                }
                            }else{
                                eleNewFeature.addContent(eleNewPending); 
                            }
                            
                            if(sGBOMInterfaceRelId.equals(sGBOMRelId) && !sStatus.equalsIgnoreCase("cut")){
                                // This is the same Local-versus-database split as for existing
                                // features. Local values go into the XML under the new Pending
                                // entry. Other scopes set the relationship attributes.
                                if(sScope != null && sScope.equalsIgnoreCase("Local")){
                                    //append Attribute Root
                                    //Adds sub elements - based on the values
                                    Element eleUpdatedAttributesRoot = new Element("BOMAttributes");
                                    if(sFindNumber != null){
                                        Element eleNewFind = new Element("FindNumber");
                                        eleNewFind.addContent(sFindNumber);
                                        eleUpdatedAttributesRoot.addContent(eleNewFind);
                                    }
                                    if(sComponentLocation != null){
                                        Element eleNewComp = new Element("ComponentLocation");
                                        eleNewComp.addContent(sComponentLocation);
                                        eleUpdatedAttributesRoot.addContent(eleNewComp);
                                    }
                                    if(sReferenceDesignator != null){
                                        Element eleNewRef = new Element("ReferenceDesignator");
                                        eleNewRef.addContent(sReferenceDesignator);
                                        eleUpdatedAttributesRoot.addContent(eleNewRef);
                                    }
                                    if(sQuantity != null){
                                        Element eleNewQty = new Element("Quantity");
                                        eleNewQty.addContent(sQuantity);
                                        eleUpdatedAttributesRoot.addContent(eleNewQty);
                                    }
                                    if(sUsage != null){
                                        Element eleNewUsage = new Element("Usage");
                                        eleNewUsage.addContent(sUsage);
                                        eleUpdatedAttributesRoot.addContent(eleNewUsage);
                                    }
                                    eleNewPending.addContent(eleUpdatedAttributesRoot);
                                }/*Editing part attributes*/
                                else{
                                    DomainRelationship drCustomBOM = new DomainRelationship((String)mapGBOMRelInfoForPending.get("id[connection]"));
                                    HashMap mapCustomBOMAttributes = new HashMap();
                                    if(sFindNumber != null){
                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, sFindNumber);
                                    }
                                    if(sComponentLocation != null){
                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, sComponentLocation);
                                    }
                                    if(sReferenceDesignator != null){
                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, sReferenceDesignator);
                                    }
                                    if(sQuantity != null){
                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, sQuantity);
                                    }
                                    if(sUsage != null){
                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_USAGE, sUsage);
                                    }
                                    
                                    StringList lsSelectable = new StringList();
                                    lsSelectable.addElement("interface["+ConfigurationConstants.INTERFACE_EBOM+"]");
                                    Map relInfo = (Map) DomainRelationship.getInfo(context, new String[]{(String)mapGBOMRelInfoForPending.get("id[connection]")}, lsSelectable).get(0); 
                                    String isAttachedWithEBOM = relInfo.get("interface["+ConfigurationConstants.INTERFACE_EBOM +"]").toString();
                                    
                                    if(isAttachedWithEBOM.equalsIgnoreCase("False")){
                                        ConfigurationUtil.addInterfaceAndSetAttributes(context, (String)mapGBOMRelInfoForPending.get("id[connection]"), "connection", ConfigurationConstants.INTERFACE_EBOM, mapCustomBOMAttributes);
                                    }else{
                                        drCustomBOM.setAttributeValues(context, mapCustomBOMAttributes);  
                                    }
                                }
                            }
                        }
                        // The Feature is appended only after all of its Pending entries have been
                        // built.
                        featuresRoot.addContent(eleNewFeature);
                    }
                }
            }
            XMLOutputter outputter = MxXMLUtils.getOutputter(true);
            // The document is written back once, after every entry has been processed. An
            // exception part-way therefore leaves the stored BOMXML attribute as it was.
            domObj.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_BOMXML, outputter.outputString(rootDoc));
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        }
    }


    /**
     * Connects the part selectedGBOMId to the feature sFeatureRelId and returns the new
     * relationship. It uses a custom GBOM connection when partUsage is "Custom" (in any case) and
     * a standard one otherwise. It then marks the relationship uncommitted and applies
     * effectivity.
     */
    private String backAnnotatePartToLF(Context context, String selectedGBOMId, String sFeatureRelId, String parentId, String partUsage, String partId,String mxLoginModelObjectId) throws Exception
    {
        DomainRelationship drGBOM = null;
        try
        {
            DomainObject partObject = DomainObject.newInstance(context, selectedGBOMId);
            DomainObject featureObject = DomainObject.newInstance(context,sFeatureRelId);

            StringList selects = new StringList();
            selects.add("description");
            Map<?, ?> partInfo = partObject.getInfo(context, selects);
            String sDesc = featureObject.getInfo(context, "description");
            // The part's description is copied only when the feature has none, so an existing
            // feature description is never overwritten.
            if(sDesc == null || sDesc.isEmpty()){
                featureObject.setDescription(context, partInfo.get("description").toString());
            }

            if(partUsage.equalsIgnoreCase("Custom"))
            {
                // The connect helpers return a map keyed by feature id. The single feature passed
                // in is used to fetch its relationship id.
                String sCustomBOMRelId = Part.connectCustom(context, selectedGBOMId, new StringList(sFeatureRelId), false).get(sFeatureRelId).toString();
                drGBOM = new DomainRelationship(sCustomBOMRelId);
            }
            else
            {
                String sGBOMId = Part.connect(context, selectedGBOMId, new StringList(sFeatureRelId)).get(sFeatureRelId).toString();
                drGBOM = new DomainRelationship(sGBOMId);
            }

            // The Committed attribute is set under the pushed context, and the original context is
            // restored right after.
            ContextUtil.pushContext(context);
            drGBOM.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_COMMITTED,"No");
            ContextUtil.popContext(context);
            
            setEffectivityExpressionOnGBOMRel(context, selectedGBOMId, partId, drGBOM.toString(), mxLoginModelObjectId);    
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        }

        return drGBOM.toString();
    }

    
    /**
     * With a model object id, the effectivity expression is taken from that model and set on
     * gbomId only if it is non-empty. Without one, the work is delegated in "Set" mode.
     */
    public static void setEffectivityExpressionOnGBOMRel(Context context, String reqInstanceId, String productGMId, String gbomId, String mxLoginModelObjectId) throws Exception{
        
        try{            

            if(mxLoginModelObjectId != null && !mxLoginModelObjectId.equals("")){
                String sExp = "";
                String effectivityExpr = ConfigurationUtil.getEffectivityExpression(context, mxLoginModelObjectId,false,true,false,true);
                
                if(!effectivityExpr.equals("") && effectivityExpr != null){
                     ConfigurationUtil.setEffectivityExpression(context, gbomId, effectivityExpr, true, false, true);
                }                       
            }else{
                // The callee takes productGMId before reqInstanceId, which is the reverse of this
                // method's parameter order.
                getAndSetEffectivityExpressiononGBOMRel(context, productGMId, reqInstanceId, gbomId, "Set");
            } 
        }catch(Exception e){
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        }
        
    }

    
    /**
     * Always delegates in "Set" mode. It takes the same swapped argument order as the
     * four-argument path without a model object.
     */
    public static void setEffectivityExpressionOnGBOMRel(Context context, String reqInstanceId, String productGMId, String gbomId) throws Exception{
        
        try{            
            getAndSetEffectivityExpressiononGBOMRel(context, productGMId, reqInstanceId, gbomId, "Set");
        }catch(Exception e){
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        }
        
    }

    
    /**
     * Always returns null, so callers must handle a null model.
     */
    public static String getGlobalModel(Context context) throws Exception{
        return null;
    }

    
    /**
     * Runs the shared helper in "Get" mode and returns its expression. Failures are rethrown as
     * FrameworkException with the original message.
     */
    public static String getEffectivityExpression(Context context, String lineItemModel, String logicalFeatureId, String requirementModel) throws Exception{
        String sExp = new String();
        
        try{            
            sExp = getAndSetEffectivityExpressiononGBOMRel(context, lineItemModel, logicalFeatureId, requirementModel, "Get");
        }catch(Exception e){
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        }
        return sExp;
    }


  /* Method to get the Effectivity Exression on the GBOMRel */
  /* Modes :
       Set : To set the effectivity Expression on GBOMRel
       Preview : To just return the effectivity Expression
  */
  private static String getAndSetEffectivityExpressiononGBOMRel(Context context, String strMEFeatureId, String strFeatureLibId, String sblevelOneLogicalFeatureId, String mode) throws Exception{
      StringBuffer sbExpression = new StringBuffer();

      try{

          StringList sListBusSelect = new StringList();
          sListBusSelect.addElement("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY +"].to.physicalid");
          StringList sListRelSelect = new StringList();
          sListRelSelect.add("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY +"].to.physicalid");

          MapList mlFeature = DomainObject.getInfo(context, new String[]{strFeatureLibId},sListBusSelect,sListRelSelect);

          StringList slOptionPIds = new StringList();

          // Get all physical ids of the Options
          slOptionPIds = ConfigurationUtil.convertObjToStringList(context,((Map)mlFeature.get(0)).get("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY +"].to.physicalid"));

          // The value may be a single id or a list, so it is normalised before its size is
          // checked.
          Object obj = getModelPhysicalIdBasedOnProductConfiguration(context, strMEFeatureId);

          StringList slEnggFeaturePIds = ConfigurationUtil.convertObjToStringList(context,obj);

          // Prepare Expression
          if(slEnggFeaturePIds.size() > 0){

              // Get Selected Options
              MapList mlProductConfigOptions = ProductConfiguration.getSelectedOptions(context,strMEFeatureId, false, true);

              StringList slBO = new StringList();
              slBO.add("physicalid");

              EffectivityFramework effectivityFramework = new EffectivityFramework();

             // Build Effectivity Expression

              for(int m=0; m < slEnggFeaturePIds.size() ; m++){

                 String strContextId =  (String)slEnggFeaturePIds.get(m);
                 // Parentheses and the OR join are used only when there is more than one model and
                 // more than one selected option row. For example, with two models and options a
                 // and b the result is "( a AND b  ) OR ( a AND b  )". The count includes Product
                 // rows that the inner loop skips.
                 if((slEnggFeaturePIds.size() > 1) && (mlProductConfigOptions.size() > 1)){

                     sbExpression.append("( ");
                 }

                 for(int i=0; i < slOptionPIds.size(); i++ ){

                     String optionPId = (String)slOptionPIds.get(i);

                     // Terms follow the order of the feature's Varies By options, not the order in
                     // which options were selected. An option matched by several selected rows is
                     // appended once per row.
                     for(int j=0; j<mlProductConfigOptions.size() ; j++){

                          Map fieldInProductConfigOptionsMap = (Map)mlProductConfigOptions.get(j);
                          String strConfigOptinoPhysicalId = (String)fieldInProductConfigOptionsMap.get("from.physicalid");
                          Object  productObj  = fieldInProductConfigOptionsMap.get("from.type");

                          // Continue if selected object is Product object. ( in case of DUMMY LF Context)
                          if(mxType.isOfParentType(context, productObj.toString(), ConfigurationConstants.TYPE_PRODUCTS))
                              continue;

                          if(strConfigOptinoPhysicalId != null && strConfigOptinoPhysicalId.equals(optionPId)){

                             String objectId = (String)fieldInProductConfigOptionsMap.get("physicalid");
                             String relId    = (String)fieldInProductConfigOptionsMap.get("id[connection]");

                             DomainRelationship domRel = new DomainRelationship(relId);
                             // The JSON must carry the relationship's physical id, so the
                             // connection id read from the selected option row is swapped for it
                             // here.
                             MapList mlSet = DomainRelationship.getInfo(context, new String[]{relId}, slBO);

                             relId = (String)((Map)mlSet.get(0)).get("physicalid");

                             // Build JSON expression  ...

                             JsonObjectBuilder jsObj = Json.createObjectBuilder();
                             jsObj.add("contextId", strContextId);
                             jsObj.add("parentId", strConfigOptinoPhysicalId);
                             jsObj.add("objId", objectId);
                             jsObj.add("relId", relId);
                             jsObj.add("insertAsRange", false);

                             Map mEffectAttributes = effectivityFramework.formatExpression(context, "FeatureOption", jsObj.build().toString());
                             // The mode is compared ignoring case. Any value other than "Set"
                             // gives the display form, and a null mode fails here.
                             if(mode.equalsIgnoreCase("Set")){

                                 //Get Actual effectivity for SET
                                 sbExpression.append((String)mEffectAttributes.get("actualValue"));
                             }else{
                                 sbExpression.append((String)mEffectAttributes.get("displayValue"));
                             }
                             sbExpression.append(" AND ");
                          }
                      }
                  }
                 // Only the last "AND" in the buffer is removed, and the spaces around it stay.
                 // For example, "a AND b AND " becomes "a AND b  ".
                 if(sbExpression.indexOf("AND") != -1){

                     sbExpression.delete(sbExpression.lastIndexOf("AND"), sbExpression.lastIndexOf("AND") + 3);
                 }
                 if((slEnggFeaturePIds.size() > 1) && (mlProductConfigOptions.size() > 1)){
                      sbExpression.append(" )");
                 }
                 // The OR is added after every group except the last, so the expression never ends
                 // with a dangling OR.
                 if((slEnggFeaturePIds.size() > 1) && (mlProductConfigOptions.size() > 1) && (m < ( slEnggFeaturePIds.size() - 1) )){
                     sbExpression.append(" OR ");
                 }
             }
             // The expression is written to the level-one logical feature only in Set mode. An
             // empty model list skips this write and returns "".
             if(mode.equalsIgnoreCase("Set")){
                 ConfigurationUtil.setEffectivityExpression(context, sblevelOneLogicalFeatureId, sbExpression.toString(), true, false, false);
             }
          }
      }
      catch (Exception e) {
          e.printStackTrace();
          throw new FrameworkException(e.getMessage());
      }
      return sbExpression.toString();
  }


  // Method to Create Physical Id List based on the Product Configuration

  public static Object getModelPhysicalIdBasedOnProductConfiguration(Context context, String strProductOrDummyFeatureId) throws Exception{

      Map mponModelPhysicalId = null;
      Object objModelPhysicalId      = null;

      try{

          // Create List for Physical Id wich we need to populate based on the object type
          StringList slModelPhysicalIdList;
          StringBuffer sbSelect = new StringBuffer();
          DomainObject domainObj = new DomainObject(strProductOrDummyFeatureId);

          StringList sListBusSelect = new StringList();
          sListBusSelect.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.type");
          sListBusSelect.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.id");

          Map mObj = domainObj.getInfo(context, sListBusSelect);

          String strType = (String)mObj.get("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.type");
          String strCFFId = (String)mObj.get("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.id");

          // strType is the type of the object on the from side of the Product Configuration
          // relationship, not the type of the configuration itself.
          if (mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
              // Collect Product Physical Id from Variant Object

              sbSelect = new StringBuffer();
              // For a variant, the product is reached through Product Version and then Products.
              sbSelect.append("to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
              sbSelect.append("].from.to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
              sbSelect.append("].from.to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
              sbSelect.append("].from.physicalid");

              StringBuffer sbMainProductSelect = new StringBuffer();
              sbMainProductSelect.append("to[");
              sbMainProductSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
              sbMainProductSelect.append("].from.to[");
              sbMainProductSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
              sbMainProductSelect.append("].from.to[");
              sbMainProductSelect.append(ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT);
              sbMainProductSelect.append("].from.physicalid");

              slModelPhysicalIdList = new StringList(sbSelect.toString());

              mponModelPhysicalId = domainObj.getInfo(context, slModelPhysicalIdList);
              objModelPhysicalId = mponModelPhysicalId.get(sbSelect.toString());
              if(objModelPhysicalId == null){
                  objModelPhysicalId = mponModelPhysicalId.get(sbMainProductSelect);
              }
         }
         else if (mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_LOGICAL_FEATURE)){

              // Check weathter its a Dummy FL or simple FL

              slModelPhysicalIdList = new StringList();
              slModelPhysicalIdList.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCTS+"].from.physicalid");
              slModelPhysicalIdList.add("type");

              sbSelect = new StringBuffer();
              sbSelect.append("to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
              sbSelect.append("].from.to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
              sbSelect.append("].from.physicalid");

              slModelPhysicalIdList.add(sbSelect.toString());

              sbSelect = new StringBuffer();
              sbSelect.append("to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
              sbSelect.append("].from.to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT);
              sbSelect.append("].from.physicalid");

              slModelPhysicalIdList.add("type");

              StringList slRelIdList = new StringList("id[connection]");

              StringBuffer sbType = new StringBuffer();
              sbType.append(ConfigurationConstants.TYPE_PRODUCTS);

              StringBuffer sbRel = new StringBuffer();
              sbRel.append(ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION);

              MapList mlObject = domainObj.getRelatedObjects(context, sbRel.toString(), sbType.toString(), slModelPhysicalIdList, slRelIdList,
                                                            true, false, (short) 0 , "", "", (short)0, false, true, (short) 0, null, null, null,null );

              if(mlObject !=null && mlObject.size() > 0){

                  // Only the first related row is read, even when the configuration is linked to
                  // several.
                  Map mObjModelPhysicalidDum = (Map)mlObject.get(0);

                  String strObjectType = "";

                  if(mObjModelPhysicalidDum.containsKey("type")){

                      strObjectType = (String)mObjModelPhysicalidDum.get("type");

                      // A variant reaches its model through Product Version. A plain product
                      // reaches it directly through Products. In both cases Main Product is the
                      // fallback when the first path is empty.
                      if(mxType.isOfParentType(context, strObjectType, ConfigurationConstants.TYPE_PRODUCT_VARIANT)){

                          sbSelect = new StringBuffer();
                          sbSelect.append("to[");
                          sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
                          sbSelect.append("].from.to[");
                          sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
                          sbSelect.append("].from.physicalid");

                          objModelPhysicalId = mObjModelPhysicalidDum.get(sbSelect.toString());

                          if(objModelPhysicalId == null){

                               sbSelect = new StringBuffer();
                               sbSelect.append("to[");
                               sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
                               sbSelect.append("].from.to[");
                               sbSelect.append(ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT);
                               sbSelect.append("].from.physicalid");
                               objModelPhysicalId = mObjModelPhysicalidDum.get(sbSelect.toString());
                         }
                      }
                      else if(mxType.isOfParentType(context, strObjectType, ConfigurationConstants.TYPE_PRODUCTS)){

                            sbSelect = new StringBuffer();
                            sbSelect.append("to[");
                            sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
                            sbSelect.append("].from.physicalid");
                            objModelPhysicalId = mObjModelPhysicalidDum.get(sbSelect.toString());

                            if(objModelPhysicalId == null){
                                sbSelect = new StringBuffer();
                                sbSelect.append("to[");
                                sbSelect.append(ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT);
                                sbSelect.append("].from.physicalid");
                                objModelPhysicalId = mObjModelPhysicalidDum.get(sbSelect.toString());
                            }
                        }
                  }
              }
              // When no related product gives an id, the context models of the configured logical
              // feature itself are used.
              if(objModelPhysicalId == null){
                  objModelPhysicalId = new LogicalFeature(strCFFId).getAllContextModels(context, true);
              }
          }
          else{
              // Other owner types read the Products source of the owner directly.
              sbSelect = new StringBuffer();
              sbSelect.append("to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
              sbSelect.append("].from.to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
              sbSelect.append("].from.physicalid");
              objModelPhysicalId = domainObj.getInfo(context, sbSelect.toString());
         }
         // This last fallback tries the Main Product paths, again starting from the configuration.
         // The buffer is cleared rather than replaced.
         if(objModelPhysicalId == null){

             if(mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_PRODUCT_VARIANT)){

                 // Collect MainProduct Physical Id from Variant Object

                 sbSelect.delete(0, sbSelect.length());
                 sbSelect.append("to[");
                 sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
                 sbSelect.append("].from.to[");
                 sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
                 sbSelect.append("].from.to[");
                 sbSelect.append(ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT);
                 sbSelect.append("].from.physicalid");
                 objModelPhysicalId = domainObj.getInfo(context, sbSelect.toString());
             }
             else{
                   // Collect MainProduct Physical Id directly from the configured object

                   sbSelect.delete(0, sbSelect.length());
                   sbSelect.append("to[");
                   sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
                   sbSelect.append("].from.to[");
                   sbSelect.append(ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT);
                   sbSelect.append("].from.physicalid");
                   objModelPhysicalId = domainObj.getInfo(context, sbSelect.toString());
             }
           }
      }
      catch (Exception e) {
         e.printStackTrace();
         throw new FrameworkException(e.getMessage());
      }
      return objModelPhysicalId;
  }


  /**
   * Returns the Find Number, Component Location, Reference Designator, Usage and Quantity, keyed
   * by their attribute names. Values are taken from the GBOM relationship first, and any that are
   * still missing are taken from the GBOM context structure of the level-one feature. A value may
   * still be null if neither source has it.
   */
  public static Map getBOMAttributes(Context context, String strgbomRelId, String strlevelOneFeatureId, String strContext, String strModelPhysicalId) throws Exception {

      Map returnMap = new HashMap();
      try
      {
          String strFindNumber = null;
          String strReferenceDesignator = null;
          String strComponentLocation = null;
          String strQuantity = null;
          String strUsage = null;

          //Read the attributes from the GBOM relationship when it carries the EBOM interface
          if (strgbomRelId != null) {

              StringList slSelectList = new StringList();
              slSelectList.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_QUANTITY +"]");
              slSelectList.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_FIND_NUMBER +"]");
              slSelectList.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION +"]");
              slSelectList.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR +"]");
              slSelectList.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_USAGE +"]");
              slSelectList.addElement("interface["+ConfigurationConstants.INTERFACE_EBOM +"]");

              DomainRelationship gbomRelObj = new DomainRelationship(strgbomRelId);
              MapList mapList = gbomRelObj.getInfo(context, new String[]{strgbomRelId}, slSelectList);
              // One relationship id is passed in, so only one row is read.
              Map outPutMap = (Map)mapList.get(0);
              if(outPutMap != null && outPutMap.size()>0){
                  String sebominterface = outPutMap.get("interface["+ConfigurationConstants.INTERFACE_EBOM +"]").toString();
                  // The relationship's attributes are used only when the EBOM interface is
                  // applied. Otherwise every value falls through to the context structure.
                  if(sebominterface.equalsIgnoreCase("true")){
                      // Blank values stay null so that the context structure can supply them.
                      if(ProductLineCommon.isNotNull((String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_FIND_NUMBER +"]"))){
                          strFindNumber = (String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_FIND_NUMBER +"]");
                      }
                      if(ProductLineCommon.isNotNull((String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION +"]"))){
                          strComponentLocation = (String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION +"]");
                      }
                      if(ProductLineCommon.isNotNull((String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR +"]"))){
                          strReferenceDesignator = (String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR +"]");
                      }
                      if(ProductLineCommon.isNotNull((String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_USAGE +"]"))){
                          strUsage = (String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_USAGE +"]");
                      }
                      if(ProductLineCommon.isNotNull((String) outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_QUANTITY +"]"))){
                          strQuantity = (String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_QUANTITY +"]");
                      }
                  }
              }
          }
          // The context structure is read only when at least one value is still missing. Values
          // already found are kept.
          if((strFindNumber == null) || (strReferenceDesignator == null) || (strComponentLocation == null) ||
             (strQuantity == null) || (strUsage == null)){

              Map emxMap = new HashMap();
              LogicalFeature dum = new LogicalFeature(strlevelOneFeatureId);
              String strActualProductorVariant = "";

              //Resolve the GBOM context from the given context, or else from the product configuration
              if(ProductLineCommon.isNotNull(strContext)){
                  DomainObject testObj = new DomainObject(strContext);

                  // A Product Configuration given as context is replaced by its owner. A Product
                  // Variant owner is then replaced by the source of its Product Version.
                  if(mxType.isOfParentType(context, testObj.getInfo(context, "type"), ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION)){
                      strContext = testObj.getInfo(context, "to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.id");
                      testObj = new DomainObject(strContext);
                      if(mxType.isOfParentType(context, testObj.getInfo(context, "type"), ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
                          strContext = testObj.getInfo(context, "to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION +"].from.id");
                       }
                  }
              }else{
                  // With no context given, the owner of the model id's Product Configuration is
                  // used, with the same step from a variant to its Product Version source.
                  DomainObject testObj = new DomainObject(strModelPhysicalId);
                  strContext = testObj.getInfo(context, "to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.id");
                  testObj = new DomainObject(strContext);
                  if(mxType.isOfParentType(context, testObj.getInfo(context, "type"), ConfigurationConstants.TYPE_PRODUCT_VARIANT))
                  {
                      strActualProductorVariant = testObj.getInfo(context, "to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION +"].from.id");
                      strContext = strActualProductorVariant;
                  }
              }
              // The GBOM context must be set before the context structure is read, because the
              // structure is fetched for that context.
              dum.setGBOMContext(context, strContext);
              Map mapContextStructure = dum.getGBOMContextStructure(context);

          if(strFindNumber == null){
              strFindNumber = (String)mapContextStructure.get("attribute["+ConfigurationConstants.ATTRIBUTE_FIND_NUMBER +"]");
              }
          if(strComponentLocation == null){
              strComponentLocation = (String)mapContextStructure.get("attribute["+ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION +"]");
              }
          if(strReferenceDesignator == null){
              strReferenceDesignator = (String)mapContextStructure.get("attribute["+ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR +"]");
              }
          if(strUsage == null){
              strUsage = (String)mapContextStructure.get("attribute["+ConfigurationConstants.ATTRIBUTE_USAGE +"]");
              }
          if(strQuantity == null){
              strQuantity = (String)mapContextStructure.get("attribute["+ConfigurationConstants.ATTRIBUTE_QUANTITY +"]");
              }
          }
          returnMap.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, strFindNumber);
          returnMap.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, strComponentLocation);
          returnMap.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, strReferenceDesignator);
          returnMap.put(ConfigurationConstants.ATTRIBUTE_USAGE, strUsage);
          returnMap.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, strQuantity);

      }catch(Exception e){
          e.printStackTrace();
          throw new FrameworkException(e.getMessage());
          }
      return returnMap;
      }

	
	/**
	 * Builds the rows passed to updateFilterBinary. Row 0 is the configuration's own product and
	 * effectivity data. Each following row is one selected option, keyed by its select with the
	 * "from[...]" prefix stripped, and only options of a config option type that are neither
	 * dismissed nor incompatible are kept.
	 */
	public void constructPCBinary(Context context,String productConfigObjId) throws FrameworkException{

		String oidPattern = "from\\[.*\\]\\.torel\\..*";
		String oidPatternStripper = "from\\[.*\\]\\..*";
		try {

			DomainObject domPCObj = new DomainObject(productConfigObjId);

			StringList productSelects = new StringList();
			StringBuffer productConfigType = new StringBuffer();
			productConfigType.append("to[");
			productConfigType.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
			productConfigType.append("].from.type");
			productSelects.add(productConfigType.toString());

			StringBuffer productConfigPhyId = new StringBuffer();
			productConfigPhyId.append("to[");
			productConfigPhyId.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
			productConfigPhyId.append("].from.physicalid");
			productSelects.add(productConfigPhyId.toString());
			
			StringBuffer partSpecPhyId = new StringBuffer();
			partSpecPhyId.append("to[");
			partSpecPhyId.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
			partSpecPhyId.append("].from.to[");
			partSpecPhyId.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
			partSpecPhyId.append("].from.physicalid");
			productSelects.add(partSpecPhyId.toString());

			productSelects.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_CRITERIA+"].to.id");
			
			StringBuffer mainProdPhyId = new StringBuffer();
			mainProdPhyId.append("to[");
			mainProdPhyId.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
			mainProdPhyId.append("].from.to[");
			mainProdPhyId.append(PropertyUtil.getSchemaProperty("relationship_MainProduct"));
			mainProdPhyId.append("].from.physicalid");
			productSelects.add(mainProdPhyId.toString());
			
			productSelects.add("from[" + PropertyUtil.getSchemaProperty(context, "attribute_ConfigurationFilterCriteria") + "].to.id");
			productSelects.add("attribute[" + ConfigurationConstants.ATTRIBUTE_START_EFFECTIVITY + "]");
			productSelects.add("attribute[" + ConfigurationConstants.ATTRIBUTE_END_EFFECTIVITY + "]");
			productSelects.add("attribute[" + ConfigurationConstants.ATTRIBUTE_PRODUCTCONFIGURATION_PURPOSE + "]");
			productSelects.add("type.kindof["+ PropertyUtil.getSchemaProperty(context, "type_PartialConfiguration") + "]");
			
			StringBuffer strFeatureProdConfigType = new StringBuffer();
			strFeatureProdConfigType.append("to[");
			strFeatureProdConfigType.append(ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION);
			strFeatureProdConfigType.append("].from.type");
			productSelects.add(strFeatureProdConfigType.toString());
			
			StringBuffer strFeatureProdConfigPhyId = new StringBuffer();
			strFeatureProdConfigPhyId.append("to[");
			strFeatureProdConfigPhyId.append(ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION);
			strFeatureProdConfigPhyId.append("].from.physicalid");
			productSelects.add(strFeatureProdConfigPhyId.toString());
			
			Map prodSelectMap = domPCObj.getInfo(context, productSelects);
			
			String strProdConfigType = (String) prodSelectMap.get(productConfigType.toString());
			
			StringList attrConnectionSelects = new StringList(SELECT_SO_TOREL_PHYID);
			attrConnectionSelects.add(SELECT_SO_TOREL_ID);
			attrConnectionSelects.add(SELECT_SO_OBJECTID);
			attrConnectionSelects.add(SELECT_SO_TOREL_TOPHYID);
			attrConnectionSelects.add(SELECT_SO_TOREL_TONAME);
			attrConnectionSelects.add(SELECT_SO_TOREL_TOTYPE);
			attrConnectionSelects.add(SELECT_SO_TOREL_TOREVISION);
			attrConnectionSelects.add(SELECT_SO_TOREL_FROMPHYID);
		    attrConnectionSelects.add(SELECT_SO_TOREL_FROMNAME);
		    attrConnectionSelects.add(SELECT_SO_TOREL_FROMTYPE);
		    attrConnectionSelects.add(SELECT_SO_TOREL_FROMREVISION);
		    attrConnectionSelects.add(SELECT_SO_ATTR_CONFIG_SELECTION_STATUS);
		    
		    StringList strConnSelectNew = new StringList();		        	
			strConnSelectNew.add(SELECT_SO_TOREL_PHYID);
			strConnSelectNew.add(SELECT_SO_TOREL_ID);
			strConnSelectNew.add(SELECT_SO_OBJECTID);
			strConnSelectNew.add(SELECT_SO_TOREL_TOPHYID);
			strConnSelectNew.add(SELECT_SO_TOREL_TONAME);
			strConnSelectNew.add(SELECT_SO_TOREL_TOTYPE);
			strConnSelectNew.add(SELECT_SO_TOREL_TOREVISION);
			strConnSelectNew.add(SELECT_SO_TOREL_FROMPHYID);
		    strConnSelectNew.add(SELECT_SO_TOREL_FROMNAME);
		    strConnSelectNew.add(SELECT_SO_TOREL_FROMTYPE);
		    strConnSelectNew.add(SELECT_SO_TOREL_FROMREVISION);
		    strConnSelectNew.add(SELECT_SO_ATTR_CONFIG_SELECTION_STATUS);
		    Map attrConSelectMap = domPCObj.getInfo(context, attrConnectionSelects, strConnSelectNew);
	    	MapList relevantOptions = new MapList(); 
		    
			StringList relevantOptionIds = (StringList) attrConSelectMap.get(SELECT_SO_OBJECTID);

		    // Connection ids and statuses are reread per Selected Options connection. Entries
		    // whose torel.id is unset are skipped in both lists together, so the two lists drop
		    // the same entries.
		    if(attrConSelectMap.containsKey(SELECT_SO_TOREL_PHYID)){
	    		StringList updatedSelID = null;
	    		StringList connectionIds = new StringList();
	    		StringList arrRequestData = new StringList();
	    		String [] connectionOIDs = new String[relevantOptionIds.size()];
	    		arrRequestData.add("attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS + "]");
	    		arrRequestData.add("torel.id");
				
	    		//Read the selection status and the target connection of each selected option
				MapList options = DomainRelationship.getInfo(context, (String[]) relevantOptionIds.toArray(connectionOIDs), arrRequestData);
				if(options != null){
					updatedSelID = new StringList();
	        		// Rows are read by index, so this relies on the result holding one map per
	        		// requested id, in request order.
	        		for(int i =0; i < relevantOptionIds.size(); i ++){	
	        			Map optinsMap = (Map)options.get(i);
	        			if((String)optinsMap.get("torel.id") != null){
	        				connectionIds.add((String)optinsMap.get("torel.id"));
	        				updatedSelID.add((String)optinsMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS + "]"));
	        			}
	        		}
				}
	        	attrConSelectMap.put(SELECT_SO_TOREL_ID, connectionIds);
	        	attrConSelectMap.put(SELECT_SO_ATTR_CONFIG_SELECTION_STATUS, updatedSelID);	 
	        	// Removing the Selected Options id keeps it from matching the stripper pattern
	        	// below and becoming a second "id" column.
	        	attrConSelectMap.remove(SELECT_SO_OBJECTID);
		    }


		    if(attrConSelectMap != null && !attrConSelectMap.isEmpty() && attrConSelectMap.containsKey(SELECT_SO_TOREL_PHYID)){
				Set attributeSelectSet = attrConSelectMap.keySet();

		    	Map valueMap = new HashMap();
		    	
		    	// Connection ids are written first and skipped in the loop. The torel id key would
		    	// otherwise be written to the same "id[connection]" column again.
		    	createValueMapList("id[connection]", ConfigurationUtil.convertObjToStringList(context, attrConSelectMap.get(SELECT_SO_TOREL_ID)),
						relevantOptions);
		    	
			    
			    Iterator attributeSelectIterator = attributeSelectSet.iterator();
		    	while(attributeSelectIterator.hasNext()){
		    		String attr = (String)attributeSelectIterator.next();
		    		if(attr.equals(SELECT_SO_TOREL_ID))
		    			continue;

		    		// The torel pattern must be tested first. Every torel key also matches the
		    		// shorter stripper pattern and would otherwise keep "torel." in its column
		    		// name.
		    		if(attr.matches(oidPattern))
		    		{
		    			// Worked example: the key "from[R].torel.to.type" loses the prefix matched
		    			// by "from\\[.*\\]\\.torel\\." (the pattern without its trailing ".*") and
		    			// becomes the column "to.type". "from[R].torel.id" becomes "id", which is
		    			// renamed next.
		    			String strAttr = attr.replaceFirst(oidPattern.substring(0, oidPattern.length()-2), "");
		    			if(strAttr.equalsIgnoreCase("id"))
		    				strAttr = "id[connection]";

		    			createValueMapList(strAttr, ConfigurationUtil.convertObjToStringList(context, attrConSelectMap.get(attr)), relevantOptions);
		    		}
		    		else if(attr.matches(oidPatternStripper))
		    		{
		    			// Here "from[R].attribute[A]" becomes "attribute[A]", which is the key the
		    			// status filter below reads.
		    			String strAttr = attr.replaceFirst(oidPatternStripper.substring(0, oidPatternStripper.length()-2), "");
		    			
		    			createValueMapList(strAttr, ConfigurationUtil.convertObjToStringList(context, attrConSelectMap.get(attr)), relevantOptions);
		    		}
		    	}
		   
		    }
	    	

	    	for(Iterator itrMaps = relevantOptions.iterator(); itrMaps.hasNext();){
	    		Map aMap = (Map)itrMaps.next();
	    		// Rows whose target type is not a config option type are removed, including rows
	    		// with no "to.type".
	    		String connTo = (String)aMap.get("to.type");
	    		if((!getConfigOptionTypes(context).contains(connTo)))
		    		itrMaps.remove();
	    	}
	    	
	    	//Drop options that were dismissed or are incompatible
	    	for(Iterator itrMaps = relevantOptions.iterator(); itrMaps.hasNext();){
	    		Map aMap = (Map)itrMaps.next();
	    		String strStatus = (String)aMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS + "]");
	    		// contains() is called on the literal, so any status that is a substring of either
	    		// word matches. That includes an empty status, so rows with an empty status are
	    		// dropped too.
	    		if("Dismissed".contains(strStatus) || "Incompatible".contains(strStatus))
		    		itrMaps.remove();
	    	}
	    	
	    	// The product map is added after both filters so they can never remove it. From here
	    	// on the list is never empty.
	    	relevantOptions.add(0, prodSelectMap);
	    	
			if(!relevantOptions.isEmpty()){
				// The product id is taken from the Products relationship first, then Main Product,
				// then the model lookup. A list result counts only when it holds exactly one id.
				// If no id is found, the binary is left unchanged.
				String product_id = (String)prodSelectMap.get(partSpecPhyId.toString());
				if(product_id == null || product_id.isEmpty())
				{
					product_id = (String)prodSelectMap.get(mainProdPhyId.toString());
					if(product_id == null || product_id.isEmpty())
					{
						Object object = getModelPhysicalIdBasedOnProductConfiguration(context,productConfigObjId);
						if(object instanceof String)
							product_id = (String)object;
						else if(object instanceof StringList)
						{
							StringList tempList = (StringList)object;
							if(tempList.size() == 1)
								product_id = (String)tempList.get(0);
						}
					}
				}
				
				if(!ProductLineCommon.isNotNull(product_id))
					return;
				
				EffectivityFramework ef =  new EffectivityFramework();
				ef.updateFilterBinary(context,productConfigObjId, relevantOptions,product_id);
			}

		}catch (Exception e){
			// Only the message survives; the cause and its stack are dropped.
			throw new FrameworkException((e.getMessage()));
		}
	}

	

	/**
	 * This will generate Precise BOM.
	 * @param context
	 * @param strProductConfigId
	 * @return MapList - Precise BOM Information in form of MapList
	 * @throws Exception
	 */
	public MapList generatePreciseBOMForPC(Context context,
			String strProductConfigId) throws Exception {

		try{
			// The license is checked before any read or write takes place.
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[]{"ENO_CFE_TP"});
		}catch(MatrixException mep){
			throw new FrameworkException(mep);
		}
		// The message is read before the transaction starts so the catch block can use it.
		String strError = EnoviaResourceBundle.getProperty(context,
				"Configuration", "emxProduct.Error.PreciseBOMFailed", context
						.getSession().getLanguage());

		DomainObject pcDomObj = new DomainObject(strProductConfigId);

		MapList mlPreciseBOM = new MapList(); 
		try {
			// Both connection passes run in one update transaction. Any failure aborts all of them
			// and is rethrown as the localized message, without the cause.
			ContextUtil.startTransaction(context, true);
			StringList slSelects = new StringList();
			slSelects.add("attribute["
							+ PropertyUtil.getSchemaProperty(context,
									"attribute_FilterCompiledForm") + "]");
			slSelects.add("to[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.id");

			Map mapFilterData = pcDomObj.getInfo(context, slSelects);
			String strCompiledFormOfProdConfFilter = (String) mapFilterData.get("attribute["	+ PropertyUtil.getSchemaProperty(context, "attribute_FilterCompiledForm") + "]");
			
			String productId = (String)mapFilterData.get("to[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.id");
			//getLogicalStructure of Product Configuration.
			ProductConfiguration pc = new ProductConfiguration(strProductConfigId,"NONINTERACTIVE_MODE");
			
			MapList mlLogicalStructure = pc.getLogicalFeatureStructure(context,productId,false);
			//Connect Selected Options for Product Configuration.
			if(mlLogicalStructure.size() > 0){
				for(int i=0; i<mlLogicalStructure.size(); i++){

					String strLogicalConnId = (String)((Map)mlLogicalStructure.get(i)).get("id[connection]");
					ProductLineCommon plc = new ProductLineCommon(strLogicalConnId);
					plc.connectObject(context,new RelationshipType(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS), strProductConfigId, true);
				}
			}
			String strRelPatern = "";
			StringList slObjSel =new StringList();
			slObjSel.add(ProductLineConstants.TYPE_PART);
			MapList mlRawObjs = new MapList();

			//Get Active GBOM of each Logical Obj of Pr Conf under this Product Configuration.
			if(mlLogicalStructure.size() > 0){

				for(int i=0; i<mlLogicalStructure.size(); i++){

					Map mapLogicalOid = (Map)mlLogicalStructure.get(i);
					String strLogicalOid = (String)mapLogicalOid.get(DomainObject.SELECT_ID);
					LogicalFeature lfObj = new LogicalFeature(strLogicalOid);

					// Each logical feature's active GBOM is filtered by the configuration's
					// compiled filter.
					mlPreciseBOM.addAll(lfObj.getActiveGBOMStructure(context, "", strRelPatern, slObjSel, ConfigurationUtil.getBasicRelSelects(context) ,false, true,1,0,null,null,(short)0,strCompiledFormOfProdConfFilter));

				}
			}

			//getActive GBOM of Product under this Product Conf.
			LogicalFeature lfObjAncestor = new LogicalFeature(productId);
			
			// The product's own GBOM rows are appended after those of all logical features.
			mlPreciseBOM.addAll(lfObjAncestor.getActiveGBOMStructure(context, "", strRelPatern, slObjSel, ConfigurationUtil.getBasicRelSelects(context), false, true,1,0,null,null,(short)0,strCompiledFormOfProdConfFilter));

			StringList slUniqObjConn = new StringList();
			//Connect each unique GBOM connection as Precise BOM of the Product Configuration.
			for(int i=0; i<mlPreciseBOM.size(); i++){
				Map mapRawObjDetails = (Map)mlPreciseBOM.get(i);
				String strConnId =(String)mapRawObjDetails.get("id[connection]");

				// A GBOM connection reached from several features is connected only once. The
				// returned list still holds every duplicate row.
				if(!slUniqObjConn.contains(strConnId)){
					ProductLineCommon plc = new ProductLineCommon(strConnId);
					plc.connectObject(context, new RelationshipType(ConfigurationConstants.RELATIONSHIP_PRECISE_BOM), strProductConfigId, true);
					slUniqObjConn.add(strConnId);
				}

			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(strError);
		}

		return mlPreciseBOM;
	}


	/**
	 * Worked example: with isLevelInc, "1.2" becomes "1.2.1". Without it, "1.2" becomes "1.3" and
	 * "3" becomes "4". A null level gives "". A non-numeric last segment throws
	 * NumberFormatException.
	 */
	private String generatePartLevel(Context context,String strLevel,boolean isLevelInc){

		String strPartLevel = "";
		String strToken = "";
		int currentToken = 0;

		if(strLevel == null){
			return strPartLevel;
		}	

		if(isLevelInc == true){
			strPartLevel = strLevel + ".1";
		}else{

			if(strLevel.contains(".")){
				int iLSTIDotIndex = strLevel.lastIndexOf(".");
				strPartLevel = strLevel.substring(0, iLSTIDotIndex+1) + (Integer.toString(Integer.valueOf((strLevel.substring(iLSTIDotIndex+1))) + 1));
			}
			else{
				strPartLevel = Integer.toString(Integer.valueOf(strLevel)+1);
			}
		}

		return strPartLevel;
	}

	/*
	 * Returns true for a Product Configuration or for an object that has configuration structures,
	 * else it will throw FrameworkException
	 */
	public boolean hasConfigurationFeatures(Context context,String strProductConfigId) throws FrameworkException{
		boolean bResult = false;
		try{
			DomainObject dbObj = DomainObject.newInstance(context, strProductConfigId);
			String strObjType = dbObj.getInfo(context, DomainObject.SELECT_TYPE);
			if(ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION.equalsIgnoreCase(strObjType)){
				bResult = true;
			}else{
			String strPLCRel = "from[" + ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "]";

			StringBuffer sbResult = new StringBuffer();
			sbResult.append(MqlUtil.mqlCommand(context, "print bus $1 select $2  dump $3", new String[]{strProductConfigId,strPLCRel,"|"}));

			String strCOid = sbResult.toString();
			// The dumped select value is compared ignoring case.
			if("False".equalsIgnoreCase(strCOid)){
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context,
						"Configuration", "emxProduct.Alert.NoConfigurationFeaturess", context
								.getSession().getLanguage()));
			}
			bResult = true;
			}
		}catch(Exception e){
			throw new FrameworkException((e.getMessage()));
		}
		return bResult;
	}

    
    public String getSolverType()
    {
    	return _solverType;
    }


	public String getCachedXML() {
		return cachedXML;
	}


	public void setCachedXML(String cachedXML) {
		this.cachedXML = cachedXML;
	}


	/**
	 * The live map is returned; changes made by callers affect this object.
	 */
	public Map<String, String> getUserSelectedIdStatusMap() {
		return userSelectedIdStatusMap;
	}


	/**
	 * The caller's map is stored as given, without a copy.
	 */
	public void setUserSelectedIdsList(Map userSelectedIdStatusMap) {
		this.userSelectedIdStatusMap = userSelectedIdStatusMap;
	}


	public void updateSelectionStatusXML(Context context, String selectedItemId,
			String selectionstatus, boolean timerpatch) throws FrameworkException {
	}


	public boolean checkRequiredSelectionsDone(Context context, String relId,
			StringList selectedObjects, StringList rejectedObjects)
			throws Exception {
		return false;
	}

    public String updateKeyInValue(String key, String value) throws Exception{
        return "";
    }

    
	public boolean applyDesignRules(Context context) throws MatrixException {
        return true;
	}

    
    public String getExcluedOIDs(Context context, String oids)throws FrameworkException {
        return new String();
    }


    public Map getOptionPhysicalIds(Context context, String relId, String categoryOrOption, boolean binaryMatch) throws Exception {
        return new HashMap();
    }


	public Set<String> getCriterianIdsToSolve(Context context, String configStructId) throws Exception {
        return new LinkedHashSet();
    }


    public String getPhysicalId(Context context,String oid, String strAttrId) throws Exception{
        return "";
    }


    public String getConfigurationStatus(Context context,String relId, String strAttrId) throws Exception{
        return "";
    }


	/**
	 * The map is built lazily from the configuration map and then the logical map, so a logical
	 * entry wins on a shared key. It is not rebuilt while it is non-empty, so it must be cleared
	 * after either source changes.
	 */
	private Map getAllFeaturesRelIdMap(Context context)	{
		if(_allfeaturesRelIdMap == null) {
			_allfeaturesRelIdMap = new HashMap();
		}

		if(_allfeaturesRelIdMap.isEmpty()){
			_allfeaturesRelIdMap.putAll(_configurationRelIdMap);
			_allfeaturesRelIdMap.putAll(_logicalRelIdMap);
		}

		return _allfeaturesRelIdMap;
	}


	/**
	 * This also empties _selectedFeatures, so both are reset together.
	 */
	private void clearAllFeaturesRelIdMap(Context context)	{
		_allfeaturesRelIdMap.clear();
		_selectedFeatures.clear();
	}

	//Query Logical Feature Structure via GBOM
	public MapList getLogicalFeatureGBOMStructure(Context context, String strConfigObj, boolean doCheckStatus) throws Exception {

		StringBuffer sb = new StringBuffer();
		sb.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
		StringBuffer objTypes = new StringBuffer();
		objTypes.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
		objTypes.append(",");
		objTypes.append(ConfigurationConstants.TYPE_PRODUCTS);
		DomainObject dom = DomainObject.newInstance(context,strConfigObj);
		
		// Product variants take a separate path, and doCheckStatus is used only on that path.
		if(dom.isKindOf(context, ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
			return getLogicalFeatureStructureForProductVariant(context,strConfigObj,doCheckStatus);
		}
		StringList strLisObjectSelect = getObjAttributeListForLogical();
		strLisObjectSelect.add("from[" + ConfigurationConstants.RELATIONSHIP_GBOM + "].to.name");
		strLisObjectSelect.add("from[" + ConfigurationConstants.RELATIONSHIP_GBOM + "].to.id");
		StringList strListRelSelect = new StringList("id[connection]");
	    strListRelSelect.add("type[connection]");
		// The configuration's compiled filter is passed to the expansion below.
		String strCompiledFormOfProdConfFilter = getInfo(context,ConfigurationConstants.SELECT_ATTRIBUTE_FILTER_COMPILED_FORM);
	    MapList mapListF ;
	    MapList mapListObjectExpansion = new MapList();
	    MapList mapListObjectExpansion1 = new MapList();
	    mapListF = new MapList();
	    new MapList();
	    ConfigurationUtil confUtil = new ConfigurationUtil(dom);
	    mapListObjectExpansion.addAll(confUtil.getObjectStructure(context, objTypes.toString(), sb.toString(), strLisObjectSelect, strListRelSelect, false, true, 0, 0, null, null, (short)-1,strCompiledFormOfProdConfFilter));
	    return mapListObjectExpansion;

	}


  /**
   * Returns one map per selected feature found under parentObjectId, holding physicalid, name,
   * selection status and a "children" list of option maps with the same three keys. Selections are
   * read from objectId. Any failure is rethrown as a FrameworkException carrying only the original
   * message.
   */
  public static MapList getPCCriteriaStructure(Context context, String objectId, String parentObjectId)
      throws Exception {
    MapList retList = new MapList();
    Map mSelectedOptions = new HashMap();

    String typeConfigurationFeature = "";
    String typeConfigurationOption = "";
    String relProductConfiguration = "";
    String relSelectedOptions = "";
    String relConfigurationStructures = "";
    String attrConfigurationSelectionStatus = "";
    String strChildrenKey = "children";

    Object objContext = null;
    relProductConfiguration = PropertyUtil.getSchemaProperty(context, "relationship_ProductConfiguration");
    typeConfigurationFeature = PropertyUtil.getSchemaProperty(context, "type_ConfigurationFeature");
    typeConfigurationOption = PropertyUtil.getSchemaProperty(context, "type_ConfigurationOption");
    relSelectedOptions = PropertyUtil.getSchemaProperty(context, "relationship_SelectedOptions");
    relConfigurationStructures = PropertyUtil.getSchemaProperty(context, "relationship_CONFIGURATIONSTRUCTURES");
    attrConfigurationSelectionStatus = PropertyUtil.getSchemaProperty(context, "attribute_ConfigurationSelectionStatus");

    StringList typesSL = ProductLineUtil.getChildrenTypes(context, typeConfigurationFeature);
    // getChildrenTypes lists only subtypes, so the base type is added to let objects of the exact
    // type match as well.
    typesSL.add(typeConfigurationFeature);

    StringList relatedTypesSL = ProductLineUtil.getChildrenTypes(context, typeConfigurationOption);
    relatedTypesSL.add(typeConfigurationOption);
    StringList stringListObjSelects = new StringList(3);
    stringListObjSelects.add("physicalid");
    stringListObjSelects.add("type");
    stringListObjSelects.add("name");

    StringList stringListRelSelects = new StringList(1);
    stringListRelSelects.add("physicalid[connection]");

    StringBuilder objectSelectBuffer = new StringBuilder();
    StringBuilder relationshipSelectBuffer = new StringBuilder();
    relationshipSelectBuffer.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
    objectSelectBuffer.append(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);

    // Expand all levels (till leaf entities)
    int intRecurseToLevel = 0;

    int intLimit = 0;

    try {

      DomainObject dObj = new DomainObject(objectId);

      StringList listSlAttr = new StringList(3);
      listSlAttr.add("to[" + relProductConfiguration + "].from.physicalid");

      listSlAttr.add("from[" + relSelectedOptions + "|torel.type.kindof["+relConfigurationStructures+"]==TRUE].torel.to.physicalid");
      listSlAttr.add("from[" + relSelectedOptions + "|torel.type.kindof["+relConfigurationStructures+"]==TRUE].attribute["+ attrConfigurationSelectionStatus+
      		"]");
     
      
      BusinessObjectWithSelect bwsCfgStruct = dObj.select(context, listSlAttr);
      bwsCfgStruct.getSelectDataList("to[" + relProductConfiguration + "].from.physicalid");
      StringList slSelectedOptList = bwsCfgStruct.getSelectDataList("from[" + relSelectedOptions + "].torel.to.physicalid");
      StringList slSelectionStatusList =  bwsCfgStruct.getSelectDataList("from[" + relSelectedOptions + "].attribute["+ 
    		  attrConfigurationSelectionStatus + "]");
      int iOCount = 0;
      if (null != slSelectedOptList && slSelectedOptList.size() > 0) {
        iOCount = slSelectedOptList.size();
        
        // set the selection status in Map for Options
        for (int i = 0; i < iOCount; i++) {
        	// Ids and statuses are paired by position, so both select lists must come back in the
        	// same order. If an id repeats, the later status wins.
        	mSelectedOptions.put((String)slSelectedOptList.get(i), (String)slSelectionStatusList.get(i));
	    }
        
      }

      Map m = null;
      
      String strRelWhere = "";
      
      MapList objList = new DomainObject(parentObjectId)
      .getRelatedObjects(
          context,
          relationshipSelectBuffer
              .toString(),
          objectSelectBuffer
              .toString(),
          stringListObjSelects,
          stringListRelSelects,
          false,
          true,
          (short)intRecurseToLevel,
          null,
          null,
          (short)intLimit, true, false,(short)1000, null, null,null, "", strRelWhere, (short) 0);

	  if(null != objList) {
	     for( int k = 0 ; k < objList.size(); k++ ) {
		      
		      m = (Map) objList.get(k);        
		      
		      // Rows of other types are skipped here, and the option scan below handles option
		      // rows.
		      if (typesSL.contains((String) m.get("type"))){
		    	  Map structureMap = new HashMap();
		    	  String id = (String)m.get("physicalid");
		          // Only ids present in the selection map are kept, so a feature or option that
		          // was never selected (or has no status) is left out of the result.
		          if(null != mSelectedOptions.get(id)){ 
		        	  structureMap.put("physicalid", id);
		        	  structureMap.put("name", (String) m.get("name"));
		        	  structureMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS, (String)mSelectedOptions.get(id));
		        	  
		        	  ArrayList <HashMap> al = new ArrayList<HashMap>();
		        	  structureMap.put(strChildrenKey, al);
		        	  retList.add(structureMap);
		          }
			     
				 // the options of the feature follow it directly in the expanded list
				 for(int j = k+1; j < objList.size(); j++ ) {
				     m = (Map) objList.get(j);      
					 if (!relatedTypesSL.contains((String) m.get("type"))){
						 // resume the outer loop on this row
						 k = j - 1;
						 break;
					 }
					 id = (String)m.get("physicalid");
					 if(null != mSelectedOptions.get(id)){
						 ArrayList al = (ArrayList)structureMap.get(strChildrenKey);
						 Map m1 = new HashMap();
						 m1.put("physicalid", id);
						 m1.put("name", (String) m.get("name"));
						 m1.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS, (String)mSelectedOptions.get(id));
						 al.add(m1);
					 }
					 // last row reached: the outer loop ends as well
					 if( j ==  objList.size() - 1 ){
						 // With k = j the outer k++ moves past the end, so rows already consumed
						 // as options are not scanned again. Example: 5 rows with a feature at 0
						 // and options at 1 to 4 end with k = 4, then 5.
						 k = j;
					 }
				 }
		      }
	     }
	  }
      return retList;
    } catch (Exception ex) {
      throw new FrameworkException(ex.getMessage());
    }
  }

  
  /*
   * helper method to generate the filter expression xml string.
   * @param context - the context data.
   * @param contextData - Map holding the maps "PCDetails", "ContextModel", "ContextModelVersion",
   *                      "ManufPlan", "Milestone" and "ContextDate".
   * @param retList - the features with their selected options and selection status.
   * @return String - in the form of an XML.
   * @throws Exception if the operation fails.
   */
  private static String generateFilterExpressionXML(Context context, Map<String, Map<String,String>> contextData,
		  MapList retList) throws Exception {
	  
	  String xmlSpecNameSpace		= "urn:com:lanvebex:config";
	  String xmlSpecSchemaLocation	= "urn:com:lanvebex:config CfgFilterExpression.xsd";
	  String xmlSchemaInstanceUrl	= "http://www.w3.org/2001/XMLSchema-instance";
	  
	  String strField = PropertyUtil.getSchemaProperty(context, "attribute_SelectionMode");
	  String namespaceSep = "";
	  // contextData must hold "PCDetails", "ContextModel", "ContextModelVersion" and
	  // "ContextDate". A missing one fails with a NullPointerException. "ManufPlan" and
	  // "Milestone" may be absent or empty.
	  String strSelectionMode = contextData.get("PCDetails").get(strField);
	  
	  String selectionModeText;
	  // Only "Build" maps to "Strict". Every other mode, null included, gives "150%".
	  if("Build".equalsIgnoreCase(strSelectionMode))
		  selectionModeText ="Strict";
	  else
		  selectionModeText ="150%";
	  
	  
	DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	StringWriter sw = new StringWriter();
		
	try {
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		org.w3c.dom.Document doc = dBuilder.newDocument();
		
		// create attributes for the root elements
		org.w3c.dom.Element rootElement = doc.createElement("CfgFilterExpression");
		doc.appendChild(rootElement);
		
		// The document is built without namespace awareness, so the namespace and schema location
		// are written as plain attributes that the serializer copies as they are.
		Attr attr = doc.createAttribute("xmlns");
		attr.setValue(xmlSpecNameSpace);
		rootElement.setAttributeNode(attr);
		
		attr = doc.createAttribute("xmlns:xsi");
		attr.setValue(xmlSchemaInstanceUrl);
		rootElement.setAttributeNode(attr);
		
		attr = doc.createAttribute("xsi:schemaLocation");
		attr.setValue(xmlSpecSchemaLocation);
		rootElement.setAttributeNode(attr);
		
		org.w3c.dom.Element filterSelection = doc.createElement("FilterSelection");
		rootElement.appendChild(filterSelection);
		
		attr = doc.createAttribute("SelectionMode");
		attr.setValue(selectionModeText);
		filterSelection.setAttributeNode(attr);
		
		org.w3c.dom.Element context1 = doc.createElement("Context");
		filterSelection.appendChild(context1);
		
		attr = doc.createAttribute("HolderName");
		attr.setValue(contextData.get("ContextModel").get("name"));
		context1.setAttributeNode(attr);
		
		attr = doc.createAttribute("HolderType");
		attr.setValue("Model");
		context1.setAttributeNode(attr);
		
		boolean bIsFeatureAdded = false;
		boolean bIsNOTFeatureAdded = false;
		
		Iterator fItr = retList.iterator();
		
		org.w3c.dom.Element notElement =null;
		org.w3c.dom.Element childFeature = null;
		while(fItr.hasNext()){
			Map featureMap = (Map) fItr.next();
			
			bIsFeatureAdded = false;
			bIsNOTFeatureAdded = false;
			ArrayList al = (ArrayList)featureMap.get("children");
			
			// create feature element and its attributes
			org.w3c.dom.Element feature = doc.createElement("Feature");
			
			attr = doc.createAttribute("Name");
			attr.setValue((String)featureMap.get("name"));
			feature.setAttributeNode(attr);
			
			attr = doc.createAttribute("Type");
			attr.setValue("ConfigFeature");
			feature.setAttributeNode(attr);
			
			String strFlagType = "";
			
			// A feature is appended to the document only when at least one option matches, so a
			// feature with no qualifying option leaves no trace in the output.
			if(null != al && al.size() > 0 ){
				
				Iterator cItr = al.iterator();
				while(cItr.hasNext()){
					Map optionMap = (Map)cItr.next();
					strFlagType = (String)optionMap
							.get(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS);
					
					// In Refine mode a Dismissed option places its feature inside a NOT element.
					// Once that NOT exists for the feature, later Chosen options are ignored.
					// Which parent the feature lands under is settled by the first option that
					// attaches it.
					if("Refine".equalsIgnoreCase(strSelectionMode)){
						if ("Dismissed".equalsIgnoreCase(strFlagType)){
							if (!bIsNOTFeatureAdded) {
								notElement = doc.createElement("NOT");
								context1.appendChild(notElement);
								bIsNOTFeatureAdded = true;
								
								// for the first dismissed feature append the feature object to the NOT element
								if (!bIsFeatureAdded){
									notElement.appendChild(feature);
									bIsFeatureAdded = true;
								}
							}
							
							childFeature = doc.createElement("Feature");
							feature.appendChild(childFeature);
							
							attr = doc.createAttribute("Name");
							attr.setValue((String)optionMap.get("name"));
							childFeature.setAttributeNode(attr);
							
							attr = doc.createAttribute("Type");
							attr.setValue("ConfigFeature");
							childFeature.setAttributeNode(attr);
							
						} else if ("Chosen".equalsIgnoreCase(strFlagType) && 
								!bIsNOTFeatureAdded){
								{
									if (!bIsFeatureAdded){
										context1.appendChild(feature);
										bIsFeatureAdded = true;
									}
									
									childFeature = doc.createElement("Feature");
									feature.appendChild(childFeature);
									
									attr = doc.createAttribute("Name");
									attr.setValue((String)optionMap.get("name"));
									childFeature.setAttributeNode(attr);
									
									attr = doc.createAttribute("Type");
									attr.setValue("ConfigFeature");
									childFeature.setAttributeNode(attr);
								}
						}
					} else {
							// Outside Refine, options are written only in Build mode and only when
							// Required, Default or Chosen. Under any other mode no Feature element
							// is emitted.
							if (("Required".equalsIgnoreCase(strFlagType) ||
									"Default".equalsIgnoreCase(strFlagType) ||
									"Chosen".equalsIgnoreCase(strFlagType)) &&
									 "Build".equalsIgnoreCase(strSelectionMode)){
								
								if (!bIsFeatureAdded){
									context1.appendChild(feature);
									bIsFeatureAdded = true;
								}
								
								childFeature = doc.createElement("Feature");
								feature.appendChild(childFeature);
								
								attr = doc.createAttribute("Name");
								attr.setValue((String)optionMap.get("name"));
								childFeature.setAttributeNode(attr);
								
								attr = doc.createAttribute("Type");
								attr.setValue("ConfigFeature");
								childFeature.setAttributeNode(attr);
								
							}
						}
					}
			}
		}
						
			// build all the TreeSeries Elements
			org.w3c.dom.Element treeSeriesModel = doc.createElement("TreeSeries");
			context1.appendChild(treeSeriesModel);
			
			attr = doc.createAttribute("Name");
			attr.setValue(contextData.get("ContextModel").get("name"));
			treeSeriesModel.setAttributeNode(attr);
			
			attr = doc.createAttribute("Type");
			attr.setValue("ProductState");
			treeSeriesModel.setAttributeNode(attr);
			
			org.w3c.dom.Element singleModel = doc.createElement("Single");
			treeSeriesModel.appendChild(singleModel);
			
			attr = doc.createAttribute("Name");
			attr.setValue(contextData.get("ContextModelVersion").get("name"));
			singleModel.setAttributeNode(attr);
			
			attr = doc.createAttribute("Revision");
			attr.setValue(contextData.get("ContextModelVersion").get("revision"));
			singleModel.setAttributeNode(attr);
			
			
			//Manufacturing Plan building
			Map mLocalManufPlan = contextData.get("ManufPlan");
			// The manufacturing plan series is written only for a non-empty map, and its root is
			// always marked as not excluded.
			if ( null != mLocalManufPlan && (!mLocalManufPlan.isEmpty()) ) {
				
				org.w3c.dom.Element treeSeriesMPlan = doc.createElement("TreeSeries");
				context1.appendChild(treeSeriesMPlan);
				
				attr = doc.createAttribute("Name");
				attr.setValue(contextData.get("ContextModel").get("name"));
				treeSeriesMPlan.setAttributeNode(attr);
				
				attr = doc.createAttribute("Type");
				attr.setValue("ManufPlan");
				treeSeriesMPlan.setAttributeNode(attr);
				
				org.w3c.dom.Element treeManufPlan = doc.createElement("Tree");
				treeSeriesMPlan.appendChild(treeManufPlan);
				
				org.w3c.dom.Element treeMPlanRoot = doc.createElement("Root");
				treeManufPlan.appendChild(treeMPlanRoot);
				
				attr = doc.createAttribute("Name");
				attr.setValue(contextData.get("ManufPlan").get("name"));
				treeMPlanRoot.setAttributeNode(attr);
				
				attr = doc.createAttribute("Revision");
				attr.setValue(contextData.get("ManufPlan").get("revision"));
				treeMPlanRoot.setAttributeNode(attr);
				
				attr = doc.createAttribute("IsExcluded");
				attr.setValue("false");
				treeMPlanRoot.setAttributeNode(attr);
			}
			
			
			
			
			
			// milestone user data
			Map mLocalMilestones = contextData.get("Milestone");
			if ( null != mLocalMilestones  && (!mLocalMilestones.isEmpty()) ) {
				
				org.w3c.dom.Element milestones = doc.createElement("MilestonesTrack");
				context1.appendChild(milestones);
				
				attr = doc.createAttribute("Discipline");
				attr.setValue((String)mLocalMilestones.get("discipline"));
				milestones.setAttributeNode(attr);
				
				attr = doc.createAttribute("Name");
				attr.setValue((String)mLocalMilestones.get("name"));
				milestones.setAttributeNode(attr);
				
				String msFromStr = (String)mLocalMilestones.get("from");
				String msToStr   = (String)mLocalMilestones.get("to");
				
				// With no start milestone but an end milestone, a single milestone is written.
				// Example: from "" and to "M3" gives Single Name="M3". Every other case writes a
				// Tree whose Root is "from" and whose Leaf "to" is marked excluded.
				if (( null == msFromStr || msFromStr.length() < 1 ) && ( null != msToStr	&& msToStr.length() > 0 )) {
					org.w3c.dom.Element milestoneRange1 = doc.createElement("Single");
					milestones.appendChild(milestoneRange1);
					
					attr = doc.createAttribute("Name");
					attr.setValue((String)mLocalMilestones.get("to"));
					milestoneRange1.setAttributeNode(attr);
					
				} else {
					org.w3c.dom.Element milestoneRange2 = doc.createElement("Tree");
					milestones.appendChild(milestoneRange2);
					
					org.w3c.dom.Element treeCriteriaRoot = doc.createElement("Root");
					milestoneRange2.appendChild(treeCriteriaRoot);
					
					attr = doc.createAttribute("Name");
					attr.setValue((String)mLocalMilestones.get("from"));
					treeCriteriaRoot.setAttributeNode(attr);
					
					org.w3c.dom.Element treeCriteriaLeaf = doc.createElement("Leaf");
					milestoneRange2.appendChild(treeCriteriaLeaf);
					
					attr = doc.createAttribute("Name");
					attr.setValue((String)mLocalMilestones.get("to"));
					treeCriteriaLeaf.setAttributeNode(attr);
					
					attr = doc.createAttribute("IsExcluded");
					attr.setValue("true");
					treeCriteriaLeaf.setAttributeNode(attr);
					
				}
				
			}
			
			
			// Build Date part
			org.w3c.dom.Element dateRange1 = doc.createElement("Date");
			context1.appendChild(dateRange1);
			
			org.w3c.dom.Element dateRange2 = doc.createElement("Interval");
			dateRange1.appendChild(dateRange2);
			
			Map dateFromTo = contextData.get("ContextDate");
			
			// From and To are written only when their keys exist, so the Interval element may end
			// up empty.
			if(dateFromTo.containsKey("from") ){
				org.w3c.dom.Element from = doc.createElement("From");
				dateRange2.appendChild(from);
				
				attr = doc.createAttribute("Value");
				attr.setValue((String)dateFromTo.get("from"));
				from.setAttributeNode(attr);
			}
			
			if(dateFromTo.containsKey("to") ){
				org.w3c.dom.Element from = doc.createElement("To");
				dateRange2.appendChild(from);
				
				attr = doc.createAttribute("Value");
				attr.setValue((String)dateFromTo.get("to"));
				from.setAttributeNode(attr);
			}
			
			
			// serialize the document into the string writer
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			
			StreamResult result = new StreamResult(sw);
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
			

	} catch (Exception ex) {
		// The original exception is kept as the cause.
		throw new FrameworkException(ex);
	}
	

      return sw.toString();
  }

	
	/**
	 * Extracts context model, context model version, manufacturing plan, milestone and
	 * effectivity information from the product configuration
	 */
	public static Map getPCContextDetails(Context context, String objectId) throws Exception
	{
		// Contextual data variables
		String strModelName = "";
		String strModelID = "";
		String strModelVersionID = "";
		String strModelVersionName = "";
		String strModelVersionRevision = "";
		
		Map<String, Map> contextDetails = new HashMap<String, Map>();
		Map<String, String> delDetails =  new HashMap<String, String>();
		Map<String, String> milestoneDetails =  new HashMap<String, String>();

		String RELATIONSHIP_PRODUCT_CONFIGURATION =  PropertyUtil.getSchemaProperty(context, "relationship_ProductConfiguration");
		String TYPE_PRODUCT_VARIANT = PropertyUtil.getSchemaProperty(context, "type_ProductVariant");
		String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty(context, "type_Products");
		String RELATIONSHIP_PRODUCTS = PropertyUtil.getSchemaProperty(context, "relationship_Products");
		String RELATIONSHIP_MAIN_PRODUCT = PropertyUtil.getSchemaProperty(context, "relationship_MainProduct");
		String RELATIONSHIP_PRODUCT_VERSION = PropertyUtil.getSchemaProperty(context,"relationship_ProductVersion");
		String TYPE_LOGICAL_FEATURE = PropertyUtil.getSchemaProperty(context, "type_LogicalFeature");
		String RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION = PropertyUtil.getSchemaProperty(context, "relationship_FeatureProductConfiguration");
		String RELATIONSHIP_CONFIGURATION_CRITERIA = PropertyUtil.getSchemaProperty(context, "relationship_ConfigurationCriteria");
		String RELATIONSHIP_CONFIGURATION_FILTER_CRITERIA = PropertyUtil.getSchemaProperty(context, "relationship_ConfigurationFilterCriteria");
		String ATTRIBUTE_START_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty(context, "attribute_StartEffectivity");
		String ATTRIBUTE_END_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty(context, "attribute_EndEffectivity");
		String ATTRIBUTE_PRODUCT_CONFIGURATION_PURPOSE = PropertyUtil.getSchemaProperty(context, "attribute_ProductConfigurationPurpose");
		String ATTRIBUTE_SELECTION_MODE = PropertyUtil.getSchemaProperty(context, "attribute_SelectionMode");

		String RELATIONSHIP_SERIES_MASTER = PropertyUtil.getSchemaProperty(context, "relationship_SeriesMaster");
		String RELATIONSHIP_MANAGED_ROOT = PropertyUtil.getSchemaProperty(context, "relationship_ManagedRoot");	
		String ATTRIBUTE_MILESTONE_NAME = PropertyUtil.getSchemaProperty(context, "attribute_MilestoneDiscipline");
		String RELATIONSHIP_FIRST_CONFIGURATION_ITEM = PropertyUtil.getSchemaProperty(context, "relationship_FirstConfigurationItem");
		String RELATIONSHIP_CONFIGURATION_ITEM = PropertyUtil.getSchemaProperty(context, "relationship_ConfigurationItem");
		
		
		String sProductId = "to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_PRODUCTS+"].from.physicalid";
		String sProductName="to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_PRODUCTS+"].from.name";
		String sProductIdMain = "to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_MAIN_PRODUCT+"].from.physicalid";
		String sProductNameMain="to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_MAIN_PRODUCT+"].from.name";

		String sProductVersionId="to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_PRODUCTS+"].from.physicalid";
		String sProductVersionName="to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_PRODUCTS+"].from.name";
		String sProductVersionIdMain="to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_MAIN_PRODUCT+"].from.physicalid";
		String sProductVersionNameMain="to["+RELATIONSHIP_PRODUCT_VERSION+"].from.to["+RELATIONSHIP_MAIN_PRODUCT+"].from.name";

		String sProductConfigurationId="to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_PRODUCTS+"].from.physicalid";
		String sProductConfigurationName="to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_PRODUCTS+"].from.name";
		String sProductConfigurationIdMain="to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_MAIN_PRODUCT+"].from.physicalid";
		String sProductConfigurationNameMain="to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.to["+RELATIONSHIP_MAIN_PRODUCT+"].from.name";
		
		String sProductSeriesName="to["+RELATIONSHIP_SERIES_MASTER+"].from.from["+RELATIONSHIP_MANAGED_ROOT+"].to.name";
		String sProductSeriesId="to["+RELATIONSHIP_SERIES_MASTER+"].from.from["+RELATIONSHIP_MANAGED_ROOT+"].to.physicalid";
		String sProductSeriesRevision="to["+RELATIONSHIP_SERIES_MASTER+"].from.from["+RELATIONSHIP_MANAGED_ROOT+"].to.revision";
		String sCriteriaID = "to["+RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.from["+RELATIONSHIP_CONFIGURATION_CRITERIA+"].to.id";


		try {DomainObject pcInstance = new DomainObject(objectId);
		StringList strlistSelect = new StringList();
		strlistSelect.add(sProductConfigurationId);
		strlistSelect.add(sProductConfigurationName);
		strlistSelect.add(sProductConfigurationIdMain);
		strlistSelect.add(sProductConfigurationNameMain);
		strlistSelect.add("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.type");		
		strlistSelect.add("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.physicalid");
		strlistSelect.add("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.name");
		strlistSelect.add("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.revision");
		strlistSelect.add("from["+ RELATIONSHIP_CONFIGURATION_FILTER_CRITERIA + "].to.id");
		strlistSelect.add("attribute["+ ATTRIBUTE_START_EFFECTIVITY_DATE + "]");
		strlistSelect.add("attribute["+ ATTRIBUTE_END_EFFECTIVITY_DATE + "]");
		strlistSelect.add("attribute["+ ATTRIBUTE_PRODUCT_CONFIGURATION_PURPOSE + "]");
		strlistSelect.add("attribute["+ ATTRIBUTE_SELECTION_MODE + "]");
		strlistSelect.add(sCriteriaID);
		strlistSelect.add("from["+ RELATIONSHIP_CONFIGURATION_FILTER_CRITERIA + "].to.id");
		Map map = pcInstance.getInfo(context, strlistSelect);
		String strParentType = (String) map.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.type");
		String sParentId = (String) map.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.physicalid");
		String sStartDate = (String) map.get("attribute["+ ATTRIBUTE_START_EFFECTIVITY_DATE + "]");
		String sEndDate = (String) map.get("attribute["+ ATTRIBUTE_END_EFFECTIVITY_DATE + "]");
		String sPCPurpose = (String) map.get("attribute["+ ATTRIBUTE_PRODUCT_CONFIGURATION_PURPOSE + "]");
		String sSelectionMode = (String) map.get("attribute["+ ATTRIBUTE_SELECTION_MODE + "]");
		String sFilterCriteriaId = (String) map.get("from["+ RELATIONSHIP_CONFIGURATION_FILTER_CRITERIA + "].to.id");

		
		// The parent's type decides the path to the model. A Product Variant parent hangs below a
		// Product Version. A Logical Feature parent is joined to its product through Feature
		// Product Configuration. Any other parent is itself taken as the model version.
		if (mxType.isOfParentType(context, strParentType, TYPE_PRODUCT_VARIANT)){
			StringList strlist = new StringList(3);
			strlist.add(sProductId);
			strlist.add(sProductName);
			strlist.add(sProductIdMain);
			strlist.add(sProductNameMain);
			strlist.add("to[" + RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.to["+RELATIONSHIP_PRODUCT_VERSION + "].from.physicalid");
			strlist.add("to[" + RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.to["+RELATIONSHIP_PRODUCT_VERSION + "].from.name");
			strlist.add("to[" + RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.to["+RELATIONSHIP_PRODUCT_VERSION + "].from.revision");
			Map getinfo = pcInstance.getInfo(context, strlist);
			strModelID = (String) getinfo.get(sProductId);
			strModelName=(String) getinfo.get(sProductName); 
			// The model is reached through either the Products or the Main Product relationship.
			// When the Products path yields no id, both id and name are re-read from the Main
			// Product path, so the two always come from the same relationship.
			if(null == strModelID || strModelID.isEmpty()){
				strModelID = (String) getinfo.get(sProductIdMain);
				strModelName=(String) getinfo.get(sProductNameMain);
			}
			strModelVersionName = (String) getinfo.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.to["+RELATIONSHIP_PRODUCT_VERSION + "].from.name");
			strModelVersionID = (String) getinfo.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.to["+RELATIONSHIP_PRODUCT_VERSION + "].from.physicalid");
			strModelVersionRevision = (String) getinfo.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.to["+RELATIONSHIP_PRODUCT_VERSION + "].from.revision");
		}
		else if(mxType.isOfParentType(context, strParentType, TYPE_LOGICAL_FEATURE)){
			StringList strlist = new StringList(10);
			strlist.add("to[" + RELATIONSHIP_PRODUCTS + "].from.physicalid");
			strlist.add("to[" + RELATIONSHIP_PRODUCTS + "].from.name");
			strlist.add(sProductVersionId);
			strlist.add(sProductVersionName);
			strlist.add(sProductVersionIdMain);
			strlist.add(sProductVersionNameMain);
			strlist.add("to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.physicalid");
			strlist.add("to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.name");
			strlist.add("to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.revision");
			strlist.add("physicalid");
			strlist.add("type");
			strlist.add("revision");
			strlist.add("name");
			StringBuffer sbTypePattern = new StringBuffer();
			sbTypePattern.append(TYPE_PRODUCTS);
			StringBuffer sbRelPattern = new StringBuffer();
			sbRelPattern.append(RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION);
			// This walks one level in the to-direction over Feature Product Configuration,
			// restricted to type Products. Only the first returned entry is used, and the shown
			// call sets no sort order.
			MapList mapList = pcInstance.getRelatedObjects(context,
					sbRelPattern.toString(), // relationship pattern
					sbTypePattern.toString(), // object pattern
					strlist, // object selects
					null, // relationship selects
					true, // to direction
					false, // from direction
					(short) 0, // recursion level
					"", // object where clause
					"", // relationship where clause
					(short) 0, false, true, (short) 0, null, null, null, null);
			if (mapList != null && mapList.size() > 0)
			{
				Map map2 = (Map) mapList.get(0);
				if(map2.containsKey("type"))
				{
					String sType = (String) map2.get("type");
					// A Product Variant result takes its model version from its own Product
					// Version parent. A plain product result is itself the model version, so its
					// own physicalid, name and revision are used.
					if (mxType.isOfParentType(context, sType, TYPE_PRODUCT_VARIANT))
					{ 
						strModelID = (String) map2.get(sProductVersionId);
						strModelName=(String) map2.get(sProductVersionName);
						if(null == strModelID || strModelID.isEmpty()){
							strModelID = (String) map2.get(sProductVersionIdMain);
							strModelName=(String) map2.get(sProductVersionNameMain);
						}
						strModelVersionID = (String) map2.get("to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.physicalid");
						strModelVersionName=(String) map2.get("to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.name"); 
						strModelVersionRevision = (String) map2.get("to[" + RELATIONSHIP_PRODUCT_VERSION + "].from.revision");
					}
					else if(mxType.isOfParentType(context, sType, TYPE_PRODUCTS)){
						strModelID = (String) map2.get("to[" + RELATIONSHIP_PRODUCTS + "].from.physicalid");
						strModelName=(String) map2.get("to[" + RELATIONSHIP_PRODUCTS + "].from.name");
						if(null == strModelID || strModelID.isEmpty()){
							strModelID = (String) map2.get("to[" + RELATIONSHIP_MAIN_PRODUCT + "].from.physicalid");
							strModelName=(String) map2.get("to[" + RELATIONSHIP_MAIN_PRODUCT + "].from.name");
						}
						strModelVersionID = (String) map2.get("physicalid");
						strModelVersionName=(String) map2.get("name"); 
						strModelVersionRevision = (String) map2.get("revision");
					}
				}
			}
		}
		else{
			strlistSelect.add("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.physicalid");
			strlistSelect.add("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.revision");
			strModelID = (String) map.get(sProductConfigurationId);
			strModelName=(String) map.get(sProductConfigurationName); 
			if(null == strModelID || strModelID.isEmpty()){
				strModelID = (String) map.get(sProductConfigurationIdMain);
				strModelName=(String) map.get(sProductConfigurationNameMain);
			}
			// In this branch the product configuration's parent is treated as the model version.
			strModelVersionID = sParentId;
			strModelVersionName=(String) map.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.name"); 
			strModelVersionRevision = (String) map.get("to["+ RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.revision");
			StringList strlist = new StringList(3);
			strlist.add(sProductSeriesName);
			strlist.add(sProductSeriesId);
			strlist.add(sProductSeriesRevision);
			// The Series Master and Managed Root path is read from the model, not from the
			// configuration. ManufPlan stays an empty map when that path yields no id.
			DomainObject pcInstance2 = new DomainObject(strModelID);
			Map getinfo = pcInstance2.getInfo(context, strlist);
			String strMPId = (String) getinfo.get(sProductSeriesId);
			if(null != strMPId && !strMPId.isEmpty())
			{
				delDetails.put("physicalid", strMPId);
				delDetails.put("name", (String)getinfo.get(sProductSeriesName));
				delDetails.put("revision", (String)getinfo.get(sProductSeriesRevision));
			}			
		}
		String strAPName = "";
		String strDName = "";
		String strAPNameTo = "";
		String ASSOC_DESIGN_PROJECT  = "from["+RELATIONSHIP_CONFIGURATION_CRITERIA+"].to.attribute["+ATTRIBUTE_MILESTONE_NAME+"].value";
		String sCriteriaIDValue = "from["+RELATIONSHIP_CONFIGURATION_CRITERIA+"].to.physicalid";
		String sCriteriaName = "from["+RELATIONSHIP_CONFIGURATION_CRITERIA+"].to.name";
		String sFirstConfigurationItem = "from["+ RELATIONSHIP_CONFIGURATION_CRITERIA+ "].to.from["+ RELATIONSHIP_FIRST_CONFIGURATION_ITEM + "].id";
		StringList strList = new StringList("physicalid");
		strList.add(sCriteriaIDValue);
		strList.add(sCriteriaName);
		strList.add(sCriteriaID);
		strList.add(sFirstConfigurationItem);		
		strList.add(ASSOC_DESIGN_PROJECT);

		// Criteria, first configuration item and milestone discipline are read from the model
		// object, not from the configuration.
		DomainObject pcInstance2 = DomainObject.newInstance(context,strModelID);
		Map mapDAPValue = pcInstance2.getInfo(context, strList);
		// Milestone endpoints are worked out only when a criteria id was selected and the
		// configuration has no Configuration Filter Criteria.
		if(map.containsKey(sCriteriaID) && (null ==  sFilterCriteriaId || sFilterCriteriaId.isEmpty()))
		{
			String sFeatureId = map.get(sCriteriaID).toString();
			String sTo = "to["+RELATIONSHIP_DEPENDENCY+"].from.name";
			String sFrom = "from["+RELATIONSHIP_DEPENDENCY+"].to.name";			
			StringList strlist = new StringList(3);
			strlist.add("id");
			strlist.add("name");
			strlist.add(sTo);
			strlist.add(sFrom);
			Map TO = new HashMap();
			Map FROM = new HashMap();
			DomainObject pcInstance3 = DomainObject.newInstance(context,sFeatureId);
			MapList mapListAP = pcInstance3.getRelatedObjects(context, RELATIONSHIP_CONFIGURATION_ITEM, "*", strlist, null, false, true,
					(short) 1, "", "", 0);
			// An item with no incoming dependency is taken as strAPName, and one with no outgoing
			// dependency as strDName. When several items qualify, the last one listed wins.
			for (int k=0; k<mapListAP.size(); k++) {
				Map mapAP = (Map) mapListAP.get(k);

				// TO maps item name to the name on the from side of its incoming dependency. FROM
				// maps item name to the name on the to side of its outgoing dependency.
				if(mapAP.containsKey(sTo )) {
					TO.put(mapAP.get("name").toString(), mapAP.get(sTo).toString());				
				}else{
					strAPName = mapAP.get("name").toString();
				}
				if(mapAP.containsKey(sFrom)) {
					FROM.put(mapAP.get("name").toString(), mapAP.get(sFrom).toString());
				}else{
					strDName = mapAP.get("name").toString();
				}
			}
			// This runs when every item has an incoming dependency. It picks an item whose
			// predecessor is not among the retrieved items. For example, TO = {B:A, C:B} gives B,
			// since A is not a key. When several keys qualify, HashMap iteration order decides, so
			// the choice is not stable.
			if(strAPName.compareTo("")==0){
				Set set = TO.keySet();
				Iterator iterator=set.iterator();				
				while(iterator.hasNext()){
					String key=iterator.next().toString();
					if(!set.contains(TO.get(key).toString())){
						strAPName=key;
					}					
				}
			}
			// Same rule as above, applied to the outgoing side.
			if(strDName.compareTo("")==0){
				Set set = FROM.keySet();
				Iterator iterator=set.iterator();				
				while(iterator.hasNext()){
					String key=iterator.next().toString();
					if(!set.contains(FROM.get(key).toString())){
						strDName=key;
					}					
				}
			}
		}

		String strCriteriaName = (String)mapDAPValue.get(sCriteriaName);

		// Milestone stays an empty map unless the model has a named configuration criteria.
		if(null != strCriteriaName && !strCriteriaName.isEmpty()){

			milestoneDetails.put("discipline", (String)mapDAPValue.get(ASSOC_DESIGN_PROJECT));
			milestoneDetails.put("name", strCriteriaName);

			// When one item is both the start and the end, only "to" is written.
			if (strDName.equals(strAPName))
			{
				milestoneDetails.put("to", strAPName);
			}
			else
			{			
				milestoneDetails.put("to", strAPName);
				milestoneDetails.put("from", strDName);
			}
		}
		
		Map<String, String> modelDetails = new HashMap<String, String>();
		modelDetails.put("physicalid", strModelID);
		modelDetails.put("name", strModelName);	
		
		Map<String, String> modelVersionDetails = new HashMap<String, String>();
		modelVersionDetails.put("physicalid", strModelVersionID);
		modelVersionDetails.put("name", strModelVersionName);
		modelVersionDetails.put("revision", strModelVersionRevision);
		
		
		Map<String, String> PCDetails = new HashMap<String, String>();
		// PCDetails is keyed by the resolved schema attribute names, not by symbolic names.
		// Readers must resolve the same properties to look values up.
		PCDetails.put(ATTRIBUTE_START_EFFECTIVITY_DATE, sStartDate);
		PCDetails.put(ATTRIBUTE_END_EFFECTIVITY_DATE, sEndDate);
		PCDetails.put(ATTRIBUTE_PRODUCT_CONFIGURATION_PURPOSE, sPCPurpose);
		PCDetails.put(ATTRIBUTE_SELECTION_MODE, sSelectionMode);

		// setFilterBinary reads the ContextModel, ContextModelVersion and PCDetails entries by
		// these exact keys.
		contextDetails.put("ContextModel",modelDetails);
		contextDetails.put("ContextModelVersion", modelVersionDetails);
		contextDetails.put("PCDetails", PCDetails);
		contextDetails.put("ManufPlan", delDetails);
		contextDetails.put("Milestone", milestoneDetails);
		
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e.getMessage());
		}
		
		return contextDetails;
	}

	
	/**
	 * Generates filter binary and saves with the product configuration object
	 */
	public void setFilterBinary(Context context, String objectId) throws Exception
	{
		// Contextual data variables
		String strModelName = "";
		String strModelID = "";
		String strModelVersionID = "";
		String strModelVersionName = "";
		String strModelVersionRevision = "";
		
		// Database attribute variables
		String ATTRIBUTE_START_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty(context, "attribute_StartEffectivity");
		String ATTRIBUTE_END_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty(context, "attribute_EndEffectivity");
		String ATTRIBUTE_PRODUCT_CONFIGURATION_PURPOSE = PropertyUtil.getSchemaProperty(context, "attribute_ProductConfigurationPurpose");

		try {
			
			// Get product configuration context information
			Map contextDetails = getPCContextDetails(context, objectId);
			// This relies on getPCContextDetails always filling the ContextModel,
			// ContextModelVersion and PCDetails maps. Their values may still be null.
			strModelID = (String) ((Map)contextDetails.get("ContextModel")).get("physicalid");
			strModelVersionID = (String) ((Map)contextDetails.get("ContextModelVersion")).get("physicalid");
			String sStartDate = (String)((Map)contextDetails.get("PCDetails")).get(ATTRIBUTE_START_EFFECTIVITY_DATE);
			String sEndDate = (String)((Map)contextDetails.get("PCDetails")).get(ATTRIBUTE_END_EFFECTIVITY_DATE);
			String sPCPurpose = (String)((Map)contextDetails.get("PCDetails")).get(ATTRIBUTE_PRODUCT_CONFIGURATION_PURPOSE);
			
			// Determine if dates are present or not
			String strEvaluationPurpose = EnoviaResourceBundle.getProperty(context,"Framework",	"emxFramework.Range.Product_Configuration_Purpose.Evaluation", context.getSession().getLanguage()).trim();
			
			boolean fDefaultStartDate = false;
			String sEndValue = "inf";
			
			// Validate start date
			if(null == sStartDate || sStartDate.isEmpty())
			{
				sStartDate = EnoviaResourceBundle.getProperty(context, "EffectivityFramework.DefaultFilter.StartDate");
				fDefaultStartDate = true;
			}
			
			// Generate ISO start date
			SimpleDateFormat inputDateFormat = new SimpleDateFormat("MM/dd/yyyy");
			SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			// The input carries no time, so the ISO value always ends in T00:00:00. Both formats
			// use the default time zone, so no day shift occurs.
			String sISOStartDate = outputDateFormat.format(inputDateFormat.parse(sStartDate));

			// Check end date for evaluation purpose
			if(sPCPurpose.equalsIgnoreCase(strEvaluationPurpose))
			{
				boolean fEndDateRequired = true;
				
				if(null != sEndDate && !sEndDate.isEmpty())
				{
					boolean fEndDatePresent = true;
				}
			}

			// Only the "from" bound is put into ContextDate.
			Map<String, String> contextDate = new HashMap<String, String>();
			contextDate.put("from", sISOStartDate);
			contextDetails.put("ContextDate", contextDate);
			
			// Create the PC sub-criteria structure
			MapList PCCriteriaStructure = getPCCriteriaStructure(context, objectId, strModelVersionID);
			
			// Generate filter binary expression
			String filterXML = generateFilterExpressionXML(context, contextDetails, PCCriteriaStructure);
			
			// The binary is stored against the resolved model id together with the configuration
			// id.
			ConfigFilterBinaryServices configFilterBinaryServices = new ConfigFilterBinaryServices();
			configFilterBinaryServices.setFilterBinariesOnProductConfiguration(context, filterXML, strModelID, objectId);

		}
		catch(Exception ex) {
			throw new FrameworkException(ex);
		}
	}
}
