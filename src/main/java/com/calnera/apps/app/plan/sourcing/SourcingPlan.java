/*
 * Represents a sourcing plan: it adds and deletes plan rows by running command objects through an
 * UpdateExecutor, and it reads and writes planned and allocated values on period allocations in
 * the plan's node tree. The Context constructor loads four pieces of shared state: period keys
 * into periodKeyMap, related attribute-value rows into attrValueMapList, the tree into
 * nodeTreeWrapper, and a cleared isAttrKeySet flag. The first allocation lookup then builds
 * attrKeyMap, which maps joined attribute-key paths to node ids. The lookups depend on this state,
 * so they expect an instance built with that constructor. Other methods send notifications to the
 * plan or its agent plans, and save recalculates the tree inside a transaction.
 */
package com.calnera.apps.app.plan.sourcing;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.mail.Notification;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.PrintCommand;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.sourcing.actions.RefreshAgentSourcingPlanPlannedUnitUtil;
import com.calnera.apps.app.plan.sourcing.actions.SourcingPlanCalculator;
import com.calnera.apps.app.plan.sourcing.data.CreateAgentAllocationDetails;
import com.calnera.apps.app.plan.sourcing.data.CreateSPAttrWithPOValue;
import com.calnera.apps.app.plan.sourcing.data.CreateSPDivAttrWithPOValue;
import com.calnera.apps.app.plan.sourcing.data.DeleteSourcingPlanAllocationDetails;
import com.calnera.apps.app.plan.sourcing.data.RetrieveAgentSourcingPlan;
import com.calnera.apps.app.plan.sourcing.data.RetrieveSourcingPlanConnectedAgentNode;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SourcingPlan extends AbstractSourcingPlan implements Serializable {

	private static final long serialVersionUID = 20080129L;

	
	// Holds the node ids reported by the last addPOA call; each such call replaces the list rather
	// than appending to it.
	private List<String> newNodeIdList = new ArrayList<String>();
	// Maps a period label to its period key. The label is "monthDisplayName:seasonDescription"
	// when the plan has months, or the season description alone when it has only seasons;
	// validateSeasonAndMonth and every allocation lookup read it.
	private HashMap<String, String> periodKeyMap = new HashMap<String, String>();
	// Maps a path of attribute value keys joined by "_" (brand, brand_product,
	// brand_product_agent) to the node id that first produced that path; buildAttrKeyValueMap
	// fills it.
	private HashMap<String, String> attrKeyMap = new HashMap<String, String>();
	// Tree of this plan's nodes, created in initialize; allocation lookups read it and save hands
	// it to SourcingPlanCalculator.
	private NodeTreeWrapper nodeTreeWrapper;
	// Rows for attribute-value and internal-node objects one level from this plan, with the
	// selects listed in initialize; validateProductType, isPOAValid and getNodePeriodAllocation
	// scan it.
	private List<Map> attrValueMapList;
	// When false, the next getNodePeriodAllocation call rebuilds attrKeyMap and then sets this to
	// true, so the map is built once per instance unless reset.
	private boolean isAttrKeySet;
	
	
	public HashMap<String, String> getAttrKeyMap() {
		return attrKeyMap;
	}

	public void setAttrKeyMap(HashMap<String, String> attrKeyMap) {
		this.attrKeyMap = attrKeyMap;
	}

	public boolean isAttrKeySet() {
		return isAttrKeySet;
	}

	public void setAttrKeySet(boolean isAttrKeySet) {
		this.isAttrKeySet = isAttrKeySet;
	}

	public List<String> getNewNodeIdList() {
		return newNodeIdList;
	}

	public void setNewNodeIdList(List<String> newNodeIdList) {
		this.newNodeIdList = newNodeIdList;
	}

	public HashMap getPeriodKeyMap() {
		return periodKeyMap;
	}

	public void setPeriodKeyMap(HashMap periodKeyMap) {
		this.periodKeyMap = periodKeyMap;
	}
	
	public SourcingPlan(){
		
	}
	
	public SourcingPlan(String id) {
		super(id);
	}
	
	// Only the surrogate's object id is used; period keys, tree and attribute rows stay unloaded
	// with this constructor.
	public SourcingPlan(SurrogateObject surrObj){
		super(surrObj.getObjectId());
	}
	
	// The period map is read with RunningState.getContext(), not the context argument; clearing
	// the flag before initialize makes the first allocation lookup build attrKeyMap from the
	// freshly loaded tree.
	public SourcingPlan(Context context, String id){
		super(id);
		setPeriodKeyMap(setPeriodKeyMapForSP(RunningState.getContext()));
		setAttrKeySet(false);
		initialize();
	}
	
	/**
	 * This method is used to create division attributes under SOurcing Plan
	 * @param attrValues
	 * @param values
	 * @param poIds
	 * @return
	 */
	@Override
	public List<ItemEntry> addDiv( String[] attrValues, String[] values,  String[] poIds) {
        // The attribute name is fixed to the division attribute; the command runs through the
        // executor first, so the rows it reports are the ones it actually added.
        UpdateExecutor updateExecutor = new UpdateExecutor();
		CreateSPDivAttrWithPOValue createPOXML = new CreateSPDivAttrWithPOValue(this, attrValues, 
                PlanConstants.ATTR_NAME_DIVISION, values, poIds);
        updateExecutor.execute(createPOXML);
        return createPOXML.getAddedRowResult();
	}

    /**
     * This method is used to create agent attributes under SOurcing Plan
     *
     * @param attrValues
     * @param attrName
     * @param values
     * @param poIds
     * @return
     */
    @Override
    public List<ItemEntry> addAttribute(String[] attrValues, String attrName, String[] values, String[] poIds) {
        // Same flow as addDiv, but with the attribute name supplied by the caller.
        UpdateExecutor updateExecutor = new UpdateExecutor();
        CreateSPAttrWithPOValue createPOXML = new CreateSPAttrWithPOValue(this, attrValues, attrName, values, poIds);
        updateExecutor.execute(createPOXML);
        return createPOXML.getAddedRowResult();
    }

	// Besides returning the added rows, keeps the command's new node ids in newNodeIdList for
	// later callers.
	public List<ItemEntry> addPOA(String[] attrValues, String[] values, String[] poIds) {
		UpdateExecutor updateExecutor = new UpdateExecutor();
		CreateAgentAllocationDetails cmd = new CreateAgentAllocationDetails(this, attrValues, values, poIds);
		updateExecutor.execute(cmd);
		newNodeIdList = cmd.getNewNodeIdList();
		return cmd.getAddedRowResult();
	}
	
	// Returns one agent id per connected agent row, in query order, and an empty array when no
	// agents are connected.
	public String[] getSRCPlanAgentOIDs(){
		List<Map<String, String>> connectedAgentObjectList = (List<Map<String, String>>)new RetrieveSourcingPlanConnectedAgentNode(this.getObjectId()).execute();	
		String[] agentOIDs = new String[connectedAgentObjectList.size()];
		for(int i=0; i<agentOIDs.length; i++){
			agentOIDs[i] = connectedAgentObjectList.get(i).get(RetrieveSourcingPlanConnectedAgentNode.SELECT_AGENT_ID);
		}
		return agentOIDs;
	}
	
	@Override
	public List<AttributeInfo[]> getCurrentAttributeInfo(String periodLabel) {
		List<AttributeInfo[]> attrInfoList = super.getCurrentAttributeInfo(periodLabel);
		
		// The agent attribute group is added only for the "Sourcing Period" label and only when it
		// has entries, so other labels get the parent's list unchanged.
		if(periodLabel.equals("Sourcing Period")){
			AttributeInfo[] agentAttrInfoList = getCurrentAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE, "Agent", PlanConsts.REL_SRC_PLAN_AGENT,true); 
			if(agentAttrInfoList != null && agentAttrInfoList.length > 0) {
				attrInfoList.add(agentAttrInfoList);
			}
		}
		return attrInfoList;
	}

	@Override
	public List<AttributeInfo[]> getPlanStructureAttributeInfo(String periodLabel) {
		List<AttributeInfo[]> attrInfoList = super.getPlanStructureAttributeInfo(periodLabel);
		
		if(periodLabel.equals("Sourcing Period")){
			// Same rule as getCurrentAttributeInfo, but with the empty attribute info for the plan
			// structure.
			AttributeInfo[] agentAttrInfoList = getEmptyAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE, "Agent", PlanConsts.REL_SRC_PLAN_AGENT,true,true); 
			if(agentAttrInfoList != null && agentAttrInfoList.length > 0) {
				attrInfoList.add(agentAttrInfoList);
			}
		}
		
		return attrInfoList;
	}

	/**
	 * Returns the current attribute info with the Channel Definition
	 * attributes left out.
	 */
	public List<AttributeInfo[]> getCurrentAttributeInfoWithoutAgentAndChannelInfo(String periodLabel) {
		// Calls the parent implementation directly, so the agent group added by this class's
		// override never appears here.
		List<AttributeInfo[]> attrInfoList = super.getCurrentAttributeInfo(periodLabel);
		 int size=attrInfoList.size();
		  // Walks backwards so removing an entry does not shift the entries still to be checked;
		  // only the last group whose first attribute is named "Channel Definition" (case ignored)
		  // is removed, because of the break.
		  for(int i=size-1;i>=0;i--){
		        AttributeInfo[] infos = attrInfoList.get(i);
		        
		        if(infos.length>0 && infos[0].getAttributeName().equalsIgnoreCase("Channel Definition")){
		        	attrInfoList.remove(i);
		            break;
		        }
		    }
		return attrInfoList;
	}


	// Groups node ids by their "Sourcing Period" attribute value key, since several selected nodes
	// can share one key and all of them must be checked against an agent plan.
	private void buildAgentAttrKeyNodeIdMapping(Map<String, List<String>> agentAttrKeyNodeIdMapping, Node node) {
		String key = node.getAttributeValueKey("Sourcing Period");
		
		List<String> nodeIds = agentAttrKeyNodeIdMapping.get(key);
		if(nodeIds == null) {
			nodeIds = new ArrayList<String>();
			agentAttrKeyNodeIdMapping.put(key, nodeIds);
		}
	   	
	   	nodeIds.add(node.getId());
	}

	@Override
	public boolean isLeafNodeBeingReferenced(NodeTreeWrapper nodeTreeWrapper,
			String[] nodeIds) {		
		boolean isLeafNodeReferenced = false;
		
		// The selected ids are assumed to sit on one level; at the leaf level their keys are used
		// directly, otherwise every leaf below them is gathered first.
		int level = getSelectedLevelFromSameLevelNodeIds(nodeTreeWrapper,nodeIds);
		String[] agentAttrKeys = null;
		Map<String, List<String>> agentAttrKeyNodeIdMapping = new HashMap<String, List<String>>();
		if(level == getLeafNodeLevel()) {
			//its lowest level 
			//that is month. Directly get attrs
			
			//get Attribute Keys
			int i=0;
			agentAttrKeys = new String[nodeIds.length] ;
			for(String nodeId : nodeIds) {
				Node node = nodeTreeWrapper.getNodeById(nodeId);
				agentAttrKeys[i++] = node.getAttributeValueKey("Sourcing Period");
				
				buildAgentAttrKeyNodeIdMapping(agentAttrKeyNodeIdMapping,node);
			}
			
		} else {
			//it not lowest level.
			//all child viz month level have to be collected.
			
			Set<Node> lowestLevelNode = new HashSet<Node>();
			for(String nodeId : nodeIds) {
				lowestLevelNode.addAll(nodeTreeWrapper.getChildNodesAtLevel(nodeTreeWrapper.getNodeById(nodeId), "Sourcing Period", getLeafNodeLevel()));
			}
			int i=0;
			// Array sized from the deduplicated set, so each leaf contributes exactly one key.
			agentAttrKeys = new String[lowestLevelNode.size()];
			for(Node node : lowestLevelNode) {
					agentAttrKeys[i++] = node.getAttributeValueKey("Sourcing Period");
					
					buildAgentAttrKeyNodeIdMapping(agentAttrKeyNodeIdMapping,node);
			} 
		}
		
		// No query is made when there are no keys, and the method then returns false.
		if(agentAttrKeys != null && agentAttrKeys.length > 0) {
			List<Map<String, String>> connectedAgentObjectList = (List<Map<String, String>>)new RetrieveSourcingPlanConnectedAgentNode(
					getObjectId(), agentAttrKeys).execute();
			for(Map<String, String> connectedAgentObject : connectedAgentObjectList) {
				// For each agent node matching the keys, the ids of the agent sourcing plans
				// allocated to it are read with a separate print query.
				String agentSRCPlanNodeOID = connectedAgentObject.get(DomainConstants.SELECT_ID);
				
				//Get Connected Agent SRC Plan and agent for the particular agent node
				List<String> allocatedAgentSRCPlanOIDs = new PrintCommand("bus", 
						agentSRCPlanNodeOID, new String[]{RetrieveSourcingPlanConnectedAgentNode.SELECT_ALLOCATED_AGENT_SRC_PLAN}) 
						.executeWithSelectResults().get(RetrieveSourcingPlanConnectedAgentNode.SELECT_ALLOCATED_AGENT_SRC_PLAN);
				
				String attrKey = connectedAgentObject.get(RetrieveSourcingPlanConnectedAgentNode.SELECT_ATTRIBUTE_VALUE_KEY);
				// Empty or null plan ids are skipped; for each remaining plan, its referenced node
				// ids are compared with the selected nodes that share this agent node's key.
				// Example: nodes n1 and n2 with key K, and an agent plan that references n2, gives
				// true.
				for(String allocatedAgentSRCPlanOID : allocatedAgentSRCPlanOIDs) {
					if(allocatedAgentSRCPlanOID != null && allocatedAgentSRCPlanOID.length() > 0) {
						RefreshAgentSourcingPlanPlannedUnitUtil util = new RefreshAgentSourcingPlanPlannedUnitUtil(getObjectId());
						Collection<String> allSPAgentNodeIds = util.getReferencedAgentNodeMapping(allocatedAgentSRCPlanOID);
						
						//check whether any of the selected nodes is referenced by this agent plan
                        for (String sourcingPlanNodeId : agentAttrKeyNodeIdMapping.get(attrKey)) {
                            if (allSPAgentNodeIds.contains(sourcingPlanNodeId)) {
                                isLeafNodeReferenced = true;
                                break;
                            }
                        }
						
                        // This break leaves only the loop over allocated plans; the outer loop
                        // keeps running, but the result stays true once set.
                        if (isLeafNodeReferenced) {
                            break;
                        }
					}
				}
			}
			
		}
		return isLeafNodeReferenced;
	}
	
	@Override
	public void deleteXMLAttributesNodes(String[] attrValues, String[] poIds) {
		// Deletes allocation details by this plan's id and the given ids; attrValues is not passed
		// to the command.
		UpdateExecutor updateExecutor = new UpdateExecutor();
		DeleteSourcingPlanAllocationDetails cmd = new DeleteSourcingPlanAllocationDetails(this.getObjectId(), poIds);
		updateExecutor.execute(cmd);
	}

    public void deleteXMLAttributesNodes(String[] attrValues, String[] poIds, String attributeName) {
        UpdateExecutor updateExecutor = new UpdateExecutor();
        // Same as the two-argument form, but also passes the attribute name to the delete command.
        DeleteSourcingPlanAllocationDetails cmd = new DeleteSourcingPlanAllocationDetails(this.getObjectId(), poIds, attributeName);
        updateExecutor.execute(cmd);
    }
	
	// Returns the agent attribute-value objects one level down whose sourcing plan attribute value
	// equals agentId, with the caller's selects.
	public List<Map> getAgentAttrValue(String agentId, List<String> slctList) {
		ExpressionBuilder expressionBuilder = new ExpressionBuilder();
		expressionBuilder.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
		String attrAgentPlanAttributeValue = expressionBuilder.toString();
		FilterCondition fltr = new FilterCondition(attrAgentPlanAttributeValue, ConditionOperator.EQUAL, agentId);
		
		return getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET
    			,PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE, false, true, 1, slctList, null, fltr.toString(),
    			null, null, null, null);
	}
	
	// Builds one body line per product id, each naming this plan's description and the product,
	// joined by newlines.
	public void sendPlannedUnitChangesMailToActiveAgentSRCPlan(
			AgentSourcingPlan srcPlan, List<String> productIds) {
		Message subject = new Message("emxSourcingAccelerator.SP.PlanUnitsUpdatedSubject");
		StringBuilder messageBuffer = new StringBuilder();
		for(String productId : productIds){
			Message messageBody = new Message("emxSourcingAccelerator.SP.PlanUnitsUpdatedMessageBody");
			messageBody.setParameter(0, getDescription());
			messageBody.setParameter(1, productId);
			messageBuffer.append(messageBody.toString());
			messageBuffer.append("\n");	
		}

		// The mail goes out only when the agent plan's current state equals the Active state,
		// although the message is built either way.
		if(srcPlan.getData(DomainConstants.SELECT_CURRENT).equals(AgentSPStates.Active.getState())){
			Notification notification = new Notification(
					srcPlan.getObjectId(), subject.toString(), messageBuffer.toString());
			notification.send();
		}
	}
	
	// The same subject and body go to every agent sourcing plan that RetrieveAgentSourcingPlan
	// returns; the subject embeds another Message as its parameter.
	public void sendCancelledMailToAgentSRCPlanOwner() {
		
		Message emxSourcingPlanLevel1 = new Message("emxSourcingAccelerator.Module.SourcingPlanLevel1");
		Message subject = new Message("emxSourcingAccelerator.SP.PlanHasBeenCancelledSubject");
		subject.setParameter(0, emxSourcingPlanLevel1);
		Message messageBody = new Message("emxSourcingAccelerator.SP.PlanHasBeenCancelledMessageBody");			
		messageBody.setParameter(0, getDescription());
		List<Map<String, String>> agentSRCPlans = (List<Map<String, String>>)new RetrieveAgentSourcingPlan(getObjectId()).execute();

		for(Map<String, String> agentSRCPlan : agentSRCPlans){
			String agentSRCPlanOID = agentSRCPlan.get(DomainConstants.SELECT_ID);
			Notification notification = new Notification(agentSRCPlanOID, subject.toString(), messageBody.toString());
			notification.send();
		}
	}
	// Sends the ready-for-activation notice addressed to this plan's own id rather than to agent
	// plans.
	public void sendActivationReadyMail() {
		   
		Message emxSourcingPlanLevel1 = new Message("emxSourcingAccelerator.Module.SourcingPlanLevel1");
		Message subject = new Message("emxSourcingAccelerator.SP.ReadyForActivationSubject");
		subject.setParameter(0, emxSourcingPlanLevel1);
		Message messageBody = new Message("emxSourcingAccelerator.SP.ReadyForActivationMessageBody");			
		messageBody.setParameter(0, getDescription());
		List<String> busSelect = new ArrayList<String>();
		busSelect.add(DomainConstants.SELECT_ID);
 
		String sourcingPlanId = getObjectId();
				
		Notification notification = new Notification(sourcingPlanId, subject.toString(), messageBody.toString());
		notification.send();
	  }
		
	// The select strings here are the same literal forms that validateProductType, isPOAValid and
	// getNodePeriodAllocation later use as map keys, so changing one side alone breaks those
	// lookups.
	private void initialize() {
		nodeTreeWrapper = new NodeTreeWrapper(getId());
		List slctList = new StringList();

		slctList.add("attribute[" + PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE + "]");
		slctList.add("attribute[" + PlanConsts.ATTR_SOURCING_PLAN_XML + "]");
		slctList.add("attribute[" + PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY + "]");
		slctList.add("from[" + PlanConsts.REL_SRC_PLAN_AGENT + "].to.name");

		// Both types and both relationships are fetched in one call, giving a mixed row list that
		// later code filters by type.
		StringBuffer typePattern =  new StringBuffer();
		typePattern.append(PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE);
		typePattern.append(",");
		typePattern.append(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
		
		StringBuffer relPattern = new StringBuffer();
		relPattern.append(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET);
		relPattern.append(",");
		relPattern.append(PlanConsts.REL_SRC_PLAN_NODE);


		attrValueMapList = getRelatedObjects(relPattern.toString(),
				typePattern.toString(), false, true, 1, slctList, null, null
				, null);
	
	}
	
// Prefers month objects; the season description is appended after ":" so that month+":"+season
// lookups match. Example: month "Jan" in season "Summer" maps "Jan:Summer" to that month's period
// key.
public HashMap setPeriodKeyMapForSP(Context context)
	{
		List<Map> periodList = null ;
		HashMap periodKeyMap=null;
		boolean isSRCPlanPeriodExists= false;
		List slctList = new StringList();
		//get related object for month
		String seasonSelcStmt = new ExpressionBuilder().from(PlanConsts.REL_SRC_PLAN_SEASON).to().description().toString();
		String periodKeyStmt = new ExpressionBuilder().attribute(PlanConsts.ATTR_PERIOD_KEY);
		slctList.add(seasonSelcStmt);
		slctList.add(periodKeyStmt);
		periodList = getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD,
			PlanConsts.TYPE_SOURCING_PLAN_MONTH, false, true, 1, slctList, null, null,
			null);
		if(periodList != null && periodList.size() > 0)
		{
			isSRCPlanPeriodExists = true;
		}
		// Only when the plan has no month objects are season objects read, keyed by their
		// description alone.
		if(isSRCPlanPeriodExists)
		{
			periodKeyMap = new HashMap();
			for(Map periodMap: periodList)
			{
				String monthId = (String)periodMap.get(DomainConstants.SELECT_ID);
				SourcingPlanMonth node = new SourcingPlanMonth(monthId);
				String periodKey = (String)periodMap.get(periodKeyStmt);
				String period = node.getDisplayName();
				
				periodKeyMap.put(period+":"+(String)periodMap.get(seasonSelcStmt), periodKey);
		
			}
		}
	   else
	   {
		   //get related object for season
		   
		   List slctList1 = new StringList();
		   slctList1.add(DomainConstants.SELECT_DESCRIPTION);
		   slctList1.add(periodKeyStmt);
		   periodList = getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD,
					PlanConsts.TYPE_SOURCING_PLAN_SEASON, false, true, 1, slctList1, null, null,
					null);
		    if(periodList != null && periodList.size() > 0)
		    {
			 periodKeyMap = new HashMap();
			for(Map periodMap: periodList)
			{
			periodKeyMap.put((String)periodMap.get(DomainConstants.SELECT_DESCRIPTION),(String)periodMap.get(periodKeyStmt));
			
			}
		    }
	   }
		// Returns null when neither months nor seasons are connected.
		return periodKeyMap;
	}

	// Walks the tree depth first, extending the path with "_" and each node's key. Example: brand
	// key B, product key P and agent key A produce "B", "B_P" and "B_P_A". The parameter is
	// reassigned locally, so each sibling receives its parent's path, not a sibling's.
	private void buildAttrKeyValueMap(String sourcingPeriod, Node node, NodeTreeWrapper nodeTreeWrapper, String attributeValueKey) {
	   	List<String> childrenNodeIds = node.getChildNodes(sourcingPeriod);
	   	if(childrenNodeIds != null) {
	   		
	   		if(attributeValueKey.equals("")){
	   			attributeValueKey = node.getAttributeValueKey(sourcingPeriod);
	   		}else{
	   			attributeValueKey = attributeValueKey+"_"+node.getAttributeValueKey(sourcingPeriod);
	   		}
	   		
	   		// Only the first node seen for a path is kept, so a later node with an identical path
	   		// is ignored.
	   		if(!attrKeyMap.containsKey(attributeValueKey)){
	   			attrKeyMap.put(attributeValueKey, node.getId());
	   		}
	   		
	   		for(String childrenNodeId : childrenNodeIds) {
	   			buildAttrKeyValueMap(sourcingPeriod, nodeTreeWrapper.getNodeById(childrenNodeId),nodeTreeWrapper,attributeValueKey);
	   		}
	   	} 
	   	else{
	   		if(attributeValueKey.equals("")){
	   			attributeValueKey = node.getAttributeValueKey(sourcingPeriod);
	   		}else{
	   			attributeValueKey = attributeValueKey+"_"+node.getAttributeValueKey(sourcingPeriod);
	   		}
	   		if(!attrKeyMap.containsKey(attributeValueKey)){
	   			attrKeyMap.put(attributeValueKey, node.getId());
	   		}
	   	}
	 
}
// Finds the allocation at the brand, product and agent level and sets one allocated field; units
// are truncated to int (12.9 becomes 12), and any other attribute leaves the allocation unchanged.
public void setPlannedPOAAttribute(Context context,String productType,String poa,NodeTreeAttribute nta,String season,String month,double value) throws Exception{
	try{
		NodePeriodAllocation npa = getNodePeriodAllocation(context, true, productType, true, poa, nta, season, month,"Sourcing Period");
		
		//set value
		if(nta.equals(NodeTreeAttribute.ALLOCATED_UNIT)){
			npa.setAllocatedUnits((int)value);
		}else if(nta.equals(NodeTreeAttribute.ALLOCATED_COST)){
			npa.setAllocatedCost(value);
		}else  if(nta.equals(NodeTreeAttribute.ALLOCATED_PERCENTAGE)){
			npa.setAllocatedPercentage(value);
		}
	}catch(Exception ex){
		// The exception is printed and rethrown unchanged, so callers still see validation
		// messages.
		ex.printStackTrace();
		throw ex;
	}
}	

