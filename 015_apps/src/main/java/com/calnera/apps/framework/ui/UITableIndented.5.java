package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import matrix.db.Context;

public class UITableIndented extends UITableCustom
{

	protected int getGroupHeaderColspan(MapList columns, HashMap columnMap, String colId, String tableId) throws Exception
	{
		String groupHeader = getSetting(columnMap, "Group Header");
		String columnSpan = getSetting(columnMap, "Column Span");
		String matchingGroupHeader = "";
		String matchingColumnSpan = "";
		HashMap requestMap = getRequestMap(tableId);
		String groupHeaderInternationalName = "";
		String languageStr = "";
		languageStr = getValue(requestMap, "languageStr");
		int colspan = 1;
		if (columnSpan.length() > 0)
		{
			// Half the Column Span setting is added, rounded down, so a span of "3" adds 1 and
			// gives 2. Non-numeric text throws NumberFormatException.
			colspan += Integer.parseInt(columnSpan) / 2;
		}
		int index = columns.indexOf(columnMap);

		if(index < Integer.parseInt(colId)){
			if(index == 0){
				matchingGroupHeader = "" ;
			}
			else{
				// A column that continues the previous column's group header spans 0, because the
				// earlier column's header already covers it.
				matchingGroupHeader = getSetting((HashMap)columns.get(index-1), "Group Header")  ;
			}
			if(groupHeader.equals(matchingGroupHeader))
				return 0;
			else{
				// Before colId only the columns up to colId-1 are scanned. Otherwise the scan runs
				// to the last column. The scan stops at the first following column whose
				// translated header differs.
				for(int i=index; i< (Integer.parseInt(colId)-1); i++){
					matchingGroupHeader = getSetting((HashMap)columns.get(i+1), "Group Header");
					matchingColumnSpan = getSetting((HashMap)columns.get(i+1), "Column Span");

					groupHeaderInternationalName = UINavigatorUtil.getI18nString(matchingGroupHeader,
							UINavigatorUtil.getStringResourceFileId(getSetting((HashMap)columns.get(i+1), "Registered Suite")),
							languageStr);

					if (groupHeader.equals(groupHeaderInternationalName))
					{
						colspan++;
						if (matchingColumnSpan.length() > 0)
						{
							colspan += Integer.parseInt(matchingColumnSpan) / 2;
						}
					}
					else{
						return colspan;
					}
				}
			}
		}
		else{
			if(index == Integer.parseInt(colId)){
				matchingGroupHeader = "" ;
			}
			else{
				matchingGroupHeader = getSetting((HashMap)columns.get(index-1), "Group Header")  ;
			}
			if(groupHeader.equals(matchingGroupHeader))
				return 0;
			else{
				for(int i=index; i< columns.size()-1; i++){
					matchingGroupHeader = getSetting((HashMap)columns.get(i+1), "Group Header");
					matchingColumnSpan = getSetting((HashMap)columns.get(i+1), "Column Span");

					groupHeaderInternationalName = UINavigatorUtil.getI18nString(matchingGroupHeader,
							UINavigatorUtil.getStringResourceFileId(getSetting((HashMap)columns.get(i+1), "Registered Suite")),
							languageStr);

					if (groupHeader.equals(groupHeaderInternationalName))
					{
						colspan++;
						if (matchingColumnSpan.length() > 0)
						{
							colspan += Integer.parseInt(matchingColumnSpan) / 2;
						}
					}
					else{
						return colspan;
					}
				}
			}
		}
		return colspan;
	}

