/*
 * Prepares column lists for an indented table. It splits columns by a list of names into two sets
 * and orders each set so that columns sharing a "Group Name" sit together. When spans are applied,
 * it also rewrites each column's Row Number, Row Span, Column Span and hidden-row settings for a
 * layout of at most two rows. It fetches full-text filter columns through the emxAEFUtil JPO,
 * inserts them into the column list and the freezePane request value, and sets a hasFilterColumns
 * flag that addAvailableFilterColumns later reads to build available-column entries. A separate
 * helper writes a column's range, selected values and input-type settings as an XML fragment, and
 * all of these change the passed maps and lists in place.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Holds only static methods; getSetting, modifySetting, getValue and IsColumnExists are not
 * declared here and come from UITableCustom or its ancestors.
 */
public class UITableIndentedUtil extends UITableCustom{
    /**
     * Value of the "Column Type" setting whose presence on any column stops full-text filter
     * columns from being added.
     */
    private static final String DYNAMIC = "Dynamic";
    private static final String UTF8          = "UTF-8";

    private static final String NULL                 = "null";
    /**
     * Separator for the basicFilterColumns and expressionFilterColumns lists.
     */
    private static final String PIPE_SEPARATOR       = "|";
    /**
     * filterColumnPosition value, compared ignoring case, that places filter columns at the end of
     * the list.
     */
    private static final String WORD_LAST            = "last";
    private static final String PARAM_LIBRARIES      = "LIBRARIES";

    private static final String PARAM_TYPES          = "TYPES";
    private static final String PARAM_FILTERS        = "ftsFilters";

    private static final String EQUALS               = "EQUALS";
    private static final String GREATER              = "GREATER";
    private static final String LESS                 = "LESS";
    /**
     * Request key under which addFullTextFilterColumns stores the property flag as a Boolean
     * before calling the JPO.
     */
    private static final String PARAM_CANADDLIBRARYATTR =  "canAddLibraryAttr";

    // input types
    private static final String LISTBOX             = "listbox";
    private static final String LISTBOX_MANUAL      = "listboxmanual";
    private static final String CHECKBOX            = "checkbox";
    private static final String RADIOBUTTON          =  "radiobutton";
    private static final String COMBOBOX            = "combobox";
    private static final String TEXTAREA            = "textarea";

    // xml settings
    private static final String SETTINGS_LISTBOX_MANUAL       = "List Box Selection";
    private static final String SETTINGS_CHECKBOX              = "Input Control Direction";
    private static final String SETTINGS_RADIOBUTTON            = "Input Control Direction";

    private static final String SETTINGS_TAG        = "Settings";
    private static final String SETTING_TAG            = "setting";

    private static final String RANGE_VALUES_TAG     = "RangeValues";

    private static final String SELECTED_VALUES_TAG  = "SelectedValues";
    private static final String SELECTED_DISPLAY_VALUES_TAG  = "SelectedDisplayValues";

    private static final String RANGE_DISPLAY_VALUE_TAG = "RangeDisplayValue";

    private static final String NAME_ATTRIBUTE         = "name";

 // settings
    private static final String INPUT_TYPE             = "Input Type";

        /**
         * Returns a new list: the columns whose "name" is in the comma-separated
         * dynamicColumnsNames come first, then all the others, and each part is grouped by
         * configureGrouping. The column maps are shared with the input, and their settings are
         * rewritten when applySpans is true. For example, with names "a,b" and columns c, a, d, b,
         * the two parts are a, b and c, d.
         */
        public static MapList configureForMergedCells(MapList columns, boolean applySpans, String dynamicColumnsNames, HashMap settings) throws MatrixException
        {
            StringList columnsList=FrameworkUtil.split(dynamicColumnsNames, ",");
            MapList result = new MapList();
            MapList dynamicColumns=getFpTreeSideColumns(columns, columnsList);
            MapList standardColumns=getFpTableSideColumns(columns, columnsList);
            result.addAll(configureGrouping(dynamicColumns, applySpans));
            result.addAll(configureGrouping(standardColumns, applySpans));
            // Runs over the combined list, so HasMergedCell reflects both parts; settings may be
            // null.
            return cleanUpUnusedRowSpan(result,settings);
        }