// Same lookup as setPlannedPOAAttribute; the caller's map is handed to the allocation as its
// custom attributes.
public void setPlannedPOACustomAttribute(Context context,String productType,String poa,NodeTreeAttribute nta,String season,String month,Map<String,String> customAtttibutesMap) throws Exception{
	try{
		NodePeriodAllocation npa = getNodePeriodAllocation(context, true, productType, true, poa, nta, season, month,"Sourcing Period");
		
				npa.setCustomAttribute(customAtttibutesMap);
		
	}catch(Exception ex){
		ex.printStackTrace();
		throw ex;
	}
}
// Without the agent check, the path stops at brand and product, so the planned fields of the
// product-level node are written.
public void setPlannedAttribute(Context context,String productType,NodeTreeAttribute nta,String season,String month,double value) throws Exception{
   
   try{
   
   NodePeriodAllocation npa = getNodePeriodAllocation(context, true, productType, false, null, nta, season, month,"Sourcing Period");

	if(nta.equals(NodeTreeAttribute.PLANNED_COST)){
		npa.setPlannedCost(value);
	  }else if(nta.equals(NodeTreeAttribute.PLANNED_UNIT)){
		npa.setPlannedUnits((int)value);
	  }else if(nta.equals(NodeTreeAttribute.PLANNED_PERCENTAGE)){
		npa.setPlannedPercentage(value);
	  }
 }catch(Exception ex){
	   ex.printStackTrace();
	   throw ex;
   }
}

