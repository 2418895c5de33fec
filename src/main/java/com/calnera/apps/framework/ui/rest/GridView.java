/*
 * Serves a data grid over a configured table for one request. The constructor gathers URL, session
 * and service parameters into queryMap. init and setTable then choose the table, the row-listing
 * program and the grid shape, and the column set is built from the user's last viewed or filtered
 * columns. Afterwards setColumnDetails describes the columns, setRows runs the listing program
 * into a row tree plus customization column lists, and getRowData fills the cells through
 * ColumnValues workers, either inline or on a pool. updateGridObjects, preProcessData and
 * postProcessData write edits back or hand them to configured programs. Timings go into
 * performanceLogsMap and into session attributes that getPerformanceLogs reads.
 */
package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.bps.structure_browser.constants.ENXSBComponentConstants;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBColumn;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBGrid;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTable;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTableColumn;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTypeRepresentation;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBJsonProvider;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UITableCommon;
import com.calnera.apps.framework.ui.UITableCustom;
import com.calnera.apps.framework.ui.UIUtil;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UIExpression;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import matrix.util.MatrixException;
import com.calnera.apps.framework.ui.UICache;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import com.lanvebex.enovia.e6wv2.foundation.ServiceBase;
import com.calnera.apps.domain.util.MqlUtil;
import java.util.Collections;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelateddataMapAdapter;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelelementMap;
import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import java.util.Hashtable;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectEditUtil;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIFormCommon;
import com.calnera.apps.framework.ui.UIRTEUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import matrix.db.Attribute;
import matrix.db.Relationship;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.calnera.apps.framework.ui.UIMenu;

/**
 * Grid view over a structure browser table. It holds the request context, query arguments, rows
 * and columns, computes column values for the rows, and records timing in the performance log.
 * Turns the configured table columns into the column metadata the grid sends to the client, and
 * keeps per-call performance records in the session.
 * Builds the column descriptors for a grid: visible columns, hidden columns and relationship
 * attribute columns. The request field is read only when a visible-column list is built for a
 * table type other than "New".
 * Holds a table's rows, columns and request state, which ColumnValues workers read and fill. The
 * two timing fields are shared by all workers and are only changed under a lock on each.
 * Grid component that saves edited cell values and structure changes back to objects and
 * connections, runs the optional pre-process program and gathers timing entries for the
 * performance log.
 */
public class GridView implements ENXSBComponentConstants, ENXSBGrid, ENXSBJsonProvider {

	private static final int POOL_SIZE = 10;
	private static final int MULTI_THREAD_THRESHOLD = 1000;

	// - The Context of the request
	private Context context;
	// - The query parameters of the request
	private ArgMap queryMap;
	// - The HttpServletRequest of the request
	private HttpServletRequest request;
	// - The query parameters in a format that easily passes to a JPO
	private HashMap<String, Object> programMap;
	// - The name of the table being rendered
	private String tableName;
	/**
	 * Listing-program settings fixed by init. program is the chosen 'class:method' text, and
	 * programClass and programMethod are its two halves, with the method defaulting to mxMain.
	 * setRows validates the pair and passes it to JPO.invoke.
	 */
	private String program;
	private String programClass;
	private String programMethod;
	/**
	 * Pre- and post-process program names, taken from the query in the form 'class:method'.
	 * preProcessData and postProcessData split them at the colon and index the second part, so a
	 * value without a colon throws ArrayIndexOutOfBoundsException there.
	 */
	private String preProcessJPO;
	private String postProcessJPO;
	/**
	 * Object the grid was opened on, copied from the query by init; the constructor defaults it to
	 * the empty string. setRows uses it as the root row of a single-root grid, and the process
	 * programs receive it in their paramMap.
	 */
	private String objectId;
	/**
	 * Requested expansion depth: a number, '0', 'all', or null when neither expandLevel nor
	 * emxExpandFilter was given. setRows treats null as '1'. For other values except '0' and 'all'
	 * it calls Integer.parseInt when deciding which tree nodes start expanded.
	 */
	private String expandLevel;

	/**
	 * ReadWrite and ReadOnly are the values of the customer-access property that let an attribute
	 * appear among the available columns, while None is recognised but hides it. An attribute with
	 * the property unset, or set to any other value, stays visible, as isCustomerAttribute and
	 * isVisibleCustomerAttribute combine them.
	 */
	public static final String RW = "ReadWrite";
	public static final String RO = "ReadOnly";
	public static final String None = "None";
	/**
	 * Name of the attribute property isVisibleField reads. Its values Internal, InternalRO and
	 * Private, matched in any letter case, keep an attribute out of the available columns.
	 */
	public static final String protectionProperty = "Protection";

	/**
	 * Grid shape, chosen once in init. MULTI_ROOT_NODE and SINGLE_ROOT_NODE both make setRows
	 * build a tree. Only SINGLE_ROOT_NODE prepends the opened object as a parent row and marks
	 * incoming rows expanded. NONE keeps the listing flat.
	 */
	private enum GridType {
		SINGLE_ROOT_NODE, MULTI_ROOT_NODE, NONE
	};

	/**
	 * Static list shared by every GridView in the JVM, holding attribute names. setRows copies it
	 * and passes the copy to getBasics, which capitalises each name into a basic@ column entry.
	 * Entries must be non-empty Strings because getBasics casts each one and takes its first
	 * character.
	 */
	public static ArrayList basicColumns = new ArrayList();

	/**
	 * Set by init before the constructor builds the table, so getGridType and setRows can rely on
	 * it after construction.
	 */
	private GridType gType;

	// - The rows as a MapList, as handed to column JPOs
	private MapList rowsML;

	/**
	 * Column objects keyed by their real column name, rebuilt by setColumnDetails without checkbox
	 * columns. updateGridObjects, updateStructuralChanges and the process methods read it, so
	 * setColumnDetails must run before them; until then it is null.
	 */
	private Map<String, ENXSBColumn> tableColumnsMap;

	/**
	 * Column descriptors for the client, set by setColumnDetails and returned unchanged by
	 * getColumnDetails.
	 */
	private Datacollection columnDetails;

	// - The JAXB-friendly version of the objects retrieved
	private Datacollection rows;

	/**
	 * Rows gathered from the pool workers by multiThreadGetRowData, appended in submission order.
	 */
	private Datacollection rowData;

	// - Flattened copy of the rows; its size decides on lazy loading
	private Datacollection flattenedRows;

	/**
	 * Wrapper collection holding columnDataForCustTableDO, the customization data built by
	 * setRows.
	 */
	private Datacollection columnDataForCustTable;

	/**
	 * True for the two root-node grid types. setRows then nests rows by their level value instead
	 * of listing them flat with row paths '0,n'.
	 */
	private boolean isStructuredData;

	public static final String CustoUserAccessPropName = "IPML.CustoUserAccess";

	// - The JAXB-friendly definition of the table we are rendering
	private ENXSBTable table;
	// - The JAXB-friendly definition of the columns we are rendering
	private List<ENXSBColumn> columns;
	// - Attribute for determining whether the content in the search-grid is object-based or non-object based
	private String nonObjectBased;
	
	// - Longest times spent fetching object data and generating style columns
	private Dataobject tableColExpTimings;	
	/**
	 * Customization data for the current table: the hidden, expression, basic and attribute column
	 * lists, the split position and the table names. setRows also stores it in the session under
	 * columnDataForCustTableDOsetRows.
	 */
	private Dataobject columnDataForCustTableDO;
	// - Longest run time per column program:function
	private Map<String, Long> tableColProgTimings;
	/**
	 * Timing entries keyed by step id: generateColumnDetails, generateObjectIds,
	 * generateColumnValues, preProcessJPO, and the entries getPerformanceLogs adds. The map is
	 * created inside the constructor's try block.
	 */
	private Map<String, Dataobject> performanceLogsMap;

	/**
	 * Order matters here. queryMap is filled before init reads it. init writes selectedTable and
	 * expandLevel back before programMap copies queryMap. The table, columns and timing fields are
	 * set last. A FrameworkException during table setup is printed rather than thrown.
	 */
	public GridView(Context context, ServiceParameters serviceParameters) throws FoundationException {
		this.context = context;
		queryMap = new ArgMap();
		// Marks the request as a grid. The legacy parameters added below can replace this value,
		// because putAll overwrites existing keys.
		queryMap.put("uiType", "DataGridView");

		request = serviceParameters.getHttpRequest();

		HashMap<String, String> vals = GridViewLegacyUtil.getURLParameterValuesForLegacyPrograms(this.request, this.request.getSession(),
				this.request.getServletContext());
		queryMap.putAll(vals);
		// objectId defaults to the empty string, so that getHiddenColumns, which calls length() on
		// it, and init's empty checks see a String rather than null.
		if (!queryMap.containsKey("objectId")) {
			queryMap.put("objectId", "");
		}
		// The locale's 'en_US' form becomes 'en-US'. getI18NValue and the label lookups pass this
		// text as the language.
		queryMap.put("languageStr", context.getLocale().toString().replace("_", "-"));
		String fromToolbar = (String) queryMap.get("fromToolbar");
		// init runs before programMap is built. This way the table, expandLevel and
		// emxExpandFilter values it writes into queryMap are in the snapshot the listing program
		// receives. init throws FoundationException when the URL names no table or no usable
		// program.
		init();

		programMap = new HashMap<String, Object>();
		// programMap gets its own copy of the entries. Keys added to queryMap later, such as
		// freezePane, the sort settings and firstColumnName, do not appear at its top level, and
		// that top level is what setRows hands the listing program.
		programMap.putAll(queryMap);
		// Stored by reference. The requestMap read back below is this same map, so its puts change
		// the RequestValuesMap that programMap carries.
		programMap.put("RequestValuesMap", serviceParameters.getServiceArgs());

		Map<String, String> imgData = new HashMap<String, String>();
		// ImageData carries the service's base URL under MCSURL. The same map is placed in
		// programMapForTable further down.
		imgData.put("MCSURL", serviceParameters.getHttpBaseUrl());
		programMap.put("ImageData", imgData);

		programMap.put("editTableMode", "true");

		// Starts as an alias of programMap and is replaced by a fresh map once the table lookups
		// below succeed.
		Map<String, Object> programMapForTable = programMap;
		programMap.put("editTableMode", "true");
		// Column set filtered for this request. It is used when the grid is opened from the
		// toolbar or shows a system table.
		Map columnMapForFreezePane = GridViewUtil.getFilteredColumns(context, request);
		boolean isUserTable = true;
		try {
			UITableCustom uiTableCustom = new UITableCustom();
			// The user's last viewed variant of the table. A '~' in the returned name marks a
			// user-defined table: 'Parts~v1' is one, 'Parts' is not.
			String selectedTable = uiTableCustom.getLastViewedTableName(context, tableName);

			isUserTable = (selectedTable.indexOf("~") != -1) ? true : false;
			HashMap tableMap = new UITableCustom().getTable(context, selectedTable);
			Map argsForColumns = new HashMap();
			// The table's columns read for the user's assignments, under the 'columns' key, in the
			// form ENXSBTable takes for a user table.
			argsForColumns.put("columns",
					uiTableCustom.getColumns(context, selectedTable, PersonUtil.getAssignments(context)));

			HashMap tableProperties = (HashMap) tableMap.get("properties");

			// The cast requires getServiceArgs to have returned a HashMap. Otherwise a
			// ClassCastException leaves the constructor, because only FrameworkException is caught
			// here.
			HashMap requestMap = (HashMap) programMap.get("RequestValuesMap");

			// queryMap and requestMap both receive the resolved table name and its custom freeze
			// pane. The sort keys are overwritten only when the request already carried
			// sortColumnName or sortDirection, so an unsorted request gets no sort settings from
			// the table.
			queryMap.put("selectedTable", (String) tableMap.get("name"));
			queryMap.put("table", (String) tableMap.get("name"));
			queryMap.put("freezePane", (String) tableProperties.get("customFreezePane"));
			queryMap.put("customFreezePane", (String) tableProperties.get("customFreezePane"));
			if (queryMap.containsKey("sortColumnName")) {
				queryMap.put("customSortColumns", (String) tableProperties.get("customSortColumns"));
			}
			if (queryMap.containsKey("sortDirection")) {
				queryMap.put("sortDirection", (String) tableProperties.get("customSortDirections"));
				queryMap.put("customSortDirections", (String) tableProperties.get("customSortDirections"));

			}
			requestMap.put("selectedTable", (String) tableMap.get("name"));

			requestMap.put("table", (String) tableMap.get("name"));
			requestMap.put("freezePane", (String) tableProperties.get("customFreezePane"));
			requestMap.put("customFreezePane", (String) tableProperties.get("customFreezePane"));
			if (requestMap.containsKey("sortColumnName")) {
				requestMap.put("customSortColumns", (String) tableProperties.get("customSortColumns"));
			}
			if (requestMap.containsKey("sortDirection")) {
				requestMap.put("sortDirection", (String) tableProperties.get("customSortDirections"));
				requestMap.put("customSortDirections", (String) tableProperties.get("customSortDirections"));
			}

			// A fresh map built after those updates. Unlike programMap, it carries the custom
			// table name, its freeze pane and its sort settings at the top level.
			programMapForTable = new HashMap<String, Object>();
			programMapForTable.putAll(queryMap);
			programMapForTable.put("RequestValuesMap", requestMap);
			programMapForTable.put("ImageData", imgData);
			programMapForTable.put("editTableMode", "true");

			// A user table opened other than from the toolbar is built from its own stored columns
			// with programMapForTable. Otherwise the filtered column set and programMap are used.
			if (!ENXSBUtil.isNotNullAndNotEmpty((String) queryMap.get("fromToolbar")) && isUserTable) {
				// load the last viewed custom table with its own columns
					table = new ENXSBTable(context, argsForColumns, programMapForTable);
			} else { // otherwise use the filtered columns and keep the
						// system freeze pane when switching between tables
				if (UIUtil.isNotNullAndNotEmpty((String) programMap.get("sysFreezePane"))) {
					programMap.put("freezePane", programMap.get("sysFreezePane"));
				} else {
					programMap.put("sysFreezePane", programMap.get("freezePane"));
				}
				table = new ENXSBTable(context, columnMapForFreezePane,
						programMap);
			}

			columns = table.getColumns();

			// Needs at least one column; an empty column list throws IndexOutOfBoundsException
			// here.
			queryMap.put("firstColumnName", ((ENXSBTableColumn) columns.get(0)).name);

			// Seeds the generateObjectSelects entry. 'exp' collects expression selects in
			// setColumnDetails. 'time' and TimeToGenerateStyleColumns must start as integer
			// strings, because ColumnValues parses them with Integer.parseInt to keep a running
			// maximum.
			tableColExpTimings = new Dataobject();
			tableColExpTimings.setId("generateObjectSelects");
			DataelementMapAdapter.setDataelementValue(tableColExpTimings, "exp","");
			DataelementMapAdapter.setDataelementValue(tableColExpTimings, "time","0");
			tableColProgTimings = new HashMap<>();
			performanceLogsMap = new HashMap<>();
			// A value of 'true' makes ColumnValues skip the object print, so cells come only from
			// column programs. Empty or 'false' means the grid is object-based.
			nonObjectBased = (String)queryMap.get("nonObjectBased");
			DataelementMapAdapter.setDataelementValue(tableColExpTimings, "TimeToGenerateStyleColumns","0");
			// Each dynamic-column log entry is split at '='. The first part becomes the key and
			// the second the elapsed milliseconds, so 'A:f=120' stores 120 under 'A:f'. An entry
			// without '=', or with a non-numeric second part, throws.
			for (String log : (List<String>) (List) table.dynamicColsLogs) {
				String[] assign = log.split("=");
				tableColProgTimings.put(assign[0], Long.parseLong(assign[1]));
			}
		}catch (FrameworkException e) {
			e.printStackTrace();
		}
	}

	public void addBasicsToSelectables() {
		table.addBasicsToSelectables();
	}

	/**
	 * Chooses the bundle in this order: the one given, then the query's suiteKey, then
	 * 'Framework'. A null or empty key returns '' without any lookup. Otherwise parseHeader
	 * translates the key against the query's objectId and language.
	 */
	private String getI18NValue(String key, String bundleId) throws FrameworkException {
		String i18nValue = "";
		if (null == bundleId) {
			bundleId = (String) queryMap.get("suiteKey");
		}
		if (ENXSBUtil.isNullOrEmpty(bundleId)) {
			bundleId = "Framework";
		}
		if (ENXSBUtil.isNotNullAndNotEmpty(key)) {

			i18nValue = UINavigatorUtil.parseHeader(context, null, key, (String) queryMap.get("objectId"),
					bundleId, (String) queryMap.get("languageStr"));

		}
		return i18nValue;
	}

	/**
	 * Returns '' when the query has no cancelLabel. The key is looked up in the suite bundle
	 * first. If the result equals the key text, ignoring case, the lookup is repeated in the
	 * Framework bundle.
	 */
	public String getCancelLabel() throws FrameworkException {
		String cancelLabel = "";

		String cancelButtonDefText = (String) queryMap.get("cancelLabel");
		if (cancelButtonDefText != null) {
			cancelLabel = getI18NValue(cancelButtonDefText, null);

			if (cancelLabel == null || cancelButtonDefText.equalsIgnoreCase(cancelLabel)) {
				cancelLabel = getI18NValue(cancelButtonDefText, "Framework");
			}
		}
		return cancelLabel;
	}

	/**
	 * Works like getCancelLabel, except that without a submitLabel parameter it translates
	 * emxFramework.Button.Submit from Framework. A submit label is therefore produced even when
	 * the URL sets none.
	 */
	public String getSubmitLabel() throws FrameworkException {

		String submitLabel = "";
		String submitButtonLabel = (String) queryMap.get("submitLabel");

		if (submitButtonLabel != null) {
			submitLabel = getI18NValue(submitButtonLabel, null);
			if (submitLabel == null || submitButtonLabel.equalsIgnoreCase(submitLabel)) {
				submitLabel = getI18NValue(submitButtonLabel, "Framework");
			}
		} else {
			submitLabel = getI18NValue("emxFramework.Button.Submit", "Framework");
		}

		return submitLabel;
	}

	/**
	 * The main header is the translated 'header' parameter. The sub-header starts from 'subHeader'
	 * and then adds, in order, the user-table name and a Filters list made of the labels of the
	 * active table-menu command and expand program. A translated separator sits between the parts.
	 */
	public String getHeader(boolean isSubHeader) throws FrameworkException {
		String headerDefText = null;
		if (isSubHeader) {
			headerDefText = "subHeader";
		} else {
			headerDefText = "header";
		}

		StringBuilder finalHeader = new StringBuilder();

		String headerText = (String) queryMap.get(headerDefText);
		// A missing parameter gives a null key, which getI18NValue turns into ''. finalHeader can
		// therefore start empty, and the separators below are then left out.
		headerText = getI18NValue(headerText, null);
		finalHeader.append(headerText);
		if (isSubHeader) {
			List<String> subHeaderPartsList = new ArrayList<>();

			String selectedTable = (String) queryMap.get("selectedTable");
			if (ENXSBUtil.isNotNullAndNotEmpty(selectedTable)) {
				String tableMenu = (String) queryMap.get("tableMenu");
				if (ENXSBUtil.isNotNullAndNotEmpty(tableMenu)) {
					try {
						// Looks for the tableMenu command whose 'table' setting equals
						// selectedTable and adds its translated label. Only the first match is
						// taken.
						Map menu = (Map) CacheManager.getInstance().getValue(context, CacheManager._entityNames.MENUS,
								new String[] { tableMenu });
						List<Map> menuChildren = (List<Map>) menu.get("children");
						for (Map child : menuChildren) {
							String childName = (String) child.get("name");
							HashMap command = (HashMap) CacheManager.getInstance()
									.getValue(context, CacheManager._entityNames.COMMANDS, new String[] { childName });
							HashMap settings = (HashMap) command.get("settings");
							if (null != settings) {
								String table = (String) settings.get("table");
								if (selectedTable.equals(table)) {
									String label = (String) command.get("label");
									String labelI18N = getI18NValue(label, null);
									subHeaderPartsList.add(labelI18N);
									break;
								}
							}
						}
					} catch (FrameworkException e) {
						e.printStackTrace();
					}
				}
			}
			List<String> expandMenuNames = new ArrayList<>();
			List<String> expandMenuLabels = new ArrayList<>();
			String expandProgram = (String) queryMap.get("program");

			String expandProgramLabel = (String) queryMap.get("programLabel");
			// The positional fallback lists are built only when both program and programLabel
			// contain a comma. For example, program 'A:f,B:g' with programLabel 'L1,L2' gives
			// names [A:f, B:g] and labels [L1, L2]. A single program leaves both lists empty.
			if (ENXSBUtil.isNotNullAndNotEmpty(expandProgram) && expandProgram.contains(",")&&
				ENXSBUtil.isNotNullAndNotEmpty(expandProgramLabel) && expandProgramLabel.contains(",")) {
				expandMenuNames = Arrays.asList(expandProgram.split(","));
				expandMenuLabels = Arrays.asList(expandProgramLabel.split(","));
			}

			String selectedProgram = (String) queryMap.get("selectedProgram");
			if (ENXSBUtil.isNotNullAndNotEmpty(selectedProgram)) {
				boolean expandMenuFound = false;
				String expandProgramMenu = (String) queryMap.get("expandProgramMenu");
				if (ENXSBUtil.isNotNullAndNotEmpty(expandProgramMenu)) {
					try {
						// The expand menu is searched first. A command whose program and function
						// settings, joined as 'program:function', equal selectedProgram supplies
						// the label.
						Map menu = (Map) CacheManager.getInstance().getValue(context, CacheManager._entityNames.MENUS,
								new String[] { expandProgramMenu });
						List<Map> menuChildren = (List<Map>) menu.get("children");
						for (Map child : menuChildren) {
							String childName = (String) child.get("name");
							HashMap command = (HashMap) CacheManager.getInstance()
									.getValue(context, CacheManager._entityNames.COMMANDS, new String[] { childName });
							HashMap settings = (HashMap) command.get("settings");
							if (null != settings) {
								String program = (String) settings.get("program");
								String function = (String) settings.get("function");
								if (selectedProgram.equals(program + ":" + function)) {
									String label = (String) command.get("label");
									String labelI18N = getI18NValue(label, null);
									subHeaderPartsList.add(labelI18N);
									expandMenuFound = true;
									break;
								}
							}
						}
					} catch (FrameworkException e) {
						e.printStackTrace();
					}
				}
				// Without a menu match, the label comes from the same position in the comma lists.
				// selectedProgram 'B:g' matches index 1 and adds the translated 'L2'. A label list
				// shorter than the name list throws IndexOutOfBoundsException.
				if (!expandMenuFound) {
					for(int menuIndex = 0; menuIndex < expandMenuNames.size(); menuIndex++) {
						String expandMenuName = expandMenuNames.get(menuIndex);
						if (selectedProgram.equals(expandMenuName)) {
							String i18nText = getI18NValue(expandMenuLabels.get(menuIndex), null);
							subHeaderPartsList.add(i18nText);
							break;
						}
					}
				}
			} else {
				// if no program is selected, display the first program label
					if (!expandMenuLabels.isEmpty()) {
						// With no program selected, the first listed label is shown. init likewise
						// runs the first of several comma-separated programs.
						String label = expandMenuLabels.get(0);
						label = getI18NValue(label, null);
						subHeaderPartsList.add(label);
					}
				
			}
			// For a user table the displayed name is the part before the last '~', placed after
			// the translated prefix; 'Parts~v1' shows as 'Parts'.
			if (UIUtil.isNotNullAndNotEmpty(selectedTable) && UITableCommon.isUserTable(context, selectedTable)) {

				if (finalHeader.length() > 0) {
					String representationType = getI18NValue("emxFramework.CustomTable.Subheader.Separator", "Framework");
					finalHeader.append(" ").append(representationType).append(" ");
				}
				finalHeader.append(getI18NValue("emxFramework.CustomTable.Subheader.Prefix", "Framework"));
				finalHeader.append(selectedTable.substring(0, selectedTable.lastIndexOf("~")));
			}
			// This part reads as the translated Filters word, a colon, and the labels joined by
			// commas, for example 'Filters:Released,Level 2'.
			if (!subHeaderPartsList.isEmpty()) {
				if (finalHeader.length() > 0) {
					String representationType = getI18NValue("emxFramework.CustomTable.Subheader.Separator", "Framework");
					finalHeader.append(" ").append(representationType).append(" ");
				}
				finalHeader.append(getI18NValue("emxFramework.FreezePane.SubHeader.Filters", "Framework")).append(":")
						.append(String.join(",", subHeaderPartsList));
			}
		}

		return finalHeader.toString();
	}

	public String getGridType() {
		// Name of the grid shape init chose, for example 'SINGLE_ROOT_NODE'.
		return gType.toString();
	}

