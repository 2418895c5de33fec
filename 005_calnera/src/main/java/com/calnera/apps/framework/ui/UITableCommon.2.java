package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Role;
import matrix.db.Table;
import matrix.db.TableColumnItr;
import matrix.db.TableColumnList;
import matrix.util.MatrixException;
import matrix.util.StringList;

// Manages table data, column definitions, filter and summary flags, and default
// cell values for UI tables.
public class UITableCommon extends UIComponent {
  /**
   * This is a synchronized wrapper, so single get, put and remove calls are atomic. Iterating over
   * its keys still needs a lock on the map itself.
   */
  protected Map _uiTableData = Collections.synchronizedMap(new HashMap(1));

  /**
   * Gets the dynamic columns info.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param tableName the table name
   * @param columnsList the columns list
   * @param requestMap the request HashMap
   * @param objectList the object list
   * @return MapList containing the dynamic columns information
   * @throws FrameworkException the framework exception
   */
  public static MapList getDynamicColumns(Context context,String tableName, MapList columnsList,HashMap requestMap, MapList objectList) throws FrameworkException
  {
      // requestMap must hold a Boolean under "userTable". A missing entry fails when it is unboxed
      // here.
      boolean isUserTable = (Boolean)requestMap.get("userTable");
      String freezePane = "";
      String name = "";

      // Standard tables and user-defined tables keep their freeze pane column list under different
      // request keys.
      if (!isUserTable) {
          freezePane = (String)requestMap.get("freezePane");
      } else {
          freezePane = (String)requestMap.get("customFreezePane");
      }

      // modify columns list for dynamic columns
      // will run the dynamic column program and replace the blank column by the columns returned.
      for (int i = 0;i<columnsList.size(); i++)
      {
          HashMap newColumn = (HashMap)columnsList.get(i);
          String columnType = getSetting(newColumn,"Column Type");
          String objId = getValue(requestMap, "objectId");
          BusinessObject personObject = null;
          // Any failure while resolving the object is ignored, and personObject stays null for the
          // access check below.
          try {
              if(objId.length() > 0) {
                  personObject = new BusinessObject(objId);
              } else if(PersonUtil.isPersonObjectSchemaExist(context)) {
                  personObject = PersonUtil.getPersonObject(context);
              }
          }catch(Exception e) {

          }
          if("Dynamic".equals(columnType))
          {
              String jpoName = getSetting(newColumn,"Dynamic Column Program");
              String functionName = getSetting(newColumn,"Dynamic Column Function");
              HashMap obJMap = new HashMap();
              String uiType = getValue(requestMap,"uiType");
              name = getName(newColumn);
              MapList objList = new MapList();

              // When access is denied, no program is called and objList stays empty.
              if(UINavigatorUtil.checkAccessForSettings(context, personObject, requestMap, getSettings(newColumn))) {
                  // A dynamic column must name both a program and a function once access is
                  // granted. Otherwise the whole request fails.
                  if (("").equals(jpoName) || ("").equals(functionName)){
                      throw new FrameworkException(" Dynamic Column Function and Dynamic Column Program not specified ");
                  }

                  // In a structure browser, the root object is appended to the caller's objectList
                  // so the program also receives it.
                  if(uiType!=null && uiType.equals("structureBrowser")){
                      String objectId = getValue(requestMap,"objectId");
                      if(objectId!=null && !"".equals(objectId)){
                          obJMap.put("id",objectId);
                          objectList.add(obJMap);
                      }
                  }

                  String [] methodargs =  new String [0];
                  HashMap paramMap = new HashMap();
                  paramMap.put("requestMap", requestMap);
                  paramMap.put("objectList", objectList);
                  paramMap.put("columnMap", columnsList);

                  try{

                      // The "local:" prefix is six characters. For example, "local:MyProg" runs
                      // "MyProg" through invokeLocal instead of invoke.
                      if (jpoName.startsWith("local:"))
                      {
                          jpoName = jpoName.substring(6);
                          objList = (MapList)JPO.invokeLocal(context, jpoName, methodargs, functionName, JPO.packArgs(paramMap),MapList.class);
                      }
                      else
                      {
                          objList = (MapList)JPO.invoke(context, jpoName, methodargs, functionName, JPO.packArgs(paramMap),MapList.class);
                      }

                      if (objList!=null && objList.size()>0 && freezePane!=null) {
                          String freezePaneColumns  = null;
                          for (int j = 0; j< objList.size();j++){
                              HashMap curCol = (HashMap)objList.get(j);
                              // The test is a substring match on the dynamic column's name. When
                              // it matches, the names of all returned columns are gathered.
                              if (freezePane!=null && freezePane.indexOf(getName(newColumn))!=-1){
                                  if(freezePaneColumns == null){
                                      freezePaneColumns = getName(curCol);
                                  } else {
                                      freezePaneColumns += "," + getName(curCol);
                                  }
                              }
                          }
                          // The dynamic column's name in the freeze pane list is swapped for the
                          // returned names. For example, "Name,Dyn" with returned columns A and B
                          // becomes "Name,A,B".
                          freezePane = FrameworkUtil.findAndReplace(freezePane, getName(newColumn).trim(), freezePaneColumns);
                          if (!isUserTable) {
                              // The updated list goes back under the same key it was read from, so
                              // later dynamic columns in this loop and the caller both see it.
                              requestMap.put("freezePane",freezePane);
                          } else {
                              requestMap.put("customFreezePane",freezePane);
                          }
                      }
                  } catch (Throwable ex) {
                      throw new FrameworkException("Unable to invoke Method : " + functionName + " in JPO : " + jpoName + " : " + ex.toString());
                  }

              }

              // The dynamic column is always removed, even when the access check failed. In that
              // case objList is still the empty list, so nothing replaces it and the column simply
              // disappears from the table.
              columnsList.remove(i);
              // This edits the dynamic column's own settings map in place. What remains is the
              // base every returned column inherits.
              Map settings = getSettings(newColumn);
              settings.remove("Column Type");
              settings.remove("Dynamic Column Program");
              settings.remove("Dynamic Column Function");
              // add the columns returned and their settings to column list
              for (int j = 0;objList != null && j < objList.size(); j++)
              {
                  Map column = (Map)objList.get(j);
                  // modify column list entries for dynamic column
                  columnsList.add(i + j, column);
                  // each returned column starts from the dynamic column's remaining settings
                  Map columnSettings = new HashMap(settings);
                  HashMap dynamicSetting = getSettings(column);

                  // A returned column's own settings override inherited ones, and only such
                  // columns get "Dynamic Column" = "true". A column returned without a settings
                  // map keeps just the inherited settings, without that flag.
                  if(dynamicSetting!=null){
                      columnSettings.putAll(dynamicSetting);
                      columnSettings.put("Dynamic Column", "true");
                  }

                  setSettings(column, columnSettings);

              }
         // Stepping back makes the loop revisit index i, which now holds the first returned column
         // or, if none came back, the column that followed the dynamic one. A returned column
         // whose own settings say "Dynamic" is therefore expanded in turn.
         i = i - 1;

      }
      }
      // This is reached when expansion removed every column, for example when the only column is
      // dynamic and access to it is denied.
      if( columnsList == null || columnsList.size() == 0){
          throw new FrameworkException("No columns found or configured for : " +  tableName);
      }
      return columnsList;
  }


