/*
 * Executor that builds an action by reflection and runs it against an operation context. runAction
 * marks the current action, prepares a fresh instance, executes it and stores the result under the
 * executor's name. Preparation loads the class and sets property target types only until the first
 * success, and on each call runs annotation consumers, then assigns every configured property its
 * value evaluated against the context. setClass must precede setProperty, since it creates the
 * property map.
 */
package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.BusinessException;
import com.calnera.apps.app.core.action.consumer.ConsumerType;
import com.calnera.apps.app.core.annotation.ActionAnnotationManager;
import com.calnera.apps.app.core.util.PropertySetter;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SimpleActionExecutor implements ActionExecutor {
	private String actionName = null;
	
	private String actionClassName = null;
	
	private Map<String, PropertyValue> actionProperties = null;
	
	private Class actionClass = null;
	
	private boolean hasInit = false;
	
	private ActionType actionType = null;

        @Override
	public void setClass(String className) {
		actionClassName = className;
		// Calling setClass again discards properties set earlier.
		actionProperties = new HashMap<String, PropertyValue>();
	}

        @Override
	public void setName(String name) {
		actionName = name;
	}

        @Override
	public ActionType getActionType() {
		return actionType;
	}

        @Override
	public void setActionType(ActionType type) {
		actionType = type;
	}
	
	public Action prepareAction(OperationContext context) {
		try {
			// Class loading and target-type setup repeat until a preparation succeeds, because
			// hasInit is set only at its end.
			if(!hasInit)
				actionClass = Class.forName(actionClassName);
			Action result = (Action) actionClass.newInstance();
			PropertySetter setter = new PropertySetter(result);
			// Consumers run on the new instance before any configured property is assigned.
			prepareConsumerVariable(result, context);
			if(!hasInit) {
			    for(Map.Entry<String,PropertyValue> e : actionProperties.entrySet()) {
					Class<?> typeProperty = setter.getPropertyType(e.getKey());
					PropertyValue setValue = e.getValue();
					String propertyName = e.getKey();
					try {
						setValue.setTargetType(typeProperty);
						setter.setProperty(propertyName, setValue.evaluate(context));
					}
					catch(Exception ex) {
						throw new ActionPropertyException(String.format("Cannot set the value of %s in action %s(%s)",
								propertyName,
								actionName,
								actionClassName),
								ex);
					}
				}
			}
			else {
			    // target types were already set on the first preparation
			    for(Map.Entry<String,PropertyValue> e : actionProperties.entrySet()) {
					PropertyValue setValue = e.getValue();
					String propertyName = e.getKey();
					try {
						setter.setProperty(propertyName, setValue.evaluate(context));
					}
					catch(Exception ex) {
						throw new ActionPropertyException(String.format("Cannot set the value of %s in action %s(%s)",
								propertyName,
								actionName,
								actionClassName),
								ex);
					}
				}
			}
			hasInit = true;
			return result;
		}
		catch(ActionPropertyException ex) {
			// Property failures already name the property and action, so they are rethrown as is;
			// other errors are wrapped, using toString when the message is null.
			throw ex;
		}
		catch(Exception ex) {
			throw new ActionPropertyException(String.format("Preparing action %s(%s) failed due to '%s'.",
					actionName,actionClassName,ex.getMessage()==null?ex.toString():ex.getMessage()),
					ex);
		}
	}
	
	protected void prepareConsumerVariable(Action result, OperationContext context) {
		// Each annotation class with a registered consumer type gets a new consumer executor; the
		// rest are skipped.
		Class[] vs = ActionAnnotationManager.getAllMethodAnnotations(result);
		for (Class v : vs) {
			ConsumerType t = ActionAnnotationManager.getConsumerType(v);
			if(t!=null) {
				t.createConsumerExecutor().consume(result, context);
			}
		}
	}
	
        @Override
	public void runAction(OperationContext context) {
		try {
			context.setCurrentAction(actionName);
			Action action = prepareAction(context); 
			Object results = internalRunAction(context, action);
			postAction(context, results);
		}
		catch(BusinessException ex) {
			// Business exceptions escape unchanged; anything else becomes an ActionException
			// naming the action and class.
			throw ex;
		}
		catch(Exception ex) {
			throw new ActionException(String.format("Executing action %s(%s) failed due to '%s'.",
					actionName,
					actionClassName, 
					ex.getMessage()==null?ex.toString():ex.getMessage()), ex);
		}
		finally {
			// Cleared in finally so a failed action does not stay marked as current.
			context.setCurrentAction(null);
		}
	}
	
	/**
	 * Hook for subclasses; by default the action's execute value is the result.
	 */
	protected Object internalRunAction(OperationContext context, Action toExecute) {
		return toExecute.execute();
	}
	
	protected void postAction(OperationContext context, Object result) {
		// Stored under the executor's name, so two executors sharing a name overwrite each other's
		// result.
		context.putActionResult(getName(), result);
	}

        @Override
	public void setProperty(String name, PropertyValue newProperty) {
		actionProperties.put(name, newProperty);
	}

        @Override
	public String getName() {
		return actionName;
	}

}
