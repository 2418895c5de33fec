package com.calnera.apps.app.core.map;

/**
 * Represents form field data associated with the "fieldMap" map.
 * see DetailInfoMap for more information on general behavior.
 */
public final class FieldMap extends DetailInfoMap {
	/**
	 *  A field without some expression  should have expression to be one of these below
	 *  e.g.for the field of type flag , no expession is applicable
	 *  e.g. for field of type view, no expresssion is applicable
	 */
	public static final String EMPTY_EXPR = "empty";
	public static final String DUMMY_EXPR = "dummy";

    public static boolean isValidExpression(String expression) {
        // False for null, empty, "empty" or "dummy". For example, "dummy" gives false and "name"
        // gives true.
        return (!(expression == null || expression.length() == 0 || EMPTY_EXPR.equals(expression) || DUMMY_EXPR.equals(expression)));
    }
    
    private FieldSettingsMap fieldSettingsMap;

    /**
	 * Constructs an instance of this class from an existing map.
	 * @param programMap program map that contains the "fieldMap" key with the
	 * field definition.
	 */
	public FieldMap(ProgramMap programMap) {
		// Wraps the map stored under "fieldMap" in the program map.
		super(programMap, "fieldMap");
	}
	
	@Override
	public FieldSettingsMap getSettings() {
		// Created on first use and cached, so all callers share one settings view.
		if (this.fieldSettingsMap == null) {
			this.fieldSettingsMap = new FieldSettingsMap(this);
		}
		return this.fieldSettingsMap;
	}
}