  /**
   * Gets the Column HashMap occuring in the specified columns.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param columns the MapList of columns
   * @param columnName  name of the column
   * @return HashMap containing column information
   */


  public static HashMap getColumn(Context context, MapList columns, String columnName) {
      HashMap columnMap = new HashMap();
      boolean bColFound = false;
      if (columns != null && columns.size() > 0) {
        for (int ii = 0; ii < columns.size(); ii++) {
          HashMap tmpMap = (HashMap) columns.get(ii);
          if (getName(tmpMap).equals(columnName)) {
            bColFound = true;
            columnMap = (HashMap) tmpMap;
            break;
          }
        }
        if (!bColFound) {
          // When no name matches, the first column is returned instead. An empty map comes back
          // only when there are no columns at all.
          columnMap = (HashMap) columns.get(0);
        }
      }
      return columnMap;
    }

  /**
   * Gets the Column Name from a HashMap occuring in the specified columns.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param tableData HashMap with table data for the component
   * @param columIndex Column Index by which column name is requested
   * @return String containing column name
   */


  public static String getColumnNameByIndex(Context context, HashMap tableData, int columIndex){
    MapList columns = (MapList) tableData.get("columns");
    String columnName = "";
    if(columns != null && columns.size() > 0){
       // When columns exist, columIndex must be within range. An empty or absent column list
       // yields "".
       columnName = getName((HashMap)columns.get(columIndex));
    }
    return columnName;
  }


