/*
 * Supports table rendering by expanding and looking up column definitions, reading column
 * settings, and keeping per-table state in memory. Static helpers work on column maps held in
 * MapLists: getDynamicColumns replaces each Dynamic column with the columns a JPO returns and
 * rewrites the freeze-pane list in the request map, while getColumn, the getters, getSelectables
 * and getHeaders read definitions. Instance methods keep a synchronized map from an object id to a
 * table-data map whose keys ObjectList, FilteredObjectList, ControlMap, RequestMap and columns
 * hold rows, their filtered or sorted view, flags, request parameters and columns. getDefaultValue
 * supplies new-row and existing-row defaults for a column.
 */
package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Role;
import matrix.db.Table;
import matrix.db.TableColumn;
import matrix.db.TableColumnItr;
import matrix.db.TableColumnList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Combines static column helpers that need no instance with per-instance table state kept in
 * _uiTableData.
 */
public class UITableCommon extends UIComponent
{
////////////////////////////Static Table/Column Info ///////////////////////////////////////////////////////////
   /**
    * Replaces every "Dynamic" column with the columns returned by its
    * dynamic column program and function.
    */
   public static MapList getDynamicColumns(Context context,
                                           String tableName,
                                           MapList columns,
                                           HashMap requestMap,
                                           MapList objectList)
      throws FrameworkException {
       // The request map must hold a Boolean under "userTable"; it picks which freeze-pane key is
       // read here and written back below, so both stay in step.
       boolean isUserTable        = ((Boolean) requestMap.get("userTable")).booleanValue();
       String selectedFilterValue = "";
       String freezePane;

       if(!isUserTable) {
           freezePane         = (String)requestMap.get("freezePane"); 
       } else {
           freezePane          = (String)requestMap.get("customFreezePane");
       }

       HashMap columnMap;
       String columnType;
       String objectID = "";

       // The list is changed while it is walked: a Dynamic column is removed and its expansions
       // inserted at the same index, and the index is then stepped back so the first inserted
       // column is visited next.
       for (int i = 0; i < columns.size() ; i++) {
           columnMap  = (HashMap)columns.get(i);
           columnType = (String)getSetting(columnMap, "Column Type");

           // The person object is worked out again for each column; any failure leaves it null,
           // and that null is what the access check receives.
           objectID = getValue(requestMap, "objectId");
           BusinessObject personObj = null;
           try {
             if(objectID.length()>0) {
               personObj = new BusinessObject(objectID);
           } else {
             if ( PersonUtil.isPersonObjectSchemaExist(context) )
         {
           personObj = PersonUtil.getPersonObject(context);
         }
       }
           }catch(Exception ex) { }

           if("Dynamic".equals(columnType)) {
               String program  = (String) getSetting(columnMap, "Dynamic Column Program" );
               String function = (String) getSetting(columnMap, "Dynamic Column Function" );
               Map paramMap    = new HashMap();
               String uiType   = getValue(requestMap, "uiType");
               getName(columnMap);

               MapList dynamicColumnList = new MapList();
               // When the access check fails, the returned list stays empty, so the Dynamic column
               // is still removed below but nothing replaces it.
               if(UINavigatorUtil.checkAccessForSettings(context, personObj, requestMap, getSettings(columnMap))) {

                   if("".equals(program) || "".equals(function)) {
                       throw new FrameworkException(" Dynamic Column Function and Dynamic Column Program not specified ");
                   }
                   // For the structure browser, a map holding only the context object's id is
                   // appended to the caller's objectList, so the JPO also sees the root object;
                   // objectList is changed in place.
                   if(uiType != null && uiType.equals("structureBrowser")) {

                        // Structure browser: add the context object to the object list.
                        String objId = getValue(requestMap, "objectId");
                        if(objId != null && !"".equals(objId)) {
                            paramMap.put("id", objId);
                            objectList.add(paramMap);
                        }

                   }
                   // A new map is built here so the id entry added above is not mixed into the JPO
                   // arguments; columnMap carries the whole column list, not just this column.
                   paramMap = new HashMap();

                   paramMap.put("requestMap", requestMap);
                   paramMap.put("objectList", objectList);
                   paramMap.put("columnMap", columns);

                   try {
                       // A "local:" prefix selects JPO.invokeLocal and is stripped before the
                       // call, so "local:MyProg" invokes MyProg locally; without the prefix
                       // JPO.invoke is used.
                       if(program.startsWith("local:") ){
                           program = program.substring("local:".length());
                           dynamicColumnList = (MapList) JPO.invokeLocal(context, program,
                                                              new String[] {},
                                                              function,
                                                              JPO.packArgs(paramMap),
                                                              MapList.class);
                       } else {
                           dynamicColumnList = (MapList) JPO.invoke(context, program,
                                                              new String[] {},
                                                              function,
                                                              JPO.packArgs(paramMap),
                                                              MapList.class);
                       }
                       // The freeze pane is only rewritten when the JPO returned columns and a
                       // freeze-pane value exists in the request.
                       if(dynamicColumnList != null && dynamicColumnList.size() > 0
                           && freezePane != null )
                       {
                           String newFreezeCols = null;
                           // get the dynamic columnns for this column.
                            for(int j = 0; j <  dynamicColumnList.size() ; j++) {
                                HashMap dynamicColumn  = (HashMap)dynamicColumnList.get(j);
                                // Names are gathered only when the freeze-pane string contains
                                // this Dynamic column's name; each returned column then adds its
                                // name, joined with commas, such as X,Y for two columns.
                                if(freezePane != null && freezePane.indexOf(getName(columnMap)) != -1){

                                    if(newFreezeCols == null) {
                                        newFreezeCols =  getName(dynamicColumn);

                                    } else {
                                        newFreezeCols += "," + getName(dynamicColumn);
                                    }
                                }
                            }
                            // findAndReplace gets the trimmed Dynamic column name and the joined
                            // names, so a freeze pane listing D is given X,Y in its place, and the
                            // result is stored back under the key chosen at the start.
                            freezePane = FrameworkUtil.findAndReplace(freezePane,
                                                                      getName(columnMap).trim(),
                                                                      newFreezeCols);
                            if(!isUserTable) {
                                requestMap.put("freezePane", freezePane);
                            } else {
                                requestMap.put("customFreezePane", freezePane);
                            }


                       }
                   }catch(Throwable e) {
                      throw new FrameworkException("Unable to invoke Method : "+ function + " in JPO : " +program+" : "+ e.toString());
                   }
               }
               columns.remove(i);
               Map dynamicColumnSettings = getSettings(columnMap);

               // The three Dynamic-only settings are dropped so the rest of the column's settings
               // can be handed down to each generated column.
               dynamicColumnSettings.remove("Column Type");
               dynamicColumnSettings.remove("Dynamic Column Program");
               dynamicColumnSettings.remove("Dynamic Column Function");

               // Each generated column receives a copy of the inherited settings overlaid by its
               // own, so its own values win; for columns [A, D, B] where D yields [X, Y], the list
               // becomes [A, X, Y, B].
               for(int j = 0; dynamicColumnList !=null && j < dynamicColumnList.size() ; j++) {
                   Map temp = (Map) dynamicColumnList.get(j);
                   columns.add((i+j), temp);
                   Map settings = new HashMap(dynamicColumnSettings);
                   Map tempColSettings = getSettings(temp);
                   if(tempColSettings != null) {
                       settings.putAll(tempColSettings);
                   }
                   setSettings(temp, settings);
               }
               // Stepping back offsets the loop's increment so index i, now the first generated
               // column, is checked again; if it carries its own Dynamic type it is expanded too.
               i--;

           }
       }
      // An empty list after expansion, for example when every column was Dynamic and denied, is
      // reported with the table name.
      if(columns == null || columns.size() == 0)
      {
        throw new FrameworkException("No columns found or configured for : " + tableName);
      }
      return columns;
   }


