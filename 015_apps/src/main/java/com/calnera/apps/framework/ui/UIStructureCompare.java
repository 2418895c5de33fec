/*
 * Builds the XML for a side-by-side comparison of two object structures shown in an indented
 * table. The children of the left and right objects are fetched, either from a configured program
 * or by expanding relationships. They are paired by a key made from the match criteria plus the
 * level, and tagged common, left or right; each common left map carries its right partner under
 * "obj2". The paired maps get shared level ids and are indexed in _CombinedIndexedObjList so rows
 * can be expanded later. Row elements are built first, then filled with left cells and then right
 * cells. init must run before any XML call.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Text;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jsystem.util.MxPattern;
import com.calnera.jsystem.util.StringUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

import matrix.db.AttributeType;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The UIStructureCompare API class is an interface between the Compare page and 
 * the Freeze Pane Table.
 * 
 */
public class UIStructureCompare extends UITableIndented {
	/**
	 * Criteria for matching objects.
	 */
    ArrayList _MatchCriteria;

    /**
     * Criteria for comparing matched objects.
     */
    ArrayList _CompareCriteria;

    /**
     * Level of objects to be compared.
     */
    String _CompareLevel;

    /**
     * Report format.
     */
    String _ReportFormat;

    /**
     * Object id for object 2.
     */
    String _ObjectId2;

    /**
     * Id of the left object. For the unique-to-right report, init swaps it with _ObjectId2 so that
     * report runs as a unique-to-left comparison.
     */
    String _ObjectId1;

    /**
     * Deepest row level seen in getXMLByOID, which bounds its expansion passes. It is never reset,
     * so a later call starts from the largest level found by earlier calls.
     */
    int highestLevel = 0;

    /**
     * Index of every compared row map, keyed by its "id[level]" string, for example "0" for the
     * root or "1,0,2" for a nested left row. rebuildTreeMap and rebuildTreeMapForSBExpandAll fill
     * it. getXMLByLevelID, getXMLByLevelIDs, getXML and getWholeXML read it, so a row can only be
     * expanded once it is registered here.
     */
    TreeMap _CombinedIndexedObjList;

    //Check the status of the active tab on the Sortable Table Page.
    protected Map _SBuiTableData = Collections
            .synchronizedMap(new HashMap(1));
    /**
     * Holds the active tab id per tab name, and the field above holds compare criteria per table
     * name. Both are synchronized wrappers, so concurrent requests on one instance can read and
     * write them.
     */
    protected Map _strActiveTab = Collections.synchronizedMap(new HashMap(1));
    
    /**
     * Report format keys. The same strings name the report tabs in getFrameForActiveTab and are
     * the only reportType values init accepts; anything else becomes COMPLETE_SUMMARY_REPORT.
     */
    static final String COMPLETE_SUMMARY_REPORT = "Complete_Summary_Report";
    static final String DIFFERENCE_REPORT = "Difference_Only_Report";
    static final String COMMON_COMPONENTS = "Common_Report";
    static final String UNIQUE_LEFT_REPORT = "Unique_toLeft_Report";
    static final String UNIQUE_RIGHT_REPORT = "Unique_toRight_Report";

    /**
     * The constructor takes no parameters.
     */
    public UIStructureCompare() {

        // Create data structures.
        _MatchCriteria = new ArrayList(3);
        // These defaults give a level "1" complete summary with no criteria until init or the
        // setters replace them. With an empty match-criteria list, every match key is just "|"
        // plus the level.
        _CompareCriteria = new ArrayList();
        _CompareLevel = "1";
        _ReportFormat = COMPLETE_SUMMARY_REPORT;
        _CombinedIndexedObjList = new TreeMap();
    }

    /**
     * Sets object Id for object 2 of the comparison.
     * 
     * @param objectid2
     *            Object id.
     */
    public void setObjectId2(String objectid2) {
        _ObjectId2 = objectid2;
    }

    /**
     * Returns the object Id for object 2 of the comparison.
     * 
     * @return The object id for object 2.
     */
    public String getObjectId2() {
        return _ObjectId2;
    }

    /**
     * Gets array of compare criteria.
     * 
     * @return The compare criteria array.
     */
    public ArrayList getCompareCriteria() {
        return _CompareCriteria;
    }

    /**
     * Sets array of compare criteria.
     * 
     * @param criteria
     *            The array of compare criteria.
     */
    public void setCompareCriteria(ArrayList criteria) {
        // Stores the list as given. getXML and getColumns check column names against it, so its
        // entries must be column names.
        _CompareCriteria = criteria;
    }

    /**
     * Gets level to be compared.
     * 
     * @return The string representation of the compare level.
     */
    public String getCompareLevel() {
        return _CompareLevel;
    }

    /**
     * Sets level to be compared.
     * 
     * @param level
     *            The string representation of the level to be compared.
     */
    public void setCompareLevel(String level) {
        _CompareLevel = level;
    }

    /**
     * Gets array of match criteria.
     * 
     * @return The match criteria array.
     */
    public ArrayList getMatchCriteria() {
        return _MatchCriteria;
    }

    /**
     * Sets array of match criteria.
     * 
     * @param criteria
     *            The array of match criteria.
     */
    public void setMatchCriteria(ArrayList criteria) {
        // extractMatchListElements looks up each entry as a key in every child map.
        // getChildObjects also joins the entries into the SortColumnName list.
        _MatchCriteria = criteria;
    }

    /**
     * Gets report format.
     * 
     * @return The string representation of report format.
     */
    public String getReportFormat() {
        return _ReportFormat;
    }

    /**
     * Sets report format.
     * 
     * @param format
     *            The string representation of report format.
     */
    public void setReportFormat(String format) {
        // Most checks compare this value to the report constants with exact equals, so only those
        // strings select a format; init replaces unknown values.
        _ReportFormat = format;
    }
       
    /**
     * Returns the list containing the specified number of blank columns.
     * 
     * @param size
     * 				The number of blank columns to be in the retuned list
     * @return List The list having some blank columns
     */     
    private List getBlankColumnList(int size){
    	// Each blank cell is a "c" element with an empty "a" (raw value) attribute, the same shape
    	// as a value cell. A size of zero yields an empty list.
    	List blankColumnList = new ArrayList();

    	for (int i=0; i<size; i++){
    		Element e = new Element("c");
    		e.setAttribute("a","");
    		blankColumnList.add(e);
    	}
    	return blankColumnList;

    }
    /**
     * Sets active tab for a page into cache.
     * 
     * @param strTabId
     *            Id of the active Tab.
     */
    public void setActiveTabForStructureCompare(String tabName, String strTabId) {
        // Keyed by tab name, so each tab keeps its own active id; a second put for the same name
        // replaces the first.
        _strActiveTab.put(tabName, strTabId);
    }

    /**
     * Gets active tab ID.
     * 
     * @return The active tab ID.
     */
    public String getActiveTabForStructureCompare(String tabName) {
        return (String) _strActiveTab.get(tabName);
    }

    public void setStructureCompareCriteria(String uiTableName, Map p_mapSBData) {
        // Stores the criteria map under the table name. getSCCriteria casts what it reads back to
        // HashMap, so the stored map must be one.
        _SBuiTableData.put(uiTableName, p_mapSBData);
    }

    public HashMap getSCCriteria(String keyValue) {
        // Returns null when nothing is stored under the key. A stored map that is not a HashMap
        // makes this cast fail.
        return (HashMap) _SBuiTableData.get(keyValue);
    }

    public void removeSCCriteriaMap(String strUiTableName) {
        // After removal, getSCCriteria for this name returns null.
        _SBuiTableData.remove(strUiTableName);
    }
    
    /**
     * Gets frame for the active tab
     * 
     * @param tabName String uniqueID of the static report tab
     * @return The frame name for the tab
     */
    public String getFrameForActiveTab(String tabName)
    {   
    	// Maps a report tab key to its frame name. A null or unknown key falls back to the
    	// complete summary frame, the same as the complete summary key.
    	return COMPLETE_SUMMARY_REPORT.equals(tabName)? "AEFSCCompleteSummaryResults": 
    		DIFFERENCE_REPORT.equals(tabName)? "AEFSCDifferenceOnlyReport": 
        		COMMON_COMPONENTS.equals(tabName)? "AEFSCCompareCommonComponents" : 
        			UNIQUE_LEFT_REPORT.equals(tabName)? "AEFSCBOM1UniqueComponentsReport" : 
        				UNIQUE_RIGHT_REPORT.equals(tabName)? "AEFSCBOM2UniqueComponentsReport" : "AEFSCCompleteSummaryResults";
    }
    
    /**
     * Gets two arrays - common elements and unique elements 
     * @param array1 Match values of the first list
     * @param array2 Match values of the second list

     * @return HashMap The HashMap containing two arraylists one is of common 
     * elements and other one is of unique elements
     */
    public HashMap getUniqueAndCommonChildrenList(ArrayList array1, ArrayList array2) {
    	
    	// Returns "common" and "unique" lists drawn only from array1, in array1 order. Matching is
    	// one to one: each array2 entry pairs with at most one array1 entry. Example: array1 [A,
    	// A, B] and array2 [A, C] give common [A] and unique [A, B].
    	HashMap  tempMap = new HashMap(2);
    	
    	int index=0;
    	ArrayList commonList    = new ArrayList();
    	ArrayList uniqueList    = new ArrayList();
    	// Holds the array2 indexes already paired, stored as strings. The contains check scans
    	// this list on each comparison, so the cost grows with the product of the two list sizes.
    	ArrayList isConsideredList = new ArrayList(array1.size());
    	
        for ( int i = 0; i<array1.size();i++ ){
    		boolean isCommon = false;
    		String object1 = (String) array1.get(i);
    		for ( int j =0; j<array2.size();j++){
    			  String object2 = (String) array2.get(j);
    			  // The first unused equal entry wins, so duplicates in array1 consume duplicates
    			  // in array2 in order.
    			  if(object1.equals(object2) && !isConsideredList.contains(j+"")) {
    				  isCommon = true;
    				  isConsideredList.add(j+"");
    				  break;
    			  }
    		}

    		if(isCommon){
    			commonList.add(object1);
    		} else {
    			uniqueList.add(object1);
    		}
    	
    	}
        
        tempMap.put("common",commonList);
        tempMap.put("unique",uniqueList);
    	
        return tempMap;
    }
    
    /**
     * Compares two ObjectLists -- it will compare on the basis of parameter configured ony of 
     * objectlist will have all the elements after comparison.
     * and iterate over the mapList of other objectlist compair all the values and concatenates values
     * of configured parameter and do compario
     * @param objectList1 mapList
     * @param objectList2 mapList

     * @return objectList mapList compare objectlist
     */
    public MapList doCompareObjects(MapList objectList1, MapList objectList2) throws Exception{
    	// The output starts with every left map in left order. Unless the report is
    	// unique-to-left, copies of the right-only maps are appended at the end. Each left map
    	// gets "matchresult" common or left, and common ones also get a copy of their right
    	// partner under "obj2".
    	MapList      comapareList     = new MapList();
    	  HashMap     tempMap1         = extractMatchListElements(objectList1);
    	  HashMap     tempMap2         = extractMatchListElements(objectList2);
    	  ArrayList   childNameList1   = (ArrayList) tempMap1.get("matchValueList");
    	  ArrayList   childNameList2   = (ArrayList) tempMap2.get("matchValueList");
    	  ArrayList   postionList1     = (ArrayList) tempMap1.get("postionList");
    	  ArrayList   postionList2     = (ArrayList) tempMap2.get("postionList");
    	  
    	  // The comparison runs in both directions. Left against right gives the common keys and
    	  // the left-only keys; right against left gives the right-only keys.
    	  tempMap1 = getUniqueAndCommonChildrenList(childNameList1, childNameList2);
    	   
    	  ArrayList   commonList = (ArrayList) tempMap1.get("common");
    	  
        ArrayList   uniqueList = (ArrayList) tempMap1.get("unique");    
          tempMap1 = getUniqueAndCommonChildrenList(childNameList2,childNameList1);
          
        ArrayList   uniqueList2= (ArrayList) tempMap1.get("unique"); 
    	  
    	  comapareList = new MapList();
    	  comapareList.addAll(objectList1);
    	  
          Map  objectInfo1      = null;
          Map  objectInfo2      = null;
          int  position1        = 0;
          int  position2        = 0;
    	  String objectChildName  = null;
    	  for ( int i = 0; i<commonList.size(); i++ ){
    		   objectChildName = (String) commonList.get(i); 
    		   // getCorrespondingPostion hands out the next unused position for a key, so the k-th
    		   // common occurrence of a key on the left pairs with the k-th occurrence on the
    		   // right. Example: key "P|1" twice on each side pairs left index 0 with right 0, and
    		   // left 1 with right 1.
    		   position1       = getCorrespondingPostion(postionList1, objectChildName);
    	       objectInfo1     = (Map) comapareList.get(position1);
    	       objectInfo1.put("matchresult","common");
    	       position2       = getCorrespondingPostion(postionList2, objectChildName);
    	       objectInfo2     = (Map) objectList2.get(position2);
    	       copyRightMapInfo(objectInfo1,objectInfo2);  
    	  }  
    	  
    	  // This pass takes the left positions the common pass left PENDING. A key that appears c1
    	  // times on the left and c2 times on the right is common min(c1, c2) times and left-only
    	  // for the rest, so every left position is claimed exactly once.
    	  for ( int i = 0; i<uniqueList.size(); i++ ){
  		   objectChildName = (String) uniqueList.get(i); 
  	       position1       = getCorrespondingPostion(postionList1, objectChildName);
  	       objectInfo1     = (Map) comapareList.get(position1);
  	       objectInfo1.put("matchresult","left");
  	  }  
    	  
  	    // The unique-to-left report shows no right-only rows, so they are not appended.
  	    if(!_ReportFormat.equals(UNIQUE_LEFT_REPORT)){
    	  for ( int i = 0; i<uniqueList2.size(); i++ ){
        		   objectChildName = (String) uniqueList2.get(i); 
        	       position2       = getCorrespondingPostion(postionList2, objectChildName);
        	       objectInfo2     = (Map) objectList2.get(position2);
        	       // The flag is written on the right list's own map before the copy is made, so
        	       // the passed-in right list also carries "right" afterwards.
        	       objectInfo2.put("matchresult","right");
        	       // A new HashMap is appended, so later id and level writes on the output row
        	       // leave the right list's map unchanged.
        	       HashMap tempHashMap = new  HashMap();
        	       tempHashMap.putAll(objectInfo2);
        		   comapareList.add(tempHashMap);
        	  }
  	    }
  	  return comapareList;  
    }
    
    
    /**
     * Compares two ObjectLists and returns only the objects common to both,
     * each carrying the matching object of the second list as "obj2".
     * @param objectList1 mapList
     * @param objectList2 mapList

     * @return objectList mapList compare objectlist
     */
    public MapList doCompareObjectsForCommon(MapList objectList1, MapList objectList2) throws Exception{
    	// Only keys present on both sides produce output, in left order. Unmatched objects on
    	// either side are dropped rather than tagged.
    	MapList      comapareList     = new MapList();
    	  HashMap     tempMap1         = extractMatchListElements(objectList1);
    	  HashMap     tempMap2         = extractMatchListElements(objectList2);
    	  ArrayList   childNameList1   = (ArrayList) tempMap1.get("matchValueList");
    	  ArrayList   childNameList2   = (ArrayList) tempMap2.get("matchValueList");
    	  ArrayList   postionList1     = (ArrayList) tempMap1.get("postionList");
    	  ArrayList   postionList2     = (ArrayList) tempMap2.get("postionList");
    	  
    	  tempMap1 = getUniqueAndCommonChildrenList(childNameList1, childNameList2);
    	   
    	  ArrayList   commonList = (ArrayList) tempMap1.get("common");
    	        
    	  Map  objectInfo1      = null;
          Map  objectInfo2      = null;
          int  position1        = 0;
          int  position2        = 0;
    	  String objectChildName  = null;
    	  for ( int i = 0; i<commonList.size(); i++ ){
    		   objectChildName = (String) commonList.get(i); 
    		   position1       = getCorrespondingPostion(postionList1, objectChildName);
    		   objectInfo1     = (Map) objectList1.get(position1);
    	       objectInfo1.put("matchresult","common");
    	       position2       = getCorrespondingPostion(postionList2, objectChildName);
    	       objectInfo2     = (Map) objectList2.get(position2);
    	       copyRightMapInfo(objectInfo1,objectInfo2);  
    	       comapareList.add(objectInfo1);
    	  }  
  	  return comapareList;  
    }
        