  /**
   * Gets the Column HashMap occuring in the specified columns.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param columns the MapList of columns
   * @param columnName  name of the column
   * @param bByLabel true = column name is label
   * @return HashMap containing column information
   */
  public static HashMap getColumn(Context context, MapList columns, String columnName, boolean bByLabel) {
    if (bByLabel) {
      boolean bColFound = false;
      if (columns != null && columns.size() > 0) {
        for (int ii = 0; ii < columns.size(); ii++) {
          String strCurrName = getName((HashMap) columns.get(ii));
          if (strCurrName.equals(columnName)) {
            bColFound = true;
            break;
          }
        }
      }
      // If no column name equals the label, spaces become underscores before the lookup. For
      // example, "Due Date" is looked up as "Due_Date".
      if (!bColFound) {
        columnName = FrameworkUtil.findAndReplace(columnName, " ", "_");
      }
    }
    return getColumn(context, columns, columnName);
  }


  /**
   * Gets the href string from the column.
   *
   * @param columnMap the column HashMap
   * @return the href string
   */
  public static String getHRef(HashMap columnMap) {
    return (String) getValue(columnMap, "href");
  }

  /**
   * Gets the alternate string from the column.
   *
   * @param columnMap the column HashMap
   * @return the alternate string
   */
  public static String getAlt(HashMap columnMap) {
    return (String) getValue(columnMap, "alt");
  }

  /**
   * Gets the order string from the column.
   *
   * @param columnMap the column HashMap
   * @return the order string
   */
  public static String getOrder(HashMap columnMap) {
    return (String) columnMap.get("order");
  }

  /**
   * Gets the scale string from the column.
   *
   * @param columnMap the column HashMap
   * @return the scale string
   */
  public static String getScale(HashMap columnMap) {
    return (String) getValue(columnMap, "scale");
  }

  /**
   * Gets the program string from the column.
   *
   * @param columnMap the column HashMap
   * @return the program string
   */
  public static String getProgram(HashMap columnMap) {
    return (String) getValue(columnMap, "program");
  }

  /**
   * Checks if is sort numeric.
   *
   * @param columnMap the column HashMap
   * @return true, if is sort numeric
   */
  public static boolean isSortNumeric(HashMap columnMap) {
    return ("numeric".equals(getValue(columnMap, "sorttype")));
  }

  /**
   * Checks if is sort alpha.
   *
   * @param columnMap the column HashMap
   * @return true, if is sort alpha
   */
  public static boolean isSortAlpha(HashMap columnMap) {
    return ("alpha".equals(getValue(columnMap, "sorttype")));
  }
  /**
   * Checks if is sort other.
   *
   * @param columnMap the column HashMap
   * @return true, if is sort other
   */
  public static boolean isSortOther(HashMap columnMap) {
    return ("other".equals(getValue(columnMap, "sorttype")));
  }
  /**
   * Checks if the column is export.
   *
   * @param columnMap the column HashMap
   * @return true, if the column is export
   */
  public static boolean isColumnExport(HashMap columnMap) {
    boolean isExport = false;
    String sColumnType = getSetting(columnMap, "Column Type");
    String sExport = getSetting(columnMap, "Export");
    // These three types export by default and are skipped only when Export is set to something
    // other than "true". programHTMLOutput exports only when Export is explicitly "true". All
    // other types never export.
    if (sColumnType.equals("businessobject") || sColumnType.equals("relationship") || sColumnType.equals("program")) {
      // default export is true
      if (sExport.length() == 0 || ( sExport.equalsIgnoreCase("true")))
        isExport = true;
      /*else default is to not export.*/
    }
    if (sColumnType.equals("programHTMLOutput")) {
      if ("true".equalsIgnoreCase(sExport))
        isExport = true;
    }
    return isExport;
  }

  /**
   * Gets the business object select expression.
   *
   * @param columnMap the column HashMap
   * @return the business object select expression
   */
  public static String getBusinessObjectSelect(HashMap columnMap) {
    return (String) getValue(columnMap, "expression_businessobject");
  }

  /**
   * Gets the relationship select expression.
   *
   * @param columnMap the column HashMap
   * @return the relationship select expression
   */
  public static String getRelationshipSelect(HashMap columnMap) {
    return (String) getValue(columnMap, "expression_relationship");
  }

