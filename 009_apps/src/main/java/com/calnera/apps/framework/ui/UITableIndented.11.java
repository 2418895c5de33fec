package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.jdom.Element;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>UITableIndented</code> class builds the Indented Table Header and Menu Structure
 */

public class UITableIndented extends UITableCustom {

    /**
     * removedPath holds ":"-separated row ids. Both the index and the row lists in the cached
     * table are changed in place.
     */
    public void removeCacheData(Context context, String tableHashcode, String removedPath) throws FrameworkException {
        try {

            StringList removedList = FrameworkUtil.split(removedPath, ":");

            HashMap tableMap = getTableData(tableHashcode);
            TreeMap oldIndexedObjects = (TreeMap) tableMap.get("IndexedObjectList");
            MapList oldObjects = (MapList) tableMap.get("ObjectList");

            Map obj = null;
            MapList children = null;
            Map parentObject = null;
            for (int i = 0; i < removedList.size(); i++) {
                String rowId = (String) removedList.get(i);
                obj = (Map) oldIndexedObjects.get(removedList.get(i));
                // Row ids are comma paths, so the parent is the prefix before the last comma
                // ("0,2,5" gives "0,2"). An id with no comma makes substring throw, and that
                // surfaces as a FrameworkException.
                String parentId = rowId.substring(0, rowId.lastIndexOf(","));
                parentObject = (Map) oldIndexedObjects.get(parentId);
                children = null;

                // A parent found in the index only loses this row from its children. A row whose
                // parent is not indexed, including one already removed earlier in this loop, is
                // taken out of the top-level ObjectList instead.
                if (parentObject != null) {
                    children = (MapList) parentObject.get("children");
                }

                else {
                    if ((obj != null) && oldObjects.contains(obj)) {
                        oldIndexedObjects.remove(removedList.get(i));

                        tableMap.put("IndexedObjectList", oldIndexedObjects);

                        // Removal goes by Map equality, so the first entry with equal content is
                        // the one removed.
                        int index = oldObjects.indexOf(obj);
                        oldObjects.remove(index);

                        tableMap.put("ObjectList", oldObjects);
                    }
                }

                // The row leaves the index only when its parent has a children list. If that list
                // is missing, the index entry stays.
                if ((children != null) && (obj != null)) {
                    if (children.contains(obj)) {
                        children.remove(children.indexOf(obj));
                        parentObject.put("children", children);
                    }
                    oldIndexedObjects.remove(removedList.get(i));
                    oldIndexedObjects.put(parentId, parentObject);
                    tableMap.put("IndexedObjectList", oldIndexedObjects);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    protected String showExpandFilter(Context context, HashMap programMap) throws FrameworkException {

        String showExpandFilterMenu = "false";

        try {
            // We show the Expand Filter Menu only if the Filter Menu has at least one
            // command.

            String expandLevelFilterMenu = getValue(programMap, "expandLevelFilterMenu");
            String expandLevelFilter = getValue(programMap, "expandLevelFilter");

            String languageStr = getValue(programMap, "languageStr");
            // If no menu defined use the default framework ExpandFilter Menu.
            if ((expandLevelFilterMenu == null) || "".equals(expandLevelFilterMenu) || "null".equalsIgnoreCase(expandLevelFilterMenu)) {
                expandLevelFilterMenu = "AEFFreezePaneExpandLevelFilter";
            }
            // Any case of "false" turns the filter off without loading the menu.
            if (!"false".equalsIgnoreCase(expandLevelFilter)) {
                StringList Assignments = PersonUtil.getAssignments(context);
                HashMap filterMenu = UIToolbar.getToolbar(context, expandLevelFilterMenu, Assignments, getValue(programMap, "objectId"), programMap, languageStr);
                if (filterMenu != null) {
                    // The result is "true" only for a menu with at least one child command.
                    if (UIToolbar.isMenu(filterMenu)) {
                        MapList subMenu = UIToolbar.getChildren(filterMenu);
                        if (subMenu != null && subMenu.size() > 0) {
                            showExpandFilterMenu = "true";
                        }
                    }
                }
            }
        } catch (Exception e) {
            showExpandFilterMenu = "false";
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return showExpandFilterMenu;
    }

    public MapList editTableRows(Context context, HashMap paramMap, String parentObjectId, MapList rowList, HashMap tableData,
            String tableHashcode, Locale locale) throws FrameworkException {

        HashMap map = null;
        MapList returnTableRows = new MapList();
        String oldDelimiter = " ";
        String newDelimiter = "";

        try {

            for (int i = 0; i < rowList.size(); i++) {

                HashMap relMap = (HashMap) rowList.get(i);
                String oid = (String) relMap.get("childObjectId");
                String relid = (String) relMap.get("relId");
                String rowid = (String) relMap.get("rowId");
                String relType = (String) relMap.get("relType");
                String editType = (String) relMap.get("markup");
                String syncDir = (String) relMap.get("syncDir");
                HashMap columnMap = (HashMap) relMap.get("columns");

                String rel = null;

                // A missing relType leaves rel null for the connect call.
                if (relType != null) {
                    rel = PropertyUtil.getSchemaProperty(context, relType);
                }

                // Only "add", "cut" and "resequence" markups act. Other rows are skipped. Rows run
                // in order, and changes already made for earlier rows are not undone here when a
                // later row fails.
                if ("add".equals(editType)) {

                    DomainObject childObj = DomainObject.newInstance(context);
                    DomainObject parentObj = DomainObject.newInstance(context);

                    parentObj.setId(parentObjectId);
                    childObj.setId(oid);

                    DomainRelationship manifestoRel = DomainRelationship.connect(context, parentObj, rel, childObj);

                    // put the new object changes into the existing cache
                    updateTableData(context, paramMap, oid, manifestoRel.toString(), tableHashcode, tableData, columnMap, locale);

                    HashMap objMap = new HashMap();

                    objMap.put("oid", oid);
                    objMap.put("rowId", rowid);
                    objMap.put("pid", parentObj.getId());
                    objMap.put("relid", manifestoRel.toString());
                    objMap.put("markup", editType);
                    objMap.put("syncDir", syncDir);
                    objMap.put("columns", columnMap);

                    returnTableRows.add(objMap);

                }

                else if ("cut".equals(editType)) {
                    map = new HashMap();
                    // disconnect the relationship
                    DomainRelationship.disconnect(context, relid);

                    HashMap objMap = new HashMap();
                    objMap.put("oid", oid);
                    objMap.put("relid", relid);
                    objMap.put("rowId", rowid);
                    objMap.put("markup", editType);

                    returnTableRows.add(objMap);

                }

                else if ("resequence".equals(editType)) {

                    DomainObject childObj = DomainObject.newInstance(context);
                    DomainObject parentObj = DomainObject.newInstance(context);

                    parentObj.setId(parentObjectId);
                    childObj.setId(oid);

                    DomainRelationship manifestoRel = DomainRelationship.connect(context, parentObj, rel, childObj);
                }
            }

        } catch (Exception e) {

            String status = "Exception Raised";

            HashMap returnMap = new HashMap();
            returnMap.put("status", "error");
            returnMap.put("items", null);
            returnMap.put("message", e.getMessage());

            returnTableRows.add(returnMap);

            String message = "";
            throw new FrameworkException(e.toString());
        }

        return returnTableRows;

    }

    /**
     * The argument must be an Element, or the cast throws.
     */
    public static MapList getChangedRowsMapFromElement(Context context, Object documentObj) {
        return getChangedRowsMapFromElement(context, (Element) documentObj);
    }

    @Deprecated
    public static MapList getChangedRowsMapFromElement(Context context, Element changedRows) {

        MapList returnList = new MapList();
        MapList columnsList = new MapList();

        Iterator objectItr = changedRows.getChildren("object").iterator();
        // Char 160 is a non-breaking space. Column text has it turned back into a plain space
        // before the value is stored.
        String oldDelimiter = Character.toString((char) 160);
        String newDelimiter = " ";

        while (objectItr.hasNext()) {
            Element objectEle = (Element) objectItr.next();
            String oid = objectEle.getAttributeValue("objectId");
            String relid = objectEle.getAttributeValue("relId");
            String rowid = objectEle.getAttributeValue("rowId");
            String relType = objectEle.getAttributeValue("relType");
            String editType = objectEle.getAttributeValue("markup");
            String syncDir = objectEle.getAttributeValue("syncDir");
            HashMap relMap = new HashMap();
            relMap.put("childObjectId", oid);
            relMap.put("rowId", rowid);
            relMap.put("relId", relid);
            relMap.put("relType", relType);
            relMap.put("markup", editType);
            relMap.put("syncDir", syncDir);
            // The object id is kept under both childObjectId and oid. editTableRows reads
            // childObjectId.
            relMap.put("oid", oid);

            // Params are read as param1, param2 and so on up to param99, stopping at the first
            // gap. With param1, param2 and param4, only the first two are copied.
            for (int i = 1; i < 100; i++) {

                com.calnera.jdom.Attribute paramAttribute = objectEle.getAttribute("param" + i);

                if (paramAttribute == null) {
                    break;
                }
                relMap.put("param" + i, paramAttribute.getValue());
            }

            Iterator columnItr = objectEle.getChildren("column").iterator();
            HashMap columnsMap = new HashMap();

            while (columnItr.hasNext()) {

                Element columnEle = (Element) columnItr.next();
                String attrValue = columnEle.getText();
                attrValue = FrameworkUtil.findAndReplace(attrValue, oldDelimiter, newDelimiter);
                columnsMap.put(columnEle.getAttributeValue("name"), attrValue);
            }
            relMap.put("columns", columnsMap);

            returnList.add(relMap);
        }

        return returnList;
    }

    public MapList createChildList(Context context, String jpoName, String objectIdPairs, String parentId) throws FrameworkException {
        MapList mapList = new MapList();
        try {
            boolean isRowEditable = false;
            mapList = createChildList(context, jpoName, objectIdPairs, parentId, isRowEditable);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return mapList;
    }

    public MapList createChildList(Context context, String jpoName, String objectIdPairs, String parentId, boolean isRowEditable)
            throws FrameworkException {

        MapList objectList = new MapList();

        try {
            if ((jpoName != null) && (objectIdPairs != null)) {
                StringList jpoNameList = FrameworkUtil.split(jpoName, ":");
                StringList objectIdList = FrameworkUtil.split(objectIdPairs, "~");

                for (int i = 0; i < jpoNameList.size(); i++) {

                    StringList threePair = FrameworkUtil.split((String) objectIdList.get(i), "|");

                    StringList idList = null;
                    StringList idConnectionList = null;
                    StringList directionList = null;

                    try {
                        idList = FrameworkUtil.split((String) threePair.get(0), ":");
                        idConnectionList = FrameworkUtil.split((String) threePair.get(1), ":");
                        directionList = FrameworkUtil.split((String) threePair.get(2), ":");

                    } catch (ArrayIndexOutOfBoundsException e) {
                        // missing parts are ignored
                    }

                    StringList editableList = new StringList();
                    if (isRowEditable) {
                        editableList = FrameworkUtil.split((String) threePair.get(3), ":");
                    }

                    // Each group is "ids|connections|directions", plus "|editable" when rows are
                    // editable, with ":" inside each part. For example, jpoName "P1:P2" with
                    // "a:b|r1:r2|from:to~c|r3|to" gives rows a and b under P1 and row c under P2.
                    // The connection and direction lists must be at least as long as the id list.
                    for (int j = 0; j < idList.size(); j++) {

                        Map rowMap = new HashMap();
                        rowMap.put("pid", jpoNameList.get(i));
                        rowMap.put("id", idList.get(j));
                        // RowEditable is stored only for rows flagged "false". Other rows carry no
                        // key.
                        if (isRowEditable && "false".equals(editableList.get(j))) {
                            rowMap.put("RowEditable", editableList.get(j));
                        }

                        // The connection id is left blank for a pending or missing parent, or when
                        // no connection ids were sent.
                        if ((parentId == null) || "pending".equals(parentId) || (idConnectionList == null) || (idConnectionList.size() <= 0)) {
                            rowMap.put("id[connection]", "");
                        } else {
                            rowMap.put("id[connection]", idConnectionList.get(j));
                        }
                        // Direction is set only when the first direction entry is non-empty.
                        if ((directionList != null) && (directionList.size() != 0) && !"".equals(directionList.get(0))) {
                            rowMap.put("direction", directionList.get(j));
                        }

                        objectList.add(rowMap);
                    }
                }
            }

        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        return objectList;
    }

    public Map createChildListForChanged(Context context, String updatedValues, HashMap tableColumns, String languageStr, Locale locale)
            throws FrameworkException {

        Map updatedObjectMap = new HashMap();

        try {
            if (updatedValues != null && !"".equals(updatedValues)) {
                // Input has the form "key=value~key=value". An entry with no "=" fails on get(1).
                // For duplicate keys the last one wins.
                StringList mapList = FrameworkUtil.split(updatedValues, "~");

                for (int i = 0; i < mapList.size(); i++) {

                    StringList mapEntry = FrameworkUtil.split((String) mapList.get(i), "=");
                    updatedObjectMap.put((String) mapEntry.get(0), (String) mapEntry.get(1));

                }
            }

        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        return updatedObjectMap;
    }

    public String getFormatedDate(Context context, String inputDate, Map columnMap, String dateZone, Locale locale) throws Exception {
        // dateZone must be numeric. A bad value throws here, outside the try.
        double clientTZOffset = (new Double(dateZone)).doubleValue();
        String dateValue = inputDate;
        try {
            String fmt = (String) columnMap.get("Display Format");

            // When a Display Format is set, the value is converted to milliseconds and back to a
            // date value. Any failure keeps inputDate as it was.
            if (fmt != null && !fmt.equals("")) {
                int format = Integer.parseInt(fmt);
                long millisec = DateUtil.getMilliseconds(context, inputDate, format, clientTZOffset, locale);
                Date date = new Date(millisec);
                millisec = date.getTime();
                dateValue = eMatrixDateFormat.getDateValue(context, new Long(millisec).toString(), dateZone, locale);
            }
        } catch (Exception e) {
            // do nothing if the date is not in the supported format
        }
        // Final formatting sits outside the try, so its failures reach the caller.
        return eMatrixDateFormat.getFormattedInputDate(context, dateValue.trim(), clientTZOffset, locale);
    }

    public HashMap getDisplayValues(String displayValues) throws Exception {

        HashMap map = new HashMap();
        if (displayValues != null) {

            // The separators are the multi-character "|~|" and "|=|", so "k1|=|v1|~|k2|=|v2" gives
            // two entries. A null input gives an empty map.
            StringList mapList = FrameworkUtil.splitString(displayValues, "|~|");

            for (int i = 0; i < mapList.size(); i++) {

                StringList mapEntry = FrameworkUtil.splitString((String) mapList.get(i), "|=|");
                map.put((String) mapEntry.get(0), (String) mapEntry.get(1));
            }
        }

        return map;
    }

}
