package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SUCTotalCostMarkupHelper;
import com.calnera.apps.app.costing.suc.ps.tasks.CheckEditShippingPortCostForSetSUCRule;
import com.calnera.apps.domain.DomainObject;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

/**
 * UpdateCostSummaryTask is responsible for updating cost summary information after
 * invoking "Update Cost Summary" command of the Set/Pack SUC.
 * 
 */
public class UpdateCostSummaryTask implements Task<Map<String, String>> {
	/**
	 * programMap represents the arguments of the Task
	 * invocation.
	 */
	private ProgramMap programMap = null;

	/**
	 * parametrized constructor
	 * 
	 * @param programMap
	 *            the arguments
	 */
	public UpdateCostSummaryTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	public Map<String, String> execute() {
		Map<String, String> errorMessage = new HashMap<String, String>();

		// "requestMap" must be present in the program map. Its absence throws before the try.
		Map<String, String> arguments = (Map<String, String>) this.programMap.get("requestMap");
		String sSupplierUnitCostId = arguments.get("objectId");
		try {
			// The running state is opened only around the shipping port cost rule check and is
			// ended before its result is used.
			RunningState.begin(RunningState.getContext());
			// Check the validity of editing shipping port cost
			CheckEditShippingPortCostForSetSUCRule shippingPortCostForSetSUCTask = new CheckEditShippingPortCostForSetSUCRule(
					this.programMap);
			shippingPortCostForSetSUCTask.execute();
			String strErrMsg = shippingPortCostForSetSUCTask.getErrorMessage();
			RunningState.end();
			// Any non-empty rule message stops the command before any recalculation, markup or
			// notification.
			if (strErrMsg != null && strErrMsg.length() > 0) {
				errorMessage.put("Action", "Stop");
				errorMessage.put(StringConstants.MESSAGE_KEY, strErrMsg);
				return errorMessage;
			}

			// Recalculate the cost items of a Set/Pack SUC
			SUCPackSet sucPackSet = new SUCPackSet(sSupplierUnitCostId);
			Context context = RunningState.getContext();
			// Only Pack and Set SUCs get cost items recalculated. The total cost markup and the
			// LUC owner notification run afterwards for every SUC.
			if (sucPackSet.isPackSUC(context) || sucPackSet.isSetSUC(context)) {
				sucPackSet.calculateCostItems(context, false);
			}
			// Create/Update total cost markup object to hold total cost number
			SUCTotalCostMarkupHelper.createSUCTotalCostMarkup(context, sSupplierUnitCostId);
			// Notify related LUC object owners for SUC attributes changed
			SUCHelper.notifyRelatedRecordOwner(
					RunningState.getContext(),
					DomainObject.newInstance(RunningState.getContext(), sSupplierUnitCostId),
					"relationship_LandedUnitCost", "type_LandedUnitCost", false, "SUC attributes/costs have been updated",
					null, null, "LUC <TARGET_NAME>: Attributes or costs have been updated in SUC <SOURCE_NAME>", null,
					null);

			// "refresh" is set only when every step above completed.
			errorMessage.put("Action", "refresh");
		} catch (Exception e) {
			// Any failure becomes a "Stop" action carrying the exception text.
			errorMessage.put("Action", "Stop");
			errorMessage.put(StringConstants.MESSAGE_KEY, e.toString());
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}
		return errorMessage;
	}

}