  /**
   * Gets the table columns select expression.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param tableName the name of the table
   * @param roleName the name of the role
   * @return StringList containing select expressions
   */
  public static StringList getSelectables(Context context, String tableName, String roleName) {
    Table table = new Table(new Role(roleName), tableName);
    StringList slSelectableList = null;

    try {
      // The column list is read and the table closed before iterating, so the loop works on the
      // fetched list only.
      table.open(context, true);
      TableColumnList tableColumns = table.getTableColumns(true);
      table.close(context);

      slSelectableList = new StringList(tableColumns.size());
      TableColumnItr tableColumnItr = new TableColumnItr(tableColumns);
      while (tableColumnItr.next()) {
    	  slSelectableList.addElement(tableColumnItr.obj().getExpression());
      }
    }

    catch (Exception e) {
    }
    return slSelectableList;
  }

  /**
   * Gets the table columns headers.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param tableName the name of the table
   * @param roleName the name of the role
   * @return StringList containing columns headers
   */
  public static StringList getHeaders(Context context, String tableName, String roleName) {
    Table table = new Table(new Role(roleName), tableName);
    StringList slHeaderList = null;
    try {
      table.open(context, true);
      TableColumnList tableColumns = table.getTableColumns(true);
      table.close(context);

      slHeaderList = new StringList(tableColumns.size());
      TableColumnItr tableColumnItr = new TableColumnItr(tableColumns);
      while (tableColumnItr.next()) {
    	  slHeaderList.addElement(tableColumnItr.obj().getLabel());
      }
    }
    catch (Exception e) {
    }
    return slHeaderList;
  }


  /**
   * Removes the table data corresponding to the specified key.
   *
   * @param key the key for which table data will be removed
   */
  public void removeTableData(String key) {
    // Null and empty keys are ignored.
    if (key != null && key.length() > 0) {
      if (null != _uiTableData.get(key))
        _uiTableData.remove(key);
    }
  }

  /**
   * Removes the table data maps corresponding to the specified key.
   *
   * @param subKey specified key that can start the keys of the maps in the table data
   */
  public void removeTableDataMaps(String subKey) {
    // Iterating the key set of a synchronized map requires holding its lock. Without it, a
    // concurrent put could break the iteration.
    synchronized(_uiTableData) {
    if (subKey != null) {
      if (_uiTableData != null && _uiTableData.size() > 0) {
       for (Iterator it = _uiTableData.keySet().iterator(); it.hasNext(); ) {
        String curKey = (String)it.next();
        // This is a prefix match: "abc" removes "abc" and "abc_1". An empty subKey removes every
        // entry. Every key must be a String.
        if (curKey.startsWith(subKey)) {
            it.remove();
        }
       }
      }
    }
    }
  }

  /**
   * Gets the object list for the specified key in the table data map.
   *
   * @param key the key for which table objects will be obtained
   * @return MapList containing the objects for the specified key
   */
  public MapList getObjectList(String key) {
    // The key must be present, because a missing table data map fails on the cast result.
    return(MapList)((HashMap) getTableData(key)).get("ObjectList");
  }

  /**
   * Gets the object list for the specified key in the table data map.
   *
   * @param tableData HashMap with table data for the component
   * @return MapList containing the objects in the specified table data map
   */
  public MapList getObjectList (HashMap tableData){
    return (MapList)tableData.get("ObjectList");
  }

  /**
   * Sets the object list in the specified table data map.
   *
   * @param tableData HashMap with table data for the component
   * @param objectList MapList containing objects that will be set in the table data map
   */
  protected void setObjectList(HashMap tableData, MapList objectList) {
    if (tableData != null) {
      tableData.put("ObjectList", objectList);
      // The control map is refreshed whenever the object list changes, so its flags follow the new
      // list.
      updateControlMap(tableData);
    }
  }


  /**
   * Gets the table data for the specified key.
   *
   * @param key the key for which table data will be obtained
   * @return HashMap with table data for the component
   */
  public HashMap getTableData(String key) {
    return (HashMap) _uiTableData.get(key);
  }

  /**
   * Sets the table data corresponding to the specified key.
   *
   * @param key the key for which table data will be set
   * @param tableData HashMap with table data for the component
   */
  public void setTableData(String key, HashMap tableData) {
    _uiTableData.put(key, tableData);
  }

  /**
   * Gets the filtered object list corresponding to the specified key.
   *
   * @param key the key for which table data will be obtained
   * @return filtered MapList for the specified key
   */
  public MapList getFilteredObjectList(String key) {
    return getFilteredObjectList(getTableData(key));
  }

