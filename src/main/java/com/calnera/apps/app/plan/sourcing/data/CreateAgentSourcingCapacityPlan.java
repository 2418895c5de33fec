/*
 * Builds and refreshes agent sourcing plans from the attribute node tree of one sourcing plan.
 * createASPFromSP loads every node below the plan into a SourcingPlanBean and groups the Agent
 * rows by agent name. Most helpers only read that bean, while changes go to the database through
 * DomainObject and DomainRelationship calls. On a plan not yet flagged as allocated, each agent
 * gets one agent plan, built bottom-up from the agent's ancestors and committed on its own. On a
 * flagged plan, plans of agents no longer grouped are deleted and new agents get new plans. The
 * remaining plans are aligned with the sourcing plan's paths and given suppliers from vendor
 * capacity plans.
 */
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
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.plan.sourcing.actions.GetSRCPlanActiveFGFactory;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Iterator;

import matrix.db.Context;
import matrix.util.StringList;

public class CreateAgentSourcingCapacityPlan extends BaseUpdateDataService {
	
	static int i = 0;
	/**
	 * Select expression for the period key attribute on the far end of the plan-season
	 * relationship, built once for each instance.
	 */
	private String selectSeasonPeriodKey = new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_SEASON).to().attribute(PlanConsts.ATTR_PERIOD_KEY);
	/**
	 * Object id of the sourcing plan to process. execute and
	 * demoteConnectedVendorAllocationToReviewState both read it.
	 */
	protected String sourcingPlanOID = null;
	/**
	 * Owner given to each agent sourcing plan that createASPInstanceAndConnectToTree creates. It
	 * stays null when the one-argument constructor is used.
	 */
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
	/**
	 * Attribute type value passed to getRealNodeIdFromValueAndType when agent objects are looked
	 * up by agent name.
	 */
	private String AGENT = "Agent";
	/**
	 * Value of the AllowAllocationWithoutTarget property, set at the start of createASPFromSP.
	 * getAgentNameIdMap receives it as an argument and getNewlyAddAgents reads it from here, so
	 * their results depend on createASPFromSP having run first. Until then it is empty, which
	 * matches neither "true" nor "false".
	 */
	private String  isEmptyVolumeSourcingPlannedAllowedToPromote = "";
	protected Map<String, List<String>> updatedPlannedPeriodMapping = null;
	private static final String SOFT_RULE_NAME = "EditAgentSRCPlanAllocationSoftRules";
	private static boolean haveError = false;
	/**
	 * Schema names of the Mix and Article Number attributes, resolved when the object is built.
	 * They key the attribute selects read from the rows of the period allocation connections and
	 * name the attributes written on those connections.
	 */
	private String MIX = PropertyUtil.getSchemaProperty("attribute_Mix");
	final String ARTICLE_NUMBER = PropertyUtil.getSchemaProperty("attribute_ArticleNumber");
	public final String RELATION_SUPPLIER_ATTRIBUTE_SUB_NODE = PropertyUtil.getSchemaProperty("relationship_SupplierAttributeSubNode");

	public CreateAgentSourcingCapacityPlan(String objectId) {
		sourcingPlanOID = objectId ;
	}

	public CreateAgentSourcingCapacityPlan(String objectId , String user) {
		sourcingPlanOID = objectId;
		this.user = user;
	}

	
	/**
	 * Runs createASPFromSP for the stored plan id, using the context held by RunningState. Any
	 * failure, checked or not, is printed and rethrown wrapped in a RuntimeException, so callers
	 * of execute see no checked exception.
	 */
	@Override
	public void execute()  {
		Long startTime;
		Long endTime;
		try {
			startTime = System.currentTimeMillis();
			createASPFromSP(RunningState.getContext() , sourcingPlanOID);
			endTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	
	
	/**
	 * Chooses between first creation and refresh by the plan's "Is Allocated to Agent Before"
	 * attribute. The sourcing plan rows are read once into a bean and reused by every later step.
	 * The calendar template id found in that bean is shared by every agent plan created in this
	 * call. Agents are identified by the name of the agent object their rows reference, so the two
	 * paths match plans to agents by name, not by row id.
	 */
	public void createASPFromSP(Context context,  String sourcingPlanId) throws Exception {
		try {
			isEmptyVolumeSourcingPlannedAllowedToPromote = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.AllowAllocationWithoutTarget");
			DomainObject latestSubclassSourcingPlan = new DomainObject(sourcingPlanId);
			// The bean holds one row per attribute node below the plan in a list, and the same
			// rows indexed by node id.
			SourcingPlanBean bean = getSPData(context, latestSubclassSourcingPlan);//1, get all rows point by SP.
			Map agentsMapWithId = getAgentNameIdMap(isEmptyVolumeSourcingPlannedAllowedToPromote,bean); // 2 get all the unique agent name.
			// Calendar template id from the first row whose parent has one. It is an empty string
			// when no row carries it.
			String calendarId = getSPCalenderId(bean);
			
			// The comparison ignores case, so the "TRUE" written by
			// createASPInstanceAndConnectToTree after each created plan selects the refresh path
			// on the next run.
			if(latestSubclassSourcingPlan.getAttributeValue(context, "Is Allocated to Agent Before").equalsIgnoreCase("True")) { //2.1 already allocated to agents before.
				Map treeMaps = new HashMap();
				// agentsMap maps each agent name to its path keys. Each key lists values leaf
				// first, from the agent's parent up to the HostCompany node. treeMaps receives,
				// for each agent, a map from each key to its ':'-joined node ids.
				Map<String,List> agentsMap = getAgentsTreeFromSP(agentsMapWithId, bean,treeMaps);
				// Existing agent plans of this sourcing plan, keyed by agent name. Only one plan
				// per name is kept: the last one read.
				Map aSPOfSP = getASPOfSP(context, latestSubclassSourcingPlan);//2.2
				if(aSPOfSP != null && aSPOfSP.size()>0) {
					// Deletes the agent plans whose agent has no entry in agentsMap and drops them
					// from aSPOfSP. Later steps therefore only see plans whose agent still has
					// rows.
					removeNonExistingASP(context, aSPOfSP,agentsMap);//2.3
					// Agents that have rows but no plan yet. They are also taken out of agentsMap,
					// so the synchronisation below only handles agents whose plan already exists.
					Map<String,List> newlyAddAgents = getNewlyAddAgents(aSPOfSP, agentsMap, bean);//2.4
					if(newlyAddAgents!=null && newlyAddAgents.size() > 0 ) {
						createASPFirstPramote(context, newlyAddAgents, bean, latestSubclassSourcingPlan, calendarId);//2.5
					}
					Map aspTreeMaps = new HashMap();
					Map totalTreeExpandMap = new HashMap();
					// For each agent, collects the path keys of its existing plan. aspTreeMaps
					// receives the key-to-ids maps and totalTreeExpandMap the bean loaded for that
					// plan.
					Map<String,List> allASPAgentsMap = getASPAgentsTree(context, aSPOfSP, aspTreeMaps, totalTreeExpandMap);
					// Arguments go by position. The sourcing plan path keys come first and the
					// agent plan path keys second. Then come the two matching key-to-ids maps, the
					// bean, the agent plan beans and the agent-name-to-plan-id map.
					synchronizeASPTreesWithSPTree(context, agentsMap, allASPAgentsMap, treeMaps, aspTreeMaps, bean, totalTreeExpandMap,aSPOfSP);
				} else {//2.6 no existing agent sourcing plans
					createASPFirstPramote(context, agentsMapWithId, bean, latestSubclassSourcingPlan, calendarId);
				}
				// Runs after the agent plans are changed. A failure inside is printed and not
				// rethrown.
				updateASPIsDeltaZeroAttribute(context,latestSubclassSourcingPlan); //2.7 finally update the delta-zero flag.
			} else {//first promote
				// First promotion: every agent grouped in agentsMapWithId gets a new plan.
				createASPFirstPramote(context, agentsMapWithId, bean, latestSubclassSourcingPlan, calendarId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}



	/**
	 * Builds the node structure of each agent's plan first, then creates one agent plan per agent
	 * on top of it. The three maps are filled by getAgentsHostCompanyMap and read by agent name.
	 * They give the root node ids to hang under the plan, the reference objects to connect to the
	 * plan, and the product type values the plan is planned by. Each
	 * createASPInstanceAndConnectToTree call commits, so earlier agents stay created when a later
	 * one fails.
	 */
	public void createASPFirstPramote(Context context, Map<String, List> agentsMapWithId, SourcingPlanBean bean,	DomainObject latestSubclassSourcingPlan, String calendarId) throws Exception {
		try {
			Map<String, Set> agentsHostCompanyMap = new HashMap<String, Set>();
			Map<String,Map<String, Map<String, DomainObject>>> hostCompanyAndStructurePeriodMap = new HashMap();
			Map<String, Set<String>> treeExpandMap = new HashMap(); //structure node
			agentsHostCompanyMap = getAgentsHostCompanyMap(context, bean,agentsMapWithId, hostCompanyAndStructurePeriodMap, treeExpandMap);//2.5.0 node tree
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
	
	/**
	 * For each agent name, walks up from each of its agent rows with createASPStructure, creating
	 * copies of the ancestor nodes. The caches are shared by all rows of one agent and fresh for
	 * each agent. An ancestor reached from two rows of one agent is copied once, with the
	 * quantities of its category and product type levels summed, while two agents each get their
	 * own copies. The returned set holds the top id returned for each row. A row whose chain
	 * joined an earlier copy adds an empty string, which createASPInstanceAndConnectToTree skips.
	 */
	public HashMap<String,Set> getAgentsHostCompanyMap(Context context, SourcingPlanBean bean, Map<String, List> agentsMapWithId,
			Map<String, Map<String, Map<String, DomainObject>>> hostCompanyAndStructurePeriodMap, Map<String, Set<String>> treeExpandMap) throws Exception {
		HashMap<String,Set> agentsHostCompanyMap = new HashMap<String, Set>();
		try {
			for(Object key : agentsMapWithId.keySet()) {
				List rowIds = agentsMapWithId.get(key);
				HashSet hostCompanyRowIds = new HashSet();
				HashMap hostCompanyPeriod = new HashMap();
				HashMap periodMap = new HashMap();
				HashMap seasonSeasonGroupAndConnectionMapFromNodeId = new HashMap();
				HashMap resultPeriodMap = new HashMap(); 
				HashMap nodeCache = new HashMap();
				HashMap periodCache = new HashMap();
				HashSet treeExpand = new HashSet();
				for(int i =0; i < rowIds.size(); i++) {
					// Argument order follows createASPStructure. hostCompanyPeriod caches created
					// nodes by source node id. The next map holds new connection ids by period id
					// plus source id, and periodMap holds the attribute values written so far.
					// resultPeriodMap collects reference objects, and treeExpand collects product
					// type values.
					String structureRowId = createASPStructure(context, (String)rowIds.get(i), bean, "",hostCompanyPeriod, seasonSeasonGroupAndConnectionMapFromNodeId, periodMap, "", resultPeriodMap, nodeCache, periodCache, treeExpand);
					hostCompanyRowIds.add(structureRowId);
				}
				// Stored under the agent name so createASPFirstPramote can give each agent plan
				// its own reference objects and product type values.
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
	
	/**
	 * Loads every attribute node reachable from the given object through the sub-node and
	 * period-allocation relationships, over all levels, in the from direction. Each row holds the
	 * node's parent and child ids, its type and value, and its referenced object. It also holds,
	 * for each period connection, the period and that connection's Planned Units, Article Number
	 * and Mix. Selects that can yield several values come back as lists, so helpers test for
	 * String before casting. The same loader serves sourcing plans and agent plans.
	 */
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
			// Both relationships are expanded, but the type pattern keeps only attribute nodes as
			// rows.
			String rels = relAttSubNode + "," + PlanConsts.REL_NODE_PERIOD_ALLOCATION;
			String seasonObjType = PropertyUtil.getSchemaProperty(context, "type_SourcingPlanSeason");
			// Child and parent ids of each node, which every tree walk below follows.
			objectWhereStmts.add(new ExpressionBuilder().from(relAttSubNode).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().id().toString());
			objectWhereStmts.add(DomainConstants.SELECT_ID);
			objectWhereStmts.add(DomainConstants.SELECT_NAME);
			objectWhereStmts.add(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());/*Attr*/
			objectWhereStmts.add(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
			// Referenced object name and id. For levels other than Product Type, this name is the
			// node's value.
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_ATTR_NODE_REFERENCE)).to().name().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_ATTR_NODE_REFERENCE)).to().id().toString());
			// For each period connection: its id, plus the period object's id, type, name and
			// revision, as parallel values.
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).id().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).to().type().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).to().name().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).to().revision().toString());
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).attribute("Planned Units").toString());/*Attr*/
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).attribute(PropertyUtil.getSchemaProperty(context, "attribute_ArticleNumber")).toString());/*Attr*/
			objectWhereStmts.add(new ExpressionBuilder().from((PlanConsts.REL_NODE_PERIOD_ALLOCATION)).attribute(PropertyUtil.getSchemaProperty(context, "attribute_Mix")).toString());/*Attr*/
			// Calendar and season selects go through the node's parent. Only nodes whose parent is
			// linked to a calendar template or to seasons carry values there, which
			// getSPCalenderId and getSPSeasonIdAndTypeNameRevisionId rely on.
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().from(relSRCPlanCalendarTemplate).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().from(relSRCPlanCalendarTemplate).to().current().toString());
			// These selects keep only period connections whose far end is a season object.
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().from(relSRCPlanSeason + "| to.type ~~ '" +seasonObjType +"'" ).to().id().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().from(relSRCPlanSeason + "| to.type ~~ '" +seasonObjType +"'" ).to().type().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().from(relSRCPlanSeason + "| to.type ~~ '" +seasonObjType +"'" ).to().name().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relAttSubNode).from().from(relSRCPlanSeason + "| to.type ~~ '" +seasonObjType +"'" ).to().revision().toString());
			objectWhereStmts.add(new ExpressionBuilder().to(relString).from().id().toString());
			// Adds the select to the shared static MULTI_VALUE_LIST so it comes back as a list.
			// The add is repeated on every call.
			DomainConstants.MULTI_VALUE_LIST.add(new ExpressionBuilder().to(relString).from().id().toString());

			resultWhtStm.add("id[connection]");
			// Recursion level 0 expands all levels, and only the from direction is followed.
			spAgentsdata = latestSubclassSourcingPlan.getRelatedObjects(context, rels, attributeNode, objectWhereStmts, resultWhtStm, false, true, (short) 0, "", null, 0);
			
			Map row = null;
			MapList mapList = spAgentsdata;
			Map result = new HashMap();
			// Indexes the rows by node id. If the same node comes back twice, the later row wins.
			for(int i=0; i < mapList.size(); i++) {
				row = (Map)mapList.get(i);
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
	 * Runs the same expansion as getSPData with fewer selects and returns the raw rows without
	 * building a bean. relSRCPlanSeason holds the sub-node relationship name here, so the calendar
	 * select reads through the node's parent as in getSPData.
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
	
	/**
	 * Scans rows in order and returns the first non-empty calendar template id found on a node's
	 * parent. Only nodes directly below a plan carry one. An empty bean or no match gives an empty
	 * string.
	 */
	public String getSPCalenderId(SourcingPlanBean bean) throws Exception {
		String calendarId = "";
		String relRow = PlanConsts.REL_ATTR_SUB_NODE;
		String relCal = PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE;
		try {
			if(!bean.isNull()) {
				MapList data = bean.getLevelData();
				for(int i=0; i < data.size(); i++) {
					Map row = (Map)data.get(i);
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
	
	/**
	 * Finds agent sourcing plans connected to the plan by the plan relationship in either
	 * direction, one level deep, and maps each plan's agent name to its id. Two plans for one
	 * agent name leave only the one read last. A null result gives an empty map.
	 */
	public Map getASPOfSP(Context context, DomainObject latestSubclassSourcingPlan) throws Exception {
		Map existingAspIdWithSPIdMap = new HashMap();
		try {
			StringList objectWhereStmts = new StringList();
			objectWhereStmts.add(DomainConstants.SELECT_ID);
			objectWhereStmts.add(new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_AGENT).to().name().toString());
			String type = PlanConstants.TYPE_AGENT_SOURCING_PLAN;
			MapList mapList = latestSubclassSourcingPlan.getRelatedObjects(context,	PlanConsts.REL_SRC_PLAN, type, objectWhereStmts, null, true, true,
							(short) 1, null, null, 0);
			if(mapList!=null) {
				for(int i=0; i < mapList.size(); i++) {
					Map row = (Map)mapList.get(i);
					existingAspIdWithSPIdMap.put((String)row.get(new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_AGENT).to().name().toString()), (String)row.get(DomainConstants.SELECT_ID));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return existingAspIdWithSPIdMap;
	}
	
	/**
	 * Only rows typed Agent are grouped, and the agent name is the name of the referenced object.
	 * With the flag "false" in any case, a row is kept only if isAllocatedValue finds positive
	 * Planned Units, and an agent whose rows all fail never gets a key. Any other flag value keeps
	 * every Agent row. Example: agent X with row r1 at 0 units and row r2 at 40 units, flag
	 * "false", maps to [r2].
	 */
	public Map getAgentNameIdMap(String isEmptyVolumeSourcingPlannedAllowedToPromote, SourcingPlanBean bean) throws Exception {
		
		// Key is the agent name, value is the agents ids list.
		Map agentsNameWithId = new HashMap();
		try {
			if(!bean.isNull()) {
				MapList data = bean.getLevelData();
				for(int i=0; i < data.size(); i++) {
					Map row = (Map)data.get(i);
					// Rows of any other attribute type are ignored.
					if(((String)row.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString())).equals("Agent")) { 
						String agentName = (String)row.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
						if(agentsNameWithId.containsKey(agentName)) {
							List existingAgentList = (List)agentsNameWithId.get(agentName);
							String paramID = (String)row.get(DomainConstants.SELECT_ID);
							// With the flag "false", a row counts only when some period holds
							// positive Planned Units.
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
	
	/**
	 * Goes through each period connection of the node and returns true at the first period whose
	 * Planned Units, parsed as a float, is above zero. Periods with an empty connection id are
	 * skipped. An empty or non-numeric Planned Units value makes Float.parseFloat throw, and the
	 * exception is printed and rethrown.
	 */
	public boolean isAllocatedValue(String paramID,SourcingPlanBean bean) throws Exception{
		boolean isAllocatedValue = false;
		try {
			Map<String, String> seasons = getSeasonSeasonGroupAndConnectionMapFromNodeId(paramID,bean);
			for(String key : seasons.keySet()) {
				if(!seasons.get(key).equals("")) {
					float planAllocation = Float.parseFloat(getAttributeValueFromNodeIdPeriodId(paramID,key,"Planned Units",bean));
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
	
	/**
	 * For each agent name, turns each of its agent rows into a path key with
	 * getTreeKeyFromLeafToRoot. One paths map per agent is filled by those calls and stored in
	 * treeMaps under the agent name. Rows sharing a path give duplicate keys in the list but a
	 * single map entry.
	 */
	public Map<String,List> getAgentsTreeFromSP(Map<String, List> agentsMap, SourcingPlanBean bean,Map<String, Map> treeMaps) throws Exception {
		
		Map<String,List> aspRowsTreeMap = new HashMap();
		try {
			for(Object key : agentsMap.keySet()) {
				List rowIds = agentsMap.get(key);
				List total = new ArrayList();
				Map paths = new HashMap();
				for(Object row : rowIds) {
					total.add(getTreeKeyFromLeafToRoot((String)row,"","", paths, bean));
				}
				aspRowsTreeMap.put((String)key, total);
				treeMaps.put((String)key, paths);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return aspRowsTreeMap;
	}

    /**
     * Recurses from a node to its parents, appending each level's value to treeKey and its id to
     * treeId, joined by ':' and leaf first. Agent rows add nothing. A HostCompany node is added
     * and ends the walk, and so does a parent missing from the bean. Example: Agent A under
     * category S "Cat1", under product type P "Shoes", under host company H "HC", returns
     * "Cat1:Shoes:HC" and maps it to "S:P:H".
     */
    public String getTreeKeyFromLeafToRoot(String nodeId, String treeKey, String treeId, Map<String, String> treeKeyMap, SourcingPlanBean bean) throws Exception {
        try {
            if (!bean.isNull()) {
                Map levelNodeData = bean.getLevelIdAndMap().get(nodeId);
                if (levelNodeData != null) {
                    String levelName = (String) levelNodeData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                    String key = "";
                    // Product Type nodes are named by their attribute value, other levels by the
                    // name of the object they reference.
                    if (levelName.equals("Product Type")) {
                        key = (String) levelNodeData.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());
                    } else {
                        key = (String) levelNodeData.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
                    }
                    String id = (String) levelNodeData.get("id");
                    if (levelName.equals("HostCompany")) {
                        treeId = treeKey.equals("") ? treeId + id : treeId + ":" + id;
                        treeKey = treeKey.equals("") ? treeKey + key : treeKey + ":" + key;
                        // Ends the walk without touching treeKeyMap. The caller one level down
                        // appends this node's id and stores the full chain.
                        return treeKey;
                    }
                    // Agent rows stay out of the key, so several agent rows under the same
                    // ancestors give the same key.
                    if (!levelName.equals("Agent")) {
                        treeId = treeKey.equals("") ? treeId + id : treeId + ":" + id;
                        treeKey = treeKey.equals("") ? treeKey + key : treeKey + ":" + key;
                    }
                    String parentNodeId = (String) levelNodeData.get(new ExpressionBuilder().to(PlanConsts.REL_ATTR_SUB_NODE).from().id().toString());
                    treeKey = getTreeKeyFromLeafToRoot(parentNodeId, treeKey, treeId, treeKeyMap, bean);
                    // Appends the parent's id after the recursion returns. In the example, P turns
                    // "S:P" into "S:P:H" and stores it; S and A find the key already present.
                    treeId = treeId + ":" + parentNodeId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        // The first call to reach here with a given key stores its ids, and later calls leave
        // them.
        if (treeKeyMap.get(treeKey) == null)
            treeKeyMap.put(treeKey, treeId);
        return treeKey;
    }

    /**
     * For each agent name and plan id, loads the agent plan's own tree with getSPData. It then
     * collects path keys from each root node below the plan. The three outputs are keyed by agent
     * name: the list of keys, the key-to-ids map and the loaded bean. Later steps reuse that bean
     * instead of reloading the plan.
     */
    public Map<String, List> getASPAgentsTree(Context context, Map<String, String> treeKeys, Map<String, Map> treeMaps, Map<String, SourcingPlanBean> treeBeans) throws Exception {
        Map<String, List> treeList = new HashMap<String, List>();
        try {
            for (String key: treeKeys.keySet()) {
                String aspId = treeKeys.get(key);
                SourcingPlanBean tspData = getSPData(context, new DomainObject(aspId));
                // Roots are the nodes directly under the plan, with Total and Balance left out.
                Set<String> troots = getRootAttributeNodeId(tspData, aspId);
                ArrayList<String> list = new ArrayList<String>();
                HashMap<String, String> tree = new HashMap<String, String>();
                for (String troot: troots) {
                    // All roots write into the same list and map. A key met again overwrites its
                    // ids in the map and appears again in the list.
                    getTreeFromASP(context, troot, "", "", list, tree, tspData);
                }
                treeList.put(key, list);
                treeMaps.put(key, tree);
                treeBeans.put(key, tspData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return treeList;
    }

    // Collects the path of every leaf below nodeId, leaf first, into list and tree
    public void getTreeFromASP(Context context, String nodeId, String treePath, String treeIds, List<String> list, Map<String, String> tree, SourcingPlanBean bean) throws Exception {
        // Supplier and Factory levels add nothing to the path. A leaf of another type puts its own
        // value in front. A Supplier or Factory leaf adds the path of its ancestors, so several
        // suppliers under one category repeat that path in list. Example: root brand B "Br" with
        // category C "Cat1" holding supplier F gives "Cat1:Br", mapped to "C:B".
        try {
            String subNodeRel = PlanConsts.REL_ATTR_SUB_NODE;
            if (bean.isNull()) {
                return;
            }
            Map levelNodeData = bean.getLevelIdAndMap().get(nodeId);
            if (levelNodeData == null) {
                return;
            }

            String key = "";
            String id = "";
            String levelName = (String) levelNodeData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
            if (levelName.equals("Product Type")) {
                key = (String) levelNodeData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Value").toString());
            } else {
                key = (String) levelNodeData.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
            }
            id = (String) levelNodeData.get("id");
            List<String> subNodeIds = null;
            String subNodeId = null;
            // A single child comes back as a String and several as a StringList; both become a
            // list here.
            if (levelNodeData.get(new ExpressionBuilder().from(subNodeRel).to().id().toString()) instanceof String) {
                subNodeId = (String) levelNodeData.get(new ExpressionBuilder().from(subNodeRel).to().id().toString());
                subNodeIds = new ArrayList<String>();
                subNodeIds.add(subNodeId);
            } else {
                subNodeIds = (StringList) levelNodeData.get(new ExpressionBuilder().from(subNodeRel).to().id().toString());
            }
            // A node with no children ends a path.
            if (subNodeIds == null || subNodeIds.size() == 0) {
                if (levelName.equals("Supplier") || levelName.equals("Factory")) {
                    list.add(treePath);
                    tree.put(treePath, treeIds);
                } else {
                    String key2 = key + ":" + treePath;
                    String treeid = id + ":" + treeIds;
                    list.add(key2);
                    tree.put(key2, treeid);
                }
            } else {
                // Supplier and Factory values stay out of the path, and their ids out of the id
                // chain.
                if (!levelName.equals("Supplier") && !levelName.equals("Factory")) {
                    treePath = treePath.equals("") ? key : key + ":" + treePath;
                    treeIds = treeIds.equals("") ? id : id + ":" + treeIds;
                }
                Iterator<String> it = subNodeIds.iterator();
                while (it.hasNext()) {
                    String sid = it.next();
                    getTreeFromASP(context, sid, treePath, treeIds, list, tree, bean);
                }
                treePath = treePath.substring(treePath.indexOf(":") + 1);
                treeIds = treeIds.substring(treeIds.indexOf(":") + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the id of the first row typed HostCompany, or an empty string. Rows without a type
     * are skipped.
     */
    public String getHostCompanyId(MapList nodeDatas) throws Exception {
        String hostId = "";
        try {
            for (int i = 0; i < nodeDatas.size(); ++i) {
                Map tmp = (Map) nodeDatas.get(i);
                String attrName = (String) tmp.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                if (attrName == null || !attrName.equals("HostCompany")) {
                    continue;
                }
                hostId = (String) tmp.get("id");
                return hostId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return hostId;
    }

    // Ids of the nodes directly below proposedNodeId, Total and Balance nodes left out
    public Set<String> getRootAttributeNodeId(SourcingPlanBean bean, String proposedNodeId) throws Exception {
        // Called with a plan's own id, this gives the top nodes hanging from that plan. Every row
        // is scanned, so the cost grows with the whole tree.
        Set<String> rootNodes = new HashSet<String>();
        String subNodeRel = PlanConsts.REL_ATTR_SUB_NODE;
        try {
            if (!bean.isNull()) {
                MapList nodeDatas = bean.getLevelData();
                for (int i = 0; i < nodeDatas.size(); ++i) {
                    Map nodeData = (Map) nodeDatas.get(i);
                    String levelName = (String) nodeData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                    String parentNodeId = (String) nodeData.get(new ExpressionBuilder().to(subNodeRel).from().id().toString());
                    if (!levelName.equals("Total") && !levelName.equals("Balance") && parentNodeId != null && parentNodeId.equals(proposedNodeId)) {
                        rootNodes.add((String) nodeData.get("id"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return rootNodes;
    }

    // walk up from nodeId to its root node and return that root's attribute type
    public String getRootAttributeNodeLevel(String nodeId, String proposedNodeId, Set<String> rootNodeIds, SourcingPlanBean bean) throws Exception {
        // The root set is built once when null and passed down the recursion. The walk returns an
        // empty string when it leaves the bean before reaching a root node.
        String level = "";
        String subNodeRel = PlanConsts.REL_ATTR_SUB_NODE;
        if (rootNodeIds == null)
            rootNodeIds = getRootAttributeNodeId(bean, proposedNodeId);
        try {
            if (!bean.isNull()) {
                Map nodeData = bean.getLevelIdAndMap().get(nodeId);
                if (nodeData != null) {
                    if (rootNodeIds.contains(nodeId)) {
                        level = (String) nodeData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                    } else
                        level = getRootAttributeNodeLevel((String) nodeData.get(new ExpressionBuilder().to(subNodeRel).from().id().toString()), proposedNodeId, rootNodeIds, bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return level;
    }

    /**
     * treeKeys maps agent name to agent plan id, and an agent with no entry in treeMaps loses its
     * plan. Keys are gathered first and removed afterwards, because removing inside the key loop
     * would throw ConcurrentModificationException. Deletion runs with triggers off, and the
     * finally block turns them on again even if a delete fails. Any failure aborts the context's
     * transaction before it is rethrown.
     */
    public void removeNonExistingASP(Context context, Map<String, String> treeKeys, Map<String, List> treeMaps) throws Exception {
        List<String> removedAgentIds = new ArrayList<String>();
        try {
            List<String> removedKeys = new ArrayList<String>();
            for (String key: treeKeys.keySet()) {
                List list = treeMaps.get(key);
                // No sourcing plan entry for this agent name: its plan is scheduled for deletion.
                if (list == null) {
                    removedAgentIds.add(treeKeys.get(key));
                    removedKeys.add(key);
                }
            }
            for (String key: removedKeys) {
                treeKeys.remove(key);
            }
            if (removedAgentIds.size() > 0) {
                String aspIds[] = new String[removedAgentIds.size()];
                removedAgentIds.toArray(aspIds);
                // The $1 placeholder takes "off". Triggers stay off only until the finally block
                // below.
                MqlUtil.mqlCommand(context, "trigger $1", true, new String[] {
                        "off"
                    });
                try {
                    DomainObject.deleteObjects(context, aspIds);
                } finally {
                    MqlUtil.mqlCommand(context, "trigger $1", true, new String[] {
                            "on"
                        });
                }
            }
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Agents in sourcingPlanTrees with no plan in aspTree count as new. With the stored flag
     * "true" in any case, their row ids are all Agent rows with that name. Otherwise they are only
     * the rows with positive Planned Units in some period. The new agents are then removed from
     * sourcingPlanTrees, so the caller's map keeps only agents that already have a plan.
     */
    public Map<String, List> getNewlyAddAgents(Map<String, String> aspTree, Map<String, List> sourcingPlanTrees, SourcingPlanBean bean) throws Exception {
        Map<String, List> resultMap = new HashMap<String, List>();
        try {
            for (String key: sourcingPlanTrees.keySet()) {
                if (aspTree.get(key) == null) {
                    List<String> la = null;
                    if (isEmptyVolumeSourcingPlannedAllowedToPromote.equalsIgnoreCase("true")) {
                        la = getAgentIdListHavingPlannedUnitFromAgentName(key, bean);
                    } else {
                        la = getAgentIdListNotAssignedPlannedUnit(key, bean);
                    }
                    resultMap.put(key, la);
                }
            }
            // Done after the scan, so sourcingPlanTrees is not changed while its keys are
            // iterated.
            for (String newlyAddedAgent: resultMap.keySet()) {
                sourcingPlanTrees.remove(newlyAddedAgent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return resultMap;
    }

    /**
     * Removes in place every id for which isPlannedUnitsAssigned is false. The ids are collected
     * first so the list is not changed while it is iterated.
     */
    public void removeAgentsWithoutPlannedUnit(List<String> agentIds, SourcingPlanBean bean) throws Exception {
        List<String> emptys = new ArrayList<String>();
        try {
            for (String agentId: agentIds) {
                if (!isPlannedUnitsAssigned(agentId, bean)) {
                    emptys.add(agentId);
                }
            }
            agentIds.removeAll(emptys);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Like isAllocatedValue, but empty Planned Units values are skipped instead of parsed, and
     * empty connection ids are not filtered out. Returns at the first period above zero.
     */
    public boolean isPlannedUnitsAssigned(String agentId, SourcingPlanBean bean) throws Exception {
        boolean result = false;
        try {
            Map<String, String> map = getSeasonSeasonGroupAndConnectionMapFromNodeId(agentId, bean);
            for (String periodId: map.keySet()) {
                String pu = getAttributeValueFromNodeIdPeriodId(agentId, periodId, "Planned Units", bean);
                if (!pu.equals("") && Float.parseFloat(pu) > 0) {
                    result = true;
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    // to synchronize asp trees with Sourcing Plan tree. it will update ASP Tree and create new ASP Tree
    // and it will clean SC after update ASP
    @SuppressWarnings("unchecked")
    public void synchronizeASPTreesWithSPTree(Context context, Map<String, List> aspTree, Map<String, List> sourcingPlanTreeList, Map<String, Map> aspTrees, Map<String, Map> sourcingPlanTreeListById, SourcingPlanBean bean, Map<String, SourcingPlanBean> spLists, Map<String, String> aspTreeIds) throws Exception {
        // As createASPFromSP calls it, the first map holds the sourcing plan's path keys per agent
        // and the second the agent plan's path keys. Order matters because
        // synchronizeASPAndSPAllocation removes the keys found in both. The pruning step then sees
        // only keys left in the agent plan, and the adding step only keys left in the sourcing
        // plan. spSuppliers gathers supplier names per node as they are created, so
        // adjustSuppliersToSC does not add them twice.
        try {
            HashSet<String> aspWrongTreeList = new HashSet<String>();
            Map newAspTrees = new HashMap();
            HashMap spSuppliers = new HashMap();
            synchronizeASPAndSPAllocation(context, aspTree, sourcingPlanTreeList, aspTrees, sourcingPlanTreeListById, bean, aspWrongTreeList, aspTreeIds, spLists, spSuppliers);
            removeNonExistingTreeFromASP(context, sourcingPlanTreeList, sourcingPlanTreeListById, aspTreeIds, aspWrongTreeList);
            addNewTreeToASP(context, aspTree, aspTrees, aspTreeIds, aspWrongTreeList, newAspTrees, bean, spSuppliers);
            // newAspTrees holds, per agent, the nodes created in this run, keyed by attribute type
            // and then value. Only the entry of the configured plan-by type feeds
            // adjustSuppliersToSC.
            String planBy = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy");

            for (String aspId: spLists.keySet()) {
                SourcingPlanBean tspData = spLists.get(aspId);
                Map spSupplier = (Map) newAspTrees.get(aspId);
                if (spSupplier != null) {
                    // Works from the agent plan bean loaded before this run's changes. Nodes
                    // created since then reach it only through the plan-by map.
                    adjustSuppliersToSC(context, tspData, (Map<String, Map<String, Set<String>>>) spSupplier.get(planBy), spSuppliers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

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
		// As called here, aspKeyList and aspParentIdMap hold the sourcing plan's path keys and id
		// chains, and spKeyList and spParentIdMap hold the agent plan's. spCalendarIdMap holds the
		// agent plan ids and spObjMap the agent plan beans, all keyed by agent name. Only keys
		// present in both plans are handled, and each is then removed from all four structures. An
		// agent whose lists become empty is dropped entirely.
		try
		{
			// For each agent, the path keys found in both plans, in sourcing plan order.
			Map<String, List> matchedKeyList = getMatchedTreeMap(aspKeyList, spKeyList);

			String PERIOD_ALLOCATION_REL = "relationship_NodePeriodAllocation";

			Map<String, String> aspLastLevelSPLevel = new HashMap();

			// Read once for the call. With "true" in any case, a zero agent volume skips the Mix
			// alignment.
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

				// Agent plan id, used as the parent of the topmost updated node.
				String referenceNodeId = spCalendarIdMap.get(agentId);

				// Agent plan bean loaded in getASPAgentsTree before any change in this run.
				SourcingPlanBean nodeBean = spObjMap.get(agentId);

				for(String agentSeasonKey : seasonIdkeyList)
				{
					String aspValue = (String)aspSeasonFactoryMap.get(agentSeasonKey);//factory id
					String spValue = (String)spSeasonFactoryMap.get(agentSeasonKey);//factory id

					// Both id chains need at least two ids for quantities to be aligned. A shorter
					// chain still takes part in the supplier bookkeeping below.
					if(aspValue.indexOf(":") > -1 && spValue.indexOf(":") > -1)
					{
						// The first id of the sourcing plan chain is the agent's direct parent.
						// The agent row is that parent's child whose value is the agent name.
						String agentNodeId = getAgentNodeIdFromParentNode(aspValue.split(":")[0], agentId, bean);
						Map<String, String> seasonIdGroupMap = getSeasonSeasonGroupAndKeyFromNodeId(context, agentNodeId, bean);

						for(String seasonKey : seasonIdGroupMap.keySet())
						{
							// The first id of the agent plan chain is its deepest node on this
							// path, and its values are compared with the agent row's.
							String supplierNodeId = spValue.split(":")[0];
							// Periods keyed "2" (not season objects) align Mix. Periods keyed "1"
							// (season objects) align Planned Units and Article Number.
							if(seasonIdGroupMap.get(seasonKey).equals("2"))
							{
								// This volume is read on the season id that
								// getSeasonIdFromSeasonGroup returns for the period, not on the
								// period itself.
								String agentVolume = getAttributeValueFromNodeIdPeriodId(agentNodeId, getSeasonIdFromSeasonGroup(context, seasonKey), "Planned Units", bean);
								boolean allocationNeeded = true;
								//If property value is true and Agent Planned Unit = 0 then only allocation should not be needed
								if(allowZeroAllocation)
								{
									// Parsed only when zero allocation is allowed. An empty value
									// then throws NumberFormatException.
									if(Integer.parseInt(agentVolume) == 0)
										allocationNeeded = false;
								}

								// Mix of the agent row and of the agent plan's deepest node on
								// this path, for the same period.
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

										// Each Sourcing Category or Product Type node on the agent
										// plan chain is shifted by the agent's change. Example:
										// agent Mix 30 and agent plan node Mix 20 give difMix -10,
										// so a chain node at 20 becomes 30.0 and its parent at 50
										// becomes 60.0.
										double difMix = dSPValue - dMixAgentValue;

										String[] aspNodeIds = spValue.split(":");

										for(String treeId : aspNodeIds)
										{
											// Only Sourcing Category and Product Type nodes on the
											// chain hold quantities that are shifted; other levels
											// are passed over.
											String templType = getLevelName(treeId, nodeBean);

											if(templType.equals("Sourcing Category") || templType.equals("Product Type"))
											{
												String strallocatedMix = getAttributeValueFromNodeIdPeriodId(treeId, seasonKey, MIX, nodeBean);

												double dallocatedMix = 0;

												if(!strallocatedMix.equals(""))
													dallocatedMix = Double.parseDouble(strallocatedMix);

												// The old value comes from the bean loaded before
												// this run, and the result is written to that node's
												// connection for the period.
												dallocatedMix = dallocatedMix - difMix;
												String relationshipId = getConnectionIdFromNodeIdPeriodId(treeId, seasonKey, nodeBean);

												DomainRelationship domRel = new DomainRelationship(relationshipId);
												domRel.setAttributeValue(context, MIX, String.valueOf(dallocatedMix));

												// Records each updated node with the next id up its
												// chain, or with the agent plan id for the topmost
												// one.
												String parentId = getParentIdFromASPKey(treeId, aspNodeIds);

												if(parentId.equals(""))
													parentId = referenceNodeId;

												aspLastLevelSPLevel.put(treeId, parentId);
											}
										}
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

								// Nothing to do when both Planned Units and Article Number already
								// match.
								if(agentPlannedUnits.equals(spPlannedUnits) && agentArticleNumber.equals(spArticleNumber))
									continue;

								int dAgentPlannedUnits = Integer.parseInt(agentPlannedUnits);
								int dSPPlannedUnits = Integer.parseInt(spPlannedUnits);

								// Same shift as for Mix, in whole numbers. Example: agent at 120
								// units and agent plan node at 100 give unitDif -20, so chain
								// nodes at 100 and 300 become 120 and 320. Empty values throw
								// NumberFormatException.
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


					// SCId is the first value of the path key, a name. supplier takes the first id
					// of the agent plan chain and period takes the second, its parent. Deepest
					// nodes are thereby grouped by parent id and then by that name for the
					// supplier update below.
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
								if(supplierDataArr.length > 1)
									period = supplierDataArr[1];

							}
						}


						// With a one-id chain, period stays empty and the group key is the empty
						// string.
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


					// Handled keys leave all four structures, so removeNonExistingTreeFromASP and
					// addNewTreeToASP skip them.
					aspKeyListPerNode.remove(agentSeasonKey);
					spKeyListPerNode.remove(agentSeasonKey);

					aspSeasonFactoryMap.remove(agentSeasonKey);
					spSeasonFactoryMap.remove(agentSeasonKey);
				}

				Map<String, Map<String, String>> factoryNameAndIdMap = new HashMap();
				// Existing Supplier or Factory children of the grouped nodes, keyed by node id.
				// The result maps referenced object id to name, and factoryNameAndIdMap maps child
				// node id to name.
				Map<String, Map<String, String>> factoryNameAndIdSCMap = getSupplierNameFromSCIdList(allFactories, factoryNameAndIdMap, nodeBean);

				for(String periodId : seasonWiseFactoryMap.keySet())
				{
					Map<String, List<String>> factoryWithLevels = seasonWiseFactoryMap.get(periodId);

					// Seasons linked to the parent node; they bound the vendor allocation query.
					List<String> seasonIds = getSeasonFromNodeId(context, periodId, nodeBean);

					StringList alloSeasonList = new StringList();
					alloSeasonList.addAll(seasonIds);

					this.updateASPSuppliers(context, referenceNodeId, agentId, factoryWithLevels, alloSeasonList, allFactories, factoryNameAndIdSCMap, factoryNameAndIdMap, bean, nodeBean, allocatedFactoriesPerNodeMap);
				}
			}

			// Drops agents whose key lists became empty, together with their id maps, so later
			// steps skip them.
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

		// As called from synchronizeASPAndSPAllocation, referenceNodeId is the agent plan id and
		// nodeObjectId the agent name. seasonToCreateKeyList maps a path value to agent plan node
		// ids. bean is the sourcing plan bean and sourcingPlanBean the agent plan bean. For each
		// value, suppliers returned by the vendor allocation query that no node of that value
		// holds yet, compared by name, are created under every node of that value.
		String strAddFactories =  ARPUtil.getProperty(context, "emxSourcingAccelerator.VendorAllocation.AddFactories");

		String nodeToCreateTypeName = "";

		// Created nodes are Supplier when AddFactories is "false" in any case, and Factory
		// otherwise.
		if(strAddFactories.equalsIgnoreCase("false"))
			nodeToCreateTypeName = "Supplier";
		else
			nodeToCreateTypeName = "Factory";

		Map<String, Map<String, String>> seasonTofactoriesAndIdsMap = new HashMap();

		Map<String, Map<String, String>> factoriesAndIdsToRemove = new HashMap();

		HashMap<String, Map<String, DomainObject>> seasonToFactory = new HashMap();

		// For each value, builds the union of existing supplier references (id to name) and a
		// name-to-child-node map for the removal bookkeeping below.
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
						factoryKeyAndNameIdMap.put(factoryName, factoryNameKey);
					}
				}
			}

			seasonTofactoriesAndIdsMap.put(seasonKey, factoryNameAndIdMapNew);

			factoriesAndIdsToRemove.put(seasonKey, factoryKeyAndNameIdMap);


		}



		StringList allocatedFactoriesId = new StringList();

		// The values themselves are passed to the vendor query as its plan-by filter.
		allocatedFactoriesId.addAll(seasonTofactoriesAndIdsMap.keySet());

		String targetNodeCalendarId = this.getSPCalenderId(bean);

		String plannedby = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy");

		String plannedby_SC = "Sourcing Category";
		String plannedby_PT = "Product Type";

		String nodeType = "";

		// Plan-by level for the query: Sourcing Category when configured, and Product Type for any
		// other setting.
		if(plannedby.equals(plannedby_SC))
			nodeType = plannedby_SC;
		else
			nodeType = plannedby_PT;


		// Agent object id, looked up by agent name in the sourcing plan bean.
		String targetNodeObjectId = getRealNodeIdFromValueAndType(nodeObjectId, AGENT, bean);


		// Maps each value to the suppliers, object id to name, found in capacity plans of that
		// agent, calendar and seasons.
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
			for (String allocatedFactoryId : allocatedFactoryIdsSet) {
				String allocatedFactory = allocatedFactoryAndIdMap.get(allocatedFactoryId);
				// With no existing suppliers for a value, every allocated supplier is new;
				// otherwise only names not yet present are. Example: existing {S1} and allocated
				// {S1, S2} give {S2}.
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

		// Maps season id to "type:name:revision", the key stored on links to capacity plan nodes.
		Map<String,String> seasonTypeRevisionIds = getSPSeasonIdAndTypeNameRevisionId(sourcingPlanBean);

		List<String> factoryListIds = new ArrayList();

		for(String factorySeasonKey : agtPlnFactoriesToCreate.keySet())//the factories to be created in each season
		{
			Map<String, String> factoryIdMap = agtPlnFactoriesToCreate.get(factorySeasonKey);

			// Each new supplier goes under every agent plan node grouped under the value, using
			// that node's own seasons.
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

					// Records the supplier name per node so adjustSuppliersToSC does not create it
					// again.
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

		// Connects the agent plan to each supplier object recorded by
		// createNodeAndConnectToPeriods. Connections that already exist are not made again.
		this.connectToReferenceObject(context, referenceNodeId, new DomainObject(referenceNodeId), seasonToFactory);

		/*Factories of the ASP plan that are no longer in the vendor allocation*/

		Map<String, Map<String, String>> aspPlnFactoriesToRemove = new HashMap();
		Map<String, Map<String, String>> aspPlnfatoryIdToRemove = new HashMap();

		// Collects, per value, the existing suppliers the allocation no longer returns, as
		// node-id-to-name and child-node-id-to-name pairs. A value with none gets no entry.
		for (String aspPlanSeasonId : seasonTofactoriesAndIdsMap.keySet()) {
			Map<String, String> aspPlanFactoryMap = seasonTofactoriesAndIdsMap.get(aspPlanSeasonId);

			Map<String, String> FactoryIdToRemoveMap = factoriesAndIdsToRemove.get(aspPlanSeasonId);

			Map<String, String> allocatedFactoryAndIdMap = allocatedFactoriesAndIds.get(aspPlanSeasonId);

			Map<String, String> aspPlanFactoriesToRemove = new HashMap();

			Map<String, String> factoryToRemove = new HashMap();

			for (String factoryKey : aspPlanFactoryMap.keySet()) 
			{
				String factoryName = aspPlanFactoryMap.get(factoryKey);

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
	 * Each key is "value:type", and the type is its second ':'-separated part. The type picks the
	 * relationship for Brand, Sourcing Category, Agent, Supplier or Factory; any other type
	 * connects nothing. The inner map normally holds one object. With several, the last one
	 * iterated is used.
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


			// A key without ':' leaves the type empty and matches no relationship.
			if(nodeKey.indexOf(":")> -1)
				nodeTypeName = nodeKey.split(":")[1];

			if(nodeTypeName.equals(PlanConstants.ATTR_NAME_BRAND)){
				// Connects only when no such relationship exists yet, so repeating the call adds
				// nothing.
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
	 * Returns the id that follows key in the leaf-first chain, that is, its parent on the path.
	 * The last id, or an id not in the array, gives an empty string. Example: key "C" in [C, P, B]
	 * gives "P", and "B" gives "".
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

	/*
	 * keyStringListMap provides the list of ids(String) for each key.
	 * keyStringStringMap provides, for each key, a map from those ids to ":"-separated node ids.
	 * keyStringObjectIdMap provides the VCP object id for each key.
	 * newNodeConnectionKeys collects the keys which were processed.
	 */
	public void removeNonExistingTreeFromASP(Context context,Map<String,List> keyStringListMap,Map<String,Map> keyStringStringMap,Map<String,String> keyStringObjectIdMap,Set<String> newNodeConnectionKeys) throws Exception
	{
		// As called, the lists hold the agent plan path keys left unmatched, the ids are
		// leaf-first chains and the object id is the agent plan. Each chain is walked from its
		// deepest node. A node whose children are only suppliers, factories or nodes already
		// marked has its amounts subtracted from its ancestors and is marked for deletion. A kept
		// node stays a child of the nodes above it, so those are kept too. Deletion, reference
		// cleanup and the planned-by list update come after all chains.
		try
		{
			String typeName = "relationship_NodePeriodAllocation";
			Set<String> scNodeList = new HashSet(); 
			Map<String, String> scNodeIdMappingMap = new HashMap<String, String>();
			Map<String, String> objectIdproductTypeNodeListMap = new HashMap<String, String>();
			Map<String, SourcingPlanBean> objectIdToArrayListMap = new HashMap<String, SourcingPlanBean>();
			Map<String, String> scNodeIdToCountMap = new HashMap<String, String>();
			// Reads the AddFactories property through RunningState's context rather than the
			// context argument.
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
					// The ':'-joined node ids of the path, deepest first.
					String rootNodeIdsList = (String) keyStringStringMap.get(projectPlanKey).get(newNodeConnectionKey);
					String[] nodeIds = null;
					if(rootNodeIdsList != null)
						nodeIds = rootNodeIdsList.split(":");
					if(nodeIds != null){
						for(int countNodeId=0;countNodeId<nodeIds.length;countNodeId++){
							String nodeId = nodeIds[countNodeId];
							List<String> nodeIdList = new ArrayList<String>();
							// Also collects the names of the node's Supplier or Factory children
							// into nodeIdList. It records once per name how many nodes in this
							// plan carry that name.
							boolean isScNodeShouldBeDeleted = isParentNodeOfNonSupplier(nodeId, sourcingPlanBean, scNodeList, nodeIdList, scNodeIdToCountMap);

							// A node that keeps another child is not removed, and none of its
							// amounts move.
							if(isScNodeShouldBeDeleted){
								continue;
							}
							//Get the seasons of the node with their group keys
							seasonSeasonGroupKeySeasonGroupKeyMap = getSeasonSeasonGroupAndKeyFromNodeId(context, nodeId, sourcingPlanBean);
							// For each period of the node, moves its own amounts up the tree:
							// Planned Units and Article Number for periods keyed "1", and Mix for
							// the others.
							for(String seasonKey : seasonSeasonGroupKeySeasonGroupKeyMap.keySet()){
								String periodName=seasonSeasonGroupKeySeasonGroupKeyMap.get(seasonKey);
								
								int plannedUnits = 0;
								int articleNumber = 0;
								float mix= 0;
								
								if(periodName.equals("1")){
									// Values come from the bean loaded before any change. An empty
									// Planned Units or Article Number value throws
									// NumberFormatException.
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
							// Marked nodes no longer count as children in later
							// isParentNodeOfNonSupplier calls, so a parent left with only
							// suppliers is removed as well.
							scNodeList.add(nodeId);
							String levelName = getLevelName(nodeId, sourcingPlanBean);
							for (String nodeIdFromList : nodeIdList)
							{
								// decrement the count from the map.
								int nodeIdListNodeCount = Integer.parseInt(scNodeIdToCountMap.get(nodeIdFromList));
								if (nodeIdListNodeCount > 0){
									scNodeIdToCountMap.put(nodeIdFromList, String.valueOf(nodeIdListNodeCount-1));
								}
								if (--nodeIdListNodeCount == 0)
								{
									String type = "";
									// The real object is looked up with the configured supplier
									// level as its type.
									if(VENDORS_TO_DO.equalsIgnoreCase("false")){
										type = "Supplier";
									}else{
										type = "Factory";
									}
									String realNodeId = getRealNodeIdFromValueAndType(nodeIdFromList, type, sourcingPlanBean);
									// The key is the referenced object id plus the plan id. The
									// value is name, plan id and type, which
									// removeReferenceObjectFromASP splits on ':'.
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
							newNodeConnectionKeys.add(projectPlanKey);
						}
					}
				}
			}
			if(scNodeList != null && scNodeList.size() > 0){
				// Triggers are off for the removals and are turned back on in finally, whatever
				// happens.
				MqlUtil.mqlCommand(context, "trigger $1", true, new String[] { "off" });
				try {
					for(String scNodeId : scNodeList){
						DomainObject scNodeObj = new DomainObject(scNodeId);
						scNodeObj.remove(context);
					}
				} finally {
					MqlUtil.mqlCommand(context, "trigger $1", true, new String[] { "on" });
				}
			}
			// Runs after the deletions, so its reload of each plan shows which names remain.
			removeReferenceObjectFromASP(context, scNodeIdMappingMap);
			
			//Update product type attribute VCP for linked objects
			if(objectIdproductTypeNodeListMap != null && objectIdproductTypeNodeListMap.size() > 0){
				String planByAttributeNameKey = PropertyUtil.getSchemaProperty(context, "attribute_PlannedByProductType");
				for(String nodeIdFromList : objectIdproductTypeNodeListMap.keySet()){
					String objectId = objectIdproductTypeNodeListMap.get(nodeIdFromList);
					DomainObject rootVCPObject = new DomainObject(objectId);
					// The product type value is read from the bean loaded before deletion, since
					// the node itself is gone by now.
					String productTypeList = rootVCPObject.getAttributeValue(context, planByAttributeNameKey);
					String productTypeNodeName = getNodeValueFromId(context, nodeIdFromList, objectIdToArrayListMap.get(objectId));
					// Only entries equal to the Product Type name are dropped; the others keep their order.
					StringBuilder remainingTypes = new StringBuilder();
					for(String productTypeEntry : productTypeList.split(",")){
						if(productTypeEntry.equals(productTypeNodeName)){
							continue;
						}
						if(remainingTypes.length() > 0){
							remainingTypes.append(",");
						}
						remainingTypes.append(productTypeEntry);
					}
					productTypeList=remainingTypes.toString();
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
	
	
	// Reduces each Sourcing Category or Product Type ancestor of nodeId by the deleted amounts, up to the root level.
	private void reduceAncestorsOnDeletingNode(Context context, String nodeId, String periodId, String rooVCPId, float plannedUnits, float articleNumber, float mix2, SourcingPlanBean sourcingPlanBean, String periodName) throws Exception {
		// Values are read from the bean loaded before the change, so each call subtracts from that
		// snapshot value. The walk stops at the first ancestor whose level name equals the level
		// of the tree's root node, after that ancestor is handled. getRootAttributeNodeLevel
		// recomputes the root set on every step.
		String parentId = getParentId(nodeId, sourcingPlanBean);
		String levelName = getLevelName(parentId, sourcingPlanBean);
		if (levelName.equals("Sourcing Category") || levelName.equals("Product Type")) {
			DomainRelationship domRel = new DomainRelationship(getConnectionIdFromNodeIdPeriodId(parentId, periodId, sourcingPlanBean));
			if(periodName.equals("1")){
				domRel.setAttributeValue(context, "Planned Units", String.valueOf((int)(Integer.parseInt(getAttributeValueFromNodeIdPeriodId(parentId, periodId, "Planned Units", sourcingPlanBean)) - plannedUnits)));
				domRel.setAttributeValue(context, ARTICLE_NUMBER, String.valueOf((int)(Integer.parseInt(getAttributeValueFromNodeIdPeriodId(parentId, periodId, ARTICLE_NUMBER, sourcingPlanBean)) - articleNumber)));
			}else{
				domRel.setAttributeValue(context, MIX, String.valueOf(Float.parseFloat(getAttributeValueFromNodeIdPeriodId(parentId, periodId, MIX, sourcingPlanBean)) - mix2));
			}
		}
		if (levelName.equals(getRootAttributeNodeLevel(parentId, rooVCPId, null, sourcingPlanBean))) {
			return;
		}
		reduceAncestorsOnDeletingNode(context, parentId, periodId, rooVCPId, plannedUnits, articleNumber, mix2, sourcingPlanBean, periodName);
	}

	/**
	 * Handles the deleted node and its parent, then leaves the higher levels to
	 * reduceAncestorsOnDeletingNode. When the parent is a Sourcing Category or Product Type, the
	 * parent's value for this period drops by the node's amounts and the node's own connection is
	 * zeroed. Otherwise only a Sourcing Category or Product Type node zeroes itself. Example: a
	 * category with 40 units under a product type with 100 leaves the product type at 60 and the
	 * category at 0.
	 */
	public void synchroniseASPTreeOnDeletingNode(Context context, String nodeId, String periodId, String rooVCPId, float plannedUnits,float articleNumber, float mix2,SourcingPlanBean sourcingPlanBean, String periodName) throws Exception {
		try {
			String typeName = "relationship_NodePeriodAllocation";
			String parentId = getParentId(nodeId, sourcingPlanBean);
			String levelName = getLevelName(parentId, sourcingPlanBean);
			String nodeLevelName = getLevelName(nodeId, sourcingPlanBean);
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
				
				// The parent's connection loses the node's amounts, and the node's own connection
				// for the period is zeroed.
				String scNodeConnectionId = getConnectionIdFromNodeIdPeriodId(parentId, periodId, sourcingPlanBean);
					String agentNodeConnectionId = getConnectionIdFromNodeIdPeriodId(nodeId, periodId, sourcingPlanBean);

					DomainRelationship domRel = new DomainRelationship(scNodeConnectionId);
					DomainRelationship domRel_Amount1 = new DomainRelationship(agentNodeConnectionId);
					if(periodName.equals("1")){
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
			// Stops when the parent already sits at the root's level. Otherwise the grandparent
			// and the levels above it are reduced.
			String rootLevelName = getRootAttributeNodeLevel(parentId, rooVCPId, null, sourcingPlanBean);

			if (levelName.equals(rootLevelName)) {
				return;
			}
			reduceAncestorsOnDeletingNode(context,parentId,periodId,rooVCPId,plannedUnits,articleNumber, mix2, sourcingPlanBean,periodName);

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
		// As called, the node ids are sourcing plan path keys left unmatched, the level map gives
		// their id chains, and the object map gives the agent plan id per agent name. Missing
		// nodes are created first. The plan is then reloaded so they appear in the bean, and
		// quantities are rolled up from the first Sourcing Category or Product Type node under
		// each root. Finally, suppliers from capacity plans are hung under each parent that
		// received a new category or product type node.
		try{
			for(String key : keyNodeIdListMap.keySet()){
				HashMap<String, Map<String, Map<String, Set<String>>>> scNodeObjectMap = new HashMap<String, Map<String, Map<String, Set<String>>>>();
				HashMap<String, Map<String, DomainObject>> scNodeToPeriodNodeMap = new HashMap<String, Map<String, DomainObject>>();
				Map<String, Map<String, Map<String, DomainObject>>> agentNodeToPeriodNodeMap = new HashMap<String, Map<String, Map<String, DomainObject>>>();
				String rootVCPID = keyObjectIdMap.get(key);
				DomainObject vcpRootObject = new DomainObject(rootVCPID);
				// Bean of the agent plan before this agent's nodes are created, used to test which
				// path values already exist.
				SourcingPlanBean sourcingPlanBeanFirstTime = getSPData(context,vcpRootObject);
				List<String> newNodeIdList = keyNodeIdListMap.get(key);
				Map<String, String> connectionIdLevelMap = keyConnectionIdLevelMap.get(key);
				HashMap<String, String> scNodeToPeriodNodeMapUpdated = new HashMap<String, String>();

				for(String nodeId: newNodeIdList){
					String levelName = connectionIdLevelMap.get(nodeId);
					// Argument order follows getCreatingNewNodeList: the path values, their id
					// chain, the bean, the plan id under which a new top node attaches, and the
					// agent name that picks agent rows.
					getCreatingNewNodeList(context, nodeId, levelName, sourcingPlanBeanFirstTime, rootVCPID, scNodeToPeriodNodeMapUpdated, key, sourcingPlanBean, scNodeToPeriodNodeMap, scNodeObjectMap,agentNodeToPeriodNodeMap);
				}
				keyInfoOfSCNodeAndPeriodNodeMap.put(key, scNodeObjectMap);

				// Reloaded because the nodes created above are not in the first bean.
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
				// Keys are the parent node ids under which category or product type nodes were
				// created. Each parent gets suppliers for its own seasons.
				for(String nodeId : agentNodeToPeriodNodeMap.keySet()){
					appendQualifiedSuppliersToSc(context,key,agentNodeToPeriodNodeMap.get(nodeId),scNodeToPeriodNodeMap, getSeasonFromNodeId(context, nodeId, sourcingPlanBeanSecondTime ),sourcingPlanBean, sourcingPlanBeanSecondTime ,objIdAllNodeIdsMap);

				}
				// Connects the agent plan to the reference objects of the created nodes and
				// suppliers.
				connectToReferenceObject(context, rootVCPID, vcpRootObject , scNodeToPeriodNodeMap);
				newNodeConnectionKeys .add(key);
			} 
		}
		catch (Exception e ) {
			// Any failure aborts the context's transaction before it is rethrown.
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		}	
	}

	/*
	 * collect the leaf node ids below the given node; planned units of sourcing category and product type nodes on the way are set to zero.
	 */
	public void getLeafNodesListFromASPTree(Context context,String nodeId,SourcingPlanBean sourcingPlanBean,List<String> nodeIdList) throws Exception{
		// The values are zeroed in the database on every period connection of those nodes, while
		// the bean keeps the old values. A node whose child select is null counts as a leaf.
		try {
			if(sourcingPlanBean.isNull())
				return;
			Map rootNodeAttributes = sourcingPlanBean.getLevelIdAndMap().get(nodeId);
			if(rootNodeAttributes == null)
				return;
			if(rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()) != null){
				List<String> subNodeList = new ArrayList<String>();
				if(rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()) instanceof String){
					subNodeList.add((String) rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()));
				}else{
				 subNodeList=((List<String>) rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()));
				}
				String levelName = getLevelName(nodeId, sourcingPlanBean);
				if(levelName.equals("Sourcing Category") || levelName.equals("Product Type")){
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

	/**
	 * Collects the first Sourcing Category or Product Type node met on each branch below nodeId,
	 * nodeId included, and does not descend below such a node. A branch with no such node adds
	 * nothing.
	 */
	public void getLeafSCNodesListFromASPTree(Context context,String nodeId,SourcingPlanBean sourcingPlanBean,List<String> nodeIdList) throws Exception{
		try {
			if(sourcingPlanBean.isNull())
				return;
			Map rootNodeAttributes = sourcingPlanBean.getLevelIdAndMap().get(nodeId);
			if(rootNodeAttributes == null)
				return;
			String nodeAttributeType = (String) rootNodeAttributes.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
			if(nodeAttributeType.equals("Sourcing Category") || nodeAttributeType.equals("Product Type")){
				nodeIdList.add(nodeId);
				return;
			}
			List<String> subNodeList = new ArrayList<String>();
			if(rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()) instanceof String){
				subNodeList.add((String) rootNodeAttributes.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_SUB_NODE).to().id().toString()));
			}else{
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
		// As called from addNewTreeToASP, rootVCPId is the agent name. The first map holds value
		// to {new node id: node}, and connectionIdList holds the parent's seasons.
		// agentSourcingPlanBean is the sourcing plan bean and sourcingPlanBean the agent plan
		// bean. Each supplier the vendor query returns for a value becomes a node under every new
		// node of that value, connected to those seasons and linked to matching capacity plan
		// nodes.
		try {
			
			String  VENDORS_TO_DO = ARPUtil.getProperty(context,"emxSourcingAccelerator.VendorAllocation.AddFactories");
			String nodeValue = "";
			// Created nodes are Supplier when AddFactories is "false" in any case, and Factory
			// otherwise.
			String type = "";
			if(VENDORS_TO_DO.equalsIgnoreCase("false")){
				type = "Supplier";
			}else{
				type = "Factory";
			}
			
			String structureName = "Sourcing Category";
			String structureNameProductType = "Product Type";
			String agentNodeId = "";
			// Calendar id of the sourcing plan, used both for the query and for linking to
			// capacity plan nodes.
			String timePeriodGroup=getSPCalenderId(agentSourcingPlanBean );
			DomainRelationship domRel = null;
			// Agent object id, found by agent name among the sourcing plan rows.
			String agentId = getRealNodeIdFromValueAndType(rootVCPId, AGENT, agentSourcingPlanBean);
			
			StringList idList = new StringList();;
			idList.addAll(connectionIdList);
			StringList timePeriodList = new StringList();
			for(String timePeriod: seasonSeasonGroupObjectNodeIdMap.keySet()){
				timePeriodList.add(timePeriod);
			}
			String sourcingPlanBy = "";
			String planBy = ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingPlan.PlanBy");
			if(planBy.equals(structureName)){
				sourcingPlanBy =structureName;
			}else{
				sourcingPlanBy =structureNameProductType;
			}
			
			// Queries by the parent's seasons, the new node values, the agent id and the calendar.
			// The result maps each value to supplier id and name.
			Map<String, Map<String, String>> seasonSeasonGroupSupplierEntityNodeIdMap = getSupplierListForVendorAllocation(context,idList, timePeriodList, null ,sourcingPlanBy,agentId,timePeriodGroup);
			Map<String,String>  spSeasonIdAndTypeNameRevisionIdMap = getSPSeasonIdAndTypeNameRevisionId(sourcingPlanBean);
			
			for(String timePeriodFromMap:seasonSeasonGroupObjectNodeIdMap.keySet())
			{
				Map<String,DomainObject> nodeIdAndObjectMap = seasonSeasonGroupObjectNodeIdMap.get(timePeriodFromMap);
				// Suppliers the query returned for this value, by object id.
				Map<String,String> entityNodeIdMap = seasonSeasonGroupSupplierEntityNodeIdMap.get(timePeriodFromMap);
				for(String realNodeIdFromObject : nodeIdAndObjectMap.keySet()){
					DomainObject rootObject = nodeIdAndObjectMap.get(realNodeIdFromObject);
					for(String attributeNodeId: entityNodeIdMap.keySet()){
						String entityId = entityNodeIdMap.get(attributeNodeId);
						// The supplier reference is recorded under "name:type" for
						// connectToReferenceObject. The supplier name is then added to the set for
						// the new node, which adjustSuppliersToSC checks so it does not create the
						// same supplier again.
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
		// For each given node, reads its Planned Units, Article Number and Mix on all its periods,
		// then adds them into its ancestors up to rootNodeId. The node itself is not changed.
		try{
			if(leafNodeIdList!= null){
				for (String leafNode : leafNodeIdList)
				{
					// Every period of the node, with its key, takes part.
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
		// Climbs by parent id; initialBoolean is true only on the first call, so the starting node
		// is skipped. Sourcing Category and Product Type ancestors receive the values, and other
		// levels pass them on. The climb ends at rootNodeId after that node is handled, or at a
		// node missing from the bean.
		try {
			if(sourcingPlanBean.isNull())
				return;
			Map rootNodeAttributes = sourcingPlanBean.getLevelIdAndMap().get(leafNodeId);
			if(rootNodeAttributes == null)
				return;
			if (!initialBoolean)
			{
				String nodeLevel = (String) rootNodeAttributes.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
				if (nodeLevel.equals("Sourcing Category") || nodeLevel.equals("Product Type"))
				{
					aggregateValues(context, leafNodeId, seasonSeasonGroupKeyMap,	periodWiseNewAttributeValueMap, nodeLevel, sourcingPlanBean);
				}
			}
			if(!leafNodeId.equals(rootNodeId)){
				// The next step is the parent node, read from this node's row.
				aggregateASPTreeWithLeafNode(context, rootNodeId, sourcingPlanBean, (String) rootNodeAttributes.get(new ExpressionBuilder().to(PlanConsts.REL_ATTR_SUB_NODE).from().id().toString()), seasonSeasonGroupKeyMap, periodWiseNewAttributeValueMap, false);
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
		// For periods keyed "1", the new Planned Units and Article Number are added to the bean's
		// old values and written. Other periods get Mix replaced. Example: 100 old units plus 40
		// new gives 140. An empty new value counts as zero. A period missing from
		// periodWiseNewAttributeValueMap makes the lookup throw a NullPointerException.
		try{
			if (nodeType.equals("Sourcing Category")|| nodeType.equals("Product Type"))
			{
				for(String seasonId : seasonSeasonGroupKeyMap.keySet()){
					String seasonGroupKey = seasonSeasonGroupKeyMap.get(seasonId);
					String relationshipConnectionId = getConnectionIdFromNodeIdPeriodId(nodeId, seasonId, sourcingPlanBean);
					DomainRelationship domRelObj = new DomainRelationship(relationshipConnectionId);
					int amount=0;
					int articleNumberAmount = 0;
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

	/**
	 * Reads every attribute of the node period allocation connection for each period from the
	 * database, not the bean, keyed by period id.
	 */
	public Map<String,Map<String,String>> getAssignedValue(Context context, String nodeId, List<String> periodIds ) throws Exception
	{
		Map<String,Map<String,String>> periodWiseAttributeValue  = new HashMap<String, Map<String,String>>();
		try{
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


    /**
     * This method initialize all node period connection attributes of the node as 0
     * @param context
     * @param sourcingPlanId
     * @param sourcingPlanBean
     * @throws Exception
     */
    public void makePlannedUnitsToZero(Context context, String sourcingPlanId,
			SourcingPlanBean sourcingPlanBean) throws Exception {
		// The id passed is a node id. Every period connection the bean holds for that node gets
		// Planned Units, Article Number and Mix set to 0 in the database.
		try {
			String pNodePeriod = "relationship_NodePeriodAllocation";
			Map connectionMap = getSeasonSeasonGroupAndConnectionMapFromNodeId(sourcingPlanId, sourcingPlanBean);
			Set periodIds = connectionMap.keySet();
			for(Object periodId : periodIds){
				String connectionId = (String) connectionMap.get(periodId);
				DomainRelationship rel = new DomainRelationship(connectionId);
				rel.setAttributeValue(context, "Planned Units", "0");
				rel.setAttributeValue(context, ARTICLE_NUMBER, "0");
				rel.setAttributeValue(context, MIX, "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

    /**
     * Checks whether a node with the given value exists in the tree of the bean
     * @param value
     * @param sourcingPlanBean
     * @return
     * @throws Exception
     */
    public boolean isAttributeNodeExistsInASPTree(String value,
			SourcingPlanBean sourcingPlanBean) throws Exception {
		// Compares value with each row's Product Type value or referenced object name, and keeps
		// scanning after a match. An empty bean gives false.
		boolean flag = false;
		try {
			if(!sourcingPlanBean.isNull()) {
                MapList asptMapList = sourcingPlanBean.getLevelData();
				if (asptMapList != null) {
					for (int i = 0; i < asptMapList.size(); i++) {
                        Map asptMap = (Map) asptMapList.get(i);

						String attributeName = "";
						if (((String) asptMap
								.get(new ExpressionBuilder()
										.attribute(
												"Sourcing Plan Attribute Type")
										.toString()))
								.equals("Product Type")) {
							attributeName = (String) asptMap
									.get(new ExpressionBuilder()
											.attribute(
													PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE)
											.toString());
						} else {
							attributeName = (String) asptMap
									.get(new ExpressionBuilder()
											.from(
													PlanConsts.REL_ATTR_NODE_REFERENCE)
											.to().name().toString());
						}

						if (value.equals(attributeName)) {
							flag = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return flag;
	}

    /**
     * Checks whether the given id is the parent id of any node in the list
     * @param parentValue
     * @param asptMapList
     * @return
     * @throws Exception
     */
    public boolean isParentNode(String parentValue, MapList asptMapList)
			throws Exception {
		// True as soon as one row names parentValue as its parent id. Rows without a parent are
		// skipped.
		boolean isParent = false;
		try {
			String relation_SubNode = PlanConsts.REL_ATTR_SUB_NODE;

			for (int i = 0; i < asptMapList.size(); i++) {
                Map pMap = (Map) asptMapList.get(i);
                String parentIdKey = new ExpressionBuilder().to(
						relation_SubNode).from().id().toString();
				if ((pMap.get(parentIdKey) != null)
						&& ((String) pMap.get(parentIdKey)).equals(parentValue)) {
					isParent = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return isParent;
	}

    /**
     * Checks whether the given node has a child that is neither a factory, a supplier
     * nor one of the excluded ids. Factory and supplier children are collected in
     * suppliersNode and their node counts in supplierNodeIdMap.
     * @param value
     * @param sptBean
     * @param excludeIds
     * @param suppliersNode
     * @param supplierNodeIdMap
     * @return
     * @throws Exception
     */
    public boolean isParentNodeOfNonSupplier(String value, SourcingPlanBean sptBean, Set<String> excludeIds, List<String> suppliersNode, Map<String, String> supplierNodeIdMap) throws Exception{
        // Stops at the first qualifying child, so supplier names after it are not collected. A
        // count comes from getNodeIdListFromValue, the number of nodes in the whole tree with that
        // name. An existing count is not overwritten.
        boolean isParent = false;
        try{
            String relation_SubNode = PlanConsts.REL_ATTR_SUB_NODE;
            if(!sptBean.isNull()){
                MapList asptMapList =  sptBean.getLevelData();
                for (int i = 0; i < asptMapList.size(); i++) {
                    Map pMap = (Map) asptMapList.get(i);
                    String parentIdKey = new ExpressionBuilder().to(
                            relation_SubNode).from().id().toString();
                    String nodeId = (String)pMap.get("id");
                    if ((pMap.get(parentIdKey) != null)
                            && ((String) pMap.get(parentIdKey)).equals(value)) {
                        String attributeType = (String) pMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                        if(!excludeIds.contains(nodeId) && (!attributeType.equals("Factory")) && (!attributeType.equals("Supplier"))){
                            isParent = true;
                            break;
                        }else if(attributeType.equals("Factory") || attributeType.equals("Supplier")){
                            String nodeName = (String)pMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
                            if(!supplierNodeIdMap.containsKey(nodeName)){
                                 supplierNodeIdMap.put(nodeName, String.valueOf(getNodeIdListFromValue(nodeName, sptBean).size()));
                            }

                            suppliersNode.add(nodeName);
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return isParent;
    }

    /**
     * Checks whether a node with the given value has the given parent id
     * @param value
     * @param parentValue
     * @param asptMapList
     * @return
     * @throws Exception
     */
    public boolean isParentMatches(String value, String parentValue,
			MapList asptMapList) throws Exception {
		// The value is matched against each node's Product Type value or reference name, and
		// parentValue against that node's child id select. With several children the select is a
		// list and the comparison fails, so a match needs a single child whose id equals
		// parentValue.
		boolean isParent = false;
		try {
			if(asptMapList != null) {
				String relation_SubNode = PlanConsts.REL_ATTR_SUB_NODE;
				for (int i = 0; i < asptMapList.size(); i++) {
                    Map asptMap = (Map) asptMapList.get(i);
					String attributeName = "";
					if (((String) asptMap
							.get(new ExpressionBuilder()
									.attribute(
											"Sourcing Plan Attribute Type")
									.toString()))
							.equals("Product Type")) {
						attributeName = (String) asptMap
								.get(new ExpressionBuilder()
										.attribute(
												PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE)
										.toString());
					} else {
						attributeName = (String) asptMap
								.get(new ExpressionBuilder()
										.from(
												PlanConsts.REL_ATTR_NODE_REFERENCE)
										.to().name().toString());
					}

					if (value.equals(attributeName)) {
						if (parentValue.equals(asptMap
								.get(new ExpressionBuilder().from(
										relation_SubNode).to().id().toString()))) {
							isParent = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return isParent;
	}

    /**
     * Creates the nodes of the buyer adaptation path that are missing in the tree and
     * records each created node id in nodeIdMap under "value:sourceNodeId".
     * @param context
     * @param pathValues - node values separated by ":"
     * @param pathNodeIds - source node ids separated by ":"
     * @param sptBean
     * @param productTypeNodeId
     * @param nodeIdMap
     * @param supplierId
     * @param supplierSptBean
     * @param nodeIdMaps
     * @param allocationMap
     * @param asptBeanMap
     * @return
     * @throws Exception
     */
	public Map<String, String> getCreatingNewNodeList(Context context,
			String pathValues, String pathNodeIds,
			SourcingPlanBean sptBean, String productTypeNodeId,
			Map<String, String> nodeIdMap, String supplierId,
			SourcingPlanBean supplierSptBean,
			Map<String, Map<String, DomainObject>> nodeIdMaps,
			Map<String, Map<String, Map<String, Set<String>>>> allocationMap,
			Map<String, Map<String, Map<String, DomainObject>>> asptBeanMap) throws Exception {
		// As called from addNewTreeToASP, sptBean is the agent plan bean and productTypeNodeId the
		// agent plan id. supplierId is the agent name and supplierSptBean the sourcing plan bean.
		// Existence in the agent plan is checked by value, using only the first matching node.
		try {
		    // A path with no ":" leaves nodeIdMap untouched. The path runs from the deepest value
		    // at index 0 up to the topmost value at the end. pathNodeIds must hold at
		    // least as many ":"-separated ids as there are values. Example: "A:B:C" with
		    // "11:12:13" gives tokenLen 3, lastValue "C" and lastNodeId "13", and created nodes
		    // are keyed "C:13", "B:12" and so on.
		    if (pathValues.indexOf(":") > -1) {
				String pathValueTokens[] = pathValues.split(":");
				String pathNodeIdTokens[] = pathNodeIds.split(":");
				int tokenLen = pathValueTokens.length;
				if (pathValueTokens.length > 2) {
					String lastValue = pathValueTokens[tokenLen-1];
					String lastNodeId = pathNodeIdTokens[tokenLen-1];
					// If the last value is an attribute value exists in SPT (Sourcing Plan Tree),
					// create the path from the first missing parent-child combination down to the first token
					if( isAttributeNodeExistsInASPTree(lastValue, sptBean) ){
						String parentNodeFromSupplierSPT1	=	lastValue;
						String parentNodeFromSupplierSPT	=	"";
						// Pairs are tested top down: parentNodeFromSupplierSPT1 holds the upper
						// value and parentNodeFromSupplierSPT the lower. Example for "A:B:C" with
						// C and B present, B under C and A missing: the pair (C, B) passes, the
						// pair (B, A) fails, and A is created under the node holding B. If every
						// pair passes, nothing is created.
						for(int i=tokenLen-2;i>=0;i--){
                            if(i != tokenLen-2){
								parentNodeFromSupplierSPT1=parentNodeFromSupplierSPT;
                            }
							parentNodeFromSupplierSPT = pathValueTokens[i];
							boolean chExists	=	isParentChild(parentNodeFromSupplierSPT1,parentNodeFromSupplierSPT,sptBean);
							if(!chExists){
								String parentIdFromSCT	=	getNodeIdFromValue(parentNodeFromSupplierSPT1, sptBean);
								for(int j=i;j>=0;j--){
									String parentNodeFromSupplierSPT2	=	pathValueTokens[j];
									String parentNodeFromSupplierSPT2Id	=	pathNodeIdTokens[j];
									// Tokens already created in this run, by value and source id,
									// are not created again.
									if(!nodeIdMap.containsKey(parentNodeFromSupplierSPT2+":"+parentNodeFromSupplierSPT2Id)){
										parentIdFromSCT	=	createNodeConnectToParent(context, parentNodeFromSupplierSPT2, parentNodeFromSupplierSPT2Id, parentIdFromSCT, supplierId, supplierSptBean, nodeIdMaps, asptBeanMap, productTypeNodeId, allocationMap);
										nodeIdMap.put(parentNodeFromSupplierSPT2+":"+parentNodeFromSupplierSPT2Id, parentIdFromSCT);
									}
								}
								return nodeIdMap;
							}
						}
						return nodeIdMap;
					}
					getNodeIdFromValue(lastValue, sptBean);
					String parentId;
					if(!nodeIdMap.containsKey(lastValue+":"+lastNodeId)){
						// A topmost value absent from the agent plan is created directly under the
						// plan.
						parentId = createNodeConnectToParent(context, lastValue, lastNodeId, productTypeNodeId, supplierId, supplierSptBean, nodeIdMaps, asptBeanMap, productTypeNodeId, allocationMap);
						nodeIdMap.put(lastValue+":"+lastNodeId, parentId);
					}else{
						parentId	= nodeIdMap.get(lastValue+":"+lastNodeId);
					}
					// The loop runs down to index 0, so every value below the topmost is created
					// here, each under the node made for the value above.
					for (int i = tokenLen - 2; i >= 0; i--) {
						String parentTokenValue = pathValueTokens[i];
						String parentTokenNodeId = pathNodeIdTokens[i];
						if(!nodeIdMap.containsKey(parentTokenValue+":"+parentTokenNodeId)){
							parentId	=	createNodeConnectToParent(context, parentTokenValue, parentTokenNodeId, parentId, supplierId, supplierSptBean, nodeIdMaps, asptBeanMap, productTypeNodeId, allocationMap);
							nodeIdMap.put(parentTokenValue+":"+parentTokenNodeId, parentId);
						}
					}
				}else if (pathValueTokens.length == 2) {
					String lastValue = pathValueTokens[tokenLen - 1];
					String parentValue = pathValueTokens[tokenLen - 2];
					String lastNodeId = pathNodeIdTokens[tokenLen - 1];
					String parentNodeId = pathNodeIdTokens[tokenLen - 2];

				    // Two-value path: when the upper value exists, only the lower one may be
				    // created, under the first node holding the upper value.
				    if( isAttributeNodeExistsInASPTree(lastValue, sptBean) ){
				    	boolean chExists	=	isParentChild(lastValue,parentValue,sptBean);
						if(!chExists){
							String parentIdFromSCT	=	getNodeIdFromValue(lastValue, sptBean);
							if(!nodeIdMap.containsKey(parentValue+":"+parentNodeId)){
								String newConnectedNodeId = createNodeConnectToParent(context, parentValue, parentNodeId, parentIdFromSCT, supplierId, supplierSptBean, nodeIdMaps, asptBeanMap, productTypeNodeId, allocationMap);
								nodeIdMap.put(parentValue+":"+parentNodeId, newConnectedNodeId);
							}
						}
					}else{
						String parentId;
						if (!nodeIdMap.containsKey(lastValue+":"+lastNodeId))  {
							parentId = createNodeConnectToParent(context, lastValue, lastNodeId, productTypeNodeId, supplierId, supplierSptBean, nodeIdMaps, asptBeanMap, productTypeNodeId, allocationMap);
							nodeIdMap.put(lastValue+":"+lastNodeId, parentId);
						}else{
							parentId = nodeIdMap.get(lastValue+":"+lastNodeId);
						}
						if(!nodeIdMap.containsKey(parentValue+":"+parentNodeId)){
							String newConnectedNodeId = createNodeConnectToParent(context, parentValue, parentNodeId, parentId, supplierId, supplierSptBean, nodeIdMaps, asptBeanMap, productTypeNodeId, allocationMap);
							nodeIdMap.put(parentValue+":"+parentNodeId, newConnectedNodeId);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return nodeIdMap;
	}

    /**
     * This method creates a new node and connect to parent node
     * @param context
     * @param newNode - value of the new node
     * @param sourceNodeId - node whose attribute type and seasons the new node takes
     * @param parentNodeId
     * @param supplierId
     * @param supplierSptBean
     * @param nodeIdMaps
     * @param asptBeanMap
     * @param productTypeNodeId
     * @param allocationMap - mix season ids of each created node by attribute type and value
     * @return id of the new node
     * @throws Exception
     */
      public String createNodeConnectToParent(Context context, String newNode,
			String sourceNodeId, String parentNodeId, String supplierId,
			SourcingPlanBean supplierSptBean,
			Map<String, Map<String, DomainObject>> nodeIdMaps,
			Map<String, Map<String, Map<String, DomainObject>>> asptBeanMap, String productTypeNodeId,
			Map<String, Map<String, Map<String, Set<String>>>> allocationMap) throws Exception {
		// The attribute type is read from the source node in the database. The new node gets both
		// a value and a type attribute and is connected below parentNodeId. Sourcing Category and
		// Product Type copies take their periods from the source node's parent. Each of their
		// period connections starts as a copy of the connection of the agent row under the source
		// node, with amounts zeroed. Other types take the source node's own periods with default
		// attributes.
		String newNodeIdTemp = "";
		try {

			String relation_SubNode = "relationship_AttributeSubNode";
			String pNodePeriod = "relationship_NodePeriodAllocation";
			DomainObject nodeDomObj = new DomainObject(sourceNodeId);
			DomainObject parentNodeDomObj = new DomainObject(parentNodeId);
			String parentAttributeType = (String) nodeDomObj.getAttributeMap(context).get("Sourcing Plan Attribute Type");
			String policyName = "policy_SourcingPlanAttribute";
			String vault = "vault_eServiceProduction";
			String rev = new DomainObject().getDefaultRevision(context, PropertyUtil.getSchemaProperty(context, policyName));
			String TYPE_SPTATTRIBUTE_NODE = "type_AttributeNode";
			newNodeIdTemp = FrameworkUtil.autoName(context, TYPE_SPTATTRIBUTE_NODE,"",policyName,vault,rev);
			DomainObject newNodeDomObj = new DomainObject(newNodeIdTemp);
			newNodeDomObj.setAttributeValue(context, "Sourcing Plan Attribute Value",newNode);
			newNodeDomObj.setAttributeValue(context, "Sourcing Plan Attribute Type",parentAttributeType);
            Map newNodeList = new HashMap();
			ConnectionHelper.connect(context, relation_SubNode, parentNodeDomObj,newNodeDomObj, newNodeList);
            Map periodList = new HashMap();
            if (!parentAttributeType.equals("Sourcing Category") && !parentAttributeType.equals("Product Type")) {
				//Fetch all seasons associated with the source node.
				periodList = getSeasonSeasonGroupAndKeyFromNodeId(context,sourceNodeId, supplierSptBean);
			}else{
				//Fetch all seasons associated with the parent of the source node.
				periodList = getSeasonSeasonGroupAndKeyFromNodeId(context,getParentId(sourceNodeId,supplierSptBean), supplierSptBean);
				// Registers the new category or product type node under its parent and value.
				// addNewTreeToASP uses this to add suppliers per parent.
				if(asptBeanMap.get(parentNodeId)!=null){
					Map periodList34=(Map)asptBeanMap.get(parentNodeId);
					if(periodList34.containsKey(newNode)){
						Map periodList35=(Map)periodList34.get(newNode);
						if(!periodList35.containsKey(newNodeIdTemp)){
							periodList35.put(newNodeIdTemp, newNodeDomObj);
						}
					}else{
                        Map periodList36 = new HashMap();
						periodList36.put(newNodeIdTemp, newNodeDomObj);
						periodList34.put(newNode, periodList36);
					}
				}else{
                    Map periodList34 =  new HashMap();
                    Map periodList35 = new HashMap();
					periodList35.put(newNodeIdTemp, newNodeDomObj);
					periodList34.put(newNode, periodList35);
					asptBeanMap.put(parentNodeId, periodList34);
				}
			}

			// Connect the new node to every period; for Sourcing Category and Product Type
			// populate the connection attributes as well
			for (String keyId : (Set<String>) periodList.keySet()) {
				String isSeasonMap = (String)periodList.get(keyId);
				// Connection from the new node to the period; its id receives the copied
				// attributes.
				String newNodeRel = ConnectionHelper.connect(context, newNodeIdTemp, keyId, pNodePeriod, true, false, true, false);
				if (!parentAttributeType.equals("Sourcing Category") && !parentAttributeType.equals("Product Type")) {
					continue;
				}
				//Get the connection id and the connection period id combination for the previous
				//nodes in ASPT. Get the connection and update the attributes.
				String connectionIdFromNodeId = getConnectionIdFromNodeIdPeriodId(getAgentNodeIdFromParentNode(sourceNodeId,supplierId,supplierSptBean), keyId, supplierSptBean);
				DomainRelationship currConn
					= new DomainRelationship(connectionIdFromNodeId);
				DomainRelationship newConn
					= new DomainRelationship(newNodeRel);
				Map attributeMap = currConn.getAttributeMap(context, true);

				//if it is mix season then set MIX value to 0
				//else if it is a non-mix season then set Planned Units,
				// Article Number and Planned Percentage to 0
				if(isSeasonMap.equals("1")){
					attributeMap.put(MIX, "0");
				}else{
					attributeMap.put("Planned Units", "0");
					attributeMap.put(ARTICLE_NUMBER, "0");
					attributeMap.put("Planned Percentage", "0");
				}
				// Writes the whole attribute map of the agent row's connection, with the listed
				// amounts zeroed, onto the new connection.
				newConn.setAttributeValues(context,attributeMap);
			}

			//iterate through all periods and add mix season to mixSeasons set
            Set mixSeasons = new HashSet();
			// Collects the periods keyed "1", the season objects, for allocationMap.
			for (String key : (Set<String>) periodList.keySet()) {
				if (((String) periodList.get(key)).equals("1")) {
					mixSeasons.add(key);
				}
			}

			// record the mix seasons of the new node in allocationMap by attribute type and value
			if(allocationMap.containsKey(parentAttributeType)){
				Map temp = (Map)allocationMap.get(parentAttributeType);
				if(temp.containsKey(newNode)){
					Map temp1 = (Map)temp.get(newNode);
                    Set temp2 = new HashSet();
                    temp2.addAll(mixSeasons);
					// An existing entry for the same type and value gains the new node id, with a
					// fresh copy of the set.
					temp1.put(newNodeIdTemp, temp2);
				}else{
					Map temp1 = new HashMap();
                    Set temp2 = new HashSet();
                    temp2.addAll(mixSeasons);
					temp1.put(newNodeIdTemp, temp2);
					temp.put(newNode, temp1);
				}
			}else{
				Map temp = new HashMap();
				Map temp1 = new HashMap();
				Set temp2 = new HashSet();
				temp2.addAll(mixSeasons);
				temp1.put(newNodeIdTemp, temp2);
				temp.put(newNode, temp1);
				allocationMap.put(parentAttributeType, temp);
			}

			// for host company, brand, division and sourcing category nodes connect the new node
			// to the referenced object and record that object in nodeIdMaps
			if(parentAttributeType.equals("HostCompany")){

				String buyerNodeId = getRealNodeIdFromValueAndType(newNode,parentAttributeType,supplierSptBean);

				DomainObject buyerNodeObj = new DomainObject(buyerNodeId);
				ConnectionHelper.connect(context, "relationship_AttributeNodeReference", newNodeDomObj, buyerNodeObj, null);

				Map buyerNodeIdMap	=	new HashMap();
                buyerNodeIdMap.put(buyerNodeId, buyerNodeObj);
				nodeIdMaps.put(newNode+":"+parentAttributeType,buyerNodeIdMap);
			}

			if(parentAttributeType.equals(PlanConstants.ATTR_NAME_BRAND)){

				String brandNodeId = getRealNodeIdFromValueAndType(newNode,parentAttributeType,supplierSptBean);

				DomainObject brandNodeObj = new DomainObject(brandNodeId);
				ConnectionHelper.connect(context, "relationship_AttributeNodeReference", newNodeDomObj, brandNodeObj, null);

				Map brandNodeIdMap	=	new HashMap();
                brandNodeIdMap.put(brandNodeId, brandNodeObj);
				nodeIdMaps.put(newNode+":"+parentAttributeType,brandNodeIdMap);
			}

			if(parentAttributeType.equals(PlanConstants.ATTR_NAME_DIVISION)){

				String divisionNodeId = getRealNodeIdFromValueAndType(newNode,parentAttributeType,supplierSptBean);

				DomainObject divisionNodeObj = new DomainObject(divisionNodeId);
				ConnectionHelper.connect(context, "relationship_AttributeNodeReference", newNodeDomObj, divisionNodeObj, null);

				Map divisionNodeIdMap	=	new HashMap();
				divisionNodeIdMap.put(divisionNodeId, divisionNodeObj);
				nodeIdMaps.put(newNode+":"+parentAttributeType,divisionNodeIdMap);
			}

			if(parentAttributeType.equals("Sourcing Category")){

				String categoryNodeId = getRealNodeIdFromValueAndType(newNode,parentAttributeType,supplierSptBean);

				DomainObject categoryNodeObj = new DomainObject(categoryNodeId);

				ConnectionHelper.connect(context, "relationship_AttributeNodeReference", newNodeDomObj, categoryNodeObj, null);
				Map categoryNodeIdMap	=	new HashMap();
				categoryNodeIdMap.put(categoryNodeId, categoryNodeObj);
				nodeIdMaps.put(newNode+":"+parentAttributeType,categoryNodeIdMap);

			}
			// add the value to the planned product types of the product type node
			if(parentAttributeType.equals("Product Type")){

			 // productTypeNodeId is the agent plan in the calls here, and its planned-by list
			 // gains the new value.
			 DomainObject	productTypeDomObj	= new DomainObject(productTypeNodeId);
			 String schemaPropertyTemp1 = PropertyUtil.getSchemaProperty(context,"attribute_PlannedByProductType");
			 String productTypeAttrValue	=	productTypeDomObj.getAttributeValue(context, schemaPropertyTemp1);
			 // This is a substring test, so the value is skipped if it appears anywhere in the
			 // list. Example: "Bag" counts as present in "Bags,Shoes", while "Hats" on "Bags"
			 // gives "Bags,Hats".
			 if (!(productTypeAttrValue.indexOf(newNode) != -1)) {
				 if(productTypeAttrValue.equals("")) {
				    productTypeAttrValue=newNode;
				 } else{
				    productTypeAttrValue=productTypeAttrValue+","+newNode;
				 }

				 productTypeDomObj.setAttributeValue(context, schemaPropertyTemp1, productTypeAttrValue);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
			return newNodeIdTemp;
	}

	  /**
	   * This method checks whether the value pass in is a child node of parent we passed in
	   * @param parentValue
	   * @param childVlaue
	   * @param supplierSptBean
	   * @return
	   * @throws Exception
	   */
	public boolean isParentChild(String parentValue,String childVlaue,SourcingPlanBean supplierSptBean) throws Exception {
		// Both values resolve to the first node holding them. When neither value is in the tree,
		// both ids and the parent id are empty, and the result is true.
		boolean result	= false;
		try{
			String parentNodeId	=	getNodeIdFromValue(parentValue, supplierSptBean);
			String childId	=  getNodeIdFromValue(childVlaue, supplierSptBean);
			String tobeCompared	= getParentId(childId,supplierSptBean);
			if(tobeCompared.equals(parentNodeId)){
				result	=	true;
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
     * This method returns the node id of the value passed in
     * @param value
     * @param sptBean
     * @return
     * @throws Exception
     */
    public String getNodeIdFromValue(String value,SourcingPlanBean sptBean) throws Exception{
		// The first match wins. Product Type rows match on their attribute value and other rows on
		// the referenced object's name. Returns an empty string when no row matches.
		String nodeId = "";
		try{
			if(!sptBean.isNull()){
                MapList asptMapList = sptBean.getLevelData();
				if(asptMapList != null){
					for(int i=0;i<asptMapList.size();i++)
					{
                        Map asptMap =  (Map)asptMapList.get(i);
						String attributeName = "";
						if(((String)asptMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString())).equals("Product Type")){
							 attributeName = (String)asptMap.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());
						}else{
							 attributeName = (String)asptMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
						}

						if(value.equals(attributeName)){
							nodeId = (String)asptMap.get("id");
							break;
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return nodeId;
	}

	/**
	 * This method returns the ids of all nodes with the value passed in
	 * @param value
	 * @param sptBean
	 * @return
	 * @throws Exception
	 */
	public Set<String> getNodeIdListFromValue(String value,SourcingPlanBean sptBean) throws Exception{
        // Same matching as getNodeIdFromValue, but collects every node. isParentNodeOfNonSupplier
        // uses the size as a supplier's node count.
        Set nodes = new HashSet();

        try{
			if(!sptBean.isNull()){
                MapList asptMapList = sptBean.getLevelData();
				if(asptMapList != null){
					for(int i=0;i<asptMapList.size();i++)
					{
                        Map asptMap =  (Map)asptMapList.get(i);
						String attributeName = "";
						if(((String)asptMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString())).equals("Product Type")){
							 attributeName = (String)asptMap.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());
						}else{
							 attributeName = (String)asptMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
						}

						if(value.equals(attributeName)){
							nodes.add((String)asptMap.get("id"));
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return nodes;
	}

	/**
	 * This method returns list of node ids using the type passed in 
	 * @param type
	 * @param asptMapList
	 * @return
	 * @throws Exception
	 */
    public List<String> getNodeIdListFromType(String type,MapList asptMapList) throws Exception{
        // Every row whose attribute type equals type, in row order.
        List nodeIdList = new ArrayList();

        try{
			if(asptMapList != null){
				for(int i=0;i<asptMapList.size();i++)
				{
					Map asptMap = (Map)asptMapList.get(i);
					String attributeName = "";
					if(((String)asptMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString())).equals(type)){
						nodeIdList.add(asptMap.get("id"));
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return nodeIdList;
	}

	/**
	 * This method returns the node id using type passed in 
	 * @param type
	 * @param asptMapList
	 * @return
	 * @throws Exception
	 */
    public String getNodeIdFromType(String type,MapList asptMapList) throws Exception{
		// The first row of that type, or an empty string.
		String returnId ="";
		try{
			if(asptMapList != null){
				for(int i=0;i<asptMapList.size();i++)
				{
					Map asptMap = (Map)asptMapList.get(i);
					String attributeName = "";
					if(((String)asptMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString())).equals(type)){
						returnId = (String)asptMap.get("id");
						return returnId;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return returnId;
	}

	/**
	 * Maps each id found in the bean to its reference name select; Product Type nodes use that
	 * select too, not their attribute value. Ids not in the bean are left out.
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
	 * For each node of nodeType, lists its direct children by scanning all rows, so the cost grows
	 * with the square of the row count.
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
	 * Children are the rows whose parent select equals nodeId, in row order.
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
	 * Parent id read from the node's row, or an empty string when the node is not in the bean.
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
	 * For each row of the configured Supplier or Factory type whose parent is in scIdList, records
	 * data under the parent id. The result gets the referenced object id and name, and the second
	 * map the child node id and name. A name already recorded for that parent is skipped in both
	 * maps, so they stay in step. AddFactories "false" in any case selects Supplier rows.
	 */
	public Map<String,Map<String,String>> getSupplierNameFromSCIdList(List<String> scIdList,Map<String,Map<String,String>> supplierAndcostingListForEachSourceIdMapVal, SourcingPlanBean planBean) throws Exception{

		Map<String,Map<String,String>> supplierAndcostingListForEachSourceIdMap = new HashMap<String,Map<String,String>>();
		String factoriesAdded = ARPUtil.getProperty(RunningState.getContext(), "emxSourcingAccelerator.VendorAllocation.AddFactories");
		String supplier="";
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
							if(!cstRefIdNameMapVal.containsValue(toName)){
								cstRefIdNameMapVal.put(toBusinessObjectId, toName);
								cstNodeIdNameMapVal.put(childNodeId, toName);
							}
						}else{
							Map<String,String> cstRefIdNameMapVal = new HashMap<String,String>();
							cstRefIdNameMapVal.put(toBusinessObjectId, toName);
							supplierAndcostingListForEachSourceIdMap.put(node1Id, cstRefIdNameMapVal);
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
	 * Finds the first row listing nodeId among its children and returns that row's id, after
	 * adding its periods to periodIdAndKeyMap. Returns an empty string and leaves the map
	 * untouched when no parent is found.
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
						// A single child comes back as a String and several as a list.
						if (objectMap.get(subNodeAttributeName) instanceof String) {
							obj = new ArrayList<String>();
							obj.add((String)objectMap.get(subNodeAttributeName));
						}
						else
							obj = (List<String>)objectMap.get(subNodeAttributeName);

						if(obj == null || obj.size() == 0 ) {
							continue;
						}
						// The first row listing nodeId as a child is taken as its parent.
						if(obj.contains(nodeId)){
							List<String> periodIdList = null;
							List<String> periodTypeList = null;
							parentId = (String) objectMap.get("id");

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

	/**
	 * Attribute type of the node, or an empty string when the bean is empty or the node is not in
	 * it.
	 */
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
	 * Product Type nodes give their attribute value, read under that attribute's schema name;
	 * other nodes give the referenced object's name.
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
	 * Returns the first row whose parent is the given id and whose value equals agentId, an agent
	 * name in the calls here. The row's type is not checked. Returns an empty string when nothing
	 * matches.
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
	 * For each key, keeps the entries of the first list also found in the second, in the first
	 * list's order and with its duplicates. Keys missing from either map, or with nothing in
	 * common, get no entry. Example: [a, b, c] and [c, a] give [a, c].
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
	 * Collects every Agent row with the given name, without looking at Planned Units.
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
	 * Collects the Agent rows with the given name that have Planned Units above zero on at least
	 * one period connection. Empty values are skipped, and each id is added once.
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
						// A single period connection comes back as a String and several as a list;
						// either way, one positive value is enough.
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


	/**
	 * Creates one agent sourcing plan and links it to the agent object found by agent name. It
	 * also links the plan to each non-empty root node id, the calendar template, every period in
	 * the sourcing plan tree, the collected reference objects and the sourcing plan. Attributes
	 * are copied from the sourcing plan. The description becomes the agent name, '_' and the
	 * plan's description, and the owner is the stored user. The sourcing plan is then flagged and
	 * the transaction committed; any failure aborts it and is rethrown.
	 */
	public void createASPInstanceAndConnectToTree(Context context,String agentId, Set<String> aidIdList, String aspCalTemplId,
			DomainObject sourcingPlanObject, SourcingPlanBean planBean, Map<String, Map<String, DomainObject>> allRefObjNClassMap, Set<String> producttypeVal) throws Exception {
		try{
			String autoAspName = FrameworkUtil
			.autoName(context, "type_AgentSourcingPlan", "", "policy_AgentSourcingPlan", "vault_eServiceProduction",new DomainObject().getDefaultRevision(context, PropertyUtil.getSchemaProperty(context,"policy_AgentSourcingPlan")));

			DomainObject aspObj = new DomainObject(autoAspName);

			// An empty agent name skips the agent link.
			if(!agentId.equals("")){
				String objectId = getRealNodeIdFromValueAndType(agentId,AGENT,planBean);
				// Links the plan to the agent object.
				ConnectionHelper.connect(context, "relationship_SRCPlanAgent", aspObj, new DomainObject(objectId), null);
			}
			for(String aId : aidIdList){
				if(!aId.equals("")){
					DomainObject domObj = new DomainObject(aId);
					String subNodeRel = PropertyUtil.getSchemaProperty(context,"relationship_AttributeSubNode");  
					// Each root node of the agent's structure hangs from the plan.
					ConnectionHelper.connect(context, "relationship_AttributeSubNode", aspObj, domObj, null);
				}
			}
			ConnectionHelper.connect(context, "relationship_SRCPlanCalendarTemplate", aspObj, new DomainObject(aspCalTemplId), null);


			// Every period that any node of the sourcing plan tree is connected to, each once.
			List<String> seasonIdList = getAllSeasonAndSeasonGroupFromTree(planBean);
			for(String seasonId : seasonIdList){
				ConnectionHelper.connect(context,"relationship_SRCPlanPeriod",aspObj,new DomainObject(seasonId),null);
			}

			// Links the plan to each brand, category, agent, supplier or factory object recorded
			// while the structure was built.
			connectToReferenceObject(context,autoAspName,aspObj,allRefObjNClassMap);
			// Links the plan to the sourcing plan; getASPOfSP later finds agent plans through this
			// link.
			ConnectionHelper.connect(context, "relationship_SRCPlan", aspObj, sourcingPlanObject, null);

			//Copy attribute values from the sourcing plan to the new agent sourcing plan
			Map aspAttrMap = sourcingPlanObject.getAttributeMap(context);
			Map updateAttributes = new HashMap();
			aspObj.setDescription(context,agentId+"_"+sourcingPlanObject.getDescription(context));
			updateAttributes.put(PlanConstants.CURRENCY,aspAttrMap.get(PlanConstants.CURRENCY));
			updateAttributes.put("Planned By",aspAttrMap.get("Planned By"));
			updateAttributes.put("Sourcing Plan Season To",aspAttrMap.get("Sourcing Plan Season To"));
			updateAttributes.put("Sourcing Plan Season From",aspAttrMap.get("Sourcing Plan Season From"));
			updateAttributes.put("Sourcing Plan Time Period",aspAttrMap.get("Sourcing Plan Time Period"));
			updateAttributes.put(PlanConstants.ORIGINATOR,aspAttrMap.get(PlanConstants.ORIGINATOR));
			// Sum of Planned Units over every period connection that planBean holds for the ids
			// passed as roots.
			updateAttributes.put("Planned Units",getHostCompanyPlannedUnits(context,aidIdList,planBean));
			updateAttributes.put(PlanConstants.YEAR,aspAttrMap.get(PlanConstants.YEAR));

			aspObj.setOwner(context,user);

			// With planning by Product Type, the collected values become a comma-separated
			// attribute, in the set's iteration order.
			if(ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingPlan.PlanBy").equals("Product Type")){
				String strAttrPlanByPT = PropertyUtil.getSchemaProperty(context, "attribute_PlannedByProductType");	
				StringBuilder planBy = new StringBuilder();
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
			// Commits once per agent plan, so earlier agent plans stay committed when a later one
			// fails.
			ContextUtil.commitTransaction(context);
		}catch(Exception e){
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw e;
		}
	}

	/**
	 * Adds up, as floats, the Planned Units on every period connection that planBean holds for
	 * each id. Ids not in the bean add nothing. Example: 100 and 50.5 give "150.5", and no values
	 * give "0.0". An empty value makes Float.parseFloat throw.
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
		// Starts at an agent row and remembers it as the row whose period values are copied. Each
		// ancestor up to Brand is then copied through createNodeAndConnectToPeriodsAndChildId,
		// which receives the previous copy's id so the new node becomes its parent. Returns the
		// Brand copy's id, or an empty string when the Brand ancestor was copied by an earlier
		// row. Without a Brand level, it returns the first id missing from the bean.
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
							// The returned id becomes the child link for the next level up. It is
							// empty when this ancestor was copied before, and then no further
							// parent links are made.
							aspCalTemplId = createNodeAndConnectToPeriodsAndChildId(context,nextParentId,levelName,aspCalTemplId,value,nodeRelMap,planRelMap,periodAndPathMap,currentAgentNodeId,planBean,allRefObjNClassMap,supplierAndcostingListForEachSourceIdMap,newIGFGNIdsAndCidsMap, productTypeVal);
						}else{
							// Agent rows are not copied; they only set the source of the period
							// values for the levels above.
							currentAgentNodeId = nextParentId;
						}
						String id = createASPStructure(context,(String) objectMap.get(new ExpressionBuilder().to(subNodeRel).from().id().toString()),planBean,aspCalTemplId,nodeRelMap,planRelMap,periodAndPathMap,currentAgentNodeId,allRefObjNClassMap,supplierAndcostingListForEachSourceIdMap,newIGFGNIdsAndCidsMap, productTypeVal);
						return id;
					}else{						
						return createNodeAndConnectToPeriodsAndChildId(context,nextParentId,levelName,aspCalTemplId,value,nodeRelMap,planRelMap,periodAndPathMap,currentAgentNodeId,planBean,allRefObjNClassMap,supplierAndcostingListForEachSourceIdMap,newIGFGNIdsAndCidsMap, productTypeVal);
					}
				}
			}
		} catch (Exception e) {
			// Aborts the transaction on any failure before rethrowing.
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		}
		return nextParentId;
	}


    /**
     * Method returns nodeId of node which is connected
     * with Sourcing Plan Attributes.
     */
    public String getRealNodeIdFromValueAndType(String attrValue,
            String attributeType,
            SourcingPlanBean bean) throws Exception
    {
        // Returns the referenced object id of the first row whose value and attribute type both
        // match, or an empty string. Product Type rows match on their attribute value.
        String id = "";
        try {
            if (!bean.isNull()) {
                MapList levelData = bean.getLevelData();
                for (int j = 0; j < levelData.size(); j++) {
                    Map nodeMap = (Map) levelData.get(j);
                    String strName = "";
                    String typeS = (String) nodeMap.get(new ExpressionBuilder()
                            .attribute(
                                    "Sourcing Plan Attribute Type")
                            .toString());
                    if (typeS.equals("Product Type"))
                        strName = (String) nodeMap
                                .get(new ExpressionBuilder()
                                        .attribute(
                                                PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE)
                                        .toString());
                    else
                        strName = (String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_ATTR_NODE_REFERENCE).to()
                                .name().toString());

                    if (attrValue.equals(strName)
                            && attributeType.equals(typeS)) {
                        id = (String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_ATTR_NODE_REFERENCE).to()
                                .id().toString());
                        return id;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return id;
    }

    /**
     * this method will return real node id for attribute node here attributeNode
     * is managed in memory
     */
    public String getRealNodeIdFromAttributeNodeId(String parentId,
            SourcingPlanBean bean) throws Exception {
        // Returns the referenced object id from the node's row, whatever its type. A missing node
        // or a null bean gives an empty string.
        String id = "";
        try {
            if (bean != null) {
                Map nodeMap = bean.getLevelIdAndMap().get(parentId);
                if (nodeMap != null) {
                    String attrType = (String) nodeMap.get(new ExpressionBuilder()
                            .attribute("Sourcing Plan Attribute Type")
                            .toString());
                        id = (String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_ATTR_NODE_REFERENCE)
                                .to()
                                .id()
                                .toString());
                        return id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return id;
    }

    /**
     * this method created Attribute Node and connect it to it's parent Node and
     * to periods If it's a new Attribute node connect it to it's related Real
     * node as well
     */
    public String createNodeAndConnectToPeriodsAndChildId(Context ctx,
            String key,
            String attributeType,
            String parentKey,
            String attributeValue,
            Map newIdMap,
            Map relMap,
            Map nodePeriodRelToRelAttrValuesMap,
            String parentRealNodeId,
            SourcingPlanBean bean,
            Map<String, Map<String, DomainObject>> objectIdToAttributeNodeMap,
            Map<String, Map<String, String>> securedObjectByTypMap,
            Map<String, List<String>> correctKeyToPeriod1,
            Set<String> productTypeValueSet) throws Exception {

        // Nodes are cached in newIdMap by source node id. A first visit creates the node and
        // connects it as parent of the copy passed in parentKey, when one is given. It also
        // connects the node to its periods and, for levels other than Product Type, to the real
        // object. A later visit only links the new child and adds the agent's values into the
        // stored totals. parentRealNodeId is the agent row whose period connections supply the
        // values. Returns the new id, or an empty string on a later visit.
        String newObjectId = "";

        // Supplier children are Supplier nodes when AddFactories is "false" in any case, and
        // Factory nodes otherwise.
        String strVPD = ARPUtil
                .getProperty(ctx, "emxSourcingAccelerator.VendorAllocation.AddFactories");

        String strNodeTypeVCP = "";
        if (strVPD.equalsIgnoreCase("false")) {
            strNodeTypeVCP = "Supplier";
        } else {
            strNodeTypeVCP = "Factory";
        }

        try {
            String relationship_AttributeSubNode = "relationship_AttributeSubNode";
            String type_AttributeNode = "type_AttributeNode";
            String policy_SourcingPlanAttribute = "policy_SourcingPlanAttribute";
            String vault_eServiceProduction = "vault_eServiceProduction";
            String attribute_SourcingPlanAttributeValue = "Sourcing Plan Attribute Value";
            String attribute_SourcingPlanAttributeType = "Sourcing Plan Attribute Type";
            Map relationshipAttributeMap = new HashMap();
            String nodePeriodRel = "relationship_NodePeriodAllocation";
            int test = 0;
            DomainObject dobj = null;
            List list = new ArrayList();
            Map attributeMap = null;
            if (newIdMap.get(key) == null) {
                // Create a node if it's new
                newObjectId = FrameworkUtil.autoName(ctx,
                                type_AttributeNode,
                                "",
                                policy_SourcingPlanAttribute,
                                vault_eServiceProduction,
                                new DomainObject().getDefaultRevision(ctx,PropertyUtil
                                .getSchemaProperty(ctx,policy_SourcingPlanAttribute)));
                dobj = new DomainObject(newObjectId);
                // Only Product Type copies carry the value as an attribute; other levels are named
                // through the reference link made below.
                if (attributeType
                        .equals("Product Type")) {
                    dobj.setAttributeValue(ctx,
                            attribute_SourcingPlanAttributeValue,
                            attributeValue);
                }
                dobj.setAttributeValue(ctx,
                        attribute_SourcingPlanAttributeType,
                        attributeType);
                // Cached by source id so other rows of the same agent reuse this node.
                newIdMap.put(key, dobj);
            } else {
                dobj = (DomainObject) newIdMap.get(key);
                test = 1;
            }

            // The sub-node link runs from this node to the node passed in parentKey, which makes
            // this node the parent.
            if (!parentKey.equals("")) {
                // connecting parent

                DomainObject parentObject = new DomainObject(parentKey);
                ConnectionHelper.connect(ctx,
                        relationship_AttributeSubNode,
                        dobj,
                        parentObject,
                        relationshipAttributeMap);
            }
            Iterator iterator30 = null;
            Set set4 = null;
            List linkedPeriodOneList = new ArrayList();
            List linkedPeriodTwoList = new ArrayList();
            // Category and product type copies take their periods from the source node's parent,
            // other levels from the source node itself.
            if (attributeType.equals("Sourcing Category")
                    || attributeType.equals("Product Type")) {
                Map correctPeriodMap = new HashMap();
                getParentIdAndItsPeriodIdAndKeyMap(ctx,
                        key,
                        correctPeriodMap,
                        bean);
                set4 = correctPeriodMap.keySet();
                iterator30 = set4.iterator();
                while (iterator30.hasNext()) {
                    String perId = (String) iterator30.next();
                    String PKey = (String) correctPeriodMap.get(perId);
                    // Periods keyed "1" (seasons) and the others go to separate lists, so each is
                    // synced with its own attribute set.
                    if (PKey.equals("1")) {
                        linkedPeriodOneList.add(perId);
                    } else {
                        linkedPeriodTwoList.add(perId);
                    }
                }
            } else {
                Map correctPeriodMap = getSeasonSeasonGroupAndKeyFromNodeId(ctx,
                        key,
                        bean);
                set4 = correctPeriodMap.keySet();
                iterator30 = set4.iterator();
                while (iterator30.hasNext()) {
                    String perId = (String) iterator30.next();
                    String perPos = (String) correctPeriodMap.get(perId);
                    if (perPos.equals("1")) {
                        linkedPeriodOneList.add(perId);
                    } else {
                        linkedPeriodTwoList.add(perId);
                    }
                }
            }
            if (test == 0) {
                for (int j = 0; j < linkedPeriodOneList.size(); j++) {
                    String nodePeriodRelid = ConnectionHelper.connect(ctx,
                            newObjectId,
                            (String) linkedPeriodOneList.get(j),
                            nodePeriodRel,
                            true,
                            false,
                            true,
                            false);
                    // The key is the period id followed by the source id; relMap and the stored
                    // value map use it on later visits.
                    String keyToSave = (String) linkedPeriodOneList.get(j) + key;
                    String realNodePeriodRelId = getConnectionIdFromNodeIdPeriodId(parentRealNodeId,
                            (String) linkedPeriodOneList.get(j),
                            bean);
                    // Without an agent connection for this period, the new connection keeps its
                    // default attributes.
                    if (realNodePeriodRelId == null
                            || realNodePeriodRelId.length() == 0
                            || nodePeriodRelid == null
                            || nodePeriodRelid.length() == 0) {
                        relMap.put(keyToSave, nodePeriodRelid);
                    } else {
                        if (attributeType
                                .equals("Sourcing Category")
                                || attributeType
                                .equals("Product Type")) {

                            // A first visit copies the agent's Planned Units and Article Number
                            // (type "1") or Mix (type "2") onto the new connection and stores the
                            // values for later summing.
                            synchAttrNodePeriodRelAttrs(ctx,
                                    realNodePeriodRelId,
                                    nodePeriodRelid,
                                    nodePeriodRelToRelAttrValuesMap,
                                    keyToSave,
                                    false,
                                    "1");
                        }
                        relMap.put(keyToSave, nodePeriodRelid);
                    }
                }
                for (int j = 0; j < linkedPeriodTwoList.size(); j++) {
                    String nodePeriodRelid = ConnectionHelper.connect(ctx,
                            newObjectId,
                            (String) linkedPeriodTwoList.get(j),
                            nodePeriodRel,
                            true,
                            false,
                            true,
                            false);
                    String keyToSave = (String) linkedPeriodTwoList.get(j) + key;
                    String realNodePeriodRelId = getConnectionIdFromNodeIdPeriodId(parentRealNodeId,
                            (String) linkedPeriodTwoList.get(j),
                            bean);
                    if (realNodePeriodRelId == null
                            || realNodePeriodRelId.length() == 0
                            || nodePeriodRelid == null
                            || nodePeriodRelid.length() == 0) {
                        relMap.put(keyToSave, nodePeriodRelid);
                    } else {
                        if (attributeType
                                .equals("Sourcing Category")
                                || attributeType
                                .equals("Product Type")) {
                            synchAttrNodePeriodRelAttrs(ctx,
                                    realNodePeriodRelId,
                                    nodePeriodRelid,
                                    nodePeriodRelToRelAttrValuesMap,
                                    keyToSave,
                                    false,
                                    "2");
                        }
                        relMap.put(keyToSave, nodePeriodRelid);
                    }
                }
                // connect real node to Attribute node
                if (!attributeType
                        .equals("Product Type")) {
                    // Copies of other levels are linked to the same real object as the source
                    // node. That object is recorded under "value:type" for
                    // connectToReferenceObject. Product Type values are only collected.
                    String nodeAttributeRel = "relationship_AttributeNodeReference";
                    String realNodeId = getRealNodeIdFromValueAndType(attributeValue,
                            attributeType,
                            bean);
                    DomainObject domainObject23 = new DomainObject(realNodeId);

                    ConnectionHelper.connect(ctx,
                            nodeAttributeRel,
                            dobj,
                            domainObject23,
                            null);
                    Map map12 = new HashMap();
                    map12.put(realNodeId, domainObject23);
                    objectIdToAttributeNodeMap.put(attributeValue + ":"
                            + attributeType, map12);
                } else {
                    productTypeValueSet.add(attributeValue);

                }
            }
            // To synch Attribute Node period rel's attributes
            else {
                // A later visit adds this agent's values for each period to the stored totals of
                // the existing connection. Example: 100 units stored and 50 from this agent set
                // the connection to 150.
                for (int j = 0; j < linkedPeriodOneList.size(); j++) {
                    String keyToSeek = (String) linkedPeriodOneList.get(j) + key;
                    String attrNodePeriodRelid = (String) relMap.get(keyToSeek);
                    String realNodePeriodRelId = getConnectionIdFromNodeIdPeriodId(parentRealNodeId,
                            (String) linkedPeriodOneList.get(j),
                            bean);
                    if (realNodePeriodRelId == null
                            || realNodePeriodRelId.length() == 0
                            || attrNodePeriodRelid == null
                            || attrNodePeriodRelid.length() == 0) {

                    } else {
                        if (attributeType
                                .equals("Sourcing Category")
                                || attributeType
                                .equals("Product Type")) {
                            synchAttrNodePeriodRelAttrs(ctx,
                                    realNodePeriodRelId,
                                    attrNodePeriodRelid,
                                    nodePeriodRelToRelAttrValuesMap,
                                    keyToSeek,
                                    true,
                                    "1");
                        }
                    }
                }
                for (int j = 0; j < linkedPeriodTwoList.size(); j++) {
                    String keyToSeek = (String) linkedPeriodTwoList.get(j) + key;
                    String attrNodePeriodRelid = (String) relMap.get(keyToSeek);
                    String realNodePeriodRelId = getConnectionIdFromNodeIdPeriodId(parentRealNodeId,
                            (String) linkedPeriodTwoList.get(j),
                            bean);
                    if (realNodePeriodRelId == null
                            || realNodePeriodRelId.length() == 0
                            || attrNodePeriodRelid == null
                            || attrNodePeriodRelid.length() == 0) {

                    } else {
                        if (attributeType
                                .equals("Sourcing Category")
                                || attributeType
                                .equals("Product Type")) {

                            synchAttrNodePeriodRelAttrs(ctx,
                                    realNodePeriodRelId,
                                    attrNodePeriodRelid,
                                    nodePeriodRelToRelAttrValuesMap,
                                    keyToSeek,
                                    true,
                                    "2");
                        }
                    }
                }
            }

            // Category and product type copies get Supplier or Factory children from the agent
            // object's capacity plans for the season periods. Each child is linked to the matching
            // capacity plan nodes. On a later visit newObjectId is empty, and the supplier step
            // still runs under the existing node.
            if (attributeType
                    .equals("Sourcing Category")
                    || attributeType
                    .equals("Product Type")) {
                boolean isCategory = false;
                if (attributeType
                        .equals("Sourcing Category")) {
                    isCategory = true;
                }

                String calenderId = getSPCalenderId(bean);
                // Agent object id, the owner of the capacity plans searched.
                String realCommonParentNodeId = getRealNodeIdFromAttributeNodeId(parentRealNodeId,
                        bean);
                StringList productPeriodOneList = new StringList();
                productPeriodOneList.add(attributeValue);
                StringList longlist = new StringList();
                longlist.addAll(linkedPeriodOneList);
                // Query arguments: the season period ids, the node's value, no scope object, the
                // plan-by level, the agent object id and the calendar id.
                Map mapSupplierList = getSupplierListForVendorAllocation(ctx,
                        longlist,
                        productPeriodOneList,
                        null,
                        isCategory ? "Sourcing Category" : "Product Type",
                        realCommonParentNodeId,
                        calenderId);
                // Keeps only the suppliers found for this node's value; none means no children are
                // created.
                mapSupplierList = (Map) mapSupplierList.get(attributeValue);
                if (mapSupplierList != null) {
                    String attrValue = "";
                    String childNodeIdForAttribute11 = "";
                    Map spaspecId = getSPSeasonIdAndTypeNameRevisionId(bean);

                    Iterator iterator3;

                    iterator3 = mapSupplierList.keySet().iterator();
                    while (iterator3.hasNext()) {
                        String objectId = (String) iterator3.next();
                        attrValue = (String) mapSupplierList.get(objectId);

                        childNodeIdForAttribute11 = createNodeAndConnectToPeriods(ctx,
                                (String) mapSupplierList.get(objectId),
                                strNodeTypeVCP,
                                newObjectId,
                                dobj,
                                objectId,
                                bean,
                                objectIdToAttributeNodeMap,
                                linkedPeriodOneList,
                                nodePeriodRelToRelAttrValuesMap,
                                key);
                        // Links the new supplier node to capacity plan nodes for this value and
                        // the season periods.
                        connectAspNodeToVCPNode(ctx,
                                attrValue,
                                childNodeIdForAttribute11,
                                attributeValue,
                                calenderId,
                                linkedPeriodOneList,
                                spaspecId);
                    }

                }

            }

        } catch (Exception e) {

            e.printStackTrace();
            throw e;
        }

        return newObjectId;
    }

    /**
     * this method do the connection of Node with periods
     */
    public String createNodeAndConnectToPeriods(Context ctx,
            String passedId,
            String supplierType,
            String parentNodeIdNew,
            DomainObject dobj,
            String supplierId,
            SourcingPlanBean bean,
            Map<String, Map<String, DomainObject>> securedObjectByTypMap,
            List<String> linkedPeriod,
            Map<String, Map<String, String>> relMap,
            String keyToSeek) {
        // Creates a node of supplierType, storing passedId as its value only for Product Type, and
        // connects it to every period in linkedPeriod. The node references the object supplierId
        // and hangs below dobj. When a map is given, the object is recorded under
        // "passedId:supplierType", replacing any earlier entry for that key.
        DomainObject dom = null;
        String nodeId = "";
        String nodePeriodRel = "relationship_NodePeriodAllocation";
        String relationship_AttributeSubNode = "relationship_AttributeSubNode";
        String type_AttributeNode = "type_AttributeNode";
        String policy_SourcingPlanAttribute = "policy_SourcingPlanAttribute";
        String vault_eServiceProduction = "vault_eServiceProduction";
        String attribute_SourcingPlanAttributeValue = "Sourcing Plan Attribute Value";
        String attribute_SourcingPlanAttributeType = "Sourcing Plan Attribute Type";
        try {
            nodeId = FrameworkUtil.autoName(ctx,
                    type_AttributeNode,
                    "",
                    policy_SourcingPlanAttribute,
                    vault_eServiceProduction,
                    new DomainObject().getDefaultRevision(ctx,PropertyUtil
                    .getSchemaProperty(ctx,policy_SourcingPlanAttribute)));
            DomainObject newNode = new DomainObject(nodeId);
            if (supplierType.equalsIgnoreCase("Product Type")) {
                newNode.setAttributeValue(ctx,
                        attribute_SourcingPlanAttributeValue,
                        passedId);
            }
            newNode.setAttributeValue(ctx,
                    attribute_SourcingPlanAttributeType,
                    supplierType);
            if (relMap != null) {
                Iterator iterator5 = linkedPeriod.iterator();
                while (iterator5.hasNext()) {
                    String pId = (String) iterator5.next();

                    // create relationship between supplier Node and period
                    ConnectionHelper.connect(ctx,
                            nodeId,
                            pId,
                            nodePeriodRel,
                            true,
                            false,
                            true,
                            false);
                }
            } else {
                Iterator iterator4 = linkedPeriod.iterator();
                while (iterator4.hasNext()) {
                    String pId = (String) iterator4.next();

                    ConnectionHelper.connect(ctx,
                            nodeId,
                            pId,
                            nodePeriodRel,
                            true,
                            false,
                            true,
                            false);
                }
            }
            // The new node references the supplier object built from the given id.
            dom = new DomainObject(supplierId);
            if (dom != null) {

                String nodeAttributeRel = "relationship_AttributeNodeReference";
                ConnectionHelper.connect(ctx, nodeAttributeRel, newNode, dom, null);

            }

            // dobj becomes the parent of the new node.
            ConnectionHelper.connect(ctx,
                    relationship_AttributeSubNode,
                    dobj,
                    newNode,
                    new HashMap());
            Map map12 = new HashMap();
            if (dom != null)
                map12.put(supplierId, dom);
            // A null map records nothing; adjustSuppliersToSC passes null.
            if (securedObjectByTypMap != null)
                securedObjectByTypMap.put(passedId + ":" + supplierType, map12);
        } catch (Exception e) {
            // Failures abort the context's transaction and are rethrown wrapped in a
            // RuntimeException, so the caller stops.
            ContextUtil.abortTransaction(ctx);
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return nodeId;
    }

    /**
     * this method return list of season group id under a particular node id
     */
    public List<String> getSeasonGroupsFromNodeId(Context ctx,
            String parentIdNew,
            SourcingPlanBean bean) {
        // Filters the node's periods to season group objects.
        List<String> listSeasongroupId = null;
        String type_SourcingPlanSeasonGroup = PropertyUtil
                .getSchemaProperty(ctx,
                        "type_SourcingPlanSeasonGroup");

        try {
            listSeasongroupId = getSeasonOrSeasonGroupFromNodeId(parentIdNew,
                    bean,
                    type_SourcingPlanSeasonGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listSeasongroupId;
    }

    /**
     * this method return list of Season  id under a particular node id
     */
    public List<String> getSeasonFromNodeId(Context ctx,
            String parentIdNew,
            SourcingPlanBean bean) {
        // Filters the node's periods to season objects. Failures inside are printed, not thrown.
        List<String> listSeason = null;
        String type_SourcingPlanSeason = PropertyUtil.getSchemaProperty(ctx,
                "type_SourcingPlanSeason");
        try {
            listSeason = getSeasonOrSeasonGroupFromNodeId(parentIdNew,
                    bean,
                    type_SourcingPlanSeason);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listSeason;
    }

    /**
     * Generalize Method for getting Period Ids list corresponding to passed nodeId,
     * keeping only periods of the passed type name
     */
    public List<String> getSeasonOrSeasonGroupFromNodeId(String parentIdNew,
            SourcingPlanBean bean,
            String filterTypeName) {

        // Pairs period ids and types by index from two selects on the same connections, keeping
        // only ids whose type equals filterTypeName. An empty bean or an unknown node gives an
        // empty list. Exceptions are printed and not rethrown.
        List<String> listOfSeason = new ArrayList<String>();

        try {
            if (!bean.isNull()) {
                Map nodeMap = bean.getLevelIdAndMap().get(parentIdNew);
                if (nodeMap != null) {
                    List levelData = null;
                    List objType = null;
                    if (nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .id().toString()) instanceof String) {
                        levelData = new ArrayList();
                        objType = new ArrayList();
                        levelData.add((String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .id()
                                .toString()));
                        objType.add((String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .type()
                                .toString()));
                    } else {
                        levelData = (List) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .id()
                                .toString());
                        objType = (List) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .type()
                                .toString());
                    }
                    String type = "";
                    for (int h = 0; h < objType.size(); h++) {
                        type = (String) objType.get(h);
                        if (type.equals(filterTypeName)) {
                            listOfSeason.add((String) levelData.get(h));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listOfSeason;
    }

    /**
     * Method to return all period ids connected to the node
     */
    public List<String> getSeasonAndSeasonGroupFromNodeId(String parentIdNew,
            SourcingPlanBean bean) {

        // For a node with several periods, the list held in the bean row is returned, not a copy.
        // A single period gives a new one-element list.
        List<String> listOfSeason = new ArrayList<String>();

        try {
            if (!bean.isNull()) {
                Map nodeMap = bean.getLevelIdAndMap().get(parentIdNew);
                if (nodeMap != null) {
                    List levelData = null;
                    if (nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .id().toString()) instanceof String) {
                        levelData = new ArrayList();
                        levelData.add((String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .id()
                                .toString()));
                    } else {
                        levelData = (List) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .id()
                                .toString());
                    }

                    return levelData;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listOfSeason;
    }

    /**
     * Method to return Opened Sourcing Plan All Period Id
     */
    public List<String> getAllSeasonAndSeasonGroupFromTree(SourcingPlanBean bean) {

        // Union of the period ids over all rows, in first-seen order, each once.
        List<String> listOfAllSeason = new ArrayList<String>();

        try {
            if (!bean.isNull()) {
                MapList nodeMapList = bean.getLevelData();

                for (int i = 0; i < nodeMapList.size(); i++) {
                    Map nodeMap = (Map) nodeMapList.get(i);
                    String id = (String) nodeMap.get("id");
                    if (nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .id().toString()) instanceof String) {
                        String seasonId = (String) nodeMap
                                .get(new ExpressionBuilder()
                                        .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                        .to()
                                        .id()
                                        .toString());
                        if (!listOfAllSeason.contains(seasonId)) {
                            listOfAllSeason.add(seasonId);
                        }
                    } else {
                        List levelData = (List) nodeMap
                                .get(new ExpressionBuilder()
                                        .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                        .to()
                                        .id()
                                        .toString());
                        for (int h = 0; h < levelData.size(); h++) {
                            String seasonId = (String) levelData.get(h);
                            if (!listOfAllSeason.contains(seasonId)) {
                                listOfAllSeason.add(seasonId);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listOfAllSeason;
    }

    /**
     * Gives key Map trickily distinguishing bet Season and Season Group
     */
    public Map<String, String> getSeasonSeasonGroupAndKeyFromTree(MapList nodeMapList) throws Exception {

        // Keys every period id found in the rows; the first classification seen wins. "1" marks
        // season objects and "2" any other period type. The schema lookup is made without a
        // context.
        Map<String, String> periodIdKeyInfoMap = new HashMap<String, String>();
        String type_SourcingPlanSeason = PropertyUtil
                .getSchemaProperty("type_SourcingPlanSeason");
        try {
            for (int i = 0; i < nodeMapList.size(); i++) {
                Map nodeMap = (Map) nodeMapList.get(i);
                String id = (String) nodeMap.get("id");
                List levelData = null;
                List objType = null;
                if (nodeMap.get(new ExpressionBuilder()
                        .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                        .id().toString()) instanceof String) {
                    levelData = new ArrayList();
                    objType = new ArrayList();
                    levelData.add((String) nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .id().toString()));
                    objType.add((String) nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .type().toString()));
                } else {
                    levelData = (List) nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .id().toString());
                    objType = (List) nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .type().toString());
                }
                String type = "";
                for (int h = 0; h < objType.size(); h++) {
                    type = (String) objType.get(h);
                    if (!periodIdKeyInfoMap.containsKey((String) levelData
                            .get(h))) {
                        if (type.equals(type_SourcingPlanSeason)) {
                            periodIdKeyInfoMap.put((String) levelData.get(h),
                                    "1");
                        } else {
                            periodIdKeyInfoMap.put((String) levelData.get(h),
                                    "2");
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;

        }
        return periodIdKeyInfoMap;

    }

    /**
     * Corresponding to Per node Id returns all connected Period Map with their key
     */
    public Map<String, String> getSeasonSeasonGroupAndKeyFromNodeId(Context ctx,
            String parentIdNew,
            SourcingPlanBean bean) throws Exception {

        // "1" marks season objects and "2" any other period type, per the node's period
        // connections in the bean. Example: season s1 and season group g1 give {s1: "1", g1: "2"}.
        // An unknown node gives an empty map.
        Map<String, String> periodIdKeyInfoMap = new HashMap<String, String>();
        String type_SourcingPlanSeason = PropertyUtil
                .getSchemaProperty(ctx,
                        "type_SourcingPlanSeason");
        try {
            if (!bean.isNull()) {
                Map nodeMap = bean.getLevelIdAndMap().get(parentIdNew);
                List levelData = null;
                List objType = null;
                if (nodeMap != null) {
                    if (nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .id().toString()) instanceof String) {
                        levelData = new ArrayList();
                        objType = new ArrayList();
                        levelData.add((String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .id()
                                .toString()));
                        objType.add((String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .type()
                                .toString()));
                    } else {
                        levelData = (List) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .id()
                                .toString());
                        objType = (List) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .type()
                                .toString());
                    }
                    String type = "";
                    for (int h = 0; h < objType.size(); h++) {
                        type = (String) objType.get(h);
                        if (type.equals(type_SourcingPlanSeason)) {
                            periodIdKeyInfoMap.put((String) levelData.get(h),
                                    "1");
                        } else {
                            periodIdKeyInfoMap.put((String) levelData.get(h),
                                    "2");
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;

        }
        return periodIdKeyInfoMap;

    }

    /**
     * Get the node period rel ids of a given node, keyed by period id
     * @param nodeId - node for which rel ids are to be obtained
     * @param spb - source plan bean
     * @return map of period id to connection id for the node
     */
    public Map<String, String> getSeasonSeasonGroupAndConnectionMapFromNodeId(String nodeId, SourcingPlanBean spb) throws Exception {
        // Pairs periods with connection ids by index. A node connected twice to the same period
        // keeps the later connection.
        Map map = new HashMap();

        try {
        	if (!spb.isNull()) {
                Map levelIdAndMap = spb.getLevelIdAndMap();
                Map nodeMap = (Map) levelIdAndMap.get(nodeId);
                
                if(nodeMap != null) {
                    if(nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()) instanceof String) {
                        map.put((String)nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()),
                                (String)nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).id().toString()));
                    }
                    else {
                        List periodIdList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString());
                        List connectionIdList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).id().toString());
                        for(int i=0;i<periodIdList.size();i++) {
                            map.put((String)periodIdList.get(i),(String) connectionIdList.get(i));
                        }
                    }
                }
               
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return map;
    }

    
    
    /**
     * Get agent sourcing plan attribute rel id for a given node and period
     * @param nodeId - node for which rel id is to be obtained
     * @param periodId - period for which rel id is to be obtained
     * @param spb - source plan bean
     * @return connection id of a node and period
     */
    public String getConnectionIdFromNodeIdPeriodId(String nodeId, String periodId, SourcingPlanBean spb) throws Exception {
        // Returns an empty string when the node or the period is not found.
        String connectionId = "";

        try {
        	if (!spb.isNull()) {
                Map levelIdAndMap = spb.getLevelIdAndMap();
                Map nodeMap = (Map) levelIdAndMap.get(nodeId);
                
                if(nodeMap != null) {
                    if(nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()) instanceof String) {
                        if(((String)nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString())).equals(periodId)) {
                            connectionId = (String)nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).id().toString());
                        }
                    }
                    else {
                        List periodIdList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString());
                        List connectionIdList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).id().toString());
                        for(int i=0;i<periodIdList.size();i++) {
                            if(((String)periodIdList.get(i)).equals(periodId)) {
                                return (String)connectionIdList.get(i);
                            }
                        }
                    }
                }
               
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return connectionId;
    }

    /**
     * Get attribute value on the node period rel for a given node and period
     * @param nodeId - node for which attribute value is to be obtained
     * @param periodId - period for which attribute value is to be obtained
     * @param attribute - attribute for which value is to be obtained
     * @param spb - source plan bean
     * @return value of attribute on rel for a node and period
     */
    public String getAttributeValueFromNodeIdPeriodId(String nodeId, String periodId, String attribute, SourcingPlanBean spb) throws Exception {
        // Only the attributes selected in getSPData are in the row: Planned Units, Article Number
        // and Mix. Returns an empty string when the node or the period is missing.
        String value = "";

        try {
            if (!spb.isNull()) {
                Map levelIdAndMap = spb.getLevelIdAndMap();
                Map nodeMap = (Map) levelIdAndMap.get(nodeId);
                
                if(nodeMap != null) {
                    if(nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()) instanceof String) {
                        if(((String)nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString())).equals(periodId)) {
                            value = (String) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute(attribute).toString());
                        }
                    }
                    else {
                        List periodIdList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString());
                        List plannedUnitsList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute(attribute).toString());
                        for(int i=0;i<periodIdList.size();i++) {
                            if(((String)periodIdList.get(i)).equals(periodId)) {
                                return (String)plannedUnitsList.get(i);
                            }
                        }
                    }
                }
              
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return value;
    }

    
    /**
     * Get Planned Units, Article Number and Mix on the node period rels of a node for the selected periods
     * @param context - context for running
     * @param nodeId - node for which attribute values are to be obtained
     * @param periodIdsSelected - periods for which attribute values are to be obtained
     * @param spb - source plan bean
     * @return map of period id to its attribute values
     */
    public Map<String, Map<String,String>> getAllAttributeValueFromNodeIdAndPeriodIdList(Context context, String nodeId, List<String>  periodIdsSelected, SourcingPlanBean spb) throws Exception {
        // Builds a map from period id to {Planned Units, Article Number, Mix} for the chosen
        // periods only. Periods not linked to the node are absent.
        Map<String, Map<String,String>> periodIdValMap = new HashMap<String, Map<String,String>>();

        try {
            if (!spb.isNull()) {
                Map levelIdAndMap = spb.getLevelIdAndMap();
                Map nodeMap = (Map) levelIdAndMap.get(nodeId);
                
                if(nodeMap != null) {
                    if(nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()) instanceof String) {
                        String periodId = (String) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString());
                        if(periodIdsSelected.contains(periodId)) {
                            Map attributeVal = new HashMap<>();
                            attributeVal.put("Planned Units", (String) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                    .attribute("Planned Units").toString()));
                            
                            String articleNumber= (String) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                    .attribute(ARTICLE_NUMBER).toString());
                            attributeVal.put(ARTICLE_NUMBER,articleNumber);
                            
                            String mix= (String)nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                        .attribute(MIX).toString());
                            attributeVal.put(MIX, mix);
                            periodIdValMap.put(periodId, attributeVal);
                        }
                    }
                    else {
                        List periodIdList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString());
                        List plannedUnitsList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .attribute("Planned Units").toString());
                        List articleNumberList= (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute(ARTICLE_NUMBER).toString());
                        List mixList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute(MIX).toString());
                        
                        for(int i=0;i<periodIdList.size();i++) {
                            String periodId = (String)periodIdList.get(i);
                            if(periodIdsSelected.contains(periodId)) {
                                
                                Map attributeVal = new HashMap<>();
                                attributeVal.put("Planned Units", (String) plannedUnitsList.get(i));
                                
                                String articleNumber= (String)articleNumberList.get(i);
                                attributeVal.put(ARTICLE_NUMBER,articleNumber);
                                
                                String mix= (String)mixList.get(i);
                                attributeVal.put(MIX, mix);
                                periodIdValMap.put(periodId, attributeVal);
                            }                            
                        }
                    }
                }
              
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return periodIdValMap;
    }

    
    /**
     *  Get all selected periods under the sourcing plan
     * @param sourcingPlanObj - sourcing plan object
     * @return list of periods on SP
     */
    public List<String> getPeriodsFromSP(DomainObject sourcingPlanObj) throws Exception {
        // Uses RunningState's context and returns the ids of period objects one level away.
        List<String> periods = new ArrayList();

        try {
            StringList objSelects = new StringList();
            objSelects.add("id");
            objSelects.add("name");
            MapList mlConnectedPeriod = sourcingPlanObj.getRelatedObjects(
                    RunningState.getContext(),
                    PlanConstants.RELATIONSHIP_SRC_PLAN_PERIOD,
                    PlanConsts.TYPE_SOURCING_PLAN_PERIOD,
                    objSelects,
                    null,
                    false,
                    true,
                    (short) 1,
                    null,
                    null, 0);

            for (int i = 0; i < mlConnectedPeriod.size(); i++) {
                Map relMap = (Map) mlConnectedPeriod.get(i);
                periods.add((String) relMap.get("id"));
            }
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return periods;
    }

    
    /**
     * Synch Planned Units and Article Number, or Mix, From Node Order Rel To Node Period Rel
     * @param context - context for running
     * @param nodeOrderId - node order relationship id
     * @param nodePeriodId - node period relationship id
     * @param nodeAttrMap - parent node node period rel ids
     * @param parentNodeId - node id of parent node
     * @param isFirstPeriod - to identify if it is first time period
     * @param attributeToSetType - to identify whether Article Number to be set or Mix
     */
    public void synchAttrNodePeriodRelAttrs(Context context, String nodeOrderId, String nodePeriodId, Map<String, Map> nodeAttrMap, String parentNodeId, boolean isFirstPeriod, String attributeToSetType) throws Exception
    {
        // As called from createNodeAndConnectToPeriodsAndChildId, nodeOrderId is the agent row's
        // period connection and nodePeriodId the copy's. parentNodeId is the period-plus-node key,
        // and isFirstPeriod is true on later visits. The false case overwrites the copy's values
        // and stores its full attribute map under the key. The true case adds the agent's values
        // to that stored map and writes the whole map back. Example: 100 units and 5 articles
        // stored, plus 40 and 2, give 140 and 7.
        try{
            DomainRelationship nodeOrderRel = new DomainRelationship(nodeOrderId);
            DomainRelationship nodePeriodRel = new DomainRelationship(nodePeriodId);
            
            Map nodeOrderAttrMap = nodeOrderRel.getAttributeMap(context, true);
            Map nodePeriodAttrMap = nodePeriodRel.getAttributeMap(context, true);
            if(isFirstPeriod){
    
                Map nodeAttrValues = nodeAttrMap.get(parentNodeId);
                if(nodeAttrValues != null) {
                    if(attributeToSetType.equals("1")) {
                        // Empty or non-numeric values throw NumberFormatException.
                        nodeAttrValues.put("Planned Units", String.valueOf(Integer.parseInt((String)nodeAttrValues.get("Planned Units")) + Integer.parseInt((String)nodeOrderAttrMap.get("Planned Units"))));
                        int existingArticleNumber =  Integer.parseInt((String)nodeAttrValues.get(ARTICLE_NUMBER)); 
                        int selectedArticleNumber =  Integer.parseInt((String)nodeOrderAttrMap.get(ARTICLE_NUMBER));
                        nodeAttrValues.put(ARTICLE_NUMBER , String.valueOf(existingArticleNumber + selectedArticleNumber) );
                    }
                    else {
                       float existingMixValue = Float.parseFloat((String)nodeAttrValues.get(MIX));
                       float mixValueToAdd = Float.parseFloat((String)nodeOrderAttrMap.get(MIX));
                       nodeAttrValues.put(MIX, String.valueOf(existingMixValue +  mixValueToAdd));
                    }
                    nodePeriodRel.setAttributeValues(context, nodeAttrValues);
                }
                else {
                    if(attributeToSetType.equals("1")) {
                        nodePeriodAttrMap.put("Planned Units", (String)nodeOrderAttrMap.get("Planned Units"));
                        
                        String articleNumber = (String)nodeOrderAttrMap.get(ARTICLE_NUMBER);
    
                        nodePeriodAttrMap.put(ARTICLE_NUMBER, articleNumber);
                    }
                    else {
                        String mixValue = (String)nodeOrderAttrMap.get(MIX);
                        nodePeriodAttrMap.put(MIX, mixValue);
                    }
                    nodePeriodRel.setAttributeValues(context, nodePeriodAttrMap);
                    //Adding values to map for current node
                    nodeAttrMap.put(parentNodeId, nodePeriodAttrMap);
                }
            }
            else{
                //if it is not first period, copy the values without adding to existing ones
                if(attributeToSetType.equals("1")) {
                    nodePeriodAttrMap.put("Planned Units", (String)nodeOrderAttrMap.get("Planned Units"));
                    
                    String articleNumber = (String)nodeOrderAttrMap.get(ARTICLE_NUMBER);
                    
                    nodePeriodAttrMap.put(ARTICLE_NUMBER, articleNumber);
                }
                else {
                    nodePeriodAttrMap.put(MIX, nodeOrderAttrMap.get(MIX));
                }
                nodePeriodRel.setAttributeValues(context, nodePeriodAttrMap);
                
                //Adding attribute values in map for current node
                nodeAttrMap.put(parentNodeId, nodePeriodAttrMap);
            }
            
        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }
        
    }

    
    /**
     * Sums the node's Planned Units over the given periods, then gives plannedUnits as a
     * percentage of that sum, rounded to two places. Example: 25 of 200 gives "12.5".
     */
    public String getPercentage(String plannedUnits, String nodeId, List<String> periodsFrmSrcPlan, SourcingPlanBean spb) throws Exception {
        String percentage = "";
        try {
            float totalPlannedUnits = 0;
            for(String period: periodsFrmSrcPlan) {
                String plannedUnitSum = getAttributeValueFromNodeIdPeriodId(nodeId, period, "Planned Units", spb);
                totalPlannedUnits += Float.parseFloat(plannedUnitSum);            
            }
            percentage = String.valueOf(Round((Float.parseFloat(plannedUnits) * 100) / totalPlannedUnits,2));
            
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return percentage;
    }

    /**
     * Reads each period connection's Planned Units from the database, not the bean, then writes
     * each connection's share of the total into Mix, rounded to two places. Example: 30 and 70
     * give Mix 30.0 and 70.0. Periods with no connection are skipped.
     */
    public void setPercentage(Context context, String nodeId, List<String> allSelectedPeriods, SourcingPlanBean spb) throws Exception {
        Map relIdPlannedUnitsMap = new HashMap();
        try {
            float totalPlannedUnits = 0;
            for(String period: allSelectedPeriods) {
                String relId = getConnectionIdFromNodeIdPeriodId(nodeId, period, spb);
                if(!relId.equals("")) {
                    DomainRelationship connectionRel = new DomainRelationship(relId);
                    Map attributeMap = connectionRel.getAttributeMap(context, true);
                    // An empty Planned Units value throws NumberFormatException.
                    totalPlannedUnits += Float.parseFloat((String)attributeMap.get("Planned Units"));
                    relIdPlannedUnitsMap.put(connectionRel, attributeMap.get("Planned Units"));
                }
            }

            Set connections = relIdPlannedUnitsMap.keySet();
            Iterator itrConnections = connections.iterator();
            while(itrConnections.hasNext()){
                DomainRelationship relObj = (DomainRelationship) itrConnections.next();
                
                float percentage = 0; 
                String plannedUnits = (String) relIdPlannedUnitsMap.get(relObj);
                percentage = (Float.parseFloat(plannedUnits) * 100 / totalPlannedUnits);
                String percentageVal = String.valueOf(Round(percentage, 2));
                relObj.setAttributeValue(context, MIX, percentageVal);
            } 
            
            
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }        
    }
    
    /**
     * Scales by 10 to the power Rpl, rounds half up to an int with Math.round, and scales back.
     * Example: 33.3333 with 2 gives 33.33. Scaled values beyond the int range clamp to
     * Integer.MIN_VALUE or MAX_VALUE.
     */
    public float Round(float Rval, int Rpl) { 
        float p = (float)Math.pow(10,Rpl);
        Rval = Rval*p;
        
        float tmp = Math.round(Rval);
        return tmp/p; 
    } 

    /**
     * Moves every agent plan of the stored sourcing plan that is in Allocated to Supplier or
     * Active to Review; plans in other states stay as they are. State names come from the agent
     * plan policy's symbolic names. The sourcing plan's last-modified update runs first.
     */
    public void demoteConnectedVendorAllocationToReviewState() throws Exception
    {
        try {
            Context context = RunningState.getContext();

            String strStateAllocatedToSupplier = FrameworkUtil.lookupStateName(context, PropertyUtil.getSchemaProperty(context, "policy_AgentSourcingPlan"), "state_AllocatedtoSupplier");
            String strStateActive = FrameworkUtil.lookupStateName(context, PropertyUtil.getSchemaProperty(context, "policy_AgentSourcingPlan"), "state_Active");
            String strStateReview = FrameworkUtil.lookupStateName(context, PropertyUtil.getSchemaProperty(context, "policy_AgentSourcingPlan"), "state_Review");
            srcPlan = new SourcingPlan(sourcingPlanOID);
            srcPlan.updateLastModified();
            Long peruid = Long.valueOf(System.currentTimeMillis());
            Map aspOfSPWithCurrentState= getASPOfSPWithCurrentState(context, new DomainObject(sourcingPlanOID));
            Set aspOIDSet = aspOfSPWithCurrentState.keySet();
            for(Iterator it = aspOIDSet.iterator();it.hasNext();) {
                String aspOID = (String)it.next();
                DomainObject aspObj = new DomainObject(aspOID);
                String aspCurrentState = (String)aspOfSPWithCurrentState.get(aspOID);
                // Only these two states are moved.
                if(aspCurrentState.equals(strStateAllocatedToSupplier) || aspCurrentState.equals(strStateActive)) {
                    aspObj.setState(context, strStateReview);
                }
                
            }
            
            peruid = Long.valueOf(System.currentTimeMillis());
        }
        catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Maps agent plan id to current state for plans connected by the plan relationship in either
     * direction, one level deep.
     */
    public Map getASPOfSPWithCurrentState(Context context, DomainObject requestScopeObject) throws Exception
    {
        Map aspOfSPWithCurrentState = new HashMap();
        try {
            
            StringList slObjSel = new StringList();
            slObjSel.add("id");
            slObjSel.add("current");
            String currSelType = PlanConstants.TYPE_AGENT_SOURCING_PLAN;

            MapList objRelsMapList = requestScopeObject.getRelatedObjects(
                context,                       // context
                PlanConsts.REL_SRC_PLAN,           // relationship pattern 
                currSelType,                   // object pattern
                slObjSel,                    // object selects
                null,                          // relationship selects
                true,                         // to direction
                true,                        // from direction
                (short) 1,                     // recursion level
                null,                          // object where clause 
                null,0);                          // relationship where clause
            if(objRelsMapList != null) {
                for(int i=0; i< objRelsMapList.size(); i++) {
                    Map map = (Map)objRelsMapList.get(i);
                    aspOfSPWithCurrentState.put((String)map.get("id"), (String)map.get("current"));
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            throw e;
        }
        return aspOfSPWithCurrentState;
    }
    
    /**
     * Maps each reference object id to the set of node ids pointing at it.
     */
    public Map<String, Set<String>> getReferenceObjIdNodeIdSetMap(SourcingPlanBean spb) throws Exception  {
        Map referenceObjIdNodeIdSetMap = new HashMap();
        try {
            if (!spb.isNull()) {
                MapList levelDataAsMapList = spb.getLevelData();
                for(int i=0;i<levelDataAsMapList.size();i++) {
                    
                    Map levelData = (Map) levelDataAsMapList.get(i);
                    String referenceObjId = (String) levelData.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().id().toString());
                    String nodeId = (String) levelData.get("id");
                    if(referenceObjIdNodeIdSetMap.get(referenceObjId) != null) {
                        Set referenceObjIdSet = (Set) referenceObjIdNodeIdSetMap.get(referenceObjId);
                        referenceObjIdSet.add(nodeId);
                    }
                    else {
                        Set referenceObjIdSet = new HashSet();
                        referenceObjIdSet.add(nodeId);
                        referenceObjIdNodeIdSetMap.put(referenceObjId, referenceObjIdSet);
                    }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return referenceObjIdNodeIdSetMap;
    }

    /**
     * False only when the first set containing nodeId holds another node too; a node in no set
     * gives true. Example: {r1: [n1, n2]} with n1 gives false.
     */
    public boolean isReferenceObjToRemove(Map<String, Set<String>> referenceObjIdNodeIdSetMap, String nodeId) throws Exception  {
        boolean isReferenceObjToRemove = true;
        try {
            Set keyset = referenceObjIdNodeIdSetMap.keySet();
            for(Iterator it = keyset.iterator();it.hasNext();) {
                String refIdKey = (String)it.next();
                Set valSet = referenceObjIdNodeIdSetMap.get(refIdKey);
                if(valSet.contains(nodeId)) {
                    if(valSet.size() > 1) {
                        isReferenceObjToRemove = false;
                    }
                    break;
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return isReferenceObjToRemove;
    }
    
    
    /**
     * Reference object id of the first set containing nodeId, or an empty string.
     */
    public String getRefIdFromNodeId (Map<String, Set<String>> referenceObjIdNodeIdSetMap, String nodeId) throws Exception  {
        String refId = "";
        try {
            Set keyset = referenceObjIdNodeIdSetMap.keySet();
            for(Iterator it = keyset.iterator();it.hasNext();) {
                String refIdKey = (String)it.next();
                Set valSet = referenceObjIdNodeIdSetMap.get(refIdKey);
                if(valSet.contains(nodeId)) {
                    refId = refIdKey;
                    break;
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return refId;
    }

    
    /**
     * Passes its arguments unchanged to GetSRCPlanActiveFGFactory. In the calls here they are
     * periods, plan-by values, a scope object, the plan-by type, the agent object id and the
     * calendar id. The reply gives names with ids and, per value, a list of names, which become
     * value to {id: name}. AddFactories "false" in any case reads the supplier lists, and
     * otherwise the factory lists. Two entries with the same name share the later id.
     */
    public Map<String,Map<String,String>> getSupplierListForVendorAllocation(Context context, StringList sourcingPlanPeriodSelect,
            StringList sourcingPlanPeriodRel, DomainObject requestScopeObject, String sourcingPlanToVCP, String sourcingPlanPeriodVCPRel,
            String connectedVCP) throws Exception  {
        Map<String,Map<String,String>> scptIdIdNameMap = new HashMap();
        Map nameIdIdMap = new HashMap();
        Map supplierAndScptMap = new HashMap();
        try {
            HashMap scptAndSupplierDataMap = GetSRCPlanActiveFGFactory.getRelatedFactorySupplierFromVCP(context, sourcingPlanPeriodSelect, sourcingPlanPeriodRel, requestScopeObject, 
                    sourcingPlanToVCP, sourcingPlanPeriodVCPRel, connectedVCP);
          
                    if(ARPUtil.getProperty(RunningState.getContext(), "emxSourcingAccelerator.VendorAllocation.AddFactories").equalsIgnoreCase("false")) {
                        StringList supplierNameList = (StringList) scptAndSupplierDataMap.get("supplierNameList");
                        StringList supplierIdList = (StringList) scptAndSupplierDataMap.get("supplierIdList");
                        for(int i=0;i<supplierNameList.size();i++) {
                            nameIdIdMap.put((String)supplierNameList.get(i),(String)supplierIdList.get(i));
                        }
                        
                        Map scptAndDataMap = (Map) scptAndSupplierDataMap.get("scptAndSupplierDataMap");
                        Set keyset = scptAndDataMap.keySet();
                        for(Iterator it=keyset.iterator();it.hasNext();) {
                            String scptKey = (String)it.next();
                            Map scptIdNameMap = new HashMap();
                            List scptList = (List) scptAndDataMap.get(scptKey);
                            for(int ii=0;ii<scptList.size();ii++) {
                                scptIdNameMap.put((String)nameIdIdMap.get(scptList.get(ii)),(String)scptList.get(ii));
                            }
                            scptIdIdNameMap.put(scptKey, scptIdNameMap);
                        }
                    } else {
                        StringList supplierNameList = (StringList) scptAndSupplierDataMap.get("factoryNameList");
                        StringList supplierIdList = (StringList) scptAndSupplierDataMap.get("factoryIdList");
                        for(int i=0;i<supplierNameList.size();i++) {
                            nameIdIdMap.put((String)supplierNameList.get(i),(String)supplierIdList.get(i));
                        }
                        
                        Map scptAndDataMap = (Map) scptAndSupplierDataMap.get("scptAndFactoryDataMap");
                        Set keyset = scptAndDataMap.keySet();
                        for(Iterator it=keyset.iterator();it.hasNext();) {
                            String scptKey = (String)it.next();
                            Map scptIdNameMap = new HashMap();
                            List scptList = (List) scptAndDataMap.get(scptKey);
                            for(int ii=0;ii<scptList.size();ii++) {
                                scptIdNameMap.put((String)nameIdIdMap.get(scptList.get(ii)),(String)scptList.get(ii));
                            }
                            scptIdIdNameMap.put(scptKey, scptIdNameMap);
                        }
                    }
            
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return scptIdIdNameMap;
    }
    
    /**
     * Id of the first Balance row, or an empty string.
     */
    public String getAspMainBalanceId(SourcingPlanBean spb) throws Exception  {
        String idVal = "";
        try {
            MapList levelDataAsMapList = spb.getLevelData();
            for(int i=0;i<levelDataAsMapList.size();i++) {
                
                Map levelData = (Map) levelDataAsMapList.get(i);
                String spAttrAttrType = (String) levelData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                if(spAttrAttrType.equals("Balance")) {
                    String nodeId = (String) levelData.get("id");
                    idVal = nodeId;
                    break;
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return idVal;
    }
    
    
    /**
     * Id of the first Total row, or an empty string.
     */
    public String getAspMainTotalId(SourcingPlanBean spb) throws Exception  {
        String idVal = "";
        try {
            MapList levelDataAsMapList = spb.getLevelData();
            for(int i=0;i<levelDataAsMapList.size();i++) {
                
                Map levelData = (Map) levelDataAsMapList.get(i);
                String spAttrAttrType = (String) levelData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                if(spAttrAttrType.equals("Total")) {
                    String nodeId = (String) levelData.get("id");
                    idVal = nodeId;
                    break;
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return idVal;
    }


    protected void validate() {
    }

    /**
     * Wraps a single String in a new StringList; anything else is cast, so null stays null.
     */
    private static StringList getStringList(Object result) {
        StringList list = null;

        if(result instanceof String) {           
            list = new StringList();
            list.add((String)result);
        }
        else {
            list = (StringList) result;
        }

        return list;
    }
	
	/**
	 * Queries the vendor capacity plans of the given agent, calendar template and periods.
	 */
	public static void getRelatedFactorySupplierFromVCP(Context context, StringList factoryNameList, StringList selectedPeriodBy,
			 DomainObject rootAgent, String planBy, String selectedAgentId, String selectedOrderId)
	{
		// Only the first entry of selectedPeriodBy is used, as a value filter inside the selects.
		// It is a Product Type value when planBy is Product Type in any case, and a sourcing
		// category name otherwise. factoryNameList supplies the period ids for an OR filter.
		// Example: ids a and b give (from[period].to.id ~~ "a" || from[period].to.id ~~ "b").
		// Exceptions are printed and not rethrown.
		try {			
			String REL_SRC_PLAN_AGENT = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanAgent");
			String REL_SRC_PLAN_CALENDAR_TEMPLATE = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanCalendarTemplate");
			String REL_SRC_PLAN_PERIOD = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanPeriod");
			String REL_ATTRIBUTE_SUBNODE = PropertyUtil.getSchemaProperty(context,"relationship_AttributeSubNode");
			String REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE = PropertyUtil.getSchemaProperty(context,"relationship_AttributeNodeReference");
			String REL_SRC_PLAN_SOURCING_CATEGORY = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanSourcingCategory");
			String REL_SRC_PLAN_SUPPLIER = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanSupplier");
			String TYPE_VENDOR_CAPACITY_PLAN = PropertyUtil.getSchemaProperty(context,"type_VendorCapacityPlan");
			String ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE = PropertyUtil.getSchemaProperty(context,"attribute_SourcingPlanAttributeValue");
			String select_From_To_PrimaryListName = "";
			String select_From_To_PrimaryListId = "";
			String select_From_To_SecondaryListName = "";
			String select_From_To_SecondaryListId = "";
			String Select_SourcingCategory = "Sourcing Category";
			String Select_ProductType = "Product Type";
			if(planBy.equalsIgnoreCase(Select_ProductType))
			{
			    // Product Type selects filter the sub-node chain by attribute value; the others
			    // filter by the linked category's name.
			    select_From_To_PrimaryListName = "from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE+"].to.attribute["+ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE+"] ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name";
			    select_From_To_PrimaryListId = "from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE+"].to.attribute["+ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE+"] ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.id";
			    select_From_To_SecondaryListName = "from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.attribute["+ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE+"] ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name";
			    select_From_To_SecondaryListId = "from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.attribute["+ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE+"] ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.id";
			}
			else
			{
				select_From_To_PrimaryListName = "from["+REL_SRC_PLAN_SOURCING_CATEGORY+"|to.name ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.name";
				select_From_To_PrimaryListId = "from["+REL_SRC_PLAN_SOURCING_CATEGORY+"|to.name ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.id";
				select_From_To_SecondaryListName = "from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name";
				select_From_To_SecondaryListId = "from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name ~~ '"+selectedPeriodBy.get(0).toString()+"'].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.id";
			}
			StringList stringList_ObjectSelect=null;
			stringList_ObjectSelect= new StringList();
			stringList_ObjectSelect.add(select_From_To_PrimaryListName);
			stringList_ObjectSelect.add(select_From_To_PrimaryListId);
			stringList_ObjectSelect.add(select_From_To_SecondaryListName);
			stringList_ObjectSelect.add(select_From_To_SecondaryListId);
			stringList_ObjectSelect.add("from["+REL_SRC_PLAN_SUPPLIER+"].to.id");
			stringList_ObjectSelect.add("from["+REL_SRC_PLAN_SUPPLIER+"].to.name");
			StringBuilder whereCondition = new StringBuilder();
			// Capacity plans must belong to the agent and the calendar template, and be linked to
			// at least one listed period.
			whereCondition.append("from["+REL_SRC_PLAN_AGENT+"].to.id ~~ \"").append(selectedAgentId).append("\"");
			whereCondition.append(" && ");
			whereCondition.append("from["+REL_SRC_PLAN_CALENDAR_TEMPLATE+"].to.id ~~ \"").append(selectedOrderId).append("\"");
			StringBuilder oredCondition = new StringBuilder();
			oredCondition.append("(");
			for (int i=0;i < factoryNameList.size();i++)
			{
				// Each listed id is quoted as given and joined with OR.
				oredCondition.append("from["+REL_SRC_PLAN_PERIOD+"].to.id ~~ \"").append((Object) factoryNameList.get(i)).append("\"");
				if(i!= factoryNameList.size()-1)
					oredCondition.append(" || ");
			}
			oredCondition.append(")");
			whereCondition.append(" && ");
			whereCondition.append(oredCondition.toString());
			
			boolean expandLevel = true;	
			
			MapList vcpList = DomainObject.findObjects(context,
					TYPE_VENDOR_CAPACITY_PLAN, 
					"*", 
					"*", 
					"*", 
					context.getVault().toString(), 
					whereCondition.toString(), 
					expandLevel, 
					stringList_ObjectSelect);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * returns list of suppliers having capacity plans
	 * matching the selected calendar and seasons
	 * 
	 * @param context
	 * @param selectedSeasons
	 * @param calendarID
	 * @param agentId
	 * @return
	 * @throws Exception
	 */
	public List<String> getAutoSuppliers(Context context, List<String> selectedSeasons,
			String calendarID, String agentId) throws Exception
	{
		// Tries the seasons in order. For each, it adds the supplier name of the first capacity
		// plan on the calendar whose first period id equals that season. At the first season with
		// no such plan, the list found so far is returned. Example: seasons s1, s2, s3 with no
		// plan for s2 return only s1's supplier. The same supplier can appear more than once.
		String directory = null;		
		List<String> autoSuppliers = new ArrayList<String>();
		
        String TYPE_SEASON=PropertyUtil.getSchemaProperty(context,"type_SourcingPlanSeason");        
        String REL_SRC_PLAN_PERIOD=PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanPeriod");
        String SUBSIDIARY=PropertyUtil.getSchemaProperty(context,"relationship_Subsidiary");
        String REL_SRC_PLAN_CALENDAR_TEMPLATE = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanCalendarTemplate");
        String REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanCalendarTemplatePeriod");
        String REL_ATTRIBUTE_SUBNODE = PropertyUtil.getSchemaProperty(context,"relationship_AttributeSubNode");
        String REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE = PropertyUtil.getSchemaProperty(context,"relationship_AttributeNodeReference");
         
        String select_From_Production_SeasonListId = "from["+REL_SRC_PLAN_PERIOD+"|to.type ~~ '"+TYPE_SEASON+"'].to.id";
        String select_From_Production_PeriodListId = "from["+REL_SRC_PLAN_PERIOD+"].to.id";
        
        String select_From_Production_SupplierListName = "from["+PlanConsts.REL_SRC_PLAN_SUPPLIER+"].to.name";
        String select_From_Production_SupplierListSubsidary = "from["+PlanConsts.REL_SRC_PLAN_SUPPLIER+"].to.from["+SUBSIDIARY+"].to.name";
        
      try
        {
    	  	// Capacity plans are found by calendar template id in the named vault.
    	  	StringBuffer whereClause2  = new StringBuffer();
			whereClause2.append("from[");
			whereClause2.append(PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE);
			whereClause2.append("].to.id == '");
			whereClause2.append(calendarID);
			whereClause2.append("'");
           
           StringList relSelect = new StringList(1);
           relSelect.add(select_From_Production_SeasonListId);
           relSelect.add(select_From_Production_SupplierListName);
           
           MapList vcpList = DomainObject.findObjects(context,PlanConsts.TYPE_VENDOR_CAPACITY_PLAN, 
                              "eService Production" , 
                              whereClause2.toString(), 
                              relSelect);
           
           //Iterate selected seasons
           for( String sSeason : selectedSeasons ) {
                   boolean match = false;
                   // Take the supplier of the first capacity plan of this season
                   for(int i = 0; i < vcpList.size(); i++){
                           Map vCPMap = (Map) vcpList.get(i);
                           
                           String seasonId = "";
                           // The filtered season select is returned under the unfiltered key
                           Object sObjSeasonId = vCPMap.get(select_From_Production_PeriodListId);
                           if(null != sObjSeasonId)
                           {
                               if (sObjSeasonId instanceof String)
                               {
                                   seasonId = (String)vCPMap.get(select_From_Production_PeriodListId);
                               }
                               else
                               {
                                   seasonId = (String)((StringList)vCPMap.get(select_From_Production_PeriodListId)).get(0);
                               }
                           }
                           
                           if(seasonId.equals(sSeason)) {
                                   match = true;
                                   String supplierName = (String) vCPMap.get(select_From_Production_SupplierListName);
                                    autoSuppliers.add(supplierName);
                                  break; 
                             }
                   }
                   // A season without a plan ends the search and returns what was found before it.
                   if(match == true)
                       continue;
                   else
                   {
                           vcpList.clear();
                           return autoSuppliers;
                   }
           }
      }
      catch(Exception e2)
      { 
        e2.printStackTrace();
        throw e2;
      }
      
       return autoSuppliers;
    }

	
	/**
	 * Method Name : connectAspNodeToVCPNode
	 * @param context
	 * @param supplierName
	 * @param aspNodeId
	 * @param attributeValue
	 * @param calendarId
	 * @param factoryList
	 * @param seasonCalendarPeriods
	 * @throws Exception
	 */
	public void connectAspNodeToVCPNode(Context context, String supplierName, String aspNodeId, String attributeValue,
			String calendarId, List<String> factoryList, Map<String, String> seasonCalendarPeriods) throws Exception {
		// AddFactories "false" in any case links by supplier; any other value links through
		// supplier subsidiaries and subcontractors.
		try{
			String AddFactories =  ARPUtil.getProperty(RunningState.getContext(), "emxSourcingAccelerator.VendorAllocation.AddFactories");
			String VCPs = "";
			if(AddFactories.equalsIgnoreCase("false"))
				  connectSupToCapacityPlanSc(context, supplierName, aspNodeId, attributeValue, calendarId, factoryList, seasonCalendarPeriods);
			else 
				connectFactOfAspToFactOfActiveVCP(context, supplierName, aspNodeId, attributeValue, calendarId, factoryList, seasonCalendarPeriods);
		}
       catch(Exception e2)
       { 
             e2.printStackTrace();
             throw e2;
       } 
}
	
	/**
	 * Method Name : connectSupToCapacityPlanSc
	 * @param context
	 * @param supplierName
	 * @param aspNodeId
	 * @param attributeValue
	 * @param calendarId
	 * @param factoryList
	 * @param seasonCalendarPeriods
	 * @throws Exception
	 */
	public void connectSupToCapacityPlanSc(Context context, String supplierName, String aspNodeId,
			String attributeValue, String calendarId, List<String> factoryList, Map<String, String> seasonCalendarPeriods) throws Exception {
		
        //Defining a map
        Map<String, String> VCPIdFactoryId = new HashMap<String, String>(); // VCPId and Factory Id map.
        // Finds active capacity plans up to two levels from the calendar template whose supplier
        // has the given name. When AddFactories is not exactly "false", the supplier's subsidiary
        // name is matched instead. factoryList holds period ids in the calls here. For each plan
        // whose first period is listed, grandchild nodes whose value equals attributeValue are
        // linked from aspNodeId. The link carries that period's "type:name:revision" as season
        // period key.
        Map  connectionAttributesMap = null;
		try{
			String ATTRIBUTE_SEASON_PERIOD_KEY = PropertyUtil.getSchemaProperty(context,"attribute_SeasonPeriodKey");
			String ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE = PropertyUtil.getSchemaProperty(context,"attribute_SourcingPlanAttributeValue");
			String TYPE_VENDOR_CAPACITY_PLAN = PropertyUtil.getSchemaProperty(context,"type_VendorCapacityPlan");
			String REL_SRC_PLAN_CALENDAR_TEMPLATE = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanCalendarTemplate");
			String REL_SRC_PLAN_PERIOD = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanPeriod");
			String TYPE_SEASON = PropertyUtil.getSchemaProperty(context,"type_SourcingPlanSeason");
			String REL_SRC_PLAN_SUPPLIER = PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanSupplier");
			String REL_ATTRIBUTE_SUBNODE = PropertyUtil.getSchemaProperty(context,"relationship_AttributeSubNode");
			String REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE = PropertyUtil.getSchemaProperty(context,"relationship_AttributeNodeReference");
			String SUBSIDIARY=PropertyUtil.getSchemaProperty(context,"relationship_Subsidiary");
			String planBy = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy");
			
			String AttributeValue_Attibutename = "";
			// The grandchild value select is the Product Type attribute value or the referenced
			// object's name, matching how attributeValue was formed.
			if(planBy.equals("Product Type")) {
				AttributeValue_Attibutename = "from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.attribute["+ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE+"]";
			} else {
				AttributeValue_Attibutename = "from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name";
			}
			// Register the selects that return several values
			DomainConstants.MULTI_VALUE_LIST.add("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.id");
			DomainConstants.MULTI_VALUE_LIST.add(AttributeValue_Attibutename);
			StringList objSelect = new StringList();
			objSelect.add("id");
			objSelect.add("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.id");
			objSelect.add(AttributeValue_Attibutename);
			objSelect.add("from["+REL_SRC_PLAN_PERIOD+"|to.type ~~ '"+TYPE_SEASON+"'].to.id");
			
			StringBuffer whereCondition  = new StringBuffer();
			String AddFactories =  ARPUtil.getProperty(context, "emxSourcingAccelerator.VendorAllocation.AddFactories");
			String PutLimit= "false";
			// An exact, case-sensitive test, unlike the caller's, so "FALSE" takes the subsidiary
			// branch here.
			if(AddFactories.equals(PutLimit))
			{
				whereCondition.append("from[");
				whereCondition.append(REL_SRC_PLAN_SUPPLIER);
				whereCondition.append("].to.name == '");
				whereCondition.append(supplierName);
				whereCondition.append("'");
			}
			else {
				whereCondition.append("from[");
				whereCondition.append(REL_SRC_PLAN_SUPPLIER);
				whereCondition.append("].to.from["+SUBSIDIARY+"].to.name == '");
				whereCondition.append(supplierName);
				whereCondition.append("'");
			}
			whereCondition.append(" && ");
			whereCondition.append(DomainConstants.SELECT_CURRENT);
			whereCondition.append(" == ");
			whereCondition.append("Active");
			
			StringList stringList_Relselect = null;
			// Capacity plans are reached from the calendar template in the to direction.
			DomainObject domainCalendarId = new DomainObject(calendarId);
			
			MapList vcpList = domainCalendarId.getRelatedObjects(context,
					REL_SRC_PLAN_CALENDAR_TEMPLATE, 
					TYPE_VENDOR_CAPACITY_PLAN, 
					objSelect, 
					stringList_Relselect, 
					true, 
					false, 
					(short) 2, 
					whereCondition.toString(), 
					null,
					0);
			
			if(vcpList.size()>0) {
				for(int i = 0; i<vcpList.size();i++) {

					Map vcpMap = (Map)vcpList.get(i);
					
					String factoryId = "";
					
					// factoryId holds the plan's first period id, read under the select key
					// without the season filter used in objSelect.
					Object objFactory = vcpMap.get("from["+REL_SRC_PLAN_PERIOD+"].to.id");
					
					if(null != objFactory)
					{
						if (objFactory instanceof String)
						{
							factoryId = (String)vcpMap.get("from["+REL_SRC_PLAN_PERIOD+"].to.id");
						}
						else
						{
							factoryId = (String)((StringList)vcpMap.get("from["+REL_SRC_PLAN_PERIOD+"].to.id")).get(0);
						}
					}

					StringList vcpIdsList = UtilHelper.getStringAsStringList(vcpMap.get("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.id"));
					
					StringList attributeValue_VCPList = UtilHelper.getStringAsStringList(vcpMap.get(AttributeValue_Attibutename));
					
					// Grandchild ids and values are paired by index; both come from the same
					// two-level path.
					if(factoryList.contains(factoryId)) {
						
						for(int j=0;j<attributeValue_VCPList.size();j++) {

							if(((String)attributeValue_VCPList.get(j)).equals(attributeValue)) {

								VCPIdFactoryId.put((String)vcpIdsList.get(j), factoryId);
							}
						}
					}
				}
			}
			
			Set<String> vcpId = VCPIdFactoryId.keySet();
			String tempVCPId = null;
			
			// A node reached from several plans keeps the last period mapped to it and is linked
			// once.
			for(Iterator it = vcpId.iterator();it.hasNext();) {
				tempVCPId = (String)it.next();
				String factoryId= VCPIdFactoryId.get(tempVCPId);
				String calendarPeriodKey=seasonCalendarPeriods.get(factoryId);
				
				connectionAttributesMap = new HashMap<String,String>();
				// The period's "type:name:revision" from seasonCalendarPeriods, or null when the
				// period is not in it.
				connectionAttributesMap.put(ATTRIBUTE_SEASON_PERIOD_KEY, calendarPeriodKey);
				
				ConnectionHelper.connect(context,
						 "relationship_SupplierAttributeSubNode", 
						 new DomainObject(aspNodeId), 
						 new DomainObject(tempVCPId), 
						 connectionAttributesMap);
			}
		}
       catch(Exception e2)
       { 
             e2.printStackTrace();
             throw e2;
       } 
                               
 }
	
	
	/**
	 * Method Name : connectFactOfAspToFactOfActiveVCP
	 * @param context
	 * @param supplierName
	 * @param aspNodeId
	 * @param attributeValue
	 * @param calendarId
	 * @param factoryList
	 * @param seasonCalendarPeriods
	 * @throws Exception
	 */
	public void connectFactOfAspToFactOfActiveVCP(Context context, String supplierName, String aspNodeId,
			String attributeValue, String calendarId, List<String> factoryList, Map<String, String> seasonCalendarPeriods) throws Exception {
		
        //Defining a map
        Map<String, String> VCPIdFactoryId = new HashMap<String, String>(); // VCPId and Factory Id map.
        // Finds active capacity plans up to three levels from the calendar template whose supplier
        // has a subsidiary or subcontractor named supplierName. In each plan it selects the nodes
        // referencing supplierName under a node whose value is attributeValue. When the plan's
        // first period is in factoryList, every such node is linked from aspNodeId with that
        // period's season period key.
        Map  connectionAttributesMap = null;
		try{
			String ATTRIBUTE_SEASON_PERIOD_KEY=PropertyUtil.getSchemaProperty(context,"attribute_SeasonPeriodKey");
				String TYPE_VENDOR_CAPACITY_PLAN=PropertyUtil.getSchemaProperty(context,"type_VendorCapacityPlan");
			String REL_SRC_PLAN_CALENDAR_TEMPLATE=PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanCalendarTemplate");
			String REL_SRC_PLAN_PERIOD=PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanPeriod");
			String TYPE_SEASON=PropertyUtil.getSchemaProperty(context,"type_SourcingPlanSeason");
			String REL_SRC_PLAN_SUPPLIER=PropertyUtil.getSchemaProperty(context,"relationship_SRCPlanSupplier");
			String REL_ATTRIBUTE_SUBNODE=PropertyUtil.getSchemaProperty(context,"relationship_AttributeSubNode");
			String REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE=PropertyUtil.getSchemaProperty(context,"relationship_AttributeNodeReference");
				String SUBSIDIARY=PropertyUtil.getSchemaProperty(context,"relationship_Subsidiary");
				String REL_SRC_PLAN_SUBCONTRACTOR =PropertyUtil.getSchemaProperty(context,"relationship_Subcontractor");
				String attribute_SourcingPlanAttributeValue = PropertyUtil.getSchemaProperty(context,"attribute_SourcingPlanAttributeValue");
				
				DomainConstants.MULTI_VALUE_LIST.add("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.id");
				
				StringList objSelect = new StringList();
				objSelect.add("id");
				// Under Sourcing Category planning the value is matched as a referenced object
				// name, and otherwise as the Product Type attribute value.
				if(ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy").equals("Sourcing Category"))
				{
					objSelect.add("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name ~~ '" + attributeValue + "'].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name ~~ '" + supplierName + "'].to.id");
				}
				else
				{
					objSelect.add("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.attribute["+attribute_SourcingPlanAttributeValue+"].value ~~ '" + attributeValue + "'].to.from["+REL_ATTRIBUTE_SUBNODE+"|to.from["+REL_ATTRIBUTE_SUBNODE_ATTR_REFERENCE+"].to.name ~~ '" + supplierName + "'].to.id");
				}
				objSelect.add("from["+REL_SRC_PLAN_PERIOD+"|to.type ~~ '"+TYPE_SEASON+"'].to.id");
			
			StringBuffer whereCondition  = new StringBuffer();
				whereCondition.append("(");
				whereCondition.append("from[");
				whereCondition.append(REL_SRC_PLAN_SUPPLIER);
				whereCondition.append("].to.from["+SUBSIDIARY+"].to.name == '");
				whereCondition.append(supplierName);
				whereCondition.append("'");
				whereCondition.append(" || ");
				 whereCondition.append("from[");
				whereCondition.append(REL_SRC_PLAN_SUPPLIER);
				whereCondition.append("].to.from["+REL_SRC_PLAN_SUBCONTRACTOR+"].to.name == '");
				whereCondition.append(supplierName);
				whereCondition.append("'");
				whereCondition.append(")");
				whereCondition.append(" && ");
				whereCondition.append(DomainConstants.SELECT_CURRENT);
			whereCondition.append(" == ");
			whereCondition.append("Active");
			
			StringList stringList_Relselect = null;
			DomainObject domainCalendarId = new DomainObject(calendarId);
			
			MapList vcpList = domainCalendarId.getRelatedObjects(context,
					REL_SRC_PLAN_CALENDAR_TEMPLATE, 
					TYPE_VENDOR_CAPACITY_PLAN, 
					objSelect, 
					stringList_Relselect, 
					true, 
					false, 
					(short) 3, 
					whereCondition.toString(), 
					null,
					0);
			
			if(vcpList.size()>0) {
				for(int i = 0; i<vcpList.size();i++) {

					Map vcpMap = (Map)vcpList.get(i);
					
					String factoryId = "";
					
					Object objFactory = vcpMap.get("from["+REL_SRC_PLAN_PERIOD+"].to.id");
					
					if(null != objFactory)
					{
						if (objFactory instanceof String)
						{
							factoryId = (String)vcpMap.get("from["+REL_SRC_PLAN_PERIOD+"].to.id");
						}
						else
						{
							factoryId = (String)((StringList)vcpMap.get("from["+REL_SRC_PLAN_PERIOD+"].to.id")).get(0);
						}
					}
					StringList vcpIdsList = UtilHelper.getStringAsStringList(vcpMap.get("from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.from["+REL_ATTRIBUTE_SUBNODE+"].to.id"));
					
					// Plans whose first period is outside factoryList add nothing.
					if(factoryList.contains(factoryId)) {
						
						for(int j=0;j<vcpIdsList.size();j++) {

								VCPIdFactoryId.put((String)vcpIdsList.get(j), factoryId);
						}
					}
				}
			}
			
			Set<String> vcpId = VCPIdFactoryId.keySet();
			String tempVCPId = null;
			
			for(Iterator it = vcpId.iterator();it.hasNext();) {
				tempVCPId = (String)it.next();
				String factoryId= VCPIdFactoryId.get(tempVCPId);
				String calendarPeriodKey=seasonCalendarPeriods.get(factoryId);
				
				connectionAttributesMap = new HashMap<String,String>();
				connectionAttributesMap.put(ATTRIBUTE_SEASON_PERIOD_KEY, calendarPeriodKey);
				
				ConnectionHelper.connect(context,
						 "relationship_SupplierAttributeSubNode", 
						 new DomainObject(aspNodeId), 
						 new DomainObject(tempVCPId), 
						 connectionAttributesMap);
			}
		}
       catch(Exception e2)
       { 
             e2.printStackTrace();
             throw e2;
       } 
                               
 }
	

	/** return map which contains the ASPs connected to the order and their states
	 * 
	 * @param context
	 * @param orderId
	 * @return map(AspId,AspState)
	 * @throws Exception
	 */
	
	 public Map<String,String> getConnectedASPAndState(Context context,
			String orderId) throws Exception {
		 // Reads the plans on the from side of the plan relationship to the order in one query,
		 // and pairs their ids with their states by index.
		 Map<String,String> aspIdAndStateMap = new HashMap<String,String>();
		 try
	        {
			 	String REL_SRC_PLAN = PropertyUtil.getSchemaProperty(context, "relationship_SRCPlan");
				StringList objSelects = new StringList();
				objSelects.add(DomainConstants.SELECT_ID);
				objSelects.add(new ExpressionBuilder().to(REL_SRC_PLAN).from().id().toString());
				objSelects.add(new ExpressionBuilder().to(REL_SRC_PLAN).from().current().toString());
				String TYPE_AGENT_SOURCING_PLAN = PlanConstants.TYPE_AGENT_SOURCING_PLAN;
				DomainConstants.MULTI_VALUE_LIST.add(new ExpressionBuilder().to(REL_SRC_PLAN).from().id().toString());
				DomainConstants.MULTI_VALUE_LIST.add(new ExpressionBuilder().to(REL_SRC_PLAN).from().current().toString());
				
				MapList psMapList = DomainObject.getInfo(context, new String[] { orderId }, objSelects);
				if (psMapList != null)
				{
					String aspId = "";
					String aspState = "";
					for (int i = 0; i < psMapList.size(); i++)
					{
						Map contentMap = (Map) psMapList.get(i);	
						StringList sIds = UtilHelper.getStringAsStringList(contentMap.get(new ExpressionBuilder().to(REL_SRC_PLAN).from().id().toString()));
						StringList sStates = UtilHelper.getStringAsStringList(contentMap.get(new ExpressionBuilder().to(REL_SRC_PLAN).from().current().toString()));
						for(int j=0 ; j < sIds.size(); j++)
						{
							aspId = (String) sIds.get(j);
							aspState = (String) sStates.get(j);
							aspIdAndStateMap.put(aspId, aspState);
						}
					}
				}
				
	        }
	        catch(Exception e2)
	        { 
	            e2.printStackTrace();
	            throw e2;
	        }      
            
			return aspIdAndStateMap;
	 }
	 
	 
	/** returns true if all ASP are in active state (also true if no ASP is connected to the order)
	 * 
	 * @param context
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	 
	 public boolean isAllConnectedASPInActiveState(Context context,
				String orderId) throws Exception {
		 // True when no plan is connected or every state equals the Active state name of the agent
		 // plan policy.
		 boolean isAllASPinActive=true;
		 String policyAgentSourcingPlan = FrameworkUtil.lookupStateName(context,
					PropertyUtil.getSchemaProperty(context,"policy_AgentSourcingPlan"),
     			    "state_Active");
		 
		 try
		 {
			Map ASPID_State_Map = getConnectedASPAndState(context,orderId);
		    Iterator ite = ASPID_State_Map.keySet().iterator();
			while(ite.hasNext())
			{
				if(!((String)ASPID_State_Map.get((String)ite.next())).equals(policyAgentSourcingPlan))
				{
					isAllASPinActive=false;
					break;
				}
			}
		 } 
		 catch(Exception e2)
		 { 
		     throw e2;
		 } 
		return isAllASPinActive;
	 }

	/**
	 * For each object on the from side of the plan relationship to the sourcing plan, stores
	 * whether SourcingPlanMaster.isDelta holds in its IsDeltaZero attribute, as "true" or "false".
	 * Failures are printed and never reach createASPFromSP.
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
	
	/**
	 * Keys are real object id plus plan id; values are name, plan id and type. Each plan is
	 * reloaded for its entry. When no node with that name remains in it, the relationship for the
	 * type between the plan and the object is disconnected, if one is found. Failures are printed
	 * and not rethrown.
	 */
	public void removeReferenceObjectFromASP(Context context, Map<String, String> refObjectTypeIdAndAspNodeID) {
		try {
			if(refObjectTypeIdAndAspNodeID!=null && refObjectTypeIdAndAspNodeID.size()>0) {
				for(String key : refObjectTypeIdAndAspNodeID.keySet()) {
					String value = refObjectTypeIdAndAspNodeID.get(key);
					String nodeID = value.split(":")[0];
					String refObjectID = value.split(":")[1];
					SourcingPlanBean spBean = getSPData(context, new DomainObject(refObjectID));
					// Checks whether any node in the reloaded plan still holds this name.
					boolean isExistsInNode = isAttributeNodeExistsInASPTree(nodeID,spBean);
					if(!isExistsInNode) {
						String relName =value.split(":")[2];
						String relationshipName = "";
						if(relName.equals(PlanConstants.ATTR_NAME_BRAND)) { relationshipName = "relationship_SRCPlanBrand"; }
						if(relName.equals("Sourcing Category")) { relationshipName = "relationship_SRCPlanSourcingCategory"; }
						if(relName.equals("Agent")) { relationshipName = "relationship_SRCPlanAgent"; }
						if(relName.equals("Supplier")) { relationshipName = "relationship_SRCPlanSupplier"; }
						if(relName.equals("Factory")) { relationshipName = "relationship_SRCPlanFactory"; }
						// Connection between the plan and the real object. A type outside the five
						// names leaves the relationship name empty.
						String connctID = ConnectionHelper.getRelationshipID(context, refObjectID, key.split(":")[0], relationshipName);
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
	
	/**
	 * Pairs the parent's period ids, types, names and revisions by index into a map from id to
	 * "type:name:revision". Example: season s1 named "SS" with revision "A" maps to "<type>:SS:A".
	 * With no row carrying a calendar, the result is an empty map.
	 */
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
				
			if (nodeIdList != null) {
			for (int j = 0; j < nodeIdList.size(); j++) {
				String seasonID = (String) nodeIdList.get(j);
				String seasonType = (String) nodeSeasonType.get(j);
				String seasonName = (String) nodeSeasonName.get(j);
				String seasonRevision = (String) nodeSeasonRevision.get(j);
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
	
	/**
	 * Returns the season ids related to the group as the single string getInfo gives. The
	 * SeasonBrandSeasonGroup property picks the relationship, with "true" meaning the
	 * related-season relationship. Failures give an empty string.
	 */
	public static String getSeasonIdFromSeasonGroup(Context context, String seasonGroupId) {
		String seasonIds = "";
		try {
			String  relSeasonSp = concatString("from[", PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanRelatedSeason"), "].to.id");
			boolean isDCP = Boolean.parseBoolean(ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingCalendarTemplate.Hierarchy.SeasonBrandSeasonGroup"));
			if(!isDCP) {
				relSeasonSp = concatString("from[", PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanSeasonSubNode"), "].to.id");
			}
			DomainObject dObj = new DomainObject(seasonGroupId);
			seasonIds = dObj.getInfo(context, relSeasonSp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return seasonIds;
	}
	
	
	public static String concatString(String ...params) {
		StringBuilder builder = new StringBuilder();
		for(String param : params) {
			builder.append(param);
		}
		return builder.toString();
	}
	
	/**
	 * Gives suppliers to plan-by nodes that have none, copying the supplier references of other
	 * nodes with the same name. Nodes created in this run arrive through planRefList, keyed by
	 * value and then node id with their season ids, because spBean was loaded before they existed.
	 * A supplier already linked under the node in the database, or created for it in this run per
	 * addedNow, is skipped.
	 */
	public void adjustSuppliersToSC(Context context,
			SourcingPlanBean spBean,
			Map<String, Map<String, Set<String>>> planRefList,
			Map<String, Set<String>> addedNow) throws Exception {
		try {

			String PlanBy = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy");
			String factories = ARPUtil.getProperty(context, "emxSourcingAccelerator.VendorAllocation.AddFactories");
			String factoryOrSupplier = factories.equalsIgnoreCase("false")?"Supplier":"Factory";
			Set<String> filterSet = new HashSet<String>();
			// For each name, merges the children of the nodes that have any; filterSet collects
			// those nodes' ids.
			Map<String, Map<String, String>> sourceCategories = getNodeNameAndChildRefIdAndNameMapsFromType(PlanBy, filterSet, spBean);
			Map<String, Map<String, String>> finalResult = getNewScIdAndSupIdAndNameMapForAdjustMathod(context, sourceCategories, filterSet, planRefList, spBean);
			Map<String, String> sourceCategoryNames = getNodeIdAndNameMapFromIdSet(finalResult.keySet(), spBean, planRefList);
			String spCalTemplateId = getSPCalenderId(spBean);
			Map<String, String> seasonIdTypeRevisionName = getSPSeasonIdAndTypeNameRevisionId(spBean);
			for(String sourceCatID : finalResult.keySet()) {
				Map<String, String> factoryOrSupplierList = finalResult.get(sourceCatID);
				for(String id : factoryOrSupplierList.keySet()) {
					String name = factoryOrSupplierList.get(id);
					// Periods come from the node in the plan. A node with none, such as a category
					// only added now, falls back to the periods pending for it in planRefList.
					List<String> seasonListFromNodeID = getSeasonFromNodeId(context, sourceCatID, spBean);
					if(seasonListFromNodeID == null || seasonListFromNodeID.size()<1) {
						seasonListFromNodeID = getPeriodsForNewASP(sourceCatID, planRefList);
					}
					
					// Checks the database first, then the names created in this run.
					if(!isSupplierConnected(context, sourceCatID, id) && !isAddedNow(sourceCatID, name, addedNow)) {
						DomainObject object = new DomainObject(sourceCatID);
						// Created with the node's seasons and linked to capacity plan nodes for
						// the node's value.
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
	 * The outer keys of planRefList are ignored. Period sets for nodeID are gathered from every
	 * entry, so an id present under several keys can appear more than once. The result is empty
	 * when nodeID is not pending.
	 */
	public List<String> getPeriodsForNewASP(String nodeID, Map<String, Map<String, Set<String>>> planRefList) throws Exception {
		List<String> periodListFromNodeID = new ArrayList<String>();
		try {
			List<Map<String, Set<String>>> listOfPeriod = new ArrayList<Map<String,Set<String>>>();
			for(String periodID : planRefList.keySet()) {
				Map<String, Set<String>> periodVal = planRefList.get(periodID);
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
	 * For every name whose nodes have children, each node of that name outside filterSet receives
	 * the merged supplier map. Those are nodes without children and nodes created in this run.
	 */
	public Map<String, Map<String, String>> getNewScIdAndSupIdAndNameMapForAdjustMathod(Context context, Map<String, Map<String, String>> scAndSupplierMap
			, Set<String> filterSet, Map<String, Map<String, Set<String>>> periodListForNewAS, SourcingPlanBean spBean)  throws Exception  {
		Map<String, Map<String, String>> returnMap = new HashMap<String, Map<String,String>>();
		try {
			String PlanBy = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy");
			Map<String, Set<String>> childCategoryMap = getNodeValueAndIdSetFromNodeIdSet(filterSet, spBean);
			Map<String, Set<String>> sourcingCategoryMap = getNodeNameAndIdSetMapFromType(PlanBy, spBean);
			// copyFrom adds the pending node ids from periodListForNewAS to this name-to-ids map, so
			// categories not yet in the plan also receive suppliers.
			copyFrom(periodListForNewAS, sourcingCategoryMap);
			for(String scName : childCategoryMap.keySet()) {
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
	 * Maps each referenced object name to the ids of all nodes of the given type.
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
	
	/**
	 * True once a child of parentId has any Planned Units value other than "0"; an empty value
	 * counts as non-zero.
	 */
	public boolean isPlannedUnitAssignedToChildNode(String parentId, MapList spMapList) throws Exception {
		boolean isStillPlannedOnASC = false;
		try {
			for(int j=0;j<spMapList.size();j++) {
				Map spMap = (Map)spMapList.get(j);
				String nodeId = (String)spMap.get(new ExpressionBuilder().to(PlanConsts.REL_ATTR_SUB_NODE).from().id().toString());
				if(parentId.equals(nodeId)) {
					StringList plnUntList = UtilHelper.getStringAsStringList(spMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute("Planned Units").toString()));
					for(Object plnUntVal : plnUntList) {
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
	 * Groups the given ids by referenced object name; ids absent from the bean are left out.
	 */
	public Map<String, Set<String>> getNodeValueAndIdSetFromNodeIdSet(Set<String> nodeIdSet, SourcingPlanBean spBean) throws Exception {
		Map<String, Set<String>> returnMap = new HashMap<String, Set<String>>();
		try {
			if(!spBean.isNull()) {
				if(nodeIdSet!=null) {
					for(String nodeID : nodeIdSet) {
						Map spMap = spBean.getLevelIdAndMap().get(nodeID);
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
	 * Like getNodeNameAndIdSetMapFromType, but keeps only nodes with at least one period
	 * connection.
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
	 * For nodes of the type that have children, merges child reference id and name under each
	 * node's name, and adds those node ids to filterSet.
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
	 * Children of parentNodeId as referenced object id to name. Children sharing a reference keep
	 * one entry.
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
	
	/**
	 * Product Type nodes give their attribute value and others their reference name. An id absent
	 * from the bean takes the first planRefList key whose inner map holds it.
	 */
	public Map<String, String> getNodeIdAndNameMapFromIdSet(Set<String> nodeIdSet, SourcingPlanBean spBean, Map<String, Map<String, Set<String>>> planRefList) throws Exception {
		Map<String, String> returnMap = new HashMap<String, String>();
		try {
			if(!spBean.isNull()) {
				for(String nodeId : nodeIdSet) {
					Map spMap = spBean.getLevelIdAndMap().get(nodeId);
					if(spMap!=null) {
						String nodeType = (String)spMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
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
	 * Adds the node ids of each source entry to the set under the same key in dest, creating sets
	 * as needed.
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
	 * Asks the database which objects the node's children reference, and returns true when
	 * supplierId is among them.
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
	 * True when addedNow lists supplierId, a supplier name in the calls here, under nodeId.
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
