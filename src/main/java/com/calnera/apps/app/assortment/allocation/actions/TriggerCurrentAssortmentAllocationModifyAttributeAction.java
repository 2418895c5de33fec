/*
 * Reacts to an attribute change on a current assortment allocation, branching on attributeName
 * when objectId is non-empty. A change to the allocation quantity moves each related BMC detail in
 * the APPROVE state back to the REVIEW policy and state. A change to the costing cost type resets
 * the BMC type, dates, quantity, material FOB cost and ship mode on all the allocation's BMC
 * details, with triggers turned off during the writes. Any other attribute changes nothing.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.bom.CurrentAABOM;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.UpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TriggerCurrentAssortmentAllocationModifyAttributeAction extends UpdateBusinessProcessAction{
	
	private String objectId = null;
	private String attributeName = null;
	
	
	public String getObjectId() {
		return objectId;
	}


	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}


	public String getAttributeName() {
		return attributeName;
	}


	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}


	public Response doAction(){
		if(this.getObjectId()!= null && this.getObjectId().length() > 0){
			//modify attribute trigger action.
			if(this.getAttributeName() != null && this.getAttributeName().equals(AAConsts.ATTR_ALLOCATION_QTY)){
				CurrentAssortmentAllocation withAAid = new CurrentAssortmentAllocation(this.getObjectId());
				List<String> selectItems = new ArrayList<String>();
				selectItems.add("id");
				String policyExpression = new ExpressionBuilder()
				.current().toString();
				FilterCondition policyFilterCondtion = new FilterCondition(
						policyExpression,
						ConditionOperator.EQUAL,
						BMCStates.APPROVE.getState());
				// Expands one level along the BMC detail relationship to BMC detail objects,
				// selecting only id and keeping those whose current state equals APPROVE; the raw
				// cast adapts the returned list type.
				List<Map> BMCDetail= (List<Map>) (List) withAAid.getRelatedObjects(
						BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
						BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, 
						false,
						true,
						(short) 1,
						selectItems,
						null,
						policyFilterCondtion.toString(),
						"",
						null,
						null,
						null);
				
				Iterator<Map> iterator = BMCDetail.iterator();
				
				while(iterator.hasNext()){
					Map detailMap = iterator.next();
					String id = detailMap.get("id").toString();
					SurrogateObject BMC = new SurrogateObject(id);
					// The policy is changed before the state, since the REVIEW state is taken from
					// the REVIEW policy.
					BMC.setPolicy(BMCStates.REVIEW.getPolicy());
					BMC.setState(BMCStates.REVIEW.getState());
				}
			}else if(this.getAttributeName()!= null && AAConsts.ATTR_COSTING_COST_TYPE.equals(this.getAttributeName())){
				List<String> selectItems = new ArrayList<String>();
				selectItems.add("id");
				// One shared map applies the same values to every detail: empty strings clear each
				// attribute, and ship mode becomes "Unassigned".
				Map<String,String> attributeMap = new HashMap<String,String>();
				attributeMap.put(BMCConstants.ATTRIBUTE_BMC_TYPE, "");
				attributeMap.put(BMCConsts.ATTR_SHIP_MODE,"Unassigned");
				attributeMap.put(BMCConsts.ATTR_ACDATE,"");
				attributeMap.put(BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE,"");
				attributeMap.put(BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE,"");
				attributeMap.put(BMCConsts.ATTR_QUANTITY,"");
				attributeMap.put(BMCConsts.ATTR_MATERIAL_FOB_COST,"");
				// No where clause is given, so every BMC detail of the allocation is reset
				// regardless of its state.
				List<Map> BMCDetail = new CurrentAssortmentAllocation(this.getObjectId()).getAssortmentBMCDetail(selectItems, null, null);
				CurrentAABOM bmc = new CurrentAABOM();
				Iterator<Map> iterator = BMCDetail.iterator();
				while(iterator.hasNext()){
					Map detailMap = iterator.next();
					// Triggers are turned off before each write and turned back on only once after
					// the loop; with no details, turnOnTrigger still runs.
					bmc.turnOffTrigger();
					new AssortmentBMCDetail((String)detailMap.get("id")).setAttributeValues(attributeMap);
				}
				bmc.turnOnTrigger();
			}
		}
		return new Response();
	}
}