  /**
   * Gets the filtered object list in the specified table data map.
   *
   * @param tableData HashMap with table data for the component
   * @return filtered MapList in the specified table data map
   */
  public MapList getFilteredObjectList(HashMap tableData) {
    MapList objectList;
    // A filtered list that is present is returned even when it is empty. Only its absence falls
    // back to the full object list.
    if (hasFilteredObjectList(tableData)){
      objectList =(MapList)tableData.get("FilteredObjectList");
    } else {
      objectList =(MapList)tableData.get("ObjectList");
    }
    return objectList;
  }

  /**
   * Checks for the presence of filtered object list in the table data map.
   *
   * @param tableData HashMap with table data for the component
   * @return true, if the filtered objects is a valid list for the specified table data map
   */
  public boolean hasFilteredObjectList(HashMap tableData) {
    return tableData.get("FilteredObjectList") != null;
  }

  /**
   * Sets the specified filtered object list in the table data map.
   *
   * @param tableData HashMap with table data for the component
   * @param objectList filtered MapList that needs to be set in the map
   */
  public void setFilteredObjectList(HashMap tableData, MapList objectList){
    if (tableData != null) {
      tableData.put("FilteredObjectList", objectList);
      updateControlMap(tableData);
    }
  }

  /**
   * Sets the specified filtered object list for the specified key.
   *
   * @param key the key for which filtered object list needs to be set
   * @param objectList new set of filtered MapList
   */
  public void setFilteredObjectList(String key, MapList objectList) {
    setFilteredObjectList(getTableData(key), objectList);
  }

  /**
   * Sets the specified sorted object list in the specified table data map.
   *
   * @param tableData HashMap with table data for the component
   * @param objectList sorted MapList that needs to be set in the specified map
   */
  public void setSortedObjectList(HashMap tableData, MapList objectList){
    // This only replaces an existing filtered list. It never creates one, never touches ObjectList
    // and does not refresh the control map.
    if ( tableData != null && tableData.get("FilteredObjectList")!= null){
      tableData.put( "FilteredObjectList",objectList);
    }
  }

  /**
   * Removes the filtered object list from the table data map.
   *
   * @param tableData HashMap with table data for the component
   */
  public void removeFilteredObjectList (HashMap tableData) {
    if (tableData != null && tableData.get("FilteredObjectList") != null) {
      tableData.remove("FilteredObjectList");
    }
      // The control map is refreshed whether or not a filtered list was present.
      updateControlMap(tableData);
  }

   /**
    * Gets the columns list for the specified key.
    *
    * @param key the key for which columns will be obtained
    * @return MapList containing columns list
    */
   public MapList getColumns(String key) {
    return(MapList)((HashMap) getTableData(key)).get("columns");
  }

  /**
   * Checks if there are auto filter columns for the specified key.
   *
   * @param key the key for which auto filter columns will be obtained
   * @return true if the table data map contains valid auto filter columns entries
   */
  public boolean hasAutoFilterColumn(String key) {
    boolean hasAutoFilter = false;
    // The key must have table data with a control map. A missing HasAutoFilter flag counts as
    // false.
    HashMap tempMap = getControlMap(key);
    Boolean bl = (Boolean)tempMap.get("HasAutoFilter");
    if (bl != null){
      hasAutoFilter = bl.booleanValue();
    }
    return hasAutoFilter;
  }

  /**
   * Checks for group header column in the specified control map.
   *
   * @param controlMap HashMap with control data for the component
   * @return true, if the group header column used in the table data map
   */
  public boolean hasGroupHeaderColumn (Map controlMap) {
      boolean hasGrpHeader = false;
      // An absent flag counts as false, and the same holds for every has... check below.
      Boolean bl = (Boolean) controlMap.get("HasGroupHeader");
      if(bl != null){
          hasGrpHeader = bl.booleanValue();
      }
      return hasGrpHeader;
  }

  /**
   * Checks for check box column in the table data map.
   *
   * @param controlMap HashMap with control data for the component
   * @return true, if checkbox column used in the table data map
   */
  public boolean hasCheckBoxColumn (Map controlMap) {
      boolean hasCheckBox = false;
      Boolean bl = (Boolean) controlMap.get("HasCheckBox");
      if(bl != null){
          hasCheckBox = bl.booleanValue();
      }
      return hasCheckBox;
  }

  /**
   * Checks for calculations column in the table data map.
   *
   * @param controlMap HashMap with control data for the component
   * @return true, if calculations column used in the table data map
   */
  public boolean hasCalculationsColumn (Map controlMap) {
      boolean hasCalculations = false;
      Boolean bl = (Boolean) controlMap.get("HasCalculations");
      if(bl != null){
          hasCalculations = bl.booleanValue();
      }
      return hasCalculations;
  }