    /**
     * Returns the corresponding postion from Postion list 
     * @param postionList  ArrayList
     * @param string String
     * @return position int 
     */
    public int getCorrespondingPostion(ArrayList postionList,String string){
        // Each position entry is [key, index as a string, status]. The first entry whose key
        // matches and is still PENDING is switched to COMPLETE and its index returned, so repeated
        // calls for one key walk through its occurrences in order. When no pending entry matches,
        // 0 is returned.
        int          postion = 0; 
        ArrayList    array = new ArrayList();
        String       status = null;
        for (int i=0; i< postionList.size(); i++ ){
              array = (ArrayList) postionList.get(i); 
              if(string.equals((String) array.get(0))){
                   status = (String) array.get(2);
                   if("PENDING".equals(status)) {    
                    postion = Integer.parseInt((String) array.get(1));  
                    array.set(2,"COMPLETE");
                    break;
                   }
               }
         }
        return postion;
    }
    
    
    /**
     * Copies some information into first Map from second 
     * @param map1  Map
     * @param map2 Map
     */
    public void copyRightMapInfo(Map map1,Map map2){
    	// Stores a shallow copy, so later "id[level]" and "level" writes on obj2 stay off the
    	// right list's map. Nested values such as a "children" list are still shared.
    	HashMap tempMap = new HashMap();
    	tempMap.putAll(map2);
        map1.put("obj2",tempMap);
    }
    
    /**
     * Parses maplist and creates the list of match values (the match criteria values and
     * the level joined by "|") and the list of positions of the objects.
     * @param objectList mapList

     * @return objectList HashMap
     */
    public HashMap extractMatchListElements(MapList objectList){
    	  // Builds one key per object: each match criterion's value joined by "|", then "|" and
    	  // the object's level. Example: criteria [name, revision] on a level "2" object named P1
    	  // at revision A give "P1|A|2", so equal objects at different levels never match. A
    	  // criterion held as a HashMap contributes its "ActualValue"; a missing key contributes
    	  // the text "null".
    	  HashMap    matchListMap   = new HashMap();
   		  ArrayList  childNameList  = new ArrayList();
   		  // Declared as a MapList, but it holds plain three-item lists (key, index, status) for
   		  // getCorrespondingPostion.
   		  ArrayList  postionList    = new MapList();
    	  
    	  int count = objectList.size();
    	  Map  objectInfo   = null;
    	  String childName    = "";
    	  for (int i=0; i<count; i++){
    		  objectInfo = (Map) objectList.get(i);
        	 
    		  childName = "";
    		  
        	  for (int j=0; j<_MatchCriteria.size(); j++){
        		  
        		  if (j > 0) {
        			  childName += "|";
        		  }

        		  if (objectInfo.get((String) _MatchCriteria.get(j)) instanceof HashMap) {
					childName += (String) ((HashMap) objectInfo
							.get((String) _MatchCriteria.get(j)))
							.get("ActualValue");
        		  } else {
        			  childName +=(String) objectInfo.get((String) _MatchCriteria.get(j));
        		  } 		  
        	  }
        	  childName+="|";
        	  childName+=(String)objectInfo.get("level");
        	  childNameList.add(childName);
        	  ArrayList postionDetail = new ArrayList(3);//it contains in order -->object chil name ,postion in objectlist,status
        	  postionDetail.add(childName);
        	  // The index is stored as text; getCorrespondingPostion parses it back with
        	  // Integer.parseInt.
        	  postionDetail.add(i+"");
        	  postionDetail.add("PENDING");
        	  postionList.add(postionDetail);
        	  
    	  }
    	     matchListMap.put("postionList", postionList);
    	     matchListMap.put("matchValueList",childNameList);
    	 return matchListMap;
    }
       
    /**
     * Gets the objects in XML format.
     * 
     * @param context
     *            The ENOVIA context object.
     * @param timeStamp
     *            String representation of time.
     * @param objectId
     *            String representation of the object Id.
     * @param sessionId
     *            String representation of the session Id.
     * @return A document containing the XML for the column.
     */
    public Document getXMLByOID(Context context, String timeStamp,
            String objectId, String sessionId) throws FrameworkException {
        // Compares the children of _ObjectId1 and _ObjectId2, numbers and indexes the result, and
        // returns the table XML with settings, request, control and column data appended. With no
        // objectId, the compared list is rendered by the two-argument getXML this class inherits.
        // Otherwise a root row pairs the two top objects and deeper rows are added by repeated
        // expansion.
        Document doc = null;
        try {
            HashMap tableData = getTableData(timeStamp);
            HashMap requestMap = getRequestMap(tableData);
            String objectId1 = _ObjectId1;
            String objectId2 = _ObjectId2;
            // The side names "Left" and "Right" select the cached tree key and the level id prefix
            // ("1," or "2,") used in getChildObjects.
            MapList childObjList1 = getChildObjects(context, timeStamp,
                    objectId1, null, "Left");
            MapList childObjList2 = getChildObjects(context, timeStamp,
                    objectId2, null, "Right");
            MapList comparedMaplist = null;
            // Complete summary, unique-to-left and difference reports all need the full tagged
            // list; the common report keeps only matched pairs. Unique-to-right never arrives
            // here, because init turns it into unique-to-left with the objects swapped. Any other
            // value leaves comparedMaplist null.
            if( COMPLETE_SUMMARY_REPORT.equals(_ReportFormat) || UNIQUE_LEFT_REPORT.equals(_ReportFormat)){
	            comparedMaplist =  doCompareObjects(childObjList1, childObjList2);
	        }else if(COMMON_COMPONENTS.equals(_ReportFormat)){
	        	comparedMaplist =  doCompareObjectsForCommon(childObjList1, childObjList2);
	        }else if (DIFFERENCE_REPORT.equalsIgnoreCase(_ReportFormat)){
	        	comparedMaplist =  doCompareObjects(childObjList1, childObjList2);
	        	
	        }
            
            // Rows keep the ids restructureMaplist already gave them; rows without one get "0,i".
            // Every row is then registered in _CombinedIndexedObjList.
            MapList finalMapList = rebuildTreeMapForSBExpandAll(
                    comparedMaplist, "0");
            
            getValue(requestMap, "program");
           
            if (UIUtil.isNullOrEmpty(objectId)) {
            	 doc = getXML(context, finalMapList);
            } else {
                DomainObject domainObject = DomainObject.newInstance(context,
                        objectId1);
                StringList busSelects = new StringList(3);
                busSelects.add(DomainObject.SELECT_ID);
                busSelects.add(DomainObject.SELECT_TYPE);
                DomainObject domainObject2 = DomainObject.newInstance(context,
                        objectId2);
                HashMap newRootMap2 = new HashMap(domainObject2.getInfo(
                        context, busSelects));
                HashMap newRootMap = new HashMap(domainObject.getInfo(context,
                        busSelects));
               
                ArrayList objectIdList = new ArrayList();
                Map objectInfo = null;
                int Count = finalMapList.size();
                for (int i = 0; i < Count; i++) {
                    objectInfo = (Map) finalMapList.get(i);
                    int nodeLevel = Integer.parseInt((String) objectInfo
                            .get("level"));
                    if (highestLevel < nodeLevel) {
                        highestLevel = nodeLevel;
                    }
                    objectIdList.add((String) objectInfo.get("id[level]"));
                }
                // The root row has level id "0" and level "0", holds the compared list as its
                // children and carries the right root as obj2. Its Root Node flag makes
                // getRowElements mark it with matchresult "parent".
                newRootMap.put("children", finalMapList);
                newRootMap.put("id[level]", "0");
                newRootMap.put("level", "0");
                newRootMap.put("Root Node", "true");
                newRootMap.put("children", finalMapList);
                newRootMap2.put("id[level]", "0");
                newRootMap2.put("level", "0");
                newRootMap2.put("Root Node", "true");
                newRootMap.put("obj2", newRootMap2);
                // editRootNode "false" in the request locks the root row through RowEditable.
                if ("false".equalsIgnoreCase(getValue(requestMap,
                        "editRootNode"))) {
                    newRootMap.put("RowEditable", "false");
                }
                // Registering the root under "0" lets getWholeXML and getXMLByLevelID find it
                // later.
                _CombinedIndexedObjList.put(newRootMap.get("id[level]"),
                        newRootMap);
                MapList rootList = new MapList(1);
                rootList.add(newRootMap);
                // isRoot with the level filter and expand level "1" emits the root and nested rows
                // only down to level 1; deeper rows come from the passes below.
                doc = getXML(context, rootList, true, true, "1", timeStamp,sessionId);
                // Pass i expands every row whose level id has exactly i comma-separated parts, so
                // shallower rows get their children before deeper ones are searched for. Example:
                // "1,0" is expanded in pass 2 and "1,0,3" in pass 3. The passes stop at
                // highestLevel.
                for (int i = 0; i <= highestLevel; i++) {
                    ArrayList newObjectIdList = new ArrayList();
                    Count = finalMapList.size();
                    for (int j = 0; j < Count; j++) {
                        objectInfo = (Map) finalMapList.get(j);
                        String id = (String) objectInfo.get("id[level]");
                        int size = FrameworkUtil.split(id, ",").size();
                        if (size == i) {
                            newObjectIdList.add((String) objectInfo
                                    .get("id[level]"));
                        }
                    }
                    doc = compareExpandedRows(context, timeStamp, doc,
                            newObjectIdList,sessionId);
                }
            }
            // The settings are added whichever branch built the document. split defaults to "1"
            // when the request has none.
            Element rootElement = doc.getRootElement();
            rootElement.addContent(createSetting("timeStamp", timeStamp));
            String strSplit = (String) requestMap.get("split");
            if (strSplit == null || strSplit.length() == 0) {
                strSplit = "1";
            }
            rootElement.addContent(createSetting("split", strSplit));
            rootElement.addContent(createSetting("isUnix",
                    "false"));
            getRequestMap(rootElement, timeStamp);
            getTableControlMap(rootElement, timeStamp);
            getColumns(context, rootElement, timeStamp);
        } catch (Exception Ex) {
            Ex.printStackTrace();
            throw new FrameworkException(Ex);
        }
        return doc;
    }

    /**
     * Adds the compared children of the given rows to the document.
     * 
     * @param context
     *            The ENOVIA context object.
     * @param timeStamp
     *            String representation of time.
     * @param doc
     *            Document representing the XML block.
     * @param objectIdList
     *            An ArrayList containing a list of level Ids.
     * @exception FrameworkException
     *                If the operation fails.
     */
    public Document compareExpandedRows(Context context, String timeStamp,
            Document doc, ArrayList objectIdList)  throws FrameworkException{
        // Delegates with a null session id. With no session id, getXML collects no rows for cell
        // filling, so the added rows carry no cells.
        return compareExpandedRows(context, timeStamp, doc, objectIdList, null);
    }

    /**
     * Adds the compared children of the given rows to the document.
     * 
     * @param context
     *            The ENOVIA context object.
     * @param timeStamp
     *            String representation of time.
     * @param doc
     *            Document representing the XML block.
     * @param objectIdList
     *            An ArrayList containing a list of level Ids.
     * @param sessionId
     *            String representation of the session Id.
     * @exception FrameworkException
     *                If the operation fails.
     */
    public Document compareExpandedRows(Context context, String timeStamp,
            Document doc, ArrayList objectIdList, String sessionId)  throws FrameworkException{
        // For each level id, searches the rows nested under the document's first row for an
        // element whose "id" attribute matches. It then appends copies of the child rows
        // getXMLByLevelID builds for that id. Ids not found in the document are skipped, so a row
        // must already be present before its children can be added.
        for (int i = 0; i < objectIdList.size(); i++) {
                Element parentRow =null;
                 
                Element rootElement = doc.getRootElement();
               
                // The search restarts for each id, because rows appended for earlier ids can
                // themselves be targets.
                Iterator itr =  rootElement.getChild("rows").getChild("r").getDescendants();
                
                while (itr.hasNext()) {
                	Object nextChild = itr.next();
                	
                	   if (!(nextChild instanceof Element)){
                		   continue;
                		   }
                	   Element eNextChild=(Element) nextChild;
                	   String eName=eNextChild.getAttributeValue("id");
                	   
                	   if (eName !=null && eName.equals((String) objectIdList.get(i))){
                		   parentRow=eNextChild;
                		   break;
                	   }
                }
                
                if (parentRow != null) {
                	Document doc2 = getXMLByLevelID(context,timeStamp,
                            (String) objectIdList.get(i),sessionId);
                	List childrenList = doc2.getRootElement().getChild("rows").getChildren();
                	if (childrenList.size()!=0) {
	                	for (Iterator iterator = childrenList.iterator(); iterator.hasNext();) {
	                		Element element = (Element) iterator.next();
	                		// Each child row still belongs to doc2's rows element, and an element
	                		// can have only one parent, so a clone is added instead.
	                		Element element2 = (Element)element.clone();
	                		parentRow.addContent(element2);
	                	}
                	}
                    
                }
        }
        return doc;
    }

    /**
     * Gets objects in XML format.
     * 
     * @param context
     *            The ENOVIA context object.
     * @param timeStamp
     *            String representation of time.
     * @param objectIdList
     *            An ArrayList containing list of object Ids to be returned in
     *            XML format.
     * @param sessionId
     *            String representation of the session Id.
     * @return A document containing the XML for the column.
     */
    public Document getXMLByLevelIDs(Context context, String timeStamp,
            ArrayList objectIdList, String sessionId) throws FrameworkException {
    	Document doc = null;
        try {
            // Every requested id must be registered in _CombinedIndexedObjList. objIndexMap maps
            // each level id to its position in objectIdList for the cell-filling getXML.
            TreeMap indexMap = _CombinedIndexedObjList;
            MapList tempList = new MapList();
            HashMap objIndexMap = new HashMap();
            Map  tempObject = null;
            HashMap tableData = getTableData(timeStamp);
            HashMap requestMap= getRequestMap(tableData);
            
            for (int i = 0; i < objectIdList.size(); i++) {
                tempObject = (Map) indexMap
                        .get((String) objectIdList.get(i));
                objIndexMap.put( (String) tempObject.get("id[level]"),i+"");
                tempList.add(tempObject);
            }
            // Splits the requested rows into left objects (left and common) and right objects
            // (right-only rows and obj2 partners).
            HashMap childListMap = extractObjLists(tempList);
            doc =  getXML(context,tempList,childListMap,timeStamp,sessionId,objIndexMap);
        } catch (Exception Ex) {
            Ex.printStackTrace();
            throw new FrameworkException(Ex);
        }
        return doc;
    }

    /**
     * This method go through all the elements of the starting maplist and create------
     * 1.level Id which controls the parent child relationship between all the element
     *   of all level
     * 2.the level Id of the corresponding second object (obj2)
     * As in second object list some element will present extra,so it becomes difficult to keep track 
     * about the parent child relationship,that's why instead of parent id level id is taking care of 
     * this behavior.
     * @param objectList   MapList
     * @param n String
     * @return MapList
     */
    public MapList rebuildTreeMapForSBExpandAll(MapList objectList,String n){
    	// Numbers the top-level compared list and registers each row. A row that already has a
    	// level id keeps it; a row without one gets n+","+i and a level equal to the number of
    	// parts in n. A common row's obj2 is given the left row's id and level, so one id
    	// addresses both sides.
    	Map tempObj = null;
    	Map tempObj2 =null;
    	for ( int i = 0; i<objectList.size(); i++ ){
    		 tempObj = (Map) objectList.get(i);
    		 tempObj2 = null;
    		 if("common".equalsIgnoreCase((String) tempObj.get("matchresult"))){
    		    tempObj2= (Map) tempObj.get("obj2");
    		 }   
    		 // This compares references. getXMLByOID passes the literal "0", which is the same
    		 // interned object, so the block runs for that call. For any other string object, the
    		 // rows are only registered.
    		 if(n=="0"){
                 // "0" has one part, so rows numbered here get level "1".
                 int  nLevel  = new StringTokenizer(n, ",").countTokens();
                 String objLevelIDList = (String) tempObj.get("id[level]");
    			if(tempObj !=null && tempObj.get("id[level]") ==null){
    				tempObj.put("id[level]",n+","+new Integer(i).toString());  
    				tempObj.put("level",new Integer(nLevel).toString());  
    			} 
                 if(tempObj.get("id[level]") ==null){
        			 tempObj.put("id[level]", n+","+new Integer(i).toString()); 
                     tempObj.put("level",new Integer(nLevel).toString());  
                 }
    			// If obj2 already has an id from the right tree, for example "2,3", it is replaced
    			// by the left id, for example "1,0", so the pair shares one row.
    			if(tempObj2 !=null){
    			     if(tempObj2.get("id[level]") ==null){
                         tempObj2.put("id[level]",n+","+new Integer(i).toString());  
                         tempObj2.put("level",new Integer(nLevel).toString()); 
    			     }else{
    			    	 if(objLevelIDList !=null && !objLevelIDList.equals((String)tempObj2.get("id[level]"))){
                             tempObj2.put("id[level]",objLevelIDList); 
                             tempObj2.put("level",tempObj.get("level"));
    			    	 }
    			     }
    			}
            }         
    		// Right-only rows are registered under their own right-side id.
    		_CombinedIndexedObjList.put(tempObj.get("id[level]"), tempObj);
    	}
    	return objectList;
    }
    