        /**
         * Keeps the columns whose "name" is not listed, in input order.
         */
        private static MapList getFpTableSideColumns(MapList columns,StringList columnsList) {
            MapList standardCol= new MapList();
            Iterator itr2 = columns.iterator();
            while(itr2.hasNext())
            {
                HashMap columnFirstTimeAdded = (HashMap)itr2.next();
                if(!columnsList.contains((String) columnFirstTimeAdded.get("name")))
                    standardCol.add(columnFirstTimeAdded);
            }
            return standardCol;
        }

        /**
         * Keeps the columns whose "name" is listed, in input order; together with
         * getFpTableSideColumns, every column lands in exactly one part.
         */
        private static MapList getFpTreeSideColumns(MapList columns,StringList columnsList)
        {
            MapList dynamicCol=new MapList();
            Iterator itr2 = columns.iterator();
            while(itr2.hasNext())
            {
                HashMap columnFirstTimeAdded = (HashMap)itr2.next();
                if(columnsList.contains((String) columnFirstTimeAdded.get("name")))
                    dynamicCol.add(columnFirstTimeAdded);

            }
            return dynamicCol;
        }

        /**
         * Returns the columns reordered so that all members of a group appear together at the
         * position of the group's first member, while other columns keep their relative place.
         * Example: A(G), B, C(G) becomes A, C, B.
         */
        private static MapList configureGrouping(MapList columns,boolean applySpans) throws MatrixException
        {

          // Row settings must be normalized before the grouping loop, because
          // getColumnSpanSettings below parses Row Number as an integer and counts rows per group.
          if (applySpans)
              getRowSpanSettings(columns);
          MapList columnsToAdd=new MapList();

          for (Iterator ite=columns.iterator();ite.hasNext();)
            {
               HashMap columnFirstTimeAdded = (HashMap)ite.next();
               String groupName = getSetting(columnFirstTimeAdded, "Group Name");
                // The temporary "Added" key in the column map itself marks columns already
                // appended, so each group is pulled in once and no column is appended twice.
                if (!"".equalsIgnoreCase(groupName) && !"true".equalsIgnoreCase((String)columnFirstTimeAdded.get("Added")))
                   {
                     MapList columnsToAddGroup=getColumns(columns, groupName);
                     columnsToAdd.addAll(columnsToAddGroup);
                     for (Iterator groupIterator = columnsToAddGroup.iterator(); groupIterator.hasNext();) {
                          HashMap column = (HashMap) groupIterator.next();
                          column.put("Added", "true");
                     }
                    }
                 if (!"true".equalsIgnoreCase((String)columnFirstTimeAdded.get("Added")))
                   {
                       columnsToAdd.add(columnFirstTimeAdded);
                       columnFirstTimeAdded.put("Added", "true");
                   }
                   // Runs for every column, so a group's spans are recomputed once per member; the
                   // result is the same each time because only Column Span and Add To Hidden Row
                   // change.
                   if (applySpans)
                    getColumnSpanSettings(getColumns(columns,groupName));
            }
          // Strips the marker so it does not stay on the caller's column maps.
          for (Iterator ite=columnsToAdd.iterator();ite.hasNext();)
            {
                HashMap columnFirstTimeAdded = (HashMap)ite.next();
                columnFirstTimeAdded.remove("Added");
            }
          return columnsToAdd;
        }

        /**
         * Collects, in input order, the columns whose "Group Name" setting equals groupName,
         * ignoring case.
         */
        private static MapList getColumns(MapList columns, String groupName)
           {
              MapList columnsToReturn=new MapList();
              String groupNameLower = groupName.toLowerCase();
              for (Iterator ite=columns.iterator();ite.hasNext();)
               {
                 HashMap columnReturned = (HashMap)ite.next();
                 if (groupNameLower.equalsIgnoreCase(getSetting(columnReturned, "Group Name")))
                  {
                   columnsToReturn.add(columnReturned);
                  }
               }
              return columnsToReturn;
           }
        /**
         * Reports whether the group has a column on the opposite row: for rowNumber "1" it looks
         * for Row Number "2", and for any other value it looks for "1". The text is compared
         * exactly, and columns earlier in getRowSpanSettings' loop have already been rewritten to
         * "1" or "2".
         */
        private static boolean otherColumnsPresent(MapList columns, String groupName, String rowNumber)
        {
          boolean otherColumnsPresent=false;
          MapList columnsList=getColumns(columns, groupName);
          String newRowNumber="1".equals(rowNumber) ? "2": "1";
          for (Iterator ite=columnsList.iterator();ite.hasNext();)
              {
             HashMap columnFirstTimeAdded = (HashMap)ite.next();
                if (newRowNumber.equals(getSetting(columnFirstTimeAdded, "Row Number")))
                       {
                         otherColumnsPresent=true;
                         break;
                      }
              }
            return otherColumnsPresent;
        }

