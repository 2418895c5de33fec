package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;

/**
 * This class is used to retrieve total assortment units and display on some column which is only for released 
 *  assortment orders.
 */
public class RetrievePlanTotalAssortmentUnitTextColumn extends RetrievePlanTableAssortmentTextColumn {

	/**
	 * Ignores periodKey. It keeps relationships whose node ids and period key (the AC period key
	 * in the AC Period view) are both not empty, whatever the period.
	 */
	protected String getReleasedAssortmentSearchRelCondition(String periodKey) {
		FilterCondition fc = new FilterCondition(selectNodeIds, ConditionOperator.NOT_EQUAL, "");
		FilterCondition c = new FilterCondition(new ExpressionBuilder().attribute("AC Period".equals(
				sourcingPlanViewName) ? 
						PlanConsts.ATTR_AC_PERIOD_KEY : PlanConsts.ATTR_PERIOD_KEY), ConditionOperator.EQUAL, "");
		// Negating "equals empty" makes this "not empty".
		c.setNegate(true);
		fc.addCondition(LogicalOperator.AND, c);
		return fc.toString();
	}
}
