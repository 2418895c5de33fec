package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.CfgOperationType;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgChangeRefPublicationStatus;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ChangeRefData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class provides APIs to manage effectivity and effectivity expressions on various object types.
 */
public class EffectivityFramework
{
	/**
	 * Select variable to represent effectivity expression
	 */
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION = 
		"attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";
	
    /**
     * Select variable to fetch effectivity expression variable indexes
     */
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES = 
        "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES + "]";
    
	/**
	 * Select variable to represent effectivity expression compiled form
	 */
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = 
		"attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_COMPILED_FORM + "]";
	
	/**
	 * Select variable to represent effectivity expression binary
	 */
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = 
		"attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY + "]";
	
	/**
	 * Select variable to represent effectivity expression criteria key
	 */
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = 
		"attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA + "]";
	
	/**
	 * Select variable to represent effectivity expression criteria dictionary key
	 */
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY = 
		"attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY + "]";
	
	/**
	 * Select variable to represent effectivity expression impacting criteria
	 */
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA = 
		"attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA + "]";
	
	/**
	 * Constant indicating current effectivity
	 */
	public static String CURRENT_VIEW 	= "current";	
	
	/**
	 * Indicates the proposed effectivity
	 */
	public static String PROPOSED_VIEW 	= "proposed";
	
	/**
	 * Indicates the simplified form of the effectivity
	 */
	public static short SIMPLIFIED_EXPR = 0;
	
	/**
	 * Indicates the developed form of the effectivity
	 */
	public static short DEVELOPED_EXPR  = 1;
	
	
	/**
	 * Variable to hold the select to fetch from a Relationship object the proposed expression
	 */
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION = 
		"attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION + "]";
	
	/**
	 * Key in the maps used in internal APIs to identify the Ids of Change objects
	 */
	public static String CHANGE_ID_LIST = "changeIdList";
    /**
     * These are map keys used in change data entries, alongside CHANGE_ID_LIST above.
     */
    public static String CHANGE_ID = "changeId";
    public static String PUBLISHED_STATUS = "publicationStatus";
	public static String CHANGE_PUBLISHED_LIST = "changePublishedList";
    
    /**
     * Constant to represent the state of a change.
     */
    public static int CHANGE_INWORK = 0;
    
    /**
     * Constant to represent the state of a change.
     */
    public static int CHANGE_RELEASED = 1;
    
    /**
     * Constant to represent the state of a change.
     */
    public static int CHANGE_REJECTED = 2;
	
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
        			publicationStatus = (Integer) publicationStatusList.get(j);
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
					String sequenceValues= ((SeriesEffectivityCondition)seriesCondition).getSequenceValues(context);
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
		EffectivityExpression cutEffectivity = baseEffectivity.cutEffectivity(context, constraintEffectivity);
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
		EffectivityExpression cutEffectivity = baseEffectivity.constraintEffectivity(context, constraintEffectivity);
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
}
