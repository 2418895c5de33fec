/*
 * Runs the base plan-month validation against a calendar template, then adds a no-modify-access
 * error when the template does not allow modification. The access failure is merged into the same
 * Result the base execute returned, so the caller receives both sets of findings.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.actions.AddPlanMonthPostProcessValidationBase;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Validation for adding a plan month to a calendar template; also requires
 * modify access on the calendar template.
 */
public class CreatePlanMonthPostProcessValidation extends
		AddPlanMonthPostProcessValidationBase {

	@Override
	protected SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(String objectId){
		return new SourcingPlanCalendarTemplate(this.getObjectId());
	}
	  @Override
	public Result execute() {
		
		  Result result = super.execute();

		  isCalendarTemplateAllowModify(result);
		return result;
	}

	/**
	 * Returns whether modification is allowed; on refusal it merges a NoModfiyAccess error whose
	 * one parameter is the calendar template label message. execute ignores the boolean and relies
	 * on the merged Result.
	 */
	private boolean isCalendarTemplateAllowModify(Result result){
		 SourcingPlanCalendarTemplate template = new SourcingPlanCalendarTemplate(getObjectId());
		 boolean allow = template.allowModified();
		 if(!allow){
			 Message msg = new Message("NoModfiyAccess", Message.MessageType.ERROR);
						
			 Message msgParam = new Message("emxSourcingAccelerator.Common.CalendarTemplate");
			 List params = new ArrayList();
			 params.add(msgParam);
			 msg.setParameters(params);
		     result.merge("No modify access for calendar template", false, msg);
		 }

		 return allow;
	}
}
