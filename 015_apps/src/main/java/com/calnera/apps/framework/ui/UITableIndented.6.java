/*
 * Builds the rows of a hierarchical table and renders them as XML row elements. getChildObjects
 * gathers rows from one of three sources: an inquiry on first load, a program named in the
 * request, or a related-object expansion of the given object. When sorting is enabled it also
 * gives each row a level id, sorts the rows and records them in the table data's
 * "IndexedObjectList" TreeMap, keyed by "id[level]". Later expansions look up their parent node in
 * that map, so it must be filled by an earlier call. sortChildObjects orders rows while keeping a
 * given front list first. The getXML overloads wrap the "r" elements that getRowElements builds,
 * recursing through each row's "children", under an mxRoot/rows document.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.search.index.Config;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Relies on inherited helpers such as getTableData, getRequestMap, getValue, getColumns and
 * sortObjects, which all read the same per-table data map.
 */
public class UITableIndented extends UITableCustom
{

  /**
   * Gets the child Objects for a hierarchical table.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param Uitablename the name of the table whose data is used
   * @param objectId the Id of the Object whose children are to be populated
   * @param Uilevel the level id of the node being expanded, or null for the root rows
   * @return MapList of the children Objects.
   * @throws FrameworkException if the operation fails
   */
  public MapList getChildObjects(Context context,String Uitablename, String objectId, String Uilevel) throws FrameworkException {
    // MatrixException gets its message trimmed below; every other exception, including a missing
    // token in the program spec, is wrapped whole in a FrameworkException.
    try
      {  
        // The same tableData map is changed later in this method ("IndexedObjectList",
        // "ObjectList"), so what one call stores is seen by the next call for this table.
        HashMap tableData = getTableData(Uitablename);
        Map objToLevelMap = null;
        HashMap requestMap = getRequestMap(tableData);
        String level = null;
        String selectedIds = getValue(requestMap, "selectedIds");
        
        int selectedRowCount = 0;
        int minOIDQuerySize = UITableIndentedUtil.getFastSortThreshold(context);
        isObjectBased(context,requestMap, objectId);
        
        // Once removed from the request map, a later call that reads the same map no longer sees
        // the first-load flag; the local sFirstTime keeps it for the rest of this call.
        String sFirstTime = getValue(requestMap, "firstTime");
        String paginationRange = getValue( requestMap, "paginationRange");
        String sProgram = null;

        requestMap.remove("firstTime");

        sProgram = getValue(requestMap, "program");

        String sSelectedPgm = (String)requestMap.get("selectedProgram");

        // On first load a non-empty "program" parameter overrides whatever "selectedProgram"
        // holds.
        if (sFirstTime != null && "true".equalsIgnoreCase(sFirstTime) && sProgram != null && sProgram.length() > 0)
        {
          sSelectedPgm = sProgram;
        }

        MapList objectList = null;
        Object errorObj = null;
        String objectID = getValue(requestMap, "objectId");
        String inquiryStr = getValue(requestMap, "inquiry");        
        String inquiryName = null;
        String program = getValue(requestMap, "program");
        String sFilterName = getValue(requestMap, "selectedFilter");
        sFilterName = (sFilterName.length() > 0)? XSSUtil.decodeFromURL(sFilterName):sFilterName;
        inquiryStr = (inquiryStr.length() > 0)?XSSUtil.decodeFromURL(inquiryStr):inquiryStr;
        // The inquiry is evaluated only on first load; later calls for the same table take the
        // program or expansion branches.
        if(sFirstTime!= null && "true".equalsIgnoreCase(sFirstTime)&& inquiryStr.length() > 0 )
        {     
          inquiryName = inquiryStr;
          // For an inquiry string "a,b" only "a" is used, and a non-empty selectedFilter replaces
          // even that.
          int pos = inquiryStr.indexOf(",");
          if(pos > 0){
            inquiryName = inquiryStr.substring(0, pos);
          }
          
          if(sFilterName != null && sFilterName.length() > 0){
            inquiryName = sFilterName;
          }
          
          objectList  = UIInquiry.evaluateInquiry(context, inquiryName, objectID);
        }
        else if(sSelectedPgm != null && sSelectedPgm.length() > 0)
        {
          // The program spec is "class:method" or "local:class:method"; for "local:X:m" the class
          // is X, the method is m, and the call runs through invokeLocal.
          StringTokenizer jpoData = new StringTokenizer(sSelectedPgm, ":");
          boolean isLocal = false;
          String jpoClassName = jpoData.nextToken();
          String jpoMethodName = "";
          if ("local".equals(jpoClassName)) {
            jpoClassName = jpoData.nextToken();
            isLocal = true;
          }
          jpoMethodName = jpoData.nextToken();
          
          // Working on a copy means the objectId, parentId and relId entries added for the program
          // never land in the shared request map.
          HashMap argsMap = new HashMap(requestMap);
          argsMap.put("objectId", objectId);

          String sFullTextSearch = getValue(requestMap, "fullTextSearch");

          if (sFullTextSearch != null && "true".equalsIgnoreCase(sFullTextSearch)) {
            // Full-text programs receive the name of the table's first column.
            MapList columns = getColumns(tableData);
            HashMap column = (HashMap) columns.get(0);
            String columnName = getName(column);        
            argsMap.put("firstColumnName", columnName);
          }
       
            // When a node is being expanded, its stored map supplies the level recorded for it;
            // the parent and connection ids are passed on only when this is not the first load.
            TreeMap indexedObjectList = (TreeMap)tableData.get("IndexedObjectList");
            if(indexedObjectList!=null && Uilevel!=null)
            {
           objToLevelMap = (Map)indexedObjectList.get(Uilevel);
           level =  (String)objToLevelMap.get("level");
            }
            indexedObjectList = (TreeMap)tableData.get("IndexedObjectList");
            if(!"true".equals(sFirstTime) && Uilevel!=null && indexedObjectList!=null && indexedObjectList.size()>0)
            {
              objToLevelMap = (Map)indexedObjectList.get(Uilevel);
              String ParentId = (String)objToLevelMap.get("id[parent]");
              String ParentRelId = (String)objToLevelMap.get("id[connection]");
              argsMap.put("parentId", ParentId);
              argsMap.put("relId", ParentRelId);
            }
				 

          if (isLocal)
          {
            try 
            {        
              // Any Throwable from the local call is turned into a plain Exception that carries
              // only its message, which the outer catch then wraps.
              objectList = (MapList) JPO.invokeLocal(context, jpoClassName, new String[0], jpoMethodName, JPO.packArgs(argsMap), MapList.class);
            } catch (Throwable e) {
              throw new Exception(e.getMessage());
            }
          }
          else
          {
            objectList = (MapList) JPO.invoke(context, jpoClassName, new String[0], jpoMethodName, JPO.packArgs(argsMap), MapList.class);
          }       
          
          if (sFullTextSearch != null && "true".equalsIgnoreCase(sFullTextSearch)) {
            // For full text, the program's list starts with the total hit count as an Integer; in
            // fill-pages mode the next element is the current search index. Both are removed so
            // that only data rows remain.
            Integer totalCount = (Integer)objectList.remove(0);
            requestMap.put("fullTextObjCount", totalCount);

            if(UISearchUtil.isAutonomySearch(requestMap) && UISearchUtil.isFillPagesMode(context,requestMap)){
              Integer curFTSIndex = (Integer)objectList.remove(0);
              Integer lastSearchedIndex = 0;
              Integer prevFTSIndex = 0;
              if(requestMap.get("curFTSIndex")!=null){
                prevFTSIndex = Integer.parseInt((String)requestMap.get("curFTSIndex"));
              }

              if(requestMap.get("lastSearchedIndex")!=null){
                lastSearchedIndex = (Integer)requestMap.get("lastSearchedIndex");    
              }
              // The stored lastSearchedIndex is moved to the incoming index, while the comparison
              // below still uses the old value held in the local.
              requestMap.put("lastSearchedIndex", prevFTSIndex);

              // Paging forward (or starting at zero) makes the old last index the previous page
              // and the program's index the next page. Paging back lowers prevFTSIndex by one
              // page: prevFTSIndex 40 with paginationRange "20" gives 20.
              if (prevFTSIndex.intValue() >= lastSearchedIndex.intValue() || prevFTSIndex.intValue() == 0)              
              {
                requestMap.put("prevFTSIndex", lastSearchedIndex);
                requestMap.put("nextFTSIndex", curFTSIndex);
              }
              else if (prevFTSIndex.intValue() < lastSearchedIndex.intValue())
              {
                int prevIndex = ((Integer)requestMap.get("prevFTSIndex")).intValue() - Integer.parseInt((String)requestMap.get("paginationRange"));
                requestMap.put("prevFTSIndex", prevIndex);
                requestMap.put("nextFTSIndex", lastSearchedIndex); 
              }
            }
            
            String strPageSize = FrameworkProperties.getProperty(context,"emxFramework.FullTextSearch.PageSize");
            Integer pageSize = new Integer(strPageSize);
            boolean needToSort = false;
            int minObjectsForSort = minOIDQuerySize;
            
            // Sorting matters only when there are more hits than one page holds; e.g. 250 hits
            // with paginationRange "100" sets needToSort, and without a range the full-text page
            // size property is the limit.
            if (paginationRange.length() > 0)
            {
              Integer tablePageSize = new Integer(paginationRange);
              if (totalCount.intValue() > tablePageSize.intValue())
                needToSort = true; 
            }
            else if (totalCount.intValue() > pageSize.intValue())
            {
              needToSort = true;
            }

            if (needToSort && UISearchUtil.isAutonomySearch(requestMap))
            {
              MapList columns = getColumns(tableData);
              // Only above the fast-sort threshold: columns whose index field is marked
              // fastsort="true" are flagged "fastsort", and every other column, including those
              // with no index field, is made unsortable.
              if (totalCount.intValue() > minObjectsForSort) {
                Config config = Config.getInstance(context);
                for (int i=0; i<columns.size(); i++)
                {
                  HashMap column = (HashMap) columns.get(i);
                  Config.Field field = config.indexedBOField(getName(column));
                  if(field != null){
                    String fastSortStr = (String)field.attributes.get("fastsort");

                    if(fastSortStr != null && ! "".equalsIgnoreCase(fastSortStr) && "true".equalsIgnoreCase(fastSortStr)){
                      column.put("fastsort", "true");
                    } else {
                      modifySetting(column, "Sortable", "false");
                    }
                  } else {
                    modifySetting(column, "Sortable", "false");
                  }
                }
              }
            }
          }                                    
        } else {
          String expandLevel = (String)requestMap.get("expandLevel");
          Short levels = 0;
          boolean forSureExpandLevelIs1 = false;
          // A numeric expandLevel is used as it stands, a missing or empty one expands a single
          // level, and any other unparsable text gives 0.
          try
          {    
            levels = Short.parseShort(expandLevel);
          }
          catch(Exception e)
          {
            if(UIUtil.isNullOrEmpty(expandLevel))
            {
              levels = 1;
            }
            else
            {
              levels = 0;
            }
          }

          StringList busSelects = new StringList();    
          busSelects.addElement("id");
          busSelects.addElement("type");

          StringList relSelects = new StringList();    
          relSelects.addElement("id[connection]");
          relSelects.addElement("to.id[direction]");

          String direction = getValue(requestMap, "direction");
          boolean expandTo = true;
          boolean expandFrom = true;
          // "from" turns off the to-side and "to" turns off the from-side; any other value, or
          // none, expands both ways.
          if (direction != null && direction.equalsIgnoreCase("from"))
          {
            expandTo = false;
          }
          if (direction != null && direction.equalsIgnoreCase("to"))
          {
            expandFrom = false;
          }

          String selectedRelationship = getValue(requestMap, "selectedRelationship");          
          String relationshipParam = getValue(requestMap, "relationship");
          String relationship = "*";
          // The selected relationship and type from the request take precedence over the table's
          // parameters, and "*" is the fallback for each.
          if (selectedRelationship != null && selectedRelationship.length() != 0)
          {
            relationship = selectedRelationship;
          }
          else if (relationshipParam != null && relationshipParam.length() != 0)
          {         
            relationship = relationshipParam;
          }

          String selectedType = getValue(requestMap, "selectedType");         
          String typeParam = getValue(requestMap, "type");
          String objectType = "*";
          if (selectedType != null && selectedType.length() != 0)
          {
            objectType = selectedType;
          }
          else if (typeParam != null && typeParam.length() != 0)
          {         
            objectType = typeParam;
          }

          objectList = (new DomainObject(objectId)).getRelatedObjects(context,
              relationship,                     // relationship pattern
              objectType,                       // object pattern
              busSelects,                       // object selects
              relSelects,                       // relationship selects
              expandTo,                         // to direction
              expandFrom,                       // from direction
              levels,                           // recursion level
              null,                             // object where clause
              null);                            // relationship where clause

          // With recursion level 0, a row followed by a level-1 row, and the final row, are marked
          // as having no children. For levels 1,2,1 the second and third rows are marked; the
          // first is left alone.
          if (levels == 0)
          {
            // the row before each level 1 row has no children
            Map prevMap = null;
            for (int i=0; i<objectList.size(); i++)
            {
              Map map = (Map) objectList.get(i);
              String mapLevel = (String) map.get("level");

              if (mapLevel.equals("1"))
              {
                if (prevMap != null)
                {
                  Map preMap2 = (Map) objectList.get(i-1);
                  preMap2.put("hasChildren", "false");
                }
              }
              prevMap = map;
            }

            // last one has no children
            if (objectList.size() > 0)
            {
              Map map = (Map) objectList.get(objectList.size()-1);
              map.put("hasChildren", "false");
            }
          }

          // Each row is copied into a new HashMap, so the level and parent entries written later
          // change the copies and not the maps getRelatedObjects returned.
          MapList newList = new MapList(objectList.size());
          for (int i=0; i < objectList.size(); i++)
          {
            Map map = (Map) objectList.get(i);
            newList.add(new HashMap(map));
          }
          objectList = newList;
        }

        // Level ids, sorting, indexing and retained rows are all handled only when the request
        // enables sorting; otherwise the rows come back as fetched.
        if ("true".equalsIgnoreCase((String)requestMap.get("enableSort"))) {
          TreeMap indexedList = (TreeMap)tableData.get("IndexedObjectList");
          if(indexedList!=null && Uilevel!=null)
          {
            Map map = (Map)indexedList.get(Uilevel);
            level = (String)map.get("level");
          }
          
          int listSize = objectList.size();
          if(listSize>0){
            // A trailing row holding the "expandMultiLevelsJPO" key is dropped before the levels
            // are assigned.
            HashMap row = new HashMap((Map) objectList.get(listSize-1));
            if (row!=null && row.containsKey("expandMultiLevelsJPO")) {
              objectList.remove(listSize-1);
            }
            int expLevel = 0;
            // A null or "All" level counts as 0; any other value must be a number.
            if(level!=null && !("All".equalsIgnoreCase(level))){
              expLevel = Integer.parseInt(level); 
            }
            objectList = updateLevelIds(objectList,expLevel,program);
            objectList = sortChildObjects(context, Uitablename, objectList,null);
          
            if(Uilevel!=null && objectList.size()>0){
              // restructureMaplist returns the rows under "returnMapList" plus one entry per node.
              // Removing that key from the keySet view removes it from the TreeMap itself, so only
              // node maps are copied into the index, and the expanded node gets the new rows as
              // its "children".
              TreeMap objectListMap = restructureMaplist(requestMap,objectList,"false", Uilevel, objectId);
              objectList = (MapList)objectListMap.get("returnMapList");
              TreeMap indexedObjTmap = (TreeMap) tableData.get("IndexedObjectList");
              StringList parentChildStrList = new StringList();
              Set objStructKeySet = objectListMap.keySet();
              objStructKeySet.remove("returnMapList");
              Iterator objStructIt = objStructKeySet.iterator();
              while (objStructIt.hasNext()) {
                String currentKey = objStructIt.next().toString();
                Map dataMap = (Map) objectListMap.get(currentKey);
                indexedObjTmap.put(dataMap.get("id[level]").toString(), dataMap);
              }
              ((Map) indexedObjTmap.get(Uilevel)).put("children", objectList);
            }else{
              TreeMap indexedObjTmap = (TreeMap) tableData.get("IndexedObjectList");
              // On a root load the index is built only if none exists yet, or set to an empty
              // TreeMap when there are no rows; an existing index is kept as it is.
              if(indexedObjTmap==null && objectList.size()>0){
                TreeMap objectListMap = restructureMaplist(requestMap,objectList,"true", Uilevel, objectId);
                objectListMap.remove("returnMapList");
                tableData.put("IndexedObjectList",objectListMap);
              }else if(indexedObjTmap ==null){
                tableData.put("IndexedObjectList",new TreeMap());
              }
            }
          }else{
            TreeMap indexedObjTmap = (TreeMap) tableData.get("IndexedObjectList");
            if(indexedObjTmap ==null){
              tableData.put("IndexedObjectList",new TreeMap());
            }
          }

          // Selected ids of objects that still exist become retained rows placed ahead of the
          // fetched rows; ids that no longer exist are skipped. Clearing selectedIds in the
          // request means they are added only once.
          if (selectedIds != null && ! "null".equals(selectedIds) && ! "".equals(selectedIds)) {
            StringList selectedIdList = FrameworkUtil.split(selectedIds,",");

            MapList retainedList = new MapList();

            selectedRowCount = selectedIdList.size();

            for(int s=0; s<selectedRowCount; s++){
              String oid = (String)selectedIdList.get(s);
              DomainObject dmoTemp = new DomainObject(oid);
              if(dmoTemp.exists(context)){
                HashMap row = new HashMap();
                row.put("id",oid);
                row.put("retained","true");
                row.put("visualCue","true");
                retainedList.add(row);
              }
            }

            selectedRowCount = retainedList.size();
            retainedList.addAll(objectList);

            objectList = retainedList;

            requestMap.put("selectedIds","");
          }
          // level should be always in form of 0,1,2,3, etc
          if((sProgram !=null && !sProgram.equals("")))
          {
            // Only program-sourced rows get their parent, level id and level set here, and each
            // row replaces any index entry with the same "id[level]".
            TreeMap indexedList1 = (TreeMap)tableData.get("IndexedObjectList");

            if(indexedList1==null)
            {
              indexedList1 =  new TreeMap();   
              tableData.put("IndexedObjectList",indexedList1);
            } 

            String strIsIndentedTable = getValue(requestMap, "isIndentedView");
            String strEditRootNode = getValue(requestMap, "editRootNode");

            for(int i=0; i<objectList.size(); i++)
            {
              Map objectToLevelMap1 = (Map)objectList.get(i);
              objectToLevelMap1.put("id[parent]", objectId);

              // A flat view, a first load from a program or inquiry, and a root call all give ids
              // "0,i". A flat view and first load use level "0", while a root call uses level "1".
              if ("false".equalsIgnoreCase(strIsIndentedTable))
              {
                objectToLevelMap1.put("id[level]", "0," + (new Integer(i)).toString());
                objectToLevelMap1.put("level", "0");
              }
              else if ((sFirstTime != null && "true".equalsIgnoreCase(sFirstTime)) && ((sProgram != null && sProgram.length() > 0) || (inquiryStr != null && inquiryStr.length() > 0)))
              {
                objectToLevelMap1.put("id[level]", "0," + (new Integer(i)).toString());
                objectToLevelMap1.put("level", "0"); 
                if ("false".equalsIgnoreCase(strEditRootNode))
                {
                  objectToLevelMap1.put("RowEditable", "false");
                }
              }
              else if(Uilevel == null)
              {
                objectToLevelMap1.put("id[level]", "0," + (new Integer(i)).toString());
                objectToLevelMap1.put("level", "1");
              }
              else
              {
                // Inside this block sProgram is always non-empty, so the decrement always runs.
                // For Uilevel "0,2" the third row gets id[level] "0,2,2" and level "1".
                StringTokenizer tk = new StringTokenizer(Uilevel, ",");
                int tokens = tk.countTokens();

                // the level is one less than the number of parts of the parent level id
                if (sProgram != null && sProgram.length() > 0) {
                  tokens--;
                }

                objectToLevelMap1.put("id[level]", Uilevel + "," +(new Integer(i)).toString());
                objectToLevelMap1.put("level", (new Integer(tokens)).toString());
              }
              indexedList1.put(objectToLevelMap1.get("id[level]"),objectToLevelMap1);
            }
          } 
          MapList backList = null;
          MapList frontList =null;
          // The first selectedRowCount rows are the retained ones; they are split off so that
          // sorting keeps them in front of the fetched rows.
          if(selectedRowCount > 0)
          {
            backList = new MapList();
            frontList = new MapList();
            for(int j=0; j<selectedRowCount;j++){
              frontList.add(objectList.get(j));
            }
            for(int k=selectedRowCount; k<objectList.size();k++){
              backList.add(objectList.get(k));
            }
          } else {
            backList = objectList;
          }

          objectList = sortChildObjects(context, Uitablename, backList, frontList);
        }
        // Only root calls replace the table's "ObjectList"; expansions leave it as it was.
        if(Uilevel == null)
        {
          tableData.put("ObjectList", objectList);
        }
        return objectList;  
      }
    catch (MatrixException e)
      {
        String message = e.toString();
        // When the message holds the marker, only the text after its nine characters is kept,
        // trimmed; otherwise the whole message is used.
        int index = message.indexOf("#5000001:");
        if (index > -1)
        {
          message = message.substring(index + 9);
          message = message.trim();
        }
        throw new FrameworkException(message);
      }
    catch (Exception e)
      {
        throw new FrameworkException(e);
      }
  }

