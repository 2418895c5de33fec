/*
 * Helpers for the table UI, each standing on its own and working through the inherited helpers
 * getSetting, getObjectList, getRequestMap, getColumns and modifySetting. They rewrite row ids in
 * the object list held in a parameter map and build the quick-file paperclip cell for each row,
 * querying the rows and their related objects for files. Other helpers check by MQL whether a
 * table exists, read the current table name from the request map, append named columns and
 * translate display values. The rest pull an attribute name out of a select, drop rows without
 * read access, decide whether a page is object based and normalize a column's Auto Filter setting.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * A type of UIComponent which is reponsible get the view of table columns.
 *
 */
public class UITableCommon extends UIComponent {
    /**
     * Replaces each row's "id" with the value that orderedIdList maps the old id to, then stores
     * the list back into paramMap. For example, with {"1.2.3"→"4.5.6"}, a row whose id is "1.2.3"
     * ends with id "4.5.6", and rows whose ids are not keys keep their id. When either the map or
     * the list is empty nothing is touched and setObjectList is not called.
     */
    public void changeObjectIdList(Context context, HashMap paramMap,
            Map orderedIdList) {
        MapList objectList = getObjectList(paramMap);
        if (orderedIdList.size() > 0 && objectList.size() > 0) {
            String id = "";
            for (int i = 0; i < objectList.size(); i++) {
                try {
                    HashMap map = (HashMap) objectList.get(i);
                    id = (String) map.get("id");
                    if (orderedIdList.containsKey(id)) {
                        map.put("id", orderedIdList.get(id));
                        objectList.set(i, map);
                    }
                } catch (Exception exe) {
                    // Reached when the row cannot be handled as a HashMap, for example on a failed
                    // cast. The same row is then read and rewritten as a Hashtable.
                    Hashtable ht = (Hashtable) objectList.get(i);
                    id = (String) ht.get("id");
                    if (orderedIdList.containsKey(id)) {
                        ht.put("id", orderedIdList.get(id));
                        objectList.set(i, ht);
                    }
                }
            }
            // The edited list is written back through setObjectList so that paramMap carries the
            // new ids.
            setObjectList(paramMap, objectList);
        }
    }

