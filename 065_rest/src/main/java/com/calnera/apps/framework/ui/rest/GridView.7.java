package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.bps.structure_browser.constants.ENXSBComponentConstants;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBColumn;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBGrid;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTable;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTableColumn;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBJsonProvider;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelateddataMapAdapter;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelelementMap;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import matrix.db.Context;
import matrix.db.JPO;

/**
 * Holds a table's rows, columns and request state, which ColumnValues workers read and fill. The
 * two timing fields are shared by all workers and are only changed under a lock on each.
 */
public class GridView implements ENXSBComponentConstants, ENXSBGrid, ENXSBJsonProvider {

    // - The Context of the request
    private Context                     context;

    // - The query parameters of the request
    private ArgMap                      queryMap;

    // - The HttpServletRequest of the request
    private HttpServletRequest          request;
    
    // - The query parameters in a format that easily passes to a JPO
    private HashMap<String, Object>     programMap;

    // - The name of the table being rendered
    private String                      tableName;

    // - The rows as a MapList, as handed to column JPOs
    private MapList                     rowsML;

    // - The JAXB-friendly version of the objects retrieved
    private Datacollection              rows;

    // - Flattened copy of the rows; its size decides on lazy loading
    private Datacollection              flattenedRows;

    // - The JAXB-friendly definition of the table we are rendering
    private ENXSBTable                  table;

    // - The JAXB-friendly definition of the columns we are rendering
    private List<ENXSBColumn>           columns;

    // - Attribute for determining whether the content in the search-grid is object-based or non-object based
    private String                      nonObjectBased;

    // - Longest times spent fetching object data and generating style columns
    private Dataobject                  tableColExpTimings;

    // - Longest run time per column program:function
    private Map<String, Long>           tableColProgTimings;

    /**
     * Fills its rows with the values of its columns. rows and rowsML must list the same objects in
     * the same order, because printed data and every JPO result are matched to a row by position.
     * The outer timing collections are shared with other workers, so updates to them lock on the
     * collection.
     */
    private class ColumnValues implements Runnable {
        
        private List<Dataobject> rows;
        private MapList rowsML;
        private Context context;
        private ENXSBTable table;
        private List<ENXSBColumn> columns;
        Datacollection columnValuesRowData = new Datacollection();