  /**
   * Sorts the child rows of an indented table.
   * @param context the eMatrix <code>Context</code> object
   * @param tableName name of the table 
   * @param objList MapList of the rows to sort
   * @param initialList MapList of the rows to keep in front, may be null
   * @return MapList
   * @throws Exception if the operation fails
   */
  protected MapList sortChildObjects(Context context, String tableName, MapList objList, MapList initialList) throws Exception
  {
    HashMap tableData = getTableData(tableName);
    HashMap requestMap = getRequestMap(tableData);
    
    // Full-text results are sorted in memory only when the count stored by getChildObjects
    // ("fullTextObjCount") is no larger than this threshold.
    int minForClientSort = UITableIndentedUtil.getFastSortThreshold(context);
    
    String table_SorkColumnName = (String)getControlMap(tableData).get("SortColumnName");    
    
    // Nothing is sorted unless the control map names a sort column other than "none"; the front
    // list is still prepended in every case.
    if ((table_SorkColumnName != null) && (table_SorkColumnName.length() > 0) && ! "none".equalsIgnoreCase(table_SorkColumnName))
    {
      String fullTextSearch = getValue(requestMap, "fullTextSearch");
      boolean fullTextSearchFlag = false;
      if (fullTextSearch != null && "true".equalsIgnoreCase(fullTextSearch)) {
        fullTextSearchFlag = true;
      }

      if(fullTextSearchFlag) {
        // The count must already be in the request map, which the full-text branch of
        // getChildObjects puts there; larger result sets keep the program's order.
        if(((Integer) requestMap.get("fullTextObjCount")).intValue() <= minForClientSort){
          sortObjects(context, tableName, objList);

          if(initialList != null && initialList.size() > 0){
            sortObjects(context, tableName, initialList);
          }
        }          
      } else {
        sortObjects(context, tableName, objList);

        if(initialList != null && initialList.size() > 0){
          sortObjects(context, tableName, initialList);
        }
      }
    }

    // The list passed in is itself changed and returned. Front [a] with rows [c,b] gives [a,b,c]
    // when sorted by name.
    MapList returnMapList =  objList;

    if(initialList != null){
      returnMapList.addAll(0, initialList);
    }
    return returnMapList;
  }

