/*
 * Builds the data behind a tree or table grid view from one HTTP request. The constructor copies
 * the request's URL parameters into queryMap, resolves the table, the row program and the grid
 * type in init, and then loads the table's columns through ENXSBTable. A caller then runs the
 * steps in order: setColumnDetails builds the column metadata and tableColumnsMap, setRows invokes
 * the row program and nests rows by level, and setRowData fills each row's column values,
 * splitting the work across threads for large lists. updateGridObjects, preProcessData and
 * postProcessData read tableColumnsMap, so they need setColumnDetails to have run first. Every
 * step records its timings into shared maps, which getPerformanceLogs returns.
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
import com.lanvebex.enovia.e6wv2.foundation.ServiceBase;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectEditUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelateddataMapAdapter;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelelementMap;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIFormCommon;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIRTEUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Attribute;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * All state comes from the request given to the constructor: the set* methods fill the fields that
 * the get* methods, the update methods and the process methods read later.
 */
public class GridView implements ENXSBComponentConstants, ENXSBGrid, ENXSBJsonProvider {

	/**
	 * Number of worker threads and of row slices used by multiThreadGetRowData; with 6, a list of
	 * 2500 rows is cut into six slices.
	 */
	private static final int POOL_SIZE = 6;
	/**
	 * setRowData switches to threads only when the flattened row count is strictly above this, so
	 * exactly 1000 rows still run on the calling thread.
	 */
	private static final int MULTI_THREAD_THRESHOLD = 1000;
	private Context context;
	// query map is generated from the URL parameters of the request
	private ArgMap queryMap;
	/**
	 * Kept so that updateStructuralChanges can pass the request locale to the connection program.
	 */
	private HttpServletRequest request;
	// program map is the map sent to a table-based JPO
	private HashMap<String, Object> programMap;
	// commonly used variables, derived from the query map for convenience
	private String tableName;
	/**
	 * Full "class:method" string chosen by init; programClass and programMethod hold its two
	 * halves, which setRows uses for the invocation.
	 */
	private String program;
	private String programClass;
	private String programMethod;
	/**
	 * Both process JPO values must have the form "class:method", because preProcessData and
	 * postProcessData read the second token of split(":") directly.
	 */
	private String preProcessJPO;
	private String postProcessJPO;
	private String objectId;
	/**
	 * Either "0" or "all" (expand everything), a number, or null; setRows treats null as "1" and
	 * writes that back into this field.
	 */
	private String expandLevel;
	/**
	 * Always assigned by init before it can throw, so getGridType never sees null on a constructed
	 * instance.
	 */
	private GridType gType;

	/**
	 * One map per row, in the order the row program returned them, including any synthetic root;
	 * multiThreadGetRowData slices it with the same index ranges as flattenedRows, so the two must
	 * stay aligned.
	 */
	private MapList rowsML;
	/**
	 * Keyed by each column's original name, never by "treeLabel"; filled only by setColumnDetails.
	 */
	private Map<String, ENXSBColumn> tableColumnsMap;								// these objects can stay out here because they're only used
	private Datacollection columnDetails;											// internally
	/**
	 * Holds only top-level rows; deeper rows hang as children of their parent dataobjects.
	 */
	private Datacollection rows;			// this is the returned Datacollection of objects
	private Datacollection rowData;
	/**
	 * Depth-flattened copy of rows made by setRowData, so that column values can be computed over
	 * one list.
	 */
	private Datacollection flattenedRows;	// this is a internal var only, keeps track of rows set by setRows
	/**
	 * True for both rooted grid types and false for NONE, where rows stay flat and carry a
	 * parentOID.
	 */
	private boolean isStructuredData;
	private ENXSBTable table;
	private List<ENXSBColumn> columns;
	// performance logging
	private Dataobject tableColExpTimings;
	/**
	 * Maps each "program:function" key to the slowest run seen, in milliseconds; ColumnValues
	 * threads update it under a lock.
	 */
	private Map<String, Long> tableColProgTimings;
	/**
	 * Maps a step name to its timing dataobject; storing a name a second time replaces the earlier
	 * entry.
	 */
	private Map<String, Dataobject> performanceLogsMap;

	/**
	 * SINGLE_ROOT_NODE adds a synthetic root at level 0, MULTI_ROOT_NODE makes level 1 rows the
	 * roots, and NONE keeps a flat list.
	 */
	private enum GridType{SINGLE_ROOT_NODE, MULTI_ROOT_NODE, NONE};

	/**
	 * init runs before programMap is copied, so the values init writes (selectedTable,
	 * expandLevel, emxExpandFilter) reach the JPOs; firstColumnName is added afterwards and
	 * therefore appears only in queryMap.
	 */
	public GridView(Context context, ServiceParameters serviceParams) throws FoundationException{
		this.context = context;
		this.queryMap = new ArgMap();
		this.request = (HttpServletRequest)serviceParams.getHttpRequest();

		queryMap.putAll(GridViewLegacyUtil.getURLParameterValuesForLegacyPrograms(request, 
				request.getSession(), request.getServletContext()));
		// The key is kept present with an empty value so that JPOs and later lookups always find
		// an objectId entry.
		if(!queryMap.containsKey("objectId")){
			queryMap.put("objectId", "");
		}

		// A locale written as en_US is stored as "en-US"; this string is later passed to display
		// value formatting and to new Locale in the process methods.
		queryMap.put("languageStr", context.getLocale().toString().replace("_", "-"));

		init();
		this.programMap = new HashMap<>();
		programMap.putAll(queryMap);
		// RequestValuesMap carries the raw service arguments next to the URL parameters that were
		// copied in.
		programMap.put("RequestValuesMap", serviceParams.getServiceArgs());

		Map imageData = new HashMap();
		imageData.put("MCSURL", serviceParams.getHttpBaseUrl());
		programMap.put("ImageData", imageData);
		programMap.put("editTableMode", "true");

		// lots of JS defaults to assuming that table will be in edit mode for objects
		// (ex. design of toolTip on an actions column) so we need to set this within the GridView API.
		programMap.put("editTableMode", "true");
		// The filtered column set from the request decides which columns ENXSBTable builds.
		Map filteredColumns = GridViewUtil.getFilteredColumns(context, request);
		this.table = new ENXSBTable(this.context, filteredColumns, programMap);
		this.columns = this.table.getColumns();

		// save the first column's name
		queryMap.put("firstColumnName", ((ENXSBTableColumn) columns.get(0)).name);

		// performance logs
		this.tableColExpTimings = new Dataobject(); // for column expressions : the slowest fetch is kept
		// The time starts at "0" so that the Integer.parseInt comparison in ColumnValues.run works
		// on its first pass.
		tableColExpTimings.setId("generateObjectSelects"); // initialize to some values
		DataelementMapAdapter.setDataelementValue(tableColExpTimings, "exp", "");
		DataelementMapAdapter.setDataelementValue(tableColExpTimings, "time", "0");
		this.tableColProgTimings = new HashMap<>(); // for programmed columns: always a map of program/function and time 
		this.performanceLogsMap = new HashMap<>(); // map to add performance logs
		// timings of the dynamic columns, given as "program=time"
		for(String dLog : (List<String>) (List) table.dynamicColsLogs) {
			String[] splits = dLog.split("=");
			this.tableColProgTimings.put(splits[0], Long.parseLong(splits[1]));
		}
	}

	public void addBasicsToSelectables(){
		this.table.addBasicsToSelectables();
	}

	/**
	 * Looks up the suite in order: the argument, then the URL's suiteKey, then "Framework". An
	 * empty or null key returns "" without a lookup.
	 */
	private String getI18NValue(String stringRef, String toRegSuite) throws FrameworkException{
		String i18NValue = "";
		if(toRegSuite == null){
			toRegSuite = (String)queryMap.get("suiteKey");
		}
		if(ENXSBUtil.isNullOrEmpty(toRegSuite)){
			toRegSuite = "Framework";
		}
		if(ENXSBUtil.isNotNullAndNotEmpty(stringRef)){
			i18NValue = UINavigatorUtil.parseHeader(context, null, stringRef, 
					(String)queryMap.get("objectId"), toRegSuite, 
					(String)queryMap.get("languageStr"));
		}
		return i18NValue;
	}

	/**
	 * Returns "" when no cancelLabel was passed. A lookup that returns the key itself, compared
	 * ignoring case, counts as unresolved and is retried against the Framework suite.
	 */
	public String getCancelLabel() throws FrameworkException{
		String rtn = "";
		String cancelLabel = (String)queryMap.get("cancelLabel");
		if(cancelLabel != null){
			rtn = getI18NValue(cancelLabel, null);
			// if the key was not resolved, retry with the framework suite
			if(rtn == null || cancelLabel.equalsIgnoreCase(rtn)){
				rtn = getI18NValue(cancelLabel, "Framework");
			}
		}
		return rtn;
	}

	/**
	 * Uses the same lookup and retry as getCancelLabel, but falls back to the standard submit
	 * button key when the URL gives no label.
	 */
	public String getSubmitLabel() throws FrameworkException{
		String rtn = "";
		String submitLabel = (String)queryMap.get("submitLabel");
		if(submitLabel != null){
			rtn = getI18NValue(submitLabel, null);
			// if the key was not resolved, retry with the framework suite
			if(rtn == null || submitLabel.equalsIgnoreCase(rtn)){
				rtn = getI18NValue(submitLabel, "Framework");
			}
		} else {
			rtn = getI18NValue("emxFramework.Button.Submit", "Framework");
		}
		return rtn;
	}

	/**
	 * The main text comes from the "header" or "subheader" parameter. For a subheader it adds
	 * filter labels for the selected table and program, so a header "H" with one program label "P"
	 * gives "H" + separator + the filters label + ":P".
	 */
	public String getHeader(boolean isSubHeader) throws FrameworkException{

		String key = isSubHeader ? "subheader" : "header";
		StringBuilder headerStr = new StringBuilder();
		String headerInfo = (String)queryMap.get(key);
		String separator = "";

		headerStr.append(getI18NValue(headerInfo, null));
		if(isSubHeader){
			List<String> subHeaders = new ArrayList<String>();
			String selectedTable = (String)queryMap.get("selectedTable");	

			if(ENXSBUtil.isNotNullAndNotEmpty(selectedTable)){
				String tableMenu = (String)queryMap.get("tableMenu");
				if(ENXSBUtil.isNotNullAndNotEmpty(tableMenu)) {
					try {
						Map<String,Object> tableMenuDoc = (Map)CacheManager.getInstance().getValue(
								context, CacheManager._entityNames.MENUS, 
								new String[]{tableMenu});
						// The menu entry is expected to hold a "children" list whose elements
						// carry a "settings" map; the table is matched on the setting "name".
						List<Map<String,Object>> tableMenuChildren = (List<Map<String,Object>>)tableMenuDoc.get("children");
						for(Map table : tableMenuChildren){
							Map<String, Object> settings = (Map)table.get("settings");
							if(selectedTable.equals(settings.get("name"))) {
								subHeaders.add(getI18NValue((String)settings.get("label"), null));
								break;
							}
						}
					} catch(FrameworkException e){
						e.printStackTrace();
					}
				}
			}

			List<String> programNames = new ArrayList<String>();
			List<String> programLabels = new ArrayList<String>();
			String program = (String)queryMap.get("program");
			String programLabel = (String)queryMap.get("programLabel");
			// Labels are paired with programs only when both parameters are comma lists; a single
			// program with a single label adds nothing here.
			if(ENXSBUtil.isNotNullAndNotEmpty(program) && program.contains(",")
					&& ENXSBUtil.isNotNullAndNotEmpty(programLabel) && programLabel.contains(",")){
				programNames = Arrays.asList(program.split(","));
				// Names and labels are paired by index, so program "A:f,B:g" with programLabel
				// "L1,L2" and selectedProgram "B:g" yields "L2".
				programLabels = Arrays.asList(programLabel.split(","));
			}
			String selectedProgram = (String)queryMap.get("selectedProgram");
			if(ENXSBUtil.isNotNullAndNotEmpty(selectedProgram)){
				boolean found = false;
				String expandProgramMenu = (String)queryMap.get("expandProgramMenu");
				if(ENXSBUtil.isNotNullAndNotEmpty(expandProgramMenu)){
					try {
						Map<String,Object> expandProgramMenuDoc = (Map)CacheManager.getInstance().getValue(
								context, CacheManager._entityNames.MENUS, 
								new String[]{expandProgramMenu});			
						List<Map<String,Object>> expandProgramMenuChildren = 
								(List<Map<String, Object>>)expandProgramMenuDoc.get("children");
						for(Map programMenu : expandProgramMenuChildren){
							Map<String, Object> settings = (Map)programMenu.get("settings");
							// A menu command matches when its program and function settings joined
							// by ":" equal selectedProgram exactly.
							if(selectedProgram.equals((String)settings.get("program") + ":" + 
									(String)settings.get("function"))){
								subHeaders.add(getI18NValue((String)settings.get("label"), null));
								found = true;
								break;
							}
						}						
					} catch(FrameworkException e){
						e.printStackTrace();
					}
				}
				// The index-paired lists are tried only when the menu gave no match; this assumes
				// there are at least as many labels as program names.
				if(found == false) {
					for(int i=0; i<programNames.size(); i++){
						if(selectedProgram.equals((String)programNames.get(i))) {
							subHeaders.add(getI18NValue((String)programLabels.get(i), null));
							break;
						}
					}
				}
			} else if(programLabels.isEmpty() == false){
				// when selected program is not passed, built in the sub header based on the first program passed
				subHeaders.add(getI18NValue(programLabels.get(0), null));
			}			
			if(subHeaders.isEmpty() == false){
				// The separator is added only when header text already exists, so a subheader made
				// only of filters starts with the filters label.
				if(headerStr.length() > 0){
					separator = getI18NValue("emxFramework.CustomTable.Subheader.Separator", "Framework");
					headerStr.append(separator);
				}
				headerStr.append(getI18NValue("emxFramework.FreezePane.SubHeader.Filters", "Framework")).append(":").append(String.join(",", subHeaders));
			}
		}
		return headerStr.toString();
	}