// Product-level counterpart of setPlannedPOACustomAttribute.
public void setPlannedCustomAttribute(Context context,String productType,NodeTreeAttribute nta,String season,String month,Map<String,String> customAtttibutesMap) throws Exception{
	   
	   try{
	   
	   NodePeriodAllocation npa = getNodePeriodAllocation(context, true, productType, false, null, nta, season, month,"Sourcing Period");

	  	
	  		npa.setCustomAttribute(customAtttibutesMap);
	  		
	 }catch(Exception ex){
		   ex.printStackTrace();
		   throw ex;
	   }
	}
// Returns 0 for any attribute other than the three allocated ones; units come back as a whole
// number.
public double getPlannedPOAAttribute(Context context,String productType,String poa,NodeTreeAttribute nta,String season,String month) throws Exception{
	double value= 0;
	// get node period allocation
	NodePeriodAllocation npa = getNodePeriodAllocation(context, true, productType, true, poa, nta,season,month,"Sourcing Period");
	// get allocated unit value 
	if( nta.equals(NodeTreeAttribute.ALLOCATED_UNIT)){
		value =	npa.getAllocatedUnits() ;
	}
	//get allocated cost value
	else if(nta.equals(NodeTreeAttribute.ALLOCATED_COST)){
		value= npa.getAllocatedCost();
	}
	//get allocated percentage value
	else if(nta.equals(NodeTreeAttribute.ALLOCATED_PERCENTAGE)){
		value =npa.getAllocatedPercentage() ;
	}
	return value;
	
}
// Returns null when the allocation has no custom map or the map lacks attName.
public Object getPlannedPOACustomAttribute(Context context,String productType,String poa,NodeTreeAttribute nta,String season,String month,String attName) throws Exception{
	Object objectValue =null;
	// get node period allocation
	NodePeriodAllocation npa = getNodePeriodAllocation(context, true, productType, true, poa, nta,season,month,"Sourcing Period");
	// get custom attribute value
	Map<String,String> customAtttibutesMap = npa.getCustomAttributes();
	if(customAtttibutesMap != null  )
	{
		if(!customAtttibutesMap.containsKey(attName))
		{
		 return null;
		}
		objectValue = customAtttibutesMap.get(attName);
	}
	
	return objectValue;
	
}
// Product-level read of the planned fields; any other attribute yields 0.
public double getPlannedAttribute(Context context,String productType,NodeTreeAttribute nta,String season,String month) throws Exception{
	double value= 0;
	// get node period allocation
	NodePeriodAllocation npa = getNodePeriodAllocation(context, true, productType, false, null, nta, season,month,"Sourcing Period");
	
	if( nta.equals(NodeTreeAttribute.PLANNED_UNIT)){
		value =	npa.getPlannedUnits() ;
	}
	
	else if(nta.equals(NodeTreeAttribute.PLANNED_COST)){
		value= npa.getPlannedCost();
	}
	
	else if(nta.equals(NodeTreeAttribute.PLANNED_PERCENTAGE)){
		value =npa.getPlannedPercentage() ;
	}
	
	return value;
	
}
// Product-level counterpart of getPlannedPOACustomAttribute, with the same null rules.
public Object getPlannedCustomAttribute(Context context,String productType,NodeTreeAttribute nta,String season,String month,String attName) throws Exception{
	Object objectValue =null;
	// get node period allocation
	NodePeriodAllocation npa = getNodePeriodAllocation(context, true, productType, false, null, nta,season,month,"Sourcing Period");
	// get custom attribute value
	Map<String,String> customAtttibutesMap = npa.getCustomAttributes();
	if(customAtttibutesMap != null  )
	{
		if(!customAtttibutesMap.containsKey(attName))
		{
		 return null;
		}
		objectValue = customAtttibutesMap.get(attName);
	}
	
	return objectValue;
	
}
	