    /**
     * This method go through all the elements of the starting maplist and create------
     * 1.level Id which controls the parent child relationship between all the element
     *   of all level
     * 2.the level Id of the corresponding second object (obj2)
     * As in second object list some element will present extra,so it becomes difficult to keep track 
     * about the parent child relationship,that's why instead of parent id level id is taking care of 
     * this behavior.
     * @param objectList   MapList
     * @param n String
     * @return MapList
     */
    public MapList rebuildTreeMap(MapList objectList,String n){
    	// Numbers the children of the row with level id n. Each row becomes n+","+i with a level
    	// equal to the number of parts in n, and common partners get the same id. Example: n "1,0"
    	// gives "1,0,0" and "1,0,1" at level "2". A null or "null" n makes them top-level rows
    	// "0,i" at level "1". Unlike rebuildTreeMapForSBExpandAll, existing ids are always
    	// overwritten.
    	Map tempObj = null;
    	Map tempObj2 =null;
    	for ( int i = 0; i<objectList.size(); i++ ){
    		 tempObj = (Map) objectList.get(i);
    		 tempObj2 = null;
    		 if("common".equalsIgnoreCase((String) tempObj.get("matchresult"))){
    		    tempObj2= (Map) tempObj.get("obj2");
    		 }   
    		 if(n!=null && !"null".equalsIgnoreCase(n)){
    			 String tempId = new StringTokenizer(n, ",").countTokens()+"";
    			 int  nLevel  = Integer.parseInt(tempId);
    			 tempObj.put("id[level]",n+","+new Integer(i).toString());  
    			 tempObj.put("level",new Integer(nLevel).toString());  
    			 if(tempObj2 !=null){
    				 tempObj2.put("id[level]",n+","+new Integer(i).toString());   
    				 tempObj2.put("level",new Integer(nLevel).toString());  
    			 }                 
    		 }else{
    			tempObj.put("id[level]","0,"+new Integer(i).toString());  
    			tempObj.put("level","1");
    			if(tempObj2 !=null){
    			    tempObj2.put("id[level]","0,"+new Integer(i).toString());  
    			    tempObj2.put("level","1");
    			}
    		 }         
    		// Registering the child ids lets a later getXMLByLevelID call expand these rows in
    		// turn.
    		_CombinedIndexedObjList.put(tempObj.get("id[level]"), tempObj);
    	}
    	return objectList;
    }
    
    
    /**
     * Gets the parent of an object, i.e. the nearest preceding object of a lower level.
     * 
     * @param objectList
     *            The list of objects.
     * @param currentLevelIndex
     *            Index of the object in the list.
     * @return The parent object, or null if there is none.
     */
    private static Map getTheParent(MapList objectList,int currentLevelIndex){ 
        // Scans backwards from currentLevelIndex for the nearest row with a smaller level.
        // Example: levels [1, 2, 3, 2] give index 3 the parent at index 0. Returns null when no
        // earlier row is shallower, and callers treat that as a top-level row. Levels must be
        // numeric strings.
        Map   resultMap  = null;
        String activeLevel   = null;
        Map   matchingLevel  = (Map) objectList.get(currentLevelIndex);
        int   activeLevelInt = 0;
        Map   objectInfo  = null;
        for (int i = currentLevelIndex -1; i >=0; i--) { 
        	    objectInfo  = (Map)objectList.get(i);
            	activeLevelInt  = Integer.parseInt((String)matchingLevel.get("level"));
            	activeLevel     = (String)objectInfo.get("level");
            	if (activeLevelInt > Integer.parseInt(activeLevel)) { 
            		return objectInfo;
            	}
         }         
        return resultMap;         
    }  

    /**
     * Generates new row ID
     * @param previousRowId String
     * @return String new row ID
     */ 
    private static String generateNewLevelRowId(String previousRowId){
    	// Opens the first child slot under a row: "1,0" becomes "1,0,0".
    	return previousRowId+",0";
    }
    
    /**
     * Generates new row ID
     * @param previousRowId String
     * @return String new row ID
     */ 
    private static String generateNewRowId(String previousRowId){
    	// Increments the last part: "1,0,3" becomes "1,0,4". The id must contain a comma and end
    	// in a number, otherwise substring or parseInt throws.
    	String   returnValue = previousRowId;
    	int     newLevel   =  previousRowId.lastIndexOf(",");
    	String   subString  =  previousRowId.substring(0,newLevel);
    	int     newrow     =  Integer.parseInt(previousRowId.substring(newLevel+1,previousRowId.length()));
    	newrow++;
    	returnValue  = subString+","+newrow;
    	return returnValue;
    }
    
    /**
     * Groups the elements by level: assigns level ids and links each element to its
     * parent element (the nearest preceding element of a lower level).
     * @param requestMap HashMap
     * @param tempMapList   MapList
     * @param rootFlag String
     * @param rootLevelID String
     * @param parentRowID String
     * @param structureType String
     * @return treeContainer TreeMap
     */     

    private static TreeMap restructureMaplist(HashMap requestMap,MapList tempMapList,String rootFlag,String rootLevelID,String parentRowID,String structureType){
        // Walks a flat list in depth order and edits its maps in place: each row gets a level id,
        // an "id[parent]" and a place in its parent's "children" list. These links are what
        // getXMLByLevelID later expands. Example: on the Left side with rootFlag true, levels [1,
        // 2, 2, 1] get ids "1,0", "1,0,0", "1,0,1", "1,1"; the right side uses "2," instead.
        MapList  tempList  = null;
        MapList  resultList  = new MapList();
        TreeMap  treeContainer = new TreeMap();
        String   rootId        = rootLevelID;
        String   childId       = null;
        StringList mergeList   = new StringList();
        Map      tempObj       = null;
        Map      tempObjLevel  = null;
        // Remembers the last id issued at each level, so a row returning to a shallower level
        // continues that level's numbering.
        HashMap  parentLevelMap= new HashMap();
        String   lowestLevel   = null;
        if(tempMapList.size()>0) {
        	tempObjLevel = (Map) tempMapList.get(0);
        	lowestLevel  = (String)tempObjLevel.get("level");
        }
        for (int i = 0; i < tempMapList.size(); i++) {
            tempObj        = (Map) tempMapList.get(i);
            String tempHasChild = (String) tempObj.get("hasChildren"); 
            tempList       = new MapList();
            // For every row after the first, both conditions point tempObjLevel at the row just
            // before it: this one for middle rows, the next for the last row.
            if(i>0 && i+1 !=tempMapList.size()){
            	tempObjLevel=(Map) tempMapList.get(i-1);
            }
            if( i+1 == tempMapList.size() && tempMapList.size() !=1) {
            	tempObjLevel = (Map) tempMapList.get(i-1);
            }
            if (i == 0) {
            	// With rootFlag true, the first row starts at "1,0" or "2,0" depending on the
            	// side; otherwise it starts at "111,0" or "222,0". Either way its parent is
            	// parentRowID.
            	if("true".equalsIgnoreCase(rootFlag)){
	            	 if ("Left".equalsIgnoreCase(structureType)){
	           			 childId = "1"+","+i;
	           		 } 
	            	 if ("Right".equalsIgnoreCase(structureType)){
	           			 childId = "2"+","+i;
	           		 }
	            	 rootId = childId;
                     tempObj.put("id[level]",rootId);  
	                 tempObjLevel = tempObj;
	                 parentLevelMap.put(tempObj.get("level"),rootId);
            	} else {
            		  if ("Left".equalsIgnoreCase(structureType)){
              			 rootId = "111" + "," + 0;
              		  } 
		              if ("Right".equalsIgnoreCase(structureType)){
		              	 rootId = "222" + "," + 0;
     		          }
                      tempObj.put("id[level]",rootId);  
	            	 
		              tempObjLevel = tempObj;
		              parentLevelMap.put(tempObj.get("level"),rootId);
            	}
                tempObj.put("id[parent]",parentRowID);
            }else{
	            //if elements of same level
	            if(i>0 && tempObj.get("level").equals((String)tempObjLevel.get("level"))){
	            	// A sibling of the previous row takes the next number after the previous id.
	            	// Its parent is found by scanning levels, not by parsing the id.
	            	childId = generateNewRowId((String)tempObjLevel.get("id[level]"));
                    tempObj.put("id[level]",childId);  
            		
	            	Map tempParentObj  = getTheParent(tempMapList, i);  
	            	if(tempParentObj !=null){		            			  	
			            // An empty parent map is treated as top level, and the row links to
			            // parentRowID.
			            if(tempParentObj.size()==0){//top level
			            	tempObj.put("id[parent]",parentRowID);  
			            }else{
			            	// The first child creates the parent's "children" list and marks the
			            	// parent display block; later children are appended to that list.
			            	// "id[parent]" holds the parent's object id, not its level id.
			            	if (tempParentObj.get("children")==null){
			            		tempObj.put("id[parent]",tempParentObj.get("id"));  
			                    tempList.add(tempObj);
				            	tempParentObj.put("children",tempList);
				            	tempParentObj.put("display", "block");  	
				            }else{
				            	tempObj.put("id[parent]",tempParentObj.get("id"));  
				            	MapList preList = (MapList) tempParentObj.get("children");
				            	preList.add(tempObj);
				            }
			            }
	            	}else{
	            		tempObj.put("id[parent]",parentRowID);  
	            	}
	            	parentLevelMap.put(tempObj.get("level"),childId); 
	            //executes on particular level increases
	            }else if(i>0 && Integer.parseInt((String)tempObj.get("level")) > Integer.parseInt((String)tempObjLevel.get("level"))){
	            	childId = generateNewLevelRowId((String)tempObjLevel.get("id[level]"));
	            	tempObj.put("id[level]",childId);
	            	 
	                if(tempObjLevel.get("children")==null){
		            	tempObj.put("id[parent]",tempObjLevel.get("id"));  
	                    tempList.add(tempObj);
		            	tempObjLevel.put("children",tempList);
		            	tempObjLevel.put("display", "block");   
	                }else{
		            	tempObj.put("id[parent]",tempObjLevel.get("id"));
	                	MapList preList = (MapList) tempObjLevel.get("children");
	                	preList.add(tempObj);
	                }
	                parentLevelMap.put(tempObj.get("level"),childId); 
	                //executes on particular level decreases
	            }else if(Integer.parseInt((String)tempObj.get("level")) < Integer.parseInt((String)tempObjLevel.get("level"))){
	            	childId = generateNewRowId((String)parentLevelMap.get(tempObj.get("level")));
              	    tempObj.put("id[level]",childId);  
	                parentLevelMap.put(tempObj.get("level"),childId);  
	            	Map tempParentObj  = getTheParent(tempMapList, i); 
	            	if(tempParentObj !=null){	    
		                if(tempParentObj.size()==0){//top level
		                	tempObj.put("id[parent]",parentRowID);  
		                }else{
		                	if (tempParentObj.get("children")==null){
			                	tempObj.put("id[parent]",tempParentObj.get("id"));  
			                    tempList.add(tempObj);
				            	tempParentObj.put("children",tempList); 
				            	tempParentObj.put("display", "block"); 
		                	}else{
		                		tempObj.put("id[parent]",tempParentObj.get("id"));  
		                		MapList preList = (MapList) tempParentObj.get("children");
			                	preList.add(tempObj);
		                	}
		                }
	                }else{
	                	tempObj.put("id[parent]",parentRowID);  
	                }                	
            	}
            }
            // Leaf rows (hasChildren "false") are shown and marked expanded; other rows start
            // hidden.
            if("false".equalsIgnoreCase(tempHasChild)){
            	tempObj.put("display", "block");  
            	tempObj.put("expand", "true");  
            }else{
            	tempObj.put("display", "none"); 
            }
        }
 			
        int    previousValue = 0;
        if(lowestLevel!=null){
        	previousValue = Integer.parseInt(lowestLevel);
        }
        for(int i =0;i<treeContainer.size();i++){
        	try{
        	 if(i==0){
        		 tempObj = (Map) treeContainer.get(rootId);
        		 resultList.add(tempObj);
        	 } else {
        		 rootId = generateNewRowId(rootId);
        		 tempObj = (Map) treeContainer.get(rootId);
        		 resultList.add(tempObj);
        	 }
        	}catch(Exception ex){
        		
        	}
        }//end of for loop
        
        // The collected list is stored under "returnMapList", which getChildObjects reads back and
        // removes.
        treeContainer.put("returnMapList", resultList);
        return treeContainer;
      }
      
      /**
       * Shifts every row's level by currentUserExpandLevel in place and returns the same list. A
       * row with no level becomes currentUserExpandLevel plus one. Example: offset 2 turns level
       * "1" into "3".
       */
      public static MapList updateLevelIds( MapList objectList,int currentUserExpandLevel) {
    	  MapList tempMapList =  objectList;
    	  Map sortedParent   =  null;
    	  String parentLevel =  null; 
    	  int newLevel   = 0;
    	  int newLevel2  = 0;
    	  for (int j=0; j<tempMapList.size(); j++ ) {
	          sortedParent  = (Map) tempMapList.get(j);
	          parentLevel =  (String) sortedParent.get("level");
	          if(parentLevel !=null){
	        	  newLevel2 =  currentUserExpandLevel + Integer.parseInt(parentLevel);
	          }else{
	        	  newLevel2 =  currentUserExpandLevel+1;  
	          } 
	          sortedParent.put("level", newLevel2+"");
    	  } 
    	  return tempMapList;
      }

