package com.calnera.apps.app.plan.sourcing.data;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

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
	private String selectSeasonPeriodKey = new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_SEASON).to().attribute(PlanConsts.ATTR_PERIOD_KEY);
	protected String sourcingPlanOID = null;
	protected String user = null;
	protected Map<String,String> agentIdsForRefreshPlan = null;
	protected Map<String,String> agentIdsForCreatePlan = null;
	protected Map<String,String> attributeKeyAgentIdMapping = null;
	protected Map<String,SourcingPlanMaster> mapCreatedPlan = null;
	protected Map<String,NodeTreeWrapper> mapCreatedPlanWrapper = null;
	protected Map<String,NodeTreeWrapper> updatedWrappers = null;
	protected List<AttributeInfo[]> planAttributes = null;
	protected List<AttributeInfo[]> targetPlanAttributes = null;
	protected SourcingPlan srcPlan = null;
	protected String[] seasonPeriodKeys = null;
	protected Map<String,String> seasonPeriods = null;
	protected List<String> needRunSoftCheckAgentPlans = new ArrayList<String>();
	private String AGENT = "Agent";
	private String  isEmptyVolumeSourcingPlannedAllowedToPromote = "";
	protected Map<String, List<String>> updatedPlannedPeriodMapping = null;
	private static final String SOFT_RULE_NAME = "EditAgentSRCPlanAllocationSoftRules";
	private static boolean haveError = false;
	private String MIX = PropertyUtil.getSchemaProperty("attribute_Mix");
	final String ARTICLE_NUMBER = PropertyUtil.getSchemaProperty("attribute_ArticleNumber");
	public final String RELATION_SUPPLIER_ATTRIBUTE_SUB_NODE = PropertyUtil.getSchemaProperty("relationship_SupplierAttributeSubNode");

	public CreateAgentSourcingCapacityPlan(String objectId) {
		sourcingPlanOID = objectId ;
	}

	/**
	 * user is stored as given; the single-argument constructor leaves it null.
	 */
	public CreateAgentSourcingCapacityPlan(String objectId , String user) {
		sourcingPlanOID = objectId;
		this.user = user;
	}

	
	@Override
	public void execute()  {
		Long startTime;
		Long endTime;
		try {
			startTime = System.currentTimeMillis();
			// execute cannot declare checked exceptions, so failures are printed and rethrown
			// wrapped in a RuntimeException.
			createASPFromSP(RunningState.getContext() , sourcingPlanOID);
			endTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	
	
	public void createASPFromSP(Context context,  String sourcingPlanId) throws Exception {
		try {
			// This property is read on every run and decides in getAgentNameIdMap whether rows
			// without planned units are promoted.
			isEmptyVolumeSourcingPlannedAllowedToPromote = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.AllowAllocationWithoutTarget");
			DomainObject latestSubclassSourcingPlan = new DomainObject(sourcingPlanId);
			SourcingPlanBean bean = getSPData(context, latestSubclassSourcingPlan);//1, get all rows point by SP.
			Map agentsMapWithId = getAgentNameIdMap(isEmptyVolumeSourcingPlannedAllowedToPromote,bean); // 2 get all the unique agent name.
			String calendarId = getSPCalenderId(bean);
			
			// The flag is compared case-insensitively to "True". Any other value, including empty,
			// takes the first-promote path.
			if(latestSubclassSourcingPlan.getAttributeValue(context, "Is Allocated to Agent Before").equalsIgnoreCase("True")) { //2.1 already allocated to agents before.
				Map treeMaps = new HashMap();
				Map<String,List> agentsMap = getAgentsTreeFromSP(agentsMapWithId, bean,treeMaps);
				Map aSPOfSP = getASPOfSP(context, latestSubclassSourcingPlan);//2.2
				// An empty or null map means the flag is set but no agent plan is linked, so this
				// falls back to a full first promote.
				if(aSPOfSP != null && aSPOfSP.size()>0) {
					removeNonExistingASP(context, aSPOfSP,agentsMap);//2.3
					// Removal runs first, so agents dropped from the plan are handled before the
					// remaining ones are compared for newly added agents.
					Map<String,List> newlyAddAgents = getNewlyAddAgents(aSPOfSP, agentsMap, bean);//2.4
					if(newlyAddAgents!=null && newlyAddAgents.size() > 0 ) {
						createASPFirstPramote(context, newlyAddAgents, bean, latestSubclassSourcingPlan, calendarId);//2.5
					}
					Map aspTreeMaps = new HashMap();
					Map totalTreeExpandMap = new HashMap();
					// aSPOfSP was read before step 2.5 and is never passed to
					// createASPFirstPramote. Plans created there are therefore not entries of this
					// map.
					Map<String,List> allASPAgentsMap = getASPAgentsTree(context, aSPOfSP, aspTreeMaps, totalTreeExpandMap);
					synchronizeASPTreesWithSPTree(context, agentsMap, allASPAgentsMap, treeMaps, aspTreeMaps, bean, totalTreeExpandMap,aSPOfSP);
				} else {//2.6 no existing agent sourcing plans
					createASPFirstPramote(context, agentsMapWithId, bean, latestSubclassSourcingPlan, calendarId);
				}
				updateASPIsDeltaZeroAttribute(context,latestSubclassSourcingPlan); //2.7 finally update the delta-zero flag.
			} else {//first promote
				createASPFirstPramote(context, agentsMapWithId, bean, latestSubclassSourcingPlan, calendarId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}



	public void createASPFirstPramote(Context context, Map<String, List> agentsMapWithId, SourcingPlanBean bean,	DomainObject latestSubclassSourcingPlan, String calendarId) throws Exception {
		try {
			Map<String, Set> agentsHostCompanyMap = new HashMap<String, Set>();
			Map<String,Map<String, Map<String, DomainObject>>> hostCompanyAndStructurePeriodMap = new HashMap();
			Map<String, Set<String>> treeExpandMap = new HashMap(); //structure node
			agentsHostCompanyMap = getAgentsHostCompanyMap(context, bean,agentsMapWithId, hostCompanyAndStructurePeriodMap, treeExpandMap);//2.5.0 node tree
			// Each key yields one agent sourcing plan, built from that key's structure rows,
			// period map and expanded nodes.
			for(String hostCompanyId : agentsHostCompanyMap.keySet()) {
				Set<String> rowIds = agentsHostCompanyMap.get(hostCompanyId);
				Map<String, Map<String, DomainObject>> periodMap = hostCompanyAndStructurePeriodMap.get(hostCompanyId);
				Set<String> treeExpand = treeExpandMap.get(hostCompanyId);
				createASPInstanceAndConnectToTree(context, hostCompanyId, rowIds, calendarId, latestSubclassSourcingPlan, bean,periodMap,treeExpand);//2.5.1
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}	
	}
	
	public HashMap<String,Set> getAgentsHostCompanyMap(Context context, SourcingPlanBean bean, Map<String, List> agentsMapWithId,
			Map<String, Map<String, Map<String, DomainObject>>> hostCompanyAndStructurePeriodMap, Map<String, Set<String>> treeExpandMap) throws Exception {
		HashMap<String,Set> agentsHostCompanyMap = new HashMap<String, Set>();
		try {
			// All caches are created fresh per agent, so structure nodes and periods are never
			// shared between agents.
			for(Object key : agentsMapWithId.keySet()) {
				List rowIds = (List) agentsMapWithId.get(key);
				HashSet hostCompanyRowIds = new HashSet();
				HashMap hostCompanyPeriod = new HashMap();
				HashMap periodMap = new HashMap();
				HashMap seasonSeasonGroupAndConnectionMapFromNodeId = new HashMap();
				HashMap resultPeriodMap = new HashMap(); 
				HashMap nodeCache = new HashMap();
				HashMap periodCache = new HashMap();
				HashSet treeExpand = new HashSet();
				for(int i =0; i < rowIds.size(); i++) {
					String structureRowId = createASPStructure(context, (String)rowIds.get(i), bean, "",hostCompanyPeriod, seasonSeasonGroupAndConnectionMapFromNodeId, periodMap, "", resultPeriodMap, nodeCache, periodCache, treeExpand);
					// This is a set, so rows that resolve to the same structure row are created
					// and connected once.
					hostCompanyRowIds.add(structureRowId);
				}
				// These three maps share the agent key. createASPFirstPramote reads them back
				// under that key as hostCompanyId.
				hostCompanyAndStructurePeriodMap.put((String)key, resultPeriodMap);
				treeExpandMap.put((String)key, treeExpand);
				agentsHostCompanyMap.put((String)key, hostCompanyRowIds);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return agentsHostCompanyMap;
	}
	
	public SourcingPlanBean getSPData(Context context, DomainObject latestSubclassSourcingPlan) throws Exception {
		MapList spAgentsdata = null;
		SourcingPlanBean bean = new SourcingPlanBean();
		try {
			StringList objectWhereStmts = new StringList();
			StringList resultWhtStm = new StringList();

			String relString = PropertyUtil.getSchemaProperty(context, "relationship_SupplierAttributeSubNode");
			String relSRCPlanCalendarTemplate = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanCalendarTemplate");
			String relSRCPlanSeason = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanPeriod");
			String relAttSubNode = PropertyUtil.getSchemaProperty(context, "relationship_AttributeSubNode");
			String attributeNode = PropertyUtil.getSchemaProperty(context, "type_AttributeNode");
			String rels = relAttSubNode + "," + PlanConsts.REL_NODE_PERIOD_ALLOCATION;
			String seasonObjType = PropertyUtil.getSchemaProperty(context, "type_SourcingPlanSeason");
			objectWhereStmts.add(new ExpressionBuilder().from(relAttSubNode).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().id().toString());
			objectWhereStmts.add(DomainConstants.SELECT_ID);
			objectWhereStmts.add(DomainConstants.SELECT_NAME);
			objectWhereStmts.add(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());/*Attr*/
			objectWhereStmts.add(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_ATTR_NODE_REFERENCE)).to().name().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_ATTR_NODE_REFERENCE)).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).id().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).to().type().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).to().name().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).to().revision().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).attribute("Planned Units").toString());/*Attr*/
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).attribute(PropertyUtil.getSchemaProperty(context, "attribute_ArticleNumber")).toString());/*Attr*/
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).attribute(PropertyUtil.getSchemaProperty(context, "attribute_Mix")).toString());/*Attr*/
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().from(relSRCPlanCalendarTemplate).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().from(relSRCPlanCalendarTemplate).to().current().toString());
			// The where clause on the period relationship keeps only sourcing-plan seasons, so
			// other period types never fill these four season selects.
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().from(relSRCPlanSeason + "| to.type ~~ '" +seasonObjType +"'" ).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().from(relSRCPlanSeason + "| to.type ~~ '" +seasonObjType +"'" ).to().type().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().from(relSRCPlanSeason + "| to.type ~~ '" +seasonObjType +"'" ).to().name().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().from(relSRCPlanSeason + "| to.type ~~ '" +seasonObjType +"'" ).to().revision().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relString).from().id().toString());
			// This select on the supplier sub-node's from-id is also added to the shared
			// DomainConstants.MULTI_VALUE_LIST on every call, not only to this query's select
			// list.
			DomainConstants.MULTI_VALUE_LIST.add(new ExpressionBuilder().to(relString).from().id().toString());

			resultWhtStm.add("id[connection]");
			// This expands from the plan through sub-nodes and period allocations to all levels
			// (recurse 0). It selects only attribute nodes and returns connection ids for every
			// row.
			spAgentsdata = latestSubclassSourcingPlan.getRelatedObjects(context, rels, attributeNode, objectWhereStmts, resultWhtStm, false, true, (short) 0, "", null, 0);
			
			Map row = null;
			MapList mapList = spAgentsdata;
			Map result = new HashMap();
			for(int i=0; i < mapList.size(); i++) {
				row = (Map)mapList.get(i);
				// The index is keyed by object id. If a node is reached by more than one row, the
				// last row wins here, while levelData keeps every row.
				result.put((String)row.get(DomainConstants.SELECT_ID), row);
			}
			bean.setLevelIdAndMap(result);
			bean.setLevelData(mapList);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return bean;
	}
	
	/**
	 * This is a variant of getSPData's query that returns the raw MapList without building the id
	 * index.
	 */
	public MapList getASPData123(Context context, DomainObject latestSubclassSourcingPlan) throws Exception {
		MapList spAgentsdata = null;
		try {
			StringList objectWhereStmts = new StringList();
			StringList resultWhtStm = new StringList();

			String relString = PropertyUtil.getSchemaProperty(context, "relationship_SupplierAttributeSubNode");
			String relSRCPlanCalendarTemplate = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanCalendarTemplate");
			String relSRCPlanSeason = PropertyUtil.getSchemaProperty(context, "relationship_AttributeSubNode");
			String relAttSubNode = PropertyUtil.getSchemaProperty(context, "relationship_AttributeSubNode");
			String attributeNode = PropertyUtil.getSchemaProperty(context, "type_AttributeNode");
			String rels = relAttSubNode + "," + PlanConsts.REL_NODE_PERIOD_ALLOCATION;
			objectWhereStmts.add(new ExpressionBuilder().from(relAttSubNode).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().id().toString());
			objectWhereStmts.add(DomainConstants.SELECT_ID);
			objectWhereStmts.add(DomainConstants.SELECT_NAME);
			objectWhereStmts.add(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());/*Attr*/
			objectWhereStmts.add(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_ATTR_NODE_REFERENCE)).to().name().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_ATTR_NODE_REFERENCE)).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).id().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).to().type().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).attribute("Planned Units").toString());/*Attr*/
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).attribute(PropertyUtil.getSchemaProperty(context, "attribute_ArticleNumber")).toString());/*Attr*/
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).attribute(PropertyUtil.getSchemaProperty(context, "attribute_Mix")).toString());/*Attr*/
			objectWhereStmts.add(new ExpressionBuilder().to(relSRCPlanSeason).from().from(relSRCPlanCalendarTemplate).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relString).from().id().toString());
			DomainConstants.MULTI_VALUE_LIST.add(new ExpressionBuilder().to(relString).from().id().toString());

			resultWhtStm.add("id[connection]");
			spAgentsdata = latestSubclassSourcingPlan.getRelatedObjects(context, rels, attributeNode, objectWhereStmts, resultWhtStm, false, true, (short) 0, "", null, 0);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return spAgentsdata;
	}
	
	public String getSPCalenderId(SourcingPlanBean bean) throws Exception {
		String calendarId = "";
		String relRow = PlanConsts.REL_ATTR_SUB_NODE;
		String relCal = PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE;
		try {
			if(!bean.isNull()) {
				MapList data = bean.getLevelData();
				for(int i=0; i < data.size(); i++) {
					Map row = (Map)data.get(i);
					// This returns the first non-empty calendar id in levelData order. If the bean
					// is null or no row has one, it returns "".
					String cal = (String) row.get(new ExpressionBuilder().to(relRow).from().from(relCal).to().id().toString());
					if(!cal.equals("")) {
						calendarId = (String)row.get(new ExpressionBuilder().to(relRow).from().from(relCal).to().id().toString());
						break;
					}
				}
			}
		}  catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return calendarId;
	}
	
	public Map getASPOfSP(Context context, DomainObject latestSubclassSourcingPlan) throws Exception {
		Map existingAspIdWithSPIdMap = new HashMap();
		try {
			StringList objectWhereStmts = new StringList();
			objectWhereStmts.add(DomainConstants.SELECT_ID);
			objectWhereStmts.add(new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_AGENT).to().name().toString());
			String type = PlanConstants.TYPE_AGENT_SOURCING_PLAN;
			// This follows plan relationships in both directions, one level deep, and keeps only
			// agent sourcing plans.
			MapList mapList = latestSubclassSourcingPlan.getRelatedObjects(context,	PlanConsts.REL_SRC_PLAN, type, objectWhereStmts, null, true, true,
							(short) 1, null, null, 0);
			if(mapList!=null) {
				for(int i=0; i < mapList.size(); i++) {
					Map row = (Map)mapList.get(i);
					// The result is keyed by agent name. Two plans for the same agent leave only
					// the later id. It is empty, never null, when nothing is found.
					existingAspIdWithSPIdMap.put((String)row.get(new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_AGENT).to().name().toString()), (String)row.get(DomainConstants.SELECT_ID));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return existingAspIdWithSPIdMap;
	}
	
	public Map getAgentNameIdMap(String isEmptyVolumeSourcingPlannedAllowedToPromote, SourcingPlanBean bean) throws Exception {
		
		// Key is the agent name, value is the agents ids list.
		Map agentsNameWithId = new HashMap();
		try {
			if(!bean.isNull()) {
				MapList data = bean.getLevelData();
				for(int i=0; i < data.size(); i++) {
					Map row = (Map)data.get(i);
					// Only rows whose "Sourcing Plan Attribute Type" is exactly "Agent" count,
					// case-sensitive. Rows of other types are never grouped under an agent.
					if(((String)row.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString())).equals("Agent")) { 
						String agentName = (String)row.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
						if(agentsNameWithId.containsKey(agentName)) {
							List existingAgentList = (List)agentsNameWithId.get(agentName);
							String paramID = (String)row.get(DomainConstants.SELECT_ID);
							// Any property value other than "false" (case-insensitive) keeps every
							// agent row. With "false", a row is kept only if some period has
							// Planned Units above zero.
							if(isEmptyVolumeSourcingPlannedAllowedToPromote.equalsIgnoreCase("false")) {
								if(isAllocatedValue(paramID,bean)){
									existingAgentList.add(paramID);
								}
							}else {
								existingAgentList.add(paramID);
							}
						}else {
							List newAgentList = new ArrayList ();
							String paramID = (String)row.get(DomainConstants.SELECT_ID);
							// When filtering, an agent name gets an entry only once one of its
							// rows passes. An agent with no allocated rows is absent from the
							// result, not mapped to an empty list.
							if(isEmptyVolumeSourcingPlannedAllowedToPromote.equalsIgnoreCase("false")) {
								if(isAllocatedValue(paramID,bean)){
									newAgentList.add(paramID);
									agentsNameWithId.put(agentName, newAgentList);
								}
							}else {
								newAgentList.add(paramID);
								agentsNameWithId.put(agentName, newAgentList);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return agentsNameWithId;
	}
	
	public boolean isAllocatedValue(String paramID,SourcingPlanBean bean) throws Exception{
		boolean isAllocatedValue = false;
		try {
			Map<String, String> seasons = getSeasonSeasonGroupAndConnectionMapFromNodeId(paramID,bean);
			for(String key : seasons.keySet()) {
				// Periods mapped to an empty string are skipped without reading their units.
				if(!seasons.get(key).equals("")) {
					// An empty or non-numeric Planned Units value makes parseFloat throw
					// NumberFormatException, which is rethrown to the caller.
					float planAllocation = Float.parseFloat(getAttributeValueFromNodeIdPeriodId(paramID,key,"Planned Units",bean));
					// Zero or negative units do not count. The first period above zero settles the
					// answer and stops the loop.
					if(planAllocation > 0f) {
						isAllocatedValue = true;
						break;
					}
				}
			}
		}  catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return isAllocatedValue;
	}
	
	public Map<String,List> getAgentsTreeFromSP(Map<String, List> agentsMap, SourcingPlanBean bean,Map<String, Map> treeMaps) throws Exception {
		
		Map<String,List> aspRowsTreeMap = new HashMap();
		try {
			for(Object key : agentsMap.keySet()) {
				List rowIds = (List) agentsMap.get(key);
				List total = new ArrayList();
				Map paths = new HashMap();
				for(Object row : rowIds) {
					// The paths map is shared by all rows of one agent, so common ancestors are
					// recorded once. The keys in total follow rowIds order.
					total.add(getTreeKeyFromLeafToRoot((String)row,"","", paths, bean));
				}
				aspRowsTreeMap.put((String)key, total);
				// treeMaps is filled as a side effect, keyed like the returned map.
				treeMaps.put((String)key, paths);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return aspRowsTreeMap;
	}
	
}