  /**
   * Checks for sum column in the table data map.
   *
   * @param controlMap HashMap with control data for the component
   * @return true, if sum column used in the table data map
   */
  public boolean hasSumColumn (Map controlMap) {
      boolean hasSumColumn = false;
      Boolean bl = (Boolean) controlMap.get("HasSum");
      if(bl != null){
          hasSumColumn = bl.booleanValue();
      }
      return hasSumColumn;
  }

  /**
   * Checks for average column in the table data map.
   *
   * @param controlMap HashMap with control data for the component
   * @return true, if average column used in the table data map
   */
  public boolean hasAverageColumn (Map controlMap) {
      boolean hasAverageColumn = false;
      Boolean bl = (Boolean) controlMap.get("HasAverage");
      if(bl != null){
          hasAverageColumn = bl.booleanValue();
      }
      return hasAverageColumn;
  }

  /**
   * Checks for maximum column in the table data map.
   *
   * @param controlMap HashMap with control data for the component
   * @return true, if maximum column used in the table data map
   */
  public boolean hasMaximumColumn (Map controlMap) {
      boolean hasMaximumColumn = false;
      Boolean bl = (Boolean) controlMap.get("HasMaximum");
      if(bl != null){
          hasMaximumColumn = bl.booleanValue();
      }
      return hasMaximumColumn;
  }

  /**
   * Checks for minimum column in the table data map.
   *
   * @param controlMap HashMap with control data for the component
   * @return true, if minimum column used in the table data map
   */
  public boolean hasMinimumColumn (Map controlMap) {
      boolean hasMinimumColumn = false;
      Boolean bl = (Boolean) controlMap.get("HasMinimum");
      if(bl != null){
          hasMinimumColumn = bl.booleanValue();
      }
      return hasMinimumColumn;
  }

  /**
   * Checks for median column in the table data map.
   *
   * @param controlMap HashMap with control data for the component
   * @return true, if median column used in the table data map
   */
  public boolean hasMedianColumn (Map controlMap) {
      boolean hasMedianColumn = false;
      Boolean bl = (Boolean) controlMap.get("HasMedian");
      if(bl != null){
          hasMedianColumn = bl.booleanValue();
      }
      return hasMedianColumn;
  }

  /**
   * Checks for standard deviation column in the table data map.
   *
   * @param controlMap HashMap with control data for the component
   * @return true, if standard deviation column used in the table data map
   */
  public boolean hasStandardDeviationColumn (Map controlMap) {
      boolean hasStandardDeviationColumn = false;
      Boolean bl = (Boolean) controlMap.get("HasStandardDeviation");
      if(bl != null){
          hasStandardDeviationColumn = bl.booleanValue();
      }
      return hasStandardDeviationColumn;
  }

  /**
   * Checks for custom column in the table data map.
   *
   * @param controlMap HashMap with control data for the component
   * @return true, if custom column used in the table data map
   */
  public boolean hasCustomColumn (Map controlMap) {
      boolean hasCustomColumn = false;
      Boolean bl = (Boolean) controlMap.get("HasCustom");
      if(bl != null){
          hasCustomColumn = bl.booleanValue();
      }
      return hasCustomColumn;
  }

  /**
   * Checks for currency unit of measure column in the table data map.
   *
   * @param key the key for which columns will be obtained
   * @return true, if currency unit of measure column used in the table data map
   */
  public boolean hasCurrencyUOMColumn (String key) {
      boolean bHasCurrencyUOM = false;
      // The key must have table data with a control map. A missing flag counts as false.
      HashMap tempMap = getControlMap(key);
      Boolean bl = (Boolean)tempMap.get("HasCurrencyUOM");
      if (bl != null){
          bHasCurrencyUOM = bl.booleanValue();
      }
      return bHasCurrencyUOM;
  }

  /**
   * Gets a list of columns for auto filter from the specified table data map.
   *
   * @param tableData HashMap with table data for the component
   * @return MapList containing auto filter columns for the specified table map
   */
  public MapList getAutoFilterColumns(HashMap tableData) {
    MapList columns = (MapList)tableData.get("columns");
    MapList autoFilterColumns = new MapList();
    if (columns != null && columns.size() >  0) {
      HashMap ii_;
      for (int ii=0; ii<columns.size(); ii++) {
        ii_ = (HashMap)columns.get(ii);
        String sColumnType = this.getSetting(ii_, "Column Type");
        // "Auto Filter" is matched case-insensitively. Only the four listed column types qualify.
        if("true".equalsIgnoreCase(this.getSetting(ii_, "Auto Filter"))) {
          if(    sColumnType.equals("program")
              || sColumnType.equals("programHTMLOutput")
              || sColumnType.equals("businessobject")
              || sColumnType.equals("relationship")
          ) {
            autoFilterColumns.add(ii_);
          }
        }
      }
    }
    return autoFilterColumns;
  }

