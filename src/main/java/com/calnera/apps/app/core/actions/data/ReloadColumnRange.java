package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;

import java.io.Serializable;
import java.util.Map;

/**
 * Base for column range reload actions. programMap must be set before any accessor is called, or
 * they throw NullPointerException.
 */
public abstract class ReloadColumnRange implements DataAction {
	
	/**
	 * Property keys to retrieve and set values.
	 */
	public static final String RANGE_VALUES = "RangeValues";
	/**
	 * This key is singular, matching the key RunColumnRangeReloadQuery writes. ReloadFieldRange
	 * uses the plural form.
	 */
	public static final String RANGE_DISPLAY_VALUES = "RangeDisplayValue";
	public static final String SELECTED_VALUES = "SelectedValues";
	public static final String SELECTED_DISPLAY_VALUES = "SelectedDisplayValues";

	/**
	 * Property key to retrieve the columnValues from the program map.
	 */
	private static final String COLUMN_VALUES = "columnValues";

	// Fields
	private ProgramMap programMap = null;

	/**
	 * Get executing program map.
	 * @return program map currently use by the action.
	 */
	public ProgramMap getProgramMap() {
		return this.programMap;
	}

	/**
	 * Set the program map to use during the execution.
	 * @param programMap
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public RequestMap getRequestMap() {
		return getProgramMap().getRequestMap();
	}

	public ColumnMap getColumnMap() {
		return this.getProgramMap().getColumnMap();
	}

	/**
	 * Get the map of column values keyed by the column name. The <code>COLUMN_VALUES</code> property would be<code>null</code> if column values 
	 * not available.
	 * @return column value map
	 */
	@SuppressWarnings("unchecked") 
	public Map<String, String> getColumnValuesMap() {
		// Null when the program map holds no columnValues entry.
		Map<String, String> map = (Map<String, String>)getProgramMap().get(COLUMN_VALUES);
		return map;
	}

	/**
	 * Get the column value given the column name.
	 * @param columnName name of the column value to retrieve
	 * @return the column value 
	 */
	public String getColumnValue(String columnName) {
		// Needs columnValues in the program map; without it this throws NullPointerException. An
		// unknown column name returns null.
		return getColumnValuesMap().get(columnName);
	}
	
	@Override
	public abstract Serializable execute();// force extender to implement this method.
}