// Reads the aggregated node described as "Total" and parses its stored tree XML instead of using
// nodeTreeWrapper.
public double getPlannedAttributeTotal(Context context,NodeTreeAttribute nta,String season,String month ) throws Exception{
	double value= 0;
	String treeXML =  new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_XML);
	List<String> slctList = new ArrayList<String>();
	slctList.add(DomainConstants.SELECT_ID);
	slctList.add(treeXML);
	List<Map> mapList = getPlanAggregatedNodes(slctList,DomainConstants.ATTRIBUTE_DESCRIPTION+"=="+"Total","");
	// A null month selects the season-only key, so validation checks the season label alone.
	boolean isMonthSelected = true;
	if(month==null)
	{
		isMonthSelected =false;
	}
	// Validation runs after the aggregated node query, and a failed check is thrown as an
	// exception carrying the localized message.
	String errorMsg = validateSeasonAndMonth(context,season,month,isMonthSelected);
	if(errorMsg != null){
		throw new Exception(errorMsg);
	}
	NodePeriodAllocation npa = null;
	String key=null;
	if(isMonthSelected)
	{
		key = month +":"+season;
	}
	else
	{
		key = season;
	}
	// Returns 0 when there is no Total node or its tree has no root; only allocated units and cost
	// are read, and any other attribute gives 0.
	if(mapList.size() > 0){
		String nodeTreeXML =  (String) mapList.get(0).get(treeXML);
		NodeTree nodeTree = NodeTree.getInstance(nodeTreeXML);
		List<Node> nodeList = nodeTree.getRootNode("");
		Node node = null;
	
		if(nodeList.size()>0){
			node = nodeList.get(0);
			if(nodeList.size()>0){
				 npa = nodeTree.getNodePeriodAllocations(node.getId(),periodKeyMap.get(key));
				 // get allocated unit value 
				
				 if(nta.equals(NodeTreeAttribute.ALLOCATED_UNIT)){
					value =	npa.getAllocatedUnits() ;
				}
				//get allocated cost value
             else if(nta.equals(NodeTreeAttribute.ALLOCATED_COST)){
	     			value= npa.getAllocatedCost();
	     			}
			}
		}
	}
	return value;
}