        /**
         * Normalizes each column's Row Number and Row Span to 1 or 2 and writes both back. A
         * non-numeric value in either setting fails with a MatrixException that names the column
         * label.
         */
        private static void getRowSpanSettings(MapList columns) throws MatrixException
             {
              for (Iterator ite=columns.iterator();ite.hasNext();)
                {
                    HashMap column = (HashMap)ite.next();
                 String rowNumber=getSetting(column, "Row Number");
                 String rowSpanSetting=getSetting(column, "Row Span");
                 String groupName=getSetting(column, "Group Name");
                 int rowNum=1;
                 int rowSpan=2;
                 try {
                    // Empty means row 1; numbers other than 1 or 2 fall back to 1 rather than
                    // failing.
                    rowNum = "".equals(rowNumber) ? 1 : Integer.parseInt(rowNumber);
                    if (rowNum < 1 || rowNum > 2)
                       rowNum = 1;
                 } catch (Exception e) {
                       throw new MatrixException("Invalid value for setting \"Row Number\" of column \""
                                             + column.get("label") + "\"");
                  }
                try {
                       // Empty means a span of 2, so the cell covers both rows; the parsed number
                       // is only checked in the branches below.
                       rowSpan = "".equals(rowSpanSetting) ? 2 : Integer.parseInt(rowSpanSetting);
                   } catch (Exception e) {
                       throw new MatrixException("Invalid value for \"Row Span\" of column \""
                               + column.get("label") + "\"");
                   }

                if (!"".equals(groupName))
                {
                   // A second-row column with no first-row partner in its group moves up to row 1
                   // and spans both rows.
                   if (rowNum == 2 && !otherColumnsPresent(columns,groupName,String.valueOf(rowNum))) {
                         rowNum = 1;
                         rowSpan = 2;
                     }else if (rowNum == 2){
                         rowSpan = 1;
                     }else if(rowNum == 1 && otherColumnsPresent(columns,groupName,String.valueOf(rowNum))){
                         rowSpan = 1;
                      }else{
                      rowNum = 1;
                      if (rowSpan == 1) {
                          modifySetting(column, "BlankCell", "true");
                      } else {
                          rowSpan = 2;
                      }
                     }

                }else{
                    // Ungrouped columns always sit on row 1 and follow the same span rule as an
                    // unpartnered grouped column.
                    rowNum = 1;
                    if (rowSpan == 1) {
                        modifySetting(column, "BlankCell", "true");
                    } else {
                        rowSpan = 2;
                    }

                    if (rowNum == 2){
                        rowSpan = 1;
                        rowNum = 1;
                    }
                   }

                      // Example: a group G with A (Row Number 1) and B (Row Number 2) gives A row
                      // 1, span 1 and B row 2, span 1, while a lone G column with Row Number 2
                      // becomes row 1, span 2.
                      modifySetting(column, "Row Span", String.valueOf(rowSpan));
                      modifySetting(column, "Row Number", String.valueOf(rowNum));
               }
         }

