package com.calnera.apps.app.core.map;

import com.calnera.apps.domain.util.PropertyUtil;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * The com.calnera.apps.app.core.map.SettingsMap class represents a settings
 * map for a field of a form or column of a table.
 */
public class SettingsMap extends AbstractMap<String, Object> {

	/**
	 * Key used to lookup the field type value from the settings map.
	 */
	public static final String FIELDTYPE = "Field Type";

	/**
	 * Key used to lookup the column type value from the settings map.
	 */
	public static final String COLUMNTYPE = "Column Type";

	/**
	 * Key used to lookup the input type value from the settings map.
	 */
	public static final String INPUTTYPE = "Input Type";

	/**
	 * Key used to lookup the registered suite value from the settings map.
	 */
	public static final String REGISTEREDSUITE = "Registered Suite";

	/**
	 * Key used to lookup the group header value from the settings map.
	 */
	public static final String GROUP_HEADER = "Group Header";

	/**
	 * Key used to lookup the group name value from the settings map.
	 */
	public static final String GROUP_NAME = "Group Name";

	/**
	 * Key used to lookup the row number value from the settings map.
	 */
	public static final String ROW_NUMBER = "Row Number";

	/**
	 * Key used to lookup the row span value from the settings map.
	 */
	public static final String ROW_SPAN = "Row Span";

	/**
	 * Key used to lookup the editable value of a field from the settings map.
	 * The value of a field denotes whether the field value can be changed.
	 */
	public static final String EDITABLE = "Editable";

	/**
	 * Key used to lookup the field key value from the settings map.
	 */
	public static final String FIELD_KEY = "FieldKey";

	/**
	 * Key used to lookup the field Object Id key value from the settings map.
	 */
	public static final String FIELD_OBJECTID_KEY = "FieldObjectIdKey";

	/**
	 * Key used to lookup the currency expression from the settings map.
	 */
	public static final String CURRENCY_EXPR = "Currency Expression";

	/**
	 * Key used to lookup the volume UOM expression from the settings map.
	 */
	public static final String VOLUME_UOM_EXPR = "Volume UOM Expression";

	/**
	 * Key used to lookup the alternate UOM expression from the settings map.
	 */
	public static final String ALTERNATE_UOM_EXPR = "Alternate UOM Expression";

	/**
	 * Key used to lookup the administrative type from the settings map.
	 */
	public static final String ADMIN_TYPE = "Admin Type";

	/**
	 * Key used to lookup the default setting from the settings map.
	 */
	public static final String DEFAULT = "Default";

	/**
	 * Key used to lookup the default selected value from the settings map.
	 */
	public static final String DEFAULT_SELECTED_VALUE = "Default Selected Value";

	/**
	 * Key used to lookup the alternate type expression from the settings map.
	 */
	public static final String ALTERNATE_TYPE_EXPR = "Alternate Type expression";

	/**
	 * Key used to lookup the alternate OID expression from the settings map.
	 */
	public static final String ALTERNATE_OID_EXPR = "Alternate OID expression";

	/**
	 * Key used to lookup the dimension name from the settings map.
	 */
	public static final String DIMENSION_NAME = "Dimension Name";

	/**
	 * Key used to lookup the update attribute from the settings map.
	 */
	public static final String UPDATE_ATTRIBUTE = "Update Attribute";

	/**
	 * Key used to lookup the get attribute setting from the settings map.
	 */
	public static final String GET_ATTRIBUTE = "Get Attribute";

	/**
	 * Key used to lookup the get from rel setting from the settings map.
	 */
	public static final String GET_FROMREL = "Get From Rel";

	/**
	 * Key used to lookup the get to rel setting from the settings map.
	 */
	public static final String GET_TOREL = "Get To Rel";

	/**
	 * Key used to lookup the show alternate icon setting from the settings map.
	 */
	public static final String SHOW_ALTERNATE_ICON = "Show Alternate Icon";

	/**
	 * Key used to lookup the get parent setting from the settings map.
	 */
	public static final String GET_PARENT = "Get Parent";

	/**
	 * Key used to lookup the field name value from the settings map. The field
	 * name is the display information for a field.
	 */
	public static final String FIELD_NAME = "Field Name";

	/**
	 * Key used to lookup the column name value from the settings map. The
	 * column name is the display information for a column value.
	 */
	public static final String COLUMN_NAME = "Column Name";

