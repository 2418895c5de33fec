/*
 * Loads a product's configuration feature and logical feature structures from the database and
 * turns them into linked feature objects. It declares their options and rules to a configuration
 * solver, then drives a cached XML document of parent and leaf nodes through user selections,
 * solver results and persistence. The load methods fill four id-keyed registries and two top-level
 * feature lists, and every later step reads them; getFeatures links registered features into
 * parent-child trees through their structure relationships. Rule expressions are rewritten between
 * ids prefixed "B" and "R" before they reach the rule builder. The display, update, check and save
 * methods parse and reserialize the XML held by getCachedXML and setCachedXML, so a cached
 * document must exist before selections are applied, checked or saved.
 */
package com.calnera.apps.configuration;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigSolverFactory;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFTRRuleBuilder;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigSolver;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Class contains methods used to perform operations on Product Configuration using SAT Solver
 */
public class ProductConfigurationSAT extends ProductConfiguration
{
    /** The solver. */
    private IConfigSolver solver;
    
    /** The rule builder. */
    IConfigFTRRuleBuilder ruleBuilder;

    /** List of top level Configuration Features. */
    List<IProductConfigurationFeature> listConfigFeatures = new LinkedList<>();
    
    /** List of Configuration Features of type Logical Feature. */
    List<IProductConfigurationFeature> listLogicalFeatures = new LinkedList<>();

      //Map of Configuration Features of type Configuration Feature, key being Rel Id
    Map<String, IProductConfigurationFeature> configRelIdMap = new LinkedHashMap<>();
    
    //Map of Configuration Features of type Configuration Feature, key being BO Id
    Map<String, IProductConfigurationFeature> configIdMap = new LinkedHashMap<>();
    
    //Map of Configuration Features of type Logical Feature, key being Rel Id
    Map<String, IProductConfigurationFeature> logicalRelIdMap = new LinkedHashMap<>();
    
  //Map of Configuration Features of type Logical Feature, key being BO Id  
    Map<String, IProductConfigurationFeature> logicalIdMap = new LinkedHashMap<>();

    // Sets solver type
    public ProductConfigurationSAT(String solverType) throws Exception{
    	_solverType = solverType;
    	// The solver is created first because the rule builder is bound to it. Every feature
    	// declaration and rule made through ruleBuilder later shapes what solver.solve returns in
    	// applyRules, getOptionsStatus and applyDesignRules.
    	solver = ConfigSolverFactory.createSolver();
    	ruleBuilder = ConfigSolverFactory.createFTRRuleBuilder(solver);
    	ruleBuilder.setSoftSingleSelectionTypeMode();
    }

