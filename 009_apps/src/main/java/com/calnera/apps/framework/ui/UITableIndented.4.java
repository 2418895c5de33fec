package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import matrix.db.Context;

/**
 * Builds XML documents for an indented (tree) table from the table data held under a table name.
 */
public class UITableIndented extends UITableCustom {

    /**
     * Returns the colspan of the group header cell that starts at this column. It returns 0 when
     * this column's header equals the previous column's, so the cell already emitted for the group
     * covers it. Columns are split at totalColumnSize into two ranges, and a group never spans
     * across that boundary.
     */
    protected int getGroupHeaderColspan(Context context,
                                        MapList tableColumns,
                                        HashMap currentColumnMap,
                                        String totalColumnSize,
                                        String tableName) throws Exception
    {

        String currentGroupHeader = getSetting(currentColumnMap, "Group Header");
        String currentColspan = getSetting(currentColumnMap, "Column Span");
        String nextGroupHeader = "";
        String previousGroupHeader = "";
        HashMap requestMap = getRequestMap(tableName);
        String languageStr = getValue(requestMap, "languageStr");
        Locale locale = new Locale(languageStr);

        int colspan = 1;
        // if there is column-span defined then calculate number of columns spanned by the group-header and add it to -colspan-
        if (currentColspan.length() > 0) {
            // Each column counts as 1 plus half its Column Span. For example, "4" adds 2, giving
            // 3, and "5" also adds 2 because of integer division. A non-numeric value throws
            // NumberFormatException.
            colspan += Integer.parseInt(currentColspan)/2;
        }

        int currentIndex = tableColumns.indexOf(currentColumnMap);
        if(currentIndex < Integer.parseInt(totalColumnSize)) {
            // spanning is limited to the columns before totalColumnSize
            if(currentIndex != 0) {
                previousGroupHeader = getSetting((HashMap)tableColumns.get(currentIndex-1), "Group Header");
            }
            // if group-header of this column is same as previous column than this column will consider to be spanned in enclosing TH tag
            if(currentGroupHeader.equals(previousGroupHeader)) {
                return 0;
            }

            // process the following columns while they share this group-header, counting the colspan
            for(int i = currentIndex; i < Integer.parseInt(totalColumnSize) -1; i++) {
                nextGroupHeader = getSetting((HashMap)tableColumns.get(i+1), "Group Header");

                currentColspan = getSetting((HashMap)tableColumns.get(i+1), "Column Span");

                String registeredSuiteForCG = getSetting((HashMap)tableColumns.get(i+1), "Registered Suite");
                registeredSuiteForCG = UINavigatorUtil.getStringResourceFileId(context, registeredSuiteForCG);

                // The next column's header is looked up as a key in its registered suite's string
                // resources for the request language before it is compared with this column's
                // header.
                if(currentGroupHeader.equals(EnoviaResourceBundle.getProperty(context, registeredSuiteForCG,locale, nextGroupHeader))) {
                    colspan++;
                    if (currentColspan.length() > 0) {
                        colspan += Integer.parseInt(currentColspan)/2;
                    }
                    continue;
                } else {
                    return colspan;
                }
            }
        } else {
            // the first column at totalColumnSize has no previous column to span with
            if(currentIndex != Integer.parseInt(totalColumnSize)) {
                previousGroupHeader = getSetting((HashMap)tableColumns.get(currentIndex-1), "Group Header");
            }
            // if group-header of this column is same as previous column than this column will consider to be spanned in enclosing TH tag
            if(currentGroupHeader.equals(previousGroupHeader)) {
                return 0;
            }

            // process the following columns while they share this group-header, counting the colspan
            for(int i = currentIndex; i < tableColumns.size()-1; i++) {
                nextGroupHeader = getSetting((HashMap)tableColumns.get(i+1), "Group Header");

                currentColspan = getSetting((HashMap)tableColumns.get(i+1), "Column Span");

                String registeredSuiteForCG = getSetting((HashMap)tableColumns.get(i+1), "Registered Suite");
                registeredSuiteForCG = UINavigatorUtil.getStringResourceFileId(context, registeredSuiteForCG);

                if(currentGroupHeader.equals(EnoviaResourceBundle.getProperty(context, registeredSuiteForCG,locale, nextGroupHeader))) {
                    colspan++;
                    if (currentColspan.length() > 0) {
                        colspan += Integer.parseInt(currentColspan)/2;
                    }
                    continue;
                } else {
                    return colspan;
                }
            }
        }
        // Reached when the group runs to the last column of its range.
        return colspan;        
    }    