        /**
         * Within one group, widens the cells of the row that has fewer columns so both rows line
         * up, and flags surplus second-row columns for the hidden row. Columns whose Row Number is
         * not "2" count as row 1. Nothing changes when both rows have the same count or either row
         * is empty.
         */
        private static void getColumnSpanSettings(MapList columns) {
        int rowOneCounter = 0;
        int rowTwoCounter = 0;
        int rowOneNumberPlusExtra = 0;
        int span = 0;
        HashMap rowOneResetColumn = null;
        HashMap rowTwoResetColumn = null;
        MapList defineHidden = null;

        for (Iterator ite=columns.iterator();ite.hasNext();)
           {
            HashMap column = (HashMap)ite.next();
            String rowTwo = getSetting(column, "Row Number");
            if ("2".equalsIgnoreCase(rowTwo))
                rowTwoCounter++;
            else
                rowOneCounter++;
            }

              if (rowOneCounter > rowTwoCounter && rowTwoCounter != 0)
                {
                 // Example with 5 first-row and 2 second-row columns: 5/2 + 5%2 = 3, then 3*2-1 =
                 // 5 for the last second-row column, while every second-row column first gets
                 // 2*(5/2)-1 = 3.
                 rowOneNumberPlusExtra=rowOneCounter / rowTwoCounter + rowOneCounter % rowTwoCounter;
                  rowOneNumberPlusExtra=rowOneNumberPlusExtra*2-1;
                  for (Iterator ite=columns.iterator();ite.hasNext();)
                      {
                          HashMap column = (HashMap)ite.next();
                       String rowNumber=getSetting(column, "Row Number");
                       // parseInt relies on getRowSpanSettings having already rewritten Row Number
                       // to "1" or "2"; this method is only reached after that call.
                       if (!"".equals(rowNumber) && 2 == Integer.parseInt(rowNumber))
                      {
               span=2*(rowOneCounter/rowTwoCounter)-1;
               rowTwoResetColumn=column;
               modifySetting(column, "Column Span", String.valueOf(span));
              }
                      }
             // The last second-row column seen takes the larger span, which also absorbs the
             // remainder.
             modifySetting(rowTwoResetColumn, "Column Span", String.valueOf(rowOneNumberPlusExtra));
            }else if (rowTwoCounter > rowOneCounter && rowOneCounter != 0){
                   defineHidden=new MapList();
                   int rowTwoCounterStart=0;
                   // Example with 2 first-row and 5 second-row columns: 5/2 + 5%2 = 3, then 3*2-1
                   // = 5 for the last first-row column, and 2*(5/2)-1 = 3 for the others.
                   rowOneNumberPlusExtra=rowTwoCounter/rowOneCounter + rowTwoCounter%rowOneCounter;
                   rowOneNumberPlusExtra=rowOneNumberPlusExtra*2-1;

                   for (int i=0;i<columns.size();i++)
                       {
                        HashMap column = (HashMap)columns.get(i);
                        String rowNumber=getSetting(column, "Row Number");
                        if (!"".equals(rowNumber) && 1 == Integer.parseInt(rowNumber))
                          {
                             span=2*(rowTwoCounter/rowOneCounter)-1;
                             rowOneResetColumn=column;
                             modifySetting(column, "Column Span", String.valueOf(span));
                          }

                           if (!"".equals(rowNumber) && 2 == Integer.parseInt(rowNumber))
                            {
                               rowTwoCounterStart++;
                               // Second-row columns beyond the number of first-row columns, here
                               // the 3rd to 5th, get "Add To Hidden Row".
                               if(rowTwoCounterStart>rowOneCounter)
                               {

                                defineHidden.add(column);
                               }
                            }
                        }
                      modifySetting(rowOneResetColumn, "Column Span", String.valueOf(rowOneNumberPlusExtra));

                      for (int j=0;j<defineHidden.size();j++){

                        modifySetting((HashMap)defineHidden.get(j),"Add To Hidden Row","true");
                      }
                    }
          }

        /**
         * A merged cell remains if an ungrouped column has Row Span "1", or a grouped column is on
         * row 2 or has Row Span "1". If none does, every column's Row Span is set to "1" and
         * settings gets HasMergedCell false; otherwise it gets true. The same list is returned.
         */
        private static MapList cleanUpUnusedRowSpan(MapList columns,HashMap settings)
          {
                boolean hasMergedCell = false;

                for (Iterator ite=columns.iterator();ite.hasNext();)
                  {
                     HashMap column = (HashMap)ite.next();
                     String rowNumber = getSetting(column, "Row Number");
                     String group = getSetting(column, "Group Name");
                     String rowSpan = getSetting(column, "Row Span");

                if ("".equals(group) && "1".equals(rowSpan))
                    hasMergedCell = true;

                if (!"".equals(group) && ("2".equals(rowNumber) || "1".equals(rowSpan)))
                    hasMergedCell = true;
            }

              // Example: ungrouped columns with the default span all end with Row Span "2" after
              // normalization, so nothing is merged and every span drops to "1".
              if (hasMergedCell == false)
              {
                if (settings != null)
                        settings.put("HasMergedCell", Boolean.FALSE);
                  for (Iterator ite = columns.iterator(); ite.hasNext();) {
                       HashMap column = (HashMap) ite.next();
                       modifySetting(column, "Row Span", "1");
                  }
                } else {
                if (settings != null)
                     settings.put("HasMergedCell", Boolean.TRUE);
              }

              return columns;
          }