    /**
     * Fetches the child rows of objectId for one side, numbers them, sorts them and stores them in
     * the table data. A selected program takes precedence over relationship expansion. Each
     * returned map is later compared, so it must hold the match-criteria keys and a "level".
     */
    public MapList getChildObjects(Context context, String timeStamp,
            String objectId,String rootId, String  structureType) throws FrameworkException {
    	
    	try {
            HashMap tableData = getTableData(timeStamp);
            HashMap requestMap = getRequestMap(tableData);
            String curExpandLevel = null;
            // firstTime is removed from the request map after it is read. When it is "true" and
            // program is set, program replaces selectedProgram.
            String isFirstTime = getValue(requestMap, "firstTime");
            requestMap.remove("firstTime");
            String strProgram = getValue(requestMap, "program");
            String strSelectedProgram = (String) requestMap
                    .get("selectedProgram");
            if (isFirstTime != null && "true".equalsIgnoreCase(isFirstTime)) {
                if (strProgram != null && strProgram.length() > 0) {
                    strSelectedProgram = strProgram;
                }
            }
            String structureID=null;
            // Each side has its own cached tree key; any side other than "Left" uses the right
            // key.
            if ("Left".equals(structureType)) {
            	structureID="LeftIndexedObjectList";
            } else {
            	structureID="RightIndexedObjectList";
            }
            
            TreeMap userLogMap = null;
            MapList childObjectList = null;
            if (strSelectedProgram != null && strSelectedProgram.length() > 0) {
                // selectedProgram must read "program:method"; without a colon the second nextToken
                // throws. The program receives a copy of the request map plus objectId and side,
                // and must return a MapList.
                StringTokenizer strTkn = new StringTokenizer(
                        strSelectedProgram, ":");
                String strJPOName = strTkn.nextToken();
                String strMethodName = strTkn.nextToken();
                HashMap paramMap = new HashMap(requestMap);
                paramMap.put("objectId", objectId);
                paramMap.put("side", structureType);
                childObjectList = (MapList) JPO.invoke(context, strJPOName, new String[] {}, strMethodName,
                        JPO.packArgs(paramMap),  MapList.class );
            } else {
                // compareLevel in the request sets the expansion depth, defaulting to 1; its value
                // must fit in a short.
                short recursionLevel = 1;
                String compareLevel =  getValue(requestMap, "compareLevel");
                if (UIUtil.isNotNullAndNotEmpty(compareLevel)) {
                    recursionLevel = Short.parseShort(compareLevel);
                }	
                StringList objectSelects = new StringList();
                objectSelects.addElement(DomainObject.SELECT_ID);
                objectSelects.addElement(DomainObject.SELECT_TYPE);
                StringList relationshipSelects = new StringList();
                relationshipSelects.addElement("id[connection]");
                relationshipSelects.addElement("to.id[direction]");
                boolean getFrom = true;
                boolean getTo = true;
                String direction = getValue(requestMap, "direction");

                // direction "from" turns off getTo and "to" turns off getFrom; any other value
                // keeps both.
                if ((direction != null) && direction.equalsIgnoreCase("from" ) ) {
                    getTo = false;
                }
                if ((direction != null) && direction.equalsIgnoreCase("to") ) {
                    getFrom = false;
                }
                String selectedRelPattern = getValue(requestMap, "selectedRelationship");
                String relPatternInTable = getValue(requestMap, "relationship");
                
                // The pattern picked on the page wins over the table's own pattern, and with
                // neither "*" matches all. Types follow the same rule below.
                String relPattern = "*";
                if(  selectedRelPattern!=null && selectedRelPattern.length()!=0 ) {
                	relPattern = selectedRelPattern;
                } else  if( relPatternInTable!= null && relPatternInTable.length()!=0) {
                	relPattern = relPatternInTable;
                } 
                String selectedTypePattern =getValue(requestMap, "selectedType");
                String typePatternInTable =getValue(requestMap, "type");
                String typePattern = "*";
                if(  selectedTypePattern !=null && selectedTypePattern.length()!=0 ) {
                	typePattern = selectedTypePattern;
                }  else if( typePatternInTable!=null && typePatternInTable.length()!=0 ) {
                	typePattern = typePatternInTable;
                }
             
                childObjectList = new DomainObject(objectId).getRelatedObjects(
                        context, relPattern, typePattern, objectSelects,
                        relationshipSelects, getTo, getFrom, recursionLevel,
                        null, null);
                // Each row is copied into a new HashMap, so the ids, levels and links added later
                // are written to maps this class owns.
                MapList copiedColleciton = new MapList(childObjectList.size());
                for (int i = 0; i < childObjectList.size(); i++) {
                    copiedColleciton.add(new HashMap(
                            ((Map) childObjectList.get(i))));
                }
                childObjectList = copiedColleciton;
            }
            int size = childObjectList.size();
            if (size > 0) {
                // A last row that holds the expandMultiLevelsJPO key is removed before the rows
                // are numbered.
                Map lastRecord = new HashMap((Map) childObjectList.get(size
                        - 1));
                if ((lastRecord != null)
                        && lastRecord.containsKey("expandMultiLevelsJPO")) {
                    childObjectList.remove(size - 1);
                }
                // curExpandLevel is never set in this method, so the offset is 0 and
                // updateLevelIds only fills missing levels with "1".
                int currentUserExpandLevel = 0;
                if (curExpandLevel != null && !"All".equalsIgnoreCase(curExpandLevel)) {
                	currentUserExpandLevel = Integer.parseInt(curExpandLevel);
                }
                childObjectList =  updateLevelIds( childObjectList, currentUserExpandLevel);
                String hasChildrenChanged="false";
                // With a root id, the rows are restructured under that root and merged into this
                // side's cached tree. Without one, only the first call for a side restructures the
                // rows, linking children to parents in place, and caches its tree.
                if (rootId!=null && childObjectList.size()>0){
                	TreeMap restructureTree = restructureMaplist(requestMap,childObjectList,hasChildrenChanged,rootId,objectId,structureType);
                	childObjectList = (MapList) restructureTree.get("returnMapList");
                	userLogMap = (TreeMap)tableData.get(structureID);
                	new StringList();
                	Set tempItr = restructureTree.keySet();
                	tempItr.remove("returnMapList");
                	Iterator itr = tempItr.iterator();
                    while (itr.hasNext()) {
                        Map Obj = (Map)restructureTree.get(itr.next().toString());
                        userLogMap.put(Obj.get("id[level]").toString(), Obj);
                    }
                    ((Map)userLogMap.get(structureID)).put("children", childObjectList);
                 
                } else if (((TreeMap) tableData.get(structureID))==null && childObjectList.size()>0)  {
                	// rootId is null on this branch, and rootFlag "true" starts the ids at "1,0"
                	// or "2,0".
                	TreeMap restructureTree = restructureMaplist(requestMap,childObjectList,"true",rootId,objectId,structureType);
	                MapList restructuredList = (MapList) restructureTree.get("returnMapList");
	                restructureTree.remove("returnMapList");
	                tableData.put(structureID,restructureTree);
	            }
            }
            HashMap controlMap = getControlMap(tableData);
            String nameList="";
            for ( int i= 0; i<_MatchCriteria.size(); i++ ){
            	if(i!=0){
            		nameList=nameList+",";
            	}
            	nameList=nameList+(String) _MatchCriteria.get(i);	
            }
            // Sorting uses the match-criteria columns, joined by commas, as the sort column list.
            controlMap.put("SortColumnName", nameList);
            //by default execute ascending sort
            if (nameList != null || nameList.length() > 0) {
                sortObjects(context, timeStamp, childObjectList);
            }
            // For the first time uiTable in timeStamp object list contains no
            // entries
            if (rootId ==null ) {
                tableData.put("ObjectList", childObjectList);
            }
            return childObjectList;
        } catch (Exception Ex) {
            Ex.printStackTrace();
            throw new FrameworkException(Ex);
        }
    }

    public Document getXML(Context context, MapList finalMapList, boolean isRoot,
            boolean isLevelFilter, String expandLevel, String timeStamp,String sessionId) throws Exception{
        // Delegates with dd true, which treats the rows as top content, so only rows at level 0 or
        // 1 start the collection for cell filling.
        return getXML(context, finalMapList, isRoot, isLevelFilter, expandLevel, timeStamp, sessionId, true);
    }

    public Document getXML(Context context, MapList finalMapList, boolean isRoot,
            boolean isLevelFilter, String expandLevel, String timeStamp,String sessionId,boolean dd) throws Exception{
        // Builds the row skeleton first. When a session id is given, cells are then filled into
        // those same row elements: getRowElements collects the row maps and their elements in
        // matching order, and the cell-filling getXML receives the elements as its row list. The
        // returned document shows the filled rows because the same element objects sit under rows.
        Element root = new Element("mxRoot");
        Element rows = new Element("rows");
        root.addContent(rows);
        MapList includeMapList = null;
        ArrayList newElements=null;
        // Without a session id nothing is collected, so rows come back without cells.
        if (sessionId!=null){
        	includeMapList = new MapList(finalMapList.size());
        	newElements=new ArrayList(finalMapList.size());       
        }
        ArrayList elementList = getRowElements(context, finalMapList, isRoot,
                isLevelFilter, expandLevel, includeMapList, newElements,dd);
        for (int i = 0; i < elementList.size(); i++) {
            rows.addContent((Element) elementList.get(i));
        }
        TreeMap indexIndexedObjList = _CombinedIndexedObjList;
        // objIndexMap maps each collected row's level id to its position in includeMapList. Every
        // level id must be registered in _CombinedIndexedObjList.
        if (includeMapList != null && includeMapList.size() > 0) {
        	HashMap childListMap = extractObjLists(includeMapList);
            HashMap objIndexMap = new HashMap();
            HashMap tableData = getTableData(timeStamp);
            HashMap requestMap = getRequestMap(tableData);
            int size = includeMapList.size();
            for (int i = 0; i < size; i++) {
            	Object info = includeMapList.get(i);
                String parentId = "";
                if (info instanceof HashMap) {
                    parentId = (String) ((HashMap) info).get("id[level]");
                } else if (info instanceof Hashtable) {
                    parentId = (String) ((Hashtable) info).get("id[level]");
                }
                if(!isLevelFilter){
                	 objIndexMap.put((String) ((Map) indexIndexedObjList.get(parentId)).get("id[level]"),i + "");
                }else{
                	objIndexMap.put((String) ((Map) indexIndexedObjList.get(parentId)).get("id[level]"),i  + "");
                }
            }
            	
            // The return value is not used; the cells are written into the elements held in
            // newElements.
            getXML( context, includeMapList, childListMap, timeStamp, sessionId,objIndexMap,newElements);
        }
        return new Document(root);
    }

    public ArrayList getRowElements(Context context,
            MapList finalMapList, boolean isRoot, boolean isLevelFilter,
            String expandLevel, MapList includeMapList, ArrayList list) throws FrameworkException {
    	
    	// Delegates with isTopContent true.
    	return getRowElements(context, finalMapList, isRoot,isLevelFilter, expandLevel, includeMapList, list,true);
    }
    
    
   
    /**
     * Turns each row map into an "r" element. When isRoot is set, it nests the rows for obj2's
     * children and its own children. The level filter keeps only rows whose level is at most
     * expandLevel. When includeMapList is given, the maps and their elements are prepended to
     * includeMapList and list.
     */
    public ArrayList getRowElements(Context context,
            MapList finalMapList, boolean isRoot, boolean isLevelFilter,
            String expandLevel, MapList includeMapList, ArrayList list,boolean isTopContent) throws FrameworkException {
        try {
            ArrayList returnList = new ArrayList();
            boolean addRow = false;
            ArrayList topLevelElement = new ArrayList();
            
            for (int i = 0; finalMapList != null && i < finalMapList.size(); i++) {
                Map objectInfo = (Map) finalMapList.get(i);
                String id = (String) objectInfo.get("id");
                String connId = (String) objectInfo.get("id[connection]");
                String level = (String) objectInfo.get("level");
                
                // addRow turns true at the first row of level 0 or 1, or at once when the rows are
                // not top content. It is never reset within the call.
                if ("0".equals(level) || "1".equals(level) || !isTopContent) {
                	addRow=true;
                }
                
                String typeId = (String) objectInfo.get("type");
                String ralationShipId = (String) objectInfo.get("relationship");
                String isTo = (String) objectInfo.get("to.id[direction]");
                String parent = (String) objectInfo.get("id[parent]");
                String parentLevel = (String) objectInfo.get("parentLevel");
                MapList children = (MapList) objectInfo.get("children");
                Map map2=(Map) objectInfo.get("obj2");
                MapList children2=null;
                if (map2!=null&& (MapList)map2.get("children")!=null){
                	children2=(MapList)map2.get("children");
                }
                String matchresult=(String) objectInfo.get("matchresult");
                if (isTo == null) {
                    isTo = (String) objectInfo.get("direction");
                }
                String levelId = (String) objectInfo.get("id[level]");
                String menuSelect = (String) objectInfo.get("selection");
                String isRowEditable = (String) objectInfo.get("RowEditable");
                Element row = new Element("r");
                // Row attributes use short names: o is the object id, r the connection id, p the
                // parent, d the direction and id the level id. setSecondObjectInfo writes the
                // right object's values under the same names with a "2" suffix.
                if (id != null) {
                    row.setAttribute("o", id);
                }
                if (connId != null) {
                    row.setAttribute("r", connId);
                }
                if (parent != null) {
                    row.setAttribute("p", parent);
                }
                if (isTo != null) {
                    row.setAttribute("d", isTo);
                }
                if (levelId != null) {
                    row.setAttribute("id", levelId);
                }
                if (typeId != null) {
                    row.setAttribute("type", typeId);
                }
                if (ralationShipId != null) {
                    row.setAttribute("rel", ralationShipId);
                }
                if (parentLevel != null) {
                    row.setAttribute("pid", parentLevel);
                }
                if(matchresult!=null){
	                 row.setAttribute("matchresult", matchresult);
	                 if("common".equalsIgnoreCase(matchresult)){
	                	 Map map= (Map) objectInfo.get("obj2");
	                	 if(map!=null){
	                		 setSecondObjectInfo(row,map);
	                	 }
	                	 // The unique-to-left report keeps common rows but marks them with
	                	 // displayRow "false".
	                	 if(_ReportFormat.equals(UNIQUE_LEFT_REPORT)){
		                		 row.setAttribute("displayRow", "false");
	                	 }
	                 }
                	 row.setAttribute("display", "block");
                }
                // A row without a level gets editMask "false".
                if (level != null) {
                   row.setAttribute("level", level);
                } else {
                   row.setAttribute("editMask", "false");
                }

                if (menuSelect != null) {
                    if (menuSelect.equalsIgnoreCase("multiple")) {
                        row.setAttribute("s", "m");
                    } else if (menuSelect.equalsIgnoreCase("single")) {
                        row.setAttribute("s", "s");
                    }
                }
                // Any RowEditable value other than empty or "show" locks the row.
                if (isRowEditable != null && !"".equals(isRowEditable)
                        && !"show".equalsIgnoreCase(isRowEditable)) {
                    row.setAttribute("editMask", "false");
                }
                //build  children2 elements
                if(isRoot && children2 != null && isLevelFilter ){
                	// With the level filter, obj2's children are nested as sub-rows before the
                	// left row's own children.
                	row.setAttribute("expand", "true");
                    ArrayList tempList = getRowElements(context, children2,isRoot, true, expandLevel,includeMapList,list);
                    for (int k = 0; k < tempList.size(); k++) {
                        row.addContent((Element) tempList.get(k));
                    }
                }
                if (isRoot && children != null) {
                    row.setAttribute("expand", "true");
                    ArrayList tempList = getRowElements(context, children,
                            isRoot, isLevelFilter, expandLevel,
                            includeMapList ,list);
                    for (int k = 0; k < tempList.size(); k++) {
                        row.addContent((Element) tempList.get(k));
                    }
                }
                String flag= (String) objectInfo.get("Root Node");
                // The root row overrides its match result with "parent" and carries the right
                // root's attributes.
                if(flag!=null && "true".equalsIgnoreCase(flag)) {
                   	row.setAttribute("matchresult", "parent");
                	row.setAttribute("display", "block");
                	setSecondObjectInfo(row,(Map) objectInfo.get("obj2"));
                }
                String temp = row.getAttributeValue("level");
                // expandLevel is compared numerically with the row's level; without the filter,
                // every row is kept.
                if (isLevelFilter
                        && Integer.parseInt(temp) <= Integer.parseInt(expandLevel)) {
                    returnList.add(row);
                }
                if (!isLevelFilter) {
                    returnList.add(row);
                }
                if(includeMapList !=null && addRow){   
                		topLevelElement.add(row);
                }                
            }
            // Prepending at index 0 puts this call's rows ahead of rows added by the nested calls,
            // which ran first.
            if(includeMapList !=null && addRow){
            	includeMapList.addAll(  0,finalMapList ) ;
            	list.addAll(  0,topLevelElement);
            }
            return returnList;
        } catch (Exception Ex) {
           throw new FrameworkException(Ex);
        }
    }
    
    /**
     * Copies the right object's ids and tree data onto the row under "2"-suffixed attributes;
     * absent values leave the attribute unset. objectInfo2 must not be null.
     */
    public void setSecondObjectInfo(Element row,Map objectInfo2){
    	
        String id2 = (String) objectInfo2.get("id");
        String connId2 = (String) objectInfo2.get("id[connection]");
        String level2 = (String) objectInfo2.get("level");
        String typeId = (String) objectInfo2.get("type");
        String ralationShipId = (String) objectInfo2.get("relationship");
        String isTo = (String) objectInfo2.get("to.id[direction]");
        String parent = (String) objectInfo2.get("id[parent]");
        String parentLevel = (String) objectInfo2.get("parentLevel");
        String levelId = (String) objectInfo2.get("id[level]");
         
        if (id2 != null) {
            row.setAttribute("o2", id2);
        }
        if (connId2 != null) {
            row.setAttribute("r2", connId2);
        }
        if (parent != null) {
            row.setAttribute("p2", parent);
        }
        if (isTo != null) {
            row.setAttribute("d2", isTo);
        }
        if (levelId != null) {
            row.setAttribute("id2", levelId);
        }
        if (typeId != null) {
            row.setAttribute("type2", typeId);
        }
        if (ralationShipId != null) {
            row.setAttribute("rel2", ralationShipId);
        }
        if (parentLevel != null) {
        	row.setAttribute("pid2", parentLevel);
        }
        if (level2 != null) {
            row.setAttribute("level2", level2);
        } 
    }
    
    /**
     * Extracts the two childObject list,one for left and other one for right. 
     * by processing Map of all the objects process
     * @param childList MapList
     * @return HashMap 
     * 
     */ 
    
    public HashMap extractObjLists(MapList childList) throws Exception {
    	 // Splits compared rows into the two sides, keeping their order. Common rows go left and
    	 // their obj2 goes right; right-only rows go right and left-only rows go left. Rows with
    	 // any other or no match result are treated like common ones, and null entries are
    	 // skipped.
    	 HashMap  tempMap = new  HashMap(2);
    	 try {        	
        	 MapList  objectList1     = new MapList();
        	 MapList  objectList2      = new MapList();
	    	 Map  objectInfo        = null;
	    	 int count = childList.size();
 		
	    	 for (int i=0; i<count; i++ ) {
	    		  objectInfo    =  (Map) childList.get(i);
	    		  if(objectInfo!=null){
		    		  String objectStatus = (String) objectInfo.get("matchresult");
		    		   if ("common".equalsIgnoreCase(objectStatus)) {
		    			  objectList1.add(objectInfo);
		    			  if(objectInfo.get("obj2")!=null){
		    			      objectList2.add(objectInfo.get("obj2"));
		    			  }
		    		   }else if("right".equalsIgnoreCase(objectStatus)){
		    			   objectList2.add(objectInfo);
		    		   }else if("left".equalsIgnoreCase(objectStatus)){
		    			   objectList1.add(objectInfo);
		    		   }else{
		    			   objectList1.add(objectInfo);
		    			   if(objectInfo.get("obj2")!=null){
		    				   objectList2.add(objectInfo.get("obj2"));  
		    			   }
		    		   }
	    		  }
	    	}
		    tempMap.put("object1Childlist",objectList1);
            tempMap.put("object2Childlist",objectList2);
	        return tempMap;
    	 } catch (Exception ex) {
    		 ex.printStackTrace();
    		 throw ex;
    	}
    }

