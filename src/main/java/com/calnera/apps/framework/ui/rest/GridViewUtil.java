/*
 * Supports a data grid view of table rows. It turns raw cell values into display text, builds icon
 * and URL cell JSON, and works out which table and which of its columns a request may see. It also
 * builds an XML document of structure and value edits from changed data objects. The public
 * getFilteredColumns stores its result as a request attribute keyed by table name, so later calls
 * for the same table in the same request get the same map back. A second group of methods unpacks
 * a JPO argument array into a request-parameter map and decides whether a toolbar or menu command
 * is shown; several of them resolve the table through getTable and read that table's column
 * settings. createXMLDocument walks the changed objects and uses the private element builders to
 * add object, column, columns and requestMap nodes under one root.
 */
package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.bps.structure_browser.constants.ENXSBComponentConstants;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTableColumn;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UITableCommon;
import com.calnera.apps.framework.ui.UITableCustom;
import com.calnera.apps.framework.ui.UIToolbar;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Has no fields, and its instance methods read only their arguments, so they give the same answer
 * on any instance.
 */
public class GridViewUtil implements ENXSBComponentConstants {
    /**
     * Returns actualValue unchanged unless the Column Type and Admin Type settings select a
     * translation. An Admin Type starting with attribute_ uses a range resource key, State uses
     * the state string lookup, and type uses the type string lookup. Any other Admin Type, or
     * none, leaves the value raw.
     */
    public static String getDisplayValue(Context context, Map<?, ?> columnSettings, String actualValue, String languageStr,
            String stateName) throws Exception {
        String displayvalue = actualValue;
        String type = UIComponent.getSetting(columnSettings, "Column Type");
        // A program column always enters this branch, even with an empty value. Other columns
        // enter only with a non-empty value and an empty or businessobject type. For example, a
        // relationship column is never translated here.
        if ((UIUtil.isNotNullAndNotEmpty(actualValue) && (UIUtil.isNullOrEmpty(type) || "businessobject".equals(type)))
                || "program".equals(type)) {
            String adminType = UIComponent.getSetting(columnSettings, "Admin Type");
            if (UIUtil.isNotNullAndNotEmpty(adminType)) {
                // Attribute values are translated only when the cache holds a range list for the
                // symbolic attribute name; a null or empty list keeps the raw value.
                if (adminType.startsWith("attribute_")) {
                    String attributeName = PropertyUtil.getSchemaName(context, adminType);
                    List attrRanges = (List) CacheManager.getInstance().getValue(context, CacheManager._entityNames.ATTRIBUTE_RANGES,
                            new String[] { adminType });
                    if (attrRanges != null && attrRanges.size() > 0) {
                        String key = "";
                        StringBuffer keyBuf = new StringBuffer();
                        // The key is built from the schema attribute name and the value, with
                        // spaces turned into underscores. For example, attribute "Part Status"
                        // with value "In Work" gives emxFramework.Range.Part_Status.In_Work.
                        key = formattedKey(actualValue, attributeName, languageStr, "Range", key, keyBuf);

                        String i18Value = EnoviaResourceBundle.getFrameworkStringResourceProperty(context, key, new Locale(languageStr));
                        if (i18Value != null && i18Value.length() > 0) {
                            // The lookup hands back the key itself when no entry exists, and in
                            // that case the raw value is shown instead of the key. A null or empty
                            // lookup result also leaves the raw value in place.
                            if (i18Value.trim().equals(key.trim())) {
                                displayvalue = actualValue;
                            } else {
                                displayvalue = i18Value;
                            }
                        }
                    }
                } else if ("State".equalsIgnoreCase(adminType)) {
                    // The state lookup takes the caller's stateName together with the value, so
                    // the caller must supply the matching stateName for State columns.
                    displayvalue = EnoviaResourceBundle.getStateI18NString(context, stateName, actualValue, languageStr);
                } else if ("type".equalsIgnoreCase(adminType)) {
                    displayvalue = EnoviaResourceBundle.getTypeI18NString(context, actualValue, languageStr);
                }
            }
        }
        return displayvalue;
    }

    /**
     * Appends to keyBuf and never clears it, so each call needs a fresh buffer; the only caller
     * passes a new StringBuffer. If schemaName is empty and actualValue is null, nothing is
     * appended and preKeyValue comes back unchanged. When schemaName is non-empty, actualValue
     * must not be null, because replace is called on it.
     */
    private static String formattedKey(String actualValue, String schemaName, String languageStr, String preKeyName, String preKeyValue,
            StringBuffer keyBuf) throws MatrixException {

        if (schemaName != null && schemaName.length() > 0) {
            keyBuf.append("emxFramework.");
            keyBuf.append(preKeyName);
            keyBuf.append(".");
            keyBuf.append(schemaName.replace(' ', '_'));
            keyBuf.append(".");
            keyBuf.append(actualValue.replace(' ', '_'));
            preKeyValue = keyBuf.toString();
        } else if (actualValue != null) {
            keyBuf.append("emxFramework.");
            keyBuf.append(preKeyName);
            keyBuf.append(".");
            keyBuf.append(actualValue.replace(' ', '_'));
            preKeyValue = keyBuf.toString();
        }
        return preKeyValue;
    }

    /**
     * Returns a JSON command asking the client module DS/ENXDataGrid/StandardFunctions to run
     * openNewWindow. Its argument object carries the row's href with objectId appended, plus
     * optional target, modal and size. A result looks like
     * {"module":...,"func":"openNewWindow","argument":{"href":"page?objectId=1.2.3"}}. Unlike the
     * URL cell, this href gets no "../" prefix.
     */
    public static String getValueForColumnTypeIcon(Context context, ENXSBTableColumn column, Dataobject d) throws FrameworkException {
        // The objectId parameter is joined with "&" when the configured href already has a query
        // string and with "?" otherwise. A null href keeps "?".
        String seperatorChar = "?";
        if (column.href != null) {
            if (column.href.contains("?")) {
                seperatorChar = "&";
            }
        }
        String href = UINavigatorUtil.parseHREF(context, column.href, column.registeredSuite) + seperatorChar + "objectId=" + d.getId();
        JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder().add("module", "DS/ENXDataGrid/StandardFunctions").add("func",
                "openNewWindow");
        JsonObjectBuilder jsonObjectBuilderArgs = Json.createObjectBuilder().add("href", href);
        if (UIUtil.isNotNullAndNotEmpty(column.targetLocation)) {
            jsonObjectBuilderArgs.add("target", column.targetLocation);
        }
        // Only the value "true", in any letter case, adds modal; any other value leaves the key
        // out.
        if (UIUtil.isNotNullAndNotEmpty(column.popupModal) && "true".equalsIgnoreCase(column.popupModal)) {
            jsonObjectBuilderArgs.add("modal", "true");
        }
        // Width and height are written as a pair; if only one of them is set, neither is sent.
        if (UIUtil.isNotNullAndNotEmpty(column.windowWidth) && UIUtil.isNotNullAndNotEmpty(column.windowHeight)) {
            jsonObjectBuilderArgs.add("width", column.windowWidth);
            jsonObjectBuilderArgs.add("height", column.windowHeight);
        }
        jsonObjectBuilder.add("argument", jsonObjectBuilderArgs);
        return jsonObjectBuilder.build().toString();
    }

    /**
     * Builds the URL cell JSON for a single value, or a list of them for a list of values.
     *
     * @param context
     * @param column
     * @param d
     * @param programMap
     * @param cellValue
     * @return the JSON string, a list of JSON strings, or null for any other cell value
     * @throws FrameworkException
     */
    public static Object getValueForColumnTypeURL(Context context, ENXSBTableColumn column, Dataobject d, Map<?, ?> programMap,
            Object cellValue) throws FrameworkException {
        // A String cell gives one JSON string built with index 0. An ArrayList gives one JSON
        // string per value, built with that value's position so it lines up with the same position
        // in the alternate OID and type lists. Any other cell type, including other List classes,
        // gives null.
        if (cellValue instanceof String) {
            return getJsonForColumnTypeURL(context, column, d, programMap, (String) cellValue, 0);
        } else if (cellValue instanceof ArrayList) {
            ArrayList<String> cellValues = (ArrayList<String>) cellValue;
            ArrayList<String> results = new ArrayList<String>(cellValues.size());
            int index = 0;
            for (String oid : cellValues) {
                // The running index is what getJsonForColumnTypeURL uses to pick the matching
                // alternate OID and type for this value.
                results.add(index, getJsonForColumnTypeURL(context, column, d, programMap, oid, index));
                index = index + 1;
            }
            return results;
        }
        return null;
    }

