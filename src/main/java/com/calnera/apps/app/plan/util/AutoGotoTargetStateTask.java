/*
 * Action that moves the given object to the target state given in the constructor. doAction calls
 * goToTargetState and then reports success.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserBusinessProcessAction;

/**
 *  由系统自动修改状态的任务类
 */
public class AutoGotoTargetStateTask extends AbstractSuperUserBusinessProcessAction {

	private SurrogateObject surrogateObject;
	private String targetState;
	
	public AutoGotoTargetStateTask(SurrogateObject surrogateObject,
			String targetState) {
		this.surrogateObject = surrogateObject;
		this.targetState = targetState;
	}
	
	@Override
	public Response doAction() {
		// SUCCESS is returned whenever goToTargetState returns normally.
		surrogateObject.goToTargetState(targetState);
		return Response.SUCCESS;
	}

}