    /**
     * Gets object in XML format.
     * 
     * @param context
     *            The ENOVIA context object.
     * @param finalMapList
     *            The MapList containing objects in Map form.
     * @param IndexedObjectId
     *            The HashMap containing object Id to index map mapping.
     * @param timeStamp
     *            String representation of time.
     * @param sessionId
     *            String representation of the session Id.
     * @return A document containing the objects in XML format.
     */
    public Document  getXML(Context context, MapList finalMapList,HashMap IndexedObjectId, String timeStamp,String sessionId,HashMap IndexedIdMap) throws Exception {
        // Delegates with no row list. The new document then gets an empty rows element whose total
        // is the list size, because no object finds a row to fill.
        return getXML( context,  finalMapList,IndexedObjectId,  timeStamp, sessionId,IndexedIdMap,null);
    }   
    
    /**
     * Gets object in XML format.
     * 
     * @param context
     *            The ENOVIA context object.
     * @param finalMapList
     *            The MapList containing objects in Map form.
     * @param IndexedObjectId
     *            The HashMap containing object Id to index map mapping.
     * @param timeStamp
     *            String representation of time.
     * @param sessionId
     *            String representation of the session Id.
     * @return A document containing the objects in XML format.
     */
    
    public Document getXML(Context context, MapList finalMapList,HashMap IndexedObjectId, String timeStamp,String sessionId,HashMap IndexedIdMap,ArrayList additionalInfoList) throws Exception {
    	// Fills the cells of row elements built beforehand, first for the left objects (pass 1)
    	// and then for the right objects (pass 2), so each row gets its left cells followed by its
    	// right cells. A row is taken from additionalInfoList the first time its level id appears
    	// and is reused for a common row's right side. Compare-criteria cells are then checked
    	// between sides, and rows are filtered and given diff codes.
    	Document doc = null;
    	// separator character used when the span data has to be split and parsed piece by piece
        int kk = 8;
		final SAXBuilder sax = new SAXBuilder();
		
		// A value of "false" for emxFramework.DynamicURLEnabled turns off embedded URL formatting
		// for every column.
		String DYNAMIC_URL = FrameworkProperties.getProperty(context,"emxFramework.DynamicURLEnabled");

        try {
            // Columns of the types listed in emxFramework.SBCompare.IgnoredColumnTypes still have
            // their values computed, but are not added to rows.
            StringList ignoredColumnTypes = FrameworkUtil.split(FrameworkProperties.getProperty(
                    context,"emxFramework.SBCompare.IgnoredColumnTypes"), ",");            		
            
            HashMap tableData = getTableData(timeStamp);
            HashMap requestMap = getRequestMap(tableData);
            HashMap diffCodeMap=new HashMap();
            String lang = getValue(requestMap, "languageStr");
            // Has one slot per indexed row, filled with "" and later with row elements at their
            // objIndexMap positions. Slots still holding "" fail the Element cast in
            // hideCommonRows and setDiffCode and are skipped by their catch.
            ArrayList newList = new ArrayList(_CombinedIndexedObjList.size());
            for ( int i =0;i<_CombinedIndexedObjList.size();i++){
        		newList.add("");
            }
            MapList columnValueMapList = getColumns(tableData);
            RelationshipWithSelectList rls = null;
            BusinessObjectWithSelectList bosList = null;
            Vector program[] = null;
            Vector imageURL[] = null;
            Vector file[] = null;
            HashMap programMap = null;
            // The first row decides whether this call renders the root; finalMapList must not be
            // empty.
            String s =(String)((Map)finalMapList.get(0)).get("Root Node");
            boolean rootNode=false;
            if(s!=null && "true".equalsIgnoreCase(s)){
            	rootNode=true;
            }
        	String frozenPaneColumn = getValue(requestMap, "freezePane");
        	HashMap frozenPaneColumnMap;
        	// The frozen pane column is the named one, or else the first column. Its cells receive
        	// root labels and the FPRootCol flag.
        	if (frozenPaneColumn != null && frozenPaneColumn.length() > 0) {
        		frozenPaneColumnMap = getColumn(context, columnValueMapList,
                        frozenPaneColumn);
            } else {
            	frozenPaneColumnMap = (HashMap) columnValueMapList.get(0);
            }

            // When a row list is given, doc stays null and the filled rows are used instead.
            // Without one, the document gets an empty rows element.
            if(additionalInfoList ==null ) {
	            Element rootColn = new Element("mxRoot");
	            doc = new Document(rootColn);
	            Element rowsElement = new Element("rows");
	            rootColn.addContent(rowsElement);
            	new Element("r").setAttribute("t", "" + System.currentTimeMillis());
            	rowsElement.setAttribute("total", Integer.toString(finalMapList.size()));
            }
            StringBuffer tempColumnBuffer = new StringBuffer(120);
            StringBuffer temptxt = new StringBuffer(120);
            HashMap rowElementMap = new HashMap();
            HashMap compareCriteriaCellMap = new HashMap();
            int side  = 1;
            int NoSide= 3;
            // The unique-to-left report runs only the left pass.
            if (_ReportFormat.equals(UNIQUE_LEFT_REPORT)){
            	NoSide =2;
            }
        	int rCount       =  0;
        	HashMap differentObjects = new HashMap();
        	
        	// spanData and eleList run in parallel: the n-th span holds the markup for the n-th
        	// cell in eleList. Both are reset at the start of each pass.
        	StringBuffer spanData = new StringBuffer(finalMapList.size()*10);
			ArrayList eleList = new ArrayList(finalMapList.size());
        	// Values that match mail-to links or dynamic URL window calls are wrapped in mxLink
        	// below.
        	MxPattern emailPattern = MxPattern.compile(
        			"(mailTo\\s*:|:openDynamicURLWindow)", 66);

    	    for (int k = side; k < NoSide; k++) {    		
    		    MapList finalObjects = (MapList)IndexedObjectId.get("object" + k + "Childlist");
    		    // Column values come back as per-column vectors indexed by object position, so
    		    // object i of finalObjects reads entry i of each vector.
    		    HashMap HMToFill = getColumnValuesMap(context,columnValueMapList,finalObjects,tableData, true);
		        if(HMToFill!=null){
		            bosList  = (BusinessObjectWithSelectList) (HMToFill.get("Businessobject"));
		            rls      = (RelationshipWithSelectList)( HMToFill.get("Relationship"));
		            program  = (Vector[]) HMToFill.get("Program");
		            imageURL = (Vector[]) HMToFill.get("Image");
		            Vector[] check= (Vector[])(HMToFill.get("Checkbox"));
		            file = (Vector[]) HMToFill.get("File");
		        }
		        spanData.setLength(0);
				eleList.clear();
		        for (int i = 0; i < finalObjects.size(); i++) {
		        	Map tempMap =   (Map) finalObjects.get(i);
		        	String id=(String)tempMap.get("id[level]");
		        	// A row already created in pass 1 for this level id is reused, which is how a
		        	// common object's right values land in its left object's row.
		        	Element row = (Element) rowElementMap.get(id);
		        	HashMap tempCellMap=new HashMap();
		        	ArrayList compareCriteriaList = getCompareCriteria();		        
		        	if(row==null){
		        		// A new level id takes the next unused element of additionalInfoList, so
		        		// the elements must follow the order in which objects are visited: left
		        		// objects first, then right-only ones. When the list is missing or used
		        		// up, the object is skipped.
		        		if(additionalInfoList == null || rCount >= additionalInfoList.size()) {
		        			continue;
		        		}
		        		row = (Element) additionalInfoList.get(rCount);
		        		rCount++;
		        		// The element is also stored at its objIndexMap position, so filtering and
		        		// diff codes can reach it after both passes.
		        		newList.set(Integer.parseInt((String)IndexedIdMap.get(id)),row);
		        	}
		        	String level = getValue(tempMap, "level");
		        	row.setAttribute("t", "" + System.currentTimeMillis());
		        	// In pass 2, only the root (level id "0") gets its right-side ids here; other
		        	// rows got theirs from getRowElements.
		        	if(k == 2 && "0".equals(id)) {
		        		row.setAttribute("o2", getValue(tempMap, "id"));
		        		row.setAttribute("p2", getValue(tempMap, "id[parent]"));
		        		row.setAttribute("r2", getValue(tempMap, "id[connection]"));
		        		row.setAttribute("d2", getValue(tempMap, "direction"));
		        		row.setAttribute("id2", getValue(tempMap, "id[level]"));
		        	} else if(k == 1) {
		        		row.setAttribute("o", getValue(tempMap, "id"));
		        		row.setAttribute("p", getValue(tempMap, "id[parent]"));
		        		row.setAttribute("r", getValue(tempMap, "id[connection]"));
		        		row.setAttribute("d", getValue(tempMap, "direction"));
		        		row.setAttribute("id", getValue(tempMap, "id[level]"));
		        	}
		        		
	                String menuSelect = getValue(tempMap, "selection");
	                if (menuSelect != null && menuSelect.length() > 0) {
	                    row.setAttribute("s", menuSelect.substring(0, 1));
	                }
	                      
		        	String isRowEditable = getValue(tempMap, "RowEditable");
		        	String IsIndentedView = getValue(requestMap,
							"isIndentedView");
		        	String reportFormat  = getValue(tempMap, "matchresult");
		        	MapList diffCodeList = new MapList();  
					for (int l = 0; l < columnValueMapList.size(); l++) {
						boolean rootCol = false;
						HashMap HM = (HashMap) columnValueMapList.get(l);
						String rootLabel = "";
						int isLzRootColObject=0;
						// A cell is a root cell when it sits in the frozen pane column and the row
						// is level 0 or the view is not indented. In pass 1, a Root Label setting
						// replaces the cell's value, after translation and expression substitution
						// against the row's object.
						if((frozenPaneColumnMap.equals(HM)) && ("0".equals(level) || "false".equalsIgnoreCase(IsIndentedView))) {
							rootCol = true;
							rootLabel = getSetting(frozenPaneColumnMap, "Root Label");
					       if (rootLabel != null && !"".equals(rootLabel) && k == 1) {						       
						            isLzRootColObject = 1;
							      String i18NFileName =  getSetting(frozenPaneColumnMap, "Registered Suite");
						        	  i18NFileName = UINavigatorUtil.getStringResourceFileId(i18NFileName);
								       try {
								        	rootLabel = UINavigatorUtil.getI18nString(rootLabel, i18NFileName, lang);
								        } catch (Exception exc){
										  throw new FrameworkException(exc.toString());
								        }
						          if((rootLabel.indexOf("$<"))>=0)
						          {
						            String contextOID = getValue(tempMap,"id");
						            
						            if(contextOID!=null && contextOID.length()>0 ){ 
						                rootLabel = UIExpression.substituteValues(context, rootLabel,contextOID);
						            }else{
						              rootLabel = UIExpression.substituteValues(context, rootLabel);
						            }
						          }
					       }
						}
						String columnType = getSetting(HM, "Column Type");
						String adminType = getSetting(HM, "Admin Type");
						String hRef = getHRef(HM);
						String compareReport = getSetting(HM, "Compare Report");
						tempColumnBuffer.setLength(0);
						temptxt.setLength(0);
						String ms = "";
						StringList values = new StringList();
						String flag = "true";
						// Editing is off for locked rows. Otherwise each access named in Edit
						// Access Mask is read for this object, and a single "false" turns editing
						// off.
						if (isRowEditable != null && !"".equals(isRowEditable)
								&& !"show".equalsIgnoreCase(isRowEditable)) {
							flag = "false";
						} else {	
							String checkAccessCol = getSetting(HM,"Edit Access Mask");
							if (checkAccessCol != null) {
								StringTokenizer temp = new StringTokenizer(checkAccessCol, ",");
								StringList readValue;
								while (temp.hasMoreTokens()) {
									StringBuffer colAccess = new StringBuffer(64);
									colAccess.append("current.access[");
									colAccess.append(temp.nextToken().trim());
									colAccess.append("]");
									readValue = (StringList) ((BusinessObjectWithSelect) bosList.getElement(i)).getSelectDataList(colAccess.toString());
									if (readValue != null && "false".equalsIgnoreCase((String) readValue.get(0))) {
										flag = "false";
										break;
									}
								}
							}
						}
						int propColumn = -1;
						String attrTypeSelect = "";
						StringList attrDisplayNames = new StringList();
						String attribSymName = "";
						String selectFieldType = getSetting(HM, "Field Type");
						if (columnType.equals("businessobject")) {
							//for UOM enhancements
							String sExpression = getBusinessObjectSelect(HM);
							// The unit-of-measure display applies to attribute fields tied to a
							// unit of measure that are not alphanumeric and are not already a unit
							// select.
							boolean isUOMAttributeField = "true".equalsIgnoreCase(getValue(HM, "AssociatedWithUOM"))
									&& selectFieldType.equalsIgnoreCase("attribute") 
									&& sExpression.indexOf("attribute[")!=-1
									&& !isAlphanumericField(HM)
									&& !UOMUtil.isUOMAttributeExpression(sExpression); 
							BusinessObjectWithSelect bowsData = ((BusinessObjectWithSelect) bosList.elementAt(i));						
							
							if ( isLzRootColObject == 1 ) {
								values.add(rootLabel);
							} else if(isUOMAttributeField){
								String unitString = "";
								String attrName = ""; 
								String attrUnitName = "";
								//get personal user Unit Of measure
								String ss = PersonUtil.getUnitOfMeasure(context);
								//get the System Admin Selected Unit
								String SelectString = getValue(HM, "UOM System Select");
								String inputSelectString = getValue(HM, "UOM Input Select");
								// The system unit is shown only when the user has a unit
								// preference other than "As Entered".
								if(SelectString.length()>0 && ss!=null && !"".equals(ss) && !"As Entered".equalsIgnoreCase(ss)){
									unitString = bowsData.getSelectData(SelectString);
									unitString = UOMUtil.convertToI18nUnitName(unitString, lang);
								}
								//get the actual value
								String minusUnitString = bowsData.getSelectData(inputSelectString);								
								if(minusUnitString != null && minusUnitString.trim().length() > 0) {
									  StringList tempStringList = FrameworkUtil.split(minusUnitString, " ");
									  attrName = (String)tempStringList.get(0);
									  attrUnitName = (String)tempStringList.get(1);
								}								
								minusUnitString = UOMUtil.convertToI18nUnitName(minusUnitString, lang) ;
								if(unitString != null && unitString.length() > 0) {
									// Example: a value "5 kg" with system unit text "g" displays
									// as "5 kg (g)".
									minusUnitString = minusUnitString + " (" + unitString + ")";
								}
								values.add(minusUnitString);
							} else {
								values = bowsData.getSelectDataList(sExpression);
							}
						
							// An empty root cell falls back to the object's translated type, name
							// and revision.
							if (values != null && "".equals((String) values.firstElement()) && rootCol && isLzRootColObject == 0) {
								values = new StringList();
								values.add(getRootTypeNameRevision(context,tempMap, lang));
							}

							if (selectFieldType != null && "attribute".equalsIgnoreCase(selectFieldType)) {
								int pos = sExpression.indexOf("attribute[");
								if (pos >= 0) {
									// Example: "attribute[Weight].value" yields
									// "attribute[Weight].type.name". An empty type name marks the
									// cell not editable.
									attrTypeSelect = sExpression.substring(pos, sExpression.indexOf("]", pos) + 1) + ".type.name";
								}
								
								StringList list = ((BusinessObjectWithSelect) bosList.getElement(i)).getSelectDataList(attrTypeSelect);
								if(list != null)
								{
								attribSymName = (String) list.get(0);
								}
								if (attribSymName == null || "".equals(attribSymName.trim())) {
									flag = "false";
								}
							}
						} else if (columnType.equals("relationship")) {
							String sExpression = getRelationshipSelect(HM);
							Hashtable relData = new Hashtable();
							// A relationship row without connection data leaves relData empty, so
							// its values come back null.
							try {
								relData = ((RelationshipWithSelect) rls.elementAt(i)).getRelationshipData();
							} catch (Exception exp) {
								// nothing need to be done.
							}
							try {
								//for UOM enhancements
								boolean isUOMAttributeField = "true".equalsIgnoreCase(getValue(HM, "AssociatedWithUOM"))
										&& selectFieldType.equalsIgnoreCase("attribute") 
										&& sExpression.indexOf("attribute[")!=-1
										&& !isAlphanumericField(HM)
										&& !UOMUtil.isUOMAttributeExpression(sExpression); 
								if ( isLzRootColObject == 1 ) {
									values.add(rootLabel);
								} else if(isUOMAttributeField){
									String unitString = "";
									String attrName = ""; 
									String attrUnitName = "";
									//get personal user Unit Of measure
									String ss = PersonUtil.getUnitOfMeasure(context);
									//get the System Admin Selected Unit
									String SelectString = getValue(HM, "UOM System Select");
									String inputSelectString = getValue(HM, "UOM Input Select");
									if(SelectString.length()>0 && ss!=null && !"".equals(ss) && !"As Entered".equalsIgnoreCase(ss)){
										unitString = (String)relData.get(SelectString);
										unitString = UOMUtil.convertToI18nUnitName(unitString, lang);
									}
									//get the actual value
									String minusUnitString = (String)relData.get(inputSelectString);							
									if(minusUnitString != null) {
										  StringList tempStringList = FrameworkUtil.split(minusUnitString, " ");
										  attrName = (String)tempStringList.get(0);
										  attrUnitName = (String)tempStringList.get(1);
									}
									minusUnitString = UOMUtil.convertToI18nUnitName(minusUnitString, lang) ;
									if(unitString != null && unitString.length() > 0) {
										minusUnitString = minusUnitString + " (" + unitString + ")";
									}
									values.add(minusUnitString);
								} else {
									values.add((String) relData.get( sExpression  )); 
								} 
							} catch (Exception e) {
								// When the stored value is a list rather than a String, the cast
								// fails and the whole list is used.
								values = (StringList) relData.get(sExpression);
								
							}
							if (values != null && "".equals((String) values.firstElement()) && rootCol && isLzRootColObject == 0) {
								values = new StringList();
								values.add(getRootTypeNameRevision(context,tempMap, lang));
							}

							if (selectFieldType != null && "attribute".equalsIgnoreCase(selectFieldType)) {
								int pos = sExpression.indexOf("attribute[");
								if (pos >= 0) {
									attrTypeSelect = sExpression.substring(pos,sExpression.indexOf("]", pos) + 1) + ".type.name";
								}
								
								try {									
									attrDisplayNames.add((String) relData.get(attrTypeSelect));
								} catch (Exception e) {
									attrDisplayNames = (StringList) relData.get(attrTypeSelect);
								}
									
								if (attrDisplayNames != null) {
									attribSymName = (String) attrDisplayNames.get(0);
								}
								if (attribSymName == null || "".equals(attribSymName.trim())) {
									flag = "false";
								}
								// An attribute cell on a relationship column also needs a
								// connection id to be editable.
								String relId = getValue(tempMap, "id[connection]");
								if (relId == null || "".equals(relId)) {
									flag = "false";
								}
							}
						} else if ( columnType.equals("program") || columnType.equals("programHTMLOutput") ){
							if ( isLzRootColObject == 1 ) {
								values.add(rootLabel);
							} else {
								try {
									// A program value that is a HashMap instead of a String fails
									// this cast, and its ActualValue is shown instead.
									values.add((String) program[l].get(i));
								} catch (Exception e) {
									programMap = ((HashMap) program[l].get(i));
									values.add((String) programMap.get("ActualValue"));
								}
							}
							if (rootCol && isLzRootColObject == 0) {									
								String value = "";
								if (values != null) {
									value = (String) values.firstElement();									
								}
								if ("".equals(value) || "null".equalsIgnoreCase(value)) {
									values = new StringList();
									values.add(getRootTypeNameRevision(context,tempMap, lang));
								}
							}
						} else if (columnType.equalsIgnoreCase("Image")) {
							if (isLzRootColObject == 1) {
								values.add(rootLabel);
							} else {								
								// Image and File columns read their own per-column vectors. A
								// missing vector gives the root fallback on root cells and an
								// empty value elsewhere.
								if (imageURL[l] != null) {
									values.add((String) imageURL[l].get(i));
								} else if ((imageURL[l] == null) && rootCol&& isLzRootColObject == 0) {
									values.add(getRootTypeNameRevision(context,tempMap, lang));
								} else {
									values.add("");
								}
							}
						} else if (columnType.equals("File")) {
							if (isLzRootColObject == 1) {
								values.add(rootLabel);
							} else {								
								if (file[l] != null) {
									values.add((String) file[l].get(i));
								} else if ((file[l] == null) && rootCol&& isLzRootColObject == 0) {
									values.add(getRootTypeNameRevision(context,tempMap, lang));
								} else {
									values.add("");
								}
								
							}
						} else {
							tempColumnBuffer.setLength(0);
						}
						// Add id column
						String sId = getSetting(HM, "Alternate OID expression");
						// The Alternate OID expression is read from the business object; its value
						// is only set on the cell when the column has an href.
						String sID = "";
						StringList mlit = null;
							if(sId!=null && sId.length()>0){
								mlit =((BusinessObjectWithSelect) bosList.getElement(i)).getSelectDataList(sId);
								if (mlit!=null) {
									sID=(String)mlit.firstElement();
								}
						}
						boolean isDisplayIcon = false;
						// type icon comes from the type or from the Alternate Type expression
						String typeInternalName = getSetting(HM,
								"Show Type Icon");
						String altTypeInternalName = getSetting(HM,"Show Alternate Icon");
						String altTypeSelRealName = null;
						StringList iconImages = new StringList();
						StringList iconNames = new StringList();
						// Icons come from the object's type or from the Alternate Type expression.
						// A type without an icon property gets images/iconSmallDefault.gif; others
						// get the images/ prefix. Only the first icon is set on the cell.
						if (typeInternalName != null&& typeInternalName.equals("true")) {
							iconNames.addElement(((BusinessObjectWithSelect) bosList.getElement(i)).getSelectData("type"));
							isDisplayIcon = true;
						} else if (altTypeInternalName != null&& altTypeInternalName.equals("true")) {
							altTypeSelRealName = getSetting(HM,"Alternate Type expression");
							if (altTypeSelRealName != null) {
								iconNames = ((BusinessObjectWithSelect) bosList.getElement(i)).getSelectDataList(altTypeSelRealName);
								isDisplayIcon = true;
							}
						}
						if (isDisplayIcon && iconNames != null && iconNames.size()>0) {
							StringBuffer sb;
							StringItr itr = new StringItr(iconNames);
							while (itr.next()) {
								String typeName = itr.obj();
								sb = new StringBuffer(50);
								sb.append(UINavigatorUtil.getTypeIconProperty(context, typeName));
								if (sb == null || sb.toString().length() == 0) {
									sb.setLength(0);
									sb.append("images/iconSmallDefault.gif");
								} else {
									sb.insert(0, "images/");
								}
								iconImages.addElement(sb.toString());
								
							}
						}
						// if set on root label
						if (isLzRootColObject == 1) {
							tempColumnBuffer = new StringBuffer(30);
							tempColumnBuffer.append((String) values
									.firstElement());
							temptxt = new StringBuffer(30);
							temptxt.append(tempColumnBuffer.toString());// Display
						} else if (values != null && adminType != null && values.size() > 0){
							int vindex = 0;
							StringItr itr = new StringItr(values);
							while (itr.next()) {
								if (vindex > 0) {
									tempColumnBuffer.append(", ");
									temptxt.append(", ");
								}
								vindex++;
								String columnValue = itr.obj();
								tempColumnBuffer.append(columnValue);
								if (adminType.equals("State")) {
									String altPolicyBusSel = getSetting(HM,
											"Alternate Policy expression");
									StringList retValues;
									if(altPolicyBusSel!=null && altPolicyBusSel.length()>0){
										retValues = ((BusinessObjectWithSelect) bosList.getElement(i)).getSelectDataList(altPolicyBusSel);
										temptxt.append(UINavigatorUtil.getStateI18NString((String) retValues.get(0),columnValue, lang));
									}else{
										retValues = ((BusinessObjectWithSelect) bosList.getElement(i)).getSelectDataList("policy");
										temptxt.append(UINavigatorUtil.getStateI18NString((String) retValues.get(0),columnValue, lang));
									}
									
								} else if (adminType.startsWith("attribute_")) {
									temptxt.append(UINavigatorUtil.getMXI18NString(
											columnValue,
											PropertyUtil.getSchemaProperty(
													context, adminType), lang,
											"Range"));
								} else {
									temptxt.append(UINavigatorUtil.getAdminI18NString(adminType, columnValue, lang));
								}
							}

						} else if(values !=null && values.size()> 0){
							
							// Without an admin type, only the first value is kept, and the raw and
							// display text are the same.
							tempColumnBuffer = new StringBuffer(30);
							tempColumnBuffer.append((String) values
									.firstElement());
							temptxt = new StringBuffer(30);
							temptxt.append(tempColumnBuffer.toString());
							
							
						}
						
						Element column = new Element("c");
						
						// On a level id's first visit (pass 1 for common rows), compare-criteria
						// cells are stored by column name so pass 2 can compare against them.
						if ((Element) rowElementMap.get((String) tempMap.get("id[level]"))==null && compareCriteriaList.contains(getName(HM))) {
							tempCellMap.put(getName(HM), column);
						}
						String typeValue = getSetting(HM, "format");						
						// A date cell keeps its raw value in "date" and gets a localized display
						// plus msValue from getLzDate. A FrameworkException clears both.
						if ("date".equals(typeValue)) {
							column.setAttribute("date", tempColumnBuffer
									.toString());
							try {
								if (tempColumnBuffer!=null && !"".equalsIgnoreCase(tempColumnBuffer.toString()) && !"null".equalsIgnoreCase(tempColumnBuffer.toString()))
								{
									HashMap msValueMap = (HashMap) getLzDate(
										context, tempColumnBuffer.toString(),
										HM, requestMap, timeStamp);
								
								temptxt = new StringBuffer(20);
								temptxt
										.append((String) msValueMap
												.get("value"));
								ms = (String) msValueMap
										.get("msValue");
								}
							} catch (FrameworkException e) {
								temptxt.setLength(0);
								ms = "";	
								
							}
							column.setAttribute("msValue", ms);
						}

						// A user cell shows the person's full name in place of the stored name.
						if ("user".equals(typeValue)) {
							temptxt = new StringBuffer();
							String personName = (String)tempColumnBuffer.toString();
							String userFullName =
								PersonUtil.getFullName(context,personName);
							temptxt.append(userFullName);
						}
						
						// The raw value in "a" is what the comparison between sides checks, not
						// the display text.
						column.setAttribute("a", tempColumnBuffer.toString());
						if (compareReport != null
								&& compareReport.equals("hide")) {
							column.setAttribute("comparereport", "false");
						}
						if ("false".equals(flag)) {
							column.setAttribute("editMask", flag);
						}
						if (iconImages != null
								&& iconImages.size() > 0) {
							column.setAttribute("i", (String) iconImages
									.firstElement());
						}
						if (sID != null && !"".equals(sID) && hRef != null) {
							column.setAttribute("altOID", sID);
						}

						String htmlFlag = "true";
						String retValuetemptxt = temptxt.toString();
						// Plain-text columns get "&" escaped, and the second replace undoes double
						// escaping of values that already held "&amp;". HTML, image and file
						// columns are not escaped and never count as plain text.
						if (!columnType.equals("programHTMLOutput") && !columnType.equalsIgnoreCase("Image")
								&& !columnType.equals("File")) {
							retValuetemptxt = FrameworkUtil.findAndReplace(retValuetemptxt, "&", "&amp;");
						} else {
							htmlFlag = "false";
						}
						retValuetemptxt = FrameworkUtil.findAndReplace(retValuetemptxt, "&amp;amp;", "&amp;");
						String dynamicURLSetting = getSetting(HM, "Dynamic URL");
						// Embedded URLs are formatted unless turned off globally or for this
						// column by "disable".
						if (!"false".equals(DYNAMIC_URL) && !"disable".equals(dynamicURLSetting)) {
							retValuetemptxt = FrameworkUtil.findAndReplace(UINavigatorUtil.formatEmbeddedURL(context,
									retValuetemptxt, true, lang), "&quot;", "\"");
						}
						// Text with no closing or self-closing tag is added as plain text.
						// Everything else is queued as a span and parsed after the pass.
						if ("true".equals(htmlFlag) && !retValuetemptxt.contains("</") && !retValuetemptxt.contains("/>")) {
						    column.addContent(retValuetemptxt.toString());
						    htmlFlag = "false";
						} else if (emailPattern.matcher(retValuetemptxt).find()) {
						     eleList.add(column);
						     spanData.append("<spn><mxLink>" + retValuetemptxt + "</mxLink></spn>");
					         column.addContent(UINavigatorUtil.formatSymbolicToType(context,temptxt.toString(),lang));
					         htmlFlag = "false";
						} else {
					    	 // A column with an href keeps iFH "false", even for queued markup.
					    	 if(!UIUtil.isNullOrEmpty(getHRef(HM)))
					    	 {
					    		 htmlFlag = "false";
					    	 }
						     eleList.add(column);
						     spanData.append("<spn>" + retValuetemptxt + "</spn>");
						}
						column.setAttribute("iFH", htmlFlag);
					   // Marks the frozen pane cell of the first row when this call renders the
					   // root.
					   if(frozenPaneColumnMap !=null &&
							   frozenPaneColumnMap.equals(HM) &&
								rootNode &&
								 i==0) {
						   column.setAttribute("FPRootCol", "true");
					   }
					// compareCriteriaCellMap has an entry for this level id only after pass 1
					// stored one, so the comparison runs in pass 2 for common rows. When the raw
					// values differ, both cells get compareResult "different" and the row is
					// recorded in differentObjects, unless it is the root.
					if(compareCriteriaList.contains(getName(HM))){
						String rLevelID=(String) tempMap.get("id[level]");
						if(compareCriteriaCellMap.get(id)!=null){
							Element tempColumn =(Element)((HashMap)compareCriteriaCellMap.get(rLevelID)).get(getName(HM));
							if(!tempColumn.getAttributeValue("a").equals(tempColumnBuffer.toString())){
								String temp  = getSetting(HM, "Diff Code");
								// Diff Code reads "priority:code". A positive numeric priority
								// adds the code to the row's list, which is kept sorted ascending
								// by priority; a non-numeric priority is ignored.
								if(temp!=null && temp !="" && temp.indexOf(":")!=-1){
									String diffCodePriority = (String)FrameworkUtil.split(temp, ":").elementAt(0);
									try{
										if(Integer.parseInt(diffCodePriority)>0){
										String diffCodeVal = (String)FrameworkUtil.split(temp, ":").elementAt(1);
										HashMap diffCodeEntry = new HashMap();
										diffCodeEntry.put("diffCodePriority",diffCodePriority);
										diffCodeEntry.put("diffCodeVal",diffCodeVal);
							   			diffCodeList.add(diffCodeEntry);
							   			diffCodeList.sort("diffCodePriority","ascending" , "integer" );
										diffCodeMap.put((String) tempMap.get("id[level]"),diffCodeList);
										}									
									}catch(Exception ex){
						   				
						   			}
								}
								tempColumn.setAttribute("compareResult", "different");
								column.setAttribute("compareResult", "different");
								if(!"0".equals(rLevelID)){
									differentObjects.put(rLevelID, "false");
								}
							}
						}
					}
					
					// Columns hidden in compare reports, and columns of ignored types, are
					// computed but not added to the row.
					if(!"hide".equals(compareReport) && !ignoredColumnTypes.contains(columnType)){
						row.addContent(column);
                    }
				}
				// The row and its criteria cells are stored after all its columns, so the other
				// pass can find them. In pass 2 the stored cell map is replaced only after the
				// comparison has used it.
				rowElementMap.put((String) tempMap.get("id[level]"), row);
				compareCriteriaCellMap.put((String) tempMap.get("id[level]"), tempCellMap);
		    	// Left-only rows get diff code ADD with blanks after their cells; right-only rows
		    	// get DEL with blanks before them. This keeps each side's cells in its own half.
		    	// The unique-to-left report has a single half, so it skips the blanks.
		    	if("left".equals(reportFormat)){
					row.setAttribute("diffcode","ADD");
					if(!_ReportFormat.equals(UNIQUE_LEFT_REPORT)){
						addBlankCells(row,"left");
					}
				}else if("right".equals(reportFormat)){
					row.setAttribute("diffcode","DEL");
					if(!_ReportFormat.equals(UNIQUE_LEFT_REPORT)){
						addBlankCells(row,"right");
					}
				}
			}
			if(eleList.size() > 0) {
				List list1 = null;
				try {
					// All queued spans are parsed as one document, and their order matches
					// eleList.
					Document docs1 = sax.build(new StringReader("<root>"+spanData+"</root>"));
			        list1 = docs1.getRootElement().getChildren("spn");
				} catch (Exception e) {		            
		            // If the combined parse fails, the spans are split at each boundary using the
		            // separator character, the outer opening and closing tags are stripped, and
		            // each span is parsed alone. A span that still fails becomes an empty span,
		            // and its cell gets the raw text with iFH "false".
		            StringList data = FrameworkUtil.split(FrameworkUtil.findAndReplace(spanData.toString(), "</spn><spn>", String.valueOf((char)kk)), String.valueOf((char)kk));
		            if(data.size() > 0) {
		                data.add(0, FrameworkUtil.findAndReplace((String)data.remove(0), "<spn>", ""));
		                String lSpan = FrameworkUtil.findAndReplace((String)data.remove(data.size() - 1), "</spn>", "");
		                data.add(data.size(), lSpan);
		            }
		            list1 = new ArrayList();
		            for(int i = 0; i < data.size(); i++) {
		                String val = (String)data.get(i);
		                String tokenVal = "<spn>" + val + "</spn>";
		                try {
		                	Document docs1 = sax.build(new StringReader(tokenVal));
		                   	list1.add(docs1.getRootElement());
		                } catch (Exception e1) {
		                	Document docs1 = sax.build(new StringReader("<spn/>"));
		                   	list1.add(docs1.getRootElement());
		                   	Element column =  ((Element)eleList.get(i));	
		                   	column.addContent((String)data.get(i));
		                   	column.setAttribute("iFH", "false");
		                }
		            }
		     }
			 // Moves each parsed span's content into its cell. Removing through the iterator
			 // detaches each node first, since a node can belong to only one parent.
			 for(int i=0; i < list1.size(); i++) {
			         Element data = ((Element)list1.get(i));
			         Element cell = (Element) eleList.get(i);
			         List list2=data.getContent();
			         Iterator contentItr=list2.iterator();
			         while(contentItr.hasNext()) {
			             Object obj = contentItr.next();
			             contentItr.remove();
			             try { 
			            	 cell.addContent((Element)obj);
			             } catch(Exception e) { 
			            	 cell.addContent((Text)obj); 
			             }
			         }                
			 }		         
		}
    	    }
			   // Difference and common reports filter rows only after both passes, when
			   // differentObjects is complete.
			   if(differentObjects!=null && ("Difference_Only_Report".equals(_ReportFormat) || "Common_Report".equals(_ReportFormat))){
				   newList = hideCommonRows(newList,differentObjects);
			   }
			   // Diff codes are applied last, so they override any value set on a row during the
			   // passes.
			   setDiffCode(newList,diffCodeMap);
               return doc;
        } catch(FrameworkException f) {
        	throw f;
        } catch(MatrixException m) {
        	throw new FrameworkException(m);
        }
    }
    