   /**
    * Returns the first column whose name matches exactly; with no match it falls back to the first
    * column, and for a null or empty list it returns a new empty map, so callers never get null.
    */
   public static HashMap getColumn(Context context,
                                   MapList columnList,
                                   String columnName)
   {
      HashMap  column = new HashMap();
      HashMap  tempColumn = null;
	boolean found = false;

	if (columnList != null && columnList.size() > 0) {
	    for (int i = 0 ; i < columnList.size(); i++ ) {
	        tempColumn = (HashMap)columnList.get(i);
	        if (getName(tempColumn).equals(columnName)) {
	            found = true;
	            column = tempColumn;
	            break;
	        }
	    }
	    if (!found) {
	        column = (HashMap)columnList.get(0);
	    }
        }
        return column;
	}

    /**
     * This function will get the column based on the column
     * name passed.  The last parameter will state if a " " in the
     * column name can be converted to "_" when no column matches
     * the name as given.
     */
    public static HashMap getColumn(Context context,
                                    MapList columnList,
                                    String columnName,
                                    boolean convertColon)
    {
        // The conversion is tried only when no column has the exact name, so "Part Name" is looked
        // up as "Part_Name"; if that also fails, the three-argument overload still returns the
        // first column.
        if (convertColon)
        {
            boolean noMatch         = true;
            if (columnList != null && columnList.size() > 0)
            {
                for (int i = 0; i < columnList.size(); i++)
                {
                    if (getName((HashMap)columnList.get(i)).equals(columnName))
                    {
                        noMatch = false;
                        break;
                    }
                }
            }
            if (noMatch)
            {
                columnName = FrameworkUtil.findAndReplace(columnName, " ", "_");
            }
        }
        return getColumn(context, columnList, columnName);
    }



