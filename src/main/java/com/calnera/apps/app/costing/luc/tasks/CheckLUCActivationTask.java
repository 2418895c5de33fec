/*
 * Asks the LUC instance built by LUCFactory whether moving from the current policy to the new
 * policy is allowed. The object is opened before the check.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.costing.luc.LUCFactory;
import com.calnera.apps.app.costing.luc.LandedUnitCost;
import com.calnera.apps.app.util.LogUtil;

import matrix.db.Context;

public class CheckLUCActivationTask implements Task<Boolean> {
	private String lucOId = null;
	private String currentPolicy = null;
	private String newPolicy = null;
	
	public CheckLUCActivationTask(String lucOId, String currPolicy,
			String newPolicy) {
		this.lucOId = lucOId;
		this.currentPolicy = currPolicy;
		this.newPolicy = newPolicy;
	}

	@Override
	public Boolean execute() {
		Context context = RunningState.getContext();
		LandedUnitCost luc = null;
		boolean toBeAbort = false;

		try {
			luc = LUCFactory.newInstance(context, this.lucOId);
			// The flag returned by openObject is handed to closeObject in the finally block, which
			// runs even after the return inside try. Any exception is logged and yields false.
			toBeAbort = luc.openObject(context);
			return luc.isActivationAllowed(this.currentPolicy,this.newPolicy);
		} catch (Exception e) {
			LogUtil.error(this.getClass().getPackage().getName(),
					e.toString(), e);
		} finally {
			if (luc != null) {
				luc.closeObject(context, toBeAbort);
			}
		}
		return false;
	}
}
