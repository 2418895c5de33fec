package com.calnera.apps.effectivity;

import com.lanvebex.enovia.changeaction.interfaces.IChangeAction;
import com.lanvebex.plm.config.entity.itf.ConfiguredEntitiesFactory;
import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.plm.config.expression.services.ConfigXMLServices;
import com.lanvebex.plm.configrevision.factory.ConfigurationRevisionFactory;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import matrix.db.Context;
import matrix.util.StringList;

public class EffectivityFramework  {

	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION = "attribute" + "[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";

	public static String CURRENT_VIEW = "current";
	public static short SIMPLIFIED_EXPR = 0;
	public static short DEVELOPED_EXPR = 1;

	/** publication status of a change action */
	public static int CHANGE_INWORK = 0;
	public static int CHANGE_RELEASED = 1;

    public static final String RELATIONSHIP_CONFIGURATION_CONTEXT = PropertyUtil.getSchemaProperty("relationship_ConfigurationContext");

    /** ATTACH status constants */
    public enum AttachStatus {
    	  ATTACHED,
    	  ALREADY_ATTACHED,
    	  ERROR
    	 };

	/** DETACH status constants */
	public enum DetachStatus {
  	    DETACHED,
  	    ALREADY_DETACHED,
  	    ERROR
  	};