   public static String getHRef(HashMap columnMap)
   {
     return getValue(columnMap, "href");
   }
   public static String getAlt(HashMap columnMap)
   {
     return getValue(columnMap, "alt");
   }
   /**
   * This method retrieves the column order attribute from the column map
   * @return
   */
   public static String getOrder(HashMap columnMap)
   {
     // Unlike the other getters, this reads the "order" entry straight from the map without
     // getValue.
     return (String)columnMap.get("order");
   }

   /**
     *
     * @param columnMap
     * @return
     */
   public static String getScale(HashMap columnMap)
   {

     return getValue(columnMap, "scale");
   }
   public static String getProgram(HashMap columnMap)
   {

     return getValue(columnMap, "program");

   }
   public static boolean isSortNumeric(HashMap columnMap)
   {
     // The three sort checks compare the same "sorttype" value, so at most one of them is true for
     // a column.
     return "numeric".equals(getValue(columnMap, "sorttype"));
   }
   public static boolean isSortAlpha(HashMap columnMap)
   {
     return "alpha".equals(getValue(columnMap, "sorttype"));
   }
   public static boolean isSortOther(HashMap columnMap)
   {
     return "other".equals(getValue(columnMap, "sorttype"));
   }

   public static boolean isColumnExport(HashMap columnMap){

		boolean isExport = false;
		String columnType = getSetting(columnMap, "Column Type");
        String exp        = getSetting(columnMap, "Export");

		// Business object, relationship and program columns are exported unless the Export setting
		// holds something other than empty or true, in any letter case.
		if((columnType.equals("businessobject") ||
                columnType.equals("relationship") ||
         		columnType.equals("program")) &&
				(exp.length() == 0 || exp.equalsIgnoreCase("true"))) {
            isExport = true;
           }
		// HTML-output program columns are exported only when Export is explicitly true; every
		// other column type returns false.
		if(columnType.equals("programHTMLOutput")){
           if("true".equalsIgnoreCase(exp)){
		     isExport = true;
           }
		}
		return isExport;
	}

    public static String getBusinessObjectSelect(HashMap columnMap)
   {
     return getValue(columnMap, "expression_businessobject");
   }

   public static String getRelationshipSelect(HashMap columnMap)
   {
     return getValue(columnMap, "expression_relationship");
   }

   /**
    * This methods retrieves all the selectables of the columns,
    * both business objects and relationships.
    * @param context
    * @param tableName
    * @param languageStr
    * @return StringList
    */
   public static StringList getSelectables(Context context,
                                           String tableName,
                                           String languageStr)
   {
      // The role is built from the language string, and the table is opened with it to read its
      // column definitions.
      Role role    = new Role(languageStr);
      Table table  = new Table(role, tableName);
      StringList selects = null;
      try {
         table.open(context, true);
         TableColumnList columns = (TableColumnList)table.getTableColumns(true);
         // The table is closed as soon as the column list is read, before the expressions are
         // collected.
         table.close(context);
         selects =  new StringList(columns.size());
         TableColumnItr tableColumnItr = new TableColumnItr(columns);
         TableColumn column = null;
         while(tableColumnItr.next()) {
            column = tableColumnItr.obj();
            selects.addElement(column.getExpression());
         }
      } catch(Exception e) {
      }
      return selects;
   }


