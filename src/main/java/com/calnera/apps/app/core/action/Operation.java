/*
 * Named, ordered list of action executors run as one operation. execute without a flow lazily
 * builds a Sequential skeleton over the appended executors, then asks it for a fresh Flow and
 * keeps pulling the next executor until the flow reports finish, running each against the shared
 * context.
 */
package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.BusinessException;
import com.calnera.apps.app.core.action.flow.Flow;
import com.calnera.apps.app.core.action.flow.Sequential;
import com.calnera.apps.app.core.action.flow.Skeleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class Operation implements ActionContainer {
	
	private List<ActionExecutor> iActions = null;
	
	private String opName = null;
	
	private Skeleton defaultSkeleton = null;

	public Operation() {
		iActions = new ArrayList<ActionExecutor>();
	}
	
	public Operation(String opName) {
		this();
		this.opName = opName;
	}
	
	public String getName() {
		return opName;
	}
	
        @Override
	public void appendAction(ActionExecutor executor) {
		iActions.add(executor);
	}
	
	public List<ActionExecutor> actions() {
		return Collections.unmodifiableList(iActions);
	}
	
	public void execute(OperationContext context) {
		// The skeleton is built once and reused; each call still gets a new Flow.
		if(defaultSkeleton==null) {
			defaultSkeleton = new Sequential();
			defaultSkeleton.build(iActions);
		}
		Flow toRun = defaultSkeleton.createFlow();
		execute(toRun, context);
	}
	
	public void execute(Flow toRun, OperationContext context) {
		try {
			while(!toRun.isFinish(context)) {
				ActionExecutor toExecute = toRun.nextAction(context);
				toExecute.runAction(context);
			}
		}
		catch(BusinessException ex) {
			// Business exceptions pass through unchanged; any other failure is wrapped in an
			// OperationException naming the operation.
			throw ex;
		}
		catch(Exception ex) {
			throw new OperationException(String.format("Error in performing operation %s, reason : %s (%s)",
					opName,
					ex.getMessage(),
					ex),
					ex);
		}
	}
}
