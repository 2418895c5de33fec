/*
 * Finishes creating a calendar template from the form's Brand, Division and Year values. A
 * division selection without a brand aborts with a brand-required error. Otherwise the
 * comma-separated ids go through EditCalendarTemplateValidation. Only when that check does not
 * abort are the originator (the current user) and the year set and each brand and division
 * connected.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.FormBusinessProcess;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Post process for a newly created calendar template: sets its originator and
 * year and connects the selected brands and divisions.
 */
public class CreateCalendarTemplatePostProcess extends FormBusinessProcess {

	@Override
	public Response execute() {

		Response response = new Response();
		String brandIds = (String) getFormFieldValue("Brand");
		String divisionIds = (String) getFormFieldValue("Division");
		String year = (String) getFormFieldValue("Year");

		// Divisions without any brand are rejected before anything is written.
		if (divisionIds != null && divisionIds.length() > 0) {
			if (brandIds == null || brandIds.length() == 0) {
				// add alert error message
				List messages = new ArrayList();
				messages.add(new Message("SPCTBrandIsRequired", Message.MessageType.ERROR));
				return new Response(Response.Status.ABORT, messages);
			}

		}

		// Null fields become empty, so split returns a one-element array holding an empty string;
		// the division check skips empty ids.
		if (divisionIds == null) {
			divisionIds = "";
		}
		if (brandIds == null) {
			brandIds = "";
		}

		String[] templateDivIds = divisionIds.split(",");
		String[] templateBrandIds = brandIds.split(",");

		// validate the relationship
		EditCalendarTemplateValidation validationObject = new EditCalendarTemplateValidation();
		response = validationObject
				.validateDivisionBelongToBrand(templateBrandIds, templateDivIds);

		// A failed check returns its abort response before any attribute or connection is written.
		if (response.getStatus() != null
				&& response.getStatus().equals(Response.Status.ABORT)) {
			return response;
		}

		SourcingPlanCalendarTemplate template = new SourcingPlanCalendarTemplate(this.getObjectId());

		template.setAttributeValue(SPCTConsts.ATTR_ORIGINATOR, RunningState.getUser().getUserName());
		template.setAttributeValue(SPCTConsts.ATTR_YEAR, year);

		// Add SRCApparel Brand relationship
		if (brandIds != null && brandIds.length() > 0) {
			for (String brandId : templateBrandIds) {
				template.connectSRCPlanCalendarTemplateBrand(new SurrogateObject(
						brandId));
			}
		}
		// add SRCApparel Division relationship
		if (divisionIds != null && divisionIds.length() > 0) {
			for (String divisionId : templateDivIds) {
				template.connectSRCPlanCalendarTemplateDivision(new SurrogateObject(
						divisionId));
			}

		}

		// Returns the validation response, which has no abort status at this point.
		return response;

	}
}
