/*
 * Runs the base plan-season validation against a calendar template and then checks modify access
 * on that template. A refusal is merged into the Result from the base execute, so the caller
 * receives the base findings and the access error together.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.actions.AddPlanSeasonPostProcessValidationBase;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Validation for adding a plan season to a calendar template; also requires
 * modify access on the calendar template.
 */
public class CreatePlanSeasonPostProcessValidation extends
		AddPlanSeasonPostProcessValidationBase {
	@Override
	protected SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(
			String objectId) {
		return new SourcingPlanCalendarTemplate(objectId);
	}

	@Override
	public Result execute() {

		Result result = super.execute();

		isCalendarTemplateAllowModify(result);
		return result;
	}

	/**
	 * Reports whether the template allows modification; on refusal it merges a NoModfiyAccess
	 * error parameterised with the calendar template label. Only the merged Result matters to
	 * execute.
	 */
	private boolean isCalendarTemplateAllowModify(Result result) {
		SourcingPlanCalendarTemplate template = new SourcingPlanCalendarTemplate(
				getObjectId());
		boolean allow = template.allowModified();
		if (!allow) {
			Message msg = new Message("NoModfiyAccess",
					Message.MessageType.ERROR);

			Message msgParam = new Message("emxSourcingAccelerator.Common.CalendarTemplate");
			List params = new ArrayList();
			params.add(msgParam);
			msg.setParameters(params);
			result.merge("No modify access for calendar template", false, msg);
		}

		return allow;
	}
}
