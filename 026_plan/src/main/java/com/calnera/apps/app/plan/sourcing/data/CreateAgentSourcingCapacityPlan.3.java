package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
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
 * Keeps allocations in the SP plan in step with changes made in the ASP plan, and creates SP nodes
 * for newly allocated factories.
 */
public class CreateAgentSourcingCapacityPlan extends BaseUpdateDataService
{
	static int i = 0;

	private String AGENT = "Agent";

	private String MIX = PropertyUtil.getSchemaProperty("attribute_Mix");
	final String ARTICLE_NUMBER 	= 	PropertyUtil.getSchemaProperty("attribute_ArticleNumber");
	/**
	 * Method to synchronize the changes happened in ASP Plan to SP Plan Allocation
	 * e.g Mix, Planned Units and Article Number changes in ASP Plan to SP Plan Allocation
	 * @param context
	 * @param aspKeyList
	 * @param spKeyList
	 * @param aspParentIdMap
	 * @param spParentIdMap
	 * @param bean
	 * @param updatedNodes
	 * @param spCalendarIdMap
	 * @param spObjMap
	 * @param allocatedFactoriesPerNodeMap
	 * @throws Exception
	 */
	public void synchronizeASPAndSPAllocation(Context context, Map<String, List> aspKeyList, Map<String, List> spKeyList, Map<String, Map> aspParentIdMap, Map<String, Map> spParentIdMap, SourcingPlanBean bean, Set<String> updatedNodes, Map<String, String> spCalendarIdMap, Map<String, SourcingPlanBean> spObjMap, Map<String, Set<String>> allocatedFactoriesPerNodeMap) throws Exception
	{
		try
		{
			Map<String, List> matchedKeyList = getMatchedTreeMap(aspKeyList, spKeyList);

			String PERIOD_ALLOCATION_REL = "relationship_NodePeriodAllocation";

			Map<String, String> aspLastLevelSPLevel = new HashMap();

			// Any property value other than "true", in any case, disables zero-target allocation.
			boolean allowZeroAllocation = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.AllowAllocationWithoutTarget").equalsIgnoreCase("true");

			for(String agentId : matchedKeyList.keySet())
			{
				Map<String, Map<String, List<String>>> seasonWiseFactoryMap = new HashMap();

				List<String> allFactories = new ArrayList();

				List<String> seasonIdkeyList = matchedKeyList.get(agentId);

				List<String> aspKeyListPerNode = aspKeyList.get(agentId);

				List<String> spKeyListPerNode = spKeyList.get(agentId);

				Map aspSeasonFactoryMap = aspParentIdMap.get(agentId);

				Map spSeasonFactoryMap = spParentIdMap.get(agentId);

				String referenceNodeId = spCalendarIdMap.get(agentId);

				SourcingPlanBean nodeBean = spObjMap.get(agentId);

				for(String agentSeasonKey : seasonIdkeyList)
				{
					String aspValue = (String)aspSeasonFactoryMap.get(agentSeasonKey);//factory id
					String spValue = (String)spSeasonFactoryMap.get(agentSeasonKey);//factory id

					// Each value is a colon-separated id path with the leaf first. Attribute sync
					// runs only when both sides hold a path. The factory bookkeeping below still
					// runs for every matched key.
					if(aspValue.indexOf(":") > -1 && spValue.indexOf(":") > -1)
					{
						String agentNodeId = getAgentNodeIdFromParentNode(aspValue.split(":")[0], agentId, bean);
						Map<String, String> seasonIdGroupMap = getSeasonSeasonGroupAndKeyFromNodeId(context, agentNodeId, bean);

						for(String seasonKey : seasonIdGroupMap.keySet())
						{
							String supplierNodeId = spValue.split(":")[0];
							// Group code "2" takes the Mix path. Any other code takes the Planned
							// Units and Article Number path.
							if(seasonIdGroupMap.get(seasonKey).equals("2"))
							{
								String agentVolume = getAttributeValueFromNodeIdPeriodId(agentNodeId, getSeasonIdFromSeasonGroup(context, seasonKey), "Planned Units", bean);
								boolean allocationNeeded = true;
								//If property value is true and Agent Planned Unit = 0 then only allocation should not be needed
								if(allowZeroAllocation)
								{
									// Allocation is skipped only when the property is true and the
									// agent volume parses to 0. A non-integer volume throws
									// whether or not the property is set.
									if(Integer.parseInt(agentVolume) == 0)
										allocationNeeded = false;
								}

								String mixAgentValue = getAttributeValueFromNodeIdPeriodId(agentNodeId, seasonKey, MIX, bean);
								String mixSPValue = getAttributeValueFromNodeIdPeriodId(supplierNodeId, seasonKey, MIX, nodeBean);

								if(!mixAgentValue.equals(mixSPValue))
								{
									if(allocationNeeded)
									{
										//  Mix
										double dMixAgentValue = 0;
										double dSPValue = 0;

										if(!mixAgentValue.equals(""))
											dMixAgentValue = Double.parseDouble(mixAgentValue);

										if(!mixSPValue.equals(""))
											dSPValue = Double.parseDouble(mixSPValue);

										// A worked example: an SP Mix of 40 against an agent Mix
										// of 30 gives difMix 10, so an allocated level holding 25
										// is rewritten to 15. Empty Mix values count as 0.
										double difMix = dSPValue - dMixAgentValue;

										String[] aspNodeIds = spValue.split(":");

										for(String treeId : aspNodeIds)
										{
											String templType = getLevelName(treeId, nodeBean);

											// Only Sourcing Category and Product Type levels along
											// the path carry allocations to adjust.
											if(templType.equals("Sourcing Category") || templType.equals("Product Type"))
											{
												String strallocatedMix = getAttributeValueFromNodeIdPeriodId(treeId, seasonKey, MIX, nodeBean);

												double dallocatedMix = 0;

												if(!strallocatedMix.equals(""))
													dallocatedMix = Double.parseDouble(strallocatedMix);

												dallocatedMix = dallocatedMix - difMix;
												String relationshipId = getConnectionIdFromNodeIdPeriodId(treeId, seasonKey, nodeBean);

												DomainRelationship domRel = new DomainRelationship(relationshipId);
												domRel.setAttributeValue(context, MIX, String.valueOf(dallocatedMix));

												// The parent is the next id along the path. The last
												// id has no parent and falls back to the calendar
												// reference node.
												String parentId = getParentIdFromASPKey(treeId, aspNodeIds);

												if(parentId.equals(""))
													parentId = referenceNodeId;

												aspLastLevelSPLevel.put(treeId, parentId);
											}
										}
										// The agent is marked updated only when a Mix change was
										// applied.
										updatedNodes.add(agentId);
									}
								}
							}
							else
							{
								String agentPlannedUnits = getAttributeValueFromNodeIdPeriodId(agentNodeId, seasonKey, "Planned Units", bean);
								String spPlannedUnits = getAttributeValueFromNodeIdPeriodId(supplierNodeId, seasonKey, "Planned Units", nodeBean);

								String agentArticleNumber = getAttributeValueFromNodeIdPeriodId(agentNodeId, seasonKey, ARTICLE_NUMBER, bean);
								String spArticleNumber = getAttributeValueFromNodeIdPeriodId(supplierNodeId, seasonKey, ARTICLE_NUMBER, nodeBean);

								// When both values already match, this moves to the next season
								// key without marking the agent as updated.
								if(agentPlannedUnits.equals(spPlannedUnits) && agentArticleNumber.equals(spArticleNumber))
									continue;

								// Unlike the Mix path, empty or non-integer Planned Units or
								// Article Number values throw NumberFormatException here.
								int dAgentPlannedUnits = Integer.parseInt(agentPlannedUnits);
								int dSPPlannedUnits = Integer.parseInt(spPlannedUnits);

								// A worked example: SP Planned Units of 500 against agent 450 give
								// unitDif 50, so a level holding 200 becomes 150. Article Number
								// is shifted the same way.
								int unitDif = dSPPlannedUnits - dAgentPlannedUnits;

								int dAgentArticleNumber = Integer.parseInt(agentArticleNumber);
								int dSPArticleNumber = Integer.parseInt(spArticleNumber);

								int articleNumDif = dSPArticleNumber - dAgentArticleNumber;

								String[] spKeyValue = spValue.split(":");

								for(String treeId : spKeyValue)
								{
									String templType = getLevelName(treeId, nodeBean);

									if(templType.equals("Sourcing Category") || templType.equals("Product Type"))
									{
										String strallocatedPlanned = getAttributeValueFromNodeIdPeriodId(treeId, seasonKey, "Planned Units", nodeBean);
										String strallocatedArticle = getAttributeValueFromNodeIdPeriodId(treeId, seasonKey, ARTICLE_NUMBER, nodeBean);

										int dallocatedPlanned = 0;
										int dallocatedArticle = 0;

										dallocatedPlanned = Integer.parseInt(strallocatedPlanned) - unitDif;
										dallocatedArticle = Integer.parseInt(strallocatedArticle) - articleNumDif;

										String relationshipId = getConnectionIdFromNodeIdPeriodId(treeId, seasonKey, nodeBean);

										DomainRelationship domRel = new DomainRelationship(relationshipId);
										domRel.setAttributeValue(context, "Planned Units", String.valueOf(dallocatedPlanned));
										domRel.setAttributeValue(context, ARTICLE_NUMBER, String.valueOf(dallocatedArticle));

										String parentId = getParentIdFromASPKey(treeId, spKeyValue);

										if(parentId.equals(""))
											parentId = referenceNodeId;

										aspLastLevelSPLevel.put(treeId, parentId);
									}
								}
								updatedNodes.add(agentId);
							}
						}
					}


					// The first part of the matched key is the level id that factories are grouped
					// under.
					String[] data = agentSeasonKey.split(":");
					if(data != null && data.length > 0)
					{
						String SCId = data[0];

						String supplierData = (String)spSeasonFactoryMap.get(agentSeasonKey);

						String supplier = "";

						String period = "";

						if(supplierData != null && !supplierData.equals(""))
						{
							String[] supplierDataArr = supplierData.split(":");
							if(supplierDataArr != null && supplierDataArr.length > 0)
							{
								supplier = supplierDataArr[0];
								// The supplier value reads as supplier id then period. Empty
								// supplier data groups an empty supplier under an empty period.
								period = supplierDataArr[1];

							}
						}


						// This builds period to level id to distinct suppliers, and allFactories
						// collects the distinct suppliers across all periods.
						if(seasonWiseFactoryMap.get(period) != null)
						{
							Map<String, List<String>> factoryList = seasonWiseFactoryMap.get(period);

							if(factoryList.get(SCId) != null)
							{
								List<String> lvl_factory = factoryList.get(SCId);

								if(!lvl_factory.contains(supplier))
									lvl_factory.add(supplier);
							}
							else
							{
								List<String> lvl_factory = new ArrayList();
								lvl_factory.add(supplier);

								factoryList.put(SCId, lvl_factory);
							}
						}
						else
						{
							Map<String, List<String>> factoryList = new HashMap();
							List<String> lvl_factory = new ArrayList();
							lvl_factory.add(supplier);

							factoryList.put(SCId, lvl_factory);

							seasonWiseFactoryMap.put(period, factoryList);
						}

						if(!allFactories.contains(supplier))
							allFactories.add(supplier);
					}


					// Processed keys are removed from the caller's lists and maps, so after this
					// method only unmatched keys remain there.
					aspKeyListPerNode.remove(agentSeasonKey);
					spKeyListPerNode.remove(agentSeasonKey);

					aspSeasonFactoryMap.remove(agentSeasonKey);
					spSeasonFactoryMap.remove(agentSeasonKey);
				}

				Map<String, Map<String, String>> factoryNameAndIdMap = new HashMap();
				// factoryNameAndIdMap starts empty and is passed both to this lookup and to
				// updateASPSuppliers.
				Map<String, Map<String, String>> factoryNameAndIdSCMap = getSupplierNameFromSCIdList(allFactories, factoryNameAndIdMap, nodeBean);

				for(String periodId : seasonWiseFactoryMap.keySet())
				{
					Map<String, List<String>> factoryWithLevels = seasonWiseFactoryMap.get(periodId);

					List<String> seasonIds = getSeasonFromNodeId(context, periodId, nodeBean);

					StringList alloSeasonList = new StringList();
					alloSeasonList.addAll(seasonIds);

					// updateASPSuppliers is called once per period, always with the full
					// allFactories list.
					this.updateASPSuppliers(context, referenceNodeId, agentId, factoryWithLevels, alloSeasonList, allFactories, factoryNameAndIdSCMap, factoryNameAndIdMap, bean, nodeBean, allocatedFactoriesPerNodeMap);
				}
			}

			// This second pass runs after all agents are processed and drops agents left with no
			// keys on either side.
			for(String agentId : matchedKeyList.keySet())
			{
				if(spKeyList.get(agentId).size() == 0)
				{
					spKeyList.remove(agentId);
					spParentIdMap.remove(agentId);
				}

				if(aspKeyList.get(agentId).size() == 0)
				{
					aspKeyList.remove(agentId);
					aspParentIdMap.remove(agentId);
				}
			}
		}
		catch(Exception e)
		{
			// The exception is rethrown, so the caller still sees the failure. Relationship
			// attributes already written are not undone here.
			e.printStackTrace();
			throw e;
		}
	} 

