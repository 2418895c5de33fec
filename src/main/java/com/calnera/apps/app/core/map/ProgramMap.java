package com.calnera.apps.app.core.map;

import com.calnera.apps.app.core.util.ValuesMap;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.JPO;

/**
 * The com.calnera.apps.app.core.map.ProgramMap class represents the map
 * passed to every JPO program in the MatrixOne Applications environment. The
 * calling MOS <i>Application</i> module passes the input arguments.
 */
public class ProgramMap extends AbstractMap<String, Object> {

	/**
	 * Key for retrieving the parameter map from the program map.
	 */
	public static final String PARAMAP = "paramMap";

	/**
	 * Key for retrieving the request map from the program map.
	 */
	public static final String REQUESTMAP = "requestMap";

	/**
	 * Key for retrieving the reload map from the program map.
	 */
	public static final String REQMAP = "reqMap";

	/**
	 * Key for retrieving the table map from the program map.
	 */
	public static final String TABLEMAP = "tableMap";

	/**
	 * Key for retrieving the column map from the program map.
	 */
	public static final String COLUMNMAP = "columnMap";

	/**
	 * Key for retrieving the field map from the program map.
	 */
	public static final String FIELDMAP = "fieldMap";

	/**
	 * Key for retrieving the form map from the program map.
	 */
	public static final String FORMMAP = "formMap";

	/**
	 * Key for retrieving the table data from the program map.
	 */
	public static final String TABLE_DATA = "tableData";

	/**
	 * Key for retrieving the request values map from the program map.
	 */
	public static final String REQUESTVALUESMAP = "RequestValuesMap";

	/**
	 * Key for retrieving the parent OID from the program map.
	 */
	public static final String PARENTOID = "parentOID";

	/**
	 * Key for retrieving the parent Id from the program map.
	 */
	public static final String PARENTID = "id[parent]";

	/**
	 * Key for retrieving the object list from the program map.
	 */
	public static final String OBJECTLIST = "objectList";

	/**
	 * Key for retrieving the param list from the program map.
	 */
	public static final String PARAMLIST = "paramList";

	/**
	 * Key for retrieving the request query string from the program map. The
	 * request query string contains the query parameters passed to the MOS
	 * <i>Application</i> module.
	 */
	public static final String REQUESTQUERYSTRING = "requestQueryString";

	/**
	 * Key for retrieving the table row id from the program map.
	 */
	public static final String TABLE_ROWID = "emxTableRowId";

	/**
	 * Key for retrieving the object id from the program map.
	 */
	public static final String OBJECTID = "objectId";

	/**
	 * Key for retrieving the list of selected object ids from the program map.
	 */
	public static final String SELECTED_OBJECTS = "selectedObjects";

	/**
	 * Key for retrieving the relationship id of a connection between two
	 * objects from the program map.
	 */
	public static final String RELID = "relId";

	/**
	 * Key for retrieving the settings map from the program map.
	 */
	public static final String SETTINGSMAP = "SETTINGS";

	/**
	 * Key for retrieving the form name from the program map.
	 */
	public static final String FORM_NAME = "form";

	/**
	 * Key for retrieving the service identifier from the program map.
	 */
	public static final String SERVICE_IDENTIFIER = "zymService";

	public static final String LEVEL = "level";
	public static final String EXPAND_LEVEL = "Expand Level";
	public static final String PROGRAM = "program";
	public static final String REQTABLEMAP = "reqTableMap";
	public static final String SELECTED_TABLE = "selectedTable";
	public static final String TABLE_MENU = "tableMenu";
	public static final String TABLE_NAME = "table";
	public static final String ROW_VALUES = "rowValues";
	public static final String SELECTED_PROGRAM = "selectedProgram";
	public static final String EXPAND_PROGRAM_MENU = "expandProgramMenu";
	public static final String SETTING_MAP = "settingMap";
	/**
	 * The unpacked JPO argument map. Every accessor and the AbstractMap views read and write this
	 * map directly, so a value stored through put is seen by later lookups.
	 */
	private Map hmArgs;
	/**
	 * The wrappers below are built on first request and then cached. A later put of a new inner
	 * map under the same key does not reach a wrapper that is already cached.
	 */
	private RequestMap requestMap;
	private ColumnMap columnMap;
	private FieldMap fieldMap;
	private ParamMap paramMap;
	private List<Map> objectList;
	private RequestValuesMap requestValuesMap;
	private SettingsMap settingsMap;
	private ParamList paramList;
	private TableData tableData;
	private ReqMap reqMap;
	private ReqTableMap reqTableMap;