    /*
     *
     * get quick file access data
     */
    public Vector getQuickFileAccessData(Context context, HashMap cmdMap)
            throws FrameworkException {
        // Builds one HTML string for each row of objectList whose id comes back from the getInfo
        // query, in objectList order. A row with a file gets a paperclip icon, and a row without
        // one gets an empty string. The result is null when objectList is null or empty.
        HashMap columnMap = (HashMap) cmdMap.get("columnMap");
        MapList objectList = (MapList) cmdMap.get("objectList");
        HashMap paramList = (HashMap) cmdMap.get("paramList");
        Vector returnVector = null;
        boolean isOnHTML = false;
        String objectId = null;
        Map currentObjectMap = null;
        String[] oids = null;
        StringBuffer tempHTMLBuff = new StringBuffer();
        String editTableMode = (String) paramList.get("editTableMode");
        String excelMode = (String) paramList.get("reportFormat");
        // For the "HTML" and "ExcelHTML" report formats the icon is written without a link.
        if (excelMode != null) {
            if (excelMode.equals("HTML") || excelMode.equals("ExcelHTML")) {
                isOnHTML = true;
            }
        }
        try {
            if (objectList != null) {
                if (objectList.size() > 0) {
                    // oids runs parallel to objectList, so index i in the output loop matches row
                    // i.
                    oids = new String[objectList.size()];
                    returnVector = new Vector(objectList.size());
                    for (int i = 0; i < objectList.size(); i++) {
                        currentObjectMap = (Map) objectList.get(i);
                        oids[i] = (String) currentObjectMap.get("id");
                    }
                }
            }
            if (oids != null) {
                /* *** Deal with setup and build up basics for mql */

                // --- Get from the column setting which relationship to filter
                // on
                StringList relList = null;
                // A column can name the relationship paths to follow through its "Relationship
                // Filter" setting.
                String relPathName = getSetting(columnMap,
                        "Relationship Filter");

                // Dimension-associated columns that are not alphanumeric ignore that setting and
                // use the default path list below.
                if ((isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap))) {
                    relPathName = null;
                }
                // --- get the possible relationships if the column setting
                // could not be found
                StringList selectStmts = new StringList();
                StringList relStmts = new StringList();
                // Without a column setting, the comma list from UIUtil.getQuickFileRelPath is
                // used, and each entry is added both as a select and as a relationship select.
                // When the column setting is used, relList stays null and relStmts stays empty, so
                // related objects are never checked.
                if (relPathName == null || relPathName.length() == 0) {
                    try {
                        relPathName = UIUtil.getQuickFileRelPath(context);
                        // parse out the string
                        if (relPathName == null || "".equals(relPathName)) {
                            relList = null;
                        } else {
                            relList = FrameworkUtil.split(relPathName, ",");
                        }
                        for (int i = 0; relList != null && i < relList.size(); i++) {
                            String r = (String) relList.get(i);
                            selectStmts.add(r);
                            relStmts.add(r);
                        }
                    } catch (Exception ex) {
                        // If reading the default path fails, relPathName becomes null and only the
                        // object's own file selects apply.
                        relPathName = null;
                    }
                }
                // --- build up the select
                selectStmts.add("format.hasfile");
                selectStmts.add("id");
                selectStmts.add("vcfile");

                /* End setup mql */
                MapList tempObjectList = DomainObject.getInfo(context, oids,
                        selectStmts, relStmts);
                if (tempObjectList != null) {
                    if (tempObjectList.size() > 0) {
                        String quickFileImgSrc = "";
                        // Fixed target page for the popup, with its ampersands written as &amp;
                        // because the link sits inside an HTML attribute. The objectId and
                        // relationship parameters are appended for each row.
                        String quickFileLinkPath = "emxTable.jsp?program=emxQuickFileAccess:getQuickFileObjects&amp;table=APPQuickFileSummary&amp;sortColumnName=ContainedIn&amp;emxSuiteDirectory=components&amp;suiteKey=Components&amp;sortDirection=ascending&amp;header=emxComponents.Common.FileDetails&amp;CancelButton=true&amp;CancelLabel=emxComponents.Button.Close&amp;HelpMarker=emxhelpquickfileview&amp;FilterFramePage=../components/emxCommonDocumentCheckoutUtil.jsp&amp;FilterFrameSize=1";
                        String popupModal = "";
                        String qfWidth = "730";
                        String qfHeight = "550";
                        String scrollBar = "true";
                        String functionName = "popup";
                        String qfWinName = "";
                        String altLabel = getAlt(columnMap);

                        // A missing alt and the literal string "null" both give an empty tooltip.
                        if ((altLabel == null)
                                || (altLabel.equals("null") == true)) {
                            altLabel = "";
                        }
                        // The same icon markup is used both as the link body and as the plain
                        // HTML-report output.
                        String mixedSensitivityLabel = "<img border=\"0\" src=\"../common/images/iconSmallPaperclipVertical.gif\" title=\""
                                + altLabel + "\"></img>";

                        // For each oid the query results are scanned for the matching id, and the
                        // break after the first match keeps the output in objectList order. An oid
                        // with no matching result adds nothing to the vector.
                        for (int i = 0; i < oids.length; i++) {
                            for (int j = 0; j < tempObjectList.size(); j++) {
                                Map objMap = (HashMap) tempObjectList.get(j);
                                if (objMap != null) {
                                    objectId = (String) objMap.get("id");
                                    if (objectId != null
                                            && objectId.equals(oids[i])) {
                                        String hasFile = (String) objMap
                                                .get("format.hasfile");
                                        boolean showLink = false;
                                        // Any occurrence of "true" in the lower-cased value counts
                                        // as having a file.
                                        if (hasFile != null) {
                                            hasFile = hasFile.toLowerCase();
                                        }
                                        if (hasFile != null
                                                && hasFile.indexOf("true") != -1) {
                                            showLink = true;
                                        }
                                        // A vcfile value of exactly "TRUE" also shows the link.
                                        if (((String) objMap.get("vcfile"))
                                                .equals("TRUE")) {
                                            showLink = true;
                                        }
                                        // When the object has no file of its own, each related id
                                        // found under each path (other than "#DENIED!") is opened
                                        // and asked for format.hasfile. The break leaves only the
                                        // loop over that path's ids, so the remaining paths are
                                        // still scanned, but they cannot reset showLink.
                                        if (!showLink && relList != null) {
                                            for (int k = 0; k < relList.size(); k++) {
                                                String field = (String) relList
                                                        .get(k);
                                                if (objMap.get(field) != null
                                                        && ((StringList) objMap
                                                                .get(field))
                                                                .size() > 0) {
                                                    StringList l = (StringList) objMap
                                                            .get(field);
                                                    for (int y = 0; y < l
                                                            .size(); y++) {
                                                        String s = (String) l
                                                                .get(y);
                                                        if (!s
                                                                .equals("#DENIED!")) {
                                                            DomainObject tmpObj = new DomainObject(
                                                                    s);
                                                            String tmpHasFile = tmpObj
                                                                    .getInfo(context,
                                                                            "format.hasfile");
                                                            if ("true"
                                                                    .equalsIgnoreCase(tmpHasFile)) {
                                                                showLink = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        if (showLink) {
                                            // Edit-table mode opens the file list with
                                            // openAsPopup, and other views use
                                            // emxTableColumnLinkClick. Both receive the same URL
                                            // and a 700 by 600 window size.
                                            if (!isOnHTML) {
                                                if (editTableMode != null
                                                        && "true"
                                                                .equalsIgnoreCase(editTableMode)) {
                                                    tempHTMLBuff.append("<a href=\"javascript:openAsPopup('");
                                                } else {
                                                    tempHTMLBuff.append("<a href=\"javascript:emxTableColumnLinkClick('");
                                                }
                                                tempHTMLBuff
                                                        .append(quickFileLinkPath);
                                                tempHTMLBuff
                                                        .append("&amp;objectId=");
                                                tempHTMLBuff.append(objectId);
                                                tempHTMLBuff
                                                        .append("&amp;relationship=");
                                                // relPathName is encoded for JavaScript because it
                                                // lands inside a quoted string in the href.
                                                tempHTMLBuff
                                                        .append(XSSUtil
                                                                .encodeForJavaScript(
                                                                        context,
                                                                        relPathName));
                                                tempHTMLBuff.append("', '700', '600', '"
                                                        + scrollBar + "', '"
                                                        + functionName + "', '"
                                                        + qfWinName + "')\">");
                                                tempHTMLBuff
                                                        .append(mixedSensitivityLabel);
                                                tempHTMLBuff.append("</a>");
                                            } else if (isOnHTML) {
                                                tempHTMLBuff
                                                        .append(mixedSensitivityLabel);
                                            }
                                        }
                                        // An entry is added even when showLink is false, so each
                                        // matched row gets exactly one string. The buffer is then
                                        // emptied for reuse by the next row.
                                        returnVector.add(tempHTMLBuff
                                                .toString());
                                        tempHTMLBuff.delete(0, tempHTMLBuff
                                                .length());
                                        break;
                                    }
                                }
                            }
                        }// end for
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, including one from the query, is rethrown as a FrameworkException
            // carrying only the message text.
            throw new FrameworkException(ex.toString());
        }

        return returnVector;
    }

    /**
     * returns true if the table Name passed is a user created table
     */
    public static boolean isUserTable(Context context, String tableName)
            throws FrameworkException {
        boolean result = true;
        try {
            // Runs "list table" with the name as a bound argument. Empty output means no such
            // table exists, so the result is false; any other output leaves it true.
            String tempValue = MqlUtil.mqlCommand(context, "list table $1",
                    new String[] { tableName });
            if (tempValue.equals("")) {
                result = false;
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
        return result;
    }

    /**
     * Returns the "table" request value for uiType "table" and the "selectedTable" value for
     * uiType "structureBrowser", both matched case-insensitively. Any other uiType, or a null or
     * empty request map, gives "".
     */
    public String getCurrentTableName(Context context, String reqMapField) {
        HashMap reqMap = getRequestMap(reqMapField);
        String tableName = "";
        if (reqMap != null && reqMap.size() > 0) {
            String uitype = (String) reqMap.get("uiType");
            if (uitype != null && uitype.equalsIgnoreCase("table")) {
                tableName = (String) reqMap.get("table");
            } else if (uitype != null
                    && uitype.equalsIgnoreCase("structureBrowser")) {
                tableName = (String) reqMap.get("selectedTable");
            }
        }
        return tableName;
    }

    /**
     * Splits the "appendColumns" setting on commas and appends, in order, the columns that
     * getColumns returns for each non-empty name. For example, "A,B" adds A's columns and then B's
     * columns.
     */
    public MapList appendAdditionalColumns(Context context,
            MapList currentColumns, HashMap settings, Vector AppendColumnNode) {
        // appendedColumns is the same list as currentColumns, so addAll changes the caller's list
        // in place.
        MapList appendedColumns = currentColumns;

        try {
            // split the comma separated names of the columns to append
            StringList appendColumnNameList = FrameworkUtil.split((String) settings.get("appendColumns"), ",");

            for(int i = 0; i < appendColumnNameList.size(); i++){
              String currentAppendCoulmn = (String) appendColumnNameList.elementAt(i);
              if(currentAppendCoulmn!=null && !"".equals(currentAppendCoulmn)){
                appendedColumns.addAll(getColumns(context, currentAppendCoulmn,
                  AppendColumnNode));
              }
            }
        } catch (Exception ex) {
            // This reassigns the same list, so columns added before the exception stay in it.
            appendedColumns = currentColumns;
        }

        return appendedColumns;
    }

    /**
     * This function retrieves data for the Type, State and Basic fields.
     * The logic listens to two columns 'Field Type' and 'Admin Type' through
     * which a Type, State or Basic is decided.
     */
    public String getDisplayValues(Context context, String value,
            HashMap incomingParams) throws FrameworkException {
        String i18nValue = "";
        try {
            HashMap columnMap = (HashMap) incomingParams.get("columnMap");
            MapList objectList = (MapList) incomingParams.get("objectList");
            HashMap paramList = (HashMap) incomingParams.get("paramList");

            // The "Field Type" and "Admin Type" settings choose which i18nNow lookup translates
            // the value.
            String fieldType = getSetting(columnMap, "Field Type");
            String adminType = getSetting(columnMap, "Admin Type");

            String languageStr = getValue(paramList, "languageStr");

            Map map = null;
            String policy = "";
            // basic with Type gives the type string, basic with State gives the state string under
            // a policy, any other basic gives the basic string, and attribute gives the attribute
            // string. An empty field type gives the admin string for adminType, while a null or
            // other field type returns "".
            if ((fieldType != null) && "basic".equals(fieldType)) {
                if ((adminType != null) && "Type".equals(adminType)) {
                    i18nValue = i18nNow.getTypeI18NString(value, languageStr);
                } else if ((adminType != null) && "State".equals(adminType)) {
                    // The loop leaves policy set to the last row's policy, so that policy is used
                    // for the state; an empty list leaves it "".
                    for (int i = 0; i < objectList.size(); i++) {
                        map = (Map) objectList.get(i);
                        policy = (String) map.get("policy");
                    }
                    i18nValue = i18nNow.getStateI18NString(policy, value,
                            languageStr);
                } else {
                    i18nValue = i18nNow.getBasicI18NString(value, languageStr);
                }
            } else if ((fieldType != null) && "attribute".equals(fieldType)) {
                i18nValue = i18nNow.getAttributeI18NString(value, languageStr);
            } else if ((fieldType != null) && "".equals(fieldType)) {
                i18nValue = i18nNow.getAdminI18NString(adminType, value,
                        languageStr);
            }

        } catch (Exception e) {
            throw new FrameworkException(e.toString());
        }
        return i18nValue;
    }

    /**
     * Returns the trimmed text between "attribute[" and the next "]". For "attribute[Description]"
     * beginIndex is 0 and endIndex is 21, so substring(10, 21) gives "Description". A prefix such
     * as "to[Rel].attribute[Weight]" also works, because the search starts at "attribute[".
     */
    public String getAttrNameFromSelect(String rawValue) throws Exception {
        int beginIndex = rawValue.indexOf("attribute[");
        int endIndex = rawValue.indexOf("]", beginIndex);
        try {
            // Expecting a select similar to
            // attribute[Description]
            if (beginIndex == -1 || endIndex == -1 || beginIndex > endIndex) {
                throw new FrameworkException("badly formed attribute select: "
                        + rawValue);
            }
        } catch (Exception e) {
        }
        // The offset 10 is the length of "attribute[".
        return rawValue.substring(beginIndex + 10, endIndex).trim();
    }

    /**
     * When show-access is disabled the same list is returned unchanged. Otherwise a new list holds
     * the rows whose objReadAccess is "TRUE" or null/empty, and rows with any other value are left
     * out. The input list itself is not modified.
     */
    public MapList getObjectWithReadAccess(Context context, MapList objectList)
            throws FrameworkException {

        // if the property is not set, we do not need to
        // filter out this way
        if (!isShowAccessEnabled(context)) {
            return objectList;
        }

        Iterator iter = objectList.iterator();
        MapList accessViewedObjectList = new MapList();
        // now go through each object in the list
        // and only add the objects with the read access
        while (iter.hasNext()) {
            Map amap = (Map) iter.next();
            String access = (String) amap.get("objReadAccess");
            if ("TRUE".equals(access) || (UIUtil.isNullOrEmpty(access))) {
                accessViewedObjectList.add(amap);
            }
        }

        return accessViewedObjectList;
    }

    /**
     * Decides whether this page is possibly be object based.
     * @param context the eMatrix <code>Context</code> object
     * @param settings the setting which could be the param list or the request hashmap
     * @param objId object ID
     * @return boolean if the page shows object based
     * @exception FrameworkException if operation fails
     */
    public boolean isObjectBased(Context context, Map settings, String objId)
            throws FrameworkException {

        // An "objectBased" setting parsed by Boolean.valueOf as true, in any letter case, decides
        // the result alone. Otherwise a non-empty objId is checked with FrameworkUtil.isObjectId,
        // so "false" with a valid id still returns true.
        boolean isObjectBased = false;

        if (settings != null && settings.get("objectBased") != null
                && Boolean.valueOf((String) settings.get("objectBased"))) {
            isObjectBased = true;
        } else if (!UIUtil.isNullOrEmpty(objId)) {
            isObjectBased = FrameworkUtil.isObjectId(context, objId);
        }

        return isObjectBased;
    }

    /**
     * Utility method modifies the "Auto Filter" setting based on some conditions.
     * @param context the eMatrix <code>Context</code> object
     * @param columnSettings column settings
     * @param isAutofilterSupported flag selecting the rules used to decide the autofilter value
     * @returns boolean true if the auto filter is set to true; false otherwise.
     * @exception FrameworkException if operation fails
     */
    private boolean updateAutoFilterSettings(Context context,
            HashMap columnSettings, boolean isAutofilterSupported)
            throws FrameworkException {
        // Rewrites the column's "Auto Filter" setting and returns whether it ended up true. With
        // isAutofilterSupported false, any value other than "false" becomes "true"; "false" leaves
        // the setting untouched and returns false.
        String expressionType = getSetting(columnSettings, "Column Type");
        String columnInputType = getSetting(columnSettings, "Input Type");
        String autoFilterSetting = getSetting(columnSettings, "Auto Filter");
        String localSelectString = getBusinessObjectSelect(columnSettings);

        // Lower-casing lets "TRUE" and "True" match the comparisons below. The setting must be
        // non-null here or this call throws.
        autoFilterSetting = autoFilterSetting.toLowerCase();
        boolean modifiedSettings = false;
        if (isAutofilterSupported == false) {
            if (autoFilterSetting.equals("true") == true) {
                // An explicit "true" and an empty or unrecognised value are both forced to "true".
                modifySetting(columnSettings, "Auto Filter", "true");
                modifiedSettings = true;
            } else if (autoFilterSetting.equals("false") == false) {
                // no auto filter setting has to be done manually
                // always set auto filter to on
                modifySetting(columnSettings, "Auto Filter", "true");
                modifiedSettings = true;
            }
        } else
        // decide from the column kind and the default property
        {
            boolean setImage = false;
            boolean setTextArea = false;

            // Image and checkbox columns, textarea inputs and description selects are treated as
            // special columns when the default property is on.
            if ("Image".equals(expressionType)
                    || "checkbox".equals(expressionType)) {
                setImage = true;
            }
            setTextArea = "textarea".equals(columnInputType);
            // check if the description column is selected
            boolean setSelectDescription = "description"
                    .equalsIgnoreCase(localSelectString);

            String defaultPropertyString = EnoviaResourceBundle
                    .getProperty(context, "emxFramework.AutoFilter.DefaultProperty");

            boolean newAutoFilterValue = false;

            // When the property is "true", special columns are filtered only on an explicit
            // "true", and other columns are filtered unless set to "false". For example, a plain
            // text column with an empty setting gets "true". When the property is anything else,
            // only an explicit "true" turns filtering on.
            if ("true".equals(defaultPropertyString)) {
                if ((setImage == true) || (setTextArea == true)
                        || (setSelectDescription == true)) {
                    if (autoFilterSetting.equals("true")) {
                        newAutoFilterValue = true;
                    }
                } else if (autoFilterSetting.equals("false") == false) {
                    newAutoFilterValue = true;
                }
            } else if (autoFilterSetting.equals("true")) {
                newAutoFilterValue = true;
            }

            // The setting is always written in this branch, and the return value equals the value
            // written.
            if (newAutoFilterValue == true) {
                modifySetting(columnSettings, "Auto Filter", "true");
                modifiedSettings = true;
            } else {
                modifySetting(columnSettings, "Auto Filter", "false");
                modifiedSettings = false;
            }

        }

        return modifiedSettings;
    }

}