   /**
    * This methods retrieves the labels of all the columns.
    * @param context
    * @param tableName
    * @param languageStr
    * @return StringList
    */
   public static StringList getHeaders(Context context,
                                      String tableName,
                                      String languageStr)
   {
      Role role    = new Role(languageStr);
      Table table  = new Table(role, tableName);
      StringList headers = null;
      try {
         table.open(context, true);
         TableColumnList columns = (TableColumnList)table.getTableColumns(true);
         table.close(context);
         // Same sequence as getSelectables, but each column's label is collected; failures
         // likewise give null or a partial list.
         headers =  new StringList(columns.size());
         TableColumnItr tableColumnItr = new TableColumnItr(columns);
         TableColumn column = null;
         while(tableColumnItr.next()) {
            column = tableColumnItr.obj();
            headers.addElement(column.getLabel());
         }
      } catch(Exception e) {
      }
      return headers;
   }



  public void removeTableData(String objectID)
  {
    // Only a non-empty id with stored data is removed; anything else is a no-op.
    if(objectID != null && objectID.length() > 0 && _uiTableData.get(objectID) != null)
    {
      _uiTableData.remove(objectID);
    }
  }

  public void removeTableDataMaps(String keyPrefix) {
    // Iterating a Collections.synchronizedMap needs manual locking on the map, so other threads
    // cannot change it while keys are scanned.
    synchronized(_uiTableData) {
        if(keyPrefix != null && _uiTableData != null && _uiTableData.size() > 0)
        {
          Iterator i = _uiTableData.keySet().iterator();
          String temp = null;
          while(i.hasNext())
          {
            temp = (String)i.next();
            // Keys are cast to String, so every stored key must be one; prefix "tbl" removes both
            // "tbl1" and "tbl_2".
            if(temp.startsWith(keyPrefix))
            {
              // Removal goes through the iterator, which avoids a ConcurrentModificationException
              // during the scan.
              i.remove();
            }
          }
        }
    }

  }

  public MapList getObjectList(String objectID)
  {
    // The id must have stored table data; for an unknown id getTableData returns null and the
    // lookup below fails.
    return getObjectList(getTableData(objectID));
  }
  public MapList getObjectList(HashMap tableData)
  {
    return(MapList) tableData.get("ObjectList");
  }

  protected void setObjectList(HashMap objectData, MapList objectList)
  {
    if(objectData != null)
    {
      // The list is stored before updateControlMap runs, so that call sees the new value.
      objectData.put("ObjectList", objectList);
      updateControlMap(objectData);
    }
  }
  public HashMap getTableData(String objectID)
  {
   return(HashMap) _uiTableData.get(objectID);
  }
  public void setTableData(String objectID, HashMap objectData)
  {
    _uiTableData.put(objectID, objectData);
  }

  public MapList getFilteredObjectList(String objectID)
  {
    return getFilteredObjectList(getTableData(objectID));
  }

  public MapList getFilteredObjectList(HashMap tableData)
  {
    MapList filteredObjectList = null;
    // Without a filtered list the full "ObjectList" is returned, so callers always get the list
    // currently shown.
    if(hasFilteredObjectList(tableData))
    {
      filteredObjectList = (MapList)tableData.get("FilteredObjectList");
    }
    else
    {
      filteredObjectList = (MapList)tableData.get("ObjectList");
    }
    return filteredObjectList;
  }

  public boolean hasFilteredObjectList(HashMap tableData)
  {
    // A key present with a null value counts as absent.
    return tableData.get("FilteredObjectList") != null?true:false;
  }

  public void setFilteredObjectList(HashMap tableData, MapList filteredObjectList)
  {
    if(tableData != null)
    {
      tableData.put("FilteredObjectList", filteredObjectList);
      updateControlMap(tableData);
    }
  }

  /**
   * For an unknown id the table data is null and the two-argument overload does nothing.
   */
  public void setFilteredObjectList(String objectID, MapList filteredObjectList)
  {
    HashMap tableData = getTableData(objectID);
    setFilteredObjectList(tableData, filteredObjectList);
  }


  public void setSortedObjectList(HashMap tableData, MapList sortedObjectList)
  {
    // With no filtered list the sorted list is discarded, and the control map is left as it was.
    if(tableData != null && tableData.get("FilteredObjectList") != null)
    {
      // replaces the filtered list without updating the control map
      tableData.put("FilteredObjectList", sortedObjectList);
    }
  }