	/**
	 * Constructs a program map from the packed JPO arguments.
	 * 
	 * @param args
	 *            Input program arguments.
	 * @throws Exception
	 */
	public ProgramMap(String[] args) throws Exception {
		// unpackArgs returns Object; a payload that is not a Map fails here with
		// ClassCastException.
		this.hmArgs = (Map) JPO.unpackArgs(args);
	}

	/**
	 * Gets the parameter map.
	 * 
	 * @return The com.calnera.apps.app.core.map.ParamMap object for this
	 *         program map.
	 */
	public ParamMap getParamMap() {
		// Built without checking for the paramMap key, unlike the column and field maps.
		if (this.paramMap == null) {
			this.paramMap = new ParamMap(this);
		}
		return this.paramMap;
	}

	/**
	 * Gets the request map.
	 * 
	 * @return The com.calnera.apps.app.core.map.RequestMap object for this
	 *         program map.
	 */
	public RequestMap getRequestMap() {
		// RequestMap uses an empty map when the requestMap key is absent, so this never returns
		// null.
		if (this.requestMap == null) {
			this.requestMap = new RequestMap(this);
		}
		return this.requestMap;
	}

	public ColumnMap getColumnMap() {

		// Returns null while the columnMap key is absent. The check is repeated on each call, so a
		// key added later through put is picked up.
		if (this.columnMap == null && hasColumnMap()) {
			this.columnMap = new ColumnMap(this);
		}
		return this.columnMap;
	}

	public FieldMap getFieldMap() {

		// Returns null while the fieldMap key is absent, and checks again on the next call.
		if (this.fieldMap == null && hasFieldMap()) {
			this.fieldMap = new FieldMap(this);
		}
		return this.fieldMap;
	}

	/**
	 * A field map takes precedence, so when both keys are present the column map is ignored.
	 * Returns null when neither key is present.
	 */
	public DetailInfoMap getDetailInfoMap() {
		if (this.hasFieldMap()) {
			return this.getFieldMap();
		}
		else if (this.hasColumnMap()) {
			return this.getColumnMap();
		}
		return null;
	}

	/**
	 * Gets the request values map.
	 * 
	 * @return The com.calnera.apps.app.core.map.RequestValuesMap object for
	 *         this program map.
	 */
	public RequestValuesMap getRequestValuesMap() {
		// RequestValuesMap does no null handling of its own. If the RequestValuesMap key is
		// absent, its identifier getters throw NullPointerException.
		if (this.requestValuesMap == null) {
			this.requestValuesMap = new RequestValuesMap(this);
		}
		return this.requestValuesMap;
	}

	public boolean hasDetailInfoMap() {
		return false;
	}

	public boolean hasColumnMap() {
		return hmArgs.containsKey(ProgramMap.COLUMNMAP);
	}

	public boolean hasFieldMap() {
		return hmArgs.containsKey(ProgramMap.FIELDMAP);
	}

	/**
	 * Gets a program map value from associated with the key specified.
	 * 
	 * @param key
	 *            The key used to retrieve a value from the mapping.
	 */
	public <T> T get(String key) {
		// Unchecked cast, so a type mismatch surfaces as ClassCastException at the caller's
		// assignment, not here.
		return (T) hmArgs.get(key);
	}

	/**
	 * AbstractMap.put throws UnsupportedOperationException, so this override is what makes the map
	 * writable.
	 */
	public Object put(String key, Object value) {
		return hmArgs.put(key, value);
	}

	/**
	 * Backed by hmArgs, so AbstractMap's containsKey, size and iteration all reflect it.
	 */
	public Set<Map.Entry<String, Object>> entrySet() {
		return hmArgs.entrySet();
	}

	public boolean hasObjectList() {
		return hmArgs.containsKey(OBJECTLIST);
	}

	/**
	 * Gets the list of Maps representing the value of object attributes.
	 * 
	 * @return List of Maps.
	 * @throws ClassCastException
	 *             The program map value is not a List of Maps.
	 */
	public List<Map> getObjectList() {

		// The list is cached only once it is non-null. While the key is absent this returns null
		// and checks again on the next call.
		if (objectList == null) {
			if (hasObjectList()) {
			objectList = (List<Map>) hmArgs.get(OBJECTLIST);
			}
		}

		return this.objectList;
	}