	public String getGridType() {
		return gType.toString();
	}

	/**
	 * Resolves the table, the grid type, the program and the expand level from queryMap. It leaves
	 * programClass and programMethod set, or throws when the URL names no usable program.
	 */
	private void init() throws FoundationException {

		long startTime = System.currentTimeMillis();

		// table should be set first
		setTable();

		String objId = (String)queryMap.get("objectId");
		// assign program, it may be in any of the following URL vars
		// if absent, use a first menu subitem selected expand program menu as a program
		// or use expand program
		String progName = (String)queryMap.get("program");
		String selectedProgram = (String)queryMap.get("selectedProgram");
		String expandProgram = (String)queryMap.get("expandProgram");
		String expandProgramFunctionMP = null;
		String expandProgramFunctionMenu = null;
		String expandProgramMenu = (String)queryMap.get("expandProgramMenu");
		this.preProcessJPO = (String)queryMap.get("preProcessJPO");
		this.postProcessJPO = (String)queryMap.get("postProcessJPO");

		// The expand menu's first child is consulted only when no program was explicitly selected;
		// its program and function become fallbacks.
		if(ENXSBUtil.isNotNullAndNotEmpty(expandProgramMenu) && ENXSBUtil.isNullOrEmpty(selectedProgram)) {
			HashMap firstProgramMenuItemCommand = getFirstChildFromMenu(expandProgramMenu);
			expandProgramFunctionMP = UIComponent.getSetting(firstProgramMenuItemCommand, "program");
			expandProgramFunctionMenu = UIComponent.getSetting(firstProgramMenuItemCommand, "function");
		}
		// Any expand source makes the data structured. Together with a "program" parameter the
		// rows are multi-rooted, for example program=X:f plus expandProgram=Y:g; otherwise they
		// form a single tree under objectId.
		if(ENXSBUtil.isNotNullAndNotEmpty(expandProgram) ||
				ENXSBUtil.isNotNullAndNotEmpty(expandProgramFunctionMP) ||
				ENXSBUtil.isNotNullAndNotEmpty(selectedProgram)){
			if(ENXSBUtil.isNotNullAndNotEmpty(progName)){
				gType = GridType.MULTI_ROOT_NODE;
				isStructuredData = true;
			} else {
				gType = GridType.SINGLE_ROOT_NODE;
				isStructuredData = true;
			}
		} else {
			gType = GridType.NONE;
		}
		// now we know the gType, reset the Expand program JPO args
		if(ENXSBUtil.isNotNullAndNotEmpty(selectedProgram)){
			// Because && binds tighter than ||, selectedProgram replaces the program when program
			// is a comma list or when the expand menu supplied a program.
			if(ENXSBUtil.isNotNullAndNotEmpty(progName) && progName.contains(",") || ENXSBUtil.isNotNullAndNotEmpty(expandProgramFunctionMP)){
				progName = selectedProgram;
			}
		} else if((ENXSBUtil.isNotNullAndNotEmpty(expandProgram) || ENXSBUtil.isNotNullAndNotEmpty(expandProgramFunctionMP))
				&& ENXSBUtil.isNullOrEmpty(progName)){
			progName = expandProgram;
		}

		expandLevel = (String) queryMap.get("expandLevel");
		setObjectId(objId);
		// This block runs when still no program is known, or when an expand level was requested
		// together with a selected or expand program; in both cases the selected program wins over
		// the expand program.
		if(ENXSBUtil.isNullOrEmpty(progName) || (ENXSBUtil.isNotNullAndNotEmpty(expandLevel)
				&& (ENXSBUtil.isNotNullAndNotEmpty(selectedProgram) || ENXSBUtil.isNotNullAndNotEmpty(expandProgram)))){
			if(ENXSBUtil.isNotNullAndNotEmpty(selectedProgram)) {
				progName = selectedProgram;
			} else {
				progName = expandProgram;
			}
			// The expand program approach needs an objectId, so without one (or without any
			// program) only the menu's first child remains, and without a menu the URL is
			// rejected.
			if(ENXSBUtil.isNullOrEmpty(progName) || ENXSBUtil.isNullOrEmpty(objId)){
				if(ENXSBUtil.isNullOrEmpty(expandProgramMenu)){
					throw new FoundationException("URL needs to provide a program or a combination of objectid and expand program or an expand program menu");
				} else {
					// use the expand program menu's first sub-item as a program argument
					progName = expandProgramFunctionMP;
				}
			}
		}

		// expandLevel takes the "expandLevel" parameter, then "emxExpandFilter". Both keys are
		// written back with the same value, so JPOs see one consistent level, defaulting to "1"
		// while the field itself stays null.
		expandLevel = ENXSBUtil.isNotNullAndNotEmpty(expandLevel) ? expandLevel : 
			ENXSBUtil.isNotNullAndNotEmpty((String)queryMap.get("emxExpandFilter")) ?
					(String)queryMap.get("emxExpandFilter") : null;
					if(ENXSBUtil.isNotNullAndNotEmpty(expandLevel)){
						queryMap.put("emxExpandFilter", expandLevel);
						queryMap.put("expandLevel", expandLevel);
					} else {
						// default set to 1 if expand level was not requested
						queryMap.put("emxExpandFilter", "1");
						queryMap.put("expandLevel", "1");
					}

					// handle the case where program is actually entered as a comma separated list
					if(progName.contains(",")){
						// for now, assigned the first program in the list
						progName = progName.split(",")[0];
					}
					setProgram(progName);

					// "A:f" gives class A and method f; a bare "A" gives method mxMain, unless an
					// expand menu supplied a function.
					String [] progNameTokens = progName.split(":");
					setProgramClass(progNameTokens[0]);
					String methodName = "mxMain";
					if(progNameTokens.length > 1){
						methodName = progNameTokens[1];
					} else if(ENXSBUtil.isNotNullAndNotEmpty(expandProgramMenu)){
						methodName = expandProgramFunctionMenu;
					}
					setProgramMethod(methodName);
	}

	/**
	 * Returns one dataobject per type representation the table defines, in the table's order.
	 */
	public Datacollection getTypeRepresentations() throws Exception{
		Datacollection typeRepDC = new Datacollection();
		List<ENXSBTypeRepresentation> typeReps = (List<ENXSBTypeRepresentation>) (List) table.getTypeRepresentations();
		for(ENXSBTypeRepresentation typeRep : typeReps){
			typeRepDC.getDataobjects().add(typeRep.getDataObjectForTypeRepresentation());
		}
		return typeRepDC;
	}

	/**
	 * Returns a new, empty dataobject on every call.
	 */
	public Dataobject getViewObject(){
		final Dataobject viewObject = new Dataobject();
		return viewObject;

	}

	/**
	 * Runs the program and method with the packed args after removing a "local:" prefix. A
	 * StringList result is copied into a Vector and any other result is cast to Vector, so any
	 * other result type fails with a ClassCastException. Used by ColumnValues for value, edit
	 * access and style programs.
	 */
	private Vector executeJPO(Context context, String program, String method, 
			Map<String, Object> jpoArgsMap) throws Exception {
		long startTime = System.currentTimeMillis();
		Object jpoResults = null;
		Vector results = null;
		if(program.startsWith("local:")) {
			program = program.substring("local:".length());
		}
		jpoResults = JPO.invoke(context, program.trim(), null,
				method.trim(), JPO.packArgs(jpoArgsMap), Object.class);
		try {
			// The StringList cast is tried first; the catch handles results that are already
			// Vectors.
			StringList sl = (StringList) jpoResults;
			results = new Vector(sl);
		} catch (Exception e) {
			results = (Vector) jpoResults;
		}
		long endTime = System.currentTimeMillis();
		FoundationUtil.debug("JPO execution: " + program + ":" + method + " = " + (endTime - startTime));
		return results;
	}

	public String getTable() {
		return tableName;
	}

