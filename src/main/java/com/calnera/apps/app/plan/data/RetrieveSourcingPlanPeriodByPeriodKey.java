package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Retrieve "Sourcing Plan Period" objects that have
 * a "Sourcing Plan Period Key" attribute as indicated in the construction.
 *
 */
public class RetrieveSourcingPlanPeriodByPeriodKey extends RetrieveSourcingPlanPeriod {

	/**
	 * The same expression as the inherited period key select, made static so callers can read the
	 * key from result rows.
	 */
	public static final String SELECT_ATTR_PERIOD_KEY = 
	    new ExpressionBuilder().attribute(PlanConsts.ATTR_PERIOD_KEY);

	private Collection<String> periodKeys = null;


	/**
	 * @param periodKeys period keys to look up
	 */
	public RetrieveSourcingPlanPeriodByPeriodKey(Collection<String> periodKeys) {
		this.periodKeys = periodKeys;
		// Only periods whose key is one of the given keys are retrieved.
		FilterCondition keyCondition = new FilterCondition();
		for (String periodKey : periodKeys) {
			keyCondition.addCondition(keyCondition.size() == 0 ? LogicalOperator.NONE : LogicalOperator.OR,
					new FilterCondition(SELECT_ATTR_PERIOD_KEY, ConditionOperator.EQUAL, periodKey));
		}
		setBusCondition(keyCondition.toString());
	}

	/**
	 * Provide the select statements for the Business object
	 *
	 * @return a list which has the select objects
	 **/
	@Override
	public List<String> getSelectObjItems(){
		// Replaces the parent's selects, so rows from the inherited execute carry only id and
		// period key.
		List<String> selectStmts = new ArrayList<String>();
		selectStmts.add("id");
		selectStmts.add(SELECT_ATTR_PERIOD_KEY);
		return selectStmts;
	}

}