	/**
	 * Gets the values map of object attributes in the object list.
	 * 
	 * @return values map of object attributes.
	 * @throws ClassCastException
	 *             The program map value is not a List of Maps.
	 */
	@SuppressWarnings("rawtypes")
	public ValuesMap getObjectListMap() {

		// A new ValuesMap is built on every call; keep the result if it is needed repeatedly.
		if (hasObjectList()) {
			List objectList = getObjectList();
			return new ValuesMap(objectList);
		}
		return null;
	}

	/**
	 * Gets a string value from the program map.
	 *
	 * @param key
	 *            The key to retrieve from the program map.
	 * @return The value, or null if the key is absent.
	 */
	private String getInternalProgramMapValue(String key) {

		// A present key whose value is not a String throws ClassCastException. An absent key and a
		// null value both give null.
		if (hmArgs != null && hmArgs.containsKey(key)) {
			String objectId = (String) hmArgs.get(key);
			return objectId;
		}
		return null;
	}

	/**
	 * Gets the object id.
	 * 
	 * @return The object id.
	 */
	public String getObjectId() {
		return getInternalProgramMapValue(OBJECTID);
	}

	/**
	 * Gets the parameter list.
	 * 
	 * @return The com.calnera.apps.app.core.map.ParamList object for this
	 *         program map.
	 */
	public ParamList getParamList() {
		if (paramList == null) {
			paramList = new ParamList(this);
		}
		return paramList;
	}

	/**
	 * Gets the settings map.
	 * 
	 * @return The com.calnera.apps.app.core.map.SettingsMap object for this
	 *         program map.
	 */
	public SettingsMap getSettingMap() {

		// The SETTINGS entry is used only while nothing is cached. When SETTINGS is absent, or a
		// map is already cached, a present settingMap entry is wrapped into a new SettingsMap on
		// each call and replaces the cached one.
		if (this.settingsMap == null && hasSettingsMap()) {
			Map map = (Map) get(SETTINGSMAP);
			this.settingsMap = new SettingsMap(map);
		}
		else if (this.hmArgs.containsKey(SETTING_MAP)) {
			Map map = (Map) get(SETTING_MAP);
			this.settingsMap = new SettingsMap(map);
		}
		return this.settingsMap;
	}

	/**
	 * Determines if the program map has a settings map.
	 * 
	 */
	public boolean hasSettingsMap() {
		return hmArgs.containsKey(SETTINGSMAP);
	}

	/**
	 * Determines if the program map has table data.
	 * 
	 */
	public boolean hasTableData() {
		return hmArgs.containsKey(TABLE_DATA);
	}

	/**
	 * Gets the table data.
	 * 
	 */
	public TableData getTableData() {
		// Returns null when the tableData key is absent.
		if (tableData == null) {
			if (hasTableData()) {
				tableData = new TableData(this);
			}
		}
		return tableData;
	}
	
	/**
	 * Gets the form name.
	 * 
	 * @return The form name.
	 */
	public String getFormName() {
		// A value that is not a String throws ClassCastException; an absent key gives null.
		return (String) this.hmArgs.get(FORM_NAME);
	}

	/**
	 * Gets the service identifier for a MOS <i>Application</i> module.
	 * 
	 * @return The service identifier for a MOS <i>Application</i> module.
	 */
	public String getServiceIdentifier() {
		return (String) this.hmArgs.get(SERVICE_IDENTIFIER);
	}

	/**
	 * Gets the re-load table map.
	 * 
	 * @return The com.calnera.apps.app.core.map.ReqTableMap object for this
	 *         program map.
	 */
	public ReqTableMap getReqTableMap() {
		// Built even when the reqTableMap key is absent. In that case ReqTableMap.get throws
		// NullPointerException.
		if (reqTableMap == null) {
			reqTableMap = new ReqTableMap(this);
		}
		return reqTableMap;
	}

	/**
	 * Gets the re-load map.
	 * 
	 * @return The com.calnera.apps.app.core.map.ReqMap object for this
	 *         program map.
	 */
	public ReqMap getReqMap() {
		// Built even when the reqMap key is absent. In that case every ReqMap getter throws
		// NullPointerException.
		if (reqMap == null) {
			reqMap = new ReqMap(this);
		}
		return reqMap;
	}

}