    /**
     * Builds XML for the rows whose id[level] keys are given, keeping the order of objectIds.
     */
    public Document getXMLColumnInfo(Context context,
                                     String tableName,
                                     String objectId,
                                     ArrayList objectIds) throws FrameworkException {

        Document xmlDocument = null;

        try {
            HashMap tableData = getTableData(tableName);
            TreeMap indexedObjectList = (TreeMap) tableData.get("IndexedObjectList");

            MapList list = new MapList();
            for (int i = 0; i < objectIds.size(); i ++) {
                String levelOID = (String) objectIds.get(i);
                Map objectMap = (Map) indexedObjectList.get(levelOID);

                list.add(objectMap);
            }
            xmlDocument = getXML(context, tableName, objectId, list);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

        return xmlDocument;
    }

    // Create XML only for the requested row ids, skipping ids that start with "cal".
    public Document getXMLByLevelIDs(Context context,
                                     String tableBeanName,
                                     ArrayList rowIds,
                                     String objectId) throws FrameworkException {

            try {
                HashMap tableData = getTableData(tableBeanName);
                TreeMap indexedObjectList = (TreeMap)  tableData.get("IndexedObjectList");

                MapList objectList = new MapList();// Create a MapList containing specified rows.

                for (int i = 0; i < rowIds.size(); i++) {
                        String rowId = (String) rowIds.get(i);
                        if (rowId.startsWith("cal")) {
                                continue;
                        }

                        Map objectMap = (Map) indexedObjectList.get(rowId);
                        objectList.add(objectMap);
                }
                return getXML(context, objectList, tableBeanName, objectId);
            } catch (Exception ex) {
                    throw new FrameworkException(ex);
            }
    }

    //Expand : Construct the Document Object for the row
    public Document getXMLByLevelID(Context context,
                                    String tableName,
                                    String levelID) throws FrameworkException {

        return getXMLByLevelID(context, tableName, levelID, null);
    }

    public Document getXMLByLevelID(Context context,
                                    String tableName,
                                    String levelID,
                                    String targetLocation) throws FrameworkException {
        Document xmlDocument = null;
        try {
            HashMap tableData = getTableData(tableName);
            TreeMap indexedObjectList = (TreeMap) tableData.get("IndexedObjectList");
            // A levelID that is not indexed makes objectMap null and fails on the next line; the
            // error is wrapped as FrameworkException.
            Map objectMap = (Map) indexedObjectList.get(levelID);
            String id = (String) objectMap.get("id");
            MapList list = (MapList) objectMap.get("children");
            HashMap requestMap = getRequestMap(tableData);
            String updateTableCache = getValue(requestMap, "updateTableCache");
            // When updateTableCache is "true", the cached children are discarded, fetched again
            // and stored back on the row.
            if ("true".equalsIgnoreCase(updateTableCache)) {
                list = null;
            }
            if (list == null) {
                list = getChildObjects(context, tableName, id, levelID);
                objectMap.put("children", list);
            }

            HashMap pagination = null;
            xmlDocument = getXML(context, list, true, tableName, targetLocation);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return xmlDocument;
    }

    //Sort : Construct Document Object with current sort parameters
    public Document getXMLSorted(Context context, String tableName,
                                 String columnName,
                                 String direction) throws FrameworkException {

        return getXMLSorted(context, tableName, columnName, direction, null);
    }

    public Document getXMLSorted(Context context, String tableName,
                                 String columnName,
                                 String direction,
                                 String targetLocation) throws FrameworkException {

        Document xmlDocument = null;

        try  {
            HashMap tableData = getTableData(tableName);
            HashMap controlMap = (HashMap) getControlMap(tableData);
            HashMap requestMap = (HashMap) getRequestMap(tableData);

            // The sort settings are written into the control map of the table data, so they stay
            // there after this call.
            controlMap.put("SortColumnName", columnName);
            controlMap.put("SortDirection", direction);

            MapList list = (MapList) tableData.get("ObjectList");
            // The first row decides whether the table has a root row. An empty ObjectList throws
            // here, and the exception is wrapped as FrameworkException.
            Map objectMap = (Map) list.get(0);
            String rootNodeValue = (String) objectMap.get("Root Node");
            boolean isRootNode = (rootNodeValue != null && "true".equalsIgnoreCase(rootNodeValue)) ? true : false;
            // With a root row, ObjectList is swapped for the root's children, indexed under "0".
            // This lets sortObjects order those children instead of the single root row.
            if (isRootNode) {
                MapList mList = (MapList) ((Map)((TreeMap)tableData.get("IndexedObjectList")).get("0")).get("children");
                tableData.put("ObjectList", mList);
            }
            sortObjects(context, tableName);
            // After sorting, the children are read again from the index and reattached to the
            // root, and the root list is restored as ObjectList.
            if (isRootNode) {
                MapList mList = (MapList) ((Map)((TreeMap)tableData.get("IndexedObjectList")).get("0")).get("children");
                ((Map)list.get(0)).put("children", mList);
                tableData.put("ObjectList", list);
            }
            list = (MapList) tableData.get("ObjectList");
            xmlDocument = getXML(context, list, true, tableName, targetLocation);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

        return xmlDocument;
    }

    public Document getWholeXML(Context context, String tableName) throws FrameworkException {
        return getWholeXML(context, tableName, null);
    }
    
    public Document getWholeXML(Context context, String tableName, String targetLocation) throws FrameworkException {
        Document xmlDocument = null;
        try  {
            HashMap tableData = getTableData(tableName);
            MapList list = (MapList) tableData.get("ObjectList");
            final boolean IS_EXPANDED = true;
            xmlDocument = getXML(context, list, IS_EXPANDED, tableName, targetLocation);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return xmlDocument;
    }

    //Returns the XML as Document Object for given ParentOID
    public Document getXMLByOID(Context context, String tableName,
                                String objectId) throws FrameworkException {
        return getXMLByOID(context, tableName, objectId, null);
    }

    public Document getXMLByOID(Context context, String tableName,
                                String objectId,
                                String targetLocation) throws FrameworkException {

        Document xmlDocument = null;
        try {

            HashMap   tableData = getTableData(tableName);
            HashMap   requestMap = getRequestMap(tableData);
            String    persistentRefresh = getValue(requestMap, "persist");

            // With persist "true", the ObjectList already held in the table data is rendered
            // without fetching rows again.
            if ("true".equalsIgnoreCase(persistentRefresh)) {
                MapList   mapList = (MapList) tableData.get("ObjectList");
                xmlDocument = getXML(context, mapList, true, tableName, targetLocation);
            } else {

                MapList   selection = null;
                String    expandByDefault = getValue(requestMap, "expandByDefault");
                MapList   list = new MapList();
                Boolean   isExpanded = false;
                // Any expandByDefault other than "false", including an empty value, fetches the
                // children, and so does a multi-root view.
                if (!"false".equalsIgnoreCase(expandByDefault) || isMultiRootView(context, requestMap)) {
                    isExpanded = true;
                }
                String program = getValue(requestMap,"program");
                String inquiry = getValue(requestMap,"inquiry");
                if (isExpanded) {
                    list = getChildObjects(context, tableName, objectId, null);
                }
                //Add in root node when neither program nor inquiry is given.
                if ((objectId != null) && (!"".equals(objectId)) && program.length() <= 0 && inquiry.length() <= 0) {
                    //Create root node
                    HashMap   root = new HashMap();
                    // The root uses level "0" and id[level] "0", the key getXMLSorted reads the
                    // root's children from.
                    root.put("id", objectId);
                    root.put("id[level]", "0");
                    root.put("level", "0");
                    root.put("Root Node", "true");

                    // keep only the level 1 entries as children of the root
                    Iterator mapItr = list.iterator();

                    // Only rows at level "1" stay as the root's children; deeper rows are removed
                    // from this list.
                    while( mapItr.hasNext()==true ){
                        Map map = (Map)mapItr.next();
                        String levels = (String)map.get("level");
                        if( !"1".equals(levels) ){
                            mapItr.remove();
                        }
                    }

                    root.put("children", list);

                    if ("false".equalsIgnoreCase(getValue(requestMap, "editRootNode"))) {
                        root.put("RowEditable", "false");
                    }
                    if (isExpanded) {
                        TreeMap map = null;
                        // When expanded, the existing index is copied into a new TreeMap with the
                        // root added under "0". Otherwise the index is replaced by one holding
                        // only the root.
                        if (tableData.containsKey("IndexedObjectList")) {
                            map = new TreeMap((Map) tableData.get("IndexedObjectList"));
                            map.put(root.get("id[level]"), root);
                        }
                        tableData.put("IndexedObjectList", map);
                    } else {
                        TreeMap map = new TreeMap();
                        map.put(root.get("id[level]"), root);
                        tableData.put("IndexedObjectList", map);
                    }
                    // Create the selection MapList to get the XML
                    selection = new MapList(1);
                    selection.add(root);
                    // The root alone becomes the table's ObjectList, which getWholeXML and
                    // getXMLSorted read later.
                    HashMap singleTabledata = (HashMap)getTableData(tableName);
                    singleTabledata.put("ObjectList", selection);

                    isExpanded = true;// A root is always expanded
                    xmlDocument = getXML(context, selection, isExpanded, tableName, targetLocation);
                } else if ("true".equalsIgnoreCase(expandByDefault)) {
                    // Expand the children of every top-level row; the program setting
                    // is cleared meanwhile and restored afterwards.
                    requestMap.put("program","");
                    MapList objectList = new MapList();

                    for(int i=0; i<list.size(); i++) {
                        Map map = (Map)list.get(i);
                        MapList newList = getChildObjects(context, tableName, (String)map.get("id"),(String)map.get("id[level]"));
                        // Each top-level row is shown and carries its fetched children, so the
                        // document opens one level deep.
                        map.put("display","block");
                        map.put("children", newList);
                        objectList.add(map);
                    }

                    list = objectList;
                    isExpanded = true;
                    xmlDocument = getXML(context, list, isExpanded, tableName, targetLocation);

                    requestMap.put("program",program);
                } else {
                    // Also reached when expandByDefault is empty but a program or inquiry is
                    // given. The rows fetched above are then rendered with the collapsed flag.
                    xmlDocument = getXML(context, list, false, tableName, targetLocation);
                }
            }

            //Add additional information to the document
            Element root = xmlDocument.getRootElement();
            root.addContent(createSetting("timeStamp", tableName));
            String split = (String) requestMap.get("split");
            // A missing or empty split defaults to "1".
            if (split == null || split.length() == 0) {
                split = "1";
            }
            root.addContent(createSetting("split" , split));
            root.addContent(createSetting("isUnix" , "false"));

            getRequestMap(root, tableName);
            getTableControlMap(root, tableName);
            getColumns(context, root, tableName);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return xmlDocument;
    }

    /**
     * Rebuilds a flat list of rows into a tree. Each row gets an id[level] path of sibling
     * positions and an id[parent]. The returned TreeMap indexes rows by that path and also holds
     * the top-level rows under the key "returnMapList".
     */
    private static TreeMap restructureMaplist(HashMap requestMap, MapList mapList,
                                                      String displayExpand, String parentLevel,
                                                      String parentOID) {

        MapList returnMapList = new MapList();
        TreeMap indexedObjectList = new TreeMap();
        String tempExpandLevel = null;
        boolean expandAll = false;

        // a flat (non indented) view puts every row directly under the parent
        String isIndentedView = getValue(requestMap, "isIndentedView");
        // In a flat view every row is at level 0 under parentOID, with id[level] "0,<position>";
        // for example, the third row gets "0,2". In that case expandLevel and displayExpand are
        // ignored.
        if("false".equalsIgnoreCase(isIndentedView)) {

            for (int count = 0; count < mapList.size(); count++) {
                Map tempMap = (Map)mapList.get(count);

                tempMap.put("id[parent]", parentOID);
                tempMap.put("id[level]", "0," + new Integer(count).toString());
                tempMap.put("level" , "0");
                returnMapList.add(tempMap);
                indexedObjectList.put(tempMap.get("id[level]"), tempMap);

            }
            indexedObjectList.put("returnMapList", returnMapList);
            return indexedObjectList;
        } 
        tempExpandLevel = (String) requestMap.get("expandLevel");      
        if("0".equals(tempExpandLevel) || "All".equalsIgnoreCase(tempExpandLevel)) {
            expandAll = true;
        }

        // With displayExpand "true", the passed parentLevel is ignored and rows are numbered from
        // the root path "0".
        if("true".equalsIgnoreCase(displayExpand)) {
            parentLevel = "0";
        }

        Map parentLevelNumberMap = new HashMap();
        // Example with parentLevel "0" and row levels 1, 2, 2, 1: the ids become "0,0", "0,0,0",
        // "0,0,1" and "0,1". A row attaches under the most recent row seen one level up, so each
        // row must come after its parent in the input.
        for (int count = 0; count < mapList.size(); count++) {
            Map tempMap = (Map)mapList.get(count);

            String objectLevel = (String) tempMap.get("level");
            int level = Integer.parseInt(objectLevel);
            String hasChildren = (String)tempMap.get("hasChildren");
            String disableSelection = (String) tempMap.get("disableSelection");

            // When no row has been seen yet one level up, that level falls back to parentLevel, so
            // the first rows hang directly under the parent.
            String grandParentLevelNumber = (String)parentLevelNumberMap.get(String.valueOf(level - 1));

            if(grandParentLevelNumber == null) {
                grandParentLevelNumber = parentLevel;
                parentLevelNumberMap.put(String.valueOf(level-1), parentLevel);
            }

            MapList grandParentMapList = null;
            String grandParentOID = null;
            String levelNumber = null;
            Map grandPMap = (Map)indexedObjectList.get(grandParentLevelNumber);
            // No indexed row at that path means the row is top-level. It goes into returnMapList,
            // and its parent id is parentOID.
            if (grandPMap == null) {
                grandParentMapList = returnMapList;
                grandParentOID = parentOID;
            } else {
                grandParentOID = (String) grandPMap.get("id");

                grandParentMapList = (MapList)grandPMap.get("children");
                // A row's children list is created by its first child, which also marks the row as
                // expanded and shown.
                if(grandParentMapList == null) {
                    grandParentMapList =  new MapList();
                    grandPMap.put("children", grandParentMapList);
                    grandPMap.put("display", "block");
                    grandPMap.put("expand", "true");
                    
                }
            }

            // add the entry into its grand parent's map list
            grandParentMapList.add(tempMap);
            // The sibling position is the list size after adding, minus one, so positions count
            // from 0 in input order.
            levelNumber = String.valueOf(grandParentMapList.size()-1);

            // append the parent level number with the current level for tempMap
            String tempLevelNumber = grandParentLevelNumber + "," + levelNumber ;
            tempMap.put("id[level]",   tempLevelNumber);
            tempMap.put("id[parent]",  grandParentOID);
            // Rows start with display "none" unless expandLevel is "0" or "All", or hasChildren is
            // exactly "false". A row that later receives children is switched to "block" at line
            // 442.
            if(!expandAll && !("false".equalsIgnoreCase(hasChildren))) {
                tempMap.put("display", "none");
            } else {
                tempMap.put("display", "block");
            }
                        
            if("true".equalsIgnoreCase(disableSelection)) {
                tempMap.put("disableSelection","true");

            }

            // Recording this row's path under its own level makes it the parent of the following
            // deeper rows until another row of the same level replaces it.
            parentLevelNumberMap.put(objectLevel, tempLevelNumber);

            indexedObjectList.put(tempLevelNumber, tempMap);
        }

        indexedObjectList.put("returnMapList", returnMapList);
        return indexedObjectList;
    }

    /**
     * Shifts the level of every map in the map list by the given parent level.
     * @param maplist      : a MapList of child rows.
     * @param parentLevel  : level number added to each row's level
     * @param isJoinFolder : when non-empty, rows without a level get parentLevel, otherwise parentLevel + 1.
     * @return the same map list with updated levels
     */
    public static MapList updateLevelIds(MapList maplist, int parentLevel, String isJoinFolder){

        for (int i=0 ; i< maplist.size() ; i++)  {
            Map map = (Map)maplist.get(i);
            String childsLevel = (String)map.get("level");
            int childsLevel_int = 0 ;
            int newLevel = 0 ;
            // Example: level "2" with parentLevel 3 becomes "5". A row with no level becomes 3
            // when isJoinFolder is non-empty and 4 otherwise. A non-numeric level throws
            // NumberFormatException, and the list is changed in place.
            if( isJoinFolder != null && isJoinFolder.length() > 0){
                if( childsLevel != null){
                    childsLevel_int = Integer.parseInt(childsLevel);
                    newLevel = childsLevel_int + parentLevel ;
                } else{
                    newLevel = parentLevel  ;
                }
            }else{
                if( childsLevel != null){
                    childsLevel_int = Integer.parseInt(childsLevel);
                    newLevel = childsLevel_int + parentLevel ;
                } else{
                    newLevel = parentLevel + 1 ;
                }
            }
            map.put("level", Integer.toString(newLevel));

        }
        return maplist;
    }
   
    
}
