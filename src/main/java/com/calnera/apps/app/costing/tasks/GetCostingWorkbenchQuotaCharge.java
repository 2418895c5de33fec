/*
 * Fetches the quota charge for a costing workbench row from either a LUC object or a
 * SupplierUnitCost object, using the context held by RunningState. Any failure is logged and gives
 * an empty string.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUC;
import com.calnera.apps.app.costing.suc.CostingWorkbenchLevel;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;

import matrix.db.Context;

/**
 * Task class for quota charge
 * 
 *
 */
public class GetCostingWorkbenchQuotaCharge implements Task<String> {
	
	private String objectId = "";
	private boolean isLUC = true;

	/**
	 * Tries the LUC-level id first and takes the SUC-level id only when the LUC one is null or
	 * empty, so isLUC stays true whenever a LUC id was found.
	 */
	public GetCostingWorkbenchQuotaCharge(String objectId) {
		String tempId = CostingWorkbenchLevel.LUC.getObjectId(objectId);
		if(tempId == null || tempId.length() == 0) {
			tempId = CostingWorkbenchLevel.SUC.getObjectId(objectId);
			isLUC = false;
		}
		this.objectId = tempId;
	}
	
	/**
	 * Skips the level lookup, so the caller must pass an id that matches the chosen level.
	 */
	public GetCostingWorkbenchQuotaCharge(String objectId, boolean isLUC) {
		this.isLUC = isLUC;
		this.objectId = objectId;
	}
	
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	@Override
	public String execute() {
		Context context = RunningState.getContext();
		try {
			if(isLUC) {				
				LUC luc = new LUC(context,objectId);
				return luc.getQuotaCharge(context);
			} else {
				SupplierUnitCost suc = new SupplierUnitCost(context, objectId);
				return suc.getQuotaCharge(context);
			}
			
		} catch(Exception e) {
			// Only the exception message is logged, and control falls through to return an empty
			// string.
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.getMessage());
		}
		return "";
	}

}