        /**
         * Adds full-text filter columns to columns in place and returns the same list. Nothing is
         * added when any column's "Column Type" is "Dynamic" or the ftsFilters request value is
         * empty. Any failure, including one from the JPO, is rethrown wrapped in a
         * FrameworkException.
         */
        public final static MapList addFullTextFilterColumns(Context context, HashMap requestMap, HashMap columnSettings, MapList columns) throws FrameworkException
        {
            try {
               String ftsFilters = getValue(requestMap, PARAM_FILTERS);
               String filterColumnPosition = getValue(requestMap, "filterColumnPosition");
               boolean dynamicColumnsFound = false;
               // full text filter columns are not added when the table has dynamic columns
               for (Iterator itr = columns.iterator(); itr.hasNext();) {
                   Map column = (Map) itr.next();
                   if (DYNAMIC.equals(UIComponent.getSetting(column, "Column Type"))) {
                       dynamicColumnsFound = true;
                       break;
                   }
               }
               boolean canAddLibraryAttr = false;
                   if (dynamicColumnsFound==false && UIUtil.isNotNullAndNotEmpty(ftsFilters) ) {
                       String basicColumns = getValue(columnSettings, "basicFilterColumns");
                       String expressionFilteredColumns = getValue(columnSettings, "expressionFilterColumns");
                       HashMap controlMap = new HashMap();
                       controlMap.put("basicFilterColumns", basicColumns);
                       controlMap.put("expressionFilterColumns", expressionFilteredColumns);

                       // Stored in requestMap before packing so that the JPO receives it along
                       // with the request.
                       canAddLibraryAttr = "true".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxFramework.FullTextSearch.AddDynamicLibraryAttributes"));
                       requestMap.put(PARAM_CANADDLIBRARYATTR, canAddLibraryAttr);
                       String packedArgs[] = null;
                       HashMap programMap = new HashMap();
                       programMap.put("requestMap", requestMap);
                       programMap.put("columnMap", columns);
                       programMap.put("controlMap", controlMap);
                       packedArgs = JPO.packArgs(programMap);

                       // The JPO gets the current columns and filter lists and returns a map whose
                       // columnMap holds the columns to add and whose controlMap holds the updated
                       // lists.
                       HashMap fullTextFilterMap = (HashMap) JPO.invoke(context, "emxAEFUtil", new String [] {}, "getFullTextFilterColumns", packedArgs, HashMap.class);
                       MapList fullTextFilterColumns = (MapList) fullTextFilterMap.get("columnMap");
                       HashMap controlMapUpdated = (HashMap)fullTextFilterMap.get("controlMap");
                       String updatedBasicFilterColumns = "";
                       String updatedExpressionFilterColumns = "";
                       // Without a returned controlMap, both filter lists in columnSettings are
                       // cleared to empty strings.
                       if (controlMapUpdated != null){
                           updatedBasicFilterColumns = getValue(controlMapUpdated, "basicFilterColumns");
                           updatedExpressionFilterColumns = getValue(controlMapUpdated, "expressionFilterColumns");
                       }
                       columnSettings.put("basicFilterColumns", updatedBasicFilterColumns);
                       columnSettings.put("expressionFilterColumns", updatedExpressionFilterColumns);
                       // Insertion happens only when columns came back, but the updated lists are
                       // stored even when none did.
                       if(fullTextFilterColumns != null && fullTextFilterColumns.size() > 0){
                           insertColumns(columns, fullTextFilterColumns, requestMap, columnSettings, filterColumnPosition);
                       }
                   }
               return columns;
            } catch (Exception e) {
                   throw new FrameworkException(e) ;
               }
           }

