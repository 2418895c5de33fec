package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.ContextUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The <code>PolicySUCStateSourcingEstimatedPromoteActionTask</code> class represents the enforce promote
 * task for SUC
 */
public class PolicySUCStateSourcingEstimatedPromoteActionTask implements Task<Integer> {

	protected String objectId = null;

	/**
	 * Constructs a new <code>PolicySUCStateSourcingEstimatedPromoteActionTask</code> object.
	 * 
	 * @param objectId The id of the object being promoted.
	 */
	public PolicySUCStateSourcingEstimatedPromoteActionTask(String objectId) {

		this.objectId = objectId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	@Override
	public Integer execute() {

		if(objectId == null || objectId.length() <= 0 ) {
        	return 1;
        }
	    Context context = RunningState.getContext();
		try {
			ContextUtil.startTransaction(context, true); // start transaction
			
			SurrogateObject issuedObject = new SurrogateObject(objectId);
			issuedObject.setAttributeValue(SUCConstants.ATTR_IS_ISSUED, "TRUE");

			ContextUtil.commitTransaction(context); // commit the work
		}
		catch (Exception e) {
			// The abort runs only while the transaction is still active. A failed abort is
			// rethrown as FrameworkException instead of returning 1.
			try {
				if ( context.isTransactionActive() ) {
					ContextUtil.abortTransaction(context);
				}
			}
			catch(Exception e2){
				throw ( new FrameworkException(e2) );
			}
			return 1;
		}
		return 0;
	}
}
