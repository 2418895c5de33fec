/*
 * Validation rule that blocks detaching the last month from a season. A one-shot flag in the
 * running container can skip the check; it is removed when honoured, so only the next check is
 * bypassed. For a month checkee, the owning season is looked up and its related plan master
 * objects are checked. The season's connected objects of month type are then counted, and more
 * than one is required. Non-month checkees always pass.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SeasonHasAtLeastOneMonthRule implements Rule {
	@SuppressWarnings({ "rawtypes" })
	@Override
	public boolean validate(Checkee checkee) {
		Map container = RunningState.getContainer();
		// Only the string "true", ignoring case, triggers the skip; any other non-null value
		// leaves the flag in place and the check runs.
		String noNeedCheck = (String)container.get("noNeedCheckDisconnectMonth");
		if(noNeedCheck != null && noNeedCheck.length() > 0 &&
				Boolean.parseBoolean(noNeedCheck)){
			container.remove("noNeedCheckDisconnectMonth");
			return true;
		}
		// The cast fails for any checkee that is not a SurrogateObject.
		SurrogateObject obj = (SurrogateObject)checkee;
		if(obj.isKindOf(SPCTConsts.TYPE_SOURCING_PLAN_MONTH)){
			SourcingPlanMonth month = new SourcingPlanMonth(obj.getId());
			ArrayList<String> selectables = new ArrayList<String>();
			selectables.add("id");
			ArrayList<String> relationshipSelects = new ArrayList<String>();
			relationshipSelects.add("id[connection]");
			@SuppressWarnings("unchecked")
			Map<String, String> map = month.getSRCPlanSeason(selectables, relationshipSelects);
			// A month not attached to any season passes.
			if(map == null){
				return true;
			}

			SourcingPlanSeason season = new SourcingPlanSeason(map.get("id"));
			@SuppressWarnings("rawtypes")
			List list = season.getRelatedObjects(SPCTConsts.REL_SRC_PLAN_PERIOD, PlanConsts.TYPE_SOURCING_PLAN_MASTER,
					true, true, 1, selectables, relationshipSelects, "", "", "", "", null);
			// If no plan master objects are found through the plan period relationship, the rule
			// passes without counting months.
			if(list == null || list.size() == 0){
				return true;
			}

			ExpressionBuilder builder = new ExpressionBuilder();
			String expSelectable = builder.type().toString();
			FilterCondition condition = new FilterCondition(expSelectable, ConditionOperator.EQUAL, SPCTConsts.TYPE_SOURCING_PLAN_MONTH);
			String expStr = condition.toString();
			list = season.getSRCPlanSeason(selectables, relationshipSelects, expStr);
			// The count includes the month being checked, so a season with exactly one month
			// fails: a size of 1 is not greater than 1.
			return list.size() > 1;
		}
		return true;
	}
}