// Custom-attribute counterpart of getPlannedAttributeTotal; it returns null when there is no Total
// node, no root, no custom map or no customKey entry.
public Object getPlannedCustomAttributeTotal(Context context,NodeTreeAttribute nta,String season,String month,String customKey ) throws Exception{
	Object objectValue =null;
	String treeXML =  new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_XML);
	List<String> slctList = new ArrayList<String>();
	slctList.add(DomainConstants.SELECT_ID);
	slctList.add(treeXML);
	List<Map> mapList = getPlanAggregatedNodes(slctList,DomainConstants.ATTRIBUTE_DESCRIPTION+"=="+"Total","");
	boolean isMonthSelected = true;
	if(month==null)
	{
		isMonthSelected =false;
	}
	String errorMsg = validateSeasonAndMonth(context,season,month,isMonthSelected);
	if(errorMsg != null){
		throw new Exception(errorMsg);
	}
	NodePeriodAllocation npa = null;

	String key=null;

	if(isMonthSelected)
	{
		key = month+":"+season;
	}
	else
	{
		key = season;
	}
	if(mapList.size() > 0){
		String nodeTreeXML =  (String) mapList.get(0).get(treeXML);
		NodeTree nodeTree = NodeTree.getInstance(nodeTreeXML);
		List<Node> nodeList = nodeTree.getRootNode("");
		Node node = null;
	
		if(nodeList.size()>0){
			node = nodeList.get(0);

			if(nodeList.size()>0){
				 npa = nodeTree.getNodePeriodAllocations(node.getId(),periodKeyMap.get(key));
				 Map<String,String> customAtttibutesMap = npa.getCustomAttributes();
				 if(customAtttibutesMap != null  )
				 {
					if(!customAtttibutesMap.containsKey(customKey))
					{
					 return null;
					}
					objectValue = customAtttibutesMap.get(customKey);
				 }
				}
			}
		}
	return objectValue;
	
	
}