	/**
	 * Key used to lookup the display program from the settings map.
	 */
	public static final String DISPLAY_PROGRAM = "Display Program";

	/**
	 * Key used to lookup the display function from the settings map.
	 */
	public static final String DISPLAY_FUNCTION = "Display Function";

	/**
	 * Key used to lookup the display type from the settings map.
	 */
	public static final String DISPLAY_TYPE = "Display Type";

	/**
	 * Display type program name.
	 */
	public static final String DISPLAY_TYPE_PROGRAM = "program";

	/**
	 * Key used to lookup the currency program from the settings map.
	 */
	public static final String CURRENCY_PROGRAM = "Currency Program";

	public static final String CURRENCY_FUNCTION = "Currency Function";

	/**
	 * Key used to lookup the get OID program from the settings map.
	 */
	public static final String GET_OID_PROGRAM = "Get OID Program";

	public static final String GET_OID_FUNCTION = "Get OID Function";

	/**
	 * Key used to lookup the update program from the settings map.
	 */
	public static final String UPDATE_PROGRAM = "Update Program";

	/**
	 * Display type function name.
	 */
	public static final String DISPLAY_TYPE_FUNCTION = "function";

	/**
	 * Key used to lookup the update function from the settings map.
	 */
	public static final String UPDATE_FUNCTION = "Update Function";

	/**
	 * Key used to lookup the get default from the settings map.
	 */
	public static final String GET_DEFAULT = "Get Default";

	/**
	 * Key used to lookup the display format from the settings map.
	 */
	public static final String DISPLAY_FORMAT = "Display Format";

	/**
	 * Display format value that maps to the TRUE/FALSE value of the given field.
	 */
	public static final String TRUE_FALSE_FORMAT = "TRUE_FALSE";

	/**
	 * Display format value that maps to the Yes/No value of the given field.
	 */
	public static final String YES_NO_FORMAT = "Yes_No";

	/**
	 * Display format value that maps to the 1/0 value of the given field.
	 */
	public static final String ONE_ZERO_FORMAT = "1_0";

	/**
	 * Key for retrieving access identifier.
	 */
	public static final String ACCESS_IDENTIFIER = "zymAccess";

	/**
	 * Key for retrieving range identifier.
	 */
	public static final String RANGE_IDENTIFIER = "zymRange";

	/**
	 * Key for retrieving update identifier.
	 */
	public static final String UPDATE_IDENTIFIER = "zymUpdate";

	/**
	 * Key for retrieving display identifier.
	 */
	public static final String DISPLAY_IDENTIFIER = "zymDisplay";

	/**
	 * Key for retrieving calendar identifier.
	 */
	public static final String CALENDAR_IDENTIFIER = "zymCalendar";

	/**
	 * Key for retrieving format element value.
	 */
	public static final String FORMAT = "format";

	/**
	 * Validate input format
	 */
	public static final String VALIDATE = "Validate";
	
	public static final String LABEL = "label";
    /**
     * A symbolic name; WIDTH holds the name it resolves to.
     */
    public static final String SYMBOLIC__ATTR_WIDTH = "attribute_Width";
    /**
     * Resolved through PropertyUtil once, when the class initialises, and fixed from then on. If
     * that call throws, the class fails to initialise and every use of SettingsMap fails.
     */
    public static final String WIDTH = PropertyUtil.getSchemaProperty(SYMBOLIC__ATTR_WIDTH);
	/**
    * Key used to lookup the Range program from the settings map.
    */
	public static final String RANGE_PROGRAM = "Range Program";
	
	/**
    * Key used to lookup the Range function from the settings map.
    */
	public static final String RANGE_FUNCTION = "Range Function";	
	
	/**
	 * Key that defines the name of the Column/Field
	 */
	public static final String NAME = "name";
	
	/**
	 * Key that defines whether the Column is Sortable or NOT and can have values Ascending or Descending
	 */
	public static final String SORT_DIRECTION = "Sort Direction";
	
	/**
	 * Key that defines whether the Column is Sortable based on the Display Value or Actual Value
	 */
	public static final String SORT_RANGE_VALUES = "Sort Range Values";
	
	/**
	 * Key that defines whether the Column is Sortable or NOT
	 */
	public static final String SORTABLE = "Sortable";
    