    /**
     * A row counts as common when its matchresult is "common" and no compare-criteria difference
     * was recorded for it. The difference report filters common rows and the common report filters
     * all others; the root row "0" is never filtered. Slots that are not elements fail the cast
     * and are skipped.
     */
    private ArrayList hideCommonRows(ArrayList elements, HashMap differentObjects){
    	 MapList diffCodeMapList=new MapList();
  		 for (int temp1 = 0; temp1 < elements.size(); temp1++) {
  			boolean isCommon=false;
  			try{
  				Element tempEle=(Element) elements.get(temp1);
				String diffResult=(String)differentObjects.get(tempEle.getAttributeValue("id"));
				String isCommonAttr=tempEle.getAttributeValue("matchresult");
				if(!"false".equals(diffResult) && "common".equals(isCommonAttr)){
					isCommon=true;	
		   		}
				if(!"0".equals(tempEle.getAttributeValue("id"))){
					   if("Difference_Only_Report".equals(_ReportFormat)){
						   if(isCommon){
							   tempEle.setAttribute("filter", "true");	 
						   }	   
						}else if("Common_Report".equals(_ReportFormat)){
						   if(!isCommon){
							   tempEle.setAttribute("filter", "true"); 
						   }
						} 
				}
  			}catch(Exception ex){
  				
  			}
  		 
  		 }
    	return elements;
    }