// Resolves one period allocation by brand, optional product and optional agent, and by season or
// month, throwing a localized exception when a check fails.
public NodePeriodAllocation getNodePeriodAllocation(Context context,
		boolean isProductCheckReq, String productType,
		boolean isPOACheckReq,String poa,
		NodeTreeAttribute nta,String season,String month,String attrName ) throws Exception {

	NodePeriodAllocation npa = null;
	try{
		String language = context.getSession().getLanguage();
		String errorFile ="emxSourcingAcceleratorStringResource" ;
		String errorMsg = null;
		String errorMsgKey = null;
		String node_id = null;
	
		String brandAttrKey = null;
		// Looks for the first internal-node row in list order.
		for(Map map: attrValueMapList){
			if(map.get(DomainConstants.SELECT_TYPE).equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE)){
				String xmlString = (String) map.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_XML));
				node_id = (String) map.get(DomainConstants.SELECT_ID);
				break;
			}
		}
		//set brand attr key
		for(Map map: attrValueMapList){
			if(map.get(DomainConstants.SELECT_TYPE).equals(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE)){
				brandAttrKey = (String) map.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY));
				break;
		   }
		}
		
		List nodeList = nodeTreeWrapper.getRootNode(attrName);
		
		// The map is built from the first root node for attrName, so later tree changes are not
		// reflected until the flag is reset with setAttrKeySet(false).
		if(!isAttrKeySet()){
			buildAttrKeyValueMap(attrName, (Node)nodeList.get(0), nodeTreeWrapper,"");
			setAttrKeySet(true);
		}
		
		String productAttrKey = null;
		// attrKeyMap is already built at this point, which validateProductType needs to confirm
		// the brand_product path.
		if(isProductCheckReq){
			productAttrKey = validateProductType(brandAttrKey, productType, attrValueMapList);
			if(productAttrKey == null){
				errorMsgKey = "emxSourcingAccelerator.VCP.ProductValidationMsg";
				errorMsg = i18nNow.getI18nString(errorMsgKey, errorFile,
						language);
				throw new Exception(errorMsg);	
			}
		}
		String poaAttrKey = null;
		// The product key found above is what isPOAValid appends after the brand key.
		if(isPOACheckReq){
			poaAttrKey = isPOAValid(brandAttrKey, productAttrKey, poa, attrValueMapList);
			if(poaAttrKey == null){
				errorMsgKey = "emxSourcingAccelerator.VCP.POAValidationMsg";
				errorMsg = i18nNow.getI18nString(errorMsgKey, errorFile,
						language);
				throw new Exception(errorMsg);
			}
		}
		
		
		
		// A null month means a season-level lookup; the key below must match a periodKeyMap label.
		boolean isMonthSelected = true;
		if(month==null)
		{
			isMonthSelected =false;
		}
		String seasonMonthErrMsg = validateSeasonAndMonth(context,season,month,isMonthSelected);
		if(seasonMonthErrMsg != null){
			throw new Exception(seasonMonthErrMsg);
		}
		String key=null;
		if(isMonthSelected)
		{
			key = month +":"+season;
		}
		else
		{
			key = season;
		}
		//look up the node by its brand, product type and agent key path
		if(nodeList.size()>0){
			String nodeId = null;
						
			// The deepest requested level decides the path. Example: brand B, product P and agent
			// A look up "B_P_A", while a product-only check looks up "B_P".
			if(isPOACheckReq)
				nodeId = attrKeyMap.get(brandAttrKey+"_"+productAttrKey+"_"+poaAttrKey);
			else if(isProductCheckReq)
				nodeId = attrKeyMap.get(brandAttrKey+"_"+productAttrKey);
			else
				nodeId = attrKeyMap.get(brandAttrKey);
			
			//get node period allocation for that level.
			npa = nodeTreeWrapper.getNodePeriodAllocation(nodeId,periodKeyMap.get(key));
			
		}else{
			errorMsgKey = "emxSourcingAccelerator.VCP.NPANotFound";
			errorMsg = i18nNow.getI18nString(errorMsgKey, errorFile,
					language);
			throw new Exception(errorMsg);
		}

	}catch (Exception ex) {
		// Any failure, including a validation message, is rethrown. The method starts no
		// transaction, so it leaves the caller's transaction to the caller.
		ex.printStackTrace();
		throw ex;
	}
	
	return npa;
}
// Returns the key of the first row, in list order, whose attribute value equals productType and
// whose brand_key path exists in attrKeyMap; it returns null for a null product type or when no
// row matches.
private String validateProductType(String brandAttrKey, String productType, List<Map> attributeValues) throws FrameworkException {
	
	 Iterator iter = attributeValues.iterator();
	 Map map = null;
	 String name = null;
	 String attrKey = null;
	 
	        if(productType==null )
	        {
	        	return null;
	        }

	        while( iter.hasNext())
	        {
	            
	            
	            map= (Map)iter.next();
	            name = (String)map.get("attribute["+PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE+"]");
	            
	            if(!UIUtil.isNullOrEmpty(name) && name.equals(productType) ){
	            	
	            	attrKey = (String)map.get("attribute[" + PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY + "]");
	            	
	            	if(attrKeyMap.containsKey(brandAttrKey+"_"+attrKey))
	            	{
	    				return attrKey;
	    			}
	            }
	      } 
	    
	        return null;   
}
// Here productType receives the product attribute key, and agentName is matched against the name
// of the agent connected to each row; the first row whose brand_product_agent path exists in
// attrKeyMap wins.
private String isPOAValid(String brandAttrKey, String productType, String agentName, List<Map> attributeValues) throws FrameworkException {
    Iterator iter = attributeValues.iterator();
    Map map = null;
    String name = null;
    String poaKey = null;
   
    
    if (UIUtil.isNullOrEmpty(agentName))
    {
    	return null;
    }
    while (iter.hasNext())
    {

        map = (Map) iter.next();
        name = (String)map.get("from["+ PlanConsts.REL_SRC_PLAN_AGENT + "].to.name");
        
        if(!UIUtil.isNullOrEmpty(name) && name.equals(agentName)){
        	poaKey = (String)map.get("attribute[" + PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY + "]");
        	
        	if(attrKeyMap.containsKey(brandAttrKey+"_"+productType+"_"+poaKey))
        	{
				return poaKey;
			}
        }
    }
    return null;
}