  /**
   * Gets the control map corresponding to the specified key.
   *
   * @param key the key for which table data will be obtained
   * @return HashMap containing control map
   */
  public HashMap getControlMap(String key) {
    return getControlMap(getTableData(key));
  }

  /**
   * Gets the control map from the specified table data map.
   *
   * @param tableData HashMap with table data for the component
   * @return HashMap containing control map
   */
  public HashMap getControlMap(HashMap tableData) {
    HashMap controlMap = (HashMap)tableData.get("ControlMap");
    return controlMap;
  }

  /**
   * Gets the string element from the specified key in the control map.
   *
   * @param controlMap HashMap with table data for the component
   * @param key the key for which table data will be obtained
   * @return value for the specified key
   */
  public String getControlMapStringElement(Map controlMap, String key) {
    String strElement = null;
    strElement = (String)controlMap.get(key);
    return strElement;
  }

  /**
   * Gets the integer element from the specified key in the control map.
   *
   * @param controlMap HashMap with table data for the component
   * @param key the key for which table data will be obtained
   * @return integer for the specified key
   */
  public Integer getControlMapIntegerElement(Map controlMap, String key) {
    Integer intElement = null;
    // The stored value must be an Integer, otherwise the cast fails.
    intElement = (Integer)controlMap.get(key);
    return intElement;
  }

  /**
   * Sets the string element in the specified control map.
   *
   * @param controlMap HashMap with table data for the component
   * @param key the key for which table data will be obtained
   * @param value table value for the specified key
   */
  public void setControlMapStringElement(Map controlMap, String key, String value) {
      controlMap.put(key, value);
  }

  /**
   * Gets the request map for the specified key.
   *
   * @param key the key for which table data will be obtained
   * @return HashMap containing request parameters
   */
  public HashMap getRequestMap(String key) {
    return getRequestMap(getTableData(key));
  }

  /**
   * Gets the request map from the specified table data map.
   *
   * @param tableData HashMap with table data for the component
   * @return HashMap containing request parameters
   */
  public HashMap getRequestMap(HashMap tableData) {
    HashMap requestMap = (HashMap)tableData.get("RequestMap");
    return requestMap;
  }

  /**
   * Gets the page header from the specified control map.
   *
   * @param controlMap HashMap with table data for the component
   * @return String containing page header
   */
  public String getPageHeader(Map controlMap) {
      String pageHeader = (String)controlMap.get("PageHeader");
    return pageHeader;
  }

