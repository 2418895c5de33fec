package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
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
 * Indented table bean. It builds the child rows of a node from an inquiry, a program, or a
 * related-object expand, keeps the IndexedObjectList in the table data up to date, and renders
 * rows as XML.
 */
public class UITableIndented extends UITableCustom
{

    /**
     * Returns the child rows for the node at level, or the top-level rows when level is null.
     * Every failure surfaces as FrameworkException.
     */
    public MapList getChildObjects(Context context, String tableBeanName, String objectId, String level)
            throws FrameworkException {
        MapList childObjMapList 	= null;
        DomainObject domainObj 		= null;
        try {
            HashMap tableData 	= getTableData(tableBeanName);
            HashMap reqMap 		= getRequestMap(tableData);

            // current level of the expanded node, taken from the indexed object list
            String expandLevel = null;
            String selectedIds  = getValue(reqMap, "selectedIds");// selected rows ids
            // number of selected ids; their rows are kept at the head of the list
            int retainedCount = 0;
            
            int sortThresh 		= 0;  // default - no full text search results sorting
            sortThresh 			= UITableIndentedUtil.getFastSortThreshold(context);
            
            String firstTime    = getValue(reqMap, "firstTime");
            String paginationRange     = getValue(reqMap, "paginationRange");
            // firstTime is read and then removed, so the copied map passed to the program does not
            // carry it.
            reqMap.remove("firstTime");
            
            String selectedProgramLabel 	= getValue(reqMap,"selectedProgramLabel");
            if(UIUtil.isNotNullAndNotEmpty(selectedProgramLabel)){
            	if(selectedProgramLabel.indexOf("|")!= -1)
            	{
            		// Only the text before the first "|" is kept. For example "a|b" becomes "a".
            		selectedProgramLabel = selectedProgramLabel.substring(0,selectedProgramLabel.indexOf("|"));
            	}
            }
            String selectedProgram          = (String)reqMap.get("selectedProgram");
            // On first load a non-empty label replaces selectedProgram.
            if(firstTime != null && "true".equalsIgnoreCase(firstTime)){
                   if (selectedProgramLabel != null && selectedProgramLabel.length() > 0){
                	   selectedProgram = selectedProgramLabel;
                   }
            }
            String objectID          = getValue(reqMap, "objectId");

            //fetch the selected inquiry if any
            String inquiryVal      = getValue(reqMap,"inquiry");
            String programVal      	    = getValue(reqMap,"program");
            String selectedInquiry 	= getValue(reqMap,"selectedFilter");
            if(inquiryVal.length() > 0)  inquiryVal = XSSUtil.decodeFromURL(inquiryVal);
            if(selectedInquiry.length() > 0)  selectedInquiry = XSSUtil.decodeFromURL(selectedInquiry);
            String fullTextSearchVal          = getValue(reqMap, "fullTextSearch");
            // The inquiry runs only on first load. It uses the text before the first comma, and a
            // leading comma keeps the whole string. A selected filter overrides it.
            if (firstTime != null && "true".equalsIgnoreCase(firstTime) && (inquiryVal.length()>0))
            {
                String paramVal           = "";
                String inquiryToExecute   = "";
                int indexOfComma          = inquiryVal.indexOf(",");
                if( indexOfComma > 0 ){
                	inquiryToExecute = inquiryVal.substring(0,indexOfComma);
                } else{
                	inquiryToExecute = inquiryVal;
                }

                if (selectedInquiry !=null && selectedInquiry.length() > 0)
                    inquiryToExecute  = selectedInquiry;

                childObjMapList = (MapList) UIInquiry.evaluateInquiry(context, inquiryToExecute,objectID);
            }
            else if (selectedProgram != null && selectedProgram.length() > 0) {

                StringTokenizer tokens = new StringTokenizer(selectedProgram,":");
                boolean local = false;
                // The spec is "program:method" or "local:program:method". A missing token throws
                // and is rethrown as FrameworkException.
                String programName = tokens.nextToken();
                if("local".equals(programName)){
                	local = true;
                	programName = tokens.nextToken();
                }
                String methodname = tokens.nextToken();

                // Update the request map with the expand-to parameter so that
                // they can be used as part of the search criteria.

                Map tmpExpandMap = new HashMap(reqMap);
                // The request map is copied so that objectId can name the node being expanded
                // without changing the stored request.
                tmpExpandMap.put("objectId", objectId);
                // full text search
                if (fullTextSearchVal != null && "true".equalsIgnoreCase(fullTextSearchVal)) {
                	// set real column name for sorting capability
                    HashMap firstColumn   = (HashMap) getColumns(tableData).get(0);
                    String firstColName   = getName(firstColumn);
                    tmpExpandMap.put("firstColumnName", firstColName);
                }
                
                TreeMap objListMap = (TreeMap)tableData.get("IndexedObjectList");
                if (objListMap != null){
                    Map indexedMap = (Map)objListMap.get(level);
                    expandLevel = (String)indexedMap.get("level");
                }
                
                String relId = null;
                String parentId = null;
                TreeMap indexedObjectListMap=(TreeMap)tableData.get("IndexedObjectList");
                // Except on first load, the expanded node's parent and connection ids are passed
                // to the program.
                if(!"true".equals(firstTime)){
                	if ((level!= null) && (indexedObjectListMap != null) && indexedObjectListMap.size()>0)
                    {
                    Map leveltree = (Map)indexedObjectListMap.get(level);
                    parentId = (String) leveltree.get("id[parent]");
                    relId = (String)leveltree.get("id[connection]");
                    tmpExpandMap.put("parentId",parentId);
                    tmpExpandMap.put("relId",relId);
                    
                    }
                    
                }
                 // The program and method are validated before either invoke path.
                 FrameworkUtil.validateMethodBeforeInvoke(context,programName, methodname, "program");
                 if(local){
                	 try {
 						childObjMapList = (MapList) JPO.invokeLocal(context,
 							programName, new String[0], methodname, JPO.packArgs(tmpExpandMap), MapList.class);
					} catch (Throwable e) {
						// Only the message of the Throwable survives; it is wrapped again as
						// FrameworkException below.
						throw new Exception(e.getMessage());
					}
                 }else{
                	 childObjMapList = (MapList) JPO.invoke(context,
                			 programName, new String[0], methodname, JPO.packArgs(tmpExpandMap), MapList.class);
                 }
                if(fullTextSearchVal != null && "true".equalsIgnoreCase(fullTextSearchVal)){
                	// In full text mode the program's first element is the total hit count, not a
                	// row. It must be removed before the list is used as rows.
                	Integer objCount    = (Integer)childObjMapList.remove(0);   // first object has count info
                    reqMap.put("fullTextObjCount",objCount);
                    if (UISearchUtil.isAutonomySearch(reqMap) && UISearchUtil.isFillPagesMode(context,reqMap))
                    {
                        // In fill-pages mode the second element is the last search index. It is
                        // also removed, so only rows remain.
                        Integer currIndex   = (Integer)childObjMapList.remove(0);  //  second object has last search index
                        Integer curFTSIndex = 0;
                        Integer lastIndex   = 0;

                        if (reqMap.get("curFTSIndex") != null)
                            curFTSIndex = Integer.parseInt((String)reqMap.get("curFTSIndex"));  // requested search index
                        if (reqMap.get("lastSearchedIndex") != null)
                            lastIndex = (Integer)reqMap.get("lastSearchedIndex");  // current search index

                        // curFTSIndex arrives as a String but is stored here as an Integer,
                        // because the next call reads lastSearchedIndex back with an Integer cast.
                        reqMap.put("lastSearchedIndex",curFTSIndex);
                        // Forward paging or the first page: the previous index becomes the last
                        // searched one and the next index comes from the search. Backward paging
                        // steps the previous index back by one range. For example, with
                        // prevFTSIndex 40 and paginationRange 20 it becomes 20, and next becomes
                        // the old last index.
                        if (curFTSIndex >= lastIndex || curFTSIndex == 0)
                        {
                            reqMap.put("prevFTSIndex",lastIndex);
                            reqMap.put("nextFTSIndex",currIndex);
                        }
                        else
                        {
                            if (curFTSIndex < lastIndex)
                            {
                                // This assumes prevFTSIndex and paginationRange are already in the
                                // request map from earlier paging.
                                reqMap.put("prevFTSIndex", ((Integer)reqMap.get("prevFTSIndex") - Integer.parseInt((String)reqMap.get("paginationRange"))));
                                reqMap.put("nextFTSIndex",lastIndex);
                            }
                        }
                    }
                    // get threshold for objects number. If objects number > threshold turn off  column sort.
                    String sPageSize   = EnoviaResourceBundle.getProperty(context,"emxFramework.FullTextSearch.PageSize");
                    String usPageSize 	= (String)reqMap.get("pageSize");
                    if(UIUtil.isNotNullAndNotEmpty(usPageSize)){
                    	sPageSize = usPageSize;
                    }
                    // A page size in the request overrides the configured one.
                    Integer  intPageSize  = new Integer(sPageSize);
                    boolean  isGreater    = false;
                    // When paginationRange is given it is the limit instead of the page size.
                    // Sorting can be restricted only when the hit count exceeds the limit.
                    if (paginationRange != null && paginationRange.length() > 0)
                    {
                        Integer  pageRangeInt = new Integer(paginationRange);
                        if (objCount.intValue() > pageRangeInt.intValue())
                        {
                            isGreater = true;
                        }
                    }
                    else 
                    {
                        if (objCount.intValue() > intPageSize.intValue())
                            isGreater = true;
                    }
                    if (isGreater)
                    {
                        if (UISearchUtil.isAutonomySearch(reqMap)) {
                            // Turn off sorting in columns if any column is not indexed
                            // or its attribute "fastsort" does not exist, or set to anything but true.
                            
                            MapList maps  = getColumns(tableData);
                            // Above the fast-sort threshold, any column that is not indexed or
                            // lacks fastsort "true" is made unsortable.
                            if ( objCount.intValue() > sortThresh)
                            {
                            	Config config = Config.getInstance(context);
                                for (int i=0; i < maps.size(); i++)
                                {
                                    HashMap map = (HashMap)maps.get(i);
                                    Config.Field field = config.indexedBOField(getName(map));
                                    if (field != null) {
                                        String fastsort = (String)field.attributes.get("fastsort");
                                        if (fastsort == null || "".equalsIgnoreCase(fastsort) || !"true".equalsIgnoreCase(fastsort))
                                            modifySetting(map, "Sortable", "false");
                                    }
                                    else
                                        modifySetting(map, "Sortable", "false");
                                }
                            }
                        }
                    }
                }

            }
            else {/* Expand mode */
                //set the expand level and replace "All" with 0;
                String expandDepth =  (String)reqMap.get("expandLevel");

                short level1;
                try {
                    // A non-numeric value such as "All" fails to parse. Level 0 then requests
                    // every level.
                    level1 = Short.parseShort(expandDepth);
                } catch (Exception e) {
                    // a missing expand level defaults to 1, any other non-numeric value expands all levels
                    if(UIUtil.isNullOrEmpty(expandDepth)){
                    	level1 = 1;
                    }else
                    	level1 = 0;
                }
                StringList objectSelects = new StringList();
                objectSelects.addElement("id");
                objectSelects.addElement("type");

                StringList relationshipSelects = new StringList();
                relationshipSelects.addElement("id[connection]");
                relationshipSelects.addElement("to.id[direction]");

                String direction = getValue(reqMap, "direction");

                boolean getTo = true;
                boolean getFrom = true;
                // "from" disables the to side and "to" disables the from side. Any other value
                // searches both.
                if (direction != null && direction.equalsIgnoreCase("from"))
                    getTo = false;

                if (direction != null && direction.equalsIgnoreCase("to"))
                    getFrom = false;

                // using selection box takes precedence.

                String relationshipSelected = getValue(reqMap, "selectedRelationship");

                String relationship = getValue(reqMap, "relationship");


                // A relationship picked in the selection box wins over the configured one. With
                // neither, all relationships match, and types follow the same rule.
                String relPattern = "*";
                if (relationshipSelected != null && relationshipSelected.length() != 0)
                    relPattern = relationshipSelected;
                else if (relationship != null && relationship.length() != 0)
                    relPattern = relationship;


                String typeSelected = getValue(reqMap, "selectedType");

                String type = getValue(reqMap, "type");


                String typePattern = "*";
                if (typeSelected != null && typeSelected.length() != 0)
                    typePattern = typeSelected;
                else if (type != null && type.length() != 0)
                    typePattern = type;

                domainObj = new DomainObject(objectId);

                childObjMapList = domainObj.getRelatedObjects(context,
                        relPattern, // relationship pattern
                        typePattern, // object pattern
                        objectSelects, // object selects
                        relationshipSelects, // relationship selects
                        getTo, // to direction
                        getFrom, // from direction
                        level1, // recursion level
                        null, // object where clause
                        null);

                // With all levels expanded, the list is depth-first. The row just before each
                // level-1 row is the last row of the previous subtree, so it is marked as having
                // no children. For levels 1,2,3,1 the level-3 row is marked. Rows elsewhere keep
                // whatever getRelatedObjects set.
                if (level1 == 0) {
                    Map prevObj = null;
                    for (int x = 0; x < childObjMapList.size(); x++) {
                        Map map = (Map) childObjMapList.get(x);

                        // The level value is compared as the string "1".
                        if (((String) map.get("level")).equals("1")) {
                            if (prevObj != null)
                                ((Map) childObjMapList.get(x-1)).put("hasChildren", "false");
                        }

                        prevObj = map;
                    }

                    // Make the last one false as well.
                    if (childObjMapList.size() > 0)
                        ((Map) childObjMapList.get(childObjMapList.size()-1)).put("hasChildren", "false");
                }

                // Need to re-create the map list so that we make sure the direction is set
                MapList cloneList = new MapList(childObjMapList.size());
                Map cloneObj = null;
                for(int x=0; x < childObjMapList.size(); x++) {
                    Map objectMap = (Map)childObjMapList.get(x);

                    // Each row's direction comes from its to.id[direction] select, and the row is
                    // then copied into a new map.
                    objectMap.put("direction", getValue(objectMap,"to.id[direction]"));
                    cloneObj = new HashMap(objectMap);
                    cloneList.add(cloneObj);
                }
                
                childObjMapList = cloneList;
            }            

            // Whenever IndexedObjectList exists, level must name an entry in it. Otherwise
            // indexedMap is null here.
            TreeMap objListMap = (TreeMap)tableData.get("IndexedObjectList");
            if (objListMap != null){
                Map indexedMap = (Map)objListMap.get(level);
                expandLevel = (String)indexedMap.get("level");
            }

            // Need to manage the levels.
            int listSize = childObjMapList.size();

            if(listSize > 0) {
            	// A trailing map with the expandMultiLevelsJPO key is a marker, not a row, so it
            	// is dropped before levels are assigned.
            	Map endObjMap = new HashMap((Map)childObjMapList.get(listSize -1));
            	if(endObjMap!=null && endObjMap.containsKey("expandMultiLevelsJPO")){
            		childObjMapList.remove(listSize -1);
            	}

            	// get current level of node from datastructure.
                int currentLevel =0;
                // A missing level or "All" counts as level 0. Child levels are then renumbered
                // relative to this node before sorting.
                if(expandLevel != null && !"All".equalsIgnoreCase(expandLevel)){
                	currentLevel = Integer.parseInt(expandLevel);
                }
                childObjMapList = sortChildObjects(context,tableBeanName,updateLevelIds(childObjMapList, currentLevel, selectedProgramLabel), null);

                if (level != null && childObjMapList.size()>0){

                        // The "false" flag restructures the rows as children of an existing node.
                        // Every returned entry except returnMapList is indexed by its id[level],
                        // and the node's own entry gets the new children list.
                        TreeMap childListMap  = restructureMaplist(reqMap,childObjMapList,"false",level,objectId);

                        childObjMapList = (MapList)childListMap.get("returnMapList");
                        TreeMap objMap = (TreeMap)tableData.get("IndexedObjectList");

                        StringList childrenIdList = new StringList();

                        Set keySet = childListMap.keySet();
                        // Removing a key from a TreeMap's keySet view removes the mapping from the
                        // map itself, so returnMapList is dropped from childListMap before the
                        // remaining entries are indexed.
                        keySet.remove("returnMapList");  // this is a map list
                        Iterator keysIterator  = keySet.iterator();
                        while(keysIterator.hasNext())
                        {
                            Map element = (Map)childListMap.get(keysIterator.next().toString());
                            objMap.put(element.get("id[level]").toString(), element);
                        }
                        Map indexedObject= (Map)objMap.get(level);
                        indexedObject.put("children", childObjMapList);

                } else {
                        // On a top-level load the index is built only when none exists yet. An
                        // empty result still stores an empty TreeMap, so later lookups find a map.
                        TreeMap objListMap1 = (TreeMap)tableData.get("IndexedObjectList");
                        if(objListMap1 == null) {
                            if(childObjMapList.size()>0){
                                TreeMap treeMap =restructureMaplist(reqMap,childObjMapList,"true",level,objectId);

                                treeMap.remove("returnMapList");
                                tableData.put("IndexedObjectList", treeMap);
                            }
                            else {
                                objListMap1 = new TreeMap();
                                tableData.put("IndexedObjectList", objListMap1);
                            }
                        }
                }
            } else {// if list size is 0
                TreeMap objListMap1 = (TreeMap)tableData.get("IndexedObjectList");
                if(objListMap1 == null) {
                    objListMap1 = new TreeMap();
                    tableData.put("IndexedObjectList", objListMap1);
                }
            }

            // A literal "null" string is treated the same as no selection.
            if (selectedIds !=null && !"null".equals(selectedIds) && !"".equals(selectedIds))
            {

                StringList selectedIdList   = FrameworkUtil.split(selectedIds, ",");
                // Update the MapList to mark the selected rows as retained.
                MapList retainMapList   = new MapList();

                retainedCount = selectedIdList.size();
                for (int i = 0, listSize1 = selectedIdList.size(); i < listSize1; i++) {

                    String id = (String)selectedIdList.get(i);
                    DomainObject domainObject = new DomainObject(id);
                    // Only ids that still exist get a retained row. Each retained row carries just
                    // id, retained and visualCue.
                    if(domainObject.exists(context)) {
                        Map retainMap   = new HashMap();
                        retainMap.put("id", id);
                        retainMap.put("retained", "true");
                        retainMap.put("visualCue", "true");
                        retainMapList.add(retainMap);
                    }
                }

                retainMapList.addAll(childObjMapList);
                childObjMapList = retainMapList;

                // Clear the selectedIds value in the request map
                reqMap.put("selectedIds", "");
            }

            // In program-label mode every row is reparented to objectId and indexed under its
            // id[level]. A later row with the same id[level] replaces the earlier entry.
            if (selectedProgramLabel != null && !selectedProgramLabel.equals("")) {
            		TreeMap objListMap1 = (TreeMap)tableData.get("IndexedObjectList");
                    if(objListMap1 == null) {
                        objListMap1 = new TreeMap();
                        tableData.put("IndexedObjectList", objListMap1);
                    }

                    String isIndentedView = getValue(reqMap, "isIndentedView");
        	      	String editRootNode = getValue(reqMap, "editRootNode");
        	            	for(int i=0; i<childObjMapList.size(); i++){
    	                		Map changedMap = (Map)childObjMapList.get(i);
    	                		changedMap.put("id[parent]",objectId);
    	                		
    	                		if ("false".equalsIgnoreCase(isIndentedView)){
    	                			// In a flat view every row sits at level 0. The row with index
    	                			// 3 gets id[level] "0,3".
    	                			changedMap.put("id[level]", "0"+","+new Integer(i).toString());
    	    		                changedMap.put("level", "0");
    	                		}else {
    	                    	
    	                			String level1 = level;
    	                			
    	                            // On first load the program or inquiry rows become roots at
    	                            // level 0. They are marked not editable when editRootNode is
    	                            // "false".
    	                            if (firstTime != null && "true".equalsIgnoreCase(firstTime) && (selectedProgramLabel!=null && selectedProgramLabel.length()>0 || inquiryVal!=null && inquiryVal.length()>0)){
    	                    			changedMap.put("id[level]", "0"+","+new Integer(i).toString());
    	            	                changedMap.put("level", "0");
    	            	                if("false".equalsIgnoreCase(editRootNode)){
    	            	                	changedMap.put("RowEditable", "false");
    	            	                }
    	                    		}else if (level1 == null){
    	                    			changedMap.put("id[level]", "0"+","+new Integer(i).toString());
    	    			        		changedMap.put("level", "1");
    	                    		}else {
    	        		            	// The child level is the number of tokens in the parent's
    	        		            	// id[level], minus one because a program label is always
    	        		            	// set here. For parent "0,2" and i = 5 this gives
    	        		            	// id[level] "0,2,5" and level "1".
    	        		            	StringTokenizer listofLevelTokens = new StringTokenizer(level1, ",");
    	        		            	int levelInt = listofLevelTokens.countTokens();
    	                        		if((selectedProgramLabel!=null && selectedProgramLabel.length()>0)&&((listofLevelTokens) !=null) )
    	        		            		levelInt = levelInt-1;
    	        		            	changedMap.put("id[level]",level + "," + new Integer(i).toString());
    	        		            	changedMap.put("level", new Integer(levelInt).toString());
    	                    		}
    	                		}
    	                		objListMap1.put(changedMap.get("id[level]"), changedMap);
    	            	 	}
            }

            // Retained rows are sorted apart from the other rows and kept in front of them
            MapList selectedRetainedObjects = null;
            MapList returnMapList;
            // Retained rows are the first retainedCount entries, since they were put at the head
            // of the list. They are split off so sortChildObjects sorts them separately and puts
            // them back in front.
            if(retainedCount > 0){
            	returnMapList = new MapList();
            	selectedRetainedObjects = new MapList();
            	for(int i=0; i<retainedCount;i++){
            		selectedRetainedObjects.add(childObjMapList.get(i));
            	}
            	for(int j=retainedCount; j<childObjMapList.size();j++){
            		returnMapList.add(childObjMapList.get(j));
            	}
            }else{
            	returnMapList = childObjMapList;
            }
            childObjMapList = sortChildObjects(context, tableBeanName, returnMapList, selectedRetainedObjects);
            
            // Only a top-level load (level null) replaces the table's ObjectList. Child expansions
            // are only recorded in the index.
            if (level == null)
                tableData.put("ObjectList", childObjMapList);
            
        }
        catch(MatrixException ex) {
            
            String errMMsg = ex.toString();
            // The text before the "#5000001:" marker is stripped so only the message after it
            // reaches the user. 9 is the length of the marker.
            int p = errMMsg.indexOf("#5000001:");
            if (p > -1) errMMsg = errMMsg.substring(p+9).trim();
            throw new FrameworkException(errMMsg);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

        return childObjMapList;
    }
    
    /**
     * Sorts only when a SortColumnName other than "none" is set. In full text mode it also needs
     * fullTextObjCount to be in the request map, and sorts only when that count is at most the
     * fast-sort threshold. childObjMapList is sorted in place, and sortedObjects is sorted apart
     * and then inserted ahead of it.
     */
    protected MapList sortChildObjects(Context context,String tableBeanName, MapList childObjMapList, MapList sortedObjects) throws Exception
    {
    	
    	HashMap tableData 		    = getTableData(tableBeanName);
    	
        HashMap reqMap              = getRequestMap(tableData);
        int sortThresh              = UITableIndentedUtil.getFastSortThreshold(context);
        
    	HashMap controlMap = getControlMap(tableData);
        String sortColumnName = null;
        sortColumnName = (String)controlMap.get("SortColumnName");
        
    	if(null !=sortColumnName && sortColumnName.length() > 0 && !"none".equalsIgnoreCase(sortColumnName))
    	{
	        String fullTextSearch = getValue(reqMap, "fullTextSearch");
	        if(fullTextSearch != null && "true".equalsIgnoreCase(fullTextSearch)){
	        	if (((Integer)reqMap.get("fullTextObjCount")).intValue() <= sortThresh)
	            {
	        		sortObjects(context, tableBeanName, childObjMapList);
	        		if(sortedObjects != null && sortedObjects.size() > 0){
	        			sortObjects(context, tableBeanName, sortedObjects);
	        		}
	        	}
	        }else{
	        	sortObjects(context, tableBeanName, childObjMapList);
	        	if(sortedObjects != null && sortedObjects.size() > 0)
	    			sortObjects(context, tableBeanName, sortedObjects);
	        }
    	}
    	// Retained rows go in front whether or not any sort ran.
    	if(sortedObjects != null){
    		childObjMapList.addAll(0, sortedObjects);
    	}
    	return childObjMapList;
    }
    
    /**
     * This method gets the XML output document to create a Tree structure for the MapList data.
     *
     * @param context  an object of matrix.db.Context
     * @param objectList  a list containing Map objects
     * @return          XML Document.
     * @throws FrameworkException if the operation fails
     */

    public Document getXML(Context context, MapList objectList) throws FrameworkException{
        return getXML(context, objectList, false);
    }


    /**
     * This method gets the XML output document to create a Tree structure for the MapList data.
     *
     * @param context  an object of matrix.db.Context
     * @param objectList  a list containing Map objects
     * @param expand -- true   get the fully expanded xml
     *               -- false  ignore the expand and return the data corresponding to
     *                         object list passed in.
     * @return          XML Document.
     * @throws FrameworkException if the operation fails
     */

    public Document getXML(Context context, MapList objectList, boolean expand)
            throws FrameworkException 
    {
        return getXML(context, objectList, expand, null, null);
    }

    /**
     * Only when a mode is given are the rendered rows and their source maps collected and passed
     * to the ranged getXML.
     */
    protected Document getXML(Context context, MapList objectList, boolean expand, String range, String mode)
            throws FrameworkException
    {
        MapList expandedList    = null;
        ArrayList subList       = null;

        if(mode != null) {
            expandedList = new MapList(objectList.size());
            subList = new ArrayList(objectList.size());
        }
        Element rootElem = new Element("mxRoot");
        Element rowsElem = new Element("rows");


        rootElem.addContent(rowsElem);
        ArrayList rowList = getRowElements(context, objectList, expand, expandedList, subList);
        // Add Rows to root element
        for (int i = 0; i < rowList.size(); i++)
        {
            rowsElem.addContent((Element)rowList.get(i));
        }

        // expandedList is only collected when a mode is given
        if (expandedList != null && expandedList.size() > 0){

            getXML(context, expandedList, range, mode, subList);
        }

        // Make the XML Document
        return new Document(rootElem);

    }

    /**
     * This method returns a List of <r> elements populated with the data in the MapList.
     *
     * @param context  an object of matrix.db.Context
     * @param objectList  a list containing Map objects
     * @return          list of row elements.
     * @throws FrameworkException if the operation fails
     */

    public ArrayList getRowElements(Context context, MapList objectList, boolean expand)
            throws FrameworkException {
        return getRowElements(context, objectList, expand, null, null);
    }


    /**
     * This method returns a List of <r> elements populated with the data in the MapList.
     *
     * @param context  an object of matrix.db.Context
     * @param objectList  a list containing Map objects
     * @param expand true == get expanded list, false == only get for objectList passed in.
     * @return          list of row elements.
     * @throws FrameworkException if the operation fails
     */

    protected ArrayList getRowElements(Context context, MapList objectList, boolean expand, MapList expandedList, ArrayList addRowList)
            throws FrameworkException {
        try 	{
            String id              = null;
            String connId          = null;
            String parentId        = null;
            String direction       = null;
            String objLevel        = null;
            String levelId         = null;
            String parentObjLevel  = null;
            String type            = null;
            String relationship    = null;
            String treeLoadXML     = null;
            String editMode        = null;
            String retained        = null;
            String displayValue    = null;
            String visualCue       = null;
            String disableSelection = null;

            Element rowElem = null;
            MapList subList = null;
            ArrayList rowList = new ArrayList();

            for (int i1 = 0; objectList!=null && i1 < objectList.size() ; i1++)
            {
                Map m = (Map)objectList.get(i1);

                id = (String)m.get("id");
                connId = (String)m.get("id[connection]");
                objLevel = (String)m.get("level");
                type = (String)m.get("type");
                relationship = (String)m.get("relationship");
                direction = (String)m.get("to.id[direction]");
                parentId = (String)m.get("id[parent]");
                parentObjLevel = (String)m.get("parentLevel");
                treeLoadXML    = (String)m.get("allowEdit");

                retained = (String)m.get("retained");
                visualCue = (String)m.get("visualCue");
                subList = (MapList)m.get("children");
                if (direction == null)
                    direction = (String)m.get("direction");

                levelId = (String)m.get("id[level]");
                String selection = (String)m.get("selection");
                editMode  = (String)m.get("RowEditable");
                displayValue = (String)m.get("display");
                disableSelection = (String)m.get("disableSelection");


                rowElem = new Element("r");
                //Add o(objectId)
                if( id != null)
                    rowElem.setAttribute("o", id);
                //Add r(relationshipId)
                if(connId != null)
                    rowElem.setAttribute("r", connId);
                //Add p(parentId)
                if(parentId != null)
                    rowElem.setAttribute("p", parentId);

                //Add d(direction)
                if(direction != null)
                    rowElem.setAttribute("d", direction);

                //Add id(level[Id])
                if(levelId != null)
                    rowElem.setAttribute("id", levelId);

                //Add type
                if(type != null)
                    rowElem.setAttribute("type", type);

                //Add rel(relationship)
                if(relationship != null)
                    rowElem.setAttribute("rel", relationship);
                //Add pid(parent level)
                if(parentObjLevel != null)
                    rowElem.setAttribute("pid", parentObjLevel);

                //Add level
                if(objLevel != null)
                    rowElem.setAttribute("level", objLevel);
                else
                    rowElem.setAttribute("editMask", "false");
                // add the retained and visualCue if defined.

                if (retained !=null)
                    rowElem.setAttribute("retained", retained);

                if (visualCue !=null)
                    rowElem.setAttribute("visualCue", visualCue);

                //setting treeLoadxml flag
                if(treeLoadXML!=null)
                    rowElem.setAttribute("allowEdit", treeLoadXML);

                // Selection values other than multiple, single or none set no s attribute.
                if (selection != null)
                {
                    if (selection.equalsIgnoreCase("multiple"))
                    {
                        rowElem.setAttribute("s", "m");
                    }
                    else if (selection.equalsIgnoreCase("single"))
                    {
                        rowElem.setAttribute("s", "s");
                    }
                    else if (selection.equalsIgnoreCase("none"))
                    {
                        rowElem.setAttribute("s", "n");
                    }

                }
                // Any non-empty RowEditable other than "show" masks editing. A row without a level
                // is masked as well.
                if(editMode !=null && !"".equals(editMode)){
                	if(!"show".equalsIgnoreCase(editMode))
                		rowElem.setAttribute("editMask", "false");
                }

                if (displayValue !=null)
                    rowElem.setAttribute("display", displayValue);

                if (disableSelection != null && "true".equalsIgnoreCase(disableSelection))
                    rowElem.setAttribute("disableSelection", "true");


                if (expand && subList != null)
                {
                    // Add the EXPAND attribute only if it is expanded
                    rowElem.setAttribute("expand", "true");
                    ArrayList subRowList = getRowElements(context, subList, expand, expandedList, addRowList);

                    for (int i2 = 0; i2 < subRowList.size(); i2++)
                    {
                        rowElem.addContent((Element)subRowList.get(i2));
                    }
                }

                rowElem.setAttribute("filter", "false");
                // A root node is always displayed as a block, replacing any display value set
                // earlier.
                String rootNode = (String)m.get("Root Node");
                if(rootNode!=null && "true".equalsIgnoreCase(rootNode))
                    rowElem.setAttribute("display", "block");
                rowList.add(rowElem);
            }
            if (expandedList != null) {
                // Inserting at index 0 after the loop puts this call's rows ahead of the rows its
                // recursive calls already added, so parents come before their descendants.
                // expandedList and addRowList get the same insertion, so their entries stay
                // index-aligned.
                expandedList.addAll(0, objectList);  // these are ones that are expanded
                addRowList.addAll(0, rowList);
            }

            return rowList;
        }
        catch(Exception ex) 	{
            throw new FrameworkException(ex);
        }
    }

}
