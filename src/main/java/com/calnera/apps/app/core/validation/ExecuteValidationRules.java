/*
 * A concrete runner whose object to check is set directly through setBusinessObject before
 * execute.
 */
package com.calnera.apps.app.core.validation;

public class ExecuteValidationRules extends AbstractExecuteValidationRules {
	public void setBusinessObject(Checkee businessObject) {
		object = businessObject;
	}

	@Override
	protected Checkee internalGetCheckee() {
		return object;
	}
}