  public void removeFilteredObjectList(HashMap tableData)
  {
    if(tableData != null && tableData.get("FilteredObjectList") != null)
    {
      tableData.remove("FilteredObjectList");
    }
    // updateControlMap is called even when nothing was removed or the table data is null.
    updateControlMap(tableData);
  }

  public MapList getColumns(String objectID)
  {
    // Fails for an id with no stored table data; no fallback is applied.
    return(MapList) getTableData(objectID).get("columns");
  }

  public boolean hasAutoFilterColumn(String objectID)
  {
    boolean hasAutoFilter = false;
    // Goes through getControlMap, so the id must have stored table data holding a control map.
    Boolean hasAutoFilterBoolean = (Boolean)getControlMap(objectID).get("HasAutoFilter");
    if(hasAutoFilterBoolean != null)
    {
      hasAutoFilter = hasAutoFilterBoolean.booleanValue();
    }
    return hasAutoFilter;
  }

  /**
   * Each of these flag readers returns the Boolean stored under its key in the control map, and
   * false when the key is absent.
   */
  public boolean hasGroupHeaderColumn(Map controlMap)
  {
    boolean hasGroupHeader = false;
    Boolean hasGroupHeaderBoolean = (Boolean)controlMap.get("HasGroupHeader");
    if(hasGroupHeaderBoolean != null)
    {
      hasGroupHeader = hasGroupHeaderBoolean.booleanValue();
    }
    return hasGroupHeader;
  }
  public boolean hasCheckBoxColumn(Map controlMap)
  {
    boolean hasCheckBox = false;
    Boolean hasCheckBoxBoolean = (Boolean)controlMap.get("HasCheckBox");
    if(hasCheckBoxBoolean != null)
    {
      hasCheckBox = hasCheckBoxBoolean.booleanValue();
    }
    return hasCheckBox;
  }
  public boolean hasCalculationsColumn(Map controlMap)
  {
    boolean hasCalculations = false;
    Boolean hasCalculationsBoolean = (Boolean)controlMap.get("HasCalculations");
    if(hasCalculationsBoolean != null)
    {
      hasCalculations = hasCalculationsBoolean.booleanValue();
    }
    return hasCalculations;
  }
  public boolean hasSumColumn(Map controlMap)
  {
    boolean hasSum = false;
    Boolean hasSumBoolean = (Boolean)controlMap.get("HasSum");
    if(hasSumBoolean != null)
    {
      hasSum = hasSumBoolean.booleanValue();
    }
    return hasSum;
  }
  public boolean hasAverageColumn(Map controlMap)
  {
    boolean hasAverage = false;
    Boolean hasAverageBoolean = (Boolean)controlMap.get("HasAverage");
    if(hasAverageBoolean != null)
    {
      hasAverage = hasAverageBoolean.booleanValue();
    }
    return hasAverage;
  }
  public boolean hasMaximumColumn(Map controlMap)
  {
    boolean hasMaximum = false;
    Boolean hasMaximumBoolean = (Boolean)controlMap.get("HasMaximum");
    if(hasMaximumBoolean != null)
    {
      hasMaximum = hasMaximumBoolean.booleanValue();
    }
    return hasMaximum;
  }
  public boolean hasMinimumColumn(Map controlMap)
  {
    boolean hasMinimum = false;
    Boolean hasMinimumBoolean = (Boolean)controlMap.get("HasMinimum");
    if(hasMinimumBoolean != null)
    {
      hasMinimum = hasMinimumBoolean.booleanValue();
    }
    return hasMinimum;
  }

  public boolean hasMedianColumn(Map controlMap)
  {
    boolean hasMedian = false;
    Boolean hasMedianBoolean = (Boolean)controlMap.get("HasMedian");
    if(hasMedianBoolean != null)
    {
      hasMedian = hasMedianBoolean.booleanValue();
    }
    return hasMedian;
  }

  public boolean hasStandardDeviationColumn(Map controlMap)
  {
    boolean hasStandardDeviation = false;
    Boolean hasStandardDeviationBoolean = (Boolean)controlMap.get("HasStandardDeviation");
    if(hasStandardDeviationBoolean != null)
    {
      hasStandardDeviation = hasStandardDeviationBoolean.booleanValue();
    }
    return hasStandardDeviation;
  }