    /**
     * Returns a path under ../../common/images/ when the type has an icon property, and ""
     * otherwise. Callers test for "" to decide whether to write an icon.
     */
    public static String getTypeIcon(Context context, String type) {
        String iconpath = UINavigatorUtil.getTypeIconProperty(context, type);
        if (UIUtil.isNotNullAndNotEmpty(iconpath)) {
            iconpath = "../../common/images/" + iconpath;
        } else {
            iconpath = "";
        }
        return iconpath;
    }

    /**
     * Builds the JSON for one URL cell value: an optional icon, the value as label, and a url.
     * Here typeIconMap is the caller's programMap, read as row id to a map of alternate OID to
     * icon file name. A null oid writes no icon, label or url, so the result is {}.
     */
    private static String getJsonForColumnTypeURL(Context context, ENXSBTableColumn column, Dataobject d, Map<?, ?> typeIconMap,
            String oid, int index) throws FrameworkException {
        String iconpath = "";
        // Alternate data lives under "<column name>|Alternate OID" and "<column name>|Alternate
        // Type". It is a String for a single-value cell and an ArrayList for a multi-value cell,
        // with positions matching the cell values.
        Object alternateOID = d.getDataelements().get(column.name + "|Alternate OID");
        Object alternateType = d.getDataelements().get(column.name + "|Alternate Type");
        String alternateOidValue = "";
        String alternateTypeValue = "";
        if (alternateOID instanceof String) {
            alternateOidValue = (String) alternateOID;
            // The alternate type must have the same shape as the alternate OID (String with
            // String, list with list), because it is cast the same way and read at the same index.
            alternateTypeValue = (String) alternateType;
        } else if (alternateOID instanceof ArrayList) {
            alternateOidValue = ((ArrayList<String>) alternateOID).get(index);
            alternateTypeValue = ((ArrayList<String>) alternateType).get(index);
        }
        JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
        if (column.hasTypeIcon()) {
            String programIcon = "";
            // A programmed icon is looked up per row and then per alternate OID. So typeIconMap is
            // expected to hold an entry for this row whenever the alternate OID is set. A missing
            // or empty icon name leaves iconpath as "".
            if (column.hasProgrammedTypeIcon()) {
                Map programmedTypeIconMap = null;
                if (typeIconMap != null) {
                    programmedTypeIconMap = (Map) typeIconMap.get(d.getId());
                }
                if (alternateOID instanceof String) {
                    programIcon = (String) programmedTypeIconMap.get(alternateOID);
                    alternateOidValue = (String) alternateOID;
                } else if (alternateOID instanceof ArrayList) {
                    programIcon = (String) programmedTypeIconMap.get(((ArrayList<String>) alternateOID).get(index));
                    alternateOidValue = ((ArrayList<String>) alternateOID).get(index);
                }
                if (programIcon != null && !"".equals(programIcon)) {
                    iconpath = "../../common/images/" + programIcon;
                }
            } else {
                // Icon choice goes in order: the alternate type when showAlternateIcon is set,
                // else the row's own type when showTypeIcon is set, else no icon.
                if (column.showAlternateIcon) {
                    iconpath = getTypeIcon(context, alternateTypeValue);
                } else {
                    if (column.showTypeIcon) {
                        iconpath = getTypeIcon(context, d.getType());
                    }
                }
            }
            // The icon is written only together with a label and only when a path was found, so an
            // "" path never reaches the client.
            if (oid != null && !"".equals(iconpath)) {
                jsonObjectBuilder.add("icon", iconpath);
            }
        }
        // The label is the raw cell value as passed in; no display translation is applied here.
        if (oid != null) {
            jsonObjectBuilder.add("label", oid);
            // The href is prefixed with "../" and joined with "&" when it already has a query
            // string, otherwise "?". The target is the alternate OID
            // when showAlternateIcon is set, otherwise the row's id.
            jsonObjectBuilder.add("url", "../" + UINavigatorUtil.parseHREF(context, column.href, column.registeredSuite)
                    + (column.href != null && column.href.contains("?") ? "&" : "?") + "objectId="
                    + (column.showAlternateIcon ? alternateOidValue : d.getId()));
        }
        return jsonObjectBuilder.build().toString();
    }

    /**
     * Pairs each data object with the record at the same position and returns a new list holding
     * those same record maps. Each record gains "Alternate OID" as a StringList built from the
     * row's alternate OID element. That element must be an ArrayList, and recordsList must be at
     * least as long as the data collection and in the same order.
     */
    public static MapList getUpdatedObjectListWithAlternateOID(Datacollection datacollection, MapList recordsList, ENXSBTableColumn column) {
        MapList updatedList = new MapList(datacollection.getDataobjects().size());
        int index = 0;
        for (Dataobject d : (List<Dataobject>) datacollection.getDataobjects()) {
            // Records are changed in place, so the caller's recordsList sees the added "Alternate
            // OID" key as well.
            Map record = (Map) recordsList.get(index);
            String expression = column.name + "|Alternate OID";
            ArrayList<String> alternateOID = (ArrayList<String>) d.getDataelements().get(expression);
            StringList list = new StringList(alternateOID);
            record.put("Alternate OID", list);
            updatedList.add(index, record);
            index = index + 1;
        }
        return updatedList;
    }

    /**
     * Runs the column's typeIconProgram and typeIconFunction through JPO with packed parameters
     * and returns the MapList it produces. paramMap must be a HashMap, since it is cast before
     * being cloned.
     */
    public static MapList getTypeIconProgramResultsForColumn(Context context, Map paramMap, Datacollection datacollection,
            MapList recordsList, ENXSBTableColumn column) throws Exception {
        MapList typeIconList = null;
        // The clone is shallow. Swapping objectList touches only the copy, but the record maps
        // inside still belong to the caller and are changed by
        // getUpdatedObjectListWithAlternateOID.
        Map oclonePramMap = (HashMap) ((HashMap) paramMap).clone();
        if (column.alternateOIDExp != null) {
            // objectList is replaced only when the column has an alternate OID expression;
            // otherwise the program receives the caller's original objectList.
            oclonePramMap.put("objectList", getUpdatedObjectListWithAlternateOID(datacollection, recordsList, column));
        }
        typeIconList = (MapList) JPO.invoke(context, column.typeIconProgram, null, column.typeIconFunction, JPO.packArgs(oclonePramMap),
                MapList.class);
        return typeIconList;
    }

    /**
     * This method formats the UTC date field object into Matrix format object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param column , the table column
     * @param value , the date value
     * @param languageStr , the client time zone offset
     * @return String , matrix formatted date String
     */
    public static String formatUTCtoMx(Context context, ENXSBTableColumn column, String value, String languageStr)
            throws NumberFormatException, FrameworkException {
        // Works as a round trip: it formats the value for display, parses that display string back
        // to epoch milliseconds, and hands the milliseconds as a decimal string to getDateValue.
        // Both parsing steps use the same format number and offset.
        String date = "";
        // displayFormat must be a numeric string; a value such as "abc" throws the declared
        // NumberFormatException.
        int dateFormat = Integer.parseInt(column.displayFormat);
        // languageStr is parsed as a Double offset here, for example "-5.0"; a locale-style value
        // such as "en" throws NumberFormatException.
        date = eMatrixDateFormat.getFormattedDisplayDateTime(value, false, dateFormat, new Double(languageStr), context.getLocale());
        // Wrapping the milliseconds in a Date and calling getTime returns the same long, so ts
        // equals the value from getMilliseconds.
        long ts = new Date(DateUtil.getMilliseconds(context, date, dateFormat, new Double(languageStr).doubleValue(), context.getLocale()))
                .getTime();
        Long tsL = new Long(ts);
        String tsLStr = tsL.toString();
        return eMatrixDateFormat.getDateValue(context, tsLStr, languageStr, context.getLocale());
    }

