package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

public class CreateAgentSourcingCapacityPlan extends BaseUpdateDataService {
	static int i = 0;

	/**
	 * The value written is "true" or "false". A failure on one object stops the loop, and the
	 * objects after it keep their old value.
	 */
	private void updateASPIsDeltaZeroAttribute(Context context, DomainObject spObj) {
		try {
			StringList calIDList = spObj.getInfoList(context, "to["+ PlanConstants.REL_SRC_PLAN +"].from.id");
			for(Object calIDObj : calIDList) {
				String calID = calIDObj.toString();
				DomainObject domObject = new DomainObject(calID);
				boolean isDelta = SourcingPlanMaster.isDelta(context, domObject);
				domObject.setAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_IsDeltaZero"), String.valueOf(isDelta));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void removeReferenceObjectFromASP(Context context, Map<String, String> refObjectTypeIdAndAspNodeID) {
		try {
			if(refObjectTypeIdAndAspNodeID!=null && refObjectTypeIdAndAspNodeID.size()>0) {
				for(String key : refObjectTypeIdAndAspNodeID.keySet()) {
					String value = refObjectTypeIdAndAspNodeID.get(key);
					// Each value must read "nodeID:refObjectID:relationName". A value with fewer
					// parts throws, and the catch below ends the whole loop, leaving later entries
					// unprocessed.
					String nodeID = value.split(":")[0];
					String refObjectID = value.split(":")[1];
					SourcingPlanBean spBean = getSPData(context, new DomainObject(refObjectID));
					boolean isExistsInNode = isAttributeNodeExistsInASPTree(nodeID,spBean);
					// The relationship is removed only when the node no longer appears in the plan
					// tree.
					if(!isExistsInNode) {
						String relName =value.split(":")[2];
						String relationshipName = "";
						if(relName.equals(PlanConstants.ATTR_NAME_BRAND)) { relationshipName = "relationship_SRCPlanBrand"; }
						if(relName.equals("Sourcing Category")) { relationshipName = "relationship_SRCPlanSourcingCategory"; }
						if(relName.equals("Agent")) { relationshipName = "relationship_SRCPlanAgent"; }
						if(relName.equals("Supplier")) { relationshipName = "relationship_SRCPlanSupplier"; }
						if(relName.equals("Factory")) { relationshipName = "relationship_SRCPlanFactory"; }
						// Only the first colon-separated part of the key is used as the other end
						// of the relationship.
						String connctID = ConnectionHelper.getRelationshipID(context, refObjectID, key.split(":")[0], relationshipName);
						// Disconnects only when a connection id was found.
						if(!UIUtil.isNullOrEmpty(connctID)) {
							DomainRelationship.disconnect(context, connctID);
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Map<String, String> getSPSeasonIdAndTypeNameRevisionId(SourcingPlanBean spBean) throws Exception {
		StringList nodeIdList = null;
		StringList nodeSeasonType = null;
		StringList nodeSeasonName = null;
		StringList nodeSeasonRevision = null;
		
		String PERIOD_SUB_NODE = PlanConsts.REL_SRC_PLAN_PERIOD;
		String ATTRIBUTE_SUB_NODE = PlanConsts.REL_ATTR_SUB_NODE;
		String SRC_PLAN_CALENDER_TEMPLATE = PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE;
		Map<String, String> seasonIDTypeNameRevision = new HashMap<String, String>();
		try {
			if(!spBean.isNull()) {
				MapList allASPNode = spBean.getLevelData();
				// the periods are read from the first node linked to a calendar template
				for(int k=0;k<allASPNode.size();k++) {
					Map tempMap = (Map)allASPNode.get(k);
					String spCalID = (String)tempMap.get(new ExpressionBuilder().to(ATTRIBUTE_SUB_NODE).from().from(SRC_PLAN_CALENDER_TEMPLATE).to().id().toString());
					if(spCalID.equals("")){
						continue;
					}
					else{
						nodeIdList = UtilHelper.getStringAsStringList(tempMap.get( new ExpressionBuilder().to(ATTRIBUTE_SUB_NODE).from().from(PERIOD_SUB_NODE).to().id().toString()));
						nodeSeasonType = UtilHelper.getStringAsStringList(tempMap.get( new ExpressionBuilder().to(ATTRIBUTE_SUB_NODE).from().from(PERIOD_SUB_NODE).to().type().toString()));
						nodeSeasonName = UtilHelper.getStringAsStringList(tempMap.get( new ExpressionBuilder().to(ATTRIBUTE_SUB_NODE).from().from(PERIOD_SUB_NODE).to().name().toString()));
						nodeSeasonRevision = UtilHelper.getStringAsStringList(tempMap.get( new ExpressionBuilder().to(ATTRIBUTE_SUB_NODE).from().from(PERIOD_SUB_NODE).to().revision().toString()));
						break;
					}
				}
				
			// No node linked to a calendar template leaves nodeIdList null, and the result is an
			// empty map.
			if (nodeIdList != null) {
			// The four lists are read by the same index, so they must be parallel, with equal
			// length and order. For example, ids [a,b], types [T,T], names [n1,n2] and revisions
			// [r1,r2] give {a="T:n1:r1", b="T:n2:r2"}. A repeated id keeps its last entry.
			for (int j = 0; j < nodeIdList.size(); j++) {
				String seasonID = nodeIdList.get(j);
				String seasonType = nodeSeasonType.get(j);
				String seasonName = nodeSeasonName.get(j);
				String seasonRevision = nodeSeasonRevision.get(j);
				seasonIDTypeNameRevision.put(seasonID, seasonType+":"+seasonName+":"+seasonRevision);
			}
			}
		}
			return seasonIDTypeNameRevision;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	public static String getSeasonIdFromSeasonGroup(Context context, String seasonGroupId) {
		String seasonIds = "";
		try {
			String  relSeasonSp = concatString("from[", PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanRelatedSeason"), "].to.id");
			boolean isDCP = Boolean.parseBoolean(ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingCalendarTemplate.Hierarchy.SeasonBrandSeasonGroup"));
			// Boolean.parseBoolean is false for a missing property or any text other than "true",
			// so the season sub-node relationship is the default.
			if(!isDCP) {
				relSeasonSp = concatString("from[", PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanSeasonSubNode"), "].to.id");
			}
			DomainObject dObj = new DomainObject(seasonGroupId);
			seasonIds = dObj.getInfo(context, relSeasonSp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This returns "" when lookup fails, because the exception is only printed.
		return seasonIds;
	}
	
	
	public static String concatString(String ...params) {
		StringBuilder builder = new StringBuilder();
		// StringBuilder.append writes a null argument as the text "null".
		for(String param : params) {
			builder.append(param);
		}
		return builder.toString();
	}
	
	public void adjustSuppliersToSC(Context context,
			SourcingPlanBean spBean,
			Map<String, Map<String, Set<String>>> declinedList,
			Map<String, Set<String>> addedNow) throws Exception {
		try {

			String PlanBy = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy");
			String factories = ARPUtil.getProperty(context, "emxSourcingAccelerator.VendorAllocation.AddFactories");
			// Any value other than "false" (ignoring case) selects "Factory".
			String factoryOrSupplier = factories.equalsIgnoreCase("false")?"Supplier":"Factory";
			Set<String> filterSet = new HashSet<String>();
			// This call fills filterSet with the ids of category nodes that already have children,
			// so it must run before the next call, which skips those ids.
			Map<String, Map<String, String>> sourceCategories = getNodeNameAndChildRefIdAndNameMapsFromType(PlanBy, filterSet, spBean);
			Map<String, Map<String, String>> finalResult = getNewScIdAndSupIdAndNameMapForAdjustMathod(context, sourceCategories, filterSet, declinedList, spBean);
			Map<String, String> sourceCategoryNames = getNodeIdAndNameMapFromIdSet(finalResult.keySet(), spBean, declinedList);
			String spCalTemplateId = getSPCalenderId(spBean);
			Map<String, String> seasonIdTypeRevisionName = getSPSeasonIdAndTypeNameRevisionId(spBean);
			for(String sourceCatID : finalResult.keySet()) {
				Map<String, String> factoryOrSupplierList = finalResult.get(sourceCatID);
				for(String id : factoryOrSupplierList.keySet()) {
					String name = factoryOrSupplierList.get(id);
					// Periods come from the node in the plan. A node with none, such as a category
					// only added now, falls back to the periods pending for it in declinedList.
					List<String> seasonListFromNodeID = getSeasonFromNodeId(context, sourceCatID, spBean);
					if(seasonListFromNodeID == null || seasonListFromNodeID.size()<1) {
						seasonListFromNodeID = getPeriodsForNewASP(sourceCatID, declinedList);
					}
					
					// isAddedNow is checked with the supplier name, not its id, so addedNow must
					// hold names per category node id. A supplier is created only if it is neither
					// connected in the database nor already added.
					if(!isSupplierConnected(context, sourceCatID, id) && !isAddedNow(sourceCatID, name, addedNow)) {
						DomainObject object = new DomainObject(sourceCatID);
						String supplierNodeID = createNodeAndConnectToPeriods(context, name, factoryOrSupplier, sourceCatID, object, id, spBean, null, seasonListFromNodeID, null, "");
						connectAspNodeToVCPNode(context, name, supplierNodeID, sourceCategoryNames.get(sourceCatID), spCalTemplateId, seasonListFromNodeID, seasonIdTypeRevisionName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * The outer keys of declinedList are ignored. Period sets for nodeID are gathered from every
	 * entry, so an id present under several keys can appear more than once. The result is empty
	 * when nodeID is not pending.
	 */
	public List<String> getPeriodsForNewASP(String nodeID, Map<String, Map<String, Set<String>>> declinedList) throws Exception {
		List<String> periodListFromNodeID = new ArrayList<String>();
		try {
			List<Map<String, Set<String>>> listOfPeriod = new ArrayList<Map<String,Set<String>>>();
			for(String periodID : declinedList.keySet()) {
				Map<String, Set<String>> periodVal = declinedList.get(periodID);
				listOfPeriod.add(periodVal);
			}
			
			for(Map<String, Set<String>> innerPeriod : listOfPeriod) {
				if(innerPeriod.containsKey(nodeID)) {
					Set<String> periodSet = innerPeriod.get(nodeID);
					if(periodSet!=null)
						periodListFromNodeID.addAll(periodSet);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return periodListFromNodeID;
	}
	
	
	/**
	 * For every category name that has children on at least one node, each other node with that
	 * name receives that name's child suppliers. Nodes in filterSet are excluded, so the nodes
	 * suppliers are copied from are never targets.
	 */
	public Map<String, Map<String, String>> getNewScIdAndSupIdAndNameMapForAdjustMathod(Context context, Map<String, Map<String, String>> scAndSupplierMap
			, Set<String> filterSet, Map<String, Map<String, Set<String>>> periodListForNewAS, SourcingPlanBean spBean)  throws Exception  {
		Map<String, Map<String, String>> returnMap = new HashMap<String, Map<String,String>>();
		try {
			String PlanBy = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy");
			Map<String, Set<String>> childCategoryMap = getNodeValueAndIdSetFromNodeIdSet(filterSet, spBean);
			Map<String, Set<String>> sourcingCategoryMap = getNodeNameAndIdSetMapFromType(PlanBy, spBean);
			// copyFrom adds the pending node ids from declinedList to this name-to-ids map, so
			// categories not yet in the plan also receive suppliers.
			copyFrom(periodListForNewAS, sourcingCategoryMap);
			for(String scName : childCategoryMap.keySet()) {
				// Never null: each name here comes from a filterSet node of the PlanBy type, read
				// through the same reference-name select, so sourcingCategoryMap always holds it.
				Set<String> scIDList = sourcingCategoryMap.get(scName);
				for(String scID : scIDList) {
					if(!filterSet.contains(scID)) {
						Map<String, String> supplierList = scAndSupplierMap.get(scName);
							if(returnMap.containsKey(scID)) {
								returnMap.get(scID).putAll(supplierList);
							}
							else {
								Map<String, String> supNameID = new HashMap<String, String>();
								supNameID.putAll(supplierList);
								returnMap.put(scID, supNameID);
							}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return returnMap;
	}
	
	/**
	 * Maps each referenced object name to the ids of all plan nodes of the given type. Nodes
	 * without the type attribute never match.
	 */
	public Map<String, Set<String>> getNodeNameAndIdSetMapFromType(String type, SourcingPlanBean spBean) throws Exception {
		String SOURCING_PLAN_ATTR_TYPE = "Sourcing Plan Attribute Type";
		Map<String, Set<String>> returnMap = new HashMap<String, Set<String>>();
		try {
			if(!spBean.isNull()) {
				MapList spMapList = spBean.getLevelData();
				if(spMapList!=null) {
					for(int k=0;k<spMapList.size();k++) {
						Map spMap = (Map)spMapList.get(k);
						String nodeType = (String)spMap.get(new ExpressionBuilder().attribute(SOURCING_PLAN_ATTR_TYPE).toString());
						if(type.equals(nodeType)) {
							String nodeId = (String)spMap.get("id");
							String refNodeName = (String)spMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
							if(returnMap.containsKey(refNodeName)) {
								returnMap.get(refNodeName).add(nodeId);
							}
							else {
								Set<String> nodeIdSet = new HashSet<String>();
								nodeIdSet.add(nodeId);
								returnMap.put(refNodeName, nodeIdSet);
							} 
						}
						
					}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return returnMap;
	}
	
	public boolean isPlannedUnitAssignedToChildNode(String parentId, MapList spMapList) throws Exception {
		boolean isStillPlannedOnASC = false;
		try {
			for(int j=0;j<spMapList.size();j++) {
				Map spMap = (Map)spMapList.get(j);
				String nodeId = (String)spMap.get(new ExpressionBuilder().to(PlanConsts.REL_ATTR_SUB_NODE).from().id().toString());
				if(parentId.equals(nodeId)) {
					StringList plnUntList = UtilHelper.getStringAsStringList(spMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute("Planned Units").toString()));
					for(String plnUntVal : plnUntList) {
						// This is a string comparison, so only the exact text "0" counts as
						// unplanned. For example, "0.0" counts as planned.
						if(!plnUntVal.equals("0")) {
							isStillPlannedOnASC = true;
							break;
						}
					}
				}
				if(isStillPlannedOnASC) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return isStillPlannedOnASC;
	}
	
	/**
	 * Ids not found in the plan tree are skipped. The rest are grouped by referenced object name.
	 */
	public Map<String, Set<String>> getNodeValueAndIdSetFromNodeIdSet(Set<String> nodeIdSet, SourcingPlanBean spBean) throws Exception {
		Map<String, Set<String>> returnMap = new HashMap<String, Set<String>>();
		try {
			if(!spBean.isNull()) {
				if(nodeIdSet!=null) {
					for(String nodeID : nodeIdSet) {
						Map spMap = (Map)spBean.getLevelIdAndMap().get(nodeID);
						if(spMap!=null) {
							String SOURCING_PLAN_ATTR_VALUE = PropertyUtil.getSchemaProperty("attribute_SourcingPlanAttributeValue");
							String nodeValue = (String)spMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
							if(returnMap.containsKey(nodeValue)) {
								returnMap.get(nodeValue).add(nodeID);
							}
							else {
								Set<String> nodeIdFinalSet = new HashSet<String>();
								nodeIdFinalSet.add(nodeID);
								returnMap.put(nodeValue, nodeIdFinalSet);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return returnMap;
	}
	
	
	/**
	 * Same as getNodeNameAndIdSetMapFromType, but only nodes with at least one period allocation
	 * are included.
	 */
	public Map<String, Set<String>> getNodeValueAndIdSetMapFromTypeHavingChild(String type, SourcingPlanBean spBean) throws Exception {
		String SOURCING_PLAN_ATTR_TYPE = "Sourcing Plan Attribute Type";
		Map<String, Set<String>> returnMap = new HashMap<String, Set<String>>();
		try {
			if(!spBean.isNull()) {
				MapList spMapList = spBean.getLevelData();
				if(spMapList!=null) {
					for(int k=0;k<spMapList.size();k++) {
						Map spMap = (Map)spMapList.get(k);
						String nodeType = (String)spMap.get(new ExpressionBuilder().attribute(SOURCING_PLAN_ATTR_TYPE).toString());
						if(type.equals(nodeType)) {
							boolean isHavingChidAllocation = false;
							StringList subNodeList = UtilHelper.getStringAsStringList(spMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()));
							if(subNodeList.size()>0) {
								String nodeId = (String)spMap.get("id");
								String refNodeName = (String)spMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
								if(returnMap.containsKey(refNodeName)) {
									returnMap.get(refNodeName).add(nodeId);
								}
								else {
									Set<String> nodeIdSet = new HashSet<String>();
									nodeIdSet.add(nodeId);
									returnMap.put(refNodeName, nodeIdSet);
								}
							}
							
							
						}
						
					}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return returnMap;
	}
	
	
	/**
	 * Groups child references by the parent's referenced name, merging parents that share a name.
	 * Every parent with at least one child is added to the caller's filterSet.
	 */
	public Map<String, Map<String, String>> getNodeNameAndChildRefIdAndNameMapsFromType(String type, Set<String> filterSet, SourcingPlanBean spBean) throws Exception {
		String SOURCING_PLAN_ATTR_TYPE = "Sourcing Plan Attribute Type";
		Map<String, Map<String, String>> returnMap = new HashMap<String, Map<String,String>>();
		try {
			if(!spBean.isNull()) {
				MapList spMapList = spBean.getLevelData();
				for(int k=0;k<spMapList.size();k++) {
					Map spMap = (Map)spMapList.get(k);
					String nodeType = (String)spMap.get(new ExpressionBuilder().attribute(SOURCING_PLAN_ATTR_TYPE).toString());
					if(nodeType.equals(type)) {
						String refNodeId = (String)spMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().id().toString());
						String refNodeName = (String)spMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
						String ndeId = (String)spMap.get("id");
						
						Map<String, String> tempMap = getChildNodeIdAndNameMapFromParentNodeId(ndeId, spMapList);
						if(tempMap.size()>0) {
							if(returnMap.containsKey(refNodeName)) {
								returnMap.get(refNodeName).putAll(tempMap);
							}
							else {
								returnMap.put(refNodeName, tempMap);
							}
							filterSet.add(ndeId);
						}
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return returnMap;
	}
	
	/**
	 * Children are rows whose sub-node parent id equals parentNodeId. They are keyed by referenced
	 * object id, so two children referencing the same object collapse into one entry.
	 */
	public Map<String, String> getChildNodeIdAndNameMapFromParentNodeId(String parentNodeId, MapList spMapList) throws Exception {
		Map<String, String> returnMap = new HashMap<String, String>();
		try {
			for(int j=0;j<spMapList.size();j++) {
				Map spMap = (Map)spMapList.get(j);
				String nodeId = (String)spMap.get(new ExpressionBuilder().to(PlanConsts.REL_ATTR_SUB_NODE).from().id().toString());
				if(parentNodeId.equals(nodeId)) {
					String refNodeId = (String)spMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().id().toString());
					String refNodeName = (String)spMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
					returnMap.put(refNodeId, refNodeName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return returnMap;
	}
	
	public Map<String, String> getNodeIdAndNameMapFromIdSet(Set<String> nodeIdSet, SourcingPlanBean spBean, Map<String, Map<String, Set<String>>> planRefList) throws Exception {
		Map<String, String> returnMap = new HashMap<String, String>();
		try {
			if(!spBean.isNull()) {
				for(String nodeId : nodeIdSet) {
					Map spMap = (Map)spBean.getLevelIdAndMap().get(nodeId);
					if(spMap!=null) {
						String nodeType = (String)spMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
						// Product Type nodes are named by their attribute value, all others by the
						// name of the referenced object.
						if(nodeType.equals("Product Type")) {
							String SOURCING_PLAN_ATTR_VALUE = PropertyUtil.getSchemaProperty("attribute_SourcingPlanAttributeValue");
							String nodeName = (String)spMap.get(new ExpressionBuilder().attribute(SOURCING_PLAN_ATTR_VALUE).toString());
							returnMap.put(nodeId, nodeName);
						}
						else {
							String nodeName = (String)spMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
							returnMap.put(nodeId, nodeName);
						}
						
					}
					else {
						// node not in the plan yet: take the name from the pending references
						for(String nodeIdStr : planRefList.keySet()) {
							// The first pending name whose node ids contain nodeId is used.
							// HashMap order is unspecified, so with several matches the chosen
							// name is arbitrary. An id found nowhere gets no entry.
							Set<String> nodeIDSet = planRefList.get(nodeIdStr).keySet();
							if(nodeIDSet.contains(nodeId)) {
								returnMap.put(nodeId,nodeIdStr);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return returnMap;
	}
	
	/**
	 * Only the inner keys (node ids) are merged, and the period sets are dropped. dest is changed
	 * in place.
	 */
	public void copyFrom(Map<String, Map<String, Set<String>>> source,  Map<String, Set<String>> dest) throws Exception {
		try {
			for(String nodeID : source.keySet()) {
				Map<String, Set<String>> nodeIDMap = source.get(nodeID);
				Set<String> setValue = nodeIDMap.keySet();
				if(dest.containsKey(nodeID)) {
					dest.get(nodeID).addAll(setValue);
				}
				else {
					Set<String> tempSet = new HashSet<String>();
					tempSet.addAll(setValue);
					dest.put(nodeID, tempSet);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * True when any sub-node of nodeId references supplierId.
	 */
	public boolean isSupplierConnected(Context context, String nodeId, String supplierId ) throws Exception {
		boolean isExists = false;
		
		try {
			String relAttrSubNode = PropertyUtil.getSchemaProperty(context, "relationship_AttributeSubNode");
			String attrNodeReference = PropertyUtil.getSchemaProperty(context, PlanConsts.REL_ATTR_NODE_REFERENCE);
			
			StringList strList = new StringList();
			strList.add(new ExpressionBuilder().from(relAttrSubNode).to().from(attrNodeReference).to().id().toString());
			// the select is registered as multi-valued only for this query
			DomainConstants.MULTI_VALUE_LIST.add(new ExpressionBuilder().from(relAttrSubNode).to().from(attrNodeReference).to().id().toString());
			MapList nodeList = DomainObject.getInfo(context, new String[]{nodeId}, strList);
			DomainConstants.MULTI_VALUE_LIST.remove(new ExpressionBuilder().from(relAttrSubNode).to().from(attrNodeReference).to().id().toString());
			if(nodeList!=null) {
				for(int k=0;k<nodeList.size();k++) {
					Map tempMap = (Map)nodeList.get(k);
					StringList subNodeRefIdList = UtilHelper.getStringAsStringList(tempMap.get(new ExpressionBuilder().from(relAttrSubNode).to().from(attrNodeReference).to().id().toString()));
					if(subNodeRefIdList.contains(supplierId)){
						isExists = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return isExists;
	}
	
	/**
	 * True only when addedNow holds nodeId and its set contains the given value.
	 */
	public boolean isAddedNow(String nodeId, String supplierId, Map<String, Set<String>> addedNow) throws Exception {
		boolean isExists = false;
		try {
			if(addedNow.containsKey(nodeId)) {
				Set<String> supplierSet = addedNow.get(nodeId);
				if(supplierSet.contains(supplierId)) {
					isExists = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return isExists;
	}
	
}
