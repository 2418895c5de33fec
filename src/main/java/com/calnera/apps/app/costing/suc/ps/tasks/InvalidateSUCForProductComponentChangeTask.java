/*
 * Invalidates one target object after a product component change by switching it to the inactive
 * supplier unit cost policy inside its own transaction. The target id comes from getTargetObjId in
 * the base class. invalidate opens the object, sets the policy and commits. On failure it logs,
 * aborts any active transaction and reports the error through MqlHelper.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.xmodule.reference.AbstractInvalidateForProductComponentChangeTask;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;

import matrix.db.Context;

/**
 * This task just invalidates the target object by switching it to the inactive
 * supplier unit cost policy.
 * 
 *  
 */
public class InvalidateSUCForProductComponentChangeTask extends AbstractInvalidateForProductComponentChangeTask {
	public InvalidateSUCForProductComponentChangeTask(String toBeInvalidate,String componentRelIds ){
		super(toBeInvalidate, componentRelIds);
	}

	@Override
	protected Void invalidate() throws Exception {
		Context context = RunningState.getContext();
		DomainObject toBeInvalidateObj = null;
		if(context != null){
			toBeInvalidateObj = DomainObject.newInstance(context, getTargetObjId());
		}

		boolean targetOpenFlag = false;
		if(toBeInvalidateObj != null){
			// The result of opening is kept so that closeObject in the finally block receives it.
			targetOpenFlag = toBeInvalidateObj.openObject(context);
		}

		try {
			ContextUtil.startTransaction(context, true);			
			if(context != null && toBeInvalidateObj != null){
				toBeInvalidateObj.setPolicy(context, SUCConstants.POLICY_INACTIVE_SUPPLIER_UNIT_COST);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
			if(context.isTransactionActive()){
				ContextUtil.abortTransaction(context);
			}
			MqlHelper.mqlError(context, e.toString());
		} finally {
			toBeInvalidateObj.closeObject(context, targetOpenFlag);
		}
		// A Void return type admits only null.
		return null;
	}
}
