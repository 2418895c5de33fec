package com.calnera.apps.effectivity;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Class that holds all the Configuration Component relevant keywords
 * Used as a helper class/Wrapper to starndarlise the APIs for effectivity relevant metadata
 *
 */
public class EffectivityFramework {

	/**
	 * Shared by every caller in the JVM; convertEffectivityData can change it from the environment
	 * on each call.
	 */
	public static boolean _debugMigration = false;
	
	public static final String ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = PropertyUtil.getSchemaProperty("attribute_EffectivityCompiledForm");
	public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = PropertyUtil.getSchemaProperty("attribute_EffectivityExpressionBinary");
	public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteria");
	public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteriaDictionary");
	public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedImpactingCriteria");


	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION					= "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES			= "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES + "]";
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY			= "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY+"]";
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA			= "attribute[" + ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA + "]";
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY	= "attribute[" + ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY+ "]";
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA	= "attribute[" + ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA + "]";

	public static final String RELATIONSHIP_CONFIGURATION_CONTEXT = PropertyUtil.getSchemaProperty("relationship_ConfigurationContext");
	public static final String RELATIONSHIP_EFFECTIVITY_CONTEXT = PropertyUtil.getSchemaProperty("relationship_EffectivityContext");

	// Change Id Keywords
	static final String SELECT_CHANGEID_NE = "to[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].from.id";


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
							,contexts.toArray(new String[contexts.size()]));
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

	// Relationship NE
	static final String SELECT_NE_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX_FROMREL = "frommid["+EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE+"]."+ EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX;
	
	static final String SELECT_NAMED_EFFECTIVITY_PHYSICALID_FROMREL = "frommid["+EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE+"].to.physicalid";
	
	static final String SELECT_NAMED_EFFECTIVITY_NAME_FROMREL = "frommid["+EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE+"].to.name";
	
	static final String SELECT_NAMED_EFFECTIVITY_BINARY_FROMREL = "frommid["+EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE+"].to."+ SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY;
	
	static final String SELECT_NAMED_EFFECTIVITY_VARIABLE_INDEXES_FROMREL = "frommid["+EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY_USAGE+"].to."+ SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES;

	/**
	 * Statuses are stored in the maps as strings, so "1" is released and "2" is rejected, and
	 * comparisons are done on those strings.
	 */
	static public String PUBLISHED_STATUS = "publicationStatus";
	static public int CHANGE_RELEASED = 1;
	static public int CHANGE_REJECTED = 2;
	
	public static String TYPE_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("type_NamedEffectivity");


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
	


}
