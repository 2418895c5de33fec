/*
 * Executor configured with a class name, name, type and properties, then run against an
 * OperationContext.
 */
package com.calnera.apps.app.core.action;

@Deprecated
public interface ActionExecutor extends PropertyContainer {
	public void setClass(String className);
	public void setName(String actionName);
	public void runAction(OperationContext context);
	public String getName();
	public ActionType getActionType();
	public void setActionType(ActionType type);
}
