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
                		Object ruleIdsObj = (Object)map.get("to[" + ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE + "].from.id");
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

	
}
