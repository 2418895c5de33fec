/*
 * Runs the helper that updates the finished good production office with the raw arguments.
 * Failures are reported in the returned map instead of being thrown.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCHelper;

import java.util.HashMap;

import matrix.db.Context;

public class UpdateFinishedGoodProductionOffice implements Task<HashMap> {

	protected String[] args = null;
	protected ProgramMap programMap = null;

	public UpdateFinishedGoodProductionOffice(final ProgramMap programMap,
			final String[] args) {
		this.args = args;
		this.programMap = programMap;
	}

	/**
	 * Returns an empty map on success. On any exception the map holds "Action" = "STOP" and the
	 * exception text under the message key.
	 */
	public HashMap execute() {

		HashMap hashMap = new HashMap();
		Context context = RunningState.getContext();
		try {
			LUCHelper.updateFinishedGoodProductionOffice(context, args);
		} catch (Exception ex) {
			hashMap.put("Action", "STOP");
			hashMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE,
					ex.toString());
		}
		return hashMap;
	}

}