	/**
	 * Method to create the Allocations of ASP Plan to SP Plan when the Allocations are newly created in ASPPlan.
	 * Factory nodes will be created in SP Plan in the seasons as allocated
	 *  
	 * @param context
	 * @param referenceNodeId
	 * @param nodeObjectId
	 * @param seasonToCreateKeyList
	 * @param allocatedSeasons
	 * @param allocatedFactories
	 * @param factoriesAndIdsMap
	 * @param factoryNameAndIdMap
	 * @param bean
	 * @param sourcingPlanBean
	 * @param allocatedFactoriesPerNodeMap
	 * @throws Exception
	 */
	public void updateASPSuppliers(Context context, String referenceNodeId, String nodeObjectId, Map<String, List<String>> seasonToCreateKeyList  , StringList allocatedSeasons, List<String> allocatedFactories, Map<String, Map<String, String>> factoriesAndIdsMap, Map<String, Map<String, String>> factoryNameAndIdMap , SourcingPlanBean bean, SourcingPlanBean sourcingPlanBean, Map<String, Set<String>> allocatedFactoriesPerNodeMap) throws Exception{

		String strAddFactories =  ARPUtil.getProperty(context, "emxSourcingAccelerator.VendorAllocation.AddFactories");

		String nodeToCreateTypeName = "";

		// Only "false", in any case, creates Supplier nodes. Any other value creates Factory
		// nodes.
		if(strAddFactories.equalsIgnoreCase("false"))
			nodeToCreateTypeName = "Supplier";
		else
			nodeToCreateTypeName = "Factory";

		Map<String, Map<String, String>> seasonTofactoriesAndIdsMap = new HashMap();

		Map<String, Map<String, String>> factoriesAndIdsToRemove = new HashMap();

		HashMap<String, Map<String, DomainObject>> seasonToFactory = new HashMap();

		for(String seasonKey : seasonToCreateKeyList.keySet()){

			List<String> factoryKeys = seasonToCreateKeyList.get(seasonKey);

			Map<String, String> factoryNameAndIdMapNew = new HashMap();

			Map<String, String> factoryKeyAndNameIdMap = new HashMap();


			for(String key : factoryKeys){

				Map<String, String> factoryNameandIdFactoryKey = factoriesAndIdsMap.get(key);

				if(factoryNameandIdFactoryKey != null)
					factoryNameAndIdMapNew.putAll(factoryNameandIdFactoryKey);


				Map<String, String> factoryNameandIdFactory = factoryNameAndIdMap.get(key);

				if(factoryNameandIdFactory != null){
					Set<String> factoryNameKeys = factoryNameandIdFactory.keySet();

					for(String factoryNameKey : factoryNameKeys){
						String factoryName = factoryNameandIdFactory.get(factoryNameKey);
						// This reverse map goes from name to key. When two keys share a name, the
						// last one read wins.
						factoryKeyAndNameIdMap.put(factoryName, factoryNameKey);
					}
				}
			}

			seasonTofactoriesAndIdsMap.put(seasonKey, factoryNameAndIdMapNew);

			factoriesAndIdsToRemove.put(seasonKey, factoryKeyAndNameIdMap);


		}



		StringList allocatedFactoriesId = new StringList();

		// Despite its name, this list holds the keys of seasonToCreateKeyList.
		allocatedFactoriesId.addAll(seasonTofactoriesAndIdsMap.keySet());

		String targetNodeCalendarId = this.getSPCalenderId(bean);

		String plannedby = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy");

		String plannedby_SC = "Sourcing Category";
		String plannedby_PT = "Product Type";

		String nodeType = "";

		// An exact, case-sensitive match selects Sourcing Category. Any other value plans by
		// Product Type.
		if(plannedby.equals(plannedby_SC))
			nodeType = plannedby_SC;
		else
			nodeType = plannedby_PT;


		String targetNodeObjectId = getRealNodeIdFromValueAndType(nodeObjectId, AGENT, bean);


		Map<String, Map<String, String>> finalAllocation = getSupplierListForVendorAllocation(context, allocatedSeasons, allocatedFactoriesId, null, nodeType, targetNodeObjectId, targetNodeCalendarId);


		//factories allocated for vendor allocation per season
		Map<String, Map<String, String>> allocatedFactoriesAndIds = finalAllocation;

		Map<String, Map<String, String>> agtPlnFactoriesToCreate = new HashMap();

		Set<String> spPlanSeasonKeys = allocatedFactoriesAndIds.keySet();
		Map<String, String> agtPlnFactoriesToAdd = null;
		for (String spPlanSeasonKey : spPlanSeasonKeys) {
			Map<String, String> allocatedFactoryAndIdMap = allocatedFactoriesAndIds.get(spPlanSeasonKey);

			Set<String> allocatedFactoryIdsSet = allocatedFactoryAndIdMap.keySet();

			agtPlnFactoriesToAdd = new HashMap();//the factories in the agent plan to create in sp plan

			Map<String, String> spPlanFactoryMap = seasonTofactoriesAndIdsMap.get(spPlanSeasonKey);
			// Factories are compared by name, not id. All allocated factories are added when the
			// key has no SP map.
			for (String allocatedFactoryId : allocatedFactoryIdsSet) {
				String allocatedFactory = allocatedFactoryAndIdMap.get(allocatedFactoryId);
				if(spPlanFactoryMap != null)
				{
					if(!spPlanFactoryMap.containsValue(allocatedFactory))//factory is not there in sp plan
						agtPlnFactoriesToAdd.put(allocatedFactoryId, allocatedFactory);
					continue;
				}
				agtPlnFactoriesToAdd.put(allocatedFactoryId, allocatedFactory);
			}

			if(agtPlnFactoriesToAdd.size() > 0)//stores the factories to add in the agent plan node
			{
				agtPlnFactoriesToCreate.put(spPlanSeasonKey, agtPlnFactoriesToAdd);				
			}
		}

		Map<String,String> seasonTypeRevisionIds = getSPSeasonIdAndTypeNameRevisionId(sourcingPlanBean);

		List<String> factoryListIds = new ArrayList();

		for(String factorySeasonKey : agtPlnFactoriesToCreate.keySet())//the factories to be created in each season
		{
			Map<String, String> factoryIdMap = agtPlnFactoriesToCreate.get(factorySeasonKey);

			// Every key in agtPlnFactoriesToCreate must also be a key of seasonToCreateKeyList.
			// Each id in its list gets one node per missing factory.
			for(String nodeId : seasonToCreateKeyList.get(factorySeasonKey))
			{
				DomainObject targetObject = new DomainObject(nodeId);

				List<String> plannedSeasons = getSeasonFromNodeId(context, nodeId, sourcingPlanBean);

				for(String factoryKey : factoryIdMap.keySet())
				{
					String factoryName = factoryIdMap.get(factoryKey);

					//create factory node under the node in sp plan
					String factoryNode = createNodeAndConnectToPeriods(context, factoryName, nodeToCreateTypeName, nodeId, targetObject, factoryKey, sourcingPlanBean, seasonToFactory, plannedSeasons, null, "");

					factoryListIds.add(factoryNode);

					// The caller's map accumulates factory names per node across calls, and the
					// sets are shared.
					if(allocatedFactoriesPerNodeMap.containsKey(nodeId))
						allocatedFactoriesPerNodeMap.get(nodeId).add(factoryName);
					else
					{
						Set newSet = new HashSet();
						newSet.add(factoryName);
						allocatedFactoriesPerNodeMap.put(nodeId, newSet);
					}

					connectAspNodeToVCPNode( context, factoryName, factoryNode, factorySeasonKey, targetNodeCalendarId, plannedSeasons, seasonTypeRevisionIds);
				}
			}
		}

		// This runs after all creation so every node gathered in seasonToFactory is linked.
		// Existing links are skipped.
		this.connectToReferenceObject(context, referenceNodeId, new DomainObject(referenceNodeId), seasonToFactory);

		/*Factories of the ASP plan that are no longer in the vendor allocation*/

		Map<String, Map<String, String>> aspPlnFactoriesToRemove = new HashMap();
		Map<String, Map<String, String>> aspPlnfatoryIdToRemove = new HashMap();

		for (String aspPlanSeasonId : seasonTofactoriesAndIdsMap.keySet()) {
			Map<String, String> aspPlanFactoryMap = seasonTofactoriesAndIdsMap.get(aspPlanSeasonId);

			Map<String, String> FactoryIdToRemoveMap = factoriesAndIdsToRemove.get(aspPlanSeasonId);

			Map<String, String> allocatedFactoryAndIdMap = allocatedFactoriesAndIds.get(aspPlanSeasonId);

			Map<String, String> aspPlanFactoriesToRemove = new HashMap();

			Map<String, String> factoryToRemove = new HashMap();

			for (String factoryKey : aspPlanFactoryMap.keySet()) 
			{
				String factoryName = aspPlanFactoryMap.get(factoryKey);

				// A factory is collected for removal when its name is no longer among the
				// allocated names for that key.
				if(!allocatedFactoryAndIdMap.containsValue(factoryName))
				{
					String factoryNameKey = FactoryIdToRemoveMap.get(factoryName);
					aspPlanFactoriesToRemove.put(factoryKey, factoryName);
					factoryToRemove.put(factoryNameKey, factoryName);
				}
			}

			if(aspPlanFactoriesToRemove.size() > 0)
			{
				aspPlnFactoriesToRemove.put(aspPlanSeasonId, aspPlanFactoriesToRemove);
				aspPlnfatoryIdToRemove.put(aspPlanSeasonId, factoryToRemove);
			}
		}
	}



