/*
 * Creates or refreshes one vendor capacity plan per supplier of a sourcing plan, then rebuilds
 * each plan's node tree. execute splits the sourcing plan's supplier rows into suppliers with no
 * allocated capacity plan (created here) and suppliers that already have one (refreshed).
 * updateFlow then loads existing plans, creates the new ones with Total and Balance nodes, syncs
 * periods of refreshed plans, generates node trees, deletes new plans that got no internal nodes,
 * writes the tree XML, mails period changes and moves refreshed plans to review. All state is
 * shared through supplier-keyed maps, and execute must run first because it sets the helper and
 * the maps that every later step reads.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAggregatedNode;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.capacity.CPStates;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.capacity.actions.VendorCapacityPlanCalculator;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanPeriodByPeriodKey;
import com.calnera.apps.app.plan.sourcing.AgentSourcingPlan;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.GenerateNewCAPPlanNodeTreeUtil;
import com.calnera.apps.app.plan.util.PlanSizeUtil;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreateVendorCapacityPlan extends BaseUpdateDataService {
	// object id of parent sourcing plan
	protected String sourcingPlanOID = null;
	// flag to indicate if size is ok after generating node tree xml
	protected boolean isSizeOK = true;
	/**
	 * Supplier id to the supplier row's "id", for suppliers whose row already names an allocated
	 * capacity plan; filled in extractSupplierIds.
	 */
	protected Map<String, String> supplierIdsForRefreshPlan = null;
	/**
	 * Supplier id to the supplier row's "id", for suppliers with a blank allocated plan;
	 * createInstance uses the value as the plan to connect "allocated from".
	 */
	protected Map<String, String> supplierIdsForCreatePlan = null;
	// supplier id to plan mapping
	protected Map<String, SourcingPlanMaster> mapCreatedPlan = null;
	/**
	 * Attribute value key to supplier id, handed to the node tree generator; a repeated key keeps
	 * the last supplier.
	 */
	protected Map<String, String> attributeKeySupplierIdMapping = null;
	// a mapping of supplier ID to node tree wrapper for created CAP plan
	protected Map<String, NodeTreeWrapper> mapCreatedPlanWrapper;
	// a mapping of supplier ID to node tree wrapper for updated CAP plan
	protected Map<String, NodeTreeWrapper> updatedWrappers;
	// a mapping structure that saves what periods has planned number changes since last populate production
	protected Map<String, Set<String>> updatedPlannedPeriodMapping = null;
	/**
	 * Attribute info of the sourcing plan in the "Sourcing Period" view; when null or empty,
	 * updateNodeXml writes nothing.
	 */
	protected List<AttributeInfo[]> planAttributes = null;
	/**
	 * List built by getTargetPlanAttributeInfo, which subclasses can override to change the
	 * attributes of a new plan.
	 */
	protected List<AttributeInfo[]> targetPlanAttributes = null;
	// assisting object that provides data access support
	protected AgentSourcingPlan srcPlan;
	/**
	 * Every period key of the sourcing plan in the "Sourcing Period" view; drives period add and
	 * remove in refreshPlanInstance and the columns of aggregated nodes.
	 */
	protected String[] seasonPeriodKeys;
	/**
	 * Month key to season key of the sourcing plan, as used by updateMonthSeasonConnection, which
	 * reads each key as a month and each value as a season.
	 */
	protected Map<String, String> seasonPeriods;
	//Expression of Select season Attribute
	private String selectSeasonPeriodKey =  new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_SEASON).to().attribute(PlanConsts.ATTR_PERIOD_KEY);
     
	/**
	 * @param sourcingPlanOID
	 *            Sourcing Plan ID
	 */
	public CreateVendorCapacityPlan(String sourcingPlanOID) {
		// Only the id is stored; nothing is loaded until execute.
		this.sourcingPlanOID = sourcingPlanOID;
	}

	/**
	 * Entry point: builds the data helper, resets the maps and sorts suppliers before any create
	 * or refresh work starts.
	 */
	public void execute() {
		srcPlan = new AgentSourcingPlan(sourcingPlanOID);
		
		// The sourcing plan's modification stamp is updated before any capacity plan is touched.
		srcPlan.updateLastModified();
		
		// Maps are created here, so the protected helpers assume execute ran and these are never
		// null.
		mapCreatedPlan = new HashMap<String, SourcingPlanMaster>(); // init
		mapCreatedPlanWrapper = new HashMap<String, NodeTreeWrapper>();
		updatedWrappers = new HashMap<String, NodeTreeWrapper>();

		// Each row holds the supplier id, the allocated plan, the attribute value key and an "id".
		List<Map<String, String>> supplierIds = getSourcingPlanSupplierAttrMapping(sourcingPlanOID);
		extractSupplierIds(supplierIds);

		updateFlow();
	}

	/**
	 * Steps run in a fixed order: load existing plans, load period keys, create, refresh, generate
	 * trees, prune empty new plans, write XML, notify, change state.
	 */
	protected void updateFlow() {
		// retrieve existing Vendor Capacity Plan objects
		retrieveCreatedPlans();
		
		// Loaded before createInstance because the Total and Balance nodes are filled per season
		// period key, and refreshPlanInstance compares against these keys.
		seasonPeriods = this.srcPlan.retrieveSeasonPeriods();
		seasonPeriodKeys = srcPlan.retrieveAllPeriodPeriodKeys("Sourcing Period").toArray(new String[] {});

		if (supplierIdsForCreatePlan.size() > 0) {
			createInstance();
		}
		
		if (supplierIdsForRefreshPlan.size() > 0) {
			refreshPlanInstance();
		}

		// Read after create and refresh, so the attributes reflect the plan as it is now.
		planAttributes = srcPlan.getCurrentAttributeInfo("Sourcing Period");

		// retrieve attributes (ordered) for a new plan
		targetPlanAttributes = getTargetPlanAttributeInfo();

		// The generator gets a wrapper over the sourcing plan itself; generateNodeTree receives
		// the plan, wrapper and attribute key maps, and its updated wrappers and changed periods
		// are read below.
		GenerateNewCAPPlanNodeTreeUtil generateNewCAPPlanNodeTree = new GenerateNewCAPPlanNodeTreeUtil(
				"Sourcing Period", new NodeTreeWrapper(sourcingPlanOID), planAttributes);
		generateNewCAPPlanNodeTree.generateNodeTree("Sourcing Period", targetPlanAttributes,
				mapCreatedPlan, mapCreatedPlanWrapper, attributeKeySupplierIdMapping,
				this.seasonPeriods,seasonPeriodKeys);

		String sourcingPlanTimePeriod = srcPlan.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
		// Only newly created plans are checked: one with no internal node is deleted and dropped
		// from mapCreatedPlan, any other gets its season and month periods connected.
		for (String supplierId : supplierIdsForCreatePlan.keySet()) {
			VendorCapacityPlan capacityPlan = (VendorCapacityPlan) mapCreatedPlan.get(supplierId);
			if(this.removeEmptyCapacityPlan(capacityPlan)){
				this.mapCreatedPlan.remove(supplierId);
			}else{
				generatePeriods(capacityPlan, sourcingPlanOID, sourcingPlanTimePeriod, supplierId);
			}
		}

		// Merged with wrappers already registered by getNodeTreeWrapper during refresh, so both
		// sources get their XML written.
		updatedWrappers.putAll(generateNewCAPPlanNodeTree.getMapUpdatedPlanWrapper());

		// update the node tree xml and Aggregate Nodes for existing Vendor Capacity Plan objects
		if (updatedWrappers != null && updatedWrappers.size() != 0) {
			updatedPlannedPeriodMapping = generateNewCAPPlanNodeTree.getUpdatedPlannedPeriodMapping();
			// Runs over every plan left in mapCreatedPlan, existing and new; updateNodeXml skips
			// suppliers without a wrapper.
			for (String supplierId : mapCreatedPlan.keySet()) {
				updateNodeXml(supplierId, updatedWrappers);
				// The first plan whose size check fails stops the whole flow: later plans keep
				// their old XML, and neither mail nor state change happens.
				if (isSizeOK == false) {
					return;
				}
			}
			sendNotification();
		}
		this.refreshPlanState();
	}
	
	/**
	 * For each refreshed plan: cancelled gets the capacity plan policy set and goes to review,
	 * preliminary stays as is, any other state goes to review. Each refresh supplier needs a plan
	 * loaded by retrieveCreatedPlans.
	 */
	protected void refreshPlanState(){
		for(String supplierId: supplierIdsForRefreshPlan.keySet()){
			VendorCapacityPlan capPlan = (VendorCapacityPlan) mapCreatedPlan.get(supplierId);
			String currentState = capPlan.getData("current");
			if(currentState.equalsIgnoreCase(CPStates.CANCELLED.getState())){
				capPlan.setPolicy(PlanConsts.POLICY_VENDOR_CAPACITY_PLAN);
				capPlan.goToTargetState(CPStates.REVIEW.getState());
			}else if(!currentState.equalsIgnoreCase(CPStates.PRELIMINARY.getState())){
				capPlan.goToTargetState(CPStates.REVIEW.getState());
			}
		}
	}

	/**
	 * Send notification email
	 */
	protected void sendNotification() {
		// Union of changed period keys over all suppliers, so one query resolves every label.
		Set periodKeys = new HashSet();
		for (Iterator iterator = updatedPlannedPeriodMapping.values().iterator(); iterator.hasNext();) {
			Set supplierPeriods = (Set) iterator.next();
			periodKeys.addAll(supplierPeriods);
		}
		RetrieveSourcingPlanPeriodByPeriodKey command = new RetrieveSourcingPlanPeriodByPeriodKey(periodKeys);
		command.setBusinessobject(this.srcPlan);
		List<Map> periods = (List<Map>) command.execute();
		Map periodLabels = new HashMap();
		for (Iterator iterator = periods.iterator(); iterator.hasNext();) {
			Map period = (Map) iterator.next();
			String periodKey = (String) period.get(RetrieveSourcingPlanPeriodByPeriodKey.SELECT_ATTR_PERIOD_KEY);
			String id = (String) period.get("id");
			// Each returned period is loaded as an object to get its display name, keyed by its
			// period key.
			SourcingPlanPeriod periodObj = (SourcingPlanPeriod) SurrogateObjectFactory.getInstance().newInstance(id);
			periodLabels.put(periodKey, periodObj.getDisplayName());

		}
		for (Iterator iterator = updatedPlannedPeriodMapping.keySet().iterator(); iterator.hasNext();) {
			String supplierId = (String) iterator.next();
			// Mail goes only to plans that were refreshed; newly created plans get none.
			if(!this.supplierIdsForRefreshPlan.containsKey(supplierId)){
				continue;
			}
			
			VendorCapacityPlan supplierCAP = (VendorCapacityPlan) mapCreatedPlan.get(supplierId);

			Set supplierPeriods = (Set) updatedPlannedPeriodMapping.get(supplierId);

			List periodLabelsToBeInformed = new ArrayList();

			// Changed period keys of this supplier are turned into labels through the map built
			// above.
			for (Iterator iterator2 = supplierPeriods.iterator(); iterator2.hasNext();) {
				String periodKey = (String) iterator2.next();
				String periodLabelToBeInformed = (String) periodLabels.get(periodKey);
				periodLabelsToBeInformed.add(periodLabelToBeInformed);

			}
			srcPlan.sendPlannedUnitChangesMailToActiveCAPPlan(supplierCAP, supplierId, periodLabelsToBeInformed);

		}
	}

	/**
	 * Loads the capacity plans already linked to the sourcing plan, keyed by supplier id; if two
	 * rows share a supplier, the later one wins.
	 */
	protected void retrieveCreatedPlans() {
		RetrieveVendorCapacityPlan planRetriever = new RetrieveVendorCapacityPlan(sourcingPlanOID);
		List retMatches = (List) planRetriever.execute();
		for (int i = 0, il = retMatches.size(); i < il; i++) {
			Map retMatchesMap = (Map) retMatches.get(i);
			String planId = (String) retMatchesMap.get("id");
			String supplierId = (String) retMatchesMap.get((RetrieveVendorCapacityPlan.SELECT_SUPPLIER_ID));
			VendorCapacityPlan supplierCAP = new VendorCapacityPlan(planId);
			mapCreatedPlan.put(supplierId, supplierCAP);
		}
	}

	/**
	 * Returns a new list over the same arrays, so changing the list leaves planAttributes as it
	 * was.
	 */
	protected List<AttributeInfo[]> getTargetPlanAttributeInfo() {
		// retrieve attributes (ordered) for a new plan
		return new ArrayList<AttributeInfo[]>(planAttributes);
	}

	protected void createInstance() {

		// retrieve source plan info
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(new String[] { sourcingPlanOID });
		// Sourcing plan description, brand, agent, calendar template and attributes are read once
		// and reused for every supplier.
		List<Map> srcPlaninfos = (List<Map>) (List) retriever.getData(new String[] { "description" });
		List selectables = new ArrayList();
		selectables.add("id");
		Map srcPlaninfo = srcPlaninfos.get(0);
		String description = (String) srcPlaninfo.get("description");
		// value has been extracted no need to duplicate at plan level
		srcPlaninfo.remove("description");
		AgentSourcingPlan knAgentSrcPlanBean = new AgentSourcingPlan(sourcingPlanOID);
		Map srcPlanBrand = knAgentSrcPlanBean.getSRCPlanBrand(selectables, null);
		Map srcPlanAgent = knAgentSrcPlanBean.getSRCPlanAgent(selectables, null);
		Map srcPlanCalendarTemplate = knAgentSrcPlanBean.getSRCPlanCalendarTemplate(selectables, null);
		Map sourcingPlanAttributes = knAgentSrcPlanBean.getAttributeValues(new String[] { PlanConsts.ATTR_YEAR,
				PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD, PlanConsts.ATTR_SHOW_SEASON_TOTAL,
				PlanConsts.ATTR_SOURCING_PLAN_SEASON_FROM, PlanConsts.ATTR_SOURCING_PLAN_SEASON_TO,
				PlanConsts.ATTR_SHOW_PRODUCTION_VIEW, PlanConsts.ATTR_SHOW_AC_VIEW, PlanConsts.ATTR_PLANNED_BY,
				PlanConstants.ATTR_CURRENCY, PlanConsts.ATTR_ORIGINATOR });
		String brandId = (String) srcPlanBrand.get("id");
		String agentId = (String) srcPlanAgent.get("id");
		String calTemplId = (String) srcPlanCalendarTemplate.get("id");

		// Reused across suppliers; every key is set again in each pass, so no value carries over
		// from the previous plan.
		Map capAttrMap = new HashMap();

		// Create a plan per supplier and connect Brand, Agent, Supplier, Calendar
		for (String supplierId : supplierIdsForCreatePlan.keySet()) {
			// This row "id" becomes the plan connected "allocated from" in connectObjects.
			String planId = supplierIdsForCreatePlan.get(supplierId);
			VendorCapacityPlan supplierCAP = new VendorCapacityPlan();
			supplierCAP.createInstance(description, sourcingPlanAttributes);

			connectObjects(supplierCAP, brandId, calTemplId, agentId, supplierId, planId);
			// Put into the map before generateAggregatedNodes, which looks the plan up there by
			// supplier id.
			this.mapCreatedPlan.put(supplierId, supplierCAP);
			generateAggregatedNodes(supplierId);

			// Starting counts for an empty plan; updateNodeXml later overwrites both with the
			// tree's row count and highest node id.
			capAttrMap.put(PlanConsts.ATTR_ROW_COUNT, "0");
			capAttrMap.put(PlanConsts.ATTR_MAXIMUM_NODE_ID, "2");
			capAttrMap.put(
					PlanConstants.ATTR_CHANNEL_ATTRIBUTE_VALUE,
					knAgentSrcPlanBean
							.getAttributeValue(PlanConstants.ATTR_CHANNEL_ATTRIBUTE_VALUE));
			supplierCAP.setAttributeValues(capAttrMap);
			// Owner is set before the state change to review.
			supplierCAP.setOwner(PlanConstants.ROLE_SUPPLIER_REPRESENTATIVE);
			supplierCAP.goToTargetState(CPStates.REVIEW.getState());

		}
	}
	
	/**
	 * Update the period of the refresh plan.
	 */
	protected void refreshPlanInstance() {
		// Fixed view of the sourcing plan's keys, used by both the add and the remove step for
		// each supplier.
		List<String> seasonPeriodKeyList = Arrays.asList(this.seasonPeriodKeys);
		List<String> selects = new ArrayList<String>();
		selects.add("id");
		selects.add("type");
		selects.add(selectSeasonPeriodKey);
		for(String supplierId: supplierIdsForRefreshPlan.keySet()){
			VendorCapacityPlan supplierCAP = (VendorCapacityPlan)mapCreatedPlan.get(supplierId);
			supplierCAP.updateLastModified();
			supplierCAP.setAttributeValue(PlanConstants.ATTR_CHANNEL_ATTRIBUTE_VALUE, 
					srcPlan.getAttributeValue(PlanConstants.ATTR_CHANNEL_ATTRIBUTE_VALUE));
			String sourcingPlanView = "Sourcing Period";
			// Captured before periods are added; keys added in this pass are in the sourcing plan
			// list anyway, so the remove step never drops them.
			List<String> currentPeriodKeyList = supplierCAP.retrieveAllPeriodPeriodKeys(sourcingPlanView);
			//1.Add missing Period or Season in CAP Plan which are available in Source Plan Period or Season
 			this.addTargetSourcingPeriods(supplierId, supplierCAP, currentPeriodKeyList, seasonPeriodKeyList);
   		    //2.Establish CAP Plan Season & Period Connection if any updates has been happened.
			if(this.seasonPeriods!=null && this.seasonPeriods.size()>0){
				this.updateMonthSeasonConnection(supplierId, supplierCAP, supplierCAP.retrieveSeasonPeriods());
			}
			//3.Remove obsoleted CAP Plan Season or Period which are not available in Source Plan Period or Season
			this.removeObsoletedSourcingPeriods(supplierId, supplierCAP.getObjectId(), currentPeriodKeyList, seasonPeriodKeyList, selects);
		}
	}

	/**
	 * Collects the CAP periods whose key no longer exists in the sourcing plan and removes them in
	 * one batch with XML update turned off. The supplier's wrapper is registered through
	 * getNodeTreeWrapper, so updateNodeXml later writes its tree XML.
	 */
	private void removeObsoletedSourcingPeriods(String supplierId, String supplierCAPlanId, List<String> currentPeriodKeyList,
			List<String> seasonPeriodKeyList, List<String> selects) {
		List<String> obsoletedMonthOrSeasonIdList = new ArrayList<String>();
		for(String currentPeriodKey: currentPeriodKeyList){
			if(!seasonPeriodKeyList.contains(currentPeriodKey)){
				Map  periodMap = SourcingPlanPeriod.getSourcingPlanPeriod(supplierCAPlanId, currentPeriodKey, selects);
				String id = (String)periodMap.get("id");
				obsoletedMonthOrSeasonIdList.add(id);
			}
		}
		if(obsoletedMonthOrSeasonIdList.size()>0){
			 NodeTreeWrapper nodeTreeWrapper = this.getNodeTreeWrapper(supplierId, supplierCAPlanId);
			 RemoveCAPPlanPeriods removeCAPPlanPeriods = new RemoveCAPPlanPeriods(supplierCAPlanId, nodeTreeWrapper, 
					 obsoletedMonthOrSeasonIdList.toArray(new String[]{}));
			 removeCAPPlanPeriods.setUpdateXml(false);
			 removeCAPPlanPeriods.execute();
		}
	}

	/**
	 * Key missing from the CAP plan: the sourcing plan period is cloned, connected and added to
	 * the wrapper. Key already present and planByMonth true: months are synced both ways, e.g.
	 * sourcing season months {A, B, C} and CAP months {B, C, D} clone A into the CAP season and
	 * delete D.
	 */
	private void addTargetSourcingPeriods(String supplierId, VendorCapacityPlan supplierCAP,List<String> currentPeriodKeyList,
			List<String> seasonPeriodKeyList) {
		
		// True when the CAP plan's time period attribute equals PlanConstants.SEASON; in that case
		// every period here is cast to a season.
		boolean planByMonth= PlanConstants.SEASON.equals(supplierCAP.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD));
		for(String seasonPeriodKey: seasonPeriodKeyList){
			if(!currentPeriodKeyList.contains(seasonPeriodKey)){
				SourcingPlanPeriod periodClone = null;
				SourcingPlanPeriod srcSeasonPeriod = SourcingPlanPeriod.getSourcingPlanPeriod(sourcingPlanOID, seasonPeriodKey);
				if(planByMonth){
			     // Season periods get the plan-by-month clone; other periods use the generic
			     // clone.
			     periodClone = ((SourcingPlanSeason)srcSeasonPeriod).cloneForPlanByMonth();
				}else{
				 periodClone = srcSeasonPeriod.getCloneInstance();
				}
				supplierCAP.connectSRCPlanPeriod(periodClone);
				this.getNodeTreeWrapper(supplierId, supplierCAP.getObjectId()).addPeriod(seasonPeriodKey, "Sourcing Period");
			}else{
				if(planByMonth){
			       String selectableExp = new ExpressionBuilder().attribute(PlanConsts.ATTR_PERIOD_KEY);
				   SourcingPlanPeriod sourcingPlanPeriod = SourcingPlanPeriod.getSourcingPlanPeriod(sourcingPlanOID, seasonPeriodKey);
				   List<Map> sourcingPlanMonthList = ((SourcingPlanSeason) sourcingPlanPeriod).getMonths(selectableExp);
				   // Same key looked up in the CAP plan; new month clones are connected to this
				   // CAP season.
				   sourcingPlanPeriod =  SourcingPlanPeriod.getSourcingPlanPeriod(supplierCAP.getObjectId(), seasonPeriodKey);
				   List<Map> capPlanMonthList = ((SourcingPlanSeason)sourcingPlanPeriod).getMonths(selectableExp);
				   for (Iterator iterator = sourcingPlanMonthList.iterator(); iterator.hasNext();) {
					   boolean found =false;
					   Map sourcingPlanMonth = (Map) iterator.next();
					   String periodKey = (String)sourcingPlanMonth.get(selectableExp);
					   // Months without a period key are skipped in both passes and are never
					   // added or deleted.
					   if(periodKey==null || periodKey.length()<=0){
						   continue;
					   }
			           for (Iterator iterators = capPlanMonthList.iterator(); iterators.hasNext();) {
			        	   Map capPlanMonth = (Map) iterators.next();
			        	   String key = (String) capPlanMonth.get(selectableExp);
			        	   if(periodKey.equals(key)){found = true;break;}
			           }
					   if(!found){
						   // The id is the sourcing plan month's id; its clone, not the month
						   // itself, joins the CAP season.
						   String id = sourcingPlanMonth.get("id").toString();
						   SourcingPlanMonth monthClone = new SourcingPlanMonth(id).getCloneInstance(); 
						   ((SourcingPlanSeason)sourcingPlanPeriod).connectSRCPlanSeason(monthClone);
					   }
				   }
				   List<String> obsoletedMonthIdList = new ArrayList<String>();
				   for (Iterator iterators = capPlanMonthList.iterator(); iterators.hasNext();) {
		        	   Map capPlanMonth = (Map) iterators.next();
		        	   String key = (String) capPlanMonth.get(selectableExp);
		        	   if(key==null || key.length()<=0){continue;}
		        	   boolean found = false;	          
			           for (Iterator iterator = sourcingPlanMonthList.iterator(); iterator.hasNext();) {
						Map sourcingPlanMonth = (Map) iterator.next();
						String periodKey = (String)sourcingPlanMonth.get(selectableExp);
						if(periodKey==null || periodKey.length()<=0){continue;}
						if(periodKey.equals(key)){found=true;break;}				
					}
			           if(!found){
			        	   String id =(String)capPlanMonth.get("id");
			        	   obsoletedMonthIdList.add(id);
			           }
				  }
				  if(obsoletedMonthIdList.size()>0){
					 // All months found missing in this season are deleted in one call.
					 SurrogateObject.deleteObjects(obsoletedMonthIdList.toArray(new String[]{}));
				  }
				}
			}
		}
	}
	
	/**
	 * Returns the supplier's wrapper, creating one for the plan id when absent and storing it in
	 * both wrapper maps so updateNodeXml will process it.
	 */
	private NodeTreeWrapper getNodeTreeWrapper(String supplierId,String supplierCAPId){
		NodeTreeWrapper nodeTreeWrapper = mapCreatedPlanWrapper.get(supplierId);
		 if(nodeTreeWrapper==null){
			 nodeTreeWrapper = new NodeTreeWrapper(supplierCAPId);
			 this.mapCreatedPlanWrapper.put(supplierId,nodeTreeWrapper);
			 this.updatedWrappers.put(supplierId, nodeTreeWrapper);
		 }
		 return nodeTreeWrapper;
	}
	

	/**
	 * Moves CAP plan months to the season they belong to in the sourcing plan and recalculates the internal nodes
	 * if any connection changed.
	 * 
	 * @param supplierId
	 * @param supplierCAP
	 * @param planSeasonKeys 
	 */
	private void updateMonthSeasonConnection(String supplierId, VendorCapacityPlan supplierCAP, Map<String, String> planSeasonKeys) {
		// A month is only moved when the sourcing plan's season key differs from the CAP plan's; a
		// month with no entry in the CAP map counts as different. Example: sourcing M3 to S2 and
		// CAP M3 to S1 connects M3 to the CAP season S2. The month is first disconnected unless
		// its selected value parses as the text "true". Internal nodes are recalculated once, and
		// only if some month moved.
		boolean changed=false;
		for(String key: this.seasonPeriods.keySet()){
			String seasonKey = this.seasonPeriods.get(key);
			String planSeasonKey = planSeasonKeys.get(key);
			if(seasonKey.equals(planSeasonKey)){
				continue;
			}
			SourcingPlanMonth sourcingPlanMonth = (SourcingPlanMonth)SourcingPlanPeriod.getSourcingPlanPeriod(supplierCAP.getObjectId(), key);
			String sourcingPlanValue = sourcingPlanMonth.getData(this.selectSeasonPeriodKey);
			if(!Boolean.parseBoolean(sourcingPlanValue)){
			    sourcingPlanMonth.disconnectSRCPlanSeason();
			}
			SourcingPlanSeason sourcingPlanSeason = (SourcingPlanSeason)SourcingPlanPeriod.getSourcingPlanPeriod(supplierCAP.getObjectId(), seasonKey);
			sourcingPlanSeason.connectSRCPlanSeason(sourcingPlanMonth);
			changed = true;
		}
		if(changed){
			NodeTreeWrapper treeWrapper = this.getNodeTreeWrapper(supplierId, supplierCAP.getObjectId());		
			// The calculator gets the supplier's wrapper and the plan's leaf node level.
			VendorCapacityPlanCalculator vcpCalculator = new VendorCapacityPlanCalculator(treeWrapper, supplierCAP.getLeafNodeLevel());
            vcpCalculator.calculateSourcingPlanInternalNodes();
		}
	    		
	}
	
	/**
	 * Connects the new plan to the sourcing plan, brand, calendar template, agent and supplier,
	 * then connects it from the allocated plan id with the relationship in the opposite direction.
	 */
	protected void connectObjects(VendorCapacityPlan capacityPlan, String brandId,
			String calendarTemplateId, String agentId, String supplierId, String currentCAPPlanId) {
		capacityPlan.connectTo(PlanConsts.REL_AGENT_SRC_PLAN, new String[] { sourcingPlanOID });
		capacityPlan.connectTo(PlanConsts.REL_SRC_PLAN_BRAND, new String[] { brandId });

		capacityPlan.connectTo(PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE, new String[] { calendarTemplateId });

		capacityPlan.connectTo(PlanConsts.REL_SRC_PLAN_AGENT, new String[] { agentId });
		capacityPlan.connectTo(PlanConsts.REL_SRC_PLAN_SUPPLIER, new String[] { supplierId }); // Supplier Org

		// Connect the CAP Plan <allocated from> the Supplier CAP
		
		capacityPlan.connectFrom(PlanConsts.REL_ALLOCATED_CAP_PLAN, new String[] {currentCAPPlanId});
	}

	/**
	 * Get supplier list of Sourcing Plan, including the allocated CAP.
	 * 
	 * @param sourcingPlanId
	 * @return List of Map. Each Map contains the supplier id, the allocated plan and the attribute value key.
	 */
	protected List<Map<String, String>> getSourcingPlanSupplierAttrMapping(String sourcingPlanId) {
		// Uses the retrieve command for the given id; each returned map is one supplier row.
		RetrieveSourcingPlanSupplier command = new RetrieveSourcingPlanSupplier();
		command.setObjectId(sourcingPlanId);
		return (List<Map<String, String>>) command.execute();
	}

	/**
	 * Null, empty or whitespace-only allocated plan ids go to the create map, any other to the
	 * refresh map. Example: "  " means create, "P1" means refresh. A supplier repeated across rows
	 * keeps the later row's id and can end up in both maps. Every row also adds its attribute key
	 * mapping.
	 */
	protected void extractSupplierIds(List<Map<String, String>> supplierIds) {
		supplierIdsForCreatePlan = new HashMap<String, String>();
		supplierIdsForRefreshPlan = new HashMap<String, String>();
		attributeKeySupplierIdMapping = new HashMap<String, String>();
		for (Map<String, String> supplierAttrMapping : supplierIds) {
			String allocatedPlanId = supplierAttrMapping
					.get(RetrieveSourcingPlanSupplier.SELECT_ALLOCATED_CAPACITY_PLAN);
			if (allocatedPlanId == null || allocatedPlanId.trim().length() == 0) {
				supplierIdsForCreatePlan.put(supplierAttrMapping.get(RetrieveSourcingPlanSupplier.SELECT_SUPPLIER_ID),
						supplierAttrMapping.get("id"));
			} else {
				supplierIdsForRefreshPlan.put(supplierAttrMapping.get(RetrieveSourcingPlanSupplier.SELECT_SUPPLIER_ID),
						supplierAttrMapping.get("id"));
			}
			attributeKeySupplierIdMapping.put(
					supplierAttrMapping.get(RetrieveSourcingPlanSupplier.SELECT_ATTRIBUTE_VALUE_KEY), supplierAttrMapping
							.get(RetrieveSourcingPlanSupplier.SELECT_SUPPLIER_ID));
		}
	}

	protected void validate() {
	}

	/**
	 * Connects the sourcing plan's season clones to the new plan in the "Sourcing Period" view.
	 * The from and to seasons come from the first and last clone, so the list must not be empty.
	 * With time period "Month" each season's directly related months are connected too, e.g. 2
	 * seasons of 3 months give 8 connections.
	 */
	protected void generatePeriods(VendorCapacityPlan vendorCapacityPlan, String sourcingPlanId, String sourcingPlanTimePeriod,
			String supplierId) {
		AgentSourcingPlan agentSourcingPlan = new AgentSourcingPlan(sourcingPlanId);
		List<SourcingPlanSeason> sourcingPlanSeasonList = agentSourcingPlan.cloneSeasonInstanceForPlanByMonth();
		String fromSeason = sourcingPlanSeasonList.get(0).getAttributeValue(SPCTConsts.ATTR_SEASON);
		String toSeason = sourcingPlanSeasonList.get(sourcingPlanSeasonList.size() - 1)
				.getAttributeValue(SPCTConsts.ATTR_SEASON);

		Map attributes = new HashMap();
		attributes.put(PlanConsts.ATTR_SOURCING_PLAN_SEASON_FROM, fromSeason);
		attributes.put(PlanConsts.ATTR_SOURCING_PLAN_SEASON_TO, toSeason);
		vendorCapacityPlan.setAttributeValues(attributes);

		for (int i = 0, il = sourcingPlanSeasonList.size(); i < il; i++) {
			SourcingPlanSeason sourcingPlanSeason = sourcingPlanSeasonList.get(i);
			vendorCapacityPlan.connectTo(PlanConsts.REL_SRC_PLAN_PERIOD, sourcingPlanSeason)
					.setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_VIEW, "Sourcing Period");
			if (sourcingPlanTimePeriod.equals("Month")) {
				List<String> selects = new ArrayList<String>();
				selects.add("id");
				List<Map> monthList = sourcingPlanSeason.getRelatedObjects(SPCTConsts.REL_SRC_PLAN_SEASON,
						SPCTConsts.TYPE_SOURCING_PLAN_MONTH, true, false, 1, selects, null, "", "", null, null, null);
				for (int j = 0, jl = monthList.size(); j < jl; j++) {
					Map map = monthList.get(j);
					String id = (String) map.get("id");
					SourcingPlanMonth sourcingPlanMonth = new SourcingPlanMonth(id);
					vendorCapacityPlan.connectTo(PlanConsts.REL_SRC_PLAN_PERIOD, sourcingPlanMonth)
							.setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_VIEW, "Sourcing Period");

				}
			}

		}

	}

	/**
	 * Writes the tree of one plan: generate the supplier period tree, check the row count, write
	 * XML, recalculate Total and Balance, then store row count and maximum node id.
	 */
	protected void updateNodeXml(String supplierId, Map<String, NodeTreeWrapper> mapUpdatedPlans) {
		VendorCapacityPlan supplierCAP = (VendorCapacityPlan) mapCreatedPlan.get(supplierId);
		if (planAttributes == null || planAttributes.size() == 0) {
			return;
		}
		NodeTreeWrapper treeWrapper = mapUpdatedPlans.get(supplierId);
		if (treeWrapper == null) {
			return;
		}
		// now do generation

		supplierCAP.generateAlternateSupplierPeriodNodeTree(treeWrapper);

		// size check
		PlanSizeUtil.PlanSize size = PlanSizeUtil.checkPlanSize(treeWrapper.getRowCount());
		// Only ERROR sets the flag; once false it stays false for the rest of this object's life.
		if (size == PlanSizeUtil.PlanSize.ERROR) {
			isSizeOK = false;
		}
		if (isSizeOK == false) {
			return;
		}

		treeWrapper.updateTreeXml();

		updateAggregatedNodes(supplierCAP, supplierId, treeWrapper);
		Map attrValues = new HashMap();
		attrValues.put(PlanConsts.ATTR_ROW_COUNT, Integer.toString(treeWrapper.getRowCount()));
		attrValues.put(PlanConsts.ATTR_MAXIMUM_NODE_ID, Integer.toString(treeWrapper.getMaxNodeId()));
		supplierCAP.setAttributeValues(attrValues);

	}
	/**
	 * Deletes the plan object and its nodes if it has no internal nodes.
	 * 
	 * @param planObj
	 * @return true if the plan object was a shell and has been removed; otherwise false
	 */
	private boolean removeEmptyCapacityPlan(VendorCapacityPlan planObj){
		List internalNodes = planObj.getSRCPlanNode(null, null, "type == \""+PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE+"\"");
		if(internalNodes!=null && internalNodes.size()!=0){
			return false;
		}
		
		try{
			List<String> selects = new ArrayList<String>();
			selects.add("id");
			List<Map> nodeList = planObj.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE, PlanConsts.TYPE_SOURCING_PLAN_NODE, 
					false, true, 3, selects, null, "", "", "", "", null);
			if(nodeList.size()>0){
				Set<String> nodeIds = new HashSet<String>();
				for(Map<String, String> node: nodeList){
					nodeIds.add(node.get("id"));
				}
				SurrogateObject.deleteObjects(nodeIds.toArray(new String[nodeIds.size()]));
			}
			MqlHelper.triggerOff();
			try{
				planObj.delete();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				MqlHelper.triggerOn();
			}
		}catch (Exception e) {
			throw new FrameworkException(e);
		}
		return true;		
	}
	
	/**
	 * Collects the plan's Production Period and AC Period keys and gives them, with the season
	 * maps, to the calculator that fills the balanced and total nodes.
	 */
	protected void updateAggregatedNodes(VendorCapacityPlan newPlan, String supplierId, NodeTreeWrapper treeWrapper) {
	    
		List<String> productionPeriodKeyList = newPlan
				.retrieveAllPeriodPeriodKeys("Production Period");
		List<String> acPeriodKeyList = newPlan.retrieveAllPeriodPeriodKeys("AC Period");
		VendorCapacityPlanCalculator vcpCalculator = new VendorCapacityPlanCalculator(treeWrapper, 1,
				this.seasonPeriods, Arrays.asList(this.seasonPeriodKeys), productionPeriodKeyList, acPeriodKeyList,null);
		vcpCalculator.calculateBalancedAndTotalNode();
	}

	/**
	 * Total is created before Balance; both need seasonPeriodKeys loaded.
	 */
	protected void generateAggregatedNodes(String supplierId) {
		generateAggregatedTotalNode(supplierId);
		generateAggregatedBalanceNode(supplierId);
	}

	/**
	 * Creates one aggregated node with the given name, connects it to the supplier's plan with an
	 * empty view, and stores its one-node tree. Total is filled with 0 and Balance with 1.
	 */
	private void generateAggregatedGenericNode(String supplierId, String nodeName, int fillNumber) {
		VendorCapacityPlan planObject = (VendorCapacityPlan) mapCreatedPlan.get(supplierId);
		SourcingPlanAggregatedNode node = new SourcingPlanAggregatedNode();
		node.createInstance();
		node.setDescription(nodeName);
		node.connectSRCPlanNode(planObject).setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_VIEW, "");
		// single root node filled with the given number for every season period
		NodeTree xml = new NodeTree();
		xml.addRootNode("", xml.createNode("", 0, null, Integer.toString(fillNumber), seasonPeriodKeys).getId());
		node.updateNodeTree(xml);
	}

	protected void generateAggregatedTotalNode(String supplierId) {
		generateAggregatedGenericNode(supplierId, "Total", 0);
	}

	protected void generateAggregatedBalanceNode(String supplierId) {
		generateAggregatedGenericNode(supplierId, "Balance", 1);
	}

	/**
	 * False once any plan's row count was judged ERROR; callers read it after execute to see
	 * whether updates were cut short.
	 */
	public boolean getSizeOK() {
		return isSizeOK;
	}
	
}
