package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

/**
 * The <code>UITableIndented</code> creates table with indented view.
 */
public class UITableIndented extends UITableCustom {

/**
  * Builds the CSV export of the table.
  *
  * @param context
  * @param webFormName
  * @param selectedRowIds
  * @param exportMode
  * @param headerRowIndexes
  * @param headerLabels
  * @param isLabelInHeaderSet
  * @return A string containing data, in CSV format, of the table with selected row ids, excluding columns
  *         whose Export setting is false. If selectedRowIds is empty, it is treated as if all rows are selected.
  * @throws Exception
  */
  public String getCSVData(Context     context,
                          String      webFormName,
                          String      selectedRowIds,     // pipe delimited object ids
                          String      exportMode,         // "current" or "full" page
                          int[]       headerRowIndexes,   // the rows beginning of each table header
                          String[]    headerLabels,       // the sets of label in each table header
                          boolean     isLabelInHeaderSet) // should insert header labels?
    throws Exception
  {
    // get table data map
    HashMap tableDataMap      = getTableData(webFormName);
    // Keyed by row id, the same ids that selectedRowIds carries separated by pipes.
    TreeMap lookupObjectsMap  = (TreeMap)tableDataMap.get("IndexedObjectList");
    HashMap requestMap        = getRequestMap(tableDataMap);
    
    // set export format value
    requestMap.put("exportFormat", "CSV");
    // Both keys are set to CSV on the request map before any value is fetched or formatted below.
    requestMap.put("reportFormat", "CSV");
    
    String isIndented         = getValue(requestMap,"isIndentedView");
    String language           = getValue(requestMap,"languageStr");
    String strAccessDenied    = UINavigatorUtil.getI18nString("emxFramework.Access.NoAccess", "emxFrameworkStringResource", language);
    HashMap tableControlMap   = getControlMap(tableDataMap);
    MapList objectList        = (MapList)tableDataMap.get("ObjectList");
    String timeZone           = (String)getValue(requestMap, "timeZone");
    
    // position after the "Name" column, used to indent the header labels
    int exportedColumn        = 0;
    // currentHeaderIndex walks headerRowIndexes; labelsIndex walks headerLabels, two labels per
    // header row.
    int currentHeaderIndex    = 0;
    int labelsIndex           = 0;
    
    MapList selectedObjects   = new MapList();
    
    // An empty selectedRowIds yields no tokens, so selectedObjects stays empty and the whole
    // object list is exported below.
    StringTokenizer st =  new StringTokenizer(selectedRowIds,"|");
    while (st.hasMoreTokens()) {
      String nextId = st.nextToken();
      selectedObjects.add((Map)lookupObjectsMap.get(nextId));
    }

    // if selectedObjects is empty, means export all the objects
    if (selectedObjects == null || selectedObjects.size() == 0)
      selectedObjects = objectList;

    // table column list
    MapList columns = getColumns(tableDataMap);

    /**************************************************************************
     *
     * initialize table rows map
     *
     **************************************************************************/

    HashMap rowMap                        = null; // get table row MapList
    RelationshipWithSelectList relWSItr   = null; // relationship with select list iterator
    BusinessObjectWithSelectList busWSItr = null; // business object with select list iterator
    int count                             = 0;
    Vector[] programData                  = null; // program command data
    Vector[] imageData                    = null; // image column data


    // rowMap stays null when the table has no objects, which leaves the row lists and programData
    // null.
    if (objectList != null && objectList.size() > 0)
    {
      // Values are fetched for selectedObjects only; the business object and relationship lists
      // below are read by the row's position in selectedObjects.
      rowMap = getColumnValuesMapWithAccess(context, columns, selectedObjects, tableDataMap, true);
    }

    /**************************************************************************
     *
     * initialize row and column control data
     *
     **************************************************************************/

    HashMap columnMap                       = null;
    String columnType                       = "";
    String freezeColumn                     = "";

    // get freeze pane column
    if (!(Boolean)requestMap.get("userTable"))
      freezeColumn = getValue(requestMap, "freezePane");
    else
      freezeColumn = getValue(requestMap, "customFreezePane");
    
    HashMap freezeColumnMap = null;
    // Without a freeze pane setting the first column serves as the freeze column, which decides
    // where a root label is shown.
    if (freezeColumn != null && freezeColumn.length() > 0)
      freezeColumnMap = getColumn(context, columns, freezeColumn);
    else
      freezeColumnMap = (HashMap)columns.get(0);
    

    // get current row data
    if (rowMap != null) {
      busWSItr    = (BusinessObjectWithSelectList)rowMap.get("Businessobject"); // business object list iterator
      relWSItr    = (RelationshipWithSelectList)rowMap.get("Relationship");     // relationship list iterator
      programData = (Vector[])rowMap.get("Program");                            // program row data
      imageData   = (Vector[])rowMap.get("Image");                              // image row data
    }

    // create CSV data
    StringBuffer csvCombined  = new StringBuffer();
    StringBuffer settingEx    = new StringBuffer(120);
    StringBuffer rowValuesEx  = new StringBuffer(120);
    StringList relatedObjects = new StringList();

    // retrieve page header and subheader from table control map
    // add header and subheader to the output, if available
    String header = (String)tableControlMap.get("PageHeader");
    String subheader = (String)tableControlMap.get("subHeader");

    // The page header is always written, and every header line ends with a newline.
    csvCombined.append(escapeForCSVExport(header));

    if (!UIUtil.isNullOrEmpty(subheader)) {
      csvCombined.append("\n");
      csvCombined.append(escapeForCSVExport(subheader));
    }
    csvCombined.append("\n");

    // if level info checkbox is checked show level column
    if ("true".equalsIgnoreCase((String)requestMap.get("exportLevelInfo"))) {
      // A blank cell over the level column keeps the group header row aligned with the "Level"
      // label added below.
      csvCombined.append(" ");
      csvCombined.append(",");
    }

    ////Added for inserting group header data -- starts
    for (int col = 0; col < columns.size(); col++) {

      // This column filter is repeated for the column labels and for each data row; all three must
      // stay the same or header cells and data cells shift against each other.
      columnMap = (HashMap)columns.get(col);
      HashMap columnSettingsMap   = (HashMap)columnMap.get("settings");
      String groupHeader          = (String)columnSettingsMap.get("Group Header");
      String columnDisplayMode    = getSetting(columnMap,"Display Mode"); //the mode in which current column need to be displayed
      String exportFlag           = getSetting(columnMap, "Export");      //customer specific filed to override export
      String columnTypeLocal      = getSetting(columnMap, "Column Type");
      
      // A missing Display Mode means the column shows in both page and export mode.
      if(UIUtil.isNullOrEmpty(columnDisplayMode)){
        columnDisplayMode = "both";
      }

      // programHTMLOutput columns are skipped unless their Export setting is given explicitly.
      if("programHTMLOutput".equalsIgnoreCase(columnTypeLocal) && UIUtil.isNullOrEmpty(exportFlag))
        exportFlag = "false";

      //process only if:
      //1>it is not marked as false explicitly.
      //2>it is not a column containing icon.
      //3>it is not a column with type image. for image we should export same data we get through program
      //4>column is of mode 1>"both", 2>export mode

      if (!"false".equalsIgnoreCase(exportFlag) && !"icon".equals(columnTypeLocal) && ("both".equalsIgnoreCase(columnDisplayMode) || columnDisplayMode.equalsIgnoreCase(exportMode)) && !"separator".equals(columnTypeLocal) && !"Image".equals(columnTypeLocal) &&
          !"File".equals(columnTypeLocal))
      {
        // A blank group header still writes one cell so later group headers stay above their
        // columns.
        if(UIUtil.isNullOrEmpty(groupHeader))
          groupHeader = " ";
         csvCombined.append(groupHeader);
         csvCombined.append(",");
        }

    }

    ////Added for inserting group header data -- ends

    csvCombined.append("\n");

    ////Added for inserting column header labels -- starts
    for (int col = 0; col < columns.size(); col++) {

      //CSV data of level column
      if(col== 0 && "true".equalsIgnoreCase((String)requestMap.get("exportLevelInfo"))) {
       // Written once before the first column, whether or not column 0 itself is exported.
       csvCombined.append(escapeForCSVExport("Level"));
       csvCombined.append(",");
      }

      columnMap                   = (HashMap)columns.get(col);
      String columnExportFlag     = getSetting(columnMap, "Export"); //customer specific filed to extract export
      String columnTypeLocal      = getSetting(columnMap, "Column Type");
      String columnDisplayMode    = getSetting(columnMap, "Display Mode"); //the mode in which current column need to be displayed

      if(UIUtil.isNullOrEmpty(columnDisplayMode)){
        columnDisplayMode = "both";
      }

      if("programHTMLOutput".equalsIgnoreCase(columnTypeLocal) && UIUtil.isNullOrEmpty(columnExportFlag))
        columnExportFlag = "false";

      //process only if:
      //1>it is not marked as false explicitly.
      //2>it is not a column containing icon.
      //3>it is not a column with type image. for image we should export same data we get through program
      //4>column is of mode 1>"both", 2>export mode
      if (!"false".equalsIgnoreCase(columnExportFlag) &&
          !"icon".equals(columnTypeLocal) &&
          ("both".equalsIgnoreCase(columnDisplayMode) ||
              columnDisplayMode.equalsIgnoreCase(exportMode)) &&
              !"separator".equals(columnTypeLocal) &&
              !"Image".equals(columnTypeLocal) &&
              !"File".equals(columnTypeLocal))
      {

        // localization of column header labels
        String label    = getLabel(columnMap); // substituted column label
        String altLabel = getAlt(columnMap); // substituted alt label

        // alt label check
         if (!UIUtil.isNullOrEmpty(altLabel)) {
          // A non-empty alt label always wins over the label.
          label = altLabel;
        } else {

         // call getName for i18n string if something not desired is found in the label
         if (label.indexOf("img") != -1 && label.indexOf("src") != -1) {
          // A label holding image markup (both "img" and "src") is replaced by the column name.
          label = getName(columnMap);
         }
        }

        // add column label
        if (!"&nbsp;".equals(label)) {
          // A label of exactly "&nbsp;" writes no cell and no comma. For a column labelled "Name",
          // exportedColumn becomes col + 1; e.g. Name at col 2 gives 3 leading commas before each
          // header label line.
          if (isLabelInHeaderSet) {
            if (label.equalsIgnoreCase("Name"))
              exportedColumn = col + 1;
          }

          // Every written label, the last included, is followed by a comma, matching the trailing
          // comma of each data cell.
          csvCombined.append(escapeForCSVExport(label));

          // if level column add comma to separate from data
          csvCombined.append(",");
        }
      }
    }// end of column loop

    ////Added for inserting column header labels - ends


    csvCombined.append("\n");

    // process data for each row.
    int rowIndex = 0;
    // count indexes selectedObjects and the business object and relationship lists; rowIndex
    // indexes programData and advances only for rows with read access; objectListIndex counts
    // output lines, header label lines included.
    count = 0;
    int objectListIndex           = 0;
    int objectCount               = 0;

    if (isLabelInHeaderSet) {
        // headerRowIndexes are positions in this combined sequence of header and data lines, so
        // they must be ascending and must count earlier header lines; headerLabels needs two
        // entries per header index.
        objectCount = selectedObjects.size() + headerRowIndexes.length;
    } else {
        objectCount = selectedObjects.size();
    }

    while (objectListIndex < objectCount)
    {

      // process headers and labels
      if (isLabelInHeaderSet && currentHeaderIndex < headerRowIndexes.length
            && objectListIndex == headerRowIndexes[currentHeaderIndex]) {

        // fill column index
        for (int i=0; i<exportedColumn; i++) {
          // Pads the header label out to the Name column.
          csvCombined.append(",");
        }

        // add label
        String headerLabel1 = headerLabels[labelsIndex++];
        String headerLabel2 = headerLabels[labelsIndex++];
        // Two labels per header line, e.g. "Parts" and "12" give the cell "Parts (12)".
        csvCombined.append(escapeForCSVExport(headerLabel1+ " (" + headerLabel2 + ")"));
        // process the next header
        currentHeaderIndex++;
        csvCombined.append("\n");

      } else {
        // process data row

        int rowLevel = 0;
        int levelPlusOne;

        Map mapRow = (Map)selectedObjects.get(count);
        // if level info checkbox is checked show Level field

        if ("true".equalsIgnoreCase((String)requestMap.get("exportLevelInfo")) || "true".equalsIgnoreCase(isIndented))
         rowLevel = Integer.parseInt(getValue(mapRow, "level"));
        if ("true".equalsIgnoreCase((String)requestMap.get("exportLevelInfo"))) {
         // Levels are written one-based: the root, level 0, is written as 1.
         levelPlusOne = rowLevel + 1;
         csvCombined.append(levelPlusOne);
         csvCombined.append(",");
        }

        //checking for read access of the row object
        String readAccess = "TRUE";
        // A row without objReadAccess is treated as readable; any value other than the exact
        // "TRUE" denies access.
        if(mapRow.get("objReadAccess") != null)
          readAccess = (String) mapRow.get("objReadAccess");
        boolean hasRowAccess = "TRUE".equals(readAccess);

        //compute the row values for each column
        for (int col = 0; col < columns.size(); col++) {

          boolean freezePaneColumn = false;
          columnMap       =(HashMap)columns.get(col);

          //check whether the column is the freeze pane column
          if(columnMap.equals(freezeColumnMap)) {
           // Compared by map equality, so any column map equal to the freeze column's map counts
           // as the freeze column.
           freezePaneColumn = true;
          }

          String exportFlag           = getSetting(columnMap, "Export"); //customer specific filed to override export
          String columnDisplayMode    = getSetting(columnMap, "Display Mode"); //the mode in which current column need to be displayed
          boolean isNumeric           = isNumberFormatEnabled(context, columnMap);
          boolean multiValue          = "true".equalsIgnoreCase(getSetting(columnMap,"isMultiVal"));

          if(UIUtil.isNullOrEmpty(columnDisplayMode)){
            columnDisplayMode = "both";
          }
          columnType = getSetting(columnMap, "Column Type");
          if("programHTMLOutput".equalsIgnoreCase(columnType) && UIUtil.isNullOrEmpty(exportFlag))
            exportFlag = "false";
          //process only if:
          //1>it is not marked as false explicitly.
          //2>it is not a column containing icon.
          //3>it is not a column with type image. for image we should export same data we get through program
          //4>column is of mode 1>"both", 2>export mode
          if (!"false".equalsIgnoreCase(exportFlag) && !columnType.equals("icon") && ("both".equalsIgnoreCase(columnDisplayMode) || columnDisplayMode.equalsIgnoreCase(exportMode))  &&  !"separator".equals(columnType) && !"Image".equals(columnType)  &&  !"File".equals(columnType)) {
            // get the current column field type
            String fieldType = getSetting(columnMap, "Field Type");
            String colName = getLabel(columnMap);
            String alias = null;

            // variable to hold uom parameters and flags
            String uomSystem                = null;
            String nameSelect               = null;
            String nameSelectableExpr       = null;
            String revSelectExpr            = null;
            boolean associatedWithUOM       = false;
            boolean isBO                    = false;
            boolean isRel                   = false;
            boolean isVal                   = false;
            boolean TNREnabled              = false;

            // clear the temp string buffer that is used to hold columns data
            rowValuesEx.setLength(0);

            // Local variable to separate the BO and relationship columns
            if("businessobject".equals(columnType) || "relationship".equals(columnType)){
              // Only businessobject and relationship columns resolve a select expression; other
              // column types leave isBO and isRel false.
              String associatedLocalUOM       = getValue(columnMap,"AssociatedWithUOM");

              if ("businessobject".equals(columnType)) {
                isBO = true;
                nameSelectableExpr = getBusinessObjectSelect(columnMap);
              } else {
                isRel = true;
                nameSelectableExpr = getRelationshipSelect(columnMap);
              }

              // For type, name or revision expressions the value is shown even on rows without
              // read access (see the access check below).
              TNREnabled = UIExpression.isTNRExpression(context, nameSelectableExpr);

              if ("attribute".equalsIgnoreCase(fieldType)) {
                isVal = true;
              }

              // try the uom value only if the expression select relates to an attribute
              associatedWithUOM = ("true".equalsIgnoreCase(associatedLocalUOM) && isVal == true
                  && nameSelectableExpr.indexOf("attribute[") != -1
                  && !(isAlphanumericField(columnMap)) && !UOMUtil.isUOMAttributeExpression(nameSelectableExpr));

              // UOM handling applies only to attribute fields whose AssociatedWithUOM is true,
              // whose expression contains "attribute[", and that are neither alphanumeric nor
              // already a UOM expression.
              if(associatedWithUOM == true) {
                uomSystem                       = PersonUtil.getUnitOfMeasure(context);
                revSelectExpr                   = getValue(columnMap, "UOM System Select");
                nameSelect                      = getValue(columnMap, "UOM Input Select");

              }

              String actualAttributeName      = null;
              int attributePosition           = 0;

              if(isVal == true) {
                // get the actual live value
                attributePosition = nameSelectableExpr.indexOf("attribute[");

                if (attributePosition >= 0) {
                   // Takes the first attribute[...] including its closing bracket; e.g.
                   // "attribute[Weight].value" gives "attribute[Weight]" and the alias
                   // "attribute[Weight].type.name".
                   actualAttributeName         = nameSelectableExpr.substring(attributePosition, nameSelectableExpr.indexOf("]", attributePosition)+1);

                   // get the attribute type expr
                   alias                       = actualAttributeName + ".type.name";
                 }
              }
            }

            /**
             * This is the check for Root Level Export
             */
             boolean showRootLabel = false;
             boolean imageCol = false;

             String rootLabel = "";

             // The root label applies only to the freeze column at level 0 in indented view;
             // imageCol also enables the fallback to the root type, name and revision further
             // down.
             if ((freezePaneColumn && rowLevel == 0) && "true".equalsIgnoreCase(isIndented)) {
              imageCol = true;
              rootLabel = getSetting(columnMap, "Root Label");

              if (rootLabel != null && !"".equals(rootLabel)) {
                showRootLabel = true;

                // Root Label is a resource key looked up in the string resource of the Registered
                // Suite; a lookup failure is rethrown as FrameworkException.
                String resBundle = UINavigatorUtil.getStringResourceFileId(getSetting(columnMap, "Registered Suite"));

                try {
                  rootLabel = UINavigatorUtil.getI18nString(rootLabel, resBundle, language);

                } catch(Exception ex) {
                  throw new FrameworkException(ex.toString());
                }

                // "$<" marks macros; they are resolved against the row object when the row has an
                // id, otherwise without an object.
                if (rootLabel.indexOf("$<") >= 0) {
                  String rowID = getValue(mapRow, "id");
                  if (rowID != null && rowID.length() > 0)
                    rootLabel = UIExpression.substituteValues(context, rootLabel, rowID);
                  else
                    rootLabel = UIExpression.substituteValues(context, rootLabel);
                }

                rootLabel = (String)UIComponent.getI18nNoAccessStringValue(context, rootLabel, language);
              }
            }

            // clear the temporary string buffer
            settingEx.setLength(0);

            // clear the temp string buffer that is used to hold columns data
            rowValuesEx.setLength(0);

            // string var used to hold listed values
            String valuesList = "";

            StringList values = new StringList();

            BusinessObjectWithSelect busObj = null;

             if (busWSItr != null) {
              // busObj stays null when no business object list was built.
              busObj = (BusinessObjectWithSelect)busWSItr.elementAt(count);
            }


            // Rows without read access get the access denied text in every column that is not a
            // type, name or revision expression.
            if (!hasRowAccess && !TNREnabled){
              values.add(strAccessDenied);
            } else if(isBO == true) {

              if (showRootLabel) {
                values.add(rootLabel);
              }
              else if(associatedWithUOM == true) {

                String tNqUOM = "";
                String tProdUOM = "";
                String tReqUOM = "";

                // Check if the attribute need to display stored UOM
                if(revSelectExpr.length() > 0 && uomSystem != null
                    && !"".equals(uomSystem) && !"As Entered".equalsIgnoreCase(uomSystem))
                {
                  // The stored unit is appended in parentheses unless the user's unit system is
                  // empty or "As Entered".
                  tNqUOM = UOMUtil.convertToI18nUnitName(getSelectableValue(busObj, columnMap,
                      revSelectExpr), language);
                }

                String expValue = getSelectableValue(busObj, columnMap, nameSelect);

                if(expValue != null && expValue.trim().length() > 0) {
                  // The input value is a number and a unit separated by a space, e.g. "12.5 mm"
                  // splits into "12.5" and "mm".
                  StringList sl = FrameworkUtil.split(expValue, " ");
                  tProdUOM = (String)sl.get(0);
                  tReqUOM = (String)sl.get(1);
                }
                String uom = UOMUtil.convertToI18nUnitName(expValue, language);

                // E.g. "12.5 mm" with stored unit "in" becomes "12.5 mm (in)", with unit names
                // localised, before number formatting.
                if(tNqUOM != null && tNqUOM.length() > 0)
                {
                  uom += " (" + tNqUOM + ")";
                }
                values.add(getFormattedNumberForUOM(context, uom, isNumeric));
              }
              else
              {
                values = (StringList)getSelectableValues(busObj, columnMap, nameSelectableExpr, relatedObjects);
                String adminType                = getSetting(columnMap, "Admin Type");

                if (values != null) {
                  // State values are localised against the row's policy, or against the Alternate
                  // Policy expression when that is set.
                  if (adminType.equals("State")) {
                    String altPolicyExpr = getSetting(columnMap, "Alternate Policy expression");

                    if (altPolicyExpr != null && altPolicyExpr.length() > 0) {
                      values = UINavigatorUtil.getStateI18NStringList((StringList)busWSItr.getElement(count).getSelectDataList(altPolicyExpr), values, language);
                    }
                    else {
                      values = UINavigatorUtil.getStateI18NStringList((StringList)busWSItr.getElement(count).getSelectDataList("policy"), values, language);
                    }
                  }
                  else if (adminType.startsWith("attribute_")) {
                    // Admin types starting with "attribute_" are schema symbols resolved to the
                    // attribute whose range values are localised.
                    String attrName = PropertyUtil.getSchemaProperty(context, adminType);
                    values = UINavigatorUtil.getAttrRangeI18NStringList(attrName, values, language);
                  }
                  else {
                    values = UINavigatorUtil.getAdminI18NStringList(adminType, values, language);
                  }
                }
              }

              // For the root cell an empty first value is replaced by the root type, name and
              // revision.
              if(values != null && values.size() > 0 && "".equals((String)values.firstElement()) && imageCol && !showRootLabel) {
                values.clear();
                values.add(getRootTypeNameRevision(context, columnMap, language));
              }

              String symbolicValue = "";
               if (isVal == true)
                symbolicValue = getSelectableValue(busObj, columnMap, alias);

              // handle export
              values = (StringList)getFormattedValuesForExport(context, values, (values.size() > 0) ? (String)values.get(0) : null, isNumeric, multiValue);

            } else if(isRel == true) {

              // A relationship without selected data gives an empty table instead of failing the
              // export.
              Hashtable contextObj = null;
              try {
                // identify the user selected expression select expression
                contextObj = ((RelationshipWithSelect)relWSItr.elementAt(count)).getRelationshipData();
              } catch(Exception e) {
                // no attributes selected in the column
                contextObj = new Hashtable();
              }

              // Any failure while reading relationship values leaves the cell empty.
              try {

                if (showRootLabel) {
                  values.add(rootLabel);
                }
                // check for uom flag
                else if(associatedWithUOM == true) {

                  String tNqUOM = "";
                  String tProdUOM = "";
                  String tReqUOM = "";

                  // Check if the attribute need to display stored UOM
                  if(revSelectExpr.length() > 0 && uomSystem != null
                      && !"".equals(uomSystem) && !"As Entered".equalsIgnoreCase(uomSystem))
                  {
                    tNqUOM = UOMUtil.convertToI18nUnitName(getSelectableValue(contextObj, columnMap,
                                                    revSelectExpr), language);
                  }

                  String expValue = getSelectableValue(contextObj, columnMap, nameSelect);

                  if(expValue != null) {
                   
                    StringList sl = FrameworkUtil.split(expValue, " ");
                    tProdUOM = (String)sl.get(0);
                    tReqUOM = (String)sl.get(1);
                  }
                  String uom = UOMUtil.convertToI18nUnitName(expValue, language);

                  if(tNqUOM != null && tNqUOM.length() > 0)
                  {
                    uom += " (" + tNqUOM + ")";
                  }
                  values.add(getFormattedNumberForUOM(context, uom, isNumeric));

                }
                else
                {

                  values.add(getSelectableValue(contextObj, columnMap, nameSelectableExpr));

                  String adminType = getSetting(columnMap, "Admin Type");
                  // For relationship columns only attribute ranges are localised; state and other
                  // admin types are not.
                  if (adminType.startsWith("attribute_")) {
                    String attrName = PropertyUtil.getSchemaProperty(context, adminType);
                    values = UINavigatorUtil.getAttrRangeI18NStringList(attrName, values, language);
                  }
                }

              }catch(Exception e) {
                // exception while retrieving values
                values = new StringList();
              }

              // fix empty values
              if(values != null && values.size() > 0 && "".equals((String)values.firstElement()) && imageCol && !showRootLabel) {
                values.clear();
                values.add(getRootTypeNameRevision(context, columnMap, language));
              }

              String symbolicValue = "";
              if (isVal == true) {
                symbolicValue = getSelectableValue(contextObj, columnMap, alias);
                String relId = getValue(mapRow,"id[connection]");
              }

              // handle export
              values = (StringList)getFormattedValuesForExport(context, values, (values.size() > 0) ? (String)values.get(0) : null, isNumeric, multiValue);
            } else if("programHTMLOutput".equalsIgnoreCase(columnType) || "program".equalsIgnoreCase(columnType)) {
              if (showRootLabel) {
                values.add(rootLabel);
              } else {

                try {
                  // Program values are indexed by rowIndex, which skips rows without read access,
                  // not by count.
                  if(programData[col] != null) {
                    Object obj = programData[col].get(rowIndex);
                    if (obj instanceof String) {
                      String value = (String)obj;
                      values.add(value);
                    } else {
                      // A map entry supplies its DisplayValue.
                      values.add(((Map)obj).get("DisplayValue"));
                    }
                 }
                } catch(Exception ex) {
                  // Entries that are neither a String nor a Map are taken as a ready StringList.
                  values = (StringList)programData[col].get(rowIndex);
                }
              }

              //fix empty values
              if(imageCol && !showRootLabel) {
                String value = "";
                if(values != null && values.size() > 0) {
                  value = (String)values.firstElement();
                }
                // Both "" and "null" count as empty for the root cell.
                if("".equals(value) || "null".equalsIgnoreCase(value)) {
                  if(values == null) {
                    values = relatedObjects;
                  }
                  values.clear();
                  values.add(getRootTypeNameRevision(context, columnMap, language));
                }
              }

              String symbolicValue = (String)values.get(0);

              // programHTMLOutput values are written as returned, without export formatting.
              if ("program".equalsIgnoreCase(columnType)) {

                // handle export
                values = (StringList)getFormattedValuesForExport(context, values, symbolicValue, isNumeric, multiValue);
              }
            }// end of program column type

            if (values.size() != 0) {

              // Several values go into one cell, separated by newlines.
              if (values.size() > 1) {

                for (int i=0; i<values.size(); i++) {
                  rowValuesEx.append(values.get(i));

                  if (i != (values.size() - 1))
                  {
                    rowValuesEx.append("\n");
                  }
                }
              } else {
                rowValuesEx.append(values.get(0));
              }
            }

             // convert the rowValuesEx to String and process for excel export
             String rowVal = rowValuesEx.toString();

             // A value of "null" writes an empty cell; the comma below still follows.
             if (!("null".equalsIgnoreCase(rowVal))) {

               // Check to identify the 'Connected To' and 'Connected From' column
               if (rowVal.indexOf("mxLink:") != -1) {
                 // Connected To/From values are reduced to their first three pipe-separated parts
                 // (type, name, revision) joined by spaces, with the leading "\"mxLink:" removed
                 // from the type.
                 rowVal = UINavigatorUtil.formatSymbolicToType(context, rowVal, language);

                 // read the first three lines (Type, Name and Revision) from the rowVal
                 String tempSymbolicName = "";
                 StringList values1 = FrameworkUtil.split(rowVal,"|");

                 for (int i1 = 0; i1 <=2; i1++){
                   String temp = values1.get(i1).toString();
                   if (i1 == 0)
                     temp = FrameworkUtil.findAndReplace(temp,  "\"mxLink:" ,  "");
                   tempSymbolicName += temp + " ";
                 }
                 rowVal = tempSymbolicName.substring(0, tempSymbolicName.length()-1);
               }

               // The "#DENIED!" marker from the value fetch is replaced by the localised access
               // denied text.
               if("#DENIED!".equals(rowVal)) {
                 csvCombined.append(escapeForCSVExport(strAccessDenied));
               } else if("numeric".equalsIgnoreCase(getSetting(columnMap,"Data Type"))) {
                 csvCombined.append(escapeForCSVExport(rowVal, false, false));
               } else if("user".equalsIgnoreCase(getSetting(columnMap, "format"))) {
                 csvCombined.append(escapeForCSVExport(PersonUtil.getFullName(context, rowVal)));
               } else if("date".equalsIgnoreCase(getSetting(columnMap, "format")) && UIUtil.isNotNullAndNotEmpty(rowVal) && UIUtil.isNotNullAndNotEmpty(timeZone)) {
                 if (!"true".equalsIgnoreCase(getSetting(columnMap, "IgnoreTimeZone"))){
                     // Dates are converted to the request time zone unless IgnoreTimeZone is true;
                     // this branch is taken only when both the value and the time zone are
                     // present.
                     rowVal = getValue((HashMap)getLzDate(context, rowVal, columnMap, requestMap, timeZone), "value");
                 }
                 csvCombined.append(escapeForCSVExport(rowVal, false, false));
               } else if ("true".equals(getSetting(columnMap, "Preserve Spaces"))) {
                 csvCombined.append(escapeForCSVExport(rowVal, true, true));
               } else {
                 csvCombined.append(escapeForCSVExport(rowVal));
               }
             }
            // Every exported column ends with a comma, the last included, so each data line
            // carries a trailing comma.
            csvCombined.append(",");
          } // end of if condition for error handling
        } // end of column loop

        // next object in the selected list
        count++;

        // If the row has read access, count it
        if (hasRowAccess){
          // programData is read by rowIndex, so it advances only past rows with read access.
          rowIndex++;
        }

        // add line feed
        csvCombined.append("\n");
      }
      // Advances for header label lines and data lines alike; count advances for data lines only.
      objectListIndex++;
    }


    return csvCombined.toString(); //to check the CSV data of the table
  }
  
}