    /**
    * Key used to lookup the Edit Access Program from the settings map.
    */
    public static final String EDIT_ACCESS_PROGRAM = "Edit Access Program";
    
    /**
    * Key used to lookup the Edit Access Function from the settings map.
    */
    public static final String EDIT_ACCESS_FUNCTION = "Edit Access Function";
	
    /**
    * Key for retrieving Cell Access identifier program as well as Function
    */
	public static final String CELL_ACCESS_IDENTIFIER = "zymCellAccess";
	
	/**
	 * Javascript Function to be invoked for a Field when OnChange event happens.
	 */
	public static final String ON_CHANGE_HANDLER = "On Change Handler";
	
	/**
	 * Key Used to look up the Export setting in the hashmap
	 */
	public static final String EXPORT = "Export";
	
	/**
	 * Key used to lookup the FieldSize of a field in the HashMap
	 */
	public static final String FIELD_SIZE = "Field Size";
    
    /**
     * The caller's map, held by reference with no copy. put, remove and the setters change it, and
     * entrySet is a live view of it.
     */
    private Map iSettingsMap;

    /**
	 * Names of the operations used to obtain or update setting values.
	 *
	 */
	public static class Values {
		
		/**
		 * Column and field operations come in matching pairs, such as getColumnValue and
		 * getFieldValue. checkCellAccess has no field counterpart.
		 */
		public static final String GET_COLUMN_VALUE = "getColumnValue";
		public static final String UPDATE_COLUMN = "updateColumn";
		public static final String CHECK_COLUMN_ACCESS = "checkColumnAccess";
		public static final String GET_COLUMN_RANGE = "getColumnRange";
		
		public static final String GET_FIELD_VALUE = "getFieldValue";
		public static final String CHECK_FIELD_ACCESS = "checkFieldAccess";
		
	    /**
	    * Key used to lookup the Cell Access from the settings map.
	    */
		public static final String CHECK_CELL_ACCESS = "checkCellAccess";
		public static final String GET_FIELD_RANGE = "getFieldRange";
		public static final String UPDATE_FIELD = "updateField";
		
		// handle presentation format values (Format.<value>.toString())
		public static enum Format {
			/**
			 * toString gives the lower-case value except for UOM, which stays upper case. For
			 * example, Format.DATE.toString() gives "date" while name() gives "DATE".
			 */
			ALPHANUMERIC("alphanumeric"),
			DATE("date"),
			CURRENCY("currency"),
			UOM("UOM"),
			EMAIL("email"),
			NUMERIC("numeric");
			
			private String value;
			
			private Format(String value) {
				this.value = value;
			}
			
			/**
			 * Returns the setting value, not the constant name. valueOf needs the constant name,
			 * so valueOf("date") throws IllegalArgumentException.
			 */
			public String toString() {
				return this.value;
			}
		}
	}
	/**
	 * Constructs a com.calnera.apps.app.core.map.SettingsMap object.
	 */
	protected SettingsMap(Map settingsMap) {

		// No copy and no null check. A null map makes every getter, setter and entrySet throw
		// NullPointerException.
		this.iSettingsMap = settingsMap;
	}

	/**
	 * Gets field type.
	 */
	public String getFieldType() {
		return (String) get(FIELDTYPE);
	}

	/**
	 * Sets the field type.
	 * 
	 * @param type
	 *            - Field Type Value
	 */
	public void setFieldType(String type) {
		// Setters write straight into the wrapped map, so the change is visible to every other
		// holder of that map.
		put(FIELDTYPE, type);
	}

	/**
	 * Gets registered suite.
	 */
	public String getRegisteredSuite() {

		return (String) get(REGISTEREDSUITE);
	}

	/**
	 * Sets the registered suite.
	 * 
	 * @param registeredSuite
	 *            - Name
	 */
	public void setRegisteredSuite(String registeredSuite) {
		put(REGISTEREDSUITE, registeredSuite);
	}

	/**
	 * Gets editable flag.
	 */
	public String getEditable() {

		return (String) get(EDITABLE);
	}

	/**
	 * Sets the editable flag.
	 * 
	 * @param editable
	 *            - Editable flag
	 */
	public void setEditable(boolean editable) {
		// Stored as the string "true" or "false", which is what getEditable returns.
		put(EDITABLE, Boolean.toString(editable));
	}

