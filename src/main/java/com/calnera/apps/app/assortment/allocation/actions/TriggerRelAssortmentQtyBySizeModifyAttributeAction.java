/*
 * Handles a quantity-by-size change reported against a current assortment allocation, identified
 * by fromObjectId, fromType and attributeName. When all three match, it finds the related BMC
 * details that are approved and whose BMC component has a non-empty quantity by size. Each of
 * those details is moved to the REVIEW policy and state. Any other combination returns an empty
 * Response with no change. The connect/disconnect action calls it with these three values set.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.UpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.product.StyleConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TriggerRelAssortmentQtyBySizeModifyAttributeAction extends UpdateBusinessProcessAction{
	
	private String fromType = null;
	private String fromObjectId = null;
	private String attributeName = null;
	
	
	public String getFromType() {
		return fromType;
	}


	public void setFromType(String fromType) {
		this.fromType = fromType;
	}


	public String getFromObjectId() {
		return fromObjectId;
	}


	public void setFromObjectId(String fromObjectId) {
		this.fromObjectId = fromObjectId;
	}


	public String getAttributeName() {
		return attributeName;
	}


	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}


	public Response doAction(){
		if(this.getFromObjectId() != null && this.getFromObjectId().length() > 0){
			if(this.getFromType() != null && this.getFromType().equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)){
				if(this.getAttributeName() != null && this.getAttributeName().equals(AAConstants.ATTR_QTY_BY_SIZE)){
					CurrentAssortmentAllocation caa = new CurrentAssortmentAllocation(this.getFromObjectId());
					// Reads the quantity-by-size attribute of the object reached over the BMC
					// component relationship from each candidate detail.
					String attributeExpression = new ExpressionBuilder()
					.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
					.to()
					.attribute(StyleConstants.ATTRIBUTE_QUANTITY_BY_SIZE)
					.toString();
					
					String policyExpression = new ExpressionBuilder()
					.current()
					.toString();
					// The composite filter puts the attribute test first with NONE and the state
					// test after it with AND; for example, an approved detail whose component has
					// an empty quantity by size is left unchanged.
					FilterCondition filterCondition = new FilterCondition();
					FilterCondition attributeFilterCondition = new FilterCondition(
							attributeExpression,
							ConditionOperator.NOT_EQUAL,
							"");
					FilterCondition policyFilterCondtion = new FilterCondition(
							policyExpression,
							ConditionOperator.EQUAL,
							BMCStates.APPROVE.getState());
					filterCondition.addCondition(LogicalOperator.NONE, attributeFilterCondition);
					filterCondition.addCondition(LogicalOperator.AND, policyFilterCondtion);
					List<String> selectItems = new ArrayList<String>();
					selectItems.add("id");
					// Expands one level along the BMC detail relationship to BMC detail objects,
					// selecting only id and applying the combined filter.
					List<Map> BMCDetail= (List<Map>) (List) caa.getRelatedObjects(
							BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
							BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, 
							false,
							true,
							(short) 1,
							selectItems,
							null,
							filterCondition.toString(),
							"",
							null,
							null,
							null);
					
					Iterator<Map> iterator = BMCDetail.iterator();
					
					while(iterator.hasNext()){
						Map detailMap = iterator.next();
						String id = detailMap.get("id").toString();
						SurrogateObject BMC = new SurrogateObject(id);
						// The policy is changed before the state, since the REVIEW state is taken
						// from the REVIEW policy.
						BMC.setPolicy(BMCStates.REVIEW.getPolicy());
						BMC.setState(BMCStates.REVIEW.getState());
					}
				}
			}
		}
		return new Response();
	}
	
	
	
}