  /**
   * Gets the default value for the specified column.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param columnMap HashMap of column settings
   * @param requestMap HashMap with request parameters
   * @return Map containing the default values and their display values
   * @throws FrameworkException the framework exception
   */
  protected Map getDefaultValue(Context context, Map columnMap, HashMap requestMap) throws FrameworkException{
    String Default_AddNewRow = "", Default_ExistingRow = "", Default_AddNewRow_Display = "", Default_ExistingRow_Display = "";
    String defaultPrgName ="", defaultFunction = "", name = "", attrValueDisplay ="", dataType="", Default_Value = "";
    Map finalMap = new HashMap();
    UIFormCommon formCommon = new UIFormCommon();
    defaultPrgName = getSetting(columnMap, "Default Program");
    defaultFunction = getSetting(columnMap, "Default Function");
    // A program default is used only when both a program and a function are set. Otherwise the
    // attribute's own default applies.
    if (!("").equals(defaultPrgName) && !("").equals(defaultFunction)) {
        HashMap paramMap = new HashMap();
        paramMap.put("requestMap", requestMap);
        paramMap.put("columnMap", columnMap);
        try{
          Map resultMap = (Map)JPO.invoke(context, defaultPrgName, new String[0], defaultFunction, JPO.packArgs(paramMap), Map.class);
          Default_AddNewRow = (String)resultMap.get("Default_AddNewRow");
          Default_AddNewRow_Display = (String)resultMap.get("Default_AddNewRow_Display");
          // A missing value becomes "", and a missing display value falls back to the value. For
          // example, a program returning only Default_AddNewRow "5" gives "5" as both add-new
          // value and display, and "" for both existing-row entries.
          Default_AddNewRow = Default_AddNewRow == null ? "" : Default_AddNewRow;
          Default_AddNewRow_Display = Default_AddNewRow_Display == null ? Default_AddNewRow : Default_AddNewRow_Display;
          Default_ExistingRow = (String)resultMap.get("Default_ExistingRow");
          Default_ExistingRow_Display = (String)resultMap.get("Default_ExistingRow_Display");
          Default_ExistingRow = Default_ExistingRow == null ? "" : Default_ExistingRow;
          Default_ExistingRow_Display = Default_ExistingRow_Display == null ? Default_ExistingRow : Default_ExistingRow_Display;
        } catch (Exception ex) {
          throw new FrameworkException("Unable to invoke Method : " + defaultFunction + " in JPO : " + defaultPrgName + " : " + ex.toString());
        }
    } else  {
        // no default program: use the attribute's own default value
        Default_Value = "";
        boolean isAttribute = formCommon.isAttributeField(columnMap);
        if (isAttribute)
        {
            String businessobjectSelect = "";
            if (formCommon.isBusinessObjectExpressionField(columnMap)) {
                businessobjectSelect = UIFormCommon.getBusinessObjectSelect(columnMap);
            } else if (formCommon.isRelationshipExpressionField(columnMap)) {
                businessobjectSelect = UIFormCommon.getRelationshipSelect(columnMap);
            }

            try
            {
                AttributeType attribType = new AttributeType(formCommon.getAttrNameFromSelect(businessobjectSelect));
                attribType.open(context);

                String language = getValue(requestMap, "languageStr");
                dataType = attribType.getDataType(context);
                Default_Value = attribType.getDefaultValue();
                // Only Usage and Unit of Measure look up a localized display string. Spaces in the
                // key are replaced by underscores.
                if ((formCommon.getAttrNameFromSelect(businessobjectSelect).equals("Usage")) || (formCommon.getAttrNameFromSelect(businessobjectSelect).equals("Unit of Measure"))) {
                    String attribType_ = attribType + "";
                    name = FrameworkUtil.findAndReplace("emxFramework.Default." + attribType_ , " ", "_");
                    attrValueDisplay = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",new Locale(language), name);
                    // An empty result, or one still containing "emxFramework", means the key did
                    // not resolve, so the raw default is shown.
                    if (UIUtil.isNullOrEmpty(attrValueDisplay) || attrValueDisplay.indexOf("emxFramework") > -1){
                        attrValueDisplay = Default_Value;
                    }
                }else {
                    attrValueDisplay = Default_Value;
                }
                // The display value was fixed before the normalizing below, so it keeps the raw
                // default text.
                attribType.close(context);

                // Boolean defaults are upper-cased, so "true" and "True" both become "TRUE". Other
                // spellings are left unchanged.
                if ("boolean".equalsIgnoreCase(dataType)) {
                    if ("true".equals(Default_Value) || "True".equals(Default_Value)) {
                        Default_Value = "TRUE";
                    } else if ("false".equals(Default_Value) || "False".equals(Default_Value)) {
                        Default_Value = "FALSE";
                    }
                }

                // The literal text "null" and blank text are both treated as having no default.
                if (   Default_Value == null
                        || "null".equals(Default_Value)
                || "".equals(Default_Value.trim())
                ) {
                    Default_Value = "";
                }
                // For unit of measure fields, only the part before the first space is kept. For
                // example, "10 kg" becomes "10".
                if(formCommon.isUOMAttributeField(columnMap) && Default_Value.indexOf(" ") != -1){
                    Default_Value = Default_Value.substring(0,Default_Value.indexOf(" "));
                }
            }
            catch (MatrixException e)
            {
            }
        }
        // Fields that are not attributes end up with "" for all four entries.
        Default_AddNewRow = Default_Value;
        Default_ExistingRow = Default_Value;
        Default_AddNewRow_Display = attrValueDisplay;
        Default_ExistingRow_Display = attrValueDisplay;
    }

    finalMap.put("Default_AddNewRow", Default_AddNewRow);
    finalMap.put("Default_ExistingRow", Default_ExistingRow);
    finalMap.put("Default_AddNewRow_Display", Default_AddNewRow_Display);
    finalMap.put("Default_ExistingRow_Display", Default_ExistingRow_Display);
    return finalMap;
  }

}
