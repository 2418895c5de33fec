package com.calnera.apps.app.core.action;

/**
 * This class represents a value stored as a action result. This means that 
 * the possible value can be returned from this class is known only if the
 * action that calculates the value is executed.
 *
 */
@Deprecated
public class ActionResult extends VariableValue {
	private String variableName = null;
	
	@Override
	protected Object getObject(OperationContext context) {
		// Strips one leading character and caches the rest, so later changes to the variable are
		// not seen.
		if(variableName==null)
			variableName = getVariable().substring(1);
		return context.getActionResult(variableName);
	}

}