	/**
	 * Gets the display program name.
	 */
	public String getDisplayProgram() {

		return (String) get(DISPLAY_PROGRAM);
	}

	/**
	 * Sets the display program name.
	 * 
	 * @param name
	 *            - Name
	 */
	public void setDisplayProgram(String name) {
		put(DISPLAY_PROGRAM, name);
	}

	/**
	 * Gets the display function name.
	 */
	public String getDisplayFunction() {

		return (String) get(DISPLAY_FUNCTION);
	}

	/**
	 * Sets the display function name.
	 * 
	 * @param name
	 *            - Name
	 */
	public void setDisplayFunction(String name) {
		put(DISPLAY_FUNCTION, name);
	}

	/**
	 * Gets the update program name.
	 */
	public String getUpdateProgram() {

		return (String) get(UPDATE_PROGRAM);
	}

	/**
	 * Sets the update program name.
	 * 
	 * @param name
	 *            - Name
	 */
	public void setUpdateProgram(String name) {
		put(UPDATE_PROGRAM, name);
	}

	/**
	 * Gets the update function name.
	 */
	public String getUpdateFunction() {

		return (String) get(UPDATE_FUNCTION);
	}

	/**
	 * Sets the update function name.
	 * 
	 * @param name
	 *            - Name
	 */
	public void setUpdateFunction(String name) {
		put(UPDATE_FUNCTION, name);
	}
	
	/**
	 * An overload for String keys with an unchecked cast. AbstractMap.get(Object) still works for
	 * Object arguments, but it goes through entrySet and scans linearly.
	 */
	public <T> T get(String key) {
		return (T) iSettingsMap.get(key);
	}

	/**
	 * Gets the access identifier.
	 */
	public String getAccessIndentifier() {

		// Casts to String, so a setting value of another type throws ClassCastException.
		return (String) get(ACCESS_IDENTIFIER);
	}

	/**
	 * Sets the access identifier.
	 * 
	 * @param identifier
	 *            - 
	 */
	public void setAccessIndentifier(String identifier) {
		put(ACCESS_IDENTIFIER, identifier);
	}

	/**
	 * Gets the range identifier.
	 */
	public String getRangeIdentifier() {

		return (String) get(RANGE_IDENTIFIER);
	}

	/**
	 * Sets the range identifier.
	 * 
	 * @param identifier
	 *            - 
	 */
	public void setRangeIndentifier(String identifier) {
		put(RANGE_IDENTIFIER, identifier);
	}

	/**
	 * Gets the update identifier.
	 */
	public String getUpdateIdentifier() {

		return (String) get(UPDATE_IDENTIFIER);
	}

	/**
	 * Sets the update identifier.
	 * 
	 * @param identifier
	 *            - 
	 */
	public void setUpdateIdentifier(String identifier) {
		put(UPDATE_IDENTIFIER, identifier);
	}

	/**
	 * Gets the display identifier.
	 */
	public String getDisplayIdentifier() {

		return (String) get(DISPLAY_IDENTIFIER);
	}

	/**
	 * Sets the display identifier.
	 * 
	 * @param identifier
	 *            - 
	 */
	public void setDisplayIdentifier(String identifier) {
		put(DISPLAY_IDENTIFIER, identifier);
	}

	/**
	 * Gets the calendar identifier.
	 */
	public String getCalendarIdentifier() {

		return (String) get(CALENDAR_IDENTIFIER);
	}

	/**
	 * Sets the calendar identifier.
	 * 
	 * @param identifier
	 *            - 
	 */
	public void setCalendarIndentifier(String identifier) {
		put(CALENDAR_IDENTIFIER, identifier);
	}

	/**
	 * A live view of the wrapped map, so size, containsKey and iteration all read through it.
	 */
	public Set<Map.Entry<String, Object>> entrySet() {
		return this.iSettingsMap.entrySet();
	}

	/**
	 * AbstractMap.put throws UnsupportedOperationException; this override makes put and all the
	 * setters work.
	 */
	public Object put(String key, Object value) {
		return this.iSettingsMap.put(key, value);
	}

	/**
	 * Removes directly from the wrapped map instead of going through the entry set iterator.
	 */
	public Object remove(Object key) {
		return this.iSettingsMap.remove(key);
	}
}
