package com.calnera.apps.app.poa;

import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.poa.tasks.CheckUniqueCombinationForRateTask;

import matrix.db.Context;

/**
 * Runs POA tasks through the framework mediator.
 *  
 */
public class POATaskManager {

	/**
     * Checks that the combination chosen for a Rate is unique.
     * @param context
     *   the user context
     * @param args
     *   the arguments passed to the check task
     * 
     * @return
     *     int the result of the check task.
     * @throws Exception
     *            
     */
    public static int checkUniqueCombinationForRate(Context context,
            String[] args) throws Exception {
    	// The argument array is passed to the task unchanged.
    	CheckUniqueCombinationForRateTask checkUniqueCombinationForRateTask = new CheckUniqueCombinationForRateTask(args);

        // The task result must be an Integer. A null result throws a NullPointerException and any
        // other type a ClassCastException, both to the caller.
        return FrameworkMediator.executeTask(context,checkUniqueCombinationForRateTask).intValue();
    }
	

}