    /**
     * Returns the cached columns of the table that pass the access check, limited to the names in the
     * "columns" request parameter when it is given.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param table, name of the table
     * @param request the HttpServletRequest
     * @return MapList , columns array with filtered ones after access check
     */
    private static MapList getFilteredColumns(Context context, String table, HttpServletRequest request) throws FoundationException {
        // The access check runs against a business object. That is the objectId parameter's object
        // when given, otherwise the person object when its schema exists, otherwise null.
        try {
            Vector userRoles = PersonUtil.getAssignments(context);
            MapList columnsList = null;
            BusinessObject object = null;
            String objectId = request.getParameter("objectId");
            if (ENXSBUtil.isNotNullAndNotEmpty(objectId)) {
                object = new BusinessObject(objectId);
            } else if (PersonUtil.isPersonObjectSchemaExist(context)) {
                object = PersonUtil.getPersonObject(context);
            }

            // for user tables
            if (UITableCommon.isUserTable(context, table)) {
                columnsList = UICache.getColumns(context, table, userRoles, UITableCommon.isUserTable(context, table));
            } else {
                columnsList = UICache.getColumns(context, table, userRoles);
            }

            MapList filteredColumns = new MapList();

            Iterator<?> iterator = columnsList.iterator();
            HashMap<?, ?> map = null;
            String columns = request.getParameter("columns");
            List<String> columnNamesToFilter = null;
            // The "columns" parameter is split on commas and matched exactly, with no trimming.
            // For example, "Name, Type" keeps Name but not Type, because " Type" has a leading
            // space.
            if (UIUtil.isNotNullAndNotEmpty(columns)) {
                columnNamesToFilter = Arrays.asList(columns.split(","));
            }
            while (iterator.hasNext()) {
                map = (HashMap<?, ?>) iterator.next();
                String columnName = UIComponent.getName(map);
                // The access check comes first, so a column named in "columns" is still dropped if
                // access fails. Output follows the cached column order, not the order of the
                // parameter.
                if (UINavigatorUtil.checkAccessForSettings(context, object, request, UIComponent.getSettings(map))) {
                    if (columnNamesToFilter != null) {
                        if (columnNamesToFilter.contains(columnName)) {
                            filteredColumns.add(map);
                        }
                    } else {
                        filteredColumns.add(map);
                    }
                }
            }
            return filteredColumns;

        } catch (Exception e) {
            e.printStackTrace();
            throw new FoundationException(e);
        }

    }

    /**
     * Resolves the table name and returns a map whose "columns" entry holds the access-filtered
     * columns. The selectedTable parameter wins. Otherwise the table parameter is used, replaced
     * by the last viewed table unless fromToolbar is set. If no name results, the table setting of
     * the first child of tableMenu is used.
     */
    public static Map<String, Object> getFilteredColumns(Context context, HttpServletRequest request) throws FoundationException {
        String tableName = "";
        String fromToolbar = request.getParameter("fromToolbar");
        String selectedTable = request.getParameter("selectedTable");
        // A selectedTable is made the current table at once; a failure is printed and ignored, and
        // resolution continues.
        if (UIUtil.isNotNullAndNotEmpty(selectedTable)) {
            try {
                new UITableCustom().setCurrentTable(context, selectedTable);
            } catch (FrameworkException e) {
                e.printStackTrace();
            }
        }

        if (ENXSBUtil.isNullOrEmpty(selectedTable)) {
            tableName = request.getParameter("table");
            // When the request does not come from the toolbar, the last viewed table can replace
            // the requested one. A returned name containing "~" is also kept as selectedTable,
            // which later serves as the fallback name.
            if (ENXSBUtil.isNullOrEmpty(fromToolbar)) {
                try {
                    if (ENXSBUtil.isNullOrEmpty(tableName)) {
                        String tableMenu = request.getParameter("tableMenu");
                        if (ENXSBUtil.isNullOrEmpty(tableMenu)) {
                            throw (new FoundationException("URL needs to provide a table or tableMenu"));
                        } else {
                            // Only the first child of the table menu counts. If that child is
                            // itself a menu, its menu map is read; otherwise its command map is
                            // read, and the child's "table" setting is taken. The menu must have
                            // at least one child.
                            MapList tableChildren = (MapList) UIMenu.getMenu(context, tableMenu).get("children");
                            HashMap<?, ?> menuOrCommand = (HashMap<?, ?>) tableChildren.get(0);
                            Map<?, ?> cmd = UIMenu.isMenu(menuOrCommand) ? UIMenu.getMenu(context, UIComponent.getName(menuOrCommand))
                                    : UIMenu.getCommand(context, UIComponent.getName(menuOrCommand));
                            tableName = UIComponent.getSetting(cmd, "table");
                        }
                    }

                    com.calnera.apps.framework.ui.UITableCustom t = new UITableCustom();
                    tableName = t.getLastViewedTableName(context, tableName);

                    if (tableName.indexOf("~") > -1) {
                        selectedTable = tableName;
                    }
                } catch (FrameworkException e) {
                    e.printStackTrace();
                }
            }
            // This second fallback covers paths that skip the block above, for example fromToolbar
            // set with no table parameter.
            if (ENXSBUtil.isNullOrEmpty(tableName)) {
                String tableMenu = request.getParameter("tableMenu");
                if (ENXSBUtil.isNullOrEmpty(tableMenu)) {
                    throw (new FoundationException("URL needs to provide a table or tableMenu"));
                } else {
                    MapList tableChildren = (MapList) UIMenu.getMenu(context, tableMenu).get("children");
                    HashMap<?, ?> menuOrCommand = (HashMap<?, ?>) tableChildren.get(0);
                    Map<?, ?> cmd = UIMenu.isMenu(menuOrCommand) ? UIMenu.getMenu(context, UIComponent.getName(menuOrCommand))
                            : UIMenu.getCommand(context, UIComponent.getName(menuOrCommand));
                    tableName = UIComponent.getSetting(cmd, "table");
                }

            }
        } else {
            tableName = selectedTable;
        }
        try {
            // The resolved name is stored as the current table. As above, a failure is printed and
            // does not stop the method.
            new UITableCustom().setCurrentTable(context, tableName);
        } catch (FrameworkException e) {
            e.printStackTrace();
        }
        if (UIUtil.isNotNullAndNotEmpty(selectedTable) && UIUtil.isNullOrEmpty(tableName)) {
            tableName = selectedTable;
        }
        // The result is stored under the table name as a request attribute. A second call for the
        // same table in the same request returns the stored map even if "columns" or appendColumns
        // differ.
        Map<String, Object> filteredColumnsMap = (Map<String, Object>) request.getAttribute(tableName);
        if (filteredColumnsMap == null) {

            MapList filteredColumns = getFilteredColumns(context, tableName, request);

            String appendColumns = request.getParameter("appendColumns");
            if (ENXSBUtil.isNotNullAndNotEmpty(appendColumns)) {
                // appendColumns names a second table; its access-filtered columns follow the first
                // table's in the same list.
                MapList filteredColumns2 = getFilteredColumns(context, appendColumns, request);
                filteredColumns.addAll(filteredColumns2);
            }
            filteredColumnsMap = new HashMap<String, Object>();
            filteredColumnsMap.put("columns", filteredColumns);
            request.setAttribute(tableName, filteredColumnsMap);
        }

        return filteredColumnsMap;
    }

    /**
     * Finds the root-level object element whose objectId equals entry 0, or creates and appends a
     * new one. It always overwrites rowId with entry 1 and sets lastOperation when a non-empty
     * entry 2 is given. For example, two cuts from the same old parent share one element, and
     * rowId holds the row id from the later call. Entry 0 must not be null, since equals is called
     * on it.
     */
    @SuppressWarnings("unchecked")
    private static Element createXMLElement(Element root, String... objectIdAndRowId) {
        boolean isExisting = false;
        Element obj = new Element("object");
        List<Element> objList = root.getChildren("object");
        for (Element element : objList) {
            if (objectIdAndRowId[0].equals(element.getAttributeValue("objectId"))) {
                obj = element;
                isExisting = true;
                break;
            }
        }
        obj.setAttribute("rowId", objectIdAndRowId[1]);
        if (objectIdAndRowId.length == 3 && ENXSBUtil.isNotNullAndNotEmpty(objectIdAndRowId[2])) {
            obj.setAttribute("lastOperation", objectIdAndRowId[2]);
        }
        if (!isExisting) {
            obj.setAttribute("objectId", objectIdAndRowId[0]);
            root.addContent(obj);
        }
        return obj;
    }

