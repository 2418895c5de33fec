package com.calnera.apps.app.core.map;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The com.calnera.apps.app.core.map.RequestMap class represents a map of
 * HTTP request attributes used in MOS <i>Applications</i> module JPO methods.
 */
public final class RequestMap extends AbstractMap<String, Object> {

	/**
	 * Name used to retrieve the table row id from the HTTP Servlet request.
	 */
	public static final String TABLE_ROWID = "emxTableRowId";

	/**
	 * Name used to retrieve the object id from the HTTP Servlet request.
	 */
	public static final String OBJECTID = "objectId";

	/**
	 * Name used to retrieve the relationship id from the HTTP Servlet request.
	 */
	public static final String RELID = "relationshipId";

	/**
	 * Name used to retrieve the parent OID from the HTTP Servlet request.
	 */
	public static final String PARENT_OID = "parentOID";

	/**
	 * Name used to retrieve the language string from the HTTP Servlet request.
	 */
	public static final String LANGUAGESTR = "languageStr";

	/**
	 * Name used to retrieve the time zone from the HTTP Servlet request.
	 */
	public static final String TIMEZONE = "timeZone";

	/**
	 * Name used to retrieve the character set from the HTTP Servlet request.
	 */
	public static final String CHARSET = "charSet";
	
	/**
	 * Name used to retrieve the suite key from the HTTP Servlet request.
	 */
	public static final String SUITEKEY = "suiteKey";
	
	/**
	 * Name used to retrieve the string resource file id from the HTTP Servlet request.
	 */
	public static final String STRINGRESOURCEFIELD = "StringResourceFileId";
	
	/**
	 * Name used to retrieve the convertCurrency from the HTTP Servlet request.
	 */
	public static final String CONVERT_CURRENCY = "convertCurrency";

	/**
	 * Name used to retrieve the form name from the HTTP Servlet request.
	 */
	public static final String FORM_NAME = "form";

	/**
	 * Name used to retrieve the query name from the HTTP Servlet request.
	 */
	public static final String QUERY_NAME = "query";

	/**
	 * Name used to retrieve the table name from the HTTP Servlet request.
	 */
	public static final String TABLE_NAME = "table";

	/**
	 * Name used to retrieve the process name from the HTTP Servlet request.
	 */
	public static final String PROCESS_NAME = "process";

	/**
	 * Name used to retrieve the operation name from the HTTP Servlet request.
	 */
	public static final String OPERATION_NAME = "operationName";

	/**
	 * Name used to retrieve the pre-process identifier from the HTTP Servlet
	 * request.
	 */
	public static final String PREPROCESS_IDENTIFIER = "zymPreProcess";

	/**
	 * Name used to retrieve the post-process identifier from the HTTP Servlet
	 * request.
	 */
	public static final String POSTPROCESS_IDENTIFIER = "zymPostProcess";

	/**
	 * Name used to retrieve the selected table from the HTTP Servlet request.
	 */
	public static final String SELECTED_TABLE = "selectedTable";

	/**
	 * Name used to retrieve the table menu from the HTTP Servlet request.
	 */
	public static final String TABLE_MENU = "tableMenu";

	/**
	 * Name used to retrieve mode from the HTTP Servlet request.
	 */
	public static final String MODE = "mode";

	/**
	 * Name used to retrieve edit mode from the HTTP Servlet request.
	 */
	public static final String MODE_EDIT = "Edit";

	/**
	 * Never null after construction, because both constructors use an empty map when the entry is
	 * absent.
	 */
	private Map iRequestMap;

	/**
	 * Name used to retrieve the report format from the HTTP Servlet request.
	 */
	public static final String REPORT_FORMAT = "reportFormat";

	/**
	 * Name used to retrieve the column name from the HTTP Servlet request.
	 */
	public static final String COLUMN_NAME = "columnName";

	/**
	 * Gets a map of HTTP servlet request attributes from the JPO arguments as a
	 * mapping.
	 * 
	 * @param programMap
	 *            - Program map.
	 * @throws ClassCastException
	 *             The map is not of the expected html form.
	 */
	public RequestMap(ProgramMap programMap) {
		// When the requestMap key is absent an empty map is used, so the getters return null
		// instead of throwing.
		this.iRequestMap = (Map) programMap.get(ProgramMap.REQUESTMAP);
		if (iRequestMap == null)
			iRequestMap = new HashMap();
	}

