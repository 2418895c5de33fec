/*
 * Handles a relationship event on a current assortment allocation, branching on relationshipName
 * when objectId is non-empty. For the planned supplier unit cost relationship, it loads the
 * allocation's early commit BMC details. When hasNoDemandLineAssociateToAO is true, it
 * re-estimates each detail's material quantity and demotes the approved details that are not size
 * sensitive. For the assortment measurement chart relationship, it delegates to the
 * quantity-by-size modify attribute action and returns that action's response. Other cases return
 * an empty Response.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.UpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TriggerCurrentAssortmentAllocationConnectDisconnectAction extends UpdateBusinessProcessAction{
	
	private String objectId = null;
	private String relationshipName = null;
	/**
	 * Runnable that, when run, fetches the ids of assortment orders of the given released
	 * allocation that match whereCondition; getData returns an empty list until run has stored a
	 * result.
	 */
	private static final class SuperDataGetAOList implements Runnable{
		
		public List<Map> data = null;
		public List<String> selectableItems = null;
		public String whereCondition = null;
		public ReleasedAssortmentAllocation raa = null;
			
		public SuperDataGetAOList(ReleasedAssortmentAllocation raa, String whereCondition){
			this.whereCondition = whereCondition;
			this.raa = raa;
		}
		/**
		 * Rebuilds the selectable list on every call, asking only for id.
		 */
		public List<String> getSelectableItems(){
			this.selectableItems = new ArrayList<String>();
			this.selectableItems.add("id");
			return this.selectableItems;
		}
		
		@Override
		public void run(){
			this.data = this.raa.getAssortmentOrder(getSelectableItems(), null, whereCondition);
		}
		
		public List<Map> getData(){
			return this.data == null ? new ArrayList<Map>() : this.data;
		}
	}
	
	
	
	public String getObjectId() {
		return objectId;
	}



	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}



	public String getRelationshipName() {
		return relationshipName;
	}



	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}



	public Response doAction(){
		if(this.getObjectId()!= null && this.getObjectId().length() > 0){
			if(this.getRelationshipName() != null && this.getRelationshipName().equals(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST)){
				
				CurrentAssortmentAllocation aa = new CurrentAssortmentAllocation(this.getObjectId());
				
				// Checked once before the loop; when false, the details are still fetched but none
				// is changed.
				boolean hasNoDemandLineAssociateToAO = aa.hasNoDemandLineAssociateToAO();
				
				
				List<Map> details = this.getAAEaryBMCDetail(aa);
				
				if(hasNoDemandLineAssociateToAO){
					Iterator<Map> iterator = details.iterator();
					while(iterator.hasNext()){
						Map map = iterator.next();
						String id = (String)map.get("id");
						String current = (String)map.get("current");
						AssortmentBMCDetail detail = new AssortmentBMCDetail(id);
						// The material quantity estimate is set on every early commit detail,
						// whatever its state, before the demotion check.
						detail.setMaterialQtyEst();
						// Only details in the APPROVE state that are not size sensitive are
						// demoted; putting the constant first in equals keeps a null current from
						// matching.
						if(!detail.isSizeSensitive() && BMCStates.APPROVE.getState().equals(current)){
							detail.demoteBMCDetail();
						}
					}
				}
			}else{
				if(this.getRelationshipName().equals(AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART)){
					// The delegate is set up as if the quantity-by-size attribute of this
					// allocation had changed, and its Response is returned as this action's
					// result.
					TriggerRelAssortmentQtyBySizeModifyAttributeAction act = new TriggerRelAssortmentQtyBySizeModifyAttributeAction();
					act.setAttributeName(AAConstants.ATTR_QTY_BY_SIZE);
					act.setFromObjectId(this.getObjectId());
					act.setFromType(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION);
					return act.execute();
				}
			}
		}
		
		return new Response();
	}
	
	/**
	 * Returns the id and current state of the allocation's BMC details whose BMC type attribute
	 * equals "Early Commit".
	 */
	private List<Map> getAAEaryBMCDetail(CurrentAssortmentAllocation aa) {
		List<String> selectItems = new ArrayList<String>();
		selectItems.add("id");
		selectItems.add("current");
		String type = new ExpressionBuilder()
		.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
		FilterCondition filterCondition = new FilterCondition(type,ConditionOperator.EQUAL,"Early Commit");
		return aa.getAssortmentBMCDetail(selectItems, null, filterCondition.toString());
	}
}