    /**
     * Appends a columns element with one column per cached column of the table named in
     * requestMap. Any exception is swallowed, so a partly filled or empty columns element is still
     * appended.
     */
    private static Element createColumnsMapXMLElement(Context context, Element root, Map requestMap) {
        Element columnsMapElement = new Element("columns");
        try {
            String table = getTable(context, requestMap);
            MapList columnsList = null;
            Vector userRoles = PersonUtil.getAssignments(context);
            // for user tables
            if (UITableCommon.isUserTable(context, table)) {
                columnsList = UICache.getColumns(context, table, userRoles, UITableCommon.isUserTable(context, table));
            } else {
                columnsList = UICache.getColumns(context, table, userRoles);
            }
            for (Iterator<?> iterator = columnsList.iterator(); iterator.hasNext();) {
                HashMap<?, ?> columnsMap = (HashMap<?, ?>) iterator.next();
                Element columnElement = new Element("column");
                columnElement.setAttribute("name", columnsMap.get("name").toString());
                columnElement.setAttribute("label", columnsMap.get("label").toString());
                HashMap<String, Object> settings = (HashMap<String, Object>) columnsMap.get("settings");
                // Columns with no settings get only name and label, with no type or typeofColumn
                // attribute.
                if (!settings.isEmpty()) {
                    Element columnSettingsElement = new Element("settings");
                    Map<String, Object> columnSettings = settings;
                    // A missing Column Type becomes relationship when the column has a
                    // relationship expression and businessobject otherwise. This default is
                    // written into the settings map returned by getColumns. With a type present,
                    // only checkbox keeps its own typeofColumn, while the type attribute always
                    // carries the actual setting.
                    if (!columnSettings.containsKey("Column Type")) {
                        if (columnsMap.containsKey("expression_relationship")) {
                            columnSettings.put("Column Type", "relationship");
                            columnElement.setAttribute("expression", columnsMap.get("expression_relationship").toString());
                            columnElement.setAttribute("typeofColumn", "relationship");
                        } else {
                            columnSettings.put("Column Type", "businessobject");
                            columnElement.setAttribute("typeofColumn", "businessobject");
                        }
                    } else {
                        if (columnSettings.get("Column Type").equals("checkbox")) {
                            columnElement.setAttribute("typeofColumn", "checkbox");
                        } else
                            columnElement.setAttribute("typeofColumn", "businessobject");
                    }
                    columnElement.setAttribute("type", columnSettings.get("Column Type").toString());
                    // Every setting, including a defaulted Column Type, is written as a setting
                    // element whose text is the value's toString.
                    for (String name : columnSettings.keySet()) {
                        Element columnSettingElement = new Element("setting");
                        columnSettingElement.setAttribute("name", name);
                        columnSettingElement.setText(columnSettings.get(name).toString());
                        columnSettingsElement.addContent(columnSettingElement);
                    }
                    columnElement.addContent(columnSettingsElement);
                }
                columnsMapElement.addContent(columnElement);
            }
        } catch (Exception n) {
        }
        root.addContent(columnsMapElement);
        return root;
    }

    /**
     * Appends a requestMap element with one setting element per entry, named by the key (which
     * must be a String) and holding the value's toString. Entries with null values are skipped.
     */
    private static Element createRequestMapXMLElement(Context context, Element root, Map requestMap) {
        Element requestMapElement = new Element("requestMap");
        for (Iterator iterator = requestMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null == entry.getValue()) {
                continue;
            }
            Element requestMapSettingElement = new Element("setting");
            if (entry instanceof Collection) {
                new Element("items");
            } else {
                requestMapSettingElement.setAttribute("name", (String) entry.getKey());
                System.out.println("Name of the requestMap key:" + (String) entry.getKey());
                requestMapSettingElement.setText(entry.getValue().toString());
            }
            requestMapElement.addContent(requestMapSettingElement);
        }

