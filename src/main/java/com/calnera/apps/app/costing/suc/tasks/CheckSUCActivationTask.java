/*
 * Decides whether an SUC may move from currentPolicy to newPolicy. An SUC that is neither a
 * product pack nor a product set is always allowed; otherwise SUCPackSet.isActivationAllowed
 * decides. Any exception is logged and the result is false, while the finally block closes
 * whichever object is still referenced.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.util.LogUtil;

import matrix.db.Context;

public class CheckSUCActivationTask implements Task<Boolean> {

	private String sucOId        = null;
	private String currentPolicy = null;
	private String newPolicy     = null;


	public CheckSUCActivationTask (String sucOId, String currentPolicy, String newPolicy) {
		this.sucOId        = sucOId;
		this.currentPolicy = currentPolicy;
		this.newPolicy     = newPolicy;
	}

	@Override
	public Boolean execute() {
		SUCPackSet objSUCSet = null;
		SupplierUnitCost sucObj = null;
		boolean isOpened = false;
		Context context = RunningState.getContext();
		
		try {
            sucObj = new SupplierUnitCost(context, this.sucOId);
            
			boolean isPack = Boolean.parseBoolean(sucObj.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_PACK));
			
			if(!isPack && !Boolean.parseBoolean(sucObj.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_SET))) {
				// Taking this early return leaves sucObj set, so the finally block closes it with
				// isOpened still false.
				return true;
			}
			// Clearing the reference stops the finally block from closing the SUC a second time,
			// so only the pack/set object is closed, using the flag returned by openObject.
			sucObj = null;
			
			objSUCSet = new SUCPackSet(this.sucOId);
			isOpened = objSUCSet.openObject(context);
			
			return objSUCSet.isActivationAllowed(this.currentPolicy, this.newPolicy);
		} catch (Exception e) {
            LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
		} finally {
        	if(null != sucObj) {
        		sucObj.closeObject(context, isOpened);
        	}
        	
        	if(null != objSUCSet) {
        		objSUCSet.closeObject(context, isOpened);
        	}
		}
		// Reached only after an exception.
		return false;
	}
}