	/**
	 * Links the calendar object to nodes by the type named after the first colon of each key. Only
	 * the last entry of each inner map is used. An existing relationship is never duplicated, and
	 * keys with no colon or an unlisted type connect nothing.
	 */
	public void connectToReferenceObject(Context context, String calendarId, DomainObject calendarObj, Map<String, Map<String, DomainObject>> seasonAndNodes) throws Exception
	{
		Set<String> nodeKeys = seasonAndNodes.keySet();

		for (String nodeKey : nodeKeys) {

			String nodeTypeName = "";

			String nodeId = "";

			DomainObject con = null;

			Map<String, DomainObject> factorynodes = seasonAndNodes.get(nodeKey);

			Set<String> key = factorynodes.keySet();

			for (String key2 : key) {
				con = factorynodes.get(key2);
				nodeId = key2;
			}


			if(nodeKey.indexOf(":")> -1)
				nodeTypeName = nodeKey.split(":")[1];

			if(nodeTypeName.equals(PlanConstants.ATTR_NAME_BRAND)){
				if(!ConnectionHelper.isRelationshipExists(context, calendarId, nodeId, "relationship_SRCPlanBrand"))
					ConnectionHelper.connect(context, "relationship_SRCPlanBrand",calendarObj, con, null);
			}

			if(nodeTypeName.equals("Sourcing Category")){
				if(!ConnectionHelper.isRelationshipExists(context, calendarId, nodeId, "relationship_SRCPlanSourcingCategory"))
					ConnectionHelper.connect(context, "relationship_SRCPlanSourcingCategory",calendarObj, con, null);
			}

			if(nodeTypeName.equals("Agent")){

				if(!ConnectionHelper.isRelationshipExists(context, calendarId, nodeId, "relationship_SRCPlanAgent"))
					ConnectionHelper.connect(context, "relationship_SRCPlanAgent",calendarObj, con, null);
			}

			if(nodeTypeName.equals("Supplier")){
				if(!ConnectionHelper.isRelationshipExists(context, calendarId, nodeId, "relationship_SRCPlanSupplier"))
					ConnectionHelper.connect(context, "relationship_SRCPlanSupplier",calendarObj, con, null);
			}

			if(nodeTypeName.equals("Factory")){
				if(!ConnectionHelper.isRelationshipExists(context, calendarId, nodeId, "relationship_SRCPlanFactory"))
					ConnectionHelper.connect(context, "relationship_SRCPlanFactory",calendarObj, con, null);
			}

		}
	}

	/**
	 * Returns the id that follows key in spKeys, which is its parent in a leaf-first path. With
	 * spKeys {"a","b","c"}, key "b" gives "c", while key "c", an absent key or a null array gives
	 * "".
	 */
	public String getParentIdFromASPKey(String key, String[] spKeys) throws Exception{

		String parentId = "";

		try{
			if(spKeys!=null){

				for(int i=0;i<spKeys.length;i++){
					if(key.equals(spKeys[i])){
						if(i!=spKeys.length-1)
							parentId = spKeys[i+1];
						break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return parentId;
	}

}
