/*
 * Evaluation state shared by the actions of an operation: named action results, the most recent
 * result and its name, the currently running action's name, and predefined variables keyed by the
 * PredefinedVariables constants. Executors record results through putActionResult, and property
 * values read them back by name. Lookups cast unchecked to the caller's type, so a mismatched type
 * shows up as a ClassCastException at the caller.
 */
package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.RunningState;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is the context of evaluation of the operations. 
 * 
 */
@Deprecated
public class OperationContext {
	
	/**
	 * This is a static container of various objects that might need to
	 * be inserted or taken as predefined variables which includes
	 * program map, parameter map ReqMap ReqTableMap and so on
	 */
	public static class PredefinedVariables {
		public static final String BUSINESS_OBJECT="BusinessObject";
		
		public static final String PROGRAM_MAP="ProgramMap";
		public static final String PARAM_MAP="ParamMap";
		
		public static final String FIELD_MAP="FieldMap";
		public static final String COLUMN_MAP="ColumnMap";
		
		public static final String FIELD_SETTINGS="FieldSettings";
		public static final String COLUMN_SETTINGS="ColumnSettings";
		public static final String COMMAND_SETTINGS="Settings";
		
		public static final String REQUEST_MAP="RequestMap";
		public static final String OBJECTLIST="ObjectList";
		
		public static final String NEW_VALUE = "NewValue";
		
		public static final String PARAM_LIST = "ParamList";
		
		public static final String REQUEST_VALUES_MAP = "RequestValuesMap";
		
		/**
		 * Same key string as COMMAND_SETTINGS, so both constants address one entry.
		 */
		public static final String SETTINGS = "Settings";
		
		public static final String ARGS = "Args";
		
		public static final String REQ_MAP = "ReqMap";
		
		public static final String REQ_TABLE_MAP = "ReqTableMap";
		
		public static final String RUNNING_STATE_CONTAINER = "RunningState";
	}
	
	private Map<String,Object> actionResults = null;
	
	private Object lastResult = null;
	
	private String lastName = null;
	
	private String currentAction = null;
	
	private Map<String,Object> predefined = null;
	
	public OperationContext() {
		actionResults = new HashMap<String, Object>();
		predefined = new HashMap<String, Object>();
		predefined.put(PredefinedVariables.RUNNING_STATE_CONTAINER, RunningState.getContainer());
	}
	
	/**
	 * Starts with no action results and inherits the old context's predefined variables, with
	 * newPredefined entries overriding same-named keys.
	 */
	public OperationContext(OperationContext oldContext, Map<String,Object> newPredefined) {
		actionResults = new HashMap<String, Object>();
		predefined = new HashMap<String, Object>(oldContext.predefined);
		predefined.putAll(newPredefined);
		// Put after the merge, so this replaces any RunningState value from the old context or
		// newPredefined.
		predefined.put(PredefinedVariables.RUNNING_STATE_CONTAINER, RunningState.getContainer());
	}
	
	public OperationContext(Map<String,Object> predefined) {
		actionResults = new HashMap<String, Object>();
		this.predefined = new HashMap<String, Object>(predefined);
		this.predefined.put(PredefinedVariables.RUNNING_STATE_CONTAINER, RunningState.getContainer());
	}
	
	/**
	 * Both maps are shallow copies; last result, last name and current action start null, and the
	 * RunningState entry is copied, not refreshed.
	 */
	public OperationContext(OperationContext cloneFrom) {
		this.actionResults = new HashMap<String, Object>(cloneFrom.actionResults);
		this.predefined = new HashMap<String, Object>(cloneFrom.predefined);
	}
	
	/**
	 * Records a result by name and remembers it as the last result; a repeated name overwrites the
	 * earlier entry.
	 */
	public void putActionResult(String name, Object result) {
		actionResults.put(name,result);
		lastResult = result;
		lastName = name;
	}
	
	public <T> T getActionResult(String name) {
		return (T) actionResults.get(name);
	}
	
	protected void putPredefinedVariable(String name, Object variable) {
		predefined.put(name, variable);
	}
	
	public <T> T getPredefinedVariable(String name) {
		return (T) predefined.get(name);
	}

	public <T> T getLastActionResult() {
		return (T) lastResult;
	}
	
	public String getLastActionName() {
		return lastName;
	}
	
	public String getCurrentAction() {
		return currentAction;
	}

	public void setCurrentAction(String currentAction) {
		this.currentAction = currentAction;
	}
}
