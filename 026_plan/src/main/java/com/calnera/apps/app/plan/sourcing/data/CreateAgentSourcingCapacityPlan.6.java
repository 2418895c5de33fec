package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

public class CreateAgentSourcingCapacityPlan extends BaseUpdateDataService {
	static int i = 0;
	protected String user = null;

	private String AGENT = "Agent";

	/**
	 * Maps each node id to its reference object's name. Ids not found in the bean are left out of
	 * the map.
	 */
	public Map<String,String> getNodeIdValueMapFromNodeIdList(List<String> nodeList, SourcingPlanBean planBean) throws Exception {
		Map valueMap = new HashMap();
		try{
			if (!planBean.isNull()) {
				Map nodeMap = planBean.getLevelIdAndMap();
				for(String node : nodeList){
					Map objectMap = (Map) nodeMap.get(node);
					if (objectMap != null) {
						valueMap.put(node, objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString()));
					}
				}
			}
			return valueMap;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * For each node at level nodeType, lists its direct children. Every match scans the whole
	 * level list again.
	 */
	public Map<String, List<String>> getNodeIdAndItsChildIdListMapFromType(String nodeType, SourcingPlanBean planBean ) throws Exception {
		Map<String, List<String>> nodeIdTreeMap = new HashMap<String, List<String>>();
		try{
			if (!planBean.isNull()) {
				MapList businessObjectWithSelectList = planBean.getLevelData();
				for (int i = 0; i < businessObjectWithSelectList.size(); i++) {
					Map objectMap = (Map) businessObjectWithSelectList.get(i);
					if (((String)objectMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString())).equals(nodeType)) {
						String id = (String) objectMap.get("id");
						nodeIdTreeMap.put(id, getChildNodeIdListFromParentNodeId(id,businessObjectWithSelectList));
					}
				}
			}
			return nodeIdTreeMap;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Direct children only: rows whose sub-node parent id equals nodeId. Grandchildren are not
	 * included.
	 */
	public List<String> getChildNodeIdListFromParentNodeId(String nodeId, MapList netBOWSList) throws Exception {
		List childNodeIdList = new ArrayList();
		try{
			for (int i = 0; i < netBOWSList.size(); i++) {
				Map objectMap = (Map) netBOWSList.get(i);
				if (nodeId.equals((String) objectMap.get(new ExpressionBuilder().to(PlanConsts.REL_ATTR_SUB_NODE).from().id().toString()))) {
					childNodeIdList.add(objectMap.get("id"));
				}
			}
			return childNodeIdList;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Returns "" for an id not in the bean. For a known row, it returns whatever the parent select
	 * holds.
	 */
	public String getParentId(String nodeId, SourcingPlanBean planBean) throws Exception{
		String id = "";

		try {
			Map nodeMap = planBean.getLevelIdAndMap();
			Map objectMap = (Map) nodeMap.get(nodeId);
			if(objectMap != null) {
				id = (String) objectMap.get(new ExpressionBuilder().to(PlanConsts.REL_ATTR_SUB_NODE).from().id().toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return id;
	}

	/**
	 * Builds two maps keyed by the parent node id. The returned map maps reference object id to
	 * name. The caller's supplierAndcostingListForEachSourceIdMapVal is filled with child node id
	 * to name. Only rows at the Supplier or Factory level are used.
	 */
	public Map<String,Map<String,String>> getSupplierNameFromSCIdList(List<String> scIdList,Map<String,Map<String,String>> supplierAndcostingListForEachSourceIdMapVal, SourcingPlanBean planBean) throws Exception{

		Map<String,Map<String,String>> supplierAndcostingListForEachSourceIdMap = new HashMap<String,Map<String,String>>();
		String factoriesAdded = ARPUtil.getProperty(RunningState.getContext(), "emxSourcingAccelerator.VendorAllocation.AddFactories");
		String supplier="";
		// Only the exact text "false", in any case, selects Supplier. Any other value selects
		// Factory.
		if(factoriesAdded.equalsIgnoreCase("false")){
			supplier="Supplier";
		}else{
			supplier="Factory";
		}
		try{
			if (!planBean.isNull()) {
				MapList nltree1List = planBean.getLevelData();
				for(int i = 0; i < nltree1List.size(); i++){
					Map objectMap = (Map) nltree1List.get(i);
					String node1Id = (String) objectMap.get(new ExpressionBuilder().to(PlanConsts.REL_ATTR_SUB_NODE).from().id().toString());
					String childNodeId = (String) objectMap.get("id");

					String toBusinessObjectId = (String) objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().id().toString());
					String toName = (String) objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
					String value = (String) objectMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());

					if(scIdList.contains(node1Id)&& value.equals(supplier)){
						if(supplierAndcostingListForEachSourceIdMap.get(node1Id) != null){
							Map<String,String> cstRefIdNameMapVal = supplierAndcostingListForEachSourceIdMap.get(node1Id);
							Map<String,String> cstNodeIdNameMapVal = supplierAndcostingListForEachSourceIdMapVal.get(node1Id);
							// Names are de-duplicated per parent. Only the first row with a given
							// name goes into both maps.
							if(!cstRefIdNameMapVal.containsValue(toName)){
								cstRefIdNameMapVal.put(toBusinessObjectId, toName);
								cstNodeIdNameMapVal.put(childNodeId, toName);
							}
						}else{
							Map<String,String> cstRefIdNameMapVal = new HashMap<String,String>();
							cstRefIdNameMapVal.put(toBusinessObjectId, toName);
							supplierAndcostingListForEachSourceIdMap.put(node1Id, cstRefIdNameMapVal);
							// The first time a parent is seen in this call, any entry the caller
							// already had for it is replaced.
							Map<String,String> cstNodeIdNameMapVal = new HashMap<String,String>();							
							cstNodeIdNameMapVal.put(childNodeId, toName);
							supplierAndcostingListForEachSourceIdMapVal.put(node1Id, cstNodeIdNameMapVal);
						}
					}
				}
			}
			return supplierAndcostingListForEachSourceIdMap;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Finds the first row whose sub-node select contains nodeId and returns that row's id, or ""
	 * if there is none. As a side effect it fills periodIdAndKeyMap with that row's period
	 * allocations.
	 */
	public String getParentIdAndItsPeriodIdAndKeyMap(Context context, String nodeId,Map<String, String> periodIdAndKeyMap, SourcingPlanBean planBean) throws Exception {
		String parentId = "";
		String subNodeRel = PropertyUtil.getSchemaProperty(context,"relationship_AttributeSubNode");  
		String subNodeAttributeName = new ExpressionBuilder().from(subNodeRel).to().id().toString();
		String sourcingPlanSeasonType = PropertyUtil.getSchemaProperty(context,"type_SourcingPlanSeason");  
		try{
			if (!planBean.isNull()) {
				MapList nltree1List = planBean.getLevelData();
				if(nltree1List != null){
					for(int i = 0; i < nltree1List.size(); i++){
						Map objectMap = (Map) nltree1List.get(i);
						List<String> obj = null;
						// A select with one value comes back as a String and one with several
						// comes back as a List. Both are turned into a List here.
						if (objectMap.get(subNodeAttributeName) instanceof String) {
							obj = new ArrayList<String>();
							obj.add((String)objectMap.get(subNodeAttributeName));
						}
						else
							obj = (List<String>)objectMap.get(subNodeAttributeName);

						if(obj == null || obj.size() == 0 ) {
							continue;
						}
						if(obj.contains(nodeId)){
							List<String> periodIdList = null;
							List<String> periodTypeList = null;
							parentId = (String) objectMap.get("id");

							// The id and type selects are read as parallel lists, so index j must
							// point to the same period in both.
							if(objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()) instanceof String){
								periodIdList = new ArrayList<String>();
								periodTypeList = new ArrayList<String>();
								periodIdList.add((String)objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()));
								periodTypeList.add((String)objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().type().toString()));
							}	
							else{				
								periodIdList = (List)objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString());
								periodTypeList = (List)objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().type().toString());
							}

							// Seasons are keyed "1", all other periods "2"
							for(int j=0; j<periodTypeList.size(); j++){
								if(periodTypeList.get(j).equals(sourcingPlanSeasonType)){
									periodIdAndKeyMap.put(periodIdList.get(j), "1");
								}else{
									periodIdAndKeyMap.put(periodIdList.get(j), "2");
								}
							}
							return parentId;
						}
					}
				}
			}
			return parentId;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	public String getLevelName(String nodeId, SourcingPlanBean planBean) throws Exception{
		String levelName = "";
		try{
			if (!planBean.isNull()) {
				Map nodeMap = planBean.getLevelIdAndMap();
				Map objectMap = (Map) nodeMap.get(nodeId);
				if(objectMap != null) {
					levelName = (String) objectMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
				}
			}
			return levelName;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Product Type nodes keep their value in an attribute. Every other level uses the name of the
	 * referenced object. The same rule is applied in the other lookups in this class.
	 */
	public String getNodeValueFromId(Context context,String nodeId, SourcingPlanBean planBean) throws Exception{
		String nodeValue = "";
		try{
			if (!planBean.isNull()) {
				Map nodeMap = planBean.getLevelIdAndMap();
				Map objectMap = (Map) nodeMap.get(nodeId);
				if(objectMap != null) {
					String levelName = (String) objectMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
					if(levelName.equals("Product Type")){
						String sourcingPlanAttr = PropertyUtil.getSchemaProperty(context, "attribute_SourcingPlanAttributeValue");
						nodeValue = (String) objectMap.get(new ExpressionBuilder().attribute(sourcingPlanAttr).toString());
					}else{
						nodeValue = (String) objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
					}
				}
			}
			return nodeValue;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	public String getConnectionId(Context context,String fromId,String toId,String relationship) throws Exception {
		String connectionId = "";
		try{
			return ConnectionHelper.getRelationshipID(context, fromId, toId, relationship);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns the id of the first child of igfgProductType whose value equals agentId, or "" if
	 * there is none.
	 */
	public String getAgentNodeIdFromParentNode(String igfgProductType,String agentId, SourcingPlanBean planBean) throws Exception {
		String agentNodeId = "";
		try{
			if (!planBean.isNull()) {
				MapList nltree1List = planBean.getLevelData();
				for(int i = 0; i < nltree1List.size(); i++){
					Map objectMap = (Map) nltree1List.get(i);
					String node1Id = (String) objectMap.get(new ExpressionBuilder().to(PlanConsts.REL_ATTR_SUB_NODE).from().id().toString());
					String levelName = (String) objectMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
					String value = "";
					if(levelName.equals("Product Type")){
						value  = (String) objectMap.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());
					}else{
						value = (String) objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
					}
					if(igfgProductType.equals(node1Id) && value.equals(agentId)){
						return (String) objectMap.get("id");
					}
				}
			}
			return agentNodeId;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * For each key in the sourcing map, keeps the ids that are also in the solution list, in
	 * sourcing order. Keys found only in the solution map are ignored, and keys with no shared ids
	 * are dropped.
	 */
	public Map<String,List> getMatchedTreeMap(Map<String,List> newSourcingTreeMap, Map<String,List> newSolutionTreeMap) throws Exception {

		Map<String,List> matchedMap = new HashMap<String,List>();
		try{
			for (String key : newSourcingTreeMap.keySet()) {
				List sourcingStructList = newSourcingTreeMap.get(key);
				List solutionStructList = newSolutionTreeMap.get(key);
				List<String> matchedId = new ArrayList<String>();
				if(sourcingStructList != null && solutionStructList != null){
					for(String id : (List<String>)sourcingStructList){
						if(solutionStructList.contains(id)){
							matchedId.add(id);
						}
					}
					if(matchedId.size() > 0 ){
						matchedMap.put(key, matchedId);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return matchedMap;
	}

	/**
	 * Returns every Agent-level node whose value equals agent, whatever its planned units are.
	 */
	public List<String> getAgentIdListHavingPlannedUnitFromAgentName(String agent,SourcingPlanBean planBean) throws Exception {
		List<String> agentNodeIdArray = new ArrayList<String>();
		Set<String> newIgfgProductTypeList = new HashSet<String>();
		try{
			if (!planBean.isNull()) {
				MapList nltree1List = planBean.getLevelData();
				for(int i = 0; i < nltree1List.size(); i++){					
					Map objectMap = (Map) nltree1List.get(i);
					String leveName = (String) objectMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());					
					String value = "";
					if(leveName.equals("Product Type")){
						value = (String) objectMap.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());					
					}else{
						value = (String) objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
					}					
					String id = (String) objectMap.get("id");
					if(leveName.equals("Agent") && value.equals(agent)){
						agentNodeIdArray.add(id);
					}
				}				
			}
			return agentNodeIdArray;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Collects the matching Agent-level nodes that have at least one period allocation with
	 * Planned Units above 0. Empty values are skipped. A non-numeric value throws
	 * NumberFormatException. The contains check keeps each node id only once.
	 */
	public List<String> getAgentIdListNotAssignedPlannedUnit(String agent,SourcingPlanBean planBean) throws Exception {
		List<String> agentNodeIdArray = new ArrayList<String>();
		try{
			if (!planBean.isNull()) {
				MapList nltree1List = planBean.getLevelData();
				for(int i = 0; i < nltree1List.size(); i++){					
					Map objectMap = (Map) nltree1List.get(i);
					String leveName = (String) objectMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());					
					String value = "";
					if(leveName.equals("Product Type")){
						value = (String) objectMap.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());					
					}else{
						value = (String) objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
					}					
					String id = (String) objectMap.get("id");
					if(leveName.equals("Agent") && value.equals(agent)){
						List<String> agentPlanUnit = null;
						String agentPlanUnitStr = null;
						if(objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute("Planned Units").toString()) instanceof String){
							agentPlanUnitStr = (String)objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute("Planned Units").toString());
							if(!agentPlanUnitStr.equals("") &&Float.parseFloat(agentPlanUnitStr)>0.0 && !agentNodeIdArray.contains(id))
								agentNodeIdArray.add(id);
						}
						else{
							agentPlanUnit = (List<String>)objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute("Planned Units").toString());
							for (String units : agentPlanUnit) {
								if(!units.equals("") &&Float.parseFloat(units)>0.0 && !agentNodeIdArray.contains(id))
									agentNodeIdArray.add(id);
							}
						}
					}
				}
			}
			return agentNodeIdArray;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}


	public void createASPInstanceAndConnectToTree(Context context,String agentId, Set<String> aidIdList, String aspCalTemplId,
			DomainObject sourcingPlanObject, SourcingPlanBean planBean, Map<String, Map<String, DomainObject>> allRefObjNClassMap, Set<String> producttypeVal) throws Exception {
		try{
			// autoName creates the Agent Sourcing Plan object, using the policy's default
			// revision, and returns its id.
			String autoAspName = FrameworkUtil
			.autoName(context, "type_AgentSourcingPlan", "", "policy_AgentSourcingPlan", "vault_eServiceProduction",new DomainObject().getDefaultRevision(context, PropertyUtil.getSchemaProperty(context,"policy_AgentSourcingPlan")));

			DomainObject aspObj = new DomainObject(autoAspName);

			if(!agentId.equals("")){
				// The agent is connected through the tree node found by its value at the Agent
				// level, not through agentId itself.
				String objectId = getRealNodeIdFromValueAndType(agentId,AGENT,planBean);
				ConnectionHelper.connect(context, "relationship_SRCPlanAgent", aspObj, new DomainObject(objectId), null);
			}
			for(String aId : aidIdList){
				if(!aId.equals("")){
					DomainObject domObj = new DomainObject(aId);
					String subNodeRel = PropertyUtil.getSchemaProperty(context,"relationship_AttributeSubNode");  
					ConnectionHelper.connect(context, "relationship_AttributeSubNode", aspObj, domObj, null);
				}
			}
			ConnectionHelper.connect(context, "relationship_SRCPlanCalendarTemplate", aspObj, new DomainObject(aspCalTemplId), null);


			List<String> seasonIdList = getAllSeasonAndSeasonGroupFromTree(planBean);
			for(String seasonId : seasonIdList){
				ConnectionHelper.connect(context,"relationship_SRCPlanPeriod",aspObj,new DomainObject(seasonId),null);
			}

			// Everything from here to the commit runs in one transaction. Any exception aborts it,
			// so connections made earlier in this method are rolled back too.
			connectToReferenceObject(context,autoAspName,aspObj,allRefObjNClassMap);
			ConnectionHelper.connect(context, "relationship_SRCPlan", aspObj, sourcingPlanObject, null);

			//Copy attribute values from the sourcing plan to the new agent sourcing plan
			Map aspAttrMap = sourcingPlanObject.getAttributeMap(context);
			Map updateAttributes = new HashMap();
			// Example: agent "A1" and a plan description "Spring" give "A1_Spring".
			aspObj.setDescription(context,agentId+"_"+sourcingPlanObject.getDescription(context));
			updateAttributes.put(PlanConstants.CURRENCY,aspAttrMap.get(PlanConstants.CURRENCY));
			updateAttributes.put("Planned By",aspAttrMap.get("Planned By"));
			updateAttributes.put("Sourcing Plan Season To",aspAttrMap.get("Sourcing Plan Season To"));
			updateAttributes.put("Sourcing Plan Season From",aspAttrMap.get("Sourcing Plan Season From"));
			updateAttributes.put("Sourcing Plan Time Period",aspAttrMap.get("Sourcing Plan Time Period"));
			updateAttributes.put(PlanConstants.ORIGINATOR,aspAttrMap.get(PlanConstants.ORIGINATOR));
			// This is the sum over the given nodes, not a value copied from the sourcing plan.
			updateAttributes.put("Planned Units",getHostCompanyPlannedUnits(context,aidIdList,planBean));
			updateAttributes.put(PlanConstants.YEAR,aspAttrMap.get(PlanConstants.YEAR));

			// The owner is whatever the user field holds when this runs.
			aspObj.setOwner(context,user);

			if(ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingPlan.PlanBy").equals("Product Type")){
				String strAttrPlanByPT = PropertyUtil.getSchemaProperty(context, "attribute_PlannedByProductType");	
				StringBuilder planBy = new StringBuilder();
				// Joins the values with commas, in the Set's iteration order. Example:
				// {"Tops","Knits"} can give "Tops,Knits" or "Knits,Tops".
				for (String str : producttypeVal) {
					if(planBy.length() > 0){
						planBy.append(",");
						planBy.append(str);
					}else{
						planBy.append(str);
					}
				}
				updateAttributes.put(strAttrPlanByPT, planBy.toString());
			}
			aspObj.setAttributeValues(context, updateAttributes);
			//Mark the sourcing plan as already allocated to an agent
			sourcingPlanObject.setAttributeValue(context, "Is Allocated to Agent Before","TRUE");
			ContextUtil.commitTransaction(context);
		}catch(Exception e){
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw e;
		}
	}

	/**
	 * Sums Planned Units over every period of every node in aidIdList. Example: 100 and 50.5 give
	 * "150.5". An empty set gives "0.0". An empty or non-numeric value throws
	 * NumberFormatException.
	 */
	public String getHostCompanyPlannedUnits(Context context,
			Set<String> aidIdList, SourcingPlanBean planBean) throws Exception{

		float plannedUnit =0;
		try{
			for (String agentId : aidIdList) {
				Map hostPeriodAndConId = getSeasonSeasonGroupAndConnectionMapFromNodeId(agentId,planBean);
				for(Object hostPeriodId : hostPeriodAndConId.keySet()){
					plannedUnit = plannedUnit + Float.parseFloat(getAttributeValueFromNodeIdPeriodId(agentId,(String)hostPeriodId,"Planned Units",planBean));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return plannedUnit + "";
	}

	/**
	 * Walks up the tree from the given node to its parents, creating the agent plan
	 * nodes on the way, and stops at the brand level.
	 */
	public String createASPStructure(Context context, String nextParentId,SourcingPlanBean planBean,String aspCalTemplId,Map nodeRelMap,Map planRelMap, Map periodAndPathMap, String currentAgentNodeId, Map<String, Map<String, DomainObject>> allRefObjNClassMap, Map<String, Map<String, String>> supplierAndcostingListForEachSourceIdMap, Map<String, List<String>> newIGFGNIdsAndCidsMap, Set<String> productTypeVal) throws Exception {
		List<String> newParentIdList = new ArrayList<String>();
		String subNodeRel = PropertyUtil.getSchemaProperty(context,"relationship_AttributeSubNode");  

		try {
			if(!planBean.isNull()){
				Map nodeMap = planBean.getLevelIdAndMap();

				Map objectMap = (Map) nodeMap.get(nextParentId);
				if(objectMap != null) {
					String levelName  = (String) objectMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
					String value = "";
					if(levelName.equals("Product Type")){
						value  = (String) objectMap.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());
					}else{
						value = (String) objectMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
					}
					if(!levelName.equals(PlanConstants.ATTR_NAME_BRAND)){
						if(!levelName.equals("Agent")){
							// The returned id replaces aspCalTemplId, so each higher level
							// receives what the level below produced.
							aspCalTemplId = createNodeAndConnectToPeriodsAndChildId(context,nextParentId,levelName,aspCalTemplId,value,nodeRelMap,planRelMap,periodAndPathMap,currentAgentNodeId,planBean,allRefObjNClassMap,supplierAndcostingListForEachSourceIdMap,newIGFGNIdsAndCidsMap, productTypeVal);
						}else{
							currentAgentNodeId = nextParentId;
						}
						// The parent id comes from the row's sub-node select. A row with no parent
						// ends the walk at the next call, where the lookup finds nothing.
						String id = createASPStructure(context,(String) objectMap.get(new ExpressionBuilder().to(subNodeRel).from().id().toString()),planBean,aspCalTemplId,nodeRelMap,planRelMap,periodAndPathMap,currentAgentNodeId,allRefObjNClassMap,supplierAndcostingListForEachSourceIdMap,newIGFGNIdsAndCidsMap, productTypeVal);
						return id;
					}else{						
						return createNodeAndConnectToPeriodsAndChildId(context,nextParentId,levelName,aspCalTemplId,value,nodeRelMap,planRelMap,periodAndPathMap,currentAgentNodeId,planBean,allRefObjNClassMap,supplierAndcostingListForEachSourceIdMap,newIGFGNIdsAndCidsMap, productTypeVal);
					}
				}
			}
		} catch (Exception e) {
			// Each nested call aborts before rethrowing, so one failure deep in the tree can abort
			// more than once on the way up.
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		}
		return nextParentId;
	}

}