           /**
            * Places filteredColumns into columns and, when the position falls inside the frozen
            * columns, adds their names to the comma-separated freezePane request value. A numeric
            * position is used directly, "last" in any case means the end, and anything else falls
            * back to just after the frozen columns, or 1 when none are frozen. hasFilterColumns is
            * set only when the insert happens.
            */
           protected final static void insertColumns(MapList columns, MapList filteredColumns, HashMap requestMap, HashMap columnSettings, String filterColumnPosition) throws FrameworkException {
               int index = -1;
               String freezePaneStr = getValue(requestMap, "freezePane");
               StringList freezePaneList = FrameworkUtil.split(freezePaneStr, ",");
               try {
                   index = Integer.parseInt(filterColumnPosition);

                   // Position 0 always extends the freeze pane; any other position must be no more
                   // than the column count and less than the number of frozen names. Each name
                   // goes in at the same index, so the names end up reversed: freezePane "a,b"
                   // with position 0 and filters X, Y becomes "Y,X,a,b".
                   if (index == 0 || (index >= 0 && index <= columns.size() && index < freezePaneList.size())) {
                       for (Iterator iterator = filteredColumns.iterator(); iterator.hasNext();) {
                           Map filterColumn = (Map) iterator.next();
                           freezePaneList.add(index, getValue(filterColumn, "name"));
                       }

                       requestMap.put("freezePane", FrameworkUtil.join(freezePaneList, ","));
                   }
               } catch (NumberFormatException numberformatexception) {
                   if (WORD_LAST.equalsIgnoreCase(filterColumnPosition)) {
                       index = columns.size();
                   }
               }
               // Example: position "abc", freezePane "a,b" and 5 columns give -1 here and then 2,
               // so the filter columns follow the two frozen ones.
               if (index > columns.size() || index < 0) {
                   index = freezePaneList.size() == 0 ? 1 : freezePaneList.size();
               }
               // The fallback index can still exceed the list length, for example 1 for an empty
               // list, and then nothing is inserted.
               if (index >= 0 && index <= columns.size()) {
                   columns.addAll(index, filteredColumns);

                   columnSettings.put("hasFilterColumns", Boolean.TRUE);
               }
           }
        /**
         * Does anything only when insertColumns recorded hasFilterColumns. It adds each basic
         * filter label to selectedValuesList once. For each expression filter that is not already
         * a column and not in resolvedValuesSet, it adds a column map to availableColumns. All
         * three collections belong to the caller and are changed in place.
         */
        public final static void addAvailableFilterColumns(Context context, HashMap requestMap, HashMap columnSettings,
                HashSet currentColumnNames, HashSet resolvedValuesSet, final MapList availableColumns, List selectedValuesList) throws FrameworkException, MatrixException
        {
            String expressionFilteredColumns = (String) columnSettings.get("expressionFilterColumns");
            String filteredColumnLabels = (String) columnSettings.get("basicFilterColumns");
            Boolean hasFilterColumns = (Boolean) columnSettings.get("hasFilterColumns");
            String language = getValue(requestMap, "languageStr");
            HashSet colIds= new HashSet();

       // Populate the names of the expressionFilterColumns
            if ((hasFilterColumns != null) && (hasFilterColumns == true)) {
                if (filteredColumnLabels != null && filteredColumnLabels.length() > 0) {
                    StringList filteredColList = new StringList();
                    filteredColList = FrameworkUtil.split(filteredColumnLabels, PIPE_SEPARATOR);
                    int filtercolsize = filteredColList.size();
                    // 1. Get the names of the filter columns for populating the select attribute list.
                    for (int i = 0; i < filtercolsize; i++) {
                        String columnLabelToAdd = (String) filteredColList.get(i);
                        // Skips labels already present, so repeated calls add nothing new.
                        if (columnLabelToAdd != null && !selectedValuesList.contains(columnLabelToAdd)) {
                            selectedValuesList.add(columnLabelToAdd);
                        }
                    }
                }
        // 2. Get the names of the expressionFilterColumns and generate the name-label pair
        //    to be added into the columnMap.
                if (expressionFilteredColumns != null) {
                    StringTokenizer st = new StringTokenizer(expressionFilteredColumns, PIPE_SEPARATOR);
                    while (st.hasMoreTokens()) {
                        // Each entry is a name and a resource key joined by a backquote.
                        StringList tempList = FrameworkUtil.split(st.nextToken(),"`");
                        String name = (String) tempList.get(0);
                        String label = (String) tempList.get(1);
                        name = name.trim();

                        String finalName = name;
                        // Bare names are wrapped as "$<name>" so they can be resolved as
                        // expressions.
                        if(!name.startsWith("$")){
                            finalName = "$<"+finalName+">";
                        }

                        try
                        {
                            // On failure, name keeps its trimmed text and is checked as it is.
                            name=UIExpression.substituteValues(context, finalName);
                        }catch(Exception e) {}

                        //check whether the expression is already added or not
                        if (!IsColumnExists(context, "BusinessObject", name, currentColumnNames) &&
                            !IsColumnExists(context, "RelationShip", name, currentColumnNames) &&
                            !resolvedValuesSet.contains(name))
                        {
                            resolvedValuesSet.add(name);

                            String expressionValue = "";
                            // finalName always starts with "$" at this point. The text between its
                            // first "<" and first ">" becomes the column key: for example,
                            // "attribute[Weight]" gives "$<attribute[Weight]>" and then
                            // "attribute[Weight]".
                            if (finalName.startsWith("$"))
                            {
                                int startIndex = finalName.indexOf("<");
                                int endIndex = finalName.indexOf(">");
                                expressionValue = finalName.substring(startIndex + 1, endIndex);
                            }else{
                                expressionValue = finalName;
                            }

                            // colIds prevents two entries with the same expression within this
                            // call, even when their resolved names differ.
                            if(!colIds.contains(expressionValue)){
                                colIds.add(expressionValue);
                                Map availableColumnMap = new HashMap();
                                String expression = "expression@"+finalName;

                                String actLabel = "";
                                try{
                                    // Any lookup failure, including one caused by a null language,
                                    // leaves the display label empty.
                                    actLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",new Locale(language), label);
                                }catch(Exception e){}
                                // Angle brackets in the label are escaped as HTML entities before
                                // it is stored as displayLabel, while label keeps the raw resource
                                // key.
                                actLabel = FrameworkUtil.findAndReplace(actLabel, "<", "&lt;");
                                actLabel = FrameworkUtil.findAndReplace(actLabel, ">", "&gt;");

                                availableColumnMap.put("name", "expression@"+expressionValue);
                                availableColumnMap.put("displayLabel",  actLabel);
                                availableColumnMap.put("label", label);
                                availableColumnMap.put("expression", expression);
                                availableColumnMap.put("width", "default");
                                availableColumns.add(availableColumnMap);
                            }
                        }
                    }
                }
            }

        }

