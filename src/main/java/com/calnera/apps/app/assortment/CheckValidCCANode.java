/*
 * Decides whether a node may be kept: a node that is a kind of customer choice attributes is valid
 * only if one of its customer choices matches the choice linked to the allocation passed with it,
 * and every other node passes. The allocation's type picks which relationship holds its choice,
 * and that choice id then filters the node's own choice list.
 */
package com.calnera.apps.app.assortment;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.copy.NodeChecking;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckValidCCANode implements NodeChecking {
 
	@Override
	public boolean checkNode(String... ids) {
		// ids[0] is always read, but ids[1] is read only when the node is customer choice
		// attributes, so callers must pass at least two ids in that case.
		String objId = ids[0]; //the current model object
		
		SurrogateObject object = new SurrogateObject(objId);
		List<String> selects = new ArrayList<String>();
		selects.add("id");
		
		//if customer choice attributes, check if is valid customer choice attributes
		if(object.isKindOf(AAConstants.TYPE_CUSTOMER_CHOICE_ATTRIBUTES))
		{
			String allocationId = ids[1];
			
			SurrogateObject allocation = new SurrogateObject(allocationId);
			String allocationType = allocation.getTypeName();
			
			String allocationChoiceRelName = AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE;
			// This is an exact type-name match: a sub product reads its choice through its own
			// relationship, and any other allocation type falls back to the allocation customer
			// choice relationship.
			if(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(allocationType)){
				allocationChoiceRelName = AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE;
			}
			
			String expChoiceId = new ExpressionBuilder().relationship(allocationChoiceRelName).to().id().
					          toString();
			String allocationChoiceId = allocation.getData(expChoiceId);
			
			ExpressionBuilder choiceCondition = new ExpressionBuilder();
			choiceCondition.relationship(AAConstants.REL_CHOICE_LIST).to().id();
			
			//now check if the choice list connected to this allocation
			FilterCondition fc = new FilterCondition(choiceCondition.toString(), ConditionOperator.EQUAL, allocationChoiceId);
			List<Map> list = object.getRelatedObjects(AAConstants.REL_CHOICE_LIST,
					   AAConstants.TYPE_CUSTOMER_CHOICE,
		       		false, // to side
		       		true, // from side
		       		1, // recursion level
		       		selects, // object selects
		       		null, // relationship selects
		       		fc.toString(),
		       		"",
		       		null,
		       		null,
		       		null);
			
			// An empty result means none of the node's choices has the allocation's choice id; for
			// example, allocation choice C2 against node choices C1 and C3 gives no rows and
			// returns false.
			if(list.size() ==0){
				//if no object find, then choice list does not connect with the allocation, so it is not a valid node
				return false;
			}
			
		}
		
		return true;
	}

}
