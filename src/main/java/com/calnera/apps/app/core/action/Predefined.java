/*
 * Reads a predefined context variable keyed by the variable text minus its first two characters.
 */
package com.calnera.apps.app.core.action;

@Deprecated
public class Predefined extends VariableValue {

	private String variableName = null;
	
	@Override
	protected Object getObject(OperationContext context) {
		if(variableName==null)
			variableName = getVariable().substring(2);
		return context.getPredefinedVariable(variableName);
	}

}