  public boolean hasCustomColumn(Map controlMap)
  {
    boolean hasCustom = false;
    Boolean hasCustomBoolean = (Boolean)controlMap.get("HasCustom");
    if(hasCustomBoolean != null)
    {
      hasCustom = hasCustomBoolean.booleanValue();
    }
    return hasCustom;
  }

  /**
   * Like hasAutoFilterColumn, this resolves the control map through the object id, so table data
   * must exist.
   */
  public boolean hasCurrencyUOMColumn(String objectID)
  {
    boolean hasCurrencyUOM = false;
    Boolean hasCurrencyUOMBoolean = (Boolean)getControlMap(objectID).get("HasCurrencyUOM");
    if(hasCurrencyUOMBoolean != null)
    {
      hasCurrencyUOM = hasCurrencyUOMBoolean.booleanValue();
    }
    return hasCurrencyUOM;
  }

  public MapList getAutoFilterColumns(HashMap tableData)
  {
    // Returns a new list, empty when there are no columns, in the table's column order.
    MapList columnList = (MapList) tableData.get("columns");
    MapList autoFilterColumns = new MapList();
    HashMap tempMap = null;
    if ((columnList != null) && (columnList.size() > 0))
    {
      for (int i = 0; i < columnList.size(); i++)
      {
        tempMap = (HashMap) columnList.get(i);
        String type = getSetting(tempMap, "Column Type");
        // Auto Filter must be true in any letter case, and the column must be one of the four
        // data-bearing types; other types are never auto-filtered.
        if("true".equalsIgnoreCase(getSetting(tempMap, "Auto Filter")) &&
            (type.equals("program") ||
             type.equals("programHTMLOutput") ||
             type.equals("businessobject") ||
             type.equals("relationship")))
        {
          autoFilterColumns.add(tempMap);
        }
      }
    }
    return autoFilterColumns;
  }

  public HashMap getControlMap(String objectID)
  {
    return getControlMap(getTableData(objectID));
  }
  public HashMap getControlMap(HashMap tableData)
  {
    return (HashMap)tableData.get("ControlMap");
  }
  public String getControlMapStringElement(Map controlMap, String elementName)
  {
    return (String)controlMap.get(elementName);
  }

    /**
     * This methods returns an Integer object stored in the control map Hash Map.
     * @param controlMap, The Hash Map
     * @param elementName, The element name
     * @return, the Integer value
     */
    public Integer getControlMapIntegerElement(Map controlMap, String elementName)
    {
      // The stored value must be an Integer or null; any other type gives a ClassCastException.
      return (Integer)controlMap.get(elementName);
    }

  public void setControlMapStringElement(Map controlMap, String elementName, String stringValue)
  {
     controlMap.put(elementName, stringValue);
  }


  public HashMap getRequestMap(String objectID)
  {
    return getRequestMap(getTableData(objectID));
  }
  public HashMap getRequestMap(HashMap tableData)
  {
    return(HashMap)tableData.get("RequestMap");
  }

  public String getPageHeader(Map controlMap)
  {
    return (String)controlMap.get("PageHeader");
  }

  /**
   *
   * @param context
   * @param columnMap
   * @param requestMap
   * @return
   * @throws FrameworkException
   * This method executes the Trigger "Default Program" mentioned on the Column.
   */