	/**
	 * Chooses the table in this priority order: selectedTable, then table, then the "table"
	 * setting of the first child of tableMenu. Throws when none of these is given.
	 */
	public void setTable() throws FoundationException{

		String table = "";

		String selectedTable = (String)queryMap.get("selectedTable");
		if(ENXSBUtil.isNullOrEmpty(selectedTable)){
			table = (String)queryMap.get("table");
			if(ENXSBUtil.isNullOrEmpty(table)){
				String tableMenu = (String)queryMap.get("tableMenu");
				if(ENXSBUtil.isNullOrEmpty(tableMenu)){
					throw new FoundationException("URL needs to provide a table or tableMenu");
				} else {
					String tblStr = UIComponent.getSetting(getFirstChildFromMenu(tableMenu), "table");
					// setSafeMapValue skips a null setting, so a menu child without a table
					// setting does not store null here.
					setSafeMapValue(queryMap, "selectedTable", tblStr);
					table = tblStr;
				}
			}
		} else {
			table = selectedTable;
		}

		this.tableName = table;

		// reset this map arg for further use
		queryMap.put("selectedTable", table);

	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getProgramClass() {
		return programClass;
	}

	public void setProgramClass(String programClass) {
		this.programClass = programClass;
	}

	public String getProgramMethod() {
		return programMethod;
	}

	public void setProgramMethod(String programMethod) {
		this.programMethod = programMethod;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Datacollection getColumnDetails() throws FoundationException{
		return this.columnDetails;
	}

	/**
	 * Builds the column metadata for the client and tableColumnsMap in a single pass. Checkbox
	 * columns are skipped, and because colIndex counts only the columns that are sent, "first
	 * column" means the first non-checkbox column. That column gets the id "treeLabel", is pinned
	 * left and is sorted by default.
	 */
	public void setColumnDetails() throws FoundationException{
		Datacollection colDC = new Datacollection();
		long setColDetailsStartTime = System.currentTimeMillis();
		// for data collection
		int noOfExpCols = 0;
		int noOfProCols = 0;
		int noOfIconCols = 0;

		tableColumnsMap = new HashMap<>();
		int colIndex = 0;
		// will be used for group headers
		Dataobject groupHeaderDO = null;
		String prevGroupHeader = null, currentGroupHeader = null;
		for (ENXSBColumn col : columns) {
			ENXSBTableColumn tableColumn =  (ENXSBTableColumn) (Object) col;

			if ("checkbox".equals(tableColumn.columnType)) {
				// checkbox columns are not sent as column details
			} else {
				Dataobject dataobject = new Dataobject();
				String name = tableColumn.name;
				if(colIndex == 0){
					// the first column uses a special column ID
					name = "treeLabel";
				}
				dataobject.setId(name);
				dataobject.setType(tableColumn.columnType);
				String columType = tableColumn.columnType;
				DataelementMapAdapter.setDataelementValue(dataobject, "columnType", 
						tableColumn.columnType);				
				if ("Image".equalsIgnoreCase(columType)) {
					if(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.getCellHeight())){
						DataelementMapAdapter.setDataelementValue(dataobject, "cellHeight",
								tableColumn.getCellHeight());
					}
				}
				// The original name is kept as tempId because the id may have been replaced by
				// "treeLabel".
				dataobject.setTempId(tableColumn.name); // old name of column
				DataelementMapAdapter.setDataelementValue(dataobject, "id", name);
				// if column has an icon, tableColumn.getText() will be an image tag	
				if (tableColumn.getText().startsWith("<img")) {
					// extract the icons
					Matcher m = Pattern.compile("src=\"([^\"]+)").matcher(tableColumn.getText());
					if (m.find()) {
						DataelementMapAdapter.setDataelementValue(dataobject, "icon", m.group(1));
						DataelementMapAdapter.setDataelementValue(dataobject, "iconSize", "{'width':'16px','height':'16px'}");
						DataelementMapAdapter.setDataelementValue(dataobject, "tooltip", tableColumn.getTooltip());
					}
				} else {
					DataelementMapAdapter.setDataelementValue(dataobject, "text", tableColumn.getText());
				}
				DataelementMapAdapter.setDataelementValue(dataobject, "editableFlag", 
						String.valueOf(tableColumn.isEditable()));
				DataelementMapAdapter.setDataelementValue(dataobject, 
						"typeRepresentation", tableColumn.getTypeRepresentation());		
				DataelementMapAdapter.setDataelementValue(dataobject, 
						"sortableFlag", String.valueOf(tableColumn.isSortable()));
				DataelementMapAdapter.setDataelementValue(dataobject, 
						"exportableFlag", String.valueOf(tableColumn.isExportable()));
				DataelementMapAdapter.setDataelementValue(dataobject, 
						"autoRowHeightFlag", String.valueOf(tableColumn.isAutoRowHeightFlag()));
				DataelementMapAdapter.setDataelementValue(dataobject,
						"resizableFlag", String.valueOf(tableColumn.isResizable()));
				DataelementMapAdapter.setDataelementValue(dataobject,
						"allowUnsafeHTMLContent", String.valueOf(tableColumn.isAlowUnsafeHTMLContent()));
				// Columns with an editor representation switch to editing on hover.
				if("editor".equals(tableColumn.getTypeRepresentation())){
					DataelementMapAdapter.setDataelementValue(dataobject, "editionPolicy", "EditionOnOver");
				}
				if(tableColumn.getWidth() > 0){
					DataelementMapAdapter.setDataelementValue(dataobject, 
							"width", String.valueOf(tableColumn.getWidth()));
				}		
				// An explicit pinned value always wins; only the first column gets "left" when
				// nothing is set.
				if(tableColumn.getPinned()!= null){
					DataelementMapAdapter.setDataelementValue(dataobject, 
							"pinned", tableColumn.getPinned().toString());
				} else if(tableColumn.getPinned() == null && colIndex == 0){
					// treeLabel needs to be pinned by default in the first column
					DataelementMapAdapter.setDataelementValue(dataobject, 
							"pinned", "left");
				}
				// Sorting is set when a sort column is named, or for the first column when its
				// sort column is null; an empty string sort column on the first column sets no
				// sort.
				if(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.getSortColumn()) 
						|| tableColumn.getSortColumn() == null && colIndex == 0){
					DataelementMapAdapter.setDataelementValue(dataobject, 
							"sort", tableColumn.getSortDirection());
				}
				if ("separator".equals(tableColumn.columnType)) {
					DataelementMapAdapter.setDataelementValue(dataobject, 
							"minWidth", "10");
				}

				if ("programHTMLOutput".equals(tableColumn.columnType) && tableColumn.hasTypeIcon()) {
					DataelementMapAdapter.setDataelementValue(dataobject, 
							"cellValueCallback", "buildTypeIconCellValue");
				}

				// getTypeRepresentation must not be null here because contains is called on it.
				// Icon and "_tr" columns also get hover editing and popup window settings, with
				// the icon path prefixed by "../common/".
				if ("icon".equals(tableColumn.columnType) || tableColumn.getTypeRepresentation().contains("_tr")) {
					DataelementMapAdapter.setDataelementValue(dataobject, "editionPolicy", "EditionOnOver");
					DataelementMapAdapter.setDataelementValue(dataobject, "icon", "../common/"+tableColumn.columnIcon);
					DataelementMapAdapter.setDataelementValue(dataobject, "windowWidth", tableColumn.windowWidth);
					DataelementMapAdapter.setDataelementValue(dataobject, "windowHeight", tableColumn.windowHeight);
					DataelementMapAdapter.setDataelementValue(dataobject, 
							"targetLocation", tableColumn.targetLocation);
				}
				if(tableColumn.hasTypeIcon()){
					DataelementMapAdapter.setDataelementValue(dataobject, 
							"showTypeIcon", "true");				
				}
				if(tableColumn.showAlternateIcon){
					DataelementMapAdapter.setDataelementValue(dataobject, 
							"alternateTypeKey", tableColumn.getAlternateTypeKey());
				}
				if(tableColumn.alternateOIDExp != null){
					DataelementMapAdapter.setDataelementValue(dataobject, "alternateOIDKey", tableColumn.getAlternateOIDKey());
				}
				// Written after the type icon callback above, so an explicit callback replaces
				// "buildTypeIconCellValue" on the same column.
				if(tableColumn.getCellValueCallBack() != null){
					DataelementMapAdapter.setDataelementValue(dataobject, 
							"cellValueCallback", tableColumn.getCellValueCallBack());
				}
				// If the href cannot be parsed, the column is sent without href or
				// hyperlinkTarget.
				if (tableColumn.isLink() == true) {
					try {
						DataelementMapAdapter.setDataelementValue(dataobject, "href", 
								UINavigatorUtil.parseHREF(context, tableColumn.href, 
										tableColumn.registeredSuite));
						DataelementMapAdapter.setDataelementValue(dataobject,  
								"hyperlinkTarget", tableColumn.targetLocation);
					} catch (FrameworkException e){
						// do nothing
					}
				}

				if(!"".equals(tableColumn.getValidateSetting())) {
					DataelementMapAdapter.setDataelementValue(dataobject, 
							"validate", tableColumn.getValidateSetting());
				}

				// "Basic" and "Restricted" share one bad-character property and "Name" uses
				// another; any other value, or an empty property, adds no bad-character check.
				if(!"".equals(tableColumn.getValidateTypeSetting())){
					String validateTypeSettingVal = tableColumn.getValidateTypeSetting();
					String badCharStr = "";
					try {
						if("Basic".equals(validateTypeSettingVal) || "Restricted".equals(validateTypeSettingVal)){
							badCharStr = EnoviaResourceBundle.getProperty(context, "emxFramework.Javascript.BadChars");
						} else if("Name".equals(validateTypeSettingVal)){
							badCharStr = EnoviaResourceBundle.getProperty(context, "emxFramework.Javascript.NameBadChars");
						}
					} catch (FrameworkException e) {
						e.printStackTrace();
					}
					if(ENXSBUtil.isNotNullAndNotEmpty(badCharStr)){
						DataelementMapAdapter.setDataelementValue(dataobject, 
								"badCharStr", badCharStr);
						DataelementMapAdapter.setDataelementValue(dataobject, 
								"validateTypeMethod", "badCharCheck");
					}
				}				
				if (tableColumn.registeredSuite != null){
					DataelementMapAdapter.setDataelementValue(dataobject, "suiteKey", tableColumn.registeredSuite);
				}
				// Each column is counted once: programmed columns first, then non-separator
				// columns with an expression, then icon columns. Each counted expression is
				// appended with a trailing comma, for example "name,type,".
				if(tableColumn.isProgrammedValue()){
					noOfProCols++;
				}else if(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.expression) && 
						!"separator".equals(tableColumn.columnType)){
					noOfExpCols++;
					StringBuilder expressions = new StringBuilder(DataelementMapAdapter.getDataelementValue(tableColExpTimings, 
							"exp"));
					DataelementMapAdapter.setDataelementValue(tableColExpTimings, "exp", expressions.append(tableColumn.expression).append(",").toString());
				} else if("icon".equals(tableColumn.columnType)){
					noOfIconCols++;
				}
				if(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.displayView) && "thumbnail".equals(tableColumn.displayView)){
					DataelementMapAdapter.setDataelementValue(dataobject, "displayView", "true");
				}
				DataelementMapAdapter.setDataelementValue(dataobject, "filterableFlag", 
						tableColumn.isFilterable().toString());

				if(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.draggable) 
						&& "true".equalsIgnoreCase(tableColumn.draggable)){
					DataelementMapAdapter.setDataelementValue(dataobject,
							"draggable", tableColumn.draggable);
				}
				if(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.droppable) && "true".equals(tableColumn.droppable)){
					DataelementMapAdapter.setDataelementValue(dataobject, "droppable", tableColumn.droppable);
					String symbolicDropTypes = tableColumn.dropTypes;
					String actualDropTypes = GridViewUtil.getActualNamesFromSymbolicNames(context, symbolicDropTypes);
					String dropTypesHierarchy = GridViewUtil.getTypeHierarchyFromSymbolicNames(context, symbolicDropTypes);
					DataelementMapAdapter.setDataelementValue(dataobject, "dropTypes", actualDropTypes);
					DataelementMapAdapter.setDataelementValue(dataobject, "dropTypesHierarchy", dropTypesHierarchy);
					DataelementMapAdapter.setDataelementValue(dataobject, "dropRelationships", tableColumn.dropRelationships);
					DataelementMapAdapter.setDataelementValue(dataobject, "dropDirections", tableColumn.dropDirections);
					if(ENXSBUtil.isNullOrEmpty(tableColumn.dropAction)){
						DataelementMapAdapter.setDataelementValue(dataobject, "dropAction", "Copy");
					} else {
						DataelementMapAdapter.setDataelementValue(dataobject, "dropAction", tableColumn.dropAction);
					}
					if(ENXSBUtil.isNullOrEmpty(tableColumn.dropItems)){
						DataelementMapAdapter.setDataelementValue(dataobject, "dropItems", "Single");
					} else {
						DataelementMapAdapter.setDataelementValue(dataobject, "dropItems", tableColumn.dropItems);
					}
				}
				if(tableColumn.isColumnValueRequired()){
					DataelementMapAdapter.setDataelementValue(dataobject, "dgvColValRequired", "true");
				}

				// The thumbnail field count property is read again for each column; if the read
				// fails, only that element is left unset.
				try {
					DataelementMapAdapter.setDataelementValue(dataobject, "fieldCount", 
							EnoviaResourceBundle.getProperty(context, "emxFramework.ThumbnailView.fieldCount"));
				} catch(FrameworkException e){
					e.printStackTrace();
				}

				// Group Header setting
				// adjacent columns with the same group header are placed under one group header dataobject
				currentGroupHeader = tableColumn.getGroupHeader();
				if(ENXSBUtil.isNotNullAndNotEmpty(currentGroupHeader)){
					if (!currentGroupHeader.equals(prevGroupHeader)) {
						// a new group header dataobject is required
						// whenever we run into a new group
						groupHeaderDO = new Dataobject();
						groupHeaderDO.setId(currentGroupHeader);
						DataelementMapAdapter.setDataelementValue(groupHeaderDO, 
								"id", currentGroupHeader);
						DataelementMapAdapter.setDataelementValue(groupHeaderDO, 
								"text", currentGroupHeader);
						colDC.getDataobjects().add(groupHeaderDO);
						prevGroupHeader = currentGroupHeader;
					}
					groupHeaderDO.getChildren().add(dataobject);
				} else {
					colDC.getDataobjects().add(dataobject);
				}

				((Map) tableColumnsMap).put(tableColumn.name, tableColumn);
				colIndex++;

			}
		}
		String exp = DataelementMapAdapter.getDataelementValue(tableColExpTimings, "exp");
		// Removes the trailing comma, so "name,type," becomes "name,type".
		if(ENXSBUtil.isNotNullAndNotEmpty(exp)){
			// remove last trailing comma
			DataelementMapAdapter.setDataelementValue(tableColExpTimings, "exp", exp.substring(0, exp.length()-1));
		}
		this.columnDetails = colDC;
		// prepare the timing data
		Dataobject pCC = new Dataobject();
		pCC.setId("generateColumnDetails");
		DataelementMapAdapter.setDataelementValue(pCC, "tableName", this.tableName);
		DataelementMapAdapter.setDataelementValue(pCC, "noOfExpCols", String.valueOf(noOfExpCols));
		DataelementMapAdapter.setDataelementValue(pCC, "noOfProgCols", String.valueOf(noOfProCols));
		DataelementMapAdapter.setDataelementValue(pCC, "noOfIconCols", String.valueOf(noOfIconCols));
		DataelementMapAdapter.setDataelementValue(pCC, "time", String.valueOf(System.currentTimeMillis() - setColDetailsStartTime));
		this.performanceLogsMap.put("generateColumnDetails", pCC);
	}

	public Datacollection getRows() {
		return rows;
	}

	/**
	 * Copies the String values of the given map into a dataelement map.
	 */
	private DataelementMap getDataelementMap(Map<String, Object> dcMap){
		DataelementMap dMap = new DataelementMap();
		for(String key : dcMap.keySet()){
			if(dcMap.get(key) instanceof String){
				dMap.put(key, dcMap.get(key));
			}
		}
		return dMap;
	}

	/**
	 * A null value is skipped rather than stored, so an existing entry is never overwritten with
	 * null.
	 */
	private void setSafeMapValue(Map map, Object key, Object val){
		if(val != null) {
			map.put(key, val);
		}
	}

	/**
	 * Invokes the row program with a copy of programMap, optionally adds a synthetic root, and
	 * nests each row under the most recent row one level up. For levels [0,1,2,1], row two hangs
	 * under row one, and rows one and four hang under the root.
	 */
	public void setRows() throws FoundationException{
		long objIdsStartTime = System.currentTimeMillis();

		// Cloned so that the program cannot alter the shared programMap that ColumnValues later
		// copies.
		HashMap programMapX = (HashMap)programMap.clone();
		MapList rowsWithIds = new MapList();
		MapList rowsML;
		try {
			// The class and method are validated before invocation; only MatrixException is turned
			// into a FoundationException here.
			FrameworkUtil.validateMethodBeforeInvoke(context, this.programClass, this.programMethod, 
					"program");
			rowsML = (MapList) JPO.invoke(context, this.programClass, new String[] {}, 
					this.programMethod,
					JPO.packArgs(programMapX),
					MapList.class);
		} catch (MatrixException e) {
			e.printStackTrace();
			throw new FoundationException("Error retrieving business object list");
		}

		if (ENXSBUtil.isNotNullAndNotEmpty(objectId)) {
			// A single-root grid gets a level 0 row for objectId in front of the list, with
			// hasChildren "true" only when the program returned at least one row.
			if (GridType.SINGLE_ROOT_NODE.equals(gType)) {
				HashMap rootItemMap = new HashMap();
				String objectType = "";
				try {
					DomainObject rootNode = DomainObject.newInstance(context,objectId);
					objectType = rootNode.getInfo(context, "type");
				} catch (FrameworkException e) {
					e.printStackTrace();
					throw new FoundationException(e);
				}
				// populate the minimum props for Grid view to work
				setSafeMapValue(rootItemMap, "id", objectId);
				setSafeMapValue(rootItemMap, "type", objectType);
				setSafeMapValue(rootItemMap, "level", "0");
				setSafeMapValue(rootItemMap, "id[level]", "0");
				setSafeMapValue(rootItemMap, "hasChildren", rowsML.size() > 0 ? "true" : "false");
				setSafeMapValue(rootItemMap, "Root Node", "true");
				rowsML.add(0,rootItemMap);
			}

		}
		Datacollection objCollection = new Datacollection();
		Dataobject obj = null;
		// last dataobject seen per level, used to find the parent of a row
		Map<Integer,Dataobject> objHierarchy = new HashMap<Integer,Dataobject>();
		for(Iterator iterator = rowsML.iterator(); iterator.hasNext();){
			Map objMap = (Map) iterator.next();

			// objects are required always
			String rowId = (String) objMap.get("id");
			// Rows without an id are left out of both rows and rowsML, although they still count
			// toward noOfRows below.
			if(rowId == null){
				continue;
			}
			String rowType = (String) objMap.get("type");
			obj = new Dataobject();

			// below is the segregation for structured and non structured data
			DataelementMap objDataElements = getDataelementMap(objMap);
			String relId = (String) objMap.get("id[connection]");

			if(isStructuredData){
				String relName = (String) objMap.get("relationship");
				String direction = (String) objMap.get("direction");
				String level = (String) objMap.get("level");
				// A row without a level is treated as level 1, which makes it a root in a
				// multi-root grid.
				level = ENXSBUtil.isNullOrEmpty(level) ? "1" : level;
				String rowider = (String) objMap.get("rowId");
				String hasChild = (String) objMap.get("hasChildren");
				// A missing hasChildren becomes "true" and any given value is lowercased, so
				// "TRUE" becomes "true".
				setSafeMapValue(objMap, "hasChildren", hasChild == null ? "true" : hasChild.toLowerCase());
				if (GridType.SINGLE_ROOT_NODE.equals(gType)) {
					setSafeMapValue(objMap, "expanded", "true");
				} else {
					setSafeMapValue(objMap, "expanded", "false");
				}
				setSafeMapValue(objDataElements, "hasChildren", objMap.get("hasChildren"));
				setSafeMapValue(objDataElements, "expanded", objMap.get("expanded"));

				obj.setRelId(relId);
				Integer lvl = new Integer(level);
				objHierarchy.put(lvl, obj);        
				Dataobject parent = (Dataobject)objHierarchy.get(lvl-1);
				// for a single root node, every row below level 0 is a child;
				// for multi root nodes, rows of level 1 are the roots
				if((lvl > 0 && gType.equals(GridType.SINGLE_ROOT_NODE)) || lvl > 1){
					String parentId = (String)parent.getDataelements().get("rowId");
					if(parentId == null){
						parentId = "0";
					}
					// The position is the parent's rowId element, or "0" when it has none,
					// followed by the count of the parent's existing children; the second child of
					// such a parent gets "0,1".
					String idUnderLevel = parentId + "," + parent.getChildren().size();
					setSafeMapValue(objDataElements, "id[level]", idUnderLevel);
					// "0" or "all" expands every nested row; otherwise a row is expanded when the
					// requested level is greater than its own, so level 2 expands level 1 rows but
					// not level 2 rows.
					if("0".equals(expandLevel) || "all".equalsIgnoreCase(expandLevel)){
						setSafeMapValue(objDataElements, "expanded", "true");
					} else {
						if(expandLevel == null){
							expandLevel = "1";
						}
						if(Integer.parseInt(expandLevel) > lvl){
							setSafeMapValue(objDataElements, "expanded", "true");
						} else {
							setSafeMapValue(objDataElements, "expanded", "false");
						}
					}
					setSafeMapValue(objMap, "id[level]", idUnderLevel);
					parent.getChildren().add(obj);
				} else {
					objCollection.getDataobjects().add(obj);
				}
			} else {
				objCollection.getDataobjects().add(obj);
			}
			obj.setId(rowId);
			obj.setType(rowType);
			obj.setDataelements(objDataElements);
			// Flat rows that came through a connection remember it together with the page's
			// objectId as parentOID.
			if(!isStructuredData) {
				if(ENXSBUtil.isNotNullAndNotEmpty(relId)){
					obj.setRelId(relId);
					DataelementMapAdapter.setDataelementValue(obj, "parentOID", (String)queryMap.get("objectId"));
				}
			}
			// Kept in the program's order, with the synthetic root first, which is the order
			// setRowData expects.
			rowsWithIds.add(objMap);

		}
		this.rows = objCollection;
		this.rowsML = rowsWithIds;
		Dataobject pCC = new Dataobject();
		pCC.setId("generateObjectIds");
		DataelementMapAdapter.setDataelementValue(pCC, "progClass", this.programClass);
		DataelementMapAdapter.setDataelementValue(pCC, "progMethod", this.programMethod);
		DataelementMapAdapter.setDataelementValue(pCC, "expandLevel", this.expandLevel);
		// This counts every map the program returned plus the synthetic root, including rows
		// skipped for lacking an id.
		DataelementMapAdapter.setDataelementValue(pCC, "noOfRows", String.valueOf(rowsML.size()));
		long objIdsEndTime = System.currentTimeMillis();
		FoundationUtil.debug("Time to run Object IDs JPO = " + (objIdsEndTime - objIdsStartTime));
		DataelementMapAdapter.setDataelementValue(pCC, "time", String.valueOf(objIdsEndTime - objIdsStartTime));
		this.performanceLogsMap.put("generateObjectIds", pCC);
	}

	/**
	 * Column values are written into the row dataobjects themselves, so this returns the same
	 * nested collection that setRows built.
	 */
	public Datacollection getRowData(){
		return rows;
	}    
	
	/**
	 * Computes the column values of all rows, using several threads for large row counts.
	 * @throws Exception 
	 */
	public void setRowData() throws Exception {
		long getColValuesStartTime = System.currentTimeMillis();

		// initialize rows (for updates)
		this.flattenedRows = new Datacollection();
		// flatten rows (i.e. recursive children go one level)
		ServiceBase.traverseObjects(rows.getDataobjects(), this.flattenedRows);
		if(this.flattenedRows.getDataobjects().size() > MULTI_THREAD_THRESHOLD) {
			multiThreadGetRowData();
		}
		else if(this.flattenedRows.getDataobjects().size() > 0) {
			// single thread - Runnable object run directly to keep the same implementation
			new ColumnValues(this.context, (ArrayList)this.flattenedRows.getDataobjects(), this.rowsML, this.table).run();
		}
		Dataobject pCVJPOsCoV = new Dataobject();
		pCVJPOsCoV.setId("generateColumnValues");
		long getColValuesEndTime = System.currentTimeMillis();
		DataelementMapAdapter.setDataelementValue(pCVJPOsCoV, "time", String.valueOf(getColValuesEndTime - getColValuesStartTime));
		this.performanceLogsMap.put("generateColumnValues", pCVJPOsCoV);
	}

	/**
	 * Cuts the flattened rows into contiguous slices, one per thread, with the last slice taking
	 * the remainder. For 2500 rows, 2500/6 gives 416, so slices start at 0, 416 and so on, and the
	 * last covers 2080 to 2500.
	 */
	private Datacollection multiThreadGetRowData() throws Exception{
		this.rowData = new Datacollection();
		ArrayList<Dataobject> dataList = (ArrayList<Dataobject>)this.flattenedRows.getDataobjects();
		int threadCount = POOL_SIZE;
		int listSize = dataList.size();
		ExecutorService exe = Executors.newFixedThreadPool(threadCount);
		List<Future<?>> futures = new ArrayList<Future<?>>();
		List<ColumnValues> ds6WServices = new ArrayList<>();
		// number of rows per thread
		int mapSize = (int)Math.floor(listSize/threadCount);
		// With fewer rows than threads the slice size would be 0, so one thread takes every row.
		if(mapSize == 0){
			mapSize = listSize;
			threadCount = 1;
		}
		for (int i = 0; i < threadCount; i++) {
			int index = i * mapSize;
			int h_index;
			h_index = (i + 1) * mapSize;
			if (i == (threadCount - 1)) {
				h_index = listSize;
			}
			FoundationUtil.debug("row index = " + index + " : " + h_index);
			// Each thread gets its own frame context named "thread" plus its index, together with
			// matching slices of the dataobjects and the row maps.
			ColumnValues ds6WService = new ColumnValues(context.getFrameContext("thread"+i),
					new ArrayList<>(dataList.subList(index, h_index)),new MapList(rowsML.subList(index, h_index)), table);
			ds6WServices.add(ds6WService);
			futures.add(exe.submit(ds6WService));
		}
	
		// .get() will wait for the corresponding thread to terminate before returning control
		
		int i = 0;
		// Results are gathered in submission order, so rowData keeps the original row order; the
		// dataobjects are the same instances as in rows.
		for (Future<?> fut : futures) {
		    fut.get();
			Datacollection dctemp = ds6WServices.get(i).get6wRows();
			this.rowData.getDataobjects().addAll(dctemp.getDataobjects());
			i++;
		}
		// shutdown executor
		exe.shutdownNow();

		return this.rowData;
		

	}
    
	/**
	 * Copies each fetched dataobject's elements into the row map at the same index, converting
	 * list values to StringList. The new MapList holds the same map objects, so the maps in list1
	 * change too. dataCollection must hold at least as many objects as list1.
	 */
	private List mergeLists(List list1, Datacollection dataCollection){
		MapList mList = new MapList(list1);
		for(int i = 0; list1 != null && i< list1.size(); i++) {
			Map objMap = (Map) list1.get(i);
			if(dataCollection.getDataobjects() != null && !dataCollection.getDataobjects().isEmpty()) {
				Dataobject dataObj = (Dataobject)dataCollection.getDataobjects().get(i);
			if(dataObj != null && dataObj.getDataelements() != null) {
				for(Map.Entry element : (Set<Map.Entry>) (Set) dataObj.getDataelements().entrySet()) {
					Object objValue = element.getValue();
					if (objValue instanceof List) {
							StringList strList = new StringList();
							strList.addAll((List) objValue);
							objMap.put(element.getKey(), strList);
					}else {
						objMap.put(element.getKey(),element.getValue());
						}
					}			
				}
			}
		}
		return mList;
	}
	
	/**
	 * Pairs the display text of one possible value with the value stored for it.
	 */
	private class ENXSBReloadValue{
		private final String displayValue;
		private final String actualValue;
		public ENXSBReloadValue(String displayValue, String actualValue){
			this.displayValue = displayValue;
			this.actualValue = actualValue;
		}
		/**
		 * @return the displayValue
		 */
		public String getDisplayValue() {
			return displayValue;
		}
		/**
		 * @return the actualValue
		 */
		public String getActualValue() {
			return actualValue;
		}	
	}
	/**
	 * Computes the column values for one slice of rows. First it fetches every selectable for the
	 * slice and runs the column programs once per column over the whole slice; then it writes
	 * display values, edit access flags and reload value lists into each row dataobject.
	 */
	private class ColumnValues implements Runnable {
		private List<Dataobject> rows;
		private MapList rowsML;
		private Context context;
		private ENXSBTable table;
		private List<ENXSBColumn> columns;

		// rows processed by this runnable
		Datacollection c_rowData = new Datacollection();

		// given available map, process each column
		public ColumnValues(Context ctx, List<Dataobject> rows, MapList rowsML, ENXSBTable table) {
			this.context = ctx;
			this.rows = rows;
			this.rowsML = rowsML;
			this.table = table;
			this.columns = this.table.getColumns();
			// a checkbox column in the first position is swapped with the second column
			if("checkbox".equals(((ENXSBTableColumn) columns.get(0)).columnType)){
				Collections.swap(columns, 0, 1);
			}
		}

		public Datacollection get6wRows(){
			return c_rowData;
		}
		@Override
		public void run() {
			try{

				// clone constant-arg map
				Map paramMap = (Map)programMap.clone();
				MapList columnsMapList = table.getColumnsMapList();
				Map colValues = new HashMap();
				Map colEditAccess = new HashMap();
				Map colReload = new HashMap();
				MapList[] colTypes = new MapList[columnsMapList.size()];
				List objectSelects = this.table.getSelectables();
				Map colStyles = new HashMap(); // holds column name as key and style program results as values
				Datacollection c_dcObjects = null;
				Datacollection dcObjects = new Datacollection();
				for(int i = 0; i<rows.size(); i++){
					Dataobject dcObject = (Dataobject) rows.get(i);
					dcObjects.getDataobjects().add(dcObject);
				}

				long start = System.currentTimeMillis();
				// One fetch returns the selectable values for all rows of the slice; the result is
				// indexed like rows and is read again in the second pass.
				c_dcObjects = ObjectUtil.print(context, dcObjects, null, objectSelects, false);
				long end = System.currentTimeMillis();
				FoundationUtil.debug("Time to fetch object data with Foundation = " + (end - start));
				rowsML = (MapList) mergeLists(rowsML, c_dcObjects);
				// record the time in the variable holding expression information
				synchronized (tableColExpTimings) {
					int prevTime = Integer.parseInt(DataelementMapAdapter.getDataelementValue(tableColExpTimings, "time"));
					if(prevTime < (end - start)){
						DataelementMapAdapter.setDataelementValue(tableColExpTimings, "time", String.valueOf(end - start));
					}
				}
				// for each column in the table, extract the column Map,
				// invoke the value program, and assign values to the vector column
				int colNum = 0;
				for (ENXSBColumn col : columns) {
					ENXSBTableColumn tableColumn =  (ENXSBTableColumn) (Object) col;
					// create the args pack for the program
					HashMap columnMap = (HashMap) columnsMapList.get(colNum);
					HashMap programMap2 = new HashMap();
					paramMap.put("RequestValuesMap", ((HashMap)queryMap.clone()));
					paramMap.put("UI_TYPE", "Grid");
					programMap2.put("paramList", paramMap);
					programMap2.put("objectList", rowsML);
					programMap2.put("columnMap", columnMap);
					//"Format" = suggested image size
					String imageDefaultFormat = UIComponent.getSetting(columnMap, "Image Size");
					if(UIUtil.isNullOrEmpty(imageDefaultFormat)){
						// Image columns without an Image Size setting ask the program for the
						// small image format.
						imageDefaultFormat = "format_mxSmallImage";
					}
					programMap2.put("format", imageDefaultFormat);
					colTypes[colNum] = new MapList();
					if(tableColumn.isProgrammedValue()){ // Programmed column
						long programmedExecuteStart = System.currentTimeMillis();
						Vector values = null;
						try {
							values = executeJPO(context, tableColumn.getProgram(), tableColumn.getFunction(), programMap2);
						} catch(Exception e){
							FoundationUtil.debug("Error executing column jpo - potential incompatible column definition", System.currentTimeMillis());
							FoundationUtil.debug("...Table Name = " + tableName);
							FoundationUtil.debug("...Column Name = " + UIComponent.getName(columnMap));
							FoundationUtil.debug("...Program Name = " + tableColumn.getProgram());
							FoundationUtil.debug("...Program Method = " + tableColumn.getFunction());
							e.printStackTrace();
						} finally {
							// check sizes for values and rows, proceed if equal
							if(values != null && values.size() == rows.size()){
								colValues.put(tableColumn.name, values);
							}
						}

						long programmedExecuteEnd = System.currentTimeMillis();

						// record time for programmed column
						String progKey =  tableColumn.getProgram() + ":" + tableColumn.getFunction();
						// The same program may run in several threads, so the slowest run per
						// "program:function" is kept under a lock.
						synchronized(tableColProgTimings){
							if(null == tableColProgTimings.get(progKey)){
								tableColProgTimings.put(progKey, (long) 0);
							}

							if(tableColProgTimings.get(progKey) < (programmedExecuteEnd - programmedExecuteStart)){
								tableColProgTimings.put(progKey, (programmedExecuteEnd - programmedExecuteStart));
							}
						}
					}

					// run edit access program
					if (ENXSBUtil.isNotNullAndNotEmpty(tableColumn.editAccessProgram)
							&& ENXSBUtil.isNotNullAndNotEmpty(tableColumn.editAccessFunction)) {
						programMap2.put("requestMap", ((HashMap)queryMap.clone()));
						Vector editable = null;
						try {
							editable = executeJPO(context, tableColumn.editAccessProgram, tableColumn.editAccessFunction,programMap2);
						}catch(Exception e){
							FoundationUtil.debug("Error executing editAccess jpo", System.currentTimeMillis());
							FoundationUtil.debug("...Table Name = " + tableName);
							FoundationUtil.debug("...Column Name = " + UIComponent.getName(columnMap));
							e.printStackTrace();
						} finally {
							if(editable != null && editable.size() == rows.size()){
								colEditAccess.put(tableColumn.name, editable);
							}
						}

					}

					// program supplying the possible range values
					if(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.reloadProgram) && ENXSBUtil.isNotNullAndNotEmpty(tableColumn.reloadFunction))
					{
						programMap2.put("requestMap", ((HashMap)queryMap.clone()));
						MapList mp = new MapList();
						try{
							mp = (MapList) JPO.invoke(context, tableColumn.reloadProgram,null, tableColumn.reloadFunction, JPO.packArgs(programMap2), MapList.class);
						}catch(Exception e){
							FoundationUtil.debug("Error executing reload program jpo", System.currentTimeMillis());
							FoundationUtil.debug("...Table Name = " + tableName);
							FoundationUtil.debug("...Column Name = " + UIComponent.getName(columnMap));
							e.printStackTrace();
						}finally{
							if(mp != null && mp.size() == rows.size()){
								colReload.put(tableColumn.name, mp);
							}
						}
					}
					if (tableColumn.hasTypeIcon() && tableColumn.hasProgrammedTypeIcon()) {
						try {
							colTypes[colNum] = GridViewUtil.getTypeIconProgramResultsForColumn(context, programMap2, c_dcObjects, rowsML, tableColumn);
						}catch(Exception e){
							FoundationUtil.debug("Error executing iconType jpo", System.currentTimeMillis());
							FoundationUtil.debug("...Table Name = " + tableName);
							FoundationUtil.debug("...Column Name = " + UIComponent.getName(columnMap));
							e.printStackTrace();
						}
					}

					// Unlike the calls above, a failure of the style program is not caught per
					// column. It reaches the outer catch, so no later column and no row values of
					// this slice are processed.
					String stylesColumn = UIComponent.getSetting(columnMap, "Style Program");
					String stylesFunction = UIComponent.getSetting(columnMap, "Style Function");
					if (ENXSBUtil.isNotNullAndNotEmpty(stylesColumn) && ENXSBUtil.isNotNullAndNotEmpty(stylesFunction)) {
						Vector styles = executeJPO(context, stylesColumn, stylesFunction, programMap2);
						if(styles != null && styles.size() > 0){
							colStyles.put(UIComponent.getName(columnMap), styles);
						}
					}
					colNum++;
				} // end column map looping
				String displayValue = "";

				long t_start = System.currentTimeMillis();
				int colPass = 0;
				// The loops run column first, then row, and each row is added to c_rowData only on
				// the first column pass, so it is added exactly once.
				for (ENXSBColumn col : columns) {
					long t_start1 = System.currentTimeMillis();
					ENXSBTableColumn tableColumn =  (ENXSBTableColumn) (Object) col;
					String columnName = null;
					String settingsName = null;
					Map componentMap = tableColumn.componentMap;

					for(int i=0; i<rows.size(); i++)
					{
						Dataobject dcObject = (Dataobject) rows.get(i);                
						Dataobject dcObject2 = (Dataobject) c_dcObjects.getDataobjects().get(i);
						try {
							Object value = "";

							// A business selectable is read from the fetched dataelements by
							// column name; a relationship selectable is read from the relelements,
							// if any.
							if (tableColumn.isSelectableValue()) {
								if(tableColumn.expression_type.equals(ExpressionType.BUS)){
									value = dcObject2.getDataelements().get(tableColumn.name);
								} else {
									RelelementMap relMap = dcObject2.getRelelements();
									if(relMap != null){
										value =  relMap.get(tableColumn.name);
									}
								}
							}  else if (tableColumn.isProgrammedValue()) {
								Vector vctValues = (Vector) colValues.get(tableColumn.name);
								if (null != vctValues && (vctValues.get(i) instanceof String)) {
									value = (String) vctValues.get(i);    
								}
							}

							columnName = tableColumn.name;
							settingsName = tableColumn.name;

							// set up the root item for 1st column
							if (0 == colPass && !queryMap.containsKey("columns")) {
								columnName = "treeLabel"; 
							} else if ("Name".equals(settingsName)) {
								columnName = "enx_name";
							} else if ("checkbox".equals(tableColumn.columnType)) {
								columnName = "disableSelection";
							}

							if(tableColumn.hasTypeIcon()) {
								DataelementMapAdapter.setDataelementValue(dcObject, 
										"typeIcon", GridViewUtil.getTypeIcon(context, dcObject.getType()));
							}
							
							// Without fetched data the display value is computed with an empty
							// policy.
							if(null == dcObject2 || null == dcObject2.getDataelements()){
								DataelementMapAdapter.setDataelementValue(dcObject, columnName, GridViewUtil.getDisplayValue(context, 
										componentMap, (String) value, 
										(String) queryMap.get("languageStr"), ""));
							} else {
								if(!tableColumn.isMultiValue()) {
									displayValue = GridViewUtil.getDisplayValue(context, componentMap, 
											(String)value, (String)queryMap.get("languageStr"), 
											(String)dcObject2.getDataelements().get("Policy"));
									// Range columns get a value only when the display value is
									// non-empty; other columns always get one, even when it is
									// empty.
									if(!(tableColumn.isRangeColumn()) || !ENXSBUtil.isNullOrEmpty(displayValue)){
										DataelementMapAdapter.setDataelementValue(dcObject, columnName, displayValue);
									}
								} else if (value == null || "".equals(value)) {
									// no data regardless of multi or single
								} else {
									// Each element of a multi-value list is converted to its
									// display value in place before the list is stored.
									ArrayList listValue = (ArrayList)value;
									for(int j = 0; j < listValue.size(); j++){
										listValue.set(j, GridViewUtil.getDisplayValue(context, componentMap, (String)listValue.get(j), (String)queryMap.get("languageStr"), 
												(String)dcObject2.getDataelements().get("Policy")));
									}
									DataelementMapAdapter.setDataelementValues(dcObject, columnName, listValue);
								}
							}

							if (!"checkbox".equals(tableColumn.columnType)) {
								String editAccessValue = "true";
								Dataobject editAccessDO = null;
								// One "editAccess" holder per row is created on the first
								// non-checkbox column and reused afterwards, so it collects one
								// flag per column name.
								List relDataList = RelateddataMapAdapter.getRelatedData(dcObject, "editAccess");
								if(relDataList.size() == 1){
									editAccessDO = (Dataobject) relDataList.get(0);
								} else {
									// 1st iteration will not have the dataobject
									editAccessDO = new Dataobject();
									editAccessDO.setId("editAccessValuesHolder");
									RelateddataMapAdapter.addRelatedData(dcObject, "editAccess", editAccessDO);
								}
								//If editAccessMask property is set for a column, the row's mask value can disable editing
								if(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.editAccessMask)){
									if("false".equalsIgnoreCase((String)dcObject2.getDataelements().get(tableColumn.editAccessMask))){
										editAccessValue = "false";
									}
								}

								if("true".equalsIgnoreCase(editAccessValue) && 
										(ENXSBUtil.isNotNullAndNotEmpty(tableColumn.editAccessProgram) &&
												ENXSBUtil.isNotNullAndNotEmpty(tableColumn.editAccessFunction))){
									Vector vctValuesEA = (Vector) colEditAccess.get(tableColumn.name);
									// a row whose RowEditable setting is readonly is not editable
									if(rowsML.get(i) instanceof HashMap){
									    HashMap rowMap = (HashMap)rowsML.get(i);
										Object rowEditable = rowMap.get("RowEditable");
									    if("readonly".equals(rowEditable)){
									    	editAccessValue = "false";
										}
									} 
									
									if(rowsML.get(i) instanceof Hashtable){
										Hashtable rowMap = (Hashtable)rowsML.get(i);
										Object rowEditable = rowMap.get("RowEditable");
										if("readonly".equals(rowEditable)){
									    	editAccessValue = "false";
										}
									}
									if (vctValuesEA != null && (vctValuesEA.get(i) instanceof String)
											&& "false".equalsIgnoreCase((String) vctValuesEA.get(i))){
										editAccessValue = "false";
									}								
								}
								DataelementMapAdapter.setDataelementValue(editAccessDO, columnName, editAccessValue);
								Dataobject reloadDO = null;
								List relDataList1 = RelateddataMapAdapter.getRelatedData(dcObject, "reloadPossibleValues");
								if(relDataList1.size() == 1){
									reloadDO = (Dataobject) relDataList1.get(0);
								} else {
									// 1st iteration will not have the dataobject
									if(tableColumn.hasReloadProgram() && (colReload.size() > 0)){
										reloadDO = new Dataobject();
										reloadDO.setId("reloadPossibleValuesHolder");
										RelateddataMapAdapter.addRelatedData(dcObject, "reloadPossibleValues", reloadDO);
									}
								}
								if(reloadDO != null && ENXSBUtil.isNotNullAndNotEmpty(reloadDO.getId()))
								{
									MapList listRange = (MapList)colReload.get(tableColumn.name);

									if(listRange != null && listRange.size() > 0 && listRange.size() == rows.size())
									{
										Object values = listRange.get(i);
										// Only an entry with exactly the two keys
										// RangeDisplayValue and RangeValues is used; display
										// values and actual values are paired by index, so
										// RangeValues must be at least as long.
										if(values instanceof Map && 2 == ((Map)values).size() && ((Map)values).containsKey("RangeDisplayValue") && ((Map)values).containsKey("RangeValues"))
										{
											Map mapRange = ENXSBUtil.processStringListMap((Map)values);
												
											List<String> rangeDisplayValues = (List<String>)mapRange.get("RangeDisplayValue");
											List<String> rangeValues = (List<String>)mapRange.get("RangeValues");
											List<ENXSBReloadValue> stringValuesObjectList = new ArrayList<ENXSBReloadValue>();
											List<String> actualValuesList = new ArrayList<String>();

											/* Create ENXSBReloadValue object and add it to the list. */
											for(int iCtr=0; iCtr < rangeDisplayValues.size();iCtr++){
												stringValuesObjectList.add(new ENXSBReloadValue(rangeDisplayValues.get(iCtr), rangeValues.get(iCtr)));
											}

											/* possible values of the editable column */
											List<Map> arrPossibleValues = new ArrayList<Map>();
											for(ENXSBReloadValue reloadValue : stringValuesObjectList ){
												Map mpValues = new HashMap();
												mpValues.put("value", reloadValue.getDisplayValue());
												mpValues.put("actualValue", reloadValue.getActualValue());
												arrPossibleValues.add(mpValues);
											}

											Map jsonMap = new ConcurrentHashMap();
											jsonMap.put("possibleValues", arrPossibleValues);
											// Stored as JSON of the form
											// {"possibleValues":[{"value":display,"actualValue":actual},...]}
											// under the cell's column name.
											DataelementMapAdapter.setDataelementValue(reloadDO, columnName, getJsonFromMap(jsonMap).toString());
										}
									}
								}
							}
						} catch (Exception e) {
							FoundationUtil.debug("Error processing value for column " + tableColumn.name + " on row " + i, System.currentTimeMillis());
							e.printStackTrace();
						}
						if (0 == colPass ) {
							c_rowData.getDataobjects().add(dcObject);
						}

					}
					colPass++;
					long t_end1 = System.currentTimeMillis();
					FoundationUtil.debug("Time to process column: "+tableColumn.name+" of typeRep: "+tableColumn.getTypeRepresentation()+" = "+ (t_end1 - t_start1));
				}
				long t_end = System.currentTimeMillis();
				FoundationUtil.debug("Time to process dataobjects = "+ (t_end - t_start));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Applies edited cell values from the client. Structural changes are set aside; for every
	 * other row the value edits are collected per object and per connection and then written with
	 * one modify call each. Needs setColumnDetails to have filled tableColumnsMap.
	 */
	public Datacollection updateGridObjects(ServiceParameters servParams) throws FrameworkException, Exception {
		String timeZone = (String)queryMap.get("timeZone");
		String languageStr = (String)queryMap.get("languageStr");
		boolean updateInPostProcess = Boolean.parseBoolean((String)queryMap.get("updateInPostProcess"));
		List<Dataobject> changedDataObjectList = new ArrayList<>();
		Datacollection dataCollection = new Datacollection();
		for(Dataobject changedObj : (List<Dataobject>) (List) servParams.getDatacollection().getDataobjects()){
			// structural changes are collected and handled after the value changes
			if(ENXSBUtil.isNotNullAndNotEmpty(DataelementMapAdapter.getDataelementValue(changedObj, "dgvStructChangesOperation"))){
				changedDataObjectList.add(changedObj);
				continue;
			}
			String relId = null;
			List<String> objAtrNames=new ArrayList<String>();
			Map<String, String> objChngAttValues=new HashMap<String, String>();
			String objId=ENXSBUtil.isNotNullAndNotEmpty(changedObj.getId()) ? changedObj.getId() : "";
			// The existing attribute names are read so that attribute edits can be checked; a row
			// without an id has no names, so any attribute column on it is rejected.
			if(ENXSBUtil.isNotNullAndNotEmpty(objId)) {
				BusinessObject busObj = new BusinessObject(objId);
				busObj.open(context);
				List atrList = busObj.getAttributeValues(context);
				busObj.close(context);
				for(Attribute attr : (List<Attribute>) atrList){
					objAtrNames.add(attr.getName());
				}
			}
			List<String> relAtrNames=new ArrayList<String>();
			Map<String, String> relChngAttValues=new HashMap<String, String>();
			relId=(String)changedObj.getDataelements().get("relId");
			relId=ENXSBUtil.isNotNullAndNotEmpty(relId) ? relId : "";
			if(ENXSBUtil.isNotNullAndNotEmpty(relId)){
				Relationship relObj=new Relationship(relId);
				relObj.open(context);
				List relAtrList = relObj.getAttributeValues(context);
				relObj.close(context);
				for(Attribute attr : (List<Attribute>) relAtrList){
					relAtrNames.add(attr.getName());
				}
			}
			for(String elementName : (Set<String>) (Set) changedObj.getDataelements().keySet()){
				// these elements are not column values
				if("relId".equals(elementName) || "markup".equals(elementName) || "parentId".equals(elementName) || "rowId".equals(elementName)){
					continue;
				}	

				String val = (String)changedObj.getDataelements().get(elementName);
				ENXSBTableColumn changedColumn = (ENXSBTableColumn) tableColumnsMap.get(elementName);
				if(changedColumn == null) {
					// treeLabel is not a key of tableColumnsMap, so it is mapped to the column at
					// position 0.
					if("treeLabel".equals(elementName)){
						changedColumn = (ENXSBTableColumn) columns.get(0);						
					}
				}			
				if(changedColumn == null) {
					continue;
				}
				// UTC formatted columns are converted with the request's timeZone before being
				// written or passed to an update program.
				if(Format.UTC.equals(changedColumn.getFormat())){
					val = GridViewUtil.formatUTCtoMx(context, changedColumn, val, timeZone);
				}
				// a column update program takes precedence over the direct update

				if(ENXSBUtil.isNotNullAndNotEmpty(changedColumn.updateProgram) && ENXSBUtil.isNotNullAndNotEmpty(changedColumn.updateFunction)){
					String jpoPrgName = changedColumn.updateProgram;
					String jpoMethodName = changedColumn.updateFunction;
					int rtnInt=0;
					HashMap paramMap=new HashMap();
					paramMap.put("objectId", objId);
					paramMap.put("relId", relId);	
					paramMap.put("languageStr", languageStr);
					paramMap.put("New Value", val);
					HashMap requestMap = (HashMap)queryMap.clone();
					requestMap.put("locale", context.getLocale());
					// pack args to assist with JPO invocation
					Map jpoMap = new HashMap();
					jpoMap.put("requestMap", requestMap);
					jpoMap.put("paramMap", paramMap);
					jpoMap.put("columnMap", changedColumn);
					try {
						// A "local:" prefix selects invokeLocal with the prefix removed. A return
						// value of 1 aborts the whole call, and any throwable is rethrown with its
						// message, or with a built message when it has none.
						if(jpoPrgName.startsWith("local:")) {
							jpoPrgName = jpoPrgName.substring("local:".length());
							rtnInt = JPO.invokeLocal(context, jpoPrgName, null,
									jpoMethodName, JPO.packArgs(jpoMap));
						}
						else {
							rtnInt = JPO.invoke(context, jpoPrgName, null,
									jpoMethodName, JPO.packArgs(jpoMap));
						}

					} catch(Throwable te){
						String errMsg ="";
						if(ENXSBUtil.isNotNullAndNotEmpty(te.getMessage()))
							errMsg= te.getMessage();
						else
							errMsg = "Unable to invoke Method : "+jpoMethodName+" in JPO : "+jpoPrgName+"<\\n>";
						throw new FrameworkException(errMsg);
					}
					if(rtnInt ==  1){
						throw new MatrixException("Exception in " + jpoPrgName + ":" + jpoMethodName);
					}
				} else {
					if("basic".equalsIgnoreCase(changedColumn.fieldType)){
						if(ExpressionType.BUS.equals(changedColumn.expression_type)){
							String field = changedColumn.expression;
							boolean isDescrptionRTE=Boolean.FALSE;
							// When the object has a description_RTE attribute, the raw value goes
							// there and its plain text form goes into description.
							if(field.equals("description") && objAtrNames.contains("description_RTE")){
								isDescrptionRTE=Boolean.TRUE;
							}
							// Only these basic fields are collected; any other basic expression is
							// ignored without error.
							switch(field){
							case "type" :
								objChngAttValues.put("type", val);
								break;
							case "name" :
								objChngAttValues.put("name", val);
								break;
							case "revision" :
								objChngAttValues.put("revision", val);
								break;
							case "policy" :
								objChngAttValues.put("policy", val);
								break;
							case "description" :
								if(isDescrptionRTE==Boolean.FALSE){
									objChngAttValues.put("description", val);
								}else{
									AttributeType attributeType = new AttributeType("description_RTE");
									Attribute attribute = new Attribute(attributeType, val);
									if (attribute != null) {
										objChngAttValues.put("description_RTE", val);	
									}
									val=UIRTEUtil.getNonRTEString(context, val);
									objChngAttValues.put("description", val);	
								}								
								break;
							case "owner" :
								objChngAttValues.put("owner", val);
								break;
							case "vault" :
								objChngAttValues.put("vault", val);
								break;
							}
						}
					} else if("attribute".equalsIgnoreCase(changedColumn.fieldType)){
						// The attribute name is taken from the attribute[...] expression. Textarea
						// columns prefer the name's _RTE variant when the object has one.
						if(changedColumn.expression.indexOf("attribute[") > -1){
							if(ExpressionType.BUS.equals(changedColumn.expression_type)){
								String fieldAttr=changedColumn.expression;
								UIFormCommon formCommon=new UIFormCommon();
								String attrValue=formCommon.getAttrNameFromSelect(fieldAttr);
								if("textarea".equals(changedColumn.inputType)){
									if(objAtrNames.contains(attrValue + "_RTE")){
										attrValue=attrValue+"_RTE";
									}																	
								}	
								AttributeType attributeType = new AttributeType(attrValue);
								Attribute attribute = new Attribute(attributeType, val);
								// The edit is accepted only when the object has an attribute of
								// that name; otherwise the whole call fails, and objects processed
								// earlier in the loop have already been written.
								if ((attribute != null) && (objAtrNames.contains(attrValue))){
									objChngAttValues.put(attrValue, val);
								}else{
									throw new FrameworkException("Cannot update the attribute for : " + attrValue);
								}               
							}else if(ExpressionType.REL.equals(changedColumn.expression_type)){
								String fieldAttr=changedColumn.expression;
								UIFormCommon formCommon=new UIFormCommon();
								String attrValue=formCommon.getAttrNameFromSelect(fieldAttr);
								AttributeType attributeType = new AttributeType(attrValue);
								Attribute attribute = new Attribute(attributeType, val);
								// Relationship attributes are checked against the connection's
								// attribute names; a row without relId has none, so the edit is
								// rejected.
								if ((attribute != null) && (relAtrNames.contains(attrValue))){
									relChngAttValues.put(attrValue, val);
								}else{
									throw new FrameworkException("Cannot update the attribute for : " + attrValue);
								}            
							}
						}
					}
				}
			}
			if(!objChngAttValues.isEmpty()){					
				ObjectEditUtil.modify(context, objId, objChngAttValues, false);
			}
			if(!relChngAttValues.isEmpty()){					
				ObjectEditUtil.modifyConnection(context, relId, relChngAttValues, false);
			}
		}

		if(!changedDataObjectList.isEmpty()){
			// when updateInPostProcess is true, the structural changes are left to the post process JPO
			if(!updateInPostProcess){
				dataCollection = updateStructuralChanges(changedDataObjectList);
			}
		}
		return dataCollection;
	}

	/**
	 * Applies structural changes (cut, paste, new connections), either through the
	 * connection program given in the URL or by connecting and disconnecting directly.
	 * @param changedDataObjectList
	 * @return the changed rows
	 * @throws FrameworkException 
	 * @throws Exception 
	 */
	private Datacollection updateStructuralChanges(List<Dataobject> changedDataObjectList) throws FrameworkException, Exception {

		Datacollection dataCollection = new Datacollection();
		String connectionProgram = (String)this.queryMap.get("connectionProgram");
		if(!changedDataObjectList.isEmpty() && ENXSBUtil.isNotNullAndNotEmpty(connectionProgram)) {
			// keep the current relationship id as oldRelId
			changedDataObjectList.forEach(dobj -> {
				DataelementMapAdapter.setDataelementValue(dobj, "oldRelId", dobj.getRelId());
				dobj.setRelId("");
			});
			// pack layer
			Map jpoArgsMap = new HashMap();
			jpoArgsMap.put("paramMap", queryMap.clone());
			jpoArgsMap.put("columnsMap", tableColumnsMap);
			jpoArgsMap.put("localeObj", request.getLocale());
			String programClass = connectionProgram.split(":")[0].trim();
			// connectionProgram must have the form "class:method"; both halves are trimmed.
			String programMethod = connectionProgram.split(":")[1].trim();
			FrameworkUtil.validateMethodBeforeInvoke(context, programClass, programMethod, 
					"connectionProgram");
			List objects = GridViewUtil.createXMLDocument(context, queryMap, changedDataObjectList).getRootElement().
					getChildren("object");
			for(int i=0; i<objects.size(); i++){
				Element xmlElement = (Element)objects.get(i);
				jpoArgsMap.put("contextData", xmlElement);
				jpoArgsMap.put("parentOID", xmlElement.getAttribute("objectId").getValue());
				Map structureData = (Map) JPO.invoke(context, programClass, 
						null, programMethod,
						JPO.packArgs(jpoArgsMap), 
						Map.class);
				// An ERROR or STOP action from the program aborts the whole call with the
				// program's Message.
				if (structureData != null && (("ERROR").equals((String)structureData.get("Action")) || ("STOP").equals((String)structureData.get("Action")))) {
					throw new FoundationException((String)structureData.get("Message"));
				}
				if(structureData != null){
					// A non-null result must carry a "changedRows" list; each entry becomes a
					// returned row with its oid, relid, markup and rowId.
					for(HashMap changedRowsMap: (ArrayList<HashMap>)structureData.get("changedRows")){
						Dataobject changedRow = new Dataobject();
						changedRow.setId((String)changedRowsMap.get("oid"));
						changedRow.setRelId((String)changedRowsMap.get("relid"));
						DataelementMap newDgvDataElemnts = new DataelementMap();
						newDgvDataElemnts.put("markup", (String)changedRowsMap.get("markup"));
						newDgvDataElemnts.put("rowId", (String)changedRowsMap.get("rowId"));
						changedRow.setDataelements(newDgvDataElemnts);
						dataCollection.getDataobjects().add(changedRow);
					}
				}
			}
		} else {
			//changedDataObjectList can contain objects which are new connections or cut-paste
			for(Dataobject dobj: changedDataObjectList){
				// disconnect the relationships of cut rows
				String action = DataelementMapAdapter.getDataelementValue(dobj, "dgvStructChangesOperation");
				// Only the first comma token is checked for "cut"; a cut row without a
				// relationship id is not disconnected.
				if("cut".equals(action.split(",")[0])){
					String oldRelId = dobj.getRelId();
					if(ENXSBUtil.isNotNullAndNotEmpty(oldRelId)){
						DomainRelationship.disconnect(context, oldRelId);
					}
				}
				String relName = "";
				String operation = (action.contains(",")) ? action.split(",")[1] : "";
				if("newNode".equals(operation) || "newConnection".equals(operation)){
					// connect the row to its new parent
					String id = dobj.getId();
					String newParentId = DataelementMapAdapter.getDataelementValue(dobj, "dgvStructChangesNewParentId");
					relName = DataelementMapAdapter.getDataelementValue(dobj, "dgvStructChangesRelName");
					// The relationship name sent by the client is symbolic and is resolved to the
					// real name before connecting.
					relName = PropertyUtil.getSchemaProperty(context, relName);
					DomainObject newParent = new DomainObject(newParentId);
					DomainObject newChild = new DomainObject(id);
					DomainRelationship boBom = DomainRelationship.connect(context, newParent, relName, newChild);
					Dataobject newDobj = new Dataobject();
					newDobj.setId(dobj.getId());
					DataelementMapAdapter.setDataelementValue(newDobj, "oldRelId", dobj.getRelId());
					// The new connection's name becomes the row's relId, and the previous one is
					// returned as oldRelId.
					newDobj.setRelId(boBom.getName());
					dataCollection.getDataobjects().add(newDobj);
				}
			}
		}
		return dataCollection;
	}
	/**
	 * Adds the expression timings and one dataobject of program timings, then returns every logged
	 * step in the map's iteration order, which is not the order of execution.
	 */
	public Datacollection getPerformanceLogs(){

		Datacollection performanceLogs = new Datacollection();
		// add final values to matched objects
		performanceLogsMap.put("generateObjectSelects", tableColExpTimings);
		Dataobject cmp = new Dataobject();
		cmp.setId("executeJPOs");
		// dump all program timings here
		for(String key: tableColProgTimings.keySet()){
			DataelementMapAdapter.setDataelementValue(cmp, key, tableColProgTimings.get(key).toString());
		}
		performanceLogsMap.put("executeJPOs", cmp);
		for(String key: performanceLogsMap.keySet()){
			performanceLogs.getDataobjects().add(performanceLogsMap.get(key));
		}

		return performanceLogs;
	}


	/**
	 * The default action is "continue". With a preProcessJPO, the program receives a copy of the
	 * request map, the current rows, the column map and objectId, and its Action and Message
	 * replace the defaults; a null result keeps "continue".
	 */
	public Datacollection preProcessData() throws Exception{
		String objectId = this.objectId;
		long preProcessStart = System.currentTimeMillis();
		Dataobject action = new Dataobject();
		DataelementMapAdapter.setDataelementValue(action, "action", "continue");
		// without a pre process JPO the action stays "continue"
		if (ENXSBUtil.isNotNullAndNotEmpty(this.preProcessJPO)) {
			Map paramMap = new HashMap();
			paramMap.put("objectId", objectId);
			Map jpoArgsMap = new HashMap();
			jpoArgsMap.put("requestMap", new HashMap(queryMap));
			jpoArgsMap.put("rowData", getRowData());
			jpoArgsMap.put("columnsMap", tableColumnsMap);
			jpoArgsMap.put("paramMap", paramMap);
			String programClass = preProcessJPO.split(":")[0];
			String programMethod = preProcessJPO.split(":")[1];
			FrameworkUtil.validateMethodBeforeInvoke(context, programClass, programMethod, 
					"preProcessJPO");
			// convert the jpoArgsMap to JPOs type
			String[] packedArgs = JPO.packArgs(jpoArgsMap);

			Map jpoExecutionResults = new HashMap();
			jpoExecutionResults = (Map) JPO.invoke(context, programClass, 
					null, programMethod, packedArgs, Map.class);

			if(null != jpoExecutionResults){
				String actionValue = (String) jpoExecutionResults.get("Action");
				DataelementMapAdapter.setDataelementValue(action, "action", actionValue);

				String preError = (String) jpoExecutionResults.get("Message");
				if(ENXSBUtil.isNotNullAndNotEmpty(preError)){
					String preErrorString = preError;
					String dbSuiteKey = (String)this.queryMap.get("suiteKey");
					// The 13 characters cut here are the "eServiceSuite" prefix, so
					// "eServiceSuiteFramework" becomes "Framework".
					if(ENXSBUtil.isNotNullAndNotEmpty(dbSuiteKey) && dbSuiteKey.startsWith("eServiceSuite")){
						dbSuiteKey = dbSuiteKey.substring(13);
					}
					String stringResourceFile = UINavigatorUtil.getStringResourceFileId(context, dbSuiteKey);
					if(ENXSBUtil.isNullOrEmpty(stringResourceFile)){
						stringResourceFile = "emxFrameworkStringResource";
					}
					// The message is first treated as a string resource key; when the lookup
					// returns nothing, the raw message is used.
					preErrorString = EnoviaResourceBundle.getProperty(context, stringResourceFile,
							new Locale((String)this.queryMap.get("languageStr")), preError);
					// fall back to the raw message if it is not a string resource key
					if(ENXSBUtil.isNullOrEmpty(preErrorString)){
						preErrorString = (String) jpoExecutionResults.get("Message");
					}
					DataelementMapAdapter.setDataelementValue(action, "message", preErrorString);
				}

			} 

			Dataobject ppCC = new Dataobject();
			ppCC.setId("preProcessJPO");
			DataelementMapAdapter.setDataelementValue(ppCC, "progClass", programClass);
			DataelementMapAdapter.setDataelementValue(ppCC, "progMethod", programMethod);
			DataelementMapAdapter.setDataelementValue(ppCC, "time", String.valueOf(System.currentTimeMillis()-preProcessStart));
			this.performanceLogsMap.put("preProcessJPO", ppCC);
		}

		Datacollection actionDC = new Datacollection();
		actionDC.getDataobjects().add(action);
		return actionDC;

	}

	/**
	 * Runs only with a postProcessJPO and a non-empty incoming collection. Rows with a structural
	 * operation or markup get their UTC values converted and are put into an XML document; the
	 * returned collection always starts with the action dataobject.
	 */
	public Datacollection postProcessData(ServiceParameters servParams) throws Exception{

		Datacollection actionDC = new Datacollection();
		Datacollection dc = servParams.getDatacollection();
		Dataobject action = new Dataobject();
		DataelementMapAdapter.setDataelementValue(action, "action", "continue");
		// without a post process JPO or changed rows the action stays "continue"
		if (ENXSBUtil.isNotNullAndNotEmpty(this.postProcessJPO) && dc != null && dc.getDataobjects() != null && !dc.getDataobjects().isEmpty()) {
			Map paramMap = new HashMap();
			paramMap.put("objectId", objectId);
			Map jpoArgsMap = new HashMap();
			Map ppRequestMap = (HashMap)queryMap.clone();
			jpoArgsMap.put("requestMap", ppRequestMap);
			jpoArgsMap.put("columnsMap", tableColumnsMap);
			
					
            Datacollection dataCollection=new Datacollection();     
            dc.getDataobjects().forEach(dobj->{
            	if(ENXSBUtil.isNotNullAndNotEmpty(DataelementMapAdapter.getDataelementValue(dobj, "dgvStructChangesOperation"))|| ENXSBUtil.isNotNullAndNotEmpty(DataelementMapAdapter.getDataelementValue(dobj, "markup"))){
					for(String elName : (Set<String>) (Set) dobj.getDataelements().keySet()){
						if("relId".equals(elName) || "markup".equals(elName) || "parentId".equals(elName) || "rowId".equals(elName)){
							continue;
						}						
						String attrVal=(String)dobj.getDataelements().get(elName);
						ENXSBTableColumn col = (ENXSBTableColumn) tableColumnsMap.get(elName);			
						// Unknown columns are skipped. A date that fails to convert keeps its
						// original value, and converted values are written back into the incoming
						// dataobjects.
						if(col!=null)
							if(Format.UTC.equals(col.getFormat())){
								try {
									attrVal = GridViewUtil.formatUTCtoMx(context, col, attrVal, (String)queryMap.get("timeZone"));
									DataelementMapAdapter.setDataelementValue(dobj, elName, attrVal);
								} catch (FrameworkException e) {
									FoundationUtil.debug("error while parsing date in PostProcess" + col + ": column "+attrVal+":value" );
									e.printStackTrace();
								}
							}
					}
					dataCollection.getDataobjects().add(dobj);
				}
        	});        	
            List am =dataCollection.getDataobjects();   
            Document Doc = null;
            // prevent creation of document when there is no modified objects 
            if(am != null && am.size()>0){
            	// The document is built only when some row was selected; otherwise XMLDoc is
            	// passed as null.
            	Doc = GridViewUtil.createXMLDocument(context, jpoArgsMap, am);
            }           
            ppRequestMap.put("XMLDoc", Doc);
            jpoArgsMap.put("XMLDoc", Doc);
            
			boolean updateinPostProcess = Boolean.parseBoolean((String)queryMap.get("updateInPostProcess"));
            // In apply mode the program gets only the structural rows and must return
            // "updatedObjects"; otherwise it gets every incoming row as rowData.
            if(updateinPostProcess){
            	paramMap.put("EditAction", "apply");
            	jpoArgsMap.put("dgvStructureChangedRows", dataCollection);
            }else{
            	jpoArgsMap.put("rowData", dc);
            }
            jpoArgsMap.put("paramMap", paramMap);
			String programClass = postProcessJPO.split(":")[0];
			String programMethod = postProcessJPO.split(":")[1];
			FrameworkUtil.validateMethodBeforeInvoke(context, programClass, programMethod, 
					"postProcessJPO");
			// convert the jpoArgsMap to JPOs type

			String[] packedArgs = JPO.packArgs(jpoArgsMap);

			Map jpoExecutionResults = new HashMap();
			jpoExecutionResults = (Map) JPO.invoke(context, programClass, 
					null, programMethod, packedArgs, Map.class);
			if(null != jpoExecutionResults){
				String actionValue = null;
				actionValue = (String) jpoExecutionResults.get("Action");
				DataelementMapAdapter.setDataelementValue(action, "action", actionValue);
				String preError = null;
					preError = (String) jpoExecutionResults.get("Message");
				if(ENXSBUtil.isNotNullAndNotEmpty(preError)){
					String preErrorString = preError;
					String dbSuiteKey = (String)this.queryMap.get("suiteKey");
					if(ENXSBUtil.isNotNullAndNotEmpty(dbSuiteKey) && dbSuiteKey.startsWith("eServiceSuite")){
						dbSuiteKey = dbSuiteKey.substring(13);
					}
					String stringResourceFile = UINavigatorUtil.getStringResourceFileId(context, dbSuiteKey);
					if(ENXSBUtil.isNullOrEmpty(stringResourceFile)){
						stringResourceFile = "emxFrameworkStringResource";
					}
					preErrorString = EnoviaResourceBundle.getProperty(context, stringResourceFile,
							new Locale((String)this.queryMap.get("languageStr")), preError);
					// fall back to the raw message if it is not a string resource key
					if(ENXSBUtil.isNullOrEmpty(preErrorString)){
						preErrorString = (String) jpoExecutionResults.get("Message");
					}
					DataelementMapAdapter.setDataelementValue(action, "message", preErrorString);
				}
				//return the objects updated by the post process JPO
						if(updateinPostProcess){					
							// Objects updated by the program follow the action, which is inserted
							// at position 0 below.
							Datacollection updatedDc = (Datacollection) jpoExecutionResults.get("updatedObjects");
							actionDC.getDataobjects().addAll(updatedDc.getDataobjects());						
						}
						
			} 

		}

		actionDC.getDataobjects().add(0, action);
		return actionDC;

	}
	
	/**
	 * Returns the definition of a menu's first child, read as a menu when the child is a menu and
	 * as a command otherwise. Callers read its program, function or table settings; a menu without
	 * children fails with an index error.
	 */
	private HashMap getFirstChildFromMenu(String expandProgramMenu){
		Map menuMap = UIMenu.getMenu(context, expandProgramMenu);
		MapList menuChildren = (MapList)menuMap.get("children");
		HashMap firstChild = (HashMap)menuChildren.get(0);
		HashMap firstChildMenuItem = null;
		if(UIMenu.isMenu(firstChild)) {
			firstChildMenuItem = UIMenu.getMenu(context, 
					UIComponent.getName(firstChild));
		} else {
			firstChildMenuItem = UIMenu.getCommand(context, 
					UIComponent.getName(firstChild));
		}
		return firstChildMenuItem;
	}

	/**
	 * Answers two lookups chosen by the "action" parameter. One gives the symbolic name of a
	 * connection's relationship; the other gives the relationships allowed from the parent's type
	 * and to the child's type. Any other action, or a missing id, yields an empty collection.
	 */
	public Datacollection getBusOrRelInfo() throws FoundationException {
		Datacollection dc = new Datacollection();
		Dataobject dO = new Dataobject();
		try
		{
			String action = (String)queryMap.get("action");
			if("getRelName".equals(action))
			{

				String inpRelId = (String)queryMap.get("relId");

				if(ENXSBUtil.isNotNullAndNotEmpty(inpRelId))
				{
					String mqlCmdStr = "print connection $1 select $2 dump";
					String relName = MqlUtil.mqlCommand(context, mqlCmdStr, new String[]{inpRelId,"name"});

					dO.setRelId(inpRelId);
					String relDumpName=FrameworkUtil.getAliasForAdmin(context, "relationship", relName, true);
					DataelementMapAdapter.setDataelementValue(dO, "relname", relDumpName);
					dc.getDataobjects().add(dO);
				}
			}
			else if("getPossibleRelsNames".equals(action))
			{
				String parentObjId = (String)queryMap.get("parentObjId");
				String childObjId = (String)queryMap.get("childObjId");
				if(ENXSBUtil.isNotNullAndNotEmpty(parentObjId) && ENXSBUtil.isNotNullAndNotEmpty(childObjId))
				{
					String mqlCmdStr = "print bus $1 select $2 dump";
					String parentType = MqlUtil.mqlCommand(context, mqlCmdStr, new String[]{parentObjId,"type"});
					String childType = MqlUtil.mqlCommand(context, mqlCmdStr, new String[]{childObjId,"type"});

					String relFromStr = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[]{parentType, "fromrel", "|"});
					String relToStr = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[]{childType, "torel", "|"});

					List relNames = new ArrayList();
					// The "|" is escaped because split takes a regular expression. From {A,B} and
					// to {B,C} leave only B, and the result follows HashSet order.
					Set<String> relFromSet = new HashSet<String>(Arrays.asList(relFromStr.split("\\|")));
					Set<String> relToSet = new HashSet<String>(Arrays.asList(relToStr.split("\\|")));

					for(String relEntry : relToSet)
					{
						if(relFromSet.contains(relEntry))
						{
							String dumpRelEntry = FrameworkUtil.getAliasForAdmin(context, "relationship", relEntry, true);
							relNames.add(dumpRelEntry);
						}
					}
					DataelementMapAdapter.setDataelementValue(dO, "parentObjId", parentObjId);
					DataelementMapAdapter.setDataelementValue(dO, "childObjId", childObjId);
					DataelementMapAdapter.setDataelementValue(dO, "possibleRelNames", String.join(",", relNames));
					dc.getDataobjects().add(dO);

				}
			}

			return dc;
		}
		catch(FrameworkException e)
		{
			throw new FoundationException(e);
		}
	}

	@Override
	public List<ENXSBColumn> getColumns() {
		return null;
	}

	@Override
	public void setColumns(List<ENXSBColumn> columns) {

	}

	@Override
	public ENXSBColumn getColumn(String columnId) {
		return null;
	}

	@Override
	public int getColumnIndex(String columnId) {
		return 0;
	}

	@Override
	public Datacollection getRowIds() {
		return null;
	}

	@Override
	public void setRowIds(Datacollection rowIds) {

	}

	/**
	 * Replaces rows with the given ids, rebuilds rowsML from them and recomputes the values. The
	 * same dataobjects are returned whether or not setRowData completes.
	 */
	@Override
	public Datacollection getRows(Datacollection rowIds) {
		rows = rowIds;
		rowsML = getRowsMapList(rows);
		try {
			setRowData();
		} catch (Exception e) {
		}
		return getRowData();
	}

	@Override
	public Datacollection getRows(Datacollection rowIds, List<String> columnIds) {
		return null;
	}

	@Override
	public void modifyRows(Datacollection dataCollection) {

	}
	// builds the object list from the given rows, fetching the type when it is missing
	private MapList getRowsMapList(Datacollection rows2) {
		Iterator iterator = rows2.getDataobjects().iterator();
		MapList rowsML = new MapList();
		while(iterator.hasNext()){
			HashMap objMap = new HashMap();
			Dataobject dObj = (Dataobject) iterator.next();
			objMap.put("id", dObj.getId());
			if (dObj.getRelId() != null)
			  objMap.put("relId", dObj.getRelId());
			if (!ENXSBUtil.isNotNullAndNotEmpty(dObj.getType())) {
				DomainObject dmObj;
				try {
					dmObj = DomainObject.newInstance(context, dObj.getId());
					objMap.put("type", dmObj.getInfo(context, "type"));
					dObj.setType(dmObj.getInfo(context, "type"));
				} catch (FrameworkException e) {
					FoundationUtil.debug("---- object type not found ----");
					e.printStackTrace();
				}
			} else {
				objMap.put("type", dObj.getType());
			}
			if(dObj.getDataelements() != null)
				objMap.putAll((DataelementMap) dObj.getDataelements());
			rowsML.add(objMap);
		}
		return rowsML;
	}

}