    /**
     * Gets diff code.
     * 
     * @param diffCodeList
     *            MapList of diff codes.
     * @return The diff code string.
     */
    private String getDiffCode(MapList diffCodeList) {
        // Groups codes by priority, joining codes of equal priority with ", ", and returns the
        // group of the first entry. The list is kept sorted ascending, so that is the lowest
        // priority number. Example: (1, A), (1, B), (2, C) give "A, B". Lists reach here only
        // after an entry was added, so the lookup finds a group.
        String value = "";
        String priority = "";
        HashMap diffCodeMap = new HashMap();
        for (int i = 0; i < diffCodeList.size(); i++) {
            HashMap objMap = (HashMap) diffCodeList.get(i);
            if (i == 0) {
                priority = (String) objMap.get("diffCodePriority");
            }
            String temp = (String) objMap.get("diffCodePriority");
            if (!diffCodeMap.containsKey(temp)) {
                diffCodeMap.put(temp, (String) objMap.get("diffCodeVal"));
            } else {
                String v = (String) diffCodeMap.get(temp);
                v = v + ", " + (String) objMap.get("diffCodeVal");
                diffCodeMap.put(temp, v);
            }
        }
        value = ((String) diffCodeMap.get(priority)).trim();
        return value;
    }

    /**
     * This private method is to set diffcode value to each element.
     * 
     * 
     * @param listOfElementKeepChildfirst -
     *            A ArrayList object of element without any children.
     * @param diffCodeObjectMap
     *            -A HashMap object which map each object id (key) to its
     *            defferent diff code value.
     * @return finalList -A ArrayList object of Element.
     */
    private ArrayList setDiffCode(ArrayList listOfElementKeepChildfirst,
            HashMap diffCodeObjectMap) {
        // For each row element with recorded differences, sets diffcode to its first-priority code
        // group, replacing any earlier value. Slots that are not elements are skipped by the
        // catch.
        Element currentObject;
        MapList diffCodeMapList = new MapList();
        for (int temp1 = 0; temp1 < listOfElementKeepChildfirst.size(); temp1++) {

            try {
                currentObject = (Element) listOfElementKeepChildfirst
                        .get(temp1);
                diffCodeMapList = (MapList) diffCodeObjectMap
                        .get(currentObject.getAttributeValue("id"));
                if (diffCodeMapList != null) {
                    currentObject.setAttribute("diffcode", getDiffCode(diffCodeMapList));
                }

            } catch (Exception ex) {

            }

        }

        return listOfElementKeepChildfirst;
    }
    
    
    /**
     * Add blankcells to the xml.
     * 
     */
    public void addBlankCells (Element e, String p) {
        
    	// Adds as many blank cells as the row already has. For "left" the blanks go after the
    	// existing cells, and for "right" before them. This way an unmatched row still fills both
    	// halves of the doubled column set built by getColumns.
    	List l = e.getChildren("c");
    	List blankList = getBlankColumnList(l.size());
    	
    	if ("left".equalsIgnoreCase(p)) {
    		for (int i=0; i<blankList.size(); i++) {
    			l.add(blankList.get(i));
    		}
    	} else if ("right".equalsIgnoreCase(p)) {
    		for (int i=0; i<blankList.size(); i++) {
    			l.add(0,blankList.get(i));
    		}
    	}
    }

    /**
     * Gets root type, name, revision.
     * 
     * @param context
     *            The ENOVIA context object.
     * @param tempObject
     *            Map holding the object id.
     * @param lang
     *            The language string.
     * @return The root's type, name, and revision.
     */
    private String getRootTypeNameRevision(Context context, Map tempObject,
            String lang) {
        // Returns "Type Name Revision" with the type translated, or an empty string when any part
        // is empty or the lookup fails.
        String returnValue = "";
        try {
            StringList objectSelects = new StringList();
            objectSelects.add(DomainObject.SELECT_NAME);
            objectSelects.add(DomainObject.SELECT_TYPE);
            objectSelects.add(DomainObject.SELECT_REVISION);

            String rootId = getValue(tempObject, "id");
            Map info = new DomainObject(rootId).getInfo(context, objectSelects);

            String name = getValue(info, "name");
            String type = getValue(info, "type");
            type = UINavigatorUtil.getAdminI18NString("Type", type, lang);
            String ver = getValue(info, "revision");
            if (name.length() > 0 && type.length() > 0 && ver.length() > 0) {
            	String typeNew = i18nNow.getBasicI18NString(type,lang);
            	returnValue = typeNew + " " + name + " " + ver;
            }
        } catch (Exception ex) {
            returnValue = "";
        }
        return returnValue;
    }

    /**
     * Gets the object in XML format.
     * 
     * @param context
     *            The ENOVIA context object.
     * @param timeStamp
     *            String representation of time.
     * @param objectId
     *            String representation of the object Id.
     * @param sessionId
     *            String representation of the session Id.
     * @return A document containing the objects in XML format.
     */
    public Document getXMLByLevelID(Context context, String timeStamp,
            String objectId,String sessionId  ) throws FrameworkException {
        // Builds the child rows for one indexed row. Only common rows expand: their left and right
        // children lists are compared under the current report format, sorted, numbered under this
        // level id and rendered without the level filter. Other rows return an empty rows element.
        // The level id must be registered in _CombinedIndexedObjList.
        try {
        	HashMap tableData = getTableData(timeStamp);
            Map info =  (Map)_CombinedIndexedObjList.get(objectId);
            Map obj2 =null;
            Document doc = null;
            String   resultStatus = (String)info.get("matchresult");
    		String   expan = (String)info.get("level");
    		if("common".equals(resultStatus)){
    			obj2  =  (Map)info.get("obj2");
    		          
	            String oid1 =   (String)info.get("id");
	            String oid2 =   (String)obj2.get("id");
	            
	            MapList    list      = (MapList)info.get("children");
	            MapList    list2     = (MapList)obj2.get("children");
	            //criteria value is getting from request object context
	            boolean isEditTable = "true".equalsIgnoreCase(getValue(getRequestMap(tableData),
	            "updateTableCache"));
	            // updateTableCache "true" discards the cached children, so both sides start from
	            // empty lists.
	            if ( isEditTable ) {
	            	list = null;
	            	list2 = null;
	            }
	            // Missing children lists are created and stored on the maps, so later expansions
	            // see the same list.
	            if (list == null) {
	                list = new MapList();
	                info.put("children",list);
	            }
	            if (list2 == null) {
	            	list2 = new MapList();
	            	obj2.put("children",list2);
	            }
	            
    		
	            MapList    comaparedList  = null;
	            if( COMPLETE_SUMMARY_REPORT.equals(_ReportFormat) || UNIQUE_LEFT_REPORT.equals(_ReportFormat)){
		            comaparedList =  doCompareObjects(list, list2);
		        }else if(COMMON_COMPONENTS.equals(_ReportFormat)){
		        	comaparedList =  doCompareObjectsForCommon(list, list2);
		        }else if (DIFFERENCE_REPORT.equalsIgnoreCase(_ReportFormat)){
		        	comaparedList =  doCompareObjects(list, list2);
		        }
    		
	            sortObjects(context,timeStamp, comaparedList);      
	            MapList    finalList= rebuildTreeMap(comaparedList,objectId);
		      	
		      	// The row's own level is passed as the expand level, but with the level filter off
		      	// every row is kept.
		      	doc = getXML( context, finalList,false,false,expan, timeStamp,sessionId,false);
    		}else{
    			Element     rowColn = new Element("mxRoot");
    			Element     rowsElement = new Element("rows");
    			rowColn.addContent(rowsElement);
    			doc =  new Document(rowColn);
    		}
            
            return doc;
        } catch (Exception Ex) {
        	throw new FrameworkException(Ex);
        }
    }

    /**
     * Initializes parameters from the map and sets the table class object.
     * 
     * @param context
     *            The ENOVIA context object.
     * @param pageContext
     *            PageContext object for current page.
     * @param mapParams
     *            HashMap containing parameters.
     * @param tableName
     *            String representing the table name.
     * @param columnsName
     *            Vector containing columns name.
     * @exception FrameworkException
     *                If the operation fails.
     */
    public void init(Context context, PageContext pageContext, HashMap mapParams,
            String tableName,Vector columnsName) throws FrameworkException {
        // Reads the comparison request and normalizes the report format and compare level. It then
        // sets the headers, the freeze pane column list and the two object ids, and calls the
        // parent init before storing the format, level and criteria. Every XML method depends on
        // what this sets.
        try {
        	// Fixed table options for the compare page: no expand level filter, no customizing or
        	// sorting, and export on.
        	mapParams.put("expandLevelFilter", "false");
            mapParams.put("cusomize", "false");
            mapParams.put("disableSorting", "true");
            mapParams.put("multiColumnSort", "false");
            mapParams.put("Export", "true");
            String ignoredColumnTypes = FrameworkProperties.getProperty(context, "emxFramework.SBCompare.IgnoredColumnTypes");
            
            String filterValue="";
            String SCTimeStamp = (String) mapParams.get("SCTimeStamp");
            // A saved criteria header becomes sub-header text. Entries alternate between ending in
            // " ," and " | " in the map's iteration order, and the final character is cut.
            // Example: a=1 then b=2 give "a = 1 , b = 2 |". A criteria map must be stored for this
            // time stamp.
            if(UIUtil.isNotNullAndNotEmpty(SCTimeStamp)){            
	            HashMap  criteriaHeader = (HashMap)getSCCriteria(SCTimeStamp).get("CriteriaHeader");
	            if(null != criteriaHeader) {
	            	Set    keySet   = criteriaHeader.keySet();
	            	Iterator itr    = keySet.iterator();
	            	String   key     = "";
	            	int      count   = 0;
	            	while(itr.hasNext()){
	            		key = (String)itr.next();
	            		if(count % 2 == 0){
	            			filterValue += key+" = "+(String)criteriaHeader.get(key)+" ,";
	            		} else {
	            			filterValue += " "+key+" = "+(String)criteriaHeader.get(key)+" | ";
	            		}
	            		count++;
	            	}
	            }
	            if (filterValue.length()>1) {
	            	filterValue = filterValue.substring(0, filterValue.length()-1);
	            }
            }
            String objectId = (String) mapParams.get("objectId");
            String attributes = (String) mapParams.get("matchBasedOn");
            String name = (String) mapParams.get("compareBy");
            String objectId2 = (String) mapParams.get("strObjectId2");
            new UITableIndented();
            String objectId1 = (String) mapParams.get("strObjectId1");
            String reportFormat = (String) mapParams.get("reportType");
            String compareLevel = (String) mapParams.get("compareLevel");
    		MapList cols = appendAdditionalColumns( context,
    				getColumns(context, (String) mapParams.get("table"),PersonUtil.getUserRoles(context)), mapParams,columnsName);	
    		// Columns are processed with ParentobjectId as objectId, and the original objectId is
    		// restored afterwards.
    		mapParams.put("objectId",(String) mapParams.get("ParentobjectId"));
    		HashMap tableData=new HashMap();	
    		mapParams.put("userTable",Boolean.valueOf("false"));
    		cols = (MapList)processColumns(context, tableData,cols, mapParams);
    		mapParams.put("objectId",objectId);
    		// A null or unrecognized reportType becomes the complete summary, and a missing
    		// compareLevel becomes "1".
    		if(reportFormat == null){
    			reportFormat =COMPLETE_SUMMARY_REPORT;
    		}else if(!(reportFormat.equals(UNIQUE_RIGHT_REPORT) || reportFormat.equals(UNIQUE_LEFT_REPORT) || 
    				   reportFormat.equals(COMMON_COMPONENTS) || reportFormat.equals(DIFFERENCE_REPORT) || reportFormat.equals(COMPLETE_SUMMARY_REPORT))){
    			reportFormat = COMPLETE_SUMMARY_REPORT;
    		}
    		if (compareLevel == null) {
                compareLevel = "1";
            }
    		
    		String localeObj = context.getSession().getLanguage();
    		String relType = i18nNow.getI18nString(
	                 "emxFramework.reportType." +  reportFormat,
	                 "emxFrameworkStringResource", localeObj);
    		
    		String relType2 = i18nNow.getI18nString(
	                "emxFramework.FreezePane.SBCompare.ComparisonReport",
	                "emxFrameworkStringResource", localeObj);
    		
    		
    		// The header is the comparison report label followed by the translated report type.
    		relType= relType2+" "+relType;
            String       unitOfComparison = "";
            ArrayList    matchCriteria = new ArrayList(3);
            StringList    columnsList3 = FrameworkUtil.split(ignoredColumnTypes, ",");
            // objectId may carry "id1,id2". Each pair replaces the ids, so the last pair wins, and
            // an odd count makes nextToken throw.
            if(objectId !=null && objectId.length()>0){
	            StringTokenizer ST = new StringTokenizer(objectId, ",");
	            while(ST.hasMoreTokens()) {
	                objectId1 = ST.nextToken();
	                objectId2 = ST.nextToken();
	            }
            }
            if(filterValue.equals("")) {
            	
            	String str3 = i18nNow.getI18nString(
                      "emxFramework.FreezePane.SBCompare.SubHeader.And",
                      "emxFrameworkStringResource",                      
                      context.getSession().getLanguage());
            	
	            DomainObject dObj1 = new DomainObject(objectId1);
	            String selectName = dObj1.getInfo(context, DomainObject.SELECT_NAME);
	            DomainObject dObj2 = new DomainObject(objectId2);
	            String secondSelectName = dObj2.getInfo(context, DomainObject.SELECT_NAME);
	            unitOfComparison = selectName + " "+str3+" " + secondSelectName;
            }
            String str3 = i18nNow.getI18nString(
                   "emxFramework.Common.StrucutureCompareCriteria",
                   "emxFrameworkStringResource",                      
                   context.getSession().getLanguage());
            mapParams.put("header",relType);
            mapParams.put("subHeader",filterValue);
            mapParams.put("subHeaderLabel",str3 +":");
            mapParams.put("uniqueHeader",i18nNow.getI18nString(
                    "emxFramework.FreezePane.SBCompare.ResultsBasedOn",
                    "emxFrameworkStringResource",                      
                    context.getSession().getLanguage()));
            String freezePane = "";
            // The unique-to-right report runs as unique-to-left with the objects swapped, so all
            // later code handles only the left variant.
            if(reportFormat.equals(UNIQUE_RIGHT_REPORT)){
            	 _ObjectId1 = objectId2;
            	 _ObjectId2 = objectId1;
            	 mapParams.put("objectId",objectId2);
            	 reportFormat= UNIQUE_LEFT_REPORT;
            }else{
                _ObjectId1 = objectId1;
                _ObjectId2 = objectId2;
                mapParams.put("objectId",objectId1);
            }
            // For two-sided reports, freezePane lists the names of the visible columns,
            // comma-separated.
            if(!reportFormat.equals(UNIQUE_LEFT_REPORT)){
            	 for ( int i = 0;  i< cols.size(); i++ ){
            		 Map map = (Map) cols.get(i);
            		 Map map2 =(Map) map.get("settings"); 
            		 String colType = (String)map2.get("Column Type") ;
                     String compareColumn = (String) map2.get("Compare Report");
            		 if(! (columnsList3.contains(colType) || "hide".equals(compareColumn))){
		            	 if ( i != 0 ) {
		            		 freezePane = freezePane  + ",";
		            	 }
		            	 
		            	 freezePane = freezePane +(String)map.get("name");
					}
            	}
            }
            mapParams.put("freezePane", freezePane);
            mapParams.put("header",relType);
            // matchBasedOn supplies the match criteria and compareBy the compare criteria, both
            // comma-separated.
            if (attributes != null && attributes.length() > 0) {
                StringTokenizer ST = new StringTokenizer(attributes, ",");
                while(ST.hasMoreTokens()) {
                	matchCriteria.add((String)ST.nextToken());
                }
            }
            StringList nameList = FrameworkUtil.split(name, ",");
            // The parent init runs before the setters, so the values stored below are the ones
            // later calls read.
            super.init(context, pageContext, mapParams, tableName, columnsName);
            setReportFormat(reportFormat);
            setCompareLevel(compareLevel);
            setMatchCriteria(matchCriteria);
            setCompareCriteria(new ArrayList(nameList));    	
        } catch(Exception Ex) {
        	throw new FrameworkException(Ex);
        }
    }