    /**
     * Loads the configuration feature tree structure
     *
     * @param context the user context
     * @param contextId The Context Object ID. The Context object could be a Product or Model or Configuration Features
     * @param strParentProductId the parent product id
     * @throws FrameworkException if operation fails
     */
    @Override
    public void loadContextStructure(Context context, String contextId, String strParentProductId) throws FrameworkException {
    	MapList configurationFeatureStructure = null;
    	try{
    		// The structure query and the rule building both run inside this transaction. Any
    		// exception aborts it and is rethrown as a FrameworkException that carries only the
    		// original message.
    		ContextUtil.startTransaction(context, false);
    		Component contextObject = getContextObject(context, contextId);
    		// The context id and the parent product id are set before the structure query, because
    		// getRelWhereClause reads getParentProductId and builds its filter from them.
    		setContextId(contextId);
    		
    		// A separate parent id is adopted only when it differs from the context id and is a
    		// kind of Products. If it equals the context id, the else branch applies and a Product
    		// context becomes its own parent. Any other context leaves the parent product id
    		// unchanged.
    		if(ProductLineCommon.isNotNull(strParentProductId) && !strParentProductId.equals(contextId)){
    			DomainObject objProduct = new DomainObject(strParentProductId);
    			if(objProduct.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS))
    				setParentProductId(strParentProductId);
    		}else if(contextObject instanceof Product){
    			setParentProductId(contextId);
    		}

    		// get the structure
    		configurationFeatureStructure = getConfigurationFeatureStructure(context, contextId);
    		// The constant is the receiver here, so a null user action takes the rule-building
    		// branch. In selectedOptions mode only the feature tree is built and nothing is
    		// declared to the solver.
    		if(!"selectedOptions".equalsIgnoreCase(getUserAction())){
    			buildMarketingRules(context, configurationFeatureStructure, false);
    		}else{
    			listConfigFeatures = getFeatures(context, configurationFeatureStructure, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
    		}
    		ContextUtil.commitTransaction(context);
    	}catch (Exception e) {
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(e.getMessage());
    	}
    }
   /**
     * Loads the logical feature structure and builds its marketing and design rules
     *
     * @param context the user context
     * @param contextId The Object ID from which the logical feature structure should be expanded
     * @param strParentProductId the parent product id
     * @throws Exception if operation fails
     */
    @Override
    public void loadContextLogicalStructure(Context context, String contextId, String strParentProductId) throws Exception
    {
    	MapList logicalStructureList = new MapList();
    	MapList configurationFeatureStructure = new MapList();
    	try{
    		// When ProductLineCommon.isNotNull rejects contextId, nothing is loaded and no
    		// transaction is opened.
    		if(ProductLineCommon.isNotNull(contextId)){
    			ContextUtil.startTransaction(context, false);
    			// get the logical feature structure
    			logicalStructureList = getLogicalFeatureStructure(context, contextId , true);
    			// get the configuration feature structure
    			configurationFeatureStructure = getConfigurationFeatureStructure(context, contextId);
    			// Both structures are fetched first. The configuration structure is passed with
    			// isLogical true, so its features are declared to the solver without its marketing
    			// rules. buildDesignRules then adds the logical structure's features and
    			// compatibility rules.
    			if(!"selectedOptions".equalsIgnoreCase(getUserAction())){
    				// build marketing rules of the configuration feature structure
    				buildMarketingRules(context, configurationFeatureStructure, true); // true specifies that the structure is a logical one
    				// build design rules of the configuration feature structure
    				buildDesignRules(context, logicalStructureList); 	            
    			}else{
    				listLogicalFeatures = getFeatures(context, logicalStructureList, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
    			}
                ContextUtil.commitTransaction(context);
    		}	
    	}catch (Exception e) {
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(e.getMessage());
    	}
    }       

    /**
     * Retrives the configuration features structure using expansion of key Configuration Features, Configuration Structures, Marketing Preference, Boolean Compatibility Rules
     *
     * @param context the user context
     * @param contextId The Object ID from which the configuration feature structure should be expanded, it could be a Products or Model or a Configuration Feature
     * @return list of type MapList
     * @throws Exception if operation fails
     */
    private MapList getConfigurationFeatureStructure(Context context, String contextId) throws Exception{
    	MapList configFeatureList = null;
    	Component contextObject = getContextObject(context, contextId);
    	try{
    		StringList objSelectable = getObjSelects();
    		StringList relSelectable = getRelSelects();
    		//filter only of namespace relationship
    		StringBuilder strNamespaceRelationship = new StringBuilder();
    		// The comma-separated relationship and type patterns restrict the expansion to
    		// structure links, compatibility rules and marketing preferences.
    		strNamespaceRelationship.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
    		strNamespaceRelationship.append(",");
    		strNamespaceRelationship.append(ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE);
    		strNamespaceRelationship.append(",");
    		strNamespaceRelationship.append(ConfigurationConstants.RELATIONSHIP_MARKETING_PREFERENCE);

    		//filter only of namespace type
    		StringBuilder strNamespaceType = new StringBuilder();
    		strNamespaceType.append(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
    		strNamespaceType.append(",");
    		strNamespaceType.append(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);
    		strNamespaceType.append(",");
    		strNamespaceType.append(ConfigurationConstants.TYPE_MARKETING_PREFERENCE);

    		//get Where Expression for attributes for from and businessobject end
    		StringBuilder objectWhereClause = getObjWhereClause(context);
    		//get	Where Expression	for Relationship
    		StringBuilder relationshipWhereClause = getRelWhereClause(context, contextId);

    		StringBuilder filterExp = new StringBuilder();
    		String dummyEffectivityExpr = "";
    		String strStartEffectivity = getStartEffectivity();

    		EffectivityFramework frameWork = new EffectivityFramework();
    		// The keyword of the Date effectivity type, when one is configured, names the
    		// effectivity function in the filter. Without it the keyword stays empty.
    		Map effType = frameWork.getEffectivityTypeSettings(context);

    		String strEffectivityTypeDate = "";

    		if (effType != null && effType.containsKey("Date"))
    		{
    			HashMap dateEffMap = (HashMap) effType.get("Date");

    			if (dateEffMap != null)
    			{
    				strEffectivityTypeDate = (String) dateEffMap.get("keyword");
    			}
    		}

            // getUserAction() is dereferenced here, so it must be non-null by now. Outside the
            // selectedOptions and viewPC modes, the expansion is filtered by the configured start
            // effectivity, if there is one. In those two modes it is filtered by today's date
            // instead.
            if(!getUserAction().equalsIgnoreCase("selectedOptions")&& !getUserAction().equalsIgnoreCase("viewPC"))
			{
				if(!UIUtil.isNullOrEmpty(strStartEffectivity))
				{

					// The filter reads @EF_<keyword>(<value>); for example, keyword K and start S
					// give "@EF_K(S)". The expansion receives its compiled form, taken from the
					// "compiledBinary" entry. With no start effectivity an empty filter is passed.
					filterExp.append("@EF_");
					filterExp.append(strEffectivityTypeDate);
					filterExp.append("(");
					filterExp.append(strStartEffectivity);
					filterExp.append(")");

					dummyEffectivityExpr = (String) frameWork.getFilterCompiledBinary(context,filterExp.toString()).get(
							"compiledBinary");
				}

				// The context object is cast to DomainObject, so getContextObject must return one
				// for this branch to work.
				DomainObject contxtObj = (DomainObject)contextObject;
				ConfigurationUtil configUtilObj = new ConfigurationUtil(contxtObj);
				configFeatureList = configUtilObj.getObjectStructure(context,
						strNamespaceType.toString(), strNamespaceRelationship.toString(), objSelectable,
						relSelectable, false, true, 0, 0, objectWhereClause.toString(),
						relationshipWhereClause.toString(),(short)-1,dummyEffectivityExpr);

			}
			else
			{
				filterExp.delete(0, filterExp.length());

				filterExp.append("@EF_");
				filterExp.append(strEffectivityTypeDate);
				filterExp.append("(");
				filterExp.append(ConfigurationUtil.getTodaysDate(context, "input"));
				filterExp.append(")");

				dummyEffectivityExpr = (String) frameWork.getFilterCompiledBinary(context,filterExp.toString()).get(
						"compiledBinary");

				// Here the expansion starts from contextId directly. Any object type is allowed by
				// the "*" pattern, and only the object and relationship where clauses narrow it.
				configFeatureList = EffectivityFramework.getRelatedObjects(context,
						contextId,
						strNamespaceRelationship.toString(),
						"*",
						objSelectable,
						relSelectable,
						false,
						true,
						(short) 0,
						objectWhereClause.toString(),
						relationshipWhereClause.toString(),
						(short) 0, true, false, (short)1000, null, null, null,"", dummyEffectivityExpr, (short)1, true, false);
			}
    	}catch (Exception e) {
    		throw new FrameworkException(e.getMessage());
    	}
    	return configFeatureList;
    }

    /**
     * Constructs and returns dictionary of feature and options map
     *
     * @param context the context for the request
     * @param configurationStructureList MaplIst of configuration feature structure
     * @return a Map which contains the dictionary of features and options
     * @exception FrameworkException if operation fails
     */
    public Map<String, Map> constructFeatureOptionsMap(Context context, MapList configurationStructureList) throws FrameworkException{
    	// Builds four lookups from one expanded structure and returns them under the keys
    	// featureDetailsMap, optionDetailsMap, featureOptionsMap and optionFeatureMap. Features
    	// are keyed by "B" plus their physical id. Options are keyed by "R" plus the physical id
    	// of their connection.
    	Map featureOptionMapRet = new LinkedHashMap<String, Map>();
        Map featureDetailsMap = new LinkedHashMap<String, Map>();  // Key: physical id
        Map optionDetailsMapById = new LinkedHashMap<String, Map>();     // Key: relation id
        Map optionDetailsMapByPID = new LinkedHashMap<String, Map>();     // Key: connection physical id
        Map solverFeatureOptionMap = new LinkedHashMap<String, Map>();
        Map optionFeatureMap = new LinkedHashMap<String, Map>();
        Map optionDetails = null;
        String objectId = "";
        String type = "";
        Object structureObjectFromId = null;
        String physicalId = "";
        String relationshipId = "";
        String relationshipPhysicalID = "";
    	try{
    		Iterator iConfigStrItr = configurationStructureList.iterator();
    		// The first pass sorts rows by type. Configuration Feature rows are keyed by their
    		// prefixed physical id and Configuration Option rows by their connection id; rows of
    		// any other type are dropped.
    		while(iConfigStrItr.hasNext()){
    			Map configurationFeatureDetails = (Map)iConfigStrItr.next();
    			type = (String)configurationFeatureDetails.get("type");
    			physicalId = (String)configurationFeatureDetails.get("physicalid");
    			physicalId = "B"+physicalId;
    			relationshipId = (String)configurationFeatureDetails.get("id[connection]");
    			if(ConfigurationConstants.TYPE_CONFIGURATION_FEATURE.equalsIgnoreCase(type)){
    				featureDetailsMap.put(physicalId,configurationFeatureDetails);
    			}else if(ConfigurationConstants.TYPE_CONFIGURATION_OPTION.equalsIgnoreCase(type)){
    				optionDetailsMapById.put(relationshipId,configurationFeatureDetails);
    			}
    		}
    		List lstFeatureFrom = null;
    		// Option connection ids are resolved to physical ids in one bulk getInfo call that
    		// covers every option.
    		if(!optionDetailsMapById.isEmpty()){
    			Set sKeys = optionDetailsMapById.keySet();
				String[] relIds = (String[]) sKeys.toArray(new String[sKeys.size()]);
                StringList strSelectList = new StringList();
                strSelectList.addElement("physicalid");
                strSelectList.addElement("id");
                Map optionPIDMap = new LinkedHashMap<String, String>();
                MapList optionsRet = DomainRelationship.getInfo(context, relIds, strSelectList);
                for(int x = 0; x < optionsRet.size(); x++){
                    Map tempMap = (Map)optionsRet.get(x);
                    relationshipId = (String)tempMap.get("id");
                    relationshipPhysicalID = (String)tempMap.get("physicalid");
                    relationshipPhysicalID = "R"+relationshipPhysicalID;
                    optionPIDMap.put(relationshipId, relationshipPhysicalID);
                }
                
                // Each option row is re-keyed by its "R" id, and the row's own "physicalid" entry
                // is overwritten with that id. The row maps passed in by the caller are therefore
                // changed too.
                Iterator itr = sKeys.iterator();
                while(itr.hasNext()){
                	relationshipId = (String)itr.next();
                	Map optionDetailsMap = (Map)optionDetailsMapById.get(relationshipId);
                	relationshipPhysicalID = (String)optionPIDMap.get(relationshipId);
                	optionDetailsMap.put("physicalid",relationshipPhysicalID);
                	optionDetailsMapByPID.put(relationshipPhysicalID, optionDetailsMap);
                }
    		 }

			StringList lstTempFeatureFrom = new StringList();
			// Need to check for connection physical ID instead of Relationship ID
			Iterator oKeys = optionDetailsMapByPID.keySet().iterator();
			while (oKeys.hasNext())
			{
				relationshipPhysicalID = (String) oKeys.next();
				optionDetails = (Map) optionDetailsMapByPID.get(relationshipPhysicalID);
				// The parent feature ids of an option come from its Configuration Structures
				// from-side select. That select holds a single String for one parent and a
				// StringList for several.
				structureObjectFromId = optionDetails.get("to[" + ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES + "].from.physicalid") ;
				if(structureObjectFromId instanceof String)
					lstTempFeatureFrom.add((String)structureObjectFromId);
				else if(structureObjectFromId instanceof StringList)
				lstTempFeatureFrom = (StringList)structureObjectFromId;
				for (Iterator itrTemp = lstTempFeatureFrom.iterator(); itrTemp.hasNext();)
				{
					objectId = (String) itrTemp.next();
					// Only parent ids that are keys of featureDetailsMap are linked to the option.
					if (featureDetailsMap.containsKey(objectId))
					{

						// Feature-to-options and option-to-features are filled together. Each list
						// is created the first time its key is seen and is kept free of
						// duplicates. For example, option R1 under feature F yields {F=[R1]} and
						// {R1=[F]}.
						if (solverFeatureOptionMap.isEmpty() || !solverFeatureOptionMap.containsKey(objectId))
						{
							lstFeatureFrom = new LinkedList();
							lstFeatureFrom.add(relationshipPhysicalID);
							solverFeatureOptionMap.put(objectId, lstFeatureFrom);
						}
						else
						{
							if (solverFeatureOptionMap.containsKey(objectId))
							{
								lstFeatureFrom = (List) solverFeatureOptionMap.get(objectId);
								if (!lstFeatureFrom.contains(relationshipPhysicalID))
									lstFeatureFrom.add(relationshipPhysicalID);
							}
						}

						if (optionFeatureMap.isEmpty() || !optionFeatureMap.containsKey(relationshipPhysicalID))
						{
							lstFeatureFrom = new LinkedList();
							lstFeatureFrom.add(objectId);
							optionFeatureMap.put(relationshipPhysicalID, lstFeatureFrom);
						}
						else
						{
							if (optionFeatureMap.containsKey(relationshipPhysicalID))
							{
								lstFeatureFrom = (List) optionFeatureMap.get(relationshipPhysicalID);
								if (!lstFeatureFrom.contains(objectId))
									lstFeatureFrom.add(objectId);
							}
						}
					}
				}
			}
    		featureOptionMapRet.put("featureDetailsMap",featureDetailsMap);
    		featureOptionMapRet.put("optionDetailsMap",optionDetailsMapByPID);
    		featureOptionMapRet.put("featureOptionsMap",solverFeatureOptionMap);
    		featureOptionMapRet.put("optionFeatureMap",optionFeatureMap);
    	}catch (Exception e) {
    		throw new FrameworkException(e.getMessage());
    	}
    	return featureOptionMapRet;
    }

    /**
     * Constructs and return list of Marketing Rules Map.
     * @param context the user context
     * @param configurationStructureList
     * @throws FrameworkException
     */
    public List<Map> constructMarketingRulesMap(Context context, MapList configurationStructureList) throws FrameworkException{

    	// Keeps, in input order, the rows whose type is a Boolean Compatibility Rule or a
    	// Marketing Preference. The row maps themselves are added to the result, not copies.
    	List<Map> marketingRulesMapRet = new LinkedList<Map>();
    	String type = "";
    	try{
    		Iterator iConfigStrItr = configurationStructureList.iterator();
    		while(iConfigStrItr.hasNext()){
    			Map configurationFeatureDetails = (Map)iConfigStrItr.next();
    			type = (String)configurationFeatureDetails.get("type");
    			if(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE.equalsIgnoreCase(type) || ConfigurationConstants.TYPE_MARKETING_PREFERENCE.equalsIgnoreCase(type)){
    				marketingRulesMapRet.add(configurationFeatureDetails);
    			}
    		}
    	}catch (Exception e) {
    		throw new FrameworkException(e.getMessage());
    	}
    	return marketingRulesMapRet;
    }

    /**
     * Gets the objSelectables.
     *
     * @return StringList
     */
    static StringList getObjSelects()
    {
        // Every row returned by the structure expansions carries these selects as keys, so any
        // code that reads a row key such as "type" or "physicalid" depends on that select being
        // listed here. A new list is built on each call, so callers may change it.
        StringList objSelectable = new StringList();
        objSelectable.addElement("id");
        objSelectable.addElement("physicalid");
        objSelectable.addElement("type");
        objSelectable.addElement("name");
        objSelectable.addElement("revision");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME+"]");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_DISPLAY_TEXT+"]");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_ORIGINATOR+"]");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_TYPE+"]");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_KEY_IN_TYPE+"]");
        objSelectable.addElement("to["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.type");
        objSelectable.addElement("to["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES+"].from.type");
        objSelectable.addElement("to["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES+"].from.id");
        objSelectable.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT);
        objSelectable.addElement("to["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES+"].from." +ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT +"");
        objSelectable.addElement("from["+ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].to.to["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES+"].name");
        objSelectable.addElement("from["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].to.to["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES+"].name");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_COMPARISION_OPERATOR+"]");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_ERROR_MESSAGE+"]");
	    objSelectable.addElement("from["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].to." + "id");
        objSelectable.addElement("from["+ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].to." + "id");
        objSelectable.addElement("from["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].torel." + "id");
        objSelectable.addElement("from["+ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].torel." + "id");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_RESOURCE_MINIMUM+"]");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_RESOURCE_MAXIMUM+"]");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_INITIAL_RESOURCE+"]");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_RULE_CLASSIFICATION+"]");
        objSelectable.addElement("to["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES+"].physicalid");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION+"]");
        objSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION+"]");

        return objSelectable;
    }

    /**
     * Gets the relationshipSelectables.
     *
     * @return StringList
     */
    static StringList getRelSelects()
    {
        // These are the relationship-side selects. "id[connection]" is the key
        // constructFeatureOptionsMap reads to identify an option's connection.
        StringList relSelectable = new StringList();
        relSelectable.addElement("id[connection]");
        relSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_DEFAULT_SELECTION+"]");
        relSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_MINIMUM_QUANTITY+"]");
        relSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_MAXIMUM_QUANTITY+"]");
        relSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER+"]");
        relSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_RULE_TYPE+"]");
        relSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_LIST_PRICE+"]");
        relSelectable.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA+"]");
        return relSelectable;
    }
    /**
     * Gets the Object Select where clause
     *
     * @param context - user data
     * @return StringBuilder
     * @throws Exception
     */
    private StringBuilder getObjWhereClause(Context context) throws Exception{

    	// Produces ((A && (B || C || D)) || (E && F) || (G)). A is a configuration feature kind. B
    	// to D require that the feature hangs from a Products object directly, through Varies By,
    	// or through its option parent's structure parent. E and F select configuration-classified
    	// compatibility rules, and G admits any marketing preference.
    	StringBuilder objectWhereExp = new StringBuilder();
          	objectWhereExp.append("(");
            objectWhereExp.append("(");
            objectWhereExp.append("type.kindof["+ConfigurationConstants.TYPE_CONFIGURATION_FEATURES+"] == TRUE");
            objectWhereExp.append(" && (to["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES+"].from.type.kindof["+ConfigurationConstants.TYPE_PRODUCTS+"] == TRUE || to["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].from.type.kindof["+ConfigurationConstants.TYPE_PRODUCTS+"] == TRUE ");
            // On From expansion expand only until the level of Products
            objectWhereExp.append(" || to["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS+"].from.to["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
            objectWhereExp.append("].from.type.kindof["+ConfigurationConstants.TYPE_PRODUCTS+"] == TRUE ");
            objectWhereExp.append(")) || (");
            objectWhereExp.append("type== \"");
            objectWhereExp.append(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);
            objectWhereExp.append("\" && attribute[");
            objectWhereExp.append(ConfigurationConstants.ATTRIBUTE_RULE_CLASSIFICATION);
            objectWhereExp.append("]== \"Configuration\")");
            objectWhereExp.append(" || (");
            objectWhereExp.append("type== \"");
            objectWhereExp.append(ConfigurationConstants.TYPE_MARKETING_PREFERENCE);
            objectWhereExp.append("\" )");
            objectWhereExp.append(")");

    	return objectWhereExp;
    }
    /**
     * Gets the Rel Select where clause
     *
     * @param context - user data
     * @param contextId the context object id
     * @return StringBuilder
     * @throws Exception
     */
    private StringBuilder getRelWhereClause(Context context, String contextId) throws Exception{

    	// Every subtype of Varies By is fetched so that the first clause can exclude each one by
    	// its exact type.
    	StringList strVariosByRel = ProductLineUtil.getChildrenRelTypes(context, ConfigurationConstants.RELATIONSHIP_VARIES_BY);
        StringBuilder relationshipWhereClause = new StringBuilder();

        String strContextParentId = getParentProductId();

        // First clause: a connection that is neither Varies By nor one of its subtypes passes. A
        // Varies By kind passes only when it starts at the context and is not marked through an
        // Invalid Context connection for the parent product, or for the context when no parent is
        // set. The start check is dropped for a ComponentFeature context. With one subtype T the
        // clause begins ((type !="T" && type !="<Varies By>") || (.
        relationshipWhereClause.append("((");
        Component contextObject = getContextObject(context, contextId);
        for (int i=0; i<strVariosByRel.size(); i++){
        	relationshipWhereClause.append("type !=\"");
        	relationshipWhereClause.append(strVariosByRel.elementAt(i));
        	relationshipWhereClause.append("\"");

        	relationshipWhereClause.append(" && ");
        }
        relationshipWhereClause.append("type !=\"");
        relationshipWhereClause.append(ConfigurationConstants.RELATIONSHIP_VARIES_BY +"\") || (");
        if(!(contextObject instanceof ComponentFeature)){
        	relationshipWhereClause.append("from.id==\"");
        	relationshipWhereClause.append(contextId +"\" && ");
        }

        relationshipWhereClause.append("!(tomid[");
        relationshipWhereClause.append(ConfigurationConstants.RELATIONSHIP_INVALID_CONTEXT);
        relationshipWhereClause.append("].fromrel.from.id == \"");

        if (strContextParentId != null && !strContextParentId.trim().isEmpty())
        {
        	relationshipWhereClause.append(strContextParentId);
        }
        else
        {
        	relationshipWhereClause.append(contextId);
        }

        relationshipWhereClause.append("\")))");

        // A Configuration Structures connection coming from a Products object passes only when
        // that product is the context, which keeps other products' structures out of the
        // expansion.
        relationshipWhereClause.append(" && ");
        relationshipWhereClause.append("((type.kindof !=\"");
        relationshipWhereClause.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
        relationshipWhereClause.append("\") || (from.type.kindof !=\"");
        relationshipWhereClause.append(ConfigurationConstants.TYPE_PRODUCTS);
        relationshipWhereClause.append("\") || (from.id ==\"");
        relationshipWhereClause.append(contextId);
        relationshipWhereClause.append("\")) && ");

        // The same rule applies to Logical Structures connections: one from a Products object
        // passes only when it starts at the context.
        relationshipWhereClause.append("((type.kindof !=\"");
        relationshipWhereClause.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
        relationshipWhereClause.append("\") || (from.type.kindof !=\"");
        relationshipWhereClause.append(ConfigurationConstants.TYPE_PRODUCTS);
        relationshipWhereClause.append("\") || (from.id ==\"");
        relationshipWhereClause.append(contextId);
        relationshipWhereClause.append("\"))");

        // When a parent product is set, Logical Structures connections must also sit in that
        // product's Product Feature List.
        if (strContextParentId != null && !strContextParentId.trim().isEmpty())
        {
        	// Check for Parent Product
        	relationshipWhereClause.append("&& ((");
        	relationshipWhereClause.append("type.kindof !=\"");
        	relationshipWhereClause.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
        	relationshipWhereClause.append("\") || (type.kindof ==\"");
        	relationshipWhereClause.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
        	relationshipWhereClause.append("\" && tomid[");
        	relationshipWhereClause.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
        	relationshipWhereClause.append("].from.id==\"");
        	relationshipWhereClause.append(strContextParentId);
        	relationshipWhereClause.append("\"))");
        }
    	return relationshipWhereClause;
    }

    /**
   	 * Returns list of top level configuration features given a set of details
   	 *
   	 * @param context the user context
   	 * @param configFeatureList MapList of Configuration Feature Details
   	 * @param selectableType type whose child types are accepted as structure members
   	 * @return List of type IProductConfigurationFeature
   	 * @throws FrameworkException 
   	 */ 
    private List<IProductConfigurationFeature> getFeatures(Context context, MapList configFeatureList, String selectableType) throws FrameworkException{
    	List<IProductConfigurationFeature> featureList = new LinkedList<IProductConfigurationFeature>();
    	IProductConfigurationFeature newFeature = null;
    	try{
    		// The child types of selectableType decide which structure connections may link
    		// features in the second pass.
    		List<String> childTypeList = ProductLineUtil.getChildrenTypes(context, selectableType);
    		// First pass: each row that the factory turns into a feature is populated and
    		// registered in the id maps. Rows for which the factory returns null are ignored.
    		for(int i=0;i < configFeatureList.size();i++){
    			Map configFeatureMap = (Map)configFeatureList.get(i);
    			newFeature = ProductConfigurationFeatureFactory.create(context, configFeatureMap, this);
    			if(newFeature != null){
    				newFeature.populate(context, configFeatureMap);
    				// populate the configuration feature map,option map with key as rel id
    				createFeatureOptionMap(newFeature);
    			}
    		}

    		String strPortId = "";
    		String strFeatureTo = "";
    		String structRelPID = "";
    		IProductConfigurationFeature featureObj = null;
    		IProductConfigurationFeature parentFeatureObj = null;

    		StringList strSelectList = new StringList();
    		strSelectList.addElement("physicalid");
    		strSelectList.addElement("id");
    		strSelectList.addElement("from.id");
    		strSelectList.addElement("to.type");

    		// The registries accumulate over every call, so the merged maps also hold features
    		// loaded by earlier calls. On a key clash the logical entry wins because it is added
    		// second.
    		Map configIdMapTemp = new LinkedHashMap<String, IProductConfigurationFeature>();
    		configIdMapTemp.putAll(configRelIdMap);
    		configIdMapTemp.putAll(logicalRelIdMap);
    		Map configObjIdMapTemp = new LinkedHashMap<String, IProductConfigurationFeature>();
    		configObjIdMapTemp.putAll(configIdMap);
    		configObjIdMapTemp.putAll(logicalIdMap);
    		Set sKeys = configIdMapTemp.keySet();
    		// One bulk call returns, for each registered relationship, its physical id, its
    		// from-side object id and its to-side type.
    		MapList optionsRet = DomainRelationship.getInfo(context, (String[]) sKeys.toArray(new String[sKeys.size()]), strSelectList);

    		for(Iterator iterator = optionsRet.iterator(); iterator.hasNext();)
    		{
    			Map tempMap = (Map)iterator.next();
    			String strRelId = (String)tempMap.get("id");
    			structRelPID = (String)tempMap.get("physicalid");
    			structRelPID = "R" + structRelPID;
    			strFeatureTo = (String)tempMap.get("from.id");
    			strPortId = (String)tempMap.get("to.type");
    			featureObj	= (IProductConfigurationFeature)configIdMapTemp.get(strRelId);
    			// Connections pointing to a type outside selectableType's child types, or not
    			// registered, are skipped. This keeps the logical and configuration trees apart
    			// when the registries hold both.
    			if(!childTypeList.contains(strPortId) ||  featureObj == null) continue;
    			// The structure relationship's physical id with an "R" prefix becomes the relPid.
    			// This is the id used when this feature is declared as an option of its parent.
    			featureObj.setRelPid(structRelPID);
    			// A feature whose from-side object is itself a registered feature becomes that
    			// feature's child. Otherwise it is a top-level feature, and the contains check
    			// keeps the result list free of duplicates.
    			parentFeatureObj	= (IProductConfigurationFeature)configObjIdMapTemp.get(strFeatureTo);
    			if (parentFeatureObj != null) {
    				parentFeatureObj.addChild(featureObj);
    			} else {
    				if(!featureList.contains(featureObj)){
    					featureList.add(featureObj);
    				}
    			}
    		}
    	}catch(Exception e){
    		throw new FrameworkException(e.getMessage());
    	}
    	return featureList;
    }

    /**
   	 * Populates the configuration feature map,option map with key as rel id and as object id
   	 *
   	 * @param newFeature the feature to register
   	 */
    private void createFeatureOptionMap(IProductConfigurationFeature newFeature)
    {

    	// Configuration features and options go into the configuration registries, logical
    	// features into the logical ones, and any other type into none. The first feature seen for
    	// an id is kept, and ids that ProductLineCommon.isNotNull rejects are not registered.
    	if(newFeature.getType().equals(ConfigurationConstants.TYPE_CONFIGURATION_FEATURE) ||
    			newFeature.getType().equals(ConfigurationConstants.TYPE_CONFIGURATION_OPTION)){
    		String strRelId = newFeature.getRelId();
    		String strObjId = newFeature.getId();
    		if(ProductLineCommon.isNotNull(strRelId) && !configRelIdMap.containsKey(strRelId))
    			configRelIdMap.put(strRelId, newFeature);
    		if(ProductLineCommon.isNotNull(strObjId) && !configIdMap.containsKey(strObjId))
    			configIdMap.put(strObjId, newFeature);
    	}else if(newFeature.getType().equals(ConfigurationConstants.TYPE_LOGICAL_FEATURE)){
    		String strRelId = newFeature.getRelId();
    		String strObjId = newFeature.getId();
    		if(ProductLineCommon.isNotNull(strRelId) && !logicalRelIdMap.containsKey(strRelId))
    			logicalRelIdMap.put(strRelId, newFeature);
    		if(ProductLineCommon.isNotNull(strObjId) && !logicalIdMap.containsKey(strObjId))
    			logicalIdMap.put(strObjId, newFeature);
    	}
    }

    /**
   	 * Builds marketing rules using the Solver
   	 *
   	 * @param context the user context
   	 * @param configFeatureList MapList of Configurationa Feature Details
   	 * @param isLogical
   	 * @throws FrameworkException 
   	 */
    public void buildMarketingRules(Context context, MapList configFeatureList, boolean isLogical) throws FrameworkException{
    	
    	String strFeaturePId = "";
    	String strSelCriteria = "";
    	
    	try{
    		// Rebuilds listConfigFeatures from the rows, replacing whatever an earlier load left
    		// there.
    		listConfigFeatures = getFeatures(context, configFeatureList, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
    		// Only top-level features are declared here, and deeper levels are not walked. Each
    		// feature with children is declared with its pid, the relPid of each direct child as
    		// an option, its selection type and its selection criteria. A feature without children
    		// is not declared.
    		for(int i=0; i<listConfigFeatures.size();i++){
    			IProductConfigurationFeature configFeatureObj =	listConfigFeatures.get(i);
    			strFeaturePId =	configFeatureObj.getPid();
    			strSelCriteria = configFeatureObj.getSelectionType();
    			String strConfigurationSelectionCriteria = configFeatureObj.getConfigurationSelectionCriteria();
    			Vector configFeatureChildren = configFeatureObj.getChildren();

    			if(configFeatureChildren != null && configFeatureChildren.size() > 0){
    				String[] confFeatureChidRelPids = new String[configFeatureChildren.size()]; 
    				for(int j=0; j<configFeatureChildren.size();j++){
    					IProductConfigurationFeature configFeatureOptionObj	= (IProductConfigurationFeature)configFeatureChildren.elementAt(j);
    					confFeatureChidRelPids[j] = configFeatureOptionObj.getRelPid();
    				}
    				// Populate the feature options with its children(options) for the solver
    				ruleBuilder.declareFeatureOptions(strFeaturePId,confFeatureChidRelPids,strSelCriteria,strConfigurationSelectionCriteria);
    			}
    		}
    		// With isLogical true the compatibility, preference and inclusion rules are skipped,
    		// leaving only the declarations above.
    		if(!isLogical){
    			// getAllRules gathers the rule objects. processRuleExpression then rewrites their
    			// left and right expressions into solver ids, keyed by rule id.
    			Map<String, List<Rule>> ruleMap = getAllRules(context, configFeatureList, listConfigFeatures);
    			
    			//to update all the boolean compatibility and marketing preference rules.
    			Map<String,ArrayList<String>> processedRuleExpressionMap  = processRuleExpression(context, ruleMap);
    			List<Rule> bcrList = ruleMap.get("bcrList");
    			List<Rule> mprList = ruleMap.get("mprList");
    			// update inclusion rules of the structure # irList
    			List<Rule> irList = ruleMap.get("irList");

    			String strInLeftExpression = "";
    			String strInRightExpression = "";


    			// processedRuleExpressionMap holds an entry for every rule in bcrList and mprList,
    			// so these lookups always find one. Index 0 is the rewritten left expression and
    			// index 1 the rewritten right one.
    			for(Rule boolRule : bcrList){
    				ArrayList<String> processedRuleExpression = processedRuleExpressionMap.get(boolRule.getRuleId());
    				strInLeftExpression = processedRuleExpression.get(0);
    				strInRightExpression = processedRuleExpression.get(1);
    				ruleBuilder.createCompatibilityRule(strInLeftExpression, strInRightExpression, boolRule.getOperator());
    			}

    			//add marketing preference rules  
    			for(Rule marketingRule : mprList){
    				ArrayList<String> processedRuleExpression = processedRuleExpressionMap.get(marketingRule.getRuleId());
    				strInLeftExpression = processedRuleExpression.get(0);
    				strInRightExpression = processedRuleExpression.get(1);
    				ruleBuilder.createMarketingPreferenceRule(strInLeftExpression, strInRightExpression);
    			}

    			//use it at the end whilst creating an inclusion rule	

    			List<String> addedIds = new ArrayList<String>(irList.size());

    			// Only inclusion rules with a non-empty right expression have rewritten entries,
    			// which is why the same condition guards the lookup. addedIds skips a rule id
    			// already turned into a solver rule, so a rule collected twice is created once.
    			// Each rule becomes an exclusion or an inclusion rule according to
    			// isExclusionRule.
    			for(Rule inclusionRule : irList){
    				if(!inclusionRule.getRightExpression().isEmpty()	&& !addedIds.contains(inclusionRule.getRuleId()))
    				{
    					ArrayList<String> processedRuleExpression = processedRuleExpressionMap.get(inclusionRule.getRuleId());
    					strInLeftExpression = processedRuleExpression.get(0);
    					strInRightExpression = processedRuleExpression.get(1);
    					if(inclusionRule.isExclusionRule(context))
    						ruleBuilder.createExclusionRule(strInLeftExpression, strInRightExpression);
    					else
    						ruleBuilder.createInclusionRule(strInLeftExpression, strInRightExpression);
    					addedIds.add(inclusionRule.getRuleId());
    				}
    			}
    		}
    	}catch(Exception e){
    		throw new FrameworkException(e.getMessage());
    	}
    }
    
    /**
     * Works in four steps. It collects every operand token of the rules, splits the tokens by
     * their "R" prefix, and resolves relationship tokens to their to-side object ids and the
     * others to option connection ids. It then rewrites each expression with the merged lookup.
     * The two lookups cannot clash, since the keys of one start with "R" and those of the other
     * with "B".
     */
    private Map processRuleExpression(Context context,Map<String,List<Rule>> map) throws FrameworkException {
		ArrayList<String> tempRelExpIds = preProcessRuleExpression(context, map);
		
		Map<String,ArrayList<String>> relIdBusIdlist = getRelIdBusIdLists(tempRelExpIds);
		
		Map<String,String> fromRuleTokensRelIdsMap = getFeatureRelPhysicalId(context, relIdBusIdlist.get("relIds"));
		
		Map<String,String> toRuleTokensRelIdsMap = getOptionRelPhysicalId(context, relIdBusIdlist.get("busIds"));
		
		Map<String,String> allRuleTokensRelIdsMap = new HashMap<String,String>();
		allRuleTokensRelIdsMap.putAll(fromRuleTokensRelIdsMap);
		allRuleTokensRelIdsMap.putAll(toRuleTokensRelIdsMap);
		
		return postProcessRuleExpression(context , map , allRuleTokensRelIdsMap);
	}

	/**
	 * Tokens starting with "R" go to "relIds" and all others to "busIds"; for example, [Ra, Bb, c]
	 * gives relIds [Ra] and busIds [Bb, c].
	 */
	private Map<String, ArrayList<String>> getRelIdBusIdLists(ArrayList<String> relBusIdList) {
		Map<String,ArrayList<String>> returnMap = new HashMap<String,ArrayList<String>>();
		ArrayList<String> relIds = new ArrayList<String>();
		ArrayList<String> busIds = new ArrayList<String> ();
		String tempId="";
		for(int i=0;i<relBusIdList.size();i++){
			tempId = relBusIdList.get(i);
			if(tempId.startsWith("R"))
				relIds.add(tempId);
			else
				busIds.add(tempId);
		}
		
		returnMap.put("relIds", relIds);
		returnMap.put("busIds", busIds);
		return returnMap;
	}

	/**
	 * Walks the three rule lists under the keys that getAllRules sets and collects the operand
	 * tokens of both sides. Inclusion rules with an empty right expression are left out, matching
	 * the filter in buildMarketingRules. Duplicate tokens stay in the list.
	 */
	private ArrayList preProcessRuleExpression(Context context, Map ruleMap) throws FrameworkException {
		ArrayList<String> ruleTokenslist = new ArrayList<String>();
		String strInLeftExpression ="";
		String strInRightExpression ="";
		List boolRuleList = (List)ruleMap.get("bcrList");
		List marketingRuleList = (List)ruleMap.get("mprList");
		List inclsnRuleList = (List)ruleMap.get("irList");

		for(Object obj : boolRuleList){
			Rule boolRule = (Rule)obj;
			strInLeftExpression = boolRule.getLeftExpression();
			strInRightExpression = boolRule.getRightExpression();
			ruleTokenslist.addAll(getRelIds(context, strInLeftExpression));
			ruleTokenslist.addAll(getRelIds(context, strInRightExpression));
		}

		for(Object obj : marketingRuleList){
			Rule marketingPrefRule = (Rule)obj;
			strInLeftExpression = marketingPrefRule.getLeftExpression();
			strInRightExpression = marketingPrefRule.getRightExpression();
			ruleTokenslist.addAll(getRelIds(context, strInLeftExpression));
			ruleTokenslist.addAll(getRelIds(context, strInRightExpression));
		}

		for(Object obj : inclsnRuleList){
			Rule inclsnRule = (Rule)obj;
			if(!inclsnRule.getRightExpression().isEmpty()) {
				strInLeftExpression = inclsnRule.getLeftExpression();
				strInRightExpression = inclsnRule.getRightExpression();
				ruleTokenslist.addAll(getRelIds(context, strInLeftExpression));
				ruleTokenslist.addAll(getRelIds(context, strInRightExpression));
			}
		}
		return ruleTokenslist;
	}

	private ArrayList getRelIds(Context context,
			String expession)throws FrameworkException {
		ArrayList<String> tokenList = new ArrayList<String> ();
		// The delimiter set is space, "(" and ")", and returnDelims true hands each delimiter back
		// as its own token. Once the operator words are also dropped, "(Rx OR Ry) AND NOT Bz"
		// yields [Rx, Ry, Bz]. Every operand is returned, not only relationship ids.
		StringTokenizer tokens = new StringTokenizer(expession, "  ()", true);
		String tempStr = "";
		while(tokens.hasMoreElements()) {
			tempStr = (String) tokens.nextElement();
			if(!(" ".equals(tempStr) || "OR".equals(tempStr) || "AND".equals(tempStr) || "NOT".equals(tempStr) || "(".equals(tempStr) || ")".equals(tempStr)))
				tokenList.add(tempStr);
		}
		return tokenList;
	}

	private Map<String, ArrayList<String>> postProcessRuleExpression(
			Context context, Map ruleMap,
			Map<String, String> allRuleTokensRelIdsMap) throws FrameworkException {

		// Maps each rule id to [rewritten left, rewritten right]. The inclusion-rule filter is the
		// same as in preProcessRuleExpression, so every token looked up was collected there. A
		// later rule with the same id replaces the earlier entry.
		Map<String,ArrayList<String>> finalMatrixExpMap = new HashMap<String,ArrayList<String>>();

		List boolRuleList = (List)ruleMap.get("bcrList");
		List marketingRuleList = (List)ruleMap.get("mprList");
		List inclsnRuleList = (List)ruleMap.get("irList");

		for(Object obj : boolRuleList){
			Rule boolRule = (Rule)obj;
			String strProcessedInLeftExp = "";
			String strProcessedInRightExp = "";
			ArrayList<String> strRuleExpressionsList = new ArrayList<String>();
			String strInLeftExpression = boolRule.getLeftExpression();
			String strInRightExpression = boolRule.getRightExpression();
			strProcessedInLeftExp = processRuleExpression(context, strInLeftExpression, allRuleTokensRelIdsMap);
			strProcessedInRightExp = processRuleExpression(context, strInRightExpression, allRuleTokensRelIdsMap);
			strRuleExpressionsList.add(strProcessedInLeftExp);
			strRuleExpressionsList.add(strProcessedInRightExp);
			finalMatrixExpMap.put(boolRule.getRuleId(), strRuleExpressionsList);
		}

		for(Object obj : marketingRuleList){
			Rule marketingPrefRule = (Rule)obj;
			String strProcessedInLeftExp = "";
			String strProcessedInRightExp = "";
			ArrayList<String> strRuleExpressionsList = new ArrayList<String>();
			String strInLeftExpression = marketingPrefRule.getLeftExpression();
			String strInRightExpression = marketingPrefRule.getRightExpression();
			strProcessedInLeftExp = processRuleExpression(context, strInLeftExpression, allRuleTokensRelIdsMap);
			strProcessedInRightExp = processRuleExpression(context, strInRightExpression, allRuleTokensRelIdsMap);
			strRuleExpressionsList.add(strProcessedInLeftExp);
			strRuleExpressionsList.add(strProcessedInRightExp);
			finalMatrixExpMap.put(marketingPrefRule.getRuleId(), strRuleExpressionsList);
		}

		for(Object obj : inclsnRuleList){
			Rule inclsnRule = (Rule)obj;
			if(!inclsnRule.getRightExpression().isEmpty()) {
				String strProcessedInLeftExp = "";
				String strProcessedInRightExp = "";
				ArrayList<String> strRuleExpressionsList = new ArrayList<String>();
				String strInLeftExpression = inclsnRule.getLeftExpression();
				String strInRightExpression = inclsnRule.getRightExpression();
				strProcessedInLeftExp = processRuleExpression(context, strInLeftExpression, allRuleTokensRelIdsMap);
				strProcessedInRightExp = processRuleExpression(context, strInRightExpression, allRuleTokensRelIdsMap);
				strRuleExpressionsList.add(strProcessedInLeftExp);
				strRuleExpressionsList.add(strProcessedInRightExp);
				finalMatrixExpMap.put(inclsnRule.getRuleId(), strRuleExpressionsList);
			}
		}
		return finalMatrixExpMap;
	}

    public void buildDesignRules(Context context, MapList featuresList)throws FrameworkException{
    	try{
    		IProductConfigurationFeature startFeature;
    		// Registers the logical features and rebuilds listLogicalFeatures. Each top-level
    		// logical feature is then declared recursively with its options.
    		listLogicalFeatures = getFeatures(context, featuresList, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);

    		for(int i = 0;i<listLogicalFeatures.size();i++)
    		{
    			startFeature = listLogicalFeatures.get(i);
    			buildCNFLogicalFeatues(startFeature);

    		}
    		// Only compatibility rules are applied here, and their expressions go to the rule
    		// builder as stored, without the id rewriting that buildMarketingRules uses. The
    		// inclusion and preference rules gathered by getAllRules are not turned into solver
    		// rules.
    		Map ruleMap = getAllRules(context, featuresList, listLogicalFeatures);
    		//to update all the boolean compatibility and marketing preference rules.
    		List<Rule> boolRuleList = (List<Rule>)ruleMap.get("bcrList");

    		for(Rule boolRule : boolRuleList){
    			ruleBuilder.createCompatibilityRule(boolRule.getLeftExpression(), boolRule.getRightExpression(), boolRule.getOperator());		
    		}
    	}catch(Exception e){
    		// Failures are printed and not rethrown, so loadContextLogicalStructure still commits
    		// after a failed build.
    		System.out.println("Exception in buildDesignRules ::"+e.getMessage());
    		e.printStackTrace();
    	}
 
    }
    

    /**
     * Processes the rule expression to replace the business object physical id with relationship physical id
     * @param context the user context
     * @param strExpressionString Rule Expression
     * @param allRuleTokensRelIdsMap maps each rule token to its replacement physical id
     * @throws FrameworkException
     * @return the processed expression
     */
    private String processRuleExpression(Context context, String strExpressionString, Map<String, String> allRuleTokensRelIdsMap)throws FrameworkException{
    	// Rebuilds the expression token by token, keeping delimiters and operator words as they
    	// are, so spacing and parentheses survive. An operand found in the lookup flips its
    	// prefix: a "B" token becomes "R" plus the mapped id, and any other token becomes "B" plus
    	// it. For example, with {Bo=r1, Rf=b2}, "Bo AND (Rf)" becomes "Rr1 AND (Bb2)". Operands
    	// not in the lookup are copied unchanged.
    	StringBuffer processedExpression = new StringBuffer();
    	StringTokenizer expToken =  new StringTokenizer(strExpressionString, "  ()", true); 
    	String strNextToken = "";
    	String strBREExpressConn = "";
    	while(expToken.hasMoreElements()) {
    		strNextToken = (String) expToken.nextElement();
    		if(!(" ".equals(strNextToken) || "OR".equals(strNextToken) || "AND".equals(strNextToken) || "NOT".equals(strNextToken) || "(".equals(strNextToken) || ")".equals(strNextToken))){
    			strBREExpressConn = strNextToken;
    			try {
    				if (allRuleTokensRelIdsMap.containsKey(strBREExpressConn)) {
    					if (strBREExpressConn.startsWith("B"))
    						processedExpression.append("R" +  allRuleTokensRelIdsMap.get(strBREExpressConn));
    					else
    						processedExpression.append("B" +  allRuleTokensRelIdsMap.get(strBREExpressConn));
    				} else {
    					processedExpression.append(strNextToken);
    				}
    			}catch(Exception e){
    				throw new FrameworkException(e.getMessage());
    			}
    		}else{
    			processedExpression.append(strNextToken);	
    		}
    	}
    	return  processedExpression.toString();
    }
    /**
     * * Gets rules from the structure, Find the connection id and physical id of the Option present in the expression
     * @param context
     * @param ruleRefIdsList contains the list of ids to get the connection object id
     * @throws FrameworkException
     * @return HashMap containing the option physical Id , Connection ID combination
     */
    private  Map getOptionRelPhysicalId(Context context , ArrayList<String> ruleRefIdsList) throws FrameworkException
    {
    	Map <String, String>fromRuleTokensRelIdsMap = new HashMap<String, String>();

    	String strObjectId;
    	String strConnectionObjectId;
    	String optionPIdSelect="physicalid" ;
    	// For each id the select reads the object's physical id, its type and the physical id of
    	// its incoming Configuration Options connection.
    	String relSelect = "to["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS+"]." + optionPIdSelect;
    	StringList connectedFeatureSelects = new StringList();
    	connectedFeatureSelects.add(optionPIdSelect);
    	connectedFeatureSelects.add("type");
    	connectedFeatureSelects.add(relSelect);///add the rel phyId

    	String[] ruleIdArray = new String[ruleRefIdsList.size()];
    	ruleRefIdsList.toArray(ruleIdArray);
    	try{
    		
            // Only Configuration Option objects are mapped, as "B" plus their physical id to the
            // unprefixed connection physical id. processRuleExpression adds the "R" when it
            // rewrites.
            for(Iterator iterator = BusinessObject.getSelectBusinessObjectData(context, ruleIdArray, connectedFeatureSelects).iterator(); iterator.hasNext();)
            {
            	BusinessObjectWithSelect busObjectWithID = (BusinessObjectWithSelect)iterator.next();
            	String type = (String)busObjectWithID.getSelectData("type");
            	if(ConfigurationConstants.TYPE_CONFIGURATION_OPTION.equals(type))
            	{
            		strObjectId = (String)busObjectWithID.getSelectData(optionPIdSelect) ;
            		strConnectionObjectId = (String)busObjectWithID.getSelectData(relSelect);
            		fromRuleTokensRelIdsMap.put("B"+strObjectId, strConnectionObjectId);
            	}
            }
    	}catch(Exception e){
    		{
    			throw new FrameworkException(e.getMessage());
    		}
    	}
    	return fromRuleTokensRelIdsMap;
    }

    /**
     * * Gets rules from the structure, Find the core of the Option present in the expression
     * @param context
     * @param ruleTokensList contains the list of relationship ids
     * @throws FrameworkException
     * @return HashMap containing the relationship physical Id , to-side physical id combination
     */

    private Map getFeatureRelPhysicalId(Context context,ArrayList<String> ruleTokensList) throws FrameworkException
    {

    	Map <String, String>fromRuleTokensRelIdsMap = new HashMap<String, String>();
    	String strObjectId;
    	String strConnectionObjectId;
    	String optionPIdSelect="physicalid" ;
    	String relSelect = "to.type";
    	String objSelect = "to.physicalid";


    	StringList connectedFeatureSelects = new StringList();
    	connectedFeatureSelects.add(optionPIdSelect);
    	connectedFeatureSelects.add(relSelect);
    	connectedFeatureSelects.add(objSelect);

    	String[] ruleTokensIdArray = new String[ruleTokensList.size()];
    	ruleTokensList.toArray(ruleTokensIdArray);
    	
    	try{
            // Relationships whose to-side is not a Configuration Option are mapped as "R" plus
            // their physical id to the unprefixed to-side object physical id. Option connections
            // are not mapped here.
            for(Iterator iterator = Relationship.getSelectRelationshipData(context, ruleTokensIdArray, connectedFeatureSelects).iterator(); iterator.hasNext();)
            {
            	RelationshipWithSelect relWithId = (RelationshipWithSelect)iterator.next();
            	String toType = (String)relWithId.getSelectData(relSelect);
            	if(!ConfigurationConstants.TYPE_CONFIGURATION_OPTION.equals(toType))
            	{
            		strObjectId = (String)relWithId.getSelectData(optionPIdSelect) ;
            		strConnectionObjectId = (String)relWithId.getSelectData(objSelect);
            		fromRuleTokensRelIdsMap.put("R"+strObjectId, strConnectionObjectId);
            	} 
            }
    	}catch(Exception e){
    		{
    			throw new FrameworkException(e.getMessage());
    		}
    	}

    	return fromRuleTokensRelIdsMap;
    }
    //method to fetch the all types of rules, BooleanCompatiblityRule, Marketing Rule & Inclusion rule.
    private  Map<String, List<Rule>> getAllRules(Context context, MapList featureDetailsList, List<IProductConfigurationFeature> listTopLevelFeatures) throws FrameworkException{
    	List<Rule> rules;
    	List<Rule> bcrList = new LinkedList<Rule>();
    	List<Rule> irList = new LinkedList<Rule>();
    	List<Rule> mprList = new LinkedList<Rule>();
    	Rule newRule;
    	Map deatilsMap;
    	Map <String,List<Rule>> ruleMap = new LinkedHashMap<String, List<Rule>> ();
    	try{
    		// Each row that RuleFactory turns into a rule has its expressions populated.
    		// Compatibility and marketing preference rules are bucketed by getRuleType; rules of
    		// other types are populated but kept in no list.
    		for(int i = 0;i<featureDetailsList.size();i++) {
    			deatilsMap = (Map) featureDetailsList.get(i);
    			newRule = RuleFactory.createNewRule(deatilsMap);
    			if(newRule != null){
    				if(newRule.getRuleType().equals("BooleanCompatibilityRule")){
    					bcrList.add(newRule);
    				}else if(newRule.getRuleType().equals("MarketingPreference")){
    					mprList.add(newRule);
    				}
    				newRule.populateRuleExpressions(context);
    			}
    		}
    		// Inclusion rules come from each top-level feature and its direct children only;
    		// grandchildren are not asked.
    		for(IProductConfigurationFeature feature: listTopLevelFeatures){
    			rules = feature.populateInclusionRules(context);
    			irList.addAll(rules);
    			Vector<IProductConfigurationFeature> children = feature.getChildren();
    			//add the direct child feature rules
    			for(IProductConfigurationFeature childFeature : children){
    				rules = childFeature.populateInclusionRules(context);
    				irList.addAll(rules);
    			}
    		}
    		// The keys bcrList, irList and mprList are the names that every consumer of this map
    		// reads.
    		ruleMap.put("bcrList",bcrList);
    		ruleMap.put("irList",irList);
    		ruleMap.put("mprList", mprList);

    	}catch (Exception e) {
    		throw new FrameworkException(e.getMessage());
    	}
    	return ruleMap;
    }

    /**
   	 * Returns the HTML formatted representation of Product Configuration
   	 *
   	 * @param context the user context
   	 * @param ins input stream
   	 * @param mode the display mode
   	 * @throws JDOMException, IOException
   	 */
    @Override
    public String getHTMLForOptionsDisplay(Context context, InputStream ins, String mode) throws JDOMException, IOException {
        Document doc = null;
        String optionHtml = null;
    	try{
    		// The chooser limits and localized labels read here become attributes of the ROOT
    		// element.
    		String chooserLimit = EnoviaResourceBundle.getProperty(context,"emxProduct.ProductConfiguration.DatabaseChooserLimit");
    		String cacheChooserLimit = EnoviaResourceBundle.getProperty(context,"emxProduct.ProudctConfiguration.ChooserLimit");
    		String dropDownLimit = EnoviaResourceBundle.getProperty(context,"emxProduct.ProductConfiguration.DropDownLimit");

    		String language = context.getSession().getLanguage();
    		String i18FnO = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Header.FeaturesAndOptions", language);
    		String i18BasePrice = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Header.BasePrice", language);
    		String i18Help = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Header.Help", language);
    		String i18Quantity = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Header.Quantity", language);
    		String i18EachPrice = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Header.EachPrice", language);
    		String i18ExtendedPrice = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Header.ExtendedPrice", language);
    		String i18TotalPrice = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Header.TotalPrice", language);
    		String i18Remove = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Label.PCDBChooserRemove", language);
    		String i18Choices = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Label.PCCacheChooserChoices", language);
    		String i18Name = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Label.PCCacheChooserName", language);
    		String i18Filter = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Label.PCCacheChooserFilter", language);
    		String resultXML = "<ROOT></ROOT>";
    		// The parser rejects any DOCTYPE declaration and does not resolve external general or
    		// parameter entities. Every other parse in this class sets the same three features.
    		SAXBuilder builder = new SAXBuilder();
    		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		doc = builder.build(new StringReader(resultXML));
    		Element rootElement = doc.getRootElement();
    		rootElement.setAttribute("mode", mode);
    		rootElement.setAttribute("DBChooserLimit", chooserLimit);
    		rootElement.setAttribute("CacheChooserLimit", cacheChooserLimit);
    		rootElement.setAttribute("DropDownLimit", dropDownLimit);
    		rootElement.setAttribute("i18FnO", i18FnO);
    		rootElement.setAttribute("i18BasePrice", i18BasePrice);
    		rootElement.setAttribute("i18Help", i18Help);
    		rootElement.setAttribute("i18Quantity", i18Quantity);
    		rootElement.setAttribute("i18EachPrice", i18EachPrice);
    		rootElement.setAttribute("i18ExtendedPrice", i18ExtendedPrice);
    		rootElement.setAttribute("i18TotalPrice", i18TotalPrice);
    		rootElement.setAttribute("i18Remove", i18Remove);
    		rootElement.setAttribute("i18Choices", i18Choices);
    		rootElement.setAttribute("i18Name", i18Name);
    		rootElement.setAttribute("i18Filter", i18Filter);
    		rootElement.setAttribute("MPRList", _MPREvaluatedListElem);
    		rootElement.setAttribute("BasePrice",_basePrice);
    		rootElement.setAttribute("contextObjectId", getContextId()); 
    		rootElement.setAttribute("startEffectivity", getStartEffectivity());
    		rootElement.addNamespaceDeclaration(Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance"));

    		// Only configuration features are rendered. Logical features in listLogicalFeatures do
    		// not appear in the XML, and a feature whose getXML returns null is left out.
    		for(int i = 0; i < listConfigFeatures.size(); i++) {
    			IProductConfigurationFeature conFeature = listConfigFeatures.get(i);
    			Element feature = conFeature.getXML(context);
    			if(feature != null) 
    				rootElement.addContent(feature);
    		}
    		StringWriter sw = new StringWriter();
    		XMLOutputter serializer = new XMLOutputter();
    		serializer.output(rootElement, sw);
    		optionHtml = sw.toString();
    		// The XML is cached before getAllCurrentSelections runs, because that method parses
    		// the cached copy. Swapping the order would make it read the previous document.
    		setCachedXML(optionHtml);
    		// in configure mode auto select features
    		Vector vctAllSelections = this.getAllCurrentSelections(context);
    		// Outside editOptions, every leaf already selected in the fresh XML is sent to the
    		// solver as userSelected, and the solver-adjusted XML replaces the cache. In
    		// editOptions the stored status map is used instead, when it has entries.
    		if(vctAllSelections.size() > 0 && !"editOptions".equals(mode)){
    			// apply rule if there is any user selection
    			Map userSelectedIdsList = new HashMap(vctAllSelections.size());
    			for(int x=0;x<vctAllSelections.size();x++){
    				userSelectedIdsList.put(vctAllSelections.get(x), "userSelected");
    			}
    			setUserSelectedIdsList(userSelectedIdsList);
    			optionHtml = getUpdatedHTMLForOptionsDisplay(context, getCachedXML(), userSelectedIdsList, "edit");
    			setCachedXML(optionHtml);
    		}else if("editOptions".equals(mode) && this.getUserSelectedIdStatusMap().size() > 0){
    			optionHtml = getUpdatedHTMLForOptionsDisplay(context, getCachedXML(), this.getUserSelectedIdStatusMap(), "edit");
    			setCachedXML(optionHtml);
    		}
    	}catch(Exception e)
    	{
    		// On failure the error is printed, and the method returns whatever optionHtml held,
    		// which is null if serialization had not finished.
    		System.out.println(e.getMessage());
    		e.printStackTrace();
    	}
    	return optionHtml;
    }

    /**
   	 * Returns the HTML formatted representation of Product Configuration based on the user selected options
   	 *
   	 * @param context the user context
   	 * @param htmlString HTML for the product configuration
   	 * @param map Map conatining the userselected Physicals Ids and their status
   	 * @throws JDOMException, Exception
   	 */
    @Override
    public String getUpdatedHTMLForOptionsDisplay(Context context, String htmlString,Map<String ,String> map, String mode) throws Exception {
        Document doc = null;
        String optionHtml = null;

        try {
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            doc = builder.build(new StringReader(htmlString));
            // This is the caller's map, not a copy, so adding and removing ids below changes it.
            // In editOptions mode that is the map from getUserSelectedIdStatusMap.
            Map<String ,String>userSelectedIdStatusMap = map;
            // Holds solver statuses keyed by leaf physical id. Leaves whose ids the solver did not
            // return keep their nodes untouched.
            HashMap<String,String> ansMap = (HashMap<String,String>)applyRules(context, map, doc);
            Element rootElement = null;
	        List docItems = null;
	        Element parent = null;
	        Element kiEle = null;
	        Element kiValEle = null;
	        Element selectionTypeElement = null;
	        Element availabilityElement = null;
	        Element selectedElement = null;
	        Element pidEle = null;

	        boolean blnAtleastOneFeature = false;

        rootElement = doc.getDocument().getRootElement();
        docItems = rootElement.getChildren("PARENT_NODE");

        String parentKeyInValue = "";
        String parentKeyInType = "";
        String physicalID = "";
        String selectionType = "";

        // Each PARENT_NODE must carry PHYSICALID, Selected_State, Availability, Selection_Type,
        // KeyIn_Type and KeyIn_Value. Each LEAF_NODE must carry PHYSICALID, OBJECTID,
        // Selected_State and Availability. Their text is read without null checks.
        for(Iterator documnetIt = docItems.iterator();documnetIt.hasNext();)
        {
          parent = (Element)documnetIt.next();
          pidEle = parent.getChild("PHYSICALID");
          selectedElement = parent.getChild("Selected_State");
          availabilityElement = parent.getChild("Availability");
          selectionTypeElement = parent.getChild("Selection_Type");
          kiEle = parent.getChild("KeyIn_Type");
          parentKeyInType = kiEle.getText();
          kiValEle = parent.getChild("KeyIn_Value");
          parentKeyInValue = kiValEle.getText();
          physicalID = pidEle.getText();
          selectionType = selectionTypeElement.getText();
          List leafItems = parent.getChildren("LEAF_NODE");
          Iterator leafDocItems = leafItems.iterator();
          blnAtleastOneFeature = false;
          String status = "";
          HashMap oidsStatus = new HashMap();

          while (leafDocItems.hasNext()) {
              Element leaf = (Element) leafDocItems.next();
              Element ele = leaf.getChild("PHYSICALID");
              Element oid_ele = leaf.getChild("OBJECTID");
              Element leafSelectedElement = leaf.getChild("Selected_State");
              Element leafAvailabilityElement = leaf.getChild("Availability");
              physicalID = ele.getText();
              String oID = oid_ele.getText();
              //if passed map contains the physical id or not
              if (ansMap.containsKey(physicalID)) {
                  status = ansMap.get(physicalID);
                  oidsStatus.put(oID, status);
                  // A leaf selected by the user or by a rule marks both itself and its parent
                  // selected and available. Only statuses other than ruleSelected are stored in
                  // the status map.
                  if ("userSelected".equals(status) || "ruleSelected".equals(status)) {
                      blnAtleastOneFeature = true;
	                  leafSelectedElement.setText("true");
	                  leafAvailabilityElement.setText("true");
	                  selectedElement.setText("true");
	                  availabilityElement.setText("true");
	                  if(!"ruleSelected".equals(status))
	                  	userSelectedIdStatusMap.put(physicalID, status);
                      // When the key-in type is not Blank and the key-in value is not empty, a
                      // Single feature's key-in value is cleared once an option is selected, while
                      // a Multiple feature keeps its value.
                      if(!parentKeyInType.equals("Blank") &&  !parentKeyInValue.isEmpty()){
                          if("Single".equals(selectionType)){
                           kiValEle.setText("");
                          }
                          if("Multiple".equals(selectionType)){
                           kiValEle.setText(parentKeyInValue);
                          }
                      }
                  } else if ("ruleRejected".equals(status)) {
                      // If user selected feature status is rejected
                      leafSelectedElement.setText("false");
                      leafAvailabilityElement.setText("false");
                      userSelectedIdStatusMap.remove(physicalID);
                  }
                  else if ("unset".equals(status))  
                  {
                      // An unset leaf is unselected but stays available, whereas a rejected one is
                      // also made unavailable. Both leave the status map.
                      leafSelectedElement.setText("false");
                      leafAvailabilityElement.setText("true");
                      userSelectedIdStatusMap.remove(physicalID);
                  }
              }
          }
          // A parent with no selected leaf is shown unselected and available, whatever it showed
          // before.
          if (blnAtleastOneFeature == false) {
              selectedElement.setText("false");
              availabilityElement.setText("true");
          }
        }
        Element rootElement1 = doc.getRootElement();
        StringWriter sw = new StringWriter();
        XMLOutputter serializer = new XMLOutputter();
        serializer.output(rootElement1, sw);
        optionHtml = sw.toString();
      } catch (JDOMException ex) {
          throw new Exception(ex.getMessage());
      }
      return optionHtml;
    }

    /**
   	 * Updates the Solver and returns the HashMp with a set of Option Ids as key and their status as value
   	 *
   	 * @param context the user context
   	 * @param doc Org.jdom.Document instance containing the product configuration data
   	 * @param map Map conatining the userselected Physicals Ids and their status
   	 * @throws MatrixException
   	 */
    public  HashMap applyRules(Context context, Map<String, String> Map, Document doc) throws MatrixException {
    	String optionId = "";
    	String selStatus = "";
    	HashMap<String, String> hmap = new HashMap<String, String> ();
    	try {
    		// Map here is the parameter, not the type. Each entry becomes a criterion: "unset"
    		// stays unset, "ruleSelected" is not sent, and any other value, such as "KeyIn",
    		// counts as userSelected.
    		IConfigSolver.SelectionCriterion[] selectionCriteria = new IConfigSolver.SelectionCriterion[Map.size()];
    		IConfigSolver.SelectionCriterion s;
    		int x = 0;
    		for(Iterator<String> it = Map.keySet().iterator();it.hasNext();){
    			s = new IConfigSolver.SelectionCriterion();
    			s.criterionId = it.next();
    			selStatus = Map.get(s.criterionId);
    			if("unset".equals(selStatus)){
    				s.selectionStatus = IConfigSolver.SelectionCriterion.SelectionStatus.unset;
    				selectionCriteria[x] = s;
    				x++;
    			}else if("ruleSelected".equals(selStatus)){
    				// In case of rule selected, do not sent selected feature to
    				// solver.
    			}else{
    				s.selectionStatus = IConfigSolver.SelectionCriterion.SelectionStatus.userSelected;
    				selectionCriteria[x] = s;
    				x++;

    			}
    		}
    		// The solver is asked only about the ids that getCriterianIdsToSolve picks from doc.
    		// Nothing is solved when the map is empty, and the result is then empty.
    		Set<String> criterianIdsToSolve = getCriterianIdsToSolve(context, getCachedXML(), doc);
    		String criterianIdsToSolveArray[] = new String[criterianIdsToSolve.size()];
    		criterianIdsToSolve.toArray(criterianIdsToSolveArray);
    		if(Map.size() > 0) {
    			//criterianIdsToSolveArray is passed to get status of only selected Ids & its parent.
    			solver.solve(selectionCriteria, criterianIdsToSolveArray);
    			IConfigSolver.Criterion[] resolvedCriteria = solver.getResolvedCriteria();
    			// Criteria that are not SelectionCriterion report "unset". The others report their
    			// status enum's toString, which is the text getUpdatedHTMLForOptionsDisplay
    			// compares against values such as "ruleRejected".
    			for(int i=0 ; i < resolvedCriteria.length ; i++) {
    				optionId = resolvedCriteria[i].criterionId;
    				IConfigSolver.SelectionCriterion.SelectionStatus selectionStatus = IConfigSolver.SelectionCriterion.SelectionStatus.unset;
    				if(resolvedCriteria[i] instanceof IConfigSolver.SelectionCriterion)
    					selectionStatus = ( (IConfigSolver.SelectionCriterion)resolvedCriteria[i]).selectionStatus;
    				hmap.put(optionId,selectionStatus.toString());
    			}
    		}
    	}
    	catch(Exception ex)	{
    		// Failures are printed, and the map gathered so far, possibly empty, is returned.
    		ex.printStackTrace();
    	}
    	return hmap;
    }

    /**
     * Every id in the user-selected status map is sent as userSelected, whatever its stored value.
     * The solver reports on the leaf physical ids that are the keys of mapTemp. Failures are
     * rethrown, unlike in applyRules.
     */
    private Map<String ,String> getOptionsStatus(Context context, String parentObjectId, Map mapTemp) throws FrameworkException{
    	HashMap<String ,String> hashmap = new HashMap<String ,String>();
    	String optionId = "";
    	try{
			String[] strPhyIds = new String[mapTemp.size()];
			mapTemp.keySet().toArray(strPhyIds);
			
			Map userSelectedIdStatusMap = getUserSelectedIdStatusMap();
			IConfigSolver.SelectionCriterion[] selectionCriteria = new IConfigSolver.SelectionCriterion[userSelectedIdStatusMap.size()];
    		int x = 0;
    		IConfigSolver.SelectionCriterion sc;
    		for(Iterator<String> it = userSelectedIdStatusMap.keySet().iterator();it.hasNext();){
    			sc = new IConfigSolver.SelectionCriterion();
    			sc.criterionId = it.next();
    			sc.selectionStatus = IConfigSolver.SelectionCriterion.SelectionStatus.userSelected;
    			selectionCriteria[x] = sc;
    			x++;
    		}
			solver.solve(selectionCriteria, strPhyIds);
			IConfigSolver.Criterion[] resolvedCriteria = solver.getResolvedCriteria();
			for(int i=0 ; i < resolvedCriteria.length ; i++){
				optionId = resolvedCriteria[i].criterionId;
				IConfigSolver.SelectionCriterion.SelectionStatus selectionStatus = IConfigSolver.SelectionCriterion.SelectionStatus.unset;
				if(resolvedCriteria[i] instanceof IConfigSolver.SelectionCriterion)
					selectionStatus = ( (IConfigSolver.SelectionCriterion)resolvedCriteria[i]).selectionStatus;
				hashmap.put(optionId,selectionStatus.toString());
			}
    	}catch(Exception ex){
    		throw new FrameworkException(ex.getMessage());
    	}
    	return hashmap;
    }

    @Override
    public String getExcluedOIDs(Context context, String strSelectedOptionId) throws FrameworkException{
    	// The leaves of the parent whose OBJECTID equals strSelectedOptionId are solved against
    	// the current user selections. The object ids of the rule-rejected leaves are joined with
    	// a trailing comma, in HashMap order; for example, two rejected leaves o1 and o2 give
    	// "o1,o2,". When nothing is rejected the result is an empty string.
    	StringBuffer excludedOptionIds = new StringBuffer();
    	Map<String ,String> oidsStatus;
    	String userPId = "";

    	try{
    		Map mapTemp = getOptionPhysicalIds(context, strSelectedOptionId, getCachedXML(), true);
    		oidsStatus = this.getOptionsStatus(context, strSelectedOptionId, mapTemp);

    		if(oidsStatus != null && oidsStatus.size() > 0){
    			for(Iterator itr = oidsStatus.keySet().iterator();itr.hasNext();){
    				userPId = (String)itr.next();
    				if("ruleRejected".equals((String) oidsStatus.get(userPId))){
    					excludedOptionIds.append((String)mapTemp.get(userPId));
    					excludedOptionIds.append(",");
    				}
    			}
    		}
    	}catch(Exception ex){
    		throw new FrameworkException(ex.getMessage());
    	}
    	return excludedOptionIds.toString();
    }

/**
 * Returns list of top level configuration features
 *
 * @param context the user context
 * @return List of top level configuration features
 */
    @Override
    public List<IProductConfigurationFeature> getTopLevelFeatures(Context context)
    {
    	// Returns a new list with configuration features first, then logical ones; changing it
    	// does not change the fields.
    	List<IProductConfigurationFeature> topLevelFeatures = new LinkedList<IProductConfigurationFeature>();
    	topLevelFeatures.addAll(listConfigFeatures);
    	topLevelFeatures.addAll(listLogicalFeatures);
    	return topLevelFeatures;
    }

    /**
     * Persists the Product Configuration in the database
     *
     * @param context the user context
     * @return id of the Product Configuration Object
     * @throws FrameworkException if operation fails
     */
    @Override
    public String create(Context context) throws FrameworkException
    {
    	String strID = null;

		try
		{
			// The license check runs before any validation, so a missing license stops creation
			// before anything is written.
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[]{"ENO_CFE_TP"});
		}
		catch (Exception e)
		{
			throw new FrameworkException(e);
		}

		String language = context.getSession().getLanguage();
		StringList mandatoryFeatures = new StringList();
		StringList keyInTypes = new StringList();
		// Creation stops unless every Must feature has a selected option or a key-in value. The
		// message names the first unsatisfied feature, the only one that
		// checkRequiredSelectionsDone adds.
		if (!checkRequiredSelectionsDone(context, getCachedXML(),
				mandatoryFeatures, keyInTypes)) {
			String strMsg = "";
			if (mandatoryFeatures != null && !keyInTypes.contains("Key-In")) {
				String strMsgBase = "emxProduct.Error.SelectAtleastOne";
				String i18SelectAtleastOne = EnoviaResourceBundle.getProperty(context, "Configuration", strMsgBase, language);
				strMsg = i18SelectAtleastOne + " "
						+ mandatoryFeatures.get(0);
			}else if(mandatoryFeatures != null && keyInTypes.contains("Key-In")){
				String strMsgBase2 = "emxProduct.Alert.KeyInChanged.ReviewSelections";
				String strAlert = EnoviaResourceBundle.getProperty(context, "Configuration", strMsgBase2, language);
				strMsg = strAlert + " " + mandatoryFeatures.get(0);
			}
			throw new FrameworkException(strMsg);
		}

		try
		{
			// _Owner must be non-null here. An empty owner defaults to the current person's name,
			// which is also stored as the Originator attribute.
			if (_Owner.equalsIgnoreCase(""))
			{
				setOwner(context, PersonUtil.getPersonObject(context).getName());
			}
			HashMap attributeMap = new HashMap();
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_ORIGINATOR, _Owner);
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_MARKETING_NAME, _MarketingName);
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_MARKETING_TEXT, _MarketingText);
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_PRODUCTCONFIGURATION_PURPOSE, _Purpose);
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_START_EFFECTIVITY, _startEffectivity);
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_END_EFFECTIVITY, _endEffectivity);
			// Creation, connections, selected options, milestones and the global flag all happen
			// in one update transaction, which is aborted as a whole on any failure.
			ContextUtil.startTransaction(context, true);
			ProductLineCommon _objPLCommon = new ProductLineCommon();
			strID = _objPLCommon.create(	context, _Type, _Name, _Revision, _Description, _Policy, _Vault, attributeMap,
											_Owner, _contextId, ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION, true);

			// The new id is set before the steps below, because persistSelectedOptions reads it
			// through getId.
			setId(strID);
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

			persistSelectedOptions(context);
			
			// Milestones are set only for a non-null, non-empty _MILESTONE.
			if((!(_MILESTONE == null)) && (!("".equals(_MILESTONE))))
			{
				setProductConfigurationMilestones(context ,_MILESTONE);
			}
			
			// Raising Global Filter Binary Attribute Flag.
			PropertyUtil.setGlobalRPEValue(context,"UpdatePCFilterBinary","TRUE");
			
			ContextUtil.commitTransaction(context);
		}
		catch (Exception exception)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(exception);
		}
		return strID;

    }

    /**
     * Persists the Product Configuration features and their respective key-in values
     *
     * @param context the user context
     * @throws Exception if operation fails
     */
    private void persistSelectedOptions(Context context)throws Exception{

        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        // Selections are taken from the cached XML, so it must reflect the user's final choices.
        // Connections use the ID elements of the parent and leaf nodes.
        Document doc = builder.build(new StringReader(getCachedXML()));
		Element root = doc.getDocument().getRootElement();
		//Fetch all the parent nodes
		List parentNodeList = root.getChildren("PARENT_NODE");
		Element parentId;
		Element keyInValueElement;
		Element keyInTypeElement;
		Element leafId;
		Element leafSelectedTypeBE;
		String pCId = getId(context);
		String relId = "";
	    DomainRelationship dRel = null;
	    String oid = "";
	    String parentKeyInValue = "";
	    String selectionType = "";
	    String parentKeyInType = "";
	    boolean blnAtleastOneFeature = false;
		for(Iterator docIterator = parentNodeList.iterator();docIterator.hasNext();){
			Element parent = (Element)docIterator.next();
			parentId = parent.getChild("ID");
			keyInTypeElement = parent.getChild("KeyIn_Type");
			parentKeyInType = keyInTypeElement.getText();
			keyInValueElement= parent.getChild("KeyIn_Value");
		    parentKeyInValue = keyInValueElement.getText();
			 Element paretSelType = parent.getChild("Selection_Type");
			 selectionType = paretSelType.getText();
			   List leafs = parent.getChildren("LEAF_NODE");
		        Iterator leafIterator = leafs.iterator();
		        //check for parent not containing leafs
		        if(leafs.size() == 0){
			        // A feature without options is saved only when it has a key-in type other than
			        // Blank and a non-empty key-in value. That value is stored on its new
			        // connection.
			        if(!parentKeyInType.equals("Blank") && !parentKeyInValue.isEmpty()){
						 oid = parentId.getText();
						relId = persist(context, oid,pCId);
						dRel = new DomainRelationship(relId);
						dRel.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE, parentKeyInValue);
					}
		        }else{
		        	blnAtleastOneFeature = false;
		        	while(leafIterator.hasNext()){
			            Element leaf = (Element)leafIterator.next();
			            leafId = leaf.getChild("ID");
			            leafSelectedTypeBE = leaf.getChild("Selected_State");
			            String	selectedState = leafSelectedTypeBE.getText();
	
			            // Persisting only the currently selected ones
			            if("true".equals(selectedState)) {
							blnAtleastOneFeature = true;
			                String objectId = leafId.getText();
			                oid = parentId.getText();
			                // The parent is connected once for each selected leaf, followed by the
			                // leaf itself. relId keeps the parent connection made for the last
			                // selected leaf.
			                relId = persist(context, oid,pCId);
			                persist(context, objectId,pCId);
			            }
			        }
					// With no selected leaf, the parent is saved like a feature without options
					// when it has a key-in value. With a selection, only a Multiple feature stores
					// its key-in value, on relId; a Single feature's value is not stored.
					if (blnAtleastOneFeature == false) {
						if (!parentKeyInType.equals("Blank") && !parentKeyInValue.isEmpty()) {
							oid = parentId.getText();
							relId = persist(context, oid,pCId);
							dRel = new DomainRelationship(relId);
							dRel.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE, parentKeyInValue);
						}
					} else {
						if (blnAtleastOneFeature && "Multiple".equals(selectionType)) {
							if (!parentKeyInType.equals("Blank") && !parentKeyInValue.isEmpty()) {
								dRel = new DomainRelationship(relId);
								dRel.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE, parentKeyInValue);
							}
						}
					}
		        }
  		}
   }

    /**
     * Connects the given object to the Product Configuration object with the Selected Options relationship
     *
     * @param context the user context
     * @param objectId Object Id of the object to connect
     * @param configId Object Id of the product configuration
     * @return id of the created relationship
     * @throws Exception, if operation fails
     */
    public String persist(Context context, String objectId, String configId) throws Exception{
		// Connects objectId and configId with a Selected Options relationship and returns the new
		// relationship id.
		ProductLineCommon _objPLCommon = new ProductLineCommon(objectId);
		String relId = _objPLCommon.connectObject(	context,
													new RelationshipType(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS),
													configId, true);
    	return relId;
    }

    /**
     * Returns list of the configuration features
     *
     * @param objId id of the configuration feature
     * @return List of configuration features
     */
    @Override
    protected List<IProductConfigurationFeature> getFromFeaturesIdMap(String objId)
    {
    	// Relationship ids are tried before object ids. On a key held by both registries the
    	// logical feature wins, since it is added second. Returns a one-element Vector, or null
    	// when objId is in neither map.
    	Map configIdMapTemp = new HashMap<String, IProductConfigurationFeature>();
    	configIdMapTemp.putAll(configIdMap);
    	configIdMapTemp.putAll(logicalIdMap);
    	Map configRelIdMapTemp = new HashMap<String, IProductConfigurationFeature>();
    	configRelIdMapTemp.putAll(configRelIdMap);
    	configRelIdMapTemp.putAll(logicalRelIdMap);
        Vector vct = null;
        IProductConfigurationFeature conFeature = (IProductConfigurationFeature)configRelIdMapTemp.get(objId);
        if(conFeature != null){
        	vct = new Vector<>();
        	vct.add(conFeature);
        }else{
        	IProductConfigurationFeature objFeature = (IProductConfigurationFeature)configIdMapTemp.get(objId);
        	if(objFeature != null){
        		vct = new Vector<>();
        		vct.add(objFeature);
        	}
        }
        return vct;
    }

    /**
     * Returns the flag saying whether all the mandatory selections have been made or not and also makes a list of unselected mandatory features
     *
     * @param ctx the user context
     * @param htmlString html string of the product configuration
     * @param reasons list of features which are not selected yet
     * @param keyInTypes list of key-in types
     * @return true if all the mandatory selections are made
     * @throws FrameworkException, if operation fails
     */
    @Override
    public boolean checkRequiredSelectionsDone(Context ctx, String htmlString, StringList reasons, StringList keyInTypes) throws FrameworkException
    {
        boolean status = false;
        Document doc = null;
        try {

	        SAXBuilder builder = new SAXBuilder();
	        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        doc = builder.build(new StringReader(htmlString));
          // flag 1 marks the current feature as satisfied. After the loop, a flag of 0 means the
          // last feature read failed, and its name, held in currentFeature, is added to reasons.
          int flag = 0;
          Element rootElement = null;
          List docItems = null;
          Element parent = null;
          Element kiEle = null;
          Element kiValueEle = null;
          String parentKeyInValue = "", parentKeyInType = "";
          //Name of the current unselected feature
          String currentFeature = "";
          rootElement = doc.getDocument().getRootElement();
          docItems = rootElement.getChildren("PARENT_NODE");
          Element currentSelectedElement;
          Element currentNameElement;
          Element selectionCritEle;
          for(Iterator documnetIt = docItems.iterator();documnetIt.hasNext();)
          {
            	      parent = (Element)documnetIt.next();
                      currentNameElement = parent.getChild("Name");
                      currentFeature = currentNameElement.getText();
                      kiEle = parent.getChild("KeyIn_Type");
                      parentKeyInType = kiEle.getText();
                      kiValueEle = parent.getChild("KeyIn_Value");
                      parentKeyInValue = kiValueEle.getText();
                      selectionCritEle = parent.getChild("Selection_Criteria");
                      String parentSelCriteria = selectionCritEle.getText();
                      flag = 0;
                  List leafItems = parent.getChildren("LEAF_NODE");
                  // Features without options are handled on their own and skip the option loop.
                  // An unsatisfied Must feature among them stops the check.
                  Iterator leafDocItems = leafItems.iterator();
                  // A feature without options is checked against its key-in value only
                  if (leafItems.size() == 0) {
                      // This branch, for features without options, compares "Must"
                      // case-sensitively, while the branch with options below ignores case.
                      if (parentSelCriteria.equals("Must")) {
                          if (!parentKeyInType.equals("Blank") && !parentKeyInValue.isEmpty()) {
                              flag = 1;
                          } else {
                              flag = 0;
                              break;
                          }
                      } else {
                          flag = 1;
                      }
                      continue;
                  }
                  while (leafDocItems.hasNext()) {
                      Element leaf = (Element) leafDocItems.next();
                      currentSelectedElement = leaf.getChild("Selected_State");
                      String	selectedState = currentSelectedElement.getText();
						if ("true".equals(selectedState)) {
							flag = 1;
							break;
						}
                  }
                      // In case Key-In is activated and key-in value is blank for this feature, then throw an error for this feature.
                      if(flag == 0 && !parentKeyInType.equals("Blank"))
						{
							if (!parentKeyInValue.isEmpty()) {
								flag = 1;
							}else if(parentKeyInValue.isEmpty()){
									flag = 0;
								}
						}
                      // The loop stops at the first Must feature that has no selected option and
                      // no key-in value. Every other feature counts as satisfied.
                      if(flag == 0 && "must".equalsIgnoreCase(parentSelCriteria))
                      break;
                      flag = 1;
          }
          // Example: A (May, nothing selected) passes, and B (Must, one leaf selected) passes. C
          // (Must, none selected, Blank key-in) stops the loop, so reasons gets "C" and the result
          // is false.
          if(flag == 0)
          {
            reasons.add(currentFeature);
            status = false;
          }
          else
          {
            status = true;
          }
        }
        catch(Exception exception)
        {
          System.out.println("checkRequiredSelectionsDone() Error while processing xml file");
          throw new FrameworkException(exception);
        }
        return status;
    }

    /**
     * Updates the key-in value for the Parent
     *
     * @param parentPID physical id of the option
     * @param keyInValue key-in value of currently selected option
     * @return String
     * @throws Exception, if operation fails
     */
	@Override
	public String updateKeyInValue(String parentPID, String keyInValue) throws Exception
    {
      Document doc = null;
      try {
          SAXBuilder builder = new SAXBuilder();
          builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
          builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
          builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          doc = builder.build(new StringReader(getCachedXML()));

        Element parent;
        Element ele;
        Element keyInElement;
        Element selectedStateBE;
        Element leafSelectedStateBE;
        Element rootElement = doc.getDocument().getRootElement();
        List docItems = rootElement.getChildren("PARENT_NODE");
        String physicalID, parentSelType;
        String strXML = "";
        // Every PARENT_NODE whose PHYSICALID equals parentPID gets the key-in value and is marked
        // selected. For a Single feature all its leaves are unselected, so the typed value
        // replaces any chosen option. The updated XML is cached and returned.
        for(Iterator documnetIt = docItems.iterator();documnetIt.hasNext();)
        {
          parent = (Element)documnetIt.next();
          ele = parent.getChild("PHYSICALID");
          physicalID = ele.getText();
          Element paretSelType = parent.getChild("Selection_Type");
          parentSelType = paretSelType.getText();
                if(physicalID.equals(parentPID))
                {
					keyInElement = parent.getChild("KeyIn_Value");
					keyInElement.setText(keyInValue);
					selectedStateBE=parent.getChild("Selected_State");
					selectedStateBE.setText("true");
					if("Single".equals(parentSelType))
					{
						List child = parent.getChildren("LEAF_NODE");
						Iterator it = child.iterator();
						while(it.hasNext())
						{
							Element e1=(Element)it.next();
							leafSelectedStateBE=e1.getChild("Selected_State");
				            String strSelectedState = leafSelectedStateBE.getText();

							if ("true".equals(strSelectedState)) {
								leafSelectedStateBE.setText("false");
							}
						}
					}
                }
        }
        Element rootElement1 = doc.getRootElement();
        StringWriter sw = new StringWriter();
        XMLOutputter serializer = new XMLOutputter();
        serializer.output(rootElement1, sw);
        strXML = sw.toString();
        setCachedXML(strXML);
        return strXML;

      } catch (JDOMException e) {
        System.out.println("checkRequiredSelectionsDone() Error while processing xml file");
        throw new Exception(e.getMessage());
      }
    }

    @Override
    public void clearStructure() throws FrameworkException
    {
    	// Only the two top-level lists are emptied. The four id registries keep their features, so
    	// getFeatures and getFromFeaturesIdMap still see them.
    	listConfigFeatures.clear();
    	listLogicalFeatures.clear();
    }

    @Override
    public void loadSelectedOptions(Context context) throws Exception
    {

    	IProductConfigurationFeature confFeature = null;
        MapList configFeatures = new MapList();
        Map userSelectionIdMap = new HashMap();
        String id=null;
        String relPhyObjId = "";
        String strDerivedFromId = "";
        Map configFeatureDet = null;
        try{
        	//Check if this Product configuration is a derived one
        	strDerivedFromId = getDerivedFromId();
            try{
            	// getId fails while the configuration is not yet created. id then stays null, and
            	// without a derived id no rows are read.
            	id = getId(context);
            }catch(Exception x){
            	//Do nothing as the product configuration is being created.
            }
            // if Product Configuration is Derived existing product then get options from the parent PC
            if(ProductLineCommon.isNotNull(strDerivedFromId)){
            	configFeatures = getSelectedOptions(context, strDerivedFromId, true, true);
            }
            // if Product Configuration is being Derived do not get connections of the context object
            else if(ProductLineCommon.isNotNull(id)){
            	configFeatures = getSelectedOptions(context, id, true, true);
            }
            ArrayList connectedRels = new ArrayList();
            for(int x=0; x < configFeatures.size();x++){
            	configFeatureDet	= (Map)configFeatures.get(x);
            	String strFeatureToRelId = (String)configFeatureDet.get("id[connection]");
            	connectedRels.add(strFeatureToRelId);
            	relPhyObjId = (String)configFeatureDet.get("physicalid[connection]");
            	String optPId = "";
            	// Rows are matched by connection id against configRelIdMap, so only configuration
            	// features and options can be selected here, not logical features.
            	if(ProductLineCommon.isNotNull(strFeatureToRelId)){
	            	confFeature = configRelIdMap.get(strFeatureToRelId);
	            	if(confFeature != null){
	            		if(ConfigurationConstants.TYPE_CONFIGURATION_OPTION.equals(confFeature.getType())){
	    					// Options also enter the user selection map as "R" plus the connection
	    					// physical id, which is the form the solver criteria use.
	    					optPId = "R" + relPhyObjId;
	    					userSelectionIdMap.put(optPId, "userSelected");
	    				}
	            		confFeature.selectFeature(true);
	            		// The Quantity attribute must parse as a double. A missing or bad value
	            		// raises an exception that ends the loop and is caught below.
	            		confFeature.setOrderedQuantity(context, Double.parseDouble((String)configFeatureDet.get(ConfigurationConstants.ATTRIBUTE_QUANTITY)));
	            		String strKeyInVal = (String)configFeatureDet.get(ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE);
	            		// A key-in value of a single space is stored as empty.
	            		if(strKeyInVal.equals(" ")){
	            			strKeyInVal = "";
	            		}
	            		confFeature.setKeyInValue(context, strKeyInVal);
	            	}
            	}
            }
            setUserSelectedIdsList(userSelectionIdMap);
            // unselect all existing features & options that are not selected.
            if(ProductLineCommon.isNotNull(strDerivedFromId)){
            	for (IProductConfigurationFeature feature : configRelIdMap.values())
				{
					IProductConfigurationFeature parent = feature.getParent();
					if (!connectedRels.contains(feature.getRelId()) && parent != null)
					{
						feature.setSelectedState(context, false, false);
					}
				}
            }
        }catch(Exception ex){
        	// Failures are printed, not rethrown, and selections applied before the failure stay
        	// applied.
        	ex.printStackTrace();
        }
    }

    /*
     * Returns Vector containing physical ids of all current selections on USER Interface.
     * If includeParents is true then all it's parents are also included in the list
     */
	private Vector getAllCurrentSelections(Context context, boolean includeParents) throws FrameworkException {
		Vector vctAllCurSelections = new Vector();
		Document doc = null;
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(new StringReader(getCachedXML()));
			Element root = doc.getDocument().getRootElement();
			//Fetch all the parent nodes
			List parentNodeList = root.getChildren("PARENT_NODE");
			Element parentId;
			Element leafSelectedTypeBE;
			// Loop through all the parent selections
			for (Iterator docIterator = parentNodeList.iterator(); docIterator.hasNext();) {
				Element parent = (Element) docIterator.next();
				List leafs = parent.getChildren("LEAF_NODE");
				Iterator leafIterator = leafs.iterator();
				if(includeParents){
					parentId = parent.getChild("PHYSICALID");
					Element selectedState = parent.getChild("Selected_State");
					// Add selected option to vector
					String selectionStatus = selectedState.getText();
					if ("true".equals(selectionStatus)) {
						vctAllCurSelections.add(parentId.getText());
					}
				}
				while (leafIterator.hasNext()) {
					Element leaf = (Element) leafIterator.next();
					Element leafPhyId = leaf.getChild("PHYSICALID");
					// Get selected state of the leaf
					leafSelectedTypeBE = leaf.getChild("Selected_State");
					String selectionStatus = leafSelectedTypeBE.getText();
					// Add selected option to vector
					if ("true".equals(selectionStatus)) {
						vctAllCurSelections.add(leafPhyId.getText());
					}
				}
			}
			return vctAllCurSelections;
		}catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

    private Vector getAllCurrentSelections(Context context) throws FrameworkException{
    	// Collects selected leaves only, without their parents.
    	return getAllCurrentSelections(context, false);
    }


    @Override
    public void updateSelectionStatusXML(Context context, String strSelectionStatus, String selectedId, boolean blnCurrentlySelected) throws FrameworkException{
		Document doc = null;
		try {
			Map userSelectedIdStatusMap = getUserSelectedIdStatusMap();
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(new StringReader(getCachedXML()));
			Element root = doc.getDocument().getRootElement();
			//Fetch all the parent nodes
			List parentNodeList = root.getChildren("PARENT_NODE");
			boolean blnAtleastOneFeature = false;
			for (Iterator docIterator = parentNodeList.iterator(); docIterator.hasNext();) {
				Element parent = (Element) docIterator.next();
				Element parentSelState = parent.getChild("Selected_State");
				Element paretSelType = parent.getChild("Selection_Type");
				Element parentIdEle = parent.getChild("PHYSICALID");
				Element parentObjectIdEle = parent.getChild("OBJECTID");
				Element parentIdEle1 = parent.getChild("ID");
				// Only the parent that matches selectedId by PHYSICALID, OBJECTID or ID is
				// touched. strSelectionStatus holds the id of the leaf being selected or cleared,
				// matched in the same three ways.
				if(!(parentIdEle.getText().equals(selectedId) || parentObjectIdEle.getText().equals(selectedId) || parentIdEle1.getText().equals(selectedId)))
					continue;
				List leafs = parent.getChildren("LEAF_NODE");
				Iterator leafIterator = leafs.iterator();
				while (leafIterator.hasNext()) {
					Element leaf = (Element) leafIterator.next();
					Element leafPhyId = leaf.getChild("PHYSICALID");
					Element leafObjectIdEle = leaf.getChild("OBJECTID");
					Element leafIdEle = leaf.getChild("ID");
					Element leafSelState = leaf.getChild("Selected_State");
					if(blnCurrentlySelected){
						// Selecting in a Single feature sets the matched leaf and clears every
						// other leaf, removing them from the status map. Example: with L1 selected
						// and L2 not, selecting L2 leaves only L2 true and records it as "KeyIn".
						if(paretSelType.getText().equals("Single")){
							if(leafPhyId.getText().equals(strSelectionStatus) || leafObjectIdEle.getText().equals(strSelectionStatus) || leafIdEle.getText().equals(strSelectionStatus)){
								leafSelState.setText("true");
								//Set Parent DOM node.
								parentSelState.setText("true");
								userSelectedIdStatusMap.put(leafPhyId.getText(),"KeyIn");
								blnAtleastOneFeature = true;
							}else{
								leafSelState.setText("false");
								userSelectedIdStatusMap.remove(leafPhyId.getText());
							}
						}else{
							// In a Multiple feature the matched leaf is added, and the other
							// leaves keep their state.
							if(leafPhyId.getText().equals(strSelectionStatus) || leafObjectIdEle.getText().equals(strSelectionStatus) || leafIdEle.getText().equals(strSelectionStatus)){
								leafSelState.setText("true");
								//Set Parent DOM node.
								parentSelState.setText("true");
								userSelectedIdStatusMap.put(leafPhyId.getText(),"KeyIn");
								blnAtleastOneFeature = true;
							}
						}
					}else{
						// Clearing a leaf unselects it and removes it from the status map. Another
						// leaf still selected keeps the parent selected.
						if(leafPhyId.getText().equals(strSelectionStatus) || leafObjectIdEle.getText().equals(strSelectionStatus) || leafIdEle.getText().equals(strSelectionStatus)){
							leafSelState.setText("false");
							userSelectedIdStatusMap.remove(leafPhyId.getText());
						}else{
							if(leafSelState.getText().equals("true")){
								blnAtleastOneFeature = true;
							}
						}
					}
				}
				// A parent left with no selected leaf in this pass is set unselected.
				if(blnAtleastOneFeature == false){
					parentSelState.setText("false");
				}
			}
			Element rootElement = doc.getRootElement();
			StringWriter sw = new StringWriter();
			XMLOutputter serializer = new XMLOutputter();
			serializer.output(rootElement, sw);
			// The updated document replaces the cache, which later checks and persistence read.
			setCachedXML(sw.toString());
		}catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
    }

	@Override
	public boolean applyDesignRules(Context context) throws MatrixException
    {
		List<String> scList = new LinkedList<String>();//selected config option & features
    	List<String> totalList = new LinkedList<String>();
		MapList lst = null;
        IProductConfigurationFeature topLevelFeature = null;
		IProductConfigurationFeature childFeature = null;
		boolean validationFailed = false;
		try {
			// Reads this configuration's saved selections, so the configuration must already
			// exist. The logical structure must have been loaded so that listLogicalFeatures and
			// the solver's design rules are in place.
			lst = getSelectedOptions(context, getId(context), true, true);
			String strInConRelId = "";
			String strInOptRelId = "";
			for (Iterator iterator = lst.iterator(); iterator.hasNext();)
			{
				Map objectMap = (Map) iterator.next();
				String strObjectTypeCR = (String)objectMap.get("type[connection]");
				String strRelId = (String)objectMap.get("physicalid[connection]");
				String strFeatureId = (String)objectMap.get("physicalid");

				// Feature selections become "B" plus the feature physical id, and option
				// selections become "R" plus the connection physical id. These are the same
				// prefixes used when features and options are declared.
				if (ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES.equalsIgnoreCase(strObjectTypeCR))
				{
				  	strInConRelId = "B".concat(strFeatureId);
					scList.add(strInConRelId);

				}
				else if (ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS.equalsIgnoreCase(strObjectTypeCR))
				{
					strInOptRelId = "R".concat(strRelId);
					scList.add(strInOptRelId);

				}
			}

			// Each top-level logical feature and its direct children are also sent as selected,
			// together with the saved selections.
			for(int i=0; i<listLogicalFeatures.size();i++){
				topLevelFeature	= listLogicalFeatures.get(i);
				totalList.add(topLevelFeature.getPid());
				Vector configFeatureChildren = topLevelFeature.getChildren();
				if(configFeatureChildren != null && configFeatureChildren.size() > 0){
					for(int j=0; j<configFeatureChildren.size();j++){
						childFeature = (IProductConfigurationFeature)configFeatureChildren.elementAt(j);
						totalList.add(childFeature.getRelPid()); 
					}
				}
			}
			totalList.addAll(scList);

			IConfigSolver.SelectionCriterion s;
    		IConfigSolver.SelectionCriterion[] selectionCriteria = new IConfigSolver.SelectionCriterion[totalList.size()];
    		int x = 0;
    		for(Iterator<String> it = totalList.iterator();it.hasNext();){
    			s = new IConfigSolver.SelectionCriterion();
    			s.criterionId = it.next();
    			s.selectionStatus = IConfigSolver.SelectionCriterion.SelectionStatus.userSelected;
    			selectionCriteria[x] = s;
    			x++;
    		}
    		
    		// The solver runs only when selections exist. Any criterion it reports as userRejected
    		// or ruleRejected fails validation, and the first such criterion ends the scan.
    		if(lst.size()>0){
    			solver.solve(selectionCriteria);
    			IConfigSolver.Criterion[] resolvedCriteria = solver.getResolvedCriteria();
    			for(int i=0 ; i < resolvedCriteria.length ; i++)
    			{
    				IConfigSolver.SelectionCriterion.SelectionStatus selectionStatus = IConfigSolver.SelectionCriterion.SelectionStatus.unset;
    				if(resolvedCriteria[i] instanceof IConfigSolver.SelectionCriterion)
    				{
    					selectionStatus = ( (IConfigSolver.SelectionCriterion)resolvedCriteria[i]).selectionStatus;
    				}
    				String strStatus = String.valueOf(selectionStatus);
    				if("userRejected".equals(strStatus) || "ruleRejected".equals(strStatus))
    				{
    					validationFailed = true;
    					break;
    				}
    			}
    			
    		}
           	// The Design Validation Status attribute is written either way, so a configuration
           	// without selections records Validation Passed. The return value is true on failure.
           	if(validationFailed){
           		setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_DESIGN_VALIDATION_STATUS, "Validation Failed");
        	}else{
        		setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_DESIGN_VALIDATION_STATUS, "Validation Passed");
        	}
    	} catch(Exception ex) {
			throw new MatrixException(ex.getMessage());
		}
   		return validationFailed;
    }

	private void buildCNFLogicalFeatues(IProductConfigurationFeature logicalFeature)
    {
		try
        {
            IProductConfigurationFeature optionFeature = null;
            // Works depth-first: a child with its own children is declared before its parent,
            // because the recursion happens inside the loop. Each feature is declared as a
            // Multiple, May selection over its children's relPids, and a feature without children
            // is not declared.
            String parentId = logicalFeature.getPid();
            Vector vctOptions = logicalFeature.getChildren();
            if(vctOptions != null && vctOptions.size() > 0) {
                String strOptions[] = new String[vctOptions.size()];
                for (int j = 0; j < vctOptions.size(); j++) {
                    optionFeature = (IProductConfigurationFeature) vctOptions.elementAt(j);
                    if(optionFeature.getChildren().size()>0){
                    	strOptions[j] = optionFeature.getRelPid();
                    	buildCNFLogicalFeatues(optionFeature);
                    }
                    else
                    	strOptions[j] = optionFeature.getRelPid();
                }
                ruleBuilder.declareFeatureOptions(parentId, strOptions,"Multiple","May");
            }
        }catch(Exception e){
        	// Any failure quietly ends declaration for this feature, and declarations already made
        	// stay in place.
        	return;
        }
    }
	
	/**
     * * Method to get option physical ids of the leaves, mapped to their object ids
     * @param context
     * @param objectId The parent object id
     * @param strXML The xml string
     * @param blnGetPhysicalIdForParent if true only the leaves of the given parent are returned,
     *        otherwise the leaves of all parents below the chooser limit
     * @return
     * @throws Exception
     */
	@Override
	public Map getOptionPhysicalIds(Context context, String objectId, String strXML, boolean blnGetPhysicalIdForParent)throws Exception {
		Document doc = null;
		Map tempMap = new HashMap();
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(new StringReader(strXML));
			String strObjId;
			Element oidBE;
			// The chooser limit property must parse as an int. A parse failure is not a
			// JDOMException, so it propagates unchanged.
			int iUpperLimit = Integer.parseInt(EnoviaResourceBundle.getProperty(context,
					"emxProduct.ProductConfiguration.DatabaseChooserLimit"));
			Element parentSubFeatureBE;
			int iSubFeatureCount;
			Element root = doc.getDocument().getRootElement();
			// Fetch all the parent nodes
			List parentNodeList = root.getChildren("PARENT_NODE");
			// Loop through the options of the parent
			// Parent record shall be placed first, always in xml.
			for (Iterator docIterator = parentNodeList.iterator(); docIterator.hasNext();) {
				Element parent = (Element) docIterator.next();
				oidBE = parent.getChild("OBJECTID");
				parentSubFeatureBE = parent.getChild("SubFeature_Count");
				strObjId = oidBE.getText();
				iSubFeatureCount = Integer.parseInt(parentSubFeatureBE.getText());
				// Check for the parent of given object id, once found copy all
				// options objects to temp map and break the loop
				if (objectId.equals(strObjId) && (blnGetPhysicalIdForParent)
						|| (iSubFeatureCount < iUpperLimit && !blnGetPhysicalIdForParent)) {
					List leafs = parent.getChildren("LEAF_NODE");
					Iterator leafIterator = leafs.iterator();
					while (leafIterator.hasNext()) {
						Element leaf = (Element) leafIterator.next();
						Element ele = leaf.getChild("PHYSICALID");
						Element oid_ele = leaf.getChild("OBJECTID");
						tempMap.put(ele.getText(), oid_ele.getText());
					}
					if (blnGetPhysicalIdForParent){
						break;
					}
				}
			}
			return tempMap;
		} catch (JDOMException ex) {
			throw new Exception(ex.getMessage());
		}
	}
	
	/**
     * * Method to get physical ids for the given object id
     * @param context
     * @param objectId The object id
     * @param strXML The xml string
     * @return The physical id for the object id
     * @throws Exception
     */
    @Override
    public String getPhysicalId(Context context, String objectId, String strXML) throws Exception{
        Document doc = null;
        String PID = "";
        try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(new StringReader(strXML));
			Element root = doc.getDocument().getRootElement();
			// Fetch all the parent nodes
			List parentNodeList = root.getChildren("PARENT_NODE");
			boolean found = false;
			// Only leaves are searched. The first leaf whose OBJECTID equals objectId gives its
			// PHYSICALID, and an empty string is returned when none matches.
			for (Iterator docIterator = parentNodeList.iterator(); docIterator.hasNext();) {
				List leafs = ((Element)docIterator.next()).getChildren("LEAF_NODE");
				found = false;
				Iterator leafIterator = leafs.iterator();
				// Iterate over the leaves to find the object id
				while (leafIterator.hasNext()) {
					Element leaf = (Element) leafIterator.next();
					Element physicalid = leaf.getChild("PHYSICALID");
					Element oid_ele = leaf.getChild("OBJECTID");
					String oid = oid_ele.getText();
					if (objectId.equals(oid)) {
						found = true;
						PID = physicalid.getText();
						break;
					}
				}
				if (found == true) {
					break;
				}
			}
			return PID;
		}catch (JDOMException ex) {
			throw new Exception(ex.getMessage());
		}
    }
	
	// Returns all leaf ids of parents whose sub-feature count is below the chooser limit, and the currently checked leaf ids of the other parents.
	public Set<String> getCriterianIdsToSolve(Context context, String xml, Document doc) throws Exception {
		Set<String> criterianIdsSet = new LinkedHashSet<String>();
		try {
			// For example, with limit 50, a parent with count 10 contributes all its leaves, while
			// one with count 200 contributes only its selected leaves, so large features add few
			// ids. Selection here ignores case, unlike in getAllCurrentSelections, and the
			// LinkedHashSet keeps document order and drops repeated ids.
			int chooserLimit = Integer.parseInt(EnoviaResourceBundle.getProperty(context,
					"emxProduct.ProductConfiguration.DatabaseChooserLimit"));
			for (Iterator docIterator = doc.getDocument().getRootElement().getChildren("PARENT_NODE").iterator(); docIterator
					.hasNext();) {
				Element parent = (Element) docIterator.next();
				if (Integer.parseInt(parent.getChild("SubFeature_Count").getText()) < chooserLimit) {
					for (Iterator leafIterator = parent.getChildren("LEAF_NODE").iterator(); leafIterator.hasNext();) {
						criterianIdsSet.add(((Element) leafIterator.next()).getChild("PHYSICALID").getText());

					}
				} else {
					for (Iterator leafIterator = parent.getChildren("LEAF_NODE").iterator(); leafIterator.hasNext();) {
						Element leaf = (Element) leafIterator.next();
						Element physicalId = leaf.getChild("PHYSICALID");
						String selectionStatus = leaf.getChild("Selected_State").getText();
						if ("True".equalsIgnoreCase(selectionStatus)) {
							criterianIdsSet.add(physicalId.getText());
						}
					}
				}
			}
		} catch (Exception ex) {
			throw new Exception(ex.getMessage());
		}
		return criterianIdsSet;
	}

	// Given an ID and XML string return the status attribute associated with
	// that ID.
	@Override
	public String getConfigurationStatus(Context context, String objectId, String xml) throws Exception {
		Document doc = null;
		String status = "";
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Build a new doc from the xml string.
			doc = builder.build(new StringReader(xml));
			Element root = doc.getDocument().getRootElement();
			List parentNodeList = root.getChildren("PARENT_NODE");
			boolean found = false;
			// Parents are checked in document order. A parent matching by OBJECTID or PHYSICALID
			// returns its own Selected_State at once; otherwise its leaves are searched the same
			// way, and the first match ends the search. An empty string means no match.
			for (Iterator docIterator = parentNodeList.iterator(); docIterator.hasNext();) {
				found = false;
				Element parent = (Element) docIterator.next();
				Element physicalId = parent.getChild("PHYSICALID");
				Element objectId_ele = parent.getChild("OBJECTID");
				Element status_ele = parent.getChild("Selected_State");
				String parentPId = physicalId.getText();
				String oid = objectId_ele.getText();
				if (objectId.equals(oid) || objectId.equals(parentPId)) {
					status = status_ele.getText();
					found = true;
					return status;
				} else {
					List leafs = parent.getChildren("LEAF_NODE");
					Iterator leafIterator = leafs.iterator();
					while (leafIterator.hasNext()) {
						Element leaf = (Element) leafIterator.next();
						Element ele = leaf.getChild("PHYSICALID");
						Element obj_Id = leaf.getChild("OBJECTID");
						Element leaf_status_ele = leaf.getChild("Selected_State");
						String obj = obj_Id.getText();
						String phy_id = ele.getText();
						if (objectId.equals(obj) || objectId.equals(phy_id)) {
							status = leaf_status_ele.getText();
							found = true;
							break;
						}
					}
					if (found == true) {
						break;
					}
				}
			}
			return status;
		} catch (JDOMException ex) {
			throw new Exception(ex.getMessage());
		}
	}
	
	// Applies edit options for Product configuration
	@Override
	public void applyEditOptions(Context context) throws FrameworkException {

		try {
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[]{"ENO_CFE_TP"});
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

		String language = context.getSession().getLanguage();
		StringList mandatoryFeatures = new StringList();
		StringList keyInTypes = new StringList();

		// This is the same mandatory-selection check and message as in create.
		if (!checkRequiredSelectionsDone(context, getCachedXML(), mandatoryFeatures, keyInTypes)) {
			String strMsg = "";
			if (mandatoryFeatures != null && !keyInTypes.contains("Key-In")) {
				String strMsgBase = "emxProduct.Error.SelectAtleastOne";
				String i18SelectAtleastOne = EnoviaResourceBundle.getProperty(context, "Configuration", strMsgBase,
						language);
				strMsg = i18SelectAtleastOne + " " + mandatoryFeatures.get(0);
			} else if (mandatoryFeatures != null && keyInTypes.contains("Key-In")) {
				String strMsgBase2 = "emxProduct.Alert.KeyInChanged.ReviewSelections";
				String strAlert = EnoviaResourceBundle.getProperty(context, "Configuration", strMsgBase2, language);
				strMsg = strAlert + " " + mandatoryFeatures.get(0);
			}
			throw new FrameworkException(strMsg);
		}

		try {
			StringTokenizer token;
			// Fetch the physical ids of the selected options' relationships and the Selected Options connection ids
			String pcId = getId(context);
			// Prints, for every Selected Options connection, its target relationship physical id
			// and its connection id, joined by "|".
			String relPhyObj = MqlUtil	.mqlCommand(context, "print bus $1 select $2 $3 dump $4", new String[] {
					pcId,
					"from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.physicalid",
					"from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].id", "|" });
			token = new StringTokenizer(relPhyObj, "|");

			Vector vctRelPhyIds = new Vector();
			Vector vctPhyIds = new Vector();
			int i = 0;
			// The first half of the tokens is taken as target physical ids and the second half as
			// connection ids, paired by position. This assumes the output lists all values of the
			// first select before those of the second, in equal numbers. Example: "p1|p2|c1|c2"
			// gives [p1, p2] and [c1, c2].
			int iTotalTokens = token.countTokens();

			while (token.hasMoreElements()) {
				String sPhyId = token.nextToken();
				if (i < (iTotalTokens / 2)) {
					vctRelPhyIds.add(sPhyId);
				} else {
					vctPhyIds.add(sPhyId);
				}
				i++;
			}

			// start transaction
			ContextUtil.startTransaction(context, true);
			// Disconnecting stale selections and saving the cached ones run in one update
			// transaction and are aborted together on failure.
			disconnectUnselectedOptions(context, vctPhyIds, vctRelPhyIds);
			// persist selected options
			persistSelectedOptions(context);

			// end transaction
			ContextUtil.commitTransaction(context);
		} catch (Exception exception) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(exception);
		}
	}


	// to disconnect options not selected on UI from Product Configuration
	private void disconnectUnselectedOptions(Context context, Vector vctPhyIds, Vector vctRelPhyIds)
			throws FrameworkException {
		// Current selections include selected parents, as PHYSICALID texts, and each is compared
		// in both its "B" and its "R" prefixed form. A saved connection whose target id matches
		// neither form is disconnected through the connection id at the same position.
		Vector vctAllCurSelections = getAllCurrentSelections(context, true);
		for (int i = 0; i < vctRelPhyIds.size(); i++) {
			String strOId = (String) vctRelPhyIds.elementAt(i);
			if (vctAllCurSelections != null && (!vctAllCurSelections.contains("B" + strOId) && !vctAllCurSelections.contains("R" + strOId))) {
				DomainRelationship.disconnect(context, (String) vctPhyIds.elementAt(i));
			}
		}
	}
}
