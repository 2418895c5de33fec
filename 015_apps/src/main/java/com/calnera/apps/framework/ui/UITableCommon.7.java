/*
 * Sorts a table's row list in place by the table's configured sort columns, and separately remaps
 * row ids. sortObjects loads the table data kept under tableTypeName and recurses into each row's
 * "children" list first, so every nested level is ordered on its own. For each sort column it
 * chooses a sort type and an optional sort program. Where the rows lack a value under the column
 * key, it fills one in from a business object or relationship select, a JPO program, or quick file
 * access, writing a localized no-access text for unreadable rows. It then hands the lists to
 * MapList.sortStructure. changeObjectIdList swaps row ids using a lookup map and stores the list
 * back into the same table data.
 */
package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.UOMUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
* The <code>UITableCommon</code> class is the base class for the table components.
*/
public class UITableCommon extends UIComponent{



	/**
	 * Sorts objectList by the sort columns and directions of the table.
	 *
     * @param context the eMatrix <code>Context</code> object.
     * @param tableTypeName - key of the table data
     * @param objectList - the MapList object of objects returned by the program provided in the component definition
     * @throws FrameworkException if the operation fails.
	 */
	public void sortObjects(Context context, String tableTypeName, MapList objectList)  throws FrameworkException
	{
        // Starts empty so the index and argument catch blocks at the end still have a message;
        // once the lookup below succeeds it holds the localized sort-level text those two catches
        // rethrow.
        String exceptionStr = "";
		try{

			exceptionStr = UINavigatorUtil.getI18nString("emxFramework.SortColumnLevel.Msg", "emxFrameworkStringResource", null);
			HashMap data = this.getTableData(tableTypeName);

			MapList columns = getColumns(data);
			HashMap paramMap = getRequestMap(data);
			// The no-access text is localized in the request's languageStr. It becomes the sort
			// value of every unreadable row, so such rows sort together under that text.
			String NoAccessValue = UINavigatorUtil.getI18nString("emxFramework.Access.NoAccess", "emxFrameworkStringResource", (String)paramMap.get("languageStr"));
			// In "table" mode, rows missing a level default to "0", and attribute presence is
			// later checked on the first row only.
			boolean isTableMode = "table".equalsIgnoreCase((String)paramMap.get("uiType"));
            // Children are sorted before the parent list with the same table settings, so each
            // nesting level is ordered independently of the others.
            for(int iCount = 0;objectList != null && iCount <objectList.size(); iCount++) {
	        	Map map = (Map) objectList.get(iCount);
	        	if(isTableMode && map.get("level") == null)
	        		map.put("level","0");

	        	MapList children = (MapList) map.get("children");

	        	if(children != null) {
                	sortObjects(context, tableTypeName, children);
	        	}
	        }
            // Readable rows are compared by count with all rows. A difference means at least one
            // row lacks access, which decides whether column programs receive only the readable
            // rows.
            MapList objectWithReadAccess = getObjectWithReadAccess(context, objectList);
            boolean isAnyObjectNoAccess = (objectWithReadAccess.size() != objectList.size()) ? true :false;


			String tableName = getCurrentTableName(context, tableTypeName);
            int iIndex = 0;
            Boolean objFlag = Boolean.valueOf(false);
            Boolean isUserTable;
            // The user-table flag is computed once and cached in paramMap as "userTable", so
            // recursive calls on children reuse it. The boolean is autoboxed on put, so the
            // Boolean cast in the else branch holds.
            if(paramMap.get("userTable")==null)
            {
                isUserTable = isUserTable(context, tableName);
                paramMap.put("userTable", isUserTable.booleanValue());
            } else
            {
                objFlag = (Boolean)paramMap.get("userTable");
                isUserTable = objFlag;
            }

            boolean userTable = isUserTable.booleanValue();

            //get the multi column sort flag and the sort settings
            HashMap requestMap = getControlMap(data);
            HashMap columnMap = new HashMap();
            String sortTypeStr = "";
            String fieldStr = "";
            // The sort columns and directions come from the control map. For user tables they are
            // replaced by the custom lists, and both become empty when no custom columns are set,
            // which yields zero tokens and skips the column loop.
            String multiColumnSort = (String)paramMap.get("multiColumnSort");
            String sortColumns = (String)requestMap.get("SortColumnName");
	    String sortDirections = (String)requestMap.get("SortDirection");
	    String sortTypes = "";
            String sortTypePrograms = "";
            String uiType = (String)paramMap.get("uiType");
            if(userTable) {
                sortColumns = (String)paramMap.get("customSortColumns");
	        sortDirections = (String)paramMap.get("customSortDirections");
                if(sortColumns == null) {
                    sortColumns = "";
                    sortDirections = "";
                }
            }

	    // For a grouped table, the group-by column is removed from the sort list. Its direction at
	    // the same index is removed only when both lists have equal length. Example:
	    // "Name,Type,State" with "ascending,descending,ascending" and group-by "Type" becomes
	    // "Name,State" with "ascending,ascending".
	    if ("true".equals((String)requestMap.get("HasGroupBy"))){
	    	String groupByColumnName = (String)requestMap.get("GroupByColumnName");
	        StringList sortColumnsSL = FrameworkUtil.split(sortColumns, ",");
                StringList sortDirectionsSL = FrameworkUtil.split(sortDirections, ",");
                if (sortColumnsSL != null && sortColumnsSL.contains(groupByColumnName)){
                    int groupByIndex = sortColumnsSL.indexOf(groupByColumnName);
                    if ((sortDirectionsSL != null) && (sortColumnsSL.size() == sortDirectionsSL.size()))
                    	sortDirectionsSL.remove(groupByIndex);
                    sortColumnsSL.remove(groupByIndex);
                    sortColumns = FrameworkUtil.join(sortColumnsSL, ",");
                    sortDirections = FrameworkUtil.join(sortDirectionsSL, ",");
                 }
            }
            // tokenize the sort columns and the sort directions
            StringTokenizer sortColsST = new StringTokenizer(sortColumns,",");
            StringTokenizer sortDirsST = new StringTokenizer(sortDirections,",");
            int sortColsSize = sortColsST.countTokens();
            int sortDirsSize = sortDirsST.countTokens();

            // Only the exact value "false" limits sorting to one column; a null flag keeps all
            // columns. Example: "Name,Owner" with "descending,ascending" becomes "Name" with
            // "descending", or with "ascending" if no directions were given. The tokenizers and
            // counts are then rebuilt over the single values.
            if("false".equals(multiColumnSort ) && sortColsSize > 1) {
                String sortColKey = (String)sortColsST.nextToken();
                String sortDirKey = (sortDirsSize != 0) ? (String)sortDirsST.nextToken() : "ascending";
                sortColumns = sortColKey;
                sortDirections = sortDirKey;
                sortColsST = new StringTokenizer(sortColumns,",");
                sortDirsST= new StringTokenizer(sortDirections,",");
                sortColsSize = sortColsST.countTokens();
                sortDirsSize = sortDirsST.countTokens();
            }

            // A sort column of "none", in any case, skips value gathering. sortStructure below
            // still runs, with empty sort type lists.
            if(!"none".equalsIgnoreCase(sortColumns)){
            while(sortColsSize != 0) {
                String sortColumnKey = sortColsST.nextToken();
                // Directions are consumed in step with columns while any remain. Once the
                // direction count drops to zero or below, each further column sorts "ascending".
                String sortDirectionKey = (sortDirsSize > 0) ? sortDirsST.nextToken() : "ascending";
	        if (sortDirectionKey == null || sortDirectionKey.length() == 0) {
	        	sortDirectionKey = "ascending";
	        }
                // With no columns defined for the table, the method returns without sorting this
                // list.
                if (columns.size() == 0)
                    return;
                columnMap = getColumn(context, columns, sortColumnKey, userTable);
	        // An unknown sort column raises MatrixException. The general catch at the end rewraps
	        // it as a FrameworkException carrying its text.
	        if(columnMap == null || columnMap.size() == 0) {
                    String exceptionStr1= UINavigatorUtil.getI18nString("emxFramework.Sort.Exception", "emxFrameworkStringResource", null);
                    throw new MatrixException(exceptionStr1);
                }
                Vector columnObjs = new Vector(objectList.size()) ;
                sortTypeStr = "";
	        // The base sort type is the column's "Sort Type" setting, or "string" when that
	        // setting is empty. The branches below may override it.
	        fieldStr = getSetting(columnMap, "Sort Type");
	        if ("".equals(fieldStr))
	        {
	        	fieldStr = "string";
	        }


	        // Override the sort type for alphanumeric, numeric, other and dimension columns
	        if(isSortAlpha(columnMap))
	        {
	            fieldStr = "string";
	        }
                else if(isSortNumeric(columnMap))
	        {
	            fieldStr = "real";
	        }
                else if(isSortOther(columnMap))
                {
                    // For "other" columns, a date, integer or real "Sort Type" wins over a sort
                    // program. The type becomes "program" only when a program is set and the type
                    // is something else. Dimension columns that are not alphanumeric drop the
                    // program and sort as "real".
                    sortTypeStr = getSetting(columnMap, "Sort Program");
                    if(isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap))
                    {
                        sortTypeStr = "";
                    }

                    String tempFieldStr = getSetting(columnMap, "Sort Type");
                    if(isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap))
                    {
                        tempFieldStr = "real";
                    }

                    if(tempFieldStr.equals("date") || tempFieldStr.equals("integer") || tempFieldStr.equals("real"))
                    {
                    	fieldStr = tempFieldStr;
                    }
                    else if(sortTypeStr.length() > 0)
                    {
					  fieldStr = "program";
                  	}
                 }
                else if(isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap))
		{
			fieldStr = "real";
		}


                // Columns without a program record "none", so sortTypePrograms keeps one entry per
                // column, aligned by position with sortTypes. Example for two columns:
                // "string,program," and "none,myProg,".
                sortTypeStr = ("".equals(sortTypeStr) ? "none" : sortTypeStr);

                // sortTypes containing all sort types for each column
                sortTypes += fieldStr + ",";
                // sortTypePrograms containing the sort program of each column
                sortTypePrograms += sortTypeStr + ",";
                // Rows that already hold a value under the column key need no fetch. In table mode
                // only the first row is tested. Otherwise every row must hold the key, the first
                // miss stops the scan, and an empty list leaves the flag false.
                boolean attrPresent = false;
                if(objectList != null && objectList.size() > 0 && isTableMode)
                {
                	Map testMap = (Map)objectList.get(0);
                	if(testMap != null && testMap.containsKey(sortColumnKey))
        			{
        				attrPresent = true;
        			}
        	}
            	else
            	{
	                for(int objCount = 0;objectList != null && objCount <objectList.size(); objCount++) {
	                	Map testMap = (Map)objectList.get(objCount);
	                    if(testMap == null || !testMap.containsKey(sortColumnKey)){
	                        attrPresent = false;
	                	    break;
	                    } else {
	                    	attrPresent = true;
	                    }
	                }
            	}
                String tablecol = getSetting(columnMap, "Column Type");
                if(!attrPresent)
                {
            	if (tablecol.equalsIgnoreCase("businessobject")) {
                    // Dimension columns whose select is not a simple attribute expression switch
                    // to the column's "UOM Db Select" expression.
                    String selectStr = getBusinessObjectSelect(columnMap);
                    if(isAssociatedWithDimension(columnMap) && !UOMUtil.isSimpleAttributeExpression(selectStr) && !isAlphanumericField(columnMap))
                    {
                    	selectStr = (String)columnMap.get("UOM Db Select");
                    }

	                StringList busSelects = new StringList(1);
	                busSelects.addElement(selectStr);
	                Vector emxCachedVector = new Vector();
                    // For TNR expressions every row is fetched, even unreadable ones. Otherwise a
                    // row is fetched when objReadAccess is "TRUE" or absent, and ids are collected
                    // in row order.
                    boolean isTNRExpression=UIExpression.isTNRExpression(context,selectStr);
                    for(int iRow = 0; iRow < objectList.size(); iRow++) {
	                    Map tempObjectMap = (Map)objectList.get(iRow);
                        if("TRUE".equals(tempObjectMap.get("objReadAccess")!=null?(String)tempObjectMap.get("objReadAccess"):"TRUE")||isTNRExpression)
                        {
	                    	String objectId = (String)((Map)objectList.get(iRow)).get("id");
	                    	emxCachedVector.add(objectId);
                        }
                    }
		    // One batched select call serves all collected ids instead of one query per row.
		    BusinessObjectWithSelectList objSelPrinList = BusinessObject.getSelectBusinessObjectData(context, (String[])emxCachedVector.toArray(new String[0]), busSelects);
	                HashMap programMap = new HashMap();
                    programMap.put("objectList", objectList);
                    programMap.put("paramList", paramMap);
                    programMap.put("columnMap", columnMap);
                    String xssfix = "";
	                // buscount advances only for rows that passed the same test used when
	                // collecting ids, so the nth result pairs with the nth collected id. Each
	                // value passes through getDisplayValues before it is stored.
	                for(int iRow = 0,buscount = 0; iRow < objectList.size(); iRow++) {
	                    Map tempObjectMap = (Map)objectList.get(iRow);
                        if("TRUE".equals(tempObjectMap.get("objReadAccess")!=null?(String)tempObjectMap.get("objReadAccess"):"TRUE")||isTNRExpression)
                        {
		                    BusinessObjectWithSelect busObjSel = objSelPrinList.getElement(buscount++);
		                    String busData = busObjSel.getSelectData(selectStr);

                            xssfix = (String)this.getDisplayValues(context, busData, programMap);
                            ((Map) objectList.get(iRow)).put(sortColumnKey,xssfix);
                        }
                        else
                        {
                        	((Map) objectList.get(iRow)).put(sortColumnKey,NoAccessValue);
                        }
	                }
            	} else if (tablecol.equalsIgnoreCase("relationship")) {
                    // Relationship columns read "id[connection]". Only ids that are non-empty and
                    // not the text "null" are batched.
                    String selectStr = getRelationshipSelect(columnMap);
                     if(isAssociatedWithDimension(columnMap) && !UOMUtil.isSimpleAttributeExpression(selectStr) && !isAlphanumericField(columnMap))
                    {
                    	selectStr = (String)columnMap.get("UOM Db Select");
                    }
                    StringList busSelects = new StringList(1);
                    busSelects.addElement(selectStr);
                    Vector emxCachedVector = new Vector();
                    for(int iRow = 0; iRow < objectList.size(); iRow++)
                    {
	                    Map tempObjectMap = (Map)objectList.get(iRow);
                        if("TRUE".equals(tempObjectMap.get("objReadAccess")!=null?(String)tempObjectMap.get("objReadAccess"):"TRUE"))
                        {
                        	String emxCacheValue = (String)((Map)objectList.get(iRow)).get("id[connection]");
                            if(emxCacheValue!=null && !"".equals(emxCacheValue) && !"null".equals(emxCacheValue))
                                emxCachedVector.addElement(emxCacheValue);
                        }
                    }
                    RelationshipWithSelectList relSelectList = Relationship.getSelectRelationshipData(context, (String[])emxCachedVector.toArray(new String[0]),busSelects);
                    // relcount advances only for readable rows with a usable connection id,
                    // mirroring the collection loop. A readable row without one keeps an empty
                    // table, so it stores "".
                    for(int iRow = 0, relcount = 0;iRow < objectList.size(); iRow++)
                    {
	                    Map tempObjectMap = (Map)objectList.get(iRow);
                        if(!"TRUE".equals(tempObjectMap.get("objReadAccess")!=null?(String)tempObjectMap.get("objReadAccess"):"TRUE"))
                        {
                        	((Map) objectList.get(iRow)).put(sortColumnKey,NoAccessValue);
                        }
                        else
                        {
	                        Hashtable relTable=new Hashtable();
                            RelationshipWithSelect relSelect=null;

                        	String connId = (String)tempObjectMap.get("id[connection]");
                        	try{
                                if(connId!=null && !"".equals(connId) && !"null".equals(connId)) {
                                relSelect = (RelationshipWithSelect)relSelectList.elementAt(relcount++);
	                            relTable=relSelect.getRelationshipData();
                                }
                                }catch(Exception e){

                                }
                            String value = "";
                            if(relTable.get(selectStr) != null)
                            {
                                    // A select may return a single String or a StringList. On the
                                    // cast failure, the first element of the list is used.
                                    try{
                                            value = (String)relTable.get(selectStr);
                                    }catch(Exception e){
                                            StringList relStringList=(StringList)relTable.get(selectStr);
                                            if(relStringList != null && relStringList.size() > 0)
                                            {
                                                    value = (String)relStringList.get(0);
                                            }
                                    }
                            }
                            ((Map) objectList.get(iRow)).put(sortColumnKey,value);
                        }
	                }
                } else if(tablecol.equalsIgnoreCase("program") || tablecol.equalsIgnoreCase("programHTMLOutput") || tablecol.equalsIgnoreCase("Image")) {

                  // Program, programHTMLOutput and Image columns get their values from a JPO named
                  // by the "program" and "function" settings. Image columns always use
                  // emxImageManager.getImageURLs.
                  Vector RowDisplayValueList = new Vector();
                  String programName = getSetting(columnMap, "program");
	              String funcName = getSetting(columnMap, "function");
	              String strFormat = "";
	              HashMap programMap = new HashMap();
                  if (tablecol.equalsIgnoreCase("Image"))
                  {
                       programName = "emxImageManager";
                       funcName = "getImageURLs";
                  }
                  if(programName.length() > 0 && funcName.length() > 0) {
					  	// Dimension columns that are not alphanumeric clear the "Image Size"
					  	// setting. Empty, missing or "null" formats fall back to
					  	// format_mxSmallImage.
					  	strFormat = getSetting(columnMap, "Image Size");
                      if(isAssociatedWithDimension(columnMap) && !isAlphanumericField(columnMap))
                      {
                    	  strFormat="";
                      }
                      if(strFormat == null || strFormat.equals("null")|| strFormat.equals("")){
                    	  strFormat="format_mxSmallImage";
                      }
                      // When any row lacks access, the program receives only the readable rows.
                      // Its result then has one entry per readable row, which the merge below
                      // depends on.
                      if(isAnyObjectNoAccess)
                    	  programMap.put("objectList", objectWithReadAccess);
                      else
                    	  programMap.put("objectList", objectList);
	                  programMap.put("paramList", paramMap);
	                  programMap.put("columnMap", columnMap);
                      programMap.put("format", strFormat);
	                  try{
			                     // The program is not called for an empty list. A "local:" prefix,
			                     // six characters, is stripped and the JPO is invoked locally; any
			                     // throwable is wrapped in FrameworkException.
			                     if(((MapList)programMap.get("objectList")).size() > 0) {
	                        // if program name starts with local then call local JPO else use
	                        // JPO.invoke to call the remote
	                        if (programName.startsWith("local:"))
			                        	 {
			        		                 programName = programName.substring(6);
			        	                     RowDisplayValueList = (Vector) JPO.invokeLocal(context, programName, null, funcName, JPO.packArgs(programMap), Vector.class);
			        	                 }
					           else
					           {
					        		       RowDisplayValueList = (Vector) JPO.invoke(context, programName, null, funcName, JPO.packArgs(programMap), Vector.class);
	                           }
							 }
	                                             }
						 catch(Throwable e) {
						         throw new FrameworkException(e.toString());
						 }
					 // Readable rows take the program results in order through proCount.
					 // Unreadable rows of "program" columns get a map whose ActualValue and
					 // DisplayValue are both the no-access text; other column types get the plain
					 // text.
					 if(RowDisplayValueList != null && RowDisplayValueList.size() > 0) {
						 HashMap displayText = new HashMap(2) ;
						 displayText.put("ActualValue" ,NoAccessValue);
	                                         displayText.put("DisplayValue",NoAccessValue);
						 for(int iRow = 0, proCount = 0;iRow < objectList.size(); iRow++) {
		                         Map tempObjectMap = (Map)objectList.get(iRow);
		                         if(!"TRUE".equals(tempObjectMap.get("objReadAccess")!=null?(String)tempObjectMap.get("objReadAccess"):"TRUE"))
			                         {
			                        	 if(!(tablecol.equalsIgnoreCase("program"))){
			               	                   ((Map) objectList.get(iRow)).put(sortColumnKey,NoAccessValue);
			                        	 }
			                         	else
			                  	          ((Map) objectList.get(iRow)).put(sortColumnKey,displayText);
			                         }
		                         else
			                      ((Map) objectList.get(iRow)).put(sortColumnKey,RowDisplayValueList.elementAt(proCount++));
	                                         }
			             } else if(isAnyObjectNoAccess && objectWithReadAccess.size() == 0){
	                         // When no row is readable, the program was never called, so every row
	                         // gets the no-access text.
	                         for(int iRow = 0; iRow < objectList.size(); iRow++) {
		                        ((Map) objectList.get(iRow)).put(sortColumnKey,NoAccessValue);
		                     }
	                         }
	                         }
	                }
                else if(tablecol.equalsIgnoreCase("File"))
                {
                 // File columns follow the same pattern as program columns, with values from
                 // getQuickFileAccessData.
                 Vector RowDisplayValueList = new Vector();
                 HashMap programMap = new HashMap();
                 if(isAnyObjectNoAccess)
              	  programMap.put("objectList", objectWithReadAccess);
                 else
                   programMap.put("objectList", objectList);
                 programMap.put("paramList", paramMap);
                 programMap.put("columnMap", columnMap);
                 if(((MapList)programMap.get("objectList")).size() > 0) {
                     RowDisplayValueList = getQuickFileAccessData( context, programMap);
                 }

                 if(RowDisplayValueList != null && RowDisplayValueList.size() > 0) {
                     for(int iRow = 0, proCount = 0; iRow < objectList.size(); iRow++) {
                         Map tempObjectMap = (Map)objectList.get(iRow);
                         if(!"TRUE".equals(tempObjectMap.get("objReadAccess")!=null?(String)tempObjectMap.get("objReadAccess"):"TRUE"))
                             ((Map) objectList.get(iRow)).put(sortColumnKey,NoAccessValue);
                         else
                            ((Map) objectList.get(iRow)).put(sortColumnKey,RowDisplayValueList.elementAt(proCount++));
                     }
                 } else if(isAnyObjectNoAccess && objectWithReadAccess.size() == 0){
                    for(int iRow = 0; iRow < objectList.size(); iRow++) {
                        ((Map) objectList.get(iRow)).put(sortColumnKey,NoAccessValue);
                    }
                }
             }
            }//first if condition
                // Both counts drop together, one pass per sort column.
                sortColsSize--;
			    sortDirsSize--;
            }
            }
          // These hold the column and direction lists after group-by and single-column trimming,
          // aligned with the accumulated types and programs.
          String strColNames = sortColumns;
          String strColDirections = sortDirections;
          //Removing the trailing ","
          if(sortTypes.endsWith(","))
              sortTypes = sortTypes.substring(0,sortTypes.lastIndexOf(","));
          if(sortTypePrograms.endsWith(","))
              sortTypePrograms = sortTypePrograms.substring(0,sortTypePrograms.lastIndexOf(","));

          // Hack for SNFile Column check
          String isSNFile = getSetting(columnMap, "format");

          // "program".equals(sortTypes) holds only for a single sort column of type program. In
          // that case, or for a "user" format, the sorted list is also stored back into the table
          // data; otherwise it is sorted in place only.
          if("program".equals(sortTypes) || "user".equals(isSNFile)){
        	  objectList.sortStructure(context, strColNames, strColDirections,sortTypes,sortTypePrograms);
              this.setSortedObjectList(data, objectList);
          }
          else
  		  {
        	  objectList.sortStructure(context, strColNames, strColDirections,sortTypes,sortTypePrograms);
  		  }


		}
		catch(IndexOutOfBoundsException exp)
        {
            // Index and argument errors raised while sorting surface with the localized sort-level
            // message; any other exception keeps its own text.
            throw new FrameworkException(exceptionStr);
        }
        catch(IllegalArgumentException exp)
        {
            throw new FrameworkException(exceptionStr);
        }
        catch(Exception exp)
		{
			throw new FrameworkException(exp.toString());
		}
	}
    /**
     * Replaces each row's "id" with the value mapped to it in dataFromDB and stores the list back
     * via setObjectList. Rows whose id is not a key are left unchanged. Nothing happens when
     * either the map or the list is empty.
     */
    public void changeObjectIdList(Context context, HashMap data,Map dataFromDB){
	MapList objectList = getObjectList(data);
	if(dataFromDB.size() > 0 && objectList.size() > 0) {
	    String objectId = "";
	    for(int iIndex = 0; iIndex < objectList.size(); iIndex++) {
	        try{
                // Rows are first treated as HashMap. If that cast or lookup fails, the catch
                // retries the same row as a Hashtable.
                HashMap tempObjectMap =  (HashMap)objectList.get(iIndex);
	            objectId = (String)tempObjectMap.get("id");
	            if(dataFromDB.containsKey(objectId)) {
	                tempObjectMap.put("id",dataFromDB.get(objectId));
	                objectList.set(iIndex,tempObjectMap);
	            }
	        }catch(Exception ex){
	            Hashtable tempObjectMap =  (Hashtable)objectList.get(iIndex);
	            objectId = (String)tempObjectMap.get("id");
	            if(dataFromDB.containsKey(objectId)) {
	                tempObjectMap.put("id",dataFromDB.get(objectId));
	                objectList.set(iIndex,tempObjectMap);
	            }
	        }
	    }
	    this.setObjectList(data,objectList);
	}
    }



}