    /**
     * Adds the columns in XML format to the given element.
     * 
     * @param context
     *            The ENOVIA context object.
     * @param columnList
     *            The element to which the columns are added.
     * @param timeStamp
     *            String representation of time.
     * @exception FrameworkException
     *                if the operation fails.
     */
    public void getColumns(Context context, Element columnList, String  timeStamp)
            throws Exception {
		// Adds the column definitions for the compare table. Each visible column appears twice:
		// once for the left half and, except in the unique-to-left report, again after all columns
		// for the right half. This matches the two sets of cells each row carries. Row height is
		// the tallest image column's height plus four.
		final SAXBuilder sax = new SAXBuilder();
    	try {
            ArrayList deferredCompareColumns = new ArrayList();
            Element columnsNode = new Element("columns");
            MapList   columns  = getColumns(timeStamp);
            HashMap   requestMap =  getRequestMap(timeStamp);
            String    frozenPaneColumn = getValue(requestMap, "freezePane");

            UIFormCommon formCommon = new UIFormCommon();
            String ignoredColumnTypes = FrameworkProperties.getProperty(context, "emxFramework.SBCompare.IgnoredColumnTypes");
        	StringList columnsList3 = FrameworkUtil.split(ignoredColumnTypes, ",");
        	
        	
            // AllowKeyableDates is treated as "false" if the property cannot be read.
            String allowKeyableDatesStrValue = "false";
            try {
            	String allowKeyableDatesStrValueTemp = FrameworkProperties.getProperty(context, "emxFramework.AllowKeyableDates");
            	allowKeyableDatesStrValue = allowKeyableDatesStrValueTemp;
            } catch (Exception e) {
            	allowKeyableDatesStrValue = "false";
            }
            String detail = "";
            String m = "";
            // With the default image height of 16, the row height is 20.
            int imageSize = 16;
            MapList  cols = null;
            boolean isUOMAttributeField;
        	 cols = UITableIndentedUtil.configureForMergedCells(columns, true, frozenPaneColumn, requestMap);
             
    		 for ( int i = 0;  i< cols.size(); i++ ){
    			 
    		 	HashMap map = (HashMap) cols.get(i);
    		 	//for UOM Enhancements
    		 	isUOMAttributeField = formCommon.isUOMAttributeField(map);
    		 	// Unit-of-measure fields are edited as text boxes in the database unit, with
    		 	// dynamic URLs off.
    		 	if(isUOMAttributeField) {
					String dbUnit = getValue(map, "DB Unit");
					modifySetting(map,"Input Type", "textbox");
					modifySetting(map,"Default Unit", dbUnit);
					modifySetting(map,"Dynamic URL", "disable");
		    	} 
            
	            String strKeyableDate = "false";
	            String strDefaultValue = "";
	            String colType = getSetting(map, "Column Type");
	            String compareColumn = getSetting(map, "Compare Report");
	            // An Image column raises the row height when its format's mxImageSize is larger,
	            // and never gets dynamic URLs.
	            if (colType.equalsIgnoreCase("Image")) {	            	
	                String iSize = getSetting(map, "Image Size");
	                if (iSize == null || iSize.length() == 0) {
	                    iSize = "format_mxSmallImage";
	                }
	                String imageSizeProperty = PropertyUtil
	                        .getSchemaProperty(context, iSize);
	                String imageSettingPropValue = PropertyUtil
	                        .getAdminProperty(context, "format",
	                                imageSizeProperty, "mxImageSize");
	                if (imageSettingPropValue != null
	                        && imageSettingPropValue.length() > 0) {
	                    int imageHeight = Integer.parseInt(imageSettingPropValue);
	                    if (imageHeight > imageSize)
	                        imageSize = imageHeight;
	                }
		            modifySetting(map, "Dynamic URL", "disable");
	            }
	            
	            if (colType.equalsIgnoreCase("programHTMLOutput")) {
	            	modifySetting(map, "Dynamic URL", "disable");
	            }
	            
	            String strInputType = getSetting(map, "Input Type");
	            String registeredSuite = getSetting(map, "Registered Suite");
	            // Editable columns without an Input Type get "textbox". Any input type other than
	            // textbox or textarea turns dynamic URLs off.
	            if(formCommon.isFieldEditable(map)){
	            	if((strInputType == null) || (strInputType.length() == 0)){
	            		modifySetting(map, "Input Type", "textbox");
	            	}
	            }
	            
	            if(strInputType != null && strInputType.length() > 0 && !"textbox".equals(strInputType) && !"textarea".equals(strInputType)){
	            	modifySetting(map, "Dynamic URL", "disable");
	            }
	            
	            String rangeProgram = getSetting(map, "Range Program");
	            if (rangeProgram.length() > 0) {
	            	modifySetting(map, "Dynamic URL", "disable");
	            }
	            
	            Element column = new Element("column");
	            // compareBy marks the columns whose raw values are compared between the sides.
	            if(_CompareCriteria.contains(getName(map) )) {
	            	column.setAttribute("compareBy", "true");
	            }
	            column.setAttribute("name",getName(map));
	            column.setAttribute("type",colType);	 
	            
	            
                String tempLabel = getLabel(map);
                // A label holding an img tag is parsed into an imageHeader element, and if parsing
                // fails the raw label is added as text. The label attribute swaps double quotes
                // for single quotes.
                if(tempLabel.indexOf("img") > -1 && tempLabel.indexOf("src")> -1){
                	 Element element_ = new Element("imageHeader");
                	  Document docs = null;
                	  Element temp = null;
                      
                      List list_ = null;
                      
                      try {
             	        docs = sax.build(new StringReader("<span>" + tempLabel + "</span>"));
             	        temp = (Element)docs.getRootElement();
             	        list_ = temp.getContent();
             	        if (list_.size() > 0) {
             	            Iterator itikcl = list_.iterator();
             	            while(itikcl.hasNext()) {
             	                Object  o = itikcl.next();
             	                itikcl.remove();
             	                try { element_.addContent((Element)o);
             	                } catch(Exception e) { element_.addContent((Text)o); }
             	            }
             	        } else {
             	        	element_.addContent((Element)temp.clone());
             	        }	                        
                      } catch(Exception e) {
                    	  element_.addContent(tempLabel); 
                      }
                      
                	 column.setAttribute("label", StringUtils.replaceAll(tempLabel,"\"","'"));
                	 column.addContent(element_);
                }else{
                	 column.setAttribute("label",tempLabel);
                }
	            
	            column.setAttribute("export", String.valueOf(isColumnExport(map)));
	            String allowManualEdit = getSetting(map, "Allow Manual Edit");
	            String typeValue = getSetting(map, "format");	            
	            if ("date".equals(typeValue)) {
	            	strKeyableDate= allowKeyableDatesStrValue;
	            }
	            
		        if(!isAlphanumericField(map)){
	            	modifySetting(map, "Dynamic URL", "disable");
	            }
				
	            // Manual edit is allowed when keyable dates apply to a date column, or when Allow
	            // Manual Edit is "true".
	            if (!((strKeyableDate != null && "true".equalsIgnoreCase(strKeyableDate)) || (allowManualEdit != null && "true".equalsIgnoreCase(allowManualEdit)))) {
	            	// do nothing
	            } else {
	            	column.setAttribute("AllowManualEdit", "true");
	            }
	            
	            String hRef = getHRef(map);
	            if (hRef != null && hRef.length() > 0) {
	                column.setAttribute("href", hRef);
	            }
	            
	            String alt = getAlt(map);
	            if (alt != null && alt.length() > 0){                
	                column.setAttribute("alt", alt);
	            }
	            
	            String rangeHref = formCommon.getRangeHelperURL(map);
                if (rangeHref != null && rangeHref.length() > 0){
                    String parsedHref = UINavigatorUtil.parseHREF(rangeHref,registeredSuite);
                    if(parsedHref != null && parsedHref.length() > 0)
                    	column.setAttribute("rangeHref",parsedHref);
                    map.put("range", parsedHref);
                }
                
	            String programName = "";
	            if (colType.equals("businessobject")) {
	                programName = getBusinessObjectSelect(map);
	            	column.setAttribute("expression", programName );
	            } else if (colType.equals("relationship")) {
	                programName = getRelationshipSelect(map);
	                column.setAttribute("expression", programName);
	            }
	            if ( !programName.equals("") ) {
	            	// A simple attribute select keeps dynamic URLs only when the attribute has the
	            	// string data type and no choices.
	            	if(UOMUtil.isSimpleAttributeExpression(programName)){
	            		String attrSelect = UOMUtil.getAttrNameFromSelect(programName);
	            		AttributeType at = new AttributeType(attrSelect);
	            		if(!"string".equalsIgnoreCase(at.getDataType(context))){
	            			modifySetting(map, "Dynamic URL", "disable");
	            		}
	            		if(at.getChoices() != null) {
	            			modifySetting(map, "Dynamic URL", "disable");
	            		}
	            	} else {
	            		String attrSelect = programName;
		                int lastIndex = programName.lastIndexOf(".");
		                if (lastIndex != -1){
		                	attrSelect=programName.substring(lastIndex);
		                }
		                
		                if(!"description".equalsIgnoreCase(attrSelect)) {
		                	modifySetting(map, "Dynamic URL", "disable");
		                }
	            	}

	            }
	            
	            String readFromDB = getSetting(map, "Input Type");
	            String languageStr = getValue(requestMap, "languageStr");
	            String sortDirectionStr = getSetting(map, "Sort Direction");
	            // A column with an Input Type gets its range values, sorted by Attribute Sort Type
	            // when one is set.
	            if (readFromDB != null && readFromDB.length() > 0) {
	            	Map rangeMap =
	            		formCommon.getRangeValues(context, requestMap,
	            				getValue(requestMap,"objectId"), getValue(requestMap,"relId"), map,languageStr);
	            		
	                if (rangeMap != null && rangeMap.size() > 0) {
	                	String attrSortType = getValue(map, "Attribute Sort Type");	                	
	                	if(attrSortType == null ||"".equals(attrSortType) || "null".equals(attrSortType)){
	                		column.addContent(explodeMap("RangeValues", rangeMap));
	                	}
	                	else{
	                        column.addContent(explodeSortMap("RangeValues", rangeMap,attrSortType,sortDirectionStr));
	        			}
	                }
	            }
	            
              try //get the group header column information
              {
                String yes                = "2";
                String tempString         = "";
                String colSpan            = "";
                String splitStr = (String)requestMap.get("split");    	
    	        if(splitStr == null || "".equals(splitStr)){
    	        	splitStr = "1";
    	        }
              
                // A Group Header is translated, and unless Row Number is "2", its column span is
                // computed from the neighbouring columns.
                String groupHeader = getSetting(map,"Group Header");
                String i18NFileName =  UINavigatorUtil.getStringResourceFileId(registeredSuite);
                if(groupHeader!= null && groupHeader.length()>0){
                		groupHeader  = UINavigatorUtil.getI18nString(groupHeader, i18NFileName, languageStr);
                		modifySetting(map, "Group Header",groupHeader);
                		
                	 if (!yes.equals(getSetting(map, "Row Number")))
                	 {
                		int iColSpan = getGroupHeaderColspan(cols,map,splitStr, timeStamp);
                   	                 
                		colSpan = new Integer(iColSpan).toString();
                	    modifySetting(map,"Col Span",colSpan);
                	 }
                }
              }catch (Exception e ) {
                  e.printStackTrace( System.out );
                  throw new FrameworkException( e.toString() );
              }
	            // Unit-of-measure columns list their database units, sorted, as range values keyed
	            // by translated unit name.
	            if (isUOMAttributeField) {
		            modifySetting( map, "UOMAssociated", (Boolean.valueOf(isUOMAttributeField)).toString());
		            StringList unitList = (StringList)map.get("DB UnitList");
		            HashMap tmpHM = new HashMap();
		            String unitName = "";
		            String i18nUnitName = "";	            
		    
		            if(unitList.size() > 0 ) {
		            	unitList.sort();
		            	for(int i2 = 0; i2 < unitList.size(); i2++) {    				
		    				unitName = (String)unitList.get(i2);
		    				i18nUnitName = i18nNow.getDimensionI18NString(FrameworkUtil.findAndReplace(
		    											unitName,
		    											" ",
		    											"_"
		    											),
		    										languageStr
		    										);
		    				  				
		    				modifySetting(map, i18nUnitName, unitName);
		    				tmpHM.put(i18nUnitName, unitName);
		            	}
		            	column.addContent(explodeSortMap("RangeValues", tmpHM,"string",sortDirectionStr));	
		            }					
	            }
		            
	            Map sMap = getSettings(map);
	            String iconSource = (String) sMap.get("Column Icon");
	            if (iconSource != null && iconSource.length() > 0) {
	            	iconSource = UINavigatorUtil.parseHREF(iconSource, registeredSuite);
	            	sMap.put("Column Icon", iconSource);
	            }
	            column.addContent(explodeMap("settings", getSettings(map)));
	            
	            // Ignored column types and columns hidden in compare reports are left out of both
	            // halves.
	            if (columnsList3.contains(colType) || "hide".equals(compareColumn)) {
	    		}else{
	            	columnsNode.addContent(column);
	            	deferredCompareColumns.add((Element)column.clone());
	            }
	        }
            // The right half repeats the visible columns in the same order after all left columns;
            // the unique-to-left report has no right half.
            if(!_ReportFormat.equals(UNIQUE_LEFT_REPORT)){
            	for(int i=0; i < deferredCompareColumns.size(); i++) {
            		columnsNode.addContent((Element)deferredCompareColumns.get(i));
            	}
            }
            // rowHeight is the tallest image column's height plus four.
            columnList.addContent(createSetting("rowHeight",
	                                                new Integer(imageSize + 4).toString()));
            columnList.addContent(columnsNode);
    	} catch (FrameworkException frameExp) {
    		throw frameExp;
    	}
    }

    /**
     * Gets the document in XML format.
     * 
     * @param context
     *            The ENOVIA context object.
     * @param timeStamp
     *            String representation of time.
     * @return A document containing the rows in XML format.
     */
    public Document getWholeXML(Context context, String timeStamp
           ) throws FrameworkException {
        try {
            MapList rootList = new MapList();
            // Renders from the root row that getXMLByOID registered under "0", using the
            // three-argument getXML this class inherits. The root must be registered first.
            rootList.add((Map) _CombinedIndexedObjList.get("0"));
            Document doc = null;
            doc =  getXML(context, rootList, true);
            return doc;
        } catch (Exception Ex) {
            throw new FrameworkException(Ex);
        }
    }
    
    
}