	public Document getXMLColumnInfo(Context context, String tableId, String rootName, ArrayList colList) throws FrameworkException
	{
		try {
			HashMap tableData = (HashMap)getTableData(tableId);
			TreeMap mapIndex = (TreeMap)tableData.get("IndexedObjectList");

			// Create a new MapList of selected colList for XML generation
			MapList columns = new MapList();
			for (int i = 0; i < colList.size(); i++) {
				String levelId = (String)colList.get(i);
				// A level id missing from the index adds a null entry to the column list.
				Map column = (Map)mapIndex.get(levelId);

				columns.add(column);
			}
			Document doc = getXML(context, tableId, rootName, columns);
			return doc;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public Document getXMLByLevelIDs(Context context, String tableId, ArrayList levelIDs, String rootName) throws FrameworkException
	{
		try {
			Document doc = null;
			HashMap tableData = (HashMap)getTableData(tableId);
			TreeMap mapIndex = (TreeMap)tableData.get("IndexedObjectList");

			// Create a new MapList of selected levelIDs for XML generation
			MapList objectList = new MapList();
			for (int i = 0; i < levelIDs.size(); i++) {
				String levelId = (String)levelIDs.get(i);
				// Level ids starting with "cal" are skipped and never looked up in the index.
				if (!levelId.startsWith("cal")) {
					Map column = (Map)mapIndex.get(levelId);
					objectList.add(column);
				}
			}

			doc = getXML(context, objectList, tableId, rootName);
			return doc;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Generate the table XML for the children of the row identified by the given level id.
	 * The children are fetched and cached on the row when they are not cached yet or when
	 * the request asks for the table cache to be updated.
	 *
	 * @param context User Context
	 * @param tableId Table Identifier
	 * @param rootObjectId level id of the row
	 * @return Document
	 */
	public Document getXMLByLevelID(Context context, String tableId, String rootObjectId) throws FrameworkException
	{
		return getXMLByLevelID(context, tableId, rootObjectId, null);
	}

	public Document getXMLByLevelID(Context context, String tableId, String rootObjectId, String rootName) throws FrameworkException
	{
		// Fetch objects by level id[level]
		try {

			HashMap tableData = getTableData(tableId);
			TreeMap mapIndex = (TreeMap)tableData.get("IndexedObjectList");
			Map rootObject = (Map)mapIndex.get(rootObjectId);
			String objectId = (String)rootObject.get("id");
			MapList children = (MapList)rootObject.get("children");

			HashMap requestMap = getRequestMap(tableData);
			String updateTableCacheFlag = getValue(requestMap, "updateTableCache");

			// updateTableCache=true forces the children to be fetched again even when they are
			// cached on the row.
			if ("true".equalsIgnoreCase(updateTableCacheFlag)) {
				// Invalidate the cache
				children = null;
			}
			if (children == null) {
				// Fetch children for root object id[level]
				children = getChildObjects(context, tableId, objectId, rootObjectId);

				// Update table data structure with children for root object
				rootObject.put("children", children);
			}
			Document doc = null;
			// Create a new Document for XML generation
			doc = getXML(context, children, true, tableId, rootName);
			return doc;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public Document getXMLSorted(Context context, String tableId, String column, String direction) throws FrameworkException
	{
		return getXMLSorted(context, tableId, column, direction, null);
	}
	public Document getXMLSorted(Context context, String tableId, String column, String direction, String rootName) throws FrameworkException
	{
		try
		{
			HashMap tableData = getTableData(tableId);
			HashMap controlMap = getControlMap(tableData);
			HashMap requestMap = getRequestMap(tableData);
			// The sort column and direction must be in the control map before sortObjects runs.
			controlMap.put("SortColumnName", column);
			controlMap.put("SortDirection", direction);

			MapList objectList = (MapList)tableData.get("ObjectList");

			// Check if root node exists
			Map firstObject = (Map)objectList.get(0);
			String rootNode = (String)firstObject.get("Root Node");
			boolean isRootNode = false;
			if (rootNode != null && "true".equalsIgnoreCase(rootNode)) {
				isRootNode = true;
			}
			// When the first row is the root node, the root's children are sorted instead of the
			// single root row. ObjectList is swapped for them and restored after sortObjects.
			if (isRootNode) {
				// Remove root node
				MapList tempList = (MapList)firstObject.get("children");
				tableData.put("ObjectList", (MapList)((Map)((TreeMap)tableData.get("IndexedObjectList")).get("0")).get("children"));
			}

			sortObjects(context, tableId);

			if (isRootNode) {
				// Replace root node
				MapList tempList = (MapList)((Map)((TreeMap)tableData.get("IndexedObjectList")).get("0")).get("children");
				((Map)objectList.get(0)).put("children", tempList);

				tableData.put("ObjectList", objectList);
			}

			Document doc = null;
			// Create a new Document for XML generation
			objectList = (MapList)tableData.get("ObjectList");
			doc = getXML(context, objectList, true, tableId, rootName);
			return doc;
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public Document getWholeXML(Context context, String tableId) throws FrameworkException
	{
		return getWholeXML(context, tableId, null);
	}

	public Document getWholeXML(Context context, String tableId, String rootName) throws FrameworkException
	{
		try {
			Document doc = null;
			HashMap tableData = (HashMap)getTableData(tableId);
			MapList objectList = (MapList)tableData.get("ObjectList");
			// Create a new Document for XML generation
			doc = getXML(context, objectList, true, tableId, rootName);
			return doc;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
    }

	public Document getXMLByOID(Context context, String tableId, String objectId) throws FrameworkException
	{
		return getXMLByOID(context, tableId, objectId, null);
	}
	public Document getXMLByOID(Context context, String tableId, String objectId, String rootName) throws FrameworkException
	{
		return getXMLByOID(context, tableId, objectId, rootName, true);
	}

	public Document getXMLByOID(Context context, String tableId, String objectId, String rootName, boolean createRoot) throws FrameworkException
	{
		try {
			Document doc = null;
			HashMap tableData = (HashMap)getTableData(tableId);
			HashMap requestMap = getRequestMap(tableData);

			// When persist=true the Table Data already exists
			String persist = getValue(requestMap, "persist");
			if ("true".equalsIgnoreCase(persist)) {
				MapList objects = (MapList)tableData.get("ObjectList");
				doc = getXML(context, objects, true, tableId, rootName);
			} else {
				MapList objects = getChildObjects(context, tableId, objectId, null);

				// When expandByDefault is true objects are expanded
				String expr = getValue(requestMap, "program");
				String inquiry = getValue(requestMap, "inquiry");
				String expandByDefault = getValue(requestMap, "expandByDefault");

				// Check for filter inquiry hookup
				if (objectId == null || "".equals(objectId) || expr.length() > 0 || inquiry.length() > 0) {
					if ("true".equalsIgnoreCase(expandByDefault)) {
						// Clear the program while the children are fetched, then restore it
						requestMap.put("program", "");

						MapList objectList = new MapList();
						for (int i = 0; i < objects.size(); i++) {
							Map object = (Map)objects.get(i);
							String relId = (String)object.get("id");

							MapList children = getChildObjects(context, tableId, relId, (String)object.get("id[level]"));

							object.put("display", "block");
							object.put("children", children);
							objectList.add(object);
						}

						if (createRoot) {
							doc = getXML(context, objectList, true, tableId, rootName);
						}

						requestMap.put("program", expr);
					} else if (createRoot) {
						// Just output the immediate child relationship of objects.
						doc = getXML(context, objects, false, tableId, rootName);
					}

				} else {
					// Create a root container for the current level
					HashMap rootObject = new HashMap();
					rootObject.put("id", objectId);
					rootObject.put("id[level]", "0");
					rootObject.put("level", "0");
					rootObject.put("Root Node", "true");

					Iterator i = objects.iterator();
					while (i.hasNext()) {
						Map object = (Map)i.next();
						if ("1".equals((String)object.get("level"))) {
							// Accept this object, do nothing
						} else {
							// Keep only the first level objects
							i.remove();
						}
					}
					rootObject.put("children", objects);

					// Set the top level row(s) as uneditable
					if ("false".equalsIgnoreCase(getValue(requestMap, "editRootNode"))) {
						rootObject.put("RowEditable", "false");
					}

					TreeMap mapIndex = new TreeMap();
					// The existing index is copied before the root is added. When no index exists,
					// a new index holding only the root is stored.
					if (tableData.containsKey("IndexedObjectList")) {
						// Copy the index
						mapIndex = new TreeMap((Map)tableData.get("IndexedObjectList"));
					}
					mapIndex.put(rootObject.get("id[level]"), rootObject);
					// The root node's level id "0" is the key getXMLSorted later reads the root's
					// children from.
					tableData.put("IndexedObjectList", mapIndex);

					MapList objectList = new MapList(1);
					objectList.add(rootObject);

					HashMap tableMap = getTableData(tableId);
					tableMap.put("ObjectList", objectList);

					if (createRoot) {
						doc = getXML(context, objectList, true, tableId, rootName);
					}
				}
			}

			Element mxRoot = null;
			// With createRoot false, doc is null in the non-persist branches. The columns then go
			// onto a detached element and null is returned.
			if (createRoot) {
				// Add settings to the root element
				mxRoot = doc.getRootElement();
				mxRoot.addContent(createSetting("timeStamp", tableId));

				String split = (String)requestMap.get("split");
				// A missing or empty split setting defaults to "1".
				if (split == null || split.length() == 0) {
					// By default we have split on
					split = "1";
				}
				mxRoot.addContent(createSetting("split", split));

				mxRoot.addContent(createSetting("isUnix", "false"));

				getRequestMap(mxRoot, tableId);
				getTableControlMap(mxRoot, tableId);
			} else {
				mxRoot = new Element("mxRoot");
			}

			getColumns(context, mxRoot, tableId);
			return doc;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
    }

	/**
	 * Restructures the MapList for indented Table processing using level
	 * information for an indented view.
	 *
	 * The level information provided is used to create an indented structure
	 * for use with the indented routines as well as the parent child relationship
	 * programs.
	 *
	 * @param requestMap contains the application parameters like expandLevel
	 * @param objectList contains the object information in a Map form
	 * @param rootParent when "true" the parent level ID is taken as "0"
	 * @param parentLevelID level ID of the parent of the top level objects
	 * @param parentRelID parent ID given to the top level objects
	 * @return a TreeMap of the objects keyed by their level ID, which also holds
	 * the MapList of the top level objects on the key "returnMapList"
	 */
	private static TreeMap restructureMaplist(HashMap requestMap, MapList objectList, String rootParent, String parentLevelID, String parentRelID)
	{
		MapList returnMapList = new MapList();
		TreeMap table = new TreeMap();

		// Check for application parameters
		String isIndentedView = getValue(requestMap, "isIndentedView");
		// In the flat view every object becomes a top level row keyed "0,i" with level "0",
		// whatever level it had.
		if ("false".equalsIgnoreCase(isIndentedView)) {
			// Do a non-indented Table View
			// assign add level properties to objectList
			// reassign parent ids
			for (int i = 0; i < objectList.size(); i++) {
				Map objectMap = (Map)objectList.get(i);
				objectMap.put("id[parent]", parentRelID);
				objectMap.put("id[level]", "0," + (new Integer(i)).toString());
				objectMap.put("level", "0");

				returnMapList.add(objectMap);

				table.put(objectMap.get("id[level]"), objectMap);
			}

			// The returned map mixes level-id keys with this one non-level key, so callers must
			// take it out before treating the keys as rows.
			table.put("returnMapList", returnMapList);
			return table;
		}

		String expandLevel = (String)requestMap.get("expandLevel");
		// An expandLevel of "0" or "All" (any case) means every row is displayed.
		boolean expandAll = "0".equals(expandLevel) || "All".equalsIgnoreCase(expandLevel);

		if ("true".equalsIgnoreCase(rootParent)) {
			parentLevelID = "0";
		}

		// Create the indented hierarchy for the object list

		String level;
		int iLevel;
		String hasChildren;
		String disableSelection;

		HashMap potentialParents = new HashMap(); // Used to create parent child links
		Map objectMap;
		String tableKey;

		Map parent;
		String parentRelationshipID;
		MapList theList;

		int listIndex;
		// Objects must arrive in depth-first order with numeric levels. Each one is attached to
		// the most recent object one level up, found through potentialParents. For example, with
		// parentLevelID "0" and levels 1,2,2,1, the keys become "0,0", "0,0,0", "0,0,1" and "0,1".
		for (int i = 0; i < objectList.size(); i++) {
			objectMap = (Map)objectList.get(i);
			level = (String)objectMap.get("level");
			iLevel = Integer.parseInt(level);
			hasChildren = (String)objectMap.get("hasChildren");
			disableSelection = (String)objectMap.get("disableSelection");
			
			// Get Parent Level ID
			String pLevelID = (String)potentialParents.get(String.valueOf(iLevel-1));
			// The first object seen at a level whose parent level has no entry falls back to
			// parentLevelID, and that choice is recorded for later siblings.
			if (pLevelID == null) {
				pLevelID = parentLevelID;
				potentialParents.put(String.valueOf(iLevel-1), pLevelID);
			}

			parent = null;
			parentRelationshipID = null;
			theList = null;

			parent = (Map)table.get(pLevelID);
			// A parent key that is not in the table, such as parentLevelID itself, makes the
			// object a top level row with parentRelID as its parent id.
			if (parent == null) {
				parentRelationshipID = parentRelID;
				theList = returnMapList;
			} else {
				parentRelationshipID = (String)parent.get("id");
				theList = (MapList)parent.get("children");
				if (theList == null) {
					theList = new MapList();
					parent.put("children", theList);
					parent.put("display", "block");
					parent.put("expand", "true");
				}
			}

			theList.add(objectMap);
			listIndex = theList.size() - 1;

			// The key is the parent key plus the position in the parent's children, so a third
			// child of "0,2" gets "0,2,2".
			tableKey = new StringBuffer(20).append(pLevelID).append(",").append(listIndex).toString();
			objectMap.put("id[level]", tableKey);
			objectMap.put("id[parent]", parentRelationshipID);

			// A row is shown when everything is expanded or when it is known to have no children.
			// Otherwise it starts hidden.
			if (expandAll || "false".equalsIgnoreCase(hasChildren)) {
				objectMap.put("display", "block");
			} else {
				objectMap.put("display", "none");
			}

			if("true".equalsIgnoreCase(disableSelection)){
				objectMap.put("disableSelection", "true");
			}

			potentialParents.put(level, tableKey);

			table.put(tableKey, objectMap);
		}
		table.put("returnMapList", returnMapList);
		return table;
	}

    /**
     * This method adds the given offset value to the levels of the given Map List. An object
     * without a level gets the offset as its level, or the offset plus 1 when numericLevelID
     * is null or empty.
     *
     * @param objects Map List of objects
     * @param offsetVal integer value of the offset to be added to the level
     * @param numericLevelID String which indicates if the level id with , or as numeric.
     * @return MapList with the updated levels
     */
    public static MapList updateLevelIds(MapList objects, int offsetVal, String numericLevelID)
    {
    	Map objectMap;
    	String level;
    	int iLevel = 0;
		for (int i = 0; i < objects.size(); i++) {
			objectMap = (Map)objects.get(i);
			level = (String)objectMap.get("level");
			// numericLevelID is only tested for being non-empty. An object without a level gets
			// offsetVal, or offsetVal+1 when numericLevelID is null or empty.
			if(numericLevelID != null && numericLevelID.length() > 0) {
				if (level!= null)
					iLevel = Integer.parseInt(level) + offsetVal;
				else
					iLevel = offsetVal;
			}
			else {
				if (level!= null)
					iLevel = Integer.parseInt(level) + offsetVal;
				else
					iLevel = offsetVal+1;
			}
			// Levels are updated in place: level "2" with offset 3 becomes "5", and the same list
			// is returned.
			objectMap.put("level", iLevel+"");
		}
		return objects;
    }
    
}
