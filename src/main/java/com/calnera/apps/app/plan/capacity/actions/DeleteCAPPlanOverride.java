/*
 * Deletion override for a vendor capacity plan that removes the plan's dependent objects. execute
 * gathers ids into one list in this order: each root node tree with children before parents, each
 * plan attribute's values followed by the attribute, season periods, and month periods outside a
 * season. It deletes them in one call, then deletes the plan's previous revision if one is found
 * and disconnects the brand. setBusinessObject must be called before execute.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttribute;
import com.calnera.apps.app.plan.SourcingPlanInternalNode;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteCAPPlanOverride implements BusinessProcessAction {
	private SurrogateObject object = null;
	
	/**
	 * Select expressions used as the left side of where clauses. The first yields the id of the
	 * from side of the node relationship, so comparing it with a parent id keeps only direct
	 * children.
	 */
	private static final String WHERE_SELECT_SRC_PLAN_NODE_ID = new ExpressionBuilder().to(PlanConsts.REL_SRC_PLAN_NODE).from().id().toString();
	private static final String WHERE_REL_SRC_PLAN_PERIOD_FROM_TO = new ExpressionBuilder().to(PlanConsts.REL_SRC_PLAN_PERIOD).from().id().toString();
	private static final String WHERE_TO_REL_SRC_PLAN_PERIOD_TO_TYPE =  new ExpressionBuilder().to(PlanConsts.REL_SRC_PLAN_PERIOD).to().type().toString();
	private static final String WHERE_TO_SRC_PLAN_PERIOD_TO_FROM =  new ExpressionBuilder().to(PlanConsts.REL_SRC_PLAN_PERIOD).to().from(PlanConsts.REL_SRC_PLAN_SEASON).toString();
	private static final String EQUAL = " == ";
	
	public Response execute() {

		VendorCapacityPlan vendorCAPlan = new VendorCapacityPlan(object.getObjectId());
		
		//Get SRCPlanNode ,include collection and member of collection nodes
		ArrayList<String> selectList = new ArrayList<String>();
		selectList.add("id");
		
		// Root nodes are those linked directly to the plan; each is expanded into its whole
		// subtree through collectSRCPlanInternalNodeIds.
		java.util.List nodes = vendorCAPlan.getSRCPlanNode(selectList, null, 
				new FilterCondition(WHERE_SELECT_SRC_PLAN_NODE_ID,ConditionOperator.EQUAL,object.getObjectId()).toString());
		int size = nodes.size();
		ArrayList<String> deleteObjIds = new ArrayList<String>();
		for(int i = 0; i < size; i++){
			Map tempMap = (Map)nodes.get(i);
			String rootnodeId = (String)tempMap.get("id");
			SourcingPlanInternalNode rootNode = new SourcingPlanInternalNode(rootnodeId);
			collectSRCPlanInternalNodeIds(rootNode, deleteObjIds, selectList, null);
		}

		//Get SRCPlanAtrribute, attributeValue
		ExpressionBuilder planAttrBuilder = new ExpressionBuilder();
		planAttrBuilder.to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE).from().id();
		// Plan attributes linked directly to the plan, filtered by from-side id in the same way as
		// nodes.
		java.util.List planAttrs = vendorCAPlan.getSRCPlanAttribute(selectList, null, new FilterCondition(planAttrBuilder.toString(),ConditionOperator.EQUAL,vendorCAPlan.getObjectId()).toString());
	
		int sizePlanAtrr= planAttrs.size();
		for(int i = 0; i < sizePlanAtrr; i++){
			Map tempMap = (Map)planAttrs.get(i);
			String planAttrId = (String)tempMap.get("id");
			SourcingPlanAttribute planAttr = new SourcingPlanAttribute(planAttrId);
			ExpressionBuilder planAttrValBuilder = new ExpressionBuilder();
			planAttrValBuilder.to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE).from().id();
			java.util.List planAttrVals = planAttr.getSRCPlanAttributeValue(selectList, null, new FilterCondition (planAttrValBuilder.toString(),ConditionOperator.EQUAL,planAttr.getObjectId()).toString());
			
			int sizePlanAtrrVal = planAttrVals.size();
			for(int j = 0; j<sizePlanAtrrVal; j++){
				Map attrMap = (Map)planAttrVals.get(j);
				String attrValId = (String)attrMap.get("id");
				deleteObjIds.add(attrValId);
			}
			// Each attribute id is queued after its values, so within the list the values come
			// ahead of the attribute.
			deleteObjIds.add((String)((Map)planAttrs.get(i)).get("id"));
		}
		
		//Get SRCPlanPeriod, key is Season Only
		FilterCondition fcmRelSPP = new FilterCondition(WHERE_REL_SRC_PLAN_PERIOD_FROM_TO,ConditionOperator.EQUAL,vendorCAPlan.getObjectId());
		// Joins the period link to this plan with a type test, so only sourcing plan season
		// periods are returned.
		FilterCondition fcmTypeSPS = new FilterCondition(WHERE_TO_REL_SRC_PLAN_PERIOD_TO_TYPE,ConditionOperator.EQUAL,SPCTConsts.TYPE_SOURCING_PLAN_SEASON);
		fcmRelSPP.addCondition(LogicalOperator.AND, fcmTypeSPS);
		
		java.util.List seasons = vendorCAPlan.getSRCPlanPeriod(selectList, null, fcmRelSPP.toString());
		
		int seasonSizes = seasons.size();
		for(int i = 0; i< seasonSizes; i++){
			Map tempMap = (Map)seasons.get(i);
			deleteObjIds.add((String)tempMap.get("id"));
		}
		
		//Get SRCPlanPeriod, key is Month Only
		FilterCondition fcmRelSPP1= new FilterCondition(WHERE_REL_SRC_PLAN_PERIOD_FROM_TO,ConditionOperator.EQUAL,vendorCAPlan.getObjectId());
		FilterCondition fcmTypeSPM =  new FilterCondition(WHERE_TO_REL_SRC_PLAN_PERIOD_TO_TYPE,ConditionOperator.EQUAL,SPCTConsts.TYPE_SOURCING_PLAN_MONTH);
		fcmRelSPP1.addCondition(LogicalOperator.AND, fcmTypeSPM);
		
		// Adds a third test: the season relationship expression on the period must evaluate to
		// "False", which leaves months that are not under a season.
		FilterCondition fcmSPPS = new FilterCondition(WHERE_TO_SRC_PLAN_PERIOD_TO_FROM,ConditionOperator.EQUAL,"False");
		fcmRelSPP1.addCondition(LogicalOperator.AND, fcmSPPS);
		
	    java.util.List months = vendorCAPlan.getSRCPlanPeriod(selectList, null, fcmRelSPP1.toString());
	    
	    int monthSizes = months.size();
	    for (int i = 0; i<  monthSizes; i++){
	    	Map tempMap = (Map)months.get(i);
			deleteObjIds.add((String)tempMap.get("id"));
	    }
		
	    //Delete the Objects
	    if(deleteObjIds != null && deleteObjIds.size() > 0 ){
	    	// All queued ids are removed in a single deleteObjects call; an empty list skips it.
	    	String[] oids = new String[deleteObjIds.size()];
	    	deleteObjIds.toArray(oids);
	    	SurrogateObject.deleteObjects(oids);
	    }
		
		FindObject findObject = new FindObject();
		findObject.setType(vendorCAPlan.getTypeName());
		findObject.setName(vendorCAPlan.getName());
		findObject.setVault(vendorCAPlan.getVault());
		// Looks up the same type, name and vault at one revision lower; for example, revision "3"
		// searches for "2". A revision that isn't an integer makes Integer.valueOf throw
		// NumberFormatException.
		findObject.setRevision(String.valueOf((Integer.valueOf(vendorCAPlan.getRevision())-1)));
		findObject.setWhereCondition("");
		findObject.setSelectableItems(new String[]{"id"});

		java.util.List list = findObject.getSelectableResults();
		
		// Only the first match is deleted; with no match nothing further is removed.
		if (list != null && list.size() > 0) {
			Map otherSourcingData = (Map) list.get(0);
			String otherSourcingId = (String) otherSourcingData.get("id");
			SurrogateObject.deleteObjects(new String[]{otherSourcingId});
		}

		vendorCAPlan.disconnectSRCPlanBrand();
		
		return Response.SUCCESS;
	}

	
	public void setBusinessObject(SurrogateObject businessObject) {
		this.object = businessObject;
	}
	
	//get nodes recursively
	private void collectSRCPlanInternalNodeIds(SourcingPlanInternalNode parentNode, List<String> ids, List<String> selectList, List<String> relSelects){
		if(parentNode == null)
			return;
		java.util.List nodes = parentNode.getSRCPlanNode(selectList, relSelects, 
				new FilterCondition(WHERE_SELECT_SRC_PLAN_NODE_ID,ConditionOperator.EQUAL,parentNode.getObjectId()).toString());
		if(nodes == null || nodes.size() ==0)
			ids.add(parentNode.getObjectId());
		else{
			int size = nodes.size();
			for(int i = 0; i < size; i++){
				Map tempMap = (Map)nodes.get(i);
				String childId = (String)tempMap.get("id");
				SourcingPlanInternalNode childNode = new SourcingPlanInternalNode(childId);
				collectSRCPlanInternalNodeIds(childNode, ids, selectList, relSelects);
			}
			ids.add(parentNode.getObjectId());
		}
	}
}
