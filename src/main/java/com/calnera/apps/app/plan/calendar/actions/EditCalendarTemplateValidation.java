/*
 * Groups the checks a calendar template edit must pass; each returns a Response that either aborts
 * with error messages or signals success. allowModify checks modify access.
 * validateDivisionBelongToBrand queries for a division relationship from any selected brand to
 * each selected division. validateIsUsedByPlan compares the new selections with the template's
 * current brands and divisions, but only once the template is linked to a plan, a lookup the
 * nested SuperData runs as a super-user operation.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.QueryConnectionCommand;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SPCTConstants;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditCalendarTemplateValidation {

	/**
	 * to check if it is allowed to modify the calendar template
	 * 
	 * @param templateId id of the calendar template
	 */
	public Response allowModify(String templateId) {
		// check modify access

		SourcingPlanCalendarTemplate template = new SourcingPlanCalendarTemplate(templateId);
		boolean allowModify = template.allowModified();

		if (!allowModify) {
			List messages = new ArrayList();
			Message msg = new Message("NoModfiyAccess",Message.MessageType.ERROR);

			Message msgParam = new Message("emxSourcingAccelerator.Common.CalendarTemplate");
			List params = new ArrayList();
			params.add(msgParam);
			msg.setParameters(params);
			messages.add(msg);
			return new Response(Response.Status.ABORT, messages);

		}
		
		return Response.SUCCESS;
	}

	/**
	 * to check if the divisions are belong to the selected brands
	 * 
	 * @param brandIds
	 * @param divisionIds
	 */
	public Response validateDivisionBelongToBrand(String[] brandIds,
			String[] divisionIds) {
		// This empty Response is returned unchanged when every division matched a brand.
		Response response = new Response();

		List messages = new ArrayList();
		List resultsSelects = new ArrayList();
		resultsSelects.add("id");

		// With no brands or no divisions nothing is queried and success is returned; empty
		// division ids, such as the one from splitting an empty field, are skipped.
		if (divisionIds != null && divisionIds.length > 0 && brandIds != null
				&& brandIds.length > 0) {
			for (String divisionId : divisionIds) {
				if (divisionId != null && divisionId.length() > 0) {
					Boolean found = false;
					// Runs one connection query per brand until one finds the division
					// relationship from that brand to this division; e.g. divisions D1,D2 and
					// brands B1,B2 cost up to four queries.
					for (String brandId : brandIds) {
						Map args = new HashMap();
						args.put("from", brandId);
						args.put("to", divisionId);
						args.put("relationship",
								SPCTConstants.REL_DIVISION);

						QueryConnectionCommand qcc = new QueryConnectionCommand();
						qcc.setQueryItems(args);
						qcc
								.setSelectableItems(new String[] { "id" });
						List mapList = qcc.executeWithSelectResults();

						if (mapList != null && mapList.size() > 0) {
							found = true;
							break;
						}
					}

					// An unmatched division adds an error naming it by its stored name; checking
					// continues, so every unmatched division is reported in one response.
					if (!found) {
						SurrogateObject divisionObj = new SurrogateObject(
								divisionId);
						String divisionName = divisionObj
								.getData("name");
						Message msg = new Message("DivisionNotBelongToBrands",
								Message.MessageType.ERROR);
						msg.setParameter(0, divisionName);
						messages.add(msg);
					}
				}

			}

		}

		if (messages != null && messages.size() > 0) {
			response = new Response(Response.Status.ABORT, messages);
		}

		return response;

	}

	/**
	 * to check if the existing relationsip (SRCPlanCalendarTemplate) is used by
	 * a plan
	 * 
	 * @param templateId
	 * @param brandIds
	 * @param divisionIds
	 */
	public Response validateIsUsedByPlan(String templateId,
			String[] brandIds, String[] divisionIds) {

		// Rules apply only when the template is linked to a plan: a template with no brands, or no
		// divisions, may not gain any, and every current brand or division id must appear in the
		// new selection. The first failing rule sets the error and later rules are skipped.
		SourcingPlanCalendarTemplate template = new SourcingPlanCalendarTemplate(templateId);
		boolean found = false;
		String errorNo = null;
		String errParam1 = null;
		String errParam2 = null;

		// check if template is connected to plan
		boolean isTo = false;
		// The link lookup runs through SuperData as a super-user operation; any exception is
		// rethrown wrapped in FrameworkException.
		try {
			SuperData data = new SuperData();
			data.setTemplateObjId(templateId);
			isTo = (Boolean) data.execute();
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

		if (!isTo) {
			return Response.SUCCESS;
		}
		// can't add brands when the template has none
		List brands = template.getBrands();
		// An empty brandIds[0] means no brand was selected, since an empty field splits to a
		// single empty string.
		if (!found
				&& (brands == null || brands.size() == 0)
				&& (brandIds != null && brandIds[0].length() > 0)) {
			found = true;
			errorNo = "E0141";
			errParam1 = "emxSourcingAccelerator.Common.Brand";
			errParam2 = "emxSourcingAccelerator.Common.Brand";
		}
		// can't remove any used brand
		if (!found) {
			// New ids are joined with '|' so each current id can be found by substring search,
			// e.g. "B1|B2|" contains B2.
			StringBuilder currentIds = new StringBuilder();
			if (brandIds != null && brandIds[0].length() > 0) {
				for (String brandId : brandIds) {
					currentIds.append(brandId + '|');
				}
			}
			String brandIdsStr = currentIds.toString();
			if (brands != null && brands.size() > 0) {
				for (Iterator iterator = brands.iterator(); iterator.hasNext();) {
					Map brand = (Map) iterator.next();
					String brandId = (String) brand
							.get("id");
					if (brandIdsStr.indexOf(brandId) >= 0) {

					} else {
						found = true;
						errorNo = "E0140";
						errParam1 = "emxSourcingAccelerator.Common.remove";
						errParam2 = "emxSourcingAccelerator.Common.Brand";
						break;
					}
				}
			}
		}
		// divisions verification
		List divisions = template.getDivisions("");
		if (!found
				&& (divisions == null || divisions.size() == 0)
				&& (divisionIds != null && divisionIds[0].length() > 0)) {
			found = true;
			errorNo = "E0141";
			errParam1 = "emxSourcingAccelerator.Common.Division";
			errParam2 = "emxSourcingAccelerator.Common.Division";
		}

		StringBuilder currentIds = new StringBuilder();
		if (!found) {
			if (divisionIds != null && divisionIds[0].length() > 0) {

				for (String divisionId : divisionIds) {
					currentIds.append(divisionId + '|');
				}
			}
			String currentIdsStr = currentIds.toString();
			if (divisions != null && divisions.size() > 0) {
				for (Iterator iterator = divisions.iterator(); iterator
						.hasNext();) {
					Map division = (Map) iterator.next();
					String divisionId = (String) division
							.get("id");
					if (currentIdsStr.indexOf(divisionId) >= 0) {

					} else {
						found = true;
						errorNo = "E0140";
						errParam1 = "emxSourcingAccelerator.Common.remove";
						errParam2 = "emxSourcingAccelerator.Common.Division";
						break;
					}
				}
			}
		}

		// Builds one error from the chosen key with two label parameters, e.g. the remove label
		// and the Division label when a current division was dropped.
		if (found) {
			List messages = null;
			messages = new ArrayList();
			Message msg = new Message(errorNo, Message.MessageType.ERROR);
			Message msgParam1 = new Message(errParam1);
			Message msgParam2 = new Message(errParam2);
			List params = new ArrayList();
			params.add(msgParam1);
			params.add(msgParam2);
			msg.setParameters(params);
			messages.add(msg);
			return new Response(Response.Status.ABORT, messages);

		} else {
			return Response.SUCCESS;
		}
	}

	/**
	 * Super-user operation that reads the template's plan-calendar-template relationship on its to
	 * side and returns whether that value parses as true; templateObjId must be set before
	 * execute.
	 */
	class SuperData extends AbstractSuperUserOperation {
		private String templateObjId = null;
		private boolean bIsTo = false;

		public String getTemplateObjId() {
			return templateObjId;
		}

		public void setTemplateObjId(String templateObjId) {
			this.templateObjId = templateObjId;
		}

		public boolean getBIsTo() {
			return bIsTo;
		}

		public void setBIsTo(boolean bIsTo) {
			this.bIsTo = bIsTo;
		}

		public Object doAction() {
			SourcingPlanCalendarTemplate template = new SourcingPlanCalendarTemplate(templateObjId);

			ExpressionBuilder toExp = new ExpressionBuilder();
			toExp.to(PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE);

			// Boolean parsing of a String gives true only for "true" in any letter case; any other
			// value, including null, gives false.
			setBIsTo(new Boolean(template.getData(toExp.toString()))
					.booleanValue());
			return getBIsTo();
		}
	}

}
