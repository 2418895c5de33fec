package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>UITableCommon</code> class contains method to retrieve table information.
 */
public class UITableCommon extends UIComponent
{

    /**
     * getQuickFileAccessData - A generic function to provide icon linking to
     *                          file access view experiences.
     * @param context the eMatrix <code>Context</code> object.
     * @param tableData the table data containing the object Map list
     * @return Vector for table cell info
     * @throws FrameworkException if the operation fails
     */
    public Vector getQuickFileAccessData(Context context, HashMap tableData) throws FrameworkException {

        // Get Column Map
        HashMap columnMap = (HashMap) tableData.get("columnMap");

        // Get Object List
        MapList objectList = (MapList) tableData.get("objectList");

        // Get the Param List
        HashMap paramList = (HashMap) tableData.get("paramList");

        // Declaring Local Variables
        Object object = null;
        Vector columnVals = null;
        String[] objectIds = null;
        boolean isHTML = false;

        // Get the request table mode
        String tableMode = (String) paramList.get("editTableMode");

        // Get the type of report
        String exportFormat = (String) paramList.get("reportFormat");

        // if type of report is HTML or ExcelHTML the set.
        if (exportFormat != null && (exportFormat.equals("HTML") || exportFormat.equals("ExcelHTML"))) {
            // Only these two report formats, matched with exact case, get a plain icon without a
            // link. Every other format, or none, gets a clickable link.
            isHTML = true;
        }

        try {
            // Get the size of the objects.
            if (objectList != null && objectList.size() > 0) {
                // Both arrays are sized to the object list so that ids, and the cell values built
                // from them, follow the order of the table rows.
                objectIds = new String[objectList.size()];
                columnVals = new Vector(objectList.size());

                // Put all the object IDs in a String array.
                for (int i = 0; i < objectList.size(); i++) {
                    object = objectList.get(i);
                    // Every row map is expected to carry an "id"; a missing one leaves a null in
                    // the array, and no info row will match it later.
                    objectIds[i] = (String) ((Map) object).get("id");
                }
            }
            boolean isDefault = false;

            // Checking if there are object IDs
            if (objectIds != null) {
                StringList relationships = null;
                DomainObject object2 = null;
                StringBuffer actionBuffer = null;
                String popupHeight = "";
                String popupWidth = "";
                String resizable = "";
                String openType = "";
                String addFeatures = "";
                String urlToOpen = "";
                String iconHTML = "";

                // Get the setting to pull down related files in quick file access
                String relationshipToFilter = getSetting(columnMap, "Relationship Filter");

                // Dimension-associated fields that are not alphanumeric ignore any Relationship
                // Filter setting and fall back to the property default below.
                if (isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap)) {
                    relationshipToFilter = null;
                }


                // A missing or empty setting falls back to the framework property. isDefault
                // records that the entries still carry names that must be resolved through the
                // schema.
                if (relationshipToFilter == null || relationshipToFilter.length() == 0) {
                    try {
                        relationshipToFilter = FrameworkProperties.getProperty(context,
                                "emxFramework.QuickFileAccess.RelationShips.Default");
                    } catch (Exception ex) {
                        // A failed property lookup leaves the filter null, so no relationship
                        // selects are added and only the object's own files are checked.
                        relationshipToFilter = null;
                    }
                    isDefault = true;

                }

                StringList attributeSelects = new StringList();

                if (relationshipToFilter != null && !"".equals(relationshipToFilter)) {
                    relationships = FrameworkUtil.split(relationshipToFilter, ",");

                    if (isDefault && relationships != null) {
                        StringList _string = new StringList();
                        for (int i = 0; i < relationships.size(); i++) {
                            String defaultRelString = (String) relationships.get(i);
                            // Each default entry has the form prefix[name]suffix. The text between
                            // the first '[' and the last ']' is replaced by its schema value, and
                            // the text around it is kept. For example, from[relX].to.id keeps
                            // "from[" and "].to.id" around the resolved name. An entry without
                            // brackets makes substring throw, and that surfaces as a
                            // FrameworkException.
                            String alias = PropertyUtil.getSchemaProperty(context,
                                    defaultRelString.substring(defaultRelString.indexOf("[") + 1,
                                            defaultRelString.lastIndexOf("]")));
                            StringBuffer updateString = new StringBuffer(128);
                            updateString.append(defaultRelString.substring(0,
                                    defaultRelString.indexOf("[") + 1));
                            updateString.append(alias);
                            updateString.append(defaultRelString.substring(defaultRelString
                                    .lastIndexOf("]"), defaultRelString.length()));
                            _string.add(updateString.toString());
                        }
                        relationships = _string;
                        // Re-joined so that the resolved names, not the symbolic ones, are passed
                        // as the relationship parameter in the links.
                        relationshipToFilter = FrameworkUtil.join(relationships, ",");
                    }

                    // takes the relationship that are in filter : if present
                    if (relationships != null) {
                        for (int j = 0; j < relationships.size(); j++) {
                            String temp = (String) relationships.get(j);
                            attributeSelects.add(temp);
                            // Adding all the above to the default multivalue list of the client
                            // dobject
                            if (!DomainObject.MULTI_VALUE_LIST.contains(temp)) {
                                DomainObject.MULTI_VALUE_LIST.add(temp);
                            }
                        }
                    }
                }
                // The three fixed selects are always requested, even when there is no relationship
                // filter.
                attributeSelects.add("format.hasfile");
                attributeSelects.add("id");
                attributeSelects.add("vcfile");


                // Do a getInfo for all the object IDs
                MapList infoList = DomainObject.getInfo(context, objectIds, attributeSelects);

                if (infoList != null && infoList.size() > 0) {
                    String alt = "";
                    actionBuffer = new StringBuffer();

                    // Preparing the URL to open the file in a full page view.
                    urlToOpen = "emxTable.jsp?program=emxQuickFileAccess:getQuickFileObjects"
                            + "&amp;table=APPQuickFileSummary&amp;sortColumnName=ContainedIn"
                            + "&amp;emxSuiteDirectory=components&amp;suiteKey=Components"
                            + "&amp;sortDirection=ascending&amp;header=emxComponents.Common.FileDetails"
                            + "&amp;CancelButton=true&amp;CancelLabel=emxComponents.Button.Close"
                            + "&amp;HelpMarker=emxhelpquickfileview"
                            + "&amp;FilterFramePage=../components/emxCommonDocumentCheckoutUtil.jsp"
                            + "&amp;FilterFrameSize=1";

                    // Prepare URL Options
                    String URLOptions = "";
                    popupWidth = "730"; //Popup Page Width
                    popupHeight = "550"; //Popup Page Height
                    resizable = "true"; //Popup Page Resizable
                    openType = "popup"; //Popup Page
                    addFeatures = "";

                    // Preparing Tooltip
                    String tooltip = getAlt(columnMap);

                    // getAlt can yield the literal text "null", which is treated the same as no
                    // tooltip.
                    if (tooltip == null || tooltip.equals("null")) {
                        tooltip = "";
                    }
                    //iconHTML for paperclip vertical icon
                    iconHTML = "<img border=\"0\" src=\"../common/images/"
                            + "iconSmallPaperclipVertical.gif" + "\"" + " title=\""
                            + tooltip + "\"" + "></img>";

                    //Loop over the object IDs
                    for (int n = 0; n < objectIds.length; n++) {

                        //Loop to get MapList Elements
                        for (int j = 0; j < infoList.size(); j++)// For
                        {
                            // Info rows are matched back to objectIds by id rather than by
                            // position. The break at the end stops at the first match, so each
                            // object yields at most one cell.
                            Map objectInfoMap = (HashMap) infoList.get(j);

                            // Get the object ID in the objectInfoMap
                            if (objectInfoMap != null) {
                                String objId = (String) objectInfoMap.get("id");

                                if (objId == null || !objId.equals(objectIds[n])) {

                                    continue;
                                }

                                String fileAccessed = (String) objectInfoMap
                                        .get("format.hasfile");
                                if (fileAccessed != null) {
                                    fileAccessed = fileAccessed.toLowerCase();
                                }
                                boolean fileExistenceFlag = false;

                                // A substring test is used, so a value reporting several formats
                                // counts as having a file if any of them is true. The comparison
                                // is case-insensitive because of the lowercasing above.
                                if (fileAccessed != null && fileAccessed.indexOf("true") != -1) {
                                    fileExistenceFlag = true;
                                }

                                // vcfile is compared with exact upper case "TRUE"; any other value
                                // leaves the flag unchanged.
                                if (((String) objectInfoMap
                                        .get("vcfile")).equals("TRUE")) {
                                    fileExistenceFlag = true;
                                }

                                //When there are no checkin files, Looks for exist of connected files
                                if (!fileExistenceFlag) {
                                    if ((relationships != null)) {
                                        for (int p = 0; p < relationships.size(); p++) {
                                            String rel = (String) relationships.get(p);
                                            if (objectInfoMap.get(rel) != null) {
                                                if (((StringList) objectInfoMap.get(rel)).size() > 0) {
                                                    StringList rk = (StringList) objectInfoMap
                                                            .get(rel);
                                                    for (int nds = 0; nds < rk.size(); nds++) {
                                                        String strId = (String) rk.get(nds);
                                                        // Related ids that come back as "#DENIED!" are
                                                        // skipped instead of being opened as objects.
                                                        if (!strId.equals("#DENIED!")) {
                                                            object2 = new DomainObject(strId);
                                                            if ("true"
                                                                    .equalsIgnoreCase(object2
                                                                            .getInfo(context,
                                                                                    "format.hasfile"))) {
                                                                fileExistenceFlag = true;
                                                                // This break only leaves the loop over the current
                                                                // relationship's ids; the remaining relationships
                                                                // are still visited.
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                //if there is a file available then the value will be added to the vector
                                if (fileExistenceFlag) {
                                    if (!isHTML) {
                                        // Edit mode opens the view through openAsPopup, while view
                                        // mode uses emxTableColumnLinkClick. The URL and the icon
                                        // are otherwise identical.
                                        if (tableMode != null
                                                && "true".equalsIgnoreCase(tableMode)) {

                                            // Preparing the action for the column value
                                            actionBuffer.append("<a href=\"javascript:openAsPopup('")
                                                    .append(urlToOpen)
                                                    .append("&amp;objectId=")
                                                    .append(objId)
                                                    .append("&amp;relationship=")
                                                    .append(relationshipToFilter)
                                                    .append("', '700', '600', '")
                                                    .append(resizable)
                                                    .append("', '")
                                                    .append(openType)
                                                    .append("', '")
                                                    .append(addFeatures)
                                                    .append("')\">")
                                                    .append(iconHTML)
                                                    .append("</a>");
                                        } else {
                                            // Preparing the action for the column value
                                            actionBuffer.append(
                                                    "<a href=\"javascript:emxTableColumnLinkClick('")
                                                    .append(urlToOpen)
                                                    .append("&amp;objectId=")
                                                    .append(objId)
                                                    .append("&amp;relationship=")
                                                    .append(relationshipToFilter)
                                                    .append("', '700', '600', '")
                                                    .append(resizable)
                                                    .append("', '")
                                                    .append(openType)
                                                    .append("', '")
                                                    .append(addFeatures)
                                                    .append("')\">")
                                                    .append(iconHTML)
                                                    .append("</a>");
                                        }

                                    } else if (isHTML) {
                                        actionBuffer.append(iconHTML);
                                    }

                                }
                                // One entry is added per matched object: a link, a bare icon, or
                                // an empty string when no file was found, so the cell lines up
                                // with its row. The buffer is cleared afterwards so that cells do
                                // not accumulate.
                                columnVals.add(actionBuffer.toString());
                                // Reset StringBuffers
                                actionBuffer.delete(0, actionBuffer.length());
                                break;

                            }

                        }

                    }
                }
            }

            // Returns null when the object list is null or empty. Returns an empty vector when
            // getInfo finds nothing.
            return columnVals;
        } catch (Exception e) {
            // Every failure, including casts and nulls in the maps, is rethrown as a
            // FrameworkException carrying only the original message text.
            throw new FrameworkException(e.toString());
        }
    }

    /**
     * isUserTable - A utility function to check whether a
     *               table belongs to user or application builtin
     * @param context the eMatrix <code>Context</code> object
     * @param code table name
     * @return returns true - user table else false
     * @throws FrameworkException if the operation fails
     */
    public static boolean isUserTable(Context context, String code) throws FrameworkException {

        boolean isUser = true;
        try {
            // The table name is passed as a bound argument, not concatenated into the command.
            String out = MqlUtil.mqlCommand(context, "list table $1",
                    new String[] { code });
            // Any non-empty output from list table gives true; only empty output gives false. A
            // null output throws and is wrapped.
            if (out.equals("")) {
                isUser = false;
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }

        return isUser;
    }

    /**
     * getCurrentTableName - A utility function to get the selected table name
     *
     * @param context the eMatrix <code>Context</code> object
     * @param requestKey key to look in servlet context for request map
     * @return the selected table name
     */
    public String getCurrentTableName(Context context, String requestKey) {
        HashMap requestMap = getRequestMap(requestKey);
        String tableName = "";
        if ((requestMap != null) && (requestMap.size() > 0)) {
            String uiType = (String) requestMap.get("uiType");

            // uiType is compared ignoring case. "table" reads the "table" parameter, and
            // "structureBrowser" reads "selectedTable". Any other type gives "". A missing
            // parameter can give null.
            if (uiType != null && uiType.equalsIgnoreCase("table")) {
                tableName = (String) requestMap.get("table");
            } else if (uiType != null && uiType.equalsIgnoreCase("structureBrowser")) {
                tableName = (String) requestMap.get("selectedTable");
            }
        }

        return tableName;
    }

    /**
     * appendAdditionalColumns - This method processes the setting that is
     *                           supplied with embed=appendColumns. The
     *                           value of this setting is a comma separated
     *                           list of column names. These columns are
     *                           appended to the orifginal column list
     *                           of the table.
     * @param context the eMatrix <code>Context</code> object
     * @param originalColumns list of columns belong to the table
     * @param originalParamList Map holding all the params
     * @param columnVals vector is used to hold the cell information
     * @return List of MapList holding additional columns Map information
     */
    public MapList appendAdditionalColumns(Context context, MapList originalColumns,
            HashMap originalParamList, Vector columnVals) {
        // ml is the caller's own list, so appended columns change originalColumns in place.
        MapList ml = originalColumns;
        try {
            StringList sl = FrameworkUtil
                    .split((String) originalParamList.get("appendColumns"), ",");
            String column = "";

            for (int inx = 0; inx < sl.size(); inx++) {
                column = (String) sl.elementAt(inx);

                // Empty names, as in "a,,b", are skipped.
                if (column != null && !"".equals(column)) {
                    ml.addAll(getColumns(context, column, columnVals));
                }
            }

            String indexedColumnsString = (String) originalParamList.get("appendIndexColumns");
            if (indexedColumnsString != null) {
                // userTable must be present in the params. If it is missing, the resulting
                // exception ends up in the catch below.
                boolean userTable = ((Boolean) originalParamList.get("userTable")).booleanValue();
                Map indexedColumnMap = null;
                String freezePane = null;
                if (!userTable) {
                    freezePane = getValue(originalParamList, "freezePane");
                } else {
                    freezePane = getValue(originalParamList, "customFreezePane");
                }
                boolean freezePaneNotExist = false;
                int indexPosition = 0;

                if (freezePane == null || "".equals(freezePane)) {
                    freezePaneNotExist = true;
                }

                // Without a freeze pane the index columns start after the first column
                if (freezePaneNotExist) {
                    // With a freeze pane, index columns are inserted at position 0. Without one,
                    // they start at 1, after the first column.
                    indexPosition = indexPosition + 1;
                }

                StringList indexedColumns = FrameworkUtil.split(indexedColumnsString, ",");

                for (int inx = 0; inx < indexedColumns.size(); inx++) {
                    indexedColumnMap = UICompass.getIndexColumnDefinition(context,
                            (String) indexedColumns.elementAt(inx));
                    if (indexedColumnMap != null) {
                        // Incrementing the position keeps the index columns in the order listed. A
                        // null definition is skipped and does not take a slot.
                        ml.add(indexPosition++, indexedColumnMap);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure returns the same list object, including whatever columns were added
            // before the failure.
            ml = originalColumns;
        }

        return ml;
    }

    /**
     * getDisplayValues - A utility function to get field value
     * @param context the eMatrix <code>Context</code> object
     * @param code field code
     * @param tableData the table data containing the object Map list
     * @return field display value
     * @throws FrameworkException if the operation fails
     */
    public String getDisplayValues(Context context, String code, HashMap tableData)
    throws FrameworkException {
        String value = "";
        try {
            // Get Column Map
            HashMap columnMap = (HashMap) tableData.get("columnMap");

            // Get the object list
            MapList objectList = (MapList) tableData.get("objectList");

            // Get the param list
            HashMap paramList = (HashMap) tableData.get("paramList");

            // Get Field type
            String fieldType = getSetting(columnMap, "Field Type");

            // Get Admin type
            String adminType = getSetting(columnMap, "Admin Type");

            // Get Language
            String language = getValue(paramList, "languageStr");

            //Policy of objects
            String policy = "";

            // A null field type matches no branch and yields "". An empty field type uses the
            // admin lookup with the Admin Type setting.
            if (fieldType != null && "basic".equals(fieldType)) {
                if (adminType != null && "Type".equals(adminType)) {
                    value = i18nNow.getTypeI18NString(code, language);
                } else if (adminType != null && "State".equals(adminType)) {
                    // The state lookup uses the policy of the last row in the object list. An
                    // empty list leaves the policy as "".
                    for (int i = 0; i < objectList.size(); i++) {
                        policy = (String) ((Map) objectList.get(i)).get("policy");
                    }
                    value = i18nNow.getStateI18NString(policy, code, language);
                } else {
                    value = i18nNow.getBasicI18NString(code, language);
                }
            } else if (fieldType != null
                    && "attribute".equals(fieldType)) {
                value = i18nNow.getAttributeI18NString(code, language);
            } else if (fieldType != null && "".equals(fieldType)) {
                value = i18nNow.getAdminI18NString(adminType, code, language);
            }

        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
        return value;
    }


    /**
     * getAttrNameFromSelect
     * @param strSelect The Select Expression
     * @return the attribute name in the select expression
     * @throws Exception if the operation fails
     */
    public String getAttrNameFromSelect(String strSelect) throws Exception {
        // return the attribute name from select expression of a
        // attribute select
        // for example, passing in
        //    attribute[a name][to foo] returns "a name"
        int startpos = strSelect.indexOf("attribute[");
        // The search for ']' starts at the prefix, so the first closing bracket after "attribute["
        // ends the name.
        int endpos = strSelect.indexOf("]", startpos);

        try {
            if ((startpos == -1) || (endpos == -1) || (startpos > endpos)) {
                throw new FrameworkException("badly formed attribute select: " + strSelect);
            }
        } catch (Exception exp) {
        }
        return strSelect.substring(startpos + "attribute[".length(), endpos).trim();

    }

    /**
     * getObjectWithReadAccess - A generic function to filter only object with Read Access
     * @param context the eMatrix Context object
     * @param objectList A list of Objects returned from query of DB
     * @return returns object list with Read Access
     * @throws FrameworkException if the operation fails
     */
    public MapList getObjectWithReadAccess(Context context, MapList objectList)
    throws FrameworkException {

        // Check if Show Access feature is enabled
        if (!isShowAccessEnabled(context)) {
            // When Show Access is disabled, the same list object is returned without filtering.
            return objectList;
        }

        Iterator iter = objectList.iterator();
        MapList newList = new MapList();

        while (iter.hasNext()) {
            Map objMap = (Map) iter.next();
            // Only rows with objReadAccess exactly "TRUE" are kept; a missing key drops the row.
            // The input list is not modified.
            if ("TRUE".equals((String) objMap.get("objReadAccess"))) {
                newList.add(objMap);
            }
        }

        return newList;
    }

    /**
     * getObjectWithReadAccessAndIndex - A generic function to filter only object with Read Access
     *                                 - Also return list of index of those objects with Read Access
     * @param context the eMatrix Context object
     * @param objectList A list of Objects returned from query of DB
     * @return returns hashmap of object list with Read Access and index of those objects in original list
     */
    public HashMap getObjectWithReadAccessAndIndex(Context context, MapList objectList) {

        HashMap tableDataMap = new HashMap();
        Iterator iter = objectList.iterator();
        MapList newList = new MapList();
        ArrayList indexList = new ArrayList();

        while (iter.hasNext()) {
            Map objMap = (Map) iter.next();
            if ("TRUE".equals((String) objMap.get("objReadAccess"))) {
                newList.add(objMap);
                // indexOf compares maps with equals, so two equal rows both record the position of
                // the first one.
                indexList.add(objectList.indexOf(objMap));
            }
        }
        tableDataMap.put("objWithAccessList", newList);
        tableDataMap.put("objReadAccessIndex", indexList);

        return tableDataMap;
    }

    /**
     * isObjectBased - Function to return true if the table is object-based
     * @param context the eMatrix <code>Context</code> object
     * @param paramMap Map that may hold the objectBased flag
     * @param selectedTable value checked for being an object id
     * @return true - if it is object-based else false
     * @throws FrameworkException if the operation fails
     */
    public boolean isObjectBased(Context context, Map paramMap, String selectedTable)
    throws FrameworkException {
        boolean isObjectBased = true;
        // An objectBased flag of "true", in any case, makes the table object-based without
        // checking selectedTable.
        if (paramMap == null || paramMap.get("objectBased") == null
                || !"true".equalsIgnoreCase((String) paramMap.get("objectBased"))) {
            // Otherwise a null or empty selectedTable gives false, and any other value is true
            // only if it is an object id.
            if (UIUtil.isNullOrEmpty(selectedTable)) {
                isObjectBased = false;
            } else {
                isObjectBased = FrameworkUtil.isObjectId(context, selectedTable);
            }
        }
        return isObjectBased;
    }
}
