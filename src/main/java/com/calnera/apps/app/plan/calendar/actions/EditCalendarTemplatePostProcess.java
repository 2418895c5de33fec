/*
 * Applies an edit of a calendar template's brand and division selections. The form values are
 * split on commas and passed through three EditCalendarTemplateValidation checks in order: modify
 * access, each division belonging to a selected brand, and a template already used by a plan
 * keeping its links. The first abort is returned unchanged. Only when all three checks pass is a
 * ModifyCalendarTemplate update run through UpdateExecutor.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.FormBusinessProcess;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.calendar.data.ModifyCalendarTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Post process for editing the brands and divisions of a calendar template.
 */
public class EditCalendarTemplatePostProcess extends FormBusinessProcess {

	/**
	 * Field names come from the shared brand and division attribute constants; the create form
	 * instead reads fields named Brand and Division.
	 */
	private static final String BRAND_FILED_NAME = ApparelSourcingDomainConstants.ATTR_BRAND;
	private static final String DIVISION_FILED_NAME = ApparelSourcingDomainConstants.ATTR_DIVISION;

	@Override
	public Response execute() {
		Response response = new Response();

		String brandIds = (String) getFormFieldValue(BRAND_FILED_NAME);
		String divisionIds = (String) getFormFieldValue(DIVISION_FILED_NAME);
		if (divisionIds != null && divisionIds.length() > 0) {
			if (brandIds == null || brandIds.length() == 0) {
				// add alert error message
				List messages = new ArrayList();
				messages.add(new Message("SPCTBrandIsRequired",
						Message.MessageType.ERROR));
				return new Response(Response.Status.ABORT, messages);
			}
		}

		// Empty defaults make split return a single empty string, which the validations treat as
		// no selection through their checks on element 0.
		if (divisionIds == null) {
			divisionIds = "";
		}
		if (brandIds == null) {
			brandIds = "";
		}

		String[] templateDivIds = divisionIds.split(",");
		String[] templateBrandIds = brandIds.split(",");

		EditCalendarTemplateValidation validationObject = new EditCalendarTemplateValidation();
		// check if allowModify
		response = validationObject.allowModify(this.getObjectId());

		if (response.getStatus() != null
				&& response.getStatus().equals(Response.Status.ABORT)) {
			return response;
		}

		// validate the relationship
		response = validationObject.validateDivisionBelongToBrand(
				templateBrandIds, templateDivIds);

		if (response.getStatus() != null
				&& response.getStatus().equals(Response.Status.ABORT)) {
			return response;
		}

		// validate if the rel SRCPlanCalendarTemplate used by a plan
		response = validationObject.validateIsUsedByPlan(this.getObjectId(),
				templateBrandIds, templateDivIds);

		if (response.getStatus() != null
				&& response.getStatus().equals(Response.Status.ABORT)) {
			return response;
		}

		// Reached only after all three checks pass; either array may hold one empty id when its
		// field was left blank.
		ModifyCalendarTemplate modRelData = new ModifyCalendarTemplate(
				this.getObjectId(), templateBrandIds, templateDivIds);
		UpdateExecutor executor = new UpdateExecutor();
		executor.execute(modRelData);

		return response;
	}
}