  /**
   * To generate xml for children nodes while expanding flat table.
   * 
   * @param context the eMatrix <code>Context</code> object
   * @param objectList holds the nodes for which children to be expanded.
   * @return Document representing the XML of the children
   * @throws FrameworkException if the operation fails
   */
  public Document getXML( Context context, MapList objectList)
  throws FrameworkException
  {
    // Flat output: each row's "children" are not nested.
    return getXML( context, objectList, false);
  }

  /**
   * Call this method to get expanded xml to level provided in argument 
   * of getChildren JPO.
   * 
   * @param context the eMatrix <code>Context</code> object
   * @param objectList holds the nodes for which children to be expanded.
   * @param expandChildren boolean Pass "true" to add the children of
   * a row as nested rows, else pass "false".
   * @return - Document representing the XML nodes expanded to
   * level provided in the argument of getChildren JPO.
   * @throws FrameworkException if the operation fails
   */
  public Document getXML( Context context, MapList objectList, boolean expandChildren)
  throws FrameworkException
  {
    return getXML (context, objectList, expandChildren, null, null);
  }

  /**
   * Call this method to get expanded xml to level provided in argument 
   * of getChildren JPO.
   * 
   * @param context the eMatrix <code>Context</code> object
   * @param objectList holds the nodes for which children to be expanded.
   * @param expandChildren boolean Pass "true" to add the children of
   * a row as nested rows, else pass "false".
   * @param tableName of the table from where the expand is launched
   * @param objId of the object passed from the javascript
   * @return - Document representing the XML nodes expanded to
   * level provided in the argument of getChildren JPO.
   * @throws FrameworkException if the operation fails
   */
  protected Document getXML( Context context, MapList objectList, boolean expandChildren, String tableName, String objId)
  throws FrameworkException
  {
    // when an object id is given, collect the rows and their elements for a second pass
    MapList childList = null;
    ArrayList childRowElemList = null;
    if( objId !=null)
    {
      // The collectors exist only when an object id is given; otherwise getRowElements skips the
      // collecting step.
      childList = new MapList( objectList.size() );
      childRowElemList = new ArrayList( objectList.size() );
    }

    Element mxElement   = new Element("mxRoot");

    Element rowElement = new Element("rows");
    mxElement.addContent(rowElement);

    // The returned elements are the top-level rows; nested rows already sit inside their parent
    // elements.
    ArrayList list = getRowElements( context, objectList, expandChildren, childList, childRowElemList );
    for (int i=0; i<list.size(); i++)
    {
      Element element = (Element) list.get(i);
      rowElement.addContent(element);
    }
    if( childList != null && childList.size() > 0 )
    {
      // pass the collected rows and elements on to the table specific overload
      getXML( context, childList, tableName, objId, childRowElemList );
    }
    return( new Document( mxElement) );
  }
  
