package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Adds nodes to and removes nodes from ASP trees of VCP objects, keeping the planned units,
 * article number and mix on Sourcing Category and Product Type nodes in line with their leaves.
 */
public class CreateAgentSourcingCapacityPlan extends BaseUpdateDataService 
{
	static int i = 0;
	private String AGENT = "Agent";
	private String MIX = PropertyUtil.getSchemaProperty("attribute_Mix");
	final String ARTICLE_NUMBER = PropertyUtil.getSchemaProperty("attribute_ArticleNumber");
	/*
	 * keyStringListMap provides the list of ids(String) for each key.
	 * keyStringStringMap provides, for each key, a map from those ids to ":"-separated node ids.
	 * keyStringObjectIdMap provides the VCP object id for each key.
	 * newNodeConnectionKeys collects the keys which were processed.
	 */
	public void removeNonExistingTreeFromASP(Context context,Map<String,List> keyStringListMap,Map<String,Map> keyStringStringMap,Map<String,String> keyStringObjectIdMap,Set<String> newNodeConnectionKeys) throws Exception
	{
		// For each key, this drops the listed nodes, subtracts their period values from the
		// ancestors, then removes the nodes, their reference objects and Product Type names.
		try
		{
			String typeName = "relationship_NodePeriodAllocation";
			Set<String> scNodeList = new HashSet(); 
			Map<String, String> scNodeIdMappingMap = new HashMap<String, String>();
			Map<String, String> objectIdproductTypeNodeListMap = new HashMap<String, String>();
			Map<String, SourcingPlanBean> objectIdToArrayListMap = new HashMap<String, SourcingPlanBean>();
			Map<String, String> scNodeIdToCountMap = new HashMap<String, String>();
			String  VENDORS_TO_DO = ARPUtil.getProperty(RunningState.getContext(),"emxSourcingAccelerator.VendorAllocation.AddFactories");

			for (String projectPlanKey : keyStringListMap.keySet())
			{
				String rooVCPId = keyStringObjectIdMap.get(projectPlanKey);
				DomainObject rootVCPObject = new DomainObject(rooVCPId);
				SourcingPlanBean sourcingPlanBean = getSPData(context, rootVCPObject);
				objectIdToArrayListMap.put(rooVCPId, sourcingPlanBean);

				getReferenceObjIdNodeIdSetMap(sourcingPlanBean);
				
				List<String> newNodeConnectionKeyList = keyStringListMap.get(projectPlanKey);
				Map<String, String> seasonSeasonGroupKeySeasonGroupKeyMap;
				for (String newNodeConnectionKey : newNodeConnectionKeyList)
				{
					// A missing inner map for the key throws. A missing entry for the node
					// connection key only skips it.
					String rootNodeIdsList = (String) keyStringStringMap.get(projectPlanKey).get(newNodeConnectionKey);
					String[] nodeIds = null;
					if(rootNodeIdsList != null)
						nodeIds = rootNodeIdsList.split(":");
					if(nodeIds != null){
						for(int countNodeId=0;countNodeId<nodeIds.length;countNodeId++){
							String nodeId = nodeIds[countNodeId];
							List<String> nodeIdList = new ArrayList<String>();
							boolean isScNodeShouldBeDeleted = isParentNodeOfNonSupplier(nodeId, sourcingPlanBean, scNodeList, nodeIdList, scNodeIdToCountMap);

							if(isScNodeShouldBeDeleted){
								continue;
							}
							//Get the seasons of the node with their group keys
							seasonSeasonGroupKeySeasonGroupKeyMap = getSeasonSeasonGroupAndKeyFromNodeId(context, nodeId, sourcingPlanBean);
							for(String seasonKey : seasonSeasonGroupKeySeasonGroupKeyMap.keySet()){
								String periodName=seasonSeasonGroupKeySeasonGroupKeyMap.get(seasonKey);
								
								int plannedUnits = 0;
								int articleNumber = 0;
								float mix= 0;
								
								// Group key "1" carries planned units and article number, which
								// must be numeric because parseInt rejects an empty string. Other
								// periods carry only a mix, where an empty value counts as 0.
								if(periodName.equals("1")){
									plannedUnits = Integer.parseInt(getAttributeValueFromNodeIdPeriodId(nodeId, seasonKey, "Planned Units", sourcingPlanBean));
									articleNumber = Integer.parseInt(getAttributeValueFromNodeIdPeriodId(nodeId,seasonKey, ARTICLE_NUMBER, sourcingPlanBean));
								}else{
									String mixString = getAttributeValueFromNodeIdPeriodId(nodeId,seasonKey,MIX, sourcingPlanBean);
									if(!mixString.equals("")){
										mix = Float.parseFloat(mixString);
									}	
								}
									
								synchroniseASPTreeOnDeletingNode(context, nodeId, seasonKey, rooVCPId,plannedUnits,articleNumber, mix,sourcingPlanBean,periodName);
								
							}
							// Removal waits until every key has been processed. Because scNodeList
							// is a set, a node listed twice is removed once.
							scNodeList.add(nodeId);
							String levelName = getLevelName(nodeId, sourcingPlanBean);
							for (String nodeIdFromList : nodeIdList)
							{
								// decrement the count from the map.
								int nodeIdListNodeCount = Integer.parseInt(scNodeIdToCountMap.get(nodeIdFromList));
								if (nodeIdListNodeCount > 0){
									scNodeIdToCountMap.put(nodeIdFromList, String.valueOf(nodeIdListNodeCount-1));
								}
								// The local count is decremented even when the stored count is
								// already zero, so only a stored "1" reaches zero here. For
								// example, "2" becomes "1" on the first child and "0" on the
								// second, and only the second queues the supplier or factory node
								// for removal.
								if (--nodeIdListNodeCount == 0)
								{
									String type = "";
									// Any property value other than "false" (case ignored) selects
									// Factory.
									if(VENDORS_TO_DO.equalsIgnoreCase("false")){
										type = "Supplier";
									}else{
										type = "Factory";
									}
									String realNodeId = getRealNodeIdFromValueAndType(nodeIdFromList, type, sourcingPlanBean);
									// Keys combine the real node id and the VCP id, so a node
									// queued twice for the same VCP appears once.
									scNodeIdMappingMap.put(realNodeId+":"+rooVCPId, nodeIdFromList+":"+rooVCPId+":"+type);
								}

							}
							//if the level is product type add it to productTypeNodeList and updated while removing otherwise add the real node id and its value to the reference map.
							if(levelName.equals("Product Type")){
								objectIdproductTypeNodeListMap.put(nodeId, rooVCPId);
							}else{
								String realNodeId = getRealNodeIdFromAttributeNodeId(nodeId, sourcingPlanBean);
								String attributeValue = getNodeValueFromId(context, nodeId, sourcingPlanBean);
								scNodeIdMappingMap.put(realNodeId+":"+rooVCPId, attributeValue+":"+rooVCPId+":"+levelName);
							}
							// The key is added once per surviving node, and the set keeps a single
							// copy.
							newNodeConnectionKeys.add(projectPlanKey);
						}
					}
				}
			}
			if(scNodeList != null && scNodeList.size() > 0){
				// Nodes are removed with triggers switched off, and triggers are switched back on
				// after the last removal.
				MqlUtil.mqlCommand(context, "trigger $1", true, new String[] { "off" });
				for(String scNodeId : scNodeList){
					DomainObject scNodeObj = new DomainObject(scNodeId);
					scNodeObj.remove(context);
				}
				MqlUtil.mqlCommand(context, "trigger $1", true, new String[] { "on" });
			}
			removeReferenceObjectFromASP(context, scNodeIdMappingMap);
			
			//Update product type attribute VCP for linked objects
			if(objectIdproductTypeNodeListMap != null && objectIdproductTypeNodeListMap.size() > 0){
				String planByAttributeNameKey = PropertyUtil.getSchemaProperty(context, "attribute_PlannedByProductType");
				for(String nodeIdFromList : objectIdproductTypeNodeListMap.keySet()){
					String objectId = objectIdproductTypeNodeListMap.get(nodeIdFromList);
					DomainObject rootVCPObject = new DomainObject(objectId);
					// The attribute is reread for each entry, so several Product Type nodes of one
					// VCP are stripped one after another.
					String productTypeList = rootVCPObject.getAttributeValue(context, planByAttributeNameKey);
					String productTypeNodeName = getNodeValueFromId(context, nodeIdFromList, objectIdToArrayListMap.get(objectId));
					// If , follows the Product Type
					productTypeList=productTypeList.replaceAll(productTypeNodeName+",","");
					// If multiple Product Type exists
					productTypeList=productTypeList.replaceAll(","+productTypeNodeName, "");
					// If only one ProductType exists but , does not exists
					productTypeList=productTypeList.replaceAll(productTypeNodeName, "");
					// For example, removing "B" from "A,B,C" leaves "A,C", removing "C" then
					// leaves "A", and a lone "A" becomes "".
					rootVCPObject.setAttributeValue(context, planByAttributeNameKey, productTypeList);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	
	public void synchroniseASPTreeOnDeletingNode(Context context, String nodeId, String periodId, String rooVCPId, float plannedUnits,float articleNumber, float mix2,SourcingPlanBean sourcingPlanBean, String periodName) throws Exception {
		// Removing a node's values walks from the node toward the root attribute level. Parents of
		// type Sourcing Category or Product Type are reduced, and the child connection is set to
		// 0.
		try {
			String typeName = "relationship_NodePeriodAllocation";
			String parentId = getParentId(nodeId, sourcingPlanBean);
			String levelName = getLevelName(parentId, sourcingPlanBean);
			String nodeLevelName = getLevelName(nodeId, sourcingPlanBean);
			// When the parent is neither Sourcing Category nor Product Type, there is no parent
			// sum to reduce, so only a Sourcing Category or Product Type node's own values are
			// zeroed.
			if (!(levelName.equals("Sourcing Category") || levelName.equals("Product Type"))) {
				if (nodeLevelName.equals("Sourcing Category") || nodeLevelName.equals("Product Type")) {
					String relationshipIdSC = getConnectionIdFromNodeIdPeriodId(nodeId, periodId, sourcingPlanBean);
					
					DomainRelationship domRel = new DomainRelationship(relationshipIdSC);
					if(periodName.equals("1")){
						domRel.setAttributeValue(context, "Planned Units", "0");
						domRel.setAttributeValue(context, ARTICLE_NUMBER, "0");
					}else{
						domRel.setAttributeValue(context, MIX, "0");
					}	
				} 
			} else if (levelName.equals("Sourcing Category") || levelName.equals("Product Type")) {
				
				String scNodeConnectionId = getConnectionIdFromNodeIdPeriodId(parentId, periodId, sourcingPlanBean);
					String agentNodeConnectionId = getConnectionIdFromNodeIdPeriodId(nodeId, periodId, sourcingPlanBean);

					DomainRelationship domRel = new DomainRelationship(scNodeConnectionId);
					DomainRelationship domRel_Amount1 = new DomainRelationship(agentNodeConnectionId);
					if(periodName.equals("1")){
						// The float amount is subtracted and the int cast truncates the result
						// toward zero, so 100 - 40.0 is written as 60.
						int plannedUnitsAmount = (int)(Integer.parseInt(getAttributeValueFromNodeIdPeriodId(parentId, periodId, "Planned Units", sourcingPlanBean)) - plannedUnits);
						domRel.setAttributeValue(context, "Planned Units", String.valueOf(plannedUnitsAmount));
						domRel_Amount1.setAttributeValue(context, "Planned Units", "0");
					
						int articleNumberReq = (int)(Integer.parseInt(getAttributeValueFromNodeIdPeriodId(parentId, periodId, ARTICLE_NUMBER, sourcingPlanBean)) - articleNumber);
						domRel.setAttributeValue(context, ARTICLE_NUMBER, String.valueOf(articleNumberReq));
						domRel_Amount1.setAttributeValue(context, ARTICLE_NUMBER, "0");
					}else{
						//not a planned units
						float mixValue = Float.parseFloat(getAttributeValueFromNodeIdPeriodId(parentId, periodId, MIX, sourcingPlanBean)) - mix2;
						domRel.setAttributeValue(context, MIX, String.valueOf(mixValue));
						domRel_Amount1.setAttributeValue(context, MIX , "0");
					}

			}
			String rootLevelName = getRootAttributeNodeLevel(parentId, rooVCPId, null, sourcingPlanBean);

			// Recursion ends only when the parent is on the root attribute level, and that
			// parent's values have already been adjusted above.
			if (levelName.equals(rootLevelName)) {
				return;
			}
			// This climbs one level with the same deleted amounts, so every Sourcing Category or
			// Product Type ancestor below the root level is reduced by them. For example, deleting
			// 40 planned units turns a parent's 100 into 60 and a grandparent's 250 into 210.
			synchroniseASPTreeOnDeletingNode(context,parentId,periodId,rooVCPId,plannedUnits,articleNumber, mix2, sourcingPlanBean,periodName);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}
	
	/*
	 * keyNodeIdListMap provides the list of new node ids(String) for each key.
	 * keyConnectionIdLevelMap provides, for each key, the level of each of those node ids.
	 * keyObjectIdMap provides the VCP object id for each key.
	 * newNodeConnectionKeys collects the keys which were processed.
	 */
	public void addNewTreeToASP(Context context,Map<String,List> keyNodeIdListMap,Map<String,Map> keyConnectionIdLevelMap,Map<String,String> keyObjectIdMap,Set<String> newNodeConnectionKeys,Map<String, Map<String, Map<String, Map<String,Set<String>>>>> keyInfoOfSCNodeAndPeriodNodeMap ,SourcingPlanBean sourcingPlanBean,Map<String, Set<String>> objIdAllNodeIdsMap) throws Exception
	{
		// For each key, this creates the new nodes, re-sums the tree from its Sourcing Category or
		// Product Type leaves, then attaches suppliers or factories to agent nodes.
		try{
			for(String key : keyNodeIdListMap.keySet()){
				HashMap<String, Map<String, Map<String, Set<String>>>> scNodeObjectMap = new HashMap<String, Map<String, Map<String, Set<String>>>>();
				HashMap<String, Map<String, DomainObject>> scNodeToPeriodNodeMap = new HashMap<String, Map<String, DomainObject>>();
				Map<String, Map<String, Map<String, DomainObject>>> agentNodeToPeriodNodeMap = new HashMap<String, Map<String, Map<String, DomainObject>>>();
				String rootVCPID = keyObjectIdMap.get(key);
				DomainObject vcpRootObject = new DomainObject(rootVCPID);
				SourcingPlanBean sourcingPlanBeanFirstTime = getSPData(context,vcpRootObject);
				List<String> newNodeIdList = keyNodeIdListMap.get(key);
				Map<String, String> connectionIdLevelMap = keyConnectionIdLevelMap.get(key);
				HashMap<String, Map<String, DomainObject>> scNodeToPeriodNodeMapUpdated = new HashMap<String, Map<String, DomainObject>>();

				for(String nodeId: newNodeIdList){
					String levelName = connectionIdLevelMap.get(nodeId);
					getCreatingNewNodeList(context, nodeId, levelName, sourcingPlanBeanFirstTime, rootVCPID, scNodeToPeriodNodeMapUpdated, key, sourcingPlanBean, scNodeToPeriodNodeMap, scNodeObjectMap,agentNodeToPeriodNodeMap);
				}
				keyInfoOfSCNodeAndPeriodNodeMap.put(key, scNodeObjectMap);

				// The plan is read again after the new nodes were created, so the leaf search and
				// aggregation below include them.
				SourcingPlanBean sourcingPlanBeanSecondTime = getSPData(context, vcpRootObject);
				//for the supplier try to get linked nodes for this we required productType nodeId
				Set<String> allRootIds = getRootAttributeNodeId(sourcingPlanBeanSecondTime, rootVCPID);
				Map<String,List<String>> rootScLeafNodeListMap = new HashMap<String,List<String>>();;
				for(String rootNodeId : allRootIds){
					List<String> leafSCNodeIdList = new ArrayList<String>();
					getLeafSCNodesListFromASPTree(context, rootNodeId, sourcingPlanBeanSecondTime ,leafSCNodeIdList);
					rootScLeafNodeListMap.put(rootNodeId, leafSCNodeIdList);
				}
				for (String rootNodeIdForSC : rootScLeafNodeListMap.keySet()) {
					List<String> scLeafNodeIdList = rootScLeafNodeListMap.get(rootNodeIdForSC);
					aggregateASPTree(context, rootNodeIdForSC, sourcingPlanBeanSecondTime , scLeafNodeIdList);
				}
				for(String nodeId : agentNodeToPeriodNodeMap.keySet()){
					// The period list for each agent node comes from the second read of the plan.
					appendQualifiedSuppliersToSc(context,key,agentNodeToPeriodNodeMap.get(nodeId),scNodeToPeriodNodeMap, getSeasonFromNodeId(context, nodeId, sourcingPlanBeanSecondTime ),sourcingPlanBean, sourcingPlanBeanSecondTime ,objIdAllNodeIdsMap);

				}
				connectToReferenceObject(context, rootVCPID, vcpRootObject , scNodeToPeriodNodeMap);
				newNodeConnectionKeys .add(key);
			} 
		}
		catch (Exception e ) {
			// Any failure aborts the transaction on the context before rethrowing, which also
			// discards changes made for earlier keys in that transaction.
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		}	
	}

	/*
	 * collect the leaf node ids below the given node; planned units of sourcing category and product type nodes on the way are set to zero.
	 */
	public void getLeafNodesListFromASPTree(Context context,String nodeId,SourcingPlanBean sourcingPlanBean,List<String> nodeIdList) throws Exception{
		try {
			if(sourcingPlanBean.isNull())
				return;
			Map rootNodeAttributes = (Map) sourcingPlanBean.getLevelIdAndMap().get(nodeId);
			if(rootNodeAttributes == null)
				return;
			// Nodes without sub-nodes are the leaves, and only leaves are added to nodeIdList.
			if(rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()) != null){
				List<String> subNodeList = new ArrayList<String>();
				if(rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()) instanceof String){
					subNodeList.add((String) rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()));
				}else{
				 subNodeList=((List<String>) rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()));
				}
				String levelName = getLevelName(nodeId, sourcingPlanBean);
				if(levelName.equals("Sourcing Category") || levelName.equals("Product Type")){
					// Only inner Sourcing Category or Product Type nodes are zeroed, so such a
					// node without sub-nodes keeps its values.
					makePlannedUnitsToZero(context, nodeId, sourcingPlanBean);
				}
				for(String str:subNodeList){
					getLeafNodesListFromASPTree(context, str, sourcingPlanBean, nodeIdList);
				}
			}else{
				nodeIdList.add(nodeId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	public void getLeafSCNodesListFromASPTree(Context context,String nodeId,SourcingPlanBean sourcingPlanBean,List<String> nodeIdList) throws Exception{
		try {
			if(sourcingPlanBean.isNull())
				return;
			Map rootNodeAttributes = (Map) sourcingPlanBean.getLevelIdAndMap().get(nodeId);
			if(rootNodeAttributes == null)
				return;
			// A node without a Sourcing Plan Attribute Type throws here.
			String nodeAttributeType = (String) rootNodeAttributes.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
			// Descent stops at the first Sourcing Category or Product Type node and never visits
			// its children, so the list holds the topmost such nodes below nodeId.
			if(nodeAttributeType.equals("Sourcing Category") || nodeAttributeType.equals("Product Type")){
				nodeIdList.add(nodeId);
				return;
			}
			List<String> subNodeList = new ArrayList<String>();
			if(rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()) instanceof String){
				subNodeList.add((String) rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()));
			}else{
				// A single sub-node comes back as a String and several come back as a List. With
				// no sub-node, the lookup yields null and the cast keeps it, hence the check
				// below.
				subNodeList=((List<String>) rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()));
			}
			if(subNodeList!=null){
				for(String str:subNodeList){
					getLeafSCNodesListFromASPTree(context, str, sourcingPlanBean, nodeIdList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	

	/**
	 * attach the suppliers found for vendor allocation to the given ASP nodes
	 * @param context
	 * @param rootVCPId
	 * @param seasonSeasonGroupObjectNodeIdMap map of time period to the node objects on which the new nodes are created
	 * @param seasonSeasonGroupNodeIdMap
	 * @param connectionIdList
	 * @param agentSourcingPlanBean
	 * @param sourcingPlanBean
	 * @param objIdAllNodeIdsMap
	 * @throws Exception
	 */
	public void appendQualifiedSuppliersToSc(Context context,String rootVCPId,Map<String,Map<String,DomainObject>> seasonSeasonGroupObjectNodeIdMap,Map<String,Map<String,DomainObject>> seasonSeasonGroupNodeIdMap,List<String> connectionIdList,SourcingPlanBean agentSourcingPlanBean , SourcingPlanBean sourcingPlanBean,Map<String, Set<String>> objIdAllNodeIdsMap) throws Exception
	{
		try {
			
			String  VENDORS_TO_DO = ARPUtil.getProperty(context,"emxSourcingAccelerator.VendorAllocation.AddFactories");
			String nodeValue = "";
			String type = "";
			if(VENDORS_TO_DO.equalsIgnoreCase("false")){
				type = "Supplier";
			}else{
				type = "Factory";
			}
			
			String structureName = "Sourcing Category";
			String structureNameProductType = "Product Type";
			String agentNodeId = "";
			String timePeriodGroup=getSPCalenderId(agentSourcingPlanBean );
			DomainRelationship domRel = null;
			// rootVCPId is used as the value of the Agent node, and addNewTreeToASP passes its map
			// key here.
			String agentId = getRealNodeIdFromValueAndType(rootVCPId, AGENT, agentSourcingPlanBean);
			
			StringList idList = new StringList();;
			idList.addAll(connectionIdList);
			StringList timePeriodList = new StringList();
			for(String timePeriod: seasonSeasonGroupObjectNodeIdMap.keySet()){
				timePeriodList.add(timePeriod);
			}
			String sourcingPlanBy = "";
			String planBy = ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingPlan.PlanBy");
			// Only an exact "Sourcing Category" property value plans by sourcing category; any
			// other value plans by product type.
			if(planBy.equals(structureName)){
				sourcingPlanBy =structureName;
			}else{
				sourcingPlanBy =structureNameProductType;
			}
			
			Map<String, Map<String, String>> seasonSeasonGroupSupplierEntityNodeIdMap = getSupplierListForVendorAllocation(context,idList, timePeriodList, null ,sourcingPlanBy,agentId,timePeriodGroup);
			Map<String,String>  spSeasonIdAndTypeNameRevisionIdMap = getSPSeasonIdAndTypeNameRevisionId(sourcingPlanBean);
			
			for(String timePeriodFromMap:seasonSeasonGroupObjectNodeIdMap.keySet())
			{
				Map<String,DomainObject> nodeIdAndObjectMap = seasonSeasonGroupObjectNodeIdMap.get(timePeriodFromMap);
				// The supplier map needs an entry for every period in the node map, otherwise the
				// loop below throws.
				Map<String,String> entityNodeIdMap = seasonSeasonGroupSupplierEntityNodeIdMap.get(timePeriodFromMap);
				for(String realNodeIdFromObject : nodeIdAndObjectMap.keySet()){
					DomainObject rootObject = nodeIdAndObjectMap.get(realNodeIdFromObject);
					for(String attributeNodeId: entityNodeIdMap.keySet()){
						String entityId = entityNodeIdMap.get(attributeNodeId);
						// nodeValue is always "" in this method.
						String aspNodeId = createNodeAndConnectToPeriods(context,entityId,type,realNodeIdFromObject,rootObject,attributeNodeId,sourcingPlanBean ,seasonSeasonGroupNodeIdMap,connectionIdList,null,nodeValue);

						// adding all nodeIds to the map
						if(objIdAllNodeIdsMap.containsKey(realNodeIdFromObject)){
							objIdAllNodeIdsMap.get(realNodeIdFromObject).add(entityId);
						}
						else{
							Set<String> newAllNodeIds = new HashSet<String>();
							newAllNodeIds.add(entityId);
							objIdAllNodeIdsMap.put(realNodeIdFromObject, newAllNodeIds);
						}
						connectAspNodeToVCPNode(context, entityId, aspNodeId, timePeriodFromMap, timePeriodGroup, connectionIdList,spSeasonIdAndTypeNameRevisionIdMap);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Aggregate values for ASP tree in bottom up approach, we start from leaf nodes
	 * @param context
	 * @param rootNodeId
	 * @param sourcingPlanBean
	 * @param leafNodeIdList
	 * @throws Exception
	 */
	public void aggregateASPTree(Context context,String rootNodeId,SourcingPlanBean sourcingPlanBean,List<String> leafNodeIdList) throws Exception
	{
		try{
			if(leafNodeIdList!= null){
				for (String leafNode : leafNodeIdList)
				{
					// Each leaf is pushed up separately, so a parent ends with what it held plus
					// the planned units and article numbers of all its leaves.
					Map<String,String> seasonSeasonGroupKeyMap = getSeasonSeasonGroupAndKeyFromNodeId(context, leafNode, sourcingPlanBean);
					List<String> seasonIdList = new ArrayList<String>();
					for(String seasonId : seasonSeasonGroupKeyMap.keySet()){
						seasonIdList.add(seasonId);	
					}
					Map<String,Map<String,String>> periodWiseNewAttributeValueMap = getAllAttributeValueFromNodeIdAndPeriodIdList(context,leafNode,seasonIdList, sourcingPlanBean);
					aggregateASPTreeWithLeafNode(context, rootNodeId, sourcingPlanBean, leafNode, seasonSeasonGroupKeyMap, periodWiseNewAttributeValueMap, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Aggregate values for ASP tree in bottom up approach, we start from leaf nodes
	 * @param context
	 * @param rootNodeId
	 * @param sourcingPlanBean
	 * @param leafNodeId
	 * @param seasonSeasonGroupKeyMap
	 * @param periodWiseNewAttributeValueMap
	 * @param initialBoolean
	 * @throws Exception
	 */
	public void aggregateASPTreeWithLeafNode(Context context,String rootNodeId,SourcingPlanBean sourcingPlanBean,String leafNodeId,Map<String,String> seasonSeasonGroupKeyMap,Map<String,Map<String,String>> periodWiseNewAttributeValueMap,boolean initialBoolean) throws Exception{
		try {
			if(sourcingPlanBean.isNull())
				return;
			Map rootNodeAttributes = (Map) sourcingPlanBean.getLevelIdAndMap().get(leafNodeId);
			if(rootNodeAttributes == null)
				return;
			// The leaf's own values are left unchanged on the first call, and only its ancestors
			// receive them.
			if (!initialBoolean)
			{
				String nodeLevel = (String) rootNodeAttributes.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
				if (nodeLevel.equals("Sourcing Category") || nodeLevel.equals("Product Type"))
				{
					aggregateValues(context, leafNodeId, seasonSeasonGroupKeyMap,	periodWiseNewAttributeValueMap, nodeLevel, sourcingPlanBean);
				}
			}
			// The parent is found on the to side of the sub-node relationship. The root is
			// aggregated before the walk stops at it, and when the leaf is the root nothing
			// changes.
			if(!leafNodeId.equals(rootNodeId)){
				aggregateASPTreeWithLeafNode(context, (String)rootNodeId, sourcingPlanBean, (String) rootNodeAttributes.get(new ExpressionBuilder().to(PlanConsts.REL_ATTR_SUB_NODE).from().id().toString()), seasonSeasonGroupKeyMap, periodWiseNewAttributeValueMap, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Aggregate the values up the tree, on the basis of nodeType
	 * @param context
	 * @param nodeId
	 * @param seasonSeasonGroupKeyMap
	 * @param periodWiseNewAttributeValueMap
	 * @param nodeType
	 * @param sourcingPlanBean
	 * @throws Exception
	 */
	public void aggregateValues(Context context,String nodeId,Map<String,String> seasonSeasonGroupKeyMap,Map<String,Map<String,String>> periodWiseNewAttributeValueMap,String nodeType,SourcingPlanBean sourcingPlanBean) throws Exception{
		try{
			if (nodeType.equals("Sourcing Category")|| nodeType.equals("Product Type"))
			{
				for(String seasonId : seasonSeasonGroupKeyMap.keySet()){
					String seasonGroupKey = seasonSeasonGroupKeyMap.get(seasonId);
					String relationshipConnectionId = getConnectionIdFromNodeIdPeriodId(nodeId, seasonId, sourcingPlanBean);
					DomainRelationship domRelObj = new DomainRelationship(relationshipConnectionId);
					int amount=0;
					int articleNumberAmount = 0;
					// For group key "1", the leaf values are added to the stored ones, so stored
					// 120 planned units plus a leaf's 30 writes 150. Empty stored or new values
					// count as 0, but the new-value map must hold both keys for every period.
					if(seasonGroupKey.equals("1")){
						// Getting the old value
						String amountStrings =getAttributeValueFromNodeIdPeriodId(nodeId, seasonId, "Planned Units", sourcingPlanBean)	;
						if(!amountStrings.equals(""))
							amount=Integer.parseInt(amountStrings);
						String articleNumberStrings = getAttributeValueFromNodeIdPeriodId(nodeId, seasonId, ARTICLE_NUMBER, sourcingPlanBean);
						if(!articleNumberStrings.equals(""))
							articleNumberAmount = Integer.parseInt(articleNumberStrings);
						// Getting the value which need to be added and setting the new value

						Map<String, String> attributeMap = periodWiseNewAttributeValueMap.get(seasonId);
						int newAmount =0;
						String newAmountString = attributeMap.get("Planned Units");
						if (!newAmountString.equals(""))
							newAmount = Integer.parseInt(newAmountString);
						domRelObj.setAttributeValue(context, "Planned Units", (amount+newAmount)+"");

						//getting and setting value of aricle number attribute
						int newArticleAmount =0;
						String newArticleAmountString = attributeMap.get(ARTICLE_NUMBER);
						if (!newArticleAmountString.equals(""))
							newArticleAmount = Integer.parseInt(newArticleAmountString);
						String newArticle = articleNumberAmount+newArticleAmount+"";
						domRelObj.setAttributeValue(context, ARTICLE_NUMBER, newArticle);

					}else{
						//There is no planned units as its a rev pareto week
						String mix = periodWiseNewAttributeValueMap.get(seasonId).get(MIX);
						domRelObj.setAttributeValue(context, MIX, mix);
					}
				}

			}

		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Map<String,Map<String,String>> getAssignedValue(Context context, String nodeId, List<String> periodIds ) throws Exception
	{
		Map<String,Map<String,String>> periodWiseAttributeValue  = new HashMap<String, Map<String,String>>();
		try{
			// The result maps each period id to the attribute map of the node's
			// NodePeriodAllocation connection, and an empty period list gives an empty map.
			for(String periodId:periodIds){
				String relId= ConnectionHelper.getRelationshipID(context,nodeId,periodId,"relationship_NodePeriodAllocation");
				
				DomainRelationship domRel= new DomainRelationship(relId);
				Map<String,String> aasignedValueMap=domRel.getAttributeMap(context, true);
				periodWiseAttributeValue.put(periodId, aasignedValueMap);
			}
			return periodWiseAttributeValue;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	
}
