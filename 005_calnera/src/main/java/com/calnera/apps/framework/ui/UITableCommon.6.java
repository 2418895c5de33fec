/*
 * Sorts a table's row list by the columns named in the table's control settings, or by the user's
 * custom sort request. Child row lists are sorted by recursion before their parent list. For each
 * sort column, the code works out a sort type and an optional sort program from the column
 * settings. When the rows do not yet carry that column's value, it writes the value into each row
 * map using a bulk business object or relationship select, a JPO call or the file access lookup,
 * and rows the user cannot read get a no-access value. sortStructure then orders the rows using
 * comma-separated lists of column names, directions, types and programs, which stay aligned by
 * position, and failures are rethrown as FrameworkException.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.UOMUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class UITableCommon extends UIComponent{

    /**
     * Sorts objectList for the named table, where each row is a Map and may hold a nested list
     * under children. As a side effect, the fetched sort-key values are written into the row maps,
     * so callers see them afterward. Returns without sorting when the table defines no columns.
     */
    public void sortObjects(Context context, String tableName, MapList objectList)
    throws FrameworkException
    {
        // Set to the English sort-level message before any other work, so index and
        // illegal-argument failures raised later are reported with this text instead of their own.
        String errorMsg = "";
        //Perf: get data
        HashMap tableData = getTableData(tableName);

        HashMap requestMap = getRequestMap(tableData);
        StringBuilder logBuffer = null;
        //Performance measurement
        long startTime = 0;
        boolean logFlag = false;
        // Timing is on only when the request carries a logPerformance key; the key's value is not
        // looked at.
        if(requestMap != null && requestMap.containsKey("logPerformance")) {
            logFlag = true;
            startTime = System.currentTimeMillis();
        }

        try {
            errorMsg =  EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                    new Locale ("en"), "emxFramework.SortColumnLevel.Msg");

            MapList columns = getColumns(tableData);
            HashMap requestParams = getRequestMap(tableData);
            String languageStr = (String)requestParams.get("languageStr");
            String strNoAccess = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",context.getSession().getLocale(),"emxFramework.Access.NoAccess");
            boolean isTableType = "table".equalsIgnoreCase((String)requestParams.get("uiType"));
            boolean isFlatTableEditMode =  Boolean.parseBoolean( (String)requestParams.get("flatTableEditMode") );

            // levels have to be added in case of table where when there
            // are no expandable nodes. Other types will have level added
            // during tableData processing.
            for(int j=0; (objectList != null) && j<objectList.size(); j++) {
                // Rows of a table-type list that lack a level get "0" here; the other ui types
                // already carry levels from earlier processing.
                Map rowMap = (Map)objectList.get(j);
                if(isTableType && rowMap.get("level") == null) {
                    rowMap.put("level","0");
                }
                // Each children list is sorted by a recursive call before this list, so every
                // nested level is ordered on its own using the same table settings.
                MapList subObjectList =(MapList)rowMap.get("children");
                if (subObjectList != null)
                    sortObjects(context,tableName,subObjectList);
            }

            String currentTableName = getCurrentTableName(context,tableName);
            int dimensionColumnCount = 0;
            Boolean IsUserTable = Boolean.valueOf(false);
            // Whether the current table is a user table is worked out once and cached in the
            // request map as a Boolean, so the recursive calls for child lists reuse it.
            if(requestParams.get("userTable") == null) {
                IsUserTable = isUserTable(context, currentTableName);
                requestParams.put("userTable", IsUserTable.booleanValue());
            } else {
                IsUserTable = (Boolean)requestParams.get("userTable");
            }

            boolean bIsUserTable = IsUserTable.booleanValue();
            HashMap controlMap = getControlMap(tableData);
            HashMap columnMap = new HashMap();
            String showAccessExceptionMsg = "";
            String showDimensionNameAndSymbol = "";
            String multiColumnSort = (String)requestParams.get("multiColumnSort");
            String sortColumnNames = (String)controlMap.get("SortColumnName");
            String sortDirection = (String)controlMap.get("SortDirection");
            String sortTypes = "";
            String sortPrograms = "";
            String searchWorkspaceTypeCol = (String)requestParams.get("uiType");
            // For user tables, the control-map sort settings are replaced by the custom sort
            // request. With no custom columns, both become empty and no sort column is processed.
            if(bIsUserTable) {
                sortColumnNames = (String)requestParams.get("customSortColumns");
                sortDirection = (String)requestParams.get("customSortDirections");

                if(sortColumnNames == null) {
                    sortColumnNames = "";
                    sortDirection = "";
                }
            }
            // The group-by column is taken out of the sort columns. Its direction is removed only
            // when both lists have the same length, which keeps the remaining pairs aligned.
            // Example: Name,Type,Rev with ascending,descending,ascending and group-by Type gives
            // Name,Rev with ascending,ascending.
            if("true".equals((String)controlMap.get("HasGroupBy"))) {			
                String groupByColName = (String)controlMap.get("GroupByColumnName");
                StringList modifiedColumnNames = FrameworkUtil.split(sortColumnNames,",");
                StringList modifiedDirection = FrameworkUtil.split(sortDirection,",");
                int groupByColNameIndex = (modifiedColumnNames != null && modifiedColumnNames.contains(groupByColName)) ? modifiedColumnNames.indexOf(groupByColName) : -1;
                if(modifiedColumnNames != null && groupByColNameIndex != -1) {
                    if(modifiedDirection != null && modifiedColumnNames.size() == modifiedDirection.size())
                        modifiedDirection.remove(groupByColNameIndex);
                    modifiedColumnNames.remove(groupByColNameIndex);
                    sortColumnNames = FrameworkUtil.join(modifiedColumnNames,",");
                    sortDirection = FrameworkUtil.join(modifiedDirection,",");
                }
            }			
            StringTokenizer columnNames = new StringTokenizer(sortColumnNames, ",");
            StringTokenizer directionTokenizer = new StringTokenizer(sortDirection, ",");
            int iNumberOfTokens = columnNames.countTokens();
            int iNumberOfDirections = directionTokenizer.countTokens();

            // When multi-column sort is switched off, only the first column and its first
            // direction (ascending if none) are kept, and the tokenizers and counts are rebuilt
            // for that one column. Example: A,B with descending,ascending becomes A with
            // descending.
            if("false".equals(multiColumnSort) && (iNumberOfTokens > 1)) {
                String columnName = columnNames.nextToken();
                String direction = iNumberOfDirections != 0?directionTokenizer.nextToken():"ascending";
                sortColumnNames = columnName;
                sortDirection = direction;
                columnNames = new StringTokenizer(sortColumnNames, ",");
                directionTokenizer = new StringTokenizer(sortDirection, ",");
                iNumberOfTokens = columnNames.countTokens();
                iNumberOfDirections = directionTokenizer.countTokens();
            }
            // A sort column value of none, in any case, skips gathering sort data, so sortTypes
            // and sortPrograms stay empty.
            if(!"none".equalsIgnoreCase(sortColumnNames)) {

                //
                // Collect sort information for each individual column.
                // The collected information will be used to sort the objects according to
                // the specified columns and their directions.
                //
                for(; iNumberOfTokens != 0; iNumberOfTokens--, iNumberOfDirections--) {
                    String columnName = columnNames.nextToken();
                    // The direction count goes down together with the column count, so columns
                    // beyond the listed directions default to ascending. Example: columns A,B,C
                    // with the single direction descending sort A descending, then B and C
                    // ascending.
                    String direction = iNumberOfDirections > 0 ? directionTokenizer.nextToken() : "ascending";
                    if(direction == null || direction.length() == 0) {
                        direction = "ascending";
                    }
                    // A table with no columns ends the method here, before sortStructure and
                    // before the timing log.
                    if(columns.size() == 0) {
                        return;
                    }
                    //
                    // Find out the column settings for the column which is associated with the
                    // columnName.
                    //
                    columnMap = getColumn(context,columns,columnName,bIsUserTable);
                    // A sort column that matches no table column stops the sort. The
                    // MatrixException is caught by the outer catch and rewrapped as a
                    // FrameworkException carrying its text.
                    if(columnMap == null || columnMap.size() == 0) {
                        String message =  EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                                new Locale ("en"), "emxFramework.Sort.Exception");
                        throw new MatrixException(message);
                    }
                    //
                    // Determine the SortType and the SortProgram according to the columnSettings
                    // of the current column.
                    //
                    Vector programResults = new Vector(objectList.size());
                    // The sort type starts from the Sort Type setting, defaulting to string, and
                    // is then overridden by the column's sort flags, checked in the order below.
                    String sortType = getSetting(columnMap,"Sort Type");
                    if("".equals(sortType)) {
                        sortType = "string";
                    }
                    String sortProgram = "";

                    if (UITableCommon.isSortAlpha(columnMap)) {
                        sortType = "string";
                    } else if (UITableCommon.isSortNumeric(columnMap)) {
                        sortType = "real";
                    } else if (UITableCommon.isSortOther(columnMap)) {
                        // For other-sort columns that are tied to a dimension and are not
                        // alphanumeric, any sort program is dropped and the column sorts as real.
                        // Otherwise a Sort Type of date, integer or real takes precedence over a
                        // sort program, and a program alone makes the type program.
                        sortProgram = getSetting(columnMap, "Sort Program");

                        if (UITableCommon.isAssociatedWithDimension(columnMap) && UITableCommon.isAlphanumericField(columnMap)== false ) {
                            sortProgram = "";
                        }
                        String sortT = getSetting(columnMap, "Sort Type");
                        if (UITableCommon.isAssociatedWithDimension(columnMap) && UITableCommon.isAlphanumericField(columnMap)== false) {
                            sortT = "real";
                        }


                        if (sortT.equals("date") || sortT.equals("integer") || sortT.equals("real")) {
                            sortType = sortT;
                        } else if (sortProgram.length() > 0) {
                            sortType = "program";
                        }
                    } else if (UITableCommon.isAssociatedWithDimension(columnMap)) {
                        // A dimension column with none of the other sort flags sorts as real
                        // unless it is alphanumeric.
                        if(UITableCommon.isAlphanumericField(columnMap)== false ) {
                            sortType = "real";
                        }
                    }
                    // An empty program is recorded as none, so the program list keeps exactly one
                    // entry per column.
                    if("".equals(sortProgram)) {
                        sortProgram = "none";
                    }

                    // Types and programs build up one entry per column, in column order. For
                    // example, a numeric column followed by a program-sorted one gives
                    // real,program, and the trailing comma is removed after the loop.
                    sortTypes = sortTypes + sortType + ",";
                    sortPrograms = sortPrograms + sortProgram + ",";

                    //
                    // Check if the first object of the objectList has the requested column,
                    // because otherwise we should execute the columns get-program!
                    //
                    boolean doExecuteJPO = false;
                    // doExecuteJPO ends up true when the rows already carry this column's value,
                    // and values are fetched below only when it is false. A table-type list checks
                    // only its first row; other lists need the key on every row, and a single
                    // missing key or null row makes it false.
                    if ( (objectList != null) && (objectList.size() > 0) && isTableType )
                    {
                        Map objectMap = (Map)objectList.get(0);
                        if(objectMap != null && objectMap.containsKey(columnName))
                            doExecuteJPO = true;
                    }
                    else
                    {
                        // Iterate over all objects looking for the existence of the column!
                        for(int i=0; objectList != null && i < objectList.size(); i++) {
                            Map objectMap = (Map)objectList.get(i);
                            if(objectMap == null || objectMap.containsKey(columnName) == false) {
                                doExecuteJPO = false;
                                break;
                            }
                            else {
                                doExecuteJPO = true;
                            }
                        }
                    }

                    //
                    // case for disabling the "Show Access" column for certain common columns!
                    //
                    String columnType = getSetting(columnMap, "Column Type");
                    // filterObjectList holds only the readable rows. useFilteredObjList says
                    // whether it differs from objectList.
                    MapList filterObjectList = null;
                    boolean useFilteredObjList = false;
                    boolean objectFlag = true;
                    boolean bUserTable = true;
                    // objectBased=false switches off the read access filtering
                    if(!(requestParams == null || requestParams.get("objectBased") == null || (Boolean.valueOf((String)requestParams.get("objectBased")).booleanValue() == true)))

                        objectFlag = false;

                    bUserTable = objectFlag;
                    // For columns that are not business object or relationship selects, read
                    // access is looked up once, when Show Access is enabled and the first row
                    // lacks objReadAccess. The read access of every row with a valid object id is
                    // fetched in one select and stored on the rows, and filterObjectList keeps the
                    // readable ones. useFilteredObjList becomes true only when some rows were
                    // dropped.
                    if (isShowAccessEnabled(context) && !columnType.equalsIgnoreCase("businessobject") && !columnType.equalsIgnoreCase("relationship") &&
                            (objectList != null && objectList.size() > 0) && ((Map)objectList.get(0)).containsKey("objReadAccess") == false && bUserTable == true) {
                        StringList objectIdList = new StringList();
                        for(int k=0 ; k<objectList.size(); k++) {
                            String objId = (String)((Map)objectList.get(k)).get("id");
                            if(UIUtil.isNotNullAndNotEmpty(objId) && FrameworkUtil.isObjectId(context, objId)) {
                                objectIdList.add(objId);
                            }
                        }
                        if(objectIdList.size() > 0) {
                            BusinessObjectWithSelectList infoList = null;
                            StringList busSelect = new StringList();
                            busSelect.add("current.access[read]");
                            infoList = BusinessObject.getSelectBusinessObjectData(context,(String[])objectIdList.toArray(new String[0]), busSelect);
                            addObjReadAccessInfo(context, (BusinessObjectWithSelectList)infoList, objectList, isTableType, isTableType ? isFlatTableEditMode : true);
                            filterObjectList = getObjectWithReadAccess(context, objectList);
                            if(filterObjectList.size() != objectList.size())
                                useFilteredObjList = true;
                            else
                                useFilteredObjList = false;
                        }
                    }

                    //
                    // In case the program/businessobject/relation(ship) cant be called/determined,
                    // the program-results remain with its initialization (empty vector).
                    //
                    if(doExecuteJPO == false)
                    {
                        if(columnType.equalsIgnoreCase("businessobject"))
                        {
                            // The column value comes from one bulk select over the object ids.
                            String businessObjectSelect = getBusinessObjectSelect(columnMap);

                            // Dimension columns that are not alphanumeric and whose select is not
                            // a simple attribute expression use the UOM Db Select instead.
                            if(UITableCommon.isAssociatedWithDimension(columnMap) && UOMUtil.isSimpleAttributeExpression(businessObjectSelect) == false && UITableCommon.isAlphanumericField(columnMap)== false )
                            {
                                businessObjectSelect = (String)columnMap.get("UOM Db Select");
                            }
                            StringList busSelects = new StringList(1);
                            busSelects.addElement(businessObjectSelect);

                            Vector relIdsWithReadAccess = new Vector();
                            int posCtr = 0;
                            // For a TNR expression, the value is fetched even for rows without
                            // read access.
                            boolean isTNRExpressionType = UIExpression.isTNRExpression(context,businessObjectSelect);
                            // The same read access marking as above is done here, because the
                            // earlier block does not run for business object columns.
                            if(isShowAccessEnabled(context) && (objectList != null && objectList.size() > 0) && ((Map)objectList.get(0)).containsKey("objReadAccess") == false && bUserTable == true)
                            {
                                StringList objectIdList = new StringList();
                                for(int k=0 ; k<objectList.size(); k++)
                                {
                                    String objId = (String)((Map)objectList.get(k)).get("id");
                                    if(UIUtil.isNotNullAndNotEmpty(objId) && FrameworkUtil.isObjectId(context, objId))
                                    {
                                        objectIdList.add(objId);
                                    }
                                }
                                if(objectIdList.size() > 0)
                                {
                                    BusinessObjectWithSelectList infoList = null;
                                    StringList busSelect = new StringList();
                                    busSelect.add("current.access[read]");
                                    infoList = BusinessObject.getSelectBusinessObjectData(context,(String[])objectIdList.toArray(new String[0]), busSelect);
                                    addObjReadAccessInfo(context, (BusinessObjectWithSelectList)infoList, objectList, isTableType, isTableType ? isFlatTableEditMode : true);
                                }
                            }

                            // Ids are collected only for rows that are readable, or for every row
                            // when the select is a TNR expression. A row without an objReadAccess
                            // value counts as readable.
                            for(int k=0; k < objectList.size(); k++)
                            {
                                Map map = (Map) objectList.get(k);
                                boolean doPrint = true;
                                if(UIUtil.isNotNullAndNotEmpty((String)map.get("objReadAccess"))) {
                                    doPrint = Boolean.valueOf((String)map.get("objReadAccess"));
                                }
                                if(doPrint || isTNRExpressionType)
                                {
                                    relIdsWithReadAccess.add((String)map.get("id"));
                                }
                            }

                            BusinessObjectWithSelectList busWithSelectList = BusinessObject.getSelectBusinessObjectData(context,(String[])relIdsWithReadAccess.toArray(new String[0]),busSelects);
                            
                            // Context handed to getDisplayValues so each raw select value can be
                            // formatted for its column.
                            HashMap objectMap2 = new HashMap();
                            objectMap2.put("objectList", objectList);
                            objectMap2.put("paramList", requestParams);
                            objectMap2.put("columnMap", columnMap);

                            // The second pass uses the same readability test in the same row
                            // order. This keeps posCtr stepping through the bulk result in line
                            // with the rows whose ids were collected.
                            posCtr = 0;
                            for(int k=0; k < objectList.size(); k++)
                            {
                                Map map = (Map) objectList.get(k);
                                boolean doPrint = true;
                                if(UIUtil.isNotNullAndNotEmpty((String)map.get("objReadAccess"))) {
                                    doPrint = Boolean.valueOf((String)map.get("objReadAccess"));
                                }

                                // show the proper "<No Access>" value depending on its data type
                                if (doPrint || isTNRExpressionType)
                                {
                                    BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect)busWithSelectList.getElement(posCtr++);
                                    String businessobjectValue = getDisplayValues(context, busWithSelect.getSelectData(businessObjectSelect), objectMap2);

                                    ((Map)objectList.get(k)).put(columnName, businessobjectValue);
                                } else {
                                    //if the sort type is date then set columnName with empty value
                                    //else set columnName with No Access value

                                    String dataType = "date";
                                    // Unreadable rows get an empty value when the column sorts as
                                    // date, and the localized no-access text otherwise.
                                    if(dataType.equalsIgnoreCase(sortType)) {
                                        ((Map)objectList.get(k)).put(columnName, "");
                                    } else {
                                        ((Map)objectList.get(k)).put(columnName, strNoAccess );
                                    }
                                }
                            }
                        }
                        else if(columnType.equalsIgnoreCase("relationship"))
                        {
                            String relationshipSelect = getRelationshipSelect(columnMap);

                            // As for business object columns, a non-alphanumeric dimension column
                            // with a complex select switches to the UOM Db Select.
                            if(UITableCommon.isAssociatedWithDimension(columnMap) && !UOMUtil.isSimpleAttributeExpression(relationshipSelect) && !UITableCommon.isAlphanumericField(columnMap))
                            {
                                relationshipSelect = (String)columnMap.get("UOM Db Select");
                            }
                            StringList relSelects = new StringList(1);
                            relSelects.addElement(relationshipSelect);

                            Vector objectIds = new Vector();
                            int posCtr = 0;
                            for(int k=0; k < objectList.size(); k++)
                            {
                                Map map = (Map) objectList.get(k);
                                boolean doPrint = true;
                                if(UIUtil.isNotNullAndNotEmpty((String)map.get("objReadAccess"))) {
                                    doPrint = Boolean.valueOf((String)map.get("objReadAccess")).booleanValue();
                                }

                                // Only rows whose connection id is not null, not empty and not the
                                // text null are fetched.
                                String objectID = (String) ((Map)objectList.get(k)).get("id[connection]");
                                if(objectID != null
                                        && ! "".equals(objectID)
                                        && ! "null".equals(objectID) ) {
                                    objectIds.addElement(objectID);
                                }
                            }

                            RelationshipWithSelectList relSelectList = Relationship.getSelectRelationshipData(context,(String[])objectIds.toArray(new String[0]),relSelects);

                            // posCtr moves forward only for rows that pass the same connection id
                            // test, which keeps rows and fetched entries aligned. Rows without a
                            // connection end up with an empty value.
                            posCtr = 0;
                            for(int k=0; k < objectList.size(); k++)
                            {
                                Map map = (Map) objectList.get(k);
                                boolean doPrint = true;
                                if(UIUtil.isNotNullAndNotEmpty((String)map.get("objReadAccess"))) {
                                    doPrint = Boolean.valueOf((String)map.get("objReadAccess")).booleanValue();
                                }
                                Hashtable relationshipData = new Hashtable();
                                Object relationshipBusSelect = null;
                                // Any failure while reading the fetched entry is ignored, leaving
                                // the row's data empty, so its value becomes an empty string.
                                try {
                                    String connectionID = (String) map.get("id[connection]");
                                    if(connectionID != null
                                            && ! "".equals(connectionID)
                                            && ! "null".equals(connectionID) ) {
                                        relationshipData = ((RelationshipWithSelect)relSelectList.elementAt(posCtr++)).getRelationshipData();
                                    }
                                } catch(Exception e) {
                                }

                                String relationshipObject = "";
                                if(relationshipData.get(relationshipSelect) != null)
                                {
                                    // A multi-valued select returns a StringList; the failed
                                    // String cast falls into the catch, which takes the first
                                    // value.
                                    try
                                    {
                                        relationshipObject = (String)relationshipData.get(relationshipSelect);
                                    } catch(Exception e)
                                    {
                                        StringList sl = (StringList)relationshipData.get(relationshipSelect);
                                        if(sl != null && sl.size() > 0)
                                        {
                                            relationshipObject = (String)sl.get(0);
                                        }
                                    }
                                }
                                ((Map)objectList.get(k)).put(columnName, relationshipObject);
                            }
                        }
                        else if(columnType.equalsIgnoreCase("program") ||
                                columnType.equalsIgnoreCase("programHTMLOutput") ||
                                columnType.equalsIgnoreCase("Image")) {

                            Vector programResult = null;
                            //for getting the image URL's we need a special program (instead of the traditional approach).
                            String programName = getSetting(columnMap, "program");
                            String functionName = getSetting(columnMap, "function");
                            // Image columns always use the image manager's getImageURLs function,
                            // whatever program the column names.
                            if(columnType.equalsIgnoreCase("Image")) {
                               programName = "emxImageManager";
                               functionName = "getImageURLs";
                            }

                            // callProgramShowAccess set to true on a program or programHTMLOutput
                            // column passes every row to the program and writes its result on
                            // every row, readable or not.
                            String showAccess = getSetting(columnMap, "callProgramShowAccess");
                            boolean flagToCallTheProgram = false;
                            if(UIUtil.isNotNullAndNotEmpty(showAccess) && "true".equalsIgnoreCase(showAccess)) {
                                if(columnType.equals("program") || columnType.equals("programHTMLOutput")) {
                                    flagToCallTheProgram = true;
                                }
                            }

                            // Without both a program name and a function name, nothing is fetched
                            // and the rows keep their current values.
                            if(programName.length() > 0 && functionName.length() > 0) {
                                HashMap args = new HashMap();
                                //formatted value!
                                String formatTypeColumnMap = getSetting(columnMap, "Image Size");
                                // The format comes from the Image Size setting. It is cleared for
                                // non-alphanumeric dimension columns and defaults to
                                // format_mxSmallImage when missing or the text null.
                                if(UITableCommon.isAssociatedWithDimension(columnMap) && UITableCommon.isAlphanumericField(columnMap) == false)
                                {
                                    formatTypeColumnMap = "";
                                }
                                if(formatTypeColumnMap == null || formatTypeColumnMap.equals("null") || formatTypeColumnMap.equals(""))
                                {
                                    formatTypeColumnMap = "format_mxSmallImage";
                                }

                                // The filtered list is passed only when rows were dropped for read
                                // access and the column does not ask for all rows.
                                if(useFilteredObjList && !flagToCallTheProgram)
                                    args.put("objectList", filterObjectList);
                                else
                                    args.put("objectList", objectList);
                                args.put("paramList", requestParams);
                                args.put("columnMap", columnMap);
                                args.put("format", formatTypeColumnMap);

                                try
                                {
                                    // The JPO runs only for a non-empty list, and any Throwable it
                                    // raises is rethrown as a FrameworkException with its text.
                                    if(((MapList)args.get("objectList")).size() > 0)
                                        programResult = executeJPO(context, programName, functionName, (Map)args);
                                } catch(Throwable e)
                                {
                                    throw new FrameworkException(e.toString());
                                }

                                // Results are placed in row order, skipping unreadable rows unless
                                // flagToCallTheProgram is set. Unreadable program columns get a
                                // map whose ActualValue and DisplayValue are the no-access text;
                                // other types get the text itself. Example: four rows with row 2
                                // unreadable and a three-row filtered list put results 0, 1 and 2
                                // on rows 1, 3 and 4.
                                if(programResult != null && programResult.size() > 0)
                                {
                                    HashMap dummyFileDataMap = new HashMap(2);
                                    dummyFileDataMap.put("ActualValue", strNoAccess);
                                    dummyFileDataMap.put("DisplayValue", strNoAccess);
                                    int posCtr = 0;
                                    for(int j=0; j < objectList.size(); j++)
                                    {
                                        Map map = (Map) objectList.get(j);
                                        boolean doPrint = true;
                                        if(map.get("objReadAccess") != null) {
                                            doPrint = Boolean.valueOf((String)map.get("objReadAccess")).booleanValue();
                                        }

                                        if(!doPrint && !flagToCallTheProgram)
                                        {
                                            if(columnType.equalsIgnoreCase("program"))
                                            {
                                                map.put(columnName,dummyFileDataMap);
                                                continue;
                                            } else {
                                                map.put(columnName, strNoAccess);
                                                continue;
                                            }
                                        }

                                        map.put(columnName,programResult.elementAt(posCtr++));
                                    }
                                } else if(useFilteredObjList && filterObjectList.size() == 0) {
                                    for(int j=0; j < objectList.size(); j++)
                                    {
                                        Map map = (Map) objectList.get(j);
                                        map.put(columnName, strNoAccess);
                                    }
                                }
                            }
                        } else if(columnType.equalsIgnoreCase("File")) {
                            // File columns get their values from getQuickFileAccessData, which is
                            // passed the readable rows when some were dropped.
                            Vector programResult = null;
                            //for getting the file icon image links we need a special program (instead of the traditional approach).
                            //rows without read access get the No Access value
                            int posCtr = 0;
                            HashMap args = new HashMap();

                            if(useFilteredObjList)
                                args.put("objectList", filterObjectList);
                            else
                                args.put("objectList", objectList);
                            args.put("paramList", requestParams);
                            args.put("columnMap", columnMap);

                            if(((MapList)args.get("objectList")).size() > 0)
                                programResult = getQuickFileAccessData(context,args);

                            // Results fill the readable rows in order, as for program columns,
                            // while rows whose objReadAccess is not true get the no-access text.
                            if(programResult != null && programResult.size()>0)
                            {
                                for(int i=0; i<objectList.size(); i++)
                                {
                                    Map map = (Map)objectList.get(i);
                                    boolean doPrint = true;
                                    if(map.get("objReadAccess") != null) {
                                        doPrint = Boolean.valueOf((String)map.get("objReadAccess"));
                                    }

                                    if(!doPrint)
                                    {
                                        map.put(columnName,strNoAccess);
                                        continue;
                                    }
                                    else
                                    {
                                        map.put(columnName,programResult.elementAt(posCtr++));
                                    }
                                }
                            } else if(useFilteredObjList && filterObjectList.size() == 0) {
                                // When no row is readable, the lookup was skipped and every row
                                // gets the no-access text.
                                for(int j=0; j < objectList.size(); j++)
                                {
                                    Map map = (Map) objectList.get(j);
                                    map.put(columnName, strNoAccess);
                                }
                            }
                        } 
                    }

                } // end of for loop
            } // end of If, checking the "none" condition

            String tempSortColumnNames = sortColumnNames;
            String tempSortDirection = sortDirection;

            // Removes the trailing comma so each list has one entry per sort column, matching the
            // column names passed alongside it.
            if(sortTypes.endsWith(",")) {
                sortTypes = sortTypes.substring(0, sortTypes.lastIndexOf(","));
            }
            if(sortPrograms.endsWith(",")) {
                sortPrograms = sortPrograms.substring(0, sortPrograms.lastIndexOf(","));
            }
            // The format setting is read from columnMap as the last loop pass left it, or from the
            // empty initial map when no column was processed.
            String representation = getSetting(columnMap, "format");
            // sortTypes equals program only when there is a single, program-sorted column. In that
            // case, or for a user format, the sorted list is also stored back into the table data;
            // both paths call sortStructure with the same arguments.
            if("program".equals(sortTypes) ||
                    "user".equals(representation)) {
                objectList.sortStructure(context, tempSortColumnNames, tempSortDirection, sortTypes, sortPrograms);
                // put the sorted object list back into the table data
                setSortedObjectList(tableData,objectList);
            } else {
                objectList.sortStructure(context, tempSortColumnNames, tempSortDirection, sortTypes, sortPrograms);
            }

        }

        catch(IndexOutOfBoundsException e)
        {
            // Index and illegal-argument errors report the English sort-level message; any other
            // exception is wrapped with its own text.
            throw new FrameworkException(errorMsg);
        }
        catch(IllegalArgumentException e)
        {
            throw new FrameworkException(errorMsg);
        }
        catch(Exception e)
        {
            throw new FrameworkException(e.toString());
        }
        //Performance measurement
        if(logFlag) {
            // The log buffer is read back from the table data and appended to only after a
            // successful sort; an exception or the early return skips it.
            logBuffer = (StringBuilder)getTableData(tableName).get("logBuffer");
            UITableIndentedUtil.sbLogEntry(context, logBuffer, "&emsp;&emsp;Time taken to sort the objects : "+(System.currentTimeMillis() - startTime));
        }
    }
}