        root.addContent(requestMapElement);
        return root;
    }

    /**
     * Arguments are positional: 0 markup, 1 objectId, 2 rowId, 3 relId, then optional 4 oldRelId,
     * 5 relType, 6 direction, 7 paste-above and 8 paste-as-child. At least four entries are
     * required. An empty or null entry writes no attribute, and paste-as-child is read only when
     * exactly nine are passed. The child is always appended, with no duplicate check.
     */
    @SuppressWarnings("unchecked")
    private static Element addChildXMLElement(Element parent, String... childrenDetails) {
        Element child = new Element("object");
        child.setAttribute("objectId", childrenDetails[1]);
        child.setAttribute("rowId", childrenDetails[2]);
        String parentId = parent.getAttributeValue("objectId");
        // The root element has no objectId, so a child placed directly under root gets its own
        // object id as parentId.
        if (parentId == null) {
            parentId = childrenDetails[1];
        }
        child.setAttribute("parentId", parentId);

        if (ENXSBUtil.isNotNullAndNotEmpty(childrenDetails[0])) {
            child.setAttribute("markup", childrenDetails[0]);
        }
        if (ENXSBUtil.isNotNullAndNotEmpty(childrenDetails[3])) {
            child.setAttribute("relId", childrenDetails[3]);
        }
        if (childrenDetails.length >= 5 && ENXSBUtil.isNotNullAndNotEmpty(childrenDetails[4])) {
            child.setAttribute("oldRelId", childrenDetails[4]);
        }
        if (childrenDetails.length >= 6 && ENXSBUtil.isNotNullAndNotEmpty(childrenDetails[5])) {
            child.setAttribute("relType", childrenDetails[5]);
        }
        if (childrenDetails.length >= 7 && ENXSBUtil.isNotNullAndNotEmpty(childrenDetails[6])) {
            child.setAttribute("direction", childrenDetails[6]);
        }
        if (childrenDetails.length >= 8 && ENXSBUtil.isNotNullAndNotEmpty(childrenDetails[7])) {
            child.setAttribute("paste-above", childrenDetails[7]);
        }
        if (childrenDetails.length == 9 && ENXSBUtil.isNotNullAndNotEmpty(childrenDetails[8])) {
            child.setAttribute("paste-as-child", childrenDetails[8]);
        }
        parent.addContent(child);
        return child;
    }

    /**
     * Writes one column element, marked edited="true" with the value's toString as text, for every
     * data element except relId, markup, parentId and rowId. Other bookkeeping entries such as id
     * or the dgvStructChanges keys are therefore written as columns too.
     */
    public static void createModifiedColumnsElements(Element parent, DataelementMap dataelements) {
        Set columnNames = dataelements.entrySet();
        for (Iterator iterator = columnNames.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String columnName = (String) entry.getKey();
            if ("relId".equals(columnName) || "markup".equals(columnName) || "parentId".equals(columnName) || "rowId".equals(columnName)) {
                continue;
            }
            Element column = new Element("column");
            column.setAttribute("name", columnName);
            column.setAttribute("edited", "true");
            column.setText(entry.getValue().toString());
            parent.addContent(column);
        }
    }

    /**
     * For each changed object, structure operations are written first as parent and child
     * elements, and value edits second. The object id comes from the "id" data element, or from
     * the data object itself when that is null. jpoParams must hold a "requestMap" entry for
     * changed objects.
     */
    public static Document createXMLDocument(Context context, Map jpoParams, List<Dataobject> changedDataobjects) throws FrameworkException {
        Document xmlDoc = new Document();
        Element root = new Element("root");
        for (int i = 0; i < changedDataobjects.size(); i++) {
            Dataobject dataObj = changedDataobjects.get(i);
            String markUp = (String) DataelementMapAdapter.getDataelementValue(dataObj, "markup");
            Element dataObjElement = new Element("object");
            String objectId = (String) DataelementMapAdapter.getDataelementValue(dataObj, "id");
            if (objectId == null) {
                objectId = dataObj.getId();
            }
            String rowId = null;
            String parentId = null;
            String relId = null;
            String oldRelId = null;
            // The operation value is a comma list: entry 0 such as cut, and entry 1 such as
            // newNode, resequenceConnection or newConnection. For example, "cut,newConnection"
            // writes a cut child with oldRelId under the old parent, then an add child under the
            // new parent, whose lastOperation is cut.
            if (ENXSBUtil.isNotNullAndNotEmpty((String) DataelementMapAdapter.getDataelementValue(dataObj, "dgvStructChangesOperation"))) {
                String[] operations = ((String) DataelementMapAdapter.getDataelementValue(dataObj, "dgvStructChangesOperation")).split(",");
                String relName = (String) DataelementMapAdapter.getDataelementValue(dataObj, "relationship");
                // The relationship data element is replaced by the cache's REVERSE_SYMBOLIC_NAMES
                // entry for it before being written as relType.
                relName = (String) CacheManager.getInstance().getValue(context, CacheManager._entityNames.REVERSE_SYMBOLIC_NAMES,
                        new String[] { "relationship", relName });
                String direction = (String) DataelementMapAdapter.getDataelementValue(dataObj, "direction");

                // When entry 0 is cut, a second entry must exist, because operations[1] is read in
                // this test.
                if ("cut".equals(operations[0]) && !"resequenceConnection".equals(operations[1])) {
                    parentId = (String) DataelementMapAdapter.getDataelementValue(dataObj, "dgvStructChangesOldParentId");
                    rowId = (String) DataelementMapAdapter.getDataelementValue(dataObj, "dgvStructChangesOldParentRowId");
                    Element cuttedParent = createXMLElement(root, new String[] { parentId, rowId });
                    // markUp is overwritten here and again in the next block. So an object that
                    // enters either block no longer has markup "changed", and its value edits are
                    // not written below.
                    markUp = operations[0];
                    rowId = (String) DataelementMapAdapter.getDataelementValue(dataObj, "dgvStructChangesOldRowId");
                    oldRelId = (String) DataelementMapAdapter.getDataelementValue(dataObj, "oldRelId");
                    addChildXMLElement(cuttedParent, new String[] { markUp, objectId, rowId, oldRelId });
                }
                // newNode gives an empty markup, and addChildXMLElement then leaves the markup
                // attribute off.
                if (operations.length > 1
                        && Arrays.asList("newNode", "resequenceConnection", "newConnection").contains(operations[1])) {
                    parentId = (String) DataelementMapAdapter.getDataelementValue(dataObj, "dgvStructChangesNewParentId");
                    rowId = (String) DataelementMapAdapter.getDataelementValue(dataObj, "dgvStructChangesNewParentRowId");
                    Element newParent = createXMLElement(root, new String[] { parentId, rowId, operations[0] });
                    markUp = "resequenceConnection".equals(operations[1]) ? "resequence"
                            : "newConnection".equals(operations[1]) ? "add" : "";
                    rowId = (String) DataelementMapAdapter.getDataelementValue(dataObj, "rowId");
                    String aboveOperation = (String) DataelementMapAdapter.getDataelementValue(dataObj, "paste-above");
                    String asOperation = (String) DataelementMapAdapter.getDataelementValue(dataObj, "pasteAsChild");
                    // oldRelId is carried to the new parent only for a cut followed by a
                    // reconnect; otherwise it stays null and no oldRelId attribute is written.
                    if ("cut".equals(operations[0])) {
                        oldRelId = (String) DataelementMapAdapter.getDataelementValue(dataObj, "oldRelId");
                    }

                    // The relId slot is left null on purpose of position only: entries after it
                    // line up with relType, direction, paste-above and paste-as-child.
                    addChildXMLElement(newParent, new String[] { markUp, objectId, rowId, null, oldRelId, relName, direction, aboveOperation, asOperation });
                }

            }
            // A changed object is added directly under root, so addChildXMLElement gives it its
            // own id as parentId; its edited values follow as column elements.
            if ("changed".equals(markUp)) {
                rowId = (String) DataelementMapAdapter.getDataelementValue(dataObj, "rowId");
                parentId = ENXSBUtil.isNotNullAndNotEmpty((String) DataelementMapAdapter.getDataelementValue(dataObj, "parentId"))
                        ? (String) DataelementMapAdapter.getDataelementValue(dataObj, "parentId") : objectId;

                relId = (String) DataelementMapAdapter.getDataelementValue(dataObj, "relId");
                dataObjElement = addChildXMLElement(root, new String[] { markUp, objectId, rowId, relId });
                createModifiedColumnsElements(dataObjElement, dataObj.getDataelements());
                // Columns and requestMap elements are appended once per changed object. For
                // example, two changed objects give two columns and two requestMap elements under
                // root.
                root = createColumnsMapXMLElement(context, root, (Map) jpoParams.get("requestMap"));
                root = createRequestMapXMLElement(context, root, (Map) jpoParams.get("requestMap"));
            }
        }
        xmlDoc.setRootElement(root);
        return xmlDoc;
    }

    /**
     * This method shows the Trigger Validation command when the table has type and state columns
     *
     * @param context Context object
     * @param args packed request parameter map
     * @return boolean value true or false to Dis/Enable Trigger Validation
     *
     * @throws Exception if the operation fails
     */

    public static boolean canAccessTriggerValidation(Context context, String[] args) throws Exception {
        boolean canSeeValidation = false;
        // The table is resolved inside isTypeorStatusColumn from table, selectedTable or tableMenu
        // in the unpacked arguments.
        canSeeValidation = isTypeorStatusColumn(context, args);
        return canSeeValidation;
    }

    /**
     * This method shows the Mass Promote command when the table has type and state columns
     *
     * @param context Context object
     * @param args packed request parameter map
     * @return boolean value true or false to Dis/Enable Mass Promote
     *
     * @throws Exception if the operation fails
     */

    public static boolean canAccessMassPromote(Context context, String[] args) throws Exception {
        boolean canSeeMassPromote = false;
        // Same test as trigger validation and mass demote; all three return the same answer for
        // the same arguments.
        canSeeMassPromote = isTypeorStatusColumn(context, args);
        return canSeeMassPromote;
    }

    /**
     * This method shows the Mass Demote command when the table has type and state columns
     *
     * @param context Context object
     * @param args packed request parameter map
     * @return boolean value true or false to Dis/Enable Mass Demote
     *
     * @throws Exception if the operation fails
     */

    public static boolean canAccessMassDemote(Context context, String[] args) throws Exception {
        boolean canSeeMassDemote = false;
        // Same table test as mass promote.
        canSeeMassDemote = isTypeorStatusColumn(context, args);
        return canSeeMassDemote;
    }

    /**
     * This method enables the Edit menu on a table
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return boolean value true or false to editable toolbar drop list
     * @throws Exception if the operation fails
     */
    public static boolean canEdit(Context context, String[] args) throws Exception {
        // A missing showApply, or "true" in any case, leads to the column check; any other value,
        // such as "false", hides editing.
        String showApply = (String) ((HashMap<?, ?>) JPO.unpackArgs(args)).get("showApply");
        boolean canSeeEditTable = false;
        if (UIUtil.isNullOrEmpty(showApply) || showApply.equalsIgnoreCase("true")) {
            canSeeEditTable = isTableEditable(context, args);
        }
        return canSeeEditTable;
    }

    /**
     * This method enables Mass Update menu on a table
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return boolean value true or false to Dis/Enable massupdate link
     * @throws Exception if the operation fails
     */

    public static boolean canMassUpdate(Context context, String[] args) throws Exception {
        boolean canSeeMassupdate = false;
        Map argsMap = (HashMap<?, ?>) JPO.unpackArgs(args);
        String massUpdate = (String) argsMap.get("massUpdate");
        String fastColumns = (String) argsMap.get("fastColumns");
        String lazyLoad = (String) argsMap.get("lazyLoad");
        // Mass update is offered only when massUpdate is not "false" and neither fastColumns nor
        // lazyLoad is set. The canEdit rules then also apply. For example, lazyLoad=true alone
        // gives false.
        if (!"false".equalsIgnoreCase(massUpdate) && UIUtil.isNullOrEmpty(fastColumns) && UIUtil.isNullOrEmpty(lazyLoad)) {
            canSeeMassupdate = canEdit(context, args);
        }
        return canSeeMassupdate;

    }

    /**
     * This method enables Export to Excel on a table
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return boolean value true or false to Dis/Enable export to Excel list item
     * @throws Exception if the operation fails
     */
    public static boolean canExport(Context context, String[] args) throws Exception {
        Map argsMap = (HashMap<?, ?>) JPO.unpackArgs(args);
        String fastColumns = (String) argsMap.get("fastColumns");
        String lazyLoad = (String) argsMap.get("lazyLoad");
        String export = (String) argsMap.get("export");
        // Returns false only for export="false" in any case; every other combination, the
        // fastColumns and lazyLoad branch included, returns true.
        if (UIUtil.isNotNullAndNotEmpty(export) && export.equalsIgnoreCase("false")) {
            return false;
        } else if (UIUtil.isNotNullAndNotEmpty(fastColumns) && UIUtil.isNotNullAndNotEmpty(lazyLoad)) {
            return true;
        }
        return true;
    }

    /**
     * This method enables Printer Friendly link for a table
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return boolean value true or false to Dis/Enable Printer Friendly list item
     * @throws Exception if the operation fails
     */
    public static boolean canPrinterFriendly(Context context, String[] args) throws Exception {
        Map argsMap = (HashMap<?, ?>) JPO.unpackArgs(args);
        String printerFriendly = (String) argsMap.get("printerFriendly");
        String fastColumns = (String) argsMap.get("fastColumns");
        String lazyLoad = (String) argsMap.get("lazyLoad");
        // As with export, only printerFriendly="false" hides the item; every other input returns
        // true.
        if (UIUtil.isNotNullAndNotEmpty(printerFriendly) && printerFriendly.equalsIgnoreCase("false")) {
            return false;
        } else if (UIUtil.isNotNullAndNotEmpty(fastColumns) && UIUtil.isNotNullAndNotEmpty(lazyLoad)) {
            return true;
        }
        return true;
    }

    /**
     * This method enables Reset list item menu
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return boolean value true or false to Dis/Enable reset menu item
     * @throws Exception if the operation fails
     */
    public static boolean canReset(Context context, String[] args) throws Exception {
        Map argsMap = (HashMap<?, ?>) JPO.unpackArgs(args);
        // Unlike canEdit, showApply is not consulted, so reset follows the table's editable and
        // droppable columns alone.
        return isTableEditable(context, args);
    }

    /**
     * This method enables Help menu item
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return boolean value true or false to Dis/Enable help menu item
     * @throws Exception if the operation fails
     */
    public static boolean canShowHelp(Context context, String[] args) throws Exception {
        String portalMode = (String) ((HashMap<?, ?>) JPO.unpackArgs(args)).get("portalMode");
        // Help is shown only when portalMode is "true" in any case; a missing value gives false.
        if (UIUtil.isNotNullAndNotEmpty(portalMode) && portalMode.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the table parameter first, then selectedTable, then the table setting of the first
     * child of tableMenu. It throws when none is given. This order puts table ahead of
     * selectedTable, the reverse of the request-based getFilteredColumns. For example, with table
     * empty and selectedTable "X", the result is "X".
     */
    private static String getTable(Context context, Map argsMap) throws FoundationException {
        HashMap<?, ?> menuOrCommand = null;
        String table = (String) argsMap.get("table");
        String selectedTable = (String) argsMap.get("selectedTable");
        if (UIUtil.isNullOrEmpty(table) && UIUtil.isNotNullAndNotEmpty(selectedTable)) {
            table = selectedTable;
        }
        if (UIUtil.isNullOrEmpty(table)) {
            String tableMenu = (String) argsMap.get("tableMenu");
            if (UIUtil.isNullOrEmpty(tableMenu)) {
                throw (new FoundationException("URL needs to provide a table or tableMenu"));
            } else {
                // The table menu must have at least one child, since only the first child is read.
                MapList tableChildren = (MapList) UIMenu.getMenu(context, tableMenu).get("children");
                menuOrCommand = (HashMap<?, ?>) tableChildren.get(0);
                Map<?, ?> cmd = UIMenu.isMenu(menuOrCommand) ? UIMenu.getMenu(context, UIComponent.getName(menuOrCommand))
                        : UIMenu.getCommand(context, UIComponent.getName(menuOrCommand));
                table = UIComponent.getSetting(cmd, "table");
            }
        }
        return table;
    }

    /**
     * Returns true as soon as one column is Editable "true", or Droppable "true" while
     * pasteCommited is not "true". For example, a table whose only flagged column is droppable
     * gives false once pasteCommited is "true".
     */
    private static boolean isTableEditable(Context context, String[] args) throws Exception {
        String table = null;
        Map argsMap = (Map) JPO.unpackArgs(args);
        String pasteCommited = (String) argsMap.get("pasteCommited");
        table = getTable(context, argsMap);
        // Columns come from UITableCommon.getTable, not the access-filtered cache, so columns the
        // user cannot see still count.
        MapList columnMap = (MapList) UITableCommon.getTable(context, table, UITableCommon.isUserTable(context, table)).get("columns");
        boolean canSeeEditTable = false;
        for (int i = 0; i < columnMap.size(); i++) {
            String editable = UIComponent.getSetting((Map<?, ?>) columnMap.get(i), "Editable");
            String droppable = UIComponent.getSetting((Map<?, ?>) columnMap.get(i), "Droppable");
            if ("true".equalsIgnoreCase(editable) || ("true".equalsIgnoreCase(droppable) && !"true".equalsIgnoreCase(pasteCommited))) {
                canSeeEditTable = true;
                break;
            }
        }
        return canSeeEditTable;
    }

    /**
     * This method checks whether the table has both a type column and a state (current) column, as needed
     * for trigger validation, mass promote and mass demote
     *
     * @param context the eMatrix <code>Context</code> object
     * @return boolean
     */
    public static boolean isTypeorStatusColumn(Context context, String[] args) throws Exception {
        // Returns true only when the table has both a "type" and a "current" business object
        // expression; one of them alone gives false.
        MapList columnsMap = null;
        StringList tableColumnNames = new StringList();
        boolean isTypeOrStatusColumn = false;
        HashMap<?, ?> argsMap = (HashMap<?, ?>) JPO.unpackArgs(args);
        String table = getTable(context, argsMap);
        boolean isUserTable = true;
        try {
            // An empty result from the "list table" command marks the table as not a user table
            // before loading. Any command failure is rethrown as FrameworkException carrying the
            // original message.
            String sTableInfo = MqlUtil.mqlCommand(context, "list table $1", new String[] { table });

            if (sTableInfo.equals("")) {
                isUserTable = false;
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
        columnsMap = (MapList) UITableCommon.getTable(context, table, isUserTable).get("columns");
        for (int i = 0; i < columnsMap.size(); i++) {
            // Columns without a business object expression add null to the list, which does not
            // affect the contains checks below.
            tableColumnNames.add((String) ((HashMap<?, ?>) columnsMap.get(i)).get("expression_businessobject"));
        }
        if (tableColumnNames.contains("type") && tableColumnNames.contains("current")) {
            isTypeOrStatusColumn = true;
        }
        return isTypeOrStatusColumn;
    }

    /**
     * This method called to check whether show Performance Logs in dropdown of "edit menu" of table toolbar
     *
     * @param context the eMatrix <code>Context</code> object
     * @return always true
     * @throws Exception if the operation fails
     */
    public Boolean canDisplayPerformanceLogs(Context context, String[] args) throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        // The unpacked arguments are not consulted; the answer is always true.
        return true;
    }

    /**
     * This method called to check whether launch button needs to be displayed in power view.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return boolean
     * @throws Exception if the operation fails
     */
    public Boolean showLaunchButton(Context context, String[] args) throws Exception {

        Map programMap = (Map) JPO.unpackArgs(args);
        String portalMode = (String) programMap.get("portalMode");
        String hideLaunchButton = (String) programMap.get("hideLaunchButton");
        // True only when portalMode parses as true and hideLaunchButton does not; a missing value
        // counts as false. For example, portalMode="TRUE" with no hideLaunchButton gives true.
        return !(!Boolean.valueOf(portalMode) || Boolean.valueOf(hideLaunchButton));
    }

    /**
     * This method enables the Expand menu item visibility
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return boolean
     * @throws Exception if the operation fails
     */
    public Boolean enableExpandLevel(Context context, String[] args) throws Exception {
        Map<?, ?> programMap = (Map<?, ?>) JPO.unpackArgs(args);
        String enable = (String) programMap.get("expandLevelFilter");

        // A missing filter value means enabled; otherwise parseBoolean applies, so "yes" gives
        // false.
        return UIUtil.isNullOrEmpty(enable) ? true : Boolean.parseBoolean(enable);
    }

    /**
     * This method returns the expand level menu commands for structured data
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return List
     * @throws Exception if the operation fails
     */
    public List getExpandMenu(Context context, String[] args) throws Exception {
        // objectId defaults to "" in the copy so the toolbar lookups below always receive a
        // string.
        HashMap paramMap = (HashMap) ((HashMap) JPO.unpackArgs(args)).clone();
        if (!paramMap.containsKey("objectId")) {
            paramMap.put("objectId", "");
        }
        List children = null;
        // children stays null unless expandProgram or expandProgramMenu is set and the expand
        // level filter is enabled by the same rule as enableExpandLevel.
        if (ENXSBUtil.isNotNullAndNotEmpty((String) paramMap.get("expandProgram"))
                || ENXSBUtil.isNotNullAndNotEmpty((String) paramMap.get("expandProgramMenu"))) {
            String enable = (String) paramMap.get("expandLevelFilter");
            boolean expandLevel = UIUtil.isNullOrEmpty(enable) ? true : Boolean.parseBoolean(enable);
            if (expandLevel) {
                Map expandMap = null;
                String expandLevelFilterMenu = (String) paramMap.get("expandLevelFilterMenu");
                if (ENXSBUtil.isNotNullAndNotEmpty(expandLevelFilterMenu)) {
                    // A custom expandLevelFilterMenu replaces DataGridExpandLevelMenu. The locale
                    // is passed with a hyphen, for example en_US becomes en-US.
                    expandMap = UIToolbar.getToolbar(context, expandLevelFilterMenu, PersonUtil.getAssignments(context),
                            (String) paramMap.get("objectId"), paramMap, context.getLocale().toString().replace("_", "-"));
                } else {
                    expandMap = UIToolbar.getToolbar(context, "DataGridExpandLevelMenu", PersonUtil.getAssignments(context),
                            (String) paramMap.get("objectId"), paramMap, context.getLocale().toString().replace("_", "-"));
                }
                children = (List) expandMap.get("Children");
                boolean structured = false;
                if (ENXSBUtil.isNotNullAndNotEmpty((String) paramMap.get("program"))) {
                    structured = true;
                }
                for (Object map : children) {
                    // A "program" parameter marks the data as structured, and every child then
                    // allows multiple row selection. The change is made in the child's own
                    // settings map.
                    if (structured) {
                        ((Map) ((Map) map).get("settings")).put("Row Select", "multiple");
                    }
                    String level = UIComponent.getSetting((Map) map, "Level");
                    // A child with a Level setting becomes a combobox whose range values are that
                    // level. Its default is taken from emxExpandFilter unless that is empty or
                    // "all".
                    if (ENXSBUtil.isNotNullAndNotEmpty(level)) {
                        ((Map) ((Map) map).get("settings")).put("Range Values", level);
                        ((Map) ((Map) map).get("settings")).put("Input Type", "combobox");
                        String defaultVal = (String) paramMap.get("emxExpandFilter");
                        if (ENXSBUtil.isNotNullAndNotEmpty(defaultVal) && !defaultVal.equalsIgnoreCase("all")) {
                            ((Map) ((Map) map).get("settings")).put("Default", defaultVal);
                        }
                    }
                }
            }
        }

        return children;
    }

    /**
     * This method builds the table view and expand program filter menu
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return
     * @throws Exception if the operation fails
     */
    public MapList getTableFilterMenu(Context context, String[] args) throws Exception {
        // Builds the filter menu in order: table view commands from tableMenu, a separator when
        // both parts exist, then expand program commands. Those come from expandProgramMenu, or
        // are built from a comma-separated "program" list when no program menu is given.
        HashMap paramMap = (HashMap) ((HashMap) JPO.unpackArgs(args)).clone();
        if (!paramMap.containsKey("objectId")) {
            paramMap.put("objectId", "");
        }
        MapList menuList = new MapList();
        String tableMenu = (String) paramMap.get("tableMenu");
        String expandProgramMenu = (String) paramMap.get("expandProgramMenu");
        String program = (String) paramMap.get("program");
        String programLabel = (String) paramMap.get("programLabel");
        String selectedTable = (String) paramMap.get("selectedTable");
        String selectedProgram = (String) paramMap.get("selectedProgram");
        if (ENXSBUtil.isNotNullAndNotEmpty(tableMenu)) {
            Map tableMenuMap = UIToolbar.getToolbar(context, tableMenu, PersonUtil.getAssignments(context),
                    (String) paramMap.get("objectId"), paramMap, context.getLocale().toString().replace("_", "-"));
            List tableChildren = (List) tableMenuMap.get("Children");
            for (int i = 0; i < tableChildren.size(); i++) {
                Map map = UIMenu.getCommand(context, UIComponent.getName((HashMap<?, ?>) tableChildren.get(i)));
                String tableName = UIToolbar.getSetting(map, "table");
                Map menuSettings = UIToolbar.getSettings(map);
                // With no selectedTable, the first command is checked. Otherwise a command is
                // checked when its table equals selectedTable or the text after its last "~". For
                // example, "abc~Parts" checks the Parts command.
                if (ENXSBUtil.isNullOrEmpty(selectedTable) && i == 0) {
                    menuSettings.put("Image", "${COMMON_DIR}/images/iconActionChecked.gif");
                } else if (ENXSBUtil.isNotNullAndNotEmpty(selectedTable)) {
                    if (selectedTable.equals(tableName) || selectedTable.substring(selectedTable.lastIndexOf("~") + 1).equals(tableName)) {
                        menuSettings.put("Image", "${COMMON_DIR}/images/iconActionChecked.gif");
                    }
                }
                // Each table command is given an href that calls the client tableViewHandler with
                // its table name.
                map.put("href", "javascript:" + "StandardFunctions.tableViewHandler('" + tableName + "')");
                menuList.add(map);
            }
        }
        if (ENXSBUtil.isNotNullAndNotEmpty(expandProgramMenu)) {
            Map programMenuMap = UIToolbar.getToolbar(context, expandProgramMenu, PersonUtil.getAssignments(context),
                    (String) paramMap.get("objectId"), paramMap, context.getLocale().toString().replace("_", "-"));
            List expandChildren = (List) programMenuMap.get("Children");
            if (ENXSBUtil.isNotNullAndNotEmpty(tableMenu)) {
                menuList.add(UIMenu.getCommand(context, "AEFSeparator"));
            }
            for (int i = 0; i < expandChildren.size(); i++) {
                Map map = UIMenu.getCommand(context, UIComponent.getName((HashMap<?, ?>) expandChildren.get(i)));
                String functionName = UIToolbar.getSetting(map, "function");
                Map menuSettings = UIToolbar.getSettings(map);
                if (ENXSBUtil.isNullOrEmpty(selectedProgram) && i == 0) {
                    menuSettings.put("Image", "${COMMON_DIR}/images/iconActionChecked.gif");
                } else if (ENXSBUtil.isNotNullAndNotEmpty(selectedProgram)) {
                    // selectedProgram must have the form program:function, since its second part
                    // is read and compared with the command's function setting.
                    if (selectedProgram.split(":")[1].equals(functionName)) {
                        menuSettings.put("Image", "${COMMON_DIR}/images/iconActionChecked.gif");
                    }
                }
                map.put("href",
                        "javascript:" + "StandardFunctions.expandProgramViewHandler('" + UIToolbar.getSetting(map, "program") + ":"
                                + UIToolbar.getSetting(map, "function") + "')");
                menuList.add(map);
            }

        } else if (ENXSBUtil.isNotNullAndNotEmpty(program)) {
            // Commands are built only for a list of two or more programs; a single program with no
            // comma adds nothing.
            if (program.contains(",")) {
                if (ENXSBUtil.isNotNullAndNotEmpty(tableMenu)) {
                    menuList.add(UIMenu.getCommand(context, "AEFSeparator"));
                }
                String[] programs = program.split(",");
                String[] programsLabel = new String[0];
                if (ENXSBUtil.isNotNullAndNotEmpty(programLabel)) {
                    // Labels are matched by position, and a program with no label shows its own
                    // value. For example, program "A:f1,B:f2" with programLabel "First" gives
                    // labels "First" and "B:f2".
                    programsLabel = programLabel.split(",");
                }
                for (int i = 0; i < programs.length; i++) {
                    String value = programs[i];
                    Map<String, String> settings = new HashMap<String, String>();
                    if (ENXSBUtil.isNotNullAndNotEmpty(selectedProgram)) {
                        if (value.equals(selectedProgram)) {
                            settings.put("Image", "${COMMON_DIR}/images/iconActionChecked.gif");
                        }
                    } else if (i == 0) {
                        settings.put("Image", "${COMMON_DIR}/images/iconActionChecked.gif");
                    }
                    // The suiteKey parameter becomes each built command's Registered Suite
                    // setting.
                    String suiteName = (String) paramMap.get("suiteKey");
                    if (ENXSBUtil.isNotNullAndNotEmpty(suiteName)) {
                        settings.put("Registered Suite", suiteName);
                    }
                    Map<String, Object> menu = new HashMap<String, Object>();
                    menu.put("name", value);
                    if (programsLabel.length > i) {
                        menu.put("label", programsLabel[i]);
                    } else {
                        menu.put("label", value);
                    }
                    menu.put("type", "command");
                    // The value is escaped before being placed in the handler call, unlike the
                    // expandProgramMenu branch, which joins program and function as they stand.
                    menu.put("href", "javascript:" + "StandardFunctions.expandProgramViewHandler('" + toJavaScriptStringContent(value) + "')");
                    menu.put("settings", settings);
                    menuList.add(menu);
                }
            }
        }

        return menuList;
    }

    private static String toJavaScriptStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Each comma-separated symbolic name is mapped through getSchemaName, and the results are
     * rejoined with commas. Input is not trimmed, and a null or empty input gives "".
     */
    public static String getActualNamesFromSymbolicNames(Context context, String symbolicTypeNames) {
        List returnList = new ArrayList();
        if (ENXSBUtil.isNotNullAndNotEmpty(symbolicTypeNames)) {
            String[] splits = symbolicTypeNames.split(",");
            for (String val : splits) {
                String actualName = PropertyUtil.getSchemaName(context, val);
                returnList.add(actualName);
            }
        }
        return String.join(",", returnList);
    }

    /**
     * Each symbolic name becomes its schema name followed by the cache's TYPES entries, joined
     * with "->", and the groups are joined with commas. For example, "type_A,type_B" could give
     * "A->X,B". If the cache lookup fails for a name, it is printed and that group holds the name
     * alone.
     */
    public static String getTypeHierarchyFromSymbolicNames(Context context, String symbolicTypeNames) {
        List<List<String>> superTypeList = new ArrayList<List<String>>();
        if (ENXSBUtil.isNotNullAndNotEmpty(symbolicTypeNames)) {
            String[] splits = symbolicTypeNames.split(",");
            for (String val : splits) {
                List<String> returnList = new ArrayList<String>();
                String actualName = PropertyUtil.getSchemaName(context, val);
                returnList.add(actualName);
                try {
                    Collection<String> abstractTypes = (Collection<String>) CacheManager.getInstance().getValue(context,
                            CacheManager._entityNames.TYPES, new String[] { actualName });
                    returnList.addAll(abstractTypes);
                } catch (FrameworkException e) {
                    e.printStackTrace();
                }
                superTypeList.add(returnList);
            }
        }
        return String.join(",", superTypeList.stream().map(x -> String.join("->", x)).collect(Collectors.toList()));
    }

    /**
     * This method enables menu item Display Mode
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return
     * @throws Exception if the operation fails
     */
    public Boolean enableDisplayModeMenu(Context context, String[] args) throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        String displayView = (String) programMap.get("displayView");

        // With no displayView parameter, the framework property emxFramework.Freezepane.view
        // supplies the list of views.
        if (ENXSBUtil.isNullOrEmpty(displayView)) {
            displayView = EnoviaResourceBundle.getProperty(context, "emxFramework.Freezepane.view");
        }
        // The mode menu appears only when more than one view is listed. For example,
        // "details,thumbnails" gives true and "details" gives false.
        if (displayView.indexOf(",") >= 0) {
            return true;
        }
        return false;
    }

    /**
     * This method enables menu item Table
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return
     * @throws Exception if the operation fails
     */
    public Boolean enableTableMenu(Context context, String[] args) throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        String displayView = (String) programMap.get("displayView");
        if (ENXSBUtil.isNullOrEmpty(displayView)) {
            displayView = EnoviaResourceBundle.getProperty(context, "emxFramework.Freezepane.view");
        }
        // This is a substring test, so "details" anywhere in the view list enables the table item.
        return displayView.contains("details");
    }

    /**
     * This method enables menu item Thumbnail
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return
     * @throws Exception if the operation fails
     */
    public Boolean enableThumbnailMenu(Context context, String[] args) throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        String displayView = (String) programMap.get("displayView");
        String fastColumns = (String) programMap.get("fastColumns");
        String lazyLoad = (String) programMap.get("lazyLoad");
        // fastColumns and lazyLoad set together turn thumbnails off before the view list is read.
        if (UIUtil.isNotNullAndNotEmpty(fastColumns) && UIUtil.isNotNullAndNotEmpty(lazyLoad)) {
            return false;
        }
        if (ENXSBUtil.isNullOrEmpty(displayView)) {
            displayView = EnoviaResourceBundle.getProperty(context, "emxFramework.Freezepane.view");
        }
        return displayView.contains("thumbnails");
    }

    /**
     * This method enables menu item Graph
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return
     * @throws Exception if the operation fails
     */
    public Boolean enableGraphMenu(Context context, String[] args) throws Exception {
        // The graph item requires structured data, then rejects fastColumns with lazyLoad, then
        // needs "tree" or "graph" in the view list.
        if (!isStructuredData(context, args)) {
            return false;
        }
        Map programMap = (Map) JPO.unpackArgs(args);
        String fastColumns = (String) programMap.get("fastColumns");
        String lazyLoad = (String) programMap.get("lazyLoad");
        if (UIUtil.isNotNullAndNotEmpty(fastColumns) && UIUtil.isNotNullAndNotEmpty(lazyLoad)) {
            return false;
        }
        String displayView = (String) programMap.get("displayView");
        if (ENXSBUtil.isNullOrEmpty(displayView)) {
            displayView = EnoviaResourceBundle.getProperty(context, "emxFramework.Freezepane.view");
        }
        return displayView.contains("tree") || displayView.contains("graph");
    }

    /**
     * This method checks whether the table has an expand program or expand program menu configured
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args
     * @return
     * @throws Exception if the operation fails
     */
    private static boolean isStructuredData(Context context, String[] args) throws Exception {
        // Structured means an expandProgram or an expandProgramMenu parameter is non-empty.
        HashMap<?, ?> argsMap = (HashMap<?, ?>) JPO.unpackArgs(args);
        String program = (String) argsMap.get("expandProgram");
        String programMenu = (String) argsMap.get("expandProgramMenu");

        Boolean structuredData = false;
        if (ENXSBUtil.isNotNullAndNotEmpty(program) || ENXSBUtil.isNotNullAndNotEmpty(programMenu)) {
            structuredData = true;
        }
        return structuredData;
    }

    /**
     * This method enables "Row->insert New Row"
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return
     * @throws Exception if the operation fails
     */
    public static boolean canInsertRow(Context context, String[] args) throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        String insertNewRow = (String) programMap.get("insertNewRow");
        // Only insertNewRow="true", in any case, enables the item; other values or none give
        // false.
        if (ENXSBUtil.isNotNullAndNotEmpty(insertNewRow) && "true".equalsIgnoreCase(insertNewRow)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method enables "Row->lookup"
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return
     * @throws Exception if the operation fails
     */
    public static boolean canLookupRow(Context context, String[] args) throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        // Any non-empty lookupJPO value enables lookup.
        return ENXSBUtil.isNotNullAndNotEmpty((String) programMap.get("lookupJPO"));
    }

    /**
     * This method enables removing rows when inserting new rows or lookup is enabled
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args packed request parameter map
     * @return
     * @throws Exception if the operation fails
     */
    public static boolean canRemoveRow(Context context, String[] args) throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        String insertNewRow = (String) programMap.get("insertNewRow");
        String lookupJPO = (String) programMap.get("lookupJPO");
        // Combines the canInsertRow and canLookupRow rules, so remove is offered whenever either
        // of those items would be.
        if ((ENXSBUtil.isNotNullAndNotEmpty(insertNewRow) && "true".equalsIgnoreCase(insertNewRow))
                || ENXSBUtil.isNotNullAndNotEmpty(lookupJPO)) {
            return true;
        } else {
            return false;
        }
    }
}
