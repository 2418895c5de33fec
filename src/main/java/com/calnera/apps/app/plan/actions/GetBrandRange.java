/*
 * Supplies the where condition for a type range list: objects linked from the host company through
 * the subsidiary relationship whose current state is Active.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.data.GetTypeRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.SPStates;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.util.FrameworkException;

public class GetBrandRange extends GetTypeRange {

	public String buildCondition() {

		try {
			// The host company is looked up with the running context; this lookup can throw the
			// domain FrameworkException handled below.
			String currentCompanyId = Company.getHostCompany(RunningState
					.getContext());

			String activeState = SPStates.Active.getState();
			ExpressionBuilder eb = new ExpressionBuilder();

			FilterCondition ec = new FilterCondition();

			// The builder is changed in place, so the toString call on the next line yields the
			// path to the from-side id of the subsidiary relationship.
			eb.to(OrganizationConstants.REL_SUBSIDIARY).from().id();
			FilterCondition c1 = new FilterCondition(new FilterColumn(eb
					.toString()), ConditionOperator.EQUAL, currentCompanyId);
			
			FilterCondition c2 = new FilterCondition("current",
					ConditionOperator.EQUAL, activeState);

			ec.addCondition(LogicalOperator.NONE, c1);
			ec.addCondition(LogicalOperator.AND, c2);

			return ec.toString();
		} catch (FrameworkException e) {
			LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString(), e);
			// The error is logged, then wrapped in the core FrameworkException; because
			// buildCondition declares no checked exceptions, that wrapper must be unchecked.
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
	}
}