        /**
         * Reads the threshold from the property. A missing or non-numeric value gives 1000, zero
         * and negative numbers are returned as they are, and a failure to read the property
         * propagates.
         */
        public static int getFastSortThreshold(Context context) throws FrameworkException {
            String tempThreshold = EnoviaResourceBundle.getProperty(context, "emxFramework.FullTextSearch.FastSortThreshold");
            int threshold = 1000;
            try{
                threshold = Integer.parseInt(tempThreshold);
            }catch (Exception e){
                threshold = 1000;
            }
            return threshold;
        }

        /**
         * Keeps only the setting names relevant to the input type. Both listbox kinds keep "List
         * Box Selection", checkbox and radiobutton keep "Input Control Direction", and any other
         * type keeps none. The passed set is changed and returned, and a null inputType keeps none.
         */
        private static HashSet getValidSettings(String inputType, HashSet columnSettings)
        {
            String settingsString="";
            HashSet relevantSet=new HashSet();
            if(LISTBOX_MANUAL.equals(inputType) || LISTBOX.equals(inputType))
                settingsString=SETTINGS_LISTBOX_MANUAL;
            else if(CHECKBOX.equals(inputType))
                settingsString=SETTINGS_CHECKBOX;
            else if(RADIOBUTTON.equals(inputType))
                settingsString=SETTINGS_RADIOBUTTON;

            if(!settingsString.equals(""))
            {
                // Splitting on commas lets one entry name several settings; each current entry
                // names one, so at most one setting survives.
                StringTokenizer st= new StringTokenizer(settingsString,",");
                while(st.hasMoreTokens())
                {
                    relevantSet.add(st.nextToken());
                }
            }
            columnSettings.retainAll(relevantSet);
            return columnSettings;
        }