	private void init() throws FoundationException {
		// Fixes the table name, grid shape and listing program from the query. selectedProgram
		// overrides a comma-separated program list or a menu default. expandProgram fills in a
		// missing program. The first command of expandProgramMenu supplies both a default program
		// and its method. The result is split at ':' into programClass and programMethod.
		long begTime = System.currentTimeMillis();
		setTable();

		String objectId = (String) queryMap.get("objectId");
		String multiLevelProgram = (String) queryMap.get("program");

		String selectedProgram = (String) queryMap.get("selectedProgram");
		String expandProgram = (String) queryMap.get("expandProgram");
		String singleLevelExpand = null;
		String singleLevelExpandFunction = null;
		String expandProgramMenu = (String) queryMap.get("expandProgramMenu");
		preProcessJPO = (String) queryMap.get("preProcessJPO");
		postProcessJPO = (String) queryMap.get("postProcessJPO");

		// With a menu and no explicit choice, the menu's first child supplies the default program
		// and function.
		if (ENXSBUtil.isNotNullAndNotEmpty(expandProgramMenu) && ENXSBUtil.isNullOrEmpty(selectedProgram)) {
			HashMap firstMenuPgrm = getFirstChildFromMenu(expandProgramMenu);
			singleLevelExpand = UIComponent.getSetting(firstMenuPgrm, "program");
			singleLevelExpandFunction = UIComponent.getSetting(firstMenuPgrm, "function");
		}

		// a selected program together with an expand program (or expand menu) and a program: several root nodes
		if (((ENXSBUtil.isNotNullAndNotEmpty(expandProgram) && ENXSBUtil.isNotNullAndNotEmpty(selectedProgram))
				|| (ENXSBUtil.isNotNullAndNotEmpty(singleLevelExpand)
						&& ENXSBUtil.isNotNullAndNotEmpty(selectedProgram)))
				&& ENXSBUtil.isNotNullAndNotEmpty(multiLevelProgram)) {
			gType = GridType.MULTI_ROOT_NODE;
			isStructuredData = true;
		} else if ((!ENXSBUtil.isNotNullAndNotEmpty(expandProgram)
				&& !ENXSBUtil.isNotNullAndNotEmpty(singleLevelExpand)
				&& !ENXSBUtil.isNotNullAndNotEmpty(selectedProgram)) || !ENXSBUtil.isNullOrEmpty(multiLevelProgram)) {
			// nothing to expand, or a program is given
			gType = GridType.NONE;
		} else {
			// one root node that gets expanded
			gType = GridType.SINGLE_ROOT_NODE;
			isStructuredData = true;
		}

		// A selected program replaces a comma-separated program list or a menu default, but a
		// single program is kept. Program 'A:f' with selectedProgram 'B:g' and no menu stays
		// 'A:f', unless an expandLevel is also given, as handled below.
		if (ENXSBUtil.isNotNullAndNotEmpty(selectedProgram)) {
			if ((ENXSBUtil.isNotNullAndNotEmpty(multiLevelProgram) && multiLevelProgram.contains(","))
					|| ENXSBUtil.isNotNullAndNotEmpty(singleLevelExpand)) {
				multiLevelProgram = selectedProgram;
			}
		} else if (ENXSBUtil.isNotNullAndNotEmpty(expandProgram)
				|| ENXSBUtil.isNotNullAndNotEmpty(singleLevelExpand)) {
			// Without a selection, expandProgram becomes the program only when none was given.
			if (ENXSBUtil.isNullOrEmpty(multiLevelProgram)) {
				multiLevelProgram = expandProgram;
			}

		}

		expandLevel = (String) queryMap.get("expandLevel");
		setObjectId(objectId);
		// A missing program, or an expandLevel together with a selected or expand program,
		// switches to selectedProgram, else expandProgram. If that leaves no program or there is
		// no objectId, the menu's default is used; without a menu the request is rejected. For
		// example, expandProgram 'P:f' with objectId set and no program gives 'P:f' and a
		// SINGLE_ROOT_NODE grid.
		if (ENXSBUtil.isNullOrEmpty(multiLevelProgram) || (ENXSBUtil.isNotNullAndNotEmpty(expandLevel)
				&& (ENXSBUtil.isNotNullAndNotEmpty(selectedProgram) || ENXSBUtil.isNotNullAndNotEmpty(expandProgram)))) {
			multiLevelProgram = ENXSBUtil.isNotNullAndNotEmpty(selectedProgram) ? selectedProgram : expandProgram;

			if (ENXSBUtil.isNullOrEmpty(multiLevelProgram) || ENXSBUtil.isNullOrEmpty(objectId)) {
				if (ENXSBUtil.isNullOrEmpty(expandProgramMenu)) {
					throw new FoundationException("URL needs to provide a program or a combination of "
							+ "objectid and expand program or an expand program menu");
				} else {
					multiLevelProgram = singleLevelExpand;
				}
			}
		}

		// expandLevel falls back to emxExpandFilter. Both query keys then hold the same value, or
		// '1' when neither was given; in that case the field stays null.
		expandLevel = ENXSBUtil.isNotNullAndNotEmpty(expandLevel) ? expandLevel
				: ENXSBUtil.isNotNullAndNotEmpty((String) queryMap.get("emxExpandFilter"))
						? (String) queryMap.get("emxExpandFilter") : null;

		if (ENXSBUtil.isNotNullAndNotEmpty(expandLevel)) {
			queryMap.put("emxExpandFilter", expandLevel);
			queryMap.put("expandLevel", expandLevel);
		} else {
			queryMap.put("emxExpandFilter", "1");
			queryMap.put("expandLevel", "1");
		}

		// Only the first of several comma-separated programs runs, so 'A:f,B:g' becomes 'A:f'.
		if (multiLevelProgram.contains(",")) {
			// if more than one program is specified choose the first one
			multiLevelProgram = multiLevelProgram.split(",")[0];
		}
		setProgram(multiLevelProgram);

		// Splits 'class:method', so 'A:f' gives class A and method f. A bare 'A' uses mxMain,
		// unless expandProgramMenu is set; then the menu's function is used, even when it is null.
		String[] progArray = multiLevelProgram.split(":");
		setProgramClass(progArray[0]);
		String progMethod = "mxMain";
		if (progArray.length > 1) {
			progMethod = progArray[1];
		} else {
			if (ENXSBUtil.isNotNullAndNotEmpty(expandProgramMenu)) {
				progMethod = singleLevelExpandFunction;
			}
		}
		setProgramMethod(progMethod);
	}

	public Datacollection getTypeRepresentations() throws Exception {
		// One data object per type representation the table defines, in the table's order.
		Datacollection types = new Datacollection();
		List<ENXSBTypeRepresentation> typeReps = (List<ENXSBTypeRepresentation>) (List) table.getTypeRepresentations();

		for (ENXSBTypeRepresentation tr : typeReps) {
			types.getDataobjects().add(tr.getDataObjectForTypeRepresentation());
		}

		return types;
	}

	public Dataobject getViewObject() {
		return new Dataobject();
	}

	private Vector<?> executeJPO(final Context context, String jpoName, String jpoFunction,
			Map<String, Object> queryArgs) throws Exception {
		final long beginTime = System.currentTimeMillis();
		if (jpoName.startsWith("local:")) {
			jpoName = jpoName.substring("local:".length());
		}
		System.out.println("######################################");
		System.out.println(jpoName.trim() + ":" + jpoFunction.trim());
		System.out.println("######################################");
		Object finalObj =null;
		Vector output = null;
		finalObj = (Object)JPO.invoke(context, jpoName.trim(), null, jpoFunction.trim(), JPO.packArgs(queryArgs),
				Object.class);
		// the program may return either a StringList or a Vector
		try {
			StringList modifiedListV =(StringList)finalObj;
			output = new Vector(modifiedListV);
		}catch(Exception e) {
			output =(Vector)finalObj;
		}
		FoundationUtil.debug("JPO execution: " + jpoName + ":" + jpoFunction + " = "
				+ (System.currentTimeMillis() - beginTime));
		return output;
	}

	public String getTable() {
		return tableName;
	}

	public void setTable() throws FoundationException {
		// Picks the table name in this order: selectedTable, then table, then the 'table' setting
		// of the first child of tableMenu. With none of the three it throws. The result is written
		// back as selectedTable, so later code reads a single key.
		String strTableKeyFromQueryMap = null;

		final String strSelectedTableFromQueryMap = (String) this.queryMap.get("selectedTable");

		if (ENXSBUtil.isNullOrEmpty(strSelectedTableFromQueryMap)) {

			final String strTableKey = (String) this.queryMap.get("table");

			if (ENXSBUtil.isNullOrEmpty(strTableKey)) {
				final String strTableMenuKey = (String) this.queryMap.get("tableMenu");
				if (ENXSBUtil.isNullOrEmpty(strTableMenuKey)) {
					throw new FoundationException("URL needs to provide a table or tableMenu");
				}

				final HashMap currentMenu = getFirstChildFromMenu(strTableMenuKey);

				strTableKeyFromQueryMap = UIComponent.getSetting(currentMenu, "table");

				setSafeMapValue(this.queryMap, "selectedTable", strTableKeyFromQueryMap);

			} else {
				strTableKeyFromQueryMap = strTableKey;
			}
		} else {
			strTableKeyFromQueryMap = strSelectedTableFromQueryMap;
		}
		this.tableName = strTableKeyFromQueryMap;
		this.queryMap.put("selectedTable", strTableKeyFromQueryMap);
	}

	public String getProgram() {
		return this.program;
	}

	public void setProgram(final String strProgram) {
		this.program = strProgram;
	}
	
	public String getProgramClass() {
		return this.programClass;
	}
	
	public void setProgramClass(final String strProgramClass) {
		this.programClass = strProgramClass;
	}
	
	public String getProgramMethod() {
		return this.programMethod;
	}
	
	public void setProgramMethod(final String strProgramMethod) {
		this.programMethod = strProgramMethod;
	}
	
	public String getObjectId() {
		return this.objectId;
	}
	
	public void setObjectId(final String strObjectId) {
		this.objectId = strObjectId;
	}
	
	public Datacollection getColumnDetails() throws FoundationException {
		return this.columnDetails;
	}

	public void setColumnDetails() throws FoundationException {
		// Turns each non-checkbox table column into a client column descriptor and fills
		// tableColumnsMap. The first descriptor gets id treeLabel, left pinning by default and the
		// default sort direction. Runs of columns sharing a group header are nested under one
		// group object. The method also counts expression, program, icon and styled columns,
		// gathers expression selects into tableColExpTimings, and stores a generateColumnDetails
		// timing entry in the log map and the session.
		final long perfStartTime = System.currentTimeMillis();

		int noOfExpCols = 0;
		int noOfProgCols = 0;
		int noOfIconCols = 0;
		int noOfColsWithStyling = 0;
		final Datacollection dataCollForColumns = new Datacollection();
		this.tableColumnsMap = new HashMap<String, ENXSBColumn>();

		// Number of descriptors emitted so far. Zero identifies the first non-checkbox column,
		// because checkbox columns are skipped before this counter increments.
		int currentExportColOrder = 0;
		// Last group header seen. Consecutive columns with the same header share one group object,
		// and a header that returns after another starts a new group. Headers A, A, B, A give
		// groups A with two columns, B with one and A with one.
		String preGroupHeader = null;
		Dataobject groupDataObject = null;

		for (final ENXSBColumn column : this.columns) {
			final ENXSBTableColumn tableColumn = (ENXSBTableColumn) column;

			if ("checkbox".equals(tableColumn.columnType)) {
				continue;
			}
			Dataobject dataObject = new Dataobject();
			
			String columnName = tableColumn.name;
			if(currentExportColOrder==0) {
				columnName="treeLabel";
			}
			// The descriptor id and its 'id' element use treeLabel for the first column, while
			// tempId keeps the real column name.
			dataObject.setId(columnName);
			dataObject.setType(tableColumn.columnType);
			DataelementMapAdapter.setDataelementValue(dataObject,"columnType", tableColumn.columnType);

			if("Image".equalsIgnoreCase(tableColumn.columnType) && ENXSBUtil.isNotNullAndNotEmpty(tableColumn.getCellHeight())) {
				DataelementMapAdapter.setDataelementValue(dataObject, "cellHeight", tableColumn.getCellHeight());
			}
			dataObject.setTempId(tableColumn.name);
			DataelementMapAdapter.setDataelementValue(dataObject,"id", columnName);
			// Header text that starts with an img tag is split into an icon and a label. src is
			// read from a double- or single-quoted attribute. The label is the text after '/>' up
			// to the next '<' or the end. '<img src="a.gif"/>Parts' gives icon 'a.gif' and text
			// 'Parts'.
			if (tableColumn.getText().startsWith("<img")) {
				/* split the string for image and text */
				Matcher matchImage;
				Pattern patternImage;
				patternImage = Pattern.compile("src=\""
						+ "([^\"]+)\"|src='([^']+)'");
				matchImage = patternImage.matcher(tableColumn.getText());
				if (matchImage.find()) {
					if (ENXSBUtil.isNotNullAndNotEmpty(matchImage.group(1))) {
						DataelementMapAdapter.setDataelementValue(dataObject,"icon", matchImage.group(1));

					} else {
						DataelementMapAdapter.setDataelementValue(dataObject,"icon",matchImage.group(2));
					}

					// Header icons get a fixed 16 by 16 pixel size, and the column tooltip is
					// attached only when a src was found.
					DataelementMapAdapter.setDataelementValue(dataObject,"iconSize", "{'width':'16px','height':'16px'}");
					DataelementMapAdapter.setDataelementValue(dataObject,"tooltip", tableColumn.getTooltip());
				}

				Matcher matchText;
				Pattern patternText;
				patternText = Pattern
						.compile("/>(.+?)<|/>(.+?)$");
				matchText = patternText.matcher(tableColumn.getText());
				if (matchText.find()) {
					if (ENXSBUtil.isNotNullAndNotEmpty(matchText.group(1))) {
						DataelementMapAdapter.setDataelementValue(dataObject,"text", matchText.group(1));

					} else if (ENXSBUtil.isNullOrEmpty(matchText.group(1))
							&& ENXSBUtil.isNotNullAndNotEmpty(matchText.group(2))) {
						DataelementMapAdapter.setDataelementValue(dataObject,"text",matchText.group(2));

					} else if (ENXSBUtil.isNotNullAndNotEmpty(matchText.group(1))
							&& ENXSBUtil.isNotNullAndNotEmpty(matchText.group(2))) {
						DataelementMapAdapter.setDataelementValue(dataObject,"text", matchText.group(1)+" "+matchText.group(2));
					}

				}
			} else if("icon".equals(tableColumn.columnType)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"tooltip",tableColumn.getTooltip());
			}else {
				DataelementMapAdapter.setDataelementValue(dataObject,"text", tableColumn.getText());
			}
			DataelementMapAdapter.setDataelementValue(dataObject,"editableFlag", String.valueOf(tableColumn.isEditable()));
			DataelementMapAdapter.setDataelementValue(dataObject,"typeRepresentation", tableColumn.getTypeRepresentation());

			DataelementMapAdapter.setDataelementValue(dataObject,"sortableFlag", String.valueOf(tableColumn.isSortable()));
			DataelementMapAdapter.setDataelementValue(dataObject,"exportableFlag", String.valueOf(tableColumn.isExportable()));
			DataelementMapAdapter.setDataelementValue(dataObject,"visibleFlag", String.valueOf(tableColumn.isVisible()));
			DataelementMapAdapter.setDataelementValue(dataObject,"autoRowHeightFlag", String.valueOf(tableColumn.isAutoRowHeightFlag()));						
			DataelementMapAdapter.setDataelementValue(dataObject,"resizableFlag", String.valueOf(tableColumn.isResizable()));
			DataelementMapAdapter.setDataelementValue(dataObject,"allowUnsafeHTMLContent", String.valueOf(tableColumn.isAlowUnsafeHTMLContent()));
			DataelementMapAdapter.setDataelementValue(dataObject,"massUpdateAllowedFlag", String.valueOf(tableColumn.isMassUpdatable()));

			// Editor columns are edited on hover. The icon and '_tr' block below sets the same
			// policy for its columns.
			if ("editor".equals(tableColumn.getTypeRepresentation())) {
				DataelementMapAdapter.setDataelementValue(dataObject,"editionPolicy", "EditionOnOver");
			}

			// Width is sent only when it is positive, so zero leaves the client default.
			if (tableColumn.getWidth() > 0) {
				DataelementMapAdapter.setDataelementValue(dataObject,"width", String.valueOf(tableColumn.getWidth()));
			}

			// An explicit pin wins. Otherwise only the first column is pinned, to the left.
			if (tableColumn.getPinned() != null) {
				DataelementMapAdapter.setDataelementValue(dataObject,"pinned", tableColumn.getPinned().toString());

			} else if (tableColumn.getPinned() == null
					&& currentExportColOrder == 0) {
				DataelementMapAdapter.setDataelementValue(dataObject,"pinned",
						"left");
			}

			// A column with a sort column sends its direction and sort index. The first column
			// also sends a direction when its sort column is null, which gives the default sort.
			// An empty sort column does not count as null.
			if (ENXSBUtil.isNotNullAndNotEmpty(tableColumn.getSortColumn())
					|| (tableColumn.getSortColumn() == null && currentExportColOrder == 0)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"sort", tableColumn.getSortDirection());

				if (ENXSBUtil.isNotNullAndNotEmpty(tableColumn.getSortColumn())) {
					DataelementMapAdapter.setDataelementValue(dataObject,"sortIndex", tableColumn.getSortIndex());
				}
			}