	/**
	 * Sets effectivity on relationships from synchro data. relIds and configDataList are paired by
	 * index and must be the same size. Each config map needs an "impactingCriteriaKey" list, and
	 * maps with a binary also need a mutable "criteriaCfgKey" list. The returned map is never
	 * filled.
	 */
	public static Map<String, String> setRelEffectivityForSynchro(Context context, String[] relIds, MapList configDataList) throws Exception, FrameworkException {
		String traceCategory = "ConfigExpressionModeler";
		ConfigTrace.TraceIn(traceCategory,"setRelEffectivityForSynchro");

		Map<String, String> result = new HashMap<String, String>();
		StringList StrListChangeAction = new StringList();
		MapList MapListChangeAction = new MapList();
		MapList changeInfos = null;
		MapList changeExpressions = null;

		String strEffectivityFromSynchro = "";
		Map<String,String> changeExprMap = null;

		// A size mismatch throws before any lookup or write.
		if(relIds.length != configDataList.size()) {
			// input list of relids and eff data (startDate and expr ID) should have the same size
			String errorMsg = EnoviaResourceBundle.getProperty(context,"Effectivity", "Effectivity.Error.InputArgsMustBeSameSize)",
					context.getSession().getLanguage());
			ConfigTrace.TraceOut(traceCategory);

			throw new FrameworkException(errorMsg);
		}
		else {
			String id = "";
			MapList relInfosMapList = new MapList();
			Map<String, String> curRelInfo = null;
			boolean valueNotInputRelID = false ;

			// if rels are passed by value, need to convert them to relid
			// assuming that all will be passed the same way
			for(int i = 0;i < relIds.length; i++){
				id = relIds[i];
				ConfigTrace.Trace(traceCategory,"input rel to set : "+  id);

				// One id without a dot switches the whole array to a getInfo lookup, and entries
				// gathered before the break are dropped. Mixing both forms in one call is not
				// handled.
				if (!id.contains(".")) {
					valueNotInputRelID = true;
					break;
				}
				curRelInfo = new HashMap<String, String>();
				curRelInfo.put("id[connection]", id);
				relInfosMapList.add(curRelInfo);
			}
			if(valueNotInputRelID) {
				relInfosMapList = DomainRelationship.getInfo(context, relIds, new StringList("id[connection]"));
			}

			MapList allCfgData = new MapList();
			// compile header, change mgt, effectivity expression XML
			for(int j = 0; j < configDataList.size(); j ++){
				Map<String, Object> curConfigDataMap = (Map<String, Object>) configDataList.get(j);
				ConfigTrace.Trace(traceCategory,"input configDataList number : "+  j+" has content : "+ curConfigDataMap.toString());

				// Config data and relationship ids are paired by index, so relInfosMapList must
				// stay in input order with one entry per input id.
				curConfigDataMap.put("id[connection]", ((Map) relInfosMapList.get(j)).get("id[connection]"));

				List impactingCriteriaKeys = (List) curConfigDataMap.get("impactingCriteriaKey");
				if(!impactingCriteriaKeys.isEmpty()) {
					//we have impacting criteria, let's add them to the list of change actions of interest we will need to analyze for all this so that they get the models eventually !
					ConfigTrace.Trace(traceCategory,"input configData has impacting criteria (CA)");
					Iterator<String> iterCrit = impactingCriteriaKeys.iterator();
					while(iterCrit.hasNext()){
						String rel = iterCrit.next() ;
						ConfigTrace.Trace(traceCategory,"input configData has change data : " + rel);
						// Each change id is kept once, however many config data name it, so the
						// change is queried and resolved only once.
						if(StrListChangeAction.contains(rel)== false){
							StrListChangeAction.add(rel);

							changeExprMap = new HashMap<String, String>();
							changeExprMap.put("id", rel);
							MapListChangeAction.add(changeExprMap);
						}
					}
				}

				String compiledBinary = (String) curConfigDataMap.get("compiledBinary");
				// The literal string "null" counts as no binary, the same as null or empty.
				if(compiledBinary != null && !("null".equalsIgnoreCase(compiledBinary)) && !compiledBinary.isEmpty()) {
					ConfigTrace.Trace(traceCategory,"Adding the following binary to get the XML from : " + compiledBinary);
					// allCfgData keeps the input order. Only these maps receive criteriaCfgKey
					// updates and an effectivityExpression.
					allCfgData.add(curConfigDataMap);
				}
				else {
					// no compiled binary: the expression attribute is cleared
					curConfigDataMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION,  "");
				}
			}

            List changeActionsForXML = new LinkedList();
			if(!StrListChangeAction.isEmpty()) {
				// Prepare for getting the names for the change action
				ConfigTrace.Trace(traceCategory,"query to get the CA attributes");

				String strChangeID		= "";
				String strChangeName	= "";
				String strChangeUUID	= "";
				String strChangeDescr	= "";
				String strChangeType	= "";
				String strChangeState	= "";

				// fetch required fields like name
				EffectivityFramework StrListed = new EffectivityFramework();

				StringList busSelects = new StringList(5);
				busSelects.add("name");
				busSelects.add("id");
				busSelects.add("type");
				busSelects.add("current");
				busSelects.add("physicalid");
				String[] changeActionArray	= Arrays.copyOf(StrListChangeAction.toArray(), StrListChangeAction.size(), String[].class);

				changeInfos = DomainObject.getInfo(context, changeActionArray, busSelects);
				// The expressions are read by the same index j as changeInfos, so both lists must
				// come back in the order of StrListChangeAction. MapListChangeAction is built
				// alongside it for that reason.
				changeExpressions = StrListed.getObjectExpression(context, MapListChangeAction);
				for(int j = 0; j < changeInfos.size(); j ++) {
					Map changeData = (Map) changeInfos.get(j);
					// Any bad change data throws here, before setEffectivity, so none of the
					// relationships are written.
					if(changeData == null || changeData.isEmpty()) {
						ConfigTrace.Trace(traceCategory,"changeDataMap null or empty");
						String errorMsg = EnoviaResourceBundle.getProperty(context,"Effectivity", "Effectivity.Error.ErrorGettingChangeEffectivity",
								context.getSession().getLanguage());
						ConfigTrace.TraceOut(traceCategory);

						throw new Exception("setRelEffectivityForSynchro : "+ errorMsg);
					}

					Map<String, String> curMapListData = (Map<String, String>) changeExpressions.get(j);
					if(curMapListData == null || curMapListData.isEmpty()) {
						ConfigTrace.Trace(traceCategory,"changeExprMap null or empty");
						String errorMsg = EnoviaResourceBundle.getProperty(context,"Effectivity", "Effectivity.Error.InvalidEffectivityMap",
								context.getSession().getLanguage());
						ConfigTrace.TraceOut(traceCategory);

						throw new Exception("setRelEffectivityForSynchro : "+ errorMsg);
					}
					strChangeID	= (String) changeData.get("id");
					if(strChangeID == null || strChangeID.isEmpty()) {
						ConfigTrace.Trace(traceCategory,"changeId null or empty");
						String errorMsg = EnoviaResourceBundle.getProperty(context,"Effectivity", "Effectivity.Error.InvalidIds",
								context.getSession().getLanguage());
						ConfigTrace.TraceOut(traceCategory);

						throw new Exception("setRelEffectivityForSynchro : "+ errorMsg);
					}

					strChangeName = (String) changeData.get("name");
					strChangeUUID = (String) changeData.get("physicalid");
					strChangeType = (String) changeData.get("type");
					strChangeState = (String) changeData.get("current");

					ConfigTrace.Trace(traceCategory,"Found data for change number "+(j+1));
					ConfigTrace.Trace(traceCategory,"  change id             : "+strChangeID);
					ConfigTrace.Trace(traceCategory,"  change name           : "+strChangeName);
					ConfigTrace.Trace(traceCategory,"  change UUID           : "+strChangeUUID);
					ConfigTrace.Trace(traceCategory,"  change type           : "+strChangeType);
					ConfigTrace.Trace(traceCategory,"  change state          : "+strChangeState);
					// A change of this type aborts the whole call. Only change actions are
					// resolved below.
					if (strChangeType.equals("VPMCfgApplicability")) {
						ConfigTrace.Trace(traceCategory,"This change data is an ECA, we do not support this case");
						String errorMsg = EnoviaResourceBundle.getProperty(context,"Effectivity", "Effectivity.Error.InvalidIds",
								context.getSession().getLanguage());
						ConfigTrace.TraceOut(traceCategory);

						throw new Exception("setRelEffectivityForSynchro : "+ errorMsg);
					}
					else {
						// we have a change action
						Object changeActionFactory = Class.forName("com.lanvebex.enovia.changeaction.factory.ChangeActionFactory")
			                    .getDeclaredMethod("CreateChangeActionFactory")
			                    .invoke(null);
			            // Both the factory and the services method are looked up by name at run
			            // time. A missing class or method comes out of this method as a reflection
			            // exception.
			            IChangeAction curChgActionObj = (IChangeAction) Class.forName("com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices").getDeclaredMethod("retrieveChangeActionFromDatabase", new Class[] { matrix.db.Context.class, String.class })
			                    .invoke(changeActionFactory, context, strChangeID);

			            strEffectivityFromSynchro = curChgActionObj.GetXMLApplicabilityExpression(context);
			            ConfigTrace.Trace(traceCategory,"  change expression     : "+strEffectivityFromSynchro);
			            // create the list of logical models Id for this expression
			            Set<String> expressionModelIds = ConfigXMLServices.getModelIdsinDBFromXML(context, strEffectivityFromSynchro);
						ConfigTrace.Trace(traceCategory,"  number of models : "+expressionModelIds.size());

			            // populate the criteriaCfgKey of the config data impacted by this change
			            for(String expressionModelId: expressionModelIds) {
							ConfigTrace.Trace(traceCategory,"  model ID : "+expressionModelId);
			            	Map<String,Object> curCfgDataMap ;
			            	List curImpactingCriteriKeys ;
			            	// Config data without a compiled binary are not in allCfgData, so they
			            	// never get model ids from the change.
			            	int nbConfigDatas = allCfgData.size();
							for (int curDataID = 0; curDataID < nbConfigDatas; curDataID++) {
								curCfgDataMap = (Map<String, Object>)allCfgData.get(curDataID);
								curImpactingCriteriKeys = (List) curCfgDataMap.get("impactingCriteriaKey");
								if(!curImpactingCriteriKeys.isEmpty()) {
									Iterator curImpactingCriterisKeysIter = curImpactingCriteriKeys.iterator();
									while(curImpactingCriterisKeysIter.hasNext()){
										// Impacting keys are compared with the change's
										// physicalid, so a model lands in criteriaCfgKey only for
										// config data that named this change by its physical id.
										if(((String) curImpactingCriterisKeysIter.next()).equals(strChangeUUID)){
											ConfigTrace.Trace(traceCategory,"found a match");
									        List criteriaCfgKey = (List)curCfgDataMap.get("criteriaCfgKey");
									        // Both branches add the model only once, so
									        // criteriaCfgKey holds no duplicates.
									        if (criteriaCfgKey.isEmpty()){
									        	criteriaCfgKey.add(expressionModelId);
									        }
									        else {
									        	if(!criteriaCfgKey.contains(expressionModelId)){
									        		criteriaCfgKey.add(expressionModelId);
									        	}
									        }

										}
									}
								}
							}
			            }

						// A cancelled change counts as released, the same as a completed one.
						int pubStatus = CHANGE_INWORK;
						if( curChgActionObj.isComplete(context) ||  curChgActionObj.isCancelled(context)) {
							pubStatus = CHANGE_RELEASED;
						}

						// finally setting the data for all modeler
						Map<String,String> changeActionData = new HashMap<String,String>();
						changeActionData.put("name",strChangeName);
						// The description is always the empty string here.
						changeActionData.put("description", strChangeDescr);
						changeActionData.put("UUID",strChangeUUID);
						changeActionData.put("XMLExpression",strEffectivityFromSynchro);
						changeActionData.put("publicationStatus", Integer.toString(pubStatus));
						changeActionsForXML.add(changeActionData);
					}
				}
			}

			if(!allCfgData.isEmpty()) {
				// we have effectivity expression to set
				short types[] = {DEVELOPED_EXPR, SIMPLIFIED_EXPR};
				Map<String, Object> xmlExpressionDataMap = ConfigEngineServices.getXMLExpressionForEffectivity(context, allCfgData, changeActionsForXML, CURRENT_VIEW, types);
				String[] xmlExpressions = (String[]) xmlExpressionDataMap.get("xmlExpression");

				List xmlDictionary = (List) xmlExpressionDataMap.get("xmlDictionary");
				StringList stringList = new StringList();
				// One dictionary is shared by every expression object built below.
				stringList.addAll(xmlDictionary);

				// now that we have the XMLs, let's set the expressions to the rels
				int currentRelForExpressionInput = 0;
				String xmlToSet = null;
				for(Iterator iter = allCfgData.iterator(); iter.hasNext();) {
					Map curCfgData = (Map) iter.next();
					// xmlExpressions is indexed by position in allCfgData, so it must hold one
					// entry per config data that has a binary, in the same order.
					xmlToSet = xmlExpressions[currentRelForExpressionInput];

					EffectivityExpression expressionObject = new EffectivityExpression(context, xmlToSet, stringList, null);
					curCfgData.put("effectivityExpression", expressionObject);

					currentRelForExpressionInput++;
				}
			}

			// This runs on the full configDataList even when allCfgData is empty, so entries
			// without a binary are written with the cleared expression.
			ConfiguredEntity.setEffectivity(context, configDataList, false);
		}