   protected Map getDefaultValue(Context context, Map columnMap, HashMap requestMap) throws FrameworkException{

      String defAddNew         = "";
      String defExRow          = "";
      String defADisp          = "";
      String defExDisp         = "";

      Map resMap             = new HashMap();

      // The form helper is used here only for its field-classification and select-parsing methods.
      UIFormCommon uiform              = new UIFormCommon();

      String defProg = (String)getSetting(columnMap, "Default Program");
      String defFunc = (String)getSetting(columnMap, "Default Function");

      // Without a default program and function, use the attribute's default value.
      if("".equals(defProg) || "".equals(defFunc))
      {

         String attrValue = "";

         // Columns that are not attribute fields get empty strings for all four defaults.
         if(uiform.isAttributeField(columnMap))
         {


            String uselect ="";
            // The select comes from the business-object expression first, then the relationship
            // one; with neither it stays empty.
            if(uiform.isBusinessObjectExpressionField(columnMap) )
            {
               uselect = uiform.getBusinessObjectSelect(columnMap);
            }
            else if(uiform.isRelationshipExpressionField(columnMap))
            {
               uselect = uiform.getRelationshipSelect(columnMap);
            }

            try{
               AttributeType type  = new AttributeType(uiform.getAttrNameFromSelect(uselect));
               type.open(context);
               // The language string is used only for the translated display of Usage and Unit of
               // Measure defaults.
               String language = (String) getValue(requestMap, "languageStr");
               String dType = type.getDataType(context);
               attrValue = type.getDefaultValue();
               if(uiform.getAttrNameFromSelect(uselect).equals("Usage") || uiform.getAttrNameFromSelect(uselect).equals("Unit of Measure") ) {
                  // the displayed default of these attributes is translated
                  String tempDefADisp = UINavigatorUtil.getI18nString(FrameworkUtil.findAndReplace("emxFramework.Default."+type," ","_"), "emxFrameworkStringResource", language);
                  // An empty lookup, or one whose text still contains the resource prefix, falls
                  // back to the raw default value.
                  if(UIUtil.isNullOrEmpty(tempDefADisp) || tempDefADisp.indexOf("emxFramework") > -1) {
                    defADisp = attrValue;
                  } else {
                    defADisp = tempDefADisp;
                  }
               } else {
                 // The display value is fixed here, before boolean normalization below, so a
                 // default of "true" is displayed as true but stored as TRUE.
                 defADisp = attrValue;
               }
               type.close(context);
               // Only lowercase or capitalized true and false are rewritten to upper case; other
               // spellings pass through unchanged.
               if("boolean".equalsIgnoreCase(dType)) {
                 if("true".equals(attrValue) || "True".equals(attrValue)) {
                   attrValue = "TRUE";
                 } else if("false".equals(attrValue) || "False".equals(attrValue)) {
                   attrValue = "FALSE";
                 }
               }
               // A missing, literal "null" or blank default becomes an empty string.
               if(attrValue == null || "null".equals(attrValue) || "".equals(attrValue.trim())) {
                 attrValue = "";
               }
               // For unit-of-measure fields only the text before the first space is kept, so "10
               // kg" becomes "10".
               if(uiform.isUOMAttributeField(columnMap) && attrValue.indexOf(" ") != -1)
               {
                  attrValue = attrValue.substring(0, attrValue.indexOf(" "));
               }
           } catch(MatrixException mex) {
           }
         }
         defAddNew = attrValue;
         defExRow  = attrValue;
         // In this path new and existing rows share one value and one display.
         defExDisp = defADisp;
      }

      else
      {
         HashMap paramMap= new HashMap();
         paramMap.put("requestMap", requestMap);
         paramMap.put("columnMap", columnMap);

         try {

            // The JPO must return a Map; a null result fails on the reads below and is reported
            // through the catch as a FrameworkException.
            Map programDefaults = (Map) JPO.invoke(context, defProg,
                                 new String[] {},
                                 defFunc,
                                 JPO.packArgs(paramMap),
                                 Map.class);
               String tempDefAddNew = (String)programDefaults.get("Default_AddNewRow");
               String tempDefADisp  = (String)programDefaults.get("Default_AddNewRow_Display");

               // A missing value becomes empty, and a missing display copies its value; a program
               // returning only Default_AddNewRow "A1" yields "A1" for its display and empty
               // strings for both existing-row entries.
               defAddNew = tempDefAddNew == null ? "" : tempDefAddNew;
               defADisp  = tempDefADisp  == null ? defAddNew : tempDefADisp;

               String tempDefExRow = (String)programDefaults.get("Default_ExistingRow");
               String tempDefExDisp  = (String)programDefaults.get("Default_ExistingRow_Display");

               defExRow = tempDefExRow == null ? "" : tempDefExRow;
               defExDisp  = tempDefExDisp  == null ? defExRow : tempDefExDisp;
         }catch(Exception e) {
              throw new FrameworkException("Unable to invoke Method : "+ defFunc + " in JPO : " +defProg+" : "+ e.toString());
          }

      }

      // The result always holds all four keys, none of them null.
      resMap.put("Default_AddNewRow",defAddNew);
      resMap.put("Default_ExistingRow",defExRow);
      resMap.put("Default_AddNewRow_Display",defADisp);
      resMap.put("Default_ExistingRow_Display",defExDisp);

      return resMap;
   }


  //Variables
  protected Map _uiTableData             = Collections.synchronizedMap(new HashMap(1));

}
