/*
 * Cell access checker that blocks editing for approved commit BMC details. It fills the configured
 * object id pattern with the check arguments and loads that object. It then reads the current
 * state and BMC type of the object reached across the assortment TnA BMC detail relationship.
 * Editing is refused only when that state is Approve and the type is Early Commit or Regular
 * Commit.
 */
package com.calnera.apps.app.tna.prod.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.security.CellAccessChecker;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CellAccessCheckerForApproveBMCType extends CellAccessChecker {

	private String objectId     = "";

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	@Override
	public Boolean check(Object... bmcObjId) {
		
		// Both expressions cross the same relationship, so one data fetch returns the state and
		// the type together.
		String lookFor = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to().current().toString();
		String lookForBMCType = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE).toString();
		
		List lookForValues = new ArrayList();
		lookForValues.add(lookFor);
		lookForValues.add(lookForBMCType);

		boolean access = true;
		// The local variable shadows the field. The field holds the format pattern, and the local
		// holds the concrete id built from the arguments.
		String objectId = String.format(this.getObjectId(), bmcObjId);
		SurrogateObject taskObj = new SurrogateObject(objectId);
		Map result = taskObj.getData(lookForValues);
		
		String currentState = (String)result.get(lookFor);
		String bmcType = (String)result.get(lookForBMCType);
		 
		// Both conditions must hold. Any other state or type, including a missing value, leaves
		// access true, because the comparisons call equals on the non-null side.
		if (BMCStates.APPROVE.getState().equals(currentState) && ("Early Commit".equals(bmcType)||"Regular Commit".equals(bmcType))){
			access = false;
		}
		
		return access;
	}
}