		ConfigTrace.TraceOut(traceCategory);
		// This is always the empty map created at the start.
		return result;
	}

	/**
	*
	* Attach models on the input reference
	* in addition update the operation status on the given map
	*
	* @param context , the eMatrix Context object
	* @param referenceId - the reference extension to attach models
	* @param contextId - Context Id of root product
	* @param inputModelsIds - List of model Physical Ids which need to be attached
	* @param resultMap - map updated with the operation status of each model
	* @return a map with key as model Id and value  as operation status
	* @throws Exception if any MQL operation fails
	*/
	 @Deprecated
	 public static HashMap<String, String> attachModels(Context context,String referenceId, String contextId, List<String> inputModelsIds, HashMap<String,String> resultMap) throws Exception {

	  String traceCategory = "ConfigExpressionModeler";
	  ConfigTrace.TraceIn(traceCategory,"attachModels");
	  ConfigTrace.Trace(traceCategory,"=============================================================");
	  ConfigTrace.Trace(traceCategory,"===== EffectivityFramework.attachModels Execution START =====");
	  ConfigTrace.Trace(traceCategory,"=============================================================");

	  try {
	   // reference id is null or empty then throw exception
	   if((referenceId == null) || (referenceId.isEmpty())) {
		ConfigTrace.TraceOut(traceCategory);
		throw new Exception("ERROR : EffectivityFramework.attachModels Reference ID is null...!");

	   } else {
	    ConfigTrace.Trace(traceCategory,"EffectivityFramework.attachModels strReferenceID = " + referenceId);

	    // list containing all model ids which need to be attached
	    List<String> modelList = new ArrayList<String>(inputModelsIds);

	    // Gets the Model physical id of the current reference
	    StringList busSelectList = new StringList(2);
	    busSelectList.add("id");
	    busSelectList.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT +"].to.physicalid");
		busSelectList.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT +"].physicalid");

	    // Object to relationship select list
	    StringList relSelects = new StringList();
	    relSelects.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].to.physicalid");
		relSelects.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].physicalid");

	    // List containing ModelId which are already connected
	    StringList connectedModelPhysicalIds = null;

	    Map busMap = null;

	    DomainObject refObj = DomainObject.newInstance(context, referenceId);

	    busMap = refObj.getInfo(context, busSelectList, relSelects);

	    if (busMap != null) {

	     connectedModelPhysicalIds = (StringList) busMap.get("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].to.physicalid");

	    }

	    // The first-attach event is logged before the limit check, so it is logged even when the
	    // call then throws.
	    if ((connectedModelPhysicalIds == null) || (connectedModelPhysicalIds.equals("null"))) {

	    	connectedModelPhysicalIds = new StringList();

	    	// logging first attach log
			ConfiguredEntitiesFactory.getConfiguredEntityLogEvent(context)
			.logFirstAttachContext(context, contextId);

	    }

	    // The intersection keeps the order of the connected list. resultMap, passed in by the
	    // caller, is written to in place, so the caller sees these entries even if the call later
	    // throws. inputModelsIds must not be null.
	    List<String> alreadyAttachedModel = new ArrayList<String>(connectedModelPhysicalIds);

	    // Finds the intersection of modelsList and alreadyAttachedModel
	    alreadyAttachedModel.retainAll(modelList);

	    int alreadyAttModelSize = alreadyAttachedModel.size();
	    // it will set the already connected model status
	    for (String modelId : alreadyAttachedModel) {
	     resultMap.put(modelId, AttachStatus.ALREADY_ATTACHED.toString());

	     ConfigTrace.Trace(traceCategory,"EffectivityFramework.attachModels - Model - " + modelId + " "
	       + "Status - " + AttachStatus.ALREADY_ATTACHED.toString());
	    }
	    // Removes already connected model ids from models lis
	    modelList.removeAll(alreadyAttachedModel);

	    long startTime = System.currentTimeMillis();

	    // Only requested models count toward the limit. Example: with 3 models connected, 1 of
	    // them requested, and 4 new ones, 1 + 4 = 5 is checked, and the 2 unrequested connections
	    // are ignored. A duplicate id in the input counts twice.
	    int sizeOfListToAttach = alreadyAttModelSize + modelList.size(); //total number of models that we want to attach or want to be attached
	    // get the limit, and then compare the result
	    int maxNumberOfObj = ConfigServicesToolbox.getExpressionServices(context, ConfigExpressionXMLServices.getXSDPath(context)).getMaximumModelCriteriaNumberAllowed();
	    // The limit is checked before any connect, so an oversize request connects nothing.
	    // ALREADY_ATTACHED entries are still left in resultMap.
	    if (sizeOfListToAttach > maxNumberOfObj) {
	    	ConfigTrace.Trace("ConfigExpressionModeler","Error, trying to attach "+ sizeOfListToAttach +" when the limit is at "+maxNumberOfObj);
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	    	throw new Exception("Error, trying to attach "+ sizeOfListToAttach +" when the limit is at "+maxNumberOfObj);
	    }

	    for (String modelPhyId : modelList) {

	     try {

	      // The first failed connect is rethrown. Models connected before it stay connected and
	      // are already marked ATTACHED in the caller's resultMap.
	      DomainRelationship.connect(context, referenceId, RELATIONSHIP_CONFIGURATION_CONTEXT,
	        modelPhyId, true);
	      resultMap.put(modelPhyId, AttachStatus.ATTACHED.toString());
	      ConfigTrace.Trace(traceCategory,"EffectivityFramework.attachModels - Model - " + modelPhyId + " "
	        + "Status - " + AttachStatus.ATTACHED.toString());

	     } catch (Exception exp) {
	      ConfigTrace.Trace(traceCategory,"ERROR : EffectivityFramework.attachModels - " + "While attaching "
	        + "model - " + modelPhyId + " on Reference - " + referenceId);
	      ConfigTrace.Trace(traceCategory,"ERROR :  - " + exp.getMessage());
	      throw exp;
	     }
	    }

	    long endTime = System.currentTimeMillis();

	    ConfigTrace.Trace(traceCategory,"EffectivityFramework.attachModels total time taken by  " + modelList.size()
	      + " model(s) to attach process is - " + (endTime - startTime) + " ms");
	   }
	  } catch (Exception e) {
	   ConfigTrace.Trace(traceCategory,"ERROR : EffectivityFramework.attachModels - " + e.getMessage());
	   ConfigTrace.Trace("ConfigExpressionModeler",e);
	   ConfigTrace.TraceOut(traceCategory);
	   throw e;
	  }

	  ConfigTrace.Trace(traceCategory,"===========================================================");
	  ConfigTrace.Trace(traceCategory,"===== EffectivityFramework.attachModels Execution END =====");
	  ConfigTrace.Trace(traceCategory,"===========================================================");

	  ConfigTrace.TraceOut(traceCategory);
	  return resultMap;
	 }

	/**
	*
	* Detach models on the input reference
	*
	* @param context , the eMatrix Context object
	* @param referenceId - the reference extension to detach models. Required
	* @param inputModelsIds -the models to detach
	* @return a Map containing - modelId , operation status
	* @throws Exception if any MQL operation fails
	*/
	@Deprecated
	public static HashMap detachModels(Context context, String referenceId, List<String> inputModelsIds)
	  throws Exception {

	 String traceCategory = "ConfigExpressionModeler";
	 ConfigTrace.TraceIn(traceCategory,"detachModels");
	 ConfigTrace.Trace(traceCategory,"=============================================================");
	 ConfigTrace.Trace(traceCategory,"===== EffectivityFramework.detachModels Execution START =====");
	 ConfigTrace.Trace(traceCategory,"=============================================================");

	 HashMap resultMap = new HashMap();

	 try {
	  // if reference id is null or Empty then throw exception
	  if((referenceId == null) || (referenceId.isEmpty())) {
		ConfigTrace.TraceOut(traceCategory);
		throw new Exception("ERROR : EffectivityFramework.detachModels Reference ID is null...!");

	  } else {
	   ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels strReferenceID : " + referenceId);

	   // list contains Models which need to be detached
	   List<String> modelList = new ArrayList<String>(inputModelsIds);

	   // if models list is null or empty
	   if((modelList == null) || !(modelList.size() > 0)) {
	    ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels Input model list is null or empty...!");
	    ConfigTrace.TraceOut(traceCategory);
	    return resultMap;
	   }

	   String strRelId = null;
	   StringList relConfigContextList = null;
	   String referencePhysicalId = null;

	   // list of all connected Models (physical id)
	   StringList connectedModelPhysicalIdsList = null;

	   // connected model physical id to connection physical id
	   Map<String,String> modelIdToRelIdMap = new HashMap<String,String>();

	   // To fetch the Connected Models of the given reference
	   StringList busSelectList = new StringList(3);
	   busSelectList.add("id");
	   busSelectList.add("physicalid");
	   busSelectList.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT +"].to.physicalid");
	   busSelectList.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].physicalid");

	   // Object to relationship select list
	   StringList relSelects = new StringList();
	   relSelects.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].to.physicalid");
	   relSelects.add("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].physicalid");

	   // Map containing the data of the reference
	   Map busMap = null;

	   // findObject according to the physical id
	   DomainObject refObj = DomainObject.newInstance(context, referenceId);

	   busMap = refObj.getInfo(context, busSelectList, relSelects);

	   if (busMap != null) {
	    referencePhysicalId = (String) busMap.get("physicalid");

	    // Connected Model Ids Physical Ids
	    connectedModelPhysicalIdsList = (StringList) busMap.get("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].to.physicalid");

	    // Connection Rel Physical Ids
	    relConfigContextList = (StringList) busMap.get("from["+ RELATIONSHIP_CONFIGURATION_CONTEXT+"].physicalid");
	   }
	   // if ConnectedModelPhysicalIds list is null then create empty StringList
	   if ((connectedModelPhysicalIdsList == null) || (connectedModelPhysicalIdsList.equals("null"))) {
	    connectedModelPhysicalIdsList = new StringList();
	   }

	   if ((relConfigContextList == null) || (relConfigContextList.equals("null"))) {
	    relConfigContextList = new StringList();
	   }

	   for(int iModelId = 0; iModelId < connectedModelPhysicalIdsList.size(); iModelId++) {

	    // Models and connection ids are paired by index. This relies on both selects returning the
	    // connections in the same order and on the relationship list being at least as long.
	    modelIdToRelIdMap.put((String) connectedModelPhysicalIdsList.get(iModelId), (String) relConfigContextList.get(iModelId));
	   }

	   long startTime = System.currentTimeMillis();

	   // Only requested models that are actually connected are processed, in the order of the
	   // connected list.
	   List<String> commonModelList = new ArrayList<String>(connectedModelPhysicalIdsList);

	   // retains the common model from connected model and models needs to dettached
	   commonModelList.retainAll(modelList);

	   boolean canDetach = true;

	   // The revision check runs only when the request covers every connected model. Example: with
	   // 3 connected and 2 requested, detach goes ahead whatever revisions exist.
	   if (commonModelList.size() > 0 && commonModelList.size() == connectedModelPhysicalIdsList.size())
	   {
		   // Not possible to remove all Models when the reference has Configuration Revisions

		   /***************************************************/
		   /*
		    * **Contract unique string Used : **
		    * **Expression.Error.DetachNotPossible.ConfigurationRevision=**
		    */
		   /***************************************************/
		   String strLocalizedDetachError = ConfigErrorMessageService.getNLSErrorMessage(context,
				   "ExpressionStringResource",
				   "Expression.Error.DetachNotPossible.ConfigurationRevision", "Model cannot be detached because the reference has ConfigurationRevisions");
		   ConfigTrace.Trace(traceCategory,"Before removing all Models, check if the reference has any ConfigurationRevision");
		   List cnfgRevisionIds = ConfigurationRevisionFactory.getConfigurationRevisionFactory(context).getConfigurationRevisionServices(context).getCfgRevsForReference(context, referencePhysicalId);

		   if (cnfgRevisionIds != null && cnfgRevisionIds.size() > 0)
		   {
			   ConfigTrace.Trace(traceCategory,"This reference has " + cnfgRevisionIds.size() + " ConfigurationRevision, Models cannot be detached");
			   canDetach = false;

			   // Every requested model gets the revision error, and none are disconnected.
			   for(int iModelId = 0; iModelId < modelList.size(); iModelId++) {

				   String curModelId = (String) modelList.get(iModelId);

				   if(resultMap.get(curModelId) == null) {
					   resultMap.put(curModelId, DetachStatus.ERROR.toString() + " : " + strLocalizedDetachError);
				   }
			   }
		   }
		   else
		   {
			   ConfigTrace.Trace(traceCategory,"This reference does not have any ConfigurationRevision");
		   }
	   }

	   if(canDetach)
	   {
	    /***************************************************/
	    /*
	     * **Contract unique string Used : **
	     * **Expression.Error.DetachNotPossible.EffectivityUsage=**
	     */
	    /***************************************************/
	    String strLocalizedDetachError = ConfigErrorMessageService.getNLSErrorMessage(context,
	      "ExpressionStringResource",
	      "Expression.Error.DetachNotPossible.EffectivityUsage", "Model cannot be detached because it is used by an effectivity expression");

	    for (String curModelId : commonModelList) {

	     ConfigTrace.Trace(traceCategory,"Going to detach model : " + curModelId);

	     strRelId = (String) modelIdToRelIdMap.get(curModelId);
	     List<String> strRelIdList = new StringList(strRelId);

	     // Unlike attachModels, a failure here is recorded as ERROR for this model and the loop
	     // goes on with the rest.
	     try {
	      // detach is possible only for models which are not used in expressions
	      if (checkIfDetachIsPossible(context, referenceId, curModelId)) {

	       DomainRelationship.disconnect(context, Arrays.copyOf(strRelIdList.toArray(), strRelIdList.size(), String[].class));
	       resultMap.put(curModelId, DetachStatus.DETACHED.toString());
	       ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels - Model - " + curModelId + " "
	         + "Status - " + DetachStatus.DETACHED.toString());
	      } else {

	       ConfigTrace.Trace(traceCategory,"ERROR : EffectivityFramework.detachModels - Model - " + curModelId
	         + " is in use... and cannot be detached");
	       // error in case effectivity expression is defined
	       resultMap.put(curModelId, DetachStatus.ERROR.toString() + ":" + curModelId + " " + strLocalizedDetachError);
	       ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels - Model - " + curModelId + " "
	         + "Status - " + DetachStatus.ERROR.toString());
	      }

	     } catch (Exception exp) {
	      ConfigTrace.Trace(traceCategory,"ERROR : EffectivityFramework.detachModels - " + "While detaching "
	        + "model - " + curModelId + " on Reference - " + referenceId);
	      resultMap.put(curModelId, DetachStatus.ERROR.toString() + ":" + exp.getMessage());
	      ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels - Model - " + curModelId + " "
	        + "Status - " + DetachStatus.ERROR.toString());
	     }
	    }
	   }

	   long endTime = System.currentTimeMillis();

	   ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels total time taken by " + commonModelList.size()
	     + " model(s) to detach process is " + (endTime - startTime) + " ms");

	   // Whatever was requested and not connected is reported as already detached, whether or not
	   // detach was allowed.
	   modelList.removeAll(commonModelList);

	   // This also runs after a refused detach, so requested models that are not connected end as
	   // ALREADY_DETACHED and override the revision error set above.
	   for (String modelId : modelList) {
	    resultMap.put(modelId, DetachStatus.ALREADY_DETACHED.toString());
	    ConfigTrace.Trace(traceCategory,"EffectivityFramework.detachModels - Model - " + modelId + " , "
	      + "Status - " + DetachStatus.ALREADY_DETACHED.toString());
	   }
	  }
	 } catch (Exception e) {
	  ConfigTrace.Trace(traceCategory,"ERROR : EffectivityFramework.detachModels - " + e.getMessage());
	  ConfigTrace.Trace("ConfigExpressionModeler",e);
	  ConfigTrace.TraceOut(traceCategory);
	  throw e;
	 }

	 ConfigTrace.Trace(traceCategory,"===========================================================");
	 ConfigTrace.Trace(traceCategory,"===== EffectivityFramework.detachModels Execution END =====");
	 ConfigTrace.Trace(traceCategory,"===========================================================");

	 ConfigTrace.TraceOut(traceCategory);

	 return resultMap;
	}

}