        public void run() {
            try {
                long startTime;
                long timeTaken;
                List<String> selectedColumnNames = null;
                boolean lazyLoad = false;
                int LAZILOADATTEMPTTHRESHOLD = 0;
                try {
                    // A missing lazyLoad parameter, a non-numeric value such as "true", or a
                    // negative number all give 0, which turns lazy loading off.
                    LAZILOADATTEMPTTHRESHOLD = Integer.parseInt((String) GridView.this.queryMap.get("lazyLoad"));
                    if (LAZILOADATTEMPTTHRESHOLD < 0) {
                        LAZILOADATTEMPTTHRESHOLD = 0;
                    }
                } catch (NumberFormatException e) {
                    LAZILOADATTEMPTTHRESHOLD = 0;
                }
                // The decision uses the size of the flattened rows, not this worker's rows, and
                // needs strictly more rows than the threshold. With lazyLoad=100, 250 flattened
                // rows load lazily while exactly 100 do not.
                if (LAZILOADATTEMPTTHRESHOLD != 0 && (GridView.this.flattenedRows.getDataobjects().size() > LAZILOADATTEMPTTHRESHOLD)) {
                    lazyLoad = true;
                }
                if (lazyLoad) {
                    String cols = "";
                    if (GridView.this.queryMap.containsKey("fastColumns")) {
                        cols = (String) GridView.this.queryMap.get("fastColumns");
                    }
                    if (GridView.this.queryMap.containsKey("sortColumnName")) {
                        cols += ("," + (String) GridView.this.queryMap.get("sortColumnName"));
                    }
                    // A null selectedColumnNames means every column is processed. Without
                    // fastColumns and with sortColumnName "Name", cols is ",Name" and splits into
                    // "" and "Name".
                    if (null != cols && cols.length() > 0) {
                        // - We have selected columns - store them in the
                        // List<String> selectedColumnNames
                        selectedColumnNames = Arrays.asList(cols.split(","));
                    }
                } else {
                    // Without lazy loading, only the "columns" parameter restricts the columns,
                    // and fastColumns and sortColumnName are ignored.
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
                // This check runs whatever the lazy-load decision above was. A non-empty "columns"
                // parameter replaces any selection made above. fastColumns is taken here only when
                // lazyLoad is the text "true" and "columns" is absent. An empty value leaves the
                // earlier selection in place.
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
                // A shallow copy, so the entries this worker adds for the column JPOs do not land
                // in the shared programMap.
                Map tmpMap = (Map) GridView.this.programMap.clone();
                MapList columnMapList = table.getColumnsMapList();
                Map programValuesMap = new HashMap();
                Map editAccessValuesMap = new HashMap();
                Map reloadProgramValuesMap = new HashMap();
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
                // Only object-based grids, with nonObjectBased empty or "false", fetch printed
                // values. Otherwise printedData stays empty and each row below gets a blank
                // printed row.
                if (ENXSBUtil.isNullOrEmpty(GridView.this.nonObjectBased) || "false".equalsIgnoreCase(GridView.this.nonObjectBased)) {
                    List<String> selectCols = null;
                    if (null == selectedColumnNames) {
                        selectCols = table.getSelectables();
                    } else {
                        // With a column selection, only the selectables of those columns are
                        // fetched.
                        selectCols = table.getSelectables(selectedColumnNames);
                    }

                    // The row loop reads printedData by position, so it must hold one entry per
                    // row of dcPrint, in the same order.
                    printedData = ObjectUtil.print(context, dcPrint, null, selectCols, false);
                }
                timeTaken = System.currentTimeMillis() - startTime;
                FoundationUtil.debug("Time to fetch object data with Foundation = " + timeTaken);

                // The merged list is what the column JPOs receive as objectList, so the merge has
                // to happen before any of them runs.
                this.rowsML = (MapList) GridView.this.mergeLists(this.rowsML, printedData);

                // - Keep the longest time print took
                synchronized (GridView.this.tableColExpTimings) {
                    // fastestTime holds the longest time recorded so far. The "time" entry must
                    // already hold an integer string, or parseInt throws and ends the run. The
                    // session attribute changes only when a new maximum is set.
                    int fastestTime = Integer.parseInt(DataelementMapAdapter.getDataelementValue(GridView.this.tableColExpTimings, "time"));
                    if (fastestTime < timeTaken) {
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
                    // Unselected columns are skipped before colCountIndex advances, so
                    // colCountIndex counts processed columns only.
                    if (null != selectedColumnNames && !selectedColumnNames.contains(tableCol.name)) {
                        continue;
                    }

                    // columnMapList is read by colCountIndex, so entry n is taken as the settings
                    // of the n-th processed column.
                    HashMap columnSettings = (HashMap)columnMapList.get(colCountIndex);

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
                    // tmpMap is shared by every column of this worker and gL holds it by
                    // reference, so these puts also reach the map already stored under paramList.
                    // RequestValuesMap gets a fresh copy for each column.
                    tmpMap.put("RequestValuesMap", ((HashMap) GridView.this.queryMap.clone()));
                    tmpMap.put("UI_TYPE", "Grid");
                    gL.put("objectList", this.rowsML);
                    gL.put("columnMap", columnSettings);

                    // Columns without an "Image Size" setting get the small image format.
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
                            // A failing column JPO is only logged, and its cells then keep the
                            // default empty value.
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
                        // Keeps the longest run time per program:function across all workers. A
                        // method seen for the first time starts at 0.
                        synchronized (GridView.this.tableColProgTimings) {
                            if (null == GridView.this.tableColProgTimings.get(nameOfMethod)) {
                                GridView.this.tableColProgTimings.put(nameOfMethod, 0L);
                            }

                            if (GridView.this.tableColProgTimings.get(nameOfMethod) < timeTaken1) {
                                GridView.this.tableColProgTimings.put(nameOfMethod, timeTaken1);
                            }
                        }

                    }

                    // Edit access results follow the same one-entry-per-row rule.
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

                        // A reload program must return a MapList with one map per row. On failure
                        // or any other count, no reload values are kept for the column.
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
                        // A failing type icon program is logged and leaves the column's slot as an
                        // empty MapList.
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
                        // The fallback "2" applies only when reading the property throws. An empty
                        // property value is passed on as is and is skipped when the rows are
                        // filled.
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
                    // The text "null" counts as absent here, as do null and empty values.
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
                    typeAheadSupportingArguments.put("fieldMap", ((HashMap)columnMapList.get(colCountIndex)));
                    typeAheadSupportingArguments.put("fieldValuesMap", typeAheadValuesMap);

                    // Range columns without their own type ahead program use
                    // the full search type ahead
                    String rangeProp = UIComponent.getValue(columnSettings, "range");
                    if (ENXSBUtil.isNotNullAndNotEmpty(rangeProp) && ENXSBUtil.isNullOrEmpty(typeAheadPlugInVal)) {
                        typeAheadPlugInVal = "emxTypeAheadFullSearch";
                        typeAheadSortByVal = "getSearchResults";
                    }

                    System.out.println("SETTING_TYPE_AHEAD_PROGRAM -> " + typeAheadPlugInVal);
                    System.out.println("SETTING_TYPE_AHEAD_FUNCTION -> " + typeAheadSortByVal);

                    Dataobject dTypeAhead = new Dataobject();
                    dTypeAhead.setId(UIComponent.getName(columnSettings));

                    // The type ahead program runs once per column, not per row, with the fixed
                    // search string. It runs after the program and function are passed to
                    // FrameworkUtil.validateMethodBeforeInvoke. Exceptions here are not caught per
                    // column: they end the run in the outer handler, leaving later columns and all
                    // row values unfilled.
                    if (ENXSBUtil.isNotNullAndNotEmpty((typeAheadPlugInVal)) && ENXSBUtil.isNotNullAndNotEmpty((typeAheadSortByVal))) {
                        FrameworkUtil.validateMethodBeforeInvoke(context, typeAheadPlugInVal, typeAheadSortByVal, "Program");
                        typeAheadResults.add((String) JPO.invoke(this.context, typeAheadPlugInVal, JPO.packArgs(typeAheadSupportingArguments), typeAheadSortByVal, JPO.packArgs(typeAheadQueryString), String.class));
                    }

                    // The column's settings become a JSON string shaped as
                    // {"settings":[{...}],"fieldMap":{...}}. For columns with a type ahead
                    // function, it is stored once and copied onto every row as its
                    // typeAheadMapValues entry.
                    JsonObjectBuilder settingsJSON = Json.createObjectBuilder();
                    JsonArrayBuilder array = Json.createArrayBuilder();
                    JsonObjectBuilder jobjSettings = Json.createObjectBuilder();
                    JsonObjectBuilder fieldMapJSON = Json.createObjectBuilder();

                    HashMap fieldMap = (HashMap)columnMapList.get(colCountIndex);
                    // The column map must carry a "settings" map, or this throws and ends the run.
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
                    // "Input Type" and "Admin Type" are always written. A missing "Admin Type"
                    // becomes the text "Admin Type".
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

                    // Without expression_businessobject in the column map, an empty entry of that
                    // name goes into the settings object rather than into fieldMap.
                    if (ENXSBUtil.isNotNullAndNotEmpty((String)fieldMap.get("expression_businessobject")))
                        fieldMapJSON.add("expression_businessobject", (String)fieldMap.get("expression_businessobject"));
                    else
                        jobjSettings.add("expression_businessobject", "");

                    if (ENXSBUtil.isNotNullAndNotEmpty((String)fieldMap.get("label")))
                        fieldMapJSON.add("label", (String)fieldMap.get("label"));

                    fieldMapJSON.add("form", SETTINGS_FORM);
                    fieldMapJSON.add("field", SETTINGS_FIELD);
                    fieldMapJSON.add("language", SETTINGS_LANGUAGE);
                    // Only null and empty are left out here, so an id given as the text "null"
                    // still reaches fieldMap, unlike typeAheadCombinedMap.
                    if (ENXSBUtil.isNotNullAndNotEmpty(SETTINGS_ROWOBJECTID))
                        fieldMapJSON.add("rowObjectId", SETTINGS_ROWOBJECTID);
                    if (ENXSBUtil.isNotNullAndNotEmpty(SETTINGS_ROWRELID))
                        fieldMapJSON.add("rowRelId", SETTINGS_ROWRELID);
                    array.add(jobjSettings);

                    settingsJSON.add("settings", array);
                    settingsJSON.add("fieldMap", fieldMapJSON);

                    String styleColumnProperty = UIComponent.getSetting(columnSettings, "Style Column");
                    // One copy of the style per row of dcPrint, so the row loop can read it by row
                    // index like a program result.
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

                        // Style results are read by row index later but are not checked against
                        // the row count. A row past the end of the list fails in the per-cell
                        // handler, which skips the rest of that cell's steps. An exception from
                        // this call is not caught per column and ends the run.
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
                        synchronized (GridView.this.tableColExpTimings) {
                            // Same maximum rule as for "time": "TimeToGenerateStyleColumns" must
                            // already hold an integer string.
                            int fastestTime = Integer.parseInt(DataelementMapAdapter.getDataelementValue(GridView.this.tableColExpTimings, "TimeToGenerateStyleColumns"));
                            if (fastestTime < timeTaken) {
                                DataelementMapAdapter.setDataelementValue(GridView.this.tableColExpTimings, "TimeToGenerateStyleColumns", String.valueOf(timeTaken));
    							timeToGenerateStyleColumns = (int) (timeToGenerateStyleColumns + timeTaken);
    							GridView.this.request.getSession().setAttribute("TimeToGenerateStyleColumns",String.valueOf(timeToGenerateStyleColumns));
                            }
                        }

                        if (null != styleProgramResults && styleProgramResults.size() > 0) {
                            // The style and type ahead maps are keyed by UIComponent.getName of
                            // the column settings, and the row loop looks them up by the name of
                            // tableCol.componentMap. Both names must match for the values to reach
                            // the rows. programValuesMap, editAccessValuesMap and
                            // reloadProgramValuesMap are keyed by tableCol.name instead.
                            styleProgramValuesMap.put(UIComponent.getName(columnSettings), styleProgramResults);
                        }
                    }
                    // Advanced only here, after every use of the index for this column. The maps
                    // below are keyed by the column's name, not its position.
                    colCountIndex++;

                    if (ENXSBUtil.isNotNullAndNotEmpty(styleColumnProperty)) {
                        styleColumnValuesMap.put(UIComponent.getName(columnSettings), styleCols);
                    }

                    // Type ahead values belong to the column, so each vector holds a single entry,
                    // and the row loop copies element 0 onto every row.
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

                    if (ENXSBUtil.isNotNullAndNotEmpty(rangeProp) || ENXSBUtil.isNotNullAndNotEmpty((typeAheadPlugInVal))) {
                        typeAheadMinimumCharLengthValues.put(UIComponent.getName(columnSettings), tpInput);
                    }

                } // == All column JPO's and "bus" information are handled now

                // == Fill every row with the values of each column, one
                // column at a time ==
                long loop_beginTime = System.currentTimeMillis();

                // columnIndex counts every table column, skipped ones included, so 0 always means
                // the table's first column. colCount counts processed columns only.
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
                    // Each row here is the same Dataobject that is held in rows, because dcPrint
                    // was filled with those references. Every value below is therefore written
                    // onto the caller's objects in place. rowIndex lines up rows, rowsML,
                    // printedData and every per-row JPO result, so it advances even when a cell
                    // fails.
                    for (Dataobject row : (List<Dataobject>) (List) dcPrint.getDataobjects()) {
                        // columnsFilled is set on each row while the first processed column is
                        // handled. In lazy mode with a column selection, the rows stay unmarked.
                        if (null == selectedColumnNames || !lazyLoad) {
                            if (colCount == 0) {
                                DataelementMapAdapter.setDataelementValue(row, "columnsFilled", "true");
                            }
                        }
                        // - The printed values of this row, if any
                        Dataobject printedRow = new Dataobject();
                        // Without printed data each row gets a blank printed row. Otherwise
                        // printedData must have at least as many entries as dcPrint.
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

                            // Printed columns take their value by column name: from the data
                            // elements for business object expressions and from the relationship
                            // elements otherwise. Programmed columns take the JPO result at this
                            // row's index only if it is a String, and anything else leaves "".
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
                            // The first table column is written as treeLabel unless the request
                            // has a "columns" parameter. Only then can a first column named "Name"
                            // become enx_name.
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

                            if (tableCol.hasTypeIcon()) {
                                String typeName = row.getType();
                                // When the row's type is empty or differs from its "type" data
                                // element, the data element wins and is copied back to the row
                                // before the icon is chosen.
                                if (ENXSBUtil.isNullOrEmpty(typeName) || (ENXSBUtil.isNotNullAndNotEmpty(typeName) && !(typeName).equals(row.getDataelements().get("type")))) {
                                    // - Take the type from the row's data elements
                                    typeName = (String)row.getDataelements().get("type");
                                    row.setType(typeName);
                                }
                                DataelementMapAdapter.setDataelementValue(row, "typeIcon", GridViewUtil.getTypeIcon(this.context, typeName));
                            }

                            if (null != printedRow && null != printedRow.getDataelements()) {
                                if (!tableCol.isMultiValue()) {

                                    // For a range column an empty display value writes nothing, so
                                    // the element keeps whatever it already held.
                                    String checkrange_value = (String)GridViewUtil.getDisplayValue(this.context, columnObject, (String)unformattedValue, (String)GridView.this.queryMap.get("languageStr"), (String)printedRow.getDataelements().get("Policy"));
                                    // - Range columns only keep non-empty display values
                                    if (!tableCol.isRangeColumn() || !ENXSBUtil.isNullOrEmpty((String)checkrange_value)) {
                                        DataelementMapAdapter.setDataelementValue(row, elementKey, (String)checkrange_value);
                                    }
                                } else {

                                    // unformattedValue must be an ArrayList here. Any other type
                                    // throws and ends this cell's handling. The values stored are
                                    // the unformatted ones.
                                    if (null != unformattedValue && !"".equals(unformattedValue)) {

                                        ArrayList value1 = (ArrayList)unformattedValue;

                                        for (String val : (ArrayList<String>)value1) {
                                            GridViewUtil.getDisplayValue(this.context, columnObject, val, (String)GridView.this.queryMap.get("languageStr"), (String)((Dataobject)printedData.getDataobjects().get(rowIndex)).getDataelements().get("Policy"));
                                        }

                                        // - Multi-valued columns store all their values
                                        DataelementMapAdapter.setDataelementValues(row, elementKey, value1);
                                    }
                                }

                            } else {
                                DataelementMapAdapter.setDataelementValue(row, elementKey, (String)GridViewUtil.getDisplayValue(this.context, columnObject, (String)unformattedValue, (String)GridView.this.queryMap.get("languageStr"), ""));
                            }

                            // Each row gets one "styleValues" holder, created the first time a
                            // column needs it and shared by later columns, each under its own
                            // element key. The holders below are kept per row the same way.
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

                            // Element 0 is the column's only entry and is copied onto every row.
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

                            // Checkbox columns get neither edit access nor reload values.
                            if (!"checkbox".equals(tableCol.columnType)) {
                                // A cell is editable unless the edit access mask printed "false"
                                // for the row. When an edit access program and function are set,
                                // the cell is also non-editable if the row's rowsML entry has
                                // RowEditable "readonly" or the program returned "false" for the
                                // row. The readonly check applies only when such a program is set.
                                // A missing program result leaves the cell editable.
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

                                // printedRow is blank for grids without printed data, so the mask
                                // has nothing to match there.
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
                                reloadDataObjects = RelateddataMapAdapter.getRelatedData(row, "reloadPossibleValues");
                                // A reload holder is created only for columns with a reload
                                // program, and only if some column's reload results were kept.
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
                                        // Only entries with exactly the two keys RangeDisplayValue
                                        // and RangeValues become JSON, and any extra key skips the
                                        // row. RangeValues must have at least as many entries as
                                        // RangeDisplayValue.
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
                                            // Example: display values Low, High with values 1, 2
                                            // give
                                            // [{"actualValue":"1","value":"Low"},{"actualValue":"2","value":"High"}].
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
                            FoundationUtil.debug("Error processing value for column " + tableCol.name + " on row " + rowIndex, System.currentTimeMillis());
                            e.printStackTrace();
                        }
                        // Rows are collected only while the table's first column is handled, so
                        // columnValuesRowData holds each row once, in dcPrint's order. If that
                        // column is not selected, nothing is collected.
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

}