        /**
         * Builds an XML fragment from columnSettings and removes each key it writes from that map.
         * The order is RangeValues, then SelectedValues, then Settings, which holds Input Type and
         * at most one further setting allowed by getValidSettings. Example: range values A, B with
         * display values a, b and input type combobox yield <RangeValues><setting
         * name="A">a</setting><setting name="B">b</setting></RangeValues><Settings><setting
         * name="Input Type">combobox</setting></Settings>.
         */
        public static String getColumnXMLString(Context context, HashMap columnSettings) throws FrameworkException
    {

        String retvalStr = "";
        StringList rangeValues = (StringList)columnSettings.get(RANGE_VALUES_TAG);
        StringList rangeDisplayValues = (StringList)columnSettings.get(RANGE_DISPLAY_VALUE_TAG);
        Object selectedValues = columnSettings.get(SELECTED_VALUES_TAG);
        Object selectedDisplayValues = columnSettings.get(SELECTED_DISPLAY_VALUES_TAG);

        if(rangeValues != null)
        {
            retvalStr = retvalStr + "<" + RANGE_VALUES_TAG + ">";

            for(int i=0; i < rangeValues.size(); i++)
            {
                // Display values are taken by the same index, so RangeDisplayValue must hold at
                // least as many entries as RangeValues.
                retvalStr = retvalStr + "<" + SETTING_TAG + " " + "name"+ "=\"" + (String)rangeValues.get(i) + "\"" + ">"
                        + (String)rangeDisplayValues.get(i) + "</" + SETTING_TAG + ">";
            }
            retvalStr = retvalStr + "</" + RANGE_VALUES_TAG + ">";
            columnSettings.remove(RANGE_VALUES_TAG);
            columnSettings.remove(RANGE_DISPLAY_VALUE_TAG);

        }

        if(selectedValues != null)
        {
            retvalStr = retvalStr + "<" + SELECTED_VALUES_TAG + ">";
            if(selectedValues instanceof StringList)
            {
                StringList selValList = (StringList)selectedValues;
                if (selectedDisplayValues != null) {
                    StringList selDispValList = (StringList)selectedDisplayValues;
                    for(int i=0; i < selValList.size(); i++)
                    {
                        retvalStr = retvalStr + "<" + SETTING_TAG + " " + "name"+ "=\"" + (String)selValList.get(i) + "\"" + ">"
                                + (String)selDispValList.get(i) + "</" + SETTING_TAG + ">";
                    }
                    columnSettings.remove(SELECTED_DISPLAY_VALUES_TAG);
                }else{
                    // Without display values, each selected value becomes an empty setting
                    // element.
                    for(int i=0; i < selValList.size(); i++)
                    {
                        retvalStr = retvalStr + "<" + SETTING_TAG + " " + "name"+ "=\"" + (String)selValList.get(i) + "\"" + ">"
                                + "</" + SETTING_TAG + ">";
                    }
                }
            }
            else if (selectedValues instanceof String)
            {
                // A single String selection becomes one setting element, with its display value as
                // text when one is given.
                String selDispValStr = "";
                if (selectedDisplayValues != null) {
                    selDispValStr = (String)selectedDisplayValues;
                    columnSettings.remove(SELECTED_DISPLAY_VALUES_TAG);
                }
                retvalStr = retvalStr + "<" + SETTING_TAG + " " + "name"+ "=\"" + (String)selectedValues + "\"" + ">"
                        + selDispValStr + "</" + SETTING_TAG + ">";

            }
            retvalStr = retvalStr + "</" + SELECTED_VALUES_TAG + ">";

            columnSettings.remove(SELECTED_VALUES_TAG);
        }

        String inputType = (String)columnSettings.get(INPUT_TYPE);
        // Removed before the remaining keys are filtered, so Input Type is written only once.
        columnSettings.remove(INPUT_TYPE);

        retvalStr = retvalStr + "<" + SETTINGS_TAG;
        // RichTextEditor is added only for textarea inputs whose isRTEField setting is the string
        // "true".
        if ("textarea".equals(inputType)) {
            if ("true".equals(columnSettings.get("isRTEField"))) {
                retvalStr = retvalStr + " RichTextEditor = \"true\"";
            }
        }
        // A null input type is written as the text "null".
        retvalStr = retvalStr + ">" + "<" + SETTING_TAG + " " + NAME_ATTRIBUTE+ "=\"" + INPUT_TYPE + "\"" + ">" + inputType + "</" + SETTING_TAG + ">";

        if(columnSettings.size() > 0)
        {
            Iterator it=columnSettings.keySet().iterator();
            HashSet allKeys=new HashSet();

            while(it.hasNext())
                allKeys.add((String)it.next());
            // allKeys is a copy of the keys, so getValidSettings narrowing it leaves
            // columnSettings unchanged.
            HashSet relevantKeys=getValidSettings(inputType,allKeys);
            if(relevantKeys.size()>0)
            {
                Iterator itKeys=relevantKeys.iterator();
                String keyStr="";
                while (itKeys.hasNext())
                {
                    keyStr=(String)itKeys.next();
                    retvalStr = retvalStr + "<" + SETTING_TAG + " " + NAME_ATTRIBUTE+ "=\"" + keyStr + "\"" + ">" + (String)columnSettings.get(keyStr) + "</" + SETTING_TAG + ">";
                }
            }
        }
        retvalStr = retvalStr + "</" + SETTINGS_TAG + ">";

        return retvalStr;

    }
        /**
         * Puts the platform line separator before each entry, so an empty builder starts with a
         * line break and the text never ends with one.
         */
        public static void sbLogEntry(Context context, StringBuilder sbLogBuilder, String sEntry) throws FrameworkException
        {
            sbLogBuilder.append(System.getProperty("line.separator"));
            sbLogBuilder.append(sEntry);
        }
}