			if ("separator".equals(tableColumn.columnType)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"minWidth", "10");
				DataelementMapAdapter.setDataelementValue(dataObject,"text", "");
			}

			// programHTMLOutput columns with a type icon get the buildTypeIconCellValue callback.
			// A callback defined on the column is set further down and replaces it.
			if ("programHTMLOutput".equals(tableColumn.columnType) && tableColumn.hasTypeIcon()) {
				DataelementMapAdapter.setDataelementValue(dataObject,"cellValueCallback",
						"buildTypeIconCellValue");
			} 
			 // Icon columns, and columns whose type representation contains '_tr', carry the popup
			 // window settings, hover editing and an icon path under ../common/.
			 if ("icon".equals(tableColumn.columnType)
					|| (tableColumn.getTypeRepresentation().contains("_tr"))) {			
				 DataelementMapAdapter.setDataelementValue(dataObject,"editionPolicy", "EditionOnOver");
				 	DataelementMapAdapter.setDataelementValue(dataObject,"icon", "../common/" + tableColumn.columnIcon);			
					DataelementMapAdapter.setDataelementValue(dataObject,"windowWidth", tableColumn.windowWidth);
					DataelementMapAdapter.setDataelementValue(dataObject,"windowHeight", tableColumn.windowHeight);
					DataelementMapAdapter.setDataelementValue(dataObject,"targetLocation", tableColumn.targetLocation);

			}

			if (tableColumn.hasTypeIcon()) {
				DataelementMapAdapter.setDataelementValue(dataObject,"showTypeIcon", "true");
			}

			if (tableColumn.showAlternateIcon) {
				DataelementMapAdapter.setDataelementValue(dataObject,"alternateTypeKey",
						tableColumn.getAlternateTypeKey());
			}

			if (tableColumn.alternateOIDExp != null) {
				DataelementMapAdapter.setDataelementValue(dataObject,"alternateOIDKey",
						tableColumn.getAlternateOIDKey());
			}

			if (tableColumn.getCellValueCallBack() != null) {
				DataelementMapAdapter.setDataelementValue(dataObject,"cellValueCallback",
						tableColumn.getCellValueCallBack());
			}

			if (tableColumn.isLink()) {
				// Link columns get the parsed href and the target. When parseHREF fails, the
				// column is sent without both values instead of the whole list failing.
				try {
					DataelementMapAdapter.setDataelementValue(dataObject,"href", UINavigatorUtil.parseHREF(this.context,
							tableColumn.href,
							tableColumn.registeredSuite));
					DataelementMapAdapter.setDataelementValue(dataObject,"hyperlinkTarget", tableColumn
							.targetLocation);		
				} catch (FrameworkException e) {
					// href format is wrong
				}
			}

			// Any value other than the empty string is sent, null included.
			if (!"".equals(tableColumn.getValidateSetting())) {
				DataelementMapAdapter.setDataelementValue(dataObject,"validate", tableColumn.getValidateSetting());
			}

			// Basic and Restricted validation both map to the BadChars property, and Name maps to
			// NameBadChars. Any other value, or a failed lookup, leaves the column without a
			// bad-character check.
			if (!"".equals(tableColumn.getValidateTypeSetting())) {
				final String strValidTypeBadChars = tableColumn.getValidateTypeSetting();
				String strBadCharStr = "";

				try {
					if ("Basic".equals(strValidTypeBadChars) || "Restricted".equals(strValidTypeBadChars)) {
						strBadCharStr = EnoviaResourceBundle.getProperty(this.context,
								"emxFramework.Javascript.BadChars");
					} else if("Name".equals(strValidTypeBadChars)){
						strBadCharStr = EnoviaResourceBundle.getProperty(this.context,
								"emxFramework.Javascript.NameBadChars");
					}

				} catch (final FrameworkException e) {					
					e.printStackTrace();
				}
				if (ENXSBUtil.isNotNullAndNotEmpty(strBadCharStr)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"badCharStr", strBadCharStr);
					
				DataelementMapAdapter.setDataelementValue(dataObject,"validateTypeMethod", "badCharCheck");
				}
			}

			if (!"".equals(tableColumn.getOnChangeHandler())) {
				DataelementMapAdapter.setDataelementValue(dataObject,"onChangeHandler", tableColumn
						.getOnChangeHandler());
			}

            if (tableColumn.registeredSuite != null) {
                DataelementMapAdapter.setDataelementValue(dataObject,"suiteKey",
                                tableColumn.registeredSuite);
            }
			

			// A column counts toward at most one of program, expression or icon, checked in that
			// order. A programmed icon column therefore counts as a program. Expression columns
			// other than separators append 'expression,' to the exp entry.
			if (tableColumn.isProgrammedValue()) {
				noOfProgCols++;

			} else if ( ENXSBUtil.isNotNullAndNotEmpty(tableColumn.expression) && !"separator".equals(tableColumn.columnType)) {
				noOfExpCols++;
				final StringBuilder buffExp = new StringBuilder(DataelementMapAdapter.getDataelementValue(this.tableColExpTimings,
						"exp"));

				DataelementMapAdapter.setDataelementValue(this.tableColExpTimings,
						"exp", buffExp.append(tableColumn.expression)
								.append(",").toString());

				this.request.getSession().setAttribute("exp",
						buffExp.append(tableColumn.expression).append(",")
								.toString());
				
				
			} else {
				if("icon".equals(tableColumn.columnType)) {
					noOfIconCols++;
				}
			}

			// Styled columns are counted separately, so one column can count both here and above.
			if (ENXSBUtil.isNotNullAndNotEmpty(tableColumn.colWithStyleColumnSetting)
					|| ENXSBUtil.isNotNullAndNotEmpty(tableColumn
							.colWithStyleProgSetting)) {
				noOfColsWithStyling++;
			}

			if (ENXSBUtil.isNotNullAndNotEmpty(tableColumn.displayView)
					&& "thumbnail".equals(tableColumn
							.displayView)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"displayView", "true");
			}
			

			DataelementMapAdapter.setDataelementValue(dataObject,"filterableFlag", tableColumn
					.isFilterable().toString());
			
			// draggable accepts 'true' in any case, droppable only in lower case. Drop types are
			// sent both as actual names and as their type hierarchy, while relationships and
			// directions go out unchanged. Drop action defaults to Copy and drop items to Single.
			if(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.draggable) && "true".equalsIgnoreCase(tableColumn.draggable)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"draggable", tableColumn.draggable);
			}
			
			if(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.droppable) && "true".equals(tableColumn.droppable)) {
				DataelementMapAdapter.setDataelementValue(dataObject,"droppable", tableColumn.droppable);
				String strActualDropTypes="";
				String strDropTypesHierarchy="";
				
				strActualDropTypes=GridViewUtil.getActualNamesFromSymbolicNames(this.context, tableColumn.dropTypes);
				strDropTypesHierarchy=GridViewUtil.getTypeHierarchyFromSymbolicNames(this.context, tableColumn.dropTypes);
				
				DataelementMapAdapter.setDataelementValue(dataObject,"dropTypes",strActualDropTypes);
				DataelementMapAdapter.setDataelementValue(dataObject,"dropTypesHierarchy",strDropTypesHierarchy);				
				
				/*will send the symbolic name instead of converting to actual name as it depends on language..*/
				DataelementMapAdapter.setDataelementValue(dataObject,"dropRelationships",tableColumn.dropRelationships);
				DataelementMapAdapter.setDataelementValue(dataObject,"dropDirections",tableColumn.dropDirections);
				
				if(ENXSBUtil.isNullOrEmpty(tableColumn.dropAction)) {
					DataelementMapAdapter.setDataelementValue(dataObject,"dropAction","Copy");
				}else {
					DataelementMapAdapter.setDataelementValue(dataObject,"dropAction",tableColumn.dropAction);
				}
				
				if(ENXSBUtil.isNullOrEmpty(tableColumn.dropItems)) {
					DataelementMapAdapter.setDataelementValue(dataObject,"dropItems","Single");
				}else {
					DataelementMapAdapter.setDataelementValue(dataObject,"dropItems",tableColumn.dropItems);
				}
			}
			
			if(tableColumn.isColumnValueRequired()) {
				DataelementMapAdapter.setDataelementValue(dataObject,"dgvColValRequired", "true");
			}
			
			try {
				// The thumbnail field count is read from a property for each column. A failed
				// lookup is printed and the column is sent without it.
				DataelementMapAdapter.setDataelementValue(dataObject,"fieldCount", EnoviaResourceBundle.getProperty(this.context, "emxFramework.ThumbnailView.fieldCount"));
			} catch (FrameworkException e) {
				e.printStackTrace();
			}
			
			final String strGroupHeader = tableColumn.getGroupHeader();
			// Grouped columns go inside their group object rather than into the list directly, so
			// the list's length counts groups plus ungrouped columns.
			if (ENXSBUtil.isNotNullAndNotEmpty(strGroupHeader)) {

				if (!strGroupHeader.equals(preGroupHeader)) {
					groupDataObject = new Dataobject();
					groupDataObject.setId(strGroupHeader);
					DataelementMapAdapter.setDataelementValue(groupDataObject,"id",strGroupHeader);
					DataelementMapAdapter.setDataelementValue(groupDataObject,"text",strGroupHeader);
					dataCollForColumns.getDataobjects().add(groupDataObject);
					preGroupHeader = strGroupHeader;
				}
				groupDataObject.getChildren().add(dataObject);
			}else {
				dataCollForColumns.getDataobjects().add(dataObject);
			}
			// Keyed by the real name, not treeLabel. updateGridObjects therefore maps treeLabel
			// edits to the first column through its own fallback.
			this.tableColumnsMap.put(tableColumn.name, tableColumn);
			currentExportColOrder++;
		}

		// Drops the trailing comma, so 'a,b,' becomes 'a,b'. The trimmed text also goes to the
		// session under 'exp', where getPerformanceLogs reads it.
		String strExp = DataelementMapAdapter.getDataelementValue(this.tableColExpTimings,
							"exp");
		if (ENXSBUtil.isNotNullAndNotEmpty(strExp)) {
			DataelementMapAdapter.setDataelementValue(this.tableColExpTimings,
					"exp",
					strExp.substring(0, strExp.length() - 1));

			this.request.getSession().setAttribute("exp",
					strExp.substring(0, strExp.length() - 1));
		}

		this.columnDetails = dataCollForColumns;
		final Dataobject columnDetailsPerf = new Dataobject();
		columnDetailsPerf.setId("generateColumnDetails");
		DataelementMapAdapter.setDataelementValue(columnDetailsPerf,"tableName", this.tableName);
		DataelementMapAdapter.setDataelementValue(columnDetailsPerf,"noOfExpCols", String.valueOf(noOfExpCols));
		DataelementMapAdapter.setDataelementValue(columnDetailsPerf,"noOfProgCols", String.valueOf(noOfProgCols));
		DataelementMapAdapter.setDataelementValue(columnDetailsPerf,"noOfIconCols", String.valueOf(noOfIconCols));
		DataelementMapAdapter.setDataelementValue(columnDetailsPerf,"noOfStyleCols", String.valueOf(noOfColsWithStyling));
		DataelementMapAdapter.setDataelementValue(columnDetailsPerf,"time",
						String.valueOf(System.currentTimeMillis()
								- perfStartTime));
		// Stored in the log map and in the session under the same key, because getPerformanceLogs
		// reads these entries from the session.
		this.performanceLogsMap.put("generateColumnDetails", columnDetailsPerf);
		this.request.getSession().setAttribute("generateColumnDetails",
				columnDetailsPerf);

	}

	public Datacollection getRows() {
		return this.rows;
	}

	
	/**
	 * Copies only String values. Lists, the Boolean nodeToBeExpanded flag and other non-String
	 * entries stay out of a row's data elements but remain in the source map.
	 */
	private DataelementMap getDataelementMap(final Map<String, Object> ogMap) {
		final DataelementMap dataelementMap = new DataelementMap();

		for (final String key : ogMap.keySet()) {
			if (ogMap.get(key) instanceof String) {
				dataelementMap.put(key, ogMap.get(key));
			}
		}
		return dataelementMap;
	}

	/**
	 * Skips nulls, so an absent value leaves the key unset instead of mapping it to null.
	 */
	private void setSafeMapValue(final Map mapValue, final Object strKey, final Object strValue) {
		if (strValue != null) {
			mapValue.put(strKey, strValue);
		}
	}

   /**
    * Runs the listing program and turns its MapList into row data objects: a tree for root-node
    * grids, flat otherwise. The source maps are kept in rowsML. It then builds the customization
    * lists for the current table and records a generateObjectIds timing entry. It must run before
    * setRowData, which reads rows and rowsML.
    */
   public void setRows() throws FoundationException {

      long startTime = System.currentTimeMillis();
      // A shallow clone, so the listing program can add top-level keys without touching
      // programMap.
      HashMap inputArgs = (HashMap) programMap.clone();
      MapList ml = new MapList();
      MapList finalMl = null;

      try {
         // The JPO must return a MapList. Any failure becomes a FoundationException with a
         // fixed message.
         FrameworkUtil.validateMethodBeforeInvoke(context, programClass, programMethod);
         finalMl = (MapList) JPO.invoke(context, programClass, new String[0], programMethod, JPO.packArgs(inputArgs),
               MapList.class);
      } catch (Exception e1) {
         e1.printStackTrace();
         throw new FoundationException("Error retrieving business object list");
      }
      // For a single-root grid opened on an object, a parent row is prepended. Its level and path
      // are 0 on a fresh load, or the clicked row's level and rowId when one row is being
      // expanded. Its hasChildren reflects whether the program returned any rows before the parent
      // was added.
      if (ENXSBUtil.isNotNullAndNotEmpty(objectId) && GridType.SINGLE_ROOT_NODE.equals(gType)) {
         // Add the right-clicked node as a parent node
         Map<String, String> parent = new HashMap<String, String>();

         String type = null;
         try {
            type = DomainObject.newInstance(context, objectId).getInfo(context, "type");
         } catch (FrameworkException e) {
            e.printStackTrace();
            throw new FoundationException(e);
         }

         setSafeMapValue(parent, "id", objectId);
         setSafeMapValue(parent, "type", type);
         if (ENXSBUtil.isNotNullAndNotEmpty((String) queryMap.get("rowId"))) {
            setSafeMapValue(parent, "level", (String) queryMap.get("level"));
            setSafeMapValue(parent, "id" + "[" + "level" + "]", (String) queryMap.get("rowId"));
            setSafeMapValue(parent, "rowId", (String) queryMap.get("rowId"));
            // Stored as Boolean true. getDataelementMap leaves it out of the client data, but the
            // level logic below reads it from the map.
            setSafeMapValue(parent, "nodeToBeExpanded", true);

         } else {
            setSafeMapValue(parent, "level", "0");
            setSafeMapValue(parent, "id" + "[" + "level" + "]", "0");
         }
         setSafeMapValue(parent, "hasChildren", finalMl.size() > 0 ? "true" : "false");
         // mark this entry as the root node
         setSafeMapValue(parent, "Root Node", "true");
         finalMl.add(0, parent);
      }
      /************
       * 
       * This logic structures the objects received from the JPO call *
       ************/
      Datacollection rows = new Datacollection();
      boolean rootNode = true;
      int rowIndex = 0;
      // Most recent node at each level. A level-n node is attached to the latest level n-1 node,
      // so the program's rows must arrive depth-first, with each child after its parent.
      Map<Integer, Dataobject> levelNodeMap = new HashMap<Integer, Dataobject>();
      for (Iterator iterator = finalMl.iterator(); iterator.hasNext();) {
         Map<String, Object> object = (Map<String, Object>) iterator.next();
         String objectId = (String) object.get("id");
         // Rows without an id are left out of both rows and rowsML, which keeps the two aligned.
         if (objectId == null)
            continue;
         String objectType = (String) object.get("type");
         Dataobject dataobject = new Dataobject();
         DataelementMap datelement = getDataelementMap(object);
         String outRelId = (String) object.get("id[connection]");
         if (isStructuredData == true) {
            String relationship = (String) object.get("relationship");
            String direction = (String) object.get("direction");

            String level = (String) object.get("level");
            if (ENXSBUtil.isNullOrEmpty(level)) {
               // A missing level counts as 1.
               level = "1";
            }

            String rowId = (String) object.get("rowId");
            String isParentTrueOrFalse = (String) object.get("hasChildren");
            // A missing hasChildren becomes 'true', so unmarked rows can still be expanded. Values
            // that are present are lower-cased.
            setSafeMapValue(object, "hasChildren", isParentTrueOrFalse == null ? "true" : isParentTrueOrFalse.toLowerCase());
            if (gType == GridType.SINGLE_ROOT_NODE) {
               setSafeMapValue(object, "expanded", "true");
            } else {
               setSafeMapValue(object, "expanded", "false");
            }
            setSafeMapValue(datelement, "hasChildren", object.get("hasChildren"));
            setSafeMapValue(datelement, "expanded", object.get("expanded"));
            dataobject.setRelId(outRelId);
            Integer nodeLevel = new Integer(level);
            Dataobject parentDataobject = new Dataobject();

            // While one clicked row is expanded, its own entry takes slot 0 and its children hang
            // under it. Otherwise each node replaces the entry at its own level. The clicked row
            // is the entry carrying nodeToBeExpanded.
            if (ENXSBUtil.isNotNullAndNotEmpty((String) queryMap.get("rowId")) && nodeLevel > 0
                  && !object.containsKey("nodeToBeExpanded")) {
               levelNodeMap.put(nodeLevel, dataobject);
               parentDataobject = levelNodeMap.get(nodeLevel - 1);
            } else if (ENXSBUtil.isNotNullAndNotEmpty((String) queryMap.get("rowId")) && nodeLevel > 0
                  && (object.get("nodeToBeExpanded").equals(true))) {
               levelNodeMap.put(0, dataobject);
               parentDataobject = levelNodeMap.get(0);
            } else {
               levelNodeMap.put(nodeLevel, dataobject);
               parentDataobject = levelNodeMap.get(nodeLevel - 1);
            }

            // A node is nested when it lies below the root of a single-root load, when it follows
            // the clicked row during an expansion, or when it is deeper than level 1 and not the
            // first row. Otherwise it becomes a top-level row.
            if ((nodeLevel > 0 && gType.equals(GridType.SINGLE_ROOT_NODE) && ENXSBUtil.isNullOrEmpty((String) queryMap.get("rowId")))
                  || (ENXSBUtil.isNotNullAndNotEmpty((String) queryMap.get("rowId")) && !rootNode)
                  || (nodeLevel > 1 && !rootNode)) {
               // The path is the parent's path plus the parent's child count so far. A parent at
               // '0,2' that already has one child gives '0,2,1'. A parent without a path counts as
               // '0'.
               String parentNodeLevel = (String) parentDataobject.getDataelements().get("id" + "[" + "level" + "]");
               if (parentNodeLevel == null) {
                  parentNodeLevel = "0";
               }
               String currentNodeLevel = parentNodeLevel + "," + parentDataobject.getChildren().size();
               setSafeMapValue(datelement, "id" + "[" + "level" + "]", currentNodeLevel);
               // '0' and 'all' expand every nested node. Otherwise a node starts expanded when its
               // level is below expandLevel: expandLevel 2 expands level-1 nodes but not level-2
               // ones. A non-numeric value throws NumberFormatException out of setRows.
               if (!"0".equals(expandLevel) && !"all".equalsIgnoreCase(expandLevel)) {
                  // Expanding the nodes for configured number of levels
                  if (expandLevel == null) {
                     expandLevel = "1";
                  }
                  if (Integer.parseInt(expandLevel) > nodeLevel) {
                     setSafeMapValue(datelement, "expanded", "true");
                  } else {
                     setSafeMapValue(datelement, "expanded", "false");
                  }
               } else {
                  setSafeMapValue(datelement, "expanded", "true");
               }
               setSafeMapValue(object, "id" + "[" + "level" + "]", currentNodeLevel);
               parentDataobject.getChildren().add(dataobject);
            } else {
               rows.getDataobjects().add(dataobject);
            }
            rootNode = false;
         } else {
            // Unstructured data is added as flat top-level rows
            rows.getDataobjects().add(dataobject);
            // Flat rows get the paths '0,0', '0,1' and so on, in arrival order.
            setSafeMapValue(object, "id" + "[" + "level" + "]", "0" + "," + rowIndex);
            rowIndex++;
         }
         dataobject.setId(objectId);
         dataobject.setType(objectType);
         dataobject.setDataelements(datelement);
         // Flat rows that arrived with a connection id keep it and record the query's objectId as
         // parentOID.
         if (isStructuredData == false && ENXSBUtil.isNotNullAndNotEmpty(outRelId)) {
            dataobject.setRelId(outRelId);
            DataelementMapAdapter.setDataelementValue(dataobject, "parentOID", (String) queryMap.get("objectId"));
         }
         // rowsML stays flat, in arrival order, while rows holds only the top-level nodes with the
         // rest nested under them. setRowData flattens rows again, and ColumnValues pairs the
         // result with rowsML by position.
         ml.add(object);
      }
      this.rows = rows;
      this.rowsML = ml;
      try {
         // When both are given and differ, selectedTable wins over table.
         String tableName = (String) inputArgs.get("table");
         String selectedTable = (String) inputArgs.get("selectedTable");
         if (UIUtil.isNullOrEmpty(tableName) && UIUtil.isNotNullAndNotEmpty(selectedTable)) {
            tableName = selectedTable;
         }
         if (UIUtil.isNotNullAndNotEmpty(selectedTable) && UIUtil.isNotNullAndNotEmpty(tableName) && !tableName.equals(selectedTable)) {
            tableName = selectedTable;
         }

         UITableCustom tableCustom = new UITableCustom();
         // Customization data is built for the user's last viewed variant, and the definition is
         // fetched as a user table when that variant is one.
         String tableName1 = tableCustom.getLastViewedTableName(context, selectedTable);
         HashMap table = UITableCustom.getTable(context, tableName1,
               UITableCommon.isUserTable(context, tableName1));
         HashMap tableData = new HashMap();
         MapList expressionVector = new MapList();
         MapList tableDataForExp = (MapList) table.get("columns");
         // Expressions the current columns already show, used below to skip duplicates.
         HashSet currentTableExpressionList = UITableCustom.getCurrentTableExpressionList(tableDataForExp);
         HashMap paramMap = UINavigatorUtil.getRequestParameterMap(request);
         // isGrid is set only when the request came neither from the toolbar nor from the
         // edit-customization page. getCurrentTableVisibleColumns applies the same rule.
         if (ENXSBUtil.isNullOrEmpty((String) paramMap.get("fromToolbar")) && ENXSBUtil.isNullOrEmpty((String) paramMap.get("fromEditCust"))) {
            paramMap.put("isGrid", "true");
         }
         MapList baseAttributes = new UITableCommon().processColumns(context, new HashMap<>(), tableDataForExp, paramMap);
         String freezePaneForCurrentTable = "";
         // User tables take the freeze pane stored with them, and system tables use the freezePane
         // argument. calculateSplitParameter derives the split from this value.
         if (tableName1.indexOf("~") > -1) {
            HashMap tableProps = (HashMap) table.get("properties");
            freezePaneForCurrentTable = (String) tableProps.get("customFreezePane");
         } else {
            freezePaneForCurrentTable = (String) inputArgs.get("freezePane");
         }

         int iSplit = new UITableCommon().calculateSplitParameter(UINavigatorUtil.getRequestParameterMap(request), baseAttributes,
               freezePaneForCurrentTable);

         String language = context.getSession().getLanguage();

         HashSet availableColExp = new HashSet();
         HashMap hashMap = new HashMap();
         // The attribute, relationship-attribute and type sets come back at positions 0, 1 and 2
         // of the list. With no rows the map stays empty, and the attribute-based lists below come
         // out empty.
         if (rowsML != null && rowsML.size() > 0) {
            List list = UITableCustom.getAttributeList(context, rowsML);
            HashSet relList = new HashSet();
            HashSet attributeList = new HashSet();
            HashSet typeList = new HashSet();
            attributeList = (HashSet) list.get(0);
            relList = (HashSet) list.get(1);
            typeList = (HashSet) list.get(2);
            hashMap.put("attributeList", attributeList);
            hashMap.put("relAttributeList", relList);
            hashMap.put("TypeList", typeList);
         }

         HashSet typeList = (HashSet) hashMap.get("TypeList");
         HashSet excludeAttributeList = new HashSet();
         // For each row type, the property emxFramework.UITable.Customization.<type
         // alias>.SelectExpression.InclusionList names extra selects. Each comma token that is not
         // excluded, not hidden and not already in the table becomes an 'expression@' entry. Its
         // label key is the same prefix plus the token. A missing property is ignored.
         if (typeList != null && typeList.size() > 0) {

            Iterator itr1 = typeList.iterator();
            while (itr1.hasNext()) {

               String type = (String) itr1.next();
               type = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
               StringBuilder sb = new StringBuilder(16);
               sb.append("emxFramework.UITable.Customization");
               sb.append(".");
               sb.append(type);
               sb.append(".SelectExpression.InclusionList");
               String inclusionKey = sb.toString();
               String inclusionList = null;
               try {
                  inclusionList = EnoviaResourceBundle.getProperty(context, inclusionKey);
               } catch (Exception ex) {
               }
               if (inclusionList != null) {
                  StringTokenizer inclusionTokens = new StringTokenizer(inclusionList, ",");
                  while (inclusionTokens.hasMoreTokens()) {
                     String expression = inclusionTokens.nextToken().trim();
                     String attName = expression;
                     if (UITableCustom.withInAttributeExclusionList(context, expression)) {
                        continue;
                     } else if (UITableCustom.hiddenAttributeSelectExpression(context, expression)) {
                        continue;
                     } else {
                        // A bare token is wrapped as '$<token>' for substitution, and the text
                        // between the brackets serves as its key. 'attribute_Weight' becomes
                        // '$<attribute_Weight>' with key 'attribute_Weight'.
                        if (!expression.startsWith("$")) {
                           expression = "$<" + expression + ">";
                        }

                        try {
                           attName = UIExpression.substituteValues(context, expression);
                        } catch (Exception ex) {
                        }

                        boolean isDuplicate = UITableCustom.IsColumnExists(context, "BusinessObject", attName, currentTableExpressionList);
                        if (isDuplicate) {
                           continue;
                        } else {
                           availableColExp.add(attName);
                           String str1 = "";
                           if (expression.startsWith("$")) {
                              str1 = expression.substring(expression.indexOf("<") + 1, expression.indexOf(">"));
                           } else {
                              str1 = expression;
                           }

                           // The same token from two row types is listed once.
                           if (excludeAttributeList.contains(str1)) {
                              continue;
                           }
                           excludeAttributeList.add(str1);
                           sb.setLength(0);
                           sb.append("emxFramework.UITable.Customization");
                           sb.append(".");
                           sb.append(type);
                           sb.append(".");
                           sb.append(str1);
                           String labelKey = sb.toString();
                           // Spaces in the label key become underscores, and the label found for
                           // it has '<' and '>' escaped.
                           labelKey = FrameworkUtil.findAndReplace(labelKey, " ", "_");
                           String com = "expression" + "@" + expression;
                           String resourceFileName = "emxFrameworkStringResource";
                           String label = "";
                           try {
                              label = EnoviaResourceBundle.getProperty(context, resourceFileName, new Locale(language), labelKey);
                           } catch (Exception ex) {
                           }
                           label = FrameworkUtil.findAndReplace(label, "<", "&lt;");
                           label = FrameworkUtil.findAndReplace(label, ">", "&gt;");
                           tableData = new HashMap();
                           tableData.put("name", "expression" + "@" + str1);
                           tableData.put("displayLabel", label);
                           tableData.put("label", labelKey);
                           tableData.put("expression", com);
                           tableData.put("width", "default");
                           expressionVector.add(tableData);
                        }
                     }
                  }
               }
            }
         }
         // The mode is 'New' when the last viewed table is the selected table and a system table
         // without '~', and 'Edit' otherwise. getHiddenColumns and getCurrentTableVisibleColumns
         // take this mode.
         String mode = "New";
         if (UIUtil.isNotNullAndNotEmpty(selectedTable) && tableName1.equals(selectedTable) && tableName1.indexOf("~") == -1) {
            mode = "New";
         } else {
            mode = "Edit";
         }
         MapList expressionListMl = expressionVector;
         expressionListMl.addSortKey("displayLabel", "ascending", "String");
         expressionListMl.sort();
         ArrayList tempBasic = new ArrayList();
         // getBasics receives a copy, not the shared static list itself.
         tempBasic.addAll(basicColumns);
         try {
            MapList basicAttributeML = getBasics(context, tempBasic, currentTableExpressionList, availableColExp);
            // Basic columns sort by their label key, while the expression, hidden and attribute
            // lists sort by display label.
            basicAttributeML.addSortKey("label", "ascending", "String");
            basicAttributeML.sort();
            MapList hiddenColList = getHiddenColumns(context, tableName1, mode, queryMap, hashMap);
            hiddenColList.addSortKey("displayLabel", "ascending", "String");
            hiddenColList.sort();
            getAvailableColumnsAttributes(context, currentTableExpressionList, availableColExp, hashMap);
            MapList currentAttributeML = getAvailableColumnsAttributes1(context, currentTableExpressionList, availableColExp, hashMap);
            currentAttributeML.addSortKey("displayLabel", "ascending", "String");
            currentAttributeML.sort();
            // Hidden columns are appended after the sorted attribute columns, so the combined list
            // is two sorted runs, not one.
            currentAttributeML.addAll(hiddenColList);
            MapList currentAttributeML1 = currentAttributeML;
            JSONArray currentAttributeML1JsonArr = new JSONArray();
            // Each map becomes a JSONObject with the same keys, and the list order is kept.
            for (int i = 0; i < currentAttributeML1.size(); i++) {
               Map siterowObj = (Map) currentAttributeML1.get(i);
               Set set = siterowObj.entrySet();
               Iterator iterator = set.iterator();
               JSONObject jsonObj = new JSONObject();
               while (iterator.hasNext()) {
                  Map.Entry mentry = (Map.Entry) iterator.next();
                  jsonObj.put((String) mentry.getKey(), mentry.getValue());
               }
               currentAttributeML1JsonArr.put(jsonObj);
            }
            // Relationship attribute columns keep the order in which their set was iterated; they
            // are not sorted.
            MapList currentTableRelationshipAttrListMl = getRelationshipAttributes(context, currentTableExpressionList, hashMap);
            Boolean isUserTab = UITableCommon.isUserTable(context, tableName1);
            String strLanguage = context.getSession().getLanguage();
            MapList createPropertyTableDataML = (MapList) table.get("columns");
            if (table != null && table.size() > 0) {
               createPropertyTableDataML = (MapList) table.get("columns");
            }
            // The custom width setting is used only for user tables.
            MapList availableColList = getCurrentTableVisibleColumns(context, mode, queryMap, isUserTab, strLanguage, tableName1,
                  baseAttributes, iSplit);
            JSONArray availableColListJsonArr = new JSONArray();
            for (int i = 0; i < availableColList.size(); i++) {
               Map siterowObj = (Map) availableColList.get(i);
               Set set = siterowObj.entrySet();
               Iterator iterator = set.iterator();
               JSONObject jsonObj = new JSONObject();
               while (iterator.hasNext()) {
                  Map.Entry mentry = (Map.Entry) iterator.next();
                  jsonObj.put((String) mentry.getKey(), mentry.getValue());
               }
               availableColListJsonArr.put(jsonObj);
            }
            // columnMapData and the hidden, expression and basic lists are stored through
            // toString, the Java map and list text form. The attribute and visible-column lists
            // are stored as JSON arrays.
            HashMap columnMapData = new HashMap();
            columnMapData.put("hiddenColumn", hiddenColList);
            columnMapData.put("expressionList", expressionListMl);
            columnMapData.put("basicList", basicAttributeML);
            columnMapData.put("currenTableAttributeList", currentAttributeML);
            columnMapData.put("currentTableRelationshipAttributeList", currentTableRelationshipAttrListMl);
            columnDataForCustTable = new Datacollection();
            columnDataForCustTableDO = new Dataobject();
            columnDataForCustTableDO.setId("columnDataForCustTableDO");
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "hiddenColumn", hiddenColList.toString());
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "expressionList", expressionListMl.toString());
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "basicList", basicAttributeML.toString());
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "iSplit", Integer.toString(iSplit));
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "currenTableAttributeList",
                  currentAttributeML1JsonArr.toString());
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "availableColList", availableColListJsonArr.toString());
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "availableColumnMap", columnMapData.toString());
            // tableName is the last viewed name when it equals selectedTable ignoring case,
            // otherwise selectedTable.
            if (UIUtil.isNotNullAndNotEmpty(tableName1) && UIUtil.isNotNullAndNotEmpty(selectedTable)
                  && tableName1.equalsIgnoreCase(selectedTable)) {
               DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "tableName", tableName1);
            } else if (UIUtil.isNotNullAndNotEmpty(selectedTable)) {
               DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "tableName", selectedTable);
            }
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "LastViewedTable",
                  new UITableCustom().getLastViewedTableName(context, selectedTable));
            columnDataForCustTable.getDataobjects().add(columnDataForCustTableDO);
            request.getSession().setAttribute("columnDataForCustTableDOsetRows", columnDataForCustTableDO);
         } catch (Exception e) {
            // A failure while building these lists is printed. The rows set above stay in place.
            e.printStackTrace();
         }
      } catch (MatrixException e1) {
         e1.printStackTrace();
      }

      Dataobject ObjectIdPerformanceLog = new Dataobject();
      Dataobject visibleColMapPerformanceLog = new Dataobject();

      ObjectIdPerformanceLog.setId("generateObjectIds");

      DataelementMapAdapter.setDataelementValue(visibleColMapPerformanceLog, "visibleColMap", columns.toString());
      // generateObjectIds records the listing program, the expand level, the row count and the
      // total elapsed time of setRows.
      DataelementMapAdapter.setDataelementValue(ObjectIdPerformanceLog, "progClass", programClass);
      DataelementMapAdapter.setDataelementValue(ObjectIdPerformanceLog, "progMethod", programMethod);
      DataelementMapAdapter.setDataelementValue(ObjectIdPerformanceLog, "expandLevel", expandLevel);
      Map expandMap = new HashMap();
      expandMap.put("expandMultiLevelsJPO", "true");
      // A marker map equal to {expandMultiLevelsJPO=true} found after position 0 is not counted as
      // a row. Eleven entries with the marker last give noOfRows 10.
      if (finalMl.indexOf(expandMap) > 0) {
         DataelementMapAdapter.setDataelementValue(ObjectIdPerformanceLog, "noOfRows", String.valueOf(finalMl.size() - 1));
      } else {
         DataelementMapAdapter.setDataelementValue(ObjectIdPerformanceLog, "noOfRows", String.valueOf(finalMl.size()));
      }
      long elapsedTime = System.currentTimeMillis() - startTime;
      FoundationUtil.debug("Time to run Object IDs JPO = " + elapsedTime);
      DataelementMapAdapter.setDataelementValue(ObjectIdPerformanceLog, "time", String.valueOf(elapsedTime));
      // Stored in the log map and in the session, where getPerformanceLogs reads it.
      performanceLogsMap.put("generateObjectIds", ObjectIdPerformanceLog);
      request.getSession().setAttribute("generateObjectIds", ObjectIdPerformanceLog);
   }

    /*
     * Builds the list of visible columns of the current table, each with its
     * resolved display label, width, sortable flag and select expression.
     */
    public MapList getCurrentTableVisibleColumns(Context context, String tableType, ArgMap argMap,
            Boolean useCustomWidth, String language, String tableName, MapList columnList, int split)
            throws Exception {
        Vector assignments = PersonUtil.getAssignments(context);
        String uiType = (String) argMap.get("uiType");
        Locale locale = new Locale(language);
        String suiteKey = (String) argMap.get("suiteKey");
        // Text placed inside the brackets after a grouped column's label.
        String groupHeaderSuffix = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                "emxFramework.UITable.Column.Group_Header");
        HashMap columnParams = new HashMap();
        String freezePane;
        // In New mode the caller's processed column list is used as given. Otherwise the table's
        // columns are processed again for the user's assignments, with isGrid set the same way
        // setRows sets it.
        if (UIUtil.isNotNullAndNotEmpty(tableType) && tableType.equalsIgnoreCase("New")) {
            String systemTableName = UITableCustom.getSystemTableName(context, tableName);
            MapList systemColumns = UITableCustom.getColumns(context, systemTableName, assignments);
            freezePane = UIComponent.getValue(argMap, "dynamicCustomFreezePane");
            if (freezePane == null || "".equals(freezePane)) {
                freezePane = UIComponent.getValue(argMap, "freezePane");
            }
        } else {
            HashMap tableMap = UITableCustom.getTable(context, tableName);
            MapList tableColumns = UITableCustom.getColumns(context, tableName, assignments);
            HashMap requestParameterMap = UINavigatorUtil.getRequestParameterMap(this.request);
            String fromToolbar = (String) requestParameterMap.get("fromToolbar");
            String fromEditCust = (String) requestParameterMap.get("fromEditCust");
            if (ENXSBUtil.isNullOrEmpty(fromToolbar) && ENXSBUtil.isNullOrEmpty(fromEditCust)) {
                requestParameterMap.put("isGrid", "true");
            }

            UITableCommon tableCommon = new UITableCommon();
            columnList = tableCommon.processColumns(context, columnParams, tableColumns, requestParameterMap);

            freezePane = UIComponent.getValue(argMap, "dynamicCustomFreezePane");
            if (freezePane == null || "".equals(freezePane)) {
                freezePane = UIComponent.getValue((HashMap) tableMap.get("properties"), "customFreezePane");
            }
        }

        // A split of 0 is recorded as customSplit '1'; other values are recorded as given.
        if (split != 0) {
            argMap.put("customSplit", new Integer(split).toString());
        } else {
            argMap.put("customSplit", "1");
        }

        MapList processedColumns = columnList;
        int columnCount = processedColumns.size();
        MapList visibleColumns = new MapList();

        for (int index = 0; index < columnCount; index++) {
            HashMap columnInfo = new HashMap();
            HashMap column = (HashMap) processedColumns.get(index);
            HashMap settings = (HashMap) column.get("settings");
            String registeredSuite = (String) settings.get("Registered Suite");
            String columnType = (String) settings.get("Column Type");
            String columnName = ((String) column.get("name")).trim();
            String label = (String) column.get("label");
            String alt = (String) column.get("alt");
            // Labels of untyped columns go through the image-label helper without alt text. Typed
            // columns other than icon, File, Image and Separator go through it with alt.
            if (columnType == null || "".equals(columnType)) {
                if (label != null && !"".equals(label)) {
                    label = this.getImageColumnLabel(label, columnName);
                }
            } else if (label != null && !"".equals(label)
                    && !columnType.equalsIgnoreCase("icon")
                    && !columnType.equalsIgnoreCase("File")
                    && !columnType.equalsIgnoreCase("Image")
                    && !columnType.equalsIgnoreCase("Separator")) {
                label = UITableCustom.getImageColumnLabel(label, columnName, alt);
            }

            String resourceFileId = "";
            // The column's registered suite decides which resource file resolves its group header;
            // without one the id stays empty.
            if (registeredSuite != null && registeredSuite.length() != 0) {
                UINavigatorUtil.getRegisteredDirectory(context, registeredSuite);
                resourceFileId = UINavigatorUtil.getStringResourceFileId(context, registeredSuite);
            }

            // The "&nbsp;" placeholder counts as empty. alt may also be null, which the
            // column-name fallback below covers.
            if (label == null || "".equals(label) || "&nbsp;".equals(label)) {
                label = (String) column.get("alt");
            }

            // User tables take customWidth from the settings, others take Width. A missing width
            // becomes 'default'.
            String width = (String) settings.get("Width");
            if (useCustomWidth.booleanValue()) {
                width = (String) settings.get("customWidth");
            }

            if (width == null || "".equals(width)) {
                width = "default";
            }

            // File, checkbox and image columns get fixed translated labels. Icon columns keep alt
            // when it is present.
            if (columnType != null && !"".equals(columnType)) {
                if ("file".equalsIgnoreCase(columnType)) {
                    label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Quickfile");
                } else if ("checkbox".equalsIgnoreCase(columnType)) {
                    label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Checkbox");
                } else if ("image".equalsIgnoreCase(columnType)) {
                    label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                            "emxFramework.UITable.Column.Image");
                } else if ("icon".equalsIgnoreCase(columnType)) {
                    if (alt != null) {
                        label = alt;
                    } else {
                        label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                                "emxFramework.UITable.Column.Icon");
                    }
                }
            }

            if (columnType != null && "separator".equalsIgnoreCase(columnType)) {
                label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                        "emxFramework.Basic.Separator");
            }

            if (label == null) {
                // The column name is the last fallback when every source above gave null.
                label = columnName;
            }

            if (label != null && label.length() > 0) {
                label = label.trim();
            }

            String sortable = (String) settings.get("Sortable");
            if (sortable == null || "".equals(sortable)) {
                sortable = "true";
            }

            String groupHeader = (String) settings.get("Group Header");
            if (groupHeader == null || "".equals(groupHeader)) {
                groupHeader = "false";
            }

            String dynamicSuffix = "";
            // A group header other than 'false' is looked up and appended in brackets with the
            // suffix, so label 'Weight' in group 'Physical' reads 'Weight(Physical' plus suffix
            // plus ')'. Dynamic columns get a further suffix.
            String groupHeaderLabel = EnoviaResourceBundle.getProperty(context, resourceFileId, locale, groupHeader);
            StringBuilder labelBuilder = new StringBuilder(32);
            labelBuilder.append(label);
            if (!"false".equals(groupHeaderLabel)) {
                labelBuilder.append("(");
                labelBuilder.append(groupHeaderLabel);
                labelBuilder.append(groupHeaderSuffix);
                labelBuilder.append(")");
            }

            if ("Dynamic".equals(columnType)) {
                dynamicSuffix = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                        "emxFramework.UITable.Column.Dynamiccolumn");
                labelBuilder.append(dynamicSuffix);
            }

            String displayLabel = labelBuilder.toString();
            // Entries are named system@<column>. The business-object expression is preferred, then
            // the relationship one. A column with neither is still listed, without an expression
            // key.
            columnInfo.put("name", "system@" + columnName);
            columnInfo.put("displayLabel", displayLabel);
            columnInfo.put("width", width.trim());
            columnInfo.put("sortable", sortable.trim());
            columnInfo.put("Column Type", columnType);
            String expression = (String) column.get("expression_businessobject");
            if (expression != null) {
                columnInfo.put("expression", expression.trim());
                visibleColumns.add(columnInfo);
            } else {
                if (expression == null) {
                    expression = (String) column.get("expression_relationship");
                }

                if (expression != null) {
                    columnInfo.put("expression", expression.trim());
                }

                visibleColumns.add(columnInfo);
            }
        }

        return visibleColumns;
    }

    /*
     * Collects the columns of the table that are marked hidden and that the
     * current user may access, with their resolved display labels.
     */
    private MapList getHiddenColumns(Context context, String tableName, String tableType, ArgMap argMap,
            HashMap requestMap) throws Exception {
        // accessibleColumns holds the columns allowed for the user's assignments, and
        // permittedColumns those that also pass the settings access check. hiddenColumns keeps the
        // permitted ones marked hidden, separators excluded.
        MapList hiddenColumns = new MapList();
        MapList accessibleColumns = new MapList();
        MapList permittedColumns = new MapList();
        ArgMap paramMap = argMap;
        boolean useCustomWidth = Boolean.FALSE;
        // useCustomWidth is false, so the table name is used as given and widths come from the
        // Width setting.
        if (UIUtil.isNotNullAndNotEmpty(tableType) && tableType.equalsIgnoreCase("New") && useCustomWidth) {
            tableName = UITableCustom.getSystemTableName(context, tableName);
        }

        HashMap tableMap = UITableCustom.getTable(context, tableName);
        if (tableMap != null && tableMap.size() > 0) {
            MapList tableColumns = (MapList) tableMap.get("columns");
            Vector assignments = PersonUtil.getAssignments(context);
            Iterator iterator = tableColumns.iterator();

            while (iterator.hasNext()) {
                HashMap column = (HashMap) iterator.next();
                if (UICache.checkAccess(column, assignments)) {
                    accessibleColumns.add(UIComponent.clone(column));
                }
            }

            String suiteDirectory = UIComponent.getValue(paramMap, "suiteDirectory");
            String languageStr = UIComponent.getValue(paramMap, "languageStr");
            Locale locale = new Locale(languageStr);
            String objectId = UIComponent.getValue(paramMap, "objectId");
            Object accessObject = null;
            // Access checks run against the opened object. Without one they run against the user's
            // person object when the schema has one, and otherwise against null.
            if (objectId.length() > 0) {
                accessObject = new BusinessObject(objectId);
            } else if (PersonUtil.isPersonObjectSchemaExist(context)) {
                accessObject = PersonUtil.getPersonObject(context);
            }

            HashMap column;
            for (int index = 0; index < accessibleColumns.size(); index++) {
                column = (HashMap) accessibleColumns.get(index);
                HashMap columnSettings = UIComponent.getSettings(column);
                if (UINavigatorUtil.checkAccessForSettings(context, (BusinessObject) accessObject,
                        (HashMap) (Object) paramMap, columnSettings)) {
                    permittedColumns.add(column);
                }
            }

            String groupHeaderSuffix = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale,
                    "emxFramework.UITable.Column.Group_Header");

            for (int index = 0; index < permittedColumns.size(); index++) {
                HashMap columnInfo = new HashMap();
                column = (HashMap) permittedColumns.get(index);
                HashMap settings = (HashMap) column.get("settings");
                String registeredSuite = (String) settings.get("Registered Suite");
                String columnType = (String) settings.get("Column Type");
                String columnIcon = (String) settings.get("Column Icon");
                String hidden = (String) column.get("hidden");
                // Sortable is read from the column map's own keys here and defaults to 'true'.
                String sortable = (String) column.get("Sortable");
                if (sortable == null || "".equals(sortable)) {
                    sortable = "true";
                }

                String resourceFileId = "";
                if (registeredSuite != null && registeredSuite.length() != 0) {
                    UINavigatorUtil.getRegisteredDirectory(context, registeredSuite);
                    resourceFileId = UINavigatorUtil.getStringResourceFileId(context, registeredSuite);
                }

                if ("true".equalsIgnoreCase(hidden)
                        && !"separator".equalsIgnoreCase(columnType)) {
                    String columnName = (String) column.get("name");
                    StringBuilder nameBuilder = new StringBuilder(64);
                    // Entries are named hidden@<column>.
                    nameBuilder.append("hidden@");
                    nameBuilder.append(columnName);
                    String hiddenName = nameBuilder.toString();
                    hiddenName = hiddenName.trim();
                    columnInfo.put("name", hiddenName);
                    String label = (String) column.get("label");
                    if (columnType == null || "".equals(columnType)) {
                        if (label != null && !"".equals(label)) {
                            label = this.getImageColumnLabel(label, columnName);
                        }
                    } else if (label != null && !"".equals(label)
                            && !columnType.equalsIgnoreCase("icon")
                            && !columnType.equalsIgnoreCase("File")
                            && !columnType.equalsIgnoreCase("Image")
                            && !columnType.equalsIgnoreCase("Separator")) {
                        label = this.getImageColumnLabel(label, columnName);
                    }

                    if (label == null || "".equals(label)
                            || "&nbsp;".equals(label)) {
                        label = (String) column.get("alt");
                    }

                    // Only a label resolved through the suite resource has its angle brackets
                    // escaped to &lt; and &gt;. Type-based fallback labels are used as returned.
                    if (label != null && !"".equals(label)) {
                        label = EnoviaResourceBundle.getProperty(context, resourceFileId, locale, label);
                        label = FrameworkUtil.findAndReplace(label, "<",
                                "&lt;");
                        label = FrameworkUtil.findAndReplace(label, ">",
                                "&gt;");
                    }

                    // Type-based default labels apply only while the label is still empty.
                    if (columnType != null && !"".equals(columnType)
                            && (label == null || "".equals(label))) {
                        if ("file".equalsIgnoreCase(columnType)) {
                            label = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Quickfile");
                        } else if ("checkbox".equalsIgnoreCase(columnType)) {
                            label = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Checkbox");
                        } else if ("image".equalsIgnoreCase(columnType)) {
                            label = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Image");
                        } else if ("icon".equalsIgnoreCase(columnType)) {
                            label = EnoviaResourceBundle.getProperty(context,
                                    "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Icon");
                        }
                    }

                    // An icon column whose icon is the new-window image is labelled with the
                    // new-window tooltip text, which overrides the choices above.
                    if ("icon".equalsIgnoreCase(columnType) && UIUtil.isNotNullAndNotEmpty(columnIcon) && columnIcon.contains("iconNewWindow.gif")) {
                        label = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", locale, "emxComponents.Tooltip.NewWindow");
                    }

                    if (label == null) {
                        label = columnName;
                    }

                    String groupHeader = (String) settings.get("Group Header");
                    if (groupHeader == null || "".equals(groupHeader)) {
                        groupHeader = "false";
                    }

                    // Grouped labels get the same '(header suffix)' ending as visible columns.
                    String groupHeaderLabel = EnoviaResourceBundle.getProperty(context, resourceFileId, locale, groupHeader);
                    if (!"false".equals(groupHeaderLabel)) {
                        StringBuilder labelBuilder = new StringBuilder(32);
                        labelBuilder.append(label);
                        labelBuilder.append("(");
                        labelBuilder.append(groupHeaderLabel);
                        labelBuilder.append(groupHeaderSuffix);
                        labelBuilder.append(")");
                        label = labelBuilder.toString();
                    }

                    if ("Dynamic".equals(columnType)) {
                        label = label + EnoviaResourceBundle.getProperty(context,
                                "emxFrameworkStringResource", locale, "emxFramework.UITable.Column.Dynamiccolumn");
                    }

                    columnInfo.put("displayLabel", label.trim());
                    String width = (String) settings.get("Width");
                    if (useCustomWidth) {
                        width = (String) settings.get("customWidth");
                    }

                    if (width == null || "".equals(width)) {
                        width = "default";
                    }

                    columnInfo.put("width", width.trim());
                    columnInfo.put("Column Type", columnType);
                    columnInfo.put("label", label);
                    columnInfo.put("sortable", sortable);
                    hiddenColumns.add(columnInfo);
                }
            }
        }

        return hiddenColumns;
    }

    public String getImageColumnLabel(String label, String columnName) throws Exception {
        // Image-column label with empty alt text.
        return UITableCustom.getImageColumnLabel(label, columnName, "");
    }

    /*
     * Builds a column entry for each visible relationship attribute that is
     * neither excluded nor already present among the existing columns.
     */
    private MapList getRelationshipAttributes(Context context, HashSet existingColumns, HashMap requestMap)
            throws Exception {

        MapList relAttrList  = new MapList();
        HashSet duplicateChkSet = new HashSet();
        String language = context.getSession().getLanguage();
        HashSet relAttributes = (HashSet) requestMap.get("relAttributeList");
        // Each relationship attribute seen on the rows is opened if needed. Hidden ones, repeats,
        // excluded aliases and selects the table already shows are skipped.
        if (relAttributes != null && relAttributes.size() > 0) {
            for (Iterator iterator = relAttributes.iterator(); iterator.hasNext();) {
                String attributeName = (String) iterator.next();
                AttributeType attributeType = new AttributeType(attributeName);
                if (!attributeType.isOpen()) {
                    attributeType.open(context);
                }

                if (!attributeType.isHidden() && !duplicateChkSet.contains(attributeName)) {
                    duplicateChkSet.add(attributeName);
                    String attributeAlias = FrameworkUtil.getAliasForAdmin(context,
                            "attribute", attributeName, true);
                    StringBuilder selectBuilder = new StringBuilder(32);
                    selectBuilder.append("attribute[");
                    selectBuilder.append(attributeName);
                    selectBuilder.append("].value");
                    String attributeSelect = selectBuilder.toString();
                    UITableCustom.setStaticAttributeLists(context);
                    if (!UITableCustom.attributeExclusionList
                            .contains(attributeAlias)) {
                        if (!UITableCustom.IsColumnExists("RelationShip",
                                attributeSelect, existingColumns)) {
                            HashMap columnInfo = new HashMap();
                            StringBuilder expressionBuilder = new StringBuilder(64);
                            // The expression uses the alias when there is one, while the name
                            // keeps the actual attribute name. 'Quantity' with alias
                            // 'attribute_Quantity' gives name 'relationship@Quantity' and
                            // expression 'relationship@attribute[attribute_Quantity].value'.
                            if (attributeAlias != null && !"".equals(attributeAlias)) {
                                expressionBuilder.append("relationship@");
                                expressionBuilder.append("attribute[");
                                expressionBuilder.append(attributeAlias);
                                expressionBuilder.append("].value");
                            } else {
                                expressionBuilder.append("relationship@");
                                expressionBuilder.append("attribute[");
                                expressionBuilder.append(attributeName);
                                expressionBuilder.append("].value");
                            }

                            // The label key replaces spaces with underscores, so 'Unit of Measure'
                            // gives emxFramework.Attribute.Unit_of_Measure.
                            String labelKey = "emxFramework.Attribute."
                                    + FrameworkUtil.findAndReplace(attributeName, " ",
                                    "_");
                            String displayLabel = EnoviaResourceBundle
                                    .getProperty(context,
                                            "emxFrameworkStringResource",
                                            new Locale(language), labelKey);
                            columnInfo.put("name", "relationship@" + attributeName);
                            columnInfo.put("displayLabel", displayLabel);
                            columnInfo.put("label", labelKey);
                            columnInfo.put("width", "default");
                            columnInfo.put("expression", expressionBuilder.toString());
                            relAttrList.add(columnInfo);
                        }
                    }
                }
            }
        }

        return relAttrList;
    }

	private MapList getAvailableColumnsAttributes1(Context context, HashSet columnsAdded, HashSet attributeExclusionList,
			HashMap tableDetails) throws Exception {
		// Builds business-object attribute columns from the row attributes. An attribute is kept
		// when it is visible and not yet added, allowed by the customer-access property and by
		// Protection, not excluded by alias, not already a column, and not among the
		// inclusion-list expressions.
		HashSet attrsAdded = new HashSet();
		MapList columnsMap = new MapList();
		JSONObject columnData = new JSONObject();
		String language = context.getSession().getLanguage();
		Locale parentLoc = new Locale(language);
		HashSet attrsRequired = (HashSet) tableDetails.get("attributeList");
		if (attrsRequired != null && attrsRequired.size() > 0) {
			for (Iterator iterator = attrsRequired.iterator(); iterator.hasNext();) {
				String attrName = (String) iterator.next();
				String calBasedonColumnName = "";
				String colName = "";
				AttributeType attrType = new AttributeType(attrName);
				if (!attrType.isOpen()) {
					attrType.open(context);
				}
				boolean isCustParam = isCustomerAttribute(context, attrName);
				boolean isCustomer = isVisibleCustomerAttribute(context, attrName);
				if (!attrType.isHidden() && !attrsAdded.contains(attrName)) {
					// for Attribute types not Hidden and not added previously
					if (!isCustParam || isCustomer) {
						if (isVisibleField(context, attrName)) {
							attrsAdded.add(attrName);
							String strAliasName = FrameworkUtil.getAliasForAdmin(context, "attribute", attrName, true);
							StringBuilder sbExpression = new StringBuilder(64);
							sbExpression.append("attribute[");
							sbExpression.append(attrName);
							sbExpression.append("].value");
							String strExpression = sbExpression.toString();

							try {
								// An alternate-value property can replace the default
								// attribute[name].value select used in the duplicate checks. If
								// the lookup throws, the default select is kept.
								strExpression = EnoviaResourceBundle.getProperty(context,
										"emxFramework.Expression.AlternateValue." + strExpression);
								if (UIUtil.isNotNullAndNotEmpty(strExpression)) {
									strExpression = UIExpression.substituteValues(context, strExpression);
								}
							} catch (Exception ex) {
								// do nothing
							}

							UITableCustom.setStaticAttributeLists(context);

							if (!UITableCustom.attributeExclusionList.contains(strAliasName)
									&& !UITableCustom.IsColumnExists(context, "BusinessObject", strExpression, columnsAdded)) {
								if (!attributeExclusionList.contains(strExpression)) {
									HashMap columnMap = new HashMap();

									StringBuilder sbColumnExpression = new StringBuilder(64);
									if (strAliasName != null && !"".equals(strAliasName)) {
										sbColumnExpression.append("businessobject@");
										sbColumnExpression.append("attribute[");
										sbColumnExpression.append(strAliasName);
										sbColumnExpression.append("].value");
									} else {
										sbColumnExpression.append("businessobject@");
										sbColumnExpression.append("attribute[");
										sbColumnExpression.append(attrName);
										sbColumnExpression.append("].value");
									}
									String title = attrName;
									String label = "emxFramework.Attribute." + FrameworkUtil.findAndReplace(attrName, " ", "_");
									// When the looked-up label still contains 'emxFramework', the
									// attribute name is shown instead of the label.
									if (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", parentLoc, label)
											.indexOf("emxFramework") > -1) {
										title = attrName;
									} else {
										title = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", parentLoc, label);
									}

									String strMEllIdx = sbColumnExpression.toString();
									// The name keeps the attribute name, and the expression
									// prefers the alias, as with relationship attributes.
									columnMap.put("name", "businessobject@" + attrName);
									columnData.put("name", "businessobject@" + attrName);
									columnMap.put("displayLabel", title);
									columnData.put("displayLabel", title);
									columnMap.put("label", label);
									columnData.put("label", label);
									columnMap.put("width", "default");
									columnData.put("width", "default");
									columnMap.put("expression", strMEllIdx);
									columnData.put("expression", strMEllIdx);
									columnsMap.add(columnMap);
								}
							}
						}
					}
				}
			}
		}

		return columnsMap;
	}

	protected String getPropertyValue(Context context, String attributeName, String propertyName) {
		// Runs an MQL print for the attribute's property and returns the text starting six
		// characters after the first 'value', trimmed. A result of 'p value Private' yields
		// 'Private'. No 'value' in the result, or an error, returns ''.
		String returnValue = "";
		try {
			String mqlCmd = "print attribute $1 select $2 dump $3";
			String mqlPgmName = "property[" + propertyName + "]";
			String mqlReturn = MqlUtil.mqlCommand(context, mqlCmd, new String[] { attributeName, mqlPgmName, "|" });
			if (mqlReturn.indexOf("value") != -1) {
				returnValue = mqlReturn.substring(mqlReturn.indexOf("value") + 6, mqlReturn.length()).trim();
			}
		} catch (Exception ex) {
			System.out.println("Exception in getPropertyValue " + ex);
		}
		return returnValue;

	}

	private boolean isVisibleCustomerAttribute(Context context, String attributeName) {
		// True for ReadWrite or ReadOnly.
		boolean isCustParam = false;
		String value = getPropertyValue(context, attributeName, "IPML.CustoUserAccess");
		if (UIUtil.isNotNullAndNotEmpty(value) && ("ReadWrite".equals(value) || "ReadOnly".equals(value))) {
			isCustParam = true;
		}
		return isCustParam;
	}

	/**
	 * Internal, InternalRO and Private protections, in any case, hide the field. A value that is
	 * not a Protection constant shows it.
	 */
	private boolean hideAttributeField(String protectionType) {
		boolean isInternalValue = false;
		UIComponent.Protection protValue = UIComponent.Protection.Public;
		for (UIComponent.Protection p : UIComponent.Protection.values()) {
			if (p.name().equalsIgnoreCase(protectionType))
				protValue = p;
		}
		switch (protValue) {
		case Internal:
		case InternalRO:
		case Private:
			isInternalValue = true;
			break;
		default:
			break;
		}
		return isInternalValue;
	}

	protected boolean isVisibleField(Context context, String attributeName) {
		// An empty attribute name or an unset Protection property leaves the field visible.
		boolean showField = true;
		String protectValue = "";
		if (UIUtil.isNotNullAndNotEmpty(attributeName))
			protectValue = getPropertyValue(context, attributeName, "Protection");
		if (UIUtil.isNotNullAndNotEmpty(protectValue))
			showField = !hideAttributeField(protectValue);
		return showField;
	}

	private boolean isCustomerAttribute(Context context, String attributeName) {
		// True for ReadWrite, ReadOnly and None. Combined with isVisibleCustomerAttribute, only
		// None hides an attribute.
		boolean isCustParam = false;
		String value = getPropertyValue(context, attributeName, "IPML.CustoUserAccess");
		if (UIUtil.isNotNullAndNotEmpty(value) && (value.compareTo("ReadWrite") == 0 || value.compareTo("ReadOnly") == 0
				|| value.compareTo("None") == 0)) {
			isCustParam = true;
		}
		return isCustParam;
	}

	private JSONArray getAvailableColumnsAttributes(Context context, HashSet columnsAdded, HashSet attributeExclusionList,
			HashMap tableDetails) throws Exception {
		// Applies the same filtering as getAvailableColumnsAttributes1, but returns the entries as
		// a JSONArray of maps instead of a MapList.
		HashSet attrsAdded = new HashSet();
		MapList columnsMap = new MapList();
		JSONObject columnData = new JSONObject();
		JSONArray columnJsonArray = new JSONArray();
		String language = context.getSession().getLanguage();
		Locale parentLoc = new Locale(language);
		HashSet attrsRequired = (HashSet) tableDetails.get("attributeList");
		if (attrsRequired != null && attrsRequired.size() > 0) {
			for (Iterator iterator = attrsRequired.iterator(); iterator.hasNext();) {
				String attrName = (String) iterator.next();
				String calBasedonColumnName = "";
				String colName = "";
				AttributeType attrType = new AttributeType(attrName);
				if (!attrType.isOpen()) {
					attrType.open(context);
				}
				boolean isCustParam = isCustomerAttribute(context, attrName);
				boolean isCustomer = isVisibleCustomerAttribute(context, attrName);
				if (!attrType.isHidden() && !attrsAdded.contains(attrName)) {
					// for Attribute types not Hidden and not added previously
					if (!isCustParam || isCustomer) {
						if (isVisibleField(context, attrName)) {
							attrsAdded.add(attrName);
							String strAliasName = FrameworkUtil.getAliasForAdmin(context, "attribute", attrName, true);
							StringBuilder sbExpression = new StringBuilder(64);
							sbExpression.append("attribute[");
							sbExpression.append(attrName);
							sbExpression.append("].value");
							String strExpression = sbExpression.toString();

							try {
								strExpression = EnoviaResourceBundle.getProperty(context,
										"emxFramework.Expression.AlternateValue." + strExpression);
								if (UIUtil.isNotNullAndNotEmpty(strExpression)) {
									strExpression = UIExpression.substituteValues(context, strExpression);
								}
							} catch (Exception ex) {
								// do nothing
							}

							UITableCustom.setStaticAttributeLists(context);

							if (!UITableCustom.attributeExclusionList.contains(strAliasName)
									&& !UITableCustom.IsColumnExists(context, "BusinessObject", strExpression, columnsAdded)) {
								if (!attributeExclusionList.contains(strExpression)) {
									HashMap columnMap = new HashMap();

									StringBuilder sbColumnExpression = new StringBuilder(64);
									if (strAliasName != null && !"".equals(strAliasName)) {
										sbColumnExpression.append("businessobject@");
										sbColumnExpression.append("attribute[");
										sbColumnExpression.append(strAliasName);
										sbColumnExpression.append("].value");
									} else {
										sbColumnExpression.append("businessobject@");
										sbColumnExpression.append("attribute[");
										sbColumnExpression.append(attrName);
										sbColumnExpression.append("].value");
									}
									String title = attrName;
									String label = "emxFramework.Attribute." + FrameworkUtil.findAndReplace(attrName, " ", "_");
									if (EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", parentLoc, label)
											.indexOf("emxFramework") > -1) {
										title = attrName;
									} else {
										title = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", parentLoc, label);
									}

									String strMEllIdx = sbColumnExpression.toString();
									columnMap.put("name", "businessobject@" + attrName);
									columnMap.put("displayLabel", title);
									columnMap.put("label", label);
									columnMap.put("width", "default");
									columnMap.put("expression", strMEllIdx);
									columnsMap.add(columnMap);
									columnJsonArray.put(columnMap);
								}
							}
						}
					}

				}
			}
		}

		return columnJsonArray;
	}

	private MapList getBasics(Context context, List attrsRequired, HashSet columnsAdded, HashSet attributeExclusionList)
			throws Exception {
		// For each requested name that is not already a column and not excluded, adds
		// basic@<Title>. Title is the name with its first letter upper-cased and the rest
		// lower-cased, so 'owner' and 'OWNER' both give 'Owner'. The expression keeps the name as
		// given. An empty name throws StringIndexOutOfBoundsException.
		MapList columnsMap = new MapList();
		String language = context.getSession().getLanguage();
		boolean showBasic = true;

		if (!UIUtil.isNullOrEmpty("")) {
			if ("false".equalsIgnoreCase(""))
				showBasic = false;
		}
		if (showBasic) {
			for (int i = 0; i < attrsRequired.size(); i++) {
				String attrName = (String) attrsRequired.get(i);
				if (!UITableCustom.IsColumnExists(context, "BusinessObject", attrName, columnsAdded)) {
					UITableCustom.setStaticAttributeLists(context);
					if (!attributeExclusionList.contains(attrName) && !(UITableCustom.attributeExclusionList.contains(attrName))) {
						HashMap columnMap = new HashMap();
						String title = attrName.substring(0, 1).toUpperCase()
								+ attrName.substring(1, attrName.length()).toLowerCase();
						FrameworkUtil.findAndReplace("emxFramework.Basic." + title, "<", "&lt;");
						String label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language),
								"emxFramework.Basic." + title);
						columnMap.put("name", "basic@" + title);
						columnMap.put("label", "emxFramework.Basic." + title);
						columnMap.put("width", "default");
						columnMap.put("expression", attrName);
						columnMap.put("displayLabel", label);
						columnsMap.add(columnMap);
					}
				}
			}
		}

		return columnsMap;
	}

	public Datacollection getRowData() {
		// Fills cell values through setRowData and returns rows as set by setRows or getRows.
		// Errors are printed, not thrown.
		try {
			setRowData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	public void setRowData() throws Exception {

		// Flattens the row tree, decides on lazy loading and computes column values. lazyLoad must
		// be a number: '500' with 800 rows means lazy, and a lazy request computes values now only
		// when fastColumns or sortColumnName is given. Negative or non-numeric values turn lazy
		// loading off. More than 1000 rows go to the thread pool, 1 to 1000 run inline, and no
		// rows skip the work.
		long la = System.currentTimeMillis();
		flattenedRows = new Datacollection();
		ServiceBase.traverseObjects(rows.getDataobjects(), flattenedRows);
		Boolean isLazy = false;
		int iLazyLoad = 0;
		try {
			String strLazyload = (String) queryMap.get("lazyLoad");
			iLazyLoad = ((strLazyload != null) ? Integer.parseInt(strLazyload) : 0);
			if (iLazyLoad < 0)
				iLazyLoad = 0;

		} catch (NumberFormatException ex) {
			// Do Nothing
		}
		if (iLazyLoad != 0) {
			if (flattenedRows.getDataobjects().size() > iLazyLoad)
				isLazy = true;
		}
		if (!isLazy || ((queryMap.containsKey("fastColumns") || queryMap.containsKey("sortColumnName")))) {
			if (flattenedRows.getDataobjects().size() > 1000) {
				multiThreadGetRowData();
			} else {
				if (flattenedRows.getDataobjects().size() > 0) {
					new ColumnValues(context, (ArrayList) flattenedRows.getDataobjects(), rowsML, table).run();
				}
			}
		}

		// set performance log values
		Dataobject dObj = new Dataobject();
		// generateColumnValues times the flattening and the value filling, including the waits on
		// pool workers.
		dObj.setId("generateColumnValues");
		DataelementMapAdapter.setDataelementValue(dObj, "time", String.valueOf(System.currentTimeMillis() - la));
		performanceLogsMap.put("generateColumnValues", dObj);
		request.getSession().setAttribute("generateColumnValues", dObj);
	}

	private Datacollection multiThreadGetRowData() throws Exception {
		// Splits the flattened rows into ten slices, the last one taking the remainder: 2505 rows
		// give nine slices of 250 and a last slice of 255. Each worker gets its own frame context,
		// new lists over its slice of rows and rowsML, and the shared table. Fewer than ten rows
		// would go to a single worker.
		rowData = new Datacollection();
		ArrayList rowList = (ArrayList) flattenedRows.getDataobjects();
		int totalThreads = 10;
		int rowSize = rowList.size();
		ExecutorService threadPool = Executors.newFixedThreadPool(totalThreads);
		List resultList = new ArrayList();
		List colValObjs = new ArrayList();
		int partitionSize = (int) Math.floor(rowSize / totalThreads);
		if (partitionSize == 0) {
			partitionSize = rowSize;
			totalThreads = 1;
		}
		for (int i = 0; i < totalThreads; i++) {
			int startIndx = i * partitionSize;
			int endIndx = (i + 1) * partitionSize;
			if (i == (totalThreads - 1)) {
				endIndx = rowSize;
			}
			FoundationUtil.debug("row index = " + startIndx + " : " + endIndx);
			// Frame contexts are named thread0 to thread9, one for each worker.
			ColumnValues columnValues = new ColumnValues(context.getFrameContext("thread" + i),
					new ArrayList<Dataobject>(rowList.subList(startIndx, endIndx)), new MapList(rowsML.subList(startIndx, endIndx)),
					table);
			colValObjs.add(columnValues);
			Future future = threadPool.submit(columnValues);
			resultList.add(future);
		}

		int j = 0;
		for (Iterator iterator = resultList.iterator(); iterator.hasNext();) {
			Future future = (Future) iterator.next();
			// Blocks until this worker finishes. Results are read in submission order, so rowData
			// keeps the row order.
			future.get();
			ColumnValues cValues = (ColumnValues) colValObjs.get(j++);
			Datacollection dcollection = cValues.get6wRows();
			rowData.getDataobjects().addAll(dcollection.getDataobjects());

		}
		threadPool.shutdownNow();
		return rowData;
	}

	private List mergeLists(List rowObjects, Datacollection rotColDatacollection) {

		// Copies each printed row's elements into the row map at the same position, turning list
		// values into StringLists. The printed data must have at least as many entries as
		// rowObjects, and an empty printed collection leaves the maps unchanged. The maps changed
		// are those in rowObjects, and the returned MapList is built from that same list.
		MapList mLrowObjects = new MapList(rowObjects);
		for (int count = 0; rowObjects != null && count < rowObjects.size(); count++) {
			Map map = (Map) rowObjects.get(count);
			if (rotColDatacollection.getDataobjects() == null || rotColDatacollection.getDataobjects().isEmpty()) {
				continue;
			}
			Dataobject dataobjectFromColumn = (Dataobject) rotColDatacollection.getDataobjects().get(count);
			if (dataobjectFromColumn == null || dataobjectFromColumn.getDataelements() == null) {
				continue;
			}
			Set entrySet = dataobjectFromColumn.getDataelements().entrySet();
			for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
				Entry entry = (Entry) iterator.next();
				Object entrysetValue = entry.getValue();
				if (entrysetValue instanceof List) {
					StringList sL = new StringList();
					sL.addAll(((List) entry.getValue()));
					map.put(entry.getKey(), sL);
				} else {
					map.put(entry.getKey(), entry.getValue());
				}
			}

		}
		return mLrowObjects;
	}

	/**
	 * Immutable pair of a display value and its actual value.
	 */
	private class ENXSBReloadValue {

		private final String displayValue;
		private final String actualValue;

		public ENXSBReloadValue(String displayValue, String actualValue) {
			this.displayValue = displayValue;
			this.actualValue = actualValue;
		}

		public String getDisplayValue() {
			return displayValue;
		}

		public String getActualValue() {
			return actualValue;
		}

	}

	/**
	 * Computes column values for one slice of rows, either inline or as a pool task. Results are
	 * collected in columnValuesRowData and read back through get6wRows after the task finishes.
	 * Fills its rows with the values of its columns. rows and rowsML must list the same objects in
	 * the same order, because printed data and every JPO result are matched to a row by position.
	 * The outer timing collections are shared with other workers, so updates to them lock on the
	 * collection.
	 */
	private class ColumnValues implements Runnable {

		private Dataobject columnDataForCustTableDO;
		/**
		 * This worker's slice. rows and rowsML must match by position; rowsML is replaced after
		 * printed values are merged in.
		 */
		private List<Dataobject> rows;
		private MapList rowsML;
		private Context context;
		private ENXSBTable table;
		private List<ENXSBColumn> columns;
		/**
		 * Rows this worker has finished, appended while the first column is handled.
		 */
		Datacollection columnValuesRowData = new Datacollection();

		public ColumnValues(Context context, List<Dataobject> rows, MapList rowsML, ENXSBTable table) {
			this.context = context;
			this.rows = rows;
			this.rowsML = rowsML;
			this.table = table;
			this.columns = table.getColumns();
			// When the first column is a checkbox, it is swapped with the second in the list
			// getColumns returns, so a real column becomes the tree label. This needs at least two
			// columns.
			if ("checkbox".equals(((ENXSBTableColumn) columns.get(0)).columnType)) {
				Collections.swap(columns, 0, 1);
			}
		}

		/**
		 * Rows this worker filled; empty until run has finished.
		 */
		public Datacollection get6wRows() {

			return columnValuesRowData;
		}

		/**
		 * Same steps as the outer getBasics.
		 */
		private MapList getBasics(Context context, List attrsRequired, HashSet columnsAdded, HashSet attributeExclusionList)
				throws Exception {
			MapList columnsMap = new MapList();
			String language = context.getSession().getLanguage();
			boolean showBasic = true;

			if (!UIUtil.isNullOrEmpty("")) {
				if ("false".equalsIgnoreCase(""))
					showBasic = false;
			}
			if (showBasic) {
				for (int i = 0; i < attrsRequired.size(); i++) {
					String attrName = (String) attrsRequired.get(i);
					if (!UITableCustom.IsColumnExists(context, "BusinessObject", attrName, columnsAdded)) {
						UITableCustom.setStaticAttributeLists(context);
						if (!attributeExclusionList.contains(attrName)
								&& !(UITableCustom.attributeExclusionList.contains(attrName))) {
							HashMap columnMap = new HashMap();
							String title = attrName.substring(0, 1).toUpperCase()
									+ attrName.substring(1, attrName.length()).toLowerCase();
							FrameworkUtil.findAndReplace("emxFramework.Basic." + title, "<", "&lt;");
							String label = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
									new Locale(language), "emxFramework.Basic." + title);
							columnMap.put("name", "basic@" + title);
							columnMap.put("label", "emxFramework.Basic." + title);
							columnMap.put("width", "default");
							columnMap.put("expression", attrName);
							columnMap.put("displayLabel", label);
							columnsMap.add(columnMap);
						}
					}
				}
			}

			return columnsMap;
		}

		/**
		 * Same steps as the outer getPropertyValue.
		 */
		protected String getPropertyValue(Context context, String attributeName, String propertyName) {
			String returnValue = "";
			try {
				String mqlCmd = "print attribute $1 select $2 dump $3";
				String mqlPgmName = "property[" + propertyName + "]";
				String mqlReturn = MqlUtil.mqlCommand(context, mqlCmd,
						new String[] { attributeName, mqlPgmName, "|" });
				if (mqlReturn.indexOf("value") != -1) {
					returnValue = mqlReturn.substring(mqlReturn.indexOf("value") + 6, mqlReturn.length()).trim();
				}
			} catch (Exception ex) {
				System.out.println("Exception in getPropertyValue " + ex);
			}
			return returnValue;

		}

		/**
		 * Same rule as the outer isCustomerAttribute: ReadWrite, ReadOnly and None give true.
		 */
		private boolean isCustomerAttribute(Context context, String attributeName) {
			boolean isCustParam = false;
			String value = getPropertyValue(context, attributeName, "IPML.CustoUserAccess");
			if (UIUtil.isNotNullAndNotEmpty(value) && (value.compareTo("ReadWrite") == 0
					|| value.compareTo("ReadOnly") == 0 || value.compareTo("None") == 0)) {
				isCustParam = true;
			}
			return isCustParam;
		}

        /**
         * Makes two passes over the columns. The first runs each column's programs once for the
         * whole slice and keeps the per-row results by column name. The second fills each row with
         * each column's value, style, type-ahead, edit-access and reload data. An exception from a
         * single cell is logged and skipped; any other exception ends the run after printing.
         */
        public void run() {
            try {
                long startTime;
                long timeTaken;
                List<String> selectedColumnNames = null;
                boolean lazyLoad = false;
                int LAZILOADATTEMPTTHRESHOLD = 0;
                try {
                    // A missing or non-numeric lazyLoad, 'true' included, parses as 0, meaning no
                    // lazy loading. The threshold is compared with the total flattened row count,
                    // not with this slice, so workers decide alike.
                    LAZILOADATTEMPTTHRESHOLD = Integer.parseInt((String) GridView.this.queryMap.get("lazyLoad"));
                    if (LAZILOADATTEMPTTHRESHOLD < 0) {
                        LAZILOADATTEMPTTHRESHOLD = 0;
                    }
                } catch (NumberFormatException e) {
                    LAZILOADATTEMPTTHRESHOLD = 0;
                }
                if (LAZILOADATTEMPTTHRESHOLD != 0 && (GridView.this.flattenedRows.getDataobjects().size() > LAZILOADATTEMPTTHRESHOLD)) {
                    lazyLoad = true;
                }
                if (lazyLoad) {
                    String cols = "";
                    if (GridView.this.queryMap.containsKey("fastColumns")) {
                        cols = (String) GridView.this.queryMap.get("fastColumns");
                    }
                    // With only sortColumnName present, cols starts empty: 'Name' gives ',Name'
                    // and the list ['', 'Name']. The empty entry matches no column.
                    if (GridView.this.queryMap.containsKey("sortColumnName")) {
                        cols += ("," + (String) GridView.this.queryMap.get("sortColumnName"));
                    }
                    if (null != cols && cols.length() > 0) {
                        // - We have selected columns - store them in the
                        // List<String> selectedColumnNames
                        selectedColumnNames = Arrays.asList(cols.split(","));
                    }
                } else {
                    if (GridView.this.queryMap.containsKey("columns")) {
                        String cols = "";
                        if (GridView.this.queryMap.containsKey("columns")) {
                            cols = (String) GridView.this.queryMap.get("columns");
                        }
                        if (null != cols && cols.length() > 0) {
                            // - We have selected columns - store them
                            // in the List<String> selectedColumnNames
                            selectedColumnNames = Arrays.asList(cols.split(","));
                        }

                    }
                }
                // && binds tighter than ||, so this block runs for lazyLoad 'true' with fast or
                // sort columns, or whenever 'columns' is given. 'columns' then wins over
                // fastColumns and replaces the list chosen above.
                if ("true".equalsIgnoreCase((String) GridView.this.queryMap.get("lazyLoad")) && (GridView.this.queryMap.containsKey("fastColumns") || GridView.this.queryMap.containsKey("sortColumnName")) || GridView.this.queryMap.containsKey("columns")) {
                    String cols = "";
                    if (GridView.this.queryMap.containsKey("columns")) {
                        cols = (String) GridView.this.queryMap.get("columns");
                    } else {
                        cols = (String) GridView.this.queryMap.get("fastColumns");
                    }
                    if (null != cols && cols.length() > 0) {
                        // - We have selected columns - store them
                        // in the List<String> selectedColumnNames
                        selectedColumnNames = Arrays.asList(cols.split(","));
                    }
                }
                // Each worker takes its own shallow copy of programMap, reused as paramList for
                // every column.
                Map tmpMap = (Map) GridView.this.programMap.clone();
                MapList columnMapList = table.getColumnsMapList();
                Map programValuesMap = new HashMap();
                Map editAccessValuesMap = new HashMap();
                Map reloadProgramValuesMap = new HashMap();
                // One type-icon slot per table column, indexed by the count of processed columns.
                MapList[] typeIconProgramValuesMapList = new MapList[columnMapList.size()];
                Map styleProgramValuesMap = new HashMap();
                Map styleColumnValuesMap = new HashMap();
                Map typeAheadPlugInValuesMap = new HashMap();
                Map typeAheadSortByValuesMap = new HashMap();
                Map typeAheadValidationValuesMap = new HashMap();
                Map typeAheadMapValues = new HashMap();
                Map typeAheadPossibleValues = new HashMap();
                Map typeAheadMinimumCharLengthValues = new HashMap();
                Datacollection printedData = new Datacollection();

                /*
                 * High level algorithm:
                 *
                 * 1) For object based grids the selectable column values of
                 * all rows are fetched at once with ObjectUtil.print.
                 * 2) Each column's JPOs (values, edit access, reload, type
                 * icon, type ahead, style) are run once for all rows.
                 * 3) Each row is then filled with the values of each column.
                 */

                Datacollection dcPrint = new Datacollection();

                // - Copy our data into the work object
                dcPrint.getDataobjects().addAll(rows);

                startTime = System.currentTimeMillis();
                // Object-based grids print the selectables of all slice rows in one call, limited
                // to the selected columns when a selection exists. Non-object grids skip the call,
                // and printedData stays empty.
                if (ENXSBUtil.isNullOrEmpty(GridView.this.nonObjectBased) || "false".equalsIgnoreCase(GridView.this.nonObjectBased)) {
                    List<String> selectCols = null;
                    if (null == selectedColumnNames) {
                        selectCols = table.getSelectables();
                    } else {
                        selectCols = table.getSelectables(selectedColumnNames);
                    }

                    printedData = ObjectUtil.print(context, dcPrint, null, selectCols, false);
                }
                timeTaken = System.currentTimeMillis() - startTime;
                FoundationUtil.debug("Time to fetch object data with Foundation = " + timeTaken);

                // Printed values are merged into the row maps, so column programs see them in
                // objectList.
                this.rowsML = (MapList) GridView.this.mergeLists(this.rowsML, printedData);

                // - Keep the longest time print took
                synchronized (GridView.this.tableColExpTimings) {
                    // prevTime holds the longest time recorded so far. The "time" entry must
                    // already hold an integer string, or parseInt throws and ends the run. The
                    // session attribute changes only when a new maximum is set.
                    int prevTime = Integer.parseInt(DataelementMapAdapter.getDataelementValue(GridView.this.tableColExpTimings, "time"));
                    if (prevTime < timeTaken) {
                        DataelementMapAdapter.setDataelementValue(GridView.this.tableColExpTimings, "time", String.valueOf(timeTaken));
                        GridView.this.request.getSession().setAttribute("time", String.valueOf(timeTaken));

                    }
                }

                // - Process each selected column: run its JPOs once for all
                // rows and collect the results per column name
                int colCountIndex = 0;
                int timeToGenerateStyleColumns = 0;
                for (ENXSBColumn column : this.columns) {

                    // We only process valid columns
                    ENXSBTableColumn tableCol = (ENXSBTableColumn)column;
                    // Columns outside the selection are skipped; without a selection every column
                    // is processed.
                    if (null != selectedColumnNames && !selectedColumnNames.contains(tableCol.name)) {
                        continue;
                    }

                    // The settings are taken from the column itself, so skipped or swapped
                    // columns do not shift them.
                    HashMap columnSettings = (HashMap)tableCol.componentMap;

                    Vector styleCols = new Vector();
                    Vector typeAheadPlugIns = new Vector();
                    Vector typeAheadSortBys = new Vector();
                    Vector nullJPOResultsJSON = new Vector();
                    Vector typeAheadValidations = new Vector();
                    Vector typeAheadResults = new Vector();
                    Vector tpInput = new Vector();
                    HashMap gL = new HashMap();

                    // - Set up what we need to make the call using the stored
                    // program information
                    gL.put("paramList", tmpMap);
                    tmpMap.put("RequestValuesMap", ((HashMap) GridView.this.queryMap.clone()));
                    tmpMap.put("UI_TYPE", "Grid");
                    gL.put("objectList", this.rowsML);
                    gL.put("columnMap", columnSettings);

                    String sizeformat = UIComponent.getSetting(columnSettings, "Image Size");
                    if (UIUtil.isNullOrEmpty(sizeformat)) {
                        sizeformat = "format_mxSmallImage";
                    }
                    gL.put("format", sizeformat);

                    typeIconProgramValuesMapList[colCountIndex] = new MapList();

                    if (tableCol.isProgrammedValue()) {

                        long startTimeForColumnExpValues = System.currentTimeMillis();
                        Vector nullJPOResults = null;
                        try {
                            nullJPOResults = GridView.this.executeJPO(this.context, tableCol.getProgram(), tableCol.getFunction(), gL);
                        } catch (Exception e1) {
                            FoundationUtil.debug("Error executing column jpo - potential incompatible column definition", System.currentTimeMillis());
                            FoundationUtil.debug("...Table Name = " + GridView.this.tableName);
                            FoundationUtil.debug("...Column Name = " + UIComponent.getName(columnSettings));
                            FoundationUtil.debug("...Program Name = " + tableCol.getProgram());
                            FoundationUtil.debug("...Program Method = " + tableCol.getFunction());
                            e1.printStackTrace();
                        } finally {

                            // - Only results with one value per row are kept
                            if (null != nullJPOResults && nullJPOResults.size() == rows.size()) {
                                programValuesMap.put(tableCol.name, nullJPOResults);
                            }

                        }

                        long endTimeForColumnExpValues = System.currentTimeMillis();
                        long timeTaken1 = endTimeForColumnExpValues - startTimeForColumnExpValues;

                        String nameOfMethod = tableCol.getProgram() + ":" + tableCol.getFunction();
                        // The timing map is shared with other workers, so the read-compare-write
                        // of the longest time per program:function happens under its lock.
                        synchronized (GridView.this.tableColProgTimings) {
                            if (null == GridView.this.tableColProgTimings.get(nameOfMethod)) {
                                GridView.this.tableColProgTimings.put(nameOfMethod, 0L);
                            }

                            if (GridView.this.tableColProgTimings.get(nameOfMethod) < timeTaken1) {
                                GridView.this.tableColProgTimings.put(nameOfMethod, timeTaken1);
                            }
                        }

                    }

                    // Edit-access results, one per row; a 'false' entry later makes that row's
                    // cell read-only.
                    if (ENXSBUtil.isNotNullAndNotEmpty(tableCol.editAccessProgram) && ENXSBUtil.isNotNullAndNotEmpty(tableCol.editAccessFunction)) {

                        gL.put("requestMap", ((HashMap) GridView.this.queryMap.clone()));
                        Vector nullJPOResults = null;
                        try {

                            // We get back the result to the request
                            nullJPOResults = GridView.this.executeJPO(this.context, tableCol.editAccessProgram, tableCol.editAccessFunction, gL);

                        } catch (Exception e) {
                            FoundationUtil.debug("Error executing editAccess jpo", System.currentTimeMillis());
                            FoundationUtil.debug("...Table Name = " + GridView.this.tableName);
                            FoundationUtil.debug("...Column Name = " + UIComponent.getName(columnSettings));
                            e.printStackTrace();
                        } finally {

                            if (null != nullJPOResults && nullJPOResults.size() == rows.size()) {
                                editAccessValuesMap.put(tableCol.name, nullJPOResults);
                            }

                        }
                    }

                    // Reload program of the column
                    if (ENXSBUtil.isNotNullAndNotEmpty(tableCol.reloadProgram) && ENXSBUtil.isNotNullAndNotEmpty(tableCol.reloadFunction)) {

                        gL.put("requestMap", ((HashMap) GridView.this.queryMap.clone()));
                        MapList reloadProgramValues = new MapList();
                        try {

                            // We get back the result to the request
                            reloadProgramValues = (MapList) JPO.invoke(this.context, tableCol.reloadProgram, null, tableCol.reloadFunction, JPO.packArgs(gL), MapList.class);
                        } catch (Exception e) {
                            FoundationUtil.debug("Error executing reload program jpo", System.currentTimeMillis());
                            FoundationUtil.debug("...Table Name = " + GridView.this.tableName);
                            FoundationUtil.debug("...Column Name = " + UIComponent.getName(columnSettings));
                            e.printStackTrace();
                        } finally {

                            if (null != reloadProgramValues && reloadProgramValues.size() == rows.size()) {
                                reloadProgramValuesMap.put(tableCol.name, reloadProgramValues);
                            }

                        }
                    }

                    // - If we have a JPO we need to run for an icon, run it and
                    // place it in our per-column data-structure
                    if (tableCol.hasTypeIcon() && tableCol.hasProgrammedTypeIcon()) {
                        try {
                            typeIconProgramValuesMapList[colCountIndex] = GridViewUtil.getTypeIconProgramResultsForColumn(this.context, gL, printedData, this.rowsML, tableCol);

                        } catch(Exception e2) {
                            FoundationUtil.debug("Error executing iconType jpo", System.currentTimeMillis());
                            FoundationUtil.debug("...Table Name = " + GridView.this.tableName);
                            FoundationUtil.debug("...Column Name = " + UIComponent.getName(columnSettings));
                            e2.printStackTrace();
                        }
                    }

                    // Logic to get TypeAhead properties
                    String typeAheadPlugInVal = UIComponent.getSetting(columnSettings, "TypeAhead Program");
                    String typeAheadSortByVal = UIComponent.getSetting(columnSettings, "TypeAhead Function");
                    String typeAheadValidationVal = UIComponent.getSetting(columnSettings, "Type Ahead Validate");

                    String minCharLength = "";
                    try {
                        // Minimum number of typed characters before type-ahead runs, read from a
                        // property; '2' when the lookup throws.
                        minCharLength = EnoviaResourceBundle.getProperty(context, "emxFramework.TypeAhead.RunProgram.CharacterCount");
                    } catch (Exception exception) {
                        minCharLength = "2";
                    }
                    tpInput.add(minCharLength);

                    // Table and column the type ahead program runs for
                    String SETTINGS_FORM = (String)GridView.this.queryMap.get("table");
                    String SETTINGS_FIELD = UIComponent.getName(columnSettings);

                    // Language of the request
                    String SETTINGS_LANGUAGE = UIComponent.getValue(GridView.this.queryMap, "languageStr");

                    // Search string handed to the type ahead function
                    String typeAheadQueryString = "***";
                    String SETTINGS_ROWOBJECTID = (String)GridView.this.queryMap.get("objectId");
                    String SETTINGS_ROWRELID = (String)GridView.this.queryMap.get("relId");

                    Map typeAheadCombinedMap = new HashMap();
                    if (null != SETTINGS_ROWOBJECTID && !"null".equalsIgnoreCase(SETTINGS_ROWOBJECTID) && SETTINGS_ROWOBJECTID.length() > 0) {
                        typeAheadCombinedMap.put("rowObjectId", SETTINGS_ROWOBJECTID);
                    }
                    if (null != SETTINGS_ROWRELID && !"null".equalsIgnoreCase(SETTINGS_ROWRELID) && SETTINGS_ROWRELID.length() > 0) {
                        typeAheadCombinedMap.put("rowRelId", SETTINGS_ROWRELID);
                    }

                    Map typeAheadFieldMap = new HashMap();
                    typeAheadFieldMap.put("aa", "aa");

                    // Placeholder field values map
                    Map typeAheadValuesMap = new HashMap();
                    typeAheadValuesMap.put("aa", "aa");

                    UINavigatorUtil.getRequestParameterMap(GridView.this.request);

                    HashMap typeAheadSupportingArguments = new HashMap();
                    typeAheadSupportingArguments.put("form", SETTINGS_FORM);
                    typeAheadSupportingArguments.put("field", SETTINGS_FIELD);
                    typeAheadSupportingArguments.put("language", SETTINGS_LANGUAGE);
                    typeAheadSupportingArguments.put("typeAheadMap", typeAheadCombinedMap);
                    typeAheadSupportingArguments.put("requestMap", ((HashMap) GridView.this.queryMap.clone()));
                    typeAheadSupportingArguments.put("fieldMap", columnSettings);
                    typeAheadSupportingArguments.put("fieldValuesMap", typeAheadValuesMap);

                    // Range columns without their own type ahead program use
                    // the full search type ahead
                    String rangeProp = UIComponent.getValue(columnSettings, "range");
                    // Range columns without their own type-ahead program fall back to
                    // emxTypeAheadFullSearch with getSearchResults.
                    if (ENXSBUtil.isNotNullAndNotEmpty(rangeProp) && ENXSBUtil.isNullOrEmpty(typeAheadPlugInVal)) {
                        typeAheadPlugInVal = "emxTypeAheadFullSearch";
                        typeAheadSortByVal = "getSearchResults";
                    }

                    System.out.println("SETTING_TYPE_AHEAD_PROGRAM -> " + typeAheadPlugInVal);
                    System.out.println("SETTING_TYPE_AHEAD_FUNCTION -> " + typeAheadSortByVal);

                    Dataobject dTypeAhead = new Dataobject();
                    dTypeAhead.setId(UIComponent.getName(columnSettings));

                    // The type-ahead program runs once per column with the packed supporting
                    // arguments and the search text. An exception from validation or invocation
                    // here is not caught per column and ends this worker's run.
                    if (ENXSBUtil.isNotNullAndNotEmpty((typeAheadPlugInVal)) && ENXSBUtil.isNotNullAndNotEmpty((typeAheadSortByVal))) {
                        FrameworkUtil.validateMethodBeforeInvoke(context, typeAheadPlugInVal, typeAheadSortByVal, "Program");
                        typeAheadResults.add((String) JPO.invoke(this.context, typeAheadPlugInVal, JPO.packArgs(typeAheadSupportingArguments), typeAheadSortByVal, JPO.packArgs(typeAheadQueryString), String.class));
                    }

                    // Settings JSON for the client, made of selected settings and field keys when
                    // present. Input Type defaults to '' and Admin Type to 'Admin Type'. A missing
                    // expression_businessobject adds '' to the settings object, not to fieldMap.
                    JsonObjectBuilder settingsJSON = Json.createObjectBuilder();
                    JsonArrayBuilder array = Json.createArrayBuilder();
                    JsonObjectBuilder jobjSettings = Json.createObjectBuilder();
                    JsonObjectBuilder fieldMapJSON = Json.createObjectBuilder();

                    HashMap fieldMap = columnSettings;
                    HashMap settingsMap = (HashMap)fieldMap.get("settings");
                    if (ENXSBUtil.isNotNullAndNotEmpty((String)settingsMap.get("Window Width")))
                        jobjSettings.add("Window Width", (String)settingsMap.get("Window Width"));
                    if (ENXSBUtil.isNotNullAndNotEmpty((String)settingsMap.get("Window Height")))
                        jobjSettings.add("Window Height", (String)settingsMap.get("Window Height"));
                    if (ENXSBUtil.isNotNullAndNotEmpty((String)settingsMap.get("Popup Modal")))
                        jobjSettings.add("Popup Modal", (String)settingsMap.get("Popup Modal"));
                    if (ENXSBUtil.isNotNullAndNotEmpty((String)settingsMap.get("Sortable")))
                        jobjSettings.add("Sortable", (String)settingsMap.get("Sortable"));
                    if (ENXSBUtil.isNotNullAndNotEmpty((String)settingsMap.get("Editable")))
                        jobjSettings.add("Editable", (String)settingsMap.get("Editable"));
                    if (ENXSBUtil.isNotNullAndNotEmpty((String)settingsMap.get("Registered Suite")))
                        jobjSettings.add("Registered Suite", (String)settingsMap.get("Registered Suite"));
                    if (ENXSBUtil.isNotNullAndNotEmpty((String)settingsMap.get("Input Type")))
                        jobjSettings.add("Input Type", (String)settingsMap.get("Input Type"));
                    else
                        jobjSettings.add("Input Type", "");
                    if (ENXSBUtil.isNotNullAndNotEmpty((String)settingsMap.get("Admin Type")))
                        jobjSettings.add("Admin Type", (String)settingsMap.get("Admin Type"));
                    else
                        jobjSettings.add("Admin Type", "Admin Type");
                    if (ENXSBUtil.isNotNullAndNotEmpty((String)settingsMap.get("Column Type")))
                        jobjSettings.add("Column Type", (String)settingsMap.get("Column Type"));
                    if (ENXSBUtil.isNotNullAndNotEmpty((String)fieldMap.get("hidden")))
                        fieldMapJSON.add("hidden", (String)fieldMap.get("hidden"));

                    if (ENXSBUtil.isNotNullAndNotEmpty((String)fieldMap.get("sorttype")))
                        fieldMapJSON.add("sorttype", (String)fieldMap.get("sorttype"));

                    if (ENXSBUtil.isNotNullAndNotEmpty((String)fieldMap.get("hasAccess")))
                        fieldMapJSON.add("hasAccess", (String)fieldMap.get("hasAccess"));

                    if (ENXSBUtil.isNotNullAndNotEmpty((String)fieldMap.get("name")))
                        fieldMapJSON.add("name", (String)fieldMap.get("name"));

                    if (ENXSBUtil.isNotNullAndNotEmpty((String)fieldMap.get("range")))
                        fieldMapJSON.add("range", (String)fieldMap.get("range"));

                    if (ENXSBUtil.isNotNullAndNotEmpty((String)fieldMap.get("expression_businessobject")))
                        fieldMapJSON.add("expression_businessobject", (String)fieldMap.get("expression_businessobject"));
                    else
                        jobjSettings.add("expression_businessobject", "");

                    if (ENXSBUtil.isNotNullAndNotEmpty((String)fieldMap.get("label")))
                        fieldMapJSON.add("label", (String)fieldMap.get("label"));

                    fieldMapJSON.add("form", SETTINGS_FORM);
                    fieldMapJSON.add("field", SETTINGS_FIELD);
                    fieldMapJSON.add("language", SETTINGS_LANGUAGE);
                    if (ENXSBUtil.isNotNullAndNotEmpty(SETTINGS_ROWOBJECTID))
                        fieldMapJSON.add("rowObjectId", SETTINGS_ROWOBJECTID);
                    if (ENXSBUtil.isNotNullAndNotEmpty(SETTINGS_ROWRELID))
                        fieldMapJSON.add("rowRelId", SETTINGS_ROWRELID);
                    array.add(jobjSettings);

                    settingsJSON.add("settings", array);
                    settingsJSON.add("fieldMap", fieldMapJSON);

                    String styleColumnProperty = UIComponent.getSetting(columnSettings, "Style Column");
                    // A Style Column setting gives the same class to every row of the slice.
                    if (ENXSBUtil.isNotNullAndNotEmpty(styleColumnProperty)) // the same style for every row of the column
                    {
                        int numberOfRows = dcPrint.getDataobjects().size();
                        for (int x1 = 0; x1 < numberOfRows; x1++) {
                            styleCols.add(styleColumnProperty);
                        }
                    }

                    
                    // Logic to get styleProgram in a column
                    String styleProgramProperty = UIComponent.getSetting(columnSettings, "Style Program");
                    String styleFunctionProperty = UIComponent.getSetting(columnSettings, "Style Function");
                    if (ENXSBUtil.isNotNullAndNotEmpty(styleProgramProperty) && ENXSBUtil.isNotNullAndNotEmpty(styleFunctionProperty)) {
                        startTime = System.currentTimeMillis();

                        Vector styleProgramResults = GridView.this.executeJPO(this.context, styleProgramProperty, styleFunctionProperty, gL);
                        if (styleCols.size() != 0) {
                            for (int j1 = 0; j1 < styleProgramResults.size(); j1++) {
                                String styleColumnVal = (String)styleProgramResults.get(j1);
                                if (UIUtil.isNullOrEmpty(styleColumnVal)) {
                                    styleProgramResults.set(j1, styleColumnVal);
                                }
                            }
                        }
                        long endTime = System.currentTimeMillis();
                        timeTaken = endTime - startTime;
                        // The style time check keeps the largest style time under the shared lock,
                        // and the session total grows only when a new maximum is set.
                        synchronized (GridView.this.tableColExpTimings) {
                            int prevTime = Integer.parseInt(DataelementMapAdapter.getDataelementValue(GridView.this.tableColExpTimings, "TimeToGenerateStyleColumns"));
                            if (prevTime < timeTaken) {
                                DataelementMapAdapter.setDataelementValue(GridView.this.tableColExpTimings, "TimeToGenerateStyleColumns", String.valueOf(timeTaken));
    							timeToGenerateStyleColumns = (int) (timeToGenerateStyleColumns + timeTaken);
    							GridView.this.request.getSession().setAttribute("TimeToGenerateStyleColumns",String.valueOf(timeToGenerateStyleColumns));
                            }
                        }

                        if (null != styleProgramResults && styleProgramResults.size() > 0) {
                            // Style program results are stored only when the result is non-empty.
                            styleProgramValuesMap.put(UIComponent.getName(columnSettings), styleProgramResults);
                        }
                    }
                    // Advances only for processed columns, after this column's type-icon slot was
                    // used.
                    colCountIndex++;

                    if (ENXSBUtil.isNotNullAndNotEmpty(styleColumnProperty)) {
                        styleColumnValuesMap.put(UIComponent.getName(columnSettings), styleCols);
                    }

                    // The type-ahead vectors hold a single entry for the column, so the fill pass
                    // reads them with get(0).
                    typeAheadPlugIns.add(typeAheadPlugInVal);
                    typeAheadSortBys.add(typeAheadSortByVal);
                    typeAheadValidations.add(typeAheadValidationVal);
                    nullJPOResultsJSON.add(settingsJSON.build().toString());

                    if (ENXSBUtil.isNotNullAndNotEmpty((typeAheadPlugInVal))) {
                        typeAheadPlugInValuesMap.put(UIComponent.getName(columnSettings), typeAheadPlugIns);
                    }

                    if (ENXSBUtil.isNotNullAndNotEmpty((typeAheadSortByVal))) {
                        typeAheadSortByValuesMap.put(UIComponent.getName(columnSettings), typeAheadSortBys);
                    }

                    if (ENXSBUtil.isNotNullAndNotEmpty((typeAheadValidationVal))) {
                        typeAheadValidationValuesMap.put(UIComponent.getName(columnSettings), typeAheadValidations);
                    }

                    if (ENXSBUtil.isNotNullAndNotEmpty((typeAheadSortByVal))) {
                        typeAheadMapValues.put(UIComponent.getName(columnSettings), nullJPOResultsJSON);
                    }

                    if (ENXSBUtil.isNotNullAndNotEmpty((typeAheadPlugInVal))) {
                        typeAheadPossibleValues.put(UIComponent.getName(columnSettings), typeAheadResults);
                    }

                    // Minimum-length data is sent for range columns and for columns with a
                    // type-ahead program.
                    if (ENXSBUtil.isNotNullAndNotEmpty(rangeProp) || ENXSBUtil.isNotNullAndNotEmpty((typeAheadPlugInVal))) {
                        typeAheadMinimumCharLengthValues.put(UIComponent.getName(columnSettings), tpInput);
                    }

                } // == All column JPO's and "bus" information are handled now

                // == Fill every row with the values of each column, one
                // column at a time ==
                long loop_beginTime = System.currentTimeMillis();

                // columnIndex counts every column in order, skipped ones included, while colCount
                // counts processed ones. Printed values are copied and rows collected only at
                // columnIndex 0, so the first column in the list must be processed for get6wRows
                // to return any rows.
                int columnIndex = 0;
                int colCount = 0;
                for (ENXSBColumn column : this.columns) {
                    long startTime_fetchColumnValues = System.currentTimeMillis();

                    ENXSBTableColumn tableCol = (ENXSBTableColumn)column;
                    if (null != selectedColumnNames && !selectedColumnNames.contains(tableCol.name)) {
                        columnIndex++;
                        continue;
                    }

                    Map columnObject = tableCol.componentMap;

                    int rowIndex = 0;
                    for (Dataobject row : (List<Dataobject>) (List) dcPrint.getDataobjects()) {
                        if (null == selectedColumnNames || !lazyLoad) {
                            // columnsFilled marks the rows on the first processed column, unless
                            // this is a lazy partial load.
                            if (colCount == 0) {
                                DataelementMapAdapter.setDataelementValue(row, "columnsFilled", "true");
                            }
                        }
                        // - The printed values of this row, if any
                        Dataobject printedRow = new Dataobject();
                        // Printed rows match slice rows by position. With no printed data an empty
                        // Dataobject is used.
                        if (printedData.getDataobjects().size() > 0) {
                            printedRow = (Dataobject) printedData.getDataobjects().get(rowIndex);
                        }
                        
                        // - Add back our style to rows if it is set
                        String rowStyle = (String)rows.get(rowIndex).getDataelements().get("styleRows");
                        if (ENXSBUtil.isNotNullAndNotEmpty(rowStyle)) {
                            DataelementMapAdapter.setDataelementValue(row, "rowClass", rowStyle);
                        }
                        
                        String disableRowSelection = (String)(row.getDataelements().get("disableSelection"));
                        if (ENXSBUtil.isNotNullAndNotEmpty(disableRowSelection)) {
                            if ("true".equalsIgnoreCase(disableRowSelection)) {
                                DataelementMapAdapter.setDataelementValue(row, "allowSelection", "false");
                            }
                        }
                        try {
                            // Default return value is an empty string.
                            Object unformattedValue = "";

                            // - Copy all printed values onto the row
                            if ((columnIndex == 0 && ENXSBUtil.isNullOrEmpty(GridView.this.nonObjectBased)) || "false".equalsIgnoreCase(GridView.this.nonObjectBased)) {
                                for (String key : (Set<String>) (Set) printedRow.getDataelements().keySet()) {
                                    try {
                                        DataelementMapAdapter.setDataelementValue(row, key, (String)printedRow.getDataelements().get(key));
                                    } catch (ClassCastException ex) {
                                        DataelementMapAdapter.setDataelementValues(row, key, (List<String>)printedRow.getDataelements().get(key));
                                    }
                                }
                            }

                            // Selectable columns read the printed business-object element by
                            // column name, or the printed relationship element for relationship
                            // expressions. Programmed columns read their result at this row's
                            // position.
                            if ((tableCol.isSelectableValue() && ENXSBUtil.isNullOrEmpty(GridView.this.nonObjectBased)) || "false".equalsIgnoreCase(GridView.this.nonObjectBased)) {
                                // - Value printed for the business object
                                if (tableCol.expression_type.equals(ExpressionType.BUS)) {
                                    unformattedValue = printedRow.getDataelements().get(tableCol.name);
                                } else {
                                    // - Value printed for the relationship
                                    RelelementMap relelements = printedRow.getRelelements();
                                    if (null != relelements) {
                                        unformattedValue = relelements.get(tableCol.name);
                                    }
                                }
                            } else if (tableCol.isProgrammedValue()) {
                                // - Value returned by the column JPO for this row
                                Vector programValues = (Vector)programValuesMap.get(tableCol.name);
                                if (null != programValues && programValues.get(rowIndex) instanceof String) {
                                    unformattedValue = (String)programValues.get(rowIndex);
                                }
                            }

                            // Dataelement key
                            String elementKey = tableCol.name;
                            String tableColNameValue = tableCol.name;
                            // The element key is treeLabel for the first column, unless an
                            // explicit 'columns' list was sent. Otherwise it is enx_name for a
                            // column named Name, allowSelection for checkbox columns, and the
                            // column name for the rest.
                            if (columnIndex == 0 && !GridView.this.queryMap.containsKey("columns")) {
                                // treeLabel is used only for the first column
                                elementKey = "treeLabel";
                            } else {
                                if ("Name".equals(tableColNameValue)) {
                                    elementKey = "enx_name";
                                } else if ("checkbox".equals(tableCol.columnType)) {
                                    // Column is Checkbox , normalizing name to "allowSelection"
                                    elementKey = "allowSelection";
                                } 
                            }

                            // The row type is refreshed from its 'type' element before its icon is
                            // looked up.
                            if (tableCol.hasTypeIcon()) {
                                String typeName = row.getType();
                                if (ENXSBUtil.isNullOrEmpty(typeName) || (ENXSBUtil.isNotNullAndNotEmpty(typeName) && !(typeName).equals(row.getDataelements().get("type")))) {
                                    // - Take the type from the row's data elements
                                    typeName = (String)row.getDataelements().get("type");
                                    row.setType(typeName);
                                }
                                DataelementMapAdapter.setDataelementValue(row, "typeIcon", GridViewUtil.getTypeIcon(this.context, typeName));
                            }

                            if (null != printedRow && null != printedRow.getDataelements()) {
                                if (!tableCol.isMultiValue()) {

                                    // A single value is turned into display text using the row's
                                    // Policy. Range columns do not store an empty display value.
                                    String checkrange_value = GridViewUtil.getDisplayValue(this.context, columnObject, (String)unformattedValue, (String)GridView.this.queryMap.get("languageStr"), (String)printedRow.getDataelements().get("Policy"));
                                    // - Range columns only keep non-empty display values
                                    if (!tableCol.isRangeColumn() || !ENXSBUtil.isNullOrEmpty(checkrange_value)) {
                                        DataelementMapAdapter.setDataelementValue(row, elementKey, checkrange_value);
                                    }
                                } else {

                                    // unformattedValue must be an ArrayList here. Any other type
                                    // throws and ends this cell's handling. Each value is replaced
                                    // by its display value.
                                    if (null != unformattedValue && !"".equals(unformattedValue)) {

                                        // Each list entry is replaced in place by its display
                                        // text, and the whole list is stored.
                                        ArrayList value1 = (ArrayList)unformattedValue;

                                        for (int j = 0; j < value1.size(); j++) {
                                            value1.set(j, GridViewUtil.getDisplayValue(this.context, columnObject, (String)value1.get(j), (String)GridView.this.queryMap.get("languageStr"), (String)((Dataobject)printedData.getDataobjects().get(rowIndex)).getDataelements().get("Policy")));
                                        }

                                        // - Multi-valued columns store all their values
                                        DataelementMapAdapter.setDataelementValues(row, elementKey, value1);
                                    }
                                }

                            } else {
                                // Without printed elements, the value is converted without a
                                // policy.
                                DataelementMapAdapter.setDataelementValue(row, elementKey, GridViewUtil.getDisplayValue(this.context, columnObject, (String)unformattedValue, (String)GridView.this.queryMap.get("languageStr"), ""));
                            }

                            // Per-row style classes go into one 'styleValues' holder per row. It
                            // is created on first need and reused by later columns under their own
                            // element keys.
                            if (styleProgramValuesMap.containsKey(UIComponent.getName((HashMap)columnObject))) {
                                Vector nullJPOResultsStep2 = (Vector)styleProgramValuesMap.get(UIComponent.getName((HashMap)columnObject));
                                if (null != nullJPOResultsStep2) {
                                    String state = (String)nullJPOResultsStep2.get(rowIndex);

                                    if (ENXSBUtil.isNotNullAndNotEmpty(state)) {
                                        List styleDataObjs = null;
                                        Dataobject styleValuesDataObj = null;
                                        styleDataObjs = RelateddataMapAdapter.getRelatedData(row, "styleValues");
                                        if (styleDataObjs.size() == 1) {
                                            styleValuesDataObj = (Dataobject)styleDataObjs.get(0);
                                        } else {
                                            styleValuesDataObj = new Dataobject();
                                            styleValuesDataObj.setId("styleValuesHolder");
                                            RelateddataMapAdapter.addRelatedData(row, "styleValues", styleValuesDataObj);
                                        }
                                        DataelementMapAdapter.setDataelementValue(styleValuesDataObj, elementKey, state);
                                    }
                                }
                            }

                            // Style Column classes use a separate 'styleColumn' holder, handled
                            // the same way.
                            if (styleColumnValuesMap.containsKey(UIComponent.getName((HashMap)columnObject))) {
                                Vector nullJPOResultsStep2 = (Vector)styleColumnValuesMap.get(UIComponent.getName((HashMap)columnObject));

                                if (null != nullJPOResultsStep2) {
                                    String state = (String)nullJPOResultsStep2.get(rowIndex);

                                    if (ENXSBUtil.isNotNullAndNotEmpty(state)) {
                                        List styleDataObjs = null;
                                        Dataobject styleColumnsDataObj = null;
                                        styleDataObjs = RelateddataMapAdapter.getRelatedData(row, "styleColumn");
                                        if (styleDataObjs.size() == 1) {
                                            styleColumnsDataObj = (Dataobject)styleDataObjs.get(0);
                                        } else {
                                            styleColumnsDataObj = new Dataobject();
                                            styleColumnsDataObj.setId("styleColumnHolder");
                                            RelateddataMapAdapter.addRelatedData(row, "styleColumn", styleColumnsDataObj);
                                        }
                                        DataelementMapAdapter.setDataelementValue(styleColumnsDataObj, elementKey, state);
                                    }
                                }
                            }

                            // The type-ahead program, function, validation, minimum length and
                            // settings JSON are copied onto each row in their own holders, each
                            // reading the column's single stored entry.
                            if (typeAheadPlugInValuesMap.containsKey(UIComponent.getName((HashMap)columnObject))) {
                                Vector nullJPOResultsStep2 = (Vector)typeAheadPlugInValuesMap.get(UIComponent.getName((HashMap)columnObject));
                                if (null != nullJPOResultsStep2) {
                                    String state = (String)nullJPOResultsStep2.get(0);

                                    if (ENXSBUtil.isNotNullAndNotEmpty(state)) {
                                        List styleProgramDataObjs = null;
                                        Dataobject stylePrograms = null;
                                        styleProgramDataObjs = RelateddataMapAdapter.getRelatedData(row, "typeAheadJPO");
                                        if (styleProgramDataObjs.size() == 1) {
                                            stylePrograms = (Dataobject)styleProgramDataObjs.get(0);
                                        } else {
                                            stylePrograms = new Dataobject();
                                            stylePrograms.setId("typeAheadJPOHolder");
                                            RelateddataMapAdapter.addRelatedData(row, "typeAheadJPO", stylePrograms);
                                        }
                                        DataelementMapAdapter.setDataelementValue(stylePrograms, elementKey, state);
                                    }
                                }
                            }

                            if (typeAheadSortByValuesMap.containsKey(UIComponent.getName((HashMap)columnObject))) {
                                Vector nullJPOResultsStep2 = (Vector)typeAheadSortByValuesMap.get(UIComponent.getName((HashMap)columnObject));
                                if (null != nullJPOResultsStep2) {
                                    String state = (String)nullJPOResultsStep2.get(0);

                                    if (ENXSBUtil.isNotNullAndNotEmpty(state)) {
                                        List typeAheadSortByDataObjs = null;
                                        Dataobject sortBy = null;
                                        typeAheadSortByDataObjs = RelateddataMapAdapter.getRelatedData(row, "typeAheadMethod");
                                        if (typeAheadSortByDataObjs.size() == 1) {
                                            sortBy = (Dataobject)typeAheadSortByDataObjs.get(0);
                                        } else {
                                            sortBy = new Dataobject();
                                            sortBy.setId("typeAheadMethodHolder");
                                            RelateddataMapAdapter.addRelatedData(row, "typeAheadMethod", sortBy);
                                        }
                                        DataelementMapAdapter.setDataelementValue(sortBy, elementKey, state);
                                    }
                                }
                            }

                            if (typeAheadValidationValuesMap.containsKey(UIComponent.getName((HashMap)columnObject))) {
                                Vector nullJPOResultsStep2 = (Vector)typeAheadValidationValuesMap.get(UIComponent.getName((HashMap)columnObject));
                                if (null != nullJPOResultsStep2) {
                                    String state = (String)nullJPOResultsStep2.get(0);

                                    if (ENXSBUtil.isNotNullAndNotEmpty(state)) {
                                        List typeAheadValidationDataObjs = null;
                                        Dataobject typeAheadValidates = null;
                                        typeAheadValidationDataObjs = RelateddataMapAdapter.getRelatedData(row, "typeAheadValidate");
                                        if (typeAheadValidationDataObjs.size() == 1) {
                                            typeAheadValidates = (Dataobject)typeAheadValidationDataObjs.get(0);
                                        } else {
                                            typeAheadValidates = new Dataobject();
                                            typeAheadValidates.setId("typeAheadValidateHolder");
                                            RelateddataMapAdapter.addRelatedData(row, "typeAheadValidate", typeAheadValidates);
                                        }
                                        DataelementMapAdapter.setDataelementValue(typeAheadValidates, elementKey, state);
                                    }
                                }
                            }

                            if (typeAheadMinimumCharLengthValues.containsKey(UIComponent.getName((HashMap)columnObject))) {
                                Vector nullJPOResultsStep2 = (Vector)typeAheadMinimumCharLengthValues.get(UIComponent.getName((HashMap)columnObject));
                                if (null != nullJPOResultsStep2) {
                                    String state = (String)nullJPOResultsStep2.get(0);

                                    if (ENXSBUtil.isNotNullAndNotEmpty(state)) {
                                        List typeAheadMinimumCharLengthDataObjs = null;
                                        Dataobject typeAheadMinChars = null;
                                        typeAheadMinimumCharLengthDataObjs = RelateddataMapAdapter.getRelatedData(row, "typeAheadMinCharLength");
                                        if (typeAheadMinimumCharLengthDataObjs.size() == 1) {
                                            typeAheadMinChars = (Dataobject)typeAheadMinimumCharLengthDataObjs.get(0);
                                        } else {
                                            typeAheadMinChars = new Dataobject();
                                            typeAheadMinChars.setId("typeAheadMinCharLengthHolder");
                                            RelateddataMapAdapter.addRelatedData(row, "typeAheadMinCharLength", typeAheadMinChars);
                                        }
                                        DataelementMapAdapter.setDataelementValue(typeAheadMinChars, elementKey, state);
                                    }
                                }
                            }

                            if (typeAheadMapValues.containsKey(UIComponent.getName((HashMap)columnObject))) {
                                Vector nullJPOResultsStep2 = (Vector)typeAheadMapValues.get(UIComponent.getName((HashMap)columnObject));
                                if (null != nullJPOResultsStep2) {
                                    String state = (String)nullJPOResultsStep2.get(0);

                                    if (ENXSBUtil.isNotNullAndNotEmpty(state)) {

                                        List typeAheadValuesDataobjs = null;
                                        Dataobject typeAheadValuesOfFields = null;
                                        typeAheadValuesDataobjs = RelateddataMapAdapter.getRelatedData(row, "typeAheadMapValues");

                                        if (typeAheadValuesDataobjs.size() == 1) {
                                            typeAheadValuesOfFields = (Dataobject)typeAheadValuesDataobjs.get(0);
                                        } else {
                                            typeAheadValuesOfFields = new Dataobject();
                                            typeAheadValuesOfFields.setId("typeAheadMapValuesHolder");
                                            RelateddataMapAdapter.addRelatedData(row, "typeAheadMapValues", typeAheadValuesOfFields);
                                        }
                                        DataelementMapAdapter.setDataelementValue(typeAheadValuesOfFields, elementKey, state);
                                    }
                                }
                            }

                            // Non-checkbox cells get an edit-access flag. It is 'true' unless the
                            // printed mask element is 'false', or, when the column has an
                            // edit-access program, the row map's RowEditable is 'readonly' or the
                            // program returned 'false' for this row.
                            if (!"checkbox".equals(tableCol.columnType)) {
                                String editAccessColumnCondition = "true";
                                List editAccessDataobjects = null;
                                Dataobject accessValues = null;
                                editAccessDataobjects = RelateddataMapAdapter.getRelatedData(row, "editAccess");
                                if (editAccessDataobjects.size() == 1) {
                                    accessValues = (Dataobject)editAccessDataobjects.get(0);
                                } else {
                                    accessValues = new Dataobject();
                                    accessValues.setId("editAccessValuesHolder");
                                    RelateddataMapAdapter.addRelatedData(row, "editAccess", accessValues);
                                }

                                if (ENXSBUtil.isNotNullAndNotEmpty(tableCol.editAccessMask) && "false".equalsIgnoreCase((String)printedRow.getDataelements().get(tableCol.editAccessMask))) {
                                    editAccessColumnCondition = "false";
                                } else if ("true".equalsIgnoreCase(editAccessColumnCondition) && ENXSBUtil.isNotNullAndNotEmpty(tableCol.editAccessProgram)
                                        && ENXSBUtil.isNotNullAndNotEmpty(tableCol.editAccessFunction)) {

                                    Vector nullJPOResultsStep2 = (Vector)editAccessValuesMap.get(tableCol.name);
									
                                    // Rows marked readonly are not editable
                                    if (rowsML.get(rowIndex) instanceof HashMap) {
                                        HashMap mlHashMap = (HashMap) rowsML.get(rowIndex);
                                        if ("readonly".equals(mlHashMap.get("RowEditable"))) {
                                            editAccessColumnCondition = "false";
                                         }
                                    }
								
                                    if (rowsML.get(rowIndex) instanceof Hashtable) {
                                        Hashtable mlHashTable = (Hashtable) rowsML.get(rowIndex);
                                        if ("readonly".equals(mlHashTable.get("RowEditable"))) {
                                            editAccessColumnCondition = "false";
                                        }
                                    }

                                    if (null != nullJPOResultsStep2 && nullJPOResultsStep2.get(rowIndex) instanceof String
                                            && "false".equalsIgnoreCase((String)nullJPOResultsStep2.get(rowIndex))) {
                                        editAccessColumnCondition = "false";
                                    }
                                }
                                DataelementMapAdapter.setDataelementValue(accessValues, elementKey, editAccessColumnCondition);

                                // Reload program values
                                List reloadDataObjects = null;
                                Dataobject reloadValues = null;
                                // A reload holder is created only when the column has a reload
                                // program and some reload results were kept.
                                reloadDataObjects = RelateddataMapAdapter.getRelatedData(row, "reloadPossibleValues");
                                if (null != reloadDataObjects && reloadDataObjects.size() == 1) {
                                    reloadValues = (Dataobject)reloadDataObjects.get(0);
                                } else {
                                    if (tableCol.hasReloadProgram() && reloadProgramValuesMap.size() > 0) {
                                        reloadValues = new Dataobject();
                                        reloadValues.setId("reloadPossibleValuesHolder");
                                        RelateddataMapAdapter.addRelatedData(row, "reloadPossibleValues", reloadValues);
                                    }
                                }

                                if (null != reloadValues && ENXSBUtil.isNotNullAndNotEmpty(reloadValues.getId())) {
                                    MapList reloadMapList = (MapList)reloadProgramValuesMap.get(tableCol.name);
                                    if (null != reloadMapList && reloadMapList.size() > 0 && reloadMapList.size() == rows.size()) {

                                        Map reloadMapListObj = (Map)reloadMapList.get(rowIndex);
                                        // The row's reload map must hold exactly RangeDisplayValue
                                        // and RangeValues. These become a JSON array of
                                        // actualValue and value pairs, with backslashes and double
                                        // quotes escaped by a backslash. The two lists must have
                                        // the same length.
                                        if ((2 == reloadMapListObj.size()) && reloadMapListObj.containsKey("RangeDisplayValue")
                                                && reloadMapListObj.containsKey("RangeValues")) {
                                            long session_getReloadPossibleValues = System.currentTimeMillis();

                                            // Process Stringlist MapList
                                            String actualValue, value;
                                            Map reloadPossibleValuesMap = ENXSBUtil.processStringListMap(reloadMapListObj);
                                            List LIST_displayValue = (List)reloadPossibleValuesMap.get("RangeDisplayValue");
                                            List LIST_actualValue = (List)reloadPossibleValuesMap.get("RangeValues");

                                            // Prepare JSON structure
                                            StringBuffer reloadPossibleValuesJSON = new StringBuffer();
                                            reloadPossibleValuesJSON.append("[");
                                            String comma = "";
                                            for (int i = 0; i < LIST_displayValue.size(); i++) {
                                                reloadPossibleValuesJSON.append(comma);
                                                comma = ",";

                                                // Escape backslashes and quotes for the JSON strings
                                                actualValue = String.valueOf((String)LIST_actualValue.get(i)).replace("\\", "\\\\").replace("\"", "\\\"");
                                                value = String.valueOf((String)LIST_displayValue.get(i)).replace("\\", "\\\\").replace("\"", "\\\"");
                                                String str = "{\"actualValue\":\"" + actualValue + "\",\"value\":\"" + value + "\"}";
                                                reloadPossibleValuesJSON.append(str);
                                            }
                                            reloadPossibleValuesJSON.append("]");

                                            // Set reloadProgramValues
                                            DataelementMapAdapter.setDataelementValue(reloadValues, elementKey, reloadPossibleValuesJSON.toString());
                                            FoundationUtil.debug("Time taken for reloadProgram: " + (System.currentTimeMillis() - session_getReloadPossibleValues));
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure in one cell is logged with its column and row, and the row
                            // still goes into the result.
                            FoundationUtil.debug("Error processing value for column " + tableCol.name + " on row " + rowIndex, System.currentTimeMillis());
                            e.printStackTrace();
                        }
                        // Rows are collected once, during the first column pass.
                        if (columnIndex == 0) {
                            columnValuesRowData.getDataobjects().add(row);
                        }
                        rowIndex++;
                    }
                    columnIndex++;
                    colCount++;

                    long endTime_fetchColumnValues = System.currentTimeMillis();
                    long timeTaken2 = endTime_fetchColumnValues - startTime_fetchColumnValues;
                    FoundationUtil.debug("Time to process column: " + tableCol.name + " of typeRep: " + tableCol.getTypeRepresentation() + " = " + timeTaken2);
                }

				FoundationUtil.debug("Time to process dataobjects = " + (System.currentTimeMillis() - loop_beginTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
				
		}

	}

	/**
	 * Applies cell edits sent by the client. Rows carrying dgvStructChangesOperation are set aside
	 * for updateStructuralChanges. For the others, each edited key is mapped to its column and
	 * either handed to the column's update program or collected into one modify call for the
	 * object and one for its connection. Needs tableColumnsMap from setColumnDetails.
	 */
	public Datacollection updateGridObjects(ServiceParameters restParams) throws FrameworkException,Exception {
		String objectId ,relId;
		String timeZone = (String) queryMap.get("timeZone");
		String languageStr = (String) queryMap.get("languageStr");
		boolean updateInPostProcess = Boolean.parseBoolean((String) queryMap.get("updateInPostProcess"));
		List<Dataobject> structChangesDOs = new ArrayList<>();
		Datacollection responseCollection = new Datacollection();
		for (Dataobject dataobject : restParams.getDatacollection().getDataobjects()) {
			//filter out structural changes Dataobjects
			if(ENXSBUtil.isNotNullAndNotEmpty(DataelementMapAdapter.getDataelementValue(dataobject, "dgvStructChangesOperation"))){
				structChangesDOs.add(dataobject);
				continue;
			}
			List<String> objAddAttNames = new ArrayList<>();
			BusinessObject obj;
			Map<String,String> objUpdateMap = new HashMap<>();
			// The existing attribute names of the object and of its connection are read first, so
			// attribute edits can be checked against them.
			objectId = ENXSBUtil.isNotNullAndNotEmpty(dataobject.getId())? dataobject.getId() : "";
			if(ENXSBUtil.isNotNullAndNotEmpty(objectId)){
			 obj = new BusinessObject(objectId);
			obj.open(context);
			List<Attribute> objAddAttr = obj.getAttributeValues(context);
			obj.close(context);
			for(Attribute attr :objAddAttr ){
				objAddAttNames.add(attr.getName());
			}
			}
			List<String> relAddAttrName = new ArrayList<>();
			Map<String,String> relUpdateAddMap = new HashMap<>();
			relId = (String)dataobject.getDataelements().get("relId");
			relId = ENXSBUtil.isNotNullAndNotEmpty(relId)? relId : "";
			if(ENXSBUtil.isNotNullAndNotEmpty(relId)){
				Relationship rel = new Relationship(relId);
				rel.open(context);
				List<Attribute> relAddAtt = rel.getAttributeValues(context);
				rel.close(context);
				for(Attribute attr : relAddAtt){
					relAddAttrName.add(attr.getName());
				}
			}
			for (String attrKey : dataobject.getDataelements().keySet()) {
				// relId, markup, parentId and rowId are bookkeeping keys, not columns.
				if (!("relId".equals(attrKey) || "markup".equals(attrKey)
						|| "parentId".equals(attrKey) || "rowId".equals(attrKey))) {
					String newVal = (String) dataobject.getDataelements().get(attrKey);
					ENXSBTableColumn tableCol = (ENXSBTableColumn)tableColumnsMap.get(attrKey);
					HashMap columnMap = new HashMap();
					if(tableCol!=null) {
						columnMap = (HashMap)tableCol.componentMap;
					}
					//tree label values without their own column use the first column
					if(tableCol==null && ("treeLabel".equals(attrKey) || "tree".equals(attrKey))) {
						tableCol = (ENXSBTableColumn)columns.get(0);
						columnMap = (HashMap)((ENXSBTableColumn)columns.get(0)).componentMap;
					}
					if(tableCol==null) {
						continue;
					}
					// UTC-formatted columns convert the client value into the server format with
					// the query's timeZone before any update.
					if(com.lanvebex.enovia.e6wv2.foundation.jaxb.Format.UTC.equals(tableCol.getFormat()))
						newVal = GridViewUtil.formatUTCtoMx(context,tableCol,newVal,timeZone);

					
					// Update programs get requestMap (a query copy plus locale), paramMap
					// (objectId, relId, languageStr and New Value) and the column settings. A
					// 'local:' prefix is stripped and the call goes through invokeLocal. A return
					// value of 1, or anything thrown, raises an exception.
					if(ENXSBUtil.isNotNullAndNotEmpty(tableCol.updateProgram) && ENXSBUtil.isNotNullAndNotEmpty(tableCol.updateFunction)){
						//both update program and update function are defined: delegate the update to them
						String localOrUpdateProgDef = tableCol.updateProgram;
						String localOrUpdateFuncDef = tableCol.updateFunction;
						Map reqMap = (Map)queryMap.clone();
						String[] methodArgs;
						int returnFlag;
						Map params = new HashMap();;
						params.put("objectId", objectId);
						params.put("relId", relId);
						params.put("languageStr", languageStr);
						params.put("New Value", newVal);
						try{
							reqMap.put("locale", context.getLocale());//make sure locale is available in reqMap
							Map programMap = new HashMap();
							programMap.put("requestMap", reqMap);
							programMap.put("paramMap", params);
							programMap.put("columnMap", columnMap);
							if(localOrUpdateProgDef.startsWith("local:")){
								localOrUpdateProgDef=localOrUpdateProgDef.substring(6);

								methodArgs = JPO.packArgs(programMap);
								returnFlag = ((Integer)JPO.invokeLocal(context, localOrUpdateProgDef, null, localOrUpdateFuncDef, methodArgs)).intValue();
							}else{
								methodArgs = JPO.packArgs(programMap);
								returnFlag = ((Integer)JPO.invoke(context, localOrUpdateProgDef, null, localOrUpdateFuncDef, methodArgs)).intValue();
							}
						}catch(Throwable tObj ){
							throw new FrameworkException(
									ENXSBUtil.isNotNullAndNotEmpty(tObj.getMessage())
											? tObj.getMessage()
											: "Unable to invoke Method : " + localOrUpdateFuncDef + " in JPO : " + localOrUpdateProgDef
													+ "<\\n>");
						}
						if(returnFlag==1){
							throw new MatrixException("Exception in "+localOrUpdateProgDef+":"+localOrUpdateFuncDef);
						}
					}else if("basic".equalsIgnoreCase(tableCol.fieldType) && ExpressionType.BUS.equals(tableCol.expression_type)){
						String expression = tableCol.expression;
						
						boolean isRTEAvailable = expression.equals("description") && objAddAttNames.contains("description_RTE"); 
						switch (expression) {
							case "type":
								objUpdateMap.put("type",newVal);
								break;
							case "name":
								objUpdateMap.put("name",newVal);
									break;
							case "revision":
								objUpdateMap.put("revision",newVal);
								break;
							case "policy":
								objUpdateMap.put("policy",newVal);
								break;
							case "description":
								if(isRTEAvailable){
									AttributeType attrType = new AttributeType("description_RTE");
									Attribute attrObj = new Attribute(attrType,newVal);
									if(attrObj!=null)
										objUpdateMap.put("description_RTE",newVal);
									objUpdateMap.put("description", UIRTEUtil.getNonRTEString(context,newVal));
								}else{
									objUpdateMap.put("description",newVal);
								}
							break;
							case "owner":
								objUpdateMap.put("owner",newVal);
							break;
							case "vault":
								objUpdateMap.put("vault",newVal);
								break;
							default:
								break;
						}
						
					}
					else if("attribute".equalsIgnoreCase(tableCol.fieldType) && tableCol.expression.indexOf("attribute[")>-1){ //Update custom attribute
						if(ExpressionType.BUS.equals(tableCol.expression_type)){
							String expression = tableCol.expression;
							UIFormCommon utilObj = new UIFormCommon();
							String attName = utilObj.getAttrNameFromSelect(expression);
							if("textarea".equals(tableCol.inputType) && objAddAttNames.contains(attName+"_RTE")){
								attName = attName+"_RTE";
							}
							AttributeType attrType = new AttributeType(attName);
							Attribute attrObj = new Attribute(attrType,newVal);
							if(attrObj!=null){
								if(objAddAttNames.contains(attName))
									objUpdateMap.put(attName,newVal);
								else
									throw new FrameworkException("Cannot update the attribute for : "+attName);
							}
						}
						else if(ExpressionType.REL.equals(tableCol.expression_type)){
							String expression = tableCol.expression;
							UIFormCommon utilObj = new UIFormCommon();
							String attName = utilObj.getAttrNameFromSelect(expression);
							AttributeType attrType = new AttributeType(attName);
							Attribute attrObj = new Attribute(attrType,newVal);
							if(attrObj!=null){
								if(relAddAttrName.contains(attName))
									relUpdateAddMap.put(attName,newVal);
								else
									throw new FrameworkException("Cannot update the attribute for : "+attName);
							}
						}
					}
				}
			}//End of for loop for attributes
			// Edits are applied with one modify per object and one per connection after all keys
			// are gathered. When a check above throws, this row's collected edits are not applied.
			if(!objUpdateMap.isEmpty())
				ObjectEditUtil.modify(context, objectId, objUpdateMap, false);
			if(!relUpdateAddMap.isEmpty())
				ObjectEditUtil.modifyConnection(context, relId, relUpdateAddMap, false);
		}
		//structure changes should not execute in this method for post process.
		if(!structChangesDOs.isEmpty() && !updateInPostProcess)
			responseCollection = updateStructuralChanges(structChangesDOs);
		return responseCollection;
	}
	/**
	 * Without a connectionProgram, each change is applied directly. An operation whose first part
	 * is 'cut' disconnects the row's connection, and a second part of 'newNode' or 'newConnection'
	 * connects the new parent to the object with the named relationship, so 'cut,newConnection'
	 * moves a row. The response lists each connected object with its old and new connection ids.
	 * With a program, the changes go out as XML, one call per object element.
	 */
	private Datacollection updateStructuralChanges(List<Dataobject> structChangesDOs) throws FrameworkException,Exception{
		Datacollection responseDC = new Datacollection();
		String connectionProgram = (String) queryMap.get("connectionProgram");
		if (structChangesDOs.isEmpty() || !ENXSBUtil.isNotNullAndNotEmpty(connectionProgram)) {
			for(Dataobject dataobject:structChangesDOs){
				String structChangesOperation = DataelementMapAdapter.getDataelementValue(dataobject, "dgvStructChangesOperation");
				if("cut".equals(structChangesOperation.split(",")[0])){
					String relId = dataobject.getRelId();
					if(ENXSBUtil.isNotNullAndNotEmpty(relId))
						DomainRelationship.disconnect(context, relId);
				}
				// An operation without a comma has no second part and only gets the cut check.
				String operation = structChangesOperation.contains(",") ? structChangesOperation.split(",")[1] : "";
				if("newNode".equals(operation) || "newConnection".equals(operation)){
					String objId = dataobject.getId();
					String newParentId = DataelementMapAdapter.getDataelementValue(dataobject, "dgvStructChangesNewParentId");
					String relName = DataelementMapAdapter.getDataelementValue(dataobject,"dgvStructChangesRelName");
					// The relationship name arrives in symbolic form and is resolved to its schema
					// name before connecting.
					String relProperty = PropertyUtil.getSchemaProperty(context, relName);
					DomainObject fromObj = new DomainObject(newParentId);
					DomainObject toObj = new DomainObject(objId);
					DomainRelationship  rel = DomainRelationship.connect(context,fromObj,relProperty,toObj);
					Dataobject changedRow = new Dataobject();
					changedRow.setId(dataobject.getId());
					DataelementMapAdapter.setDataelementValue(changedRow, "oldRelId", dataobject.getRelId());
					changedRow.setRelId(rel.getName());
					responseDC.getDataobjects().add(changedRow);
				}
			}
		}else{
			structChangesDOs.forEach(dObj-> {
				// oldRelId keeps the original id, while relId is cleared before the XML is built.
				DataelementMapAdapter.setDataelementValue(dObj, "oldRelId", dObj.getRelId());
				dObj.setRelId("");//XML has to be generated without new Rel id  
			});
			Map argsMap = new HashMap();
			argsMap.put("paramMap", (Map) queryMap.clone());
			argsMap.put("columnsMap", tableColumnsMap);
			argsMap.put("localeObj", request.getLocale());
			String args[] = null;
			Map resultMap;
			// connectionProgram must be 'class:method'; without a colon the [1] index throws.
			String progClass = connectionProgram.split(":")[0].trim();
			String progMethod = connectionProgram.split(":")[1].trim();
			FrameworkUtil.validateMethodBeforeInvoke(context, progClass, progMethod, "connectionProgram");
			Document xmlDom = GridViewUtil.createXMLDocument(context,queryMap,structChangesDOs);
			Element rootEle = xmlDom.getRootElement();
			List objChildrenEle = rootEle.getChildren("object");
			for(int i=0;i<objChildrenEle.size();i++){
				Element objEle = (Element)objChildrenEle.get(i);
				argsMap.put("contextData", objEle);
				// parentOID comes from the element's objectId attribute; an element without it
				// throws NullPointerException.
				argsMap.put("parentOID", objEle.getAttribute("objectId").getValue());
				args = JPO.packArgs(argsMap);
				resultMap = (Map) JPO.invoke(context, progClass, null, progMethod, args, Map.class);
				// An Action of ERROR or STOP stops the update with the program's message.
				// changedRows are matched to the element's children by position, and only when the
				// counts agree; otherwise no rows are returned for that element.
				if(resultMap!=null && ("ERROR".equals((String)resultMap.get("Action")) || "STOP".equals((String)resultMap.get("Action")))){
					throw new FoundationException((String)resultMap.get("Message"));
				}
				if(resultMap!=null){
					List objOldChildrenEle = objEle.getChildren();
					List objNewChildrenEle = (List)resultMap.get("changedRows");
					if(objOldChildrenEle.size()==objNewChildrenEle.size()){
						for(int j=0;j<objNewChildrenEle.size();j++){
							Dataobject changedDO = new Dataobject();
							Map changeRow = (Map)objNewChildrenEle.get(j);
							changedDO.setId((String)changeRow.get("oid"));
							changedDO.setRelId((String)changeRow.get("relid"));
							DataelementMap changedAttrs = new DataelementMap();
							changedAttrs.put("markup", changeRow.get("markup"));
							changedAttrs.put("rowId", changeRow.get("rowId"));
							if(ENXSBUtil.isNotNullAndNotEmpty(((Element)objOldChildrenEle.get(j)).getAttributeValue("oldRelId")))
								changedAttrs.put("oldRelId", ((Element)objOldChildrenEle.get(j)).getAttributeValue("oldRelId"));
							changedDO.setDataelements(changedAttrs);
							responseDC.getDataobjects().add(changedDO);
						}
					}
				}
			}
		}
		return responseDC;
	}
		public Datacollection getPerformanceLogs(){
		// Rebuilds generateObjectSelects from the session's time, style time and exp attributes,
		// and adds the other step entries read from the session. Entries not set in this session
		// are added as null. HashMap iteration gives the entries no fixed order.
		Datacollection performanceLog = new Datacollection();
		tableColExpTimings =new Dataobject();
		tableColExpTimings.setId("generateObjectSelects");
		String expTime = (String)request.getSession().getAttribute("time");
		String expTimeStyle = (String)request.getSession().getAttribute("TimeToGenerateStyleColumns");
		String exp = (String)request.getSession().getAttribute("exp");
		DataelementMapAdapter.setDataelementValue(tableColExpTimings, "exp", exp == null ? "" : exp);
		DataelementMapAdapter.setDataelementValue(tableColExpTimings, "time", expTime);
		DataelementMapAdapter.setDataelementValue(tableColExpTimings, "TimeToGenerateStyleColumns", expTimeStyle);
		
		Dataobject generateObjectSelects = tableColExpTimings;
		
		Dataobject preProcessJPOLog = (Dataobject)request.getSession().getAttribute("preProcessJPO");
		//entry for JPO execution, logged with its id only
		Dataobject executeJPOs = new Dataobject();
		executeJPOs.setId("executeJPOs");

		Dataobject generateColumnDetails =  (Dataobject)request.getSession().getAttribute("generateColumnDetails");
		Dataobject generateColumnValues =  (Dataobject)request.getSession().getAttribute("generateColumnValues");
		Dataobject generateObjectIds =  (Dataobject)request.getSession().getAttribute("generateObjectIds");

		Dataobject columnDataSetRows =  (Dataobject)request.getSession().getAttribute("columnDataForCustTableDOsetRows");
		Dataobject columnDataRun =  (Dataobject)request.getSession().getAttribute("columnDataForCustTableDOrun");
		
		performanceLogsMap.put("generateColumnDetails", generateColumnDetails);
		performanceLogsMap.put("executeJPOs", executeJPOs);
		performanceLogsMap.put("generateColumnValues", generateColumnValues);
		performanceLogsMap.put("generateObjectSelects", generateObjectSelects);
		performanceLogsMap.put("generateObjectIds", generateObjectIds);
		performanceLogsMap.put("columnDataForCustTableDOsetRows", columnDataSetRows);
		performanceLogsMap.put("columnDataForCustTableDOrun", columnDataRun);
		
		for (String key : performanceLogsMap.keySet()) {
					Dataobject preProcess = performanceLogsMap.get(key);
					performanceLog.getDataobjects().add(preProcess);
				}
		return performanceLog;
	}

	public Datacollection preProcessData() throws Exception {
		// Runs the configured pre-process program once with the query, the filled row data, the
		// columns and objectId, and returns a single action object. The action is 'continue' by
		// default, otherwise the program's Action plus its translated Message. The method calls
		// getRowData, so setRows must have run. The timing entry goes to the log map and the
		// session.
		long preProcessJPOTime = System.currentTimeMillis();
		Dataobject actionObj = new Dataobject();
		DataelementMapAdapter.setDataelementValue(actionObj, "action", "continue");
		if (ENXSBUtil.isNotNullAndNotEmpty(preProcessJPO)) {
			Map pragramMap = new HashMap();
			pragramMap.put("objectId", objectId);

			Map programMap = new HashMap();

			programMap.put("requestMap", new HashMap(queryMap));
			programMap.put("rowData", getRowData());
			programMap.put("columnsMap", tableColumnsMap);
			programMap.put("paramMap", pragramMap);
			String jpoName = preProcessJPO.split(":")[0];
			String method = preProcessJPO.split(":")[1];
			FrameworkUtil.validateMethodBeforeInvoke(context, jpoName, method);
			String args[] = JPO.packArgs(programMap);
			Map resMap = (Map) JPO.invoke(context, jpoName, null, method, args, Map.class);
			if (null != resMap) {
				DataelementMapAdapter.setDataelementValue(actionObj, "action", (String) resMap.get("Action"));
				String message = (String) resMap.get("Message");
				if (ENXSBUtil.isNotNullAndNotEmpty(message)) {
					String suiteKey = (String) queryMap.get("suiteKey");
					// A suiteKey such as 'eServiceSuiteX' loses its 13-character prefix, giving
					// 'X' for the resource lookup. An unknown suite falls back to
					// emxFrameworkStringResource, and an empty translation keeps the raw message.
					if (ENXSBUtil.isNotNullAndNotEmpty(suiteKey) && suiteKey.startsWith("eServiceSuite"))
						suiteKey = suiteKey.substring(13);
					String strBundle = UINavigatorUtil.getStringResourceFileId(context, suiteKey);
					if (ENXSBUtil.isNullOrEmpty(strBundle))
						strBundle = "emxFrameworkStringResource";
					message = EnoviaResourceBundle.getProperty(context, strBundle, new Locale((String) queryMap.get("languageStr")), message);
					if(ENXSBUtil.isNullOrEmpty(message))
						message =  (String) resMap.get("Message");
					DataelementMapAdapter.setDataelementValue(actionObj, "message", message);
				}
			}
			
			Dataobject preProcessLog = new Dataobject();
			preProcessLog.setId("preProcessJPO");
			DataelementMapAdapter.setDataelementValue(preProcessLog, "progClass", jpoName);
			DataelementMapAdapter.setDataelementValue(preProcessLog, "progMethod", method);
			DataelementMapAdapter.setDataelementValue(preProcessLog, "time", String.valueOf(System.currentTimeMillis() - preProcessJPOTime));
			performanceLogsMap.put("preProcessJPO", preProcessLog);
			request.getSession().setAttribute("preProcessJPO", preProcessLog);
		}
		Datacollection result = new Datacollection();
		result.getDataobjects().add(actionObj);
		return result;
	}

    public Datacollection postProcessData(ServiceParameters params) throws Exception {
        // Collects the rows that carry a structure change or markup, converts their UTC columns,
        // builds XML from them and calls the post-process program. With updateInPostProcess it
        // sends only the changed rows with EditAction 'apply' and appends the program's
        // updatedObjects. Otherwise it sends all posted rows. The action object is placed first in
        // the result.
        Datacollection outputDc = new Datacollection();

        Datacollection rowDataDC = params.getDatacollection();
        Dataobject obj = new Dataobject();
        DataelementMapAdapter.setDataelementValue(obj, "action", "continue");

        if (ENXSBUtil.isNotNullAndNotEmpty(postProcessJPO) && rowDataDC != null &&
                rowDataDC.getDataobjects() != null && !rowDataDC.getDataobjects().isEmpty()) {

            Map paramMap = new HashMap();
            paramMap.put("objectId", objectId);

            Map programMap = new HashMap();
            // requestMap is a copy of the query. XMLDoc is added to it after it was placed in
            // programMap, so the program sees the document in both places.
            Map requestMap = (Map) queryMap.clone();
            programMap.put("requestMap", requestMap);
            programMap.put("columnsMap", tableColumnsMap);
            Datacollection changedDataDC = new Datacollection();

            rowDataDC.getDataobjects().forEach(aRow -> {
                if (ENXSBUtil.isNotNullAndNotEmpty(DataelementMapAdapter.getDataelementValue(aRow, "dgvStructChangesOperation"))
                        || ENXSBUtil.isNotNullAndNotEmpty(DataelementMapAdapter.getDataelementValue(aRow, "markup"))) {
                    Iterator it = aRow.getDataelements().keySet().iterator();
                    while (it.hasNext()) {
                        String attrName = (String) it.next();
                        if (!"relId".equals(attrName) && !"markup".equals(attrName) && !"parentId".equals(attrName) &&
                            !"rowId".equals(attrName)) {
                            String attrVal = "";
                            try {
                                // A list value fails the String cast and its first element is
                                // used; an empty list gives ''.
                                attrVal = (String) aRow.getDataelements().get(attrName);
                            } catch (ClassCastException cce) {
                                List<String> attrValList = (List<String>) aRow.getDataelements().get(attrName);
                                if (!attrValList.isEmpty()) {
                                    attrVal = attrValList.get(0);
                                } else {
                                    attrVal = "";
                                }
                            } catch (Exception  ex) {
                                FoundationUtil.debug("Casting Exception: ");
                                ex.printStackTrace();
                            }
                            ENXSBTableColumn tableColumn = (ENXSBTableColumn) tableColumnsMap.get(attrName);
                            if (tableColumn != null && Format.UTC.equals(tableColumn.getFormat())) {
                                try {
                                    attrVal = GridViewUtil.formatUTCtoMx(context, tableColumn, attrVal, (String) queryMap.get("timeZone"));
                                    DataelementMapAdapter.setDataelementValue(aRow, attrName, attrVal);
                                } catch (FrameworkException e) {
                                    FoundationUtil.debug("error while parsing date in PostProcess" + tableColumn + ": column " + attrVal + ":value");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    changedDataDC.getDataobjects().add(aRow);
                }
            });
            List<Dataobject> dataobjectList = changedDataDC.getDataobjects();
            Document XMLDocument = null;
            // With no changed rows, XMLDoc is null.
            if (dataobjectList != null && dataobjectList.size() > 0) {
                XMLDocument = GridViewUtil.createXMLDocument(context, programMap, dataobjectList);
            }
            requestMap.put("XMLDoc", XMLDocument);
            programMap.put("XMLDoc", XMLDocument);

            if (Boolean.parseBoolean((String) queryMap.get("updateInPostProcess"))) {
                paramMap.put("EditAction", "apply");
                programMap.put("dgvStructureChangedRows", changedDataDC);
            } else {
                programMap.put("rowData", rowDataDC);
            }
            programMap.put("paramMap", paramMap);

            String jpoClassName = this.postProcessJPO.split(":")[0];
            String jpoMethodName = this.postProcessJPO.split(":")[1];
            FrameworkUtil.validateMethodBeforeInvoke(context, jpoClassName, jpoMethodName);

            Map response = null;

            String[] packedArgs = JPO.packArgs(programMap);
            response = (Map) JPO.invoke(context, jpoClassName, null, jpoMethodName, packedArgs, Map.class);

            if (null != response) {
                DataelementMapAdapter.setDataelementValue(obj, "action", (String) response.get("Action"));
                String msgKey = (String) response.get("Message");
                if (ENXSBUtil.isNotNullAndNotEmpty(msgKey)) { //if message key found then translate and set.
                    String emxKeyFile = (String) queryMap.get("suiteKey");
                    // The same 13-character eServiceSuite prefix rule as in preProcessData picks
                    // the resource file for the message.
                    if (ENXSBUtil.isNotNullAndNotEmpty(emxKeyFile) && emxKeyFile.startsWith("eServiceSuite")) {
                        emxKeyFile = emxKeyFile.substring(13);
                    }
                    String stringResFileId = UINavigatorUtil.getStringResourceFileId(context, emxKeyFile);
                    if (ENXSBUtil.isNullOrEmpty(stringResFileId))
                        stringResFileId = "emxFrameworkStringResource";
                    Locale localeObj = new Locale((String) queryMap.get("languageStr"));
                    String msg = EnoviaResourceBundle.getProperty(context, stringResFileId, localeObj, msgKey);
                    if (ENXSBUtil.isNullOrEmpty(msg)){
                        msg = (String) response.get("Message");
                    }
                    DataelementMapAdapter.setDataelementValue(obj, "message", msg);
                }

                if (Boolean.parseBoolean((String) queryMap.get("updateInPostProcess"))) {
                    // With updateInPostProcess the response must contain updatedObjects; a missing
                    // entry throws NullPointerException.
                    Datacollection dc = (Datacollection) response.get("updatedObjects");
                    outputDc.getDataobjects().addAll(dc.getDataobjects());
                }
            }

        }
        outputDc.getDataobjects().add(0, obj);
        return outputDc;
    }

    private HashMap getFirstChildFromMenu(String menuName) {
        // Returns the first child of a menu: a submenu as its menu definition, anything else as a
        // command definition. A menu without children throws.
        HashMap oTarget = (HashMap) ((MapList)UIMenu.getMenu(context, menuName).get("children")).get(0);
        return UIMenu.isMenu(oTarget)?UIMenu.getMenu(context, UIComponent.getName(oTarget)):UIMenu.getCommand(context, UIComponent.getName(oTarget));
    }

    public Datacollection getBusOrRelInfo() throws FoundationException {
        // Answers two helper actions. getRelName returns the relationship alias for relId.
        // getPossibleRelsNames returns the relationships allowed both from the parent's type and
        // to the child's type. Other actions or missing ids return an empty collection.
        Datacollection dc = new Datacollection();
        Dataobject obj = new Dataobject();
        try {
            String action = (String) queryMap.get("action");
            if ("getRelName".equals(action)) {
                String relId = (String) queryMap.get("relId");
                if (ENXSBUtil.isNotNullAndNotEmpty(relId)) {
                    String relName = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[]{relId, "name"});
                    obj.setRelId(relId);
                    DataelementMapAdapter.setDataelementValue(obj, "relname", FrameworkUtil.getAliasForAdmin(context, "relationship", relName, true));
                    dc.getDataobjects().add(obj);
                }
            } else if ("getPossibleRelsNames".equals(action)) {
                String parentObjId = (String) queryMap.get("parentObjId");
                String childObjId = (String) queryMap.get("childObjId");
                if (ENXSBUtil.isNotNullAndNotEmpty(parentObjId) && ENXSBUtil.isNotNullAndNotEmpty(childObjId)) {
                    String parentType = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{parentObjId, "type"});
                    String childType = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{childObjId, "type"});
                    String fromRelationships = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[]{parentType, "fromrel", "|"});
                    String toRelationships = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[]{childType, "torel", "|"});
                    List<String> relList = new ArrayList<>();
                    // From-relationships 'A|B|C' and to-relationships 'B|C|D' give B and C, each
                    // converted to its alias. HashSet order leaves the result order unspecified.
                    Set<String> fromRelSet = new HashSet<>(Arrays.asList(fromRelationships.split("\\|")));
                    Set<String> secondSet = new HashSet<>(Arrays.asList(toRelationships.split("\\|")));

                    // relationships allowed both from the parent type and to the child type
                    for (String relName : secondSet) {
                        if (fromRelSet.contains(relName)) {
                            String adminName = FrameworkUtil.getAliasForAdmin(context, "relationship", relName, true);
                            if (ENXSBUtil.isNotNullAndNotEmpty(adminName)) {
                                relList.add(adminName);
                            }
                        }
                    }
                    DataelementMapAdapter.setDataelementValue(obj, "parentObjId", parentObjId);
                    DataelementMapAdapter.setDataelementValue(obj, "childObjId", childObjId);
                    DataelementMapAdapter.setDataelementValue(obj, "possibleRelNames", String.join(",", relList));
                    dc.getDataobjects().add(obj);
                }
            }
            return dc;
        } catch ( FrameworkException exp) {
            throw new FoundationException(exp);
        }
    }

    @Override
    public List<ENXSBColumn> getColumns() {
        return null;
    }

    @Override
    public void setColumns(List<ENXSBColumn> columns){

    }

    @Override
    public ENXSBColumn getColumn(String columnName) {
        return null;
    }

    @Override
    public int getColumnIndex(String columnName) {
        return 0;
    }

    @Override
    public Datacollection getRowIds(){
        return null;
    }

    @Override
    public void setRowIds(Datacollection rowIds){

    }

    @Override
    public Datacollection getRows(Datacollection rowIds){
        // Replaces rows with the given collection, rebuilds rowsML from it, and fills the values
        // through getRowData.
        rows = rowIds;
        rowsML = getRowsMapList(rows);
        return getRowData();
    }

    @Override
    public Datacollection getRows(Datacollection rowIds, List<String> requestedAttributes){
        return null;
    }

    @Override
    public void modifyRows(Datacollection rowData){

    }

    private MapList getRowsMapList(Datacollection rows){
        // Builds one map per data object with id, relId when set, and type. A missing type is
        // fetched from the object and written back onto it. Data elements are added last, so an
        // element named id or type replaces those values.
        Iterator it = rows.getDataobjects().iterator();
        MapList rowMapList = new MapList();
        while (it.hasNext()){
            HashMap hm = new HashMap();
            Dataobject obj =  (Dataobject)it.next();
            hm.put("id", obj.getId());
            if(obj.getRelId() != null){
                hm.put("relId", obj.getRelId());
            }
            if (ENXSBUtil.isNotNullAndNotEmpty(obj.getType())){
                hm.put("type", obj.getType());
            }else{
                try {
                    DomainObject domObj = DomainObject.newInstance(context, obj.getId());
                    hm.put("type", domObj.getInfo(context, "type"));
                    obj.setType(domObj.getInfo(context, "type"));
                } catch (FrameworkException e) {
                    FoundationUtil.debug("---- object type not found ----");
                    e.printStackTrace();
                }
            }
            if (obj.getDataelements() != null) {
                hm.putAll(obj.getDataelements());
            }
            rowMapList.add(hm);
        }
        return rowMapList;
    }

}
