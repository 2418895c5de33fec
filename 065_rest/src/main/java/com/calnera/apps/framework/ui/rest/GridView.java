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

public class GridView implements ENXSBComponentConstants, ENXSBGrid, ENXSBJsonProvider {

	private static final int POOL_SIZE = 10;
	private static final int MULTI_THREAD_THRESHOLD = 1000;

	private Context context;
	private ArgMap queryMap;
	private HttpServletRequest request;
	private HashMap<String, Object> programMap;
	private String tableName;
	private String program;
	private String programClass;
	private String programMethod;
	private String preProcessJPO;
	private String postProcessJPO;
	private String objectId;
	private String expandLevel;

	public static final String RW = "ReadWrite";
	public static final String RO = "ReadOnly";
	public static final String None = "None";
	public static final String protectionProperty = "Protection";

	private enum GridType {
		SINGLE_ROOT_NODE, MULTI_ROOT_NODE, NONE
	}

	public static ArrayList basicColumns = new ArrayList();

	private GridType gType;

	private MapList rowsML;

	private Map<String, ENXSBColumn> tableColumnsMap;

	private Datacollection columnDetails;

	private Datacollection rows;

	private Datacollection rowData;

	private Datacollection flattenedRows;

	private Datacollection columnDataForCustTable;

	private boolean isStructuredData;

	public static final String CustoUserAccessPropName = "IPML.CustoUserAccess";

	private ENXSBTable table;
	private List<ENXSBColumn> columns;
	private String nonObjectBased;
	
	private Dataobject tableColExpTimings;	
	private Dataobject columnDataForCustTableDO;
	private Map<String, Long> tableColProgTimings;
	private Map<String, Dataobject> performanceLogsMap;

	public GridView(Context context, ServiceParameters serviceParameters) throws FoundationException {
		this.context = context;
		queryMap = new ArgMap();
		queryMap.put("uiType", "DataGridView");

		request = serviceParameters.getHttpRequest();

		ArgMap vals = GridViewLegacyUtil.getURLParameterValuesForLegacyPrograms(this.request, this.request.getSession(),
				this.request.getServletContext());
		queryMap.putAll(vals);
		if (!queryMap.containsKey("objectId")) {
			queryMap.put("objectId", "");
		}
		queryMap.put("languageStr", context.getLocale().toString().replace("_", "-"));
		String fromToolbar = (String) queryMap.get("fromToolbar");
		init();

		programMap = new HashMap<String, Object>();
		programMap.putAll(queryMap);
		programMap.put("RequestValuesMap", serviceParameters.getServiceArgs());

		Map<String, String> imgData = new HashMap<String, String>();
		imgData.put("MCSURL", serviceParameters.getHttpBaseUrl());
		programMap.put("ImageData", imgData);

		programMap.put("editTableMode", "true");

		Map<String, Object> programMapForTable = programMap;
		programMap.put("editTableMode", "true");
		Map columnMapForFreezePane = GridViewUtil.getFilteredColumns(context, request);
		boolean isUserTable = true;
		try {
			UITableCustom uiTableCustom = new UITableCustom();
			String selectedTable = uiTableCustom.getLastViewedTableName(context, tableName);

			isUserTable = (selectedTable.indexOf("~") != -1) ? true : false;
			HashMap tableMap = new UITableCustom().getTable(context, selectedTable);
			Map argsForColumns = new HashMap();
			argsForColumns.put("columns",
					uiTableCustom.getColumns(context, selectedTable, PersonUtil.getAssignments(context)));

			HashMap tableProperties = (HashMap) tableMap.get("properties");

			HashMap requestMap = (HashMap) programMap.get("RequestValuesMap");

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

			programMapForTable = new HashMap<String, Object>();
			programMapForTable.putAll(queryMap);
			programMapForTable.put("RequestValuesMap", requestMap);
			programMapForTable.put("ImageData", imgData);
			programMapForTable.put("editTableMode", "true");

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

			queryMap.put("firstColumnName", ((ENXSBTableColumn) columns.get(0)).name);

			tableColExpTimings = new Dataobject();
			tableColExpTimings.setId("generateObjectSelects");
			DataelementMapAdapter.setDataelementValue(tableColExpTimings, "exp","");
			DataelementMapAdapter.setDataelementValue(tableColExpTimings, "time","0");
			tableColProgTimings = new HashMap<>();
			performanceLogsMap = new HashMap<>();
			nonObjectBased = (String)queryMap.get("nonObjectBased");
			DataelementMapAdapter.setDataelementValue(tableColExpTimings, "TimeToGenerateStyleColumns","0");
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

	public String getHeader(boolean isSubHeader) throws FrameworkException {
		String headerDefText = null;
		if (isSubHeader) {
			headerDefText = "subHeader";
		} else {
			headerDefText = "header";
		}

		StringBuilder finalHeader = new StringBuilder();

		String headerText = (String) queryMap.get(headerDefText);
		headerText = getI18NValue(headerText, null);
		finalHeader.append(headerText);
		if (isSubHeader) {
			List<String> subHeaderPartsList = new ArrayList<>();

			String selectedTable = (String) queryMap.get("selectedTable");
			if (ENXSBUtil.isNotNullAndNotEmpty(selectedTable)) {
				String tableMenu = (String) queryMap.get("tableMenu");
				if (ENXSBUtil.isNotNullAndNotEmpty(tableMenu)) {
					try {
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
						String label = expandMenuLabels.get(0);
						label = getI18NValue(label, null);
						subHeaderPartsList.add(label);
					}
				
			}
			if (UIUtil.isNotNullAndNotEmpty(selectedTable) && UITableCommon.isUserTable(context, selectedTable)) {

				if (finalHeader.length() > 0) {
					String representationType = getI18NValue("emxFramework.CustomTable.Subheader.Separator", "Framework");
					finalHeader.append(" ").append(representationType).append(" ");
				}
				finalHeader.append(getI18NValue("emxFramework.CustomTable.Subheader.Prefix", "Framework"));
				finalHeader.append(selectedTable.substring(0, selectedTable.lastIndexOf("~")));
			}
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
		return gType.toString();
	}

	private void init() throws FoundationException {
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

		if (ENXSBUtil.isNotNullAndNotEmpty(selectedProgram)) {
			if ((ENXSBUtil.isNotNullAndNotEmpty(multiLevelProgram) && multiLevelProgram.contains(","))
					|| ENXSBUtil.isNotNullAndNotEmpty(singleLevelExpand)) {
				multiLevelProgram = selectedProgram;
			}
		} else if (ENXSBUtil.isNotNullAndNotEmpty(expandProgram)
				|| ENXSBUtil.isNotNullAndNotEmpty(singleLevelExpand)) {
			if (ENXSBUtil.isNullOrEmpty(multiLevelProgram)) {
				multiLevelProgram = expandProgram;
			}

		}

		expandLevel = (String) queryMap.get("expandLevel");
		setObjectId(objectId);
		if (ENXSBUtil.isNullOrEmpty(multiLevelProgram) || ENXSBUtil.isNotNullAndNotEmpty(expandLevel)) {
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

		if (multiLevelProgram.contains(",")) {
			// if more than one program is specified choose the first one
			multiLevelProgram = multiLevelProgram.split(",")[0];
		}
		setProgram(multiLevelProgram);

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

}