  /**
   * Builds the row elements without collecting any rows or elements for a second pass.
   */
  public ArrayList getRowElements( Context context, MapList objectList, boolean expandChildren)
  throws FrameworkException
  {
    return getRowElements( context, objectList, expandChildren, null, null);
  }
  
  /**
   * Call this method to get expanded Row XML elemments to level provided in argument 
   * getRowElements method.
   * 
   * @param context the eMatrix <code>Context</code> object
   * @param objectList holds the nodes for which children to be expanded.
   * @param expandChildren boolean Pass "true" to add the children of
   * a row as nested rows, else pass "false".
   * @param childList MapList
   * @param childRowElemList ArrayList
   * @return - ArrayList of xml elements expanded to
   * level provided in the argument of getRowElements method.
   * @throws FrameworkException if the operation fails
   */
  protected ArrayList getRowElements( Context context, MapList objectList, boolean expandChildren, 
                                      MapList childList, ArrayList childRowElemList)
    throws FrameworkException
  {
    try
    {
    ArrayList    returnList = new ArrayList();
    
    // A null objectList gives an empty list instead of an error.
    for (int i=0; objectList != null && i<objectList.size(); i++)
    {
      Map objMap = (Map) objectList.get(i);
      
      String objectId = (String) objMap.get("id");
      String relId = (String) objMap.get("id[connection]");
      
      String levelid = (String) objMap.get("level");
      String type = (String) objMap.get("type");
      String rel = (String) objMap.get("relationship");    
      String toDir = (String) objMap.get("to.id[direction]");
      String parentId = (String)objMap.get("id[parent]");
      String parentLevelId = (String)objMap.get("parentLevel");
      String allowEdit = (String) objMap.get("allowEdit");
      String retained = (String) objMap.get("retained");
      String visualCue = (String) objMap.get("visualCue");
      MapList objList = (MapList) objMap.get("children");     
      // Rows without "to.id[direction]", such as program rows, fall back to their "direction"
      // entry.
      if (toDir == null)
      {
        toDir = (String) objMap.get("direction");
      }
        
      String levelId = (String) objMap.get("id[level]");
      
      String selection = (String) objMap.get("selection");
      String rowEditable = (String) objMap.get("RowEditable");

      String display = (String) objMap.get("display");
      String disableSelection = (String) objMap.get("disableSelection");
      
      // Short attribute names carry the row data: o object id, r connection id, p parent id, d
      // direction, id level id, pid parent level id.
      Element row = new Element("r");      
      
      if (objectId != null)
      {
        row.setAttribute("o", objectId);
      }
      if (relId != null)
      {
        row.setAttribute("r", relId);
      }    
      if (parentId != null)
      {
        row.setAttribute("p", parentId);
      }
      if (toDir != null)
      {
        row.setAttribute("d", toDir);
      }
      if (levelId != null)
      {
        row.setAttribute("id", levelId);
      }
      if (type != null)
      {
        row.setAttribute("type", type);
      }
      if (rel != null)
      {
        row.setAttribute("rel", rel);
      }
      if (parentLevelId != null)
      {
        row.setAttribute("pid", parentLevelId);
      }
      // A row without a "level" entry is marked not editable.
      if (levelid != null)
      {
        row.setAttribute("level", levelid);
      }
      else
      {
        row.setAttribute("editMask", "false");
      }
       
      if (retained != null)
      {
        row.setAttribute("retained", retained);
      }
      if (visualCue != null)
      {
        row.setAttribute("visualCue", visualCue);
      }      
      if (allowEdit != null)
      {
        row.setAttribute("allowEdit", allowEdit);
      }
      // Only "multiple", "single" and "none" map to the s attribute (m, s, n), ignoring case; any
      // other value adds nothing.
      if (selection != null)
      {
        if (selection.equalsIgnoreCase("multiple"))
        {
          row.setAttribute("s", "m");
        }
        else if (selection.equalsIgnoreCase("single"))
        {
          row.setAttribute("s", "s");
        }
        else if (selection.equalsIgnoreCase("none"))
        {
          row.setAttribute("s", "n");
        }
      }
      // Any non-empty RowEditable value other than "show" turns editing off.
      if(rowEditable != null && !"".equals(rowEditable))
      {
          if(!"show".equalsIgnoreCase(rowEditable))
          {
              row.setAttribute("editMask","false");    
          }
      }
      
      if (display != null)
      {
        row.setAttribute("display", display);
      }
      
      if (disableSelection != null)
      {
    	  if (("true").equalsIgnoreCase(disableSelection)) {
    		  row.setAttribute("disableSelection", "true");
    	  }
      }
      
      // Children are nested only when expandChildren is set; the recursive call also fills the
      // same collectors.
      if (expandChildren)
      {
        if (objList != null)
        {
          row.setAttribute("expand", "true");
          ArrayList list = getRowElements( context, objList, expandChildren, childList, childRowElemList);
          
          for (int ii=0; ii<list.size(); ii++)
          {
            Element element = (Element) list.get(ii);
            row.addContent(element);
          }
        }
      }
      
      // rows start out not filtered
      row.setAttribute("filter", "false");
      
      // A root node is always displayed as "block", which overrides any display value set above.
      String sRootNode = (String) objMap.get("Root Node");
      if(sRootNode !=null && "true".equalsIgnoreCase(sRootNode))
        row.setAttribute("display","block");
       
      returnList.add(row);
    }
    // collect the rows and their elements for the caller
    if( childList != null )  {
      // Inserting at index 0 places this call's rows ahead of the descendants its recursive calls
      // added, and doing it to both lists at once keeps childList.get(k) paired with
      // childRowElemList.get(k). Rows A and B with children A1 and B1 collect as [A, B, B1, A1].
      childList.addAll(0, objectList);
      childRowElemList.addAll(0, returnList);
    }
    
    return returnList;
    }
    catch (Exception e)
    {
    // Any failure, such as a value of the wrong type in a row map, reaches the caller as a
    // FrameworkException.
    throw new FrameworkException(e);
    }    
  }
}