// Returns a localized message for the first failed check, or null when the season (and month, if
// selected) resolves to a periodKeyMap label. Example: month "Jan" with season "Summer" passes
// only if "Jan:Summer" is a key.
public String validateSeasonAndMonth(Context context,String season,String month,boolean isMonthSelected) throws Exception
{
    String language = context.getSession().getLanguage();
    String errorFile ="emxSourcingAcceleratorStringResource" ;
    String errorMsg = null;
    String errorMsgKey = null;
	if(season== null)
	{
	 errorMsgKey = "emxSourcingAccelerator.VCP.SeasonValidationMsg";
	 errorMsg = i18nNow.getI18nString(errorMsgKey, errorFile,
				language);
		return errorMsg;
	}
	if(isMonthSelected && month == null)
	{
	 errorMsgKey = "emxSourcingAccelerator.VCP.MonthValidationMsg";
	 errorMsg = i18nNow.getI18nString(errorMsgKey, errorFile,
				language);
	 return errorMsg;
	}
	// Month and season are joined the same way setPeriodKeyMapForSP builds its labels, so the
	// formats must stay aligned.
	if(isMonthSelected && !periodKeyMap.containsKey(month+":"+season))
	{
	 errorMsgKey = "emxSourcingAccelerator.VCP.MonthValidationMsg";
	 errorMsg = i18nNow.getI18nString(errorMsgKey, errorFile,
				language);
	 return errorMsg;
	}
	if(!isMonthSelected && !periodKeyMap.containsKey(season))
	{
	 errorMsgKey = "emxSourcingAccelerator.VCP.SeasonValidationMsg";
	 errorMsg = i18nNow.getI18nString(errorMsgKey, errorFile,
				language);
	 return errorMsg;
	}
	return errorMsg;
}
// Runs SourcingPlanCalculator over the in-memory tree at the editable level, inside a transaction
// started here; it commits on success, and on any failure it aborts and rethrows.
public void save(Context context, SourcingPlanCalculator.EditBy value) throws Exception {
	
	ContextUtil.startTransaction(context, true);
	
	try{
		
	SourcingPlanCalculator spCalculator = new SourcingPlanCalculator(nodeTreeWrapper, getId(), getEditableLevel(), value);
	spCalculator.execute();
	ContextUtil.commitTransaction(context);
	
	}catch(Exception ex){
		ex.printStackTrace();
		ContextUtil.abortTransaction(context);
		throw ex;
	}
	
	}
}
