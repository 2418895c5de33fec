/*
 * Marks a build non-reinstatable and, unless its current state is cancelled, completed or shipped,
 * moves it to the cancelled builds policy and state. A static initializer looks up the three state
 * names once, when the class loads, through RunningState.getContext(). execute makes its changes
 * in one transaction and reports failure by returning 1 after aborting, not by throwing.
 */
package com.calnera.apps.app.sr.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.sr.SampleRequestConstants;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public class TriggerProductComponentReferenceDeleteAction implements Task<Integer> {
	
	private String fromId = null;
	/**
	 * The order matters: index 0 holds the cancelled state that execute sets, and all three are
	 * the states that block the policy change.
	 */
	public static List<String> stateList;
		
	static {
		// These defaults are kept for any lookup not reached when one throws, so the list always
		// gets three entries.
		String cancelState = "";
		String completeState = "";
		String shippedState = "";
		stateList = new ArrayList<String>();
		try {			
			// Turns symbolic state names into the real ones; cancelled comes from the cancelled
			// builds policy, the other two from the default policy.
			cancelState = FrameworkUtil.lookupStateName(RunningState.getContext(),SampleRequestConstants.POLICY_CANCELLED_BUILDS,"state_Cancelled");
			completeState = FrameworkUtil.lookupStateName(RunningState.getContext(),SampleRequestConstants.DEFAULT_POLICY,"state_Completed");
			shippedState = FrameworkUtil.lookupStateName(RunningState.getContext(),SampleRequestConstants.DEFAULT_POLICY,"state_Shipped");
		}
	    catch (Exception e)
	    {
	    	LogUtil.error(SampleRequestConstants.PACKAGE_NAME, e.toString(), e);
	    }
		stateList.add(cancelState);
		stateList.add(completeState);
		stateList.add(shippedState);
	}
	
	public TriggerProductComponentReferenceDeleteAction(String fromId) {
		this.fromId = fromId;
	}
	
	@Override
	public Integer execute(){

		int result = 0;

		/**************************************************************************************
		 * Marks the object non-reinstatable and, unless it is already cancelled, completed
		 * or shipped, moves it to the cancelled builds policy and state.
		 **************************************************************************************/
		SurrogateObject soEnvoker = new SurrogateObject(fromId);
		// The current state is read before the transaction starts and is compared with the cached
		// names below.
		String strState = soEnvoker.getData("current");
		Context context = RunningState.getContext();
		try {
			// Opening a transaction makes the interface add and the policy and state change commit
			// or abort together.
			ContextUtil.startTransaction(context, true);

			soEnvoker.addInterface( SampleOrderConstants.INTERFACE_NONREIN_STATABLE );
			
			// A build already in one of the three listed states only gets the interface.
			if (stateList.contains(strState) == false ){
				// The policy is set before the state because the cancelled state belongs to the
				// cancelled builds policy.
				soEnvoker.setPolicy(SampleRequestConstants.POLICY_CANCELLED_BUILDS);
				soEnvoker.setState(stateList.get(0));
			}
			ContextUtil.commitTransaction(context);
		}
		catch(Exception e){
			try {
				// Abort only when a transaction is still open; a failure while aborting is wrapped
				// and thrown, otherwise the first exception is dropped and 1 is returned.
				if(RunningState.getContext().isTransactionActive()){
					ContextUtil.abortTransaction(RunningState.getContext());
				}
			} catch (Exception e1) {
				throw new FrameworkException(e1);
			}
			result = 1;
		} 
		return result;
	}

}