	/**
	 * Gets a map of HTTP servlet request attributes from the JPO arguments as a
	 * mapping.
	 * 
	 * @param tableData
	 *            - TableData object.
	 * @throws ClassCastException
	 *             The map is not of the expected html form.
	 */
	public RequestMap(TableData tableData) {
		// TableData stores this map under "RequestMap", which is capitalised differently from
		// ProgramMap's "requestMap".
		this.iRequestMap = (Map) tableData.get(TableData.REQUESTMAP);
		if (iRequestMap == null)
			iRequestMap = new HashMap();
	}

	/**
	 * Gets the <i>Object Id</i> from the request.
	 * 
	 * @return The <i>Object Id</i>.
	 */
	public String getObjectId() {
		return getInternalRequestMapValue(OBJECTID);
	}

	/**
	 * 
	 * @return The <i>Parent Object Id</i> if the request was from a table.
	 *         Otherwise, NULL.
	 */
	public String getParentObjectId() {
		return getInternalRequestMapValue(PARENT_OID);
	}
	/**
	 * 
	 * @return The <i>Relationship Id</i> if the request was from a table.  Otherwise, NULL.
	 */
	public String getRelationshipId() {

		// Reads "relationshipId", whereas ProgramMap and ReqMap use "relId".
		return getInternalRequestMapValue(RELID);
	}

	public <T> T get(String key) {
		return (T) this.iRequestMap.get(key);
	}

	/**
	 * A present key whose value is not a String throws ClassCastException.
	 */
	private String getInternalRequestMapValue(String key) {
		if(iRequestMap != null && iRequestMap.containsKey(key)) {
			String value = (String)iRequestMap.get(key);
			return value;
		}
		return null;
	}

	/**
	 * Expects a plain String. getFormNameForUpdateCase reads the same key as a String array.
	 */
	public String getFormName() {
		return getInternalRequestMapValue(FORM_NAME);
	}

	public String getFormNameForUpdateCase() {
		// Returns the first element of the String array. An absent form key throws
		// NullPointerException.
		return ((String[]) get(FORM_NAME))[0];
	}

	/**
	 * 
	 * @return - The value of the <i>query</i> argument.
	 */
	public String getQueryName() {

		return (String) this.iRequestMap.get(QUERY_NAME);
	}

	/**
	 * 
	 * @return The <i>table</i> name, otherwise NULL.
	 */
	public String getTableName() {

		// When both tableMenu and selectedTable are present, selectedTable wins and table is
		// ignored. Otherwise table is read.
		if (hasTableMenu()) {
			// request with a table menu
			return (String) this.iRequestMap.get(SELECTED_TABLE);
		} else {
			return (String) this.iRequestMap.get(TABLE_NAME);
		}
	}

	public boolean hasTableName() {
		// Checks only the table key, so this can be false while getTableName returns a
		// selectedTable value.
		return iRequestMap != null && iRequestMap.containsKey(TABLE_NAME);
	}

	/**
	 * 
	 * 
	 * @return Determines if request has a table menu.
	 */
	public boolean hasTableMenu() {
		// Both keys must be present; tableMenu alone does not count as a table menu.
		return iRequestMap != null && iRequestMap.containsKey(TABLE_MENU) && iRequestMap.containsKey(SELECTED_TABLE);
	}

	/**
	 * 
	 * @return The <i>process</i> name, otherwise NULL.
	 */
	public String getProcessName() {

		return (String) this.iRequestMap.get(PROCESS_NAME);
	}

	/**
	 * 
	 * @return The operation name if the URL call is to a Java method acting as
	 *         a custom operation, otherwise NULL.
	 */
	public String getOperationName() {

		return (String) this.iRequestMap.get(OPERATION_NAME);
	}

	/**
	 * 
	 * @return <i>Pre-process</i> identifier.
	 */
	public String getPreProcessIdentifier() {
		return (String) this.iRequestMap.get(PREPROCESS_IDENTIFIER);
	}

	/**
	 * 
	 * @return <i>Post-process</i> identifier.
	 */
	public String getPostProcessIdentifier() {
		return (String) this.iRequestMap.get(POSTPROCESS_IDENTIFIER);
	}

	/**
	 * 
	 * @return <i>Timezone</i>
	 */
	public String getTimeZone() {
		return (String) this.iRequestMap.get(TIMEZONE);
	}

	public Set<Map.Entry<String, Object>> entrySet() {
		// Backed by the request map, so AbstractMap lookups and iteration read it directly.
		return this.iRequestMap.entrySet();
	}
}
