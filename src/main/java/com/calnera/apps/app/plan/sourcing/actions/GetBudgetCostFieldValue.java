/*
 * Returns a sourcing plan's budget attribute as rounded integer text for display, or an empty
 * string when the attribute is blank.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class GetBudgetCostFieldValue implements TextAction {
	private Map<String, ?> programMap = null;
	
	public String execute() {
		// setProgramMap must be called first. The program map must hold a HashMap under
		// "requestMap" whose "objectId" names the plan.
		Map requestMap = (HashMap) programMap.get("requestMap"); 
		String objectId = (String)requestMap.get("objectId");
		
		SourcingPlanMaster myMaster = (SourcingPlanMaster) 
			SurrogateObjectFactory.getInstance().newInstance(objectId);
		BigDecimal temp = null;
		
		String budgetString = myMaster.getAttributeValue(PlanConsts.ATTR_BUDGET);
		// Null, empty and whitespace-only values all return "" before any number parsing.
		if (budgetString == null || budgetString.trim().length() == 0) {
			return "";
		}
		// A non-numeric attribute value makes the BigDecimal constructor throw
		// NumberFormatException.
		temp = new BigDecimal(budgetString);
		return MathHelper.roundToInteger("emxSourcingAccelerator.SP", temp) + "";
	}
	
	public Map getProgramMap() {
		return programMap;
	}
	
	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}

}
