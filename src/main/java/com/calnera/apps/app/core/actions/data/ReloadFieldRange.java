package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;

import java.io.Serializable;
import java.util.Map;

/**
 * Retrieve field range values.
 */
public abstract class ReloadFieldRange implements DataAction {
	/**
	 * Property keys to retrieve and set values.
	 */
	public static final String RANGE_VALUES = "RangeValues";
	/**
	 * This key is plural, matching RunFieldRangeReloadQuery. The column variant uses the singular
	 * form.
	 */
	public static final String RANGE_DISPLAY_VALUES = "RangeDisplayValues";
	public static final String SELECTED_VALUES = "SelectedValues";
	public static final String SELECTED_DISPLAY_VALUES = "SelectedDisplayValues";

	/**
	 * Property key to retrieve a fieldValues from the program map.
	 */
	private static final String FIELD_VALUES = "fieldValues";

	// Fields
	private ProgramMap programMap = null;

	/**
	 * Get executing program map.
	 * @return program map currently use by the action.
	 */
	public ProgramMap getProgramMap() {
		return programMap;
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

	public FieldMap getFieldMap() {
		return getProgramMap().getFieldMap();
	}

	/**
	 * Get the map of field values keyed by the field name. The <code>FIELD_VALUES</code> property would be<code>null</code> if field values 
	 * not available.
	 * @return field value map
	 */
	@SuppressWarnings("unchecked") 
	public Map<String, String> getFieldValuesMap() {
		// Null when the program map holds no fieldValues entry.
		Map<String, String> map = (Map<String, String>)getProgramMap().get(FIELD_VALUES);
		return map;
	}

	/**
	 * Get the field value given the field name.
	 * @param fieldName name of the field value to retrieve
	 * @return the field value 
	 */
	public String getFieldValue(String fieldName) {
		// Needs fieldValues in the program map; without it this throws NullPointerException. An
		// unknown field name returns null.
		return getFieldValuesMap().get(fieldName);
	}
	
	@Override
	public abstract Serializable execute();// force extender to implement this method.
}
